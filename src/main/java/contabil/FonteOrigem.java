/*
 * Lists the sources of origin of the current exercise and edits them in a FonteOrigemCad form
 * embedded in the same panel. Insert opens the form without a key, and change opens it with the
 * selected key. Both hide the grid and the default menu, and hand the form atualizarGrid as its
 * callback. Removal deletes only the current exercise's row for the code. Closing detaches the
 * screen from its container and asks the main frame to show its default body.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Browse screen of the sources of origin (CONTABIL_ORIGEM) of the exercise, tied to the accounts
 * when Global.usarOrigem is set: the form FonteOrigemCad opens in its place and shows the list
 * again when it closes.
 */
public class FonteOrigem extends ModeloAbstratoBusca {

    private final Acesso acesso;
    private final FrmPrincipal principal;

    public FonteOrigem(FrmPrincipal principal, Acesso acesso) {
        super(acesso, "Fontes de Origem");
        this.acesso = acesso;
        this.principal = principal;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + Global.exercicio;
    }

    @Override
    protected void inserir() {
        // atualizarGrid is passed as the callback the form uses to refresh this list.
        exibirCadastro(new FonteOrigemCad(this, this::atualizarGrid, acesso));
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so no form is opened.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        exibirCadastro(new FonteOrigemCad(this, this::atualizarGrid, acesso, chave));
    }

    private void exibirCadastro(FonteOrigemCad cad) {
        // The grid and the default menu are hidden first, so the form is added into the space they
        // left.
        exibirGrid(false);
        exibirMenuPadrao(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_ORIGEM";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_ORIGEM, NOME FROM CONTABIL_ORIGEM";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100, 500};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These columns follow the order of the grid, so the filter and order names from
        // getGridColunas line up with them.
        return new String[]{"ID_ORIGEM", "NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_ORIGEM"};
    }

    /** The same code exists in each exercise: only the row of the current one goes. */
    @Override
    protected boolean remover(String[] chave) {
        try (PreparedStatement ps = acesso.prepareStatement("DELETE FROM CONTABIL_ORIGEM WHERE ID_ORIGEM = ? AND ID_EXERCICIO = ?")) {
            // The key arrives as a quoted SQL literal. The outer quotes are stripped and doubled
            // quotes undone before it is bound, so 'D''AGUA' is bound as D'AGUA.
            ps.setString(1, chave[0].substring(1, chave[0].length() - 1).replace("''", "'"));
            ps.setInt(2, Global.exercicio);
            ps.executeUpdate();
            // The grid is reloaded here after a delete.
            preencherGrid(true);
        } catch (SQLException ex) {
            Util.erro("Falha ao remover a fonte de origem. Verifique se há contas que a usam.", ex);
        }
        // The result is false both after a delete and after a failure.
        return false;
    }

    @Override
    protected void aoFechar() {
        // The screen is removed only when it is attached to a container.
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }
}
