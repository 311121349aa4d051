package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {

    private Acesso acesso;
    private String orgao = "";
    private boolean publica = false;
    private String vlPublica;
    private String VlLDO;
    private int exercicio;
    private String data1_sql = "", data2_sql = "";
    private boolean mensal = false; // Se for FALSE eh por bimestre
    private int bimestre2; // se mensal == FALSE, coloca-se o bimestre

    /**
     * Sums liquidations for the session órgão and exercicio, cut off by period, plus whatever
     * filter where_sql adds. The parse flag is passed on to acesso.getVector unchanged; inicial is
     * not read here.
     */
    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean inicial, boolean parse) {
        double resultado = 0d;
        String condicao = "";
        // mensal takes priority over bimestre2. If mensal is false and bimestre2 is not one of 2,
        // 4, 6, 8, 10 or 12, condicao stays empty and the whole year is summed.
        if (mensal) {
            // data1_sql and data2_sql are pasted in as they are, so they must already be SQL
            // literals, quotes included.
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            // Bimestre filters are cumulative from January, not limited to the two months of the
            // bimestre. For example, bimestre2 = 6 covers January through June.
            condicao = " and month(l.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(l.DATA) <= 12";
        }

        String sql
                = "select sum(l.VALOR) as VALOR\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        // Prints the full SQL text to stdout on every call.
        System.out.println(sql);
        Vector qry = acesso.getVector(sql, parse);
        // An aggregate with no GROUP BY always returns one row, so get(0) is there even when
        // nothing matches. The SUM in that row is then SQL NULL.
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums payments on the previous year's empenhos (exercicio - 1), not the current one. item21
     * limits them to months 1 to 3; otherwise the whole year is taken. The inicial and anterior
     * flags are not read.
     */
    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0d;
        String condicao = "";

        if (item21) {
            condicao = " and extract(month from p.DATA) <= 3";
        } else {
            condicao = " and extract(month from p.DATA) <= 12";
        }

        // where_sql is appended straight after condicao with no separator, so it must begin with
        // whitespace or a newline and then AND.
        String sql
                = "select sum(p.VALOR) \n"
                + "from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + (exercicio - 1) + "\n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Returns the budgeted amount of the matching fichas plus their credit movements. The value
     * that is returned is also printed in Brazilian number format.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        String sql
                = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);

        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            // For bimestre 2 this uses BETWEEN 1 AND 2, which selects the same months as <= 2.
            condicao = " and extract(month from cr.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from cr.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from cr.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from cr.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from cr.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from cr.DATA) <= 12";
        }

        // inicial replaces any period filter, including the mensal date range, so credits from the
        // whole year are counted.
        if (inicial) {
            condicao = " and extract(month from cr.DATA) <= 12";
        }

        sql
                = "select sum(cr.VALOR) \n"
                + "from CONTABIL_CREDITO cr\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;
        qry = acesso.getVector(sql, true);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println(Util.parseSqlToBrFloat(vl_orcado + vl_movimento));
        return (vl_orcado + vl_movimento);
    }

    /**
     * Sums revenue forecasts for the year and skips fichas whose redutor flag is 'S'. With
     * inicial, only rows with ESPECIE 'I' are counted.
     */
    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {
        String condicao = "";
        // MES <= 12 keeps every month, so the period fields have no effect on this figure.
        condicao = " and L.MES <= 12 ";
        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio
                + condicao_extra
                + "\nand L.MES <= 12 and fh.redutor <> 'S'\n" + condicao;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * The same empenho sum as getEmpenhadaProprios, but trimestre replaces the period filter with
     * months 1 to 3. Only TIPO_DESPESA EMO and EOA are counted here, while the liquidation sums
     * also take SEO and SOA.
     */
    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre) {
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        if (trimestre) {
            condicao = " and extract(month from e.DATA) <= 3";
        }

        String sql
                = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0d;
        String condicao = "", join = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        // The year check uses the report's exercicio field, while the check below uses
        // Global.exercicio. The extra filter applies only when both are 2017.
        if (exercicio == 2017) {
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }

        if (Global.exercicio == 2017 && join.trim().length() > 1) {
            // The ID_DESPESA value is a fixed code kept as it stands.
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        String sql
                = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getLiquidadaProprios(String where_sql) {
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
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

        String sql
                = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Called publicly with a where_sql fragment. inicial widens the period to the full year. The
     * statement sent to acesso is built only from filter clauses.
     */
    public double DespesasCusteadas(String where_sql, boolean inicial) {
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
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

        if (inicial) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql
                = "\nand e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums opening entries (TIPO 'ABE') credited to the accounts in conta. This is the counterpart
     * of somaLiquidacao, which excludes 'ABE'.
     */
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
        // conta is placed inside IN (...) as it is, so it must be a comma-separated list of
        // already-quoted values. The orgao parameter shadows the field.
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao;
        Vector v = acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Same as somaInscricaoLiquidacao, with ficha joins so that where can filter by despesa or
     * função. combo_siope adds the CONTABIL_RECURSO join under the alias cr for filters that need
     * it.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao + where;

        System.out.println("Inscricao Liquidacao :\n" + sql);
        Vector v = acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums non-opening entries credited to the conta accounts, up to month bimestre2, for the
     * recurso and órgão that are given.
     */
    private double somaLiquidacao(String conta, String recurso, String orgao) {
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and d.tipo <> 'ABE' \n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao;
        Vector v = acesso.getVector(sql, true);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and d.tipo <> 'ABE' \n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao + where;

        System.out.println("Liquidacao Especifica:\n" + sql);
        Vector v = acesso.getVector(sql, true);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    public String getVlPublica() {
        return vlPublica;
    }

    public void setVlPublica(String vlPublica) {
        this.vlPublica = vlPublica;
    }

    public String getVlLDO() {
        return VlLDO;
    }

    public void setVlLDO(String VlLDO) {
        this.VlLDO = VlLDO;
    }

    public boolean isPublica() {
        return publica;
    }

    public void setPublica(boolean publica) {
        this.publica = publica;
    }

}
