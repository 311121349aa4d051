package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2018;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Looks up the registro of the conta's plano first in the previous-plan table, then at level 6
     * of the current plan for Global.exercicio; returns 0 when neither matches.
     */
    private Integer getRegMimeRix(EddyConnection transacao, int idRegPlano, int idExercicioLancto) throws SQLException {
        String sql;
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);

        sql = "SELECT pa.id_regplano\n"
                + "FROM contabil_plano_conta_anterior pa\n"
                + "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND pa.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }

        sql = "SELECT p.id_regplano\n"
                + "FROM contabil_plano_conta p\n"
                + "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND p.id_exercicio = " + Global.exercicio + "\n"
                + "AND p.nivel = 6";
        rs = transacao.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }

        return 0;
    }

    /**
     * Re-escritura of bank transfers matching the caller's WHERE condition, one lancamento per
     * row, reported through the progress bar.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " "
                    + "AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) + ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, "
                    + "coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n"
                    + "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked before each row, so a cancelled run stops between rows and
            // leaves earlier escrituras in the open transaction.
            while ((qry.next() && (!cancelado))) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // Only the inSystem partnership translates ID_TIPO through tipoTransferencia;
                // others use the stored type directly as the event code.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);

                // Incorporation transfers get no origin plano; every other type resolves the
                // origin bank account. A null DUODECIMO cannot reach here because the query
                // coalesces it to 'NORMAL'.
                if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }

                lancto.id_orgao = id_orgao;
                // Copies id_exercicio before it is overwritten on the next line, so the ficha
                // exercise holds whatever the new object started with.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // The recurso code is the first two characters of ID_RECURSO_ORIGEM padded with
                // seven zeros, e.g. "0110000" yields "010000000"; a null or one-character value
                // throws here and aborts the whole run through the outer catch.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");

                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");

                // A failure on one transfer is logged (when exibirErro) and flagged in erros, and
                // the loop continues with the next row.
                try {
                    Contabilizacao2018.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    // converte o tipo de transferência no código de evento a contabilizar
    private String tipoTransferencia(String tipo) {
        String evento;
        // A non-numeric type throws NumberFormatException; an unknown number throws the
        // RuntimeException below, either ending the whole transfer pass.
        switch (Integer.parseInt(tipo)) {
            case 0:
            case 9:
                evento = "1";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 2:
            case 3:
                evento = "3";
                break;
            case 4:
                evento = "4";
                break;
            case 5:
                evento = "5";
                break;
            case 6:
                evento = "6";
                break;
            case 7:
                evento = "7";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }
        return evento;
    }

    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        // Months other than 13 and 14 run no encerramento but still commit the transaction.
        if (mes == 13) { // contabiliza encerramento do mês 13
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }

        // Commits everything done so far on this connection, not just the encerramento.
        transacao.commit();
    }

    /**
     * Re-escritura of restos a pagar payments and their reversals matching the caller's WHERE
     * condition.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_PAGTO, "
                    + "E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n"
                    + "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n"
                    + "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Each row opens an extra query on the liquidations of its empenho, ordered by id, so
            // the first row is the earliest liquidation.
            while ((qry.next() && (!cancelado))) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                // pega o id_plano da rubrica da liquidação (ID_CONTRAPARTIDA) e a aplicação (ID_APLICACAO)
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + "order by l.ID_LIQUIDACAO asc";
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                // ANULAÇÃO
                if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PRA";
                    // PAGAMENTO
                } else {
                    lancto.tipo_evento = "PGR";
                }

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;

                // pega a data de liquidação para contabilizar o evento anterior
                List<Date> data_liquidacao;
                data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"),
                        lancto.tipo_evento, Util.getMes(qry.getDate(4)), null);
                // When the first liquidation date differs from the payment date, the liquidation
                // date becomes the previsao date; otherwise the payment date is kept. The list
                // must hold at least two dates.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));

                // Always true here, since tipo_evento is only ever "PGR" or "PRA", so any
                // processed empenho is rechecked against its liquidation.
                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }
                // Processed empenhos post as event "PGR"; unprocessed ones as "PRN".
                if (processado) {
                    lancto.evento = "PGR";
                } else {
                    lancto.evento = "PRN";
                }

                // pega o id do convênio
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_recurso = qry.getString("ID_RECURSO_PAGTO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S") ? true : false;
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // aplicação concomitante
                if (qry.getString("ID_RECURSO_CONTA").equals("") || (!qry.getString("ID_RECURSO_CONTA").startsWith("0")) || (!qry.getString("ID_RECURSO_PAGTO").startsWith("9"))) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    // Replaces the leading "0" of the account recurso with "9", e.g. account
                    // "012345678" becomes recurso2 "910000000" and aplicacao2 "912345678"; needs
                    // at least nine characters.
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");

                if (qry_l.next()) {
                    // Up to 2013 the aplicacao comes from the liquidation's contrapartida; later
                    // exercises look up the resto account, and -1 means none was found.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        // aplicação da liquidação
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            // Skips the payment without escriturar it and without advancing the
                            // progress bar; the liquidation statement opened above is not closed
                            // on this path.
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                try {
                    Contabilizacao2018.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
