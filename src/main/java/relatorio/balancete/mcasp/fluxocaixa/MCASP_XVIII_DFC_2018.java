/*
 * Computes the figures of a cash flow statement for one fiscal year, a cumulative month and a set
 * of bodies, and writes them into the report parameter map that getCalc receives. Most figures
 * come from two SQL sums over CONTABIL_DIARIO journal entries, one joined to the plan of accounts
 * through the credited account and one through the debited account. Each figure is their
 * difference. Keys starting with cc come from queries on the requested year, and keys starting
 * with dd come from the year before. The cash keys cc49 and dd49 instead cover the year before and
 * the year before that. Many filters change when the year is before 2019. The constructor stores
 * the query context, and getCalc reads it from these fields on every call.
 */
package relatorio.balancete.mcasp.fluxocaixa;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import relatorio.balancete.mcasp.RptAnexoXVIII_2018;

public class MCASP_XVIII_DFC_2018 {
    
    /**
     * Database access that runs every query through newQuery; it must be set before getCalc is
     * called.
     */
    private Acesso acesso;
    /**
     * Fiscal year being reported. Prior-year queries use id_exercicio - 1, and the year 2019 is
     * the threshold that chooses between the two sets of account and expense filters.
     */
    private int id_exercicio;
    /**
     * Cumulative month limit that every journal query applies as d.mes <= mes. The value 13 is
     * handled specially in several filters, where some accounts are then limited to month 12.
     */
    private int mes;
    /**
     * Text inserted verbatim inside each IN (...) clause on ID_ORGAO, so it must already be a
     * comma-separated list of values that the SQL accepts, for example 1,2,3.
     */
    private String orgao;
    
    /**
     * Only stores the four values; no query runs until getCalc is called.
     */
    public MCASP_XVIII_DFC_2018 (Acesso acesso, int id_exercicio, int mes, String orgao) {
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        this.orgao = orgao;
    }

    public Acesso getAcesso() {
        return acesso;
    }

    /**
     * The setters below change the context for the next getCalc call only, because getCalc builds
     * all of its SQL text from the fields when it starts.
     */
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
    
    public void getCalc(Map param, MCASP_XVIII_A_2018 anexo_18_a, RptAnexoXVIII_2018 rpt) {
        
        // Holds a single result for the figures that are computed into a variable before being
        // stored.
        double valor = 0;
        
        double valCredor = 0;
        double valDevedor = 0;
        
        // Filter on the 7-character plan prefix for the current year. plano_anterior swaps the two
        // 896 accounts for their 891 counterparts, and from 2019 on it is replaced by this same
        // filter.
        String plano_atual = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('6221304', '8962102', '8962203')";
        String plano_anterior = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('6221304', '8912102', '8912203')";
        
        // Base query for credited accounts. It sums VALOR over the journal rows of the year and
        // bodies whose credited account joins to plan P, from the start of the year up to month
        // mes. Each caller appends an AND filter on P or d.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                            "from CONTABIL_DIARIO d\n" +
                            "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                            "where d.ID_EXERCICIO = " + this.id_exercicio + "\n" +
                            "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                            "and d.mes <= " + this.mes;

        // Same as sql_credor but joined through the debited account. The usual figure is the
        // sql_credor total minus this total.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                "from CONTABIL_DIARIO d\n" +
                                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                                "where d.ID_EXERCICIO = " + this.id_exercicio + "\n" +
                                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                                "and d.mes <= " + this.mes;

        // Prior-year credit base. The year is id_exercicio - 1, with the same month limit, so the
        // dd figures compare like periods. For example, year 2019 with mes 6 reads 2018, months 1
        // to 6.
        String sql_anterior_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                "where d.ID_EXERCICIO = " + (this.id_exercicio-1) + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                "and d.mes <= " + this.mes;

        // Prior-year debit base, the debit counterpart of sql_anterior_credor.
        String sql_anterior_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                "where d.ID_EXERCICIO = " + (this.id_exercicio-1) + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                "and d.mes <= " + this.mes;

        // Prior-year credit base limited to mes - 1. With mes 13 it covers months 1 to 12 only.
        // The code uses it only for the 8912102 and 8912203 accounts in years before 2019.
        String sql_anterior_credor_mes12 = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                "where d.ID_EXERCICIO = " + (this.id_exercicio-1) + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                "and d.mes <= " + (this.mes-1);

        // Debit counterpart of sql_anterior_credor_mes12, also limited to month mes - 1.
        String sql_anterior_devedor_mes12 = "SELECT sum(d.VALOR) AS TOTAL\n" +
                "from CONTABIL_DIARIO d\n" +
                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                "where d.ID_EXERCICIO = " + (this.id_exercicio-1) + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                "and d.mes <= " + (this.mes-1);

        /* FLUXO DE CAIXA */
        param.put("cc16", anexo_18_a.getGetTotal_18_A_atual());
        param.put("dd16", anexo_18_a.getGetTotal_18_A_anterior());

        valCredor = 0;
        valDevedor = 0;
        String where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212', '6213')\n" +
                "and substring(d.ID_RECEITA from 1 for 2) in ('17','77')";
        
        String cmd_sql = sql_credor + where_sql;
        EddyDataSource.Query qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        // Net figure as credits minus debits. For example, credits of 1,500.00 and debits of
        // 200.00 store 1,300.00.
        param.put("cc17", valCredor - valDevedor);
        
        valCredor = 0;
        valDevedor = 0;

            // For years before 2019, the prior-year figure uses account 621200000 or the 62132 and
            // 62139 prefixes with the same revenue codes. From 2019 on, where_sql keeps the
            // current-year filter.
            if (this.id_exercicio < 2019) {

                where_sql = "\nand (P.ID_PLANO = '621200000'\n" +
                        "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n" +
                        "and substring(d.ID_RECEITA from 1 for 2) in ('17','77')";
            }

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        param.put("dd17", valCredor - valDevedor);
        
        valCredor = 0;
        double valCredor2 = 0;
        double valDevedor2 = 0;
        double valAnteriorCredor = 0;
        double valAnteriorDevedor = 0;
        double total = 0;

        valDevedor =0;
        
        String sql_razao = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO" +
                            " from CONTABIL_PLANO_CONTA P\n" +
                            "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n" +
                            "\n" +
                            "where R.MES = " + this.mes + "\n"+
                            "and R.ID_EXERCICIO = " + this.id_exercicio + "\n" +
                            "and R.ID_ORGAO IN ("+ this.orgao + ")\n"+
                            "and p.ID_EXERCICIO = " + this.id_exercicio + "\n"+
                            "and p.id_plano like '21881%'\n"+
                            "AND D.TIPO <> 'ABE'";
        
        
        String sql_saldo_exercicio_anterior = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                             "from CONTABIL_DIARIO d\n" +
                                             "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                                             "where d.ID_EXERCICIO = " + this.id_exercicio + "\n" +
                                             "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                                             "and d.data = '01/01/" + this.id_exercicio + "'\n" +
                                             "and SUBSTRING(P.ID_PLANO, 1, 5) IN ('21881')\n"+
                                             "AND D.TIPO <> 'ABE'";
        
        String sql_razao_anterior = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO" +
                                        " from CONTABIL_PLANO_CONTA P\n" +
                                        "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n" +
                                        "\n" +
                                        "where R.MES = " + this.mes + "\n"+
                                        "and R.ID_EXERCICIO = " + (this.id_exercicio-1) + "\n" +
                                        "and R.ID_ORGAO IN ("+ this.orgao + ")\n"+
                                        "and p.ID_EXERCICIO = " + (this.id_exercicio-1) + "\n"+
                                        "and p.id_plano like '21881%'\n"+
                                        "AND D.TIPO <> 'ABE'";
        
        // Sums payment values, linking each payment to its commitment (E), expense record, expense
        // type and the joined despesa table D. Because the WHERE clause tests E.ID_ORGAO, payments
        // without a matching commitment row drop out despite the LEFT JOIN. The month filter is
        // appended later through where.
        String sql_pagamentos = "SELECT SUM(P.VALOR) as TOTAL\n" +
            "FROM CONTABIL_PAGAMENTO P\n" +
            "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
            "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n" +
            "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_ORGAO in (" + this.orgao + ")\n" +
            "AND P.ID_EXERCICIO = " + this.id_exercicio;

        // Same payment sum for the prior year, through P.ID_EXERCICIO = id_exercicio - 1.
        String sql_pagamentos_anterior = "SELECT SUM(P.VALOR) as TOTAL\n" +
                "FROM CONTABIL_PAGAMENTO P\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n" +
                "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE E.ID_ORGAO in (" + this.orgao + ")\n" +
                "AND P.ID_EXERCICIO = " + (this.id_exercicio - 1);

        
        // Keeps only the listed commitment types and payments dated in or before month mes. With
        // mes 13, EXTRACT(MONTH) never exceeds 12, so the whole year is included.
        String where = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA', 'EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;

        // ingressos: contas 4511/4513 mais creditos na conta 21881
            if (this.id_exercicio >= 2019) {
                // From 2019 on, inflows take every 4511 and 4513 account except two 9-digit codes.
                // Earlier years use an explicit list of prefixes. Both exclude entries of type
                // ABE.
                where_sql = "\nAND (SUBSTRING(P.ID_PLANO from 1 for 4) in ('4511', '4513')\n"
                        + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) NOT IN ('451320203', '451320204'))\n"
                        + "AND D.TIPO <> 'ABE'";
            } else {
                where_sql = "\nAND (SUBSTRING(P.ID_PLANO from 1 for 7) in ('4511201', '4511202', '4511203', '4513201')\n"
                        + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('451320201', '451320202', '451320205', '451320299'))\n"
                        + "AND D.TIPO <> 'ABE'";
            }

        // The credit and debit sums on these accounts are netted below together with the 21881
        // credits.
        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Credits to accounts starting with 21881 are added to the inflows, without subtracting
        // any debits.
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')\nAND D.TIPO <> 'ABE'";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor2 = qry.getDouble("TOTAL");
        }

        // ingressos is credits minus debits plus the 21881 credits, passed through
        // Util.truncarValor with 4, then set to two decimals with half-even rounding. For example,
        // 10.125 becomes 10.12 and 10.135 becomes 10.14.
        BigDecimal bd = new BigDecimal (Util.truncarValor(valCredor-valDevedor+valCredor2,4));
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);

        double ingressos = Util.extrairDouble(bd);
       
        // valores do ano anterior
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO from 1 for 7) in ('4511201', '4511202', '4511203', '4513201')\n" +
                            "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('451320201', '451320202', '451320205', '451320299'))\n" +
                            "AND D.TIPO <> 'ABE'";

        // For a prior year before 2018, the inflow accounts narrow to three 7-digit prefixes.
        // Otherwise the prior year uses the explicit list assigned just above, whatever the
        // current year is.
        if (this.id_exercicio < 2019)  where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 7) in ('4511201', '4511202', '4511203')\n" +
                "AND D.TIPO <> 'ABE'";

        valCredor = 0;
        valCredor2 = 0;
        valDevedor = 0;

        // Prior-year inflows, using the same scheme as the current year: credits minus debits plus
        // the 21881 credits, rounded the same way.
        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        valCredor2 =0;
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')\nAND D.TIPO <> 'ABE'";

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor2 = qry.getDouble("TOTAL");
        }

        bd = new BigDecimal (Util.truncarValor(valCredor-valDevedor+valCredor2,4));
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);

        double ingressos_anterior = Util.extrairDouble(bd);

        valCredor = 0;
        valDevedor = 0;
        where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304', '8962102', '8962203')\n" +
                "and substring(d.ID_DESPESA FROM 1 FOR 3) in ('319','339')";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        param.put("cc21", valor);

        valCredor = 0;
        valDevedor = 0;

        // Before 2019, the prior-year figure reads only 6221304 up to month mes. The two 891
        // accounts are then added from the mes - 1 bases.
        if (this.id_exercicio < 2019) {
            where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304')\n" +
                    "and substring(d.ID_DESPESA FROM 1 FOR 3) in ('319','339')";
        }

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Adds the 8912102 and 8912203 movement up to month mes - 1 to the sums just read. For
        // example, with mes 13 this covers months 1 to 12 of the prior year.
        if (this.id_exercicio < 2019) {
            where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 7) in ('8912102', '8912203')" +
                    "and substring(d.ID_DESPESA FROM 1 FOR 3) in ('319','339')";

            cmd_sql = sql_anterior_credor_mes12 + where_sql;
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valCredor += qry.getDouble("TOTAL");
            }

            cmd_sql = sql_anterior_devedor_mes12 + where_sql;
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valDevedor += qry.getDouble("TOTAL");
            }
        }

        valor = valCredor - valDevedor;
        param.put("dd21", valor);

        valCredor = 0;
        valDevedor = 0;
        String condicao = "\nand substring(d.ID_DESPESA from 1 for 3) in ('329')";

        qry = this.acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("cc22", valor);

        // The prior-year payment figure uses the same month and type filters.
        qry = this.acesso.newQuery(sql_pagamentos_anterior + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("dd22", valor);

        valCredor = 0;
        valDevedor = 0;

        // For mes 13, entries on 6221304 count up to month 13 while the 8962102 and 8962203
        // entries stop at month 12. For other months both groups stop at month mes. The base query
        // already applies d.mes <= mes as well.
        if (this.mes == 13) {
            where_sql = "\nand ((d.mes <= " + this.mes + " and substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304')) \n" +
                    "OR (d.mes <= " + (this.mes - 1) + " and substring(P.ID_PLANO FROM 1 FOR 7) in ('8962102', '8962203')))\n\n" +
                    "and substring(d.ID_DESPESA from 1 for 3) in ('313','317','318','327','332','333','334','335','336','337','338')";
        } else {
            where_sql = "\nand ((d.mes <= " + this.mes + " and substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304')) \n" +
                    "OR (d.mes <= " + this.mes + " and substring(P.ID_PLANO FROM 1 FOR 7) in ('8962102', '8962203')))\n\n" +
                    "and substring(d.ID_DESPESA from 1 for 3) in ('313','317','318','327','332','333','334','335','336','337','338')";
        }

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc23", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        // The prior year reuses the same filter, including its month limits based on the current
        // mes.
        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd23", valCredor - valDevedor);

        // desembolsos: contas 3511/3513 mais debitos na conta 21881
        valCredor = 0;
        valDevedor = 0;

        // Outflows from 2019 on take every 3511 and 3513 account. Earlier years use an explicit
        // list of prefixes.
        if (this.id_exercicio >= 2019) {
            where_sql = "\nand substring(P.ID_PLANO from 1 for 4) in ('3511','3513')";
        } else {
            where_sql = "\nand (substring(P.ID_PLANO from 1 for 7) in ('3511201','3511202','3511203', '3511209', '3513201')\n" +
                    "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('351320201', '351320202', '351320299'))";
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        // Debits to 21881 accounts are added to the outflows, mirroring the credits added to the
        // inflows.
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')AND D.TIPO <> 'ABE'";

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor2 = qry.getDouble("TOTAL");
        }

        // Outflows are signed the other way from inflows: debits minus credits plus the 21881
        // debits. For example, debits of 800, credits of 50 and 21881 debits of 100 give 850.00
        // after rounding.
        bd = new BigDecimal (Util.truncarValor(valDevedor-valCredor+valDevedor2,4));
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);

        double desenbolsos = Util.extrairDouble(bd);

        valDevedor = 0;
        valDevedor2 = 0;
        valCredor = 0;

        where_sql = "\nand (substring(P.ID_PLANO from 1 for 7) in ('3511201','3511202','3511203', '3511209', '3513201')\n" +
                "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('351320201', '351320202', '351320299'))";

        // For a prior year before 2018, the outflow accounts narrow to three 7-digit prefixes, and
        // entries of type ABE are excluded. Otherwise the explicit list assigned above applies.
        if (this.id_exercicio < 2019) where_sql = "\nand substring(P.ID_PLANO from 1 for 7) in ('3511201','3511202','3511203')AND D.TIPO <> 'ABE'";

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')AND D.TIPO <> 'ABE'";

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor2 = qry.getDouble("TOTAL");
        }

        bd = new BigDecimal (Util.truncarValor(valDevedor-valCredor+valDevedor2,4));
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);

        double desenbolsos_anterior = Util.extrairDouble(bd);

        // Hands the four rounded totals, with the map, to the report, which does its own
        // calculation with them. The lines that follow are computed afterwards.
        rpt.resultadoExtra(param, ingressos, desenbolsos, ingressos_anterior, desenbolsos_anterior);

        valCredor = 0;
        valDevedor = 0;
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212', '6213')\n" +
                "and substring(d.ID_RECEITA from 1 for 2) in ('22','82')";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc28", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd28", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212', '6213')\n" +
                "and substring(d.ID_RECEITA from 1 for 2) in ('23','83')";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc29", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd29", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        if (this.id_exercicio >= 2019) {
            where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212', '6213')\n" +
                    "and substring(d.ID_RECEITA from 1 for 8) in ('29980111', '29900011', '89980111', '89900011')";
        } else {
            where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212', '6213')\n" +
                    "and substring(d.ID_RECEITA from 1 for 8) in ('29980111')";
        }

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc30", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd30", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        if (this.id_exercicio >= 2019) {
            where_sql = "\nand P.ID_PLANO in ('622130400','896210200', '896220300')\n" +
                    "and substring(d.ID_DESPESA from 1 for 6) in ('449039', '449051', '449052', '449061', '449151', '449152', '459061', '459065', '459161', '459165')";
        } else {
            where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304', '8962102', '8962203')\n\n" +
                    "and substring(d.ID_DESPESA from 1 for 6) in ('449039', '449051', '449052', '449061', '449151', '449152', '459052', '459061', '459065', '459161', '459165')";
        }

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        param.put("cc33", valor);

        // Before 2019, the prior-year figure drops 449039 from the expense list and reads 6221304
        // only. The 891 accounts are added from the mes - 1 bases.
        if (this.id_exercicio < 2019) {
            where_sql = "\nand  substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304')\n" +
                    "and substring(d.ID_DESPESA from 1 for 6) in ('449051', '449052', '449061', '449151', '449152', '459052', '459061', '459065', '459161', '459165')";
        }

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Adds the 8912102 and 8912203 movement up to month mes - 1, using the same expense list.
        if (this.id_exercicio < 2019) {
            where_sql = "\n and substring(P.ID_PLANO FROM 1 FOR 7) in ('8912102', '8912203')\n" +
                    "and substring(d.ID_DESPESA from 1 for 6) in ('449051', '449052', '449061', '449151', '449152', '459052', '459061', '459065', '459161', '459165')";

            cmd_sql = sql_anterior_credor_mes12 + where_sql;
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valCredor += qry.getDouble("TOTAL");
            }

            cmd_sql = sql_anterior_devedor_mes12 + where_sql;
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valDevedor += qry.getDouble("TOTAL");
            }
        }

        valor = valCredor - valDevedor;
        param.put("dd33", valor);

        valCredor = 0;
        valDevedor = 0;

        if (this.id_exercicio >= 2019) {
            plano_anterior = plano_atual;
            condicao = "\nand substring(d.ID_DESPESA from 1 for 8) in ('45906600', '45916600')";
        }

        qry = this.acesso.newQuery(sql_credor + condicao + plano_atual);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        qry = this.acesso.newQuery(sql_devedor + condicao + plano_atual);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc34", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        qry = this.acesso.newQuery(sql_anterior_credor + condicao + plano_anterior);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        qry = this.acesso.newQuery(sql_anterior_devedor + condicao + plano_anterior);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd34", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        if (this.id_exercicio >= 2019) {
            condicao = "\nand (substring(d.ID_DESPESA from 1 for 2) in ('44', '45')\n" +
                    "and substring(d.id_DESPESA from 1 for 6) not in ('449039', '449040', '449047', '449051', '449052', '449061', '449139', '449147', '449151', '449152', '459052', '459061', '459065', '459161', '459165')\n" +
                    "and substring(d.ID_DESPESA FROM 1 FOR 8) not in ('45906600', '45916600'))";
        } else {
            condicao = "\nand (substring(d.ID_DESPESA from 1 for 3) in ('442', '443','444','445','446','447','448','453','454','455','456','457','458')\n" +
                    "or substring(d.id_DESPESA from 1 for 6) in ('449091','449092','449093','449191','449192','459091','459092','459191','459192'))";
        }

        cmd_sql = sql_credor + condicao + plano_atual;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + condicao + plano_atual;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        param.put("cc35", valor);

        valCredor = 0;
        valDevedor = 0;
        valCredor2 = 0;
        valDevedor2 = 0;

        // Before 2019, the prior-year figure sums 6221304 up to month mes plus the 891 accounts
        // from the mes - 1 bases. Both month conditions are ANDed, so the 891 part ends at mes -
        // 1. For example, with mes 6 it covers months 1 to 5.
        if (this.id_exercicio < 2019) {
            cmd_sql = sql_anterior_credor + condicao + "\nAND (D.MES <= " + this.mes +
                    " AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('6221304'))";
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valCredor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_anterior_devedor + condicao + "\nAND (D.MES <= " + this.mes +
                    " AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('6221304'))";
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valDevedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_anterior_credor_mes12 + condicao + "\nAND (D.MES <= " + (this.mes == 13 ? this.mes - 1 : this.mes) +
                    " AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203'))";
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valCredor2 = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_anterior_devedor_mes12 + condicao + "\nAND (D.MES <= " + (this.mes == 13 ? this.mes - 1 : this.mes) +
                    " AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203'))";
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valDevedor2 = qry.getDouble("TOTAL");
            }
        } else {
            // From 2019 on, the prior year uses the current-year 896 accounts and is taken from
            // one credit sum and one debit sum only.
            cmd_sql = sql_anterior_credor + condicao + plano_atual;
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valCredor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_anterior_devedor + condicao + plano_atual;
            qry = this.acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valDevedor = qry.getDouble("TOTAL");
            }
        }

        // valCredor2 and valDevedor2 stay at zero in the 2019-and-later branch, so this reduces to
        // credits minus debits there.
        valor = (valCredor + valCredor2) - (valDevedor + valDevedor2);
        param.put("dd35", valor);

        valCredor = 0;
        valDevedor = 0;
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212', '6213')\n\n" +
                "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) IN ('21', '81')";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc39", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd39", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;
        where_sql = "\nand d.mes <= 13 and substring(P.ID_PLANO FROM 1 FOR 4) in ('6212', '6213')\n\n" +
                "and substring(d.ID_RECEITA from 1 for 3) in ('291','891')";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc40", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd40", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;
        where_sql = "\nand d.mes <= 13 and substring(P.ID_PLANO FROM 1 FOR 4) in ('6212', '6213')\n\n" +
                "and substring(d.ID_RECEITA from 1 for 2) in ('24','84')";

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc41", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd41", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;
        String despesas = "";

            if (this.id_exercicio >= 2019) {
                despesas = "'469071', '469072', '469073', '469074', '469075', '469076', '469077', '469171', '469172', '469173', '469174', '469175', '469176', '469177'";
            } else {
                despesas = "'469071', '469077', '469171', '469177'";
            }

        // The current year reads the three 896 and 6221304 plan accounts.
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('6221304' ,'8962102','8962203')\n" +
                                                      "\nand substring(d.ID_DESPESA from 1 for 6) in (" + despesas + ")";
                                                      
        condicao = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + despesas + ")";
                                                      
        qry = this.acesso.newQuery(sql_credor + where_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        qry = this.acesso.newQuery(sql_devedor + where_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        param.put("cc45", valCredor - valDevedor);
        
        valCredor = 0;
        valCredor2 = 0;
        valDevedor = 0;
        valDevedor2 = 0;
          
        
        // Before 2019, the prior year splits into 6221304 and the 891 accounts, both up to month
        // mes. From 2019 on, it reuses the current-year filter from above.
        if (this.id_exercicio < 2019) {

        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('6221304')\n" +
                                                      "\nand substring(d.ID_DESPESA from 1 for 6) in ('469071', '469077', '469171', '469177')";

        qry = this.acesso.newQuery(sql_anterior_credor + where_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        qry = this.acesso.newQuery(sql_anterior_devedor + where_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
            

        if (this.id_exercicio < 2019) where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8912102', '8912203')\n" +
                                    "\nand substring(d.ID_DESPESA from 1 for 6) in ('469071', '469077', '469171', '469177')";

        qry = this.acesso.newQuery(sql_anterior_credor + where_sql);
        if (qry.next()) {
            valCredor2 = qry.getDouble("TOTAL");
        }

        qry = this.acesso.newQuery(sql_anterior_devedor + where_sql);
        if (qry.next()) {
            valDevedor2 = qry.getDouble("TOTAL");
        }

        } else {
            qry = acesso.newQuery(sql_anterior_credor + where_sql);
            if (qry.next()) {
                valCredor = qry.getDouble("TOTAL");
            }
            qry = acesso.newQuery(sql_anterior_devedor + where_sql);
            if (qry.next()) {
                valDevedor = qry.getDouble("TOTAL");
            }
        }
        // The credit and debit halves of both splits are added before netting. In the
        // 2019-and-later branch the second halves stay at zero.
        param.put("dd45", (valCredor + valCredor2) - (valDevedor + valDevedor2));
        
        valCredor = 0;
        valDevedor = 0;
            if (this.id_exercicio >= 2019) {

                where_sql = "\nand d.mes <= 13 and substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304','8962102', '8962203')\n"
                + "\nand ((substring(d.ID_DESPESA from 1 for 2) in ('46') and SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('469071', '469072', '469073', '469074', '469075', '469076', '469077', '469171', '469172', '469173', '469174', '469175', '469176', '469177'))\n" +
                " or substring(d.id_DESPESA from 1 for 3) in ('467'))";
            } else {
                where_sql = "\nand d.mes <= 13 and substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304', '8962102', '8962203')\n"
                        + "\nand (substring(d.ID_DESPESA from 1 for 6) in ('469091','469092','469093','469191','469192','469193')\n" +
                        " or substring(d.id_DESPESA from 1 for 3) in ('467'))";
            }

        cmd_sql = sql_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        param.put("cc46", valCredor - valDevedor);

        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        param.put("dd46", valCredor - valDevedor);
        
        /* CAIXA E EQUIVALENTE DE CAIXA (contas 111 e 1141109 a 1141114) */
        String sql_credor_saldo = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                "from CONTABIL_DIARIO d\n" +
                                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA";
        // These saldo bases carry no WHERE clause, so each where_sql below starts with where and
        // supplies the year, the bodies and the month.
        String sql_devedor_saldo = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                "from CONTABIL_DIARIO d\n" +
                                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA";
        
        // Cash covers accounts starting with 111 and the six 1141109 to 1141114 accounts. The
        // balances read the whole of a year, up to month 13.
        int exercicio_anterior = this.id_exercicio - 1;
        valCredor = 0;
        valDevedor = 0;

        // cc49 takes the movement of the year before id_exercicio.
        where_sql = "\nwhere d.ID_EXERCICIO = " + exercicio_anterior + "\n" +
                            "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                            "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n" +
                            "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n" +
                            " '1141111', '1141112', '1141113', '1141114'))\n\n" +
                            "and d.mes <= 13";
       
        cmd_sql = sql_credor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        valor = valCredor - valDevedor;
        // Stored as an absolute value. For example, credits of 300 and debits of 1,000 give -700,
        // which is stored as 700.
        if (valor < 0) valor = valor * -1;
        
        param.put("cc49", valor);
        
        // dd49 repeats the calculation two years before id_exercicio.
        where_sql = "\nwhere d.ID_EXERCICIO = " + (exercicio_anterior-1) + "\n" +
                            "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                            "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n" +
                            "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n" +
                            " '1141111', '1141112', '1141113', '1141114'))\n\n" +
                            "and d.mes <= 13";
        
        valCredor = 0;
        valDevedor = 0;

        cmd_sql = sql_credor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        valor = valCredor - valDevedor;
        if (valor < 0) valor = valor * -1;
        
        param.put("dd49", valor);

        // cc50 uses the requested year up to month mes.
        where_sql = "\nwhere d.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n" +
                "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n" +
                " '1141111', '1141112', '1141113', '1141114'))\n\n" +
                "and d.mes <= " + this.mes;

        cmd_sql = sql_credor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // Debits minus credits, with the sign kept. For example, debits of 1,000 and credits of
        // 300 store 700, while the reverse stores -700.
        valor = (valCredor - valDevedor) * -1;

        param.put("cc50", valor);
        // dd50 uses the prior year up to the same month, negated the same way as cc50.
        where_sql = "\nwhere d.ID_EXERCICIO = " + exercicio_anterior + "\n" +
                "and d.ID_ORGAO in (" + this.orgao + ")\n" +
                "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n" +
                "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n" +
                " '1141111', '1141112', '1141113', '1141114'))\n\n" +
                "and d.mes <= " + this.mes;

        cmd_sql = sql_credor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor_saldo + where_sql;
        qry = this.acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = (valCredor - valDevedor) * -1;
        param.put("dd50", valor);

    }
   
}
