/*
 * Models a budget-allocation entry keyed by entity, function, subfunction, program, action,
 * economic expense classification, resource source and application code, with its accounting
 * account and movement. The classification setter validates the code against the exercise year and
 * sub-version before storing it; the other values are stored as given. getIdCorrente converts the
 * numeric parts to integers, so codes that differ only in leading zeros give the same key.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoDespesa;

public class DotacaoOrcamentaria_ extends ContaCorrente implements CodigoAplicacao,Funcao{

    
    private Entidade_ EntidadeOrcamentaria=new Entidade_();

    private String Funcao;
    
    private String SubFuncao;
    
    private String Programa;
    
    private String Acao;
    
    private String ClassificacaoEconomicaDespesa;
    
    private String FonteRecursos;
    
    private String CodigoAplicacao;

    private String ContaContabil;
    
    private MovimentoContabil_ MovimentoContabil=new MovimentoContabil_();

    
    /**
     * @return the EntidadeOrcamentaria
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * @param EntidadeOrcamentaria the EntidadeOrcamentaria to set
     */
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * @return the Função
     */
    @Override
    public String getFuncao() {
        return Funcao;
    }

    /**
     * @param Funcao the Funcao to set
     */
    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    /**
     * @return the SubFunção
     */
    @Override
    public String getSubFuncao() {
        return SubFuncao;
    }

    /**
     * @param SubFuncao the SubFuncao to set
     */
    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    /**
     * @return the Programa
     */
    public String getPrograma() {
        return Programa;
    }

    /**
     * @param Programa the Programa to set
     */
    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }

    /**
     * @return the Acao
     */
    public String getAcao() {
        return Acao;
    }

    /**
     * @param Acao the Acao to set
     */
    public void setAcao(String Acao) {
        this.Acao = Acao;
    }

    /**
     * @return the ClassificacaoEconomicaDespesa
     */
    public String getClassificacaoEconomicaDespesa() {
        return ClassificacaoEconomicaDespesa;
    }

    /**
     * Define a classificação econômica da dispesa
     * @param codigo
     * @param id_exercicio
     * @param subver
     * @throws java.lang.Exception 
     */
    public void setClassificacaoEconomicaDespesa(String codigo,int id_exercicio,String subver) throws Exception {
        // Validation depends on the year and sub-version passed in, not on any state of this
        // object.
        if(!ClassificacaoDespesa.isDespesaValida(codigo,id_exercicio,subver))
            throw new Exception("Código da despesa inválida para a codificação do Syriria: "+codigo);
        // Only the first eight characters are kept, e.g. a ten-character code loses its last two;
        // a code shorter than eight that passes validation throws StringIndexOutOfBoundsException
        // here.
        this.ClassificacaoEconomicaDespesa=codigo.substring(0,8);
    }

    /**
     * @return the FonteRecursos
     */
    @Override
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    /**
     * @param FonteRecursos the FonteRecursos to set
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * @return the CodigoAplicacao
     */
    @Override
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    /**
     * @param CodigoAplicacao the CodigoAplicacao to set
     */
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    /**
     * @return the ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * @param ContaContabil the ContaContabil to set
     */
    @Override
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return the MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * @param MovimentoContabil the MovimentoContabil to set
     */
    @Override
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    /**
     * Display values in the same order as the key parts, returned as stored with nulls included.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[]{
                            EntidadeOrcamentaria.toString(),
                            Funcao,
                            SubFuncao,
                            Programa,
                            Acao,
                            ClassificacaoEconomicaDespesa,
                            FonteRecursos,
                            CodigoAplicacao
                            };
    }

    @Override
    public String getIdCorrente() {
        String codAplicacao;
        if(CodigoAplicacao!=null){
            // The application code is cut to seven characters, then its first three are kept and
            // the rest parsed as an integer, e.g. "11000001" becomes "1100000", then "110" plus 0,
            // giving "1100".
            codAplicacao=CodigoAplicacao.length()>7?CodigoAplicacao.substring(0,7):CodigoAplicacao;
            codAplicacao=codAplicacao.substring(0,3)+
                                new Integer(codAplicacao.substring(3));
        }
        else
            codAplicacao=null;
        
        // Parts are joined with "|". Non-null numeric parts go through Integer so leading zeros
        // vanish, e.g. function "04" becomes 4 and application code "0110005" ends as 115 after
        // its second parse; null parts appear as "null". The action is parsed without trim, unlike
        // the others, so an action with spaces throws NumberFormatException.
        return ((Acao!=null?new Integer(Acao):Acao)+"|"+
                ClassificacaoEconomicaDespesa+"|"+
                (codAplicacao!=null?new Integer(codAplicacao.trim()):codAplicacao)+"|"+
                ContaContabil+"|"+
                EntidadeOrcamentaria.getId()+"|"+
                (FonteRecursos!=null?
                                new Integer(FonteRecursos.trim()):FonteRecursos)+"|"+
                (Funcao!=null?
                                new Integer(Funcao.trim()):Funcao)+"|"+
                (Programa!=null?
                                new Integer(Programa.trim()):Programa)+"|"+
                (SubFuncao!=null?
                                new Integer(SubFuncao.trim()):SubFuncao));
    }
    @Override
    public int getOrdemExportacao() {
        // Seventh position in export order among the entry types.
        return 7;
    }

    @Override
    public int getCodTribunalOrgao() {
        // The organ code comes from the budget entity.
        return EntidadeOrcamentaria.getOrgao();
    }

}
