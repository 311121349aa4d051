/*
 * Holds the fields that identify one current-account record: an entity number, an economic
 * classification, a resource source and an application code, along with a ledger account and an
 * accounting movement. It supplies them to the ContaCorrente base through overrides. Setters fill
 * the fields. getContasCorrentes reads them back as an ordered list of values, and getIdCorrente
 * joins them in a different order into a single key string.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ClassificacaoEconomicaReceita;
import syriria.cadastroscontabeis.CodigoAplicacao;

public class ReceitaArrecadar_  extends syriria.contascorrentes.ContaCorrente implements  CodigoAplicacao,ClassificacaoEconomicaReceita{

	private int Entidade;
	private String ClassificacaoEconomicaReceita;
	private String FonteRecursos;
        private String CodigoAplicacao;
        private String ContaContabil;
        /**
         * Starts as a new MovimentoContabil_, so getMovimentoContabil returns a non-null object
         * unless a caller sets null.
         */
        private syriria.ppl.xml.MovimentoContabil_ MovimentoContabil=new syriria.ppl.xml.MovimentoContabil_();

      public int getEntidade() {
        return Entidade;
      }

      public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
      }

      @Override
      public String getClassificacaoEconomicaReceita() {
        return ClassificacaoEconomicaReceita;
      }

      public void setClassificacaoEconomicaReceita(String ClassificacaoEconomicaReceita) {
        // Keeps only the first eight characters. A shorter value throws
        // StringIndexOutOfBoundsException and null throws NullPointerException, so callers must
        // pass at least eight characters.
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita.substring(0,8);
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

      @Override
      public String getContaContabil(){
        return ContaContabil;
      }


      @Override
      public void setContaContabil(String ContaContabil){
      this.ContaContabil=ContaContabil;
      }

      @Override
      public syriria.ppl.xml.MovimentoContabil_ getMovimentoContabil(){
          return MovimentoContabil;
      }

      @Override
      public void setMovimentoContabil(syriria.ppl.xml.MovimentoContabil_ MovimentoContabil){
          this.MovimentoContabil=MovimentoContabil;
      }

    @Override
    protected String[] getContasCorrentes() {
        // Entidade becomes text through +"". Any String field not yet set appears as a null entry
        // in the array.
        String[] contasCorrentes={Entidade+"",ClassificacaoEconomicaReceita,FonteRecursos,CodigoAplicacao};
        return contasCorrentes;
    }

    @Override
    public String getIdCorrente() {
        // remove os zeros à esquerda da parte numérica do código de aplicação
        String codAplicacao=(CodigoAplicacao!=null?CodigoAplicacao.substring(0,3)+(new Integer(CodigoAplicacao.substring(3)))+"":"");
        // For CodigoAplicacao "110000042", "110" is kept and Integer parses "000042" to 42, giving
        // "11042". A null code adds an empty string, but a code under three characters or with a
        // non-numeric tail throws. The parts follow the alphabetical order of the field names, and
        // an unset String field is appended as the text null.
        return ClassificacaoEconomicaReceita+codAplicacao+ContaContabil+Entidade+FonteRecursos;
    }

    @Override
    public int getOrdemExportacao() {
      // Fixed value for this type; the other classes here return 10, 31, 20 and 14.
      return 5;
    }

    @Override
    public int getCodTribunalOrgao() {
      // The same int that getEntidade returns, with no lookup.
      return Entidade;
    }

}
