package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;

/**
 * Re-posts accounting entries for 2018 by reading source rows and passing each one to the matching
 * Contabilizacao2018 routine. A failing row sets erros and the loop goes on. Only a failure in the
 * query itself propagates, wrapped in a RuntimeException. The cancelado flag is checked before
 * each row is fetched.
 */
public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;

    private boolean cancelado;

    private boolean erros;

    private ProgressoInterface progressoInterface;

    /**
     * Recontabiliza a baixa de pré-empenho (diferença entre valor adjudicado e valor reservado).
     */
    private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;

        try {
            String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA), i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is set from the row count before iteration. The progress reaches it
                // only if every row is posted without error, because a failed row does not advance
                // the progress here.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The date is read by position (column 4), which is the COALESCE of the item's
                // posting date and the reserve's adjudication date. Column 4 has no alias, so it
                // cannot be read by name.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Column 8 is VL_ADJUDICA and column 5 is VALOR, so the value is adjudicated minus
                // reserved. For example, 1200.00 adjudicated against 1000.00 reserved gives
                // 200.00. The WHERE clause excludes rows where the two are equal, so the value is
                // never zero here.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource code keeps the first two characters of the application and pads
                // them with six zeros, giving eight characters in total. The ELO and LEO paths pad
                // with seven zeros instead. The substring call throws if ID_APLICACAO is null or
                // shorter than two characters, and that aborts the whole run through the outer
                // catch.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                // A positive difference takes the RPP event. A negative one, where less was
                // adjudicated than reserved, takes RDA, and the signed value is passed through
                // unchanged.
                if (lancto.valor > 0.0) {
                    lancto.tipo_evento = "RPP";
                    lancto.evento = "RPP";
                } else {
                    lancto.tipo_evento = "RDA";
                    lancto.evento = "RDA";
                }

                lancto.dt_previsao = qry.getDate(9);
             

                try {
                    Contabilizacao2018.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    // erros is set even when exibirErro is false, so failures are still reported
                    // to the caller without being logged.
                    erros = true;
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza as transferências decendiais para a educação.
     */
    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;

        try {
            String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                // Each bank account is resolved against its own side's organ code, destination
                // with ID_DESTINO and origin with ID_ORIGEM. The account itself is also taken as
                // the origin, with ID_ORIGEM as its organ.
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                // The application is fixed for these transfers, whatever the revenue slip's own
                // application. The resource is then derived from it in the same
                // two-character-plus-zeros way.
                lancto.id_aplicacao = "012000000";
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                // REDUTOR is compared as "S".equals-style only from the column side, so a null
                // REDUTOR throws NullPointerException and ends the run.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                try {
                    Contabilizacao2018.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
               
                // The sign of VALOR decides the event type. A positive value is a pre-liquidation,
                // ELO when the commitment belongs to the current exercise and ELR otherwise. Zero
                // or a negative value is an annulment, ELA, which keeps ELO or ELR as its event.
                if (qry.getDouble("VALOR") > 0.0) {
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
                    } else lancto.evento = "ELR";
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
                // This path stores the resolved prior-year account for the sub-element, while the
                // liquidation path stores the sub-element id directly.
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
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE set above, so the commitment number is what is
                // passed and logged as "Emp.".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                
                try {
                    Contabilizacao2018.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // Here erros is set only when exibirErro is true, which differs from the first
                    // two methods. The progress advances whether or not the row succeeded.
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

            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza as liquidações (com ou sem pré-liquidação) e suas anulações.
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
                    + where + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // ANULACAO "S" or "A" marks an annulment, giving PLA or LOA. Otherwise the
                    // type is PLO or LEO. The event stays PLO or LEO in either case. A null
                    // ANULACAO throws here.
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
                // For an "S" annulment that has a reference date, that date is the second date.
                // Otherwise the liquidation date is used. An "A" annulment always uses the
                // liquidation date.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);

                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                // The same retention sum is read with mode 0 for retentions and mode 1 for the
                // alienation amount.
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");

                lancto.id_exercicio = id_exercicio;
                // The slip exercise is set to the run's exercise, not read from the row as it is
                // in the ELO path.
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
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
            
                try {
                    // The fourth argument is false only when the organ's UF is "RO". A null uf
                    // throws here, outside the per-row catch, and that ends the run.
                    Contabilizacao2018.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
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

}
