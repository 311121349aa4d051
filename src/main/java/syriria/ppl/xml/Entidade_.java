/*
 * Identifies a budgetary entity by three codes (órgão, UO, UE) held as strings but set and read as
 * ints. It gives value equality and hashing over the three strings, a space-separated two-digit
 * display form, an unpadded concatenated id and a labelled description.
 */
package syriria.ppl.xml;

import componente.Util;

public class Entidade_ {

    private String Orgao;
    private String UO;
    private String UE;

    @Override
    public String toString() {
        // Each code is padded with the "00" pattern, so 2, 10 and 3 give "02 10 03". An unset code
        // makes the int getter throw first.
        return Util.formatarDecimal("00", Integer.valueOf(getOrgao()))
                + " " + Util.formatarDecimal("00", Integer.valueOf(getUO()))
                + " " + Util.formatarDecimal("00", Integer.valueOf(getUE()));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Entidade_ other = (Entidade_) obj;
        // Compares the stored strings, so two instances match only when each code was set to the
        // same int or both are unset.
        if ((this.Orgao == null) ? (other.Orgao != null) : !this.Orgao.equals(other.Orgao)) {
            return false;
        }
        if ((this.UO == null) ? (other.UO != null) : !this.UO.equals(other.UO)) {
            return false;
        }
        if ((this.UE == null) ? (other.UE != null) : !this.UE.equals(other.UE)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Hashes the same three strings as equals, which keeps the hash consistent with it.
        hash = 53 * hash + (this.Orgao != null ? this.Orgao.hashCode() : 0);
        hash = 53 * hash + (this.UO != null ? this.UO.hashCode() : 0);
        hash = 53 * hash + (this.UE != null ? this.UE.hashCode() : 0);
        return hash;
    }

    public String getId() {
        // No padding here, so 2, 10 and 3 give "2103", as do 21, 0 and 3.
        return getOrgao() + "" + getUO() + "" + getUE();
    }
    public String getDescricao(){
        return "Órgão: "+getOrgao()+   " UO:"+getUO()+   " UE:"+getUE();
    }

    public int getOrgao() {
        // Throws NumberFormatException while the code is unset; the same holds for UO and UE.
        return new Integer(Orgao);
    }

    public void setOrgao(int Orgao) {
        this.Orgao = Orgao + "";
    }

    public int getUO() {
        return new Integer(UO);
    }

    public void setUO(int UO) {
        this.UO = UO + "";
    }

    public int getUE() {
        return new Integer(UE);
    }

    public void setUE(int UE) {
        this.UE = UE + "";
    }
}
