package relatorio;

import componente.Acesso;

/**
 * Anexo 2 da despesa: the commitments (less their annulments) by unidade and elemento. where holds
 * the caller's filters on EM (CONTABIL_EMPENHO); orgao is either a quoted list already filtered in
 * where or the id of the órgão in use.
 */
public class RptAnexoIIDespesa extends RptConsulta {

    public RptAnexoIIDespesa(Acesso acesso, String orgao, Boolean visualizar, String where) {
        // When orgao starts with a quote it is a list already filtered inside where, so nothing is
        // added. Otherwise the órgão id is bound to the one extra ? appended here.
        this(acesso, visualizar, where + (orgao.startsWith("'") ? "" : " AND EM.ID_ORGAO = ?"), false);
        // This must test the same condition as the line above, so that valores has exactly one
        // value for each ? in the query. It has to come after this(...), which must be the first
        // statement.
        if (!orgao.startsWith("'")) {
            valores = new Object[]{orgao};
        }
    }

    /** consolidado sums the órgãos as one unidade. */
    protected RptAnexoIIDespesa(Acesso acesso, boolean visualizar, String where, boolean consolidado) {
        // With consolidado, GRUPO is a constant and GROUP BY drops the unidade columns. ORDER BY
        // 1, 2 sorts by grupo, then by item.
        super(acesso, visualizar, "SELECT " + (consolidado ? "'CONSOLIDADO'" : "U.ID_UNIDADE || ' - ' || U.NOME") + " AS GRUPO,\n"
                + "D.ID_DESPESA || ' - ' || D.NOME AS ITEM, SUM(EM.VALOR) AS VALOR\n"
                + "FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_ORGAO = FH.ID_ORGAO AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') " + where + "\n"
                + "GROUP BY " + (consolidado ? "" : "U.ID_UNIDADE, U.NOME, ") + "D.ID_DESPESA, D.NOME\n"
                + "ORDER BY 1, 2", "anexoIIdespesa", "ANEXO 2 - DESPESA SEGUNDO AS CATEGORIAS ECONÔMICAS", "");
    }
}
