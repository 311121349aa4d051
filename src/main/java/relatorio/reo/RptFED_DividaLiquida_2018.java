/*
 * Builds a debt report filled through JasperReports. exibirRelatorio puts the organisation header
 * and the signatories into a parameter map, and getQuadro1 adds every numeric cell before the
 * compiled template is filled and then shown or printed. Each cell key joins a column letter with
 * a row number: g is the previous exercise's net balance, and j, m and p add current-exercise
 * movement through months 4, 8 and 13. total_Exercicio and total_Atual sum ledger rows whose plan
 * id starts with a listed code, for the organisations in where, on the transaction opened by the
 * constructor. getCorrenteLiquida supplies the row 22 base, and with mostrarTela false the run
 * stops after row 21, whose j, m and p results stay readable through the getters.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource.Query;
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

import static componente.Util.erro;
import static componente.Util.extrairDouble;
import static componente.Util.parseSqlToBrDate;
import static componente.Util.quotarStr;

/**
 * Use in this order: construct, which opens the transaction and shows the progress dialog;
 * optionally call setMostrarTela(false); then call exibirRelatorio, which runs getQuadro1 and,
 * when mostrarTela is false, skips the Jasper fill and leaves only the row 21 figures in valJ21,
 * valM21 and valP21.
 */
public class RptFED_DividaLiquida_2018 {
     
    /**
     * Source of the header, signature and organisation-type queries, and of the transaction used
     * for the totals.
     */
    private Acesso acesso;
    /**
     * Created visible in the constructor, advanced step by step in getQuadro1 and disposed at the
     * end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Every total_Atual and total_Exercicio query runs on this transaction, and getQuadro1 closes
     * it after its last query.
     */
    private EddyConnection transacao;
    /**
     * True opens the filled report in a viewer; false sends it to the printer with no print
     * dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Highest column to fill: 0 fills g and j only, 1 adds m, and 2 or more adds p; a column left
     * out never gets a map entry.
     */
    private int quad;
    /**
     * Inserted verbatim inside SQL IN (...) for ID_ORGAO, so it must be a comma list of quoted
     * ids; it is also searched for the text "060000".
     */
    private String where = "";
    private String quadrimestre;
    /**
     * True only when the report exercise is 2018. The previous-year base in column g then uses the
     * ...Anterior code lists, while current movement keeps the current lists.
     */
    private boolean anterior2017;
    /**
     * Gates the g21 cell, every row from 22 on and the Jasper output; false limits the run to the
     * figures through row 21.
     */
    private Boolean mostrarTela = true;
    /**
     * Row 21 results are copied here during getQuadro1, so callers can read them even when no
     * report is shown.
     */
    private Double valJ21 = 0.0;
    private Double valM21 = 0.0;
    private Double valP21 = 0.0;
    /**
     * Starts as the global exercise, but the constructor always overwrites it with exerRel.
     */
    private Integer exercicioRel = Global.exercicio;

     /**
      * Stores the options, opens the transaction that every total query uses and shows the
      * progress dialog at once. exerRel must be non-null because it is unboxed in the 2017 test.
      */
     public RptFED_DividaLiquida_2018(Dialog dlg, Acesso a, boolean visualizar, int quad, String quadrimestre, String condicao, Integer exerRel) {
        acesso = a;
        ver_tela = visualizar;
        this.quadrimestre = quadrimestre;
        this.quad = quad;
        where = condicao;
        exercicioRel = exerRel;
        // Only exerRel 2018 makes exercicioRel - 1 equal 2017; for example, 2019 leaves
        // anterior2017 false.
        if(exercicioRel - 1 == 2017) anterior2017 = true;
        transacao = acesso.novaTransacao();
        // The dialog is created with a range of 0 to 0; getQuadro1 later sets the maximum to 21.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through getGraphics makes the label appear now, before the long queries keep
        // this thread busy.
        progress.update(progress.getGraphics());
    }
    /**
     * Collects the header and signature parameters, lets getQuadro1 add all figures to the same
     * map, then fills the template with a small data source. The progress dialog is disposed after
     * the viewer, print or error step.
     */
    public void exibirRelatorio() {
        
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        String sql;
        ResultSet qry;
        // Only the first row is read. If the query fails or returns no row, the error is printed
        // and the name, city, state and crest stay null.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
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
        // A no-argument ImageIcon holds no image, so the logo parameter is null when no crest
        // bytes were read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }       
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        // The title is the period text, a slash and the exercise; for example, "X" with 2018 gives
        // "X/2018".
        parametros.put("titulo", quadrimestre + "/" + String.valueOf(exercicioRel));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);                
        parametros.put("estado", estado);   
        parametros.put("exercicio", String.valueOf(exercicioRel));
        //PREENCHER ASSINATURAS
        String assina2;
        String cargo_assina2;
        String assina3;
        String cargo_assina3;
        Query qry_as;
        // Signatories are read for the report exercise and the global organisation only, not for
        // each organisation in where. ASSINATURA3 fills the nomePrefeito pair and ASSINATURA2 the
        // nomeSecretarioFinanca pair.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel + " AND ID_ORGAO = " + quotarStr(Global.Orgao.id);        
        qry_as = acesso.newQuery(sql);
        qry_as.next();
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));                      
      
        // Must run before the fill, since the template reads the cells put into parametros. An
        // exception from it leaves this method as a RuntimeException.
        getQuadro1(parametros);
        
        // This query serves only as the Jasper data source and returns one row when the exercise
        // exists; all figures reach the template as parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicioRel;
        qry = acesso.getQuery(sql);
        

        if (mostrarTela) {
            JasperPrint impressao = null;
            try {
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                // The compiled template is loaded from the classpath. Any fill or print error
                // shows a message box, is printed to the console, and the method goes on to
                // dispose the progress dialog.
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_dividaliquida_2018.jasper"), parametros, jrRS);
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
        }
        progress.dispose();
    }
          
     /**
      * Fills param with every numeric cell, one row section at a time. The contas variables are
      * reused, so each section assigns its own lists before summing, and a section moved elsewhere
      * would pick up another section's lists. Each row's j, m and p values add current movement to
      * that row's g base. Total rows are computed after their parts and read them back from the
      * map.
      */
     public void getQuadro1(Map param) {
        
        // 21 matches the last setProgress step, which is reached only when mostrarTela is true;
        // otherwise the bar stops at 11.
        progress.setMaxProgress(21);
        try {
            progress.setProgress(1);
            // Limpa as ContasS
            String contas3 = "", contas4 = "", contas5 = "", contas6 = "", contas7 = "", contas9 = "";
            String contasMenos5 = "", contasMenos7 = "", contasMenos9 = "";  
            String contas3Anterior = "", contas4Anterior = "", contas5Anterior = "", contas7Anterior = "", contas9Anterior = "";
            String contasMenos5Anterior = "", contasMenos9Anterior = "";  
            // Fixed amounts are added to the g20 and g38 cells only, and only for exercise 2018
            // when where contains "060000". The j, m and p cells of those rows start from
            // vl_anterior without them, while g17 and g34 pick them up by reading g20 and g38 from
            // the map.
            double ajusteG20FEAC = 0, ajusteG38FEAC = 0;
                              
            if (exercicioRel == 2018 && where.contains("060000")) {
                ajusteG20FEAC = 126740.86;  
                ajusteG38FEAC = 579162.14;
            }
            
            // Row 13 holds credit balances of seven-digit prefixes. The 2017 list affects only the
            // previous-year base; current movement always sums the full contas7 list.
            contas7Anterior = "'2221101', '2221301',"
                    + "'2221401','2221501', '2222101'";
            
            contas7 = "'2121101' , '2121301' , '2121401' , '2121501' , '2122101' ,"
                    + " '2221101' , '2221301', '2221401', '2221501', '2222101'";
            Double vl_anterior;
            if(anterior2017) {
                vl_anterior = total_Exercicio(contas7Anterior, 7, "C");
            } else {
                vl_anterior = total_Exercicio(contas7, 7, "C");
            }
            param.put("g13", vl_anterior);    
            // For example, g13 = 1,000 with a net credit of 250 over months 1 to 4 gives j13 =
            // 1,250. m13 and p13 reuse the same 1,000 base with longer month ranges.
            Double vl_atual = total_Atual(contas7, 7, "C", 4);
            param.put("j13", vl_anterior + vl_atual);                         
            // m needs quad of at least 1 and p needs at least 2; with quad 0 the m13 and p13 keys
            // are never put.
            if (quad >= 1) {          
                vl_atual = total_Atual(contas7, 7, "C", 8);
                param.put("m13", vl_anterior + vl_atual);
            }
            if (quad >= 2) {                
                vl_atual = total_Atual(contas7, 7, "C", 13);
                param.put("p13", vl_anterior + vl_atual);
            } 
            
            progress.setProgress(2);
            
            // Row 14's 2017 lists have no five-digit additions and no seven-digit deductions, but
            // they add a nine-digit list that the current branch lacks.
            contas3Anterior = "'212'";
            contas4Anterior = "'2223', '2224', '2225', '2226', '2228', '2229'";
            contas9Anterior = "'2214101', '2214102', '2214103', '221430101', '2214302', '221431202', '2214303', '2221102',"
                + " '2221302', '2221402', '2221502', '2222102', '2241102', '2241302', '2242101', '2242401',"
                + " '2243101', '2243501'";

            contasMenos5Anterior = "'21212'";
            contasMenos9Anterior = "'212110205', '212130205', '212140205', '212150205'";



            contas3 = "'212'";
            contas4 = "'2223', '2224', '2225', '2226', '2228', '2229'";
            contas5 = "'22141', '22143', '22411', '22413', '22414', '22415', '22421', '22424', '22431', '22435'";
            contas7 = "'2213101', '2213104', '2213114', '2214499', '2214599', '2221102', '2221103', '2221302', '2221305',"
                    + " '2221399', '2221402', '2221403', '2221502', '2221503', '2222102', '2222103'";           
            
            contasMenos5 = "'21212'";           
            contasMenos7 = "'2121101', '2121401', '2121501', '2122101', '2121301'";
            contasMenos9 = "'212110205', '212130205', '212140205', '212150205'";
             
            // Row 14 is additions minus deductions; for example, additions of 900 and deductions
            // of 100 give g14 = 800. Lists of different code lengths are summed separately because
            // each query compares a single prefix length.
            if(anterior2017) {                
                vl_anterior = (total_Exercicio(contas3Anterior, 3, "C") + total_Exercicio(contas4Anterior, 4, "C") + 
                    total_Exercicio(contas9Anterior, 9, "C"));  
                vl_anterior = vl_anterior - (total_Exercicio(contasMenos5Anterior, 5, "C") + total_Exercicio(contasMenos9Anterior, 9, "C"));
            } else {                         
                vl_anterior = (total_Exercicio(contas3, 3, "C") + total_Exercicio(contas4, 4, "C") + 
                    total_Exercicio(contas5, 5, "C") + total_Exercicio(contas7, 7, "C"));              
                vl_anterior = vl_anterior - (total_Exercicio(contasMenos5, 5, "C") + total_Exercicio(contasMenos7, 7, "C") +
                    total_Exercicio(contasMenos9, 9, "C"));              
            }
            param.put("g14", vl_anterior);              
               
            // Current movement uses the same additions and deductions with natureza C, so a net
            // debit in the period makes j14 lower than g14.
            vl_atual = (total_Atual(contas3, 3, "C", 4) + total_Atual(contas4, 4, "C", 4) + 
                total_Atual(contas5, 5, "C", 4) + total_Atual(contas7, 7, "C", 4));
            vl_atual = vl_atual - (total_Atual(contasMenos5, 5, "C", 4) + total_Atual(contasMenos7, 7, "C", 4) + 
                total_Atual(contasMenos9, 9, "C", 4));
            param.put("j14", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = (total_Atual(contas3, 3, "C", 8) + total_Atual(contas4, 4, "C", 8) + 
                    total_Atual(contas5, 5, "C", 8) + total_Atual(contas7, 7, "C", 8));
                vl_atual = vl_atual - (total_Atual(contasMenos5, 5, "C", 8) + total_Atual(contasMenos7, 7, "C", 8) + 
                    total_Atual(contasMenos9, 9, "C", 8));
                param.put("m14", vl_anterior + vl_atual);
            }
            if (quad >= 2) {
                vl_atual = (total_Atual(contas3, 3, "C", 13) + total_Atual(contas4, 4, "C", 13) + 
                    total_Atual(contas5, 5, "C", 13) + total_Atual(contas7, 7, "C", 13));
                vl_atual = vl_atual - (total_Atual(contasMenos5, 5, "C", 13) + total_Atual(contasMenos7, 7, "C", 13) + 
                    total_Atual(contasMenos9, 9, "C", 13));
                param.put("p14", vl_anterior + vl_atual);
            }
            progress.setProgress(3);
                        
            // Row 15 lists nine-digit codes, so every sum for it compares the first nine
            // characters of ID_PLANO.
            contas9Anterior = "'211110303', '211110403', '211110502', '211110512 ', '211210303', '211210403', '211210402', '211210412', '211210502', '211210512',"
                    + " '211230303', '211230403', '211310302', '211310312', '211310402', '211310412', '211240303', '211240403', '211250303', '211250403',"
                    + " '213110203', '213110213', '213110403', '213110413', '213110502', '213110512', '213110602', '213110612', '213110702', '213110712',"
                    + " '213110802', '213110812', '221110302', '221110312', '221110402', '221110412', '221210202', '221210212', '221210302', '221210312',"
                    + " '221310202', '221310212', '221310302', '221310312', '223110402', '223110412', '223110502', '223110512', '223110602', '223110612',"
                    + " '223110702', '223110712'";
            
            contas9 = "'211110402', '211110412', '211110502', '211110512', '211210402', '211210412', '211210502', '211210512',"
                    + " '211310302', '211310312', '211310402', '211310412', '213110502', '213110512', '213110602', '213110612',"
                    + " '213110702', '213110712', '213110802', '213110812', '221110302', '221110312', '221110402', '221110412',"
                    + " '221210202', '221210212', '221210302', '221210312', '221310202', '221310212', '221310302', '221310312',"
                    + " '223110402', '223110412', '223110502', '223110512', '223110602', '223110612', '223110702', '223110712'";
            if(anterior2017) {
                vl_anterior = total_Exercicio(contas9Anterior, 9, "C");
            } else {
                vl_anterior = total_Exercicio(contas9, 9, "C");
            }
            param.put("g15", vl_anterior);                      
            param.put("j15", vl_anterior + total_Atual(contas9, 9, "C", 4));
            if (quad >= 1) {
                param.put("m15", vl_anterior + total_Atual(contas9, 9, "C", 8));
            }
            if (quad >= 2) {
                param.put("p15", vl_anterior + total_Atual(contas9, 9, "C", 13));
            }
            // Row 16's 2017 base sums four-, five-, seven- and nine-digit lists, while the current
            // base and all current movement use four-, five-, six- and seven-digit lists.
            progress.setProgress(4);
            contas4Anterior = "'2232', '2281', '2282', '2283', '2284'";
            contas5Anterior = "'22414', '22415', '22861'";
            contas7Anterior = "'2211101', '2211105', '2211115', '2213101', '2214199', '2214399',"
                    + " '2214499', '2214599', '2231101', '2231108', '2231109', '2231118',"
                    + " '2231119', '2241101', '2241199', '2241301', '2241399', '2242199',"
                    + " '2242499', '2243199', '2243599', '2288101', '2289101', '2289102',"
                    + " '2289105', '2289103'";
            
            contas9Anterior = "'221110201', '221110204', '221110205', '221210101', '221210104', '221210105',"
                  + " '223110203', '223110204', '223110303', '223110304', '228919904', '228919905', '228919906'";
           
                                  
            contas4 = "'2232', '2281', '2282', '2283', '2284'";
            contas5 = "'22861', '22893', '22894', '22895'";
            contas6 = "'223111'";
            contas7 = "'2211101', '2211105', '2211115', '2231101', '2231108', '2231109',"
                    + " '2231118', '2231119', '2288101', '2289101', '2289102'";
            if(anterior2017) {
                vl_anterior = (total_Exercicio(contas4Anterior, 4, "C") + total_Exercicio(contas5Anterior, 5, "C")
                    + total_Exercicio(contas7Anterior, 7, "C") + total_Exercicio(contas9Anterior, 9, "C"));
            } else {
                vl_anterior = (total_Exercicio(contas4, 4, "C") + total_Exercicio(contas5, 5, "C")
                    + total_Exercicio(contas6, 6, "C") + total_Exercicio(contas7, 7, "C"));
            }
            param.put("g16", vl_anterior);           
                        
            vl_atual = total_Atual(contas4, 4, "C", 4) + total_Atual(contas5, 5, "C", 4) + 
                total_Atual(contas6, 6, "C", 4) + total_Atual(contas7, 7, "C", 4);
            param.put("j16", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = total_Atual(contas4, 4, "C", 8) + total_Atual(contas5, 5, "C", 8) + 
                    total_Atual(contas6, 6, "C", 8) + total_Atual(contas7, 7, "C", 8);
                param.put("m16", vl_anterior + vl_atual);
            }
            if (quad >= 2) {
                vl_atual = total_Atual(contas4, 4, "C", 13) + total_Atual(contas5, 5, "C", 13) + 
                    total_Atual(contas6, 6, "C", 13) + total_Atual(contas7, 7, "C", 13);
                param.put("p16", vl_anterior + vl_atual);
            }
            progress.setProgress(5);
            // (G13 + G14 + G15 + G16)
            double g12 = (extrairDouble(param.get("g13")) +
                    extrairDouble(param.get("g14")) +
                    extrairDouble(param.get("g15")) +
                    extrairDouble(param.get("g16")));
            // Row 12 adds rows 13 to 16 per column; for example, 1,000 + 800 + 300 + 200 gives g12
            // = 2,300. It reads the map, so it must follow the four sections above.
            param.put("g12", g12);
            double j12 = (extrairDouble(param.get("j13")) +
                    extrairDouble(param.get("j14")) +
                    extrairDouble(param.get("j15")) +
                    extrairDouble(param.get("j16")));
            param.put("j12", j12);
            double m12 = (extrairDouble(param.get("m13")) +
                    extrairDouble(param.get("m14")) +
                    extrairDouble(param.get("m15")) +
                    extrairDouble(param.get("m16")));
            param.put("m12", m12);                      
            double p12 = (extrairDouble(param.get("p13")) +
                    extrairDouble(param.get("p14")) +
                    extrairDouble(param.get("p15")) +
                    extrairDouble(param.get("p16")));
            param.put("p12", p12);
            progress.setProgress(6);
                        
            // G18
            contas3 = "'111'";
            // Rows 18 and 19 use natureza D, so each sum is debit minus credit. Row 18 takes a
            // three-digit prefix and removes one five-digit sub-prefix from it.
            contasMenos5 = "'11112'";            
            vl_anterior = total_Exercicio(contas3, 3, "D") - total_Exercicio(contasMenos5, 5, "D");
            param.put("g18", vl_anterior);
            vl_atual = total_Atual(contas3, 3, "D", 4) - total_Atual(contasMenos5, 5, "D", 4);
            param.put("j18", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = total_Atual(contas3, 3, "D", 8) - total_Atual(contasMenos5, 5, "D", 8);
                param.put("m18", vl_anterior + vl_atual);
            }
            if (quad >= 2) {
                vl_atual = total_Atual(contas3, 3, "D", 13) - total_Atual(contasMenos5, 5, "D", 13);
                param.put("p18", vl_anterior + vl_atual);
            }
            progress.setProgress(7);

            contas3Anterior = "'114'";           
            contas5Anterior = "'11321', '11331', '11341', '11381', '11383', '11384', '11385',"
                    + " '11391', '11391', '11393', '11394', '11395', '11221', '11223', '11224',"
                    + " '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245'";        
            contas7Anterior = "'1129102', '1129103', '1129302', '1129303', '1129402', '1129403', '1129502', '1129503'";
                  
            contas3 = "'114'";           
            contas5 = "'11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244',"
                    + " '11245', '11321', '11323', '11324', '11325', '11331', '11341', '11381', '11383', '11384',"
                    + " '11385', '11391', '11393', '11394', '11395'";         
            contas7 = "'1129102', '1129103', '1129302', '1129303', '1129402', '1129403', '1129502', '1129503'";   
                     
            // Both branches of row 19 have the same shape; only the five-digit list differs
            // between the 2017 codes and the current codes.
            if (anterior2017) {
               vl_anterior = 
                total_Exercicio(contas3Anterior, 3, "D") + total_Exercicio(contas5Anterior, 5, "D") + total_Exercicio(contas7Anterior, 7, "D");
            } else {           
               vl_anterior = 
                total_Exercicio(contas3, 3, "D") + total_Exercicio(contas5, 5, "D") + total_Exercicio(contas7, 7, "D");
            }
            param.put("g19", vl_anterior);
            vl_atual = 
                total_Atual(contas3, 3, "D", 4) + total_Atual(contas5, 5, "D", 4) + total_Atual(contas7, 7, "D", 4);
            param.put("j19", vl_anterior + vl_atual);
            if (quad >= 1) {                
                vl_atual = 
                    total_Atual(contas3, 3, "D", 8) + total_Atual(contas5, 5, "D", 8) + total_Atual(contas7, 7, "D", 8);
                param.put("m19", vl_anterior + vl_atual);
            }
            if (quad >= 2) {
                vl_atual = 
                    total_Atual(contas3, 3, "D", 13) + total_Atual(contas5, 5, "D", 13) + total_Atual(contas7, 7, "D", 13);
                param.put("p19", vl_anterior + vl_atual);
            }
            progress.setProgress(8);
           
            contas7Anterior = "'8912101', '8912202'";
            contas7 = "'8962101', '8962202'";
            vl_anterior = 0.0;
            if (anterior2017) {
                vl_anterior = total_Exercicio(contas7Anterior, 7, "C");
            } else {
                vl_anterior = total_Exercicio(contas7, 7, "C");
            }                   
            // Row 20 is subtracted in row 17, so a larger g20 lowers g17 or, when the result turns
            // negative, the amount moved into g36.
            param.put("g20", vl_anterior + ajusteG20FEAC);
            vl_atual = total_Atual(contas7, 7, "C", 4);
            param.put("j20", vl_anterior + vl_atual);
            if (quad >= 1) {
                vl_atual = total_Atual(contas7, 7, "C", 8);
                param.put("m20", vl_anterior + vl_atual);
            }
            if (quad >= 2) {
                vl_atual = total_Atual(contas7, 7, "C", 13);
                param.put("p20", vl_anterior + vl_atual);
            }
            progress.setProgress(9);
                        
            //(G18 + G19 - G20)
            double g17 = (extrairDouble(param.get("g18")) + extrairDouble(param.get("g19")) - extrairDouble(param.get("g20")));
            // A negative row 17 is moved into row 36, and row 17 becomes 0. For example, g18 =
            // 100, g19 = 50 and g20 = 200 give -50, so g17 = 0 and g36 = -50, which later lowers
            // g34.
            double g36 = 0;
            //se for menor que zero utilizar atribuir no final para G36
            if (g17 < 0) {
                g36 = g17;
                g17 = 0;
            }
            param.put("g17", g17);        
            param.put("g36", g36);

            //(G18 + G19 - G20)
            double j17 = (extrairDouble(param.get("j18")) + extrairDouble(param.get("j19")) - extrairDouble(param.get("j20")));

            //se for menor que zero utilizar atribuir no final para G36
            double j36 = 0;
            // Column j gets the same clamp; j36 stays 0 whenever j17 is zero or positive.
            if (j17 < 0) {
                j36 = j17;
                j17 = 0;
            }
            param.put("j17", j17);
            param.put("j36", j36);
            //(G18 + G19 - G20)
            double m17 = (extrairDouble(param.get("m18")) + extrairDouble(param.get("m19")) - extrairDouble(param.get("m20")));
            //se for menor que zero utilizar atribuir no final para G36
            double m36 = 0;
            if (m17 < 0) {
                m36 = m17;
                m17 = 0;
            }
            param.put("m17", m17);
            param.put("m36", m36);

            //(G18 + G19 - G20)
            double p17 = (extrairDouble(param.get("p18")) + extrairDouble(param.get("p19")) - extrairDouble(param.get("p20")));
            //se for menor que zero utilizar atribuir no final para G36
            double p36 = 0;
            if (p17 < 0) {
                p36 = p17;
                p17 = 0;
            }
            param.put("p17", p17);
            param.put("p36", p36);
            progress.setProgress(10);
            //G21 = (G12 - G17)
            if (mostrarTela) {           
                double g21 = extrairDouble(param.get("g12")) - extrairDouble(param.get("g17"));
                param.put("g21", g21);
            }
            // Row 21 is row 12 minus the clamped row 17; for example, j12 = 2,300 and j17 = 400
            // give j21 = 1,900.
            double j21 = extrairDouble(param.get("j12")) - extrairDouble(param.get("j17"));
            // Stored for getValJ21, which is how a caller running with mostrarTela false receives
            // this figure.
            setValJ21(j21);
            param.put("j21", j21);   
            double m21 = extrairDouble(param.get("m12")) - extrairDouble(param.get("m17"));
            setValM21(m21);
            param.put("m21", m21);
            double p21 = extrairDouble(param.get("p12")) - extrairDouble(param.get("p17"));
            setValP21(p21);
            param.put("p21", p21);
            progress.setProgress(11);

            // Everything from row 22 on, including progress steps 12 to 21, runs only when the
            // report is shown.
            if (mostrarTela) {

                // The g base uses month 12 of the previous exercise; j, m and p use months 5, 9
                // and 12 of the report exercise.
                double rcl = getCorrenteLiquida(12, exercicioRel - 1);       
                param.put("g22", rcl);

                param.put("j22", getCorrenteLiquida(5, exercicioRel));

                if (quad >= 1) {
                    param.put("m22", getCorrenteLiquida(9, exercicioRel));
                }

                if (quad >= 2) {
                    param.put("p22", getCorrenteLiquida(12, exercicioRel));
                }

                progress.setProgress(12);

                //Limite de 1.2 (G25)          
                double porc_limite = 1.2;
                // Row 25 is 1.2 times row 22; for example, 1,000,000 gives 1,200,000.
                double g25 = extrairDouble(param.get("g22")) * porc_limite;
                param.put("g25", g25);

                double j25 = extrairDouble(param.get("j22")) * porc_limite;
                param.put("j25", j25);

                double m25 = extrairDouble(param.get("m22")) * porc_limite;
                param.put("m25", m25);

                double p25 = extrairDouble(param.get("p22")) * porc_limite;
                param.put("p25", p25);

                double g23 = 0;
                double j23 = 0;
                double m23 = 0;
                double p23 = 0;
                double g24 = 0;
                double j24 = 0;
                double m24 = 0;
                double p24 = 0;
                
                 // Rows 23 and 24 are percentages of row 22 and stay 0 when row 22 is not
                 // positive, which avoids dividing by zero. For example, g12 = 600,000 over g22 =
                 // 1,000,000 gives 60.
                 if (extrairDouble(param.get("g22")) > 0) {
                    g23 = extrairDouble(param.get("g12")) / extrairDouble(param.get("g22")) * 100;

                    g24 = extrairDouble(param.get("g21")) / extrairDouble(param.get("g22")) * 100;

                }
                param.put("g23", g23);
                param.put("g24", g24);

                if (extrairDouble(param.get("j22")) > 0) {
                    j23 = extrairDouble(param.get("j12")) / extrairDouble(param.get("j22")) * 100;

                    j24 = extrairDouble(param.get("j21")) / extrairDouble(param.get("j22")) * 100;

                }
                param.put("j23", j23);
                param.put("j24", j24);

                if (extrairDouble(param.get("m22")) > 0) {
                    m23 = extrairDouble(param.get("m12")) / extrairDouble(param.get("m22")) * 100;

                    m24 = extrairDouble(param.get("m21")) / extrairDouble(param.get("m22")) * 100;

                }
                param.put("m23", m23);
                param.put("m24", m24);

                if (extrairDouble(param.get("p22")) > 0) {

                    p23 = extrairDouble(param.get("p12")) / extrairDouble(param.get("p22")) * 100;

                    p24 = extrairDouble(param.get("p21")) / extrairDouble(param.get("p22")) * 100;

                }
                param.put("p23", p23);
                param.put("p24", p24);
                // Garantia concedida (G28)
                contas7Anterior = "'2241102', '2241302', '2242101', '2242401',"
                        + " '2243101', '2243501'";
                // Row 28's 2017 base uses seven-digit codes and its current base a five-digit
                // list; both are credit balances.
                contas5 = "'22411', '22413', '22414', '22415', '22421', '22424', '22431', '22435'";
                if (anterior2017) {
                    vl_anterior = total_Exercicio(contas7Anterior, 7, "C");
                } else {
                    vl_anterior = total_Exercicio(contas5, 5, "C");
                }
                param.put("g28", vl_anterior);
                param.put("j28", vl_anterior + total_Atual(contas5, 5, "C", 4));

                if (quad >= 1) {
                    param.put("m28", vl_anterior + total_Atual(contas5, 5, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p28", vl_anterior + total_Atual(contas5, 5, "C", 13));
                }
                progress.setProgress(13);
                // Operações de credito internas (G30)
                contas7 = "'2214101'";
                contas9 = "'221430101'";
                // Row 30 adds one seven-digit and one nine-digit code, for the base and for each
                // period.
                vl_anterior = total_Exercicio(contas7, 7, "C") + total_Exercicio(contas9, 9, "C");
                param.put("g30", vl_anterior);
                param.put("j30", vl_anterior + total_Atual(contas7, 7, "C", 4)
                        + total_Atual(contas9, 9, "C", 4));

                if (quad >= 1) {
                    param.put("m30", vl_anterior + total_Atual(contas7, 7, "C", 8)
                            + total_Atual(contas9, 9, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p30", vl_anterior + total_Atual(contas7, 7, "C", 13)
                            + total_Atual(contas9, 9, "C", 13));
                }
                progress.setProgress(14);
                // Operações de credito externas (G31)
                contas7 = "'2214102', '2214302'";
                contas9 = "'221431202'";
                vl_anterior = (total_Exercicio(contas7, 7, "C") + total_Exercicio(contas9, 9, "C"));
                param.put("g31", vl_anterior);
                param.put("j31", vl_anterior + total_Atual(contas7, 7, "C", 4)
                        + total_Atual(contas9, 9, "C", 4));

                if (quad >= 1) {
                    param.put("m31", vl_anterior + total_Atual(contas7, 7, "C", 8)
                            + total_Atual(contas9, 9, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p31", vl_anterior + total_Atual(contas7, 7, "C", 13)
                            + total_Atual(contas9, 9, "C", 13));
                }
                progress.setProgress(15);
                // Parcelamento e Reestruturaçao dívidas (G32)
                contas7Anterior = "'2214103', '2214303'";
                contas7 = "'2214103'";

                if (anterior2017) {
                    // Both branches pass quant 7 for lists of 7-digit codes, so SUBSTRING yields 7
                    // characters.
                    vl_anterior =
                        total_Exercicio(contas7Anterior, 7, "C");
                } else {
                    vl_anterior =
                        total_Exercicio(contas7, 7, "C");
                }

                param.put("g32", vl_anterior);
                param.put("j32", vl_anterior + total_Atual(contas7, 7, "C", 4));

                if (quad >= 1) {
                    param.put("m32", vl_anterior + total_Atual(contas7, 7, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p32", vl_anterior + total_Atual(contas7, 7, "C", 13));
                }
                progress.setProgress(16);
                // Precatórios (G33)
                contas3Anterior = "'212'";
                contas4Anterior = "'2223', '2224', '2225', '2226', '2228', '2229'";
                contas7Anterior = "'2221102', '2221302', '2221402', '2221502', '2222102'";
                contasMenos9Anterior = "'212110205', '212130205', '212140205', '212150205'";

                contas3 = "'212'";
                contas4 = "'2223', '2224', '2225', '2226', '2228', '2229'";
                contas7 = "'2213101', '2213104', '2213114', '2214399', '2214499', '2214599',"
                        + " '2221102', '2221103', '2221302', '2221305', '2221399', '2221402',"
                        + " '2221403', '2221502', '2221503', '2222102', '2222103'";
                contasMenos5 = "'21212'";
                contasMenos7 = "'2121101', '2121301', '2121401', '2121501', '2122101'";
                contasMenos9 = "'212110205', '212130205', '212140205', '212150205'";

                if (anterior2017) {
                    vl_anterior =
                        (total_Exercicio(contas3Anterior, 3, "C") 
                        + total_Exercicio(contas4Anterior, 4, "C") 
                        + total_Exercicio(contas7Anterior, 7, "C"));

                    vl_anterior = vl_anterior - total_Exercicio(contasMenos9Anterior, 9, "C");

                } else {
                    vl_anterior =
                        (total_Exercicio(contas3, 3, "C") 
                        + total_Exercicio(contas4, 4, "C") 
                        + total_Exercicio(contas7, 7, "C"));

                    vl_anterior = vl_anterior - (total_Exercicio(contasMenos5, 5, "C")
                            + total_Exercicio(contasMenos7, 7, "C") + total_Exercicio(contasMenos9, 9, "C"));
                }

                param.put("g33", vl_anterior);

                vl_atual =
                    (total_Atual(contas3, 3, "C", 4) + total_Atual(contas4, 4, "C", 4) + total_Atual(contas7, 7, "C", 4));
                vl_atual = vl_atual - (total_Atual(contasMenos5, 5, "C", 4) + total_Atual(contasMenos7, 7, "C", 4)
                        + total_Atual(contasMenos9, 9, "C", 4));

                param.put("j33", vl_anterior + vl_atual);
                if (quad >= 1) {
                    vl_atual =
                        (total_Atual(contas3, 3, "C", 8) + total_Atual(contas4, 4, "C", 8) + total_Atual(contas7, 7, "C", 8));
                    vl_atual = vl_atual - (total_Atual(contasMenos5, 5, "C", 8) + total_Atual(contasMenos7, 7, "C", 8)
                            + total_Atual(contasMenos9, 9, "C", 8));
                    param.put("m33", vl_anterior + vl_atual);
                }
                if (quad >= 2) {
                    vl_atual =
                        (total_Atual(contas3, 3, "C", 13) + total_Atual(contas4, 4, "C", 13) + total_Atual(contas7, 7, "C", 13));
                    vl_atual = vl_atual - (total_Atual(contasMenos5, 5, "C", 13) + total_Atual(contasMenos7, 7, "C", 13)
                            + total_Atual(contasMenos9, 9, "C", 13));
                    param.put("p33", vl_anterior + vl_atual);
                }
                progress.setProgress(17);
                /* (G35) */
                contas7Anterior = "'2289104'";
                
                contas9Anterior = "'211110401', '211110403', '211110411', '211110413', '211110501', '211110503', '211110511', '211110513',"
                        + " '211210401', '211210403', '211210411', '211210413', '211210501', '211210503', '211210511', '211210513',"
                        + " '211310301', '211310303', '211310311', '211310313', '211310401', '211310403', '211310411', '211310413',"
                        + " '213110501', '213110503', '213110511', '213110513', '213110601', '213110603', '213110611', '213110613',"
                        + " '213110701', '213110703', '213110711', '213110713', '213110801', '213110803', '213110811', '213110813',"
                        + " '221110301', '221110303', '221110311', '221110313', '221110401', '221110403', '221110411', '221110413',"
                        + " '221210201', '221210203', '221210211', '221210213', '221210301', '221210303', '221210311', '221210313',"
                        + " '221310201', '221310203', '221310211', '221310213', '221310301', '221310303', '221310311', '221310313',"
                        + " '223110401', '223110403', '223110411', '223110413', '223110501', '223110503', '223110511', '223110513',"
                        + " '223110601', '223110603', '223110611', '223110613', '223110701', '223110703', '223110711', '223110713'";
             
                contas7 = "''";
                
                contas9 = "'211110401', '211110403', '211110411', '211110413', '211110501', '211110503', '211110511', '211110513',"
                        + " '211210401', '211210403', '211210411', '211210413', '211210501', '211210503', '211210511', '211210513',"
                        + " '211310301', '211310303', '211310311', '211310313', '211310401', '211310403', '211310411', '211310413',"
                        + " '213110501', '213110503', '213110511', '213110513', '213110601', '213110603', '213110611', '213110613',"
                        + " '213110701', '213110703', '213110711', '213110713', '213110801', '213110803', '213110811', '213110813',"
                        + " '221110301', '221110303', '221110311', '221110313', '221110401', '221110403', '221110411', '221110413',"
                        + " '221210201', '221210203', '221210211', '221210213', '221210301', '221210303', '221210311', '221210313',"
                        + " '221310201', '221310203', '221310211', '221310213', '221310301', '221310303', '221310311', '221310313',"
                        + " '223110401', '223110403', '223110411', '223110413', '223110501', '223110503', '223110511', '223110513',"
                        + " '223110601', '223110603', '223110611', '223110613', '223110701', '223110703', '223110711', '223110713'";  
                
                // Row 35 adds a seven-digit and a nine-digit sum in each branch, and the current
                // lists are used for every period.
                if (anterior2017) {
                    vl_anterior = total_Exercicio(contas7Anterior, 7, "C") + total_Exercicio(contas9Anterior, 9, "C");
                } else {
                    vl_anterior = total_Exercicio(contas7, 7, "C") + total_Exercicio(contas9, 9, "C");
                }

                param.put("g35", vl_anterior);

                param.put("j35", vl_anterior + total_Atual(contas7, 7, "C", 4)
                        + total_Atual(contas9, 9, "C", 4));

                if (quad >= 1) {
                    param.put("m35", vl_anterior + total_Atual(contas7, 7, "C", 8)
                            + total_Atual(contas9, 9, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p35", vl_anterior + total_Atual(contas7, 7, "C", 13)
                            + total_Atual(contas9, 9, "C", 13));
                }
                progress.setProgress(18);
                /* Dívida com instituiçao previdenciária (G37) */
                contas7 = "'2188102', '2188103', '2188104', '2288102', '2288103', '2288104'";
                // Row 37 has no 2017 variant; the same list gives both the base and the period
                // movement.
                vl_anterior = total_Exercicio(contas7, 7, "C");

                param.put("g37", vl_anterior);

                param.put("j37", vl_anterior + total_Atual(contas7, 7, "C", 4));

                if (quad >= 1) {
                    param.put("m37", vl_anterior + total_Atual(contas7, 7, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p37", vl_anterior + total_Atual(contas7, 7, "C", 13));
                }
                progress.setProgress(19);
                //* Saldo devedores dos depositos e aplicaçoes financeiras (G38)
                contas4 = "'5312'";
                // Row 38 uses natureza D, debit minus credit, on a four-digit prefix.
                vl_anterior = total_Exercicio(contas4, 4, "D");
                param.put("g38", vl_anterior + ajusteG38FEAC);

                param.put("j38", vl_anterior + total_Atual(contas4, 4, "D", 4));

                if (quad >= 1) {
                    param.put("m38", vl_anterior + total_Atual(contas4, 4, "D", 8));
                }

                if (quad >= 2) {
                    param.put("p38", vl_anterior + total_Atual(contas4, 4, "D", 13));
                }
                progress.setProgress(20);
                /* Demais dívidas (G39) */
                contas9 = "'212110205', '212130205', '212140205', '212150205'";
                // Row 39 uses the same nine-digit codes that rows 14 and 33 deduct.
                vl_anterior = total_Exercicio(contas9, 9, "C");

                param.put("g39", vl_anterior);

                param.put("j39", vl_anterior + total_Atual(contas9, 9, "C", 4));

                if (quad >= 1) {
                    param.put("m39", vl_anterior + total_Atual(contas9, 9, "C", 8));
                }

                if (quad >= 2) {
                    param.put("p39", vl_anterior + total_Atual(contas9, 9, "C", 13));
                }
                progress.setProgress(21);
                /* G29: G30 + G31 */
                double g29 = (extrairDouble(param.get("g30")) + extrairDouble(param.get("g31")));
                // Subtotals run in a fixed order: g29 before g27, which reads it, and g27 before
                // g26.
                param.put("g29", g29);
                double j29 = (extrairDouble(param.get("j30")) + extrairDouble(param.get("j31")));
                param.put("j29", j29);
                double m29 = (extrairDouble(param.get("m30")) + extrairDouble(param.get("m31")));
                param.put("m29", m29);
                double p29 = (extrairDouble(param.get("p30")) + extrairDouble(param.get("p31")));
                param.put("p29", p29);

                /* G27: G28 + G29 + g32 */
                double g27 = (extrairDouble(param.get("g28")) + extrairDouble(param.get("g29")) + extrairDouble(param.get("g32")));
                param.put("g27", g27);
                double j27 = (extrairDouble(param.get("j28")) + extrairDouble(param.get("j29")) + extrairDouble(param.get("j32")));
                param.put("j27", j27);
                double m27 = (extrairDouble(param.get("m28")) + extrairDouble(param.get("m29")) + extrairDouble(param.get("m32")));
                param.put("m27", m27);
                double p27 = (extrairDouble(param.get("p28")) + extrairDouble(param.get("p29")) + extrairDouble(param.get("p32")));
                param.put("p27", p27);

                /* G26: G27 + G33 */
                double g26 = (extrairDouble(param.get("g27")) + extrairDouble(param.get("g33")));
                param.put("g26", g26);
                double j26 = (extrairDouble(param.get("j27")) + extrairDouble(param.get("j33")));
                param.put("j26", j26);
                double m26 = (extrairDouble(param.get("m27")) + extrairDouble(param.get("m33")));
                param.put("m26", m26);
                double p26 = (extrairDouble(param.get("p27")) + extrairDouble(param.get("p33")));
                param.put("p26", p26);

                /* G34: G35 + G36 + G37 + G38 + g39 */
                double g34 = (extrairDouble(param.get("g35")) + extrairDouble(param.get("g36"))
                        + extrairDouble(param.get("g37")) + extrairDouble(param.get("g38")) + extrairDouble(param.get("g39")));
                // Row 34 includes row 36, which holds the negative part of row 17 or 0; for
                // example, 500 + (-50) + 100 + 200 + 0 = 750.
                param.put("g34", g34);
                double j34 = (extrairDouble(param.get("j35")) + extrairDouble(param.get("j36"))
                        + extrairDouble(param.get("j37")) + extrairDouble(param.get("j38")) + extrairDouble(param.get("j39")));
                param.put("j34", j34);
                double m34 = (extrairDouble(param.get("m35")) + extrairDouble(param.get("m36"))
                        + extrairDouble(param.get("m37")) + extrairDouble(param.get("m38")) + extrairDouble(param.get("m39")));
                param.put("m34", m34);
                double p34 = (extrairDouble(param.get("p35")) + extrairDouble(param.get("p36"))
                        + extrairDouble(param.get("p37")) + extrairDouble(param.get("p38")) + extrairDouble(param.get("p39")));
                param.put("p34", p34);         
            }
            // The constructor's transaction is closed here, after the last query that uses it,
            // whichever mostrarTela branch ran.
            transacao.close();
             } catch (Exception e) { 
            // Any exception that reaches this point, including one from the report run in
            // getCorrenteLiquida, is rethrown unchecked to the caller.
            throw new RuntimeException(e);
        }
    }     
    
     /**
      * Returns the net movement in the report exercise, over months 1 to quad, for plan ids that
      * start with a code in id. The quad parameter hides the field and is a month number, passed
      * as 4, 8 or 13. It returns 0 when no row matches, because SUM gives SQL NULL and getDouble
      * reads NULL as 0.
      */
     private double total_Atual(String id, int quant, String natureza, int quad) {
        ResultSet qry = null;
        String condicao = "";
        String select = "";
        double vl_inicial;
        double out = 0;
        // quant must equal the length of the codes in id. For example, quant 3 with '212' matches
        // every plan id beginning 212, while a five-digit code in the same list would never match.
        condicao = "AND SUBSTRING(P.ID_PLANO, 1, " + quant + ") IN (" + id + ")";  
        condicao = condicao + "AND R.MES BETWEEN 1 AND " + quad; 
        // D gives debit minus credit; any other value, such as C, gives credit minus debit.
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            String sql = select + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\n"
                    + "AND R.ID_EXERCICIO = " + exercicioRel + "\n" + condicao;

            // The statement is closed through the result set right after its single value is read.
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            // On an SQL error, the message goes to erro and out stays 0, so the row is built as if
            // those accounts had no movement.
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }
     
         /**
          * Computes the same sum as total_Atual, but over the previous exercise and months up to
          * 14, giving the base that every g cell starts from. It also returns 0 when nothing
          * matches or the query fails.
          */
         private double total_Exercicio(String id, int quant, String natureza) {            
        double out = 0;
        String select;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            String sql = select + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\n" +                    
                    "AND R.MES <= 14 AND R.ID_EXERCICIO = " + (exercicioRel - 1) + "\n" +
                    "AND SUBSTRING(P.ID_PLANO, 1, " + quant + ") IN (" + id + ")";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql); 
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            erro("Falha ao gerar relatório!", ex);
        }
        return out;
    }
         
     /**
      * Returns row 22's base by running another report class and reading its getTotalFinal. For
      * any global organisation other than "020000" it returns 0, which leaves rows 23, 24 and 25
      * at 0.
      */
     public double getCorrenteLiquida(int mes, int ano_receita) {
        if(Global.Orgao.id.equals("020000")) {
            // Each type starts as 'X' and is replaced by its own letter when some organisation in
            // where has that TIPO_ORGAO. For example, only P and C give 'C', 'P', 'X', 'X' for
            // camara, prefeitura, autarquia and fundacao, the order they are passed in.
            String prefeitura = "'X'", camara = "'X'", autarquia = "'X'", fundacao = "'X'";
            String sql = "SELECT DISTINCT TIPO_ORGAO FROM CONTABIL_ORGAO\nWHERE ID_ORGAO IN ( " + where + ")";
            Query qry = acesso.newQuery(sql);   
            while (qry.next()) {
                if (qry.getString(1).equals("C")) {
                    camara = "'C'";
                }
                else if (qry.getString(1).equals("P")) {
                    prefeitura = "'P'";
                }
                else if (qry.getString(1).equals("A")) {
                    autarquia = "'A'";
                }
                else if (qry.getString(1).equals("F")) {
                    fundacao = "'F'";
                }
            }
            double totalRCL = 0;
            // Revenue years up to 2017 use RptREO_AnexoIII and later years RptREO_AnexoIII_2018.
            // For a 2018 report, the g22 call passes 2017 and the others pass 2018, so both
            // classes run.
            if (ano_receita <= 2017) {
                RptREO_AnexoIII rpt = new RptREO_AnexoIII(null, acesso, false,
                String.valueOf(mes), camara, prefeitura, autarquia, fundacao, true, ano_receita);
				rpt.exibirRelatorio();
                totalRCL = rpt.getTotalFinal();
            } else {
              RptREO_AnexoIII_2018 rpt = new RptREO_AnexoIII_2018(null, acesso, false,
                String.valueOf(mes), camara, prefeitura, autarquia, fundacao, true, ano_receita);
				rpt.exibirRelatorio();
                totalRCL = rpt.getTotalFinal();
            }
            return totalRCL;
        }
        return 0;
    }

   
    public Boolean getMostrarTela() {
        return mostrarTela;
    }
     
    /**
     * Setting false before exibirRelatorio stops getQuadro1 after row 21 and skips the Jasper
     * fill, so the figures are read through the val getters.
     */
    public void setMostrarTela(Boolean mostrarTela) {
        this.mostrarTela = mostrarTela;
    }
    /**
     * Column j of row 21 from the last getQuadro1 run, or 0.0 before any run.
     */
    public Double getValJ21() {
        return valJ21;
    }

    public void setValJ21(Double valJ21) {
        this.valJ21 = valJ21;
    }

    public Double getValM21() {
        return valM21;
    }

    public void setValM21(Double valM21) {
        this.valM21 = valM21;
    }

    public Double getValP21() {
        return valP21;
    }

    public void setValP21(Double valP21) {
        this.valP21 = valP21;
    }
 
}
