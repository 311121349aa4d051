/*
 * Builds a spending report for the current organ and fiscal year with JasperReports, then shows it
 * on screen or prints it. The constructor records the period choice and opens a progress dialog.
 * exibirRelatorio reads the organ's header data and fills the report parameters, then calls
 * getReport for the rows. getReport lists the distinct budget entries under function code 10. For
 * each entry it runs five aggregate queries (initial allocation, credits, committed, liquidated
 * and paid), all bound to the same organ, year and period choice. The progress dialog opened in
 * the constructor is disposed only at the end of exibirRelatorio, so the constructor must run
 * before that call.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptDespesaSaudeSyriria
{

    private Acesso  acesso;
    private DlgProgresso progress;
    /**
     * First month of the chosen quarter. When mensal is false, only 1, 4, 7 and 10 select a
     * quarter label and a date filter; any other value leaves both unset.
     */
    private int mes1;
    private int mes2;
    /**
     * SQL date literals, built only when mensal is true. They stay null otherwise and are read
     * only on the mensal branches.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Dates as passed in, shown unchanged in the range header.
     */
    private String data2;
    private String data1;
    /**
     * True selects the free date range data1 to data2; false selects quarter mode keyed on mes1.
     */
    private boolean mensal;
    private Boolean ver_tela = true;

    /**
     * Converts the dates to SQL literals only in range mode, because quarter mode filters by month
     * number instead. The progress dialog is shown and repainted at once so that it appears before
     * the slow queries start; it stays open until exibirRelatorio disposes it.
     */
    public RptDespesaSaudeSyriria(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, String data1, String data2, boolean mensal)
    {
        acesso = a;
        ver_tela = visualizar;
        this.mes1 = mes1;
        this.mes2 = mes2;
        this.mensal = mensal;
        if (mensal)
        {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        this.data1 = data1;
        this.data2 = data2;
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
        String nome_orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try
        {
            // Reads the first organ row; if the query or any read fails, the catch prints a
            // message and the header values stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is kept when there is no coat of arms, and the logo parameter is then left
        // out of the map.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();

        // Range mode shows the raw dates. Quarter mode maps mes1 to an ordinal label: for example,
        // mes1 = 7 gives "3º TRIMESTRE - " followed by the year. Any other mes1 leaves exercicio
        // absent from the map.
        if (mensal)
        {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
            parametros.put("periodo", "PERIODO");
        }
        else
        {
            parametros.put("periodo", "TRIMESTRE");
            if (mes1 == 1)
            {
                parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            }
            else if (mes1 == 4)
            {
                parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            }
            else if (mes1 == 7)
            {
                parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            }
            else if (mes1 == 10)
            {
                parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
            }
        }

        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);

        if (brasao_bytes != null)
        {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }

        // getReport fills the rows and advances the same progress dialog. An SQL error there
        // propagates out of this method, because this call sits before the try below.
        List mainLst = getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;

        try
        {
            // The compiled layout is loaded from the classpath. Any exception while loading,
            // filling, viewing or printing is reported in a dialog and on the console, and
            // execution then continues to the dispose call.
            InputStream input = getClass().getResourceAsStream("/rpt/despesa_educacao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Preview opens a viewer whose second argument false keeps it from exiting the
            // application on close. Printing first hides the progress dialog, then prints without
            // a printer selection dialog.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Both the success and the failure paths of the try reach this point.
        progress.dispose();
    }

    /**
     * Returns one map per distinct budget entry (function, subfunction, resource, expense) holding
     * five amounts and running totals. The first part of the union keeps subfunctions whose code
     * starts 301 to 306 and tags them '1'. The second keeps the other subfunctions except 301 to
     * 306 and 361 to 367, and tags them '2'. Both parts require a parent function starting '10',
     * and a resource whose first two characters are not 06 or 07 and whose third character is 3.
     * Ordering by column 9 first puts every '1' row before any '2' row.
     */
    public List getReport(Map param)
    {
        int i = 0;
        Map tab = null;
        List<Map> lst = new ArrayList(50);
        progress.setMaxProgress(100);
        String sql
            = "select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, '1' as TIPICA, fh.ID_REGDESPESA, fh.ID_REGFUNCAO\n"
            + "from CONTABIL_FICHA_DESPESA fh\n"
            + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
            + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
            + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
            + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
            + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + " and substring(sf.ID_FUNCAO from 1 for 3) in ('301', '302', '303', '304', '305', '306')\n"
            + " and substring(f.ID_FUNCAO from 1 for 2) = '10'\n"
            + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') \n"
            + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' \n"
            + "union\n"
            + "select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, '2' as ATIPICA, fh.ID_REGDESPESA, fh.ID_REGFUNCAO\n"
            + "from CONTABIL_FICHA_DESPESA fh\n"
            + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
            + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
            + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
            + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
            + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + " and substring(sf.ID_FUNCAO from 1 for 3) not in ('301', '302', '303', '304', '305', '306', '361', '362', '363', '364', '365', '366', '367')\n"
            + " and substring(f.ID_FUNCAO from 1 for 2) = '10'\n"
            + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') \n"
            + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' \n"
            + "order by 9, 1, 3, 5, 7";
        EddyConnection c = null;

        try
        {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // The running totals are copied into every row, so the last row carries the grand
            // totals. When the query returns no rows, the list comes back empty.
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            double total4 = 0;
            double total5 = 0;

            while (rs.next())
            {
                tab = new HashMap(10);
                tab.put("funcao", rs.getString("FUNCAO"));
                tab.put("subfuncao", rs.getString("SUBFUNCAO"));
                tab.put("recurso", rs.getString("ID_RECURSO") + " " + rs.getString("RECURSO"));
                tab.put("titulo", rs.getString("ID_DESPESA") + " " + rs.getString("DESPESA"));
                // The allocation lookups take the expense code ID_DESPESA, while the execution
                // lookups below take the register key ID_REGDESPESA. Every lookup also takes the
                // subfunction register id and the resource id.
                double valor1 = getDotacaoInicial(rs.getString("ID_DESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total1 += valor1;
                tab.put("valor1", valor1);

                // valor2 is the updated allocation, the initial value plus the credits in the
                // period: 1000 initial and 250 in credits give 1250.
                double valor2 = getDotacaoAtualizada(rs.getString("ID_DESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total2 += (valor1 + valor2);
                tab.put("valor2", valor1 + valor2);

                double valor3 = getEmpenhada(rs.getString("ID_REGDESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total3 += valor3;
                tab.put("valor3", valor3);

                double valor4 = getLiquidada(rs.getString("ID_REGDESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total4 += valor4;
                tab.put("valor4", valor4);

                double valor5 = getPaga(rs.getString("ID_REGDESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total5 += valor5;
                tab.put("valor5", valor5);

                // The counter rises by one per row against the maximum of 100 set above.
                progress.setProgress(i++);
                tab.put("total1", total1);
                tab.put("total2", total2);
                tab.put("total3", total3);
                tab.put("total4", total4);
                tab.put("total5", total5);
                lst.add(tab);
            }
            rs.getStatement().close();
        }
        catch (SQLException ex)
        {
            // SQL errors are rethrown unchecked, so the caller receives them as RuntimeException.
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                // Closes the transaction connection on both success and failure.
                c.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
        return lst;
    }

    /**
     * Sums commitment values of types EMO and EOA for one entry and resource. In range mode the
     * date filter is an inclusive BETWEEN. In quarter mode it counts from January to the end of
     * the chosen quarter: mes1 = 7 keeps months 1 to 9, and mes1 = 1 keeps months 1 to 3. Any
     * other mes1 adds no date filter, so everything in the fiscal year counts.
     */
    private double getEmpenhada(String id_despesa, String id_funcao, String id_recurso)
    {
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (mes1 == 1)
            {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) BETWEEN 1 AND 3";
            }
            else if (mes1 == 4)
            {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 6";
            }
            else if (mes1 == 7)
            {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 9";
            }
            else if (mes1 == 10)
            {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 12";
            }

        }
        String sql
            = "select sum(E.VALOR) from CONTABIL_EMPENHO e\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "where E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and FH.ID_REGDESPESA = " + id_despesa + "\n"
            + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
            + "and FH.ID_APLICACAO = " + id_recurso + condicao;
        Vector qry = acesso.getVector(sql);
        // A SUM without GROUP BY returns exactly one row, so index 0 exists even when nothing
        // matches. In that case the sum is SQL NULL, and Util.extrairDouble decides what number it
        // becomes.
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Uses the same period rules as getEmpenhada, applied to the liquidation date. Amounts come
     * from liquidations joined to their commitment, and types SEO and SOA are accepted besides EMO
     * and EOA.
     */
    private double getLiquidada(String id_despesa, String id_funcao, String id_recurso)
    {
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (mes1 == 1)
            {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            }
            else if (mes1 == 4)
            {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            }
            else if (mes1 == 7)
            {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            }
            else if (mes1 == 10)
            {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }

        }
        String sql
            = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n"
            + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
            + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and FH.ID_REGDESPESA = " + id_despesa + "\n"
            + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
            + "and FH.ID_APLICACAO = " + id_recurso + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same shape and commitment types as getLiquidada, but it sums payments filtered by payment
     * date.
     */
    private double getPaga(String id_despesa, String id_funcao, String id_recurso)
    {
        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (mes1 == 1)
            {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
            }
            else if (mes1 == 4)
            {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            }
            else if (mes1 == 7)
            {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
            }
            else if (mes1 == 10)
            {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }

        }
        String sql
            = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
            + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
            + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and FH.ID_REGDESPESA = " + id_despesa + "\n"
            + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
            + "and FH.ID_APLICACAO = " + id_recurso + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums the budgeted amount of the matching entries with no date filter, because condicao stays
     * empty. The expense code is matched through CONTABIL_DESPESA with IN, and the result is also
     * printed to the console.
     */
    private double getDotacaoInicial(String id_despesa, String id_funcao, String id_recurso)
    {

        String condicao = "";

        String sql
            = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n"
            + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and d.ID_DESPESA IN (" + id_despesa + ")\n"
            + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
            + "and FH.ID_APLICACAO = " + id_recurso + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);

        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums credit entries in the period, applying the same month rules as the execution queries to
     * the credit date. Only credits whose entry has TIPO_FICHA O, S, E or X and belongs to the
     * current organ are counted. These WHERE conditions and the inner join to CONTABIL_DESPESA
     * drop credits that have no matching entry. The caller adds this sum to the initial
     * allocation.
     */
    private double getDotacaoAtualizada(String id_despesa, String id_funcao, String id_recurso)
    {

        String condicao = "";
        if (mensal)
        {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (mes1 == 1)
            {
                condicao = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 3";
            }
            else if (mes1 == 4)
            {
                condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
            }
            else if (mes1 == 7)
            {
                condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 9";
            }
            else if (mes1 == 10)
            {
                condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
            }

        }

        // The period condition is spliced in right after the year test, so it is joined to the
        // query with AND like the other filters.
        String sql
            = "SELECT SUM(CR.VALOR) \n"
            + "FROM CONTABIL_CREDITO CR \n"
            + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
            + "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
            + "and d.ID_DESPESA IN (" + id_despesa + ")\n"
            + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
            + "and FH.ID_APLICACAO = " + id_recurso + "\n"
            + "AND fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);

        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

}
