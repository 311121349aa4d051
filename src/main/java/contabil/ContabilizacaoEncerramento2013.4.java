package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Year-end closing of control accounts. Each event item pairs a debit and a credit account (by
 * ID_PLANO). The remaining balance, or each diary entry, is moved between them in month 14.
 */
public class ContabilizacaoEncerramento2013 {

 /**
  * Handles the ECC events. For each item, one GEN entry carries the net balance of the debit
  * account over to the credit account.
  */
 private static void encerramentoControle(EddyConnection transacao)
   throws SQLException {
  EddyStatement stmt = null;
  String sql_contas =
 "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
 "FROM CONTABIL_EVENTO E \n" +
 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
 "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
 "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
 "WHERE E.ID_EXERCICIO =" + Global.exercicio;

  stmt = transacao.createEddyStatement(true);

  ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("ECC") + "");
  
  // Arrays are sized from the row count before the loop fills them, so the count must match the
  // rows the cursor returns.
  int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
  int debitar_1[] = new int[tamanhoVetor];
  int creditar_1[] = new int[tamanhoVetor];

  int j = 0;
  while (qry.next()) {
   debitar_1[j] = Integer.parseInt( qry.getString("ID_DEBITO") );
   creditar_1[j] = Integer.parseInt( qry.getString("ID_CREDITO") );
   j++;
  }

  for (int i = 0; i < debitar_1.length; i++) {
   int conta_debitar = debitar_1[i];
   int conta_creditar = creditar_1[i];
   if (conta_creditar == 722110102) {
    System.out.println("xx");
   }
   String sql =
   "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n" +
   "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
   "where P.ID_PLANO = '"+conta_debitar+"'\n" +
   "and R.ID_EXERCICIO = "+Global.exercicio+" and R.MES <= 13\n" +
   "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
   "group by P.ID_REGPLANO, P.NATUREZA";

   ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

   double valor = 0;
   // Only the first grouped row is read. An account with no ledger rows produces no closing entry.
   if (rs.next()) {
    // Balance is credits minus debits over months up to 13. For example, debits of 500 and credits
    // of 200 give -300, so the accounts are swapped below and 300 is posted.
    valor = rs.getDouble(3) - rs.getDouble(2);
    if (valor != 0){
    // Closes the balance query before the lookups and postings that follow reuse the connection.
    rs.getStatement().close();
    String tmp = String.valueOf(conta_debitar);

    // The event stores the account by ID_PLANO, but posting needs the exercise's ID_REGPLANO. A
    // result of -1 means the account is missing in this exercise, and the whole closing is
    // aborted.
    conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
    if (conta_debitar == -1) {
     throw new
       RuntimeException("Plano de contas nao encontrado: " + tmp);
    }
    tmp = String.valueOf(conta_creditar);
    conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
    if (conta_creditar == -1) {
     throw new
       RuntimeException("Plano de contas nao encontrado: " + tmp);
    }
    // saldo negativo inverte as contas devedora e credora
    int debitar = valor < 0 ? conta_creditar : conta_debitar;
    int creditar = valor < 0 ? conta_debitar : conta_creditar;
    valor = valor < 0 ? valor * -1 : valor;
    // The closing entry goes to month 14 dated 31/12. The balance query only reads months up to
    // 13, so these entries never count toward the balance they close.
    Contabilizacao.processarDiario(transacao, Global.Orgao.id,
     Global.exercicio, -1, "GEN", creditar, debitar, valor,
     "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());

   
    // The credit and debit postings use the same value, which keeps the ledger balanced. The true
    // flag marks the credit side.
    Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     creditar, true, valor);
    Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     debitar, false, valor);
   }
  }
}}

  // encerramento das outras contas de controle (eventos EOC)
 private static void encerramentoOutrosControle(EddyConnection transacao)
   throws SQLException {
  EddyStatement stmt = null;
  String sql_contas =
 "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
 "FROM CONTABIL_EVENTO E \n" +
 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
 "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
 "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
 "WHERE E.ID_EXERCICIO =" + Global.exercicio;

  stmt = transacao.createEddyStatement(true);

  ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO in ('EOC')");
        int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
        int debitar[] = new int[tamanhoVetor];
        int creditar[] = new int[tamanhoVetor];

        int j = 0;
        while (qry.next()) {
            debitar[j] = Integer.parseInt( qry.getString("ID_DEBITO"));
            creditar[j] = Integer.parseInt( qry.getString("ID_CREDITO"));
            j++;
        }

        for (int i = 0; i < debitar.length; i++) {
            int conta_debitar = debitar[i];
            int conta_creditar = creditar[i];

            // An account is only processed when its credit and debit totals in the diary differ.
            // Already balanced accounts produce no E14 entries.
            if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id,
              Global.exercicio, "C") !=
                somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id,
                                   Global.exercicio, "D")) {
            // Gets non-GEN diary entries up to month 13 where the debit-side account appeared as
            // the credit account. Each one is mirrored by an E14 entry in month 14.
            String sql =
             "select d.*\n" +
             "from CONTABIL_DIARIO d\n" +
             "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
             "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
             "where d.TIPO <> 'GEN'\n" +
             "and d.MES <= 13 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n" +
             "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
             "and d.ID_EXERCICIO = " + Global.exercicio + "";
  ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
  while (rs.next()) {
  String tipo = rs.getString("tipo");
  Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
  lancto.data = "31/12/" + Global.exercicio;
  lancto.id_exercicio = Global.exercicio;
  lancto.id_orgao = Global.Orgao.id;
  lancto.tipo_evento = "E14";
  lancto.evento = "E14";
  lancto.mes = 14;

  // The source entry's attributes are copied so that the mirror entry keeps the same application,
  // resource, commitment and supplier details.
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
  // ERO entries keep their second application and resource in the third-column pair. Every other
  // type uses the second pair.
  lancto.id_aplicacao2 = (tipo.equals("ERO") ? rs.getString("ID_APLICACAO3") : rs.getString("ID_APLICACAO2") );
  lancto.id_recurso2 = (tipo.equals("ERO") ? rs.getString("ID_RECURSO3") : rs.getString("ID_RECURSO2") );
  
  // QCO entries take the forecast date from the entry date column. The others use DT_PREVISAO.
  lancto.dt_previsao = (tipo.equals("QCO") ? rs.getDate("data") : rs.getDate("DT_PREVISAO") );

  double vl_resultado = rs.getDouble("VALOR");
  // Zero-valued entries are skipped so that no empty posting is created.
  if (vl_resultado == 0) {
   continue;
  }

  // Here the item's credit account is credited and its debit account is debited. The second query
  // below posts the reverse.
  int credor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar),
                           Global.exercicio);
  int devedor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar),
                           Global.exercicio);
  // The sign is dropped without swapping the accounts, so -80 posts as 80 in the same direction.
  // The ECC closing swaps the accounts instead.
  vl_resultado = vl_resultado < 0 ? vl_resultado * -1 : vl_resultado;
  Contabilizacao.processarDiario(transacao, Global.Orgao.id,
                                 Global.exercicio, lancto.id_lancto, "E14",
                                 credor, devedor, vl_resultado,
                                 "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());

   Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     credor, true, vl_resultado);
   Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     devedor, false, vl_resultado);
  }
  // Second pass, over entries where the debit-side account appeared as the debtor. Credor and
  // devedor are swapped relative to the first pass, so these movements are reversed too.
  sql =
"select d.*\n"+
"from CONTABIL_DIARIO d\n"+
"left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
"left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
 "where d.TIPO <> 'GEN'\n" +
 "and d.MES <= 13 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n" +
 "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
 "and d.ID_EXERCICIO = " + Global.exercicio;
  // rs is reassigned. The first pass must be fully read before this point.
  rs = transacao.createEddyStatement().executeQuery(sql);
  while (rs.next()) {
  Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
  String tipo = rs.getString("tipo");
  lancto.data = "31/12/" + Global.exercicio;
  lancto.id_exercicio = Global.exercicio;
  lancto.id_orgao = Global.Orgao.id;
  lancto.tipo_evento = "E14";
  lancto.evento = "E14";
  lancto.mes = 14;

  lancto.id_lancto = rs.getInt("ID_LANCTO");
  lancto.id_aplicacao = rs.getString("ID_APLICACAO");
  lancto.id_aplicacao2 = (tipo.equals("ERO") ? rs.getString("ID_APLICACAO3") : rs.getString("ID_APLICACAO2") );
  lancto.id_recurso2 = (tipo.equals("ERO") ? rs.getString("ID_RECURSO3") : rs.getString("ID_RECURSO2") );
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
  
  lancto.dt_previsao = (tipo.equals("QCO") ? rs.getDate("data") : rs.getDate("DT_PREVISAO") );

  double vl_resultado = rs.getDouble("VALOR");
  if (vl_resultado == 0) {
   continue;
  }

  int credor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar),
                           Global.exercicio);
  int devedor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar),
                           Global.exercicio);
  vl_resultado = vl_resultado < 0 ? vl_resultado * -1 : vl_resultado;
  // As in the first pass, the diary entry and both ledger postings share the same absolute value.
  Contabilizacao.processarDiario(transacao, Global.Orgao.id,
                                 Global.exercicio, lancto.id_lancto, "E14",
                                 credor, devedor, vl_resultado,
                                 "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());

  Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     credor, true, vl_resultado);
  Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     devedor, false, vl_resultado);


  }
  }
         }
 }



  
}
