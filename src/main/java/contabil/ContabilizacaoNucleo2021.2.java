package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;

    private boolean cancelado;
    private boolean erros;

    private ProgressoInterface progressoInterface;

    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        
        // The caller's condition is added with AND after the type filter, so it must not start
        // with WHERE. An empty string selects every REO/ROA entry.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\n"
                    + "AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }

        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' " + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                // The maximum is the number of rows, but the progress counter moves once per
                // written slice.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between entries, so the slices of an entry already
            // started are all processed.
            while (qry.next() && !cancelado) {

                // The same lancto object is reused for every slice of an entry. Each field set
                // inside the loop is overwritten on each pass, and tipo_evento is reloaded from
                // TIPO before the sign check can change it again.
                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

                boolean porcentagem = false;

                double saude = 0;
                double educacao = 0;
                double assistencia = 0;

                String aplicacao = "";

                lancto.contabilizouRPE = false;

                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {

                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));

                    // Rates are looked up by the month of the entry date for this organ and
                    // exercise. Only the first matching row is read, and if there is none the
                    // entry is not split.
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);

                    if (rsAliquota.next()) {

                        // ENSINO equal to 5 fixes the education share at 5%, whatever the monthly
                        // rate table says.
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

                // When a rate row is found, the entry is split into four slices, one per fixed
                // application suffix. Otherwise it is written once at 100% with its own
                // ID_APLICACAO.
                int qnt = porcentagem ? 4 : 1;

                BigDecimal valorTotal = new BigDecimal(0);

                //Ira executar em vezes diferentes, para que seja possivel fazer a separação das aplicações dos recursos do tesouro
                for (int i = 0; i < qnt; i++) {

                    double porcents = 0;

                    switch (i) {

                        case 0:
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000";
                            break;
                        case 1:
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000";

                            break;
                        case 2:
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000";
                            break;
                        case 3:
                            // On this pass the percentage only gives valorParcial. The value
                            // actually written is the remainder worked out below.
                            porcents = porcentagem ? 100 - (educacao + saude + assistencia) : 100;
                            aplicacao = "1100000";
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

                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S") ? true : false;
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;

                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");

                    //Trata os valores para que seja possivel realizar as separações de porcentagem
                    BigDecimal valorParcial = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100d).setScale(2, RoundingMode.HALF_EVEN);

                    if (i == 3) {
                        // The last slice takes whatever the first three slices left, so the four
                        // values always add up to VALOR exactly, whatever the rounding did. For
                        // example, VALOR 100.01 with saude 15, educacao 25 and assistencia 0 gives
                        // 15.00, 25.00 and 0.00 from the percentages (15.0015 and 25.0025 are
                        // rounded down), and then 100.01 - 40.00 = 60.01 for the last slice.
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // Only a non-null COMPETENCIA other than "N" is kept. Everything else becomes
                    // "N".
                    lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";

                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    // The supplier comes from the contract when there is one, and from the revenue
                    // entry otherwise.
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }

                    // When the entry is split, only the first two characters of ID_APLICACAO are
                    // kept and the slice suffix is added after them. This needs a non-null
                    // ID_APLICACAO of at least two characters.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                    if (lancto.fichaReceitaRedutora || lancto.fichaRedutoraFundeb) {
                        // For reducing fichas, dt_previsao stays null when there is no reference
                        // date. Other fichas fall back to the entry date.
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : null;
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

                    // If the rubrica is missing, a critical item is logged but processing goes on,
                    // so the entry can still be written without id_receita_contabilizar.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        // Reducing fichas are booked against the rubrica (R.ID_RECEITA), and all
                        // other fichas against the plan account of the receita.
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        } else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                            // A negative slice on a non-reducing ficha is written with the
                            // opposite event type. This is checked per slice, after the split
                            // value is known.
                            if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REO")) && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {
                                lancto.tipo_evento = "ROA";
                            } else if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REE")) && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {
                                lancto.tipo_evento = "REA";
                            }

                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");

                    // Without a valid plan account for the subalínea, the slice is logged and not
                    // written, and progress is not advanced for it.
                    if (lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {

                        lancto.id_receita = qry.getString("SUB_ALINEA");

                        lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                        // A filled convênio replaces the supplier chosen above with the convênio's
                        // supplier, and a zero result is logged.
                        if ((qry.getString("ID_CONVENIO") != null) && !qry.getString("ID_CONVENIO").equals("")) {
                            lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                            if (lancto.id_fornecedor == 0) {
                                addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                        }

                        //Lançamentos com empenho, retenções ou deduções da rubrica 9700 são tratados como concomitantes
                        if ((qry.getInt("ID_REGEMPENHO") > 0) || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) || ((qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU")) && !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))) {
                            Contabilizacao2021.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                            lancto.id_origem = "RRE";
                        } else {
                            lancto.id_origem = "REO";

                            // A failure on one entry is logged and flagged in erros, and the loop
                            // goes on with the next slice.
                            try {
                                Contabilizacao2021.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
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
            }

            // The statement is closed only on normal completion.
            qry.getStatement().close();

        } catch (Exception e) {
            // Query and read failures stop the whole run, unlike write failures, which are handled
            // per entry.
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        
        // Entries marked RETENCAO = 'S' are always left out. A null RETENCAO is kept in
        // explicitly, because a plain <> comparison would drop it.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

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

                //Lançamentos com empenho ou retenções não são escriturados aqui
                if ((qry.getInt("ID_REGEMPENHO") > 0) || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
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
                    // The resource is the first two characters of ID_RECURSO followed by six
                    // zeros. For example, "01110000" becomes "01000000". A null ID_RECURSO leaves
                    // it null.
                    lancto.id_recurso = (qry.getString("ID_RECURSO") != null) ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";

                    // A negative extra-budget entry is written as REA.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null) && (qry.getString("RETENCAO").equals("S")) ? "S" : "N";
                    }

                    // A failure is logged only when exibirErro is set, but erros is flagged either
                    // way.
                    try {
                        Contabilizacao2021.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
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
            // Any failure while reading the query aborts the run with this message and keeps the
            // cause.
            throw new RuntimeException("Falha ao Contabilizar!", e);
        }
    }

}
