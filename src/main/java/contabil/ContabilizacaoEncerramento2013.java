package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Year-end closing postings for the 2013 layout. Every generated entry is dated 31/12 of
 * Global.exercicio, uses type "ARS" and month 14, and runs on the caller's transaction.
 */
public class ContabilizacaoEncerramento2013
{   
   
   //******************************************************************************//
   //************************ APURACAO SUPERAVIT / DEFICIT ************************//
   //******************************************************************************//
   
   private static void apuracaoSuperavitDeficitReceita(EddyConnection transacao) throws SQLException
   {
      // The five steps run in a fixed order, one for each value of the fifth digit of revenue
      // accounts (1 to 5). If a step throws, the later steps do not run.
      apuracaoReceita1(transacao);
      apuracaoReceita2(transacao);
      apuracaoReceita3(transacao);
      apuracaoReceita4(transacao);
      apuracaoReceita5(transacao);
   }
   
   //TODOS DA PLANO UM
   private static void apuracaoReceita1(EddyConnection transacao) throws SQLException
   {
      EddyStatement stmt = null;
      
      String sql_contas =  "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
                           "\nFROM CONTABIL_EVENTO E " +
                           "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                           "\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
                           "\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
                           "\nWHERE E.ID_EXERCICIO ="+Global.exercicio;
           
      // The statement is created with true, and its row count is then read before the rows are
      // iterated. That count is needed to size the arrays before reading.
      stmt = transacao.createEddyStatement(true);
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("ASD")+"");
      
      // This count sizes both arrays exactly. If the event has no items, both arrays are empty and
      // the posting loop below never runs, so nothing is posted for this step.
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      // The arrays are filled in parallel: index j holds the debit and credit ID_PLANO of the same
      // event item.
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      // The two queries total the journal by account. The first sums credits and is tagged 'C';
      // the second sums debits and is tagged 'D'. Rows with TIPO 'GEN' are excluded, and only
      // months up to 12 of this organ and exercise are counted. Month 14 is above that limit, so
      // this step's own postings are never read back into these sums.
      String[] sqlarray = {
      "select pc.ID_PLANO, sum(d.VALOR) as VALOR, 'C' as NATUREZA"+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pc.ID_PLANO from 1 for 1) = '4' "+ //CONTAS DE RECEITA
      "\nand substring(pc.ID_PLANO from 5 for 1) = '1' "+ //PLANO 1
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pc.ID_PLANO",
      
      
      "select pd.ID_PLANO, sum(d.VALOR) as VALOR, 'D' as NATUREZA"+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pd.ID_PLANO from 1 for 1) = '4' "+ // CONTAS DE RECEITA
      "\nand substring(pd.ID_PLANO from 5 for 1) = '1' "+ //PLANO 1
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pd.ID_PLANO "                
      };
      
      // The credit-side query runs first, then the debit-side query. Each uses its own statement,
      // which is closed after its rows are read.
      for (String sql : sqlarray)
      {
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            // For each journal row, one entry is posted for every event item of the type, pairing
            // the item's credit account with the account from the row.
            for(int i=0;i<credito.length;i++)
            {
               debito[i] = rs.getString(1);
               
               // The account codes are resolved to internal ids for the current exercise. A result
               // of -1 means the code was not found, and the whole closing stops with a
               // RuntimeException.
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               // VALOR is the grouped sum. If the sum is SQL NULL, getDouble reads it as 0.
               double valor = rs.getDouble("VALOR");
    
               //se natureza <> C inverte 
               if(rs.getString("NATUREZA").equalsIgnoreCase("D"))
               {
                  // For a 'D' row the accounts swap sides, so the balance is reversed. Example: if
                  // the debit-side query returns account X with 500, then X is credited 500 and
                  // the fixed account is debited 500.
                  int tmp = credor;
                  credor = devedor;
                  devedor = tmp;
               }
               
               // A single journal line is written, and both razao updates below must post the same
               // valor. Here true marks the credit side and false the debit side, which keeps the
               // ledger balanced.
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         rs.getStatement().close();         
      }            
   }

   /**
    * Same flow as apuracaoReceita1, but for revenue accounts with '2' as the fifth character and
    * event type "AR2".
    */
   private static void apuracaoReceita2(EddyConnection transacao) throws SQLException
   {
      EddyStatement stmt = null;
      
      String sql_contas =  "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
                           "\nFROM CONTABIL_EVENTO E " +
                           "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                           "\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
                           "\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
                           "\nWHERE E.ID_EXERCICIO ="+Global.exercicio;
           
      stmt = transacao.createEddyStatement(true);
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR2")+"");
      
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      String[] sqlarray = {
      "select pc.ID_PLANO, sum(d.VALOR) as VALOR, 'C' as NATUREZA "+  
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pc.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pc.ID_PLANO from 5 for 1) = '2' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pc.ID_PLANO ",
      
      
      "select pd.ID_PLANO, sum(d.VALOR) as VALOR, 'D' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pd.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pd.ID_PLANO from 5 for 1) = '2' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pd.ID_PLANO "                
      };
      
      for (String sql : sqlarray)
      {
         // The credit-side query runs before the debit-side query, each on a fresh statement.
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            for(int i=0;i<credito.length;i++){
            
      
               debito[i] = rs.getString(1);
      
               // If either code has no matching account in this exercise, the closing is aborted.
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               double valor = rs.getDouble("VALOR");
    
               //se natureza <> C
               if(rs.getString("NATUREZA").equalsIgnoreCase("D"))
               {
                  int tmp = credor;
                  credor = devedor;
                  devedor = tmp;
               }
               
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         rs.getStatement().close();         
      }            
   }
   /**
    * Same flow as apuracaoReceita1, but for fifth character '3' and event type "AR3".
    */
   private static void apuracaoReceita3(EddyConnection transacao) throws SQLException
   {
      EddyStatement stmt = null;
      
      String sql_contas =  "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
                           "\nFROM CONTABIL_EVENTO E " +
                           "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                           "\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
                           "\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
                           "\nWHERE E.ID_EXERCICIO ="+Global.exercicio;
           
      stmt = transacao.createEddyStatement(true);
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR3")+"");
      
      // An empty event type gives empty arrays, and no entries are posted for this step.
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      String[] sqlarray = {
      "select pc.ID_PLANO, sum(d.VALOR) as VALOR, 'C' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pc.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pc.ID_PLANO from 5 for 1) = '3' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pc.ID_PLANO ",
      
      
      "select pd.ID_PLANO, sum(d.VALOR) as VALOR, 'D' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pd.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pd.ID_PLANO from 5 for 1) = '3' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pd.ID_PLANO "                
      };
      
      for (String sql : sqlarray)
      {
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            for(int i=0;i<credito.length;i++)
            {
               debito[i] = rs.getString(1);
               
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               double valor = rs.getDouble("VALOR");
    
               //se natureza <> C
               if(rs.getString("NATUREZA").equalsIgnoreCase("D"))
               {
                  int tmp = credor;
                  credor = devedor;
                  devedor = tmp;
               }
               
               // Entries are dated 31/12 of the exercise with month 14. That keeps them outside
               // the MES <= 12 filter of the queries above.
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         rs.getStatement().close();         
      }            
   }
   /**
    * Same flow as apuracaoReceita1, but for fifth character '4' and event type "AR4".
    */
   private static void apuracaoReceita4(EddyConnection transacao) throws SQLException
   {
      EddyStatement stmt = null;
      
      String sql_contas =  "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
                           "\nFROM CONTABIL_EVENTO E " +
                           "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                           "\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
                           "\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
                           "\nWHERE E.ID_EXERCICIO ="+Global.exercicio;
           
      stmt = transacao.createEddyStatement(true);
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR4")+"");
      
      // The arrays are sized from this count, so the loop below fills exactly that many positions.
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      String[] sqlarray = {
      "select pc.ID_PLANO, sum(d.VALOR) as VALOR, 'C' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pc.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pc.ID_PLANO from 5 for 1) = '4' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pc.ID_PLANO ",
      
      
      "select pd.ID_PLANO, sum(d.VALOR) as VALOR, 'D' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pd.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pd.ID_PLANO from 5 for 1) = '4' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pd.ID_PLANO "                
      };
      
      for (String sql : sqlarray)
      {
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            for(int i=0;i<credito.length;i++)
            {
               debito[i] = rs.getString(1);
               
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               double valor = rs.getDouble("VALOR");
    
               //se natureza <> C
               if(rs.getString("NATUREZA").equalsIgnoreCase("D"))
               {
                  int tmp = credor;
                  credor = devedor;
                  devedor = tmp;
               }
               
               // The credit and debit razao updates must carry the same valor as the journal line
               // written here.
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         rs.getStatement().close();         
      }            
   }
   /**
    * Same flow as apuracaoReceita1, but for fifth character '5' and event type "AR5".
    */
   private static void apuracaoReceita5(EddyConnection transacao) throws SQLException
   {
      EddyStatement stmt = null;
      
      String sql_contas =  "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
                           "\nFROM CONTABIL_EVENTO E " +
                           "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                           "\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
                           "\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
                           "\nWHERE E.ID_EXERCICIO ="+Global.exercicio;
           
      stmt = transacao.createEddyStatement(true);
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR5")+"");
      
      // If "AR5" has no items for the exercise, this step posts nothing.
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      //SQL UTILIZADO
      String[] sqlarray = {
      "select pc.ID_PLANO, sum(d.VALOR) as VALOR, 'C' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pc.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pc.ID_PLANO from 5 for 1) = '5' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pc.ID_PLANO ",
      
      
      "select pd.ID_PLANO, sum(d.VALOR) as VALOR, 'D' as NATUREZA "+
      "\nfrom CONTABIL_DIARIO d"+
      "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"+
      "\nwhere d.TIPO <> 'GEN'"+
      "\nand d.MES <= 12 "+
      "\nand substring(pd.ID_PLANO from 1 for 1) = '4' "+
      "\nand substring(pd.ID_PLANO from 5 for 1) = '5' "+
      "\nand d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
      "\nand d.ID_EXERCICIO = "+Global.exercicio+""+
      "\ngroup by pd.ID_PLANO "                
      };
      
      for (String sql : sqlarray)
      {
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            for(int i=0;i<credito.length;i++)
            {
               debito[i] = rs.getString(1);
               
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               double valor = rs.getDouble("VALOR");
    
               //se natureza <> C
               if(rs.getString("NATUREZA").equalsIgnoreCase("D"))
               {
                  int tmp = credor;
                  credor = devedor;
                  devedor = tmp;
               }
               
               // Entries are dated at year end with month 14, matching the other revenue steps.
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         rs.getStatement().close();         
      }            
   }

   //*************************************************//
   //----------------- APURACAO DESPESA --------------//
   //*************************************************//

private static void apuracaoSuperavitDeficitDespesa(EddyConnection transacao) throws SQLException
   {
      // The expense steps run in a fixed order, 1 to 5, in the same way as the revenue steps.
      apuracaoDespesa1(transacao);
      apuracaoDespesa2(transacao);
      apuracaoDespesa3(transacao);
      apuracaoDespesa4(transacao);
      apuracaoDespesa5(transacao);
   }
 
}
