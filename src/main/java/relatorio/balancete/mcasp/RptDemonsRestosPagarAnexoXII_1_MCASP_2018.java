/*
 * Builds the parameters of a restos-a-pagar expense report, grouped by expense type, and fills a
 * compiled JasperReports template with them. The report is then either shown in a viewer or sent
 * straight to the printer. A constructor stores the access object, month, organ list, annex code
 * and, optionally, the exercise. exibirRelatorio reads the header data (organ, coat of arms,
 * signatures, note and organ names), calls preenchimento1 for the numeric cells, and fills the
 * report. preenchimento1 takes each cell from the SQL helpers getRestosAnteriores, getLiquidado,
 * getPago and getCancelado, plus paired debit/credit sums over the diary, all of which read the
 * shared fields mes, orgao and id_exercicio. The orgao field is pasted verbatim inside IN (...)
 * clauses, so it must already be a comma-separated list of quoted ids.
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
 * Holds the inputs of one report run; the progress dialog created by the constructor is disposed
 * at the end of exibirRelatorio.
 */
public class RptDemonsRestosPagarAnexoXII_1_MCASP_2018 {

    /**
     * Database access used by every query in the class; all SQL is built as text and run through
     * it.
     */
    private Acesso acesso;
    /**
     * Created by every constructor, but only the constructors with a visualizar flag and the one
     * taking condicao show it and set its range to 0..34; preenchimento1 advances it from 21 to
     * 31.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Reference month: 1 to 12, with 13 for the whole year (the header then shows ANUAL). It is
     * spliced into MONTH(...) <= mes and d.MES <= mes filters, and 12 and 13 switch preenchimento1
     * to separate year-end fragments.
     */
    private int mes;
    /**
     * SQL fragment for the selected organs, inserted as is between the parentheses of IN clauses;
     * exibirRelatorio also compares it with 010000, quoted and unquoted, to choose the Legislativo
     * label.
     */
    private String orgao;
    /**
     * true opens the report in a viewer window; false prints it directly.
     */
    private Boolean ver_tela = true;
    /**
     * Exercise (year) of the report; it starts as Global.exercicio when the object is created and
     * is replaced by the constructors that take exercicio.
     */
    private int id_exercicio = Global.exercicio;
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    /**
     * Running sums of column C, column D and the liquidated part of column E over the six expense
     * groups. The first group assigns instead of adding, so each call of preenchimento1 starts
     * them afresh.
     */
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;
    /**
     * Annex code handed to Funcao.getLanlaBex to look up the explanatory note.
     */
    private String codigo;

    /**
     * Silent variant: the progress dialog is created but never shown, the report goes to the
     * viewer, and the exercise stays Global.exercicio.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_2018(Acesso a, int mes, String orgao, String codigo) {
        acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * Same as the silent variant, but reports on the given exercise instead of Global.exercicio.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_2018(Acesso a, int mes, String orgao, String codigo, int exercicio) {
        acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        id_exercicio = exercicio;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * visualizar picks the viewer (true) or direct printing (false). The progress dialog is shown
     * at once and painted through update(getGraphics()) so it is drawn immediately rather than at
     * a later repaint.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_2018(Acesso a, boolean visualizar, int mes, String orgao, String codigo) {
        acesso = a;
        ver_tela = visualizar;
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
     * Same as the previous constructor, with an explicit exercise.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_2018(Acesso a, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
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
        progress.setMaxProgress(34);
    }

    /**
     * Always opens the viewer; the anexo argument becomes codigo and, unlike the other
     * constructors, the organ list comes last.
     */
    public RptDemonsRestosPagarAnexoXII_1_MCASP_2018(Acesso acesso, int mes, String condicao, String anexo, int exercicio, String orgao) {
        this.acesso = acesso;
        ver_tela = true;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = anexo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    /**
     * Collects the header values into parametros, fills the numeric cells through preenchimento1,
     * then fills /rpt/bal_anexo12_1_Despesas.jasper with a one-record data source. Failures while
     * reading the organ row or the organ names are only logged. A failure while filling or showing
     * the report raises an error dialog instead.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The header uses the session organ Global.Orgao.id, not the orgao list chosen for the
        // report.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. With no row the getters throw, the catch logs
            // it, and name, city, state and logo stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // Only a non-null blob is turned into an image, and the logo parameter below is added
        // under the same condition.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash, and today's date formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("municipio", cidade);
        // The list may arrive with or without SQL quotes, so both forms of 010000 are tested. Any
        // other value, including a list of several organs, prints Executivo.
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

        // 13 is the annual run; other values go through Util.getNomeMes after a cast to byte.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }

        // Every month from 1 to 13 is positive, so monthly and annual runs are both labelled
        // MENSAL; only zero or a negative month gives ACUMULADO.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Organ 020000 reads its signers from the EXERCICIO table; every other organ reads
        // CONTABIL_ASSINATURAS for the same organ and exercise.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first row is read; it supplies all three name/role pairs for assinatura1..3 and
        // cargo_assina1..3.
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

        // Explanatory note text, looked up with the organ list, the exercise and the annex code.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao,id_exercicio,  codigo));

        // Builds one line per selected organ, ordered by id: the id passed through the ##.##.##
        // mask, a dash, and the name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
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


        // PREENCHENDO VALORES


        preenchimento1(parametros);


        // The numeric cells are already in parametros at this point, since the map goes to
        // fillReport unchanged. This query only fetches the exercise row. Its rows become the
        // listar list inside a single outer map, so the data source delivers exactly one record
        // even when the exercise row is missing and listar is empty.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);
        try {

            HashMap fields = new HashMap();

            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));

                lst_1.add(fields_1);
            }

            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList<HashMap>();

            lst.add(fields);
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
            // Loads the compiled template from the classpath; a missing resource ends up in the
            // catch below as an error dialog.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"), parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // When printing, the dialog is hidden first, and printReport receives false, so no
                // print dialog is shown.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after the try/catch, so the dialog is released whether filling succeeded or failed.
        progress.dispose();
    }

    /**
     * Fills columns C to G for six expense groups, keyed by the ID_DESPESA prefixes 31, 32, 33,
     * 44, 45 and 46 and written as rows 11, 12, 13, 16, 17 and 18 (C11 through G18). C comes from
     * getRestosAnteriores for the previous exercise and D from getRestosAnteriores for the current
     * one. E is getLiquidado plus two diary balances, F comes from getPago and G from
     * getCancelado. Every condition string starts with a newline and AND, so it can be appended to
     * the helper's own WHERE clause.
     */
    public void preenchimento1(Map param) {

        // Sum of diary entries of type ABE on the debit account for the report's exercise and
        // organs; the group, account and month filters are appended later. The expense tables are
        // left-joined, yet the appended de.ID_DESPESA LIKE test drops entries without a matching
        // expense.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.tipo = 'ABE'";

        // Mirror of sql_devedor, joined on the credit account. The same suffix is appended to
        // both, so their difference is a balance over one set of entries.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.tipo = 'ABE'";

        // DESPESA
        String where_sql;
        // A fragment may only use aliases of the query it is passed to: in getRestosAnteriores, DE
        // is the expense and EE the commitment. For months 12 and 13 the C cell also limits
        // MONTH(EE.DATA) to 12.
        if (mes == 12 || mes == 13) {
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\nAND MONTH(EE.DATA) <= 12";
        } else {
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'";
        }

        double valor = 0;

        // C11
        valor = this.getRestosAnteriores(where_sql, (id_exercicio - 1), orgao);
        // C11: commitments of exercises before the previous one, net of cancellations and payments
        // up to the previous exercise.
        param.put("C11", valor);
        // Assignment rather than += resets the column total at the first group.
        total_despesa_c = valor;

        // D11
        if (mes == 12 || mes == 13) {
            // D11: for months 12 and 13 the commitment month limit is 13, otherwise 12.
            where_sql = "\nand de.ID_DESPESA like '31%'\nAND MONTH(EE.DATA) <= 13";
        } else {
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\nAND MONTH(EE.DATA) <= 12";
        }

        // Passing the report's own exercise makes getRestosAnteriores take its other branch:
        // previous-exercise commitments minus the liquidations made in that previous exercise.
        valor = this.getRestosAnteriores(where_sql, (id_exercicio), orgao);
        param.put("D11", valor);
        total_despesa_d = valor;
        // Progress steps continue inside the 0..34 range set by the constructor.
        progress.setProgress(21);

        //E11
        where_sql = "\nand de.ID_DESPESA like '31%'";

        // Liquidations made in the report year up to mes, for group 31 commitments of earlier
        // exercises.
        valor = this.getLiquidado(where_sql, id_exercicio, orgao, mes);

        // First diary balance: accounts whose ID_PLANO starts with 8962202, group 31, and months
        // up to 13 for the year-end runs, otherwise up to mes.
        where_sql = "\nand p.ID_PLANO like '8962202%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '31%'\nand d.MES <= 13";
        } else {
            where_sql += "\nand de.ID_DESPESA like '31%'\nand d.MES <= " + mes;
        }

        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        double valor_devedor = 0;
        // If the aggregate returns no row, the debit part stays 0.
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // Balance = credit minus debit. For example, credit 1,500 and debit 400 give 1,100; more
        // debit than credit yields a negative value that lowers E11.
        double vl_8912202 = valor_credor - valor_devedor;

        // Second balance, on accounts starting with 8962203; its year-end month limit is 12 rather
        // than 13, and other months use mes.
        where_sql = "\nand p.ID_PLANO like '8962203%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '31%'\nand d.MES <= 12";
        } else {
            where_sql += "\nand de.ID_DESPESA like '31%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // Reset before each query so a missing row cannot carry over the previous balance's
        // amount.
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        double vl_8912203 = valor_credor - valor_devedor;

        // E11 = liquidated + both balances; for example 10,000 + 1,100 + (-200) = 10,900. Only the
        // liquidated 10,000 goes into total_despesa_e.
        param.put("E11", valor + vl_8912202 + vl_8912203);
        total_despesa_e = valor;

        //F11
        where_sql = "\nand de.ID_DESPESA like '31%'";

        // F11: payments made in the report year up to mes on restos of earlier exercises.
        valor = this.getPago(where_sql, id_exercicio, orgao, mes);

        param.put("F11", valor);

        //G11
        where_sql = "\nand de.ID_DESPESA like '31%'";

        // G11: cancellations of non-processed restos recorded in the report year up to mes.
        valor = this.getCancelado(where_sql, id_exercicio, orgao, mes);
        param.put("G11", valor);
        progress.setProgress(22);

        //C12 - Juros e Encargos da Dívida
        if (mes == 12 || mes == 13) {
            // Row 12 repeats the row 11 steps with prefix 32; the year-end C fragment again limits
            // MONTH(EE.DATA) to 12.
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(EE.DATA) <= 12";
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'";
        }

        valor = this.getRestosAnteriores(where_sql, (id_exercicio - 1), orgao);
        param.put("C12", valor);
        // From the second group on, the column totals accumulate.
        total_despesa_c += valor;

        //D12 - Juros e Encargos da Dívida
        if (mes == 12 || mes == 13) {
            // D12 month limit is 13 at year end and 12 otherwise, as for D11.
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(EE.DATA) <= 13";
        } else {
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(EE.DATA) <= 12";
        }
        valor = this.getRestosAnteriores(where_sql, (id_exercicio), orgao);
        param.put("D12", valor);
        total_despesa_d += valor;
        progress.setProgress(23);

        //E12
        where_sql = "\nand de.ID_DESPESA like '32%'";

        // E12 starts from the liquidated amount and then adds the 8962202 and 8962203 balances
        // computed below.
        valor = getLiquidado(where_sql, id_exercicio, orgao, mes);

        // Same month rule as row 11: up to 13 at year end, otherwise up to mes.
        where_sql = "\nand p.ID_PLANO like '8962202%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '32%'\nand d.MES <= 13";
        } else {
            where_sql += "\nand de.ID_DESPESA like '32%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // The row 11 variables are reused and set back to 0 before each query, so a missing row
        // yields 0 rather than the earlier group's value.
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912202 = valor_credor - valor_devedor;

        // Year-end month limit 12 here, as in row 11.
        where_sql = "\nand p.ID_PLANO like '8962203%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '32%'\nand d.MES <= 12";
        } else {
            where_sql += "\nand de.ID_DESPESA like '32%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912203 = valor_credor - valor_devedor;

        // E12 sums the three parts; total_despesa_e takes only the liquidated part.
        param.put("E12", valor + vl_8912202 + vl_8912203);
        total_despesa_e += valor;

        //F12
        where_sql = "\nand de.ID_DESPESA like '32%'";

        // F12: payments in the report year up to mes for group 32 restos.
        valor = getPago(where_sql, id_exercicio, orgao, mes);

        param.put("F12", valor);

        //G12
        where_sql = "\nand de.ID_DESPESA like '32%'";

        // G12: non-processed cancellations in the report year up to mes for group 32.
        valor = getCancelado(where_sql, id_exercicio, orgao, mes);
        param.put("G12", valor);
        progress.setProgress(24);

        //C13  - Outras Despesas Correntes
        if (mes == 12 || mes == 13) {
            // Row 13 (prefix 33) follows the same pattern; the trailing space in the fragment has
            // no effect on the SQL.
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(EE.DATA) <= 12 ";
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'";
        }
        valor = this.getRestosAnteriores(where_sql, (id_exercicio - 1), orgao);
        param.put("C13", valor);
        total_despesa_c += valor;

        //D13
        if (mes == 12 || mes == 13) {
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(EE.DATA) <= 13";
        } else {
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(EE.DATA) <= 12";
        }
        // D13 uses the report's exercise, so it takes the previous-exercise-minus-liquidated
        // branch.
        valor = this.getRestosAnteriores(where_sql, (id_exercicio), orgao);
        param.put("D13", valor);
        total_despesa_d += valor;

        // E13
        where_sql = "\nand de.ID_DESPESA like '33%'";

        // E13 liquidated part for group 33, before the two diary balances are added.
        valor = getLiquidado(where_sql, id_exercicio, orgao, mes);

        // Balance on 8962202 accounts for group 33, with month limit 13 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962202%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '33%'\nand d.MES <= 13";
        } else {
            where_sql += "\nand de.ID_DESPESA like '33%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912202 = valor_credor - valor_devedor;

        // Balance on 8962203 accounts for group 33, with month limit 12 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962203%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '33%'\nand d.MES <= 12";
        } else {
            where_sql += "\nand de.ID_DESPESA like '33%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912203 = valor_credor - valor_devedor;

        // E13 is the liquidated amount plus both balances; the column total keeps only the
        // liquidated part.
        param.put("E13", valor + vl_8912202 + vl_8912203);
        total_despesa_e += valor;
        progress.setProgress(25);

        // F13
        where_sql = "\nand de.ID_DESPESA like '33%'";

        // F13: payments in the report year up to mes for group 33 restos.
        valor = getPago(where_sql, id_exercicio, orgao, mes);
        param.put("F13", valor);

        // G13
        where_sql = "\nand de.ID_DESPESA like '33%'";

        // G13: non-processed cancellations in the report year up to mes for group 33.
        valor = getCancelado(where_sql, id_exercicio, orgao, mes);
        param.put("G13", valor);
        progress.setProgress(25);

        //C16 - Investimentos
        if (mes == 12 || mes == 13) {
            // Row 16 (prefix 44): unlike rows 11 to 13, the year-end C fragment limits
            // MONTH(EE.DATA) to 13, the same limit used for D.
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(EE.DATA) <= 13 ";
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'";
        }
        valor = this.getRestosAnteriores(where_sql, (id_exercicio - 1), orgao);
        param.put("C16", valor);
        total_despesa_c += valor;

        // D16
        if (mes == 12 || mes == 13) {
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(EE.DATA) <= 13 ";
        } else {
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(EE.DATA) <= 12";
        }
        // D16 passes the report's exercise, selecting the previous-exercise-minus-liquidated
        // branch.
        valor = this.getRestosAnteriores(where_sql, id_exercicio, orgao);
        param.put("D16", valor);
        total_despesa_d += valor;

        // E16
        where_sql = "\nand de.ID_DESPESA like '44%'";

        // E16 liquidated part for group 44.
        valor = getLiquidado(where_sql, id_exercicio, orgao, mes);

        // Balance on 8962202 accounts for group 44, with month limit 13 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962202%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '44%'\nand d.MES <= 13";
        } else {
            where_sql += "\nand de.ID_DESPESA like '44%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912202 = valor_credor - valor_devedor;

        // Balance on 8962203 accounts for group 44, with month limit 12 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962203%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '44%'\nand d.MES <= 12";
        } else {
            where_sql += "\nand de.ID_DESPESA like '44%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912203 = valor_credor - valor_devedor;

        // E16 = liquidated + both balances; the column total keeps only the liquidated part.
        param.put("E16", valor + vl_8912202 + vl_8912203);
        total_despesa_e += valor;
        progress.setProgress(27);

        // F16
        where_sql = "\nand de.ID_DESPESA like '44%'";

        // F16: payments in the report year up to mes for group 44 restos.
        valor = getPago(where_sql, id_exercicio, orgao, mes);
        param.put("F16", valor);

        // G16
        where_sql = "\nand de.ID_DESPESA like '44%'";

        // G16: non-processed cancellations in the report year up to mes for group 44.
        valor = getCancelado(where_sql, id_exercicio, orgao, mes);

        param.put("G16", valor);
        progress.setProgress(28);

        // C17 - Inversões Financeiras
        if (mes == 12 || mes == 13) {
            // Row 17 (prefix 45) uses 13 for both C and D at year end, like row 16.
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(EE.DATA) <= 13 ";
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'";
        }

        valor = this.getRestosAnteriores(where_sql, (id_exercicio - 1), orgao);
        param.put("C17", valor);
        total_despesa_c += valor;

        // D17
        if (mes == 12 || mes == 13) {
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(EE.DATA) <= 13";
        } else {
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(EE.DATA) <= 12";
        }
        // D17 passes the report's exercise, selecting the previous-exercise-minus-liquidated
        // branch.
        valor = this.getRestosAnteriores(where_sql, (id_exercicio), orgao);
        param.put("D17", valor);
        total_despesa_d += valor;

        //E17 - Inversões Financeiras
        where_sql = "\nand de.ID_DESPESA like '45%'";

        // E17 liquidated part for group 45.
        valor = this.getLiquidado(where_sql, id_exercicio, orgao, mes);

        // Balance on 8962202 accounts for group 45, with month limit 13 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962202%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '45%'\nand d.MES <= 13";
        } else {
            where_sql += "\nand de.ID_DESPESA like '45%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912202 = valor_credor - valor_devedor;

        // Balance on 8962203 accounts for group 45, with month limit 12 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962203%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '45%'\nand d.MES <= 12";
        } else {
            where_sql += "\nand de.ID_DESPESA like '45%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912203 = valor_credor - valor_devedor;

        // E17 = liquidated + both balances; the column total keeps only the liquidated part.
        param.put("E17", valor + vl_8912202 + vl_8912203);
        total_despesa_e += valor;
        progress.setProgress(29);

        //F17
        where_sql = "\nand de.ID_DESPESA like '45%'";
        // F17: payments in the report year up to mes for group 45 restos.
        valor = getPago(where_sql, id_exercicio, orgao, mes);
        param.put("F17", valor);

        //G17
        where_sql = "\nand de.ID_DESPESA like '45%'";
        // G17: non-processed cancellations in the report year up to mes for group 45.
        valor = getCancelado(where_sql, id_exercicio, orgao, mes);
        param.put("G17", valor);
        progress.setProgress(30);

        //C18 - Amortização da Dívida
        if (mes == 12 || mes == 13) {
            // Row 18 (prefix 46) follows rows 16 and 17, with month limit 13 for both C and D at
            // year end.
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(EE.DATA) <= 13 ";
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'";
        }
        valor = this.getRestosAnteriores(where_sql, (id_exercicio - 1), orgao);
        param.put("C18", valor);
        total_despesa_c += valor;

        //D18
        if (mes == 12 || mes == 13) {
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(EE.DATA) <= 13 ";
        } else {
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(EE.DATA) <= 12";
        }
        // D18 passes the report's exercise, selecting the previous-exercise-minus-liquidated
        // branch.
        valor = this.getRestosAnteriores(where_sql, (id_exercicio), orgao);
        param.put("D18", valor);
        total_despesa_d += valor;

        //E18 - Amortização da Dívida
        where_sql = "\nand de.ID_DESPESA like '46%'";
        // E18 liquidated part for group 46.
        valor = this.getLiquidado(where_sql, id_exercicio, orgao, mes);

        // Balance on 8962202 accounts for group 46, with month limit 13 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962202%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '46%'\nand d.MES <= 13";
        } else {
            where_sql += "\nand de.ID_DESPESA like '46%'\nand d.MES <= " + mes;
        }

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912202 = valor_credor - valor_devedor;

        // Balance on 8962203 accounts for group 46, with month limit 12 at year end, otherwise
        // mes.
        where_sql = "\nand p.ID_PLANO like '8962203%'";
        if (mes == 12 || mes == 13) {
            where_sql += "\nand de.ID_DESPESA like '46%'\nand d.MES <= 12";
        } else {
            where_sql += "\nand de.ID_DESPESA like '46%'\nand d.MES <= " + mes;
        }
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        vl_8912203 = valor_credor - valor_devedor;

        // E18 = liquidated + both balances; the column total keeps only the liquidated part.
        param.put("E18", valor + vl_8912202 + vl_8912203);
        total_despesa_e += valor;
        progress.setProgress(29);

        //F18
        where_sql = "\nand de.ID_DESPESA like '46%'";
        // F18: payments in the report year up to mes for group 46 restos.
        valor = getPago(where_sql, id_exercicio, orgao, mes);
        param.put("F18", valor);

        //G18
        where_sql = "\nand de.ID_DESPESA like '46%'";
        // G18: non-processed cancellations in the report year up to mes for group 46.
        valor = getCancelado(where_sql, id_exercicio, orgao, mes);
        param.put("G18", valor);
        // The last step leaves the progress bar at 31 of 34 before exibirRelatorio fills the
        // report.
        progress.setProgress(31);
    }

    /**
     * Minimal JRDataSource over a list of maps. next() walks the list by index. getFieldValue
     * answers only the field listar, with a JRBeanCollectionDataSource over the whole list given
     * to the constructor rather than over the current record's listar entry; any other field gives
     * null.
     */
    public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so the first next() moves to index 0; with the one-element list built by
         * exibirRelatorio, next() returns true once and then false.
         */
        private int i = -1;

        /**
         * Keeps the caller's list by reference, so later changes to it are visible to the data
         * source.
         */
        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // A new bean data source is built on every request, so each reader of listar starts
            // again from the first element.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Sums CONTABIL_CREDITO amounts for the report's exercise and organs on fichas of type O, S, E
     * or X, dated up to December, with where_sql appended. The extra filter may use the aliases
     * CR, FH and D. The aggregate yields a single row whose first column Util.extrairDouble
     * converts.
     */
    public double getMovimento(String where_sql) {
        String condicao = " AND MONTH(CR.DATA) <= 12";

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum as getMovimento, but joined to CONTABIL_FUNCAO as sf instead of the expense table,
     * so where_sql may filter on sf, CR or FH columns.
     */
    public double getMovimento1(String where_sql) {

        String condicao = " AND MONTH(CR.DATA) <= 12";

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Two modes, chosen by comparing idExercicio with the report exercise N. For idExercicio = N,
     * it takes EMR commitments of exercise N-1 and returns their total value minus liquidations
     * dated in year N-1. For any other value M, it takes EMR commitments of exercises before M and
     * subtracts processed cancellations, non-processed cancellations and payments, each dated no
     * later than year M. COALESCE makes a missing sum count as zero.
     */
    public double getRestosAnteriores(String condicao, int idExercicio, String orgao) {
        // MOVIMENTAÇÕES
        // CONTA 632 - RESTOS A PAGAR DE EXERCICIOS ANTERIORES - PROCESSADOS
        // CONTA 631 - RESTOS A PAGAR DE EXERCICIOS ANTERIORES - NÃO PROCESSADOS

        String whereProcessados = ""
                + "(p.ID_PLANO IN ('632910000', '632990000', '632910100', '632910200') or V.ID_FICHA IN (8, 53))";

        // A variation counts as a non-processed cancellation when its account or its ficha is in
        // these lists; whereProcessados plays the same role for processed cancellations.
        String whereNaoProcessados = ""
                + "(p.ID_PLANO IN ('631910000', '631990000') or V.ID_FICHA IN (50, 54))";

        String campos;
        String liquidado;
        String comparacao;

        // For a report of exercise N, the D column call (idExercicio = N) produces comparacao "=
        // N-1" and adds the LIQUIDADO column. The C column call (N-1) produces "< N-1" and no
        // LIQUIDADO column.
        if (idExercicio == id_exercicio) {
            campos = ""
                    + "SELECT COALESCE(SUM(VALOR_EMPENHO), 0) - COALESCE(SUM(LIQUIDADO), 0) ";

            // The trailing comma keeps the select list valid, because this text sits between
            // CANCELADONP and PAGAMENTO; in the other branch it is empty.
            liquidado = "\n"
                    + "  -- LIQUIDADOS\n"
                    + "  (SELECT SUM(L.VALOR)\n"
                    + "  FROM CONTABIL_LIQUIDACAO L\n"
                    + "  INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "  WHERE E.ID_EMPENHO = EE.ID_EMPENHO\n"
                    + "  AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "  AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                    + "  AND E.ID_ORGAO = EE.ID_ORGAO\n"
                    + "  AND YEAR(L.DATA) = " + (idExercicio - 1) + ") AS LIQUIDADO,\n"
                    + "  ";

            comparacao = " = " + (idExercicio - 1);
        } else {
            // Example: value 5,000, processed cancellations 300, non-processed cancellations 200
            // and payments 4,000 leave 500.
            campos = ""
                    + "SELECT COALESCE(SUM(VALOR_EMPENHO), 0) - COALESCE(SUM(CANCELADO), 0) - COALESCE(SUM(CANCELADONP), 0) - COALESCE(SUM(PAGAMENTO), 0) ";

            liquidado = "";

            comparacao = " < " + idExercicio;
        }

        // The inner query yields one row per commitment (number, exercise, organ) with its value
        // and correlated sums. Variation sums are multiplied by -1 to flip their sign, and V.ANO =
        // EE.ID_EXERCICIO ties each variation to the commitment's exercise. condicao is appended
        // after the exercise test, so it must begin with AND.
        String sql = campos + "\n"
                + "  FROM (\n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, SUM(EE.VALOR) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- CANCELADOS POR VARIAÇÃO - PROCESSADOS\n"
                + "  \n"
                + "  (SELECT SUM(V.VALOR) * -1\n"
                + "  FROM CONTABIL_VARIACAO V\n"
                + "  INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.TIPO_EVENTO = 'VAR' AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "  WHERE " + whereProcessados + "\n"
                + "  AND V.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND V.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(V.DATA) <= " + idExercicio + "\n"
                + "  AND V.ID_EXERCICIO <= " + idExercicio + " AND V.ANO = EE.ID_EXERCICIO) AS CANCELADO,\n"
                + "  \n"
                + "  -- CANCELADOS POR VARIAÇÃO - NÃO PROCESSADOS\n"
                + "  \n"
                + "  (SELECT SUM(V.VALOR) * -1\n"
                + "  FROM CONTABIL_VARIACAO V\n"
                + "  INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.TIPO_EVENTO = 'VAR' AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "  WHERE " + whereNaoProcessados + "\n"
                + "  AND V.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND V.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(V.DATA) <= " + idExercicio + "\n"
                + "  AND V.ID_EXERCICIO <= " + idExercicio + "\n"
                + "  AND V.ANO = EE.ID_EXERCICIO) AS CANCELADONP,\n"
                + "  " + liquidado + "\n"
                + "  -- PAGOS\n"
                + "  \n"
                + "  (SELECT SUM(P.VALOR)\n"
                + "  FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "  WHERE E.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND E.TIPO_DESPESA IN ('EMR','ERA', 'SER', 'SRA')\n"
                + "  AND E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  AND YEAR(P.DATA) <= " + idExercicio + ") AS PAGAMENTO\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + orgao + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO" + comparacao + ")\n"
                + "  " + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";
        // The outer aggregate yields one row; its first column is the result.
        Vector v = acesso.getVector(sql);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * @param condicao
     * @param idExercicio
     * @param orgao
     * @param mes
     * @return as liquidações de empenhos de resto de exercícios antecedentes ao
     * exercício selecionado
     */
    private double getLiquidado(String condicao, int idExercicio, String orgao, int mes) {
        // For each EMR commitment of exercises up to idExercicio-1, sums liquidations dated in
        // year idExercicio with month up to mes. It counts liquidation records of types EMR, ERA,
        // SER or SRA that share the commitment's number, exercise and organ. With mes 13 every
        // month passes MONTH(L.DATA) <= 13, so the whole year is taken.
        String sql = "SELECT SUM(R.LIQUIDADO) FROM (\n"
                + "  \n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, SUM(EE.VALOR) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- LIQUIDADOS\n"
                + "  \n"
                + "  (SELECT SUM(L.VALOR)\n"
                + "  FROM CONTABIL_LIQUIDACAO L\n"
                + "  INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "  WHERE E.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "  AND E.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(L.DATA) = " + idExercicio + "\n"
                + "  AND MONTH(L.DATA) <= " + mes + ") AS LIQUIDADO\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + orgao + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO <= " + (idExercicio - 1) + ")\n"
                + "  " + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";

        // The outer SUM has no COALESCE, so when nothing matches, SQL NULL is what reaches
        // Util.extrairDouble.
        Vector v = acesso.getVector(sql, false);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;

    }

    /**
     * @param condicao
     * @param idExercicio
     * @param orgao
     * @param mes
     * @return os pagamentos de empenhos de resto de exercícios antecedentes ao
     * exercício selecionado
     */
    private double getPago(String condicao, int idExercicio, String orgao, int mes) {
        // For each EMR commitment of exercises up to idExercicio-1, sums payments dated in year
        // idExercicio up to month mes. A payment counts only when its commitment has a liquidation
        // dated after the commitment's exercise. The commitment is excluded when it has an EMR
        // liquidation in the same year as its own date. COALESCE at both levels gives 0 when
        // nothing matches.
        String sql = "SELECT COALESCE(SUM(R.PAGAMENTO), 0) FROM (\n"
                + "  \n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, SUM(EE.VALOR) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- PAGOS\n"
                + "  \n"
                + "  (SELECT COALESCE(SUM(P.VALOR), 0)\n"
                + "  FROM CONTABIL_PAGAMENTO P\n"
                + "  INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "  INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "  WHERE E.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "  AND E.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(L.DATA) > EE.ID_EXERCICIO\n"
                + "  AND YEAR(P.DATA) = " + idExercicio + "\n"
                + "  AND MONTH(P.DATA) <= " + mes + "\n"
                + "  AND ID_EMPENHO NOT IN \n"
                + "      (SELECT E1.ID_EMPENHO FROM CONTABIL_EMPENHO E1\n"
                + "       INNER JOIN CONTABIL_LIQUIDACAO L1 ON E1.ID_REGEMPENHO = L1.ID_REGEMPENHO\n"
                + "       WHERE YEAR(L1.DATA) = YEAR(E1.DATA)\n"
                + "       AND E1.TIPO_DESPESA = 'EMR'\n"
                + "       AND E1.ID_EMPENHO = E.ID_EMPENHO AND E1.ID_EXERCICIO = E.ID_EXERCICIO AND E1.ID_ORGAO = E.ID_ORGAO)) AS PAGAMENTO\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + orgao + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO <= " + (idExercicio - 1) + ")\n"
                + "  " + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";

        Vector v = acesso.getVector(sql, false);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;

    }

    /**
     * @param condicao
     * @param idExercicio
     * @param orgao
     * @param mes
     * @return os cancelamentos de restos não processados de empenhos de resto
     * de exercícios antecedentes ao exercício selecionado
     */
    private double getCancelado(String condicao, int idExercicio, String orgao, int mes) {
        // Same non-processed account and ficha filter as in getRestosAnteriores.
        String whereNaoProcessados = ""
                + "(p.ID_PLANO IN ('631910000', '631990000') or V.ID_FICHA IN (50, 54))";

        // For each EMR commitment of exercises up to idExercicio-1, sums non-processed
        // cancellation variations dated in year idExercicio up to month mes, with the sign
        // flipped; a stored variation of -250 counts as 250.
        String sql = "SELECT COALESCE(SUM(CANCELADONP), 0) FROM (\n"
                + "  \n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, COALESCE(SUM(EE.VALOR), 0) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- CANCELADOS POR VARIAÇÃO - NÃO PROCESSADOS\n"
                + "  \n"
                + "  (SELECT COALESCE(SUM(V.VALOR), 0) * -1\n"
                + "  FROM CONTABIL_VARIACAO V\n"
                + "  INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.TIPO_EVENTO = 'VAR' AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "  WHERE " + whereNaoProcessados + "\n"
                + "  AND V.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND V.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(V.DATA) = " + idExercicio + "\n"
                + "  AND MONTH(V.DATA) <= " + mes + "\n"
                + "  AND V.ID_EXERCICIO <= " + idExercicio + "\n"
                + "  AND V.ANO = EE.ID_EXERCICIO) AS CANCELADONP\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + orgao + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO <= " + (idExercicio - 1) + ")\n"
                + "  " + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";
        Vector v = acesso.getVector(sql, false);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;

    }

    /**
     * Liquidations of a single commitment, identified by number, exercise and one organ id (quoted
     * here, unlike the organ list used elsewhere), dated up to the given exercise.
     */
    private double getProcessado(int id_empenho, int ano, String orgao, int exercicio) {
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + "\n"
                + "AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND year(L.DATA) <= " + exercicio;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Same lookup restricted to liquidations dated exactly in exercise - 1; exercise N counts only
     * year N-1.
     */
    private double getProcessadoAnoAnterior(int id_empenho, int ano, String orgao, int exercicio) {
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + "\n"
                + "AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND year(L.DATA) = " + (exercicio - 1);
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Processed cancellations of one commitment: variation amounts with the sign flipped, dated
     * and booked no later than exercicio, tied to commitment year ano.
     */
    private double getCancelado(int id_empenho, int ano, String orgao, int exercicio) {

        String whereSql;
        // The branch depends on the session's Global.exercicio, not on the exercicio argument;
        // below 2013 only the ficha test is applied.
        if (Global.exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (8, 53)";
        } else {
            // Contas de cancelamento de restos a pagar conforme o ano do empenho (a partir de 2017 ou anterior)
            String conta = "";
            if (ano >= 2017) {
                conta = "'632910000', '632990000'";
            } else {
                conta = "'632910100', '632910200'";
            }
            whereSql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53))";
        }
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql + "\n"
                + "AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND year(V.DATA) <= " + exercicio + "\n"
                + "AND V.ID_EXERCICIO <= " + exercicio + " AND V.ANO = " + ano;

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }
}
