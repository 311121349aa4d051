/*
 * Holds one current-account record built from an entity number and the Funcao, SubFuncao, Programa
 * and Acao codes, plus a resource source and an application code, with its ledger account and
 * accounting movement. Plain setters fill the fields, and the ContaCorrente overrides read them
 * back. getContasCorrentes returns an ordered list of values. getIdCorrente returns a single
 * concatenated key in which the application code loses the leading zeros of its numeric part.
 * Funcao is implemented without an import, so it resolves inside this package.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;

public class TransferenciaPrevidenciaria_ extends syriria.contascorrentes.ContaCorrente implements CodigoAplicacao,Funcao{

	private int Entidade;
        private String Funcao;
        private String SubFuncao;
        private String Programa;
        private String Acao;
        private String FonteRecursos;
        private String CodigoAplicacao;
        private String ContaContabil;
        /**
         * Starts as a new MovimentoContabil_, so the getter returns a non-null object until
         * replaced.
         */
        private  syriria.ppl.xml.MovimentoContabil_ MovimentoContabil=new  syriria.ppl.xml.MovimentoContabil_();


      public int getEntidade() {
        return Entidade;
      }

      public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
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
      public  syriria.ppl.xml.MovimentoContabil_ getMovimentoContabil(){
          return MovimentoContabil;
      }

      @Override
      public void setMovimentoContabil( syriria.ppl.xml.MovimentoContabil_ MovimentoContabil){
          this.MovimentoContabil=MovimentoContabil;
      }

    @Override
    protected String[] getContasCorrentes() {
        // Seven values: the entity first, then Funcao, SubFuncao, Programa and Acao in declaration
        // order, then the source and the application code.
        String[] contasCorrentes={Entidade+"",Funcao,SubFuncao,Programa,Acao,FonteRecursos,CodigoAplicacao};
        return contasCorrentes;

    }

    @Override
    public String getIdCorrente() {
        // remove os zeros à esquerda da parte numérica do código de aplicação
        String codAplicacao=CodigoAplicacao.substring(0,3)+(new Integer(CodigoAplicacao.substring(3)))+"";
        // CodigoAplicacao must be set, have at least three characters and end in a numeric tail,
        // otherwise this throws. For "110000042" the code part becomes "11042". The parts follow
        // the alphabetical order of the field names, so the key order differs from
        // getContasCorrentes.
        return Acao+codAplicacao+ContaContabil+Entidade+FonteRecursos+Funcao+Programa+SubFuncao;
    }

    @Override
    public int getOrdemExportacao() {
      // Fixed value for this type, distinct from the 5, 10, 20 and 14 returned by the other
      // classes here.
      return 31;
    }

    @Override
    public int getCodTribunalOrgao() {
      // The same int as getEntidade.
      return Entidade;
    }

}
