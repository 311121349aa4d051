package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {
    
	private boolean exibirErro;
    
    private boolean cancelado;
    private boolean erros;
    
    private ProgressoInterface progressoInterface;
    
	private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		
    	where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;		
		
		//EMPENHO ORCAMENTARIO
    	try {
	    	String sql = 
	    		"select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n" + 
	    		"A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n" +
				"from CONTABIL_EMPENHO a\n" + 
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + 
				"left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
				"left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
				"left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" + 
				"left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" +
	    			where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 					= qry.getInt(1);
				lancto.tipo_evento 					= qry.getString(2);
				lancto.evento 						= qry.getString(2);
				lancto.id_ficha 					= qry.getInt(3);
				lancto.data							= Util.parseSqlToBrDate(qry.getDate(4));
				// The stored amount is posted as a positive value whatever its sign. For example,
				// -150.00 becomes 150.00, so the direction of the entry comes from the event type,
				// not from the sign.
				lancto.valor						= qry.getDouble(5) < 0.0 ? qry.getDouble(5) * -1.0 : qry.getDouble(5);
				lancto.id_orgao						= id_orgao;
				lancto.id_exercicio					= id_exercicio; 
				lancto.id_exercicio_ficha			= lancto.id_exercicio;
				// A null or empty REFORCO is treated as "N". Any other text passes through
				// unchanged.
				lancto.reforco						= (qry.getString(6) == null || qry.getString(6).equals("")) ? "N" : qry.getString(6);
				lancto.adiantamento					= (qry.getString(9) == null || qry.getString(9).equals("")) ? "N" : qry.getString(9);
				// Only a null value or exactly "N" counts as false. Any other value, including an
				// empty string, sets disponibilidadeAnterior.
				lancto.disponibilidadeAnterior	 	= (qry.getString("DISPONIBILIDADE_ANTERIOR") != null && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N"));
				
				lancto.id_regempenho 				= qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao 				= qry.getString("ID_RECURSO");
				// The resource code keeps the first two characters of the application code and
				// pads them with six zeros. For example, "01234567" gives "01000000". This throws
				// if ID_APLICACAO is null or shorter than two characters.
				lancto.id_recurso 					= lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor				= qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio					= qry.getString("ID_CONVENIO");
				lancto.id_contrato					= qry.getString("ID_CONTRATO");
				lancto.id_processo					= qry.getString("PROCESSO");
				lancto.id_despesa					= qry.getString("ID_DESPESA");
				lancto.dt_previsao					= qry.getDate("DT_REF");
				lancto.id_detalhe					= qry.getInt("ID_RESERVA_ITEM");
				
				// DT_REF is the date of the matching EMO row. When the requisition has a
				// reservation item, the reservation's reference date replaces it, unless no such
				// date is found.
				if (qry.getInt("ID_RESERVA_ITEM") > 0) {
					Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
					if (data_ref != null) {
						lancto.dt_previsao = data_ref;
					}
				}
				
				// Each entry is posted separately. A failure here only sets the erros flag and the
				// loop goes on, so one bad entry does not stop the rest of the batch.
				try {
					Contabilizacao2019.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
			    		setProgress(progressoInterface.getValue() + 1);
			    	}
				} catch (Exception e) {
					// When exibirErro is false, failures are not logged at all and only the erros
					// flag records them.
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			
			qry.getStatement().close();			
    	} catch (Exception e) {
    		// Failures outside the per-row try, such as the query itself or building an entry, are
    		// rethrown unchecked and end the whole step.
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * The where_ parameter is not used in this method.
	 */
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		
    	where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
    	
		try {
			//RETENCAO EXTRA ORCAMENTARIO
			String sql = 
				"select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA \n" +
				"from CONTABIL_EMPENHO a\n" +
				"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
				"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
				"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " +
				where;
	    			
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 					= qry.getInt(1);
				lancto.tipo_evento 					= qry.getString(2);
				lancto.evento 						= qry.getString(2);
				lancto.id_ficha 					= qry.getInt(3);
				lancto.data							= Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor						= qry.getDouble(5) < 0.0 ? qry.getDouble(5) * -1.0 : qry.getDouble(5);
				lancto.id_orgao						= id_orgao;
				lancto.id_exercicio					= id_exercicio; 
				lancto.id_exercicio_ficha			= lancto.id_exercicio;
				lancto.reforco						= (qry.getString(6) == null || qry.getString(6).equals("")) ? "N" : qry.getString(6);
				lancto.adiantamento					= (qry.getString(9) == null || qry.getString(9).equals("")) ? "N" : qry.getString(9);
				
				// id_regempenho is set again by both branches below, so this first assignment is
				// always overwritten.
				lancto.id_regempenho 				= qry.getInt("ID_ORIGEM_EXTRA");
				lancto.id_aplicacao 				= qry.getString("ID_RECURSO");
				lancto.id_aplicacao3 				= lancto.id_aplicacao;
				lancto.id_recurso 					= lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_recurso3 					= lancto.id_aplicacao3.substring(0, 2) + "000000";
				lancto.id_fornecedor				= qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio					= qry.getString("ID_CONVENIO");
				lancto.id_contrato					= qry.getString("ID_CONTRATO");
				lancto.id_regplano					= qry.getInt("ID_REGPLANO");
				
				lancto.mes							= Util.getMes(Util.parseBrStrToDate(lancto.data));
				
				// A positive ID_ORIGEM_EXTRA means the withholding came from a budget commitment.
				// In that case the ficha, its year, the expense and the resource are taken from
				// that origin commitment instead of the extra-budget ficha.
				if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
					lancto.id_regempenho 	= qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem 		= "S";
					int out[]				= getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha			= out[0];
					lancto.id_exercicio_ficha	= out[1];
					lancto.id_fornecedor	= qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa		= getDespesa(transacao, out[2]);
					String rec[]			= getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					// Unlike the default above, the resource here comes from element 1 of the
					// lookup result, truncated the same way to two characters plus six zeros.
					lancto.id_recurso		= rec[1].substring(0, 2) + "000000";
					lancto.id_aplicacao		= rec[1];
				} else {
					lancto.id_regempenho 	= qry.getInt("ID_REGEMPENHO");
					lancto.id_exercicio_ficha	= lancto.id_exercicio;
					lancto.id_ficha 		= qry.getInt("ID_EXTRA");
					lancto.id_fornecedor	= qry.getInt("ID_FORNECEDOR");
				}
				
				// A missing retention date is logged but does not skip the entry, and it is logged
				// even when exibirErro is false. It still goes on to be posted.
				if (lancto.data == null) {
					addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
				} 
				
				try {
					Contabilizacao2019.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
					if (progressoInterface != null) {
			    		setProgress(progressoInterface.getValue() + 1);
			    	}
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Only items with tipo = 0 whose value differs from the adjudicated amount are selected. Items
	 * with an equal value produce no entry.
	 */
	private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		
		where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;
		
		try {
			//PRE EMPENHO ORCAMENTARIO
			String sql = 
				"select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA), i.VALOR, \n" +
				"fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n" +
				"from CONTABIL_RESERVA2 a\n" +
				"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n" +
				"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n" +
				"AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
				+ where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 					= qry.getInt("ID_RESERVA");
				lancto.id_ficha 					= qry.getInt("ID_FICHA");
				// The entry date is the item's accounting date, or the adjudication date when the
				// accounting date is null. The item's own DATA goes to dt_previsao.
				lancto.data							= Util.parseSqlToBrDate(qry.getDate(4));
				// The amount is the adjudicated value minus the item value, which selects the
				// event below. For example, adjudicated 100 with value 80 gives 20, which is RPP.
				// Adjudicated 80 with value 100 gives -20, which is RDA and keeps its negative
				// sign.
				lancto.valor						= qry.getDouble(8) - qry.getDouble(5);
				lancto.id_orgao						= id_orgao;
				lancto.id_exercicio					= id_exercicio; 
				lancto.id_exercicio_ficha			= qry.getInt("ID_EXERCICIO");
				
				lancto.id_aplicacao 				= qry.getString("ID_RECURSO");
				lancto.id_recurso 					= lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo					= qry.getString("PROCESSO");
				
				if (lancto.valor > 0.0) {
					lancto.tipo_evento 	= "RPP";
					lancto.evento 		= "RPP";
				} else {
					lancto.tipo_evento 	= "RDA";
					lancto.evento 		= "RDA";
				}
				
				lancto.dt_previsao = qry.getDate(9);
				
				try {
					Contabilizacao2019.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
			    		setProgress(progressoInterface.getValue() + 1);
			    	}
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		
		where = " where " + where;
		
		try {
			//TRANSF EDUCATIVO
			String sql = 
				"select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n" +
				"tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR \n" +
				"from CONTABIL_TRANSF_DESCENDIAL a\n" + 
				"inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n" + 
				"inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" + 
				"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
				+ where +
				" AND TB.DUODECIMO IN ('EDUCAÇÃO', 'ESTORNO EDUCAÇÃO') ";
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 			= qry.getInt("ID_DESCENDIAL");
				lancto.tipo_evento 			= "TRE";
				lancto.evento 				= "TRE";
				lancto.id_ficha 			= qry.getInt("ID_FICHA");
				// The entry date comes from the bank transfer. The tenth-period posting date goes
				// to dt_previsao.
				lancto.data					= Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.dt_previsao			= qry.getDate("DT_LANCTO");
				lancto.id_receita			= qry.getString("ID_RECEITA");
				lancto.valor				= qry.getDouble("VALOR");
				
				lancto.id_orgao				= id_orgao;
				lancto.id_exercicio			= id_exercicio; 
				lancto.id_exercicio_ficha	= qry.getInt("ID_EXERCICIO");
				
				lancto.id_conta_destino		= qry.getInt("ID_CONTA_DESTINO");
				lancto.id_conta_origem		= qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_orgao_conta		= qry.getString("ID_ORIGEM");
				// id_conta and id_orgao_conta both repeat the origin side of the transfer.
				lancto.id_conta				= qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_origem			= qry.getString("ID_ORIGEM");
				lancto.id_destino			= qry.getString("ID_DESTINO");
				
				lancto.id_plano_destino		= getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
				lancto.id_plano_origem		= getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
				
				// The application code is fixed for this event, which gives the resource "01"
				// followed by six zeros.
				lancto.id_aplicacao			= "012000000";
				lancto.id_recurso			= lancto.id_aplicacao.substring(0, 2) + "000000";
				
				// This throws if REDUTOR is null, and that exception is thrown outside the per-row
				// try, so it aborts the whole step.
				lancto.fichaReceitaRedutora	= qry.getString("REDUTOR").equals("S");
				
				try {
					Contabilizacao2019.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
			    		setProgress(progressoInterface.getValue() + 1);
			    	}
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
