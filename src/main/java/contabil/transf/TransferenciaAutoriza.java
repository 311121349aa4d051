/*
 * Search screen for transfer authorizations. The shared search base class drives it; this subclass
 * supplies the table, SQL, columns, filters and key. Rows are limited to the current exercise and
 * competence month, and to records where the current organ is origin or destination. Three flag
 * columns are turned into booleans and drawn as check boxes. Insert and alter swap the grid for a
 * TransferenciaAutorizaCad form whose callback restores the grid and reloads it. Both are blocked
 * while the month is closed, removal is always refused, and an authorization already tied to a
 * bank transfer opens read-only.
 */
package contabil.transf;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class TransferenciaAutoriza extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public TransferenciaAutoriza(Acesso acesso, Callback callback) {
        super(acesso, "Autorização de Transferências");
        this.acesso = acesso;
        this.callback = callback;
        // The submenu asks for the selected authorization ID: the first key parsed as an int, or
        // -1 when nothing is selected.
        addSubmenu(new TransferenciaAutorizaMnu(acesso, 1, new TransferenciaAutorizaMnu.Callback() {
            @Override
            public int acao() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }
        }));
        // Columns 5 and 6 become true only for exactly "S". Column 7 compares case-insensitively,
        // so "s" there gives true but gives false in column 5. null gives false, and other columns
        // pass through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object obj, int row, int col) {
                switch (col){
                    case 5:
                        return obj != null && obj.equals("S");
                        
                    case 6:
                        return obj != null && obj.equals("S");
                        
                    case 7:
                        return obj != null && obj.toString().toUpperCase().equals("S");
                        
                }
                return obj;
            }

        });
        preencherGrid();
    }
    
    @Override
    protected void iniciarGrid() {
        super.iniciarGrid();
        // Columns 5 to 7 hold the booleans produced by the external filter, so the Boolean
        // renderer shows them as check boxes.
        tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(6).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(7).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
    }
    
    @Override
    protected String condicoesSqlGrid() {
        // Matches records where the current organ is either origin or destination, within the
        // exercise, and whose date falls in the competence month.
        return "T.ID_EXERCICIO = " + Global.exercicio + " AND (T.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " OR T.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + ") AND EXTRACT(MONTH FROM T.DATA) = " + Global.Competencia.mes;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        if (mesEncerrado()) return;
       
        TransferenciaAutoriza self = this;
        // A null key opens the form for a new record.
        final TransferenciaAutorizaCad cad = new TransferenciaAutorizaCad(acesso, null);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                TransferenciaAutoriza.this.remove(cad);
                TransferenciaAutoriza.this.exibirGrid(true);
                TransferenciaAutoriza.this.exibirMenuPadrao(true);
                TransferenciaAutoriza.this.preencherGrid();
            }

        });
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        if (mesEncerrado()) return;
        
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            TransferenciaAutoriza self = this;
            final TransferenciaAutorizaCad cad = new TransferenciaAutorizaCad(acesso, chave);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    TransferenciaAutoriza.this.remove(cad);
                    TransferenciaAutoriza.this.exibirGrid(true);
                    TransferenciaAutoriza.this.exibirMenuPadrao(true);
                    TransferenciaAutoriza.this.preencherGrid();
                }

            });
            // A baixada authorization still opens, but in read-only mode with the explanatory
            // message.
            Boolean transfBaixada = isBaixado();
            if (transfBaixada) { // não permitir alteração se for baixada
                String msg = "A autorização de transferência selecionada já foi baixada! \nNão é possível remover ou alterar os itens.";
                cad.setSomenteLeitura(msg);
            }
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }
    
    /**
     * Looks up a bank transfer row for the selected ID in the current exercise and organ. Since
     * the WHERE requires id_transfaut to match, any returned row yields 'S'. No row gives false.
     * It needs a selection; alterar checks for one before calling.
     */
    private boolean isBaixado(){
        String[] chave = getChaveSelecao();
        String sql = "SELECT CASE WHEN TB.id_transfaut IS NOT NULL THEN 'S' ELSE 'N' END \n"
                + "FROM contabil_transf_bancaria TB \n"
                + "WHERE TB.id_exercicio = " + Global.exercicio + " AND TB.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND TB.id_transfaut = " + Integer.parseInt(chave[0]);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()){
            if (qry.getString(1).equalsIgnoreCase("S")){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_TRANSF_AUTORIZA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"ID.", "Data", "Conta Origem", "Conta Destino", "Valor", "Exp. FEBRABAN", "Exp. OBN 601(BB)", "Baixado"};
    }

    @Override
    protected String getGridSql() {
         // BAIXADO is 'S' when a bank transfer references the authorization, and COALESCE turns
         // the no-match case into 'N'. ID_EXERCICIO and ID_ORGAO follow the eight shown columns.
         return "SELECT T.ID_TRANSFAUT, T.DATA, O.NOME||' '||O.NUMERO, D.NOME||' '||D.NUMERO, T.VALOR,T.EXPORTADO_FEBRABAN, T.EXPORTADO_OBN601,\n"
                + "     COALESCE((SELECT\n"
                + "         CASE\n"
                + "             WHEN TB.ID_TRANSFAUT IS NOT NULL THEN 'S'\n"
                + "\t\tELSE 'N'\n"
                + "         END\n"
                + "     FROM CONTABIL_TRANSF_BANCARIA TB\n"
                + "     WHERE  TB.ID_TRANSFAUT = T.ID_TRANSFAUT\n"
                + "     AND TB.ID_ORGAO = T.ID_ORGAO\n"
                + "     AND TB.ID_EXERCICIO = T.ID_EXERCICIO), 'N') AS BAIXADO,\n"
                + "T.ID_EXERCICIO, T.ID_ORGAO\n"
                + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

   

    @Override
    protected int[] getGridColunasTamanho() {
        // Eight widths, one per label in getGridColunas.
        return new int[]{90, 100, 350, 350, 120,80,80,80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Parallel to getFiltrarTipo: ID as INTEGER, DATA as DATE, both account IDs as VARCHAR,
        // VALOR as DOUBLE.
        return new String[]{"ID_TRANSFAUT", "DATA", "ID_CONTA_ORIGEM", "ID_CONTA_DESTINO", "VALOR"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{java.sql.Types.INTEGER, java.sql.Types.DATE, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.DOUBLE};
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
        return new String[]{"ID_TRANSFAUT"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Deletion is always refused with an alert; returning false reports that nothing was
        // removed.
        Util.mensagemAlerta("Operação não permitida!");
        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        
    }
    
    /**
     * Checks the current organ, exercise and competence month. When closed, it warns the user and
     * returns true, so the caller stops.
     */
    private boolean mesEncerrado(){
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }
}
