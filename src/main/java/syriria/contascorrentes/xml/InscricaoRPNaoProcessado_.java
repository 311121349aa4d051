/*
 * Holds one registration record made of an entity, a commitment number and a registration date,
 * tied to a ledger account and its movement. The date is stored as yyyy-MM-dd text through
 * SimpleDateFormat on both set and get. getIdCorrente uses that text directly. getContasCorrentes
 * converts it through Util.parseSqlToBrDate.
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

public class InscricaoRPNaoProcessado_ extends ContaCorrente implements HistoricoEmpenho {

    public InscricaoRPNaoProcessado_() {
        
    }
    
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Text in yyyy-MM-dd form; any time of day in the Date passed to the setter is dropped.
     */
    private String DataInscricao;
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

    /**
     * Returns midnight of the stored day in the default time zone; unparseable text surfaces as
     * RuntimeException.
     */
    public Date getDataInscricao() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(DataInscricao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDataInscricao(Date DataInscricao) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataInscricao = sdf.format(DataInscricao);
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
        return new String[]{this.EntidadeOrcamentaria.toString(), this.NumeroEmpenho.toString(), Util.parseSqlToBrDate(DataInscricao)};
    }

    @Override
    public String getIdCorrente() {
        // Key order is account, date text, entity id and commitment id, e.g. "621100000" +
        // "2015-03-10" + entity id + commitment id, with no separators.
        return this.ContaContabil + this.DataInscricao + this.EntidadeOrcamentaria.getId() + this.NumeroEmpenho.getId();
    }
    
    @Override
    public int getOrdemExportacao() {
        return 15;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.EntidadeOrcamentaria.getOrgao();
    }


}
