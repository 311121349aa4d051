/*
 * Mutable holder of a plan id, a month and separate debit and credit amounts, with a plain getter
 * and setter for each.
 */
package contabil.consolidacao.xml;

public class Razao {

    private String id_plano;
    /**
     * Debit and credit are kept apart and never netted here; as primitives they read 0.0 until
     * set, just as mes reads 0.
     */
    private double vl_debito;
    private double vl_credito;
    private int mes;

    public String getId_plano() {
        return id_plano;
    }

    public void setId_plano(String id_plano) {
        this.id_plano = id_plano;
    }

    public double getVl_debito() {
        return vl_debito;
    }

    public void setVl_debito(double vl_debito) {
        this.vl_debito = vl_debito;
    }

    public double getVl_credito() {
        return vl_credito;
    }

    public void setVl_credito(double vl_credito) {
        this.vl_credito = vl_credito;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

}
