package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

// Computes the prior-year payable balances and the revenue collections for the
// education report.
public class RptAnexoVIII_ensino_2019 {

    private final Acesso acesso;
    private String orgao = "";
    private final int exercicio;
    private boolean mensal = false;
    private final int bimestre2;

    public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2,
            String where, String substring, boolean especifico) {
        double value = 0.0;
        String order = "";
        String join_especifico = "";
        double total_pagamento = 0.0;
        double total_anterior = 0.0;
        double total_resto = 0.0;
        double total_cancelado = 0.0;
        double total_nao_processado = 0.0;
        double total_processado = 0.0;
        double total_liquidado = 0.0;
        double vlliquidado = 0;
        double vlanterior1 = 0.0;
        double vlpagamento1 = 0.0;
        double vlprocessado1 = 0.0;
        double vlcancelado1 = 0.0;
        double total1 = 0.0;
        double total2 = 0.0;
        ResultSet rs = null;
        Connection c = acesso.novaTransacao();
        // Specific mode adds an inner join on CONTABIL_RECURSO, so only resources registered there
        // are kept, and it drops the ordering. Otherwise rows are ordered by TIPO_ORGAO, then
        // ID_ORGAO, then the derived ID_RECURSO.
        if (especifico) {
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }
        String recurso = "";
        // A count(1) query always yields exactly one row when it succeeds, so the rs.next() check
        // below fails only if no row comes back at all. A count of zero still moves on to the
        // detail query.
        String cmd = "SELECT count(1)\nFROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO in ( " + orgao + ")\n"
                + "and substring(fh.ID_APLICACAO , 1 , 1) <> '9'";
        try {
            rs = c.createStatement().executeQuery(cmd);
            if (rs.next()) {
                // ID_RECURSO is the first 5 characters of ID_APLICACAO padded with '0000'; for
                // example "123456789" becomes "123450000". DISTINCT merges every application
                // sharing that prefix into one row per organ, so each balance below is summed once
                // per organ and resource.
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO , 1 , 5)||'0000' as ID_RECURSO\n"
                        + "from CONTABIL_FICHA_DESPESA fh " + join_especifico + "\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                        + "where o.ID_ORGAO in ( " + orgao + ")" + substring + order;
                rs = c.createStatement().executeQuery(cmd);
                while (rs.next()) {
                    // This derivation matches the one in the SQL, so recurso equals the fetched
                    // ID_RECURSO for any value of at least 5 characters. A shorter value makes
                    // substring throw, and the catch below ends the loop.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + "0000";
                    // Amounts accumulate across all organ and resource rows. Index 1 gets the
                    // processed-balance accounts and index 2 the non-processed ones.
                    vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // The literal arguments 2 and 4 and the period bimestre2 are passed unchanged
                    // to every somaPlanoConta call. Changing them for one account makes that
                    // account's figures inconsistent with the others.
                    vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    // The month-13 closing movement is added only for the last bimester (12),
                    // because those entries exist only at year end.
                    if (bimestre2 == 12) {
                        vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                }
                // The vl...2 parameters are primitives, so the caller's starting values act as
                // offsets that are added onto here and are never written back.
                total2 = calculaRestosNaoProcessados(vlanterior2, vlpagamento2, vlcancelado2, vlprocessado2);
                total1 = calculaRestosProcessados(vlanterior1, vlpagamento1, vlcancelado1, vlprocessado1);
            }
        } catch (Exception ex) {
            // Any SQL or conversion error is only printed. The method then returns normally with
            // whatever has been computed so far.
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Remaining balance equals opening balance minus payments minus cancellations plus processed.
     * Example: 1000 - 600 - 100 + 50 = 350.
     */
    public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1) {
        double value = 0.0;
        value = vlanterior1 - vlpagamento1 - vlcancelado1 + vlprocessado1;
        return value;
    }

    /**
     * This uses the same formula as the processed balance and is kept separate so each group can
     * be computed on its own.
     */
    public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2) {
        double value = 0.0;
        value = vlanterior2 - vlpagamento2 - vlcancelado2 + vlprocessado2;
        return value;
    }

    /**
     * Sums revenue entries of type REO/ROA whose record is flagged REDUTOR but not REDUTOR_FUNDEB.
     * id_receita goes into the SQL unquoted inside parentheses, so the caller must pass an
     * already-quoted 8-character code.
     */
    private double getRedutor(String id_receita) {
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            // The first bimester is months 1 to 2. Later bimesters are cumulative from January,
            // using <= month. A bimestre2 value other than 2, 4, 6, 8, 10 or 12 adds no date
            // filter, so the whole year is counted.
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        // Here D has four ancestor levels (S, A, r, f). Because these are inner joins, records
        // without that full hierarchy are excluded.
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) = (" + id_receita + ")\n"
                + "and FH.REDUTOR = 'S' AND FH.REDUTOR_FUNDEB <> 'S' " + condicao;
        // An aggregate without GROUP BY always returns one row, so reading get(0) is valid even
        // when no entry matches.
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * The counterpart of getRedutor, limited to records flagged REDUTOR_FUNDEB = 'S', whatever
     * their REDUTOR flag is.
     */
    private double getRedutorFundeb(String id_receita) {
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) = (" + id_receita + ")\n"
                + "and FH.REDUTOR_FUNDEB = 'S'  " + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Joins one more hierarchy level (T), so D needs five ancestors here. tamReceita is the prefix
     * length to compare. id_receita_6a8 must be a comma-separated list of quoted codes with that
     * length. Records with REDUTOR unset or not 'S' are included, while REDUTOR_FUNDEB is not
     * checked.
     */
    private double getArrecadadaRubrica(String id_receita_6a8, int tamReceita) {
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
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
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , " + tamReceita + ") in (" + id_receita_6a8 + ")" + condicao + "\n"
                + "and ((fh.redutor <> 'S' or fh.redutor is null)) " + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Single code, quoted here, compared on the first 8 characters. No reducer flag is filtered,
     * so reducer entries are included.
     */
    public double getArrecadadoReceita(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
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
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) in ('" + id_receita + "')" + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Prefix length follows the length of id_receita, so shorter codes match broader groups. The
     * exercise comes from Global.exercicio, not from the field, and both reducer flags must be
     * unset or not 'S'.
     */
    public double getArrecadado(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        {
            int tamanho = id_receita.length();
            // Length checks come before substring so that short codes do not throw. For codes
            // starting 172801, S-level subcodes 13 and 99 are left out. For codes starting 1721,
            // only S subcodes 01/36 are kept, and 03/04 are left out at positions 7-8.
            if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801")) {
                condicao += "\n and substring(s.ID_RECEITA , 7 , 2) not in ('13', '99') ";
            } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
                condicao += "\n and substring(s.ID_RECEITA , 5 , 2) in ('01', '36') \n"
                        + "and substring(s.ID_RECEITA , 7 , 2) not in ('03', '04')";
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
                    + "and l.ID_ORGAO IN (" + orgao + ")\n"
                    + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and substring(d.ID_RECEITA , 1  , " + tamanho + ")  = " + Util.quotarStr(id_receita) + "\n"
                    + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) AND (FH.REDUTOR_FUNDEB <> 'S' or fh.REDUTOR_FUNDEB is NULL)" + condicao;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // If no row is returned the result falls back to 0. A null sum is converted by
            // getDouble.
            if (qry.next()) {
                return qry.getDouble(1);
            } else {
                return 0;
            }
        }
    }

    /**
     * Previous year is selected by the calendar year of the entry date, with no ID_EXERCICIO
     * filter and no bimester cut, so the full prior year counts. The code exclusions are the same
     * as in getArrecadado.
     */
    public double getArrecadadoAnterior(String id_receita) {
        String condicao = "";
        condicao += "\nAND year ( l.DATA) = " + (Global.exercicio - 1);
        {
            int tamanho = id_receita.length();
            if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801")) {
                condicao += "\n and substring(s.ID_RECEITA , 7 , 2) not in ('13', '99') ";
            } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
                condicao += "\n and substring(s.ID_RECEITA , 5 , 2) in ('01', '36') \n"
                        + "and substring(s.ID_RECEITA , 7 , 2) not in ('03', '04')";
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
                    + "and l.ID_ORGAO IN (" + orgao + ")\n"
                    + "and substring(d.ID_RECEITA , 1  , " + tamanho + ")  = " + Util.quotarStr(id_receita) + "\n"
                    + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) AND (FH.REDUTOR_FUNDEB <> 'S' or fh.REDUTOR_FUNDEB is NULL)" + condicao;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            } else {
                return 0;
            }
        }
    }
}
