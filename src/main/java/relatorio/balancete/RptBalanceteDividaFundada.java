/*
 * Builds a Jasper report of ledger movements for the chart-of-accounts entries whose ID_PLANO
 * begins with "222", across the organ ids in `where` and up to month `mes`. The constructor opens
 * a progress dialog; `exibirRelatorio` then calls `getRelatorio`. For each account found,
 * `getRelatorio` calls `getAnterior`, `getCancelado` and `getInscricao` and packs the figures into
 * `Tabela` beans. Once the rows exist, `exibirRelatorio` loads the header, organ list and
 * signatures into report parameters, fills `/rpt/balancete_anexoXVI.jasper`, and either shows or
 * prints it. The fields `where` and `mes` shape every query, and the progress dialog is shared by
 * the constructor, `getRelatorio` and `exibirRelatorio`.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteDividaFundada {
   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * Spliced verbatim into each `IN (...)` clause, so it has to arrive as a comma-separated list
    * already written as SQL literals.
    */
   private String where;
   /**
    * True opens a `JasperViewer`; false sends the filled report to the printer.
    */
   private Boolean ver_tela = true;
   /**
    * Upper month bound for the balance, cancellation and period queries; it also picks the month
    * name in the period label.
    */
   private int mes;


   public RptBalanceteDividaFundada(Dialog dlg, Acesso a, Boolean visualizar, int mes, String where) {
      this.acesso = a;
      this.ver_tela = visualizar;
      this.where = where;
      this.mes = mes;

      // The dialog is shown and repainted at once, so its label is drawn before the database work
      // that follows on the same thread.
      progress = new DlgProgresso(dlg, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());
   }


   public void exibirRelatorio() {
      InputStream gif_data = null;
      String cidade = null;
      String estado = null;
      String setor=null;
      String orgao = null;



      // The bean rows are built first, so the progress bar advances during the per-account queries
      // before any header data is read.
      List lista = getRelatorio();
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      String sql = "" +
              "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
              "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      byte[] brasao_bytes = null;
      try {
         // Only the first row is read; if the query fails, the name, city and state stay null and
         // the report is still filled.
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }
      ImageIcon brasao = new ImageIcon();
      // The crest image, and the `logo` parameter below, are set only when the BRASAO column
      // returned bytes.
      if (brasao_bytes != null) { brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes)); }



      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ") order by 1";
      qry = acesso.newQuery(sql);
      String nome_orgao = "";
      try {
          // Rows come ordered by organ id, so `nome_orgao` lists one organ per line as the masked
          // id, " - ", then the name.
          while (qry.next()) {
             nome_orgao += Util.mascarar("##.##.##", qry.getString(1));
             nome_orgao +=  " - " + qry.getString(2) + "\n";
          }
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. "  + e);
      }      

      Map parametros = new HashMap();      
      parametros.put("municipio", cidade);
      parametros.put("nome_orgao", nome_orgao);
      if (brasao_bytes != null) { parametros.put("logo", brasao.getImage()); }
      parametros.put("orgao", orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("setor", setor);
      // The period label is the month name from `Util.getNomeMes`, one backslash, then the
      // exercise year.
      parametros.put("exercicio", Util.getNomeMes((byte)mes) + "\\" + String.valueOf(Global.exercicio));

      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
              + "ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
              + "WHERE ID_EXERCICIO = " + Global.exercicio  +
              " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry_as = acesso.newQuery(sql);
      
      // Signatures come from the first row for the current exercise and `Global.Orgao.id`, not
      // from the organs in `where`.
      qry_as.next();
      String assinal = qry_as.getString("ASSINATURA1");
      String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
      String assina2 = qry_as.getString("ASSINATURA2");
      String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
      String assina3 = qry_as.getString("ASSINATURA3");
      String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

      parametros.put("assinatura1", assinal);
      parametros.put("cargo_assina1", cargo_assinal);
      parametros.put("assinatura2", assina2);
      parametros.put("cargo_assina2", cargo_assina2);
      parametros.put("assinatura3", assina3);
      parametros.put("cargo_assina3", cargo_assina3);
      if (brasao_bytes != null) { parametros.put("img", gif_data); }

      
      JasperPrint impressao = null;
      try {
         // The compiled template is read from the classpath. Any failure while filling, viewing or
         // printing is caught here and shown to the user as an error dialog.
         InputStream input = getClass().getResourceAsStream("/rpt/balancete_anexoXVI.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            progress.setVisible(false);
            // Passing false prints straight to the default printer with no print dialog.
            JasperPrintManager.printReport(impressao, false);
         }         
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      // Reached after the viewer opens, after printing, and after a caught report failure.
      progress.dispose();
   }


   /**
    * Returns one `Tabela` per account. The grouped query supplies only the account ids and names
    * that are used; each figure then comes from its own per-account query.
    */
   public List getRelatorio() {
      List lista = new ArrayList();
      String sql = "select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)" +
                   "\nfrom CONTABIL_RAZAO R" +
                   "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
                   "\nwhere R.ID_EXERCICIO = " + Global.exercicio + 
                   "\nand r.MES <= "+mes+
                   "\nand R.ID_ORGAO in (" + where + ")" +
                   "\nand substring(P.ID_PLANO from 1 for 3) in ('222')" +
                   "\ngroup by P.ID_PLANO, P.NOME" +
                   "\nORDER BY P.ID_PLANO";
      System.out.println(sql);
      Vector qry = acesso.getVector(sql);
      // With n rows the maximum is n-1, which matches the last index `i` passed to `setProgress`.
      progress.setMaxProgress(qry.size() -1);
      for (int i = 0; i < qry.size(); i++) {
        progress.setProgress(i);
        Object[] itm = (Object[]) qry.get(i);
        Tabela tab = new Tabela();
        // The label is the id masked as ###.##.##.##, a space, then the account name.
        tab.setNome(Util.mascarar("###.##.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
        
        double vl_anterior=getAnterior(Util.extrairStr(itm[0]));
        double vl_cancelar=getCancelado(Util.extrairStr(itm[0]));
        double val[]=new double[2];
        val=getInscricao(Util.extrairStr(itm[0]));

        tab.setVal1(vl_anterior);
        tab.setVal2(vl_cancelar);

        double vl_inscricao=val[0];
        tab.setVal3(vl_inscricao);
        
        double vl_baixa=val[1];
        tab.setVal4(vl_baixa);

        // Closing value = previous + credits in period − (debits in period + cancelled). For
        // example, 1000 + 200 − (150 + 50) gives 1000.
        tab.setVal5(vl_anterior+vl_inscricao-(vl_baixa+vl_cancelar));

        lista.add(tab);
      }
      // With no accounts, a single row named "NADA CONSTA" is added, its values left at 0.0, so
      // the report is never empty.
      if (qry.isEmpty()) {
         Tabela tab = new Tabela();
         tab.setNome("NADA CONSTA");
         lista.add(tab);
      }
      return lista;
   }


   
   /**
    * Sums credits only from ledger rows whose MES is 0, for this exact plan id. This keeps the
    * figure apart from `getInscricao`, which reads months 1 through `mes`. An aggregate without
    * GROUP BY yields one row, so index 0 exists even when nothing matches.
    */
   public double getAnterior(String id){
       String sql="select SUM(R.VL_CREDITO)" +
                   "\nfrom CONTABIL_RAZAO R" +
                   "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
                   "\nwhere R.MES = 0 and R.ID_EXERCICIO = " + Global.exercicio +
                   "\nand R.ID_ORGAO in (" + where + ")"+
                   "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
                   "\nand P.ID_PLANO = " +Util.quotarStr(id);
       System.out.println(sql);
       Vector qry = acesso.getMatrizPura(sql);
       Object[] lin = (Object[]) qry.get(0);
       return Util.extrairDouble(lin[0]);
   }

   /**
    * Sums VALOR from CONTABIL_VARIACAO for this plan id, over entries whose DATA month is at most
    * `mes` in the current exercise and organs.
    */
   public double getCancelado(String id){
       String sql="select sum(V.VALOR) from CONTABIL_VARIACAO V " +
                  "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = V.ID_REGPLANO" +
                  "\nwhere v.ID_EXERCICIO = " + Global.exercicio + 
                  "\nand extract(month from v.DATA) <= " + mes +                  
                  "\nand V.ID_ORGAO in (" + where + ")"+
                  "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
                  "\nand P.ID_PLANO = " +Util.quotarStr(id);
       Vector qry = acesso.getMatrizPura(sql);
       Object[] lin = (Object[]) qry.get(0);
       return Util.extrairDouble(lin[0]);
   }

   /**
    * Runs two queries over months 1 through `mes`, leaving out month 0. `out[0]` holds the credit
    * sum, used as val3, and `out[1]` holds the debit sum, used as val4.
    */
   public double[] getInscricao(String id){
       double out[]=new double[2];
       String sql="select SUM(R.VL_CREDITO)" +
                   "\nfrom CONTABIL_RAZAO R" +
                   "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
                   "\nwhere R.MES between 1 and " + mes +
                   "\nand R.ID_EXERCICIO = " + Global.exercicio  +
                   " AND R.ID_ORGAO IN (" + where + ")" +
                   "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
                   "\nand P.ID_PLANO = " +Util.quotarStr(id);
       Vector qry = acesso.getMatrizPura(sql);
       Object[] lin = (Object[]) qry.get(0);
       out[0]=Util.extrairDouble(lin[0]);

       sql="select SUM(R.VL_DEBITO)" +
           "\nfrom CONTABIL_RAZAO R" +
           "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
           "\nwhere r.MES between 1 and " + mes +
           "\nand r.ID_EXERCICIO = " + Global.exercicio  +
           "\nand R.ID_ORGAO IN (" + where + ")" +
           "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
           "\nand P.ID_PLANO = " +Util.quotarStr(id);
       qry = acesso.getMatrizPura(sql);
       lin = (Object[]) qry.get(0);
       out[1]=Util.extrairDouble(lin[0]);

       return out;
   }

   /**
    * Classe utilizada para armazenar os dados temporariamente, colunas e suas
    * respectivas informações. Para mapear informaçõs sobre as colunas, usar
    * o getter e o setter.
    */   
   public class Tabela {
      /**
       * `JRBeanCollectionDataSource` reads these values through the getters, so the property names
       * must match the template's field names. `val1` holds the `getAnterior` sum, `val2` the
       * cancelled sum, `val3` and `val4` the period credits and debits, and `val5` the computed
       * closing value.
       */
      private String nome;
      private double val1;
      private double val2;
      private double val3;
      private double val4;
      private double val5;

      public String getNome() {
         return nome;
      }

      public void setNome(String nome) {
         this.nome = nome;
      }

      public double getVal1() {
         return val1;
      }

      public void setVal1(double val1) {
         this.val1 = val1;
      }

      public double getVal2() {
         return val2;
      }

      public void setVal2(double val2) {
         this.val2 = val2;
      }

      public double getVal3() {
         return val3;
      }

      public void setVal3(double val3) {
         this.val3 = val3;
      }

      public double getVal4() {
         return val4;
      }

      public void setVal4(double val4) {
         this.val4 = val4;
      }

      public double getVal5() {
         return val5;
      }

      public void setVal5(double val5) {
         this.val5 = val5;
      }
   }
}
