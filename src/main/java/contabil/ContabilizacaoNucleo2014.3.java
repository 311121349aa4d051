package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;

/**
 * Re-posts revenue entries of types REO and ROA for one body and fiscal year, through two passes:
 * recontabilizarREO and recontabilizarREP. Per-row failures during posting are logged and set
 * erros instead of stopping the run.
 */
public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Re-posts each REO/ROA revenue entry matched by the extra filter. The caller's where must be
     * a bare condition without the WHERE keyword, because it is appended after the type test with
     * AND. An empty string keeps only the type test.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            // The count query is only used to size the progress bar. It joins fewer tables than
            // the main query, so the maximum can differ from the rows actually walked.
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // count(*) always returns exactly one row, so next() is not checked.
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA\n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            // Cancelling is checked before each row, so entries already posted stay posted. The
            // loop stops between rows, not in the middle of one.
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The fiscal year of the revenue slot is always taken to be the year being
                // reprocessed.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.data_referencia = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // Any COMPETENCIA other than null or "N" is passed through unchanged. Null
                // collapses to "N".
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                // lancto.data is a Brazilian-format string, so it is parsed back to a date to get
                // the month.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // com contrato, o fornecedor vem do contrato; sem contrato, do proprio lancamento
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));

                // A null rubric means the sub-item has no grandparent in the revenue tree, or the
                // slot has no revenue. Such an entry is logged but keeps going, and
                // id_receita_contabilizar stays unset.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA"); // rubricas 95 e 92 contabilizam pela propria rubrica
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                    // o lancamento de anula pode estar vindo como reo, entao seta como roa
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA"; // anulacao de estimada
                    }

                }

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // An entry whose sub-item points to no chart account is skipped before posting. A
                // skipped row does not advance the progress bar.
                if (Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                    addLogItem("Plano de contas da subalinera de receita não encontrada", "Receita: "+qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    continue;
                }
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // havendo convenio informado, o fornecedor e buscado no convenio
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // com empenho ou historico de retencao, escritura como concomitante; senao, como REO
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    // concomitante
                    Contabilizacao2014.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // id_origem is set after the concomitant call, so that call sees whatever
                    // value the fresh lancto already held.
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REO";
                    try {
                        Contabilizacao2014.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            // The result set is only closed on the normal path. If an exception is rethrown, the
            // statement is left open.
            qry.getStatement().close();
        } catch (Exception e) {
            // Any SQL or posting error outside the per-row catch is wrapped unchecked. This ends
            // the pass and leaves earlier rows already written in the transaction.
            throw new RuntimeException(e);
        }
    }

    /**
     * Second pass over the same REO/ROA rows as recontabilizarREO. Here only rows with a
     * commitment or a retention history are posted, as budget withholdings. All other rows are
     * read and skipped without touching progress.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // The maximum counts every REO/ROA row, but only withholding rows advance the bar. The
            // bar therefore usually ends short of full.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                // TRANSFERE is read so that a withholding marked "S" can also post a transfer of
                // extra-budget funds.
                lancto.transfere = qry.getString("TRANSFERE");
                lancto.evento = "REP";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // com contrato, o fornecedor vem do contrato; sem contrato, do proprio lancamento
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));

                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                    // o lancamento de anula pode estar vindo como reo, entao seta como roa
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA"; // anulacao de estimada
                    }

                }

                // Unlike the REO pass, the chart account is not checked here. A row whose sub-item
                // has no account is still posted.
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // havendo convenio informado, o fornecedor e buscado no convenio
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // apenas lancamentos com empenho ou historico de retencao sao escriturados como retencao
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2014.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        // lancamento marcado para transferencia tambem escritura a transferencia de disponibilidade extra
                        if (lancto.transfere != null && lancto.transfere.equals("S")) {
                            // tipo_evento and evento are overwritten before the transfer is
                            // posted. Any later use of lancto sees TDE, not the original type. If
                            // the withholding posting throws, the transfer is skipped for that
                            // row.
                            lancto.tipo_evento = "TDE";
                            lancto.evento = "TDE";
                            Contabilizacao2014.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
