/*
 * Builds a revenue statement for the current Global.Orgao and exercise, for either an explicit
 * date range or a quarter, grouped into own revenue, transfers and FUNDEB deductions. The
 * statement is then shown in a Jasper viewer, printed, or only used to compute summary sums. The
 * constructor fixes the period and opens a progress dialog. exibirRelatorio reads the organ
 * header, fills the report parameters and calls getReport. getReport runs one union query for the
 * rubric rows, then asks private helpers for each row's values, from the forecast and
 * revenue-entry tables or, when buscarDiario is set, from journal debits and credits on account
 * prefixes.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptImposto_2018 {

    /**
     * Database access used for every query: the organ header and all helper sums go through it,
     * and getReport also opens its own transaction connection from it.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor, advanced once per row by getReport and disposed by
     * exibirRelatorio at the end.
     */
    private DlgProgresso progress;
    /**
     * Quarter start month when mensal is false. Only 1, 4, 7 and 10 produce a period filter and a
     * subtitle; any other value leaves the period filter empty and sets no exercicio parameter.
     */
    private int mes1;
    private int mes2;
    /**
     * SQL date literals of the range bounds, set only in mensal mode and spliced straight into
     * BETWEEN clauses; in quarterly mode they stay null and no query reads them.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Range bounds exactly as the caller gave them, used only in the report subtitle.
     */
    private String data2;
    private String data1;
    /**
     * True shows the filled report in a viewer window; false sends it to the printer without a
     * print dialog. A null value would fail on unboxing where exibirRelatorio tests it.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses between an explicit date range (true) and a quarter picked by mes1 (false). It
     * drives every helper's period filter and the subtitle.
     */
    private boolean mensal;
    /**
     * Default false, which takes sums from the forecast and revenue-entry tables; true switches
     * every value to debit/credit sums on the journal table.
     */
    private boolean buscarDiario;
    private boolean mostrarTela = true;

    /**
     * d27 and e27 add up valor2 and valor3 of every deduction row (TIPO_FUNDEB 4 or 5).
     */
    private double d27 = 0;
    private double e27 = 0;
    /**
     * d6 and e6 add up valor2 and valor3 of the own-revenue rows (TIPO_FUNDEB 1).
     */
    private double d6 = 0;
    private double e6 = 0;
    /**
     * d15 and e15 add up valor2 and valor3 of transfer rows whose rubric starts with 171151,
     * 171152 or 171806.
     */
    private double d15 = 0;
    private double e15 = 0;
    /**
     * d18 and e18 add up valor2 and valor3 of transfer rows whose rubric starts with 17215001,
     * 17215101 or 17215201.
     */
    private double d18 = 0;
    private double e18	 = 0;

    /**
     * Stores the period and output choices and shows the progress dialog at once, before any query
     * runs. data1 and data2 are parsed only when mensal is true, so in quarterly mode they serve
     * only as subtitle text. dlg is used only as the owner of the progress dialog.
     */
    public RptImposto_2018(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2) {

        acesso = a;

        ver_tela = visualizar;

        this.mensal = mensal;

        this.mes1 = mes1;
        this.mes2 = mes2;

        // Only range mode needs SQL dates; quarterly mode filters on month numbers instead.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }

        this.data1 = data1;
        this.data2 = data2;

        // The dialog starts with zero bounds; getReport raises the maximum to the row count once
        // that is known.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Repaints the dialog right away with its own graphics, so the message is visible before
        // the long-running queries start.
        progress.update(progress.getGraphics());

    }

    /**
     * Runs the whole report: reads the organ header, builds the Jasper parameters, gets the rows
     * from getReport and, if mostrarTela is set, fills /rpt/imposto.jasper and shows or prints it.
     * The progress dialog is disposed on every normal return. An exception from getReport (a
     * RuntimeException wrapping an SQLException) escapes before that dispose is reached.
     */
    public void exibirRelatorio() {


        // Without a screen the dialog is dropped up front; the final dispose below still runs as
        // well.
        if (!mostrarTela) {
            progress.dispose();
        }

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;

        // The organ id goes through Util.quotarStr before being spliced in. Columns are read by
        // position below, so the SELECT order must stay NOME, BRASAO, CIDADE, ESTADO.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;

        try {
            // The result of next() is not checked. With no matching organ, the first getString
            // fails, the catch logs it, and the header values stay null.
            qry.next();

            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is always created. It only gets an image, and the logo parameter is only
        // set, when the BRASAO column returned bytes.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Raw Map passed straight to JasperFillManager as report parameters; its keys must match
        // the parameter names declared in imposto.jasper.
        Map parametros = new HashMap();

        // Subtitle is the caller's date strings in range mode, or the ordinal quarter plus
        // Global.exercicio in quarterly mode. For example, mes1 4 gives "2º TRIMESTRE - " followed
        // by the exercise.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else {
            if (mes1 == 1) {
                parametros.put("exercicio", "1\u00ba TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2\u00ba TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3\u00ba TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4\u00ba TRIMESTRE - " + Global.exercicio);
            }
        }

        // The organ name fills both municipio and orgao.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        List mainLst = getReport(parametros);

        if (mostrarTela) {

            // Each row map becomes one Jasper record. Its keys (titulo, fundeb, aplicacao,
            // recurso, receita, valor1 to valor3, total1 to total3) are the field names available
            // to the template.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

            JasperPrint impressao = null;
            try {

                // Loaded from the classpath. If the resource is absent, the fill fails and the
                // catch below reports it.
                InputStream input = this.getClass().getResourceAsStream("/rpt/imposto.jasper");

                impressao = JasperFillManager.fillReport(input,
                        parametros,
                        ds);

                if (ver_tela) {

                    // The false argument keeps closing the viewer from exiting the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);

                    viewer.setVisible(true);

                } else {

                    // The progress dialog is hidden before printing. Passing false to printReport
                    // prints without showing a print dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }

            } catch (Exception e) {
                // Any fill, view or print failure shows a generic error dialog and logs the
                // exception; the rows already computed are then not shown.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
            
        }
        
        progress.dispose();
    }

    /**
     * Builds the report rows as maps. One UNION query picks the distinct rubrics of each section,
     * each tagged with a TIPO_FUNDEB and an ORDEM. The loop then asks the helpers for three values
     * per rubric (initial forecast, updated forecast, amount collected in the period) and
     * accumulates them. param is not read here. SQL failures are rethrown unchecked, and the
     * transaction connection is closed in finally.
     */
    public List getReport(Map param) {

        // Progress counter, advanced once per row.
        int i = 0;

        Map tab = null;

        // 50 is only the initial capacity; the list grows as needed.
        List<Map> lst = new ArrayList<Map>(50);

        // Quoted code lists spliced into IN clauses, each selecting the rubrics of one own-revenue
        // ORDEM. Repeated codes in receitas12 match no differently than single ones.
        String receitas11 = "'11130311' , '11130341' , '11125001' , '11125301' , '11145111' ";
        String receitas12 = "'11130313' ,'11130319', '11130343', '11130349' ," 
        		+ "'11125003' ,"
        		+ "'11125003' ,"
        		+ "'11125303' ,"
        		+ "'11125303' ,"
        		+ "'11145113'"
        		+ "";
        
        String receitas13 = "'11130312',"
        		+ "'11130314', '11130315', '11130316', '11130317', '11130318'," +
        				"'11130342', '11130344' , '11130345' , '11130346' , '11130347' , '11130348'," +
        				" '11125002', '11125004'," +
        				" '11180115', '11180116', '11180117', '11180118', '11180142'," +
        				"'11125304', '11180145', '11180146', '11180147', '11180148'," +
        				" '11145112', '11145114'," +
        				" '11180235', '11180236', '11180237', '11180238'";
        
        String receitas24 = "'17115' , '17125', '17135', '17145', '17165', '17179', '17195', '17199' ";
        // receitas34 and receitas54 hold the same three codes, so the 3/4 and 5/4 selects return
        // the same rubrics.
        String receitas34  = "'17215001',  '17215101' , '17215201'";
        String receitas44  = "'171801' , '171806' ";
        String receitas54  = "'17215001' , '17215101' , '17215201' ";
        
        // Seven SELECTs joined by UNION. Each walks from the ficha's receita d up five parent
        // levels (t, s, a, r, f), takes the rubric from t and the source from f, and keeps only
        // fichas whose REDUTOR_FUNDEB is null or 'N'. The 2/4 and 4/4 selects both take t codes
        // starting 1711 with 51 or 52 in positions 5-6, and 4/4 also requires REDUTOR null or 'N'.
        // A transfer rubric can therefore appear once per tag, as a transfer and as a deduction.
        // ORDEM and TIPO_FUNDEB are one-character strings, so text ordering matches numeric order.
        String sql = "\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(t.ID_RECEITA, 1, 8) in (" + receitas11 + ")\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(t.ID_RECEITA, 1, 8) in (" + receitas12 + ")\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(t.ID_RECEITA, 1, 8) in (" + receitas13 + ")\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '2' as TIPO_FUNDEB, '4' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and substring(t.ID_RECEITA, 1, 4) = '1711'\n"
                + " and substring(t.ID_RECEITA, 5, 2) in ('51', '52') \n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '3' as TIPO_FUNDEB, '4' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and substring(t.ID_RECEITA, 1, 8)in (" + receitas34 + ")\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '4' as TIPO_FUNDEB, '4' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and substring(t.ID_RECEITA, 1, 4) = '1711'\n"
                + " and substring(t.ID_RECEITA, 5, 2) in ('51', '52') \n"
                + "and (fh.REDUTOR is null or fh.REDUTOR = 'N') \n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '5' as TIPO_FUNDEB, '4' as ORDEM\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(t.ID_RECEITA, 1, 8) in (" + receitas54 + ")\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')\n"
                + "order by ordem, tipo_fundeb, id_fonte, id_rubrica";
        
        // The full SQL is echoed to standard output on every run.
        System.out.println(sql);

        EddyConnection c = null;
        
        // qry serves only to size the progress bar through its row count; the rows themselves are
        // read below through a separate statement on connection c.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (mostrarTela) {
            progress.setMaxProgress(qry.getRowCount());
        }

        try {

            // A fresh transaction connection from acesso, closed in finally whatever happens in
            // the loop.
            c = acesso.novaTransacao();

            ResultSet rs = c.createStatement().executeQuery(sql);

            // Running totals over all rows so far. Each row stores the current totals, so the last
            // row holds the grand totals. Example: rows with valor1 100 and then 50 carry total1
            // 100 and then 150.
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;

            // Diário mode splits each value into a gross part (vl_credito) and a part to subtract
            // (vl_ignorar).
            double vl_credito = 0;
            double vl_ignorar = 0;

            double valor1 = 0;
            double valor2 = 0;
            double valor3 = 0;

            while (rs.next()) {

                // A new map per row is needed: reusing one map would make every list entry the
                // same record.
                tab = new HashMap(10);

                // Own-revenue section. ORDEM 1 to 3 changes only the recurso label; all three use
                // the same helpers for their values.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    tab.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFER\u00caNCIAS");
                    tab.put("fundeb", "ARRECADA\u00c7\u00c3O AT\u00c9 O TRIMESTRE");
                    tab.put("aplicacao", "PR\u00d3PRIOS");

                    if (rs.getInt("ordem") == 1) {
                        tab.put("recurso", "Impostos");
                        // The first eight characters of the rubric code are shown before its name;
                        // a code shorter than eight characters would make substring throw.
                        tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));
                    }

                    if (rs.getInt("ordem") == 2) {
                        tab.put("recurso", "D\u00edvida Ativa de Impostos");
                        tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));
                    }

                    if (rs.getInt("ordem") == 3) {
                        tab.put("recurso", "Juros e Multas de Impostos e de D\u00edvida Ativa de Impostos");
                        tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));
                    }

                    // In diário mode, tipo 1 returns debit minus credit, so valor1 is that figure
                    // on accounts starting 5211 minus the same on accounts starting 521120101.
                    // Example: 1,000 debited and 100 credited on the first set, and 200 debited on
                    // the second, gives 900 - 200 = 700.
                    if (buscarDiario) {
                        //Obtem valor da previsão inicial
                        vl_credito = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'5211'", 4);
                        vl_ignorar = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'521120101'", 9);

                        valor1 = vl_credito - vl_ignorar;
                    } else {
                        //Obtem valor da previsão inicial
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    }

                    total1 = total1 + valor1;
                    tab.put("valor1", valor1);

                    // The updated forecast uses the same gross figure and also subtracts accounts
                    // starting 521210301.
                    if (buscarDiario) {
                        //Obtem valor da previsão atualizada
                        vl_credito = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'5211'", 4);
                        vl_ignorar = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'521120101', '521210301'", 9);

                        valor2 = vl_credito - vl_ignorar;
                    } else {
                        //Obtem valor da previsão atualizada
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    }

                    total2 = total2 + valor2;
                    tab.put("valor2", valor2);

                    // Collection in diário mode: tipo 0 makes the 621200000 sum credit minus
                    // debit, and the debit-minus-credit sum of 621320000 and 621390000 is
                    // subtracted from it. The ledger path instead sums entries for the rubric from
                    // all fichas, with no reducer filter.
                    if (buscarDiario) {
                        //Obtem valor da arrecadacao
                        vl_credito = getArrecadadaDiario(rs.getString("ID_RUBRICA").substring(0, 8), 0, "'621200000'", 9);
                        vl_ignorar = getArrecadadaDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'621320000', '621390000'", 9);

                        valor3 = vl_credito - vl_ignorar;

                    } else {
                        //Obtem valor da arrecadacao
                        valor3 = getArrecadada(rs.getString("ID_RUBRICA").substring(0, 8));
                    }

                    total3 = total3 + valor3;
                    tab.put("valor3", valor3);

                    // Logs each rubric's updated forecast to standard output.
                    System.out.println("Receita - " + rs.getString("ID_RUBRICA") + " Valor - " + Util.exibirValor(2, valor2));

                    // Only own-revenue rows feed d6 and e6.
                    d6 = d6 + valor2;
                    e6 = e6 + valor3;

                } else if (rs.getString("TIPO_FUNDEB").equals("2") || rs.getString("TIPO_FUNDEB").equals("3")) {
                    tab.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFER\u00caNCIAS");
                    tab.put("fundeb", "ARRECADA\u00c7\u00c3O AT\u00c9 O TRIMESTRE");
                    tab.put("aplicacao", "TRANSFER\u00caNCIAS");
                    tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));

                    // Transfer forecasts are computed exactly as for own revenue; only the
                    // collection below differs.
                    if (buscarDiario) {
                        //Obtem valor da previsão inicial
                        vl_credito = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'5211'", 4);
                        vl_ignorar = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'521120101'", 9);

                        valor1 = vl_credito - vl_ignorar;
                    } else {
                        //Obtem valor da previsão inicial
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    }

                    total1 = total1 + valor1;
                    tab.put("valor1", valor1);

                    if (buscarDiario) {
                        //Obtem valor da previsão atualizada
                        vl_credito = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'5211'", 4);
                        vl_ignorar = getPrevisaoDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'521120101', '521210301'", 9);

                        valor2 = vl_credito - vl_ignorar;
                    } else {
                        //Obtem valor da previsão atualizada
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    }

                    total2 = total2 + valor2;
                    tab.put("valor2", valor2);

                    // The true flag leaves out rows whose REDUTOR_FUNDEB is 'S' and keeps rows
                    // where the flag is null, like the null-or-'N' test used in the row query.
                    if (buscarDiario) {
                        //Obtem valor da arrecadacao sem o redutor do fundeb
                        vl_credito = getArrecadadaRubricaDiario(rs.getString("ID_RUBRICA").substring(0, 8), 0, "'621200000'", 9, true);
                        vl_ignorar = getArrecadadaRubricaDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'621320000', '621390000'", 9, true);

                        valor3 = vl_credito - vl_ignorar;
                    } else {
                        //Obtem valor da arrecadacao sem o redutor do fundeb
                        valor3 = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    }

                    total3 = total3 + valor3;
                    tab.put("valor3", valor3);

                    // The prefix tests choose both the recurso label and which pair of sums the
                    // row feeds. The six-character prefixes 171151, 171152 and 171806 go to
                    // d15/e15, and the eight-character codes 17215001, 17215101 and 17215201 go to
                    // d18/e18. A rubric matching neither feeds only the running totals.
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("171151") || rs.getString("ID_RUBRICA").substring(0, 6).equals("171152") || rs.getString("ID_RUBRICA").substring(0, 6).equals("171806")) {
                        tab.put("recurso", "FEDERAIS");

                        d15 = d15 + valor2;
                        e15 = e15 + valor3;
                    }

                    if (rs.getString("ID_RUBRICA").substring(0, 8).equals("17215001") || rs.getString("ID_RUBRICA").substring(0, 8).equals("17215101") || rs.getString("ID_RUBRICA").substring(0, 8).equals("17215201")) {
                        tab.put("recurso", "ESTADUAIS");

                        d18 = d18 + valor2;
                        e18 = e18 + valor3;
                    }

                } else if (rs.getString("TIPO_FUNDEB").equals("4") || rs.getString("TIPO_FUNDEB").equals("5")) {
                    tab.put("titulo", "DEDU\u00c7\u00d5ES  PARA  FORMA\u00c7\u00c3O DO FUNDEB");
                    tab.put("fundeb", "DEDU\u00c7\u00c3O AT\u00c9 O TRIMESTRE");

                    tab.put("aplicacao", "REDU\u00c7\u00c3O DE TRANSFER\u00caNCIAS");

                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("171152") || rs.getString("ID_RUBRICA").substring(0, 6).equals("171806")) {
                        tab.put("recurso", "FEDERAIS");
                    }

                    if (rs.getString("ID_RUBRICA").substring(0, 8).equals("17215001") || rs.getString("ID_RUBRICA").substring(0, 8).equals("17215101") || rs.getString("ID_RUBRICA").substring(0, 8).equals("17215201")) {
                        tab.put("recurso", "ESTADUAIS");
                    }

                    tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));

                    // In diário mode the deduction forecast equals the amount transfer rows
                    // subtract as vl_ignorar for the same rubric, because getPrevisaoRedutorDiario
                    // builds the same queries as getPrevisaoDiario. The ledger path instead sums
                    // forecasts of fichas flagged REDUTOR_FUNDEB 'S'.
                    if (buscarDiario) {
                        //Obtem valor previsto do redutor do fundeb
                        valor1 = getPrevisaoRedutorDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'521120101'", 9);
                    } else {
                        //Obtem valor previsto do redutor do fundeb
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    }

                    total1 = total1 + valor1;
                    tab.put("valor1", valor1);

                    if (buscarDiario) {
                        //Obtem valor previsto do redutor do fundeb
                        valor2 = getPrevisaoRedutorDiario(rs.getString("ID_RUBRICA").substring(0, 8), 1, "'521120101', '521210301'", 9);
                    } else {
                        //Obtem valor previsto do redutor do fundeb
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    }

                    total2 = total2 + valor2;

                    // Only deduction rows feed d27 and e27.
                    d27 = d27 + valor2;

                    tab.put("valor2", valor2);

                    // Ledger mode passes the full rubric code to getRedutor, which matches it
                    // exactly against t.ID_RECEITA. Diário mode instead uses the first eight
                    // characters as a prefix of the journal entry's own revenue code.
                    if (buscarDiario) {
                        //Obtem valor arrecadado  do redutor do fundeb
                        valor3 = getRedutorDiario(rs.getString("ID_RUBRICA").substring(0, 8), 0, "'621310100'", 9);
                    } else {
                        //Obtem valor arrecadado  do redutor do fundeb  
                        valor3 = getRedutor(rs.getString("ID_RUBRICA"));
                    }

                    total3 = total3 + valor3;

                    e27 = e27 + valor3;

                    tab.put("valor3", valor3);

                }

                // Written after the section branches, so every row, whatever its type, carries the
                // totals up to and including itself.
                tab.put("total1", total1);
                tab.put("total2", total2);
                tab.put("total3", total3);

                // i++ passes the value before incrementing, so the first row reports 0.
                progress.setProgress(i++);

                lst.add(tab);

            }


            // Closing the statement releases the result set before the connection is closed in
            // finally.
            rs.getStatement().close();

            return lst;

        } catch (SQLException ex) {
            // SQL failures become unchecked exceptions and reach exibirRelatorio's caller.
            throw new RuntimeException(ex);
        } finally {
            try {
                // A failed close is only printed, so it does not replace the method's result or
                // its exception.
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums revenue entries of type REO or ROA for fichas flagged REDUTOR_FUNDEB 'S' whose rubric t
     * has exactly the given code, within the period. Quarterly filters run from January to the
     * quarter's last month; for example, mes1 7 keeps months 1 through 9. With no matching entry
     * the SUM is SQL NULL, and the result is whatever Util.extrairDouble makes of it.
     */
    private double getRedutor(String idReceita) {

        String condicao = "";

        // Every helper builds this same period filter. The ledger ones use EXTRACT(MONTH ...) on
        // l.DATA; the journal ones use MONTH(...) on d.DATA.
        if (mensal) {

            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }

        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and t.ID_RECEITA IN ("
                + Util.quotarStr(idReceita) + ")\n"
                + "and (fh.redutor_fundeb = 'S') "
                + condicao;

        // An aggregate with no GROUP BY yields exactly one row, so get(0) holds the single sum.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Sums REO/ROA revenue entries whose ficha receita d starts with the eight-character code,
     * within the period. With liquido true, fichas flagged REDUTOR_FUNDEB 'S' are left out, and a
     * null flag counts as 'N' through coalesce.
     */
    private double getArrecadadaRubrica(String idReceita, boolean liquido) {
        String condicao = "";

        if (mensal) {

            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // Rubric families starting 1728 get an extra filter on t, appended after the period
        // filter. For 172801 codes, positions 7-8 of t must not be 41 or 51; for other 1728 codes,
        // positions 5-6 must be 01 or 06.
        if (idReceita.substring(0, 6).equals("172801")) {
            condicao = condicao + "\n" + " and substring(t.ID_RECEITA from 7 for 2) not in ('41', '51') ";
        } else if (idReceita.substring(0, 4).equals("1728")) {
            condicao = condicao + "\n" + " and substring(t.ID_RECEITA from 5 for 2) in ('01', '06') ";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) in ("
                + Util.quotarStr(idReceita) + ")"
                + (liquido ? "\n" + "and coalesce(fh.REDUTOR_FUNDEB, 'N') <> 'S'  " : "\n")
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums forecast rows for fichas whose receita d starts with the code and whose reducer flag is
     * null or 'N'. It covers months up to 12 with no dependence on mensal or mes1. inicial true
     * keeps only ESPECIE 'I' rows; false sums every especie.
     */
    private double getPrevisao(String idReceita, boolean inicial) {

        String condicao = "";

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "and L.ESPECIE = 'I'";
        }

        // Same 1728 filters as getArrecadadaRubrica, applied to T here.
        if (idReceita.substring(0, 6).equals("172801")) {
            condicao = condicao + "\n" + " and substring(T.ID_RECEITA from 7 for 2) not in ('41', '51') ";
        } else if (idReceita.substring(0, 4).equals("1728")) {
            condicao = condicao + "\n" + " and substring(T.ID_RECEITA from 5 for 2) in ('01', '06') ";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN ("
                + Util.quotarStr(idReceita) + ")\n"
                + "and (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                + condicao;

        // The SQL built above is always replaced here; the 111801 branch adds the code filter
        // to condicao, keeping the ESPECIE and month conditions.
        if (idReceita.substring(0, 6).equals("111801")) {
            condicao = condicao + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) IN (" + Util.quotarStr(idReceita) + ")";
            sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                    + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                    + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"

                    + "and (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                    + condicao;

        } else {
            sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                    + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                    + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and substring(d.ID_RECEITA from 1 for 8) IN ("
                    + Util.quotarStr(idReceita) + ")\n"
                    + "and (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                    + condicao;
        }

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Counterpart of getPrevisao for reducer fichas: only REDUTOR_FUNDEB 'S' rows are summed. It
     * has no 1728 or 111801 special cases and keeps the same month bound and the same ESPECIE 'I'
     * choice.
     */
    private double getPrevisaoRedutor(String idReceita, boolean inicial) {

        String condicao = "";

        condicao = " and L.MES <= 12";

        if (inicial) {
            condicao = condicao + "\n" + "and L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN ("
                + Util.quotarStr(idReceita) + ")\n"
                + "and (fh.redutor_fundeb = 'S') "
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Sums REO/ROA entries for the eight-character rubric over the period, across all fichas
     * whatever their REDUTOR_FUNDEB flag; own-revenue rows use it in ledger mode.
     */
    private double getArrecadada(String idReceita) {
        String condicao = "";

        if (mensal) {

            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) in ("
                + Util.quotarStr(idReceita) + ")\n"
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Journal-based sum for a rubric, matched on the first eight characters of the entry's own
     * ID_RECEITA and on the period. One query totals entries whose credited account starts with a
     * code in contas, the other those whose debited account does. contas must be a ready-quoted
     * SQL list, and tam the length of its codes: tam 9 with '621200000' compares the first nine
     * characters of ID_PLANO.
     */
    private double getArrecadadaDiario(String idReceita, int tipo, String contas, int tam) {

        double credito = 0;
        double debito = 0;

        String condicao = "";

        if (mensal) {

            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND MONTH(d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND MONTH(d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND MONTH(d.DATA) <= 12";
            }
        }

        // coalesce makes an empty match sum to 0 rather than NULL, for both the credit and the
        // debit query.
        String sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        debito = Util.extrairDouble(lin[0]);

        // tipo 0 returns credit minus debit and any other value returns debit minus credit.
        // Example: credit 500 and debit 80 give 420 for tipo 0, and -420 otherwise.
        if (tipo == 0) {
            return credito - debito;
        } else {
            return debito - credito;
        }

    }

    /**
     * Like getArrecadadaDiario, but when liquido is true the FUNDEB-reducer records are left out;
     * because the ficha join is a left join, entries that have no ficha are kept.
     */
    private double getArrecadadaRubricaDiario(String idReceita, int tipo, String contas, int tam, boolean liquido) {

        // Same period filter and credit/debit split as getArrecadadaDiario; only the reducer
        // condition differs.
        double credito = 0;
        double debito = 0;

        String condicao = "";

        if (mensal) {

            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND MONTH(d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND MONTH(d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND MONTH(d.DATA) <= 12";
            }
        }

        // With liquido false no reducer condition is added, and the result equals
        // getArrecadadaDiario's for the same arguments.
        String sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")"
                + (liquido ? "\n" + "and coalesce(fh.REDUTOR_FUNDEB, 'N') <> 'S'  " : "\n") + "\n" + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")"
                + (liquido ? "\n" + "and coalesce(fh.REDUTOR_FUNDEB, 'N') <> 'S'  " : "\n") + "\n" + condicao;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        debito = Util.extrairDouble(lin[0]);

        if (tipo == 0) {
            return credito - debito;
        } else {
            return debito - credito;
        }

    }

    /**
     * Builds the same credit and debit queries as getArrecadadaDiario; only the account lists
     * getReport passes make it a forecast figure. Unlike getPrevisao, the chosen period applies
     * here too.
     */
    private double getPrevisaoDiario(String idReceita, int tipo, String contas, int tam) {

        double credito = 0;
        double debito = 0;

        String condicao = "";

        if (mensal) {

            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND MONTH(d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND MONTH(d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND MONTH(d.DATA) <= 12";
            }
        }

        String sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        debito = Util.extrairDouble(lin[0]);

        if (tipo == 0) {
            return credito - debito;
        } else {
            return debito - credito;
        }

    }

    /**
     * Same queries as getPrevisaoDiario, so equal arguments give equal results. No REDUTOR_FUNDEB
     * condition is applied; the accounts in contas alone decide what is counted.
     */
    private double getPrevisaoRedutorDiario(String idReceita, int tipo, String contas, int tam) {

        double credito = 0;
        double debito = 0;

        String condicao = "";

        if (mensal) {

            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND MONTH(d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND MONTH(d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND MONTH(d.DATA) <= 12";
            }
        }

        String sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        debito = Util.extrairDouble(lin[0]);

        if (tipo == 0) {
            return credito - debito;
        } else {
            return debito - credito;
        }

    }

    /**
     * Also identical in its queries to getArrecadadaDiario. getReport calls it with tipo 0 and
     * accounts starting 621310100, so it returns credit minus debit on those accounts.
     */
    private double getRedutorDiario(String idReceita, int tipo, String contas, int tam) {

        double credito = 0;
        double debito = 0;

        String condicao = "";

        if (mensal) {

            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {

            if (mes1 == 1) {
                condicao = " AND MONTH(d.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND MONTH(d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND MONTH(d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND MONTH(d.DATA) <= 12";
            }
        }

        String sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pc.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        sql = "select coalesce(sum(d.VALOR), 0) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_RECEITA RE on RE.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA, 1, 8) in (" + Util.quotarStr(idReceita) + ")\n"
                + "and substring(pd.ID_PLANO, 1 , " + tam + ") in (" + contas + ")\n"
                + condicao;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        debito = Util.extrairDouble(lin[0]);

        if (tipo == 0) {
            return credito - debito;
        } else {
            return debito - credito;
        }

    }

    /**
     * Set this before getReport runs; getReport reads it on each row to choose between the ledger
     * and journal helpers.
     */
    public void setBuscarDiario(boolean buscarDiario) {
        this.buscarDiario = buscarDiario;
    }

    public boolean isMostrarTela() {
        return mostrarTela;
    }

    /**
     * Read at the start of exibirRelatorio and inside getReport, so change it before calling
     * either.
     */
    public void setMostrarTela(boolean mostrarTela) {
        this.mostrarTela = mostrarTela;
    }

    /**
     * The getters return sums built by getReport and are meaningful after a run.
     */
    public double getD27() {
        return d27;
    }

    /**
     * The setters overwrite a sum; setting 0 before a repeat run keeps it from adding onto the
     * previous run's total.
     */
    public void setD27(double d27) {
        this.d27 = d27;
    }

    public double getE27() {
        return e27;
    }

    public void setE27(double e27) {
        this.e27 = e27;
    }

    public double getD6() {
        return d6;
    }

    public void setD6(double d6) {
        this.d6 = d6;
    }

    public double getE6() {
        return e6;
    }

    public void setE6(double e6) {
        this.e6 = e6;
    }

    public double getD15() {
        return d15;
    }

    public void setD15(double d15) {
        this.d15 = d15;
    }

    public double getE15() {
        return e15;
    }

    public void setE15(double e15) {
        this.e15 = e15;
    }

    public double getD18() {
        return d18;
    }

    public void setD18(double d18) {
        this.d18 = d18;
    }

    public double getE18() {
        return e18;
    }

    public void setE18(double e18) {
        this.e18 = e18;
    }
}
