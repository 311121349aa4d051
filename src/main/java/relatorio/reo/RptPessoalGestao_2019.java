/*
 * Builds a fiscal-management summary report for a list of organs, a reference month and a year,
 * then shows it on screen, exports it to PDF or HTML, or prints it. The constructor stores the
 * inputs and opens a progress dialog. The setters for publication mode, cost text, output option,
 * file name and inclusion of organ '010000' must be called before exibirRelatorio. That method
 * reads the logged-in organ's header and signatures, fills parameters a0 to a5 from other reports
 * and from ledger and revenue queries, and passes them to a compiled Jasper template with a
 * one-row exercise query. The organ list field is rewritten during this sequence, so the order of
 * the helper calls decides which organs each figure covers.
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
 * Each instance produces one report; the progress dialog opened in the constructor is disposed at
 * the end of exibirRelatorio.
 */
public class RptPessoalGestao_2019 {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Reference month, 1 to 12. It sets the cumulative ledger range, the quadrimester and the
     * months handed to the sub-reports.
     */
    private int mes;
    /**
     * Output used when the viewer is not shown: 0 prints, 1 exports PDF, and any other value
     * exports HTML to fileName.
     */
    private int opcao;
    private Boolean ver_tela = true;
    /**
     * Comma-separated, already quoted organ ids, spliced directly into IN (...) clauses.
     * exibirRelatorio may append '010000' and getDespesaPessoal removes it again.
     */
    private String orgaos;
    private String titulo;
    private String quadrimestre;
    private boolean publica;
    private boolean incluirCamara = false;
    /**
     * Copy of the organ list taken before '010000' is appended; getTotalReceita reads it.
     */
    String condicao2;
    /**
     * Publication cost as Brazilian-formatted text such as 1.234,56; read only when publica is
     * true.
     */
    private String vlPublicacao;
    private String fileName;
    /**
     * Net current revenue supplied by the caller, used for a0 unless the logged-in organ is
     * '020000'.
     */
    private double vl_rcl;
    /**
     * Defaults to the global exercise, but the constructor always overwrites it with exerRel.
     */
    private Integer exercicioRel = Global.exercicio;
    /**
     * Id of the logged-in organ, captured at construction. It selects the header, the signatures
     * and the a0 path, independently of orgaos.
     */
    private String orgao = Global.Orgao.id;

    /**
     * Stores the inputs, with condicao becoming the organ IN-list, and shows the progress dialog
     * at once. The update call paints the dialog immediately so it is visible while the following
     * queries block the thread.
     */
    public RptPessoalGestao_2019(Acesso acesso, Boolean visualizar, int mes, String condicao, String titulo, String quadrimestre,double vl_rcl,Integer exerRel) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.vl_rcl = vl_rcl;
        orgaos = condicao;
        this.titulo = titulo;
        this.quadrimestre = quadrimestre;
        exercicioRel = exerRel;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Gera o relatório: exibe na tela, exporta para arquivo ou imprime
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_nome = null;
        String sql;
        ResultSet qry;
        // Header data comes from the logged-in organ, not from the organs being reported. If the
        // row is missing, the catch only logs it and the header values stay null.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            titulo_nome = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo parameter is added only when the organ has image bytes; otherwise the template
        // gets no 'logo' entry.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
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
        // Example: mes 4 and year 2019 give 'REFERÊNCIA: 04/2019'.
        parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", mes) + "/" + String.valueOf(exercicioRel));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel + " AND ID_ORGAO = " + Util.quotarStr(orgao);
        // Signature names and roles for the report year and logged-in organ are read from the
        // first row; the result of next() is not checked.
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
        
        parametros.put("nomePrefeito",assinal);
        parametros.put("cargoPrefeito",cargo_assinal);
        parametros.put("nomeSecretarioFinanca",assina2);
        parametros.put("cargoSecretarioFinanca",cargo_assina2);
        parametros.put("nomeContador",assina3);
        parametros.put("cargoContador",cargo_assina3);
        parametros.put("nomeControleInterno",conInterno);
        parametros.put("cargoControleInterno",cargo_conInterno);
        parametros.put("ano",String.valueOf(exercicioRel));
        // The 'quadrimestre' parameter receives the titulo argument.
        parametros.put("quadrimestre", titulo);
         
        // Example: '1.234,56' becomes '1234.56' once the thousand dots are removed and the decimal
        // comma becomes a dot. That parses above zero, so the cost line shows the original text;
        // '0,00' gives an empty line. When publica is false, no 'vlPublicacao' entry is added.
        if (publica) {
            String strAux = vlPublicacao;
            strAux = strAux.replace(".", "");
            strAux = strAux.replace(",", ".");
            if (Util.tentarExtrairDouble(strAux) > 0) {
                parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + (getDescricaoCusto()));
            } else {
                parametros.put("vlPublicacao", "");
            }
        }
        // Appending '010000' here widens the list used for the RCL lookup and the debt and
        // guarantee figures; condicao2 keeps the list without it.
        if (incluirCamara) {
            condicao2 = orgaos;
            orgaos = orgaos + ",'010000'";
        } else {
            condicao2 = orgaos;
        }
        // Each helper runs its queries or sub-report synchronously and stores its result in
        // parametros. getDespesaPessoal strips ",'010000'" from orgaos, so getOperacoes, which
        // runs after it, never sees the appended organ.
        progress.setMaxProgress(8);
        getCorrenteLiquida(parametros);
        progress.setMaxProgress(7);
        getDivida(parametros);
        progress.setMaxProgress(6);
        getDespesaPessoal(parametros);
        getOperacoes(parametros);

        // The data source is a single row for the report year; the figures themselves travel as
        // parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicioRel;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try {

            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // publica selects the publication layout; otherwise the personnel-percentage layout is
            // filled.
            if (publica) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gestao_publica.jasper"), parametros, jrRS);
            } else {
                 impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal.jasper"), parametros, jrRS);
            }                      
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Export writes to fileName, and the HTML-specific parameters are set on either
                // exporter.
                if (opcao != 0) {
                    Object exportador;

                    if (opcao == 1) {
                        exportador = new JRPdfExporter();
                    } else {
                        exportador = new JRHtmlExporter();
                    }

                    ((JRExporter) exportador).setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                    ((JRExporter) exportador).setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
                    ((JRExporter) exportador).setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
                    ((JRExporter) exportador).setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                    ((JRExporter) exportador).exportReport();
                } else {
                    // The progress dialog is hidden first; printReport with false sends the report
                    // to the default printer without a print dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            // Any failure in filling, viewing, exporting or printing is reported once to the user
            // and logged, and the progress dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Reads the PUBLICA_REO text for the report year and logged-in organ, which is appended to the
     * publication cost line. The first row is read without checking next().
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel + " AND ID_ORGAO = " + Util.quotarStr(orgao);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Puts net current revenue into 'a0'. It is recalculated only when the logged-in organ is
     * '020000'; otherwise the caller's vl_rcl is used. The recalculation runs a hidden Annex III
     * report whose getTotalFinal becomes a0.
     */
    public void getCorrenteLiquida(Map param) {

        if (orgao.equals("020000")) {
            String prefeitura = "'X'";
            String camara = "'X'";
            String autarquia = "'X'";
            String fundacao = "'X'";

            // The Annex III report gets the month after mes, and December stays 12. For example,
            // mes 4 gives month '5'.
            int mesRCL = 0;
            if (mes == 12) {
                mesRCL = 12;
            } else {
                mesRCL = mes + 1;
            }
            String sql = "SELECT DISTINCT TIPO_ORGAO FROM CONTABIL_ORGAO\n"
                    + "WHERE ID_ORGAO IN ( " + orgaos + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);

            // Each distinct TIPO_ORGAO of the listed organs switches on its filter and any absent
            // type stays 'X'. Types other than C, P, A and F are ignored. Example: organs of types
            // P and C give camara 'C', prefeitura 'P', autarquia 'X' and fundacao 'X'.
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

            RptREO_AnexoIII_2019 rpt = new RptREO_AnexoIII_2019(null, acesso, false, String.valueOf(mesRCL), camara, prefeitura, autarquia, fundacao, true,exercicioRel);
            rpt.exibirRelatorio();

            double totalRCL = rpt.getTotalFinal();

            param.put("a0", totalRCL);
        } else {
              param.put("a0", vl_rcl);
        }

    }

    /**
     * Puts net debt into 'a2' and guarantees into 'a3'. Each group total is an opening part from
     * total_Anterior plus a months-1-to-mes part from total_Bimestre_Atual. The int argument is
     * how many leading digits of the plan account are matched against the list. G13 to G16 and G20
     * use credit minus debit, while G18 and G19 use debit minus credit.
     */
    private void getDivida(Map param) {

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
        Double valA2 = 0.0;

        // From 2019 on, totals G13–G20 are still computed, but "a2" is taken from the net-debt
        // report instead (the same >= 2019 test is applied below). Before
        // 2019, "a2" is G12 minus G17, built from the older account lists.
        if (exercicioRel >= 2019) {
            String contas3 = "";
            String contas4 = "";
            String contas5 = "";
            String contas6 = "";
            String contas7 = "";
            String contas9 = "";
            String contasMenos5 = "";
            String contasMenos7 = "";
            String contasMenos9 = "";

            contas7 = "'2121101' , '2121301' , '2121401' , '2121501' , '2122101' , '2221101' , '2221301', '2221401', '2221501', '2222101'";
            totalG13Anterior = total_Anterior(contas7, 7, "C");
            totalG13Atual = total_Bimestre_Atual(contas7, 7, "C");

            //totalG14Anterior TOTAL1
            contas3 = "'212'";
            contas4 = "'2223', '2224', '2225', '2226', '2228', '2229'";
            contas5 = "'22141', '22143', '22411', '22413', '22414', '22415', '22421', '22424', '22431', '22435'";
            contas7 = "'2213101', '2213104', '2213114', '2214499', '2214599', '2221102', '2221103', '2221302', '2221305', '2221399', '2221402', '2221403', '2221502', '2221503', '2222102', '2222103'";

            contasMenos5 = "'21212'";
            contasMenos7 = "'2121101', '2121401', '2121501', '2122101', '2121301'";
            contasMenos9 = "'212110205', '212130205', '212140205', '212150205'";

            // Prefix '212' matched on 3 digits already includes the 2121… accounts, so the 5-, 7-
            // and 9-digit lists in contasMenos are summed and subtracted, which takes them back
            // out of G14.
            totalG14Anterior = total_Anterior(contas3, 3, "C") + total_Anterior(contas4, 4, "C") + total_Anterior(contas5, 5, "C") + total_Anterior(contas7, 7, "C");
            totalG14Anterior -= (total_Anterior(contasMenos5, 5, "C") + total_Anterior(contasMenos7, 7, "C") + total_Anterior(contasMenos9, 9, "C"));

            totalG14Atual = total_Bimestre_Atual(contas3, 3, "C") + total_Bimestre_Atual(contas4, 4, "C") + total_Bimestre_Atual(contas5, 5, "C") + total_Bimestre_Atual(contas7, 7, "C");
            totalG14Atual -= (total_Bimestre_Atual(contasMenos5, 5, "C") + total_Bimestre_Atual(contasMenos7, 7, "C") + total_Bimestre_Atual(contasMenos9, 9, "C"));

            contas9 = "'211110402', '211110412', '211110502', '211110512 ', '211210402', '211210412', '211210502', '211210512', '211310302', '211310312', '211310402', '211310412', '213110502', '213110512', '213110602', '213110612', '213110702', '213110712', '213110802', '213110812', '221110302', '221110312', '221110402', '221110412', '221210202', '221210212', '221210302', '221210312', '221310202', '221310212', '221310302', '221310312', '223110402', '223110412', '223110502', '223110512', '223110602', '223110612', '223110702', '223110712'";
            totalG15Anterior =  total_Anterior(contas9, 9, "C");
            totalG15Atual =  total_Bimestre_Atual(contas9, 9, "C");
 
            //totalG16Anterior TOTAL2
            contas4 = "'2232', '2281', '2282', '2283', '2284'";
            contas5 = "'22861', '22893', '22894', '22895'";
            contas6 = "'223111'";
            contas7 = "'2211101', '2211105', '2211115', '2231101', '2231108', '2231109', '2231118', '2231119', '2288101', '2289101', '2289102'";
            totalG16Anterior = total_Anterior(contas4, 4, "C") + total_Anterior(contas5, 5, "C") + total_Anterior(contas6, 6, "C") + total_Anterior(contas7, 7, "C");
            totalG16Atual = total_Bimestre_Atual(contas4, 4, "C") + total_Bimestre_Atual(contas5, 5, "C") + total_Bimestre_Atual(contas6, 6, "C") + total_Bimestre_Atual(contas7, 7, "C");

            contas3 = "'111'";
            contasMenos5 = "'11112'";
            totalG18Anterior = total_Anterior(contas3, 3, "D") - total_Anterior(contasMenos5, 5, "D");
            totalG18Atual = total_Bimestre_Atual(contas3, 3, "D") - total_Bimestre_Atual(contasMenos5, 5, "D");

            contas3 = "'114'";
            contas5 = "'11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', '11321', '11323', '11324', '11325', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11393', '11394', '11395'";
            contas7 = "'1129102', '1129103', '1129302', '1129303', '1129402', '1129403', '1129502', '1129503'";
            totalG19Anterior = total_Anterior(contas3, 3, "D") + total_Anterior(contas5, 5, "D") + total_Anterior(contas7, 7, "D");
            totalG19Atual = total_Bimestre_Atual(contas3, 3, "D") + total_Bimestre_Atual(contas5, 5, "D") + total_Bimestre_Atual(contas7, 7, "D");

            contas7 = "'8962101', '8962202'";
            totalG20Anterior = total_Anterior(contas7, 7, "C");
            totalG20Atual = total_Bimestre_Atual(contas7, 7, "C");
 
        // Month to quadrimester: 1–4 gives 1, 5–8 gives 2 and 9–12 gives 3. For example, mes 6
        // gives 2 and '2º QUADRIMESTRE'.
        int quadri = (mes <= 4) ? 1 : ((mes > 4 && mes <= 8) ? 2 : 3);
        String nomeQuadrimestre = ((mes <= 4) ? "1º QUADRIMESTRE"
                : ((mes > 4 && mes <= 8) ? "2º QUADRIMESTRE" : "3º QUADRIMESTRE"));
        // The net-debt report runs hidden over the same organ list. a2 takes its J21, M21 or P21
        // value for quadrimesters 1, 2 or 3.
        RptFED_DividaLiquida_2018 rpt = new RptFED_DividaLiquida_2018(null, acesso, false, quadri, nomeQuadrimestre, orgaos,exercicioRel);
        rpt.setMostrarTela(false);
            rpt.exibirRelatorio();
            if (quadri == 1) {
                valA2 = rpt.getValJ21();
            } else if (quadri == 2) {
                valA2 = rpt.getValM21();
            } else {
                valA2 = rpt.getValP21();
            }
        } else {
            String contasG13;
            String contas2G13;
            String contasG14;
            String contasMenosG14;
            String contas2G14;
            String contasG15;
            String contasG16;
            String contasMenosG16;
            String contasG18;
            String contasMenosG18;
            String contasG19;
            String contas2G19;
            String contasG20;
            String contasMenosG20;
            String contasMaisG19;

//totalG13Anterior
            contasG13 = "'2221101', '2221301','2221401','2221501'";
            contas2G13 = "'222210100'";
            // Before 2019 the lists are mostly matched on 9 digits, and some groups use different
            // lists for the opening and the current totals: contas2G14 and contasMenosG20 are
            // reassigned between the two calls.
            totalG13Anterior = total_Anterior(contasG13, 7, "C") + total_Anterior(contas2G13, 9, "C");
//totalG13Atual
            totalG13Atual = total_Bimestre_Atual(contasG13, 7, "C") + total_Bimestre_Atual(contas2G13, 9, "C");

//totalG14Anterior
            contasG14 = "'212'";
            contasMenosG14 = "'212110205','212130205', '212140205', '212150205'";
            contas2G14 = "'221410100','221410200','221410300','221430101','221440101','221450101','222110200','222130200','222140200','222150200','222210200','222300000','222400000','222500000','222600000','222800000','222900000','224110200','224130200','224210100','224240100','224210100','224310100','224350100'";
            totalG14Anterior = total_Anterior(contasG14, 3, "C") - total_Anterior(contasMenosG14, 9, "C") + total_Anterior(contas2G14, 9, "C");
//totalG14Atual
            contas2G14 = "'221410100','221410200','221410300','221430101','221430200','222110200','222130200','222140200','222150200','222210200','222300000','222400000','222500000','222600000','222800000','222900000','224110200','224130200','224210100','224240100','224310100','224350100'";
            totalG14Atual = total_Bimestre_Atual(contasG14, 3, "C") - total_Bimestre_Atual(contasMenosG14, 9, "C") + total_Bimestre_Atual(contas2G14, 9, "C");

//totalG15Anterior
            contasG15 = "'211110303','211110403','211210303','211210403','211230303','211230403','211240303','211240403','211250303','211250403','213110203','213110213','213110403','213110413'";
            totalG15Anterior = total_Anterior(contasG15, 9, "C");
//totalG15Atual
            totalG15Atual = total_Bimestre_Atual(contasG15, 9, "C");

//totalG16Anterior
            contasG16 = "'221110100','221110201','221110204','221110205','221210101','221210104','221210105','221300000','221419900','221439900','221449900','221459900','223110100','223110203','223110204','223110303','223110304','223200000','224110100','224119900','224130100','224139900','224140000','224150000','224219900','224229900','224249900','224319900','224359900','228100000','228200000','228300000','228400000','228810100','228910100','228910200','228910401','228910404','228910500','228919904','228919905','228919906'";
            totalG16Anterior = total_Anterior(contasG16, 9, "C");
//totalG16Atual
            contasMenosG16 = "'224229900'";
            // Only the current G16 total subtracts '224229900'; the opening total keeps it.
            totalG16Atual = total_Bimestre_Atual(contasG16, 9, "C") - total_Bimestre_Atual(contasMenosG16, 9, "C");

//totalG18Anterior
            contasG18 = "'111'";
            contasMenosG18 = "'11112'";
            totalG18Anterior = total_Anterior(contasG18, 3, "D") - total_Anterior(contasMenosG18, 5, "D");
//totalG18Atual
            totalG18Atual = total_Bimestre_Atual(contasG18, 3, "D") - total_Bimestre_Atual(contasMenosG18, 5, "D");

//totalG19Anterior
            contasG19 = "'11221','11223','11224','11225','11231','11233','11234','11241','11243','11244','11245','11321','11331','11341','11381','11383','11384','11385','11391','11391','11393','11394','11395'";
            contas2G19 = "'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'";
            totalG19Anterior = total_Anterior(contasG19, 5, "D") + total_Anterior(contas2G19, 7, "D");
//totalG19Atual
            contasMaisG19 = "'114'";
            // Prefix '114' is added only to the current G19 total, not to the opening one.
            totalG19Atual = total_Bimestre_Atual(contasG19, 5, "D") + total_Bimestre_Atual(contas2G19, 7, "D") + total_Bimestre_Atual(contasMaisG19, 3, "D");

//totalG20Anterior
            contasG20 = "'631300000','632100000'";
            contasMenosG20 = "'211110303','211210303','211230303','211240303','211250303','213110203','213110403','212110101','212110102','212110109','212110201','212110205','212110209','212110301','212130101','212130102','212130109','212130201','212130205','212130209','212130301','212140101','212140102','212140109','212140201','212140205','212140209','212140301','212150101','212150102','212150109','212150201','212150205','212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109','212310200','212330101','212330102','212330103','212330109','212330200','212340101','212340102','212340103','212340109','212340200','212350101','212410101','212410102'";
            totalG20Anterior = total_Anterior(contasG20, 9, "C") - total_Anterior(contasMenosG20, 9, "C");
//totalG20Atual
            contasMenosG20 = "'211110303','211210303','211230303','211240303','211250303','213110203','213110403','212110101','212110102','212110109','212110201','212110205','212110209','212110301','212130101','212130102','212130109','212130201','212130205','212130209','212139901','212140101','212140102','212140109','212140201','212140205','212140209','212140301','212150101','212150102','212150109','212150201','212150205','212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109','212310200','212330101','212330102','212330103','212330109','212330200','212340101','212340102','212340103','212340109','212340200','212350101','212410101','212410102'";
            totalG20Atual = total_Bimestre_Atual(contasG20, 9, "C") - total_Bimestre_Atual(contasMenosG20, 9, "C");
        }

        // G12 and G17 each add the opening and current totals of their groups, and G20 is
        // subtracted from G17. Example: G12 of 1000 and G17 of 300 give a2 = 700 for years before
        // 2019.
        double totalG12 = totalG13Atual + totalG13Anterior;
        totalG12 += totalG14Atual + totalG14Anterior;
        totalG12 += totalG15Atual + totalG15Anterior;
        totalG12 += totalG16Atual + totalG16Anterior;

        double totalG17 = totalG18Atual + totalG18Anterior;
        totalG17 += totalG19Atual + totalG19Anterior;
        totalG17 -= totalG20Atual + totalG20Anterior;

        Double totalG21 = 0.0;
        // Years 2019 and later use valA2, which only the >= 2019 branch assigns.
        if (exercicioRel >= 2019) {
            totalG21 = valA2;
        } else {
            totalG21 = (totalG12 - totalG17);
        }

        param.put("a2", totalG21);

        String contas = " '812110101','812110104','812110119','812110201','812110204','812110219','812130101','812130104','812130119','812130201','812130204','812130219','812140101','812140104','812140119','812140201','812140204','812140219','812150101','812150104','812150119','812150201','812150204','812150219' ";
        // Guarantees are debit minus credit of the listed 9-digit accounts, with the opening part
        // and months 1 to mes summed into a3.
        double vl_garantia = total_Anterior(contas, 9, "D");
        double vl_garantia_atual = total_Bimestre_Atual(contas, 9, "D");
        param.put("a3", vl_garantia + vl_garantia_atual);
    }

    /**
     * Puts credit-operation revenue into 'a4' and a ledger balance into 'a5'. a4 sums REO and ROA
     * revenue entries of the year up to month mes, limited to application codes starting '07':
     * first codes starting '211', then those starting '212'. a5 is credit minus debit for plan
     * accounts starting '21161' in month mes alone.
     */
    private void getOperacoes(Map param) {
        String sql;
        EddyDataSource.Query qry;
        String where_sql = "";
        double total = 0;

        where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicioRel + where_sql
                + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
                + "\nand l.ID_ORGAO in (" + orgaos + ")";
        qry = acesso.newQuery(sql);

        // An aggregate SUM yields one row; when no entry matches, getDouble reads the SQL NULL as
        // 0.
        if (qry.next()) {
            total = qry.getDouble(1);
        }

        where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";

        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicioRel + where_sql
                + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
                + "\nand l.ID_ORGAO in (" + orgaos + ")";
        qry = acesso.newQuery(sql);

        if (qry.next()) {
            total += qry.getDouble(1);
            // a4 is only set inside this branch, after both sums have been added.
            param.put("a4", total);
        }

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
        // This uses R.MES = mes, unlike the ledger helpers, which take months 1 to mes.
        where_sql += "\nAND R.MES = " + mes;
        sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + exercicioRel + where_sql + "\nAND r.ID_ORGAO in (" + orgaos + ")";

        qry = acesso.newQuery(sql);

        if (qry.next()) {
            param.put("a5", qry.getDouble(1));
        }
    }

    /**
     * Returns the summed movement of months 1 to mes for accounts whose first quant digits appear
     * in id, a quoted comma-separated list, over the organs in orgaos and the report year.
     * natureza 'D' gives debit minus credit; any other value gives credit minus debit. Example: id
     * "'111'", quant 3, 'D' and mes 6 sum debit minus credit of every 111… account for months 1 to
     * 6.
     */
    private double total_Bimestre_Atual(String id, int quant, String natureza) {
        ResultSet qry = null;
        String where_sql = "";
        String select = "";
        double out = 0;

        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        where_sql += "\nAND R.MES BETWEEN 1 AND " + mes;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = select + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE r.ID_ORGAO in (" + orgaos + ")\n"
                    + "AND R.ID_EXERCICIO = " + exercicioRel + "\n"
                    + where_sql;

            // Each call opens a new transaction and closes its statement. A SUM with no matching
            // rows reads as 0, and an SQLException is printed and also leaves 0.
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
     * Works like total_Bimestre_Atual but sums only ledger rows with MES 0, which lie outside the
     * 1-to-mes range the other helper covers. The same 'D' rule, transaction handling and 0 on
     * failure apply.
     */
    private double total_Anterior(String id, int quant, String natureza) {
        ResultSet qry = null;
        String select = "";
        double out = 0;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {

            String sql = select + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "WHERE r.ID_ORGAO in (" + orgaos + ")\n"
                    + "AND R.MES = 0 AND R.ID_EXERCICIO = " + exercicioRel + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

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
     * Puts personnel expense into 'a1' from a hidden RptPessoalApuracao1 report's getTotal. The
     * report receives the month after mes, with December staying 12, and mes itself as the title
     * reference. semestre is 1 only for mes 4, otherwise 2. Example: mes 8 passes month '9',
     * reference '8' and semestre 2.
     */
    public void getDespesaPessoal(Map param) {
        Integer semestre = 2;
        int mesDespPessoal = mes;
        int ref_titulo = mesDespPessoal;
        if (mesDespPessoal == 4) {
            semestre = 1;
        }

        if (mesDespPessoal == 12) {
            mesDespPessoal = 12;
            ref_titulo = 12;
        } else {
            ref_titulo = mesDespPessoal;
            mesDespPessoal = mesDespPessoal + 1;
        }
        // Removes the organ appended when incluirCamara is set, and the change to the field
        // persists for getOperacoes. Only the ",'010000'" form is replaced, so a list that starts
        // with '010000' keeps it.
        if (orgaos.contains("010000")) {
            orgaos = orgaos.replace(",'010000'", "");
        }
        RptPessoalApuracao1 rpt = new RptPessoalApuracao1(null, acesso, false, String.valueOf(mesDespPessoal), orgaos, String.valueOf(ref_titulo), semestre,exercicioRel,false);
        rpt.setMostrarTela(false);
        rpt.exibirRelatorio();
        Double valDespComPessoal = rpt.getTotal();
        param.put("a1", valDespComPessoal);
    }

    /**
     * Sums REO and ROA revenue entries of one month and year whose revenue code's first six digits
     * are in id, for organs in condicao2 whose FUNCAO is 'F'. It returns 0.0 when no row comes
     * back. condicao2 is only assigned in exibirRelatorio.
     */
    public double getTotalReceita(String id, int mes, int ano) {

        String where_sql = "";
        String sql;
        EddyDataSource.Query qry;

        where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql + "\n"
                + "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0.0;
    }

    /**
     * Selects the publication template and enables the cost line; it must be set before
     * exibirRelatorio.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Expected as Brazilian-formatted text; only read when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * 0 prints, 1 exports PDF and other values export HTML; ignored when the viewer is shown.
     */
    public void setOpcao(int opcao) {
        this.opcao = opcao;
    }

    /**
     * Output path for PDF or HTML export.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * When true, '010000' is appended to the organ list before the RCL and debt figures are
     * computed.
     */
    public void setIncluirCamara(boolean incluirCamara) {
        this.incluirCamara = incluirCamara;
    }
}
