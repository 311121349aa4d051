/*
 * Builds a report of revenue, appropriation and expense totals from MSC movement rows and fills
 * the compiled Jasper template /rpt/msc_anexo_4.jasper with them, either in a viewer window or
 * straight to the printer. The constructor stores the period and output settings and shows a
 * progress dialog at once. exibirRelatorio then reads the órgão header and the EXERCICIO signers
 * into a parameter map, calls getRelatorio to add every computed amount to that same map, fills
 * the template and disposes the dialog. getRelatorio walks the rows of month bim2 and picks the
 * report line a row feeds by prefixes of its FR, NR, ND, PO and FS codes. The private helpers pick
 * the column by the prefix of the row's ledger account: each returns the parsed balance on a match
 * and 0 otherwise, so one row can be offered to many accumulators and only the matching ones grow.
 */
package relatorio.msc;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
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
 * Holds the settings of one run. The progress dialog opened by the constructor is disposed only at
 * the end of exibirRelatorio, so constructing an instance and calling exibirRelatorio form a
 * single pass. Exercise, órgão and user are not passed in: they are read from the static Global
 * state while the report is built.
 */
public class RptMSCAnexoIV{

    /**
     * Database access supplied by the caller. exibirRelatorio runs its header, signer and
     * data-source queries through it, and getRelatorio hands it to MovimentoMSC to load the
     * movement rows.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor and set to 8 once the parameter map is complete. It is
     * hidden before direct printing and disposed at the end of exibirRelatorio, whether or not
     * filling the template succeeded.
     */
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;

    /**
     * True sends the filled report to a JasperViewer window; false prints it at once with no print
     * dialog. It is assigned only from the constructor's primitive boolean, so unboxing it in
     * exibirRelatorio never meets null.
     */
    private Boolean ver_tela = true;
    /**
     * Read only to build the mes parameter, where bim - 1 is passed to Util.getNomeMes.
     */
    private int bim;
    private int bim1;
    /**
     * Month number of the movements. It is handed to the MovimentoMSC constructor and also
     * compared with each row's getMesReferencia, so only rows of exactly this month reach any
     * accumulator.
     */
    private int bim2;
    /**
     * Text placed before the slash in the titulo parameter; the exercise number follows the slash.
     */
    private String nome_bim = "";
    private String where = "";
    /**
     * Forwarded unchanged to getArquivoMSCAteMes, which decides how it affects the rows returned;
     * nothing else in this class reads it.
     */
    private boolean isIsolado;
    
    /**
     * Copies the settings into fields, then creates the progress dialog with dlg as its owner and
     * shows it before any query runs, so the dialog is already on screen while exibirRelatorio
     * works.
     */
    public RptMSCAnexoIV(Dialog dlg, Acesso acessoSistema, boolean visualizar,String nome_bim,int bim1,int bim2,int bim,boolean isIsolado)
    {
        acesso = acessoSistema;
        ver_tela = visualizar;
        this.exercicio = exercicio;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.nome_bim = nome_bim;
        this.bim=bim;
        this.isIsolado=isIsolado;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through the dialog's own Graphics draws it immediately, without waiting for the
        // Swing event queue to get round to it.
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        
        String sql;
        ResultSet qry;
        
        // Header data of the current órgão, selected by Global.Orgao.id after Util.quotarStr. The
        // columns are read back by position below: 1 name, 2 brasão bytes, 3 city, 4 state.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO" +
              " FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+
              Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
         
        try
       {
                    
            // When no row matches, the first getString throws, the catch below only prints, and
            // orgao, estado and the brasão bytes stay null. The report is then still filled, with
            // those header values empty.
            qry.next();
            orgao = qry.getString(1);
            
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);                                                
            
        }
       catch(Exception e)
       {
           // Reads happen in the order name, city, state, bytes. A failure part-way through keeps
           // the fields assigned before it, and only a message goes to standard output.
           System.out.println("Falha ao obter orgao. "+e);
       }
 
        // With no bytes the icon keeps no image, so the logo parameter carries null rather than
        // the key being missing from the map.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null)
        {
           // The AWT toolkit builds the image from the raw column bytes; no format check is made
           // on them here.
           brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
       
        // Produces the user name, a dash, and then the string Util.parseSqlToBrDate returns for
        // the current moment.
        String usuario_data =  Global.Usuario.nome+" - ";
                
         usuario_data = usuario_data + Util.parseSqlToBrDate(new Date()) ;
            
        // Raw map shared with getRelatorio, which adds all computed amounts to it. JasperReports
        // uses only entries whose key matches a parameter declared in the template, so every key
        // must keep the exact spelling the template expects.
        Map parametros = new HashMap();
        parametros.put("orgao",orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // Both values are strings: titulo joins nome_bim and the exercise with a slash, and ano is
        // one less than Global.exercicio.
        parametros.put("titulo", nome_bim+"/"+String.valueOf(Global.exercicio));
        parametros.put("estado",estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("ano", String.valueOf(Global.exercicio-1));
        
       
        
      // Signer names and roles of the current exercise. The map receives the third pair under
      // nomePrefeito/cargoPrefeito and the second pair under
      // nomeSecretarioFinanca/cargoSecretarioFinanca, followed by the accountant and
      // internal-control pairs.
      sql = "SELECT ASSINATURA1, " +
            "CARGO_ASSINA1, " +
            "ASSINATURA2, " +
            "CARGO_ASSINA2, " +
            "ASSINATURA3, " +
            "CARGO_ASSINA3, " +     
            "CONTADOR, " +        
            "CARGO_CONTADOR, " +   
            "CONTROLE, " +     
            "CARGO_CONTROLE " + 
            " FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;

         
        EddyDataSource.Query qry_as = acesso.newQuery(sql);    
        // These reads sit outside any try block, so an exception from them ends exibirRelatorio
        // before the template is filled and before the progress dialog is disposed.
        qry_as.next();       
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2"); 
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
   
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador",  qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno",  qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno",  qry_as.getString("CARGO_CONTROLE"));

        // mes names the month before bim. For bim = 4, mes_ant is 3, and the value is the first
        // three characters of Util.getNomeMes(3), a slash, and the exercise. substring(0, 3)
        // throws if the returned text is shorter than three characters.
        int mes_ant = bim - 1;

        parametros.put("mes", Util.getNomeMes((byte)mes_ant).substring(0,3)+"/"+String.valueOf(Global.exercicio));
      
        // getRelatorio must run before fillReport, because it puts every computed amount into the
        // same map. The call is outside the try, so an exception it raises, such as a
        // NumberFormatException from a balance string, leaves this method uncaught.
        getRelatorio(parametros);
       
        progress.setProgress(8);
        
        // The template iterates the rows of this result set: the EXERCICIO rows whose ID_EXERCICIO
        // equals the current exercise. All figures travel as parameters; the query only gives the
        // report body its rows.
        sql = "SELECT ID_EXERCICIO "+
              "FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        
        qry = acesso.getQuery(sql);
        
        // Stays null if fillReport throws; the catch then reports the error and nothing is shown
        // or printed.
        JasperPrint impressao = null;
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath. A missing resource makes
            // getResourceAsStream return null, and the resulting fill failure is caught below and
            // shown as the error dialog.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/msc_anexo_4.jasper"), parametros,jrRS);
            
            if(ver_tela)
            {
                // The second argument false keeps closing the viewer window from exiting the whole
                // application.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }   
            else
            {
                // The dialog is hidden before the print job starts. Passing false to printReport
                // sends the job without showing a print dialog first.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }  
        catch(Exception e)
        {
            // Message type 0 is JOptionPane.ERROR_MESSAGE. The user sees only a generic message;
            // the exception text goes to standard output.
            javax.swing.JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!","Erro",0);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        
        // The catch does not return, so this runs after both a successful and a failed fill.
        // Exceptions thrown earlier, before the try, never reach it.
        progress.dispose();
    }
    /**
     * Aggregates the month bim2 movement rows into local accumulators and writes each one into
     * param as a Double. Report lines are chosen by code prefixes, columns by ledger-account
     * prefixes through the helper methods, and subtotals are summed after the loop from the parts
     * the loop filled.
     */
    public void getRelatorio( Map param){
        
    
    //########### PARAMETROS DO ANEXO IV ##################
    
//    ========== COMPREVINAÇÃO INICIAL DA RECEITA PREVIDENCIÁRIA =========  
     double prevI_RCorrentes =0;
        // Initial-forecast accumulators, one per report line. The lines fed in the loop grow only
        // through contaPrevInicial. ReceitaCS, Rcs_C, Rcs_M, ReceitaCP, Rcp_C, Rcp_M and
        // TotalRPrevidendiarias are assigned after the loop from their parts.
        double prevI_ReceitaCS=0;
         double prevI_Rcs_C=0;
         double prevI_Rcs_C_a=0;
         double prevI_Rcs_C_i=0;
         double prevI_Rcs_C_p=0;
         double prevI_Rcs_M=0;
         double prevI_Rcs_M_a=0;
         double prevI_Rcs_M_i=0;
         double prevI_Rcs_M_p=0;
        double prevI_ReceitaCP=0;
        double prevI_Rcp_C=0;
        double prevI_Rcp_C_a=0;
        double prevI_Rcp_C_i=0;
        double prevI_Rcp_C_p=0;
        double prevI_Rcp_M=0;
        double prevI_Rcp_M_a=0;
        double prevI_Rcp_M_i=0;
        double prevI_Rcp_M_p=0;
        double prevI_ReceitaP=0;
        double prevI_Rp_imobiliaria=0;
        double prevI_Rp_vlImobiliario=0;
        double prevI_Rp_outra=0;
        double prevI_ReceitaServicos=0;
        double prevI_OutrasRCorrentes=0;
        double prevI_DemaisRCorrentes=0;
        double prevI_CP_rgps=0;
        double prevI_Aportes=0;
        double prevI_DemaisRC=0;
        double prevI_ReceitasCap=0;
        double prevI_RCap_ali=0;
        double prevI_RCap_amortizacao=0;
        double prevI_RCap_outras=0;
        double prevI_TotalRPrevidendiarias=0;
        
// ======== COMPREVINAÇÃO ATUALIZADA DA RECEITA PREVIDENCIÁRIA

        double prevA_RCorrentes =0;
        // Updated-forecast accumulators, each fed under exactly the same code tests as its prevI_
        // twin but through contaPrevAtualizada. Each prevA_ line therefore equals its prevI_ line
        // plus the matching rows' 5212 balances: with 1000 on 5211 and 200 on 5212 under one NR,
        // prevI_ shows 1000 and prevA_ shows 1200.
        double prevA_ReceitaCS=0;
         double prevA_Rcs_C=0;
         double prevA_Rcs_C_a=0;
         double prevA_Rcs_C_i=0;
         double prevA_Rcs_C_p=0;
         double prevA_Rcs_M=0;
         double prevA_Rcs_M_a=0;
         double prevA_Rcs_M_i=0;
         double prevA_Rcs_M_p=0;
        double prevA_ReceitaCP=0;
        double prevA_Rcp_C=0;
        double prevA_Rcp_C_a=0;
        double prevA_Rcp_C_i=0;
        double prevA_Rcp_C_p=0;
        double prevA_Rcp_M=0;
        double prevA_Rcp_M_a=0;
        double prevA_Rcp_M_i=0;
        double prevA_Rcp_M_p=0;
        double prevA_ReceitaP=0;
        double prevA_Rp_imobiliaria=0;
        double prevA_Rp_vlImobiliario=0;
        double prevA_Rp_outra=0;
        double prevA_ReceitaServicos=0;
        double prevA_OutrasRCorrentes=0;
        double prevA_DemaisRCorrentes=0;
        double prevA_CP_rgps=0;
        double prevA_Aportes=0;
        double prevA_ReceitasCap=0;
        double prevA_RCap_ali=0;
        double prevA_RCap_amortizacao=0;
        double prevA_RCap_outras=0;
        double prevA_TotalRPrevidendiarias=0;

// ======== RECEITA REALIZADA ATÉ O BIMESTRE ============
                
        double rrBimestre_RCorrentes =0;
        // Realized-revenue accumulators, fed through contaReceitaAteBim: 6212 balances add and
        // 6213 balances subtract, so 500 on 6212 and 50 on 6213 under one line give 450.
        // rrBimestre_vlImobiliario is the realized twin of prevI_Rp_vlImobiliario despite its
        // shorter name.
        double rrBimestre_ReceitaCS=0;
         double rrBimestre_Rcs_C=0;
         double rrBimestre_Rcs_C_a=0;
         double rrBimestre_Rcs_C_i=0;
         double rrBimestre_Rcs_C_p=0;
         double rrBimestre_Rcs_M=0;
         double rrBimestre_Rcs_M_a=0;
         double rrBimestre_Rcs_M_i=0;
         double rrBimestre_Rcs_M_p=0;
        double rrBimestre_ReceitaCP=0;
        double rrBimestre_Rcp_C=0;
        double rrBimestre_Rcp_C_a=0;
        double rrBimestre_Rcp_C_i=0;
        double rrBimestre_Rcp_C_p=0;
        double rrBimestre_Rcp_M=0;
        double rrBimestre_Rcp_M_a=0;
        double rrBimestre_Rcp_M_i=0;
        double rrBimestre_Rcp_M_p=0;
        double rrBimestre_ReceitaP=0;
        double rrBimestre_Rp_imobiliaria=0;
        double rrBimestre_Rp_outra=0;
        double rrBimestre_vlImobiliario=0;
        double rrBimestre_ReceitaServicos=0;
        double rrBimestre_OutrasRCorrentes=0;
        double rrBimestre_DemaisRCorrentes=0;
        double rrBimestre_CP_rgps=0;
        double rrBimestre_Aportes=0;
        double rrBimestre_ReceitasCap=0;
        double rrBimestre_RCap_ali=0;
        double rrBimestre_RCap_amortizacao=0;
        double rrBimestre_RCap_outras=0;
        double rrBimestre_TotalRPrevidendiarias=0;

// ========== DOTAÇÃO INICIAL ADMINISTRAÇÃO E DIRETA =============
    
    
        double dotI_adm=0;
        // Every expense line has five columns, each with its own helper. dotI_ uses cDotInicial
        // (52211), dotA_ uses cDotAtualizada (52211, 52212, 52219), empBim_ uses
        // cBimDespEmpenhadas (62213), liqBim_ uses cBimDespLiquidadas, and rpBim_ uses inscrEmRP.
        double dotA_adm=0;
        double empBim_adm=0;
        double liqBim_adm=0;
        double rpBim_adm=0;
       
// ========== DOTAÇÃO INICIAL DESPESAS CORRENTES =============   
         
   
        double dotI_despCorrentes=0;
        // despCorrentes and despCap split adm by ND: 31 to 33 go to the first, 44 to 46 to the
        // second. For the same FR 430 rows, each adm column equals despCorrentes plus despCap.
        double dotA_despCorrentes=0;
        double empBim_despCorrentes=0;
        double liqBim_despCorrentes=0;
        double rpBim_despCorrentes=0;

// ========== DOTAÇÃO INICIAL  DESPESAS DE CAPITAL =============   
      
        double dotI_despCap=0;
        double dotA_despCap=0;
        double empBim_despCap=0;
        double liqBim_despCap=0;
        double rpBim_despCap=0;
       

// ========== DOTAÇÃO INICIAL  PREVIDENCIA =============     
        double dotI_previdencia=0;
        double dotA_previdencia=0;
        double empBim_previdencia=0;
        double liqBim_previdencia=0;
        double rpBim_previdencia=0;

// ========== DOTAÇÃO INICIAL BENEFICIOS =============     
      
        
        double dotI_beneficioC=0;
        // Civil benefit total. Its ND list is exactly the union of the bcAposentadoria, bcPensoes
        // and bcOutros lists. Those three lists share no prefix, so beneficioC equals their sum
        // column by column.
        double dotA_beneficioC=0;
        double empBim_beneficioC=0;
        double liqBim_beneficioC=0;
        double rpBim_beneficioC=0;
   
        double dotI_bcAposentadoria=0;
        double dotA_bcAposentadoria=0;
        double empBim_bcAposentadoria=0;
        double liqBim_bcAposentadoria=0;
        double rpBim_bcAposentadoria=0;
    
        double dotI_bcPensoes=0;
        double dotA_bcPensoes=0;
        double empBim_bcPensoes=0;
        double liqBim_bcPensoes=0;
        double rpBim_bcPensoes=0;
      
        double dotI_bcOutros=0;
        double dotA_bcOutros=0;
        double empBim_Outros=0;
        double liqBim_Outros=0;
        double rpBim_Outros=0;     
        
       // MILITAR
        
        double dotI_beneficioM=0;
        // Military benefit total, built like the civil one. Its ND list is the union of the
        // bmReformas, bmPensoes and bmOutras lists, which are disjoint.
        double dotA_beneficioM=0;
        double empBim_beneficioM=0;
        double liqBim_beneficioM=0;
        double rpBim_beneficioM=0;
    
        double dotI_bmReformas=0;
        double dotA_bmReformas=0;
        double empBim_bmReformas=0;
        double liqBim_bmReformas=0;
        double rpBim_bmReformas=0;
      
        double dotI_bmPensoes=0;
        double dotA_bmPensoes=0;
        double empBim_bmPensoes=0;
        double liqBim_bmPensoes=0;
        double rpBim_bmPensoes=0;

        double dotI_bmOutras=0;
        double dotA_bmOutras=0;
        double empBim_bmOutras=0;
        double liqBim_bmOutras=0;
        double rpBim_bmOutras=0;
     
// ========== DESPESAS PREVIDENCIÁRIAS =============      
     
        double dotI_outrasDespPrev=0;
        // Assigned after the loop as demaisDespPrev plus compsPrevRPPS. The total line is then adm
        // plus previdencia.
        double dotA_outrasDespPrev=0;
        double empBim_outrasDespPrev=0;
        double liqBim_outrasDespPrev=0;
        double rpBim_outrasDespPrev=0;
   
        double dotI_compsPrevRPPS=0;
        double dotA_compsPrevRPPS=0;
        double empBim_compsPrevRPPS=0;
        double liqBim_compsPrevRPPS=0;
        double rpBim_compsPrevRPPS=0;
    
        double dot_I_demaisDespPrev=0;
        double dotA_demaisDespPrev=0;
        double empBim_demaisDespPrev=0;
        double liqBim_demaisDespPrev=0;
        double rpBim_demaisDespPrev=0;

        double dotI_totalDespPrev=0;
        double dotA_totalDespPrev=0;
        double empBim_totalDespPrev=0;
        double liqBim_totalDespPrev=0;
        double rpBim_totalDespPrev=0;
       

// ========== Outros =============         
        
         double cCaixa =0;
         // The three asset figures grow only on FR 410 rows. prevRecurosRpps, prevReservaOrc and
         // the four apo values take rows of the month whatever their FR, even an empty one. None
         // of these seven enters any total.
         double cInvestimentos =0;
         double cOutrosBens =0;
         double prevRecurosRpps =0;
         double prevReservaOrc =0;
         double apoPaCpatronal =0;
         double apoPaApvalores =0;
         double apoOutros =0;
         double apoRecursoCobertura =0;         
        
        //########### FIM DOS PARAMETROS DO ANEXO IV ############ 
        
         MovimentoMSC mov = new MovimentoMSC(acesso,bim2);
         ArrayList<MovimentoMSC.Movimento> listaMovimento = null;
          
        listaMovimento = mov.getArquivoMSCAteMes(isIsolado);
         
         for(int i =0;i<listaMovimento.size();i++){
         MovimentoMSC.Movimento obj = listaMovimento.get(i);


                       // Rows of any other month are skipped whole. Every column, including the
                       // realized and expense-stage ones, therefore comes from the getSaldoFinal
                       // values of month bim2 rows alone.
                       if(obj.getMesReferencia() == bim2){
                        
                        

           // An empty FR skips the revenue, administrative and benefit blocks, but not the 999,
           // reserve and apo checks, which sit outside this test. Inside it, substring(1, 4) needs
           // an FR of at least four characters: for FR 14300000 it yields 430, the characters at
           // positions 1 to 3.
           if(!obj.getValorFR().isEmpty()){
// anexo IV                               
                    System.out.println("FR: "+obj.getValorFR().substring(1, 4));
                    // FR 430 rows feed the three broad current-revenue lines and the
                    // administrative expense lines. The else-if sends FR 410 rows to the detailed
                    // revenue block. The benefit block further down runs for every FR other than
                    // 420 and 430, so an FR 410 row can feed both a revenue line and a benefit
                    // line.
                    if(obj.getValorFR().substring(1, 4).equals("430")){                        
                            
                            // Any NR starting with 1 or 7 counts, with no finer split. Under FR
                            // 430, RCorrentes, OutrasRCorrentes and DemaisRCorrentes receive the
                            // same amount, and the breakdown lines such as Rcs or ReceitaP get
                            // nothing from these rows.
                            if(obj.getValorNR().startsWith("1") || obj.getValorNR().startsWith("7") ){
                           prevI_RCorrentes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());                            
                           
                           prevA_RCorrentes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_RCorrentes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());        
                            
                            
                           prevI_OutrasRCorrentes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());      
                            
                           prevA_OutrasRCorrentes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_OutrasRCorrentes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());              
                           
                           
                            
                            prevI_DemaisRCorrentes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());                           
                           
                           prevA_DemaisRCorrentes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_DemaisRCorrentes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());    
                        
                }
                              
                         // Six ND groups feed adm. The next two tests each repeat three of them,
                         // which keeps adm equal to despCorrentes plus despCap.
                         if(obj.getValorND().startsWith("31") || obj.getValorND().startsWith("32") || obj.getValorND().startsWith("33") || obj.getValorND().startsWith("44") || obj.getValorND().startsWith("45") || obj.getValorND().startsWith("46")){                          
                                                 
                             
                            dotI_adm+= cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_adm+=cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           // Account 6221303 matches both the 62213 test here and the liquidation
                           // test, and 6221305 matches this test and the RP test. One row can
                           // therefore raise several columns of the same line.
                           empBim_adm +=cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal()); 
                           
                           liqBim_adm+= cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());  
                        
                           rpBim_adm +=inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal()); 
                             
                         }                         
                          
                          if(obj.getValorND().startsWith("31") || obj.getValorND().startsWith("32") || obj.getValorND().startsWith("33")){
                              
                          
                            dotI_despCorrentes+= cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_despCorrentes+=cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_despCorrentes +=cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal()); 
                           
                           liqBim_despCorrentes+= cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());  
                        
                           rpBim_despCorrentes +=inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());   
                          }
                        
                        if(obj.getValorND().startsWith("44") || obj.getValorND().startsWith("45") || obj.getValorND().startsWith("46")){
                        
                            
                            dotI_despCap+= cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_despCap+=cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_despCap +=cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal()); 
                           
                           liqBim_despCap+= cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());  
                        
                           rpBim_despCap +=inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());   
                        
                        }               
                        
                        }
                        else if(obj.getValorFR().substring(1, 4).equals("410")){
                            
                               // Current revenue for FR 410 accepts the 1218 and 72180x
                               // contribution groups, 13, 16, 19, 79 and the six 2000000x codes.
                               // Every breakdown line below uses prefixes this test also accepts,
                               // so a row counted in any breakdown is always inside RCorrentes as
                               // well.
                               if(obj.getValorNR().startsWith("1218") || obj.getValorNR().startsWith("721803") || obj.getValorNR().startsWith("721804") || 
                                       obj.getValorNR().startsWith("721807") || obj.getValorNR().startsWith("721808") || obj.getValorNR().startsWith("13") || obj.getValorNR().startsWith("16") ||
                                        obj.getValorNR().startsWith("19") || obj.getValorNR().startsWith("79") || obj.getValorNR().startsWith("20000002") || obj.getValorNR().startsWith("20000004") || 
                                       obj.getValorNR().startsWith("20000005") || obj.getValorNR().startsWith("20000006") || obj.getValorNR().startsWith("20000007") || obj.getValorNR().startsWith("20000008")){
                           prevI_RCorrentes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());                            
                           
                           prevA_RCorrentes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_RCorrentes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                                                
                        }  
                        
                         // OutrasRCorrentes takes 19, 79 and the 2000000x codes. DemaisRCorrentes
                         // takes the same set minus 199003, 1990011 and 7990011, which are exactly
                         // the CP_rgps and Aportes prefixes. For FR 410 rows, OutrasRCorrentes
                         // therefore equals DemaisRCorrentes plus CP_rgps plus Aportes.
                         if(obj.getValorNR().startsWith("19") || obj.getValorNR().startsWith("79") || obj.getValorNR().startsWith("20000002") || obj.getValorNR().startsWith("20000004") || 
                                       obj.getValorNR().startsWith("20000005") || obj.getValorNR().startsWith("20000006") || obj.getValorNR().startsWith("20000007") || obj.getValorNR().startsWith("20000008")){
                             
                           
                           prevI_OutrasRCorrentes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());      
                            
                           prevA_OutrasRCorrentes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_OutrasRCorrentes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                                      
                         } 
                          if((obj.getValorNR().startsWith("19") || obj.getValorNR().startsWith("79") || obj.getValorNR().startsWith("20000002") || obj.getValorNR().startsWith("20000004") || 
                                       obj.getValorNR().startsWith("20000005") || obj.getValorNR().startsWith("20000006") || obj.getValorNR().startsWith("20000007") || obj.getValorNR().startsWith("20000008")) &&
                                       !obj.getValorNR().startsWith("199003") && !obj.getValorNR().startsWith("1990011") && !obj.getValorNR().startsWith("7990011")){
                             
                            prevI_DemaisRCorrentes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());                           
                           
                           prevA_DemaisRCorrentes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_DemaisRCorrentes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                                    
                        }                        
                         
                         
                             // Civil Rcs rows (121801x, 121802x) are split by the seventh NR
                             // digit: 1 or 4 go to _a, 2 or 5 to _i, 3 or 6 to _p. NR 12180225
                             // begins with 1218022 and so lands in Rcs_C_i.
                             if(obj.getValorNR().startsWith("1218011") || obj.getValorNR().startsWith("1218014") || 
                                   obj.getValorNR().startsWith("1218021") ||
                                   obj.getValorNR().startsWith("1218024")){
                             
                             prevI_Rcs_C_a+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcs_C_a+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcs_C_a +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal()); 
                           
                             }
                             
                               if(obj.getValorNR().startsWith("1218012") || obj.getValorNR().startsWith("1218015") || 
                                   obj.getValorNR().startsWith("1218022") || obj.getValorNR().startsWith("1218025")){
                             
                             prevI_Rcs_C_i+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcs_C_i+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcs_C_i +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             }
                             
                               if(obj.getValorNR().startsWith("1218013") || obj.getValorNR().startsWith("1218016") || 
                                   obj.getValorNR().startsWith("1218023") || obj.getValorNR().startsWith("1218026")){
                             
                             prevI_Rcs_C_p+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcs_C_p+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcs_C_p +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             }
                             
                               // Military Rcs rows (121805x, 121806x) use only digits 1, 2 and 3
                               // for _a, _i and _p. After the loop the three parts are summed into
                               // Rcs_M.
                               if(obj.getValorNR().startsWith("1218051") || 
                                    obj.getValorNR().startsWith("1218061") 
                                  ){
                             
                             prevI_Rcs_M_a+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcs_M_a+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcs_M_a +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             }
                             
                               if(obj.getValorNR().startsWith("1218052") 
                                   || obj.getValorNR().startsWith("1218062")){
                             
                             prevI_Rcs_M_i+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcs_M_i+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcs_M_i +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                           
                             
                             }
                             
                               if(obj.getValorNR().startsWith("1218053") || obj.getValorNR().startsWith("1218063") 
                                   ){
                             
                             prevI_Rcs_M_p+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcs_M_p+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcs_M_p +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             
                             }                        
                             
                             
                             
                              
                               // Rcp lines repeat the same digit split over 121803x/121804x for
                               // civil rows. They also take the intra codes, which carry 7 instead
                               // of the leading 1, so both forms meet in one part.
                               if(obj.getValorNR().startsWith("1218031") || obj.getValorNR().startsWith("1218034") || 
                                   obj.getValorNR().startsWith("1218041") || obj.getValorNR().startsWith("1218044") 
                                   // Intra
                                   || obj.getValorNR().startsWith("7218031") || obj.getValorNR().startsWith("7218034") || 
                                   obj.getValorNR().startsWith("7218041") || obj.getValorNR().startsWith("7218044")
                                 ){
                             
                             prevI_Rcp_C_a+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcp_C_a+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcp_C_a +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             
                         }
                             
                               if(obj.getValorNR().startsWith("1218032") || obj.getValorNR().startsWith("1218035") || 
                                   obj.getValorNR().startsWith("1218042") || obj.getValorNR().startsWith("1218045")
                                 // Intra   
                                 || obj.getValorNR().startsWith("7218032") || obj.getValorNR().startsWith("7218035") || 
                                   obj.getValorNR().startsWith("7218042") || obj.getValorNR().startsWith("7218045")
                                 ){
                             
                             prevI_Rcp_C_i+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcp_C_i+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcp_C_i +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             
                         }
                             
                               if(obj.getValorNR().startsWith("1218033") || obj.getValorNR().startsWith("1218036") || 
                                   obj.getValorNR().startsWith("1218043") || obj.getValorNR().startsWith("1218046")
                                   // Intra  
                                   || obj.getValorNR().startsWith("7218033") || obj.getValorNR().startsWith("7218036") || 
                                   obj.getValorNR().startsWith("7218043") || obj.getValorNR().startsWith("7218046")
                                 ){
                             
                             prevI_Rcp_C_p+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcp_C_p+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcp_C_p +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             
                         }                             
                             
                               // Military Rcp rows come from 121807x and 121808x plus their 7-led
                               // intra twins. Digit 1, 2 or 3 selects _a, _i or _p.
                               if(obj.getValorNR().startsWith("1218071") || 
                                   obj.getValorNR().startsWith("1218081") 
                                   // Intra   
                                   || obj.getValorNR().startsWith("7218071") || 
                                   obj.getValorNR().startsWith("7218081")
                                 ){
                             
                             prevI_Rcp_M_a+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcp_M_a+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcp_M_a +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             
                         }
                             
                               if(obj.getValorNR().startsWith("1218072") || 
                                   obj.getValorNR().startsWith("1218082") 
                                   // Intra   
                                   || obj.getValorNR().startsWith("7218072") || 
                                   obj.getValorNR().startsWith("7218082")
                                 ){
                             
                             prevI_Rcp_M_i+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcp_M_i+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcp_M_i +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             
                         }                             
                             
                               if(obj.getValorNR().startsWith("1218073") || 
                                   obj.getValorNR().startsWith("1218083") 
                                   // Intra
                                   || obj.getValorNR().startsWith("7218073") || 
                                   obj.getValorNR().startsWith("7218083")
                                 ){
                             
                             prevI_Rcp_M_p+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rcp_M_p+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rcp_M_p +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());             
                             }
                               
                               
                             
                          
                                       
                        
                         // ReceitaP takes the whole 13 group. The next three tests split it into
                         // 131, 132 and the rest of 13, so ReceitaP equals imobiliaria plus
                         // vlImobiliario plus outra.
                         if(obj.getValorNR().startsWith("13")){
                             
                          prevI_ReceitaP+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_ReceitaP+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_ReceitaP +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                  
                             
                         }  
                       if(obj.getValorNR().startsWith("131")){
                             
                          prevI_Rp_imobiliaria+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rp_imobiliaria+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rp_imobiliaria +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                  
                             
                         }                          
                          
                          if(obj.getValorNR().startsWith("132")){
                             
                          prevI_Rp_vlImobiliario+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rp_vlImobiliario+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_vlImobiliario +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                  
                             
                         }                       
                        
                        // 131 and 132 are excluded explicitly, so the three ReceitaP sub-lines
                        // never share a row.
                        if(obj.getValorNR().startsWith("13") && !obj.getValorNR().startsWith("132") && 
                                !obj.getValorNR().startsWith("131")){
                             
                          prevI_Rp_outra+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Rp_outra+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Rp_outra +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                  
                             
                         }  
                          // The whole NR 16 group is taken, with no sub-split.
                          if(obj.getValorNR().startsWith("16")){
                             
                            prevI_ReceitaServicos+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_ReceitaServicos+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_ReceitaServicos +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                  
                             
                         }  
                           // CP_rgps and Aportes are the two groups that DemaisRCorrentes leaves
                           // out. Aportes is also subtracted from the grand total after the loop.
                           if(obj.getValorNR().startsWith("199003")){
                             
                             prevI_CP_rgps+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_CP_rgps+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_CP_rgps +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                  
                             
                         }   
                          
                          if(obj.getValorNR().startsWith("1990011") || obj.getValorNR().startsWith("7990011")){
                             
                             prevI_Aportes+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_Aportes+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_Aportes +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());           
                           
                           // Prints the running aporte total to standard output each time an
                           // aporte row is added.
                           System.out.println("aporte : "+rrBimestre_Aportes);
                         }   
                           
                          // Capital revenue takes any NR starting with 2 except the six 2000000x
                          // codes, which already counted as current revenue. A row is therefore
                          // never in both RCorrentes and ReceitasCap.
                          if(obj.getValorNR().startsWith("2") && 
                              !obj.getValorNR().startsWith("20000002") && !obj.getValorNR().startsWith("20000004") && !obj.getValorNR().startsWith("20000005")
                                   && !obj.getValorNR().startsWith("20000006") && !obj.getValorNR().startsWith("20000007")
                                    && !obj.getValorNR().startsWith("20000008")){
                             
                         prevI_ReceitasCap+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_ReceitasCap+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_ReceitasCap +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                     
                             
                         }
                        

                            
                             // Asset sales are group 22, taken whole.
                             if(obj.getValorNR().startsWith("22")){
                             
                         prevI_RCap_ali+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_RCap_ali+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_RCap_ali +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                     
                             
                         }
                             
                             // Amortization is group 2 minus 22 and the 2000000x current-revenue
                             // prefixes, which is capital revenue minus 22.
                             if(obj.getValorNR().startsWith("2") && !obj.getValorNR().startsWith("22") && !obj.getValorNR().startsWith("20000002") && !obj.getValorNR().startsWith("20000004") 
                                    && !obj.getValorNR().startsWith("20000005") && !obj.getValorNR().startsWith("20000006") && !obj.getValorNR().startsWith("20000007")
                                    && !obj.getValorNR().startsWith("20000008")){                           
                            
                            prevI_RCap_amortizacao+= contaPrevInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           prevA_RCap_amortizacao+=contaPrevAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           rrBimestre_RCap_amortizacao +=contaReceitaAteBim(obj.getContaContabil(),obj.getSaldoFinal());                     
                        }                                                   
                        
                          // OUTROS
                          
                          cCaixa += contaCaixa(obj.getContaContabil(),obj.getSaldoFinal());
                          // The three asset helpers run on every FR 410 row and each picks its own
                          // account prefixes. Rows under FR 430 or any other FR add nothing to
                          // these figures.
                          cInvestimentos += contaInvestApli(obj.getContaContabil(),obj.getSaldoFinal());
                          cOutrosBens += contaBensDireitos(obj.getContaContabil(),obj.getSaldoFinal());
                          
                } 
                
         // DESPESAS PREVIDENCIÁRIAS        
                
               if(!obj.getValorFR().substring(1, 4).equals("420") && !obj.getValorFR().substring(1, 4).equals("430")){                  
                
                      // Entered for every non-empty FR except 420 and 430, FR 410 included. The FR
                      // code and the whole row are printed for each row entering this block.
                      System.out.println("FR dentro da despesa: "+obj.getValorFR().substring(1, 4));
                      System.out.println(obj.toString());
                       // Civil benefit total. The three tests that follow repeat this list in
                       // three parts with no overlap.
                       if(obj.getValorND().startsWith("31900101") || obj.getValorND().startsWith("31900106") || 
                             obj.getValorND().startsWith("31900118") ||
                               obj.getValorND().startsWith("31900151") || 
                                obj.getValorND().startsWith("31900199") ||
                                 obj.getValorND().startsWith("31909109") || 
                                    obj.getValorND().startsWith("31909115") || 
                                     obj.getValorND().startsWith("31909123") ||
                                       obj.getValorND().startsWith("31909128") || 
                                            obj.getValorND().startsWith("31909201") || 
                                            obj.getValorND().startsWith("31909403") || 
                                                      
                                            obj.getValorND().startsWith("31900301") || 
                                                     obj.getValorND().startsWith("31900303") || 
                                                             obj.getValorND().startsWith("31900305") || 
                                                                     obj.getValorND().startsWith("31900351") || 
                                                                obj.getValorND().startsWith("31900399") || 
                                                        obj.getValorND().startsWith("31909110") || 
                                                            obj.getValorND().startsWith("31909116") || 
                                                                 obj.getValorND().startsWith("31909130") || 
                                                                obj.getValorND().startsWith("31909136") || 
                                                             obj.getValorND().startsWith("31909203") || 
                                                                   obj.getValorND().startsWith("31909259") || 
                                                                     obj.getValorND().startsWith("31909413") || 
                                                                       
                                                            obj.getValorND().startsWith("31900501") || 
                                                                obj.getValorND().startsWith("31900503") || 
                                                                    obj.getValorND().startsWith("31900505") || 
                                                                obj.getValorND().startsWith("31900507") || 
                                                                 obj.getValorND().startsWith("31900509") || 
                                                                     obj.getValorND().startsWith("31900510") || 
                                                                obj.getValorND().startsWith("31900598") || 
                                                               obj.getValorND().startsWith("31909205") 
                                                                        ){
                              // All five columns are offered the same row; only the one or two
                              // whose account prefix matches actually grow.
                              dotI_beneficioC+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_beneficioC+= cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_beneficioC+= cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_beneficioC+= cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_beneficioC+=   inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal()); 
                           
                       }
                            
                       
                       
                        if(obj.getValorND().startsWith("31900101") || obj.getValorND().startsWith("31900106") || 
                             obj.getValorND().startsWith("31900118") ||
                               obj.getValorND().startsWith("31900151") || 
                                obj.getValorND().startsWith("31900199") ||
                                 obj.getValorND().startsWith("31909109") || 
                                    obj.getValorND().startsWith("31909115") || 
                                     obj.getValorND().startsWith("31909123") ||
                                       obj.getValorND().startsWith("31909128") || 
                                            obj.getValorND().startsWith("31909201") || 
                                            obj.getValorND().startsWith("31909403") 
                                                ){
                           
                            // Retirement-type civil sub-line: the first eleven prefixes of the
                            // beneficioC list.
                            dotI_bcAposentadoria+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_bcAposentadoria+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_bcAposentadoria+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_bcAposentadoria+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_bcAposentadoria+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());    
                            
                        }
                         if(obj.getValorND().startsWith("31900301") || 
                                     obj.getValorND().startsWith("31900303") || 
                                             obj.getValorND().startsWith("31900305") || 
                                                     obj.getValorND().startsWith("31900351") || 
                                                obj.getValorND().startsWith("31900399") || 
                                        obj.getValorND().startsWith("31909110") || 
                                            obj.getValorND().startsWith("31909116") || 
                                                 obj.getValorND().startsWith("31909130") || 
                                                obj.getValorND().startsWith("31909136") || 
                                             obj.getValorND().startsWith("31909203") || 
                                                   obj.getValorND().startsWith("31909259") || 
                                                     obj.getValorND().startsWith("31909413"))            
                        {
                           // Pension-type civil sub-line: the next twelve prefixes of the
                           // beneficioC list.
                           dotI_bcPensoes+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_bcPensoes+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_bcPensoes+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_bcPensoes+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_bcPensoes+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());    
                         
                        }
                         if(obj.getValorND().startsWith("31900501") || 
                                     obj.getValorND().startsWith("31900503") || 
                                         obj.getValorND().startsWith("31900505") || 
                                     obj.getValorND().startsWith("31900507") || 
                                      obj.getValorND().startsWith("31900509") || 
                                          obj.getValorND().startsWith("31900510") || 
                                     obj.getValorND().startsWith("31900598") || 
                                    obj.getValorND().startsWith("31909205"))            
                        {
                            // Remaining civil sub-line: the last eight prefixes. Its accumulators
                            // empBim_Outros, liqBim_Outros and rpBim_Outros lack the bc prefix but
                            // belong to this line.
                            dotI_bcOutros+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_bcOutros+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_Outros+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_Outros+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_Outros+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());         
                        }   
                        
                        // MILITAR 
                         if(obj.getValorND().startsWith("31900121") || 
                                     obj.getValorND().startsWith("31900123") || 
                                         obj.getValorND().startsWith("31900126") || 
                                     obj.getValorND().startsWith("31900152") || 
                                      obj.getValorND().startsWith("31900189") || 
                                          obj.getValorND().startsWith("31909112") || 
                                     obj.getValorND().startsWith("31909118") || 
                                    obj.getValorND().startsWith("31909124") || 
                                        obj.getValorND().startsWith("31909129") || 
                                     obj.getValorND().startsWith("31909404") || 
                                       
                                            obj.getValorND().startsWith("31900302") || 
                                                obj.getValorND().startsWith("31900304") || 
                                                     obj.getValorND().startsWith("31900308") || 
                                                obj.getValorND().startsWith("31900352") || 
                                                 obj.getValorND().startsWith("31900389") || 
                                                     obj.getValorND().startsWith("31909113") || 
                                                obj.getValorND().startsWith("31909119") || 
                                               obj.getValorND().startsWith("31909131") || 
                                                  obj.getValorND().startsWith("31909137") || 
                                                 obj.getValorND().startsWith("31909406") || 
                                                   
                                                        obj.getValorND().startsWith("31900504") || 
                                                            obj.getValorND().startsWith("31900506") || 
                                                                obj.getValorND().startsWith("31900508") || 
                                                            obj.getValorND().startsWith("31900599")                                                                                                                                                                                                                                      
                                          ){
                            // Each ND of the military list also appears in exactly one of the
                            // three military sub-line tests that follow.
                            dotI_beneficioM+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_beneficioM+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_beneficioM+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_beneficioM+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_beneficioM+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());         
                        }  
                         
                         
  
                         if(obj.getValorND().startsWith("31900121") || 
                                     obj.getValorND().startsWith("31900123") || 
                                         obj.getValorND().startsWith("31900126") || 
                                     obj.getValorND().startsWith("31900152") || 
                                      obj.getValorND().startsWith("31900189") || 
                                          obj.getValorND().startsWith("31909112") || 
                                     obj.getValorND().startsWith("31909118") || 
                                    obj.getValorND().startsWith("31909124") || 
                                        obj.getValorND().startsWith("31909129") || 
                                     obj.getValorND().startsWith("31909404"))                                                                                                        
                         {
                            // Reformas take the first ten military prefixes.
                            dotI_bmReformas+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_bmReformas+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_bmReformas+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_bmReformas+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_bmReformas+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());         
                        }  
                         if(obj.getValorND().startsWith("31900302") || 
                                                 obj.getValorND().startsWith("31900304") || 
                                                      obj.getValorND().startsWith("31900308") || 
                                                 obj.getValorND().startsWith("31900352") || 
                                                  obj.getValorND().startsWith("31900389") || 
                                                      obj.getValorND().startsWith("31909113") || 
                                                 obj.getValorND().startsWith("31909119") || 
                                                obj.getValorND().startsWith("31909131") || 
                                                   obj.getValorND().startsWith("31909137") || 
                                                  obj.getValorND().startsWith("31909406") )
                            
                         {
                             // Military pensions take the next ten prefixes.
                             dotI_bmPensoes+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_bmPensoes+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_bmPensoes+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_bmPensoes+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_bmPensoes+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());    
                            
                        }
                           if(obj.getValorND().startsWith("31900504") || 
                                               obj.getValorND().startsWith("31900506") || 
                                                   obj.getValorND().startsWith("31900508") || 
                                               obj.getValorND().startsWith("31900599") 
                                          )
                            
                         {
                             // Remaining military sub-line: the last four prefixes.
                             dotI_bmOutras+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_bmOutras+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_bmOutras+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_bmOutras+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_bmOutras+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());    
                            
                        }
                           // compsPrevRPPS takes ND 339098 and 339198. Through the else, a row
                           // matching these can never also reach demaisDespPrev.
                           if(obj.getValorND().startsWith("339098") || 
                                               obj.getValorND().startsWith("339198")                                                                                                                                                                                         
                                          )
                            
                         {
                             dotI_compsPrevRPPS+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_compsPrevRPPS+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_compsPrevRPPS+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_compsPrevRPPS+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_compsPrevRPPS+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());    
                            
                        }  
                        else if((obj.getValorPO().startsWith("10112") || obj.getValorPO().startsWith("10122") || obj.getValorPO().startsWith("10132")) && 
                           (obj.getValorND().startsWith("31909199") || obj.getValorND().startsWith("31909299") || obj.getValorND().startsWith("31909499") || obj.getValorND().startsWith("312") || 
                                    obj.getValorND().startsWith("3122") || obj.getValorND().startsWith("313") || 
                                            obj.getValorND().startsWith("3131") || obj.getValorND().startsWith("3132") || 
                                                    obj.getValorND().startsWith("3135") || obj.getValorND().startsWith("3136") || 
                                                            obj.getValorND().startsWith("314") || obj.getValorND().startsWith("3141") || 
                                                                    obj.getValorND().startsWith("3142") || obj.getValorND().startsWith("3145") || 
                                                                            obj.getValorND().startsWith("3146") || obj.getValorND().startsWith("315") || 
                                                                                    obj.getValorND().startsWith("316") || obj.getValorND().startsWith("3167") || 
                                                                                            obj.getValorND().startsWith("317") || obj.getValorND().startsWith(" 3171") || 
                                                                                                    obj.getValorND().startsWith("3172") || obj.getValorND().startsWith("3173") || 
                                                                                                            obj.getValorND().startsWith("3174") || obj.getValorND().startsWith("3175") || 
                                                                                                                    obj.getValorND().startsWith("3176") || obj.getValorND().startsWith("318") || 
                                                                                                                            obj.getValorND().startsWith("3191") || obj.getValorND().startsWith("3193") || 
                                                                                                                                    obj.getValorND().startsWith("3195") || obj.getValorND().startsWith("3196") || 
                                                                                                                                            obj.getValorND().startsWith("3199"))){
                            // demaisDespPrev needs both a PO starting 10112, 10122 or 10132 and an
                            // ND from the list. Overlapping prefixes such as 312 and 3122 still
                            // add a row once, because the tests are joined with OR. The only list
                            // prefixes starting 3190 are 31909199, 31909299 and 31909499, which no
                            // benefit list contains, so demais never shares a row with a benefit
                            // line.
                            dot_I_demaisDespPrev+=  cDotInicial(obj.getContaContabil(),obj.getSaldoFinal());
                            
                           dotA_demaisDespPrev+=  cDotAtualizada(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           empBim_demaisDespPrev+=  cBimDespEmpenhadas(obj.getContaContabil(),obj.getSaldoFinal());
                           
                           liqBim_demaisDespPrev+=  cBimDespLiquidadas(obj.getContaContabil(),obj.getSaldoFinal());
                        
                           rpBim_demaisDespPrev+=  inscrEmRP(obj.getContaContabil(),obj.getSaldoFinal());    
                            
                        }
                       
                        }
           }
                         // Runs for every row of the month, whatever its FR, including an empty
                         // one. NR 999 rows add their 5211 balances to prevRecurosRpps.
                         if(obj.getValorNR().startsWith("999")){

                                    prevRecurosRpps += contaRecursoRPPS(obj.getContaContabil(),obj.getSaldoFinal());                                    

                      
                          }                          

              // Uses equals, not startsWith: only an ND of exactly 99999999 together with an FS of
              // exactly 99997 reaches contaReservaOrcamentaria, which then takes the 52211
              // balance.
              if(obj.getValorND().equals("99999999") && obj.getValorFS().equals("99997")){ 
              
                        prevReservaOrc += contaReservaOrcamentaria(obj.getContaContabil(),obj.getSaldoFinal());
                     
                 }

                     // No code filter applies to these four; the 4513202xx prefix in each helper
                     // alone decides. An account starting 451320205 feeds apoPaCpatronal whatever
                     // its FR, NR or ND.
                     apoPaCpatronal +=contaPaAmortizacaoP(obj.getContaContabil(),obj.getSaldoFinal());
                     apoPaApvalores +=contaPaAportePVP(obj.getContaContabil(),obj.getSaldoFinal());
                     apoOutros +=contaPaAporteRPPS(obj.getContaContabil(),obj.getSaldoFinal());
                     apoRecursoCobertura+=contaRecursosCobertura(obj.getContaContabil(),obj.getSaldoFinal());                     

                       }
          }    
         
//                   TOTAIS 
        prevI_Rcp_C = (prevI_Rcp_C_a+prevI_Rcp_C_i+prevI_Rcp_C_p);
        // Subtotals are formed only after the loop from the parts it filled. A row placed in an
        // _a, _i or _p part reaches Rcp_C or Rcp_M without being added to them directly.
        prevA_Rcp_C = (prevA_Rcp_C_a+prevA_Rcp_C_i+prevA_Rcp_C_p);
        rrBimestre_Rcp_C = (rrBimestre_Rcp_C_a+rrBimestre_Rcp_C_i+rrBimestre_Rcp_C_p);
        
        prevI_Rcp_M = (prevI_Rcp_M_a+prevI_Rcp_M_i+prevI_Rcp_M_p);
        prevA_Rcp_M = (prevA_Rcp_M_a+prevA_Rcp_M_i+prevA_Rcp_M_p);
        rrBimestre_Rcp_M = (rrBimestre_Rcp_M_a+rrBimestre_Rcp_M_i+rrBimestre_Rcp_M_p);
                
        // ReceitaCP is military plus civil Rcp. Rcp_C and Rcp_M must already be assigned above
        // this point, or their zero start values would be summed.
        prevI_ReceitaCP = (prevI_Rcp_M+prevI_Rcp_C);
        prevA_ReceitaCP = (prevA_Rcp_M+prevA_Rcp_C);
        rrBimestre_ReceitaCP = (rrBimestre_Rcp_M+rrBimestre_Rcp_C);
        
        // Rcs is built the same way: its parts go into Rcs_C and Rcs_M first, then both go into
        // ReceitaCS.
        prevI_Rcs_C = (prevI_Rcs_C_a+prevI_Rcs_C_i+prevI_Rcs_C_p);
        prevA_Rcs_C = (prevA_Rcs_C_a+prevA_Rcs_C_i+prevA_Rcs_C_p);
        rrBimestre_Rcs_C = (rrBimestre_Rcs_C_a+rrBimestre_Rcs_C_i+rrBimestre_Rcs_C_p);
        
        prevI_Rcs_M = (prevI_Rcs_M_a+prevI_Rcs_M_i+prevI_Rcs_M_p);
        prevA_Rcs_M = (prevA_Rcs_M_a+prevA_Rcs_M_i+prevA_Rcs_M_p);
        rrBimestre_Rcs_M = (rrBimestre_Rcs_M_a+rrBimestre_Rcs_M_i+rrBimestre_Rcs_M_p);
                
        prevI_ReceitaCS = (prevI_Rcs_M+prevI_Rcs_C);
        prevA_ReceitaCS = (prevA_Rcs_M+prevA_Rcs_C);
        rrBimestre_ReceitaCS = (rrBimestre_Rcs_M+rrBimestre_Rcs_C);
        
        // Total revenue is current plus capital revenue minus aportes, which RCorrentes already
        // holds through the 19 and 79 prefixes. With RCorrentes 1000 including 200 of aportes and
        // ReceitasCap 50, the total is 850.
        prevI_TotalRPrevidendiarias = (prevI_RCorrentes+prevI_ReceitasCap-prevI_Aportes);
        prevA_TotalRPrevidendiarias = (prevA_RCorrentes+prevA_ReceitasCap-prevA_Aportes);
        rrBimestre_TotalRPrevidendiarias =  (rrBimestre_RCorrentes+rrBimestre_ReceitasCap-rrBimestre_Aportes);
        
        // These accumulators are never touched in the loop, so += acts as plain assignment: each
        // outrasDespPrev column becomes demais plus compsPrevRPPS. The previdencia lines below
        // must come after this.
        dotI_outrasDespPrev += (dot_I_demaisDespPrev+dotI_compsPrevRPPS);
        dotA_outrasDespPrev += (dotA_demaisDespPrev+dotA_compsPrevRPPS);
        empBim_outrasDespPrev +=(empBim_demaisDespPrev+empBim_compsPrevRPPS);
        liqBim_outrasDespPrev +=(liqBim_demaisDespPrev+liqBim_compsPrevRPPS);
        rpBim_outrasDespPrev += (rpBim_demaisDespPrev+rpBim_compsPrevRPPS);
                       
        // The benefit totals already include their sub-lines, so only beneficioC, beneficioM and
        // outrasDespPrev are added here; adding the sub-lines as well would count them twice.
        dotI_previdencia += (dotI_beneficioC+dotI_beneficioM+dotI_outrasDespPrev);
        dotA_previdencia+=(dotA_beneficioC+dotA_beneficioM+dotA_outrasDespPrev);
        empBim_previdencia+=(empBim_beneficioC+empBim_beneficioM+empBim_outrasDespPrev);
        liqBim_previdencia+=(liqBim_beneficioC+liqBim_beneficioM+liqBim_outrasDespPrev);
        rpBim_previdencia+=(rpBim_beneficioC+rpBim_beneficioM+rpBim_outrasDespPrev);                
                
        // The administrative block (ND 31..33, 44..46 under FR 430) and the benefit block (FR not
        // 420/430) come from disjoint FR filters. A single row is therefore never counted twice in
        // this sum.
        dotI_totalDespPrev = (dotI_adm+dotI_previdencia);
        // Column by column: dotI_adm 300 with dotI_previdencia 700 gives dotI_totalDespPrev 1000.
        dotA_totalDespPrev = (dotA_adm+dotA_previdencia);
        empBim_totalDespPrev = (empBim_adm+empBim_previdencia);
        liqBim_totalDespPrev = (liqBim_adm+liqBim_previdencia);
        rpBim_totalDespPrev = (rpBim_adm+rpBim_previdencia);
        
                    
                 // Each accumulator is autoboxed to Double as it goes into the map. The key string
                 // is what the template reads, so a variable can be renamed freely, but changing a
                 // key means changing the template parameter of the same name.
                 param.put("prev_i_r_correntes", prevI_RCorrentes);
                 param.put("prev_a_r_correntes", prevA_RCorrentes);
                 param.put("rrbim_r_correntes", rrBimestre_RCorrentes);
                 // Revenue keys come in triples, in the order prev_i, prev_a, rrbim, matching the
                 // initial-forecast, updated-forecast and realized columns.
                 param.put("prev_i_r_receita_cs", prevI_ReceitaCS);
                 param.put("prev_a_r_receita_cs", prevA_ReceitaCS);
                 param.put("rrbim_r_receita_cs", rrBimestre_ReceitaCS);
                 param.put("prev_i_rcs_c", prevI_Rcs_C);
                 param.put("prev_a_rcs_c", prevA_Rcs_C);
                 param.put("rrbim_rcs_c", rrBimestre_Rcs_C);
                 param.put("prev_i_rcs_c_a", prevI_Rcs_C_a);
                 param.put("prev_a_rcs_c_a", prevA_Rcs_C_a);
                 param.put("rrbim_rcs_c_a", rrBimestre_Rcs_C_a);
                 param.put("prev_i_rcs_c_i", prevI_Rcs_C_i);
                 param.put("prev_a_rcs_c_i", prevA_Rcs_C_i);
                 param.put("rrbim_rcs_c_i", rrBimestre_Rcs_C_i);
                 param.put("prev_i_rcs_c_p", prevI_Rcs_C_p);
                 param.put("prev_a_rcs_c_p", prevA_Rcs_C_p);
                 param.put("rrbim_rcs_c_p", rrBimestre_Rcs_C_p);
                 param.put("prev_i_rcs_m", prevI_Rcs_M);
                 param.put("prev_a_rcs_m", prevA_Rcs_M);
                 param.put("rrbim_rcs_m", rrBimestre_Rcs_M);
                 param.put("prev_i_rcs_m_a", prevI_Rcs_M_a);
                 param.put("prev_a_rcs_m_a", prevA_Rcs_M_a);
                 param.put("rrbim_rcs_m_a", rrBimestre_Rcs_M_a);
                 param.put("prev_i_rcs_m_i", prevI_Rcs_M_i);
                 param.put("prev_a_rcs_m_i", prevA_Rcs_M_i);
                 param.put("rrbim_rcs_m_i", rrBimestre_Rcs_M_i);
                 param.put("prev_i_rcs_m_p", prevI_Rcs_M_p);
                 param.put("prev_a_rcs_m_p", prevA_Rcs_M_p);
                 param.put("rrbim_rcs_m_p", rrBimestre_Rcs_M_p);
                 // The ReceitaCP and Rcp keys carry the subtotals formed after the loop alongside
                 // their _a, _i and _p parts.
                 param.put("prev_i_receita_cp", prevI_ReceitaCP);
                 param.put("prev_a_receita_cp", prevA_ReceitaCP);
                 param.put("rrbim_receita_cp", rrBimestre_ReceitaCP);
                 param.put("prev_i_rcp_c", prevI_Rcp_C);
                 param.put("prev_a_rcp_c", prevA_Rcp_C);
                 param.put("rrbim_rcp_c", rrBimestre_Rcp_C);
                 param.put("prev_i_rcp_c_a", prevI_Rcp_C_a);
                 param.put("prev_a_rcp_c_a", prevA_Rcp_C_a);
                 param.put("rrbim_rcp_c_a", rrBimestre_Rcp_C_a);
                 param.put("prev_i_rcp_c_i", prevI_Rcp_C_i);
                 param.put("prev_a_rcp_c_i", prevA_Rcp_C_i);
                 param.put("rrbim_rcp_c_i", rrBimestre_Rcp_C_i);
                 param.put("prev_i_rcp_c_p", prevI_Rcp_C_p);
                 param.put("prev_a_rcp_c_p", prevA_Rcp_C_p);
                 param.put("rrbim_rcp_c_p", rrBimestre_Rcp_C_p);
                 param.put("prev_i_rcp_m", prevI_Rcp_M);
                 param.put("prev_a_rcp_m", prevA_Rcp_M);
                 param.put("rrbim_rcp_m", rrBimestre_Rcp_M);
                 param.put("prev_i_rcp_m_a", prevI_Rcp_M_a);
                 param.put("prev_a_rcp_m_a", prevA_Rcp_M_a);
                 param.put("rrbim_rcp_m_a", rrBimestre_Rcp_M_a);
                 param.put("prev_i_rcp_m_i", prevI_Rcp_M_i);
                 param.put("prev_a_rcp_m_i", prevA_Rcp_M_i);
                 param.put("rrbim_rcp_m_i", rrBimestre_Rcp_M_i);
                 param.put("prev_i_rcp_m_p", prevI_Rcp_M_p);
                 param.put("prev_a_rcp_m_p", prevA_Rcp_M_p);
                 param.put("rrbim_rcp_m_p", rrBimestre_Rcp_M_p);
                 param.put("prev_i_receita_p", prevI_ReceitaP);
                 param.put("prev_a_receita_p", prevA_ReceitaP);
                 param.put("rrbim_receita_p", rrBimestre_ReceitaP);
                 param.put("prev_i_rp_imobiliaria", prevI_Rp_imobiliaria);
                 param.put("prev_a_rp_imobiliaria", prevA_Rp_imobiliaria);
                 param.put("rrbim_rp_imobiliaria", rrBimestre_Rp_imobiliaria);
                 // The vl_mobiliario keys carry the NR 132 group totals held in the
                 // Rp_vlImobiliario variables and rrBimestre_vlImobiliario.
                 param.put("prev_i_rp_vl_mobiliario", prevI_Rp_vlImobiliario);
                 param.put("prev_a_rp_vl_mobiliario", prevA_Rp_vlImobiliario);
                 param.put("rrbim_rp_vl_mobiliario", rrBimestre_vlImobiliario);
                 param.put("prev_i_rp_outra", prevI_Rp_outra);
                 param.put("prev_a_rp_outra", prevA_Rp_outra);
                 param.put("rrbim_rp_outra", rrBimestre_Rp_outra);
                 param.put("prev_i_receita_servicos", prevI_ReceitaServicos);
                 param.put("prev_a_receita_servicos", prevA_ReceitaServicos);
                 param.put("rrbim_receita_servicos", rrBimestre_ReceitaServicos);
                 param.put("prev_i_cp_rgps", prevI_CP_rgps);
                 param.put("prev_a_cp_rgps", prevA_CP_rgps);
                 param.put("rrbim_cp_rgps", rrBimestre_CP_rgps);
                 // Aportes are exported on their own here and are also already subtracted inside
                 // total_receitas_prev.
                 param.put("prev_i_aportes", prevI_Aportes);
                 param.put("prev_a_aportes", prevA_Aportes);
                 param.put("rrbim_aportes", rrBimestre_Aportes);
                 param.put("prev_i_outras_r_correntes", prevI_OutrasRCorrentes);
                 param.put("prev_a_outras_r_correntes", prevA_OutrasRCorrentes);
                 param.put("rrbim_outras_r_correntes", rrBimestre_OutrasRCorrentes);
                 param.put("prev_i_demais_rc", prevI_DemaisRCorrentes);
                 param.put("prev_a_demais_rc", prevA_DemaisRCorrentes);
                 param.put("rrbim_demais_rc", rrBimestre_DemaisRCorrentes);
                 param.put("prev_i_receitas_cap", prevI_ReceitasCap);
                 param.put("prev_a_receitas_cap", prevA_ReceitasCap);
                 param.put("rrbim_receitas_cap", rrBimestre_ReceitasCap);
                 param.put("prev_i_rcap_ali", prevI_RCap_ali);
                 param.put("prev_a_rcap_ali", prevA_RCap_ali);
                 param.put("rrbim_rcap_ali", rrBimestre_RCap_ali);
                 param.put("prev_i_rcap_amortizacao", prevI_RCap_amortizacao);
                 param.put("prev_a_rcap_amortizacao", prevA_RCap_amortizacao);
                 param.put("rrbim_rcap_amortizacao", rrBimestre_RCap_amortizacao);
                 param.put("prev_i_total_receitas_prev", prevI_TotalRPrevidendiarias);
                 param.put("prev_a_total_receitas_prev", prevA_TotalRPrevidendiarias);
                 param.put("rrbim_total_receitas_prev", rrBimestre_TotalRPrevidendiarias);                          
                 // Expense keys come in groups of five per line, in the order dot_i, dot_a,
                 // empbim, liqbim, rpbim.
                 param.put("dot_i_adm",dotI_adm);                                                                                                                                                               
                 param.put("dot_a_adm",dotA_adm);                                                                                                                                                                       
                 param.put("empbim_adm",empBim_adm);
                 param.put("liqbim_adm",liqBim_adm);
                 param.put("rpbim_adm",rpBim_adm);                                                                                                                                                               
                 param.put("dot_i_desp_correntes",dotI_despCorrentes);                                                                                                                                          
                 param.put("dot_a_desp_correntes",dotA_despCorrentes);                                                                                                                                          
                 param.put("empbim_desp_correntes",empBim_despCorrentes);                                                                                                                                       
                 param.put("liqbim_desp_correntes",liqBim_despCorrentes);                                                                                                                                       
                 param.put("rpbim_desp_correntes",rpBim_despCorrentes);                                                                                                                                         
                 param.put("dot_i_desp_cap",dotI_despCap);                                                                                                                                                      
                 param.put("dot_a_desp_cap",dotA_despCap);                                                                                                                                                      
                 param.put("empbim_desp_cap",empBim_despCap);                                                                                                                                                   
                 param.put("liqbim_desp_cap",liqBim_despCap);                                                                                                                                                   
                 param.put("rpbim_desp_cap",rpBim_despCap);                                                                                                                                                     
                 param.put("dot_i_previdencia",dotI_previdencia);                                                                                                                                               
                 param.put("dot_a_previdencia",dotA_previdencia);                                                                                                                                               
                 param.put("empbim_previdencia",empBim_previdencia);                                                                                                                                            
                 param.put("liqbim_previdencia",liqBim_previdencia);                                                                                                                                            
                 param.put("rpbim_previdencia",rpBim_previdencia);                                                                                                                                              
                 param.put("dot_i_beneficio_c",dotI_beneficioC);                                                                                                                                                
                 param.put("dot_a_beneficio_c",dotA_beneficioC);                                                                                                                                                
                 param.put("empbim_beneficio_c",empBim_beneficioC);                                                                                                                                             
                 param.put("liqbim_beneficio_c",liqBim_beneficioC);                                                                                                                                             
                 param.put("rpbim_beneficio_c",rpBim_beneficioC);                                                                                                                                               
                 param.put("dot_i_bc_aposentadoria",dotI_bcAposentadoria);                                                                                                                                      
                 param.put("dot_a_bc_aposentadoria",dotA_bcAposentadoria);                                                                                                                                      
                 param.put("empbim_bc_aposentadoria",empBim_bcAposentadoria);                                                                                                                                   
                 param.put("liqbim_bc_aposentadoria",liqBim_bcAposentadoria);                                                                                                                                   
                 param.put("rpbim_bc_aposentadoria",rpBim_bcAposentadoria);                                                                                                                                     
                 param.put("dot_i_bc_pensoes",dotI_bcPensoes);                                                                                                                                                  
                 param.put("dot_a_bc_pensoes",dotA_bcPensoes);                                                                                                                                                  
                 param.put("empbim_bc_pensoes",empBim_bcPensoes);                                                                                                                                               
                 param.put("liqbim_bc_pensoes",liqBim_bcPensoes);                                                                                                                                               
                 param.put("rpbim_bc_pensoes",rpBim_bcPensoes);                                                                                                                                                 
                 param.put("dot_i_bc_outros",dotI_bcOutros);                                                                                                                                                    
                 param.put("dot_a_bc_outros",dotA_bcOutros);                                                                                                                                                    
                 // The bc_outros keys take the empBim_Outros, liqBim_Outros and rpBim_Outros
                 // accumulators of the civil remaining sub-line.
                 param.put("empbim_bc_outros",empBim_Outros);                                                                                                                                                   
                 param.put("liqbim_bc_outros",liqBim_Outros);                                                                                                                                                   
                 param.put("rpbim_bc_outros",rpBim_Outros);   
                 param.put("dot_i_beneficio_m",dotI_beneficioM);
                 param.put("dot_a_beneficio_m",dotA_beneficioM);
                 param.put("empbim_beneficio_m",empBim_beneficioM);
                 param.put("liqbim_beneficio_m",liqBim_beneficioM);
                 param.put("rpbim_beneficio_m",rpBim_beneficioM);
                 param.put("dot_i_bm_reformas",dotI_bmReformas);
                 param.put("dot_a_bm_reformas",dotA_bmReformas);
                 param.put("empbim_bm_reformas",empBim_bmReformas);
                 param.put("liqbim_bm_reformas",liqBim_bmReformas);
                 param.put("rpbim_bm_reformas",rpBim_bmReformas);
                 param.put("dot_i_bm_pensoes",dotI_bmPensoes);
                 param.put("dot_a_bm_pensoes",dotA_bmPensoes);
                 param.put("empbim_bm_pensoes",empBim_bmPensoes);
                 param.put("liqbim_bm_pensoes",liqBim_bmPensoes);
                 param.put("rpbim_bm_pensoes",rpBim_bmPensoes);
                 param.put("dot_i_bm_outras",dotI_bmOutras);
                 param.put("dot_a_bm_outras",dotA_bmOutras);
                 param.put("empbim_bm_outras",empBim_bmOutras);
                 param.put("liqbim_bm_outras",liqBim_bmOutras);
                 param.put("rpbim_bm_outras",rpBim_bmOutras);             
                 param.put("dot_i_outras_desp_prev",dotI_outrasDespPrev);                                                                                                                                       
                 param.put("dot_a_outras_desp_prev",dotA_outrasDespPrev);                                                                                                                                       
                 param.put("empbim_outras_desp_prev",empBim_outrasDespPrev);                                                                                                                                    
                 param.put("liqbim_outras_desp_prev",liqBim_outrasDespPrev);                                                                                                                                    
                 param.put("rpbim_outras_desp_prev",rpBim_outrasDespPrev);                                                                                                                                      
                 param.put("dot_i_comps_prev_rpps",dotI_compsPrevRPPS);                                                                                                                                         
                 param.put("dot_a_comps_prev_rpps",dotA_compsPrevRPPS);                                                                                                                                         
                 param.put("empbim_comps_prev_rpps",empBim_compsPrevRPPS);                                                                                                                                      
                 param.put("liqbim_comps_prev_rpps",liqBim_compsPrevRPPS);                                                                                                                                      
                 param.put("rpbim_comps_prev_rpps",rpBim_compsPrevRPPS);                                                                                                                                        
                 // dot_i_demais_desp_prev reads dot_I_demaisDespPrev, the one accumulator whose
                 // name departs from the dotI_ pattern.
                 param.put("dot_i_demais_desp_prev",dot_I_demaisDespPrev);                                                                                                                                      
                 param.put("dot_a_demais_desp_prev",dotA_demaisDespPrev);                                                                                                                                       
                 param.put("empbim_demais_desp_prev",empBim_demaisDespPrev);                                                                                                                                    
                 param.put("liqbim_demais_desp_prev",liqBim_demaisDespPrev);                                                                                                                                    
                 param.put("rpbim_demais_desp_prev",rpBim_demaisDespPrev);                                                                                                                                      
                 param.put("dot_i_total_desp_prev",dotI_totalDespPrev);                                                                                                                                         
                 param.put("dot_a_total_desp_prev",dotA_totalDespPrev);                                                                                                                                         
                 param.put("empbim_total_desp_prev",empBim_totalDespPrev);                                                                                                                                      
                 param.put("liqbim_total_desp_prev",liqBim_totalDespPrev);                                                                                                                                      
                 param.put("rpbim_total_desp_prev",rpBim_totalDespPrev);
                 // The asset, 999, reserve and apo figures close the map. They are independent
                 // values, not parts of any total exported above.
                 param.put("c_caixa", cCaixa);
                 param.put("c_investimentos", cInvestimentos);
                 param.put("c_outros_Bens", cOutrosBens);                                                                                                 
                 param.put("prev_recuros_rpps",prevRecurosRpps);
                 param.put("prev_reserva_orc",prevReservaOrc);
                 param.put("apo_pa_cpatronal",apoPaCpatronal);
                 param.put("apo_pa_apvalores",apoPaApvalores);
                 param.put("apo_outros",apoOutros);
                 param.put("apo_recurso_cobertura",apoRecursoCobertura);                                                                                                                                        
   
        // Debug marker printed once every key has been put.
        System.out.println("para final");
    }
    
    /**
     * Initial-forecast column: only accounts starting 5211 count; any other account gives 0.
     * Double.parseDouble runs only on a match, so a malformed or null balance on a matching
     * account throws NumberFormatException or NullPointerException out of getRelatorio, while on
     * other accounts it is never parsed.
     */
    private double contaPrevInicial(String conta,String valor){
        double resultado = 0 ;
        
        if(conta.startsWith("5211")){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    }
    /**
     * Updated-forecast column: both 5211 and 5212 accounts count, so for the same rows this equals
     * the initial figure plus the 5212 balances.
     */
    private double contaPrevAtualizada(String conta,String valor){
         double resultado = 0 ;
        
        if((conta.startsWith("5211")) || (conta.startsWith("5212"))){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    }
      /**
       * Realized-revenue column: 6212 balances add as they are and 6213 balances are negated. A
       * 6213 balance of 50 returns -50; any other account returns 0.
       */
      private double contaReceitaAteBim(String conta,String valor){
         double resultado = 0 ;
        
        if(conta.startsWith("6212")){
            
           resultado = Double.parseDouble(valor);
        }
        
        else if(conta.startsWith("6213")){
            
           resultado = Double.parseDouble(valor)*-1;
        }
        
        return  resultado;
    }   
    
      /**
       * Initial-appropriation column: accounts starting 52211.
       */
      private double cDotInicial(String conta,String valor){
         double resultado = 0 ;
        
        if(conta.startsWith("52211")){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    }  
      
      /**
       * Updated-appropriation column: 52211, 52212 and 52219 all count. With 1000 on 52211, 150 on
       * 52212 and -50 on 52219, the line shows 1100.
       */
      private double cDotAtualizada(String conta,String valor){
         double resultado = 0 ;
        
        if((conta.startsWith("52211")) || (conta.startsWith("52212")) || (conta.startsWith("52219"))){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    } 
    
      /**
       * Committed column: any account starting 62213. That includes the 6221303 to 6221307
       * accounts the liquidation and RP helpers pick, so those balances count here too.
       */
      private double cBimDespEmpenhadas(String conta,String valor){
         double resultado = 0 ;
        
        if(conta.startsWith("62213")){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    }
      
       /**
        * Liquidated column: accounts 6221303, 6221304 and 6221307.
        */
       private double cBimDespLiquidadas(String conta,String valor){
         double resultado = 0 ;
        
        if((conta.startsWith("6221303")) || (conta.startsWith("6221304")) || (conta.startsWith("6221307"))){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    }
       
        /**
         * RP column: accounts 6221305 and 6221306. They share no prefix with the liquidation
         * accounts, so a row never lands in both columns.
         */
        private double inscrEmRP(String conta,String valor){
         double resultado = 0 ;
        
        if((conta.startsWith("6221305")) || (conta.startsWith("6221306"))){
            
           resultado = Double.parseDouble(valor);
        }
        
        return  resultado;
    }
        
    /**
     * Three prefixes count. The shorter 111115 matches any account that begins with it, whatever
     * digits follow.
     */
    private double contaCaixa(String conta,String valor){             
        
        double resultado = 0;

        if ((conta.startsWith("1111101")) || (conta.startsWith("1111106")) || (conta.startsWith("111115"))) {
            
            resultado = Double.parseDouble(valor);
        }
        return resultado;
    }
    
    /**
     * Listed prefixes add, while 1149101 and 1149103 subtract; a 1149101 balance of 20 returns
     * -20. 114111 already covers 1141111 to 1141114, but with OR the balance is still taken once.
     */
    private double contaInvestApli(String conta,String valor){    
        
        double resultado = 0 ;
        
        if((conta.startsWith("1141109")) || (conta.startsWith("114111")) || (conta.startsWith("1141111")) || 
                (conta.startsWith("1141112")) || (conta.startsWith("1141113")) || (conta.startsWith("1141114")) || (conta.startsWith("1223")) || 
                (conta.startsWith("1229103")) ){
            
           // Prints each account that adds to the investment figure, together with its raw balance
           // string.
           System.out.println("conta: "+conta+" valor: "+valor);
           resultado = Double.parseDouble(valor);
        }
        
        else if((conta.startsWith("1149101")) || (conta.startsWith("1149103"))){
            
           resultado = Double.parseDouble(valor)*-1;
        }
        
        return resultado;
        
    }
    
     /**
      * Accounts 1124107 to 1124507, one per fifth digit, plus 121110303 count.
      */
     private double contaBensDireitos(String conta,String valor){    
        
        double resultado = 0 ;
        
        if((conta.startsWith("1124107")) || (conta.startsWith("1124207")) 
                || (conta.startsWith("1124307")) || (conta.startsWith("1124407")) 
                || (conta.startsWith("1124507")) || (conta.startsWith("121110303"))){
            
           resultado = Double.parseDouble(valor);
        }
 
        return resultado;
        
    }
     
     /**
      * Each of the four apo helpers tests one nine-digit prefix under 4513202: 05 here, then 02,
      * 99 and 01. The prefixes differ, so one account adds to at most one of them.
      */
     private double contaPaAmortizacaoP(String conta,String valor){    
        
        double resultado = 0 ;
        
        if(conta.startsWith("451320205")){
            
           resultado = Double.parseDouble(valor);
        }
  
        return resultado;
        
    }
     /**
      * Prefix 451320202; its sum is exported as apo_pa_apvalores.
      */
     private double contaPaAportePVP(String conta,String valor){    
        
        double resultado = 0 ;
        
        if(conta.startsWith("451320202")){
            
           resultado = Double.parseDouble(valor);
        }
  
        return resultado;
        
    }  
     
     /**
      * Prefix 451320299; its sum is exported as apo_outros.
      */
     private double contaPaAporteRPPS(String conta,String valor){    
        
        double resultado = 0 ;
        
        if(conta.startsWith("451320299")){
            
           resultado = Double.parseDouble(valor);
        }
  
        return resultado;
        
    }
    
      /**
       * Prefix 451320201; its sum is exported as apo_recurso_cobertura.
       */
      private double contaRecursosCobertura(String conta,String valor){    
        
        double resultado = 0 ;
        
        if(conta.startsWith("451320201")){
            
           resultado = Double.parseDouble(valor);
        }
  
        return resultado;
        
    }    
    
      /**
       * Uses the same account test as cDotInicial (52211). Only the exact ND and FS filter in
       * getRelatorio makes this figure differ from the dotI values.
       */
      private double contaReservaOrcamentaria(String conta,String valor){    
        
        double resultado = 0 ;
        
        if(conta.startsWith("52211")){
            
           resultado = Double.parseDouble(valor);
        }
  
        return resultado;
        
    } 
      
      /**
       * Uses the same account test as contaPrevInicial (5211); getRelatorio calls it only for rows
       * whose NR starts with 999.
       */
      private double contaRecursoRPPS(String conta,String valor){    
        
        double resultado = 0 ;
        
        if(conta.startsWith("5211")){
            
           resultado = Double.parseDouble(valor);
        }
  
        return resultado;
        
    }   
             
             
}
