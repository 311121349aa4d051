/*
 * Builds a health-spending report for function '10'. The report is split by subfunction and by
 * three groups, and the first character of the subfunction id picks the group. The constructor
 * fixes the filters and opens a progress dialog. exibirRelatorio then calls getDados, which reads
 * the subfunction list and, for each row, calls the query methods to sum the budgeted, committed,
 * liquidated and paid amounts and next exercise's budget. All queries share the where and
 * sqlVinculo fields, and the period ones also use data1 and data2. The resulting Despesa beans
 * feed a Jasper template whose header comes from CONTABIL_ORGAO.
 */
package relatorio.siops;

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
 * Each instance serves a single run: the constructor shows the progress dialog and exibirRelatorio
 * disposes it, so exibirRelatorio should be called once per instance.
 */
public class RptFuncaoDiretaSaude {
    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao = "";
    private String cmd = "";
    private Boolean ver_tela = true;
    /**
     * Inserted verbatim inside IN (...) in every query, so it must already be a comma-separated
     * list of SQL literals for órgão ids, such as two quoted ids separated by a comma.
     */
    private String where = "";
    /**
     * Period bounds. Each query converts them with Util.brToJavaDate and quotes them, while the
     * header prints them exactly as received.
     */
    private String data1 = "";
    private String data2 = "";
    /**
     * Extra AND clause on fh.ID_APLICACAO appended to all ten total queries; set once by the
     * constructor and never changed afterwards.
     */
    private String sqlVinculo = "";

    public RptFuncaoDiretaSaude(Dialog dlg, Acesso acesso, String orgao, Boolean visualizar, String where, String data1, String data2,
            boolean vinculo) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.where = where;
        this.data1 = data1;
        this.data2 = data2;
        // With vinculo the application code may start with 013, 023 or 053; without it only 013
        // passes. The parentheses keep the ORs from breaking out of the AND chain they are
        // appended to.
        if(vinculo) {
            sqlVinculo = "\nAND (fh.ID_APLICACAO LIKE '013%'"
                    + "\nOR fh.ID_APLICACAO LIKE '023%'"
                    + "\nOR fh.ID_APLICACAO LIKE '053%')";
        }else {
            sqlVinculo = "\nAND fh.ID_APLICACAO LIKE '013%'";
        }
        // The dialog is shown before any query runs. The update call paints it at once, so the
        // label appears while the calling thread stays busy with the queries.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        String strorg = "";
        byte[] brasao_bytes = null;

        // All total queries run here before the header lookup; the progress bar advances inside
        // getDados, one step per subfunction row.
        List dados = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
        String usuario_data = "";
        // Current date formatted by Util.parseSqlToBrDate, shown in the report header.
        usuario_data += Util.parseSqlToBrDate((new Date()));

        // Header data always comes from the órgão row with id 020000, independently of the órgãos
        // listed in where.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \nfrom CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet qry = acesso.getQuery(sql);
        try {
            // Only the first row is read. If the query fails or returns no row, the exception is
            // logged, the fields not yet reached keep their empty defaults, and the report is
            // still produced.
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the ImageIcon keeps no image, so getImage passes null as the logo
        // parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The 'orgao' parameter carries the period text, formatted as data1 and data2 joined by "
        // à ".
        parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath, and the bean data source exposes
            // each Despesa getter as a report field by property name.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/funcaosaude.jasper"),
                    parametros, ds);
            // On screen the viewer opens without closing the application (second argument false).
            // For printing, the dialog is hidden first and the report goes straight to the printer
            // with no print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is reported in a message box and
            // logged; the progress dialog is disposed afterwards in either case.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one Despesa per subfunction of function 10. Each bean carries its own totals in
     * val11..val51 and the totals of its group in val1..val5, so the template can show both levels
     * from the same row.
     */
    public List getDados() {
        List dados = new ArrayList();
        // Children are linked to their function through ID_PARENTE. Since only function 10 is
        // selected, the ordering sorts by subfunction id descending, which keeps ids with the same
        // first character next to each other. Each group is therefore met as one contiguous run.
        String sql = "select distinct fu.ID_FUNCAO, fu.NOME AS FUNCAO,"
                + "\nsf.ID_FUNCAO, sf.NOME AS SUBFUNCAO"
                + "\nfrom CONTABIL_FUNCAO fu"
                + "\ninner join CONTABIL_FUNCAO sf on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere fu.ID_FUNCAO in ('10') "
                + "\norder by 1 DESC, 3 DESC";
        Vector matriz = acesso.getVector(sql);
        System.out.println(matriz.size());
        // With no rows the maximum becomes -1 and the loop below does not run, giving an empty
        // list and an empty report.
        progress.setMaxProgress((matriz.size() - 1));
        // Index 0 caches the current group's totals and index 1 the current subfunction's, so
        // consecutive rows of the same group or id reuse them instead of querying again.
        double[] val_orc = new double[3];
        double[] val_emp = new double[3];
        double[] val_liq = new double[3];
        double[] val_pag = new double[3];
        double[] val_ano = new double[3];
        // u[0] holds the last group label and u[2] the last subfunction id. Both start null, so
        // the first row always triggers both sets of queries.
        String[] u = new String[3];
        double vl_movimento;

        for (int i = 0; i < matriz.size(); i++) {
            progress.setProgress(i);
            Despesa row = new Despesa();
            Object[] itm = (Object[]) matriz.get(i);

            /* Nome Função */
            if (Util.extrairStr(itm[2]).substring(0, 1).equals("1")) {
                // The group comes from the first character of the subfunction id: '1' is
                // administrative, '3' is vinculadas, anything else is complementary. For example
                // 122 goes to 001, 302 to 002 and 571 to 003. An empty id would throw at the
                // substring call.
                row.setFuncao("001 - SUBFUNÇÕES ADMINISTRATIVAS");
            } else if (Util.extrairStr(itm[2]).substring(0, 1).equals("3")) {
                row.setFuncao("002 - SUBFUNÇÕES VINCULADAS");
            } else {
                row.setFuncao("003 - INFORMAÇÕES COMPLEMENTARES");
            }
            row.setSubfuncao(Util.extrairStr(itm[2]) + " - " + Util.extrairStr(itm[3]));

            /* Calculos Função */
            if (!row.getFuncao().equals(u[0])) {

                /* Valor Orcada */
                vl_movimento = getTotalMovimento((Util.extrairStr(itm[2])));
                // Group totals are queried only when the label differs from the previous row's.
                // The getTotal* methods filter on the same first character, so the sums cover
                // every subfunction of the group, not only this one. The budget is the exercise's
                // VL_ORCADA plus the credits dated in the period.
                val_orc[0] = getTotalOrcada(Util.extrairStr(itm[2]), Global.exercicio) + vl_movimento;
                /* Valor Empenhada */
                val_emp[0] = getTotalEmpenho(Util.extrairStr(itm[2]));
                /* Valor Liquidada */
                val_liq[0] = getTotalLiquidada((Util.extrairStr(itm[2])));
                /* Valor Pago */
                val_pag[0] = getTotalPago((Util.extrairStr(itm[2])));
                /* Valor PPA */
                val_ano[0] = getTotalOrcada(Util.extrairStr(itm[2]), Global.exercicio+1);

                u[0] = Util.extrairStr(row.getFuncao());
                // val5 to val1 hold, in that order, the group's budget plus credits, committed,
                // liquidated, paid and next exercise's budget.
                row.setVal5(val_orc[0]);
                row.setVal4(val_emp[0]);
                row.setVal3(val_liq[0]);
                row.setVal2(val_pag[0]);
                row.setVal1(val_ano[0]);

            } else {
                // Same group as the previous row: the cached totals are copied, so every row of a
                // group carries identical group values.
                row.setVal5(val_orc[0]);
                row.setVal4(val_emp[0]);
                row.setVal3(val_liq[0]);
                row.setVal2(val_pag[0]);
                row.setVal1(val_ano[0]);

            }

            /* Calculos Subfunção */
            if (!itm[2].toString().equals(u[2])) {
                /* Valor Orcada */
                vl_movimento = getMovimento((Util.extrairStr(itm[2])), 2);
                // Per-subfunction totals use the nivel 2 variants, which filter on sf.ID_FUNCAO
                // equal to this id. Because DISTINCT spans ids and names, an id repeats only if it
                // returns with another name, and then the cached index-1 values are reused.
                val_orc[1] = getOrcada(Util.extrairStr(itm[2]), Global.exercicio, 2) + vl_movimento;
                /* Valor Empenhada */
                val_emp[1] = getEmpenhada(Util.extrairStr(itm[2]), 2);
                /* Valor Liquidada */
                val_liq[1] = getLiquidada((Util.extrairStr(itm[2])), 2);
                /* Valor Pago */
                val_pag[1] = getPago((Util.extrairStr(itm[2])), 2);
                /* Valor PPA */
                val_ano[1] = getOrcada((Util.extrairStr(itm[2])),  Global.exercicio + 1, 2);

                u[2] = itm[2].toString();
                // val51 to val11 mirror val5 to val1 for this subfunction alone.
                row.setVal51(val_orc[1]);
                row.setVal41(val_emp[1]);
                row.setVal31(val_liq[1]);
                row.setVal21(val_pag[1]);
                row.setVal11(val_ano[1]);
            } else {
                row.setVal51(val_orc[1]);
                row.setVal41(val_emp[1]);
                row.setVal31(val_liq[1]);
                row.setVal21(val_pag[1]);
                row.setVal11(val_ano[1]);
            }

            // Prepending reverses the descending query order. For example, query rows 306, 302,
            // 122 reach the report as 122, 302, 306.
            dados.add(0, row);
        }

        return dados;
    }
    /**
     * Sums empenho values of types EMO and EOA, dated within the period, for the current exercise
     * and function 10. With nivel 1 it also filters on the function id; otherwise it filters on
     * the subfunction id.
     */
    private double getEmpenhada(String id, int nivel) {
        String where_sql = "";
        double out = 0;

        if (nivel == 1) {
            where_sql = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        } else {
            where_sql = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }
        String sql = "select sum(E.VALOR) AS TOTAL "
                + "\nfrom CONTABIL_EMPENHO E "
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere e.ID_EXERCICIO = " + Global.exercicio
                + "\nand e.TIPO_DESPESA IN ('EMO', 'EOA') and fu.ID_FUNCAO = '10' "
                + where_sql
                + sqlVinculo
                + "\nand e.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + "\nand e.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            // An aggregate without GROUP BY yields one row, and a SUM over no matching rows is SQL
            // NULL, which getDouble returns as 0. On any failure the method logs and returns 0, so
            // the failure appears as a zero in the report.
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Budget sum for the fichas of year ano. Unlike the other totals it has no date filter, so the
     * whole year's VL_ORCADA counts. Passing ano explicitly lets getDados ask for both the current
     * and the next exercise.
     */
    private double getOrcada(String id, int ano, int nivel) {
        String where_sql = "";
        double out = 0;

        if (nivel == 1) {
            where_sql = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        } else {
            where_sql = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        String sql = "select sum(fh.VL_ORCADA) AS TOTAL "
                + "\nfrom CONTABIL_FICHA_DESPESA fh "
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere fh.ID_EXERCICIO = " + (ano)
                + " and fu.ID_FUNCAO = '10' "
                + where_sql
                + sqlVinculo
                + "\nand fh.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return out;
    }

    /**
     * Sums credits dated within the period for the current exercise, on fichas of type O, S, E or
     * X. getDados adds this to the budget to give the updated budget. The inner joins on FH
     * columns keep only credits whose ficha, despesa and function chain all match.
     */
    public double getMovimento(String id, int nivel) {
        double out = 0;
        String where_sql = "";

        if (nivel == 1) {
            where_sql = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        } else {
            where_sql = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        String sql = "SELECT SUM(CR.VALOR)"
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nleft JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nWHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nand CR.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + "\nand fu.ID_FUNCAO = '10' "
                + where_sql
                + sqlVinculo
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND CR.ID_EXERCICIO = " + Global.exercicio;
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Sums liquidations dated within the period whose empenho is of type EMO, EOA, SEO or SOA, a
     * wider set than getEmpenhada's. The exercise filter applies to the empenho, not the
     * liquidation.
     */
    private double getLiquidada(String id, int nivel) {
        String where_sql = "";
        double out = 0;

        if (nivel == 1) {
            where_sql = "\nand fu.ID_FUNCAO = "+Util.quotarStr(id);
        } else {
            where_sql = "\nand sf.ID_FUNCAO = "+Util.quotarStr(id);
        }
        String sql = "select sum(L.VALOR) AS TOTAL "
                + "\nfrom CONTABIL_LIQUIDACAO L"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere E.ID_EXERCICIO = " + Global.exercicio
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' "
                + where_sql
                + "\nand L.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + sqlVinculo
                + "\nand E.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Same query shape as getLiquidada, but over CONTABIL_PAGAMENTO and filtered by payment date,
     * so a payment in the period counts even when its liquidation falls outside it.
     */
    private double getPago(String id, int nivel) {
        String where_sql = "";
        double out = 0;

        if (nivel == 1) {
            where_sql = "\nand fu.ID_FUNCAO = "+Util.quotarStr(id);
        } else {
            where_sql = "\nand sf.ID_FUNCAO = "+Util.quotarStr(id);
        }

        String sql = "select sum(P.VALOR) AS TOTAL "
                + "\nfrom CONTABIL_PAGAMENTO P"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere E.ID_EXERCICIO = " +  Global.exercicio
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' "
                + where_sql
                + "\nand P.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + sqlVinculo
                + "\nand E.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }
    /**
     * Group counterpart of getEmpenhada. Instead of matching one id exactly, it filters on the
     * first character of sf.ID_FUNCAO, using the same three cases getDados uses for the group
     * label.
     */
    private double getTotalEmpenho(String id) {
        String where_sql = "";
        double out = 0;
        // id must be non-empty. For example '301' yields the clause = '3', and '571' yields not in
        // ('1', '3'), which matches the complementary label.
        if(id.substring(0,1).equals("1")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }else if(id.substring(0,1).equals("3")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else {
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }
        String sql = "select sum(E.VALOR) AS TOTAL "
                + "\nfrom CONTABIL_EMPENHO E "
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere e.ID_EXERCICIO = " + Global.exercicio
                + "\nand e.TIPO_DESPESA IN ('EMO', 'EOA') and fu.ID_FUNCAO = '10' "
                + where_sql
                + "\nand e.DATA between " + Util.quotarStr(Util.brToJavaDate(data1)) + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + sqlVinculo
                + "\nand e.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Group budget for year ano, split by first character as in getTotalEmpenho. Like getOrcada it
     * ignores the period dates.
     */
    private double getTotalOrcada(String id, int ano) {
        String where_sql = "";
        double out = 0;

        if(id.substring(0,1).equals("1")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }else if(id.substring(0,1).equals("3")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else {
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }
        String sql = "select sum(fh.VL_ORCADA) AS TOTAL "
                + "\nfrom CONTABIL_FICHA_DESPESA fh "
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere fh.ID_EXERCICIO = " + (ano)
                + " and fu.ID_FUNCAO = '10' "
                + where_sql
                + sqlVinculo
                + "\nand fh.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return out;
    }

    /**
     * Group credits dated in the period, with the same joins and ficha types as getMovimento but
     * filtered by first character instead of a single id.
     */
    public double getTotalMovimento(String id) {
        double out = 0;
        String where_sql = "";

        if(id.substring(0,1).equals("1")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }else if(id.substring(0,1).equals("3")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else {
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }

        String sql = "SELECT SUM(CR.VALOR)"
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nleft JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nWHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nand CR.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + "\nand fu.ID_FUNCAO = '10' "
                + where_sql
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + sqlVinculo
                + "\nAND CR.ID_EXERCICIO = " + Global.exercicio;
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Group liquidations over empenho types EMO, EOA, SEO and SOA, filtered by liquidation date
     * and by the first character of the subfunction id.
     */
    private double getTotalLiquidada(String id) {
        String where_sql = "";
        double out = 0;

        if(id.substring(0,1).equals("1")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }else if(id.substring(0,1).equals("3")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else {
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }
        String sql = "select sum(L.VALOR) AS TOTAL "
                + "\nfrom CONTABIL_LIQUIDACAO L"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere E.ID_EXERCICIO = " + Global.exercicio
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' "
                + where_sql
                + "\nand L.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + sqlVinculo
                + "\nand E.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Group payments with the same filters as getTotalLiquidada, dated by payment instead of
     * liquidation.
     */
    private double getTotalPago(String id) {
        String where_sql = "";
        double out = 0;

        if(id.substring(0,1).equals("1")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }else if(id.substring(0,1).equals("3")){
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else {
            where_sql = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }
        String sql = "select sum(P.VALOR) AS TOTAL "
                + "\nfrom CONTABIL_PAGAMENTO P"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
                + "\nwhere E.ID_EXERCICIO = " + Global.exercicio
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' "
                + where_sql
                + "\nand P.DATA between " + Util.quotarStr(Util.brToJavaDate(data1))
                + " and " + Util.quotarStr(Util.brToJavaDate(data2))
                + sqlVinculo
                + "\nand E.ID_ORGAO IN (" + where + ")";

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return out;
    }

    /**
     * Bean read by the Jasper data source through its getters. funcao is the group label and
     * subfuncao is the id and name joined by " - ". The two families of values are filled together
     * for each row in getDados. As a non-static inner class, each instance keeps a reference to
     * its enclosing report object.
     */
    public class Despesa {
        private String funcao;
        private String subfuncao;

        /**
         * Group totals: val5 is budget plus credits, val4 committed, val3 liquidated, val2 paid
         * and val1 next exercise's budget.
         */
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;

        /**
         * The same five totals for the row's subfunction alone, paired by position: val51 with
         * val5 down to val11 with val1.
         */
        private double val11;
        private double val21;
        private double val31;
        private double val41;
        private double val51;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal11() {
            return val11;
        }

        public void setVal11(double val11) {
            this.val11 = val11;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal21() {
            return val21;
        }

        public void setVal21(double val21) {
            this.val21 = val21;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal31() {
            return val31;
        }

        public void setVal31(double val31) {
            this.val31 = val31;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal41() {
            return val41;
        }

        public void setVal41(double val41) {
            this.val41 = val41;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

        public double getVal51() {
            return val51;
        }

        public void setVal51(double val51) {
            this.val51 = val51;
        }
    }
}
