package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.util.Date;

public class ContabilizacaoNucleo2014
		extends contabil.abstrato.ContabilizacaoNucleo {
	private int id_exercicio;
	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado, silencioso;
	private boolean erros;
	private ProgressoInterface progressoInterface;

	private StringBuilder retornoAgendador;

	@Override
	public boolean recontabilizar(EddyConnection transacao, int mes) {
		// Only exercises up to 2014 may use this posting logic. In silent mode there is no user to
		// alert, so the check throws instead of returning false.
		if (Global.exercicio > 2014) {
			if (silencioso == false) {
				Util.mensagemAlerta("Exercicio inválido!");
				return false;			
			} else {
				throw new RuntimeException("Exercicio inválido! Verifique com a acmesistemas");			
			}
		}
		
		// Values above 12 are the closing months (13 and 14), which have no calendar name.
		String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
		if (silencioso == false) {
			setStatus("Contabilizando " + mes_str);
			addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
		} else {
			// In silent mode status goes into the HTML-like report built for the scheduler instead
			// of the screen, so retornoAgendador must be set before a silent run or this line
			// throws.
			retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
		}
		// Cleared for each run; the posting steps set it on failure, and it decides both the
		// return value and whether the transaction is rolled back.
		erros = false;
		try {
			// Each where_* filter is fitted to the table aliases and date column used by the step
			// that receives it; they are not interchangeable, even where the text matches.
			String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = "
					+ id_exercicio;
			String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = "
					+ id_exercicio;
			String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = "
					+ id_exercicio;
			String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = "
					+ id_exercicio + "\n and R.TIPO = 0";
			String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = "
					+ id_exercicio;
			String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = "
					+ Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
			String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = "
					+ id_exercicio;
			String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = "
					+ id_exercicio;
			String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
			String where_cot = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
			String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ "\nAND extract(YEAR FROM C.DT_VIGENCIA_INICIAL) = " + id_exercicio;
			String where_aditivo = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
			String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ "\nAND extract(YEAR FROM A.DT_ADITAMENTO) = " + id_exercicio;
			String where_estorno = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;
			String where_reajuste = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;
			String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_pre2 = "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_qdd = "C.ID_TIPOCRED = 99\n" + "\nAND C.ID_EXERCICIO = " + id_exercicio
					+ "\nAND C.ID_ORGAO = " + Util.quotarStr(id_orgao);

			// Any mes other than -1 narrows every filter to that month; mes 13 and 14 also get the
			// month clauses, so the per-source filters match no rows then and only the diary and
			// ledger deletes use the ">= 13" rule.
			if (mes != -1) {
				
				where = where + " AND EXTRACT(MONTH FROM DATA) = " + mes;
				// Month 13 deletes ledger and diary rows for every closing month (13 and up), so
				// rerunning 13 also clears 14; any other month deletes only its own rows.
				String mes_encerramento = mes == 13 ? " >= 13" :  " = " + mes;
				where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
						+ " AND ID_EXERCICIO = " + id_exercicio;
				where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = "
						+ id_exercicio + " and MES" + mes_encerramento;
				where_inner = where_inner + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_tre = where_tre + " and extract(month from tb.DATA) = " + mes;
				where_ree = where_ree + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_pg = where_pg + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_pgr = where_pgr + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_rdo = where_rdo + " AND EXTRACT(MONTH FROM a.DATA) = " + mes;
				where_rdo2 = where_rdo2 + " AND EXTRACT(MONTH FROM i.DATA) = " + mes;
				where_eme = where_eme + "\nAND EXTRACT(MONTH FROM A.DT_RETENCAO) = " + mes;
				where_lrp = where_lrp + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_trb = where_trb + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
				where_pi = where_pi + " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
				where_adi = where_adi + " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
				where_qco = where_qco + " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
				where_cot = where_cot + " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes + " and a.valor > 0";
				where_conv = where_conv + "\nAND EXTRACT(MONTH FROM C.DT_VIGENCIA_INICIAL) = " + mes
						+ " and c.valor > 0";
				where_aditivo = where_aditivo + " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes + " and a.valor > 0";
				where_aditivo_conv = where_aditivo_conv + "\nAND EXTRACT(MONTH FROM A.DT_ADITAMENTO) = " + mes
						+ " and a.vl_transf > 0";
				where_estorno = where_estorno + " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
				where_reajuste = where_reajuste + " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;
				where_pre = where_pre + " and extract(month from a.DT_ADJUDICA) = " + mes;
				where_pre2 = where_pre2 + " and extract(month from a.DT_ADJUDICA) = " + mes;
				where_elo = where_elo + " and extract(month from a.DATA) = " + mes;
				where_qdd = where_qdd + "\nAND EXTRACT (MONTH FROM D.DATA) = " + mes;
			}

			String mes_ = (mes == -1) ? "anual" : "mês " + mes;
			// The deletion of the previous posting is recorded before it runs, and the insertion
			// is recorded separately after.
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
			setStatus("Removendo contabilização anterior..."); // Exibe na tela
			if (progressoInterface != null) {
				progressoInterface.setIndeterminate(true);
			}
			// Old diary and ledger rows are deleted in the same transaction as the new posting, so
			// a rollback restores them.
			String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
			sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
			stmt.executeUpdate(sql);
			stmt.close();
			// A yearly run (-1) clears the whole diary of the exercise, including closing months
			// 13 and 14 that the month filter would otherwise keep.
			if (mes == -1) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
						+ " AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			} else if (mes == 1 || mes == 12) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
						+ " and MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}
			
			if(progressoInterface != null) {
				progressoInterface.setIndeterminate(false);
			}
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes_, null,EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);
			// Ordinary months (and -1) repost each source document; closing months 13 and 14 skip
			// this block and only run the closing routines below.
			if (mes <= 12) {
				// Opening balances and the initial budget forecasts and appropriations are posted
				// only in January, before that month's changes.
				if (mes == 1) {
					setStatus("Recontabilizando abertura do exercício...");
					recontabilizarABE(transacao, where, id_orgao, id_exercicio);
					
					// Balance transfers from the previous year are only posted here for exercises
					// before 2014.
					if(Global.exercicio < 2014) {
						setStatus("Recontabilizando transferência de saldo de bancos...");
						recontabilizarSaldoBanco(transacao, where, id_orgao, id_exercicio);
						setStatus("Recontabilizando transferência de restos a pagar...");
						recontabilizarSaldoResto(transacao, where, id_orgao, id_exercicio);
						if (Global.Orgao.uf.equals("RO")) {
							setStatus("Recontabilizando transferência de saldo extras...");
							recontabilizarSaldoExtra(transacao, id_orgao, id_exercicio);
						}
					}
					
					setStatus("Recontabilizando Previsão de transferências Financeiras...");
					recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando Previsão inicial da receita...");
					recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando fixação inicial da despesa...");
					recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
				}
				// The order below follows the budget cycle: forecasts and appropriations, revenue,
				// commitments, settlements, then payments, so later steps see the earlier entries.
				setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
				recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão da receita...");
				recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
				recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando receitas orçamentárias...");
				recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
				setStatus("Recontabilizando receitas de retenções...");
				recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);
				setStatus("Recontabilizando receitas extra-orçamentárias...");
				recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
				setStatus("Recontabilizando reserva dotação2...");
				recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando empenhos orçamentários...");
				recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando retenções extra-orçamentárias...");
				recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
				setStatus("Recontabilizando créditos adicionais...");
				recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando pré liquidações...");
				recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
				setStatus("Recontabilizando Transferência Educação...");
				recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
				setStatus("Recontabilizando liquidações orçamentárias...");
				recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando liquidações de resto a pagar...");
				recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos orçamentários...");
				recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos extra orçamentários...");
				recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos de resto a pagar...");
				recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando transferências financeiras...");
				recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
				setStatus("Recontabilizando variações patrimoniais...");
				recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando baixa de adiantamentos...");
				recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando quitação de convenios...");
				recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando assinatura de contratos...");
				recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste,
						id_orgao, id_exercicio);
				setStatus("Recontabilizando assinatura de convênio...");
				recontabilizarCOA(transacao, where_conv, where_aditivo_conv, id_orgao, id_exercicio);
				setStatus("Recontabilizando baixa de pré empenho2...");
				recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
				if (silencioso == false) {
					setStatus("Parado");
				} else {
					retornoAgendador.append("\n<br>Parado");
				}
				setStatus("");
				setProgress(0);
			}
			// January also carries over resource availability, and December moves the registered
			// remainders to pay into the next year.
			if (mes == 1) {
				setStatus("Transferindo disponibilidade de recursos...");
				recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}
			}
			if(mes==12)
			{
				setStatus("Transferindo restos a pagar inscritos...");
				recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}		
			}
			
			if(mes == 13)
			{
				setStatus("Recontabilizando encerramento 13 ...");
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}	
				// Closing routines commit on their own, so the rollback below cannot undo months
				// 13 and 14 once they get here.
				ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
				transacao.commit();
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(false);
				}	
			}
			
			if(mes == 14)
			{
				setStatus("Recontabilizando encerramento 14 ...");
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(true);
				}				
				ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
				transacao.commit();
				if(progressoInterface != null) {
					progressoInterface.setIndeterminate(false);
				}

			}
			
			// The finish is always logged, even when errors or cancellation lead to a rollback.
			addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
			// Only interactive runs commit or roll back here; in silent mode the caller owns the
			// transaction outcome.
			if (silencioso == false) {
				showIfHided();
				if (erros || cancelado) {
					transacao.rollback();
				} else {
					transacao.commit();
				}
			}
			// Returns true only if no step reported an error; a cancelled run without errors still
			// returns true although it was rolled back.
			return !erros;
		} catch (Exception e) {
			e.printStackTrace();
			if (silencioso == false) {
				if (exibirErro) {
					showIfHided();
					try {
						Util.erro("Falha durante a recontabilização.", (Throwable) e);
						return false;
					} catch (HeadlessException eee) {
						return false;
					}
				} else {
					e.printStackTrace();
				}
			} else {
				e.printStackTrace();
			}
		} finally {
			if(progressoInterface != null) {
				progressoInterface.setIndeterminate(false);
			}
			if (silencioso == true) {
				dispose();
			}	
		}
		return false;
	}
	
	@Override
	public void atualizaGAcessoAgendador(Acesso acesso) {
		// Keeps an existing global access and only fills it when empty, so a scheduler call does
		// not replace the logged-in user.
		if (Global.gAcesso == null) {
			Global.gAcesso = acesso;
		}
	}
		
	/**
	 * Progress and log sink that the posting steps report to; it may be null, and every use here
	 * checks for that first.
	 */
	public interface ProgressoInterface {

		void setMaximum(int maximo);

		int getValue();

		void setIndeterminate(boolean b);
		
		void addLogItem(String titulo, String mensagem, TipoItemLog tipo);

		void addLogItem(Object objeto, String property, String tipo, TipoItemLog tipo2);

		void setAndamento(String string);

		void showIfHided();

		void dispose();

		void setProgress(int i);
	}
}
