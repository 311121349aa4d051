/*
 * Builds and shows or prints a JasperReports statement that sets ledger, payment and commitment
 * figures for one month against the same months of the previous exercise, for the organs listed in
 * orgao. exibirRelatorio first fills a parameter map with header data: organ name, coat of arms,
 * city, state, signatures, explanatory note and organ list. It then calls ingressos, which runs a
 * long series of sum queries and writes each result into that same map under short keys. Most keys
 * start with c or cc for the current exercise and d or dd for the one before. Midway, ingressos
 * passes two derived totals per year to resultadoExtra, which adds the totals from
 * Anexo_XIII_ResultadoExtra. The finished map and a one-record Anexo18DataSource fill one of two
 * compiled templates; the progress dialog created by the constructor is advanced by ingressos and
 * disposed by exibirRelatorio.
 */
package relatorio.balancete.mcasp;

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
 * Each instance carries the settings of one report request: month, organ list, explanatory-note
 * code, output mode, template choice and signature exercise. The constructors only store these and
 * prepare the progress dialog. All database work happens in exibirRelatorio and the methods it
 * calls.
 */
public class RptAnexoXVIII {

    /**
     * Database access object. exibirRelatorio and ingressos run every query through it, and
     * resultadoExtra hands it to the Anexo_XIII_ResultadoExtra helpers.
     */
    private Acesso acesso;
    /**
     * Created by every constructor, but only the two that take a visualizar argument make it
     * visible at once. ingressos raises it in steps of ten, from 10 to 60. exibirRelatorio hides
     * it before printing and disposes it once the fill step has finished or failed.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Cut-off month. Journal queries read it as "up to and including this month" through d.mes <=
     * mes, and payment queries compare it with the payment month. The value 13 is accepted: the
     * header then shows BALANÇO, and the journal filters take in entries stored under month 13 as
     * well.
     */
    private int mes;
    /**
     * Inserted as text into every SQL IN (...) list and compared whole for the poder label. It
     * must therefore already be a comma-separated list of quoted organ ids, for example '010000'
     * or '010000','020000'; a bare unquoted id only works where the database accepts it as a
     * literal.
     */
    private String orgao;
    /**
     * true opens the filled report in a viewer window; false sends it to the printer. Only the
     * constructors with a visualizar argument set it, so the other two always view on screen.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0D;
    private double total_passivo = 0D;
    /**
     * Exercise used by every figure query, by the periodo and exercicio parameters, by the
     * explanatory note and by the exercise row list. No constructor assigns it, so it holds
     * Global.exercicio as read when the object was built. Every previous-year figure uses
     * id_exercicio - 1, and dd49 uses id_exercicio - 2.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Chooses the compiled template: true fills /rpt/anexo_XVIII_fc.jasper, false fills
     * /rpt/anexo_XVIII.jasper. Both templates receive the same parameters and the same data
     * source.
     */
    private boolean fluxoCaixa = false;
    /**
     * Used only as an argument to Funcao.getLanlaBex, whose result becomes the nota_explicativa
     * parameter.
     */
    private String codigo;
    /**
     * Read only by the signature query. The constructors without an exercicio argument leave it at
     * Global.exercicio, so signatures are then looked up for the global exercise.
     */
    private int exercicio = Global.exercicio;

    /**
     * Sets up an on-screen report with the standard template. The progress dialog is built but
     * left hidden, and signatures are read for Global.exercicio.
     */
    public RptAnexoXVIII(Dialog dlg, Acesso a, int mes, String orgao, String codigo) {
        acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
    }

    /**
     * Same as the five-argument constructor, but signatures come from the given exercicio. The
     * ledger figures still use id_exercicio, so the two can differ.
     */
    public RptAnexoXVIII(Dialog dlg, Acesso a, int mes, String orgao, String codigo, int exercicio) {
        acesso = a;
        this.mes = mes;
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
    }

    /**
     * Lets the caller choose viewer or printer and the cash-flow template. It shows the progress
     * dialog immediately with a 0 to 100 range, and ingressos moves the bar along that range while
     * the queries run.
     */
    public RptAnexoXVIII(Dialog dlg, Acesso a, boolean visualizar, int mes, String orgao_condicao, boolean fluxoCaixa, String codigo) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        orgao = orgao_condicao;
        this.fluxoCaixa = fluxoCaixa;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // update with the dialog's own Graphics paints it at once, so the label is drawn right
        // away instead of waiting for a later repaint.
        progress.update(progress.getGraphics());
        progress.setMaxProgress(100);
    }

    /**
     * Same as the seven-argument constructor, plus an explicit exercicio that affects only the
     * signature lookup.
     */
    public RptAnexoXVIII(Dialog dlg, Acesso a, boolean visualizar, int mes, String orgao_condicao, boolean fluxoCaixa, String codigo, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        orgao = orgao_condicao;
        this.fluxoCaixa = fluxoCaixa;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(100);
    }

    /**
     * Runs the whole report in a fixed order: header values, signatures, explanatory note, organ
     * list, then ingressos for every figure, then the exercise rows, the template fill and the
     * output. Failures in the two header lookups are printed to the console and leave the affected
     * parameters null. A failure while filling, viewing or printing shows an error dialog instead.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Header data comes from the organ in Global.Orgao.id, not from the orgao list. A report
        // covering several organs therefore shows this one organ's name, city, state and coat of
        // arms.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // The row is read without checking the result of next(). If no row exists, the first
            // getString throws, the catch prints the message, and nome_orgao, cidade, estado and
            // the image bytes stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // getBytes returns null when the BRASAO column is SQL NULL. That null is what later
            // skips both the image conversion and the logo parameter.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is always created. Only the presence of bytes decides whether an image is
        // loaded into it and whether the logo key is added, so a report without a coat of arms has
        // no logo entry at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // usuario_data is the user's name, a dash, and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Untyped map shared with ingressos, resultadoExtra and the Anexo_XIII_ResultadoExtra
        // helpers. When a key is put a second time, the new value replaces the old one, so the
        // last write to a key is what the template receives.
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
        // periodo joins the name of month mes, a slash and the exercise number. exercicio carries
        // the same number as text.
        parametros.put("periodo", Util.getNomeMes((byte) mes) + "/" + String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // This checks the whole orgao string. Only a caller passing exactly 010000, with or without
        // quotes and with no other organ, gets "Legislativo". Any other value gives "Executivo".
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }

        // Month 13 gets the fixed label BALANÇO; months 1 to 12 get their name from
        // Util.getNomeMes.
        if (mes == 13) {
            parametros.put("mes", "BALANÇO");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Signatures are keyed by the exercicio field and Global.Orgao.id. The organ list in orgao
        // plays no part here, so one set of signatures is shown even when several organs are
        // reported.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // Three signer names and three job titles are passed under matching numbered keys, so the
        // template pairs assinatura1 with cargo_assina1, and so on.
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        // The explanatory note is looked up for the reported organ list, id_exercicio and codigo.
        // The final false argument is passed through as given.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo, false));

        // Unlike the header query, this one uses the full orgao list. The rows come back ordered
        // by id.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";

        try {
            while (qry.next()) {
                // Each organ adds one line: its id formatted with the ##.##.## mask, a dash, its
                // name and a newline. A single organ therefore yields one line ending in a
                // newline, and no match leaves an empty string.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);
        // ingressos must run before the fill below. It writes every numeric parameter into this
        // same map and moves the progress bar; the template reads those values only when
        // fillReport runs.
        ingressos(parametros);

        // Looks up the exercise row for id_exercicio. Each returned row becomes a one-entry map in
        // lst_1, and that list is stored under the key listar.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        try {
            HashMap fields = new HashMap();
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            // Normally one row matches. If none does, lst_1 stays empty but the outer record is
            // still created below.
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);

            // ArrayList de registros.
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            // lst holds exactly one map, so Anexo18DataSource returns true from next() once and
            // the main report gets a single record.
            lst.add(fields);

            // Atribui os dados ao dataSourceArray.
            Anexo18DataSource ds = new Anexo18DataSource(lst);

            JasperPrint impressao;
            // Both templates are loaded as classpath resources and receive identical parameters
            // and data. The only difference between the branches is which compiled file is filled.
            if (fluxoCaixa) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo_XVIII_fc.jasper"), parametros, ds);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo_XVIII.jasper"), parametros, ds);
            }
            if (ver_tela) {
                // The false argument tells JasperViewer not to exit the application when its
                // window closes, so closing the preview leaves the caller running.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport is called with false, so it
                // prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // One catch covers loading the template, filling it, opening the viewer and printing.
            // Any of these failures gives the same message box, and the exception text goes to the
            // console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached whether the fill step succeeded or failed, so the dialog is released in both
        // cases.
        progress.dispose();
    }

    /**
     * Computes the report's figures and stores each one in param. Most figures follow one pattern:
     * sum the journal entries whose credited account passes a filter, subtract the same sum for
     * debited accounts, and run the pair once for id_exercicio and once for id_exercicio - 1, both
     * up to month mes. Other figures sum payments or commitments, keep one side only, take account
     * balances, or add up earlier results. Halfway through, the method passes two derived totals
     * per year to resultadoExtra.
     */
    private void ingressos(Map param) {
        String sql_credor;
        String sql_devedor;
        String sql_anterior_credor;
        String sql_anterior_devedor;
        String cmd_sql;

        EddyDataSource.Query qry;
        String where_sql;

        // Base query for the credit side. It joins each journal entry to the plan account it
        // credits and keeps the current exercise, the listed organs and the months up to mes.
        // Every where_sql fragment appended to it begins with a newline and "and", so plain
        // concatenation produces valid SQL.
        sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Same base on the debit side. Credit sum minus debit sum gives the net movement of the
        // chosen accounts. For example, credits of 5,000 and debits of 1,200 give 3,800, and more
        // debits than credits gives a negative figure.
        sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Previous-exercise copy with the same month cut-off. The current and previous columns
        // therefore cover the same span of months, for example months 1 to 6 of each year when mes
        // is 6.
        sql_anterior_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Debit-side copy for the previous exercise. Pairs with sql_anterior_credor in the same
        // way the current-year pair works.
        sql_anterior_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // receitas collects the current-year nets stored as c15 to c22, and receitas_anterior the
        // matching d values. They end up in cc16 and dd16. The later blocks such as c117 to c121
        // are stored without being added to these totals.
        double receitas = 0D;
        double receitas_anterior = 0D;
        // Reused by every block. Each block sets them back to zero before its queries, so a
        // previous result cannot leak into the next figure when a query yields no row.
        double valCredor = 0D, valDevedor = 0D;

        //*********************** Atual - receitas ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('11' ,'71')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        // A SUM without GROUP BY always returns one row, so this branch runs whenever the query
        // succeeds. The row's value may still be SQL NULL when no entry matches.
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas += valCredor - valDevedor;
        // c15 holds the current-year net for the listed revenue accounts with revenue codes
        // starting 11 or 71. For example, credits of 10,000 and debits of 500 store 9,500, and the
        // same 9,500 is added to receitas.
        param.put("c15", valCredor - valDevedor);

        // Reset before the previous-year pair, so that the current-year totals cannot stand in for
        // a previous-year query that returns nothing.
        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas_anterior += valCredor - valDevedor;
        // d15 applies the same account and revenue filter to id_exercicio - 1 and is added to
        // receitas_anterior.
        param.put("d15", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - outras receitas ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('12' ,'72')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas += valCredor - valDevedor;

        // c16 and d16 use revenue codes starting 12 or 72, with the same account filter as c15,
        // and both feed the running totals.
        param.put("c16", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas_anterior += valCredor - valDevedor;
        param.put("d16", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - intra ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('19' ,'79')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas += valCredor - valDevedor;
        // Revenue codes starting 19 or 79 go to c22 and d22 although they are computed third. The
        // key names do not follow the order of computation.
        param.put("c22", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas_anterior += valCredor - valDevedor;
        param.put("d22", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;
        //*********************** Atual - transferencias ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('13' ,'73') and substring(d.ID_RECEITA from 1 for 4) not in ('1325', '1326', '1328')";
        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas += valCredor - valDevedor;
        // c17 and d17 take revenue codes starting 13 or 73 but exclude those starting 1325, 1326
        // or 1328. Those three prefixes are counted in c21 and d21 instead, so no journal entry is
        // counted in both figures.
        param.put("c17", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;
        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas_anterior += valCredor - valDevedor;
        param.put("d17", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - ennfraqueciemento ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('14' ,'74')";

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas += valCredor - valDevedor;
        // c18 and d18 cover revenue codes starting 14 or 74. These keys are separate from cc18 and
        // dd18, which resultadoExtra writes later.
        param.put("c18", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;
        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas_anterior += valCredor - valDevedor;
        param.put("d18", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - melhoria de servicos ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "\nand substring(d.ID_RECEITA from 1 for 2) in ('15' ,'75')";
        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas += valCredor - valDevedor;
        // c19 and d19 cover revenue codes starting 15 or 75. The extra newline at the start of the
        // revenue clause makes no difference to the SQL.
        param.put("c19", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas_anterior += valCredor - valDevedor;
        param.put("d19", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - transf. voluntarias ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "\nand substring(d.ID_RECEITA from 1 for 2) in ('16' ,'76')";
        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        receitas += valCredor - valDevedor;
        // c20 and d20 cover revenue codes starting 16 or 76 and are the last two-digit revenue
        // group added to the totals.
        param.put("c20", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas_anterior += valCredor - valDevedor;
        param.put("d20", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - outras ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 4) in ('1325' ,'1326', '1328')";
        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas += valCredor - valDevedor;
        // c21 and d21 collect exactly the three four-digit prefixes excluded from c17. This is the
        // last block added to receitas and receitas_anterior.
        param.put("c21", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        receitas_anterior += valCredor - valDevedor;
        param.put("d21", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //*********************** Atual - Intra operacoes de credito ************************
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 4) in ('1721' ,'1761', '2421', '2471')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // c117 stores the net for revenue codes starting 1721, 1761, 2421 or 2471. From this block
        // on, results go only into their own keys and are not added to receitas.
        param.put("c117", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println((valCredor - valDevedor) + "\n");
        param.put("d117", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 4) in ('1722' ,'1762', '2422', '2472')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // c118 follows the same pattern as c117, with the four-digit prefixes ending in 22 instead
        // of 21.
        param.put("c118", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println((valCredor - valDevedor) + "\n");
        param.put("d118", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 4) in ('1723' ,'1763', '2423', '2473')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // c119 follows the same pattern, with the four-digit prefixes ending in 23.
        param.put("c119", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println((valCredor - valDevedor) + "\n");
        param.put("d119", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand P.ID_PLANO in ('451120100','451120200','451120300')";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // c120 and d120 do not look at revenue codes. They filter only on the three listed plan
        // accounts and store credit minus debit.
        param.put("c120", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("d120", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and (substring(d.ID_RECEITA from 1 for 3) in ('173','174','175','177','243','244','245','246', '248')\n"
                + "or substring(d.id_receita from 1 for 4) in ('1724', '1764', '1765', '2474', '2475'))";

        //============== Obtem o valor da credito =================================================================
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // The outer parentheses keep the two revenue-prefix tests together as one OR. The account
        // filter therefore applies to both alternatives, instead of the four-digit test bypassing
        // it.
        param.put("c121", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //============== Obtem o valor do credito =================================================================
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println((valCredor - valDevedor) + "\n");
        param.put("d121", valCredor - valDevedor);

        //*********************** despesas ****************************************************************************
        String sql_pagamentos = "SELECT SUM(P.VALOR) as TOTAL\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n"
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO in (" + orgao + ")\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio;

        // Payment totals start from CONTABIL_PAGAMENTO and left-join commitment, budget line,
        // expense, sub-element, resource and supplier. Because the WHERE tests E.ID_ORGAO,
        // payments with no matching commitment fall out just as with an inner join. This copy
        // reads the previous exercise, and both copies are completed by the where fragment plus a
        // condicao on D.ID_DESPESA.
        String sql_pagamentos_anterior = "SELECT SUM(P.VALOR) as TOTAL\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n"
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO in (" + orgao + ")\n"
                + "AND P.ID_EXERCICIO = " + (id_exercicio - 1);

        double valor = 0D;
        valCredor = 0D;
        valDevedor = 0D;
        // Limits payments to the listed commitment types and to payment months up to mes.
        // EXTRACT(MONTH) never exceeds 12, so with mes 13 every payment of the year is counted.
        String where = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA', 'EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND EXTRACT(MONTH FROM P.DATA) <= " + mes;

        //DESPESAS COM PESSOAL
        String condicao = "\nAND substring(d.ID_despesa from 1 for 3) in ('332','442')";

        // c25 and d25 sum payments whose expense code in CONTABIL_DESPESA (alias D) starts with
        // 332 or 442, for the current and previous exercise.
        qry = acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c25", valor);

        valor = 0D;
        qry = acesso.newQuery(sql_pagamentos_anterior + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d25", valor);

        valCredor = 0D;
        valDevedor = 0D;

        //***************************************** CONTRAPARTIDA COM O ESTADO - pessoal ********************************
        where_sql = "\nand P.ID_PLANO in ('622130400' ,'891210200', '891220300')\n"
                + "and (d.id_despesa in ('31300000')\n"
                + "or substring(d.ID_despesa from 1 for 3) in ('333','443', '453'))";

        // c26 and d26 go back to the journal queries. They take the net credit on the three listed
        // accounts, for expense code 31300000 or for codes starting 333, 443 or 453. The
        // parentheses keep that OR inside the expense condition.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("c26", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println((valCredor - valDevedor) + "\n");
        param.put("d26", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        // c27 and d27 reuse the payment query with expense prefixes 334, 444 and 454. The where
        // fragment is unchanged from c25.
        condicao = "\nand substring(d.id_despesa from 1 for 3) in ('334', '444', '454')";

        qry = acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c27", valor);

        qry = acesso.newQuery(sql_pagamentos_anterior + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d27", valor);
        // First progress step; later calls move the bar on to 20, 30, 40, 50 and 60.
        progress.setProgress(10);

        valCredor = 0D;
        valDevedor = 0D;

        //***************************************** CONTRAPARTIDA COM O ESTADO - outras ********************************
        where_sql = "\nand P.ID_PLANO in ('351120100','351120200','351120300')";

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // c28 and d28 store the debit total alone for the 351120100 to 351120300 accounts, not a
        // credit-minus-debit net.
        param.put("c28", valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("d28", valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA', 'EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        condicao = "\nAND (SUBSTRING(D.ID_DESPESA FROM 1 FOR 3) IN ('335','317', '318', '327', '335', '336','337','338','445','446','447','448','457','458','467') \n"
                + "OR SUBSTRING(D.ID_DESPESA FROM 1 FOR 4) IN (4567))";

        // c29 and d29 sum payments for the listed three-character expense prefixes, plus the
        // four-character test in the same OR group, under the same commitment-type and month
        // filter.
        qry = acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c29", valor);

        qry = acesso.newQuery(sql_pagamentos_anterior + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d29", valor);
        //************************** Passivo ***************************
        param.put("cc16", receitas);
        // cc16 and dd16 receive the running totals. For example, c15 of 9,500, c16 of 300 and zero
        // for the other six groups give cc16 of 9,800.
        param.put("dd16", receitas_anterior);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('17','77')";
        // cc17 and dd17 use revenue codes starting 17 or 77 with the standard account filter and
        // are not added to any total.
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("cc17", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd17", valCredor - valDevedor);

        // Fresh accumulators for the two derived totals that follow. valCredor2 and valDevedor2
        // hold the sums for accounts starting 21881, which are added on top of the
        // credit-minus-debit net.
        valCredor = 0D;
        double valCredor2 = 0D;
        double valDevedor2 = 0D;
        double valAnteriorCredor = 0D;
        double valAnteriorDevedor = 0D;
        double total = 0D;
        valDevedor = 0D;

        String sql_razao = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
                + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                + "\nwhere R.MES = " + mes + "\n"
                + "and R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and R.ID_ORGAO IN (" + orgao + ")\n"
                + "and p.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and p.id_plano like '21881%'\n"
                + "AND D.TIPO <> 'ABE'";

        String sql_saldo_exercicio_anterior = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.data = '01/01/" + id_exercicio + "'\n"
                + "and SUBSTRING(P.ID_PLANO, 1, 5) IN ('21881')\n"
                + "AND D.TIPO <> 'ABE'";

        String sql_razao_anterior = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
                + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                + "\nwhere R.MES = " + mes + "\n"
                + "and R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and R.ID_ORGAO IN (" + orgao + ")\n"
                + "and p.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and p.id_plano like '21881%'\n"
                + "AND D.TIPO <> 'ABE'";

        // **************************** ANULACAO DE RP 
        where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 7) in ('4511201', '4511202', '4511203')\n"
                + "AND D.TIPO <> 'ABE'";
        // First part of ingressos: the net of the accounts starting 4511201, 4511202 or 4511203,
        // leaving out journal entries whose TIPO is ABE.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // ************** SALDO DE EXERCICIOS ANTERIORES 
        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')"
                + "\nAND D.TIPO <> 'ABE'";
        // For the accounts starting 21881 only the credit side is summed, again leaving out ABE
        // entries.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor2 = qry.getDouble("TOTAL");
        }

        // ingressos is the net of the 4511201–4511203 accounts plus the 21881 credits. For
        // example, credits of 1,000, debits of 100 and 21881 credits of 50 give 950.
        double ingressos = (valCredor - valDevedor) + valCredor2;

        // -------------------------- anterior     ------------------
        // **************************** ANULACAO DE RP 
        where_sql = "\nAND SUBSTRING(P.ID_PLANO from 1 for 7) in ('4511201', '4511202', '4511203')\n"
                + "AND D.TIPO <> 'ABE'";
        valCredor = 0D;
        valCredor2 = 0D;
        valDevedor = 0D;
        // The previous-year version repeats both steps with the anterior bases. The accumulators
        // were reset just above so no current-year value carries over.
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // ****************** SALDO DE EXERCICIOS ANTERIORES 
        valCredor2 = 0D;
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')"
                + "\nAND D.TIPO <> 'ABE'";
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor2 = qry.getDouble("TOTAL");
        }

        // ingressos_anterior follows the same formula as ingressos, but for id_exercicio - 1.
        double ingressos_anterior = (valCredor - valDevedor) + valCredor2;
        //*********************** DESEMBOLSOS ****************************
        //*********************** Atual - devedora ************************
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand ((d.mes <= 13 and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                + "OR (d.mes <= 12 and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n"
                + "and substring(d.ID_DESPESA, 1, 3) in ('319','339')";

        // These month tests are ANDed with the base d.mes <= mes, so the tighter limit applies.
        // With mes 13, account 6221304 counts through month 13 and the 8912102 and 8912203
        // accounts through month 12; with mes 5, both stop at month 5.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // cc21 and dd21 store the net credit for expense codes starting 319 or 339 under that
        // month rule.
        valor = valCredor - valDevedor;
        param.put("cc21", valor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        param.put("dd21", valor);

        valCredor = 0D;
        valDevedor = 0D;

        // cc22 and dd22 are payment totals for expense codes starting 329, using the current where
        // fragment for commitment types and payment month.
        condicao = "\nand substring(d.ID_DESPESA from 1 for 3) in ('329')";
        qry = acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("cc22", valor);

        qry = acesso.newQuery(sql_pagamentos_anterior + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("dd22", valor);

        valCredor = 0D;
        valDevedor = 0D;

        // With mes 13, the 891 accounts stop at month 12 (mes - 1) while 6221304 runs to 13. For
        // any other month both groups stop at mes, which matches the base filter.
        if (mes == 13) {
            where_sql = "\nand ((d.mes <= " + mes + " and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                    + "OR (d.mes <= " + (mes - 1) + " and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n"
                    + "\nand substring(d.ID_DESPESA from 1 for 3) in ('313','317','318','327','332','333','334','335','336','337','338')";
        } else {
            where_sql = "\nand ((d.mes <= " + mes + " and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                    + "OR (d.mes <= " + mes + " and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n"
                    + "\nand substring(d.ID_DESPESA from 1 for 3) in ('313','317','318','327','332','333','334','335','336','337','338')";
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // cc23 and dd23 store the net for the listed three-digit personnel and current-expense
        // prefixes under that month rule.
        param.put("cc23", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd23", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand substring(P.ID_PLANO from 1 for 7) in ('3511201','3511202','3511203')";

        // Desembolsos run the other way round: debits minus credits on the accounts starting
        // 3511201 to 3511203, so the figure is positive when debits dominate.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')"
                + "AND D.TIPO <> 'ABE'";
        // Only the debit side of the 21881 accounts is summed, leaving out ABE entries; this
        // mirrors the credit-only 21881 step in ingressos.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor2 = qry.getDouble("TOTAL");
        }

        // For example, debits of 800, credits of 50 and 21881 debits of 20 give desenbolsos of
        // 770.
        double desenbolsos = (valDevedor - valCredor) + valDevedor2;

        // -------------------          Anterior            -------------------
        valDevedor = 0D;
        valDevedor2 = 0D;
        valCredor = 0D;
        // The previous-year version adds the ABE exclusion to the 3511201–3511203 filter as well
        // as to the 21881 filter.
        where_sql = "\nand substring(P.ID_PLANO from 1 for 7) in ('3511201','3511202','3511203')AND D.TIPO <> 'ABE'";
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')AND D.TIPO <> 'ABE'";
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor2 = qry.getDouble("TOTAL");
        }

        // desenbolsos_anterior follows the same formula for id_exercicio - 1. The four derived
        // totals then go to resultadoExtra, which writes cc18, cc24, dd18 and dd24.
        double desenbolsos_anterior = (valDevedor - valCredor) + valDevedor2;

        //*********************** Atual - extraordinaria ************************
        resultadoExtra(param, ingressos, desenbolsos, ingressos_anterior, desenbolsos_anterior);

        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212')\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('22','82')";

        // cc28 and dd28 widen the account filter to any plan account starting 6212 (or
        // 62132/62139), with revenue codes starting 22 or 82.
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("cc28", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd28", valCredor - valDevedor);
        //*********************** Atual - outros ************************

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6212')\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 2) in ('23','83')";

        // cc29 and dd29 use the same widened account filter with revenue codes starting 23 or 83.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("cc29", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd29", valCredor - valDevedor);

        //****************** Atual - intra passivas faltantes ****************
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 4) in ('2590','8590')";

        // cc30 and dd30 first take revenue codes whose first four characters are 2590 or 8590,
        // with the narrower 621200000 account filter.
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("cc30", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd30", valCredor - valDevedor);

        //****************** Atual - devedoras faltantes ****************
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand ((d.mes <= 13 and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                + "OR (d.mes <= 12 and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n\n"
                + "and substring(d.ID_DESPESA from 1 for 6) in ('449051', '449052', '449061', '449151', '449152', '459052', '459061', '459065', '459161', '459165')";

        // cc33 and dd33 match the first six characters of the expense code against the listed
        // capital-expense codes, under the same month rule as cc21.
        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        param.put("cc33", valor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;

        param.put("dd33", valor);

        valCredor = 0D;
        valDevedor = 0D;

        // cc34 and dd34 are payment totals whose eight-character expense code is 45906600 or
        // 45916600.
        condicao = "\nand substring(d.ID_DESPESA from 1 for 8) in ('45906600', '45916600')";
        qry = acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("cc34", valor);

        qry = acesso.newQuery(sql_pagamentos_anterior + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("dd34", valor);

        valCredor = 0D;
        valDevedor = 0D;

        //****************** Atual - contaspagar faltantes ****************
        condicao = "\nand ((d.mes <= 13 and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                + "OR (d.mes <= 12 and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n"
                + "and (substring(d.ID_DESPESA from 1 for 3) in ('442', '443','444','445','446','447','448','453','454','455','456','457','458')\n"
                + "or substring(d.id_DESPESA from 1 for 6) in ('449091','449092','449093','449191','449192','459091','459092','459191','459192'))";

        // condicao is added to the bare journal query, so d here is CONTABIL_DIARIO, and the
        // account filter is part of condicao.
        cmd_sql = sql_credor + condicao;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + condicao;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // cc35 and dd35 net the longer capital and financial expense list. As with cc21, the month
        // tests inside condicao combine with the base d.mes <= mes.
        valor = valCredor - valDevedor;
        param.put("cc35", valor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + condicao;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + condicao;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;

        param.put("dd35", valCredor - valDevedor);

        //***************************** Atuais alienacao das transferenciuas ***************************
        progress.setProgress(20);
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand ((d.mes <= 13 and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                + "OR (d.mes <= 12 and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n\n"
                + "and substring(d.ID_RECEITA from 1 for 8) in ('25210000','25220000')";

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // cc40 and the cc41 computed next are written again further down with the
        // 621200000/62132/62139 account filter. Those later values replace the ones stored here.
        param.put("cc40", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd40", valCredor - valDevedor);
        //***************************** consumo capital fixo ***************************
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand ((d.mes <= 13 and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                + "OR (d.mes <= 12 and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n\n"
                + "and d.ID_RECEITA like '24%'";

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // cc41 and dd41 take revenue codes starting 24 under the 6221304/891 account and month
        // rule.
        param.put("cc41", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd41", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //***************************** EXTRACAO DE RPNP/RPP ***************************

        where_sql = "\nand P.ID_PLANO in ('622130400' ,'891210200','891220300')\n"
                + "\nand substring(d.ID_RECEITA from 1 for 8) in ('46907100','46907700','46917100','46917700')";
        condicao = "\nand substring(d.ID_RECEITA from 1 for 8) in ('46907100','46907700','46917100','46917700')";

        qry = acesso.newQuery(sql_pagamentos + where);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("cc45", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        qry = acesso.newQuery(sql_pagamentos_anterior + where);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("dd45", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        //***************************** Atuais AMORTIZACAO DA DIVIDA ***************************
        where_sql = "\nand ((d.mes <= 13 and substring(P.ID_PLANO, 1, 7) in ('6221304')) \n"
                + "OR (d.mes <= 12 and substring(P.ID_PLANO, 1, 7) in ('8912102', '8912203')))\n\n"
                + "and (substring(d.ID_DESPESA from 1 for 6) in ('469091','469092','469093','469191','469192','469193')\n"
                + " or substring(d.id_DESPESA from 1 for 3) in ('467'))";

        // cc46 and dd46 store the net credit for the six-digit amortization codes listed or any
        // expense code starting 467.
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("cc46", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd46", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand (substring(P.ID_PLANO from 1 for 4) in ('6212')\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "\nand substring(d.ID_RECEITA from 1 for 2) in ('23' ,'83')";

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // The filter matches the earlier cc29 block exactly, so this put stores the same figure
        // under cc29 again.
        param.put("cc29", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;
        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd29", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (substring(P.ID_PLANO from 1 for 4 ) in ('6212')\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 2 for 4) in ('2590','8590')";

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // This cc30 replaces the earlier one. Any 6212 account now counts, and the revenue code is
        // tested from its second character. For example, a code beginning 12590 matches here
        // because characters two to five are 2590, while the earlier test needed 2590 at the
        // start.
        param.put("cc30", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd30", valCredor - valDevedor);

        where_sql = "\nand (SUBSTRING(P.ID_PLANO, 1, 4) IN ('6212')\n\n"
                + "OR SUBSTRING(P.ID_PLANO, 1, 5) IN ('62132', '62139'))\n"
                + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) IN ('21', '81')";

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // cc39 and dd39 take revenue codes starting 21 or 81 with the 6212/62132/62139 account
        // filter.
        param.put("cc39", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd39", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n"
                + "and substring(d.ID_RECEITA from 1 for 8) in ('25210000','25220000')";

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // Replaces the earlier cc40 and dd40 with the standard revenue-account filter and revenue
        // codes 25210000 and 25220000.
        param.put("cc40", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd40", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand (P.ID_PLANO = '621200000'\n"
                + "or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))\n\n"
                + "and d.ID_RECEITA like '24%'";

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // Replaces the earlier cc41 and dd41 in the same way, for revenue codes starting 24.
        param.put("cc41", valCredor - valDevedor);

        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_anterior_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_anterior_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        param.put("dd41", valCredor - valDevedor);

        // Used by the balance queries that follow. dd49 goes one exercise further back, to
        // exercicio_anterior - 1.
        int exercicio_anterior = id_exercicio - 1;

        String sql_credor_saldo = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA";

        // Debit-side twin of sql_credor_saldo. Neither base has a WHERE, so each fragment below
        // starts with where and supplies exercise, organs, the cash account prefixes and the month
        // limit.
        String sql_devedor_saldo = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA";

        //validadando para ver se tem saldo negativo
        valCredor = 0D;
        valDevedor = 0D;
        // cc49 is the balance of accounts starting 111 or 1141109 to 1141114 for the previous
        // exercise, through month 13 whatever mes is.
        where_sql = "\nwhere d.ID_EXERCICIO = " + exercicio_anterior + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n"
                + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n"
                + " '1141111', '1141112', '1141113', '1141114'))\n\n"
                + "and d.mes <= 13";

        cmd_sql = sql_credor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        // The value is made positive. For example, credits of 300 and debits of 500 give -200,
        // which is stored as 200.
        if (valor < 0) {
            valor = valor * -1;
        }
        param.put("cc49", valor);

        // COLUNA DD49 
        where_sql = "\nwhere d.ID_EXERCICIO = " + (exercicio_anterior - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n"
                + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n"
                + " '1141111', '1141112', '1141113', '1141114'))\n\n"
                + "and d.mes <= 13";

        // dd49 repeats the cc49 calculation for id_exercicio - 2 and is also made positive.
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sql_credor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = valCredor - valDevedor;
        if (valor < 0) {
            valor = valor * -1;
        }
        param.put("dd49", valor);

        //COLUNA CC50        
        where_sql = "\nwhere d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n"
                + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n"
                + " '1141111', '1141112', '1141113', '1141114'))\n\n"
                + "and d.mes <= " + mes;

        cmd_sql = sql_credor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        // cc50 covers the current exercise up to mes, and its sign is flipped rather than made
        // positive. Credits of 300 and debits of 500 give 200; credits of 500 and debits of 300
        // give -200.
        valor = (valCredor - valDevedor) * -1;
        param.put("cc50", valor);

        //COLUNA dd50
        where_sql = "\nwhere d.ID_EXERCICIO = " + exercicio_anterior + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('111')\n"
                + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', \n"
                + " '1141111', '1141112', '1141113', '1141114'))\n\n"
                + "and d.mes <= " + mes;

        // dd50 uses the previous exercise with the same month cut-off and the same sign flip.
        cmd_sql = sql_credor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_devedor_saldo + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }

        valor = (valCredor - valDevedor) * -1;
        param.put("dd50", valor);
        // Progress reaches 30 before the per-function personnel block starts.
        progress.setProgress(30);

        // Despesas de pessoal (elementos 31 e 33) por funcao
        String sqlPessoalCredora = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n"
                + "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // The personnel bases join each journal entry to its budget line (FD, matched on organ and
        // ID_EXERCICIO_FICHA), that line's expense (SE), its function (SF) and the parent of that
        // function (F). Inner joins drop entries with no budget line. The fragments then fix the
        // accounts, expense codes starting 31 or 33, and the function code in F.
        String sqlPessoalDevedora = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n"
                + "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA \n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + " and d.mes <=" + mes;
        
        String sqlPessoalAnteriorCredora = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n"
                + "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + " and d.mes <=" + mes;
        
        String sqlPessoalAnteriorDevedora = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA \n"
                + "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA \n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + " and d.mes <=" + mes;
        
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand P.ID_PLANO in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '01'";
        // Function 01 goes to cc115 and dd115. Each following block raises the function code by
        // one and the key number by one, pairing the current-year figure with the previous-year
        // figure.
        cmd_sql = sqlPessoalCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc115", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        
        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // dd115 uses the previous-exercise personnel bases with the same fragment, so both columns
        // cover months up to mes.
        param.put("dd115", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand P.ID_PLANO in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '02'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc116", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd116", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand P.ID_PLANO in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '03'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc117", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd117", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        // From function 04 on, the account test compares the first nine characters of P.ID_PLANO
        // with the three codes. The other conditions are unchanged.
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + "and F.ID_FUNCAO = '04'";
        cmd_sql = sqlPessoalCredora + where_sql ;
         System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
         System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc118", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd118", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '05'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc119", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        
        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd119", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + "and F.ID_FUNCAO = '06'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        // After cc119 for function 05, the keys jump to cc220 for function 06 and continue one by
        // one up to cc242 for function 28.
        param.put("cc220", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        
        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd220", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '07'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc221", valCredor - valDevedor);
        
        // Progress reaches 40 between the current and previous query of function 07.
        progress.setProgress(40);
        valCredor = 0D;
        valDevedor = 0D;
        
        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd221", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '08'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc222", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd222", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '09'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc223", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd223", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '10'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc224", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd224", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '11'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc225", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd225", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '12'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc226", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd226", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '13'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc227", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd227", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '14'";
        cmd_sql = sqlPessoalCredora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc228", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd228", valCredor - valDevedor);
        progress.setProgress(50);
        valCredor = 0D;
        valDevedor = 0D;

        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '15'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc229", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd229", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '16'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc230", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd230", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '17'";
        cmd_sql = sqlPessoalCredora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc231", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd231", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '18'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc232", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd232", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '19'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc233", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd233", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '20'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc234", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd234", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '21'";
        cmd_sql = sqlPessoalCredora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc235", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // The previous-year figure for function 21 is stored under the key dc235.
        param.put("dc235", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '22'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAl");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAl");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc236", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd236", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '23'";
        cmd_sql = sqlPessoalCredora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc237", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd237", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '24'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc238", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd238", valCredor - valDevedor);
        // Progress reaches its last value, 60, before functions 25 to 28; nothing in this method
        // moves it further.
        progress.setProgress(60);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '25'";
        cmd_sql = sqlPessoalCredora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc239", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd239", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '26'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc240", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd240", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '27'";
        cmd_sql = sqlPessoalCredora + where_sql ;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        param.put("cc241", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd241", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 9) in ('622130400', '891210200', '891220300')\n"
                + "and substring(se.ID_DESPESA from 1 for 2) in ('31','33')\n"
                + " and F.ID_FUNCAO = '28'";
        cmd_sql = sqlPessoalCredora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
         System.out.println("Credito = " + valCredor);
        System.out.println("Debito = " + valDevedor);
        System.out.println("Valor total = " + (valCredor - valDevedor));
        // cc242 and dd242, for function 28, end the per-function series.
        param.put("cc242", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd242", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;

        //============== juros    e encargos  ===================================
           
        String sql_pagamento_juros = "SELECT SUM(P.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND P.ID_ORGAO IN (" + orgao + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";

        // Sums commitment values, not payments, for types EMO and EOA in id_exercicio with
        // commitment month up to mes. D is CONTABIL_DESPESA here, so the where fragment set below
        // can filter on D.id_despesa.
        String sql = "SELECT SUM(E.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH\n"
                + "ON FH.id_exercicio = E.id_exercicio AND FH.id_orgao = E.id_orgao AND FH.ID_FICHA = E.id_ficha\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.id_regdespesa = FH.id_regdespesa\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_EXERCICIO = \n" + id_exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes + "\n";

        String sql_pagamento_juros_anterior = "SELECT SUM(P.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND P.ID_ORGAO IN (" + orgao + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        
        // Same commitment sum for id_exercicio - 1, with the same month cut-off.
        String sql_anterior = "SELECT SUM(E.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH\n"
                + "ON FH.id_exercicio = E.id_exercicio AND FH.id_orgao = E.id_orgao AND FH.ID_FICHA = E.id_ficha\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.id_regdespesa = FH.id_regdespesa\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.ID_EXERCICIO = \n" + (id_exercicio -1) + "\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                + "AND EXTRACT(MONTH FROM E.DATA) <= " + mes + "\n";

        valor = 0D;
        String sql_diario_credor = "";
        String sql_diario_devedora = "";
        String sql_diario_credor_anterior = "";
        String sql_diario_devedora_anterior = "";
        if (id_exercicio >= 2017) {
            sql_diario_credor = "select sum(d.valor) as total from contabil_diario d \n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n"
                    + "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n"
                    + "and de.id_exercicio = d.id_exercicio\n"
                    + "where d.id_exercicio = \n" + id_exercicio
                    + "and d.id_orgao in(" + orgao + ")\n"
                    + "and d.mes <= 12\n"
                    + "and pc.id_plano in ('622130400', '891210200', '891220300')\n";
            sql_diario_devedora = "select sum(d.valor) as total from contabil_diario d \n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = d.id_devedora\n"
                    + "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n"
                    + "and de.id_exercicio = d.id_exercicio\n"
                    + "where d.id_exercicio = \n" + id_exercicio
                    + "and d.id_orgao in(" + orgao + ")\n"
                    + "and d.mes <= 12\n"
                    + "and pc.id_plano in ('622130400', '891210200', '891220300')\n";
            sql_diario_credor_anterior = "select sum(d.valor) as total from contabil_diario d \n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n"
                    + "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n"
                    + "and de.id_exercicio = d.id_exercicio\n"
                    + "where d.id_exercicio = \n" + (id_exercicio - 1)
                    + "and d.id_orgao in(" + orgao + ")\n"
                    + "and d.mes <= 12\n"
                    + "and pc.id_plano in ('622130400', '891210200', '891220300')\n";
            sql_diario_devedora_anterior = "select sum(d.valor) as total from contabil_diario d \n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = d.id_devedora\n"
                    + "inner join contabil_despesa de on de.id_despesa = d.id_despesa \n"
                    + "and de.id_exercicio = d.id_exercicio\n"
                    + "where d.id_exercicio = \n" + (id_exercicio - 1)
                    + "and d.id_orgao in(" + orgao + ")\n"
                    + "and d.mes <= 12\n"
                    + "and pc.id_plano in ('622130400', '891210200', '891220300')\n";
        }
                       
        where = " and (SUBSTRING(D.id_despesa, 1, 8) IN ('32902100', '32902102', '32902199', '32902301', '32909201',\n"
                + "'32912102', '32912199', '32952100', '32962100', '32962300', '32902201', '32902202', '32902302', '32902303' ,\n"
                + "'32902500', '32909202', '32912202', '32952500', '32962500')\n"
                + "OR SUBSTRING(D.ID_DESPESA, 1, 7) IN ('3295230'))";
        
        // cc113 holds the committed total whose first eight characters match the list, or whose
        // first seven are 3295230.
        cmd_sql = sql + where;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("cc113", valor);

        double valor2 = 0D;

        cmd_sql = sql_anterior + where ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }
        // dd113 comes from valor2, the previous-year commitment sum for the same expense codes.
        param.put("dd113", valor2);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 7) in ('6221304', '8912102', '8912203')\n"
                + "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in ('32902103', '32909204')";
        // cc114 and dd114 use the personnel bases, so the inner joins to budget line and function
        // still apply. Here d.ID_DESPESA is the journal entry's own expense code, filtered to
        // 32902103 and 32909204.
        cmd_sql = sqlPessoalCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("cc114", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        
        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("dd114", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        where_sql = "\nand substring(P.ID_PLANO from 1 for 7) in ('6221304' , '8912102' , '8912203')\n"
                + "and substring(se.ID_DESPESA from 1 for 8) in ('32902299', '32902400', '32909160', '32909161', \n"
                + "'32909199', '32909299', '32909300', '32912299', '32952200', '32952400', '32959100', '32959200', \n"
                + "'32959300', '32962200', '32962400', '32969100', '32969200', '32969300')";
        // ccc115 and ddd115 test the budget line's expense code (se) against the eight-character
        // list, for accounts starting with the three seven-digit prefixes.
        cmd_sql = sqlPessoalCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("ccc115", valCredor - valDevedor);
        valCredor = 0D;
        valDevedor = 0D;
        
        cmd_sql = sqlPessoalAnteriorCredora + where_sql ;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        cmd_sql = sqlPessoalAnteriorDevedora + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        param.put("ddd115", valCredor - valDevedor);

    }

    /**
     * Minimal JasperReports data source over a list. next() moves an index that starts before the
     * first item. getFieldValue answers only the field named listar, and every other field reads
     * as null.
     */
    public class Anexo18DataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so the first next() lands on index 0. With the single-item list used by
         * exibirRelatorio, the first call returns true and the second returns false.
         */
        private int i = -1;

        public Anexo18DataSource(List arrayitens) {
            itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // Advances first and then compares, so the index equals the list size once the list is
            // exhausted.
            i++;
            return i < itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                // Wraps itens itself, the list given to the constructor, not the listar entry of
                // the current item. A new JRBeanCollectionDataSource is built on every call.
                return new JRBeanCollectionDataSource(itens);
            }

            // Any field name other than listar is answered with null.
            return null;
        }
    }

    /**
     * Adds each year's credit and debit totals from Anexo_XIII_ResultadoExtra to the totals
     * ingressos computed. For example, a current credit total of 2,000 plus ingressos of 950
     * stores 2,950 in cc18; cc24 adds the debit total to desenbolsos. These cc and dd keys are
     * separate from c18 and d18.
     */
    public void resultadoExtra(Map param, double ingressos, double desenbolsos, double ingressos_anterior, double desenbolsos_anterior) {
        Anexo_XIII_ResultadoExtra resultadoExtraAtual = new Anexo_XIII_ResultadoExtra(param, id_exercicio, orgao, mes, acesso, false);
        // The helper object is given the same param map, organ list, month and access object
        // before its totals are read.
        param.put("cc18", resultadoExtraAtual.getTotal_credito() + ingressos);
        param.put("cc24", resultadoExtraAtual.getTotal_debito() + desenbolsos);

        // The previous-year helper differs only in the exercise passed, id_exercicio - 1. Its
        // totals go to dd18 and dd24.
        Anexo_XIII_ResultadoExtra resultadoExtraAnterior = new Anexo_XIII_ResultadoExtra(param, (id_exercicio - 1), orgao, mes, acesso, false);
        param.put("dd18", resultadoExtraAnterior.getTotal_credito() + ingressos_anterior);
        param.put("dd24", resultadoExtraAnterior.getTotal_debito() + desenbolsos_anterior);
    }
}
