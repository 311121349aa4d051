package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.util.Date;
import java.util.GregorianCalendar;

import relatorio.RptConsulta;

/**
 * Anexo 10 (Lei 4.320): comparativo da receita orçada com a arrecadada, by receita, for the
 * chosen órgãos. The other revenue comparisons give other titles and periods.
 */
public class RptAnexoX extends RptConsulta {

    public RptAnexoX(Component dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
        this(acesso, visualizar, "ANEXO 10 - COMPARATIVO DA RECEITA ORÇADA COM A ARRECADADA", condicao, exercicio, null, null);
    }

    /** The period runs from data1 to data2, the whole exercise when they are null; orgaos is a quoted list of ids, null for the órgão in use. */
    protected RptAnexoX(Acesso acesso, boolean visualizar, String titulo, String orgaos, int exercicio, Date data1, Date data2) {
        // Only REO and ROA entries count as arrecadada. DIFERENCA is arrecadada minus prevista, so
        // a shortfall is negative. With orgaos null, the órgão list is a single placeholder.
        super(acesso, visualizar, "SELECT X.ITEM, SUM(X.PREVISTA) AS PREVISTA, SUM(X.ARRECADADA) AS ARRECADADA,\n"
                + "SUM(X.ARRECADADA - X.PREVISTA) AS DIFERENCA\n"
                + "FROM (SELECT R.ID_RECEITA || ' - ' || R.NOME AS ITEM, COALESCE(FH.VL_ORCADA, 0) AS PREVISTA,\n"
                + "(SELECT COALESCE(SUM(LR.VALOR), 0) FROM CONTABIL_LANCTO_RECEITA LR WHERE LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO\n"
                + "  AND LR.ID_EXERCICIO = FH.ID_EXERCICIO AND LR.TIPO IN ('REO', 'ROA') AND LR.DATA BETWEEN ? AND ?) AS ARRECADADA\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE FH.ID_EXERCICIO = ? AND FH.ID_ORGAO IN (" + (orgaos == null ? "?" : orgaos) + ")) X\n"
                + "GROUP BY X.ITEM ORDER BY X.ITEM",
                "comparativoreceita", titulo, data1 == null ? "EXERCÍCIO " + exercicio
                : "PERÍODO DE " + Util.parseSqlToBrDate(data1) + " A " + Util.parseSqlToBrDate(data2));
        // With no dates, the period is January 1 to December 31 of exercicio.
        java.sql.Date d1 = new java.sql.Date((data1 != null ? data1 : new GregorianCalendar(exercicio, 0, 1).getTime()).getTime());
        java.sql.Date d2 = new java.sql.Date((data2 != null ? data2 : new GregorianCalendar(exercicio, 11, 31).getTime()).getTime());
        // The values follow the placeholders in order: the two dates of the subquery, then
        // exercicio, then the órgão in use only when orgaos is null.
        valores = orgaos == null ? new Object[]{d1, d2, exercicio, Global.Orgao.id} : new Object[]{d1, d2, exercicio};
        parametros.put("exercicio", String.valueOf(exercicio));
    }
}
