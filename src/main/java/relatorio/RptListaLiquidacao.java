/*
 * Generates the listing titled LISTAGEM DE LIQUIDAÇÃO from a query supplied by the caller, then
 * shows it in a viewer or prints it. The constructor opens a progress dialog built with the
 * caller's Dialog. exibirRelatorio gets the beans from getRelatorio, which fetches each row's
 * document with one extra query through getDocumento. It then adds the current órgão's header
 * data, fills /rpt/listagem.jasper and disposes the progress dialog once the fill attempt ends.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaLiquidacao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Must return the columns DATA, NUMERO, ID_EMPENHO, ID_FICHA, ID_LIQUIDACAO, FORNECEDOR and
     * VALOR.
     */
    private String cmd = "";
    /**
     * True shows a viewer window and false prints directly.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog appears here, before any query runs, and stays open until
     * exibirRelatorio disposes it.
     */
    public RptListaLiquidacao(Dialog dlg, Acesso a, Boolean visualizar, String sql) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Requests an immediate paint so the label shows before the work begins.
        progress.update(progress.getGraphics());
    }

    /**
     * Marked synchronized, so concurrent calls on one instance wait for each other. Exceptions
     * from getRelatorio are not caught here and propagate to the caller.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first órgão row is read. If a read throws, the exception is printed, the
            // values not yet read stay null and generation continues.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The logo parameter is null unless BRASAO bytes were read.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        // The keys must match the template's parameters; setor is always null.
        java.util.Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE LIQUIDAÇÃO");
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        JasperPrint impressao = null;
        try {
            // The template is read from the classpath, so it must be packaged under /rpt.
            java.io.InputStream input = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // With false, closing the viewer does not exit the application, and printing skips the
            // print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progress.dispose();
    }

    /**
     * Runs cmd once and maps each row to a Tabela in query order, setting progress to the row
     * index before each row out of a maximum equal to the row count.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();

            // DATA is always converted with parseSqlToBrDate, whether blank or not.
            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
            // A positive NUMERO is added after a slash to the formatted ID_EMPENHO, while a NUMERO
            // of 0 or less leaves only the ID part.
            if (qry.getInt("NUMERO") > 0) {
                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")) + "/" + Util.formatar("000", qry.getInt("NUMERO")));
            } else {
                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
            }
            tab.setFicha(Util.formatar("000", qry.getInt("ID_FICHA")));
            // Runs one extra query per row to fetch the document.
            tab.setDocumento(getDocumento(qry.getString("ID_LIQUIDACAO")));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // VALOR keeps its stored sign, so 250.0 is listed as 250.0.
            tab.setValor(qry.getDouble("VALOR"));
            lista.add(tab);
            i++;
        }
        return lista;
    }

    /**
     * An empty id returns empty text without running a query. Otherwise the method reads DOCUMENTO
     * from the CONTABIL_LIQUIDACAO row with that ID_LIQUIDACAO. id is concatenated unquoted, so it
     * must be numeric text and must not be null.
     */
    private String getDocumento(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getString("DOCUMENTO");
    }

    /**
     * Bean for one report line. listagem.jasper reads its fields through these getters via
     * JRBeanCollectionDataSource.
     */
    public class Tabela {

        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        private double valor;

        /**
         * @return the empenho
         */
        public String getEmpenho() {
            return empenho;
        }

        /**
         * @param empenho the empenho to set
         */
        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        /**
         * @return the ficha
         */
        public String getFicha() {
            return ficha;
        }

        /**
         * @param ficha the ficha to set
         */
        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        /**
         * @return the fornecedor
         */
        public String getFornecedor() {
            return fornecedor;
        }

        /**
         * @param fornecedor the fornecedor to set
         */
        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        /**
         * @return the documento
         */
        public String getDocumento() {
            return documento;
        }

        /**
         * @param documento the documento to set
         */
        public void setDocumento(String documento) {
            this.documento = documento;
        }

        /**
         * @return the data
         */
        public String getData() {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(String data) {
            this.data = data;
        }

        /**
         * @return the valor
         */
        public double getValor() {
            return valor;
        }

        /**
         * @param valor the valor to set
         */
        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
