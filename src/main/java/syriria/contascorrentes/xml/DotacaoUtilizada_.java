/*
 * Holds one current-account record made of an entity, functional and program codes, expense
 * classification, resource source, application code and agreement type, tied to a ledger account
 * and its movement. Setters fill the fields, but setClassificacaoDespesa also rewrites and
 * validates the expense code for an exercise year, and it reads ContaContabil, so the account
 * should be set before it. getIdCorrente builds a pipe-separated key from the fields with leading
 * zeros stripped. getContasCorrentes lists the raw values in its own order. equals compares the
 * entity and seven code fields, not the ledger account, agreement type or movement.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoDespesaExecutiva;

import java.util.Objects;

public class DotacaoUtilizada_ extends ContaCorrente implements  CodigoAplicacao, Funcao {

    
    /**
     * Starts as a fresh Entidade_, so getIdCorrente and getCodTribunalOrgao can call into it
     * before any setter runs; only an explicit null passed to the setter breaks them.
     */
    private Entidade_ EntidadeOrcamentaria = new syriria.ppl.xml.Entidade_();
    
    private String Funcao; 
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoDespesa;
    
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String TipoConvenio;

    
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new syriria.ppl.xml.MovimentoContabil_();

    public DotacaoUtilizada_() {
        
    }

    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    @Override
    public String getFuncao() {
        return Funcao;
    }   

    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    @Override
    public String getSubFuncao() {
        return SubFuncao;
    }

    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    public String getPrograma() {
        return Programa;
    }

    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }

    public String getAcao() {
        return Acao;
    }

    public void setAcao(String Acao) {
        this.Acao = Acao;
    }

    public String getTipoConvenio() {
        return TipoConvenio;
    }

    public void setTipoConvenio(String TipoConvenio) {
        this.TipoConvenio = TipoConvenio;
    }
    
    public String getClassificacaoDespesa() {
        return ClassificacaoDespesa;
    }
 
    /**
     * The input must have at least 8 characters, because both the prefix test and the stored value
     * take substring(0, 8); a shorter code throws StringIndexOutOfBoundsException.
     */
    public void setClassificacaoDespesa(String ClassificacaoDespesa, int id_exercicio, String subver) throws Exception {
      
        if(ClassificacaoDespesa == null){
            System.out.println();
        }
        
        // From 2011 on, any code starting with 31903401 is replaced before validation, e.g.
        // "3190340101" in 2012 is validated and stored as "33903400", while in 2010 it is
        // validated as given and stored as "31903401".
        if (ClassificacaoDespesa.substring(0, 8).equals("31903401") && id_exercicio >= 2011) {
            ClassificacaoDespesa = "33903400";
        }
     
        boolean validar89551 = true;
        
        // Conta 895510000 em 2019 aceita a despesa 33903911 sem validação
        if(getContaContabil() != null && getContaContabil().equals("895510000") && ClassificacaoDespesa != null){
            if(id_exercicio == 2019 && ClassificacaoDespesa.startsWith("33903911")){
                validar89551 = false;
            }
        }

        // A code that ClassificacaoDespesaExecutiva rejects for this year and subver aborts the
        // set, leaving the previous value in place.
        if (validar89551 && !ClassificacaoDespesaExecutiva.isDespesaValida(ClassificacaoDespesa, id_exercicio, subver)) {
            throw new java.lang.Exception("Código da despesa inválida para a codificação do Syriria: " + ClassificacaoDespesa);
        }
        // Only the first 8 characters are kept, so "3390300199" is stored as "33903001" and equals
        // compares that truncated form.
        this.ClassificacaoDespesa = ClassificacaoDespesa.substring(0, 8);
    }

    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    @Override
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    @Override
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    @Override
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }


    /**
     * The order here (entity, source, application code, function, subfunction, program, action,
     * classification) differs from the key order in getIdCorrente.
     */
    @Override
    protected String[] getContasCorrentes() {

        return new String[]{
            EntidadeOrcamentaria.toString(),
            FonteRecursos,
            CodigoAplicacao,
            Funcao,
            SubFuncao,
            Programa,
            Acao,
            ClassificacaoDespesa
        };
    }

    @Override
    public String getIdCorrente() {

        // Each numeric code is trimmed and passed through Integer to drop leading zeros, e.g. "
        // 0045" becomes "45". A non-numeric value throws NumberFormatException, and a null value
        // stays null and appears as "null" in the key.
        String Ac = getAcao() != null ? new Integer(getAcao().trim()).toString() : getAcao() ;
        String Og = this.getEntidadeOrcamentaria().getId() ;
        String Ca = this.getContaContabil();
        String Fr = getFonteRecursos() != null ? new Integer(getFonteRecursos().trim()).toString() : getFonteRecursos() ;
        String FUN = getFuncao() != null ? new Integer(getFuncao().trim()).toString() : getFuncao() ;
        String Pr = getPrograma() != null ? new Integer(getPrograma().trim()).toString() : getPrograma() ;
        String SF = getSubFuncao() != null ? new Integer(getSubFuncao().trim()).toString() : getSubFuncao() ;


        // The application code needs at least 4 characters, because substring(3) of a 3-character
        // code is empty and Integer rejects it. For example, "0100012" becomes "010" + "12" =
        // "01012", and the final parse gives "1012".
        if (getCodigoAplicacao() != null) {
            
            // Usa no máximo 7 dígitos, sem zeros à esquerda após os 3 primeiros
            String cap = getCodigoAplicacao().length() > 7 ? getCodigoAplicacao().substring(0, 7) : getCodigoAplicacao() ;
            cap = cap.substring(0, 3) + (new Integer(cap.substring(3))).toString() ;
            cap = new Integer(cap).toString();
            
            // Key layout: action | classification | application code | ledger account | agreement
            // type | entity id | source | function | program | subfunction; only a null agreement
            // type is written as an empty segment.
            return Ac + "|" + this.getClassificacaoDespesa()
                    + "|" + cap
                    + "|" + Ca + "|" + (getTipoConvenio() == null ? "" : getTipoConvenio())
                    + "|" + Og + "|" + Fr + "|" + FUN + "|" + Pr + "|" + SF;
        } else {
            // Without an application code, the literal text "null" fills that segment, so the
            // segment count stays the same as in the other branch.
            return Ac + "|" + this.getClassificacaoDespesa() + "|" + null + "|" + Ca + "|" + (getTipoConvenio() == null ? "" : getTipoConvenio()) + "|" + Og + "|" + Fr + "|" + FUN + "|" + Pr + "|" + SF;
        }
    }



    @Override
    public int getOrdemExportacao() {
        return 27;
    }

    /**
     * Reads the organ code from the entity, so it follows whatever Entidade_ was last set.
     */
    @Override
    public int getCodTribunalOrgao() {
        return EntidadeOrcamentaria.getOrgao();
    }

    /**
     * A constant value keeps hashCode consistent with equals whatever fields equals compares.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        return hash;
    }

    /**
     * Two records with different ledger accounts, agreement types or movements still compare equal
     * if the entity and the seven code fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DotacaoUtilizada_ other = (DotacaoUtilizada_) obj;
        if (!Objects.equals(this.EntidadeOrcamentaria, other.EntidadeOrcamentaria)) {
            return false;
        }
        if (!Objects.equals(this.Funcao, other.Funcao)) {
            return false;
        }
        if (!Objects.equals(this.SubFuncao, other.SubFuncao)) {
            return false;
        }
        if (!Objects.equals(this.Programa, other.Programa)) {
            return false;
        }
        if (!Objects.equals(this.Acao, other.Acao)) {
            return false;
        }
        if (!Objects.equals(this.ClassificacaoDespesa, other.ClassificacaoDespesa)) {
            return false;
        }
        if (!Objects.equals(this.FonteRecursos, other.FonteRecursos)) {
            return false;
        }
  
        if (!Objects.equals(this.CodigoAplicacao, other.CodigoAplicacao)) {
            return false;
        }
 
        return true;
    }

    

   
}
