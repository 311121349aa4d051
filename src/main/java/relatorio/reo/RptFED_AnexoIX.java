package relatorio.reo;

import componente.Acesso;

import contabil.Global;

import java.awt.Dialog;
import java.util.GregorianCalendar;

import relatorio.RptConsulta;

/**
 * RREO, demonstrativo dos restos a pagar por poder e órgão: for each órgão of the chosen kinds
 * (condicao: quoted TIPO_ORGAO codes, 'C' câmara, 'P' prefeitura, 'A' autarquia, 'F' fundação)
 * the restos inscritos in earlier years and, in months bim1 to bim2, the liquidated, paid and
 * cancelled.
 */
public class RptFED_AnexoIX extends RptConsulta {

    public RptFED_AnexoIX(Dialog dlg, Acesso acesso, boolean visualizar, String bimestre, int bim1, int bim2, String camara, String prefeitura,
            String autarquia, String fundacao, String condicao) {
        // INSCRITO counts restos from years before the exercise. CANCELADO negates the sum, so
        // variations totalling -50 show as 50. Each subquery gives 0 when there are no rows, so
        // every órgão of the chosen kinds gets a line.
        super(acesso, visualizar, "SELECT O.ID_ORGAO || ' - ' || O.NOME AS ORGAO,\n"
                + "(SELECT COALESCE(SUM(E.VALOR), 0) FROM CONTABIL_EMPENHO E WHERE E.ID_ORGAO = O.ID_ORGAO AND E.TIPO_DESPESA = 'EMR'\n"
                + "  AND E.NUMERO = 0 AND E.ID_EXERCICIO < ?) AS INSCRITO,\n"
                + "(SELECT COALESCE(SUM(L.VALOR), 0) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "  WHERE E.ID_ORGAO = O.ID_ORGAO AND E.TIPO_DESPESA IN ('EMR', 'SER') AND L.DATA BETWEEN ? AND ?) AS LIQUIDADO,\n"
                + "(SELECT COALESCE(SUM(P.VALOR), 0) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "  WHERE E.ID_ORGAO = O.ID_ORGAO AND E.TIPO_DESPESA IN ('EMR', 'SER') AND P.DATA BETWEEN ? AND ?) AS PAGO,\n"
                + "(SELECT COALESCE(-SUM(V.VALOR), 0) FROM CONTABIL_VARIACAO V INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO\n"
                + "  AND E.ID_EXERCICIO = V.ANO AND E.TIPO_DESPESA = 'EMR' AND E.NUMERO = 0 AND E.ID_ORGAO = V.ID_ORGAO\n"
                + "  WHERE V.ID_ORGAO = O.ID_ORGAO AND V.DATA BETWEEN ? AND ?) AS CANCELADO\n"
                + "FROM CONTABIL_ORGAO O WHERE O.TIPO_ORGAO IN (" + condicao + ")\n"
                + "ORDER BY O.ID_ORGAO", "restos_pagar_poder", "DEMONSTRATIVO DOS RESTOS A PAGAR POR PODER E ÓRGÃO", bimestre);
        // Day 0 of month bim2 is the last day of month bim2: bim1 1 and bim2 2 give 1 January to
        // the last day of February.
        java.sql.Date d1 = new java.sql.Date(new GregorianCalendar(Global.exercicio, bim1 - 1, 1).getTimeInMillis());
        java.sql.Date d2 = new java.sql.Date(new GregorianCalendar(Global.exercicio, bim2, 0).getTimeInMillis());
        // The exercise for INSCRITO, then the period once each for liquidado, pago and cancelado,
        // in placeholder order.
        valores = new Object[]{Global.exercicio, d1, d2, d1, d2, d1, d2};
    }
}
