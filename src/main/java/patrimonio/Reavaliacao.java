/*
 * Lists the rows of PATRIMONIO_REAVALIACAO by process, date, user and id, with no extra
 * conditions. Both inserting and editing open an embedded ReavaliacaoCad panel in place of the
 * grid: inserting goes through cadastro with no key, while editing passes the selected row's key.
 * When the panel closes, its callback removes it, shows the grid again and reloads it with
 * preencherGrid. Deleting is always refused. Closing the screen runs the opener's callback.
 */
package patrimonio;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

@SuppressWarnings("serial")
public class Reavaliacao extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;

	public Reavaliacao(Acesso acesso, Callback callback) {
		super(acesso, "Reavaliação de Bens Patrimoniais");
		this.callback = callback;
		this.acesso = acesso;
		System.out.println("00000");
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		// Returning null adds no conditions, so every reavaliação row is listed.
		return null;
	}

	@Override
	protected void inserir() {
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	@Override
	protected void alterar() {
		String[] chave = getChaveSelecao();
		// With no row selected, only an informational message is shown and no panel opens.
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			final ReavaliacaoCad cad = new ReavaliacaoCad(acesso, chave);
			cad.setCallback(new Callback() {
				@Override
				public void acao() {
					// Reloading with preencherGrid after the panel closes makes the edited row
					// reappear with its current values.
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
	}
	
	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

		// Inserting always opens an empty form, because any key passed with insercao is discarded.
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			chave = null;
		}
		final ReavaliacaoCad cad = new ReavaliacaoCad(acesso, chave);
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
		return "PATRIMONIO_REAVALIACAO";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Processo", "Data", "Usuário" ,"Id."};
	}


	@Override
	protected String getGridSql() {
		return " SELECT PROCESSO, DATA, USUARIO, ID_REAVALIACAO  FROM PATRIMONIO_REAVALIACAO ";
	}
	

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] { 50, 50, 70, 40 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		// Filter and order names reuse the grid headings and match the four fields of
		// getFiltrarCampos by position.
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[]{"PROCESSO", "DATA", "USUARIO","ID_REAVALIACAO"};
	}

	@Override
	protected int[] getFiltrarTipo() {
		return null;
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
		return new String[] { "ID_REAVALIACAO" };
	}

	@Override
	protected boolean remover(String[] chave) {
		// Every removal is refused: the user sees a warning and false is returned.
		Util.mensagemAlerta("Não é possivel excluir a reavaliação de Bens Patrimoniais!");
		return false;
	}

	@Override
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}
}
