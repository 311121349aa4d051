/*
 * Shows the decrees of the current órgão from CONTABIL_DECRETO in the search grid inherited from
 * ModeloAbstratoBusca, with the number column shown through a mask that puts a slash before its
 * last four characters. Inserting or editing swaps the grid for a DecretoCad panel. The callback
 * given to that panel removes it, brings back the grid and default menu, and reloads the rows, so
 * the panel must close through its fechar for the grid to return. Closing this screen fires the
 * callback passed in by its owner.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

public class Decreto extends ModeloAbstratoBusca {

    /**
     * Owner's callback, fired by aoFechar; may be null.
     */
    private Callback callback;
    private Acesso acesso;

    public Decreto(final Acesso acesso, Callback callback) {
        super(acesso, "Decretos");
        this.acesso = acesso;
        this.callback = callback;
        // Only column 0, the decree number, is reformatted, and other cells pass through
        // unchanged. The mask has one '#' for each character beyond the last four, so a
        // nine-character value such as 123456789 gets "#####/####". A value of four characters or
        // fewer gets only "/####".
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if(col == 0) {
                    String maskDecreto = "";
                    String decreto = val.toString();
                    for(int i=0;i < decreto.length() - 4;i++) {
                        maskDecreto += "#";
                    }
                    return Util.mascarar(maskDecreto + "/####", decreto);
                }
                return val;
            }
        });
        // Loads the rows once the number filter is in place.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Rows are limited to the órgão held in Global.Orgao.id, quoted by Util.quotarStr before
        // being joined into the SQL.
        return "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {

        final Decreto self = this;
        // A null key opens the form in insertion mode.
        final DecretoCad cad = new DecretoCad(acesso, null);

        // Set before the panel is added, so closing the form always returns to a refreshed grid
        // with the default menu.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
    
    @Override
    protected void alterar() {
        String chave[] = getChaveSelecao();
        // getChaveSelecao gives null when no row is selected; the user is warned and no form
        // opens.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final Decreto self = this;
            final DecretoCad cad = new DecretoCad(acesso, chave);

            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_DECRETO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Decreto N.", "Data", "Observacao"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_DECRETO, DATA, OBSERVACAO, ID_EXERCICIO, ID_ORGAO\n" +
                "FROM CONTABIL_DECRETO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 150, 550};
    }

    /**
     * Filter and order labels reuse the three grid headings, while only ID_DECRETO and DATA are
     * given as fields, typed as INTEGER and DATE.
     */
    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_DECRETO", "DATA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.DATE};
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
        // Composite key of exercise, órgão and number; alterar passes the selected key values to
        // DecretoCad.
        return new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_DECRETO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String[] chave) {
    }
    
}
