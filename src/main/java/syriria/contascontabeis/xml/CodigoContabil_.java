/*
 * Value object keying a movement by account code string and entity number, with equality and
 * hashing over both fields.
 */
package syriria.contascontabeis.xml;

public class CodigoContabil_ {
    
    private String ContaContabil;
    private int EntidadeCtb;
    
    
    public CodigoContabil_(){}
    
    public CodigoContabil_(String ContaContabil, int EntidadeCtb){
        this.ContaContabil = ContaContabil;
        this.EntidadeCtb = EntidadeCtb;
    }
    
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a plain CodigoContabil_ even
        // with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        final CodigoContabil_ other = (CodigoContabil_) obj;
        // Two null account codes count as equal; a null on one side only makes them differ.
        if ((this.ContaContabil == null) ? (other.ContaContabil != null) : !this.ContaContabil.equals(other.ContaContabil)) {
            return false;
        }

        if (this.EntidadeCtb != other.EntidadeCtb) {
            return false;
        }
        
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Example: null account code and entity 3 give 31*5+0=155, then 31*155+3=4808.
        hash = 31 * hash + (this.ContaContabil != null ? this.ContaContabil.hashCode() : 0);
        hash = 31 * hash + this.EntidadeCtb;
        return hash;
    }

    
    public String getContaContabil() {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    public int getEntidadeCtb() {
        return EntidadeCtb;
    }

    public void setEntidadeCtb(int EntidadeCtb) {
        this.EntidadeCtb = EntidadeCtb;
    }
    
}
