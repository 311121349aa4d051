/*
 * Builds a liquidation report by subelement. The constructor stores the caller's SQL, the title
 * strings, the expense-type filter and a quoted date range, and opens a progress dialog.
 * exibirRelatorio calls getRelatorio, which runs the caller's SQL and turns each row into a Tabela
 * bean, calling getOF, getRcms and getLiquidacao once per row. The beans and the organisation
 * header data from CONTABIL_ORGAO fill the compiled template /rpt/liquidacaosubelemento.jasper.
 * The progress dialog is created in the constructor, advanced in getRelatorio and disposed at the
 * end of exibirRelatorio, so the constructor must run first.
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

public class RptLiquidacaoSubelemento {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL supplied by the caller, run by getRelatorio. Columns are read by position: date at 0,
     * commitment number at 1, sub-number at 2, supplier at 4, expense at 5, unit at 7, subelement
     * at 8, document at 10 and liquidation id at 11.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Kept as passed in. Only the exact text 'EMO', 'SEO', including its quotes, selects the
     * EMO/SEO family in the constructor and in every lookup; any other value selects the EMR/SER
     * family.
     */
    private String tipo = "";
    private String tipo_sub = "";
    private Boolean ver_tela = true;
    /**
     * Period bounds stored already quoted as SQL literals, so getLiquidacao concatenates them
     * straight into its BETWEEN clause.
     */
    private String data1, data2;

    public RptLiquidacaoSubelemento(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo,  String data1, String data2) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo       = tipo;
        
        // When data1 is exactly the literal of four spaces, a hyphen, two spaces, a hyphen and two
        // spaces, the start defaults to 01/01 of Global.exercicio, converted by Util.brToJavaDate
        // before quoting. The end date below defaults to 31/12 the same way.
        if(data1.equals("    -  -  "))this.data1 = Util.quotarStr( Util.brToJavaDate("01/01/"+Global.exercicio) );
        else this.data1 = Util.quotarStr(data1);
        
        if(data2.equals("    -  -  "))this.data2 = Util.quotarStr( Util.brToJavaDate("31/12/"+Global.exercicio) );
        else this.data2 = Util.quotarStr(data2);

        // The dialog is shown and repainted at once so it appears before the blocking queries in
        // getRelatorio. Its maximum is set later, once the row count is known.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // tipo_sub is the code assigned in getRelatorio to rows whose sub-number is positive.
        if (this.tipo.equals("'EMO', 'SEO'")) {
            tipo_sub = "SEO";
        } else {
            tipo_sub = "SER";
        }
    }

    public void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        // The data rows are built first, while the progress dialog is still visible; the header
        // lookups follow.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If the organisation query fails or returns no row, the exception is only logged. orgao
        // and estado stay null, there are no logo bytes, and the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // An ImageIcon built with no argument holds no image, so the logo parameter is null when
        // the organisation has no crest bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        // data1 and data2 hold quoted literals, so the quote character is passed to
        // Util.desmascarar before each date is put into display form for the PERÍODO line.
        parametros.put("periodo", "PERÍODO: " + Util.parseSqlToBrDate(Util.desmascarar("'", data1)) + " À " + Util.parseSqlToBrDate(Util.desmascarar("'", data2)));
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/rpt/liquidacaosubelemento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer is created with exit-on-close false, so closing it leaves the application
            // running. When printing, the progress dialog is hidden first, because printReport
            // with false prints without showing a print dialog.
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

        // Reached both after a successful fill and after a caught failure, releasing the dialog
        // opened by the constructor.
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // The bar runs over indexes 0 to size-1, so for 10 rows the maximum is 9 and
        // setProgress(9) fills it. An empty result sets the maximum to -1, skips the loop and
        // returns an empty list.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            String tipo_emp;
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            // A positive sub-number in column 2 marks a sub-commitment, shown as the number
            // formatted with pattern 0000, a slash, and the sub-number with pattern 000. Otherwise
            // only the number is shown.
            if (Util.extrairInteiro(itm[2]) > 0) {
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
                tipo_emp = tipo_sub;
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                tipo_emp = tipo;
            }
            tab.setId_ficha(Util.extrairInteiro(itm[2]));
            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            // The mask depends on the exercise year: before 2013 it groups 8 digits as 1.1.2.2.2,
            // and from 2013 on it groups 11 digits as 1.1.2.2.2.3.
            if(Global.exercicio < 2013)tab.setSubelemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[8])));
            else tab.setSubelemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[8])));
            // getOF and getRcms are keyed only by the commitment number in column 1. Together with
            // getLiquidacao, each row issues three extra queries.
            tab.setOf(getOF(Util.extrairInteiro(itm[1])));
            tab.setRcms(getRcms(Util.extrairInteiro(itm[1])));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            tab.setDocumento(Util.extrairStr(itm[10]));
            
            // The liquidated sum for this number, sub-number and liquidation id goes into both
            // liquidado and valor, so the template can read either property.
            double vl_liquidado = getLiquidacao(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[11]) );
            tab.setLiquidado(vl_liquidado);
            tab.setValor(vl_liquidado);
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Looks up ID_COMPRA on the base commitment record (NUMERO = 0) for the current organisation
     * and exercise, restricted to EMO/EOA or EMR/ERA depending on tipo. Returns the empty string
     * when nothing matches, and the first row's value when several rows match.
     */
    private String getOF(int id_empenho) {
        String where_sql = "";

        if (tipo.equals("'EMO', 'SEO'")) {
            where_sql = "\nAND P.TIPO_DESPESA IN ('EMO', 'EOA')";
        } else {
            where_sql = "\nAND P.TIPO_DESPESA IN ('EMR', 'ERA')";
        }

        String sql = "SELECT ID_COMPRA FROM CONTABIL_EMPENHO P\n"
                + "WHERE P.ID_EMPENHO = " + id_empenho
                + " AND P.NUMERO = 0"
                + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + Global.exercicio + where_sql;

        Vector v = acesso.getVector(sql);
        System.out.println(sql);
        if (v.isEmpty()) {
            return "";
        }

        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Uses the same filters as getOF but joins COMPRA on purchase id, exercise and organisation,
     * returning its ID_RCMS, or the empty string when nothing matches.
     */
    private String getRcms(int id_empenho) {
        String where_sql = "";
        if (tipo.equals("'EMO', 'SEO'")) {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')";
        } else {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA')";
        }
        String sql = "SELECT C.ID_RCMS\n"
                + "FROM COMPRA C\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = 0\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.ID_EXERCICIO = " + Global.exercicio + where_sql;

        Vector v = acesso.getVector(sql);
        System.out.println(sql);
        if (v.isEmpty()) {
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Sums CONTABIL_LIQUIDACAO values joined to their commitment record by ID_REGEMPENHO. It
     * matches the number, sub-number and liquidation id, the current organisation, dates in
     * Global.exercicio within data1..data2, and the four type codes of the chosen family, which
     * here include the sub-commitment codes. The first cell goes through Util.extrairDouble.
     */
    public double getLiquidacao(int id_empenho, int numero, int id_liquidacao) {
        String where_sql = "";

        if (tipo.equals("'EMO', 'SEO'")) {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        } else {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
        }
       
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"                
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = " + numero + " and l.id_liquidacao = '"+id_liquidacao +" '"                
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                + " AND L.DATA BETWEEN " + data1 + " AND " + data2 + where_sql;
        System.out.println(sql);
        Vector v = acesso.getVector(sql);

        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Bean handed to JasperReports through JRBeanCollectionDataSource. The template reads fields
     * by these getter property names, so renaming a getter breaks the matching report field.
     */
    public class Tabela {

        private String data, id_empenho, fornecedor, despesa, subelemento, unidade;
        private int id_ficha;
        private double empenhado, liquidado, pago, divida, valor;
        private String documento, of, rcms;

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
    }
}
