/*
 * Lists the fund transfers of the current organ, year and competence month in a searchable grid,
 * and opens an edit form to create or change them. The constructor sets up four things and then
 * fills the grid: a shortcut menu, a hook that colours rows, and a filter that turns the three
 * flag columns into booleans. getSql adds supplier and commitment searches to getGridSql, and both
 * searches are limited by condicoesSqlGrid. inserir and alterar swap the grid for a
 * TransferenciaRecursoCad form, and the form's callback restores the grid; removal is always
 * refused.
 */
package contabil.transf;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.util.List;

import javax.swing.JOptionPane;

public class TransferenciaRecurso extends ModeloAbstratoBusca {

    /**
     * Optional hook run by aoFechar; it may be null.
     */
    private Callback callback;
    private Acesso acesso;
    
    /**
     * Checks whether the global competence month is closed for the organ and year, and shows a
     * warning dialog when it is. Any call that returns true has therefore already told the user,
     * so callers only need to abort or lock the form.
     */
    private boolean mesEncerrado()
    {
       if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(),Global.Orgao.id,Global.exercicio,Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }            
        return false;         
    }

    public TransferenciaRecurso(Acesso acesso, Callback callback) {
        super(acesso, "Transferência de Recursos");
        super.setExibirItensParcialmente(true);
        this.acesso = acesso;
        this.callback = callback;
        // Shortcut menu created with type 1. Its callback reads the selected row's key and returns
        // the transfer number from element 0, or -1 when no row is selected.
        addSubmenu(new TransferenciaRecursoMnu(acesso,1,new TransferenciaRecursoMnu.Callback() {
            public int acao() {
                String[] c = getChaveSelecao();
                if(c!=null)
                {
                 return Integer.parseInt(c[0]);   
                }
                return -1;
            }
        }));
        
        super.setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {
           public void calcular(EddyTableModel eddyModel, List chaves) {               
               // Walks every grid row and takes the key at the same index, so chaves must hold one
               // key per row, in row order. Each transfer for which
               // Funcao.possuiTransferenciaBaixada is true in the global organ and year is drawn
               // in blue, and its row is repainted.
               for(int i=0; i<eddyModel.getRowCount(); i++)
               {                                  
                  String[] c = (String[]) chaves.get(i);                    
                  int id_transfere = Integer.parseInt(c[0]);                  
                  if(Funcao.possuiTransferenciaBaixada(acesso.getEddyConexao(),id_transfere, Global.Orgao.id, Global.exercicio))
                  {
                      eddyModel.getRow(i).setRowForeground(Color.BLUE);
                      eddyModel.fireTableRowsUpdated(i, i);
                  }
               }
            }
        });
        
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
                public Object filter(EddyTableModel eddyModel, Object obj, int row, int col) {
                    // Columns 5 to 7 (Baixado, Exp. FEBRABAN, Exp. OBN 601) hold S/N text and are
                    // turned into Boolean for the checkbox renderers set in iniciarGrid. For
                    // example, "S" gives true, while "N" or null gives false; other columns pass
                    // through unchanged.
                    switch (col) {
                        case 5:                    
                                return (obj!=null && obj.equals("S"));                    
                        case 6:                    
                                return (obj!=null && obj.equals("S"));   
                        case 7:                    
                                return (obj!=null && obj.equals("S"));   
                        default:
                            return obj;
                    }
                }
            });
        
        // The grid is filled only after the menu, the colouring hook and the filter above have
        // been registered.
        preencherGrid();
    }

    /**
     * WHERE fragment shared by the supplier and commitment searches. With month 3, only transfers
     * whose DATA falls in March match, within the global organ and year.
     */
    protected String condicoesSqlGrid() {
        return   
                "O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND O.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND EXTRACT(MONTH FROM O.DATA) = " + Global.Competencia.mes;
    }

    protected String getOrderGroupBy() {
        return null;
    }

    protected void inserir() {
        // A closed month blocks creating a transfer; mesEncerrado has already warned the user.
        if(mesEncerrado())
        {
            return;
        }
        final TransferenciaRecurso self = this;
        // A null key opens the form for a new transfer.
        final TransferenciaRecursoCad cad = new TransferenciaRecursoCad(acesso, null);
        // When the form finishes, it is removed from this panel, and the grid, its refreshed
        // contents and the main menu come back, undoing the steps below.
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                self.pnlMenuPrincipal.setVisible(true);
            }
        });
        // The grid and the main menu are hidden while the form is shown, so only one of the two
        // views is visible at a time.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
        super.pnlMenuPrincipal.setVisible(false);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        // With nothing selected, the user is warned and the grid stays in place.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final TransferenciaRecurso self = this;
            final TransferenciaRecursoCad cad = new TransferenciaRecursoCad(acesso, chave);
            cad.setCallback(new Callback() {
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    self.pnlMenuPrincipal.setVisible(true);
                    preencherGrid();
                }
            });
            // Both settlement checks use the selected key. The OP number is looked up by transfer
            // number and passed to the form's check, and isBaixado reads the BAIXADO flag.
            Boolean opBaixada = cad.possuiOPBaixada(getOP(chave[0]));
            Boolean transfBaixada = isBaixado();
            String msg = "";
            // A closed month takes precedence over settlement when choosing the message. In either
            // case the form still opens, but read-only and showing the reason.
            if (mesEncerrado()) {
                    msg = "Mês encerrado! \nNão é possível remover ou alterar os itens.";
                    cad.setSomenteLeitura(msg);
            } else if (opBaixada || transfBaixada) {
                    msg = "A transferência selecionada já foi baixada ou possui OP baixada! \nNão é possível remover ou alterar os itens.";
                    cad.setSomenteLeitura(msg);
            }                
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
            super.pnlMenuPrincipal.setVisible(false);
        }
    }

    protected String getTabela() {
        return "CONTABIL_TRANSF_RECURSO";
    }

    /**
     * Eight visible column titles; the query also returns ID_EXERCICIO and ID_ORGAO after these
     * eight.
     */
    protected String[] getGridColunas() {
        return new String[]{"Nº", "Data", "O.P.", "Conta Origem", "Total","Baixado", "Exp. FEBRABAN", "Exp. OBN 601(BB)"};
    }

    /**
     * Has no WHERE clause; getSql appends one for the supplier and commitment searches. The
     * subquery totals the transfer's items, matched on transfer, organ and year, and gives NULL
     * when there are none. The origin account text joins bank name, account name and account
     * number as "<bank> <name> - <number>".
     */
    protected String getGridSql() {
        return
                "SELECT O.ID_TRANSFERE, O.DATA, O.ID_ORDEM, B.NOME||' '||C.NOME||' - '||C.NUMERO,\n"
                + "(SELECT SUM(IO.VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
                + "WHERE IO.ID_TRANSFERE = O.ID_TRANSFERE AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO), \n"
                + "O.BAIXADO, O.EXPORTADO_FEBRABAN, O.EXPORTADO_OBN601,\n"
                + "O.ID_EXERCICIO, O.ID_ORGAO\n"
                + "FROM CONTABIL_TRANSF_RECURSO O\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA_ORIGEM AND C.ID_ORGAO = O.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        // One width per column of getGridColunas, in the same order.
        return new int[]{95, 110, 90, 850, 150, 80, 80, 80};
    }

    /**
     * Entries 4 and 5 are handled by getSql with their own subqueries instead of a grid column.
     */
    protected String[] getFiltrarNomes() {
        return new String[]{"Nº", "Data", "O.P.", "Conta Origem", "Fornecedor", "Nº empenho"};
    }

    protected String getSql() {
        String sql;
        String gridSql = getGridSql();
        // The index follows getFiltrarNomes: 4 is supplier, 5 is commitment number, and any other
        // index is handled by the superclass.
        switch (super.txtFiltrar.getSelectedIndex()) {
            case 4:
                // The supplier search is a case-insensitive prefix match: typing " silva " gives
                // LIKE 'SILVA%'. It keeps transfers with at least one item whose commitment
                // belongs to a matching supplier of the same organ.
                sql = gridSql + "\n"
                        + "WHERE O.ID_TRANSFERE in\n"
                        + "(select distinct I.ID_TRANSFERE from CONTABIL_TRANSF_RECURSO_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO where I.ID_TRANSFERE = O.ID_TRANSFERE and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and upper(F.NOME) like " + Util.quotarStr(super.txtBuscar.getText().trim().toUpperCase() + "%") + ") and " + condicoesSqlGrid() +"\n";
                break;
            case 5:
                 // The commitment search compares E.ID_EMPENHO with the integer that
                 // Util.extrairInteiro takes from the search text.
                 sql = gridSql + "\n"
                    + "WHERE O.ID_TRANSFERE in\n"
                    + "(select distinct I.ID_TRANSFERE from CONTABIL_TRANSF_RECURSO_ITEM I\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO where I.ID_TRANSFERE = O.ID_TRANSFERE and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                    + "and E.ID_EMPENHO = " + Util.extrairInteiro(super.txtBuscar.getText()) + ") and "+ condicoesSqlGrid() +"\n";
                break;
            default:
                sql = super.getSql();
                break;
        }
        return sql;
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"O.ID_TRANSFERE", "O.DATA", "O.ID_ORDEM", "C.ID_CONTA", "FORNECEDOR", "EMPENHO"};
    }

    @Override
    protected void iniciarGrid() {
        // Renderers are set after the superclass builds the table, so columns 5 to 7 show the
        // filter's booleans as checkboxes.
        super.iniciarGrid();
        // renderizar colunas (checkbox)
        tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(6).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(7).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
    }

    protected int[] getFiltrarTipo() {
        // One type code per filter entry, in the order of getFiltrarNomes.
        return new int[]{4, 91, 4, 4, 12, 4};
    }

    protected String[] getOrdenarNomes() {
        return new String[]{"Nº", "Data", "O.P.", "Conta Origem"};
    }

    protected String[] getOrdenarCampos() {
        // The first ordering lists the highest transfer numbers first.
        return new String[]{"O.ID_TRANSFERE DESC", "O.DATA", "O.ID_ORDEM", "C.ID_CONTA"};
    }

    /**
     * isBaixado and the menu callback read the selected key in this order: element 0 is the
     * transfer number, 1 the year and 2 the organ.
     */
    protected String[] getChavePrimaria() {
        return new String[]{"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};
    }

    /**
     * Reads the BAIXADO flag of the selected transfer and returns true only when it equals "S". It
     * reads the first result row, so a row must be selected and must exist in the table; alterar
     * checks the selection before calling it.
     */
    private boolean isBaixado() {
        String[] chave = getChaveSelecao();
        String sql = "SELECT BAIXADO FROM CONTABIL_TRANSF_RECURSO\n"
                + "WHERE ID_EXERCICIO = " + chave[1] + " AND ID_ORGAO = " + chave[2] + " AND ID_TRANSFERE = " + chave[0];
        if (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]).equals("S")) {
            return true;
        }
        return false;
    }

    /**
     * Removal is always refused with an alert and returns false; antesRemover is left empty.
     */
    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Operação não permitida!");
        return false;
    }

    /**
     * When the screen closes, runs the hook given to the constructor, if there is one.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    protected void antesRemover(String[] chave) {
    }

    /**
     * The value is turned into an int with Util.extrairInteiro and handed to cad.possuiOPBaixada
     * in alterar.
     */
    private int getOP(String chave) {
        // The lookup uses the transfer number with the global year and organ, and takes the first
        // value returned.
        String sqlOP = "SELECT id_ordem FROM contabil_transf_recurso WHERE id_transfere = " + chave
                + " AND id_exercicio = " + Global.exercicio + " AND id_orgao = " + Util.quotarStr(Global.Orgao.id);
        return Util.extrairInteiro(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sqlOP));
    }
}
