/*
 * Builds a per-supplier spending report with committed, liquidated and paid totals, then fills the
 * compiled Jasper template with it. The constructor stores the supplier query, the cutoff date and
 * the mode, and opens a progress dialog. exibirRelatorio calls getRelatorio, which runs the
 * supplier query and then three sum queries for each row, all using the same mode and cutoff. The
 * tipo field narrows every sum query and also filters the list. The dialog is updated inside
 * getRelatorio and disposed later in exibirRelatorio, so the list must be built before that
 * dispose.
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

public class RptGastoFornecedor {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL whose rows give the supplier id in column 0 and the name in column 1.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    /**
     * Cutoff date as text. It is converted by Util.parseSqlDate for every sum query and printed
     * unchanged in the subtitle.
     */
    private String data2;
    /**
     * When 1, every sum is limited to modalities 5 and 9 and to expense codes starting with 33, 44
     * or 45, and low-commitment suppliers are dropped. Any other value applies none of these
     * limits.
     */
    private int tipo;

    public RptGastoFornecedor(Dialog dlg, Acesso a, Boolean visualizar, String sql, String d2, int t) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        data2 = d2;
        tipo = t;
        progress = new DlgProgresso(dlg, 0,0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away so the label shows before the queries keep this thread
        // busy.
        progress.update(progress.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String cidade=null;
        String secretaria=null;
        String setor=null;
        String estado=null;
        String orgao=null;
        // The list is built first, while the progress dialog is still open and being advanced.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the organ row is missing, the getters throw and the
            // catch leaves orgao, cidade and estado null and the logo empty.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without bytes the icon holds no image, so the logo parameter is null.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned here, so the template receives null for both.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("subtitulo", "EMPENHADO ATÉ " + data2);
        JasperPrint impressao = null;

        // The dialog is closed before filling, so it does not stay open during viewing or
        // printing.
        progress.dispose();
        try {
            // Any failure while loading the template from the classpath, filling it or showing it
            // ends in the error dialog below.
            InputStream input = getClass().getResourceAsStream("/rpt/gastofornecedor.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the JVM running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The false argument skips the print dialog and sends the report straight to the
                // default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        }catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // The maximum is size minus one so that the last index reaches it. For example, 5 rows
        // give progress 0..4 with a maximum of 4.
        progress.setMaxProgress(qry.size() - 1);
        for(int i=0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            // The id is formatted with the pattern 0000 for display, while the raw value is passed
            // to the sum queries.
            tab.setCodigo(Util.formatar("0000", itm[0]));
            tab.setNome(Util.extrairStr(itm[1]));
            // Each supplier costs three separate queries, so N rows from cmd mean 3N extra
            // database round trips.
            double vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[0]));
            double vl_liquidado = getLiquidado(Util.extrairInteiro(itm[0]));
            double vl_pago = getPago(Util.extrairInteiro(itm[0]));
            tab.setEmpenhada(vl_empenhado);
            tab.setLiquidada(vl_liquidado);
            tab.setPaga(vl_pago);

            // tipo 1 lists only suppliers with more than 8000 committed
            if (tipo == 1) {
                // Strictly greater: a supplier with exactly 8000 committed is left out.
                if (vl_empenhado > 8000)
                    lista.add(tab);
            }else {
                lista.add(tab);
            }
        }
        return lista;
    }

    /**
     * Sums commitment values of types EMO and EOA for the supplier, organ and exercise up to the
     * cutoff. Mode 1 also joins the expense row to filter by modality and code prefix. The result
     * is read from row 0, column 0.
     */
    public double getEmpenhado(int id) {
        String sql = "";
        if (tipo == 1) {
            sql = "SELECT SUM(E.VALOR) \n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_FORNECEDOR = " + id + 
                    "\nAND E.ID_MODALIDADE IN (5, 9) AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')" +
                    "\nAND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
            "\nAND ID_EXERCICIO = " + Global.exercicio + "\nAND DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_FORNECEDOR = " + id + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + 
                " AND DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        }
        Vector v = acesso.getVector(sql);
        Object itm[] = (Object[]) v.get(0);
        return Util.extrairDouble(itm[0]);
    }

    /**
     * Sums liquidations of the supplier's commitments, including types SEO and SOA, which the
     * committed sum leaves out. The year is taken from the liquidation date rather than from an
     * exercise column.
     */
    public double getLiquidado(int id) {
        String sql = "";
        if (tipo == 1) {
            sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_MODALIDADE IN (5, 9) AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " + id + 
                    "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                    "\nAND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + 
                    "\nAND L.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " + id + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio + "\n" +
                    "AND L.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        }
        Vector v = acesso.getVector(sql);
        Object itm[] = (Object[]) v.get(0);
        return Util.extrairDouble(itm[0]);
    }

    /**
     * Sums payments on the supplier's commitments. The year comes from the payment's own exercise
     * column, and the cutoff applies to the payment date.
     */
    public double getPago(int id) {
        String sql = "";
        if (tipo == 1) {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n\n"+
             "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE E.ID_MODALIDADE IN (5, 9) AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " + id + "\n"+
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                    " AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND P.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FORNECEDOR = " + id + "\n"+
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                    " AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND P.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        }
        Vector v = acesso.getVector(sql);
        Object itm[] = (Object[]) v.get(0);
        return Util.extrairDouble(itm[0]);
    }

    /**
     * One report row. JRBeanCollectionDataSource reads it through its getters, so the property
     * names codigo, nome, empenhada, liquidada and paga must match the template's field names. It
     * is an inner class and needs an enclosing report instance.
     */
    public class Tabela {
        private String codigo;
        private String nome;
        private double empenhada;
        private double liquidada;
        private double paga;

        public String getCodigo() {
            return this.codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public double getEmpenhada() {
            return this.empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getLiquidada() {
            return this.liquidada;
        }

        public void setLiquidada(double liquidada) {
            this.liquidada = liquidada;
        }

        public String getNome() {
            return this.nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }


    }
}
