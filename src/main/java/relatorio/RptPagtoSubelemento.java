/*
 * Builds a JasperReports payment listing by sub-element from the rows of a caller-supplied SQL
 * query, then shows or prints it. The constructor stores the arguments, replaces missing date
 * bounds with the first and last day of Global.exercicio, opens a progress dialog, and derives
 * tipo_sub from tipo. exibirRelatorio calls getRelatorio, which turns each row into a Tabela bean
 * and issues further queries per row for the OF, RCMS, payment sum and order number. It then reads
 * the organ's name, state and coat of arms and fills one of two templates chosen by modelo.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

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

public class RptPagtoSubelemento {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * cmd is the row query whose columns getRelatorio reads by fixed position (0 to 12); tipo_sub
     * is "SEO" when tipo is exactly "EMO" and "SER" otherwise.
     */
    private String cmd = "", titulo = "", subtitulo = "", tipo = "", tipo_sub = "";
    private Boolean ver_tela = true;
    private String data1, data2;
    /**
     * A modelo of 2 selects the supplier template in exibirRelatorio; every other value uses the
     * plain sub-element template.
     */
    private int modelo;
    
    public RptPagtoSubelemento(Dialog dlg, Acesso acessoDb, Boolean visualizar, String sql,
            String titulo, String subtitulo, String tipo, String data1, String data2, int modelo) {
        this.acesso = acessoDb;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo = tipo;
        this.modelo = modelo;
        
        // With no bounds given, for exercise Y data1 becomes the SQL form of 01/01/Y and data2
        // that of 31/12/Y, formatted for the database in Global.gAcesso, so getPago can always
        // append its BETWEEN clause.
        if (data1==null){
            this.data1 = Util.parseSqlDate("01/01/"+ Global.exercicio, Global.gAcesso.getSgbd());
        } else {
            this.data1 = data1;
        }
        if (data2==null){
            this.data2 = Util.parseSqlDate("31/12/"+ Global.exercicio, Global.gAcesso.getSgbd());
        } else {
            this.data2 = data2;
        }
        // The dialog is shown from the constructor, before any query runs; the explicit update
        // paints its label immediately.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // Exact, case-sensitive comparison: only "EMO" yields "SEO"; anything else, including
        // null-free variants like "emo", yields "SER".
        if (this.tipo.equals("EMO")){
            tipo_sub = "SEO";
        } else {
            tipo_sub = "SER";
        }
    }

    public void exibirRelatorio() {
        
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        // Rows are built first, so the progress bar advances during the per-row lookups, before
        // the organ data is queried.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Pega dados do órgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if no organ matches Global.Orgao.id, the getString calls
            // throw, the error is only printed, and the report is filled with null organ and
            // state.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without coat-of-arms bytes the icon stays empty and the "logo" parameter receives its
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
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);

        JasperPrint impressao = null;
        try {
            InputStream input;
            // Both templates receive the same beans and parameters; only the layout differs.
            if (modelo==2){
                input = getClass().getResourceAsStream("/rpt/pagtosubelementoFornecedor.jasper");
            } else {
                input = getClass().getResourceAsStream("/rpt/pagtosubelemento.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer does not exit the application on close; printing skips the print dialog
            // and hides the progress dialog first.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught failure, closing the dialog opened by the
        // constructor.
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getVector(cmd);

        // Prepara barra de progresso
        progress.setMaxProgress(qry.size() - 1);
        // The progress maximum is the last row index; with no rows the loop never runs and the
        // report is empty.
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            // Column 2 serves both as the sub-number suffix and as the ficha: with column 1 = 45
            // and column 2 = 7 the text is 0045/007 under these patterns and id_ficha is 7, while
            // 0 gives 0045 and id_ficha 0.
            if (Util.extrairInteiro(itm[2]) > 0){
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
            }
            tab.setId_ficha(Util.extrairInteiro(itm[2]));
            // The expense code in column 5 is formatted with the shared Despesa mask.
            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setSubelemento(Util.extrairStr(itm[8]));
            // OF and RCMS are looked up by the empenho number in column 1, limited to the original
            // entry (NUMERO = 0) of type 'EMO' in the current organ and exercise, so each row
            // costs two extra queries.
            tab.setOf(getOF(Util.extrairInteiro(itm[1])));
            tab.setRcms(getRcms(Util.extrairInteiro(itm[1])));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            tab.setDocumento(Util.extrairStr(itm[10]));
            tab.setRecurso(Util.extrairStr(itm[11]));
            
            // Pago (o valor retornado não é usado)
            getPago(Util.extrairInteiro(itm[9]));
            
            // Column 9 is the ID_REGEMPENHO, used for both the payment sum and the order number.
            tab.setOp(getOp(Util.extrairInteiro(itm[9])));
            // Only valor (column 12) is set among the amounts; empenhado, liquidado, pago and
            // divida keep their default of 0.
            tab.setValor(Util.extrairDouble(itm[12]));
            lista.add(tab);
        }
        return lista;
    }
    
    /**
     * Returns the first ID_COMPRA for the empenho, or an empty string when no entry matches.
     */
    private String getOF(int id_empenho){
        
        String sql = "SELECT ID_COMPRA FROM CONTABIL_EMPENHO P\n" +
                     "WHERE P.ID_EMPENHO = " + id_empenho + " AND P.NUMERO = 0 AND (P.TIPO_DESPESA = 'EMO') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio;

        Vector v =acesso.getVector(sql);
        if (v.isEmpty()){
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }
    
    /**
     * The join matches purchase, exercise and organ, so a purchase from another exercise or organ
     * is never picked up; returns an empty string when nothing matches.
     */
    private String getRcms(int id_empenho){
        
        String sql = "SELECT C.ID_RCMS\n" +
                      "FROM COMPRA C\n" +
                      "INNER JOIN CONTABIL_EMPENHO E ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n" +
                      "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = 0 AND (E.TIPO_DESPESA = 'EMO')\n" +
                      "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getVector(sql);
        if (v.isEmpty()){
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Sums the registration's payments within the current organ and exercise, dated from data1 to
     * data2 inclusive; the constructor guarantees both bounds are set.
     */
    public double getPago(int id_regempenho){

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "WHERE E.ID_REGEMPENHO = " + id_regempenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio;
        
        sql += " AND P.DATA BETWEEN " + this.data1 + " AND " + this.data2;

        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);

    }
    
    /**
     * With no ORDER BY, the database decides which ID_ORDEM is returned when several order items
     * share the registration; an empty string means none.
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
     * Bean read by JRBeanCollectionDataSource through its getters; property names must match the
     * field names declared in both templates.
     */
    public class Tabela{
        
        private String data,id_empenho, fornecedor, despesa, subelemento, unidade, documento, of, rcms, recurso,op;
        private int id_ficha;
        private double  empenhado, liquidado, pago, divida, valor;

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

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getOf() {
            return of;
        }

        public void setOf(String of) {
            this.of = of;
        }

        public String getRcms() {
            return rcms;
        }

        public void setRcms(String rcms) {
            this.rcms = rcms;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
        
    }
}
