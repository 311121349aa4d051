/*
 * Produces a report of linked receipts, split into a non-FUNDEB section and a FUNDEB section,
 * where each row lists the initial forecast, the updated forecast and the collected amount, with
 * running totals. The constructor records the period and output options and opens a progress
 * dialog. exibirRelatorio then reads header data, calls getReport and fills a Jasper template,
 * which it shows in a viewer or sends to the printer. getReport runs one union query for the rows.
 * For each row it runs sum queries through getPrevisao and through one of four collected-value
 * helpers, all filtered by the shared period fields. Along the way it adds to four running sums
 * that the getters expose; calling setMostrarTela(false) first yields those sums without filling a
 * template.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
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

/**
 * Holds the period and output options given to the constructor, plus four sums that getReport adds
 * to on every call.
 */
public class RptReceitaVinculada_2019 {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * First month of the quarter. The values 1, 4, 7 and 10 choose the header label and the month
     * filter of the collected-value helpers; any other value leaves both out.
     */
    private int mes1;
    /**
     * Last month counted by getPrevisao for the updated forecast. It is read in both the mensal
     * and the quarter mode.
     */
    private int mes2;
    /**
     * SQL date literals built from data1 and data2 only when mensal is true. They stay null
     * otherwise and are read only in the mensal branches of the collected-value helpers.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * The dates as passed in, used unchanged in the period header text.
     */
    private String data2;
    private String data1;
    /**
     * When true, the period is the date range; when false, it is the quarter chosen by mes1.
     */
    private boolean mensal;
    /**
     * When true, the filled report opens in a viewer. When false, it goes straight to printing
     * with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses the publication template and adds vlPublica and the signature names to the
     * parameters.
     */
    private boolean publica;
    private String vlPublica;
    /**
     * c5 receives initial plus update forecasts of TIPO 4 FUNDEB rows, and d5 their collected
     * values. Both are kept across getReport calls and reset only through their setters.
     */
    private double c5 = 0;
    private double d5 = 0;
    /**
     * Receives the update forecast of TIPO 3 rows, plus the initial forecast when the row is keyed
     * by application.
     */
    private double F14 = 0;
    /**
     * Receives the update forecast of TIPO 2 and TIPO 4 rows. It also receives the initial
     * forecast, but only in the application-keyed TIPO 4 branch.
     */
    private double F17 = 0;
    /**
     * When false, exibirRelatorio closes the progress dialog at once and runs getReport only for
     * its effect on the running sums, without filling a template.
     */
    private boolean mostrarTela = true;
    /**
     * Set in the TIPO 3 branch just before getPrevisao calls. getPrevisao prints its SQL once and
     * clears the flag.
     */
    boolean imprime = false;

    /**
     * Stores the options and shows the progress dialog immediately, with dlg as its owner, so the
     * dialog is already open when exibirRelatorio and getReport run.
     */
    public RptReceitaVinculada_2019(java.awt.Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        if (mensal) {
            this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces a repaint so the label is drawn before the queries that follow start running.
        progress.update(progress.getGraphics());
    }

    /**
     * Builds the header parameters and gets the rows from getReport. When mostrarTela is true, it
     * fills the chosen template and shows or prints it, then disposes the progress dialog.
     */
    public void exibirRelatorio() {
        // Without display the dialog is closed here, but getReport still calls setProgress on it
        // later.
        if (!mostrarTela) {
            progress.dispose();
        }
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // Reads the current organ's name, coat of arms, city and state. A failure is only logged,
        // which leaves these values null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte brasao_bytes[] = null;
        try {
            // Only the first row is read. If no row exists, the getString call throws, the
            // exception is logged, and the header fields stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon is created even when there are no bytes. The logo parameter is added only
        // when bytes exist.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user name, a dash, and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        java.util.Map parametros = new java.util.HashMap();

        // Period header text. In mensal mode it is the date range; otherwise it is the quarter
        // chosen by mes1 plus the exercise year, so mes1 = 7 gives the third quarter. Any other
        // mes1 leaves the exercicio parameter out.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else if (mes1 == 1) {
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 4) {
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 7) {
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 10) {
            parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
        }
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
        // Signature names and titles come from the current exercise's row. A failed read is only
        // logged, so parameters placed before the failure stay set and the later ones are missing.
        if (publica) {
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);
            try {
                qry.next();
                parametros.put("vlPublicacao", vlPublica);
                parametros.put("prefeito", qry.getString(1));
                parametros.put("contador", qry.getString(2));
                parametros.put("cargoContador", qry.getString(3));
                parametros.put("secretarioE", qry.getString(4));
                parametros.put("cargoSecretarioE", qry.getString(5));
                parametros.put("presidenteE", qry.getString(6));
                parametros.put("cargoPresidenteE", qry.getString(7));
            } catch (Exception e) {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        // getReport also adds to c5, d5, F14 and F17, so these sums change even when no template
        // is filled. An SQLException from it leaves this method before the dialog is disposed.
        java.util.List mainLst = getReport(parametros);

        if (mostrarTela) {

            // Wraps the row maps as the data source for filling the template.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
            JasperPrint impressao = null;

            try {
                java.io.InputStream input;
                // The publication template is used whenever publica is true. Both templates are
                // loaded from the classpath.
                if (publica) {
                    input = this.getClass().getResourceAsStream("/rpt/receita_vinculada_publica.jasper");
                } else {
                    input = this.getClass().getResourceAsStream("/rpt/receita_vinculada.jasper");
                }

                impressao = JasperFillManager.fillReport(input, parametros, ds);

                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The progress dialog is hidden before printing; it is disposed after this
                    // block.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
        }
        progress.dispose();
    }

    /**
     * Runs one union query that selects every receipt and application pair to list, then builds
     * one map per row. Each map holds labels, three value columns taken from getPrevisao and a
     * collected-value helper, and running totals. The param map is not read here.
     */
    public java.util.List getReport(java.util.Map param) {

        int i = 0;
        Map<String, Object> tab = null;
        double valor1;
        double valor2;
        double valor3;
        double valor4;

        List<Map> lst = new ArrayList(50);
        // The bar maximum is set only when displaying. Each row still moves the bar, to that row's
        // index.
        if (mostrarTela) {
            progress.setMaxProgress(100);
        }

        // Adds one extra receipt code to the first select's list, but only for one specific
        // exercise and organ name. Otherwise where stays empty and the list ends at its last
        // literal.
        String where = "";
        if (Global.exercicio == 2013 && Global.Orgao.nome.contains("FRANCA")) {
            where = ",'17629900'";
        }

        // Five selects joined by union, which also removes duplicate rows. They are tagged (TIPO,
        // TIPO_FUNDEB): (1,1) applications prefixed 02 or 05 within a listed group, with a nonzero
        // tail and non-1321 receipt, or with a listed receipt code; (2,1) 1321 receipts; (3,2) two
        // transfer receipt codes; (4,2) 1321 receipts on 26/27 applications; (1,2) the transfer
        // codes on 26/27 applications except 26300. The aliases are d for the ficha's receipt, s
        // for its parent and a for the grandparent (ALINEA). Rows are ordered by TIPO_FUNDEB,
        // TIPO, application, resource and receipt.
        String sql = "\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as NOME_APLICACAO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                + "and (substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n"
                + "AND ((substring(fh.ID_APLICACAO , 3 , 3) in ('200', '201', '202', '203', '204',\n"
                + "'205', '206', '207', '210', '212', '213', '220', '230', '240', '242', '243', '280', \n"
                + "'281', '282', '283', '284', '285', '286', '287', '288', '291', '292', '293', '294', \n"
                + "'295', '296', '297', '298', '299') \n"
                + "and cast(substring(fh.ID_APLICACAO , 6 , 4) as integer) > 0\n"
                + "and SUBSTRING(S.ID_RECEITA , 1 , 4) not in ('1321'))\n"
                + "or (substring(s.ID_RECEITA , 1 , 6) in ('171805') or \n"
                + "substring(s.ID_RECEITA , 1 , 8) in ('17181021', '17281021', '21180111', '21280111', \n"
                + "'24180511', '24280511', '24181021', '24281021', '17281091', '17189911' " + where + " ) and substring(fh.ID_APLICACAO , 3 , 3) in ('200', '201', '202', '203', '204',\n"
                + "'205', '206', '207', '210', '212', '213', '220', '230', '240', '242', '243', '280', \n"
                + "'281', '282', '283', '284', '285', '286', '287', '288', '291', '292', '293', '294', \n"
                + "'295', '296', '297', '298', '299')) ))\n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n"
                + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('26', '27')\n"
                + "and SUBSTRING(s.ID_RECEITA FROM 1 FOR 4) in ('1321')\n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(s.ID_RECEITA from 1 for 8) in ('17180911', '17580111') \n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 2) in ('26', '27')\n"
                + "and substring(s.ID_RECEITA from 1 for 4) in ('1321') \n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 2) IN ('26', '27') \n"
                + "and substring(fh.ID_APLICACAO from 3 for 5) <> '26300'\n"
                + "and  (s.ID_RECEITA like  ('17180911%')  or (s.ID_RECEITA like  '17580111%'))\n"
                + "order by 8, 7, 1, 3, 5";

        // The row query uses its own connection from novaTransacao, which is closed in finally.
        // The helper sums run through acesso instead.
        Connection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);

            // Each row map receives the totals up to and including that row, so the last row holds
            // the grand totals. For example, rows with valor1 100 and valor2 20, then valor1 50
            // and valor2 0, show total2 as 120 and then 170.
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            String classificacao = "";
            String fonte = "";

            while (rs.next()) {
                // A fresh map for each row. Rows that match no branch below still get the total
                // keys.
                tab = new HashMap(10);

                // Prints a console marker for one application code and has no effect on the row.
                if (rs.getString("ID_APLICACAO").equals("052205001")) {
                    System.out.println("Pause");
                }

                // The first eight characters of the receipt code. A shorter code throws
                // StringIndexOutOfBoundsException, which is not caught here.
                classificacao = rs.getString("ID_RECEITA").substring(0, 8);

                if (classificacao.equals("192802900")) {
                    System.out.println("Pause");
                }

                // ID_RECURSO holds r.id_recurso, and the join makes that equal to the row's
                // ID_APLICACAO. So fonte and the recurso label take the first two characters of
                // the application code.
                fonte = rs.getString("ID_RECURSO").substring(0, 2);

//          Receitas vinculadas - Não FUNDEB
                if (rs.getString("TIPO_FUNDEB").equals("1")) {

////---- Tipo 1 ----////
                    if (rs.getString("TIPO").equals("1")) {

                        // Rows with TIPO 1 get no sub-heading; TIPO 2 rows below are labelled as
                        // financial investment.
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "");

                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        // NOME_APLICACAO is the first select's alias. A union takes its column
                        // names from its first select, so this label resolves for rows from every
                        // select, even though later selects alias r.NOME as RECURSO.
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        // If the part of the application code after its first two characters
                        // parses as zero, the row is keyed by resource: the forecasts use tipo 1
                        // (a filter on fh.ID_RECURSO) and the collected value uses the resource
                        // helpers. Otherwise tipo 2 filters on fh.ID_APLICACAO and the application
                        // helpers are used.
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            // Passes the first two digits of the alinea, which is the grandparent
                            // receipt's code, to the forecast filter.
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            // An alinea starting with 9 switches to the restitution sum, which
                            // counts only alinea 92. Any other alinea uses the sum that excludes
                            // 92, 95 and 97.
                            valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            // In the aplicação branch the updated-forecast column shows valor2 +
                            // valor1. total2 itself gets only valor2, and the total row adds total1
                            // back when the row is output.
                            tab.put("valor2", valor2 + valor1);
                            // Both helpers filter on fh.ID_APLICACAO. The restitution call
                            // receives the ID_RECURSO column, which the join makes equal to
                            // ID_APLICACAO.
                            valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
////---- Tipo 2 = APLICACÃO FINANCEIRA ----////
                    } else if (rs.getString("TIPO").equals("2")) {

                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "APLICAÇÃO FINANCEIRA");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        // Keyed the same way as TIPO 1. Here the update forecast is also added to
                        // F17.
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            F17 += valor2;
                            valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);

                        } else {
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            F17 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    }

//           FUNDEB

                } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
////---- Tipo 3 = TRANSFERÊNCIAS ----////
                    if (rs.getString("TIPO").equals("3")) {

                        // Transfers section of FUNDEB. Only in this section is imprime set, so
                        // these forecast queries are printed.
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "TRANSFERÊNCIAS");

                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            // imprime makes the next getPrevisao call print its SQL. getPrevisao
                            // clears it, so it is set again before each call.
                            System.out.println("-- dentro do if sql valor 1 - usa somente o valor 2: \n");
                            imprime = true;

                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            System.out.println("-- dentro do if sql valor 2 - usa somente o valor 2: \n");
                            imprime = true;
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            // Here F14 receives only the update forecast, while the application
                            // branch below adds initial plus update.
                            F14 += valor2;

                            valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            System.out.println("-- dentro do else sql valor 1: \n");
                            imprime = true;
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            System.out.println("-- dentro do else sql valor 2: \n");
                            imprime = true;
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            // Initial plus update forecast, matching the valor2 column shown for
                            // this row.
                            F14 += valor1 + valor2;

                            valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);

                        }
                    } else if (rs.getString("TIPO").equals("4")) {

                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "APLICAÇÕES FINANCEIRAS");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            F17 += valor2;

                            valor3 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                            
                            // For each TIPO 4 row, c5 receives the same initial plus update total
                            // as the valor2 column, and d5 receives the collected value. Both
                            // branches do this.
                            c5 += valor2 +valor1;
                            d5 += valor3;
                        } else {
                            valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2 + valor1);
                            // Unlike the resource-keyed branch above, F17 here receives initial
                            // plus update forecast.
                            F17 += valor2 + valor1;
                            
                            valor4 = rs.getString("ALINEA").substring(0,1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"))
                                    : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                            c5 += valor2 + valor1;
                            d5 += valor4;
                        }
                    }
                }

                // Totals are written for every row. This includes FUNDEB rows tagged TIPO 1 by the
                // fifth select, which match no branch above and so carry nothing else.
                tab.put("total1", total1);
                tab.put("total2", total2 + total1);
                tab.put("total3", total3);

                // The bar moves to the row index. Its maximum of 100 is set only when displaying.
                progress.setProgress(i++);

                lst.add(tab);
            }
            // Closes the query statement; the connection is closed in finally.
            rs.getStatement().close();
            return lst;
        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked, so they propagate out of exibirRelatorio, which
            // does not catch them around this call.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums REO and ROA receipt postings for the ficha application id_recurso, limited to detail
     * receipts that start with the first eight characters of id_receita, excluding alineas 95, 97
     * and 92, within the report period. SQL leaves the single SUM value null when nothing matches,
     * and Util.extrairDouble converts it.
     */
    private double getArrecadada(String id_receita, String id_recurso) {

        String condicao = "";

        // In mensal mode the filter is the date range. Otherwise mes1 = 1 keeps January to March,
        // while 4, 7 and 10 keep every month from January to the quarter's end, so mes1 = 7 sums
        // January to September. Any other mes1 applies no month filter.
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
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

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;

        // An aggregate query returns one row, and its first column is the SUM.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * The same query and period filter as getArrecadada, but it keeps only alinea 92. getReport
     * uses it for the restitution amount of rows whose alinea starts with 9.
     */
    private double getRestituicaoArrecadada(String id_receita, String id_recurso) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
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
 
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') " + condicao;
      
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Runs the same SQL and period filter as getArrecadada, with the ficha application passed as
     * id_aplicacao.
     */
    private double getArrecadadaAplicacao(String id_receita, String id_aplicacao) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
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

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Runs the same SQL and period filter as getRestituicaoArrecadada, with the application passed
     * as id_aplicacao.
     */
    private double getRestituicaoAplicacao(String id_receita, String id_aplicacao) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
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

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"                
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') " + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums forecast entries whose parent receipt starts with the first eight characters of
     * id_receita; the collected-value helpers filter on the detail receipt instead. When inicial
     * is true, it takes ESPECIE 'I' entries over months 1 to 12. Otherwise it takes 'A' entries up
     * to mes2, so mes2 = 6 counts updates through June. tipo 1 compares id_recurso with
     * fh.ID_RECURSO, and any other tipo compares it with fh.ID_APLICACAO.
     */
    private double getPrevisao(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {

        String condicao = "";

        if (!inicial) {
            condicao = "\nAND L.MES <= " + mes2;
        } else {
            condicao = "\nAND L.MES BETWEEN 1 AND 12";
        }

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        } else {
            condicao += "\nand L.ESPECIE = 'A'";
        }

        String where_tipo = "";
        if (tipo == 1) {
            where_tipo = "fh.ID_RECURSO = " + Util.quotarStr(id_recurso);
        } else {
            where_tipo = "fh.ID_APLICACAO = " + Util.quotarStr(id_recurso);
        }
        
        // Alinea 92 keeps only that alinea, matching the restitution helpers. Any other alinea
        // excludes 92, 95 and 97, matching the plain collected sums.
        if(alinea.equals("92")){
            condicao  += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('92') ";
        }else{
             condicao  += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('92', '95', '97') ";
        }
     
        
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(S.ID_RECEITA from 1 for 8) IN ('" + id_receita.substring(0, 8) + "')" + condicao;

        // Prints this query once when imprime is set, then clears the flag.
        if (imprime) {
            System.out.println("--dentro do get previsao"+ "\n"  + sql + "\n");
        imprime = false;
        }

        // The result is read the same way as in the collected-value helpers: the first column of
        // the single SUM row.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * @return the c5
     */
    public double getC5() {
        return c5;
    }

    /**
     * @param c5 the c5 to set
     */
    public void setC5(double c5) {
        // getReport only adds to these sums, so setting them to zero before a new run restarts the
        // count. Otherwise the new totals include the previous run.
        this.c5 = c5;
    }

    /**
     * @return the d5
     */
    public double getD5() {
        return d5;
    }

    /**
     * @param d5 the d5 to set
     */
    public void setD5(double d5) {
        this.d5 = d5;
    }

    /**
     * @return the F14
     */
    public double getF14() {
        return F14;
    }

    /**
     * @param F14 the F14 to set
     */
    public void setF14(double F14) {
        this.F14 = F14;
    }

    /**
     * @return the F17
     */
    public double getF17() {
        return F17;
    }

    /**
     * @param F17 the F17 to set
     */
    public void setF17(double F17) {
        this.F17 = F17;
    }

    /**
     * @return the mostrarTela
     */
    public boolean isMostrarTela() {
        return mostrarTela;
    }

    /**
     * @param mostrarTela the mostrarTela to set
     */
    public void setMostrarTela(boolean mostrarTela) {
        // Must be set before exibirRelatorio, because it decides both the early dialog close and
        // whether a template is filled.
        this.mostrarTela = mostrarTela;
    }
}
