/*
 * Builds a Jasper report of commitments listed by a query the caller supplies, and either shows it
 * or prints it, with committed, liquidated and paid totals on each row. The constructor stores the
 * query and titles, fixes the date range and the type-code lists, and opens a progress dialog at
 * once. exibirRelatorio must be called next: it runs getRelatorio, reads the agency header, fills
 * /rpt/empenhomodalidade.jasper and disposes the dialog. getRelatorio turns each query row into a
 * Tabela bean and runs three more queries per row through getEmpenhado, getLiquidado and getPago,
 * which share the constructor's date range and type lists.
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

/**
 * One instance serves one report run, since the progress dialog it opens is disposed at the end of
 * exibirRelatorio.
 */
public class RptEmpenhoModalidade {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * getRelatorio reads columns 0, 1, 3, 4, 5, 6 and 9 to 12 of each row of this query by
     * position, so the order of its select list is a precondition.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Quoted, comma-separated type codes pasted inside IN (...) by getLiquidado and getPago;
     * sql_empe is the narrower two-code list used by getEmpenhado.
     */
    private String sql_tipo = "";
    private String sql_empe = "";
    private Boolean ver_tela = true;
    /**
     * Already quoted by Util.quotarStr, so the sum queries paste them directly after BETWEEN.
     */
    private String data1, data2;

    /**
     * One report row as a JavaBean; JRBeanCollectionDataSource reads it through the getters, so
     * the report's field names must match these property names.
     */
    public class Tabela {

        private String data;
        private String id_empenho;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String unidade;
        private int id_ficha;
        private String documento;
        private String modalidade;

        /**
         * These totals cover the whole empenho number in the period, not the single row, so every
         * row sharing the number in column 1 gets the same figures.
         */
        private double empenhado;
        private double liquidado;
        private double pago;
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

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

    }

    /**
     * An empty data1 or data2 falls back to 01/01/ or 12/31/ followed by Global.exercicio. Neither
     * may be null, since length() is called on both.
     */
    public RptEmpenhoModalidade(Dialog dlg, Acesso a, Boolean visualizar,
            String sql, String titulo, String subtitulo, String tipo,
            String data1, String data2) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        if (data1.length() == 0) {
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        } else {
            this.data1 = Util.quotarStr(data1);
        }
        if (data2.length() == 0) {
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        } else {
            this.data2 = Util.quotarStr(data2);
        }
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own Graphics shows it at once, before the caller's thread
        // goes on to the long queries.
        progress.update(progress.getGraphics());
        // Only the exact text EMO selects the first code set; any other tipo selects the second.
        // tipo must not be null.
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            sql_empe = "'EMO', 'EOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            sql_empe = "'EMR', 'ERA'";

        }
    }

    /**
     * Builds the rows first, then the header parameters, then fills and shows or prints. The
     * method is synchronized, so calls on one instance run one at a time over the shared progress
     * dialog.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        List lista = getRelatorio();

        // Colocando dados na lista_principal do relatorio //
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read. With no row or a failed read, the exception is caught and
        // printed, and orgao, cidade, estado and the crest bytes stay null.
        ResultSet qry = acesso.getQuery(sql);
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
        // Without stored bytes, the logo parameter gets the empty ImageIcon's image, which is
        // null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Usuario e data de emissao //
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Colocando dados nos parametro do relatorio //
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
            // The compiled layout is read from the classpath. Any failure while filling, viewing
            // or printing goes to the catch below, which shows an error box and prints the
            // exception.
            InputStream input = this.getClass().getResourceAsStream("/rpt/empenhomodalidade.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // false keeps the application running when the viewer window closes; on this path
                // the progress dialog stays visible until the dispose below.
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setVisible(true);


            } else {
                progress.setVisible(false);
                // The dialog is hidden first; false sends the job to the default printer without a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught failure, ending this instance's progress dialog.
        progress.dispose();
    }

    /**
     * Maps each row of cmd to a Tabela and runs three sum queries per row, keyed by the integer in
     * column 1. On an empty result, the progress maximum becomes -1 and an empty list is returned.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            // When column 9 is positive, column 1 formatted with pattern 0000 is followed by a
            // slash and column 9 formatted with 000; otherwise column 1 appears alone.
            if (Util.extrairInteiro(itm[9]) > 0) {
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[9]));
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
            }
            tab.setId_ficha(Util.extrairInteiro(itm[10]));
            tab.setDespesa(Util.extrairStr(itm[4]));
            tab.setDocumento(Util.extrairStr(itm[11]));
            tab.setModalidade(Util.extrairStr(itm[12]));
            tab.setFornecedor(Util.extrairStr(itm[3]));
            tab.setDespesa(Util.extrairStr(itm[4]));
            tab.setId_recurso(Util.extrairStr(itm[5]));
            tab.setUnidade(Util.extrairStr(itm[6]));

            // Valores
            double vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]));
            double vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]));
            double vl_pago = getPago(Util.extrairInteiro(itm[1]));
            tab.setEmpenhado(vl_empenhado);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);
            double vl_divida = 0;
            // The outstanding amount is committed minus paid and ignores liquidation: committed
            // 1000.00 and paid 400.00 give 600.00.
            vl_divida = vl_empenhado - vl_pago;
            tab.setDivida(vl_divida);

            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums VALOR of every CONTABIL_EMPENHO record with this number whose TIPO_DESPESA is in
     * sql_empe, for the current agency and exercise and with DATA in range. The first column of
     * the single aggregate row goes through Util.extrairDouble.
     */
    public double getEmpenhado(int id_empenho) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN (" + sql_empe + ") AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND DATA BETWEEN " + data1 + " AND " + data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Joins liquidations to commitment records by ID_REGEMPENHO and matches the wider sql_tipo
     * list. The liquidation date must fall both in Global.exercicio's year and between data1 and
     * data2.
     */
    public double getLiquidado(int id_empenho) {
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                + " AND L.DATA BETWEEN " + data1 + " AND " + data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Uses the same ID_REGEMPENHO join with CONTABIL_PAGAMENTO. Here the exercise filter applies
     * to the payment record rather than the commitment, and the payment date must lie in the
     * range.
     */
    public double getPago(int id_empenho) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + " AND P.DATA BETWEEN " + data1 + " AND " + data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
}
