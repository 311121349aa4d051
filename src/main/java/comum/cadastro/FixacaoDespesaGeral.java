package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * The initial fixing of the expense: the budgeted value of each expense ficha of the exercise
 * (CONTABIL_FICHA_DESPESA.VL_ORCADA) and its initial schedule (cronograma), month by month
 * (CONTABIL_PREVISAO_DESPESA rows of TIPO_PREVISAO 'FOD' and ESPECIE 'I', ID_PREVISAO numbered
 * within the exercise and body as FixacaoDespesaMensal does), which Refazer contabilização posts.
 */
public class FixacaoDespesaGeral extends BuscaPadrao {

    private final int id_exercicio;
    private final String id_orgao;

    public FixacaoDespesaGeral(Callback callback, Acesso acesso, int id_exercicio, String id_orgao) {
        super(acesso, callback, "Fixação inicial da despesa", "CONTABIL_FICHA_DESPESA", new String[]{"ID_FICHA", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT F.ID_FICHA, F.ID_UNIDADE, D.ID_DESPESA, D.NOME, F.VL_ORCADA, F.ID_EXERCICIO, F.ID_ORGAO FROM CONTABIL_FICHA_DESPESA F"
                + " LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA",
                new String[]{"Ficha", "Unidade", "Despesa", "Nome", "Fixado"},
                new String[]{"F.ID_FICHA", "F.ID_UNIDADE", "D.ID_DESPESA", "D.NOME", "F.VL_ORCADA"}, new int[]{60, 80, 100, 380, 110});
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        // Fichas are neither created nor deleted here; only their fixed value and schedule are
        // edited.
        lblIncluir.setVisible(false);
        lblExcluir.setVisible(false);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "F.ID_EXERCICIO = " + id_exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected boolean remover(String[] chave) {
        // Refuses every removal whatever the key, so hiding lblExcluir is not the only guard.
        return false;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // The schedule rows use TIPO_PREVISAO 'FOD' in CONTABIL_PREVISAO_DESPESA, the same type
        // that FixacaoDespesaMensal fixes on its rows, one per MES.
        return new CronogramaInicial(acesso, "CONTABIL_FICHA_DESPESA", chave, "Fixação da ficha", "Valor fixado",
                "CONTABIL_PREVISAO_DESPESA", "FOD", new String[]{"MES"}, "ID_EXERCICIO", "ID_ORGAO");
    }
}
