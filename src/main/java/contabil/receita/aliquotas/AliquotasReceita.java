/*
 * Search screen over CONTABIL_RECEITA_ALIQUOTA rows for the current exercise and org, built on
 * ModeloAbstratoBusca, which drives the grid, filters, ordering and deletion through the hooks
 * overridden here. Insert and edit swap the grid for an AliquotaReceitaCad form inside the same
 * panel, and the form's callback removes it, restores the grid and default menu, and refreshes the
 * rows. Deleting a row first removes its rows in CONTABIL_RECEITA_ALIQUOTA_ITENS. Closing the
 * screen fires the callback given to the constructor, if there is one.
 */
package contabil.receita.aliquotas;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JOptionPane;

public class AliquotasReceita extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	
	public AliquotasReceita(Acesso acesso, Callback callback) {
		super(acesso, "Receitas Vinculadas Anexo XIII");
		this.acesso = acesso;
		this.callback = callback;
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		return "";
	}
	
	@Override
	protected void inserir() {
		// self keeps a reference to this panel, because inside the anonymous Callback the keyword
		// this would refer to the callback itself.
		AliquotasReceita self = this;
		// A null key opens the form for a new record; alterar passes the selected key instead.
		AliquotaReceitaCad cad = new AliquotaReceitaCad(acesso, null);
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				self.remove(cad);
				exibirGrid(true, false);
				exibirMenuPadrao(true);
				atualizarGrid();
			}
		});
		
		// The grid is hidden before the form is added so the form takes its place; the callback
		// reverses these steps.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected void alterar() {
		String[] chave = getChaveSelecao();
		// With no row selected the key is null, so a warning is shown and no form opens.
		if (chave == null) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}

		AliquotasReceita self = this;
		AliquotaReceitaCad cad = new AliquotaReceitaCad(acesso, chave);
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				self.remove(cad);
				exibirGrid(true);
				exibirMenuPadrao(true);
				atualizarGrid();
			}
		});
		
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_RECEITA_ALIQUOTA";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Identificação", "ANO" };
	}

	@Override
	protected String getGridSql() {
		// Global.exercicio is concatenated unquoted, while the org id is quoted through
		// Util.quotarStr.
		return "SELECT a.id, a.id_exercicio "
				+ "FROM CONTABIL_RECEITA_ALIQUOTA A "
				+ " WHERE A.ID_EXERCICIO = " + Global.exercicio
				+ " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
	}

	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] { 5, 150 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		return new String[] { "Identificação" };
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[] { "ID" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] { Types.INTEGER };
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		// Orders by highest ID first.
		return new String[] { "ID DESC" };
	}

	@Override
	protected String[] getChavePrimaria() {
		return new String[] { "ID" };
	}

	@Override
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}

	@Override
	protected void antesRemover(String[] chave) {
		// Item rows are deleted before the parent row, so none remain under a removed aliquota.
		removerItens(chave);
	}

	@Override
	protected void aposRemover(String[] chave) {}


	@Override
	protected boolean remover(String[] chave) {
		return true;
	}
	
	/**
	 * Deletes by chave[0], the ID column named in getChavePrimaria, on its own connection. Errors
	 * are printed, not thrown, and commit and close still run in finally, so the removal carries
	 * on even when the item delete fails.
	 */
	private void removerItens(String[] chave) {
		EddyConnection c = acesso.getEddyConexao();
		try {
			String sql = " DELETE FROM CONTABIL_RECEITA_ALIQUOTA_ITENS WHERE ID_ALIQUOTA = "+chave[0];
			c.createEddyStatement().executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.commit();
				c.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
