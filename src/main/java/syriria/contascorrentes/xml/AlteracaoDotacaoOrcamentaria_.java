/*
 * Holds one budget-allocation-change record as text fields and turns it into the two forms the
 * ContaCorrente base type works with: a list of display values from getContasCorrentes and one
 * concatenated key from getIdCorrente. Dates come in as Date objects, are stored as text, and are
 * parsed back with the yyyy-MM-dd pattern on read. The expense classification is the only field
 * checked on the way in, against a validator that depends on the fiscal year and a sub-version.
 * The Ato reference must be set before getContasCorrentes is called, since that method reads its
 * number.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.MovimentoContabil_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlteracaoDotacaoOrcamentaria_ extends ContaCorrente implements CodigoAplicacao,Funcao{
 /**
  * Starts as an empty Entidade_ so that getIdCorrente, getContasCorrentes and getCodTribunalOrgao
  * can call into it before any setter runs.
  */
 private Entidade_ EntidadeOrcamentaria = new Entidade_();
 private String Funcao;
 private String SubFuncao;
 private String Programa;
 private String Acao;
 private String ClassificacaoEconomicaDespesa;
 private String FonteRecursos;
 private String CodigoAplicacao;
 private LegislacaoMunicipal_ Ato;
 /**
  * Kept as text; getIdCorrente appends this text form as it is, while getContasCorrentes first
  * passes it through Util.parseSqlToBrDate.
  */
 private String DataPublicacaoAto;
 private String ContaContabil;
 private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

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
/**
 * Checked exception raised only by setClassificacaoEconomicaDespesa, so every caller of that
 * setter has to catch or declare it.
 */
public class ClassificacaoEconomicaDespesaInvalida extends Exception{
      public  ClassificacaoEconomicaDespesaInvalida(String msg){
          super(msg);
      }
    }
 public String getClassificacaoEconomicaDespesa() {
   return ClassificacaoEconomicaDespesa;
 }

 /**
  * When the validator rejects the code, the exception is thrown before the assignment, so the
  * field keeps its previous value; a null code is reported as "lançamento sem código". Accepted
  * codes are stored trimmed, so keys and exported values carry no surrounding spaces.
  */
 public void setClassificacaoEconomicaDespesa(String ClassificacaoEconomicaDespesa
   ,int id_exercicio,String subver) throws ClassificacaoEconomicaDespesaInvalida{
   if(!syriria.validar.ClassificacaoDespesa.isDespesaValida(ClassificacaoEconomicaDespesa
     ,id_exercicio,subver)){
       throw new ClassificacaoEconomicaDespesaInvalida("Código da despesa inválida para a codificação do Syriria: "+
         (ClassificacaoEconomicaDespesa==null?"lançamento sem código":ClassificacaoEconomicaDespesa));
     }
   this.ClassificacaoEconomicaDespesa = ClassificacaoEconomicaDespesa.trim();
 }
 public String getFonteRecursos() {
   return FonteRecursos;
 }
 public void setFonteRecursos(String FonteRecursos) {
   this.FonteRecursos = FonteRecursos;
 }
 public String getCodigoAplicacao() {
   return CodigoAplicacao;
 }
 public void setCodigoAplicacao(String CodigoAplicacao) {
   this.CodigoAplicacao = CodigoAplicacao;
 }
  public Date getDataPublicacaoAto() {
    // A new formatter is built on each call, since SimpleDateFormat keeps mutable state and is not
    // thread-safe.
    SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
    try {
      return d.parse(DataPublicacaoAto);
    }
    catch (ParseException ex) {
      // Stored text that does not match yyyy-MM-dd surfaces as an unchecked exception, so callers
      // need no throws clause.
      throw new RuntimeException(ex);
    }

  }
  public void setDataPublicacaoAto(Date DataPublicacaoAto) {
    this.DataPublicacaoAto = componente.Util.parseDateToXML(DataPublicacaoAto);
  }
  public String getContaContabil() {
    return ContaContabil;
  }
  public void setContaContabil(String ContaContabil) {
    this.ContaContabil = ContaContabil;
  }

    public MovimentoContabil_ getMovimentoContabil() {
      return MovimentoContabil;
    }
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
      this.MovimentoContabil = MovimentoContabil;
    }

    /**
     * Ten values in fixed order, with the publication date converted for display and the act
     * number last; Ato must already be set.
     */
    public String[] getContasCorrentes() {
        return new String[]{this.EntidadeOrcamentaria.toString(),
                      Funcao,
                      SubFuncao,
                      Programa,
                      Acao,
                      ClassificacaoEconomicaDespesa,
                      FonteRecursos,
                      CodigoAplicacao,
                     componente.Util.parseSqlToBrDate(DataPublicacaoAto)
                     ,Ato.getNumero()
                  };
    }
    /**
     * Null fields appear as the text "null" in the key. Example: the code "1100007" becomes "110"
     * plus 7, giving "1107"; a code shorter than three characters or with a non-numeric tail
     * throws.
     */
    public String getIdCorrente() {
        // keeps the first three characters and drops leading zeros from the rest
        String codAplicacao = (CodigoAplicacao!=null?(CodigoAplicacao.substring(0, 3) + new Integer(CodigoAplicacao.substring(3))):null);
        return (  Acao +
                  ClassificacaoEconomicaDespesa +
                 codAplicacao +
                 ContaContabil +
                 DataPublicacaoAto +
                 EntidadeOrcamentaria.getId() +
                 FonteRecursos+
                Funcao+
                Programa+
                SubFuncao);
    }

    /**
     * Fixed value 8 reported as this type's export order.
     */
    public int getOrdemExportacao() {
        return 8;
    }

    /**
     * The organ code comes from the budget entity, so replacing the entity changes it.
     */
    public int getCodTribunalOrgao() {
       return EntidadeOrcamentaria.getOrgao();
    }

  public syriria.ppl.xml.LegislacaoMunicipal_ getAto()
  {
    return Ato;
  }

  public void setAto(syriria.ppl.xml.LegislacaoMunicipal_ Ato)
  {
    this.Ato = Ato;
  }
}
