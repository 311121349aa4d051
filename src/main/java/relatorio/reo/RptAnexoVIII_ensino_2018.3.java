package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018
{
    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;
    
    public double getReceita(String idFicha, int status, String idOrgao)
    {
        String condicao = "";
        if(mensal){
            condicao = "\nAND DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 2";
        }else if (bimestre2 == 4){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 4";
        }else if (bimestre2 == 6){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        }else if (bimestre2 == 8){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 8";
        }else if (bimestre2 == 10){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 10";
        } else if (bimestre2 == 12){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + 
            Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " +
            idFicha + condicao;
        
        System.out.println("\n" + sql);
        
        Vector qry = acesso.getMatrizPura(sql, true);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getReceita(String where_sql){
        double resultado = 0;
        
        String condicao = "";
        if (mensal){
            condicao = "\nAND l.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
        } else if (bimestre2 == 2){
            condicao = " and extract(month from l.DATA) <= 2";
        }else if (bimestre2 == 4){
            condicao = " and extract(month from l.DATA) <= 4";
        }else if (bimestre2 == 6){
            condicao = " and extract(month from l.DATA) <= 6";
        }else if (bimestre2 == 8){
            condicao = " and extract(month from l.DATA) <= 8";
        }else if (bimestre2 == 10){
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12){
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = 
                "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
                "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE\n" + 
                "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
                "where l.ID_ORGAO = " + this.orgao + "\nand l.ID_EXERCICIO = " + this.exercicio +
                "\n" + condicao + where_sql;
        
        Vector qry = acesso.getVector(sql, true);
        Object[] lin = (Object[])qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        

        return resultado;
    }
    
    private double getReceitaFundebAnterior(String where_sql){
        double resultado = 0;
        
        String condicao = "";
        condicao = " and l.DATA = " + Util.quotarStr(this.exercicio + "-01-01");

        String sql = 
                "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
                "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" + 
                "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
                "where l.ID_ORGAO = " + this.orgao + "\nand l.ID_EXERCICIO = " + this.exercicio + 
                "\n" + condicao + where_sql;
        
        Vector qry = acesso.getVector(sql, true);
        Object[] lin = (Object[])qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        

        return resultado;
    }
    

    public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs) {
        int id_exercicio = 0;
        String periodo = "";
        id_exercicio = exercicio;
        if (mensal){
            periodo = "\nAND MV.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
        } else if (bimestre2 == 2){
            periodo = " and extract(month from MV.DATA) <= 2";
        }else if (bimestre2 == 4){
            periodo = " and extract(month from MV.DATA) <= 4";
        }else if (bimestre2 == 6){
            periodo = " and extract(month from MV.DATA) <= 6";
        }else if (bimestre2 == 8){
            periodo = " and extract(month from MV.DATA) <= 8";
        }else if (bimestre2 == 10){
            periodo = " and extract(month from MV.DATA) <= 10";
        } else if (bimestre2 == 12){
            periodo = " and extract(month from MV.DATA) <= 12";
        }
        if(anterior){
            id_exercicio = exercicio - 1;
            periodo = "\nAND EXTRACT(MONTH FROM MV.DATA) = 12 AND EXTRACT(YEAR FROM MV.DATA) = " + id_exercicio +
                "\nand MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
        }
        String order = "\norder by CC.DATA desc";
        double saldo = 0.0;
        String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n" +
            "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n" +
            "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n" +
            "AND MV.ID_ORGAO = CC.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n" +
            "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n" +
	    "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n" +
	    "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n" +
            "where CP.ID_ORGAO = " + this.orgao +
            "\nand pc.id_plano = '111111900'" +
            "\nand mv.id_exercicio = " + id_exercicio + 
            periodo + order;
        try
        {
            rs = c.createStatement().executeQuery(sql);
            System.out.println(sql);
            if(rs.next()){
                saldo = rs.getDouble("SALDO_BANCO");
            }
            System.out.println(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    }
    
    private double getAnterior(int id)
    {
        double vl_anterior = 0.0, vl_ano_anterior = 0.0, vl_deposito = 0.0, vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    private double getSaldoAtual(int id)
    {
        double vl_anterior = 0.0, vl_ano_anterior = 0.0, vl_deposito = 0.0, vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < " + this.bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    private double getDeposito(int id)
    {
        double vl_total = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_total = Util.extrairDouble(lin[0]);

        return vl_total;
    }
    
    private double getDepositoAtual(int id)
    {
        double vl_total = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + this.bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_total = Util.extrairDouble(lin[0]);

        return vl_total;
    }

    private double getRetirada(int id)
    {
        double vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        return vl_retirada;
    }
    
    private double getRetiradaAtual(int id)
    {
        double vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + this.bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        return vl_retirada;
    }
    
    public void calculoRestoEspecifica(ResultSet rs, String where, Connection c, double total_anterior,
            double total_cancelado, double total_liquidado, double total_nao_processado, double total_pagamento,
            double total_processado, double vl_anterior1, double vl_anterior2, double vl_cancelado1,
            double vl_cancelado2, double vl_liquidado, double vl_nao_processado1, double vl_nao_processado2,
            double vl_processado1, double vl_processado2, double vl_pagamento1, double vl_pagamento2,
            double tot, boolean especifico, String substring, boolean cel49_2, Map param, String cel, String substring2,
            boolean combo_siope) {
        String order = "", join_especifico = "";

        total_pagamento = 0.0;
        if(especifico){
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }
        
        String recurso = "";
        String cmd = "SELECT count(1)\n"
            + "FROM CONTABIL_FICHA_DESPESA FH\n"
            + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
            + "where o.ID_ORGAO = " + this.orgao
              + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";        

        try {
            rs = c.createStatement().executeQuery(cmd);

            if(rs.next()){
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                    + "from CONTABIL_FICHA_DESPESA fh " + join_especifico
                    + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere O.ID_ORGAO = " + this.orgao + where
                    + order;

                rs = c.createStatement().executeQuery(cmd);
                
                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0,5) + " 0000";
                                        
                    vl_anterior1 += this.somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_anterior2 += this.somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'",
                            rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    if (rs.getString("ID_RECURSO").substring(0,5).equals("01212") && 
                            rs.getString("ID_RECURSO").substring(0,5).equals("01213")){
                        System.out.println("Valor");
                    
                    }
                    
                    vl_liquidado += this.somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_pagamento1 += this.somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_pagamento2 += this.somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    vl_cancelado1 += this.somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_cancelado2 += this.somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);

                    if (bimestre2 == 12) {
                        vl_processado1 += this.somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"),
                                rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_processado2 += this.somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"),
                                rs.getString("ID_ORGAO"), where, combo_siope);
                    }

                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2,
                            vl_processado2);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
