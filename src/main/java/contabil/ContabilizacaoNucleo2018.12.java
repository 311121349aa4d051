package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import comum.Funcao;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo
{
	private boolean exibirErro;
	private boolean cancelado;
	private boolean erros;
	private ProgressoInterface progressoInterface;
	
	private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
	{
		where = "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

		try
		{
			String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n" +
			"d.ID_CONTRAPARTIDA as ID_APLICACAO, \n" +
			"A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, \n" +
			"A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, \n" +
			"D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, \n" +
			"A.DESCONSIDERAR_ADIANTAMENTO, C.ID_RECURSO AS ID_RECURSO_CONTA\n\n" +
			"FROM CONTABIL_PAGAMENTO A\n\n" +
			"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n\n" +
			"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n\n" +
			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n\n" +
			"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n\n" +
			"LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n" + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			String historico = "";

			if (progressoInterface != null)
			{
				// The progress maximum comes from counting the result set before the loop starts,
				// so the ResultSet has to be scrollable, which is why the statement is created
				// with true.
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			// Setting the cancel flag stops the loop after the current row. Rows already posted in
			// this transaction are left in place.
			while (qry.next() && !cancelado)
			{
				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

				// Column 6 is ANULACAO. "S" or "A" marks a reversal and selects the reversal
				// event. A null value throws and ends the whole run, not just this row.
				if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
				{
					lancto.tipo_evento = "PGO";
					historico = "";
				}
				else
				{
					lancto.tipo_evento = "POA";
					historico = " Pagamento - ";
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
				lancto.historico = historico + qry.getString("HISTORICO");
				lancto.id_conta = qry.getInt("ID_CONTA");
				lancto.id_orgao_conta = id_orgao;
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				// The source is reduced to its two-digit group padded with seven zeros, e.g.
				// "012345678" becomes "010000000". A null or one-character ID_RECURSO throws and
				// aborts the run through the outer catch.
				lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
				lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.adiantamento = qry.getString("ADIANTAMENTO");
				lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
				lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
				
				// Only an own-funds account ("0...") paying from a "9..." source switches both
				// sides to the "9" prefix. For example, source "912345678" with account source
				// "012345678" gives id_recurso "910000000", id_aplicacao "912345678", id_recurso2
				// "910000000" and id_aplicacao2 "912345678". A null ID_RECURSO_CONTA, possible
				// through the LEFT JOIN on the account, throws here and aborts the whole run.
				if (!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0") && qry.getString("ID_RECURSO").startsWith("9"))
				{
					lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
					lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
					lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
					lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
				}
				else
				{
					lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0,2) + "0000000";
					lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
				}

				lancto.id_aplicacao3 = qry.getString("ID_RECURSO");

				// Column 4 is DATA, so the month passed is the month of the payment.
				List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);
				
				// When the first date from getDataLiquidacao differs from the payment date, it
				// becomes the first due date. Otherwise the payment date is kept. Both branches
				// take the second due date from the list, so the list must hold at least two
				// entries.
				if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA"))))
				{
					lancto.dt_previsao = data_liquidacao.get(0);
					lancto.dt_previsao2 = data_liquidacao.get(1);
				}
				else
				{
					lancto.dt_previsao = qry.getDate("DATA");
					lancto.dt_previsao2 = data_liquidacao.get(1);
				}
				

				try
				{
					// One failed posting is logged and the loop moves on to the next row. The
					// shared transaction stays in use, so rows posted earlier are not rolled back
					// here.
					Contabilizacao2018.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e)
				{	
					// The error flag is raised only when errors are shown. In the extra-budget and
					// remains loops it is raised for every failure.
					if (exibirErro)
					{
						e.printStackTrace();
						addLogItem("Pagamento Or\u00e7amentario", "", e.getMessage(), TipoItemLog.Critico);
						erros = true;
					}
					e.printStackTrace();
				}

				if (progressoInterface != null)
				{
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
	{
		where = "WHERE E.TIPO_FICHA = 'E' \nAND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \nAND " + where;

		try
		{
			String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
			"A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
			"                             from CONTABIL_EMPENHO ee \n" +
			"                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
			"                             and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
			"                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
			"                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n" +
			"  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n" +
			" FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA\n" +
			"FROM CONTABIL_PAGAMENTO A\n" +
			"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
			"LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
			"LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n" + where + "\nORDER BY A.DATA";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
			{
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			while (qry.next() && !cancelado)
			{
				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

				// Column 7 is ANULACAO in this query. Column 6 here is ID_CONTA, so the index is
				// not the same as in the budget-payment query.
				if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A"))
				{
					lancto.tipo_evento = "PGE";
				}
				else
				{
					lancto.tipo_evento = "PEA";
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

				// A source recorded on the payment takes precedence over the ficha's source. A
				// null ID_RECURSO on the LEFT JOINed ficha throws and aborts the run.
				if (qry.getString("RECURSO_PAGTO") != null)
				{
					lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0,2) + "0000000";
					lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
					lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
				}
				else
				{
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				}

				// A payment with no originating budget commitment is posted as its own
				// extra-budget event. The two listed plan codes always go through the origin path,
				// even when no origin is recorded.
				if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 && !lancto.id_rubrica.equals("113810800") && !lancto.id_rubrica.equals("113810900"))
				{
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.evento = "PEE";
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}
				else
				{
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					// The returned array is read as ficha, ficha year and the expense key passed
					// to getDespesa, in that order.
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					lancto.evento = "PGE";
				}

				lancto.id_contrato = qry.getString("ID_CONTRATO");

				// The two fields start null on a fresh record, so this fills the counterpart
				// source only when a budget origin exists. Each call is repeated, so the lookup
				// runs up to four times per row, and a null result leaves empty strings.
				if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null && qry.getInt("ID_ORIGEM_EXTRA") > 0)
				{
					lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0] : "";
					lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1] : "";
				}

				try
				{
					Contabilizacao2018.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e)
				{
					e.printStackTrace();

					if (exibirErro)
					{
						addLogItem("Pagamento Extra-Or\u00e7amentario", "", e.getMessage(), TipoItemLog.Critico);
					}

					erros = true;
				}

				if (progressoInterface != null)
				{
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
		
	private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
	{
		where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
		
		try
		{
			String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
			"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n" +
			"FROM CONTABIL_LIQUIDACAO A\n" +
			"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
			"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
			"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
			"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
			where + "";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
			{
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			
			while (qry.next() && !cancelado)
			{				
				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
				
				// A linked pre-liquidation gives the PLR event, and in that case the processed
				// check is skipped.
				if (qry.getInt("ID_PRELIQUIDACAO") > 0)
				{
					if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
					{
						lancto.tipo_evento = "PLR";
					}
					else
					{
						lancto.tipo_evento = "PRA";
					}
					
					lancto.evento = "PLR";
				}
				else
				{
					if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
					{
						lancto.tipo_evento = "LRP";
					}
					else
					{
						lancto.tipo_evento = "LRA";
					}
					
					boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
					
					// A commitment already marked processed can still be treated as unprocessed
					// when naoProcessadoLiquidar reports it that way.
					if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado)
					{
						processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO")); 
					}
					
					if (processado)
					{
						lancto.evento = "LRP";
					}
					else
					{
						lancto.evento = "LRN";
					}
				}
				
				lancto.valor = qry.getDouble("VALOR");
				
				// Reversals, which carry a negative value, get only the commitment number as their
				// history. Positive values leave the history unset.
				if (lancto.valor < 0)
				{
					lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
				}
				
				lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.dt_previsao = qry.getDate("VENCIMENTO");
		
				// Column 1 is ID_LIQUIDACAO, and 0 is passed as the second argument to the
				// retention sum.
				lancto.vl_retencao = getSomaRetencao(transacao,qry.getInt(1), 0);
				lancto.id_regplano = getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_despesa = qry.getString("ID_DESPESA"); 
				lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_orgao =  id_orgao;
				lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
				lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
				lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
				// Only the 2013 year takes the counterpart account straight from the expense.
				// Other years look up the remains account for the global year.
				if(id_exercicio == 2013)
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
				else
					lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
					
				lancto.id_detalhe = qry.getInt("ID_DETALHE");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// This overwrites the ID_DETALHE that was assigned a few lines above, so the
				// commitment number is the value that gets posted.
				lancto.id_detalhe = qry.getInt("ID_EMPENHO");
				lancto.id_rubrica = qry.getString("ID_DESPESA");
				lancto.material = qry.getString("MATERIAL").equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
				
				try
				{	
					// The flag is false only for the "RO" state.
					Contabilizacao2018.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
				}
				catch (Exception e)
				{
					e.printStackTrace();

					if (exibirErro)
					{
						addLogItem("Liquida\u00e7\u00e3o de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
				}

				if (progressoInterface != null)
				{
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
