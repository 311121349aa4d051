/*
 * Search screen over CONTABIL_EVENTO joined to the chart of accounts, limited to the current
 * exercise. It works in one of two modes chosen by variacao: events of type 'VAR' or all other
 * events. The mode picks the grid SQL, columns, widths, filter fields and sort fields, and it is
 * also passed on to EventoContabilCad. The insert and delete labels are hidden, and the alter
 * label becomes "Consultar". Choosing it opens the selected event read-only in place of the grid.
 * The callback supplied by the caller runs when the screen closes.
 */
package contabil.consulta;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.EventoContabilCad;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class ConsultaEventoContabil extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;

    private boolean administrador;
    private int id_exercicio;
    private String titulo;
    private boolean variacao;

    /**
     * variacao is set before preencherGrid runs because the grid SQL, columns and conditions all
     * depend on it.
     */
    public ConsultaEventoContabil(Acesso acesso, Callback callback, boolean variacao, String titulo) {
        super(acesso, titulo);

        this.variacao = variacao;
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;

        super.lblAlterar.setText("Consultar");
        super.lblExcluir.setVisible(false);
        super.lblIncluir.setVisible(false);

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Splits events by TIPO_EVENTO, so each event appears in exactly one of the two modes.
        if (variacao) {
            return "TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = " + Global.exercicio;
        } else {
            return "TIPO_EVENTO <> 'VAR' and e.ID_EXERCICIO = " + Global.exercicio;
        }
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        // Null when no grid row is selected.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Replaces the grid with an EventoContabilCad inside this panel; its callback removes the
     * editor, restores the grid and menu, and reloads the rows. setSomenteLeitura(true) is applied
     * for every operation, and insertion always passes a null key.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final ConsultaEventoContabil self = this;
        final EventoContabilCad cad = new EventoContabilCad(acesso, chave, variacao);
        cad.setCallback(new Callback() {

            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.preencherGrid();
                self.pnlMenuPrincipal.setVisible(true);
            }
        });
        exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
        cad.setSomenteLeitura(true);
        super.pnlMenuPrincipal.setVisible(false);
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_EVENTO";
    }

    /**
     * Three names in both modes, kept in step with getGridColunasTamanho and the leading columns
     * of getGridSql.
     */
    @Override
    protected String[] getGridColunas() {
        if (variacao) {
            return new String[]{"Ficha", "Código", "Descrição"};
        } else {
            return new String[]{"Código", "Descrição", "Tipo"};
        }
    }

    @Override
    protected String getGridSql() {
        if (variacao) {
            return ""
                    + "SELECT E.ID_FICHA, P.ID_PLANO, E.NOME, E.TIPO_EVENTO, E.ID_REGPLANO, E.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO";
        } else {
            return ""
                    + "SELECT P.ID_PLANO, E.NOME, E.TIPO_EVENTO, E.ID_REGPLANO, E.ID_EVENTO, E.ID_FICHA\n"
                    + "FROM CONTABIL_EVENTO E\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO";
        }
    }

    @Override
    protected int[] getGridColunasTamanho() {
        if (variacao) {
            return new int[]{55, 75, 400};
        } else {
            return new int[]{75, 400, 80};
        }
    }

    @Override
    protected String[] getFiltrarNomes() {
        if (variacao) {
            return new String[]{"Ficha", "Código", "Descrição"};
        } else {
            return new String[]{"Código", "Descrição", "Tipo"};
        }
    }

    @Override
    protected String[] getFiltrarCampos() {
        if (variacao) {
            return new String[]{"E.ID_FICHA", "P.ID_PLANO", "E.NOME"};
        } else {
            return new String[]{"P.ID_PLANO", "E.NOME", "E.TIPO_EVENTO"};
        }
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{12, 12, 12};
    }

    /**
     * Reuses the filter names, so getOrdenarCampos must keep the same order as getFiltrarNomes.
     */
    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        if (variacao) {
            return new String[]{"E.ID_FICHA", "P.ID_PLANO", "E.NOME"};
        } else {
            return new String[]{"P.ID_PLANO", "E.NOME", "E.TIPO_EVENTO"};
        }
    }

    /**
     * The selected row's ID_EVENTO and TIPO_EVENTO form the key that alterar passes to
     * EventoContabilCad.
     */
    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_EVENTO", "TIPO_EVENTO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returns true without running any statement; the delete label is hidden in the
        // constructor.
        return true;
    }

    @Override
    protected void aoFechar() {
        // Callback may be null, in which case closing does nothing extra.
        if (callback != null) {
            callback.acao();
        }
    }
}
