/*
 * Builds a balance-sheet annex report with JasperReports. The constructor fixes the organ list,
 * the month bound, the exercise and the consolidation mode. exibirRelatorio then collects header
 * data, signatures and ledger totals into one parameter map and fills the compiled
 * bal_anexoXIVB_2019 template with it. ativoPermanente and passivoPermanente add a current and a
 * comparison total for each report line by running one base query with different account-code
 * prefixes. consultaMes14, run by every constructor, decides how the comparison column is built
 * for the annual balance, and the finished report is either shown in a viewer or printed.
 */
package relatorio.balancete.mcasp;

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

public class RptAnexoXIV_B_2019 {

    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * Comma-separated list of quoted organ IDs, pasted verbatim into every IN (...) clause. A
     * single organ must therefore arrive as '010000' with its quotes for the Legislativo test in
     * exibirRelatorio to match.
     */
    private final String orgao;
    /**
     * When true the filled report opens in a JasperViewer; when false it is sent to the default
     * printer without a print dialog and the progress dialog is hidden first.
     */
    private Boolean ver_tela = true;
    /**
     * Defaults to the global exercise; only the constructor that takes id_exercicio replaces it,
     * and the comparison queries use this value minus one.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Upper bound for ledger months in every query (R.MES <= mes). The first constructor leaves it
     * at 0, and a requested month of 13 is stored as 14.
     */
    private int mes;
    private boolean consolidado = false;
    /**
     * Set only when the constructor receives month 13; it switches both permanent-balance methods
     * to the annual form of the comparison query.
     */
    private boolean isBalanco = false;
    /**
     * Overwritten by consultaMes14 in every constructor, so the initial true only matters before
     * that call returns.
     */
    private boolean mes14 = true;
    
    /**
     * Builds the report without showing a progress dialog. The month bound stays 0 and the
     * exercise is the global one.
     */
    public RptAnexoXIV_B_2019(Acesso a, String orgao) {
        acesso = a;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        mes14 = consultaMes14();
    }
    
    public RptAnexoXIV_B_2019(Acesso a, boolean visualizar, String orgao, int mes, Dialog dlg, int id_exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        this.mes = mes;
        this.id_exercicio = id_exercicio;
        // Month 13 stands for the annual balance. For example, mes=13 gives isBalanco=true and
        // mes=14, so the ledger filters become R.MES <= 14 and the header shows Anual.
        if (mes == 13) {
            isBalanco = true;
            this.mes = 14;
        }
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, because the queries that follow run on the calling thread
        // before it could repaint itself.
        progress.update(progress.getGraphics());
        mes14 = consultaMes14();
    }
    
    /**
     * Same setup as the previous constructor, but it sets the consolidation mode instead of the
     * exercise, which stays at Global.exercicio.
     */
    public RptAnexoXIV_B_2019(Acesso a, boolean visualizar, String orgao, int mes, Dialog dlg, boolean consolidado) {
        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        this.mes = mes;
        this.consolidado = consolidado;
        if (mes == 13) {
            isBalanco = true;
            this.mes = 14;
        }
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        mes14 = consultaMes14();
    }
    
    /**
     * Gathers every report parameter, fills the template and then shows or prints it. The progress
     * dialog is disposed after viewing, after printing and after a fill failure.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        
        // Only the first returned row is read. When orgao lists several organs, the name, city,
        // state and crest come from whichever row the database returns first.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ")";
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row exists, the getters throw and the catch below only logs the error, so
            // nome_orgao, cidade, estado and the crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // An empty icon is kept when there are no crest bytes; the logo parameter is then simply
        // left out of the map.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text in the form "<user name> - <today's date>", with the date converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // se houver parâmetros, eles têm q ser setados antes de chamar o método fillResport
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // The comparison is against the literal quoted ID, after trim. For example, "'010000'"
        // yields Legislativo, while "'010000','020000'" or an unquoted 010000 yields Executivo.
        if (orgao.trim().equalsIgnoreCase("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        // Months 1 to 12 print the month name. The stored annual value 14 prints Anual.
        if (mes < 13) {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        } else {
            parametros.put("mes", "Anual");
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

        // Signatures are selected by the globally selected organ, not by the orgao list. Organ
        // 020000 reads them from EXERCICIO, and every other organ reads them from
        // CONTABIL_ASSINATURAS for the same exercise.
        if (!Global.Orgao.id.equals("020000")){
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id ) + "AND ID_EXERCICIO = " + id_exercicio;
        }
        else{
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\n" +
                  "AND ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
        }
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal        = qry_as.getString("ASSINATURA1");
        String cargo_assinal  = qry_as.getString("CARGO_ASSINA1");
        String assina2        = qry_as.getString("ASSINATURA2");
        String cargo_assina2  = qry_as.getString("CARGO_ASSINA2");
        String assina3        = qry_as.getString("ASSINATURA3");
        String cargo_assina3  = qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        
        // Builds a multi-line list with one line per selected organ, ordered by ID. Each ID is
        // passed through the ##.##.## mask, followed by the organ name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            // A failure partway through keeps the lines built so far, because the catch only logs
            // the error.
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);
        
        // Both methods write their totals into the same parameter map, so they must run before the
        // fill below reads it.
        ativoPermanente(parametros);
        passivoPermanente(parametros);
        
        // The data source only drives the template's detail band. All figures come from the
        // parameter map, and the query is keyed by Global.exercicio rather than id_exercicio.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            JasperPrint impressao = JasperFillManager.fillReport(
                getClass().getResourceAsStream("/rpt/bal_anexoXIVB_2019.jasper"),
                parametros, jrRS);
            // Viewer mode keeps the progress dialog visible until the dispose call below; print
            // mode hides it before printing starts.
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
        progress.dispose();
    }

    /**
     * Fills c11 to c18 with the current balances and d11 to d18 with the comparison balances of
     * asset groups, each taken as total debits minus total credits. For example, debits of 1000
     * and credits of 300 give 700. Every pair of queries shares one account-prefix filter and
     * differs only in the period clause chosen below.
     */
    public void ativoPermanente ( final Map param ){
        String condicao_consolidado = "";
        // In consolidated mode only accounts whose fifth ID_PLANO character is '2' are summed;
        // otherwise no extra filter is added.
        if (consolidado) {
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) IN ('2') ";
        }
        // Current column: ledger rows of the report exercise up to the month bound, restricted to
        // bookkeeping accounts ('S') flagged with SUPERAVIT 'P'.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n" +
              "AND R.MES <= " + mes + "\n" +
              "AND R.ID_ORGAO IN (" + orgao + ")\n" +
              "AND P.ESCRITURACAO = 'S'\n"+
              "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
  
        String sql_anterior;
        // Annual balance: when mes14 is false the comparison sums only month-0 rows of the current
        // exercise, and otherwise it sums months up to 14 of the previous exercise. Here the
        // exercise filter is applied to the plan table P instead of the ledger table R.
        if (isBalanco) {
            if (!mes14) {
                sql_anterior = "SELECT (SUM(r.VL_DEBITO) - sum(r.VL_CREDITO)) AS TOTAL\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                    "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n" +
                    "AND R.MES = 0\n" +
                    "AND R.ID_ORGAO IN (" + orgao + ")\n" +
                    "AND P.ESCRITURACAO = 'S'\n"+
                    "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
            }
            else {
                sql_anterior = "SELECT (SUM(r.VL_DEBITO) - sum(r.VL_CREDITO)) AS TOTAL\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                    "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" +
                    "AND R.MES <= 14\n" +
                    "AND R.ID_ORGAO IN (" + orgao + ")\n" +
                    "AND P.ESCRITURACAO = 'S'\n"+
                    "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
            }
        }
        else {
            // Monthly report: the comparison covers the same months in the previous exercise. For
            // example, mes=6 in exercise 2020 compares 2020 months 0 to 6 against 2019 months 0 to
            // 6.
            sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" +
              "AND R.MES <= " + mes + "\n" +
              "AND R.ID_ORGAO IN (" + orgao + ")\n" +
              "AND P.ESCRITURACAO = 'S'\n"+
              "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
        }
        
        // Each group appends a three-character account prefix filter; this first group merges
        // three prefixes into one figure, c11/d11.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112', '113', '121')";
        String cmd_sql = sql + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // An aggregate query without GROUP BY returns one row, so the key is normally set; a
        // parameter is missing only if no row comes back at all.
        if( qry.next() )
            param.put( "c11", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d11", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('114', '122') ";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c12", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d12", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c13", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d13", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('116')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c14", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d14", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c15", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d15", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('123')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c16", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d16", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('124')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c17", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d17", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('125')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "c18", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "d18", qry.getDouble("TOTAL") );
    }

    /**
     * Liability counterpart of ativoPermanente. It fills f11 to f20 with current values and g11 to
     * g20 with comparison values, using the same period rules. The sign is credits minus debits,
     * so credits of 500 and debits of 200 give 300.
     */
    private void passivoPermanente ( final Map param ) {
        String condicao_consolidado = "";
        if (consolidado) {
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) IN ('2') ";
        }
        
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n" +
            "AND R.MES <= " + mes + "\n" +
            "AND R.ID_ORGAO IN (" + orgao + ")\n" +
            "AND P.SUPERAVIT = 'P' \n" +
            "AND P.ESCRITURACAO = 'S'" + condicao_consolidado;
        // Comparison query chosen exactly as in ativoPermanente, differing only in the
        // credit-minus-debit sign.
        String sql_anterior;
        if (isBalanco) {
            if (!mes14) {
                sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                    "WHERE P.ID_EXERCICIO = " + id_exercicio + "\n" +
                    "AND R.MES = 0\n" +
                    "AND R.ID_ORGAO IN (" + orgao + ")\n" +
                    "AND P.ESCRITURACAO = 'S'\n"+
                    "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
            }
            else {
                sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                    "WHERE P.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" +
                    "AND R.MES <= 14\n" +
                    "AND R.ID_ORGAO IN (" + orgao + ")\n" +
                    "AND P.ESCRITURACAO = 'S'\n"+
                    "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
            }
        }
        else {
            sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" +
              "AND R.MES <= " + mes + "\n" +
              "AND R.ID_ORGAO IN (" + orgao + ")\n" +
              "AND P.ESCRITURACAO = 'S'\n"+
              "AND P.SUPERAVIT = 'P' " + condicao_consolidado;
        }
        
        // The first four lines pair four-character prefixes with the same last two digits from
        // groups 21 and 22. For example, '2111' and '2211' are added together into f11/g11.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2211')";
        String cmd_sql = sql + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f11", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g11", qry.getDouble("TOTAL") );
            
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2112', '2212')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f12", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g12", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2113', '2213')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f13", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g13", qry.getDouble("TOTAL") );
            
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2114', '2214')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f14", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g14", qry.getDouble("TOTAL") );
        
        // From here on the filters switch to three-character prefixes, again pairing 21x with 22x,
        // such as 212 with 222 for f15/g15.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('212', '222')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f15", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g15", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('213', '223')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f16", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g16", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214', '224')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f17", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g17", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217', '227')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f18", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g18", qry.getDouble("TOTAL") );
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218', '228')";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f19", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g19", qry.getDouble("TOTAL") );

        // The last line uses a single prefix, 229, with no 21x partner.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('229') ";
        cmd_sql = sql + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "f20", qry.getDouble("TOTAL") );
        cmd_sql = sql_anterior + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if( qry.next() )
            param.put( "g20", qry.getDouble("TOTAL") );
        
    }
  
    public boolean isConsolidado() {
        return consolidado;
    }

    /**
     * Takes effect only for later calls of exibirRelatorio or the balance methods, since each call
     * reads the flag again when it builds its SQL.
     */
    public void setConsolidado(boolean consolidado) {
        this.consolidado = consolidado;
    }
    /**
     * Returns false only when the globally selected organ's CNPJ equals one fixed value. A missing
     * organ row, or any other CNPJ, returns true, which selects the previous-exercise comparison
     * for annual balances.
     */
    public boolean consultaMes14() {
        boolean retorno = true;

        String sql = "SELECT CNPJ \n" +
                "FROM CONTABIL_ORGAO co\n" +
                "WHERE co.ID_ORGAO = '" + Global.Orgao.id + "' \n";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if ("01621482000160".equals(qry.getString(1))) retorno = false;
        }
        return retorno;
    }
}
