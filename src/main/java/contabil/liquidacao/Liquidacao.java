/*
 * Lists budget liquidations in a searchable grid by filling the hooks of ModeloAbstratoBusca:
 * table, SELECT, column titles and widths, filter and sort fields, key column and WHERE
 * conditions. Rows are limited to the active organ and to EMO or SEO commitments, and are coloured
 * green when the liquidation has a payment and red when it has an annulment. inserir and alterar
 * hide the grid and default menu, show a LiquidacaoCad form in the same container, and restore
 * everything through a callback when the form finishes. Both refuse to run while the accounting
 * month is closed, and removal is always refused.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Liquidacao extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;

	/**
	 * =====================================================================
	 * Construtor de Classe
	 * =====================================================================
	 */
	public Liquidacao(Acesso acesso, Callback callback, FrmPrincipal principal) {

		// The call to setExibirItensParcialmente must happen before addSubmenu, as the existing
		// comment says. The submenu callback returns the selected row's ID_LIQUIDACAO parsed as an
		// int, or -1 when nothing is selected.
		super(acesso, "LIQUIDAÇÕES ORÇAMENTÁRIAS");

		this.acesso = acesso;
		this.callback = callback;

		// Para habilitar o submenu, é preciso criar o atributo.
		super.setExibirItensParcialmente(true);
		// Adcionando o submenu ao componente menu.
		super.addSubmenu(new LiquidacaoMnu(acesso, 1, new LiquidacaoMnu.Callback() {
			public int acao() {
				String[] c = getChaveSelecao();
				if (c != null) {
					return Integer.parseInt(c[0]);
				}
				return -1;
			}
		}, principal));
		new LiquidacaoMnu(true);

		// The display filter and row colouring are installed before preencherGrid performs the
		// first load.
		instalarFiltro();
		preencherGrid();
	}

	/*
	 * ============================================================================
	 * Método que verifica se o mês foi encerrado
	 * ============================================================================
	 */
	private boolean mesEncerrado() {
		if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)){
			JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return true;
		}

		return false;
	}
	private void instalarFiltro() {

		// INSTALANDO UM FILTRO.
		super.addExternalFilter(0, new EddyTableModel.ExternalFilter() {
			public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
				// Column 1 (Emp.) is zero-padded to four digits, so 25 becomes "0025". Column 2
				// (Num) shows "-" for 0 and is otherwise padded to three digits, so 7 becomes
				// "007". All other columns pass through unchanged.
				switch (col) {
					case 1:
						return Util.formatar("0000", Util.extrairInteiro(val));

					case 2:
						if(Util.extrairStr(val).equals("0")){
							return "-";
						}

						return Util.formatar("000", Util.extrairInteiro(val));

					default:
						return val;
				}
			}
		});

		super.setCalcularGrid(new CalcularGrid() {
			// Each row's key array comes from chaves at the same index, and element 0 is
			// ID_LIQUIDACAO. The payment check runs first, so a liquidation with both a payment
			// and an annulment is shown green. Each row costs up to two database checks.
			public void calcular(EddyTableModel eddyModel, List chaves) {
				for (int i = 0; i < eddyModel.getRowCount(); i++) {
					String[] c = (String[]) chaves.get(i);
					int id_liquidacao = Integer.parseInt(c[0]);

					if (Funcao.possuiPagamentoLiquidacao(acesso.getEddyConexao(), id_liquidacao)) {
						eddyModel.getRow(i).setRowForeground(new Color(0, 170, 0));
						eddyModel.fireTableRowsUpdated(i, i);
					} else if (Funcao.possuiAnulacaoLiquidacao(acesso.getEddyConexao(), id_liquidacao)) {
						eddyModel.getRow(i).setRowForeground(Color.RED);
						eddyModel.fireTableRowsUpdated(i, i);
					}
				}
			}
		});
	}

	/**
	 * There are three cases. If any filter other than Data is selected, results are limited to the
	 * current competence month. If Data is selected with an empty search box, the same month limit
	 * applies. If Data is selected with text, the month and exercise limits are dropped, so a date
	 * search can reach any period. Every case keeps only non-annulment rows (ANULACAO = 'N').
	 */
	protected String condicoesSqlGrid() {
		if (!txtFiltrar.getSelectedItem().toString().equals("Data")) {
			return "(E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes + " AND L.ANULACAO = 'N'";
		}
		if (txtBuscar.getText().trim().isEmpty()) {
			return "(E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes + " AND L.ANULACAO = 'N'";
		} else {
			return "(E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND L.ANULACAO = 'N'";
		}
	}

	protected void inserir() {

		if(mesEncerrado()){
			return;
		}

		// A null key opens the form for a new liquidation. The callback removes the form, shows
		// the grid and default menu again, and reloads the data.
		LiquidacaoCad cad = new LiquidacaoCad(acesso, null);
		cad.setCallback(new Callback() {
			public void acao() {
				Liquidacao.this.remove(cad);
				Liquidacao.this.exibirGrid(true, false);
				Liquidacao.this.exibirMenuPadrao(true);
				Liquidacao.this.atualizarGrid();
			}
		});
		cad.setMenuContainer(getMenu());
		this.exibirMenuPadrao(false);
		this.exibirGrid(false);
		this.add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	/**
	 * The sum joins payments through ID_REGEMPENHO, so any payment on the same commitment makes
	 * this return true, not only payments on the selected liquidation. Any non-zero total counts,
	 * including a negative one.
	 */
	private boolean isPago() {
		String[] chave = getChaveSelecao();

		String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
				+ "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
				+ "WHERE L.ID_LIQUIDACAO = " + chave[0];

		// pegar total de pagamentos.
		double valor = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
		return valor != 0;
	}

	protected void alterar() {
		if(mesEncerrado()){
			return;
		}
		String[] chave = getChaveSelecao();

		// With no row selected, only a warning is shown.
		if (chave == null) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			Liquidacao self = this;
			LiquidacaoCad cad = new LiquidacaoCad(acesso, chave);
			cad.setCallback(new Callback() {
				public void acao() {
					Liquidacao.this.remove(cad);
					Liquidacao.this.exibirGrid(true);
					Liquidacao.this.exibirMenuPadrao(true);
					Liquidacao.this.atualizarGrid();
				}
			});


			// A liquidation whose commitment has payments opens read-only, except for the two
			// privileged logins tested here.
			if (isPago() && !Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
				cad.setSomenteLeitura("Essa liquidação possui pagamento.");
			}


			cad.setMenuContainer(getMenu());
			this.exibirMenuPadrao(false);
			this.exibirGrid(false);
			this.add(cad);
			cad.setVisible(true);
			cad.requestFocus();
		}

	}

	protected String getTabela() {
		return "CONTABIL_LIQUIDACAO";
	}

	protected String[] getGridColunas() {
		return new String[]{"Data", "Emp.", "Num", "Despesa", "Fornecedor", "Valor", "Anulado", "Retenções", "Saldo", "Op.", "Id."};
	}

	protected String getGridSql() {

		// Adds up the annulment rows on the same commitment whose id falls after this liquidation
		// and up to the next non-annulment liquidation. When no later one exists, the coalesce
		// makes the upper bound always true. For example, with N rows 10 and 12 and S rows 11 and
		// 13, row 10 picks up 11 and row 12 picks up 13.
		String sql_anulacao =

		"(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_LIQUIDACAO A where A.ID_REGEMPENHO = L.ID_REGEMPENHO and A.ANULACAO = 'S' and A.ID_LIQUIDACAO > L.ID_LIQUIDACAO and A.ID_LIQUIDACAO <= coalesce((select min(LL.ID_LIQUIDACAO)" + " from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = L.ID_REGEMPENHO and LL.ID_LIQUIDACAO > L.ID_LIQUIDACAO and LL.ANULACAO = 'N'), A.ID_LIQUIDACAO))";

		String sql_retencao

				= "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R where R.ID_LIQUIDACAO = L.ID_LIQUIDACAO )";

		// The saldo is VALOR + annulments - retentions, floored at zero. For example, a value of
		// 1000 with annulments summing to -200 and retentions of 100 gives 700. The eleven
		// selected expressions line up by index with getGridColunas and getGridColunasTamanho, and
		// ID_LIQUIDACAO comes last.
		return "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, D.ID_DESPESA||' '||D.NOME, F.NOME, L.VALOR, " + sql_anulacao + " AS VALOR, " + sql_retencao

				+ " AS VL_RETENCAO, " + "case when L.VALOR + " + sql_anulacao

				+ " - " + sql_retencao + " < 0 then 0 else L.VALOR + " + sql_anulacao + " - " + sql_retencao + " end AS SALDO, L.OPERADOR, L.ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO L\n"

				+ "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"

				+ "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"

				+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

				+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO";

	}

	protected String[] getGridColunasExtras() {
		return null;
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{125, 80, 70, 100, 250, 120, 120, 140, 50, 50, 50};
	}

	protected String[] getFiltrarNomes() {
		// The nine filter names line up by index with getFiltrarCampos and getFiltrarTipo. For
		// example, Recurso filters FD.ID_APLICACAO as VARCHAR.
		return new String[]{"Data", "Empenho", "Numero", "Cod.Despesa", "Razão Social", "Valor", "Operador", "Id.", "Recurso",};
	}

	protected String[] getFiltrarCampos() {
		return new String[]{"L.DATA", "E.ID_EMPENHO", "E.NUMERO", "D.ID_DESPESA", "F.NOME", "L.VALOR", "L.OPERADOR", "L.ID_LIQUIDACAO", "FD.ID_APLICACAO", };
	}

	protected int[] getFiltrarTipo() {
		return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.INTEGER, Types.VARCHAR};
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		// There are nine sort fields, one for each name reused from getFiltrarNomes.
		return new String[]{"L.DATA DESC, E.ID_EMPENHO DESC, E.NUMERO DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "D.ID_DESPESA", "F.NOME", "L.VALOR", "L.OPERADOR", "L.ID_LIQUIDACAO", "FD.ID_APLICACAO", };
	}

	protected String[] getChavePrimaria() {
		return new String[]{"ID_LIQUIDACAO"};
	}

	// Método que verifica se exite pagamentos para a liquidação.
	private boolean isPago(String[] chave) {

		boolean saida = Funcao.possuiPagamentoLiquidacao(acesso.getEddyConexao(), Integer.parseInt(chave[0]));

		if (saida) {
			JOptionPane.showMessageDialog(this, "Essa liquidação possui pagamentos.", "Atenção", JOptionPane.WARNING_MESSAGE);

			return true;
		}

		return false;
	}

	// Método que verifica se exite anulação da liquidação.
	private boolean isAnulada(String[] chave) {

		boolean saida = Funcao.possuiAnulacaoLiquidacao(acesso.getEddyConexao(), Integer.parseInt(chave[0]));

		if (saida) {
			JOptionPane.showMessageDialog(this, "Essa liquidação possui anulação.", "Atenção", JOptionPane.WARNING_MESSAGE);

			return true;
		}

		return false;
	}

	/**
	 * Always refuses and returns false, because liquidations are meant to be annulled rather than
	 * deleted.
	 */
	protected boolean remover(String[] chave) {
		Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
		return false;
	}

	protected void aoFechar() {

		if (callback != null) {
			callback.acao();
		}

	}
	double vl_anterior = 0;
	String id_ficha_anterior;
	String data_anterior;
	
	
	int id_regempenho;
	boolean subempenho;
	
	/**
	 * When characters 4 and 5 of the code are "32", as in "33903201", the lookup matches on the
	 * first six characters ("339032") instead of the exact code, so the code must be at least 6
	 * characters long. Before 2013 the account comes from CONTABIL_PLANO_CONTA at level 6. From
	 * 2013 onward the inner and where parts are ignored, and MAX(ID_REGPLANO) is taken through the
	 * liquidation's commitment.
	 */
	private int getId_regplano(String id_subelemento, int id_liquidacao){
		String inner = "";
		String where = "";

		if(id_subelemento.substring(4, 6).equals("32")){
			inner = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n";
			where = "WHERE d.ID_EXERCICIO = " + Global.exercicio + " and P.NIVEL = 6 AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(id_subelemento.substring(0, 6));
		} else {
			inner = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n";
			where = "WHERE d.ID_EXERCICIO = " + Global.exercicio + " and P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
		}
		String sql;

		if(Global.exercicio < 2013){
			sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" + inner + where;
		} else {
			sql = "SELECT MAX(D.ID_REGPLANO) FROM CONTABIL_LIQUIDACAO L\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "WHERE l.ID_LIQUIDACAO = " + id_liquidacao;
		}
		try {
			ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
			int id_regplano;
			// The MAX query always returns one row, so -1 can only come from the pre-2013 query.
			// When the MAX is NULL, getInt returns 0.
			if(qry.next()){
				id_regplano = qry.getInt(1);
			} else {
				id_regplano=-1;
			}
			return id_regplano;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected void antesRemover(String[] chave) {
	}

	/**
	 * Returns true only for type SEO. It expects the liquidation to exist, because v.get(0) fails
	 * when no row is returned.
	 */
	private boolean isSubempenho(String id_liquidacao) {
		String sql = "SELECT E.TIPO_DESPESA FROM CONTABIL_LIQUIDACAO L\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
				+ "WHERE L.ID_LIQUIDACAO = " + id_liquidacao;
		Vector v = acesso.getMatrizPura(sql);

		return Util.extrairStr(((Object[]) v.get(0))[0]).equals("SEO");
	}

	protected void aposRemover(String[] chave) {
	}

}
