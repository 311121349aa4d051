/*
 * Produces a monthly summary of empenhos grouped by type for the current organ and exercise.
 * getRelatorio runs one grouped query and maps each group's code to a display name, its count and
 * its total value. exibirRelatorio wraps that list in a Jasper bean data source, adds the organ
 * header and a reference-month label, and fills empenhotipo.jasper for viewing or direct printing.
 * The constructor opens the progress dialog, which exibirRelatorio disposes at the end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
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

public class RptEmpenhoTipo {
   private Acesso acesso;
   private DlgProgresso progress;
   private Boolean ver_tela = true;
   /**
    * Month number compared against extract(month ...) in the query and passed to Util.getNomeMes
    * as a byte. Values outside 1 to 12 match no rows.
    */
   private int mes = 0;

   public RptEmpenhoTipo(Dialog dlg, Acesso a, Boolean visualizar, int mes) {
      acesso = a;
      ver_tela = visualizar;
      this.mes = mes;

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
      String setor = null;
      String nome_orgao = null;

      // getRelatorio runs outside the try below, so a failure in it propagates out of this method
      // and skips the dispose call.
      List lista = getRelatorio();

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      byte[] brasao_bytes = null;
      try {
         qry.next();
         nome_orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. "+e);
      }
      ImageIcon brasao = new ImageIcon();
      if (brasao_bytes != null)
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      String usuario_data = Global.Usuario.nome+" - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      Map parametros = new HashMap();
      // The "setor" parameter carries the reference label: the month name from Util.getNomeMes, a
      // slash and the exercise.
      parametros.put("setor", "REFERÊNCIA: "+Util.getNomeMes((byte)mes)+"/"+Global.exercicio);
      parametros.put("municipio", cidade);
      // "logo" and "img" are put only when a brasao exists, so otherwise the template sees those
      // parameters as absent.
      if (brasao_bytes != null)
         parametros.put("logo", brasao.getImage());
      parametros.put("orgao", nome_orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      if (brasao_bytes != null)
         parametros.put("img", gif_data);

      JasperPrint impressao = null;
      try {
         InputStream input = getClass().getResourceAsStream("/rpt/empenhotipo.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }		
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. "+e);
      }
      progress.dispose();
   }

   public List getRelatorio() {
      List lista = null;
      // Counts only the 'EMO' and 'EOA' expense types. "group by 1" groups by TIPO_EMPENHO, giving
      // one row per empenho type.
      String sql = "select e.TIPO_EMPENHO, count(e.ID_EMPENHO), sum(e.VALOR) \n"+
                   "from CONTABIL_EMPENHO e \n"+
                   "where e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                   "and e.ID_EXERCICIO = "+Global.exercicio+"\n"+
                   "and extract(month from e.DATA) = "+mes+"\n"+
                   "and e.TIPO_DESPESA in ('EMO', 'EOA')\n"+
                   "group by 1";
      EddyConnection c = null;
      try {
         lista = new ArrayList();
         // Uses its own transaction connection, which the finally block closes.
         c = acesso.novaTransacao();
         ResultSet rs = c.createEddyStatement().executeQuery(sql);
         int i = 0;
         while (rs.next()) {
            // No maximum is set on the progress bar here; it just receives a running row count.
            progress.setProgress(i++);                    
            Tabela t = new Tabela();

            String nome = "";
            // Codes other than O, E and G leave the name empty. A null code makes equals throw.
            if (rs.getString(1).equals("O"))
               nome = "ORDINÁRIO";
            else if (rs.getString(1).equals("E"))
               nome = "ESTIMATIVA";
            else if (rs.getString(1).equals("G"))
               nome = "GLOBAL";
            t.setNome(nome);
            // The count is read as a double to match Tabela's quantidade field.
            t.setQuantidade(rs.getDouble(2));
            t.setValor(rs.getDouble(3));

            lista.add(t);
         }
         rs.getStatement().close();
      } catch (SQLException ex) {
         throw new RuntimeException(ex);
      } finally {
         try {
            c.close();
         } catch (SQLException ex) {
            ex.printStackTrace();
         }
      }
      return lista;
   }

   /**
    * A bean whose getter names must match the empenhotipo.jasper field names for
    * JRBeanCollectionDataSource to bind them.
    */
   public class Tabela {
      private String nome;
      private double quantidade;
      private double valor;

      public String getNome() {
         return nome;
      }

      public void setNome(String nome) {
         this.nome = nome;
      }

      public double getQuantidade() {
         return quantidade;
      }

      public void setQuantidade(double quantidade) {
         this.quantidade = quantidade;
      }

      public double getValor() {
         return valor;
      }

      public void setValor(double valor) {
         this.valor = valor;
      }
   }
}
