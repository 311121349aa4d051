package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean erros;
    private final ProgressoInterface progressoInterface;
    private final boolean exibirErro;
    private final boolean cancelado;

    /**
     * Re-posts the liquidation entries behind paid retention orders (BAIXADO = 'S' and
     * PAGAMENTO_RETENCAO = 'S'), one LanctoEscriturar per liquidation row. The caller's where must
     * be a bare condition without a leading WHERE, because it is appended after an AND.
     */
    private void recontabilizarRET(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE A.BAIXADO = 'S' AND A.PAGAMENTO_RETENCAO = 'S' AND " + where;
        try {
            String sql;
            sql = "SELECT L.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, L.VALOR, L.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, L.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, L.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, L.VENCIMENTO, L.ID_PRELIQUIDACAO, L.data_referencia\n"
                    + "FROM CONTABIL_ORDEM_PAGTO A\n"
                    + "INNER JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_ORDEM = A.ID_ORDEM AND OI.ID_EXERCICIO = A.ID_EXERCICIO AND OI.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";

            EddyStatement statement = transacao.createEddyStatement(true);
            ResultSet qry = statement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(statement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // A pre-liquidation link (ID_PRELIQUIDACAO > 0) takes precedence over the
                // liquidation events. In both branches a column-6 ANULACAO of 'S' or 'A' selects
                // the annulment event and anything else selects the ordinary one.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    }
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        // tipo_evento and evento differ only here ("LOA" against "LEA"), and this
                        // is the only branch in the loop that sets a non-empty historico.
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                        lancto.evento = "LEA";
                    } else {
                        lancto.tipo_evento = "LEO";
                        lancto.evento = "LEO";
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // A DATA_REFERENCIA that is NULL in the database reaches isEmpty() as null
                // whenever ANULACAO is 'S' and throws. The outer catch then turns it into a
                // RuntimeException that ends the whole run.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                // Retentions and alienations are summed per liquidation id with a separate query
                // for each, so each row costs two extra round trips.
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
                // The resource is collapsed to its two-digit prefix padded with seven zeros, for
                // example "0110000xx" becomes "010000000". The source must have at least 2
                // characters, and NULL fails this line.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE value assigned above. id_detalhe ends up holding
                // ID_EMPENHO.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                // A failure in one entry is printed and the loop goes on. It is logged and flagged
                // in erros only when exibirErro is set, so with exibirErro off a failed entry
                // leaves no log item.
                try {
                    Contabilizacao2022.escriturarRetencaoLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                if(progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }
            // The statement is closed only on the normal path. An exception before this line skips
            // the close.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts budgetary payments for commitment types EMO, EOA, SEO and SOA. Unlike the retention
     * query, the prefix has no leading space, so the caller's condition again must not start with
     * WHERE.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql;

            // The adiantamento flag falls back to the EMO commitment that has the same number,
            // organ and year. id_liquidacao_anulada picks any annulled liquidation of the same
            // commitment, with no ordering. DISTINCT keeps the joins from duplicating payments.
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
                    + "C.ID_RECURSO AS ID_RECURSO_CONTA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao,\n"
                    + "(select top 1 ll.id_liquidacao \n"
                    + "        from contabil_liquidacao ll\n"
                    + "        inner join contabil_empenho ce on ce.id_regempenho = ll.id_regempenho \n"
                    + "        where ll.anulacao = 'S' and ce.id_empenho = e.id_empenho \n"
                    + "        and ce.id_orgao = e.id_orgao \n"
                    + "        and ce.id_exercicio = e.id_exercicio \n"
                    + "        and ce.tipo_despesa = e.tipo_despesa) as id_liquidacao_anulada, A.ID_LIQUIDACAO\n"
                    + "FROM CONTABIL_PAGAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + where + "";

            EddyStatement statement = transacao.createEddyStatement(true);
            ResultSet qry = statement.executeQuery(sql);
            setProgress(0);
            // historico is declared outside the loop and never reset. Once an annulment row sets "
            // Pagamento - ", every later ordinary payment inherits that prefix.
            String historico = "";
            if(progressoInterface != null) {
                progressoInterface.setMaximum(statement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Column 6 is ANULACAO. 'S' or 'A' posts as an annulment (POA/PGA), and anything
                // else, including 'N', posts as PGO. NULL throws.
                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                    lancto.evento = "PGA";
                } else {
                    lancto.tipo_evento = "PGO";
                    lancto.evento = "PGO";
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
                // A NULL DESCONSIDERAR_ADIANTAMENTO defaults to "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
                // The query already coalesces this value to 'N', so equals is never called on null
                // here.
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");
                lancto.id_detalhe = qry.getInt("id_liquidacao_anulada");

                // When the account's resource starts with "0" and the payment's resource starts
                // with "9", both application codes are cut to 9 characters. Otherwise the account
                // resource is used whole. A NULL ID_RECURSO_CONTA, which is possible through the
                // LEFT JOIN on CONTABIL_CONTA, throws on either path.
                if(!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0")
                        && qry.getString("ID_RECURSO").startsWith("9")) {

                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO").substring(0,9);
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0,2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA").substring(0,9);

                } else {

                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                }
                // id_aplicacao3 always keeps the untrimmed payment resource, whichever branch ran.
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");

                // The dates come from the related liquidation, looked up by commitment, month and
                // payment date. When the list is non-empty the code reads indexes 0 and 1, so it
                // must hold at least two entries.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio,
                        qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)),
                        lancto.data, qry.getInt("ID_LIQUIDACAO"));
                if (data_liquidacao.size() > 0) {

                    // If the first liquidation date equals the payment date (compared as strings),
                    // the payment date itself is used as dt_previsao. dt_previsao2 always takes
                    // the second liquidation date.
                    if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {

                        lancto.dt_previsao = data_liquidacao.get(0);
                        lancto.dt_previsao2 = data_liquidacao.get(1);

                    } else {

                        lancto.dt_previsao = qry.getDate("DATA");
                        lancto.dt_previsao2 =  data_liquidacao.get(1);
                    }

                } else {

                    // When no liquidation date is found, both forecast dates fall back to the
                    // payment date.
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = qry.getDate("DATA");
                }

                // Failures here are handled the same way as for retentions. They are printed, and
                // logged and flagged in erros only when exibirErro is set. Processing of the
                // remaining rows continues.
                try {
                    Contabilizacao2022.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }
                if(progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any query or cursor failure aborts the run as a RuntimeException, and the statement
            // is left unclosed.
            throw new RuntimeException(e);
        }
    }

}
