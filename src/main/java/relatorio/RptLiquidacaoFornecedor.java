/*
 * Builds a supplier liquidation report from JasperReports beans. getRelatorio turns each row of
 * the caller's query into a Tabela. For each row it adds a retention amount and the liquidated and
 * paid totals, each looked up by separate calls. exibirRelatorio feeds those beans to the
 * liquidacaofornecedor template with the organisation header, then shows or prints the result. The
 * constructor fixes the quoted date range that getPago and getLiquidacao append to their sums, and
 * opens the progress dialog that exibirRelatorio disposes.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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

public class RptLiquidacaoFornecedor {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Type code for rows without a sub-number. The constructor derives tipo_sub from it: EMO gives
     * SEO, and any other code gives SER.
     */
    private String tipo = "";    
    private String tipo_sub = "";
    private Boolean ver_tela = true;
    /**
     * Stored already wrapped in quotes by Util.quotarStr, ready to be concatenated into the SQL of
     * getPago and getLiquidacao.
     */
    private String data1, data2;
    public RptLiquidacaoFornecedor(Dialog dlg, Acesso acessoBd, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo,String data1,String data2) {
        acesso = acessoBd;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo = tipo;                
        // An empty string falls back to the first or last day of Global.exercicio. Without a
        // range, the sums therefore cover the whole fiscal year.
        if (data1.length()==0) {
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        }else{
            this.data1 = Util.quotarStr(data1);
        }
        if (data2.length()==0) {
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        }else{
            this.data2 = Util.quotarStr(data2);
        }
        
        if (this.tipo.equals("EMO")){
            tipo_sub = "SEO";
        } else {
            tipo_sub = "SER";
        }
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Synchronized on the instance, so concurrent calls on one object run one after the other
     * instead of sharing the progress dialog.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        // The beans are built before the header query, so the progress bar advances over the
        // detail rows first.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // As in the other reports, the result of next() is unchecked. A missing organisation
            // row leaves the header values null and the failure is only logged.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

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
        parametros.put("titulo", this.titulo);
        parametros.put("subtitulo", this.subtitulo);        

        JasperPrint impressao = null;
        try {
            // Filled from the bean list, so each template field name must match a Tabela property.
            InputStream input = getClass().getResourceAsStream("/rpt/liquidacaofornecedor.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // The maximum is size minus one because progress is set to the zero-based index; with 10
        // rows it runs from 0 to 9.
        progress.setMaxProgress(qry.size()-1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            // Each row is an Object[] read by position, so the caller's SELECT must keep the
            // column order that these indexes assume. Indexes 2 and 7 are not read.
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            String tipo_emp;
            // When itm[9] is positive, id_empenho becomes itm[1] formatted with 0000, a slash,
            // then itm[9] formatted with 000. Otherwise only the 0000-formatted itm[1] is used.
            if (Util.extrairInteiro(itm[9]) > 0) {                
                tab.setId_empenho(Util.formatar("0000",itm[1]) + "/" + Util.formatar("000", itm[9]));
                tipo_emp=this.tipo_sub;
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                tipo_emp=this.tipo;
            }            
            tab.setId_ficha(Util.extrairInteiro(itm[10]));
            tab.setHistorico(Util.extrairStr(itm[11]));            
            tab.setFornecedor(Util.extrairStr(itm[3]));
            tab.setDespesa(Util.extrairStr(itm[4]));
            tab.setId_recurso(Util.extrairStr(itm[5]));
            tab.setDocumento(Util.extrairStr(itm[13]));
            tab.setVencto(Util.parseSqlToBrDate(itm[14]));            
            // The unit code is passed through the ##.##.## mask before display.
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[6])));
            
            double vl_retido = Util.extrairDouble(Funcao.getRetencaoPorLiquidacao(acesso,Util.extrairInteiro(itm[8])));                        
            // Both totals use itm[12] as ID_REGEMPENHO and apply the constructor's date range when
            // it is set.
            double vl_liquidado = this.getLiquidacao(Util.extrairInteiro(itm[12]));
            double vl_pago = this.getPago(Util.extrairInteiro(itm[12]));

            tab.setRetido(vl_retido);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);
            
            // Outstanding amount: 1500.00 liquidated minus 1000.00 paid gives 500.00. A negative
            // value means that payments in the range exceeded liquidations in the range.
            double vl_divida = vl_liquidado - vl_pago;
            tab.setDivida(vl_divida);            
            
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums the payments of one commitment registry in the current organisation. The year limit
     * uses the payment's ID_EXERCICIO rather than the year of its date.
     */
    public double getPago(int id_regempenho) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio;
        // só filtra pelo período quando as datas não vieram com a máscara vazia
        if (data1!=null && !data1.equals("'    -  -  '") && data2!=null && !data2.equals("'    -  -  '")) {
            sql += " AND P.DATA BETWEEN "+data1+" AND "+data2;
        }
        Vector v = acesso.getVector(sql);
        // An aggregate without GROUP BY returns a single row, so the first cell of that row holds
        // the total.
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Same shape as getPago, but here the year limit is applied to the liquidation date itself.
     */
    public double getLiquidacao(int id_regempenho) {
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio;

        // só filtra pelo período quando as datas não vieram com a máscara vazia
        if (data1!=null && !data1.equals("'    -  -  '") && data2!=null && !data2.equals("'    -  -  '")) {
            sql += " AND L.DATA BETWEEN "+data1+" AND "+data2;
        }
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * JavaBean holding one report line. JRBeanCollectionDataSource reads it through its getters,
     * so renaming a property also means changing the matching template field.
     */
    public class Tabela {

        /**
         * Dates are kept as strings already converted by Util.parseSqlToBrDate, not as Date
         * values.
         */
        private String data;
        private String id_empenho;
        private String fornecedor;
        private String despesa, id_recurso, unidade, documento, vencto;
        private int id_ficha;
        private String historico;
        private double retido;
        private double liquidado;
        private double pago;
        /**
         * Set by getRelatorio as liquidado minus pago; the bean itself does not compute it.
         */
        private double divida;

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

        public double getRetido() {
            return retido;
        }

        public void setRetido(double retido) {
            this.retido = retido;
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

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }
    }
}
