/*
 * Builds a listing titled LISTAGEM DE RESTITUIÇÕES followed by a suffix from the caller, from a
 * query run on an EddyConnection, and shows or prints it. The constructor opens a progress dialog.
 * exibirRelatorio calls getRelatorio, which maps each row to a Tabela and raises the progress by
 * one per row. It then reads the current órgão's header data, moves the progress to its maximum
 * and fills /rpt/listarestituicao.jasper. Failures reach the caller as exceptions, and a finally
 * block disposes the dialog in every outcome.
 */
package relatorio;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaRestituicao {

    private DlgProgresso progress;
    private Boolean visualizar = true;
    /**
     * Supplies the statements for both the row query and the órgão query; this class never closes
     * the connection itself.
     */
    private EddyConnection transacao;
    /**
     * Must return the columns DATA, ID_ITEM, NOME, DOCUMENTO, VALOR, ID_CONTA, BANCO, NUM_CONTA
     * and NOME_CONTA.
     */
    private String sql;
    /**
     * Appended after a space to the fixed title, so a suffix X gives LISTAGEM DE RESTITUIÇÕES X
     * and an empty suffix leaves a trailing space.
     */
    private String titulo = "";

    /**
     * visualizar arrives as a primitive boolean, so the stored Boolean is never null.
     */
    public RptListaRestituicao(Dialog dlg, EddyConnection transacao, String sql, boolean visualizar, String titulo) {
        this.visualizar = visualizar;
        this.transacao = transacao;
        this.sql = sql;
        this.titulo = titulo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Everything, including getRelatorio, runs inside the outer try. The finally block therefore
     * disposes the progress dialog both on success and on any exception, and the exceptions are
     * rethrown unchanged.
     */
    public void exibirRelatorio() throws Exception {
        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            // obtem dados do orgão
            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            try {
                // Any failure while reading the órgão row is wrapped in a RuntimeException and
                // stops the report.
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql_orgao);
                qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
                // The statement is closed only after all four columns have been read.
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The logo parameter is null unless BRASAO bytes were read.
            javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new java.util.Date());
            java.util.Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("titulo", "LISTAGEM DE RESTITUIÇÕES " + titulo);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje());
            // Progress jumps to its maximum before the fill, because the fill itself reports no
            // progress.
            progress.getLabel().setText("Construindo relatório...");
            progress.setProgress(progress.getMaxProgress());
            java.io.InputStream input = this.getClass().getResourceAsStream("/rpt/listarestituicao.jasper");
            // getResourceAsStream returns null for a missing resource, so this check turns that
            // case into a readable error before JasperReports receives a null stream.
            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }
            JasperPrint impressao = null;
            try {
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                // With false, closing the viewer does not exit the application, and printReport
                // prints without showing a dialog.
                if (visualizar) {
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
     * Runs sql once on a new statement from transacao and maps each row to a Tabela in query
     * order. An SQLException is wrapped in a RuntimeException, and progress grows by one per row
     * from the dialog's current value.
     */
    public List getRelatorio() {
        List<Tabela> lista = new ArrayList();
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setData(Util.parseSqlToBrDate(rs.getObject("DATA")));
                tab.setId(rs.getString("ID_ITEM"));
                tab.setFornecedor(rs.getString("NOME"));
                tab.setDocumento(rs.getString("DOCUMENTO"));
                tab.setValor(rs.getDouble("VALOR"));
                // Banco and conta each join two columns with a space, so ID_CONTA 7 and BANCO X
                // give 7 X; string concatenation writes a null column as the word null.
                tab.setBanco(rs.getString("ID_CONTA") + " " + rs.getString("BANCO"));
                tab.setConta(rs.getString("NUM_CONTA") + " " + rs.getString("NOME_CONTA"));
                lista.add(tab);
            }
            // Closing the statement also closes rs under JDBC, and this line runs only when the
            // loop finishes without an exception.
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return lista;
    }

    /**
     * Bean for one report line. listarestituicao.jasper reads it through these getters, so the
     * property names must match its field names.
     */
    public class Tabela {

        private String data;
        private String id;
        private String fornecedor;
        private double valor;
        private String documento;
        private String banco;
        private String conta;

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
         * @return the banco
         */
        public String getBanco() {
            return banco;
        }

        /**
         * @param banco the banco to set
         */
        public void setBanco(String banco) {
            this.banco = banco;
        }

        /**
         * @return the conta
         */
        public String getConta() {
            return conta;
        }

        /**
         * @param conta the conta to set
         */
        public void setConta(String conta) {
            this.conta = conta;
        }

        /**
         * @return the id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id the id to set
         */
        public void setId(String id) {
            this.id = id;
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
    }
}
