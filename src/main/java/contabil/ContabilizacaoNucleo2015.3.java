package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.Contabilizacao2015;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;

	private ProgressoInterface progressoInterface;
	
	private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        if (where.length() != 0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";

        try {
        	String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
        			+ "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
        			+ "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM\n"
        			+ "FROM CONTABIL_LANCTO_RECEITA L\n"
        			+ "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" 
        			+ "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" 
        			+ "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
					+ "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
					+ "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" 
					+ "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
					+ "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n\n"
					+ "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

        	this.setProgress(0);
			if (progressoInterface != null)progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			// The cancel flag is checked once per row, so a cancel stops before the next row and
			// never in the middle of one. Rows already posted in this transaction are not rolled
			// back here.
			while (qry.next() && cancelado != true) {

                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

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
                lancto.evento = "REO";
    			lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // A null or "N" competence gives "N". Any other competence value is copied as it
                // is.
                lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // A row with a contract takes the supplier from the contract. A row without one
                // takes the supplier stored on the entry. A non-blank agreement further down
                // replaces both.
                if(qry.getString("ID_CONTRATO") != null)
                	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                else
                	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
       
                // The forecast date is the reference date when there is one and otherwise the
                // entry date.
                lancto.dt_previsao = (lancto.data_referencia!=null)
    					? Util.parseBrStrToDate(lancto.data_referencia)
    							: Util.parseBrStrToDate(lancto.data);
                
                lancto.id_contrato = qry.getString("ID_CONTRATO");

    			String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
    			lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;
    			
    			if (qry.getString("CONV_ORIGEM") != null)
    				lancto.conv_oritem = qry.getString("CONV_ORIGEM");

    				// A null ID_RUBRICA is logged but does not skip the row. The row keeps going
    				// with no id_receita_contabilizar set and may still be posted below.
    				if (qry.getString("ID_RUBRICA") == null) {
    					addLogItem("Receita Orçamentaria", "", 
    										"Problema de Classificação Id.: " + lancto.id_lancto +
    										"; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
    				} else {
                    
    					/* caso se tenha uma receita corrente, isto é que inicie com 95, 92 e 97*/
    					if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92") || qry.getString("ID_RUBRICA").substring(0, 2).equals("97")) {
    						lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
    					
    				/* se não for uma rubrica corrente*/
    					} else {
    						// For other rubrics the plan code joined from the sub-item is used. A
    						// negative value turns REO into ROA and REE into REA, so reversals
    						// post as to-be-budgeted events.
    						lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

    						/* se a receita negativa e o evento é receita orçamentária - mudar evento para 'receita a orcar'*/
    						if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")){
    							lancto.tipo_evento = "ROA";
    							
    							/* mudar evento para retenção a orçar*/
    						}else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE"))
    							lancto.tipo_evento = "REA";
    					}
    				}
                
                
    					/* Se a sublinea não tiver plano de conta, HA o problema no cadastro dela*/
    					lancto.id_regplano = qry.getInt("ID_REGPLANO");
    					// A sub-item with no chart-of-accounts plan, or whose plan has no account
    					// name, is logged as critical and skipped with no posting. Unlike the
    					// classification check above, this check stops the row.
    					if(lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()){
    						addLogItem("Plano de contas da subalinera de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA")+  " Id.: " + lancto.id_lancto + 
    			                    "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
    						continue;
    					}
    					
    					/* id_regplano = ID_REGPLANO na CONTABIL_RECEITA que pertence a subalinea utilizada */
    					lancto.id_receita = qry.getString("SUB_ALINEA");
    					lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
    					
    					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    	if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
							// A non-blank agreement replaces the supplier with the one found for
							// that agreement. A result of 0 is logged as critical, but the row is
							// still posted.
							lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    		
                    		if (lancto.id_fornecedor == 0)
        						addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + 
        				                    " Id.: " + lancto.id_lancto + 
			                                "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);                			
                		}
                        
                        /* Retenções (com empenho ou histórico iniciado por RETEN) são escrituradas de forma concomitante*/
                        if(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))){
                            	
                          	// Withheld rows go to the concomitant entry and skip the regular
                          	// revenue posting below. The progress bar is not advanced for them, so
                          	// it can finish short of the maximum.
                          	Contabilizacao2015.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
	                       	// id_origem is set only after the concomitant call has run, so that
	                       	// call sees the value from the freshly built entry and not "RRE".
	                       	lancto.id_origem = "RRE";
                        	continue;
                        }

                        lancto.id_origem = "REO";
                        
                        // A failure posting one row is logged only when exibirErro is on and sets
                        // the erros flag. The loop then goes on with the next row.
                        try { 
                            Contabilizacao2015.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());                    	
                       
                        } catch (Exception e) {
                        	
                            e.printStackTrace();

                            if(exibirErro)
                                addLogItem("Receita Orçamentaria", e.getMessage(), 
                                		"Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);

                            erros = true;
                        }
                        
                        // Progress moves only for rows that reach the regular posting. Rows
                        // skipped by continue do not count.
                        if (progressoInterface != null)setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
        } catch (Exception e) {
        	// Any failure outside the per-row catch, including SQL errors, ends the whole run
        	// wrapped in an unchecked exception. The statement is then left unclosed.
        	throw new RuntimeException(e);
		}
	 }

			/**
			 * This is the REP counterpart of recontabilizarREO. It selects the same REO/ROA rows
			 * but posts only withholdings, adding an extra-budget transfer when TRANSFERE is "S".
			 * Rows that are not withholdings are read but not posted.
			 */
			private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";

        try {
        	String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" + 
	                    "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
	                    "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia \n" +
	                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
	                    "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
	                    "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
						"LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
						"LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
						"LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
						"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" + where;

    			EddyStatement eddyStatement = transacao.createEddyStatement(true);
    			ResultSet qry = eddyStatement.executeQuery(sql);

            	this.setProgress(0);
    			if (progressoInterface != null)progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

    			while (qry.next() && cancelado != true) {

                    Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();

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
                    lancto.evento = "REP";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if(qry.getString("ID_CONTRATO") != null)
                    	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    else
                    	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    // The reference date is read here as the raw column string, not converted to
                    // the Brazilian format used for data.
                    lancto.data_referencia = qry.getString("dt_referencia");
  
                    // When a reference date exists it is taken straight as a SQL date. Otherwise
                    // the entry date string is parsed back.
                    lancto.dt_previsao = (lancto.data_referencia!=null)
        					? (qry.getDate("dt_referencia"))
        							: Util.parseBrStrToDate(lancto.data);

                    lancto.id_contrato = qry.getString("ID_CONTRATO");
        			
        			String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
        			lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;


        				if (qry.getString("ID_RUBRICA") == null) {
        					addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto +
			                        "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
        				} else {
        					/* caso se tenha uma receita corrente, isto é que inicie com 95 e 92*/
        					if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
        						lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
        					
        				/* se não for uma rubrica corrente*/
        					} else {
        						lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
    					    	
        						/* se a receita negativa e o evento é receita orçamentária - mudar evento para 'receita a orcar'*/
    							if (lancto.valor < 0  && lancto.tipo_evento.equals("REO")){
    								lancto.tipo_evento = "ROA";
    								
    							/* mudar evento para retenção a orçar*/
    							}else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE"))
    								lancto.tipo_evento = "REA";
    					    }
        				}
                    
            					/* Em retenção é registrado o plano de contas da subalinea.
            					 * id_regplano = ID_REGPLANO na CONTABIL_RECEITA que pertence a subalinea utilizada.*/
            					lancto.id_regplano = qry.getInt("ID_REGPLANO");
            					lancto.id_receita = qry.getString("SUB_ALINEA");
        					    				
        						lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
        					
        						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                            	if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
    								lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
    								
    		                		if (lancto.id_fornecedor == 0)
    	        						addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + 
        					                    " Id.: " + lancto.id_lancto + 
        					                    "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);                			
                        		}
                            
                                /* Se for retenção será feita a retenção orçamentária e, quando marcada, a transferencia por disponibilidade extraorçamentária.*/
                                if(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))){
                                	lancto.id_origem = "REP";
                                	
                                	try {
	                                    Contabilizacao2015.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
	                                    
	                                    // The transfer runs only after the budget withholding has
	                                    // succeeded. It reuses the same entry with event and type
	                                    // changed to TDE, so the withholding call has to come
	                                    // first.
	                                    if(lancto.transfere != null && lancto.transfere.equals("S")){
	                                    	lancto.tipo_evento = "TDE";
	                                    	lancto.evento = "TDE";
	                                    	Contabilizacao2015.escriturarTransfereDispExtra(transacao, lancto,
	                                    			Global.gAcesso.getSgbd());
	                                    }
                                	} catch (Exception e) {
        			                    	
        			                    e.printStackTrace();
        			
        			                    if(exibirErro)
        			                        addLogItem("Receita Orçamentaria", e.getMessage(), 
        			                        		"Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
        			                    
        			                    erros = true;
			                        }
                                    
                                    // Progress moves even when the posting failed, because this
                                    // line sits after the catch.
                                    if (progressoInterface != null)setProgress(progressoInterface.getValue() + 1);
                                }
    			}
    			qry.getStatement().close();
            } catch (Exception e) {
            	throw new RuntimeException(e);
    		}
    	 }

}
