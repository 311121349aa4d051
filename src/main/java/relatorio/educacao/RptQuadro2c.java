/*
 * Builds a report of spending lines for functions whose code starts with '12' and resources with
 * QUADRO 23, for the current organ and exercise, and shows it in a viewer or sends it to the
 * printer. The constructor turns the two period dates into SQL literals and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which runs one main query and, for each row, calls
 * getEmpenhado four times (once per quarter), then getPago and getLiquidada, collecting Tabela
 * beans that carry running totals. It then reads the organ header, fills the compiled quadro2c
 * report with the beans and parameters, and disposes the dialog, so it must be called after the
 * constructor.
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

public class RptQuadro2c {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL date literals built once in the constructor and concatenated into every query in
     * getPago, getLiquidada and getEmpenhado; data1_sql is the lower bound only in getEmpenhado.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Raw date texts as received, kept only to build the report title.
     */
    private String data2;
    private String data1;

    /**
     * When true the filled report opens in a viewer; when false it goes straight to printing.
     */
    private Boolean ver_tela = true;

    /**
     * Dates are parsed with the dialect of the given Acesso but formatted with the dialect of
     * Global.gAcesso, so both connections must accept the resulting literal.
     */
    public RptQuadro2c(Acesso a, Boolean visualizar, int trimestre, String exercicio, String data1, String data2) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;

        data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through update with the dialog's own Graphics draws it at once, before the long
        // queries block the calling thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Rows are built first, while the progress dialog is up, and the organ header is read
     * afterwards from CONTABIL_ORGAO.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao_nome = null;

        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // Only the first row is read; if no organ matches, the getString calls throw, the
            // message is printed, and the header values stay null while the report is still
            // filled.
            qry.next();

            orgao_nome = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without a stored coat of arms the icon stays empty and the logo parameter is never set,
        // so the report receives no logo at all.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();
        // Built from the raw date texts, e.g. "PERIODO: 01/01/2024 A 31/03/2024" for those two
        // inputs.
        parametros.put("titulo", "PERIODO: " + data1 + " A " + data2);
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", orgao_nome);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        try {
            // The compiled report is loaded from the classpath; its field names must match the
            // Tabela getters.
            InputStream input = this.getClass().getResourceAsStream("/rpt/quadro2c.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The dialog is hidden first because printReport with false prints without asking,
                // on the calling thread.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch(Exception e) {
            // Any failure in loading, filling, viewing or printing ends here, so the dialog below
            // is still disposed.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Returns one Tabela per subfunction and expense pair. The main query keeps budget lines whose
     * parent function starts with '12', whose resource has QUADRO 23 and whose application code
     * does not begin with any of the three listed prefixes, for the current organ and exercise.
     * CODIGO joins parent and subfunction ids, e.g. '12' and '361' give '12361'. Rows are ordered
     * by CODIGO, then expense id.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND R.QUADRO = 23\n" +
                     "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('02263', '02264', '02265')\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "GROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME\n" +
                     "ORDER BY 2, 6";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The bar's maximum is the row count, and it advances by one per row.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;

        // The total and soma accumulators grow in the same way and are never reset, so each holds
        // the sum over all rows so far.
        double total1   = 0;
        double total2   = 0;
        double total3   = 0;
        double total4   = 0;
        double total6   = 0;
        double total7   = 0;

        double soma1    = 0;
        double soma2    = 0;
        double soma3    = 0;
        double soma4    = 0;
        double soma5    = 0;
        double soma6    = 0;
        double soma7    = 0;

        // Each row costs six more queries: four for quarter commitments, one for payments, one for
        // liquidations.
        while (qry.next()) {
            progress.setProgress(i++);

            Tabela tab = new Tabela();
            tab.setSubfuncao(qry.getString("CODIGO") + " " + qry.getString("FUNCAO"));
            // The expense id is formatted with the mask #.#.##.## before display.
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("NOME"));

            double vl_trim1 = 0;
            double vl_trim2 = 0;
            double vl_trim3 = 0;
            double vl_trim4 = 0;

            // Each quarter value is the commitments of that pair within data1..data2 and that
            // quarter's months; e.g. 100, 200, 0 and 50 give a row total of 350.
            vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 1);
            vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 2);
            vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 3);
            vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 4);

            total1 += vl_trim1;
            total2 += vl_trim2;
            total3 += vl_trim3;
            total4 += vl_trim4;

            soma1 += vl_trim1;
            soma2 += vl_trim2;
            soma3 += vl_trim3;
            soma4 += vl_trim4;
            // soma5 adds each row's four-quarter total, so it ends equal to total1 + total2 +
            // total3 + total4 as set in total5 below, apart from floating rounding.
            soma5 += vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4;

            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);
            tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            double vl_pago = 0;
            double vl_liquidado = 0;

            // Payments have no lower date bound: everything in the exercise up to data2 counts, so
            // they can include payments dated before data1.
            vl_pago = getPago(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
            tab.setPago(vl_pago);
            total6 += vl_pago;
            soma6 += vl_pago;

            // Liquidations likewise count everything in the exercise up to data2.
            vl_liquidado = getLiquidada(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
            tab.setLiquidado(vl_liquidado);
            total7 += vl_liquidado;
            soma7 += vl_liquidado;

            // Every bean carries the running totals as of its own row, so only the last bean holds
            // grand totals; e.g. two rows with trim1 of 100 and 40 store total1 as 100 and then
            // 140.
            tab.setTotal1(total1);
            tab.setTotal2(total2);
            tab.setTotal3(total3);
            tab.setTotal4(total4);
            tab.setTotal5(total1 + total2 + total3 + total4);
            tab.setTotal6(total6);
            tab.setTotal7(total7);

            tab.setSoma1(soma1);
            tab.setSoma2(soma2);
            tab.setSoma3(soma3);
            tab.setSoma4(soma4);
            tab.setSoma5(soma5);
            tab.setSoma6(soma6);
            tab.setSoma7(soma7);

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Sums payments of commitments with types EMO, EOA, SEO or SOA whose budget line matches the
     * given expense and function ids and has a QUADRO 23 resource. Organ and exercise are taken
     * from the payment row, and the date is capped at data2.
     */
    private double getPago(int id_despesa, int id_funcao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                     "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                     "AND R.QUADRO = 23\n" +
                     "AND P.DATA <= " + data2_sql;

        // An aggregate without GROUP BY returns exactly one row, so get(0) exists; when nothing
        // matches, the SUM is null and that null is what Util.extrairDouble receives.
        Vector qry = acesso.getMatrizPura(sql);
        Object [] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum as getPago but over liquidations, with organ and exercise taken from the budget
     * line rather than the liquidation row.
     */
    private double getLiquidada(int id_despesa, int id_funcao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                     "AND R.QUADRO = 23\n" +
                     "AND P.DATA <= " + data2_sql;
        // The full SQL is printed to the console on every call, that is once per report row.
        System.out.println(sql);
        Vector qry = acesso.getMatrizPura(sql);
        Object [] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums commitments of types EMO and EOA only, so SEO and SOA do not count here, unlike in
     * getPago and getLiquidada. The date must fall within data1..data2 and also within the quarter
     * chosen by trim.
     */
    private double getEmpenhado(int id_despesa, int id_funcao, int trim) {
        String condicao = "";

        // Each quarter covers only its own months: 1 to 3, 4 to 6, 7 to 9 and 10 to 12. For
        // example, a commitment dated in February counts only in trim 1. Any other value of trim
        // adds no month filter.
        if (trim == 1)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        else if (trim == 2)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 4 AND 6";
        else if (trim == 3)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 7 AND 9";
        else if (trim == 4)
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 10 AND 12";

        // Both date filters apply together, so a quarter outside the period returns the empty sum;
        // e.g. a period from January 1 to March 31 leaves quarters 2 to 4 with nothing.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                     "AND R.QUADRO = 23\n" +
                     "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object [] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }


    /**
     * Bean read by JRBeanCollectionDataSource through its getters, one per report row. trim1 to
     * trim4, total, pago and liquidado are values for the row's own pair. total1 to total7 and
     * soma1 to soma7 are running sums across rows, filled in getRelatorio.
     */
    public class Tabela {
        private String subfuncao;
        private String id_elemento;
        private String elemento;
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * Sum of the four quarter values of this row only.
         */
        private double total;
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        /**
         * Running sum of all rows' quarter values, computed from total1 to total4 as they stand
         * after this row.
         */
        private double total5;
        /**
         * Running sum of payments up to and including this row.
         */
        private double total6;
        private double pago;
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        /**
         * Running sum of row totals, built by adding each row rather than from the other four
         * sums.
         */
        private double soma5;
        private double soma6;
        private double soma7;
        /**
         * Running sum of liquidations up to and including this row.
         */
        private double total7;
        private double liquidado;

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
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

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }

        public double getTotal5() {
            return total5;
        }

        public void setTotal5(double total5) {
            this.total5 = total5;
        }

        public double getTotal6() {
            return total6;
        }

        public void setTotal6(double total6) {
            this.total6 = total6;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getTotal7() {
            return total7;
        }

        public void setTotal7(double total7) {
            this.total7 = total7;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }
    }
}
