package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

/**
 * Report helper for the education annex that builds SQL totals for revenue, bank balance,
 * prior-year bank movement and carried-over commitments. Every query filters on the fields orgao,
 * exercicio, mensal, data1_sql, data2_sql and bimestre2.
 */
public class RptAnexoVIII_ensino {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio; 
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    public double getReceita(String idFicha, int status, String idOrgao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            // This branch is the only one that limits months 1 to 2 with BETWEEN. The others use
            // "<= n", so bimestre2 = 4 covers months 1 through 4. If bimestre2 is not one of 2, 4,
            // 6, 8, 10 or 12, no date filter is added and the whole exercise is summed.
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
            }
        }
        // idFicha is concatenated without quotes, so it must be a numeric literal. The orgao id is
        // quoted with Util.quotarStr, unlike the class-level orgao list used elsewhere, which is
        // inserted as it stands.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') "
                + "AND ID_ORGAO IN (" + Util.quotarStr(idOrgao) + ") AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + idFicha + condicao;
        System.out.println("\n" + sql);
        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate SUM always returns one row, so get(0) is present. Its value is NULL when
        // nothing matches, and Util.extrairDouble receives that NULL.
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * where_sql is appended directly after the period condition, so it must begin with its own
     * "and". It can use the aliases l, fh, r, s, a and ru. The inner joins walk three ID_PARENTE
     * levels up from the revenue item, so only items nested at least that deep are counted.
     */
    private double getReceita(String where_sql){
            double resultado = 0.0;
            String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " and extract(month from l.DATA) <= 2";
            } else if (bimestre2 == 4) {
                condicao = " and extract(month from l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " and extract(month from l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " and extract(month from l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\nwhere "
                + "l.ID_ORGAO IN (" + orgao + ")\n" + "and l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql ;
        
            Vector qry = acesso.getVector(sql);
            
            Object[] lin = (Object[]) qry.get(0);

            resultado = Util.extrairDouble(lin[0]);
            
            return resultado;
    
    
    }
    
    /**
     * Sums only entries dated January 1 of the exercise. For exercicio = 2020 the filter becomes
     * l.DATA = '2020-01-01'. The period fields are ignored here.
     */
    private double getReceitaFundebAnterior(String where_sql){
            double resultado = 0.0;
            String condicao = "";
        
            condicao = " and l.DATA = " + Util.quotarStr(exercicio + "-01-01");
        
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\nwhere "
                + "l.ID_ORGAO IN (" + orgao + ")\n" + "and l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql ;
        
            Vector qry = acesso.getVector(sql);
            
            Object[] lin = (Object[]) qry.get(0);

            resultado = Util.extrairDouble(lin[0]);
            
            return resultado;
    
    
    }
    
    

    /**
     * Returns the bank balance from the first row of a DISTINCT list ordered by CC.DATA
     * descending, which is the latest cash date in the period for plan account 111111900. It
     * returns 0.0 when there are no rows or when the query fails, because the exception is only
     * printed. The rs argument is overwritten, and the statement is never closed here.
     */
    public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs) {
        int id_exercicio = 0;
        String periodo = "";
        id_exercicio = exercicio;
        if (mensal) {
            periodo = "\nAND MV.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                periodo = " and extract(month from MV.DATA) <= 2";
            } else if (bimestre2 == 4) {
                periodo = " and extract(month from MV.DATA) <= 4";
            } else if (bimestre2 == 6) {
                periodo = " and extract(month from MV.DATA) <= 6";
            } else if (bimestre2 == 8) {
                periodo = " and extract(month from MV.DATA) <= 8";
            } else if (bimestre2 == 10) {
                periodo = " and extract(month from MV.DATA) <= 10";
            } else if (bimestre2 == 12) {
                periodo = " and extract(month from MV.DATA) <= 12";
            }
        }
        // For the prior year the monthly or bimestral period is discarded and replaced by December
        // of exercicio - 1. For exercicio = 2021 that means month 12 of 2020, up to '2020-12-31'.
        if (anterior) {
            id_exercicio = exercicio - 1;
             periodo = "\nAND EXTRACT(MONTH FROM MV.DATA) = 12 AND EXTRACT(YEAR FROM MV.DATA) = " + id_exercicio  +"\n"
                    + "and MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
        }
      // This relies on DISTINCT keeping CC.DATA orderable. Only the first row is read, so the
      // order decides which balance is returned.
      String order = "\norder by CC.DATA desc";

        
            double saldo = 0.0;
            String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n"
                    + "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n"
                    + "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                    + "AND MV.ID_ORGAO = CC.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n"
                    + "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_ASSINATURAS e ON e.ID_EXERCICIO = mv.ID_EXERCICIO AND e.ID_ORGAO = mv.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
                    + "where CP.ID_ORGAO IN (" + orgao + ")\n" + "and pc.id_plano = '111111900'\n" + "and mv.id_exercicio = " + id_exercicio + periodo
                    + order;
        
            try {
                rs = c.createStatement().executeQuery(sql);

                System.out.println(sql);

                if (rs.next()) {
                    saldo = rs.getDouble("SALDO_BANCO");
                }
                System.out.println(sql);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
           
        return saldo;
    }



    /**
     * Prior-year net balance of one account over January to November: deposits ('D') minus
     * withdrawals ('R'), excluding cash accounts and carried-over entries. Every carried-over
     * ('S') amount of the prior year is then added. Example: 500 - 200 + 100 = 400. The organ
     * comes from Global.Orgao.id, not from the orgao field.
     */
    private double getAnterior(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + condicao;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_retirada = Util.extrairDouble(lin[0]);

        double vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return (vl_anterior + vl_ano_anterior);
    }

    /**
     * Prior-year December deposits only. Together with getRetirada it complements the January to
     * November window in getAnterior. TRANSF_ANTERIOR <> 'S' also excludes rows where it is NULL.
     */
    private double getDeposito(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    private double getRetirada(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  "
                + "M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
     /**
      * Java passes these doubles by value, so every running total accumulated below is lost when
      * the method returns. Only the printed side effects and the calls it makes remain. The rs
      * argument is overwritten.
      */
     public void calculoRestoEspecifica(ResultSet rs, String where, Connection c, double total_anterior, double total_cancelado, double total_liquidado
		, double total_nao_processado, double total_pagamento, double total_processado, double vl_anterior1, double vl_anterior2, double vl_cancelado1
		, double vl_cancelado2, double vl_liquidado, double vl_nao_processado1, double vl_nao_processado2, double vl_processado1, double vl_processado2, double vl_pagamento1, double vl_pagamento2, double tot, boolean especifico, String substring, boolean cel49_2, Map param, String cel, String substring2, boolean combo_siope) {
        String order = "";
        String join_especifico = "";
        // Clearing total_pagamento discards the caller's value even before any row is read.
        total_pagamento = 0;
        // With especifico set, the CONTABIL_RECURSO join drops fichas without a matching resource,
        // and the rows come back unordered.
        if (especifico) {
            join_especifico = "\n"
            + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order ="";
        }else{
            order = "\nORDER BY 2, 1, 4";
        }
        String recurso = "";
        String cmd = "SELECT count(1)\n"
                        + "FROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO IN (" + orgao + ")\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 1) <> '9'";

        try {
            rs = c.createStatement().executeQuery(cmd);
            // count(1) always yields one row, so this test is true even when the count is zero.
            if (rs.next()) {
                
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, "
                    + "substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                    + "from CONTABIL_FICHA_DESPESA fh "
                    +join_especifico
                    + "\n"
                    +"inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                    + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where O.ID_ORGAO IN (" + orgao + ")" + where+order;
                
            rs = c.createStatement().executeQuery(cmd);

                while (rs.next()) {
                    // Unlike ID_RECURSO, which has no space, this form puts a space before 0000.
                    // The value is only assigned here and not used afterwards.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";

                    vl_anterior1 += somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_anterior2 += somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    // A single 5-character prefix cannot equal both codes, so this print never
                    // runs.
                    if (rs.getString("ID_RECURSO").substring(0, 5).equals("01212") && rs.getString("ID_RECURSO").substring(0, 5).equals("01213")) {
                        System.out.println("Valor");
                    }
                    vl_liquidado += somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_pagamento1 += somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_pagamento2 += somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    // vl_pagamento1 and vl_pagamento2 are running totals, so each row re-adds all
                    // earlier rows. With rows of 10 and 20, total_pagamento reaches 10 + 30 = 40,
                    // not 30.
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    // From exercise 2017 on, cancellations are summed from two different accounts.
                    // Before 2017 a single account is used.
                    if (exercicio >= 2017) {
                        vl_cancelado1 += somaPlanoContaEspecifica("'632910000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_cancelado1 += somaPlanoContaEspecifica("'632990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    } else {
                        vl_cancelado1 += somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }
                    vl_cancelado2 += somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    if (exercicio >= 2017) {
                        vl_cancelado2 += somaPlanoContaEspecifica("'631910000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }

                    // Processed amounts are taken from month 13 only when the period runs through
                    // month 12.
                    if (bimestre2 == 12) {
                        vl_processado1 += somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_processado2 += somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }
                    
                    // This receives the cumulative vl_ values, so each row adds the running result
                    // again rather than that row's share.
                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
