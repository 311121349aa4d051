package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;    
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Re-posts pré-liquidações for the given empenho types. The where argument is appended after
     * an AND, so it must be a non-empty SQL condition without a leading WHERE.
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where +
                    "";

            EddyStatement EddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = EddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                // The progress bar maximum is the record count, and each processed row adds one
                // step.
                progressoInterface.setMaximum(EddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancelling stops the loop before the next row is read. Rows already posted stay in
            // the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                if (qry.getDouble("VALOR") > 0) {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    } else {
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                } else {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.evento = "ELO";
                    } else {
                        lancto.evento = "ELR";
                    }
                    lancto.tipo_evento = "ELA";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Keeps only the first two characters and pads with seven zeros, e.g. "012345678"
                // becomes "010000000". ID_RECURSO must be non-null and at least two characters
                // long, or the exception escapes to the outer catch.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE assigned a few lines above, so escrituração and
                // the error log receive ID_EMPENHO in id_detalhe.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                // A failure while posting one record is caught so the loop continues with the next
                // row. It is logged and flagged in erros only when exibirErro is set; otherwise it
                // is just printed.
                try {
                    Contabilizacao2019.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: "
                                + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // Closing the statement releases the cursor. If an exception escapes first, this line
            // is skipped.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts liquidações. The where argument has the same precondition as in the ELO pass.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where +
                    "";

            EddyStatement EddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = EddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(EddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                // A liquidação linked to a pré-liquidação (ID_PRELIQUIDACAO > 0) is posted under
                // evento PLO, otherwise under LEO. ANULACAO "S" or "A" selects the annulment
                // tipo_evento (PLA / LOA). A null ANULACAO throws NullPointerException here.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                    }
                    lancto.evento = "PLO";

                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                    } else {
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";

                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // For ANULACAO "S", a non-empty DATA_REFERENCIA replaces the liquidação DATA as
                // dt_previsao2. Other cases use DATA.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                // The final argument selects which sum getSomaRetencao returns: 0 for retention, 1
                // for the amount stored as vl_alienacao.
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // Unlike the ELO pass, the ficha exercise is not read from the query; it is the
                // exercise passed in.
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
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Overwrites the ID_DETALHE set above, so id_detalhe ends up holding ID_EMPENHO.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is false only when the órgão's UF is "RO".
                    Contabilizacao2019.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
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
     * Re-posts payments. DISTINCT and the LEFT JOINs allow for a payment with no convênio or
     * conta. The where argument has the same precondition as in the other passes.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n"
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
                    + "C.ID_RECURSO AS ID_RECURSO_CONTA \n"
                    + "FROM CONTABIL_PAGAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + where +
                    "";

            EddyStatement EddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = EddyStatement.executeQuery(sql);

            setProgress(0);
            // Declared outside the loop, but every row resets it in one of the two branches before
            // use.
            String historico = "";
            if (progressoInterface != null) {
                progressoInterface.setMaximum(EddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                // A null ANULACAO throws NullPointerException, which the outer catch turns into a
                // RuntimeException that stops the pass.
                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                } else {
                    lancto.tipo_evento = "PGO";
                    historico = "";
                }
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.evento = "PGO";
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
                // A null DESCONSIDERAR_ADIANTAMENTO defaults to "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";

                // Recurso iniciado em 9 pago por conta de recurso iniciado em 0: ambos passam a usar o prefixo 9
                if (qry.getString("ID_RECURSO_CONTA").equals("") || !qry.getString("ID_RECURSO_CONTA").startsWith("0") || !qry.getString("ID_RECURSO").startsWith("9")) {
                    // For an empty ID_RECURSO_CONTA, substring(0, 2) throws
                    // StringIndexOutOfBoundsException, so an empty conta recurso also aborts the
                    // pass.
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    // Prefix rewrite, e.g. ID_RECURSO "012345678" paid from a conta whose
                    // ID_RECURSO_CONTA is "019999999": id_aplicacao becomes "912345678",
                    // id_recurso "910000000", and the conta side likewise becomes "919999999" /
                    // "910000000".
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }

                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");

                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);

                // When the liquidação date returned differs from the payment date, dt_previsao
                // uses it; otherwise dt_previsao uses the payment date. Both branches take
                // dt_previsao2 from the second element, so the list must hold at least two dates.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                try {
                    Contabilizacao2019.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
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
