/*
 * Edits the monthly schedule of one exercise and body: with despesa true, the quota of each month
 * of each expense ficha; otherwise the revenue expected in each month of each revenue ficha. The
 * flag picks both the quota table and the ficha table the form's combo reads. Each row is keyed by
 * ficha, month, exercise and body, so a ficha holds at most one value per month.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * The monthly financial schedule of the exercise: the quota of each month of each expense ficha
 * (CONTABIL_COTA_MENSAL), or the revenue expected in each month of each revenue ficha
 * (CONTABIL_COTA_MENSAL_RECEITA).
 */
public class ProgramacaoFinanceira extends BuscaPadrao {

    private final String tabela;
    private final String fichas;
    private final int id_exercicio;
    private final String id_orgao;

    public ProgramacaoFinanceira(Acesso acesso, Callback callback, boolean despesa, int id_exercicio, String id_orgao) {
        // The table choice is repeated here because fields cannot be read before super returns; it
        // must agree with tabela below.
        super(acesso, callback, despesa ? "Programação financeira da despesa" : "Programação financeira da receita",
                despesa ? "CONTABIL_COTA_MENSAL" : "CONTABIL_COTA_MENSAL_RECEITA", new String[]{"ID_FICHA", "MES", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT ID_FICHA, MES, VALOR, ID_EXERCICIO, ID_ORGAO FROM " + (despesa ? "CONTABIL_COTA_MENSAL" : "CONTABIL_COTA_MENSAL_RECEITA"),
                new String[]{"Ficha", "Mês", "Valor"}, new String[]{"ID_FICHA", "MES", "VALOR"}, new int[]{80, 60, 120});
        this.tabela = despesa ? "CONTABIL_COTA_MENSAL" : "CONTABIL_COTA_MENSAL_RECEITA";
        // Read by the form's ficha combo, so only fichas of the same kind as the quotas are
        // offered.
        this.fichas = despesa ? "CONTABIL_FICHA_DESPESA" : "CONTABIL_FICHA_RECEITA";
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // Anonymous form fixing exercise and body from the outer fields; its key matches the
        // grid's four columns.
        return new CadastroPadrao(acesso, tabela, new String[]{"ID_FICHA", "MES", "ID_EXERCICIO", "ID_ORGAO"}, chave, "Valor do mês") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                fixo("ID_ORGAO", id_orgao);
                // The two ? marks take id_exercicio and id_orgao in that order, limiting the list
                // to the fichas of this exercise and body.
                combo("ID_FICHA", "Ficha", true, "SELECT ID_FICHA, VL_ORCADA FROM " + fichas + " WHERE ID_EXERCICIO = ? AND ID_ORGAO = ? ORDER BY ID_FICHA",
                        id_exercicio, id_orgao);
                // Months come from FixacaoDespesaMensal.meses(), shared with that class.
                combo("MES", "Mês", true, FixacaoDespesaMensal.meses());
                valor("VALOR", "Valor", true);
                montar();
            }
        };
    }
}
