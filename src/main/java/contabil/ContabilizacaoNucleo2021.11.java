package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Rebuilds the "TRE" entries for education transfers. The where argument must be a bare
     * condition without the WHERE keyword, because it is prefixed here and then ANDed with the
     * DUODECIMO filter.
     */
    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR, TB.DUODECIMO \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" + where
                    + " AND TB.DUODECIMO IN ('EDUCAÇÃO', 'ESTORNO EDUCAÇÃO') ";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Checking cancelado stops the pass between records. Records already booked in the
            // transaction stay booked.
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
                lancto.tipo_evento = "TRE";
                lancto.evento = "TRE";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.dt_previsao = qry.getDate("DT_LANCTO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                lancto.id_aplicacao = "012000000";
                // Yields "01" + "000000" = "01000000" from the fixed application code above.
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2)+"000000";
                // REDUTOR must not be null. A null here throws outside the per-record try, so the
                // whole pass aborts with a RuntimeException instead of logging one record.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                lancto.tipo = qry.getString("DUODECIMO");

                // A failing record does not stop the loop. Progress advances only for records that
                // were booked successfully.
                try {
                    Contabilizacao2021.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    // Unlike the ELO and LEO passes, the error flag is set even when exibirErro is
                    // off.
                    erros = true;
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds pre-liquidation entries for the listed TIPO_DESPESA codes. The where argument must
     * be a bare condition, because it is appended after "AND".
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
        try {
            /**
             * O ID_EXERCICIO usado e o do EMPENHO (join na CONTABIL_EMPENHO),
             * e nao o contido na CONTABIL_PRELIQUIDACAO.
             */
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA,A.DT_REFERENCIA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" + where
                    + "";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                // A positive VALOR is a pre-liquidation. Zero or a negative value is handled as an
                // annulment.
                if (qry.getDouble("VALOR") > 0) {
                    //Se o exercicio do empenho for o mesmo que o exercicio da aplicacao
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    }else{ // EXERCICIO DE EXECUCAO DIFERENTE DO EM USO
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                        
                    }
                    
                } else {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.tipo_evento = "ELA";
                        lancto.evento = "ELA";
                    } else if (Util.getAno(qry.getDate("DT_REFERENCIA")) < Global.exercicio) {
                        lancto.evento = "EAP";
                        lancto.tipo_evento = "EAP";
                    } else {
                        lancto.tipo_evento = "ELX";
                        lancto.evento = "ELR";
                    }
                    // dt_previsao is only filled for annulments that carry a reference date.
                    // Otherwise it keeps the default from LanctoEscriturar.
                    if (qry.getDate("DT_REFERENCIA") != null) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                // The positional indexes depend on the select order: 1=ID_PRELIQUIDACAO,
                // 3=ID_FICHA, 4=DATA, 5=VALOR. Reordering the columns silently changes these
                // fields.
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);
                // The last argument 0 selects the retention sum. The LEO pass also asks for 1 to
                // get the alienation sum.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Conta de despesa obtida pela regra de restos anteriores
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
                // The first two characters of the resource are kept and padded to nine:
                // "0123456789" gives "010000000". ID_RECURSO must have at least two characters, or
                // substring throws and the pass aborts.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe is overwritten with ID_EMPENHO. The log entry below therefore prints
                // the commitment number after "Emp.:".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                try {
                    Contabilizacao2021.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The stack trace is always printed. The log entry and the error flag depend
                    // on exibirErro.
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                // In this pass, progress advances whether or not the booking succeeded.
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
     * Rebuilds liquidation entries. Only ordinary and global commitment types are selected here, a
     * narrower set than in the ELO pass.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where
                    + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
                /**
                 * Abaixo na condicao  qry.getInt("ID_PRELIQUIDACAO") > 0 , valida se foi gerada anteriormente uma
                 * PRE_LIQUIDACAO (PLO) e agora esta sendo gerada uma LIQUIDACAO
                 */
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // Index 6 is ANULACAO, and both "S" and "A" count as annulment. A null
                    // ANULACAO throws outside the per-record try and aborts the whole pass.
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    }
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        // The annulment without a pre-liquidation is typed LOA but booked with the
                        // event LEA. Only this case sets a history text.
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
                // The reference date replaces DATA only when ANULACAO is "S" and DATA_REFERENCIA
                // is non-empty. An "A" annulment always uses DATA.
                lancto.dt_previsao2 = (qry.getString(6).equals("S")) && (qry.getString("DATA_REFERENCIA") != null) && (!qry.getString("DATA_REFERENCIA").isEmpty()) ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Here the subelement is used directly, while the ELO pass maps it through the
                // earlier-years rule.
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // The ficha year is taken from the id_exercicio parameter, not from the ficha row
                // as in the ELO pass.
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
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // MATERIAL is true only for "S". Util.extrairStr is applied first so that "S" can
                // be compared with the column value.
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                
                try {
                    Contabilizacao2021.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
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
            // The statement is closed only after a normal end of the loop or a cancellation.
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
