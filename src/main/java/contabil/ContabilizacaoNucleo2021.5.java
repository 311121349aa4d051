package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo
{
	private boolean exibirErro;
	private boolean erros = false;
	private boolean cancelado = false;
	private ProgressoInterface progressoInterface;

	  private void recontabilizarADU(EddyConnection transacao, String sqlOrgaoGestao, String id_orgao, int id_exercicio, int mes) {
	    String ADU = "ADU";
	    // Only advances with at least one payment dated up to the given month, and whose term ends
	    // in that month and year, are picked. The month filter on PG.DATA has no year bound.
	    // sqlOrgaoGestao is appended raw and must begin with a condition that fits after AND.
	    String sqlWhere = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO " +
	                                 "WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= "+mes+" ) > 0" +
	    						 " AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" +
	  	                           "extract(month FROM DT_TERMINO) =  " + mes + " AND \n"+sqlOrgaoGestao;
	  	try {
	  	  // VL_UTILIZADO sums the non-annulled payments ('N') and VL_DEVOLUCAO sums the annulled
	  	  // ones ('S'). Both are restricted to the listed expense types and cover every register
	  	  // of the same empenho/exercise/organ, so each is 0 when nothing matches.
	  	  String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" + 
	 	  		"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" + 
	 	  		"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" + 
	 	  		"where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" + 
	 	  		"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO) " + 
	 	  		" AS VL_UTILIZADO,\n" + 
	 	  		"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" + 
	 	  		"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" + 
	 	  		"where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" + 
	 	  		"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO) " + 
	 	  		" AS VL_DEVOLUCAO,\n" +
	 	  		"E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" + 
	 	  		"from CONTABIL_ADIANTAMENTO A\n" + 
	 	  		"inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + 
	            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
	 	  		"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + sqlWhere;
	  	  EddyStatement eddyStatement = transacao.createEddyStatement(true);
	  	  java.sql.ResultSet qry = eddyStatement.executeQuery(sql);
	  	  setProgress(0);
	  	  if (progressoInterface != null)
	  		  progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	  	  // Checking cancelado between rows lets a cancel stop the run without rolling back rows
	  	  // already posted.
	  	  while (qry.next() && !cancelado)
	  	  {
	  		Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
	        lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
	        lancto.tipo_evento = ADU;
	        lancto.evento = ADU;            
	        lancto.data = Util.parseSqlToBrDate(qry.getDate(3)); //DT_TERMINO
	        lancto.valor = qry.getDouble("VL_UTILIZADO");
	        lancto.id_orgao = id_orgao;
	        lancto.id_exercicio = id_exercicio;
	        lancto.id_ficha = qry.getInt("ID_FICHA");
	        lancto.id_exercicio_ficha = lancto.id_exercicio;
	        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
	        lancto.id_aplicacao = qry.getString("ID_RECURSO");
	        // The resource is the first two characters of the application code followed by six
	        // zeros, so "01110000" gives "01000000". A null or one-character ID_RECURSO throws
	        // here, outside the inner try, and aborts the whole method.
	        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
	        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
	        lancto.id_contrato = qry.getString("ID_CONTRATO");
	        lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
	        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
	       	
	        // A failing row is logged when exibirErro is set and flagged in erros, and the loop
	        // moves on. Because of that, only the posting call is isolated.
	        try {	  
	          Contabilizacao2021.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());	
	          if (progressoInterface != null) {
	            setProgress(progressoInterface.getValue() + 1);
	          } 
	        } catch (Exception e) {    
	          e.printStackTrace();
	          if (exibirErro)     	    			 
	        	 addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
	              erros = true;
	        }
	  	  } // while
	  	  // Closing the statement is skipped when an exception escapes the loop.
	  	  qry.getStatement().close();
	  	} catch(Exception e) {		  	  
	  	  throw new RuntimeException(e); 		  
	  	}    
	  } // method recontabilizarADU
	
	  private void recontabilizarACA(EddyConnection transacao, String sqlOrgaoGestao, String id_orgao, int id_exercicio, int mes) {
	    String ACA = "ACA";
	    // Unlike ADU, this counts only payments whose desconsiderar_adiantamento is 'S' or null,
	    // and it filters on the accountability date's month and year. MONTH/YEAR are used here
	    // where ADU uses EXTRACT.
	    String sqlWhere = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG \n" +
                "                  INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO \n" +
                "                  WHERE EA.ID_EMPENHO = E.ID_EMPENHO \n" +
                "                  AND EA.ID_ORGAO = E.ID_ORGAO \n" +
                "                  AND EA.ID_EXERCICIO = E.ID_EXERCICIO \n" +
	    						 "AND MONTH(PG.DATA) <= "+mes+" and (pg.desconsiderar_adiantamento = 'S' or pg.desconsiderar_adiantamento is null)) > 0 \n" +
                                 "AND YEAR(DT_PRESTACAO) =  " + id_exercicio + " \n" +
	  	                         "AND MONTH(DT_PRESTACAO) =  " + mes + " \n"+
	  		  		             sqlOrgaoGestao;
	  	try {
	  	  // Column 3 falls back to DT_TERMINO when DT_PRESTACAO is null, but the WHERE clause
	  	  // already requires DT_PRESTACAO in the month, so in practice the fallback is not
	  	  // reached.
	  	  String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, coalesce(A.DT_PRESTACAO, A.DT_TERMINO), E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA, \n" +
	  	  		"(SELECT COALESCE(SUM(PA.VALOR),0) \n" +
	  	  		"     FROM CONTABIL_PAGAMENTO PA \n" +
	  	  		"     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
	  	  		"     WHERE PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
	  	  		"     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
	  	  		"     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
	  	  		"     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO, \n" + 
	  	  		"(SELECT COALESCE(sum(PA.VALOR),0)  \n" +
	  	  		"     FROM CONTABIL_PAGAMENTO PA \n" +
	  	  		"     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
	  	  		"     WHERE PA.ANULACAO = 'S' \n" +
	  	  		"     AND EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
	  	  		"     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
	  	  		"     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
	  	  		"     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO, \n" +
	  	  		" E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO, \n" +
        " (SELECT DISTINCT(PA.desconsiderar_adiantamento)\n" +
        "     FROM CONTABIL_PAGAMENTO PA \n" +
        "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
        "     WHERE PA.DESCONSIDERAR_ADIANTAMENTO = 'S'\n" +
        "     AND PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
        "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
        "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
        "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS DESCONSIDERAR_ADIANTAMENTO, "

                +  "A.VALOR AS VALOR_ADIANTAMENTO FROM CONTABIL_ADIANTAMENTO A \n" +
	  	  		"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n" + 
	  	  		"LEFT JOIN CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n" + 	  	  		
	  	  		"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO \n" + sqlWhere;
	  	  EddyStatement eddyStatement = transacao.createEddyStatement(true);
          java.sql.ResultSet qry = eddyStatement.executeQuery(sql, false);
	  	  setProgress(0);
	  	  if (progressoInterface != null)
	  	    progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	  	  while (qry.next() && !cancelado)
	  	  {
	  		Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
            lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
            lancto.tipo_evento = ACA;
            lancto.evento = ACA;
	        lancto.data = Util.parseSqlToBrDate(qry.getDate(3)); //DT_PRESTACAO coalesce(DT_PRESTACAO, DT_TERMINO)
			lancto.vl_original = qry.getDouble("VALOR_ADIANTAMENTO");
	        lancto.valor = qry.getDouble("VL_UTILIZADO");            
	        
	        lancto.id_orgao = id_orgao;
	        lancto.id_exercicio = id_exercicio;
	        lancto.id_ficha = qry.getInt("ID_FICHA");
	        lancto.id_exercicio_ficha = lancto.id_exercicio;
	        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
	        lancto.id_aplicacao = qry.getString("ID_RECURSO");
	        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
	        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
	        lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
	        
	        try {	  	        	
	          Contabilizacao2021.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());	
	          if (progressoInterface != null) {
	            setProgress(progressoInterface.getValue() + 1);
	          }        
	        } catch (Exception e) {	          
	          e.printStackTrace();
	          if (exibirErro)
	        	 addLogItem("Prestação de Contas do Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
	              erros = true;
	        }
	  	  } // while
	  	  qry.getStatement().close();
	  	} catch(Exception e) {		  	  
	  	  throw new RuntimeException(e); 		  
	  	}    
	  } // method recontabilizarACA
 
  private void recontabilizarQCO(EddyConnection transacao, String sqlOrgaoGestao, String id_orgao, int id_exercicio, int mes_) {
	  
	  // sqlOrgaoGestao is the entire filter here, and mes_ is never used, so all agreement
	  // accountabilities of the organ are reprocessed regardless of the month.
	  String sqlWhere = " WHERE  " + sqlOrgaoGestao;
	  
	  try {
		  String 	sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, \n" +
		  		"A.DT_PREST , A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n" +
		  		"P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, \n" +
		  		"pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita, A.DT_CONTABILIZACAO  \n" +
		  		"from CONTABIL_CONVENIO_PREST A \n" + 
		  		"inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO \n" +
		  		"left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n" + 
		  		"left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
		  		"left join contabil_receita r on r.id_regreceita = fr.id_regreceita \n" + 
		  		"left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO \n" + 
		  		"left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO \n" + 
                "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " +  Util.quotarStr(id_orgao) + "\n"  + sqlWhere + " ";
		  
          EddyStatement eddyStatement = transacao.createEddyStatement(true);
		  java.sql.ResultSet qry = eddyStatement.executeQuery(sql);
		  setProgress(0);
		  if (progressoInterface != null)
		    progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
		  while (qry.next() && !cancelado){
			Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
			// Spaces in ID_CONVENIO are replaced by zeros before parsing, so " 12/2020"-style
			// padding does not break the integer. Any non-digit left over still makes the parse
			// throw.
			lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ","0").trim());
            lancto.tipo_evento = "QCO";
            lancto.evento = qry.getString(6)  ;
			// The returned value is discarded.
			qry.getString("ID_RECEITA");
			
			// dt_previsao2 is set only when a receipt exists. Otherwise it keeps whatever default
			// LanctoEscriturar gives it.
			if(qry.getDate("DT_RECEBE")!=null){
			    lancto.dt_previsao2 = qry.getDate("DT_RECEBE");
			}       
			lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_CONTABILIZACAO"));

			lancto.dt_previsao = qry.getDate("DT_PREST");  
            lancto.id_orgao = id_orgao;
            lancto.id_exercicio = id_exercicio;                
            lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####",qry.getString(1));
			// Atribuindo o exercício do lançamento ao exercício da ficha
			lancto.id_exercicio_ficha = lancto.id_exercicio;
			lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
			lancto.id_convenio = qry.getString("ID_CONVENIO");
			lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
			lancto.valor = qry.getDouble("VL_PRESTACAO");
                        

			// The first character of TIPO_FORNECEDOR ('F' or 'C') together with the number
			// extracted from TIPO_CONVENIO chooses the event code. Detail 94 maps to QCS, the same
			// as detail 2. An empty TIPO_FORNECEDOR makes charAt(0) throw, and a null one throws a
			// NullPointerException.
			if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1) {
                lancto.evento = "QCA";
                lancto.tipo_evento = "QCA";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2) {
                lancto.evento = "QCS";
                lancto.tipo_evento = "QCS";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3) {
                lancto.evento = "QCC";
                lancto.tipo_evento = "QCC";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 7) {
                lancto.evento = "QCT";
	            lancto.tipo_evento = "QCT";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 8) {
                lancto.evento = "QTF";
                lancto.tipo_evento = "QTF";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 10) {
                lancto.evento = "QAC";
	            lancto.tipo_evento = "QAC";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 11 ){
	            lancto.evento = "QCG";
	            lancto.tipo_evento = "QCG";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");  
			} else if(lancto.evento.charAt(0) == 'F'  && lancto.id_detalhe == 9  ){
	            lancto.evento = "QCO";
	            lancto.tipo_evento = "QCO";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 94 ){
	            lancto.evento = "QCS";
	            lancto.tipo_evento = "QCS";
	            lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QEA";
				} else 
					lancto.evento = "QUA";
	        } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QES";
				} else 
					lancto.evento = "QUS";
            } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QEC";
				} else 
					lancto.evento = "QUC";
            } else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91) {
				if((qry.getString("ORIGEM") != null) && (qry.getString("ORIGEM").equals("E"))) {
					lancto.evento = "QCE";
				} else 
					lancto.evento = "CRQ";
            } else {
                // An unknown supplier-type and agreement-type pair is thrown outside the inner
                // try, so the whole recalculation stops rather than skipping the row.
                throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0) + " tipo de convenio: " + lancto.id_detalhe);
            }

			// Date.getYear() counts years from 1900, so 115 is 2015 and 114 is 2014. This posts an
			// extra ARC entry only when the quittance is accounted in 2015 or later and the
			// receipt was in 2014 or earlier. Both dates must be non-null here: getYear on a null
			// DT_RECEBE or DT_CONTABILIZACAO throws an exception, and that exception escapes the
			// row loop and aborts the whole method.
			if((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && 
				qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 &&
				qry.getDate("DT_RECEBE").getYear() <= 114){
				// The event is swapped to ARC for one call and then restored, because
				// processarQuitacaoConvenio receives the same lancto object and the checks below
				// still need the original event code.
				String lanctoAux = lancto.evento;
				lancto.evento = "ARC";				


				Contabilizacao2021.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());		
				lancto.evento = lanctoAux;
				
			}

			if((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || 
			   lancto.evento.equals("QEA") || lancto.evento.equals("QUA") ||
			   lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && 
				qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 &&
				qry.getDate("DT_RECEBE").getYear() <= 114){
				String lanctoAux = lancto.evento;
				lancto.evento = "ARA";				                
        Contabilizacao2021.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());		
				lancto.evento = lanctoAux;
				
			}

				try {	
					        // A negative value on any of these receivable-type events posts
					        // nothing; only the progress counter moves. Every other event is
					        // posted whatever its sign.
					        if (lancto.valor < 0 && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA")
							|| lancto.evento.equals("QUC") || lancto.evento.equals("QUS")
							|| lancto.evento.equals("QEA") || lancto.evento.equals("QES")
							|| lancto.evento.equals("QEC") || lancto.evento.equals("QCE"))) {
                                } else {
                                    Contabilizacao2021.processarQuitacaoConvenio(transacao,  lancto , lancto.evento.charAt(0),  lancto.id_exercicio,lancto.id_orgao, Global.gAcesso.getSgbd());
                                }
                                if (progressoInterface != null) {
					        setProgress(progressoInterface.getValue() + 1);
					        }
				}
				catch (Exception e)
				{    
					e.printStackTrace();
		            if (exibirErro)     	    			 
		        	addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
		            erros = true;
		        }

		  } // while	   
		  qry.getStatement().close();
		} catch(Exception e) {	 	  
		  throw new RuntimeException(e); 		  
		}    
	  }  // method recontabilizarQCO
  
}
