/*
 * Produces a report from the compiled template /rpt/FED_anexoIV.jasper, either shown in a viewer
 * window or sent straight to the printer. The constructor stores its arguments, opens a
 * transaction and shows a progress dialog. exibirRelatorio then reads the organ's name, BRASAO
 * image, city and state from CONTABIL_ORGAO, and gathers them with user, footer and year values
 * into a parameter map. It lets getQuadro1 work on that map, fills the template from an EXERCICIO
 * query and finally disposes of the progress dialog.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptFED_AnexoIV {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    private EddyConnection transacao;
    /**
     * True opens a JasperViewer window; false hides the progress dialog and prints directly.
     */
    private Boolean ver_tela = true;
    private int bim1, bim2;
    private String
            pre = "",
            cam = "",
            aut = "",
            fun = "",
            where = "";

    /**
     * Painting the dialog at once through update makes the label visible before the report work
     * starts on the same thread.
     */
    public RptFED_AnexoIV(Dialog dlg, Acesso a, boolean visualizar, int bim, int bim1, int bim2, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        exercicio = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        where = condicao;
        transacao = acesso.novaTransacao();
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
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // If no organ row exists, the getString call throws and is caught, so orgao, cidade,
        // estado and the image bytes stay null and the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An ImageIcon built with no arguments holds no image, so without BRASAO bytes the logo
        // parameter is passed as null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data;
        usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Runs before the template is filled so that anything it adds to parametros reaches the
        // report.
        getQuadro1(parametros);

        // Returns one row per matching exercise, which serves as the record set that drives the
        // report bands.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoIV.jasper"), parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints with no print dialog, going straight to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing shows an error box and logs the
            // exception, and the progress dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();

    }

    /**
     * Sets the progress maximum to 20 and leaves the parameter map as it received it.
     */
    public void getQuadro1(Map param) {
        int i = 0;
        progress.setMaxProgress(20);
    }

}
