package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /*
     * Re-posts the liquidations whose retentions were paid through settled payment orders.
     */
    private void recontabilizarRET(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = " WHERE A.BAIXADO = 'S' AND A.PAGAMENTO_RETENCAO = 'S' AND " + where;
        try {
            sql = "SELECT L.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, L.VALOR, L.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, L.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, L.ID_DETALHE, "
                    + "E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, L.VENCIMENTO, L.ID_PRELIQUIDACAO, L.data_referencia\n"
                    + "FROM CONTABIL_ORDEM_PAGTO A\n"
                    + "INNER JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_ORDEM = A.ID_ORDEM AND OI.ID_EXERCICIO = A.ID_EXERCICIO AND OI.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops before the next row, so rows already posted stay posted in the
            // transaction, and the statement is not closed on that path.
            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // Column 6 is TIPO_DESPESA here; 'S' and 'A' pick the annulment events. The
                    // pre-liquidation branch keeps the event code equal to the event type, while
                    // the plain branch posts "LEA" under type "LOA".
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    } else {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    }
                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LEO";
                        lancto.evento = "LEO";
                    } else {
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                        lancto.evento = "LEA";
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // For rows with TIPO_DESPESA 'S', a non-empty DATA_REFERENCIA replaces the order
                // date as the second forecast date; every other row, including an empty
                // DATA_REFERENCIA, falls back to the order DATA (column 4).
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                // The retention and alienation totals are looked up per liquidation id with the
                // selector 0 or 1, so each row costs two extra queries on the same transaction.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = "RET";
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                // Keeps only the first two characters of the resource code and pads with seven
                // zeros, e.g. "123456789" becomes "120000000". A null or shorter-than-two
                // ID_RECURSO throws here, and the outer catch aborts the whole run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE value set a few lines above, so the liquidation
                // detail read from L is never what gets posted; the empenho id wins.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                // A failure on one liquidation is logged and flagged only when exibirErro is set,
                // and the loop continues, so a single bad row does not stop the batch.
                try {
                    Contabilizacao2021.escriturarRetencaoLiquidacao(transacao, lancto, false, false,
                            Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto,
                                TipoItemLog.Critico);
                        erros = true;
                    }
                }
                // The progress bar only advances when an interface was supplied; the maximum comes
                // from the row count of the same result set.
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

    /*
     * Re-posts the budget payments (ordinary and annulled).
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n"
                    + "d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, \n"
                    + "A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, \n"
                    + "coalesce (e.adiantamento, (select top 1 ee.adiantamento \n"
                    + "                                           from contabil_empenho ee \n"
                    + "                                           where ee.id_empenho = e.id_empenho \n"
                    + "                                           and ee.id_orgao = e.id_orgao \n"
                    + "                                           and ee.id_exercicio = e.id_exercicio \n"
                    + "                                           and ee.tipo_despesa = 'EMO')) as adiantamento,  \n"
                    + "E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, \n"
                    + "fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, A.DESCONSIDERAR_ADIANTAMENTO, \n"
                    + "C.ID_RECURSO AS ID_RECURSO_CONTA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao,\n" +
                    "(select top 1 ll.id_liquidacao \n" +
                    "        from contabil_liquidacao ll\n" +
                    "        inner join contabil_empenho ce on ce.id_regempenho = ll.id_regempenho \n" +
                    "        where ll.anulacao = 'S' and ce.id_empenho = e.id_empenho \n" +
                    "        and ce.id_orgao = e.id_orgao \n" +
                    "        and ce.id_exercicio = e.id_exercicio \n" +
                    "        and ce.tipo_despesa = e.tipo_despesa) as id_liquidacao_anulada, A.ID_LIQUIDACAO\n"
                    + "FROM CONTABIL_PAGAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + where + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            // historico is declared outside the loop and only set for annulments, so once an
            // annulled payment is seen, every later ordinary payment also gets the " Pagamento - "
            // prefix.
            String historico = "";
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                // Column 6 is TIPO_DESPESA in the liquidation query but ANULACAO in the payment
                // query. Here 'S' or 'A' marks an annulled payment, and a null ANULACAO throws.
                if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "PGO";
                    lancto.evento = "PGO";
                } else {
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                    lancto.evento = "PGA";
                }
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = historico + qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // A null DESCONSIDERAR_ADIANTAMENTO is treated as "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");
                lancto.id_detalhe = qry.getInt("id_liquidacao_anulada");

                // When the account's resource starts with "0" but the payment's resource starts
                // with "9", both resource pairs are rebuilt with a leading "9" and the original
                // second digit. Both strings are assumed to be at least nine characters long, or
                // substring(1, 9) throws.
                if ((!qry.getString("ID_RECURSO_CONTA").equals("")) && qry.getString("ID_RECURSO_CONTA").startsWith("0")
                        && qry.getString("ID_RECURSO").startsWith("9")) {
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                } else {
                    // ID_RECURSO_CONTA comes from a LEFT JOIN, so a payment without a matching
                    // account yields null and this line, or the equals check above, throws a
                    // NullPointerException that aborts the loop.
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");
                // The first date returned is the liquidation date and the second is used as the
                // second forecast date; when the list is non-empty it must hold at least two
                // entries.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data, qry.getInt("ID_LIQUIDACAO"));
                if (data_liquidacao.size() > 0) {
                    // Dates are compared through their string forms, so only the calendar text
                    // matters. If the liquidation date equals the payment date, the payment date
                    // itself is kept as the first forecast.
                    if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                        lancto.dt_previsao = data_liquidacao.get(0);
                        lancto.dt_previsao2 = data_liquidacao.get(1);
                    } else {
                        lancto.dt_previsao = qry.getDate("DATA");
                        lancto.dt_previsao2 = data_liquidacao.get(1);
                    }
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = qry.getDate("DATA");
                }
                // Each payment is posted on its own; errors are always printed but are recorded in
                // the log, and set the erros flag, only when exibirErro is true.
                try {
                    Contabilizacao2021.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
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

}
