/*
 * Builds a period report from MSC account movements and fills a JasperReports template with it.
 * The caller constructs the object with the period, exercise and display choice, may set a single
 * month with setPegarNoMes, then calls exibirRelatorio. That method reads the organ's header data
 * and the signatories and calls getBalancoMSC to turn the movement list into per-month parameters,
 * then shows or prints the filled report. getBalancoMSC walks the rows once, keeping running sums
 * that it writes into the parameter map at each month change and at the last row. The progress
 * dialog made in the constructor is shared by both methods, and totalGeral collects the grand
 * total read through getTotalGeral.
 */
package relatorio.msc;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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
 * All state is set in the constructor and by setPegarNoMes; totalGeral is only ever added to, so
 * one instance serves one run.
 */
public class RptMSCAnexoIII {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * bim1 and bim2 are the first and last month of the period; only bim2 reaches MovimentoMSC, as
     * the month the movement list is built for, unless pegarNoMes replaces it.
     */
    private int bim1, bim2;
    /**
     * Label such as 1º BIMESTRE; exibirRelatorio compares it exactly with six fixed texts to
     * choose the title, so any other text leaves the title empty.
     */
    private String bimestre = "";
    /**
     * True shows the progress dialog and the report in a viewer; false sends the filled report to
     * the printer, when no single month was chosen.
     */
    private boolean ver_tela = true;
    /**
     * Plain holders, read and written only through the accessors at the end of the class.
     */
    private double totExercicioAnt, totExercicioAtual,totExercicioAtual2,totExercicioAtual3;
    /**
     * Built in the constructor by string concatenation, not arithmetic on the suffix.
     */
    private String refAnual14, refAnual13, refBimestral;
    private int exercicio;
    private boolean isIsolado;
    
    /**
     * Grand total over every month getBalancoMSC writes: the D to Va sums minus W, X and Y. It
     * only grows when a parameter map is given.
     */
    private double totalGeral = 0.0;
    /**
     * -1 means no single month: the movement list is built for bim2 and, when not viewing, the
     * report is printed. Any other value replaces bim2 and turns printing off.
     */
    int pegarNoMes = -1;
    
    // bim1: inicio do bimestre; bim2: final do bimestre
    public RptMSCAnexoIII(Acesso acessoBD, boolean visualizar, int bim1, int bim2, String bimestre, int exercicio, Dialog dlg, boolean isIsolado) {
        this.acesso = acessoBD;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.refBimestral = refBimestral;
        this.exercicio = exercicio;
        // The previous exercise comes first and the suffix is appended: exercise N gives the text
        // of N-1 followed by 14, and likewise with 13 on the next line.
        this.refAnual14 = (exercicio - 1) + "14";
        this.refAnual13 = (exercicio - 1) + "13";
        this.isIsolado = isIsolado;
        
        if (dlg != null) {
            progress = new DlgProgresso(dlg, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }
        
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        
        if (visualizar) {
            progress.setVisible(true);
        }
        // Calling update with the dialog's own Graphics paints it at once, so the message appears
        // before the slow work starts rather than at a later repaint.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report in order: header data, title, signatories, month parameters from
     * getBalancoMSC, then fill and show or print. Only the fill, view and print steps sit inside
     * the try, so errors before them leave this method as exceptions.
     */
    public void exibirRelatorio() {
        // secretaria and setor are never assigned here, so the template receives null for both
        // keys.
        String secretaria = null, setor = null, estado = null, orgao = null;
        String nome_bim = "";
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        // Only the first row is read; if there is none or a read fails, the error is printed and
        // orgao, estado and the image bytes stay null.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Without image bytes the icon stays empty, so the logo parameter then holds no image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text: the user name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

       
            // Each label maps to the span from January to the end of that bimester: 3º BIMESTRE of
            // exercise N reads JANEIRO A JUNHO N with the bimester MAIO-JUNHO.
            if (bimestre.equals("1º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A FEVEREIRO "+exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
            }else if (bimestre.equals("2º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A ABRIL "+exercicio+"/BIMESTRE MARÇO-ABRIL";
            }else if (bimestre.equals("3º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A JUNHO "+exercicio+"/BIMESTRE MAIO-JUNHO";
            }else if (bimestre.equals("4º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A AGOSTO "+exercicio+"/BIMESTRE JULHO-AGOSTO";
            }else if (bimestre.equals("5º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A OUTUBRO "+exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
            }else if (bimestre.equals("6º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "+exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
            }
        
        

        // Raw map whose keys must match the parameter names in the compiled template;
        // getBalancoMSC adds the month keys to this same map later.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("titulo", nome_bim);
        parametros.put("logo",brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria",secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));
        
         // The exercise row supplies three signatories and the internal-control signer with their
         // posts.
         sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = "+exercicio;
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String  cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
        
        
        
   
        
        // Template keys differ from the column names: ASSINATURA1 feeds nomePrefeito, ASSINATURA2
        // nomeSecretarioFinanca, ASSINATURA3 nomeContador and CONTROLE nomeControleInterno, each
        // with its matching cargo key.
        parametros.put("nomePrefeito",assinal);
        parametros.put("cargoPrefeito",cargo_assinal);
        parametros.put("nomeSecretarioFinanca",assina2);
        parametros.put("cargoSecretarioFinanca",cargo_assina2);
         parametros.put("nomeContador",assina3);
        parametros.put("cargoContador",cargo_assina3);
         parametros.put("nomeControleInterno",conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        
          // Must run before the fill, since the template reads the month values only from
          // parametros; an amount parseDouble cannot read ends this method with an exception and
          // no report appears.
          getBalancoMSC(parametros);
          
          // Console trace of the total accumulated by getBalancoMSC.
          System.out.println("total geral: "+getTotalGeral());
        
        // The data source is this one-row query on the exercise; every figure arrives as a
        // parameter, so the report has one record, or none if the exercise row is missing.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        
        
          try {
              JRResultSetDataSource jrRS = new JRResultSetDataSource(qry); 
              // The compiled template is loaded from the rpt folder at the classpath root and
              // filled with the map and the single-row source.
              impressao =  JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_MSC_CSV.jasper"), parametros, jrRS);
              if (ver_tela) {
                    // The false argument keeps closing the viewer window from exiting the
                    // application.
                    JasperViewer viewer = new JasperViewer(impressao,false);
                    viewer.setVisible(true);
                } else {
                    // With pegarNoMes set and ver_tela false the report is filled but neither
                    // shown nor printed, so a caller can simply read getTotalGeral afterwards.
                    if (!ver_tela && pegarNoMes == -1){
                        progress.setVisible(false);
                         // false skips the print dialog, so the pages go straight to the default
                         // printer.
                         JasperPrintManager.printReport(impressao, false);
                    }
                }
          } catch (Exception e) {
              // Any failure while filling, viewing or printing is shown to the user and written to
              // the console; the method then goes on to release the dialog.
              JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
              System.out.println("Falha ao gerar relatorio. " + e);
          }

        // The progress dialog is released whether or not the report succeeded.
        progress.dispose();
        
       
    }
    
      /**
       * Turns the movement list into template parameters keyed by a month index j. For each
       * written month it puts c (the MM/YYYY label) and d to y (the column sums) with j appended,
       * and overwrites pa1 to pa22 with that month's balances. Rows must arrive grouped by month,
       * because a change is detected only by comparing each row's month with the group's. Month 13
       * is summed but never written. With a null map nothing is written and totalGeral stays
       * unchanged.
       */
      public void getBalancoMSC(Map param) {
          MovimentoMSC mov;
          
          // A chosen month replaces bim2 as the month MovimentoMSC is built for.
          if (pegarNoMes != -1){
                mov = new MovimentoMSC(this.acesso, pegarNoMes);
           }else{
                 mov = new MovimentoMSC(this.acesso, this.bim2);
          }
          ArrayList<MovimentoMSC.Movimento> lista = null;
          // An empty list skips the loop entirely: no keys are written, j stays 0 and totalGeral
          // is unchanged.
          lista = mov.getArquivoMSC12Meses(this.isIsolado);
          //----- indice do mes nos parametros do relatorio ----------/
          int j = 0;
          //----- saldos contas contabil ----------/
          double totalD = 0.0; double totalE = 0.0; double totalF = 0.0; double totalG = 0.0;
          // Column sums for the current month; each adds credit minus debit of the rows whose NR
          // value starts with the prefixes tested below, except Y and one part of Va, which add
          // debit minus credit.
          double totalH = 0.0; double totalI = 0.0; double totalJ = 0.0; double totalJa = 0.0; double totalL = 0.0; 
          double totalM = 0.0; double totalN = 0.0; double totalO = 0.0; double totalP = 0.0; double totalQ = 0.0;
          double totalR = 0.0; double totalS = 0.0; double totalT = 0.0; double totalU = 0.0; double totalV = 0.0;
          double totalVa = 0.0; double totalW = 0.0; double totalX = 0.0; double totalY = 0.0;
          
          //----- saldos contas PO ----------/
          double totalpa1 = 0.0; double totalpa2 = 0.0; double totalpa3 = 0.0; double totalpa4 = 0.0;
          // Balance sums taken from saldo final of the listed 521 accounts; they restart each
          // month but are written under fixed keys with no index.
          double totalpa5 = 0.0; double totalpa6 = 0.0; double totalpa7 = 0.0;double totalpab7 = 0.0; double totalpa8 = 0.0; 
          double totalpa9 = 0.0; double totalpa10 = 0.0; double totalpa11 = 0.0; double totalpa12 = 0.0; double totalpa13 = 0.0;
          double totalpa14 = 0.0; double totalpa15 = 0.0; double totalpa16 = 0.0; double totalpa17 = 0.0; double totalpa18 = 0.0;
          double totalpa19 = 0.0; double totalpa20 = 0.0; double totalpa21 = 0.0; double totalpa22 = 0.0; 
          // Month and year of the group being summed, taken from the first row and replaced at
          // each month change.
          int controleMes = 0; int controleAno = 0;
          for (int i = 0; i < lista.size(); i++) {
                MovimentoMSC.Movimento obj = lista.get(i);

                 if (i == 0){
                    controleMes = obj.getMesReferencia();
                    controleAno = obj.getAnoReferencia();
                }
               
                // A new month closes the previous group: its label and sums are written under
                // index j, then every sum restarts at zero before this row is counted.
                if (controleMes != obj.getMesReferencia()){
                      String mesAno = "";
                      mesAno = controleMes+"/"+controleAno;

                    // Months below 10 get a leading zero: month 3 gives 03/ followed by the year,
                    // month 11 gives 11/ followed by the year.
                    if (controleMes < 10){
                         mesAno = "0"+controleMes+"/"+controleAno;
                    }

                    // Month 13 is summed like any other but neither written nor added to
                    // totalGeral, and j does not advance, so the next real month takes the index
                    // it would have used.
                    if (controleMes != 13){

                        if (param != null){
                            // Keys join a letter and the index: the first written month fills c0,
                            // d0 to y0, the second c1, d1 and so on, with vA and ja as two-letter
                            // prefixes.
                            param.put("c"+j, mesAno);
                            param.put("d"+j, totalD);
                            param.put("e"+j, totalE);
                            param.put("f"+j, totalF);
                            param.put("g"+j, totalG);
                            param.put("h"+j, totalH);
                            param.put("i"+j, totalI);
                            param.put("j"+j, totalJ);
                            param.put("ja"+j, totalJa);
                            param.put("l"+j, totalL);
                            param.put("m"+j, totalM);
                            param.put("n"+j, totalN);
                            param.put("o"+j, totalO);
                            param.put("p"+j, totalP);
                            param.put("q"+j, totalQ);
                            param.put("r"+j, totalR);
                            param.put("s"+j, totalS);
                            param.put("t"+j, totalT);
                            param.put("u"+j, totalU);
                            param.put("v"+j, totalV);
                            param.put("vA"+j, totalVa);
                            param.put("w"+j, totalW);
                            param.put("x"+j, totalX);
                            param.put("y"+j, totalY);

                            // The pa keys carry no index, so each written month overwrites them
                            // and the map ends with the values of the last written month.
                            param.put("pa1", totalpa1);
                            param.put("pa2", totalpa2);
                            param.put("pa3", totalpa3);
                            param.put("pa4", totalpa4);
                            param.put("pa5", totalpa5);
                            param.put("pa6", totalpa6);
                            param.put("pa7", totalpa7);
                            param.put("pab7", totalpab7);
                            param.put("pa8", totalpa8);
                            param.put("pa9", totalpa9);
                            param.put("pa10", totalpa10);
                            param.put("pa11", totalpa11);
                            param.put("pa12", totalpa12);
                            param.put("pa13", totalpa13);
                            param.put("pa14", totalpa14);
                            param.put("pa15", totalpa15);
                            param.put("pa16", totalpa16);
                            param.put("pa17", totalpa17);
                            param.put("pa18", totalpa18);
                            param.put("pa19", totalpa19);
                            param.put("pa20", totalpa20);
                            param.put("pa21", totalpa21);
                            param.put("pa22", totalpa22);
                            
                            // Worked example: a month with D 100, H 50 and W 30 adds 120; Va
                            // enters with a plus sign, while W, X and Y are subtracted together.
                            totalGeral += totalD
                                       +  totalE 
                                       +  totalF 
                                       +  totalG
                                       +  totalH 
                                       +  totalI 
                                       +  totalJ
                                       +  totalJa
                                       +  totalL
                                       +  totalM
                                       +  totalN 
                                       +  totalO 
                                       +  totalP 
                                       +  totalQ 
                                       +  totalR 
                                       +  totalS 
                                       +  totalT 
                                       +  totalU 
                                       +  totalV
                                       +  totalVa
                                       - (totalW
                                       +  totalX 
                                       +  totalY);
                                   
                            

                              // j counts written months only, so with months 1 to 4 present the
                              // keys run from index 0 to 3.
                              j++;


                        }
                    }

                    // Every month change, month 13 included, starts the next month from zero.
                    totalD = 0.0; totalE = 0.0; totalF = 0.0; totalG = 0.0;
                    totalH = 0.0; totalI = 0.0; totalJ = 0.0; totalJa = 0.0; totalL = 0.0;
                    totalM = 0.0; totalN = 0.0; totalO = 0.0; totalP = 0.0; totalQ = 0.0;
                    totalR = 0.0; totalS = 0.0; totalT = 0.0; totalU = 0.0; totalV = 0.0;
                    totalVa = 0.0; totalW = 0.0; totalX = 0.0; totalY = 0.0; 
                    totalpa1 = 0.0; totalpa2 = 0.0; totalpa3 = 0.0; totalpa4 = 0.0;
                    totalpa5 = 0.0; totalpa6 = 0.0; totalpa7 = 0.0; totalpab7 = 0.0; totalpa8 = 0.0;
                    totalpa9 = 0.0; totalpa10 = 0.0; totalpa11 = 0.0; totalpa12 = 0.0; totalpa13 = 0.0;
                    totalpa14 = 0.0; totalpa15 = 0.0; totalpa16 = 0.0; totalpa17 = 0.0; totalpa18 = 0.0;
                    totalpa19 = 0.0; totalpa20 = 0.0; totalpa21 = 0.0; totalpa22 = 0.0;

                    // The row that caused the change becomes the first row of the new group and is
                    // counted below.
                    controleMes = obj.getMesReferencia();
                    controleAno = obj.getAnoReferencia();

                }     
               
                // After the block above controleMes always equals this row's month, so every row
                // reaches the sums.
                if (controleMes == obj.getMesReferencia()){
                     // Progress advances by row index, not by percentage.
                     progress.setProgress(i);
                    // Movement columns count only accounts starting 6212, 62132 or 62139; inside
                    // this filter each row's NR value picks its columns.
                    if (obj.getContaContabil().startsWith("6212") || obj.getContaContabil().startsWith("62132") || obj.getContaContabil().startsWith("62139")){

                           // D to H form one else-if chain, so a row lands in at most one of them;
                           // H therefore receives the 11 rows that none of D to G took.
                           if (obj.getValorNR().startsWith("1118011")) {
                               // Worked example: credit 500 and debit 200 add 300; a value
                               // parseDouble cannot read throws and stops the whole scan.
                               totalD += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           } else if (obj.getValorNR().startsWith("1118023") || obj.getValorNR().startsWith("1118024") ) {
                               totalE += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           } else if (obj.getValorNR().startsWith("1118014") ) {
                               totalF += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           } else if (obj.getValorNR().startsWith("1113031") || obj.getValorNR().startsWith("1113034")) {
                               totalG += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           } else if (obj.getValorNR().startsWith("11") && (!obj.getValorNR().startsWith("1118011") || !obj.getValorNR().startsWith("1118023") || !obj.getValorNR().startsWith("1118024") || !obj.getValorNR().startsWith("1118014") || !obj.getValorNR().startsWith("1113031") || !obj.getValorNR().startsWith("1113034"))) {
                               totalH += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                           
                           if (obj.getValorNR().startsWith("12")) {
                                totalI += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                           
                           // J and Ja split the 13 prefix: the six listed codes go to J and every
                           // other 13 code to Ja, so each 13 row is counted exactly once between
                           // them.
                           if (obj.getValorNR().startsWith("1321001") || obj.getValorNR().startsWith("1321002") || obj.getValorNR().startsWith("1321003") || obj.getValorNR().startsWith("1321004") || obj.getValorNR().startsWith("1321005") || obj.getValorNR().startsWith("1329001") ) {
                                totalJ += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                           
                           if (obj.getValorNR().startsWith("13") && !obj.getValorNR().startsWith("1321001") && !obj.getValorNR().startsWith("1321002")  && !obj.getValorNR().startsWith("1321003")  && !obj.getValorNR().startsWith("1321004")  && !obj.getValorNR().startsWith("1321005")   && !obj.getValorNR().startsWith("1329001") ) {
                                totalJa += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                           
                           if (obj.getValorNR().startsWith("14")) {
                                totalL += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                           
                               if (obj.getValorNR().startsWith("15")) {
                                totalM += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                               if (obj.getValorNR().startsWith("16")) {
                                totalN += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                        
                           // O to U take the listed 17 codes and V takes every 17 code outside all
                           // those lists, so each 17 row lands in exactly one of O to V.
                           if (obj.getValorNR().startsWith("1718012") || obj.getValorNR().startsWith("1718013") || obj.getValorNR().startsWith("1718014")) {
                                totalO += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                           
                                if (obj.getValorNR().startsWith("1728011")) {
                                totalP += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                                
                              if (obj.getValorNR().startsWith("1728012")) {
                                totalQ += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                                
                               if (obj.getValorNR().startsWith("1718015")) {
                                totalR += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                               if (obj.getValorNR().startsWith("1718061")) {
                                totalS += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                               if (obj.getValorNR().startsWith("1728013")) {
                                totalT += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                               if (obj.getValorNR().startsWith("1758011") || obj.getValorNR().startsWith("1718091")) {
                                totalU += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                                if (obj.getValorNR().startsWith("17") && !obj.getValorNR().startsWith("1718012") 
                                        && !obj.getValorNR().startsWith("1718013") 
                                        && !obj.getValorNR().startsWith("1718014")
                                        && !obj.getValorNR().startsWith("1728011")
                                        && !obj.getValorNR().startsWith("1728012")
                                        && !obj.getValorNR().startsWith("1728013")
                                        && !obj.getValorNR().startsWith("1718061")
                                        && !obj.getValorNR().startsWith("1718015")
                                        && !obj.getValorNR().startsWith("1758011")
                                        && !obj.getValorNR().startsWith("1718091") ) {
                                    totalV += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                                
                                if (obj.getValorNR().startsWith("19")) {
                                    totalVa += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                                
                                // These codes add to Va with the opposite sign: debit 80 and
                                // credit 20 add 60.
                                if (obj.getValorNR().startsWith("20000002") 
                                        || obj.getValorNR().startsWith("20000004")
                                        || obj.getValorNR().startsWith("20000005")
                                        || obj.getValorNR().startsWith("20000006")
                                        || obj.getValorNR().startsWith("20000007")
                                        || obj.getValorNR().startsWith("20000008")) {
                                    totalVa += Double.parseDouble(obj.getMovimentoDebito()) - Double.parseDouble(obj.getMovimentoCredito());
                           }
                               
                               if (obj.getValorNR().startsWith("121801") || obj.getValorNR().startsWith("121802")) {
                                 totalW += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                               
                                if (obj.getValorNR().startsWith("121803") 
                                         || obj.getValorNR().startsWith("121804")
                                         || obj.getValorNR().startsWith("121502")
                                         || obj.getValorNR().startsWith("1990031")) {
                                  totalX += Double.parseDouble(obj.getMovimentoCredito()) - Double.parseDouble(obj.getMovimentoDebito());
                           }
                                
                        
                    }    
                      // Y lies outside the 6212/62132/62139 filter, takes this one account as
                      // debit minus credit and is subtracted in totalGeral.
                      if (obj.getContaContabil().equals("621310100")) {
                        totalY += Double.parseDouble(obj.getMovimentoDebito()) - Double.parseDouble(obj.getMovimentoCredito());
                    }

                      
                    // Balances come only from the eight listed accounts and only when the row's
                    // year equals Global.exercicio, the session's exercise rather than this
                    // object's exercicio field; they add saldo final, not movements.
                    if ( (obj.getContaContabil().equals("521110000") || obj.getContaContabil().equals("521120200") || obj.getContaContabil().equals("521129900") 
                           || obj.getContaContabil().equals("521210100") || obj.getContaContabil().equals("521210200") || obj.getContaContabil().equals("521210400")
                           || obj.getContaContabil().equals("521219900") || obj.getContaContabil().equals("521290000")) && obj.getAnoReferencia() == Global.exercicio ){

                                        //saldos das contas PO
                                         if (obj.getValorNR().startsWith("1118011")){
                                                 // pa1 to pa21 test the same prefixes as D to X, but
                                                 // as separate ifs; pa5 excludes the D to G codes
                                                 // itself, so it holds the same rows H would.
                                                 totalpa1 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                         if (obj.getValorNR().startsWith("1118023") || obj.getValorNR().startsWith("1118024")){
                                                 totalpa2 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                          if (obj.getValorNR().startsWith("1118014")){
                                                 totalpa3 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                           if (obj.getValorNR().startsWith("1113031") || obj.getValorNR().startsWith("1113034")){
                                                 totalpa4 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                           if (obj.getValorNR().startsWith("11") && (!obj.getValorNR().startsWith("1118011") && !obj.getValorNR().startsWith("1118023") && !obj.getValorNR().startsWith("1118024") && !obj.getValorNR().startsWith("1118014") && !obj.getValorNR().startsWith("1113031") && !obj.getValorNR().startsWith("1113034"))){
                                                 totalpa5 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                          if (obj.getValorNR().startsWith("12")){
                                                 totalpa6 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                         if (obj.getValorNR().startsWith("1321001") || obj.getValorNR().startsWith("1321002") || obj.getValorNR().startsWith("1321003") || obj.getValorNR().startsWith("1321004") || obj.getValorNR().startsWith("1321005") || obj.getValorNR().startsWith("1329001")){
                                                 totalpa7 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                        if (obj.getValorNR().startsWith("13") && !obj.getValorNR().startsWith("1321001") && !obj.getValorNR().startsWith("1321002") && !obj.getValorNR().startsWith("1321003") && !obj.getValorNR().startsWith("1321004") && !obj.getValorNR().startsWith("1321005") && !obj.getValorNR().startsWith("1329001")){
                                                 totalpab7 += Double.parseDouble(obj.getSaldoFinal());
                                         }  

                                          if (obj.getValorNR().startsWith("14")){
                                                totalpa8 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                          if (obj.getValorNR().startsWith("15")){
                                                totalpa9 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                          if (obj.getValorNR().startsWith("16")){
                                                 totalpa10 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                          if (obj.getValorNR().startsWith("1718012") || obj.getValorNR().startsWith("1718013") || obj.getValorNR().startsWith("1718014")){
                                                 totalpa11 += Double.parseDouble(obj.getSaldoFinal());
                                         } 


                                         if (obj.getValorNR().startsWith("1728011")){
                                                totalpa12 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                         if (obj.getValorNR().startsWith("1728012")){
                                                totalpa13 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                         if (obj.getValorNR().startsWith("1718015")){
                                                 totalpa14 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                         if (obj.getValorNR().startsWith("1718061")){
                                                totalpa15 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                         if (obj.getValorNR().startsWith("1728013")){
                                                 totalpa16 += Double.parseDouble(obj.getSaldoFinal());
                                         } 

                                        if (obj.getValorNR().startsWith("1758011") || obj.getValorNR().startsWith("1718091")){
                                                 totalpa17 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                        if (obj.getValorNR().startsWith("17") && !obj.getValorNR().startsWith("1718012") && !obj.getValorNR().startsWith("1718013") && !obj.getValorNR().startsWith("1718014") && !obj.getValorNR().startsWith("1728011") && !obj.getValorNR().startsWith("1728012") && !obj.getValorNR().startsWith("1728013") && !obj.getValorNR().startsWith("1718061") && !obj.getValorNR().startsWith("1718015") && !obj.getValorNR().startsWith("1758011") && !obj.getValorNR().startsWith("1718091")){
                                                 totalpa18 += Double.parseDouble(obj.getSaldoFinal());
                                         }

                                        // pa19 sums the saldo final of every row whose NR value
                                        // starts with 19.
                                        if (obj.getValorNR().startsWith("19") && (!obj.getValorNR().startsWith("20000002") || !obj.getValorNR().startsWith("20000004")  || !obj.getValorNR().startsWith("20000005") || !obj.getValorNR().startsWith("20000006")|| !obj.getValorNR().startsWith("20000007") || !obj.getValorNR().startsWith("20000008"))){
                                                 totalpa19 += Double.parseDouble(obj.getSaldoFinal());
                                        }

                                        // pa20 skips rows whose PO value is 10132; the other pa
                                        // sums do not look at the PO value.
                                        if (!obj.getValorPO().equals("10132")){
                                            if (obj.getValorNR().startsWith("121801") || obj.getValorNR().startsWith("121802")){
                                                 totalpa20 += Double.parseDouble(obj.getSaldoFinal());
                                            }
                                        }

                                        if  (obj.getValorNR().startsWith("121803")  
                                           || obj.getValorNR().startsWith("121804")
                                           || obj.getValorNR().startsWith("121502") 
                                           || obj.getValorNR().startsWith("1990031")){
                                                 totalpa21 += Double.parseDouble(obj.getSaldoFinal());
                                        }
                         }

                    // pa22 takes two further accounts and, unlike the block above, does not check
                    // the row's year.
                    if (obj.getContaContabil().equals("521120101") || obj.getContaContabil().equals("521210301")){
                             totalpa22 += Double.parseDouble(obj.getSaldoFinal());
                    }

                }    
                
              
              // The last row closes its group the same way, so the final month is written without
              // a later month change to trigger it.
              if (i == (lista.size() - 1)) {

                String mesAno = "";
                mesAno = controleMes+"/"+controleAno;

                if (controleMes < 10){
                    mesAno = "0"+controleMes+"/"+controleAno;
                }

                // As above, a final group of month 13 is not written and adds nothing to
                // totalGeral.
                if (controleMes != 13){

                    if (param != null){
                        param.put("c"+j, mesAno);
                        param.put("d"+j, totalD);
                        param.put("e"+j, totalE);
                        param.put("f"+j, totalF);
                        param.put("g"+j, totalG);
                        param.put("h"+j, totalH);
                        param.put("i"+j, totalI);
                        param.put("j"+j, totalJ);
                        param.put("ja"+j, totalJa);
                        param.put("l"+j, totalL);
                        param.put("m"+j, totalM);
                        param.put("n"+j, totalN);
                        param.put("o"+j, totalO);
                        param.put("p"+j, totalP);
                        param.put("q"+j, totalQ);
                        param.put("r"+j, totalR);
                        param.put("s"+j, totalS);
                        param.put("t"+j, totalT);
                        param.put("u"+j, totalU);
                        param.put("v"+j, totalV);
                        param.put("vA"+j, totalVa);
                        param.put("w"+j, totalW);
                        param.put("x"+j, totalX);
                        param.put("y"+j, totalY);
                        
                        param.put("pa1", totalpa1);
                        param.put("pa2", totalpa2);
                        param.put("pa3", totalpa3);
                        param.put("pa4", totalpa4);
                        param.put("pa5", totalpa5);
                        param.put("pa6", totalpa6);
                        param.put("pa7", totalpa7);
                        param.put("pab7", totalpab7);
                        param.put("pa8", totalpa8);
                        param.put("pa9", totalpa9);
                        param.put("pa10", totalpa10);
                        param.put("pa11", totalpa11);
                        param.put("pa12", totalpa12);
                        param.put("pa13", totalpa13);
                        param.put("pa14", totalpa14);
                        param.put("pa15", totalpa15);
                        param.put("pa16", totalpa16);
                        param.put("pa17", totalpa17);
                        param.put("pa18", totalpa18);
                        param.put("pa19", totalpa19);
                        param.put("pa20", totalpa20);
                        param.put("pa21", totalpa21);
                        param.put("pa22", totalpa22);

                         totalGeral += totalD
                                        + totalE
                                        + totalF
                                        + totalG
                                        + totalH
                                        + totalI
                                        + totalJ
                                        + totalJa
                                        + totalL
                                        + totalM
                                        + totalN
                                        + totalO
                                        + totalP
                                        + totalQ
                                        + totalR
                                        + totalS
                                        + totalT
                                        + totalU
                                        + totalV
                                        + totalVa
                                        - (totalW
                                        + totalX
                                        + totalY);
                        
                        totalD = 0.0; 
                        totalE = 0.0;
                        totalF = 0.0; 
                        totalG = 0.0;
                        totalH = 0.0; 
                        totalI = 0.0; 
                        totalJ = 0.0; 
                        totalL = 0.0; 
                        totalM = 0.0;
                        totalN = 0.0; 
                        totalO = 0.0; 
                        totalP = 0.0; 
                        totalQ = 0.0; 
                        totalR = 0.0;
                        totalS = 0.0; 
                        totalT = 0.0; 
                        totalU = 0.0; 
                        totalV = 0.0;
                        totalVa = 0.0;
                        totalW = 0.0; 
                        totalX = 0.0;
                        totalY = 0.0; 
                        totalpa1 = 0.0; 
                        totalpa2 = 0.0; 
                        totalpa3 = 0.0; 
                        totalpa4 = 0.0;
                        totalpa5 = 0.0;
                        totalpa6 = 0.0; 
                        totalpa7 = 0.0; 
                        totalpa8 = 0.0;
                        totalpa9 = 0.0; 
                        totalpa10 = 0.0;
                        totalpa11 = 0.0; 
                        totalpa12 = 0.0; 
                        totalpa13 = 0.0;
                        totalpa14 = 0.0; 
                        totalpa15 = 0.0; 
                        totalpa16 = 0.0; 
                        totalpa17 = 0.0; 
                        totalpa18 = 0.0;
                        totalpa19 = 0.0; 
                        totalpa20 = 0.0; 
                        totalpa21 = 0.0; 
                        totalpa22 = 0.0;

                          j++;
                      
                    
                    }
                }
                

            }


          }
          
          // The progress dialog is closed when the scan ends, before exibirRelatorio fills the
          // template.
          progress.dispose();
        
      }
      
      
      
//------------------- getter/setter saldos do MSC -------------------------------------//
   
    public double getTotExercicioAnt() {
        return totExercicioAnt;
    }
  
    
     public void setTotExercicioAnt(double totExercicioAnt) {
        this.totExercicioAnt = totExercicioAnt;
    }
    
    public double getTotExercicioAtual() {
     
        return totExercicioAtual;
    }
    
    public void setTotExercicioAtual(double totExercicioAtual) {
        this.totExercicioAtual = totExercicioAtual;
    }
    
    public double getTotExercicioAtual2() {
     
        return totExercicioAtual2;
    }
    
    public void setTotExercicioAtual2(double totExercicioAtual2) {
        this.totExercicioAtual2 = totExercicioAtual2;
    }
    
    public double getTotExercicioAtual3() {
     
        return totExercicioAtual3;
    }
    
    public void setTotExercicioAtual3(double totExercicioAtual3) {
        this.totExercicioAtual3 = totExercicioAtual3;
    }
    
    /**
     * Meaningful after getBalancoMSC ran with a non-null map; it covers every month written since
     * the object was created.
     */
    public double getTotalGeral(){
         return totalGeral;
    }
    
    /**
     * Takes effect only if called before exibirRelatorio or getBalancoMSC; any value other than -1
     * selects that month and turns printing off.
     */
    public void setPegarNoMes(int pegarNoMes){
          this.pegarNoMes = pegarNoMes;
    }
    
    
    
}
