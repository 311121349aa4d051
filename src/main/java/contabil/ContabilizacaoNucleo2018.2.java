package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    private void recontabilizarREO(
        EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller's filter is added after the REO/ROA type restriction with AND.
        if (where.length() != 0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\nAND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";

        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
                "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB \n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
                where;


            // The row count is taken up front to size the progress bar before reading.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // Cancelling is checked only between rows; the shares of the current row are always
            // finished.
            while (qry.next() && !cancelado) {


                // One object is reused for all shares of a row, so any field set only under a
                // condition (conv_origem, contratoCessao, id_receita_contabilizar) keeps the value
                // from the previous share or row when that condition is false.
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                boolean porcentagem = false;
                double saude = 0d;
                double educacao = 0d;
                double assistencia = 0d;
                String aplicacao = "";
                lancto.contabilizouRPE = false;

                // Rates are looked up only for rows whose ficha is marked for health or education;
                // without a rate row for that month the whole value goes as a single share.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n" +
                        "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n" +
                        "WHERE A.ID_EXERCICIO = " + id_exercicio + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                        "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));

                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // ENSINO equal to 5 fixes the education rate at 5 percent instead of the
                        // table value.
                        if (qry.getInt("ENSINO") == 5)
                         educacao = 5d;
                        else
                        educacao = rsAliquota.getDouble("EDUCACAO");

                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;

                    }
                }

                // com aliquota, o valor e dividido entre saude, educacao, assistencia e o restante
                int qnt = (porcentagem) ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);

                for( int i=0; i < qnt;i++  ) {
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = (porcentagem) ? saude : 100d;
                            aplicacao = "3000000";
                            break;

                        case 1:
                            porcents = (porcentagem) ? educacao : 100d;
                            aplicacao = "2000000";
                            break;

                        case 2:
                            porcents = (porcentagem) ? assistencia : 100d;
                            aplicacao = "5000000";
                            break;

                        case 3:
                            // The remainder is 100 minus the other three rates; if they sum past
                            // 100 this share, and the remainder value at line 138, go negative.
                            porcents = (porcentagem) ? 100d - (educacao + saude + assistencia) : 100d;
                            aplicacao = "1100000";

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

                    // valor proporcional ao percentual da parcela
                    BigDecimal valorParcial = new BigDecimal(qry.getDouble("VALOR") * porcents / 100d).setScale(2, RoundingMode.HALF_EVEN);

                    // The fourth share takes whatever the first three left, so the shares always
                    // add back to VALOR even after rounding; e.g. 100.00 at 15/25/10 gives 15.00,
                    // 25.00, 10.00 and 50.00.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        // Only shares 0 to 2 are summed here; share 3 reads this total and must
                        // not add to it.
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    lancto.reforco = ((qry.getString("COMPETENCIA") != null) && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    if (qry.getString("ID_CONTRATO") != null)
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    else
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");

                    // With rates, the first two characters of ID_APLICACAO are kept and the rest
                    // is replaced by the share's code; a value shorter than two characters throws
                    // here.
                    lancto.id_aplicacao = (porcentagem) ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);

                    // para contratos de receita
                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    // para convenios de receita
                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null ? vinculoConvenio.equals("S") : false;
                    if (qry.getString("CONV_ORIGEM") != null)
                        lancto.conv_origem = qry.getString("CONV_ORIGEM");

                    if(qry.getString("CONTRATO_CESSAO") != null)
                        lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");

                    // A row with no rubrica is logged but still goes on to the plan account check
                    // and posting below.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem(
                            "Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                            TipoItemLog.Critico
                        );
                    }
                        // a escrituração considera a rubrica para fichas redutoras
                    else if(lancto.fichaReceitaRedutora)
                        lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                    else {

                        lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                        // Negative values flip REO to ROA and REE to REA, but never for reducing
                        // fichas.
                        if (lancto.valor < 0 && lancto.tipo_evento.equals("REO") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb)
                            // mudanca de tipo de evento se o valor for negativo
                            lancto.tipo_evento = "ROA";
                        else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb)
                            // mudanca de tipo de evento se o valor for negativo
                            lancto.tipo_evento = "REA";
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    // Posting happens only when the subalinea has a plan account whose name is
                    // found; otherwise the share is only logged.
                    if (lancto.id_regplano != 0 && !Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        lancto.id_receita = qry.getString("SUB_ALINEA");
                        lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                        // com convenio, o fornecedor e o do convenio
                        if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                            lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                            if (lancto.id_fornecedor == 0)
                                addLogItem(
                                    "Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                                    TipoItemLog.Critico
                                );
                        }

                        // com empenho ou historico de retencao/deducao, o REO e feito
                        // como concomitante com origem RRE
                        if (qry.getInt("ID_REGEMPENHO") > 0 ||
                            ((qry.getString("HISTORICO") != null)
                                && ((qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))
                                    || ((qry.getString("HISTORICO").length() > 5)
                                    && qry.getString("HISTORICO").substring(0, 4).equals("DEDU")
                                    && !qry.getString("ID_RUBRICA").equals("")
                                    && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700")))
                        )) {

                            // This path does not advance the progress bar, so the bar can stop
                            // short of the maximum.
                            Contabilizacao2018.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                            lancto.id_origem = "RRE";

                        } else {
                            lancto.id_origem = "REO";
                            // A failure posting one share is logged and flagged, and the loop goes
                            // on with the next share or row.
                            try {
                               Contabilizacao2018.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (this.exibirErro)
                                    addLogItem(
                                        "Receita Orçamentaria",
                                        e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                                        TipoItemLog.Critico
                                    );

                                this.erros = true;
                            }
                            // Progress is advanced once per posted share, so rows split by rates
                            // advance it by up to four while the maximum counts rows.
                            if (this.progressoInterface != null)
                                setProgress(this.progressoInterface.getValue() + 1);
                        }

                    } else
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                            TipoItemLog.Critico
                        );
                }
            }
            // Closed only on success; on an exception the statement is left to the wrapped
            // RuntimeException path.
            qry.getStatement().close();

        } catch (Exception e) {
            // Any SQL or parsing failure ends the whole run, unlike posting failures caught per
            // share.
            throw new RuntimeException(e);
        }
    }

}
