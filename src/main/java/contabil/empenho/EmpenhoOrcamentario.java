/*
 * Lists the budgetary commitments ('EMO') of the current organ, exercise and competence month,
 * with subqueries adding cancelled, balance, liquidated and sub-committed amounts, and colours
 * each row by that state. The constructor hides the delete and edit labels by login, attaches
 * EmpenhoOrcamentarioMnu, installs the colouring and fills the grid. Insert opens either a
 * commitment panel or a pre-commitment panel, depending on Global.preempenho. Edit opens the
 * commitment panel read-only when the month is closed or the record is liquidated, sub-committed
 * or cancelled. Each panel's callback restores grid and menu and refreshes. Selecting a row stores
 * its key for getEmpenho, and deletion is always refused.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EmpenhoOrcamentario extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	/**
	 * Holds the ID_REGEMPENHO of the last selected row, set by aoMudarSelecao; it stays 0 until a
	 * row is selected.
	 */
	private int id_empenho;
	private double vl_anterior = 0;
	private String id_ficha_anterior;
	private String data_anterior;

	public EmpenhoOrcamentario(Acesso acesso, Callback callback, FrmPrincipal principal) {

		super(acesso, "Empenho Orçamentário");

		this.acesso = acesso;
		this.callback = callback;

		System.out.println(Global.Usuario.login);
		JPanel mnu;

		// The delete label stays visible only for the three listed logins.
		if(!(Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("ADMIN") || Global.Usuario.login.equals("EDDYDATA"))) {
			super.lblExcluir.setVisible(false);
		}

		// The edit label is hidden only when Global.alterarEmpenho is true and the login is
		// neither of the two listed.
		if(!(Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("EDDYDATA")) && Global.alterarEmpenho) {
			super.lblAlterar.setVisible(false);
		}

		// The menu receives this screen and the caller's callback.
		mnu = new EmpenhoOrcamentarioMnu(acesso, this, principal, callback){};
		super.addSubmenu(mnu);
		mnu.setVisible(true);
		// Colouring is installed before the first preencherGrid, so the first fill is already
		// coloured.
		instalarFiltroGrid();

		super.setExibirItensParcialmente(true);

		preencherGrid();
	}

	public int getEmpenho() {
		return id_empenho;
	}

	public void setEmpenho(int id_empenho) {
		this.id_empenho = id_empenho;
	}

	// Destaca as linhas: com anulação em vermelho, liquidadas em azul, sub-empenhadas em verde
	private void instalarFiltroGrid() {
		setCalcularGrid(new CalcularGrid() {
			// Colour priority per row: red when column 8 (Anulação) is non-zero, else blue when
			// VL_LIQUIDADO is non-zero, else green when VL_SUB is non-zero, else unchanged; a row
			// with both a cancellation and a liquidation turns red.
			public void calcular(EddyTableModel eddyModel, List chaves) {
				try {
					EddyConnection c = acesso.novaTransacao();
					try {
						for( int i = 0; i < eddyModel.getRowCount(); i++ ) {
							if( Util.parseBrStrToDouble(eddyModel.getValueAt(i, 8).toString()) != 0 ) {
								eddyModel.getRow(i).setRowForeground(Color.RED);
								eddyModel.fireTableRowsUpdated(i, i);
							} else if( Util.extrairDouble(super.getExtraSqlData(i, "VL_LIQUIDADO")) != 0 ) {
								eddyModel.getRow(i).setRowForeground(Color.BLUE);
								eddyModel.fireTableRowsUpdated(i, i);
							} else if( Util.extrairDouble(super.getExtraSqlData(i, "VL_SUB")) != 0 ) {
								eddyModel.getRow(i).setRowForeground(new Color(0, 170, 0));
								eddyModel.fireTableRowsUpdated(i, i);
							}
						}
					} finally {
						// Closed in finally even when colouring a row throws.
						c.close();
					}
				} catch(Exception ex) {
					Util.erro("Falha ao calcular grid.", ex);
				}
			}
		});
	}

	@Override
	protected String condicoesSqlGrid() {
		// Only original commitments are listed; cancellations and sub-commitments are other
		// TIPO_DESPESA values.
		return "E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM E.DATA) = " + Global.Competencia.mes;
	}

	@Override
	protected void antesRemover(String[] chave) {
	}

	@Override
	protected void aposRemover(String[] chave) {
	}

	private boolean mesEncerrado() {
		try {
			EddyConnection c = acesso.novaTransacao();
			try {
				// The check uses its own transaction, closed in finally; if it fails, an error is
				// shown and false is returned, so the action goes ahead.
				if ( !Funcao.mesEncerradoContabil(c, Global.Orgao.id, Global.exercicio, Global.Competencia.mes) ) {
					return false;
				}
				JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
				return true;
			} finally {
				c.close();
			}
		} catch(Exception ex) {
			Util.erro("Falha ao verificar encerramento mensal.", ex);
			return false;
		}
	}

	@Override
	protected void aoMudarSelecao(String[] chave) {
		// A null selection keeps the previously stored id.
		if(chave != null) {
			setEmpenho(Integer.parseInt(chave[0]));
		}
	}

	void exibirPanelPreempenho(PreempenhoCad cad) {
		if( mesEncerrado() ) {
			// A closed month makes the pre-commitment panel read-only with no message, instead of
			// blocking it.
			cad.setSomenteLeitura(null);
		}

		final PreempenhoCad cadCallback = cad;
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cadCallback);
				atualizarGrid();
				exibirMenuEsquerdo(true);
				exibirGrid(true);
			}
		});
		exibirMenuEsquerdo(false);
		exibirGrid(false, false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected void inserir() {
		if( mesEncerrado() ) {
			return;
		}

		// Global.preempenho chooses between the direct commitment panel and the pre-commitment
		// panel.
		if( !Global.preempenho ) {
			// A null key opens a new commitment; false means not read-only.
			final EmpenhoOrcamentarioCad cad = new EmpenhoOrcamentarioCad(acesso, null, false);
			cad.setCallback(new Callback() {
				@Override
				public void acao() {
					remove(cad);
					exibirGrid(true);
					exibirMenuPadrao(true);
					atualizarGrid();
				}
			});

			// The panel gets the menu container before the standard menu is hidden.
			cad.setMenuContainer(getMenu());
			exibirMenuPadrao(false);
			exibirGrid(false, false);
			add(cad);
			cad.setVisible(true);
			cad.requestFocus();
		} else {
			PreempenhoCad cad = new PreempenhoCad(acesso);
			exibirPanelPreempenho(cad);
		}
	}

	@Override
	protected void alterar() {
		// Unlike insert, a closed month does not stop editing; the panel opens read-only.
		boolean mesEnc = false;
		if( mesEncerrado() ) {
			Util.mensagemAlerta("Mês Encerrado. Abertura em modo leitura.");
			mesEnc = true;
		}

		String[] chave = getChaveSelecao();
		if ( chave == null ) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}

		final EmpenhoOrcamentarioCad cad = new EmpenhoOrcamentarioCad(acesso, chave, mesEnc);
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true);
				exibirMenuPadrao(true);
				atualizarGrid();
			}
		});

		cad.setMenuContainer(getMenu());
		// Only the first matching state sets the read-only message; a record both liquidated and
		// cancelled shows the liquidated message.
		if ( Funcao.getSaldoLiquidado(acesso, Integer.parseInt(chave[0])) != 0 ) {
			cad.setSomenteLeitura("O empenho selecionado está liquidado.");
		} else if ( Funcao.isSubEmpenhado(acesso, Integer.parseInt(chave[0])) ) {
			cad.setSomenteLeitura("O empenho selecionado está sub-empenhado.");
		} else if ( Funcao.getVlAnulado(acesso, Integer.parseInt(chave[0])) != 0 ) {
			cad.setSomenteLeitura("O empenho selecionado possui anulação.");
		}

		exibirMenuPadrao(false);
		exibirGrid(false, false);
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
		return new String[] { "Data", "Empenho", "OF", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Anulação", "Saldo", "Id." };
	}

	@Override
	protected String getGridSql() {
		// Sums the 'EOA' rows of the same empenho, number, organ and exercise, using 0.00 when
		// none exist; cancellations are negative, so a value of 1000 with -200 cancelled gives
		// SALDO 800.
		String sql_anulacao =
				"(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A where A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = E.NUMERO and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO and A.TIPO_DESPESA = 'EOA')";

		// Gives null, not zero, when the commitment has no liquidation.
		String sql_liquidacao =
				"(select sum(L.VALOR) from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO)";

		// Sub-commitments are matched by empenho, organ and exercise only, not by number.
		String sql_subempenho =
				"(select sum(E_.VALOR) from CONTABIL_EMPENHO E_ where E_.ID_EMPENHO = E.ID_EMPENHO and E_.ID_ORGAO = E.ID_ORGAO and E_.ID_EXERCICIO = E.ID_EXERCICIO and E_.TIPO_DESPESA = 'SEO')";

		// The first eleven selected columns match getGridColunas; VL_LIQUIDADO and VL_SUB follow
		// them and are read by name in the colouring.
		return
			"SELECT E.DATA, E.ID_EMPENHO, E.ID_COMPRA, E.ID_FICHA, D.ID_DESPESA, FD.ID_APLICACAO, F.NOME, E.VALOR, " +
			sql_anulacao + ", E.VALOR + " + sql_anulacao + " AS SALDO, E.ID_REGEMPENHO, " + sql_liquidacao + " as VL_LIQUIDADO, " +
			sql_subempenho + " as VL_SUB FROM CONTABIL_EMPENHO E\n" +
				"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
				"LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO";
	}

	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] { 120, 100, 95, 95, 105, 100, 350, 150, 150, 150, 95 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		// Anulação and Saldo have no filter entry, so these nine names are shifted relative to the
		// grid columns after "Valor".
		return new String[] { "Data", "Empenho", "OF", "Ficha", "Despesa", "Recurso", "Razão Social", "Valor", "Id." };
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[] { "E.DATA", "E.ID_EMPENHO", "E.ID_COMPRA", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] { Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC, Types.INTEGER };
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		// The default order is newest date first, then highest empenho.
		return new String[] { "E.DATA DESC, E.ID_EMPENHO DESC", "E.ID_EMPENHO", "E.ID_COMPRA", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_REGEMPENHO" };
	}

	@Override
	protected String[] getChavePrimaria() {
		return new String[] { "ID_REGEMPENHO" };
	}

	private boolean possuiLiquidacao(String[] chave) {
		// Each helper shows a warning when its state is present and returns that state as a flag.
		boolean liquidado = Funcao.possuiLiquidacao(acesso.getEddyConexao(), Integer.parseInt(chave[0]));
		if ( liquidado ) {
			JOptionPane.showMessageDialog(this, "Este empenho está liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		return liquidado;
	}

	private boolean possuiAnulacao(String[] chave) {
		boolean anulado = Funcao.possuiAnulacaoDespesa(acesso.getEddyConexao(), Integer.parseInt(chave[0]), "EMO");
		if (anulado) {
			JOptionPane.showMessageDialog(this, "Este empenho possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		return anulado;
	}

	private boolean possuiSubempenho(String[] chave) {
		boolean subempenhado = Funcao.possuiSubempenho(acesso.getEddyConexao(), Integer.parseInt(chave[0]), "EMO");
		if (subempenhado) {
			JOptionPane.showMessageDialog(this, "Este empenho possui sub-empenho(s)!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		return subempenhado;
	}

	private boolean possuiTransfRecurso(String[] chave) {
		// Counts the resource-transfer items that reference this commitment, quoting the key as
		// text.
		String sql = "select count(1) from CONTABIL_TRANSF_RECURSO_ITEM where ID_REGEMPENHO = '" + chave[0] + "'";
		if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
			Util.mensagemAlerta("Há itens cadastrados em Transferência de Recurso, remova-os antes!");
			return true;
		}
		return false;
	}

	@Override
	protected boolean remover(String[] chave) {
		// Commitments are cancelled through the cancellation screen, never deleted; false tells
		// the base class nothing was removed.
		Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
		return false;
	}

	@Override
	protected void aoFechar() {
		// The caller's callback is optional.
		if( callback != null ) {
			callback.acao();
		}
	}
}
