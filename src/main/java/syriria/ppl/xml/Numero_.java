/*
 * Document number and year stored as strings but set and read as ints, with value equality over
 * the two strings.
 */
package syriria.ppl.xml;

import componente.Util;

public class Numero_ {

    private String Numero;
    private String Ano;

    public String getId() {
        // Pads the number to six digits but not the year, so number 42 with year 9 gives
        // "000042/9".
        return Util.formatarDecimal("000000", Integer.valueOf(getNumero())) + "/" + getAno();
    }

    public int getNumero() {
        // Throws NumberFormatException while unset, as getAno does for the year.
        return new Integer(Numero);
    }

    public void setNumero(int Numero) {
        this.Numero = Numero + "";
    }

    public int getAno() {
        return new Integer(Ano);
    }

    public void setAno(int Ano) {
        this.Ano = Ano + "";
    }

    @Override
    public String toString() {
        return getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Numero_ other = (Numero_) obj;
        // Compares the stored text, which the setters always derive from ints, so equal ints give
        // equal objects.
        if ((this.Numero == null) ? (other.Numero != null) : !this.Numero.equals(other.Numero)) {
            return false;
        }
        if ((this.Ano == null) ? (other.Ano != null) : !this.Ano.equals(other.Ano)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        return hash;
    }
}
