package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto, int id_liquidacao) {
        List<Date> out = new ArrayList<>();
        // The and, order and liqNAnula fragments are built here but never appended to any query
        // below.
        String sql = null, sqlPOA = null, and = "\nand p.data_referencia = l.vencimento ", order = "\n order by 2 asc";
        String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n"
                + "                                                         FROM CONTABIL_LIQUIDACAO ll\n"
                + "                                                         WHERE ll.id_regempenho = l.id_regempenho\n"
                + "                                                         AND ll.DATA_REFERENCIA = l.DATA\n"
                + "                                                         AND ll.anulacao = 'S' \n"
                + "                                                         AND ID_ANULACAO IS NOT NULL)";
        // An event with no case here leaves sql null, so no query runs and an empty list is
        // returned. A null evento makes the switch throw a NullPointerException.
        switch (evento) {
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "ORDER BY 2 desc ";
                break;
            case "PGR":
            case "PRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "ORDER BY 2 desc ";
                break;
            case "LOA":
                // This query selects only two columns, so column 2 is ID_LIQUIDACAO rather than a
                // date.
                sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio + "\n"
                        + "and ORDER BY 2 desc";
                break;
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND l.ANULACAO = 'N'\n"
                        + "AND year(l.DATA) = " + exercicio + "\n"
                        + "AND month(l.DATA) <= " + mes;
                // For exercises before 2020, unless the empenho passes isEmp2019, liquidations are
                // cut off at the payment date when one is given. In every other case they are tied
                // to a payment of the same liquidation through the joined contabil_pagamento row.
                if (Global.exercicio < 2020
                        && !isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
                    // An empty or null dataPagto adds no date limit, so every liquidation up to
                    // the month is considered.
                    if ((dataPagto != null) && (!dataPagto.equals(""))) {
                        sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
                    }
                } else {
                    sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
                }
                sql += "\norder by l.ID_LIQUIDACAO desc";
                break;
            case "POA":
                sql = "SELECT distinct L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND l.ANULACAO = 'N'\n"
                        + "AND year(l.DATA) = " + exercicio + "\n"
                        + "AND month(l.DATA) <= " + mes;
                // This is the reverse of the PGO test. Only from 2020 onward, or for empenhos that
                // pass isEmp2019, is the liquidation matched to its payment and optionally
                // narrowed to one id_liquidacao.
                if (Global.exercicio >= 2020
                        || isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
                    sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
                    // Zero or a negative id_liquidacao means no single liquidation is requested.
                    if (id_liquidacao > 0) {
                        sql += "\nAND p.id_liquidacao = " + id_liquidacao;
                    }
                }
                // sqlPOA and sql end up identical here, so the POA branch below runs the same text
                // a second time.
                sqlPOA = sql + "\norder by 2 desc";
                sql += "\norder by 2 desc";
                break;
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "order by 2 desc";
                break;
            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND e.ID_EMPENHO = " + id_empenho + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "order by 2 desc";
                break;
        }
        try {
            if (sql != null) {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);
                // Only the first row is read; each SELECT orders by its second column descending,
                // except PGO which orders by ID_LIQUIDACAO descending, so for most events the
                // first row is the latest one by that column. For POA the result of this first
                // query is not used.
                if (qry.next() && (!evento.equals("POA"))) {
                    // On a match the list holds two dates, from the first and second selected
                    // columns. An unknown event, or no row, leaves it empty, so callers must check
                    // its size before indexing.
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (evento.equals("POA")) {
                    // POA reads its dates from a separate query
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()) {
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }
                // Only the statement behind the last ResultSet is closed. For POA this is the
                // second query's statement.
                qry.getStatement().close();
            }
        } catch (Exception e) {
            // SQL and driver failures come back unchecked, wrapped with their cause.
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Despite the name, this filters ANULACAO = 'N' and returns the date of an arbitrary first
     * row, since there is no ORDER BY. It returns null when no liquidation matches.
     */
    private Date getDataLiquidacaoAnulada(EddyConnection transacao, int idEmpenho, String tipoDespesa, int exercicio, int numero) {
        String sql = "SELECT TOP 1 l.data  \n"
                + "FROM CONTABIL_LIQUIDACAO l \n"
                + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND e.ID_EXERCICIO = " + exercicio + "\n"
                + "AND e.ID_EMPENHO = " + idEmpenho + "\n"
                + "AND e.NUMERO = " + numero;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            Date out;
            if (qry.next()) {
                out = qry.getDate(1);
                // The statement is closed only when a row was found.
                qry.getStatement().close();
            } else {
                out = null;
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * No row matching id makes qry.next() false, and getDate then fails; that failure is rethrown
     * as a RuntimeException.
     */
    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        String sql = "SELECT ri.DATA \n"
                + "from CONTABIL_RESERVA2_ITEM ri \n"
                + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
                + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
                + "where ri.ID_RESERVA_ITEM = " + id + "\norder by 1 desc";
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the year-end FRP entries for ATR diary lines in two passes over the same statement. The
     * first pass uses debit account 532100000 with flag 'P', and the second uses 531100000 with
     * flag 'N'. Each entry is dated 31/12 of id_exercicio, for example "31/12/2021".
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String contaGuardaPossivel = "532100000";
            String contaEscrituradoPasse = "531100000";
            // First pass: entries on account 532100000, closed with flag 'P'
            String sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '" + contaGuardaPossivel + "'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            // One statement serves both queries. It is reused for the second pass, so the first
            // ResultSet is replaced rather than closed separately.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            // The progress count restarts at zero for each pass, with its maximum set to that
            // pass's row count.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(
                        eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops the current loop but not the second query. That query still runs
            // and its loop ends at once.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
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
                // A failure on one entry is logged, if exibirErro is set, and marks erros. The
                // loop then carries on with the next entry, so one bad line does not stop the
                // closing.
                try {
                    Contabilizacao2021.processarFechamentoResto(
                            transacao, lancto, 'P', id_exercicio, id_orgao,
                            Global.gAcesso.getSgbd());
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
            // Second pass: entries on account 531100000, closed with flag 'N'
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '" + contaEscrituradoPasse + "'\n"
                    + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_EXERCICIO = " + id_exercicio;
            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(
                        eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // Unlike the first pass, the exercise comes from the parameter, not from the diary
                // row.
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
                    Contabilizacao2021.processarFechamentoResto(
                            transacao, lancto, 'N', id_exercicio, id_orgao,
                            Global.gAcesso.getSgbd());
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
     * Tells whether a restos empenho counts as processed. When the EMR row is missing it returns
     * false.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA = 'EMR' ";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return false;
            }

            double vl_cancelado = getCancelado(transacao, id_empenho, ano);
            double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            double vl_processado = getProcessado(transacao, id_empenho, ano);
            double vl_pagamento = getPagamento(transacao, id_empenho, ano);
            // The remaining balance is the value minus cancelled, cancelled-NP and paid amounts.
            // For example, 1000 - (100 + 50 + 300) = 550.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0;

            // The processed amount is net of cancelled and paid amounts. With a processed value of
            // 600 in the example above, this gives 600 - (100 + 300) = 200, so the unprocessed
            // amount is 550 - 200 = 350.
            vl_processado -= (vl_cancelado + vl_pagamento);
            // With no balance left, the unprocessed amount stays at zero.
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            boolean out;
            // When both parts are positive, the answer depends on whether an SER liquidation dated
            // before the current exercise exists.
            if ((vl_processado > 0) && (vl_naoprocessado > 0)) {
                sql = "SELECT count(1)\n"
                        + "from CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                        + "AND e.NUMERO = " + numero + "\n"
                        + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
            } else {
                out = (vl_processado > 0) && (vl_naoprocessado == 0);
            }
            qry.getStatement().close();
            // An annulled empenho is checked through the one it refers to
            sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next() && qry.getInt(1) > 0) {
                int numRegempenho = qry.getInt(1);
                qry.getStatement().close();
                sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO e\n"
                        + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
                qry = transacao.createEddyStatement().executeQuery(sql);
                if (qry.next()) {
                    sql = "SELECT count(1)\n"
                            + "from CONTABIL_LIQUIDACAO l\n"
                            + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and e.ID_EMPENHO = " + qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n"
                            + "AND e.NUMERO = " + qry.getString(1) + "\n"
                            + "AND e.TIPO_DESPESA in ('EMR', 'SER')\n"
                            + "and extract(year from l.DATA) < " + Global.exercicio;
                    ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                    qry1.next();
                    out = qry1.getInt(1) > 0;
                    qry1.getStatement().close();
                    qry.getStatement().close();
                }
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when there is no opening balance for the empenho on account 631300000 in the
     * current exercise. The ResultSet is never closed here.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
        try {
            String sql = "select a.ID_EMPENHO \n"
                    + "from CONTABIL_ABERTURA a\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
                    + "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
                    + "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            return !qry.next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
