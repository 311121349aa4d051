package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2020;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Re-posts extra-budget payments (expense types EME, EEA, SEE, SEA on extra fichas) in date
     * order. The caller's where clause is appended with AND and must reference aliases A, E, FH or
     * CFH.
     */
    private void recontabilizarPGE(final EddyConnection transacao, String where, final String id_orgao, final int id_exercicio) {
        where = "WHERE E.TIPO_FICHA = 'E' \n" +
                "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \n" +
                "AND " + where;

        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
                    "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
                    "                             from CONTABIL_EMPENHO ee \n" +
                    "                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
                    "                             and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
                    "                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
                    "                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n" +
                    "  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n" +
                    " FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\n" +
                    "FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n" +
                    where + "\n" +
                    "ORDER BY A.DATA";
            // The row count from getQuantidadeRegistros sets the progress maximum before
            // iterating, so the same statement must allow it to be read ahead of next().
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancel flag is checked before each row, so a cancelled run keeps the entries
            // already written and stops with the remainder untouched.
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // Column 7 is A.ANULACAO; "S" or "A" marks a reversal, so the entry becomes PEA
                // instead of PGE. A null value throws here.
                if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PGE";
                } else {
                    lancto.tipo_evento = "PEA";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.nguia = qry.getString("PLANO_EXTRA");
                lancto.transfere = qry.getString("FORNECEDOR_FICHA");
                lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
                lancto.tipoFicha = qry.getString("TIPO_FICHA");
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");

                if (qry.getString("RECURSO_PAGTO") != null) {
                    // The resource code keeps its first two characters and pads with seven zeros,
                    // for example "0110004" gives "010000000". The payment's own resource wins
                    // over the extra ficha's; both null or shorter than two characters throws,
                    // which aborts the whole run.
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // Extra payments are tied to a budget commitment when the origin lookup is
                // positive or the rubric is one of the two listed accounts; then ficha, exercise
                // and expense come from getFichaOrcamentaria and the event is PGE. Otherwise the
                // event is PEE and the extra ficha of the current exercise is used.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900")) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The second resource pair is only filled for entries linked to a commitment, and
                // an empty string is stored when the lookup returns null, so later steps never see
                // null for it.
                if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null && qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0] : "";
                    lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1] : "";
                }
                // A failure in one payment is logged only when exibirErro is set, and always flags
                // erros. The loop then moves on to the next row instead of rolling back the rest.
                try {
                    Contabilizacao2020.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // Closing the statement releases the cursor; an exception before this point skips the
            // close and is rethrown unchecked.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts liquidations of unpaid commitments carried over from earlier years that fall in
     * id_exercicio. The caller's filter is appended with AND.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                    "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n" +
                    "FROM CONTABIL_LIQUIDACAO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // A liquidation reached through a preliquidation always posts under PLR, or PRA
                // when reversed, and skips the processed/unprocessed check below.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) { // restos a pagar liquidacao via preliquidacao
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLR";
                    } else {
                        lancto.tipo_evento = "PRA";
                    }
                    lancto.evento = "PLR";
                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRP";
                    } else {
                        lancto.tipo_evento = "LRA";
                    }
                    // The event is LRP only while the commitment counts as processed after
                    // naoProcessadoLiquidar; otherwise it is LRN. The condition on tipo_evento
                    // always holds in this branch.
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }
                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }
                }
                lancto.valor = qry.getDouble("VALOR");
                // A negative value gets a history naming the commitment number, because no other
                // history is set for liquidations.
                if (lancto.valor < 0) {
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
                }
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_emp = qry.getInt("ANO");
                if (lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("LRA")) {
                    lancto.dt_previsao2 = (getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) != null) ? getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) : null;
                }

                String id_despesa = qry.getString("ID_DESPESA");
                // Expenses whose first eight digits are 33503900 post under 33503999, with the
                // full code kept in id_despesa_aux. An id_despesa shorter than eight characters
                // throws here.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    lancto.id_despesa_aux = id_despesa;
                    id_despesa = "33503999";
                }
                lancto.id_despesa = id_despesa;

                String[] dadDespExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                int regDespExercicio = Util.extrairInteiro(dadDespExercicio[0]);
                String despExercicio = dadDespExercicio[1];
                // The current-year mapped expense is used when the lookup returns a nonzero
                // register. Otherwise the commitment's own subelement is used.
                int idRegDesp = (regDespExercicio != 0) ? getId_ContaDespesaRestoAnterior(transacao, regDespExercicio) : getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));

                lancto.id_regdespesa = idRegDesp;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For 2013 the liquidation account comes straight from the query. For other years
                // it is looked up as a carry-over account in the current exercise.
                if(id_exercicio == 2013){
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                }
                else if (!"0".equals(despExercicio)) {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                    // -1 means no carry-over account was found. The row is logged as critical and
                    // skipped, so nothing is posted for it and erros is not set.
                    if (lancto.aplicacao_liquidacao == -1) {
                        addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        continue;
                    }
                }
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE assigned a few lines above; the commitment number
                // is what reaches escriturarLiquidacao.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL throws and aborts the whole run, not only this row.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                try {
                    Contabilizacao2020.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Re-posts bank transfers. The caller supplies the entire filter after WHERE.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;

        try {
            // The resource comes from the origin account when money leaves this body for another,
            // and from the destination account otherwise.
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
                    "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = "+ Util.quotarStr(id_orgao)+" AND A.ID_DESTINO <> "+ Util.quotarStr(id_orgao)+") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n" +
                    "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n" +
                    "FROM CONTABIL_TRANSF_BANCARIA A\n" +
                    "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                    "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" +
                    where + " ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For the inSystem partner the numeric type is mapped to an event code; other
                // partners use ID_TIPO as the event directly.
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
                // Incorporations carry no origin account plan; for all other types the origin bank
                // account is resolved.
                if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }
                lancto.id_orgao = id_orgao;
                // This copies id_exercicio before it is assigned on the next line, so it gets the
                // default value of the new entry rather than id_exercicio; keep this order as is.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                // A null TRANSF_RECURSO is treated as "N".
                lancto.reforco = (qry.getString("TRANSF_RECURSO") != null) ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");
                try {
                    Contabilizacao2020.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    // converte o tipo de transferencia no codigo de evento
    private String tipoTransferencia(String tipo) {
        String evento;
        switch (Integer.parseInt(tipo)) { // TIPOS DE TRANSFERENCIA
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
}
