/*
 * Builds the statement of patrimonial variations for the organ codes in orgao, up to month mes of
 * the exercise in Global.exercicio, and either shows it in a viewer or sends it to the printer.
 * exibirRelatorio first reads header data, signatures and the organ name list into a parameter
 * map. It then calls variacaoAumentativa and variacaoDiminutiva, which run one previous-year and
 * one current-year aggregate query per account group and store each total in the map under short
 * keys (c/d for the 4xx side, f/g for the 3xx side). The map fills a compiled Jasper template
 * chosen by exercicioRelatorio. The constructors decide whether a progress dialog is shown,
 * whether the consolidated filter applies and which report year is used.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptBalancoVariacaoMCASP_2018 {

    /**
     * Database access object that runs every query in this class: getQuery for plain ResultSets
     * and newQuery for EddyDataSource.Query objects.
     */
    private Acesso acesso;
    /**
     * Progress dialog created by every constructor but made visible only by the second and third
     * ones; exibirRelatorio hides it before printing and disposes it at the end.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month of the report period. Every ledger and diary query takes months up to and including
     * it. The value 13 prints as "ANUAL", and 13 or 14 make the auxiliary VAT queries stop at mes
     * - 1.
     */
    private int mes;
    /**
     * Inserted unchanged between the parentheses of every ID_ORGAO IN (...) clause, so it must
     * already be valid SQL list text. It is also compared with both the bare and the quoted form
     * of "010000" to choose the Legislativo label.
     */
    private String orgao;
    /**
     * True opens the report in a viewer window; false prints it directly. It defaults to true, so
     * the first constructor always opens the viewer.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Read from Global.exercicio when the object is created, not taken from any constructor
     * argument. Queries use it for the current column and id_exercicio - 1 for the previous-year
     * column.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Only stored and returned through its accessors within this class.
     */
    private boolean enviarTransp;
    /**
     * Only stored and returned through its accessors within this class.
     */
    private int qtdeOrgao;
    /**
     * Set only by the third constructor. When true, both variation methods also drop plan accounts
     * whose fifth character is '2' from their escrituracao filter.
     */
    private boolean isConsolidado = false;
    /**
     * Holds the fifth-character exclusion when the consolidated constructor is used; the two
     * variation methods build their own equivalent clause in their local escrituracao strings.
     */
    private String condicao_consolidado = "";
    /**
     * Report layout year. Only the third constructor sets it, so with the other two it stays 0:
     * the 2018 template is used, the 495 row is skipped and the 380 prefix is used instead of 38.
     */
    private int exercicioRelatorio;

    /**
     * Creates the report without showing the progress dialog; ver_tela stays true, isConsolidado
     * stays false and exercicioRelatorio stays 0.
     */
    public RptBalancoVariacaoMCASP_2018(Acesso acessoBanco, int mes, String orgao) {
        this.acesso = acessoBanco;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
    }

    /**
     * Lets the caller choose viewer or printer and shows the progress dialog at once with a
     * preparing message; the consolidated filter stays off and exercicioRelatorio stays 0.
     */
    public RptBalancoVariacaoMCASP_2018(Acesso acessoBanco, boolean visualizar, int mes, String orgao) {
        this.acesso = acessoBanco;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the dialog's label is drawn before the long query work in
        // exibirRelatorio begins.
        progress.update(progress.getGraphics());
    }

    /**
     * Full constructor: besides viewer/printer choice, it sets the consolidated flag and the
     * report year that selects the template and the year-dependent rows.
     */
    public RptBalancoVariacaoMCASP_2018(Acesso acessoBanco, boolean visualizar, int mes, String orgao, int exercicio, boolean consolidado) {
        this.acesso = acessoBanco;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.isConsolidado = consolidado;
        if (isConsolidado) {
            // SUBSTRING(... FROM 5 FOR 1) takes the fifth character of ID_PLANO; plans whose fifth
            // character is '2' are left out of the consolidated figures.
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
        }
        // Only this constructor stores the report year; a value of 2020 or more switches to the
        // 2020 template and enables the extra 495 row and the wider 38 prefix.
        this.exercicioRelatorio = exercicio;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects all report parameters and then fills and outputs the report. The header, signatures
     * and organ list come first, then the two variation methods add their computed totals to the
     * same map, and finally the template is filled and shown or printed. Failures while reading
     * the header or organ names are only logged, so the report is still produced with null values
     * in those fields.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, nome_orgao = null, sql;
        // Header data comes from the logged-in organ Global.Orgao.id, not from the orgao list that
        // the figures are computed for.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is no row or a column read fails, the exception
            // is caught and logged, and the header values keep whatever was read before the
            // failure, or null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The coat of arms is read last; when the column is null, brasao_bytes stays null and
            // no logo parameter is added.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is always created; it receives an image only when bytes exist, and
        // Toolkit.createImage decodes them in whatever image format they hold.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text in the form "user name - date", with today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Parameter names put here must match the parameter names declared in the .jasper
        // templates.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Period label is the month name from Util.getNomeMes followed by "/" and the exercise;
        // for example mes 3 and id_exercicio 2021 give the name for month 3 followed by "/2021".
        parametros.put("periodo", Util.getNomeMes((byte) mes) + "/" + String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // Either form of the code is accepted because orgao may arrive quoted for the IN clauses;
        // any other value, including a list of several organs, is labelled Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }

        // Month 13 is labelled "ANUAL"; every other value, including 14, is passed to
        // Util.getNomeMes.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Pegar assinaturas
        if (!Global.Orgao.id.equals("020000")) {
            // For organs other than "020000", the three signature names and roles come from
            // CONTABIL_ASSINATURAS for this organ and exercise.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            // Organ "020000" reads the same six signature columns from the EXERCICIO table
            // instead, filtered by exercise and organ.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM EXERCICIO "
                    + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        // The three name/role pairs are passed on unchanged as they were read from the query.
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        //Pega nomes dos orgaos
        sql = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN (" + orgao + ") order by 1";

        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each organ becomes one line made of its id formatted with the "##.##.##" mask, a
                // dash and its name, ending in a newline.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);
        // The two methods write disjoint key sets (c/d against f/g), so their order does not
        // change the map's contents.
        variacaoAumentativa(parametros);
        variacaoDiminutiva(parametros);

        // The report's data source is the EXERCICIO row for id_exercicio; all the computed figures
        // travel in parametros, not in this result set.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        InputStream impStr;
        // Any report year below 2020, including the default 0 from the first two constructors,
        // uses the 2018 layout.
        if (this.exercicioRelatorio >= 2020) {
            impStr = getClass().getResourceAsStream("/rpt/bal_variacaoMCASP_2020.jasper");
        } else {
            impStr = getClass().getResourceAsStream("/rpt/bal_variacaoMCASP_2018.jasper");
        }
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            JasperPrint impressao;

            // fillReport reads the compiled template from the classpath stream and binds the
            // parameters and the EXERCICIO result set.
            impressao = JasperFillManager.fillReport(impStr, parametros, jrRS);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing, and printReport with false sends the job
                // to the default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);

            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing shows an error dialog and logs the
            // exception; the method then continues to dispose the progress dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both a successful fill and a caught failure, releasing the dialog created by
        // the constructor.
        progress.dispose();
    }

    /**
     * Fills the increasing-variation figures (class 4 plans). For each account prefix it runs the
     * previous-year query into a d key and the current-year query into a c key, both summing
     * CONTABIL_RAZAO movements for months up to mes. The total is negated so credit balances come
     * out positive: debits 100 and credits 350 give (100 - 350) * -1 = 250. After the ledger rows
     * it adds auxiliary figures c64–c67 and d64–d67 computed from CONTABIL_DIARIO.
     */
    private void variacaoAumentativa(Map param) {
        // Only accounts flagged ESCRITURACAO = 'S' are counted; the consolidated variant also
        // drops plans whose fifth character is '2', as in the third constructor.
        String escrituracao = " ";
        if (!isConsolidado) {
            escrituracao = "\nAND P.ESCRITURACAO = 'S'";
        } else {
            escrituracao = "\nAND substring(P.ID_PLANO FROM 5 FOR 1) <> '2'\n"
                    + "AND P.ESCRITURACAO = 'S'";
        }

        // Current-year base query, cumulative from the start of the year: mes 6 sums months 1
        // through 6. Each block appends its own where_sql to this text.
        String sql = "SELECT (SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";

        // Previous-year base query with the same month cutoff, so the two columns cover comparable
        // periods.
        String sql_anterior = "SELECT (SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        // The filter is appended to the base only when the previous year is after 2017, for
        // example id_exercicio 2019. Because each where_sql below also ends with escrituracao, the
        // condition then appears twice, which gives the same rows.
        if ((id_exercicio - 1) > 2017) {
            sql_anterior = sql_anterior + escrituracao;
        }

        // Each group is selected by the first three digits of ID_PLANO; this block and the next
        // one fill the 411 row.
        String where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 3) = '411' " + escrituracao;

        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // When id_exercicio is 2013 or earlier, the previous-year column is forced to 0
            // whatever the query returns. An aggregate without GROUP BY returns one row even when
            // nothing matches, so next() normally succeeds.
            param.put("d10", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        // Same filter against the current-year base, stored under the matching c key.
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c10", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='412'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d11", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='412'" + escrituracao;

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '413'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d12", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c12", qry.getDouble("TOTAL"));
        }

        // Takes the 421 group but excludes accounts starting with 42112; for example a plan
        // starting 42111 is counted and one starting 42112 is not.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='421' and substring(P.ID_PLANO FROM 1 FOR 5) <> '42112'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '422'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '423'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '424'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '431'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '432'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d20", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c20", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '433'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d21", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c21", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '441'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d23", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c23", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '442'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d24", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c24", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '444'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d25", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c25", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '445'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d26", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c26", qry.getDouble("TOTAL"));
        }

        // Groups 443 and 449 are combined into a single row, keys d27 and c27.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('443', '449')" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d27", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c27", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '451'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Unlike most neighbouring rows, d29 has no 2013 guard, so the previous-year value is
            // stored for any year; d37 below is handled the same way.
            param.put("d29", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c29", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '452'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d30", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c30", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '453'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d31", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c31", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '454'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d32", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c32", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '455'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d33", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c33", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '456'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d34", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c34", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '457'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d35", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c35", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '458'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d36", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c36", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '459'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d37", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c37", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '461'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d38", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c38", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '462'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d39", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c39", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('463')" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d40", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c40", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('464')" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d41", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c41", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('465')" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d42", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c42", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '491'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d43", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c43", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '492'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d44", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c44", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '497'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d45", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c45", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '499'" + escrituracao;

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d46", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c46", qry.getDouble("TOTAL"));
        }

        // Only for report years 2020 and later, the 495 group fills c47 and d47, which the 2020
        // template uses; here the current year is queried before the previous one, and d47 has no
        // 2013 guard.
        if (this.exercicioRelatorio >= 2020) {
            //apuração do resultado patrimonial
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '495'" + escrituracao;

            cmd_sql = sql + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                param.put("c47", qry.getDouble("TOTAL"));
            }
            cmd_sql = sql_anterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                param.put("d47", qry.getDouble("TOTAL"));
            }

        }

        //Variação Aumentativa Auxiliar - VAT
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Four CONTABIL_DIARIO bases sum VALOR, joining the plan through the debit account
        // (ID_DEVEDORA) or the credit account (ID_CREDORA), for the current or previous exercise.
        // The left joins expose de.ID_DESPESA; entries without a matching ficha get a null
        // ID_DESPESA and fail any SUBSTRING test on it. These bases do not negate the sum, unlike
        // sqlAuxiliar.
        String sql_devedor_anterior = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Credit-side bases for the current and previous exercise; paired with the debit side to
        // form a credit-minus-debit difference.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        String sql_credor_anterior = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Auxiliary VAT filter: the three listed plan codes, expenses whose ID_DESPESA has '4' or
        // '5' as second character, and months up to mes.
        String where_aux = "\nand p.ID_PLANO in ('891220200', '891220300', '891220500')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')\n"
                + "and d.MES <= " + mes;

        // Same VAT filter, with the cutoff one month earlier.
        String where_aux_mes_menos = "\nand p.ID_PLANO in ('891220200', '891220300', '891220500')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')\n"
                + "and d.MES <= " + (mes - 1);

        //devedor
        if (mes != 13 && mes != 14) {
            // For months 13 and 14 the VAT queries stop one month earlier: mes 13 uses d.MES <= 12
            // and mes 14 uses d.MES <= 13. Every other month uses d.MES <= mes.
            cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_aux, id_exercicio);
        } else {
            cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_aux_mes_menos, id_exercicio);
        }

        qry = acesso.newQuery(cmd_sql);
        // sqlAuxiliar negates its sum, so this holds minus the debit-side total; the difference
        // taken after the credit query is therefore credit minus debit.
        double valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }

        //credor
        if (mes != 13 && mes != 14) {
            cmd_sql = sqlAuxiliar("ID_CREDORA", where_aux, id_exercicio);
        } else {
            cmd_sql = sqlAuxiliar("ID_CREDORA", where_aux_mes_menos, id_exercicio);
        }
        qry = acesso.newQuery(cmd_sql);
        double valor_credor_aux = 0;
        if (qry.next()) {
            valor_credor_aux = (qry.getDouble("TOTAL"));
        }

        //Variação Aumentativa Auxiliar - VAT
        double valor = (valor_devedor - valor_credor_aux);

        //Restos a Pagar Auxiliar - RAP
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('6221302', '6221303', '6221304')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('8962202', '8962203', '8962205'))\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')\n"
                + "and d.MES <= " + mes;

        //devedor
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, id_exercicio);
        // The RAP part uses two groups of seven-digit plan prefixes and the same second-character
        // 4/5 expense test, with no month-13/14 adjustment. Its debit and credit sums are also
        // negated by sqlAuxiliar.
        qry = acesso.newQuery(cmd_sql);
        double devedor_aux = 0;
        if (qry.next()) {
            devedor_aux = (qry.getDouble("TOTAL"));
        }

        //credor
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, id_exercicio);
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        //Restos a Pagar Auxiliar - RAP
        double valor1 = devedor_aux - valor_credor;

        // c64 adds the VAT and RAP differences. For example, VAT debit 500 and credit 800 give
        // -500 - (-800) = 300; RAP debit 200 and credit 250 give 50; the result is 350.
        param.put("c64", valor + valor1);

        if (mes != 13 && mes != 14) {
            // Same VAT computation for the previous exercise, passing id_exercicio - 1 to
            // sqlAuxiliar with the same month cutoffs.
            cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_aux, id_exercicio - 1);
        } else {
            cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_aux_mes_menos, id_exercicio - 1);
        }
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }

        //credor
        if (mes != 13 && mes != 14) {
            cmd_sql = sqlAuxiliar("ID_CREDORA", where_aux, id_exercicio - 1);
        } else {
            cmd_sql = sqlAuxiliar("ID_CREDORA", where_aux_mes_menos, id_exercicio - 1);
        }
        qry = acesso.newQuery(cmd_sql);
        valor_credor_aux = 0;
        if (qry.next()) {
            valor_credor_aux = (qry.getDouble("TOTAL"));
        }

        // Variação Aumentativa Auxiliar Exercício Anterior
        valor = (valor_devedor - valor_credor_aux);

        // Rebuilds the RAP filter with the same text as before so it can be run against the
        // previous exercise.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('6221302', '6221303', '6221304')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('8962202', '8962203', '8962205'))\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('4', '5')\n"
                + "and d.MES <= " + mes;

        //devedor
        cmd_sql = sqlAuxiliar("ID_DEVEDORA", where_sql, id_exercicio - 1);
        qry = acesso.newQuery(cmd_sql);
        devedor_aux = 0;
        if (qry.next()) {
            devedor_aux = (qry.getDouble("TOTAL"));
        }

        //credor
        cmd_sql = sqlAuxiliar("ID_CREDORA", where_sql, id_exercicio - 1);
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        //Restos a Pagar Auxiliar - RAP Exercício Anterior
        valor1 = devedor_aux - valor_credor;

        // d64 is the previous-year counterpart of c64, with no 2013 guard.
        param.put("d64", valor + valor1);

        //Décimo Terceiro Salario - VAT
        where_sql = "\nand p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('6')\n"
                + "and d.MES <= " + mes;

        // The 13th-salary row uses the non-negated diary bases, with the three listed plan codes
        // and expenses whose second character is '6'. Its sign is produced explicitly as credit
        // minus debit.
        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }
        //credor
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        // For example, credit 1200 and debit 200 give c65 = 1000. Both totals were reset to 0
        // beforehand, so a failed next() leaves them at 0 rather than at the previous block's
        // value.
        param.put("c65", valor_credor - valor_devedor);

        //Décimo Terceiro Salario Exercício Anterior
        where_sql = "\nand p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and substring(de.ID_DESPESA from 2 for 1) in ('6')\n"
                + "and d.MES <= " + mes;

        // Same 13th-salary filter for the previous exercise, stored under d65.
        cmd_sql = sql_devedor_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }
        //credor
        cmd_sql = sql_credor_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        param.put("d65", valor_credor - valor_devedor);

// Provisão de Perda com Creditos Tributários de Impostos - PPCT
        //devedor
        where_sql = "\nand substring(p.ID_PLANO from 1 for 4) in ('6212') \n"
                + "and d.ID_RECEITA like '21%'\n"
                + "and d.MES <= " + mes;

        // Tax-credit loss provision: plans with prefix 6212 and revenue ids starting with "21",
        // through the current-year diary bases; the result is stored as credit minus debit in c66.
        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }

        //credor
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        // Uses the credit-minus-debit sign, as for c65.
        param.put("c66", valor_credor - valor_devedor);

        // Provisão de Perda com Creditos Tributários de Impostos Exercício Anterior - PPCT
        //devedor
        where_sql = "\nand substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and d.ID_RECEITA like '21%'\n"
                + "and d.MES <= " + mes;

        // Previous-year counterpart stored in d66, using the same 6212 and "21" filter.
        cmd_sql = sql_devedor_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }

        //credor
        cmd_sql = sql_credor_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        param.put("d66", valor_credor - valor_devedor);

        // Provisão de Perda com Creditos Tributários de Contrib. Emp/Serv. Publicos - PPCCEC
        //devedor
        where_sql = "\nand substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and (d.ID_RECEITA like '22%' or d.ID_RECEITA like '23%')\n"
                + "and d.MES <= " + mes;

        // Contribution credit loss provision: same 6212 prefix, with revenue ids starting with
        // "22" or "23".
        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }
        //credor
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        // The ledger balance of groups 362 and 462, through the negated current-year RAZAO base
        // and the escrituracao filter, is subtracted from the diary difference to form c67.
        where_sql = "\nAND substring (P.ID_PLANO from 1 for 3) IN ('362', '462')" + escrituracao;

        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            // For example, diary credit 900, diary debit 100 and a ledger TOTAL of 50 give c67 =
            // 900 - 100 - 50 = 750. The key is set only if the ledger query returns a row.
            param.put("c67", valor_credor - valor_devedor - qry.getDouble("TOTAL"));
        }
        //Provisão de Perda com Creditos Tributários de Contrib. Emp/Serv. Publicos Exercício Anterior - PPCCEC

        where_sql = "\nand substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and (d.ID_RECEITA like '22%' or d.ID_RECEITA like '23%')\n"
                + "and d.MES <= " + mes;

        // Previous-year version of the contribution provision, taken from the previous-exercise
        // diary bases.
        cmd_sql = sql_devedor_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = (qry.getDouble("TOTAL"));
        }
        //credor
        cmd_sql = sql_credor_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = (qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND substring(p.ID_PLANO from 1 for 3) in ('362', '462')" + escrituracao;

        // Subtracts the previous-year ledger balance of 362/462 through sql_anterior, which
        // includes the escrituracao condition through where_sql.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            // d67 has no 2013 guard, unlike the ledger-row d keys.
            param.put("d67", valor_credor - valor_devedor - qry.getDouble("TOTAL"));
        }

    }

    /**
     * Builds a CONTABIL_DIARIO query whose sum is negated, for the given exercise and for the
     * organs in orgao. tipoConta is inserted as a column name of d, and callers pass ID_DEVEDORA
     * or ID_CREDORA. The where text is appended directly after the organ clause, so it must begin
     * with its own line break and AND.
     */
    public String sqlAuxiliar(String tipoConta, String where, int exercicio) {
        // The exercise comes from the argument rather than from id_exercicio, which lets callers
        // reuse the builder for the previous year by passing id_exercicio - 1.
        String retorno = "SELECT sum(d.VALOR) * -1 AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d." + tipoConta + "\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")" + where;
        return retorno;
    }

    /**
     * Fills the decreasing-variation figures (class 3 plans): current-year totals go to f keys and
     * previous-year totals to g keys. The total is debits minus credits, not negated, so debit
     * balances come out positive: debits 700 and credits 200 give 500. The 2013 guard forces the g
     * keys to 0 for early years.
     */
    private void variacaoDiminutiva(Map param) {
        // Same filter as in variacaoAumentativa. Here, however, it is built into the current-year
        // base itself, and the where_sql strings below do not carry it.
        String escrituracao = " ";
        if (!isConsolidado) {
            escrituracao = "\nAND P.ESCRITURACAO = 'S'";
        } else {
            escrituracao = "\nAND substring(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')\n"
                    + "AND P.ESCRITURACAO = 'S'";
        }
        // The current-year base already ends with escrituracao, so every f key is filtered.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")" + escrituracao;

        // The previous-year base gets the filter only through the following check, so for
        // id_exercicio 2018 or earlier most g rows count every account regardless of ESCRITURACAO.
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        // For example, id_exercicio 2019 has previous year 2018 > 2017, so the filter is added;
        // id_exercicio 2018 has previous year 2017, so it is not.
        if ((id_exercicio - 1) > 2017) {
            sql_anterior = sql_anterior + escrituracao;
        }

        // The first row is the 311 group; this and later where_sql strings hold only the prefix
        // test.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '311'";

        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g10", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f10", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '312'";
        // The 312 row appends escrituracao to the previous-year query explicitly, so g11 is
        // filtered even in years when the base is not, and filtered twice otherwise.
        cmd_sql = sql_anterior + where_sql + escrituracao;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g11", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g12", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '319'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '321'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g16", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g17", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g18", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g19", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g20", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g21", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g23", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g24", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g25", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f25", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '341'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g28", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g29", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g30", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g31", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g32", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f32", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '351'";
        // The 351 row adds escrituracao explicitly to the previous-year query, as the 312 row
        // does.
        cmd_sql = sql_anterior + where_sql + escrituracao;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g35", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g36", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g37", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g38", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g39", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g40", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g41", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f41", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '359'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Group 359 fills the extra keys g41a and f41a, placed between rows 41 and 43.
            param.put("g41a", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f41a", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '361'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g43", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g44", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g45", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f45", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '364'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Groups 364 and 365 fill the extra keys 45a and 45b after the 363 row.
            param.put("g45a", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f45a", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '365'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g45b", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f45b", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '371'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g47", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g48", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f48", qry.getDouble("TOTAL"));
        }

        // From 2020 the 49 row takes every plan starting with 38; before that only the 380 prefix.
        // For example, a plan starting with 381 is counted only in the 2020 layout.
        if (this.exercicioRelatorio >= 2020) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '38'";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '380'";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g49", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f49", qry.getDouble("TOTAL"));
        }

        // The 39x groups fill rows 51 to 58 in the same previous-then-current order.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '391'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g51", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g52", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g53", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g54", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g55", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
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
            param.put("g56", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f56", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '399'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g58", id_exercicio > 2013 ? qry.getDouble("TOTAL") : (double) 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f58", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Accessors for the enviarTransp flag; nothing else in this class reads the value.
     */
    public boolean isEnviarTransp() {
        return enviarTransp;
    }

    public void setEnviarTransp(boolean enviarTransp) {
        this.enviarTransp = enviarTransp;
    }

    /**
     * Accessors for qtdeOrgao; nothing else in this class reads the value.
     */
    public int getQtdeOrgao() {
        return qtdeOrgao;
    }

    public void setQtdeOrgao(int qtdeOrgao) {
        this.qtdeOrgao = qtdeOrgao;
    }
}
