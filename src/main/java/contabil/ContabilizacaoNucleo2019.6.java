package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {
	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	/**
	 * Posts an ADU write-off for each advance ending in the given month, using the utilised amount
	 * and passing devolutions separately.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where,
			String id_orgao, int id_exercicio, int mes) {
		where = " WHERE "
				+ "(SELECT coalesce(sum(PG.VALOR),0) FROM "
				+ "CONTABIL_PAGAMENTO PG INNER JOIN "
				+ "CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO "
				+ "WHERE "
				+ "EA.ID_EMPENHO = E.ID_EMPENHO AND "
				+ "EA.ID_ORGAO = E.ID_ORGAO AND "
				+ "EA.ID_EXERCICIO = E.ID_EXERCICIO "
				+ "AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND "
				+ "EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
				+ "extract(month FROM DT_TERMINO) =  " + mes + " AND \n"
				+ where;
		try {
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO "
					+ "and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO "
					+ "and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
					+ "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
					+ "from CONTABIL_ADIANTAMENTO A\n"
					+ "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND "
					+ "F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
					+ where;
			EddyStatement eddyStatement = transacao
					.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			this.setProgress(0);
			if (this.progressoInterface != null)
				this.progressoInterface
						.setMaximum(eddyStatement
								.getQuantidadeRegistros(qry));
			// Cancelling stops before the next row is read; rows already posted in this
			// transaction stay posted.
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				// The value posted is the sum of non-annulled payments; annulled ones are passed
				// separately as the devolution.
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource is the first two characters of the application padded with six
				// zeros, e.g. "01234567" gives "01000000". Needs ID_RECURSO to be non-null and at
				// least two characters long.
				lancto.id_recurso = lancto.id_aplicacao
						.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				// A failure on one advance is logged and flagged in erros, and the loop moves on
				// to the next row.
				try {
					Contabilizacao2019.adiantamentoGasto(transacao, lancto,
							qry.getDouble("VL_DEVOLUCAO"),
							Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						this.setProgress(this.progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (this.exibirErro)
						this.addLogItem("Baixa de Adiantamento", "",
								e.getMessage(), TipoItemLog.Critico);
					erros = true;
				}
			}
			// Closing the statement also releases the result set.
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts one convênio quitação per row of CONTABIL_CONVENIO_PREST matching the filter, mapping
	 * supplier type and convênio type to an event code.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where,
			String id_orgao, int id_exercicio, int mes) {
		where = " WHERE  " + where;
		try {
			String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
					+ "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n"
					+ "from CONTABIL_CONVENIO_PREST A\n"
					+ "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
					+ "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO "
					+ "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n"
					+ "left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n"
					+ "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"
					+ "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n"
					+ "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = "
					+ Util.quotarStr(id_orgao) + "\n" + where + " ";
			EddyStatement eddyStatement = transacao
					.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			this.setProgress(0);
			if (this.progressoInterface != null)
				this.progressoInterface
						.setMaximum(eddyStatement
								.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				// ID_CONVENIO may carry embedded spaces; they become zeros before parsing, e.g.
				// "12 3" becomes 1203. A value that still isn't numeric throws outside the per-row
				// try and stops the loop.
				lancto.id_lancto = new Integer(qry.getString(1)
						.replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				qry.getString("ID_RECEITA");
				// When the issuer is a supplier, the payment date is used; otherwise the revenue
				// receipt date is used. Either falls back to DT_PREST when missing.
				if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
					// caso o emitente seja Fornecedor ele usa a data do
					// pagamento ao contabilizar
					if (qry.getDate("DT_PAGO") != null)
						lancto.dt_previsao = qry.getDate("DT_PAGO");
					else
						lancto.dt_previsao = qry.getDate("DT_PREST");
				} else {
					if (qry.getDate("DT_RECEBE") != null)
						lancto.dt_previsao = qry.getDate("DT_RECEBE");
					else
						lancto.dt_previsao = qry.getDate("DT_PREST");
				}
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "QUITAÇÃO DO CONVENIO - "
						+ Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_detalhe = Util.extrairInteiro(qry
						.getString("TIPO_CONVENIO"));
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				// evento holds TIPO_FORNECEDOR at this point; its first letter together with the
				// numeric part of TIPO_CONVENIO picks the final event code. Only 'F' branches set
				// id_regempenho.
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
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 9) {
					lancto.evento = "QCO";
					lancto.tipo_evento = "QCO";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 4) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEA";
					else
						lancto.evento = "QUA";
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 5) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QES";
					else
						lancto.evento = "QUS";
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 6) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEC";
					else {
						lancto.evento = "QUC";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 91) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QCE";
					} else
						lancto.evento = "CRQ";
				} else
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0)
							+ " tipo de convenio: " + lancto.id_detalhe);
				
				// java.sql.Date.getYear() counts from 1900, so 115 is 2015 and 114 is 2014: this
				// branch fires only when the prestação falls in 2015 or later but the receipt was
				// dated 2014 or earlier. DT_RECEBE comes from a left join and can be null, which
				// throws here outside the per-row try and aborts the whole run.
				if((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE") ) && qry.getDate("DT_PREST").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114) {
					String lanctoAux = lancto.evento;
		        	lancto.evento = "ARC";    		
		        	// The extra entry is posted under evento "ARC" so processarQuitacaoConvenio
		        	// gets 'A' as its type char; evento is restored afterwards so the normal
		        	// quitação below still posts under the original code.
		        	Contabilizacao2019.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), 
		        			lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
		        }
				// Same carry-over rule as above for the remaining C-type events, posted as "ARA"
				// before the regular entry.
				if((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || lancto.evento.equals("QEA")
						|| lancto.evento.equals("QUA") || lancto.evento.equals("QES") 
						|| lancto.evento.equals("QUS")) && qry.getDate("DT_PREST").getYear() >= 115 
						&& qry.getDate("DT_RECEBE").getYear() <= 114) {
					String lanctoAux = lancto.evento;
		        	lancto.evento = "ARA";    		
		        	Contabilizacao2019.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), 
		        			lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
		        }
				// Negative values for these C-type events are skipped, though the row still counts
				// toward progress.
				try {
					// quitações negativas destes eventos não são contabilizadas
					if (!(lancto.valor < 0
							&& (lancto.evento.equals("CRQ")
									|| lancto.evento.equals("QUA")
									|| lancto.evento.equals("QUC")
									|| lancto.evento.equals("QUS")
									|| lancto.evento.equals("QEA")
									|| lancto.evento.equals("QES")
									|| lancto.evento.equals("QEC") || lancto.evento
										.equals("QCE")))) {
						Contabilizacao2019.processarQuitacaoConvenio(transacao, lancto,
								lancto.evento.charAt(0), lancto.id_exercicio,
								lancto.id_orgao, Global.gAcesso.getSgbd());
					}
					if (progressoInterface != null)
						this.setProgress(this.progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						this.addLogItem("Quitação de Convenios", "",
								e.getMessage(), TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
