/*
 * Plain bean for one retention of an imported empenho, with a getter and setter per field and no
 * other behaviour.
 */
package contabil.empenho.importar;

/**
 * Retention of an imported empenho: one Retencao element of the XML file, with its fields as the file names them.
 */
public class Retencao {

    private String Tipo;
    /**
     * Ficha and Gps are ints that default to 0 when unset, so 0 cannot be told apart from a
     * missing value.
     */
    private int Ficha;
    private double ValorRetencao;
    private java.sql.Date Data_vencimento;
    private int Gps;
    private String Cei;

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    }

    public int getFicha() {
        return Ficha;
    }

    public void setFicha(int Ficha) {
        this.Ficha = Ficha;
    }

    public double getValorRetencao() {
        return ValorRetencao;
    }

    public void setValorRetencao(double ValorRetencao) {
        this.ValorRetencao = ValorRetencao;
    }

    public java.sql.Date getData_vencimento() {
        return Data_vencimento;
    }

    public void setData_vencimento(java.sql.Date Data_vencimento) {
        this.Data_vencimento = Data_vencimento;
    }

    public int getGps() {
        return Gps;
    }

    public void setGps(int Gps) {
        this.Gps = Gps;
    }

    public String getCei() {
        return Cei;
    }

    public void setCei(String Cei) {
        this.Cei = Cei;
    }
}
