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
	 * Closes the month-14 balances of the accounts named in the CAR and RNC events. For each debit
	 * account whose credits and debits differ, every non-GEN diary row up to month 13 that credits
	 * it, then every row that debits it, is mirrored as an E14 entry dated 31/12 of the exercise.
	 */
	private static void encerramentoRestos(EddyConnection transacao) throws SQLException {
		ResultSet rs;
		int conta_debitar, conta_creditar;
		EddyStatement stmt = null;
		ResultSet qry;
		int[] debitar, creditar;
		int j,tamanhoVetor;
		Contabilizacao.LanctoEscriturar lancto;
		double vl_resultado;
		int id_lancto;

		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
				 "FROM CONTABIL_EVENTO E \n" +
				 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				 "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
				 "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
				 "WHERE E.ID_EXERCICIO ="+Global.exercicio;
		
		stmt = transacao.createEddyStatement(true);
		qry = stmt.executeQuery(sql_contas + "\n"+
							   "and E.TIPO_EVENTO = "+Util.quotarStr("CAR")+"");
		// The arrays are sized from the row count before reading, so the count and the following
		// next() loop must see the same result set.
		tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		debitar = new int[tamanhoVetor];
		creditar = new int[tamanhoVetor];
		j = 0;
		while(qry.next()) {
			// ID_PLANO is read as text and parsed; a non-numeric plan id throws
			// NumberFormatException and aborts the whole closing.
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for(int i=0;i<debitar.length;i++) {
			conta_debitar = debitar[i];
			conta_creditar = creditar[i];
			// A CAR pair is only reversed when the credit and debit totals of its debit account
			// differ; a balanced account produces no month-14 entries.
			if(somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C")
			   != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				String sql = "select d.*\n" +
							 "from CONTABIL_DIARIO d\n" +
							 "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
							 "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
							 "where d.TIPO <> 'GEN'\n" +
							 "and d.MES <= 13 and pc.ID_PLANO = "+Util.quotarStr(conta_debitar)+"\n" +
							 "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
							 "and d.ID_EXERCICIO = "+Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);
				while(rs.next()) {
					lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E14";
					lancto.evento = "E14";
					lancto.mes = 14;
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
					// This replaces the organ id set a few lines above with the organ id stored on
					// the diary row.
					lancto.id_orgao = rs.getString("ID_ORGAO");
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");
					id_lancto = -1;
					// A stored ID_LANCTO of 0, or a null read as 0, is passed on as -1.
					if (rs.getInt("ID_LANCTO") != 0) {
						id_lancto = rs.getInt("ID_LANCTO");
					}
					vl_resultado = rs.getDouble("VALOR");

					// Zero-value diary rows are skipped so no empty E14 entry is written; negative
					// values are turned positive below and the direction is carried by credor and
					// devedor.
					if (vl_resultado == 0) {
						continue;
					}
					
					// For rows where the event's debit account was credited, the E14 entry credits
					// the event's credit account and debits its debit account.
					int credor =  Funcao.getIdPlanoConta(transacao,String.valueOf(conta_creditar),Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(conta_debitar),Global.exercicio);	
					vl_resultado *= (vl_resultado < 0 ? -1: 1);
	
					// The diary entry and both ledger updates use the same positive value and the
					// same account pair; credor goes with true and devedor with false in
					// processarRazao.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, id_lancto, "E14", credor, devedor, vl_resultado, "31/12/"+Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
				}
				rs.getStatement().close();


				sql = "select d.*\n" +
							 "from CONTABIL_DIARIO d\n" +
							 "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
							 "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
							 "where d.TIPO <> 'GEN'\n" +
							 "and d.MES <= 13 and pd.ID_PLANO = "+Util.quotarStr(conta_debitar)+"\n" +
							 "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
							 "and d.ID_EXERCICIO = "+Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);
				while(rs.next()) {
					lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E14";
					lancto.evento = "E14";
					lancto.mes = 14;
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
					vl_resultado = rs.getDouble("VALOR");

					if (vl_resultado == 0) {
						continue;
					}
					
					// For rows where the event's debit account was debited, the roles are swapped:
					// the event's debit account is credited and its credit account debited.
					int credor =  Funcao.getIdPlanoConta(transacao,String.valueOf(conta_debitar),Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(conta_creditar),Global.exercicio);	
					vl_resultado *= (vl_resultado < 0 ? -1: 1);
	
					// Unlike the first pass, this call always passes -1 as the entry id and
					// ignores any ID_LANCTO on the row.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E14", credor, devedor, vl_resultado, "31/12/"+Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
				}
				rs.getStatement().close();
			}
		}

		
		// The same statement is reused for the RNC event, which replaces the CAR result set.
		qry = stmt.executeQuery(sql_contas + "\n"+
							   "and E.TIPO_EVENTO = "+Util.quotarStr("RNC")+"");
		tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		debitar = new int[tamanhoVetor];
		creditar = new int[tamanhoVetor];
		j = 0;
		while(qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for(int i=0;i<debitar.length;i++) {
			conta_debitar = debitar[i];
			conta_creditar = creditar[i];
			if(somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C")
			   != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				String sql = "select d.*\n" +
							 "from CONTABIL_DIARIO d\n" +
							 "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
							 "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
							 "where d.TIPO <> 'GEN'\n" +
							 "and d.MES <= 13 and pc.ID_PLANO = "+Util.quotarStr(conta_debitar)+"\n" +
							 "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
							 "and d.ID_EXERCICIO = "+Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);
				while(rs.next()) {
					// In the RNC credit pass only the empenho, appropriation, resource, ficha,
					// expense, contract and supplier fields are copied; conta, receita, convenio
					// and date fields stay at their defaults.
					vl_resultado = rs.getDouble("VALOR");
					lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E14";
					lancto.evento = "E14";
					lancto.mes = 14;
					lancto.id_regempenho =  rs.getInt("ID_REGEMPENHO");
					lancto.id_aplicacao = rs.getString("ID_APLICACAO");
					lancto.id_recurso = rs.getString("ID_RECURSO");
					lancto.id_ficha = rs.getInt("ID_FICHA");
					lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
					lancto.id_despesa = rs.getString("ID_DESPESA");
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
					
					vl_resultado = rs.getDouble("VALOR");

					if (vl_resultado == 0) {
						continue;
					}
					
					int credor =  Funcao.getIdPlanoConta(transacao,String.valueOf(conta_creditar),Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(conta_debitar),Global.exercicio);	
					vl_resultado *= (vl_resultado < 0 ? -1: 1);
	
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E14", credor, devedor, vl_resultado, "31/12/"+Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);					
					
				}
				rs.getStatement().close();
				sql = "select d.*\n" +
							 "from CONTABIL_DIARIO d\n" +
							 "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
							 "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
							 "where d.TIPO <> 'GEN'\n" +
							 "and d.MES <= 13 and pd.ID_PLANO = "+Util.quotarStr(conta_debitar)+"\n" +
							 "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
							 "and d.ID_EXERCICIO = "+Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);
				while(rs.next()) {
					lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E14";
					lancto.evento = "E14";
					lancto.mes = 14;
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
					vl_resultado = rs.getDouble("VALOR");

					if (vl_resultado == 0) {
						continue;
					}
					
					int credor =  Funcao.getIdPlanoConta(transacao,String.valueOf(conta_debitar),Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(conta_creditar),Global.exercicio);	
					vl_resultado *= (vl_resultado < 0 ? -1: 1);
	
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E14", credor, devedor, vl_resultado, "31/12/"+Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
				}
				rs.getStatement().close();
			}
		}
		
	}
	
	/**
	 * Posts a GEN entry in month 14 that moves the remaining balance of each EFC debit account,
	 * including the month-14 entries above, to its paired credit account.
	 */
	private static void encerramentoFinalControle(EddyConnection transacao) throws SQLException {
		ResultSet rs;
		int conta_debitar, conta_creditar;
		EddyStatement stmt = null;
		ResultSet qry;
		int[] debitar, creditar;
		int j,tamanhoVetor;

		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
				 "FROM CONTABIL_EVENTO E \n" +
				 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				 "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
				 "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
				 "WHERE E.ID_EXERCICIO ="+Global.exercicio;
		
		stmt = transacao.createEddyStatement(true);
		qry = stmt.executeQuery(sql_contas + "\n"+
							   "and E.TIPO_EVENTO = "+Util.quotarStr("EFC")+"");
		tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		debitar = new int[tamanhoVetor];
		creditar = new int[tamanhoVetor];
		j = 0;
		while(qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for(int i=0;i<debitar.length;i++) {
			conta_debitar = debitar[i];
			conta_creditar = creditar[i];

			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n" +
						 "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
						 "where P.ID_PLANO = '"+conta_debitar+"'\n" +
						 "and R.ID_EXERCICIO = "+Global.exercicio+" and R.MES <= 14\n" +
						 "and R.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
						 "group by P.ID_REGPLANO, P.NATUREZA";

			rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			// No razao rows for the account means no balance and no entry.
			if(rs.next()) {
				// Credit minus debit for the first plan row only; a negative value means a debit
				// balance, so the pair is swapped below and the entry is always posted with a
				// positive amount. Example: debits 500 and credits 200 give -300, which is booked
				// as 300 with the original debit and credit accounts exchanged.
				valor = rs.getDouble(3) - rs.getDouble(2);
				rs.getStatement().close();
				int devedor = 0;
				int credor = 0;
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp,Global.exercicio);
				// getIdPlanoConta returns -1 when the plan id is not found for the exercise; the
				// closing stops rather than posting to a missing account.
				if (conta_debitar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+ tmp);
				}
				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao,tmp,Global.exercicio);
				if (conta_creditar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+ tmp);
				}
				if(valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= valor < 0 ? -1 : 1;
				// GEN entries are passed a null lancto and id -1, and they are excluded from the
				// diary queries in encerramentoRestos.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/"+Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}
		}		
	}
	
	/**
	 * Runs the month-14 closing in order. The surplus/deficit, control, restos and budget closings
	 * all post before encerramentoFinalControle, whose razao sums up to month 14 read them, so
	 * that call must stay last.
	 */
	static void contabilizarMesQuatorze(EddyConnection transacao) throws SQLException {	  
	  apuracaoSuperavitDeficitReceita(transacao);
	  apuracaoSuperavitDeficitDespesa(transacao);
	  encerramentoControle(transacao);
	  encerramentoOutrosControle(transacao);
	  
	  //Empenhos
	  encerramentoRestos(transacao);
	  
	  //Contas orcamentarias
	  encerramentoPrevisaoInicial(transacao);
	  encerramentoFixacao(transacao);
	  encerramentoExecucaoEmpenho(transacao);
	  encerramentoSaldoOrcamento(transacao);
	  encerramentoPrevisaoAdicional(transacao); 
	  encerramentoSaldoControleAdicional(transacao);
	  encerramentoSaldoDotacao(transacao); 
	  encerramentoSaldoContasControle(transacao);
	  
	  //Gen
	  encerramentoFinalControle(transacao);
	}
  
  
}
