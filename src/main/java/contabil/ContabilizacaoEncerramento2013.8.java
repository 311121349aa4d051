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
	 * Closes asset potential accounts: for each APA pair whose debit account is unbalanced, it
	 * mirrors every non-GEN journal row of that account in the year into a month-13 E13 entry.
	 */
	private static void potenciaisAtivo(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		
		String sql_contas= 
				"SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
				"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"+
				"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"+
				"WHERE E.ID_EXERCICIO ="+ Global.exercicio ;

		stmt = transacao.createEddyStatement(true);					
		// APA selects the debit/credit pairs configured for the asset potentials event in this
		// exercise; no pairs means the loop below does nothing.
		ResultSet qry = stmt.executeQuery(sql_contas+"\n"+"and E.TIPO_EVENTO = "+Util.quotarStr("APA")+"");		
		// The row count sizes the arrays before reading; the statement is created with true here
		// and j relies on the count matching the rows read, or indexing past the end throws.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar  = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			// Account codes arrive as strings and are parsed to int; a non-numeric id_plano throws
			// NumberFormatException and aborts the whole closing step.
			debitar[j]  = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Entries are generated only when the debit-side account's credit and debit totals in
			// the journal differ; an account that already balances is left alone.
			if (somarLanctosDiario(transacao,  conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// LANCAMENTOS DO DIARIO EM QUE A CONTA FOI CREDITADA
				String sql = 
								"select d.*\n"+
								"from CONTABIL_DIARIO d\n"+
								"left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
								"left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
								"where d.TIPO <> 'GEN'"+
								"\nand d.MES <= 12 and pc.ID_PLANO = "+Util.quotarStr(conta_debitar)+
								"\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
								"\nand d.ID_EXERCICIO = "+Global.exercicio;
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				
				while (rs.next()) {
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E13";
					lancto.evento = "E13";
					// Month 13 and the date 31/12 of the exercise mark these as closing entries;
					// the source queries read only months up to 12, so a second run does not
					// reread its own E13 output.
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
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA");
					lancto.id_destino = rs.getString("ID_ORGAO_CONTA_DEST");
					// This overwrites the organ set from the global a few lines above with the
					// organ of the source journal row.
					lancto.id_orgao = rs.getString("ID_ORGAO");				
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");
					double vl_resultado = rs.getDouble("VALOR");
					// Journal rows with a zero value would produce empty entries, so they are
					// skipped before any account lookup.
					if (vl_resultado == 0) {
						continue;
					}
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					// Posting always uses the absolute value, so the direction of the entry comes
					// only from the choice of credor and devedor, not from the sign stored in the
					// journal.
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);					
					// processar diario
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, lancto.id_lancto, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					// processar razao
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);				
				}
							
				// LANCAMENTOS DO DIARIO EM QUE A CONTA FOI DEBITADA
				sql = 
								"select d.*\n"+
								"from CONTABIL_DIARIO d\n"+
								"left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
								"left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
								"where d.TIPO <> 'GEN'"+
								"\nand d.MES <= 12 and pd.ID_PLANO = "+Util.quotarStr(conta_debitar)+
								"\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
								"\nand d.ID_EXERCICIO = "+Global.exercicio;
				
				rs = transacao.createEddyStatement().executeQuery(sql);
				
				while (rs.next()) {
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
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
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA");
					lancto.id_destino = rs.getString("ID_ORGAO_CONTA_DEST");
					lancto.id_orgao = rs.getString("ID_ORGAO");				
					lancto.id_contrato = rs.getString("ID_CONTRATO");
					lancto.id_convenio = rs.getString("ID_CONVENIO");
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");
					double vl_resultado = rs.getDouble("VALOR");
					if (vl_resultado == 0) {
						continue;
					}
					// Sides are swapped compared with the credited loop: rows where the account
					// was debited produce an entry crediting this account and debiting the pair's
					// credit account.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);					
					// processar diario
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, lancto.id_lancto, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					// processar razao
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);				
				}
			}
		}
	}	

	/**
	 * Liability counterpart of the asset method, using APP pairs and posting to month 13 with the
	 * same side-swap rule for credited and debited rows.
	 */
	private static void potenciaisPassivo(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		
		String sql_contas= 
				"SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
				"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"+
				"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"+
				"WHERE E.ID_EXERCICIO ="+ Global.exercicio ;

		stmt = transacao.createEddyStatement(true);
		// Same flow as the asset method, driven by the APP event's pairs; the journal rows are
		// matched on the pair's debit account in both loops.
		ResultSet qry = stmt.executeQuery(sql_contas+"\n"+"and E.TIPO_EVENTO = "+Util.quotarStr("APP")+"");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			debitar[j]  = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// LANCAMENTOS DO DIARIO EM QUE A CONTA FOI CREDITADA
				String sql =
								"select d.*\n"+
								"from CONTABIL_DIARIO d\n"+
								"left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
								"left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
								"where d.TIPO <> 'GEN'"+
								"\nand d.MES <= 12 and pc.ID_PLANO = "+Util.quotarStr(conta_debitar)+
								"\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
								"\nand d.ID_EXERCICIO = "+Global.exercicio;

				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

				while (rs.next()) {
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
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
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA");
					lancto.id_destino = rs.getString("ID_ORGAO_CONTA_DEST");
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
					
					// processar diario
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					// processar razao
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}

				// LANCAMENTOS DO DIARIO EM QUE A CONTA FOI DEBITADA
				sql =
								"select d.*\n"+
								"from CONTABIL_DIARIO d\n"+
								"left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
								"left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
								"where d.TIPO <> 'GEN'"+
								"\nand d.MES <= 12 and pd.ID_PLANO = "+Util.quotarStr(conta_debitar)+
								"\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
								"\nand d.ID_EXERCICIO = "+Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);

				while (rs.next()) {
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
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
					lancto.id_orgao_conta = rs.getString("ID_ORGAO_CONTA");
					lancto.id_destino = rs.getString("ID_ORGAO_CONTA_DEST");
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
					
					// processar diario
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					// processar razao
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}
			}
		}
	}	
	
	/**
	 * Records, for each qualifying commitment, the liquidated amount minus retentions as an E13
	 * month-13 entry on every IPP pair, dated the last day of the exercise.
	 */
	private static void inscricaoRestosProcessados(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		
		String sql_contas= 
				"SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
				"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"+
				"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"+
				"WHERE E.ID_EXERCICIO ="+ Global.exercicio ;

		stmt = transacao.createEddyStatement(true);		
		// IPP selects the pairs used to record the inscription of processed restos a pagar at year
		// end.
		ResultSet qry = stmt.executeQuery(sql_contas+"\n"+"and E.TIPO_EVENTO = "+Util.quotarStr("IPP")+"");		
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar_  = new int[tamanhoVetor];
		int[] creditar_ = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			debitar_[j]  = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar_[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}		
		
		// One row per commitment with its liquidated total in the exercise; the GROUP BY must list
		// every non-aggregated column selected here or the query fails on strict databases.
		String sql =
						"SELECT e.ID_REGEMPENHO AS ID, e.TIPO_DESPESA AS TIPO, SUM(l.VALOR) AS VALOR, e.ID_EXERCICIO, D.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO, e.ID_FICHA\n" +
				"FROM CONTABIL_LIQUIDACAO l\n" +
				"INNER JOIN contabil_empenho e ON e.id_regempenho = l.id_regempenho\n" +
				"INNER JOIN contabil_despesa de ON de.id_regdespesa = e.ID_SUBELEMENTO\n" +
				"LEFT JOIN CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = de.ID_CONTRAPARTIDA_RESTO\n" +
				"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
						"WHERE e.TIPO_DESPESA IN ('EMR', 'SER')\n" +
						"AND e.ID_EXERCICIO = "+Global.exercicio+"\n" +
						"AND EXTRACT(YEAR FROM l.DATA) = " + Global.exercicio + "\n" +
						"AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
						"\nAND (select sum(cl.valor) from contabil_liquidacao cl where cl.id_regempenho=coalesce(e.ID_ORIGEM_RESTO,0)) >0 "+
						"\nGROUP BY e.ID_REGEMPENHO, e.TIPO_DESPESA, e.ID_EXERCICIO, D.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO, e.ID_FICHA";
		
		ResultSet rs = transacao.createEddyStatement().executeQuery(sql);		
		

		while (rs.next()) {						
			// Every commitment row is posted once per debit/credit pair of the IPP event, so N
			// commitments and M pairs produce up to N*M journal entries, all with the same net
			// value.
			for (int i = 0; i < debitar_.length; i++) {
				int conta_debitar = debitar_[i];
				int conta_creditar = creditar_[i];
				Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
				lancto.data = "31/12/"+Global.exercicio;
				lancto.id_exercicio = Global.exercicio;
				lancto.id_orgao = Global.Orgao.id;
				lancto.tipo_evento = "E13";
				lancto.evento = "E13";
				lancto.mes = 13;							
				lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");								
				lancto.id_ficha = rs.getInt("ID_FICHA");								
				lancto.id_despesa = rs.getString("ID_DESPESA");
				lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");								
				lancto.id_aplicacao = rs.getString("ID_APLICACAO");
				lancto.id_exercicio = Global.exercicio;
				lancto.id_regempenho = rs.getInt("ID");
				lancto.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";
				
				double vl_resultado = rs.getDouble("VALOR");
				
				// verificando se tem valores retidos
				vl_resultado -= retencaoRestosProcessados(transacao, rs.getInt("ID"));
				
				// Adding 0.005 before truncating to two decimals rounds the net value half-up to
				// the cent; for example 10.004 becomes 10.00 and 10.005 becomes 10.01. Without the
				// offset, binary error such as 10.0049999 would truncate down a cent.
				vl_resultado = Util.truncarValor(vl_resultado+0.005, 2);

				if (vl_resultado != 0) {
					// Plan ids are resolved to register ids for the current exercise on every
					// iteration, once per pair and commitment, before posting.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					
					// processar diario
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					// processar razao
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}			
			}
		}		
	}	
	

}
