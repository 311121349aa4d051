/*
 * Builds a report of health-related revenue, bank movement and expense totals for a date range and
 * a set of orgão ids, then shows it on screen or prints it. The constructor stores the range and
 * the orgão filter, opens a transaction and shows a progress dialog. exibirRelatorio reads the
 * header data for the current orgão and fills a parameter map. It then calls getQuadro1, which
 * adds every computed total to that map and closes the transaction. Finally it fills
 * percentualsaude.jasper over a one-row result set, shows or prints the result and disposes the
 * dialog, so each instance serves one report.
 */
package relatorio;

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

public class RptSaudeDespesa {
    /**
     * Supplies the header queries in exibirRelatorio, while the totals in getQuadro1 run on the
     * separate transaction opened from it.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private EddyConnection transacao;
    /**
     * True opens a JasperViewer window; false sends the report straight to the printer without a
     * dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Both dates are kept as the caller's strings: they are shown as-is in the title and converted
     * with Util.parseSqlDate for the SGBD in use whenever a query filters by date.
     */
    private String data1;
    private String data2;
    /**
     * Pasted verbatim inside every "in (...)" clause of getQuadro1, so it must be a ready SQL list
     * of orgão ids, such as a single quoted id or several separated by commas.
     */
    private String where = "";

    /**
     * Shows the progress dialog at once, before any query runs; the direct update call paints the
     * label immediately rather than waiting for a later repaint while the calling thread is busy.
     */
    public RptSaudeDespesa(Dialog dlg, Acesso a, boolean visualizar, String data1, String data2, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        where = condicao;

        // getQuadro1 runs every total on this transaction and closes it at the end.
        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /** Constroi e exibe o relatório */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Only the first row is read, and the result of next() is not checked: if no row matches,
        // the getString call fails, the exception is only printed, and orgao, cidade, estado and
        // the image bytes stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //brasao
        ImageIcon brasao = new ImageIcon();
        // With no stored image the icon stays empty, so the "logo" parameter receives whatever an
        // empty ImageIcon returns.
        if (brasao_bytes != null ) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the logged-in user's name, a dash, then the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // The title repeats data1 and data2 exactly as the caller typed them.
        parametros.put("titulo", "PERÍODO: " + data1 + " A " + data2);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The report parameter named "data1" is not the start of the range but the last day of the
        // previous exercício: for exercício N it becomes "31/12/" followed by N-1.
        parametros.put("data1", "31/12/" + String.valueOf(Global.exercicio - 1));
        parametros.put("data2", data2);

        // Must run before the fill, because every figure the report prints comes from the keys
        // this call adds to the map; a failed query there leaves as a RuntimeException from this
        // call.
        this.getQuadro1(parametros);

        // Matches at most one row, the current exercício, and serves only as the data source that
        // lets the report's detail band print once.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled report is loaded from the classpath root, so the .jasper file must be
            // packaged under /rpt.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentualsaude.jasper"), parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The progress dialog is hidden first so it does not stay over the screen while
                // the print job runs.
                progress.setVisible(false);
                boolean showDialog = false;
                // With showDialog false the print goes to the default printer without asking the
                // user.
                JasperPrintManager.printReport(impressao, showDialog);
            }
        }
        catch (Exception e) {
            // A failed fill, view or print is reported to the user and logged, and execution
            // continues so the dialog below is still disposed.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Runs a fixed series of single-row SUM queries on the transaction and stores each value in
     * param under a short key read by the report. Each query is read with next() and getDouble(1);
     * when no rows match, SUM yields SQL NULL, which getDouble returns as 0, so an empty period
     * produces 0.0 rather than a missing key.
     */
    public void getQuadro1(Map param) {
        int i = 0;
        String sql = "";

        progress.setMaxProgress(20);
        try {

            // t1: revenue entries within the range whose ficha application code starts with 013 or
            // 913; the join on ficha, orgão and exercício ties each entry to its own year's ficha.
            sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n" +
            "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "where substring(FH.ID_APLICACAO from 1 for 3) in ('013', '913') \n" +
            "and L.ID_ORGAO in (" + where + ")\n" +
            "and L.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t1", qry.getDouble(1));

            // t2: the same revenue sum for application codes starting with 023, 923, 053 or 953.
            sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n" +
            "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "where substring(FH.ID_APLICACAO from 1 for 3) in ('023', '923', '053', '953') \n" +
            "and L.ID_ORGAO in (" + where + ")\n" +
            "and L.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t2", qry.getDouble(1));

            // The s10 and s20 balances are taken over the whole previous exercício, not the chosen
            // range.
            int exercicio_anterior = Global.exercicio - 1;
            // Deposits ('D') of the previous exercício in accounts whose recurso starts with 013
            // or 913; the account join matches only on account and orgão.
            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'D' \n" +
            "and M.ID_EXERCICIO = " + exercicio_anterior;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_deposito = qry.getDouble(1);

            // Withdrawals ('R') for the same accounts and year, subtracted from the deposits just
            // read.
            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'R' \n" +
            "and M.ID_EXERCICIO = " + exercicio_anterior;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_retirada = qry.getDouble(1);
            // s10 is deposits minus withdrawals, e.g. 1000 deposited and 400 withdrawn give 600;
            // more withdrawals than deposits yield a negative balance.
            param.put("s10", vl_deposito - vl_retirada);

            // s11 repeats the 013/913 deposit and withdrawal pair, but filtered by movement date
            // within data1 to data2 instead of by exercício.
            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'D' \n" +
            "and M.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_deposito = qry.getDouble(1);

            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'R' \n" +
            "and M.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_retirada = qry.getDouble(1);
            param.put("s11", vl_deposito - vl_retirada);

            // s20 and s21 repeat the two balance calculations for recursos starting with 023, 053,
            // 923 or 953: s20 for the previous exercício, s21 for the chosen range.
            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'D' \n" +
            "and M.ID_EXERCICIO = " + exercicio_anterior;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_deposito = qry.getDouble(1);

            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'R' \n" +
            "and M.ID_EXERCICIO = " + exercicio_anterior;

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_retirada = qry.getDouble(1);
            param.put("s20", vl_deposito - vl_retirada);

            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'D' \n" +
            "and M.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_deposito = qry.getDouble(1);

            sql = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" +
            "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
            "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
            "and M.ID_ORGAO in (" + where + ")\n" +
            "and M.ESPECIE = 'R' \n" +
            "and M.DATA between " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_retirada = qry.getDouble(1);
            param.put("s21", vl_deposito - vl_retirada);

            // t311: empenho values of types EMO and EOA dated within the range, with the ficha
            // application code starting with 013 or 913; the orgão filter applies to the empenho
            // itself.
            sql = "SELECT SUM(E.VALOR)\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "WHERE E.TIPO_DESPESA IN (" + "'EMO', 'EOA'" + ")\n" +
            "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
            "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') AND E.ID_ORGAO IN (" + where + ")";

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t311", qry.getDouble(1));

            // t312: liquidações in the range, matched to their empenho only by ID_REGEMPENHO, for
            // four empenho types; here the date is the liquidação's and the orgão filter is on the
            // ficha.
            sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "WHERE E.TIPO_DESPESA IN (" + "'EMO', 'SEO', 'SOA', 'EOA'" + ")\n" +
            "AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
            "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') AND FH.ID_ORGAO IN (" + where + ")";

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t312", qry.getDouble(1));

            // t313: payments in the range, selected by the payment's own recurso code and orgão
            // rather than by the ficha's application code.
            sql = "SELECT SUM(P.VALOR)\n" +
            "FROM CONTABIL_PAGAMENTO P\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "WHERE E.TIPO_DESPESA IN (" + "'EMO', 'SEO', 'SOA', 'EOA'" + ")\n" +
            "AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
            "AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 3) IN ('013', '913') AND P.ID_ORGAO IN (" + where + ")";

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t313", qry.getDouble(1));

            // t321 to t323 repeat the empenho, liquidação and payment sums with a four-character
            // prefix match against four codes instead of the three-character 013/913 match.
            sql = "SELECT SUM(E.VALOR)\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "WHERE E.TIPO_DESPESA IN (" + "'EMO', 'EOA'" + ")\n" +
            "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
            "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND E.ID_ORGAO IN (" + where + ")";

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t321", qry.getDouble(1));

            sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "WHERE E.TIPO_DESPESA IN (" + "'EMO', 'SEO', 'SOA', 'EOA'" + ")\n" +
            "AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
            "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND FH.ID_ORGAO IN (" + where + ")";

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t322", qry.getDouble(1));

            sql = "SELECT SUM(P.VALOR)\n" +
            "FROM CONTABIL_PAGAMENTO P\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "WHERE E.TIPO_DESPESA IN (" + "'EMO', 'SEO', 'SOA', 'EOA'" + ")\n" +
            "AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
            "AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND P.ID_ORGAO IN (" + where + ")";

            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            param.put("t323", qry.getDouble(1));

            // Closes the statement behind the last result set, then the transaction opened in the
            // constructor; this runs only when every query succeeded.
            qry.getStatement().close();
            transacao.close();
        }
        catch (Exception e) {
            // Any failure is rethrown unchecked, so the caller gets no partial report; keys added
            // before the failing query remain in param.
            throw new RuntimeException(e);
        }
    }
}
