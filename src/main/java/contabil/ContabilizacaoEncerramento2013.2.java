package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoEncerramento2013 {

	/**
	 * Closes expense accounts for event type "AD1" against the balances chosen by
	 * getConsultaContas("1"). apuracaoDespesa2 to 5 repeat this with "AD2".."AD5" and "2".."5".
	 */
	private static void apuracaoDespesa1(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("AD1")+"");
		// The arrays are sized from the row count before iterating. j then fills them in query
		// order, so debito[k] and credito[k] always come from the same event item.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			// Integer.parseInt throws NumberFormatException if an id_plano is not purely numeric
			// or does not fit in an int.
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		String sql=getConsultaContas("1");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				// Column 1 is P.ID_PLANO of the current balance row. It replaces the credit
				// account taken from the event item at this index.
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	private static void apuracaoDespesa2(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("AD2") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		String sql=getConsultaContas("2");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	private static void apuracaoDespesa3(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("AD3") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		String sql=getConsultaContas("3");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	private static void apuracaoDespesa4(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("AD4") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);	int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		String sql=getConsultaContas("4");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	private static void apuracaoDespesa5(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("AD5") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		String sql=getConsultaContas("5");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}


	/**
	 * Posts one expense-closing entry between two accounts given by ID_PLANO, each resolved for
	 * Global.exercicio. The debit and credit totals are netted into a single amount.
	 */
	private static void contabilizarApuracaoDespesa(EddyConnection transacao,
			int debito, int credito, double vlDebito, double vlCredito) {
				int credor = Funcao.getIdPlanoConta(transacao,String.valueOf(credito), Global.exercicio);
				int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(debito), Global.exercicio);

				// Funcao.getIdPlanoConta is checked for -1 here. A missing account throws a
				// RuntimeException and stops the closing run partway, so postings made before this
				// point stay in the transaction.
				if (credor == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+credito);
				}
				if (devedor == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+debito);
				}

				double saldo;
				String natureza;
				// The net balance is always posted as a non-negative amount, and its side is
				// recorded in natureza. For example, 500 debited and 200 credited give saldo 300,
				// natureza "D". A tie still produces an entry, of zero value, on the "D" side.
				if (vlDebito > vlCredito)
				{
					saldo = vlDebito - vlCredito;
					natureza = "D";
				}
				else if (vlCredito > vlDebito)
				{
					saldo = vlCredito - vlDebito;
					natureza = "C";
				}
				else
				{
					saldo = 0;
					natureza = "D";
				}

				// credit balance: swap the debited and credited accounts
				if (natureza.equalsIgnoreCase("C"))
				{
					int tmp;
					tmp = devedor;
					devedor = credor;
					credor = tmp;
				}
				
				// The entry is dated 31/12 of the current exercise and posted in month 14, so it
				// comes after the month-13 entries. The credited account is passed before the
				// debited one, and the ledger is then updated with the same amount: the credor
				// with flag true and the devedor with flag false.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "DSP", credor, devedor, saldo, "31/12/"+ Global.exercicio, null, 14, Global.gAcesso.getSgbd());
		Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, saldo);
		Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, saldo);
	}

	/**
	 * Builds the per-account query used by apuracaoDespesa1 to 5. Only accounts whose ID_PLANO
	 * starts with '3' and whose fifth character equals num are included. Movements typed 'GEN' and
	 * months after 12 are excluded. Each account appears once, in ID_PLANO order.
	 */
	private static String getConsultaContas(String num){
		String sql="SELECT P.ID_PLANO," +
				"\n\n   (SELECT SUM(DD.VALOR)" +
				"\n   FROM CONTABIL_DIARIO DD" +
				"\n   LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = DD.ID_DEVEDORA" +
				"\n   WHERE DD.TIPO <> 'GEN'" +
				"\n   AND DD.MES <= 12" +
				"\n   AND DD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
				"\n   AND DD.ID_EXERCICIO = " + Global.exercicio +
				"\n   AND PD.ID_PLANO = P.ID_PLANO) AS VALOR_DEBITO," +
				"\n\n   (SELECT SUM(DC.VALOR)" +
				"\n   FROM CONTABIL_DIARIO DC" +
				"\n   LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = DC.ID_CREDORA" +
				"\n   WHERE DC.TIPO <> 'GEN'" +
				"\n   AND DC.MES <= 12" +
				"\n   AND DC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
				"\n   AND DC.ID_EXERCICIO = " + Global.exercicio +
				"\n   AND PC.ID_PLANO = P.ID_PLANO) AS VALOR_CREDITO" +
				"\n\nFROM CONTABIL_DIARIO D" +
				"\nINNER JOIN CONTABIL_PLANO_CONTA P ON (P.ID_REGPLANO = D.ID_CREDORA OR P.ID_REGPLANO = D.ID_DEVEDORA)" +
				"\nWHERE D.TIPO <> 'GEN'" +
				"\nAND D.MES <= 12" +
				"\nAND SUBSTRING(P.ID_PLANO, 1, 1) = '3'" +
				"\nAND SUBSTRING(P.ID_PLANO, 5, 1) = " + Util.quotarStr(num) +
				"\nAND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
				"\nAND D.ID_EXERCICIO = " + Global.exercicio +
				"\nGROUP BY P.ID_PLANO" +
				"\nORDER BY P.ID_PLANO";
		return sql;
		}

	/**
	 * The closing steps run in this fixed order within one transaction. Later steps such as
	 * resultadoAcumulado read ledger balances that the earlier steps have already posted.
	 */
	static void contabilizarMesTreze(EddyConnection transacao) throws SQLException {
		controleDisponibilidadeFinanceira(transacao);
		controleAdiantamentos(transacao);
		controleRestoPagar(transacao);
		outrosControles(transacao);
		potenciaisAtivo(transacao);
		potenciaisPassivo(transacao);
		inscricaoRestosProcessados(transacao);
		inscricaoRestosNaoProcessados(transacao);
		inscricaoRestosEmLiquidacao(transacao);
		resultadoAcumulado(transacao);
		transferenciaContasPassivo(transacao);
	}

	/**
	 * Closes the accounts of the "RPA" event items. Each pair is posted as a 'GEN' entry in month
	 * 14 for the net balance of the debited account.
	 */
	private static void encerramentoPrevisaoInicial(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("RPA") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debitar = new int [tamanhoVetor];
		int [] creditar = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		for(int i=0;i<debitar.length;i++){
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// This includes month 13, so month-13 closing entries already posted count toward the
			// balance that is carried into month 14.
			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R" +
					"\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO"+
					"\nwhere P.ID_PLANO = '" + conta_debitar + "'"+
					"\nand R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13" +
					"\nand R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
					"\ngroup by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor=0;
			// Only the first row of the grouped result is used. If the account has no ledger rows
			// in months 1 to 13, no entry is made for that pair.
			if (rs.next()){
				// valor is credits minus debits, whatever the account's natureza. For example,
				// debits of 1000 and credits of 400 give -600. That makes conta_creditar the
				// debtor, conta_debitar the creditor, and an entry of 600.
				valor = rs.getDouble(3) - rs.getDouble(2);
				rs.getStatement().close();

				String tmp = String.valueOf(conta_debitar);
				// The event items hold ID_PLANO values, and here they are turned into the register
				// ids that processarDiario and processarRazao receive.
				conta_debitar = Funcao.getIdPlanoConta(transacao,tmp, Global.exercicio);
				if (conta_debitar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+tmp);
				}

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao,tmp, Global.exercicio);
				if (conta_creditar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+tmp);
				}

				int devedor;
				int credor;

				// A negative balance reverses the event's direction, so the entry always moves the
				// account's balance toward zero.
				if (valor < 0)
				{
					devedor = conta_creditar;
					credor = conta_debitar;
				}
				else
				{
					devedor = conta_debitar;
					credor = conta_creditar;
				}

				// This takes the absolute value. The sign is already expressed by the
				// debtor/creditor choice above, so the posted amount is never negative.
				valor = valor * ((valor < 0) ? -1 : 1);
			
				// 'GEN' entries are the same type that getConsultaContas leaves out of its expense
				// balances.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/"+Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}	
		}

	}

	/**
	 * Closes the accounts of the "PAE" event items. The balance is read from the credited account
	 * of each pair.
	 */
	private static void encerramentoPrevisaoAdicional(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("PAE") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debitar = new int [tamanhoVetor];
		int [] creditar = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		for(int i=0;i<debitar.length;i++){
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R" +
					"\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO"+
					"\nwhere P.ID_PLANO = '" + conta_creditar + "'"+
					"\nand R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13" +
					"\nand R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
					"\ngroup by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor=0;
			if (rs.next()){
				// Unlike encerramentoPrevisaoInicial, the balance follows the account's natureza.
				// "D" gives debits minus credits, and anything else gives credits minus debits.
				// The queried account here is the credited one, not the debited one.
				if (rs.getString(4).equals("D"))
					valor = rs.getDouble(2) - rs.getDouble(3);
				else
					valor = rs.getDouble(3) - rs.getDouble(2);
				rs.getStatement().close();

				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao,tmp, Global.exercicio);
				if (conta_debitar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+tmp);
				}

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao,tmp, Global.exercicio);
				if (conta_creditar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+tmp);
				}

				int devedor;
				int credor;

				if (valor < 0)
				{
					devedor = conta_creditar;
					credor = conta_debitar;
				}
				else
				{
					devedor = conta_debitar;
					credor = conta_creditar;
				}

				valor = valor * ((valor < 0) ? -1 : 1);
				
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/"+Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}			
		}

	}

}
