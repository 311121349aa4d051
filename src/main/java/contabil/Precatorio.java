/*
 * Lists the precatório records of the current exercise and organ in a searchable grid, and swaps
 * the grid for a PrecatorioCad form when adding or editing one. The class supplies the base search
 * model with the grid query, the row conditions, and the filter, sort and key arrays. Each form
 * gets a callback that removes it, shows the grid again and reloads it, so the grid reflects what
 * was saved. Before a removal, the two privileged logins detach linked commitments and purchases
 * in a transaction of their own.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class Precatorio extends ModeloAbstratoBusca {
	
	private Callback callback;
	private Acesso acesso;

	public Precatorio(Acesso acesso, Callback callback) {
		super(acesso, "Precatórios");
		this.acesso = acesso;
		this.callback = callback;
		super.setExibirItensParcialmente(true);
		this.preencherGrid();
	}

	/**
	 * Restricts rows to the global exercise and organ; the exercise is concatenated unquoted,
	 * while the organ id is quoted through Util.quotarStr.
	 */
	protected String condicoesSqlGrid() {
		return "p.ID_EXERCICIO = " + Global.exercicio
				+ " and p.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);
	}

	/**
	 * Insertion forces a null key so PrecatorioCad opens empty; editing passes the selected row's
	 * three-part key.
	 */
	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
		if (operacao == ModeloCadastro.TipoOperacao.insercao)
			chave = null;

		final PrecatorioCad cad = new PrecatorioCad(acesso, chave);
		// Runs when the form finishes: it removes the form first, then restores and refreshes the
		// grid.
		cad.setCallback(new Callback() {
			public void acao() {
				Precatorio.this.remove(cad);
				Precatorio.this.exibirGrid(true);
				Precatorio.this.preencherGrid();
			}
		});

		// The grid is hidden before the form is added, so only the form shows in the panel.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
	}

	protected void inserir() {
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	protected void alterar() {
		// When getChaveSelecao gives null, only a message is shown and no form opens.
		final String[] chave = getChaveSelecao();
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}

	protected String getTabela() {
		return "CONTABIL_PRECATORIO";
	}

	protected String[] getGridColunas() {
		return new String[] { "Núm. da ação", "Núm. precatório", "Histórico" };
	}

	protected String getGridSql() {
		return "select P.NUM_ACAO, P.NUM_PRECATORIO, P.HISTORICO, P.ID_ORGAO from CONTABIL_PRECATORIO P";
	}

	protected int[] getGridColunasTamanho() {
		return new int[] { 80, 80, 200 };
	}

	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	protected String[] getFiltrarCampos() {
		return new String[] { "P.NUM_ACAO", "P.NUM_PRECATORIO", "P.HISTORICO" };
	}

	protected int[] getFiltrarTipo() {
		return new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	/**
	 * Key order matters: antesRemover reads index 0 as the action number, 1 as the precatório
	 * number and 2 as the organ id.
	 */
	protected String[] getChavePrimaria() {
		return new String[] {"NUM_ACAO","NUM_PRECATORIO","ID_ORGAO"};
	}

	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}

	protected boolean remover(String[] chave) {
		return true;
	}

	@Override
	protected void antesRemover(String[] chave) {
		// Any login other than SUPERVISOR or EDDYDATA, compared ignoring case, returns here and
		// leaves the linked rows untouched.
		if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR")
				&& !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
			return;
		}
		
		// Desvincula empenhos e compras do precatório antes da remoção
		EddyConnection c = acesso.novaTransacao();
		// Both updates share one transaction and are committed together; if either throws, commit
		// is skipped and the error is reported to the user.
		try {
			
			String sql = "update contabil_empenho e\n"+
			"set e.NUM_ACAO = null,\n"+
			"e.NUM_PRECATORIO = null\n"+
			"where e.NUM_ACAO = "+Util.quotarStr(chave[0])+"\n"+
			"and e.NUM_PRECATORIO = " + Util.quotarStr(chave[1]) + "\n"+
			"and e.ID_ORGAO =  " +Util.quotarStr(chave[2]);
			
			Statement s = c.createEddyStatement();
			s.executeUpdate(sql);
			
			sql = "update compra c\n"+
			"set c.NUM_ACAO = null,\n"+
			"c.NUM_PRECATORIO = null\n"+
			"where c.NUM_ACAO = "+Util.quotarStr(chave[0])+"\n"+
			"and c.NUM_PRECATORIO = " + Util.quotarStr(chave[1]) + "\n"+
			"and c.ID_ORGAO =  " +Util.quotarStr(chave[2]);
			
			s = c.createEddyStatement();
			s.executeUpdate(sql);
					
			c.commit();
		} catch (Exception ex) {
			Util.erro("Falha ao remover vinculo Empenho/Compra", ex);
		} finally {
			// The connection is closed on every path; a failure while closing is ignored.
			try {
				c.close();
			} catch (SQLException e) {
			}
		}			
	}
	
	

}
