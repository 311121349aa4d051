/*
 * Builds a comparison report in which each line sets the balance of a group of chart-of-accounts
 * codes in the chosen exercise beside the same balance in the exercise before, then shows it in a
 * viewer or sends it to the printer. A constructor records the connection, month, organ list and
 * exercise, and may open a progress dialog. exibirRelatorio gathers the header, signatures and
 * organ names into one parameter map, then calls three fillers that run aggregate queries and add
 * one Double per report cell to that same map. Every figure reaches the template as a parameter;
 * the data source passed to the fill has a single row.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Every field is set by a constructor and only read afterwards. exibirRelatorio ends by disposing
 * the progress dialog, so each instance serves one run of the report.
 */
public class RptBalancoVariacaoPCASP {

    /**
     * Database access used for every query. getQuery returns a plain JDBC ResultSet, while
     * newQuery returns the EddyDataSource.Query wrapper the fillers use.
     */
    private Acesso acesso;
    /**
     * Every constructor creates this dialog, so exibirRelatorio can hide and dispose it without a
     * null check. Only the two constructors that take a Dialog make it visible.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Only the "mes" and "referencia" labels use this value. None of the queries filters on it;
     * they read months up to 12 or 13 regardless.
     */
    private int mes;
    /**
     * Pasted verbatim between the parentheses of an IN clause in the organ-name query and in every
     * filler query. It must therefore already be a comma-separated list of SQL values for
     * ID_ORGAO, for example "'01', '02'" for two organs.
     */
    private String orgao;
    /**
     * When true, exibirRelatorio opens a viewer window. When false, it hides the progress dialog
     * and prints directly.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Takes the value of Global.exercicio when the object is built, and the constructors with an
     * exercicio argument overwrite it. Prior-year figures use id_exercicio - 1, so an exercise of
     * 2020 compares against 2019.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Report for the session's current exercise, shown in a viewer. The progress dialog is created
     * here but never made visible; exibirRelatorio still disposes it at the end.
     */
    public RptBalancoVariacaoPCASP(Acesso conexao, int mes, String orgao) {
        acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Same as the constructor above, but the given exercise replaces Global.exercicio for every
     * current-year query and for the id_exercicio - 1 prior-year queries.
     */
    public RptBalancoVariacaoPCASP(Acesso conexao, int mes, String orgao, int exercicio) {
        acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;
        this.id_exercicio = exercicio;
        progress = new DlgProgresso(null);
    }

    /**
     * The caller chooses between viewer and printer through visualizar. The progress dialog is
     * owned by dlg and shown at once with a preparing label, before any query runs.
     */
    public RptBalancoVariacaoPCASP(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg) {
        acesso = conexao;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Passing the dialog's own Graphics to update paints it synchronously instead of waiting
        // for a later repaint event, so the label is drawn before exibirRelatorio starts its long
        // run of queries.
        progress.update(progress.getGraphics());
    }

    /**
     * Combines the visible progress dialog with an explicit exercise. No assignment here depends
     * on another, so their order does not matter.
     */
    public RptBalancoVariacaoPCASP(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
        acesso = conexao;
        ver_tela = visualizar;
        this.id_exercicio = exercicio;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report. It reads header data and signatures, lists the selected organs, fills
     * every numeric cell through the three fillers, then fills the compiled template and either
     * displays or prints it. Failures while reading the header or organ names are only printed to
     * standard output, so the report still renders with null or empty texts.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The header organ comes from Global.Orgao.id, not from the orgao list. When several
        // organs are selected, the title still names the session's organ, while the figures cover
        // the whole list.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The boolean result of next() is ignored. If no row matches, the first getString
            // throws an SQLException, which the catch below swallows, and name, city, state and
            // coat of arms all stay null.
            qry.next();

            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon starts empty and receives an image only when the coat-of-arms column held
        // bytes. Toolkit.createImage decodes the bytes in whatever image format they hold.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        // Raw map whose keys must match parameter names declared in the template. It ends up
        // holding Strings, an Image and the Doubles added by the three fillers.
        Map parametros = new HashMap();
        
        parametros.put("municipio", cidade);

        // "logo" is put only when a coat of arms exists. The template's logo parameter therefore
        // stays unset for organs without one.
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The month is narrowed to a byte for Util.getNomeMes. Month numbers 0 to 13 fit without
        // change.
        parametros.put("mes", Util.getNomeMes((byte) mes));
        // Any positive month labels the report MENSAL, and 0 or a negative value labels it
        // ACUMULADO. For example, mes = 0 puts "ACUMULADO". The label does not change which rows
        // the queries sum.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Signatures are looked up by the report's exercise and the session organ, matching the
        // header rather than the orgao list.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + this.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // The result of next() is not checked, so the six reads below expect a signature row to
        // exist for this exercise and organ.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        // Lists every selected organ in ID order so the report can show which organs the figures
        // cover.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each organ becomes one line of the form masked ID, " - ", name, and every line
                // ends with a newline, the last one included. An empty result leaves an empty
                // string, not null.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // The fillers write disjoint keys: d/c 10 to 46, g/f 10 to 58, and c/d 64 to 67. Their
        // order therefore does not change any value, but all three must finish before fillReport
        // reads the map.
        variacaoAumentativa(parametros);
        variacaoDiminutiva(parametros);
        preenchimento1(parametros);

        // The data source holds at most one row, the exercise itself. Numbers come only from
        // parameters, and an exercise absent from EXERCICIO leaves the data source empty.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.id_exercicio;
        qry = acesso.getQuery(sql);
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The compiled template is loaded from the classpath at /rpt/bal_variacao.jasper. Any
            // exception raised while filling, viewing or printing ends in the catch below, which
            // shows an error dialog.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_variacao.jasper"), parametros, jrRS);
            if (ver_tela == true) {
                // The false argument keeps the application running when the user closes the viewer
                // window.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. Passing false to printReport
                // sends the report to the default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after either branch and after a caught fill error, so the progress dialog
        // created by the constructor is released in each of those cases.
        progress.dispose();
    }

    /**
     * Fills the rows whose plan codes start with 4. Each row gets two keys, "d" plus the row
     * number for the exercise before and "c" plus the row number for the current one. Both figures
     * are credit minus debit over every ledger month up to 13 of the selected organs. For each row
     * the prior-year query runs first, then the current-year query with the same filter.
     */
    private void variacaoAumentativa(Map param) {
        // Current-year ledger sum. Multiplying debit minus credit by -1 yields credit minus debit,
        // so accounts that mostly receive credits come out positive. With debits of 200 and
        // credits of 1,000, the result is (200 - 1000) * -1 = 800.
        String sql = "SELECT "
                + "(SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL" + "\n"
                + "FROM CONTABIL_RAZAO R" + "\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        // Same sum for id_exercicio - 1. Each filter below is appended to this string or to sql,
        // so every filter must begin with a newline and AND.
        String sql_anterior = "SELECT "
                + "(SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL" + "\n"
                + "FROM CONTABIL_RAZAO R" + "\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        // Rows of 411 are kept except those starting 41192. For example, a code 411100000 is
        // summed, while 411920000 is left out.
        String where_sql = "\n" + "and substring(P.ID_PLANO FROM 1 FOR 3) = '411' and substring(P.ID_PLANO FROM 1 FOR 5) <> '41192'";
        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // An aggregate with no GROUP BY returns exactly one row even when nothing matches, so
        // next() is true and the key is always put. With no matching rows the SUM itself is NULL.
        if (qry.next()) {
            param.put("d10", qry.getDouble("TOTAL"));
        }

        // The current-year figure for row 10 reuses the unchanged filter, so both columns cover
        // the same accounts.
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c10", qry.getDouble("TOTAL"));
        }

        // The prior-year figure of row 11 sums every code beginning 412, with no exclusion.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='412'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d11", qry.getDouble("TOTAL"));
        }

        // The current-year figure of row 11 is built from its own filter string, with a
        // 5-character exclusion appended. The next block replaces where_sql again, so row 11's two
        // columns come from different strings.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='412' and substring(P.ID_PLANO FROM 1 FOR 5) <> '42112'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        // From here until the end of the method, each block sets one where_sql and uses it for
        // both the prior-year and current-year query of a single row.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '413'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d12", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c12", qry.getDouble("TOTAL"));
        }

        // Row 14 takes codes beginning 421, except those beginning 42112, for both exercises.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='421' and substring(P.ID_PLANO FROM 1 FOR 5) <> '42112'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '422'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '423'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '424'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17", qry.getDouble("TOTAL"));
        }

        // Row numbers jump from 17 to 19, so no d18 or c18 is set here. The same holds for rows
        // 13, 22, 28, 37, 41 and 42.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '431'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '432'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d20", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c20", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '433'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d21", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c21", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '441'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d23", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c23", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '442'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d24", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c24", qry.getDouble("TOTAL"));
        }

        // Row 25 reads only prefix 444. Prefixes 443 and 449 are summed together into row 27
        // further below.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '444'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d25", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c25", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '445'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d26", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c26", qry.getDouble("TOTAL"));
        }

        // One sum covers both prefixes in the IN list, so row 27 shows the total of 443 and 449
        // accounts together.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('443', '449')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d27", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c27", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '451'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d29", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c29", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '452'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d30", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c30", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '453'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d31", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c31", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '454'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d32", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c32", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '455'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d33", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c33", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '456'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d34", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c34", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '457'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d35", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c35", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '458'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d36", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c36", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '461'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d38", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c38", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '462'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d39", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c39", qry.getDouble("TOTAL"));
        }

        // The only filter here that compares a 4-character prefix. It keeps codes beginning 4631
        // or 4632 and leaves out the rest of 463.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('4631', '4632')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d40", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c40", qry.getDouble("TOTAL"));
        }

        // After row 40 the next key is row 43, so rows 41 and 42 get no value from this method.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '491'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d43", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c43", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '492'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d44", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c44", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '497'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d45", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c45", qry.getDouble("TOTAL"));
        }

        // Last pair. When the method returns, the map holds a d and a c key for each row read
        // here, each a Double from getDouble.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '499'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d46", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c46", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Returns a journal query that sums VALOR for entries whose debit or credit account, chosen by
     * the column name in tipoConta, matches the filter. The sum is negated. The exercise is a
     * parameter, which lets callers query the year before, while the organ list always comes from
     * the field. The where text is appended unchanged, so it must start with a newline and an and
     * clause.
     */
    public String sqlAuxiliar(String tipoConta, String where, int exercicio) {
        // tipoConta becomes part of the join column, so only column names such as ID_DEVEDORA or
        // ID_CREDORA make a valid query. The left joins keep entries without a budget record, but
        // any filter on de.ID_DESPESA drops them, because a NULL code never satisfies the IN test.
        String retorno = "SELECT sum(d.VALOR) * -1 AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d." + tipoConta + "\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.ID_ORGAO in (" + this.orgao + ")"
                + where;
        // Example: tipoConta ID_CREDORA with credits of 1,200 matching the filter returns -1200.
        return retorno;
    }

    /**
     * Sets rows 64 to 67. Each row's c key is for the current exercise and its d key for the
     * exercise before. Every figure is credit minus debit of journal entries for specific control
     * accounts, filtered by expense or revenue code. Row 67 also subtracts the ledger balance of
     * two fixed plan codes. Current-year figures mostly use the unnegated sql_devedor/sql_credor,
     * and prior-year figures always use sqlAuxiliar.
     */
    public void preenchimento1(Map param) {
        // Current-year ledger sum, credit minus debit as in variacaoAumentativa. In this method it
        // is used only for row 67.
        String sql = "SELECT "
                + "(SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL" + "\n"
                + "FROM CONTABIL_RAZAO R" + "\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        // Like every other query, this prior-year query reads MES <= 13. So "d67" subtracts the
        // full-year balance of the previous exercise.
        String sql_anterior = "SELECT "
                + "(SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL" + "\n"
                + "FROM CONTABIL_RAZAO R" + "\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        // Plain sum of journal values whose debit account matches the filter, not negated, and
        // always for id_exercicio. It has no month clause; each where_sql appended to it supplies
        // one.
        String sql_devedor = "SELECT "
                + "sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";
        // Mirror of sql_devedor on the credit account column. The two always receive the same
        // where_sql, so their difference nets one set of entries.
        String sql_credor = "SELECT "
                + "sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Keeps three 622130x00 accounts, expense codes whose second character is 4 or 5 (a code
        // such as 3449052 qualifies), and journal months up to 13.
        String where_sql = "\n"
                + "and p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')"
                + "\n"
                + "and d.MES <= 13";
        // Second set of accounts for row 64, with the same expense test but only months up to 12.
        String where_aux = "\n"
                + "and p.ID_PLANO in ('891220200', '891220300', '891220500')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')"
                + "\n"
                + "and d.MES <= 12";

        // Debit-side sum of the 891 accounts, negated by sqlAuxiliar.
        String cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_aux, id_exercicio);

        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sqlAuxiliar("ID_CREDORA", where_aux, id_exercicio);

        qry = acesso.newQuery(cmd_sql);
        double valor_credor_aux = 0.0;
        if (qry.next()) {
            valor_credor_aux = qry.getDouble("TOTAL");
        }

        // Both operands are negated sums, so this equals credits minus debits. For debits of 500
        // and credits of 1,200: -500 - (-1200) = 700.
        double valor = valor_devedor - valor_credor_aux;

        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, id_exercicio);

        qry = acesso.newQuery(cmd_sql);
        double devedor_aux = 0.0;
        if (qry.next()) {
            devedor_aux = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, id_exercicio);

        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // Same netting for the 622 accounts, so both parts of row 64 share one sign convention
        // before being added.
        double valor1 = devedor_aux - valor_credor;

        // Row 64 is the sum of the two netted account groups. For example, 700 from the 891
        // accounts plus 300 from the 622 accounts gives 1,000.
        param.put("c64", valor + valor1);

        // Rebuilt with the same accounts and expense test, but with months up to 12 instead of 13.
        where_sql = "\n"
                + "and p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')"
                + "\n"
                + "and d.MES <=12 ";
        // This is the prior-year side of line 64. Like c64, it nets both account sets, using
        // where_aux and the month-12 where_sql just built.
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_aux, this.id_exercicio - 1);

        // Each total is reset to 0.0 before its query, so a query with no row cannot carry over
        // the value from the previous one.
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_aux, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_credor_aux = 0.0;
        if (qry.next()) {
            valor_credor_aux = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        devedor_aux = 0.0;
        if (qry.next()) {
            devedor_aux = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // The order matches the current-year c64. All operands are negated sums from
        // sqlAuxiliar.
        param.put("d64", (valor_devedor - valor_credor_aux) + (devedor_aux - valor_credor));

        // Same three accounts as row 64, but only expense codes whose second character is 6, over
        // months up to 13.
        where_sql = "\n"
                + "and p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('6')"
                + "\n"
                + "and d.MES <= 13";
        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // These sums are not negated, so credit minus debit is taken directly. With credits of 900
        // and debits of 100, c65 is 800, the same sign sqlAuxiliar produces for the prior year.
        param.put("c65", valor_credor - valor_devedor);

        // The same filter stopping at month 12 for the "d65" figure. It runs against
        // id_exercicio - 1 through sqlAuxiliar, whose sums are negated, so debit minus credit is
        // used.
        where_sql = "\n"
                + "and p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('6')"
                + "\n"
                + "and d.MES <= 12";
        // The negated debit sum of the prior exercise. With a debit of 100 it is -100, and a
        // credit of 900 gives -900, so d65 = -100 - (-900) = 800.
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("d65", valor_devedor - valor_credor);

        // Row 66 uses the 6212 accounts restricted to journal entries whose revenue code starts
        // with 21, over months up to 13.
        where_sql = "\n"
                + "and substring(p.ID_PLANO from 1 for 4) in ('6212') \n"
                + "and d.ID_RECEITA like '21%'"
                + "\n"
                + "and d.MES <= 13";
        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // Credit minus debit over the current exercise's journal, the same convention as c65.
        param.put("c66", valor_credor - valor_devedor);

        // Month-12 variant feeding "d66". Like d65, it queries the previous exercise.
        where_sql = "\n"
                + "and substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and d.ID_RECEITA like '21%'"
                + "\n"
                + "and d.MES <= 12";
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("d66", valor_devedor - valor_credor);

        // Row 67 uses the same 6212 accounts, but for revenue codes starting with 22 or 23.
        where_sql = "\n"
                + "and substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and (d.ID_RECEITA like '22%' or d.ID_RECEITA like '23%')"
                + "\n"
                + "and d.MES <= 13";
        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Exact-match filter on two plan codes, applied to the ledger query rather than the
        // journal, so this part reads CONTABIL_RAZAO balances.
        where_sql = "\n"
                + "AND P.ID_PLANO IN ('362000000', '46200000')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // The ledger total is already credit minus debit. For journal credits of 900, debits
            // of 100 and a ledger balance of 50, c67 = 900 - 100 - 50 = 750.
            param.put("c67", (valor_credor - valor_devedor - qry.getDouble("TOTAL")));
        }

        // Prior-year journal part of row 67, with months up to 12, run through sqlAuxiliar so that
        // devedor minus credor again yields credit minus debit.
        where_sql = "\n"
                + "and substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and (d.ID_RECEITA like '22%' or d.ID_RECEITA like '23%')"
                + "\n"
                + "and d.MES <=12 ";
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, this.id_exercicio - 1);

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        where_sql = "\n"
                + "AND P.ID_PLANO IN ('362000000', '46200000')";
        // The prior-year ledger part reads months up to 13 of id_exercicio - 1 (see sql_anterior).
        cmd_sql = sql_anterior + where_sql;
        // Reads the ledger balance of the same two plan codes for the exercise before.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // d67 nets the prior-year journal amounts and then subtracts the prior-year ledger
            // balance, in the same order as c67.
            param.put("d67", (valor_devedor - valor_credor - qry.getDouble("TOTAL")));
        }

    }

    //fim do preenchimento
    private void variacaoDiminutiva(Map param) {
        // Fills the rows whose plan codes start with 3, into "g" keys for the exercise before and
        // "f" keys for the current exercise. Unlike variacaoAumentativa, the sum is not negated,
        // so each figure is debit minus credit. With debits of 1,000 and credits of 150, the
        // figure is 850. The prior-year query again runs first for every row.
        String sql = "SELECT "
                + "SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n"
                + "FROM CONTABIL_RAZAO R" + "\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        // Prior-year version over id_exercicio - 1, also covering ledger months up to 13.
        String sql_anterior = "SELECT "
                + "SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n"
                + "FROM CONTABIL_RAZAO R" + "\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        // Row 10 takes codes beginning 311. Both columns of every row below share one where_sql.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '311'";
        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g10", qry.getDouble("TOTAL"));
        }

        // An aggregate always returns one row, so each f and g key from 10 to 58 listed here is
        // put on every run.
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f10", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '312'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g11", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f11", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '313'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g12", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }
        // Row 13 reads prefix 318, so prefixes 314 to 317 are not summed by any row of this
        // method.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '318'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g13", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '319'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }
        // Numbering jumps to 16, so no g15 or f15 is set. Rows 22, 27, 33, 34, 42, 46 and 50 are
        // skipped the same way.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '321'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g16", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f16", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '322'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g17", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f17", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '323'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g18", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '324'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g19", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f19", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '325'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g20", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f20", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '329'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g21", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f21", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '331'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g23", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f23", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '332'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g24", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f24", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '333'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g25", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f25", qry.getDouble("TOTAL"));
        }
        // Row 26 is prefix 338, the last group beginning 33. Prefixes 334 to 337 are not read.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '338'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g26", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f26", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '341'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g28", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f28", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '342'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g29", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f29", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '343'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g30", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f30", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '344'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g31", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f31", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '349'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g32", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f32", qry.getDouble("TOTAL"));
        }
        // Row 35 starts the 35x groups. Every prefix from 351 to 357 gets a row of its own, up to
        // row 41.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '351'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g35", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f35", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '352'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g36", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f36", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '353'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g37", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f37", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '354'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g38", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f38", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '355'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g39", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f39", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '356'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g40", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f40", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '357'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g41", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f41", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '361'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g43", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f43", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '362'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g44", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f44", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '363'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g45", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f45", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '371'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g47", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f47", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '372'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g48", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f48", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '378'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g49", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f49", qry.getDouble("TOTAL"));
        }
        // Row 51 reads prefix 391. Prefix 393 has no row here, and row 53 goes to 394.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '391'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g51", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f51", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '392'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g52", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f52", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '394'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g53", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f53", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '395'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g54", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f54", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '396'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g55", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f55", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '397'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g56", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f56", qry.getDouble("TOTAL"));
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '398'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g57", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f57", qry.getDouble("TOTAL"));
        }
        // Last pair, row 58 for prefix 399. The method adds only g and f keys, none of which are
        // also set by the other fillers.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '399'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g58", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f58", qry.getDouble("TOTAL"));
        }
    }
}
