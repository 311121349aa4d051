/*
 * Holds one revenue record made of an integer entity code and an economic revenue classification,
 * tied to a ledger account and its movement. The classification is cut to 8 characters when set.
 * Both getIdCorrente and getContasCorrentes use that truncated value. The entity code is also
 * returned as the organ code.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ClassificacaoEconomicaReceita;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

public class IdentificadorReceitas_ extends ContaCorrente implements ClassificacaoEconomicaReceita{
 

    /**
     * A plain int defaulting to 0, so an unset entity shows as "0" in the key and the account
     * list.
     */
    private int Entidade;
    private String ClassificacaoEconomicaReceita;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public IdentificadorReceitas_() {
        
    }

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
        
        
        // Requires at least 8 characters; a null or shorter code throws, and longer ones lose
        // everything after the eighth.
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita.substring(0, 8);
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
    protected String[] getContasCorrentes() {
        return new String[]{this.ClassificacaoEconomicaReceita,this.Entidade+""};
    }

    @Override
    public String getIdCorrente() {
        // Concatenates with no separator, e.g. classification "12345678", account "621100000" and
        // entity 3 give "123456786211000003".
        return this.ClassificacaoEconomicaReceita + this.ContaContabil + this.Entidade;
    }



    @Override
    public int getOrdemExportacao() {
      return 4;
    }

  
    @Override
    public int getCodTribunalOrgao() {
        return this.Entidade;
    }

}
