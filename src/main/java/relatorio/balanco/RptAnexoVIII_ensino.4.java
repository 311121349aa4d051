package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

public class RptAnexoVIII_ensino {
   private Acesso acesso;

   private String orgao = "";
   private int exercicio;
   private String data1_sql = "";
   private boolean mensal = false;
   private String data2_sql = "";
   private int bimestre2;

    /**
     Soma total dos restos a pagar não pagos de anos anteriores
    */
   public double SomaRestoAPagar(double vlanterior2,
                                  double vlpagamento2,
                                  double vlcancelado2,
                                  double vlprocessado2,
                                  String where,
                                  String substring,
                                  boolean especifico) {

      double value=0;
      String order = "";
      String join_especifico = "";
      double total_pagamento=0;
      double total_anterior=0;
      double total_resto=0;
      double total_cancelado=0;
      double total_nao_processado=0;
      double total_processado=0;
      double total_liquidado=0;
      double vlliquidado=0;
      double vlanterior1 = 0;
      double vlpagamento1 = 0;
      double vlprocessado1 = 0;
      double vlcancelado1 = 0;
      double total1=0;
      double total2=0;


      ResultSet rs=null;
      Connection c=acesso.novaTransacao();

      if(especifico){
         join_especifico="\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
         order = "";
      }else{
         order="\nORDER BY 2, 1, 4";
      }
      String recurso="";
      String cmd = "" +
         "SELECT count(1)\n" +
         "FROM CONTABIL_FICHA_DESPESA FH\n" +
         "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
         "where o.ID_ORGAO IN (" + orgao + ")\n" +
         "and substring(fh.ID_APLICACAO from 1 for 1) <> '9'"
         ;
      try {
      rs=c.createStatement().executeQuery(cmd);
      if(rs.next()){
         cmd = "" +
            "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
            "from CONTABIL_FICHA_DESPESA fh " + join_especifico + "\n" +
            "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
            "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where o.ID_ORGAO IN (" + orgao + ")"+substring + order;
         System.out.println("2º SQL = " + cmd);
         rs=c.createStatement().executeQuery(cmd);
         while (rs.next()) {
            recurso=rs.getString("ID_RECURSO").substring(0,5)+"0000";
            System.out.println("\n"+recurso);

            /**
             * SOMA DE RESTO A PAGAR PROCESSADOS com conta (891210100)
             */
            vlanterior1+=somaInscricaoLiquidacao("'891210100'",
                                                 rs.getString("ID_RECURSO"),
                                                 rs.getString("ID_ORGAO")
                                                 );
            /**
             * SOMA DE RESTO A PAGAR NÃO PROCESSADOS com contas (891220100, 891220200, 891220500)
             */
            vlanterior2+=somaInscricaoLiquidacao("'891220100', '891220200', '891220500'",
                                                 rs.getString("ID_RECURSO"),
                                                 rs.getString("ID_ORGAO")
                                                 );
            /**
                LIQUIDAÇÃO DE RESTO A PAGAR NÃO PROCESSADOS com conta (891220200)
            */
            vlliquidado+= somaLiquidacao("'891220200'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
                                         );

            /**
             * PG DE RESTO A PAGAR PROCESSADOS com conta (891210200)
             */
            vlpagamento1+=somaPlanoConta("'891210200'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                                        );
            /**
             *PG DE RESTO A PAGAR NÃO PROCESSADOS com conta (891220300)
             */
            vlpagamento2+=somaPlanoConta("'891220300'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                                         );
            /**
             * CANCELAMENTOS DE RESTOS A PAGAR PROCESSADOS: contas (632910000, 632990000)
             * a partir de 2017, antes conta (632910100)
             */

            if(exercicio >= 2017){
               vlcancelado1+=somaPlanoConta("'632910000'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
               );

               vlcancelado1+=somaPlanoConta("'632990000'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
               );
            }else{
               vlcancelado1+=somaPlanoConta("'632910100'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
               );
            }


            /**
            * CANCELAMENTOS DE RESTOS A PAGAR NÃO PROCESSADOS com conta (631990000),
            * e também (631910000) a partir de 2017
            */
            vlcancelado2+=somaPlanoConta("'631990000'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                                         );

            if(exercicio >= 2017)
               vlcancelado2+=somaPlanoConta("'631910000'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                  );

            /**
            * RESTOS A PAGAR NÃO PROCESSADOS do mês 13 com conta (531700000), somente no 6º bimestre
           */
            if (bimestre2 == 12) {
               vlprocessado2 += somaPlanoContaMes13("'531700000'",
                  rs.getString("ID_RECURSO"),
                  rs.getString("ID_ORGAO")
               );
            }

         }


           total2 =calculaRestosNaoProcessados(vlanterior2,
                                               vlpagamento2,
                                               vlcancelado2,
                                               vlprocessado2

                                              );

           total1=calculaRestosProcessados(vlanterior1,
                                           vlpagamento1,
                                           vlcancelado1,
                                           vlprocessado1

                                          );


      }
     }catch(Exception ex){
       ex.printStackTrace();
     }
     return value;
  }

    /**
        Retorna um valor do calculo dos restos a pagar processados
    */
  public double calculaRestosProcessados(double vlanterior1, double vlpagamento1,double vlcancelado1,double vlprocessado1) {
    double value=0;
    value = vlanterior1-vlpagamento1-vlcancelado1+vlprocessado1;
    return value;
  }

    /**
        Retorna um valor do calculo dos restos a pagar não processados
    */
  public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2,double vlcancelado2,double vlprocessado2) {
    double value=0;
    value = vlanterior2-vlpagamento2-vlcancelado2+vlprocessado2;
    return value;
  }
    private double getRedutor(String id_receita) {
        String condicao = "";

        if (mensal)
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else {
            if (bimestre2 == 2)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2" ;

            else if (bimestre2 == 4)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4" ;

            else if (bimestre2 == 6)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6" ;

            else if(bimestre2 == 8)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8" ;

            else if(bimestre2 == 10)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10" ;

            else if(bimestre2 == 12)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12" ;
        }

        String sql = "select sum(l.VALOR) \n"                                +
            "from CONTABIL_LANCTO_RECEITA l\n"                              +
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "+
            "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"   +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+

            "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
            "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"+
            "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"+
            "where l.TIPO in ('REO', 'ROA')\n"                              +
            "and l.ID_ORGAO IN ("+orgao             +")\n" +
            "and l.ID_EXERCICIO = "+exercicio               +"\n" +
          "and substring(d.ID_RECEITA from 1 for 8) = (" + id_receita + ")\n" +
          "and substring(s.ID_RECEITA FROM 1 FOR 2) in ('97') "+condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
        Retorna o valor de pagamento geral das despesas
    */
    private double getPaga(String id_recurso, boolean trimestre) {
        String condicao="";
        if(mensal){
            condicao = "\n"+
                "AND p.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        }else{
            if (bimestre2 == 2)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2" ;

            else if (bimestre2 == 4)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4" ;

            else if (bimestre2 == 6)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6" ;

            else if(bimestre2 == 8)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8" ;

            else if(bimestre2 == 10)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10" ;

            else if(bimestre2 == 12)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12" ;

        }
        if(trimestre){
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 3"; // soma relativa a janeiro, fevereiro e março
        }
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"+
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"+
            "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "+
            "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"+
            "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
            "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
            "and E.ID_ORGAO IN ("+orgao+")\n"+
            "and E.ID_EXERCICIO = "+exercicio+"\n"+
            "and substring(FH.ID_APLICACAO from 1 for 3 ) = "+id_recurso+condicao;
            
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
        Retorna o valor de pagamento de acordo com a regra descrita pela string
    */
    private double getPaga(String where_sql) {
        double resultado=0;
        String condicao="";
        if (bimestre2 == 2)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2" ;

        else if (bimestre2 == 4)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4" ;

        else if (bimestre2 == 6)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6" ;

        else if(bimestre2 == 8)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8" ;

        else if(bimestre2 == 10)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10" ;

        else if(bimestre2 == 12)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12" ;

        String sql = "select sum(p.VALOR) \n"+
            "from CONTABIL_PAGAMENTO p\n"+
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"+
            "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
            "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
            "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
            "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
            "and e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
            "and e.ID_EXERCICIO = "+exercicio+
            "\n"+
                condicao+
            where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        resultado=Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
        Retorna o valor de arrecadação de uma receita conforme a rúbrica especificada
        ID_RECEITA = id da receita
        ID_RECEITA_6A8 = id de 6 a 8 da receita
    */
    private double getArrecadadaRubrica(String id_receita,
                                         String id_receita_6a8)  {

        String condicao="";
        String condicao_extra="";
        if(mensal){
            condicao = "\n"+
                "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        }else{
            if (bimestre2 == 2)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2" ;

            else if (bimestre2 == 4)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4" ;

            else if (bimestre2 == 6)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6" ;

            else if(bimestre2 == 8)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8" ;

            else if(bimestre2 == 10)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10" ;

            else if(bimestre2 == 12)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12" ;
        }
        if(id_receita.substring(0,6).equals("172201")){
            condicao+="\n and substring(s.ID_RECEITA from 7 for 2) not in "+
            "('13', '99') ";
        }else if(id_receita.substring(0,4).equals("1721")){
            condicao+="\n and substring(s.ID_RECEITA from 5 for 2) in "+
            "('01', '36') ";
        }else if(id_receita.substring(0,6).equals("199099")){
            condicao+="\n and substring(s.ID_RECEITA from 7 for 2) in (" +
            "'"+id_receita_6a8+"') ";
        }else if(id_receita.equals("17210102") || id_receita.equals("17210103")
        ||id_receita.equals("17220101")|| id_receita.equals("17213600") || id_receita.equals("17220104")
        || id_receita.equals("17210105")   || id_receita.equals("17210102")){
            condicao = "\nand s.ID_RECEITA = "+Util.quotarStr(id_receita+id_receita_6a8);
        }
        if(!id_receita_6a8.equals("00")){
            condicao_extra+="\nand substring(d.ID_RECEITA FROM 7 for 2) in ("+
                  Util.quotarStr(id_receita_6a8)+")";
        }

      String sql = "" +
          "select sum(l.VALOR) \n"                                     +
            "from CONTABIL_LANCTO_RECEITA l\n"                           +
          "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "+
          "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"   +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
          "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"+
          "where l.TIPO in ('REO', 'ROA')\n" +
          "and l.ID_ORGAO IN ("+orgao+")\n" +
          "and l.ID_EXERCICIO = "+exercicio+"\n"+
          "and substring(d.ID_RECEITA from 1 for 6) in (" +
            id_receita + ")"+condicao_extra+"\n" +
          "and substring(a.ID_RECEITA FROM 1 FOR 2) not in ('95', '97') " +
            condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
    }

    /**
        Retorna o valor de previsão de uma receita conforme a rúbrica especificada
        ID_RECEITA = id da receita
        ID_RECEITA_6A8 = id de 6 a 8 da receita
    */
    private double getPrevisao(String id_receita, boolean inicial,
                               String id_receita_6a8) {

        String condicao = "";
        String condicao_extra = "";

        condicao = " and L.MES <= 12 ";

        if (inicial)
            condicao += "\nand L.ESPECIE = 'I'";

        if (id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in " +
                "('13', '99') ";
        } else if (id_receita.substring(0, 4).equals("1721")) {
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in " +
                "('01', '36') ";
        } else if (id_receita.substring(0, 6).equals("199099")) {
            condicao+="\n and substring(s.ID_RECEITA from 7 for 2) in (" +
                "'"+id_receita_6a8+"') ";
        }
        else if (id_receita.equals("17210102") ||
                 id_receita.equals("17210103") ||
                 id_receita.equals("17220101") ||
                 id_receita.equals("17213600") ||
                 id_receita.equals("17220104") ||
                 id_receita.equals("17210105") ||
                 id_receita.equals("17210102")) {
            condicao = "\nand s.ID_RECEITA = " +
                Util.quotarStr(id_receita + id_receita_6a8);
        }

        if (!id_receita_6a8.equals("00")) {
            condicao_extra += "\nand substring(d.ID_RECEITA from 7 for 2) IN (" +
                id_receita_6a8 + ")";
        }

        String sql = "" +
            "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and " +
            "FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "where L.ID_ORGAO IN (" + orgao + ")\n" +
            "and L.ID_EXERCICIO = " + exercicio + "\n" +
            "and substring(d.ID_RECEITA from 1 for 6) IN (" + id_receita + ")" +
            condicao_extra + "\n" +
            "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') " +

            condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    /**
        Metodo que retorna o total da previsão de um id_receita
    */
    private double getPrevisaoRedutor(String id_receita,
                                         boolean inicial) {

        String condicao="";
        condicao=" and L.MES <= 12";
        if(inicial)
            condicao+="and L.ESPECIE = 'I'";

      String sql = "" +
            "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"+
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "+
            "and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"   +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
          "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
          "where L.ID_ORGAO IN ("+orgao+")\n" +
          "and L.ID_EXERCICIO = "+exercicio+"\n" +
          "and substring(d.ID_RECEITA from 1 for 8) IN ("+id_receita+")\n" +
          "and substring(a.ID_RECEITA from 1 for 2) in ('95', '97') "
           + condicao;
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[])qry.get(0);
      return Util.extrairDouble(lin[0]);

    }

    /**
        Calculo percentual de vl3 sobre vl2
    */

    private double calculo_percentual(double vl2,double vl3) {

      double vl4 = (vl3/vl2)*100;
      return vl4;
    }

    /**
        Soma as restituições (receitas 92) arrecadadas do quadro 2
        para a receita e o recurso informados
    */
   public double getRestituicaoArrecadadaQuadro2(String id_receita,
      String id_recurso) {
        String condicao = "";

      if(mensal){
         condicao="\nAND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
      }else{
          if (bimestre2 == 2) {
                  condicao =
                      " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
          } else if (bimestre2 == 4) {
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4" ;
          } else if (bimestre2 == 6){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6" ;
          } else if(bimestre2 == 8){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8" ;
          } else if(bimestre2 == 10){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10" ;
          } else if(bimestre2 == 12){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12" ;
          }
     }
      String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                  "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " +
                         Util.quotarStr(id_recurso) + "\n"+
                     "AND L.ID_ORGAO IN ("+orgao+")\n"+
                     "AND L.ID_EXERCICIO = "+exercicio+"\n"+
                    "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = "+id_receita.substring(0,8)+"\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') "+
                         condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
}
