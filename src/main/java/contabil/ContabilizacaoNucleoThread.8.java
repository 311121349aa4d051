package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Runs the re-posting of forecast, fixation and reservation entries row by row, reporting progress
 * and collecting per-row errors. The exercise and cancel flag are static, so they are shared
 * across instances.
 */
public class ContabilizacaoNucleoThread {

	private static int id_exercicio;
	
	private final boolean exibirErro;
	
	private static boolean cancelado;
	
	private boolean erros;
	
	private final ProgressoInterface progressoInterface;
	
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao,String id_orgao, int id_exercicio, int mes, boolean inicial){
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			
			if (!inicial){
				// The count above was taken before this filter, so in a monthly run the progress
				// maximum covers every month and species. The bar will not reach 100%.
				where_ += " and p.ESPECIE in ('A','E') and P.MES = "+mes ;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"+
						"P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"+where_;
			} else {
				where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = "+Util.quotarStr(id_orgao) +" and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,"+
						"p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA"+
						" FROM CONTABIL_PREVISAO_TRANSFERE p\n"+
						where_;
			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);
			// The cancel flag is checked only between rows. The current row finishes, and rows
			// already posted stay in the transaction.
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				// A null ESPECIE is treated as 'I'. However, previsao_especie and the species
				// argument of the processing call still read column 1 directly, so a null there
				// throws and the row is logged as an error.
				char tipo = qry.getString(1)==null ? 'I' : qry.getString(1).charAt(0);
				lancto.valor = qry.getDouble(2);
				if (inicial) {
					lancto.data = "01/01/"+id_exercicio;
				}else{
					lancto.data = "01/"+qry.getInt(3)+"/"+id_exercicio;
				}
				// A MES_REFERENCIA of 0 means "no reference month", so the forecast date falls
				// back to the row's own MES. For example, MES=3 with MES_REFERENCIA=0 gives
				// 01/3/<exercicio>.
				if(qry.getInt("MES_REFERENCIA")==0){ // Se o mês de referência for 0 deve se utilizar o mês normal
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+qry.getInt("MES")+"/"+id_exercicio);
				}else{
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+qry.getInt("MES_REFERENCIA")+"/"+id_exercicio);
				}
				// Only the PTC and PTR transfer types with species A or E are remapped. Every
				// other combination passes TIPO_TRANSFERE through unchanged as the event. A null
				// TIPO_TRANSFERE throws here, outside the per-row try.
				if (qry.getString(4).equals("PTC") && tipo == 'A') {
					lancto.tipo_evento = "PCA";
					lancto.evento = "PCA";
				} else if (qry.getString(4).equals("PTC") && tipo == 'E') {
					lancto.tipo_evento = "PCE";
					lancto.evento = "PCE";
				} else if (qry.getString(4).equals("PTR") && tipo == 'A') {
					lancto.tipo_evento = "PRA";
					lancto.evento = "PRA";
				} else if (qry.getString(4).equals("PTR") && tipo == 'E') {
					lancto.tipo_evento = "PRE";
					lancto.evento = "PRE";
				} else {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				}
				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.previsao_especie = qry.getString(1).trim();
				try {
					Contabilizacao2014.processarTransferencia2013(transacao,lancto,tipo,0.0,qry.getString(1).charAt(0),id_exercicio,id_orgao,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	private void recontabilizarFIX(EddyConnection transacao,String id_orgao, int id_exercicio, int mes, boolean inicial){
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			if (!inicial){
				// As with transfers, the progress maximum was counted without the species and
				// month filter.
				where_ += " and p.ESPECIE in ('A','E') and p.MES = "+mes ;				
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"+
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
						"CONTABIL_PREVISAO_DESPESA P\n"+
						"\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where_;
			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"+
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
						"CONTABIL_PREVISAO_DESPESA P\n"+
						"\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where_;
			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				char tipo = qry.getString(1).charAt(0);
				lancto.valor = qry.getDouble(2);
				Date dt = qry.getDate("DATA");
				if (inicial) {
					lancto.data = "01/01/"+id_exercicio;
				}else{
					// Monthly rows post on their stored DATA. A null DATA is passed as-is to
					// parseSqlToBrDate.
					lancto.data = Util.parseSqlToBrDate(dt);
				}
				if(inicial){
					// The month is zero-padded, so MES=3 gives "01/03/<exercicio>".
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES")) +"/"+ id_exercicio);
				}else {
					lancto.dt_previsao =  qry.getDate("DATA");
				}
				
				// Initial-budget rows ('I') post the FOD event. Every other species posts PAD.
				lancto.tipo_evento = qry.getString(1).charAt(0)=='I' ? "FOD" :  "PAD";
				lancto.evento = qry.getString(1).charAt(0)=='I' ? "FOD" :  "PAD";
				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_ficha = qry.getInt(6);
				// The exercise comes from the joined ficha, not from the forecast row. If the LEFT
				// JOIN finds no ficha, getInt returns 0 for both fields.
				lancto.id_exercicio_ficha = qry.getInt(9);
				lancto.id_exercicio = qry.getInt(9);
				lancto.previsao_especie = qry.getString(1).trim();
				try {
					Contabilizacao2014.processarPrevisaoDespesa2013(transacao,lancto,tipo,0.0,qry.getString(1).charAt(0),id_exercicio,id_orgao,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	private void recontabilizarPrevisaoReceita(EddyConnection transacao,String id_orgao, int id_exercicio, int mes, boolean inicial){
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\nAND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql;
			if (!inicial){
				// Rubrics starting with '92' are left out of the monthly count and the monthly row
				// query. This filter is appended twice when not initial, once here and again
				// before the row query, so the WHERE text holds the same condition twice.
				where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes ;
				sql = "SELECT count(1)\n"+
						"FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"+
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;
			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT count(1)\n"+
						"FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"\nleft join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and " +
						"\nF.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;
			}
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			if (!inicial){
				// This appends to where_ after the count query already appended the same filter,
				// so the condition appears twice. It only matters if where_ is reused.
				where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes ;				
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"+
						"P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA "+
						"FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"+
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;
			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"+
						"P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA " +
						 " FROM CONTABIL_PREVISAO_RECEITA P\n"+
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"+
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"+
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"+
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"+where_;				
			}

			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				String tipo = qry.getString(1);
				lancto.id_receita = qry.getString("ID_RECEITA");
				lancto.id_aplicacao = qry.getString(7);
				// This is always 0 here, so lancto.valor equals VALOR.
				double valor_restituicao = 0;
				if (inicial){
					lancto.data = "01/01/"+id_exercicio;
				} else {
					lancto.data = "01/"+Util.formatar("00",qry.getInt(3))+"/"+id_exercicio;
				}
				if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				} else if (qry.getString(1).charAt(0) == 'A') {
					lancto.tipo_evento = "PAR";
					lancto.evento = "PAR";
				}
				lancto.valor = qry.getDouble(2)-valor_restituicao;
				lancto.id_lancto = qry.getInt(5);
				
				lancto.id_ficha = qry.getInt(6);
				lancto.previsao_especie = qry.getString(1).trim();
				lancto.id_rubrica = qry.getString("ID_RUBRICA");
				if (inicial){
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES")) +"/"+ id_exercicio);
				}else {
					// Monthly rows date the forecast by MES_REFERENCIA. Unlike transfers, there is
					// no fallback to MES when it is 0.
					lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES_REFERENCIA")) +"/"+ id_exercicio);
				}
				
				// The rubric prefix overrides the event chosen from ESPECIE above. Prefixes 95 and
				// 97 give PRR, 91 gives RRP and 92 gives PRS. A null ID_RUBRICA (no matching
				// grandparent revenue) or one shorter than two characters throws outside the
				// per-row try and aborts the whole run.
				if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")){
					lancto.tipo_evento = "PRR";
					lancto.evento = "PRR";
				} else if (lancto.id_rubrica.substring(0, 2).equals("91")){
					lancto.tipo_evento = "RRP";
					lancto.evento = "RRP";
				}else if (lancto.id_rubrica.substring(0, 2).equals("92")){
					lancto.tipo_evento = "PRS";
					lancto.evento = "PRS";
				}
				try {
					Contabilizacao2014.processarPrevisaoReceita2013(transacao,lancto,tipo,0.0,qry.getString(1).charAt(0),id_exercicio,id_orgao,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	//METODO PARA PEGAR O VALOR DE RESTITUICOES 
	private double getSomaRestituicao(EddyConnection transacao,String id_receita,
			String id_recurso,int mes){
		String sql = "select sum(p.VALOR)\n" +
				"from CONTABIL_PREVISAO_RECEITA p\n" +
				"join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
				"join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
				"join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
				"join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
				"where substring(ru.ID_RECEITA from 1 for 2) = '92' \n" +
				"and substring(r.ID_RECEITA from 1 for 8) = "+Util.quotarStr(id_receita.substring(0,8))+"\n" +
				"and f.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n" + 
				"and p.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
				"and p.MES = "+mes+"\n" +
				"and p.ID_EXERCICIO = "+ id_exercicio;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			// Restitution forecasts are summed and negated. Stored values of 100 and 50 give -150.
			// With no rows, SUM is null and getDouble returns 0.
			double valor = qry.getDouble(1)*-1;
			return valor;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
		
	}
		
	// RDO -> Reserva de empenho
	private void recontabilizarRDO(EddyConnection transacao,String where,String id_orgao, int id_exercicio) {
		where = " where (a.OUTROS = 'N' or a.OUTROS is null) and " + where;
		try {
			String sql = "select count(*) from CONTABIL_RESERVA a \n" +
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface!=null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();
			sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DATA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO \n" +
					"from CONTABIL_RESERVA a\n" +
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDO";
				lancto.evento = "RDO";
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				// Reserve values are always stored as positive amounts, so a negative VALOR such
				// as -150.0 is posted as 150.0.
				lancto.valor = qry.getDouble(5)<0 ? qry.getDouble(5)*-1 : qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource code keeps only its first two characters, padded with six zeros: an
				// ID_RECURSO of "01110000" yields "01000000". A null or one-character ID_APLICACAO
				// throws here, outside the per-row try, which aborts the whole run.
				lancto.id_recurso = lancto.id_aplicacao.substring(0,2)+"000000";
				lancto.id_processo = qry.getString("ID_PROCESSO");
				try {
					Contabilizacao2014.escriturarReserva(transacao,lancto,false,Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue()+1);
					}
				} catch (Exception e) {					
					// Unlike the other methods, the stack trace is printed only when errors are
					// shown.
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto,TipoItemLog.Critico);
					}
					erros = true;
				}
			}		
			qry.getStatement().close();
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
}
