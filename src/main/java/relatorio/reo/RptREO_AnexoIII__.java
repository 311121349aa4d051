/*
 * Builds a twelve-month revenue report from the accounting database, then shows it in a viewer or
 * prints it. The constructor stores the start month and the SQL fragments that pick body types,
 * and it opens a progress dialog. setPublica and setVlPublicacao must run before exibirRelatorio.
 * exibirRelatorio reads header data and then calls the section builders. Each builder runs a
 * budget query grouped by a revenue-code prefix and, for each row and month, sum queries over
 * postings, writing its figures into one shared parameter map under letter-and-index keys. A
 * compiled Jasper template turns that map into the report.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoIII__ {

    /**
     * Progress dialog opened by the constructor. exibirRelatorio hides it before printing and
     * disposes of it at the end, on both the viewer path and the printer path.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "", cmd = "", where = "";
    /**
     * referencia is the starting month as text. Every section builder parses it with
     * Integer.parseInt, so it must hold an integer; values 1 to 12 give the window traced in
     * getCategoria.
     */
    private String ano, referencia;
    /**
     * When true, the filled report opens in a JasperViewer; when false, it is printed with no
     * print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Quoted SQL literal fragments that are spliced into TIPO_ORGAO IN (...) lists. If aut, fun or
     * pre is exactly "'X'", exibirRelatorio skips the matching section; cam is only ever spliced
     * in next to pre.
     */
    private String pre = "", cam = "", aut = "", fun = "";
    /**
     * Selects the publication template and adds the signature and publication parameters. It is
     * set through setPublica and read only in exibirRelatorio.
     */
    private boolean publica;
    /**
     * Passed as the 'vlPublicacao' parameter only when publica is true.
     */
    private String vlPublicacao;
    
    /**
     * Stores the report options and shows the progress dialog at once. Calling update with the
     * dialog's own Graphics paints it right away, so the label is visible while the calling thread
     * goes on to run the queries.
     */
    public RptREO_AnexoIII__(Acesso a, Boolean visualizar, String mes, String camara, String prefeitura, String autarquia, String fundacao) {
        acesso = a;
        ver_tela = visualizar;
        referencia = mes;
        pre = prefeitura;
        aut = autarquia;
        cam = camara;
        fun = fundacao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Synchronized on the instance, so two calls on the same object run one after the other while
     * they share the fields. Header data comes from CONTABIL_ORGAO, section figures from the
     * builders and signatures from CONTABIL_ASSINATURAS; then one of two templates is filled.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the lookup throws, the exception is logged and orgao,
            // cidade, estado and the image bytes keep their null defaults, and generation goes on
            // with empty header values.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao;
        brasao = new ImageIcon();
        // With no bytes the empty ImageIcon is kept, and its getImage() result is what goes into
        // 'logo'.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);

        // The gates are independent. aut gates the autarquia block (z keys, s8, p8), fun gates the
        // fundação block (x<i><digit> keys, s7, p7), and pre gates every block that filters on pre
        // together with cam or aut.
        if (!aut.equals("'X'")) {
            getAutarquia(parametros);
        }
        if (!fun.equals("'X'")) {
            getFundacao(parametros);
        }
        // Each builder issues its queries one at a time. For a single category row, getCategoria
        // alone runs 1 + 12 × 2 + 1 = 26 queries, so this block dominates the build time.
        if (!pre.equals("'X'")) {
            getCategoria(parametros);
            getSubCategoria(parametros);
            getAlinea(parametros);
            getOutrosTributarios(parametros);
            getDeducao(parametros);
            getContribuicao(parametros);
            getCompensacao(parametros);
        }

        // The report's data source is this lookup of the current exercise, which returns at most
        // one row. Every figure built above reaches the template through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        String sql_as = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql_as);
        // The cursor is advanced once. The signature columns are read only in the publication
        // branch below.
        qry_as.next();

        // ASSINATURA3 goes to 'nomePrefeito' and ASSINATURA2 to 'nomeSecretarioFinanca'.
        // ASSINATURA1 and the cargos of the first three signatures are selected but not passed.
        if (publica) {
            //parametros para a pagina de publicaçao
            parametros.put("vlPublicacao", vlPublicacao);
            parametros.put("nomePrefeito", qry_as.getString("ASSINATURA3"));
            parametros.put("nomeSecretarioFinanca", qry_as.getString("ASSINATURA2"));
            parametros.put("nomeContador", qry_as.getString("CONTADOR"));
            parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        }

        JasperPrint impressao = null;
        try {
            // Both templates are loaded from the classpath. Any exception thrown while filling,
            // viewing or printing ends in the error dialog and a console line.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            if (publica) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_publica.jasper"), parametros, jrRS);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoIII_2010.jasper"), parametros, jrRS);
            }
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing. On the viewer path it stays visible until the dispose
                // below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after either path and after a caught failure. The viewer is built non-modal and
        // with exit-on-close off, so it outlives this call.
        progress.dispose();
    }

    /**
     * Budgeted amount for restitution accounts. It sums VL_ORCADA of fichas whose U level starts
     * with '92' and whose leaf code D starts with id over quant characters, for the pre and cam
     * body types. It always uses Global.exercicio, not the window year, so it is the current
     * exercise's budget. Callers add it to their own budget figure.
     */
    public double getOrcadaRestitucao(String id, boolean bim, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Fills the category row. It writes month labels a0..a11, per-month values b<i>1 and e<i>1
     * (the same number in both), column totals t0..t11, and the grand total and budget. The query
     * keeps only category '1' outside subcategories '95' and '97' and groups by the category
     * digit, so it returns at most one row; then s1 equals t12 and p1 is t13 plus the budgeted
     * restitution.
     */
    public void getCategoria(Map param) {
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // soma[i] holds month i of the 12-month window, summed over every category row. Collected
        // revenue and restitutions are both added here.
        double valor = 0, vl_restituicao = 0, soma[] = new double[12];
        // referencia is parsed here for the labels and parsed again at the start of each row,
        // because the month loops change mes and ano_corrente.
        int mes = Integer.parseInt(referencia), ano_corrente;
        
        // The window starts at month m of the previous exercise when m is above 1, and at January
        // of the current exercise when m is 1. Every builder repeats this rule.
        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        // Writes the labels before any values. With referencia 4 and exercise E, a0 is 04/E-1 and
        // a8 is 12/E-1; after a8, mes wraps to 0, then 1, and the year goes up, so a9..a11 are
        // 01/E..03/E. With referencia 1 the labels run from 01/E to 12/E.
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_corrente);
            // The wrap check comes after the current month is used. Month 12 is still written, and
            // only the next pass starts at January of the following year.
            if (mes > 11) {
                ano_corrente++;
                mes = 0;
            }
            mes++;
        }
        double total = 0, total_previsto = 0, total_arrecada = 0;
        while (qry.next()) {

            // Reset for each row, because the previous row's loop left mes and ano_corrente at the
            // end of the window.
            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            total = 0;
            for (int i = 0; i <= 11; i++) {
                // Each month takes two queries. The first gets collected revenue for entries whose
                // top-level code C starts with the category digit. The second gets restitutions,
                // which are '92' entries whose leaf code D starts with that digit. The two are
                // stored summed.
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);
                param.put("b" + i + qry.getString(1), valor + vl_restituicao);
                param.put("e" + i + qry.getString(1), (valor + vl_restituicao));
                total = total + valor + vl_restituicao;
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
                soma[i] = soma[i] + valor + vl_restituicao;
            }

            total_previsto = total_previsto + qry.getDouble(2);
            total_arrecada = total_arrecada + total;

            // vl_restituicao is reused here for the budgeted restitution, since its monthly value
            // is no longer needed after the loop.
            vl_restituicao = getOrcadaRestitucao(qry.getString(1), true, 1);

            // s and p use running totals over every row so far. With the single row this query
            // yields, they equal that row's own figures.
            param.put("s" + qry.getString(1), total_arrecada);
            param.put("p" + qry.getString(1), total_previsto + vl_restituicao);
        }
        // t0..t11 are written even when the query returns no row; in that case they, t12 and t13
        // are all zero.
        param.put("t0", soma[0]);
        param.put("t1", soma[1]);
        param.put("t2", soma[2]);
        param.put("t3", soma[3]);
        param.put("t4", soma[4]);
        param.put("t5", soma[5]);
        param.put("t6", soma[6]);
        param.put("t7", soma[7]);
        param.put("t8", soma[8]);
        param.put("t9", soma[9]);
        param.put("t10", soma[10]);
        param.put("t11", soma[11]);

        // t12 includes restitutions, as do t0..t11.
        param.put("t12", total_arrecada);
        param.put("t13", total_previsto);
    }

    /**
     * Same window and monthly sums as getCategoria, one level down. Rows are two-character U codes
     * under category '1', excluding '95' and '97'. Each month goes to c<i><code>, so month 0 of a
     * code is "c0" followed by that code. s<code> is the row's own 12-month total, not a running
     * total.
     */
    public void getSubCategoria(Map param) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0, vl_restituicao = 0;
        int x = 0, mes = Integer.parseInt(referencia), ano_corrente= Global.exercicio;
        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {

                // Collected revenue matches the U prefix over 2 characters. The restitution call
                // below matches the leaf code D over the same 2 characters, because restitution
                // entries sit under U '92'.
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "U", 2);

                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 2, ano_corrente);
                param.put("c" + i + qry.getString(1), valor + vl_restituicao);
                total = total + (valor + vl_restituicao);
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
            }

            // The value computed here is added to the budget from the query in the "p" put below.
            vl_restituicao = getOrcadaRestitucao(qry.getString(1), true, 2);

            param.put("s" + qry.getString(1), total);
            param.put("p" + qry.getString(1), qry.getDouble(2) + vl_restituicao);
        }
    }

    /**
     * Same scheme as getSubCategoria for the four fixed six-character A codes in the query. A code
     * with no ficha in the current exercise returns no row, so its c, s and p keys stay unset.
     */
    public void getAlinea(Map param) {
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0, vl_restituicao = 0;
        int x = 0, mes = Integer.parseInt(referencia), ano_corrente= Global.exercicio;
        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            double total = 0;
            // A code starting with '9' skips the monthly loop. Its s is written as 0 and no c keys
            // are written, while its p budget is still written.
            if (!qry.getString(1).substring(0,1).equals("9")) {
                for (int i = 0; i <= 11; i++) {

                    // quant 6 on alias A for collected revenue, and on the leaf code D for
                    // restitutions.
                    valor = getArrecadada(qry.getString(1), mes, ano_corrente, "A", 6);
                    vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 6, ano_corrente);
                    param.put("c" + i + qry.getString(1), valor + vl_restituicao);
                    total = total + (valor + vl_restituicao);
                    if (mes > 11) {
                        ano_corrente++;
                        mes = 0;
                    }
                    mes++;
                }
            }
            vl_restituicao = getOrcadaRestitucao(qry.getString(1), true, 6);

            param.put("s" + qry.getString(1), total);
            param.put("p" + qry.getString(1), qry.getDouble(2) + vl_restituicao);
        }
    }

    /**
     * Builds the d row for the combined A prefixes '112' and '113': d0..d11 hold the months, d12
     * the 12-month total and d13 the budget plus budgeted restitutions. The query groups by the
     * 3-character prefix, so it yields up to two rows.
     */
    public void getOutrosTributarios(Map param) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 3)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0, vl_restituicao = 0, orcado = 0;
        int x = 0, mes = Integer.parseInt(referencia), ano_corrente=Global.exercicio;
        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            double total = 0;
            // The monthly figures do not depend on the current row, because both prefixes are
            // summed together. When the query returns a row for each of '112' and '113', the
            // second pass writes the same d0..d12. d13 gets the budget of every row plus both
            // budgeted restitutions.
            for (int i = 0; i <= 11; i++) {

                // One query covers both prefixes together, whatever the current row's code is.
                valor = getArrecadadaOutros(mes, ano_corrente);

                // Restitutions are fetched separately for each prefix with quant 3 and added,
                // which takes two more queries every month.
                vl_restituicao = getReceitaRestituicao("112", mes, 3, ano_corrente);
                vl_restituicao += getReceitaRestituicao("113", mes, 3, ano_corrente);
                param.put("d" + i, valor + vl_restituicao);
                total = total + (valor + vl_restituicao);
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
            }

            // Recomputed on each row, so the budgeted restitution of both prefixes enters d13
            // once, not once per row.
            vl_restituicao = getOrcadaRestitucao("112", true, 3);
            vl_restituicao += getOrcadaRestitucao("113", true, 3);
            orcado += qry.getDouble(1);

            param.put("d12", total);
            param.put("d13", orcado + vl_restituicao);
        }
    }

    /**
     * Monthly collected sum for A codes starting with '112' or '113'. It uses REO and ROA postings
     * of year ano whose date falls in month mes, for the pre and cam body types. Unlike
     * getArrecadada, it has no filter on U.
     */
    public double getArrecadadaOutros(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + cam + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Deduction row. It groups by U codes '95' and '97' in every category and writes e<i>9 for the
     * months (the key uses the code's first digit), plus s9 and p9. Both codes start with '9', so
     * when both rows exist they write the same keys, and the values left are those of the row the
     * query returns last.
     */
    public void getDeducao(Map param) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        int x = 0, mes = Integer.parseInt(referencia), ano_corrente=Global.exercicio;

        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {
                
                // getArrecadadaDeducao gets the row's code, but for years before 2008 it matches
                // '97' whatever that code is.
                valor = getArrecadadaDeducao(qry.getString(1), mes, ano_corrente, "U", 2);
                // Sum for A prefix '172401' in the same month, with its sign flipped. It feeds
                // only the comparison below and costs one query per month.
                double vl_trans = getArrecadada("172401", mes, ano_corrente, "A", 6) * (-1);
                
                // Both the map and the running total receive the deduction value itself, so the
                // monthly figures add up to the total. For example, with valor -50 and vl_trans
                // 30, the map gets -50 and the total grows by -50.
                if(valor > vl_trans) {
                    param.put("e" + i + qry.getString(1).substring(0, 1), valor);
                    total += valor;
                } else {
                    param.put("e" + i + qry.getString(1).substring(0, 1), valor);
                    total += valor;
                }
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
                
                // Prints the running deduction total after each month to standard output,
                // formatted by Util.parseSqlToBrFloat.
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(total));
            }
            
            // s9 is the total of the row's monthly deductions. p9 is its budget, with no
            // restitution added.
            param.put("s9", total);
            param.put("p9", qry.getDouble(2));
        }
    }

    /**
     * Contribution deduction line. The query's rows only set how many passes run, and each pass
     * writes p<i>1210 for i from 0 to 11 with the negated monthly sum from getSomaContribuicao.
     * The budget query filters on S codes '12102907', '12102909' and '12102911', body types pre
     * and aut, and O.FUNCAO 'F'.
     */
    public void getContribuicao(Map param) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        int x = 0, mes = Integer.parseInt(referencia), ano_;

        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {

                 // Negated, so a month that sums to 250 is stored as -250.
                 valor = getSomaContribuicao(mes, ano_) * - 1;
                 param.put("p" + i + "1210", valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }

            // Later rows overwrite x9, so it holds the negated budget of the last row returned.
            param.put("x9", qry.getDouble(1) * -1);
        }
    }

    /**
     * Monthly sum for S codes starting with '1210', limited to bodies with FUNCAO 'F', types pre
     * and aut, and U outside '95' and '97'. This four-character S prefix covers more codes than
     * the three eight-character codes whose budget getContribuicao reads.
     */
    public double getSomaContribuicao(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' ";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Same scheme as getContribuicao for A prefix '192210'. p<i>192210 gets the negated monthly
     * sum from getSomaCompensacao, and y9 gets the negated budget.
     */
    public void getCompensacao(Map param) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        int x = 0, mes = Integer.parseInt(referencia), ano_;

        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_ = Global.exercicio - 1;
            } else {
                ano_ = Global.exercicio;
            }
            double total = 0;
            for (int i = 0; i <= 11; i++) {

                valor = getSomaCompensacao(mes, ano_) * -1;
                param.put("p" + i + "192210", valor);
                total += valor;
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }

            // The query groups by the 6-character A prefix and filters on a single value, so it
            // returns at most one row; y9 is written once or not at all.
            param.put("y9", qry.getDouble(1) * -1);
        }
    }

    /**
     * Filters on S, not A, for '192210', with the same posting types, FUNCAO 'F' and pre and aut
     * body types as getSomaContribuicao.
     */
    public double getSomaCompensacao(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Autarquia block. It uses the fixed TIPO_ORGAO 'A' instead of the pre and cam fragments and
     * takes categories '1' and '9'. For each category it writes z<i><digit> with collected revenue
     * plus restitution for each month.
     */
    public void getAutarquia(Map param) {
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('1', '9')\n"
                + "AND O.TIPO_ORGAO = 'A'\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0, vl_restituicao = 0, soma[] = new double[12];
        int mes = Integer.parseInt(referencia), ano_corrente=Global.exercicio;

        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        double total = 0, total_previsto = 0, total_arrecada = 0;
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            total = 0;
            for (int i = 0; i <= 11; i++) {

                // Both helpers filter only on the body type passed in, so postings of other body
                // types never enter this block.
                valor = getArrecadadaAutarquia(qry.getString(1), mes, ano_corrente, "C", 1, "A");
                vl_restituicao = getRestituicaoAutarquia(qry.getString(1), mes, 1, ano_corrente, "A");
                param.put("z" + i + qry.getString(1), valor + vl_restituicao);
                total = total + valor + vl_restituicao;
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
                soma[i] += valor + vl_restituicao;
            }

            total_previsto = total_previsto + qry.getDouble(2);
            total_arrecada = total_arrecada + total;

            // Written after every row from running totals. After the last row, s8 and p8 cover
            // both categories: collected totals of 300 and 200 give an s8 of 500. No restitution
            // budget is added to p8.
            param.put("s8", total_arrecada);
            param.put("p8", total_previsto);
        }
    }

    /**
     * Same scheme as getAutarquia for TIPO_ORGAO 'F'. It writes x<i><digit>, s7 and p7.
     */
    public void getFundacao(Map param) {
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('1', '9')\n"
                + "AND O.TIPO_ORGAO = 'F'\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0, vl_restituicao = 0, soma[] = new double[12];
        int mes = Integer.parseInt(referencia), ano_corrente=Global.exercicio;

        if (mes > 1) {
            ano_corrente = Global.exercicio - 1;
        } else {
            ano_corrente = Global.exercicio;
        }
        double total = 0, total_previsto = 0, total_arrecada = 0;
        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes > 1) {
                ano_corrente = Global.exercicio - 1;
            } else {
                ano_corrente = Global.exercicio;
            }
            total = 0;
            for (int i = 0; i <= 11; i++) {

                // The body type 'F' is quoted inside the helper, so TIPO_ORGAO must equal it
                // exactly.
                valor = getArrecadadaAutarquia(qry.getString(1), mes, ano_corrente, "C", 1, "F");
                vl_restituicao = getRestituicaoAutarquia(qry.getString(1), mes, 1, ano_corrente, "F");
                param.put("x" + i + qry.getString(1), valor + vl_restituicao);
                total = total + valor + vl_restituicao;
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
                soma[i] += valor + vl_restituicao;
            }

            total_previsto = total_previsto + qry.getDouble(2);
            total_arrecada = total_arrecada + total;

            // Running totals again: after the last row, s7 and p7 cover both categories.
            param.put("s7", total_arrecada);
            param.put("p7", total_previsto);
        }
    }

    /**
     * Collected deductions for U prefix id. The only difference from getArrecadada is the year
     * switch below.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        // For ano below 2008 the comparison uses the literal '97', so a '95' row gets the '97'
        // sums for those years; from 2008 on it uses id. With referencia 4 and exercise 2008, the
        // first nine months have ano 2007 and take this branch.
        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Core monthly sum used by most builders. It takes REO and ROA postings of exercise ano whose
     * date falls in month mes, whose code at the alias level starts with id over quant characters,
     * whose U is not '92', and whose body type is pre or cam. alias must be one of the join
     * aliases D, S, A, R, F, U or C.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // SUM without GROUP BY returns one row even when nothing matches. So the 0 branch runs
        // only when the query yields no row at all, and a month with no postings reaches getDouble
        // with a NULL sum.
        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
        
    }

    /**
     * Restitution counterpart of getArrecadada. The filters are the same, except that U must start
     * with '92' and the prefix test is on the leaf code D. Callers add the result to the collected
     * amount, so the sign stored in L.VALOR carries into the report.
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {
        String condicao = "";
        
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + cam + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Restitutions for the single body type tipo, which is quoted here. getAutarquia calls it with
     * 'A' and getFundacao with 'F'.
     */
    public double getRestituicaoAutarquia(String id, int mes, int quant, int ano, String tipo) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND O.TIPO_ORGAO IN (" + Util.quotarStr(tipo) + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Same as getArrecadada, but it filters on the single body type tipo instead of the pre and
     * cam fragments.
     */
    public double getArrecadadaAutarquia(String id, int mes, int ano, String alias, int quant, String tipo) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND O.TIPO_ORGAO IN (" + Util.quotarStr(tipo) + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Has no effect unless called before exibirRelatorio, the only place publica is read.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Read in exibirRelatorio only when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }
    
}
