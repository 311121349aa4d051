/*
 * Lists depreciation and useful-life groups from PATRIMONIO_VIDA_UTIL, joined twice to the plan of
 * accounts: once for the group's name and once for the depreciation account's name, both limited
 * to the current exercise. Inserting or editing replaces the grid with an embedded
 * GrupoDepreciacaoVidaUtilCad panel. When that panel finishes, its callback removes it, restores
 * the grid and default menu, and refreshes the data. Closing the screen runs the callback given by
 * the opener.
 */
package patrimonio;

import componente.Acesso;
import componente.Callback;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class GrupoDepreciacaoVidaUtil extends ModeloAbstratoBusca {

	/**
	 * Callback from the opener; it is run only from aoFechar, when this screen closes, and may be
	 * null.
	 */
	private Callback callback;
	private Acesso acesso;

	public GrupoDepreciacaoVidaUtil(Acesso acesso, Callback callback) {
		super(acesso, "Grupos de Depreciação e Vida Útil");
		this.acesso = acesso;
		this.callback = callback;
		// The grid is loaded during construction, so the grid SQL, columns and conditions below
		// must already work at that point.
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		// Both plan-of-accounts aliases are limited to Global.exercicio, so the aliases cpc and
		// cpc2 must match those used in getGridSql.
		return " cpc.id_exercicio = " + Global.exercicio +" and cpc2.id_exercicio = "+ Global.exercicio;
	}

	@Override
	protected void inserir() {
		// A null key opens the panel for a new group, whereas alterar passes the selected key.
		final GrupoDepreciacaoVidaUtilCad cad = new GrupoDepreciacaoVidaUtilCad(acesso, null);
		// When the panel finishes, it is removed and the grid, default menu and data are restored,
		// so the list shows what was saved.
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true, false);
				exibirMenuPadrao(true);
				atualizarGrid();
			}
		});
		// The grid is hidden before the panel is added, so only the form is shown in its place.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected void alterar() {
		
		String[] chave = getChaveSelecao();
		// getChaveSelecao gives null when no row is selected; the user is then warned and no panel
		// opens.
		if (chave == null) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			
			final GrupoDepreciacaoVidaUtil self = this;
			final GrupoDepreciacaoVidaUtilCad cad = new GrupoDepreciacaoVidaUtilCad(acesso, chave);
			cad.setCallback(new Callback() {
				@Override
				public void acao() {
					remove(cad);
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
	}

	protected String getTabela() {
		return "PATRIMONIO_VIDA_UTIL";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] {"Código Grupo", "Nome", "Ficha Variação", "Conta Depreciação", "Nome"};
	}

	@Override
	protected String getGridSql() {
		return "SELECT DISTINCT PVU.GRUPO, CPC.nome, pvu.FICHA_VARIACAO, PVU.CONTA_DEPRECIACAO, CPC2.nome \n" 
	         + "FROM PATRIMONIO_VIDA_UTIL pvu \n" 
	         + "LEFT JOIN contabil_plano_conta cpc ON PVU.GRUPO = CPC.id_plano \n"
	         + "LEFT JOIN contabil_plano_conta cpc2 ON PVU.CONTA_DEPRECIACAO = CPC2.id_plano ";
	}	

	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] {5,150};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return new String[]{"Código Grupo", "Nome Grupo","Ficha Variação" , "Conta Depreciação", "Nome Conta Depreciação"};
	}

	@Override
	protected String[] getFiltrarCampos() {
	   // These fields use the same table aliases as getGridSql and match getFiltrarNomes by
	   // position, so the two arrays must change together.
	   return new String[]{"PVU.GRUPO", "CPC.nome", "pvu.FICHA_VARIACAO", "PVU.CONTA_DEPRECIACAO", "CPC2.nome"};
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] {12};
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		return new String[]{"PVU.GRUPO", "CPC.nome", "pvu.FICHA_VARIACAO", "PVU.CONTA_DEPRECIACAO", "CPC2.nome"};
	}

	@Override
	protected String[] getChavePrimaria() {
		// The selection key is the GRUPO column, which is the group code shown in the first grid
		// column.
		return new String[] { "GRUPO" };
	}

	@Override
	protected boolean remover(String[] chave) {
		return true;
	}

	@Override
	protected void aposRemover(String[] chave) {
	}

	@Override
	protected void antesRemover(String[] chave) {
	}

	@Override
	protected void aoFechar() {
		// The opener's callback is optional; when it is null, closing does nothing more.
		if (callback != null) {
			callback.acao();
		}
	}
	
	double vl_anterior = 0;
	String id_ficha_anterior;
	String data_anterior;
	int id_regempenho;
	boolean subempenho;

}
