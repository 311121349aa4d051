/*
 * Builds a report of commitment liquidations due between two dates and either shows it in a viewer
 * or prints it. The constructor keeps the period and opens a progress dialog at once.
 * exibirRelatorio first calls getRelatorio, which runs the liquidation query, advances that dialog
 * and turns each row into a Tabela bean. It then reads the current organ's name, city, state and
 * coat of arms and puts them into the report parameters. Finally it fills the compiled
 * cronologico.jasper template and closes the dialog, so each instance serves a single
 * exibirRelatorio call.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptCronologico {
    private Acesso acesso;
    /**
     * Created and shown by the constructor, advanced by getRelatorio, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private int relatorio;
    private String exercicio;
    /**
     * data1 and data2 are the inclusive period bounds: converted by Util.parseSqlDate for the SQL
     * "between" filters and printed as given in the title.
     */
    private String data1;
    private String data2;
    /**
     * True opens a JasperViewer window; false sends the report straight to the printer.
     */
    private Boolean ver_tela = true;
    
    /**
     * The progress dialog is shown and painted here, before any query runs, so it is already
     * visible while getRelatorio works.
     */
    public RptCronologico(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.relatorio = relatorio;
        this.data1 = data1;
        this.data2 = data2;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately instead of waiting for the event queue, which stays busy
        // during the report work.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String orgao = null;
        String cidade = null;
        String estado = null;
        String setor = null;

        Map parametros = new HashMap();
        // The bean list is built before the organ lookup, so the progress bar moves during the
        // long liquidation query.
        List lista = getRelatorio(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
                        
        // Only the first row is read. If the query fails, the error is logged and orgao, cidade
        // and estado stay null, and no logo bytes are kept.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon brasao = new ImageIcon();
        // The image and the "logo" parameter are only set when coat-of-arms bytes were read.
        // Otherwise the template gets no "logo" key at all.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Produces the user name, then " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data =Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date()); 

        parametros.put("titulo", "PERÍODO: " +data1+" à "+data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
                
        if (brasao_bytes != null)
            parametros.put("img", gif_data);

        JasperPrint impressao = null;
        try {
            // The template comes from the classpath. Its fields are filled through the Tabela
            // getters via the bean data source. Any failure while loading, filling, viewing or
            // printing shows an error dialog and is logged.
            InputStream input = getClass().getResourceAsStream("/rpt/cronologico.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds); 
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao , false);
                viewer.setVisible(true);                
            } else {
                // Hidden before printing, since printReport(impressao, false) prints with no
                // dialog of its own. In viewer mode the dialog stays up until the dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", 
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both success and failure, because the catch above does not rethrow.
        progress.dispose();
    }
    
    /**
     * Selects non-annulled liquidations of the current organ whose due date falls in the period,
     * limited to four expense types and modality ids 3 to 7. Rows are ordered by resource name and
     * then due date, and that order is kept in the returned list. dt_pagto is the latest
     * non-annulled payment of the commitment, whatever its date.
     */
    public List getRelatorio(Map param) {
        List lista = new ArrayList();
        
        // The main join is per liquidation, so an commitment with several liquidations due in the
        // period yields one row per liquidation, each with its own liquidation value and repeating
        // the same period-wide payment sum from the subquery.
        String sql = "select e.id_empenho, e.numero, e.tipo_despesa, l.vencimento, d.id_despesa, r.nome as recurso,\n" +
            "e.id_modalidade, fh.id_aplicacao, e.id_processo, f.nome as fornecedor, f.cpf_cnpj, e.data,\n" +
            "l.valor as vl_liquida,\n" +
            "(select max(p.data) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.anulacao = 'N') as dt_pagto,\n" +
            "(select sum(p.valor) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.data between "+Util.parseSqlDate(data1, Global.gAcesso.getSgbd())+" and "+Util.parseSqlDate(data2, Global.gAcesso.getSgbd())+") as vl_pagto\n" +
            "from contabil_empenho e\n" +
            "inner join contabil_liquidacao l on l.id_regempenho = e.id_regempenho\n" +
            "inner join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n" +
            "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" +
            "inner join contabil_ficha_despesa fh on fh.id_ficha = e.id_ficha and fh.id_orgao = e.id_orgao and fh.id_exercicio = e.id_exercicio\n" +
            "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n" +
            "where l.anulacao = 'N' and e.tipo_despesa in ('EMO', 'SEO', 'EMR', 'SER')\n" +
            "and e.id_modalidade in (3,4,5,6,7) and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + 
            "\nand l.vencimento between "+Util.parseSqlDate(data1, Global.gAcesso.getSgbd())+" and "+Util.parseSqlDate(data2, Global.gAcesso.getSgbd())+"\n" +
            "order by r.nome, l.vencimento";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The bar's maximum is the row count. Because i starts at 0, the last value set is
        // rowCount - 1.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setRecurso(qry.getString("RECURSO"));
            // Joins the modality abbreviation and the process id. For example, modality 4 with
            // process "12" gives "CO 12".
            tab.setProcesso(getNome(qry.getInt("ID_MODALIDADE")) + " " + qry.getString("ID_PROCESSO"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            tab.setCnpj(qry.getString("CPF_CNPJ"));
            tab.setEmpenho(Util.mascarar("00000", qry.getString("ID_EMPENHO")));
            tab.setNumero(Util.mascarar("00", qry.getString("NUMERO")));
            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
            tab.setValor(qry.getDouble("VL_LIQUIDA"));
            tab.setVencto(Util.parseSqlToBrDate(qry.getString("VENCIMENTO")));
            // pagto is only set when the row has a payment date. Otherwise the bean's pagto stays
            // null.
            if (qry.getString("DT_PAGTO").length() > 0)
                tab.setPagto(Util.parseSqlToBrDate(qry.getString("DT_PAGTO")));
            lista.add(tab);
        }
        return lista;
    }
    
    /**
     * Returns the abbreviation for modality ids 3 to 7, the same ids the query allows, and "" for
     * any other id.
     */
    public String getNome(int id) {
        String out = "";
        if (id == 3) out = "TP";
        else if (id == 4) out = "CO";
        else if (id == 5) out = "DIS";
        else if (id == 6) out = "IN";
        else if (id == 7) out = "PR";
        return out;
    }

    /**
     * A row bean for JRBeanCollectionDataSource. The template reads each value through its getter,
     * so renaming a getter breaks the matching template field.
     */
    public class Tabela {
        private String processo;
        private String fornecedor;
        private String cnpj;
        private String tipo;
        private String empenho;
        private String data;
        private double valor;
        private String vencto;
        private String pagto;
        private String numero;
        private String pago;
        private String justifica;
        private String recurso;
        
        public String getProcesso() {
            return processo;
        }
        
        public void setProcesso(String processo) {
            this.processo = processo;
        }
        
        public String getFornecedor() {
            return fornecedor;
        }
        
        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }
        
        public String getCnpj() {
            return cnpj;
        }
        
        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }
        
        public String getTipo() {
            return tipo;
        }
        
        public void setTipo(String tipo) {
            this.tipo = tipo;
        }
        
        public String getEmpenho() {
            return empenho;
        }
        
        public void setEmpenho(String empenho) {
            this.empenho = empenho;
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
        
        public String getVencto() {
            return vencto;
        }
        
        public void setVencto(String vencto) {
            this.vencto = vencto;
        }
        
        public String getPagto() {
            return pagto;
        }
        
        public void setPagto(String pagto) {
            this.pagto = pagto;
        }
        
        public String getNumero() {
            return numero;
        }
        
        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getPago() {
            return pago;
        }
        
        public void setPago(String pago) {
            this.pago = pago;
        }

        public String getJustifica() {
            return justifica;
        }
        
        public void setJustifica(String justifica) {
            this.justifica = justifica;
        }

        public String getRecurso() {
            return recurso;
        }
        
        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
    }

}
