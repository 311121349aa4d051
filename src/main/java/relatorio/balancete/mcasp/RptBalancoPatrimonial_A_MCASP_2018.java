/*
 * Builds and shows or prints an accounting balance-sheet report from ledger data. exibirRelatorio
 * first reads the header data for the organ in Global.Orgao (name, crest, city, state), the
 * signatures, an explanatory note and the names of the selected organs, and puts them into one
 * parameter map. It then calls saldoAtivo and then saldoPassivo, which add more entries to the
 * same map: one balance for each report line and period. The map is filled into a compiled Jasper
 * report whose data source has exactly one record, and the result goes to a viewer or straight to
 * the printer. The progress dialog created in each constructor is hidden or disposed at the end of
 * exibirRelatorio.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run. The constructor sets the period and the organ filter,
 * exibirRelatorio does the work, and the two saldo methods read those fields to build their SQL.
 */
public class RptBalancoPatrimonial_A_MCASP_2018 {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month limit compared with CONTABIL_RAZAO.MES. The value 13 is treated as the annual closing:
     * some queries map it to 0 or to 14 instead.
     */
    private int mes;
    /**
     * This text is pasted raw inside "IN (...)" in every ledger query, so it must already be valid
     * SQL list text, such as "'010000'" or several quoted IDs joined by commas.
     */
    private String orgao;
    /**
     * When true the report opens in a viewer. When false it goes straight to the default printer.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * The field initializer runs before any constructor body, so each instance starts with the
     * global exercise year. Only the six-argument constructor replaces it.
     */
    private int id_exercicio = Global.exercicio;
    private String codigo;

    /**
     * Creates the progress dialog but never shows it, and leaves ver_tela at true, so reports from
     * this constructor always open in the viewer.
     */
    public RptBalancoPatrimonial_A_MCASP_2018(Acesso a, int mes, String orgao, String codigo) {
        acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog at once, before any query runs. Passing visualizar false sends the
     * finished report to the printer instead of the viewer.
     */
    public RptBalancoPatrimonial_A_MCASP_2018(Acesso a, boolean visualizar, int mes, String orgao, String codigo) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Asks the dialog to paint right away instead of waiting for a later repaint, so its label
        // is visible while the caller goes on to the long report work.
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the five-argument constructor, but every query uses the given exercise year instead
     * of Global.exercicio.
     */
    public RptBalancoPatrimonial_A_MCASP_2018(Acesso a, boolean visualizar, int mes,
                                              String orgao, String codigo, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects every report parameter, fills the compiled report, and then shows or prints it. All
     * steps run one after another on the calling thread. The ledger balances are written into the
     * parameter map by saldoAtivo and saldoPassivo before the fill, because the report reads them
     * only as parameters. The single data source record carries nothing but the exercise year.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null,
            estado = null,
            setor = null,
            nome_orgao = null,
            sql;
        ResultSet qry;

        // The header always comes from the organ in Global.Orgao.id, not from the orgao filter
        // field. When several organs are selected, the crest and city are those of the current
        // global organ.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If no row exists, the getters throw, the catch
            // only logs, and name, city, state and crest stay null while the report is still
            // built.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is used when there is no crest; the "logo" parameter below is set only
        // when crest bytes were read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "<user name> - <today's date>", with the date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // Both the bare and the single-quoted form of the organ code are accepted, because orgao
        // may hold either form. Any other value, including a list of several organs, is labelled
        // "Executivo".
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // Month 13 prints as "ANUAL". Any other value is cast to byte and turned into a month name
        // by Util.getNomeMes, so 3 gives that helper's name for March.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // Every positive month, 13 included, is labelled "MENSAL". Only zero or a negative value
        // gives "ACUMULADO".
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // For the organ with ID 020000 the signatures are read from the EXERCICIO table. Every
        // other organ reads them from CONTABIL_ASSINATURAS, in both cases filtered by organ and
        // exercise year.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, "
                + "CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, "
                + "CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The return value of next() is ignored, so the six getters below read whatever row the
        // query object is positioned on.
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

        // The note is looked up with the organ filter, the year and the report code passed to the
        // constructor.
        String nota_explicativa = Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo);
        parametros.put("nota_explicativa", nota_explicativa);

        // Each selected organ becomes one line of the "nome_orgao" parameter: its ID masked as
        // ##.##.##, a dash, then its name. The lines are sorted by ID, and a failure leaves
        // whatever was built so far.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))
                    + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // Both calls only add keys to parametros: d/c for assets and g/f for liabilities. They
        // must run before fillReport, because the map is read only at fill time.
        saldoAtivo(parametros);
        saldoPassivo(parametros);

        // Each EXERCICIO row for the year becomes a small map holding "exercicio". All of these
        // maps go into one list stored under "listar" in a single outer map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);
        HashMap fields = new HashMap();
        JasperPrint impressao = null;
        try {
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));

                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);

            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            // Wrapping that outer map in a one-element list gives the data source exactly one
            // record, so the detail band is filled once.
            lst.add(fields);

            PatrimonioDataSource ds = new PatrimonioDataSource(lst);
            // The compiled template is loaded from the classpath. Any failure here, or during
            // viewing or printing, lands in the catch below.
            impressao = JasperFillManager.fillReport(getClass()
                .getResourceAsStream("/rpt/balancete_patrimonial_A_2018.jasper"), parametros, ds);

            if (ver_tela) {
                // The second argument false means closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The dialog is hidden before printing so it does not stay over the screen. The
                // false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Errors are reported to the user and logged, and the method still goes on to dispose
            // the dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs on the success path and after a caught failure alike, so the dialog always closes
        // once this method ends normally.
        progress.dispose();
    }

    /**
     * Fills the asset parameters in pairs. Each "dNN" is the balance from a prior-period query and
     * each "cNN" is the balance from the current year up to mes. Both are debit minus credit over
     * ledger rows joined to the chart of accounts, and both are restricted by an account-prefix
     * filter that is appended as extra WHERE text. A key is written only when its query returns a
     * row, and every "d" value is forced to 0 when the year is 2013 or earlier.
     */
    public void saldoAtivo(Map param) {

        // Current-period asset template: rows of this year with MES up to mes. It has no SUPERAVIT
        // filter of its own, so every where_sql below adds P.SUPERAVIT = 'F'.
        String sql
            = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_credito
            = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_debito
            = "SELECT SUM(D.VALOR) AS TOTAL\n"
            + "FROM CONTABIL_DIARIO D\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.DEVEDORA\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        // Previous year up to the same month. With mes 13 and year 2019, this reads 2019 minus 1,
        // that is 2018, MES <= 13.
        String sql_anterior
            = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
            + "AND R.MES <=  " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        // Previous year again, but an annual request (mes 13) is limited to MES <= 0. With year
        // 2019 and mes 13 this reads 2018, MES <= 0. Only d15 uses this template.
        String sql_balanco_anterior
            = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
            + "AND R.MES <= " + (mes == 13 ? 0 : mes) + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_inicial
            = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <=  " + (mes == 13 ? 0 : mes) + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_mes_1
            = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= 1\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String where_sql;

        // The year limits differ between the prior and the current query: this one uses <= 2015,
        // the c11 query below uses < 2015. For year 2015, d11 matches the five-digit prefix
        // '11111' while c11 matches the four-digit prefix '1111'.
        if ( id_exercicio <= 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1111' AND P.SUPERAVIT = 'F'";
        }
        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            // This key is written only when the query returns a row. For years up to 2013 the
            // query still runs, but 0 is stored.
            param.put("d11", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1111' AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11321' AND P.SUPERAVIT = 'F'";

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("d13", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c13", qry.getDouble("TOTAL"));
        }

        // Before 2016 the prior-year query lists four five-digit prefixes. From 2016 it uses the
        // single four-digit prefix '1135', which covers any account starting with 1135.
        if ( id_exercicio <= 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11351', '11353', '11354', '11355') AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1135') AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("d14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11351', '11353', '11354', '11355') AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1135') AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        // Both branches select accounts whose first four digits are 1138 or 1212.
        if ( id_exercicio > 2018 ) {
            where_sql
                = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1138', 1212) \n"
                + "AND P.SUPERAVIT = 'F')";
        } else {
            where_sql
                = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1138','1212')  AND P.SUPERAVIT = 'F')";
        }
        // Unlike the other asset lines, d15 uses the balance-anterior template, so an annual
        // request reads the previous year only up to month 0.
        cmd_sql = sql_balanco_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("d15", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        // Before 2015 the current value c15 uses four five-digit 1138x prefixes and excludes 1212.
        // From 2015 on it matches the same 1138/1212 filter as d15.
        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11381', '11383', '11384', '11385') AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1138', '1212')  AND P.SUPERAVIT = 'F')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11411' AND P.SUPERAVIT = 'F'";

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("d16", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c16", qry.getDouble("TOTAL"));
        }

        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11911', '11921', '11931', '11941', '11951', " +
            "'11961', '11971', '11981') AND P.SUPERAVIT = 'F'";

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("d17", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c17", qry.getDouble("TOTAL"));
        }

        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("d19", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }

    }

    /**
     * Fills the liability parameters in pairs, the same way saldoAtivo does. Each "gNN" comes from
     * sql_anterior and each "fNN" from sql, both computed as credit minus debit. The last pair,
     * g22/f22, instead uses debit-minus-credit templates over accounts starting with 6311 and
     * stores absolute values. Every "g" value except g22 is forced to 0 for years up to 2013.
     */
    private void saldoPassivo(Map param) {
        // The current-period liability template already keeps only SUPERAVIT = 'F', so the same
        // condition repeated in where_sql does not change which rows match.
        String sql
            = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE p.SUPERAVIT = 'F' \n"
            + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_anterior;

        // For an annual request the "previous" column is this year's opening balance (MES <= 0),
        // not last year's. For example, mes 13 and year 2019 read 2019 with MES <= 0, while mes 6
        // reads 2018 with MES <= 6.
        if (mes == 13 ) {
            sql_anterior
                = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE p.SUPERAVIT = 'F' \n"
                + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 0 \n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        } else {
            sql_anterior
                = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE p.SUPERAVIT = 'F' \n"
                + "AND R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        }

        String sql_sem_superavit
            = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
             + "AND R.MES <= " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_sem_superavit_anterior
            = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + ( mes == 13 ? 0 : mes ) + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_restos
            =  "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + mes + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        // Debit minus credit for the current year. Month 13 is widened to 14, so an annual request
        // also includes rows posted with MES 14.
        String sql_restos_14
            =  "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= " + ( mes == 13 ? 14 : mes ) + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        // The same widening for the previous year: mes 13 with year 2019 reads 2018 rows with MES
        // <= 14.
        String sql_restos_14_anterior
            =  "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ( id_exercicio - 1 ) + "\n"
            + "AND R.MES <= " + ( mes == 13 ? 14 : mes ) + "\n"
            + "AND R.ID_ORGAO IN (" + orgao + ")";

        String where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111101', '2111102') AND P.SUPERAVIT = 'F'";

        String cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g11", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f11", qry.getDouble("TOTAL"));
        }

        if ( id_exercicio <= 2015 ) {
            where_sql
                = "\nAND P.ID_PLANO in ('211210100', '211210200') AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND P.ID_PLANO in ('211210100', '211210200',  '211220100',  "
                + "'211220200' , '211230100' , '211230200' , '211240100', "
                + "'211240200' ,  '211250100', '211250200') AND P.SUPERAVIT = 'F'";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g12", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND P.ID_PLANO in ('211210100', '211210200') AND P.SUPERAVIT = 'F'";
        } else {
            where_sql
                = "\nAND P.ID_PLANO in ('211210100', '211210200',  '211220100',  "
                + "'211220200' , '211230100' , '211230200' , '211240100', "
                + "'211240200' ,  '211250100', '211250200') AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }

        where_sql
            = "\nAND P.ID_PLANO in ('211310100', '211310200') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g13", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }
        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2114') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }
        where_sql
            = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126') or SUBSTRING(P.ID_PLANO FROM 1 FOR 3) " +
            "in ('212')) AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g15", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f15", qry.getDouble("TOTAL"));
        }
        // Here the parentheses group the OR with the AND inside them, so SUPERAVIT is joined only
        // to the ID list. The template still keeps only SUPERAVIT = 'F' rows either way.
        if ( id_exercicio <= 2015 ) {
            where_sql
                = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131101','2132101') or P.ID_PLANO in " +
                "('213110502', '213110200', '213110503', '213210200') AND P.SUPERAVIT = 'F' ) ";
        } else {
             where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131101', '2131103', '2132101', '2132102')  "
                + "AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g16", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131101','2132101') or P.ID_PLANO in "
                + "('213110502', '213110200', '213110503', '213210200') AND P.SUPERAVIT = 'F' ) ";
        } else {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131101', '2131103', '2132101', '2132102')  "
                + "AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f16", qry.getDouble("TOTAL"));
        }
        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2182', '2183', '2184', '2185', '2189') "
            + "AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g17", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f17", qry.getDouble("TOTAL"));
        }
        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111103' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g19", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f19", qry.getDouble("TOTAL"));
        }

        // Up to 2015 only prefix 2112103 is used. Later years add the matching 2112x03 prefixes
        // for groups 2 to 5.
        if ( id_exercicio <= 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2112103') AND P.SUPERAVIT = 'F'";
        } else {
             where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2112103', '2112203', '2112303', '2112403', '2112503') " +
                "AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g20", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2112103') AND P.SUPERAVIT = 'F'";
        } else {
             where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2112103', '2112203', '2112303', '2112403', '2112503') " +
                "AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f20", qry.getDouble("TOTAL"));
        }
        // The two periods use different account prefixes: 2131103/2131106 up to 2015, then
        // 2131102/2131104.
        if ( id_exercicio <= 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131103', '2131106') AND P.SUPERAVIT = 'F'";
        } else {
             where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131102', '2131104') AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g21", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        if ( id_exercicio < 2015 ) {
            where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131103', '2131106') AND P.SUPERAVIT = 'F'";
        } else {
             where_sql
                = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2131102', '2131104') AND P.SUPERAVIT = 'F'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f21", qry.getDouble("TOTAL"));
        }

        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214' AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g23", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f23", qry.getDouble("TOTAL"));
        }
        where_sql
            = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2181')or substring(p.ID_PLANO FROM 1 FOR 5) " +
            "in ('21881')) AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g24", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f24", qry.getDouble("TOTAL"));
        }
        where_sql
            = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125', '2126') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("g26", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0d);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        if (qry.next()) {
            param.put("f26", qry.getDouble("TOTAL"));
        }

        // Restos a pagar: valores sempre positivos
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('6311')";
        // The restos templates have no SUPERAVIT filter, and this where_sql adds none, so every
        // 6311 account counts regardless of that flag.
        cmd_sql = sql_restos_14_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql, true);
        double valor1 = 0;
        if (qry.next()) {
            valor1 = qry.getDouble("TOTAL");
        }

        // g22 is written even when no row came back, with the value 0. Unlike the other "g" keys,
        // it is not zeroed for years up to 2013.
        param.put("g22", ( valor1 < 0d ) ? valor1 * -1d : valor1 );

        // Before 2015, prefix 6317 is added only to the current value f22; g22 always uses 6311
        // alone.
        if ( id_exercicio < 2015 ) {
            where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 4) in ('6311', '6317'))";
        } else {
            where_sql = "\nand (substring(P.ID_PLANO FROM 1 FOR 4) in ('6311'))";
        }
        cmd_sql = sql_restos_14 + where_sql;
        qry = acesso.newQuery(cmd_sql, true);

        if (qry.next()) {
            // The sign is dropped: a total of -1500.0 is stored as 1500.0, and a positive total is
            // stored unchanged.
            param.put("f22", ( qry.getDouble("TOTAL") < 0d ) ?
                qry.getDouble("TOTAL") *-1d : qry.getDouble("TOTAL"));
        }

    }

    /**
     * A minimal Jasper data source over a list of rows. It is an inner class, so each instance is
     * tied to a report object.
     */
    public class PatrimonioDataSource implements JRDataSource {

        private List itens;
        /**
         * The cursor starts before the first element. It is never reset, so a source can be
         * iterated only once.
         */
        private int i = -1;

        public PatrimonioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // Increments first and then compares: with one item, the first call moves to index 0
            // and returns true, and the second moves to 1 and returns false.
            return (++i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // Only the field "listar" has a value: a new bean data source over the whole list this
            // source iterates, built fresh on each call. Any other field name gives null.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }

    }
}
