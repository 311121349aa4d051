/*
 * Builds a JasperReports report that sets each account's opening balance beside its closing
 * balance from the XML, so differences at the start of the exercise can be found. The constructor
 * loads a map from previous-plan account codes to current ones and shows a progress dialog.
 * exibirRelatorio calls getRelatorio, which opens a connection and hands it to one of three
 * generators, chosen by saldoAbertura and tipo. Each generator first walks the opening source and
 * then the closing XML accounts, adding Tabela rows to the shared listTab or summing into a row
 * already there, and looks up each account's name, nature and escrituracao in
 * CONTABIL_PLANO_CONTA. getRelatorio filters and sorts the rows, and exibirRelatorio fills one of
 * two compiled templates and then either previews or prints the result.
 */
package relatorio;

import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run: construct it, then call exibirRelatorio. The constructor
 * already shows the progress dialog that the run later updates and disposes.
 */
public class RptConferenciaContaAbertura {

   private final Acesso acesso;
   private final DlgProgresso progress;
   /**
    * Holds the visualizar argument: true opens a preview window, false sends the report straight
    * to the printer.
    */
   private final Boolean imprimir;
   private final DetalheMovimentoMensal_ detalheMovimentoMensalInicio;
   private final DetalheMovimentoMensal_ detalheMovimentoMensalFinal;
   private final BalanceteContabilGeral_ balanceteContabilGeralInicio;
   private final BalanceteContabilGeral_ balanceteContabilGeralFinal;
   private final List<ContaCorrente> contasCorrentesI;
   private final List<ContaCorrente> contasCorrentesF;
   private final List<MovimentoMensal_> contasContabeisI;
   private final List<MovimentoMensal_> contasContabeisF;
   /**
    * With saldoAbertura "XML", "CORRENTE" or "CONTABIL" selects the generator; the value is also
    * shown in the title.
    */
   private final String tipo;
   private final boolean inconsist;
   /**
    * "XML" takes opening balances from the opening XML and "DIARIO" takes them from diary entries;
    * this also picks the template.
    */
   private final String saldoAbertura;
   /**
    * Maps previous-plan account codes to current-plan codes for Global.exercicio. Generators
    * consult it only for closing-balance accounts and keep the code itself when it has no entry.
    */
   private HashMap<String, String> mapContaDePara = new HashMap<>();
   /**
    * Rows that the generators append to and getRelatorio reads; nothing clears it between calls.
    */
   List<Tabela> listTab = new ArrayList<>();
   
   /**
    * Relatório que compara o saldo de abertura com o saldo de fechamento do XML
    *
    * @param acesso acesso ao banco de dados.
    * @param visualizar Prévia para visualização.
    * @param dlg Janela Pai.
    * @param detalheMovimentoMensalInicio Movimento do XML usado para o saldo de abertura.
    * @param detalheMovimentoMensalFinal Movimento do XML usado para o saldo de fechamento.
    * @param tipo Apresenta se é de conta contábil (BalancetecontábilGeral) ou Corrente(DetalheMovimentoMensal).
    * @param inconsist Pega apenas as contas com inconsistências - saldo de abertura != saldo de fechamento
    */
   public RptConferenciaContaAbertura(Acesso acesso, Boolean visualizar, Dialog dlg, 
       DetalheMovimentoMensal_ detalheMovimentoMensalInicio,DetalheMovimentoMensal_ detalheMovimentoMensalFinal, String tipo, boolean inconsist, String saldoAbertura,
       BalanceteContabilGeral_ balanceteContabilGeralInicio,BalanceteContabilGeral_ balanceteContabilGeralFinal) 
   {
       this.acesso = acesso;
       this.imprimir = visualizar;
       this.detalheMovimentoMensalInicio = detalheMovimentoMensalInicio;
       this.detalheMovimentoMensalFinal = detalheMovimentoMensalFinal;
       this.balanceteContabilGeralInicio = balanceteContabilGeralInicio;
       this.balanceteContabilGeralFinal = balanceteContabilGeralFinal;
       // All four XML arguments are read here, so none of them may be null.
       this.contasCorrentesI = detalheMovimentoMensalInicio.getContasCorrentes();
       this.contasCorrentesF = detalheMovimentoMensalFinal.getContasCorrentes();
       this.contasContabeisI = balanceteContabilGeralInicio.getMovimentoContabil();
       this.contasContabeisF = balanceteContabilGeralFinal.getMovimentoContabil();
       this.tipo = tipo;
       this.inconsist = inconsist;
       this.saldoAbertura = saldoAbertura;
       
       // The de-para map must be filled before any generator runs, because every closing pass
       // reads it.
       carregarDePara();
       progress = new DlgProgresso(dlg, 0, 0);
       progress.getLabel().setText("Preparando relatório...");
       progress.setMinProgress(0);
       progress.setVisible(true);
       // Forces an immediate repaint so the label is visible before the report work begins.
       progress.update(progress.getGraphics());  
   }

    /**
     * Reads pairs of previous and current plan ids for the current exercise, linked through the
     * shared ID_REGPLANO.
     */
    private void carregarDePara()
    {
       String sql = "SELECT PA.ID_PLANO as plano_anterior, P.ID_PLANO as plano_atual, pa.ID_EXERCICIO\n" +
                    "FROM CONTABIL_PLANO_CONTA_ANTERIOR PA\n"+
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = PA.ID_REGPLANO\n" +
                    "where pa.ID_EXERCICIO = " + Global.exercicio;
       EddyDataSource.Query qry = acesso.newQuery(sql);
       while ( qry.next() ) {
          // A pair is skipped when either id is null or is "0" after trimming. If two rows share a
          // previous id, the later row read overwrites the earlier one.
          if (qry.getString(1) != null && !qry.getString(1).trim().equals("0") && qry.getString(2) != null && !qry.getString(2).trim().equals("0")) {
             mapContaDePara.put(qry.getString(1), qry.getString(2));
          }
       }
    }
   
   /**
    * Método que gera o relatório
    */
   public void exibirRelatorio() {
      // These values come from CONTABIL_ORGAO and stay null when that query fails; setor is never
      // assigned, so the template always receives null for it.
      InputStream gif_data = null;
      String cidade = null;
      String estado = null;
      String setor = null;
      String orgao = null;

      Map parametros = new HashMap();
      // The rows are built first; getRelatorio opens the connection, and whichever generator runs
      // closes it.
      List lista = getRelatorio();

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      byte[] brasao_bytes = null;

      try {
         // Only the first row is read. Any exception is logged and leaves orgao, cidade, estado
         // and the crest unset.
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString( 3 );
         estado = qry.getString( 4 );
         brasao_bytes = qry.getBytes(2);
      }
      catch (Exception e) {
         System.out.println("Falha ao obter orgao. "+e );
      }

      ImageIcon brasao = new ImageIcon();
      // The image and the "logo" parameter are set only when a crest is stored, so without one the
      // template gets no logo key at all.
      if (brasao_bytes != null) {
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      String usuario_data = Global.Usuario.nome + " - ";
      parametros.put("municipio", cidade);

      if (brasao_bytes != null) {
         parametros.put("logo", brasao.getImage());
      }
      parametros.put("orgao", orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data );
      parametros.put("estado", estado);
      parametros.put("setor", setor );
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      // exercicio_ant is always one less than Global.exercicio.
      parametros.put("exercicio_ant", String.valueOf(Global.exercicio-1));
      // In XML mode the title also names tipo, for example "Conferência de Contas (CONTABIL) -
      // XML"; in DIARIO mode only the source is named.
      if(saldoAbertura.equals("XML"))
         parametros.put("titulo", "Conferência de Contas ("+tipo+") - "+saldoAbertura);
      else
         parametros.put("titulo", "Conferência de Contas - "+saldoAbertura);
      parametros.put("subtitulo", "Abertura do exercício "+Global.exercicio+" - "+cidade);
      
      JasperPrint impressao = null;
      try {
          InputStream input;
         // Both templates are compiled .jasper resources on the classpath; any value other than
         // "XML" selects the diary template.
         if(saldoAbertura.equals("XML"))
            input = this.getClass().getResourceAsStream("/rpt/ConferenciaContasAbertura.jasper");
         else
            input = this.getClass().getResourceAsStream("/rpt/ConferenciaContasAberturaDiario.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         // The viewer is created with exit-on-close off, so closing it leaves the application
         // running. Printing hides the progress dialog first and prints without showing a printer
         // dialog.
         if(imprimir){
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         }
         else {
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
      } catch ( Exception e ) {
         // Any failure while filling, showing or printing is shown in a message box and logged;
         // the progress dialog is still disposed afterwards.
         javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", javax.swing.JOptionPane.ERROR_MESSAGE );
         System.out.println("Falha ao gerar relatorio. "+e.getMessage());
      }
      progress.dispose();
   }

   /**
    * Obtém lista de contas que serão apresentadas no relatório
    *
    * @return lista de contas
    */
   public List getRelatorio() {
      List lista = new ArrayList();
      // The connection goes to exactly one generator, which closes it in its finally block. No
      // generator runs unless saldoAbertura is "DIARIO", or is "XML" with tipo "CORRENTE" or
      // "CONTABIL".
      Connection transacao = acesso.novaTransacao();
      
      if(saldoAbertura.equals("XML"))
      {
         if(tipo.equals("CORRENTE"))
            gerarListaXmlCorrente(transacao);
         else if(tipo.equals("CONTABIL"))
            gerarListaXmlContabil(transacao);
      }
      if(saldoAbertura.equals("DIARIO"))
         gerarListaDiario(transacao);
      
      boolean imprime;
      for(Tabela t : listTab){
         // With inconsist set, a row is kept only when its opening and closing amounts, both
         // rounded to two decimals, differ. Natures are not compared, so an opening of 100 C
         // beside a closing of 100 D is left out.
         if(inconsist){
            imprime = t.getSaldo_abertura() != t.getSaldo_fechamento();
         }
         else
            imprime = true;
         
         if(imprime)
            lista.add(t);
      }
      
      // Every description begins with the account code, so this case-insensitive text sort orders
      // rows by code, compared character by character, and then by name.
      Collections.sort(lista, new Comparator()
      {
              @Override
              public int compare(Object o1, Object o2)
              {
                      Tabela t1 = (Tabela) o1;
                      Tabela t2 = (Tabela) o2;
                      return t1.getDescricao_planoConta().compareToIgnoreCase(t2.getDescricao_planoConta());
              }
      });
      
      return lista;
   }

   /**
    * Returns the CPF_CNPJ of the supplier with this id in the current organ, or an empty string
    * when no row matches. The statement is closed through its result set, and SQLExceptions reach
    * the caller.
    */
   public String retornaFornecedor(Connection transacao, int id_forn) throws SQLException {
      String docto_forn = "";
      String sql_forn = "SELECT f.CPF_CNPJ \n"
            + "FROM FORNECEDOR f\n"
            + "WHERE f.ID_FORNECEDOR = " + id_forn + " AND f.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
      ResultSet rs_forn = transacao.createStatement().executeQuery(sql_forn);
      if (rs_forn.next()) {
         docto_forn = rs_forn.getString(1);
      }
      rs_forn.getStatement().close();
      return docto_forn;
   }
   
    /**
     * Compares the opening entries posted in the diary with the closing balances of the ledger
     * XML. The diary query creates one row per plan account; the closing pass then merges XML
     * balances into those rows or adds new ones. On an SQLException the dialog is disposed and an
     * error is shown, and the connection is closed in every case.
     */
    public void gerarListaDiario(Connection transacao){
       
       // Rounds to two decimals. Under a locale with a comma decimal separator, 1234.567 is
       // written as "1234,57", and replaceAll turns that into "1234.57" so Double.valueOf can
       // parse it. Values under one have no leading zero, such as ".50", which Double.valueOf also
       // accepts.
       DecimalFormat df = new DecimalFormat("##########.00");  
       try{
          // Sums the January entries of type ABE for this exercise and organ, per account: credits
          // count as positive and debits as negative. The outer query nets both sides into one
          // value per plan id, nature and name.
          String sql = "SELECT plano_contabil, natureza, nome, sum(valor_total) as valor \n" +
            "from (\n" +
            "SELECT pc.ID_PLANO as plano_contabil, pc.natureza, pc.nome, SUM(valor) as valor_total\n" +
            "from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
            "WHERE d.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND d.ID_ORGAO = '" + Global.Orgao.id + "'\n" +
            "AND D.MES = 1\n" +
            "AND d.TIPO = 'ABE'\n" +
            "group by pc.id_plano, pc.natureza,  pc.nome\n" +
            "union all \n" +
            "SELECT pd.ID_PLANO as plano_contabil, pd.natureza, pd.nome, (SUM(valor) *-1) as valor_total\n" +
            "from CONTABIL_DIARIO d\n" +
            "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.id_devedora\n" +
            "WHERE d.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND d.ID_ORGAO = '"+Global.Orgao.id+"'\n" +
            "AND D.MES = 1\n" +
            "AND d.TIPO = 'ABE'\n" +
            "group by pd.id_plano, natureza, nome)  a\n" +
            "group by plano_contabil, natureza, nome \n" +
             "order by plano_contabil ";
            ResultSet rs_debito = transacao.createStatement().executeQuery( sql );
            while(rs_debito.next()){
               String natIni = "";
               double valor = 0;
               // A negative net means debits exceeded credits. For example, credits of 500 and
               // debits of 800 net to -300, which is stored as 300 with opening nature D; zero or
               // positive nets are stored with nature C.
               if(rs_debito.getDouble(4) < 0){
                  natIni = "D";
                  valor = rs_debito.getDouble(4)*-1;
               }
               else{
                  natIni = "C";
                  valor = rs_debito.getDouble(4);
               }
                
               Tabela tab = new Tabela();
               tab.setContaCorrente("");
               tab.setDescricao_planoConta(rs_debito.getString(1)+" "+rs_debito.getString(3));
               tab.setId_planoConta(rs_debito.getString(1));
               tab.setSaldo_abertura(Double.valueOf(df.format(valor).replaceAll(",", ".")));
               // The closing side starts at 0 with nature D. An account with no closing XML entry
               // therefore shows a difference, unless its opening was also zero.
               tab.setSaldo_fechamento(0);
               tab.setNatureza_final("D");
               tab.setNatureza_inicial(natIni);
               tab.setNatureza_conta(rs_debito.getString(2));
               listTab.add(tab);
            }
            
            // The progress bar is rescaled to the closing accounts, since the diary rows were not
            // counted.
            progress.setMaxProgress(contasContabeisF.size());
            for(int pos=0;pos<contasContabeisF.size();pos++){
               int cont = 0;
               MovimentoMensal_ c = contasContabeisF.get(pos);
               String plano_conta = "";
               
               // Closing codes are translated through mapContaDePara before matching, so a
               // previous-plan code is compared under its mapped current code.
               if(mapContaDePara.get(c.getCodigoContabil().getContaContabil()) != null)
               {           
                  plano_conta = mapContaDePara.get(c.getCodigoContabil().getContaContabil());                          
                }
               else
               {
                  plano_conta = c.getCodigoContabil().getContaContabil();
               }

               // Only the first row with the same plan id takes the balance, because the loop
               // stops there. Repeated XML entries for one code add up, the sum is rounded again
               // after each addition, and the nature comes from the last entry merged.
               for(Tabela t : listTab) {
                  if(plano_conta.equals(t.getId_planoConta()))
                  {
                     double valor = 0;
                     
                     valor = t.getSaldo_fechamento()+ c.getMovimentoContabil().getSaldoFinalDbl();
                     String natFech = c.getMovimentoContabil().getNatFinal();
                     
                     t.setSaldo_fechamento(Double.valueOf(df.format(valor).replaceAll(",", ".")));
                     t.setNatureza_final(natFech);
                     cont++;
                     break;
                  }
               }
               // An unmatched account with a non-zero closing balance becomes a new row with zero
               // opening; zero balances are dropped.
               if(cont == 0 &&  c.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                  int nivel = 0;
                  // Finds the deepest level at which the plan id exists in the exercise. If the id
                  // is absent, max returns SQL NULL, which getInt reads as 0.
                  String sql_nivel = "select max(nivel) as nivel \n" +
                        "from contabil_plano_conta cpc \n" +
                        "where cpc.id_plano = ? \n" +
                        "and id_exercicio = "+Global.exercicio;

                  PreparedStatement ps_nivel = transacao.prepareStatement(sql_nivel);
                  ps_nivel.setString(1, plano_conta);
                  ResultSet rs_nivel = ps_nivel.executeQuery();
                  if (rs_nivel.next()) {
                     nivel = rs_nivel.getInt(1);
                  }
                  rs_nivel.getStatement().close();
                  // Reads name, nature and escrituracao at that level. With no row, the account is
                  // still listed as "Não cadastrado", with nature D and escrituracao S.
                  String sql_conta = "select NOME, NATUREZA, escrituracao from CONTABIL_PLANO_CONTA where ID_PLANO = "+Util.quotarStr(plano_conta)+" and ID_EXERCICIO = "+Global.exercicio+" and nivel = "+nivel;
                  String id_plano;
                  String natureza_conta;
                  String escrituracao;
                  ResultSet rs_conta = transacao.createStatement().executeQuery( sql_conta );
                  if(rs_conta.next()) {
                     id_plano = rs_conta.getString(1);
                     natureza_conta = rs_conta.getString(2);
                     escrituracao = rs_conta.getString(3);
                  }
                  else{
                     id_plano = "Não cadastrado";
                     natureza_conta = "D";
                     escrituracao = "S";
                  }
                  rs_conta.getStatement().close();
                  
                  // Only accounts whose escrituracao is S get a row.
                  if(escrituracao.equals("S"))
                  {
                     // The description uses the XML code as written, before translation, while
                     // id_planoConta holds the translated code that later matches use.
                     String plano_conta_desc = c.getCodigoContabil().getContaContabil()+" "+id_plano;

                     Tabela tab = new Tabela();
                     tab.setContaCorrente("");
                     tab.setDescricao_planoConta(plano_conta_desc);
                     tab.setId_planoConta(plano_conta);
                     tab.setSaldo_abertura(0);
                     tab.setSaldo_fechamento(Double.valueOf(df.format(c.getMovimentoContabil().getSaldoFinalDbl()).replaceAll(",",".")));
                     tab.setNatureza_final(c.getMovimentoContabil().getNatFinal());
                     tab.setNatureza_inicial("");
                     tab.setNatureza_conta(natureza_conta);
                     listTab.add(tab);
                  }
               }
               progress.setProgress(pos+1);
            }
                  
         } 
        catch(SQLException ex){
            // After showing the error the method returns normally, so getRelatorio still builds
            // the report from the rows added before the failure.
            progress.dispose();
            Util.erro("Falha ao gerar relatório!", ex);
        }finally {
            try { transacao.close(); }
            catch (SQLException e) { }
        }
    }
   
   /**
    * Gerar lista usando data do XML como base, utilizando as contas correntes
    * para comparar as abertura do DAC e XML.
    * Gera apenas as contas com escriturção 'S' e que possuem valor.
    *  
    */
    public void gerarListaXmlCorrente(Connection transacao) {

      DecimalFormat df = new DecimalFormat("##########.00");  
    
      try {
         // Opening pass: each current-account entry of the opening XML is used under its own code,
         // without de-para translation.
         progress.setMaxProgress(contasCorrentesI.size());

         for (int pos = 0; pos < contasCorrentesI.size(); pos++) {
            ContaCorrente c = contasCorrentesI.get(pos);

            int nivel = 0;
            // The level and plan lookups work as in gerarListaDiario, including the "Não
            // cadastrado" fallback.
            String sql_nivel = "select max(nivel) as nivel \n" +
                  "from contabil_plano_conta cpc \n" +
                  "where cpc.id_plano = ? \n" +
                  "and id_exercicio = "+Global.exercicio;

            PreparedStatement ps_nivel = transacao.prepareStatement(sql_nivel);
            ps_nivel.setString(1, c.getContaContabil());
            ResultSet rs_nivel = ps_nivel.executeQuery();
            if (rs_nivel.next()) {
               nivel = rs_nivel.getInt(1);
            }
            rs_nivel.getStatement().close();
            
            String sql = "select NOME, NATUREZA, escrituracao from CONTABIL_PLANO_CONTA where ID_PLANO = "+Util.quotarStr(c.getContaContabil())+" and ID_EXERCICIO = "+Global.exercicio+"and nivel = "+nivel;
            String id_plano;
            String natureza_conta;
            String escrituracao;
            ResultSet rs = transacao.createStatement().executeQuery( sql );
            if(rs.next()) {
               id_plano = rs.getString(1);
               natureza_conta = rs.getString(2);
               escrituracao = rs.getString(3);
            }
            else{
               id_plano = "Não cadastrado";
               natureza_conta = "D";
               escrituracao = "S";
            }
            rs.getStatement().close();
            // Accounts whose escrituracao is not S are skipped entirely, whatever their balance.
            if(escrituracao.equals("S"))
            {
               int cont = 0;
               // Rows are keyed by plan id together with current account. A repeat of that pair
               // adds its opening balance to the existing row, rounded with df, and the nature
               // becomes that of the latest entry.
               for(Tabela t : listTab) {
                  if(c.getContaContabil().equals(t.getId_planoConta()) && c.getContaCorrente().equals(t.getContaCorrente()))
                  {
                     double valor = 0;
                     
                     valor = t.getSaldo_abertura()+ c.getMovimentoContabil().getSaldoInicialDbl();
                     String natFech = c.getMovimentoContabil().getNatInicial();
                     
                     t.setSaldo_abertura(Double.valueOf(df.format(valor).replaceAll(",", ".")));
                     t.setNatureza_inicial(natFech);
                     cont++;
                     break;
                  }
               }
               // A first entry becomes a row only when its opening balance is non-zero; the amount
               // is stored unrounded until another entry merges into it.
               if(cont == 0 && c.getMovimentoContabil().getSaldoInicialDbl() != 0) {
                  String plano_conta = c.getContaContabil()+" "+id_plano;

                  Tabela tab = new Tabela();
                  tab.setContaCorrente(c.getContaCorrente());
                  tab.setDescricao_planoConta(plano_conta);
                  tab.setId_planoConta(c.getContaContabil());
                  tab.setSaldo_abertura(c.getMovimentoContabil().getSaldoInicialDbl());
                  tab.setSaldo_fechamento(0);
                  tab.setNatureza_final("");
                  tab.setNatureza_inicial(c.getMovimentoContabil().getNatInicial());
                  tab.setNatureza_conta(natureza_conta);
                  listTab.add(tab);
               }
            }
            progress.setProgress(pos+1);
         }
         
         // Closing pass over the current-account entries of the closing XML; the progress bar is
         // rescaled to their count.
         progress.setMaxProgress(contasCorrentesF.size());
         for (int pos = 0; pos < contasCorrentesF.size(); pos++) {
            ContaCorrente c = contasCorrentesF.get(pos);
            String id_plano_conta = "";
            // The code is translated once here, and the plan lookups, the match and any new row
            // all use the translated code.
            if(mapContaDePara.get(c.getContaContabil()) != null)
            {           
               id_plano_conta = mapContaDePara.get(c.getContaContabil());                          
            }
            else
               id_plano_conta = c.getContaContabil();
            
            int nivel = 0;
               String sql_nivel = "select max(nivel) as nivel \n" +
                     "from contabil_plano_conta cpc \n" +
                     "where cpc.id_plano = ? \n" +
                     "and id_exercicio = "+Global.exercicio;

               PreparedStatement ps_nivel = transacao.prepareStatement(sql_nivel);
               ps_nivel.setString(1, id_plano_conta);
               ResultSet rs_nivel = ps_nivel.executeQuery();
               if (rs_nivel.next()) {
                  nivel = rs_nivel.getInt(1);
               }
               rs_nivel.getStatement().close();
               String sql = "select NOME, NATUREZA, escrituracao from CONTABIL_PLANO_CONTA where ID_PLANO = "+Util.quotarStr(id_plano_conta)+" and ID_EXERCICIO = "+Global.exercicio+"and nivel = "+nivel;
               String id_plano;
               String natureza_conta;
               String escrituracao;
               ResultSet rs = transacao.createStatement().executeQuery( sql );
            if(rs.next()) {
               id_plano = rs.getString(1);
               natureza_conta = rs.getString(2);
               escrituracao = rs.getString(3);
            }
            else{
               id_plano = "Não cadastrado";
               natureza_conta = "D";
               escrituracao = "S";
            }
            rs.getStatement().close();
            if(escrituracao.equals("S"))
            {
               String plano_conta = id_plano_conta+" "+id_plano;
        
               int cont = 0;
               for(Tabela t : listTab) {
                  // A closing entry meets an opening row only when the translated code and the
                  // current account both match. For example, an opening 100 under code X, account
                  // 1 and a closing 100 under old code Y, which maps to X, account 1, fall into
                  // one row with no difference.
                  if(id_plano_conta.equals(t.getId_planoConta()) && c.getContaCorrente().equals(t.getContaCorrente()))
                  {
                     double valor = 0;
                     
                     valor = t.getSaldo_fechamento()+ c.getMovimentoContabil().getSaldoFinalDbl();
                     String natFech = c.getMovimentoContabil().getNatFinal();
                     
                     t.setSaldo_fechamento(Double.valueOf(df.format(valor).replaceAll(",", ".")));
                     t.setNatureza_final(natFech);
                     cont++;
                     break;
                  }
               }
               // An unmatched entry with a non-zero closing balance becomes a new row with zero
               // opening and an empty opening nature.
               if(cont == 0 && c.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                  Tabela tab = new Tabela();
                  tab.setContaCorrente(c.getContaCorrente());
                  tab.setDescricao_planoConta(plano_conta);
                  tab.setId_planoConta(id_plano_conta);
                  tab.setSaldo_abertura(0);
                  tab.setSaldo_fechamento(c.getMovimentoContabil().getSaldoFinalDbl());
                  tab.setNatureza_final(c.getMovimentoContabil().getNatFinal());
                  tab.setNatureza_inicial("");
                  tab.setNatureza_conta(natureza_conta);
                  listTab.add(tab);
               }
            }
            progress.setProgress(pos+1);
        }         
      } 
      catch(Exception ex){
          // Any exception, not only SQLException, stops both passes, disposes the dialog and shows
          // the error; the rows built so far remain in listTab.
          progress.dispose();
          Util.erro("Falha ao gerar relatório!", ex);
      }finally {
          try { transacao.close(); }
          catch (SQLException e) { }
      }
    }
   
    /**
    * Gerar lista usando data do XML como base, utilizando as contas contábeis
    * para comparar as abertura do DAC e XML.
    * Gera apenas as contas com escriturção 'S'.
    *  
    */
    public void gerarListaXmlContabil(Connection transacao){
       
       DecimalFormat df = new DecimalFormat("##########.00");  
       try {
          // Opening pass: every ledger account in the opening XML with escrituracao S becomes its
          // own row, zero balances included, and repeated codes are not merged.
          progress.setMaxProgress(contasContabeisI.size());
          for(int pos = 0;pos<contasContabeisI.size();pos++){
            MovimentoMensal_ c = contasContabeisI.get(pos);
            
            int nivel = 0;
            String sql_nivel = "select max(nivel) as nivel \n" +
                  "from contabil_plano_conta cpc \n" +
                  "where cpc.id_plano = ? \n" +
                  "and id_exercicio = "+Global.exercicio;
            PreparedStatement ps_nivel = transacao.prepareStatement(sql_nivel);
            ps_nivel.setString(1, c.getCodigoContabil().getContaContabil());
            ResultSet rs_nivel = ps_nivel.executeQuery();
            if (rs_nivel.next()) {
               nivel = rs_nivel.getInt(1);
            }
            rs_nivel.getStatement().close();
            String sql = "select NOME, NATUREZA, escrituracao from CONTABIL_PLANO_CONTA where ID_PLANO = "+Util.quotarStr(c.getCodigoContabil().getContaContabil())+" and ID_EXERCICIO = "+Global.exercicio+"and nivel = "+nivel;
            String id_plano;
            String natureza_conta;
            String escrituracao;
            ResultSet rs = transacao.createStatement().executeQuery( sql );
            if(rs.next()) {
               id_plano = rs.getString(1);
               natureza_conta = rs.getString(2);
               escrituracao = rs.getString(3);
            }
            else{
               id_plano = "Não cadastrado";
               natureza_conta = "D";
               escrituracao = "S";
            }
            rs.getStatement().close();
            if(escrituracao.equals("S"))
            {
               String plano_conta = c.getCodigoContabil().getContaContabil()+" "+id_plano;

               Tabela tab = new Tabela();
               // contaCorrente holds the account code here, because ledger entries have no
               // separate current account.
               tab.setContaCorrente(c.getCodigoContabil().getContaContabil());
               tab.setDescricao_planoConta(plano_conta);
               tab.setId_planoConta(c.getCodigoContabil().getContaContabil());
               tab.setSaldo_abertura(c.getMovimentoContabil().getSaldoInicialDbl());
               tab.setSaldo_fechamento(0);
               tab.setNatureza_final("");
               tab.setNatureza_inicial(c.getMovimentoContabil().getNatInicial());
               tab.setNatureza_conta(natureza_conta);
               listTab.add(tab);
            }
            progress.setProgress(pos+1);
          }
          
          progress.setMaxProgress(contasContabeisF.size());
          for(int pos = 0;pos<contasContabeisF.size();pos++){
             MovimentoMensal_ c = contasContabeisF.get(pos);
             String id_plano_conta = "";
             // Closing codes are translated through mapContaDePara; the plan lookups and the match
             // below use the translated code.
             if(mapContaDePara.get(c.getCodigoContabil().getContaContabil()) != null)
             {           
                id_plano_conta = mapContaDePara.get(c.getCodigoContabil().getContaContabil());                          
              }
             else
             {
                id_plano_conta = c.getCodigoContabil().getContaContabil();
             }
             
             int nivel = 0;
             String sql_nivel = "select max(nivel) as nivel \n" +
                   "from contabil_plano_conta cpc \n" +
                   "where cpc.id_plano = ? \n" +
                   "and id_exercicio = "+Global.exercicio;
             PreparedStatement ps_nivel = transacao.prepareStatement(sql_nivel);
             ps_nivel.setString(1, id_plano_conta);
             ResultSet rs_nivel = ps_nivel.executeQuery();
             if (rs_nivel.next()) {
                nivel = rs_nivel.getInt(1);
             }
             rs_nivel.getStatement().close();
             String sql = "select NOME, NATUREZA, escrituracao from CONTABIL_PLANO_CONTA where ID_PLANO = "+Util.quotarStr(id_plano_conta)+" and ID_EXERCICIO = "+Global.exercicio+"and nivel = "+nivel;
             String id_plano;
             String natureza_conta;
             String escrituracao;
             ResultSet rs = transacao.createStatement().executeQuery( sql );
             if(rs.next()) {
                id_plano = rs.getString(1);
                natureza_conta = rs.getString(2);
                escrituracao = rs.getString(3);
             }
             else{
                id_plano = "Não cadastrado";
                natureza_conta = "D";
                escrituracao = "S";
             }
             rs.getStatement().close();
             if(escrituracao.equals("S"))
             {
                String plano_conta = id_plano_conta+" "+id_plano;

                int cont = 0;
                // Matching uses the plan id alone. The first row with that id, normally the
                // earliest opening row, accumulates every closing entry translated to it.
                for(Tabela t : listTab) {
                   if(id_plano_conta.equals(t.getId_planoConta()))
                   {
                      double valor = 0;

                      valor = t.getSaldo_fechamento()+ c.getMovimentoContabil().getSaldoFinalDbl();
                      String natFech = c.getMovimentoContabil().getNatFinal();
                           
                      t.setSaldo_fechamento(Double.valueOf(df.format(valor).replaceAll(",", ".")));
                      t.setNatureza_final(natFech);
                      cont++;
                      break;
                   }
                }
                // An unmatched entry with a non-zero closing balance becomes a new row, with the
                // translated code as both id and contaCorrente.
                if(cont == 0 && c.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                   Tabela tab = new Tabela();
                   tab.setContaCorrente(id_plano_conta);
                   tab.setDescricao_planoConta(plano_conta);
                   tab.setId_planoConta(id_plano_conta);
                   tab.setSaldo_abertura(0);
                   tab.setSaldo_fechamento(c.getMovimentoContabil().getSaldoFinalDbl());
                   tab.setNatureza_final(c.getMovimentoContabil().getNatFinal());
                   tab.setNatureza_inicial("");
                   tab.setNatureza_conta(natureza_conta);
                   listTab.add(tab);
                }
             }
             progress.setProgress(pos+1);
          }           
      } 
      catch(Exception ex){
          // Any exception ends the run here; the connection is still closed in the finally block.
          progress.dispose();
          Util.erro("Falha ao gerar relatório!", ex);
      }finally {
          try { transacao.close(); }
          catch (SQLException e) { }
      }
    }
   
   /**
    * Row bean passed to JRBeanCollectionDataSource; the templates read its properties through
    * these getters. Being a non-static inner class, each instance is tied to a report object.
    */
   public class Tabela 
   {
      private String id_planoConta;
      private String descricao_planoConta;
      /**
       * Empty in diary mode, the account code in ledger mode, and the XML current account in
       * current-account mode.
       */
      private String contaCorrente;
      /**
       * In diary mode the opening amount is stored as an absolute value, and its direction is
       * carried in natureza_inicial.
       */
      private double saldo_abertura;
      private double saldo_fechamento;
      /**
       * "D" or "C" for diary openings; otherwise copied from the XML entry. Empty when the row was
       * created by a closing entry only.
       */
      private String natureza_inicial;
      /**
       * Starts as "D" in diary mode and as "" for XML rows without a closing entry, until a
       * closing entry sets it.
       */
      private String natureza_final;
      /**
       * Nature registered in CONTABIL_PLANO_CONTA, or "D" for unregistered accounts.
       */
      private String natureza_conta;

      public String getId_planoConta() {
         return id_planoConta;
      }

      public void setId_planoConta(String id_planoConta) {
         this.id_planoConta = id_planoConta;
      }

      public String getDescricao_planoConta() {
         return descricao_planoConta;
      }

      public void setDescricao_planoConta(String descricao_planoConta) {
         this.descricao_planoConta = descricao_planoConta;
      }

      public String getContaCorrente() {
         return contaCorrente;
      }

      public void setContaCorrente(String contaCorrente) {
         this.contaCorrente = contaCorrente;
      }

      public double getSaldo_abertura() {
         return saldo_abertura;
      }

      public void setSaldo_abertura(double saldo_abertura) {
         this.saldo_abertura = saldo_abertura;
      }

      public double getSaldo_fechamento() {
         return saldo_fechamento;
      }

      public void setSaldo_fechamento(double saldo_fechamento) {
         this.saldo_fechamento = saldo_fechamento;
      }

      public String getNatureza_inicial() {
         return natureza_inicial;
      }

      public void setNatureza_inicial(String natureza_inicial) {
         this.natureza_inicial = natureza_inicial;
      }

      public String getNatureza_final() {
         return natureza_final;
      }

      public void setNatureza_final(String natureza_final) {
         this.natureza_final = natureza_final;
      }

      public String getNatureza_conta() {
         return natureza_conta;
      }

      public void setNatureza_conta(String natureza_conta) {
         this.natureza_conta = natureza_conta;
      }
   }
   
}
