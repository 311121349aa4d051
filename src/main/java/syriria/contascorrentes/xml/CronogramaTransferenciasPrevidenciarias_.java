/*
 * Holds one current-account entry for a monthly schedule of pension transfers between a granting
 * and a receiving organ. It adds a contribution code and a competence year to the source and
 * application codes, and keeps the month as an int. Both the value array and the key use the
 * fields as stored, with no code normalization. getCodTribunalOrgao reports the entity, and the
 * export order is fixed at 34.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

public class CronogramaTransferenciasPrevidenciarias_ extends ContaCorrente implements CodigoAplicacao {
	private int Entidade;
	private int OrgaoConcessor;
	private int OrgaoRecebedor;
	private String FonteRecursos;
	private String CodigoAplicacao;
	private String CodigoContribuicao;
	private int ExercicioCompetencia;
	/**
	 * An int here, so unlike the other schedules no parsing is involved and no
	 * NumberFormatException can arise from it.
	 */
	private int Mes;
        
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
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
	public String getCodigoContribuicao() {
		return CodigoContribuicao;
	}
	public void setCodigoContribuicao(String CodigoContribuicao) {
		this.CodigoContribuicao = CodigoContribuicao;
	}
	public int getExercicioCompetencia() {
		return ExercicioCompetencia;
	}
	public void setExercicioCompetencia(int ExercicioCompetencia) {
		this.ExercicioCompetencia = ExercicioCompetencia;
	}
	public int getMes() {
		return Mes;
	}
	public void setMes(int Mes) {
		this.Mes = Mes;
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
		// FonteRecursos+"" turns null into the text null, while CodigoAplicacao and
		// CodigoContribuicao are placed as-is and may be null.
		return new String[]{Entidade+"", OrgaoConcessor+"", OrgaoRecebedor+"", FonteRecursos+"",CodigoAplicacao, CodigoContribuicao, ExercicioCompetencia+"", Mes+""};
	}
	@Override
	public String getIdCorrente() { 
            // A raw concatenation in alphabetical field order. Numbers print without padding, so
            // Mes 3, OrgaoConcessor 10 and OrgaoRecebedor 4 end the key as 3104.
            return CodigoAplicacao+CodigoContribuicao+ContaContabil+Entidade+ExercicioCompetencia+FonteRecursos+Mes+OrgaoConcessor+OrgaoRecebedor; 
	}
        @Override
        public int getOrdemExportacao() {
            return 34;
        }
        @Override
        public int getCodTribunalOrgao() {
            return getEntidade();
        }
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
}
