/*
 * Builds a patrimonial trial-balance Jasper report for one exercise, up to a given month, over a
 * list of organ ids, and then shows it or prints it. exibirRelatorio puts header data, signatures
 * and organ names into one parameter map and then calls a fixed chain of total methods. Each total
 * method runs SUM queries on CONTABIL_RAZAO joined to CONTABIL_PLANO_CONTA, filtered by
 * account-code prefixes that switch at exercise 2013, and stores the balances under cell-like
 * keys. The asset-side methods add to the shared total_ativo and the liability-side methods add to
 * total_passivo. finalizar must run last, because it compares those two sums.
 */
package relatorio.balancete;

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
 * An instance serves one report run. total_ativo and total_passivo only accumulate while
 * exibirRelatorio runs, and nothing in this class resets them.
 */
public class RptBalancetePatrimonial {
    private Acesso acesso;

    private DlgProgresso progress;
    /**
     * Scratch SQL text. Only totalFlutuante writes it, to hold its opening-balance query.
     */
    private String cmd = "";
    private String ano;
    /**
     * Last month included in the balances. With 0 the report is labelled ACUMULADO and finalizar
     * skips balancing the sheet. A positive value labels it MENSAL and lets finalizar fill the
     * ativo and passivo keys.
     */
    private int mes;
    /**
     * Organ ids pasted verbatim between the parentheses of every SQL IN clause, so the string must
     * already be valid content for an SQL IN list.
     */
    private String orgao;
    /**
     * True opens the filled report in a viewer window, false sends it straight to the printer.
     * Only the dialog constructors change it.
     */
    private Boolean ver_tela = true;
    /**
     * Running asset sum, fed by the asset-side methods and read by finalizar.
     */
    private double total_ativo = 0;
    /**
     * Running liability sum, fed by the liability-side methods and by finalizar's own variation
     * before it compares the two totals.
     */
    private double total_passivo = 0;
    /**
     * Defaults to the global exercise read at construction. Every query uses it, and so does each
     * choice between the pre-2013 and post-2013 account codes.
     */
    private int id_exercicio = Global.exercicio;



    /**
     * Quiet variant. The progress dialog is created without an owner and is never shown, and
     * ver_tela keeps its default true, so the report opens in a viewer.
     */
    public RptBalancetePatrimonial(Acesso acesso, int mes, String orgao) {
        this.acesso = acesso;
        this.mes    = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso( null );
    }
    /**
     * Same as the quiet constructor, but with an explicit exercise instead of Global.exercicio.
     */
    public RptBalancetePatrimonial(Acesso acesso, int mes, String orgao, int exercicio) {
        this.acesso = acesso;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.progress = new DlgProgresso( null );
    }
    
    
    /**
     * Shows the progress dialog over dlg at once. visualizar chooses between the viewer (true) and
     * direct printing (false).
     */
    public RptBalancetePatrimonial(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg ) {
        this.acesso     = acesso;
	this.ver_tela   = visualizar;
        this.mes        = mes;
        this.orgao = orgao;
	this.progress   = new DlgProgresso( dlg, 0, 0 );
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible( true );
	// Paints the dialog straight through its Graphics instead of waiting for a queued repaint, so
	// the message is visible before the synchronous queries of the report start on this thread.
	this.progress.update( this.progress.getGraphics() );
    }
    /**
     * Dialog variant with an explicit exercise in place of Global.exercicio.
     */
    public RptBalancetePatrimonial(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio ) {
        this.acesso     = acesso;
	this.ver_tela   = visualizar;
        this.mes        = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
	this.progress   = new DlgProgresso( dlg, 0, 0 );
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible( true );
	this.progress.update( this.progress.getGraphics() );
    }
    
    /**
     * Collects header, signature and organ data, runs every total method in a fixed order, fills
     * the compiled template and then views or prints it. The progress dialog is disposed at the
     * end on both the success path and the failure path.
     */
    public void exibirRelatorio() {

        // constroi objetos para relatório
        InputStream gif_data      = null;
        // setor is never assigned in this method, so the setor parameter is passed as null.
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // define dados do orgao
      
       String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id); 
       ResultSet qry = acesso.getQuery( sql );
        byte[] brasao_bytes    = null;
      try {
      // The result of next() is not checked. Any failure while reading is caught and printed
      // below, which leaves the header strings and the logo bytes null so the fill can still go
      // ahead.
      qry.next();
              nome_orgao = qry.getString(1);
              cidade     = qry.getString(3);
              estado     = qry.getString(4);
              brasao_bytes = qry.getBytes(2);
       } catch (Exception e) {
       System.out.println("Falha ao obter orgao. " + e);
       }
             // preenche icone do brasão
            
                ImageIcon brasao = new ImageIcon();
                // The logo is only decoded, and the logo key only added, when bytes were read. An
                // organ without a logo therefore sends no logo key to the template.
                if ( brasao_bytes != null )
                    brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes )  );

                // Footer stamp: the user name, a dash, then today's date as formatted by
                // Util.parseSqlToBrDate.
                String usuario_data = Global.Usuario.nome+" - ";
                usuario_data += Util.parseSqlToBrDate( new Date() );

        // preenche parâmetros
        Map parametros = new HashMap<String, Object>();
        parametros.put("municipio",    cidade);
        if ( brasao_bytes != null )  parametros.put("logo", brasao.getImage() );
        parametros.put("orgao", 	   nome_orgao);
        parametros.put("empresa",      Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado",	   estado);
        parametros.put("setor",	   setor);
        parametros.put("exercicio",    String.valueOf(id_exercicio));
        parametros.put("exercicio",    String.valueOf(id_exercicio));
        parametros.put("mes",          Util.getNomeMes((byte) mes));
        // For example, mes 3 gives MENSAL and mes 0 gives ACUMULADO. Any value above zero counts
        // as monthly.
        if ( mes > 0) { parametros.put("referencia", "MENSAL");} else { parametros.put("referencia", "ACUMULADO");}
        if ( brasao_bytes != null ) parametros.put("img", gif_data);

       // Signatures are looked up for this exercise and the header organ. The three name and
       // position pairs of the first row go straight into the parameters.
       sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery( sql );
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1") ;
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2   = qry_as.getString("ASSINATURA2") ;
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3   = qry_as.getString("ASSINATURA3") ;
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        
        parametros.put("assinatura1",   assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2",   assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3",   assina3);
        parametros.put("cargo_assina3", cargo_assina3);


        // Builds a text block with every organ in the orgao set, ordered by id, one per line. Each
        // line is the id formatted by Util.mascarar with the ##.##.## pattern, then " - " and the
        // name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
        qry = acesso.getQuery( sql );

        String nome_do_orgao = "";
        try {
            // Each row appends one line ending in a newline, so the block keeps a trailing
            // newline. If reading fails, whatever was gathered so far is kept.
            while ( qry.next() )
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) +" - "+ qry.getString(2)+"\n";
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        // The asset-side methods run first and add to total_ativo, up to totalOutraCompensacao.
        // The liability-side methods follow and add to total_passivo. finalizar has to stay last
        // because it reads both sums as they stand. Each method begins by putting 0.00 under some
        // of its keys, so those keys still get a number when a query returns no row.
        this.saldoBanco(parametros);
        this.totalRealizavel(parametros);
        this.totalBensMoveis(parametros);
        this.totalBensImoveis(parametros);
        this.totalCredito(parametros);
        this.totalValores(parametros);
        this.totalDepreciado(parametros);
        this.totalDiferido(parametros);
        this.totalResponsabilidade(parametros);
        this.totalGarantia(parametros);
        this.totalConveniado(parametros);
        this.totalContratual(parametros);
        this.totalOutraCompensacao(parametros);
        this.totalFlutuante(parametros);
        this.totalServicoDivida(parametros);
        this.totalDepositos(parametros);
        this.totalExigivel(parametros);
        this.totalPassivoDiverso(parametros);
        this.totalTitulos(parametros);
        this.totalDividaExterna(parametros);
        this.totalDiverso2(parametros);
        this.totalPassivoResponsa(parametros);
        this.finalizar(parametros);
        
        // todo relatorio vincula ao menos 1 dataset
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
        // All computed figures travel in parametros. This one-row EXERCICIO result only serves as
        // the data source for the fill.
        qry = acesso.getQuery(sql);

        // preenche relatório
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS             = new JRResultSetDataSource( qry );
            // The compiled template is read from the classpath. A missing resource or any fill
            // error ends up in the catch below, which shows an error box.
            impressao = JasperFillManager.fillReport( getClass().getResourceAsStream("/rpt/balancetepatrimonial.jasper"), parametros, jrRS );
            

            if ( ver_tela ) {

                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer( impressao, false );
                viewer.setVisible( true );
            } else {
                // The progress dialog is hidden before printing. Passing false skips the print
                // dialog, so the output goes to the default printer.
                progress.setVisible( false );
                JasperPrintManager.printReport( impressao, false );
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                                          "Falha ao gerar relatório!",
                                          "Erro",
                                          JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and failure, because the catch block does not return.
        progress.dispose();
    }
    /**
     * Reads the opening balance of one account (241100000 before 2013, 231110000 from 2013) and
     * posts it as a credit cell or a debit cell. For a monthly report it also balances the sheet.
     * It must run after every other total method, because it reads the totals they leave behind.
     */
    public void finalizar(Map parametros){
        parametros.put("h33", 0.00);
        parametros.put("h34", 0.00);
        parametros.put("d36", 0.00);
        parametros.put("d21", 0.00);
        parametros.put("d37", 0.00);
        String sql;
        String where_sql;
        // Only MES 0 rows are read, so the figure is the opening balance whatever mes holds.
        if(id_exercicio < 2013){
            where_sql = "\nAND P.ID_PLANO = '241100000' AND R.MES = 0";
        }else{
            where_sql = "\nAND P.ID_PLANO = '231110000' AND R.MES = 0";
        }
        // With mes 0 the same variation is posted, but the totals are not compared. In that case
        // h34 and d37 keep 0.00 and the ativo and passivo keys are never put.
        if(mes == 0){
            sql =   ""
                    + "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                    + "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
            EddyDataSource.Query qry_ab = acesso.newQuery(sql);
            if(qry_ab.next()){
                // The variation is credit minus debit. For example, credits 900 and debits 300 put
                // 600 in h33, while credits 300 and debits 900 give -600, which is stored as 600
                // in d36. A zero variation also goes to d36.
                double vl_variacao = qry_ab.getDouble("VL_CREDITO") - qry_ab.getDouble("VL_DEBITO");
                if(vl_variacao > 0.00){
                    parametros.put("h33", vl_variacao);
                }else{
                    parametros.put("d36", (vl_variacao * -1));
                }
            }
        } else{
            sql =   ""
                    + "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                    + "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
            EddyDataSource.Query qry_ab = acesso.newQuery(sql);
            if(qry_ab.next()){
                double vl_variacao = qry_ab.getDouble("VL_CREDITO") - qry_ab.getDouble("VL_DEBITO");
                
                if(vl_variacao > 0.00){
                    parametros.put("h33", vl_variacao);
                }else{
                    parametros.put("d36", (vl_variacao * -1));
                }
                // The signed variation joins the liability total before the comparison, so a
                // debit-side variation lowers total_passivo.
                total_passivo += vl_variacao;
                // Example: total_ativo 5000 and total_passivo 4200 put 800 in h34, 0 under ativo
                // and 4200 under passivo. With the two figures swapped, d37 gets 800, ativo gets
                // 4200 and passivo gets 0. Equal totals take the else branch, with d37 at 0.
                if(total_ativo > total_passivo){
                    parametros.put("h34", (total_ativo - total_passivo));
                    parametros.put("ativo", 0.00);
                    parametros.put("passivo", total_passivo);
                }else{
                    parametros.put("d37", (total_passivo - total_ativo));
                    parametros.put("ativo", total_ativo);
                    parametros.put("passivo", 0.00);
                }
            }
        }
        
    }
    /**
     * Computes receivables on the asset side as debit minus credit per group. c24 holds the first
     * query's total, plus three more prefixes before 2013. c24 is stored before the c21, c23 and
     * c22 queries add to total_credito, so those three reach total_ativo but are not part of c24.
     */
    public void totalCredito(Map param){
        param.put("c21", 0.00);
        param.put("c22", 0.00);
        param.put("c23", 0.00);
        param.put("c24", 0.00);
        double total_credito = 0;
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121'";
        }else{
            // From 2013 the nine-digit test narrows the three-digit prefix down to the single
            // account 121130501.
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121' AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121130501' ";
        }
        // MES <= mes takes in the opening rows stored with MES 0 and every month up to mes, so
        // each balance here is cumulative.
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        // The subtraction is done in SQL on the two sums. For example, debits 1500 and credits 400
        // give a TOTAL of 1100.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String cmd_where = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_where);
        System.out.println(cmd_where);
        if(qry.next())total_credito += qry.getDouble("TOTAL");
        // Before 2013, groups 1225, 1222 and 1224 add into the same running sum before c24 is
        // stored. From 2013 no extra group is queried.
        if(id_exercicio < 2013){
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1225'";
            qry = acesso.newQuery(cmd_where);
            if(qry.next())total_credito += qry.getDouble("TOTAL");

        cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1222'";
        qry = acesso.newQuery(cmd_where);
        if(qry.next())total_credito += qry.getDouble("TOTAL");

            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1224'";
            qry = acesso.newQuery(cmd_where);
            if(qry.next())total_credito += qry.getDouble("TOTAL");
        }
        param.put("c24", total_credito);

        if(id_exercicio < 2013){
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221101', '1221102')";    
        }else{
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121110301', '121110302', '121110400')";
        }
        qry = acesso.newQuery(cmd_where);
        // c21, c23 and c22 each keep only their own query's value, while total_credito keeps
        // growing toward total_ativo.
        if(qry.next()){ total_credito += qry.getDouble("TOTAL"); param.put("c21", qry.getDouble("TOTAL"));}
        if(id_exercicio < 2013){
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1223'";
        }else{
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '121130501'";    
        }
        qry = acesso.newQuery(cmd_where);
        if(qry.next()){ total_credito += qry.getDouble("TOTAL"); param.put("c23", qry.getDouble("TOTAL"));}
        if(id_exercicio < 2013){
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1221190'";
        }else{
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121119903', '121119904')";
        }
        qry = acesso.newQuery(cmd_where);
        if(qry.next()){total_credito += qry.getDouble("TOTAL");param.put("c22", qry.getDouble("TOTAL"));}

        total_ativo += total_credito;
    }

    /**
     * Computes one prefix group (14111 before 2013, 12211 from 2013) as debit minus credit. The
     * result is shown in d19 and added to total_ativo.
     */
    public void totalValores(Map param){
        param.put("d19", 0.00);
        double total_valores = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String cmd_where;
        if(id_exercicio < 2013){
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('14111')";
        }else{
            cmd_where = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211')";
        }
        EddyDataSource.Query qry = acesso.newQuery(cmd_where);
        if(qry.next())total_valores += qry.getDouble("TOTAL");

        param.put("d19", total_valores);
        total_ativo += total_valores;
    }

    /**
     * Computes the debit-minus-credit balance of prefix 1429 before 2013 or 1238 from 2013. It is
     * shown in c27 and added to total_ativo with its sign, so a credit balance lowers the asset
     * total.
     */
    private void totalDepreciado(Map param) {
        param.put("c27", 0.00);
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1429')";
        }else{
            where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1238')";
        }
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if(qry.next()){total_ativo += qry.getDouble("TOTAL");param.put("c27", qry.getDouble("TOTAL"));}
    }

    /**
     * Computes two prefix groups, each shown in its own cell (c25 and c26) and each added to
     * total_ativo. Both prefixes change with the exercise.
     */
    public void totalBensImoveis(Map param){
        param.put("c25", 0.00);
        param.put("c26", 0.00);
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
       if(id_exercicio < 2013){
           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        }else{
           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12321'";
        }
       EddyDataSource.Query qry = acesso.newQuery(where_sql);
        if(qry.next()){total_ativo += qry.getDouble("TOTAL");param.put("c25", qry.getDouble("TOTAL"));}
       if(id_exercicio < 2013){
           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14212'";
       }else{
           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12311'";
       }
       qry = acesso.newQuery(where_sql);
       if(qry.next()){total_ativo += qry.getDouble("TOTAL");param.put("c26", qry.getDouble("TOTAL"));}
    }

    /**
     * c20 holds a wide three-digit group with one five-digit subgroup excluded, and c19 holds that
     * subgroup alone. The two cells therefore never overlap, and both reach total_ativo.
     */
    public void totalBensMoveis(Map param){
        param.put("c19", 0.00);
        param.put("c20", 0.00);
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql; 
       EddyDataSource.Query qry;
       if(id_exercicio < 2013){
           where_sql = sql+where+"\nand substring(P.ID_PLANO FROM 1 FOR 3) IN ('113', '115', '116') and substring(P.ID_PLANO FROM 1 FOR 5) <> '11318'";
            qry = acesso.newQuery(where_sql);
            if(qry.next()){total_ativo += qry.getDouble("TOTAL");param.put("c20", qry.getDouble("TOTAL"));}
       }else{
           where_sql = sql+where+"\nand substring(P.ID_PLANO FROM 1 FOR 3) IN ('114', '112') and substring(P.ID_PLANO FROM 1 FOR 5) <> '11561'";
            qry = acesso.newQuery(where_sql);
            if(qry.next()){total_ativo += qry.getDouble("TOTAL");param.put("c20", qry.getDouble("TOTAL"));}
       }
      
      if(id_exercicio < 2013){
          where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318') ";
      }else{
          where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11561') ";
      }
      qry = acesso.newQuery(where_sql);
        if(qry.next()){total_ativo += qry.getDouble("TOTAL");param.put("c19", qry.getDouble("TOTAL"));}

    }

    /**
     * Sums four groups (1431, 1432, 1433 and 1438) before 2013, or one group (11321) from 2013,
     * into d20. The value is only shown. It is not added to total_ativo, so it takes no part in
     * finalizar's comparison.
     */
    public void totalDiferido(Map param){
        param.put("d20", 0.00);
        double total_diferido = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
       if(id_exercicio < 2013){
            where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1431'";
            EddyDataSource.Query qry = acesso.newQuery(where_sql);
            if(qry.next())total_diferido += qry.getDouble("TOTAL");

           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1432'";
           qry = acesso.newQuery(where_sql);
           if(qry.next())total_diferido += qry.getDouble("TOTAL");
           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1433'";
           qry = acesso.newQuery(where_sql);
           if(qry.next())total_diferido += qry.getDouble("TOTAL");

           where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1438'";
           qry = acesso.newQuery(where_sql);
           if(qry.next())total_diferido += qry.getDouble("TOTAL");
       }else{
            where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11321'";
            EddyDataSource.Query qry = acesso.newQuery(where_sql);
            if(qry.next())total_diferido += qry.getDouble("TOTAL");
       }

       param.put("d20", total_diferido);

    }

    /**
     * Only exercises before 2013 run any query here. From 2013, c15 to c18 stay at 0.00 and this
     * method leaves total_ativo unchanged.
     */
    public void totalRealizavel(Map param){
        param.put("c15", 0.00);
        param.put("c16", 0.00);
        param.put("c17", 0.00);
        param.put("c18", 0.00);
        double total_realizavel = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
        where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        // c15 takes total_realizavel, which at this point equals this first query's value.
        if(qry.next()){total_realizavel += qry.getDouble("TOTAL");param.put("c15", total_realizavel);}
        where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121902'";
        qry = acesso.newQuery(where_sql);
        if(qry.next()){total_realizavel += qry.getDouble("TOTAL");param.put("c16", qry.getDouble("TOTAL"));}
        where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
        qry = acesso.newQuery(where_sql);
        if(qry.next()){total_realizavel += qry.getDouble("TOTAL");param.put("c17", qry.getDouble("TOTAL"));}

        double total_diversos = 0;

        where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                        "FROM CONTABIL_RAZAO R\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1141'";
        qry = acesso.newQuery(where_sql);
        if(qry.next())total_diversos += qry.getDouble("TOTAL");

        where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1149'";
        qry = acesso.newQuery(where_sql);
        if(qry.next())total_diversos += qry.getDouble("TOTAL");

        // c18 is the rest of group 112, with the three accounts already shown in c15, c16 and c17
        // left out so that none is counted twice. Only c15 to c18 reach total_ativo.
        where_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112' \nand SUBSTRING(P.ID_PLANO FROM 1 FOR 7) not in ('1121901', '1121902', '1121903')";
        qry = acesso.newQuery(where_sql);
        if(qry.next()){total_realizavel += qry.getDouble("TOTAL");param.put("c18", qry.getDouble("TOTAL"));}

        }

        total_ativo += total_realizavel;
        
    }

    /**
     * Computes available funds. c12, c13 and c14 each combine an opening balance read from MES 0
     * rows with the movement of months 1 to mes. d14 is their sum, and the same sum is added to
     * total_ativo.
     */
    public void saldoBanco(Map param){
        param.put("c12", 0.00);
        param.put("c13", 0.00);
        param.put("c14", 0.00);
        param.put("d14", 0.00);
        double total_disponivel = 0;
        // MES <> 0 keeps the opening rows out of the movement. Each opening balance is read on its
        // own with MES = 0 and added once.
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <> 0 AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND P.ID_PLANO IN ('111110000')";
        }else{
            where_sql = "\nAND P.ID_PLANO IN ('111110100')";
        }
        // The opening debits and credits of the cash account come back as two separate sums, and
        // they are subtracted in Java below.
        String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL, SUM(R.VL_CREDITO) AS TOTAL1\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                        + "WHERE R.ID_EXERCICIO = "+id_exercicio+"\n"
                        + "AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double saldo_cx_anterior_deb = qry.getDouble("TOTAL");
        double saldo_cx_anterior_cred = qry.getDouble("TOTAL1");
         sql =      "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
         if(id_exercicio < 2013){
             where_sql = "\nAND P.ID_PLANO IN ('111110000')";              
         }else{
             where_sql = "\nAND P.ID_PLANO IN ('111110100')";  
         }
        String cmd_sql = sql+where+where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        // Example: opening debits 1000, opening credits 200 and a movement TOTAL of 300 give c12 =
        // 300 + (1000 - 200) = 1100.
        if(qry.next()){param.put("c12", qry.getDouble("TOTAL") + (saldo_cx_anterior_deb - saldo_cx_anterior_cred) );total_disponivel += (saldo_cx_anterior_deb - saldo_cx_anterior_cred)+ qry.getDouble("TOTAL");}
        
        if(id_exercicio < 2013){
            where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        }else{
            where_sql = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110401', '111110402', '111110409')";
        }
        // Opening balance of the three investment accounts, already reduced to debit minus credit
        // in SQL. Their movement is read next, and c14 becomes movement plus opening.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                                                    + "FROM CONTABIL_RAZAO R\n"
                                                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                                                    + "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0"
                                                    + " AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
        qry = acesso.newQuery(sql);
        qry.next();
        double saldo_aplicacao = qry.getDouble("TOTAL");
        if(id_exercicio < 2013){
            where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        }else{
            where_sql = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110401', '111110402', '111110409')";
        }

         sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        cmd_sql = sql+where+where_sql;
        System.out.println(cmd_sql);
        qry = acesso.newQuery(cmd_sql);
        if(qry.next()){param.put("c14", qry.getDouble("TOTAL") + saldo_aplicacao); total_disponivel += qry.getDouble("TOTAL") + saldo_aplicacao; }
        double saldo_banco = 0;
        // The bank movement query only runs when mes is not 0. With mes 0, saldo_banco stays 0 and
        // c13 holds only the opening balance.
        if(mes != 0) {
            if(id_exercicio < 2013){
                where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
            }else{
                where_sql = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110200')";
            }
            cmd_sql = sql+where+where_sql;
            qry = acesso.newQuery(cmd_sql);
            qry.next();
            saldo_banco = qry.getDouble("TOTAL");
        }

        // These are the same bank accounts as the movement query above, now read from the MES 0
        // rows alone.
        if(id_exercicio < 2013){
            where_sql = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        }else{
            where_sql = "\nAND substring(P.ID_PLANO from 1 for 9) IN ('111110200')";
        }
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                     + "FROM CONTABIL_RAZAO R\n"
                     + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                     + "WHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
        qry = acesso.newQuery(sql);
        qry.next();
        double  saldo_anterior = qry.getDouble("TOTAL");
        param.put("c13", saldo_anterior + saldo_banco);
        total_disponivel += saldo_anterior + saldo_banco;

        // d14 equals c12 + c13 + c14 as computed in this method.
        param.put("d14", total_disponivel);
        total_ativo += total_disponivel;
    }

    /**
     * Three groups add into d23. Before 2013, group 114 is then added to the running total and
     * shown in d17 after d23 has already been put. d17 therefore reaches total_ativo but is not
     * part of d23.
     */
    public void totalResponsabilidade(Map param){

        param.put("d23", 0.00);
        param.put("d24", 0.00);
        param.put("d25", 0.00);
        param.put("d26", 0.00);
        param.put("d27", 0.00);
        param.put("d17", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19911'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='81210'";
        }
        String cmd_sql = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");

        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19912'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='89481'";
        }
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");

        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19913'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='00000'";
        }
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");

       param.put("d23", total);

       if(id_exercicio < 2013){
            cmd_sql = sql+where+"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '114'";
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){total += qry.getDouble("TOTAL");param.put("d17", qry.getDouble("TOTAL"));}
       }

        total_ativo += total;

    }

    /**
     * Five groups add into d24 and total_ativo. Before 2013 each group is a five-digit prefix.
     * From 2013 each is a seven-digit or nine-digit code, and several codes can share one query
     * through IN.
     */
    public void totalGarantia(Map param){
       param.put("d24", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19951'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111001','8111002') ";
        }
        String cmd_sql = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19953'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111003') ";
        }
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        if(id_exercicio < 2013){
            where_sql =  "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19954'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111004') ";
        }
         cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19957'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8111005', '8111006') ";
        }
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");

        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19959'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('811100800') ";
        }

        cmd_sql = sql+where+where_sql;

        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        param.put("d24", total);
        total_ativo += total;
    }

    /**
     * Two groups add into d25 and total_ativo. From 2013 each group is a list of four nine-digit
     * accounts.
     */
    public void totalConveniado(Map param){
        param.put("d25", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19961'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('894610100', '894610200', '894610300', '894610400') ";
        }
        String cmd_sql = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19962'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('894620100', '894620200', '894620300', '894620400') ";
        }

        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");

        param.put("d25", total);
        total_ativo += total;
    }

    /**
     * Two groups add into d26 and total_ativo. Before 2013 they are the prefixes 19971 and 19972,
     * and from 2013 they are lists of seven-digit codes.
     */
    public void totalContratual(Map param){
       param.put("d26", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19971'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8113001', '8113002', '8113003', '8113004', '8113005') ";
        }
        String cmd_sql = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19972'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('8123001', '8123002', '8123003', '8123004', '8123005', '8123007', '8123099') ";
        }
        cmd_sql = sql+where+where_sql;
         qry = acesso.newQuery(cmd_sql);

        if(qry.next())total += qry.getDouble("TOTAL");
        param.put("d26", total);
        total_ativo += total;
    }

    /**
     * One group goes into d27 and total_ativo: prefix 1999 before 2013, or 89441 and 89442 from
     * 2013.
     */
    public void totalOutraCompensacao(Map param){
       param.put("d27", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = ""
                        + "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                        + "FROM CONTABIL_RAZAO R\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1999'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('89441', '89442') ";
        }
        String cmd_sql = sql+where+where_sql;
        
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        if(qry.next())total += qry.getDouble("TOTAL");
        param.put("d27", total);
        total_ativo += total;
    }
    /**
     * Computes the liability balance g11 as opening credits, plus credits of months 1 to mes,
     * minus debits of the same months. For example, opening credits 500, credits 200 and debits
     * 350 give 350, which is also added to total_passivo.
     */
    public void totalFlutuante(Map param){
        param.put("g11", 0.00);
        double vl_inicial = 0;
        double vl_debito  = 0;
        double vl_credito = 0;

        // Mes > 0 keeps the opening rows out of the movement sums, because they are read
        // separately through cmd.
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.Mes > 0 AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";
        }else{
            where_sql = "\nAND P.ID_PLANO IN ('213110200', '218919903')";
        }
        // For the opening part, only the credits of MES 0 rows are summed.
        cmd = sql+"\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        if(qry.next())vl_inicial += qry.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_CREDITO) AS CREDITO, SUM(R.VL_DEBITO) AS DEBITO\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next()){
           vl_debito =  qry.getDouble("DEBITO") ;
           vl_credito = qry.getDouble("CREDITO");
        }
        param.put("g11", (vl_inicial + vl_credito)-vl_debito);
         total_passivo += (vl_inicial + vl_credito)-vl_debito;
    }

    /**
     * Computes g12 as the debits of MES 0 rows, plus credits, minus debits, where the credit and
     * debit queries use MES <= mes. MES 0 rows therefore feed both the opening term and the
     * movement terms. The result is added to total_passivo.
     */
    public void totalServicoDivida(Map param){
        param.put("g12", 0.00);
    
        double vl_inicial = 0;
        double vl_debito  = 0;
        double vl_credito = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND P.ID_PLANO IN ('212220205', '212220206')";
        }else{
            where_sql = "\nAND P.ID_PLANO IN ('212510100', '212610300')";
        }
        String cmd_sql = sql+"\nWHERE R.ID_EXERCICIO = " + id_exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())vl_inicial += qry.getDouble("TOTAL");
               sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())vl_credito += qry.getDouble("TOTAL");
               sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())vl_debito += qry.getDouble("TOTAL");
        param.put("g12", (vl_inicial + vl_credito)-vl_debito);
        total_passivo += (vl_inicial + vl_credito)-vl_debito;
    }

    /**
     * Computes g13 as the opening balance (credit minus debit of MES 0 rows), plus credits, minus
     * debits of months 1 to mes. For example, an opening of 1000, credits of 300 and debits of 200
     * give 1100, which is also added to total_passivo.
     */
    public void totalDepositos(Map param){
        param.put("g13", 0.00);
    
        double vl_inicial = 0;
        double vl_debito  = 0;
        double vl_credito = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <> 0 AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
     if(id_exercicio < 2013){
       where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2113', '2114', '2116')";
     }else{
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21881')";
     }

        String cmd_sql = sql+"\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())vl_inicial += qry.getDouble("TOTAL");
               sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())vl_credito += qry.getDouble("TOTAL");
               sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())vl_debito += qry.getDouble("TOTAL");
        param.put("g13", (vl_inicial + vl_credito)-vl_debito);
        total_passivo += (vl_inicial + vl_credito)-vl_debito;
    }

    /**
     * The credit-minus-debit balance of the listed groups goes to h14 and total_passivo. The
     * liability methods reverse the sign used by the asset methods, so a normal credit balance
     * comes out positive.
     */
    public void totalExigivel(Map param){
       param.put("h14", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21212', '21213', '21214', '21215', '21217', '21218', '21219', '21290')";
        }else{
                // The parentheses keep the OR inside the account filter, so the exercise, month
                // and organ conditions still apply to both alternatives.
                where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21311', '21111', '21141') or SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('218910501', '218910501', '218919902'))";
        }
        String cmd_sql = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        if(qry.next())total += qry.getDouble("TOTAL");
        cmd_sql = sql+where+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if(qry.next())total = qry.getDouble("TOTAL");

        param.put("h14", total);
        total_passivo += total;
    }

    /**
     * One group goes into h15 and total_passivo: prefixes 2141 and 2142 before 2013, or two
     * nine-digit accounts from 2013.
     */
    public void totalPassivoDiverso(Map param){

       param.put("h15", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2141', '2142')";
        }else{
            where_sql  = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('218919904', '218919906')";
        }
        String cmd_where = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_where);
        if(qry.next())total += qry.getDouble("TOTAL");
        param.put("h15", total);
        total_passivo += total;
    }

    /**
     * Three groups are shown in g19, g20 and g21. Their sum goes into h21 and is added to
     * total_passivo.
     */
    public void totalTitulos(Map param){

       param.put("g19", 0.00);
       param.put("g20", 0.00);
        double total = 0;
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
        String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
        "FROM CONTABIL_RAZAO R\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String where_sql;
        if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22211'";
           
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2221101')";
        }
        String cmd_where = sql+where+where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_where);
        if(qry.next()){total += qry.getDouble("TOTAL");param.put("g19", qry.getDouble("TOTAL"));}
         if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22212'";
             
         }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2221102')";

         }
          cmd_where = sql+where+where_sql;
         qry = acesso.newQuery(cmd_where);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("g20", qry.getDouble("TOTAL"));}
         if(id_exercicio < 2013){
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22219'";
         }else{
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('222310300')";
         }
         cmd_where = sql+where+where_sql;
        qry = acesso.newQuery(cmd_where);
        if(qry.next()){total += qry.getDouble("TOTAL");param.put("g21", qry.getDouble("TOTAL"));}
         param.put("h21", total);
         total_passivo += total;
    }

    /**
     * Two groups are shown in g23 and g24. Their sum goes into h24 and is added to total_passivo.
     */
    public void totalDividaExterna(Map param){
        param.put("g23", 0.00);
        param.put("g24", 0.00);
         double total = 0;
         String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
         String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
         "FROM CONTABIL_RAZAO R\n" +
         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
         String where_sql;
         if(id_exercicio < 2013){
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22221'";
         }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('222210100')";
         }
         String cmd_where = sql+where+where_sql;
         EddyDataSource.Query qry = acesso.newQuery(cmd_where);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("g23", qry.getDouble("TOTAL"));}
        if(id_exercicio < 2013){
                where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22222'";
        }else{
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('222210200')";
        }
         cmd_where = sql+where+where_sql;
         qry = acesso.newQuery(cmd_where);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("g24", qry.getDouble("TOTAL"));}
         param.put("h24", total);
         total_passivo += total;
    }

    /**
     * g25 to g29 add up into h29. h32 is kept apart in total_reserva, and h30 is only shown.
     * total_passivo receives h29 plus h32 but not h30.
     */
    public void totalDiverso2(Map param){
         param.put("g25", 0.00);
         param.put("g26", 0.00);
         param.put("g27", 0.00);
         param.put("g28", 0.00);
         param.put("g29", 0.00);
         param.put("h29", 0.00);
        param.put("h30", 0.00);
        param.put("h32", 0.00);
         double total = 0;
         double total_reserva  = 0;
         String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
         String sql = ""
                 + "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                 + "FROM CONTABIL_RAZAO R\n"
                 + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
         String where_sql;
         if(id_exercicio < 2013){
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";
         }else{
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2289199'";
         }
         String cmd_where = sql+where+where_sql;
         EddyDataSource.Query qry = acesso.newQuery(cmd_where);
         
          if(qry.next()){total += qry.getDouble("TOTAL");param.put("g25", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '242'";
          }else{
              // From 2013 the reserve cell h32 is built from a fixed list of nine-digit accounts.
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('233410000', '233910200', '233910300', '233919800', '235110000', '235210000', '235310000', '235420000', '235510000', '235610000', '235919800','236110100', '236110200', '236110300', '236110400', '236119800', '236119900')";
          }
          cmd_where = sql+where+where_sql;
         
         qry = acesso.newQuery(cmd_where);
         if(qry.next()){total_reserva += qry.getDouble("TOTAL");param.put("h32", qry.getDouble("TOTAL"));
         }
         if(id_exercicio < 2013){
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";
         }else{
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('224110600', '224119900', '224130600', '227110100', '227310000','227410000', '227910000', '228910101', '228910102', '228919904')";

         }
          cmd_where = sql+where+where_sql;
          qry = acesso.newQuery(cmd_where);
          if(qry.next()){total += qry.getDouble("TOTAL");param.put("g26", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";
          }else{
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('228910300', '228910402', '228910403', '228919905')";

          }
           cmd_where = sql+where+where_sql;
          qry = acesso.newQuery(cmd_where);
          if(qry.next()){total += qry.getDouble("TOTAL");param.put("g27", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";
          }else{
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '228919906'";
          }
           cmd_where = sql+where+where_sql;
          qry = acesso.newQuery(cmd_where);
          if(qry.next()){total += qry.getDouble("TOTAL");param.put("g28", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";
          }else{
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('22721', '22730')";
          }
           cmd_where = sql+where+where_sql;
          qry = acesso.newQuery(cmd_where);
          if(qry.next()){total += qry.getDouble("TOTAL");param.put("g29", qry.getDouble("TOTAL"));}
         
          if(id_exercicio < 2013){
              // h30 covers group 23 before 2013 or group 229 from 2013. It never enters total or
              // total_reserva.
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '23'";
          }else{
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'";
          }
          cmd_where = sql+where+where_sql;
          qry = acesso.newQuery(cmd_where);
          if(qry.next()){param.put("h30", qry.getDouble("TOTAL"));}
         param.put("h29", total);

         // Example: h29 at 700 and h32 at 300 add 1000 to total_passivo, whatever h30 holds.
         total_passivo += total+total_reserva;
    }

    /**
     * Five groups are shown under h38 to h42. Their sum goes under i42 and is added to
     * total_passivo. Before 2013 the groups are four-digit prefixes under 299, and from 2013 they
     * are six-digit or nine-digit codes.
     */
    public void totalPassivoResponsa(Map param){

       param.put("g38", 0.00);
       param.put("g39", 0.00);
       param.put("g40", 0.00);
       param.put("g41", 0.00);
       param.put("g42", 0.00);

         double total = 0;
         String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
         String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)  AS TOTAL\n" +
         "FROM CONTABIL_RAZAO R\n" +
         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
         String where_sql;
         if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";
         }else{
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '711100700'";
         }
         String cmd_sql = sql+where+where_sql;
         EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("h38", qry.getDouble("TOTAL"));}
         
         if(id_exercicio < 2013){
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2995'";
             
         }else{
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '711100800'";
         }
         cmd_sql = sql+where+where_sql;
         qry = acesso.newQuery(cmd_sql);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("h39", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";
             
          }else{
             where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '794600000'";
          }
          cmd_sql = sql+where+where_sql;
         qry = acesso.newQuery(cmd_sql);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("h40", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";
          }else{
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) = '711300'";
          }
          cmd_sql = sql+where+where_sql;
         qry = acesso.newQuery(cmd_sql);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("h41", qry.getDouble("TOTAL"));}
          if(id_exercicio < 2013){
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";
          }else{
              where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '711900000'";
          }
          cmd_sql = sql+where+where_sql;
         qry = acesso.newQuery(cmd_sql);
         if(qry.next()){total += qry.getDouble("TOTAL");param.put("h42", qry.getDouble("TOTAL"));}
         param.put("i42", total);

         total_passivo += total;
    }
    
    /**
     * @return the id_exercicio
     */
    public int getId_exercicio() {
        return id_exercicio;
    }

    /**
     * @param id_exercicio the id_exercicio to set
     */
    public void setId_exercicio(int id_exercicio) {
        // Queries read the field when they are built, so a value set before exibirRelatorio
        // applies to the whole run. It also moves every choice between the pre-2013 and post-2013
        // account codes.
        this.id_exercicio = id_exercicio;
    }
}
