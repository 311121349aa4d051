/*
 * Holds one current-account entry for a granted agreement. The entry is built from an entity
 * number, a creditor identification, an agreement number, a grant date and optional
 * resource-source and application codes, plus the ledger account and its movement. As a
 * ContaCorrente it supplies an ordered value array, a concatenated key and a fixed export order of
 * 22. The grant date is kept as yyyy-MM-dd text and converted to and from Date only at its
 * accessors. The supplier interface methods read from the Credor identification.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ConvenioInicial;
import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.NumeroConvenio_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConcessaoConvenios_ extends ContaCorrente implements CredorFornecedorDevedor, ConvenioInicial {
	
	private int Entidade;
	private Identificacao_ Credor = new Identificacao_();
	private syriria.ppl.xml.NumeroConvenio_ NumeroConvenio = new syriria.ppl.xml.NumeroConvenio_();
	private String FonteRecursos;
	private String CodigoAplicacao;
	/**
	 * Kept as yyyy-MM-dd text rather than a Date. getDataConcessao and setDataConcessao convert at
	 * the boundary, while getContasCorrentes and getIdCorrente use this text directly.
	 */
	private String DataConcessao;
	
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
	public int getEntidade() {
		return Entidade;
	}
	public void setEntidade(int Entidade) {
		this.Entidade = Entidade;
	}
	public Identificacao_ getCredor() {
		return Credor;
	}
	public void setCredor(Identificacao_ Credor) {
		this.Credor = Credor;
	}
	public syriria.ppl.xml.NumeroConvenio_ getNumeroConvenio() {
		return NumeroConvenio;
	}
	public void setNumeroConvenio(syriria.ppl.xml.NumeroConvenio_ NumeroConvenio) {
		this.NumeroConvenio = NumeroConvenio;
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
	/**
	 * Parses the stored text into midnight of that day in the default time zone. A value that does
	 * not fit yyyy-MM-dd is rethrown as an unchecked RuntimeException wrapping the ParseException,
	 * so callers need no throws clause.
	 */
	public Date getDataConcessao() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(DataConcessao);
		} catch (ParseException ex) {
			throw new RuntimeException(ex);
		}	
		return d;
	}
	/**
	 * Formatting with yyyy-MM-dd drops the time of day, so a Date set here and read back comes
	 * back at midnight of the same calendar day.
	 */
	public void setDataConcessao(Date DataConcessao) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.DataConcessao = sdf.format(DataConcessao);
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
		// Six values in fixed order: entity, creditor text, agreement text, the stored date run
		// through Util.parseSqlToBrDate, source and application code. The last two stay null when
		// never set.
		return new String[]{ Entidade+"", Credor.toString(), NumeroConvenio.toString(), Util.parseSqlToBrDate(DataConcessao),  FonteRecursos==null?null:FonteRecursos, CodigoAplicacao==null?null:CodigoAplicacao};
	}

	@Override
	public String getIdCorrente() {
		// Joins the parts with no separator, so a null FonteRecursos or CodigoAplicacao adds the
		// text null. For example, account 111 and creditor id C9 start the key as 111C9, followed
		// by the stored date text.
		return ContaContabil+Credor.getId()+DataConcessao+Entidade+NumeroConvenio.getId() + FonteRecursos + CodigoAplicacao;  
	}

        @Override
        public int getOrdemExportacao() {
            return 22;
        }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }
	
	/*getIdFornecedor -> CredorFornedorDevedor na interface*/

    @Override
    public int getIdTipoFornecedor() {
        // Both supplier methods read the current Credor object, so replacing it through setCredor
        // changes what they report.
        return Credor.getTipoFornecedor();
    }

    @Override
    public String getIdFornedor() {
        return Credor.getIdSemTipo();
    }

}
