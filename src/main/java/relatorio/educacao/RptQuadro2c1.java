/*
 * Builds a Jasper report of spending rows whose parent function code starts with '12' and whose
 * resource has QUADRO 23, for the current organ and fiscal year, and then shows it or prints it.
 * The constructor turns the two period dates into SQL literals and opens a progress dialog.
 * exibirRelatorio calls getRelatorio, which reads one budget row per resource, expense and
 * subfunction. For each row it runs getEmpenhado four times and getPago and getLiquidada once.
 * Each row becomes a Tabela bean holding its own values plus running totals, and the list fills
 * the report together with header data read from CONTABIL_ORGAO.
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

public class RptQuadro2c1
{

    /**
     * Database access used by every query in this class: the organ header, the budget rows and the
     * per-row sums.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor, advanced row by row in getRelatorio, hidden before
     * printing and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL date literals built once in the constructor and concatenated into the getEmpenhado,
     * getPago and getLiquidada queries.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * The dates as the caller passed them, kept only for the report title.
     */
    private String data2;
    private String data1;
    /**
     * True opens the report in a viewer window; false sends it straight to the default printer.
     */
    private Boolean ver_tela = true;

    public RptQuadro2c1(Acesso a, Boolean visualizar, int trimestre, String exercicio,
            String data1, String data2)
    {
        acesso = a;
        ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        // The date text is parsed with the SGBD of the given Acesso, then written as a literal for
        // the SGBD of Global.gAcesso.
        data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
        data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;

        // The dialog has no owner and is shown at once. The update call forces a paint so it
        // appears before the long queries block the thread.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // Rows are built before the header lookup, so the progress bar moves during the slow
        // per-row queries.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // The result of next() is not checked. If the organ has no row, the reads below throw
            // and the catch leaves the header values and logo bytes null, and the report is still
            // filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The coat of arms is decoded only when the column held bytes, and the logo parameter
        // below depends on the same check.
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }          
        // The footer text is the user name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("titulo", "PERIODO: " + data1 + " A " + data2);
        parametros.put("municipio", cidade);
        
        if (brasao_bytes != null)
        {
            parametros.put("logo",  brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }
        
        JasperPrint impressao = null;
        try
        {
            // The compiled report is loaded from the classpath, and the beans in ds are matched to
            // its fields through the Tabela getters.
            InputStream input = getClass().getResourceAsStream("/rpt/quadro2c1.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela)
            {
                // Passing false means that closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden before printing. Passing false to printReport
                // skips the print dialog and uses the default printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs after both the success path and the catch, so an Exception during filling
        // still closes the dialog.
        progress.dispose();
    }

    public List getRelatorio()
    {
        List lista = new ArrayList();
        // Budget (VL_ORCADA) is grouped per resource, expense and subfunction. F is the parent of
        // subfunction S, so ID_FUNCAO joins the parent code and the subfunction code. ORDER BY 2,
        // 8, 5 sorts by ID_RECURSO, then the joined ID_FUNCAO, then ID_DESPESA.
        String sql = "SELECT '1' AS TIPO, R.ID_RECURSO, R.NOME AS RECURSO, FH.ID_REGDESPESA, D.ID_DESPESA, D.NOME "
                + "AS DESPESA, SUM(FH.VL_ORCADA) AS TOTAL, F.ID_FUNCAO||S.ID_FUNCAO AS ID_FUNCAO, "
                + "S.NOME AS FUNCAO, FH.ID_REGFUNCAO "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO "
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12' "
                + "AND R.QUADRO = 23 "
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO = " + Global.exercicio + " "
                + "GROUP BY R.ID_RECURSO, R.NOME, FH.ID_REGDESPESA, D.ID_DESPESA, D.NOME, F.ID_FUNCAO, "
                + "S.ID_FUNCAO, S.NOME, FH.ID_REGFUNCAO "
                + "ORDER BY 2, 8, 5";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count, and setProgress receives the index before it is
        // incremented, so the last value set is the count minus one.
        progress.setMaxProgress(qry.getRowCount());
        Tabela tab;
        int i = 0;
        //Total do período
        double total1 = 0;
        double total2 = 0;
        double total3 = 0;
        double total4 = 0;
        double total6 = 0;
        double total7 = 0;
        //Soma valor a valor
        double soma1 = 0;
        double soma2 = 0;
        double soma3 = 0;
        double soma4 = 0;
        double soma5 = 0;
        double soma6 = 0;
        double soma7 = 0;
        while (qry.next())
        {
            progress.setProgress(i);
            i++;

            tab = new Tabela();
            tab.setRecurso(qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
            tab.setFuncao(qry.getString("ID_FUNCAO") + " " + qry.getString("FUNCAO"));
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("DESPESA"));
            double vl_trim1 = 0;
            double vl_trim2 = 0;
            double vl_trim3 = 0;
            double vl_trim4 = 0;

            // Each quarter is a separate query with the same expense, resource and subfunction
            // keys, so every budget row costs six extra queries in total.
            vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 1, qry.getString("ID_REGFUNCAO"));
            vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 2, qry.getString("ID_REGFUNCAO"));
            vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 3, qry.getString("ID_REGFUNCAO"));
            vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 4, qry.getString("ID_REGFUNCAO"));

            // These are running totals across rows. For example, if row one has quarters 100, 0,
            // 50 and 0, then total1 is 100 and total3 is 50. If row two adds 20 and 30 in the
            // first two quarters, total1 becomes 120, total2 becomes 30 and total5 becomes 200.
            total1 = total1 + vl_trim1;
            total2 = total2 + vl_trim2;
            total3 = total3 + vl_trim3;
            total4 = total4 + vl_trim4;

            // soma1 to soma4 grow exactly like total1 to total4. soma5 adds each row's four
            // quarters, so after every row it matches the total5 value set below.
            soma1 = soma1 + vl_trim1;
            soma2 = soma2 + vl_trim2;
            soma3 = soma3 + vl_trim3;
            soma4 = soma4 + vl_trim4;
            soma5 = soma5 + vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4;

            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);
            // The row total is the sum of the four quarter values. Each quarter covers only its
            // own three months, so no amount is counted twice.
            tab.setTotal(vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            double vl_pago = 0;
            double vl_liquidado = 0;

            // The paid amount runs from the start of the records up to data2 with no lower date
            // bound, so it can include payments dated before data1.
            vl_pago = getPago(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), qry.getString("ID_REGFUNCAO"));
            tab.setPago(vl_pago);
            total6 = total6 + vl_pago;
            soma6 = soma6 + vl_pago;

            vl_liquidado = getLiquidada(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), qry.getString("ID_REGFUNCAO"));
            tab.setLiquidado(vl_liquidado);
            total7 = total7 + vl_liquidado;
            soma7 = soma7 + vl_liquidado;

            // Each bean gets the totals including its own row, so only the last bean in the list
            // carries the grand totals of the whole report.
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
     * Sums payments whose commitment has type EMO, EOA, SEO or SOA and whose budget line matches
     * the given expense, subfunction and resource with QUADRO 23. Organ and year are filtered on
     * the payment table.
     */
    private double getPago(int id_despesa, String id_recurso, String id_funcao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO "
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND P.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND FH.ID_REGDESPESA = " + id_despesa + " "
                + "AND FH.ID_REGFUNCAO = " + id_funcao + " "
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + " "
                + "AND R.QUADRO = 23 "
                + "AND P.DATA <= " + data2_sql;
        
        // An aggregate without GROUP BY always returns one row, even when nothing matches, so
        // get(0) has a row. Its value is SQL NULL in that case and goes to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Works like getPago but over CONTABIL_LIQUIDACAO, with organ and year filtered on the budget
     * line instead of the settlement row. It is also bounded only by data2.
     */
    private double getLiquidada(int id_despesa, String id_recurso, String id_funcao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO "
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND FH.ID_REGDESPESA = " + id_despesa + " "
                + "AND FH.ID_REGFUNCAO = " + id_funcao + " "
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + " "
                + "AND R.QUADRO = 23 "
                + "AND P.DATA <= " + data2_sql;
        
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the committed amount for one expense, resource and function row, limited to the
     * chosen period and then to a month window picked by trim. Trim 1 keeps only months 1 to 3.
     * Trim 2, 3 and 4 keep months 4 to 6, 7 to 9 and 10 to 12, so each value covers a single
     * quarter. Any other trim value adds no month filter.
     */
    private double getEmpenhado(int id_despesa, String id_recurso, int trim, String id_funcao)
    {
        // For a trim outside 1 to 4 the condition stays empty and only the data1 to data2 range
        // applies.
        String condicao = "";
        if (trim == 1)
        {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        }
        else if (trim == 2)
        {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        }
        else if (trim == 3)
        {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        }
        else if (trim == 4)
        {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        }

        // Only commitment types EMO and EOA are summed here, while getPago and getLiquidada also
        // accept SEO and SOA. The period bounds and the month window from condicao must both hold.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO "
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND FH.ID_REGDESPESA = " + id_despesa + " "
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + " "
                + "AND FH.ID_REGFUNCAO = " + id_funcao + " "
                + "AND R.QUADRO = 23 "
                + "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;

        // Like getPago, this reads the single aggregate row and converts its first column with
        // Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * A row bean read by JRBeanCollectionDataSource through its getters. Renaming a getter changes
     * the property name that the compiled report looks up.
     */
    public class Tabela
    {

        private String recurso;
        private String id_funcao;
        private String funcao;
        private String id_elemento;
        private String elemento;
        /**
         * The committed amount of this row in each quarter, as returned by getEmpenhado for trim 1
         * to 4.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * The sum of trim1 to trim4 for this row only.
         */
        private double total;
        /**
         * Running sums of trim1 to trim4, and of paid and settled values, over all rows up to this
         * one. total5 is the sum of total1 to total4.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        /**
         * Cumulative paid amount up to data2 for this row's expense, resource and subfunction.
         */
        private double pago;
        /**
         * Second set of running sums, filled in parallel with the total fields in getRelatorio.
         * soma5 adds row totals one by one.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double total7;
        /**
         * Cumulative settled amount up to data2 for this row, from getLiquidada.
         */
        private double liquidado;

        public String getRecurso()
        {
            return recurso;
        }

        public void setRecurso(String recurso)
        {
            this.recurso = recurso;
        }

        public String getId_elemento()
        {
            return id_elemento;
        }

        public void setId_elemento(String id_elemento)
        {
            this.id_elemento = id_elemento;
        }

        public String getElemento()
        {
            return elemento;
        }

        public void setElemento(String elemento)
        {
            this.elemento = elemento;
        }

        public double getTrim1()
        {
            return trim1;
        }

        public void setTrim1(double trim1)
        {
            this.trim1 = trim1;
        }

        public double getTrim2()
        {
            return trim2;
        }

        public void setTrim2(double trim2)
        {
            this.trim2 = trim2;
        }

        public double getTrim3()
        {
            return trim3;
        }

        public void setTrim3(double trim3)
        {
            this.trim3 = trim3;
        }

        public double getTrim4()
        {
            return trim4;
        }

        public void setTrim4(double trim4)
        {
            this.trim4 = trim4;
        }

        public double getTotal()
        {
            return total;
        }

        public void setTotal(double total)
        {
            this.total = total;
        }

        public double getPago()
        {
            return pago;
        }

        public void setPago(double pago)
        {
            this.pago = pago;
        }

        public double getTotal1()
        {
            return total1;
        }

        public void setTotal1(double total1)
        {
            this.total1 = total1;
        }

        public double getTotal2()
        {
            return total2;
        }

        public void setTotal2(double total2)
        {
            this.total2 = total2;
        }

        public double getTotal3()
        {
            return total3;
        }

        public void setTotal3(double total3)
        {
            this.total3 = total3;
        }

        public double getTotal4()
        {
            return total4;
        }

        public void setTotal4(double total4)
        {
            this.total4 = total4;
        }

        public double getTotal5()
        {
            return total5;
        }

        public void setTotal5(double total5)
        {
            this.total5 = total5;
        }

        public double getTotal6()
        {
            return total6;
        }

        public void setTotal6(double total6)
        {
            this.total6 = total6;
        }

        public double getSoma1()
        {
            return soma1;
        }

        public void setSoma1(double soma1)
        {
            this.soma1 = soma1;
        }

        public double getSoma2()
        {
            return soma2;
        }

        public void setSoma2(double soma2)
        {
            this.soma2 = soma2;
        }

        public double getSoma3()
        {
            return soma3;
        }

        public void setSoma3(double soma3)
        {
            this.soma3 = soma3;
        }

        public double getSoma4()
        {
            return soma4;
        }

        public void setSoma4(double soma4)
        {
            this.soma4 = soma4;
        }

        public double getSoma5()
        {
            return soma5;
        }

        public void setSoma5(double soma5)
        {
            this.soma5 = soma5;
        }

        public double getSoma6()
        {
            return soma6;
        }

        public void setSoma6(double soma6)
        {
            this.soma6 = soma6;
        }

        public double getSoma7()
        {
            return soma7;
        }

        public void setSoma7(double soma7)
        {
            this.soma7 = soma7;
        }

        public double getTotal7()
        {
            return total7;
        }

        public void setTotal7(double total7)
        {
            this.total7 = total7;
        }

        public double getLiquidado()
        {
            return liquidado;
        }

        public void setLiquidado(double liquidado)
        {
            this.liquidado = liquidado;
        }

        public String getId_funcao()
        {
            return id_funcao;
        }

        public void setId_funcao(String id_funcao)
        {
            this.id_funcao = id_funcao;
        }

        public String getFuncao()
        {
            return funcao;
        }

        public void setFuncao(String funcao)
        {
            this.funcao = funcao;
        }
    }
}
