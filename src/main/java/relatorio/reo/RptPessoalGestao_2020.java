/*
 * Builds the personnel-expense and fiscal-management report for one month of an exercise. It loads
 * the organ header and signatures into a JasperReports parameter map, then adds the computed
 * figures a0 to a5 from ledger queries, revenue queries and helper reports. exibirRelatorio runs
 * getCorrenteLiquida, getDivida, getDespesaPessoal and getOperacoes in that order, each writing
 * into the same map, and then fills one of two compiled templates and shows, exports or prints it.
 * The quoted organ list in orgaos is shared by every SQL IN clause; it may gain the '010000' entry
 * before the calculations, and getDespesaPessoal strips that appended entry, so getOperacoes runs
 * on the reduced list. The setters take effect only when called before exibirRelatorio.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptPessoalGestao_2020 {

    private Acesso acesso;
    /**
     * Created and shown by the constructor, given a maximum of 8 steps in exibirRelatorio, handed
     * to the debt and personnel helper reports, and disposed when exibirRelatorio ends.
     */
    private eddydata.modelo.janela.DlgProgresso progress;
    /**
     * Reference month number; it bounds the ledger month range, picks the quadrimestre in
     * getDivida and is the base for the next-month values sent to the helper reports.
     */
    private int mes;
    /**
     * Read only when ver_tela is false: 0 sends the report to the printer, 1 exports PDF and any
     * other value exports HTML to fileName.
     */
    private int opcao;
    private Boolean ver_tela = true;
    /**
     * Comma-separated list of quoted organ ids, concatenated directly into IN clauses, so it must
     * already be valid SQL such as '020000','030000'.
     */
    private String orgaos;
    private String titulo;
    private String quadrimestre;    
    private boolean publica ;
    private boolean incluirCamara=false;
    /**
     * Copy of the organ list taken before the '010000' append; set in exibirRelatorio and read
     * only by getTotalReceita, so it is null until exibirRelatorio has run.
     */
    String condicao2;
    /**
     * Cost text in Brazilian number format, for example 1.234,56; read only when publica is true.
     */
    private String vlPublicacao;
    private String fileName;
    /**
     * Caller-supplied current net revenue, used for both a0 and a00 unless the session organ is
     * 020000.
     */
    private double vl_rcl;
    /**
     * The initializer is always replaced by the constructor argument.
     */
    private Integer exercicioRel = Global.exercicio;
    /**
     * Session organ captured at construction; it selects the header row, the signature row and
     * which branch getCorrenteLiquida takes.
     */
    private String orgao = Global.Orgao.id;

    /**
     * Stores the arguments (condicao becomes the organ list and titulo later fills the
     * quadrimestre parameter) and opens the progress dialog at once; calling update with the
     * dialog's own Graphics makes the label paint immediately, before the lengthy queries start on
     * the same thread.
     */
    public RptPessoalGestao_2020(Acesso a, Boolean visualizar, int mes, String condicao, String titulo, String quadrimestre, double vl_rcl, Integer exerRel, Dialog dlg) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.vl_rcl = vl_rcl;
        orgaos = condicao;
        this.titulo = titulo;
        this.quadrimestre = quadrimestre;
        exercicioRel = exerRel;
        progress = new eddydata.modelo.janela.DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_nome = null;
        // The session organ id is quoted with Util.quotarStr before being placed in the SQL.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
	progress.getLabel().setText("Preparando relatório (gerando corrente liquida)...");
        progress.setProgress(2);
        java.sql.ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if the query fails, name, city and state stay null and
            // no logo is set, but the report still proceeds.
            qry.next();
            titulo_nome = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();

        // The logo image is built from the stored bytes and is passed as a parameter only when the
        // organ has them.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        java.util.Map parametros = new java.util.HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", titulo_nome);
        parametros.put("titulo", estado);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Header line built from the month, formatted with the pattern 00, and the report
        // exercise.
        parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", mes) + "/" + String.valueOf(exercicioRel));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   " +
                "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel +
                " AND ID_ORGAO = " + Util.quotarStr(orgao);
        // Loads the signature names and positions for the report exercise and the session organ;
        // the first row is read without checking that one exists.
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
        // The titulo received by the constructor is what the template shows under the quadrimestre
        // key.
        parametros.put("quadrimestre", titulo);
        
      
        // The cost line is built only for the public version. For example, 1.234,56 becomes
        // 1234,56 after removing dots and 1234.56 after swapping the comma; it parses above zero,
        // so the text shows the original 1.234,56 plus the PUBLICA_REO description. A zero or
        // unparsable value leaves an empty string.
        if (publica) {
            String strAux = vlPublicacao;
            strAux = strAux.replace(".", "");
            strAux = strAux.replace(",", ".");
            if (Util.tentarExtrairDouble(strAux) > 0) {
                parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " +vlPublicacao+" "+ getDescricaoCusto());
            } else {
                parametros.put("vlPublicacao", "");
            }
            
          
        }
        // With the chamber included, '020000' becomes '020000','010000' for the calculations,
        // while condicao2 keeps the list without it.
        if(incluirCamara){
            condicao2=orgaos;
            orgaos=orgaos+",'010000'";
        } else condicao2=orgaos;
        progress.update(progress.getGraphics());
        // The progress bar runs from 2 to 8 across the four calculation steps below.
        progress.setMaxProgress(8);
        progress.update(progress.getGraphics());
        // Each call adds its own keys to parametros (a0/a00, a2/a3, a1, a4/a5); getDespesaPessoal
        // edits orgaos, so moving getOperacoes ahead of it would change which organs it sums.
        getCorrenteLiquida(parametros);
        progress.setProgress(3);
        progress.getLabel().setText("Gerando relatório...");
        getDivida(parametros);
        progress.setProgress(4);
        getDespesaPessoal(parametros);
        progress.setProgress(5);
        getOperacoes(parametros);
        progress.setProgress(8);
        // This query only supplies the rows that drive the template; every figure the report shows
        // comes from parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicioRel;
        qry = acesso.getQuery(sql);
        net.sf.jasperreports.engine.JasperPrint impressao = null;

        try {
            net.sf.jasperreports.engine.JRResultSetDataSource jrRS = new net.sf.jasperreports.engine.JRResultSetDataSource(qry);
            // The public and the internal versions use different compiled templates but receive
            // the same parameters.
            if (publica) {
                impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gestao_publica_2020.jasper"), parametros, jrRS);
            } else {
                impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal_2020.jasper"), parametros, jrRS);
            }
            // The viewer is opened without exiting the application when it closes.
            if (ver_tela == true) {

                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else if (opcao!=0) {
                JRExporter exporter;
                // Only the value 1 selects PDF; every other non-zero value produces HTML.
                if (opcao == 1) {
                    exporter = new JRPdfExporter();
                } else {
                    exporter = new JRHtmlExporter();
                }

                exporter.setParameter(net.sf.jasperreports.engine.JRExporterParameter.JASPER_PRINT, impressao);
                exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
                // The HTML options are set on both exporter types; output goes to fileName with
                // ISO-8859-1 encoding.
                exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN,Boolean.FALSE);
                exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                
               
                exporter.exportReport();
            } else {
                // The progress dialog is hidden first and the report is printed without showing a
                // print dialog.
                progress.setVisible(false);
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            // Errors from filling, viewing, exporting or printing only show a message and a
            // console line; the progress dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
 progress.dispose();
       
    }

  /**
   * Returns the PUBLICA_REO text from the signature row of the report exercise and session organ,
   * used as the suffix of the publication cost line; the first row is read without checking that
   * one exists.
   */
  public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel
                + " AND ID_ORGAO = " +  Util.quotarStr(orgao);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
      String  descricao = qry.getString("DESCRICAO");
        return descricao;
}  
   
  /**
   * Puts a0 (limit base for indebtedness) and a00 (limit base for personnel). For the 020000 organ
   * both come from a headless run of RptREO_AnexoIII_2019; for any other organ both equal the
   * caller's vl_rcl.
   */
  public void  getCorrenteLiquida (Map param) {
        if(orgao.equals("020000")){
        	  String prefeitura = "'X'";
              String camara = "'X'";
              String autarquia = "'X'";
              String fundacao = "'X'";
              int mesRCL = 0;
              // The helper report gets the following month, except December, which stays 12; for
              // example, mes 4 sends 5 and mes 12 sends 12.
              if(mes==12){
            	  mesRCL = 12;
              }else{
            	  mesRCL = mes + 1;
              }
              // Each organ type found among the selected organs replaces its 'X' placeholder with
              // its letter, so types absent from the list stay 'X' when passed to the helper
              // report.
              String sql = "SELECT DISTINCT TIPO_ORGAO FROM CONTABIL_ORGAO\n"
      				+ "WHERE ID_ORGAO IN ( " +orgaos+")";
        	  EddyDataSource.Query qry = acesso.newQuery(sql);
      		while (qry.next()) {
      			if (qry.getString(1).equals("C")) {
      				camara = "'C'";
      			} else if (qry.getString(1).equals("P")) {
      				prefeitura = "'P'";
      			} else if (qry.getString(1).equals("A")) {
      				autarquia = "'A'";
      			} else if (qry.getString(1).equals("F")) {
      				fundacao = "'F'";
      			}
              }
      	        	           
            // The helper runs with display turned off and is executed only to read its two totals
            // afterwards.
            RptREO_AnexoIII_2019 rpt = new RptREO_AnexoIII_2019(null,acesso,false,String.valueOf(mesRCL),camara,prefeitura,autarquia,fundacao,true,exercicioRel);
            rpt.exibirRelatorio();
            double totalRCL = rpt.getTotalLimiteEndividamento();
            double totalRCL2 = rpt.getTotalLimitePessoal();
           param.put("a0", totalRCL);
           param.put("a00", totalRCL2);     
                
        }else{
            param.put("a0", vl_rcl);
            param.put("a00", vl_rcl);     
        }
       
       

    }
    
    /**
     * Puts a2 (net consolidated debt) and a3 (guarantees). Each group total adds the opening
     * balance (month 0) to the movement from month 1 to mes, giving the balance at the end of mes.
     * The second argument of the ledger helpers must equal the length of the quoted codes, because
     * it is compared against the same number of leading characters of ID_PLANO.
     */
    private void getDivida(Map param) {
        
        //Calculo da Dívida Consolidada Líquida Quadrimestral
     
        Double valA2 = 0.0;
        String contas;
        String contasG13;
        String contasG14;
        String contasG15;
        String contasG16;
        String contasG18;
        String contasG19;
        String contasG20;

        String contas2G13;
        String contas2G14;
        String contas2G19;

        String contasMenosG14;
        String contasMenosG16;
        String contasMenosG20;
        String contasMenosG18;
        String contasMaisG19;
        double totalG13Atual;
        double totalG13Anterior;
        double totalG14Atual;
        double totalG14Anterior;
        double totalG15Atual;
        double totalG15Anterior;
        double totalG16Atual;
        double totalG16Anterior;
        double totalG18Atual;
        double totalG18Anterior;
        double totalG19Atual;
        double totalG19Anterior;
        double totalG20Atual;
        double totalG20Anterior;

        // From 2019 onward the group totals are computed here, but a2 is read from the
        // RptFED_DividaLiquida_2018 helper report further down.
        if(exercicioRel>=2019){
           String contas3="";
           String contas4="";
           String contas5="";
           String contas6="";
           String contas7="";
           String contas9 ="";
           String contasMenos5="";
           String contasMenos7="";
           String contasMenos9 ="";
            
            // Seven-character codes, so they are queried with length 7; each list variable is
            // reused for several groups, so every total must be taken before the variable is
            // reassigned.
            contas7 = "'2121101' , "
				    + "'2121301' , "
				    + "'2121401' , "
				    + "'2121501' , "
				    + "'2122101' , "
				    + "'2221101' , "
				    + "'2221301', "
				    + "'2221401', "
				    + "'2221501', "
				    + "'2222101'";
			
			// Obtem saldo anterior db
			totalG13Anterior = total_Anterior(contas7, 7, "C");
			
			// Obtem valor atual db
			totalG13Atual = total_Bimestre_Atual(contas7, 7, "C");
			
			//Dívida Consolidada/ Dívida fundada
			contas3 = "'212'";
			contas4 = "'2223', '2224', '2225', "
			     + "'2226', '2228', '2229'";
			contas5 = "'22141', '22143', '22411', "
				+ "'22413', '22414', '22415', "
				+ "'22421', '22424', '22431', "
				+ "'22435'";
			contas7 = "'2213101', "
				+ "'2213104', "
				+ "'2213114', "
				+ "'2214499', "
				+ "'2214599', "
				+ "'2221102', "
				+ "'2221103', "
				+ "'2221302', "
				+ "'2221305', "
				+ "'2221399', "
				+ "'2221402', "
				+ "'2221403', "
				+ "'2221502', "
				+ "'2221503', "
				+ "'2222102', "
				+ "'2222103'";
			
			// contas subtrair
			contasMenos5 = "'21212'";
			contasMenos7 = "'2121101', '2121401', "
				+ "'2121501', '2122101', '2121301'";
			contasMenos9 = "'212110205', "
				+ "'212130205', "
				+ "'212140205', "
				+ "'212150205'";
			
			// Obtem saldo anterior db
			totalG14Anterior = total_Anterior(contas3, 3, "C")
					+ total_Anterior(contas4, 4, "C")
					+ total_Anterior(contas5, 5, "C")
					+ total_Anterior(contas7, 7, "C");
			
			// The subtracted codes all start with 212, so they are already counted in the '212'
			// prefix total; removing them leaves the rest of group 212 in the consolidated debt.
			totalG14Anterior = totalG14Anterior - (total_Anterior(contasMenos5, 5, "C") 
					+ total_Anterior(contasMenos7, 7, "C")
					+ total_Anterior(contasMenos9, 9, "C"));
			
			// Obtem valor atual db
			totalG14Atual = total_Bimestre_Atual(contas3, 3, "C") + total_Bimestre_Atual(contas4, 4, "C")
					+ total_Bimestre_Atual(contas5, 5, "C") + total_Bimestre_Atual(contas7, 7, "C");
			totalG14Atual = totalG14Atual - (total_Bimestre_Atual(contasMenos5, 5, "C") 
					+ total_Bimestre_Atual(contasMenos7, 7, "C")
					+ total_Bimestre_Atual(contasMenos9, 9, "C"));
			
			// restos a pagar processados
			contas9 = "'211110402', '211110412', '211110502', "
					+ "'211110512 ', '211210402', '211210412', '211210502', "
					+ "'211210512', '211310302', '211310312', '211310402', "
					+ "'211310412', '213110502', '213110512', '213110602', "
					+ "'213110612', '213110702', '213110712', '213110802', "
					+ "'213110812', '221110302', '221110312', '221110402', "
					+ "'221110412', '221210202', '221210212', '221210302', "
					+ "'221210312', '221310202', '221310212', '221310302', "
					+ "'221310312', '223110402', '223110412', '223110502', "
					+ "'223110512', '223110602', '223110612', '223110702', "
					+ "'223110712'";
			
			// Obtem saldo anterior db
			totalG15Anterior = total_Anterior(contas9, 9, "C");
			
			// Obtem valor atual db
			totalG15Atual = total_Bimestre_Atual(contas9, 9, "C");
			
			
			// contas4, contas5 and contas7 are reassigned here for the commitments group, which is
			// why the earlier totals were computed first.
			contas4 = "'2232', '2281', '2282', '2283', "
					+ "'2284'";
			contas5 = "'22861', '22893', '22894', "
					+ "'22895'";
			contas6 = "'223111'";
			contas7 = "'2211101', '2211105', '2211115', "
					+ "'2231101', '2231108', '2231109', "
					+ "'2231118', '2231119', '2288101', "
					+ "'2289101', '2289102'";	
			
			// Obtem saldo anterior db
			totalG16Anterior = total_Anterior(contas4, 4, "C")
					+ total_Anterior(contas5, 5, "C")
					+ total_Anterior(contas6, 6, "C")
					+ total_Anterior(contas7, 7, "C");
	
			// Obtem valor atual db
			totalG16Atual = total_Bimestre_Atual(contas4, 4, "C")
					+ total_Bimestre_Atual(contas5, 5, "C")
					+ total_Bimestre_Atual(contas6, 6, "C")
					+ total_Bimestre_Atual(contas7, 7, "C");
			
			
			
			// Disponibilidade de Caixa
			contas3 = "'111'";
			// 11112 lies inside the 111 prefix, so the cash group equals the debit balance of 111
			// minus that sub-account.
			contasMenos5 = "'11112'";
	
			// Obtem saldo anterior db
			totalG18Anterior = total_Anterior(contas3, 3, "D")
					- total_Anterior(contasMenos5, 5, "D");
			
			// Obtem valor atual db
			totalG18Atual = total_Bimestre_Atual(contas3, 3, "D")
					- total_Bimestre_Atual(contasMenos5, 5, "D");
			
			
			
			// D.A.S/Haveres Financeiros
			contas3 = "'114'";	
			contas5 = "'11221', '11223', '11224', "
					+ "'11225', '11231', '11233', "
					+ "'11234', '11241', '11243', "
					+ "'11244', '11245', '11321', "
					+ "'11323', '11324', '11325', "
					+ "'11331', '11341', '11381', "
					+ "'11383', '11384', '11385', "
					+ "'11391', '11393', '11394', "
					+ "'11395'";	
			contas7 = "'1129102', '1129103', "
					+ "'1129302', '1129303', "
					+ "'1129402', '1129403', "
					+ "'1129502', '1129503'";	
			
	
			// Obtem saldo anterior db
			totalG19Anterior = total_Anterior(contas3, 3, "D")
					+ total_Anterior(contas5, 5, "D")
					+ total_Anterior(contas7, 7, "D");
			
			// Obtem valor atual db
			totalG19Atual = total_Bimestre_Atual(contas3, 3, "D")
					+ total_Bimestre_Atual(contas5, 5, "D")
					+ total_Bimestre_Atual(contas7, 7, "D");
			
			
			
			// Ajuste da DCL
			contas7 = "'8962101', '8962202'";	
	
			// Obtem saldo anterior db
			totalG20Anterior = total_Anterior(contas7, 7, "C");
			
			// Obtem valor atual db
			totalG20Atual = total_Bimestre_Atual(contas7, 7, "C");

			// Maps the month to its quadrimestre: 1 to 4 gives 1, 5 to 8 gives 2 and 9 to 12 gives
			// 3; for example, mes 8 yields quadri 2 and the title 2º QUADRIMESTRE.
			int quadri =1;
			if(mes<=4)quadri=1;
			else if(mes >4 && mes <=8)quadri=2;
			else quadri=3;
			String nomeQuadrimestre = "3º QUADRIMESTRE";
			if(mes<=4)nomeQuadrimestre="1º QUADRIMESTRE";
			else if(mes >4 && mes <=8)nomeQuadrimestre="2º QUADRIMESTRE";
			else nomeQuadrimestre="3º QUADRIMESTRE";
			RptFED_DividaLiquida_2018 rpt;
			
			// The helper shares the progress dialog and runs with display turned off, over the
			// same organ list, which may include '010000'.
			rpt = new RptFED_DividaLiquida_2018(progress,acesso,false,quadri,nomeQuadrimestre,orgaos,exercicioRel);
			rpt.setMostrarTela(false);
			rpt.exibirRelatorio();
			// Picks the helper's result cell for the quadrimestre: J21 for the first, M21 for the
			// second, P21 for the third.
			if(quadri==1){
			valA2 = rpt.getValJ21();
			}else if(quadri==2) valA2 = rpt.getValM21();
			else valA2 = rpt.getValP21();
        }else{
           
        // Before 2019 the groups are built from nine-character codes; opening and current values
        // sometimes use different lists, as below.
        contasG13 = "'2221101', '2221301','2221401','2221501'";
        contas2G13 = "'222210100'";

        // Obtem saldo anterior db
        totalG13Anterior = total_Anterior(contasG13, 7, "C")
                + total_Anterior(contas2G13, 9, "C");

        // Obtem valor atual db
        totalG13Atual = total_Bimestre_Atual(contasG13, 7, "C")
                + total_Bimestre_Atual(contas2G13, 9, "C");


      //  Dívida Consolidada/ Dívida fundada
      contasG14 = "'212'";
      // These codes share the 212 prefix, so they are subtracted from the group 212 total and the
      // nine-digit list is added on top.
      contasMenosG14 = "'212110205','212130205', '212140205', '212150205'";
      contas2G14 = "'221410100','221410200','221410300','221430101'," +
              "'221440101','221450101','222110200','222130200','222140200','222150200'," +
              "'222210200','222300000','222400000','222500000','222600000'," +
              "'222800000','222900000','224110200','224130200','224210100','224240100','224210100','224310100','224350100'";
     
      // Obtem saldo anterior db
      totalG14Anterior = total_Anterior(contasG14, 3, "C")
	              - total_Anterior(contasMenosG14, 9, "C")
	              + total_Anterior(contas2G14, 9, "C");
      
	      // The current-value list differs from the opening-balance list used just above, so
	      // opening and current totals of this group cover slightly different accounts.
	      contas2G14 = "'221410100','221410200','221410300','221430101'," +
	              "'221430200','222110200','222130200','222140200','222150200'," +
	              "'222210200','222300000','222400000','222500000','222600000'," +
	              "'222800000','222900000','224110200','224130200','224210100','224240100'," +
	              "'224310100','224350100'";
      
	     // Obtem valor atual db
	     totalG14Atual = total_Bimestre_Atual(contasG14, 3, "C")
	     		- total_Bimestre_Atual(contasMenosG14, 9, "C")
	     		+ total_Bimestre_Atual(contas2G14, 9, "C");


      // Restos a Pagar com disponibilidade
      contasG15 = "'211110303','211110403','211210303','211210403','211230303','211230403'," +
              "'211240303','211240403','211250303','211250403'," +
              "'213110203','213110213','213110403','213110413'";               
    
      // Obtem saldo anterior db
      totalG15Anterior = total_Anterior(contasG15, 9, "C");

      // Obtem valor atual db
      totalG15Atual = total_Bimestre_Atual(contasG15, 9, "C");
      
      
      
      // Obrigações de Compromissos Assumidos
      contasG16 = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105'," +
              "'221300000','221419900','221439900','221449900','221459900'," +
              "'223110100','223110203','223110204','223110303','223110304','223200000'," +
              "'224110100','224119900','224130100','224139900','224140000','224150000','224219900'," +
              "'224229900','224249900','224319900','224359900'," +
              "'228100000','228200000','228300000','228400000','228810100'," +
              "'228910100','228910200','228910401','228910404','228910500'," +
              "'228919904','228919905','228919906'";
   
      // Obtem saldo anterior db
      totalG16Anterior = total_Anterior(contasG16, 9, "C");

      // This subtraction applies only to the current value; the opening balance of the group keeps
      // 224229900.
      contasMenosG16 = "'224229900'";

      // Obtem valor atual db
      totalG16Atual = total_Bimestre_Atual(contasG16, 9, "C")
              - total_Bimestre_Atual(contasMenosG16, 9, "C");
   
      

      // Disponibilidade de Caixa
      contasG18 = "'111'";
      contasMenosG18 = "'11112'";

      // Obtem saldo anterior db
      totalG18Anterior = total_Anterior(contasG18, 3, "D")
              - total_Anterior(contasMenosG18, 5, "D");

      // Obtem valor atual db
      totalG18Atual = total_Bimestre_Atual(contasG18, 3, "D")
              - total_Bimestre_Atual(contasMenosG18, 5, "D");  
      

      // D.A.S/Haveres Financeiros
      contasG19 = "'11221','11223','11224','11225','11231','11233','11234','11241','11243'," +
              "'11244','11245','11321','11331','11341','11381','11383','11384'," +
              "'11385','11391','11391','11393','11394','11395'";
      
      contas2G19 = "'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'";

      // Obtem saldo anterior db
      totalG19Anterior = total_Anterior(contasG19, 5, "D")
              + total_Anterior(contas2G19, 7, "D");

      // The 114 prefix is added only to the current value of this group, not to its opening
      // balance.
      contasMaisG19 = "'114'";

      // Obtem valor atual db
      totalG19Atual = total_Bimestre_Atual(contasG19, 5, "D")
              + total_Bimestre_Atual(contas2G19, 7, "D")
              + total_Bimestre_Atual(contasMaisG19, 3, "D");
   

      // Ajuste da DCL
      contasG20 = "'631300000','632100000'";
      contasMenosG20 = "'211110303','211210303','211230303','211240303','211250303'," +
              "'213110203','213110403','212110101','212110102','212110109','212110201'," +
              "'212110205','212110209','212110301','212130101','212130102','212130109','212130201'," +
              "'212130205','212130209','212130301','212140101','212140102','212140109','212140201'," +
              "'212140205','212140209','212140301','212150101','212150102','212150109','212150201'," +
              "'212150205','212150209','212150301','212210101','212210201'," +
              "'212310101','212310102','212310103','212310109','212310200'," +
              "'212330101','212330102','212330103','212330109','212330200','212340101','212340102','212340103'," +
              "'212340109','212340200','212350101','212410101','212410102'";
      // Obtem saldo anterior db
      totalG20Anterior = total_Anterior(contasG20, 9, "C")
              - total_Anterior(contasMenosG20, 9, "C");

      // Reassigned before the current-value query, so opening and current adjustments subtract
      // slightly different account lists.
      contasMenosG20 = "'211110303','211210303','211230303','211240303','211250303'," +
              "'213110203','213110403','212110101','212110102','212110109','212110201'," +
              "'212110205','212110209','212110301','212130101','212130102','212130109','212130201'," +
              "'212130205','212130209','212139901','212140101','212140102','212140109','212140201'," +
              "'212140205','212140209','212140301','212150101','212150102','212150109','212150201'," +
              "'212150205','212150209','212150301','212210101','212210201','212310101','212310102','212310103'," +
              "'212310109','212310200','212330101','212330102','212330103','212330109','212330200'," +
              "'212340101','212340102','212340103','212340109','212340200','212350101','212410101','212410102'";

      // Obtem valor atual db
      totalG20Atual = total_Bimestre_Atual(contasG20, 9, "C")
              - total_Bimestre_Atual(contasMenosG20, 9, "C");
  

        
        
        }
        
        
       
        // Group 12 is gross debt: groups 13 to 16, each as opening plus current.
        double totalG12 = totalG13Atual + totalG13Anterior;
        totalG12 = totalG12 + (totalG14Atual + totalG14Anterior);
        totalG12 = totalG12 + (totalG15Atual + totalG15Anterior);
        totalG12 = totalG12 + (totalG16Atual + totalG16Anterior);
        // Group 17 is the deductions: cash (18) plus financial assets (19), minus the adjustment
        // (20).
        double totalG17 = totalG18Atual + totalG18Anterior;
        totalG17 = totalG17 + (totalG19Atual + totalG19Anterior);
        totalG17 = totalG17 - (totalG20Atual + totalG20Anterior);
        Double totalG21 = 0.0;
        // From 2018 the helper-report value is used; only earlier exercises derive a2 as group 12
        // minus group 17. For example, 1000 of debt and 300 of deductions give 700.
        if(exercicioRel>=2018){
           totalG21 = valA2;
           
        }else{
        totalG21 = totalG12 - totalG17;

        }
          param.put("a2", totalG21);
        
      
//Obter valor garantias
	      contas = " '812110101','812110104','812110119','812110201','812110204','812110219'," +
              "'812130101','812130104','812130119','812130201','812130204','812130219'," +
              "'812140101','812140104','812140119','812140201','812140204','812140219','812150101','812150104'," +
              "'812150119','812150201','812150204','812150219' ";
	// The extended guarantee list depends on the session's Global.exercicio, not on exercicioRel.
	if(Global.exercicio>2021) contas="'812110101','812110104','812110107','812110110','812110113','812110116','812110119'," +
			"'812110122','812110201','812110204','812110207','812110210','812110213','812110216','812110219','812130101'," +
							"'812130104','812130107','812130110','812130113','812130116','812130119','812130122','812130201','812130204'," +
							"'812130207','812130210','812130213','812130216','812130219','812140101','812140104','812140107','812140110'," +
							"'812140113','812140116','812140119','812140122','812140201','812140204','812140207','812140210','812140213'," +
							"'812140216','812140219','812150101','812150104','812150107','812150110','812150113','812150116','812150119'," +
							"'812150122','812150201','812150204','812150207','812150210','812150213','812150219','812150222'";
      // Guarantees are read as debit balances; a3 is the balance at the end of mes (opening plus
      // months 1 to mes).
      double vl_garantia = total_Anterior(contas, 9, "D");
      double vl_garantia_atual = total_Bimestre_Atual(contas, 9, "D");
      param.put("a3", vl_garantia + vl_garantia_atual);


    }
    
    
    
    
    /**
     * Puts a4, the credit-operation revenue received up to mes (revenue codes starting 211 and 212
     * with application prefix 07), and a5, the movement of the 21161 ledger accounts in mes alone,
     * as credit minus debit.
     */
    private void getOperacoes(Map param) {


        String where_sql = "";
        double total = 0.0;

        // Only launches of type REO or ROA from month 1 through mes of the report exercise are
        // summed.
        where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicioRel 
                + where_sql  +"\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
                + "\nand l.ID_ORGAO in (" +orgaos+")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // total stays 0.0 if the first query returns no row.
        if (qry.next()) {
            total = qry.getDouble(1);
        }
        progress.setProgress(6);

        where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicioRel
                + where_sql + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
                + "\nand l.ID_ORGAO in (" +orgaos+")";

        // The 212 total is added to the 211 total, and a4 is put only if this second query returns
        // a row.
        qry = acesso.newQuery(sql);
        if (qry.next()) {
            total += qry.getDouble(1);
            param.put("a4", total);
        }

        progress.setProgress(7);
        // obtem valor da contraprestacao 
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
        where_sql += "\nAND R.MES = " + mes;
        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n" 
                + "FROM CONTABIL_RAZAO R\n"
        		+"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + exercicioRel
                + where_sql + "\nAND r.ID_ORGAO in (" +orgaos+")";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            param.put("a5", qry.getDouble(1));
        }


    }
    
      //Funcao utilizada para obter o valor total do razao de acordo com o bimestre passado
    private double total_Bimestre_Atual(String id, int quant, String natureza) {
    	// Returns the movement of the accounts whose first quant characters of ID_PLANO match one
    	// of the quoted codes in id, summed over months 1 to mes of exercicioRel for the current
    	// organ list. id must be a quoted, comma-separated list, since it goes straight into the
    	// IN clause.
    	ResultSet qry = null;
		
		String where_sql = "";
		String select = "";
		double out = 0;
		
		
		where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR "+quant+") IN ("+id+")";
		where_sql += "\nAND R.MES BETWEEN 1 AND "+ mes ;
			
			
		// D returns debit minus credit and any other value credit minus debit, so the sign follows
		// the nature of the account group.
		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
				
		
		// Each call runs on a fresh transaction statement and closes it after reading; an
		// SQLException is printed and the method returns 0, so a failing group silently counts as
		// zero.
		try {
			String sql = (select + "\n"
					+"FROM CONTABIL_RAZAO R\n"
		        	+"JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
		        	+"WHERE r.ID_ORGAO in ("+orgaos+")\n"
		        	+"AND R.ID_EXERCICIO = "+exercicioRel+"\n"
		        	+where_sql) ;
			
			qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
		
			qry.next();
			// With no matching rows the SUM is NULL, which getDouble turns into 0.
			double vl_inicial = qry.getDouble(1);
			
			qry.getStatement().close();
			out = vl_inicial;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return out;
    }
    //Funcao utilizada para obter o valor total do razao de acordo com o exercicio anterior e data inicial
    private double total_Anterior(String id, int quant, String natureza) {
    	// Returns the opening balance of the same account selection: only ledger rows with MES =
    	// 0, signed by natureza like total_Bimestre_Atual, and 0 when the query fails.
    	ResultSet qry = null;
		String select = "";
		double out = 0;
		
		
		if (natureza.equals("D"))
			select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
		else
			select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
				
		
		try {
			String sql = (select + "\n"
					+"FROM CONTABIL_RAZAO R\n"
		        	+"JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
		        	+"WHERE r.ID_ORGAO in ("+orgaos+")\n"
		        	+ "AND R.MES = 0 AND R.ID_EXERCICIO = "+exercicioRel+"\n"
		        	+ "AND SUBSTRING(P.ID_PLANO FROM 1 FOR "+quant+") IN ("+id+")") ;
			
			qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
		
			qry.next();
			double vl_inicial = qry.getDouble(1);
			
			qry.getStatement().close();
			out = vl_inicial;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return out;
    }
    /**
     * Puts a1, the total personnel expense taken from a headless RptPessoalApuracao1 run.
     */
    public void getDespesaPessoal(Map param) {

       
        Integer semestre = 2;
        int mesDespPessoal = 0;
        int ref_titulo = mes;
        mesDespPessoal = mes;
        // The first semester is passed only for mes 4; every other month passes semestre 2.
        if (mesDespPessoal == 4) 
            semestre = 1;

       
        // The helper receives the following month, with December kept at 12, and the reference
        // month unchanged; for example, mes 8 sends month 9, reference 8 and semestre 2.
        if (mesDespPessoal == 12) {
            mesDespPessoal = 12;
            ref_titulo = 12;
        } else {
            mesDespPessoal = ref_titulo + 1;
        }
        // Removes the chamber entry that exibirRelatorio appended, changing the shared field, so
        // getOperacoes afterwards runs without it; an entry not written as ,'010000' is left
        // untouched.
        if (orgaos.contains("010000")) {
            orgaos = orgaos.replace(",'010000'", "");
        }
	         
 // The helper shares the progress dialog and runs with display turned off, then its getTotal
 // supplies the value.
 RptPessoalApuracao1 rpt = new RptPessoalApuracao1(progress, acesso, false, String.valueOf(mesDespPessoal), orgaos, String.valueOf(ref_titulo), semestre,exercicioRel, false);
			       rpt.setMostrarTela(false);
			rpt.exibirRelatorio();
			Double valDespComPessoal = rpt.getTotal();
                        param.put("a1", valDespComPessoal);
	
	    }
	
	    /**
	     * Sums revenue launches of type REO or ROA whose six-character revenue prefix is in id,
	     * for a single month of the given year, over the organs in condicao2 restricted to organs
	     * with FUNCAO 'F'. It depends on condicao2, which only exibirRelatorio sets.
	     */
	    public double getTotalReceita(String id, int mes, int ano) {

   		 String where_sql = "";
   		

   		 
   			// id must be a quoted, comma-separated list of six-character revenue prefixes.
   			where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) IN ("+id+")";
	  		 
	   		 where_sql += "\nand extract(month from l.DATA) = " + mes;

		String sql = "select SUM(L.VALOR)\n"
				+ "FROM CONTABIL_LANCTO_RECEITA L\n"
				+ "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
				+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
				+ "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql + "\n"
						+ "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
		EddyDataSource.Query qry = acesso.newQuery(sql);

		 // Returns 0 when no row comes back; otherwise the SUM is read from the first column.
		 if (!qry.next())
		     return 0;
		     
		return qry.getDouble(1);

    }

    
    
     /**
      * Selects the public template and the publication cost line; must be set before
      * exibirRelatorio.
      */
     public void setPublica(boolean publica) {
        this.publica = publica;
    }
     
   /**
    * Needed whenever publica is true, since exibirRelatorio parses this text.
    */
   public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }   
    
    /**
     * Chooses between printer, PDF and HTML output; it has no effect while ver_tela is true.
     */
    public void setOpcao(int opcao) {
        this.opcao = opcao;
    }   
   
    /**
     * Output path used only by the PDF and HTML exports.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }  
    
    
    /**
     * When true, exibirRelatorio appends '010000' to the organ list before the calculations.
     */
    public void setIncluirCamara(boolean incluirCamara) {
        this.incluirCamara = incluirCamara;
    }

}
