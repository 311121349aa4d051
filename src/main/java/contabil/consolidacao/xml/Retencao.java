/*
 * Mutable holder of an int id_extra, a tipo_ficha string and a double valor, each read and written
 * through plain accessors.
 */
package contabil.consolidacao.xml;

public class Retencao {

    /**
     * As a primitive, id_extra reads 0 when never set.
     */
    private int id_extra;
    private String tipo_ficha;
    private double valor;

    public int getId_extra() {
        return id_extra;
    }

    public void setId_extra(int id_extra) {
        this.id_extra = id_extra;
    }

    public String getTipo_ficha() {
        return tipo_ficha;
    }

    public void setTipo_ficha(String tipo_ficha) {
        this.tipo_ficha = tipo_ficha;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

}
