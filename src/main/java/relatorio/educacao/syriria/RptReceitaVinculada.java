/*
 * Builds and shows or prints a report of education-linked revenues, using JasperReports filled
 * from a list of maps. The constructor stores the period (a date range when mensal is true,
 * otherwise a quarter chosen by mes1) and opens a progress dialog; exibirRelatorio then gathers
 * header and signature parameters, calls getReport for the rows, fills the compiled template and
 * disposes the dialog. getReport runs one UNION query that picks the revenue/resource pairs, and
 * for each pair calls the private helpers, which each run one SUM query over forecasts or
 * collections. All queries are scoped by Global.Orgao.id and Global.exercicio, and every helper
 * reads the period fields set in the constructor.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.EddyConnection;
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

public class RptReceitaVinculada {

    private Acesso acesso;
    /**
     * Opened in the constructor and disposed at the end of exibirRelatorio; getReport advances it
     * once per row, so getReport depends on the constructor having created it.
     */
    private DlgProgresso progress;
    /**
     * Only mes1 is read, to pick the quarter label and the month filter (1, 4, 7 or 10); any other
     * value leaves both unset.
     */
    private int mes1, mes2;
    /**
     * The *_sql pair is filled only when mensal is true and is then spliced into BETWEEN filters;
     * data1 and data2 are kept as given for the period label.
     */
    private String data2_sql, data1_sql, data2, data1;
    /**
     * Chooses between the explicit date range (true) and the quarter derived from mes1 (false) in
     * both the label and every value query.
     */
    private boolean mensal;
    /**
     * True shows the filled report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Selects the publication template and makes exibirRelatorio load the signature block and
     * vlPublica into the parameters.
     */
    private boolean publica;
    private String vlPublica;

    /**
     * The dates arrive as text; they are parsed with the SGBD of the given Acesso and rendered as
     * SQL literals for Global.gAcesso's SGBD, so both must match the database the queries run
     * against.
     */
    public RptReceitaVinculada(Dialog dlg, Acesso acesso, Boolean visualizar, int nmes1, int nmes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica) {

        this.acesso = acesso;
        ver_tela = visualizar;
        this.mensal = mensal;
        mes1 = nmes1;
        mes2 = nmes2;

        // Only the monthly mode converts the dates, because the quarterly mode filters by month
        // number and never reads data1_sql or data2_sql.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1, this.acesso.getSgbd()), Global.gAcesso.getSgbd());
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2, this.acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;
        // The dialog is shown here, before any query runs; update with its own Graphics paints it
        // at once instead of waiting for the event queue.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Reads the organ header (name, city, state, coat of arms), builds the parameter map, fills
     * the chosen template with getReport's rows and then either opens a viewer or prints. Failures
     * while filling or showing are reported in a message box and the console; a RuntimeException
     * from getReport is not caught here, because that call sits before the try.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // Only the first row is read, so a single organ row per ID_ORGAO is assumed; if the query
        // fails or returns nothing, the name, city, state and image stay null and the report still
        // runs.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is always created but only receives an image when the database returned bytes,
        // and the "logo" parameter is only set in that case.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += (Util.parseSqlToBrDate(new Date()));

        // Period label: a monthly run prints "PERIODO: data1 A data2"; a quarterly run with mes1 =
        // 7 prints the third-quarter text followed by Global.exercicio. With any other mes1 the
        // "exercicio" key is never set.
        Map parametros = new HashMap();
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else if (this.mes1 == 1) {
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
        } else if (this.mes1 == 4) {
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        } else if (this.mes1 == 7) {
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
        } else if (this.mes1 == 10) {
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

        // Signatures are looked up for the same exercise and organ; only the first row is used,
        // and vlPublica is stored inside the try, so a failed next() can leave it out of the map
        // as well.
        if (publica) {
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " "
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // Rows come back as maps whose keys (fundeb, aplicacao, receita, recurso, titulo,
        // valor1..3, total1..3) are the fields the template reads.
        List mainLst = getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;
        try {
            InputStream input;
            // The template is loaded from the classpath; a missing resource makes fillReport fail,
            // and that failure lands in the catch below.
            if (publica) {
                input = this.getClass().getResourceAsStream("/rpt/receita_vinculada_publica.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/rpt/receita_vinculada.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // In print mode the progress dialog is hidden before printing; printReport with false
            // prints without showing a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both success and a caught failure, so the dialog is closed on either path
        // handled by the try.
        progress.dispose();

    }

    /**
     * Returns one map per revenue/resource row, in query order, each carrying its forecast,
     * updated forecast and collected values plus running totals. The param argument is not read.
     * SQL failures are rethrown as RuntimeException after the connection is closed.
     */
    public List getReport(Map param) {
        int i = 0;
        Map tab = null;
        List<Map> lst = new ArrayList(50);

        progress.setMaxProgress(100);

        String where = "";
        // For exercise 2013, when the organ name contains the given text, one more eight-digit
        // revenue code is appended to the IN list of the first branch; the leading comma in the
        // value makes it a further list item.
        if (Global.exercicio == 2013) {
            if (Global.Orgao.nome.contains("FRANCA")) {
                where = ",'17629900'";
            }
        }
        // Four UNION branches tag rows with TIPO 1..4 and TIPO_FUNDEB 1 or 2; fh is the revenue
        // sheet, d its revenue, s the parent and a the grandparent, whose code becomes ALINEA.
        // Branch 1 filters the application code by its first two, next three and next four
        // characters; branch 2 by single characters at positions 2 and 3; branches 3 and 4 by
        // their own codes. Column names come from the first branch, so NOME_APLICACAO is readable
        // on every row. ORDER BY 8, 1, 2, 7, 3, 5 sorts by TIPO, resource, application, revenue
        // name, resource name, application name.
        String sql
                = "\nselect distinct fr.ID_RECURSO, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO as ID_APLICACAO, r.NOME as NOME_APLICACAO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '212', '220', '230', '240') \n"
                + "and cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0\n"
                + "and (substring(s.ID_RECEITA from 1 for 6) in ('172135', '176299', '176202') or \n"
                + "substring(s.ID_RECEITA from 1 for 8) in ('17610200', '21140100', '21230100', '24210200', '24220200', '24710200', '24720200' " + where + ") ) \n"
                + "and s.ID_RECEITA not in ( '1325010500', '1321010500')\n"
                + "union\n"
                + "select distinct fr.ID_RECURSO, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n"
                + "and substring(fh.ID_APLICACAO from 3 for 2) <> '26'\n"
                + "and (substring(s.ID_RECEITA from 1 for 8) in ( '13210199', '13250199') or s.ID_RECEITA in ( '1325010500', '1321010500') )\n"
                + "union\n"
                + "select distinct fr.ID_RECURSO, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(s.ID_RECEITA from 1 for 6) in ('172401', '172402') \n"
                + "union\n"
                + "select distinct fr.ID_RECURSO, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA \n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 3) = '263'\n"
                + "and substring(s.ID_RECEITA from 1 for 8) in ('13250102','13210102') \n"
                + "order by 8, 1, 2, 7, 3, 5";

        // A separate transaction connection runs the main query, while the helpers below call
        // acesso.getVector, so the row loop and the value lookups go through different access
        // paths.
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // The totals are never reset inside the loop, so they add up across all rows and
            // sections.
            double total1 = 0d, total2 = 0d, total3 = 0d;
            while (rs.next()) {
                // A fresh map per row; putting one map in the list more than once would make every
                // entry show the last row's values.
                tab = new HashMap(10);
                if ((rs.getString("TIPO_FUNDEB")).equals("1")) { //RECEITAS VINCULADAS, EXCETO FUNDEB
                    if ((rs.getString("TIPO")).equals("1")) { //Transferencias
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "");
                        // Labels are built by position: the first eight characters of the revenue
                        // code plus the grandparent name, and the first two characters of the
                        // resource code plus its name via Util.toUpperFirstCase. ID_RECEITA must
                        // therefore have at least eight characters and ID_RECURSO at least two.
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + Util.toUpperFirstCase(rs.getString("RECURSO")));
                        // The title drops the first two characters of the application code, so a
                        // code such as "AB12345" becomes "12345" followed by the application name.
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        //Verifica se eh contabilidade
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            if (rs.getString("ID_RECEITA").startsWith("176202")) {
                                System.out.println("Restituicao TIPO 1 ALINEA 9");
                            }
                            // This branch is taken when the application code after its first two
                            // characters reads as zero; forecasts are then filtered by the sheet's
                            // resource (tipo 1) instead of by its application. Example: ALINEA
                            // "92..." passes "92", so getPrevisao sums only alinea-92 forecasts.
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", (valor1));
                            // Same lookup without the 'I' species filter, giving the forecast over
                            // all species, while valor1 holds the initial one.
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);
                            //Se alinea 9 - restituicao
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));

                            // An ALINEA starting with "9" switches the collected value to the
                            // alinea-92-only sum; any other first digit uses the sum that leaves
                            // out 92, 95 and 97.
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            // For a nonzero application, forecasts are filtered by the sheet's
                            // application code (tipo 2) instead of its resource.
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);

                            double valor4;
                            // Restitution rows whose application starts with one of these three
                            // prefixes are summed by application code through
                            // getRestituicaoArrecadada; other restitution rows go to
                            // getRestituicaoAplicacao with the resource code.
                            if (rs.getString("ALINEA").substring(0, 1).equals("9") && (rs.getString("ID_APLICACAO").startsWith("022102") || rs.getString("ID_APLICACAO").startsWith("022202") || rs.getString("ID_APLICACAO").startsWith("052105"))) {
                                valor4 = getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            } else {
                                // Example: ALINEA "17..." with application "0222..." takes
                                // getArrecadadaAplicacao keyed by the application code; ALINEA
                                // "92..." with "0230..." takes getRestituicaoAplicacao keyed by
                                // the resource code.
                                valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            }

                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    } else if ((rs.getString("TIPO")).equals("2")) { //Aplicacao Financeira
                        // TIPO 2 fills the same fields and applies the same value rules as TIPO 1;
                        // only the "aplicacao" label differs.
                        tab.put("fundeb", "RECEITAS VINCULADAS, EXCETO FUNDEB");
                        tab.put("aplicacao", "Aplicação Financeira");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + Util.toUpperFirstCase(rs.getString("RECURSO")));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        //Verifica se eh contabilidade
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);
                            //Se alinea 9 - restituicao
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);

                            double valor4;
                            // Same three-prefix rule as in TIPO 1, so restitutions under those
                            // applications are summed by application code.
                            if (rs.getString("ALINEA").substring(0, 1).equals("9") && (rs.getString("ID_APLICACAO").startsWith("022102") || rs.getString("ID_APLICACAO").startsWith("022202") || rs.getString("ID_APLICACAO").startsWith("052105"))) {
                                valor4 = getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            } else {
                                valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            }
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    }
                } else if ((rs.getString("TIPO_FUNDEB")).equals("2")) { //FUNDEB
                    // FUNDEB transfer rows from the third branch; the zero-application branch
                    // mirrors the non-FUNDEB case.
                    if ((rs.getString("TIPO")).equals("3")) { //Transferencias
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "Transferências");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + Util.toUpperFirstCase(rs.getString("RECURSO")));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        //Verifica se eh contabilidade
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);
                            //Se alinea 9 - restituicao
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);
                            // Unlike the other three row types, this path has no three-prefix
                            // rule: restitutions always go to getRestituicaoAplicacao with the
                            // resource code.
                            double valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    } else if ((rs.getString("TIPO")).equals("4")) { //Aplicacao Financeira
                        // FUNDEB financial-investment rows from the fourth branch; the value rules
                        // match TIPO 1, three-prefix rule included.
                        tab.put("fundeb", "FUNDEB");
                        tab.put("aplicacao", "Aplicações Financeiras");
                        tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                        tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + Util.toUpperFirstCase(rs.getString("RECURSO")));
                        tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                        //Verifica se eh contabilidade
                        if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);
                            //Se alinea 9 - restituicao
                            double valor3 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                            total3 += valor3;
                            tab.put("valor3", valor3);
                        } else {
                            double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                            total1 += valor1;
                            tab.put("valor1", valor1);
                            double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                            total2 += valor2;
                            tab.put("valor2", valor2);

                            double valor4;
                            if (rs.getString("ALINEA").substring(0, 1).equals("9") && (rs.getString("ID_APLICACAO").startsWith("022102") || rs.getString("ID_APLICACAO").startsWith("022202") || rs.getString("ID_APLICACAO").startsWith("052105"))) {
                                valor4 = getRestituicaoArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            } else {
                                valor4 = rs.getString("ALINEA").substring(0, 1).equals("9") ? getRestituicaoAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO")) : getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                            }
                            total3 += valor4;
                            tab.put("valor3", valor4);
                        }
                    }
                }
                // Each row stores the running totals up to and including itself, so the last row
                // holds the grand totals; with no rows the list is empty and no totals exist.
                tab.put("total1", total1);
                tab.put("total2", total2);
                tab.put("total3", total3);
                // The counter starts at 0 and is not bounded by the maximum of 100 set above.
                progress.setProgress(i++);
                lst.add(tab);
            }
            // Closes the statement through the result set before the connection is closed in
            // finally.
            rs.getStatement().close();
        } catch (SQLException ex) {
            // Wrapping as unchecked lets getReport keep a plain signature; the finally block still
            // closes the connection first.
            throw new RuntimeException(ex);
        } finally {
            try {
                // A failure on close is only printed, so it never hides the return value or the
                // rethrown error.
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        // Row order follows the ORDER BY of the union query.
        return lst;
    }

    //Retorna o valor de arrecadacao (REO e ROA, excluindo 92, 95 e 97)
    private double getArrecadada(String id_receita, String id_recurso) {

        // Sums REO and ROA collection entries whose sheet application equals the given code and
        // whose revenue's first eight characters match, leaving out alineas 92, 95 and 97. The
        // condition built first restricts the entry dates to the run's period.
        String condicao = "";
        // Quarterly mode: mes1 = 1 keeps months 1 to 3, and 4, 7 and 10 keep everything from
        // January to months 6, 9 and 12, so those three sums run from the start of the year. Any
        // other mes1 adds no date filter.
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (this.mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (this.mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (this.mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (this.mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // The first eight characters of id_receita are compared with the first eight of the
        // sheet's revenue D, not with its parent, so id_receita must have at least eight
        // characters.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "
                + condicao;
        // SUM returns one row even when nothing matches, so get(0) exists; its single column is
        // turned into a double by Util.extrairDouble.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Retorna o valor de arrecadacao de restituicao
    private double getRestituicaoArrecadada(String id_receita, String id_recurso) {

        // Same period and scope as getArrecadada, but it sums only entries whose alinea starts
        // with 92, the restitution counterpart used when ALINEA begins with "9".
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (this.mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (this.mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (this.mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (this.mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // The only difference from getArrecadada is IN ('92') in place of NOT IN ('95', '97',
        // '92').
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') "
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Retorna o valor de arrecadacao (REO e ROA, excluindo 92, 95 e 97)
    private double getArrecadadaAplicacao(String id_receita, String id_aplicacao) {

        // Same query and period as getArrecadada, with the application code as the filter; callers
        // pass ID_APLICACAO here.
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (this.mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (this.mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (this.mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (this.mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // Example: a March entry of 100.00 under alinea "17" is counted for mes1 = 1 and also for
        // mes1 = 4, since the second quarter filter is months up to 6.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Retorna o valor de arrecadacao de restituicao
    private double getRestituicaoAplicacao(String id_receita, String id_aplicacao) {

        // Same as getRestituicaoArrecadada; callers in getReport pass ID_RECURSO as the second
        // argument, and it is matched against the sheet's application code.
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (this.mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (this.mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (this.mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (this.mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // Only alinea-92 entries within the period are summed.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') "
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums forecast values for the revenue whose parent S matches the first eight characters of
     * id_receita. inicial adds the 'I' species filter; tipo 1 matches the sheet's resource and any
     * other value its application; alinea "92" keeps only alinea 92, otherwise 92, 95 and 97 are
     * left out. No date filter applies.
     */
    private double getPrevisao(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";

        // With inicial true the SQL gets "and L.ESPECIE = 'I'"; the newline before the alinea
        // clause below keeps the two clauses apart in the SQL text.
        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        String where_tipo = "";

        // Example: tipo 1 with "0200000" gives fh.ID_RECURSO = '0200000'; tipo 2 with the same
        // code gives fh.ID_APLICACAO = '0200000'.
        if (tipo == 1) {
            where_tipo = "fh.ID_RECURSO = " + Util.quotarStr(id_recurso);
        } else {
            where_tipo = "fh.ID_APLICACAO = " + Util.quotarStr(id_recurso);
        }

        // Only the exact two characters "92" choose the inclusive filter; ALINEA "95" or "97"
        // falls to the else branch, which leaves those alineas out and so sums nothing for them.
        if (alinea.equals("92")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('92') ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('92', '95', '97') ";
        }

        // The eight-character prefix is wrapped in quotes inside the IN list and compared with the
        // parent revenue S, while the collection helpers compare against D.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(S.ID_RECEITA from 1 for 8) IN ('" + id_receita.substring(0,8) + "')"
                 + condicao;
        // A forecast-free combination still returns one row with a null sum, which
        // Util.extrairDouble converts.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
