/*
 * Builds a report from the compiled JasperReports template /rpt/FED_anexoXI.jasper, then either
 * shows it in a viewer or sends it straight to the printer. The constructor stores the caller's
 * options, opens a transaction and shows a progress dialog, so it must run before exibirRelatorio.
 * exibirRelatorio fills a parameter map with the current organ's header data, footer text and
 * signatures, calls getQuadro1, fills the template and outputs it. It finally disposes the dialog
 * and closes the transaction.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class RptFED_AnexoXI {

    //Variáveis de Classe:
    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio, orgao;
    private EddyConnection transacao;
    /**
     * True opens the report in a viewer window; false prints it without showing it.
     */
    private Boolean ver_tela = true;
    private int bim1,bim2;
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";
    private String where = "";

    //Construtor:    

    public RptFED_AnexoXI(java.awt.Dialog dlg, Acesso a, boolean visualizar, int bim, int bim1, int bim2, String condicao) {
        
        acesso = a;
        ver_tela = visualizar;
        this.exercicio = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        where = condicao;

        // Opened once per instance and closed at the end of exibirRelatorio, so each instance
        // supports a single report run.
        transacao = acesso.novaTransacao();

        // The progress range starts at 0..0; getQuadro1 later widens it.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // Paints the dialog immediately so its label appears before the report work that follows
        // on the same thread.
        progress.update(progress.getGraphics());
    }

    //Imprime o relatório(Método Principal)

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Reads name, coat-of-arms bytes, city and state of the current organ; the column indexes
        // below follow this SELECT order (1 NOME, 2 BRASAO, 3 CIDADE, 4 ESTADO).
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // With no matching row, reading the columns throws; the exception is caught and the
            // values stay null, so the report is still generated.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no image bytes the icon stays empty and its image is null, so "logo" is passed as
        // null.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //preparando o nome do usuario e a data como rodapé
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer reads as the user's name, " - ", then today's date in Brazilian format.
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());


        //enviando parametros para o relatorio
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);

        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        parametros.put("setor", setor);
        parametros.put("estado", estado);

        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signature names and titles for the current exercise and organ; only the first row
        // returned is read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry2;
            qry2 = acesso.getQuery(sql);
            qry2.next();

            String assina1 = qry2.getString("ASSINATURA1");
            String cargo_assina1 = qry2.getString("CARGO_ASSINA1");
            String assina2 = qry2.getString("ASSINATURA2");
            String cargo_assina2 = qry2.getString("CARGO_ASSINA2");
            String assina3 = qry2.getString("ASSINATURA3");
            String cargo_assina3 = qry2.getString("CARGO_ASSINA3");
            
            // Signature slot 3 feeds the mayor parameters and slot 2 the finance secretary
            // parameters.
            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", qry2.getString("CONTADOR"));
            parametros.put("cargoContador", qry2.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));

        } catch (Exception ex) {
            // If the row is missing, the signature parameters are simply absent from the map and
            // the report still runs.
            ex.printStackTrace();
        }        

        //inicializa o relatório jasper:
        getQuadro1(parametros);

        // The data source is the matching exercise row; the report content comes from the
        // parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);


        net.sf.jasperreports.engine.JasperPrint impressao = null;
        try {
            net.sf.jasperreports.engine.JRResultSetDataSource jrRS = new net.sf.jasperreports.engine.JRResultSetDataSource(qry);
            
            impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/FED_anexoXI.jasper"), parametros, jrRS);

            if (ver_tela) {
                // Passing false keeps the application running when the viewer window is closed.
                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing because, in this branch, nothing else appears on screen.
                progress.setVisible(false);
                // False skips the print dialog and prints on the default printer.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // After reporting the error, control continues to the cleanup below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs on success and after a handled failure, so the progress dialog and the transaction
        // are always released.
        progress.dispose();
        try {
            transacao.close();
        } catch (Exception e) {
            // A failure to close is rethrown unchecked, after the dialog is already disposed.
            throw new RuntimeException(e);
        }

    }

    //Prepara a barra de progresso

    public void getQuadro1(Map param) {
        int i=0;
        // Sets the progress maximum to 20, so the range becomes 0..20.
        progress.setMaxProgress(20);
    }

}
