/*
 * Builds a consolidated balance-sheet report with JasperReports. exibirRelatorio first reads the
 * header data: the main organ, its coat of arms, the signatures and the names of the organs in
 * orgao. It puts these in a parameter map and passes that same map to four methods, each of which
 * adds the previous-period and current-period balances for one block of accounts. Every balance is
 * a SUM over CONTABIL_RAZAO joined to CONTABIL_PLANO_CONTA, filtered by an account-code prefix, by
 * the organs listed in orgao and by ledger month up to mes. Asset blocks write keys starting with
 * d and c, and liability blocks write keys starting with g and f, so the four calls fill separate
 * keys. The finished map and a one-row data source built from the EXERCICIO table go to the
 * compiled report, which is either shown in a viewer or printed, and the progress dialog opened by
 * the constructor is disposed at the end.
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

public class RptBalancoPatrimonialMCASP_Cons {

    /**
     * Database access used by every query in the class; the header reads use getQuery (a JDBC
     * ResultSet) and the balance reads use newQuery (an EddyDataSource.Query).
     */
    private Acesso acesso;
    /**
     * Progress dialog created by each constructor and disposed at the end of exibirRelatorio; in
     * the print path it is hidden just before printing.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Last ledger month to include; every balance query filters R.MES <= mes, so balances
     * accumulate from the start of the exercise. 13 is labelled ANUAL, and 0 or less switches the
     * title and reference to the accumulated form.
     */
    private int mes;
    /**
     * Raw SQL list text placed inside IN (...) clauses, so it must already hold quoted ids
     * separated by commas, for example '010000','020000'. Its exact value is also compared against
     * 010000 to choose the Legislativo label.
     */
    private String orgao;
    /**
     * True opens the report in a viewer; false sends it straight to the default printer. The first
     * constructor leaves it at true.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0.00;
    private double total_passivo = 0.00;
    /**
     * Exercise year used for every balance query; it takes Global.exercicio when the object is
     * built unless the five-argument constructor replaces it. Many branches compare it with 2013,
     * 2015 and 2016 to pick account codes.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Sets up a report for the global exercise with on-screen viewing. The dialog is created but
     * never shown here, yet exibirRelatorio still disposes it.
     */
    public RptBalancoPatrimonialMCASP_Cons(Acesso a, int mes, String orgao) {
        acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);

    }

    /**
     * Same as the first constructor, but it chooses viewer or printer and shows the progress
     * dialog with a preparing message before any query runs.
     */
    public RptBalancoPatrimonialMCASP_Cons(Acesso a, boolean visualizar, int mes, String orgao) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling update with the dialog's own Graphics paints it at once, instead of waiting for
        // a queued repaint that could be delayed by the long report work that follows.
        progress.update(progress.getGraphics());

    }

    /**
     * Same as the four-argument constructor, but it also replaces the global exercise with the
     * given year, so every query and the exercicio parameter use that year.
     */
    public RptBalancoPatrimonialMCASP_Cons(Acesso a, boolean visualizar, int mes, String orgao, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Fills the parameter map in a fixed order: organ header, signatures, organ list, title, then
     * saldoAtivo, saldoAtivoNaoCirculante, saldoPassivo and saldoPassivoNaoCirculante. Because
     * these four write separate keys, their order does not change the result. It then fills the
     * Jasper report and shows or prints it. Errors in the header reads are only printed to the
     * console and leave the related parameters null; only the fill and output step shows an error
     * dialog.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;

        // Obtém dados do órgão principal
        String cidade = null, estado = null, setor = null;
        String nome_orgao = null;
        String sql;
        // The header always comes from the organ of the logged-in context (Global.Orgao.id), even
        // when orgao lists several organs for the balances.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; if no row exists, the getString call throws
            // inside the try, and nome_orgao, cidade, estado and the coat-of-arms bytes stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The column indexes follow the SELECT order: 1 NOME, 2 BRASAO, 3 CIDADE, 4 ESTADO.
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            // Toolkit.createImage decodes the stored bytes as an image file. An organ without a
            // coat of arms leaves the icon empty, and the logo parameter is not set.
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text made of the user name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // Only an orgao equal to 010000, with or without quotes, counts as Legislativo. Any list
        // of several organs, even one that includes 010000, is labelled Executivo.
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
        // Month label for the header. Tracing mes = 13 gives mes ANUAL, and since 13 > 0 the
        // reference is MENSAL and the title BALANCETE. Any other value is cast to byte and passed
        // to Util.getNomeMes.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // A positive month gives MENSAL; 0 or a negative month gives ACUMULADO, matching the
        // BALANÇO title chosen below.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Reads up to three signature names and roles for the report footer, for the current
        // exercise and the main organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The return value of next() is ignored, so the getString calls below depend on a row
        // existing for this exercise and organ.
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

        // Obtém dados sobre os órgãos correlatos
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        // Lists every organ in orgao, ordered by id, to print their codes and names on the report.
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            // Builds one line per organ: the id formatted with the ##.##.## mask, a dash, the name
            // and a newline. An empty result leaves an empty string.
            while (qry.next()) {
                nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);


        // A positive month titles the report as a balancete for that month; otherwise it is titled
        // as the balance sheet.
        if (mes > 0) {
            parametros.put("titulo", "ANEXO 14 - BALANCETE PATRIMONIAL");
        } else {
            parametros.put("titulo", "ANEXO 14 - BALANÇO PATRIMONIAL");
        }



//GERA SALDOS DO ATIVO
        saldoAtivo(parametros);
        
//GERA SALDOS DO ATIVO NAO CIRCULANTE
        saldoAtivoNaoCirculante(parametros);

//GERA SALDOS PASSIVO
        saldoPassivo(parametros);

//GERA SALDO PASSIVO NAO CIRCULANTE
        saldoPassivoNaoCirculante(parametros);
        
        
        
        // After the four balance methods have filled parametros, this query returns the chosen
        // exercise only if it exists in EXERCICIO, which gives zero or one row.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);
        HashMap fields;
        fields = new HashMap();

        JasperPrint impressao = null;

        try {

            // Each exercise row becomes a map with the key exercicio; this list is stored under
            // listar in the single top-level map.
            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1;
                fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);

            // The top-level list always holds exactly one map, so the report's main band is
            // iterated once.
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);


            // The custom data source answers the listar field with a nested bean data source; all
            // balances reach the report through parametros, not through the data source.
            PatrimonioDataSource ds = new PatrimonioDataSource(lst);
            // Loads the compiled report from the classpath. A missing resource or any fill error
            // ends in the catch below, which shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_patrimonial.jasper"), parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed. The progress dialog stays visible until dispose below.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Hides the progress dialog first so it does not cover anything, then prints; the
                // false argument skips the print-settings dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            // Any failure while filling, viewing or printing reaches this point; the user sees a
            // generic error dialog and the details go only to the console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the success path and a caught failure, so the dialog from the
        // constructor is always released once this point is reached.
        progress.dispose();

    }

    /**
     * Fills the current-asset lines: keys d11 to d33 from sql_anterior and c11 to c33 from sql,
     * both using debit minus credit. Each line runs one query per period with an account-code
     * prefix appended to the base SELECT. Previous-period values are forced to 0 when id_exercicio
     * is 2013 or earlier. From 2015 on, several lines take a whole group and subtract its subgroup
     * whose fifth digit is 2; before 2015 they list the included subgroups instead.
     */
    public void saldoAtivo(Map param) {
        String where_sql = "";
        String where_sql2 = "";
        String where_menos = "";
        String cmd_sql;
        double valor = 0;
        double valor2 = 0;
        double valorIgnorar = 0;
        /*ATIVO*/
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        // Month and exercise for the previous-period query; they start at 0 and the current
        // exercise, but are replaced just below.
        int mesBalanco = 0;
        int exercicioBalanco = id_exercicio;
        // A month cannot equal both 12 and 13, so this test is true for every mes. mesBalanco
        // therefore always becomes mes, and exercicioBalanco always becomes id_exercicio - 1. For
        // example, mes = 6 and exercise 2016 give a previous-period query over exercise 2015,
        // months 1 to 6.
        if (mes != 12 || mes != 13) {
            mesBalanco = mes;
            exercicioBalanco = id_exercicio - 1;
        }
        // Same SELECT as sql but for the previous exercise, so each d key compares the same months
        // of the year before.
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicioBalanco
                + "\nAND R.MES <= " + mesBalanco
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        // 11 CAIXA E EQUIVALENTES DE CAIXA
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='11111'";
        // Each line concatenates a base query with a WHERE fragment that starts with a newline and
        // AND, so the fragments can be appended to either base query unchanged.
        cmd_sql = sql_anterior + where_sql;


        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // An aggregate query without GROUP BY returns one row, so next() normally succeeds; if it
        // does not, the key is left out of the map rather than set to 0.
        if (qry.next()) {
            // The ternary makes the previous-period column 0 for exercises up to 2013, while the
            // current value is always read.
            param.put("d11", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        // 13
        if (id_exercicio < 2015) {
            // Before 2015, subgroups 11211, 11213, 11214 and 11215 are listed explicitly. From
            // 2015 on, the whole 1121 group is taken and subgroup 11212 is subtracted as
            // valorIgnorar.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11211', '11213', '11214', '11215')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='11212'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        // Reset before each period so a subtraction left over from an earlier line cannot carry
        // over; the subtraction query runs only from 2015 on.
        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        // For example, in 2016 a previous total of 1000 for 1121 and 150 for 11212 gives d13 =
        // 850.
        param.put("d13", id_exercicio > 2013 ? (valor - valorIgnorar) : 0 );

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        // The current value has no 2013 gate, unlike d13.
        param.put("c13", valor - valorIgnorar);

        // 14
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio > 2013)
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }

        // 15
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio > 2013)
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }

        // 16
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio > 2013)
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16", qry.getDouble("TOTAL"));
        }

        // 17
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11251', '11253', '11254', '11255')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='11252'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("d17", id_exercicio > 2013 ? (valor - valorIgnorar) : 0 );

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("c17",  valor - valorIgnorar);

        // 18
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d18", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio > 2013)
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c18", qry.getDouble("TOTAL"));
        }

        // 19
        if (id_exercicio < 2015) {
            // Group 1129 follows the same rule: listed subgroups before 2015, and the whole group
            // minus 11292 from 2015 on.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11291', '11293', '11294', '11295')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11292'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("d19", id_exercicio > 2013 ? (valor - valorIgnorar) : 0 );

        valor = 0;

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("c19", valor -valorIgnorar);

        // 21
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'";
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

        // 22
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'";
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

        // 23
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11351', '11353', '11354', '11355', '11381', '11383', '11384', '11385')";
            where_sql2 = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('1133', '1134', '1136')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1133', '1134', '1135', '1138')";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11352', '11382')";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        // valor2 is only queried before 2015, so from 2015 on it stays 0 and only valorIgnorar
        // changes the total.
        valor2 = 0;
        if (id_exercicio < 2015) {
            cmd_sql = sql_anterior + where_sql2;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor2 = qry.getDouble("TOTAL");
            }
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }
        }

        // Combined previous-period value: valor + valor2 - valorIgnorar, forced to 0 for 2013 or
        // earlier.
        param.put("d23", id_exercicio > 2013 ? (valor + valor2 - valorIgnorar) : 0 );

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        if (id_exercicio < 2015) {
            cmd_sql = sql + where_sql2;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor2 = qry.getDouble("TOTAL");
            }
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }

        param.put("c23", valor + valor2 - valorIgnorar);

        // 24
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11391', '11393', '11394', '11395')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11390'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11392'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("d24", id_exercicio > 2013 ? (valor - valorIgnorar) : 0 );

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("c24", valor - valorIgnorar);

        // 26
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141101'";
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

        // 27
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141102'";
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

        // 28
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141105'";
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

        // 29
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141111', '1141112', '1141113', '1141114')";
        where_sql2 = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) = '114111'";

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        cmd_sql = sql_anterior + where_sql2;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }

        // d29 is the sum of both previous-period queries, or 0 for 2013 and earlier.
        param.put("d29", id_exercicio > 2013 ? (valor + valor2) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        cmd_sql = sql + where_sql2;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }

        param.put("c29", valor + valor2);

        // 30
        if (id_exercicio > 2015) {
            // The previous-period query switches to the six-account list only after 2015, while
            // the current-period query below switches at 2015. For exercise 2015, d30 uses only
            // 1141108 and c30 uses the wider list.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) "
                    + " in ('1141103', '1141108', '1141115', '1141199', '1142100', '1143100')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141108'";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d30", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) "
                    + " in ('1141103', '1141108', '1141115', '1141199', '1142100', '1143100')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141108'";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c30", qry.getDouble("TOTAL"));
        }

        // 31
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1149'";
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

        // 32
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";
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

        // 33
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'";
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

    private void saldoAtivoNaoCirculante(Map param) {
        // ATIVO NÃO CIRCULANTE
        String where_sql = "";
        String where_sql2 = "";
        String cmd_sql = "";
        double valor = 0;
        double valor2 = 0;


        // SALDO ANTERIOR

        int mesBalanco = 0;
        int exercicioBalanco = id_exercicio;
        // As in saldoAtivo, this test holds for every month, so the previous-period query always
        // reads exercise id_exercicio - 1 up to the same month.
        if (mes != 12 || mes != 13) {
            mesBalanco = mes;
            exercicioBalanco = id_exercicio - 1;
        }
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicioBalanco
                + "\nAND R.MES <= " + mesBalanco
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        // 39
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211101', '1211301', '1211401', '1211501')";

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d39", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c39", valor);

        // 40
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211102', '1211302', '1211402', '1211502')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d40", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c40", valor);

        // 41
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211103', '1211303', '1211403', '1211503')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d41", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c41", valor);

        // 42
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104', '1211304', '1211404', '1211504')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d42", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c42", valor);

        // 43
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211505', '1211105', '1211305', '1211405', '1211505')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d43", id_exercicio > 2013 ? valor : 0);

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105', '1211305', '1211405', '1211505')";
        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c43", valor);

        // 44
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211199', '1211399', '1211499', '1211599')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d44", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c44", valor);

        // 46
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212101'";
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

        // 47
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102'";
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

        // 48
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1212103','1212104','1212105','1212106','1212107','1212198')";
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

        // 49
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212199'";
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

        // 51
        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310100', '121310101', '121310102', '121310103')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310101','121310102','121310103','121310104','121310105','121310106','121310199')";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d51", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // The current-period list is chosen again with the same 2015 threshold, so here c51 and
        // d51 always use the same list.
        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310100', '121310101', '121310102', '121310103')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310101','121310102','121310103','121310104','121310105','121310106','121310199')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c51", qry.getDouble("TOTAL"));
        }

        // 52
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('121310200','121310201','121310202')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d52", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c52", qry.getDouble("TOTAL"));
        }

        // 53
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310300')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310104', '121310105')";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d53", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310300')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310104', '121310105')";
        }
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c53", qry.getDouble("TOTAL"));
        }

        // 54
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310106', '121310199')";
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

        // 55
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1213199'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d55", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Unlike the other lines, the current value c55 is also forced to 0 for 2013 and
            // earlier.
            param.put("c55", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // 56
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1214'";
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

        // 57
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1219'";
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

        // 60
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1221101', '1221301', '1221401', '1221501')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d60", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c60", valor);

        // 61
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1221102', '1221302', '1221402', '1221502')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d61", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c61", valor);

        // 62
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1229101', '1229301', '1229401', '1229501')";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d62", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("c62", valor);

        // 64
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222101'";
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

        // 65
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222102'";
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

        //66
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1228101'";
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

        // 67
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229102'";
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

        // 69
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223101'";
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

        // 70
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223102'";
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

        // 71
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229103'";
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

        // 72
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1227'";
        where_sql2 = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1229104', '1229304', '1229404', '1229504')";

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        cmd_sql = sql_anterior + where_sql2;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }
        // Both parts are added before the 2013 gate is applied.
        param.put("d72", id_exercicio > 2013 ? (valor + valor2) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        cmd_sql = sql + where_sql2;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }

        param.put("c72", valor + valor2);

        // 75
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1231'";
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

        // 76
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1232'";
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

        // 77
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1238'";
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

        // 78
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1239'";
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

        // 80
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1241'";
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

        // 81
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1242'";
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

        // 82
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1243'";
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

        // 83
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1248'";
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

        // 84
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1249'";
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

        // 85
        where_sql = "\nAND P.ID_PLANO = '125000000'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // d85 has no 2013 gate, so it keeps the previous-year value for every exercise.
            param.put("d85", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c85", qry.getDouble("TOTAL"));
        }

        // 88
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '11' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '12')"
                + "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) != '2'"
                + "\nAND P.SUPERAVIT = 'F'";

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("d88", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("c88", valor);

        // 89
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')"
                + "\nAND SUBSTRING(P.ID_PLANO , 5 , 1) != '2'"
                + "\nAND P.SUPERAVIT = 'P'";
        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        param.put("d89", id_exercicio > 2013 ? valor : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        param.put("c89", valor);

        // Saldo do exercicio anterior ate o mesmo mes
        String sql_anterior_2 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1)
                + "\nAND R.MES <= " + mes
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        // 96
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7111' )";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811100101', '811100201', '811100301', '811100401', '811100501', '811100601', '811100701', '811100801')";
        }

        // sql_anterior_2 is built right above this with id_exercicio - 1 and mes. That is the same
        // filter sql_anterior ends up with, so d96 and d97 and the later d98 and d99 read the same
        // period.
        cmd_sql = sql_anterior_2 + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Stores the absolute value: a total of -300 becomes 300, and a positive total is
            // kept. It is 0 for 2013 and earlier.
            param.put("d96", id_exercicio > 2013 ?
                    qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")
                    : 0);
        }

        // The current-period codes switch to class 7 at 2015; before that, the listed class 8
        // accounts are used.
        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7111' )";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811110101', '811110103', '811110105', '811110107', '811110113', '811110115', '811110113', '811110109', '811110198')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c96", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // 97
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7112')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811200101', '811200201')";
        }
        cmd_sql = sql_anterior_2 + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d97", id_exercicio > 2013
                    ? qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")
                    : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND  SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7112' )";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811219901', '811210101')";
        }
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c97", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // 98
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in  ('7113')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811300101', '811300201', '811300301', '811300401', '811300501', '811300601')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d98", id_exercicio > 2013
                    ? qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")
                    : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7113')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811300101', '811300201', '811300301', '811300401', '811300501', '811300601')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c98", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // 99
        if (id_exercicio > 2015) {
            where_sql = "\nAND P.ID_PLANO IN ('711900000')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811900100', '894420100')";
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Only a negative total is kept, turned positive: -120 gives 120, while zero or any
            // positive total gives 0.
            param.put("d99", id_exercicio > 2013 ? qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : 0 : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND P.ID_PLANO IN ('711900000')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('811910100')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Same rule for the current period: c99 is the negated total when it is negative,
            // otherwise 0.
            param.put("c99", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : 0);
        }

    }

    /**
     * Fills the current-liability lines g12 to g24 from sql_anterior and f12 to f24 from sql. It
     * uses credit minus debit, so a credit balance is positive. From 2015 on, groups are taken
     * whole with their fifth-digit-2 subgroup subtracted, and the previous-period value is forced
     * to 0 for 2013 and earlier.
     */
    private void saldoPassivo(Map param) {
        String where_sql = "";
        String where_sql2 = "";
        String where_menos = "";
        String cmd_sql = "";
        double valor = 0;
        double valor2 = 0;
        double valorIgnorar = 0;

        // The subtraction order is the reverse of the asset queries: VL_CREDITO minus VL_DEBITO.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + mes
                + "\nAND R.ID_ORGAO IN (" + orgao + ")";

        int mesBalanco = 0;
        int exercicioBalanco = id_exercicio;
        // True for every month, as in the asset methods, so sql_anterior always reads id_exercicio
        // - 1 up to mes.
        if (mes != 12 || mes != 13) {
            mesBalanco = mes;
            exercicioBalanco = id_exercicio - 1;
        }

        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicioBalanco
                + "\nAND R.MES <= " + mesBalanco
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        //12
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21111', '21113', '21114', '21115')";
        } else {
            // From 2015 on, the 2111 group is taken and 21112 is subtracted. Before that, 21111,
            // 21113, 21114 and 21115 are listed.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2111'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='21112'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        // For example, a previous total of 800 for 2111 and 50 for 21112 gives g12 = 750.
        param.put("g12", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f12", valor - valorIgnorar);

        // 13
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21121', '21123', '21124', '21125')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2112'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='21122'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g13", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f13", valor - valorIgnorar);

        // 14
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2113' )";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21131'";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ( '2113' )";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21131'";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }

        // 15
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21143', '21144', '21145')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2114'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21142'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g15", id_exercicio > 2013 ? valor - valorIgnorar : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f15", valor - valorIgnorar);

        // 17
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121','2122')";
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


        // 18
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2123','2124')";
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

        // 19
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126')";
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

        // 20
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2128','2129')";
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

        // 21
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '213'";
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

        // 22
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'";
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

        // 23
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '217'";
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

        // 24
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2185', '2181', '2182', '2183', '2184')";
            where_sql2 = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881', '21891', '21893')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '218'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21882', '21892')";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        if (id_exercicio < 2015) {
            cmd_sql = sql_anterior + where_sql2;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor2 = qry.getDouble("TOTAL");
            }
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }
        }

        // Combined previous value valor + valor2 - valorIgnorar; only one of valor2 and
        // valorIgnorar can be nonzero in a given year.
        param.put("g24", id_exercicio > 2013 ? (valor + valor2 - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valor2 = 0;
        if (id_exercicio < 2015) {
            cmd_sql = sql + where_sql2;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valor2 = qry.getDouble("TOTAL");
            }
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }
        }

        param.put("f24", valor + valor2 - valorIgnorar);
    }

    private void saldoPassivoNaoCirculante(Map param) {
        String where_sql2 = "";
        String where_menos = "";
        String cmd_sql = "";
        double valor = 0;
        double valor2 = 0;
        double valorIgnorar = 0;

        // SALDO DO EXERCICIO
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE r.MES <= " + mes + " and P.ID_EXERCICIO = " + id_exercicio
                + " AND R.ID_EXERCICIO = " + id_exercicio
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        // SALDO DO EXERCICIO (DEBITO)
        String sql_debito = "SELECT SUM(R.VL_DEBITO) -  SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE r.MES <= " + mes + " and P.ID_EXERCICIO = " + id_exercicio
                + " AND R.ID_EXERCICIO = " + id_exercicio
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        // SALDO DO ANTERIOR
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1)
                + " AND R.ID_EXERCICIO = " + (id_exercicio - 1)
                + "\nAND R.MES <= " + mes
                + " AND R.ID_ORGAO IN (" + orgao + ")";

//PASSIVO

        // 38
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2211'";
        cmd_sql = sql_anterior + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // Previous-year value, forced to 0 for exercise 2013 and earlier, as in every g key
            // below.
            param.put("g38", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f38", qry.getDouble("TOTAL"));
        }

        // 39
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2212'";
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

        // 40
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2213'";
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

        // 41
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22143', '22144', '22145')";
        } else {
            // From 2015 on, all of 2214 is taken and 22142 subtracted; earlier years list the
            // other four subgroups.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2214'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22142'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g41", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f41", valor - valorIgnorar);

        // 43
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2221','2222')";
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

        // 44
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2223','2224')";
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

        // 45
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2225','2226')";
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

        // 46
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2228','2229')";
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

        // 47
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'";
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

        // 48
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22411', '22413', '22414', '22415', '22421', '22431')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22412', '22422', '22432')";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g48", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f48", valor - valorIgnorar);

        // 49
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'";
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

        // 50
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22811', '22821', '22831', '22841', '22881', '22891')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '228'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22892'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g50", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f50", valor - valorIgnorar);

        // 51
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'";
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

        // 73
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23111', '23121', '23123', '23124', '23125')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '231'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '23122'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g73", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f73", valor - valorIgnorar);
        // 74
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23201', '23203', '23204', '23205')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '232'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '23202'";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g74", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f74", valor - valorIgnorar);

        // 75
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23311', '23313', '23314', '23315', '23321', '23323', '23324', '23325', '23331', '23333', '23334', '23335', '23341', '23343', '23344', '23345', '23391', '23393', '23394', '23395')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23312', '23322', '23332', '23342', '23392')";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g75", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f75", valor - valorIgnorar);

        // 76
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'";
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

        // 77
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23511', '23513', '23514', '23515', '23521', '23523', '23524', '23525', '23531', '23533', '23534', '23535', '23541', '23543', '23544', '23545', '23551', '23553', '23554', '23555', '23561', '23563', '23564', '23565', '23571', '23573', '23574', '23575', '23591', '23593', '23594', '23595')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23512', '23522', '23532', '23542', '23552', '23562', '23572', '23592')";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g77", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {

            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f77", valor - valorIgnorar);

        // 78
        if (id_exercicio < 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23611', '23613', '23614', '23615', '23691', '23693', '23694', '23695')";
        } else {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'";
            where_menos = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('23612', '23692')";
        }

        valor = 0;
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql_anterior + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("g78", id_exercicio > 2013 ? (valor - valorIgnorar) : 0);

        valor = 0;
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }

        valorIgnorar = 0;
        if (id_exercicio >= 2015) {
            cmd_sql = sql + where_menos;
            qry = acesso.newQuery(cmd_sql);
            if (qry.next()) {
                valorIgnorar = qry.getDouble("TOTAL");
            }

        }
        param.put("f78", valor - valorIgnorar);


        double total = 0;
        double ativo = 0;
        double passivo = 0;

        // 80


        sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1)
                + "\nAND R.MES <= " + mes
                + " AND R.ID_ORGAO IN (" + orgao + ")";

        where_sql = "\nand substring(p.ID_PLANO from 1 for 1) = '1'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            ativo = qry.getDouble("TOTAL");
        }
        // Credit minus debit for the current exercise, limited to MES <= 0, so only rows recorded
        // with month 0 or less count toward the first g80 value.
        String sql_anterior_exec = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + 0
                + " AND R.ID_ORGAO IN (" + orgao + ")";
        sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1)
                + "\nAND R.MES <= " + mes
                + " AND R.ID_ORGAO IN (" + orgao + ")";
                
        where_sql = "\n and substring(p.ID_PLANO from 1 for 7) IN ('2371101', '2371104', "
                + "'2371301', '2371304', '2371401', '2371404', '2371501', '2371504', '2372101', "
                + "'2372104', '2372106', '2372301', '2372304', '2372306', '2372401', '2372404', "
                + "'2372406', '2372501', '2372504', '2372506')";
        cmd_sql = sql_anterior_exec + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            passivo = qry.getDouble("TOTAL");
        }

        total = (passivo);
        
        // First value of g80, forced to 0 for 2013 and earlier; it may be replaced by the class 3
        // plus class 4 total further down.
        param.put("g80", id_exercicio > 2013 ? total : 0);

        ativo = 0;
        passivo = 0;
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + mes
                + " AND R.ID_ORGAO IN (" + orgao + ")";
        where_sql = "\nand substring(p.ID_PLANO from 1 for 1) = '1'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            ativo = qry.getDouble("TOTAL");
        }
        // From here on, sql is the current exercise up to mes with credit minus debit and no
        // R.ID_EXERCICIO filter. It is the base for f81 to f99.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + mes
                + " AND R.ID_ORGAO IN (" + orgao + ")";
        
        // Same as sql but one month further: mes = 5 reads MES <= 6.
        String sql_mes_mais_um = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE P.ID_EXERCICIO = " + id_exercicio
                + "\nAND R.MES <= " + (mes + 1)
                + " AND R.ID_ORGAO IN (" + orgao + ")";
                
        // 80
        where_sql = "\n and substring(p.ID_PLANO from 1 for 7) IN ('2371101', '2371104', "
                + "'2371301', '2371304', '2371401', '2371404', '2371501', '2371504', '2372101', "
                + "'2372104', '2372106', '2372301', '2372304', '2372306', '2372401', '2372404', "
                + "'2372406', '2372501', '2372504', '2372506')";

        
        cmd_sql = sql_mes_mais_um + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            passivo = qry.getDouble("TOTAL");
        }
        total = (passivo);
        param.put("f80", total);


        // 81
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2371102', '2371302', '2371402', '2371502', '2372102', '2372105', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g81", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // 82
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n" +
                "IN ('2371103', '2371303', '2371403', '2371503', '2372103', '2372303', '2372403', '2372503')";

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g82", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        // 83
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23911', '23913', '23914', '23915', '23921', '23923', '23924', '23925')";

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g83", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double contas3=0;
        double contas4=0;
        double totalContasG=0;
        if (qry.next()) {
            contas3= qry.getDouble("TOTAL");
            System.out.println(" Conta 3 -> "+contas3);
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('4')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            contas4= qry.getDouble("TOTAL");
            // The g80 replacement happens only if the class 4 query returns a row; otherwise the
            // earlier g80 stays.
            totalContasG=contas4+contas3;
            // Arredonda para duas casas trocando a virgula decimal por ponto
            DecimalFormat df = new DecimalFormat("#.00");
            String aux = df.format(totalContasG).toString();
            int i = aux.indexOf(',');
            // For a value below 1, such as 0.5, the text is ,50; i is 0, so the result is .50.
            aux = aux.substring(0, i) + "." + aux.subSequence(i + 1, aux.length());
            totalContasG = Util.extrairDouble(aux);
            System.out.println(" Conta 4 -> "+qry.getDouble("TOTAL"));
            System.out.println(" Total Contas-> "+totalContasG);
            // For exercises up to 2016, the nine-digit 2371 accounts are moved in the direction of
            // the total's sign. A positive total of 1000 with 200 in those accounts gives 1200; a
            // total of -1000 gives -1200.
            if (id_exercicio <= 2016 ) {
                
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('237110100', '237120100', '237130100', '237140100' )";
                cmd_sql = sql_anterior + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next()){
                    if(totalContasG>0){
                        totalContasG+=qry.getDouble("TOTAL");
                    }else{
                        totalContasG-=qry.getDouble("TOTAL");
                    }
                }
            }
            // For months other than 13 and 14, g80 becomes this total, replacing the value stored
            // above without the 2013 gate. For 13 and 14, the 2371/2372 value stays.
            if (mes !=13 && mes !=14) {
                param.put("g80", totalContasG);
            }
            
        }

        // 81
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2371102', '2371302', '2371402', '2371502', '2372102', '2372105', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f81", qry.getDouble("TOTAL"));
        }

        // 82
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) \n" +
                "IN ('2371103', '2371303', '2371403', '2371503', '2372103', '2372303', '2372403', '2372503')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f82", qry.getDouble("TOTAL"));
        }

        // 83
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('23911', '23913', '23914', '23915', '23921', '23923', '23924', '23925')";

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f83", qry.getDouble("TOTAL"));
        }


        // 88

        double valor1 = 0.00;

        where_sql = "\nand P.ID_PLANO in ('631100000')";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor1 = qry.getDouble("TOTAL");
        }

        valor2 = 0.00;

        // Liabilities starting with 21 or 22, fifth digit not 2, flagged SUPERAVIT = 'F'.
        where_sql = "\nAND (SUBSTRING(p.ID_PLANO FROM 1 FOR 2) in ('21', '22') "
                + "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) != '2') AND p.SUPERAVIT = 'F' ";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }

        // f88 adds the liability total to the absolute value of 631100000. For example, a
        // liability total of 400 with valor1 = -150 gives 550.
        param.put("f88", valor2 + (valor1 < 0 ? valor1 * (-1) : valor1));

        //3
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3')";
        // The current-period class 3 plus class 4 total is built the same way as for g80.
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        contas3=0;
        contas4=0;
        double totalContasF=0;
        if (qry.next()) {
            contas3= qry.getDouble("TOTAL");
            System.out.println(" Conta 3 -> "+contas3);
        }

        //4
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('4')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            contas4= qry.getDouble("TOTAL");
            totalContasF=contas4+contas3;
            DecimalFormat df = new DecimalFormat("#.00");
            String aux = df.format(totalContasF).toString();
            int i = aux.indexOf(',');
            aux = aux.substring(0, i) + "." + aux.subSequence(i + 1, aux.length());
            totalContasF = Util.extrairDouble(aux);
            System.out.println(" Conta 4 -> "+qry.getDouble("TOTAL"));
            System.out.println(" Total Contas-> "+totalContasF);
            // The current side adds the 2371 accounts only for exercises before 2016, while the
            // previous side above uses 2016 or earlier. For 2016, only g80 includes them.
            if (id_exercicio < 2016 ) {
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('237110100', '237120100', '237130100', '237140100') ";
                cmd_sql = sql + where_sql;
                qry = acesso.newQuery(cmd_sql);
                if(qry.next()){
                    if(totalContasF>0){
                        totalContasF+=qry.getDouble("TOTAL");
                    }else{
                        totalContasF-=qry.getDouble("TOTAL");
                    }
                }
            }
            // For months other than 13 and 14, f80 is replaced by this rounded total; otherwise
            // the value from the query one month further stays.
            if (mes !=13 && mes !=14) {
                param.put("f80", totalContasF);
            }
            
        }
        

        // 88
        double vl_21 = 0.00;
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22')  "
                + "AND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) != '2') AND P.SUPERAVIT = 'F' ";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            vl_21 = qry.getDouble("TOTAL");
        }

        double vl_2189 = 0.00;
        // The single account 218919903 is subtracted in the g88 formula below.
        where_sql = "\nAND P.ID_PLANO = '218919903'";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            vl_2189 = qry.getDouble("TOTAL");
        }

        // Adds an explicit R.ID_EXERCICIO filter for the previous exercise when reading 631100000.
        where_sql = "\nAND P.ID_PLANO IN ('631100000')" + "\nAND R.ID_EXERCICIO = " + (id_exercicio - 1);
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // g88 = vl_21 + (631100000 total - vl_2189). For example, 500 + (200 - 50) = 650. It
            // is 0 for 2013 and earlier, and it is set only if this last query returns a row.
            param.put("g88", id_exercicio > 2013 ? vl_21 + (qry.getDouble("TOTAL") - vl_2189) : 0);
        }

        // 89
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22')  "
                + "AND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) != '2') AND P.SUPERAVIT = 'P' ";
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

        // 96
        if (id_exercicio > 2015) {
            where_sql = "\nAND P.ID_PLANO IN ('712110000' )";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('812100101', '812100201', '812100301', '812100401', '812100501', '812100601')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g96", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('71211' )";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('812110101', '812110104', '812110107', '812110110', '812110113', '812110119')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f96", qry.getDouble("TOTAL"));
        }

        // 97
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7122')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('812200101', '812200201')";
        }
        cmd_sql = sql_anterior + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g97", id_exercicio > 2013
                    ? qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")
                    : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "AND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7122')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('812219901', '812210101')";
        }
        cmd_sql = sql + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f97", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // 98
        if (id_exercicio > 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7123')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('812300101', '812300201', '812300301', '812300401', '812300501', '812300601', '812300701', '812309901')";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g98", id_exercicio > 2013
                    ? qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL")
                    : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7123')";
        } else {
            where_sql = "\nAND P.ID_PLANO IN ('812310101', '812310201', '812310301', '812310401', '812310501', '812310601', '812310701', '812319901')";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f98", qry.getDouble("TOTAL") < 0 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

        // 99
        if (id_exercicio > 2015) {
            where_sql = "\nAND P.ID_PLANO = '712900000'";
        } else {
            where_sql = "\nAND P.ID_PLANO = '812900100'";
        }

        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g99", id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        if (id_exercicio >= 2015) {
            where_sql = "\nAND P.ID_PLANO = '712900000'";
        } else {
            where_sql = "\nAND P.ID_PLANO = '812910100'";
        }

        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f99", qry.getDouble("TOTAL"));
        }


    }

    /**
     * Minimal JasperReports data source over a list of maps: it walks the list once and answers
     * only the listar field.
     */
    public class PatrimonioDataSource implements JRDataSource {

        private List itens;
        /**
         * Cursor position; it starts at -1 so the first next() moves to index 0.
         */
        private int i = -1;

        public PatrimonioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Advances the cursor and reports whether it is still inside the list. With the one-map
         * list from exibirRelatorio, it returns true once, then false.
         */
        public boolean next() throws JRException {
            ++i;
            return (i < itens.size());
        }

        /**
         * For listar, it returns a new JRBeanCollectionDataSource over the whole itens list on
         * every call; it does not read the value stored under listar in the current map. Any other
         * field name yields null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }
}
