/*
 * Builds the report query from the extra-budget empenho emission SQL, adds the SEE type, organ and
 * exercise conditions, then appends the choice and order from DlgEmissaoSubFiltro. Depending on
 * relatorio, the query goes to the emission report or the listing report.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import relatorio.RptEmissaoDespesaExtra;
import relatorio.RptListaSubExtra;

/**
 * Emission (relatorio 1) or listing (relatorio 2) of the extra-budget sub-empenhos (SEE) of the
 * organ and exercise, with the data of the extra-budget empenho emission.
 */
public class DlgEmissaoSubExtra extends DlgEmissaoSubFiltro {

    private final int relatorio;

    public DlgEmissaoSubExtra(Acesso acesso, int relatorio) {
        // Any value of relatorio other than 1 gives the listing title here and, in visualizar, the
        // listing report.
        super(acesso, relatorio == 1 ? "EMISSÃO DE SUB-EMPENHO EXTRA-ORÇAMENTÁRIO" : "LISTAGEM DE SUB-EMPENHOS EXTRA-ORÇAMENTÁRIOS", false);
        this.relatorio = relatorio;
        finalizar();
    }

    @Override
    protected boolean visualizar(boolean ver) {
        String and = filtro();
        // Null means filtro has already warned the user, so no report is built.
        if (and == null) {
            return false;
        }
        // The filter text starts with AND and ends with its own ORDER BY, so it is appended
        // directly after the WHERE conditions.
        String sql = DlgEmissaoEmpenhoExtra.sql_emissao_empenho
                + "WHERE E.TIPO_DESPESA = 'SEE' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" + and;
        if (relatorio == 1) {
            new RptEmissaoDespesaExtra(this, acesso, ver, sql, "", "", "").exibirRelatorio();
        } else {
            new RptListaSubExtra(acesso, ver, sql).exibirRelatorio();
        }
        return true;
    }
}
