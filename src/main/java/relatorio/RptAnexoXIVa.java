/*
 * Builds and shows or prints a JasperReports report from the accounting ledger. The constructor
 * stores the options and opens a progress dialog. exibirRelatorio then reads the current organ's
 * name, city, state and coat of arms, reads the signature block, and has dadosAtivo and
 * dadosPassivo put one balance per account-code prefix into the parameter map. It fills
 * /rpt/anexo14a.jasper with that map and closes the progress dialog, so exibirRelatorio must be
 * called after construction to close it. Ledger sums are filtered by the exercise, by months up to
 * mes and by the organ list passed in orgao.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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

/**
 * Keeps the options given to the constructor until exibirRelatorio and the two data methods read
 * them.
 */
public class RptAnexoXIVa {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    private String orgao;
    /**
     * Defaults to the global exercise at construction; the six-argument constructor overrides it,
     * and every query in the report filters by this value.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * True opens an on-screen viewer; false sends the report straight to the printer.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    
    /**
     * The progress dialog is shown here, before any query runs, and update(getGraphics()) paints
     * it at once so it is visible while the slow work runs on this thread.
     */
    public RptAnexoXIVa(Acesso xacesso, Boolean opcao, int mes, String orgao, 
            Dialog tela){
        acesso = xacesso;
        ver_tela = opcao;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(tela,0,0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());    
    }

    /**
     * Same as the other constructor, but sets the exercise year explicitly instead of taking
     * Global.exercicio.
     */
    public RptAnexoXIVa(Acesso xacesso, Boolean opcao, int mes, String orgao, 
            Dialog tela, int id_exercicio){
        acesso = xacesso;
        ver_tela = opcao;
        this.mes = mes;
        this.id_exercicio = id_exercicio;
        this.orgao = orgao;
        progress = new DlgProgresso(tela,0,0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());       
    }
        
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The header data comes from the globally selected organ, not from the orgao field; that
        // field only drives the ledger sums.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row matches, the getters throw, the exception is logged, and name, city, state
            // and image stay null, so the report shows empty header fields.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The coat-of-arms bytes are decoded by the AWT Toolkit; the logo parameter is added only
        // when bytes were read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes!=null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        //Rodape do relatorio customizado
        String usuario_data=Global.Usuario.nome + " - ";
        // Footer text is the user name, " - ", and today's date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data=usuario_data+Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes!=null)parametros.put("logo",brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);        
        parametros.put("exercicio",String.valueOf(this.id_exercicio));
        parametros.put("exercicio",String.valueOf(this.id_exercicio));
        parametros.put("mes", Util.getNomeMes((byte)mes));
        // The reference label depends only on the sign of mes, for example mes = 0 gives ACUMULADO
        // and mes = 4 gives MENSAL.
        if (mes>0){
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes!=null)parametros.put("img", gif_data);
        // The organ filter is added only when the current organ id is 020000 or 060000; for any
        // other organ the first signature row of the exercise is used.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, " +                
                "ASSINATURA3, CARGO_ASSINA3 " +
                "FROM CONTABIL_ASSINATURAS " +
                "WHERE ID_EXERCICIO = " + id_exercicio +
                (!(Global.Orgao.id.equals("020000") || Global.Orgao.id.equals("060000")) ? "" :
                        " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("assinatura1",assinal);
        parametros.put("cargo_assina1",cargo_assinal);
        parametros.put("assinatura2",assina2);
        parametros.put("cargo_assina2",cargo_assina2);
        parametros.put("assinatura3",assina3);
        parametros.put("cargo_assina3",cargo_assina3);

        //Lendo os dados do ativo
        
        dadosAtivo(parametros);
        
        //Lendo os dados do passivo
        
        dadosPassivo(parametros);
        
        // The report's rows come from this query on the exercise table, while every figure printed
        // comes from the parameter map built above.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/anexo14a.jasper"), parametros, jrRS);
            // Passing false to JasperViewer keeps the application running when the viewer window
            // is closed.
            if (ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first because printReport with false prints to the
                // default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e){
            // Any fill or print failure shows an error dialog and is logged, and execution still
            // reaches the dispose below.
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);

        }
        // Runs on both the success and the failure path, closing the dialog opened by the
        // constructor.
        progress.dispose();
    }
    
    /**
     * Seeds every asset key with 0.0 so the template gets a number even when a query returns no
     * row. Each later query overwrites one key with debit minus credit for accounts whose code
     * starts with a four-digit prefix: 1121 to 1126 go to c11 to c16, 1129 to c17, 1141 to c23 and
     * 1149 to c24.
     */
    public void dadosAtivo(Map param){
        param.put("c11", 0.00);param.put("c23", 0.00);
        param.put("c12", 0.00);param.put("c24", 0.00);
        param.put("c13", 0.00);
        param.put("c14", 0.00);
        param.put("c15", 0.00);
        param.put("c16", 0.00);
        param.put("c17", 0.00);
        String where = "";
        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + 
                " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + listaOrgaos(orgao) + ")";
        // Debit minus credit gives a positive balance for debit-nature accounts, for example
        // debits 1500 and credits 400 give 1100.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        //Calculando Ativo
        
        String cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1121'";
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c11",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1122'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c12",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1123'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c13",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1124'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c14",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1125'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c15",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1126'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c16",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c17",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1141'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c23",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1149'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("c24",  qry.getDouble("TOTAL"));
        }

    }

    /**
     * Mirrors dadosAtivo for liabilities with credit minus debit. Prefixes 21211 to 21215 go to
     * f11 to f15, 21217 to 21219 to f16 to f18, 2122 to 2124 to f19 to f21, 2141 to f23 and 2142
     * to f24. Every f key starts at 0.0.
     */
    public void dadosPassivo(Map param){
        param.put("f11", 0.00); param.put("f23", 0.00);
        param.put("f12", 0.00); param.put("f24", 0.00);
        param.put("f13", 0.00);
        param.put("f14", 0.00);
        param.put("f15", 0.00);
        param.put("f16", 0.00);
        param.put("f17", 0.00);
        param.put("f18", 0.00);
        param.put("f19", 0.00);
        param.put("f20", 0.00);
        param.put("f21", 0.00);
        //Calculando Passivo
        String where = "";
        where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + 
                " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + listaOrgaos(orgao) + ")";
        // Credit minus debit makes credit-nature balances positive, for example credits 900 and
        // debits 200 give 700.
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // These first queries match five characters, so 21211 and 21212 are separate lines rather
        // than one 2121 total.
        String cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21211'";
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f11",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21212'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f12",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21213'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f13",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21214'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f14",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21215'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f15",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21217'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f16",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21218'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f17",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21219'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f18",  qry.getDouble("TOTAL"));
        }
        // From here the queries match four characters again and take whole groups such as every
        // account starting with 2122.
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2122'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f19",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2123'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f20",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2124'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f21",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2141'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f23",  qry.getDouble("TOTAL"));
        }
        cmd_sql = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2142'";
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("f24",  qry.getDouble("TOTAL"));
        }
        
    }

    /**
     * Turns the comma-separated organ list into the body of an SQL IN clause. Each item is
     * trimmed, one pair of surrounding single quotes is removed, and the item is passed through
     * Util.quotarStr, so quoted and unquoted ids end up in the same form. For example "'01', 02"
     * yields two items, 01 and 02, each quoted by Util.quotarStr and joined with ", ". A null list
     * returns NULL, and IN (NULL) matches no ledger rows, so every balance keeps its zero default.
     */
    private static String listaOrgaos(String lista) {
        if (lista == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : lista.split(",")) {
            String id = item.trim();
            // The length check stops a lone quote character from being treated as both the opening
            // and the closing quote, which would make substring(1, 0) throw.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            // The separator goes only between items, so the list never starts or ends with a
            // comma.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Util.quotarStr(id));
        }
        return sb.toString();
    }
}
