/*
 * Lists the cancellations of commitments and sub-commitments ('EOA' and 'SOA' rows of
 * CONTABIL_EMPENHO) for the current organ, exercise and competence month. The list is a search
 * grid whose query, filters, ordering and key come from the overridden getters. Insert and edit
 * are refused while the month is closed. Otherwise they hide the grid and show an
 * EmpenhoOrcamentarioAnulaCad panel, whose callback removes the panel, shows the grid again and
 * refills it. Deletion is always refused, and closing the screen runs the caller's callback.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JOptionPane;

public class EmpenhoOrcamentariaAnula extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	private EmpenhoOrcamentarioAnulaMnu menu;
	/**
	 * Both flags are computed once, when the instance is built, by exact comparison with the
	 * logged-in user's login.
	 */
	private boolean supervisor = Global.Usuario.login.equals("SUPERVISOR");
	private boolean administrador = Global.Usuario.login.equals("ADMIN");

	public EmpenhoOrcamentariaAnula(Acesso acesso, Callback callback, FrmPrincipal principal) {

		super(acesso, "Anulação de Empenho\\Sub-empenho Orçamentário");

		this.acesso = acesso;
		this.callback = callback;

		setExibirItensParcialmente(true);

		// The submenu's callback refills the grid, so actions taken from the submenu show up in
		// the list.
		menu = new EmpenhoOrcamentarioAnulaMnu(acesso, new Callback() {
			@Override
			public void acao() {
				preencherGrid();
			}
		}, principal);

		super.addSubmenu(menu);

		// The first fill runs only after the submenu is attached.
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		// Restricts the grid to cancellations of the logged organ and exercise, dated in the
		// competence month; with competence month 3, only rows dated in March are listed.
		return	"(A.TIPO_DESPESA = 'EOA' OR A.TIPO_DESPESA = 'SOA') AND " +
				"A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND " +
				"A.ID_EXERCICIO = " + Global.exercicio + " AND " +
				"EXTRACT(MONTH FROM A.DATA) = " + Global.Competencia.mes;
	}

	double vl_anterior = 0;
	String id_ficha_anterior, data_anterior;
	private boolean subempenho;
	private int id_regempenho;
	private int id_reganula;

	private boolean isSubempenho(String id_regempenho) {

		String sql =
				"SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO\n" +
				"WHERE ID_REGEMPENHO = " + id_regempenho;

		// Reads the type from the first result row; returns true only for 'SOA', and false for
		// 'EOA' or any other type.
		return Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]).equals("SOA");
	}

	@Override
	protected void antesRemover(String[] chave) {
	}

	@Override
	protected void aposRemover(String[] chave) {
	}

	private boolean mesEncerrado() {
		if ( Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes) ) {
			JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return true;
		}

		return false;
	}

	@Override
	protected void inserir() {
		if( mesEncerrado() ) {
			return;
		}

		final EmpenhoOrcamentariaAnula self = this;

		// A null key opens the panel for a new cancellation.
		final EmpenhoOrcamentarioAnulaCad cad = new EmpenhoOrcamentarioAnulaCad(acesso, null, id_reganula);

		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true);
				preencherGrid();
			}
		});

		// The grid is hidden before the panel is added, so the panel takes its place until the
		// callback restores it.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected void alterar() {
		if( mesEncerrado() ) {
			return;
		}

		// getChaveSelecao returns null when no grid row is selected.
		String[] chave = getChaveSelecao();
		if ( chave == null ) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}

		final EmpenhoOrcamentariaAnula self = this;

		// Passing the selected key makes the panel load that cancellation.
		final EmpenhoOrcamentarioAnulaCad cad = new EmpenhoOrcamentarioAnulaCad(acesso, chave, id_reganula);

		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true);
				preencherGrid();
			}
		});

		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_EMPENHO";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Data", "Empenho", "Nº ", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Id." };
	}

	@Override
	protected String getGridSql() {
		// A is the cancellation row, and E is the original commitment or sub-commitment
		// ('EMO'/'SEO') with the same empenho, organ, exercise and number, which supplies ficha,
		// supplier and expense; A.VALOR is negated for display, so a stored -150.00 shows as
		// 150.00.
		return "SELECT A.DATA, A.ID_EMPENHO, E.NUMERO, E.ID_FICHA, D.NOME, FD.ID_APLICACAO, F.NOME, (A.VALOR * -1) AS VALOR, A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A\n" +
				"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.NUMERO = A.NUMERO AND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO')\n" +
				"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
				"LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
	}

	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] { 120, 100, 60, 70, 100, 100, 350, 150, 80 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		return new String[] { "Data", "Empenho", "Nº ", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Id." };
	}

	@Override
	protected String[] getFiltrarCampos() {
		// Positions match getFiltrarNomes; "Despesa" filters D.ID_DESPESA and "Recurso"
		// FD.ID_RECURSO, although the grid shows D.NOME and FD.ID_APLICACAO.
		return new String[] { "A.DATA", "A.ID_EMPENHO", "A.NUMERO", "A.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] { Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.INTEGER };
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		// The first entry sorts by date descending and then by commitment; each entry matches
		// the filter name at the same position.
		return new String[] { "A.DATA desc, A.ID_EMPENHO", "A.ID_EMPENHO", "A.NUMERO", "A.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" };
	}

	@Override
	protected String[] getChavePrimaria() {
		// ID_REGEMPENHO is the last grid column, so a selection key is a one-element array holding
		// it.
		return new String[] { "ID_REGEMPENHO" };
	}

	private boolean fichaComSaldo(int id_ficha, int id_empenho, String data, double vl) {
		double[] orcada =
			Funcao.getOrcadaDespesaContabilReservaAnual(
				acesso,
				Global.Orgao.id,
				Global.exercicio,
				id_ficha,
				id_empenho,
				Util.parseSqlDate(data, Global.gAcesso.getSgbd())
			);

		// Available balance is orcada[0] minus orcada[1]; with {1000, 700} a value of 300 passes
		// and 300.01 fails.
		double vl_disponivel = orcada[0] - orcada[1];

		return vl_disponivel - vl >= 0;
	}

	private boolean fichaComSaldoFuturo(int id_ficha, double vl) {
		// Same test as fichaComSaldo, but evaluated with Integer.MAX_VALUE as the commitment and
		// 31/12 of the exercise as the date.
		double[] orcada =
			Funcao.getOrcadaDespesaContabilReservaAnual(
				acesso,
				Global.Orgao.id,
				Global.exercicio,
				id_ficha,
				Integer.MAX_VALUE,
				Util.parseSqlDate("31/12/" + Global.exercicio, Global.gAcesso.getSgbd())
			);

		double vl_disponivel = orcada[0] - orcada[1];

		return vl_disponivel - vl >= 0;
	}

	@Override
	protected boolean remover(String[] chave) {
		Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
		// Returning false tells the base class nothing was removed.
		return false;
	}

	@Override
	protected void aoFechar() {
		if( callback != null ) {
			callback.acao();
		}
	}

	// PEGA ID DA PRELIQUIDAÇÃO VINCULADA A LIQUIDACAO
	public int getIdPreLiquidacao(String[] chave) {
		// Stays 0 when no row matches or the query fails; only the first row is read.
		int idPreLiqVincLiq = 0;

		String sqlIdPreliquidacao =
				"SELECT ID_PRELIQUIDACAO FROM CONTABIL_EMPENHO \n" +
				"WHERE ID_LIQUIDACAO = " + chave[0];

		try {
			ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlIdPreliquidacao);

			if (rs.next()) {
				idPreLiqVincLiq = rs.getInt(1);
			}

			rs.close();

		} catch (Exception e) {
			// The failure is only printed, and the caller receives 0.
			System.out.println("ERRO -- funcao.getIdPreLiquidacao().LIQUIDACAO_ANULA -- sqlIdPreliquidacao --> " + e);
		}

		return idPreLiqVincLiq;
	}
}
