package relatorio.balancete.mcasp.fluxocaixa;

import componente.Acesso;
import componente.EddyDataSource;

import java.util.Map;

/**
 * Each getCalc call reads the four stored values at the time of the call, so changing them through
 * the setters between calls changes the next result.
 */
public class MCASP_XVIII_D_2018 {

    /**
     * Must be set before getCalc, because every query goes through its newQuery method.
     */
    private Acesso acesso;
    /**
     * The queries also use this value minus one for the prior year. The thresholds 2017 and 2019,
     * and a prior year of 2017 or earlier, decide which SQL filters are built.
     */
    private int id_exercicio;
    /**
     * Compared with <= in every query. A value of 12 or more also admits month 13 journal entries
     * for account prefix 6221304 in the journal queries.
     */
    private int mes;
    /**
     * Pasted as-is inside IN (...), so it must already be one or more comma-separated ids in SQL
     * syntax. An empty string produces IN ().
     */
    private String orgao;

    /**
     * Kept only behind the accessors below; getCalc reports its results through the map instead.
     */
    double getTotalJuros = 0.0;
    double getTotalJurosAnterior = 0.0;

    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    public int getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }

    public double getGetTotalJuros() {
        return getTotalJuros;
    }

    public void setGetTotalJuros(double getTotalJuros) {
        this.getTotalJuros = getTotalJuros;
    }

    public double getGetTotalJurosAnterior() {
        return getTotalJurosAnterior;
    }

    public void setGetTotalJurosAnterior(double getTotalJurosAnterior) {
        this.getTotalJurosAnterior = getTotalJurosAnterior;
    }

    public MCASP_XVIII_D_2018(Acesso acesso, int id_exercicio, int mes, String orgao) {
        super();
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        this.orgao = orgao;
    }

    /**
     * Puts Double values under cc113, dd113, cc114, dd114, ccc115 and ddd115, replacing any
     * existing entries, so the map must accept puts. Each value is the credit-side total minus the
     * debit-side total for one filter. A side whose query returns no row counts as 0.0.
     */
    public void getCalc(Map param) {


        double valor 				= 0.0;
        // Both sides are reset to 0.0 before each pair, so a query that returns no row cannot
        // carry over the previous pair's total.
        double valCredor     		= 0.0;
        double valDevedor    		= 0.0;

        // Joins the journal to the expense slip, the expense, the sub-function and its parent
        // function. Entries lacking any of these are dropped by the inner joins. There is no
        // account-prefix filter, and the month cut has no month-13 widening.
        String sqlPessoalCredora = "SELECT sum(d.VALOR) AS TOTAL \n" +
                "from CONTABIL_DIARIO d \n" +
                "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n" +
                "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n" +
                "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n" +
                "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA \n" +
                "where d.ID_EXERCICIO = " + id_exercicio +
                "\nand d.ID_ORGAO in (" + orgao + ")" +
                "\nand d.mes <= " + mes;

        String sqlPessoalDevedora = "SELECT sum(d.VALOR) AS TOTAL \n" +
                "from CONTABIL_DIARIO d \n" +
                "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n" +
                "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n" +
                "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n" +
                "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA \n" +
                "where d.ID_EXERCICIO = " + id_exercicio +
                "\nand d.ID_ORGAO in (" + orgao + ")" +
                "\n and d.mes <=" + mes;

        // Prior-year credit base used for ddd115. The year filter is the stored year minus one,
        // and the month cut is still the stored month.
        String sqlPessoalAnteriorCredora = 	"SELECT sum(d.VALOR) AS TOTAL \n" +
                "from CONTABIL_DIARIO d \n" +
                "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n" +
                "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n" +
                "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n" +
                "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA \n" +
                "where d.ID_EXERCICIO = " + (id_exercicio - 1) +
                "\nand d.ID_ORGAO in (" + orgao + ")" +
                "\n and d.mes <=" + mes;

        // Debit-side twin of the query above, joined on ID_DEVEDORA, so the two totals can be
        // subtracted.
        String sqlPessoalAnteriorDevedora = "SELECT sum(d.VALOR) AS TOTAL \n" +
                "from CONTABIL_DIARIO d \n" +
                "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n" +
                "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n" +
                "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n" +
                "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA \n" +
                "where d.ID_EXERCICIO = " + (id_exercicio - 1) +
                "\nand d.ID_ORGAO in (" + orgao + ")" +
                "\n and d.mes <=" + mes;

        // Sums commitment values of types EMO and EOA for the year, taking the month from the
        // commitment date through EXTRACT rather than from a month column.
        String sql = "SELECT SUM(E.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH\n" +
                "ON FH.id_exercicio = E.id_exercicio AND FH.id_orgao = E.id_orgao AND FH.ID_FICHA = E.id_ficha\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.id_regdespesa = FH.id_regdespesa\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND E.ID_EXERCICIO = \n" + id_exercicio +
                "\nAND E.ID_ORGAO IN (" + orgao + ")\n" +
                "AND EXTRACT(MONTH FROM E.DATA) <= " + mes + "\n";

        // Same sum for the year before, cut at the same month.
        String sql_anterior = "SELECT SUM(E.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH\n" +
                "ON FH.id_exercicio = E.id_exercicio AND FH.id_orgao = E.id_orgao AND FH.ID_FICHA = E.id_ficha\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.id_regdespesa = FH.id_regdespesa\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')" +
                "AND E.ID_EXERCICIO = \n" + (id_exercicio - 1) +
                "\nAND E.ID_ORGAO IN (" + orgao + ")\n" +
                "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
                "AND EXTRACT(MONTH FROM E.DATA) <= " + mes + "\n";

        String cmd_sql;

        String sql_diario_credor = "";
        String sql_diario_devedora = "";
        String sql_diario_credor_anterior = "";
        String sql_diario_devedora_anterior = "";
        String plano_anterior = "";

        // The four journal bases are built only from 2017 onward. For earlier years they stay
        // empty, so each command below is just the filter clause.
        if(id_exercicio >= 2017){

            // Worked month cut: with mes 7, both branches use <= 7. With mes 12 or 13, prefix
            // 6221304 goes up to 13 while 8962102 and 8962203 stop at 12.
            sql_diario_credor = "select sum(d.valor) as total from contabil_diario d \n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n" +
                    "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n" +
                    "and de.id_exercicio = d.id_exercicio\n" +
                    "where d.id_exercicio = " + id_exercicio +
                    "\nand d.id_orgao in(" + orgao + ")\n" +
                    "and ((D.MES <= " + (mes >= 12 ? 13 : mes) + " AND SUBSTRING(pc.id_plano FROM 1 FOR 7) in ('6221304')) \n" +
                    "OR (D.MES <= " + (mes >= 12 ? 12 : mes) + " AND SUBSTRING(PC.ID_PLANO FROM 1 FOR 7) IN ('8962102', '8962203')))\n";

            // Identical to the credit base except that it joins the plan on the debited account,
            // so a pair's difference is the net movement.
            sql_diario_devedora = "select sum(d.valor) as total from contabil_diario d \n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = d.id_devedora\n" +
                    "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n" +
                    "and de.id_exercicio = d.id_exercicio\n" +
                    "where d.id_exercicio = " + id_exercicio +
                    "\nand d.id_orgao in(" + orgao + ")\n" +
                    "and ((D.MES <= " + (mes >= 12 ? 13 : mes) + " AND SUBSTRING(pc.id_plano FROM 1 FOR 7) in ('6221304')) \n" +
                    "OR (D.MES <= " + (mes >= 12 ? 12 : mes) + " AND SUBSTRING(PC.ID_PLANO FROM 1 FOR 7) IN ('8962102', '8962203')))\n";

            // Up to 2017 the previous year is read in full and uses the 891 accounts
            if((id_exercicio - 1) <= 2017 ){
                // Example: with year 2018, the previous year is 2017, so this fixed full-year
                // filter on the 891 prefixes applies whatever mes is. With year 2019, the else
                // branch cuts the prior year at the same month as the current one.
                plano_anterior = "and ((D.MES <= " + 13 + " AND SUBSTRING(pc.id_plano FROM 1 FOR 7) in ('6221304')) \n" +
                        "OR (D.MES <= " + 12 + " AND SUBSTRING(PC.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203')))\n";
            } else {
                plano_anterior = "and ((D.MES <= " + (mes >= 12 ? 13 : mes) + " AND SUBSTRING(pc.id_plano FROM 1 FOR 7) in ('6221304')) \n" +
                        "OR (D.MES <= " + (mes >= 12 ? 12 : mes) + " AND SUBSTRING(PC.ID_PLANO FROM 1 FOR 7) IN ('8962102', '8962203')))\n";
            }

            // Both prior-year bases share plano_anterior. Their join to contabil_despesa requires
            // the expense row to exist in the same year as the entry.
            sql_diario_credor_anterior = "select sum(d.valor) as total from contabil_diario d \n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n" +
                    "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n" +
                    "and de.id_exercicio = d.id_exercicio\n" +
                    "where d.id_exercicio = " + (id_exercicio - 1)  +
                    "\nand d.id_orgao in(" + orgao + ")\n" + plano_anterior ;


            sql_diario_devedora_anterior = "select sum(d.valor) as total from contabil_diario d \n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = d.id_devedora\n" +
                    "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n" +
                    "and de.id_exercicio = d.id_exercicio\n" +
                    "where d.id_exercicio = " + (id_exercicio - 1)  +
                    "\nand d.id_orgao in(" + orgao + ")\n" + plano_anterior  ;
        }

        String where = "";

        /*-------- LINHA 113 ---INÍCIO--------------
        (+) Liquidações de Juros do Exercício Corrente Devedoras
        ----------------------------------------------*/

        if(id_exercicio >= 2019){
            where = " and (SUBSTRING(D.ID_DESPESA FROM 1 FOR 3) IN ('329') and SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) NOT IN ('32902103', '32902201', '32902202', '32902299', '32902400', '32902500', '32909202', '32909204', '32909299', '32912202', '32912299', '32952200', '32952400', '32952500', '32962200', '32962400', '32962500'))";
        } else {
            where = " and (SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) IN ('32902101', '32902102', '32902199', '32902301', '32909201', " +
                    " '32912102', '32912199','32902201', '32902202', '32902302', '32902303', '32909202', '32912202')\n" +
                    "OR SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('329521', '329523', '329621', '329623', '329025', '329525', '329625'))\n";
        }

        // Credit side first, then the debit side with the same where text, so both totals cover
        // identical codes.
        cmd_sql = sql_diario_credor + where;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // Only the first row is read; SUM without GROUP BY returns a single row.
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_diario_devedora + where;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Example: credit 1500.00 and debit 200.00 give cc113 = 1300.00.
        param.put("cc113", valCredor - valDevedor);

        /*-------- LINHA 113 ---FIM--------------*/


        /*-------- LINHA 113 ---INÍCIO--------------
        	(+) Liquidações de Juros do Exercício Anterior
        	---------------------------------------------- */

        valCredor = 0.0;
        valDevedor = 0.0;
        // The switch tests the current year, not the prior year being read. For example, year 2019
        // reads 2018 entries with the from-2019 code rules, while plano_anterior switches on the
        // prior year being 2017 or earlier.
        if(id_exercicio < 2019) {
            where = " and (SUBSTRING(D.id_despesa FROM 1 FOR 8) IN ('32902100', '32902102', '32902199', '32902301', '32909201',\n" +
                    "'32912102', '32912199', '32952100', '32962100', '32962300', '32902201', '32902202', '32902302', '32902303' ,\n" +
                    "'32902500', '32909202', '32912202', '32952500', '32962500')\n" +
                    "OR SUBSTRING(D.ID_DESPESA FROM 1 FOR 7) IN ('3295230'))";
        }else{
            where = " and (SUBSTRING(D.id_despesa FROM 1 FOR 3) IN ('329') and SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) NOT IN ('32902103', '32902201', '32902202', '32902299', '32902400', '32902500', '32909202', '32909204', '32909299', '32912202', '32912299', '32952200', '32952400', '32952500', '32962200', '32962400', '32962500'))";
        }

        // Same credit-then-debit order as the current year, on the prior-year bases.
        cmd_sql = sql_diario_credor_anterior + where;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_diario_devedora_anterior + where;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Prior-year interest net, credit minus debit.
        param.put("dd113", valCredor - valDevedor);

		/*-------- LINHA 113 ---FIM--------------*/


        /*-------- LINHA 114 ---INÍCIO--------------
        	(+) Liquidações de Amortizações do Exercício Corrente Devedoras
        	----------------------------------------------*/
        valCredor = 0.0;
        valDevedor = 0.0;
        // Liquidações de Amortizações do Exercício Corrente Devedoras
        String where_sql;
        if(id_exercicio >= 2019){
            where_sql = "\nand SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) in ('32902103')";
        } else {
            where_sql = "\nand SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) in ('32902103', '32909204')";
        }

        cmd_sql = sql_diario_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_diario_devedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Current-year amortization net, credit minus debit.
        param.put("cc114", valCredor - valDevedor);

        valCredor = 0.0;
        valDevedor = 0.0;

        // Same code choice as the current-year block, written with the test reversed.
        if(id_exercicio < 2019){
            where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in ('32902103', '32909204')";
        } else {
            where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in ('32902103')";
        }

        cmd_sql = sql_diario_credor_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_diario_devedora_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Prior-year amortization net.
        param.put("dd114", valCredor - valDevedor);
		/*-------- LINHA 114 ---FIM--------------*/


        /*-------- LINHA 115 ---INÍCIO--------------*/
        valCredor = 0.0;
        valDevedor = 0.0;

        if(id_exercicio >= 2019) {


            where_sql = "\nand substring(D.ID_DESPESA FROM 1 FOR 8) in ('32902201', '32902202', '32902299', '32902400', '32902500', '32909202', '32909204', '32909299', '32912202', '32912299', '32952200', '32952400', '32952500', '32962200', '32962400', '32962500')";

        } else {
            where_sql = "\nand (substring(D.ID_DESPESA FROM 1 FOR 8) in ('32909199', '32909299', '32912299')\n" +
                    "OR substring(D.ID_DESPESA FROM 1 FOR 6) in ('329093', '329522', '329524', '329591', '329592', \n" +
                    "'329593', '329622', '329624', '329691', '329692', '329693'))";
        }

        // Uses the current-year journal bases, filtered on the journal's own expense code.
        cmd_sql = sql_diario_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_diario_devedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("ccc115", valCredor - valDevedor);

        valCredor = 0.0;
        valDevedor = 0.0;

        // These filters use the alias se, the expense table in the sqlPessoal bases, not the
        // journal's code column.
        if(id_exercicio < 2019) {
            where_sql = "\nand substring(se.ID_DESPESA from 1 for 8) in ('32902299', '32902400', '32909160', '32909161', \n" +
                    "'32909199', '32909299', '32909300', '32912299', '32952200', '32952400', '32959100', '32959200', \n" +
                    "'32959300', '32962200', '32962400', '32969100', '32969200', '32969300')";
        } else {
            where_sql = "\nand substring(se.ID_DESPESA from 1 for 8) in ('32902201', '32902202', '32902299', '32902400', '32902500', '32909202', '32909204', '32909299', '32912202', '32912299', '32952200', '32952400', '32952500', '32962200', '32962400', '32962500')";
        }

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        // Debit side with the same filter, so the difference below nets the two.
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("ddd115", valCredor - valDevedor);
        /*-------- LINHA 115 ---FIM--------------*/

    }

}
