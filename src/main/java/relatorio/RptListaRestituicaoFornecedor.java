/*
 * Runs a caller-supplied SQL query, turns each row into a Tabela bean and fills the compiled
 * report /rpt/listarestituicaoFornecedor.jasper with them. It then either opens the result in a
 * viewer or sends it straight to the printer. The constructor opens a progress dialog;
 * getRelatorio advances it once per row, and exibirRelatorio fills the bar and closes it in a
 * finally block. Because exibirRelatorio is the call that both loads the rows and closes the
 * dialog, calling it is the normal next step after construction. Header values come from a
 * CONTABIL_ORGAO lookup for Global.Orgao.id and from Global.
 */
package relatorio;

import componente.Acesso;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaRestituicaoFornecedor {

    /**
     * Progress dialog that stays on screen from construction until exibirRelatorio ends;
     * getRelatorio counts rows into it.
     */
    private DlgProgresso progress;
    /**
     * True opens the filled report in a viewer window; false prints it without showing a print
     * dialog.
     */
    private Boolean visualizar = true;
    private Acesso acesso;
    /**
     * Row query that getRelatorio runs verbatim. Its result must have DATA, ID_FICHA, NOME,
     * ID_FORNECEDOR, VALOR, CONTA and IS_CHEQUE, plus DOCUMENTO when IS_CHEQUE is "S".
     */
    private String sql;
    /**
     * Appended to the fixed title text "LISTAGEM DE RESTITUIÇÕES ".
     */
    private String titulo = "";

    /**
     * Shows the dialog before any query runs and paints it at once through update(getGraphics()),
     * so its label is drawn even while the calling thread stays busy with the queries that follow.
     */
    public RptListaRestituicaoFornecedor( Dialog dlg, Acesso acesso, String sql, boolean visualizar, String titulo ){
        this.visualizar = visualizar;
        this.acesso = acesso;
        this.sql = sql;
        this.titulo = titulo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());        
    }    
    
    public void exibirRelatorio() throws Exception {
        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;

            // Rows are loaded first. An SQL failure here surfaces as a RuntimeException, and the
            // finally block still closes the dialog.
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            JasperPrint impressao = null;

            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                               Util.quotarStr(Global.Orgao.id);

            byte[] brasao_bytes = null;
            try {
                // Only the first row is read. If it is absent, reading its columns throws, and the
                // error is rethrown wrapped, which aborts the report.
                ResultSet qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql_orgao);
                qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
                qry.getStatement().close();  // Libera a transação aberta.
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // With no stored image bytes the icon stays empty and getImage() returns null, so the
            // logo parameter is null.
            ImageIcon brasao = new ImageIcon();

            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Footer text is the user name, a dash and today's date as Util.parseSqlToBrDate
            // formats it.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape()); 
            parametros.put("usuario_data", usuario_data);
            parametros.put("titulo", "LISTAGEM DE RESTITUIÇÕES " + titulo );
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje() );

            progress.getLabel().setText("Construindo relatório...");
            // Row loading is finished, so the bar is pushed to its maximum before the fill starts.
            progress.setProgress(progress.getMaxProgress());

            String arquivo = "listarestituicaoFornecedor";

            // The template is read from the classpath. A missing resource stops here with a clear
            // RuntimeException instead of failing inside Jasper.
            InputStream input = this.getClass().getResourceAsStream("/rpt/"+arquivo+".jasper");

            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }

            try {
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                // The false argument to JasperViewer keeps the application running when the viewer
                // window is closed.
                if (visualizar) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The false argument prints to the default printer without a print dialog.
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on success and on any exception, so the progress dialog is closed however the
            // call ends.
            if (progress != null) {
                progress.dispose();
            }
        }
    }

    /**
     * Reads every row of sql, in query order, into a Tabela and bumps the progress bar by one per
     * row. SQLExceptions are wrapped in RuntimeException.
     */
    public List getRelatorio(){
        List<Tabela> lista = new ArrayList();        
        try {
            ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql); 
            while( rs.next() ){   
                progress.setProgress(progress.getProgress() + 1);    
                Tabela tab = new Tabela();
                // The raw DATA column object is handed to Util.parseSqlToBrDate for display
                // formatting.
                tab.setData(Util.parseSqlToBrDate( rs.getObject("DATA")));
                tab.setFicha(rs.getString("ID_FICHA"));
                tab.setFornecedor(rs.getString("NOME"));
                tab.setId_fornecedor(rs.getString("ID_FORNECEDOR"));
                // getDouble turns a NULL VALOR into 0.0.
                tab.setValor(rs.getDouble("VALOR"));
                tab.setConta(rs.getString("CONTA"));
                // Only cheque rows show a document. IS_CHEQUE null gives "", "S" gives DOCUMENTO
                // (e.g. "4512" becomes "4512"), and any other value such as "N" gives "".
                tab.setCheque(rs.getString("IS_CHEQUE") == null ? "" : 
                             (rs.getString("IS_CHEQUE").equals("S") ? rs.getString("DOCUMENTO") : "" ));
                lista.add(tab);
            }
            rs.getStatement().close(); // Libera a transação aberta
            
        }catch( SQLException ex ){ throw new RuntimeException(ex); } 
        return lista;
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through its getters, so the
     * template's field names must match these properties: data, ficha, fornecedor, valor, conta,
     * cheque and id_fornecedor. It is an inner class, so each instance is tied to the report
     * object that created it.
     */
    public class Tabela {

        private String data;
        private String ficha;
        private String fornecedor;
        private double valor;
        private String conta;
        private String cheque;
        private String id_fornecedor;

        public Tabela() {}
        
        /**
         * @return the id_fornecedor
         */
        public String getId_fornecedor() {
            return id_fornecedor;
        }

        /**
         * @param id_fornecedor the id_fornecedor to set
         */
        public void setId_fornecedor(String id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
        }
        
        /**
         * @return the cheque
         */
        public String getCheque() {
            return cheque;
        }

        /**
         * @param cheque the cheque to set
         */
        public void setCheque(String cheque) {
            this.cheque = cheque;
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


    }
}
