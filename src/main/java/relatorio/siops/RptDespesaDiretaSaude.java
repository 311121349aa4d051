/*
 * Builds a spending report, shown on screen or printed, for budget sheets whose parent function
 * code is '10', broken down through a five-level expense hierarchy. The constructor stores the
 * organ list, the date period and an application-code filter, and opens a progress dialog.
 * exibirRelatorio calls getDados first. getDados walks the hierarchy rows and fills one Despesa
 * bean per row from the aggregate query methods. It also accumulates the sumVal5 and vl_empenhada
 * totals, which exibirRelatorio then passes to the Jasper template together with the header data.
 * Only after that are the template filled and the dialog disposed.
 */
package relatorio.siops;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds state for a single run. sumVal5 and vl_empenhada are only ever added to, so calling
 * getDados again on the same instance adds onto the earlier totals.
 */
public class RptDespesaDiretaSaude {

    /**
     * Database access used by every query in this class; each query is built as a concatenated SQL
     * string.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor, advanced once per hierarchy row in getDados, and
     * disposed at the end of exibirRelatorio.
     */
    private eddydata.modelo.janela.DlgProgresso progress;
    private String orgao = "";
    private String cmd = "";
    /**
     * Chooses the output: true opens a JasperViewer window, false sends the report straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Spliced verbatim inside "ID_ORGAO IN (...)" in every aggregate query, so it must already be
     * a valid comma-separated SQL value list; an empty string yields "IN ()", which fails and
     * makes each total fall back to 0.
     */
    private String where = "";
    /**
     * Period bounds in Brazilian date format; each query converts them with Util.brToJavaDate for
     * its BETWEEN clause, and the header shows them as typed.
     */
    private String data1 = "";
    private String data2 = "";
    /**
     * Sum of the subelement-level committed value, added once for every row that getDados builds.
     */
    private double vl_empenhada = 0.0;
    /**
     * Running sum of category-level budget plus credits, added only when the value differs from
     * the last one added; exibirRelatorio reads it after getDados as "total1".
     */
    private double sumVal5;
    /**
     * SQL fragment appended to every aggregate query to restrict fh.ID_APLICACAO by prefix; it
     * starts with a newline and AND, so it can follow any condition.
     */
    private String sqlVinculo = "";

    /**
     * dlg owns the progress dialog; v widens the application filter from one prefix to three.
     */
    public RptDespesaDiretaSaude(java.awt.Dialog dlg, Acesso a, String o, Boolean visualizar, String w, String dt1, String dt2, boolean v) {

        this.acesso = a;
        this.orgao = o;
        this.ver_tela = visualizar;
        this.where = w;
        this.data1 = dt1;
        this.data2 = dt2;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately instead of waiting for the event queue, so the label
        // appears even while the calling thread stays busy.
        progress.update(progress.getGraphics());
        
        // With v true, rows match any of the three ID_APLICACAO prefixes; otherwise only the '013'
        // prefix is kept.
        if(v) {
        this.sqlVinculo = "\n"
                        + "AND (fh.ID_APLICACAO LIKE '013%'\n"
                        + "OR fh.ID_APLICACAO LIKE '023%'\n"
                        + "OR fh.ID_APLICACAO LIKE '053%')";
        }else{
            this.sqlVinculo = "\nAND fh.ID_APLICACAO LIKE '013%'";
        }
    }

    /**
     * Fills the report from getDados and the header queries, then shows or prints it. Failures in
     * filling or output are reported in a message box rather than thrown.
     */
    public void exibirRelatorio() {

        InputStream gf = null;
        String sql = null;
        String cidade = "", estado = "";
        String strorg = "";

        byte[] b = null;

        // Must run before the parameters are built, because it is what fills sumVal5 and
        // vl_empenhada, which are read further down.
        List dados = getDados();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        // Only the current date is put in this parameter; no user name is added.
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());


        // Header data always comes from organ "020000", whatever list is held in where.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet r = acesso.getQuery(sql);

        try {
            // If no row comes back (or the query result is null), the exception is caught here.
            // Name, city and state then stay empty and b stays null, so the report still fills,
            // just without a logo.
            r.next();
            strorg = Util.mascarar("##.##.##", r.getString(1));
            strorg += " - " + r.getString(2);
            b = r.getBytes(3);
            cidade = r.getString(4);
            estado = r.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e.toString());
        }

        // An ImageIcon created without arguments has no image, so "logo" is null unless brasão
        // bytes were read.
        ImageIcon logo = new ImageIcon();

        if (b != null) {
            logo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(b));
        }

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", logo.getImage());
        parametros.put("empresa", contabil.Global.getRodape() );
        parametros.put("usuario_data", usuario_data);
        // The "orgao" template parameter carries the period text, for example "PERÍODO: 01/01/2024
        // à 31/03/2024".
        parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);

        parametros.put("total1", sumVal5);
        System.out.println(Util.parseSqlToBrFloat(sumVal5));

        // Budget for the following exercise over every expense code, with the same function,
        // application and organ filters as the per-level columns.
        parametros.put("total2", getOrcadaTotal(contabil.Global.exercicio + 1));

        parametros.put("vl_empenhada", vl_empenhada);

        if (b != null) {
            parametros.put("img", gf);
        }

        JasperPrint impressao = null;

        try {

            // The compiled template is loaded from the classpath; a missing resource or a fill
            // error lands in the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesasaude.jasper"), parametros, ds);

            // JasperViewer's false argument keeps the application running when the viewer window
            // closes. printReport's false prints without showing the print dialog. The progress
            // dialog is hidden before printing only, and both paths dispose it below.
            if (ver_tela) {
                JasperViewer jv = new JasperViewer(impressao, false);
                jv.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {

            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.toString());

        }

        progress.dispose();
    }

    /**
     * Returns one Despesa per hierarchy row, in ascending label order. Per level, the five totals
     * are queried only when that level's label changes from the previous row; otherwise the values
     * cached in the valN arrays are reused. A category that spans many rows is therefore queried
     * once.
     */
    public List getDados() {

        List dados = new ArrayList();

        // The chain follows ID_PARENTE links from the top level through levels 1, 2 and 3, then
        // jumps to level 5 for the leaf. Only leaves of the current exercise are kept, and only if
        // they are active or have no flag and are not named 'A Classificar'. Sorting descending on
        // every column is what the head insertion in the loop relies on.
        String sql = "select distinct C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,\n"
                + "G.ID_DESPESA || ' - ' || G.NOME AS GRUPO,\n"
                + "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,\n"
                + "D.ID_DESPESA || ' - ' || D.NOME AS SUBELEMENTO\n"
                + "from CONTABIL_DESPESA C\n"
                + "inner join CONTABIL_DESPESA N on N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1\n"
                + "inner join CONTABIL_DESPESA G on G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2\n"
                + "inner join CONTABIL_DESPESA E on E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3\n"
                + "inner join CONTABIL_DESPESA D on D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 5\n"
                + "where d.ID_EXERCICIO = " + contabil.Global.exercicio + " and (D.ATIVO = 'S' or D.ATIVO is null) and D.NOME <> 'A Classificar' " + '\n'
                + "order by 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";

        Vector v = acesso.getVector(sql);

        System.out.println(v.size());
        // The maximum is the last index reached by i; with no rows it becomes -1 and the loop does
        // not run.
        progress.setMaxProgress(v.size() - 1);

        // Index 0 to 4 is the hierarchy level. val5 is budget plus period credits, val4 committed,
        // val3 liquidated, val2 paid, and val1 the next exercise's budget. The values persist
        // across rows so repeated labels can reuse them.
        double[] val5 = new double[5];
        double[] val4 = new double[5];
        double[] val3 = new double[5];
        double[] val2 = new double[5];
        double[] val1 = new double[5];

        // Last label seen per level; each starts null, so the first row always queries every
        // level.
        String[] u = new String[5];
        // Last category value added to sumVal5; starting at 0 means a first category total of 0 is
        // never added, which leaves the sum unchanged anyway.
        double latVl5 = 0;

        for (int i = 0; i < v.size(); i++) {


            progress.setProgress(i); // Atualiza andamento do progresso.

            Despesa o = new Despesa();

            // Each row holds the five "ID - NAME" labels for category, nature, group, element and
            // subelement.
            Object[] t = (Object[]) v.get(i);

            // The category code is the first character of the extracted label and is matched
            // against substring(D.ID_DESPESA FROM 1 FOR 1). Lower levels use 2, 4, 6 and 8
            // characters. For a label text starting 31901101, the prefixes are 3, 31, 3190, 319011
            // and 31901101.
            if (!t[0].toString().equals(u[0])) {

                double vl_movimento = getMovimento(Util.extrairStr(t[0]).substring(0, 1), contabil.Global.exercicio, 1);

                // Authorized amount for the exercise plus the credits recorded in the period for
                // the same code prefix.
                val5[0] = getOrcada(Util.extrairStr(t[0]).substring(0, 1), contabil.Global.exercicio, 1) + vl_movimento;
                val4[0] = getEmpenhada(Util.extrairStr(t[0]).substring(0, 1), 1);
                val3[0] = getLiquidada(Util.extrairStr(t[0]).substring(0, 1), 1);
                val2[0] = getPago(Util.extrairStr(t[0]).substring(0, 1), 1);
                val1[0] = getOrcada(Util.extrairStr(t[0]).substring(0, 1), contabil.Global.exercicio + 1, 1);
                u[0] = Util.extrairStr(t[0]);

                o.setVal5(val5[0]);
                // With consecutive rows of one category, the value equals latVl5 after the first
                // row and is added once; for example, 500 then 500 then 800 adds 1300.
                if (latVl5 != val5[0]) {
                    this.sumVal5 += val5[0];
                    latVl5 = val5[0];
                    System.out.println(Util.parseSqlToBrFloat(val5[0]));
                }
                o.setVal4(val4[0]);
                o.setVal3(val3[0]);
                o.setVal2(val2[0]);
                o.setVal1(val1[0]);


            } else {

                o.setVal5(val5[0]);
                if (latVl5 != val5[0]) {
                    this.sumVal5 += val5[0];
                    latVl5 = val5[0];
                    System.out.println(Util.parseSqlToBrFloat(val5[0]));
                }
                o.setVal4(val4[0]);
                o.setVal3(val3[0]);
                o.setVal2(val2[0]);
                o.setVal1(val1[0]);


            }


            // Nature level: the same pattern with a two-character code prefix; results are cached
            // in index 1.
            if (!t[1].toString().equals(u[1])) {

                double vl_movimento = getMovimento(Util.extrairStr(t[1]).substring(0, 2), contabil.Global.exercicio, 2);

                val5[1] = getOrcada(Util.extrairStr(t[1]).substring(0, 2), contabil.Global.exercicio, 2) + vl_movimento;
                val4[1] = getEmpenhada(Util.extrairStr(t[1]).substring(0, 2), 2);
                val3[1] = getLiquidada(Util.extrairStr(t[1]).substring(0, 2), 2);
                val2[1] = getPago(Util.extrairStr(t[1]).substring(0, 2), 2);
                val1[1] = getOrcada(Util.extrairStr(t[1]).substring(0, 2), contabil.Global.exercicio + 1, 2);
                u[1] = t[1].toString();

                o.setVal51(val5[1]);
                o.setVal41(val4[1]);
                o.setVal31(val3[1]);
                o.setVal21(val2[1]);
                o.setVal11(val1[1]);


            } else {

                o.setVal51(val5[1]);
                o.setVal41(val4[1]);
                o.setVal31(val3[1]);
                o.setVal21(val2[1]);
                o.setVal11(val1[1]);
            }

            // Group level: a four-character prefix, cached in index 2.
            if (!t[2].toString().equals(u[2])) {

                double vl_movimento = getMovimento(Util.extrairStr(t[2]).substring(0, 4), contabil.Global.exercicio, 4);

                val5[2] = getOrcada(Util.extrairStr(t[2]).substring(0, 4), contabil.Global.exercicio, 4) + vl_movimento;
                val4[2] = getEmpenhada(Util.extrairStr(t[2]).substring(0, 4), 4);
                val3[2] = getLiquidada(Util.extrairStr(t[2]).substring(0, 4), 4);
                val2[2] = getPago(Util.extrairStr(t[2]).substring(0, 4), 4);
                val1[2] = getOrcada(Util.extrairStr(t[2]).substring(0, 4), contabil.Global.exercicio + 1, 4);
                u[2] = t[2].toString();

                o.setVal52(val5[2]);
                o.setVal42(val4[2]);
                o.setVal32(val3[2]);
                o.setVal22(val2[2]);
                o.setVal12(val1[2]);


            } else {

                o.setVal52(val5[2]);
                o.setVal42(val4[2]);
                o.setVal32(val3[2]);
                o.setVal22(val2[2]);
                o.setVal12(val1[2]);
            }

            // Element level: a six-character prefix, cached in index 3.
            if (!t[3].toString().equals(u[3])) {

                double vl_movimento = getMovimento(Util.extrairStr(t[3]).substring(0, 6), contabil.Global.exercicio, 6);

                val5[3] = getOrcada(Util.extrairStr(t[3]).substring(0, 6), contabil.Global.exercicio, 6) + vl_movimento;
                val4[3] = getEmpenhada(Util.extrairStr(t[3]).substring(0, 6), 6);
                val3[3] = getLiquidada(Util.extrairStr(t[3]).substring(0, 6), 6);
                val2[3] = getPago(Util.extrairStr(t[3]).substring(0, 6), 6);
                val1[3] = getOrcada(Util.extrairStr(t[3]).substring(0, 6), contabil.Global.exercicio + 1, 6);
                u[3] = t[3].toString();

                o.setVal53(val5[3]);
                o.setVal43(val4[3]);
                o.setVal33(val3[3]);
                o.setVal23(val2[3]);
                o.setVal13(val1[3]);


            } else {

                o.setVal53(val5[3]);
                o.setVal43(val4[3]);
                o.setVal33(val3[3]);
                o.setVal23(val2[3]);
                o.setVal13(val1[3]);
            }

            // Subelement level: an eight-character prefix. Only committed, liquidated and paid are
            // kept here.
            if (!t[4].toString().equals(u[4])) {

                getMovimento(Util.extrairStr(t[4]).substring(0, 8), contabil.Global.exercicio, 8);

                val4[4] = getEmpenhada(Util.extrairStr(t[4]).substring(0, 8), 8);
                val3[4] = getLiquidada(Util.extrairStr(t[4]).substring(0, 8), 8);
                val2[4] = getPago(Util.extrairStr(t[4]).substring(0, 8), 8);
                u[4] = t[4].toString();

                // The budget and next-year columns are fixed at 0 for this level.
                o.setVal54(0);
                o.setVal44(val4[4]);
                o.setVal34(val3[4]);
                o.setVal24(val2[4]);
                o.setVal14(0);

                // Added in both branches, so every row contributes its subelement's committed
                // value, even when the label repeats the previous row.
                this.vl_empenhada += val4[4];

            } else {

                o.setVal54(0);
                o.setVal44(val4[4]);
                o.setVal34(val3[4]);
                o.setVal24(val2[4]);
                o.setVal14(0);

                this.vl_empenhada += val4[4];
            }

            // The three upper labels are stored as read; element and subelement go through
            // Util.extrairStr.
            o.setCategoria(t[0].toString());
            o.setNatureza(t[1].toString());
            o.setGrupo(t[2].toString());
            o.setElemento(Util.extrairStr(t[3]));
            o.setSubelemento(Util.extrairStr(t[4]));

            // Inserting at the head reverses the descending query order, so the returned list runs
            // ascending.
            dados.add(0, o);
        }

        return dados;
    }

    /**
     * Sums commitment values of the current exercise with types EMO or EOA whose subelement code
     * starts with d. The commitment date must fall in the period, and the filters for function
     * '10' (via the parent of the sheet's function), application prefix and organ list also apply.
     * A SUM over no rows is SQL NULL, which getDouble reads as 0; any exception also leaves 0.
     */
    private double getEmpenhada(String d, int nivel) {

        double out = 0;

        String sql = "select sum(E.VALOR) AS TOTAL \n"
                + "from CONTABIL_EMPENHO E \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "where E.ID_EXERCICIO = " + contabil.Global.exercicio
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA') and fu.ID_FUNCAO = '10' \n"
                + "and substring(D.ID_DESPESA FROM 1 FOR " + nivel + ") = " + Util.quotarStr(d)
                + "\nand E.DATA between " + Util.quotarStr(Util.brToJavaDate(this.data1)) + " and " + Util.quotarStr(Util.brToJavaDate(this.data2))
                + this.sqlVinculo
                + "\nand E.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = this.acesso.getQuery(sql);

        try {

            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close(); // Fecha o Statement e, com ele, o ResultSet.

        } catch (Exception e) {

            System.out.println("Falha ao obter Total. " + e.toString());

        }

        return out;
    }

    /**
     * Sums the authorized amounts on budget sheets of the given year for the code prefix, with no
     * date filter. getDados calls it with the current exercise and with the next one.
     */
    private double getOrcada(String d, int ano, int nivel) {

        double out = 0;

        String sql = "select sum(fh.VL_ORCADA) AS TOTAL \n"
                + "from CONTABIL_FICHA_DESPESA fh \n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA \n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + ano + " and fu.ID_FUNCAO = '10' \n"
                + "and substring(D.ID_DESPESA FROM 1 FOR " + nivel + ") = " + Util.quotarStr(d)
                + this.sqlVinculo
                + "\nand fh.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = this.acesso.getQuery(sql);

        try {

            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close(); // Fecha o Statement e, com ele, o ResultSet.

        } catch (Exception e) {

            System.out.println("Falha ao obter Total. " + e.toString());

        }

        return out;
    }

    /**
     * Sums credits dated in the period for the given exercise on sheets of types O, S, E or X
     * matching the code prefix, under the same function, application and organ filters. It returns
     * 0 when nothing matches or the query fails.
     */
    public double getMovimento(String d, int ano, int nivel) {

        double out = 0;

        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X') "
                + " and fu.ID_FUNCAO = '10' \n"
                + "and CR.DATA between " + Util.quotarStr(Util.brToJavaDate(this.data1)) + " and " + Util.quotarStr(Util.brToJavaDate(this.data2))
                + "\nand substring(D.ID_DESPESA FROM 1 FOR " + nivel + ") = " + Util.quotarStr(d)
                + this.sqlVinculo
                + "\nAND FH.ID_ORGAO IN (" + this.where + ")"
                + "\nAND CR.ID_EXERCICIO = " + ano;

        ResultSet qry = this.acesso.getQuery(sql);

        try {

            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close(); // Fecha o Statement e, com ele, o ResultSet.

        } catch (Exception e) {

            System.out.println("Falha ao obter Total. " + e.toString());

        }

        return out;
    }

    /**
     * Same query as getOrcada without the expense-code condition, so it totals every matching
     * sheet of the year.
     */
    private double getOrcadaTotal(int ano) {

        double out = 0;

        String sql = "select sum(fh.VL_ORCADA) AS TOTAL \n"
                + "from CONTABIL_FICHA_DESPESA fh \n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA \n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + ano + " and fu.ID_FUNCAO = '10' "
                + this.sqlVinculo
                + "\nand fh.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = this.acesso.getQuery(sql);

        try {

            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close(); // Fecha o Statement e, com ele, o ResultSet.

        } catch (Exception e) {

            System.out.println("Falha ao obter Total. " + e.toString());

        }

        return out;
    }

    /**
     * Sums liquidation values dated in the period for commitments of the current exercise. Types
     * SEO and SOA are accepted besides EMO and EOA, so this set is wider than getEmpenhada's. The
     * filter fragment sits right after the exercise condition, which works because it begins with
     * its own AND.
     */
    private double getLiquidada(String d, int nivel) {

        double out = 0;

        String sql = "select sum(L.VALOR) AS TOTAL \n"
                + "from CONTABIL_LIQUIDACAO L\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "where E.ID_EXERCICIO = " + contabil.Global.exercicio + this.sqlVinculo
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' \n"
                + "and substring(D.ID_DESPESA FROM 1 FOR " + nivel + ") = " + Util.quotarStr(d)
                + "\nand L.DATA between " + Util.quotarStr(Util.brToJavaDate(this.data1)) + " and " + Util.quotarStr(Util.brToJavaDate(this.data2))
                + "\nand E.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = this.acesso.getQuery(sql);

        try {

            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close(); // Fecha o Statement e, com ele, o ResultSet.

        } catch (Exception e) {

            System.out.println("Falha ao obter Total. " + e.toString());

        }

        return out;
    }

    /**
     * Sums payment values dated in the period, with the same commitment types and filters as
     * getLiquidada.
     */
    private double getPago(String d, int nivel) {

        double out = 0;

        String sql = "select sum(P.VALOR) AS TOTAL \n"
                + "from CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "where E.ID_EXERCICIO = " + contabil.Global.exercicio
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' \n"
                + "and substring(D.ID_DESPESA FROM 1 FOR " + nivel + ") = " + Util.quotarStr(d)
                + "\nand P.DATA between " + Util.quotarStr(Util.brToJavaDate(this.data1)) + " and " + Util.quotarStr(Util.brToJavaDate(this.data2))
                + this.sqlVinculo
                + "\nand E.ID_ORGAO IN (" + this.where + ")";

        ResultSet qry = this.acesso.getQuery(sql);

        try {

            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close(); // Fecha o Statement e, com ele, o ResultSet.

        } catch (Exception e) {

            System.out.println("Falha ao obter Total. " + e.toString());

        }

        return out;
    }

    /**
     * Row bean that JRBeanCollectionDataSource reads through its getters, so property names must
     * match the template's field names. The letter-free fields are the labels. In valXY, X is the
     * column (5 budget plus credits, 4 committed, 3 liquidated, 2 paid, 1 next-year budget) and Y
     * is the level (none for category, 1 to 4 for nature through subelement).
     */
    public class Despesa {

        private String categoria;
        private String natureza;
        private String grupo;
        private String elemento;
        private String subelemento;
        /**
         * Category-level columns, copied from index 0 of the arrays in getDados.
         */
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;
        /**
         * Nature-level columns, from index 1.
         */
        private double val11;
        private double val21;
        private double val31;
        private double val41;
        private double val51;
        /**
         * Group-level columns, from index 2.
         */
        private double val12;
        private double val22;
        private double val32;
        private double val42;
        private double val52;
        /**
         * Element-level columns, from index 3.
         */
        private double val13;
        private double val23;
        private double val33;
        private double val43;
        private double val53;
        /**
         * Subelement-level columns; getDados always sets val14 and val54 to 0.
         */
        private double val14;
        private double val24;
        private double val34;
        private double val44;
        private double val54;

        /**
         * Plain accessors follow; the values are whatever getDados set, and numeric fields left
         * unset read as 0.
         */
        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

        public double getVal11() {
            return val11;
        }

        public void setVal11(double val11) {
            this.val11 = val11;
        }

        public double getVal21() {
            return val21;
        }

        public void setVal21(double val21) {
            this.val21 = val21;
        }

        public double getVal31() {
            return val31;
        }

        public void setVal31(double val31) {
            this.val31 = val31;
        }

        public double getVal41() {
            return val41;
        }

        public void setVal41(double val41) {
            this.val41 = val41;
        }

        public double getVal51() {
            return val51;
        }

        public void setVal51(double val51) {
            this.val51 = val51;
        }

        public double getVal12() {
            return val12;
        }

        public void setVal12(double val12) {
            this.val12 = val12;
        }

        public double getVal22() {
            return val22;
        }

        public void setVal22(double val22) {
            this.val22 = val22;
        }

        public double getVal32() {
            return val32;
        }

        public void setVal32(double val32) {
            this.val32 = val32;
        }

        public double getVal42() {
            return val42;
        }

        public void setVal42(double val42) {
            this.val42 = val42;
        }

        public double getVal52() {
            return val52;
        }

        public void setVal52(double val52) {
            this.val52 = val52;
        }

        public double getVal13() {
            return val13;
        }

        public void setVal13(double val13) {
            this.val13 = val13;
        }

        /**
         * Always 0 when the bean comes from getDados, since the subelement level has no next-year
         * budget query.
         */
        public double getVal14() {
            return val14;
        }

        public void setVal14(double val14) {
            this.val14 = val14;
        }

        public double getVal23() {
            return val23;
        }

        public void setVal23(double val23) {
            this.val23 = val23;
        }

        public double getVal24() {
            return val24;
        }

        public void setVal24(double val24) {
            this.val24 = val24;
        }

        public double getVal33() {
            return val33;
        }

        public void setVal33(double val33) {
            this.val33 = val33;
        }

        public double getVal34() {
            return val34;
        }

        public void setVal34(double val34) {
            this.val34 = val34;
        }

        public double getVal43() {
            return val43;
        }

        public void setVal43(double val43) {
            this.val43 = val43;
        }

        public double getVal44() {
            return val44;
        }

        public void setVal44(double val44) {
            this.val44 = val44;
        }

        public double getVal53() {
            return val53;
        }

        public void setVal53(double val53) {
            this.val53 = val53;
        }

        /**
         * Always 0 when the bean comes from getDados, since no budget is computed at the
         * subelement level.
         */
        public double getVal54() {
            return val54;
        }

        public void setVal54(double val54) {
            this.val54 = val54;
        }

    }
}
