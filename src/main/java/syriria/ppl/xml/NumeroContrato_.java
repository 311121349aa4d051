/*
 * Contract number kept as free text with an int year; both id and toString render number/year, so
 * "12A" with year 5 gives "12A/5".
 */
package syriria.ppl.xml;

public class NumeroContrato_ {

    private String Numero;
    private int Ano;

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public int getAno() {
        return Ano;
    }

    public void setAno(int Ano) {
        this.Ano = Ano;
    }

    public String getId() {
        return this.Numero + "/" + Ano;
    }

    @Override
    public String toString() {
        return this.getId();
    }
}
