/*
 * Mutable holder of five values with one plain getter and setter each; nothing is validated or
 * derived.
 */
package contabil.consolidacao.xml;

public class RecursoSaldo {

    /**
     * Both ids are strings, so any leading zeros are kept as given and comparisons must use
     * equals, not ==.
     */
    private String id_recursosaldo;
    private String id_recurso;
    /**
     * Primitive fields read 0 until set, so an unset exercicio or valor cannot be told apart from
     * a real zero.
     */
    private int id_exercicio;
    private String id_orgao;
    private double valor;

    public int getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public String getId_recurso() {
        return id_recurso;
    }

    public void setId_recurso(String id_recurso) {
        this.id_recurso = id_recurso;
    }

    public String getId_recursosaldo() {
        return id_recursosaldo;
    }

    public void setId_recursosaldo(String id_recursosaldo) {
        this.id_recursosaldo = id_recursosaldo;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

}
