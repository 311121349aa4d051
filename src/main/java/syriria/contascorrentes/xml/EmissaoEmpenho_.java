/*
 * Holds one commitment record: an entity, program and expense codes, a commitment number, type
 * fields, a creditor, a bid reference and an issue date, tied to a ledger account and its
 * movement. The issue date is kept as text and converted both ways through Util and
 * SimpleDateFormat. getContasCorrentes lists every field in a fixed order. It resolves the bid
 * reference through getLicitacaoDespesa and formats the date through Util. getIdCorrente keys the
 * record by ledger account, entity id and commitment number only. The creditor also serves the
 * CredorFornecedorDevedor methods, which expose its supplier type and id.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements HistoricoEmpenho, CredorFornecedorDevedor and CodigoAplicacao through the plain
 * getters below.
 */
public class EmissaoEmpenho_ extends ContaCorrente implements HistoricoEmpenho, CredorFornecedorDevedor, CodigoAplicacao{

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private Numero_ NumeroEmpenho = new Numero_();
    
    private String TipoEmpenho;
    private String TipoContratacao;
    private String TipoConvenio;
    
    private Identificacao_ Credor = new Identificacao_();
    private String RegimeDespesa;
    /**
     * Unlike the other object fields, this one starts null, so getLicitacaoDespesa fails unless it
     * or DespesaSemLicitacao is set.
     */
    private DespesaComLicitacao_ DespesaComLicitacao;
    
    // Codigo de quando não há licitação
    private String DespesaSemLicitacao;
    /**
     * Stored as text rather than a Date, so it can be placed directly in getIdCorrente-style
     * output and passed to Util.parseSqlToBrDate.
     */
    private String DataEmissao;
    
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public EmissaoEmpenho_() {

    }

    @Override
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

 
    public String getFuncao() {
        return Funcao;
    }

 
    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    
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

    
    public String getClassificacaoDespesa() {
        return ClassificacaoDespesa;
    }

    
    /**
     * Keeps only the first 8 characters and does no validation; a null or shorter code throws
     * instead of being stored.
     */
    public void setClassificacaoDespesa(String ClassificacaoDespesa) {
        this.ClassificacaoDespesa = ClassificacaoDespesa.substring(0, 8);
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

   
    public String getTipoEmpenho() {
        return TipoEmpenho;
    }

    
    public void setTipoEmpenho(String TipoEmpenho) {
        this.TipoEmpenho = TipoEmpenho;
    }
    
    public String getTipoConvenio() {
        return TipoConvenio;
    }
    
    public void setTipoConvenio(String TipoConvenio) {
        this.TipoConvenio = TipoConvenio;
    }

  
    public Identificacao_ getCredor() {
        return Credor;
    }

   
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    
    public String getRegimeDespesa() {
        return RegimeDespesa;
    }

    
    public void setRegimeDespesa(String RegimeDespesa) {
        this.RegimeDespesa = RegimeDespesa;
    }


    /**
     * Parses the stored text as yyyy-MM-dd each call; text in another form is rethrown as
     * RuntimeException wrapping the ParseException.
     */
    public Date getDataEmissao() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return f.parse(this.DataEmissao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }


    /**
     * The value read back by getDataEmissao depends on Util.parseDateToXML producing text that
     * matches the yyyy-MM-dd pattern used there.
     */
    public void setDataEmissao(Date DataEmissao) {
        this.DataEmissao = Util.parseDateToXML(DataEmissao);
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
    public void setMovimentoContabil(syriria.ppl.xml.MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

   
    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    /**
     * The code without bid wins whenever it is set; otherwise the bid code and number are
     * concatenated with no separator. If both are null, the call throws NullPointerException.
     */
    public String getLicitacaoDespesa() {
        if (DespesaSemLicitacao != null) {
            return getDespesaSemLicitacao();
        }
        return DespesaComLicitacao.getCodigoComLicitacao() + DespesaComLicitacao.getNumeroLicitacao();
    }

  
    /**
     * Calls getLicitacaoDespesa, so the same rule holds: one of the two bid fields must be set
     * before this list is built.
     */
    @Override
    protected String[] getContasCorrentes() {
       return new String[]{
          EntidadeOrcamentaria.toString(),
          this.Funcao,
          this.SubFuncao,
          this.Programa,
          this.Acao,   
          this.ClassificacaoDespesa,
          this.FonteRecursos,
            
          this.CodigoAplicacao,
                
          this.NumeroEmpenho.toString(),
        
          this.TipoEmpenho,
          this.TipoContratacao,
          (this.TipoConvenio == null ? null : this.TipoConvenio),

          this.Credor.toString(),
          this.RegimeDespesa,             
          getLicitacaoDespesa(),
          
          Util.parseSqlToBrDate(this.DataEmissao)};
    }

    /**
     * Despite the method names, this pair reads and writes the DespesaComLicitacao field.
     */
    public DespesaComLicitacao_ getCodigoComLicitacao() {
        return DespesaComLicitacao;
    }

    public void setCodigoComLicitacao(DespesaComLicitacao_ CodigoComLicitacao) {
        this.DespesaComLicitacao = CodigoComLicitacao;
    }

    public String getDespesaSemLicitacao() {
        return DespesaSemLicitacao;
    }

    public void setDespesaSemLicitacao(String DespesaSemLicitacao) {
        this.DespesaSemLicitacao = DespesaSemLicitacao;
    }

    /**
     * Joins account, entity id and commitment id with no separator, so two records with the same
     * three values share a key even if their codes differ.
     */
    @Override
    public String getIdCorrente() {
        return this.ContaContabil + this.EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

  

    @Override
    public int getOrdemExportacao() {
        return 9;
    }


    @Override
    public int getCodTribunalOrgao() {
        return this.EntidadeOrcamentaria.getOrgao();
    }



    /**
     * Both supplier methods delegate to Credor, which starts as a fresh Identificacao_ until
     * setCredor replaces it.
     */
    @Override
    public int getIdTipoFornecedor() {
        return getCredor().getTipoFornecedor();
    }

 
    @Override
    public String getIdFornedor() {
        return getCredor().getIdSemTipo();
    }

    public String getTipoContratacao() {
        return TipoContratacao;
    }

    public void setTipoContratacao(String TipoContratacao) {
        this.TipoContratacao = TipoContratacao;
    }


}
