/*
 * Builds an accounting annex report with Jasper, either shown in a viewer window or sent to the
 * printer, for a list of organs and one fiscal year. exibirRelatorio reads header data for the
 * session's organ, then the names of every organ in the orgao list, then has ativoCirculante add
 * ledger totals per account-group prefix to the same parameter map, and finally fills the compiled
 * template. The fields orgao and id_exercicio are set by the constructors and concatenated into
 * every SQL string. Constructors that take a Dialog show a progress window at once, and
 * exibirRelatorio disposes of it when it finishes.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptAnexoXIIIa {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Comma-separated organ ids, placed unchanged inside every IN (...) clause, so it must be a
     * valid SQL list body.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false prints directly through JasperPrintManager.
     */
    private Boolean ver_tela = true;
    /**
     * Takes the session year from Global.exercicio when the instance is created; the constructors
     * with an exercicio argument replace it.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Creates a progress dialog with no owner but does not show it; exibirRelatorio still disposes
     * of it at the end.
     */
    public RptAnexoXIIIa(Acesso a, String orgao) {
        acesso = a;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    public RptAnexoXIIIa(Acesso a, String orgao, int exercicio) {
        acesso = a;
        id_exercicio = exercicio;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog and calls update with its own Graphics so the label paints
     * immediately, before the queries run and block the calling thread.
     */
    public RptAnexoXIIIa(Acesso a, boolean visualizar, String orgao, Dialog dlg) {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the visual constructor above, but it also sets the report year.
     */
    public RptAnexoXIIIa(Acesso a, boolean visualizar, String orgao, Dialog dlg, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        id_exercicio = exercicio;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
 
    /**
     * Collects every report value into the parameter map before filling, because the template gets
     * its figures only through parametros and the EXERCICIO result set.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, nome_orgao = null;
        //pesquisa o nome do orgao, municipio, UF e imagem do brasao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // This header lookup uses Global.Orgao.id, the session's organ, not the orgao list. If no
        // row is found, next() returns false and getString throws; the catch leaves the four
        // values null and the report is still generated.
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
        // The icon gets an image only when the row had brasao bytes; otherwise "logo" is not put
        // in the map.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user's name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros =
                new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Makes one line per listed organ, in id order, with the id formatted by the ##.##.## mask
        // and each line ending in a newline. On an SQL error, the lines built so far are kept.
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

        // Must run before fillReport, since it only adds entries to parametros.
        ativoCirculante(parametros);
        
        // The report rows come from the EXERCICIO rows for the year; the totals reach the template
        // through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The template is loaded from the classpath. A missing resource or a fill failure goes
            // to the catch, which shows an error dialog instead of throwing.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIIIa.jasper"), parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress window is hidden first; printReport with false sends the job
                // without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs after success and after the catch alike, so the progress window is always
        // closed.
        progress.dispose();
    }
    
    /**
     * Runs one debit query and one credit query for each account group, matched on the first three
     * digits of ID_PLANO, over months up to 13 of the year. Debit sums go under "c" keys and
     * credit sums under "d" keys. The slot numbers are: 112 to 12, 113 to 13, 114 to 14, 115 to
     * 15, 119 to 16, and 121–124 to 18–21.
     */
    public void ativoCirculante(Map param){
        String sql_debito = "SELECT SUM(R.VL_DEBITO)  AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P "
            + "ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";
        String sql_credito = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= 13 AND R.ID_ORGAO IN ("+orgao+")";
            
        // Each filter starts with a newline and AND so it can be appended after the base query's
        // IN clause.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112'";
        String cmd_sql = sql_debito + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // SUM with no GROUP BY returns exactly one row, so next() is true and the key is written
        // even when no ledger line matches.
        if (qry.next()) {
            param.put("c12", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d12", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '113'";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c13", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d13", qry.getDouble("TOTAL"));
        }
       
        // Group 114 leaves out six seven-digit subaccounts from both its debit and its credit
        // totals.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '114' "
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) NOT IN ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115' ";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", qry.getDouble("TOTAL"));
        }
        
        // Prefix 119 fills slot 16, and the next group starts at 18, so this method writes no
        // "c17" or "d17".
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '119' ";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16", qry.getDouble("TOTAL"));
        }
        
        // Groups 121 to 124 continue the same pattern in slots 18 to 21.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121' ";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c18", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d18", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '122' ";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '123' ";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c20", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d20", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '124' ";
        cmd_sql = sql_debito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c21", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_credito + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d21", qry.getDouble("TOTAL"));
        }
    }
    
    /**
     * Computes credit minus debit balances. sql covers months through 14 and fills "f" keys;
     * sql_anterior covers only month 0 and fills "g" keys. For example, credits of 500 and debits
     * of 200 give 300.
     */
    private void passivoPermanente(Map param){
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P "
            + "ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES <= 14 AND R.ID_ORGAO IN (" + orgao + ")";
        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")";
        
        // The OR is kept inside parentheses so it does not bypass the year, month and organ
        // conditions of the base query.
        String where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
        String cmd_sql = sql + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f11", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g11", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21142', '21143', '21144', '21145')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g12", qry.getDouble("TOTAL"));
        }
        
        // For this group only the "f" value is computed; no month-0 query is run.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21711', '21731', '21741', '21761', '21791')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22142', '22143', '22144', '22145')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", qry.getDouble("TOTAL"));
        }
        
        // Prefix 227 likewise gets only the current-period total, f15.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f15", qry.getDouble("TOTAL"));
        }
    }
    
}
