/*
 * Holds one settlement record made of an entity, a commitment number and a settlement date, tied
 * to a ledger account and its movement. The date is stored as yyyy-MM-dd text, formatted on set
 * and parsed back on get. getIdCorrente uses the text form. getContasCorrentes converts it through
 * Util.parseSqlToBrDate.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiquidacaoEmpenho_ extends ContaCorrente implements HistoricoEmpenho{
    
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Kept as yyyy-MM-dd text; setting a Date with a time of day and reading it back yields
     * midnight of that day.
     */
    private String DataLiquidacao;
    private String ContaContabil;
    private MovimentoContabil_  MovimentoContabil = new MovimentoContabil_() ;
    

    public LiquidacaoEmpenho_() {
           
    }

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

    public Date getDataLiquidacao() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Text that does not match the pattern is rethrown as RuntimeException wrapping the
            // ParseException.
            return format.parse(this.DataLiquidacao);
        } catch (ParseException ex) {
           throw new RuntimeException(ex);
        }
    }

    public void setDataLiquidacao(Date DataLiquidacao) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        this.DataLiquidacao = format.format(DataLiquidacao);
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
        return new String[]{EntidadeOrcamentaria.toString(), NumeroEmpenho.toString(), Util.parseSqlToBrDate(DataLiquidacao)};
    }

    @Override
    public String getIdCorrente() {

        // Several settlements of the same commitment on different days get distinct keys because
        // the date text sits between the account and the entity id.
        return this.ContaContabil
                + this.DataLiquidacao
                + this.EntidadeOrcamentaria.getId()
                + this.NumeroEmpenho.getId();

    }

   


    @Override
    public int getOrdemExportacao() {
        return 29;
    }


    @Override
    public int getCodTribunalOrgao() {
        // Reads the organ code from the entity last assigned, which starts as a fresh Entidade_.
        return this.EntidadeOrcamentaria.getOrgao();
    }

}
