package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Posts the year-end closing entries for Global.exercicio and Global.Orgao.id. Each routine reads
 * the debit/credit account pairs of one event type (ESC, RPD, DFE, EDO, EDE, ESO), measures a
 * ledger balance for one side, and posts a "GEN" entry dated 31/12 in month 14 for that amount.
 */
public class ContabilizacaoEncerramento2013 {

	private static void encerramentoSaldoContasControle(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("ESC") + "");
		// The arrays are sized from the row count reported before the loop, which relies on the
		// statement created with true being able to count rows. If more rows come back than
		// counted, the loop throws ArrayIndexOutOfBoundsException. Fewer rows leave trailing zeros
		// that are then processed as account 0.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			// id_plano must be numeric text. A null or non-numeric value throws
			// NumberFormatException and aborts the whole closing.
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// Verifica saldo da conta a encerrar

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO) from CONTABIL_RAZAO R\n" +
						"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
						"where P.ID_PLANO = '" + conta_debitar + "'\n" +
						"and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13\n" +
						"and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
						"group by P.ID_REGPLANO, P.NATUREZA";
			// Only the first grouped row is used. If one ID_PLANO maps to several ID_REGPLANO, the
			// others are ignored.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if (rs.next()) {
				// calcula saldo
				valor = rs.getDouble(2) - rs.getDouble(3);
				// Only this routine skips zero balances. The others post even when the balance is
				// 0, producing entries of value 0.
				if (valor != 0) {
					// The balance query is closed before the lookups below open more statements on
					// the same transaction. It stays open when the balance is zero or no row comes
					// back.
					rs.getStatement().close();
					String tmp = String.valueOf(conta_debitar);
					// The id_plano read earlier is converted back to the register id for this
					// exercise. -1 means not found, and the RuntimeException aborts the run.
					conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
					if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

					tmp = String.valueOf(conta_creditar);
					conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
					if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

					int devedor = conta_debitar;
					int credor = conta_creditar;
					// Sign is dropped only after both accounts are resolved. Unlike the other
					// routines, the debit/credit sides are not swapped when the balance is
					// negative, so a credit balance is posted in the same direction as a debit
					// balance.
					valor *= (valor < 0) ? -1 : 1;
					// Argument order here is credor before devedor, while processarRazao below
					// gets credor with true and devedor with false. Keep these three calls
					// consistent with each other if either side is changed.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
				}
			}

		}

	}

	private static void encerramentoSaldoControleAdicional(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("RPD") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// Verifica saldo da conta a encerrar

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n" +
						"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
						"where P.ID_PLANO = '" + conta_creditar + "'\n" +
						"and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13\n" +
						"and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
						"group by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if (rs.next()) {
				// calcula saldo
				valor = rs.getDouble(2) - rs.getDouble(3);

				// Every pair with ledger rows is posted, including zero balances.
				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				if (valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= (valor < 0) ? -1 : 1;

				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}

		}

	}

	private static void encerramentoFixacao(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("DFE") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// Verifica saldo da conta a encerrar

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n" +
						"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
						"where P.ID_PLANO = '" + conta_debitar + "'\n" +
						"and R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13\n" +
						"and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
						"group by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if (rs.next()) {
				// calcula saldo
				valor = rs.getDouble(3) - rs.getDouble(2);

				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				if (valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= (valor < 0) ? -1 : 1;

				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}

		}

	}

	private static void encerramentoSaldoDotacao(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("EDO") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		
		// The loop bound is creditar.length, which equals debitar.length because both arrays have
		// the same size.
		for (int i = 0; i < creditar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// Verifica saldo da conta a encerrar

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"+
							 "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
			                  "where P.ID_PLANO = '"+conta_creditar+"'\n"+
			                  "and R.ID_EXERCICIO = "+Global.exercicio+" and R.MES <= 13\n"+
			                  "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
			                  "group by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if(rs.next()){
				// calcula saldo
				if(rs.getString(4).equals("D")){
					valor = rs.getDouble(2) - rs.getDouble(3);
				} else {
					valor = rs.getDouble(3) - rs.getDouble(2);
				}

				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				// A negative balance swaps the sides so the posted value is always positive.
				// Example: a balance of -500 makes conta_creditar the debtor and conta_debitar the
				// creditor, and 500 is posted.
				if (valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= (valor < 0) ? -1 : 1;

				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}

		}

	}

	private static void encerramentoExecucaoEmpenho(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("EDE") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];


			// Verifica saldo da conta a encerrar

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"+
							 "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
			                  "where P.ID_PLANO = '"+conta_debitar+"'\n"+
			                  "and R.ID_EXERCICIO = "+Global.exercicio+" and R.MES <= 13\n"+
			                  "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
			                  "group by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if(rs.next()){
				// calcula saldo
				valor = rs.getDouble(3) - rs.getDouble(2);


				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				if (valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= (valor < 0) ? -1 : 1;

				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}

		}

	}

	private static void encerramentoSaldoOrcamento(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("ESO") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			

			// Verifica saldo da conta a encerrar

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n"+
							 "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
			                  "where P.ID_PLANO = '"+conta_debitar+"'\n"+
			                  "and R.ID_EXERCICIO = "+Global.exercicio+" and R.MES <= 14\n"+
			                  "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
			                  "group by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if(rs.next()){
				// calcula saldo
				valor = rs.getDouble(3) - rs.getDouble(2);

				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				if (valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= (valor < 0) ? -1 : 1;

				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}

		}

	}

}
