package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import java.util.Vector;

/**
 * Query helpers of the report for revenue collected and forecast, which
 * build SQL from the period filters and read the first value of the result.
 */
public class RptAnexoVIII_ensino_2018 {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    public double getArrecadado(String id_receita) {

        double result = 0.0;
        String condicao = "";
        // The period filter is built the same way in every method: when mensal is set, the
        // data1_sql..data2_sql range wins over bimestre2. Bimestre 2 covers only January and
        // February, while 4, 6, 8, 10 and 12 are cumulative from January. Any other bimestre2
        // value adds no date filter, so the whole exercise is summed.
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        // The revenue code is matched as a prefix of this length, so "1721" sums every code that
        // starts with 1721. The id is placed in the SQL without quotes, so the caller must pass it
        // exactly as the literal should appear.
        int tamanho = id_receita.length();

        // exclusoes especificas para estas receitas
        if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801"))
        {
            // Codes under 172801 drop the sub-items 13 and 99, which are read from positions 7-8
            // of the S level code.
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
            // Codes under 1721 keep only items 01 and 36 (positions 5-6) and then drop 03 and 04
            // (positions 7-8). Both filters apply to the S level of the hierarchy.
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                    + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }
        // The inner joins climb six parent levels from D up to f. A ficha whose revenue has fewer
        // ancestors drops out of the sum entirely.
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1  FOR " + tamanho + ")  = " + id_receita + "\n"
                + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) " + condicao;

        // A SUM without GROUP BY returns exactly one row even when nothing matches. That value is
        // NULL, which getDouble reads as 0.0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * condicao_extra is appended verbatim after the period filter, so it must begin with its own
     * AND and a leading space or newline.
     */
    public double getArrecadadoFundeb(String condicao_extra) {

        double result = 0.0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) " + condicao + condicao_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Sums the forecast, which has no period filter other than months up to 12. inicial restricts
     * the sum to ESPECIE 'I' rows.
     */
    private double getPrevisao(String id_receita, boolean inicial) {
        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN ('" + id_receita + "')" + condicao_extra + "\n"
                + "and L.MES <= 12 and fh.redutor <> 'S'\n" + condicao;
        // The aggregate always yields one row, so get(0) is present. Its first column is NULL when
        // no forecast matches.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * The same forecast sum as above, further limited to fichas whose ID_APLICACAO starts with the
     * 5-character code built from id_aplicacao.
     */
    private double getPrevisao(String id_receita, boolean inicial, int id_aplicacao) {
        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")" + condicao_extra + "\n"
                + "and L.MES <= 12 and fh.redutor <> 'S'\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + Util.quotarStr(id_aplicacao) + ") \n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums only the reducer fichas (REDUTOR = 'S'), and walks just the D, S and A levels of the
     * hierarchy.
     */
    private double getPrevisaoRedutor(String id_receita, boolean inicial) {
        String condicao = "";
        condicao = " and L.MES <= 12";

        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")\n"
                + "and FH.REDUTOR = 'S' " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns vl3 as a percentage of vl2. For example, vl2 = 200 and vl3 = 50 gives 25.0.
     */
    private double calculo_percentual(double vl2, double vl3) {
        double vl4 = 0.0;
        vl4 = (vl3 / vl2) * 100;

        return vl4;
    }

    /**
     * Sums the reducer entries of one ID_APLICACAO, with the same period filter used by the
     * collected-revenue queries.
     */
    public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso) {
        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nand FH.REDUTOR = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Despite the name, this also sums only REDUTOR = 'S' fichas, the same as
     * getRestituicaoArrecadadaQuadro2.
     */
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nand FH.REDUTOR = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected revenue for one aplicacao, excluding reducer fichas. Here the 8-character code is
     * quoted.
     */
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nAND FH.REDUTOR <> 'S'" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Reducer entries are limited to revenues whose top (A) level code starts with 12.
     */
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('12') and fh.redutor = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * tipo 1 filters on the first two characters of ID_RECURSO, and any other tipo filters on
     * ID_APLICACAO. id_recurso needs at least 2 characters.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";

        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String where_tipo = "";

        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }
        // This check runs after the tipo choice, so for this recurso it replaces the filter with a
        // 5-character ID_RECURSO match whatever tipo is.
        if (id_recurso.equals("022630000")) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 5) IN (" + Util.quotarStr(id_recurso.substring(0, 5)) + ")";
        }
        // alinea "12" keeps only top-level codes starting with 12. Any other value keeps
        // everything except 12 and 15. Both branches leave out reducer fichas.
        if (alinea.equals("12")) {
            condicao +="\nand substring(A.ID_RECEITA from 1 for 2)  in ('12') and fh.redutor <> 'S' ";
        } else {
            condicao +="\nand substring(A.ID_RECEITA from 1 for 2) not in ('12', '15') and fh.redutor <> 'S' ";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
