package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Recontabiliza os lançamentos de receita orçamentária (REO e ROA).
     *
     * @param transacao
     * @param where : SQL para fazer o filtro das fichas de receita
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\nAND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }
        try {
            String sql
                    = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, "
                    + "\nF.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,"
                    + "\nL.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx "
                    + "\nFROM CONTABIL_LANCTO_RECEITA L"
                    + "\nLEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO"
                    + "\nLEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO"
                    + "\nLEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA"
                    + "\nLEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO"
                    + "\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO"
                    + "\nLEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO"
                    + "\nLEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO"
                    + "\nLEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' " + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked only between entries; the shares of the current entry are
            // all finished first.
            while (qry.next() && !cancelado) {
                // One lancto object is reused by every share of the same entry, so fields set only
                // conditionally, such as conv_origem or contratoCessao, keep their value from the
                // previous share.
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                boolean porcentagem = false;
                double saude = 0, educacao = 0, assistencia = 0;
                String aplicacao = "";
                lancto.contabilizouRPE = false;
                // Aliquots are looked up only for revenue sheets flagged for health or education,
                // by the month of the entry date; with no row for that month the entry is posted
                // whole.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I "
                            + "\nINNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA"
                            + "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // An ENSINO value of 5 fixes education at 5 percent and ignores the table
                        // value for education.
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
                // With aliquots found the entry is split into four postings (health, education,
                // assistance, remainder); otherwise the loop runs once with 100 percent.
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);
                for (int i = 0; i < qnt; i++) {
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000"; // Saúde
                            break;
                        case 1:
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000"; // Educação
                            break;
                        case 2:
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000"; // Assistência
                            break;
                        case 3:
                            // The remainder share is whatever the three earmarked percentages
                            // leave over; for example with 15, 25 and 5 it is 55.
                            porcents = porcentagem ? 100 - (educacao + saude + assistencia) : 100;
                            aplicacao = "1100000"; // Restante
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
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    // Each share is rounded to cents with HALF_EVEN; the rounding difference ends
                    // up in the last share.
                    BigDecimal valorParcial = new BigDecimal(qry.getDouble("VALOR") * porcents / 100).setScale(2, RoundingMode.HALF_EVEN);
                    // The last share takes the original value minus the sum of the rounded earlier
                    // shares instead of its own percentage, so the four parts always add back to
                    // VALOR exactly; for example 100.01 at 15/25/5 gives 15.00, 25.00 and 5.00,
                    // and the last part gets 55.01.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }
                    lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // When split, the first two characters of the sheet's application code are
                    // kept and the rest is replaced by the share's code, so ID_APLICACAO must have
                    // at least two characters here.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    // Reducing sheets get no forecast date without a reference date; other sheets
                    // fall back to the entry date.
                    if (lancto.fichaReceitaRedutora || lancto.fichaRedutoraFundeb) {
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
                    // A missing rubric is only logged; processing goes on and
                    // id_receita_contabilizar keeps whatever it held before.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else if (lancto.fichaReceitaRedutora) {
                        lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                    } else {
                        lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                        // A negative value on a normal sheet turns a REO into an ROA posting;
                        // reducing sheets keep their type despite the sign.
                        if (lancto.valor < 0 && lancto.tipo_evento.equals("REO") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                            lancto.tipo_evento = "ROA";
                        } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                            lancto.tipo_evento = "REA";
                        }
                    }
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    // Without a valid chart-of-accounts entry this share is skipped and never
                    // posted, but the other shares of the same entry still are.
                    if (lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        continue;
                    }
                    lancto.id_receita = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    // With a covenant, the supplier comes from the covenant and overrides the
                    // contract or revenue supplier chosen above; a result of 0 is logged but the
                    // share is still posted.
                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: "
                                    + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                                    TipoItemLog.Critico);
                        }
                    }
                    //Verifica se o lançamento é RPE com base no número de empenho ou na tag
                    if (lancto.id_regempenho > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) //Reconhece registros "RETENÇÃO"
                            || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU") //Reconhece registros "DEDUÇÃO"
                            && !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))
                            ) {
                        Contabilizacao2020.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                        lancto.id_origem = "RRE";
                    } else {
                        lancto.id_origem = "REO";
                        // A failure posting one share is logged, flags erros and moves on, so one
                        // bad entry does not stop the batch.
                        try {
                            Contabilizacao2020.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (exibirErro) {
                                addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                        // Progress counts shares posted through the regular revenue path, so it
                        // can end above or below the maximum set from the row count.
                        if (progressoInterface != null) {
                            setProgress(progressoInterface.getValue() + 1);
                        }
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
