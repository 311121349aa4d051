/*
 * Builds a balance sheet report for one month, or for the opening balance when the month is 0, and
 * for a list of organs. It sums ledger debits and credits by account-code prefix and passes each
 * sum to a compiled Jasper report as a named parameter: keys a1 to a23 for assets and b1 to b44
 * for liabilities. exibirRelatorio reads the header data, signatures and organ names, then calls
 * saldoAtivo, saldoPassivo and finalizar in that order. finalizar needs the total_ativo and
 * total_passivo fields that the first two calls build up. The report's data source is a one-row
 * query on EXERCICIO, so every figure reaches the report through the parameter map.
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

/**
 * Holds the report's inputs (connection, month, organ list, year) and two running totals that are
 * shared between the asset, liability and result steps.
 */
public class RptPatrimonialPCASP 
{
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd="";
    private String ano;
    /**
     * Month of the report; 0 selects the opening-balance rows and also turns off the
     * month-movement queries and the result line.
     */
    private int mes;
    /**
     * Inserted unchanged inside IN (...) in every query, so it must already be a list that is
     * valid SQL there, with its ids separated by commas.
     */
    private String orgao;
    /**
     * True opens an on-screen viewer; false sends the report straight to the printer.
     */
    private Boolean ver_tela=true;
    /**
     * Running totals start at zero and only grow; no method resets them, so each instance is meant
     * for a single exibirRelatorio call.
     */
    private double total_ativo = 0;
    private double total_passivo=0;
     /**
      * Copied from Global.exercicio when the object is built; setId_exercicio can change it before
      * exibirRelatorio runs.
      */
     private int id_exercicio= Global.exercicio;
    /**
     * Creates the progress dialog without showing it, and leaves ver_tela true, so the report
     * opens in the viewer.
     */
    public  RptPatrimonialPCASP(Acesso a, int mes, String orgao)
    {
        acesso = a;
        this.mes = mes;
        this.orgao=orgao;
        progress = new DlgProgresso(null);
    }
    
    /**
     * Shows the progress dialog right away. A caller passing visualizar=false gets direct
     * printing, and the dialog is hidden just before the print starts.
     */
    public  RptPatrimonialPCASP(Acesso a, boolean visualizar,int mes,String orgao)
    {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao=orgao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint at once so its label shows before the slow queries below hold
        // up the calling thread.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Gathers the header, signatures and organ list into a parameter map and adds every account
     * balance through saldoAtivo and saldoPassivo. It then fills the compiled report and either
     * shows it or prints it. Failures while reading the header or organ names are printed to the
     * console and leave those parameters null or empty; a failure while filling the report shows
     * an error dialog. The progress dialog is disposed in both cases.
     */
    public void exibirRelatorio()
    {
        
        InputStream gif_data = null;
               
        String cidade =null;
        String estado =null;
        String setor = null;
        String nome_orgao = null;
        // Header data comes from the organ in Global.Orgao, not from the orgao list; only the
        // first row is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        try {
            // If the query returns no row or fails, the catch prints a message and the name, city,
            // state and crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        } 
        ImageIcon brasao = new ImageIcon();
        
        // A crest is built only when the column held bytes, and the logo parameter is added only
        // in that case.
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text is the user's name, a dash and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        parametros.put("municipio",cidade);
        if(brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa",  Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio",String.valueOf(id_exercicio));
        parametros.put("exercicio",String.valueOf(id_exercicio));
        // The month number is cast to a byte for Util.getNomeMes; months 0 to 12 fit easily.
        parametros.put("mes",Util.getNomeMes((byte)mes));
        
        // A positive month is labelled MENSAL and month 0 is labelled ACUMULADO; a negative month
        // would also get ACUMULADO.
        if(mes>0){
            parametros.put("referencia","MENSAL");    
        }else{
            parametros.put("referencia","ACUMULADO");    
        }
        
        if(brasao_bytes != null)
            parametros.put("img",gif_data);
        
        // Signatures are looked up by Global.exercicio, not by id_exercicio, so changing the year
        // through the setter does not change which signatures appear.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +                
                " FROM CONTABIL_ASSINATURAS"+
                " WHERE ID_EXERCICIO = "+Global.exercicio+
                " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row is read; each of the three name and title pairs goes into
        // its own parameter.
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
        
        
        
        // Lists every organ in the selection, ordered by id, for the report header.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao ="";
        try {
             // Each id is formatted with the mask "##.##.##" and followed by the name and a
             // newline; for example, id "010203" and name "X" become "01.02.03 - X".
             while(qry.next())
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))+" - "+qry.getString(2)+"\n";
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. "+e);
        }        
        parametros.put("nome_orgao",nome_do_orgao);
        // This order matters: finalizar uses total_ativo and total_passivo, which only saldoAtivo
        // and saldoPassivo fill.
        saldoAtivo(parametros);
        saldoPassivo(parametros);
        finalizar(parametros);
        // A single-row query on the year gives the report one detail row; every figure arrives
        // through the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
        qry = acesso.getQuery(sql);
        
        JasperPrint impressao= null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            
            // The compiled layout is loaded from the classpath; a missing resource or a fill error
            // falls into the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/patrimonialPCASP.jasper"),parametros,jrRS);
            if(ver_tela)
            {
            // The second argument false keeps the application running when the viewer window
            // closes.
            JasperViewer viewer  = new JasperViewer(impressao,false);
            viewer.setVisible(true);            
                
                
            }
            else
            {
                
                 // The dialog is hidden before printing; printReport with false prints to the
                 // default printer without showing a print dialog.
                 progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
                
            }
        }catch(Exception e)
        {
           
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);            
        }
        // Runs after both the success path and the catch, so the progress dialog is always
        // released.
        progress.dispose();
        
    }
    /**
     * Puts the result line b29 as assets minus liabilities; for example, 1,500.00 assets and
     * 1,200.00 liabilities give 300.00. With month 0 b29 is never set, so the report gets no value
     * for it.
     */
    public void finalizar(Map parametros)
    {     
        if(mes!=0){ 
            parametros.put("b29", total_ativo-total_passivo);
        }   
    }            
    /**
     * Fills the asset parameters a1 to a23 from debit minus credit sums and adds each one to
     * total_ativo. The four cash groups (a1 to a4) are built as opening balance (month 0) plus the
     * movement of months 1 to mes, each from two queries. The other groups sum months 0 to mes in
     * one query, because their filter includes month 0. For example, with mes=3, a1 is the month-0
     * balance plus the movement of months 1, 2 and 3.
     */
    public void saldoAtivo(Map param)
    {
        double total_disponivel=0;
        // movimento do exercício sem o mês 0, que guarda o saldo anterior
        String where = "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES <> 0 AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";

        // First cash group matches one exact account code; the later groups match by code prefix.
        String where_sql="\nAND P.ID_PLANO IN ('111110100')";       
            // Opening balance for this account: only the month-0 rows of the selected organs.
            String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"+    
                    "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                    "\nAND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+ where_sql;
            System.out.println(sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);      
            qry.next();
            // Holds the month-0 part of a1 until the movement query below is added to it.
            double  saldo_cx_anterior_deb = qry.getDouble("TOTAL");
        
            // Base select without a WHERE clause; the month filter in where and the account filter
            // in where_sql are added to it.
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
            // With mes=0 the filter needs MES <> 0 and MES <= 0 together, so no rows match and a1
            // gets only the opening balance.
            String cmd_sql=sql+where+where_sql;
            System.out.println(cmd_sql);
            qry =acesso.newQuery(cmd_sql);
            
            // Sets a1 to the movement plus the opening balance, and adds the same sum to the cash
            // subtotal.
            if(qry.next()){   
                param.put("a1",qry.getDouble("TOTAL")+saldo_cx_anterior_deb);
                total_disponivel+=saldo_cx_anterior_deb+qry.getDouble("TOTAL");
            }
            
            // Second cash group (a3): accounts whose first seven digits are either of the two
            // listed codes, handled with the same opening-plus-movement pattern.
            where_sql="\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";
            
            // Opening balance for the a3 group, read from the month-0 rows.
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"+
                    "\nWHERE R.ID_EXERCICIO = "+id_exercicio+" AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+where_sql;           
             
            qry =acesso.newQuery(sql);
            qry.next();
            double  saldo_aplicacao = qry.getDouble("TOTAL"); 
            
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
            
            // Adds the month filter that excludes month 0 to the a3 account filter, so the opening
            // balance is not counted twice.
            cmd_sql=sql+where+where_sql;
            
            System.out.println(cmd_sql);
            qry =acesso.newQuery(cmd_sql);
            
            if(qry.next()){       
                param.put("a3",qry.getDouble("TOTAL")+saldo_aplicacao);
                total_disponivel+=qry.getDouble("TOTAL")+saldo_aplicacao;
            }
            
            double saldo_banco=0;
            // Third group (a2). Its movement query runs only for months other than 0; with month 0
            // the movement stays 0 and a2 is the opening balance alone.
            where_sql="\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102','1111119')";

            if(mes!=0){            

                 // Reuses the base select from the a3 step together with the month-0-excluding
                 // filter, so this is movement only.
                 cmd_sql=sql+where+where_sql;
                 qry =acesso.newQuery(cmd_sql);
                 qry.next();
                 saldo_banco=qry.getDouble("TOTAL");
            } 
            
            // Opening balance for the a2 group; it runs for every month value.
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"+    
                    "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                    " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+ where_sql;
            
            qry =acesso.newQuery(sql);
            qry.next();
            double saldo_anterior = qry.getDouble("TOTAL"); 
            
            // a2 is opening plus movement, for example 10,000.00 at month 0 and 2,500.00 of
            // movement giving 12,500.00.
            param.put("a2", saldo_anterior+saldo_banco);
            total_disponivel+=saldo_anterior+saldo_banco;
            
            double saldo_rpps=0;
            // Fourth group (a4), a single seven-digit code, using the same rules as a2: movement
            // only when the month is not 0.
            where_sql="\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111106')";

            if(mes!=0){
                
            
                 sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
            
                 cmd_sql=sql+where+where_sql;
                 
                 qry =acesso.newQuery(cmd_sql);
                 qry.next();
                 saldo_rpps = qry.getDouble("TOTAL");
            } 
            
            // Opening balance of the a4 group from the month-0 rows.
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"+    
                    "\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                    " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgao+")"+ where_sql;
            
            qry =acesso.newQuery(sql);
            qry.next();
            
            double saldo_rpps_anterior = qry.getDouble("TOTAL");            
            param.put("a4", saldo_rpps_anterior+saldo_rpps);
            total_disponivel+=saldo_rpps_anterior+saldo_rpps;
            
            // Cash subtotal a1 + a2 + a3 + a4 enters the asset total once; the four values are
            // also sent to the report on their own.
            total_ativo+=total_disponivel;
            
            where="\nWHERE R.ID_EXERCICIO = "+id_exercicio+
                " AND R.MES <= "+mes+" AND R.ID_ORGAO IN ("+orgao+")";
            
            // From here on the month filter includes month 0, so each sum covers the opening
            // balance and months 1 to mes in one query.
            sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"+
                    "\nFROM CONTABIL_RAZAO R"+
                    "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
                
            // Each block below matches one 3- or 4-digit code prefix, stores the sum under its key
            // and adds it to total_ativo. When next() finds no row, both the key and the total are
            // left unchanged.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='112'";
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a5",qry.getDouble("TOTAL"));
            }            

            // The 1131 to 1139 prefixes map to a6 to a13; 1137 is not queried, so accounts with
            // that prefix are counted in neither a parameter nor the total.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'";
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a6",qry.getDouble("TOTAL"));
            } 
            
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'";
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a7",qry.getDouble("TOTAL"));
            } 
              where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1133'";
              cmd_sql=sql+where+where_sql;  
              qry = acesso.newQuery(cmd_sql);
              if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a8",qry.getDouble("TOTAL"));
            } 
              
              where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1134'";
              cmd_sql=sql+where+where_sql;  
              qry = acesso.newQuery(cmd_sql);
              if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a9",qry.getDouble("TOTAL"));
            } 
             where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1135'";
             cmd_sql=sql+where+where_sql;  
             qry = acesso.newQuery(cmd_sql);
             if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a10",qry.getDouble("TOTAL"));
            }
            
             where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1136'";
             cmd_sql=sql+where+where_sql;  
             qry = acesso.newQuery(cmd_sql);
             if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a11",qry.getDouble("TOTAL"));
            }
             where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1138'";
             cmd_sql=sql+where+where_sql;  
             qry = acesso.newQuery(cmd_sql);
             if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a12",qry.getDouble("TOTAL"));
            }
             where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1139'";
             cmd_sql=sql+where+where_sql;  
             qry = acesso.newQuery(cmd_sql);
             if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a13",qry.getDouble("TOTAL"));
            }                                  
            
            // Prefixes 114 and 115 give a14 and a15.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='114'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a14",qry.getDouble("TOTAL"));
            }  
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a15",qry.getDouble("TOTAL"));
            } 
            
            // Keys do not follow the prefix order: 119 goes to a23, and the layout finds each
            // value only by this name.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'";
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a23",qry.getDouble("TOTAL"));
            }             
            
            // Prefixes 121 and 122 give a16 and a17; the 4-digit 1231, 1232, 1238 and 1239 below
            // give a18 to a21.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='121'";
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a16",qry.getDouble("TOTAL"));
            }  
            
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='122'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a17",qry.getDouble("TOTAL"));
            }  

            // Only these four 123x sub-prefixes are summed.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1231'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a18",qry.getDouble("TOTAL"));
            }  
            
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1232'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a19",qry.getDouble("TOTAL"));
            }  

            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1238'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a20",qry.getDouble("TOTAL"));
            }  

            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1239'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a21",qry.getDouble("TOTAL"));
            }  
            
            // Last asset group: prefix 124 as a22. Prefix 11 groups not listed above, such as 116
            // to 118, are not included.
            where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='124'";
            
            cmd_sql=sql+where+where_sql;  
            qry = acesso.newQuery(cmd_sql);
            if(qry.next()){ 
                total_ativo+=qry.getDouble("TOTAL");
                param.put("a22",qry.getDouble("TOTAL"));
            }  

            
    }
    /**
     * Fills the liability parameters by summing credit minus debit, the reverse of the asset sign,
     * for months 0 to mes. Each block matches one 3- to 5-digit code prefix, stores the sum under
     * a b key and adds it to total_passivo. The key numbers are not in prefix order, for example
     * 2121 goes to b30 and 2131 to b6, so the report layout must use the same names.
     */
    public void saldoPassivo(Map param)
    {
        // Includes month 0, so every liability sum already contains the opening balance.
        String where="\nwhere r.ID_EXERCICIO = "+id_exercicio+" and r.MES <= "+mes+" and r.ID_ORGAO in ("+orgao+")";
        // Credit minus debit makes a normal credit balance come out positive, for example 5,000
        // credits and 1,200 debits give 3,800.
        String sql="select sum(r.VL_CREDITO) - sum(r.VL_DEBITO) AS TOTAL"+
                "\nfrom CONTABIL_RAZAO r"+
                "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = r.ID_REGPLANO";
        
        // Prefixes 2111 to 2114 give b1 to b4.
        String where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2111'";  
        String cmd_sql=sql+where+where_sql; 
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);      
        
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b1",qry.getDouble("TOTAL"));
        }
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2112'";                       
        cmd_sql=sql+where+where_sql;  
        qry = acesso.newQuery(cmd_sql);      
        
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b2",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2113'"; 
        cmd_sql=sql+where+where_sql;  
        qry = acesso.newQuery(cmd_sql);      
        
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b3",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2114'"; 
        
        cmd_sql=sql+where+where_sql;  
        qry = acesso.newQuery(cmd_sql);       
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b4",qry.getDouble("TOTAL"));
        }         
        
        // The five-digit prefix 21211 goes to b5.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='21211'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b5",qry.getDouble("TOTAL"));
        }
        
        // Leaves out 21211 so those accounts are not counted again in b30, which covers the rest
        // of 2121.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2121' AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21211'";
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b30",qry.getDouble("TOTAL"));
        }
        // Prefixes 2122 to 2125, 2128 and 2129 map to b31 to b36.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2122'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b31",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2123'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b32",qry.getDouble("TOTAL"));
        }
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2124'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b33",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2125'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b34",qry.getDouble("TOTAL"));
        }
        
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2128'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b35",qry.getDouble("TOTAL"));
        }

         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2129'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b36",qry.getDouble("TOTAL"));
        }
         
         // 2131 goes to b6 and 2132 to b37; 214, 217 and 218 then give b7 to b9.
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2131'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b6",qry.getDouble("TOTAL"));
        }  
        
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2132'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b37",qry.getDouble("TOTAL"));
        }         
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='214'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b7",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='217'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b8",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='218'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b9",qry.getDouble("TOTAL"));
        }          
             
         // The 2211 to 2214 prefixes give b10 to b13, then 222 gives b14, 2231 and 2232 give b15
         // and b16, and 224 gives b17.
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2211'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b10",qry.getDouble("TOTAL"));
        }
        
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2212'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b11",qry.getDouble("TOTAL"));
        }  
        
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2213'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b12",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2214'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b13",qry.getDouble("TOTAL"));
        }
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='222'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b14",qry.getDouble("TOTAL"));
        }  
        
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2231'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b15",qry.getDouble("TOTAL"));
        }     
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2232'";
    
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b16",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='224'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b17",qry.getDouble("TOTAL"));
        }  
        
        // The 227x group is split over several keys: 2271 gives b18, 2272 to 2274 give b40 to b42,
        // 2276 gives b43 and 2279 gives b44.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2271'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b18",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2272'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b40",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2273'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b41",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2274'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b42",qry.getDouble("TOTAL"));
        }

        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2276'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b43",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2279'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b44",qry.getDouble("TOTAL"));
        }   

        // 228 and 229 give b19 and b20.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='228'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b19",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='229'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b20",qry.getDouble("TOTAL"));
        }                          
      
        // From here on the prefixes start with 23. They go into the same total_passivo, so the b29
        // result is assets minus every sum from this method.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2311'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b21",qry.getDouble("TOTAL"));
        }  
      
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2312'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b38",qry.getDouble("TOTAL"));
        }                            
        
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='232'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b22",qry.getDouble("TOTAL"));
        }  
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='233'";
        
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b23",qry.getDouble("TOTAL"));
        } 
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='234'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b24",qry.getDouble("TOTAL"));
        }           
        
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='235'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b25",qry.getDouble("TOTAL"));
        }    
                 
         where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b26",qry.getDouble("TOTAL"));
        }   
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2371'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b27",qry.getDouble("TOTAL"));
        }   
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2372'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b39",qry.getDouble("TOTAL"));
        }   
        // Last group: prefix 239 as b28.
        where_sql="\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'";
         
        cmd_sql=sql+where+where_sql;  
        qry =acesso.newQuery(cmd_sql);      
        if(qry.next()){ 
            total_passivo+=qry.getDouble("TOTAL");
            param.put("b28",qry.getDouble("TOTAL"));
        }               
    }    

    /**
     * Returns the year used by the ledger, organ-list and data-source queries.
     */
    public int getId_exercicio()
    {
        return id_exercicio;
    }

    /**
     * Affects only queries built after the call, so it must be called before exibirRelatorio to
     * take effect.
     */
    public void setId_exercicio(int id_exercicio)
    {
        this.id_exercicio = id_exercicio;
    }   
    
}
