/*
 * Lists the SIOPS revenue codes stored in CONTABIL_RECEITA_SIOPS for the logged exercise and
 * órgão, using the search-grid behavior inherited from ModeloAbstratoBusca and supplying its
 * table, columns, filters and key. Insert and edit hide the grid and embed a ReceitaSiopsCad form,
 * whose callback removes the form, restores the grid and menu and reloads the rows. The optional
 * callback passed to the constructor runs when the screen closes.
 */
package contabil.siops;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

public class ReceitaSiops extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public ReceitaSiops(Acesso acesso, Callback callback) {
        super(acesso, "Receita Siops");
        this.acesso = acesso;
        this.callback = callback;
        // Formats only column 0, the revenue code, with the "#.#.##.##.##.##" mask for display,
        // and returns every other cell unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {

            public Object filter(EddyTableModel eddyTableModel, Object valor, int linha, int coluna) {
                if (coluna == 0) {
                    String receita = (String) valor;
                    return Util.mascarar("#.#.##.##.##.##", receita);
                }
                return valor;
            }
        });
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits the grid to rows of the current Global.exercicio and of the órgão whose id
        // Util.quotarStr places in the condition.
        return " ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }

    @Override
    protected void inserir() {
        // A null key opens the form for a new record; its callback undoes the grid and menu hiding
        // below and refreshes the rows.
        final ReceitaSiopsCad cad = new ReceitaSiopsCad(acesso, null);
        cad.setCallback(new Callback() {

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

    @Override
    protected void alterar() {
        // The key comes from the selected grid row; with no selection, only the alert is shown.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            final ReceitaSiopsCad cad = new ReceitaSiopsCad(acesso, chave);
            cad.setCallback(new Callback() {

                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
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
        return "CONTABIL_RECEITA_SIOPS";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Cód. Receita", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_RECEITA_SIOPS, NOME, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_RECEITA_SIOPS ";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 200};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Cód. Receita", "Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_RECEITA_SIOPS", "NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR};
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
        // The three columns identify a row and are all present in getGridSql, matching the same
        // exercise and órgão scope as condicoesSqlGrid.
        return new String[]{"ID_RECEITA_SIOPS", "ID_ORGAO", "ID_EXERCICIO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returns the user's answer to a warning that removing a code can break the SIOPS export;
        // no delete is performed in this method.
        if (Util.confirmado("A exclusão de uma receita SIOPS pode causar falha na exportação SIOPS. Deseja continuar?")) {
            return true;
        }
        return false;
    }

    @Override
    protected void aoFechar() {
        // The constructor's callback is optional and runs only when one was given.
        if (callback != null) {
            callback.acao();
        }
    }
}
