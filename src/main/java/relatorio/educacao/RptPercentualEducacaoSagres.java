/*
 * Builds the education percentage report for the current organ and exercise, with totals
 * accumulated up to a reference month, and either shows it in a viewer or sends it to the printer.
 * The constructor opens a dedicated transaction and shows a progress dialog. exibirRelatorio reads
 * the organ header, fills a parameter map and calls getRelatorio, which runs the aggregate queries
 * on that transaction, stores each total as a parameter and then closes the transaction. A one-row
 * query on EXERCICIO then drives the compiled template, so every figure reaches the report through
 * the parameter map. Because getRelatorio closes the transaction, each instance supports only one
 * report run.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptPercentualEducacaoSagres {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    private EddyConnection transacao;
    /**
     * When true the filled report opens in a JasperViewer; when false it is printed directly and
     * no viewer is shown.
     */
    private Boolean ver_tela = true;
    private String nome_mes = "";
    /**
     * Inclusive upper bound on the month of every summed entry and payment; for example, 3 counts
     * January to March of the exercise.
     */
    private int referencia;  // mes base

    /**
     * The dialog argument only owns the progress window, and mes is used only in the report title.
     */
    public RptPercentualEducacaoSagres(Dialog dlg, Acesso acesso, boolean visualizar, int referencia, String mes) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.nome_mes = mes;

        // Only getRelatorio uses this transaction; the header query and the main datasource query
        // go through acesso.getQuery instead.
        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forcing a paint makes the label visible before the long-running queries block the
        // thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // If the organ row is missing or reading it fails, the exception is only logged and the
        // header values stay null, so the report is still produced without them.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; the filter on ID_ORGAO is expected to match at most one.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // When the organ row has no coat-of-arms bytes, the icon is left without an image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        // The result has the form "<user name> - <current date>", using the Brazilian date format.
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);

        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        parametros.put("setor", setor);
        parametros.put("estado", estado);

        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // For example, mes "Junho" gives a title of "Junho/" followed by the exercise number.
        parametros.put("titulo", nome_mes + "/" + String.valueOf(Global.exercicio));


        // The totals must be in the map before the fill, because the template reads them as
        // parameters. A failure inside getRelatorio surfaces here as a RuntimeException, outside
        // the try block below.
        getRelatorio(parametros);

        // datasource da query principal
        sql =
                "SELECT ID_EXERCICIO " +
                "FROM EXERCICIO " +
                "WHERE ID_EXERCICIO = " + Global.exercicio;

        // This query returns at most one row, so it only gives the template a single record to
        // iterate over.
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The template is loaded from the classpath. If the fill fails for any reason, the
            // catch below shows an error dialog instead.
            impressao = JasperFillManager.fillReport(
                    this.getClass().getResourceAsStream("/rpt/percentual_educacao_origem.jasper"), parametros, jrRS);

            if(ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The progress window is hidden before printing, and passing false prints to the
                // default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // This runs after both a successful run and a caught failure.
        progress.dispose();
    }

    /**
     * Each revenue query sums L.VALOR for the organ and exercise up to the reference month. The
     * joins climb the revenue parent chain D→S→A→R→F→C from the ficha's own revenue, so each
     * filter tests the code of a chosen ancestor level. SUM over no rows yields SQL NULL, which
     * getDouble reads as 0.0, so empty categories become zero rather than null.
     */
    public void getRelatorio(Map parametros) {

        ResultSet qry = null;
        String sql = "";

        // The progress maximum is sized for the six queries that follow.
        progress.setMaxProgress(6);

        try {

            // The a111 total covers entries whose ancestor at level R has a code starting with
            // 111.
            sql =
                "SELECT SUM(L.VALOR) " +
                "FROM CONTABIL_LANCTO_RECEITA L " +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO " +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA " +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE " +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE " +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE " +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE " +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO " +
                "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 3) = '111' " +
                "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia;

            qry = transacao.createEddyStatement().executeQuery(sql);
            // An aggregate without GROUP BY always returns one row, so next() is not checked here.
            qry.next();
            parametros.put("a111", qry.getDouble(1));
            qry.close();

            // The a17 total tests the first 8 characters of level S against the list. Since the
            // filter is an IN list, the repeated '17213600' does not count any entry twice.
            sql =
                    "SELECT SUM(L.VALOR) " +
                    "FROM CONTABIL_LANCTO_RECEITA L " +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO " +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA " +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE " +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO " +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " " +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17210105', '17213600', '17213600', '17220102', '17220104', '17210901') " +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia;
            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            parametros.put("a17", qry.getDouble(1));
            qry.close();

            // The a19 total is matched on the first 6 characters of the level S code.
            sql =
                    "SELECT SUM(L.VALOR) " +
                    "FROM CONTABIL_LANCTO_RECEITA L " +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO " +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA " +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE " +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO " +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " " +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN ('191101', '191120', " +
                    "'191103', '191138', " +
                    "'191139', '191140', " +
                    "'193101', '193111', '193112', '193113', '193120') " +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            parametros.put("a19", qry.getDouble(1));
            qry.close();

            // The a91 total accepts both a 9-character prefix starting with 9 and an 8-character
            // prefix with the same digits, so both code layouts are captured.
            sql =
                    "SELECT SUM(L.VALOR) " +
                    "FROM CONTABIL_LANCTO_RECEITA L " +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO " +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA " +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE " +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO " +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " " +
                    "AND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 9) = '917210102' OR SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) = '97210102') " +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            parametros.put("a91", qry.getDouble(1));

            // Payments are grouped by origin and joined to the commitment to filter on exercise,
            // organ and expense type, for four types in all. Each origin becomes its own parameter
            // key: for example, origin 5 gives "aO5". Origins with no payments get no key at all,
            // so the template sees null for them rather than 0.
            sql =
                "SELECT P.ID_ORIGEM, SUM(P.VALOR) " +
                "FROM CONTABIL_PAGAMENTO P " +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO " +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA') AND E.ID_EXERCICIO = " + Global.exercicio + " " +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                "AND EXTRACT(MONTH FROM P.DATA) <= " + referencia + " " +
                "GROUP BY P.ID_ORIGEM";

            qry = transacao.createEddyStatement().executeQuery(sql);

            while(qry.next()) {
                parametros.put("aO" + qry.getString(1), qry.getDouble(2));
            }
            qry.close();

            // The a9 total uses entries whose top ancestor C starts with 9, and excludes the exact
            // level S prefixes that a91 counts. As a result, no entry is counted in both a9 and
            // a91. Unlike the earlier queries, this one does not join CONTABIL_ORGAO.
            sql =
                    "SELECT SUM(L.VALOR) " +
                    "FROM CONTABIL_LANCTO_RECEITA L " +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO " +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA " +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE " +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE " +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " " +
                    "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '9' " +
                    "AND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 9) <> '917210102' AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) <> '97210102') " +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND EXTRACT(MONTH FROM L.DATA) <= " + referencia;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            parametros.put("a9", qry.getDouble(1));

            // After the last query, its statement and then the transaction are closed, so
            // getRelatorio cannot be called again on the same instance.
            qry.getStatement().close();
            transacao.close();
        } catch (Exception e) {
            // Checked JDBC exceptions are rethrown unchecked, so the caller receives no partial
            // result.
            throw new RuntimeException(e);
        }
    }
}
