package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {
	private int id_exercicio;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, 
			boolean inicial) {
		String where_ = 
			   "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql;
			if (!inicial) {
				where_ +=
						" and p.ESPECIE in ('A','E') and p.MES = " + mes;
				sql = 	
					"SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
					"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
					"CONTABIL_PREVISAO_DESPESA P\n" + 
					"\n" + 
					"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
					"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
					where_;
			} else {
				// Replaces the WHERE built above rather than appending to it, so the initial load
				// ignores the month and takes only species 'I' rows dated 1 January of the
				// exercise.
				where_ = 
						"WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
						" and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
				sql = 	
						"SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
								"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
								"CONTABIL_PREVISAO_DESPESA P\n" + 
								"\n" + 
								"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
								"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
								where_;
			}

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Cancellation is checked only between rows; rows already posted stay in the
			// transaction.
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				char tipo = qry.getString(1).charAt(0);
				lancto.valor = qry.getDouble(2);
				java.util.Date dt = qry.getDate("DATA");
				if (inicial)
					lancto.data = "01/01/" + id_exercicio;
				else
					lancto.data = Util.parseSqlToBrDate(dt);
	
				if (inicial)
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + 
							"/" + id_exercicio);
				else
					lancto.dt_previsao = qry.getDate("DATA");
				// Species 'I' posts as event FOD and every other species as PAD; the same code
				// goes into both tipo_evento and evento.
				lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
				lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_ficha = qry.getInt(6);
				// Both exercise fields come from the joined ficha row, not from the id_exercicio
				// argument, so a forecast with no matching ficha yields 0 through the LEFT JOIN.
				lancto.id_exercicio_ficha = qry.getInt(9);
				lancto.id_exercicio = qry.getInt(9);
				
				lancto.previsao_especie = qry.getString(1).trim();
				
				try {
					Contabilizacao2019.processarPrevisaoDespesa2013(transacao,
							lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Fixação da despesa",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			// Query or cursor failures are rethrown unchecked so the caller can abandon the whole
			// transaction, unlike per-row failures.
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, 
			boolean inicial) {
		String where_ = 
			   "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
			   "AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql;
			if (!inicial) {
				// Outside the initial run, rubric codes starting with '92' are excluded along with
				// species other than 'A' and 'E'.
				where_ += 
						" and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
				sql =
					 "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
					 "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
					 "P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" + 
					"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" + 
					"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
					"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
					"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +  
					where_;
			} else {
				// As in the expense method, this replaces the base WHERE so the initial run
				// ignores the month.
				where_ = 
						"WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
						" and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
				// The initial query selects no DATA column; that is safe only because the initial
				// branch below never reads "DATA".
				sql =
						"SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
						"P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
						"P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" +
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +  
						where_;
			}

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				String tipo = qry.getString(1);
				lancto.id_receita = qry.getString("ID_RECEITA");
				
				lancto.id_aplicacao = qry.getString(7);
				
				// Nothing here reduces this value, so the posted value equals the raw forecast
				// value.
				double valor_restituicao = 0.00d;

				if (inicial)
					lancto.data = "01/01/" + id_exercicio;
				else if (qry.getString("DATA") == null)
					lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + 
					"/" + id_exercicio;
				else
					lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
				// Species 'I' and 'E' take their event from TIPO_PREVISAO and species 'A' uses
				// PAR; any other species leaves the event unset unless a reducer rule below sets
				// it.
				if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				} else if (qry.getString(1).charAt(0) == 'A') {
					lancto.tipo_evento = "PAR";
					lancto.evento = "PAR";
				}

				// REDUTOR is read without a null check, unlike REDUTOR_FUNDEB on the next line, so
				// a forecast whose ficha is missing from the LEFT JOIN throws here and aborts the
				// whole loop through the outer catch.
				lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
				lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ?
						qry.getString("REDUTOR_FUNDEB").equals("S") : false;
				
				lancto.valor = qry.getDouble(2) - valor_restituicao;
				
				lancto.id_lancto = qry.getInt(5);
				lancto.id_ficha = qry.getInt(6);
				lancto.previsao_especie = qry.getString(1).trim();
				lancto.id_rubrica = qry.getString("ID_RUBRICA");
				// The forecast date uses MES for the initial run and MES_REFERENCIA otherwise,
				// always on day 1; MES_REFERENCIA 7 in 2019 gives 01/07/2019.
				if (inicial)
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + 
							"/" + id_exercicio);
				else
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + 
							Util.formatar("00", qry.getInt("MES_REFERENCIA")) + 
							"/" + id_exercicio);
				
				// The reducer checks run last and override the event chosen above; FUNDEB reducer
				// (PRR) takes precedence over ordinary reducer (PRI).
				if (lancto.fichaRedutoraFundeb) {
					lancto.tipo_evento = "PRR";
					lancto.evento = "PRR";
				} else if (lancto.fichaReceitaRedutora) {
					lancto.tipo_evento = "PRI";
					lancto.evento = "PRI";
				}

				try {
					Contabilizacao2019.processarPrevisaoReceita2013(transacao,
							lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Previsão da receita",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Sums reducer forecasts sharing the first 8 characters of the revenue code, the same resource
	 * and month, and returns the total negated. id_receita must have at least 8 characters, or
	 * substring throws.
	 */
	private double getSomaRestituicao(EddyConnection transacao, String id_receita, 
			String id_recurso, int mes) {
		String sql = "select sum(p.VALOR)\n" + 
				"from CONTABIL_PREVISAO_RECEITA p\n" + 
				"join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
				"join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
				"join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"where F.REDUTOR = 'S'\n" + 
				"and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) +
				"\n" + 
				"and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" + 
				"and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
				"and p.MES = " + mes + 
				"\n" + 
				"and p.ID_EXERCICIO = " + id_exercicio;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			// SUM returns one row even when nothing matches; its NULL reads as 0 through
			// getDouble, so the result is then 0.
			qry.next();
			double valor = qry.getDouble(1) * -1d;
			return valor;
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
		
	}

	/**
	 * where is appended directly after the join condition, so it must start with whitespace and
	 * AND, or be empty.
	 */
	private void recontabilizarRDO2(EddyConnection transacao, String where, 
			String id_orgao, int id_exercicio, int mes) {
		try {
			String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + 
					where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDO";
				lancto.evento = "RDO";
				
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.dt_previsao = qry.getDate(4);
				// The amount is always posted as its absolute value; the RDO/RDA event carries the
				// direction.
				lancto.valor = qry.getDouble(5) < 0 ? 
						qry.getDouble(5) * -1d :
							qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource keeps the first two characters of the application and pads with six
				// zeros, e.g. "01110000" becomes "01000000". The application must not be null and
				// must have at least two characters.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				try {
					Contabilizacao2019.escriturarReserva(transacao,
							lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);					
				} catch (Exception e) {
					// Unlike the forecast methods, the stack trace is printed only when errors are
					// shown.
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);						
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
	 * Reversals are posted in two passes: items reversed in this month, then items never reversed
	 * whose reservation was cancelled in this month. The data_estorno IS NULL filter keeps an item
	 * from matching both passes.
	 */
	private void recontabilizarRDA2(EddyConnection transacao, String where, 
			String id_orgao, int id_exercicio, int mes) {
		try {
			String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + 
					where + " and extract(month from i.DATA_ESTORNO) = " + mes;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDA";
				lancto.evento = "RDA";
				
				lancto.id_ficha = qry.getInt("ID_FICHA");
				// The posting date prefers the item reversal date, then the reservation
				// cancellation date, then the contabilization or award date.
				if (qry.getDate(10) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
				else if (qry.getDate(8) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
				else
					lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
				lancto.dt_previsao = qry.getDate(4);
				lancto.valor = qry.getDouble(5) < 0 ? 
						qry.getDouble(5) * -1d :
							qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				try {
					Contabilizacao2019.escriturarReserva(transacao,
							lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);						
					}
					erros = true;
				}
			}
			qry.getStatement().close();
			sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + 
					where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;
			// This second pass does not reset or extend the progress maximum, so progress can run
			// past the count set for the first query.
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDA";
				lancto.evento = "RDA";
				
				lancto.id_ficha = qry.getInt("ID_FICHA");
				if (qry.getDate(10) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
				else if (qry.getDate(8) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
				else
					lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
				lancto.dt_previsao = qry.getDate(4);
				lancto.valor = qry.getDouble(5) < 0 ? 
						qry.getDouble(5) * -1d :
							qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				try {
					Contabilizacao2019.escriturarReserva(transacao,
							lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);						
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
