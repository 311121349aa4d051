package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Year-end closing entries for the 2013 exercise, posted as month 13 and dated 31/12 of
 * Global.exercicio, with event type E13.
 */
public class ContabilizacaoEncerramento2013 {

	/**
	 * Closes the RPC event pairs. For each configured debit/credit pair whose debit account still
	 * has a balance, every diary credit to that account is reversed into the pair's credit
	 * account.
	 */
	private static void controleRestoPagar(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;

		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n"
				+ "FROM CONTABIL_EVENTO E \n"
				+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"
				+ "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"
				+ "WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = (EddyStatement) transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\n"
				+ "and E.TIPO_EVENTO = " + Util.quotarStr("RPC") + "");

		// The arrays are sized from the record count before iterating, so each row of qry fills
		// exactly one slot.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);

		int debitar[] = new int[tamanhoVetor];
		int creditar[] = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			// Integer.parseInt throws NumberFormatException if an ID_PLANO is not numeric, which
			// aborts the whole closing.
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		// percorre o vetor com os ids parametrizados
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// Only accounts whose credit and debit sums for the organ and year differ are
			// processed. An account that already nets to zero posts nothing.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				String sql = "select d.*\n"
						+ "from CONTABIL_DIARIO d\n"
						+ "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
						+ "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
						+ "where d.TIPO <> 'GEN'\n"
						+ "and d.MES <= 12 and pc.ID_PLANO = '" + conta_debitar + "'\n"
						+ "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and d.ID_EXERCICIO = " + Global.exercicio;

				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

				// Looked up once per pair. A missing credit account stops the closing with a
				// RuntimeException instead of posting to id -1.
				int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
				if (credor == -1) {
					throw new RuntimeException("Plano de contas nao encontrado: " + String.valueOf(conta_creditar));
				}

				while (rs.next()) {
					double valor = rs.getDouble("VALOR");
					// The account originally credited becomes the debtor here, so the new entry
					// moves that amount out of it and into credor.
					int devedor = rs.getInt("ID_CREDORA");

					if (devedor == -1) {
						throw new RuntimeException("Plano de contas nao encontrado: " + rs.getString("ID_PLANO"));
					}

					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/" + Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E13";
					lancto.evento = "E13";
					lancto.mes = 13;

					lancto.id_aplicacao = rs.getString("ID_APLICACAO");
					lancto.id_recurso = rs.getString("ID_RECURSO");
					lancto.id_ficha = rs.getInt("ID_FICHA");
					lancto.id_regempenho = rs.getInt("ID_REGEMPENHO");
					lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
					lancto.id_conta = rs.getInt("ID_CONTA");
					lancto.id_conta_destino = rs.getInt("ID_CONTA_DEST");
					lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
					lancto.id_receita = rs.getString("ID_RECEITA");
					lancto.id_despesa = rs.getString("ID_DESPESA");
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA_DEST");
					lancto.id_orgao = rs.getString("ID_ORGAO");
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");

					int id_lancto = -1;
					// A stored ID_LANCTO of 0 is passed on as -1.
					if (rs.getInt("ID_LANCTO") != 0) {
						id_lancto = rs.getInt("ID_LANCTO");
					}

					// Month 13 keeps these entries apart from the regular months, which the
					// queries limit to MES <= 12. For exercicio 2013 the date is "31/12/2013".
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, id_lancto,
							"M13", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 13,
							Global.gAcesso.getSgbd());

					// The ledger gets the credit and the debit of the same value, so both sides of
					// the razao stay balanced.
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							credor, true, valor);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							devedor, false, valor);

				}
				// Closes the statement behind rs before the next pair opens a new one.
				rs.getStatement().close();
			}
		}

		stmt.close();
	}

	/**
	 * Closes the OUC, DPD and EDR event pairs in two passes per pair. The first reverses diary
	 * credits to the debit account, and the second reverses diary debits to it.
	 */
	private static void outrosControles(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;

		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n"
				+ "FROM CONTABIL_EVENTO E \n"
				+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"
				+ "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"
				+ "WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = (EddyStatement) transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\n"
				+ "and E.TIPO_EVENTO in ('OUC', 'DPD', 'EDR')");

		// Same sizing rule as in controleRestoPagar: one array slot per returned pair.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);

		int debitar[] = new int[tamanhoVetor];
		int creditar[] = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		// percorre o vetor com os ids parametrizados
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			double vl_resultado;
			// Skips pairs whose debit account already nets to zero for the organ and year.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				String sql = "select d.*\n"
						+ "from CONTABIL_DIARIO d\n"
						+ "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
						+ "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
						+ "where d.TIPO <> 'GEN'\n"
						+ "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n"
						+ "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and d.ID_EXERCICIO = " + Global.exercicio;

				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

				while (rs.next()) {
					String tipo = rs.getString("tipo");
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/" + Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E13";
					lancto.evento = "E13";
					lancto.mes = 13;
					lancto.id_lancto = rs.getInt("ID_LANCTO");
					lancto.id_aplicacao = rs.getString("ID_APLICACAO");
					lancto.id_recurso = rs.getString("ID_RECURSO");
					lancto.id_ficha = rs.getInt("ID_FICHA");
					lancto.id_regempenho = rs.getInt("ID_REGEMPENHO");
					lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
					lancto.id_conta = rs.getInt("ID_CONTA");
					lancto.id_conta_destino = rs.getInt("ID_CONTA_DEST");
					lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
					lancto.id_receita = rs.getString("ID_RECEITA");
					lancto.id_despesa = rs.getString("ID_DESPESA");
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA");
					lancto.id_destino = rs.getString("ID_ORGAO_CONTA_DEST");
					lancto.id_orgao = rs.getString("ID_ORGAO");
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					// Rows of type ERO take their second application and resource from the ...3
					// columns; all other types use the ...2 columns.
					lancto.id_aplicacao2 = (tipo.equals("ERO") ? rs.getString("ID_APLICACAO3") : rs.getString("ID_APLICACAO2"));
					lancto.id_recurso2 = (tipo.equals("ERO") ? rs.getString("ID_RECURSO3") : rs.getString("ID_RECURSO2"));
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");
					vl_resultado = rs.getDouble("VALOR");

					// Zero-valued rows are skipped, so no diary or ledger entry is written for
					// them.
					if (vl_resultado == 0) {
						continue;
					}

					// Unlike controleRestoPagar, the result is not checked for -1 here, and both
					// accounts come from the configured pair rather than from the diary row.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);

					// Takes the absolute value, e.g. -150.0 becomes 150.0. The direction is
					// carried by credor/devedor, not by the sign.
					vl_resultado *= (vl_resultado < 0 ? -1 : +1);

					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, lancto.id_lancto,
							"E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13,
							Global.gAcesso.getSgbd());

					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							devedor, false, vl_resultado);
				}

				// Second pass: rows where conta_debitar was debited (pd instead of pc). Credor and
				// devedor are swapped relative to the first pass to reverse those debits.
				sql = "select d.*\n"
						+ "from CONTABIL_DIARIO d\n"
						+ "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
						+ "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
						+ "where d.TIPO <> 'GEN'\n"
						+ "and d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n"
						+ "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and d.ID_EXERCICIO = " + Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);

				while (rs.next()) {
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					String tipo = rs.getString("tipo");

					lancto.data = "31/12/" + Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E13";
					lancto.evento = "E13";
					lancto.mes = 13;
					lancto.id_lancto = rs.getInt("ID_LANCTO");
					lancto.id_aplicacao = rs.getString("ID_APLICACAO");
					lancto.id_aplicacao2 = (tipo.equals("ERO") ? rs.getString("ID_APLICACAO3") : rs.getString("ID_APLICACAO2"));
					lancto.id_recurso2 = (tipo.equals("ERO") ? rs.getString("ID_RECURSO3") : rs.getString("ID_RECURSO2"));
					lancto.id_recurso = rs.getString("ID_RECURSO");
					lancto.id_ficha = rs.getInt("ID_FICHA");
					lancto.id_regempenho = rs.getInt("ID_REGEMPENHO");
					lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
					lancto.id_conta = rs.getInt("ID_CONTA");
					lancto.id_conta_destino = rs.getInt("ID_CONTA_DEST");
					lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
					lancto.id_receita = rs.getString("ID_RECEITA");
					lancto.id_despesa = rs.getString("ID_DESPESA");
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA");
					lancto.id_destino = rs.getString("ID_ORGAO_CONTA_DEST");
					lancto.id_orgao = rs.getString("ID_ORGAO");
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");

					vl_resultado = rs.getDouble("VALOR");

					if (vl_resultado == 0) {
						continue;
					}

					// Swapped on purpose: conta_debitar is credited and conta_creditar is debited,
					// the mirror of the first pass.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);

					// Same absolute-value rule as the first pass, so a negative stored value still
					// posts a positive amount.
					vl_resultado *= (vl_resultado < 0 ? -1 : +1);

					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, lancto.id_lancto,
							"E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13,
							Global.gAcesso.getSgbd());

					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							devedor, false, vl_resultado);
				}

			}

		}

	}
}
