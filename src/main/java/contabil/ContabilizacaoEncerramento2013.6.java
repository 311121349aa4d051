package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoEncerramento2013
{

   // Encerra o saldo das contas ligadas ao evento CDF (controle da disponibilidade financeira)
   private static void controleDisponibilidadeFinanceira(EddyConnection transacao) throws SQLException
   {

      EddyStatement stmt = null;

      String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" + "WHERE E.ID_EXERCICIO =" + Global.exercicio;

      stmt = transacao.createEddyStatement(true);

      ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("CDF") + "");
      // Both arrays are sized from the row count before reading, so they hold exactly one
      // debit/credit pair per event item. The two arrays stay aligned by index j.
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      int debitar[] = new int[tamanhoVetor];
      int creditar[] = new int[tamanhoVetor];
      int j = 0;
      while (qry.next())
      {
         // The plan ids come back as strings. A non-numeric value makes parseInt throw and stops
         // the whole closing.
         debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
         creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
         j++;
      }
      for (int i = 0; i < debitar.length; i++)
      {
         int conta_debitar = debitar[i];
         int conta_creditar = creditar[i];
         // Only entries from months 1 to 12 are summed. Month 13 holds the closing entries posted
         // here, and type GEN is left out as well.
         String sql = "select sum(d.VALOR)\n" + "from CONTABIL_DIARIO d\n" + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" + "where d.TIPO <> 'GEN'\n" + "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n" + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and d.ID_EXERCICIO = " + Global.exercicio + "";
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

         // A sum query always yields one row, so this loop runs once per account pair. When no
         // entries match, getDouble returns 0 for the SQL null.
         while (rs.next())
         {
            double vl_resultado = rs.getDouble(1);

            // saldo = creditos - debitos da conta
            sql = "select sum(d.valor)" + "\nfrom CONTABIL_DIARIO d" + "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
            ResultSet rs1 = transacao.createEddyStatement().executeQuery(sql);
            rs1.next();
            // The balance is credits minus debits of the debit account. For example, 1200.00
            // credited and 800.00 debited gives 400.00 to close.
            vl_resultado = vl_resultado - rs1.getDouble(1);
            
            // A zero balance means the account is already closed, so nothing is posted to the
            // journal or the ledger.
            if (vl_resultado == 0d)
            {
               continue;
            }
            rs1.getStatement().close();
            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
            // Only the magnitude is posted, so a balance of -350.00 is entered as 350.00; the sign
            // is dropped and the credit and debit accounts stay the same either way.
            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
            // The closing entry is dated 31/12 of the year and written to month 13 with event E13.
            // The null means no entry detail is carried over.
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 13, Global.gAcesso.getSgbd());
            // The ledger is updated twice for the one journal entry, with the credit account
            // flagged true and the debit account flagged false, so both sides stay equal.
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
         }
      }
   }

   // Transfere, lancamento a lancamento, os saldos das contas do evento FOL
   private static void transferenciaContasPassivo(EddyConnection transacao) throws SQLException
   {

      EddyStatement stmt = null;

      String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" + "WHERE E.ID_EXERCICIO =" + Global.exercicio;

      stmt = transacao.createEddyStatement(true);

      ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("FOL") + "");

      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      int debitar[] = new int[tamanhoVetor];
      int creditar[] = new int[tamanhoVetor];
      int j = 0;

      while (qry.next())
      {
         debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
         creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
         j++;
      }

      for (int i = 0; i < debitar.length; i++)
      {
         int conta_debitar = debitar[i];
         int conta_creditar = creditar[i];
         // Accounts whose credit and debit totals match are skipped entirely; neither the credit
         // pass nor the debit pass runs for them.
         if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != 
        		 somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
	         String sql = "select d.*" +
	                 "\nfrom CONTABIL_DIARIO d" +
	                 "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" +
	                 "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" +
	                 "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);	
	         // First pass: entries where the account was credited. Each is reposted with the
	         // event's credit and debit accounts, so its detail fields carry into month 13.
	         while (rs.next()) {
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
	         	// The row's own organ id replaces the one set above, so the copied entry keeps the
	         	// organ of the source entry.
	         	lancto.id_orgao = rs.getString("ID_ORGAO");
	         	lancto.id_contrato = rs.getString("ID_CONTRATO");
	         	lancto.id_convenio = rs.getString("ID_CONVENIO");
	         	lancto.dt_previsao = rs.getDate("DT_PREVISAO"); 	
	         	
	            double vl_resultado = rs.getDouble("VALOR");
	            // Zero-value entries are skipped so no empty closing entries are created.
	            if (vl_resultado == 0d) {
	               continue;
	            }

	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            // The absolute value is posted; the direction comes only from which account is
	            // passed as credor or devedor.
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
	         }
	
	         // lancamentos a debito da conta: estornados com as contas invertidas
	         sql = "select d.*" + "\nfrom CONTABIL_DIARIO d" + "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	
	         rs = transacao.createEddyStatement().executeQuery(sql);
	         while (rs.next()) {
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
	         	// For RET entries, the second supplier id is used when it is nonzero; otherwise
	         	// the first supplier id is kept. Only this debit pass makes the choice.
	         	if (rs.getString("tipo").equals("RET") && rs.getInt("ID_FORNECEDOR2") != 0){
	         		lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR2");
	         	} else {
	         		lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
	         	}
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
	            if (vl_resultado == 0d) {
	               continue;
	            }
	
	            // The accounts are inverted here: the debit account is credited and the credit
	            // account is debited.
	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
	         }    
         }
      }
   }
   
   // Transfere, lancamento a lancamento, os saldos das contas do evento CAD (adiantamentos)
   private static void controleAdiantamentos(EddyConnection transacao) throws SQLException
   {

      EddyStatement stmt = null;

      String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" + "WHERE E.ID_EXERCICIO =" + Global.exercicio;

      stmt = transacao.createEddyStatement(true);

      ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("CAD") + "");

      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      int debitar[] = new int[tamanhoVetor];
      int creditar[] = new int[tamanhoVetor];
      int j = 0;

      while (qry.next())
      {
         debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
         creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
         j++;
      }

      for (int i = 0; i < debitar.length; i++)
      {
         int conta_debitar = debitar[i];
         int conta_creditar = creditar[i];
         if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != 
        		 somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
	         String sql = "select d.*" +
	                 "\nfrom CONTABIL_DIARIO d" +
	                 "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" +
	                 "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" +
	                 "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);	
	         while (rs.next()) {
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
	         	String tipo = rs.getString("TIPO");
	         	// VAR entries keep their forecast date; all other types take the entry date as the
	         	// forecast date. A null TIPO would throw here.
	         	lancto.dt_previsao = tipo.equals("VAR") ? rs.getDate("DT_PREVISAO") : rs.getDate("DATA"); 	         	
	         	
	            double vl_resultado = rs.getDouble("VALOR");
	            if (vl_resultado == 0d) {
	               continue;
	            }

	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
	         }
	
	         // lancamentos a debito da conta: estornados com as contas invertidas
	         sql = "select d.*" + "\nfrom CONTABIL_DIARIO d" + "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	
	         rs = transacao.createEddyStatement().executeQuery(sql);
	         while (rs.next()) {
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
	         	String tipo = rs.getString("TIPO");
	         	// Same date rule as the credit pass, so both sides of a transferred advance carry
	         	// matching dates.
	         	lancto.dt_previsao = tipo.equals("VAR") ? rs.getDate("DT_PREVISAO") : rs.getDate("DATA"); 

		        double vl_resultado = rs.getDouble("VALOR");	
	            if (vl_resultado == 0d) {
	               continue;
	            }
	
	            // Inverted accounts, as in the FOL debit pass, so debited entries offset the
	            // credited ones.
	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
	         }    
         }
      }
   }  
  
}
