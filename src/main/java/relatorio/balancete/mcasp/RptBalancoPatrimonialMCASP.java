/*
 * Builds the Anexo 14 patrimonial balance report for one exercise and month over one or more
 * organs, then shows it in a viewer or prints it. exibirRelatorio gathers header data, signatures,
 * the explanatory note and organ names into a parameter map. It then calls four saldo methods that
 * add one number per report cell. Each number is a debit and credit sum from CONTABIL_RAZAO joined
 * to CONTABIL_PLANO_CONTA, filtered by account code prefix, for the chosen exercise or for the one
 * before. All queries share the fields mes, id_exercicio and orgao, and listaOrgaos turns orgao
 * into a quoted SQL list.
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
import java.text.DecimalFormat;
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
 * Holds the report settings in fields that a constructor sets once; exibirRelatorio is the entry
 * point and runs every query before it fills the report. Parameter keys follow report cells. On
 * the asset side d is the comparison column and c the current one; on the liability side g and f
 * play the same roles.
 */
public class RptBalancoPatrimonialMCASP {

    /**
     * Database access through which getQuery and newQuery run every statement in this class.
     */
    private Acesso acesso;
    /**
     * Progress dialog created by every constructor. Only the two visualizar constructors make it
     * visible, and exibirRelatorio disposes it at the end.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month of the report; it bounds R.MES in every ledger query. 13 prints as ANUAL, and any
     * value above 0 marks the reference as MENSAL and the title as BALANCETE.
     */
    private int mes;
    /**
     * Organ filter as the caller gives it: one id or a comma-separated list, quoted or not.
     * Queries read it through listaOrgaos, while the poder parameter and the explanatory note read
     * it as it stands.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window and false prints straight away; the first constructor
     * leaves it true.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0, total_passivo = 0;
    /**
     * Exercise year for all queries. It starts from Global.exercicio, and only the six-argument
     * constructor overrides it. Comparison columns read earlier exercises derived from it.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Passed as it stands to Funcao.getLanlaBex to fetch the explanatory note.
     */
    private String codigo;

    /**
     * Relat?rio Balan?o Patrimonial ? Imprimir Balan?o
     *
     * @param mes
     */
    public RptBalancoPatrimonialMCASP(Acesso acesso, int mes, String orgao, String codigo) {
        // Creates the progress dialog without showing it, so this form runs with no visible
        // progress; ver_tela stays true, so the report opens in a viewer.
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }
    
    /**
     * Relat?rio Balan?o Patrimonial ? Balanc?o Patrimonial
     *
     * @param mes
     */
    public RptBalancoPatrimonialMCASP(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        // Shows the progress dialog before returning, so it stays up while exibirRelatorio runs
        // its queries; visualizar chooses between viewer and printer.
        this.acesso = acesso;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog once, directly through its own Graphics, so the label is drawn before
        // the caller goes on to the long query work.
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the visualizar constructor, but it also sets id_exercicio. A report can then be
     * built for an exercise other than Global.exercicio, and the comparison columns follow that
     * exercise.
     */
    public RptBalancoPatrimonialMCASP(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        id_exercicio = exercicio;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in a fixed order: header and signature lookups, the four saldo methods
     * that fill the numeric parameters, a query for the data rows, then the Jasper fill and
     * display. The parameter map must be complete before fillReport is called, because every cell
     * value comes from it. Errors in the fill or display are caught and shown in a message box,
     * and the progress dialog is disposed in both cases.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null;
        String nome_orgao = null;

        //<editor-fold defaultstate="collapsed" desc="Montar Sql do Orgao">
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row matches, reading a column throws. The catch prints the error, and
            // nome_orgao, cidade, estado and brasao_bytes stay null for the parameters below.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Montar dados">
        ImageIcon brasao = new ImageIcon();
        // The image is built, and the logo parameter is set, only when the organ has stored bytes.
        // A report for an organ without a coat of arms gets no logo entry at all.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash, then today's date as converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // Only "010000", bare or quoted, selects Legislativo. A list of organs falls through to
        // Executivo.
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
        // Month 13 is shown as ANUAL. Any other value is cast to byte and turned into a month name
        // by Util.getNomeMes.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // A month above 0 gives MENSAL, and zero or below gives ACUMULADO. Month 13 is above 0, so
        // it is also MENSAL even though its name is ANUAL.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Organ 020000 reads its three signatures and titles from EXERCICIO, and any other organ
        // reads them from CONTABIL_ASSINATURAS. Both queries are keyed by the session organ and
        // id_exercicio.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                    + "ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = "+ id_exercicio;

        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                    + "ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }

        // newQuery returns a Query read by column name, unlike the positional ResultSet used for
        // the header.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // Only the first row is read. Its six values go into the map unchanged under the
        // assinatura and cargo_assina keys.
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

        //nota explicativa
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        //--------Nomes Orgaos
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + listaOrgaos() + ") order by 1";
        // Lists every organ in the filter, ordered by id, as one text block with one line per
        // organ.
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each line holds the id formatted with the ##.##.## mask, a dash and the organ
                // name, and ends with a newline, so the block keeps a trailing newline.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // A positive month titles the report BALANCETE, and month 0 or below titles it BALANÇO.
        if(mes>0)
            parametros.put("titulo", "ANEXO 14 - BALANCETE PATRIMONIAL");
        else
            parametros.put("titulo", "ANEXO 14 - BALAN\u00c7O PATRIMONIAL");
        // </editor-fold>

        saldoAtivo(parametros);
        // The saldo calls only add entries to parametros and only read the fields, so their order
        // among themselves changes no value. Each key belongs to exactly one of the four methods.
        saldoAtivoNaoCirculante(parametros);
        saldoPassivo(parametros);
        saldoPassivoNaoCirculante(parametros);

        //<editor-fold defaultstate="collapsed" desc="SQL principal">
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        //</editor-fold>

        HashMap fields = new HashMap();
        JasperPrint impressao = null;
        try {

            // O primeiro lis ? nome do parametro
            //O segundo lis eh o nome do objeto no list
            ArrayList lst_1 = new ArrayList();
            // Each row becomes a map holding exercicio as a string. If the exercise has no row,
            // listar is empty but the outer row still exists.
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }

            // listar is the only key in the single data row; PatrimonioDataSource answers that
            // field name with a bean collection source.
            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);

            // The data source wraps a one-element list, so the main report band sees exactly one
            // record.
            PatrimonioDataSource ds = new PatrimonioDataSource(lst);
            // The compiled layout is loaded from the classpath at
            // /rpt/balancete_patrimonial.jasper and filled with the parameter map and the one-row
            // source.
            impressao
                    = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_patrimonial.jasper"),
                            parametros, ds);
            // With ver_tela true the viewer opens with exitOnClose false, so closing it leaves the
            // application running. Otherwise the dialog is hidden first, and the report goes to
            // the default printer without a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }


        } catch (Exception e) {
            // A failure in reading the exercise rows, filling, viewing or printing is reported
            // once to the user and once on the console. The method then continues and disposes the
            // dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The dialog is disposed on both paths. When the viewer is used, the viewer window stays
        // open after this.
        progress.dispose();
    }

    /**
     * Fills the current-asset cells d11 to d33 and c11 to c33. Each cell runs two queries on the
     * same account filter: sql_anterior for the d comparison column and sql for the c current
     * column. Balances are debits minus credits, so an account debited 1000 and credited 300 gives
     * 700. Every d value is 0 when id_exercicio is 2013 or earlier.
     */
    public void saldoAtivo(Map param) {
        String orgao = listaOrgaos();

        // Current column: every ledger month up to and including mes in id_exercicio, for the
        // organs in the list. Only an upper bound is set, so with mes 6 every row whose MES is 6
        // or less counts.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";

        // Unlike the other queries, this one takes only the single month mes.
        String saldo_mes = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES = " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";

        // Same sum over the months strictly before mes. Together with saldo_mes it builds c16.
        String sql_saldo_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES < " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        // mesBalanco and exercicioBalanco feed sql_anterior below, the comparison query behind
        // every d cell in this method.
        int mesBalanco = 0;
        int exercicioBalanco = id_exercicio;
        if (mes != 12 || mes != 13) {
            mesBalanco = mes;
            exercicioBalanco = id_exercicio - 1;
        }
        //aqui que vai ficar exercicio - 1
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicioBalanco + "\n"
                + "AND R.MES <= " + mesBalanco + " AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_anteriorD11 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 0 AND R.ID_ORGAO IN (" + orgao + ")";

        // Account filters match on the leading digits of ID_PLANO. '1111' takes every account
        // whose code starts with 1111, at any deeper level.
        String where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1111'";
        String cmd_sql = sql_anterior + where_sql;

        // An aggregate query without GROUP BY returns one row even when no ledger line matches;
        // SUM then gives NULL. The if therefore normally passes and the parameter is written.
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            // Up to exercise 2013 the comparison value is 0 whatever the ledger holds, although
            // the query still runs.
            param.put("d11", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d13", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // debito exercicio 2014
        if (Global.exercicio > 2013) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c13", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        // debito exercicio 2014
        if (Global.exercicio > 2013) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        // debito exercicio 2014
        if (Global.exercicio > 2013) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        // debito exercicio 2014
        if (Global.exercicio > 2013) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'";
        }

        // c16 is built from two parts. The month's own movement is added, with its sign, to the
        // balance of the earlier months. For example, earlier months 500 and month movement -200
        // give 300.
        cmd_sql = saldo_mes + where_sql;
        // vl_saldo_mes holds the month's own movement and stays 0 if the query returns no row.
        qry = acesso.newQuery(cmd_sql);
        double vl_saldo_mes = 0;

        if (qry.next()) {
            vl_saldo_mes = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_saldo_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // The two filters cover the same months as sql: MES below mes plus MES equal to mes.
            param.put("c16", qry.getDouble("TOTAL") + vl_saldo_mes);
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        // debito exercicio 2014
        if (Global.exercicio > 2013) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d18", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        // debito exercicio 2014
        if (Global.exercicio > 2013) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c18", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1129'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }
        // Variaveis C21 e D21

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'";
        // From here on, most cells set where_sql once and reuse it for both queries. The
        // exceptions are rows whose account list depends on the exercise.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d21", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c21", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d22", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c22", qry.getDouble("TOTAL"));
        }
        // D23 e C23
        if (id_exercicio > 2015) {
            // The comparison column drops 1136 only after 2015, while the current column drops it
            // from 2015 on. For exercise 2015 the current total leaves out 1136, and the
            // comparison total still includes it.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1138')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1136', '1138')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d23", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // The threshold here is >= 2015, against > 2015 above. The two choices differ only for
        // exercise 2015.
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1138')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1136', '1138')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c23", qry.getDouble("TOTAL"));
        }
        // D24 e C24
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1139'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d24", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c24", qry.getDouble("TOTAL"));
        }
        //conta 1.1.4.1.1.01 D26 C26

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141101'";
        // Seven-digit prefixes pick single account groups. For example, '1141101' matches both
        // 114110101 and 114110199.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d26", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c26", qry.getDouble("TOTAL"));
        }
        //conta 1.1.4.1.1.02 D27 C27

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141102'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d27", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c27", qry.getDouble("TOTAL"));
        }

        //conta 1.1.4.1.1.05 D28 C28
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141105'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d28", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c28", qry.getDouble("TOTAL"));
        }
        //D29 C29

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1141109', '1141110', '1141111', '1141112', '1141114')";
        // D29 and C29 add five sibling groups in one IN list, so the report gets only their
        // combined balance.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d29", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c29", qry.getDouble("TOTAL"));
        }
        //D30 C30
        if (id_exercicio > 2015) {
            // From 2016 the comparison row covers six account groups; for earlier exercises it
            // covers only 1141108. The current row below switches one year earlier, from 2015.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7)  in ('1141103', '1141108', '1141115', '1141199', '1142100', '1143100')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141108'";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d30", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7)  in ('1141103', '1141108', '1141115', '1141199', '1142100', '1143100')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141108'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c30", qry.getDouble("TOTAL"));
        }

        //1.1.4.9 - D31 e C31

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1149'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d31", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c31", qry.getDouble("TOTAL"));
        }
        //1.1.5.x.x.xx.xx - D32 e C32

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";
        // A three-digit prefix takes every account under 115, at any depth.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d32", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c32", qry.getDouble("TOTAL"));
        }

        //1.1.9.x.x.xx.xx - D33 e C33

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d33", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c33", qry.getDouble("TOTAL"));
        }

    }

    /**
     * Fills the non-current asset cells d39 to d89 and c39 to c89, then the memorandum rows d96 to
     * d99 and c96 to c99. It follows the same two-query pattern and debit-minus-credit sign as
     * saldoAtivo, with sql_anterior for d and sql for c. Several rows choose between an older and
     * a newer account list depending on id_exercicio.
     */
    private void saldoAtivoNaoCirculante(Map param) {
        String orgao = listaOrgaos();
        int mesBalanco = 0;
        int exercicioBalanco = id_exercicio;
        if (mes != 12 || mes != 13) {
            mesBalanco = mes;
            exercicioBalanco = id_exercicio - 1;
        }
        // Same current-column query as in saldoAtivo, rebuilt here with a local copy of the organ
        // list.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        //aqui que vai ficar exercicio - 1

        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicioBalanco + "\n"
                + "AND R.MES <= " + mesBalanco + " AND R.ID_ORGAO IN (" + orgao + ")";

        String where_sql;
        //1.2.1.1.1.01.xx - D39
        if (id_exercicio > 2015) {
            // After 2015 the row sums the 01 group of all five branches 12111 to 12115; up to 2015
            // it takes only 1211101.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211101', '1211201', '1211301', '1211401', '1211501') ";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211101') ";
        }
        String cmd_sql = sql_anterior + where_sql;

        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d39", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        // As in saldoAtivo, the current column changes lists from 2015 and the comparison column
        // from 2016.
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211101', '1211201', '1211301', '1211401', '1211501') ";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211101') ";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c39", qry.getDouble("TOTAL"));
        }
        //1.2.1.1.1.02.xx - D40
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211202', '1211302','1211402','1211502', '1211102') ";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d40", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c40", qry.getDouble("TOTAL"));
        }
        //        1.2.1.1.1.03.xx - D41
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211103', '1211203','1211303','1211403','1211503') ";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d41", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c41", qry.getDouble("TOTAL"));
        }
        //1.2.1.1.1.04.01/02 - D42 
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211104', '1211204' , '1211304', '1211404' , '1211504')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211104', '1211204')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d42", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211104', '1211204' , '1211304', '1211404' , '1211504')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211104', '1211204')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c42", qry.getDouble("TOTAL"));
        }

        //1.2.1.1.1.05.xx - D43

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211105','1211205','1211305','1211405','1211505')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d43", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c43", qry.getDouble("TOTAL"));
        }

        //1.2.1.1.1.99.xx - D44
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211199','1211299','1211399','1211499','1211599')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d44", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c44", qry.getDouble("TOTAL"));
        }

        //1.2.1.2.1.01.xx - D46
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212101'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d46", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c46", qry.getDouble("TOTAL"));
        }
        //1.2.1.2.1.02.xx - D47
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d47", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c47", qry.getDouble("TOTAL"));
        }

        //D48 e C48
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1212103','1212104','1212105','1212106','1212107','1212198')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d48", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c48", qry.getDouble("TOTAL"));
        }
        //1.2.1.2.1.99.xx - D49 e C49
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212199'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d49", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c49", qry.getDouble("TOTAL"));
        }

        // 1.2.1.3.1.01.01/02 - D51 e C51
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1213101')";
        } else {
            // Up to 2015 two nine-digit prefixes are matched instead of the whole 1213101 group.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310101', '121310102')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d51", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1213101')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310101', '121310102')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c51", qry.getDouble("TOTAL"));
        }
        //1.2.1.3.1.02.00 D52  e C52
        if (id_exercicio > 2015) {
            // Row 52 uses 121310103 in the older list and 121310200 in the newer one, with the
            // same exercise split as the other rows.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121310200'";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121310103'";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d52", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121310200'";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121310103'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c52", qry.getDouble("TOTAL"));
        }
        //1.2.1.3.1.03.00 D53 e C53
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310300')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310104', '121310105')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d53", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310300')";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310104', '121310105')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c53", qry.getDouble("TOTAL"));
        }
        //1.2.1.3.1.01.06/99 D54 e C54
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310106', '121310199')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d54", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c54", qry.getDouble("TOTAL"));
        }
        //1.2.1.3.1.99.xx D55 e C55
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1213199'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d55", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c55", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        //conta 1.2.1.4 D56 e C56
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1214'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d56", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c56", qry.getDouble("TOTAL"));
        }
        //conta 1.2.1.9 D57 e  C57    
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1219'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d57", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c57", qry.getDouble("TOTAL"));
        }
        //conta 1.2.2.1.x.01 - D60 e C60
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221101', '1221201', '1221301', '1221401', '1221501')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d60", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c60", qry.getDouble("TOTAL"));
        }
        //conta 1.2.2.1.x.02 - D61 e C61
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221102', '1221202', '1221302', '1221402', '1221502')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d61", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c61", qry.getDouble("TOTAL"));
        }

        //conta 1.2.2.9.x.01 - D62 e  C62
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1229101', '1229201', '1229301', '1229401', '1229501')";
        cmd_sql = sql_anterior + where_sql;


        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d62", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c62", qry.getDouble("TOTAL"));
        }
        //1.2.2.2.1.01.xx - D64 e C64
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222101'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d64", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c64", qry.getDouble("TOTAL"));
        }
        //1.2.2.2.1.02.xx - D65 e C65

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222102'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d65", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c65", qry.getDouble("TOTAL"));
        }

        //1.2.2.8.1.01.xx - D66 e C66
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1228101'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d66", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c66", qry.getDouble("TOTAL"));
        }
        //1.2.2.9.1.02.xx - D67 e C67 
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229102'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d67", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c67", qry.getDouble("TOTAL"));
        }
        //1.2.2.3.1.01.xx - D69  e  C69
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223101'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d69", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c69", qry.getDouble("TOTAL"));
        }
        //1.2.2.3.1.02.xx - D70 e C70 
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223102'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d70", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c70", qry.getDouble("TOTAL"));
        }
        //1.2.2.9.1.03.xx - D71 e C71
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229103'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d71", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c71", qry.getDouble("TOTAL"));
        }

        //1.2.2.7 e 1.2.2.9.x.04 - D72 e C72
        where_sql = "\n" + "AND (substring(P.ID_PLANO FROM 1 FOR 4) in ('1227') or substring(P.ID_PLANO FROM 1 FOR 7) in ('1229104', '1229204', '1229304', '1229404', '1229504'))";

        // The outer parentheses keep the OR inside this filter. AND binds tighter than OR, so
        // without them the 1229x04 branch would bypass the exercise, month and organ conditions.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d72", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c72", qry.getDouble("TOTAL"));
        }

        //1.2.3.1 - D75 e C75
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1231'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d75", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c75", qry.getDouble("TOTAL"));
        }

        //1.2.3.2  D76 e C76
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1232'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d76", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c76", qry.getDouble("TOTAL"));
        }

        //1.2.3.8  D77 e C77
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1238'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d77", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c77", qry.getDouble("TOTAL"));
        }

        //1.2.3.9  D78 e C78
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1239'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d78", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c78", qry.getDouble("TOTAL"));
        }

        //1.2.4.1 D80 e C80
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1241'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d80", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c80", qry.getDouble("TOTAL"));
        }
        //1.2.4.2  D81 e C81
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1242'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d81", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c81", qry.getDouble("TOTAL"));
        }

        //1.2.4.3  D82 e C82
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1243'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d82", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c82", qry.getDouble("TOTAL"));
        }

        //1.2.4.8  D83 e C83
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1248'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d83", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c83", qry.getDouble("TOTAL"));
        }

        //1.2.4.9  D84 e C84
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1249'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d84", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c84", qry.getDouble("TOTAL"));
        }

        //1.2.5 D85 e C85
        where_sql = "\n" + "AND P.ID_PLANO = '125000000'";
        // Row 85 matches one exact account code. Its comparison value has no exercise guard, so
        // d85 carries the ledger total even for 2013 and earlier.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d85", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c85", qry.getDouble("TOTAL"));
        }

        //SUPER?VIT/D?FICIT FINANCEIRO  D88 e C88
        where_sql = "\n" + "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '11' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '12')\n"
                + "AND P.SUPERAVIT = 'F'";
        // Cells 88 and 89 split all class 11 and 12 accounts by the plan's SUPERAVIT flag: 'F'
        // rows here, 'P' rows below.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d88", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c88", qry.getDouble("TOTAL"));
        }


        //SUPER?VIT/D?FICIT PERMANENTE  D89 e C89 
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')\n"
                + "AND P.SUPERAVIT = 'P'";
        // This IN form matches the same two prefixes as the OR in the row above.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d89", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c89", qry.getDouble("TOTAL"));
        }

        //Conta transit?rias - D96 e C96
        String sql_anterior_2 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

        //d96
        if (id_exercicio > 2015) {
            // sql_anterior_2 reads exercise id_exercicio - 1 up to the same mes; d96 and d97 use
            // it, while d98 and d99 use sql_anterior. After 2015 d96 takes every account under
            // 7111, and up to 2015 it lists exact 8111 accounts.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7111' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811100101', '811100201', '811100301', '811100401', '811100501', '811100601', '811100701', '811100801')";
        }
        cmd_sql = sql_anterior_2 + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Memorandum cells are shown as magnitudes: a negative total has its sign flipped, so
            // -450 becomes 450, and a positive total stays as it is.
            param.put("d96", id_exercicio > 2013 ? (qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")) : 0);
        }

        // c96
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7111' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811110101', '811110103', '811110105', '811110107', '811110113', '811110115', '811110113', '811110109', '811110198')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c96", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // Contas de Compensa??o Ativo - Conta linha D97 e e C97
        if (id_exercicio > 2015) {
            // From 2016 the comparison row takes prefix 7112; up to 2015 it takes two exact 8112
            // accounts.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7112')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811200101', '811200201')";
        }
        cmd_sql = sql_anterior_2 + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d97", id_exercicio > 2013 ? (qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")) : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND  SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7112' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811219901', '811210101')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c97", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // Contas de Compensa??o Ativo - Conta linha D98 e e C98

        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) in  ('7113')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811300101', '811300201', '811300301', '811300401', '811300501', '811300601')";
        }
        // d98 reads through sql_anterior rather than sql_anterior_2, so its period comes from
        // exercicioBalanco and mesBalanco.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d98", id_exercicio > 2013 ? (qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")) : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7113')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811310101', '811310201', '811310301', '811310401', '811310501', '811319901')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c98", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // Total de Contas de Compensa??o Ativo - D99 e C99
        if (id_exercicio > 2015) {
            // In the newer list d99 and c99 both read the single account 711900000; the older list
            // uses different accounts for each column.
            where_sql = "\n" + "AND P.ID_PLANO IN ('711900000')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811900100', '894420100')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // d99 and c99 keep only a negative total, made positive; a zero or positive total
            // gives 0. For example, -300 gives 300 and 300 gives 0.
            param.put("d99", id_exercicio > 2013 ? (qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : 0) : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND P.ID_PLANO IN ('711900000')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('811910100')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c99", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : 0);
        }

    }

    /**
     * Fills the current-liability cells g12 to g24 and f12 to f24, with g from the comparison
     * query and f from the current one. Balances here are credits minus debits, so an account
     * credited 900 and debited 200 gives 700.
     */
    private void saldoPassivo(Map param) {
        String orgao = listaOrgaos();
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";
        // Same comparison-period setup as in saldoAtivo; sql_anterior below reads exercicioBalanco
        // up to mesBalanco.
        int mesBalanco = 0;
        int exercicioBalanco = id_exercicio;
        if (mes != 12 || mes != 13) {
            mesBalanco = mes;
            exercicioBalanco = id_exercicio - 1;
        }
        //aqui ? exercicio - 1
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicioBalanco + "\n"
                + "AND R.MES <= " + mesBalanco + " AND R.ID_ORGAO IN (" + orgao + ")";

        String where_sql, cmd_sql;
        //Passivo Circulante  -  Todas as contas 2.1 (14	- 24)
        //Pessoal a pagar   2.1.1.1
        if (id_exercicio > 2015) {
            // After 2015 the whole 2111 group is taken; up to 2015 the five groups 21111 to 21115
            // are listed one by one.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2111' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21111','21112','21113','21114','21115')";
        }
        cmd_sql = sql_anterior + where_sql;

        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g12", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2111' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21111','21112','21113','21114','21115')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }

        //2.1.1.2  g13 e f13
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2112' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21121','21122','21123','21124','21125')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g13", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2112' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21121','21122','21123','21124','21125')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }

        //2.1.1.3  g14 e f14
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2113' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21131'";
        }
        cmd_sql = sql_anterior + where_sql;


        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2113' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21131'";
        }
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }

        //2.1.1.4  g15 e f15
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2114' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21141','21142','21143','21144','21145')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g15", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2114' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21141','21142','21143','21144','21145')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f15", qry.getDouble("TOTAL"));
        }

        //Obriga??es Tribut?rias  2.1.2.1 e 2.1.2.2  g17 e f17
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121','2122')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g17", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f17", qry.getDouble("TOTAL"));
        }

        //2.1.2.3 e 2.1.2.4  g18 e f18
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2123','2124')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g18", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18", qry.getDouble("TOTAL"));
        }

        //2.1.2.5 e 2.1.2.6  g19 e f19
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g19", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f19", qry.getDouble("TOTAL"));
        }

        //2.1.2.8 e 2.1.2.9  g20 e f20
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2128','2129')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g20", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f20", qry.getDouble("TOTAL"));
        }

        //2.1.3  g21 e f21
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '213'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g21", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f21", qry.getDouble("TOTAL"));
        }

        //2.1.4  g22 e  f22
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g22", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f22", qry.getDouble("TOTAL"));
        }

        //2.1.7  g23 e f23
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '217'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g23", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f23", qry.getDouble("TOTAL"));
        }

        //2.1.8  g24 e f24
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ( '218' )";
        } else {
            // The parentheses keep the OR of the older list inside this filter. The exercise,
            // month and organ conditions therefore still apply to both prefix sets.
            where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2181','2182','2183','2184','2185')"
                    + "\n" + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21881','21882','21891','21892','21893', '21894'))";
        }
        cmd_sql = sql_anterior + where_sql;


        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g24", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ( '218' ) )";
        } else {
            where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2181','2182','2183','2184','2185')"
                    + "\n" + "or SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21881','21882','21891','21892','21893', '21894'))";
        }
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f24", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Fills the non-current liability and equity cells g38 to g99 and f38 to f99. The comparison
     * query reads exercise id_exercicio - 1 up to the same mes. Cells 80 and 88 are built from
     * several queries. The order of the statements matters, because sql and sql_anterior are
     * reassigned partway through and later cells depend on the new forms.
     */
    private void saldoPassivoNaoCirculante(Map param) {
        String orgao = listaOrgaos();
        // Current column, credit minus debit. The ledger row itself is also limited to
        // id_exercicio through R.ID_EXERCICIO.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE r.MES <= " + mes + " and P.ID_EXERCICIO = " + id_exercicio + " "
                + "AND R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        //saldo devedor (debito - credito)
        String sql_debito = "SELECT SUM(R.VL_DEBITO) -  SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE r.MES <= " + mes + " and P.ID_EXERCICIO = " + id_exercicio + " "
                + "AND R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" + orgao + ")";

        //aqui e exercicio - 1
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + " AND R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

        // sql_debito, built just above with debit minus credit, serves only the 631100000 lookup
        // for f88. sql_anterior reads id_exercicio - 1 up to mes, again with the ledger exercise
        // matched too.
        String where_sql, cmd_sql;

        //Passivo N?o Circulante  -  Todas as contas 2.2

        //Empr?stimos a pagar  2.2.1.1	g38 e f38
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2211'";
        // From here to f78 every cell uses the plain pair: sql_anterior for g and sql for f.
        cmd_sql = sql_anterior + where_sql;

        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g38", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f38", qry.getDouble("TOTAL"));

        }


        //Empr?stimos a Pagar  2.2.1.2	g39 e f39
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2212'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g39", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f39", qry.getDouble("TOTAL"));
        }
        //Financiamento da Div?da   2.2.1.3	g40 e f40
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2213'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g40", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f40", qry.getDouble("TOTAL"));
        }
        //Fornecedores e Contas a Pagar  2.2.1.4	g41 e f41
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2214' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22141','22142','22143','22144','22145')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g41", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2214' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22141','22142','22143','22144','22145')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f41", qry.getDouble("TOTAL"));
        }

        //2.2.2.1 e 2.2.2.2	g43 e f43
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2221','2222')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g43", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f43", qry.getDouble("TOTAL"));
        }

        //2.2.2.3 e 2.2.2.4	g44 e f44
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2223','2224')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g44", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f44", qry.getDouble("TOTAL"));
        }
        //2.2.2.5 e 2.2.2.6	g45 e f45
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2225','2226')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g45", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f45", qry.getDouble("TOTAL"));
        }
        //2.2.2.8 e 2.2.2.9	g46 e f46
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2228','2229')";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g46", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f46", qry.getDouble("TOTAL"));
        }

        //Provis?es a Longo Prazo  2.2.3	g47 e f47
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g47", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f47", qry.getDouble("TOTAL"));
        }

        //D?bitos de Participa??o em Outras Entidades a Longo Prazo  2.2.4  g48 e f48 
        if (id_exercicio > 2015) {
            // After 2015 the filter is the four-digit prefix 2240; up to 2015 it is nine
            // five-digit groups.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2240' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22411','22412','22413','22414','22415','22421','22422','22431','22432')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g48", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2240' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22411','22412','22413','22414','22415','22421','22422','22431','22432')";
        }       
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f48", qry.getDouble("TOTAL"));
        }

        //2.2.7	g49 e f49
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g49", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f49", qry.getDouble("TOTAL"));
        }

        //2.2.8	g50 e f50
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2280' )";
        } else {
            where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22811','22821','22831','22841','22891','22892')";
        }
 
        cmd_sql = sql_anterior + where_sql;


        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g50", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2280' )";
        } else {
            where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22811','22821','22831','22841','22891','22892')";
        }        
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f50", qry.getDouble("TOTAL"));
        }

        //Demais Obriga??es Passivas  2.2.9	g51 e f51
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g51", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f51", qry.getDouble("TOTAL"));
        }

        //Passivo Permanente  -  Todas as contas 2.3 (27, 28, 29, 30, 31, 32)
        //Pessoal e Encargos  2.3.1	g73 e f73
        if (id_exercicio > 2015) {
            // Cell 73 uses prefix 231 after 2015 and six five-digit groups up to 2015. As
            // elsewhere, the current column switches one year earlier.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ( '231' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23111', '23121', '23122', '23123', '23124', '23125')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g73", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ( '231' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23111', '23121', '23122', '23123', '23124', '23125')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f73", qry.getDouble("TOTAL"));
        }

        //Benef?cios Previdenci?rios  2.3.2	g74 e f74
        if (id_exercicio > 2015) {
            // For the comparison column after 2015 the match is the four-digit prefix 2320, as
            // for the current column from 2015 on.
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2320' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23201', '23202', '23203', '23204', '23205')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g74", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2320' )";
        } else {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23201', '23202', '23203', '23204', '23205')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f74", qry.getDouble("TOTAL"));
        }

        //Empr?stimos e Financiamentos  2.3.3	g75 e f75
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g75", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f75", qry.getDouble("TOTAL"));
        }

        //Fornecedores  2.3.4	g76 e f76
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g76", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f76", qry.getDouble("TOTAL"));
        }

        //Obriga??es Fiscais  2.3.5	g77 e f77
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g77", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f77", qry.getDouble("TOTAL"));
        }
        //Provis?es    2.3.6	g78 e f78
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g78", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f78", qry.getDouble("TOTAL"));
        }

        // Scratch values for cell 80; g80 and f80 are set from the liability-side queries or the
        // class 3 and 4 totals.
        double total = 0;
        // exercicio anterior, por isso o "id_exercicio - 1"
        double ativo = 0;
        double passivo = 0;

        // sql_anterior is redefined as debit minus credit on the previous exercise, to read the
        // class 1 total into ativo.
        sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        // Prefix '1' takes every asset account of the previous exercise up to mes.
        where_sql = "\n" + "and substring(p.ID_PLANO from 1 for 1) = '1'"; // soma do ativo total
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            ativo = qry.getDouble("TOTAL");
        }

        // Opening-balance query: credit minus debit in the current exercise with MES up to 0. It
        // gives the first value of g80.
        String sql_anterior_exec = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + (0) + " AND R.ID_ORGAO IN (" + orgao + ")";
        // From here on sql_anterior is credit minus debit on the previous exercise up to mes,
        // without the earlier R.ID_EXERCICIO condition. Every later g cell uses this form.
        sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

        // g80
        where_sql = "\n and substring(p.ID_PLANO from 1 for 7) IN ('2371101', '2371104', '2371201', '2371204', '2371201', '2371301', '2371304','2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204', '2372206', '2372301', '2372304', '2372306','2372401', '2372404', '2372406', '2372501', '2372504', '2372506')";
        // g80 starts as the MES-0 balance of the listed 2371 and 2372 groups. The block further
        // down may replace it with the class 3 and 4 result.
        cmd_sql = sql_anterior_exec + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            passivo = qry.getDouble("TOTAL");
        }

        total = passivo;
        // Up to exercise 2013 g80 is written as 0 here.
        param.put("g80", id_exercicio > 2013 ? total : 0);

        ativo = 0;
        passivo = 0;
        // sql is reset to debit minus credit on the current exercise to read the class 1 total. It
        // is reassigned again before any f cell uses it.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        where_sql = "\n" + "and substring(p.ID_PLANO from 1 for 1) = '1'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            ativo = qry.getDouble("TOTAL");
        }



        // The first value of f80 reads one month further, MES up to mes + 1; with mes 12 that
        // means months up to 13.
        String sql_mes_mais_um = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + (mes + 1) + " AND R.ID_ORGAO IN (" + orgao + ")";
        // From here on sql is credit minus debit on the current exercise without the
        // R.ID_EXERCICIO condition. f81, f82, f83, f88, f89 and f96 to f99 use it.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";




        // f80
        where_sql = "\n and substring(p.ID_PLANO from 1 for 7) IN ('2371101', '2371104', '2371201', '2371204', '2371301', '2371304','2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204', '2372206', '2372301', '2372304', '2372306','2372401', '2372404', '2372406', '2372501', '2372504', '2372506')";
        // This list is the g80 list without its repeated 2371201 entry; a repeat inside an IN list
        // does not change the sum.
        cmd_sql = sql_mes_mais_um + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            passivo = qry.getDouble("TOTAL");
        }
        double total2 = passivo;

        // f80 may be overwritten below by the class 3 and 4 result.
        param.put("f80", total2);


        //g81
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371102', '2371202', '2371302', '2371402', '2371502', '2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";

        // g81 to g83 use the redefined sql_anterior, so each is credit minus debit of the previous
        // exercise up to mes.
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            param.put("g81", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n"
                + "in ('2371103', '2371203', '2371303', '2371403', '2371503', '2372103', '2372203', '2372303', '2372403', '2372503')";
        // g82 covers the 03 groups of the same 2371 and 2372 branches.
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g82", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // g83 takes every account under 239.
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g83", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }


        // Class 3 and class 4 totals of the previous exercise, both credit minus debit, are added
        // to form the value that can replace g80.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        double contas3 = 0;
        double contas4 = 0;
        double totalContasG = 0;

        // contas3 stays 0 when this query returns no row, so the sum below still works with class
        // 4 alone.
        if (qry.next()) {
            contas3 = qry.getDouble("TOTAL");
            System.out.println(" Conta 3 -> " + contas3);
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('4')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // Everything that changes g80 sits inside this if. When the class 4 query returns no row,
        // g80 keeps its opening-balance value.
        if (qry.next()) {
            contas4 = qry.getDouble("TOTAL");
            totalContasG = contas4 + contas3;
            // arredonda em duas casas trocando a virgula decimal por ponto
            DecimalFormat df = new DecimalFormat("#.00");
            // With a comma as the locale's decimal separator, the two-decimal text is rewritten
            // with a dot and parsed back. For example, 1234.567 becomes "1234,57", then "1234.57",
            // then 1234.57.
            String aux = df.format(totalContasG).toString();
            int i = aux.indexOf(',');
            aux = aux.substring(0, i) + "." + aux.subSequence((i + 1), aux.length());
            totalContasG = Util.extrairDouble(aux);
            System.out.println(" Conta 4 -> " + qry.getDouble("TOTAL"));
            System.out.println(" Total Contas-> " + totalContasG);

            //Adicionando Superavit ou deficit na conta 2371
            if (id_exercicio <= 2016) {
                // For exercises up to 2016 the balance of four 2371x0100 accounts is folded in and
                // moves the total away from zero. With totalContasG 800 and an account total of
                // 200 the result is 1000; with -800 it is -1000.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('237110100', '237120100', '237130100', '237140100' )";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);

                if (qry.next()) {
                    // The sign test uses the rounded total, so exactly 0 falls into the else
                    // branch and subtracts.
                    if (totalContasG > 0) {
                        totalContasG += qry.getDouble("TOTAL");
                    } else {
                        totalContasG -= qry.getDouble("TOTAL");
                    }
                }
            }
            // Except for months 13 and 14, g80 is replaced once class 4 returns a row.
            if (mes != 13 && mes != 14) {
                param.put("g80", totalContasG);
            }
        }

        // f81 to f83 mirror g81 to g83 on the current exercise through the redefined sql.
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371102', '2371202', '2371302', '2371402', '2371502', '2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f81", qry.getDouble("TOTAL"));
        }


        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n"
                + "in ('2371103', '2371203', '2371303', '2371403', '2371503', '2372103', '2372203', '2372303', '2372403', '2372503')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f82", qry.getDouble("TOTAL"));
        }

        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f83", qry.getDouble("TOTAL"));
        }

        //Patrimonio liquido
        double valor1 = 0;
        // valor1 is the debit-minus-credit balance of account 631100000 in the current exercise,
        // read with sql_debito.
        where_sql = "\n" + "and P.ID_PLANO in ('631100000')";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor1 = qry.getDouble("TOTAL");
        }
        
        //f88 
        where_sql = "\n" + "and substring(p.ID_PLANO FROM 1 FOR 2) in ('21', '22') "
                + "AND p.SUPERAVIT = 'F' ";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // f88 adds the magnitude of valor1 to the credit-minus-debit total of class 21 and 22
            // accounts flagged 'F'. For example, 5000 with valor1 -1200 gives 6200.
            param.put("f88", qry.getDouble("TOTAL") + ((valor1 < 0 ? valor1 * -1 : valor1)));
        }

        // Same class 3 plus class 4 computation as for g80, now on the current exercise up to mes,
        // for f80.
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        contas3 = 0;
        contas4 = 0;
        double totalContasF = 0;

        if (qry.next()) {
            contas3 = qry.getDouble("TOTAL");
            System.out.println(" Conta 3 -> " + contas3);
        }
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('4')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // Same two-decimal rounding as for totalContasG, with the same comma-separator rewrite.
        if (qry.next()) {
            contas4 = qry.getDouble("TOTAL");
            totalContasF = contas4 + contas3;
            DecimalFormat df = new DecimalFormat("#.00");
            String aux = df.format(totalContasF).toString();
            int i = aux.indexOf(',');
            aux = aux.substring(0, i) + "." + aux.subSequence((i + 1), aux.length());
            totalContasF = Util.extrairDouble(aux);
            System.out.println(" Conta 4 -> " + qry.getDouble("TOTAL"));
            System.out.println(" Total Contas-> " + totalContasF);

            //Adicionando Superavit ou deficit na conta 2371
            if (id_exercicio < 2016) {
                // Here the 2371 accounts are folded in only below 2016, against up to 2016 for
                // g80, with the same sign rule.
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('237110100', '237120100', '237130100', '237140100') ";
                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql);

                if (qry.next()) {
                    if (totalContasF > 0) {
                        totalContasF += qry.getDouble("TOTAL");
                    } else {
                        totalContasF -= qry.getDouble("TOTAL");
                    }
                }
            }
            // As above, except for months 13 and 14 f80 is replaced whenever class 4 returns a row.
            if (mes != 13 && mes != 14) {
                param.put("f80", totalContasF);
            }
        }

        // g88 combines three previous-exercise balances: vl_21 for class 21 and 22 'F' accounts,
        // vl_2189 for account 218919903, and account 631100000, read last.
        double vl_21 = 0;
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F' ";
        cmd_sql = sql_anterior + where_sql;

        // vl_21 uses the redefined sql_anterior, so it is credit minus debit of the previous
        // exercise up to mes.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            vl_21 = qry.getDouble("TOTAL");
        }

        double vl_2189 = 0;
        // vl_2189 is one exact account and is subtracted when g88 is formed.
        where_sql = "\n" + "AND P.ID_PLANO = '218919903'";
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            vl_2189 = qry.getDouble("TOTAL");
        }

        // The extra R.ID_EXERCICIO condition limits account 631100000 to ledger rows of the
        // previous exercise.
        where_sql = "\n" + "AND P.ID_PLANO IN ('631100000')\nAND R.ID_EXERCICIO = " + (id_exercicio - 1);
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            // g88 = vl_21 + (631100000 total - vl_2189); for example, 3000 + (500 - 100) gives
            // 3400. g88 is written only when this last query returns a row.
            param.put("g88", id_exercicio > 2013 ? (vl_21 + (qry.getDouble("TOTAL") - vl_2189)) : 0);
        }

        // Cell 89 takes the 'P' accounts of classes 21 and 22, and the same filter serves both g89
        // and f89.
        where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'P'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g89", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f89", qry.getDouble("TOTAL"));
        }

        //Conta transit?ria - Despesa G96 e F96
        if (id_exercicio > 2015) {
            // After 2015 g96 matches the single account 712110000, while f96 from 2015 takes the
            // whole 71211 prefix.
            where_sql = "\n" + "AND P.ID_PLANO IN ('712110000' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('812100101', '812100201', '812100301', '812100401', '812100501', '812100601')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g96", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('71211' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('812110101', '812110104', '812110107', '812110110', '812110113', '812110119')";
        }
        cmd_sql = sql + where_sql;

        // f96 keeps its sign, unlike the magnitudes shown for cells 97 and 98.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f96", qry.getDouble("TOTAL"));
        }
        //Contas de Compensa??o Passivo - Conta linha g97 e f97 7122 
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7122')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('812200101', '812200201')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            // As on the asset side, memorandum cells 97 and 98 are shown as magnitudes; g99 and
            // f99 below keep their sign.
            param.put("g97", id_exercicio > 2013 ? (qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL")) * -1 : qry.getDouble("TOTAL")) : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7122')";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('812219901', '812210101')";
        }
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f97", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        //Contas de Compensa??o Passivo - Conta linha g98 e f98
        if (id_exercicio > 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7123' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('812300101', '812300201', '812300301', '812300401', '812300501', '812300601', '812300701', '812309901')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Same magnitude rule for g98, written as nested conditionals: 0 up to 2013, otherwise
            // the absolute total.
            param.put("g98", id_exercicio > 2013 ? qry.getDouble("TOTAL") < 0 ? (qry.getDouble("TOTAL") * -1) : qry.getDouble("TOTAL") : 0);
        }

        //Contas de Compensa??o Passivo - Conta linha f98
        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7123' )";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO IN ('812310101', '812310201', '812310301', '812310401', '812310501', '812310601', '812310701', '812319901')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f98", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        //Total de Contas de Compensa??o Passivo - Despesas g99 e f99
        if (id_exercicio > 2015) {
            // Row 99 matches one exact account: 712900000 in the newer list, and 812900100 or
            // 812910100 in the older one.
            where_sql = "\n" + "AND P.ID_PLANO = '712900000'";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO = '812900100'";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // g99 follows the 2013 rule but, unlike row 99 on the asset side, keeps the sign of
            // the total.
            param.put("g99", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\n" + "AND P.ID_PLANO = '712900000'";
        } else {
            where_sql = "\n" + "AND P.ID_PLANO = '812910100'";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f99", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Turns orgao into an SQL list of quoted ids. Each comma-separated item is trimmed, one pair
     * of surrounding single quotes is stripped, any remaining quote is doubled, and the result is
     * quoted again. For example, "010000, '020000'" becomes "'010000', '020000'".
     */
    private String listaOrgaos() {
        StringBuilder lista = new StringBuilder();
        for (String item : orgao.split(",")) {
            String id = item.trim();
            // The length check keeps a lone quote character from being taken as both an opening
            // and a closing quote.
            if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            if (lista.length() > 0) {
                lista.append(", ");
            }
            // Doubling inner single quotes keeps an id from ending the SQL string literal early;
            // ab'c becomes 'ab''c'.
            lista.append("'").append(id.replace("'", "''")).append("'");
        }
        // An empty orgao still yields one item, so the result is the single empty literal ''.
        return lista.toString();
    }

    /**
     * Minimal Jasper data source over a fixed list. The main report gets one record per list
     * element, and the listar field hands a subreport a bean collection source.
     */
    public class PatrimonioDataSource implements JRDataSource {

        private List itens;
        /**
         * The cursor starts before the first element. next advances it and nothing resets it, so
         * the source can be read only once.
         */
        private int i = -1;

        public PatrimonioDataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            // Returns true while the cursor is inside the list. With the one-element list from
            // exibirRelatorio, that is one true followed by false.
            return i < itens.size() ? true : false;
        }

        public Object getFieldValue(JRField campo) throws JRException {
            //No jasper tem que ser o nome dos objetos listar
            if ("listar".equals(campo.getName())) {
                // Each call builds a new JRBeanCollectionDataSource over the whole item list this
                // source was given; any field other than listar yields null.
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

}
