/*
 * Builds a balance sheet report for the chosen organs and exercise, then shows it in a
 * JasperReports viewer or prints it. A constructor stores the connection, the organ list, the
 * month or date range and the flags, and most constructors also open a progress dialog.
 * exibirRelatorio reads the organ header data and the signers. It then calls saldoAtivo and
 * saldoPassivo to put current-year and prior-year account-group totals into the parameter map.
 * Finally it fills the compiled template from that map and a one-row PatrimonioDataSource. The
 * orgao field is pasted straight into SQL IN lists, so it must already hold quoted ids. Month 13
 * marks the annual closing, which makes the prior-year queries run through month 14.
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

public class RptBalancoPatrimonial_A_MCASP_2019 {

    /**
     * Database connection that runs every header, signature and balance query.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano, orgao;
    private int mes;
    /**
     * When true the filled report opens in a viewer; when false it goes to the default printer
     * with no dialog.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0.00;
    /**
     * Set only by the date-range constructors; when true the month label becomes a range built
     * from data1 and data2.
     */
    private boolean periodo;
    private String data1;
    private String data2;
    private double total_passivo = 0;
    /**
     * Defaults to the global exercise, and only the constructor that also takes consolidado and a
     * month changes it. Queries use this value for the current column and id_exercicio - 1 for the
     * prior column.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * When true, the consolidated filter drops plan accounts whose fifth ID_PLANO character is '2'
     * from every balance query except sql_restos.
     */
    private boolean consolidado = false;
    /**
     * True when mes is 13 in the constructors that check it; it makes the prior-year base queries
     * read through month 14.
     */
    private boolean isBalanco = false;

    /**
     * Creates the progress dialog without showing it and never sets isBalanco, so with this
     * constructor month 13 still limits the prior-year queries to month 13.
     */
    public RptBalancoPatrimonial_A_MCASP_2019(Acesso conexao, int mes, String orgao) {
        this.acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    public RptBalancoPatrimonial_A_MCASP_2019(Acesso conexao, boolean visualizar, int mes, String orgao) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // Month 13 stands for the annual closing; isBalanco switches the prior-year queries to
        // take every month up to 14.
        if (mes == 13) {
            isBalanco = true;
        }
    }

    /**
     * This is the only constructor that takes the exercise and the consolidated flag together with
     * a month number.
     */
    public RptBalancoPatrimonial_A_MCASP_2019(Acesso conexao, boolean visualizar, int mes, String orgao, boolean consolidado,
            int id_exercicio) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.consolidado = consolidado;
        this.orgao = orgao;
        this.id_exercicio = id_exercicio;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        if (mes == 13) {
            isBalanco = true;
        }
    }

    /**
     * Date-range constructor: the report month comes from the end date data2, and both strings are
     * kept so the month label can show the range.
     */
    public RptBalancoPatrimonial_A_MCASP_2019(Acesso conexao, boolean visualizar, String orgao, boolean periodo, String data1,
            String data2) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        // The month of the parsed end date becomes mes, which bounds R.MES in every current-year
        // query.
        this.mes = Util.getMes(Util.extrairDate(data2));
        this.periodo = periodo;
        this.data1 = data1;
        this.data2 = data2;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        if (mes == 13) {
            isBalanco = true;
        }
    }

    public RptBalancoPatrimonial_A_MCASP_2019(Acesso conexao, boolean visualizar, String orgao, boolean periodo, String data1,
            String data2, boolean consolidado) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = Util.getMes(Util.extrairDate(data2));
        this.periodo = periodo;
        this.data1 = data1;
        this.data2 = data2;
        this.consolidado = consolidado;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        if (mes == 13) {
            isBalanco = true;
        }
    }

    /**
     * The order matters: header data, signers and organ names go into the map first, then both
     * balance methods add their d, c, g and f keys, and only then is the report filled. A key that
     * was never set reaches the template as null.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data comes from the globally selected organ, not from the orgao list, so a
        // multi-organ report carries the current organ's name, city, state and coat of arms.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The coat-of-arms bytes stay null when the read fails, and that later keeps the logo
            // and img keys out of the map.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Toolkit decodes the raw bytes into an Image; the icon only carries that image into the
        // logo parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // The footer text is the user's name, a dash, and today's date converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // orgao holds a quoted SQL list, so only the exact single organ '010000' is labelled
        // Legislativo; a list such as '010000','020000' is labelled Executivo.
        if (orgao.equals("'010000'")) {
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
        // Month 13 prints ANUAL; months 1 to 12 use Util.getNomeMes.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // A date range replaces the month label with short start and end months, so data1 in
        // January and data2 in March give JAN - MAR.
        if (periodo) {
            parametros.put("mes",
                    (getNomeMes((byte) Util.getMes(Util.extrairDate(data1)))) + " - " + (getNomeMes((byte) Util.getMes(Util.extrairDate(data2)))));
        }
        // Any positive month, including 13, is labelled MENSAL; only zero or a negative month
        // gives ACUMULADO.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Organ 020000 reads its three signers from its EXERCICIO row; every other organ reads
        // them from CONTABIL_ASSINATURAS for the same exercise.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + ""
                    + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first row returned feeds the six signature and title parameters.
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

        // Builds one text line per selected organ, ordered by id: the id is passed through the
        // ##.##.## mask and followed by the organ name. The result goes to nome_orgao, separate
        // from the single header name in orgao.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // Valores
        saldoAtivo(parametros);
        // saldoPassivo must also run before filling, because the template reads the g and f keys
        // from the same map.
        saldoPassivo(parametros);
        // Fim Valores
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        HashMap fields = new HashMap();

        JasperPrint impressao = null;
        try {
            ArrayList<HashMap> listaExercicio = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap camposExercicio = new HashMap();
                camposExercicio.put("exercicio", qry.getString(1));
                listaExercicio.add(camposExercicio);
            }
            // fields is the single row of the main data source; its listar entry holds one map per
            // matching exercise row, each under the key exercicio.
            fields.put("listar", listaExercicio);

            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);
            // Giving the data source a one-element list makes the main band print exactly once.
            RptBalancoPatrimonial_A_MCASP_2019.PatrimonioDataSource ds = new RptBalancoPatrimonial_A_MCASP_2019.PatrimonioDataSource(lst);

            // The compiled template is loaded from the classpath; any failure while filling,
            // viewing or printing lands in the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_patrimonial_A_2019.jasper"), parametros, ds);
            if (ver_tela) {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before silent printing; on the viewer path it stays up
                // until the dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false); //without print dialog  
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs once the viewer has opened, the print call has returned or the error message has
        // been dismissed.
        progress.dispose();
    }

    /**
     * Returns three-letter Portuguese month abbreviations for the period label; any value outside
     * 1 to 12 gives ?.
     */
    public String getNomeMes(byte mes) {
        switch (mes) {
            case 1:
                return "JAN";
            case 2:
                return "FEV";
            case 3:
                return "MAR";
            case 4:
                return "ABR";
            case 5:
                return "MAI";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AGO";
            case 9:
                return "SET";
            case 10:
                return "OUT";
            case 11:
                return "NOV";
            case 12:
                return "DEZ";
            default:
                return "?";
        }

    }

    /**
     * Asset balances are debits minus credits. Each account group applies the same filter twice:
     * once to a prior-year base query, stored under a d key, and once to the current-year base
     * query, stored under a c key. A key is left out of the map when its query returns no row.
     */
    public void saldoAtivo(Map param) {
        String condicao_consolidado = "";
        // Consolidated mode drops every plan account whose fifth ID_PLANO character is '2'.
        if (this.consolidado) {
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
        }
        // Current-year base: ledger rows of this exercise up to and including mes, joined to this
        // exercise's plan accounts, limited to the organ list. For mes 13 it includes the month 13
        // rows.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;
        String sql_anterior;
        String sql_anteriorD11;

        // For the annual closing the prior year is read through month 14; otherwise prior-year
        // queries stop at the same month, so mes 6 sets June last year against June this year.
        if (isBalanco) {
            sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <= 14\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;

            // This variant selects the prior year only through the plan table's exercise, not
            // through R.ID_EXERCICIO, which sets it apart from sql_anterior.
            sql_anteriorD11 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <= 14\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;
        } else {
            sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <=  " + mes + "\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;

            sql_anteriorD11 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <=  " + mes + "\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;
        }

        // where_sql is always appended last to a base query, so each filter must begin with its
        // own line break and AND.
        String where_sql = "";

        // sub grupos ativo
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1111' AND P.SUPERAVIT = 'F'\nAND P.ESCRITURACAO = 'S'";
        String cmd_sql = (this.mes == 12) && (this.mes == 13) ? sql_anterior : sql_anteriorD11;
        cmd_sql += where_sql;
        // d11 takes its prior-year figure from the base chosen just above; c11 below applies the
        // same 1111 filter to the current-year base.
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d11", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }

        // Prefixes 112, 113 and 121 are summed together into one pair, d12 and c12.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in  ('112', '113', '121') AND P.SUPERAVIT = 'F'\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d12", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c12", qry.getDouble("TOTAL"));
        }

        // Prefixes 114 and 122 are summed together into d13 and c13.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('114', '122') AND P.SUPERAVIT = 'F'\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d13", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c13", qry.getDouble("TOTAL"));
        }

        // Group 123 keeps the SUPERAVIT filter but not the ESCRITURACAO one, and its totals go to
        // d15 and c15; this method sets no d14 or c14.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('123') AND P.SUPERAVIT = 'F'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }
    }

    /**
     * Liability balances are credits minus debits. Prior-year totals go to g keys and current-year
     * totals to f keys, one pair per group, and each group pairs a 21 prefix with the matching 22
     * prefix, such as 2111 with 2211.
     */
    private void saldoPassivo(Map param) {
        String condicao_consolidado = "";
        if (this.consolidado) {
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
        }

        // The current-year base already limits rows to SUPERAVIT = 'F', the same condition each
        // group filter repeats.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE p.SUPERAVIT = 'F' \n"
                + "AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;

        // sql_restos uses debit minus credit, has no SUPERAVIT filter and ignores the consolidated
        // flag; it is used only for f19.
        String sql_restos = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")";

        String sql_anterior;
        String sql_sem_superavit;

        // As in saldoAtivo, the annual closing reads the prior year through month 14 and other
        // months stop at mes.
        if (isBalanco) {
            sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND p.SUPERAVIT = 'F' \n"
                    + "AND R.MES <= 14\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;

            // sql_sem_superavit drops the SUPERAVIT filter, so the single account 631100000 used
            // for g19 is counted whatever its flag.
            sql_sem_superavit = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <= 14\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;

        } else {
            sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE p.SUPERAVIT = 'F' \n"
                    + "AND R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <= " + mes + "\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;

            sql_sem_superavit = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                    + "AND R.MES <= " + mes + "\n"
                    + "AND R.ID_ORGAO IN (" + orgao + ")" + condicao_consolidado;
        }
        String where_sql;
        String cmd_sql;

        //passivo
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2111', '2211') \n"
                + "AND P.SUPERAVIT = 'F'\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g11", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f11", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2112', '2212')"
                + "AND P.SUPERAVIT = 'F'\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            // g12 is forced to zero for exercises up to 2013; from 2014 on it takes the prior-year
            // total.
            param.put("g12", this.id_exercicio > 2013 ? qry.getDouble("TOTAL") : 0);
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2113', '2213') AND P.SUPERAVIT = 'F'\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g13", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2114', '2214') AND P.SUPERAVIT = 'F'\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }

        // From here the groups match on three-character prefixes, each pairing a 21x prefix with
        // its 22x counterpart.
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('212', '222') AND P.SUPERAVIT = 'F')\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g15", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f15", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('213', '223') AND P.SUPERAVIT = 'F')\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g16", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f16", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('214', '224') AND P.SUPERAVIT = 'F')\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g17", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f17", qry.getDouble("TOTAL"));
        }

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('218', '228') AND P.SUPERAVIT = 'F')\n"
                + "AND P.ESCRITURACAO = 'S'";
        cmd_sql = sql_anterior;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g18", qry.getDouble("TOTAL"));
        }

        cmd_sql = sql;
        cmd_sql += where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18", qry.getDouble("TOTAL"));
        }

        // g19: conta 631100000 menos o grupo 6311, ambos no exercício anterior
        where_sql = "\nand P.ID_PLANO in ('631100000')";
        cmd_sql = sql_sem_superavit + where_sql;
        qry = acesso.newQuery(cmd_sql);
        // valor1 and valor2 start at zero, so a missing row counts as zero. For example, 500 for
        // the account and 200 for the 6311 group give g19 = 300.
        double valor1 = 0;
        if (qry.next()) {
            valor1 = qry.getDouble("TOTAL");
        }
        where_sql = "\nand substring(P.ID_PLANO FROM 1 FOR 4) in ('6311')";
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor2 = 0;
        if (qry.next()) {
            valor2 = qry.getDouble("TOTAL");
        }
        param.put("g19", (valor1 - valor2));

        // f19 reuses the 6311 filter on the current-year sql_restos base and stores the absolute
        // value, so -150 and 150 both become 150.
        cmd_sql = sql_restos + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f19", qry.getDouble("TOTAL") < 0.00 ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
        }

    }

    /**
     * Minimal JasperReports data source over a list of maps; exibirRelatorio passes a list with
     * one map, so the report sees exactly one row.
     */
    public class PatrimonioDataSource implements JRDataSource {

        private List itens;
        /**
         * The cursor starts before the first item; next moves it forward and reports whether it is
         * still inside the list, so a one-item list answers true once and then false.
         */
        private int i = -1;

        public PatrimonioDataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * Only the field listar gets an answer: a bean collection source over the same item list
         * this source walks. Every other field yields null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }
}
