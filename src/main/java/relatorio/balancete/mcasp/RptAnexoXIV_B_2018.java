/*
 * Builds an accounting report from a compiled JasperReports template and then shows it or prints
 * it. It reads header data for the logged-in organ, the signatures and an explanatory note. It
 * then sums ledger movements from CONTABIL_RAZAO joined to CONTABIL_PLANO_CONTA over groups of
 * account-code prefixes, once for the chosen exercise and once for the exercise before it. A
 * constructor stores the organ list, month, exercise and flags, and most forms open a progress
 * dialog. exibirRelatorio builds one parameter map, passes it to ativoPermanente and then
 * passivoPermanente, which add one numeric entry per prefix group and year, and finally fills the
 * template.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

public class RptAnexoXIV_B_2018 {

    /**
     * Database access used by every query here; each SQL text is built by string concatenation and
     * run through it.
     */
    private Acesso acesso;
    /**
     * Created by every constructor and shown by the five-, seven- and eight-argument ones;
     * exibirRelatorio hides it before printing and disposes it at the end whether or not the fill
     * succeeded.
     */
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Inserted verbatim inside "IN (...)" in every balance and organ query, so it must already
     * hold quoted ids, e.g. "'010000'" or "'010000','020000'"; exibirRelatorio also compares it to
     * one id to pick the power label.
     */
    private String orgao;
    /**
     * True opens the filled report in a viewer window, false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Takes the global exercise when the object is built; only the eight-argument constructor
     * overrides it, and every previous-year query uses this value minus one.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Upper month bound for ledger rows (R.MES <= mes) in both years; the month-taking
     * constructors store 14 when given 13, and the three-argument constructor leaves it at 0.
     */
    private int mes;
    /**
     * Used only as the last argument of Funcao.getLanlaBex when the explanatory note is fetched.
     */
    private String codigo;
    
    /**
     * When true, both balance methods append a condition dropping accounts whose fifth code
     * character is 2, but only in the groups that append it.
     */
    private boolean consolidado = false;

    /**
     * Keeps the global exercise and month 0 and builds the progress dialog without showing it, so
     * the ledger queries then take only rows with R.MES <= 0.
     */
    @Deprecated
    public RptAnexoXIV_B_2018(Acesso a, String orgao, String codigo) {

        this.acesso = a;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
    }

    /**
     * Behaves like the seven-argument form with consolidado left false and the global exercise.
     */
    @Deprecated
    public RptAnexoXIV_B_2018(Acesso a, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo) {

        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;
        this.mes = mes;
        this.codigo = codigo;

        // Month 13 is stored as 14, so R.MES <= mes also reaches rows recorded under months 13 and
        // 14, e.g. 13 becomes 14 and the report is labelled Anual.
        if (mes == 13) {
            this.mes = 14;
        }

        // update(getGraphics()) paints the dialog at once instead of waiting for a later repaint,
        // so the label is visible while the queries run.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Stores the selection and the consolidated flag, maps month 13 to 14 and opens the progress
     * dialog owned by dlg; the exercise stays at the global value.
     */
    public RptAnexoXIV_B_2018(Acesso a, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo, boolean consolidado) {

        acesso = a;
        ver_tela = visualizar;
        this.consolidado = consolidado;
        this.orgao = orgao;

        this.mes = mes;
        this.codigo = codigo;

        if (mes == 13) {
            this.mes = 14;
        }

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    //Construtor que recebe o exercicio
    public RptAnexoXIV_B_2018(Acesso a, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo, int exercicio, boolean consolidado) {

        acesso = a;
        ver_tela = visualizar;
        this.orgao = orgao;

        this.consolidado = consolidado;

        // An explicit exercise drives both the current-year queries and, through exercicio - 1,
        // the previous-year ones; e.g. 2019 compares 2019 with 2018.
        this.id_exercicio = exercicio;

        this.mes = mes;
        this.codigo = codigo;

        if (mes == 13) {
            this.mes = 14;
        }

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }
    
    /**
     * Gathers every parameter the template receives, fills it with a one-row data source and then
     * shows it or prints it. Header name, city, state and signatures follow Global.Orgao.id, the
     * logged-in organ, while the balances and the organ-name list follow the orgao selection, so
     * the two can differ. A failed header query is only printed and leaves nulls; a failed fill or
     * output shows an error dialog.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Reads name, coat of arms, city and state of the logged-in organ; only the first row is
        // used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If no row comes back, the getters throw, the catch prints the error and all four
            // values stay null, so the report is still filled with empty header fields.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is created even without bytes, but its image reaches the map only when bytes
        // exist.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            // Toolkit decodes the stored bytes as GIF, JPEG or PNG into the image passed as the
            // logo parameter.
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //Data e nome do usuario para o rodape
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text takes the form "user name - date", with the current date formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);

        //Se tiver brasao, exibi no cabeçalho
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        // Accepts the id with or without quotes because callers pass the SQL-ready list; any other
        // value, including a list of several organs, is labelled Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }

        // Months 1 to 12 get their name and 14 is labelled Anual; the 0 left by the three-argument
        // constructor also goes to Util.getNomeMes.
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
        // The exercise reaches the template as text, not as a number.
        parametros.put("exercicio", String.valueOf(id_exercicio));

        //Se tiver brasao, exibi no cabeçalho
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Organ 020000 takes its signatures from EXERCICIO, every other organ from
        // CONTABIL_ASSINATURAS; both queries filter by the logged-in organ and the exercise.
        if (!Global.Orgao.id.equals("020000")) {

            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3"
                    + " FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }

        // Only the first row is read; its three name and cargo pairs fill the three signature
        // blocks.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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
        // The note is looked up by the organ selection, the exercise and the report code given to
        // the constructor.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        //ORGAO
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        // Lists every organ in the selection in id order for the header.
        qry = acesso.getQuery(sql);

        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Each row adds the id masked as ##.##.##, a dash, the name and a newline, so the
                // text ends with a newline and stays empty when no organ matches; on an SQL error
                // the lines already built are kept.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        // Both calls write into this same map and must run before fillReport, because the data
        // source below carries only ID_EXERCICIO and the balances reach the template only as
        // parameters.
        ativoPermanente(parametros);
        passivoPermanente(parametros);
        
        ////////////////////////////////////////////////////////////////////////
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        // The exercise row itself is the data source, giving the fill one record when the exercise
        // exists and none when it does not.
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath under /rpt and filled with the
            // map and the one-row source.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIV_B_2018.jasper"), parametros, jrRS);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; printReport with false prints to the
                // default printer without showing a print dialog.
                progress.setVisible(false);

                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after success and after failure alike, since the catch above does not rethrow.
        progress.dispose();
    }

    /**
     * Sums debit minus credit for asset account groups, so a normal debit balance comes out
     * positive, e.g. debits 1500 and credits 300 give 1200. Each current-year total goes to a c
     * key and the same group for the previous exercise to the d key with the same suffix. Each
     * group is a where clause appended to a base query limited by exercise, month, organ list and
     * ESCRITURACAO = 'S'; the SUPERAVIT condition comes from each clause.
     */
    public void ativoPermanente(Map param) {
        
        String condicao_consolidado = "";
        // The fifth code character is tested, e.g. ID_PLANO 112120101 has 2 there and is dropped,
        // while 112110101 is kept.
        if (consolidado) {
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
        }

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' ";  

        
        // Current-year base query; every group clause starts with a newline and AND, so it is
        // appended directly after the ESCRITURACAO condition.
        String sql_escrituracao = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.ESCRITURACAO = 'S'";        
        

        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "--AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' ";
        
        // Previous-year base with the same month bound, so with mes 6 both years are taken through
        // month 6, and with 14 both are taken through month 14.
        String sql_anterior_escrituracao = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.ESCRITURACAO = 'S'";        
        
////////////////////////////////////////////////////////////////////////////////
        String where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1121')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211101', '1211201', '1211301', '1211401', '1211501'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;
        
        //ESCRITURACAO
        String cmd_sql = sql_escrituracao + where_sql;
        // The OR alternatives sit inside parentheses so the SUPERAVIT and consolidated conditions
        // bind to every prefix; each prefix compares a fixed-length leading substring, e.g.
        // '1211101' matches any code starting with 1211101.
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // An aggregate without GROUP BY returns one row even when nothing matches, its TOTAL then
        // being SQL NULL, so next() normally succeeds and the key is written; what is stored for
        // NULL is whatever Query.getDouble returns.
        if (qry.next()) {
            param.put("c11", qry.getDouble("TOTAL"));
        }     
        ///////////////////////////////////////////////////////////////////
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        // Same prefix group against the previous exercise, stored under the d key matching c11.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d11", qry.getDouble("TOTAL"));
        }             

////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1122')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211102', '1211202', '1211302', '1211402', '1211502'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;        
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Each following group repeats this pair: one where clause, a current-year c key, then a
        // previous-year d key with the same suffix; here 1122 and the 1211x02 codes.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c12", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d12", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1125')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104', '1211204', '1211304', '1211404', '1211504'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;     
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Group for 1125 and the 1211x04 codes, stored as c14 and d14.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c14", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d14", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1126')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105', '1211205', '1211305', '1211405', '1211505'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;    
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Group for 1126 and the 1211x05 codes, stored as c15 and d15.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c15", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d15", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1136')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211106', '1211206', '1211306', '1211406', '1211506'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;      
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Group for 1136 and the 1211x06 codes, stored as c16a and d16a.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c16a", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d16a", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////



        where_sql = "\nAND ((SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1123', '1124', '1135','1138', '1212') \n"
                + "\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11331', '11341') \n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211103', '1211203', '1211303', '1211403', '1211503'))\n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) NOT IN ('1212199'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;      
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // The NOT IN on 1212199 sits inside the outer parentheses and applies to the whole OR
        // group, so code 1212199, which the four-character prefix '1212' would include, is left
        // out here and counted under c17a instead.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

       where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1129','1139')\n"
          + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211599', '1211199', '1211299', '1211399', '1211499', '1211599', '1212199'))\n"
          + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;     
               
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Lists 1212199 explicitly next to 1129, 1139 and the 1211x99 codes; a value given twice
        // inside IN does not change the sum.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c17a", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d17a", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11411','11491', '12131', '12221', '12231', '12271', '12281')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1221', '1229'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;      
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Mixes five- and four-character prefixes in one parenthesised OR, stored as c18 and d18.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c18", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d18", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115') \n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12141'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;      
           
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Takes the whole 115 branch plus 12141, stored as c19 and d19.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('116') AND SUBSTRING(P.ID_PLANO FROM 3 FOR 6) NOT IN ('000000'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;      
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c19a", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d19a", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12191'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;     
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Takes the whole 119 branch plus 12191, stored as c20 and d20.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c20", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d20", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12311') \n"
               + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1238101', '1238103', '1238105', '1239101'))";  
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Neither this clause nor the base query carries a SUPERAVIT test, so c35 and d35 sum
        // every posting account under these codes whatever its SUPERAVIT value; every listed code
        // has 1 as fifth character, so the consolidated condition would not alter them.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c35", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d35", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12321') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1238102', '1238104', '1238106', '1239102')) ";
        
    //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Same shape for 12321 and the 1238 and 1239 codes ending in 02, 04 and 06, stored as c36
        // and d36.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c36", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d36", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('124') AND SUBSTRING(P.ID_PLANO FROM 3 FOR 6) NOT IN ('000000'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;      
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // c37 and c38 return to SUPERAVIT = 'P' with the consolidated condition, for prefixes 124
        // and 125.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c37", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d37", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('125') AND SUBSTRING(P.ID_PLANO FROM 3 FOR 6) NOT IN ('000000'))\n"
                + "AND P.SUPERAVIT = 'P'" + condicao_consolidado;         
        
        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("c38", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("d38", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////
}

    /**
     * Liability counterpart of ativoPermanente, summing credit minus debit so a normal credit
     * balance is positive, e.g. credits 5000 and debits 1200 give 3800. Current-year totals go to
     * f keys and previous-year ones to g keys with the same suffix. Here both base queries already
     * require SUPERAVIT = 'P' and ESCRITURACAO = 'S', so no group clause repeats them.
     */
    private void passivoPermanente(Map param) {

        String condicao_consolidado = "";
        // Appended only to the f12, f13, f14, f20, f21, f22 and f23 groups; all other groups list
        // only seven-character codes with 1 as fifth character, except f15's 2232 branch.
        if (consolidado) {
            condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";

        }
        
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' ";        

        // Current-year base, ending with the ESCRITURACAO condition so each group clause can
        // follow directly.
        String sql_escrituracao = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' \n"
                + "AND P.ESCRITURACAO = 'S'";

        String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "--AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' ";        

        // The "--" line is an SQL comment that ends at its newline, so it disables only that one
        // condition; dropping that "\n" would also comment out the organ, SUPERAVIT and
        // ESCRITURACAO filters.
        String sql_anterior_escrituracao = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n"
                + "AND R.MES <= " + mes + "\n"
                + "--AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' \n"
                + "AND P.ESCRITURACAO = 'S'";

////////////////////////////////////////////////////////////////////////////////

        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111101', '2111106', '2211101', '2211105')";

        //ESCRITURACAO
        String cmd_sql = sql_escrituracao + where_sql;
        // Seven-character codes from 2111 and 2211, stored as f11 and g11.
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f11", qry.getDouble("TOTAL"));
        }
        ///////////////////////////////////////////////////////////////////

        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g11", qry.getDouble("TOTAL"));
        }

////////////////////////////////////////////////////////////////////////////////        
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112102', '2112106', '2212104')\n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21122', '21123', '21124'))" + condicao_consolidado;

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // In consolidated mode the added condition removes the whole 21122 branch, whose fifth
        // character is 2, while 21123, 21124 and the listed codes stay.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g12", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2113101', '2113105', '2213101', '2213104')";

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Seven-character codes from 2113 and 2213, stored as f12a and g12a.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f12a", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g12a", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2114', '2214')" + condicao_consolidado;

               //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Whole 2114 and 2214 branches, trimmed by the consolidated condition when it is set.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f13", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g13", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('212', '222')" + condicao_consolidado;

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Whole 212 and 222 branches, stored as f14 and g14.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f14", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g14", qry.getDouble("TOTAL"));
        }          

////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131103', '2131109', '2131110', '2231101', '2231108', '2231109', '2231110') \n"
                + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2232'))";

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // The 2232 branch is taken whole and this clause has no consolidated condition, so its
        // accounts with fifth character 2 count in both modes.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f15", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g15", qry.getDouble("TOTAL"));
        }          

////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2111104', '2111105', '2211103', '2211104', '2211103'))";

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // '2211103' is listed twice; duplicates inside IN do not change the sum.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f17", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g17", qry.getDouble("TOTAL"));
        }          

////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104', '2112105', '2212102', '2212103'))";

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Codes from 2112 and 2212, stored as f18 and g18.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g18", qry.getDouble("TOTAL"));
        }        
////////////////////////////////////////////////////////////////////////////////        
        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2113103', '2113104', '2213102', '2213103'))";

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Codes from 2113 and 2213, stored as f18a and g18a.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f18a", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g18a", qry.getDouble("TOTAL"));
        }        
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131105', '2131106', '2131107', '2131108', '2231104', '2231105', '2231106', '2231107')";

               //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Eight codes from 2131 and 2231, stored as f19 and g19.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f19", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g19", qry.getDouble("TOTAL"));
        }      
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214', '224')) " + condicao_consolidado;

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // f20 to f22 take three-character pairs (214/224, 217/227, 218/228), each with the
        // consolidated condition.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f20", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g20", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217', '227')) " + condicao_consolidado;

               //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f21", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g21", qry.getDouble("TOTAL"));
        }      
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218', '228')) " + condicao_consolidado;

               //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f22", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g22", qry.getDouble("TOTAL"));
        }      
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////        

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('229')" + condicao_consolidado;

        //ESCRITURACAO
        cmd_sql = sql_escrituracao + where_sql;
        // Only the 229 branch, stored as f23 and g23.
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("f23", qry.getDouble("TOTAL"));
        }     
        
        //ESCRITURACAO ANTERIOR
        cmd_sql = sql_anterior_escrituracao + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            param.put("g23", qry.getDouble("TOTAL"));
        }          
////////////////////////////////////////////////////////////////////////////////        
////////////////////////////////////////////////////////////////////////////////  
        
 }
  
}
