/*
 * Builds a quarterly report of payments from resources marked QUADRO = 24 on function 12 spending
 * for the current organ, then shows or prints it with JasperReports. The constructor turns the two
 * period dates into SQL date literals and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which lists budget lines and, for each one, runs getEmpenhado four times and
 * getPago once, each as its own SUM query over payments. Each row becomes a Tabela bean holding
 * its own values plus running totals, and these rows are filled into quadro4.jasper with the
 * organ's name, coat of arms and city as parameters. The dialog opened in the constructor is
 * disposed only at the end of exibirRelatorio, so each instance is meant to be followed by that
 * call.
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
 * Each instance serves one report run: the constructor fixes the period and the dialog, and
 * exibirRelatorio consumes both.
 */
public class RptQuadro4
{
    private Acesso  acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL literal forms of data1 and data2, pasted directly into the payment queries as the period
     * bounds.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Period dates as the caller typed them, used only in the report title.
     */
    private String data2;
    private String data1;
    /**
     * True opens a viewer window; false sends the report straight to the printer.
     */
    private Boolean ver_tela = true; // mostra o relatório em tela

    /**
     * Expects data1 and data2 in the format Util.extrairDate reads; both SQL literals are built
     * here, before any query runs.
     */
    public RptQuadro4(Acesso acessoSistema, Boolean visualizar, int trimestre, String exercicio, String data1, String data2)
    {
        super();
        acesso = acessoSistema;
        ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        // The date is parsed using the session's SGBD and rendered for Global.gAcesso's SGBD, so
        // both must accept the same format.
        this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1,acesso.getSgbd()),Global.gAcesso.getSgbd());
        this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2,acesso.getSgbd()),Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;
        
        // progress dialog
        progress = new DlgProgresso(null);
        // The maximum is set later by getRelatorio, once the row count is known; update forces a
        // paint so the dialog appears before the queries block this thread.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: rows first, then the organ header, then filling and output, and
     * finally disposing the progress dialog on success or failure.
     */
    public void exibirRelatorio() 
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        // Local variable that shadows the orgao field; it holds the organ name read below.
        String orgao = null;
        List lista = this.getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        // Reads the header data for the organ in Global.Orgao, which is the same organ that
        // filters every data query.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
        try
        {
            // The result of next() is not checked. If no organ row matches, the getters throw, the
            // catch logs the error, and name, city and state stay null with no logo.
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
        // The coat of arms is decoded only when the column held bytes, which is why the logo
        // parameter at 104 is also conditional.
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = "";
        usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Keys must match the parameter names declared in quadro4.jasper; values left null reach
        // the report as null.
        Map parametros = new HashMap();
        parametros.put("titulo","PERIODO: " + this.data1 + " A " + this.data2);
        parametros.put("municipio",cidade);
        if (brasao_bytes != null) parametros.put("logo",brasao.getImage());
        parametros.put("orgao",orgao);
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado",estado);
        parametros.put("setor",setor);
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        if (brasao_bytes != null) parametros.put("img",gif_data);

        JasperPrint impressao = null;
        try
        {
            // The compiled layout is loaded from the classpath. If it is missing, the stream is
            // null, the fill fails, and the error dialog shows.
            InputStream input = getClass().getResourceAsStream("/rpt/quadro4.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // JasperViewer's second argument false means closing the viewer does not exit the
            // application.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden first because printReport with false prints
                // without a print dialog and blocks until it is done.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both branches and after a failure, so the dialog never outlives the call.
        progress.dispose();
    }

    /**
     * Returns one Tabela per budget line found, in query order, with running totals carried across
     * rows; the list is empty when no line matches.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        // Lists each pair of resource and third-level expense element (M, two levels above the
        // ficha's expense D) whose function parent starts with 12 and whose resource has QUADRO
        // 24, restricted to exercises below Global.exercicio. The name shown comes from G, one
        // level above M. Rows are ordered by resource and then by element code.
        String sql = "SELECT '1' AS TIPO, R.ID_RECURSO AS ID_RECURSO, M.ID_REGDESPESA AS ID_REGDESPESA, R.NOME AS RECURSO, M.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND R.QUADRO = 24\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_EXERCICIO < " + Global.exercicio + "\n" +
                     "GROUP BY R.ID_RECURSO, M.ID_REGDESPESA, R.NOME, M.ID_DESPESA, G.NOME\n" +
                     "ORDER BY 2, 5";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Progress runs from 0 to the row count; i is set before it is incremented, so the last
        // row shows n-1.
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;
        
        // The total and soma accumulators grow identically and are never reset, so each row
        // carries the sums of all rows so far. For example, rows with quarter 1 = 100, paid 50 and
        // quarter 2 = 200, paid 70 leave total1 = 100, total2 = 200, total5 = 300 and total6 = 120
        // on the second row.
        double total1, total2, total3, total4, total6;
        double soma1, soma2, soma3, soma4, soma5, soma6;
        total1 = 0;
        total2 = 0;
        total3 = 0;
        total4 = 0;
        total6 = 0;
        soma1 = 0;
        soma2 = 0;
        soma3 = 0;
        soma4 = 0;
        soma5 = 0;
        soma6 = 0;
        
        while (qry.next())
        {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            
            // The resource label joins its id and name with a space, for example "01 NAME".
            tab.setRecurso(qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
            // The element code is formatted with the #.#.##.## mask, so its digits must fit that
            // pattern.
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("NOME"));
            
            double vl_trim1 = 0;
            double vl_trim2 = 0;
            double vl_trim3 = 0;
            double vl_trim4 = 0;
            
            // Four separate queries per row, one for each quarter. Each quarter covers only its
            // own three months. With 100 paid in each quarter, the row gets 100 in each quarter,
            // and total 400.
            vl_trim1 = this.getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 1);
            vl_trim2 = this.getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 2);
            vl_trim3 = this.getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 3);
            vl_trim4 = this.getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 4);
            total1 += vl_trim1;
            total2 += vl_trim2;
            total3 += vl_trim3;
            total4 += vl_trim4;
            soma1 += vl_trim1;
            soma2 += vl_trim2;
            soma3 += vl_trim3;
            soma4 += vl_trim4;
            soma5 += (vl_trim1+vl_trim2+vl_trim3+vl_trim4);
            
            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);
            
            // Row total is the sum of the four quarters, so it is bounded by the period rather
            // than by the whole year.
            tab.setTotal(vl_trim1+vl_trim2+vl_trim3+vl_trim4);

            double vl_pago = 0;
            double vl_liquidado = 0;
            
            // Paid covers the whole exercise up to data2, with no lower bound, so it can exceed
            // the four quarter values, which start at data1.
            vl_pago = this.getPago(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"));
            
            tab.setPago(vl_pago);

            total6 += vl_pago;
            soma6 += vl_pago;
            
            // These cumulative values change on every row; the last row holds the grand totals the
            // report can print in its footer.
            tab.setTotal1(total1);
            tab.setTotal2(total2);
            tab.setTotal3(total3);
            tab.setTotal4(total4);
            tab.setTotal5(total1+total2+total3+total4);
            tab.setTotal6(total6);
            
            tab.setSoma1(soma1);
            tab.setSoma2(soma2);
            tab.setSoma3(soma3);
            tab.setSoma4(soma4);
            tab.setSoma5(soma5);
            tab.setSoma6(soma6);
            
            // Rows are added in query order, which the report relies on for grouping by resource.
            lista.add(tab);
        }
        
        return lista;
    }
    
    /**
     * Sums payments for one resource and one M-level element in the current exercise, dated on or
     * before data2, counting only commitments of the four TIPO_DESPESA codes listed.
     */
    private double getPago(int id_despesa, String id_recurso)
    {
        // The joins climb from the ficha's expense D through its parent EL to M, matching the M
        // level that getRelatorio groups on.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n" +
                     "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                     "AND M.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND P.DATA <= " + this.data2_sql;
        // An aggregate without GROUP BY always yields exactly one row, so get(0) exists even when
        // no payment matches.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
  
    /**
     * Despite its name, it sums payments (CONTABIL_PAGAMENTO.VALOR), using the same filters as
     * getPago but bounded by both period dates and by the month range of trim.
     */
    private double getEmpenhado(int id_despesa, String id_recurso, int trim)
    {
        // filtro de meses conforme o trimestre
        String condicao = "";
        // A trim outside 1 to 4 adds no month filter, so the result covers the whole period.
        // Because the month range is ANDed with the period, a period from Feb 1 to May 31 gives
        // quarter 1 February to March, quarter 2 April to May, and no payments in quarters 3 or 4.
        if (trim == 1)
            condicao = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 1 AND 3";
        else if (trim == 2)
            condicao = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 4 AND 6";
        else if (trim == 3)
            condicao = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 7 AND 9";
        else if (trim == 4)
            condicao = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 10 AND 12";
        // The month test ignores the year, which is fine because P.ID_EXERCICIO pins the payments
        // to the current exercise.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n" +
                     "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                     "AND M.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND P.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql + condicao;
        System.out.println(sql);
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * A bean row read by JRBeanCollectionDataSource through its getters, so renaming a property
     * breaks the matching field in quadro4.jasper. As a non-static inner class, each instance
     * keeps a reference to its RptQuadro4.
     */
    public class Tabela
    {
        private String recurso;
        private String id_elemento;
        private String elemento;
        /**
         * Values for quarters 1 to 4 on this row only.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        private double total;
        /**
         * Running totals per quarter up to and including this row; total5 is their sum and total6
         * is the running paid amount.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        private double pago;
        /**
         * Running sums kept in parallel with total1 to total6 and equal to them row by row; soma5
         * accumulates the row totals, so it matches total5.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        /**
         * soma7, total7 and liquidado are properties getRelatorio does not set, so they read as
         * 0.0.
         */
        private double soma7;
        private double total7;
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
    }
}
