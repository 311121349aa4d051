/*
 * Lists budgetary payments (rows not flagged as annulment) of the current órgão, exercício and
 * competência month whose empenho type is EMO or SEO. It opens a PagtoDespesaCad form to create or
 * edit one. Besides the grid, it adds a PagtoOrcamentarioMnu submenu that receives this screen,
 * and it hides the delete label for users outside a fixed set of logins and profiles. inserir and
 * alterar check that the accounting month is open, then hide the grid and the standard menu while
 * the form is shown; the form's callback restores both and reloads. Deletion is always refused,
 * and closing runs the caller's callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PagtoOrcamentario extends ModeloAbstratoBusca
{
	private final Callback callback;
	private final Acesso acesso;
	private Contabilizacao.LanctoEscriturar lancto;

	public PagtoOrcamentario( Acesso acesso, Callback callback )
	{
		super(acesso, "PAGAMENTO ORÇAMENTÁRIO");
		this.acesso = acesso;
		this.callback = callback;

		super.setExibirItensParcialmente( true );
		// The submenu gets the shared Acesso and this screen, and it is added and made visible
		// before the grid is first filled.
		final JPanel mnu = new PagtoOrcamentarioMnu( acesso, this );
		super.addSubmenu( mnu );
		mnu.setVisible( true );

		super.addExternalFilter( new PagtoOrcamentarioExternalFilter() );
		preencherGrid();
    
    System.out.println(Global.Usuario.login +"   "+ Global.Usuario.perfil);
		// only these logins and profiles may see the delete option
		if(!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("ADMIN") && !Global.Usuario.login.equals("EDDYDATA") && Global.Usuario.perfil != 68 && Global.Usuario.perfil != 78 && Global.Usuario.perfil != -18){
      // The check runs once, in the constructor, so the label follows the user who was logged in
      // when the screen was built.
      super.lblExcluir.setVisible(false);
    }
		
	}
  
	protected String condicoesSqlGrid()
	{
    // Unlike the annulment screen, this keeps only ANULACAO = 'N' rows. The conditions use the
    // aliases P and E from getGridSql, with the órgão id quoted and exercício and month given as
    // bare numbers.
    return "P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
	           "\nAND P.ID_EXERCICIO = " + Global.exercicio +
				     "\nAND EXTRACT(MONTH FROM P.DATA) = " + Global.Competencia.mes +
	           "\nAND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') " +
				     "\nAND P.ANULACAO = 'N' ";
	}

	private boolean mesEncerrado()
	{
		// Warns and returns true when the current competência month is closed for accounting;
		// inserir and alterar return at once on true.
		if( Funcao.mesEncerradoContabil( acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes ) ){
			JOptionPane.showMessageDialog( null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE );
			return true;
		}
		return false;
	}

	protected void inserir()
	{
		if( mesEncerrado() ) return;

    // A null key opens the form empty for a new payment, whereas alterar passes the selected row's
    // key.
    final PagtoDespesaCad cad = new PagtoDespesaCad( acesso, null );
    // Reverses the swap below: removes the form, brings back the grid and the standard menu, then
    // refills the grid so the saved payment shows.
    cad.setCallback( new Callback(){
      public void acao(){
        remove( cad );			
        exibirGrid( true );
        exibirMenuPadrao( true );
				preencherGrid();
      }
    });
    cad.setMenuContainer( getMenu() );
    
		// Both the standard menu and the grid are hidden, so only the form remains in view.
		exibirMenuPadrao( false );
		exibirGrid( false );
    add( cad );
    cad.setVisible( true );
    cad.requestFocus();
	}

	protected void alterar()
	{
		if( mesEncerrado() ) return;

		String[] chave = getChaveSelecao();
    // getChaveSelecao gives null when no row is selected, and then only a warning is shown.
    if( chave == null ){
      JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE );
    }else{
      final PagtoDespesaCad cad = new PagtoDespesaCad( acesso, chave );
      cad.setCallback( new Callback(){
        public void acao(){
          remove( cad );
          exibirGrid( true );
          exibirMenuPadrao( true );
					preencherGrid();
        }
      });
      cad.setMenuContainer( getMenu() );
      
    	exibirMenuPadrao( false );
			exibirGrid( false );
	    add( cad );
      cad.setVisible( true );
      cad.requestFocus();
    }
	}


	protected String   getTabela(){ return "CONTABIL_PAGAMENTO"; }
  /**
   * Ten headers, one per column selected by getGridSql: "Valor bruto" is P.VALOR and "Retenção" is
   * P.VL_RETENCAO. The size, filter and ordering arrays also hold ten entries each.
   */
  protected String[] getGridColunas(){ return new String[]{"Id.","Data","Empenho","N\u00b0","Ficha","Conta N\u00b0","Documento","Fornecedor","Valor bruto", "Retenção"}; }
  protected String   getGridSql()
	{

    String sql_anulado = "(SELECT coalesce(SUM(A.VL_LIQUIDO), 0.00) " +
                         "\nFROM CONTABIL_PAGAMENTO A" +
                         "\nWHERE P.ID_REGEMPENHO = A.ID_REGEMPENHO " +
                         "\nAND A.ANULACAO = 'S')"; // ANULADO

    // Account and supplier are joined with LEFT JOIN, so a payment lacking either one still lists,
    // with blank cells. Rows without an empenho are dropped by the E.TIPO_DESPESA condition.
    return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR /*+ "+sql_anulado+"*/, P.VL_RETENCAO " +
           "\nFROM CONTABIL_PAGAMENTO P" +
					 "\nLEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
					 "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
					 "\nLEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
  }
  protected String[]    getGridColunasExtras(){ return null; }
  protected int[]       getGridColunasTamanho()
  {
    return new int[]{ 80, 110, 105, 80, 85, 100, 110, 500, 120, 100 };
  }
  protected String[]    getFiltrarNomes()
  {
    // These labels differ from the grid headers only in showing "Razão Social" for F.NOME and
    // "Valor" for P.VALOR.
    return new String[]{"Id.","Data","Empenho","N\u00b0","Ficha","Conta N\u00b0","Documento","Razão Social","Valor","Retenção"};
  }
  protected String[]    getFiltrarCampos()
  {
    return new String[]{"P.ID_PAGTO","P.DATA","E.ID_EMPENHO","E.NUMERO","E.ID_FICHA","C.NUMERO","P.DOCUMENTO","F.NOME","P.VALOR","P.VL_RETENCAO"};
  }
	protected int[] getFiltrarTipo()
	{
    // One type code per filter field, in the order of getFiltrarCampos.
    return new int[]{4,
													 91,
													 4,    // EMPENHO
													 4,
													 4,   // FICHA
                           4,   // CONTA
													 12,
													 12, // FORNECEDOR
													 2,   // VALOR
                           2   // RETENÇÃO
		};
	}

  protected String[] getOrdenarNomes()
  {
    return new String[]{"Sequência de lançamento","Data","Empenho","N\u00b0","Ficha","Conta N\u00b0","Documento","Fornecedor","Valor",
                        "Renteção"};
  }
  protected String[] getOrdenarCampos()
  {
    // The first choice sorts by P.ID_PAGTO DESC, which puts the highest payment id first, unlike
    // the ascending order on the annulment screen. Empenho sorts by id and then by number.
    return new String[]{"P.ID_PAGTO DESC","P.DATA","E.ID_EMPENHO, E.NUMERO","E.NUMERO","E.ID_FICHA","C.NUMERO","P.DOCUMENTO","F.NOME","P.VALOR",
                        "P.VL_RETENCAO"};
  }

  /**
   * ID_PAGTO is the first column selected by getGridSql.
   */
  protected String[] getChavePrimaria(){ return new String[]{"ID_PAGTO"}; }

  private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter
  {
    public Object filter( EddyTableModel eddyModel, Object val, int row, int col )
    {
      switch( col ){
				// Column 2 holds E.ID_EMPENHO, which is parsed to an integer and shown with the
				// pattern "0000".
				case 2:
					return Util.formatar( "0000", Util.extrairInteiro(val) );
				// Column 3 holds E.NUMERO: "0" shows as a dash, and other values use the pattern
				// "000".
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
		String sql = "SELECT COUNT(*) AS QTDE " +
								 "\nFROM CONTABIL_PAGAMENTO PA" +
								 "\nINNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO" +
								 "\nWHERE P.ID_PAGTO = "+chave[0] +
                 "\nAND PA.ANULACAO = 'S' "+
                 "\nAND PA.ID_PAGTO > " + chave[0];
		return Util.extrairInteiro( acesso.getMatrizPura( sql ).get(0)[0] ) != 0;
	}

  protected boolean remover( String[] chave )
  {
    // Every delete is refused with a message telling the user to annul the payment instead, and
    // returning false reports that nothing was removed.
    Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
    return false;
  }

  private int getId_regplano(String id_subelemento)
  {
    String inner;
    String sql;
    String where;
    
    if(id_subelemento.substring(4,6).equals("32")) {             
      inner = "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)"; 
      where = "\nWHERE d.ID_EXERCICIO = " + Global.exercicio +
              "\nAND P.NIVEL = 6 "+
              "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(id_subelemento.substring(0,6)) ;
    }else{
      inner = "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)"; 
      where = "\nWHERE d.ID_EXERCICIO = " + Global.exercicio +
              "\nAND P.NIVEL = 6 "+
              "\nAND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
      }

      sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" + inner + where; 
      
    try{
      int id_regplano;
      EddyDataSource.Query qry = acesso.newQuery( sql );

      if( qry.next() ){
        id_regplano = qry.getInt( 1 );
      }else{
        id_regplano = -1;
      }
      return id_regplano;
    }
    catch (final Exception erro ){
      throw new RuntimeException( erro );
    }
  }
  
  private void atualizarAdiantamento(int id_regempenho){
    String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO " +
                 "\nFROM CONTABIL_ADIANTAMENTO A" +
                 "\nWHERE A.ID_REGEMPENHO = "+id_regempenho +
                 "\nAND A.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
                 "\nAND A.ID_EXERCICIO = " + Global.exercicio;
    
    Vector v = acesso.getMatrizPura( sql );
    
    if( v.size() > 0 ){
      Object[] l = (Object[])v.get(0);
      sql = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO = NULL, CONTA_NUMERO = NULL, AGENCIA = NULL, DT_VENCIMENTO = NULL, FEBRABAN = NULL" +
            "\nWHERE ID_ADIANTAMENTO = "+l[0]+
            "\nAND ID_ORGAO = "+Util.quotarStr(l[1])+
            "\nAND ID_EXERCICIO = " + Global.exercicio;
      if( !acesso.executarSQL( sql ) ) Util.erro( "Falha ao salvar dados no adiantamento", "Falha" );
    }

  }


	protected void antesRemover( String[] chave ){}
  /**
   * Notifies the caller on close when a callback was supplied.
   */
  protected void aoFechar(){ if( callback != null ) callback.acao(); }
}
