package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.util.Date;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {
	private int id_exercicio;
	private String id_orgao;
	private boolean exibirErro;
	private boolean cancelado;
	private boolean silencioso;
	private boolean erros;
	private ProgressoInterface progressoInterface;
	private StringBuilder retornoAgendador;

	@Override
	public boolean recontabilizar(EddyConnection transacao, int mes) {
		// Outside the inSystem partnership, a month with a stored balancete can only be
		// recontabilized by the SUPORTE login. Any other user gets false before anything is
		// deleted.
		if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem && haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("SUPORTE")) {
			return false;
		}
		// Silent runs never overwrite a month with a stored balancete, whatever the login. The
		// reason is written to the scheduler's return text.
		if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
			retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
			return false;
		}
		// The closed-month check applies only to interactive runs for months 0 to 12. Month 0
		// (abertura) is checked against January, as the comment below says. Months above 12 skip
		// the check.
		if (!silencioso && mes <= 12) {
			if (mes == 0) {
				// A abertura depende do encerramento de janeiro
				if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1)) {
					try {
						Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
					} catch (HeadlessException ex) {
						ex.printStackTrace();
					}
					return false;
				}
			} else if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
				try {
					Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
				} catch (HeadlessException ex) {
					ex.printStackTrace();
				}
				return false;
			}
		}

		// Values above 12 are labelled "encerramento" rather than looked up as a month name, so 13
		// and 14 never reach getNomeMes. For -1, getNomeMes still receives (byte) -1.
		String mes_str = mes > 12 ? "encerramento" : Util.getNomeMes((byte) mes).toLowerCase();
		if (!silencioso) {
			setStatus("Contabilizando " + mes_str);

			addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
		} else
			retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
		erros = false;
		try {

			String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

			String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

			String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
			String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
			String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
			String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
			String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
			String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
			String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_aca = " AND A.DT_PRESTACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
			String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
			String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio + "\nAND extract(YEAR FROM CP.dt_contabilizacao) = " + id_exercicio;
			String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
			String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;
			String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
			String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
			String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
			String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
			String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
			String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_trc = "";
			String where_var_abe = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			// mes == -1 recontabiliza o exercício inteiro, sem filtro de período
			if (mes != -1) {
				where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				// Month 13 matches MES >= 13, so it also removes month-14 entries from razao and
				// diario. Any other value matches exactly. For example, mes 5 gives " = 5".
				String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;

				where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;

				// January and abertura share a month range but split the diario by entry type.
				// Month 1 removes everything except ABE/ATR, and month 0 removes only ABE/ATR.
				// Changing either condition would delete or duplicate the other's entries.
				if (mes == 1) where_diario = where_diario + " AND (TIPO <> 'ABE') AND (TIPO <> 'ATR')";
				else if (mes == 0) where_diario = where_diario + " AND (TIPO = 'ABE' OR TIPO = 'ATR') ";

				where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_arr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_pg += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pgr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_rdo += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

				where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_lrp += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_trb += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pi += " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_aca += "";
				where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
				where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";
				where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
				where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
			}
			String mes___ = mes == -1 ? "anual" : "mês " + mes;
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2021 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2021", id_orgao);
			setStatus("Removendo contabilização anterior...");
			if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(true);

			// All deletes and inserts run in one manual transaction. When not silent, it is
			// committed only if no step set erros and the run was not cancelled; otherwise it is
			// rolled back.
			transacao.setAutoCommit(false);
			// The deletes must run before any recontabilizar step, since each step re-inserts
			// entries for the same filters. Reversing the order would erase the new entries.
			String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
			sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
			stmt.executeUpdate(sql);
			stmt.close();
			// A yearly run deletes the whole exercise diario again, with no month filter, covering
			// entries the first delete might not match.
			if (mes == -1) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				// Closing December or reopening January invalidates the closing entries, so months
				// 13 and 14 are cleared too. They are rebuilt only by a later run with mes 13 or
				// 14.
				stmt.close();
			} else if (mes == 1 || mes == 12) {
				// Lançamentos de encerramento (meses 13 e 14) também são removidos
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}

			if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(false);

			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2021 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2021", id_orgao);

			// Months 0 to 12 and -1 all run the monthly sequence below. Month 0 first adds
			// abertura and opening variations, and month 1 first adds the initial forecast,
			// fixation, disponibilidade and TOP entries. The step order is kept as written because
			// later steps may read the diario rows earlier ones produced.
			if (mes <= 12) {
				if (mes == 0) {
					// The 2020 exercise needs an abertura adjustment before ABE is rebuilt. This
					// block calls progressoInterface without a null check, unlike the rest of the
					// method.
					if (id_exercicio == 2020) {
						this.setStatus("Ajustando abertura para contabilização...");
						this.progressoInterface.setIndeterminate(true);

						inserirMapa89551(getAcesso());

						this.progressoInterface.setIndeterminate(false);
					}
					setStatus("Recontabilizando abertura do exercício...");
					recontabilizarABE(transacao, where, id_orgao, id_exercicio);
					setStatus("Recontabilizando variações patrimoniais...");
					recontabilizarVAR(transacao, where_var_abe, id_orgao, id_exercicio, true);
				}
				else if (mes == 1) {
					setStatus("Recontabilizando Previsão de transferências Financeiras...");
					// The final true argument selects the initial-amount variant. The
					// unconditional calls below pass false for the in-month changes.
					recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando Previsão inicial da receita...");
					recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando fixação inicial da despesa...");
					recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
					setStatus("Recontabilizando transferência resultado do exercício...");
					recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
					setStatus("Recontabilizando transferência resultado do exercício...");
					recontabilizarTOP(transacao, where_trc, id_orgao, id_exercicio);

				}
				setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
				recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão da receita...");
				recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
				recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
				setStatus("Recontabilizando receitas orçamentárias...");
				recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);
				setStatus("Recontabilizando receitas extra-orçamentárias...");
				recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
				setStatus("Recontabilizando ajuste de receitas extra-orçamentárias...");
				recontabilizarARR(transacao, where_arr, id_orgao, id_exercicio);
				setStatus("Recontabilizando reserva dotação2...");
				recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando cancelamento reserva dotação2...");
				recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando empenhos orçamentários...");
				recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
				setStatus("Recontabilizando retenções extra-orçamentárias...");
				// EME also receives the REE filter, so retentions can be matched against the same
				// extra-budget receipts.
				recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
				setStatus("Recontabilizando créditos adicionais...");
				recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
				setStatus("Recontabilizando QDD...");
				recontabilizarQDD(transacao, where_qdd, id_orgao, id_exercicio);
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
				// VAR reuses the restos-a-pagar payment filter (where_pgr), while abertura uses
				// where_var_abe with no date range.
				recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio, false);
				setStatus("Recontabilizando de adiantamentos concedidos à aprovar...");
				recontabilizarACA(transacao, where_aca, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando baixa de adiantamentos...");
				recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando quitação de convenios...");
				recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
				setStatus("Recontabilizando assinatura de contratos...");
				recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
				setStatus("Recontabilizando assinatura de convênio...");
				recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, id_orgao, id_exercicio);
				setStatus("Recontabilizando status de convênio...");
				recontabilizarSCO(transacao, where_status_conv, id_orgao, id_exercicio);
				setStatus("Recontabilizando baixa de pré empenho2...");
				recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
				setStatus("Recontabilizando ajuste da previsão inicial da despesa...");
				recontabilizarAPD(transacao, id_orgao, id_exercicio, mes);

				setStatus("Recontabilizando bloqueios de ordem judicial...");
				recontabilizarBLQ(transacao, id_orgao, id_exercicio, mes);

				// setStatus("") and setProgress(0) still run right after "Parado" in both modes.
				if (!this.silencioso)
					setStatus("Parado");
				else
					retornoAgendador.append("\n<br>Parado");
				setStatus("");
				setProgress(0);
			}

			// December also transfers the inscribed restos a pagar after the monthly sequence. The
			// progress bar is left indeterminate until the finally block resets it.
			if (mes == 12) {
				setStatus("Transferindo restos a pagar inscritos...");
				recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

				if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(true);
			}
			// Closing months skip the monthly sequence entirely, so only the encerramento entries
			// are rebuilt.
			if (mes == 13 || mes == 14) {
				setStatus("Recontabilizando encerramento...");
				if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(true);
				recontabilizarEncerramento(transacao, mes);
				if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(false);
			}

			// The finish log entry is added even in silent mode, where the start entry went to the
			// scheduler text instead.
			addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

			// In silent mode neither commit nor rollback happens here, so the caller owns the
			// transaction outcome. The finally block still disposes this object.
			if (!this.silencioso) {
				showIfHided();
				if (erros || cancelado)
					transacao.rollback();
				else
					transacao.commit();
			}

			// The return value reflects only erros. A cancelled run that rolled back with no
			// errors still returns true.
			return !erros;
		} catch (Exception e) {
			e.printStackTrace();
			if (!this.silencioso && exibirErro) {
				showIfHided();
				try {
					Util.erro("Falha durante a recontabilização.", e);
					return false;
				} catch (HeadlessException e1) {
					return false;
				}
			}
			e.printStackTrace();
			return false;
		} finally {
			// Always resets the progress bar. Silent instances are disposed after every attempt,
			// including early failures inside the try block.
			if (this.progressoInterface != null) this.progressoInterface.setIndeterminate(false);
			if (this.silencioso) dispose();
		}
	}

}
