/*
 * Shows CONTABIL_EVENTO rows for the current exercise in a search grid, choosing a
 * variation-of-equity layout or a general layout by comparing the window title with "Variacao
 * Patrimonial". Insert and edit swap the grid for an EventoContabilCad form. When that form fires
 * its callback, the form is removed, the grid is refilled and the main menu is shown again. A
 * static extra condition set through setAtivo is added to the grid query of every instance.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class EventoContabil extends ModeloAbstratoBusca
{
	private Callback callback;
	private Acesso acesso;
	/**
	 * Controls menu visibility and is passed to the edit form, while grid layout depends on the
	 * title instead, so the two can disagree.
	 */
	private boolean variacao;
	private VariacaoPatrimonialMnu menu;
	/**
	 * Static, so a value set for one screen also applies to all later grids until it is reset; the
	 * empty default adds nothing.
	 */
	private static String ativo = "";
	
	public EventoContabil(Acesso acesso, Callback callback, boolean variacao, String titulo)
	{
		super(acesso, titulo);
		this.variacao = variacao;
		super.addSubmenu(menu = new VariacaoPatrimonialMnu());
		this.callback = callback;
		this.acesso = acesso;
		super.pnlMenuPrincipal.setVisible(variacao);
		preencherGrid();
	}

	/**
	 * The value is appended directly after the exercise number, so a non-empty condition must
	 * start with a space and a connector such as and.
	 */
	public static void setAtivo(String condicao) {
		ativo = condicao;
	}
	
	protected String condicoesSqlGrid()
	{
		// The exact, case-sensitive equals means any other title gets the general layout.
		if (getTitulo().equals("Variacao Patrimonial"))
			return "e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = " + Global.exercicio + ativo;
		else
			return "e.TIPO_EVENTO <> 'VAR' and e.ID_EXERCICIO = " + Global.exercicio + ativo;
	}	
	
	protected void inserir()
	{
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	protected void alterar()
	{
		String[] chave = getChaveSelecao();
		if (chave == null)
		{
			Util.mensagemInformacao("Selecione um item!");
		}
		else
		{
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}

	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
	{
		if (operacao == ModeloCadastro.TipoOperacao.insercao)
		{
			// An insertion discards any key the caller passed, so the form always opens blank.
			chave = null;
		}
		// Inside the anonymous Callback, this would refer to the callback, so the outer screen is
		// captured here.
		final EventoContabil self = this;
		final EventoContabilCad cad = new EventoContabilCad(acesso, chave, variacao);
		cad.setCallback(new Callback()
		{
			public void acao()
			{
				remove(cad);
				exibirGrid(true);
				preencherGrid();
				self.pnlMenuPrincipal.setVisible(true);
			}
		});
		// Grid and menu stay hidden while the form is open, and the callback reverses this.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
		super.pnlMenuPrincipal.setVisible(false);
	}	//cadastro

	protected String getTabela()
	{
		return "CONTABIL_EVENTO";
	}
	
	protected String[] getGridColunas()
	{
		if (getTitulo().equals("Variacao Patrimonial"))
			return new String[] {"Ficha", "C\u00f3digo", "Descri\u00e7\u00e3o", "C\u00f3digo"};
		
		return new String[] {"Conta", "Descri\u00e7\u00e3o", "Tipo", "C\u00f3digo"};
	}
	
	protected String getGridSql()
	{
		if (getTitulo().equals("Variacao Patrimonial"))
		{
			// INNER JOIN drops events that have no matching plan account row.
			return "SELECT E.ID_FICHA, P.ID_PLANO, E.NOME, E.ID_EVENTO, E.TIPO_EVENTO, E.ID_REGPLANO\n" +
	        "FROM CONTABIL_EVENTO E\n" +
	        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO";
		}
		
		// The item and debit/credit joins repeat an event once for each item; DISTINCT collapses
		// these, and the PD and PC aliases exist so the debit and credit account filters can
		// match.
		return "SELECT DISTINCT P.ID_PLANO, E.NOME, E.TIPO_EVENTO, E.ID_EVENTO, E.ID_REGPLANO, E.ID_FICHA\n" +
        "FROM CONTABIL_EVENTO E\n" +
        "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" +
        "LEFT JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO\n" +
        "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
        "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO";
	}
	
	protected int[] getGridColunasTamanho()
	{
		if (getTitulo().equals("Variacao Patrimonial"))
			return new int[] {55, 75, 350, 50};
		
		return new int[] {75, 320, 80, 80};
	}
	
	protected String[] getFiltrarNomes()
	{
		if (getTitulo().equals("Variacao Patrimonial"))
			return new String[] {"Ficha", "C\u00f3digo", "Descri\u00e7\u00e3o", "C\u00f3digo"};
		
		return new String[] {"Conta", "Descri\u00e7\u00e3o", "Tipo", "C\u00f3digo", "Conta D\u00e9bito", "Conta Cr\u00e9dito"};
	}

	protected String[] getFiltrarCampos()
	{
		if (getTitulo().equals("Variacao Patrimonial"))
			return new String[] {"E.ID_FICHA", "P.ID_PLANO", "E.NOME", "E.ID_EVENTO"};
		
		return new String[] {"P.ID_PLANO", "E.NOME", "E.TIPO_EVENTO", "E.ID_EVENTO", "PD.ID_PLANO", "PC.ID_PLANO"};
	}

	/**
	 * The entries pair by index with getFiltrarCampos and getFiltrarNomes, so all three must keep
	 * the same length (4 or 6).
	 */
	protected int[] getFiltrarTipo() 
	{
		if (getTitulo().equals("Variacao Patrimonial"))
			return new int[]{12, 12, 12, 4};
		
		return new int[]{12, 12, 12, 4, 12, 12};
	}
	
	/**
	 * In non-variation mode only the first four filter names are offered, so that each name lines
	 * up with one of the four fields of getOrdenarCampos.
	 */
	protected String[] getOrdenarNomes()
	{
		// The filter names already have four entries, matching the four order fields.
		if (getTitulo().equals("Variacao Patrimonial"))
			return getFiltrarNomes();
		
		return new String[] {"Conta", "Descri\u00e7\u00e3o", "Tipo", "C\u00f3digo"};
	}
	
	protected String[] getOrdenarCampos()
	{
		if (getTitulo().equals("Variacao Patrimonial"))
			return new String[] {"E.ID_FICHA", "P.ID_PLANO", "E.NOME", "E.ID_EVENTO"};
		
		return new String[] {"P.ID_PLANO", "E.NOME", "E.TIPO_EVENTO", "E.ID_EVENTO"};
	}	
	
	protected String[] getChavePrimaria()
	{
		// Both key columns appear in both grid queries.
		return new String[] {"ID_EVENTO", "TIPO_EVENTO"};
	}	
	
	protected boolean remover(String[] chave)
	{
		
		return true;
	}	
	
	protected void aoFechar()
	{
		// The callback is optional; a null one simply means nothing is notified on close.
		if (callback != null)
		{
			callback.acao();
		}
	}
}
