package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.ResultSet;

/**
 * Recontabilizes revenue entries of type REO/ROA for one organ and exercise, one row at a time,
 * inside the caller's transaction; a row that fails to post is logged and flagged in erros, and
 * the loop goes on.
 */
public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * where is an extra SQL condition appended after the REO/ROA filter; an empty string means no
     * extra filter. It is concatenated as is, so it must already be valid SQL built on the aliases
     * L, F and R.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where : " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;

            // The count query joins only F and R, while the main query adds more left joins. Left
            // joins do not drop rows from L, so the count matches the number of rows the loop can
            // visit.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // count(*) always returns one row, so next() needs no check here.
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO \n"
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
            // Cancellation is checked before each row; rows already posted stay in the
            // transaction, and committing or rolling back is left to the caller.
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is always the same as the exercise being recontabilized.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // Any COMPETENCIA other than null or "N" is copied as is; null falls back to "N".
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // The contract's supplier is used when the entry has a contract; otherwise the
                // supplier stored on the entry itself is used. A convênio further down overrides
                // both.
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
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;

                // ID_RUBRICA comes from two levels above the ficha's receita, through S, A and R.
                // When that chain is incomplete the row is logged as critical, but processing
                // still continues with id_receita_contabilizar unset.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {

                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {

                    // Except for rubricas starting with 95 or 92, the plan account of the
                    // sub-alínea is posted. Only these rows have a negative value turned into a
                    // reversal: for example, REO with valor -100 becomes ROA.
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    // habilita a contabilização de estorno de receitas realizada/prevista
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                }
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // ID_CONVENIO is coalesced to '' in SQL, so an empty string means no convênio. A
                // lookup that returns 0 is logged, but the row is still posted with supplier 0.
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // A row counts as a retention when it has an empenho or its history starts with
                // "RETEN". The length() > 5 test skips a history of exactly "RETEN". Retentions
                // are posted as concomitant under origin RRE and are left to recontabilizarREP.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                     Contabilizacao2013.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                      // id_origem is assigned only after concomitante runs, so that call sees the
                      // origin the row had before. The progress bar is not advanced for these
                      // rows.
                      lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REO";
                    try {
                        Contabilizacao2013.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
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
            // A query or read failure is rethrown unchecked and ends the whole run, unlike the
            // posting failures caught per row above.
            throw new RuntimeException(e);

        }
    }
    
    
    
    /**
     * Runs over the same REO/ROA rows as recontabilizarREO but escritures only retention rows, the
     * ones recontabilizarREO skips. The two methods together cover every row once.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where : " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum counts all REO/ROA rows, but progress advances only for retention
                // rows, so the bar may never reach its maximum.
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
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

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
                // TRANSFERE is read only by this query; "S" also triggers the extra-budgetary
                // transfer posting further down.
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

                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;

                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {

                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {

                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    // habilita a contabilização de estorno de receitas realizada/prevista
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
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

                // somente lançamentos de retenção são escriturados aqui
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    // Unlike recontabilizarREO, retentions here are posted under origin REP and
                    // without the concomitante call.
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2013.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        // The transfer reuses the same lancto after the retention is posted,
                        // changing tipo_evento and evento to TDE. It must therefore stay after
                        // escriturarRetencaoOrcamentaria. If the retention throws, the transfer is
                        // skipped.
                        if(lancto.transfere != null && lancto.transfere.equals("S")){
                            lancto.tipo_evento = "TDE";
                            lancto.evento = "TDE";
                            Contabilizacao2013.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress advances even when the posting failed, so that each retention row
                    // counts once.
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
