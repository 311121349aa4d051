package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2019;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarREO(EddyConnection cn, String complWhere, String idOrgao, int exercicio) {
        // The caller's filter is appended after the fixed REO/ROA restriction, so it must be a
        // bare condition without its own WHERE.
        if (complWhere.length() != 0) {
            complWhere = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\n"
                    + "AND "
                    + complWhere;
        } else {
            complWhere = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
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
                    + "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' "
                    + complWhere;

            EddyStatement st = cn.createEddyStatement(true);
            ResultSet rs = st.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(rs));
            }

            boolean porcentagem;
            double saude, educacao, assistencia;
            String aplicacao, sqlAliquota;
            int qnt;
            // Cancellation is checked once per row, so a row already started finishes all of its
            // shares.
            while (rs.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                porcentagem = false;
                saude = educacao = assistencia = 0;
                aplicacao = "";
                lancto.contabilizouRPE = false;
                // Aliquotas are looked up only for fichas flagged for health or education, by
                // exercise, organ and the month of the entry date; with no matching row the entry
                // is booked whole.
                if (rs.getInt("SAUDE") > 0 || rs.getInt("ENSINO") > 0) {
                    sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + exercicio
                            + " AND A.ID_ORGAO = " + Util.quotarStr(idOrgao)
                            + " AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(rs.getDate("DATA"))));

                    ResultSet rsAliquota = cn.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // ENSINO equal to 5 forces a 5 percent education share regardless of the
                        // month's EDUCACAO aliquota.
                        if (rs.getInt("ENSINO") == 5) {
                            educacao = 5;
                        } else {
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }
                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                }

                // with aliquotas the value is split into saude, educacao, assistencia and the remainder
                qnt = (porcentagem) ? 4 : 1;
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
                            // The fourth share takes whatever the three aliquotas leave; if they
                            // sum past 100 the percentage here is negative, but the amount booked
                            // still comes from the subtraction below.
                            porcents = (porcentagem) ? (100 - (educacao + saude + assistencia)) : 100;
                            aplicacao = "1100000";
                            break;
                    }

                    lancto.id_orgao = idOrgao;
                    lancto.id_exercicio = exercicio;
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_conta = rs.getInt("ID_CONTA");
                    lancto.id_orgao_conta = idOrgao;
                    lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                    lancto.data_referencia = Util.parseSqlToBrDate(rs.getDate("DT_REFERENCIA"));
                    lancto.historico = rs.getString("HISTORICO");
                    lancto.id_ficha = rs.getInt("ID_FICHA");
                    lancto.id_lancto = rs.getInt("ID_LANCTO");
                    lancto.tipo_evento = rs.getString("TIPO");
                    lancto.fichaReceitaRedutora = rs.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = (rs.getString("REDUTOR_FUNDEB") != null) ? rs.getString("REDUTOR_FUNDEB").equals("S") : false;
                    lancto.vl_original = rs.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = rs.getString("ID_CONVENIO");
                    lancto.tipo_convenio = rs.getInt("TIPO_CONVENIO");
                    lancto.nguia = rs.getString("NUM_GUIA");

                    BigDecimal valorParcial = new BigDecimal((rs.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);
                    if (i == 3) {
                        // The remainder share is VALOR minus the sum of the already rounded
                        // shares, so the four parts always add back to VALOR; e.g. 100.01 at
                        // 15/25/0 gives 15.00, 25.00, 0.00 and 60.01 instead of a separately
                        // rounded 60.01 that could drift by a cent.
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(rs.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // A null or N competence is normalised to N; any other value passes through
                    // unchanged.
                    lancto.reforco = ((rs.getString("COMPETENCIA") == null) || rs.getString("COMPETENCIA").equals("N")) ? "N" : rs.getString("COMPETENCIA");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    // A contract on the entry takes the contract's supplier; otherwise the
                    // supplier recorded on the entry itself is used.
                    if (rs.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // Split entries keep the first two characters of the ficha's application code
                    // and append the fixed seven-digit suffix chosen in the switch.
                    lancto.id_aplicacao = (porcentagem) ? rs.getString("ID_APLICACAO").substring(0, 2) + aplicacao : rs.getString("ID_APLICACAO");
                    lancto.id_recurso = rs.getString("ID_RECURSO");
                    lancto.id_detalhe = rs.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = rs.getInt("ENSINO");
                    // The forecast date is the reference date when present, otherwise the entry
                    // date.
                    lancto.dt_previsao = (lancto.data_referencia != null) ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = rs.getString("ID_CONTRATO");
                    String vinculoConvenio = rs.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));
                    if (rs.getString("CONV_ORIGEM") != null) {
                        lancto.conv_origem = rs.getString("CONV_ORIGEM");
                    }
                    if (rs.getString("CONTRATO_CESSAO") != null) {
                        lancto.contratoCessao = rs.getString("CONTRATO_CESSAO");
                    }

                    // A missing rubrica means the sub-alinea lacks its parent chain; it is logged
                    // as critical but processing continues for the entry.
                    if (rs.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "",
                                "Problema de Classificação" + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        if (lancto.fichaReceitaRedutora) {
                            // Reducing fichas are booked against the rubrica two levels up from
                            // the sub-alinea rather than the revenue plan.
                            lancto.id_receita_contabilizar = rs.getString("ID_RUBRICA");

                        } else {
                            lancto.id_receita_contabilizar = rs.getString("ID_RECEITA");
                            // A negative non-reducing entry is switched to its reversal event (REO
                            // to ROA, REE to REA); reducing fichas keep their type because their
                            // negative value is expected.
                            if (lancto.valor < 0 && lancto.tipo_evento.equals("REO") && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {//estornar
                                lancto.tipo_evento = "ROA";
                            } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE") && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {
                                lancto.tipo_evento = "REA";
                            }
                        }
                    }
                    lancto.id_regplano = rs.getInt("ID_REGPLANO");

                    if (lancto.id_regplano == 0 || Funcao.getNomeConta(cn, lancto.id_regplano).isEmpty()) {
                        addLogItem("Plano de contas da subalínea de receita não encontrada",
                                "Receita: " + rs.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        // Entries whose sub-alinea has no plan account, or one with an empty name,
                        // are logged and skipped for this share, without advancing the progress
                        // counter.
                        continue;
                    }
                    lancto.id_receita = rs.getString("SUB_ALINEA");
                    lancto.vl_alienacao = rs.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = rs.getInt("ID_REGEMPENHO");
                    if (rs.getString("ID_CONVENIO") != null && !rs.getString("ID_CONVENIO").equals("")) {
                        // When a convênio is present its supplier replaces the one taken from the
                        // contract or the entry; zero means none was found and is logged.
                        lancto.id_fornecedor = getFornecedor(cn, rs.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + rs.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                    // Entries tied to a commitment, or whose history starts with RETEN, or DEDU
                    // against a 9700 rubrica, are booked concomitantly as RRE instead of as
                    // ordinary revenue.
                    if ((rs.getInt("ID_REGEMPENHO") > 0) || (((rs.getString("HISTORICO") != null)
                            && (rs.getString("HISTORICO").length() > 5)
                            && (rs.getString("HISTORICO").substring(0, 5).equals("RETEN")))
                            || (((rs.getString("HISTORICO") != null)
                            && (rs.getString("HISTORICO").length() > 5)
                            && (rs.getString("HISTORICO").substring(0, 4).equals("DEDU"))
                            && (!rs.getString("ID_RUBRICA").equals("")
                            && rs.getString("ID_RUBRICA").substring(0, 4).equals("9700")))))) {
                        Contabilizacao2019.concomitante(cn, lancto, false, Global.gAcesso.getSgbd());
                        lancto.id_origem = "RRE";
                    } else {
                        lancto.id_origem = "REO";

                        // A failure in one entry is logged only when exibirErro is set, but always
                        // sets erros, and the loop moves on to the next share.
                        try {
                            Contabilizacao2019.escriturarReceita2013(cn, lancto, Global.gAcesso.getSgbd(), porcentagem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (exibirErro) {
                                addLogItem("Receita Orçamentaria", e.getMessage(),
                                        "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                        // Progress is advanced only for entries booked through the ordinary
                        // revenue path, so the bar may stop short of the maximum set from the row
                        // count.
                        if (progressoInterface != null) {
                            setProgress(progressoInterface.getValue() + 1);
                        }
                    }
                }
            }
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
