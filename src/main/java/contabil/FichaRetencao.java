/*
 * Lists the retention records (TIPO_FICHA 'O') of CONTABIL_FICHA_EXTRA for the current organ and
 * exercise through the ModeloAbstratoBusca hooks, showing three columns. The include label is
 * hidden. Editing embeds a FichaRetencaoCad panel whose callback removes it, restores the grid and
 * menu, and reloads. Removal is not checked against dependent rows.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

public class FichaRetencao extends ModeloAbstratoBusca {

	/**
	 * Run by aoFechar on close; it may be null.
	 */
	private Callback callback;
	private Acesso acesso;

	public FichaRetencao(Acesso acesso, Callback callback) {
		super(acesso, "Retenção");

		this.acesso = acesso;
		this.callback = callback;

		super.pnlMenuPrincipal.setVisible(false);
		
		super.addExternalFilter(new EddyTableModel.ExternalFilter() {
			
			@Override
			public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
				
				// A null value passes through unchanged; any other value is read as text with
				// extrairStr, parsed as an integer and formatted with the pattern "000".
				if (col == 0 && val != null)
					return Util.formatarDecimal("000", Integer.parseInt(Util.extrairStr(val)));
				
				return val;
			}
		});

		// Hides the include option on this screen.
		lblIncluir.setVisible(false);
		
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		
		// Same organ and exercise restriction as the extra-budgetary list, but selects TIPO_FICHA
		// 'O'.
		return " F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +" AND F.ID_EXERCICIO = " + Global.exercicio+ " AND F.TIPO_FICHA = 'O' ";
	}

	@Override
	protected String getOrderGroupBy() {

		return null;
	}

	protected void inserir() {

		final FichaRetencao self = this;
		// A null key opens the form empty, for a new record.
		final FichaRetencaoCad cad = new FichaRetencaoCad(acesso, null);

		cad.setCallback(new Callback() {
			public void acao() {
				self.remove(cad);
				self.exibirGrid(true);
				self.exibirMenuPadrao(true);
				self.preencherGrid();
			}
		});

		self.exibirGrid(false);
		self.add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	protected void alterar() {

		// Null when no row is selected; otherwise the key values in getChavePrimaria order.
		String[] chave = getChaveSelecao();

		if (chave == null) {

			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);

		} else {

			final FichaRetencao self = this;
			final FichaRetencaoCad cad = new FichaRetencaoCad(acesso, chave);

			cad.setCallback(new Callback() {
				public void acao() {
					self.remove(cad);
					self.exibirGrid(true);
					self.exibirMenuPadrao(true);
					self.preencherGrid();
				}
			});

			self.exibirGrid(false);
			self.add(cad);
			cad.setVisible(true);
			cad.requestFocus();
		}
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_FICHA_EXTRA";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Ficha N." , "Descricao","Cod. Aplicação"};
	}
	
	@Override
	protected String getGridSql() {
		// The plan-account join is kept on the query; the third grid column and the third filter
		// field both use id_aplicacao.
		return 	"select f.ID_EXTRA, f.NOME, f.id_aplicacao, f.ID_EXERCICIO, F.ID_ORGAO, F.TIPO_FICHA \n"+
				"from CONTABIL_FICHA_EXTRA f\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO";
	}
	
	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		// One width for each of the three grid columns.
		return new int[] {35 , 850 , 100};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		// Positions match getGridColunas and getFiltrarTipo; sorting reuses this list through
		// getOrdenarCampos.
		return new String[] { "F.ID_EXTRA", "F.NOME","F.ID_APLICACAO" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR };
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	@Override
	protected String[] getChavePrimaria() {
		// The trailing columns of getGridSql supply these key values.
		return new String[] { "ID_EXERCICIO", "ID_ORGAO" , "ID_EXTRA","TIPO_FICHA"};
	}

	@Override
	protected boolean remover(String[] chave) {
		// Always allows removal; no dependent entries are counted here.
		return true;
	}

	@Override
	protected void antesRemover(String[] chave) {
	}

	@Override
	protected void aposRemover(String[] chave) {
	}

	@Override
	protected void aoFechar() {
		
		// Null-checked because the callback passed to the constructor may be null.
		if (callback != null) {
			callback.acao();
		}
		
	}
}
