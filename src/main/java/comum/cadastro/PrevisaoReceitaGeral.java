package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * The initial forecast of the revenue: the budgeted value of each revenue ficha of the exercise
 * (CONTABIL_FICHA_RECEITA.VL_ORCADA) and its initial schedule, month by month
 * (CONTABIL_PREVISAO_RECEITA rows of TIPO_PREVISAO 'PIR' and ESPECIE 'I', ID_PREVISAO numbered
 * within 'PIR' as PrevisaoReceitaMensal does), which Refazer contabilização posts.
 */
public class PrevisaoReceitaGeral extends BuscaPadrao {

    private final int id_exercicio;
    private final String id_orgao;

    public PrevisaoReceitaGeral(Callback callback, Acesso acesso, int id_exercicio, String id_orgao) {
        super(acesso, callback, "Previsão inicial da receita", "CONTABIL_FICHA_RECEITA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME, F.VL_ORCADA, F.ID_EXERCICIO, F.ID_ORGAO FROM CONTABIL_FICHA_RECEITA F"
                + " LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA",
                new String[]{"Ficha", "Receita", "Nome", "Previsto"}, new String[]{"F.ID_FICHA", "R.ID_RECEITA", "R.NOME", "F.VL_ORCADA"},
                new int[]{60, 110, 400, 110});
        // condicoesSqlGrid reads these fields, and they are set before preencherGrid is called.
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        // Include and delete are hidden because the fichas are only given their forecast here,
        // never created.
        lblIncluir.setVisible(false);
        lblExcluir.setVisible(false);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The body code is quoted by Util.quotarStr. The exercise is an int and is appended as it
        // is.
        return "F.ID_EXERCICIO = " + id_exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected boolean remover(String[] chave) {
        // Always false: no ficha can be removed from this search.
        return false;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // The ficha's VL_ORCADA is edited together with its 'PIR' schedule rows in
        // CONTABIL_PREVISAO_RECEITA, keyed by MES and MES_REFERENCIA.
        return new CronogramaInicial(acesso, "CONTABIL_FICHA_RECEITA", chave, "Previsão da ficha", "Valor previsto",
                "CONTABIL_PREVISAO_RECEITA", "PIR", new String[]{"MES", "MES_REFERENCIA"}, "TIPO_PREVISAO");
    }
}
