package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

@SuppressWarnings({"SqlDialectInspection", "CallToPrintStackTrace", "SqlNoDataSourceInspection", "CallToThreadDumpStack"})
public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private final boolean exibirErro;
    private final boolean cancelado;
    private boolean erros;

    private final ProgressoInterface progressoInterface;

    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The caller's filter is joined with AND after the type filter, so it must be a bare
        // condition without WHERE. It may refer to the aliases L, F, S and the other joined
        // tables.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\nAND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                    "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
                    "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx \n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' " +
                    where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // Cancellation is checked only between rows; a row already started still runs all of
            // its parts.
            while (qry.next() && !cancelado) {
                // A single lancto object is reused across the four passes of the inner loop. Every
                // pass overwrites its fields, and tipo_evento is reset from TIPO before it may be
                // turned into ROA/REA.
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                boolean porcentagem = false;
                double saude = 0;
                double educacao = 0;
                double assistencia = 0;
                String aplicacao = "";

                // lançamento ainda não contabilizado pela RPE
                lancto.contabilizouRPE = false;
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    int mes;
                    if (qry.getString("TIPO").equalsIgnoreCase("REO")) {
                        // The month used for the rates is the launch date for REO and
                        // DT_REFERENCIA for ROA, so a ROA with no reference date fails here.
                        mes = Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    } else {
                        mes = Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"))));
                    }
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND I.MES = " + mes;
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // ENSINO equal to 5 forces the education share to 5 percent, no matter
                        // what the month's table says. Saúde and assistência still come from the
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

                // Without a rate row for the month (or when the ficha is neither SAUDE nor
                // ENSINO), the loop runs once with 100 percent and the original ID_APLICACAO. With
                // rates, it runs four times and splits the value into saúde, educação, assistência
                // and demais áreas.
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);

                for (int i = 0; i < qnt; i++) { // com alíquotas do mês, a receita é quebrada entre saúde, educação, assistência e demais áreas
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000"; // saúde
                            break;
                        case 1:
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000"; // educação
                            break;
                        case 2:
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000"; // assistência
                            break;
                        case 3:
                            // The remaining percentage is only the complement of the three rates.
                            // If they add up to more than 100 it is negative, but the value itself
                            // still comes from the subtraction on pass 3.
                            porcents = porcentagem ? (100 - (educacao + saude + assistencia)) : 100;
                            aplicacao = "1100000"; // demais áreas
                            break;
                        default:
                            break;
                    }
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.data_referencia = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                    lancto.historico = qry.getString("HISTORICO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_lancto = qry.getInt("ID_LANCTO");
                    lancto.tipo_evento = qry.getString("TIPO");
                    // REDUTOR is read without a null check, unlike REDUTOR_FUNDEB on the next
                    // line.
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    // Each share is rounded to 2 places on its own. With VALOR 100.01 and shares
                    // of 15, 25 and 5 percent, this gives 15.00, 25.00 and 5.00, and the fourth
                    // pass takes 100.01 - 45.00 = 55.01, so the parts always add back to VALOR.
                    BigDecimal valorParcial = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);
                    // The last pass ("demais áreas") does not use its own percentage; it takes the
                    // rest of VALOR minus the sum of the first three rounded shares. The rounding
                    // difference therefore always lands here, and valorTotal must not be updated
                    // on this pass.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }
                    lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    // A launch tied to a contract takes the supplier of CONTABIL_CONTRATO;
                    // otherwise it takes the supplier recorded on the launch itself.
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // With the split, the first two characters of the ficha's aplicação are kept
                    // and the fixed area code is appended, e.g. "01" + "3000000" for saúde.
                    // ID_APLICACAO must not be null and must have at least 2 characters.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                    // data de previsão conforme o tipo de ficha
                    if (lancto.fichaRedutoraFundeb) {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : null;
                    } else if (lancto.fichaReceitaRedutora) {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    } else {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    }

                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");

                    if (qry.getString("CONV_ORIGEM") != null) {
                        lancto.conv_origem = qry.getString("CONV_ORIGEM");
                    }

                    if (qry.getString("CONTRATO_CESSAO") != null) {
                        lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                    }

                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        } else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                            // Only for non-redutora fichas: a negative part of an REO is entered
                            // as ROA. Redutora and FUNDEB redutora fichas keep their original
                            // type.
                            if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REO")) && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                                lancto.tipo_evento = "ROA";
                            } else if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REE")) && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                                lancto.tipo_evento = "REA";
                            }
                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");

                    // tâmbem pode ser uma receita concomitante
                    if (lancto.id_regplano != 0 && !Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        lancto.id_receita = qry.getString("SUB_ALINEA");
                        lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                        // lançamento de convênio usa o fornecedor do convênio
                        if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                            // A filled ID_CONVENIO overrides the supplier chosen above; a zero
                            // result is logged but the launch is still entered.
                            lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                            if (lancto.id_fornecedor == 0) {
                                addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                        }

                        // empenho vinculado, retenção ou dedução da rubrica 9700: receita concomitante
                        if (qry.getInt("ID_REGEMPENHO") > 0 ||
                                (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) ||
                                ((qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU")) &&
                                         !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))) {
                            // Concomitant revenue goes through Contabilizacao2022.concomitante
                            // instead of escriturarReceita2013, and it does not advance the
                            // progress counter.
                            Contabilizacao2022.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                            lancto.id_origem = "RRE";
                        } else {
                            // nesse ponto é qualquer tipo de lançamentos REO/ROA
                            lancto.id_origem = "REO";
                            try {
                                Contabilizacao2022.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (exibirErro) {
                                    addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                                }
                                erros = true;
                            }
                            // Progress advances once per part posted, so a split launch counts up
                            // to 4, while the maximum was set from the number of rows.
                            if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);

                        }
                    } else {
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure, including an SQL error, ends the whole run; statements already made in
            // the transaction are left to the caller.
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // Launches marked RETENCAO = 'S' are always left out here, so the transfere flag set below
        // can only be "S" when RETENCAO changes between the query and the read.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
                    "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                    "\n" +
                    "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" +
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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

                // empenho vinculado ou retenção: receita concomitante, não escriturada aqui
                if (qry.getInt("ID_REGEMPENHO") > 0 ||
                         (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR"); // fornecedor da ficha extra
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    // The resource is reduced to its first two characters followed by six zeros,
                    // e.g. "01234567" becomes "01000000".
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // A negative extra-budget value is entered as REA.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }

                    try {
                        Contabilizacao2022.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                    if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Only the cause is wrapped, so an exception that has no cause loses its original
            // message and stack.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }
}
