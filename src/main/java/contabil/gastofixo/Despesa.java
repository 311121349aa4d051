/*
 * Holds one converted line: ficha, subelement, supplier, value, due date, document, process,
 * history and the matching commitments. It also holds the input line number and a problema flag
 * that marks entries needing attention. ConverterTxt fills it field by field, so a line that fails
 * early leaves a problem entry carrying only its line number.
 */
package contabil.gastofixo;

import java.util.ArrayList;
import java.util.Date;

class Despesa {
    private int id_ficha;
    private String ficha;
    private String subelemento;
    /**
     * Set to -1 by ConverterTxt when the subelement code has no level-6 row.
     */
    private int id_subelemento;
    private Integer id_fornecedor;
    private String cpf_cnpj;
    private Character tipo_retencao;
    private double vl;
    private int linha;
    private String fornecedor;
    private String despesa_subelemento;
    private boolean empenho;
    /**
     * Null when the date on the preceding '1' line did not parse.
     */
    private Date vencimento;
    private String despesa_documento;
    private boolean problema;
    private String processo;
    private String historico;
    /**
     * Null until setDespesaEmpenho is called, which ConverterTxt does only for lines whose
     * supplier was found.
     */
    private ArrayList<DespesaEmpenho> despesaEmpenho;

    @Override
    public String toString() {
        // A negative ficha id gives null. Otherwise it gives the id in decimal, so an entry never
        // given a ficha prints "0".
        if (getId_ficha() < 0) {
            return null;
        }
        return Integer.toString(getId_ficha());
    }

    int getId_ficha() {
        return id_ficha;
    }

    void setId_ficha(int id_ficha) {
        this.id_ficha = id_ficha;
    }

    String getFicha() {
        return ficha;
    }

    void setFicha(String ficha) {
        this.ficha = ficha;
    }

    String getSubelemento() {
        return subelemento;
    }

    void setSubelemento(String subelemento) {
        this.subelemento = subelemento;
    }

    int getId_subelemento() {
        return id_subelemento;
    }

    void setId_subelemento(int id_subelemento) {
        this.id_subelemento = id_subelemento;
    }

    Integer getId_fornecedor() {
        return id_fornecedor;
    }

    void setId_fornecedor(Integer id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
    }

    Character getTipo_retencao() {
        return tipo_retencao;
    }

    void setTipo_retencao(Character tipo_retencao) {
        this.tipo_retencao = tipo_retencao;
    }

    double getVl() {
        return vl;
    }

    void setVl(double vl) {
        this.vl = vl;
    }

    boolean isProblema() {
        return problema;
    }

    void setProblema(boolean problema) {
        this.problema = problema;
    }

    int getLinha() {
        return linha;
    }

    void setLinha(int linha) {
        this.linha = linha;
    }

    String getFornecedor() {
        return fornecedor;
    }

    void setFornecedor(String fornecedor) {
        // A null name stores a not-found message and raises problema. A non-null name never clears
        // the flag.
        if (fornecedor == null) {
            this.fornecedor = "Fornecedor não encontrado";
            problema = true;
        } else {
            this.fornecedor = fornecedor;
        }
    }

    String getDespesa_subelemento() {
        return despesa_subelemento;
    }

    void setDespesa_subelemento(String despesa_subelemento) {
        this.despesa_subelemento = despesa_subelemento;
    }

    boolean isEmpenho() {
        return empenho;
    }

    void setEmpenho(boolean empenho) {
        this.empenho = empenho;
    }

    Date getVencimento() {
        return vencimento;
    }

    void setVencimento(Date vencimento) {
        this.vencimento = vencimento;
    }

    String getDespesa_documento() {
        return despesa_documento;
    }

    void setDespesa_documento(String despesa_documento) {
        this.despesa_documento = despesa_documento;
    }

    String getCpf_cnpj() {
        return cpf_cnpj;
    }

    void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
    }

    public String getProcesso() {
        // Trims before comparing, so "00000000" with surrounding spaces also reads as empty; any
        // other text is returned untrimmed. processo must be set before this is called.
        if (processo.trim().equals("00000000")) {
            return "";
        }
        return processo;
    }

    public void setProcesso(String processo) {
        this.processo = processo;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public ArrayList<DespesaEmpenho> getDespesaEmpenho() {
        return despesaEmpenho;
    }

    public void setDespesaEmpenho(ArrayList<DespesaEmpenho> despesaEmpenho) {
        this.despesaEmpenho = despesaEmpenho;
    }
}
