/*
 * Builds the fiscal-management report on personnel spending, net debt, guarantees and credit
 * operations for one month of a given exercise. exibirRelatorio reads the organ header and
 * signatures and computes the values a0 to a5 into one parameter map. Some come from other report
 * classes run without a window, and the rest from sums over ledger and revenue tables filtered by
 * the quoted organ list in orgaos. That list is shared state: exibirRelatorio may append '010000'
 * and getDespesaPessoal removes it again. The filled Jasper report is then shown, exported or
 * printed. Setters must be called before exibirRelatorio.
 */
package relatorio.reo;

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

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Intended for one report run per instance, because exibirRelatorio rewrites orgaos and condicao2
 * and getDespesaPessoal edits orgaos again, so a second call would start from already changed
 * state.
 */
public class RptPessoalGestao1_2018 {

    private Acesso acesso;
    private DlgProgresso progress;
    private int mes;
    private int opcao;
    /**
     * True opens the filled report in a viewer window; false hands it to the export or print
     * branch chosen by opcao.
     */
    private Boolean ver_tela = true;
    /**
     * Comma-separated list of quoted organ ids, as in "'020000','030000'", pasted directly into
     * SQL IN clauses; any value must keep that quoted form or the generated SQL breaks.
     */
    private String orgaos;
    private String titulo;
    private String quadrimestre;
    private boolean publica;
    /**
     * When true, exibirRelatorio appends ",'010000'" to orgaos, the exact text that
     * getDespesaPessoal later searches for and removes.
     */
    private boolean incluirCamara = false;
    /**
     * Copy of orgaos taken before '010000' is appended, so the single-month helper queries below
     * filter on the list exactly as the caller passed it.
     */
    String condicao2;
    /**
     * Cost of publication as typed by the user, in Brazilian number format with dots for thousands
     * and a comma for decimals; read only when publica is true.
     */
    private String vlPublicacao;
    private String fileName;
    /**
     * Net current revenue supplied by the caller; used for a0 whenever the current organ is not
     * "020000".
     */
    private double vl_rcl;
    /**
     * Starts as the global exercise but the constructor always overwrites it with exerRel; every
     * query filters on this year.
     */
    private Integer exercicioRel = Global.exercicio;
    /**
     * Captured from the global organ when the object is built; it selects the header, signature
     * and publication rows and decides how a0 is obtained.
     */
    private String orgao = Global.Orgao.id;

    /**
     * Stores the period and filters and opens the progress dialog at once, so the dialog is
     * visible before any query runs; exibirRelatorio is what later disposes it.
     */
    public RptPessoalGestao1_2018(Acesso acesso, Boolean visualizar, int mes, 
        String condicao, String titulo, String quadrimestre, double vl_rcl,
        Integer exerRel) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.mes = mes;
        this.vl_rcl = vl_rcl;
        this.orgaos = condicao;
        this.titulo = titulo;
        this.quadrimestre = quadrimestre;
        this.exercicioRel = exerRel;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the "Preparando relatório..." text appears even though
        // the long work that follows runs on the same thread.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report: header and signature lookups, the four value calculations in a fixed
     * order, the Jasper fill, and finally the output step. On a fill or output error the user sees
     * an error dialog and the progress dialog is still disposed.
     */
    public void exibirRelatorio(){
        InputStream gif_data = null; 
        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_nome = null;

        // Reads name, coat of arms image, city and state of the current organ; only the first row
        // is used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                   + "FROM CONTABIL_ORGAO "
                   + "WHERE ID_ORGAO = " + Util.quotarStr(orgao);
        ResultSet qry = acesso.getQuery(sql);       
        byte brasao_bytes[]  = null;
        
        // If the organ row is missing or a column read fails, the exception is only logged and the
        // report continues with null header values.
        try {
            qry.next();
            titulo_nome = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        // The logo parameter is set only when image bytes exist, so the template must tolerate a
        // missing logo.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));        
        
        // Footer text is the user name followed by the current date converted with
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        
        parametros.put("orgao", titulo_nome);
        parametros.put("titulo", estado);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Month is zero-padded to two digits; for mes 3 and exercise 2018 this yields "REFERÊNCIA:
        // 03/2018".
        parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00",mes)+ "/" +String.valueOf(exercicioRel));
        if (brasao_bytes != null)
            parametros.put("img", gif_data);        
        
        // Buscar Assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                   + "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   "
                   + "FROM CONTABIL_ASSINATURAS "
                   + "WHERE ID_EXERCICIO = " + exercicioRel
                   + " AND ID_ORGAO = " + Util.quotarStr(orgao);
        // Signature names and positions for this exercise and organ; the first row supplies the
        // eight signature parameters placed into the map below.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        parametros.put("ano", String.valueOf(exercicioRel));
        // The template's quadrimestre parameter receives the titulo text, not the quadrimestre
        // constructor argument.
        parametros.put("quadrimestre", titulo);
      
        // Publication note is only built for the public version; otherwise the vlPublicacao
        // parameter is never set.
        if (publica) {
            String strAux = vlPublicacao;
            // Converts Brazilian format to a parseable number: "1.234,56" becomes "1234,56" and
            // then "1234.56"; only a value above zero produces the cost sentence, which shows the
            // original text plus the description from getDescricaoCusto.
            strAux = strAux.replace(".","");
            strAux = strAux.replace(",",".");
            if (Util.tentarExtrairDouble(strAux)> 0) {
                parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " +
                    vlPublicacao + " " + getDescricaoCusto());
            }else{
                parametros.put("vlPublicacao", "");
            }
        }
        
        
        // Either way condicao2 receives the list before any append, so it never contains the added
        // ",'010000'".
        if (incluirCamara) {
            condicao2 = orgaos;
            orgaos = orgaos + ",'010000'";
        } else {
            condicao2 = orgaos;
        }
        
        // Order matters: getCorrenteLiquida and getDivida see orgaos with '010000' appended, then
        // getDespesaPessoal strips it, so getOperacoes runs on the list without it.
        progress.setMaxProgress(8);
        getCorrenteLiquida(parametros);
        
        progress.setMaxProgress(7);
        getDivida(parametros);

        progress.setMaxProgress(6);
        getDespesaPessoal(parametros);

        getOperacoes(parametros);
        // Buscar Exercicio
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicioRel;       
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try { 
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The public version and the internal version use different compiled templates loaded
            // from the classpath.
            if (publica) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gestao_publica.jasper"), parametros, jrRS);
            }else{
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal.jasper"), parametros, jrRS);
            }
            
            if( ver_tela ) { // visualizar em tela
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            } 
            else {  
                // opcao 1 exports PDF, any other non-zero value exports HTML, and 0 sends the
                // report straight to the printer.
                if ( opcao != 0 ) {                    
                    JRExporter exportador = null;
                    if( opcao == 1 ) {
                        exportador = new JRPdfExporter();
                    }
                    else {
                        exportador = new JRHtmlExporter();
                    }                                                
                    exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                    // Output path set through setFileName; it is only read in the export branch.
                    exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);                                      
                    // Parametros necessarios para exportar para HTML
                    exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                    exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");                    
                    exportador.exportReport();
                }                
                else {
                    // The progress dialog is hidden before printing so it does not sit over the
                    // print job.
                    progress.setVisible(false);
                    // The false argument prints without showing a print dialog, on the default
                    // printer.
                    JasperPrintManager.printReport(impressao, false);                    
                } 
            }
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(null,
                                            "Falha ao gerar relatório!",
                                            "Erro",
                                            JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Reached on both success and failure, closing the dialog opened in the constructor.
        progress.dispose();
    }

    // Busca a finalidade de publicação no RREO
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO " +
            "FROM CONTABIL_ASSINATURAS " +
            "WHERE ID_EXERCICIO = " + exercicioRel +
            " AND ID_ORGAO = " + Util.quotarStr(orgao);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }
    
    /**
     * Puts net current revenue into a0. For organ "020000" it runs the Annex III report without a
     * window over the selected organs and takes its final total; for any other organ it uses the
     * vl_rcl value given to the constructor.
     */
    public void getCorrenteLiquida(Map param){        
        if (orgao.equals("020000")) {
            String prefeitura = "'X'";
            String camara = "'X'";
            String autarquia = "'X'";
            String fundacao = "'X'";
            
            // RCL
            int mesRCL = 0;
            // The month sent to the Annex III report is one past the reference month, except
            // December, which stays 12; mes 4 sends "5".
            if (mes == 12){
                mesRCL = 12;
            }else{
                mesRCL = mes +1;
            }
            // Collects the distinct organ types among the selected organs to build the four type
            // filters.
            String sql = "SELECT DISTINCT TIPO_ORGAO FROM CONTABIL_ORGAO\n" +
                "WHERE ID_ORGAO IN ( " + orgaos + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()){
                // Each filter holds 'X' until a selected organ of that type is found; for organs
                // of types P and A only prefeitura and autarquia change, while camara and fundacao
                // stay 'X'.
                if (qry.getString(1).equals("C")){
                    camara = "'C'";
                }else if (qry.getString(1).equals("P")){
                    prefeitura = "'P'";
                }else if (qry.getString(1).equals("A")){
                    autarquia = "'A'";
                }else if (qry.getString(1).equals("F")){
                    fundacao = "'F'";
                }
            }

            // The month goes as text and the flag true is passed with the exercise; the total is
            // read back through getTotalFinal after exibirRelatorio.
            RptREO_AnexoIII_2018 rpt = new RptREO_AnexoIII_2018(null,acesso,false, 
                String.valueOf(mesRCL),camara, prefeitura, autarquia, fundacao,
                true, exercicioRel);
            rpt.exibirRelatorio();
                    
            double totalRCL = rpt.getTotalFinal();
            param.put("a0", totalRCL); 
        } else {
            param.put("a0", vl_rcl);
        }
    }

    /**
     * Computes consolidated net debt into a2 and guarantees into a3. From 2018 on the net debt is
     * taken from the RptFED_DividaLiquida_2018 report for the current four-month period; earlier
     * years derive it from account-prefix sums. Each group adds an opening balance from
     * total_Anterior and a movement from total_Bimestre_Atual.
     */
    private void getDivida(Map param){
        // G13
        double totalG13Anterior=0;
        double totalG13Atual=0;
        // G14 - Outras dívidas
        double totalG14Anterior=0;
        double totalG14Atual=0;
        // G15
        double totalG15Anterior=0;
        double totalG15Atual=0;
        // G16
        double totalG16Anterior=0;
        double totalG16Atual=0;
        // G18 - Disponibilidade de caixa bruta (exclui RPPS)
        double totalG18Anterior=0;
        double totalG18Atual=0;
        // G19
        double totalG19Anterior=0;
        double totalG19Atual=0;     
        // G20 - Restos a pagar empenhados e não liquidados do exercício
        double totalG20Anterior=0;
        double totalG20Atual=0;
        Double valA2 = 0.0;

        // The two branches differ in account lists and prefix lengths. From 2018 codes of 3 to 9
        // digits are mixed, each list queried with its own length; earlier years mostly match on
        // 9-digit codes.
        if (exercicioRel >= 2018) {
            String contas3 = "";
            String contas4 = "";
            String contas5 = "";
            String contas6 = "";
            String contas7 = "";
            String contas9 = "";
            String contasMenos5 = "";
            String contasMenos7 = "";
            String contasMenos9 = "";
            
            // Ajuste fixo de G20 no exercício de 2018 quando o órgão 060000 está incluído
            double ajusteG20FEAC = 0;
            // Applies only to exercise 2018 when the organ list includes "060000".
            if( exercicioRel == 2018 && orgaos.contains("060000") ) {
            	ajusteG20FEAC = 126740.86;
            }
            
            // G13 - Dívida Contratual de PPP
            contas7 = "'2121101' , '2121301' , '2121401' , '2121501' , '2122101' , "
                    + "'2221101' , '2221301', '2221401', '2221501', '2222101'";
            // Each total_Anterior or total_Bimestre_Atual call compares the first quant digits of
            // the plan code, so the length argument must match the length of the codes in the list
            // passed with it.
            totalG13Anterior = total_Anterior(contas7, 7, "C");
            totalG13Atual = total_Bimestre_Atual(contas7, 7, "C");
           
            // G14 - Outras Dívidas
            contas3 = "'212'";
            contas4 = "'2223', '2224', '2225', '2226', '2228', '2229'";
            contas5 = "'22141', '22143', '22411', '22413', '22414', '22415', '22421', "
                    + "'22424', '22431', '22435'";
            contas7 = "'2213101', '2213104', '2213114', '2214499', '2214599', "
                    + "'2221102', '2221103', '2221302', '2221305', '2221399', "
                    + "'2221402', '2221403', '2221502', '2221503', '2222102', '2222103'";
            contasMenos5 = "'21212'";
            contasMenos7 = "'2121101', '2121401', '2121501', '2122101', '2121301'";
            contasMenos9 = "'212110205', '212130205', '212140205', '212150205'";

            totalG14Anterior = total_Anterior(contas3, 3, "C") + 
                total_Anterior(contas4, 4, "C") + 
                total_Anterior(contas5, 5, "C") + 
                total_Anterior(contas7, 7, "C");
            // Subaccounts already counted inside the broader prefixes above are taken out again so
            // they are not part of this group.
            totalG14Anterior = totalG14Anterior - 
                (total_Anterior(contasMenos5, 5, "C") + 
                total_Anterior(contasMenos7, 7, "C") + 
                total_Anterior(contasMenos9, 9, "C"));
            totalG14Atual = total_Bimestre_Atual(contas3, 3, "C") + 
                total_Bimestre_Atual(contas4, 4, "C") + 
                total_Bimestre_Atual(contas5, 5, "C") + 
                total_Bimestre_Atual(contas7, 7, "C");
            totalG14Atual = totalG14Atual - 
                (total_Bimestre_Atual(contasMenos5, 5, "C") + 
                total_Bimestre_Atual(contasMenos7, 7, "C") + 
                total_Bimestre_Atual(contasMenos9, 9, "C"));

            // G15 - Créditos Inscritos
            contas9  = "'211110402', '211110412', '211110502', '211110512 ', "
                    + "'211210402', '211210412', '211210502', '211210512', "
                    + "'211310302', '211310312', '211310402', '211310412', "
                    + "'213110502', '213110512', '213110602', '213110612', "
                    + "'213110702', '213110712', '213110802', '213110812', "
                    + "'221110302', '221110312', '221110402', '221110412', "
                    + "'221210202', '221210212', '221210302', '221210312', "
                    + "'221310202', '221310212', '221310302', '221310312', "
                    + "'223110402', '223110412', '223110502', '223110512', "
                    + "'223110602', '223110612', '223110702', '223110712'";
            totalG15Anterior = total_Anterior(contas9, 9, "C");
            totalG15Atual = total_Bimestre_Atual(contas9, 9, "C");
            
            // G16 - Demais Recebíveis
            contas4 = "'2232', '2281', '2282', '2283', '2284'";
            contas5 = "'22861', '22893', '22894', '22895'";
            contas6 = "'223111'";
            contas7 = "'2211101', '2211105', '2211115', '2231101', '2231108', "
                    + "'2231109', '2231118', '2231119', '2288101', '2289101', '2289102'";
            totalG16Anterior = total_Anterior(contas4, 4, "C") + 
                total_Anterior(contas5, 5, "C") + 
                total_Anterior(contas6, 6, "C") + 
                total_Anterior(contas7, 7, "C");
            totalG16Atual = total_Bimestre_Atual(contas4, 4, "C") + 
                total_Bimestre_Atual(contas5, 5, "C") + 
                total_Bimestre_Atual(contas6, 6, "C") + 
                total_Bimestre_Atual(contas7, 7, "C");

            // G18 - Caixa e equivalentes de caixa
            contas3 = "'111'";
            contasMenos5 = "'11112'";
            // Debit nature is used for asset groups, so a positive balance is debits minus
            // credits; the '11112' prefix is subtracted from the '111' total.
            totalG18Anterior = total_Anterior(contas3, 3, "D") 
                - total_Anterior(contasMenos5, 5, "D");
            totalG18Atual = total_Bimestre_Atual(contas3, 3, "D") 
                - total_Bimestre_Atual(contasMenos5, 5, "D");
            
            // G19 - Demais Ativos Financeiros
            contas3 = "'114'";
            contas5 = "'11221', '11223', '11224', '11225', '11231', '11233', '11234', "
                    + "'11241', '11243', '11244', '11245', '11321', '11323', '11324', "
                    + "'11325', '11331', '11341', '11381', '11383', '11384', '11385', "
                    + "'11391', '11393', '11394', '11395'";
            contas7 = "'1129102', '1129103', '1129302', '1129303', '1129402', "
                    + "'1129403', '1129502', '1129503'";
            totalG19Anterior = total_Anterior(contas3, 3, "D") + 
                total_Anterior(contas5, 5, "D") + 
                total_Anterior(contas7, 7, "D");
            totalG19Atual = total_Bimestre_Atual(contas3, 3, "D") + 
                total_Bimestre_Atual(contas5, 5, "D") + 
                total_Bimestre_Atual(contas7, 7, "D");

            // G20 - Restos a pagar empenhados e não liquidados do exercício
            contas7  = "'8962101', '8962202'";
            // The same amount is added to the opening part and subtracted from the movement part,
            // so it cancels in the G20 sum used in G17 and only moves value between the two parts.
            totalG20Anterior = total_Anterior(contas7, 7, "C") + ajusteG20FEAC;
            totalG20Atual = total_Bimestre_Atual(contas7, 7, "C") - ajusteG20FEAC;
            
            
            // Months 1 to 4 map to period 1, 5 to 8 to period 2, and 9 or more to period 3; mes 6
            // gives 2 and "2º QUADRIMESTRE".
            int quadri = (mes <= 4)? 1 : ((mes > 4) && (mes <= 8))? 2 : 3;
            String nomeQuadrimestre = (mes <= 4)? "1º QUADRIMESTRE" : ((mes > 4) && (mes <= 8))? "2º QUADRIMESTRE" : "3º QUADRIMESTRE";
            
            RptFED_DividaLiquida_2018 rpt = new RptFED_DividaLiquida_2018(null, acesso, false, 
                quadri, nomeQuadrimestre, orgaos, exercicioRel);
            // Runs the debt report without a window so its computed cells can be read back
            // afterwards.
            rpt.setMostrarTela(false);
            rpt.exibirRelatorio();
            // Reads the net debt cell for the matching period column: J for the first, M for the
            // second, P for the third.
            if (quadri == 1){
                valA2 = rpt.getValJ21();
            }else if (quadri == 2){
                valA2 = rpt.getValM21();
            }else{
                valA2 = rpt.getValP21();    
            }
        }else{
            String contasG13 = "'2221101', '2221301','2221401','2221501'";
            String contas2G13 = "'222210100'";
            //G13
            totalG13Anterior = total_Anterior(contasG13, 7, "C") + 
                    total_Anterior(contas2G13, 9, "C");

            totalG13Atual = total_Bimestre_Atual(contasG13, 7, "C") + 
                    total_Bimestre_Atual(contas2G13, 9, "C");
    
            //G14
            String contasG14 = "'212'";
            String contasMenosG14 = "'212110205','212130205', '212140205', '212150205'";
            String contas2G14 = "'221410100','221410200','221410300','221430101','221440101','221450101','222110200','222130200','222140200','222150200','222210200','222300000','222400000','222500000','222600000','222800000','222900000','224110200','224130200','224210100','224240100','224210100','224310100','224350100'";
            totalG14Anterior = total_Anterior(contasG14, 3, "C") - 
                    total_Anterior(contasMenosG14, 9, "C") + 
                    total_Anterior(contas2G14, 9, "C");
            
            // The movement sum uses this reassigned list, so the opening and movement parts of G14
            // draw on different code sets.
            contas2G14 = "'221410100','221410200','221410300','221430101','221430200','222110200','222130200','222140200','222150200','222210200','222300000','222400000','222500000','222600000','222800000','222900000','224110200','224130200','224210100','224240100','224310100','224350100'";
            totalG14Atual = total_Bimestre_Atual(contasG14, 3, "C") - 
                    total_Bimestre_Atual(contasMenosG14, 9, "C") +
                    total_Bimestre_Atual(contas2G14, 9, "C");
            
            //G15
            String contasG15 = "'211110303','211110403','211210303','211210403','211230303','211230403','211240303','211240403','211250303','211250403',"+
                                "'213110203','213110213','213110403','213110413'";

            totalG15Anterior = total_Anterior(contasG15, 9, "C");
            
            totalG15Atual = total_Bimestre_Atual(contasG15, 9, "C");
            
            //G16
            String contasG16 = "'221110100','221110201','221110204','221110205','221210101',"+
                                "'221210104','221210105','221300000','221419900','221439900',"+
                                "'221449900','221459900','223110100','223110203','223110204',"+
                                "'223110303','223110304','223200000','224110100','224119900',"+
                                "'224130100','224139900','224140000','224150000','224219900',"+
                                "'224229900','224249900','224319900','224359900','228100000',"+
                                "'228200000','228300000','228400000','228810100','228910100',"+
                                "'228910200','228910401','228910404','228910500','228919904',"+
                                "'228919905','228919906'";

            totalG16Anterior = total_Anterior(contasG16 , 9, "C");
            String contasMenosG16 = "'224229900'";
            // Only the movement part subtracts '224229900'; the opening part keeps it as part of
            // the list above.
            totalG16Atual = total_Bimestre_Atual(contasG16, 9, "C") -
                    total_Bimestre_Atual(contasMenosG16, 9, "C");
                            
            String contasG18 = "'111'";
            //G18
            String contasMenosG18 = "'11112'";
            totalG18Anterior = total_Anterior(contasG18, 3, "D") - 
                    total_Anterior(contasMenosG18, 5, "D");
    
            totalG18Atual = total_Bimestre_Atual(contasG18, 3, "D") - 
                    total_Bimestre_Atual(contasMenosG18, 5, "D");
            //G19
            String contasG19 = "'11221','11223','11224','11225','11231','11233',"+
                                "'11234','11241','11243','11244','11245','11321','11331',"+
                                "'11341','11381','11383','11384','11385','11391','11391','11393','11394','11395'";
            String contas2G19 = "'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'";

            totalG19Anterior = total_Anterior(contasG19, 5, "D") + 
                    total_Anterior(contas2G19, 7, "D");

            String contasMaisG19 = "'114'";
            // The '114' prefix is added only to the movement part of G19, not to its opening part.
            totalG19Atual = total_Bimestre_Atual(contasG19, 5, "D") + 
                    total_Bimestre_Atual(contas2G19, 7, "D") + 
                    total_Bimestre_Atual(contasMaisG19, 3, "D");
            
            //G20
            String contasG20 = "'631300000','632100000'";
            String contasMenosG20 = "'211110303','211210303','211230303','211240303',"+
                                    "'211250303','213110203','213110403','212110101','212110102','212110109','212110201',"+
                                    "'212110205','212110209','212110301','212130101','212130102','212130109','212130201',"+
                                    "'212130205','212130209','212130301','212140101','212140102','212140109','212140201',"+
                                    "'212140205','212140209','212140301','212150101','212150102','212150109','212150201',"+
                                    "'212150205','212150209','212150301','212210101','212210201','212310101','212310102',"+
                                    "'212310103','212310109','212310200','212330101','212330102','212330103','212330109',"+
                                    "'212330200','212340101','212340102','212340103','212340109','212340200','212350101',"+
                                    "'212410101','212410102'";

            // Credit balance of the two prefixes minus a long list of liability subaccounts; the
            // movement part uses its own list, reassigned below.
            totalG20Anterior = total_Anterior(contasG20, 9, "C") - 
                    total_Anterior(contasMenosG20, 9, "C");
    
            contasMenosG20 = "'211110303','211210303','211230303','211240303',"+
                                    "'211250303','213110203','213110403','212110101','212110102','212110109','212110201',"+
                                    "'212110205','212110209','212110301','212130101','212130102','212130109','212130201',"+
                                    "'212130205','212130209','212139901','212140101','212140102','212140109','212140201',"+
                                    "'212140205','212140209','212140301','212150101','212150102','212150109','212150201',"+
                                    "'212150205','212150209','212150301','212210101','212210201','212310101','212310102',"+
                                    "'212310103','212310109','212310200','212330101','212330102','212330103','212330109',"+
                                    "'212330200','212340101','212340102','212340103','212340109','212340200','212350101',"+
                                    "'212410101','212410102'";
            totalG20Atual = total_Bimestre_Atual(contasG20, 9, "C") - 
                                    total_Bimestre_Atual(contasMenosG20, 9, "C");
        }
        
        // G12 adds opening and movement of G13 to G16, and G17 is G18 plus G19 minus G20. Both are
        // computed in every year, but only the pre-2018 branch uses them for a2.
        double totalG12 = 0;
        totalG12 += (totalG13Atual+totalG13Anterior);
        totalG12 += (totalG14Atual+totalG14Anterior);
        totalG12 += (totalG15Atual+totalG15Anterior);
        totalG12 += (totalG16Atual+totalG16Anterior);

        //** G17
        double totalG17 = 0;

        totalG17 += (totalG18Atual+totalG18Anterior);
        totalG17 += (totalG19Atual+totalG19Anterior);
        totalG17 -= (totalG20Atual+totalG20Anterior);
        
        //** G21 
        Double totalG21 = 0.0;
        // For 2018 and later a2 is the value read from the debt report; before that it is G12
        // minus G17.
        if( exercicioRel >= 2018 ) {
            totalG21 = valA2;        
        } else {
            totalG21 = totalG12 - totalG17;        
        }
        param.put("a2",totalG21);

        // Guarantees are the debit balance of accounts starting with '19957': opening balance plus
        // the movement from months 1 to mes, stored in a3.
        double vl_garantia = total_Anterior("'19957'", 5, "D");
        double vl_garantia_atual = total_Bimestre_Atual("'19957'", 5, "D");
        param.put("a3", vl_garantia + vl_garantia_atual);
    }
 
    /**
     * Fills a4 with revenue receipts from credit operations and a5 with the month's credit balance
     * of accounts starting with '21161'. Both receipt queries sum entries of types REO and ROA
     * whose application code starts with '07', from January through mes.
     */
    private void getOperacoes(Map param){
        String where_sql = "";
        double total = 0;

        where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
        String sql = "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicioRel
            + where_sql
            + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
            + "\nand l.ID_ORGAO in (" + orgaos + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate without GROUP BY always returns one row; when nothing matches, the SQL NULL
        // sum is read as 0 by getDouble.
        if (qry.next()) {
            total = qry.getDouble(1);
        }                

        where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
        sql = "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicioRel
            + where_sql
            + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
            + "\nand l.ID_ORGAO in (" + orgaos + ")";
        qry = acesso.newQuery(sql);
        if (qry.next()) {
            total += qry.getDouble(1);
            // a4 is the sum of the '211' and '212' revenue totals, set only after the second query
            // so it holds both parts.
            param.put("a4",total);
        }

        // Unlike the cumulative sums, this filters on the single month R.MES equal to mes, not a
        // range.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
        where_sql += "\nAND R.MES = " + mes;
        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + exercicioRel
            + where_sql
            + "\nand r.ID_ORGAO in (" + orgaos + ")";
        qry = acesso.newQuery(sql);
        if (qry.next()) {
            param.put("a5",qry.getDouble(1));
        }        
        
    }
    
    /**
     * Returns the balance movement from month 1 through mes for accounts whose first quant
     * plan-code digits are in id. With natureza "D" the result is debits minus credits; any other
     * value gives credits minus debits. A SQL error is printed and 0 is returned.
     */
    private double total_Bimestre_Atual(String id, int quant, String natureza){
        ResultSet qry = null;
        String where_sql;
        String select;
        double out = 0.0;

        // id must be a list of quoted codes of length quant; with quant 5 and "'11112'", only plan
        // codes beginning with 11112 match.
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR "+quant+") IN ("+id+")";
        where_sql += "\nAND R.MES BETWEEN 1 AND "+mes;

        if(natureza.equals("D")){
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"; // deb - cred
        }else{
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"; // cred -deb
        }
        try{
            String sql = select + "\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE r.ID_ORGAO in (" + orgaos + ")\n"
            + "AND R.ID_EXERCICIO = "+exercicioRel+"\n"
            + where_sql;
            // Each call opens a new transaction statement and closes it after reading the single
            // sum.
            qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            // A sum with no matching rows is SQL NULL, which getDouble returns as 0, so missing
            // accounts add nothing.
            double vl_inicial = qry.getDouble(1);
                
            qry.getStatement().close();
            out = vl_inicial;
        }catch(SQLException ex){ex.printStackTrace();}
        return out;
    }
    
    /**
     * Same account selection and sign rule as total_Bimestre_Atual, but restricted to month 0,
     * which holds the opening balances of the exercise.
     */
    private double total_Anterior(String id, int quant, String natureza){
        ResultSet qry = null;
        String select;
        double out = 0.0;

        if(natureza.equals("D")){
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"; // deb - cred
        }else{
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"; // cred -deb
        }
        try{
            String sql = select + "\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE r.ID_ORGAO in ("+orgaos+")\n"
            + "AND R.MES = 0 AND R.ID_EXERCICIO = " + exercicioRel + "\n"
            + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
            qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
                
            qry.getStatement().close();
            out = vl_inicial;
            
        }catch(SQLException ex){
            ex.printStackTrace();
        }
        return out;        
    }
    
    /**
     * Runs the personnel spending report without a window and stores its total in a1. For December
     * the month stays 12; otherwise the report receives mes plus 1 as the month and mes as the
     * title reference, with the semester argument 1 only when mes is 4. For mes 8 this passes "9",
     * "8" and 2.
     */
    public void getDespesaPessoal(Map param){
        Integer semestre = 2;
        int mesDespPessoal = mes;
        int ref_titulo = mesDespPessoal;
        
        if( mesDespPessoal == 4) {
            semestre = 1;
        }
        if( mesDespPessoal == 12 ) {
            mesDespPessoal = 12;
            ref_titulo = 12;
        } 
        else {
            mesDespPessoal = ref_titulo + 1;
        }  
        
        // Strips the appended ",'010000'" from the shared list, so this report and every later
        // query that uses orgaos run without that organ.
        if (orgaos.contains("010000")){
            orgaos = orgaos.replace(",'010000'","");
        }
        
        RptPessoalApuracao1 rpt = new RptPessoalApuracao1(null,acesso,false,String.valueOf(mesDespPessoal),orgaos,String.valueOf(ref_titulo), semestre, 
            exercicioRel,false);
        rpt.setMostrarTela(false);
        rpt.exibirRelatorio();
        
        Double valDespComPessoal = rpt.getTotal();
        
        param.put("a1",valDespComPessoal);
    }
    
    /**
     * Sums liquidations in calendar month mes of year ano for budget expenses whose first six
     * digits are in id, limited to the expense types listed and to the organs in condicao2.
     */
    private double getTotalRPPS(String id, int mes, int ano){
        String where_sql = "";

        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ("+ id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
                    "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                    "and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Sums revenue entries of types REO and ROA in month mes of exercise ano whose first two
     * revenue-code digits are in id, counting only organs whose FUNCAO is 'F'.
     */
    private double getTotalReceitaSCE(String id, int mes, int ano){
        String where_sql = "\nand substring(d.ID_RECEITA from 1 for 2) IN ("+ id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + 
            where_sql + "\n" +
            "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Same as getTotalReceitaSCE but compares only the first digit of the revenue code.
     */
    private double getTotalReceitaCE(String id, int mes, int ano){
        String where_sql = "\nand substring(d.ID_RECEITA from 1 for 1) IN ("+ id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + 
            where_sql + "\n" +
            "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Sums extra-budgetary entries of types REE and REA in month mes of year ano whose linked plan
     * account exactly equals one of the codes in id.
     */
    private double getTotalExtra(String id, int mes, int ano){
        String where_sql = "";

        where_sql = "\nand p.ID_PLANO in ("+ id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" +
                    "from CONTABIL_LANCTO_RECEITA l\n" +
                    "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA " +
                        "and f.ID_EXERCICIO = l.ID_EXERCICIO "+
                        "and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n" +
                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n" +
                    "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
                    "and l.TIPO in ('REE', 'REA') "+
                    "and l.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    /**
     * Sums liquidations for six-digit expense prefixes in id in month mes of year ano, leaving out
     * the three listed eight-digit subelements.
     */
    private double getTotal1(String id, int mes, int ano){
        String where_sql = "";

        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ("+ id + ")" +
                "\nand substring(d.ID_DESPESA from 1 for 8) not in ('31909202','31909206','31909212')";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
                    "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') " +
                        "and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Like getTotal1 but matches eight-digit subelement codes directly and has no exclusions.
     */
    private double getTotalSubelem(String id, int mes, int ano){
        String where_sql = "";

        where_sql = "\nand substring(d.ID_DESPESA from 1 for 8) in ("+ id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
                    "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') " +
                        "and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }

    /**
     * Sums liquidations of prefix '319011' in month mes of year ano, except the subelement
     * '31901160'.
     */
    private double getTotalVenctos(int mes, int ano){
        String where_sql = "\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319011'\n" +
            "and substring(d.ID_DESPESA from 1 for 8) <> '31901160'"; 

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
                    "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') " +
                        "and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Sums REO and ROA revenue entries in month mes of exercise ano for six-digit revenue prefixes
     * in id, counting only organs whose FUNCAO is 'F'.
     */
    public double getTotalReceita(String id, int mes, int ano) {
        String where_sql = "";

        where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) IN ("+ id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + 
            where_sql + "\n" +
            "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }
    
    /**
     * Sums liquidations in month mes of year ano for a fixed set of expense codes chosen by the
     * year: one set before 2013, one for 2013 to 2016, and a wider set from 2017.
     */
    private double getTotalOutros(int mes, int ano){
        String where_sql = "";
        if (ano < 2013) {
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')" +
                    "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
        }else if (ano >= 2017){
            // The OR alternatives sit inside parentheses, so the following NOT IN on three
            // subelements applies to both alternatives.
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096', '319516', '319567', '319596', '319616', '319667', '319696')" +
                    "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))"+
                    "\nand substring(d.ID_DESPESA from 1 for 8) NOT IN ('33904712', '33954712', '33964712')";
        }else if (ano >= 2013 && ano <2017){
            String despesa_pasep = "";
            // The three extra subelements join the list only when both ano and the report's own
            // exercise are before 2017; with exercicioRel 2017 or later they are left out even for
            // a 2016 ano.
            if (ano <= 2016 && exercicioRel < 2017) {
                despesa_pasep = "'33904712','33954712', '33964712',";
            }
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')" +
                    "\n or substring(d.ID_DESPESA from 1 for 8) IN (" + despesa_pasep + "'31200101', '31200301'))";
        }


        // Every branch filters on one calendar month, so callers add months themselves to get a
        // cumulative total.
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" +
                    "from CONTABIL_LIQUIDACAO l\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
                    "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                        "and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }

    /**
     * When true, exibirRelatorio fills the public template and builds the publication cost note.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }
    
    /**
     * Read only when publica is true; expected in Brazilian number format such as "1.234,56".
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Used only when the report is not shown on screen: 0 prints, 1 exports PDF, other values
     * export HTML.
     */
    public void setOpcao(int opcao) {
        this.opcao = opcao;
    }        

    /**
     * Output file path for the PDF or HTML export.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }        

    /**
     * Must be set before exibirRelatorio, which decides at its start whether to append '010000' to
     * the organ list.
     */
    public void setIncluirCamara(boolean incluirCamara) {
        this.incluirCamara = incluirCamara;
    }
    
}
