/*
 * Loads rows from the caller-supplied query in cmd into Tabela beans and fills
 * /rpt/listagem.jasper under a fixed extra sub-empenho title, then views or prints the result. The
 * constructor opens a progress dialog with no owner window. getRelatorio sets the bar's maximum to
 * the row count and advances it per row, and exibirRelatorio closes the dialog after filling.
 * Header data come from CONTABIL_ORGAO for Global.Orgao.id and from Global. A failed header lookup
 * is only logged, so the report still renders with null organ fields and no logo.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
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

public class RptListaSubExtra {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query run verbatim; it must supply DATA, ID_EMPENHO, NUMERO, ID_EXTRA, DOCUMENTO,
     * FORNECEDOR and VALOR.
     */
    private String cmd = "";
    /**
     * True opens a viewer window; false prints directly.
     */
    private Boolean ver_tela = true;
    
    public RptListaSubExtra( Acesso a, Boolean visualizar, String sql ){
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        // The dialog is shown and painted at once through update(getGraphics()), before any query
        // runs.
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);   
        this.progress.update(progress.getGraphics());
    }    
    
    /**
     * synchronized serialises concurrent calls on one instance, since they all share the single
     * progress dialog.
     */
    public synchronized void exibirRelatorio(){

        String cidade=null;
        String secretaria=null;
        String setor=null;
        String estado=null;
        String orgao = null;
        
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        JasperPrint impressao = null;        
        
        //monta brasao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first header row is read. Any failure, including a missing row, is printed and
        // leaves orgao, estado and the logo bytes null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2); 
        }catch(Exception e){ System.out.println("Falha ao obter orgao. " + e); }        
        
        ImageIcon brasao = new ImageIcon();

        // An empty ImageIcon yields a null image, so logo is null when no bytes were read.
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
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE SUB-EMPENHOS EXTRA");
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        parametros.put("data", "DATA: " + Util.hoje() );

        // Fill and output errors are shown to the user in a dialog and their stack trace is
        // printed. Nothing is rethrown to the caller.
        try{
            InputStream input = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if( ver_tela ){ 
                // The false argument keeps the application running when the viewer is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }else { 
                // The false argument prints without a print dialog.
                JasperPrintManager.printReport(impressao, false); 
            }
        }catch(Exception e){ 
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(); 
        }  
        // Sits after the try/catch, so the dialog closes whether or not filling succeeded.
        progress.dispose();         
        
    }

    /**
     * Maps each row to a Tabela. The bar's maximum is the row count, and before each row progress
     * is set to the zero-based row index. For three rows the values set are 0, 1 and 2.
     */
    public List getRelatorio(){
        List lista = new ArrayList();        
        EddyDataSource.Query qry = acesso.newQuery(cmd);  
        progress.setMaxProgress(qry.getRowCount());          
        int i = 0;
        while( qry.next() ){    
            progress.setProgress(i);    
            Tabela tab = new Tabela();
            // An empty DATA stays ""; any other value is reformatted by Util.parseSqlToBrDate.
            tab.setData(!qry.getString("DATA").equals("") ? Util.parseSqlToBrDate(qry.getString("DATA")) : "");
            // The empenho label is ID_EMPENHO formatted with mask "0000" and NUMERO with mask
            // "000", joined by a slash.
            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO") ) + "/" + Util.formatar("000", qry.getInt("NUMERO") ));
            // In this listing the ficha column shows ID_EXTRA.
            tab.setFicha(Util.formatar("000", qry.getInt("ID_EXTRA"))) ;
            // The document comes straight from the row's DOCUMENTO column.
            tab.setDocumento(qry.getString("DOCUMENTO"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            tab.setValor(qry.getDouble("VALOR"));            
            
            lista.add(tab);
            i++;
        }
        return lista;
    }
    
    /**
     * Returns "" for an empty id without querying. Otherwise it returns DOCUMENTO from the first
     * CONTABIL_LIQUIDACAO row with that ID_REGEMPENHO, or "" if there is none. The id is placed in
     * the SQL unquoted.
     */
    private String getDocumento(String id){
        if(id.length() == 0) return "";
        String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getString("DOCUMENTO") : "";
    }
    
    /**
     * Bean for one listing row. JRBeanCollectionDataSource reads its getters, so the template's
     * fields must be named empenho, ficha, fornecedor, documento, data and valor.
     */
    public class Tabela {
        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        private double valor;
        
        public Tabela() {}
     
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
