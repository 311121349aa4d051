package relatorio.reo;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

/**
 * Relatório Anexo VIII
 */
public class RptAnexoVIII_ensino_2019
{

    private final Acesso acesso;
    private String orgao = "";
    private final int exercicio;
    private boolean mensal = false;
    private final int bimestre2;

    /**
     * retorna o valor da receita por ficha
     *
     * @param id_ficha
     * @param status
     * @param id_orgao
     * @return valor da ficha
     */
    public double getReceita(String id_ficha, int status, String id_orgao) {
        String condicao = "";
        //condição para receita constante na tb CONTABIL_LANCTO_RECEITA
        if (mensal) {
            condicao = "\nAND DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " AND month ( DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( DATA) <= 12";
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO IN (" + orgao + ") AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + id_ficha + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * retorna o valor da receita conforme a condição informada
     *
     * @param where_sql
     * @return
     */
    private double getReceita(String where_sql) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) <= 2";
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

        String sql
                = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + condicao;

        sql += where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);

        double resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Calcula o saldo financeiro ano atual e anterior
     *
     * @param anterior
     * @param conexao
     * @param rs
     * @return o saldo financeiro
     */
    public double saldoFinanceiro(boolean anterior, Connection conexao, ResultSet rs) {
        String periodo = "";
        int id_exercicio = this.exercicio;

        if (mensal) {
            periodo = "\nAND MV.DATA BETWEEN  AND ";
        } else if (bimestre2 == 2) {
            periodo = " and month (MV.DATA) <= 2";
        } else if (bimestre2 == 4) {
            periodo = " and month (MV.DATA) <= 4";
        } else if (bimestre2 == 6) {
            periodo = " and month (MV.DATA) <= 6";
        } else if (bimestre2 == 8) {
            periodo = " and month (MV.DATA) <= 8";
        } else if (bimestre2 == 10) {
            periodo = " and month (MV.DATA) <= 10";
        } else if (bimestre2 == 12) {
            periodo = " and month (MV.DATA) <= 12";
        }

        if (anterior) {
            id_exercicio = this.exercicio - 1;
            periodo = "\nAND month ( MV.DATA) = 12 AND YEAR ( MV.DATA) = " + id_exercicio
                    + "\nand MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
        }

        String order = "\norder by CC.DATA desc";
        double saldo = 0.00;
        String sql
                = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n"
                + "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n"
                + "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "AND MV.ID_ORGAO = CC.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n"
                + "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
                + "where CP.ID_ORGAO in ( " + orgao + ")\n"
                + "and pc.id_plano = '111111900'\n"
                + "and mv.id_exercicio = " + id_exercicio + periodo + order;
        try {
            rs = conexao.createStatement().executeQuery(sql);
            if (rs.next()) {
                saldo = rs.getDouble("SALDO_BANCO");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    }

    /**
     * Retorna o saldo da conta no exercício anterior
     *
     * @param id
     * @return o saldo anterior
     */
    private double getAnterior(int id) {
        String condicao = "AND month ( M.DATA) < 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'D' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'R' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_retirada = Util.extrairDouble(lin[0]);

        double vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + (exercicio - 1) + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Retorna o saldo atual dos bancos
     *
     * @param id
     * @return saldo atual
     */
    private double getSaldoAtual(int id) {
        String condicao = "AND month ( M.DATA) < " + bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + exercicio + " AND M.ESPECIE = 'D' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + exercicio + " AND M.ESPECIE = 'R' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_retirada = Util.extrairDouble(lin[0]);

        double vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Calcula o valor dos depósitos
     *
     * @param id id da conta Banco
     * @return valor depósitos
     */
    private double getDeposito(int id) {
        String condicao = "AND month ( M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + (exercicio - 1) + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula o valor dos depósitos atual
     *
     * @param id id da conta Banco
     * @return valor depósitos
     */
    private double getDepositoAtual(int id) {
        String condicao = "AND month ( M.DATA) = " + bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula o valor das retiradas nos bancos
     *
     * @param id id da conta Banco
     * @return valor retiradas
     */
    private double getRetirada(int id) {
        String condicao = "AND month ( M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + (exercicio - 1) + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula o valor das retiradas nos bancos atual
     *
     * @param id id da conta Banco
     * @return valor retiradas
     */
    private double getRetiradaAtual(int id) {
        String condicao = "";

        condicao = "AND month ( M.DATA) = " + bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula os restos a pagar não processados por recurso
     *
     * @param rs
     * @param where a condição
     * @param conexao
     * @param total_anterior
     * @param total_cancelado
     * @param total_liquidado
     * @param total_nao_processado
     * @param total_pagamento
     * @param total_processado
     * @param vl_anterior1
     * @param vl_anterior2
     * @param vl_cancelado1
     * @param vl_cancelado2
     * @param vl_liquidado
     * @param vl_nao_processado1
     * @param vl_nao_processado2
     * @param vl_processado1
     * @param vl_processado2
     * @param vl_pagamento1
     * @param vl_pagamento2
     * @param tot
     * @param especifico
     * @param substring
     * @param cel49_2
     * @param param
     * @param cel
     * @param substring2
     * @param combo_siope2
     */
    public void calculoRestoEspecifica(ResultSet rs, String where, Connection conexao,
            double total_anterior, double total_cancelado, double total_liquidado, double total_nao_processado, double total_pagamento, double total_processado, double vl_anterior1, double vl_anterior2, double vl_cancelado1, double vl_cancelado2, double vl_liquidado, double vl_nao_processado1, double vl_nao_processado2, double vl_processado1, double vl_processado2, double vl_pagamento1, double vl_pagamento2, double tot, boolean especifico, String substring, boolean cel49_2, Map param, String cel, String substring2, boolean combo_siope2) {

        String order = "";
        String join_especifico = "";
        total_pagamento = 0.00;

        if (especifico) {
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }

        String recurso = "";
        String cmd = "SELECT count(1)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO in ( " + orgao + ")\n"
                + "and substring(fh.ID_APLICACAO , 1 , 1) <> '9'";

        try {

            rs = conexao.createStatement().executeQuery(cmd);

            if (rs.next()) {
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO , 1 , 5)||'0000' as ID_RECURSO\n"
                        + "from CONTABIL_FICHA_DESPESA fh " + join_especifico
                        + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                        + "where O.ID_ORGAO in ( " + orgao + ")" + where + order;

                rs = conexao.createStatement().executeQuery(cmd);

                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";

                    vl_anterior1 += somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    vl_anterior2 += somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);

                    vl_liquidado += somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);

                    vl_pagamento1 += somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    vl_pagamento2 += somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    vl_cancelado1 += somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    vl_cancelado2 += somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);

                    if (bimestre2 == 12) {
                        vl_processado1 += somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                        vl_processado2 += somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    }

                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
