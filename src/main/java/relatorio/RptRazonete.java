/*
 * Builds a monthly report of movements and balances for level-6 accounts of the chart of accounts,
 * and either shows it in a viewer or sends it to the printer through JasperReports. The
 * constructor stores the month, year, title, organ filter and model, opens a transaction and shows
 * a progress dialog. exibirRelatorio then picks getRelatorioRO or getRelatorio by model to build
 * Tabela rows, fills a compiled report template with them plus header data read from
 * CONTABIL_ORGAO, and finally disposes the dialog and closes the transaction. Each row builder
 * sets the dialog's maximum from a count query, then calls getSaldoAnterior and getSaldo for every
 * account to get the movement before and during the month.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

public class RptRazonete {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Month of the report: getSaldoAnterior sums ledger rows with MES below it, and getSaldo sums
     * rows with MES equal to it.
     */
    private int mes;
    private String exercicio; 
    private String titulo;
    /**
     * SQL text placed as is inside "R.ID_ORGAO in (...)", so it must be a valid comma-separated
     * list of organ ids.
     */
    private String where;
    /**
     * True opens a viewer window; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Opened in the constructor and closed only at the end of exibirRelatorio.
     */
    private EddyConnection transacao;
    /**
     * The value "RZO_RO" selects getRelatorioRO and the razoneteRO template; any other non-null
     * value selects the standard pair.
     */
    private String modelo;
    /**
     * Plan-year filter appended to both queries of a row builder; each builder reassigns it before
     * use.
     */
    private String wh_exercicio = "";

    /**
     * Shows the progress dialog at once, so exibirRelatorio must be called afterwards, because it
     * is the only place that disposes the dialog. The maximum stays 0 until a row builder sets it
     * from its count query.
     */
    public RptRazonete(Dialog dlg,Acesso a,Boolean visualizar,int mes,String exercicio,String titulo,String where,String modelo) {
      acesso = a;
      ver_tela = visualizar;
      this.mes = mes;
      this.exercicio = exercicio;
      this.titulo = titulo;
      this.where = where;
      this.transacao = acesso.novaTransacao();
      this.modelo = modelo;
      
      progress = new DlgProgresso(dlg,0,0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Forces an immediate repaint so the label shows before the long queries block the thread.
      progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
      InputStream gif_data = null;
      String cidade = null;
      String estado = null;
      String setor = null;
      String titulo_orgao = null;
      List lista;
      
      // modelo must not be null here; the same test below picks the matching template.
      if (modelo.equals("RZO_RO") )
          lista= getRelatorioRO();
      else
          lista = getRelatorio();
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      // Only the first row is read; if it fails, the error is printed and the header fields stay
      // null, but the report is still filled.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      byte[] brasao_bytes = null;
      try {
          qry.next();
          titulo_orgao = qry.getString(1);
          cidade = qry.getString(3);
          estado = qry.getString(4);
          brasao_bytes = qry.getBytes(2);
      } catch(Exception e) {
          System.out.println("Falha ao obter orgao. "+e);
      }
      
      // The logo parameter is set only when the organ row has image bytes; otherwise the template
      // gets no logo.
      ImageIcon brasao = new ImageIcon();
      if (brasao_bytes != null)
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      // Footer text is the user name followed by the current date in Brazilian format.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new java.util.Date());

      Map parametros = new HashMap();
      // The title joins the text given to the constructor with the year field, while the exercicio
      // parameter below comes from Global.exercicio instead.
      parametros.put("titulo", "REFERÊNCIA: "+titulo+"/"+exercicio);
      parametros.put("municipio", cidade);
      if (brasao_bytes != null)
        parametros.put("logo", brasao.getImage());
      parametros.put("orgao", titulo_orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("setor", setor);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      if (brasao_bytes != null)
        parametros.put("img", gif_data);
        
      JasperPrint impressao = null;
      try {
          InputStream input;
          // If the resource is missing the stream is null, fillReport fails, and the catch below
          // shows the error message.
          if (modelo.equals("RZO_RO") )
              input = this.getClass().getResourceAsStream("/rpt/razoneteRO.jasper");
          else 
              input = this.getClass().getResourceAsStream("/rpt/razonete.jasper");

          impressao = JasperFillManager.fillReport(input, parametros, ds);
          if (ver_tela) {
           // The second argument false keeps the application running when the viewer window is
           // closed.
           JasperViewer viewer = new JasperViewer(impressao, false );
           viewer.setVisible(true);
          } else {
           // Hidden before printing because printReport can block while the job is sent; false
           // skips the print dialog.
           progress.setVisible(false);
           JasperPrintManager.printReport(impressao, false);
          }
      }catch(Exception e) {
        JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. "+e);
      }   
      // The dialog and the transaction are released on both the success and failure paths,
      // because exceptions are caught above.
      progress.dispose();
      // A failure to close is rethrown unchecked, after the dialog has already been disposed.
      try {
          transacao.close();
      } catch (Exception e) {
          throw new RuntimeException(e);
      }
    }
    
    /**
     * Returns one Tabela per level-6 account that has an opening balance or any movement in the
     * month, in SISTEMA then ID_PLANO order, with running totals per SISTEMA group.
     */
    public List getRelatorio() {
      // For years up to 2012 every plan year up to 2012 is included; for later years only the
      // current year's plan.
      if (Global.exercicio <= 2012)
          wh_exercicio = "\nand p.ID_EXERCICIO <= 2012 ";
      else
          wh_exercicio = "\nand p.ID_EXERCICIO = " + Global.exercicio;
            
      List lista = new ArrayList();      
      String sql = "select count(*)\n" +
                   "from CONTABIL_PLANO_CONTA p\n" +
                   "where p.NIVEL = 6 " + wh_exercicio;
      System.out.println(sql);
      Vector qry = acesso.getMatrizPura(sql);
      // First column of the first row is the count, which sets the progress maximum for the loop
      // below.
      progress.setMaxProgress(Util.extrairInteiro(((Object[])qry.get(0))[0]));

      sql =  "select p.SISTEMA, p.ID_PLANO, p.NOME, P.NATUREZA, P.SUPERAVIT\n" +
             "from CONTABIL_PLANO_CONTA p \n" +
             "where p.NIVEL = 6 " + wh_exercicio +"\n"+
             "ORDER BY p.SISTEMA, p.ID_PLANO";
      System.out.println(sql);
      qry = acesso.getMatrizPura(sql);
      double total_debito = 0;
      double total_credito= 0;
      double total_deb = 0;
      double total_cred= 0;
      double vl_debito = 0;
      double vl_credito= 0;
      // Last SISTEMA value seen; the local natureza below holds itm[0], which is the SISTEMA
      // column, not NATUREZA.
      String ultima_nat = "";
      for (int i = 0; i < qry.size(); i++) {
          progress.setProgress(i);
          Object[] itm = (Object[]) qry.get(i);

          String natureza = Util.extrairStr(itm[0]);
          // A new SISTEMA group restarts the per-group totals; total_deb and total_cred are not
          // reset and run across the whole report.
          if (!ultima_nat.equals(natureza)) {
            total_debito = 0;
            total_credito = 0;
            vl_debito = 0;
            vl_credito = 0;
            ultima_nat = natureza;
          }

          Tabela tab = new Tabela();
          tab.setSistema("SISTEMA: "+getSistema(Util.extrairStr(itm[0])));
          tab.setCodigo(Util.extrairStr(itm[1]));
          tab.setNome(Util.extrairStr(itm[2]));
          tab.setNatureza(Util.extrairStr(itm[3]));
          // A null SUPERAVIT becomes an empty string.
          tab.setSuperavit(Util.extrairStr(itm[4])==null?"":Util.extrairStr(itm[4]));

          double vl_anterior = getSaldoAnterior(Util.extrairStr(itm[1]),Util.extrairStr(itm[3]));
          double vl_saldo[] = getSaldo(Util.extrairStr(itm[1]),Util.extrairStr(itm[3]));
          tab.setSaldoinicial(vl_anterior);
          tab.setVl_debito(vl_saldo[0]);
          tab.setVl_credito(vl_saldo[1]);
          double vl_saldo_total = 0;
          
          // Credit nature: closing = opening + credit - debit, e.g. opening 100, debit 30, credit
          // 50 gives 120; a debit-nature account with the same values gives 100 + 30 - 50 = 80.
          if (Util.extrairStr(itm[3]).equals("C")) {
              tab.setSaldofinal(vl_anterior + (vl_saldo[1] - vl_saldo[0]));
              vl_saldo_total = (vl_anterior + (vl_saldo[1] - vl_saldo[0]));
              
              // Totals grow before the filter below, so accounts left out of the list still count
              // in later rows' totals.
              total_credito += vl_anterior;
              vl_credito += (vl_saldo[1] - vl_saldo[0]);
              total_cred += vl_anterior;
           }
           else {
              tab.setSaldofinal(vl_anterior + (vl_saldo[0] - vl_saldo[1]));
              vl_saldo_total = (vl_anterior + (vl_saldo[0] - vl_saldo[1]));
              total_debito += vl_anterior;
              vl_debito += (vl_saldo[0] - vl_saldo[1]);
              
              total_deb += vl_anterior;
           }
          
           // When the month has no debit and no credit, this reduces to an opening balance not
           // equal to zero; e.g. opening -50, debit 30, credit 20 sums to 0 but the row is kept
           // because debit is not zero.
           if ((vl_anterior+vl_saldo[0]+vl_saldo[1]) != 0 || (vl_saldo[0] != 0) || (vl_saldo[1] != 0)) {
             // Group opening total is debit-nature openings minus credit-nature openings so far;
             // the closing total adds their net movements, e.g. openings 500 and 200 with net
             // movements 40 and 10 give 300 and 330.
             tab.setTotalinicial(total_debito-total_credito);
             tab.setTotalfinal((total_debito-total_credito)+(vl_debito-vl_credito));
             
             tab.setSoma_anterior(total_deb - total_cred);

             lista.add(tab);
           }
        }
      return lista;
    }
    
    /**
     * Same flow, ordering, filter and totals as getRelatorio, without SUPERAVIT, but each opening
     * and closing balance is written to one of two columns by sign and nature.
     */
    public List getRelatorioRO() {
      if (Global.exercicio <= 2012)
          wh_exercicio = "\nand p.ID_EXERCICIO <= 2012 ";
      else
          wh_exercicio = "\nand p.ID_EXERCICIO = " + Global.exercicio;

      List lista = new ArrayList();
      String sql = "select count(*)\n" +
                   "from CONTABIL_PLANO_CONTA p\n" +
                   "where p.NIVEL = 6 " + wh_exercicio;
      System.out.println(sql);
      Vector qry = acesso.getMatrizPura(sql);
      progress.setMaxProgress(Util.extrairInteiro(((Object[])qry.get(0))[0]));

      sql =  "select p.SISTEMA, p.ID_PLANO, p.NOME, P.NATUREZA\n" +
             "from CONTABIL_PLANO_CONTA p \n" +
             "where p.NIVEL = 6 " + wh_exercicio +"\n"+
             "ORDER BY p.SISTEMA, p.ID_PLANO";
      System.out.println(sql);
      qry = acesso.getMatrizPura(sql);
      double total_debito = 0;
      double total_credito= 0;
      double total_deb = 0;
      double total_cred= 0;
      double vl_debito = 0;
      double vl_credito= 0;
      String ultima_nat = "";
      for (int i = 0; i < qry.size(); i++) {
          progress.setProgress(i);
          Object[] itm = (Object[]) qry.get(i);

          String natureza = Util.extrairStr(itm[0]);
          if (!ultima_nat.equals(natureza)) {
            total_debito = 0;
            total_credito = 0;
            vl_debito = 0;
            vl_credito = 0;
            ultima_nat = natureza;
          }

          Tabela tab = new Tabela();
          tab.setSistema("SISTEMA: "+getSistema(Util.extrairStr(itm[0])));
          tab.setCodigo(Util.extrairStr(itm[1]));
          tab.setNome(Util.extrairStr(itm[2]));
          tab.setNatureza(Util.extrairStr(itm[3]));

          double vl_anterior = getSaldoAnterior(Util.extrairStr(itm[1]),Util.extrairStr(itm[3]));
          double vl_saldo[] = getSaldo(Util.extrairStr(itm[1]),Util.extrairStr(itm[3]));
          // Opening balances above zero go to saldoinicial, and zero or negative ones go to
          // saldoinicial1 (inverted for credit nature, as for the closing balance), so each row
          // fills only one of the two.
          if ((vl_anterior > 0) != Util.extrairStr(itm[3]).equals("C"))
            tab.setSaldoinicial(vl_anterior);
          else
            tab.setSaldoinicial1(vl_anterior);
          tab.setVl_debito(vl_saldo[0]);
          tab.setVl_credito(vl_saldo[1]);
          double vl_saldo_total = 0;
          
          // Credit nature: a positive closing balance goes to saldofinal1, zero or negative to
          // saldofinal; e.g. opening 100, debit 30, credit 50 gives 120 in saldofinal1.
          if (Util.extrairStr(itm[3]).equals("C")) {
              vl_saldo_total = (vl_anterior + (vl_saldo[1] - vl_saldo[0]));
              if (vl_saldo_total > 0)
                  tab.setSaldofinal1(vl_saldo_total);
              else
                  tab.setSaldofinal(vl_saldo_total);
              
              total_credito += vl_anterior;
              vl_credito += (vl_saldo[1] - vl_saldo[0]);
              
              total_cred += vl_anterior;
           }
           else {
              // Debit nature is the mirror: a positive closing balance goes to saldofinal, zero or
              // negative to saldofinal1.
              vl_saldo_total = (vl_anterior + (vl_saldo[0] - vl_saldo[1]));
              if (vl_saldo_total > 0)
                  tab.setSaldofinal(vl_saldo_total);
              else
                  tab.setSaldofinal1(vl_saldo_total);
              
              total_debito += vl_anterior;
              vl_debito += (vl_saldo[0] - vl_saldo[1]);
              
              total_deb += vl_anterior;
           }
          
           if ((vl_anterior+vl_saldo[0]+vl_saldo[1]) != 0 || (vl_saldo[0] != 0) || (vl_saldo[1] != 0)) {
             tab.setTotalinicial(total_debito-total_credito);
             tab.setTotalfinal((total_debito-total_credito)+(vl_debito-vl_credito));

             tab.setSoma_anterior(total_deb - total_cred);
             lista.add(tab);
           }
        }
      return lista;
    }
    
    /**
     * Net movement of one plan account over the months before mes in the current year, limited to
     * the organs in where. The join keeps only plan rows that pass the year filter. Debit nature
     * returns debit minus credit; any other value returns credit minus debit. An empty result
     * returns 0.
     */
    private double getSaldoAnterior(String id,String natureza) {
        String inner_join;
        
        if (Global.exercicio <= 2012)
            inner_join = " and p.ID_EXERCICIO <= 2012 ";
        else
            inner_join = " and p.ID_EXERCICIO = " + Global.exercicio;
      
        String sql = "select SUM(VL_DEBITO), SUM(VL_CREDITO)\n"+
                     "from CONTABIL_RAZAO R\n"+
                     "join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "+inner_join+"\n"+
                     "where R.MES < "+mes+" and R.ID_EXERCICIO = " + Global.exercicio +"\n" +
                     "and R.ID_ORGAO in ("+where+")\n" +
                     "and P.ID_PLANO = " + Util.quotarStr(id);
        Vector qry = acesso.getVector( sql );
        double vl_saldo = 0;
        if (qry.size() > 0) {
          if (natureza.equals("D"))
            vl_saldo = Util.extrairDouble(((Object[])qry.get(0))[0]) - Util.extrairDouble(((Object[])qry.get(0))[1]);
          else
            vl_saldo = Util.extrairDouble(((Object[])qry.get(0))[1]) - Util.extrairDouble(((Object[])qry.get(0))[0]);
        }
        return vl_saldo;
    }



    /**
     * Returns {debit sum, credit sum} for plan account id in exactly month mes, with the same
     * organ and year filters as getSaldoAnterior; both are 0 when no row comes back. natureza does
     * not change the result.
     */
    private double[] getSaldo(String id,String natureza) {
        String inner_join;
        
        if (Global.exercicio <= 2012)
            inner_join = " and p.ID_EXERCICIO <= 2012 ";
        else
            inner_join = " and p.ID_EXERCICIO = " + Global.exercicio;
      
        String sql = "select SUM(VL_DEBITO), SUM(VL_CREDITO)\n"+
                     "from CONTABIL_RAZAO R\n"+
                     "join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "+inner_join+"\n"+
                     "where R.MES = "+mes+" and R.ID_EXERCICIO = " + Global.exercicio +"\n" +
                     "and R.ID_ORGAO in ("+where+")\n" +
                     "and P.ID_PLANO = " + Util.quotarStr(id);
        Vector qry = acesso.getMatrizPura( sql );
        double vl_saldo[] = new double[2];
        if (qry.size() > 0) {
          vl_saldo[0] = Util.extrairDouble(((Object[])qry.get(0))[0]);
          vl_saldo[1] = Util.extrairDouble(((Object[])qry.get(0))[1]);
        }
        return vl_saldo;
    }
    
    
    /**
     * Turns the SISTEMA code into the label shown after "SISTEMA: " in each row.
     */
    private String getSistema(String nome) {
        return Funcao.getDescricaoSistema(nome);
    }
    
    /**
     * Row bean for JRBeanCollectionDataSource, which reads report fields through these getters by
     * property name, so renaming a getter breaks the matching template field. Fields a builder
     * never sets keep 0 or null.
     */
    public class Tabela {
      private double saldoinicial;
      private double saldoinicial1;
      private double vl_debito;
      private double vl_credito;
      private double saldofinal;
      private double saldofinal1;
      private double totalinicial;
      private double totalinicial1;
      private double totalfinal;
      private double totalfinal1;
      private String sistema;
      private String codigo;
      private String nome;
      private String natureza;
      private double soma_anterior;
      private double soma_anterior1;
      private double soma_final;
      private String superavit;


        public Tabela() {
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getSaldofinal() {
            return saldofinal;
        }

        public void setSaldofinal(double saldofinal) {
            this.saldofinal = saldofinal;
        }

        public String getSistema() {
            return sistema;
        }

        public void setSistema(String sistema) {
            this.sistema = sistema;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getSaldoinicial() {
            return saldoinicial;
        }

        public void setSaldoinicial(double saldoinicial) {
            this.saldoinicial = saldoinicial;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public double getTotalinicial() {
            return totalinicial;
        }

        public void setTotalinicial(double totalinicial) {
            this.totalinicial = totalinicial;
        }

        public double getTotalfinal() {
            return totalfinal;
        }

        public void setTotalfinal(double totalfinal) {
            this.totalfinal = totalfinal;
        }

        public double getSoma_anterior() {
            return soma_anterior;
        }

        public void setSoma_anterior(double soma_anterior) {
            this.soma_anterior = soma_anterior;
        }

        public double getSoma_final() {
            return soma_final;
        }

        public void setSoma_final(double soma_final) {
            this.soma_final = soma_final;
        }

        public double getSaldoinicial1() {
            return saldoinicial1;
        }

        public void setSaldoinicial1(double saldoinicial1) {
            this.saldoinicial1 = saldoinicial1;
        }

        public double getSaldofinal1() {
            return saldofinal1;
        }

        public void setSaldofinal1(double saldofinal1) {
            this.saldofinal1 = saldofinal1;
        }

        public double getSoma_anterior1() {
            return soma_anterior1;
        }

        public void setSoma_anterior1(double soma_anterior1) {
            this.soma_anterior1 = soma_anterior1;
        }

        public double getTotalinicial1() {
            return totalinicial1;
        }

        public void setTotalinicial1(double totalinicial1) {
            this.totalinicial1 = totalinicial1;
        }

        public double getTotalfinal1() {
            return totalfinal1;
        }

        public void setTotalfinal1(double totalfinal1) {
            this.totalfinal1 = totalfinal1;
        }

        public String getSuperavit() {
            return superavit;
        }

        public void setSuperavit(String superavit) {
            this.superavit = superavit;
        }
    }
  
}
