/*
 * Search screen that lists the current órgão's non-cash bank accounts so that one can be opened in
 * DlgConciliacao. Its overridden hooks give the base search model the table, grid SQL, labels,
 * widths, filter and sort fields and the key. At first only active accounts are listed. The menu
 * panel rewrites sqlCondExtra and reloads the grid to include inactive or closed accounts, and
 * inserting and removing are turned off.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Window;

import javax.swing.JOptionPane;

public class ContaBancariaAjuste extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;    
    private ContaBancariaAjusteMnu menu;
    /**
     * Appended as-is after the other conditions, so it must begin with " and".
     */
    public String sqlCondExtra = " and c.ativo = 'S'";
            

    public ContaBancariaAjuste(Acesso acesso, Callback callback) {
        super(acesso, "Ajuste da conciliação bancária");
        
        this.acesso = acesso;
        this.callback = callback;
        
        // Column 4 shows C.ATIVO, and only its first character is read: 'S' shows ATIVA, 'N'
        // INATIVA, 'E' ENCERRADA and any other letter ERRO. A null or empty value is shown
        // unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
          public Object filter(EddyTableModel mdl, Object obj, int row, int col) {
            Object out = obj;
            switch( col ) {
              case 4: // coluna Situação: traduz o código de ativo
                      if (obj != null && obj.toString().length() > 0) {
                        char c = obj.toString().charAt(0);
                        if (c == 'S') {
                          out = "ATIVA";
                        } else  if (c == 'N') {
                          out = "INATIVA";
                        } else if (c == 'E') {
                          out = "ENCERRADA";
                        } else {
                          out = "ERRO";
                        }
                      }
                      break;
            }
            return(out);
          }
        }
        );
        
        // excluir e incluir ficam desativados neste form
        super.lblExcluir.setEnabled( false );
        super.lblIncluir.setEnabled( false );
        
        // This screen is passed both as the anchor for dialogs and as the target whose filter the
        // menu rewrites.
        menu = new ContaBancariaAjusteMnu( acesso, new Callback() {
            public void acao() {
                preencherGrid();
            }            
        }, this , this);
        
        super.addSubmenu( menu );
        
        // Runs after the filter and the menu are in place, so the first load already shows the
        // Situação text.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return "C.ID_ORGAO = " +Util.quotarStr( Global.Orgao.id ) +
               " AND C.CAIXA = 'N'"+
               sqlCondExtra;
    }
	
    protected void inserir() {
    }

    protected void alterar() {

        // A null key means nothing is selected. Otherwise the first key value is parsed as an
        // Integer, which throws NumberFormatException if it is not numeric.
        String[] chave = getChaveSelecao();

        if( chave == null ) {
            JOptionPane.showMessageDialog(  this,
                                            "Selecione um item!",
                                            "Atenção", JOptionPane.WARNING_MESSAGE );
        } else {
            DlgConciliacao dlgConciliacao = new DlgConciliacao((Window) getTopLevelAncestor() ,  acesso, new Integer( chave[0]));
            dlgConciliacao.setVisible( true );
        }
    }



    protected String getTabela() {
        return "CONTABIL_CONTA";
    }

    protected String[] getGridColunas() {
        return new String[] { "Número", "Discriminação", "Agência", "Núm. da conta", "Situação", "Conta Contábil"};
    }

    /**
     * coalesce('-' || digit, '') adds the dash only when there is a digit: agency '1234' with
     * digit '5' shows 1234-5, and with a null digit just 1234. The left joins keep accounts with
     * no plan link in the current exercise, and for those the last column is null.
     */
    protected String getGridSql() {
	// C.ID_ORGAO fica oculto na grade e compõe a chave primária
        return "SELECT C.ID_CONTA, C.NOME, C.AGENCIA || coalesce('-' || C.DIGITO_AGENCIA, '') ,  C.NUMERO || coalesce('-' || C.DIGITO_CONTA, '') as NUMERO, C.ATIVO, P.ID_PLANO||' '||P.NOME, C.ID_ORGAO " +
                "FROM CONTABIL_CONTA C " + 
                "LEFT JOIN CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = C.ID_CONTA AND CP.ID_ORGAO = C.ID_ORGAO AND CP.ID_EXERCICIO = " + Global.exercicio +
	     	" LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CP.ID_REGPLANO and P.ID_EXERCICIO = " + Global.exercicio ; 
	
    } 

    protected int[] getGridColunasTamanho() {
        return new int[] { 80, 400, 80, 100, 80, 250 };
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Número", "Discriminaçõo", "Agência", "Número da Conta", "Situação", "Conta Contábil"};
    }

    protected String[] getFiltrarCampos() {
        // Matched by position to getFiltrarNomes. Situação filters on the raw C.ATIVO code, not on
        // the translated text.
        return new String[] {"C.ID_CONTA", "C.NOME", "C.AGENCIA", "C.NUMERO", "C.ATIVO", "P.ID_PLANO"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[] {"ID_CONTA", "ID_ORGAO"};
    }

    /**
     * Always refuses to remove, matching the disabled Excluir label.
     */
    protected boolean remover(String[] chave) {
        return false;
    }
    
    /**
     * Lets whoever opened the screen react when it closes; a null callback is skipped.
     */
    protected void aoFechar() {
        if ( callback != null ) callback.acao();
    }


}
