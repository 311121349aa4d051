/*
 * Lists annulled extra-budgetary payments from CONTABIL_PAGAMENTO for the current órgão, exercício
 * and competência month, and opens a PagtoExtraAnulaCad form to create or edit one. The inherited
 * search frame combines getGridSql with condicoesSqlGrid, and its column, filter and ordering
 * arrays drive the grid, the filters and the sort choices. The inner filter reformats two columns
 * for display. Both inserir and alterar stop when the accounting month is closed; otherwise they
 * swap the grid for the form, and the form's callback swaps back and reloads. Deletion is always
 * refused.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class PagtoExtraAnula extends ModeloAbstratoBusca
{
	private final Callback callback;
	private final Acesso acesso;
	private Contabilizacao.LanctoEscriturar lancto;

	public PagtoExtraAnula( Acesso acesso, Callback callback )
	{
		super(acesso, "ANULAÇÃO DE PAGAMENTO EXTRA-ORÇAMENTARIO");
		this.acesso = acesso;
		this.callback = callback;

		super.addExternalFilter( new PagtoOrcamentarioExternalFilter() );
		preencherGrid();
	}

	protected String condicoesSqlGrid()
	{
    // The conditions use the aliases P and E declared in getGridSql, so renaming an alias there
    // breaks this filter. The órgão id is quoted as text, while exercício and month go in as bare
    // numbers.
    return "P.ANULACAO = 'S' AND P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
				   " AND P.ID_EXERCICIO = " + Global.exercicio +
				   " AND EXTRACT(MONTH FROM P.DATA) = " + Global.Competencia.mes +
				   " AND (E.TIPO_DESPESA = 'EME' OR E.TIPO_DESPESA = 'SEE')"; 
	}

	private boolean mesEncerrado()
	{
		// Returns true only after warning the user, when Funcao reports the current competência
		// month as closed for accounting. Callers return at once on true, so no form opens.
		if( Funcao.mesEncerradoContabil( acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes ) ){
			JOptionPane.showMessageDialog( null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE );
			return true;
		}
		return false;
	}

	protected void inserir()
	{
		if( mesEncerrado() ) return;

    final PagtoExtraAnulaCad cad = new PagtoExtraAnulaCad( acesso, null );
    // Undoes the swap below: removes the form, shows the grid again and refills it so the saved
    // annulment appears.
    cad.setCallback( new Callback(){
      public void acao(){
        remove( cad );			
        exibirGrid( true );
				preencherGrid();
      }
    });
    cad.setMenuContainer( getMenu() );
    
		exibirGrid( false );
    add( cad );
    cad.setVisible( true );
    cad.requestFocus();
	}

	protected void alterar()
	{
		if( mesEncerrado() ) return;

		String[] chave = getChaveSelecao();
    if( chave == null ){
      JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE );
    }else{
      final PagtoExtraAnulaCad cad = new PagtoExtraAnulaCad( acesso, chave );
      cad.setCallback( new Callback(){
        public void acao(){
          remove( cad );
          exibirGrid( true );
					preencherGrid();
        }
      });
      cad.setMenuContainer( getMenu() );
      
    	exibirGrid( false );
	    add( cad );
      cad.setVisible( true );
      cad.requestFocus();
    }
	}


	protected String   getTabela(){ return "CONTABIL_PAGAMENTO"; }
  /**
   * Nine headers that match, by position, the nine columns selected in getGridSql. The size,
   * filter and ordering arrays below also hold nine entries each.
   */
  protected String[] getGridColunas(){ return new String[]{"Id.","Data","Empenho","N\u00b0","Ficha","Conta N\u00b0","Documento","Fornecedor","Valor"}; }
  protected String   getGridSql()
	{
    return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR FROM CONTABIL_PAGAMENTO P" +
					 "\nLEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
					 "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
					 "\nLEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
  }
  protected String[]    getGridColunasExtras(){ return null; }
  protected int[]       getGridColunasTamanho()
  {
    return new int[]{ 80, 110, 100, 85, 90, 120, 100, 400, 150 };
  }
  protected String[]    getFiltrarNomes(){ return getGridColunas(); }
  protected String[]    getFiltrarCampos()
  {
    return new String[]{"P.ID_PAGTO","P.DATA","E.ID_EMPENHO","E.NUMERO","E.ID_FICHA","C.NUMERO","P.DOCUMENTO","F.NOME","P.VALOR"};
  }
	protected int[] getFiltrarTipo()
	{
    return new int[]{4,
                     91,
                     4,    // EMPENHO
                     4, 
                     12,   // FICHA
                     12,   // CONTA
                     12,
                     12,
                     2
		};
	}

  protected String[] getOrdenarNomes()
  {
    return new String[]{"Sequência de lançamento","Data","Empenho","N\u00b0","Ficha","Conta N\u00b0","Documento","Fornecedor","Valor"};
  }
  protected String[] getOrdenarCampos()
  {
    // Choosing Empenho sorts by E.ID_EMPENHO and then E.NUMERO, while the N° choice sorts by
    // number alone.
    return new String[]{"P.ID_PAGTO","P.DATA","E.ID_EMPENHO, E.NUMERO","E.NUMERO","E.ID_FICHA","C.NUMERO","P.DOCUMENTO","F.NOME","P.VALOR"};
  }

  protected String[] getChavePrimaria(){ return new String[]{"ID_PAGTO"}; }


  private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter
  {
    public Object filter( EddyTableModel eddyModel, Object val, int row, int col )
    {
      switch( col ){
				// Column 2 is E.ID_EMPENHO in the grid query; it is parsed to an integer and shown
				// with the pattern "0000".
				case 2:
					return Util.formatar( "0000", Util.extrairInteiro(val) );
				// Column 3 is E.NUMERO: a value of "0" is shown as a dash, and any other value
				// goes through the pattern "000".
				case 3:
          if( val.equals("0") ){ return "-"; }
          return Util.formatar( "000", Util.extrairInteiro(val) );
        default:
          return val;
      }
    } 
  }

	private boolean isAnulado( String[] chave )
	{
		String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_PAGAMENTO PA" +
								 "\nINNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO" +
								 "\nWHERE P.ID_PAGTO = "+chave[0] +
								 " AND PA.ANULACAO = 'S'";
		return Util.extrairInteiro( acesso.getMatrizPura( sql ).get(0)[0] ) != 0;
	}

  protected boolean remover( String[] chave )
  {
    // Refuses every key, telling the user to annul instead, and returns false.
    Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
    return false;
  }


	protected void antesRemover( String[] chave ){}
  /**
   * Runs the caller's callback on close and skips it when none was given.
   */
  protected void aoFechar(){ if( callback != null ) callback.acao(); }
}
