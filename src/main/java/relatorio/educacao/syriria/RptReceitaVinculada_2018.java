/*
 * Builds a Jasper report of linked revenue for the current organ and fiscal year, then shows it or
 * prints it. The report is split between linked revenue other than FUNDEB and FUNDEB transfers and
 * financial investments. The constructor fixes the period: a date range when mensal, otherwise a
 * quarter chosen by mes1. It also opens a progress dialog. exibirRelatorio reads the organ header
 * and, optionally, signatures into the parameter map, then calls getReport for the detail rows and
 * fills the compiled template. getReport runs one UNION query and, for each row, calls getPrevisao
 * and one of four collected-revenue queries, all reading Global's organ and exercise plus the
 * period fields.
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
 * The progress dialog opened by the constructor is disposed at the end of exibirRelatorio, so an
 * instance serves one report run.
 */
public class RptReceitaVinculada_2018 {

    /**
     * Database access used for the header queries and for the aggregate getVector queries;
     * getReport also takes a separate connection from it.
     */
    private Acesso acesso;
    /**
     * Visible from construction. getReport advances it once per row, and exibirRelatorio hides it
     * before direct printing and disposes it at the end.
     */
    private DlgProgresso progress;
    /**
     * First month of the quarter when not mensal. The values 1, 4, 7 and 10 pick the period label
     * and the month filter of the collected-revenue queries; any other value gives no label and no
     * month filter.
     */
    private int mes1;
    /**
     * Last month counted in getPrevisao: updated forecasts always stop at it, and initial
     * forecasts also stop at it when mensal.
     */
    private int mes2;

    /**
     * SQL date literals built from data1 and data2 only when mensal. They stay null otherwise and
     * are read only under the mensal branches.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Dates kept as received, shown unchanged in the PERIODO label.
     */
    private String data2;
    private String data1;
    /**
     * Switches every query here between a free date range (true) and quarter mode (false).
     */
    private boolean mensal;
    /**
     * Unboxed in exibirRelatorio, so a null visualizar would fail there. true opens the viewer and
     * false prints directly.
     */
    private Boolean ver_tela = true;
    /**
     * Selects the publication template and the extra signature parameters.
     */
    private boolean publica;
    /**
     * Passed through unchanged as the vlPublicacao parameter when publica is set.
     */
    private String vlPublica;

    /**
     * Construtor
     */
    public RptReceitaVinculada_2018(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica) {
        // Only stores the settings and shows the progress dialog; no query runs until
        // exibirRelatorio.
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;

        if (mensal) {
            // The date strings are parsed only here, so in quarter mode their format is never
            // checked.
            this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        // The dialog is owned by the caller's dialog and starts with zero bounds; getReport later
        // sets the maximum to 100.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once so the label appears before any report work starts.
        progress.update(progress.getGraphics());

    }

    /**
     * Exibir relatorio
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // Header data for the current organ; the id is quoted with Util.quotarStr before it is
        // concatenated.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If any read fails, the catch only logs it, and
            // the report goes on with whichever values were read and null for the rest.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon starts empty and gets an image only when coat-of-arms bytes were read. logo is
        // added under the same condition, so otherwise the template receives no logo parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the user name, a dash and today's date formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Raw Map whose keys the compiled template reads by name at fill time.
        Map parametros = new HashMap();

        // Period label. mensal shows the two input dates; otherwise mes1 picks a quarter label
        // with the exercise, so mes1=4 in exercise 2018 gives "2º TRIMESTRE - 2018". Any other
        // mes1 leaves exercicio unset.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + this.data1 + " A " + this.data2);
        } else if (mes1 == 1) { // 1o. trimestre
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 4) { // 2o. trimestre
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 7) { // 3o. trimestre
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 10) { // 4o. trimestre
            parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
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

        // Signature names and titles for the publication layout come from the EXERCICIO row of the
        // current year.
        if (publica) {
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = this.acesso.getQuery(sql);
            try {
                // vlPublicacao is put before any column is read, so it is present whenever next()
                // succeeds, even if a later read fails and is only logged.
                qry.next();
                parametros.put("vlPublicacao", this.vlPublica);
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

        // getReport runs outside the try below, so its RuntimeException reaches the caller instead
        // of the error dialog.
        List mainLst = this.getReport(parametros);

        // Each row Map becomes one record, and the template reads its fields by the keys set in
        // getReport.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;
        try {
            InputStream input;

            // The templates are loaded from the classpath as compiled .jasper streams.
            if (publica) {
                input = this.getClass().getResourceAsStream("/rpt/receita_vinculada_publica.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/rpt/receita_vinculada.jasper");
            }
            // Fills the template from the bean data source and the parameters. Any failure here or
            // while displaying or printing lands in the catch below.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer is created with exit-on-close off, so closing it does not end the
            // application.
            if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Direct printing hides the progress dialog first and sends the report to the
                // default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached both after success and after a caught fill or print failure.
        progress.dispose();
    }

    /**
     * Obter relatorio
     */
    public List getReport(Map param) {

        // Row counter, used only to advance the progress bar.
        int i = 0;
        Map tab = null;
        // The 50 is only an initial capacity; the list grows with the rows returned.
        List<Map> lst = new ArrayList(50);

        // The maximum is fixed at 100, while setProgress receives the row index, one step per row.
        progress.setMaxProgress(100);

        // Extra receita code for the first branch's IN list. It begins with a comma so it can
        // follow the last literal directly, and it is filled only for exercise 2013 with an organ
        // name containing the tested text.
        String where = "";
        if (Global.exercicio == 2013) {
            if (Global.Orgao.nome.contains("FRANCA")) {
                where = ",'17629900'";
            }
        }

        // One UNION of seven branches over the same ficha joins: D is the ficha's own receita, S
        // its parent and A the grandparent, whose ID_RECEITA becomes ALINEA. Each branch tags its
        // rows with TIPO and TIPO_FUNDEB, which drive the Java branches below. The column names
        // come from the first SELECT, so column 4 is read as NOME_APLICACAO even where later
        // branches alias it RECURSO. The ordinal ORDER BY sorts by TIPO_FUNDEB, TIPO,
        // ID_APLICACAO, id_recurso and ID_RECEITA, and UNION drops rows repeated across branches.
        String sql = "\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as NOME_APLICACAO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240', '212', '213') \n"
                + "and cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0\n"
                + "and (substring(s.ID_RECEITA from 1 for 6) in ('171805') or \n"
                + "substring(s.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111', '24180511', '24280511', '24181021', '24281021', '17281091', '17189911' " + where + ") ) \n"
                + "and s.ID_RECEITA not in ( '13210011', '13210051')\n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '2' as TIPO, " + " '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n"
                + "and substring(fh.ID_APLICACAO from 3 for 2) <> '26'\n"
                + "and SUBSTRING(s.ID_RECEITA FROM 1 FOR 4) in ('1321')\n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO, " + " '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(s.ID_RECEITA from 1 for 6) in ('175801', '175801') \n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '4' as TIPO, " + " '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 3) = '263'\n"
                + "and substring(s.ID_RECEITA from 1 for 8) in ('13210011','13210051') \n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, " + " '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and (substring(s.ID_RECEITA from 1 for 6) in ('171805')\n"
                + "or substring(s.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21230100', '21280111', '24180511', '24280511', '24181021', '24281021')\n"
                + ")\n"
                + "union\n"
                + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.id_recurso, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, " + " '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 1) = '26' \n"
                + "and substring(fh.ID_APLICACAO from 3 for 5) <> '26300'\n"
                + "and  (s.ID_RECEITA like  ('175801%')  or (s.ID_RECEITA like  '175801%'))\n"
                        + "union\n"
                        + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '4' as TIPO, " + " '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                        + "from CONTABIL_FICHA_RECEITA fh\n"
                        + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                        + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                        + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                        + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                        + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                        + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 5) = '26300'\n"
                        + "and  SUBSTRING(s.ID_RECEITA FROM 1 FOR 4) IN ('1321')\n"
                        + "order by 8, 7, 1, 3, 5";

        // A separate connection from novaTransacao serves this listing, while the per-row amounts
        // go through acesso.getVector; the finally block closes this connection.
        Connection c = null;
        try {
            c = this.acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);

            // Running totals across all rows. Each row map stores the totals so far, so the last
            // row carries the grand totals.
            double total1 = 0, total2 = 0, total3 = 0;
            String classificacao = "";
            String fonte = "";
            while (rs.next()) {
                // A fresh map for each row. It ends with at most eleven keys: five labels, three
                // values and three totals.
                tab = new HashMap(10);
                classificacao = rs.getString("ID_RECEITA").substring(0, 8);
                fonte = rs.getString("ID_RECURSO").substring(0, 2);

                // TIPO_FUNDEB 1 handles TIPO 1 or 2, and TIPO_FUNDEB 2 handles TIPO 3 or 4; each
                // pair differs only in its labels. A row with any other combination keeps a map
                // holding only the totals.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {    //Vinculados
                    if (rs.getString("TIPO").equals("1")) {        //Sem Aplicação financeira
                        // fundeb and aplicacao are group labels. receita, recurso and titulo pair
                        // codes with names, and titulo drops the first two characters of
                        // ID_APLICACAO.
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                        System.out.println("CLASSIFICACAO = " + rs.getString("ID_RECEITA").substring(0, 8) + "\n");
                        // Picks the key for the amount queries. When Util.extrairInteiro of
                        // ID_APLICACAO after its first two characters is 0, amounts are keyed by
                        // ID_RECURSO with tipo 1; otherwise they are keyed by ID_APLICACAO with
                        // tipo 2.
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            // The first two characters of ALINEA go to getPrevisao, which keeps
                            // only grandparent 92 for "92" and excludes 92, 95 and 97 for anything
                            // else.
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            // The updated forecast sums only ESPECIE 'A' entries, so the row adds
                            // the initial value to show the updated total.
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2+valor1);
                            System.out.println("\n VALOR2 TIPO 1 APLICACAO: " + valor2); //Atualizada
                            // An ALINEA starting with '9' takes the restitution query (grandparent
                            // 92); any other takes the collected amount that excludes 92, 95 and
                            // 97. Both receive ID_RECURSO and match it against fh.ID_APLICACAO.
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3); //Arrecadada

                        } else {
                            // Keyed by ID_APLICACAO with tipo 2, so both forecasts filter on
                            // fh.ID_APLICACAO.
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            // In the aplicação branch the row's valor2 shows updated plus initial.
                            // total2 still adds only the updated part, because the total row adds
                            // total1 back. For example, valor1=100 and valor2=20 show 120 in the
                            // row, and total2 grows by 20.
                            tab.put("valor2", valor2+valor1);
                            System.out.println("\n VALOR2 TIPO 1 RECEITA: " + valor2); //Atualizada
                            // Here the ordinary query gets ID_APLICACAO and the restitution query
                            // gets ID_RECURSO; both match their argument against fh.ID_APLICACAO.
                            double valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4); //Arrecadada
                        }

                    } else if (rs.getString("TIPO").equals("2")) {    //Com Aplicação financeira
                        // Same computation as TIPO 1; only the aplicacao label differs.
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "APLICAÇÃO FINANCEIRA");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2+valor1);
                            System.out.println("\n VALOR2 TIPO 2 APLICACAO: " + valor2);
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);

                        } else {
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2+valor1);
                            System.out.println("\n VALOR2 TIPO 2 RECEITA: " + valor2);
                            double valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    }


                } else if (rs.getString("TIPO_FUNDEB").equals("2")) { //FUNDEB
                    // FUNDEB rows. TIPO 3 comes from the branch on receita 175801, and TIPO 4 from
                    // the branches on 1321 receitas; both are computed as above.
                    if (rs.getString("TIPO").equals("3")) { //Sem Aplic financeira
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "TRANSFERÊNCIAS");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            System.out.println("\n VALOR2 TIPO 3 FUNDEB Recurso: " + valor2);
                            tab.put("valor2", valor2+valor1);
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);

                        } else {
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            System.out.println("\n VALOR2 TIPO 3 APLICACAO: " + valor2);
                            tab.put("valor2", valor2+valor1);
                            double valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }

                    } else if (rs.getString("TIPO").equals("4")) {    //Com Aplic financeira
                        // FUNDEB financial investment rows, differing from TIPO 3 only in the
                        // aplicacao text.
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "APLICAÇÕES FINANCEIRAS");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2+valor1);
                            System.out.println("\n VALOR2 TIPO 4 RECEITA: " + valor2);
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);

                        } else {
                            double valor1 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = this.getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2+valor1);
                            System.out.println("\n VALOR2 TIPO 4 APLICACAO: " + valor2);
                            double valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? this.getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : this.getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    }
                }

                // Written after the row's values are added, so each row's totals include that row
                // and all earlier ones. total2 is stored as updated plus initial.
                tab.put("total1", total1);
                tab.put("total2", total2+total1);
                tab.put("total3", total3);
                // Post-increment, so the first row reports 0.
                progress.setProgress(i++);
                lst.add(tab);
            }

            // Closing the statement also closes its result set. The list is returned before
            // finally closes the connection.
            rs.getStatement().close();
            return lst;
        } catch (SQLException ex) {
            // SQL failures in the listing are rethrown unchecked, so no partial row list is
            // returned.
            throw new RuntimeException(ex);
        } finally {
            try {
                // Runs even when the loop throws; a failure to close is only printed.
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums collected entries of types REO and ROA for one ficha and receita subgroup, excluding
     * grandparent accounts starting with 92, 95 or 97. id_recurso is matched against
     * fh.ID_APLICACAO. When mensal, the period is the date range. In quarter mode, mes1=1 keeps
     * January to March only, while 4, 7 and 10 keep every month up to 6, 9 and 12, so those
     * periods run from January; any other mes1 adds no month filter.
     */
    private double getArrecadada(String id_receita, String id_recurso) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {     // 1o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) { // 2o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) { // 3o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {// 4o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        // The receita prefix is compared with the first eight characters of D, the ficha's own
        // receita, and is concatenated without quotes, unlike the other filters.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND L.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "
                + condicao;

        // A SUM without GROUP BY returns one row, so row 0 is read; its single column goes through
        // Util.extrairDouble, even when no entry matched and the sum is SQL NULL.
        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same SQL as getArrecadada, except that only grandparent accounts starting with 92 are
     * summed, giving the restitution amount for the row.
     */
    private double getRestituicaoArrecadada(String id_receita, String id_recurso) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {     // 1o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) { // 2o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) { // 3o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {// 4o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND L.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') "
                + condicao;

        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same SQL as getArrecadada, matching its second argument against fh.ID_APLICACAO; callers
     * pass ID_APLICACAO here.
     */
    private double getArrecadadaAplicacao(String id_receita, String id_aplicacao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {     // 1o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) { // 2o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) { // 3o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {// 4o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND L.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "
                + condicao;

        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same SQL as getRestituicaoArrecadada, matching its second argument against fh.ID_APLICACAO.
     */
    private double getRestituicaoAplicacao(String id_receita, String id_aplicacao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {     // 1o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) { // 2o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) { // 3o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {// 4o Trimestre
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND L.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') "
                + condicao;

        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums forecast entries for one receita subgroup, matching the first eight characters of S
     * (quoted here). inicial chooses ESPECIE 'I' over 'A'. When mensal, every kind stops at mes2;
     * otherwise updates stop at mes2 and initial entries cover months 1 to 12. For example,
     * quarter mode with mes2=6 sums initial entries for the whole year but updates from January to
     * June only.
     */
    private double getPrevisao(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao;
        if (mensal) {
            condicao = "\nand l.MES <= " + mes2;
        } else if (!inicial) {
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
        // Callers pass tipo 1 for rows whose aplicacao suffix is zero, filtering fh.ID_RECURSO,
        // and tipo 2 otherwise, filtering fh.ID_APLICACAO.
        if (tipo == 1) {
            where_tipo = "fh.ID_RECURSO = " + Util.quotarStr(id_recurso);
        } else {
            where_tipo = "fh.ID_APLICACAO = " + Util.quotarStr(id_recurso);
        }

        // "92" keeps only restitution grandparents. Any other value excludes all three prefixes,
        // so an alinea of 95 or 97 matches no entry, since A is fixed by S.
        if (alinea.equals("92")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('92') ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('92', '95', '97') ";
        }


        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand L.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(S.ID_RECEITA from 1 for 8) IN ('" + id_receita.substring(0, 8) + "')"
                + condicao;

        // One aggregate row comes back, and its value is converted with Util.extrairDouble.
        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
