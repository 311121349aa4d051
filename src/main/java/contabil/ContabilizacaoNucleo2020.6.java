package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;
	private boolean exibirErro;

	/**
	 * Posts the ADU event for every advance whose term ends in the given month and year. An
	 * advance is included only if its commitment has payments dated up to that month. The caller's
	 * where is appended after AND, so it must be a bare condition without WHERE. Each row is
	 * posted on its own: a failure is logged when exibirErro is set, marks erros, and the loop
	 * goes on. Setting cancelado stops at the next row.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA "
				+ "ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO "
				+ "AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 "
				+ "AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
				+ "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" + where;
		try {
			Contabilizacao2020.LanctoEscriturar lancto;
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, "
					+ "F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
					+ "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" + "from CONTABIL_ADIANTAMENTO A\n"
					+ "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA "
					+ "AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			// Progress restarts at zero, and the maximum is the row count, so the bar reflects
			// this event type only.
			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next() && !cancelado) {
				lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				// Column 3 is DT_TERMINO, the term end date used as the posting date.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				// VL_UTILIZADO sums payments that are not annulments, and VL_DEVOLUCAO sums the
				// annulments. Both cover only the expense types listed in the query, across every
				// register of the same commitment, órgão and exercício.
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource keeps the first two characters of the application and pads with
				// zeros. For example, "01100000" becomes "01000000". The application must have at
				// least two characters.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				try {
					Contabilizacao2020.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"),
							Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						// Progress advances only after a successful posting. Failed rows leave it
						// short of the maximum.
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			// Closing the statement through the result set releases the cursor. Any failure before
			// this is wrapped and rethrown as an unchecked exception.
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the ACA event for advances whose accountability date falls in the given month and
	 * year. Only payments flagged desconsiderar_adiantamento 'S' or null count toward the "has
	 * payments" filter. Error, cancel and where rules are the same as for ADU.
	 */
	private void recontabilizarACA(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG \n"
				+ "                  INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO \n"
				+ "                  WHERE EA.ID_EMPENHO = E.ID_EMPENHO \n" + "                  AND EA.ID_ORGAO = E.ID_ORGAO \n"
				+ "                  AND EA.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "AND MONTH(PG.DATA) <= " + mes + " and (pg.desconsiderar_adiantamento = 'S' or pg.desconsiderar_adiantamento is null)) > 0 \n"
				+ "AND YEAR(DT_PRESTACAO) =  " + id_exercicio + " \n" + "AND MONTH(DT_PRESTACAO) =  " + mes + " \n"
				+ where;
		try {
			Contabilizacao2020.LanctoEscriturar lancto;
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, coalesce(A.DT_PRESTACAO, A.DT_TERMINO), E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA, \n"
					+ "(SELECT COALESCE(SUM(PA.VALOR),0) \n"
					+ "     FROM CONTABIL_PAGAMENTO PA \n"
					+ "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n"
					+ "     WHERE PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
					+ "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO, \n"
					+ "(SELECT COALESCE(sum(PA.VALOR),0)  \n "
					+ "    FROM CONTABIL_PAGAMENTO PA"
					+ " \n     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n"
					+ "     WHERE PA.ANULACAO = 'S' \n"
					+ "     AND EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
					+ "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO, \n"
					+ " E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO, \n"
					+ " (SELECT DISTINCT(PA.desconsiderar_adiantamento)"
					+ "\n     FROM CONTABIL_PAGAMENTO PA \n"
					+ "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n"
					+ "     WHERE PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
					+ "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS DESCONSIDERAR_ADIANTAMENTO " + "FROM CONTABIL_ADIANTAMENTO A \n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
					+ "LEFT JOIN CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO \n"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql, false);

			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next() && !cancelado) {
				lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ACA";
				lancto.evento = "ACA";
				// Column 3 is the accountability date, falling back to the term end date when it
				// is null.
				lancto.data = Util.parseSqlToBrDate( qry.getDate(3) );
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				
				// When no annulment carries the flag, the subquery yields null and the type
				// defaults to "N". The subquery uses DISTINCT, so annulments with mixed flags give
				// more than one row.
				lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
				try {
					Contabilizacao2020.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Prestação de Contas do Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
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
	 * Posts quitações of convênios: one row per accountability record of the convênio. Here the
	 * caller's where is the whole filter, prefixed only by WHERE. The supplier comes from the paid
	 * commitment. Otherwise it is found by CPF/CNPJ within this órgão.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE  " + where;
		try {
			Contabilizacao2020.LanctoEscriturar lancto;
			String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
					+ "A.DT_PREST , A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
					+ "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, \n"
					+ "pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita, A.DT_CONTABILIZACAO  \n"
					+ "from CONTABIL_CONVENIO_PREST A \n"
					+ "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO \n"
					+ "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n"
					+ "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n"
					+ "left join contabil_receita r on r.id_regreceita = fr.id_regreceita \n"
					+ "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO \n"
					+ "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO \n"
					+ "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
					+ where + " ";
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next() && !cancelado) {
				lancto = new Contabilizacao2020.LanctoEscriturar();
				// Spaces in ID_CONVENIO become zeros before parsing. For example, " 12" becomes
				// "012", which parses to 12. A non-numeric id throws and aborts the run.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				lancto.evento = qry.getString(6);
				qry.getString("ID_RECEITA");
				// The receipt date is copied only when present, so a missing one leaves
				// dt_previsao2 unchanged.
				if (qry.getDate("DT_RECEBE") != null) {
					lancto.dt_previsao2 = qry.getDate("DT_RECEBE");
				}
				lancto.data = Util.parseSqlToBrDate( qry.getDate("DT_CONTABILIZACAO") );
				lancto.dt_previsao = qry.getDate("DT_PREST");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				// The convênio id is shown with the mask ####/#### in the history text.
				lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				// The posted amount is VL_PRESTACAO, not the VALOR column also selected.
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				// The starting event is TIPO_FORNECEDOR: 'F' or 'C' as the first character.
				// Combined with the number in TIPO_CONVENIO, it picks the quitação event. Only the
				// F branches carry the commitment id. Any pair not listed throws outside the
				// per-row try, so the outer catch ends the whole run rather than skipping the row.
				if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 1) {
					lancto.evento = "QCA";
					lancto.tipo_evento = "QCA";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 2) {
					lancto.evento = "QCS";
					lancto.tipo_evento = "QCS";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 3) {
					lancto.evento = "QCC";
					lancto.tipo_evento = "QCC";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 7) {
					lancto.evento = "QCT";
					lancto.tipo_evento = "QCT";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 8) {
					lancto.evento = "QTF";
					lancto.tipo_evento = "QTF";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 10) {
					lancto.evento = "QAC";
					lancto.tipo_evento = "QAC";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 11) {
					lancto.evento = "QCG";
					lancto.tipo_evento = "QCG";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 9) {
					lancto.evento = "QCO";
					lancto.tipo_evento = "QCO";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 94) {
					lancto.evento = "QCS";
					lancto.tipo_evento = "QCS";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 4) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEA";
					} else {
						lancto.evento = "QUA";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 5) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QES";
					} else {
						lancto.evento = "QUS";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 6) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEC";
					} else {
						lancto.evento = "QUC";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 91) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QCE";
					} else {
						lancto.evento = "CRQ";
					}
				} else {
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0)
							+ " tipo de convenio: " + lancto.id_detalhe);
				}
				// Convênio C quitações (CRQ, QCE) recorded from 2015 for money received up to 2014
				// first get an extra posting under event ARC. Date.getYear() counts from 1900, so
				// 115 is 2015 and 114 is 2014. The event is swapped only for that call, so
				// processarQuitacaoConvenio receives 'A' as its first character, then the original
				// event is restored for the main posting below.
				if ( (lancto.evento.equals("CRQ")
						|| lancto.evento.equals("QCE"))
						&& qry.getDate("DT_CONTABILIZACAO").getYear() >= 115
						&& qry.getDate("DT_RECEBE").getYear() <= 114) {
					
					String lanctoAux = lancto.evento;
					lancto.evento = "ARC";
					
					Contabilizacao2020.processarQuitacaoConvenio(transacao,
							lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					
					lancto.evento = lanctoAux;
				}

				// The same cross-year rule applies to the other C-type quitações, with event ARA
				// as the extra posting. After it the event is restored, so every matching row is
				// posted twice: ARA first, then its own event.
				if ( (lancto.evento.equals("QUC")
						|| lancto.evento.equals("QEC")
						|| lancto.evento.equals("QEA")
						|| lancto.evento.equals("QUA")
						|| lancto.evento.equals("QES")
						|| lancto.evento.equals("QUS"))
					&& qry.getDate("DT_CONTABILIZACAO").getYear() >= 115
					&& qry.getDate("DT_RECEBE").getYear() <= 114) {
						
						String lanctoAux = lancto.evento;
						lancto.evento = "ARA";
						
						Contabilizacao2020.processarQuitacaoConvenio(transacao,
								lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
						
						lancto.evento = lanctoAux;
				}
				try {
					// Negative amounts on C-type quitações are not posted at all. The row still
					// counts toward progress and sets no error flag.
					if (lancto.valor < 0
							&& ( (lancto.evento.equals("CRQ")
							|| lancto.evento.equals("QUA")
							|| lancto.evento.equals("QUC")
							|| lancto.evento.equals("QUS")
							|| lancto.evento.equals("QEA")
							|| lancto.evento.equals("QES")
							|| lancto.evento.equals("QEC")
							|| lancto.evento.equals("QCE")))) {
						//VALOR NEGATIVO NESSES TIPOS NAO E CONTABILIZADO
					}else {
						Contabilizacao2020.processarQuitacaoConvenio(transacao,
								lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					}
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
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

}
