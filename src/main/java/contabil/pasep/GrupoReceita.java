/*
 * Search screen for revenue groups, built on ModeloAbstratoBusca. It supplies the table name, grid
 * SQL, column titles and widths, filter and sort fields, and key column, and limits rows to the
 * current organ and exercise. Insert and edit show a GrupoReceitaCad in place of the grid; that
 * form's callback removes it, restores the grid and menu, and refreshes the rows. Removal is
 * refused while any item row still points to the group.
 */
package contabil.pasep;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class GrupoReceita extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public GrupoReceita(Acesso acesso, Callback callback) {
        super(acesso, "Grupos de Receita");

        this.acesso = acesso;
        this.callback = callback;
        // Runs after acesso and callback are stored, so anything the fill triggers can already use
        // them.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Global is read on each call, so a change of organ or exercise shows up at the next
        // refresh.
        return " ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + Global.exercicio;
    }

    @Override
    protected void inserir() {
        // A null key opens the form for a new group.
        final GrupoReceitaCad cad = new GrupoReceitaCad(acesso, null);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Removes the form, brings back the grid and standard menu, then refreshes so the
                // saved group appears.
                remove(cad);
                exibirGrid(true, false);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        });

        // The grid is hidden before the form is added, so the form takes its place on screen.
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
            final GrupoReceita self = this;
            // Opens the form on the selected group's key.
            final GrupoReceitaCad cad = new GrupoReceitaCad(acesso, chave);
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
        return "CONTABIL_GRUPO_RECEITA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Identificação", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT CGR.ID_GRUPO_RECEITA, CGR.NOME FROM CONTABIL_GRUPO_RECEITA CGR ";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per entry in getGridColunas, in the same order.
        return new int[]{5, 150};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Matched by index with getFiltrarNomes and getFiltrarTipo; each holds one entry.
        return new String[]{"CGR.NOME"};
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
        return new String[]{"CGR.NOME DESC"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // chave[0] in remover and the key given to GrupoReceitaCad hold this column's value.
        return new String[]{"ID_GRUPO_RECEITA"};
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
        // The group id is inserted into the SQL without quotes.
        String sql = " SELECT CGRI.ID_REGRECEITA FROM CONTABIL_GRUPO_RECEITA_ITENS CGRI"
                   + " WHERE CGRI.ID_GRUPO_RECEITA =" + chave[0];

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // One item row is enough to refuse: an error message is shown and false is returned.
        if (qry.next()) {
            Util.mensagemErro("Impossível Remover! Existem fichas de receita relacionadas ao grupo selecionado!");
            return false;
        }

        return true;
    }
}
