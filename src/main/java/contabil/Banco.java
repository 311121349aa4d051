/*
 * Search screen for bank rows in CONTABIL_BANCO with ID_BANCO above zero. Code, Febraban number
 * and name are shown, and the same fields serve for filtering and sorting. Inserting or editing
 * hides the grid and main menu and embeds a BancoCad form. The form's callback removes the form,
 * restores both, and reloads the grid. On close, the screen calls the callback given at
 * construction, if there is one.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Tela de busca de bancos.
 */
public class Banco extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public Banco(Acesso acesso, Callback callback) {
        super(acesso, "Banco");
        this.acesso = acesso;
        this.callback = callback;
        // The grid is filled as soon as the screen is built.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Ids of zero or below are left out of the grid.
        return "ID_BANCO > 0";
    }

    @Override
    protected void inserir() {
        // A null key opens the form for a new record.
        final BancoCad cad = new BancoCad(acesso, null);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                pnlMenuPrincipal.setVisible(true);
                preencherGrid();
            }
        });
        pnlMenuPrincipal.setVisible(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        // When no row is selected the key is null, so a warning is shown and no form opens.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // The selected row's key opens the form on that record.
            final BancoCad cad = new BancoCad(acesso, chave);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    pnlMenuPrincipal.setVisible(true);
                    exibirGrid(true);
                    preencherGrid();
                }
            });
            pnlMenuPrincipal.setVisible(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_BANCO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Codigo", "Febraban", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_BANCO, FEBRABAN, NOME FROM CONTABIL_BANCO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // The widths follow the order of the grid columns, and the wide last value is for the
        // name.
        return new int[]{90, 90, 1000};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Codigo", "Febraban", "Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_BANCO", "FEBRABAN", "NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter labels and fields, so both lists stay in step.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_BANCO"};
    }

    @Override
    protected boolean remover(String[] chave) {

        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback may be null, in which case closing does nothing more.
        if (this.callback != null) {
            this.callback.acao();
        }
    }
}
