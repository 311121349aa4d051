/*
 * Holds one imported text line with its parsed fields and resolved ids. Also holds the line number
 * and a problem flag that is set when a lookup or the parse failed. Entries built from failing
 * lines carry only the line number and the flag.
 */
package contabil.empenho.importar;

import java.util.Date;

class Empenho {

    private int id_ficha;
    /**
     * 1-based position in the file, counting blank lines.
     */
    private int linha;
    private String cnpj;
    private String subElemento;
    private int modalidade_empenho;
    private String tipo_empenho;
    private double valor;
    private String historico;
    private String documento;
    private String processo;
    /**
     * Either the contract id or the not-found message that replaced it.
     */
    private String contrato;
    private Date vencimento;
    /**
     * Set when the contract, supplier or sub-element was not found, or when the line failed.
     */
    private boolean problema;
    /**
     * ID_FORNECEDOR found for the line's CNPJ.
     */
    private int fornecedor;
    /**
     * Database id of the sub-element, or -1 when none exists at NIVEL 5.
     */
    private int id_subelemento;

    @Override
    public String toString() {
        if (getId_ficha() < 0) {
            return null;
        }
        return Integer.toString(getId_ficha());
    }

    public int getId_subelemento() {
        return id_subelemento;
    }

    public void setId_subelemento(int id_subelemento) {
        this.id_subelemento = id_subelemento;
    }

    int getId_ficha() {
        return id_ficha;
    }

    void setId_ficha(int id_ficha) {
        this.id_ficha = id_ficha;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public boolean isProblema() {
        return problema;
    }

    public void setProblema(boolean problema) {
        this.problema = problema;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public int getModalidade_empenho() {
        return modalidade_empenho;
    }

    public int getLinha() {
        return linha;
    }

    public void setLinha(int linha) {
        this.linha = linha;
    }

    public void setModalidade_empenho(int modalidade_empenho) {
        this.modalidade_empenho = modalidade_empenho;
    }

    public String getSubElemento() {
        return subElemento;
    }

    public void setSubElemento(String subElemento) {
        this.subElemento = subElemento;
    }

    public String getTipo_empenho() {
        return tipo_empenho;
    }

    public void setTipo_empenho(String tipo_empenho) {
        this.tipo_empenho = tipo_empenho;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public Date getVencimento() {
        return vencimento;
    }

    public void setVencimento(Date vencimento) {
        this.vencimento = vencimento;
    }

    public String getProcesso() {
        // A process field that trims to "00000000" is treated as empty. For example, a padded "
        // 00000000  " returns "".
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

    public int getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(int fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String contrato) {
        this.contrato = contrato;
    }

}
