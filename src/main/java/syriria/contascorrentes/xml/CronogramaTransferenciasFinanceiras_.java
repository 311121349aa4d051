/*
 * Holds one current-account entry for a monthly schedule of financial transfers between a granting
 * and a receiving organ. It carries entity, resource source, application code and a text month,
 * plus the ledger account and its movement. getContasCorrentes emits the fields as stored, while
 * getIdCorrente normalizes the application code and the month before joining them. The export
 * order is fixed at 33.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

public class CronogramaTransferenciasFinanceiras_ extends ContaCorrente implements CodigoAplicacao {
	private int Entidade;
	private int OrgaoConcessor;
	private int OrgaoRecebedor;
	private String FonteRecursos;
	private String CodigoAplicacao;
	private String Mes;
	
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
	public int getEntidade() {
		return Entidade;
	}
	public void setEntidade(int Entidade) {
		this.Entidade = Entidade;
	}
	public int getOrgaoConcessor() {
		return OrgaoConcessor;
	}
	public void setOrgaoConcessor(int OrgaoConcessor) {
		this.OrgaoConcessor = OrgaoConcessor;
	}
	public int getOrgaoRecebedor() {
		return OrgaoRecebedor;
	}
	public void setOrgaoRecebedor(int OrgaoRecebedor) {
		this.OrgaoRecebedor = OrgaoRecebedor;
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
	public int getMes() {
		return new Integer(Mes);
	}
	public void setMes(int Mes) {
			this.Mes = Mes+"";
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
		// Emits the month text as stored, so 07 stays 07 here while getIdCorrente turns it into 7.
		return new String[]{ Entidade+"", OrgaoConcessor+"", OrgaoRecebedor+"", FonteRecursos, CodigoAplicacao, Mes+""};
	}
	@Override
	public String getIdCorrente() {
		// Normalizes as the disbursement schedule does, with the first three characters plus the
		// integer value of the rest, so 1100005 yields 1105. Here, though, a null code contributes
		// an empty string instead of null.
		String codAplicacao = CodigoAplicacao!=null?((CodigoAplicacao.substring(0, 3))+(new Integer(CodigoAplicacao.substring(3)))):"";
		// The parts are joined in alphabetical order of their field names with no separators; an
		// unset or non-numeric Mes throws NumberFormatException.
		return codAplicacao+ContaContabil+Entidade+FonteRecursos+(new Integer(Mes))+OrgaoConcessor+OrgaoRecebedor; 
	}
	
        @Override
        public int getOrdemExportacao() {
            return 33;
        }
        @Override
        public int getCodTribunalOrgao() {
            return Entidade;
        }
}
