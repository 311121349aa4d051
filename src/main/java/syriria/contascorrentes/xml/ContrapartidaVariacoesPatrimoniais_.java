/*
 * Holds one current-account entry for a counterpart of patrimonial variations. It is keyed by
 * entity, counterpart code, entry-type code and entry date, plus the ledger account and its
 * movement. getContasCorrentes and getIdCorrente read the fields through the class's own getters,
 * so the date goes through getDataLancamento's parsing in both. The date is stored as yyyy-MM-dd
 * text and converted at its accessors, and getCodTribunalOrgao reports the entity number.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContrapartidaVariacoesPatrimoniais_ extends ContaCorrente {
	private int Entidade;
	private String ContrapartidaVP;
	private String CodigoTipoLancamento;
	/**
	 * Kept as yyyy-MM-dd text; only getDataLancamento and setDataLancamento convert it.
	 */
	private String DataLancamento;
	
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
	public int getEntidade() {
		return Entidade;
	}
	public void setEntidade(int Entidade) {
		this.Entidade = Entidade;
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
	
	@Override
	protected String[] getContasCorrentes() {
		// Passes the parsed Date, not the stored text, to Util.parseSqlToBrDate, so an unparseable
		// stored value throws here as a RuntimeException.
		return new String[]{ getCodTribunalOrgao()+"", getContrapartidaVP(), getCodigoTipoLançamento(), Util.parseSqlToBrDate(getDataLancamento())}; 
	}
	@Override
	public String getIdCorrente() {
		// The date part is the Date.toString() text of the parsed value, not the stored yyyy-MM-dd
		// text, so the key depends on the default time zone.
		return ContaContabil+getCodTribunalOrgao()+getContrapartidaVP()+getCodigoTipoLançamento()+getDataLancamento(); 
	}
    @Override
    public int getOrdemExportacao() {
            return 36;
    }
    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }
    /**
     * Returns midnight of the stored day in the default time zone; a ParseException is rethrown
     * unchecked.
     */
    public Date getDataLancamento() {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return d.parse(DataLancamento);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Formatting keeps only year, month and day, so any time of day in the argument is lost.
     */
    public void setDataLancamento(Date Datalancamento) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        this.DataLancamento = s.format(Datalancamento);
    }
    public String getCodigoTipoLançamento() {
        return CodigoTipoLancamento;
    }
    /**
     * Writes the CodigoTipoLancamento field, although this accessor pair is spelled with ç and the
     * field is not.
     */
    public void setCodigoTipoLançamento(String CodigoTipoLançamento) {
        this.CodigoTipoLancamento = CodigoTipoLançamento;
    }
    public String getContrapartidaVP() {
        return ContrapartidaVP;
    }
    public void setContrapartidaVP(String ContrapartidaVP) {
        this.ContrapartidaVP = ContrapartidaVP;
    }

}
