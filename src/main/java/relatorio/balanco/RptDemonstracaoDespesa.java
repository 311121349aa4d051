package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;

import relatorio.RptConsulta;

/**
 * Demonstração da despesa: dotação inicial, créditos, empenhado, liquidado and pago of the
 * expense fichas of the chosen órgãos, summed by a group and an item (here unidade and elemento).
 * The other execution reports of the budget give other groups, titles and periods.
 */
public class RptDemonstracaoDespesa extends RptConsulta {

    /**
     * These expressions go into the SELECT as is. They rely on the query's aliases U, D, F and SF.
     */
    protected static final String UNIDADE = "U.ID_UNIDADE || ' - ' || U.NOME", ELEMENTO = "D.ID_DESPESA || ' - ' || D.NOME",
            FUNCAO = "F.ID_FUNCAO || ' - ' || F.NOME", SUBFUNCAO = "SF.ID_FUNCAO || ' - ' || SF.NOME";

    /** When set, only this value column (ORCADA, AUTORIZADA, EMPENHADO, LIQUIDADO or PAGO) is shown, the others as zero. */
    protected String coluna;

    public RptDemonstracaoDespesa(Component dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
        this(acesso, visualizar, "DEMONSTRAÇÃO DA DESPESA", UNIDADE, ELEMENTO, condicao, exercicio, null, null);
    }

    /** The period runs from data1 to data2, the whole exercise when they are null; orgaos is a quoted list of ids, null for the órgão in use. */
    protected RptDemonstracaoDespesa(Acesso acesso, boolean visualizar, String titulo, String grupo, String item, String orgaos,
            int exercicio, Date data1, Date data2) {
        // No extra filter and no extra values.
        this(acesso, visualizar, titulo, grupo, item, orgaos, exercicio, data1, data2, "");
    }

    /** filtro is more of the fichas' WHERE (aliases FH, D, F, SF, U); extras are the values of its parameters. */
    protected RptDemonstracaoDespesa(Acesso acesso, boolean visualizar, String titulo, String grupo, String item, String orgaos,
            int exercicio, Date data1, Date data2, String filtro, Object... extras) {
        // CREDITO has no lower date bound, so AUTORIZADA is the dotação plus every credit up to
        // data2. EMPENHADO counts EMO and EOA, while LIQUIDADO and PAGO count EMO and SEO. The
        // LEFT JOINs keep fichas with no função or unidade. grupo, item, orgaos and filtro go into
        // the SQL text as is.
        super(acesso, visualizar, "SELECT X.GRUPO, X.ITEM, SUM(X.ORCADA) AS ORCADA, SUM(X.CREDITO) AS CREDITO,\n"
                + "SUM(X.ORCADA + X.CREDITO) AS AUTORIZADA, SUM(X.EMPENHADO) AS EMPENHADO, SUM(X.LIQUIDADO) AS LIQUIDADO, SUM(X.PAGO) AS PAGO\n"
                + "FROM (SELECT " + grupo + " AS GRUPO, " + item + " AS ITEM, COALESCE(FH.VL_ORCADA, 0) AS ORCADA,\n"
                + "(SELECT COALESCE(SUM(C.VALOR), 0) FROM CONTABIL_CREDITO C WHERE C.ID_FICHA = FH.ID_FICHA AND C.ID_ORGAO = FH.ID_ORGAO\n"
                + "  AND C.ID_EXERCICIO = FH.ID_EXERCICIO AND C.DATA <= ?) AS CREDITO,\n"
                + "(SELECT COALESCE(SUM(E.VALOR), 0) FROM CONTABIL_EMPENHO E WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO\n"
                + "  AND E.ID_EXERCICIO = FH.ID_EXERCICIO AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.DATA BETWEEN ? AND ?) AS EMPENHADO,\n"
                + "(SELECT COALESCE(SUM(L.VALOR), 0) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "  WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "  AND E.TIPO_DESPESA IN ('EMO', 'SEO') AND L.DATA BETWEEN ? AND ?) AS LIQUIDADO,\n"
                + "(SELECT COALESCE(SUM(P.VALOR), 0) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "  WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "  AND E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.DATA BETWEEN ? AND ?) AS PAGO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_ORGAO = FH.ID_ORGAO AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = ? AND FH.ID_ORGAO IN (" + (orgaos == null ? "?" : orgaos) + ")" + filtro + ") X\n"
                + "GROUP BY X.GRUPO, X.ITEM ORDER BY X.GRUPO, X.ITEM",
                "demonstracaodespesa", titulo, data1 == null ? "EXERCÍCIO " + exercicio
                : "PERÍODO DE " + Util.parseSqlToBrDate(data1) + " A " + Util.parseSqlToBrDate(data2));
        // With no dates, the period is January 1 to December 31 of exercicio.
        java.sql.Date d1 = new java.sql.Date((data1 != null ? data1 : new GregorianCalendar(exercicio, 0, 1).getTime()).getTime());
        java.sql.Date d2 = new java.sql.Date((data2 != null ? data2 : new GregorianCalendar(exercicio, 11, 31).getTime()).getTime());
        // The order must follow the placeholders: d2 for créditos, then d1 and d2 for empenho,
        // liquidação and pagamento, then exercicio. The órgão in use follows when orgaos is null,
        // then the filter's extras. With orgaos null and one extra, that is 10 values.
        List<Object> v = new ArrayList<Object>(Arrays.asList(d2, d1, d2, d1, d2, d1, d2, exercicio));
        if (orgaos == null) {
            v.add(Global.Orgao.id);
        }
        v.addAll(Arrays.asList(extras));
        valores = v.toArray();
        parametros.put("exercicio", String.valueOf(exercicio));
    }

    @Override
    protected JRDataSource getFonte(ResultSet rs) {
        return new JRResultSetDataSource(rs) {
            @Override
            public Object getFieldValue(JRField campo) throws JRException {
                // When coluna is set, every Double field except coluna reads 0.0, while GRUPO and
                // ITEM pass through. The name match is exact, so coluna must match the query
                // alias.
                return coluna != null && campo.getValueClass() == Double.class && !campo.getName().equals(coluna) ? 0.0 : super.getFieldValue(campo);
            }
        };
    }
}
