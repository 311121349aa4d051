package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

		where = "WHERE E.TIPO_FICHA = 'E' \n"
				+ "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \n"
				+ "AND " + where;

		// Any failure outside the per-row try, such as the query, a null column or a lookup, is
		// wrapped and rethrown. It ends the whole recontabilization rather than skipping the row.
		try {
			String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
					+ "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"
					+ "                             from CONTABIL_EMPENHO ee \n"
					+ "                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"
					+ "                             and ee.ID_EMPENHO = e.ID_EMPENHO \n"
					+ "                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"
					+ "                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n"
					+ "  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n"
					+ " FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\n"
					+ "FROM CONTABIL_PAGAMENTO A\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
					+ "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n"
					+ where
					+ "\nORDER BY A.DATA";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			// Rows are ordered by date, so postings are written in chronological order. Cancelling
			// stops after the current row and leaves the earlier postings in place.
			while (qry.next()) {
				if (cancelado) {
					break;
				}
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
				// Column 7 is A.ANULACAO. "S" and "A" both turn the payment into a reversal event
				// (PEA). A null ANULACAO throws and aborts the run.
				if (qry.getString(7).equals("S") || qry.getString(7).equals("A")) {
					lancto.tipo_evento = "PEA";
				} else {
					lancto.tipo_evento = "PGE";
				}


				lancto.valor = qry.getDouble("VALOR");
				lancto.id_lancto = qry.getInt("ID_PAGTO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
				lancto.id_orgao = id_orgao;
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_orgao_conta = id_orgao;
				lancto.documento = qry.getString("DOCUMENTO");
				lancto.historico = qry.getString("HISTORICO");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.nguia = qry.getString("PLANO_EXTRA");
				lancto.transfere = qry.getString("FORNECEDOR_FICHA");
				lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
				lancto.tipoFicha = qry.getString("TIPO_FICHA");
				lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
				lancto.id_origem = "N";
				lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
				lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");
				lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");

				// Recurso do pagamento tem prioridade sobre o da ficha extra
				if (qry.getString("RECURSO_PAGTO") != null) {
					// The fund code keeps only its first two characters and pads with seven zeros,
					// e.g. "0110000123" becomes "010000000". A value shorter than two characters
					// throws here and aborts the whole run, because the outer catch rethrows.
					lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
					lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
				} else {
					// ID_RECURSO comes from a LEFT JOIN, so it is null when the extra-budget sheet
					// is missing. A null here ends the whole run, not just this payment.
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				}

				// The payment is treated as tied to a budget commitment when it has an origin, or
				// when its account rubric is one of the two listed codes. In the listed-code case
				// ID_ORIGEM_EXTRA can be zero or negative and is still used as the commitment id.
				if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 && !lancto.id_rubrica.equals("113810800") && !lancto.id_rubrica.equals("113810900")) {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.evento = "PEE";
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				} else {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					// The array is read as sheet id, sheet year and an id passed to getDespesa. It
					// must have at least three elements.
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					lancto.evento = "PGE";
				}

				lancto.id_contrato = qry.getString("ID_CONTRATO");

				// A freshly built lancto never sets these fields before this point, so the check
				// passes whenever the origin is positive.
				if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null) {
					if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
						lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0] : "";
						lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1] : "";
					}
				}

				// Per-row posting failures are only logged and flagged in erros, so the remaining
				// payments are still processed.
				try {
					Contabilizacao2021.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Pagamento Extra-Orçamentario", "",  e.getMessage(), TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + 
				 " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
		try {
			String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
					"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n" +
					"FROM CONTABIL_LIQUIDACAO A\n" +
					"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
					"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
					"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
					where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			while (qry.next()) {
				if (cancelado) {
					break;
				}
				Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();

				// A settlement linked to a pre-settlement always uses event PLR. Only settlements
				// without one are split into processed (LRP) and unprocessed (LRN).
				if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
					// Column 6 is A.ANULACAO. "S" or "A" marks a reversal.
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "PRA";
					} else {
						lancto.tipo_evento = "PLR";
					}
					lancto.evento = "PLR";
				} else {
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "LRA";
					} else {
						lancto.tipo_evento = "LRP";
					}

					boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
					// This condition always holds on this branch, so an already processed
					// commitment is re-evaluated by naoProcessadoLiquidar.
					if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
						processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
					}

					if (processado) {
						lancto.evento = "LRP";
					} else {
						lancto.evento = "LRN";
					}
				}

				lancto.valor = qry.getDouble("VALOR");

				// For negative values the history is replaced with the commitment number.
				// Otherwise it stays unset.
				if (lancto.valor < 0) {
					lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
				}

				lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.dt_previsao = qry.getDate("VENCIMENTO");
				lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);

				lancto.id_regplano = getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_emp = qry.getInt("ANO");

				if (lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("LRA")) {
					lancto.dt_previsao2 = getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) != null ? getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) : null;
				}

				String id_despesa = qry.getString("ID_DESPESA");
				// Every subelement under 33503900 is posted to the generic 33503999, and the
				// detailed code is kept in id_despesa_aux. An id_despesa shorter than 8 characters
				// throws here.
				if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
					lancto.id_despesa_aux = id_despesa;
					id_despesa = "33503999";
				}
				lancto.id_despesa = id_despesa;

				String[] dadDespExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
				// A zero register from the mapping means there is no current-year equivalent, and
				// the old subelement is used instead.
				int regDespExercicio = Util.extrairInteiro(dadDespExercicio[0]);
				String despExercicio = dadDespExercicio[1];

				int idRegDesp = regDespExercicio != 0 ? getId_ContaDespesaRestoAnterior(transacao, regDespExercicio) : getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO")); // REG. DESP. ANT.
				lancto.id_regdespesa = idRegDesp;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_orgao = id_orgao;
				lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
				lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
				lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
				// In 2013 the application account comes straight from the query. Other years look
				// up the remainder account through the current-year mapping when one exists.
				if (id_exercicio == 2013) {
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
				} else {
					if (!"0".equals(despExercicio)) {
						lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
					} else {
						lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
						// When no remainder account is found, this settlement is logged and
						// skipped without posting, and the progress bar is not advanced for it.
						if (lancto.aplicacao_liquidacao == -1) {
							addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
							continue;
						}
					}
				}
				lancto.id_detalhe = qry.getInt("ID_DETALHE");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// This overwrites the ID_DETALHE assigned a few lines above, so the commitment
				// number is what gets posted.
				lancto.id_detalhe = qry.getInt("ID_EMPENHO");
				lancto.id_rubrica = qry.getString("ID_DESPESA");
				// A null MATERIAL throws and aborts the whole run.
				lancto.material = qry.getString("MATERIAL").equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

				try {
					Contabilizacao2021.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null) {
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
