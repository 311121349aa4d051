package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    /**
     * Totals the outstanding payables ("restos a pagar") for each funding source of the organ in
     * this.orgao. The four value parameters are starting amounts, and each source's sums are added
     * to them. The where parameter is not read. The substring parameter is appended as is after
     * the organ filter, so it must be empty or start with its own AND.
     */
    public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2, String where, String substring, boolean especifico) {
        double value = 0.00;
        String order = ""; // Order by
        String join_especifico = "";
        double total_pagamento = 0.00;
        double total_anterior = 0.00;
        double total_resto = 0.00;
        double total_cancelado = 0.00;
        double total_nao_processado = 0.00;
        double total_processado = 0.00;
        double total_liquidado = 0.00;
        double vlliquidado = 0.00;
        double vlanterior1 = 0.00; // PROCESSADOS
        double vlpagamento1 = 0.00; // pagamentos
        double vlprocessado1 = 0.0; // INCRIÇÃO EM RESTOS A PAGAR PROCESSADOS
        double vlcancelado1 = 0.00;
        double total1 = 0.00;
        double total2 = 0.00;
        ResultSet rs = null;
        // The connection comes from acesso.novaTransacao() and is used for both queries.
        Connection c = acesso.novaTransacao();
        String recurso = "";
        // With especifico, the source table is joined so only expense records with a matching
        // CONTABIL_RECURSO row are listed. The ORDER BY is dropped in that case.
        if (especifico) {
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            // This orders by column position: TIPO_ORGAO, then ID_ORGAO, then the derived
            // ID_RECURSO.
            order = "\nORDER BY 2, 1, 4";
        }
        // A count(1) query always returns exactly one row, so this only decides whether the second
        // query runs. It never filters anything out.
        String cmd = "SELECT count(1)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                + "\nwhere o.ID_ORGAO = " + this.orgao
                + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";

        try {
            rs = c.createStatement().executeQuery(cmd);
            if (rs.next()) {
                // DISTINCT on the first 5 characters of ID_APLICACAO plus '0000' makes several
                // applications share one source row. For example, '110000123' becomes '110000000'.
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO"
                        + "\nfrom CONTABIL_FICHA_DESPESA fh " + join_especifico
                        + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                        + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                        + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                        + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                        + "\nwhere o.ID_ORGAO = " + this.orgao + substring + order;

                System.out.println("2º SQL = " + cmd);

                rs = c.createStatement().executeQuery(cmd);
                while (rs.next()) {
                    // The SQL already builds a value of at least 9 characters, so substring(0, 5)
                    // cannot run past the end here.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + "0000";
                    System.out.println("\n" + recurso);
                    // INSCRIÇÃO EM RESTOS A PAGAR /LIQUIDADOS
                    vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // PAGAMENTO DE RESTOS A PAGAR
                    vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // CANCELADOS
                    vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // INSCRIÇÃO EM RESTOS A PAGAR PROCESSADOS
                    if (bimestre2 == 12) {
                        vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }

                }
                    // Both totals follow the rule anterior - pago - cancelado + processado. They
                    // use the sums gathered across all source rows.
                    total2 = calculaRestosNaoProcessados(vlanterior2, vlpagamento2, vlcancelado2, vlprocessado2);
                    total1 = calculaRestosProcessados(vlanterior1, vlpagamento1, vlcancelado1, vlprocessado1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Balance of processed payables. For example, 1000 previous - 300 paid - 50 cancelled + 200
     * newly registered gives 850.
     */
    public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1) {
        double value = 0.00;
        value = (vlanterior1 - vlpagamento1 - vlcancelado1) + vlprocessado1;
        return value;
    }

    /**
     * The same arithmetic as calculaRestosProcessados, applied to the unprocessed amounts.
     */
    public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2) {
        double value = 0.00;
        value = (vlanterior2 - vlpagamento2 - vlcancelado2) + vlprocessado2;
        return value;
    }

    /**
     * Sums revenue entries whose record is flagged as a deduction (REDUTOR = 'S'). It matches the
     * first 8 digits of the revenue code. id_receita is inserted inside "= ( )" without quoting,
     * so the caller must pass one SQL literal.
     */
    private double getRedutor(String id_receita) {
        String condicao = "";
        // In monthly mode, data1_sql and data2_sql are concatenated as is, so they must already be
        // SQL date literals. Otherwise bimestre2 picks the months. Only 2 limits the range to
        // months 1–2; every other value counts from January. A value outside 2, 4, 6, 8, 10 and 12
        // adds no date filter, so the whole year is summed.
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // The chain of inner joins climbs five parent levels. A revenue record without that full
        // ancestry drops out of the sum.
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO = " + this.orgao
                + "\nand l.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) = (" + id_receita + ")"
                + "\nand FH.REDUTOR = 'S' "
                + condicao;

        // An aggregate without GROUP BY returns one row even when nothing matches, so get(0)
        // always finds a row.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments on budget commitments of the organ whose application starts with the 3 characters
     * in id_recurso. That value is concatenated raw, so it must arrive as a quoted literal.
     */
    private double getPaga(String id_recurso, boolean trimestre) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        }
        // trimestre replaces the monthly or bimonthly filter entirely with months 1–3.
        if (trimestre) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 3";
        }
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand E.ID_ORGAO = " + this.orgao
                + "\nand E.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(FH.ID_APLICACAO from 1 for 3 ) = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments of payables commitments (the EMR/ERA/SER/SRA types) whose application starts with
     * the 4 characters in recurso. recurso is quoted through literal(), so only one code is
     * matched.
     */
    public double getPagoRestoTrimestre(String recurso, boolean trimestre) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
        } else {
            if (this.bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
            } else if (this.bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
            } else if (this.bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (this.bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
            } else if (this.bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
            } else if (this.bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        }
        // trimestre replaces any earlier filter with January 1 to March 31 of the exercise year.
        // For example, 2018 gives '2018-01-01' to '2018-03-31'. The trailing newline separates it
        // from the following AND.
        if (trimestre) {
            condicao = "AND P.DATA BETWEEN '"+this.exercicio+"-01-01' AND '"+this.exercicio+"-03-31'\n";
        }
        String sql = "SELECT sum(P.VALOR) "
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO"
                + "\n LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') "
                + "AND P.ID_ORGAO = " + this.orgao
                + " AND P.ID_EXERCICIO = " + this.exercicio + "\n"
                + condicao
                + "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN (" + literal(recurso) + ")\n";

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Unlike the other methods, this filters by Global.Orgao.id rather than this.orgao and ignores
     * the monthly mode. where_sql is appended last as is, so it must start with AND or be empty.
     */
    private double getPaga(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        String sql = "select sum(p.VALOR) "
                + "\nfrom CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand e.ID_EXERCICIO = " + this.exercicio
                + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sums revenue entries not flagged as deductions, the complement of getRedutor. The first 6
     * digits of the revenue code must be in the list in id_receita, which is inserted raw and may
     * hold several quoted codes.
     */
    private double getArrecadadaRubrica(String id_receita, String id_receita_6a8) {
        String condicao = "";
        String condicao_extra = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        // id_receita must have at least 6 characters, or substring throws
        // StringIndexOutOfBoundsException.
        if (id_receita.substring(0, 6).equals("17215")
                || id_receita.substring(0, 4).equals("1711")
                || id_receita.substring(0, 6).equals("111250")
                || id_receita.equals("17115111")
                || id_receita.equals("17115121")
                || id_receita.equals("17220101")
                || id_receita.equals("17195101")
                || id_receita.equals("17215201")
                || id_receita.equals("17115201")
                || id_receita.equals("17115111")
                ) {
        }
        // id_receita_6a8 must not be null, because equals is called on it.
        if (!id_receita_6a8.equals("00")) {
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO = " + this.orgao
                + "\nand l.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 6) in (" + id_receita + ")"
                + condicao_extra
                + "\nand (fh.redutor <> 'S') "
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Like getArrecadadaRubrica, but it matches the first 8 digits against one quoted code and
     * includes deduction records too.
     */
    public double getArrecadadoReceita(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO = " + this.orgao
                + "\nand l.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) in (" + literal(id_receita) + ")"
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it. For example, ab'c becomes
     * 'ab''c'. A null value becomes the text 'null'.
     */
    private static String literal(String valor) {
        return "'" + String.valueOf(valor).replace("'", "''") + "'";
    }

}
