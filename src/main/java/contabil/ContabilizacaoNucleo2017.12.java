package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2017;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Re-posts restos-a-pagar liquidations and payments, and bank transfers, row by row; cancelado
 * stops a loop between rows, and a failing row sets erros instead of aborting the run.
 */
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private ProgressoInterface progressoInterface;
    private boolean cancelado;
    private boolean erros;
    private boolean exibirErro;

    /**
     * The caller's where clause is ANDed after the fixed filters, so it must be a non-empty SQL
     * condition on aliases A, E, D, FH, P or CO, or the query ends in a dangling AND.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                // A pre-liquidated commitment is posted as PLR or PRA; otherwise the event is LRP
                // or LRA, and the sub-event below depends on whether the commitment counts as
                // processed.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"), qry.getString("data"), qry.getInt("ID_REGEMPENHO"))) {

                    // Column 6 is E.TIPO_DESPESA, not A.ANULACAO, so this tests the expense type;
                    // a null value there throws and fails the whole run through the outer catch.
                    if (!(qry.getString(6).equals("S") || qry.getString(6).equals("A"))) {
                        lancto.tipo_evento = "LRP";
                    } else {
                        lancto.tipo_evento = "LRA";
                    }

                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));

                    // tipo_evento is always LRP or LRA at this point, so the check reduces to
                    // processado; naoProcessadoLiquidar can still turn a processed commitment into
                    // LRN.
                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }

                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }

                } else {
                    if (!(qry.getString(6).equals("S") || qry.getString(6).equals("A"))) {
                        lancto.tipo_evento = "PLR";
                    } else {
                        lancto.tipo_evento = "PRA";
                    }
                    lancto.evento = "PLR";
                }

                lancto.valor = qry.getDouble("VALOR");
                // A negative value gets the commitment number as its history, so a reversal can be
                // traced back to its commitment.
                if (lancto.valor < 0) {
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
                }

                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // Retention is summed per liquidation id, column 1; the 0 argument is passed as
                // given.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));

                // Only exercise 2013 takes the counterpart account from the expense row; every
                // other year looks up the restos account using Global.exercicio, not id_exercicio.
                if (id_exercicio == 2013) {
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                }

                // id_detalhe is overwritten by ID_EMPENHO a few lines below, so only the
                // commitment number reaches escriturarLiquidacao.
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // MATERIAL is compared without extrairStr here, so a null MATERIAL throws and
                // aborts the run, while the payment loop tolerates it.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                try {

                    // The fourth argument is false only when the organ's state is RO.
                    Contabilizacao2017.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // Closing the statement also closes qry. The outer catch rethrows unchecked, so a
            // query error ends the whole recontabilization and the statement is left open.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The where clause is used as the entire filter, so it must not be empty.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n"
                    + "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // inSystem partners store a numeric transfer type that is mapped to an event code;
                // other partners store the event code itself.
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
                
                // Incorporation transfers get only a destination plan; the origin account is not
                // resolved for them.
                if(!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")){
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }
                
                lancto.id_orgao = id_orgao;
                // lancto.id_exercicio has not been set yet, so this copies the field's default
                // value, not the ticket's exercise.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // The resource is the first two characters of the origin account's resource padded
                // with seven zeros, e.g. "0110000" becomes "010000000". A null origin resource,
                // where the left join finds no account, throws and aborts the run.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");

                try {
                    
                    Contabilizacao2017.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                    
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
     * Maps the stored transfer type to an event code: 0 and 9 become "1", 1 and 8 become "2", 2
     * and 3 become "3", and 4 to 7 keep their own value. Any other number throws, and a
     * non-numeric type throws NumberFormatException; either one aborts the TRB run.
     */
    private String tipoTransferencia(String tipo) {
        String evento;
        switch (Integer.parseInt(tipo)) {
            case 8:
            case 1:
                evento = "2";
                break;
            case 9:
            case 0:
                evento = "1";
                break;
            case 4:
                evento = "4";
                break;
            case 5:
                evento = "5";
                break;
            case 3:
            case 2:
                evento = "3";
                break;
            case 7:
                evento = "7";
                break;
            case 6:
                evento = "6";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }
        return evento;
    }

    /**
     * Only months 13 and 14 do any posting, but the transaction is committed for every month
     * value.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze (transacao);
        }
        transacao.commit();
    }

    /**
     * Unlike recontabilizarLRP, there is no year filter here, so the caller's where clause must
     * limit the period.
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
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                // Fetches the commitment's liquidations, oldest first, so the first row gives the
                // liquidation date and the counterpart account.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";

                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                if (!qry.getString("ANULACAO").equals("S") && !qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PGR";
                } else {
                    lancto.tipo_evento = "PRA";
                }

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;

                // The first element is used as the liquidation date and the second as a second due
                // date, so the list is expected to hold at least two entries.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), null);

                // If the liquidation date differs from the payment date it becomes the forecast
                // date; otherwise the payment date is used.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));
                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }

                if (processado) {
                    lancto.evento = "PGR";
                } else {
                    lancto.evento = "PRN";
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
                // The same two-digit prefix rule as in transfers applies; a null ID_RECURSO throws
                // and aborts the run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                if (qry_l.next()) {
                    
                    if(id_exercicio <= 2013)
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    else{
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                    
                        // A result of -1 means no restos account was found: the payment is logged
                        // and skipped even when exibirErro is off. continue jumps past the close
                        // below, so qry_l's statement stays open.
                        if(lancto.aplicacao_liquidacao == -1){
                            addLogItem("Pagamento de Restos a Pagar","Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");

                } else {
                    // A commitment with no liquidation is still posted, without a liquidation date
                    // or a rubric.
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                try {

                    Contabilizacao2017.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());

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
