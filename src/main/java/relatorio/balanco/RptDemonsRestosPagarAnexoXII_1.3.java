package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import java.util.Map;

/**
 * Fills the report parameters for the annex, querying debit and credit
 * totals per account group.
 */
public class RptDemonsRestosPagarAnexoXII_1 {

        private Acesso acesso;
        private DlgProgresso progress;
        /**
         * Spliced unquoted into "in (...)", so before the call it must already hold a list of
         * ID_ORGAO values such as "1,3". If it is null, Java writes the text "null" and "in
         * (null)" matches no rows.
         */
        private String orgao;
        /**
         * Read once when the object is built, so a later change to Global.exercicio does not reach
         * an existing instance.
         */
        private int id_exercicio = Global.exercicio;
        /**
         * Running totals across the expense groups for columns C, D and E. They are not written to
         * param here.
         */
        private double total_despesa_c, total_despesa_d, total_despesa_e;
    /**
     * Fills the report cells for six expense groups. Prefixes 31, 32 and 33 go to rows 11, 12 and
     * 13, and prefixes 44, 45 and 46 go to rows 16, 17 and 18. Every cell is a balance of two
     * queries with the same filter, one on the debit side and one on the credit side. acesso and
     * progress must be set and orgao must hold the id list first. param receives Double values
     * under keys like "C11", which must match the report's field names.
     */
    public void preenchimento1(  Map param ){
        // Debit side: sums diary values whose debit account (ID_DEVEDORA) matches the plan prefix
        // added later. The string ends inside the where clause, so only further "and" conditions
        // can be appended; a group by or order by would break the sum.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
"from CONTABIL_DIARIO d\n" +
"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
"left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
"where d.ID_EXERCICIO = "+id_exercicio+"\n" +
"and d.ID_ORGAO in ("+orgao+")";
        // Credit side: the same query, but the plan account is joined through ID_CREDORA. Keep the
        // joins and base filters identical to the debit query, or each debit-minus-credit balance
        // below would compare different row sets.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
"from CONTABIL_DIARIO d\n" +
"join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
"left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
"where d.ID_EXERCICIO = "+id_exercicio+"\n" +
"and d.ID_ORGAO in ("+orgao+")";
        // The filters test de.ID_DESPESA, which comes from a left join. Diary rows with no
        // matching ficha or despesa have NULL there and are dropped, so only entries tied to a
        // budget expense are summed. Each LIKE is a prefix match: '5312%' also takes every longer
        // plan code that starts with 5312, so sub-accounts roll up into the cell.
        String where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        // Each group runs six balances of two queries each, so the method sends 12 x 6 = 72
        // queries.
        String cmd_sql = sql_devedor+ where_sql ;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // If the query returns no row, the value stays 0 instead of carrying the previous cell's
        // figure. That is why every block resets both variables before its queries.
        double valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        String fieldReportName = "C11";
        // The 5312 and 5317 cells are debit minus credit. For example, debits of 1000.00 and
        // credits of 300.00 give 700.00.
        param.put(fieldReportName, valor_devedor - valor_credor);
        // The first group assigns and later groups add with +=. This restarts the totals on each
        // call, so running the method twice does not double them.
        total_despesa_c = valor_devedor - valor_credor;

        // Unlike the 5312 filter above, this one allows MES up to 13, so rows posted with MES 13
        // count here. Each filter carries its own month limit, so check it cell by cell when
        // editing.
        where_sql = "\n" +
"and p.ID_PLANO like '5317%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        String fieldReportName1 = "D11";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d = valor_devedor - valor_credor;
        // Fixed progress steps are set at one or two points per expense group.
        progress.setProgress( 21  );
// column E adds the balances of 8912202 and 8912203
        double vl_8912202=0.0;
        double vl_8912203=0.0;
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // The 8912 cells are credit minus debit, the opposite of 5312/5317. For example, credits
        // of 500.00 and debits of 200.00 give 300.00.
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E11";
        // E adds the two balances. For example, 300.00 from 8912202 and 150.00 from 8912203 give
        // 450.00.
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e = valor_credor - valor_devedor;
        
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // F holds the 8912203 balance on its own, limited to MES up to 12 and taken as credit
        // minus debit.
        fieldReportName1 = "F11";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '31%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // G holds the 8912204 balance, taken as credit minus debit like E and F.
        fieldReportName1 = "G11";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 22  );
// 32
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName = "C12";
        param.put(fieldReportName, valor_devedor - valor_credor);
        // From here on, each group adds to the totals started in the first group.
        total_despesa_c += valor_devedor - valor_credor;
        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D12";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        progress.setProgress( 23  );

        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E12";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F12";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '32%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G12";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 24  );
// 33
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName = "C13";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;
        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D13";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E13";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;
        progress.setProgress( 25  );

        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F13";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '33%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G13";
        param.put(fieldReportName1, valor_credor - valor_devedor);

// 44
        progress.setProgress( 25  );
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        // Row numbers jump from 13 to 16, and this method fills no cells for rows 14 or 15.
        fieldReportName = "C16";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D16";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E16";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        progress.setProgress( 27  );
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F16";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '44%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G16";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 28  );
 // 45
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName = "C17";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D17";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E17";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        progress.setProgress( 29  );
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F17";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '45%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G17";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 30  );
 // 46
        where_sql = "\n" +
"and p.ID_PLANO like '5312%' \n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName = "C18";
        param.put(fieldReportName, valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '5317%' \n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "D18";
        param.put(fieldReportName1, valor_devedor - valor_credor);
        total_despesa_d += valor_devedor - valor_credor;

        where_sql = "\n" +
"and p.ID_PLANO like '8912202%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912202 = valor_credor - valor_devedor;
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 13";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8912203 = valor_credor - valor_devedor;

        fieldReportName1 = "E18";
        param.put(fieldReportName1, vl_8912202 + vl_8912203);
        total_despesa_e += valor_credor - valor_devedor;

        progress.setProgress( 29  );
        where_sql = "\n" +
"and p.ID_PLANO like '8912203%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "F18";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        where_sql = "\n" +
"and p.ID_PLANO like '8912204%'\n" +
"and de.ID_DESPESA like '46%'\n" +
"and d.MES <= 12";
        cmd_sql = sql_devedor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;

        if (qry.next()){
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor+ where_sql ;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()){
            valor_credor = qry.getDouble("TOTAL");
        }
        fieldReportName1 = "G18";
        param.put(fieldReportName1, valor_credor - valor_devedor);
        progress.setProgress( 31  );

    }
}
