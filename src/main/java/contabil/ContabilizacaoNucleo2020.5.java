package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("all")
public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado, erros;
	private ProgressoInterface progressoInterface;

	/**
	 * Lista de datas 0 - referencia (vencimento)/ 1 - data da liquidacao<br/>
	 * Para o evento "POA" as datas vem da liquidacao mais antiga.
	 */
	private List<java.util.Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa,
			String evento, int mes, String dataPagto) {
		List<java.util.Date> out = new ArrayList<java.util.Date>();
		String sql = null;
		String sqlPOA = null;
		String and = "\nand p.data_referencia = l.vencimento ";
		String order = "\n order by 2 asc";
		String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n" + 
				"                                                         FROM CONTABIL_LIQUIDACAO ll\n" + 
				"                                                         WHERE ll.id_regempenho = l.id_regempenho\n" + 
				"                                                         AND ll.DATA_REFERENCIA = l.DATA\n" + 
				"                                                         AND ll.anulacao = 'S' \n" + 
				"                                                         AND ID_ANULACAO IS NOT NULL)";

		switch (evento) {
		case "LRA":
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" + "FROM CONTABIL_LIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND e.ID_EXERCICIO = "
					+ exercicio + "\n" + "AND e.ID_EMPENHO = " + id_empenho + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "ORDER BY 2 desc ";
			break;
		case "PGR":
		case "PRA":
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" + "FROM CONTABIL_LIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.ID_EMPENHO = "
					+ id_empenho + "\n" + "AND e.NUMERO = " + numero + "\n" + "ORDER BY 2 desc ";
			break;
		case "LOA":
			sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" + "FROM CONTABIL_LIQUIDACAO l\n"
					+ "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE e.ID_EMPENHO = " + id_empenho
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND l.ANULACAO = 'N'\n"
					+ "AND EXTRACT(year from l.DATA) = " + exercicio + "\nand ORDER BY 2 desc";
			break;
		case "PGO":

			sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" + "FROM CONTABIL_LIQUIDACAO l\n"
					+ "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
					+ "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n" + "WHERE e.ID_EMPENHO = " + id_empenho
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND l.ANULACAO = 'N'\n"
					+ "AND year(l.DATA) = " + exercicio + "\n" + "AND month(l.DATA) <= " + mes;
			// Before 2020, unless the commitment is of 2019, liquidations are limited to those
			// dated up to the payment date; otherwise only liquidations that have a matching
			// payment row are kept.
			if (Global.exercicio < 2020 && !isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
				if (dataPagto != null && !dataPagto.equals("")) {
					sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
				}
			} else {
				sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
			}
			sql += "\norder by l.ID_LIQUIDACAO desc";
			break;
		case "POA":
			sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" + "FROM CONTABIL_LIQUIDACAO l\n"
					+ "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
					+ "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n" + "WHERE e.ID_EMPENHO = " + id_empenho
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND l.ANULACAO = 'N'\n"
					+ "AND year(l.DATA) = " + exercicio + "\n" + "AND month(l.DATA) <= " + mes;
			// Same rule as PGO without the payment-date limit: from 2020 on, or for a 2019
			// commitment, only liquidations linked to a payment are considered.
			if (Global.exercicio >= 2020 || isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
				sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
			}

			// Both orderings are built from the same filtered query so the POA result differs from
			// the others only by taking the earliest date instead of the latest.
			sqlPOA = sql + "\norder by 2 asc";
			sql += "\norder by 2 desc";
			break;
		case "PLO":
			// PLO and PLA read pre-liquidations, so the third column is a pre-liquidation id, not
			// a liquidation id.
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" + "FROM CONTABIL_PRELIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND e.ID_EXERCICIO = "
					+ exercicio + "\n" + "AND e.ID_EMPENHO = " + id_empenho + "\n" + "AND e.NUMERO = " + numero
					+ "\norder by 2 desc";
			
			break;
		case "PLA":
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" + "FROM CONTABIL_PRELIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND e.ID_EXERCICIO = "
					+ exercicio + "\n" + "AND e.ID_EMPENHO = " + id_empenho + "\n" + "AND e.NUMERO = " + numero
					+ "\norder by 2 desc";
			break;

		default:
			break;
		}

		try {
			if (sql != null) {
				ResultSet qry = transacao.createEddyStatement().executeQuery(sql,true);
				// For every event but POA the first row of the descending query is taken, i.e. the
				// latest liquidation (or pre-liquidation) date; POA always falls through to the
				// ascending query so it gets the oldest row instead.
				if (qry.next() && !evento.equals("POA")) {
					out.add(qry.getDate(1));
					out.add(qry.getDate(2));
				} else {
					if (evento.equals("POA")) {
						// The earlier result set is replaced without closing its statement; only
						// the last one is closed below.
						qry = transacao.createEddyStatement().executeQuery(sqlPOA);
						if (qry.next()) {
							out.add(qry.getDate(1));
							out.add(qry.getDate(2));
						}
					}
				}
				qry.getStatement().close();
			}
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the date of the first non-annulled liquidation found for the commitment, or null
	 * when there is none; no order is given, so with several rows any one may come back.
	 */
	private java.util.Date getDataLiquidacaoAnulada(EddyConnection transacao, int idEmpenho, String tipoDespesa, int exercicio, int numero) {
		java.util.Date out;
		String sql="SELECT TOP 1 l.data  \n" + 
				"FROM CONTABIL_LIQUIDACAO l \n" + 
				"JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + 
				"WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = "+Util.quotarStr(tipoDespesa)+"\n" + 
				"AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
				"AND e.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND e.ID_EMPENHO = " + idEmpenho + "\n" + 
				"AND e.NUMERO = " + numero;
		try {
			ResultSet qry= transacao.createEddyStatement().executeQuery(sql);
			if(qry.next()){
				out=qry.getDate(1);
				qry.getStatement().close();
			}else out=null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return out;
	}

	/**
	 * Expects the reserve item to exist; with no row, reading the column after a failed next()
	 * raises an error that is rethrown as RuntimeException.
	 */
	private java.util.Date getDataReferenciaReserva(EddyConnection transacao, int id) {
		String sql="SELECT ri.DATA \n"
				+ "from CONTABIL_RESERVA2_ITEM ri \n"
				+ "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
				+ "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
				+ "where ri.ID_RESERVA_ITEM = "+id+"\n"
				+ "order by 1 desc";
		try {
			ResultSet qry=transacao.createEddyStatement().executeQuery(sql);
			java.util.Date out;
			qry.next();
			out = qry.getDate(1);
			qry.getStatement().close();
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the year's remaining balances in two passes over the daily ledger: entries debiting
	 * 532100000 are processed with flag 'P', then entries debiting 531100000 with flag 'N'. Both
	 * use 31/12 of the given year as the entry date.
	 */
	private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao,int id_exercicio) {
		try {

			String sql = "select d.*\n" + "from CONTABIL_DIARIO D\n"
					+ "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
					+ "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + "where D.TIPO = 'ATR'\n"
					+ "and pd.ID_PLANO = '532100000'\n" + "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
					+ "and D.ID_EXERCICIO = "+id_exercicio;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			// The progress bar is reset and re-sized for each pass, so it shows the pass in
			// progress, not the overall total.
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Cancelling stops the current loop, but the second pass is still queried and checked;
			// it ends on its first row check because cancelado stays set.
			while (qry.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/"+id_exercicio;
				lancto.id_lancto = qry.getInt("ID_LANCTO");
				lancto.valor = qry.getDouble("VALOR");
				// The first pass takes the exercise from the row, while the second pass uses the
				// parameter; both come from rows already filtered by that exercise.
				lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_orgao_conta = id_orgao;
				lancto.id_recurso = qry.getString("ID_RECURSO");
				lancto.id_aplicacao = qry.getString("ID_APLICACAO");
				lancto.id_receita = qry.getString("ID_RECEITA");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				try {
					Contabilizacao2020.processarFechamentoResto(transacao, lancto, 'P',id_exercicio,id_orgao,Global.gAcesso.getSgbd());

				} catch (Exception e) {
					if (exibirErro) {
						addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"),
								TipoItemLog.Critico);
					}
					erros=true;
					e.printStackTrace();
				}
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
			sql = "select d.*\n" + "from CONTABIL_DIARIO D\n"
					+ "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
					+ "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + "where d.TIPO = 'ATR'\n"
					+ "and pd.ID_PLANO = '531100000'\n" + "and d.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
					+ "and d.ID_EXERCICIO = "+id_exercicio;
			// Reuses the same statement, which makes the first pass's result set unusable from
			// here on.
			qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/"+id_exercicio;
				lancto.id_lancto = qry.getInt("ID_LANCTO");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_orgao_conta = id_orgao;
				lancto.id_recurso = qry.getString("ID_RECURSO");
				lancto.id_aplicacao = qry.getString("ID_APLICACAO");
				lancto.id_receita = qry.getString("ID_RECEITA");
				lancto.id_convenio = qry.getString("ID_CONVENIO");

				try {
					Contabilizacao2020.processarFechamentoResto(transacao, lancto, 'N',id_exercicio,id_orgao,Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"),
								TipoItemLog.Critico);
					}
					erros=true;
					e.printStackTrace();
				}
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Decides whether a carried-over commitment counts as processed. Returns false when no EMR row
	 * exists for the commitment in the given year.
	 */
	private boolean estaProcessado(EddyConnection transacao, int id_empenho,int ano,int numero){
		try {
			ResultSet qry;
			String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" + "FROM CONTABIL_EMPENHO E\n" + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
					+ "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" + "AND E.TIPO_DESPESA = 'EMR' ";
			qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				double vl_resto;
				double vl_naoprocessado = 0;
				double vl_cancelado = getCancelado(transacao, id_empenho, ano);
				double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
				double vl_processado = getProcessado(transacao, id_empenho, ano);
				double vl_pagamento = getPagamento(transacao, id_empenho, ano);
				boolean out;

				// Example: value 1000, cancelled 100, cancelled non-processed 50, paid 300 gives a
				// remainder of 550.
				vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);

				// Continuing the example, processed 600 minus cancelled 100 and paid 300 leaves
				// 200 processed, so 350 is non-processed.
				vl_processado -= vl_cancelado + vl_pagamento;

				if (vl_resto != 0) {
					vl_naoprocessado = vl_resto - vl_processado;
				}
				// When both processed and non-processed amounts remain, the answer depends on
				// whether any SER liquidation is dated before the current exercise.
				if (vl_processado > 0 && vl_naoprocessado > 0) {
					sql = "SELECT count(1)\n" + "from CONTABIL_LIQUIDACAO l\n" + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EMPENHO = "
							+ id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" + "AND e.NUMERO = " + numero + "\n" + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < "
							+ Global.exercicio;
					qry = transacao.createEddyStatement().executeQuery(sql);
					qry.next();
					out = qry.getInt(1) > 0;
				} else {
					out = vl_processado > 0 && vl_naoprocessado == 0;
				}
				qry.getStatement().close();
				// If the SER record points to a record it annuls, the result from that record's
				// earlier liquidations replaces the one computed above.
				sql = "SELECT e.ID_REGEMPENHO_ANULA\n" + "FROM CONTABIL_EMPENHO E\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
				qry = transacao.createEddyStatement().executeQuery(sql);
				if (qry.next()) {
					// Values of zero or below mean there is no annulled record to follow.
					if (qry.getInt(1) > 0) {
						int numRegempenho = qry.getInt(1);
						qry.getStatement().close();
						sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
							"FROM CONTABIL_EMPENHO e\n" +
							"WHERE e.ID_REGEMPENHO = " + numRegempenho;
						qry = transacao.createEddyStatement().executeQuery(sql);
						if (qry.next()) {
							sql = "SELECT count(1)\n" + "from CONTABIL_LIQUIDACAO l\n" + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EMPENHO = "
									+ qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n" + "AND e.NUMERO = " + qry.getString(1) + "\n"
									+ "AND e.TIPO_DESPESA in ('EMR', 'SER')\n" + "and extract(year from l.DATA) < " + Global.exercicio;
							ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
							qry1.next();
							out = qry1.getInt(1) > 0;
							qry1.getStatement().close();
							qry.getStatement().close();
						}
					}
				}
				return out;
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true when no opening entry on 631300000 exists for the commitment in the current
	 * exercise, and false as soon as one is found.
	 */
	private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho,int ano) {
		try {
			ResultSet qry;
			String sql = "select a.ID_EMPENHO \n" + "from CONTABIL_ABERTURA a\n" + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
					+ "where a.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
					+ "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
			qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				return false;
			} else {
				return true;
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
