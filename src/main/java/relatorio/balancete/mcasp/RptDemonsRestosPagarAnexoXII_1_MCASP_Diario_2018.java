/*
 * Fills a Jasper report whose cells are balances summed from CONTABIL_DIARIO journal lines,
 * grouped by chart-of-accounts prefix and expense-code prefix, and then previews or prints it. A
 * constructor stores the connection, month selector, orgao IN-list and note code, and most
 * constructors also show a progress dialog. exibirRelatorio puts header data, signatures, a note
 * and the orgao names into a parameter map. It then calls preenchimento1 to add the cells C to G
 * for the rows keyed 11, 12, 13, 16, 17 and 18, and fills the compiled template with a one-record
 * OrcamentarioDataSource. The month decides the MES bound of every filter and whether the D column
 * reads the current or the previous exercise. The two getMovimento methods run a separate sum over
 * CONTABIL_CREDITO with a caller-supplied filter.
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
 * Each instance holds one report request, and exibirRelatorio and preenchimento1 both read the
 * fields below, so a constructor must set them before either method is called.
 */
public class RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018 {

    /**
     * Database access for every query in this class; each method builds its SQL as a string and
     * runs it through this object.
     */
    private Acesso acesso;
    /**
     * Every constructor creates this dialog, but only the constructors with five or six arguments
     * show it and set its range to 0..34. exibirRelatorio disposes it when it finishes.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month selector. Values 1 to 11 filter entries up to that month, 13 is labelled ANUAL and
     * treated like 12 in most filters, and 12 and 13 are the values for which column D reads the
     * current exercise. Values of 0 or below are labelled ACUMULADO but still go into the filters
     * as MES <= mes.
     */
    private int mes;
    /**
     * SQL fragment inserted inside IN (...) in every query, so it must already be quoted, e.g.
     * '010000' or '010000','020000'. Nothing in this class quotes it again.
     */
    private String orgao;
    /**
     * When true, exibirRelatorio opens a JasperViewer. When false, it hides the progress dialog
     * and prints straight away without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Exercise id used in every WHERE clause. It takes Global.exercicio at construction and is
     * replaced by the constructors that receive exercicio. The previous-exercise queries use
     * id_exercicio - 1, so 2018 reads 2017.
     */
    private int id_exercicio = Global.exercicio;
    private double total_receita_c, total_receita_d, total_receita_e;
    /**
     * Running totals for columns C, D and E over the six rows, written by preenchimento1. C and D
     * receive the same differences that go into the map. E receives only the 8962203 difference
     * (credit minus debit) of each row, not the 8962202 part that the E cells also include.
     */
    private double total_despesa_c, total_despesa_d, total_despesa_e;
    /**
     * Passed to Funcao.getLanlaBex together with orgao and id_exercicio to obtain the
     * nota_explicativa parameter.
     */
    private String codigo;

    /**
     * Creates the dialog without showing or sizing it, keeps ver_tela true and leaves id_exercicio
     * at Global.exercicio.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog at once and paints it with update(getGraphics()), so the label
     * appears before the long run of queries blocks the caller. visualizar chooses preview or
     * direct print.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    /**
     * Same as the previous constructor, but the exercise is given explicitly, so the report can be
     * built for an exercise other than Global.exercicio.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    /**
     * Always previews on screen. condicao becomes the orgao IN-list, and codigo keeps its default
     * null, which is what getLanlaBex then receives.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario_2018(Acesso acesso, int mes, String condicao, String anexo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = true;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = condicao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    /**
     * Builds the parameter map step by step and then fills the report. preenchimento1 must run
     * before fillReport, because the C..G cell values reach the template only through this map.
     * Failures in the header query or the orgao-name loop are printed and leave those values null
     * or empty. A failure during filling shows an error dialog instead.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data comes from the logged-in orgao, Global.Orgao.id, not from the orgao list.
        // The title, city and coat of arms therefore stay the same whichever orgaos are summed.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the query fails or returns no row, JDBC throws on
            // getString, the exception is printed, and nome_orgao, cidade, estado and brasao_bytes
            // stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The image is built from BRASAO bytes only when the column had data. Otherwise the logo
        // parameter is never put, and the map has no entry for it.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer line: the user name, a dash, and the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("municipio", cidade);
        // Legislativo is chosen only when orgao is exactly 010000, quoted or not. A list of
        // several orgaos, even one that contains 010000, is labelled Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        // nome_orgao here is the single header name read above. The nome_do_orgao text built
        // further down is a different key listing every orgao in the IN-list.
        parametros.put("orgao", nome_orgao);
        //Seta o nome da empresa que desenvolveu o sisteam
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // 13 is printed as ANUAL. Any other value is turned into a month name by Util.getNomeMes
        // after a cast to byte.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // Every positive mes, 13 included, is marked MENSAL. Only 0 or negative values give
        // ACUMULADO.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        //Busca a Assinatura
        if (!Global.Orgao.id.equals("020000")) {
            // Signatures for orgao 020000 come from the EXERCICIO table, and those of every other
            // orgao from CONTABIL_ASSINATURAS. Both queries are filtered by the logged-in orgao
            // and id_exercicio.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio
                    + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        // The first row found supplies three name/role pairs, which go unchanged into the map as
        // assinatura1..3 and cargo_assina1..3.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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
        //Nota explicativa
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        String nome_do_orgao = "";
        // Collects every orgao of the IN-list, ordered by id, as one line each. A line is the id
        // formatted with the ##.##.## mask, a dash and the name, so two orgaos give two
        // newline-terminated lines.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty string is put when the query fails or matches nothing, so the report never
        // receives null for this key.
        parametros.put("nome_orgao", nome_do_orgao);

        // Adds all thirty C..G cell values to the map before filling, and moves the progress bar
        // as far as 31 of 34.
        preenchimento1(parametros);
        // The report's detail data holds only the exercise id. A matching exercise yields one map
        // in lst_1, which is stored under listar in a single outer map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        try {
            HashMap fields = new HashMap();
            ArrayList<HashMap> lst_1 = new ArrayList();

            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);

            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);
            // The data source yields exactly one record. Its listar field returns a
            // JRBeanCollectionDataSource built from the outer list.
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
            // The compiled template is read from the classpath. Any fill error goes to the catch
            // below, which shows the error dialog.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas_2018.jasper"), parametros, ds);

            // exitOnClose is false, so closing the viewer window does not end the application.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false sends the report to
                // the default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after preview, print or the error dialog, so the progress dialog is released once
        // the report call ends normally.
        progress.dispose();
    }

    /**
     * Computes thirty cells: columns C to G for six rows. Each cell is derived from a pair of
     * sums, a debit query on entries whose ID_DEVEDORA account matches a plan prefix and a credit
     * query on ID_CREDORA, both restricted to an expense prefix and a MES bound. The rows use
     * expense prefixes 31 for key 11, 32 for 12, 33 for 13, 44 for 16, 45 for 17 and 46 for 18. C
     * and D are debit minus credit, while E, F and G are credit minus debit.
     */
    public void preenchimento1(Map param) {
        // Debit base query. Journal lines are joined to the plan account on ID_DEVEDORA and
        // left-joined to the expense record through the ficha. Every filter appended later tests
        // de.ID_DESPESA, so lines without a matching expense drop out despite the left join.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";
        // Identical to the debit query except that it joins on ID_CREDORA, so together the two
        // give both sides of each account's movement.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Previous-exercise copies of the debit and credit queries. They are used only for column
        // D, and only when mes is neither 12 nor 13.
        String sql_devedorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        String sql_credorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        String where_sql = "";

        // For column C, the annual selector 13 becomes MES <= 12. Any other month is used as
        // given, so mes = 5 gives MES <= 5.
        if (mes == 13) {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '31%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '31%'\nand d.MES <= " + mes;
        }
        // Cell C11: with 1000.00 of debits and 300.00 of credits under plan prefix 5312 and
        // expense 31, C11 is 700.00.
        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0.0d;
        // valor_devedor was set to 0 just before, so it stays 0 when the query yields no row.
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("C11", (valor_devedor - valor_credor));
        // Plain assignment rather than +=, so the C total restarts on every call, and rows 12 to
        // 18 then add to it. The D and E totals start the same way in this row.
        total_despesa_c = valor_devedor - valor_credor;

        //Fora dos periodos 12 e 13 o saldo vem do exercicio anterior
        where_sql = "\nand p.ID_PLANO like '5317%'\nand de.ID_DESPESA like '31%'\nand d.MES <= 13";
        // The 5317 filter always ends at MES <= 13, covering the whole exercise. For example, mes
        // = 5 with id_exercicio 2018 sums every 2017 entry under 5317 for expense 31, while mes =
        // 12 sums the 2018 entries.
        if (mes == 12 || mes == 13) {
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } else {
            cmd_sql = sql_devedorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }

        }
        // D11 is debit minus credit of whichever exercise's 5317 sums were chosen above.
        param.put("D11", (valor_devedor - valor_credor));
        total_despesa_d = valor_devedor - valor_credor;

        // The progress steps in this method run from 21 to 31, inside the 0..34 range that the
        // showing constructors set.
        progress.setProgress(21);

        // Hold the two parts of column E. They are overwritten in every row, so no value carries
        // over from one row to the next.
        double vl_8962202 = 0;
        double vl_8962203 = 0;

        // For mes 12 or 13 the 8962202 part uses MES <= 13, while the 8962203 part below stops at
        // MES <= 12. For other months both use MES <= mes.
        if ((mes == 12) || (mes == 13)) {
            where_sql = "\nand p.ID_PLANO LIKE '8962202%'\n"
                    + "and de.ID_DESPESA like '31%'\n"
                    + "and d.MES <= 13";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '31%'\n"
                    + "and d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // Credit minus debit: credits of 500.00 and debits of 200.00 give vl_8962202 = 300.00.
        vl_8962202 = valor_credor - valor_devedor;

        if ((mes == 12) || (mes == 13)) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\n"
                    + "and de.ID_DESPESA like '31%'\n"
                    + "and d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\n"
                    + "and de.ID_DESPESA like '31%'\n"
                    + "and d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962203 = valor_credor - valor_devedor;

        // E11 is the sum of both parts, so vl_8962202 = 300.00 and vl_8962203 = 50.00 give E11 =
        // 350.00.
        param.put("E11", (vl_8962202 + vl_8962203));
        // valor_credor and valor_devedor still hold the 8962203 sums at this point, so this adds
        // vl_8962203 to the E total, not the E11 value.
        total_despesa_e = valor_credor - valor_devedor;

        // Column F runs the same 8962203 filter again, so with unchanged data F11 equals
        // vl_8962203.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '31%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '31%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("F11", (valor_credor - valor_devedor));

        // Column G applies the same month rule as F to plan prefix 8962204.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '31%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '31%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G11", (valor_credor - valor_devedor));

        progress.setProgress(22);

        // Row 12 repeats the row 11 sequence for expense prefix 32: C12 from 5312, D12 from 5317,
        // E12 from 8962202 plus 8962203, F12 from 8962203 and G12 from 8962204.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '32%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '32%'\nand d.MES <= " + mes;

        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("C12", (valor_devedor - valor_credor));
        // Adds to the C total started by row 11. The D and E totals of this row do the same.
        total_despesa_c += valor_devedor - valor_credor;

        // Same choice between the current and the previous exercise as for D11, with the
        // exercise-wide MES <= 13 bound.
        where_sql = "\nand p.ID_PLANO like '5317%' \nand de.ID_DESPESA like '32%'\nand d.MES <= 13";
        if (mes == 12 || mes == 13) {
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } else {
            cmd_sql = sql_devedorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        }

        param.put("D12", (valor_devedor - valor_credor));
        total_despesa_d += valor_devedor - valor_credor;

        progress.setProgress(23);

        // As in row 11, the 8962202 part keeps the MES <= 13 bound for December and the annual
        // view.
        if ((mes == 12) || (mes == 13)) {
            where_sql = "\nand p.ID_PLANO LIKE '8962202%'\n"
                    + "and de.ID_DESPESA like '32%'\n"
                    + "and d.MES <= 13";

        } else {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '32%'\n"
                    + "and d.MES <= " + mes;

        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962202 = valor_credor - valor_devedor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '32%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '32%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962203 = valor_credor - valor_devedor;

        param.put("E12", (vl_8962202 + vl_8962203));
        // Again only the 8962203 difference reaches total_despesa_e.
        total_despesa_e += valor_credor - valor_devedor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '32%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '32%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F12", valor_credor - valor_devedor);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '32%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '32%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G12", valor_credor - valor_devedor);

        progress.setProgress(24);

        // Row 13 uses expense prefix 33 for the same five columns and filters.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '33%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '33%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("C13", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        // D13 reads the current exercise for mes 12 or 13 and the previous one otherwise.
        where_sql = "\nand p.ID_PLANO like '5317%' \nand de.ID_DESPESA like '33%'\nand d.MES <= 13";
        if (mes == 12 || mes == 13) {
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } else {
            cmd_sql = sql_devedorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        }

        param.put("D13", (valor_devedor - valor_credor));
        total_despesa_d += valor_devedor - valor_credor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '33%'\n"
                    + "and d.MES <= 13";

        } else {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '33%'\n"
                    + "and d.MES <= " + mes;

        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962202 = valor_credor - valor_devedor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '33%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '33%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962203 = valor_credor - valor_devedor;
        param.put("E13", (vl_8962202 + vl_8962203));
        total_despesa_e += valor_credor - valor_devedor;

        // Progress is set to 25 here and again after G13, so the bar does not move between those
        // two steps.
        progress.setProgress(25);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '33%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '33%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F13", valor_credor - valor_devedor);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '33%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '33%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G13", valor_credor - valor_devedor);

        progress.setProgress(25);

        // Row 16 uses expense prefix 44. This method puts no keys for rows 14 or 15.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '44%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '44%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("C16", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        // D16 follows the same exercise choice as the earlier D cells.
        where_sql = "\nand p.ID_PLANO like '5317%' \nand de.ID_DESPESA like '44%'\nand d.MES <= 13";
        if (mes == 12 || mes == 13) {
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } else {

            cmd_sql = sql_devedorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        }

        param.put("D16", (valor_devedor - valor_credor));
        total_despesa_d += valor_devedor - valor_credor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '44%'\n"
                    + "and d.MES <= 13";

        } else {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '44%'\n"
                    + "and d.MES <= " + mes;

        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962202 = valor_credor - valor_devedor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '44%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '44%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962203 = valor_credor - valor_devedor;
        param.put("E16", (vl_8962202 + vl_8962203));
        total_despesa_e += valor_credor - valor_devedor;

        // Progress continues at 27, skipping 26.
        progress.setProgress(27);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '44%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '44%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F16", valor_credor - valor_devedor);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '44%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '44%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G16", valor_credor - valor_devedor);

        progress.setProgress(28);

        // Row 17 uses expense prefix 45 with the same five columns.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '45%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '45%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("C17", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;
        // D17 uses the exercise-wide 5317 filter, read from the current exercise only for mes 12
        // or 13.
        where_sql = "\nand p.ID_PLANO like '5317%' \nand de.ID_DESPESA like '45%'\nand d.MES <= 13";
        if (mes == 12 || mes == 13) {
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } else {
            cmd_sql = sql_devedorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        }

        param.put("D17", (valor_devedor - valor_credor));
        total_despesa_d += valor_devedor - valor_credor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '45%'\n"
                    + "and d.MES <= 13";

        } else {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '45%'\n"
                    + "and d.MES <= " + mes;

        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962202 = valor_credor - valor_devedor;
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '45%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '45%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962203 = valor_credor - valor_devedor;
        param.put("E17", (vl_8962202 + vl_8962203));
        total_despesa_e += valor_credor - valor_devedor;

        // Progress is 29 here. It reaches 30 after G17 and is set back to 29 after E18.
        progress.setProgress(29);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '45%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '45%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F17", valor_credor - valor_devedor);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '45%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '45%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G17", valor_credor - valor_devedor);
        progress.setProgress(30);

        // Row 18, the last row, uses expense prefix 46. It also closes the three running totals.
        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '46%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '5312%' \nand de.ID_DESPESA like '46%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("C18", valor_devedor - valor_credor);
        total_despesa_c += valor_devedor - valor_credor;

        // D18 uses the same choice between the current and the previous exercise.
        where_sql = "\nand p.ID_PLANO like '5317%' \nand de.ID_DESPESA like '46%'\nand d.MES <= 13";
        if (mes == 12 || mes == 13) {
            cmd_sql = sql_devedor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credor + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } else {
            cmd_sql = sql_devedorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_devedor = 0.0d;
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }

            cmd_sql = sql_credorAnoAnterior + where_sql;
            qry = acesso.newQuery(cmd_sql);
            valor_credor = 0.0d;
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        }
        param.put("D18", (valor_devedor - valor_credor));
        total_despesa_d += valor_devedor - valor_credor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '46%'\n"
                    + "and d.MES <= 13";

        } else {
            where_sql = "\nand p.ID_PLANO like '8962202%'\n"
                    + "and de.ID_DESPESA like '46%'\n"
                    + "and d.MES <= " + mes;

        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962202 = valor_credor - valor_devedor;

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '46%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '46%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        vl_8962203 = valor_credor - valor_devedor;
        param.put("E18", (vl_8962202 + vl_8962203));
        total_despesa_e += valor_credor - valor_devedor;

        // This sets 29 after 30 was already reached, so the bar steps back before the final value
        // of 31.
        progress.setProgress(29);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '46%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962203%'\nand de.ID_DESPESA like '46%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("F18", valor_credor - valor_devedor);

        if (mes == 12 || mes == 13) {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '46%'\nand d.MES <= 12";
        } else {
            where_sql = "\nand p.ID_PLANO like '8962204%'\nand de.ID_DESPESA like '46%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0.0d;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0.0d;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        param.put("G18", valor_credor - valor_devedor);
        // The bar stays at 31 of 34 until exibirRelatorio previews or prints and then disposes the
        // dialog.
        progress.setProgress(31);
    }

    /**
     * Minimal JRDataSource over a list. next() advances a cursor through the items, and
     * getFieldValue answers only the field named listar.
     */
    public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * The cursor starts at -1, so the first next() lands on item 0. With the one-item list
         * from exibirRelatorio, next() returns true once and then false.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * For listar it wraps the whole itens list, not the current item's entry, in a new
         * JRBeanCollectionDataSource on every call. Any other field name returns null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Sums CONTABIL_CREDITO.VALOR for fichas of type O, S, E or X in id_exercicio and the orgao
     * list, joined to CONTABIL_DESPESA as D so that where_sql can filter on expense columns.
     * where_sql is appended as is, so it must begin with a space or newline and AND.
     */
    public double getMovimento(String where_sql) {
        // The month bound is fixed at 12, so the mes field has no effect on these sums.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + 12;
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql
                + condicao;
        // An aggregate SUM with no GROUP BY returns one row even when nothing matches, so row 0
        // exists. Its single column is converted by Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum as getMovimento, but joined to CONTABIL_FUNCAO as sf through the ficha's
     * ID_REGFUNCAO, so where_sql filters on function columns instead of expense columns.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + 12;
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // As in getMovimento, the single aggregate row is read and its first column converted to
        // double.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
