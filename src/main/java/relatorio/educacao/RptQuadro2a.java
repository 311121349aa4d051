/*
 * Builds a spending report through JasperReports and either shows it in a viewer window or sends
 * it straight to the printer. The constructor turns the two period strings into SQL date literals
 * and opens a progress dialog. exibirRelatorio first calls getRelatorio. That method runs one
 * grouped query for the expense lines, then issues further SUM queries for each line: four
 * quarterly commitment figures from getEmpenhado, plus getPago and getLiquidada. The results are
 * packed into Tabela beans that carry running totals. Only after that does it read the organ
 * header and fill the compiled report. The progress dialog and the two SQL date strings are state
 * shared by all of these steps, so the constructor must run before any query method.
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

public class RptQuadro2a
{
    /**
     * Database access object used for every query in this class, including the header lookup.
     */
    private Acesso acesso;
    /**
     * Progress dialog opened by the constructor, advanced row by row in getRelatorio and disposed
     * at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    /**
     * SQL date literals built once in the constructor and spliced into every query as the upper
     * (data2_sql) and lower (data1_sql) bounds of the period.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Raw period strings exactly as received, used only to build the report title.
     */
    private String data2;
    private String data1;
    /**
     * When true the filled report opens in a viewer; when false it goes directly to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Dates are parsed with the dialect of the received acesso but formatted for Global.gAcesso,
     * so both connections are expected to point at compatible databases. The dialog is shown and
     * repainted at once through update(getGraphics()) so it is visible before the long query work
     * starts.
     */
    public RptQuadro2a(Acesso acessoRecebido, Boolean visualizar, int trimestre,  String exercicio,  String data1, String data2)
    {
        acesso = acessoRecebido;
        ver_tela = visualizar;
        this.trimestre = trimestre;
        this.exercicio = exercicio;
        data1_sql = Util.parseSqlDate(Util.extrairDate(data1,acesso.getSgbd()),Global.gAcesso.getSgbd());
        data2_sql = Util.parseSqlDate(Util.extrairDate(data2,acesso.getSgbd()),Global.gAcesso.getSgbd());
        this.data1 = data1;
        this.data2 = data2;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * All detail queries in getRelatorio run before the header lookup, so a slow or failing detail
     * query delays or stops the whole report before anything is displayed.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade    = null;
        String estado    = null;
        String setor     = null;
        String orgao     = null;
        // Runs every detail query and returns the list of Tabela beans; this call does most of the
        // work behind the progress dialog.
        List lista = getRelatorio();

        // The bean data source reads each Tabela through its getters, so report field names must
        // match the bean property names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read. If the organ id finds no row, the getters throw, the
            // catch prints the failure, and name, city, state and crest stay null while the report
            // is still filled.
            qry.next();
            orgao       = qry.getString(1);
            cidade      = qry.getString(3);
            estado      = qry.getString(4);
            brasao_bytes= qry.getBytes(2);
        }
        catch(Exception e)
        {System.out.println("Falha ao obter orgao. "+e);}
        ImageIcon brasao = new ImageIcon();
        // The crest image is built from the stored bytes only when some were returned; otherwise
        // the logo parameter is simply not set.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        // Footer text: the user name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate( new Date());

        Map parametros = new HashMap();
        // Title is "PERIODO: " followed by the two input strings joined by " A ", exactly as the
        // caller typed them.
        parametros.put("titulo",        "PERIODO: "+data1+" A "+data2);
        parametros.put("municipio",     cidade);
        if (brasao_bytes != null)
            parametros.put("logo",          brasao.getImage());
        parametros.put("orgao",         orgao);
        parametros.put("empresa",       Global.getRodape());
        parametros.put("usuario_data",  usuario_data);
        parametros.put("estado",        estado);
        parametros.put("setor",         setor);
        // Exercise comes from Global.exercicio rather than the value passed to the constructor,
        // the same source the queries use.
        parametros.put("exercicio",     String.valueOf(Global.exercicio));
        if (brasao_bytes != null)
            parametros.put("img",           gif_data);

        JasperPrint impressao = null;

        try
        {
            // The compiled layout is loaded from the classpath. Any exception while filling or
            // displaying lands in the catch below, which shows the error dialog instead of a
            // report.
            InputStream input  = this.getClass().getResourceAsStream("/rpt/quadro2a.jasper");
            impressao = JasperFillManager.fillReport(input, parametros,ds);
            if (ver_tela)
            {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
               // The progress dialog is hidden before printing. With the false flag, printReport
               // sends the report to the default printer without showing a print dialog.
               progress.setVisible(false);
               JasperPrintManager.printReport(impressao, false);
            }
        }
        catch(Exception e)
        {
           JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
           System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Reached after both a successful fill and a caught failure, so the dialog closes in
        // either case.
        progress.dispose();
    }

    /**
     * Returns one Tabela per expense line of the grouped query. Each bean holds that line's
     * figures plus cumulative totals from the first line through itself, so the last bean carries
     * the grand totals.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        // Groups budget records by parent function, subfunction and expense element. Only parent
        // function codes starting with '12' and resource class 21 are kept, and application codes
        // whose first five characters are '01211' or '01231' are excluded. CODIGO concatenates the
        // parent and child function codes. Ordering by CODIGO and then ID_DESPESA keeps the lines
        // of one subfunction together.
        String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND R.QUADRO = 21\n"+
                     "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('01211', '01231')\n"+
                     "AND FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
                     "GROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME\n" +
                     "ORDER BY 2, 6";

        System.out.println(sql);

        EddyDataSource.Query     qry = acesso.newQuery(sql);
        // The maximum is the query's row count. Because setProgress receives i before it is
        // incremented, the last value shown is one less than that count.
        progress.setMaxProgress(qry.getRowCount());
        int i =0;
        // The total and soma accumulators are never reset inside the loop, so they run across all
        // subfunctions. Each totalN and somaN pair receives the same additions and therefore holds
        // equal values. Example: trim1 of 100 on the first line and 50 on the second gives total1
        // and soma1 of 100 on bean one and 150 on bean two.
        double total1  = 0;
        double total2  = 0;
        double total3  = 0;
        double total4  = 0;
        double total6  = 0;
        double total7  = 0;
        double soma1   = 0;
        double soma2   = 0;
        double soma3   = 0;
        double soma4   = 0;
        double soma5   = 0;
        double soma6   = 0;
        double soma7   = 0;
        while (qry.next())
        {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setSubfuncao(qry.getString("CODIGO")+" "+qry.getString("FUNCAO"));
            // ID_DESPESA is formatted with the mask "#.#.##.##" before display.
            tab.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setElemento(qry.getString("NOME"));
            double vl_trim1 = 0;
            double vl_trim2 = 0;
            double vl_trim3 = 0;
            double vl_trim4 = 0;
            // Each line triggers six further SUM queries: four here, then one for payments and one
            // for liquidations. The register ids are the ID_REGDESPESA and ID_REGFUNCAO of the
            // grouped row, not the display codes.
            vl_trim1 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 1);
            vl_trim2 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"),2);
            vl_trim3 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 3);
            vl_trim4 = getEmpenhado(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"), 4);

            total1 += vl_trim1;
            total2 += vl_trim2;
            total3 += vl_trim3;
            total4 += vl_trim4;

            soma1  += vl_trim1;
            soma2  += vl_trim2;
            soma3  += vl_trim3;
            soma4  += vl_trim4;
            // soma5 adds the four quarters of every line. It ends equal to total5
            // (total1+total2+total3+total4), apart from floating-point rounding.
            soma5  += (vl_trim1 + vl_trim2 + vl_trim3 + vl_trim4);

            tab.setTrim1(vl_trim1);
            tab.setTrim2(vl_trim2);
            tab.setTrim3(vl_trim3);
            tab.setTrim4(vl_trim4);

            // The row total adds the four quarters, which do not overlap, so each month is
            // counted once.
            tab.setTotal(vl_trim1+vl_trim2+vl_trim3+vl_trim4);
            double vl_pago       = 0;
            double vl_liquidado  = 0;
            // Payments are counted from the start of the exercise up to data2, so unlike the
            // quarterly commitment figures they have no lower bound at data1.
            vl_pago      = getPago(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
            tab.setPago(vl_pago);
            total6      += vl_pago;
            soma6       += vl_pago;

            vl_liquidado  = getLiquidada(qry.getInt("ID_REGDESPESA"), qry.getInt("ID_REGFUNCAO"));
            tab.setLiquidado(vl_liquidado);
            total7      += vl_liquidado;
            soma7       += vl_liquidado;

            // These setters copy the running values as they stand after this line, which is why
            // every bean carries cumulative rather than per-line totals.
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
            tab.setSoma7(soma7);//Liquidado
            tab.setTotal7(total7);//Liquidado
            lista.add(tab);

        }
       return lista;
    }
    /**
     * Sums payments whose commitments are of types EMO, EOA, SEO or SOA, for the budget record
     * with these register ids, in resource class 21, for the current organ and exercise, dated on
     * or before data2. The parameters hold ID_REGDESPESA and ID_REGFUNCAO values despite their
     * names.
     */
    private double getPago(int id_despesa, int id_funcao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                     "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                     "AND R.QUADRO = 21\n" +
                     "AND P.DATA <= "+data2_sql;

             // A SUM without GROUP BY returns exactly one row, so reading element 0 is expected to
             // succeed. When nothing matches, that row holds NULL, which is passed to
             // Util.extrairDouble.
             Vector qry = acesso.getMatrizPura(sql);
             Object [] lin = (Object [])qry.get(0);
             return Util.extrairDouble(lin[0]);
    }
    /**
     * Same filters as getPago, but applied to liquidations. Here the exercise is matched by the
     * year of the liquidation date and the organ is taken from the budget record. The commitment
     * types include SEO and SOA, which getEmpenhado does not count.
     */
    private double getLiquidada(int id_despesa, int id_funcao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + "\n" +
                     "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                     "AND R.QUADRO = 21\n" +
                     "AND P.DATA <= "+data2_sql;

             Vector qry = acesso.getMatrizPura(sql);
             Object [] lin = (Object [])qry.get(0);
             return Util.extrairDouble(lin[0]);
    }
    /**
     * Sums payments for a single application code instead of an expense line. It is restricted to
     * parent function codes starting with '12' and subfunction codes starting with '361' or '122',
     * and is bounded above by data2.
     */
    private double getPagoRecurso(String id_despesa)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                     "AND R.QUADRO = 21\n" +
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                     "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_APLICACAO = "+Util.quotarStr(id_despesa) +"\n"+
                     "AND P.DATA <= "+data2_sql;

             Vector qry = acesso.getMatrizPura(sql);
             Object [] lin = (Object [])qry.get(0);
             return Util.extrairDouble(lin[0]);
    }
    /**
     * Liquidation counterpart of getPagoRecurso. It also requires the first seven characters of
     * the application code to be one of four listed prefixes, and it matches the exercise by the
     * year of the liquidation date.
     */
    private double getLiquidadoRecurso(String id_despesa)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                     "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7)  IN ('0122000', '0122100', '0922100', '0922000')\n" +
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + "\n" +
                     "AND FH.ID_APLICACAO = "+Util.quotarStr(id_despesa) +"\n"+
                     "AND P.DATA <= "+data2_sql;
             // Prints the full statement to standard output before running it, as getRelatorio
             // does for its main query.
             System.out.println(sql);

             Vector qry = acesso.getMatrizPura(sql);
             Object [] lin = (Object [])qry.get(0);
             return Util.extrairDouble(lin[0]);
    }
    private double getEmpenhado(int id_despesa, int id_funcao,int trim)
    {
        // Each quarter is limited to its own three months (1-3, 4-6, 7-9, 10-12).
        // The four figures therefore do not overlap.
        // Any trim outside 1 to 4 leaves condicao empty, so only the data1..data2 range
        // applies.
        String condicao = "";
        if (trim ==1)condicao=   " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        else  if (trim ==2)condicao= " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        else  if (trim ==3)condicao=  " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        else  if (trim ==4)condicao= " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";

        // Only commitment types EMO and EOA are summed. The function join goes straight to
        // FH.ID_REGFUNCAO with no parent lookup. Both the data1..data2 range and the quarter's
        // months must hold, so a quarter lying outside the period returns no rows. Example: a
        // period covering only January to June gives nothing for trim 3 and trim 4.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_REGDESPESA = " + id_despesa + "\n" +
                     "AND FH.ID_REGFUNCAO = " + id_funcao + "\n" +
                     "AND R.QUADRO = 21\n" +
                     "AND E.DATA BETWEEN " +data1_sql +" AND "+ data2_sql+
                     condicao;

         Vector qry = acesso.getMatrizPura(sql);

         Object [] lin = (Object [])qry.get(0);

         return Util.extrairDouble(lin[0]);
    }
    /**
     * Unlike getEmpenhado, the month condition here is cumulative: trim 2 keeps months up to 6, so
     * it includes the first quarter's months as well. A commitment in February therefore counts
     * for trim 1 through 4. Any other trim value adds no month condition.
     */
    private double getRecurso(String id_despesa,int trim)
    {
         String condicao = "";
        if (trim ==1)condicao= " AND EXTRACT(MONTH FROM DATA) <= 3";
        else  if (trim ==2)condicao= " AND EXTRACT(MONTH FROM DATA) <= 6";
        else  if (trim ==3)condicao= " AND EXTRACT(MONTH FROM DATA) <= 9";
        else  if (trim ==4)condicao= " AND EXTRACT(MONTH FROM DATA) <= 12";

        // Filters by one application code, which must also begin with one of four seven-character
        // prefixes, together with the '12' parent function and '361' or '122' subfunction
        // restrictions. Only commitment types EMO and EOA are counted.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                     "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                     "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0122000', '0122100', '0922100', '0922000')\n" +
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND FH.ID_APLICACAO = "+Util.quotarStr(id_despesa) +"\n"+
                     "AND E.DATA BETWEEN " +data1_sql +" AND "+ data2_sql+
                     condicao;
     Vector qry = acesso.getMatrizPura(sql);
     Object [] lin = (Object [])qry.get(0);
     return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean handed to the report. Each non-static instance also holds a reference to the
     * enclosing RptQuadro2a. The report reads the properties through these getters, so renaming
     * one means changing the matching field in the compiled layout.
     */
    public class  Tabela
    {
       /**
        * Text shown for the subfunction: CODIGO and the subfunction name joined by a space.
        */
       private String  subfuncao;
       private String  id_elemento;
       private String  elemento;
       /**
        * Commitments of this line for each quarter, limited to the report period. total is their
        * sum.
        */
       private double  trim1;
       private double  trim2;
       private double  trim3;
       private double  trim4;
       private double  total;
       /**
        * Running quarterly commitment totals across all lines up to this one; total5 is their sum.
        */
       private double  total1;
       private double  total2;
       private double  total3;
       private double  total4;
       private double  total5;
       /**
        * Running payment total up to this line. pago holds this line's own payments.
        */
       private double  total6;
       private double  pago;
       /**
        * Running sums that mirror total1 to total5; soma6 and soma7 mirror the payment and
        * liquidation totals.
        */
       private double  soma1;
       private double  soma2;
       private double  soma3;
       private double  soma4;
       private double  soma5;
       private double  soma6;
       private double  soma7;
       /**
        * Running liquidation total up to this line. liquidado holds this line's own amount.
        */
       private double  total7;
       private double  liquidado;

       public String getSubfuncao()
       {
           return subfuncao;
       }
       public void setSubfuncao(String subfuncao)
       {
           this.subfuncao = subfuncao;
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
       /**
        * Row total of the four quarters; the value is set by getRelatorio, not computed here.
        */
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
       public void setPago(double pago){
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
       /**
        * Returns the value set in getRelatorio as total1+total2+total3+total4 at this line; it is
        * not recomputed from the fields.
        */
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
       /**
        * Value built by adding each line's four quarters, so it tracks getTotal5.
        */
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
       /**
        * Cumulative liquidations through this line, equal to getSoma7 for the same bean.
        */
       public double getTotal7()
       {
           return total7;
       }
       public void setTotal7(double total7)
       {
           this.total7 = total7;
       }

       /**
        * This line's liquidated amount from getLiquidada, dated up to data2 within the exercise
        * year.
        */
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
