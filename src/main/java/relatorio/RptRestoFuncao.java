/*
 * Fills a Jasper report from a SQL command supplied by the caller, headed with the organ's data
 * and the given title and subtitle, and shows or prints it. The constructor stores the command and
 * opens a progress dialog owned by dlg. exibirRelatorio then reads the organ data, runs the
 * command and passes its result set straight to one of two compiled templates.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptRestoFuncao {

   private Acesso acesso;
   private DlgProgresso progress;
   private String cmd = "";
   private String titulo = "";
   private String subtitulo = "";
   private Boolean ver_tela = true;
   /**
    * A value of 0 selects restofuncao.jasper; any other value selects restofuncaoRecurso.jasper.
    */
   private int modelo;
   
   /**
    * Delegates with modelo 0, the restofuncao template.
    */
   public RptRestoFuncao(Dialog dlg, Acesso acessoSistema, Boolean visualizar, String sql, String titulo, String subtitulo) {
      this(dlg, acessoSistema, visualizar, sql, titulo, subtitulo, 0);
   }
   
   public RptRestoFuncao(Dialog dlg, Acesso acessoSistema, Boolean visualizar, String sql, String titulo, String subtitulo, int modelo) {

      acesso = acessoSistema;
      ver_tela = visualizar;
      cmd = sql;
      this.titulo = titulo;
      this.subtitulo = subtitulo;
      progress = new DlgProgresso(dlg, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());
      
      this.modelo = modelo;
   }

   /**
    * Synchronized, so calls on one instance run one after another. An organ lookup failure is
    * printed and leaves the header values null. secretaria and setor are never assigned and reach
    * the template as null.
    */
   public synchronized void exibirRelatorio() {

      // Dados do orgao	
      String cidade = null;
      String secretaria = null;
      String setor = null;
      String estado = null;
      String orgao = null;
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;
      try {
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter ?rg?o. " + e);
      }

      ImageIcon brasao = new ImageIcon();

      if (brasao_bytes != null) {
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      // Parâmetros do relatório
      Map parametros = new HashMap();      
      parametros.put("orgao", orgao);
      parametros.put("logo", brasao.getImage());
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("secretaria", secretaria);
      parametros.put("setor", setor);
      parametros.put("estado", estado);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      parametros.put("titulo", titulo);
      parametros.put("subtitulo", subtitulo);
      
      JasperPrint impressao = null;
      try {
         // The command's result set is the data source itself, so its column names must match the
         // fields the chosen template declares. A failing command or fill ends in the error
         // dialog.
         qry = acesso.getQuery(cmd);
         JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
         if (this.modelo == 0) {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/restofuncao.jasper"), parametros, jrRS);
         } else {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/restofuncaoRecurso.jasper"), parametros, jrRS);
         }

         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            // Hides the progress dialog, then prints to the default printer without showing a
            // print dialog.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
         
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      // Runs after both success and a caught failure, so the dialog is always closed here.
      progress.dispose();
   }
}
