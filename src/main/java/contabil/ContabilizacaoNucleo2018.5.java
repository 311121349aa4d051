package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private String id_orgao;
    private boolean exibirErro = false;
    private boolean cancelado = false;
    private boolean erros = false;
    private ProgressoInterface progressoInterface;

    //Auxiliares
    private List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto) {
        List<Date> out = new ArrayList<>();
        
        String sql = null;
        String sqlPOA = null;

        String and = "\nand p.data_referencia = l.vencimento ";
        String order = "\n order by 2 asc";

        // liqNAnula, together with the local strings and and order, is built but never appended to
        // any query here.
        String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n                                                         " +
                "FROM CONTABIL_LIQUIDACAO ll\n" +
                "                                                         WHERE ll.id_regempenho = l.id_regempenho\n" +
                "                                                         AND ll.DATA_REFERENCIA = l.DATA\n" +
                "                                                         AND ll.anulacao = 'S' \n" +
                "                                                         AND ID_ANULACAO IS NOT NULL)";

        switch (evento) {
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" +
                        "FROM CONTABIL_LIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "ORDER BY 2 desc ";
                
                break;
            case "PGR":
            case "PRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" +
                        "FROM CONTABIL_LIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "ORDER BY 2 desc ";
                
                break;
            case "LOA":
                sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" +
                        "FROM CONTABIL_LIQUIDACAO l\n" +
                        "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND l.ANULACAO = 'N'\n" +
                        "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                        "and ORDER BY 2 desc";
                
                break;
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" +
                        "FROM CONTABIL_LIQUIDACAO l\n" +
                        "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND l.ANULACAO = 'N'\n" +
                        "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                        "AND EXTRACT(month from l.DATA) <= " + mes;
                // A null or empty dataPagto leaves only the month limit. Otherwise liquidations
                // dated after the payment are excluded, so the highest ID returned is never later
                // than the payment.
                if (dataPagto != null && !dataPagto.equals("")) {
                    sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
                }
                sql += "\norder by l.ID_LIQUIDACAO desc";
                break;
            case "POA":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" +
                        "FROM CONTABIL_LIQUIDACAO l\n" +
                        "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "left join contabil_pagamento p on p.id_regempenho = l.id_regempenho\n" +
                        "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND l.ANULACAO = 'N'\n" +
                        "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                        "AND EXTRACT(month from l.DATA) <= " + mes;
                // Caso específico: restringe a liquidação a um pagamento determinado
                if ("060000".equals(id_orgao) && id_empenho == 1515 && exercicio == 2018) {
                    sql += "\nAND L.ID_PAGTO = 4047912";
                }
                // sqlPOA leaves out the join condition on p.DATA_REFERENCIA and sorts ascending,
                // so POA returns the oldest liquidation of the month range whether or not a
                // payment refers to it. The left join with CONTABIL_PAGAMENTO can repeat a
                // liquidation once per payment of the same empenho, which ordering by column 2
                // tolerates.
                sqlPOA = sql + "\norder by 2 asc";

                // The main POA query keeps only liquidations whose VENCIMENTO equals a payment's
                // DATA_REFERENCIA. It is still run, but its result is not used.
                sql += and + "\norder by 2 desc";

                break;
            //PRELIQUIDACAO
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" +
                        "FROM CONTABIL_PRELIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "order by 2 desc";
                break;
            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" +
                        "FROM CONTABIL_PRELIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "order by 2 desc";
                break;

            // An unknown event leaves sql null, so no query runs and an empty list is returned.
            default:
                break;
        }

        try {
            if (sql != null) {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);

                // Only the first row is read, so the ORDER BY of each query decides which
                // liquidation is returned: the latest DATA for most events, the highest
                // ID_LIQUIDACAO for PGO. POA skips the first query's result and instead takes the
                // earliest matching row from sqlPOA.
                if (qry.next() && !evento.equals("POA")) {
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (evento.equals("POA")) {
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()) {
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }

                // Only the statement of the last query executed is closed. For POA this is the
                // statement of sqlPOA.
                qry.getStatement().close();
            }

            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the latest DATA of the reserve item. The joins require the reserve header and the
     * matching ficha of the same exercise and orgão to exist. If no row matches, next() returns
     * false and reading column 1 raises an exception, which is rethrown as a RuntimeException.
     */
    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        String sql = "SELECT ri.DATA \n" +
                "from CONTABIL_RESERVA2_ITEM ri \n" +
                "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n" +
                "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n" +
                "where ri.ID_RESERVA_ITEM = " + id + "\n" +
                "order by 1 desc";

        try {
            ResultSet qry;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Closing entries for restos a pagar. Each ATR diary entry whose debit account is 532100000 is
     * reprocessed with flag 'P', and then those with 531100000 with flag 'N', each dated 31/12 of
     * the exercise. A failing entry is logged when exibirErro is set, marks erros and does not
     * stop the loop. The cancelado flag stops each loop at the next row.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select d.*\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where D.TIPO = 'ATR'\n" +
                    "and pd.ID_PLANO = '532100000'\n" +
                    "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and D.ID_EXERCICIO = " + id_exercicio;
            // One statement serves both queries. Reusing it for the second query replaces the
            // first result set, so only one close is needed at the end.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass takes the exercise from the row, while the second pass uses the
                // parameter. Both come from the same filter, so they agree.
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                try {
                    Contabilizacao2018.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            sql = "select d.*\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where d.TIPO = 'ATR'\n" +
                    "and pd.ID_PLANO = '531100000'\n" +
                    "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and d.ID_EXERCICIO = " + id_exercicio;

            qry = eddyStatement.executeQuery(sql);

            // The progress bar is reset and its maximum recomputed for the second pass. The bar
            // counts each pass separately, not the total.
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                try {
                    Contabilizacao2018.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decides whether a resto of the given empenho counts as processed. The EMR empenho value,
     * less cancellations and payments, gives the remaining balance. The processed part, less
     * cancellations and payments, is split from the unprocessed part. For example, VALOR 1000,
     * cancelado 100, canceladoNP 0, pagamento 300 and processado 800 give a resto of 600, a
     * processed part of 400 and an unprocessed part of 200. When both parts are positive, the
     * answer depends on whether an SER liquidation exists before the current exercise.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                    "AND E.TIPO_DESPESA = 'EMR' ";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (!qry.next()) {
                return false;
            } else {
                double vl_cancelado = getCancelado(transacao, id_empenho, ano);
                double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
                double vl_processado = getProcessado(transacao, id_empenho, ano);
                double vl_pagamento = getPagamento(transacao, id_empenho, ano);
                double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
                double vl_naoprocessado = 0;
                boolean out;

                vl_processado = vl_processado - (vl_cancelado + vl_pagamento);

                // When the resto is exactly zero, the unprocessed part stays 0, so the result
                // depends only on the processed part being positive.
                if (vl_resto != 0) {
                    vl_naoprocessado = vl_resto - vl_processado;
                }

                if (vl_processado > 0 && vl_naoprocessado > 0) {

                    sql = "SELECT count(1)\n" +
                            "from CONTABIL_LIQUIDACAO l\n" +
                            "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                            "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                            "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                            "AND e.NUMERO = " + numero + "\n" +
                            "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                    qry = transacao.createEddyStatement().executeQuery(sql);

                    qry.next();

                    out = qry.getInt(1) > 0;

                } else {
                    out = vl_processado > 0 && vl_naoprocessado == 0;
                }

                // Whatever was decided above is overridden when this SER empenho annuls another
                // record that has a row. In that case the result becomes whether the annulled
                // empenho had a liquidation dated before the current exercise.
                qry.getStatement().close();
                //Verifica se o empenho anula outro registro e se este teve liquidação em exercício anterior
                sql = "SELECT e.ID_REGEMPENHO_ANULA\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                        "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
                qry = transacao.createEddyStatement().executeQuery(sql);

                if (qry.next()) {
                    // An ID_REGEMPENHO_ANULA of zero or null (read as 0) means nothing is
                    // annulled, and the earlier result stands.
                    if (qry.getInt(1) > 0) {
                        int numRegempenho = qry.getInt(1);

                        qry.getStatement().close();

                        sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
                                "FROM CONTABIL_EMPENHO e\n" +
                                "WHERE e.ID_REGEMPENHO = " + numRegempenho;
                        qry = transacao.createEddyStatement().executeQuery(sql);

                        if (qry.next()) {
                            sql = "SELECT count(1)\n" +
                                    "from CONTABIL_LIQUIDACAO l\n" +
                                    "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                                    "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                                    "and e.ID_EMPENHO = " + qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n" +
                                    "AND e.NUMERO = " + qry.getString(1) + "\n" +
                                    "AND e.TIPO_DESPESA in ('EMR', 'SER')\n" +
                                    "and extract(year from l.DATA) < " + Global.exercicio;

                            ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                            qry1.next();

                            out = qry1.getInt(1) > 0;

                            qry1.getStatement().close();
                            qry.getStatement().close();
                        }
                    }
                }

                return out;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when no opening balance exists in account 631300000 for the empenho and year in
     * the current exercise. Any row found means the unprocessed amount was already opened, and the
     * method returns false.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
        try {
            String sql = "select a.ID_EMPENHO \n" +
                    "from CONTABIL_ABERTURA a\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n" +
                    "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n" +
                    "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            return !qry.next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
