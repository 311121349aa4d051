/*
 * Builds a listing titled LISTAGEM DE ANULACAO DE EMPENHOS from a query supplied by the caller,
 * then shows it in a viewer window or sends it to the printer. The constructor stores the
 * connection, the view flag and the query, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs the query and turns each row into a Tabela bean, looking up each row's
 * document through getDocumento. It then reads header values for the current órgão from
 * CONTABIL_ORGAO, fills /rpt/listagem.jasper with the beans and disposes the progress dialog after
 * the fill attempt.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptListaEmpenhoAnulado {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL whose rows become report lines; it must return the columns DATA, NUMERO, ID_EMPENHO,
     * ID_FICHA, ID_REGEMPENHO, FORNECEDOR and VALOR.
     */
    private String cmd = "";
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog appears before any query runs. getRelatorio later sets its maximum from
     * the row count, and exibirRelatorio disposes it.
     */
    public RptListaEmpenhoAnulado(Acesso a, Boolean visualizar, String sql) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Requests an immediate paint so the label is visible before the report work starts.
        progress.update(progress.getGraphics());
    }

    /**
     * Marked synchronized, so concurrent calls on one instance run one after the other. The rows
     * are gathered before the header query runs, and exceptions thrown by getRelatorio are not
     * caught here.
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
            // Only the first órgão row is read. If any read throws, the message is printed, the
            // values not yet read stay null and the report is still built.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An ImageIcon built with no image returns null from getImage, so the logo parameter is
        // null when BRASAO was null or could not be read.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        // The keys must match the parameter names declared in the template; setor is always passed
        // as null.
        java.util.Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE ANULACAO DE EMPENHOS");
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        System.out.println(Util.hoje());
        JasperPrint impressao = null;
        try {
            // Loaded from the classpath, so the compiled template must be packaged under /rpt.
            java.io.InputStream input = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // Passing false means closing the viewer does not exit the application, while
                // passing false to printReport skips the print dialog.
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
     * Runs cmd once and maps every row to a Tabela in query order. The progress maximum is the row
     * count, and progress is set to the row index before each row.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();

            // An empty DATA string is not passed to parseSqlToBrDate, so the date column stays
            // blank.
            tab.setData(!qry.getString("DATA").equals("") ? Util.parseSqlToBrDate(qry.getString("DATA")) : "");
            // A positive NUMERO is added after a slash to the formatted ID_EMPENHO, while a NUMERO
            // of 0 or less leaves only the ID_EMPENHO part.
            if (qry.getInt("NUMERO") > 0) {
                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")) + "/" + Util.formatar("000", qry.getInt("NUMERO")));
            } else {
                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
            }
            tab.setFicha(Util.formatar("000", qry.getInt("ID_FICHA")));
            // getDocumento runs one extra query for each row.
            tab.setDocumento(getDocumento(qry.getString("ID_REGEMPENHO")));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // The sign is inverted, so a stored VALOR of -150.0 is listed as 150.0 and a positive
            // 20.0 would be listed as -20.0.
            tab.setValor(qry.getDouble("VALOR") * -1);
            lista.add(tab);
            i++;
        }
        return lista;
    }

    /**
     * Returns the DOCUMENTO of the first CONTABIL_LIQUIDACAO row whose ID_REGEMPENHO equals id, or
     * an empty string when no row matches. An empty id returns an empty string without running any
     * query. id goes into the SQL unquoted, so it must be numeric text and must not be null.
     */
    private String getDocumento(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getString("DOCUMENTO") : "";
    }

    /**
     * Bean for one report line. JRBeanCollectionDataSource reads it through these getters, so the
     * property names must match the field names in listagem.jasper.
     */
    public class Tabela {

        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        /**
         * Holds the value after getRelatorio has inverted its sign.
         */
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
