/*
 * Lists rows of the CONTABIL_PUBLICA_DECRETO table in a searchable grid provided by the
 * ModeloAbstratoBusca superclass. Inserting or editing a row swaps that grid for a
 * DecretoPublicaCad form. The constructor installs a cell filter that formats the decree column
 * and then loads the grid. Insert and edit follow one sequence: hide the grid and menu, add the
 * form, and when the form calls back, remove it, restore the grid and menu, and reload so the
 * saved change appears. Closing the screen hands control back through the optional callback given
 * to the constructor.
 */
package contabil.decreto;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

public class DecretoPublica extends ModeloAbstratoBusca {

    /**
     * Passed on to every DecretoPublicaCad opened here, so the form works on the same Acesso as
     * the list.
     */
    private Acesso acesso;
    /**
     * Run by aoFechar when the screen closes; it may be null, which aoFechar checks.
     */
    private Callback callback;

    public DecretoPublica(Acesso acesso, Callback callback) {
        super(acesso, "Decreto");
        this.acesso = acesso;
        this.callback = callback;
        // Column index 1 is the second grid column, "Decreto" (ID_DECRETO in the SELECT), so only
        // decree cells get the "#####/####" mask that the form's field also uses; every other cell
        // is returned unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyTableModel, Object valor, int linha, int coluna) {
                if (coluna == 1) {
                    // The decree cell value must arrive as a String here, or the cast throws
                    // ClassCastException.
                    String decreto = (String) valor;
                    return Util.mascarar("#####/####", decreto);
                }
                return valor;
            }
        });
        // The grid is filled only after the filter is registered, so the first load already shows
        // masked decrees.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        // A null key puts the form into insert mode, so it starts with empty fields.
        final DecretoPublicaCad cad = new DecretoPublicaCad(acesso, null);
        // The callback reverses the setup below: it takes the form off, shows the grid and menu
        // again, and reloads the grid so the new row is listed.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        // The grid and menu are hidden before the form is added, so only the form is visible until
        // its callback runs.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
       // A null key means no grid row is selected, so only an alert is shown.
       String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            final DecretoPublicaCad cad = new DecretoPublicaCad(acesso, chave);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                     remove(cad);
                     exibirGrid(true);
                     exibirMenuPadrao(true);
                     preencherGrid();
                }
            });
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PUBLICA_DECRETO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Id", "Decreto", "Data", "Data publicação"};
    }

    @Override
    protected String getGridSql() {
        // The four selected columns must stay in the same order as getGridColunas and
        // getGridColunasTamanho, which match them by position.
        return "SELECT ID_PLUBLICA_DESCRETO,\n"
                + "ID_DECRETO,\n"
                + "DATA,\n"
                + "DT_PUBLICACAO\n"
                + "FROM CONTABIL_PUBLICA_DECRETO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 150, 150, 150};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // getFiltrarNomes, getFiltrarCampos and getFiltrarTipo are parallel arrays: entry i of
        // each describes the same filter, e.g. index 0 is "Decreto" on ID_DECRETO with type 4.
        return new String[]{"Decreto", "Data", "Data publicação", "Id"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_DECRETO", "DATA", "DT_PUBLICACAO", "ID_PLUBLICA_DESCRETO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 12, 12, 4};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Id", "Decreto", "Data", "Data publicação"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        // "Id" sorts by key descending, so higher ids come first; the other choices sort
        // ascending.
        return new String[]{"ID_PLUBLICA_DESCRETO DESC", "ID_DECRETO", "DATA", "DT_PUBLICACAO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_PLUBLICA_DESCRETO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // Null-checked because the constructor accepts a null callback.
        if (callback != null) {
            callback.acao();
        }
    }
    
}
