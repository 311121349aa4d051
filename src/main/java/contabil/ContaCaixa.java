/*
 * Lists the cash accounts of the current organ and opens the account form inside the same panel.
 * Inserting or changing hides the grid and the default menu and adds a ContaCaixaCad. That form
 * gets atualizarGrid to refresh the list. Closing removes the screen from its parent and puts the
 * main window back on its default body.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

/**
 * Browse screen of the cash accounts of the organ (CONTABIL_CONTA rows marked CAIXA): the form
 * ContaCaixaCad opens in its place and shows the list again when it closes.
 */
public class ContaCaixa extends ModeloAbstratoBusca {

    private final Acesso acesso;
    private final FrmPrincipal principal;

    public ContaCaixa(FrmPrincipal principal, Acesso acesso) {
        super(acesso, "Conta Caixa");
        this.acesso = acesso;
        this.principal = principal;
        addExternalFilter(new EddyTableModel.ExternalFilter() {
            public Object filter(EddyTableModel mdl, Object obj, int row, int col) {
                // Column 2 is C.ATIVO. 'S' (after trimming) shows as ATIVA, any other non-null
                // value shows as INATIVA, and null is left as it is.
                if (col == 2 && obj != null) {
                    return "S".equals(obj.toString().trim()) ? "ATIVA" : "INATIVA";
                }
                return obj;
            }
        });
        // Filled only after the filter is added, so the first load already shows the status words.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The organ id is quoted into the condition, and only accounts marked CAIXA = 'S' are
        // listed.
        return "C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.CAIXA = 'S'";
    }

    @Override
    protected void inserir() {
        exibirCadastro(new ContaCaixaCad(this, this::atualizarGrid, acesso));
    }

    @Override
    protected void alterar() {
        // Null when no row is selected, and then no form is opened.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        exibirCadastro(new ContaCaixaCad(this, this::atualizarGrid, acesso, chave));
    }

    private void exibirCadastro(ContaCaixaCad cad) {
        // Hiding the grid and the menu leaves the panel to the form added next.
        exibirGrid(false);
        exibirMenuPadrao(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_CONTA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Cód.", "Discriminação", "Situação", "Recurso"};
    }

    @Override
    protected String getGridSql() {
        // The LEFT JOIN keeps accounts that have no resource. ID_ORGAO is selected past the four
        // grid columns, and it is part of the key in getChavePrimaria.
        return "SELECT C.ID_CONTA, C.NOME, C.ATIVO, R.ID_RECURSO || ' ' || R.NOME, C.ID_ORGAO FROM CONTABIL_CONTA C\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{80, 400, 80, 300};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Cód.", "Discriminação"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"C.ID_CONTA", "C.NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Paired by position with getFiltrarCampos: ID_CONTA is filtered as an integer and NOME as
        // text.
        return new int[]{java.sql.Types.INTEGER, java.sql.Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same two columns as filtering.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_CONTA", "ID_ORGAO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // Removes this screen from its container before the main window shows its default body.
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }
}
