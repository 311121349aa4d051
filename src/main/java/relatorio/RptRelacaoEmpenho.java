/*
 * Builds and shows or prints the listing of empenhos from a caller-supplied SQL query. The
 * constructor stores the connection, the display flag and the query, and opens a progress dialog
 * at once. exibirRelatorio calls getRelatorio to turn each result row into a Tabela bean, reads
 * the name, state and coat-of-arms image of the current Global.Orgao, and fills the compiled
 * listagem.jasper template with those beans and parameters. The progress dialog created in the
 * constructor is disposed only at the end of exibirRelatorio, so that method is meant to run once
 * per instance.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRelacaoEmpenho {
    private Acesso acesso;	
    private DlgProgresso progress;	
    private String cmd = "";
    private Boolean ver_tela = true;
    
    /**
     * The dialog is made visible and painted synchronously through update(getGraphics()), so its
     * label shows before the long work that follows on the same thread.
     */
    public RptRelacaoEmpenho(Acesso a, Boolean visualizar, String sql) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());        
    }
    
    public void exibirRelatorio() {
        String cidade=null;
        String secretaria=null;
        String setor=null;
        String estado=null;
        String orgao=null;
        // Report rows are loaded first, while the progress dialog is tracking the main query; the
        // organ header data is read afterwards.
        List lista = getRelatorio();    
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);        
        // obter orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        // If this lookup throws, for example on an empty result, the exception is only logged. The
        // orgao, estado and logo values then stay empty, and the report is still filled without
        // them.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes=null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);                                
        } catch (Exception e) {                
            System.out.println("Falha ao obter orgao. "+e);
        }                
        // A no-argument ImageIcon holds no image, so when no image bytes were read, the logo
        // parameter is passed as null.
        ImageIcon brasao = new ImageIcon();                
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        // The footer text is the user name, a " - " separator, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data =  Global.Usuario.nome+" - ";
        usuario_data+=Util.parseSqlToBrDate(new Date());
        // JasperReports matches these keys by name against the parameters declared in
        // listagem.jasper, so renaming a key requires the same change in the template.
        Map parametros = new HashMap();    
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("titulo","Relação de Empenhos");
        parametros.put("setor",setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: "+Util.hoje());
        JasperPrint impressao=null;
        try {
            // If the resource is missing, input is null and fillReport throws; the catch below
            // then shows the error dialog.
            InputStream input = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            impressao = JasperFillManager.fillReport(input,parametros,ds);     
            if (ver_tela){
                // Passing false as the exit-on-close flag means closing the viewer window does not
                // end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);        
            }
            else {
                // With false as the second argument, the report goes straight to the default
                // printer with no print dialog.
                JasperPrintManager.printReport(impressao,false);
            }
        }
        catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",javax.swing.JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        // This runs after both success and a caught failure, closing the dialog opened by the
        // constructor.
        progress.dispose();
    }
    
    /**
     * The query in cmd must return the columns DATA, ID_EMPENHO, NUMERO, ID_FICHA, DOCUMENTO,
     * FORNECEDOR and VALOR. The progress maximum is the row count, and each row advances the bar
     * by one, starting at 0.
     */
    public List getRelatorio() {
        List lista = new ArrayList();        
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        int i=0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));
            // The displayed empenho number joins ID_EMPENHO formatted with "0000" and NUMERO
            // formatted with "000", separated by a slash.
            tab.setEmpenho(Util.formatar("0000", Integer.valueOf(qry.getInt("ID_EMPENHO")))+"/"+Util.formatar("000", Integer.valueOf(qry.getInt("NUMERO"))));
            tab.setFicha(Util.formatar("000",qry.getInt("ID_FICHA")));
            tab.setDocumento(qry.getString("DOCUMENTO"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            tab.setValor(qry.getDouble("VALOR"));
            lista.add(tab); 
            i++;
        }
        return lista;
    }
    
    private double getValor(int id_empenho) {
        String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = "+id_empenho+" and ID_EXERCICIO = "+Global.exercicio+" and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and TIPO_DESPESA in ('EME', 'EEA')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }
    
    /**
     * JRBeanCollectionDataSource reads each template field through the matching getter, so getter
     * names must stay in step with the field names in listagem.jasper.
     */
    public class Tabela {
        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        private double valor;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFicha() {
            return ficha;

        }
        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }                
    }
}
