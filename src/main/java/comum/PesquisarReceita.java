/*
 * Lists, read-only, each revenue ficha of one exercise and body with its forecast, the amount
 * collected and their difference, filtered to that exercise and body by condicoesSqlGrid.
 */
package comum;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * Consultation of the revenue fichas of the body in the exercise: the forecast, the revenue
 * collected (REO and its annulments ROA) and the difference of each.
 */
public class PesquisarReceita extends BuscaPadrao {

    private final int id_exercicio;
    private final String id_orgao;

    public PesquisarReceita(Acesso acesso, Callback callback, int id_exercicio, String id_orgao) {
        // ARRECADADO sums the REO and ROA entries of the ficha and is 0 when there are none.
        // Diferença is collected minus forecast, so forecast 5000 and collected 5600 give 600, and
        // a shortfall is negative. The LEFT JOIN keeps a ficha with no classification row, and its
        // Receita and Nome are then empty.
        super(acesso, callback, "Consulta de fichas de receita", "CONTABIL_FICHA_RECEITA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT ID_FICHA, ID_RECEITA, NOME, ID_APLICACAO, PREVISTO, ARRECADADO, ARRECADADO - PREVISTO, ID_EXERCICIO, ID_ORGAO FROM ("
                + "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME, F.ID_APLICACAO, F.ID_EXERCICIO, F.ID_ORGAO, COALESCE(F.VL_ORCADA, 0) AS PREVISTO,"
                + " COALESCE((SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L WHERE L.ID_FICHA = F.ID_FICHA AND L.ID_EXERCICIO = F.ID_EXERCICIO"
                + " AND L.ID_ORGAO = F.ID_ORGAO AND L.TIPO IN ('REO', 'ROA')), 0) AS ARRECADADO"
                + " FROM CONTABIL_FICHA_RECEITA F LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA) X",
                new String[]{"Ficha", "Receita", "Nome", "Aplicação", "Previsto", "Arrecadado", "Diferença"},
                new String[]{"ID_FICHA", "ID_RECEITA", "NOME", "ID_APLICACAO"}, new int[]{60, 110, 300, 100, 110, 110, 110});
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        setSomenteLeitura(true);
        lblAlterar.setVisible(false);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // No form opens from this consultation, in keeping with the read-only setting and the
        // hidden lblAlterar.
        return null;
    }

    @Override
    protected void alterar() {
    }
}
