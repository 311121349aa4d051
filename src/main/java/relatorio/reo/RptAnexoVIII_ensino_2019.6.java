package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.Vector;

/**
 * Report queries for education spending and revenue; each helper builds one SUM query filtered by
 * the orgao list and exercicio, runs it and returns the single aggregate as a double, so a query
 * that matches no rows still yields one row whose null sum goes through Util.extrairDouble.
 */
public class RptAnexoVIII_ensino_2019 {

    private final Acesso acesso;
    /**
     * Spliced raw into "in ( ... )" clauses, so it must already be a comma-separated list of SQL
     * literals; the empty default produces "in ( )", which is invalid SQL.
     */
    private String orgao = "";
    private final int exercicio;
    private boolean mensal = false;
    /**
     * Only the even values 2 to 12 add a period filter in the helpers below; any other value
     * leaves dates unfiltered and sums the whole year.
     */
    private final int bimestre2;


    /**
     * Revenue forecast for one id_receita, filtered by the first 2 characters of id_recurso, or
     * the first 5 when id_recurso is "022630000". id_recurso needs at least 2 characters and
     * id_receita at least 8, or substring throws.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {

        String condicao = "";
        // Assigned, not appended: the forecast always covers all twelve months, whatever bimestre2
        // or mensal hold.
        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";
        // tipo 1 matches on the ficha's ID_RECURSO; every other value matches on ID_APLICACAO.
        if (tipo == 1){
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO , 1 , 2) IN (" + Util.quotarStr(id_recurso.substring(0,2)) + ")";
        }
        else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO , 1 , 2) IN (" + Util.quotarStr(id_recurso.substring(0,2)) + ")";
        }
        
        // This check comes after the tipo branch and replaces its result, so for this one code the
        // tipo argument has no effect.
        if (id_recurso.equals("022630000")){
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO , 1 , 5) IN (" + Util.quotarStr(id_recurso.substring(0,5)) + ")";
        }

        // alinea "12" keeps only receitas whose top-level code starts with 12; anything else keeps
        // all except 12 and 15. Rows with redutor = 'S' are left out in both cases.
        if (alinea.equals("12")){
            condicao += "\nand substring(A.ID_RECEITA , 1 , 2)  in ('12') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }else {
            condicao += "\nand substring(A.ID_RECEITA , 1 , 2) not in ('12', '15') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }

        // Goes up three levels of CONTABIL_RECEITA parents from the ficha's receita, so A is the
        // great-grandparent whose code prefix is tested above; receitas with a shorter parent
        // chain fall out of the inner joins.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where "+where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * condicao is appended as it stands and must begin with "and", or be empty; the same holds for
     * where_sql in the methods below.
     */
    private double getPrevisaoDespesasFundeb(String condicao) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( "+ orgao + ")\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        
        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * outrosOrgaos replaces the orgao list with every orgao whose tipo_orgao is not 'P'. The inner
     * join on CONTABIL_RECURSO leaves out fichas whose ID_RECURSO has no matching row.
     */
    private double getPrevisaoDespesasEspecificaFundeb(String condicao, boolean outrosOrgaos) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join contabil_orgao o on o.id_orgao = fh.id_orgao\n"
                + "where fh.ID_EXERCICIO = "+  exercicio + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand fh.ID_ORGAO in ( "+ orgao +")")+ condicao;
        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credit total up to the end of bimestre2; inicial replaces that period with month 1 only.
     */
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            // The BETWEEN has no bounds, so with mensal set the generated SQL is invalid; the same
            // applies to every other helper that tests mensal.
            condicao = "\nAND e.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA)  <= 12";
        }

        if (inicial) {
            // Runs after the period chain and overwrites it, so inicial takes precedence over both
            // mensal and bimestre2.
            condicao = " and month (e.DATA) <= 1";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO in ( " + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"                ;
        sql += condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Same as getCreditoDespesasFundeb, except that inicial here widens the filter to months 1 to
     * 12, and outrosOrgaos applies.
     */
    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial, boolean outrosOrgaos) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA)  <= 12";
        }

        if (inicial) {
            // Unlike the non-specific version, which keeps month 1 only, this makes inicial cover
            // the full year.
            condicao = " and month (e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao\n"
                + "where e.ID_EXERCICIO = " + exercicio + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand e.ID_ORGAO in ( " + orgao + ")") + "\n";
        sql += condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Commitment total for the types 'EMO' and 'EOA'. The inicial parameter is never read.
     */
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            // Written as between 1 AND 2, which gives the same rows as <= 2.
            condicao = " and month (e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA) <= 12";
        }

        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * The year comes from Global.exercicio minus 1, not from this report's exercicio field, and no
     * ID_EXERCICIO filter is applied; any commitment dated that calendar year is counted, whatever
     * exercicio it belongs to.
     */
    private double getEmpenhadaDespesasFundebAnterior(String where_sql) {
        double resultado = 0.0;
 
            String condicao = "\nAND year ( e.DATA) = " + (Global.exercicio -1);
        
        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Commitment total with the same period chain as getEmpenhadaDespesasFundeb, plus the recurso
     * joins and the outrosOrgaos switch.
     */
    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA) <= 12";
        }
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')"
                + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand e.ID_ORGAO in ( " + orgao + ")")                 
                + "\nand e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Liquidation total, where the period is taken from the liquidation date l.DATA rather than
     * the commitment date. It also counts the types 'SEO' and 'SOA', and its inner joins drop
     * fichas that have no funcao or parent funcao. The inicial parameter is never read.
     */
    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND month (l.DATA) BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA)  <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Payment total, where the period is taken from the payment date. restos switches to the
     * carried-over types and to commitments from earlier exercicios, while the payments themselves
     * must still belong to this exercicio.
     */
    private double getPagaDespesasFundeb(String where_sql, boolean restos) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND month (P.DATA) BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (P.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (P.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (P.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (P.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (P.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (P.DATA)  <= 12";
        }

        String tiposResto = "'EMO', 'EOA', 'SEO', 'SOA'";
        if (restos) {
            tiposResto = "'EMR', 'ERA', 'SER', 'SRA'";
        }

        String sql = "select sum(p.VALOR) \n"
                + "from  CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_PAGAMENTO p on p.ID_REGEMPENHO = e.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join CONTABIL_RECURSO RU ON RU.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where E.TIPO_DESPESA IN (" + tiposResto + ")\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + "and p.id_exercicio = " + exercicio + "\n"
                + "and e.ID_EXERCICIO " + (restos ? " < " + exercicio : " = " + exercicio) + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }
 
}
