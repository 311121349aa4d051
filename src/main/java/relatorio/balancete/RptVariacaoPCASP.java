/*
 * Builds a Jasper report of ledger balances grouped by account-code prefix for one exercise, a
 * chosen set of organs and the months up to a chosen month, then shows it or prints it.
 * exibirRelatorio gathers header data into a parameter map: organ name, coat of arms, city,
 * signatures and the list of selected organs. It then calls saldoAtivo and saldoPassivo, which run
 * one summing query per prefix against the ledger and store each result under a template key. Both
 * balance methods add into the shared fields total_ativo and total_passivo. saldoPassivo reads
 * total_ativo, so saldoAtivo must run first. The report is filled from a query on the exercise
 * row, and every figure travels as a parameter.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptVariacaoPCASP {
    /**
     * Database access used for every query here; all SQL is built by string concatenation and run
     * through it.
     */
    private Acesso acesso;
    /**
     * Progress dialog created by both constructors; only the four-argument constructor shows it,
     * and exibirRelatorio disposes it at the end in either case.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Last month included in the balances; a value above 0 labels the report MENSAL, otherwise
     * ACUMULADO.
     */
    private int mes;
    /**
     * Inserted verbatim inside SQL IN (...) clauses, so it must already be a valid SQL value list
     * of organ ids.
     */
    private String orgao;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer. The three-argument constructor leaves it true.
     */
    private Boolean ver_tela = true;
    /**
     * Running sums filled by saldoAtivo and saldoPassivo. They are never reset, so a second
     * exibirRelatorio call on the same instance adds its sums onto the first run's.
     */
    private double total_ativo = 0.00;
    private double total_passivo = 0.00;
    
    /**
     * Copied from Global.exercicio when the object is built. setId_exercicio changes it for the
     * balance queries and the final exercise query, but the signature query still reads
     * Global.exercicio directly.
     */
    private int id_exercicio = Global.exercicio;
    
    /**
     * Builds the report object without showing the progress dialog; ver_tela keeps its default
     * true, so exibirRelatorio opens a viewer.
     */
    public RptVariacaoPCASP(Acesso a, int mes, String orgao){
        acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }
    
    /**
     * Shows the progress dialog with a preparing message at once; visualizar picks the viewer
     * (true) or direct printing (false).
     */
    public RptVariacaoPCASP(Acesso a, boolean visualizar, int mes, String orgao){
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately with its own Graphics, so the message is drawn before the
        // caller goes on with the report work on the same thread.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Reads header data, computes the balances, fills the report, shows or prints it, and finally
     * disposes the progress dialog.
     */
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data comes from the session organ Global.Orgao.id, not from the orgao list used
        // for the balances.
        String sql="SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " 
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
         
        try{
            // Only the first row is read. If there is none or a read fails, the exception is
            // printed and the header values stay null, and the map then carries them as nulls.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon brasao = new ImageIcon();
        // With no stored image bytes the icon stays empty and no logo parameter is added.
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        // Gives the user name, a dash and the current date as formatted by Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());
                
        // Passed as is to JasperFillManager, so its keys must match the parameter names declared
        // in variacaoPCASP.jasper.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null){
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The int month is narrowed to byte for Util.getNomeMes; months 0 to 12 fit unchanged.
        parametros.put("mes", Util.getNomeMes((byte)mes));
        // For example, mes 3 gives referencia MENSAL and mes 0 gives ACUMULADO; the balance
        // queries use mes as an upper bound either way.
        if (mes > 0){
            parametros.put("referencia", "MENSAL");
        }else{
            parametros.put("referencia", "ACUMULADO");
        }
        if(brasao_bytes != null){
            parametros.put("img", gif_data);
        }
        
        // Signatures come from the first row for the global exercise and the session organ: three
        // name and title pairs, passed under matching keys.
        sql="SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  " +
            "FROM CONTABIL_ASSINATURAS " +
            "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
        
        // Builds one line per selected organ, ordered by id: the id formatted with the ##.##.##
        // mask, a dash, the name and a newline. The report therefore lists every organ whose
        // ledger rows feed the balances.
        sql="SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        
        String nome_do_orgao ="";
        try{
            while(qry.next()){
                nome_do_orgao += Util.mascarar("##.##.##",qry.getString(1)) + " - " + qry.getString(2)+"\n";
            }
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao",nome_do_orgao);
        // Order matters here: saldoPassivo computes b27 from total_ativo, which saldoAtivo fills.
        saldoAtivo(parametros);        
        saldoPassivo(parametros);
        // This query only drives the report rows; every figure is already in parametros.
        sql="SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
        qry = acesso.getQuery(sql);        
       
        
        JasperPrint impressao = null;
        try{ 
            // Wraps the open ResultSet so Jasper iterates its rows while filling.
            JRResultSetDataSource jrRS = new  JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath; a missing resource or a fill
            // error lands in the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/variacaoPCASP.jasper"), parametros, jrRS); 
            if(ver_tela){            
                // The false argument keeps closing the viewer from ending the application.
                JasperViewer viewer = new JasperViewer(impressao, false);   
                viewer.setVisible(true);                
            }else{
                progress.setVisible(false);
                // The false argument prints without a print dialog, on the default printer.
                JasperPrintManager.printReport(impressao, false);
                
            }
        }catch(Exception e){           
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE); 
            System.out.println("Falha ao gerar relatorio. " + e);       
        }
        // Runs after both success and a caught failure, so the dialog goes away unless an earlier
        // step threw outside the try blocks.
        progress.dispose();
    }
    
    /**
     * For each account-code prefix, runs SUM(VL_CREDITO) - SUM(VL_DEBITO) over ledger rows of
     * id_exercicio, the selected organs and months up to mes, joined to the chart by ID_REGPLANO.
     * Each result is stored as a template parameter a1 to a31.
     */
    public void saldoAtivo(Map param){
        // Saldos credores por grupo de contas 4.x; 431, 432 e 433 ficam fora do total
        
        String where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES <> 0 AND R.MES <= " + mes + " AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\nFROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
         
        // Each block swaps only this prefix filter: the first three characters of ID_PLANO must
        // equal the code. For example, credits of 1500 and debits of 200 on 411 accounts give
        // TOTAL 1300, stored as a1 and added to total_ativo.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='411'";
        String cmd_sql = sql + where + where_sql;
        
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        // An aggregate query without GROUP BY returns one row, so this branch normally runs even
        // when no ledger rows match.
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            // TOTAL is read twice from the same current row, once for the running sum and once for
            // the parameter.
            param.put("a1", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='412'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a2", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='413'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a3", qry.getDouble("TOTAL"));
        }
        
        // The 42x groups 421 to 424 follow the same pattern, under keys a4 to a7.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='421'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a4", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='422'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a5", qry.getDouble("TOTAL"));
        }
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='423'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a6", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='424'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a7", qry.getDouble("TOTAL"));
        }
        
        // This group uses a two-character prefix, so it sums every 43x account, including the 431,
        // 432 and 433 accounts queried next.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) ='43'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a8", qry.getDouble("TOTAL"));
        }
        
        // Stored under a29 to a31, numbered after all other keys, so template field names do not
        // follow prefix order here.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='431'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("a29", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='432'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("a30", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='433'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            param.put("a31", qry.getDouble("TOTAL"));
        }
        
        // From here the keys resume at a9 and rise by one per prefix, through a28 for 499.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='441'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a9", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='442'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a10", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='443'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a11", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='444'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a12", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='445'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a13", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='449'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a14", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='451'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a15", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='452'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a16", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='453'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a17", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='454'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a18", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='456'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a19", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='457'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a20", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='458'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a21", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='461'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a22", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='462'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a23", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='463'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a24", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='491'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a25", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='492'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a26", qry.getDouble("TOTAL"));
        }
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='497'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_ativo += qry.getDouble("TOTAL");
            param.put("a27", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='499'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            // Last asset block; after it, total_ativo holds the sum of every stored a-value except
            // a29, a30 and a31.
            total_ativo += qry.getDouble("TOTAL");
            param.put("a28", qry.getDouble("TOTAL"));
        }
    }

    
    /**
     * Mirrors saldoAtivo with the sign reversed, SUM(VL_DEBITO) - SUM(VL_CREDITO), one query per
     * prefix. Results go to b1 to b26 and b28 to b40, and each one is added to total_passivo.
     */
    public void saldoPassivo(Map param){
        // Saldos devedores por grupo de contas 3.x; "b27" recebe o resultado ativo - passivo
        String where = "\nwhere r.ID_EXERCICIO = " + id_exercicio + " and r.MES <> 0 and r.MES <= " + mes + " and r.ID_ORGAO in ("+orgao+")";
        String sql = "select  sum(r.VL_DEBITO) - sum(r.VL_CREDITO) AS TOTAL\n" +
                     "from CONTABIL_RAZAO r\n" +
                     "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = r.ID_REGPLANO";
        // For example, debits of 900 and credits of 100 on 311 accounts give TOTAL 800, stored as
        // b1.
        String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='311'";
        String cmd_sql = sql + where + where_sql;
        
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b1", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='312'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b2", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='313'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b3", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='318'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b4", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='319'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b5", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='321'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b6", qry.getDouble("TOTAL"));
        }
        
        // 322 to 329 use keys b28 to b32 rather than continuing from b6; the main numbering
        // resumes at b7 with 331.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='322'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b28", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='323'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b29", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='324'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b30", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='325'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b31", qry.getDouble("TOTAL"));
        }
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='329'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b32", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='331'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b7", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='332'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b8", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='333'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b9", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='338'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b10", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='341'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b11", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='342'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b12", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='343'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b13", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='351'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b14", qry.getDouble("TOTAL"));
        }
        
        // Likewise 352 to 357 map to b33 to b38, and 362 and 363 further down map to b39 and b40.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='352'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b33", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='353'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b34", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='354'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b35", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='355'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b36", qry.getDouble("TOTAL"));
        }
        
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='356'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b37", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='357'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b38", qry.getDouble("TOTAL"));
        }
        
        // 361 continues the main sequence as b15.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='361'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b15", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='362'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b39", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='363'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b40", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='371'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b16", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='372'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b17", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='378'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b18", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='391'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b19", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='392'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b20", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='394'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b21", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='395'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b22", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='396'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b23", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='397'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b24", qry.getDouble("TOTAL"));
        }
        
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='398'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b25", qry.getDouble("TOTAL"));
        }
        
        // Last passive group; the spaces around = here do not change the comparison.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '399'";
        cmd_sql = sql + where + where_sql;

        qry = acesso.newQuery(cmd_sql);
        if (qry.next()){
            total_passivo += qry.getDouble("TOTAL");
            param.put("b26", qry.getDouble("TOTAL"));
        }
        
        // Net figure for the report: with total_ativo 1300 and total_passivo 800, b27 is 500. The
        // field is read at call time, so saldoAtivo must already have run on this instance.
        param.put("b27", total_ativo - total_passivo);
    }

    /**
     * Returns the exercise used by the balance queries and the final report query.
     */
    public int getId_exercicio() {
        return id_exercicio;
    }

    /**
     * Takes effect only if called before exibirRelatorio; the signature lookup keeps using
     * Global.exercicio.
     */
    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    } 
}
