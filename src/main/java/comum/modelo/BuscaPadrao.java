package comum.modelo;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

/**
 * Browse window of a shared registry: the grid of the rows of its table, and its record form
 * (getCadastro) shown in the place of the grid to insert or change a row; Sair runs the callback.
 */
public abstract class BuscaPadrao extends ModeloAbstratoBusca {

    protected final Acesso acesso;
    protected final Callback callback;
    private final String tabela;
    private final String[] chave;
    private final String sql;
    private final String[] colunas;
    private final String[] campos;
    private final int[] tamanhos;
    private boolean somenteLeitura;

    /**
     * colunas are the titles of the first columns of sql, campos the fields searched and ordered
     * by under the first titles, chave the key columns of tabela (read from sql).
     */
    protected BuscaPadrao(Acesso acesso, Callback callback, String titulo, String tabela, String[] chave, String sql,
            String[] colunas, String[] campos, int[] tamanhos) {
        super(acesso, titulo);
        this.acesso = acesso;
        this.callback = callback;
        this.tabela = tabela;
        this.chave = chave;
        this.sql = sql;
        this.colunas = colunas;
        this.campos = campos;
        this.tamanhos = tamanhos;
    }

    /** The form of the row of the key; null key for a new row. */
    protected abstract CadastroPadrao getCadastro(String[] chave);

    @Override
    protected String condicoesSqlGrid() {
        // null adds no condition; subclasses return one to narrow the grid.
        return null;
    }

    @Override
    protected void inserir() {
        // In read-only mode inserting does nothing.
        if (!somenteLeitura) {
            abrir(getCadastro(null));
        }
    }

    @Override
    protected void alterar() {
        String[] c = getChaveSelecao();
        if (c == null) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            CadastroPadrao cad = getCadastro(c);
            // Changing still opens the form in read-only mode, so the row can be viewed.
            if (somenteLeitura) {
                cad.setSomenteLeitura(true);
            }
            abrir(cad);
        }
    }

    /**
     * The form takes the place of the grid in the same window. The callback set here runs when the
     * form closes (CadastroPadrao.fechar): it puts the menu and grid back and refreshes the grid
     * so saved rows show.
     */
    private void abrir(final CadastroPadrao cad) {
        cad.setCallback(() -> {
            remove(cad);
            pnlMenuPrincipal.setVisible(true);
            exibirGrid(true);
            preencherGrid(true);
        });
        pnlMenuPrincipal.setVisible(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        // Needed because the form is added after the window was laid out.
        revalidate();
        cad.requestFocus();
    }

    /** Lists the rows without letting them be inserted, changed or removed. */
    public void setSomenteLeitura(boolean somenteLeitura) {
        this.somenteLeitura = somenteLeitura;
        lblIncluir.setVisible(!somenteLeitura);
        lblExcluir.setVisible(!somenteLeitura);
    }

    public boolean isSomenteLeitura() {
        return somenteLeitura;
    }

    @Override
    protected boolean remover(String[] chave) {
        return !somenteLeitura;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected String getTabela() {
        return tabela;
    }

    @Override
    protected String[] getGridColunas() {
        return colunas;
    }

    @Override
    protected String getGridSql() {
        return sql;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return tamanhos;
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Titles pair with campos by position and are cut to the shorter length, e.g. titles {A,
        // B, C} with campos {a, b} give {A, B}.
        return java.util.Arrays.copyOf(colunas, Math.min(colunas.length, campos.length));
    }

    @Override
    protected String[] getFiltrarCampos() {
        return campos;
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Ordering offers the same names and fields as the search.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return campos;
    }

    @Override
    protected String[] getChavePrimaria() {
        return chave;
    }
}
