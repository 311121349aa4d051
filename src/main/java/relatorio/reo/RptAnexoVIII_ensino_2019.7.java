package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Builds the values of the education annex from accounting tables. orgao is inserted unquoted into
 * IN lists, so it must be a comma-separated list of organ ids. bimestre2 is the last month of the
 * period (2, 4, ... 12) and is also used directly as the MES limit.
 */
public class RptAnexoVIII_ensino_2019 {

    private final Acesso acesso;
    private String orgao = "";
    private boolean publica = false;
    private String vlPublica;
    private String VlLDO;
    private final int exercicio;
    private boolean mensal = false;
    private final int bimestre2;

    /**
     * outrosOrgaos true sums liquidations of every organ whose tipo_orgao is not 'P'. False limits
     * the sum to the organ list in orgao. Only expense types EMO, EOA, SEO and SOA count.
     */
    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) throws SQLException {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            // For bimestre2 2 this is the same set of months as "<= 2". Every other bimestre is
            // cumulative from January.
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
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao"
                + "\ninner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand e.ID_ORGAO in ( " + orgao + ")")
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        // A sum with no group by yields exactly one row, so get(0) is always present. When no rows
        // match, the column holds SQL NULL.
        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Payments made in the previous year (exercicio - 1) on commitments of that year. With item21
     * only January to March counts, otherwise the whole year counts.
     */
    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0;
        String condicao = "";
        if (item21) {
            condicao = " and month (p.DATA) <= 3";
        } else {
            condicao = " and month (p.DATA) <= 12";
        }
        String sql = "select sum(p.VALOR) "
                + "\nfrom CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + (exercicio - 1)
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Budgeted amount of matching fichas, plus credit movements in the chosen period when inicial
     * is false. condicao is the caller's filter and must use the fh, de, su, fu or r aliases,
     * since both queries apply it.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh"
                + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio + condicao;
        // Keeps the caller's filter. condicao is reused below for the date range and would
        // otherwise lose it.
        String condAux = condicao;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);

        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (cr.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (cr.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (cr.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (cr.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (cr.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (cr.DATA) <= 12";
        }
        // inicial replaces the bimestre range with the whole year.
        if (inicial) {
            condicao = " and month (cr.DATA) <= 12";
        }
        sql = "select sum(cr.VALOR) "
                + "\nfrom CONTABIL_CREDITO cr"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio + condicao + condAux;

        qry = acesso.getVector(sql, false);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);

        if (inicial) {
            return vl_orcado;
        } else {
            // Updated allocation equals the original budget plus credits. For example, 1000
            // budgeted plus 250 in credits returns 1250.
            return vl_orcado + vl_movimento;
        }
    }

    /**
     * Revenue forecast for the listed organs and year, leaving out redutor fichas; a null redutor
     * counts as not reducing. With inicial only entries of especie 'I' count. The joins require
     * each receita to have a parent and a grandparent, so rows lacking either are dropped.
     */
    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {

        String condicao = "";
        // Only MES up to 12 counts. This excludes any month numbers above 12 stored in the
        // forecast table.
        condicao = " and L.MES <= 12 ";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nwhere L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio + condicao_extra + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)\n" + condicao;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Committed amount of expense types EMO and EOA only, cumulative up to bimestre2. Unlike the
     * liquidation queries, SEO and SOA are not included.
     */
    private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        String join = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA) <= 12";
        }

        // The base query already aliases CONTABIL_DESPESA as de. Only 2017 adds this second join,
        // so the year check and this join must stay paired.
        if (exercicio == 2017) {
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }

        // Needs both this report's year and the global year to be 2017. The join check ensures the
        // DE alias added by that join exists before the filter on it is appended.
        if (Global.exercicio == 2017 && join.trim().length() > 1) {
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e"
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere e.TIPO_DESPESA in ('EMO', 'EOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;

    }

    /**
     * Liquidated amount of types EMO, EOA, SEO and SOA for the listed organs. It is cumulative by
     * l.DATA up to bimestre2, and where_sql may filter on the de, su, fu and r aliases.
     */
    private double getLiquidadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;

    }

    public double DespesasCusteadas(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA) <= 12";
        }
        // inicial widens the range to the whole year and replaces the bimestre range.
        if (inicial) {
            condicao = " and month (l.DATA) <= 12";
        }
        String sql = "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums diary entries of type 'ABE' credited to the given accounts, from month 1 up to month
     * bimestre2 of the report year. recurso must have at least 5 characters or substring throws.
     * Java chars 1..4 line up with SQL substring positions 2..5: for "01234567" both sides compare
     * "1234".
     */
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {

        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Same as somaInscricaoLiquidacao, plus an extra where fragment. That fragment may refer to
     * fh, su, fu and de, and to cr only when combo_siope is true. These are left joins, so entries
     * without a matching ficha still count unless where filters on those columns.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA "
                + "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")" + where;

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Same filter as somaInscricaoLiquidacao but takes every entry except 'ABE'. Together the two
     * methods split the credited total into 'ABE' and non-'ABE' entries.
     */
    private double somaLiquidacao(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand d.tipo <> 'ABE' "
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    /**
     * Non-'ABE' counterpart of somaInscricaoLiquidacaoEspecifica. The same alias rules apply to
     * where.
     */
    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA "
                + "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand d.tipo <> 'ABE' "
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")" + where;

        Vector v = acesso.getVector(sql, false);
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
