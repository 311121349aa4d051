/*
 * Base type for a current-account entry: subclasses supply the account code, entity code, movement
 * and id parts, and this class builds the derived export records from them. Equality and hashing
 * use only getIdCorrente, so maps and sets treat entries with the same id as one.
 */
package syriria.contascorrentes;

import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

public abstract class ContaCorrente implements Cloneable {

    protected abstract String[] getContasCorrentes();

    public abstract MovimentoContabil_ getMovimentoContabil();

    public abstract void setMovimentoContabil(MovimentoContabil_ movimentoContabil);

    public abstract String getContaContabil();
    
    public abstract void setContaContabil(String contaContabil);

    /**
     * The record gets the movement's clonar result rather than this entry's own movement object.
     */
    public MovimentoMensal_ getMovimentoMensal() {
        MovimentoMensal_ mm = new MovimentoMensal_();
        mm.setCodigoContabil(getCodigoContabil());
        mm.setMovimentoContabil(getMovimentoContabil().clonar());
        return mm;
    }

    public CodigoContabil_ getCodigoContabil() {
        CodigoContabil_ cc = new CodigoContabil_();
        cc.setContaContabil(getContaContabil());
        cc.setEntidadeCtb(getCodTribunalOrgao());
        return cc;
    }

    /**
     * Object.clone copies the fields shallowly, and the movement is then replaced by its clonar
     * result. Since the class implements Cloneable, the catch only wraps the checked exception.
     */
    public ContaCorrente clonar() {
        try {
            ContaCorrente clone = (ContaCorrente) this.clone();
            clone.setMovimentoContabil(getMovimentoContabil().clonar());
            return clone;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public abstract int getOrdemExportacao();

    public abstract int getCodTribunalOrgao();

    /**
     * Joins the non-null parts, each followed by a space. For example, {"A", null, "B"} gives "A B
     * ". The size passed to the buffer is only its starting capacity.
     */
    public String getContaCorrente() {
        String[] cc = getContasCorrentes();
        StringBuffer sb = new StringBuffer((int) (cc.length + cc.length * 0.5));

        for (String s : cc) {
            if (s != null) {
                sb.append(s).append(" ");
            }
        }
        return new String(sb);
    }

    public abstract String getIdCorrente();

    // id usado na exportação do acerto; por padrão, o próprio id da conta corrente
    public String getIdCorrenteAcerto(int mes) {
        return getIdCorrente();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without calling
        // getIdCorrente.
        if (obj instanceof ContaCorrente) {
            ContaCorrente comp = (ContaCorrente) obj;
            return this.getIdCorrente().equals(comp.getIdCorrente());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getIdCorrente().hashCode();
    }
}
