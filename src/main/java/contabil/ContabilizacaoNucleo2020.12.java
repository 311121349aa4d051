package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2020  extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
        String sql;
        try {
            sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    +"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA,A.DT_REFERENCIA\n"
                    +"from CONTABIL_PRELIQUIDACAO A\n"
                    +"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    +"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    +"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    +where+"";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0); //reinicia a barra de progresso
            if (progressoInterface != null) {
                // The progress maximum is the row count of this query, so each phase restarts the
                // bar from zero.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops at the next row. Rows already booked in the transaction are left as
            // they are.
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // A positive value is a pre-liquidation, or ELR when the commitment belongs to
                // another exercise. Zero or negative is treated as an annulment (ELA). For ELA,
                // evento still carries the main event, ELO or ELR, by the same exercise test.
                if (qry.getDouble("VALOR") > 0) {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        //ELO
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                        
                    } else {
                        //ELR
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                } else {
                    //ELA
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.evento = "ELO"; //o campo evento recebe o evento principal
                    } else {
                        lancto.evento = "ELR";
                    }
                    lancto.tipo_evento = "ELA";
                    // Only annulments take the reference date as dt_previsao. A null date leaves
                    // the field at its default.
                    if (qry.getDate("DT_REFERENCIA") != null) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The expense account is resolved through the subelement here, while liquidation
                // uses ID_SUBELEMENTO directly.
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
                // The resource is the first two characters of the application followed by seven
                // zeros; e.g. "0110000" becomes "010000000". A code shorter than two characters
                // throws, and the outer catch ends the whole run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe was set from ID_DETALHE above and is overwritten here with
                // ID_EMPENHO. The error log below therefore shows the commitment id under "Emp.".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // Each row is booked independently. A failure is logged only when exibirErro is
                // set; otherwise it is just printed and the loop goes on.
                try {
                    Contabilizacao2020.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // Closing the statement releases the result set. An exception raised before this line
            // skips the close.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        String sql;
        try {
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                                  + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                                  + "FROM CONTABIL_LIQUIDACAO A\n"
                                  + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                                  + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                                  + where+"";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0); //reinicia a barra de progresso
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                String historico = "";

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // A liquidation linked to a pre-liquidation is booked under PLO/PLA instead of
                // LEO/LOA. ANULACAO "S" or "A" marks the annulment variant in both cases.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // Column 6 is ANULACAO. A null value throws NullPointerException here and
                    // aborts the whole loop through the outer catch.
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                       
                    }
                    lancto.evento = "PLO";

                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        //LOA
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                    } else {
                        //LEO
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";

                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // The reference date replaces the liquidation date only for ANULACAO "S" and when
                // the value is neither null nor empty. "A" annulments keep the liquidation date.
                if ((qry.getString(6).equals("S")) && qry.getString("DATA_REFERENCIA") != null && (!qry.getString("DATA_REFERENCIA").isEmpty())) {
                    lancto.dt_previsao2 = qry.getDate("DATA_REFERENCIA");
                } else {
                    lancto.dt_previsao2 = qry.getDate(4);
                }
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is copied from the target exercise rather than read from the
                // query, unlike ELO and PGO.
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
                // This overwrites the ID_DETALHE value assigned a few lines above, so
                // escriturarLiquidacao receives the commitment id.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    Contabilizacao2020.escriturarLiquidacao(transacao, lancto,false, false, Global.gAcesso.getSgbd());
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

    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            // DISTINCT avoids repeating a payment if the LEFT JOINs match more than one row. "top
            // 1" limits the query to SQL Server syntax.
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
                                  + "C.ID_RECURSO AS ID_RECURSO_CONTA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\n"
                                  + "FROM CONTABIL_PAGAMENTO A \n"
                                  + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                                  + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                                  + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                                  + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                                  + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0); //reinicia a barra de progresso
            // historico is declared outside the loop but reassigned in both branches, so no text
            // carries over from one payment to the next.
            String historico = "";
            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
                // convenio receives the supplier type of the agreement, not FH.CONVENIO as in the
                // other two methods.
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
                // A null DESCONSIDERAR_ADIANTAMENTO defaults to "N". The SQL coalesces
                // pagamento_retencao to "N" for the same reason, so equals never sees null.
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
                lancto.pagamento_retencao = (qry.getString("pagamento_retencao")).equals("S");;
                // The else branch runs only when the account resource starts with "0" and the
                // payment resource starts with "9". In every other case the account's own resource
                // is used, including when the account has no resource (empty string). A null
                // ID_RECURSO_CONTA, which the LEFT JOIN allows when no account matches, throws
                // here, and the outer catch turns that into a RuntimeException.
                if (qry.getString("ID_RECURSO_CONTA").equals("") || (!(qry.getString("ID_RECURSO_CONTA").startsWith("0") && qry.getString("ID_RECURSO").startsWith("9")))) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else { //recurso iniciado em 9 com conta de recurso iniciado em 0
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
                    // In the swap branch the application code keeps its last eight characters and
                    // only the first is forced to "9"; e.g. "012345678" becomes "912345678", and
                    // its resource becomes "910000000". The account's code gets the same treatment
                    // on the next two lines.
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);
                if (data_liquidacao.size() > 0) {
                    // The first date from getDataLiquidacao replaces dt_previsao only when it
                    // differs from the payment date, compared as text. dt_previsao2 always takes
                    // the second element, so any non-empty list must hold at least two dates.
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
                try {
                    Contabilizacao2020.escriturarPagamento(transacao, lancto, false,Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }
                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                } 
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
