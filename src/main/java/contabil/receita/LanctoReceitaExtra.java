/*
 * Lists the 'REE' entries of CONTABIL_LANCTO_RECEITA for the current Global exercício, órgão and
 * competence month. Inserting and editing both go through cadastro, which opens a
 * LanctoReceitaExtraCad panel in place of the grid. antesRemover loads the entry and its extra
 * ficha into the shared lancto field. aposRemover then reverses its accounting inside a new
 * transaction, committing only when the reversal completes or when the only problem is a missing
 * bank movement.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LanctoReceitaExtra extends ModeloAbstratoBusca
{
	private Callback callback;
    private Acesso acesso;
    private Contabilizacao.LanctoEscriturar lancto;

    public LanctoReceitaExtra(Acesso acesso, Callback callback)
    {
        super(acesso, "Lançamento de receita extra");
        this.acesso = acesso;
        this.callback = callback;
        // Turns on partial item display and hides the base class's main menu panel.
        super.setExibirItensParcialmente(true);
        super.pnlMenuPrincipal.setVisible(false);
        
        preencherGrid();
    }

    protected String condicoesSqlGrid()
    {
        return "L.TIPO = 'REE' AND L.ID_EXERCICIO = " + Global.exercicio +
    		" AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
    		" AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes;
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        // Because both inserir and alterar go through here, a closed month blocks either one.
        // alterar checks the selection first, so the month is only checked once a row is selected.
        if( mesEncerrado() )
        	return;
    	
    	// Ignores any key on insertion, so the form always starts empty.
    	if(operacao == ModeloCadastro.TipoOperacao.insercao)
    		chave = null;
    	
		final LanctoReceitaExtraCad cad = new LanctoReceitaExtraCad(acesso, chave);
		
		// When the form closes, the panel is removed, the grid is shown again and it is refilled
		// to reflect the change.
		cad.setCallback(new Callback()
		{
			public void acao()
			{
				remove(cad);
				exibirGrid(true);
				preencherGrid();
			}
		});
		
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.obterFocoPadrao();        
    }

    protected void inserir()
    {
    	cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar()
    {
        String c[] = getChaveSelecao();
        
        if(c==null)
			Util.mensagemInformacao("Selecione um item!");
        else
        	cadastro(ModeloCadastro.TipoOperacao.alteracao, c);
    }

	protected String getTabela() 
	{
		return "CONTABIL_LANCTO_RECEITA";
	}

	protected String[] getGridColunas()
	{
		return new String[]{"Id.", "Data", "Ficha", "Descrição", "Histórico", "Conta No.", "Valor", "Convênio"};
	}

	protected String getGridSql()
	{
		// Ten columns are selected for eight headers; the trailing TIPO and ID_LANCTO come after
		// the displayed ones. F.ID_EXTRA is what the "Ficha" column shows.
		return "SELECT L.ID_LANCTO, L.DATA, F.ID_EXTRA, F.NOME, L.HISTORICO, C.NOME||' '||C.NUMERO, L.VALOR, L.ID_CONVENIO, L.TIPO, L.ID_LANCTO \n"+
            "FROM CONTABIL_LANCTO_RECEITA L\n"+
            "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.ID_ORGAO = L.ID_ORGAO AND F.TIPO_FICHA = L.TIPO_FICHA\n"+
            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO";
	}

	@Override
	protected int[] getGridColunasTamanho() 
	{
		return new int[]{ 80	, 100, 80, 350, 350, 350, 100,   80		};
	}

	protected String[] getFiltrarNomes()
	{
		return getGridColunas();
	}

	protected String[] getFiltrarCampos() {
		return new String[]{ "L.ID_LANCTO",	"L.DATA","F.ID_EXTRA",	"F.NOME",	"L.HISTORICO","C.NOME",		"L.VALOR",  "L.ID_CONVENIO"	};
	}

	protected int[] getFiltrarTipo() {
		return new int[]{Types.INTEGER, Types.DATE,Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR};
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	protected String[] getOrdenarCampos() {
		// One sort field for each of the eight names, in the same order.
		return new String[]{ "L.ID_LANCTO","L.DATA DESC", "F.ID_EXTRA", "F.NOME", "L.HISTORICO", "C.NOME", "L.VALOR", "L.ID_CONVENIO" };
	}

	protected String[] getChavePrimaria() {
		return new String[]{"TIPO", "ID_LANCTO"};
	}

	protected boolean remover(String[] chave)
	{
        return !mesEncerrado();
	}

	protected void antesRemover(String[] chave) 
	{
		// The INNER JOIN requires an extra ficha with TIPO_FICHA 'E', so an entry linked to
		// another ficha type yields no row here.
		String sql = 
			"SELECT L.DATA, L.ID_EXTRA, L.VALOR, L.ID_CONTA, FH.ID_REGPLANO FROM CONTABIL_LANCTO_RECEITA L "
				+"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO "
				+"AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = 'E' WHERE L.ID_LANCTO = " + chave[1] + " AND L.TIPO = " + chave[0];

		lancto = new Contabilizacao.LanctoEscriturar();
		ResultSet qry = null;

		try
		{
			qry = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
			
			// When no row is found, lancto stays a new, empty LanctoEscriturar rather than null,
			// and the grid is refreshed.
			if(!qry.next())
			{
				Util.mensagemInformacao("Item excluído remotamente.");
				atualizarGrid();
			}
			else
			{			
				lancto.data = Util.parseSqlToBrDate(qry.getDate(1));
				lancto.id_ficha = qry.getInt(2);
				// Unlike the annulment removal, the value is kept with its stored sign, and the
				// month is also filled in.
				lancto.valor = qry.getDouble(3);
				lancto.tipo_evento = "REE";
				lancto.evento = "REE";
				lancto.id_lancto = Integer.parseInt(chave[1]) ;
				lancto.id_conta = qry.getInt(4);
		        lancto.id_exercicio = Global.exercicio;
		        lancto.id_orgao  = Global.Orgao.id;
		        lancto.mes = Global.Competencia.mes;
		        lancto.id_regplano = qry.getInt(5);	
			}
		}
		catch(Exception e)
		{
			// Any failure, including SQL errors, surfaces as an unchecked exception.
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				// Closing the statement also closes its ResultSet under JDBC.
				if(qry!=null)
					qry.getStatement().close();
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}		
	}
	
	@Override
	protected void aposRemover(String[] chave) 
	{
		// The reversal runs on its own connection so it can be committed or dropped as one unit.
		EddyConnection transacao = acesso.novaTransacao();
       try
       {
           Contabilizacao.escriturarReceita_remover(
               transacao,
               lancto,
               Global.gAcesso.getSgbd()
           );
           try{ transacao.commit();} catch ( SQLException e){e.printStackTrace();}
       }
       catch( Contabilizacao.MovimentoBancarioNaoEncontradoException e )
       {
           /* nada a tratar */
           try{ transacao.commit();} catch ( SQLException ex){ex.printStackTrace();}
       }
       catch( Contabilizacao.ContabilizacaoException e )
       {
           // In this case nothing is committed; the user only sees the error message.
           Util.mensagemAlerta("Erro ao estornar a contabilização: " + e.getMessage());
       }
       finally
       {
           // Commit runs only when the reversal completes (a missing bank movement still counts as
           // complete); errors on close are only printed.
           try{ transacao.close();} catch ( Exception e){ e.printStackTrace();}
       }		
	}

	protected void aoFechar()
	{
		if(callback!=null)
			callback.acao();
	}
	
	private boolean mesEncerrado()
	{
		// Shows its own alert when the month is closed, so callers only return.
		if( Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes) )
		{
			Util.mensagemAlerta("Mês encerrado!");
            return true;
		}
        return false;
	}
}
