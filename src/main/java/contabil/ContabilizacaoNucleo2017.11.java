package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import comum.Funcao;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

		try {
			String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO\n" + "FROM CONTABIL_LIQUIDACAO A\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where + "";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);

			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			// Cancelling takes effect only between rows; the row being posted is finished first.
			while (qry.next() && !cancelado ) {

				String historico = "";

				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

				// Columns 5 and 6 are A.VALOR and A.ANULACAO by position in the SELECT, so
				// reordering the select list changes which values are read here and below.
				if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getDouble(5), qry.getString("data"), qry.getInt("ID_REGEMPENHO"))) {
					// ANULACAO "S" or "A" marks a reversal; a null ANULACAO throws
					// NullPointerException here, which the outer catch turns into a
					// RuntimeException that stops the whole run.
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "LOA";
						historico = " Liquidação ";
					} else {
						lancto.tipo_evento = "LEO";
					}

					lancto.evento = "LEO";

				} else {
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "PLA";
					} else {
						lancto.tipo_evento = "PLO";
					}

					lancto.evento = "PLO";
				}

				lancto.adiantamento = qry.getString("ADIANTAMENTO");
				lancto.valor = qry.getDouble(5);
				lancto.id_lancto = qry.getInt(1);
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.dt_previsao = qry.getDate("VENCIMENTO");
				lancto.dt_previsao2 = qry.getDate(4);
				lancto.historico = historico;
				lancto.id_ficha = qry.getInt(3);
				lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
				lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
				lancto.id_despesa = qry.getString("ID_DESPESA");
				lancto.id_rubrica = qry.getString("ID_DESPESA");
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
				lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
				lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
				lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO13");
				lancto.id_detalhe = qry.getInt("ID_DETALHE");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				// Keeps only the first two characters of the resource code and pads with seven
				// zeros to the group level, e.g. "0110000" becomes "010000000"; a code shorter
				// than two characters throws, and a null ID_RECURSO throws NullPointerException.
				lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// This overwrites the ID_DETALHE value set a few lines above, so id_detalhe ends
				// up holding ID_EMPENHO.
				lancto.id_detalhe = qry.getInt("ID_EMPENHO");
				lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

				// A failure on one liquidation is caught so the remaining rows are still posted;
				// erros is set only when exibirErro is on, so with it off the failure is printed
				// and otherwise silent.
				try {
					// The fourth argument is false only when the organ's state is "RO".
					Contabilizacao2017.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());					
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro){
						addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
						erros = true;
					}
				}

				if (progressoInterface != null) 
					setProgress(progressoInterface.getValue() + 1);

			}

			// The statement is closed only on the normal path; an exception in the loop leaves it
			// open.
			qry.getStatement().close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

		try {

			String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, " + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, " + "E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, "
					+ "CO.TIPO_CONVENIO, E.NUMERO, a.desconsiderar_adiantamento\n" + "FROM CONTABIL_PAGAMENTO A\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);

			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			String historico = "";

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && !cancelado ) {

				// the prefix applies only to the current row
				historico = "";

				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

				if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
					lancto.tipo_evento = "POA";
					historico = " Pagamento - ";
				} else {
					lancto.tipo_evento = "PGO";
				}

				lancto.valor = qry.getDouble(5);
				lancto.id_lancto = qry.getInt("ID_PAGTO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
				lancto.id_despesa = qry.getString("ID_DESPESA");
				lancto.id_orgao = id_orgao;
				lancto.evento = "PGO";
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.convenio = qry.getString("TIPO_FORNECEDOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_orgao = id_orgao;
				lancto.documento = qry.getString("DOCUMENTO");
				// A null HISTORICO column is concatenated as the text "null".
				lancto.historico = historico + qry.getString("HISTORICO");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_orgao_conta = id_orgao;
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
				lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.adiantamento = qry.getString("ADIANTAMENTO");
				lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
				// Null DESCONSIDERAR_ADIANTAMENTO is treated as "N".
				lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";

				// getDataLiquidacao must return at least two dates; index 0 is the liquidation
				// date and index 1 the second forecast date, and a shorter list throws.
				List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);

				// Dates are compared as strings so that time-of-day parts do not make equal days
				// differ; when they match, the payment's own date is used as the first forecast.
				if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
					lancto.dt_previsao = data_liquidacao.get(0);
					lancto.dt_previsao2 = data_liquidacao.get(1);

				} else {
					lancto.dt_previsao = qry.getDate("DATA");
					lancto.dt_previsao2 = data_liquidacao.get(1);
				}

				try {
					Contabilizacao2017.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());				
				} catch (Exception e) {
					// Unlike the other loops, erros is set only when exibirErro is on, so a silent
					// failure here does not mark the run as having errors.
					if(exibirErro){
						e.printStackTrace();
						addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
						erros = true;
					}	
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

	private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

		try {
			// The coalesce falls back to the origin of the original commitment (NUMERO 0, type
			// 'EME') with the same ID_EMPENHO, exercise and organ when the row itself has none.
			String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, "
					+ "coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" + "                from CONTABIL_EMPENHO ee \n" + "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" + "                and ee.ID_EMPENHO = e.ID_EMPENHO \n"
					+ "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" + "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, "
					+ "A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA "
					+ "FROM CONTABIL_PAGAMENTO A\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
					+ "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO" + where + " ORDER BY A.DATA";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);

			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && !cancelado ) {

				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

				// Column 7 here is A.ANULACAO because A.ID_CONTA sits at position 6 in this query.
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
				lancto.tipoFicha = qry.getString("TIPO_FICHA");
				// The account code is looked up in the global exercise, not the id_exercicio
				// argument.
				lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
				lancto.id_origem = "N";
				lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");

				// The payment's own resource takes precedence over the extra-budget sheet's; FH is
				// a LEFT JOIN, so when both are null the else branch throws NullPointerException.
				if (qry.getString("RECURSO_PAGTO") != null) {
					lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
					lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");

				} else {
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				}

				// An origin id above zero, or one of the two listed account codes, routes the
				// payment to the budget sheet of the origin commitment as event PGE; otherwise it
				// is posted as PEE against the extra sheet.
				if (qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900")) {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					// getFichaOrcamentaria returns sheet id, sheet exercise and the expense key at
					// indexes 0, 1 and 2.
					int out[] = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					lancto.evento = "PGE";
					String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

					// A null rec leaves the resource taken from the payment or extra sheet without
					// logging; only a found row with a null resource is flagged.
					if (rec != null) {
						if (rec[1] != null) {
							lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
							lancto.id_aplicacao = rec[1];

						} else {
							if(exibirErro)
								addLogItem("Pagamento Extra-Orçamentario", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);

							// erros is set regardless of exibirErro, while the log item appears
							// only when exibirErro is on.
							erros = true;
						}
					}

				} else {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.evento = "PEE";
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}

				lancto.id_contrato = qry.getString("ID_CONTRATO");

				try {
					Contabilizacao2017.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro)
						addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);

					erros = true;
				}

				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}

			qry.getStatement().close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
