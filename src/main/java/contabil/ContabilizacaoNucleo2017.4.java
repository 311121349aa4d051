package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Returns the supplier whose CPF/CNPJ matches the covenant in the current organ, or 0 when
     * none matches; with several matches the first row wins.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getInt(1);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Matches on ID_CONVENIO just as getFornecedor does, despite the parameter name; 0 means not
     * found.
     */
    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = qry.getInt(1);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Returns sheet, exercise and subelement in that order; all three stay 0 when no row matches.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Returns null when the commitment does not exist; returns an array of two nulls when it
     * exists but no budget sheet joins.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String sql;
        String[] out = new String[2];
        try {

            sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            java.sql.ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                // A null tipo_despesa would throw here, and the exception surfaces as a
                // RuntimeException.
                String tipoDespesa = rs.getString("tipo_despesa");
                //no tipo SEE, o recurso e a aplicacao vem da ficha dos empenhos com o mesmo ID_EMPENHO
                if (tipoDespesa.equals("SEE")) {
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n"
                            + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n"
                            + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                            + "where e.ID_REGEMPENHO = " + id;
                } else {    //empenho normal
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                            + "where e.ID_REGEMPENHO = " + id;
                }

                rs = transacao.createEddyStatement().executeQuery(sql);
                if (rs.next()) {
                    out[0] = rs.getString(1);
                    out[1] = rs.getString(2);
                }
                rs.getStatement().close();
                return out;
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the due date and the date of the latest non-annulled liquidation (or pre-liquidation
     * for PLO and PLA) matching the commitment; both come from the same row, in that order. The
     * list is empty when no row matches or when the event is not one of the cases below, since sql
     * then stays null.
     */
    private java.util.List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto) {

        List<Date> out = new ArrayList<>();
        String sql = null;
        String sqlPOA = null;
        String and = "\nand p.data_referencia = l.vencimento ";
        String order = "\n order by 2 asc";
        // LRA, PRA, PGR, PLO and PLA filter by expense type and take any year; LOA, PGO and POA
        // drop the type filter and keep only liquidations in the exercise year, and PGO and POA
        // also cap the month at mes.
        switch (evento) {
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\nORDER BY 2 desc ";
                break;
            case "PRA":
            case "PGR":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\nORDER BY 2 desc ";
                break;
            case "LOA":
                sql = "SELECT l.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio
                        + "\nORDER BY 2 desc";
                break;
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio
                        + "\nAND EXTRACT(month from l.DATA) <= " + mes;
                // Limits PGO to liquidations up to the payment date only when one is given; a null
                // or empty dataPagto leaves only the year and month limits.
                if ((dataPagto != null) && (!dataPagto.equals(""))) {
                    sql += "\nAND L.DATA <= " + Util.quotarStr(dataPagto);
                }
                sql += "\norder by 2 desc";
                break;
            case "POA":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "left join contabil_pagamento p on p.id_regempenho = l.id_regempenho\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio
                        + "\nAND EXTRACT(month from l.DATA) <= " + mes;

                // sqlPOA keeps the filters without the payment-date condition and serves as the
                // fallback; sql adds that condition and is tried first.
                sqlPOA = sql + "\norder by 2 desc";
                sql += and + "\norder by 2 desc";
                break;
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\norder by 2 desc";
                break;

            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\norder by 2 desc";
                break;

        }
        try {
            if (sql != null) {
                java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                // If the first query finds no row, POA retries without the join condition on
                // p.data_referencia = l.vencimento, so a liquidation with no matching payment
                // reference date still yields its dates; the second next() call is evaluated only
                // when the first already returned false.
                if (qry.next()) {
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (!qry.next() && evento.equals("POA")) {
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()) {
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }
                qry.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        String sql = "SELECT ri.DATA \n"
                + "from CONTABIL_RESERVA2_ITEM ri \n"
                + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
                + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
                + "where ri.ID_RESERVA_ITEM = " + id + "\norder by 1 desc";
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The result of next() is not checked, so a missing reservation item makes getDate
            // fail and surfaces as a RuntimeException. With several rows the latest date comes
            // first.
            qry.next();
            Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Closing for year-end remainders: rows with account plan 532100000 are processed with flag
     * 'P', then rows with 531100000 with 'N', each dated 31/12 of the exercise. Both loops stop
     * early once cancelado is set.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            // The statement is created with true and reused for the second query so the row count
            // can be read for the progress bar.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            java.sql.ResultSet qry = eddyStatement.executeQuery(sql);
            // The progress bar restarts at 0 for each of the two passes, with its maximum set to
            // that pass's row count.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while ((qry.next()) && (!cancelado)) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first loop takes the exercise from the row, while the second uses the
                // id_exercicio argument.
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
                // A failure on one entry is logged when exibirErro is set and flagged in erros,
                // and the loop goes on with the next entry instead of aborting the whole closing.
                try {
                    Contabilizacao2017.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '531100000'\n"
                    + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_EXERCICIO = " + id_exercicio;
            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while ((qry.next()) && (!cancelado)) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                    Contabilizacao2017.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
     * Returns false when the organ has no EMR record for the commitment and year. The result from
     * the amounts can still be overridden below by a linked annulled commitment.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand e.ID_EMPENHO = " + id_empenho
                    + " and e.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA = 'EMR' ";
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (!qry.next()) {
                return false;
            }
            double vl_cancelado = getCancelado(transacao, id_empenho, ano);
            double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            double vl_processado = getProcessado(transacao, id_empenho, ano);
            double vl_pagamento = getPagamento(transacao, id_empenho, ano);
            // Worked example: VALOR 1000, canceled 100, canceled not-processed 50, paid 300 gives
            // a remainder of 550; with processed 600, processed becomes 600 - (100 + 300) = 200
            // and not-processed 550 - 200 = 350.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0;
            vl_processado -= (vl_cancelado + vl_pagamento);
            // A zero remainder keeps not-processed at 0, so a fully settled commitment counts as
            // processed only if processed is still positive.
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            boolean out;
            // When both parts are positive, the answer depends on whether an SER record of the
            // same number had a liquidation dated before the current exercise.
            if ((vl_processado > 0) && (vl_naoprocessado > 0)) {
                sql = "SELECT count(1)\n"
                        + "from CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand e.ID_EMPENHO = " + id_empenho
                        + " and e.ID_EXERCICIO = " + ano
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
            } else {
                out = ((vl_processado > 0) && (vl_naoprocessado == 0));
            }
            qry.getStatement().close();

            sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand e.ID_EMPENHO = " + id_empenho
                    + " and e.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
            qry = transacao.createEddyStatement().executeQuery(sql);

            //quando ha empenho anulado vinculado, o resultado depende das liquidacoes dele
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
                            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + "\nand e.ID_EMPENHO = " + qry.getString(2)
                            + " and e.ID_EXERCICIO = " + qry.getString(3)
                            + "\nAND e.NUMERO = " + qry.getString(1)
                            + "\nAND e.TIPO_DESPESA in ('EMR', 'SER')\n"
                            + "and extract(year from l.DATA) < " + Global.exercicio;
                    java.sql.ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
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
     * Organ used by the date and closing queries; getFornecedor and estaProcessado read
     * Global.Orgao.id instead.
     */
    private String id_orgao;

    private boolean exibirErro;

    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

}
