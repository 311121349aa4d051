/*
 * Fills the compiled report /rpt/adiantamotivo.jasper with one bean per row of a caller-supplied
 * SQL query, then either opens it in a viewer or sends it straight to the printer. The constructor
 * stores the query and options and shows a progress dialog at once. exibirRelatorio reads the
 * current organ's name and crest, calls getRelatorio to turn each row into a Tabela bean while
 * advancing that dialog, fills the report and disposes the dialog, which only exibirRelatorio
 * closes.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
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

public class RptAdiantaMotivo {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL text from the caller, run as given by getRelatorio; its result must contain the columns
     * ID_ADIANTAMENTO, RESPONSAVEL, ID_DESPESA, VALOR, MOTIVO, DATA and DT_TERMINO.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private Boolean ver_tela = true;
    private String periodo = "";

    public RptAdiantaMotivo(Acesso a, Boolean visualizar, String sql, String periodo, String titulo, Dialog parent) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.periodo = periodo;


        // The dialog appears before any query runs, and its maximum stays 0 until getRelatorio
        // sets it to the row count.
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting synchronously lets the label show even though the work that follows keeps the
        // calling thread busy.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // obter informações do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next is not checked, so with no organ row the getString call throws.
            // The catch logs it and the report is still built with a null organ name and no crest.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon stands in when no crest was read; its getImage returns null, so the brasao
        // parameter is then null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // The caller's query runs only here, after the organ lookup, and this is where the
        // progress bar advances.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo", periodo);
        parametros.put("titulo", titulo);
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/adiantamotivo.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // exitOnClose false keeps the application running when the viewer closes. The print
            // branch hides the progress dialog first and prints without showing a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // apanhar erro na geração do relatório
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns a raw list of Tabela beans. An empty result returns early with an empty list, and
     * the report is then filled with no rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        while (qry.next()) {
            // Progress is set before the increment, so for three rows it shows 0, 1 and 2.
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();

            tab.setProcesso(qry.getInt("ID_ADIANTAMENTO") );
            tab.setResponsavel(qry.getString("RESPONSAVEL"));
            // Exercises before 2013 use a mask with eight digit places and later ones a mask with
            // eleven, so the same ID_DESPESA column is grouped differently by year.
            if (Global.exercicio < 2013)
                tab.setElemento(Util.mascarar("#.#.##.##.##",qry.getString("ID_DESPESA")));
            else
                tab.setElemento(Util.mascarar("#.#.##.##.##.###",qry.getString("ID_DESPESA")));
            tab.setVl_total(qry.getDouble("VALOR"));
            tab.setMotivo(qry.getString("MOTIVO"));
            tab.setDtinicial(Util.parseSqlToBrDate(qry.getString("DATA")));
            // A missing end date is expected as an empty string and is kept empty instead of being
            // parsed; a null value here would throw a NullPointerException.
            if (qry.getString("DT_TERMINO").equals("")) {
                tab.setDtfinal("");
            } else {
                tab.setDtfinal(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            }

           

            lista.add(tab);
        }
        return lista;
    }

      /**
       * Bean for one report row whose getter names are the field names the report binds to, so a
       * field vl_total is read through getVl_total. As a non-static inner class, each instance
       * keeps a reference to the enclosing report object.
       */
      public class Tabela {

        private int processo;
        private String responsavel;
        private String elemento;
        private double vl_total;
        private String motivo;

        private String dtinicial;
        private String dtfinal;

        public int getProcesso() {
            return processo;
        }

        public void setProcesso(int processo) {
            this.processo = processo;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

    
        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

       

        public String getDtinicial() {
            return dtinicial;
        }

        public void setDtinicial(String dtinicial) {
            this.dtinicial = dtinicial;
        }


        public String getDtfinal() {
            return dtfinal;
        }

        public void setDtfinal(String dtfinal) {
            this.dtfinal = dtfinal;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }
    }


}
