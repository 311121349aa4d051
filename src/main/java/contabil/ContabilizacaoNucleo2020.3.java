package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado, erros;
    private ProgressoInterface progressoInterface;

    /**
     * Re-posts budget revenue entries (REO and ROA) for the filtered rows as REP events, splitting
     * each value by the month's health, education and assistance rates when they apply.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller passes a bare condition without WHERE. It is joined with AND and must use the
        // alias L for CONTABIL_LANCTO_RECEITA.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {

            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia, F.REDUTOR \n"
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
            // The cancel flag is checked after each row is fetched, so a cancel takes effect
            // between rows and never partway through a row's shares.
            while (qry.next() && !cancelado) {

                boolean porcentagem = false;
                double saude = 0, educacao = 0, assistencia = 0;
                String aplicacao = "";
                // Rates are looked up only when the ficha is flagged for health or education. If
                // no rate row exists for the month, porcentagem stays false and the value is not
                // split.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + id_exercicio
                            + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                            + "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // A ficha with ENSINO equal to 5 always uses 5 percent for education,
                        // whatever the rate table says. Health and assistance still come from the
                        // table.
                        if (qry.getInt("ENSINO") == 5) {
                            educacao = 5;
                        } else {
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }
                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                }

                // com alíquotas, o valor é repartido entre saúde, educação, assistência e o restante
                int qnt = (porcentagem) ? 4 : 1;

                BigDecimal valorTotal = new BigDecimal(0);

                for (int i = 0; i < qnt; i++) {
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = (porcentagem) ? saude : 100;
                            aplicacao = "3000000";
                            break;
                        case 1:
                            porcents = (porcentagem) ? educacao : 100;
                            aplicacao = "2000000";
                            break;
                        case 2:
                            porcents = (porcentagem) ? assistencia : 100;
                            aplicacao = "5000000";
                            break;
                        case 3:
                            porcents = (porcentagem) ? 100 - (educacao + saude + assistencia) : 100;
                            aplicacao = "1100000";
                            break;
                    }

                    Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
                    lancto.fichaReceitaRedutora = "S".equals(qry.getString("REDUTOR"));
                    lancto.evento = "REP";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.valor = qry.getDouble("VALOR");

                    // The share is rounded to cents before it is added to the running total, so
                    // the total the remainder is taken from matches the amounts actually posted.
                    BigDecimal valorParcial = new BigDecimal(qry.getDouble("VALOR") * porcents / 100).setScale(2, RoundingMode.HALF_EVEN);

                    // The last share takes whatever is left of VALOR rather than its own
                    // percentage, so the four postings always add up to the original value. For
                    // example, with VALOR 100.01 and rates of 15, 25 and 0, the shares are 15.00,
                    // 25.00 (from 25.0025) and 0.00, and the last share is 60.01.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // A null COMPETENCIA is treated the same as "N".
                    lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    // The supplier comes from the contract when there is one, and otherwise from
                    // the revenue entry itself. A convênio below overrides both.
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // When the value is split, each share keeps the first two characters of the
                    // ficha's ID_APLICACAO and appends that share's seven-digit code. ID_APLICACAO
                    // must then be non-null and at least two characters long.
                    lancto.id_aplicacao = (porcentagem) ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");

                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    lancto.data_referencia = qry.getString("dt_referencia");
                    lancto.dt_previsao = (lancto.data_referencia != null) ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));

                    // A row with no rubrica is logged as a classification problem but still goes
                    // on to the retention step below.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        // A reducing ficha is posted against the rubrica, and its type is left
                        // unchanged. Otherwise the row is posted against the plan account, and a
                        // negative value turns REO into ROA, or REE into REA.
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        } else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                            if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                                lancto.tipo_evento = "ROA";
                            } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                                lancto.tipo_evento = "REA";
                            }
                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_receita = qry.getString("SUB_ALINEA");

                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");

                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                        // A return value of 0 means no supplier was found for the convênio. That
                        // is logged as critical, but posting still goes ahead with supplier 0.
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }

                    // Only rows tied to an empenho, or whose history starts with "RETEN", are
                    // posted here as retention. Other rows build their entries but post nothing
                    // and do not advance the progress count.
                    if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                        lancto.id_origem = "REP";

                        try {

                            Contabilizacao2020.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());

                            if (lancto.transfere != null && lancto.transfere.equals("S")) {

                                // A transfer to extra-budget availability is posted for any type
                                // other than ROA. For ROA it is posted only when the empenho has
                                // no linked extra-budget origin.
                                if (!qry.getString("TIPO").equals("ROA") || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0) {
                                    lancto.tipo_evento = "TDE";
                                    lancto.evento = "TDE";
                                    Contabilizacao2020.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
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

            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure outside the per-entry posting, such as in the query or a column read,
            // ends the whole run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the extra-budget empenho that the given empenho originates from. It returns 0 when
     * the id is not positive, when no row matches, or when the lookup fails.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id) {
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
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt(1);
            }
        } catch (Exception e) {
            Util.erro("Falha ao buscar empenho extra", e);
        }
        return 0;
    }

    /**
     * Re-posts extra-budget revenue entries (REE and REA) that are not marked as retention. Rows
     * marked as retention are handled by recontabilizarARR.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller's condition must use the alias A for CONTABIL_LANCTO_RECEITA.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");

                // Rows tied to an empenho, or whose history starts with "RETEN", are only tagged
                // RRE here and are not posted. Progress is counted only for the rows that are
                // posted.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "RRE";
                } else {

                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    // The resource is reduced to its two-character group followed by six zeros.
                    // ID_APLICACAO keeps the full code.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";

                    lancto.transfere = "N";
                    // A negative value is posted as a reversal (REA), whatever type the row had.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S")) ? "S" : "N";
                    }

                    try {

                        Contabilizacao2020.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);

                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts extra-budget entries marked RETENCAO = 'S' as ARR adjustments. The row's own type and
     * sign do not change the event.
     */
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");

                lancto.id_origem = "REE";
                lancto.evento = "ARR";
                lancto.tipo_evento = "ARR";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is normalized the same way as in recontabilizarREE, to its
                // two-character group followed by six zeros.
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                lancto.id_receita_contabilizar = "0000";

                try {

                    Contabilizacao2020.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }
}
