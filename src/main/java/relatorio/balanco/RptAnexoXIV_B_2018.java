/*
 * Builds a report of asset and liability totals and either shows it in a JasperReports viewer or
 * prints it. exibirRelatorio collects header data (órgão name, coat of arms, city, state, signers,
 * explanatory note, names of the selected órgãos) into a parameter map. ativoPermanente and
 * passivoPermanente then add one ledger total per report cell, each computed for the chosen
 * exercise and for the exercise before it. Every total sums CONTABIL_RAZAO joined to
 * CONTABIL_PLANO_CONTA, limited to accounts with SUPERAVIT = 'P', the month cutoff in mes and the
 * órgãos built by listaOrgaos. A constructor must run first, because the fields it sets drive
 * every query and choose between viewing and printing.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

public class RptAnexoXIV_B_2018 {

    /**
     * Database access used by every query in this class; it is assigned only in the constructors.
     */
    private Acesso acesso;
    /**
     * Progress dialog created in each constructor; exibirRelatorio hides it before printing and
     * disposes it as its last step.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String orgao;
    /**
     * True shows the filled report in a viewer and false sends it to the printer; the
     * three-argument constructor leaves it at this default.
     */
    private Boolean ver_tela = true;
    /**
     * Exercise number being reported. The initializer copies Global.exercicio when the object is
     * built, and only the seven-argument constructor overrides it. The comparison columns read
     * id_exercicio - 1.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Upper bound for R.MES in every ledger query and the source of the header's month label. A
     * caller's 13 is stored as 14, and the three-argument constructor leaves it at 0.
     */
    private int mes;
    /**
     * Passed with the órgão list and exercise to Funcao.getLanlaBex to fetch the explanatory-note
     * text.
     */
    private String codigo;

    /**
     * Builds the report without a month, so mes stays 0. The ledger queries then filter R.MES <=
     * 0, and the header month comes from Util.getNomeMes((byte) 0). The progress dialog is created
     * but not shown, and ver_tela keeps its default of true.
     */
    public RptAnexoXIV_B_2018(Acesso acesso, String orgao, String codigo) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * Stores the selection, maps month 13 to 14 and shows a progress dialog owned by dlg before
     * any query runs. The exercise stays the one copied from Global.exercicio.
     */
    public RptAnexoXIV_B_2018(Acesso acesso, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.orgao = orgao;
        this.mes = mes;
        this.codigo = codigo;

        // Month 13 is stored as 14, so the queries take R.MES <= 14 and the header, which tests
        // mes < 13, prints "Anual". For example, mes 6 stays 6, filters R.MES <= 6 and gets a
        // month name as its label.
        if (mes == 13) {
            this.mes = 14;
        }

        // The dialog is already on screen when exibirRelatorio starts its queries; it is only
        // hidden there in print mode and disposed at the end.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once through its own Graphics object instead of waiting for a later
        // repaint.
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the six-argument constructor but reports the given exercise instead of
     * Global.exercicio; the prior columns then read exercicio - 1.
     */
    public RptAnexoXIV_B_2018(Acesso acesso, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.orgao = orgao;
        this.id_exercicio = exercicio;
        this.mes = mes;
        this.codigo = codigo;

        // As in the other constructor, 13 becomes 14, so the label reads "Anual" and ledger months
        // up to 14 are summed.
        if (mes == 13) {
            this.mes = 14;
        }

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: header parameters first, then the asset and liability totals, then
     * the fill and output. Header data and signatures are read for Global.Orgao.id, while the
     * totals and the órgão name list use the orgao field, so the two can refer to different
     * órgãos. Errors while reading the two órgão queries are printed to standard output and leave
     * the affected values null or partial.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Header row for the logged-in órgão; the id is quoted with Util.quotarStr before it is
        // concatenated into the SQL.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        try {
            // Only the first row is read, since ID_ORGAO picks a single órgão. If a read fails,
            // the catch prints the error and every value not yet read stays null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is built in every case; it only receives an image, and "logo" is only put,
        // when BRASAO returned bytes.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a separator and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";

        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // Raw map passed as the report parameters. Every key put here or in the two total methods
        // must match a parameter name in the compiled template, and a key that is never put is
        // simply absent from the map.
        Map parametros = new HashMap();

        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        // Only the exact string "010000" selects "Legislativo"; any other value, including a comma
        // list that contains it, selects "Executivo".
        if (orgao.equals("010000")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }

        // Months 1 to 12 are shown by name, and 14 (stored for a requested 13) prints "Anual". For
        // example, mes 3 passes (byte) 3 to Util.getNomeMes.
        if (mes < 13) {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        } else {
            parametros.put("mes", "Anual");
        }

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The exercise is passed to the template as text, not as a number.
        parametros.put("exercicio", String.valueOf(this.id_exercicio));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Up to three signer names with their titles, for the report exercise and the logged-in
        // órgão.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  "
                + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + this.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Reads the first row. A CONTABIL_ASSINATURAS row for this exercise and órgão is a
        // precondition for the six reads below.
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

        // Explanatory-note text looked up for the órgão list, the exercise and codigo.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        // Lists every selected órgão ordered by ID_ORGAO, using the same quoted list as the ledger
        // queries.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + listaOrgaos() + ") order by 1";
        qry = acesso.getQuery(sql);

        String nome_do_orgao = "";

        try {
            while (qry.next()) {
                // Each row adds one line made of the id masked with "##.##.##", " - ", the name
                // and a newline, so three selected órgãos give three lines. If a read fails, the
                // lines built so far are kept.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Put even when the loop failed, so the parameter may hold only part of the list or be
        // empty.
        parametros.put("nome_orgao", nome_do_orgao);

        //************   ATIVO PERMANENTE ******************************************
        ativoPermanente(parametros);

        //************   PASSIVO  PERMANENTE ******************************************
        passivoPermanente(parametros);

        // Runs only after ativoPermanente and passivoPermanente have added the c/d and f/g keys,
        // because fillReport reads the map as it is at that moment. The data source supplies only
        // the EXERCICIO row for the exercise; every figure comes from the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.id_exercicio;

        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;

        try {
            // JRResultSetDataSource reads template fields from this result set by column name.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The compiled template is read from the classpath. If the resource is missing or the
            // fill fails, the exception lands in the catch below and the error dialog is shown.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_anexoXIV_B_2018.jasper"), parametros, jrRS);
        
            // The false argument to JasperViewer keeps the application running when the viewer
            // window closes. In this branch the progress dialog stays open until dispose below.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
                
            } else {
                // The progress dialog is hidden before printing. printReport with false prints
                // straight to the default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);        
            }

        } catch (Exception e) {
            // Any failure in filling, viewing or printing ends here, with a modal error message
            // and a line on standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Placed after the try, so the dialog is released both after success and after a failure
        // caught there.
        progress.dispose();
    }

    /**
     * Adds the asset figures to param. For each report row n, key cn holds the current-exercise
     * total and dn the prior-exercise total, each a sum of debits minus credits up to month mes.
     * Each row runs two queries that share one WHERE fragment, and rows whose account grouping
     * changed pick the fragment by exercise.
     */
    public void ativoPermanente(Map param) {
        // Base query for the current exercise. An aggregate without GROUP BY returns one row even
        // when no ledger line matches, with NULL sums in that case. Each where_sql is appended
        // after the SUPERAVIT filter, and its leading "\n" keeps it on a line of its own.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                + "AND R.MES <= " + this.mes + "\n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")\n"
                + "AND P.SUPERAVIT = 'P' ";

        // Base query for the prior exercise, using the same month cutoff with exercise
        // id_exercicio - 1. With exercise 2018 and mes 6 it sums 2017 entries with R.MES <= 6. The
        // "--" line is an SQL comment that ends at its "\n"; without that newline, the órgão
        // filter after it would be commented out too.
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "--AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")\n"
                + "AND P.SUPERAVIT = 'P' ";

        // Prefix match on the first four characters of ID_PLANO. An account '112100000' has the
        // prefix '1121' and counts toward c11 and d11, while '112200000' does not.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1121')";

        String cmd_sql = sql + where_sql;
        EddyDataSource.Query qry =  acesso.newQuery(cmd_sql);

        // The guard skips the put only when the query returns no row at all; the same guard is
        // repeated for every key below.
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        // The same where_sql is reused for the prior exercise before it is reassigned for the next
        // row.
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d11", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1122')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c12", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d12", qry.getDouble("TOTAL"));
        }

        // Two four-character prefixes share one IN list, so row 13 sums both groups into a single
        // total.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1123', '1124'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c13", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d13", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1125'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d14", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1126')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d15", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1129'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c16", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d16", qry.getDouble("TOTAL"));
        }

        // Current-exercise filter for row 17. Exercises before 2015 use itemised five-character
        // prefixes and full codes, while 2015 and later use the broader prefix list.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11351', '11352', '11353', '11354', '11355', '11361', '11381', '11391') OR P.ID_PLANO IN ('113310000', '113920000', '113930000', '113940000', '113950000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11361') \n"
                    + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '1135', '1138', '1139 ') OR P.ID_PLANO IN ('113310000'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c17", qry.getDouble("TOTAL"));
        }

        // The prior-exercise filter switches one year later (<= 2015) because it reads exercise
        // id_exercicio - 1. For exercise 2015, the current column uses the newer list and the
        // prior column reads 2014 with the older list. For 2016 both columns use the newer list.
        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11351', '11352', '11353', '11354', '11355', '11361', '11381', '11391') OR P.ID_PLANO IN ('113310000', '113920000', '113930000', '113940000', '113950000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11361') \n"
                    + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '1135', '1138', '1139 ') OR P.ID_PLANO IN ('113310000'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d17", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11411','11491'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c18", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d18", qry.getDouble("TOTAL"));
        }

        // Row 19 follows the same split: before 2015 a fixed list of five-character prefixes plus
        // one full code, from 2015 every account whose ID_PLANO starts with '115'.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11511', '11521', '11531', '11541', '11551', '11561', '11581', '11591') OR P.ID_PLANO = '115710000')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115') ";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }

        // Uses <= 2015 again, so the prior column, which reads the previous exercise, keeps the
        // older list one year longer.
        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11511', '11521', '11531', '11541', '11551', '11561', '11581', '11591') OR P.ID_PLANO = '115710000')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115') ";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d19", qry.getDouble("TOTAL"));
        }

        // Row 20 takes only five exact account codes before 2015 and every account with the prefix
        // '119' afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\n and P.ID_PLANO IN ('119110000', '119310000', '119410000', '119610000', '119710000')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c20", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\n and P.ID_PLANO IN ('119110000', '119310000', '119410000', '119610000', '119710000')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d20", qry.getDouble("TOTAL"));
        }

        // Row 21 combines a seven-character prefix test with one exact code. Accounts matched here
        // are matched again by rows 26 and 27, so one balance can appear in more than one key.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104', '1211204') OR P.ID_PLANO = '121210700')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c21", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d21", qry.getDouble("TOTAL"));
        }

        // Every prefix in row 22 is also in row 27's list, so these two rows overlap as well.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105', '1211205', '1211305', '1211405', '1211505'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c22", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d22", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211101', '1211201', '1211301', '1211401', '1211501'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c23", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d23", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211102','1211202') OR P.ID_PLANO IN ('121130200', '121140200', '121150200')) ";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c24", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d24", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211103','1211203','1211303','1211403','1211503')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c25", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d25", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104','1211204','1211304','1211404','1211504')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c26", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d26", qry.getDouble("TOTAL"));
        }

        // Row 27 uses row 22's prefixes plus the exact code '121210700', so c27 minus c22 is the
        // balance of that one account.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105','1211205','1211305','1211405','1211505') OR P.ID_PLANO IN ('121210700'))"        ;

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c27", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d27", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211599','1211199','1211299','1211399','1211499')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c28", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d28", qry.getDouble("TOTAL"));
        }

        // Keeps the five-character prefix '12121' but drops the seven-character prefix '1212107'.
        // So '121210100' counts here, while '121210700' does not; that code is matched exactly by
        // rows 21 and 27.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12121' AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) <> '1212107'))";


        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c29", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d29", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12131')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c30", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d30", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12141')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c31", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d31", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12191')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c32", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d32", qry.getDouble("TOTAL"));
        }

        // Row 33 uses fourteen five-character prefixes before 2015. From 2015 it uses four
        // five-character prefixes plus all of '1221' and '1229'.
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211', '12212','12213','12214','12215','12221','12231','12271', '12281', '12291', '12292', '12293', '12294', '12295')";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ( '12221', '12231', '12271', '12281' )"
                    + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1221', '1229') )";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c33", qry.getDouble("TOTAL"));
        }

        // Uses <= 2015 for the prior column, as in the other year-dependent rows.
        if (id_exercicio <= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211', '12212','12213','12214','12215','12221','12231','12271', '12281', '12291', '12292', '12293', '12294', '12295')";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ( '12221', '12231','12271','12281' )"
                    + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1221', '1229') )";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d33", qry.getDouble("TOTAL"));
        }

        // Rows 35 and 36 form a pair: each takes one five-character prefix plus four
        // seven-character codes. The codes ending in odd digits go to 35 and those ending in even
        // digits go to 36.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12311') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1238101', '1238103', '1238105', '1239101'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c35", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d35", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12321') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1238102', '1238104', '1238106', '1239102')) ";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c36", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d36", qry.getDouble("TOTAL"));
        }

        // Row 37 uses three five-character prefixes and six seven-character codes before 2015, and
        // the whole '124' prefix afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12411','12421', '12431') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN  ('1248101', '1248102', '1248103', '1249101', '1249102', '1249103')) ";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('124')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c37", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12411','12421', '12431') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN  ('1248101', '1248102', '1248103', '1249101', '1249102', '1249103')) ";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('124')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d37", qry.getDouble("TOTAL"));
        }

        // Row 38 has no year split; it sums the '125' prefix and is the last asset key put.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('125')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("c38", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("d38", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Adds the liability figures: key fn holds the current exercise and gn the prior exercise for
     * report row n. Unlike ativoPermanente, the sums are credits minus debits, so credits of 500
     * and debits of 200 give 300. Year-dependent rows use the same < 2015 and <= 2015 split for
     * their current and prior columns.
     */
    private void passivoPermanente(Map param) {
        //INICIO PASSIVO PERMANENTE
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                + "AND R.MES <= " + this.mes + "\n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")\n"
                + "AND P.SUPERAVIT = 'P' ";

        // Prior-exercise base query, built as in ativoPermanente: exercise id_exercicio - 1, the
        // same month cutoff, and the "--" comment line closed by its "\n".
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "--AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + listaOrgaos() + ")\n"
                + "AND P.SUPERAVIT = 'P' ";
        // Declared without values; every row assigns where_sql, cmd_sql and qry before using them.
        String where_sql;
        String cmd_sql;
        EddyDataSource.Query qry;

        // From 2015, row 11 adds the prefix '2111102' to the older '2111101' test; both forms keep
        // the four exact codes.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111101','2111102' ) OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f11", qry.getDouble("TOTAL"));
        }

        // Prior column of row 11; for exercise 2015 it takes the older branch because the data it
        // reads is from 2014.
        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111101','2111102' ) OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g11", qry.getDouble("TOTAL"));
        }

        // Row 12 switches from 2015 to eleven exact ID_PLANO values instead of the prefix list.
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112105', '211220000', '211230000', '211240000', '211250000')";
        } else {
            where_sql = "\nAND P.ID_PLANO  IN ('211250200','211250100', '211210100' , '211210200', '211210500' , '211220100' ,'211220200' , '211230100', '211230200' , '211240100' , '211240200' )";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112105', '211220000', '211230000', '211240000', '211250000')";
        } else {
            where_sql = "\nAND P.ID_PLANO  IN ('211250200','211250100', '211210100' , '211210200', '211210500' , '211220100' ,'211220200' , '211230100', '211230200' , '211240100' , '211240200' )";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g12", qry.getDouble("TOTAL"));
        }

        // Row 13 uses five listed five-character prefixes before 2015 and the whole '2114' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21142', '21143', '21144', '21145')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '2114' )";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }
        if (id_exercicio <= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21142', '21143', '21144', '21145')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '2114' )";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g13", qry.getDouble("TOTAL"));
        }

        // Row 14 uses twenty five-character prefixes before 2015 and the whole '212' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21213','21214','21215','21221','21231','21233','21234','21235', '21241', '21251', '21253', '21254', '21255', '21261', '21281', '21283','21284','21285', '21291')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('212')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21213','21214','21215','21221','21231','21233','21234','21235', '21241', '21251', '21253', '21254', '21255', '21261', '21281', '21283','21284','21285', '21291')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('212')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g14", qry.getDouble("TOTAL"));
        }

        // The two forms of row 15 differ in one seven-character code only: '2131105' before 2015
        // and '2131103' afterwards. Both keep '2131101' and the prefix '21321'.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131105')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131103')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f15", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131105')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131103')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g15", qry.getDouble("TOTAL"));
        }

        // Row 17 has no year split and uses the prefix '2111104' for both columns.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2111104'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f17", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g17", qry.getDouble("TOTAL"));
        }

        // Row 18 widens from one seven-character prefix to five from 2015 on.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104', '2112204', '2112304', '2112404','2112504'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f18", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104', '2112204', '2112304', '2112404','2112504'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g18", qry.getDouble("TOTAL"));
        }

        // From 2015, row 19 replaces the prefix '2131107' with the exact code '213110211'.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104', '2131107'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104') or P.ID_PLANO = '213110211')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f19", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104', '2131107'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104') or P.ID_PLANO = '213110211')";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g19", qry.getDouble("TOTAL"));
        }

        // Row 20 uses three five-character prefixes before 2015 and the whole '214' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21411', '21421', '21431')) ";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214')) ";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f20", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21411', '21421', '21431')) ";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214')) ";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g20", qry.getDouble("TOTAL"));
        }

        // Before 2015, row 21 also includes the prefix '21321', which row 15 sums as well; from
        // 2015 it takes only the '217' group.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21711', '21731', '21741', '21761', '21791')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217')) ";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f21", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21711', '21731', '21741', '21761', '21791')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217')) ";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g21", qry.getDouble("TOTAL"));
        }

        // Row 22 uses three prefixes plus one exact code before 2015, then the whole '218' group.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21892', '21893', '21894')  OR P.ID_PLANO  IN ('218210000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218')) ";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f22", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21892', '21893', '21894')  OR P.ID_PLANO  IN ('218210000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218')) ";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g22", qry.getDouble("TOTAL"));
        }

        // Row 24 is a single exact account for both columns.
        where_sql = "\nAND (P.ID_PLANO  IN ('221110100'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f24", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g24", qry.getDouble("TOTAL"));
        }

        // Row 25 uses one exact code before 2015 and two five-character prefixes afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (P.ID_PLANO  IN ('221310100'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  IN ('22121', '22131'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f25", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (P.ID_PLANO  IN ('221310100'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  IN ('22121', '22131'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g25", qry.getDouble("TOTAL"));
        }

        // Row 26 uses five five-character prefixes before 2015 and the whole '2214' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22142', '22143', '22144', '22145'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2214'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f26", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22142', '22143', '22144', '22145'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2214'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g26", qry.getDouble("TOTAL"));
        }

        // Row 27 always sums the whole '222' group.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('222'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f27", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g27", qry.getDouble("TOTAL"));
        }

        // Row 28 uses one prefix and two exact codes before 2015, and the whole '223' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22321')  OR P.ID_PLANO IN ('223110100', '223110200'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('223'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f28", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22321')  OR P.ID_PLANO IN ('223110100', '223110200'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('223'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g28", qry.getDouble("TOTAL"));
        }

        // Rows 30 to 32 each take one seven-character prefix with no year split.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2211102'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f30", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g30", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2212101'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f31", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g31", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2231103')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f32", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g32", qry.getDouble("TOTAL"));
        }

        // Row 33 uses nine five-character prefixes before 2015 and the whole '224' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22411', '22412', '22413', '22414', '22415', '22421', '22422', '22431', '22432'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('224'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f33", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22411', '22412', '22413', '22414', '22415', '22421', '22422', '22431', '22432'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('224'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g33", qry.getDouble("TOTAL"));
        }

        // Row 34 always sums the '227' group.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('227'))";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f34", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g34", qry.getDouble("TOTAL"));
        }

        // Row 35 uses three prefixes and four exact codes before 2015, and the whole '228' group
        // afterwards.
        if (id_exercicio < 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22831', '22891', '22892') OR P.ID_PLANO IN ('228110000', '228210000', '228410000', '228810000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('228'))";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f35", qry.getDouble("TOTAL"));
        }

        if (id_exercicio <= 2015) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22831', '22891', '22892') OR P.ID_PLANO IN ('228110000', '228210000', '228410000', '228810000'))";
        } else {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('228'))";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g35", qry.getDouble("TOTAL"));
        }

        // Row 36 is the last liability key and always sums the '229' group.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('229')) ";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("f36", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g36", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Turns the orgao field into the body of an SQL IN list. It splits on commas, trims each item,
     * strips one pair of surrounding single quotes, re-quotes the item with Util.quotarStr and
     * joins the items with ", ". For example, "'010000', 020000" gives the items 010000 and
     * 020000, each quoted once, so input with or without quotes yields the same list. A null orgao
     * throws NullPointerException at split.
     */
    private String listaOrgaos() {
        StringBuilder lista = new StringBuilder();
        for (String item : orgao.split(",")) {
            String id = item.trim();
            // The length test keeps a lone "'" (which both starts and ends with a quote) from
            // reaching substring(1, 0), which would throw; such an item is passed to quotarStr
            // unchanged.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            // The separator goes only between items, so a single órgão gives one quoted value with
            // no trailing comma.
            if (lista.length() > 0) {
                lista.append(", ");
            }
            lista.append(Util.quotarStr(id));
        }
        return lista.toString();
    }
}
