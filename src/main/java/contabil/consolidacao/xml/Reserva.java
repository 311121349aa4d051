/*
 * Plain data holder for a reservation: five fields with a getter and setter each, and no logic or
 * validation.
 */
package contabil.consolidacao.xml;

/**
 * Budget reservation of a ficha in the consolidation file.
 */
public class Reserva {

    /**
     * An int, so an unset ficha reads 0 rather than null.
     */
    private int id_ficha;
    private double valor;
    private String observacao;
    /**
     * Active flag as free text; no set of values is enforced.
     */
    private String ativo;
    private String data;

    public int getId_ficha() {
        return id_ficha;
    }

    public void setId_ficha(int id_ficha) {
        this.id_ficha = id_ficha;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
