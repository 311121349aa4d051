package relatorio.balanco;

import componente.Acesso;
import componente.Util;
import java.util.Vector;

public class RptAnexoVIII_ensino {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {
        //quadro 2
        String condicao = "";
        if (mensal) {
            // In mensal mode, data1_sql and data2_sql are pasted into the SQL as they stand, so
            // they must already be valid SQL date literals, quotes included. Both bounds are
            // inclusive.
            condicao = "\nAND L.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                // For bimestre2 = 2 the range is months 1 to 2. Every other value is a cumulative
                // "<= N" from January, so each call returns a year-to-date total. A value of
                // bimestre2 that is not even, or not from 2 to 12, leaves condicao empty and sums
                // the whole year.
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO IN (" + orgao + ")\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;

        Vector qry = acesso.getVector(sql);
        // SUM with no GROUP BY always returns exactly one row. With no matching rows that row
        // holds NULL, and the result depends on how Util.extrairDouble treats null.
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This builds the same query as getArrecadadaQuadro2, with the parameter named as an
     * application code. Both filter on FH.ID_APLICACAO.
     */
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        //quadro 2
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \nand fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO IN (" + orgao + ")\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This sums receipt entries whose top-level code starts with 92, over the same period and
     * application as the collected-revenue sums.
     */
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        //quadro 2
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO IN (" + orgao + ")\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This sums forecast receipt values for the whole year (MES <= 12), with no filter on the
     * top-level code. When inicial is true, only ESPECIE 'I' entries are counted.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {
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
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO IN (" + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(S.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This works like the four-argument overload, adding a top-level filter. An indicador of "92"
     * keeps only code 92; any other value excludes 92, 95 and 97, matching the collected and
     * restitution split. indicador must not be null.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String indicador) {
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

        if (indicador.equals("92")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('92') ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('92', '95', '97') ";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO IN (" + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                        + "and substring(S.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This returns VL_ORCADA from the first row only, not a sum. The LEFT JOINs to group items can
     * repeat a row. If nothing matches, qry.get(0) fails because there is no aggregate row.
     */
    private double getPrevisaoFicha(String id_receita) {
        String sql = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like '" + id_receita + "%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO IN (" + orgao + ") \n"
                + "AND F.ID_EXERCICIO = " + exercicio + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) AND ID_RECEITA like '" + id_receita.substring(0, 8) + "%'";
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This forecast has no period filter and a fixed list of two 10-character D codes. inicial
     * limits it to ESPECIE 'I'.
     */
    private double getPrevisaoQuadro2(boolean inicial) {
        String condicao = "";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO IN (" + orgao + ") \n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 10) IN ('1325010501', '1325010502') \n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * condicao is appended right after the exercicio value, so it must start with " and ", or with
     * a newline followed by and.
     */
    private double getPrevisaoDespesasFundeb(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO IN (" + orgao + ")\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * The INNER JOIN to CONTABIL_RECURSO drops budget lines whose ID_RECURSO has no matching
     * resource row. This can make the total lower than getPrevisaoDespesasFundeb for the same
     * condicao.
     */
    private double getPrevisaoDespesasEspecificaFundeb(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO IN (" + orgao + ")\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double result = Util.extrairDouble(lin[0]);
        return result;
    }

    /**
     * This sums credits in the chosen period. where_sql is appended after condicao and must start
     * with "and". Any failure is printed and returns 0, so a query error looks the same as an
     * empty total.
     */
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " and extract(month from e.DATA) <= 2";
            } else if (bimestre2 == 4) {
                condicao = " and extract(month from e.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " and extract(month from e.DATA)  <= 6";
            } else if (bimestre2 == 8) {
                condicao = " and extract(month from e.DATA)  <= 8";
            } else if (bimestre2 == 10) {
                condicao = " and extract(month from e.DATA)  <= 10";
            } else if (bimestre2 == 12) {
                condicao = " and extract(month from e.DATA)  <= 12";
            }
        }
        // The inicial override runs after the period is chosen, so it always wins. Moving it above
        // the if/else would let the period filter replace it.
        if (inicial) {
            // For inicial this replaces the whole period filter, including the mensal date range,
            // so every credit in the year up to December is counted.
            condicao = " and extract(month from e.DATA) <= 12";
        }
        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO IN (" + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        // Only this credit query catches exceptions. The specific variant below lets them
        // propagate.
        try {
            System.out.println("\n" + sql);
            Vector qry = acesso.getVector(sql);
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " and extract(month from e.DATA) <= 2";
            } else if (bimestre2 == 4) {
                condicao = " and extract(month from e.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " and extract(month from e.DATA)  <= 6";
            } else if (bimestre2 == 8) {
                condicao = " and extract(month from e.DATA)  <= 8";
            } else if (bimestre2 == 10) {
                condicao = " and extract(month from e.DATA)  <= 10";
            } else if (bimestre2 == 12) {
                condicao = " and extract(month from e.DATA)  <= 12";
            }
        }
        if (inicial) {
            condicao = " and extract(month from e.DATA) <= 12";
        }
        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO IN (" + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        System.out.println("\n" + sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * This counts only commitments of type EMO or EOA. It has no inicial override, so the
     * parameter does not change the query.
     */
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " and extract(month from e.DATA) between 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " and extract(month from e.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " and extract(month from e.DATA)  <= 6";
            } else if (bimestre2 == 8) {
                condicao = " and extract(month from e.DATA)  <= 8";
            } else if (bimestre2 == 10) {
                condicao = " and extract(month from e.DATA)  <= 10";
            } else if (bimestre2 == 12) {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }
        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO IN (" + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
}
