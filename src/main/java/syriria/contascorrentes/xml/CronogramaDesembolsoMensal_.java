/*
 * Holds one current-account entry for a monthly disbursement schedule. It is keyed by entity,
 * expense group, resource source, application code and month, plus the ledger account and its
 * movement. The month is kept as text and parsed with new Integer wherever a number is needed.
 * getIdCorrente also normalizes the application code before building the key. The export order is
 * fixed at 12.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

public class CronogramaDesembolsoMensal_ extends ContaCorrente implements CodigoAplicacao {
	
	private int Entidade;
	private String GrupoDespesa;
	private String FonteRecursos;
	private String CodigoAplicacao;
	/**
	 * Month as text: getMes parses it, so a non-numeric or unset value throws
	 * NumberFormatException, and setMes writes digits without leading zeros.
	 */
	private String Mes;
	
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
	public int getEntidade() {
		return Entidade;
	}
	public void setEntidade(int Entidade) {
		this.Entidade = Entidade;
	}
	public String getGrupoDespesa() {
		return GrupoDespesa;
	}
	public void setGrupoDespesa(String GrupoDespesa) {
		this.GrupoDespesa = GrupoDespesa;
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
		// Re-parses and re-prints the month, so stored text such as 07 appears as 7.
		return new String[]{ Entidade+"", GrupoDespesa, FonteRecursos, CodigoAplicacao, new Integer(Mes)+""};
	}
	@Override
	public String getIdCorrente() {
            // Keeps the first three characters and parses the rest as an integer, which strips
            // leading zeros: 1100005 becomes 110 plus 5, giving 1105. Fewer than three characters
            // throws StringIndexOutOfBoundsException, and exactly three leaves an empty tail that
            // throws NumberFormatException. A null code stays null and enters the key as the text
            // null.
            String codAplicacao = CodigoAplicacao==null?null:(CodigoAplicacao.substring(0, 3)+(new Integer(CodigoAplicacao.substring(3))));
            
		return codAplicacao+ContaContabil+Entidade+FonteRecursos+GrupoDespesa+new Integer(Mes); 
	}
        @Override
        public int getOrdemExportacao() {
            return 12;
        }
        @Override
        public int getCodTribunalOrgao() {
            return Entidade;
        }
}
