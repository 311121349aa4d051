/*
 * Turns the rows of a caller's table model into a supplier debt report and shows it on screen or
 * sends it to a printer. The constructor stores the table, supplier name and connection, and opens
 * a progress dialog straight away. exibirRelatorio first calls getRelatorio, which converts each
 * row into a Tabela bean and advances the progress bar. It then reads the organ's name, coat of
 * arms, city and state, and fills the compiled template /rpt/dividafornecedor.jasper with the
 * beans and header parameters. The progress dialog is shared by all three steps, so the
 * constructor must run first, and exibirRelatorio closes the dialog in its finally block.
 */
package relatorio;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDividaFornecedor {

    /**
     * Created and shown in the constructor, advanced by getRelatorio, and disposed only at the end
     * of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * True opens an on-screen viewer; false sends the filled report directly to the printer
     * without a print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Source rows, read by fixed column index in getRelatorio (0, 1, 2, 3, 5, 6, 7, 8, 10 and 11),
     * so changing the caller's column order changes the report.
     */
    private EddyTableModel dados;
    private String fornecedor;
    private EddyConnection transacao;

    public RptDividaFornecedor(EddyConnection transacao, EddyTableModel dados, String fornecedor, boolean visualizar) {
        this.dados = dados;
        this.visualizar = visualizar;
        this.transacao = transacao;
        this.fornecedor = fornecedor;

        // The dialog has no owner window; update paints it at once, so the label is visible before
        // the slower work starts.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Any exception reaches the caller, but the finally block disposes the progress dialog on both
     * success and failure.
     */
    public void exibirRelatorio() throws Exception {


        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;

            // The bean list is built before the database query, so the progress bar covers the row
            // conversion.
            List lista = getRelatorio();

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            // obter nome do orgao
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);

            byte[] brasao_bytes = null;


            // Reads only the first row returned for the current organ. Any SQL error is wrapped in
            // a RuntimeException, and the outer finally still closes the dialog.
            try {
                 ResultSet qry=transacao.createEddyStatement().executeQuery(sql);
                 qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);

                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // With no image bytes the icon stays empty, so the "logo" parameter passed to the
            // template is null.
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {

                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // The footer text is the user name, a dash, and the current date as converted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            // The supplier string is concatenated as given, so a null supplier prints the word
            // null in the title.
            parametros.put("titulo", "DÍVIDA DO FORNECEDOR: " + fornecedor);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje());

            progress.getLabel().setText("Construindo relatório...");
            // The bar is set to full before filling, since the fill itself reports no progress.
            progress.setProgress(progress.getMaxProgress());

            // The template is loaded from the classpath; a missing resource stops the run before
            // any fill or output.
            InputStream input = getClass().getResourceAsStream("/rpt/dividafornecedor.jasper");
            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }
            JasperPrint impressao = null;
            try {
                // JRBeanCollectionDataSource reads each Tabela through its getters, so template
                // field names must match those property names.
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                if (visualizar) {
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }

            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (progress != null) {
                progress.dispose();
            }
        }
    }

    /**
     * Builds one Tabela per table row, in row order; an empty table gives an empty list and a
     * report with no detail rows.
     */
    public List getRelatorio() {

        List lista = new ArrayList();



        // The maximum is the row count, while the loop sets progress from 0 to count minus one.
        progress.setMaxProgress(dados.getRowCount());

        for (int i = 0; i < dados.getRowCount(); i++) {
            progress.setProgress(i);
            Tabela tab = new Tabela();


            // Every cell passes through Util.extrairStr first; only the two money columns, 8 and
            // 11, are then converted to double by Util.parseBrStrToDouble.
            tab.setData(Util.extrairStr(dados.getValueAt(i, 0)));
            // The setter replaces known expense-type labels with three-letter codes, so the bean
            // holds the code rather than the label.
            tab.setTipo_despesa(Util.extrairStr(dados.getValueAt(i, 1)));
            tab.setEmpenho(Util.extrairStr(dados.getValueAt(i, 2)));
            tab.setNumero(Util.extrairStr(dados.getValueAt(i, 3)));
            tab.setVencimento(Util.extrairStr(dados.getValueAt(i, 5)));
            tab.setDocumento(Util.extrairStr(dados.getValueAt(i, 6)));
            tab.setDocpagto(Util.extrairStr(dados.getValueAt(i, 7)));
            tab.setValor(Util.parseBrStrToDouble(Util.extrairStr(dados.getValueAt(i, 8))));
            tab.setData_pagto(Util.extrairStr(dados.getValueAt(i, 10)));
            tab.setPagamento(Util.parseBrStrToDouble(Util.extrairStr(dados.getValueAt(i, 11))));


            lista.add(tab);
        }

        return lista;
    }

    /**
     * Report row bean; it is an inner class, so each instance is tied to an RptDividaFornecedor
     * object.
     */
    public class Tabela {

        private String data;
        private String tipo_despesa;
        private String empenho;
        private String numero;
        private String vencimento;
        private double valor;
        private String data_pagto;
        private double pagamento;
        private String documento;
        private String docpagto;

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
         * @return the tipo_despesa
         */
        public String getTipo_despesa() {
            return tipo_despesa;
        }

        /**
         * @param tipo_despesa the tipo_despesa to set
         */
        public void setTipo_despesa(String tipo_despesa) {
            // Matching is exact and case-sensitive: "Resto a pagar" becomes "EMR", and any other
            // label is stored unchanged. A null label throws NullPointerException at the first
            // equals call.
            if (tipo_despesa.equals("Sub-empenho de resto a pagar")) {
                tipo_despesa = "SER";
            } else if (tipo_despesa.equals("Sub-empenho orçamentário")) {
                tipo_despesa = "SEO";
            }else if (tipo_despesa.equals("Empenho orçamentário")) {
                tipo_despesa = "EMO";
            }else if (tipo_despesa.equals("Empenho extra-orçamentário")) {
                tipo_despesa = "EME";
            }else if (tipo_despesa.equals("Resto a pagar")) {
                tipo_despesa = "EMR";
            }
            this.tipo_despesa = tipo_despesa;
        }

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
         * @return the numero
         */
        public String getNumero() {
            return numero;
        }

        /**
         * @param numero the numero to set
         */
        public void setNumero(String numero) {
            this.numero = numero;
        }

        /**
         * @return the vencimento
         */
        public String getVencimento() {
            return vencimento;
        }

        /**
         * @param vencimento the vencimento to set
         */
        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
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

        /**
         * @return the data_pagto
         */
        public String getData_pagto() {
            return data_pagto;
        }

        /**
         * @param data_pagto the data_pagto to set
         */
        public void setData_pagto(String data_pagto) {
            this.data_pagto = data_pagto;
        }

        /**
         * @return the pagamento
         */
        public double getPagamento() {
            return pagamento;
        }

        /**
         * @param pagamento the pagamento to set
         */
        public void setPagamento(double pagamento) {
            this.pagamento = pagamento;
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
         * @return the docpagto
         */
        public String getDocpagto() {
            return docpagto;
        }

        /**
         * @param docpagto the docpagto to set
         */
        public void setDocpagto(String docpagto) {
            this.docpagto = docpagto;
        }
    }
}
