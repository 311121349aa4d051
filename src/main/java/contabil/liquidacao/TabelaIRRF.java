/*
 * Lists exercise years from the EXERCICIO table in a search grid, newest first, with a filter on
 * the year. Editing a row swaps the grid for a TabelaIRRFCad form built with the selected key; the
 * form's callback removes it, restores the grid and menu, and refreshes the rows. The include and
 * delete labels are hidden, so the grid is mainly used to pick a year to edit. The callback passed
 * in runs when the screen closes.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import java.sql.Types;

import javax.swing.JOptionPane;

public class TabelaIRRF extends ModeloAbstratoBusca{
    private Callback callback;
    private Acesso acesso;

    /**
     * Stores acesso and callback before preencherGrid loads the rows, so the grid SQL hooks below
     * run with the fields already set.
     */
    public TabelaIRRF(Acesso acesso, Callback callback) {
        super(acesso, "Tabela IRRF - Pessoa Física"); // TABELA IRRF - PESSOA FÍSICA
        this.acesso = acesso;
        this.callback = callback;
        super.lblIncluir.setVisible(false);
        super.lblExcluir.setVisible(false);
        super.setExibirItensParcialmente(true);
        preencherGrid();
    }
    
    @Override
    protected String condicoesSqlGrid() {
        return "";
    }       

    @Override
    protected void inserir() {
        
        // Builds the form with a null key, where alterar passes the selected key.
        final TabelaIRRFCad cad = new TabelaIRRFCad(acesso, null);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                // Runs when the form finishes: the form is removed from this panel first, then the
                // grid and default menu come back, and atualizarGrid reloads the rows so changes
                // show.
                TabelaIRRF.this.remove(cad);
                TabelaIRRF.this.exibirGrid(true, false);
                TabelaIRRF.this.exibirMenuPadrao(true);
                TabelaIRRF.this.atualizarGrid();
            }
        });
        // The grid is hidden before the form is added, so only the form is visible while editing.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
        
    }

    @Override
    protected void alterar() {
        // A null value means no row is selected, so the user gets a warning and no form opens.
        final String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Kept so the anonymous Callback can refer to this screen when it removes the form.
        final TabelaIRRF self = this;
        final TabelaIRRFCad cad = new TabelaIRRFCad(acesso, chave);
        cad.setCallback(new Callback() {
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                atualizarGrid();
            }
        });
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "EXERCICIO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"EXERCÍCIO"};
    }

    @Override
    protected String getGridSql() {
        // The IR alias must match the IR.ID_EXERCICIO names used by the filter and ordering
        // fields.
        return "SELECT IR.ID_EXERCICIO FROM EXERCICIO IR ";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{150};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Exercício"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"IR.ID_EXERCICIO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Sorts by year descending, so the most recent exercise is listed first; the single
        // ordering reuses the filter label "Exercício".
        return new String[]{"IR.ID_EXERCICIO DESC"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // Names the key column, the same ID_EXERCICIO that the grid SQL selects.
        return new String[]{"ID_EXERCICIO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aoFechar() {
        // Guarded because callback may be null, in which case closing the screen runs nothing
        // else.
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

}
