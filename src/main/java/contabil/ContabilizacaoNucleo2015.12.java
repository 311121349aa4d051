package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2015;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Rebuilds the 2015 accounting entries for bank transfers (TRB) and payments of carried-over
 * expenses (PGR/PRA), plus the year-end closing. The run stops between rows once cancelado is set.
 * A failure on one row sets erros and moves on to the next row.
 */
public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * The where argument is appended as raw SQL after WHERE. It must be a complete condition over
     * the aliases A, CO and CD.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n"
                    + "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA \n"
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
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // Only the inSystem partnership stores transfer types as codes that need mapping.
                // Other partnerships store the event number directly in ID_TIPO.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                lancto.id_orgao = id_orgao;
                // Runs before id_exercicio is assigned below, so it copies whatever id_exercicio
                // held on the freshly created lancto, not the exercise passed in.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // Keeps the first two characters of the source account's resource code and pads
                // with seven zeros, e.g. "0110020" becomes "010000000". This throws if
                // ID_RECURSO_ORIGEM is null, which the left join allows when the destination
                // account is not found.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = (qry.getString("TRANSF_RECURSO") != null) ? qry.getString("TRANSF_RECURSO") : "N";
                try {
                    // A failure posting one transfer is logged only when exibirErro is set, but it
                    // always marks erros and continues with the next row.
                    Contabilizacao2015.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    /**
     * Maps a stored transfer type to its event number. Types 0 and 9 share event 1, types 1 and 8
     * share event 2, and types 2 and 3 share event 3. A non-numeric value throws
     * NumberFormatException, and any unlisted number throws a RuntimeException. Either one ends
     * the whole recontabilizarTRB run.
     */
    private String tipoTransferencia(String tipo) {
        String evento;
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

    /**
     * Posts closing month 13 before month 14, then commits the transaction.
     */
    private void recontabilizarEncerramento(EddyConnection transacao) throws SQLException {
        ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        transacao.commit();
    }

    /**
     * Limits the query to the restos-a-pagar expense types EMR, SER and SRA. The caller's
     * condition is ANDed after them and may use the aliases A, E, FD, D and CO.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

                // One extra query runs per payment, with the commitment id concatenated into the
                // SQL.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO")
                        + " order by l.ID_LIQUIDACAO asc";
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                // A payment flagged "S" or "A" is recorded as a reversal (PRA); any other value,
                // including one that differs only in case, is a normal payment. A null ANULACAO
                // throws and aborts the whole run through the outer catch.
                if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PRA";
                } else {
                    lancto.tipo_evento = "PGR";
                }

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                // Column 4 is A.DATA, so the payment's month is passed along.
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)));
                // The liquidation date becomes the forecast date only when it falls on a different
                // day than the payment. Otherwise the payment date is used, and it is also used
                // when no liquidation date is found.
                if (data_liquidacao != null && !Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao;
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));

                // The first condition always holds, because tipo_evento was set to PGR or PRA just
                // above. A processed commitment is therefore always checked again with
                // naoProcessadoLiquidar, and that answer replaces the earlier one.
                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }

                if (processado) {
                    lancto.evento = "PGR"; //Liquidado no empenho, somente o pagamento.
                } else {
                    lancto.evento = "PRN"; //Não liquidado, liquidar a despesa e pagar o empenho.
                }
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
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Same two-character-plus-zeros rule as in transfers; the full code is kept in
                // id_aplicacao and id_recurso_origem.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = (Util.extrairStr(qry.getString("MATERIAL")).equals("S")) ? true : false;
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // Only the earliest liquidation, by ID_LIQUIDACAO, is read. With no liquidation
                // the payment is still posted, leaving dt_liquidacao and id_rubrica unset.
                if (qry_l.next()) {
                    // Up to 2013 the liquidation account comes from the counterpart of the first
                    // liquidation's expense. From 2014 on it is resolved from ID_DESPESA through
                    // getContaResto, using Global.exercicio rather than the id_exercicio argument.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                        // A result of -1 means no account was resolved. The payment is logged and
                        // skipped without posting, and the progress counter is not advanced for
                        // it. The inner statement is closed here because continue bypasses the
                        // close further down.
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            qry_l.getStatement().close();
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
                    Contabilizacao2015.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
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
