/*
 * Builds a Jasper report with one bean per row of a caller-supplied SQL query, each carrying four
 * sums of CONTABIL_PAGAMENTO values for that row's expense id within a date range. The constructor
 * stores the query, titles and range and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs the query and, for each row, calls the four sum methods and fills a
 * Tabela bean. It then reads the current órgão's name, crest and state, fills the compiled
 * template with the beans and parameters, and either shows a viewer or prints. The progress dialog
 * is shared across these steps and is disposed at the end of exibirRelatorio.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaSubelementoRPSISTN {
   
    private Acesso acesso;
    private DlgProgresso progress;    
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Chooses the output in exibirRelatorio: true opens a viewer window, false sends the report to
     * the printer.
     */
    private Boolean ver_tela = true;    
    /**
     * Period bounds that are concatenated unquoted into every sum query, so they must already be
     * SQL date literals, like the defaults the constructor builds.
     */
    private String data1, data2;
        
    /**
     * The tipo and modelo arguments are accepted but not stored. The progress dialog is shown
     * here, so it is on screen before exibirRelatorio runs.
     */
    public RptDespesaSubelementoRPSISTN(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, int modelo) {
        
        acesso = a;        
        ver_tela = visualizar;        
        cmd = sql;        
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        // A null bound falls back to the whole fiscal year: with exercício Y, data1 becomes
        // "01/01/Y" and data2 becomes "31/12/Y", each converted by Util.parseSqlDate for the
        // current database.
        if (data1 == null)
            this.data1 = Util.parseSqlDate("01/01/"+ Global.exercicio,Global.gAcesso.getSgbd());
        else
            this.data1 = data1;
        if (data2 == null)
            this.data2 = Util.parseSqlDate("31/12/"+ Global.exercicio,Global.gAcesso.getSgbd());
        else
            this.data2 = data2;        
                
        progress = new DlgProgresso(dlg,0,0);    
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label appears before the slow query work blocks the
        // calling thread.
        progress.update(progress.getGraphics());
        
    }        
        
    public synchronized void exibirRelatorio() {
        List lista;
        String orgao = null;        
        String setor = null; 
        String cidade = null;
        String secretaria = null;
        String estado = null;
        // Runs the main query plus four sum queries per row, so n rows cost 1 + 4n database calls.
        lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Obtem os dados do orgao atual
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                     "FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);                           
        ResultSet qry = acesso.getQuery(sql);
        byte [] brasao_bytes = null;
        try {
            // Only the first row is read. If there is no row or the read fails, the exception is
            // caught and orgao, cidade, estado and the crest stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+ e);
        }
        // With no crest bytes, the icon stays empty, so the "logo" parameter gets that empty
        // icon's image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Obtem usuario e data de impressao
        String usuario_data = Global.Usuario.nome +" - ";
        usuario_data += Util.parseSqlToBrDate((new java.util.Date()));
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so these two parameters are always passed as
        // null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado",estado);
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);        
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath. If it is absent or filling
            // fails, the catch shows an error dialog instead of propagating.
            InputStream input = this.getClass().getResourceAsStream("/rpt/despesasubelementoRPSISTN.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The second argument false means closing the viewer does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }            
            else {
                // The progress dialog is hidden before printing. The flag false on printReport
                // prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+ e);
        }
        // Runs on every path, including after a failed fill, so the dialog is always closed once
        // the report step ends.
        progress.dispose(); 
    }
        
    /**
     * Expects each result row to hold at least five columns: 0 is the element, 1 is the expense id
     * used by the sum queries, and 2, 3 and 4 are the subelement, subcategory and category.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getVector(cmd);
        // The maximum is the last index, so 5 rows give progress 0 through 4. An empty result sets
        // the maximum to -1 and adds no beans.
        progress.setMaxProgress(qry.size()-1);
        for (int i=0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setElemento(Util.extrairStr(itm[0]));
            tab.setSubelemento(Util.extrairStr(itm[2]));
            tab.setSubcategoria(Util.extrairStr(itm[3])); 
            tab.setCategoria(Util.extrairStr(itm[4])); 
            // All four sums use the same id from column 1.
            tab.setPagop(getPagoProcessado(Util.extrairStr(itm[1])));
            tab.setPagonp(getPagoNaoProcessado(Util.extrairStr(itm[1])));
            tab.setCanceladop(getCanceladoProcessado(Util.extrairStr(itm[1])));
            tab.setCanceladonp(getCanceladoNaoProcessado(Util.extrairStr(itm[1])));
        lista.add(tab);
        }
        return lista;
    }
    
    /**
     * Sums payments with ANULACAO = 'N' whose empenho has a liquidation on plan account
     * '212160201'. The four sum methods share this query and differ only in = versus <> on that
     * account and 'N' versus 'S' on ANULACAO.
     */
    public double getPagoProcessado(String id) {
             String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +        
                        "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +                            
                        "WHERE D.ID_DESPESA = "+ Util.quotarStr(id)+"\n" +        
                        "AND P.ID_EXERCICIO = "+ Global.exercicio +"\n" +        
                        "AND P.DATA BETWEEN "+ data1+" AND "+ data2 +"\n" +        
                        "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                        "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                        "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO = '212160201') AND P.ANULACAO = 'N'\n" +
                        "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
             // SUM yields one row even when nothing matches, with a null value in that case, so
             // reading row 0 depends on that single aggregate row.
             Vector v = acesso.getVector(sql);
             return Util.extrairDouble(((Object[]) v.get(0))[0]);        
        } 
    
    /**
     * Same query as getPagoProcessado but requires a liquidation on an account other than
     * '212160201'. Because each side is an EXISTS test, an empenho with liquidations of both kinds
     * matches both variants.
     */
    public double getPagoNaoProcessado(String id) {
             String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +        
                        "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +        
                        "WHERE D.ID_DESPESA = "+ Util.quotarStr(id)+"\n" +        
                        "AND P.ID_EXERCICIO = "+ Global.exercicio +"\n" +        
                        "AND P.DATA BETWEEN "+ data1+" AND "+ data2 +"\n" +        
                        "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                        "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                        "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO <> '212160201') AND P.ANULACAO = 'N'\n" +
                        "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
             Vector v = acesso.getVector(sql);
             return Util.extrairDouble(((Object[]) v.get(0))[0]);        
        } 
    
    /**
     * Uses the <> account condition with ANULACAO = 'S', so it sums payment rows marked as
     * annulled.
     */
    public double getCanceladoNaoProcessado(String id) {
             String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +        
                        "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +        
                        "WHERE D.ID_DESPESA = "+ Util.quotarStr(id)+"\n" +        
                        "AND P.ID_EXERCICIO = "+ Global.exercicio +"\n" +        
                        "AND P.DATA BETWEEN "+ data1+" AND "+ data2 +"\n" +        
                        "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                        "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                        "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO <> '212160201') AND (P.ANULACAO = 'S')\n" +
                        "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
             Vector v = acesso.getVector(sql);
             return Util.extrairDouble(((Object[]) v.get(0))[0]);         
        } 
    
    /**
     * Uses the = account condition with ANULACAO = 'S'. Together with the other three methods,
     * this covers each of the four combinations.
     */
    public double getCanceladoProcessado(String id) {
             String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +        
                        "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +        
                        "WHERE D.ID_DESPESA = "+ Util.quotarStr(id)+"\n" +        
                        "AND P.ID_EXERCICIO = "+ Global.exercicio +"\n" +        
                        "AND P.DATA BETWEEN "+ data1+" AND "+ data2 +"\n" +        
                        "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                        "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                        "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO = '212160201') AND (P.ANULACAO = 'S')\n" +
                        "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
             Vector v = acesso.getVector(sql);
             return Util.extrairDouble(((Object[]) v.get(0))[0]);         
        } 
    
    
    /**
     * Bean that JRBeanCollectionDataSource reads through its getters, so the property names here
     * must match the field names used in the template.
     */
    public class Tabela {
	private String  subelemento, elemento, subcategoria, categoria;
        /**
         * These fields stay 0.0 until getRelatorio sets them.
         */
        private double pagonp, pagop, canceladonp, canceladop;        
        
        
        public Tabela() {}
        
        public String getCategoria() {
            return categoria;
        }
        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }        
        public String getSubcategoria() {
            return subcategoria;
        }
        public void setSubcategoria(String subcategoria) {
            this.subcategoria = subcategoria;
        }
        public String getElemento() {
            return elemento;
        }
        public void setElemento(String elemento) {
            this.elemento = elemento;
        }
        public String getSubelemento() {
            return subelemento;
        }
        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }
        public double getCanceladonp() {
            return canceladonp;
        }
        public void setCanceladonp(double canceladonp) {
            this.canceladonp = canceladonp;
        }
        public double getCanceladop() {
            return canceladop;
        }
        public void setCanceladop(double canceladop) {
            this.canceladop = canceladop;
        }
        public double getPagonp() {
            return pagonp;
        }
        public void setPagonp(double pagonp) {
            this.pagonp = pagonp;
        }        
        public double getPagop() {
            return pagop;
        }
        public void setPagop(double pagop) {
            this.pagop = pagop;
        }
    }    
}
