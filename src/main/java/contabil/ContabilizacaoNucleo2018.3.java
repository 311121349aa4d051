package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2018;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Re-posts budget revenue entries (REO/ROA). The caller's filter is ANDed after the type
     * filter, so it must be a bare condition without WHERE. A cancel stops the loop after the
     * current row.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where
                : " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                    "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
                    "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia, F.REDUTOR \n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
                    where;


            EddyStatement st = transacao.createEddyStatement(true);
            ResultSet qry = st.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
            }
            // The cancelado check follows qry.next(), so one extra row is advanced but never
            // processed.
            while (qry.next() && !cancelado) {
                boolean porcentagem = false;
                double saude = 0.0;
                double educacao = 0.0;
                double assistencia = 0.0;
                String aplicacao = "";

                // The aliquota table is read only when the ficha is flagged for health or
                // education. The month comes from the entry date, so each entry uses the rates of
                // its own month.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n" +
                            "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n" +
                            "WHERE A.ID_EXERCICIO = " + id_exercicio + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                            "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));

                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    // If no aliquota row exists for the month, porcentagem stays false and the
                    // entry is posted whole.
                    if (rsAliquota.next()) {
                        //Com ENSINO = 5 o percentual da Educação fica fixo em 5%
                        if (qry.getInt("ENSINO")==5) {
                            educacao = 5.0;
                        }else{
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }
                        saude           = rsAliquota.getDouble("SAUDE");
                        assistencia     = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                }

                //Com alíquota, o valor é dividido entre saúde, educação, assistência e o restante
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);
                for (int i = 0; i < qnt; i++) {

                    double porcents = 0;
                    switch (i) {
                        case 0:
                            //Saúde
                            porcents = porcentagem ? saude:100;
                            aplicacao = "3000000";

                            break;
                        case 1:
                            porcents = porcentagem ? educacao:100;
                            aplicacao = "2000000";
                            break;
                        case 2:
                            porcents = porcentagem ? assistencia:100;
                            aplicacao = "5000000";
                            break;
                        case 3:
                            // The remainder percentage is only used for the loop bookkeeping; the
                            // posted value for i == 3 is recomputed from VALOR at line 116.
                            porcents = porcentagem ? ( 100 - (educacao + saude + assistencia)):100;
                            aplicacao = "1100000";
                            break;
                    }
                    Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                    lancto.id_orgao             = id_orgao;
                    lancto.id_exercicio         = id_exercicio;
                    lancto.id_exercicio_ficha   = lancto.id_exercicio;
                    lancto.id_conta             = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta       = id_orgao;
                    lancto.data                 = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.historico            = qry.getString("HISTORICO");
                    lancto.id_ficha             = qry.getInt("ID_FICHA");
                    lancto.id_lancto            = qry.getInt("ID_LANCTO");
                    lancto.tipo_evento          = qry.getString("TIPO");
                    lancto.transfere            = qry.getString("TRANSFERE");
                    // REDUTOR must not be null here, or equals throws and the whole run fails.
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");

                    lancto.evento               = "REP";
                    lancto.id_convenio          = qry.getString("ID_CONVENIO");
                    lancto.nguia                = qry.getString("NUM_GUIA");
                    lancto.valor                = qry.getDouble("VALOR");

                    // Each share is the row VALOR times its percentage, rounded to 2 decimals
                    // half-even. Example: VALOR 1000.00 with saude 15 gives 150.00. The fourth
                    // share is not taken from here but from the remainder below.
                    BigDecimal valorParcial     = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);

                    // The last share (i == 3, resto 1100000) is VALOR minus the sum of the three
                    // posted shares, so rounding drift lands here and the four parts always add
                    // back to VALOR. Example: VALOR 100.01 at 15/25/5 gives 15.00, 25.00, 5.00 and
                    // a remainder of 55.01.
                    if (i == 3){
                        lancto.valor            = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor            = Util.extrairDouble(valorParcial);
                        // valorTotal only accumulates shares 0 to 2; it must be updated before i
                        // reaches 3 or the remainder would repeat the full value.
                        valorTotal              = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    lancto.reforco              = qry.getString("COMPETENCIA") != null && ! qry.getString("COMPETENCIA")
                            .equals("N") ? qry.getString("COMPETENCIA") : "N";

                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));




                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor    = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor    = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }

                    // With an aliquota, the first two characters of ID_APLICACAO are kept and the
                    // rest is replaced by the share's code, e.g. "01" + "3000000". This throws if
                    // ID_APLICACAO is null or shorter than 2.
                    lancto.id_aplicacao         = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso           = qry.getString("ID_RECURSO");
                    lancto.id_recurso           = qry.getString("ID_RECURSO");
                    lancto.id_detalhe           = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                    lancto.data_referencia      = qry.getString("dt_referencia");
                    lancto.dt_previsao          = lancto.data_referencia != null ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato          = qry.getString("ID_CONTRATO");

                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio      = vinculoConvenio != null && vinculoConvenio.equals("S");

                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto
                                + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else if (lancto.fichaReceitaRedutora) {
                        lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                    } else {
                        lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                        // A negative value on a non-reducing ficha switches the event to its
                        // adjustment type (REO to ROA, REE to REA) before posting.
                        if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                            lancto.tipo_evento      = "ROA";
                        } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                            lancto.tipo_evento      = "REA";
                        }
                    }
                    lancto.id_regplano              = qry.getInt("ID_REGPLANO");
                    lancto.id_receita               = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao             = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho            = qry.getInt("ID_REGEMPENHO");

                    // A convenio overrides the supplier chosen above. A result of 0 is logged as
                    // critical, but the entry is still posted.
                    if (qry.getString("ID_CONVENIO") != null && qry.getString("ID_CONVENIO").equals("") == false) {
                        lancto.id_fornecedor        = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio" + ": " + qry.getString("ID_CONVENIO") +
                                    " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }



                    // Only entries tied to an empenho or whose history starts with "RETEN" are
                    // posted here as retentions; other rows are read but post nothing. This also
                    // means the progress bar advances only for those rows.
                    if (qry.getInt("ID_REGEMPENHO") > 0
                            || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5
                            && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                        lancto.id_origem = "REP";

                        try {

                            Contabilizacao2018.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                            if (lancto.transfere != null && lancto.transfere.equals("S")) {
                                // The transfer to extra-budget availability runs for REO entries,
                                // or for ROA entries only when the empenho has no extra-origin
                                // empenho. It reuses the same lancto with its event changed to
                                // TDE, so it must come after the retention posting.
                                if (!qry.getString("TIPO").equals("ROA") || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0) {

                                    lancto.tipo_evento = "TDE";
                                    lancto.evento = "TDE";
                                    Contabilizacao2018.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (exibirErro) {
                                addLogItem("Receita Orçamentaria", ex.getMessage(), "Id.: " + lancto.id_lancto
                                        + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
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
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the empenho referenced by ID_ORIGEM_EXTRA, or 0 when id is not positive, when no row
     * is found, or when the query fails. The joins require supplier, ficha, despesa and unidade
     * rows to exist.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection con, int id) {
        if (id <= 0)
            return 0;
        String sql = "SELECT  EO.ID_REGEMPENHO \n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "WHERE E.ID_REGEMPENHO = " + id;
        try {
            ResultSet qry = con.createEddyStatement().executeQuery(sql);
            if (qry.next())
                return qry.getInt(1);

        } catch (Exception ex) {
            Util.erro("Falha ao buscar empenho extra", ex);
        }
        return 0;
    }

    /**
     * Re-posts extra-budget revenue (REE/REA) that is not a retention; RETENCAO null counts as not
     * a retention. Rows tied to an empenho or a "RETEN" history only get id_origem RRE and are not
     * posted.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where
                : " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
                    "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                    "\n" +
                    "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" +
                    where;

            EddyStatement st = transacao.createEddyStatement(true);
            ResultSet qry = st.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                if (qry.getInt("ID_REGEMPENHO") > 0
                        || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5
                        && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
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
                    // The resource is the first two characters of ID_RECURSO padded with "000000";
                    // this stays null when the ficha join found nothing.
                    lancto.id_recurso = (qry.getString("ID_RECURSO") != null ? (qry.getString("ID_RECURSO").substring(0, 2) + "000000") : null);
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // Negative values become REA adjustments. Transfere then follows RETENCAO,
                    // which the query filter leaves as "N" in practice.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N");

                    }
                    try

                    {
                        Contabilizacao2018.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch (Exception ex) {
                        if (exibirErro) {
                            ex.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", ex.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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
            // Only the cause is kept, so an exception without a cause is rethrown with a null
            // cause.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts retained extra-budget revenue (RETENCAO = 'S') as ARR adjustments. Every row is posted
     * regardless of sign or history, and the progress bar advances for each row.
     */
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0
                ? " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where
                : " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
                    "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                    "\n" +
                    "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" +
                    where;


            EddyStatement st = transacao.createEddyStatement(true);
            ResultSet qry = st.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                lancto.id_recurso = (qry.getString("ID_RECURSO") != null ? (qry.getString("ID_RECURSO").substring(0, 2) + "000000") : null);
                lancto.id_receita_contabilizar = "0000";
                try

                {
                    Contabilizacao2018.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                } catch (Exception ex) {
                    if (exibirErro) {
                        ex.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria", ex.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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
