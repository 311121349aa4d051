/*
 * Builds the figures of an accounting report by running paired SQL sums from journal entries for
 * each report row. One sum covers entries whose debit account starts with the row's plan prefix,
 * and the other covers entries whose credit account starts with it. The constructor stores the
 * year, the orgao list, the month and the database access object, then runs resultadoExtra at
 * once, so the results exist as soon as the object is built. resultadoExtra writes each row's
 * debit total, credit total and net balance on the larger side into a map, under keys such as h12,
 * i12, j12 and l12. It keeps running credit-side and debit-side totals, which end up in
 * total_credito and total_debito and under map keys c34 and f34.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds its inputs and the two computed totals in fields; the setters only change fields, so
 * nothing is recomputed until resultadoExtra is called again.
 */
public class Anexo_XIII_ResultadoExtra_2018 {

    /**
     * Replaced in the constructor by the caller's map; resultadoExtra writes into this same object
     * only when useMap is true, so the caller then sees the new keys in the map it passed in.
     */
    private Map map = new HashMap();
    /**
     * Upper bound for the MES column: every main query sums entries with MES <= mes, so values are
     * cumulative from the start of the year; the value 13 turns on extra handling in rows 2.1, 2.2
     * and 2.3.
     */
    private int mes;
    /**
     * Matched against d.ID_EXERCICIO in both base queries, and compared with 2019 and 2022 to
     * choose which 218 sub-accounts row 2.6 includes.
     */
    private int exercicio;
    private Acesso acesso;
    /**
     * Pasted as-is between the parentheses of an IN clause, so it must already be SQL list text,
     * for example a single id or several ids separated by commas.
     */
    private String orgao;
    /**
     * Sum of the credit-minus-debit balances of the rows where credit is larger, set only at the
     * end of resultadoExtra.
     */
    private double total_credito;
    /**
     * Counterpart of total_credito: the sum of the debit-minus-credit balances of rows where
     * credit did not exceed debit.
     */
    private double total_debito;

    /**
     * Runs the whole computation from inside the constructor, so acesso must already be able to
     * run queries here; useMap chooses whether the row values land in the passed map or in a
     * throwaway one.
     */
    public Anexo_XIII_ResultadoExtra_2018(Map map, int id_exercicio, String orgao, int mes, Acesso acesso, boolean useMap) {
        this.map = map;
        this.exercicio = id_exercicio;
        this.orgao = orgao;
        this.acesso = acesso;
        this.mes = mes;
        resultadoExtra(useMap);
    }

    /**
     * Returns the same map object as getMap under a generic type; resultadoExtra stores its row
     * values in it as boxed Double objects.
     */
    public Map<String, String> getMapa() {
        return map;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getExercicio() {
        return exercicio;
    }

    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }

    public double getTotal_credito() {
        return total_credito;
    }

    public void setTotal_credito(double total_credito) {
        this.total_credito = total_credito;
    }

    public double getTotal_debito() {
        return total_debito;
    }

    public void setTotal_debito(double total_debito) {
        this.total_debito = total_debito;
    }

    /**
     * Each call starts both accumulators at zero and recomputes every row, but a j or l key
     * written by an earlier call is not removed when the other branch is taken this time.
     */
    public void resultadoExtra(boolean useMap) {
        // With useMap false the results go into this local map, which is dropped when the method
        // returns, leaving only total_credito and total_debito as output.
        Map param = new HashMap();
        if(useMap)param = map;
        EddyDataSource.Query qry;
        // resultado_c collects the net balances of rows where credit is larger, resultado_d those
        // where debit is larger or equal; their final values become keys c34 and f34 and the two
        // total fields.
        double resultado_c = 0, resultado_d = 0;
        double valor_c12, valor_d12;
        double valor_c13, valor_d13;
        double valor_c14, valor_d14;
        double valor_c15, valor_d15;
        double valor_c15a, valor_d15a;
        double valor_c16, valor_d16;
        double valor_c17, valor_d17;
        double valor_c19, valor_d19;
        double valor_c20, valor_d20;
        double valor_c21, valor_d21;
        double valor_c23, valor_d23;
        double valor_c24, valor_d24;
        double valor_c25, valor_d25;
        double valor_c26, valor_d26;
        double valor_c27, valor_d27;
        double valor_c28, valor_d28;
        double valor_c30, valor_d30;
        double valor_c31, valor_d31;
        double valor_c32, valor_d32;
        double valor_c33, valor_d33;
        double valor_c34, valor_d34;
        double valor_c35, valor_d35;
        double valor_c36, valor_d36;
        double valor_c37, valor_d37;
        double valor_c38, valor_d38;
        double valor_c39, valor_d39;
        // Debit-side base query: the plan account is joined on ID_DEVEDORA, so a row filter on
        // p.ID_PLANO picks entries debiting that prefix. The left joins keep entries with no
        // matching ID_REGEMPENHO unless a later filter tests de.ID_DESPESA, which such entries,
        // with null de columns, cannot pass.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "where d.ID_EXERCICIO = " + exercicio + "\n" +
                "and d.ID_ORGAO in (" + orgao + ")";
        // Same query for the credit side; only the join column differs (ID_CREDORA), so both
        // strings take the same WHERE suffix and their sums form the two columns of a row.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "where d.ID_EXERCICIO = " + exercicio + "\n" +
                "and d.ID_ORGAO in (" + orgao + ")";
        String where_sql;
        String cmd_sql;
        //------------------------------ 1.2 ----------------------------
        //-----  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '112'\n"
                + "and d.TIPO <> 'ABE'";
        // Each plain row follows this pattern: the suffix keeps entries up to month mes, with the
        // row's plan prefix and TIPO other than ABE, and is appended first to the debit query and
        // then to the credit query.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        // Default used when the query yields no row; the same default-then-read step repeats for
        // every sum in the method.
        valor_c12 = 0;
        if (qry.next()) {
            valor_c12 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d12 = 0;
        if (qry.next()) {
            valor_d12 = qry.getDouble("TOTAL");
        }
        // The c variable holds the debit sum and goes under key h; the d variable holds the credit
        // sum and goes under key i.
        param.put("h12", valor_c12);
        param.put("i12", valor_d12);
        // Only one of j and l is written per row: j gets credit minus debit when credit is larger,
        // otherwise l gets debit minus credit, including 0 when they are equal. Example: debit 500
        // and credit 800 put 300 under j12 and add 300 to resultado_c.
        if (valor_d12 > valor_c12) {
            // Plain assignment instead of += gives the same result here because both accumulators
            // are still 0 at the first row.
            resultado_c = valor_d12 - valor_c12;
            param.put("j12", valor_d12 - valor_c12);
        } else {
            resultado_d = valor_c12 - valor_d12;
            param.put("l12", valor_c12 - valor_d12);
        }
        //------------------------------ 1.3 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '113'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c13 = 0;
        if (qry.next()) {
            valor_c13 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d13 = 0;
        if (qry.next()) {
            valor_d13 = qry.getDouble("TOTAL");
        }
        param.put("h13", valor_c13);
        param.put("i13", valor_d13);
        if (valor_d13 > valor_c13) {
            // From this row on, balances are added to the running totals rather than assigned.
            resultado_c += valor_d13 - valor_c13;
            param.put("j13", valor_d13 - valor_c13);
        } else {
            resultado_d += valor_c13 - valor_d13;
            param.put("l13", valor_c13 - valor_d13);
        }
        //------------------------------ 1.4 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '114'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c14 = 0;
        if (qry.next()) {
            valor_c14 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d14 = 0;
        if (qry.next()) {
            valor_d14 = qry.getDouble("TOTAL");
        }
        param.put("h14", valor_c14);
        param.put("i14", valor_d14);
        if (valor_d14 > valor_c14) {
            resultado_c += valor_d14 - valor_c14;
            param.put("j14", valor_d14 - valor_c14);
        } else {
            resultado_d += valor_c14 - valor_d14;
            param.put("l14", valor_c14 - valor_d14);
        }
        //------------------------------ 1.5 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '115'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c15 = 0;
        if (qry.next()) {
            valor_c15 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d15 = 0;
        if (qry.next()) {
            valor_d15 = qry.getDouble("TOTAL");
        }
        param.put("h15", valor_c15);
        param.put("i15", valor_d15);
        if (valor_d15 > valor_c15) {
            resultado_c += valor_d15 - valor_c15;
            param.put("j15", valor_d15 - valor_c15);
        } else {
            resultado_d += valor_c15 - valor_d15;
            param.put("l15", valor_c15 - valor_d15);
        }
        //------------------------------ 1.5A ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '116'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 1.5A uses prefix 116 and keys with an a suffix (h15a, i15a, j15a, l15a), so its
        // cells stay separate from row 1.5.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c15a = 0;
        if (qry.next()) {
            valor_c15a = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d15a = 0;
        if (qry.next()) {
            valor_d15a = qry.getDouble("TOTAL");
        }
        param.put("h15a", valor_c15a);
        param.put("i15a", valor_d15a);
        if (valor_d15a > valor_c15a) {
            resultado_c += valor_d15a - valor_c15a;
            param.put("j15a", valor_d15a - valor_c15a);
        } else {
            resultado_d += valor_c15a - valor_d15a;
            param.put("l15a", valor_c15a - valor_d15a);
        }
        //------------------------------ 1.6 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '119'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 1.6 sums prefix 119 and writes keys numbered 16.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c16 = 0;
        if (qry.next()) {
            valor_c16 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d16 = 0;
        if (qry.next()) {
            valor_d16 = qry.getDouble("TOTAL");
        }
        param.put("h16", valor_c16);
        param.put("i16", valor_d16);
        if (valor_d16 > valor_c16) {
            resultado_c += valor_d16 - valor_c16;
            param.put("j16", valor_d16 - valor_c16);
        } else {
            resultado_d += valor_c16 - valor_d16;
            param.put("l16", valor_c16 - valor_d16);
        }
        //------------------------------ 1.8 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '121'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 1.8 sums prefix 121 into the variables numbered 17 but writes keys numbered 18; this
        // method writes no key numbered 17.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c17 = 0;
        if (qry.next()) {
            valor_c17 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d17 = 0;
        if (qry.next()) {
            valor_d17 = qry.getDouble("TOTAL");
        }
        param.put("h18", valor_c17);
        param.put("i18", valor_d17);
        if (valor_d17 > valor_c17) {
            resultado_c += valor_d17 - valor_c17;
            param.put("j18", valor_d17 - valor_c17);
        } else {
            resultado_d += valor_c17 - valor_d17;
            param.put("l18", valor_c17 - valor_d17);
        }
        //------------------------------ 1.9 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '122'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c19 = 0;
        if (qry.next()) {
            valor_c19 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d19 = 0;
        if (qry.next()) {
            valor_d19 = qry.getDouble("TOTAL");
        }
        param.put("h19", valor_c19);
        param.put("i19", valor_d19);
        if (valor_d19 > valor_c19) {
            resultado_c += valor_d19 - valor_c19;
            param.put("j19", valor_d19 - valor_c19);
        } else {
            resultado_d += valor_c19 - valor_d19;
            param.put("l19", valor_c19 - valor_d19);
        }
        //------------------------------ 1.10 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '123'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c20 = 0;
        if (qry.next()) {
            valor_c20 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d20 = 0;
        if (qry.next()) {
            valor_d20 = qry.getDouble("TOTAL");
        }
        param.put("h20", valor_c20);
        param.put("i20", valor_d20);
        if (valor_d20 > valor_c20) {
            resultado_c += valor_d20 - valor_c20;
            param.put("j20", valor_d20 - valor_c20);
        } else {
            resultado_d += valor_c20 - valor_d20;
            param.put("l20", valor_c20 - valor_d20);
        }

        //------------------------------ 1.11 ----------------------------
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) in ('124', '125')\n"
                + "and d.TIPO <> 'ABE'";
        // Row 1.11 covers prefixes 124 and 125 together, so their debits and credits are summed as
        // one before the balance is taken.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c21 = 0;
        if (qry.next()) {
            valor_c21 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d21 = 0;
        if (qry.next()) {
            valor_d21 = qry.getDouble("TOTAL");
        }
        param.put("h21", valor_c21);
        param.put("i21", valor_d21);
        if (valor_d21 > valor_c21) {
            resultado_c += valor_d21 - valor_c21;
            param.put("j21", valor_d21 - valor_c21);
        } else {
            resultado_d += valor_c21 - valor_d21;
            param.put("l21", valor_c21 - valor_d21);
        }
        //----------------------- 2.1 -----------------------
        //Saldo Anterior c é o debito, d e o credito
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 3) = '211'"
                + "\nand d.tipo <> 'ABE'";
        // Row 2.1 is built in two halves: the debit column is the 211 debit sum minus a balance
        // from two 896 accounts, and the credit column is the 211 credit sum minus a balance from
        // two 531/532 accounts.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c23 = 0;
        if (qry.next()) {
            valor_c23 = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 9) in ('896210200', '896220300') \n"
                + "and substring(de.ID_DESPESA from 2 for 1) = '1'";
        // Adjustment for row 2.1: accounts 896210200 and 896220300, restricted to expenses whose
        // ID_DESPESA has '1' as its second character; this filter has no TIPO <> 'ABE' condition,
        // so ABE entries count in these sums.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        // Both 896 sums default to 0 and are reused for rows 2.2 and 2.3, where they are reset
        // before use.
        double valor_896_d = 0, valor_896_c = 0;
        if (qry.next()) {
            valor_896_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor_896_c = qry.getDouble("TOTAL");
        }
        //Se o calculo estiver no ano novo e o restos a pagar de 896 estiver encerrado, buscara o mes 12
        if (mes == 13 && valor_896_c - valor_896_d == 0) {
            // With mes 13 and an 896 net balance of exactly 0, the same sums are taken again up to
            // month 12. The variables are not reset first, so if a query returns no row they keep
            // the month-13 values, whose difference is 0 anyway.
            where_sql = "\nand d.MES <= " + (mes - 1)
                    + "\nand substring(p.ID_PLANO from 1 for 9) in ('896210200', '896220300') \n"
                    + "and substring(de.ID_DESPESA from 2 for 1) = '1'";
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_896_d = qry.getDouble("TOTAL");
            }
            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_896_c = qry.getDouble("TOTAL");
            }
        }
        // Subtracts the credit-minus-debit balance of the 896 accounts. Example: 211 debit 10000,
        // 896 credit 3000 and debit 1000 give h23 = 10000 - 2000 = 8000.
        valor_c23 = valor_c23 - (valor_896_c - valor_896_d);
        param.put("h23", valor_c23);
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 3) = '211'"
                + "\nand d.tipo <> 'ABE'";
        // The 211 suffix is rebuilt for the credit half because where_sql was overwritten by the
        // 896 filter.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d23 = 0;
        if (qry.next()) {
            valor_d23 = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 9) in ('531700000', '532700000') \n"
                + "and substring(de.ID_DESPESA from 2 for 1) = '1'";
        // Second adjustment for row 2.1: accounts 531700000 and 532700000 with expense digit '1',
        // again without the ABE exclusion; their debit-minus-credit balance comes off the 211
        // credit sum.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_531_d = 0, valor_531_c = 0;
        if (qry.next()) {
            valor_531_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor_531_c = qry.getDouble("TOTAL");
        }
        // Example: 211 credit 9000, 531 debit 1500 and credit 500 give i23 = 9000 - 1000 = 8000.
        valor_d23 = valor_d23 - (valor_531_d - valor_531_c);
        param.put("i23", valor_d23);

        // Row 2.1 is balanced only after both adjustments, so j23 or l23 reflects the adjusted
        // figures, not the raw 211 sums.
        if (valor_d23 > valor_c23) {
            resultado_c += valor_d23 - valor_c23;
            param.put("j23", valor_d23 - valor_c23);
        } else {
            resultado_d += valor_c23 - valor_d23;
            param.put("l23", valor_c23 - valor_d23);
        }
        //---------------------- 2.2 ----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '212'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 2.2 repeats the structure of 2.1 for prefix 212 and expense digit '2', except that
        // its 896 and 531 filters exclude ABE entries and its 531 part matches the four-digit
        // prefixes 5317 and 5327 rather than two exact accounts.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c24 = 0;
        if (qry.next()) {
            valor_c24 = qry.getDouble("TOTAL");
        }
        // restos pagar
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 9) in ('896210200', '896220300') \n"
                + "and substring(de.ID_DESPESA from 2 for 1) = '2'\n"
                + "and d.TIPO <> 'ABE'";
        // Debit and credit of the 896 accounts for expense digit '2'; both are reset to 0 because
        // they still hold the row 2.1 values.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_896_d = 0;
        if (qry.next()) {
            valor_896_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_896_c = 0;
        if (qry.next()) {
            valor_896_c = qry.getDouble("TOTAL");
        }
        //Se o calculo estiver no ano novo e o restos a pagar de 896 estiver encerrado, buscara o mes 12
        if (mes == 13 && valor_896_c - valor_896_d == 0) {
            // Same month-12 fallback as in 2.1, taken only when mes is 13 and the 896 net balance
            // is 0.
            where_sql = "\nand d.MES <= " + (mes - 1)
                    + "\nand substring(p.ID_PLANO from 1 for 9) in ('896210200', '896220300') \n"
                    + "and substring(de.ID_DESPESA from 2 for 1) = '2'\n"
                    + "and d.TIPO <> 'ABE'";
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_896_d = qry.getDouble("TOTAL");
            }
            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_896_c = qry.getDouble("TOTAL");
            }
        }
        // h24 is the 212 debit sum minus the 896 credit-minus-debit balance, computed like h23.
        valor_c24 = valor_c24 - (valor_896_c - valor_896_d);
        param.put("h24", valor_c24);
        //------  Saldo Anterior  r$
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '212'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d24 = 0;
        if (qry.next()) {
            valor_d24 = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') \n"
                + "and substring(de.ID_DESPESA from 2 for 1) = '2'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_531_d = 0;
        if (qry.next()) {
            valor_531_d = qry.getDouble("TOTAL");
        }
        // This suffix matches the one just used for the debit sum; it is rebuilt before the credit
        // query.
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') \n"
                + "and substring(de.ID_DESPESA from 2 for 1) = '2'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_531_c = 0;
        if (qry.next()) {
            valor_531_c = qry.getDouble("TOTAL");
        }
        // i24 is the 212 credit sum minus the 5317/5327 debit-minus-credit balance.
        valor_d24 = valor_d24 - (valor_531_d - valor_531_c);
        param.put("i24", valor_d24);
        if (valor_d24 > valor_c24) {
            resultado_c += valor_d24 - valor_c24;
            param.put("j24", valor_d24 - valor_c24);
        } else {
            resultado_d += valor_c24 - valor_d24;
            param.put("l24", valor_c24 - valor_d24);
        }
        // regra holds a format string with %d for the month so that row 2.3 can run the same
        // filter for two months; saldoEstaEncerrado records whether the 896 balance nets to zero.
        String regra;
        boolean saldoEstaEncerrado;
        //----------------------- 2.3 -----------------------
        valor_c25 = 0;
        valor_896_d = 0;
        valor_896_c = 0;
        //Calculara o ano normal e verificara se o restos a pagar esta encerrado
        regra = "\nand d.MES <= %d and substring(p.ID_PLANO from 1 for 9) in ('896210200', '896220300') "
                + "and substring(de.ID_DESPESA from 2 for 1) in ('3', '4', '5', '6') and d.tipo <> 'ABE'";
        // Row 2.3 first sums 896210200 and 896220300 for expense digits 3 to 6 up to month mes,
        // excluding ABE entries.
        where_sql = String.format(regra, mes);
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor_896_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_896_c = 0;
        if (qry.next()) {
            valor_896_c = qry.getDouble("TOTAL");
        }
        //Se estiver zerado, buscara o saldo ate o mes anterior
        saldoEstaEncerrado = (valor_896_c - valor_896_d) == 0;
        if (saldoEstaEncerrado) {
            // Unlike 2.1 and 2.2, this fallback to mes - 1 runs in any month whenever the 896
            // balance is zero, not only month 13; with mes 1 it sums entries with MES <= 0.
            where_sql = String.format(regra, mes - 1);
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_896_d = qry.getDouble("TOTAL");
            }
            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_896_c = qry.getDouble("TOTAL");
            }
        }
        where_sql = "\nand d.MES <= " + mes
                + "\nand substring(p.ID_PLANO from 1 for 3) = '213'"
                + "\nand d.tipo <> 'ABE'";
        // valor_c25 was set to 0 beforehand, so it stays 0 when the 213 debit query returns no
        // row.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor_c25 = qry.getDouble("TOTAL");
        }
        // Same adjustment as h23: for example, 213 debit 4000 minus (896 credit 2500 - debit 500)
        // gives h25 = 2000.
        valor_c25 -= valor_896_c - valor_896_d;
        param.put("h25", valor_c25);
        // The credit column and the 531 sums start at 0 here because only one of the two branches
        // below fills them.
        valor_d25 = 0;
        valor_531_d = 0;
        valor_531_c = 0;
        //No ano novo o saldo a debitar sera o restos a pagar; caso contrario, o credito de 213
        if (mes == 13) {
            //Verifica se tem saldo no restos a pagar
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 4) in ('5317', '5327') \n"
                    + "and substring(de.ID_DESPESA from 2 for 1) in ('3', '4', '5', '6') "
                    + "\nand d.tipo <> 'ABE'";
            // Month 13: the 213 credit sum is not read; the credit column will come from the
            // debit-minus-credit balance of prefixes 5317 and 5327 for expense digits 3 to 6.
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_531_d = qry.getDouble("TOTAL");
            }
            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_531_c = qry.getDouble("TOTAL");
            }
        } else {
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '213'"
                    + "\nand d.tipo <> 'ABE'";
            // Other months: the credit column is the plain 213 credit sum with no 531 adjustment,
            // and valor_531_d and valor_531_c stay 0.
            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_d25 = qry.getDouble("TOTAL");
            }
        }
        // Uses the 531 balance when valor_d25 is 0. In months other than 13 both 531 sums are 0,
        // so a zero 213 credit stays 0. In month 13 valor_d25 is always 0 here, so i25 becomes the
        // 531 balance, for example debit 700 minus credit 200 gives 500.
        valor_d25 = valor_d25 == 0 ? valor_531_d - valor_531_c : valor_d25;
        param.put("i25", valor_d25);
        
        
        if (valor_d25 > valor_c25) {
            resultado_c += valor_d25 - valor_c25;
            param.put("j25", valor_d25 - valor_c25);
        } else {
            resultado_d += valor_c25 - valor_d25;
            param.put("l25", valor_c25 - valor_d25);
        }
        //----------------------- 2.4 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '214'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 2.4 is a plain row for prefix 214 with keys numbered 26.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c26 = 0;
        if (qry.next()) {
            valor_c26 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d26 = 0;
        if (qry.next()) {
            valor_d26 = qry.getDouble("TOTAL");
        }
        param.put("h26", valor_c26);
        param.put("i26", valor_d26);
        if (valor_d26 > valor_c26) {
            resultado_c += valor_d26 - valor_c26;
            param.put("j26", valor_d26 - valor_c26);
        } else {
            resultado_d += valor_c26 - valor_d26;
            param.put("l26", valor_c26 - valor_d26);
        }
        //----------------------- 2.5 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '217'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 2.5 is a plain row for prefix 217 with keys numbered 27.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c27 = 0;
        if (qry.next()) {
            valor_c27 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d27 = 0;
        if (qry.next()) {
            valor_d27 = qry.getDouble("TOTAL");
        }
        param.put("h27", valor_c27);
        param.put("i27", valor_d27);
        if (valor_d27 > valor_c27) {
            resultado_c += valor_d27 - valor_c27;
            param.put("j27", valor_d27 - valor_c27);
        } else {
            resultado_d += valor_c27 - valor_d27;
            param.put("l27", valor_c27 - valor_d27);
        }
        //----------------------- 2.6 -----------------------
        if (exercicio >= 2022) {
            // Row 2.6 sums prefix 218, and its exclusion depends on exercicio. From 2022 on,
            // 21881, 21883, 21884 and 21885 are left out; from 2019 to 2021 all of 218 is
            // included; before 2019 only 21881 is left out.
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '218' \n"
                    + "and substring(p.ID_PLANO from 1 for 5) not in ('21881', '21883', '21884', '21885')"
                    + "\nand d.TIPO <> 'ABE'";
        } else if (exercicio >= 2019) {
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '218'"
                    + "\nand d.TIPO <> 'ABE'";
        } else {
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '218' \n"
                    + "and substring(p.ID_PLANO from 1 for 5) <> '21881'"
                    + "\nand d.TIPO <> 'ABE'";
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c28 = 0;
        if (qry.next()) {
            valor_c28 = qry.getDouble("TOTAL");
        }

        // For exactly 2019 the 21881 debit sum is then subtracted, so the result matches leaving
        // 21881 out, while 2020 and 2021 keep it. Example: 218 debit 5000 including 21881 debit
        // 800 gives valor_c28 = 4200.
        if (exercicio == 2019) {
            where_sql = "\nand d.MES <= " + mes + "\n"
                    + "and substring(p.ID_PLANO from 1 for 5) = '21881'\n"
                    + "and d.TIPO <> 'ABE'";
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_c28 -= qry.getDouble("TOTAL");
            }
        }

        // The year-dependent 218 suffix is rebuilt for the credit side, since for 2019 where_sql
        // now holds the 21881-only filter.
        if (exercicio >= 2022) {
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '218' \n"
                    + "and substring(p.ID_PLANO from 1 for 5) not in ('21881', '21883', '21884', '21885')"
                    + "\nand d.TIPO <> 'ABE'";
        } else if (exercicio >= 2019) {
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '218' "
                    + "\nand d.TIPO <> 'ABE'";
        } else {
            where_sql = "\nand d.MES <= " + mes
                    + "\nand substring(p.ID_PLANO from 1 for 3) = '218' \n"
                    + "and substring(p.ID_PLANO from 1 for 5) <> '21881'"
                    + "\nand d.TIPO <> 'ABE'";
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d28 = 0;
        if (qry.next()) {
            valor_d28 = qry.getDouble("TOTAL");
        }
        // For 2019 the 21881 credit sum is subtracted as on the debit side, keeping both columns
        // on the same set of accounts.
        if (exercicio == 2019) {
            where_sql = "\nand d.MES <= " + mes + "\n"
                    + "and substring(p.ID_PLANO from 1 for 5) = '21881'\n"
                    + "and d.TIPO <> 'ABE'";
            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor_d28 -= qry.getDouble("TOTAL");
            }
        }

        // Row 2.6 keys are numbered 28, matching its variable names.
        param.put("h28", valor_c28);
        param.put("i28", valor_d28);

        if (valor_d28 > valor_c28) {
            resultado_c += valor_d28 - valor_c28;
            param.put("j28", valor_d28 - valor_c28);
        } else {
            resultado_d += valor_c28 - valor_d28;
            param.put("l28", valor_c28 - valor_d28);
        }
        //----------------------- 2.8 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '221'\n"
                + "and d.TIPO <> 'ABE'";
        // Rows 2.8 to 2.11c are plain rows on prefixes 221, 222, 223, 224, 227, 228 and 229,
        // writing keys numbered 30 to 36 in that order.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c30 = 0;
        if (qry.next()) {
            valor_c30 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d30 = 0;
        if (qry.next()) {
            valor_d30 = qry.getDouble("TOTAL");
        }
        param.put("h30", valor_c30);
        param.put("i30", valor_d30);
        if (valor_d30 > valor_c30) {
            resultado_c += valor_d30 - valor_c30;
            param.put("j30", valor_d30 - valor_c30);
        } else {
            resultado_d += valor_c30 - valor_d30;
            param.put("l30", valor_c30 - valor_d30);
        }
        //----------------------- 2.9 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '222'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c31 = 0;
        if (qry.next()) {
            valor_c31 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d31 = 0;
        if (qry.next()) {
            valor_d31 = qry.getDouble("TOTAL");
        }
        param.put("h31", valor_c31);
        param.put("i31", valor_d31);
        if (valor_d31 > valor_c31) {
            resultado_c += valor_d31 - valor_c31;
            param.put("j31", valor_d31 - valor_c31);
        } else {
            resultado_d += valor_c31 - valor_d31;
            param.put("l31", valor_c31 - valor_d31);
        }
        //----------------------- 2.10 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '223'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c32 = 0;
        if (qry.next()) {
            valor_c32 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d32 = 0;
        if (qry.next()) {
            valor_d32 = qry.getDouble("TOTAL");
        }
        param.put("h32", valor_c32);
        param.put("i32", valor_d32);
        if (valor_d32 > valor_c32) {
            resultado_c += valor_d32 - valor_c32;
            param.put("j32", valor_d32 - valor_c32);
        } else {
            resultado_d += valor_c32 - valor_d32;
            param.put("l32", valor_c32 - valor_d32);
        }
        //----------------------- 2.11 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '224'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c33 = 0;
        if (qry.next()) {
            valor_c33 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d33 = 0;
        if (qry.next()) {
            valor_d33 = qry.getDouble("TOTAL");
        }
        param.put("h33", valor_c33);
        param.put("i33", valor_d33);
        if (valor_d33 > valor_c33) {
            resultado_c += valor_d33 - valor_c33;
            param.put("j33", valor_d33 - valor_c33);
        } else {
            resultado_d += valor_c33 - valor_d33;
            param.put("l33", valor_c33 - valor_d33);
        }
        //----------------------- 2.11a -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '227'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c34 = 0;
        if (qry.next()) {
            valor_c34 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d34 = 0;
        if (qry.next()) {
            valor_d34 = qry.getDouble("TOTAL");
        }
        param.put("h34", valor_c34);
        param.put("i34", valor_d34);
        if (valor_d34 > valor_c34) {
            resultado_c += valor_d34 - valor_c34;
            param.put("j34", valor_d34 - valor_c34);
        } else {
            resultado_d += valor_c34 - valor_d34;
            param.put("l34", valor_c34 - valor_d34);
        }
        //----------------------- 2.11b -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '228'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c35 = 0;
        if (qry.next()) {
            valor_c35 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d35 = 0;
        if (qry.next()) {
            valor_d35 = qry.getDouble("TOTAL");
        }
        param.put("h35", valor_c35);
        param.put("i35", valor_d35);
        if (valor_d35 > valor_c35) {
            resultado_c += valor_d35 - valor_c35;
            param.put("j35", valor_d35 - valor_c35);
        } else {
            resultado_d += valor_c35 - valor_d35;
            param.put("l35", valor_c35 - valor_d35);
        }
        //----------------------- 2.11c -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 3) = '229'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c36 = 0;
        if (qry.next()) {
            valor_c36 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d36 = 0;
        if (qry.next()) {
            valor_d36 = qry.getDouble("TOTAL");
        }
        param.put("h36", valor_c36);
        param.put("i36", valor_d36);
        if (valor_d36 > valor_c36) {
            resultado_c += valor_d36 - valor_c36;
            param.put("j36", valor_d36 - valor_c36);
        } else {
            resultado_d += valor_c36 - valor_d36;
            param.put("l36", valor_c36 - valor_d36);
        }
        //----------------------- total 2 -----------------------
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 2) = '23'\n"
                + "and d.TIPO <> 'ABE'";
        // The total-2 row filters on the two-character prefix 23, so a single pair of sums covers
        // every account starting with 23, and it writes keys numbered 37.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_c37 = 0;
        if (qry.next()) {
            valor_c37 = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_d37 = 0;
        if (qry.next()) {
            valor_d37 = qry.getDouble("TOTAL");
        }
        param.put("h37", valor_c37);
        param.put("i37", valor_d37);
        if (valor_d37 > valor_c37) {
            resultado_c += valor_d37 - valor_c37;
            param.put("j37", valor_d37 - valor_c37);
        } else {
            resultado_d += valor_c37 - valor_d37;
            param.put("l37", valor_c37 - valor_d37);
        }
        //-----------------------------3.1a--------------------------
        // Classe 3 devedor - (saldo 62213 + saldo 351)
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 1) = '3'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 3.1a starts from the debit sum of every account whose first digit is 3; the credit
        // sum of the same accounts becomes i38 unadjusted.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_3_d = 0;
        if (qry.next()) {
            valor_3_d = qry.getDouble("TOTAL");
        }
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 1) = '3'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_3_c = 0;
        if (qry.next()) {
            valor_3_c = qry.getDouble("TOTAL");
        }
        /*
            Contas a debitar no calculo de 3.1a.
            Compoem a parte correspondente a:
            +(-) Constituicao (reducao) do ativo previdenciario e assistencial do rpps e do ativo compensado previdenciário e assistencial do rpps.
         */

        where_sql = "\nand d.MES <= " + mes
                + "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('3511201', '3511202', '3511203', '3511209', '3513201') OR \n"
                + "SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('351320201', '351320202', '351320299'))\n"
                + "and d.TIPO <> 'ABE'";

        // Debit-minus-credit balance of the listed seven-digit 351 prefixes and nine-digit
        // accounts; both lists are joined by OR in one WHERE, so an entry matching either counts
        // once.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_351_d = 0;
        if (qry.next()) {
            valor_351_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_351_c = 0;
        if (qry.next()) {
            valor_351_c = qry.getDouble("TOTAL");
        }

        // saldo_351 is debit minus credit, while saldo_6213 below is credit minus debit; both are
        // subtracted from the class-3 debit sum.
        double saldo_351 = valor_351_d - valor_351_c;       //Debito-Credito

        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 5) = '62213'\n"
                + "and d.TIPO <> 'ABE'";
        // This row uses the five-character prefix 62213; row 4.1a later reuses the same variables
        // for the four-character prefix 6213, a different account range.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_6213_d = 0;
        if (qry.next()) {
            valor_6213_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_6213_c = 0;
        if (qry.next()) {
            valor_6213_c = qry.getDouble("TOTAL");
        }
        double saldo_6213 = valor_6213_c - valor_6213_d;    //Credito-Debito

        // Example: class-3 debit 1000, saldo_6213 100 and saldo_351 50 give h38 = 1000 - 150 =
        // 850; with class-3 credit 900, credit is larger and j38 = 50.
        valor_c38 = valor_3_d - (saldo_6213 + saldo_351);
        valor_d38 = valor_3_c;
        param.put("h38", valor_c38);
        param.put("i38", valor_d38);

        if (valor_d38 > valor_c38) {
            resultado_c += valor_d38 - valor_c38;
            param.put("j38", valor_d38 - valor_c38);
        } else {
            resultado_d += valor_c38 - valor_d38;
            param.put("l38", valor_c38 - valor_d38);
        }

        //-----------------------------4.1a--------------------------
        // Classe 4 credor - (saldo 6213 + saldo 451 e 6212)
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 1) = '4'\n"
                + "and d.TIPO <> 'ABE'";
        // Row 4.1a mirrors 3.1a for class 4 but adjusts the credit column; the class-4 debit sum
        // goes to h39 unchanged.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_4_c = 0;
        if (qry.next()) {
            valor_4_c = qry.getDouble("TOTAL");
        }

        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 1) = '4'\n"
                + "and d.TIPO <> 'ABE'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_4_d = 0;
        if (qry.next()) {
            valor_4_d = qry.getDouble("TOTAL");
        }

        /*
            Contas a debitar no calculo de 4.1a.
            Compoem a parte correspondente a: Constituicao (reducao) do passivo previdenciario e assistencial do rpps e do passivo compensado previdenciário e assistencial do rpps
         */
        where_sql = "\nand d.MES <= " + mes + "\n"
                + "AND (SUBSTRING(P.ID_PLANO from 1 for 7) IN ('4511201', '4511202', '4511203', '4513201')\n"
                + "OR SUBSTRING(P.ID_PLANO from 1 for 9) IN ('451320201', '451320202', '451320205', '451320299')\n"
                + "OR SUBSTRING(P.ID_PLANO from 1 for 4) IN ('6212'))\n"
                + "and d.TIPO <> 'ABE'";

        // Credit-minus-debit balance of the listed 451 prefixes and accounts plus every account
        // starting 6212, joined by OR so an entry matching more than one list counts once.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_451_d = 0;
        if (qry.next()) {
            valor_451_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_451_c = 0;
        if (qry.next()) {
            valor_451_c = qry.getDouble("TOTAL");
        }

        double saldo_451 = valor_451_c - valor_451_d;   //Credito-Debito

        where_sql = "\nand d.MES <= " + mes + "\n"
                + "and substring(p.ID_PLANO from 1 for 4) = '6213'\n"
                + "and d.TIPO <> 'ABE'";
        // Reads prefix 6213 and resets both sums to 0 first, because they still hold the row 3.1a
        // values for 62213.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_6213_d = 0;
        if (qry.next()) {
            valor_6213_d = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_6213_c = 0;
        if (qry.next()) {
            valor_6213_c = qry.getDouble("TOTAL");
        }
        saldo_6213 = valor_6213_c - valor_6213_d;

        // Example: class-4 credit 2000, saldo_6213 300 and saldo_451 200 give i39 = 1500; with
        // class-4 debit 1800, debit is larger and l39 = 300.
        valor_c39 = valor_4_d;
        valor_d39 = valor_4_c - (saldo_6213 + saldo_451);

        param.put("h39", valor_c39);
        param.put("i39", valor_d39);

        if (valor_d39 > valor_c39) { //d39 é o credito
            resultado_c += valor_d39 - valor_c39;
            param.put("j39", valor_d39 - valor_c39);
        } else {
            resultado_d += valor_c39 - valor_d39;
            param.put("l39", valor_c39 - valor_d39);
        }

        //------------------------------ calcula os resultados dos creditos e debitos ----------------------------
        param.put("c34", resultado_c);
        // The two accumulated totals go under keys c34 and f34, which are separate from row keys
        // such as h34.
        param.put("f34", resultado_d);
        // The fields are set only here, after every query has run, so if an earlier query call
        // throws they keep their previous values while the map keeps the keys already written.
        setTotal_credito(resultado_c);
        setTotal_debito(resultado_d);
    }
}
