/*
 * Holds one of four kinds of identification (CNPJ, CPF, special identification or generic
 * registration) and reads them in that fixed order everywhere. toString, getTipoFornecedor and
 * getIdSemTipo each use the first non-null alternative, so when more than one is set the later
 * ones are ignored. getId joins the type number to the bare number.
 */
package syriria.cadastroscontabeis.xml;

//Cadastros Contabeis--Identificacao 
public class Identificacao_ {

    private CNPJ_ CNPJ;
    private CPF_ CPF;
    private IdentificacaoEspecial_ IdentificacaoEspecial;
    private IdentificacaoInscricaoGenerica_ InscricaoGenerica;

    public CNPJ_ getCNPJ() {
        return CNPJ;
    }

    public void setCNPJ(CNPJ_ CNPJ) {
        this.CNPJ = CNPJ;
    }

    public CPF_ getCPF() {
        return CPF;
    }

    public void setCPF(CPF_ CPF) {
        this.CPF = CPF;
    }

    public IdentificacaoEspecial_ getIdentificacaoEspecial() {
        return IdentificacaoEspecial;
    }

    public void setIdentificacaoEspecial(
            IdentificacaoEspecial_ IdentificacaoEspecial) {
        this.IdentificacaoEspecial = IdentificacaoEspecial;
    }

    @Override
    public String toString() {
        String out = "";

        if (this.CNPJ != null) {
            out += CNPJ.Tipo.getAttribute() + " " + CNPJ.getNumero();
        } else if (this.CPF != null) {
            out += CPF.Tipo.getAttribute() + " " + CPF.getNumero();
        } else if (this.IdentificacaoEspecial != null) {
            out += this.IdentificacaoEspecial.Tipo.getAttribute() + " "
                    + this.IdentificacaoEspecial.getNumero();
        } else if (this.InscricaoGenerica != null) {
            out += InscricaoGenerica.getTipo().getAttribute() + " "
                    + this.InscricaoGenerica.getNumero();
        } else {
            // With no alternative set, falls back to Object's default text.
            return super.toString();
        }

        return out;
    }

    public String getId() {
        // The type comes first as an int, so a leading zero is lost: type attribute "03" with
        // number "123" gives "3123".
        return getTipoFornecedor()+ "" + getIdSemTipo();
    }

    public int getTipoFornecedor() {
        String out;

        if (this.CNPJ != null) {
            out = CNPJ.Tipo.getAttribute();
        } else if (this.CPF != null) {
            out = CPF.Tipo.getAttribute();
        } else if (this.IdentificacaoEspecial != null) {
            out = this.IdentificacaoEspecial.Tipo.getAttribute();
        } else if (this.InscricaoGenerica != null) {
            out = InscricaoGenerica.getTipo().getAttribute();
        } else {
            // null here becomes -1 below, the value returned when no alternative is set.
            out = null;
        }

        if (out == null) {
            return -1;
        } else {
            // Parses the attribute text, so "03" gives 3; a non-numeric attribute throws
            // NumberFormatException.
            return (new Integer(out)).intValue();
        }
    }

    public String getIdSemTipo() {
        String out;

        if (this.CNPJ != null) {
            out = CNPJ.getNumero();
        } else if (this.CPF != null) {
            out = CPF.getNumero();
        } else if (this.IdentificacaoEspecial != null) {
            out = this.IdentificacaoEspecial.getNumero();
        } else if (this.InscricaoGenerica != null) {
            out = InscricaoGenerica.getNumero();
        } else {
            // Returned as is, so callers get null when no alternative is set.
            out = null;
        }

        return out;
    }

    public IdentificacaoInscricaoGenerica_ getInscricaoGenerica() {
        return InscricaoGenerica;
    }

    public void setInscricaoGenerica(IdentificacaoInscricaoGenerica_ t) {
        this.InscricaoGenerica = t;
    }
}
