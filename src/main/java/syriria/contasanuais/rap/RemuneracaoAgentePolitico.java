/*
 * Lists, filters and edits agent remuneration rows of the current organ and exercise in a search
 * grid, one line per CPF and cargo. The grid SQL collapses the rows per pair, adds a name from the
 * supplier table and picks one ID_REMUNERACAO as the key. Insert and edit open a dialog whose
 * callback reloads the grid. Removal deletes every row sharing the selected CPF and cargo. Closing
 * runs the callback given to the constructor.
 */
package syriria.contasanuais.rap;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Window;
import java.sql.Types;
import java.util.List;

public class RemuneracaoAgentePolitico extends ModeloAbstratoBusca {

	private Callback callback;

	private Acesso acesso;

	public RemuneracaoAgentePolitico(Acesso acesso, Callback callback) {
		super(acesso, "Remuneração de Agentes Políticos");

		this.acesso = acesso;
		this.callback = callback;
		super.setExibirItensParcialmente(true);
		setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {
			@Override
			public void calcular(EddyTableModel eddyModel, List list) {
				for (int i = 0; i < eddyModel.getRowCount(); i++) {
					// Column 2 arrives as the cargo number in text, counted from 1; it is replaced
					// by the Cargo constant at index cargo - 1, so "3" becomes the third constant.
					// A non-numeric value or one outside the enum's range throws.
					int cargo = Integer.parseInt((String) eddyModel.getValueAt(i, 2));
					eddyModel.setValueAt(Cargo.values()[cargo - 1], i, 2);
				}
			}
		});
		// The converter is registered before this first load, so the first grid already shows
		// Cargo constants.
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		// Both values are concatenated straight into the WHERE clause, so the grid follows
		// whatever organ and exercise are global when it is filled.
		return "AP.ID_ORGAO = " + Global.Orgao.id + " and AP.ID_EXERCICIO = " + Global.exercicio;
	}

	@Override
	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
		// This local callback shadows the field; it only reloads this grid after the dialog acts
		// and does not run the caller's callback.
		Callback callback = new Callback() {
			@Override
			public void acao() {
				preencherGrid();
			}
		};
		
		DlgRemuneracaoAgentePolitico dlgAgentePolitico;
		// A null id opens the dialog empty for insertion; otherwise the first key column is parsed
		// as the row's ID_REMUNERACAO.
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			dlgAgentePolitico = new DlgRemuneracaoAgentePolitico((Window) getTopLevelAncestor(), acesso, null, callback);
		} else {
			dlgAgentePolitico = new DlgRemuneracaoAgentePolitico((Window) getTopLevelAncestor(), acesso, new Integer(chave[0]), callback);
		}
		dlgAgentePolitico.setVisible(true);
	}

	@Override
	protected void inserir() {
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	@Override
	protected void alterar() {
		String[] chave = getChaveSelecao();
		// A null key means no row is selected, so no dialog is opened.
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_SYRIRIA_RAP";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[]{"CPF", "Nome", "Cargo"};
	}

	@Override
	protected String getGridSql() {
		// The ID subquery returns the same first ID for every row of one organ, exercise, CPF and
		// cargo, so distinct leaves one line per pair. NOME falls back to the placeholder text
		// when no supplier with ID_TIPO 2 has that CPF.
		return "select distinct " +
				"AP.CPF, " +
				"coalesce((select first 1 F.NOME from FORNECEDOR F where F.CPF_CNPJ = AP.CPF and F.ID_TIPO = 2 /* CPF */), '<não encontrado no sistema>') as NOME, " +
				"AP.CARGO, " +
				"(select first 1 AP_.ID_REMUNERACAO from CONTABIL_SYRIRIA_RAP AP_ where AP.ID_ORGAO = AP_.ID_ORGAO and AP.ID_EXERCICIO = AP_.ID_EXERCICIO and AP.CPF = AP_.CPF and AP.CARGO = AP_.CARGO) as ID_REMUNERACAO " +
				"from CONTABIL_SYRIRIA_RAP AP";
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[]{50, 200, 100};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return new String[]{"CPF", "Nome", "Cargo"};
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[]{"AP.CPF", "(select first 1 F.NOME from FORNECEDOR F where F.CPF_CNPJ = AP.CPF and F.ID_TIPO = 2)", ""};
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[]{Types.VARCHAR, Types.VARCHAR, Types.INTEGER};
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		// Ordering uses the select's column positions, so these must stay in step with the order
		// in getGridSql.
		return new String[]{"1", "2", "3"};
	}

	@Override
	protected String[] getChavePrimaria() {
		return new String[]{"ID_REMUNERACAO"};
	}

	@Override
	protected void aoFechar() {
		// The callback is optional; a null one makes closing do nothing extra.
		if (callback != null) {
			callback.acao();
		}
	}

	@Override
	protected boolean remover(String chave[]) {
		try {
			if (Util.confirmado("Tem certeza que deseja remover a Remuneração do Agente Político selecionado?")) {
				EddyConnection c = acesso.getEddyConexao();
				// The key only identifies one row; the CPF is looked up so every row of that
				// person for the selected cargo is removed.
				String cpf = acesso.getPrimeiroValorStr(c, "select first 1 CPF from CONTABIL_SYRIRIA_RAP where ID_REMUNERACAO = " + chave[0]);
				// Deletes all rows for the CPF and the selected cargo in the current exercise and
				// organ.
				String sql = "delete from CONTABIL_SYRIRIA_RAP where CPF = " + Util.quotarStr(cpf) + " and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
						" and CARGO = (select first 1 R.CARGO from CONTABIL_SYRIRIA_RAP R where R.ID_REMUNERACAO = " + chave[0] + ")";
				c.createEddyStatement().executeUpdate(sql);
				// The delete is committed before the grid reloads, so the reload sees the removed
				// rows.
				c.commit();
				preencherGrid();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} catch (Throwable e) {
		}
		// Returns false on every path, including after a successful delete.
		return false;
	}
}
