/*
 * Lists the 'ROA' entries of CONTABIL_LANCTO_RECEITA for the current Global órgão, exercício and
 * competence month, and opens a LanctoReceitaAnulaCad panel in place of the grid to insert or edit
 * one. Removal is split in two steps: antesRemover reads the entry and fills the shared lancto
 * field, then aposRemover hands that same object to Contabilizacao.escriturarReceita_remover.
 * Insert, edit and removal all stop when mesEncerrado reports the month closed. A
 * LanctoReceitaAnulamnu submenu prints a report for the selected row, reading its ID_LANCTO from
 * the second key element.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;
import java.util.Vector;

public class LanctoReceitaAnula extends ModeloAbstratoBusca
{
	private Callback callback;
    private Acesso acesso;
    /**
     * Written by antesRemover and read by aposRemover; set to null when no plano de contas account
     * was found for the entry.
     */
    private Contabilizacao.LanctoEscriturar lancto;

    public LanctoReceitaAnula(final Acesso acesso, Callback callback)
    {
        super(acesso, "Anulação de Receita");
        this.acesso = acesso;
        this.callback = callback;

        LanctoReceitaAnulamnu mnu = new LanctoReceitaAnulamnu
        (
        	acesso, 
            new LanctoReceitaAnulamnu.Callback()
    		{
    			public int acao()
    			{
    				// The key follows getChavePrimaria, {TIPO, ID_LANCTO}, so c[1] is the entry
    				// id; -1 signals that no row is selected.
    				String[] c = LanctoReceitaAnula.this.getChaveSelecao();
    				if(c!=null)
    					return Integer.parseInt(c[1]);
    				return -1;
    			}
    		},
            Global.Orgao.id,
            Global.exercicio
        );

        addSubmenu(mnu);
        
        // The grid is filled once here, using the Global órgão, exercício and month as they are at
        // construction.
        preencherGrid();
    }

    protected String condicoesSqlGrid()
    {
        // The órgão id is quoted as a string, while exercício and month go in as plain numbers;
        // only entries dated in the competence month are listed.
        return "L.TIPO = 'ROA' AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND L.ID_EXERCICIO = " + Global.exercicio
        + " AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes;
    	
    }

    protected String getOrderGroupBy()
    {
    	return null;
    }

    protected void inserir()
    {
        if( mesEncerrado() )
        	return;
    	
        final LanctoReceitaAnula self = this;

        // A null key makes the form start a new entry instead of loading one.
        final LanctoReceitaAnulaCad cad = new LanctoReceitaAnulaCad(acesso,null);

        cad.setCallback(new Callback()
        {
            public void acao()
            {
                remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                // Refilling after the form closes makes the new or changed row show in the grid.
                self.preencherGrid();
            }

        });

        self.exibirMenuPadrao(true);
        // The grid is hidden while the form is added to this same panel, so only one of them is
        // visible at a time.
        self.exibirGrid(false);

        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar()
    {
        if( mesEncerrado() )
        	return;

        String c[] = getChaveSelecao();

        // Without a selection only a warning is shown and no form opens.
        if(c==null)
	        javax.swing.JOptionPane.showMessageDialog(
	            this, "Selecione um item!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        else
	    {
			final LanctoReceitaAnula self = this;
	
			final LanctoReceitaAnulaCad cad = new LanctoReceitaAnulaCad(acesso,c);
	
	        cad.setCallback(new Callback()
	        {
	            public void acao()
	            {
	                remove(cad);
	                self.exibirGrid(true);
	                self.exibirMenuPadrao(true);
	            	self.preencherGrid();
	            }
	
	        });
	
	        self.exibirMenuPadrao(true);
	        self.exibirGrid(false);
	
	        add(cad);
	        cad.setVisible(true);
	        cad.requestFocus();
	    }
    }

	protected String getTabela() 
	{
		return "CONTABIL_LANCTO_RECEITA";
	}

	protected String[] getGridColunas()
	{
		return new String[]{"Data", "Descrição", "Histórico", "Conta No.", "Valor", "Id.", "Ficha"};
	}

	protected String getGridSql()
	{
		// Nine columns are selected but getGridColunas names seven; TIPO and ID_REGEMPENHO come
		// after the displayed ones. Because the receita join after the LEFT JOIN is INNER, entries
		// without a matching ficha drop out of the grid.
		return "SELECT L.DATA, R.NOME AS NOME_RECEITA, L.HISTORICO AS HISTORICO, C.ID_CONTA || ' - ' || B.NOME || ' ' || C.NOME || ' ' ||RE.NOME, L.VALOR, L.ID_LANCTO, F.ID_FICHA, L.TIPO , L.ID_REGEMPENHO \n"+
            "FROM CONTABIL_LANCTO_RECEITA L\n"+
            "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.ID_ORGAO = L.ID_ORGAO\n"+
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n"+
            "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"+
            "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = C.ID_RECURSO";
	}

	protected String[] getGridColunasExtras()
	{
		return null;
	}

	protected int[] getGridColunasTamanho() {
		// Seven widths, one for each entry of getGridColunas, in the same order.
		return new int[]{ 100, 350, 350, 350, 100, 60	, 60		};
	}

	protected String[] getFiltrarNomes()
	{
		return getGridColunas();
	}

	protected String[] getFiltrarCampos() {
		// One filter field for each of the seven column names.
		return new String[]{ "L.DATA", "R.NOME","L.HISTORICO",		"C.NOME",		"L.VALOR", "l.ID_LANCTO", "F.ID_FICHA"	};
	}

	protected int[] getFiltrarTipo() {
		return new int[]{Types.DATE, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.INTEGER, Types.INTEGER};
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	protected String[] getChavePrimaria() {
		// Order matters: antesRemover reads chave[0] as TIPO and chave[1] as ID_LANCTO.
		return new String[]{"TIPO", "ID_LANCTO"};
	}

	/**
	 * Allows removal only when the competence month is open, as in inserir and alterar.
	 */
	protected boolean remover(String[] chave)
	{
		return !mesEncerrado();
	}

	protected void aoFechar()
	{
		// The callback passed to the constructor may be null, in which case closing does nothing
		// more.
		if(callback!=null)
			callback.acao();
	}
	
	@Override
	protected void antesRemover(String[] chave) 
	{
		Vector v;
		Object l[];
		String sql;
		// Before exercício 2013 the plano account is derived from the parent receita code: '4'
		// followed by its first 8 characters, at NIVEL 6 (S.ID_RECEITA '112345678901' gives
		// ID_PLANO '411234567'). From 2013 on, R.ID_REGPLANO links the account directly.
		if(Global.exercicio<2013)
		{
			sql = 
	        	"SELECT LR.DATA, LR.ID_FICHA, LR.VALOR, LR.ID_CONTA, P.ID_REGPLANO FROM CONTABIL_LANCTO_RECEITA LR\n"+
	            "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"+
	            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"+
	            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"+
	            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
	            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)\n"+
	            "WHERE P.NIVEL = 6 AND LR.ID_LANCTO = " + chave[1] + " AND LR.TIPO = " + chave[0];
	
			lancto = new Contabilizacao.LanctoEscriturar();
	
			v = acesso.getMatrizPura(sql);
			if(v.size()==0)
			{
				// This second query only recovers the derived code so the alert can name the
				// missing account.
				sql = 
					"SELECT '4' || SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) FROM CONTABIL_LANCTO_RECEITA LR\n"+
		            "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"+
		            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"+
		            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"+
		            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
		            "WHERE R.NIVEL = 6 AND LR.ID_LANCTO = " + chave[1] + " AND LR.TIPO = " + chave[0];
				
                  System.out.println(sql);
                
				v = acesso.getMatrizPura(sql);
				l = (Object[]) v.get(0);
				Util.mensagemAlerta("Conta '"+l[0]+"' não existe no plano de contas.");
				// With lancto null, aposRemover receives null for this removal.
				lancto = null;
				return;
			}
		}
		else
		{
			sql =  "SELECT LR.DATA, LR.ID_FICHA, LR.VALOR, LR.ID_CONTA, P.ID_REGPLANO \n" + 
					"FROM CONTABIL_LANCTO_RECEITA LR\n" + 
					"LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" + 
					"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" + 
					"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" + 
					"WHERE P.NIVEL = 6 AND LR.ID_LANCTO = " + chave[1] + " AND LR.TIPO = " + chave[0];

			lancto = new Contabilizacao.LanctoEscriturar();

			v = acesso.getMatrizPura(sql);
			if(v.isEmpty())
			{
				
				Util.mensagemAlerta("Conta de receita não existe no plano de contas ou não foi feito relacionamento com sua sub-alinea.");
				lancto = null;
				return;
			}			
		}

        	// Only the first matching row is used.
        	l = (Object[]) v.get(0);

		lancto.data = Util.parseSqlToBrDate(l[0]);
		lancto.id_ficha = Util.extrairInteiro(l[1]);
		// The stored value is negated, so 150.00 becomes -150.00 in the entry passed to the
		// removal step.
		lancto.valor = Util.extrairDouble(l[2])*-1;
		lancto.tipo_evento = "ROA";
		lancto.evento = "REO";
		lancto.id_lancto = Integer.parseInt(chave[1]) ;
		lancto.id_conta = Util.extrairInteiro(l[3]);
        lancto.id_regplano = Util.extrairInteiro(l[4]);
        lancto.id_orgao  = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;
	}
	
	@Override
	protected void aposRemover(String[] chave) 
	{
		// Uses acesso directly rather than a separate transaction, and depends on antesRemover
		// having run first for the same key.
		Contabilizacao.escriturarReceita_remover(acesso,lancto);		
	}
	
	private boolean mesEncerrado()
	{
		// The check shows its own alert, so callers only need to return when it yields true.
		if( Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes) )
		{
			Util.mensagemAlerta("Mês encerrado!");
            return true;
		}
        return false;
	}
}
