/*
 * Builds and shows or prints a Jasper report, "quadro3", of commitments and payments per resource
 * and expense element for the current organ and fiscal year. The constructor parses the two period
 * dates and opens a progress dialog. exibirRelatorio then calls getRelatorio, which runs one
 * grouping query and, for each row, calls getEmpenhado four times and getPago once, filling a
 * Tabela bean. The beans are then merged with organ header data into the template. The progress
 * dialog is created in the constructor and used by getRelatorio, so the object must be built
 * before either report method runs.
 */
package relatorio.educacao;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptQuadro3 {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * Dates already formatted for SQL and pasted directly into the WHERE clauses of getEmpenhado
     * and getPago; data2_sql is the upper bound for both.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Raw date text as the caller passed it, kept only for the report title.
     */
    private String data2;
    private String data1;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;

    public RptQuadro3(Acesso a, Boolean visualizar, int trimestre, String exercicio,
                String data1, String data2) {
        acesso = a;
        ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        // The text is parsed with acesso's database type but formatted with Global.gAcesso's, so
        // both must agree on the SQL date syntax.
        data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;

        // The dialog opens as soon as the object exists and stays open until exibirRelatorio
        // disposes it; update forces a repaint before the slow queries start.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Data is gathered first, so every per-row query finishes before the header query and the
        // template fill.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; if the organ row is missing, the getString call
            // throws and the catch leaves orgao, cidade, estado and the crest bytes null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo parameter is set only when crest bytes were read, so the template gets no image
        // rather than an empty one.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }


        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("titulo", "PERIODO: " + data1 + " A " + data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;

        InputStream input;
        try {
            // The compiled template is loaded from the classpath; if it is missing, the fill fails
            // and the error dialog is shown.
            input = this.getClass().getResourceAsStream("/rpt/quadro3.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing so it does not cover any printing
                // window; passing false to printReport skips the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the success and failure paths, so the dialog never outlives the report
        // call.
        progress.dispose();
    }

    /**
     * Returns one Tabela per group from the query below, in ORDER BY R.ID_RECURSO order; an empty
     * result gives an empty list and a report with no detail rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        
        // Only resources flagged QUADRO = 3 are read, and applications whose first four characters
        // are '0111' are dropped; grouping by application and expense gives one row per
        // resource/application/element pair.
        String sql = "SELECT R.ID_RECURSO||R.NOME AS RECURSO, FH.ID_APLICACAO, D.ID_REGDESPESA, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                "FROM CONTABIL_FICHA_DESPESA FH\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE R.QUADRO = 3\n" +
                "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) <> '0111'\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + Global.exercicio +
                "\nGROUP BY R.ID_RECURSO, R.NOME, FH.ID_APLICACAO, D.ID_REGDESPESA, D.ID_DESPESA, D.NOME\n" +
                "ORDER BY R.ID_RECURSO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            // Progress is set before incrementing, so it reads 0 to rowCount-1 during the loop.
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setRecurso(qry.getString("RECURSO"));
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("NOME"));

            // Each row issues five more queries (four quarters plus payments), so run time grows
            // with five times the row count.
            double vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 1);
            tab.setTrim1(vl_trim1);

            double vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 2);
            tab.setTrim2(vl_trim2);

            double vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 3);
            tab.setTrim3(vl_trim3);

            double vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 4);
            tab.setTrim4(vl_trim4);
            
            // Total is the sum of the four quarter values, not the budgeted TOTAL column. For
            // example, 100 + 0 + 50 + 0 gives 150.
            tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            // Paid is a single figure from the start of the year up to data2 and is not split by
            // quarter.
            tab.setPago(getPago(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO")));
            lista.add(tab);
        }

        return lista;
    }

    private double getPago(int id_despesa, String id_recurso) {
        // Unlike getEmpenhado, this query also counts types SEO and SOA and has no lower date
        // bound. It filters payments only by P.DATA <= data2_sql.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                "AND P.DATA <= " + data2_sql;

        // SUM returns exactly one row, so get(0) is present; with no matching payments its value
        // is SQL NULL and is passed to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums commitments of types EMO and EOA for one expense register and application inside the
     * period data1..data2, narrowed to the quarter's months. A trim outside 1–4 leaves condicao
     * empty, so the whole period is summed.
     */
    private double getEmpenhado(int id_despesa, String id_recurso, int trim) {
        // restringe os empenhos aos meses do trimestre informado
        String condicao = "";
        // Both filters apply together. For example, a period of 01/01 to 31/03 with trim 2 matches
        // no rows, so quarters 2–4 get the NULL sum.
        if(trim == 1)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        else if(trim == 2)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 4 AND 6";
        else if(trim == 3)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 7 AND 9";
        else if(trim == 4)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 10 AND 12";
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * JRBeanCollectionDataSource reads these getters as report fields, so property names such as
     * id_elemento and trim1 must match the field names in quadro3.jasper. Being an inner class,
     * each instance is bound to the RptQuadro3 that created it.
     */
    public class Tabela {

        private String recurso;
        private String id_elemento;
        private String elemento;
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        private double total;
        private double pago;

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getId_elemento() {
            return id_elemento;
        }

        public void setId_elemento(String id_elemento) {
            this.id_elemento = id_elemento;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double trim1) {
            this.trim1 = trim1;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double trim2) {
            this.trim2 = trim2;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double trim3) {
            this.trim3 = trim3;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double trim4) {
            this.trim4 = trim4;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }
    }
}
