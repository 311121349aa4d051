/*
 * Search screen listing CONTABIL_TITULO_EXTRA rows by code and name on the ModeloAbstratoBusca
 * base, which calls these overrides to build the grid query, its columns, filters and ordering.
 * Inserting or editing hides the grid and embeds a TituloExtraCad form in this panel. When that
 * form signals through its Callback, it is removed, the grid and standard menu return, and the
 * grid is reloaded. Closing the screen notifies the caller's own Callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

public class TituloExtra extends ModeloAbstratoBusca {
    private Callback callback;
    private Acesso acesso;
    
    public TituloExtra(Acesso acesso, Callback callback) {
        super(acesso, "Título Extra Orçamentario");
        this.acesso = acesso;
        this.callback = callback;
        // The grid is filled as soon as the screen is built, so it opens with data.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // Null adds no extra conditions, so the grid lists every row of the table.
        return null;
    }
    
    protected String getOrderGroupBy() {
        return null;
    }
    
    protected void inserir() {
        final TituloExtra self = this;
        final TituloExtraCad cad = new TituloExtraCad(acesso, null);
        
        // The embedded form calls this back once it closes: it is taken out of the panel, the grid
        // and menu are shown again, and the grid is queried anew so the saved record appears.
        cad.setCallback(new Callback() {
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                self.preencherGrid();
            }
        });
        
        // The grid is hidden while the form is open, so only the form is visible in the panel.
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected void alterar() {
        final String[] chave = getChaveSelecao();
        // Editing needs a selected row; without one, only a warning appears and no form opens.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final TituloExtra self = this;
            // The selected key is passed on, so the form opens in edit mode for that row.
            final TituloExtraCad cad = new TituloExtraCad(acesso, chave);
            
            cad.setCallback(new Callback() {
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });
            
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    protected String getTabela() {
        return "CONTABIL_TITULO_EXTRA";
    }

    protected String[] getGridColunas() {
        return new String[] {
            "Còdigo",
            "Descrição"
        };
    }

    protected String getGridSql() {
        // The two selected columns line up, in order, with the two grid headings and the two
        // widths.
        return "SELECT T.ID_TITULO, T.NOME\n" + "FROM CONTABIL_TITULO_EXTRA T\n";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        // Column widths in pixels: 110 for the code and 650 for the description.
        return new int[] {
            110,
            650
        };
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Filtering and ordering both use these fields; both are typed VARCHAR, so even the
        // numeric-looking ID is filtered as text.
        return new String[] {
            "T.ID_TITULO",
            "T.NOME"
        };
    }

    protected int[] getFiltrarTipo() {
        return new int[] {
            Types.VARCHAR,
            Types.VARCHAR
        };
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[] {
            "ID_TITULO"
        };
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    protected void aoFechar() {
        // The caller is notified only when it supplied a Callback.
        if (callback != null)
            callback.acao();
    }

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }
}
