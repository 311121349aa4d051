/*
 * Holds the shortest commitment record, made only of an entity and a commitment number, tied to a
 * ledger account and its movement. getContasCorrentes lists the entity and the number.
 * getIdCorrente concatenates the account, the entity id and the commitment id, with no separator
 * between them.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

public class EmpenhoEmitido_ extends ContaCorrente implements HistoricoEmpenho{
    /**
     * Both objects start non-null, so getContasCorrentes and getIdCorrente can run before the
     * setters, unless null is passed to them.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    @Override
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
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
        return new String[]{this.EntidadeOrcamentaria.toString(), this.NumeroEmpenho.toString()};
    }

    @Override
    public String getIdCorrente() {
        // A null ContaContabil is written as the text "null" at the front of the key.
        return this.ContaContabil + this.EntidadeOrcamentaria.getId() + this.NumeroEmpenho.getId();
    }





    @Override
    public int getOrdemExportacao() {
       return 28;
    }



    @Override
    public int getCodTribunalOrgao() {
        return this.EntidadeOrcamentaria.getOrgao();
    }



}
