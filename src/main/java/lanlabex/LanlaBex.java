/*
 * Lists explanatory notes joined to their registered report and its grouping, with filtering and
 * ordering on code, year, grouping and report title. Inserting and editing both go through
 * cadastro, which hides the grid and shows a LanlaBexCad panel in its place. That panel's callback
 * removes it, shows the grid again and reloads it. Removal first checks whether the selected note
 * is signed. The callback given to the constructor runs only when the screen closes.
 */
package lanlabex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Search grid over contabil_nota_explicativa; inserting and editing swap the grid for a
 * LanlaBexCad panel, and the grid is reloaded when that panel reports back through its
 * callback.
 */
public class LanlaBex extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when this screen closes; it may be null.
     */
    private Callback callback;
    private Acesso acesso;
    private String usuario;

    /**
     * The grid is filled right away, so the SQL getters must not depend on state set after
     * construction.
     */
    public LanlaBex(Acesso acesso, Callback callback, String usuario) {
        super(acesso, "Nota explicativa");

        this.callback = callback;
        this.acesso = acesso;
        this.usuario = usuario;
        preencherGrid();
    }
    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        // getChaveSelecao returns null when no row is selected; the user gets a message instead of
        // an edit panel.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // Insertion always opens an empty panel, whatever key the caller passed.
            chave = null;
        }
        // The panel is tied to the global organ and year that are current when it is opened.
        final LanlaBexCad cad = new LanlaBexCad(acesso, chave, usuario, Global.Orgao.id, Global.exercicio);
                cad.setCallback(new Callback() {

            // Order matters: the panel is removed before the grid comes back, and the reload makes
            // the grid show what the panel saved.
            public void acao() {
                LanlaBex.this.remove(cad);
                LanlaBex.this.exibirGrid(true);
                LanlaBex.this.preencherGrid();
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "contabil_nota_explicativa";
    }

    @Override
    protected String[] getGridColunas() {
        // These six titles follow the order of the SELECT columns in getGridSql, and
        // getGridColunasTamanho gives their widths in the same order.
        return new String[]{"Assinado", "Código", "Exercício", "Agrupamento", "Relatório", "Nota"};
    }

    @Override
    protected String getGridSql() {
        String sql = "";

        // A signed flag of 'S' shows as Sim; any other value, null included, shows as Não. The
        // inner joins leave out notes with no matching report or grouping.
        sql = "SELECT\n"
                + "case when cne.assinado =  'S' \n"
                + "   then \n"
                + "       'Sim'\n"
                + "    else\n"
                + "       'Não' \n"
                + "end as assinado,\n"
                + "cne.id_nota,\n"
                + "cne.id_exercicio,\n"
                + "cra.descricao,\n"
                + "crr.titulo,\n"
                + "cne.nota_explicativa\n"
                + "FROM contabil_nota_explicativa cne\n"
                + "INNER JOIN contabil_relatorio_registrado crr\n"
                + "on (cne.id_relatorio = crr.id_relatorio)\n"
                + "INNER JOIN contabil_relatorio_agrupamento cra\n"
                + "on (crr.id_agrupamento = cra.id_agrupamento)";                         
        return sql;
           
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{30, 40, 40, 80, 110, 550};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // The filter names pair by position with the four fields of getFiltrarCampos.
        return new String[]{"Código", "Exercício", "Agrupamento", "Relatório"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These are qualified with the aliases cne, cra and crr used in getGridSql, so they only
        // work against that query.
        return new String[]{"cne.id_nota", "cne.id_exercicio", "cra.descricao", "crr.titulo"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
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
        // id_nota is the second grid column and the value permiteRemover receives as chave[0].
        return new String[]{"id_nota"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // permiteRemover is queried twice: once to decide whether to warn, and again for the value
        // returned. A signed note therefore shows the alert and returns false.
        if(!permiteRemover(chave)) {
            Util.mensagemAlerta("Não é possivel remover uma nota já assinada.\n"
                              + "Para prosseguir solicite ao Supervisor a liberação.");
        }
        return permiteRemover(chave);
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Removal is allowed unless a row exists with this id and ASSINADO = 'S'. If the query throws,
     * the trace is printed and permite stays true.
     */
    private boolean permiteRemover(String[] chave){
        boolean permite = true;
        
        String sql = "SELECT ASSINADO FROM CONTABIL_NOTA_EXPLICATIVA (nolock)"
                   + "WHERE ID_NOTA = " + chave[0]
                   + " AND ASSINADO = 'S'";
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql, false);
            if(rs.next()){
                permite = false;
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return permite;
    }
}
