/*
 * Search screen for PASEP calculations, built on ModeloAbstratoBusca. Rows from CONTABIL_PASEP for
 * the current organ and exercise are listed with their name and calculation expression; DlgPasep
 * reports on these same rows. Insert and edit replace the grid with a PasepCad, whose callback
 * removes it, restores the grid and menu, and refreshes the rows. Removal runs with no dependency
 * check.
 */
package contabil.pasep;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class Pasep extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public Pasep(Acesso acesso, Callback callback) {
        super(acesso, "Cálculos de PASEP");

        this.acesso = acesso;
        this.callback = callback;
        // Runs after acesso and callback are stored, so anything the fill triggers can already use
        // them.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Same organ and exercise limits that DlgPasep puts on its PASEP query. Global is read on
        // each call.
        return " ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + Global.exercicio;
    }

    @Override
    protected void inserir() {
        // A null key opens the form for a new PASEP entry.
        final PasepCad cad = new PasepCad(acesso, null);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Removes the form, brings back the grid and standard menu, then refreshes so the
                // saved entry appears.
                remove(cad);
                exibirGrid(true, false);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        });

        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();

        // getChaveSelecao gives null when no row is selected; a warning is shown and nothing
        // opens.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);           
        } else {
            final Pasep self = this;
            // Opens the form on the selected entry's key.
            final PasepCad cad = new PasepCad(acesso, chave);
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    atualizarGrid();
                }
            });

            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PASEP";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Identificação", "Nome", "Expressão de Cálculo"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT CP.ID_PASEP, CP.NOME, CP.EXPRESSAO FROM CONTABIL_PASEP CP ";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per grid column: identification, name and expression.
        return new int[]{5, 150, 50};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"CP.NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {

        // Tipo SQL de cada campo de filtro
        return new int[]{java.sql.Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The single sort label "Nome" maps to this field, so names list in descending order.
        return new String[]{"CP.NOME DESC"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // The key returned by getChaveSelecao and given to PasepCad holds this column's value.
        return new String[]{"ID_PASEP"};
    }

    @Override
    protected void aoFechar() {
        // The owner is told of the close only when a callback was given.
        if (callback != null) {
            callback.acao();
        }
    }
    double vl_anterior = 0;
    String id_ficha_anterior;
    String data_anterior;
    int id_regempenho;
    boolean subempenho;

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

    @Override
    protected boolean remover(String[] chave) {
        // Every removal request is allowed; unlike GrupoReceita, there is no query for dependent
        // rows.
        return true;
    }
}
