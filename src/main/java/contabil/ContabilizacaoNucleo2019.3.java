package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo{
   
     
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
    // contabiliza todos os REOs e ROAs
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        // The caller's filter is ANDed after the type condition. An empty filter selects every
        // REO/ROA row in the table.
        if (where.length() !=0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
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
                         "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" + where;
            // The statement is created with the flag that makes getQuantidadeRegistros able to
            // count rows for the progress maximum before the loop starts.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            // Cancelling stops at the next row; entries already posted are kept.
            while (qry.next() && !cancelado){
                boolean porcentagem = false;
                double saude = 0;
                double educacao = 0;
                double assistencia = 0;

                String aplicacao = "";
                // Rates are looked up only for ficha rows flagged SAUDE or ENSINO. They are read
                // per month of the entry date, and if no row exists for that month the receipt is
                // posted unsplit.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO")>0){
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n" +
                                         "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n" +
                                         "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) +  " AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()){
                        // ENSINO equal to 5 fixes the education share at 5 percent, whatever the
                        // monthly rate row says.
                        if (qry.getInt("ENSINO") == 5)
                            educacao = 5;
                        else
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                } 
                // With a rate row, the receipt is split into four entries (saude, educacao,
                // assistencia, remainder). Without one, a single entry takes the whole value at
                // 100 percent.
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);
                for (int i=0; i<qnt; i++){
                    double porcents = 0;
                    switch (i){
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
                            // The remainder percentage only labels this share. Its amount is
                            // computed from the remainder of VALOR, which avoids rounding drift
                            // across the four shares.
                            porcents = porcentagem ? 100-(educacao+saude+assistencia) : 100;
                            aplicacao = "1100000";
                            break;
                    }
                    Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                    // Each share is rounded to cents with HALF_EVEN before it is added to the
                    // running total, so the total is the sum of the posted amounts and not of the
                    // unrounded products.
                    BigDecimal valorParcial = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);
                    // The last share (the 1100000 application) takes the remainder of VALOR minus
                    // the shares already posted, so the split always adds back up to VALOR. With
                    // VALOR 100.01 and shares 15, 25 and 0, saude gives 15.00 and educacao gives
                    // 25.00, so the remainder is 60.01.
                    if (i == 3)
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }
                    // A null COMPETENCIA is treated like "N"; any other value is copied as is.
                    lancto.reforco = qry.getString("COMPETENCIA") == null || qry.getString("COMPETENCIA").equals("N") ? "N" : qry.getString("COMPETENCIA");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if (qry.getString("ID_CONTRATO") != null)
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    else
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    // When split, the first two characters of the ficha's ID_APLICACAO are kept
                    // and the share's seven-character code is appended. This expects ID_APLICACAO
                    // to be non-null and at least two characters long.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    lancto.data_referencia=qry.getString("dt_referencia");
                    // dt_referencia, when present, wins over the entry date as the forecast date.
                    lancto.dt_previsao = lancto.data_referencia != null ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");
                    // Without a rubric (two parent levels above the sub-alinea),
                    // id_receita_contabilizar is left unset and the receipt is only logged as a
                    // classification problem, yet it is still carried on to the steps below.
                    if (qry.getString("ID_RUBRICA") == null){
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        if (lancto.fichaReceitaRedutora) 
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                            // A negative value on an ordinary ficha turns REO into ROA. Reducing
                            // fichas keep their original type and are posted against the rubric
                            // level instead of the plan account.
                            if (lancto.valor< 0 && lancto.tipo_evento.equals("REO"))
                                lancto.tipo_evento = "ROA";
                            else
                                if (lancto.valor< 0 && lancto.tipo_evento.equals("REE"))
                                    lancto.tipo_evento = "REA";
                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_receita = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    // A non-empty convenio overrides the supplier chosen above from the contract
                    // or receipt. A result of 0 means no supplier was found and is logged.
                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")){
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0){
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                    // Only entries tied to an empenho or whose history starts with "RETEN" are
                    // posted here, as budget retentions. Other REO/ROA rows produce no entry in
                    // this method.
                    if (qry.getInt("ID_REGEMPENHO") > 0 || 
                       (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))){

                        lancto.id_origem = "REP";
                        try {
                            Contabilizacao2019.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                            if (lancto.transfere != null && lancto.transfere.equals("S")){
                                // The extra-budget transfer is skipped only for an ROA whose
                                // empenho has an extra origin. Every other retention flagged
                                // TRANSFERE = 'S' also gets a TDE posting.
                                if (!qry.getString("TIPO").equals("ROA")  || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0){
                                    lancto.tipo_evento = "TDE";
                                    lancto.evento = "TDE";
                                    Contabilizacao2019.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                                }

                            }
                        } catch(Exception e){
                            e.printStackTrace();
                            if (this.exibirErro)
                                addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            erros = true;
                        }
                        // Progress advances once per posted share, so a split receipt counts up to
                        // four times against a maximum set per row.
                        if (this.progressoInterface != null)
                            setProgress(progressoInterface.getValue()+1);
                    }
                        
                }                        
            }
            qry.getStatement().close();
        } catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns the ID_REGEMPENHO of the empenho that the given empenho points to through
     * ID_ORIGEM_EXTRA. It returns 0 for ids of 0 or less, when nothing matches, or when the query
     * fails.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id){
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
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next())
                return qry.getInt(1);
        }
        catch (Exception e) { Util.erro("Falha ao buscar empenho extra", e); }
        return 0;
    }
    
    // recontablizar todos os REEs e REAs
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        // Retention rows (RETENCAO = 'S') are left out here and handled by recontabilizarARR. NULL
        // RETENCAO has to be tested separately because <> does not match NULL.
        if (where.length() !=0)
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        else
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
            "FROM CONTABIL_LANCTO_RECEITA A \n" +
            "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"+
            "\nleft join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && !cancelado){
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                // Rows tied to an empenho or with "RETEN" history are skipped here, since
                // recontabilizarREP posts those as retentions.
                if (!(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")))){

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
                // The resource is the first two characters of the extra ficha's recurso followed
                // by six zeros. It stays null when the ficha join finds nothing.
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                lancto.id_receita_contabilizar = "0000";
                lancto.transfere = "N";

                if (lancto.valor < 0){
                    lancto.tipo_evento = "REA";
                    // RETENCAO is always non-'S' in this query's rows, so a negative REE becomes
                    // REA with transfere "N".
                    lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                }
                    
                    try {
                        Contabilizacao2019.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch(Exception e){
                        if (this.exibirErro){
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: "  + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress advances only for rows that were posted, so skipped retention rows
                    // leave the bar short of its maximum.
                    if (this.progressoInterface != null)
                        setProgress(progressoInterface.getValue()+1);
                } else
                    lancto.id_origem = "RRE";
            }
            qry.getStatement().close();
            
        } catch(Exception e){
            // Only the cause of the exception is wrapped. If the exception has no cause, the
            // rethrown error carries nothing but the message.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }
    
    
    // recontabiliza os REEs e REAs de retenção como ajuste (ARR)
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        // Takes the rows excluded by recontabilizarREE, with RETENCAO exactly 'S'.
        if (where.length() !=0)
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        else
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
            "FROM CONTABIL_LANCTO_RECEITA A \n" +
            "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"+
            "\nleft join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && !cancelado){
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                // Every row, whatever its sign or REE/REA type, is posted as an ARR adjustment;
                // the sign stays in valor.
                lancto.tipo_evento = "ARR";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                lancto.id_receita_contabilizar = "0000";

                    try {
                            Contabilizacao2019.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch(Exception e){
                        if (this.exibirErro){
                            e.printStackTrace();
                            addLogItem("Ajuste receita Extra-Orçamentaria", e.getMessage(), "Id.: "  + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    if (this.progressoInterface != null)
                        setProgress(progressoInterface.getValue()+1);

            }
            qry.getStatement().close();
            
        } catch(Exception e){
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }
}
