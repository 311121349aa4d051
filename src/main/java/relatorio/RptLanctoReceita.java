/*
 * Builds a revenue-entry report with JasperReports and either shows it on screen or prints it. The
 * constructor stores the caller's SQL, titles and output choice, and opens a progress dialog.
 * exibirRelatorio then reads the current organisation's name, crest and state, and fills a
 * compiled template with the caller's result set. The template is chosen by tipo. Only
 * exibirRelatorio disposes the progress dialog, so it has to be called after construction to close
 * it.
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

public class RptLanctoReceita {
	private Acesso acesso;
	private DlgProgresso progress;
	private String cmd = "";
	private String titulo = "";
	private String subtitulo = "";
        /**
         * True opens the on-screen viewer; false sends the report to the printer without a print
         * dialog.
         */
        private Boolean ver_tela = true;
        /**
         * 0 selects the LanctoReceita template; any other value selects LanctoReceitaDiaria.
         */
        private int tipo;

	public RptLanctoReceita(Dialog dlg, Acesso acessoBd, Boolean visualizar, String sql, String titulo, String subtitulo, int tipo) {
		acesso = acessoBd;
                this.ver_tela = visualizar;
                this.cmd = sql;
                this.titulo = titulo;
                this.subtitulo = subtitulo;
                this.tipo = tipo;
                progress = new DlgProgresso(dlg, 0, 0);
                progress.getLabel().setText("Preparando relatório...");
                progress.setMinProgress(0);
                progress.setVisible(true);
                // Paints the dialog right away instead of waiting for a later repaint, so the
                // label is visible at once.
                progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
            String cidade = null,  secretaria = null,  setor = null,  estado = null,  orgao = null;            
 
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getQuery(sql);
            byte[] brasao_bytes = null;
            try {                
                // The boolean from next() is not checked. If no row matches, the getString calls
                // throw and the catch only logs. orgao, estado and the crest bytes then stay null,
                // and the report is still filled with empty header values.
                qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
            } catch (Exception e) {
                System.out.println("Falha ao obter orgao. " + e);
            }

            ImageIcon brasao = new ImageIcon();
            // Without crest bytes the no-argument ImageIcon holds no image, so the logo parameter
            // becomes null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }            

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            // secretaria and setor are never assigned in this method, so these two parameters are
            // always null.
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("titulo", this.titulo);
            parametros.put("subtitulo", this.subtitulo);

            JasperPrint impressao = null;
            try {                
                qry = acesso.getQuery(cmd);
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                // Both templates receive the same parameters and the same result set, so the
                // caller's SQL must supply the fields that the chosen template reads.
                if (this.tipo==0) {
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/LanctoReceita.jasper"), parametros, jrRS);
                } else {
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/LanctoReceitaDiaria.jasper"), parametros, jrRS);
                }
                if (ver_tela) {
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The dialog is hidden before printing. It is disposed below after either
                    // branch and also after a failure, because the catch does not return.
                    this.progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }

            } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
            this.progress.dispose();
	}
}
