/*
 * Posts the year-end closing entries for one exercise and one organ, both read from Global, using
 * the single transaction handed to every method. contabilizarMesTreze and contabilizarMesQuatorze
 * are the entry points: the first runs a fixed list of steps posting with month 13, the second a
 * fixed list posting with month 14. Nearly every step works the same way. It reads the debit and
 * credit plan codes linked to an event type in CONTABIL_EVENTO_ITEM, derives amounts from
 * CONTABIL_DIARIO, CONTABIL_RAZAO or the commitment tables, and passes each amount to
 * Contabilizacao.processarDiario, followed by one processarRazao call per side. The class keeps no
 * state, so any effect one step's postings have on the tables later steps query depends on the
 * order of calls in the two entry points.
 */
package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import comum.Contabilizacao.LanctoEscriturar;

/**
 * Every member is static and there are no fields. Callers reach the class only through the
 * package-private contabilizarMesTreze and contabilizarMesQuatorze; all other methods are private.
 * Shared input therefore comes only from Global and from the transaction argument.
 */
public class ContabilizacaoEncerramento2013
{
   
   
   //******************************************************************************//
   //************************ APURACAO SUPERAVIT / DEFICIT ************************//
   //******************************************************************************//
   
   private static void apuracaoSuperavitDeficitReceita(EddyConnection transacao) throws SQLException
   {
      // Runs the revenue closing once per plan digit. apuracaoReceita1 to apuracaoReceita5 differ
      // only in their event type (ASD, AR2, AR3, AR4, AR5) and in the fifth character ('1' to '5')
      // that the selected revenue plan codes must have. A RuntimeException for a missing plan in
      // one pass prevents the later passes from running.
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
      
      // Base query reused by every step. It pairs each event item's debit plan code (ID_DEBITO)
      // with its credit plan code (ID_CREDITO) for the current exercise, and the event type filter
      // is appended at the call. Both plan joins are inner joins, so an item whose debit or credit
      // register has no plan row is left out of the pairs.
      String sql_contas =  "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
                           "\nFROM CONTABIL_EVENTO E " +
                           "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                           "\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
                           "\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
                           "\nWHERE E.ID_EXERCICIO ="+Global.exercicio;
           
      stmt = transacao.createEddyStatement(true);
      // Appends the ASD filter. If no item matches, both arrays below are empty, the inner posting
      // loop runs zero times, and this pass posts nothing even though its revenue queries still
      // run.
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("ASD")+"");
      
      // The arrays are sized from getQuantidadeRegistros before qry is walked. The fill loop
      // therefore relies on that count equalling the number of rows qry still yields; one extra
      // row would index past the end and throw ArrayIndexOutOfBoundsException.
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         // Plan codes are kept as strings here. The expense passes parse them to int instead,
         // which makes non-numeric codes fail there but not here.
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      // Two aggregate queries over CONTABIL_DIARIO, one per side, covering non-GEN entries of
      // month 12 or earlier for this organ and exercise. The first sums amounts by credited plan
      // and tags the rows 'C'; the second sums by debited plan and tags them 'D'. Only plan codes
      // starting with '4' and having '1' in position five are kept. Because the WHERE clause tests
      // the joined ID_PLANO, a left-joined entry with no plan compares against NULL and drops out,
      // just as it would with an inner join.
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
      
      // The 'C' query is handled completely before the 'D' query. Each gets its own statement,
      // which is closed once its rows have been posted.
      for (String sql : sqlarray)
      {
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            // Each result row is posted once per event pair. For pair i, the row's plan code is
            // written into debito[i], and the pair's own credit code stays as the other side. With
            // two ASD pairs and three rows per query, six entries come from the 'C' query and six
            // from the 'D' query.
            for(int i=0;i<credito.length;i++)
            {
               debito[i] = rs.getString(1);
               
               // Plan codes are mapped to the int ids that the posting calls take. A result of -1
               // is treated as a missing account and raises an unchecked RuntimeException, which
               // ends the pass partway through; entries already handed to processarDiario in this
               // pass are not undone here.
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               // VALOR is the summed amount for this plan on this query's side. It is posted as
               // read, with no zero check or sign change, so a zero or negative sum is passed on
               // unchanged.
               double valor = rs.getDouble("VALOR");
    
               //se natureza <> C inverte 
               if(rs.getString("NATUREZA").equalsIgnoreCase("D"))
               {
                  // Worked case: plan P credited 1000 and debited 200 during the year produces a
                  // 'C' row of 1000 and a 'D' row of 200. The 'C' row is posted debiting P and
                  // crediting the event's credit plan. The 'D' row, after this swap, credits P and
                  // debits that plan. Each side of P then totals 1200, so P's net credit of 800 is
                  // offset.
                  int tmp = credor;
                  credor = devedor;
                  devedor = tmp;
               }
               
               // Argument order: credited id first, then debited id. The other arguments are -1
               // where some steps pass an entry id, the event type ARS (shared by all five revenue
               // passes), a closing date string built from the exercise, no LanctoEscriturar, and
               // month 14.
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               // Each posting is followed by two processarRazao calls with the same month and
               // amount: true goes with the credited id, false with the debited id. Every step in
               // the class uses this convention.
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         // Closes the statement behind this query's result before the next query in the array
         // opens its own.
         rs.getStatement().close();         
      }            
   }

   /**
    * Same flow as apuracaoReceita1, with event type AR2 and revenue plans whose fifth character is
    * '2'. The postings still use type ARS and month 14, so entries from all five passes carry the
    * same type.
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
      // The number of AR2 event items sets how many times each revenue result row is posted below:
      // once per item.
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

      
      // The same pair of side queries as in the ASD pass, with the digit test changed to '2'. The
      // 'C' and 'D' tags still drive the swap further down.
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
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            for(int i=0;i<credito.length;i++){
            
      
               // The row's plan code is written into the debit slot of each pair in turn. All AR2
               // postings for one row therefore share that debit code and differ only in the
               // credit code the event item supplies.
               debito[i] = rs.getString(1);
      
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               // getDouble returns 0 when the summed VALOR is SQL NULL, and that zero is still
               // posted, because these passes have no zero skip.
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
    * Third revenue pass: event type AR3 and revenue plans with '3' in position five. Otherwise
    * every step matches apuracaoReceita1, including posting type ARS and month 14.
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
      // The AR3 items fetched here supply the fixed credit code for every posting of this pass.
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR3")+"");
      
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      // Credit-side and debit-side sums for revenue plans with '3' in position five, limited to
      // non-GEN entries of month 12 or earlier for this organ and exercise.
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
               
               // The item's credit code is resolved and checked before the row's own code. When
               // both are missing, the error message names the credit code.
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
               
               // Posted as ARS in month 14, exactly like the other revenue passes.
               Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "ARS", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
                  
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true ,valor);
               Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false,valor);
            }
         }
         rs.getStatement().close();         
      }            
   }
   /**
    * Fourth revenue pass: event type AR4 and revenue plans with '4' in position five; the rest of
    * the flow is unchanged.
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
      // With no AR4 items the arrays are empty and nothing is posted, although both revenue
      // queries below still execute.
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR4")+"");
      
      int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
      
      String []debito = new String[tamanhoVetor];
      String []credito = new String[tamanhoVetor]; 
      int j=0;
      while (qry.next()) {
      
         debito[j] = qry.getString("ID_DEBITO");
         credito[j] = qry.getString("ID_CREDITO");
         j++;      
      }      

      
      // The '4' in position five is the only difference from the AR3 queries; position one is
      // still required to be '4' for revenue.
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
               // For each row, every AR4 pair receives the row's plan code as its debit side
               // before the accounts are resolved.
               debito[i] = rs.getString(1);
               
               int credor = Funcao.getIdPlanoConta(transacao, credito[i], Global.exercicio); //conta fixa a credito
               int devedor = Funcao.getIdPlanoConta(transacao, debito[i], Global.exercicio); //conta do select

               if (credor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + credito[i]);
               if (devedor == -1) throw new RuntimeException("Plano de contas nao encontrado: " + debito[i]);
               
               // The amount is read once per pair. All pairs for a row post the same summed value.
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
    * Last revenue pass: event type AR5 and revenue plans with '5' in position five.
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
      // Event items of type AR5 supply the credit codes paired with every revenue row below.
      ResultSet qry = stmt.executeQuery(sql_contas+"\nand E.TIPO_EVENTO = "+Util.quotarStr("AR5")+"");
      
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
      
      // The 'C' rows are processed first and then the 'D' rows, each through a fresh statement
      // closed at the end of its loop.
      for (String sql : sqlarray)
      {
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
         while (rs.next())
         {
            for(int i=0;i<credito.length;i++)
            {
               // As in the other passes, the row's plan code becomes the debit code for each AR5
               // pair.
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
               
               // Same ARS type and month 14 as the other revenue passes. A 'D' row reaches this
               // call with the accounts already swapped.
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
      // Expense closing for plan digits '1' to '5' in order. apuracaoDespesa1 to apuracaoDespesa5
      // differ only in their event type (AD1 to AD5) and in the digit passed to getConsultaContas.
      apuracaoDespesa1(transacao);
      apuracaoDespesa2(transacao);
      apuracaoDespesa3(transacao);
      apuracaoDespesa4(transacao);
      apuracaoDespesa5(transacao);
   }


	/**
	 * Reads the AD1 pairs. Then, for each expense plan with '1' in position five, it posts the
	 * plan's net balance once per pair through contabilizarApuracaoDespesa.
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
		// Appends the AD1 filter to the shared pair query. No matching item means empty arrays and
		// no posting.
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("AD1")+"");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		// ID_PLANO is parsed to int here, so every plan code on an AD1 item must be all digits and
		// fit in an int. Otherwise Integer.parseInt throws NumberFormatException before anything
		// is posted.
		int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		// Builds the per-plan debit and credit totals for digit '1'. The full SQL text is also
		// written to standard output on every run.
		String sql=getConsultaContas("1");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		// Each row is combined with every pair. The row's plan code, parsed to int, replaces
		// credito[i], while debito[i] keeps the event's debit code. Three plans and two pairs give
		// six calls to contabilizarApuracaoDespesa.
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				credito[i] = new Integer(rs.getString(1));
				// getDouble returns 0 for SQL NULL. That is what the correlated subquery yields
				// when the plan was never debited in the period (or, on the next line, never
				// credited).
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				// The row's expense plan travels as credito and the event's plan as debito.
				// contabilizarApuracaoDespesa decides the final direction from the two totals.
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	/**
	 * Second expense pass: event type AD2 and expense plans with '2' in position five.
	 */
	private static void apuracaoDespesa2(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		// Selects the AD2 items. Their debit codes are the fixed side of every posting in this
		// pass.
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

		// Same per-plan totals query as the AD1 pass with the digit '2'; the text is printed to
		// standard output as well.
		String sql=getConsultaContas("2");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				// new Integer parses the row's plan code. A code that is not a valid int throws
				// NumberFormatException.
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				// One call per AD2 pair. Each call posts the full net balance of the row's plan,
				// so two pairs post that balance twice.
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	/**
	 * Third expense pass: event type AD3 and digit '3'.
	 */
	private static void apuracaoDespesa3(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		// The AD3 pairs feed the same loop as the other expense passes.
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

		// Totals for expense plans with '3' in position five, printed before execution.
		String sql=getConsultaContas("3");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				// The row's plan replaces the credit slot of each AD3 pair before posting.
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	/**
	 * Fourth expense pass: event type AD4 and digit '4'.
	 */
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
		// Sizes both int arrays from the AD4 item count; the second declaration shares the same
		// line.
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);	int [] debito = new int [tamanhoVetor];
		int [] credito = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			debito[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			credito[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		// Totals for expense plans with '4' in position five.
		String sql=getConsultaContas("4");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				// The row's plan code becomes the credit code for every AD4 pair in turn.
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		rs.getStatement().close();

	}

	/**
	 * Fifth expense pass: event type AD5 and digit '5'.
	 */
	private static void apuracaoDespesa5(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;
		String sql_contas ="SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
				"\ninner join contabil_plano_conta cd on cd.id_regplano = i.id_debito" +
				"\ninner join contabil_plano_conta cc on cc.id_regplano = i.id_credito" +
				"\nWHERE E.ID_EXERCICIO =" + Global.exercicio;
				stmt = transacao.createEddyStatement(true);
		// The AD5 items provide the debit codes used by every posting in this pass.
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

		// Totals for expense plans with '5' in position five, printed before execution.
		String sql=getConsultaContas("5");
		System.out.println(sql);
		ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
		while(rs.next()){
			for (int i=0;i<credito.length;i++){
				// The row's plan code becomes the credit code for every AD5 pair.
				credito[i] = new Integer(rs.getString(1));
				double valorDebito=Util.extrairDouble(rs.getDouble("VALOR_DEBITO"));
				double valorCredito=Util.extrairDouble(rs.getDouble("VALOR_CREDITO"));
				contabilizarApuracaoDespesa(transacao,debito[i],credito[i],valorDebito,valorCredito);
			}
		}
		// Closes the statement behind the totals query once all rows are posted.
		rs.getStatement().close();

	}


	/**
	 * Posts one closing entry for a single expense plan. The larger of vlDebito and vlCredito
	 * fixes the direction, their difference is the amount, and a credit balance swaps the
	 * accounts. Both codes must resolve to ids, or RuntimeException is thrown before anything is
	 * posted.
	 */
	private static void contabilizarApuracaoDespesa(EddyConnection transacao,
			int debito, int credito, double vlDebito, double vlCredito) {
				// The credito argument carries the expense plan from the totals row and debito the
				// event's fixed debit code, as apuracaoDespesa1 to 5 pass them.
				int credor = Funcao.getIdPlanoConta(transacao,String.valueOf(credito), Global.exercicio);
				int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(debito), Global.exercicio);

				if (credor == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+credito);
				}
				if (devedor == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+debito);
				}

				double saldo;
				String natureza;
				// Worked cases: debits 900 and credits 100 give saldo 800 with natureza D, so the
				// expense plan is credited and the event plan debited. Debits 120 and credits 200
				// give saldo 80 with natureza C, which takes the swap below.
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
					// Equal totals still fall through to a posting, with amount 0 and the accounts
					// unswapped.
					saldo = 0;
					natureza = "D";
				}

				// credit balance: swap the debited and credited accounts
				if (natureza.equalsIgnoreCase("C"))
				{
					// After the swap, a credit-balance plan is debited by its saldo and the event
					// plan credited.
					int tmp;
					tmp = devedor;
					devedor = credor;
					credor = tmp;
				}
				
				// Posted with type DSP and month 14. The -1 and null arguments match the revenue
				// passes.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "DSP", credor, devedor, saldo, "31/12/"+ Global.exercicio, null, 14, Global.gAcesso.getSgbd());
		// The two processarRazao calls use the same saldo as the processarDiario call, so a zero
		// saldo also reaches them as 0.
		Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, saldo);
		Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, saldo);
	}

	/**
	 * Returns SQL giving one row per expense plan (first character '3', fifth character num) that
	 * appears on either side of a non-GEN entry of month 12 or earlier for this organ and
	 * exercise. VALOR_DEBITO and VALOR_CREDITO are summed by correlated subqueries with the same
	 * filters. The OR join can match a plan through both sides of one entry, but GROUP BY
	 * collapses that to a single row, and the subqueries compute the sums independently of that
	 * join, so duplicates do not inflate them.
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
		// num reaches the SQL through Util.quotarStr as a one-character string such as "1".
		return sql;
		}

	/**
	 * Month-13 closing. The eleven steps run in this fixed order on the same transaction, and each
	 * posts with month 13. An exception in any step leaves the remaining steps unrun; what becomes
	 * of entries already posted depends on how the caller handles the transaction.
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
	 * Closes the ledger balance of each RPA debit plan against its paired credit plan, posting
	 * type GEN in month 14.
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
		// With no RPA items this method queries nothing further and posts nothing.
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("RPA") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int [] debitar = new int [tamanhoVetor];
		int [] creditar = new int[tamanhoVetor];
		int j=0;
		while(qry.next()){
			// The codes are parsed to int so they can be turned back into strings for the ledger
			// query and for getIdPlanoConta. A non-numeric code throws NumberFormatException.
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		for(int i=0;i<debitar.length;i++){
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];

			// Sums CONTABIL_RAZAO for the debit plan over months up to 13, grouped by register and
			// nature. Only the first grouped row is read below.
			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R" +
					"\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO"+
					"\nwhere P.ID_PLANO = '" + conta_debitar + "'"+
					"\nand R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13" +
					"\nand R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
					"\ngroup by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor=0;
			// A plan with no ledger rows for the period is skipped, so no zero-value entry is
			// posted for it.
			if (rs.next()){
				// The balance is credits minus debits. Debits 300 and credits 1000 give 700,
				// posted debiting the RPA debit plan and crediting the credit plan. Debits 1000
				// and credits 300 give -700, which takes the swap below and posts 700 in the other
				// direction.
				valor = rs.getDouble(3) - rs.getDouble(2);
				rs.getStatement().close();

				String tmp = String.valueOf(conta_debitar);
				// The plan codes are resolved to ids only after a ledger row has been found. A
				// code without an id aborts the step with RuntimeException naming that code.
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

				// A negative balance debits the credit plan and credits the debit plan, so the
				// posting reduces whichever side is in excess.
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

				// Multiplying by -1 for a negative balance keeps the posted amount positive. A
				// balance of exactly zero is still posted, as 0, with the unswapped sides.
				valor = valor * ((valor < 0) ? -1 : 1);
			
				// The journal sum queries in this class exclude type GEN, so entries posted here
				// with GEN are not counted by them. The ledger sum above has no type filter.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/"+Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}	
		}

	}

	/**
	 * PAE pairs, closed like the RPA step. The difference is that the ledger balance is taken from
	 * the credit plan, and its sign follows the plan's NATUREZA.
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
		// Selects the PAE event items for this exercise.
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

			// Ledger query on the credit plan, months up to 13. NATUREZA is returned so the
			// balance can be signed by it.
			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R" +
					"\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO"+
					"\nwhere P.ID_PLANO = '" + conta_creditar + "'"+
					"\nand R.ID_EXERCICIO = " + Global.exercicio + " and R.MES <= 13" +
					"\nand R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
					"\ngroup by P.ID_REGPLANO, P.NATUREZA";
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor=0;
			if (rs.next()){
				// For NATUREZA 'D' the balance is debits minus credits; otherwise it is credits
				// minus debits. For example, a 'C' plan with credits 500 and debits 200 gives 300,
				// posted debiting the PAE debit plan and crediting the plan measured. The
				// comparison is case-sensitive, and a NULL NATUREZA throws NullPointerException.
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

				// A negative signed balance swaps the sides, as in the RPA step.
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
				
				// GEN entry in month 14, with both ledger calls taking the absolute amount.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/"+Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}			
		}

	}


	/**
	 * ESC pairs: closes the debit plan's ledger balance, but only when it is non-zero. The
	 * direction is never swapped by sign.
	 */
	private static void encerramentoSaldoContasControle(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		// Selects the ESC event items. The counter comment below refers to filling the arrays.
		ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("ESC") + "");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0; // contador para armazenar os joga no vetor
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}

		// One ledger query per pair. A plan that appears in several pairs is measured and closed
		// once for each pair.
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
			// The query returns three columns: register, debit sum and credit sum. NATUREZA is
			// used only for grouping.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if (rs.next()) {
				// calcula saldo
				valor = rs.getDouble(2) - rs.getDouble(3);
				// Here the balance is debits minus credits, and a zero balance skips the pair.
				if (valor != 0) {
					rs.getStatement().close();
					String tmp = String.valueOf(conta_debitar);
					conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
					if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

					tmp = String.valueOf(conta_creditar);
					conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
					if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

					// Whatever the sign, the debit plan is debited and the credit plan credited.
					// Debits 100 and credits 400 give -300, which is posted as 300 in that same
					// direction.
					int devedor = conta_debitar;
					int credor = conta_creditar;
					// Takes the absolute value in place before posting.
					valor *= (valor < 0) ? -1 : 1;
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
				}
			}

		}

	}

	/**
	 * RPD pairs: measures the credit plan's ledger balance as debits minus credits, with no zero
	 * check, and swaps the sides when the result is negative.
	 */
	private static void encerramentoSaldoControleAdicional(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		// Selects the RPD event items.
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
			// The credit plan, not the debit plan, is the one measured in this step.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if (rs.next()) {
				// calcula saldo
				valor = rs.getDouble(2) - rs.getDouble(3);

				// Closes the ledger statement before the plan lookups and postings.
				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				// Example: debits 50 and credits 250 on the measured plan give -200. The credit
				// plan is then debited 200 and the debit plan credited 200.
				if (valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				// A zero balance reaches the posting calls as 0, because this step has no zero
				// skip.
				valor *= (valor < 0) ? -1 : 1;

				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor, true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}

		}

	}

	/**
	 * DFE pairs: measures the debit plan as credits minus debits and swaps the sides on a negative
	 * balance, the same rule as the RPA step.
	 */
	private static void encerramentoFixacao(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		// Selects the DFE event items.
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
			// Ledger sums for the DFE debit plan over months up to 13.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			// Only the first grouped row is used. A plan with no ledger rows posts nothing.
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
				// Credits 400 and debits 650 give -250, so the credit plan is debited and the
				// debit plan credited by 250.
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

	/**
	 * EDO pairs: measures the credit plan, signing the balance by NATUREZA as the PAE step does.
	 */
	private static void encerramentoSaldoDotacao(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		// Selects the EDO event items.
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
		
		// The loop is bounded by creditar.length, which equals debitar.length because both arrays
		// share one size.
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
			// The ledger query targets the EDO credit plan over months up to 13.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if(rs.next()){
				// calcula saldo
				if(rs.getString(4).equals("D")){
					// A 'D' plan with debits 800 and credits 300 yields 500 and is posted debiting
					// the EDO debit plan and crediting the plan measured.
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
				// A negative signed balance swaps the sides before the absolute value is taken.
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

	/**
	 * EDE pairs: measures the debit plan as credits minus debits, swaps the sides when negative,
	 * and posts GEN in month 14.
	 */
	private static void encerramentoExecucaoEmpenho(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		// Selects the EDE event items.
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
			// Ledger sums for the EDE debit plan over months up to 13.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if(rs.next()){
				// calcula saldo
				valor = rs.getDouble(3) - rs.getDouble(2);


				// The statement is closed once the balance has been read, before further queries
				// run.
				rs.getStatement().close();
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_debitar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao, tmp, Global.exercicio);
				if (conta_creditar == -1) throw new RuntimeException("Plano de contas nao encontrado: " + tmp);

				int devedor;
				int credor;
				// Example: credits 150 and debits 400 give -250, so the credit plan is debited and
				// the debit plan credited by 250.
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

	/**
	 * ESO pairs: the same rule as the EDE step, but the ledger sum runs to month 14.
	 */
	private static void encerramentoSaldoOrcamento(EddyConnection transacao) throws SQLException {

		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
							"FROM CONTABIL_EVENTO E \n" +
							"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
							"inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
							"inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
							"WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);

		// Selects the ESO event items.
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
			// MES <= 14 counts any month-14 ledger rows present when this runs. In
			// contabilizarMesQuatorze this step comes after the revenue, expense, control, rest,
			// RPA, DFE and EDE steps, so month-14 ledger rows those steps leave on an ESO plan are
			// part of this balance.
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
				// Negative balances swap the sides as in the other budget steps.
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


 /**
  * ECC pairs: measures the debit plan as credits minus debits, skips a zero balance, and otherwise
  * posts GEN in month 14 with the sides chosen by sign.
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

  // Selects the ECC event items.
  ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("ECC") + "");
  
  // Arrays are sized from the item count before the rows are read, as in every step.
  int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
  int debitar_1[] = new int[tamanhoVetor];
  int creditar_1[] = new int[tamanhoVetor];

  int j = 0;
  while (qry.next()) {
   debitar_1[j] = Integer.parseInt( qry.getString("ID_DEBITO") );
   creditar_1[j] = Integer.parseInt( qry.getString("ID_CREDITO") );
   j++;
  }

  // One ledger query and at most one posting per ECC pair.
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

   // Ledger sums for the ECC debit plan over months up to 13.
   ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

   double valor = 0;
   if (rs.next()) {
    // Example: credits 250 and debits 900 give -650. The swap below then debits the credit plan
    // and credits the debit plan for 650.
    valor = rs.getDouble(3) - rs.getDouble(2);
    // A zero balance posts nothing for this pair.
    if (valor != 0){
    rs.getStatement().close();
    String tmp = String.valueOf(conta_debitar);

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
    // The credited id comes before the debited id in processarDiario, as in every call in this
    // class.
    Contabilizacao.processarDiario(transacao, Global.Orgao.id,
     Global.exercicio, -1, "GEN", creditar, debitar, valor,
     "31/12/" + Global.exercicio, null, 14, Global.gAcesso.getSgbd());

   
    // Ledger call for the credited side (true), followed by the debited side (false), both with
    // the absolute amount.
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
  // Statement used only for the event query of this step.
  EddyStatement stmt = null;
  String sql_contas =
 "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
 "FROM CONTABIL_EVENTO E \n" +
 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
 "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
 "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
 "WHERE E.ID_EXERCICIO =" + Global.exercicio;

  stmt = transacao.createEddyStatement(true);

  // The IN list holds only EOC, so it selects the same items an equality test would.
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

            // Skips the plan when its credited-side total equals its debited-side total over
            // non-GEN entries of month 12 or earlier. That also covers a plan with no entries at
            // all, since both sums are then 0. The two double totals are compared exactly, so any
            // rounding difference counts as unequal and the plan is replayed.
            if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id,
              Global.exercicio, "C") !=
                somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id,
                                   Global.exercicio, "D")) {
            // Replays each entry that credited the EOC debit plan. Unlike the balance check above,
            // which counts months up to 12, this selection reaches month 13.
            String sql =
             "select d.*\n" +
             "from CONTABIL_DIARIO d\n" +
             "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
             "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
             "where d.TIPO <> 'GEN'\n" +
             "and d.MES <= 13 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n" +
             "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
             "and d.ID_EXERCICIO = " + Global.exercicio + "";
  // Each matching journal row becomes one closing entry; no summing happens here.
  ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
  while (rs.next()) {
  // tipo is read first because the ERO and QCO cases below depend on it. A NULL TIPO makes
  // tipo.equals throw NullPointerException.
  String tipo = rs.getString("tipo");
  // Each replayed entry gets a fresh LanctoEscriturar carrying the closing date, exercise, organ,
  // event E14 and month 14, plus the original row's keys. The closing entry therefore keeps the
  // same application, resource, commitment, supplier and related identifiers.
  Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
  lancto.data = "31/12/" + Global.exercicio;
  lancto.id_exercicio = Global.exercicio;
  lancto.id_orgao = Global.Orgao.id;
  lancto.tipo_evento = "E14";
  lancto.evento = "E14";
  lancto.mes = 14;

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
  // id_orgao is first set from Global and then overwritten by the row's ID_ORGAO. The query limits
  // rows to Global's organ, so both values match.
  lancto.id_orgao = rs.getString("ID_ORGAO");
  lancto.id_contrato = rs.getString("ID_CONTRATO");
  lancto.id_convenio = rs.getString("ID_CONVENIO");
  // For ERO entries the secondary application and resource come from the *3 columns; every other
  // type uses the *2 columns.
  lancto.id_aplicacao2 = (tipo.equals("ERO") ? rs.getString("ID_APLICACAO3") : rs.getString("ID_APLICACAO2") );
  lancto.id_recurso2 = (tipo.equals("ERO") ? rs.getString("ID_RECURSO3") : rs.getString("ID_RECURSO2") );
  
  // QCO entries take dt_previsao from the row's data column instead of DT_PREVISAO.
  lancto.dt_previsao = (tipo.equals("QCO") ? rs.getDate("data") : rs.getDate("DT_PREVISAO") );

  double vl_resultado = rs.getDouble("VALOR");
  // Zero-value entries are not replayed.
  if (vl_resultado == 0) {
   continue;
  }

  // For entries that credited the plan, the closing posting credits the EOC credit plan and debits
  // the EOC debit plan.
  int credor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar),
                           Global.exercicio);
  int devedor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar),
                           Global.exercicio);
  // The original amount is posted as its absolute value.
  vl_resultado = vl_resultado < 0 ? vl_resultado * -1 : vl_resultado;
  // The original ID_LANCTO is passed on, whereas several other steps pass -1 here.
  Contabilizacao.processarDiario(transacao, Global.Orgao.id,
                                 Global.exercicio, lancto.id_lancto, "E14",
                                 credor, devedor, vl_resultado,
                                 "31/12/" + Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());

   Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     credor, true, vl_resultado);
   Contabilizacao.processarRazao(transacao, Global.Orgao.id,14,Global.exercicio,
                                     devedor, false, vl_resultado);
  }
  // Second pass: entries that debited the plan are replayed with the two plans swapped, so
  // credit-side and debit-side entries are undone in opposite directions. For example, an entry
  // crediting the plan 100 and one debiting it 40 produce a 100 posting debiting the plan and a 40
  // posting crediting it.
  sql =
"select d.*\n"+
"from CONTABIL_DIARIO d\n"+
"left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"+
"left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"+
 "where d.TIPO <> 'GEN'\n" +
 "and d.MES <= 13 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n" +
 "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
 "and d.ID_EXERCICIO = " + Global.exercicio;
  // Reuses rs for the debit-side query; the credit-side result is no longer read.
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
  // The ERO rule for the *3 columns also applies on this side.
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

  // Swapped ids: the EOC debit plan, which the original entry debited, is now credited.
  int credor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar),
                           Global.exercicio);
  int devedor =
    Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar),
                           Global.exercicio);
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
  }
         }
 }
 

	/**
	 * Replays journal entries for two event types in turn, CAR then RNC, with the same replay rule
	 * as the EOC step but copying fewer fields. Postings use event E14 and month 14.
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
		// First event type handled here is CAR.
		qry = stmt.executeQuery(sql_contas + "\n"+
							   "and E.TIPO_EVENTO = "+Util.quotarStr("CAR")+"");
		tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		debitar = new int[tamanhoVetor];
		creditar = new int[tamanhoVetor];
		j = 0;
		while(qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		// Each CAR pair is checked and replayed independently.
		for(int i=0;i<debitar.length;i++) {
			conta_debitar = debitar[i];
			conta_creditar = creditar[i];
			// Same credited-versus-debited balance check as the EOC step.
			if(somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C")
			   != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				// Entries up to month 13 that credited the CAR debit plan, excluding type GEN.
				String sql = "select d.*\n" +
							 "from CONTABIL_DIARIO d\n" +
							 "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
							 "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
							 "where d.TIPO <> 'GEN'\n" +
							 "and d.MES <= 13 and pc.ID_PLANO = "+Util.quotarStr(conta_debitar)+"\n" +
							 "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
							 "and d.ID_EXERCICIO = "+Global.exercicio;

				rs = transacao.createEddyStatement().executeQuery(sql);
				// Each credited-side row is posted crediting the CAR credit plan and debiting the
				// CAR debit plan.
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
					// id_lancto falls back to -1 when the row's ID_LANCTO is 0; getInt also
					// returns 0 for NULL. Only this credited-side CAR pass forwards the original
					// id. The debited-side pass and both RNC passes post with -1.
					id_lancto = -1;
					if (rs.getInt("ID_LANCTO") != 0) {
						id_lancto = rs.getInt("ID_LANCTO");
					}
					vl_resultado = rs.getDouble("VALOR");

					if (vl_resultado == 0) {
						continue;
					}
					
					int credor =  Funcao.getIdPlanoConta(transacao,String.valueOf(conta_creditar),Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(conta_debitar),Global.exercicio);	
					vl_resultado *= (vl_resultado < 0 ? -1: 1);
	
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, id_lancto, "E14", credor, devedor, vl_resultado, "31/12/"+Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
				}
				// Closes the credited-side statement before the debited-side query.
				rs.getStatement().close();


				// Debited-side entries of the same CAR plan, replayed in the reverse direction.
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
					
					// The swap makes the CAR debit plan the credited side for these entries.
					int credor =  Funcao.getIdPlanoConta(transacao,String.valueOf(conta_debitar),Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao,String.valueOf(conta_creditar),Global.exercicio);	
					vl_resultado *= (vl_resultado < 0 ? -1: 1);
	
					// Posted with id -1 and the copied attributes, event E14, month 14.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E14", credor, devedor, vl_resultado, "31/12/"+Global.exercicio, lancto, 14, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, vl_resultado);
				}
				rs.getStatement().close();
			}
		}

		
		// The same statement object runs the RNC event query. The CAR arrays are replaced by new
		// ones sized from this result.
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
		// RNC pairs go through the same check and two-pass replay as CAR.
		for(int i=0;i<debitar.length;i++) {
			conta_debitar = debitar[i];
			conta_creditar = creditar[i];
			if(somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C")
			   != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				// Credited-side entries of the RNC debit plan, up to month 13.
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
					// For RNC credited-side entries only the commitment, application, resource,
					// ficha, expense, contract and supplier fields are copied. VALOR is read again
					// further down with the same result.
					vl_resultado = rs.getDouble("VALOR");
					lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/"+Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E14";
					lancto.evento = "E14";
					lancto.mes = 14;
					// Fields not set here keep whatever a new LanctoEscriturar starts with.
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
				// Debited-side RNC entries, fully copied like the CAR debited pass.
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
					
					// Swapped ids as in every debited-side replay.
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
	 * Final EFC closing: measures the debit plan over months up to 14 as credits minus debits,
	 * swaps the sides on a negative balance, and posts GEN in month 14.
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
		// Selects the EFC event items.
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

			// MES <= 14 includes any month-14 ledger rows present when this step runs, which in
			// contabilizarMesQuatorze is after every other step.
			String sql = "select P.ID_REGPLANO, sum(VL_DEBITO), sum(VL_CREDITO), P.NATUREZA from CONTABIL_RAZAO R\n" +
						 "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
						 "where P.ID_PLANO = '"+conta_debitar+"'\n" +
						 "and R.ID_EXERCICIO = "+Global.exercicio+" and R.MES <= 14\n" +
						 "and R.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
						 "group by P.ID_REGPLANO, P.NATUREZA";

			rs = transacao.createEddyStatement().executeQuery(sql);
			double valor = 0;
			if(rs.next()) {
				// Credits 900 and debits 200 give 700, posted debiting the EFC debit plan. Credits
				// 200 and debits 900 give -700, posted the other way.
				valor = rs.getDouble(3) - rs.getDouble(2);
				rs.getStatement().close();
				int devedor = 0;
				int credor = 0;
				String tmp = String.valueOf(conta_debitar);
				conta_debitar = Funcao.getIdPlanoConta(transacao, tmp,Global.exercicio);
				if (conta_debitar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+ tmp);
				}
				tmp = String.valueOf(conta_creditar);
				conta_creditar = Funcao.getIdPlanoConta(transacao,tmp,Global.exercicio);
				if (conta_creditar == -1){
					throw new RuntimeException("Plano de contas nao encontrado: "+ tmp);
				}
				// Same sign rule as the RPA, DFE and EDE steps.
				if(valor < 0) {
					devedor = conta_creditar;
					credor = conta_debitar;
				} else {
					devedor = conta_debitar;
					credor = conta_creditar;
				}
				valor *= valor < 0 ? -1 : 1;
				// A balance of 0 is still posted, as 0.
				Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "GEN", credor, devedor, valor, "31/12/"+Global.exercicio, null, 14, Global.gAcesso.getSgbd());
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, credor,  true, valor);
				Contabilizacao.processarRazao(transacao, Global.Orgao.id, 14, Global.exercicio, devedor, false, valor);
			}
		}		
	}
	
	/**
	 * Month-14 closing sequence. It runs the revenue and expense result passes first, then the
	 * control, EOC and rest replays, then eight budget balance closings, with EFC last.
	 * encerramentoSaldoOrcamento and encerramentoFinalControle sum the ledger up to month 14, so
	 * they include month-14 ledger rows present when they run. Their position after the other
	 * steps is therefore part of their result.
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
	  // The budget closings run in this call order, which differs from the order they are defined
	  // in.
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


   // Encerra o saldo das contas ligadas ao evento CDF (controle da disponibilidade financeira)
   private static void controleDisponibilidadeFinanceira(EddyConnection transacao) throws SQLException
   {

      EddyStatement stmt = null;

      // Same event pair query as the other steps, written on one line.
      String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" + "WHERE E.ID_EXERCICIO =" + Global.exercicio;

      stmt = transacao.createEddyStatement(true);

      // Selects the CDF event items.
      ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = " + Util.quotarStr("CDF") + "");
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
      // One balance computation and at most one posting per CDF pair.
      for (int i = 0; i < debitar.length; i++)
      {
         int conta_debitar = debitar[i];
         int conta_creditar = creditar[i];
         // Credited-side total of the CDF debit plan over non-GEN entries up to month 12. An
         // aggregate without GROUP BY yields exactly one row, so the while body runs once.
         String sql = "select sum(d.VALOR)\n" + "from CONTABIL_DIARIO d\n" + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" + "where d.TIPO <> 'GEN'\n" + "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n" + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and d.ID_EXERCICIO = " + Global.exercicio + "";
         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

         // The loop body is entered once, and NULL sums read as 0.
         while (rs.next())
         {
            double vl_resultado = rs.getDouble(1);

            // saldo = creditos - debitos da conta
            sql = "select sum(d.valor)" + "\nfrom CONTABIL_DIARIO d" + "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
            // Debited-side total of the same plan. rs1.next() is not tested because this aggregate
            // also always returns one row.
            ResultSet rs1 = transacao.createEddyStatement().executeQuery(sql);
            rs1.next();
            // Credits 700 minus debits 200 leave 500.
            vl_resultado = vl_resultado - rs1.getDouble(1);
            
            // A plan whose two totals match exactly is skipped.
            if (vl_resultado == 0d)
            {
               continue;
            }
            rs1.getStatement().close();
            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
            // The sides never depend on the sign. Credits 700 and debits 200 post 500, and credits
            // 200 and debits 700 also post 500; both credit the CDF credit plan and debit the CDF
            // debit plan.
            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
            // Posts type E13 in month 13 with no LanctoEscriturar, so no journal attributes are
            // carried over.
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, null, 13, Global.gAcesso.getSgbd());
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

      // Selects the FOL event items.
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

      // Each FOL pair is checked and replayed on its own.
      for (int i = 0; i < debitar.length; i++)
      {
         int conta_debitar = debitar[i];
         int conta_creditar = creditar[i];
         // Skips a plan whose credited and debited totals up to month 12 are equal.
         if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != 
        		 somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
	         // Entries up to month 12 that credited the FOL debit plan. Each is posted with E13 in
	         // month 13, crediting the FOL credit plan and debiting the FOL debit plan, with id
	         // -1.
	         String sql = "select d.*" +
	                 "\nfrom CONTABIL_DIARIO d" +
	                 "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" +
	                 "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" +
	                 "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	         ResultSet rs = transacao.createEddyStatement().executeQuery(sql);	
	         // One closing entry per journal row, carrying the row's attributes.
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
	         	lancto.dt_previsao = rs.getDate("DT_PREVISAO"); 	
	         	
	            double vl_resultado = rs.getDouble("VALOR");
	            if (vl_resultado == 0d) {
	               continue;
	            }

	            // No -1 test follows these lookups, so the ids go to the posting calls as
	            // returned.
	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
	         }
	
	         // lancamentos a debito da conta: estornados com as contas invertidas
	         sql = "select d.*" + "\nfrom CONTABIL_DIARIO d" + "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	
	         // Debited-side entries of the FOL debit plan.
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
	         	// For RET entries that carry a second supplier, the closing entry uses
	         	// ID_FORNECEDOR2. A 0 there, which is also how getInt reads NULL, falls back to
	         	// ID_FORNECEDOR.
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
	
	            // Swapped ids: the FOL debit plan is credited for entries that had debited it.
	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            // E13, month 13, id -1, with the copied attributes.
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

      // Selects the CAD event items.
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
         // Same balance check as the other replay steps.
         if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != 
        		 somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
	         // Credited-side entries of the CAD debit plan, up to month 12.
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
	         	// TIPO is read here only to pick the date field below.
	         	String tipo = rs.getString("TIPO");
	         	// VAR entries keep DT_PREVISAO; any other type uses the entry's DATA column. A
	         	// NULL TIPO throws NullPointerException.
	         	lancto.dt_previsao = tipo.equals("VAR") ? rs.getDate("DT_PREVISAO") : rs.getDate("DATA"); 	         	
	         	
	            double vl_resultado = rs.getDouble("VALOR");
	            if (vl_resultado == 0d) {
	               continue;
	            }

	            // Credited-side entries credit the CAD credit plan and debit the CAD debit plan.
	            int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
	            int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
	            vl_resultado *= (vl_resultado < 0d) ? -1d : 1d;
	            
	            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
	            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
	         }
	
	         // lancamentos a debito da conta: estornados com as contas invertidas
	         sql = "select d.*" + "\nfrom CONTABIL_DIARIO d" + "\nleft join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA" + "\nleft join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA" + "\nwhere d.TIPO <> 'GEN'" + "\nand d.MES <= 12 and pd.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\nand d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand d.ID_EXERCICIO = " + Global.exercicio;
	
	         // Debited-side entries, replayed with the plans swapped.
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
	         	lancto.dt_previsao = tipo.equals("VAR") ? rs.getDate("DT_PREVISAO") : rs.getDate("DATA"); 

		        double vl_resultado = rs.getDouble("VALOR");	
	            if (vl_resultado == 0d) {
	               continue;
	            }
	
	            // The CAD debit plan becomes the credited side here.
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


	/**
	 * RPC pairs. Instead of using the paired debit plan, each replayed entry debits the very
	 * register it had credited, read from ID_CREDORA, and credits the RPC credit plan.
	 */
	private static void controleRestoPagar(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;

		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n"
				+ "FROM CONTABIL_EVENTO E \n"
				+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"
				+ "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"
				+ "WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);
		// Selects the RPC event items.
		ResultSet qry = stmt.executeQuery(sql_contas + "\n"
				+ "and E.TIPO_EVENTO = " + Util.quotarStr("RPC") + "");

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

			// Only plans whose credited and debited totals differ are replayed.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				// Only credited-side entries are replayed in this step; there is no debited-side
				// pass. The plan code is quoted by hand instead of through Util.quotarStr.
				String sql = "select d.*\n"
						+ "from CONTABIL_DIARIO d\n"
						+ "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
						+ "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
						+ "where d.TIPO <> 'GEN'\n"
						+ "and d.MES <= 12 and pc.ID_PLANO = '" + conta_debitar + "'\n"
						+ "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and d.ID_EXERCICIO = " + Global.exercicio;

				// The entries are fetched before the credit id is resolved. A missing credit plan
				// aborts with this result still open.
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

				// The credit id is resolved once per pair, before the rows are walked.
				int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
				if (credor == -1) {
					throw new RuntimeException("Plano de contas nao encontrado: " + String.valueOf(conta_creditar));
				}

				// Each credited-side entry of the plan gives one posting of the same amount.
				while (rs.next()) {
					// VALOR is posted as read: no zero skip and no sign flip, so zero and negative
					// amounts pass through unchanged.
					double valor = rs.getDouble("VALOR");
					// ID_CREDORA is the register the original entry credited, so this posting
					// debits that same register by the same amount, moving it to the RPC credit
					// plan.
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

					// id_lancto falls back to -1 when ID_LANCTO is 0 or NULL.
					int id_lancto = -1;
					if (rs.getInt("ID_LANCTO") != 0) {
						id_lancto = rs.getInt("ID_LANCTO");
					}

					// Type M13 here, while the other month-13 steps use E13.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, id_lancto,
							"M13", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 13,
							Global.gAcesso.getSgbd());

					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							credor, true, valor);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							devedor, false, valor);

				}
				rs.getStatement().close();
			}
		}

		// The event statement is closed once all pairs are done.
		stmt.close();
	}

	/**
	 * Replays entries for three event types at once (OUC, DPD, EDR): credited side first, then
	 * debited side, keeping the original ID_LANCTO.
	 */
	private static void outrosControles(EddyConnection transacao) throws SQLException {
		EddyStatement stmt = null;

		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n"
				+ "FROM CONTABIL_EVENTO E \n"
				+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n"
				+ "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n"
				+ "WHERE E.ID_EXERCICIO =" + Global.exercicio;

		stmt = transacao.createEddyStatement(true);
		// The items of all three types are mixed in one array, in the order the database returns
		// them.
		ResultSet qry = stmt.executeQuery(sql_contas + "\n"
				+ "and E.TIPO_EVENTO in ('OUC', 'DPD', 'EDR')");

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
			// Same credited-versus-debited check as the other replay steps.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {

				// Credited-side entries of the plan, up to month 12.
				String sql = "select d.*\n"
						+ "from CONTABIL_DIARIO d\n"
						+ "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
						+ "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
						+ "where d.TIPO <> 'GEN'\n"
						+ "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar) + "\n"
						+ "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and d.ID_EXERCICIO = " + Global.exercicio;

				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

				// One closing entry per journal row. Zero amounts are skipped below.
				while (rs.next()) {
					String tipo = rs.getString("tipo");
					Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
					lancto.data = "31/12/" + Global.exercicio;
					lancto.id_exercicio = Global.exercicio;
					lancto.id_orgao = Global.Orgao.id;
					lancto.tipo_evento = "E13";
					lancto.evento = "E13";
					lancto.mes = 13;
					// The original entry id is copied and later passed to processarDiario.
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
					// ERO entries take the secondary application and resource from the *3 columns.
					lancto.id_aplicacao2 = (tipo.equals("ERO") ? rs.getString("ID_APLICACAO3") : rs.getString("ID_APLICACAO2"));
					lancto.id_recurso2 = (tipo.equals("ERO") ? rs.getString("ID_RECURSO3") : rs.getString("ID_RECURSO2"));
					lancto.dt_previsao = rs.getDate("DT_PREVISAO");
					vl_resultado = rs.getDouble("VALOR");

					if (vl_resultado == 0) {
						continue;
					}

					// Credited-side rows credit the pair's credit plan and debit its debit plan.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);

					vl_resultado *= (vl_resultado < 0 ? -1 : +1);

					// Month 13, type E13, with the original id and attributes.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, lancto.id_lancto,
							"E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13,
							Global.gAcesso.getSgbd());

					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio,
							devedor, false, vl_resultado);
				}

				// Debited-side entries of the same plan.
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

					// Swapped ids for entries that had debited the plan.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);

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


	/**
	 * APA pairs, using the same two-pass replay. Credited-side entries credit the APA credit plan,
	 * and debited-side entries credit the APA debit plan.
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
		// Selects the APA event items.
		ResultSet qry = stmt.executeQuery(sql_contas+"\n"+"and E.TIPO_EVENTO = "+Util.quotarStr("APA")+"");		
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar  = new int[tamanhoVetor];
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
			// Skips a plan whose credited and debited totals up to month 12 are equal.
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
				// Rows where the APA debit plan was credited.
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
					// Credit to the APA credit plan, debit to the APA debit plan.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					// The absolute amount is posted.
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
				
				// Rows where the APA debit plan was debited.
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
					// Swapped ids reverse these debit-side entries.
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
	 * APP pairs, the same replay as the APA step, posting with id -1.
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
		// Selects the APP event items.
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
			// The same skip for a plan whose two totals match.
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
					// Credited-side entries credit the APP credit plan.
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

				// Debited-side entries of the APP debit plan.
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
					// Swapped ids for the debited-side replay.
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
	 * IPP pairs. For each EMR or SER commitment with liquidations dated in the exercise, it takes
	 * the liquidated total, subtracts a retained value, rounds to cents, and posts the result once
	 * per pair.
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
		// Selects the IPP event items.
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
		
		// Liquidation totals per commitment of types EMR and SER, grouped with the expense,
		// supplier, application and ficha keys. A commitment is kept only if the liquidations of
		// its origin register sum above zero; with no origin the coalesce gives 0, the sum is
		// NULL, and the comparison drops the row.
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
		
		// All qualifying commitments are read in one result.
		ResultSet rs = transacao.createEddyStatement().executeQuery(sql);		
		

		// Each commitment row is posted once per IPP pair.
		while (rs.next()) {						
			// The retention lookup below runs again for every pair, with the same result each
			// time.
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
				// id_exercicio_ficha takes the commitment's exercise column.
				lancto.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");								
				lancto.id_ficha = rs.getInt("ID_FICHA");								
				lancto.id_despesa = rs.getString("ID_DESPESA");
				lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");								
				lancto.id_aplicacao = rs.getString("ID_APLICACAO");
				lancto.id_exercicio = Global.exercicio;
				lancto.id_regempenho = rs.getInt("ID");
				// Fixed history text for every inscribed commitment.
				lancto.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";
				
				// Starts from the commitment's liquidated total.
				double vl_resultado = rs.getDouble("VALOR");
				
				// verificando se tem valores retidos
				vl_resultado -= retencaoRestosProcessados(transacao, rs.getInt("ID"));
				
				// Adds 0.005 before cutting to two decimals, so half a cent rounds up. For
				// example, 12.345 becomes 12.35 and 12.344 becomes 12.34, assuming truncarValor
				// truncates as its use here implies.
				vl_resultado = Util.truncarValor(vl_resultado+0.005, 2);

				// A result of exactly 0 after rounding posts nothing.
				if (vl_resultado != 0) {
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					// A negative remainder, where the retention exceeds the liquidated total, is
					// posted as its absolute value.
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
     * Returns the retained amount for a commitment. It first finds the register of types EMO or
     * SEO that shares the given register's id_empenho and numero in this exercise and organ, then
     * looks for a payment whose value equals that register's total retention.
     */
    private static Double retencaoRestosProcessados(EddyConnection transacao, int id_regempenho) 
    {    
        // Starts at 0.0 and is replaced only when a payment is found, so the result is never null.
        Double valorRet = 0.0;
                
        String orgao = Global.Orgao.id;
        Integer exercicio = Global.exercicio;
        
        Integer regEmp = 0;
        // The id is spliced into the SQL twice, once in each subquery.
        String sqlEmpenho = "SELECT E.id_regempenho FROM contabil_empenho E \n" +
                            "WHERE E.id_empenho = (SELECT id_empenho FROM contabil_empenho \n" +
                            "\t\t\t    WHERE id_regempenho = " + id_regempenho + ") \n" +
                            "AND E.numero = (SELECT numero FROM contabil_empenho \n" +
                            "\t       \t         WHERE id_regempenho = " + id_regempenho + ") \n" +
                            "AND E.id_exercicio = " + exercicio + "\n" +
                            "AND E.Id_orgao = " + Util.quotarStr(orgao) + "\n" +
                            "AND E.tipo_despesa IN ('EMO','SEO') ";
        try 
        {
            // Only the first matching EMO or SEO register is used.
            ResultSet rsRegEmp = transacao.createEddyStatement().executeQuery(sqlEmpenho);
            if(rsRegEmp.next()) 
            {
                // With no matching register, regEmp stays 0 and the payment query searches
                // register 0.
                regEmp = rsRegEmp.getInt(1);
            }
            
            // Picks a payment of this register whose value equals the register's total retention.
            // DISTINCT collapses equal values, and only the first row is read, so with several
            // qualifying values the one returned depends on row order.
            String sqlpagto = "SELECT DISTINCT(COALESCE(P.VALOR,0)) \n" +                                                    
                                "FROM contabil_pagamento P, contabil_retencao R \n" +
                                "WHERE R.id_regempenho = P.id_regempenho\n" +
                                "AND (SELECT SUM(valor) FROM contabil_retencao where id_regempenho = P.id_regempenho) = P.valor \n" +
                                "AND R.id_regempenho = " + regEmp;

            // The second argument is specific to this statement API and is passed only on this
            // query.
            ResultSet rsValPag = transacao.createEddyStatement().executeQuery(sqlpagto,false);
            
            if(rsValPag.next())
            {
                valorRet = rsValPag.getDouble(1);
            }
        } 
        catch (SQLException ex) 
        {
            // A SQL failure is logged at SEVERE and 0.0 is returned, so the caller posts the
            // unreduced liquidated amount.
            Logger.getLogger(ContabilizacaoEncerramento2013.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Auto-unboxed by the caller's subtraction; the value cannot be null there.
        return valorRet;        
    }
    
    /**
     * Posts the total retention of a register as a separate E13 entry in month 13, in the reverse
     * direction of the given pair: the credor argument becomes the debited side and devedor the
     * credited side.
     */
    private static void retencaoRestosProcessados(EddyConnection transacao, int id_regempenho, int credor, int devedor,
            Contabilizacao.LanctoEscriturar lancto) throws SQLException 
    {
        // A SUM without GROUP BY yields one row, so the loop below posts at most once.
        String sql = "select SUM(r.VALOR) as VALOR \n" +
                     "from CONTABIL_RETENCAO r \n" +
                     "where r.ID_REGEMPENHO = " + id_regempenho;
        
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        
        // A NULL total reads as 0 and posts nothing.
        while(rs.next()) 
        {
            lancto.historico = "INSCRIÇÃO RETENÇÃO DE RESTOS A PAGAR";
            // lancto.historico and lancto.valor are written on the object the caller passed, so
            // the caller sees both changes after the call.
            lancto.valor = rs.getDouble("VALOR");

            double vl_resultado = rs.getDouble("VALOR");

            if(vl_resultado == 0)
            {
                continue;
            }

            // Absolute value, so a negative retention total posts in the same direction.
            vl_resultado = (vl_resultado < 0 ? -1 : +1) * vl_resultado;

            // The swap makes this entry run opposite to a posting that uses credor and devedor as
            // given.
            int conta_credora = devedor;
            int conta_devedora = credor;

            // E13 entry with id -1 and the caller's attributes.
            Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", conta_credora, conta_devedora, vl_resultado,
                        "31/12/"+Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());

            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, conta_credora, true, vl_resultado);
            Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, conta_devedora, false,vl_resultado);
        }
    }
    
    /**
     * IPN pairs. For each EMR commitment with no liquidation dated in the exercise, it takes the
     * value minus the SER liquidations dated in the exercise and minus pre-liquidations, and posts
     * the absolute remainder once per pair.
     */
    private static void inscricaoRestosNaoProcessados(EddyConnection transacao) throws SQLException   
    {
        EddyStatement stmt = null;
        String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
                            "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
                            "WHERE E.ID_EXERCICIO =" + Global.exercicio;
        
        stmt = transacao.createEddyStatement(true);
        // Selects the IPN event items.
        ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = "+ Util.quotarStr("IPN") +"");
        // final only fixes the local count; the arrays below are still filled row by row.
        final int tamanhoVetor = stmt.getQuantidadeRegistros(qry);

        int[] debitar_ = new int[tamanhoVetor];
        int[] creditar_ = new int[tamanhoVetor];

        int j = 0;

        while(qry.next())
        {
            debitar_[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
            creditar_[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
            j++;
        }
        
        String sql = "";
        
        // The SQL dialect is chosen from transacao.getSgbd(). The exact text sqlserver selects the
        // YEAR and CONCAT form; anything else, including null, selects the EXTRACT and || form.
        if(!"sqlserver".equals(transacao.getSgbd()))
        {
            // The value is the commitment's summed VALOR minus liquidations dated in this exercise
            // of SER records with the same ID_EMPENHO, exercise and organ; coalesce turns an
            // absent sum into 0.00. The count subquery keeps only EMR commitments with no
            // liquidation dated in this exercise. GROUP BY uses column positions and leaves out
            // position 3, the VALOR aggregate.
            sql = "select e.ID_REGEMPENHO as ID, e.TIPO_DESPESA as TIPO, sum(E.VALOR) - coalesce( sum((select sum(l.VALOR)\n" +
                "from CONTABIL_LIQUIDACAO l\n" +
                "inner join CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "and ee.ID_ORGAO = e.ID_ORGAO\n" +
                "and ee.TIPO_DESPESA in ('SER')\n" +
                "and ee.ID_EXERCICIO = " + Global.exercicio + " and extract(year from l.DATA) = " + Global.exercicio + ")), 0.00) as VALOR," +
                " e.ID_EXERCICIO, d.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO, e.ID_FICHA, null as ID_CONTA, '3' || substring(se.ID_DESPESA from 1 for 8) as DINAMICO_DEV\n" +
                "from CONTABIL_EMPENHO e\n" +
                "inner join CONTABIL_ORGAO o ON o.ID_ORGAO = e.ID_ORGAO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_DESPESA se on se.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "where o.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.TIPO_DESPESA in ('EMR')\n" +
                "and e.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and (select count(ee.ID_EMPENHO)\n" +
                "from CONTABIL_LIQUIDACAO l\n" +
                "inner join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "and ee.ID_ORGAO = e.ID_ORGAO and ee.TIPO_DESPESA IN ('EMR')\n" +
                "and ee.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and extract(year from l.DATA) = " + Global.exercicio + ") = 0\n" +                
                "group by 1, 2, 4, 5, 6, 7, 8, 9, 10";
       }
       else
       {
            // Also adds the value of origin commitments that had no liquidation
            sql = "select e.ID_REGEMPENHO as ID, e.TIPO_DESPESA as TIPO,\n" +
                    "\n" +
                    "sum(E.VALOR) - coalesce( (select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                    "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "and ee.ID_ORGAO = e.ID_ORGAO\n" +
                    "and ee.TIPO_DESPESA in ('SER')\n" +
                    "and ee.ID_EXERCICIO = " + Global.exercicio + " and year(l.DATA) = " + Global.exercicio + ")\n" +
                    ", 0.00) + \n" +
                    "\n" +
                    "coalesce((select sum(vlOrigemNAOLiq) as vlOrigemNAOLiq from (\n" +
                    "select (CASE WHEN coalesce(sum(lOri.valor),0) = 0 THEN coalesce(ori.valor,0) ELSE 0 END) as vlOrigemNAOLiq \n" +
                    "from CONTABIL_EMPENHO ee\n" +
                    "inner join contabil_empenho ori on ori.id_regempenho=ee.ID_ORIGEM_RESTO\n" +
                    "left join contabil_liquidacao lOri on lOri.id_regempenho=ori.id_regempenho \n" +
                    "where ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                    "and ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "and ee.ID_ORGAO = e.ID_ORGAO\n" +
                    "and ee.TIPO_DESPESA in ('SER')\n" +
                    "and ee.ID_EXERCICIO = " + Global.exercicio + " \n" +
                    "group by ori.valor) a) ,0) as VALOR,\n" +
                    " e.ID_EXERCICIO, d.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO, e.ID_FICHA, null as ID_CONTA, \n" +
                    "concat( '3' , substring(se.ID_DESPESA , 1 , 8)) as DINAMICO_DEV\n" +
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join CONTABIL_ORGAO o ON o.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                    "inner join CONTABIL_DESPESA se on se.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "\n" +
                    "where o.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.TIPO_DESPESA in ('EMR')\n" +
                    "and e.ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "and \n" +
                    "\t(select count(ee.ID_EMPENHO)\n" +
                    "\tfrom CONTABIL_LIQUIDACAO l\n" +
                    "\tinner join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "\twhere ee.ID_EMPENHO = e.ID_EMPENHO\n" +
                    "\tand ee.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "\tand ee.ID_ORGAO = e.ID_ORGAO and ee.TIPO_DESPESA IN ('EMR')\n" +
                    "\tand ee.ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "\tand year(  l.DATA) = " + Global.exercicio + ") = 0\n" +
                    "group by e.ID_REGEMPENHO, e.TIPO_DESPESA,  e.ID_EXERCICIO, d.ID_DESPESA, e.ID_FORNECEDOR, fh.ID_APLICACAO,"
                    + " e.ID_FICHA, se.ID_DESPESA, e.ID_EMPENHO, e.id_orgao";
        }

        // Both branches return the same column names, so the loop reads them without knowing which
        // dialect ran.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        // Each commitment row is posted once per IPN pair.
        while(rs.next()) 
        {
            // The pre-liquidation lookup below runs once per pair.
            for(int i = 0; i < debitar_.length; i++)
            {
                int conta_debitar = debitar_[i];
                int conta_creditar = creditar_[i];

                {
                    // A fresh LanctoEscriturar is built per pair, filled from the commitment row.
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
                    lancto.id_conta = rs.getInt("ID_CONTA");
                    lancto.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";

                    // Pre-liquidations of the commitment are subtracted: a VALOR of 1000 with 250
                    // pre-liquidated leaves 750 to post. ID is passed as text and spliced into
                    // that method's SQL.
                    double vl_resultado = rs.getDouble("VALOR") - getVlPreliquidacao(rs.getString("ID"), transacao);

                    // An exact zero remainder posts nothing for this pair.
                    if(vl_resultado == 0)
                    {
                        continue;
                    }

                    // These ids are used without a -1 test.
                    int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
                    int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);

                    // A pre-liquidated amount above the value leaves a negative remainder, which
                    // is posted as its absolute value.
                    vl_resultado = (vl_resultado < 0 ? -1 : +1) * vl_resultado;

                    Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado,
                                "31/12/"+Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());

                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
                    Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false,vl_resultado);
                }
            }
        }
    }

    /**
     * Sums pre-liquidations dated in the exercise for the commitment whose EMR register is
     * idRegempenhoResto, once for rows not flagged as annulments (anulacao other than 'S') and
     * once for rows flagged 'S', and returns the total of both. A pre-liquidation is counted when
     * it has no liquidation, or when no liquidation total of the year on its register equals its
     * value.
     */
    private static double getVlPreliquidacao(String idRegempenhoResto, EddyConnection transacao) throws SQLException
    {
        // The EMR register is matched to its commitment through id_empenho, exercise and organ, so
        // pre-liquidations on any register of that commitment are included.
        String sql = "select  sum(p.valor)\n" +
                        "from contabil_preliquidacao p\n" +
                        "inner join contabil_empenho e on e.id_regempenho = p.id_regempenho\n" +
                        "inner join contabil_empenho ee on ee.id_empenho = e.id_empenho and ee.id_exercicio = e.id_exercicio and ee.id_orgao = e.id_orgao and ee.tipo_despesa = 'EMR'\n" +
                        "where  e.id_exercicio = "+Global.exercicio+"\n" +
                        "and (p.id_liquidacao is null or (p.id_liquidacao is not null\n" +
                        "and p.id_regempenho not in\n" +
                        "(select l.id_regempenho from contabil_liquidacao l where l.id_regempenho = p.id_regempenho\n" +
                        "and year(l.data) = "+Global.exercicio+"\n" +
                        "group by l.id_regempenho\n" +
                        "having sum(valor) = p.valor)))\n" +
                        "and (select count(pp.valor) from contabil_preliquidacao pp where pp.id_anulacao = p.id_preliquidacao) <>  p.valor\n" +
                        "and p.anulacao <> 'S'\n" +
                        "and ee.id_regempenho ="+idRegempenhoResto+"\n" +
                        "and year(p.data) = " + Global.exercicio;

        // Runs the non-annulment sum.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        // An aggregate without GROUP BY returns a row even when nothing matches, so this branch is
        // taken and a NULL sum reads as 0 through getDouble. The final return 0 applies only when
        // no row comes back at all.
        if(rs.next())
        {
            // Same filters with anulacao = 'S', giving the annulment-flagged total.
            sql = "select  sum(p.valor)\n" +
                    "from contabil_preliquidacao p\n" +
                    "inner join contabil_empenho e on e.id_regempenho = p.id_regempenho\n" +
                    "inner join contabil_empenho ee on ee.id_empenho = e.id_empenho and ee.id_exercicio = e.id_exercicio and ee.id_orgao = e.id_orgao and ee.tipo_despesa = 'EMR'\n" +
                    "where e.id_exercicio = "+Global.exercicio+"\n" +
                    "and (p.id_liquidacao is null or (p.id_liquidacao is not null\n" +
                    "and p.id_regempenho not in\n" +
                    "(select l.id_regempenho from contabil_liquidacao l where l.id_regempenho = p.id_regempenho\n" +
                    "and year(l.data) = "+Global.exercicio+"\n" +
                    "group by l.id_regempenho\n" +
                    "having sum(valor) = p.valor)))\n" +
                    "and (select count(pp.valor) from contabil_preliquidacao pp where pp.id_anulacao = p.id_preliquidacao) <>  p.valor\n" +
                    "and p.anulacao = 'S'\n" +
                    "and ee.id_regempenho ="+idRegempenhoResto+"\n" +
                    "and year(p.data) = " + Global.exercicio;

            // This query goes through createStatement rather than createEddyStatement.
            ResultSet rs2 = transacao.createStatement().executeQuery(sql);

            if(rs2.next())
            {
                 // Example: a non-annulment sum of 300 and an annulment-flagged sum of 50 return
                 // 350.
                 return rs.getDouble(1)+rs2.getDouble(1);
            }
            else
            {
                 return rs.getDouble(1);
            }
        }
        // Reached only if the first aggregate returned no row.
        return 0;
    }

    /**
     * IPL pairs. For each commitment and set of journal attributes, it nets the amounts credited
     * minus debited on one fixed plan code over entries up to month 12, and posts each positive
     * net once per pair.
     */
    private static void inscricaoRestosEmLiquidacao(EddyConnection transacao) throws SQLException 
    {
        EddyStatement stmt = null;
        String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito\n" +
                            "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito\n" +
                            "WHERE E.ID_EXERCICIO =" + Global.exercicio;
        stmt = transacao.createEddyStatement(true);
        // Selects the IPL event items.
        ResultSet qry = stmt.executeQuery(sql_contas + "\nand E.TIPO_EVENTO = "+ Util.quotarStr("IPL") +"");
        final int tamanhoVetor = stmt.getQuantidadeRegistros(qry);

        int[] debitar_ = new int[tamanhoVetor];
        int[] creditar_ = new int[tamanhoVetor];

        int j = 0;

        while(qry.next())
        {
            debitar_[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
            creditar_[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
            j++;
        }
              
        // The fixed plan code appears in both CASE expressions and in the WHERE clause. An entry
        // touching it on the credit side adds its VALOR, and one touching it on the debit side
        // subtracts it. Journal rows without a commitment still group, with a NULL commitment key.
        String sql = "SELECT e.id_exercicio, e.id_empenho AS ID, d.id_recurso, d.id_aplicacao, d.id_ficha, d.id_fornecedor, d.id_despesa, d.id_exercicio_ficha, d.id_conta,\n" +
                    "(SUM(CASE WHEN pc.id_plano in ('622920102') THEN D.VALOR ELSE 0 END) - SUM(CASE WHEN pd.id_plano in ('622920102') THEN D.VALOR ELSE 0 END)) as VALOR\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "left join contabil_empenho e on e.id_regempenho = d.id_regempenho\n" +
                    "where d.mes <= 12 \n" +

                    "AND (pc.id_plano in ('622920102') OR pd.id_plano in ('622920102')) \n" +

                    "and d.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and d.ID_EXERCICIO = "+Global.exercicio+"\n" +
                    "GROUP BY e.id_exercicio, e.id_empenho, d.id_recurso, d.id_aplicacao, d.id_ficha, d.id_fornecedor, d.id_despesa, d.id_exercicio_ficha, d.id_conta";

        // One result row per commitment and attribute combination.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        while(rs.next()) 
        {
            // Credited 1000 and debited 400 give 600, which is posted. Credited 200 and debited
            // 500 give -300, which is skipped along with zero.
            if(rs.getDouble("VALOR") > 0)
            {
                // Each positive row is posted once per IPL pair.
                for(int i = 0; i < debitar_.length; i++) 
                {
                    int conta_debitar = debitar_[i];
                    int conta_creditar = creditar_[i];

                    {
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
                        
                        // The register id is looked up from the commitment number and its ficha
                        // exercise. It asks for EMR when the ficha exercise is earlier than the
                        // current exercise and EMO otherwise.
                        lancto.id_regempenho = Funcao.getIdRegEmpenhoPeloEmpenho(transacao,rs.getInt("ID"),
                                                                                 rs.getInt("ID_EXERCICIO_FICHA"),Global.Orgao.id,
                                                                                 (rs.getInt("ID_EXERCICIO_FICHA") < Global.exercicio ? "EMR" : "EMO"));
                        // A lookup returning 0 only raises an alert; the entry is still posted
                        // with id_regempenho 0.
                        if(lancto.id_regempenho == 0)
                        {
                            Util.mensagemAlerta("Empenho não encontrado: "+rs.getInt("ID")+" "+rs.getInt("ID_EXERCICIO_FICHA"));
                        }
                        
                        lancto.id_conta = rs.getInt("ID_CONTA");
                        lancto.historico = "INSCRIÇÃO DE RESTOS A PAGAR DO EXERCÍCIO";

                        // Already known to be positive, so the checks below leave it unchanged.
                        double vl_resultado = rs.getDouble("VALOR");

                        if(vl_resultado == 0)
                        {
                            continue;
                        }

                        // Credit to the IPL credit plan, debit to the IPL debit plan.
                        int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
                        int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);

                        vl_resultado = (vl_resultado < 0 ? -1 : +1) * vl_resultado;

                        Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado,
                                    "31/12/"+Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());

                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
                        Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false,vl_resultado);
                    }
                }
            }
        }
    }


	/*
	 * Year-end closing accounting entries. Posts the closing entries of the accounts linked to the
	 * RAC and RPT events and the adjustment of committed expenses in liquidation, and sums the
	 * daily journal entries of an account.
	 */
	/* Encerra as contas ligadas ao evento RAC (resultado acumulado) */
	private static void resultadoAcumulado(EddyConnection transacao) throws SQLException {
		// Statement used only for the RAC event query.
		EddyStatement stmt = null;
		// The '\n' char literals join as newlines because each is added to a String; an expression
		// starting with two chars would add their numeric codes instead.
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO"
				+ '\n' + "FROM CONTABIL_EVENTO E "
				+ '\n' + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
				+ '\n' + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito"
				+ '\n' + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito"
				+ '\n' + "WHERE E.ID_EXERCICIO =" + Global.exercicio;
		stmt = transacao.createEddyStatement(true);
		// Selects the RAC event items.
		ResultSet qry = stmt.executeQuery(sql_contas+ '\n' + "and E.TIPO_EVENTO = " + Util.quotarStr("RAC") +"");
		int tamanhoVetor = stmt.getQuantidadeRegistros(qry);
		int[] debitar = new int[tamanhoVetor];
		int[] creditar = new int[tamanhoVetor];
		int j = 0;
		while (qry.next()) {
			debitar[j] = Integer.parseInt(qry.getString("ID_DEBITO"));
			creditar[j] = Integer.parseInt(qry.getString("ID_CREDITO"));
			j++;
		}
		// Each RAC pair goes through the credited-versus-debited check, then the two-pass replay.
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Verifica se já foi lançado este geral.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// Credited-side entries of the RAC debit plan, up to month 12, excluding GEN.
				String sql = "select d.*"
						+ '\n' + "from CONTABIL_DIARIO d"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
						+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
						+ '\n' + "where d.TIPO <> 'GEN'"
						+ '\n' + "and d.MES <= 12 and pc.ID_PLANO = " + Util.quotarStr(conta_debitar)
						+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				// One closing entry per row, with zero amounts skipped.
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

					// Credited-side rows credit the RAC credit plan and debit the RAC debit plan.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}

				// Debited-side entries of the same plan.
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
					
					// Swapped ids reverse the debited-side entries.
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
		// Statement used only for the RPT event query.
		EddyStatement stmt = null;
		String sql_contas = "SELECT cd.id_plano as ID_DEBITO, cc.id_plano as ID_CREDITO"
				+ '\n' + "FROM CONTABIL_EVENTO E "
				+ '\n' + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
				+ '\n' + "inner join contabil_plano_conta cd on cd.id_regplano = i.id_debito"
				+ '\n' + "inner join contabil_plano_conta cc on cc.id_regplano = i.id_credito"
				+ '\n' + "WHERE E.ID_EXERCICIO =" + Global.exercicio;
		stmt = transacao.createEddyStatement(true);
		
		// Selects the RPT event items.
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
		// Same check and two-pass replay as the RAC step.
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Verifica se já foi lançado este geral.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// Credited-side entries of the RPT debit plan, up to month 12.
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

					// Credited-side rows credit the RPT credit plan.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					vl_resultado = vl_resultado * (vl_resultado < 0 ? -1 : 1);
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, vl_resultado, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, vl_resultado);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, vl_resultado);
				}

				// Debited-side entries of the RPT debit plan.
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
					
					// Swapped ids, as in every debited-side replay.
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
		// The pair of plan codes is written into these arrays rather than read from
		// CONTABIL_EVENTO_ITEM.
		int[] debitar = { 631200000 };
		int[] creditar = { 631100000 };
		// Loops once, over the single fixed pair.
		for (int i = 0; i < debitar.length; i++) {
			int conta_debitar = debitar[i];
			int conta_creditar = creditar[i];
			// Verifica se já foi lançado este geral.
			if (somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "C") != somarLanctosDiario(transacao, conta_debitar, Global.Orgao.id, Global.exercicio, "D")) {
				// Selects entries on the single date written in the query that credited the
				// debit-array plan. Unlike the replay steps, there is no TIPO or month filter.
				String sql = "select d.*"
						+ '\n' + "from contabil_diario d"
						+ '\n' + "inner join contabil_plano_conta p on p.id_regplano = d.id_credora"
						+ '\n' + "where d.data = '2014-01-01'"
						+ '\n' + "and d.id_exercicio = " + Global.exercicio
						+ '\n' + "and d.id_orgao =  " + Util.quotarStr(Global.Orgao.id)
						+ '\n' + "and p.id_plano = " + Util.quotarStr(debitar[i]);
				// Each matching entry is posted once in month 13.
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

					// The original historico is carried over, whereas the replay steps leave it
					// unset.
					lancto.historico = rs.getString("historico");

					lancto.id_conta = rs.getInt("id_conta");
					lancto.id_ficha = rs.getInt("id_ficha");

					lancto.id_exercicio_ficha = rs.getInt("id_exercicio_ficha");

					lancto.id_recurso = rs.getString("id_recurso");
					lancto.id_aplicacao = rs.getString("id_aplicacao");
					lancto.id_receita = rs.getString("id_receita");

					lancto.id_convenio = rs.getString("id_convenio");
					lancto.id_regempenho = rs.getInt("id_regempenho");

					// The amount is read here and its absolute value is posted.
					double valor = rs.getDouble("valor");
					// The fixed credit plan is credited and the fixed debit plan debited.
					int credor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_creditar), Global.exercicio);
					int devedor = Funcao.getIdPlanoConta(transacao, String.valueOf(conta_debitar), Global.exercicio);
					valor = valor * (valor < 0 ? -1 : 1);
					
					// lancto.valor is set to the same absolute amount passed to processarDiario.
					lancto.valor = valor;
					// E13 entry with id -1 and the copied attributes.
					Contabilizacao.processarDiario(transacao, Global.Orgao.id, Global.exercicio, -1, "E13", credor, devedor, valor, "31/12/" + Global.exercicio, lancto, 13, Global.gAcesso.getSgbd());
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, credor, true, valor);
					Contabilizacao.processarRazao(transacao, Global.Orgao.id, 13, Global.exercicio, devedor, false, valor);
				}
			}
		}
	}

	/**
	 * Returns the total of non-GEN journal entries of month 12 or earlier in which plan conta sits
	 * on one side. The replay steps compare the two sides' totals to decide whether a plan still
	 * needs closing.
	 */
	private static double somarLanctosDiario(EddyConnection transacao, int conta, String orgao, int exercicio, String tipo) {
		double saldo = 0d;
		// Holds the join column that decides which side is summed.
		String condicao = "";
		// "C" selects the credited side; any other value of tipo selects the debited side.
		if (tipo.equals("C")) {
			condicao = " and pc.ID_PLANO = ";
		} else {
			condicao = " and pd.ID_PLANO = ";
		}
		try {
			// The organ and exercise in this query come from Global.
			String sql = "select SUM(d.valor)"
					+ '\n' + "from CONTABIL_DIARIO d"
					+ '\n' + "left join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
					+ '\n' + "left join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
					+ '\n' + "where d.TIPO <> 'GEN'"
					+ '\n' + "and d.MES <= 12" + condicao + Util.quotarStr(conta)
					+ '\n' + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ '\n' + "and d.ID_EXERCICIO = " + Global.exercicio;
			// An aggregate with no GROUP BY, so at most one row comes back.
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			if (rs.next()) {
				// A NULL sum, for a plan with no entries on that side, becomes 0 through
				// getDouble.
				saldo = Util.extrairDouble(rs.getDouble(1));
			}
		} catch (Exception e) {
			// Any exception is reported through Util.erro and 0 is returned. A failed sum on both
			// sides therefore looks like a balanced plan, and the caller skips it.
			Util.erro("Falha ao somar lançamentos do diário.", e);
		}
		// Returns 0 when nothing matched or the query failed.
		return saldo;
	}
}
