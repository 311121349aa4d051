/*
 * Lists the current organ's movements on cash accounts (CAIXA 'S') for the active exercise and
 * competence month. It opens MovimentoBancarioCad, relabelled Movimento Caixa, to add or edit a
 * movement. The grid setup follows MovimentoBancario but puts a Histórico column where that screen
 * has Id. It has no login check, no Imprimir submenu and does not hide the main menu panel. The
 * same CalcularGrid rewrite turns kind codes into DEPÓSITO or RETIRADA. The editor's callback
 * restores the grid and menu and reloads when the editor finishes.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class MovimentoCaixa extends ModeloAbstratoBusca {

    /**
     * Owner's hook, run by aoFechar; it may be null.
     */
    private Callback callback;
    private Acesso acesso;

    public MovimentoCaixa(Acesso acesso, Callback callback) {
        super(acesso, "Movimento Caixa");
        super.lblIncluir.setVisible(false);
        super.setExibirItensParcialmente(true);
        this.acesso = acesso;
        this.callback = callback;
        // Column 2 is still M.ESPECIE: 'D' shows DEPÓSITO and any other code shows RETIRADA, with
        // each cell fired for repaint.
        setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel eddyModel, List chaves) {
                eddyModel.fireTableDataChanged();
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    if (eddyModel.getValueAt(i, 2).toString().equals("D")) {
                        eddyModel.setValueAt("DEPÓSITO", i, 2);
                    } else {
                        eddyModel.setValueAt("RETIRADA", i, 2);
                    }
                    eddyModel.fireTableCellUpdated(i, 2);
                }
            }
        });
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Differs from the bank screen only in CAIXA = 'S'. The organ id is quoted and the
        // exercise and month are concatenated as numbers.
        String sql = "C.CAIXA = 'S'" + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM M.DATA) = " + Global.Competencia.mes;
        return sql;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        // Kept because this inside the Callback would refer to the callback, not the screen.
        final MovimentoCaixa self = this;
        // The bank editor is reused here; a null key means a new record.
        final MovimentoBancarioCad cad = new MovimentoBancarioCad(acesso, null);
        // Detaches the editor, restores the grid and menu, and reloads so the change appears.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                self.preencherGrid();
            }
        });
        // Relabels the shared editor for cash movements.
        cad.setDescricao("Movimento Caixa");
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        // A null key means no row is selected, so the method warns and stops.
        final String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        final MovimentoCaixa self = this;
        final MovimentoBancarioCad cad = new MovimentoBancarioCad(acesso, chave);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                self.preencherGrid();
            }
        });
        cad.setDescricao("Movimento Caixa");
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_MOVIMENTO_BANCO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Conta caixa", "Espécie", "Histórico", "Valor"};
    }

    @Override
    protected String getGridSql() {
        // M.HISTORICO sits between kind and value, so column 2 stays the kind code the hook
        // rewrites. ID_REGBANCO, ID_EXERCICIO and ID_ORGAO follow the five shown columns.
        return "SELECT M.DATA, C.ID_CONTA||' - '||C.NOME||' '||C.NUMERO, M.ESPECIE, M.HISTORICO, M.VALOR, M.ID_REGBANCO, M.ID_EXERCICIO, M.ID_ORGAO\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow getGridColunas, with Histórico the widest column.
        return new int[]{100, 150, 150, 300, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Paired by index with the filter names and getFiltrarTipo; Histórico is filtered as text.
        return new String[]{"M.DATA", "C.ID_CONTA", "M.ESPECIE", "M.HISTORICO", "M.VALOR"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Ordering by Data puts the newest movements first.
        return new String[]{"M.DATA DESC", "C.ID_CONTA", "M.ESPECIE", "M.HISTORICO", "M.VALOR"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGBANCO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // The close notice is optional; without a callback nothing runs.
        if (callback != null) {
            callback.acao();
        }
    }
}
