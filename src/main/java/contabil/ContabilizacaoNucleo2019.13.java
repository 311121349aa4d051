package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2019;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2019  extends contabil.abstrato.ContabilizacaoNucleo{
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Re-posts extra-budget payments (card type 'E', expense types EME, EEA, SEE, SEA) that match
     * the caller's filter, in date order.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio)  {
        String sql;
        ResultSet qry = null;

        where = "WHERE E.TIPO_FICHA = 'E' \n"+
                "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \n"+
                "AND "+where;

        try {
            sql =   "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"+
                    "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"+
                    "                             from CONTABIL_EMPENHO ee \n"+
                    "                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"+
                    "                             and ee.ID_EMPENHO = e.ID_EMPENHO \n"+
                    "                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"+
                    "                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n"+
                    "  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n"+
                    " FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA\n"+
                    "FROM CONTABIL_PAGAMENTO A\n"+
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"+
                    "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n"+
                    where +"\n"+
                    "ORDER BY A.DATA";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);

            // Progress is reset before the maximum is known. The maximum and the increments below
            // run only when a progress interface is attached.
            setProgress(0);

            if (progressoInterface!=null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The cancel flag is checked after next(), so after cancellation one more row is
            // fetched but not posted, and the loop ends.
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                // Column 7 is A.ANULACAO. "S" or "A" makes the entry an annulment (PEA) instead of
                // a payment (PGE). A null ANULACAO throws here, and the outer catch then ends the
                // whole run.
                if (qry.getString(7).equals("S") || qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio=qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.nguia = qry.getString("PLANO_EXTRA");

                //transferencia de recursos
                lancto.transfere = qry.getString("FORNECEDOR_FICHA");
                lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
                lancto.tipoFicha = qry.getString("TIPO_FICHA");
                // The rubric is looked up in Global.exercicio, not in the id_exercicio passed in.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");

                if (qry.getString("RECURSO_PAGTO") != null) {
                    // Keeps the first two characters of the resource and pads them with seven
                    // zeros. For example, "01" + "0000000" gives "010000000". A value shorter than
                    // two characters throws.
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // The payment is posted as a direct extra-budget payment (PEE) only when there is
                // no origin commitment and the rubric is neither of the two listed accounts.
                // Otherwise it is posted against the origin commitment. That commitment comes from
                // ID_ORIGEM_EXTRA, or else from the query's subquery, which takes the EME row
                // numbered 0 of the same commitment, exercise and body.
                if ((qry.getInt("ID_ORIGEM_EXTRA") <= 0) &&
                        (!lancto.id_rubrica.equals("113810800")) && (!lancto.id_rubrica.equals("113810900"))) {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                } else {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";

                    // The three returned values are used as the budget sheet, that sheet's
                    // exercise, and the key passed to getDespesa.
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                //havendo empenho de origem, busca o recurso da ficha orçamentária dele
                if ((lancto.id_aplicacao2 == null) && (lancto.id_recurso2 == null) && (qry.getInt("ID_ORIGEM_EXTRA") > 0)) {
                    // The lookup can run up to four times for one row. A null result gives empty
                    // strings, not nulls.
                    lancto.id_recurso2 = (getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)!=null)?getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0]:"";
                    lancto.id_aplicacao2 = (getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)!=null)?getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1]:"";
                }

                // A failure on one row is logged only when exibirErro is set, and it marks erros,
                // then the loop goes on. Only a failure outside this block, such as in the query
                // or in reading a column, aborts the run with a RuntimeException.
                try {
                    Contabilizacao2019.escriturarPagamento(transacao,
                            lancto,
                            false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }

                if(progressoInterface!=null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            qry.getStatement().close();
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = "+id_exercicio+" AND E.ID_EXERCICIO < "+id_exercicio+" AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND "+where;

        try {
            sql =   "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"+
                    "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n"+
                    "FROM CONTABIL_LIQUIDACAO A\n"+
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"+
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"+
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"+
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                boolean processado;

                // Liquidations tied to a pre-liquidation always use event PLR and skip the
                // processed check. PRA or PLR only sets the event type.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PRA";
                    } else {
                        lancto.tipo_evento = "PLR";
                    }
                    lancto.evento = "PLR";
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                        lancto.tipo_evento = "LRA";
                    } else{
                        lancto.tipo_evento = "LRP";
                    }
                    // A commitment first judged as processed can be changed to not processed by
                    // naoProcessadoLiquidar. The outcome picks LRP or LRN.
                    processado=estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));

                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }

                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }
                }

                lancto.valor=qry.getDouble("VALOR");

                // Only negative values get a history, which names the commitment number.
                if (lancto.valor<0)
                    lancto.historico = " EMP. "+qry.getInt("ID_EMPENHO");

                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data=Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao=qry.getDate("VENCIMENTO");
                // Column 1 is ID_LIQUIDACAO. The retention total is summed for this liquidation.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                // Maps the plan record of the commitment's year onto its counterpart in the
                // current chart.
                lancto.id_regplano =  getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");

                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));

                // For 2013 the counter-entry account comes straight from the expense's
                // ID_CONTRAPARTIDA. In other years it comes from the rest-to-pay account of the
                // expense.
                if (id_exercicio == 2013)
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                else
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL throws here and aborts the run.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                try {
                    // The fourth argument is false only when the body's state is RO.
                    Contabilizacao2019.escriturarLiquidacao(transacao, lancto, false, (!Global.Orgao.uf.equals("RO")), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }

                if(progressoInterface!=null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            qry.getStatement().close();

        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Looks first in the previous-year chart, then in the current chart at level 6 only. It
     * returns 0 when neither has the plan code, so callers get 0 rather than null.
     */
    private Integer getRegMimeRix(EddyConnection transacao, int idRegPlano, int idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);

        String sql = "SELECT pa.id_regplano\n" +
                     "FROM contabil_plano_conta_anterior pa\n" +
                     "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n" +
                     "AND pa.id_exercicio = " + Global.exercicio;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);

        sql = "SELECT p.id_regplano\n" +
              "FROM contabil_plano_conta p\n" +
              "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n" +
              "AND p.id_exercicio = " + Global.exercicio + "\n" +
              "AND p.nivel = 6";

        rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);

        return 0;
    }

    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;

        where = " WHERE "+where;

        try {

            sql =   "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
                    "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) + ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n" +
                    "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n"+
                    "FROM CONTABIL_TRANSF_BANCARIA A\n" +
                    "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"+
                    "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"+
                    where+" ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.id_lancto=qry.getInt("ID_TRANSFERE");
                // The origin account is used both as the posting account and as the origin.
                lancto.id_conta=lancto.id_conta_origem=qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";

                // Only for the inSystem partnership are the stored type codes mapped to events.
                // Other partners pass ID_TIPO through unchanged.
                if(Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                }else {
                    lancto.evento=qry.getString("ID_TIPO");
                }

                lancto.valor=qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // DUODECIMO defaults to NORMAL in the query, so it is never null here.
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);

                // For INCORPORAÇÃO transfers no origin bank plan is resolved, so id_plano_origem
                // keeps its initial value.
                if(!qry.getString("DUODECIMO").equals("INCORPORAÇÃO"))
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;

                //id_recurso genérico sem desmembrar
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0,2)+"0000000";
                //recursos originais de onde saiu o dinheiro e onde esta o dinheiro
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");

                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");

                // A null TRANSF_RECURSO is treated as "N".
                lancto.reforco=(qry.getString("TRANSF_RECURSO") != null)?qry.getString("TRANSF_RECURSO"):"N";
                lancto.id_detalhe=qry.getInt("ID_DETALHE");
                lancto.dt_previsao=qry.getDate("DATA_COMPETENCIA");

                try {
                    Contabilizacao2019.escriturarTransferencia(transacao, lancto,
                            false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // A posting failure is recorded without a stack trace, and processing
                    // continues with the next transfer.
                    if(exibirErro)
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
                if(progressoInterface!=null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            qry.getStatement().close();
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private String tipoTransferencia(String tipo){
        String evento;

        // A non-numeric type throws NumberFormatException. Pairs 0/9, 1/8 and 2/3 share an event,
        // and codes 4 to 7 map to themselves.
        switch (Integer.parseInt(tipo)){
            case 0:
            case 9:
                evento = "1";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 2 :
            case 3:
                evento="3";
                break;
            case 4:
                evento="4";
                break;
            case 5:
                evento="5";
                break;
            case 6:
                evento="6";
                break;
            case 7:
                evento="7";
                break;
            default:
                // An unknown type ends the whole transfer run, because the caller's outer catch
                // rethrows it.
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }

        return evento;
    }

    /**
     * Only months 13 and 14 trigger a closing entry. Any other month just commits.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if(mes==13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        }else if(mes==14){
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }

        // Commits whatever the transaction holds, including work from earlier steps on the same
        // connection.
        transacao.commit();
    }
}
