/*
 * Plain data holder for a bank movement: eleven fields with a getter and setter each and no logic,
 * so every value is returned as it was set.
 */
package contabil.consolidacao.xml;

/**
 * Bank movement of an account in the consolidation file.
 */
public class MovimentoBancario {

    /**
     * Date kept as text; no format is enforced.
     */
    private String data;
    /**
     * Type and kind are free text; no allowed set of values is enforced here.
     */
    private String tipo;
    /**
     * Entry and account ids are strings, unlike the int fields below, so codes keep any leading
     * zeros.
     */
    private String id_lancto;
    private String id_conta;
    private String especie;
    /**
     * Double amount: subject to binary rounding, and 0.0 when never set.
     */
    private double valor;
    private String documento;
    private String historico;
    private String transf_anterior;
    /**
     * These two ints default to 0 when never set, so an absent value cannot be told apart from a
     * stored 0.
     */
    private int comp_cadastro;
    private int comp_alteracao;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getId_lancto() {
        return id_lancto;
    }

    public void setId_lancto(String id_lancto) {
        this.id_lancto = id_lancto;
    }

    public String getId_conta() {
        return id_conta;
    }

    public void setId_conta(String id_conta) {
        this.id_conta = id_conta;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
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

    public String getTransf_anterior() {
        return transf_anterior;
    }

    public void setTransf_anterior(String transf_anterior) {
        this.transf_anterior = transf_anterior;
    }

    public int getComp_cadastro() {
        return comp_cadastro;
    }

    public void setComp_cadastro(int comp_cadastro) {
        this.comp_cadastro = comp_cadastro;
    }

    public int getComp_alteracao() {
        return comp_alteracao;
    }

    public void setComp_alteracao(int comp_alteracao) {
        this.comp_alteracao = comp_alteracao;
    }
}
