/*
 * One query tags each revenue launch of type REO or ROA, and each decendial transfer, by decêndio.
 * Revenue rows carry receita and devido; transfer rows carry only repassado. The outer query then
 * sums them per decêndio. Órgão, year and month are bound twice, once for each half of the UNION
 * ALL.
 */
package relatorio.educacao;

import componente.Acesso;

import contabil.Global;

import java.awt.Dialog;

import relatorio.RptConsulta;

/**
 * Repasse decendial da educação in a month: per decêndio (days 1-10, 11-20, 21-31) the revenue of
 * the fichas with an education share (CONTABIL_FICHA_RECEITA.ENSINO, in percent), the share due and
 * the transfers made (CONTABIL_TRANSF_DESCENDIAL).
 */
public class RptDescendial extends RptConsulta {

    public RptDescendial(Acesso acesso, boolean visualizar, int mes, String exercicio, String nomeMes, Dialog dlg) {
        // This public form fixes the ENSINO column and the education title.
        this(acesso, visualizar, mes, exercicio, nomeMes, "ENSINO", "REPASSE DECENDIAL - EDUCAÇÃO");
    }

    /** percentual is the ficha's column with the share (ENSINO or SAUDE). */
    protected RptDescendial(Acesso acesso, boolean visualizar, int mes, String exercicio, String nomeMes, String percentual, String titulo) {
        // DEVIDO is VALOR times the share divided by 100; for example, 1000.00 at a share of 25
        // gives 250.00. Days 21 to 31 fall in decêndio 3. A decêndio with neither revenue nor
        // transfers gives no line. A negative DIFERENCA means more was transferred than was due.
        super(acesso, visualizar, "SELECT X.DECENDIO || 'º DECÊNDIO' AS DECENDIO, SUM(X.RECEITA) AS RECEITA, SUM(X.DEVIDO) AS DEVIDO,\n"
                + "SUM(X.REPASSADO) AS REPASSADO, SUM(X.DEVIDO - X.REPASSADO) AS DIFERENCA\n"
                + "FROM (SELECT CASE WHEN EXTRACT(DAY FROM L.DATA) <= 10 THEN 1 WHEN EXTRACT(DAY FROM L.DATA) <= 20 THEN 2 ELSE 3 END AS DECENDIO,\n"
                + "  L.VALOR AS RECEITA, L.VALOR * FH." + percentual + " / 100 AS DEVIDO, 0 AS REPASSADO\n"
                + "  FROM CONTABIL_LANCTO_RECEITA L\n"
                + "  INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n"
                + "  WHERE L.TIPO IN ('REO', 'ROA') AND FH." + percentual + " > 0 AND L.ID_ORGAO = ? AND L.ID_EXERCICIO = ? AND EXTRACT(MONTH FROM L.DATA) = ?\n"
                + "UNION ALL\n"
                + "SELECT CASE WHEN EXTRACT(DAY FROM T.DT_LANCTO) <= 10 THEN 1 WHEN EXTRACT(DAY FROM T.DT_LANCTO) <= 20 THEN 2 ELSE 3 END,\n"
                + "  0, 0, T.VALOR\n"
                + "  FROM CONTABIL_TRANSF_DESCENDIAL T\n"
                + "  INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = T.ID_FICHA AND FH.ID_EXERCICIO = T.ID_EXERCICIO AND FH.ID_ORGAO = T.ID_ORGAO\n"
                + "  WHERE FH." + percentual + " > 0 AND T.ID_ORGAO = ? AND T.ID_EXERCICIO = ? AND EXTRACT(MONTH FROM T.DT_LANCTO) = ?) X\n"
                + "GROUP BY X.DECENDIO ORDER BY X.DECENDIO", "descendial", titulo, "REFERÊNCIA: " + nomeMes + "/" + exercicio);
        // exercicio must be numeric text, or parseInt throws NumberFormatException.
        int ano = Integer.parseInt(exercicio);
        // The order follows the placeholders: órgão, year and month for the revenue half, then the
        // same three for the transfer half.
        valores = new Object[]{Global.Orgao.id, ano, mes, Global.Orgao.id, ano, mes};
        parametros.put("exercicio", exercicio);
    }
}
