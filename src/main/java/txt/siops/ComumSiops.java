/*
 * Computes three year-to-date sums for one fixed set of expense-code prefixes: committed, paid and
 * liquidated value, each limited to the organ and exercise read from Global at call time and to a
 * resource filter. All three methods build the same OR of prefix matches and append it to a SELECT
 * SUM over commitments joined to their ficha and expense. Each runs its query through the given
 * Acesso and returns the first column. Every sum counts only commitments that have at least one
 * liquidation and at least one payment.
 */
package txt.siops;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ComumSiops {

    /**
     * Sums committed value of the listed expense codes for the current organ and exercise, from
     * January up to month mes inclusive. With a fonte_recurso it matches characters 2 to 4 of
     * FONTE_RECURSO_DALLELIX, and with null or empty it keeps only rows where that column is null.
     */
    public static double getEmpenhadoRecurso(String fonte_recurso, Acesso acesso, int mes) throws SQLException {

        // Each prefix is compared over its own length, so the four-digit 3371 covers every code
        // starting with it, while the eight-digit entries need all eight leading characters to
        // match; a repeated entry only repeats an OR term.
        String[] despesas = {"3371", "33909154", "33919151", "33919152", "33919153", "33919154", "33919155", "44715200", "44716100", "44716100", "44719100", "44716192", "44716193"};

        // where starts as "(" so the first pass adds no OR; after two entries it reads
        // (SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) like '3371%' OR SUBSTRING(D.ID_DESPESA FROM 1 FOR
        // 8) like '33909154%' before the closing parenthesis is added.
        String where = "(";
        for (String despesa : despesas) {
            int tamanho_despesa = despesa.length();
            if (!where.equals("(")) {
                where += "\nOR ";
            }

            where += "SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") like " + Util.quotarStr(despesa + "%");

        }
        where += ")";

        // A commitment counts only if it has at least one liquidation and one payment; the
        // liquidations are reduced to one row per commitment and the payment is an EXISTS, so
        // E.VALOR is not repeated per liquidation or payment.
        String sql = ""
                + "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "inner join contabil_ficha_despesa fd on "
                + "e.id_ficha = fd.id_ficha "
                + "and e.id_exercicio = fd.id_exercicio "
                + "and e.id_orgao = fd.id_orgao\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO)\n"
                + "\nAND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio
                + ((fonte_recurso != null && !fonte_recurso.isEmpty())
                ? "\nAND SUBSTRING(FD.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + fontes(fonte_recurso) + ")"
                : "\nAND FD.FONTE_RECURSO_DALLELIX is null ") + "\n"
                + "AND EXTRACT(YEAR FROM (E.DATA)) = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM (E.DATA)) <= " + mes + "\n"
                + (where != null && !where.isEmpty() ? "AND " + where + "" : "");

        // A SUM over no matching rows still returns one row holding SQL NULL, which getDouble
        // reads as 0, so the 0 fallback only covers an empty result set; for example mes 0 matches
        // no month and yields 0.
        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums payment values for the same expense prefixes, filtered by the payment's own organ and
     * exercise and by payment date from January to month mes. Payments are joined directly, so
     * each payment counts once. Liquidations pass through a DISTINCT subquery, so a commitment
     * with several liquidations does not multiply its payments. The join to CONTABIL_RECURSO drops
     * fichas whose ID_APLICACAO has no resource row.
     */
    public static double getPago(String fonte_recurso, Acesso acesso, int mes) throws SQLException {

        String[] despesas = {"3371", "33909154", "33919151", "33919152", "33919153", "33919154", "33919155", "44715200", "44716100", "44716100", "44719100", "44716192", "44716193"};

        String where = "(";
        for (String despesa : despesas) {
            int tamanho_despesa = despesa.length();
            if (!where.equals("(")) {
                where += "\nOR ";
            }
            where += "SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") like " + Util.quotarStr(despesa + "%");
        }
        where += ")";

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "\nAND P.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND P.ID_EXERCICIO = " + Global.exercicio
                + ((fonte_recurso != null && !fonte_recurso.isEmpty())
                ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + fontes(fonte_recurso) + ")"
                : "\nAND FH.FONTE_RECURSO_DALLELIX is null ") + "\n"
                + (where != null && !where.isEmpty() ? "AND " + where + "\n" : "")
                + "AND EXTRACT(YEAR FROM (P.DATA)) = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM (P.DATA)) <= " + mes + "\n";

        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums liquidation values for the same expense prefixes and resource filter, with the month
     * limit applied to the liquidation date. Each liquidation row counts once. The payment is only
     * tested with EXISTS, so a commitment paid in several parts does not repeat its liquidations.
     * As in getPago, fichas without a matching CONTABIL_RECURSO row are left out.
     */
    public static double getLiquidado(String fonte_recurso, Acesso acesso, int mes) throws SQLException {
        String[] despesas = {"3371", "33909154", "33919151", "33919152", "33919153", "33919154", "33919155", "44715200", "44716100", "44716100", "44719100", "44716192", "44716193"};

        String where = "(";
        for (String despesa : despesas) {
            int tamanho_despesa = despesa.length();
            if (!where.equals("(")) {
                where += "\nOR ";
            }
            where += "SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") like " + Util.quotarStr(despesa + "%");

        }
        where += ")";
        String sql = ""
                + "SELECT SUM(L.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO)\n"
                + "\nAND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio
                + ((fonte_recurso != null && !fonte_recurso.isEmpty())
                ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) IN (" + fontes(fonte_recurso) + ")"
                : "\nAND FH.FONTE_RECURSO_DALLELIX is null ") + "\n"
                + (where != null && !where.isEmpty() ? "AND " + where + "\n" : "")
                + "AND EXTRACT(YEAR FROM (L.DATA)) = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM (L.DATA)) <= " + mes + "\n";
        ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * The quoted source list of an IN: one source as '212', and a pair such as "214, 215" as
     * '214', '215'.
     */
    static String fontes(String fonte_recurso) {
        // The separator must be exactly comma plus space: "214,215" is not split and stays the
        // single value '214,215'.
        return Util.quotarStr(fonte_recurso).replace(", ", "', '");
    }
}
