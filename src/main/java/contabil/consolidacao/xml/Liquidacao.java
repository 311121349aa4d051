/*
 * Plain data holder for a liquidation record: ten fields with a getter and setter each and no
 * validation or conversion, so values come back exactly as set and unset fields stay null or 0.0.
 */
package contabil.consolidacao.xml;

/**
 * Liquidation of an empenho in the consolidation file.
 */
public class Liquidacao {

    /**
     * Held as text, not a boolean; any string is stored unchanged.
     */
    private String anulacao;
    private String data;
    private String documento;
    private String historico;
    /**
     * A double, so amounts carry binary rounding, and an unset amount reads 0.0, the same as a
     * real zero.
     */
    private double valor;
    /**
     * The due date is plain text; no date format is checked here.
     */
    private String vencimento;
    /**
     * These identifiers are all strings, so leading zeros or non-numeric codes survive as given.
     */
    private String id_patrimonio;
    private String incorporar;
    private String id_aplicacao;
    private String id_detalhe;

    public String getAnulacao() {
        return anulacao;
    }

    public void setAnulacao(String anulacao) {
        this.anulacao = anulacao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getVencimento() {
        return vencimento;
    }

    public void setVencimento(String vencimento) {
        this.vencimento = vencimento;
    }

    public String getId_patrimonio() {
        return id_patrimonio;
    }

    public void setId_patrimonio(String id_patrimonio) {
        this.id_patrimonio = id_patrimonio;
    }

    public String getIncorporar() {
        return incorporar;
    }

    public void setIncorporar(String incorporar) {
        this.incorporar = incorporar;
    }

    public String getId_aplicacao() {
        return id_aplicacao;
    }

    public void setId_aplicacao(String id_aplicacao) {
        this.id_aplicacao = id_aplicacao;
    }

    public String getId_detalhe() {
        return id_detalhe;
    }

    public void setId_detalhe(String id_detalhe) {
        this.id_detalhe = id_detalhe;
    }
}
