package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;

    private boolean cancelado;

    private boolean erros;

    private ProgressoInterface progressoInterface;

    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The caller's filter is appended after the type filter, so it must be a bare SQL
        // condition with no leading WHERE or AND. An empty string selects every REO and ROA entry
        // in the table.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, "
                    + "CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO\n"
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
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is the row count of this query. The counter is reset first, so each
                // pass reports its own progress from zero.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // A cancel request takes effect only between rows. The row being posted is finished
            // first, and then the statement is closed normally.
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The record's year is always the run's year, so lookups never fall back to a
                // different record year.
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
                // A null or N competence becomes N, and any other value passes through unchanged.
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // With a contract, the supplier comes from the contract row, which is 0 when the
                // contract join finds nothing. Without one, it comes from the revenue entry
                // itself.
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                // The forecast date is the reference date when one exists, otherwise the posting
                // date. Both go through the Brazilian-format string and back to a date.
                lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");
                if (qry.getString("CONV_ORIGEM") != null) {
                    lancto.conv_oritem = qry.getString("CONV_ORIGEM");
                }
                if (qry.getString("CONTRATO_CESSAO") != null) {
                    lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                }
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (!qry.getString("ID_RUBRICA").substring(0, 2).equals("95") && !qry.getString("ID_RUBRICA").substring(0, 2).equals("92") && !qry.getString("ID_RUBRICA").substring(0, 2).equals("97")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    // A negative value on an ordinary entry becomes its reversal counterpart. For
                    // example, REO with -150.00 is written as ROA, and REE becomes REA. Entries
                    // already typed ROA keep their type whatever the sign.
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                }
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Entries whose plan record is zero or has no account name are never posted. They
                // are only logged as critical, and the progress counter is not advanced for them.
                if (lancto.id_regplano != 0 && !Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                    lancto.id_receita = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    // ID_CONVENIO is coalesced to an empty string in the query, so only a real
                    // agreement id reaches here. The supplier then comes from the agreement and
                    // replaces the contract or revenue supplier chosen above. A result of zero is
                    // logged but posting still goes ahead.
                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                    // Retentions and deductions are posted concurrently instead of as ordinary revenue
                    if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU") && !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))) {
                        // This call sits outside the per-entry try, so an exception here escapes
                        // the loop and aborts the whole pass as a RuntimeException.
                        Contabilizacao2016.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                        // This is set after the concurrent posting has already run, so that
                        // posting sees whatever origin the new entry object started with.
                        lancto.id_origem = "RRE";
                        continue;
                    }
                    lancto.id_origem = "REO";
                    try {
                        Contabilizacao2016.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress advances even when posting failed, so the counter tracks rows
                    // attempted rather than rows posted.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } else {
                    addLogItem("Plano de contas da subalinera de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any SQL failure outside the per-entry posting, including in the concurrent posting,
            // is rethrown unchecked to the caller.
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // Same filter rule as the REO pass: the caller's condition is appended after the type
        // restriction, and an empty string means no extra restriction.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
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
                lancto.transfere = qry.getString("TRANSFERE");
                lancto.evento = "REP";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                // Unlike the REO pass, the reference date is read here as the raw column string,
                // and the forecast date is taken straight from the column without format
                // conversion.
                lancto.data_referencia = qry.getString("dt_referencia");
                lancto.dt_previsao = lancto.data_referencia != null ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (!qry.getString("ID_RUBRICA").substring(0, 2).equals("95") && !qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                }
                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }
                // Only retentions are posted here
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2016.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        if (lancto.transfere != null && lancto.transfere.equals("S")) {
                            // The disposal transfer is posted for any non-ROA entry. An ROA entry
                            // gets it only when its commitment has no linked extra commitment.
                            if (!qry.getString("TIPO").equals("ROA") || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0) {
                                // Type and event are overwritten on the same object after the
                                // retention has been posted, so the transfer posting sees TDE
                                // rather than REP.
                                lancto.tipo_evento = "TDE";
                                lancto.evento = "TDE";
                                Contabilizacao2016.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                            }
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

    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id) {
        // A zero or negative commitment id means there is no commitment, so zero is returned
        // without querying.
        if (id <= 0) {
            return 0;
        }
        String sql = "SELECT  EO.ID_REGEMPENHO \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE E.ID_REGEMPENHO = " + id;
        try {
            // Only the first matching row is used. Inner joins mean an extra commitment whose
            // supplier, expense record or unit is missing counts as not found.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt(1);
            }
        } catch (Exception e) {
            // Query failures are reported and treated as not found, so the caller goes on to post
            // the transfer.
            Util.erro("Falha ao buscar empenho extra", e);
        }
        return 0;
    }

}
