/*
 * Builds a JasperReports payment listing from the rows of a caller-supplied SQL query, then shows
 * it in a viewer or sends it straight to the printer. The constructor stores the query, titles and
 * date bounds, chooses the lists of TIPO_DESPESA codes from the tipo argument, and opens a
 * progress dialog at once. exibirRelatorio calls getRelatorio, which turns each result row into a
 * Tabela bean and looks up its order number. It then reads the organ's name, state and coat of
 * arms and fills /rpt/pagtofornecedor.jasper. The summing methods build their SQL from the code
 * lists and date bounds set in the constructor.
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
import java.util.Date;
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

public class RptPagtoFornecedor{

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * cmd is the full SQL whose rows become report lines; getRelatorio reads columns by fixed
     * position (0 to 11), so the query's select list must keep that order.
     */
    private String cmd = "", titulo = "", subtitulo = "", tipo = "";
    private Boolean ver_tela = true;
    /**
     * data1 and data2 are concatenated directly into SQL text, so they must already be valid SQL
     * date literals; tp_emp and tp_emp_anula are quoted, comma-separated code lists placed inside
     * IN (...).
     */
    private String data1, data2, sql_tipo = "", sql_empe = "", tp_emp = "", tp_emp_anula = "";
    private boolean divida_emp = false;

    
    public RptPagtoFornecedor(Dialog dlg, Acesso acessoDb, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, boolean divida) {
        this.acesso = acessoDb;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo = tipo;
        this.data1 = data1;
        this.data2 = data2;
        this.divida_emp = divida;
        // The test is an exact string match including the quotes and the space after the comma;
        // any other value, even the same codes written differently, takes the else branch and
        // selects the EMR/ERA/SER/SRA codes.
        if (tipo.equals("'EMO', 'SEO'")){
            this.sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            this.sql_empe = "'EMO', 'EOA'";
            this.tp_emp = "'EMO', 'SEO'";
            this.tp_emp_anula = "'EOA', 'SOA'";
        } else {
            this.sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            this.sql_empe = "'EMR', 'ERA'";
            this.tp_emp = "'EMR', 'SER'";
            this.tp_emp_anula = "'ERA', 'SRA'";
        }
        // The dialog is shown from the constructor, before any query runs; the explicit update
        // paints its label immediately instead of waiting for the event queue.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        // Rows are built first, so the progress bar advances while report lines are read, before
        // the organ data is queried.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Pega dados do órgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if no organ matches Global.Orgao.id, the getString calls
            // throw, the error is only printed, and the report is still filled with null organ and
            // state.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without coat-of-arms bytes the icon stays empty, so the "logo" parameter receives its
        // null image.
        ImageIcon brasao = new ImageIcon();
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
        // secretaria and setor are never assigned in this method, so the template always receives
        // null for them.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);

        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/pagtofornecedor.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer is created with exit-on-close false, so closing it leaves the application
            // running; printing passes false to skip the print dialog, and the progress dialog is
            // hidden first so it does not cover the job.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while loading the template, filling or printing ends here with a generic
            // message; the cause only goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught failure, closing the dialog the constructor opened.
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);

        // Prepara barra de progresso
        progress.setMaxProgress(qry.size() - 1);
        // The progress maximum is the last row index; with no rows it becomes -1 and the loop body
        // never runs, giving an empty report.
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            // Column 9 is a sub-number appended to the number in column 1: with 45 and 2 the text
            // is 0045/002 under these patterns, while a sub-number of 0 or less leaves just 0045.
            if (Util.extrairInteiro(itm[9]) > 0){
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[9]));
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
            }
            tab.setId_ficha(Util.extrairInteiro(itm[10]));
            tab.setHistorico(Util.extrairStr(itm[11]));
            tab.setFornecedor(Util.extrairStr(itm[3]));
            tab.setDespesa(Util.extrairStr(itm[4]));
            tab.setId_recurso(Util.extrairStr(itm[5]));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[6])));
            // Only the paid value comes from the row (column 7); empenhado, liquidado and divida
            // are set to 0 for every bean.
            double vl_empenhado = 0, vl_liquidado = 0, vl_pago = Util.extrairDouble(itm[7]);
            tab.setEmpenhado(vl_empenhado);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);
            double vl_divida = 0;
            tab.setDivida(vl_divida);
            // Column 8 is passed as the ID_REGEMPENHO, costing one extra query per row.
            tab.setOp(getOp(Util.extrairInteiro(itm[8])));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums empenho values of the tp_emp codes for one registration up to data2, returning the
     * first column of the single aggregate row converted by Util.extrairDouble.
     */
    public double getEmpenhado(int id_regempenho){
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO \n" +
                     "where TIPO_DESPESA in (" + this.tp_emp + ") and ID_REGEMPENHO = " + id_regempenho + "\n" +
                     "and DATA <= " + this.data2;
        
        Vector v = acesso.getVector(sql);        
        
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
        
    }
    /**
     * Same sum as getEmpenhado but over the tp_emp_anula codes.
     */
    public double getEmpenhadoAnula(int id_regempenho){
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO \n" +
                     "where TIPO_DESPESA in (" + this.tp_emp_anula + ") and ID_REGEMPENHO = " + id_regempenho + "\n" +
                     "and DATA <= " + this.data2;
        
        Vector v = acesso.getVector(sql);        
        
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
        
    }
    /**
     * Sums liquidations not flagged as annulments (ANULACAO = 'N') for the registration, dated up
     * to data2.
     */
    public double getLiquidado(int id_regempenho){

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n\n"
                + "where l.ANULACAO = 'N' and l.ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND l.DATA <= " + this.data2;

        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);

    }
    /**
     * Counterpart of getLiquidado for annulled liquidations (ANULACAO = 'S').
     */
    public double getLiquidadoAnulado(int id_regempenho){

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n\n"
                + "where l.ANULACAO = 'S' and l.ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND l.DATA <= " + this.data2;

        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);

    }

    /**
     * With data1 null every payment of the registration is summed regardless of date; otherwise
     * BETWEEN keeps payments from data1 to data2, both ends included.
     */
    public double getPago(int id_regempenho){

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                     "where P.ID_REGEMPENHO = " + id_regempenho;
        if (this.data1!=null){
            sql += " AND P.DATA BETWEEN " + this.data1 + " AND " + this.data2;
        }
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);

    }
    
    /**
     * There is no ORDER BY, so when several order items share the registration the database
     * decides which ID_ORDEM is returned; an empty string means none was found.
     */
    private String getOp(int id_regEmpenho){
        
        String sql = "SELECT OI.ID_ORDEM\n"+
                     "FROM CONTABIL_ORDEM_ITEM OI \n"+
                     "WHERE  OI.ID_REGEMPENHO =" +  id_regEmpenho;
        Vector v =acesso.getVector(sql);
         if (v.isEmpty()){
            return "";
        }
        
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
     * the field names declared in the template.
     */
    public class Tabela{
        
        private String data,id_empenho, fornecedor, despesa, id_recurso, unidade, historico,op;
        private int id_ficha;
        private double  empenhado, liquidado, pago, divida;

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }
        
    }
}
