package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;
import java.util.Date;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {
	
	private final int id_exercicio;
	private final boolean exibirErro;
	private final boolean cancelado;
	private boolean erros;
	private final ProgressoInterface progressoInterface;
	
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio,
			int mes, boolean inicial){
		String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = "+id_exercicio;
		try {
			String sql;
			if (!inicial) {
				String especie = "'A','R', 'I'";
				// In January only 'A' and 'R' rows are taken by this non-initial pass; the 'I'
				// rows for month 1 are posted by the initial pass, so including them here would
				// post them twice.
				if (mes == 1) {
					especie = "'A','R'";
				}
				where += " and p.ESPECIE in ("+especie + ") and P.MES = " + mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR from CONTABIL_PREVISAO_TRANSFERE P\n"+where;
			} else {
				where = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' AND p.ID_EXERCICIO = "+id_exercicio + " and P.MES = 1";
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR  FROM CONTABIL_PREVISAO_TRANSFERE p\n"+where;
			}
			System.out.println(sql);
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet rs = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
	        }
	        // The cancel flag is checked before each row, so a cancellation stops between rows and
	        // leaves the rows already processed in the transaction.
	        while (rs.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	// A null ESPECIE is treated as 'I'; the later trim and charAt calls on column 1
	        	// still assume a non-null value, so such a row fails in the per-row catch.
	        	char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
	        	lancto.valor = rs.getDouble(2);
	        	if (inicial) {
	        		lancto.data = "01/01/"+id_exercicio;
	        	} else {
	        		lancto.data = "01/"+rs.getInt(3)+"/"+id_exercicio;
	        	}
	        	// MES_REFERENCIA 0 means no reference month, so the posting month is used instead;
	        	// for example MES 3 with MES_REFERENCIA 0 gives 01/3/year.
	        	if (rs.getInt("MES_REFERENCIA") == 0) {
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+rs.getInt("MES")+"/"+id_exercicio);
	        	} else {
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+rs.getInt("MES_REFERENCIA")+"/"+id_exercicio);
	        	}
	        	
	        	// Event mapping pairs TIPO_TRANSFERE with the species: PTC/A gives PCA, PTC/R
	        	// gives PCE, PTR/A and PRE/A give PRA, PTE/R gives PRE; any other pair posts the
	        	// raw TIPO_TRANSFERE as the event.
	        	if (rs.getString(4).equals("PTC") && tipo == 'A') {
	        		lancto.tipo_evento = "PCA";
	        		lancto.evento = "PCA";
	        	} else if (rs.getString(4).equals("PTC") && tipo == 'R') {
	        		lancto.tipo_evento = "PCE";
	        		lancto.evento = "PCE";
	        	} else if (rs.getString(4).equals("PTR") && tipo == 'A') {
	        		lancto.tipo_evento = "PRA";
	        		lancto.evento = "PRA";
	        	} else if (rs.getString(4).equals("PTE") && tipo == 'R') {
	        		lancto.tipo_evento = "PRE";
	        		lancto.evento = "PRE";
	        	} else if (rs.getString(4).equals("PRE") && tipo == 'A') {
	        		lancto.tipo_evento = "PRA";
	        		lancto.evento = "PRA";
	        	} else {
	        		lancto.tipo_evento = rs.getString(4);
	        		lancto.evento = rs.getString(4);
	        	}
	        	lancto.id_lancto = rs.getInt(5);
	        	lancto.id_aplicacao = rs.getString(7);
	        	lancto.previsao_especie = rs.getString(1).trim();
	        	lancto.id_origem = rs.getString("ID_CONCESSOR");
	        	lancto.id_destino = rs.getString("ID_RECEBEDOR");
	        	lancto.id_orgao_conta = rs.getString("ID_CONCESSOR");
	        	lancto.id_orgao_recebedor = rs.getString("ID_RECEBEDOR");
	        	// Each row is processed in its own try, so one failing row is logged and flagged
	        	// in erros while the loop continues with the next row.
	        	try {
	        		Contabilizacao2022.processarTransferencia2013(transacao,lancto,tipo,0.00,rs.getString(1).charAt(0),id_exercicio,id_orgao, Global.gAcesso.getSgbd());
	        		if (progressoInterface != null) {
	        			setProgress(progressoInterface.getValue() + 1);
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		if (exibirErro) {
		        		addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
	        		}
	        		erros = true;
	        	}
	        }
	        // The statement is closed only on normal completion; if the query or the loop throws,
	        // control goes straight to the wrapping RuntimeException.
	        rs.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Posts expense fixation: initial species 'I' becomes event FOD, monthly species 'A' and 'E'
	 * become PAD.
	 */
	private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = "+id_exercicio;
		try {
			String sql;			
			if (!inicial) {
				where += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
						"CONTABIL_PREVISAO_DESPESA P\n" + 
						"\n" + 
						"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where;
			} else {
				where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
						"CONTABIL_PREVISAO_DESPESA P\n" + 
						"\n" + 
						"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where;
			}
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet qry = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	        }
	        while (qry.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	char tipo = qry.getString(1).charAt(0);
	        	lancto.valor = qry.getDouble(2);
	        	Date dt = qry.getDate("DATA");
	        	// The initial pass posts on 1 January of the exercise; monthly rows take the DATA
	        	// column both as posting date and as forecast date.
	        	if (inicial) {
	        		lancto.data = "01/01/"+id_exercicio;
	        	} else {
	        		lancto.data = Util.parseSqlToBrDate(dt);
	        	}
	        	if (inicial) {
	        		// Month is zero-padded, so MES 3 in 2022 becomes "01/03/2022".
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00",qry.getInt("MES")) + "/"+id_exercicio);
	        	} else {
	        		lancto.dt_previsao = qry.getDate("DATA");
	        	}
	        	lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
	        	lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
	        	lancto.id_lancto = qry.getInt(5);
	        	lancto.id_aplicacao = qry.getString(7);
	        	lancto.id_ficha = qry.getInt(6);
	        	// The exercise comes from the joined ficha row; with no matching ficha the left
	        	// join gives null, which getInt reads as 0.
	        	lancto.id_exercicio_ficha = qry.getInt(9);
	        	lancto.id_exercicio = qry.getInt(9);
	        	lancto.previsao_especie = qry.getString(1).trim();
	        	try {
	        		Contabilizacao2022.processarPrevisaoDespesa2013(transacao,lancto,tipo,0.00,qry.getString(1).charAt(0),id_exercicio,id_orgao, Global.gAcesso.getSgbd());
	        		if (progressoInterface != null) {
	        			setProgress(progressoInterface.getValue() + 1);
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		if (exibirErro) {
		        		addLogItem("Fixação da despesa", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
	 * Posts revenue forecasts: 'I' rows use TIPO_PREVISAO as the event, 'A' rows PAR, 'E' rows
	 * PAA, and reducing fichas override these afterwards.
	 */
	private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"+"AND P.ID_EXERCICIO = "+id_exercicio;
		try {
			String sql;
			if (!inicial) {
				where += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" + 
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" + 
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
						""+where;
			} else {
				where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" + 
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
						""+where;
			}
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet qry = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	        }
	        while (qry.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	String tipo = qry.getString(1);
	        	lancto.id_receita = qry.getString("ID_RECEITA");
	        	lancto.id_aplicacao = qry.getString(7);
	        	// valor_restituicao stays 0 here, so the posted value equals VALOR.
	        	double valor_restituicao = 0;
	        	if (inicial) {
	        		lancto.data = "01/01/"+id_exercicio;
	        	} else {
	        		// A null DATA falls back to the first day of MES, for example MES 7 gives
	        		// "01/07/year".
	        		if (qry.getString("DATA") == null){
	        			lancto.data = "01/"+Util.formatar("00", qry.getInt(3))+"/"+id_exercicio;
	        		} else {
	        			lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
	        		}
	        	}
	        	if (qry.getString(1).charAt(0) == 'I') {
	        		lancto.tipo_evento = qry.getString(4);
	        		lancto.evento = qry.getString(4);
	        	} else if (qry.getString(1).charAt(0) == 'A') {
	        		lancto.tipo_evento = "PAR";
	        		lancto.evento = "PAR";
	        	} else if (qry.getString(1).charAt(0) == 'E') {
	        		lancto.tipo_evento = "PAA";	
	        		lancto.evento = "PAA";
	        	}
	        	// REDUTOR is compared without a null check, so a row with no matching ficha throws
	        	// and is logged as a failed row; REDUTOR_FUNDEB null counts as false.
	        	lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");	        	
	        	lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
	        	lancto.valor = qry.getDouble(2) - valor_restituicao;
	        	lancto.id_lancto = qry.getInt(5);
	        	lancto.id_ficha = qry.getInt(6);
	        	lancto.previsao_especie = qry.getString(1).trim();
	        	lancto.id_rubrica = qry.getString("ID_RUBRICA");	            	
	        	if(inicial){
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+ Util.formatar("00",qry.getInt("MES"))+"/"+ id_exercicio);
	        	}else{
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+ Util.formatar("00",qry.getInt("MES_REFERENCIA"))+"/"+ id_exercicio);
	        	}
	        	// The FUNDEB reducer is checked first and wins over the plain reducer: a ficha
	        	// flagged for both posts PRR, never PRI.
	        	if (lancto.fichaRedutoraFundeb) {
	        		lancto.tipo_evento = "PRR";
	        		lancto.evento = "PRR";
	        	} else if(lancto.fichaReceitaRedutora) {
	        		lancto.tipo_evento = "PRI";
	        		lancto.evento = "PRI";
	        	}
	        	try {
	        		Contabilizacao2022.processarPrevisaoReceita2013(transacao,lancto,tipo,0.00,qry.getString(1).charAt(0),id_exercicio,id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão da receita", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
	 * Returns the negated sum of reducing-ficha forecasts for the same eight-digit revenue prefix,
	 * resource and month; for example a sum of 150.00 returns -150.00, and no matching rows give
	 * 0.
	 */
	private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
		String sql = "select sum(p.VALOR)\n" + 
				"from CONTABIL_PREVISAO_RECEITA p\n" + 
				"join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
				"join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
				"join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"where F.REDUTOR = 'S'\n" + 
				"and substring(r.ID_RECEITA from 1 for 8) = "+Util.quotarStr(id_receita.substring(0, 8))+"\n" + 
				"and f.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n"+
				"and p.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
				"and p.MES = "+mes+"\n"
				+"and p.ID_EXERCICIO = "+id_exercicio;
		try {
			EddyStatement eddyStatement = transacao.createEddyStatement();
			ResultSet qry = eddyStatement.executeQuery(sql);
			// An aggregate query always returns one row, so next() is not checked; a null sum
			// reads as 0.
			qry.next();
			double valor = qry.getDouble(1) * -1;
			return valor; 
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}
	
	/**
	 * The where argument is appended directly after the join and must begin with a space or
	 * newline and with WHERE.
	 */
	private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		try {
			String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO"+where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet qry = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	        }
	        while (qry.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	lancto.id_lancto = qry.getInt("ID_RESERVA");
	        	lancto.tipo_evento = "RDO";
	        	lancto.evento = "RDO";
	        	lancto.id_ficha = qry.getInt("ID_FICHA");
	    		lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
	    		lancto.dt_previsao = qry.getDate(4);
	    		// The reservation value is always posted as a positive amount; a negative item
	    		// such as -80.00 becomes 80.00.
	    		lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
	    		lancto.id_orgao = id_orgao;
	    		lancto.id_exercicio = id_exercicio;
	    		lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
	    		lancto.id_aplicacao = qry.getString("ID_RECURSO");
	    		// The resource keeps the first two digits of the application and zero-fills the
	    		// rest, for example "01234567" gives "01000000"; an application shorter than two
	    		// characters throws here.
	    		lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
	    		lancto.id_processo = qry.getString("PROCESSO");
	    		try {
	    			Contabilizacao2022.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
	                if (progressoInterface != null) {
	                	setProgress(progressoInterface.getValue() + 1);
	        		}
	    		} catch (Exception e) {
	    			// Unlike the other loops, the stack trace is printed only when exibirErro is
	    			// set.
	    			if (exibirErro) {
		    			e.printStackTrace();
		        		addLogItem("Reserva de Empenho", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
