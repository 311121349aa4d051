package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Contabilizacao.LanctoEscriturar;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Year-end closing accounting entries. Posts the closing entries of the accounts linked to the
 * RAC and RPT events and the adjustment of committed expenses in liquidation, and sums the
 * daily journal entries of an account.
 */
public class ContabilizacaoEncerramento2013 {

	/* Encerra as contas ligadas ao evento RAC (resultado acumulado) */
	private static void resultadoAcumulado(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO"
				+ '\n' + "FROM CONTABIL_EVENTO E "
				+ '\n' + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
				+ '\n' + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito"
				+ '\n' + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito"
				+ '\n' + "WHERE E.ID_EXERCICIO =" + Global.exercicio;
		stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas+ '\n' + "and E.TIPO_EVENTO = " + Util.quotarStr("RAC") +"");
		// The row count is read before the loop so both arrays can be sized to hold exactly one
		// pair per event item. The loop then fills indices 0 to tamanhoVetor-1 in order.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			// The plan ids come back as strings. A null or non-numeric id makes parseInt throw
			// NumberFormatException and ends the whole closing.
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Verifica se já foi lançado este geral.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// The first pass reads every month 1–12 row where the account from the debit
				// column of the event item appears on the credit side. Each such row is reversed
				// in month 13, crediting the paired account and debiting this one for the same
				// amount.
				String sql = "select d.*"
						+ '\n' + "from CONTABIL_DIARIO d"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
						+ '\n' + "where d.TIPO <> 'GEN'"
						+ '\n' + "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar)
						+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				while (rs.next()) {
					LanctoEscriturar lancto = new LanctoEscriturar();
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
					// This overwrites the organ set a few lines above with the organ of the source
					// row. The query only returns rows of Global.Orgao.id, so the two values
					// match.
					lancto.id_orgao = rs.getString("ID_ORGAO");
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");
					
					double vl_resultado = rs.getDouble("VALOR");
					// Rows with a zero value are skipped, so no empty entry is posted. The row is
					// still counted in somarLanctosDiario, where it adds nothing to the total.
					if (vl_resultado == 0) {
						continue;
					}

					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					// The sign is dropped because direction comes only from which account is
					// passed as credor and which as devedor. For example, a VALOR of -150.0 is
					// posted as 150.0.
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					// The entry is dated 31/12 of the year but posted as month 13. Every query
					// here filters MES <= 12, so entries posted by this routine never feed back
					// into the sums or selections of a later run.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					// The diary line is followed by one ledger update for each side: true for the
					// credit account and false for the debit account, both with the same unsigned
					// value.
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}

				// The second pass covers rows where the same account appears on the debit side.
				// The roles swap, so the account is credited and the paired account is debited,
				// and both sides of its balance are reversed.
				sql = "select d.*"
						+ '\n' + "from CONTABIL_DIARIO d"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
						+ '\n' + "where d.TIPO <> 'GEN'"
						+ '\n' + "and d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar)
						+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
				rs = transacao.createEddyStatement().executeQuery(sql);
				while (rs.next()) {
					LanctoEscriturar lancto = new LanctoEscriturar();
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
					
					double vl_resultado = rs.getDouble("VALOR");
					if (vl_resultado == 0) {
						continue;
					}
					
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}
			}
		}
	}
	
	/* Encerra as contas ligadas ao evento RPT */
	private static void transferidos2012(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO"
				+ '\n' + "FROM CONTABIL_EVENTO E "
				+ '\n' + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
				+ '\n' + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito"
				+ '\n' + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito"
				+ '\n' + "WHERE E.ID_EXERCICIO =" + Global.exercicio;
		stmt = transacao.createEddyStatement(true);
		
		// This follows the same steps as resultadoAcumulado, but only for the account pairs of the
		// RPT event.
		ResultSet qry = stmt.executeQuery(sql_contas + '\n' + "and E.TIPO_EVENTO = " + Util.quotarStr("RPT") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Verifica se já foi lançado este geral.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				String sql = "select d.*"
						+ '\n' + "from CONTABIL_DIARIO d"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
						+ '\n' + "where d.TIPO <> 'GEN'"
						+ '\n' + "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar)
						+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				while (rs.next()) {
					LanctoEscriturar lancto = new LanctoEscriturar();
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
					
					double vl_resultado = rs.getDouble("VALOR");
					if (vl_resultado == 0) {
						continue;
					}

					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}

				sql = "select d.*"
						+ '\n' + "from CONTABIL_DIARIO d"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
						+ '\n' + "where d.TIPO <> 'GEN'"
						+ '\n' + "and d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar)
						+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
				rs = transacao.createEddyStatement().executeQuery(sql);
				while (rs.next()) {
					LanctoEscriturar lancto = new LanctoEscriturar();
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
					
					double vl_resultado = rs.getDouble("VALOR");
					if (vl_resultado == 0) {
						continue;
					}
					
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}
			}
		}
	}

	/* Debita 631200000 e credita 631100000 pelos lançamentos de 01/01/2014 */
	private static void acertoEmpenhoEmLiquidacao(EddyConnection transacao) throws SQLException {
		// The pair is fixed in code rather than read from an event. The entries at the same index
		// of debitar and creditar form one pair, so both arrays must keep the same length.
		int[] debitar = { 631200000 };
		int[] creditar = { 631100000 };
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Verifica se já foi lançado este geral.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// Unlike the other routines, this selects only the journal rows dated 2014-01-01
				// where the account is on the credit side, with no filter on MES or TIPO. The
				// balance check above still uses the month 1–12 sums.
				String sql = "select d.*"
						+ '\n' + "from contabil_diario d"
						+ '\n' + "inner join contabil_plano_conta p on p.id_regplano = d.id_credora"
						+ '\n' + "where d.data = '2014-01-01'"
						+ '\n' + "and d.id_exercicio = " + Global.exercicio
						+ '\n' + "and d.id_orgao =  " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and p.id_plano = " + Util.quotarStr(debitar[i]);
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				while (rs.next()) {
					LanctoEscriturar lancto = new LanctoEscriturar();

					lancto.dt_previsao = rs.getDate("dt_previsao");
					lancto.dt_previsao = rs.getDate("dt_previsao");
					lancto.id_lancto = rs.getInt("id_lancto");
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.id_fornecedor = rs.getInt("id_fornecedor");
					lancto.id_contrato = rs.getString("id_contrato");
					lancto.id_despesa = rs.getString("id_despesa");

					lancto.historico = rs.getString("historico");

					lancto.id_conta = rs.getInt("id_conta");
					lancto.id_ficha = rs.getInt("id_ficha");

					lancto.id_exercicio_ficha = rs.getInt("id_exercicio_ficha");

					lancto.id_recurso = rs.getString("id_recurso");
					lancto.id_aplicacao = rs.getString("id_aplicacao");
					lancto.id_receita = rs.getString("id_receita");

					lancto.id_convenio = rs.getString("id_convenio");
					lancto.id_regempenho = rs.getInt("id_regempenho");

					// Zero values are not skipped here, so a zero row produces a zero entry in
					// month 13.
					double valor = rs.getDouble("valor");
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					valor = valor * (valor < 0 ? -1 : 1);
					
					// Only this routine sets lancto.valor and copies id_lancto and historico from
					// the source row. It also leaves data, evento and mes unset on lancto, and
					// passes them to processarDiario as arguments instead.
					lancto.valor = valor;
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, valor);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, valor);
				}
			}
		}
	}

	/**
	 * Sums VALOR over month 1–12 journal rows that are not of type GEN, for this organ and year,
	 * matching the account on the credit side when tipo is "C" and on the debit side for any other
	 * value. It returns 0 when no row matches or when the query throws, since the exception is
	 * reported through Util.erro and not rethrown.
	 */
	private static double somarLanctosDiario(EddyConnection transacao, int conta, String orgao, int exercicio, String tipo) {
		double saldo = 0d;
		String condicao = "";
		// Any tipo other than "C", including lower case "c", selects the debit side. A null tipo
		// throws before the try block.
		if (tipo.equals("C")) {
			condicao = " and pc.ID_PLANO = ";
		} else {
			condicao = " and pd.ID_PLANO = ";
		}
		try {
			String sql = "select SUM(d.valor)"
					+ '\n' + "from CONTABIL_DIARIO d"
					+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
					+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
					+ '\n' + "where d.TIPO <> 'GEN'"
					+ '\n' + "and d.MES <= 12" + condicao + Util.quotarStr(conta)
					+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			if (rs.next()) {
				saldo = Util.extrairDouble(rs.getDouble(1));
			}
		} catch (Exception e) {
			Util.erro("Falha ao somar lançamentos do diário.", e);
		}
		return saldo;
	}
}
