package relatorio.reo;

import componente.Acesso;
import componente.Util;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Builds the sums for this report straight from the accounting tables; every query is filtered by
 * orgao and exercicio, which are pasted into the SQL text as they are, so orgao must already be a
 * valid SQL literal.
 */
public class RptAnexoVIII_ensino_2018 {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;


//=======================================================================================================
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {

        String condicao = "";


        // The month bound is fixed at 12, so this sum always covers the whole year whatever period
        // the report is run for.
        condicao = " AND L.MES <= 12";

        // With inicial only rows of ESPECIE 'I' count; without it every ESPECIE is added into the
        // same total.
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";

        //Função para verificar se estamos nos recursos que estamos usando.

        if (tipo == 1) {


            // Only the first two characters of id_recurso are compared, so id_recurso must have at
            // least two characters or substring throws; tipo 1 matches on ID_RECURSO, any other
            // tipo on ID_APLICACAO.
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {

            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";

        }


        // The joins climb three levels from the ficha's receita (D to T to S to A), and the filter
        // uses the first 8 characters of T, the parent level, not of the ficha's own receita;
        // id_receita needs at least 8 characters.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO = " + orgao
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(T.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')"
                + condicao;

        // sum() with no matching rows gives one row holding null, so get(0) is expected to find
        // that row; Util.extrairDouble turns the null into the returned value.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
//=======================================================================================================

    private double getPrevisaoFicha(String id_receita) {
        double valor = 0;
        String sql = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO = " + orgao + " \n"
                + "AND F.ID_EXERCICIO = " + exercicio
                + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) AND ID_RECEITA like '" + id_receita.substring(0, 8) + "%'";

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            // The SQL is printed only after the query has run, so a failing query is never shown
            // here.
            System.out.println(sql);
            if (rs.next()) {
                valor = rs.getDouble(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return valor;
    }

//Toda previsao independente do recurso.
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
                + "WHERE L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 11) IN ('13210011001', '13210011002') \n"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }


    /**
     * condicao is appended raw after the exercicio filter, so it must begin with its own AND and
     * may refer to the fh, de, su and fu aliases.
     */
    private double getPrevisaoDespesasFundeb(String condicao ) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }


       /**
        * Like getPrevisaoDespesasFundeb but with an inner join to CONTABIL_RECURSO, so fichas
        * whose ID_RECURSO has no recurso row drop out and condicao may also use cr. The query
        * always runs with parse set to false; errors give 0.
        */
       private double getPrevisaoDespesasEspecificaFundeb(String condicao) {

        double valor = 0;

            String sql = "select sum(fh.VL_ORCADA) as VALOR from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;

            System.out.println(sql);

            try {
                 ResultSet rs = acesso.createEddyStatement().executeQuery(sql,false);
                if (rs.next()) {

                    valor = rs.getDouble("VALOR");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return valor;
        }


       /**
        * Same query as the one-argument version; parse is passed through to executeQuery instead
        * of being fixed at false.
        */
       private double getPrevisaoDespesasEspecificaFundeb(String condicao,boolean parse) {

        double valor = 0;

          String sql = "select sum(fh.VL_ORCADA) as VALOR from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;

            System.out.println(sql);

            try {
                 ResultSet rs = acesso.createEddyStatement().executeQuery(sql,parse);
                if (rs.next()) {

                    valor = rs.getDouble("VALOR");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        return valor;

    }


    // DESPESA CREDITOS
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {

        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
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

        // inicial replaces whatever the period set, including the mensal range, with the whole
        // year.
        if (inicial) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) AS VALOR from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;  
        System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    
    /**
     * Same period rules as getCreditoDespesasFundeb, but month() is used in place of extract() and
     * an inner join to CONTABIL_RECURSO drops credits whose ficha has no recurso, and so also
     * those with no ficha at all. Runs with parse false.
     */
    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial) {

        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and month(e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) AS VALOR from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
                System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,false);

            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }


          /**
           * Identical to the two-flag version except that parse is passed through to executeQuery.
           */
          private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial,boolean parse) {

        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and month(e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) AS VALOR from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
                System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,parse);

            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }


    // DESPESA EMPENHADA
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        
        
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

        String sql = "select sum(E.VALOR) AS VALOR from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
                System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,true);
            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }
    
          /**
           * Like getEmpenhadaDespesasFundeb, but the CONTABIL_RECURSO inner join drops empenhos
           * whose ficha has no recurso, and parse is passed in. inicial is unused here too.
           */
          private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean inicial,boolean parse) {
        
        
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

          String sql = "select sum(e.VALOR) as VALOR from CONTABIL_EMPENHO e\n"
                  + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                  + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                  + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                  + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                  + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                  + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                  + "and e.ID_ORGAO = " + orgao + "\n"
                  + "and e.ID_EXERCICIO = " + exercicio + "\n"
                  + condicao
                  + where_sql;

          
          try {
              ResultSet rs = acesso.createEddyStatement().executeQuery(sql,parse);
              if (rs.next()) {
                  resultado = rs.getDouble("VALOR");
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          }
          return resultado;
    }
          
    /**
     * Sums liquidations filtered by the liquidation's own date, not the empenho's; TIPO_DESPESA
     * also takes SEO and SOA here. inicial is unused.
     */
    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {

        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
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

        String sql = "select sum(l.VALOR) as VALOR\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        System.out.println(sql);

        try {
            // Any query error is printed and the method returns 0, so a failed query is
            // indistinguishable from an empty period.
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,true);
            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }
    
}
