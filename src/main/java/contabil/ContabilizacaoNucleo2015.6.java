package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2015  extends contabil.abstrato.ContabilizacaoNucleo{
	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	private void recontabilizarADU(
			EddyConnection transacao, 
			String where,
			String id_orgao,
			int id_exercicio,
			int mes) {
		
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG "+
				"INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO "+
				"WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND "+
				"EXTRACT(MONTH FROM PG.DATA) <= "+ mes+" ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  "+id_exercicio+ " AND \n"+
				"extract(month FROM DT_TERMINO) =  "+mes+" AND \n" +
				where;
		
		try {
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" +
						"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
						"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
						"where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
						"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n" +
						"(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
						"inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
						"where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
						"and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n" +
						"E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" +
						"from CONTABIL_ADIANTAMENTO A\n" +
						"inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
						"left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
						"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" +
						 where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			// Cancellation is checked before each row. Rows already posted stay posted.
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource keeps the first two characters of the application, padded with
				// zeros: "01310000" becomes "01000000". The application must have at least two
				// characters or substring throws.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				try {
					// VL_DEVOLUCAO is passed separately from VL_UTILIZADO. Both sum only payments
					// of the expense types listed in the query, split by the ANULACAO flag.
					Contabilizacao2015.adiantamentoGasto(
							transacao,
							lancto,
							qry.getDouble("VL_DEVOLUCAO"),
							Global.gAcesso.getSgbd()									);
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarQCO(
			EddyConnection transacao, 
			String where,
			String id_orgao,
			int id_exercicio,
			int mes){
		
		where = " WHERE  " + where;
		
		try {
			String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n" +
						"P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM\n" +
						"from CONTABIL_CONVENIO_PREST A\n" +
						"inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n" +
						"left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n" +
						"left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n" +
						"left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n" +
						"left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
						where + " and a.VL_PRESTACAO > 0";
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				// Spaces in the agreement id become zeros before parsing, so "  12" is read as
				// 0012, which is 12.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				// evento starts as TIPO_FORNECEDOR (column 6). Only its first letter is used below
				// to choose the quittance event.
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				
				// For 'F' the forecast date is the payment date, otherwise the receipt date.
				// Either falls back to the accountability date when the linked record is absent.
				if (qry.getString("TIPO_FORNECEDOR").equals("F")){
					if (qry.getDate("DT_PAGO") != null) {
						lancto.dt_previsao = qry.getDate("DT_PAGO");
					} else {
						lancto.dt_previsao = qry.getDate("DT_PREST");
					}
				} else {
					if (qry.getDate("DT_RECEBE") != null) {
						lancto.dt_previsao = qry.getDate("DT_RECEBE");
					} else {
						lancto.dt_previsao = qry.getDate("DT_PREST");
					}
				}
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
			
				// The agreement type is trimmed in SQL and reduced to its integer part. The
				// combinations below depend on this number.
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				
				// The pair (first letter, type) picks the event. For 'C', ORIGEM "E" chooses the E
				// variant, and a null ORIGEM is treated as not "E".
				if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1) {
					lancto.evento = "QCA";
				} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2) {
					lancto.evento = "QCS";
				} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3) {
					lancto.evento = "QCC";
				} else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 9) {
					lancto.evento = "QCO";
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEA";
					} else {
						lancto.evento = "QUA";
					}
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QES";
					} else {
						lancto.evento = "QUS";
					}
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEC";
					} else {
						lancto.evento = "QUC";
					}
				} else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QCE";
					} else {						
						lancto.evento = "CRQ";
					}					
				} else {
					// This throw is outside the per-row try, so an unknown combination aborts the
					// whole method instead of only skipping the row.
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio"+lancto.evento.charAt(0) +" tipo de convenio: "+lancto.id_detalhe);					
				}
				
				// getYear counts from 1900, so this means accountability in 2015 or later for a
				// receipt in 2014 or earlier. In that case an extra ARC posting is made first.
				if ((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) &&
						qry.getDate("DT_PREST").getYear() >= 115 &&
						qry.getDate("DT_RECEBE").getYear() <= 114) {
					
					// The event is swapped only for the extra call and then restored, so the
					// regular posting below still uses the original event and its first letter.
					String lanctoAux = lancto.evento;
					lancto.evento = "ARC";
					Contabilizacao2015.processarQuitacaoConvenio(
							transacao, 
							lancto, 
							lancto.evento.charAt(0), 
							lancto.id_exercicio,
							lancto.id_orgao,
							transacao.getSgbd());
					
					lancto.evento = lanctoAux;
					
				}
				
				// This is the same cross-year rule as above, with an extra ARA posting for the
				// remaining C-type events.
				if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || 
						lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) &&
						qry.getDate("DT_PREST").getYear() >= 115 &&
						qry.getDate("DT_RECEBE").getYear() <= 114) {
					
					String lanctoAux = lancto.evento;
					lancto.evento = "ARA";
					Contabilizacao2015.processarQuitacaoConvenio(
							transacao, 
							lancto, 
							lancto.evento.charAt(0), 
							lancto.id_exercicio,
							lancto.id_orgao,
							transacao.getSgbd());
					
					lancto.evento = lanctoAux;					
				}
				
				// Only this regular posting is guarded per row. A failure in the extra ARC or ARA
				// calls aborts the method.
				try {
					Contabilizacao2015.processarQuitacaoConvenio(
							transacao, 
							lancto, 
							lancto.evento.charAt(0), 
							lancto.id_exercicio,
							lancto.id_orgao,
							Global.gAcesso.getSgbd()									);
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}	

	private void recontabilizarCOT(
			EddyConnection transacao, 
			String where,
			String where_aditivo,
			String where_estorno,
			String where_reajuste,
			String id_orgao,
			int id_exercicio){

		where = " WHERE  " + where;
		// Each where fragment is prefixed with its own WHERE, so all four must be non-empty
		// conditions.
		where_aditivo = " where " + where_aditivo;
		where_estorno = " where " + where_estorno;
		where_reajuste = " where " + where_reajuste;
		
		try {
			// The first branch takes original contracts (no parent). The second takes amendments,
			// whose variation ficha and contracting type come from the parent contract C, while
			// the value and date come from the amendment itself.
			String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL,A.ID_CONTRATACAO\n" +
						"FROM CONTABIL_CONTRATO A\n" +
						"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
						where + " and A.id_parente IS NULL \n"+
						"union all\n"+
						"SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL,C.ID_CONTRATACAO\n" +
						"FROM CONTABIL_CONTRATO A\n" +
						"inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n" +
						"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				// ID_SEQUENCIAL identifies the posting, not ID_CONTRATO, which is kept in
				// id_contrato and the history text.
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));				
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
			
				lancto.valor = qry.getDouble("VALOR");
				
				// Called before posting, with the row's contracting type, so every signature,
				// reversal and readjustment goes through the same event choice.
				getTipoEventoAssContrato(
						qry.getInt("ID_CONTRATACAO"), 
						qry.getString("ID_CONTRATO"), 
						lancto);
				
				try {
					Contabilizacao2015.escriturarAssinaturaContrato(
						transacao, 
						lancto,
						false,
						Global.gAcesso.getSgbd());
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			}
			
			qry.getStatement().close();
			
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"+
					"FROM CONTABIL_CONTRATO A\n"+
					"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"+
					"INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" + where_estorno;
			 
			// The progress maximum is not reset for reversals and readjustments, so the counter
			// keeps rising past the signature count.
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));				
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "ESTORNO DE CONTRATO: " +qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
							
				// The reversal value is negated so the signature posting reduces the contract
				// value instead of adding to it.
				lancto.valor = qry.getDouble("VL_ESTORNO") * -1;				
				
				getTipoEventoAssContrato(
						qry.getInt("ID_CONTRATACAO"), 
						qry.getString("ID_CONTRATO"), 
						lancto);			
				
				try {
					Contabilizacao2015.escriturarAssinaturaContrato(
						transacao, 
						lancto,
						false,
						Global.gAcesso.getSgbd());
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
			}
			
			qry.getStatement().close();
			
			sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,\n"+
					"A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"+
					"FROM CONTABIL_CONTRATO A\n"+
					"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"+
					"INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
					"AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
				 
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next()&& !cancelado) {
				
				Contabilizacao2015.LanctoEscriturar lancto=new Contabilizacao2015.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));				
				
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "REAJUSTE DE CONTRATO: " +qry.getString("OBSERVACAO");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
							
				// A readjustment keeps its stored sign and adds to the contract like a signature.
				lancto.valor = qry.getDouble("VL_REAJUSTE");
				
				getTipoEventoAssContrato(
						qry.getInt("ID_CONTRATACAO"), 
						qry.getString("ID_CONTRATO"), 
						lancto);				
				
				try {
					Contabilizacao2015.escriturarAssinaturaContrato(
						transacao, 
						lancto,
						false,
						Global.gAcesso.getSgbd());
					
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				} 
				
			}
		
			qry.getStatement().close();
		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}	
}
