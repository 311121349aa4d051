/*
 * Plain bean for one additional credit of a ficha: its date as text, the ficha id and the amount
 * as a double.
 */
package contabil.consolidacao.xml;

/**
 * Additional credit of a ficha in the consolidation file.
 */
public class Credito {

    private String data;
    private int id_ficha;
    private double valor;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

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
}
