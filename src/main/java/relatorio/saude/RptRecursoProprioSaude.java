/*
 * Builds a health-spending report. It reads the organ's name, state and coat-of-arms image,
 * optional publication signatures, tax totals from RptImpostoSaude and a grid of budgeted,
 * committed, liquidated and paid expense sums, then fills a compiled Jasper report and shows it in
 * a viewer or sends it to the printer. The constructor fixes the period once: either a monthly
 * date range when mensal is true, or a quarter chosen by mes1. Most query helpers read those
 * shared fields to build the same kind of date condition. They join a base SELECT SUM, the organ
 * and exercise filters from Global, that condition and a where_sql fragment from the caller, and
 * return the single aggregate value. The constructor opens a progress dialog that only
 * exibirRelatorio closes, so the two are called in that order.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the settings for one report run. The progress dialog is disposed at the end of
 * exibirRelatorio, so each run uses a new instance.
 */
public class RptRecursoProprioSaude {
        
    private Acesso acesso;
    /**
     * Created and shown in the constructor, hidden before printing, and disposed when
     * exibirRelatorio finishes.
     */
    private DlgProgresso progress;       
    /**
     * First month of the selected quarter. Only 1, 4, 7 and 10 produce a date condition or a
     * quarter label. Any other value leaves both out, so non-monthly queries then cover the whole
     * exercise.
     */
    private int mes1;
    /**
     * Only forwarded to RptImpostoSaude; the queries here do not read it.
     */
    private int mes2;
    /**
     * Month cutoff used by getDotacaoInicial, getCreditosAdicionais and getCreditosAnulados as
     * d.MES <= mes.
     */
    private int mes;
    /**
     * SQL date literals for the range bounds, set only in monthly mode. In quarterly mode they
     * stay null, and each helper reads them only inside its mensal branch.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Display form of the range bounds. They appear in the PERIODO header and are passed unchanged
     * to RptImpostoSaude.
     */
    private String data2;
    private String data1;
    private boolean mensal;
    /**
     * True opens a JasperViewer window; false prints straight away. It is a boxed Boolean, unboxed
     * when the output path is chosen.
     */
    private Boolean ver_tela = true;    
    /**
     * Chooses the publication template. It also triggers the signatures query, whose text then
     * becomes the report's data source query.
     */
    private boolean publica;
    /**
     * Passed to the report as vlPublicacao, and only when publica is true.
     */
    private String vlPublica;
            
    /**
     * Stores the period settings and shows the progress dialog owned by dlg at once. data1 and
     * data2 are converted to SQL literals through Util.extrairDate then Util.parseSqlDate only
     * when mensal is true, so in monthly mode both strings must be in a form extrairDate accepts.
     */
    public RptRecursoProprioSaude(Dialog dlg,Acesso a, Boolean visualizar,int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica, int mes){        
        acesso = a;                        
        ver_tela = visualizar;       
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        this.mes = mes;
            
        if (mensal) {
           data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
           data2_sql = Util.parseSqlDate(Util.extrairDate(data2));                    
        } 
   
        this.data1 = data1;
        this.data2 = data2;      
        this.publica = publica;
        this.vlPublica = vlPublica;
                    
        progress = new DlgProgresso(dlg, 0, 0);                
        progress.getLabel().setText("Preparando relatório...");                
        progress.setMinProgress(0);        
        progress.setVisible(true);        
        // Painting through update(getGraphics()) makes the label appear now, without waiting for a
        // later repaint, before the report's queries begin.
        progress.update(progress.getGraphics());       
    }
    
    /**
     * Runs the whole report in one pass: header data, optional signatures, tax totals, twelve
     * expense cells in rows 10 to 12, then fill and output. Everything is gathered into the
     * parametros map, keyed by the names the Jasper templates expect.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;   
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The organ id goes through Util.quotarStr to become a quoted literal. The columns are
        // read by position below, so the order NOME, BRASAO, CIDADE, ESTADO must stay in step with
        // indexes 1 to 4.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte bytes[] = null;

        try {
           // The result of next() is not checked. With no matching organ the first getString
           // throws, the catch logs it, and the name, city, state and bytes all stay null, so the
           // header prints without name or logo.
           qry.next();
           nome_orgao = qry.getString(1);
           cidade = qry.getString(3);
           estado = qry.getString(4);           
           bytes = qry.getBytes(2);
        } catch (Exception e) {
           System.out.println("Falha ao obter orgao. " + e);
        }
        
        Image image = null;                
        ImageIcon brasao = new ImageIcon();
        // createImage decodes the stored bytes into an image. When the column was null the icon
        // stays empty and the logo parameter below is skipped.
        if (bytes != null) {
           image = Toolkit.getDefaultToolkit().createImage(bytes);
           brasao.setImage(image);
        }                
              
        // Footer text in the form "user name - today's date", with the date formatted by
        // parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());        
  
        Map parametros = new HashMap();        
                      
        // Both branches set periodo as the header caption. The monthly branch builds the exercicio
        // text from the raw data1 and data2 strings.
        if (mensal) {
           parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2); 
           parametros.put("periodo","PERIODO");
        } else {
           parametros.put("periodo","TRIMESTRE");  
           
           // The quarter label depends on mes1 alone. For example, mes1 = 7 gives "3º TRIMESTRE -
           // " followed by the exercise year. An unrecognised mes1 leaves exercicio unset in the
           // map.
           if (mes1 == 1) {              
              parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
           } else if (mes1 == 4) {
              parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
           } else if (mes1 == 7) {
              parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);  
           } else if (mes1 == 10) {
              parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
           }
        }        
        
       
        parametros.put("municipio",nome_orgao);
        parametros.put("estado",estado);     
        
        if (bytes != null)
           parametros.put("logo", brasao.getImage());                

        
        // The organ name fills both municipio and orgao.
        parametros.put("orgao", nome_orgao);                 
        // Footer company text comes from Global.getRodape.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);        

        
        if (bytes != null)
           parametros.put("img", gif_data);              	                                                
         
        // Exercicio is numeric and concatenated unquoted, while the organ id is quoted. The seven
        // columns are read by position into signature parameters.
        if (publica) {                                         
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO "+                          
                  " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + 
                  " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            qry = acesso.getQuery(sql);

            try {
               qry.next();      
               // vlPublicacao is stored before any column is read. It reaches the report even when
               // no signature row exists and the following getString throws into the catch.
               parametros.put("vlPublicacao",vlPublica);                  
               parametros.put("prefeito",qry.getString(1));   
               parametros.put("contador",qry.getString(2));
               parametros.put("cargoContador",qry.getString(3));
               parametros.put("secretarioE",qry.getString(4));
               parametros.put("cargoSecretarioE",qry.getString(5));
               parametros.put("presidenteE",qry.getString(6));
               parametros.put("cargoPresidenteE",qry.getString(7));

           } catch (Exception e) {
               System.out.println("Falha ao obter assinaturas. " + e);
           }                     
        }
         
        // Totais de impostos previstos e arrecadados vindos do relatorio de impostos da saude
        RptImpostoSaude rpt = new RptImpostoSaude(null, acesso, false, mes1, mes2, data1, data2, mensal);
        // Display is switched off before the nested report runs, and its totals are read only
        // after its exibirRelatorio call, in that order.
        rpt.setMostrarTela(false);
        rpt.exibirRelatorio();
        // C4 and D4 hold the forecast and collected tax totals from the nested report.
        parametros.put("C4", rpt.getTotalPrevisto());
        parametros.put("D4", rpt.getTotalArrecadado());
        
       //  ----------------------------------------------------------- DESPESAS ----------------------------------------------------------------           
        
        double vl_orcada = getPrevisao("\nand substring(fh.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')");        
        
        // C10 adds the annual budget from getPrevisao to the credits dated inside the period from
        // getDotacaoAtualizada, both under the same application and function filter. For example,
        // 100000.00 budgeted plus 15000.00 in credits gives 115000.00.
        double vl_atualizada = getDotacaoAtualizada("\nand substring(fh.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')");        
        parametros.put("C10", vl_orcada + vl_atualizada);  // DOTACAO ATUALIZADA                
        
        // E10, G10 and I10 use a different filter from C10. The first two characters of
        // ID_APLICACAO must be 01 or 04, characters 3 to 5 must be 300 or 310, and characters 3 to
        // 4 of the expense code must not be 71, 73 or 74. For example, 0130000 passes, because
        // FROM 1 FOR 2 gives 01 and FROM 3 FOR 3 gives 300.
        double total1 = getEmpenhada("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 3 for 2) not in ('71', '73', '74')");         
          
        parametros.put("E10", total1);       
               
        // Liquidated amount under the same filter. It counts four commitment types, while
        // getEmpenhada counts only EMO and EOA.
        total1 = getLiquidada("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 3 for 2) not in ('71', '73', '74')");         
          
        parametros.put("G10", total1);           
        
        // Kept in a variable because the paid figure may need it rewritten for the diary query.
        String where_sql = "\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 3 for 2) not in ('71', '73', '74')";                 
               
        // A partir de 2015 o valor pago vem do diario contabil
        if (Global.exercicio < 2015) {
            total1 = getPaga(where_sql);              
        } else {
            // A single quoted account code, in the list form getPagaDiario places inside IN (...).
            String plano_conta = "'622130400'";
            // In getPagaDiario the alias d is the diary table and the expense table is de, so
            // d.ID_DESPESA is rewritten to de.ID_DESPESA. With tamanho 9, the first nine
            // characters of each account's ID_PLANO are compared with the code.
            total1 = getPagaDiario(where_sql.replace("d.ID_DESPESA", "de.ID_DESPESA"), plano_conta, 9); 
        }
        
        parametros.put("I10", total1);                                                                 
        
        // -------------------------------------------------------------------------------------------------------------------------------
        
        vl_orcada = getPrevisao("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319001'");        
        // Rows 11 and 12 widen the application filter to also accept codes starting 03 with 30000
        // at positions 3 to 7 or 310 at positions 3 to 5. They narrow the expense to the prefix
        // 319001 for row 11 and 319003 for row 12. Their C cell is the budget alone, without
        // credits.
        parametros.put("C11", vl_orcada);  // ORCADA
        
        total1 = getEmpenhada("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319001'");         
          
        parametros.put("E11", total1);       
               
        total1 = getLiquidada("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319001'");         
          
        parametros.put("G11", total1);
        
        // Paid amounts for rows 11 and 12 come from the payment table whatever the exercise year,
        // unlike row 10.
        total1 = getPaga("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319001'");         
          
        parametros.put("I11", total1);              

        // -------------------------------------------------------------------------------------------------------------------------------
        
        vl_orcada = getPrevisao("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319003'");        
        parametros.put("C12", vl_orcada);  // ORCADA
        
        total1 = getEmpenhada("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319003'");         
          
        parametros.put("E12", total1);       
               
        total1 = getLiquidada("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319003'");         
          
        parametros.put("G12", total1);
        
        total1 = getPaga("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \nand substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \nand ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \nand substring(fu.ID_FUNCAO from 1 for 2) = '10'\nand substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\nand substring(d.ID_DESPESA from 1 for 6) = '319003'");         
          
        parametros.put("I12", total1);              
        
        // -------------------------------------------------------------------------------------------------------------------------------
                        
        qry = acesso.getQuery(sql);
             
        JasperPrint impressao = null;
        try {
            // The data source wraps the result of running sql again. That text still holds the
            // signatures query when publica is true and the organ query otherwise, so the report's
            // detail rows come from that query.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);     
            
            if (publica) {
               // The template follows publica. Both templates are loaded from the classpath under
               // /rpt and filled with the same parameter map.
               impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/recurso_proprio_saude_publica.jasper"), parametros, jrRS);  
            } else {
               impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/recurso_proprio_saude.jasper"), parametros, jrRS); 
            }
                                                                    
            // A null ver_tela would throw on unboxing here and land in the catch below.
            if (ver_tela) {
                 JasperViewer viewer = new JasperViewer(impressao,false);             
                 viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first. printReport with false prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in filling, viewing or printing shows one generic error box and logs the
            // exception to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }  
        // Reached whether the fill succeeded or hit the catch above.
        progress.dispose();
    }
    
  
   /**
    * Sums the budgeted VL_ORCADA of expense records for the organ and exercise with no date
    * condition, so the figure is the same for any period chosen. where_sql must start with "and"
    * and may use the aliases fh, d, su and fu.
    */
   private double getPrevisao(String where_sql) { 
      String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n" +
        "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "and FH.ID_EXERCICIO = " + Global.exercicio + where_sql;
      Vector qry = acesso.getVector(sql); 

      // An aggregate SELECT SUM without GROUP BY always returns exactly one row, so element 0
      // exists. Its single column is null when nothing matches and is handed to Util.extrairDouble
      // as is.
      Object lin[] = (Object[])qry.get(0); 
      return Util.extrairDouble(lin[0]);          
    }
            
    /**
     * Sums diary entries whose debit account is 522110100, limited to the same application and
     * function codes as C10 and to months up to mes. id is spliced into an equality on the first
     * two characters of the expense code, so it must already be an SQL literal such as '31'.
     */
    public double getDotacaoInicial(String id) {
        double result = 0;
        String sql="select sum(d.valor)\n" +
                    "from contabil_diario d\n" +
                    "left join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n" +
                    "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n" +
                    "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
                    "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
                    "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                    "where d.ID_EXERCICIO = " + Global.exercicio + " and d.ID_ORGAO in (" + Global.Orgao.id + ")\n" +
                    " and substring(de.ID_DESPESA from 1 for 2) = "+id+" and pd.ID_PLANO = '522110100' \n"+
                    " and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') " +               
                    " and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  and substring(fu.ID_FUNCAO from 1 for 2) = '10' "+ 
                    " and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122') "+
                    " and d.MES <= " + mes;
        // newQuery returns a cursor; when next() finds no row, the result stays 0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Same query shape as getDotacaoInicial, but it sums entries debited to either 522120100 or
     * 522120201 together. id must again be a ready SQL literal.
     */
    public double getCreditosAdicionais(String id) {
        double result = 0;
        String sql="select sum(d.valor)\n" +
                    "from contabil_diario d\n" +
                    "left join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n" +
                    "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n" +
                    "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
                    "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
                    "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                    "where d.ID_EXERCICIO = " + Global.exercicio + "and d.ID_ORGAO in (" + Global.Orgao.id + ")\n" +
                    "and substring(de.ID_DESPESA from 1 for 2) = "+id+"" +
                    "and pd.ID_PLANO in ('522120100', '522120201')\n" +
                    " and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') " +
                    " and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  and substring(fu.ID_FUNCAO from 1 for 2) = '10' "+ 
                    " and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122') "+
                    " and d.MES <= " + mes;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Same query shape as getDotacaoInicial, restricted to the debit account 522130300 and months
     * up to mes.
     */
    public double getCreditosAnulados(String  id) {
        double result = 0;
        String sql="select sum(d.valor)\n" +
                    "from contabil_diario d\n" +
                    "left join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n" +
                    "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n" +
                    "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
                    "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
                    "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                    "where d.ID_EXERCICIO = " + Global.exercicio + "and d.ID_ORGAO in (" + Global.Orgao.id + ")\n" +
                    "and substring(de.ID_DESPESA from 1 for 2) = "+id+" and pd.ID_PLANO = '522130300' \n"+
                    " and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') " +
                    " and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  and substring(fu.ID_FUNCAO from 1 for 2) = '10' "+ 
                    " and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122') "+
                    " and d.MES <= " + mes;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }
    
    
    /**
     * Sums CONTABIL_CREDITO values for records whose TIPO_FICHA is O, S, E or X. In quarterly
     * mode, mes1 = 1 limits to months 1 to 3, while later quarters use <= 6, 9 or 12, so mes1 = 4
     * covers January to June cumulatively.
     */
    private double getDotacaoAtualizada(String where_sql) {        
        String condicao = "";
           
        if (mensal) {            
           condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
           }           
        }    
        
        // Although the joins are LEFT, the FH.TIPO_FICHA and fh.ID_ORGAO conditions in WHERE drop
        // credits that have no matching record.
        String sql = "SELECT SUM(CR.VALOR) \n" + 
                    "FROM CONTABIL_CREDITO CR \n" +
                    "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +                                        
                    "left join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +                                        
                    "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +            
                    "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +          
                    "AND fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + where_sql;                                                                                                                        
        
        Vector qry = acesso.getVector(sql); 
        Object lin[] = (Object[])qry.get(0);              

        // The sum is also printed to standard output before it is returned.
        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);               
    }
        
    /**
     * Sums commitments of types EMO and EOA. Monthly mode filters by commitment date between the
     * SQL literals; quarterly mode filters by the month of that date. Caller fragments use alias d
     * for the expense table.
     */
    private double getEmpenhada(String where_sql) { 
        double resultado = 0;
        String condicao = "";
        
        // For example, mensal false with mes1 = 10 yields months up to 12, so with the exercise
        // filter the whole year is counted.
        if (mensal) {            
           condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from e.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from e.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from e.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from e.DATA) <= 12";
           }           
        }
                           
        // condicao and where_sql are appended after the exercise line, so each must be empty or
        // start with "and".
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +                
                     "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                        "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                        "where E.TIPO_DESPESA in ('EMO', 'EOA')\n" +
                        "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;                                        
                
            Vector qry = acesso.getVector(sql);        

            // getVector returns the rows as Object arrays; row 0, column 0 holds the sum.
            Object lin[] = (Object[])qry.get(0);              
            resultado = Util.extrairDouble(lin[0]);  
        
        return resultado;
    }
    
    /**
     * Sums liquidations joined to their commitment, counting types EMO, EOA, SEO and SOA and
     * filtering the period by the liquidation date l.DATA. Because all joins are inner, a
     * liquidation missing its record, expense or function row is left out.
     */
    private double getLiquidada(String where_sql) { 
        double resultado = 0;
        String condicao = "";
        
        if (mensal) {            
           condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from l.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from l.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from l.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from l.DATA) <= 12";
           }           
        }
                           
        String sql = "select sum(l.VALOR) \n" + 
                        "from CONTABIL_LIQUIDACAO l\n" +
                        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                        "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;                                        
                
            Vector qry = acesso.getVector(sql);        

            Object lin[] = (Object[])qry.get(0);              
            resultado = Util.extrairDouble(lin[0]);  
        
        return resultado;
    }
    
    /**
     * Sums payments joined to their commitment with inner joins and the same four types as
     * getLiquidada. The period is filtered by the payment date p.DATA.
     */
    private double getPaga(String where_sql) { 
        double resultado = 0;
        String condicao = "";
        
        if (mensal) {            
           condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from p.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from p.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from p.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from p.DATA) <= 12";
           }           
        }
                           
        String sql = "select sum(p.VALOR) \n" + 
                    "from CONTABIL_PAGAMENTO p\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                    "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                    "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;                                        
                
            Vector qry = acesso.getVector(sql);        

            Object lin[] = (Object[])qry.get(0);              
            resultado = Util.extrairDouble(lin[0]);  
        
        return resultado;
    }
    
    /**
     * Returns diary credits minus debits for accounts whose ID_PLANO, cut to tamanho characters,
     * matches a code in plano_conta, excluding entries of type GEN. plano_conta must be a
     * comma-separated list of quoted literals. For example, 1500.00 credited and 200.00 debited
     * gives 1300.00.
     */
    private double getPagaDiario(String where_sql, String plano_conta, int tamanho) { 
        double credito = 0;
        double debito = 0;
        String condicao = "";
        
        if (mensal) {            
           condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from d.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from d.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from d.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from d.DATA) <= 12";
           }           
        }
                           
        // The first query joins the account on the credit side (ID_CREDORA) and the second on the
        // debit side (ID_DEVEDORA). Both share the period and where_sql, which must use de for the
        // expense table because d is the diary.
        String sql = "select sum(d.VALOR) \n" + 
                    "from CONTABIL_DIARIO d\n" +
                    "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                    "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                    "where d.TIPO <> 'GEN' \n" +
                    "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and SUBSTRING(pc.ID_PLANO FROM 1 FOR " + tamanho + ") IN ( " + plano_conta+")\n" + condicao + where_sql;                                        
                
            Vector qry = acesso.getVector(sql);        

            Object lin[] = (Object[])qry.get(0);              
            credito = Util.extrairDouble(lin[0]);  
            
        sql = "select sum(d.VALOR) \n" + 
                    "from CONTABIL_DIARIO d\n" +
                    "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n" +
                    "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                    "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                    "where d.TIPO <> 'GEN' \n" +
                    "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and SUBSTRING(pd.ID_PLANO FROM 1 FOR " + tamanho + ") IN ( " + plano_conta+")\n" + condicao + where_sql;                                        
                
            qry = acesso.getVector(sql);        

            lin = (Object[])qry.get(0);              
            debito = Util.extrairDouble(lin[0]);  
            
      return credito - debito;
    }
    
    /**
     * Sums revenue postings for the organ and exercise, climbing four levels of the revenue
     * hierarchy (r, s, a, ru) and excluding entries whose top-level code starts with 95 or 97. In
     * quarterly mode, mes1 = 1 uses <= 3, which matches months 1 to 3 since months start at 1.
     */
    private double getReceita(String where_sql) {
        double resultado = 0;
        String condicao = "";
        
        if (mensal) {            
           condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from l.DATA) <= 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from l.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from l.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from l.DATA) <= 12";
           }           
        }
                      
        // The left join on fh is followed by an inner join on r through fh, so postings with no
        // matching record are dropped in any case.
        String sql ="select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
                    "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                    "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +                    
                    "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
                    "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and l.ID_EXERCICIO = " + Global.exercicio + "\n"+
                    "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql); 

        Object lin[] = (Object[])qry.get(0);              
        resultado = Util.extrairDouble(lin[0]);         
        
        return resultado;
    }
    
    /**
     * Sums forecast revenue for the exercise with no period condition. The parameter named
     * condicao is the caller's extra filter, and the local where_sql stays empty. The query climbs
     * three levels (D, S, A) and excludes A codes starting with 95 or 97.
     */
    private double getPrevisaoReceita(String condicao) {
        String where_sql = "";

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
                    "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +"\n" +
                    "and L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') " + condicao + where_sql;
          
        Vector qry = acesso.getVector(sql);        
        Object lin[] = (Object[])qry.get(0);              
        return Util.extrairDouble(lin[0]);                
    }
    
    /**
     * Sums revenue postings in the period for the given organ whose record has an ID_APLICACAO in
     * id_recurso. id_recurso is placed inside IN (...), so it can be a comma-separated list of
     * quoted codes, while id_orgao is quoted here.
     */
    private double getEntrada(String id_recurso, String id_orgao) {
        String condicao = "";
        
        if (mensal) {            
           condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
           }           
        }
               
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "WHERE \n" +
                    "L.ID_ORGAO = " + Util.quotarStr(id_orgao) +"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND fh.ID_APLICACAO IN (" + id_recurso + ")" + condicao;                     
          
        Vector qry = acesso.getVector(sql);        
        Object lin[] = (Object[])qry.get(0);              
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums payments in the period for the given organ whose record's ID_APLICACAO equals
     * id_recurso. Because this is an equality, id_recurso must be a single value already in SQL
     * literal form.
     */
    private double getSaida(String id_recurso, String id_orgao) {
        String condicao = "";

        if (mensal) {            
           condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
           }           
        }
        
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "where \n" +
                    "p.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and p.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and FH.ID_APLICACAO = " + id_recurso + condicao;
          
        Vector qry = acesso.getVector(sql);                     
        Object lin[] = (Object[])qry.get(0);              
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums CONTABIL_RECURSO_SALDO for the exercise with no organ or period condition of its own.
     * Any organ filter must come in where_sql, which starts with "and".
     */
    private double getReceitaAnterior(String where_sql) {
        double resultado = 0;

        String sql = "select sum(l.VALOR) from CONTABIL_RECURSO_SALDO l\n" +
                    "where l.ID_EXERCICIO = " + Global.exercicio + "\n" + where_sql;

        Vector qry = acesso.getVector(sql);        

        Object lin[] = (Object[])qry.get(0);              
        resultado = Util.extrairDouble(lin[0]);          
        
        return resultado;
    }
        
    /**
     * Same commitment sum and period rule as getEmpenhada, but the expense table is aliased de.
     * Fragments passed here must refer to de rather than d.
     */
    private double getDespesa(String where_sql) {         
        double resultado = 0;
        String condicao = "";

        if (mensal) {            
           condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from e.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from e.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from e.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from e.DATA) <= 12";
           }           
        }

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +                
            "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
            "where E.TIPO_DESPESA in ('EMO', 'EOA')\n" +
            "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql);        
        Object lin[] = (Object[])qry.get(0);              
        resultado = Util.extrairDouble(lin[0]);  
        return resultado;
    }    
           
    /**
     * Sums liquidations of types EMO, SEO, EOA and SOA with left joins and expense alias de. In
     * monthly mode the window applies to the liquidation date l.DATA; in quarterly mode it applies
     * to the date of the linked commitment, e.DATA.
     */
    private double getDespesaLiquidada(String where_sql) {
        double resultado = 0;
        String condicao = "";

        if (mensal) {            
           condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from e.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from e.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from e.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from e.DATA) <= 12";
           }           
        }
                           
        // The conditions on E.TIPO_DESPESA and e.ID_ORGAO in WHERE drop liquidations with no
        // matching commitment, despite the left join.
        String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n" +                
                    "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                    "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                    "where E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
          
        Vector qry = acesso.getVector(sql);        

        Object lin[] = (Object[])qry.get(0);              
        resultado = Util.extrairDouble(lin[0]);  
        
        return resultado;
    }

    /**
     * Sums payments of types EMO, SEO, EOA and SOA with left joins and expense alias de. Monthly
     * mode filters by payment date p.DATA; quarterly mode filters by the month of the commitment
     * date e.DATA.
     */
    private double getDespesaPaga(String where_sql) {
        double resultado = 0;
        String condicao = "";

        if (mensal) {            
           condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;             
        } else {           
           if (mes1 == 1) {
              condicao = " and extract(month from e.DATA) between 1 AND 3";
           } else if (mes1 == 4) {
              condicao = " and extract(month from e.DATA) <= 6";
           } else if (mes1 == 7) {
              condicao = " and extract(month from e.DATA) <= 9";
           } else if (mes1 == 10) {
              condicao = " and extract(month from e.DATA) <= 12";
           }           
        }
                           
        // As in getDespesaLiquidada, the WHERE conditions on e drop payments whose commitment is
        // not found. Where_sql fragments must start with "and".
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" +                
                    "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
                    "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                    "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +    
                    "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                    "where E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')\n" +
                    "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
          
        Vector qry = acesso.getVector(sql);        

        Object lin[] = (Object[])qry.get(0);              
        resultado = Util.extrairDouble(lin[0]);  
        
        return resultado;
    }
       
}
