/*
 * Builds a spending report for expense fichas whose parent function code starts with '12' and
 * whose resource has QUADRO 24, then fills the compiled quadro2d Jasper template and either shows
 * or prints it. The constructor converts the two period dates to SQL literals and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which runs one grouping query and, for every
 * resource/element row, calls getEmpenhado once per quarter plus getPago and getLiquidada. Each
 * row becomes a Tabela bean holding its own values and the running totals so far. The helpers
 * share the period dates, Global.Orgao.id and Global.exercicio, and the progress dialog is
 * disposed only at the end of exibirRelatorio.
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

/**
 * Create one instance per report run: the constructor already shows the progress dialog, and only
 * exibirRelatorio closes it, so calling getRelatorio alone leaves the dialog open.
 */
public class RptQuadro2d {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * Period bounds as SQL date literals. getEmpenhado uses both as a BETWEEN range, while getPago
     * and getLiquidada use only data2_sql as an upper limit.
     */
    private String data2_sql, data1_sql;
    /**
     * The dates exactly as the caller passed them, kept only to build the report's "PERIODO"
     * title.
     */
    private String data2, data1;
    /**
     * When true the filled report opens in a viewer. When false it goes straight to the default
     * printer with no print dialog.
     */
    private Boolean ver_tela = true;

    public RptQuadro2d(Acesso acesso, Boolean visualizar, int trimestre, String exercicio, String data1, String data2) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        // The text is parsed with the dialect of the given connection but formatted with the
        // dialect of the global connection, so the literal matches whatever Global.gAcesso
        // expects.
        this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now. The queries that follow run on the calling thread, so
        // waiting for a normal repaint would leave the dialog blank.
        progress.update(progress.getGraphics());
    }

    /**
     * Report row bean. JRBeanCollectionDataSource reads its getters by property name, so renaming
     * a getter breaks the matching field in the compiled template. trim1 to trim4, total, pago and
     * liquidado belong to this row alone. The total and soma fields hold running sums over every
     * row up to and including this one. The soma fields carry the same cumulative values as the
     * total fields, with total5 and soma5 being the sum of the four quarters.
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
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        private double pago;
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double total7;
        private double liquidado;

        public Tabela() {
        }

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

    /**
     * All database work in getRelatorio finishes before the órgão header is read and the template
     * is filled. A failure during fill, view or print is reported in a dialog rather than thrown.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_orgao = null;

        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The return value of next() is not checked. If no órgão row matches, the getString
            // call throws, the exception is caught, and the title, city, state and crest stay
            // null, so the report is still produced without them.
            qry.next();
            titulo_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The crest is decoded only when bytes were read, and the "logo" parameter is likewise set
        // only in that case, so the template receives no logo rather than an empty image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the logged user's name, then " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("titulo", "PERIODO: " + data1 + " A " + data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", titulo_orgao);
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
            // Loads the compiled template from the classpath. If the resource is absent, the fill
            // fails and the error dialog below is shown.
            InputStream input = getClass().getResourceAsStream("/rpt/quadro2d.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing so it does not sit over the printer output.
                // It is disposed below in every path, including after a failure.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one Tabela per resource and expense element. The element is taken three levels up
     * from the ficha's element (D to E to M), and its name comes from one level higher still (G).
     * The function is the parent of the ficha's function. ORDER BY 2, 5 sorts by ID_RECURSO and
     * then ID_DESPESA, so the rows of each resource sit together and the running totals follow
     * that order.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        String sql = "SELECT '1' AS TIPO, R.ID_RECURSO AS ID_RECURSO, M.ID_REGDESPESA AS ID_REGDESPESA, R.NOME AS RECURSO, M.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND R.QUADRO = 24\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+" AND FH.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "GROUP BY R.ID_RECURSO, M.ID_REGDESPESA, R.NOME, M.ID_DESPESA, G.NOME\n"
                + "ORDER BY 2, 5";
        
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The progress maximum is the number of grouped rows, and each row advances the bar by
        // one.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;

        double total1 = 0;
        double total2 = 0;
        double total3 = 0;
        double total4 = 0;
        double total6 = 0;
        double total7 = 0;
        
        double soma1 = 0;
        double soma2 = 0;
        double soma3 = 0;
        double soma4 = 0;
        double soma5 = 0;
        double soma6 = 0;
        double soma7 = 0;

        // Each row makes six further queries: four quarterly commitment sums, one payment sum and
        // one liquidation sum. Run time therefore grows with six times the row count.
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setRecurso(qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
            // The ID_DESPESA code is shown through the "#.#.##.##" mask.
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("NOME"));

            double vl_trim1 = 0;
            double vl_trim2 = 0;
            double vl_trim3 = 0;
            double vl_trim4 = 0;

            vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 1);
            vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 2);
            vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 3);
            vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 4);

            // These accumulators are never reset between resources, so they add up across the
            // whole list and the last row carries the grand totals. For example, quarter-1 values
            // of 100 and then 50 give total1 = 100 on the first row and 150 on the second.
            total1 += vl_trim1;
            total2 += vl_trim2;
            total3 += vl_trim3;
            total4 += vl_trim4;
            
            soma1 += vl_trim1;
            soma2 += vl_trim2;
            soma3 += vl_trim3;
            soma4 += vl_trim4;
            // soma5 adds each row's four-quarter total, which equals total1 + total2 + total3 +
            // total4 as set in setTotal5.
            soma5 += (vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);
            
            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);

            // The row total covers only the four quarterly commitment sums, each already limited
            // to the data1 to data2 period.
            tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            double vl_pago = 0;
            double vl_liquidado = 0;

            // Payments are not split by quarter and have no lower date bound: every payment dated
            // up to data2 in the exercício counts. They also include types 'SEO' and 'SOA', which
            // the commitment sums exclude.
            vl_pago = getPago(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"));

            tab.setPago(vl_pago);

            total6 += vl_pago;
            soma6 += vl_pago;

            // Liquidations follow the same rules as payments: everything up to data2, with the
            // same four commitment types.
            vl_liquidado = getLiquidada(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"));

            tab.setLiquidado(vl_liquidado);

            total7 += vl_liquidado;
            soma7 += vl_liquidado;
            
            // Each bean stores a snapshot of the running totals at this point, because the report
            // reads the values per row.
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
     * Follows each payment to its commitment, then to the ficha with the same órgão and exercício,
     * then up the element tree from D to EL to M, and matches M against the row's element. Órgão,
     * exercício and resource are all filtered on the ficha.
     */
    private double getPago(int id_despesa, String id_recurso) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio+"\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso)+"\n"
                + "AND M.ID_REGDESPESA = " + id_despesa+"\n"
                + "AND P.DATA <= " + data2_sql;

        // A SUM with no GROUP BY always returns exactly one row, so get(0) exists. Its value is
        // null when nothing matches, and turning that into a number is left to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same join path and filters as getPago, but summing CONTABIL_LIQUIDACAO values up to data2.
     */
    private double getLiquidada(int id_despesa, String id_recurso) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio+"\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso)+"\n"
                + "AND M.ID_REGDESPESA = " + id_despesa+"\n"
                + "AND P.DATA <= " + data2_sql;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Commitments ('EMO', 'EOA' only) for one element and resource, limited to data1..data2 and
     * then to a month window. Quarter 1 covers only months 1-3. Quarters 2-4 cover months 4-6,
     * 7-9 and 10-12. For example, a March commitment counts only in quarter 1. Any trim outside
     * 1-4 adds no month filter. Órgão and exercício are filtered on the
     * empenho here, whereas the other helpers filter on the ficha.
     */
    private double getEmpenhado(int id_despesa, String id_recurso, int trim) {
        // Filtro de mês conforme o trimestre informado
        String condicao = "";
        if (trim == 1) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        } else if (trim == 2) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        } else if (trim == 3) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        } else if (trim == 4) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        }
        // The month window is ANDed with the data1 to data2 range, so both must hold. For example,
        // with a period from February to August and trim 3, only July and August commitments are
        // summed, because months 7 to 9 overlap the period only in those two months.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio+"\n"
                + "AND M.ID_REGDESPESA = " + id_despesa+"\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso)+"\n"
                + "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;

        // As in the other helpers, the aggregate yields a single row whose possibly null sum is
        // converted by Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

}
