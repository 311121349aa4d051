/*
 * Builds the annex 12 budget balance report from the accounting journal, then shows it in a
 * JasperReports viewer or prints it. exibirRelatorio gathers header data and signers, then calls
 * preenchimento and then preenchimento1. Those two methods run one SQL sum per report cell and put
 * each result into the shared parameter map under a cell key such as c13 or EE11. Both also build
 * the revenue and expense totals held in fields, and exibirRelatorio reads those totals only after
 * both return, to derive the deficit and surplus cells. The helper query methods turn a filter
 * fragment into one summed double, and OrcamentarioDataSource gives the report its single record.
 * The cell queries are bounded by the exercise and the organ list in orgao, and all but the
 * getOrcada amounts also by the month limit mes.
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
import java.util.Vector;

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
 * Holds the query scope (exercise, month, organ list) and the six running totals that pass from
 * the fill methods to exibirRelatorio. The first row of each fill method assigns its totals rather
 * than adding to them, so a second run on the same instance starts the totals fresh instead of
 * doubling them.
 */
public class RptBalancoOrcamentarioMCASP_Diario_2018 {

    /**
     * Database access behind every query here. It is used in three shapes: a JDBC ResultSet from
     * getQuery, an EddyDataSource.Query from newQuery, and a row matrix from getMatrizPura, whose
     * first row the helper methods read as an Object array.
     */
    private Acesso acesso;
    /**
     * Progress dialog that the fill methods move from 1 up to 34, the maximum the showing
     * constructors set. The four-argument constructor creates it but never shows it or sets a
     * maximum, yet the same setProgress calls still run against it.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month limit. 1 to 12 gives the monthly balance sheet and 13 the yearly balance. Journal
     * queries compare it with <=, so 13 also takes in any entry stored with month 13.
     */
    private int mes;
    /**
     * Pasted as it stands between the parentheses of SQL IN lists, so it must already be a
     * comma-separated list of quoted organ ids, e.g. '010000','020000'. The legislative test in
     * exibirRelatorio accepts a single id either bare or quoted.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window at the end of exibirRelatorio; false hides the progress
     * dialog and sends the report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Copied from Global.exercicio when the instance is created, so a later change to the global
     * does not reach this instance; only the six-argument constructor replaces it.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Receita totals are written by preenchimento and despesa totals by preenchimento1, one pair
     * per column c, d and e. exibirRelatorio compares each pair to choose between the deficit and
     * surplus cells.
     */
    private double total_receita_c,
            total_receita_d,
            total_receita_e,
            total_despesa_c,
            total_despesa_d,
            total_despesa_e;
    /**
     * Passed only to Funcao.getLanlaBex when the explanatory note is fetched.
     */
    private String codigo;
    private boolean diario = false;

    /**
     * Keeps the default exercise and on-screen viewing. The progress dialog is created without
     * being shown or given a maximum, though the fill methods still advance it.
     */
    public RptBalancoOrcamentarioMCASP_Diario_2018(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog at once with a maximum of 34, the last value preenchimento1
     * reports. visualizar false makes exibirRelatorio print without opening a viewer.
     */
    public RptBalancoOrcamentarioMCASP_Diario_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn even if the caller goes straight into
        // the long run of blocking queries.
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    /**
     * Same as the five-argument form, but fixes the exercise used by every query and by the
     * exercicio header parameter.
     */
    public RptBalancoOrcamentarioMCASP_Diario_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.id_exercicio = exercicio;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);

    }

    /**
     * Runs the whole report: header and signer lookups, the two fill passes, the derived balance
     * cells, then the Jasper fill and the display or print. The order matters, because c79, d79,
     * e79 and CC30, DD30, EE30 read totals that only preenchimento and preenchimento1 set. Only
     * the final fill and output step is wrapped in a try that shows an error dialog. The two
     * header lookups only log their failures, and exceptions from the signer query or the fill
     * methods propagate to the caller.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Header data comes from the organ of the logged-in user, Global.Orgao.id, not from the
        // orgao list that the figures are filtered by.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If there is no row or a read fails, the
            // exception is caught below and the name, city, state and crest stay null; the null
            // values are then passed on as report parameters.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The crest column is read as raw bytes; when those bytes are null, the logo parameter
            // is left out of the map.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon is used only to turn the crest bytes into an AWT Image through the default
        // toolkit, which is then passed as the logo parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user name, a dash, then the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Raw map of report parameters. Each key must match a parameter name in the compiled
        // layout, and the fill methods keep adding cell keys to this same map.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // Both the bare and the quoted form of a single id are tested. A multi-organ list such as
        // '010000','020000' fails both tests and is labelled Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        // The header exercise is id_exercicio as text, so the six-argument constructor changes it
        // along with the queries.
        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Built from the month name and exercise for every value of mes, 13 included.
        parametros.put("subtitulo", "REFERÊNCIA: " + Util.getNomeMes((byte) mes) + "/" + String.valueOf(id_exercicio));

        // Months 1 to 12 give the monthly balance-sheet title. 13, and any value outside 1 to 13
        // such as 0, fall through to the accumulated balance title.
        if (mes > 0 && mes < 13) {
            parametros.put("referencia", "MENSAL");
            parametros.put("titulo", "ANEXO 12 - BALANCETE ORÇAMENTÁRIO");
        } else if (mes == 13) {
            parametros.put("referencia", "ACUMULADO");
            parametros.put("titulo", "ANEXO 12 - BALANÇO ORÇAMENTÁRIO");
        } else {
            parametros.put("referencia", "ACUMULADO");
            parametros.put("titulo", "ANEXO 12 - BALANÇO ORÇAMENTÁRIO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // The mes parameter is the word Balanço for 13 and the month name for any other value.
        if (mes == 13) {
            parametros.put("mes", "Balanço");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }

        /* Assinaturas */
        if (!Global.Orgao.id.equals("020000")) {
            // Every organ except 020000 reads its three signer names and titles from
            // CONTABIL_ASSINATURAS for the exercise.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            // Organ 020000 reads the same six columns from its EXERCICIO row instead.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM EXERCICIO "
                    + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }

        // Unlike the header lookup, this query sits outside any try, so a failure here stops
        // exibirRelatorio before the fill methods run.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // The six signer values come from the first row only; the result of next() is not checked.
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
        // The explanatory note is fetched from Funcao.getLanlaBex using the access, organ list,
        // exercise and codigo.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        // Lists every organ in the orgao filter, ordered by id, one per line as masked id, a dash
        // and the name. A read failure is logged and keeps whatever lines were built before it.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            // Lines are joined with a trailing newline, so the text ends in a line break whenever
            // at least one organ was found, and is empty when none was.
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - "
                        + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // nome_orgao is the multi-line list of the filtered organs, while the orgao parameter
        // above holds the single name of the logged-in organ.
        parametros.put("nome_orgao", nome_do_orgao);

        // Order is fixed: preenchimento fills the revenue cells and totals, preenchimento1 the
        // expense cells and totals, and only then are the balance cells below computed.
        preenchimento(parametros);
        preenchimento1(parametros);

        // c79, d79 and e79 hold the shortfall when expenses exceed revenues in that column, and
        // zero otherwise. For example, receita 900 and despesa 1000 give c79 = 100.
        if (total_receita_c < total_despesa_c) {
            parametros.put("c79", (total_despesa_c - total_receita_c));
        } else {
            // The explicit Double zero keeps this branch the same type as the autoboxed Double
            // difference in the other branch.
            parametros.put("c79", new Double(0.0));
        }
        if (total_receita_d < total_despesa_d) {
            parametros.put("d79", (total_despesa_d - total_receita_d));
        } else {
            parametros.put("d79", new Double(0.0));
        }
        if (total_receita_e < total_despesa_e) {
            parametros.put("e79", (total_despesa_e - total_receita_e));
        } else {
            parametros.put("e79", new Double(0.0));
        }

        // CC30, DD30 and EE30 are the mirror case, the excess of revenue over expense. Receita
        // 1200 and despesa 1000 give CC30 = 200 and c79 = 0; equal totals give zero in both cells.
        if (total_despesa_c < total_receita_c) {
            parametros.put("CC30", (total_receita_c - total_despesa_c));
        } else {
            parametros.put("CC30", new Double(0.0));
        }
        if (total_despesa_d < total_receita_d) {
            parametros.put("DD30", (total_receita_d - total_despesa_d));
        } else {
            parametros.put("DD30", new Double(0.0));
        }
        if (total_despesa_e < total_receita_e) {
            parametros.put("EE30", (total_receita_e - total_despesa_e));
        } else {
            parametros.put("EE30", new Double(0.0));
        }

        // The main record only needs this exercise row to exist; its value goes into the nested
        // list under listar.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        try {
            HashMap fields = new HashMap();
            ArrayList lst_1 = new ArrayList();

            // Each EXERCICIO row becomes a map with the key exercicio; when no row matches, lst_1
            // stays empty.
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            // The single outer map holds listar, and the list built around it is the one record
            // handed to the data source.
            fields.put("listar", lst_1);
            ArrayList lst = new ArrayList();
            lst.add(fields);
            // The data source gets the one-element outer list, so the report's main band receives
            // exactly one record.
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
            // The compiled layout is loaded from the classpath. Any exception here, in the viewer
            // or in printing is caught below and shown in an error dialog.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_orcamento1_2018.jasper"), parametros, ds);

            // Passing false as the second argument to JasperViewer keeps the JVM running when the
            // viewer window is closed.
            if (ver_tela) {
                //Visualizar impressão
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                //Envia a impressão direta para impressora
                progress.setVisible(false);
                // The false flag skips the print dialog and sends the pages to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // The failure goes to the user as a dialog and to the console as a message; execution
            // then continues to the dispose below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);

        }
        // Reached after the viewer opens, after printing, or after a caught failure, but not when
        // an earlier step outside the try threw.
        progress.dispose();
    }

    /**
     * Fills the revenue rows. For each row it sets c from getOrcada, d from getPrevisaoAtualizada
     * and e from the journal, all filtered by the same revenue-code prefixes, and adds each value
     * to the matching total_receita field. The e value is credit minus debit: sql_credor sums
     * entries whose credit account matches, and sql_devedor those whose debit account matches.
     * Three extra cells, c83, d83 and e84, use debit minus credit on fixed plan codes and leave
     * the totals alone.
     */
    public void preenchimento(Map param) {
        String sql;
        // The debit and credit bases differ only in the join column, so running both with one
        // where_sql and subtracting gives a net movement. The base text ends with the month
        // number, so every appended filter must start with a newline.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Credit-side twin of sql_devedor: identical except for joining the plan account on
        // ID_CREDORA.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Both variables are reused for every row. valor_devedor first carries the getOrcada and
        // getPrevisaoAtualizada results, then the debit sum; each is reset to 0 before its query,
        // so a row whose query yields no row never inherits the previous row's value.
        double valor_devedor, valor_credor;
        // The bar starts at 1 here and reaches 20 at the end of this method, where preenchimento1
        // takes over.
        progress.setProgress(1);
        // Para cada linha: c = valor orçado, d = previsão atualizada, e = saldo das contas 6212/6213
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
        param.put("c13", valor_devedor);
        total_receita_c = valor_devedor;

        // getPrevisaoAtualizada filters on the alias cd and puts its own line break before the
        // fragment, so this fragment begins directly with and.
        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '111%' or cd.ID_RECEITA like '711%')");
        param.put("d13", valor_devedor);
        total_receita_d = valor_devedor;

        // Only journal entries on plan accounts starting 6212 or 6213 that also carry a revenue
        // code with one of this row's prefixes count toward e13.
        String where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')";
        // The debit query runs first and the credit query second, over the same filter, so their
        // difference is a net movement.
        sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        // A SUM without GROUP BY returns one row even when nothing matches, with a NULL value; the
        // zero set just above applies only when no row comes back at all.
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        // The credit query reuses the same where_sql, so both sides cover exactly the same
        // accounts and revenue codes.
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Credit minus debit: credits of 800 and debits of 50 give e13 = 750, which is also the
        // starting value of total_receita_e.
        param.put("e13", (valor_credor - valor_devedor));
        total_receita_e = (valor_credor - valor_devedor);

        // Row 14 repeats the three-query pattern for prefixes 112 and 712 and adds to the totals.
        // Every following revenue row up to c78 has this shape and differs only in the prefix
        // filter and the cell keys.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
        param.put("c14", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '112%' or cd.ID_RECEITA like '712%')");
        param.put("d14", valor_devedor);
        total_receita_d += valor_devedor;

        // Progress values are coarse milestones rather than a count of queries; they rise unevenly
        // and repeat in places before reaching 20 at the end of this method.
        progress.setProgress(2);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // e14 feeds total_receita_e by adding to it, unlike e13, which set it.
        param.put("e14", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 15 covers prefixes 113 and 713 with the same three queries.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
        param.put("c15", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '113%' or cd.ID_RECEITA like '713%')");
        param.put("d15", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e15", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // c83 sits among the revenue rows but uses debit minus credit over plan codes whose first
        // seven characters are 5221301, with no revenue-code filter. It is kept out of the totals:
        // debits of 300 and credits of 100 give c83 = 200.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // The sign here is the reverse of the e cells, debit minus credit, so a debit balance
        // shows as positive.
        param.put("c83", (valor_devedor - valor_credor));

        // Rows 17, 18 and 19 handle prefixes 121, 122 and 124, each with its 7-prefixed
        // counterpart.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
        param.put("c17", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '121%' or cd.ID_RECEITA like '721%')");
        param.put("d17", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e17", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
        param.put("c18", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '122%' or cd.ID_RECEITA like '722%')");
        param.put("d18", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(3);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e18", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '124%' or r.ID_RECEITA like '724%')");
        param.put("c19", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '124%' or cd.ID_RECEITA like '724%')");
        param.put("d19", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '124%' or d.ID_RECEITA like '724%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e19", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 21 to 27 walk the 13x prefixes 131, 132, 133, 134, 135, 136 and 139; 137 and 138
        // have no row.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
        param.put("c21", valor_devedor);
        total_receita_c += valor_devedor;

        progress.setProgress(4);
        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '131%' or cd.ID_RECEITA like '731%')");
        param.put("d21", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e21", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
        param.put("c22", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '132%' or cd.ID_RECEITA like '732%')");
        param.put("d22", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e22", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        progress.setProgress(5);
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
        param.put("c23", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '133%' or cd.ID_RECEITA like '733%')");
        param.put("d23", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e23", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
        param.put("c24", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '134%' or cd.ID_RECEITA like '734%')");
        param.put("d24", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e24", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        progress.setProgress(6);
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
        param.put("c25", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '135%' or cd.ID_RECEITA like '735%')");
        param.put("d25", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e25", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Unlike its neighbours, row 26 matches only the 136 prefix, with no 7-prefixed
        // counterpart, in all three of its queries.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '136%' )");
        param.put("c26", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '136%' )");
        param.put("d26", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '136%' )";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e26", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
        param.put("c27", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '139%' or cd.ID_RECEITA like '739%')");
        param.put("d27", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e27", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 28 and 32 use the two-character prefixes 14 and 15 with no counterpart, so each
        // matches every code beginning with those digits.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '14%')");
        param.put("c28", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '14%')");
        param.put("d28", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '14%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e28", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 32 follows row 28 directly; no revenue row fills keys 29 to 31.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '15%')");
        param.put("c32", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '15%')");
        param.put("d32", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '15%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e32", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 37 pairs the two-character prefixes 16 and 76.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
        param.put("c37", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '16%' or cd.ID_RECEITA like '76%')");
        param.put("d37", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e37", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 39 to 46 cover the 17x prefixes one by one. 173 and 175 also take their 7-prefixed
        // counterparts, and the others have none.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '171%')");
        param.put("c39", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '171%')");
        param.put("d39", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '171%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e39", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '172%')");
        param.put("c40", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '172%')");
        param.put("d40", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '172%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e40", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
        param.put("c41", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '173%' or cd.ID_RECEITA like '773%')");
        param.put("d41", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e41", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '174%')");
        param.put("c42", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '174%')");
        param.put("d42", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '174%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e42", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
        param.put("c43", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '175%' or cd.ID_RECEITA like '775%')");
        param.put("d43", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e43", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '176%')");
        param.put("c44", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '176%')");
        param.put("d44", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e44", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Prefix 179 fills c45 and 178 fills c46 below, so the keys do not follow the numeric
        // order of the prefixes.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '179%')");
        param.put("c45", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '179%')");
        param.put("d45", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '179%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e45", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '178%')");
        param.put("c46", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '178%')");
        param.put("d46", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '178%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e46", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 48, 49, 50 and 52 cover 191, 192, 193 and 199, each with its 79x counterpart.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
        param.put("c48", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '191%' or cd.ID_RECEITA like '791%')");
        param.put("d48", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e48", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
        param.put("c49", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '192%' or cd.ID_RECEITA like '792%')");
        param.put("d49", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e49", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
        param.put("c50", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '193%' or cd.ID_RECEITA like '793%')");
        param.put("d50", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e50", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
        param.put("c52", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '199%' or cd.ID_RECEITA like '799%')");
        param.put("d52", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e52", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Codes whose first eight characters are 21180161 or 81180161 are excluded here and
        // counted in row 74 instead; all three queries for this row apply the same exclusion. For
        // example, a code 2118016101 goes to row 74 and 2118016201 stays in row 53.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') \n"
                + "and (substring(r.ID_RECEITA FROM 1 FOR 8) NOT IN ('21180161', '81180161'))");
        param.put("c53", valor_devedor);
        total_receita_c += valor_devedor;

        // The exclusion is repeated on the cd alias so the d value covers the same codes as c and
        // e.
        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '211%' or cd.ID_RECEITA like '811%') \n"
                + "and (substring(cd.ID_RECEITA FROM 1 FOR 8) NOT IN ('21180161', '81180161'))");
        param.put("d53", valor_devedor);
        total_receita_d += valor_devedor;

        // The journal filter carries the same eight-character exclusion on d.ID_RECEITA, keeping
        // all three cells of row 53 on one set of codes.
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 8) not in ('21180161', '81180161')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e53", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Same split for prefix 212: the eight-character code 21280161 is left to row 75. This row
        // has no 8-prefixed counterpart.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '212%') and substring(r.ID_RECEITA from 1 for 8) not in ('21280161')");
        param.put("c54", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '212%') and substring(cd.ID_RECEITA from 1 for 8) not in ('21280161')");
        param.put("d54", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '212%')\n"
                + "and substring(d.ID_RECEITA from 1 for 8) not in ('21280161')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e54", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 56, 57 and 57_1 take 221, 222 and 223, each with its 82x counterpart.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
        param.put("c56", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '221%' or cd.ID_RECEITA like '821%')");
        param.put("d56", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e56", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
        param.put("c57", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '222%' or cd.ID_RECEITA like '822%')");
        param.put("d57", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(15);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e57", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // c57_1, d57_1 and e57_1 follow the same pattern under a suffixed key and add to the
        // totals like the numbered rows.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '223%' or r.ID_RECEITA like '823%')");
        param.put("c57_1", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '223%' or cd.ID_RECEITA like '823%')");
        param.put("d57_1", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(15);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '223%' or d.ID_RECEITA like '823%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e57_1", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 58 matches every code starting with 23 or 83.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
        param.put("c58", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '23%' or cd.ID_RECEITA like '83%')");
        param.put("d58", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(15);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e58", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 60 to 66_1 cover 241 to 248, with 243 and 245 also taking 843 and 845.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '241%')");
        param.put("c60", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '241%')");
        param.put("d60", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '241%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e60", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '242%')");
        param.put("c61", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '242%')");
        param.put("d61", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(16);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '242%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e61", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 62 pairs 243 with 843; neighbouring rows 61 and 63 have no counterpart.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
        param.put("c62", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '243%' or cd.ID_RECEITA like '843%')");
        param.put("d62", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e62", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '244%')");
        param.put("c63", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '244%')");
        param.put("d63", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(17);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '244%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e63", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
        param.put("c64", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '245%' or cd.ID_RECEITA like '845%')");
        param.put("d64", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e64", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '246%')");
        param.put("c65", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '246%')");
        param.put("d65", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '246%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e65", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '247%')");
        param.put("c66", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '247%')");
        param.put("d66", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(18);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '247%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e66", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '248%')");
        param.put("c66_1", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '248%')");
        param.put("d66_1", valor_devedor);
        total_receita_d += valor_devedor;

        progress.setProgress(18);
        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '248%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e66_1", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 68 and 70 cover 291 with 891 and 299 with 899.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '291%' or r.ID_RECEITA like '891%')");
        param.put("c68", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '291%' or cd.ID_RECEITA like '891%')");
        param.put("d68", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '291%' or d.ID_RECEITA like '891%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e68", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '299%' or r.ID_RECEITA like '899%')");
        param.put("c70", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '299%' or cd.ID_RECEITA like '899%')");
        param.put("d70", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '299%' or d.ID_RECEITA like '899%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e70", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 74 takes exactly the eight-character codes excluded from row 53, so those amounts
        // enter the totals through this row alone.
        valor_devedor = getOrcada("\nand (substring(r.ID_RECEITA FROM 1 FOR 8) IN ('21180161', '81180161'))");
        param.put("c74", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (substring(cd.ID_RECEITA FROM 1 FOR 8) IN ('21180161', '81180161'))");
        param.put("d74", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (substring(d.ID_RECEITA FROM 1 FOR 8) IN ('21180161', '81180161'))";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e74", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Row 75 likewise takes the eight-character code excluded from row 54.
        valor_devedor = getOrcada("\nand (substring(r.ID_RECEITA FROM 1 FOR 8) IN ('21280161'))");
        param.put("c75", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (substring(cd.ID_RECEITA FROM 1 FOR 8) IN ('21280161'))");
        param.put("d75", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (substring(d.ID_RECEITA FROM 1 FOR 8) IN ('21280161'))";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e75", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // Rows 77 and 78 filter on the four-character prefixes 2122 with 8122 and 2123 with 8123,
        // and like the other revenue rows they add to all three totals.
        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
        param.put("c77", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '2122%' or cd.ID_RECEITA like '8122%')");
        param.put("d77", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e77", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");
        param.put("c78", valor_devedor);
        total_receita_c += valor_devedor;

        valor_devedor = getPrevisaoAtualizada("and (cd.ID_RECEITA like '2123%' or cd.ID_RECEITA like '8123%')");
        param.put("d78", valor_devedor);
        total_receita_d += valor_devedor;

        where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("e78", (valor_credor - valor_devedor));
        total_receita_e += (valor_credor - valor_devedor);

        // d83 repeats c83's filter and sign, debit minus credit over plan codes starting 5221301,
        // and also stays out of the totals.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // Because the query is the same as c83's, d83 carries the same value within one run.
        param.put("d83", (valor_devedor - valor_credor));

        // e84 is debit minus credit over four exact plan codes, matched with IN rather than by
        // prefix, and is not added to any total.
        where_sql = "\nand p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("e84", (valor_devedor - valor_credor));
        // Leaves the bar at 20 for preenchimento1 to continue from 21.
        progress.setProgress(20);
    }

    /**
     * Fills the expense rows, each with five cells over one expense-code filter. CC is debit minus
     * credit on plan 52211, or 5221101 for rows 26 and 27. DD is that debit plus the matching
     * CONTABIL_CREDITO sum from getMovimento, minus the same credit. EE is credit minus debit on
     * 62213, F on 6221303 or 6221304, and G on 6221304 alone. Only CC, DD and EE feed the
     * total_despesa fields; the first row assigns them and later rows add.
     */
    public void preenchimento1(Map param) {
        String sql;
        // The left joins reach the expense code through the entry's budget sheet. Every filter
        // below tests de.ID_DESPESA in the WHERE clause, so entries with no matching sheet or
        // expense fail that test and drop out, as with an inner join.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Credit-side twin of the base above, joined on ID_CREDORA with the same sheet and expense
        // joins.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Row 11 takes expense codes starting with 31.
        String where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '31%'";
        // As in preenchimento, the filter starts with a newline because the base ends with the
        // month number.
        sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        double valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // CC11 and the first assignments of the despesa totals reset them for this run; later rows
        // add with +=.
        param.put("CC11", (valor_devedor - valor_credor));
        total_despesa_c = (valor_devedor - valor_credor);
        // DD reuses this row's debit and credit sums, so DD = CC + movement. Debits of 500,
        // credits of 100 and a movement of 50 give CC11 = 400 and DD11 = 450.
        valor_devedor += getMovimento("\nand d.ID_DESPESA like '31%'");
        param.put("DD11", (valor_devedor - valor_credor));
        total_despesa_d = (valor_devedor - valor_credor);

        // The expense pass continues the progress bar from 21 up to 34.
        progress.setProgress(21);
        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and de.ID_DESPESA like '31%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // EE is credit minus debit, the opposite sign from CC, over plan accounts starting 62213
        // for the same expense prefix.
        param.put("EE11", (valor_credor - valor_devedor));
        total_despesa_e = (valor_credor - valor_devedor);

        // F and G are never added to a total. F covers 6221303 and 6221304 and G only 6221304, so
        // G is the part of F that falls on the second prefix.
        where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
                + "and de.ID_DESPESA like '31%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // Credits of 300 and debits of 20 on those accounts give F11 = 280.
        param.put("F11", (valor_credor - valor_devedor));

        // G narrows F's plan filter to 6221304 while keeping the same expense prefix and sign.
        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '31%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G11", (valor_credor - valor_devedor));

        // Row 12 repeats the five cells for expense codes starting with 32.
        progress.setProgress(22);
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '32%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("CC12", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        // This filter starts with and, with no newline. getMovimento appends it right after a
        // closing parenthesis, which still separates the tokens.
        valor_devedor += getMovimento("and d.ID_DESPESA like '32%'");
        param.put("DD12", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        progress.setProgress(23);
        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and de.ID_DESPESA like '32%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE12", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
                + "and de.ID_DESPESA like '32%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F12", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '32%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G12", (valor_credor - valor_devedor));

        // Row 13 repeats the five cells for expense codes starting with 33.
        progress.setProgress(24);
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '33%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("CC13", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        valor_devedor += getMovimento("and d.ID_DESPESA like '33%'");
        param.put("DD13", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and de.ID_DESPESA like '33%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE13", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        progress.setProgress(25);
        where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
                + "and de.ID_DESPESA like '33%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F13", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '33%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G13", (valor_credor - valor_devedor));
        progress.setProgress(25);
        // Row 16 repeats the five cells for expense codes starting with 44.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '44%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("CC16", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        valor_devedor += getMovimento("and d.ID_DESPESA like '44%'");
        param.put("DD16", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and de.ID_DESPESA like '44%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE16", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        progress.setProgress(27);

        where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
                + "and de.ID_DESPESA like '44%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F16", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '44%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G16", (valor_credor - valor_devedor));

        progress.setProgress(28);
        // Row 17 repeats the five cells for expense codes starting with 45.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '45%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("CC17", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        valor_devedor += getMovimento("and d.ID_DESPESA like '45%'");
        param.put("DD17", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and de.ID_DESPESA like '45%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE17", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        progress.setProgress(29);
        where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
                + "and de.ID_DESPESA like '45%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F17", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '45%'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G17", (valor_credor - valor_devedor));

        progress.setProgress(30);
        // Row 26 uses the narrower plan prefix 5221101 and six expense prefixes under 469. Row 27
        // below takes every other code starting with 46, so each 46 code counts in exactly one of
        // the two rows: 4690720001 lands in row 26 and 4690710001 in row 27.
        where_sql = "\nand p.ID_PLANO like '5221101%' \n"
                + "and (de.ID_DESPESA like '469072%' "
                + "or de.ID_DESPESA like '469074%' "
                + "or de.ID_DESPESA like '469076%' "
                + "or de.ID_DESPESA like '469172%' "
                + "or de.ID_DESPESA like '469174%' "
                + "or de.ID_DESPESA like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // CC26 adds to total_despesa_c like the other rows, although its plan filter is narrower.
        param.put("CC26", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        // The movement filter repeats the six prefixes on d.ID_DESPESA, which in getMovimento
        // binds to its CONTABIL_DESPESA alias D because unquoted identifiers ignore case.
        valor_devedor += getMovimento("\nand (d.ID_DESPESA like '469072%' "
                + "or d.ID_DESPESA like '469074%' "
                + "or d.ID_DESPESA like '469076%' "
                + "or d.ID_DESPESA like '469172%' "
                + "or d.ID_DESPESA like '469174%' "
                + "or d.ID_DESPESA like '469176%')");
        param.put("DD26", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        // EE26, F26 and G26 keep the broader plan prefixes while reusing the six-prefix expense
        // filter.
        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and (de.ID_DESPESA like '469072%' "
                + "or de.ID_DESPESA like '469074%' "
                + "or de.ID_DESPESA like '469076%' "
                + "or de.ID_DESPESA like '469172%' "
                + "or de.ID_DESPESA like '469174%' "
                + "or de.ID_DESPESA like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE26", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
                + "and (de.ID_DESPESA like '469072%' "
                + "or de.ID_DESPESA like '469074%' "
                + "or de.ID_DESPESA like '469076%' "
                + "or de.ID_DESPESA like '469172%' "
                + "or de.ID_DESPESA like '469174%' "
                + "or de.ID_DESPESA like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F26", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and (de.ID_DESPESA like '469072%' "
                + "or de.ID_DESPESA like '469074%' "
                + "or de.ID_DESPESA like '469076%' "
                + "or de.ID_DESPESA like '469172%' "
                + "or de.ID_DESPESA like '469174%' "
                + "or de.ID_DESPESA like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G26", (valor_credor - valor_devedor));

        progress.setProgress(31);
        // This not-like list must stay in step with row 26's like list; otherwise 46 codes would
        // be counted twice or dropped from both rows.
        where_sql = "\nand p.ID_PLANO like '5221101%' \n"
                + "and de.ID_DESPESA like '46%' "
                + "and (de.ID_DESPESA not like '469072%' "
                + "and de.ID_DESPESA not like '469074%' "
                + "and de.ID_DESPESA not like '469076%' "
                + "and de.ID_DESPESA not like '469172%' "
                + "and de.ID_DESPESA not like '469174%' "
                + "and de.ID_DESPESA not like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("CC27", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        // The movement filter applies the same 46 prefix and the same six exclusions, so DD27
        // covers exactly CC27's codes.
        valor_devedor += getMovimento("\nand d.ID_DESPESA like '46%' "
                + "and (d.ID_DESPESA not like '469072%' "
                + "and d.ID_DESPESA not like '469074%' "
                + "and d.ID_DESPESA not like '469076%' "
                + "and d.ID_DESPESA not like '469172%' "
                + "and d.ID_DESPESA not like '469174%' "
                + "and d.ID_DESPESA not like '469176%')");
        param.put("DD27", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and de.ID_DESPESA like '46%' "
                + "and (de.ID_DESPESA not like '469072%' "
                + "and de.ID_DESPESA not like '469074%' "
                + "and de.ID_DESPESA not like '469076%' "
                + "and de.ID_DESPESA not like '469172%' "
                + "and de.ID_DESPESA not like '469174%' "
                + "and de.ID_DESPESA not like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // EE27 is added to total_despesa_e, while F27 and G27 below are not.
        param.put("EE27", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
                + "and de.ID_DESPESA like '46%' "
                + "and (de.ID_DESPESA not like '469072%' "
                + "and de.ID_DESPESA not like '469074%' "
                + "and de.ID_DESPESA not like '469076%' "
                + "and de.ID_DESPESA not like '469172%' "
                + "and de.ID_DESPESA not like '469174%' "
                + "and de.ID_DESPESA not like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F27", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '46%' "
                + "and (de.ID_DESPESA not like '469072%' "
                + "and de.ID_DESPESA not like '469074%' "
                + "and de.ID_DESPESA not like '469076%' "
                + "and de.ID_DESPESA not like '469172%' "
                + "and de.ID_DESPESA not like '469174%' "
                + "and de.ID_DESPESA not like '469176%')";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G27", (valor_credor - valor_devedor));

        progress.setProgress(32);
        // From here the bases switch to inner joins with the budget sheet and CONTABIL_FUNCAO, so
        // rows 20 and 21 select by function code instead of expense code. Entries without a sheet
        // or function are excluded.
        sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.mes <= " + mes;

        // Row 20 takes function code 999 and row 21 below takes 997; both get their movement from
        // getMovimento1, which reaches the function through the same kind of join.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and sf.ID_FUNCAO = '999'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // CC20 adds to total_despesa_c in the same way as the expense-code rows.
        param.put("CC20", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        // sf here refers to getMovimento1's own CONTABIL_FUNCAO alias, not to the one in the base
        // query above.
        valor_devedor += getMovimento1("\nand sf.ID_FUNCAO = '999'");
        param.put("DD20", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        // EE20 keeps the 62213 plan prefix and credit-minus-debit sign used by the expense-code
        // rows.
        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and sf.ID_FUNCAO = '999'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE20", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
                + "and sf.ID_FUNCAO = '999'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F20", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and sf.ID_FUNCAO = '999'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G20", (valor_credor - valor_devedor));

        progress.setProgress(33);
        // Row 21 repeats row 20's five cells for function code 997.
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and sf.ID_FUNCAO = '997'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("CC21", (valor_devedor - valor_credor));
        total_despesa_c += (valor_devedor - valor_credor);

        valor_devedor += getMovimento1("\nand sf.ID_FUNCAO = '997'");
        param.put("DD21", (valor_devedor - valor_credor));
        total_despesa_d += (valor_devedor - valor_credor);

        where_sql = "\nand p.ID_PLANO like '62213%'\n"
                + "and sf.ID_FUNCAO = '997'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("EE21", (valor_credor - valor_devedor));
        total_despesa_e += (valor_credor - valor_devedor);

        where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
                + "and sf.ID_FUNCAO = '997'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F21", (valor_credor - valor_devedor));

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and sf.ID_FUNCAO = '997'";
        sql = sql_devedor + where_sql;
        qry = acesso.newQuery(sql);
        valor_devedor = 0D;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        sql = sql_credor + where_sql;
        qry = acesso.newQuery(sql);
        valor_credor = 0D;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G21", (valor_credor - valor_devedor));

        // Final progress value, equal to the maximum set in the showing constructors.
        progress.setProgress(34);
    }

    /**
     * JRDataSource over a list: it yields one record per element, and listar is the only field
     * name it answers. As an inner class it is created from exibirRelatorio on the report
     * instance.
     */
    public class OrcamentarioDataSource implements JRDataSource {

        /**
         * Raw list of records; exibirRelatorio passes a one-element list holding a single map.
         */
        private List itens;
        /**
         * Cursor position. It is -1 until the first next() call, since JasperReports calls next()
         * before reading any field.
         */
        private int i = -1;

        /**
         * Keeps the caller's list reference as given.
         */
        public OrcamentarioDataSource(List arrayitens) {
            itens = arrayitens;
        }

        /**
         * Advances first, then tests. With the one-element list from exibirRelatorio, the first
         * call moves to 0 and returns true, and the second moves to 1 and returns false.
         */
        @Override
        public boolean next() throws JRException {
            i++;
            return i < itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // For listar it returns a new bean source over the whole itens list, not over the
            // current element's listar entry, so each request starts from the first map again. Any
            // other field name gives null.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Sums CONTABIL_CREDITO amounts up to month mes for budget sheets of types O, S, E and X in
     * the exercise and organ list, narrowed by where_sql on the expense joined as D.
     * preenchimento1 adds the result to the debit side of each DD cell whose row selects by
     * expense code.
     */
    public double getMovimento(String where_sql) {
        // Credits are bounded by the calendar month of their date. With mes 13 every month passes,
        // since EXTRACT(MONTH) never exceeds 12.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql
                + condicao;

        // The first row's first column holds the sum, and the NULL that SUM gives when nothing
        // matches goes to Util.extrairDouble as it is.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        // Only the first row is read; an aggregate without GROUP BY produces one row.
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums the budgeted amount VL_ORCADA of revenue sheets for the exercise and organ list,
     * filtered by where_sql on the revenue alias r. No month bound applies, so a row's c value is
     * the same for every mes. The filter is appended right after a closing parenthesis, and every
     * caller's fragment starts with a newline.
     */
    public double getOrcada(String where_sql) {
        String sql = "select sum(fh.VL_ORCADA) \n"
                + "from CONTABIL_FICHA_RECEITA fh \n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where fh.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND fh.ID_ORGAO in (" + orgao + ")" + where_sql;
        // Reads the single aggregate row as an Object array and converts its only column.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums CONTABIL_PREVISAO_RECEITA values of ESPECIE 'A' up to month mes for the exercise and
     * organ list, filtered on the revenue alias r. The filter is appended straight after the month
     * number, so it must begin with a space or a newline.
     */
    public double getPrevisao(String where_sql) {
        String sql = "select sum(p.VALOR) \n"
                + "from CONTABIL_PREVISAO_RECEITA p \n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where p.ESPECIE = 'A'\n"
                + "AND fh.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND fh.ID_ORGAO in (" + orgao + ")\n"
                + "AND p.mes <= " + mes
                + where_sql;
        // As in the other helpers, the first row's first column carries the sum.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns debit minus credit, up to month mes, of journal entries on plan accounts starting
     * 521 that also match where_sql on alias cd. Debits of 150,000 and credits of 20,000 give
     * 130,000. Each side is wrapped in coalesce, so a side with no entries counts as 0 rather than
     * making the difference NULL.
     */
    public double getPrevisaoAtualizada(String where_sql) {
        String sql = "select (valor_debito-valor_credito) as saldo_atualizado \n"
                + "from (\n"
                + "select (select coalesce(sum(cd.valor) ,0)\n"
                + "from contabil_diario cd \n"
                + "inner join contabil_plano_conta cpc on cpc.id_regplano=cd.id_devedora\n"
                + "where cd.mes <= " + mes + " \n"
                + "and cd.id_exercicio = " + id_exercicio + "\n"
                + "and cd.id_orgao in (" + orgao + ")\n"
                + "and cpc.id_plano like '521%'\n"
                + where_sql + ") as valor_debito,\n"
                + "(select coalesce(sum(cd.valor) ,0)\n"
                + "from contabil_diario cd \n"
                + "inner join contabil_plano_conta cpc on cpc.id_regplano=cd.id_credora\n"
                + "where cd.mes <= " + mes + " \n"
                + "and cd.id_exercicio = " + id_exercicio + "\n"
                + "and cd.id_orgao in  (" + orgao + ")\n"
                + "and cpc.id_plano like '521%'\n"
                + where_sql + ") as valor_credito\n"
                + "from contabil_parametro cp\n"
                + "where cp.id_exercicio = " + id_exercicio + "\n"
                + "and cp.id_orgao = '" + Global.Orgao.id + "') a ";
        // The two sums are computed once per contabil_parametro row for the exercise and the
        // logged-in organ, and only the first row is read. With no such parametro row, the matrix
        // has no first row for get(0) to return.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    /**
     * Same credit sum as getMovimento, but joins the budget sheet to CONTABIL_FUNCAO as sf so
     * callers can filter by function code instead of expense code.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

        // The inner joins drop credits whose sheet or function is missing, and only sheet types O,
        // S, E and X count.
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql
                + condicao;

        // Reads the single aggregate row and hands its only column to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
