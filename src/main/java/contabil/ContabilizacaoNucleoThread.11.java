package contabil;

import componente.EddyConnection;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleoThread {

    private final boolean exibirErro;
    private static boolean cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;  

    /**
     * Re-posts every extra-budgetary payment matching the caller's filter. The caller's where text
     * is appended after AND, so it must be a non-empty boolean condition on aliases A, E or FH.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " +where;
        try {           
            // The row count is read first only to size the progress bar. Rows added between the
            // count and the main query make the final value differ from the maximum.
            String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"+
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if(progressoInterface !=null)
                progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();
        
            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"+
                "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, " +
                "coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
                "                from CONTABIL_EMPENHO ee \n" +
                "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
                "                and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
                "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
                "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, FH.ID_CONTRATO,"
                + " FH.ID_REGPLANO FROM CONTABIL_PAGAMENTO A\n"+
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                where + " ORDER BY A.DATA";
            qry = transacao.createEddyStatement().executeQuery(sql);
            while(qry.next() && !cancelado){
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();                
                // Column 7 is A.ANULACAO. "S" or "A" marks a reversal, which is posted as PEA
                // instead of PGE. A null here throws and aborts the whole run.
                if(qry.getString(7).equals("S") || qry.getString(7).equals("A"))
                    lancto.tipo_evento = "PEA";
                else
                    lancto.tipo_evento = "PGE";
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio = qry.getString("ID_CONVENIO");                                               
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                //pega o id da rubrica utilizando o id do plano
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The rubric comes from the extra account plan of the global exercise, not
                // id_exercicio. It is compared by equals below, so a null result throws.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                
                // A payment-level resource takes precedence over the extra ficha's. Only the first
                // two characters are kept and padded with seven zeros, e.g. "0110000" becomes
                // "010000000". If both are null, or the value is shorter than two characters, the
                // row fails and the whole method aborts.
                if(qry.getString("RECURSO_PAGTO") != null){
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                }else{
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }               
                // A payment is treated as linked to a budget commitment when it has an origin
                // extra id, or when its rubric is one of the two listed accounts. For those two
                // accounts id_origem stays "N", even though the budget ficha is still looked up.
                if(qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810400") || lancto.id_rubrica.equals("113810500")){                                       
                    // When the coalesce in the query finds no origin, getInt returns 0, so
                    // id_regempenho becomes 0 for the two special rubrics.
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    if (!lancto.id_rubrica.equals("113810400") && !lancto.id_rubrica.equals("113810500")) {
                        lancto.id_origem = "S";
                    }
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));                    
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao,out[2]);
                    lancto.evento = "PGE";                                        
                    // The resource of the origin budget ficha overrides the one chosen above. A
                    // null resource is logged and flagged, but the row is still posted with the
                    // earlier resource.
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));  
                    if (rec != null){
                        if (rec[1] != null) {
                          lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                          lancto.id_aplicacao = rec[1];
                        } else {
                          if (exibirErro) {
                            addLogItem("Pagamento Extra-Orçamentario", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                          }
                          erros = true;
                        }
                    }
                }else{                    
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");                 
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                
                // Each posting failure is caught per row, so one bad payment does not stop the
                // rest. Only errors flag it, and the caller decides whether to commit.
                try{
                    Contabilizacao2014.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                }catch(Exception e){
                    e.printStackTrace();
                     if(exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "",e.getMessage(), TipoItemLog.Critico);                  
                    erros = true;
                }            
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();      
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    
    /**
     * Re-posts the current year's liquidations of restos a pagar, meaning commitments from earlier
     * exercises. The date year must equal id_exercicio, and the commitment exercise must be
     * earlier.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < "+id_exercicio+" AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " +where;
        try {           
            // The count joins the plan account on A.ID_APLICACAO13 with an inner join, while the
            // main query left-joins on D.ID_CONTRAPARTIDA. The progress maximum can therefore
            // differ from the rows processed.
            String sql = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n"+
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_APLICACAO13\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if(progressoInterface !=null)
                progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();
        
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, "+
                "e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO\n"+
                "FROM CONTABIL_LIQUIDACAO A\n"+
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + 
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"+
                "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"+
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
                
            while(qry.next() && !cancelado){
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                // A commitment already pre-liquidated for this value is posted as PLR. Otherwise
                // the evento depends on whether the commitment was processed, LRP, or not, LRN.
                // Column 6 is A.ANULACAO and selects the reversal variants.
                if (estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"))){
                    if(qry.getString(6).equals("S") || qry.getString(6).equals("A"))
                        lancto.tipo_evento = "PRA";
                    else
                        lancto.tipo_evento = "PLR";                        
                    lancto.evento = "PLR";
                }else{
                    if(qry.getString(6).equals("S") || qry.getString(6).equals("A"))
                        lancto.tipo_evento = "LRA";
                    else
                        lancto.tipo_evento = "LRP";    
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));      
                    if(processado)
                        lancto.evento = "LRP";
                    else
                        lancto.evento = "LRN";
                }
                
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Column 1 is ID_LIQUIDACAO. Retentions are summed per liquidation instead of
                // being read from the row.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));                   
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;                                
                lancto.id_despesa = qry.getString("ID_DESPESA");                    
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For the 2013 exercise the counterpart id from the expense is used directly.
                // Other years map ID_PLANO to its restos account in the global exercise.
                if(id_exercicio == 2013){
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                }else{
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_PLANO"), Global.exercicio);
                }
                
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE assigned above with the commitment id. Only the
                // latter value reaches the posting.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO"); 
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL throws here and aborts the whole pass, not just this row.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
            
                try{                    
                    // The boolean passed here is false only for órgãos whose uf is "RO".
                    Contabilizacao2014.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());                  
                }catch(Exception e){
                    e.printStackTrace();
                     if(exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }            
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();      
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Re-posts bank transfers. The caller's where text is the entire filter on alias A and must
     * not be empty.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE "+where;
        try {           
            String sql = "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n"+where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if(progressoInterface !=null)
                progressoInterface.setMaximum(qry.getInt(1));
            qry.getStatement().close();
        
            sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, "
                    + "coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA FROM CONTABIL_TRANSF_BANCARIA A\n" +
                 "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                 "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"+where;
            qry = transacao.createEddyStatement().executeQuery(sql);
                
            while(qry.next() && !cancelado){
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For the inSystem partner the stored type code is translated to an event number.
                // Other partners store the event code directly in ID_TIPO.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem)
                lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                else
                lancto.evento = qry.getString("ID_TIPO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta  = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");                
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                lancto.id_orgao = id_orgao;
                // This runs before id_exercicio is set, so it copies the default value of a new
                // LanctoEscriturar, not id_exercicio.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // The resource comes from the destination account. With the left join, a missing
                // account or resource throws here and aborts the pass.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.incorporar = qry.getString("DUODECIMO");
                // These fields are reused to carry the duodécimo flag and descendial deposit.
                // TRANSF_RECURSO defaults to "N" when null.
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");                
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
            
                try{
                    Contabilizacao2014.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());                   
                }catch(Exception e){
                    if (exibirErro)
                        addLogItem("Transferência Financeira",e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }            
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();      
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Maps a transfer type code to its event number. Pairs share an event: 0 and 9 map to 1, 1 and
     * 8 to 2, 2 and 3 to 3. Codes 4 to 7 map to themselves. A non-numeric code throws
     * NumberFormatException, and any other number throws RuntimeException.
     */
    private String tipoTransferencia(String tipo){
        String evento;
        switch(Integer.parseInt(tipo)){           
            case 0:
            case 9:
                evento = "1";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 2:
            case 3:
                evento = "3";
                break;
            case 4:
                evento = "4";
                break;
            case 5:
                evento = "5";
                break;
            case 6:
                evento = "6";
                break;
            case 7:
                evento = "7";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");              
        }
        return evento;
    }
    
    
    /**
     * Month 13 must be posted before month 14, and both are committed together. Any failure
     * propagates before the commit.
     */
    private void recontabilizarEncerramento(EddyConnection transacao) throws SQLException{
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
            transacao.commit();
    }
}
