/*
 * Builds a bimonthly nominal-result report. It sums ledger balances from CONTABIL_RAZAO over fixed
 * lists of account-plan prefixes, derives the consolidated, net and fiscal debt figures, and fills
 * the Jasper template anexoVI_publica1 with them plus organ, signatory and PPA data. The
 * constructor captures the bimester window and the organ filter and opens the transaction.
 * exibirRelatorio then runs setRelatorio, which calls the balance helpers once per account group
 * and stores each column in the shared parameter map under keys such as C12, E12 and G12. Later
 * keys are read back from earlier ones, so section order matters, and the feac2018 field must be
 * switched on and off around specific helper calls.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance handles one report run. The constructor opens a transaction and shows a progress
 * dialog; exibirRelatorio closes the transaction on success and disposes the dialog at the end. In
 * the retornarRpAnexoIII mode, callers read the two debt totals through the getters after
 * exibirRelatorio returns.
 */
public class RptREOResultadoNominal {

    /**
     * Used for the organ, signature and PPA lookups through getQuery and newQuery. The ledger sums
     * in the helper methods go through transacao instead.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao;

    /**
     * Opened in the constructor from acesso.novaTransacao(). Every balance helper creates its
     * statement on it, so it must stay open until setRelatorio has finished; exibirRelatorio
     * closes it only after the report has been filled and shown or printed.
     */
    private EddyConnection transacao;

    /**
     * When true, the filled report opens in a JasperViewer. When false, it goes straight to
     * JasperPrintManager.printReport with the print dialog suppressed. It is ignored when
     * retornarRpAnexoIII is set.
     */
    private Boolean ver_tela = true;

    /**
     * Compared only against 1 in setRelatorio. When it equals 1 the report is for the first
     * bimester, and the "previous bimester" column E repeats the opening-balance column C instead
     * of querying.
     */
    private int bim1;
    /**
     * Inclusive upper month of the current window. The current-bimester helpers use R.MES <= bim2,
     * and the previous-bimester helpers derive their own limit from it, with 13 treated specially.
     */
    private int bim2;
    /**
     * Text inserted verbatim between the parentheses of R.ID_ORGAO IN (...) in every balance
     * query, so it must already be a valid SQL list of organ ids. It is also searched as plain
     * text for "060000" to select the 2018 restos a pagar special handling.
     */
    private String where = "";
    /**
     * Label joined to the exercise in the "titulo" parameter. For example, label X with exercise
     * 2018 gives "X/2018".
     */
    private String bimestre;
    private boolean publica;
    private String vlPublicacao;
    private String vlLDO;
    /**
     * Read by totalBimestreAtual and totalBimestreAnterior to decide whether month 0 is excluded.
     * setRelatorio turns it on just before the two restos-a-pagar calls that need it and turns it
     * off right after each, so the passivo queries that follow run with the normal filter.
     */
    private boolean feac2018 = false;

    /**
     * When true, exibirRelatorio hides the progress dialog up front. After filling the report, it
     * copies two totals into the fields below instead of showing or printing anything.
     */
    private Boolean retornarRpAnexoIII = false;
    private int exercicio = Global.exercicio;

    /**
     * Filled from the "dividaConsolidadaLiq3" parameter by calcularAplicaoesFinanceiras, or
     * through its setter; it stays 0 until one of those runs.
     */
    private double dividaPublicaConsolidada = 0.00;
    /**
     * Filled from the "dividaFiscalLiq3" parameter by calcularAplicaoesFinanceiras, or through its
     * setter.
     */
    private double dividaConsolidadaLiquida = 0.00;

    /**
     * Stores the window, the label and the organ filter, then opens the transaction and shows the
     * progress dialog. No query runs until exibirRelatorio is called, so setPublica,
     * setVlPublicacao and setRetornarRpAnexoIII can still be applied between the two.
     */
    public RptREOResultadoNominal(Dialog dlg, Acesso a, boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.bimestre = bimestre;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.where = condicao;

        // Dedicated transaction for the ledger sums. exibirRelatorio closes it after the report is
        // produced.
        this.transacao = acesso.novaTransacao();

        // Progress dialog owned by the given parent dialog. Its maximum is set later to 12 by
        // setRelatorio, which advances it section by section.
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog immediately with its own Graphics, so the "Preparando relatório..."
        // label is drawn at once rather than waiting for a later repaint while the queries run.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Gathers header data (organ name, state, logo, user and date, signatories), runs setRelatorio
     * to compute every figure into the same map, and adds the PPA target. It then fills the Jasper
     * template and either keeps the totals, shows a viewer or prints, depending on
     * retornarRpAnexoIII and ver_tela.
     */
    public void exibirRelatorio() {
        ResultSet qry;
        String sql;
        ImageIcon brasao;
        Map<String, Object> parametros;
        String usuario_data;

        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // In the return-only mode, nothing should stay on screen, so the dialog is hidden before
        // any work starts.
        if (retornarRpAnexoIII) {
            progress.setVisible(false);
        }

        // The organ id comes from the global session and is quoted by Util.quotarStr. This lookup
        // is independent of the "where" filter used by the balance queries.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        // The result of next() is not checked. If no organ row exists, the reads throw, Util.erro
        // reports it, and the name, state and logo remain null while the report is still built.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter orgao. ", e);
        }

        // Without logo bytes, the icon keeps no image, so the "logo" parameter receives null.
        brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "<user name> - <current date>" using the Brazilian date format from
        // Util.parseSqlToBrDate.
        usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        parametros = new HashMap<String, Object>();
        parametros.put("orgao", nome_orgao);
        // Title example: bimestre label X with exercise 2018 becomes "X/2018".
        parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("logo", brasao.getImage());

        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // Reads the one signature row for the current exercise and organ. It feeds the four signer
        // name/role pairs placed in the parameters below.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // Only the first row is read, and the return value of next() is not tested before the
        // getString calls.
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
        // Must run before the fill, because it writes every computed key (C12…G19, the deductions,
        // the net and fiscal debts and the nominal results) into this same map that the template
        // reads.
        setRelatorio(parametros);
        // The target value from the PPA demonstrative for this exercise. getResultadoNominal also
        // updates Global.ppa as a side effect.
        parametros.put("metaFisica", getResultadoNominal(Global.exercicio));

        // Adds the publication line only when setPublica(true) was called. The text joins the
        // orgao field, vlPublicacao and a fixed legal reference.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + orgao + ". Custo: R$ " + vlPublicacao + "§ 3º do art. 86 da LOMF");
        }

        // This query only supplies the rows the report iterates over; every figure the template
        // prints reaches it through the parameter map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        try {
            // Wraps the open ResultSet directly, so Jasper reads it row by row during the fill.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The template is loaded from the classpath. The report is filled in every mode,
            // including the return-only mode that never displays it.
            JasperPrint impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/anexoVI_publica1.jasper"),
                    parametros, jrRS);

            // Return-only mode keeps the net and fiscal debt of column G in fields for the
            // getters. Otherwise the filled report is shown or printed.
            if(retornarRpAnexoIII){
                calcularAplicaoesFinanceiras(parametros);
            }else if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing so it does not sit over the print job.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
            // Reached only when the fill and the chosen output succeed.
            transacao.close();
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatorio.", e);
        }
        // Runs on both the success and the error path, so the dialog never stays open after this
        // method.
        progress.dispose();
    }

    /**
     * Fills three columns per row: C holds the opening balance (month 0), E holds the position at
     * the end of the previous bimester, and G holds the position at the end of the current
     * bimester (month bim2). Rows 12, 14, 15, 16, 18 and 19 come from ledger sums. Rows 13, the
     * net debt, the fiscal debt and the two nominal results are derived from them afterwards. Each
     * row picks its account lists by Global.exercicio, with the final else covering every exercise
     * not named earlier.
     */
    private void setRelatorio(Map param) {
        // Twelve steps. The calls below are not strictly increasing: the bar returns to 2 and 6
        // near the end before reaching 12.
        progress.setMaxProgress(12);

        try {
            progress.setProgress(1);
            double vlDivida1 = 0.0;

            /*DÍVIDA CONSOLIDADA <<<<<<<<<<<<<*/
            if (Global.exercicio == 2012) {
               // Column C of consolidated debt: opening balances, with credit minus debit ("C").
               // Each term matches plan ids by their first N characters; for example,
               // totalAnterior("'21'", 2, ...) adds every plan id beginning with 21, and the
               // 9-character lists match full ids.
               vlDivida1
                        = totalAnterior("'21'", 2, "C", false)
                        + totalAnterior("'224' ", 3, "C", false)
                        + totalAnterior("'2221' , '2222'", 4, "C", false)
                        + totalAnterior("'21230' , '22231' , '22232' , '22235' , '22236' , '22239' , '22241' , '22242' , '22244', '22249'", 5, "C", false)
                        + totalAnterior("'2224702' , '2224703' , '2224704' , '2224705'", 7, "C", false)
                        + totalAnterior("'212170200' , '212170500'", 9, "C", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                // For 2013 and 2014, the last two terms subtract groups from the total.
                vlDivida1
                        = totalAnterior(" '212',   '222', '223', '228' ", 3, "C", false)
                        + totalAnterior(" '2213', '2223',  '2224', '2225',  '2226', "
                                + "'2228', '2229', '2271', '2273', '2274', '2276', '2279'", 4, "C", false)
                        + totalAnterior(" '22141', '22143', '22111', '22121', '22144', '22145', '22411', '22413', '22414', '22415', '22421', '22431'", 5, "C", false)
                        + totalAnterior(" '211110303', '211110403', '211210303', '211210403', '213110303', '213110403', '213110603', '213110703', "
                                + "'224110600', '224130600', '224210300', '224310300' , '224110600', '224130600', '224210300', '224310300', '221439900'", 9, "C", false)
                        - totalAnterior(" '221210102', '223110302', '228910402'", 3, "C", false)
                        - totalAnterior(" '22892' ", 5, "C", false);
            } else if (Global.exercicio == 2015) {
                 // For 2015, the sum uses 3-, 7- and 9-character prefixes, and one 9-character
                 // group is subtracted from the sum.
                 vlDivida1
                            = totalAnterior(" '212' ", 3, "C", false)
                            +(totalAnterior(" '2221101', '2221301', '2221401', '2221501'", 7, "C", false))
                            + (totalAnterior(" '222210100', '221110100', '221110201', '221110204', '221110205' , '221210101' , '221210104' , '221210105' ,'221300000' "
                                    + " ,'221419900' "
                                    + " ,'221439900', '221449900', '221459900', '223110100', '223110203' , '223110204' , '223110303' , '223110304' , '223200000' , '224110100' ,'224119900',"
                                    + " '211250403', '213110203', '213110213' , '213110403' , '213110413' , '211240303' , '211240403' , '211250303' ,"
                                    + " '224130100', '224139900', '224140000', '224150000', '224219900', '224229900' , '224249900' , '224319900' , '224359900' , '228100000' , '228200000' , '228300000',"
                                    + " '228400000', '228810100', '228910100', '228910200' , '228910401' , '228910404' , '228910500' , '228919904' , '228919905' , '228919906', '221410100', '221410200'," 
                                    + " '221410300', '221430101' , '221440101' , '221450101' , '222110200' , '222130200' , '222140200' , '222150200', '222210200', '222300000', '222400000', '222500000' ," 
                                    + " '222600000' , '222800000' , '222900000' , '224110200' , '224130200' , '224210100', '224240100', '224210100', '224310100', '211110303' , '211110403' , '211210303'," 
                                    + " '211210403' , '211230403' , '211230303' , '224350100' ", 9, "C", false)
                        )-(totalAnterior(" '212110205', '212130205', '212140205', '212150205'", 9, "C", false));
            } else if (Global.exercicio == 2016 || Global.exercicio == 2017) {
                 // For 2016 and 2017, a 9-character list is combined with the 3-character groups
                 // 212, 222 and 224; two groups are then subtracted, one of them by 5-character
                 // prefix.
                 vlDivida1
                        = totalAnterior("'224110100' , '224110200' , '224119900' , '224130100' ,  '224130200' , '224139900' , '224140000' , '224150000' ,"
                            + " '224210100' , '224219900','224249900' , '224310100' , '224319900' , '224350100' ,  '224359900' , '228100000' , '228200000' ," 
                            + " '228300000' , '228400000' , '228810100' ,'228910200' , '228910401' , '228910404' , '228910500' ,  '228919904' , '228919905' ," 
                            + " '228919906' , '223110100' , '223110203' , '223110204' ,'213110203' , '213110213' , '213110403' , '213110413' ,  " 
                            + " '221110100' , '221110201' , '221110204' , '221110205' , '221210101' , '221210104' ,'221300000' , '221410100' , '221410200' ," 
                            + " '221410300' ,  '221419900' , '221430101' , '221430200' , '221439900' , '221449900' , '221459900' ,'223200000' , '211110303' ," 
                            + " '211110403' , '211210303' ,  '211210403' , '211230403' , '211230303' , '211240303' , '211240403' , '211250303' ,'223110304' , '221210105'"
                            + ", '223110303' , '228910100' ,  '211250403' , '224240100' ", 9, "C", false)
                        + (totalAnterior("'212', '222', '224' ", 3, "C", false))
                        - (totalAnterior("'212110205', '212130205', '212140205', '212150205'", 9, "C", false))
                            - (totalAnterior("'22412',  '22422', '22432', '22212'", 5, "C", false));
            } else {
                    // Any exercise other than 2012 to 2017 falls here, including those after 2017.
                    // The result is the 9-character list plus the 7-character group plus group 212
                    // minus four of its 9-character accounts.
                    vlDivida1
                            = totalAnterior("'222210100', '221410100', '221410200', '221410300', '221430101', '221430200', '221431202', '228930200',"
                            + "'222110200', '222130200', '222140200', '222150200', '222210200', '222300000', '222400000', '222500000', '222600000', '222800000',"
                            + "'222900000', '224110200', '224130200', '224210100', '224240100', '224310100', '224350100', '211110502', '211110512', '211210402',"
                            + "'211210412', '211210502', '211210512', '211310302', '211310312', '211310402', '211310412', '213110502', '213110512', '213110602',"
                            + "'213110612', '213110702', '213110712', '213110802', '213110812', '221110302', '221110312', '221110402', '221110412', '221210202',"
                            + "'221210212', '221210302', '221210312', '221310202', '221310212', '221310302', '221310312', '223110402', '223110412', '223110502',"
                            + "'223110512', '223110602', '223110612', '223110702', '223110712', '221110100', '221110500', '221111500', '221310100', '221419900',"
                            + "'221439900', '221449900', '221459900', '223110100', '223110800',"
                            + "'223110900', '223111800', '223111900', '223200000', '224110100', '224119900', '224130100', '224139900', '224140000', '224150000',"
                            + "'224219900', '224249900', '224319900', '224359900', '228100000', '228200000', '228300000', '228400000', '228610000', '228810100',"
                            + "'228910100', '228910200', '228910500', '228910100', '228910200'", 9, "C", false)
                            + (totalAnterior("'2221101', '2221301', '2221401', '2221501'", 7, "C", false))
                            + (totalAnterior("'212'", 3, "C", false)
                                    - totalAnterior("'212110205', '212130205', '212140205', '212150205'", 9, "C", false));
            }
            // C12 is read again later when computing dividaConsolidadaLiq1, so it must be stored
            // before the deductions run.
            param.put("C12", vlDivida1);

            double vlDivida2;
            // In the first bimester there is no earlier bimester, so E12 repeats the opening
            // balance and no query runs.
            if (bim1 == 1) {
                vlDivida2 = vlDivida1;
            } else {
                if (Global.exercicio == 2012) {
                  // Column E adds to the opening balance the movements of months 1 to the end of
                  // the previous bimester, using the same account groups and signs as column C for
                  // that year. For example, with bim2 = 6, totalBimestreAnterior covers months 1
                  // to 4.
                  vlDivida2 = vlDivida1
                            + totalBimestreAnterior("'21'", 2, "C", false)
                            + totalBimestreAnterior("'224' ", 3, "C", false)
                            + totalBimestreAnterior("'2221' , '2222'", 4, "C", false)
                            + totalBimestreAnterior("'21230' , '22231' , '22232' , '22235' , '22236' , '22239' , '22241' , '22242' , '22244', '22249'", 5, "C", false)
                            + totalBimestreAnterior("'2224702' , '2224703' , '2224704' , '2224705'", 7, "C", false)
                            + totalBimestreAnterior("'212170200' , '212170500'", 9, "C", false);
                    
                } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                    // Same terms as the 2013/2014 column C, with the subtracted groups applied to
                    // the movements as well.
                    vlDivida2 = vlDivida1
                            + totalBimestreAnterior(" '212',   '222', '223', '228' ", 3, "C", false)
                            + totalBimestreAnterior(" '2213', '2223',  '2224', '2225',  '2226', "
                                    + "'2228', '2229', '2271', '2273', '2274', '2276', '2279'", 4, "C", false) 
                            + totalBimestreAnterior(" '22141', '22143', '22111', '22121', '22144', '22145', '22411', '22413', '22414', '22415', '22421', '22431'", 5, "C", false) 
                            + totalBimestreAnterior(" '211110303', '211110403', '211210303', '211210403', '213110303', '213110403', '213110603', '213110703', "
                                    + "'224110600', '224130600', '224210300', '224310300' , '224110600', '224130600', '224210300', '224310300', '221439900'", 9, "C", false)                     
                            - totalBimestreAnterior(" '221210102', '223110302', '228910402'", 3, "C", false)
                            - totalBimestreAnterior(" '22892' ", 5, "C", false);
                } else if (Global.exercicio == 2015) {                    
                    // Same structure as the 2015 column C: the movements of the listed groups are
                    // added and the four 9-character accounts are subtracted.
                    vlDivida2 = vlDivida1
                            + totalBimestreAnterior(" '212' ", 3, "C", false)
                            + (totalBimestreAnterior(" '2221101', '2221301', '2221401', '2221501'", 7, "C", false))
                            + (totalBimestreAnterior(" '222210100', '221110100', '221110201', '221110204', '221110205' , '221210101' , '221210104' , '221210105' ,'221300000' "
                                    + " ,'221419900' "
                                    + " ,'221439900', '221449900', '221459900', '223110100', '223110203' , '223110204' , '223110303' , '223110304' , '223200000' , '224110100' ,"
                                    + "'224119900', '224130100', '211250403', '213110203', '213110213' , '213110403' , '213110413' , '211240303' , '211240403' , '211250303' , '224139900',"
                                    + " '224140000', '224150000', '224219900', '224229900' , '224249900' , '224319900' , '224359900' , '228100000' , '228200000' , '228300000',"
                                    + " '228400000', '228810100', '228910100', '228910200' , '228910401' , '228910404' , '228910500' , '228919904' , '228919905' , '228919906', '221410100', '221410200'," 
                                    + " '221410300', '221430101' , '221440101' , '221450101' , '222110200' , '222130200' , '222140200' , '222150200', '222210200', '222300000', '222400000', '222500000' ," 
                                    + " '222600000' , '222800000' , '222900000' , '224110200' , '224130200' , '224210100', '224240100', '224210100', '224310100', '211110303' , '211110403' , '211210303'," 
                                    + " '211210403' , '211230403' , '211230303' , '224350100' ", 9, "C", false) 
                            )
                            -(totalBimestreAnterior(" '212110205', '212130205', '212140205', '212150205'", 9, "C", false));
                } else if (Global.exercicio == 2016 || Global.exercicio == 2017) {
                    // Mirrors the 2016/2017 column C formula on the previous-bimester movements.
                    vlDivida2 = vlDivida1
                            + totalBimestreAnterior("'224110100' , '224110200' , '224119900' , '224130100' ,  '224130200' , '224139900' , '224140000' , '224150000' ,"
                                + " '224210100' , '224219900','224249900' , '224310100' , '224319900' , '224350100' ,  '224359900' , '228100000' , '228200000' ,"
                                + " '228300000' , '228400000' , '228810100' ,'228910200' , '228910401' , '228910404' , '228910500' ,  '228919904' , '228919905' ,"
                                + " '228919906' , '223110100' , '223110203' , '223110204' ,'213110203' , '213110213' , '213110403' , '213110413' ,  "
                                + " '221110100' , '221110201' , '221110204' , '221110205' , '221210101' , '221210104' ,'221300000' , '221410100' , '221410200' ,"
                                + " '221410300' ,  '221419900' , '221430101' , '221430200' , '221439900' , '221449900' , '221459900' ,'223200000' , '211110303' ,"
                                + " '211110403' , '211210303' ,  '211210403' , '211230403' , '211230303' , '211240303' , '211240403' , '211250303' ,'223110304' , '221210105'"
                                + ", '223110303' , '228910100' ,  '211250403' , '224240100' ", 9, "C", false)
                            + (totalBimestreAnterior("'212', '222', '224' ", 3, "C", false))
                            - (totalBimestreAnterior("'212110205', '212130205', '212140205', '212150205'", 9, "C", false))
                            - (totalBimestreAnterior("'22412',  '22422', '22432', '22212'", 5, "C", false));
                } else {
                     // Mirrors the default column C formula on the previous-bimester movements.
                     vlDivida2 = vlDivida1
                            + totalBimestreAnterior(" '222210100','221410100','221410200','221410300','221430101','221430200','221431202','228930200','222110200','222130200','222140200', " 
                                + "'222150200','222210200','222300000','222400000','222500000','222600000','222800000','222900000','224110200','224130200','224210100','224240100'," 
                                + "'224310100','224350100','211110502','211110512','211210402','211210412','211210502','211210512','211310302','211310312','211310402','211310412'," 
                                + "'213110502','213110512','213110602','213110612','213110702','213110712','213110802','213110812','221110302','221110312','221110402','221110412'," 
                                + "'221210202','221210212','221210302','221210312','221310202','221310212','221310302','221310312','223110402','223110412','223110502','223110512'," 
                                + "'223110602','223110612','223110702','223110712','221110100','221110500','221111500','221310100','221419900','221439900','221449900','221459900'," 
                                + "'223110100','223110800','223110900','223111800','223111900','223200000','224110100','224119900','224130100','224139900','224140000'," 
                                + "'224150000','224219900','224249900','224319900','224359900','228100000','228200000','228300000','228400000','228610000','228810100'," 
                                + "'228910100','228910200','228910500','228910100','228910200'", 9, "C", false)
                            + (totalBimestreAnterior(" '2221101', '2221301', '2221401', '2221501'", 7, "C", false))
                            + (totalBimestreAnterior(" '212'", 3, "C", false)
                              - totalBimestreAnterior(" '212110205','212130205','212140205','212150205'", 9, "C", false));
                }
            }
            // E12 feeds dividaConsolidadaLiq2 and, through it, resultadoNominalNoBim.
            param.put("E12", vlDivida2);

            double vlDivida3 = 0.0;

            // Column G has no first-bimester shortcut; it always adds the movements of months 1
            // through bim2 to the opening balance.
            if (Global.exercicio == 2012) {
                // For example, with bim2 = 4, each totalBimestreAtual term sums months 1 to 4, so
                // G12 = C12 plus four months of movement.
                vlDivida3 = vlDivida1 
                            + totalBimestreAtual("'21'", 2, "C", false)
                            + totalBimestreAtual("'224' ", 3, "C", false)
                            + totalBimestreAtual("'2221' , '2222'", 4, "C", false)
                            + totalBimestreAtual("'21230' , '22231' , '22232' , '22235' , '22236' , '22239' , '22241' , '22242' , '22244', '22249'", 5, "C", false)
                            + totalBimestreAtual("'2224702' , '2224703' , '2224704' , '2224705'", 7, "C", false)
                            + totalBimestreAtual("'212170200' , '212170500'", 9, "C", false);                        
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                           // Same groups and subtractions as the 2013/2014 columns C and E,
                           // applied to months 1 through bim2.
                           vlDivida3 = vlDivida1
                            + totalBimestreAtual(" '212',   '222', '223', '228' ", 3, "C", false)
                            + totalBimestreAtual(" '2213', '2223',  '2224', '2225',  '2226', "
                                    + "'2228', '2229', '2271', '2273', '2274', '2276', '2279'", 4, "C", false)
                            + totalBimestreAtual(" '22141', '22143', '22111', '22121', '22144', '22145', '22411', '22413', '22414', '22415', '22421', '22431'", 5, "C", false) 
                            + totalBimestreAtual(" '211110303', '211110403', '211210303', '211210403', '213110303', '213110403', '213110603', '213110703', "
                                    + "'224110600', '224130600', '224210300', '224310300' , '224110600', '224130600', '224210300', '224310300', '221439900'", 9, "C", false)                        
                            - totalBimestreAtual(" '221210102', '223110302', '228910402'", 3, "C", false)
                            - totalBimestreAtual(" '22892' ", 5, "C", false);
                } else if (Global.exercicio == 2015) {
                    // Same as the 2015 columns C and E, applied to months 1 through bim2.
                    vlDivida3 = vlDivida1
                            +totalBimestreAtual(" '212' ", 3, "C", false)
                            + totalBimestreAtual(" '2221101', '2221301', '2221401', '2221501'", 7, "C", false)
                            + (totalBimestreAtual(" '222210100', '221110100', '221110201', '221110204', '221110205' , '221210101' , '221210104' , '221210105' "
                                    + ",'221300000' "
                                    + " ,'221419900' "
                                    + " ,'221439900', '221449900', '221459900', '223110100', '223110203' , '223110204' , '223110303' , '223110304' , '223200000' , '224110100' ,"
                                    + "'224119900', '224130100', '211250403', '213110203', '213110213' , '213110403' , '213110413' , '211240303' , '211240403' , '211250303' , '224139900',"
                                    + " '224140000', '224150000', '224219900', '224229900' , '224249900' , '224319900' , '224359900' , '228100000' , '228200000' , '228300000',"
                                    + " '228400000', '228810100', '228910100', '228910200' , '228910401' , '228910404' , '228910500' , '228919904' , '228919905' , '228919906', '221410100', '221410200',"
                                    + " '221410300', '221430101' , '221440101' , '221450101' , '222110200' , '222130200' , '222140200' , '222150200', '222210200', '222300000', '222400000', '222500000' ,"
                                    + " '222600000' , '222800000' , '222900000' , '224110200' , '224130200' , '224210100', '224240100', '224210100', '224310100', '211110303' , '211110403' , '211210303',"
                                    + " '211210403' , '211230403' , '211230303' , '224350100' ", 9, "C", false)                     
                            )
                            - totalBimestreAtual(" '212110205', '212130205', '212140205', '212150205'", 9, "C", false);
                } else if (Global.exercicio == 2016 || Global.exercicio == 2017) {
                    // Same as the 2016/2017 columns C and E, applied to months 1 through bim2.
                    vlDivida3 = vlDivida1
                            + totalBimestreAtual("'224110100' , '224110200' , '224119900' , '224130100' ,  '224130200' , '224139900' , '224140000' , '224150000' ,"
                                + " '224210100' , '224219900','224249900' , '224310100' , '224319900' , '224350100' ,  '224359900' , '228100000' , '228200000' ,"
                                + " '228300000' , '228400000' , '228810100' ,'228910200' , '228910401' , '228910404' , '228910500' ,  '228919904' , '228919905' ,"
                                + " '228919906' , '223110100' , '223110203' , '223110204' ,'213110203' , '213110213' , '213110403' , '213110413' ,  "
                                + " '221110100' , '221110201' , '221110204' , '221110205' , '221210101' , '221210104' ,'221300000' , '221410100' , '221410200' ,"
                                + " '221410300' ,  '221419900' , '221430101' , '221430200' , '221439900' , '221449900' , '221459900' ,'223200000' , '211110303' ,"
                                + " '211110403' , '211210303' ,  '211210403' , '211230403' , '211230303' , '211240303' , '211240403' , '211250303' ,'223110304' , '221210105'"
                                + ", '223110303' , '228910100' ,  '211250403' , '224240100' ", 9, "C", false)
                            + (totalBimestreAtual("'212', '222', '224' ", 3, "C", false))
                            - (totalBimestreAtual("'212110205', '212130205', '212140205', '212150205'", 9, "C", false))
                            - (totalBimestreAtual("'22412',  '22422', '22432', '22212'", 5, "C", false));
                } else {
                     // Same as the default columns C and E, applied to months 1 through bim2.
                     vlDivida3 = vlDivida1
                            + totalBimestreAtual(" '222210100','221410100','221410200','221410300','221430101','221430200','221431202','228930200','222110200','222130200','222140200'," 
                                + "'222150200','222210200','222300000','222400000','222500000','222600000','222800000','222900000','224110200','224130200','224210100','224240100'," 
                                + "'224310100','224350100','211110502','211110512','211210402','211210412','211210502','211210512','211310302','211310312','211310402','211310412'," 
                                + "'213110502','213110512','213110602','213110612','213110702','213110712','213110802','213110812','221110302','221110312','221110402','221110412'," 
                                + "'221210202','221210212','221210302','221210312','221310202','221310212','221310302','221310312','223110402','223110412','223110502','223110512'," 
                                + "'223110602','223110612','223110702','223110712','221110100','221110500','221111500','221310100','221419900','221439900','221449900','221459900'," 
                                + "'223110100','223110800','223110900','223111800','223111900','223200000','224110100','224119900','224130100','224139900','224140000'," 
                                + "'224150000','224219900','224249900','224319900','224359900','228100000','228200000','228300000','228400000','228610000','228810100'," 
                                + "'228910100','228910200','228910500','228910100','228910200'", 9, "C", false) 
                            + totalBimestreAtual(" '2221101','2221301','2221401','2221501'", 7, "C", false) 
                            + (totalBimestreAtual(" '212'", 3, "C", false)
                            - totalBimestreAtual(" '212110205','212130205','212140205','212150205'", 9, "C", false));
                }
            // G12 feeds dividaConsolidadaLiq3, which the return-only mode later copies into
            // dividaPublicaConsolidada.
            param.put("G12", vlDivida3);

            progress.setProgress(2);
            progress.setProgress(3);

            /*FIM DA DÍVIDA CONSOLIDADA >>>>>>>>>>>>>>>>>>*/
 /*ATIVO DISPONÍVEL <<<<<<<<<<<<<*/
            double vlAtivoDisp1 = 0.00;

            // Ativo disponível uses debit minus credit ("D"), the opposite sign of the debt rows.
            if (Global.exercicio == 2012) {
                vlAtivoDisp1
                        = totalAnterior(" '111'", 3, "D", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014 || Global.exercicio == 2015) {
               // For 2013 to 2015, the 5-character group 11112 is removed from the 3-character
               // group 111 it begins with. For example, an opening of 1000 for 111 with 150 under
               // 11112 gives C14 = 850.
               vlAtivoDisp1
                       = totalAnterior("'111'", 3, "D", false)
                       - totalAnterior("'11112'", 5, "D", false);             
            } else {
               // Any exercise other than 2012 to 2015 uses the same formula as the branch above.
               vlAtivoDisp1
                        = totalAnterior("'111'", 3, "D", false)
                        - totalAnterior("'11112'", 5, "D", false);
            }
            // C14 is one of the three inputs to the deduction C13.
            param.put("C14", vlAtivoDisp1);

            double vlAtivoDisp2;

            // Unlike the debt row, the first-bimester test sits inside each year branch here, but
            // the outcome is the same: E14 equals C14 when bim1 is 1.
            if (Global.exercicio == 2012) {
                // First bimester: no earlier months, so the opening balance is reused.
                if (bim1 == 1) {
                    vlAtivoDisp2 = vlAtivoDisp1;
                } else {
                    // Adds the movements of months 1 to the end of the previous bimester for group
                    // 111.
                    vlAtivoDisp2 = vlAtivoDisp1
                            + totalBimestreAnterior(" '111'", 3, "D", false);
                }

            } else if (Global.exercicio == 2013 || Global.exercicio == 2014 || Global.exercicio == 2015) {
                if (bim1 == 1) {
                    vlAtivoDisp2 = vlAtivoDisp1;
                } else {
                    vlAtivoDisp2 = vlAtivoDisp1
                            + (totalBimestreAnterior(" '111'", 3, "D", false)
                            - totalBimestreAnterior(" '11112'", 5, "D", false));
                }

            } else {
                if (bim1 == 1) {
                    vlAtivoDisp2 = vlAtivoDisp1;
                } else {
                    vlAtivoDisp2 = vlAtivoDisp1
                           + totalBimestreAnterior(" '111'", 3, "D", false)
                           - totalBimestreAnterior(" '11112'" , 5, "D", false);
                }
            }
            param.put("E14", vlAtivoDisp2);

            double vlAtivoDisp3;

            // Column G for ativo disponível: the opening plus the movements of months 1 through
            // bim2, with 11112 removed from 2013 onwards.
            if (Global.exercicio == 2012) {
                vlAtivoDisp3 = vlAtivoDisp1
                        + totalBimestreAtual(" '111'", 3, "D", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014 || Global.exercicio == 2015) {
                    vlAtivoDisp3 = vlAtivoDisp1
                            + totalBimestreAtual(" '111'", 3, "D", false)
                            - totalBimestreAtual(" '11112'", 5, "D", false);
            } else {
                    vlAtivoDisp3 = vlAtivoDisp1
                            + totalBimestreAtual(" '111'", 3, "D", false)
                            - totalBimestreAtual(" '11112'" , 5, "D", false);
            }
            // G14 enters the deduction G13 together with G15 and G16.
            param.put("G14", vlAtivoDisp3);

            progress.setProgress(4);
            /*FIM DO ATIVO DISPONÍVEL >>>>>>>>>>>>>>*/
 /*HAVERES FINANCEIROS <<<<<<<<<<<<<*/

            double vlHveresFinan1 = 0.00;
            // Haveres financeiros are debit balances ("D"). The account selection changes by year:
            // 112 alone in 2012; 112, 113 and 114 less a set of 5-character groups in 2013 and
            // 2014.
            if (Global.exercicio == 2012) {
                vlHveresFinan1
                        = totalAnterior(" '112' ", 3, "D", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                // The empty string concatenated to the list leaves it unchanged; the list is still
                // '112', '113', '114'.
                vlHveresFinan1
                            = totalAnterior(" '112', '113', '114'"
                                    + "", 3, "D", false)
                            -totalAnterior(" '11212', '11222', '11232', '11242', '11292', '11352', '11382', '11392'" , 5, "D", false);
                } else if (Global.exercicio == 2015) {
                    // For 2015, the value is built only from 5- and 7-character prefixes, with no
                    // 3-character group.
                    vlHveresFinan1
                                = totalAnterior(" '11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', "
                                        + "'11321', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11391', '11393', '11394', '11395'" , 5, "D", false)
                                + totalAnterior(" '1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false);

                } else {
                    // Any exercise other than 2012 to 2015 adds the 3-character group 114 on top
                    // of the 2015 lists.
                    vlHveresFinan1
                                = totalAnterior(" '11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', "
                                        + "'11321', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11391', '11393', '11394', '11395'" , 5, "D", false)
                                +totalAnterior(" '1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'" , 7, "D", false)
                                +totalAnterior(" '114'", 3, "D", false);
            }
            param.put("C15", vlHveresFinan1);

            double vlHveresFinan2;
            // First bimester: E15 repeats C15. Otherwise each year branch adds the
            // previous-bimester movements of the same groups.
            if (bim1 == 1) {
                vlHveresFinan2 = vlHveresFinan1;
            } else {
                if (Global.exercicio == 2012) {
                    vlHveresFinan2 = vlHveresFinan1
                            + totalBimestreAnterior(" '112' ", 3, "D", false);
                } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                        vlHveresFinan2 = vlHveresFinan1
                            + (totalBimestreAnterior(" '112', '113', '114'"
                                    + "", 3, "D", false)
                            -totalBimestreAnterior(" '11212', '11222', '11232', '11242', '11292', '11352', '11382', '11392'", 5, "D", false));
                    } else if (Global.exercicio == 2015) {
                        vlHveresFinan2 = vlHveresFinan1
                            + (totalBimestreAnterior(" '11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', "
                                        + "'11321', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11391', '11393', '11394', '11395'" , 5, "D", false)
                            + totalBimestreAnterior(" '1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false));
                    } else {                        
                        vlHveresFinan2 = vlHveresFinan1
                            + (totalBimestreAnterior(" '11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', "
                                        + "'11321', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11391', '11393', '11394', '11395'" , 5, "D", false)
                            + totalBimestreAnterior(" '1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false) 
                            + totalBimestreAnterior(" '114'", 3, "D", false));
                 }
            }
            param.put("E15", vlHveresFinan2);

            double vlHveresFinan3;

            // Column G: the opening C15 plus the movements of months 1 through bim2 for the year's
            // groups.
            if (Global.exercicio == 2012) {
                vlHveresFinan3 = vlHveresFinan1
                        + totalBimestreAtual(" '112' ", 3, "D", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                    vlHveresFinan3 = vlHveresFinan1
                            + (totalBimestreAtual(" '112', '113', '114'"
                                    + "", 3, "D", false)
                            -totalBimestreAtual(" '11212', '11222', '11232', '11242', '11292', '11352', '11382', '11392'", 5, "D", false));
                    } else if (Global.exercicio == 2015) {
                    vlHveresFinan3 = vlHveresFinan1
                            + (totalBimestreAtual(" '11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', "
                                        + "'11321', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11391', '11393', '11394', '11395'" , 5, "D", false)
                            + totalBimestreAtual(" '1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false));
                    } else {
                        vlHveresFinan3 = vlHveresFinan1
                            + (totalBimestreAtual(" '11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', '11243', '11244', '11245', "
                                        + "'11321', '11331', '11341', '11381', '11383', '11384', '11385', '11391', '11391', '11393', '11394', '11395'" , 5, "D", false)
                            + totalBimestreAtual(" '1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false) 
                            + totalBimestreAtual(" '114'", 3, "D", false));
                    }
            param.put("G15", vlHveresFinan3);
            progress.setProgress(5);
            /*FIM DO HAVERES FINANCEIROS >>>>>>>>>>>>>*/
 /*RESTOS A PAGAR <<<<<<<<<<<<<<< */            
            double vlRestoPagar1;
            // Restos a pagar are credit balances. The year split here differs from the other rows:
            // 2016 has its own branch, and 2017 onwards falls to the final else.
            if (Global.exercicio == 2012) {
                vlRestoPagar1
                        = totalAnterior(" '212160201', '212160203' ", 9, "C", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                // The list repeats '213110200'. An IN list matches each account once, so the
                // repetition does not double the sum.
                vlRestoPagar1
                        = totalAnterior(" '211110201', '211110202', '211210200', '211310200', '213110200', '213110200', "
                            + "'213110503', '213210200', '218910103', '218910802', '218911102', '218919902'" , 9, "C", false) ;
            } else if (Global.exercicio == 2015) {
                  // For 2015, the value is the opening of the two 9-character accounts minus the
                  // opening of a long list of 9-character accounts.
                  vlRestoPagar1
                          = totalAnterior(" '631300000', '632100000' ", 9, "C", false)
                            -(totalAnterior(" '211110303', '211210303', '211230303','211240303' "
                            + ",'211250303','213110203','213110403' "
                            + ",'212110101','212110102','212110109','212110201','212110205' "
                            + " ,'212110209','212110301', '212130101', '212130102', '212130109', '212130201' "
                            + ",'212130205', '212130209','212130301','212140101','212140102','212140109','212140201','212140205'"
                            + ",'212140209','212140301','212150101','212150102','212150109','212150201','212150205'"
                            + ",'212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109'"
                            + ",'212310200','212330101','212330102','212330103','212330109','212330200','212340101'"
                            + ",'212340102','212340103','212340109'"
                            + ",'212340200' ,'212350101','212410101','212410102' ", 9, "C", false));
                } else if (Global.exercicio == 2016) {
                     // For 2016, the list matches the 2015 one except for '212139901' in place of
                     // '212130301'.
                     vlRestoPagar1
                             = totalAnterior(" '631300000', '632100000' ", 9, "C", false)
                            -(totalAnterior(" '211110303', '211210303', '211230303','211240303' "
                            + ",'211250303','213110203','213110403' "
                            + ",'212110101','212110102','212110109','212110201','212110205' "
                            + " ,'212110209','212110301', '212130101', '212130102', '212130109', '212130201' "
                            + ",'212130205', '212130209','212139901','212140101','212140102','212140109','212140201','212140205'"
                            + ",'212140209','212140301','212150101','212150102','212150109','212150201','212150205'"
                            + ",'212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109'"
                            + ",'212310200','212330101','212330102','212330103','212330109','212330200','212340101'"
                            + ",'212340102','212340103','212340109'"
                            + ",'212340200' ,'212350101','212410101','212410102' ", 9, "C", false));
                    } else {
                    // From 2017 onwards, only the two 896 accounts are summed.
                    vlRestoPagar1
                            = totalAnterior(" '896210100', '896220200' ", 9, "C", false); 
                }
                // ajuste fixo de restos a pagar para o órgão 060000 em 2018
                if (Global.exercicio == 2018){
                    // A plain substring test on the organ filter, so it matches whenever "060000"
                    // appears anywhere in the list, even alongside other organs.
                    if (where.contains("060000")){
                    // The amount is added to column C only. Columns E and G for this case are
                    // rebuilt from the queries below and do not carry it.
                    vlRestoPagar1 = 126740.86 + vlRestoPagar1 ;
                    }
                }
            
            // C16 is subtracted in the deduction C13.
            param.put("C16", vlRestoPagar1);

            double vlRestoPagar2;
            // First bimester: E16 repeats C16, including the 2018 addition when it applied.
            if (bim1 == 1) {
                vlRestoPagar2 = vlRestoPagar1;
            } else {
                if (Global.exercicio == 2012) {
                    vlRestoPagar2 = vlRestoPagar1
                            + totalBimestreAnterior(" '212160201', '212160203' ", 9, "C", false);
                } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                        vlRestoPagar2 = vlRestoPagar1
                                     + totalBimestreAnterior(" '211110201', '211110202', '211210200', '211310200', '213110200', '213110200', "
                                                + "'213110503', '213210200', '218910103', '218910802', '218911102', '218919902'" , 9, "C", false) ;
                } else if (Global.exercicio == 2015) {
                    
                     // For 2015, the opening is combined with the previous-bimester movements of
                     // the added accounts minus those of the subtracted list.
                     vlRestoPagar2 = vlRestoPagar1 + totalBimestreAnterior(" '631300000', '632100000' ", 9, "C", false)
                            -(totalBimestreAnterior(" '211110303', '211210303', '211230303','211240303' "
                            + ",'211250303','213110203','213110403' "
                            + ",'212110101','212110102','212110109','212110201','212110205' "
                            + " ,'212110209','212110301', '212130101', '212130102', '212130109', '212130201' "
                            + ",'212130205', '212130209','212130301','212140101','212140102','212140109','212140201','212140205'"
                            + ",'212140209','212140301','212150101','212150102','212150109','212150201','212150205'"
                            + ",'212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109'"
                            + ",'212310200','212330101','212330102','212330103','212330109','212330200','212340101'"
                            + ",'212340102','212340103','212340109'"
                            + ",'212340200' ,'212350101','212410101','212410102' ", 9, "C", false));
                    
                } else if (Global.exercicio == 2016) {
                    
                     // For 2016, the same formula is applied with the 2016 list.
                     vlRestoPagar2 = vlRestoPagar1 + totalBimestreAnterior(" '631300000', '632100000' ", 9, "C", false)
                            -(totalBimestreAnterior(" '211110303', '211210303', '211230303','211240303' "
                            + ",'211250303','213110203','213110403' "
                            + ",'212110101','212110102','212110109','212110201','212110205' "
                            + " ,'212110209','212110301', '212130101', '212130102', '212130109', '212130201' "
                            + ",'212130205', '212130209','212139901','212140101','212140102','212140109','212140201','212140205'"
                            + ",'212140209','212140301','212150101','212150102','212150109','212150201','212150205'"
                            + ",'212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109'"
                            + ",'212310200','212330101','212330102','212330103','212330109','212330200','212340101'"
                            + ",'212340102','212340103','212340109'"
                            + ",'212340200' ,'212350101','212410101','212410102' ", 9, "C", false));
                           
                } else {
                   // feac2018 faz a consulta incluir também o mês 0 (saldo de abertura)
                   feac2018 = true;
                   // With feac2018 on, for 2018 and organ filter 060000, the helper drops the MES
                   // <> 0 filter, so its sum already contains month 0. The base is therefore 0
                   // instead of C16, so the opening is not counted twice. In every other case, the
                   // opening C16 plus months 1 to the end of the previous bimester is used.
                   vlRestoPagar2 = (Global.exercicio == 2018 && where.contains("060000") ? 0 : vlRestoPagar1)
                           + totalBimestreAnterior("'896210100','896220200'", 9, "C", false);
                }
            }
            
            // Reset even when the branch above did not run, so the later passivo-reconhecido calls
            // to totalBimestreAnterior and totalBimestreAtual keep excluding month 0.
            feac2018 = false;
            param.put("E16", vlRestoPagar2);

            // Column G follows the same year split as columns C and E.
            double vlRestoPagar3;

            if (Global.exercicio == 2012) {
                vlRestoPagar3 = vlRestoPagar1
                        + totalBimestreAtual(" '212160201', '212160203' ", 9, "C", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                vlRestoPagar3 = vlRestoPagar1
                        + totalBimestreAtual(" '211110201','211110202','211210200','211310200','213110200','213110200'," 
                            + "'213110503','213210200','218910103','218910802','218911102','218919902'" , 9, "C", false);
            } else if (Global.exercicio == 2015) {
                 vlRestoPagar3 = vlRestoPagar1 + totalBimestreAtual(" '631300000', '632100000' ", 9, "C", false)
                            -(totalBimestreAtual(" '211110303', '211210303', '211230303','211240303' "
                            + ",'211250303','213110203','213110403' "
                            + ",'212110101','212110102','212110109','212110201','212110205' "
                            + " ,'212110209','212110301', '212130101', '212130102', '212130109', '212130201' "
                            + ",'212130205', '212130209','212130301','212140101','212140102','212140109','212140201','212140205'"
                            + ",'212140209','212140301','212150101','212150102','212150109','212150201','212150205'"
                            + ",'212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109'"
                            + ",'212310200','212330101','212330102','212330103','212330109','212330200','212340101'"
                            + ",'212340102','212340103','212340109'"
                            + ",'212340200' ,'212350101','212410101','212410102' ", 9, "C", false));
                } else if (Global.exercicio == 2016) {
                    vlRestoPagar3 = vlRestoPagar1 + totalBimestreAtual(" '631300000', '632100000' ", 9, "C", false)
                            -(totalBimestreAtual(" '211110303', '211210303', '211230303','211240303' "
                            + ",'211250303','213110203','213110403' "
                            + ",'212110101','212110102','212110109','212110201','212110205' "
                            + " ,'212110209','212110301', '212130101', '212130102', '212130109', '212130201' "
                            + ",'212130205', '212130209','212139901','212140101','212140102','212140109','212140201','212140205'"
                            + ",'212140209','212140301','212150101','212150102','212150109','212150201','212150205'"
                            + ",'212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109'"
                            + ",'212310200','212330101','212330102','212330103','212330109','212330200','212340101'"
                            + ",'212340102','212340103','212340109'"
                            + ",'212340200' ,'212350101','212410101','212410102' ", 9, "C", false));
                } else {
                  // Switched on only around the single call on the next line.
                  feac2018 = true;
                  // Same rule as E16: for 2018 with organ 060000, the query includes month 0 and
                  // the base becomes 0. Otherwise C16 plus months 1 through bim2 is used.
                  vlRestoPagar3 = (Global.exercicio == 2018 && where.contains("060000") ? 0 : vlRestoPagar1)
                          + totalBimestreAtual("'896210100','896220200'", 9, "C", false);
                }
            
            // Must be cleared before the passivo section, which calls the same helpers and would
            // otherwise include month 0 for that organ and year.
            feac2018 = false;
            param.put("G16", vlRestoPagar3);

            progress.setProgress(6);

            /*FIM DE RESTOS A PAGAR >>>>>>>>*/
 /*RECEITA DE PRIVATIZAÇÕES >>>>>>>>*/

            progress.setProgress(7);

            double receitaPrivat1;

            // Privatization revenue is the one row that uses the receita helpers: rubrica 2211 and
            // alínea 1 filter the journal entries joined through contabil_diario.
            if (Global.exercicio == 2012) {
                receitaPrivat1 = totalAnteriorReceita(" '422110100' ", 9, "C", false, 2211, 1);
            } else {
                // Every exercise except 2012 uses account 621200000 for this row.
                receitaPrivat1 = totalAnteriorReceita("'621200000'", 9, "C", false, 2211, 1);
            }

            param.put("C18", receitaPrivat1);

            double receitaPrivat2;

            // There is no first-bimester test for this row. When bim2 is 2, the previous-bimester
            // window is MES <> 0 AND MES <= 0, which matches no rows, so the term adds 0 and E18
            // equals C18.
            if (Global.exercicio == 2012) {
                receitaPrivat2 = receitaPrivat1
                        + totalBimestreAnteriorReceita(" '422110100' ", 9, "C", false, 2211, 1);
            } else {
                // The previous-bimester receita sum is added to the opening C18.
                receitaPrivat2 = receitaPrivat1
                            + totalBimestreAnteriorReceita("'621200000'", 9, "C", false, 2211, 1);
            }
            param.put("E18", receitaPrivat2);

            double receitaPrivat3;

            // Column G: the opening plus the receita sum of months 1 through bim2.
            if (Global.exercicio == 2012) {
                receitaPrivat3 = receitaPrivat1
                        + totalBimestreAtualReceita(" '422110100' ", 9, "C", false, 2211, 1);
            } else {
                receitaPrivat3 = receitaPrivat1
                        + totalBimestreAtualReceita(" '621200000'", 9, "C", false, 2211, 1);
            }
            param.put("G18", receitaPrivat3);
            /*FIM DE RECEITA DE PRIVATIZAÇÕES <<<<<<<<*/

 /*PASSIVO RECONHECIDO <<<<<<<<*/
            progress.setProgress(9);

            double vlPassivoReconh1;

            // Passivo reconhecido (row 19) is a credit balance. Row 19 is subtracted, and row 18
            // added, when the fiscal debt is derived from the net debt.
            if (Global.exercicio == 2012) {
                vlPassivoReconh1
                        = totalAnterior(" '22241', '22242', '22244', '22249' ", 4, "C", false)
                        + totalAnterior(" '224' ", 3, "C", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {    
                    // For 2013 and 2014, groups 221 and 223 plus two 9-character accounts are
                    // summed, minus the 5-character group 22142 and two 9-character accounts.
                    vlPassivoReconh1
                        = totalAnterior( "'221', '223' " , 3, "C", false)           
                        + totalAnterior( "'228919905', '228919906'" , 9, "C", false)
                        - totalAnterior( "'22142'" , 5, "C", false)
                        - totalAnterior( "'221210102', '223110302'" , 9, "C", false); 
            } else if (Global.exercicio == 2015) {
                 // For 2015, a single list of twelve 9-character accounts is summed.
                 vlPassivoReconh1
                        = totalAnterior( " '224110200', '224130200', '224210100', '224240100', '224310100', '224350100'"
                            + ",'221410100', '221430101', '221440101', '221450101', '221410200', '221410300'" , 9, "C", false);
            } else {
                 // Any exercise other than 2012 to 2015 uses eleven 9-character accounts.
                 vlPassivoReconh1
                        = totalAnterior("'221410100' ,'221410200' ,'221410300' ,'221430101' ,'221430200' ,'224110200' ," 
                            + "'224130200' ,'224210100' ,'224240100' ,'224310100' ,'224350100'  ", 9, "C", false);
            }
            param.put("C19", vlPassivoReconh1);

            double vlPassivoReconh2;

            // First bimester: E19 repeats C19. Otherwise the previous-bimester movements of the
            // same accounts are added.
            if (bim1 == 1) {
                vlPassivoReconh2 = vlPassivoReconh1;
            } else {
                if (Global.exercicio == 2012) {
                    vlPassivoReconh2 = vlPassivoReconh1
                            + totalBimestreAnterior(" '22241', '22242', '22244', '22249' ", 4, "C", false)
                            + totalBimestreAnterior(" '224' ", 3, "C", false);
                } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                        vlPassivoReconh2 = vlPassivoReconh1                         
                            + totalBimestreAnterior( "'221', '223' " , 3, "C", false)   
                            + totalBimestreAnterior( "'228919905', '228919906'" , 9, "C", false)
                            - totalBimestreAnterior( "'22142'" , 5, "C", false)
                            - totalBimestreAnterior( "'221210102', '223110302'" , 9, "C", false);
                 } else if (Global.exercicio == 2015) {
                     vlPassivoReconh2 = vlPassivoReconh1
                        + totalBimestreAnterior( " '224110200', '224130200', '224210100', '224240100', '224310100', '224350100'"
                            + ",'221410100', '221430101', '221440101', '221450101', '221410200', '221410300'" , 9, "C", false);
                } else {                    
                     vlPassivoReconh2 = vlPassivoReconh1
                        + totalBimestreAnterior("'221410100' ,'221410200' ,'221410300' ,'221430101' ,'221430200' ,'224110200' ," 
                            + "'224130200' ,'224210100' ,'224240100' ,'224310100' ,'224350100'  ", 9, "C", false);                  
                }
            }
            param.put("E19", vlPassivoReconh2);

            double vlPassivoReconh3;

            // Column G: the opening plus months 1 through bim2. feac2018 is already off here, so
            // month 0 is never included twice.
            if (Global.exercicio == 2012) {
                vlPassivoReconh3
                        = vlPassivoReconh1
                        + totalBimestreAtual(" '22241', '22242', '22244', '22249' ", 4, "C", false)
                        + totalBimestreAtual(" '224' ", 3, "C", false);
            } else if (Global.exercicio == 2013 || Global.exercicio == 2014) {
                    vlPassivoReconh3
                        = vlPassivoReconh1        
                        + totalBimestreAtual( "'221', '223' " , 3, "C", false)   
                        + totalBimestreAtual( "'228919905', '228919906'" , 9, "C", false)
                            - totalBimestreAtual( "'22142'" , 5, "C", false)
                            - totalBimestreAtual( "'221210102', '223110302'" , 9, "C", false);
                 } else if (Global.exercicio == 2015) {
                     vlPassivoReconh3
                        = vlPassivoReconh1
                        + totalBimestreAtual( " '224110200', '224130200', '224210100', '224240100', '224310100', '224350100'"
                            + ",'221410100', '221430101', '221440101', '221450101', '221410200', '221410300'" ,  9, "C", false);
                } else {                
                    vlPassivoReconh3
                            = vlPassivoReconh1                            
                            + totalBimestreAtual("'221410100' ,'221410200' ,'221410300' ,'221430101' ,'221430200' ,'224110200' ," 
                                + "'224130200' ,'224210100' ,'224240100' ,'224310100' ,'224350100'  ", 9, "C", false);                             
                }
            param.put("G19", vlPassivoReconh3);

            progress.setProgress(2);

            //FIM DO PASSIVO RECONHECIDO >>>>>>>>>>>>>>>
 /*DEDUÇÕES: ATIVO DISPONÍVEL + HAVERES FINANCEIROS - RESTOS A PAGAR <<<<<<<<<<<*/
            param.put("C13",
                    (Util.extrairDouble(param.get("C14")) + Util.extrairDouble(param.get("C15"))) - Util.extrairDouble(param.get("C16")));

            // The deduction for each column is ativo disponível plus haveres minus restos a pagar,
            // read back from the map through Util.extrairDouble. For example, C14 = 1000, C15 =
            // 200 and C16 = 300 give C13 = 900. The same applies to the C13 line above and the G13
            // line below.
            param.put("E13",
                        (Util.extrairDouble(param.get("E14")) + Util.extrairDouble(param.get("E15"))) - Util.extrairDouble(param.get("E16")));

            param.put("G13",
                    (Util.extrairDouble(param.get("G14")) + Util.extrairDouble(param.get("G15"))) - Util.extrairDouble(param.get("G16")));

            progress.setProgress(6);
            /*FIM DAS DEDUÇÕES <<<<<<<<<<<*/

 /*DIVIDA CONSOLIDADA LÍQUIDA <<<<<<<<<<<*/
            param.put("dividaConsolidadaLiq1",
                    Util.extrairDouble(param.get("C12")) - Util.extrairDouble(param.get("C13")));

            // Net consolidated debt = row 12 minus deduction 13, per column. For example, C12 =
            // 5000 and C13 = 900 give dividaConsolidadaLiq1 = 4100, and E and G follow the same
            // rule.
            param.put("dividaConsolidadaLiq2",
                    Util.extrairDouble(param.get("E12")) - Util.extrairDouble(param.get("E13")));

            param.put("dividaConsolidadaLiq3",
                    Util.extrairDouble(param.get("G12")) - Util.extrairDouble(param.get("G13")));

            progress.setProgress(10);

            /*FIM DA DÍVIDA CONSOLIDADA LÍQUIDA <<<<<<<<<<<*/
 /*DIVIDA FISCAL LÍQUIDA <<<<<<<<<<<*/
            param.put("dividaFiscalLiq1",
                    Util.extrairDouble(param.get("dividaConsolidadaLiq1")) + Util.extrairDouble(param.get("C18")) - Util.extrairDouble(param.get("C19")));

            // Fiscal net debt = net consolidated debt plus privatization revenue (row 18) minus
            // passivo reconhecido (row 19). For example, 4100 + 50 − 600 = 3550. The lines for
            // columns 1 and 3 use the same formula.
            param.put("dividaFiscalLiq2",
                    Util.extrairDouble(param.get("dividaConsolidadaLiq2")) + Util.extrairDouble(param.get("E18")) - Util.extrairDouble(param.get("E19")));

            param.put("dividaFiscalLiq3",
                    Util.extrairDouble(param.get("dividaConsolidadaLiq3")) + Util.extrairDouble(param.get("G18")) - Util.extrairDouble(param.get("G19")));
            progress.setProgress(11);

            /*FIM DA DÍVIDA FISCAL LÍQUIDA >>>>>>>>>>>>*/
 /*RESULTADO NOMINAL <<<<<<<<<<<<<<<*/
            param.put("resultadoNominalNoBim",
                    Util.extrairDouble(param.get("dividaFiscalLiq3")) - Util.extrairDouble(param.get("dividaFiscalLiq2")));

            // Both results read the fiscal net debts computed just above. The result in the
            // bimester is column 3 minus column 2, and the result up to the bimester is column 3
            // minus column 1. For example, fiscal debts of 3550, 3800 and 3700 give −100 in the
            // bimester and 150 up to it.
            param.put("resultadoNominalAteBim",
                    Util.extrairDouble(param.get("dividaFiscalLiq3")) - Util.extrairDouble(param.get("dividaFiscalLiq1")));
            progress.setProgress(12);
            /*FIM DO RESULTADO NOMINAL*/
        } catch (Exception e) {
            // If any step throws, the error is reported and the keys not yet written stay absent
            // from the map. exibirRelatorio still goes on to fill the report.
            Util.erro("Falha ao gerar relatório", e);
        }

    }

    /**
     * Sums the balance of the chosen accounts from month 1 through bim2 for the organs in "where"
     * and the current exercise. The id argument is an SQL list of quoted prefixes, quant is their
     * length, and natureza "D" means debit minus credit while anything else means credit minus
     * debit.
     */
    private double totalBimestreAtual(String id, int quant, String natureza, boolean previdencia) {
        ResultSet qry;
        String sql;
        String select;
        String condicao = "";
        String where_sql = "";
        double out = 0;
        // Only when all three conditions hold is month 0 left in the window. setRelatorio pairs
        // this with a base of 0 so the opening is not added twice.
        if (Global.exercicio == 2018 && where.contains("060000") && feac2018) {
            condicao = "\n AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")"
                    + "\nAND R.MES <= " + bim2;
        } else {
            // The normal window is months 1..bim2. For example, bim2 = 4 gives MES <> 0 AND MES <=
            // 4.
            condicao = "\n" + "AND R.MES <> 0" + " AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")" + "\nAND R.MES <= " + bim2;
        }
        // Only "D" selects debit minus credit; every other value, including "C", gives credit
        // minus debit.
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        // When set, organs whose TIPO_ORGAO is 'P' are excluded. Every call in setRelatorio passes
        // false.
        if (previdencia) {
            where_sql = "\nand o.TIPO_ORGAO <> 'P'";
        }

        // The SQL is assembled by concatenation: the organ list, the exercise and the prefix list
        // are inserted as text.
        try {
            sql = select
                    + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\njoin CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO "
                    + "\nWHERE R.ID_ORGAO IN (" + where + ")"
                    + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao
                    + where_sql;
            // A new statement is created on the shared transaction for each call and closed after
            // its single value is read.
            qry = transacao.createEddyStatement().executeQuery(sql);
            // An aggregate with no GROUP BY returns one row even when nothing matches; the SQL
            // NULL of an empty sum is read by getDouble as 0.
            qry.next();
            // For example, with no ledger rows for the listed accounts in the window, the value is
            // 0 and the report line shows zero.
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Same window as totalBimestreAtual, months 1 through bim2, but without the feac2018 case. It
     * also joins contabil_diario on the credited account and keeps only journal entries whose
     * id_receita matches the given rubrica and alínea.
     */
    private double totalBimestreAtualReceita(String id, int quant, String natureza, boolean previdencia, int rubrica, int alinea) {
        ResultSet qry;
        String sql;
        String select;
        String condicao = "";
        String where_sql = "";
        double out = 0;
        // Month 0 is always excluded here; setRelatorio adds the opening separately from
        // totalAnteriorReceita.
        condicao = "\n" + "AND R.MES <> 0" + " AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        condicao = condicao + "\nAND R.MES <= " + bim2;
        // For example, rubrica 2211 and alínea 1 produce the filters IN ('2211') on the first four
        // characters of id_receita and IN ('1') on the text from position 5.
        String condicaoReceita = "and SUBSTRING( d.id_receita , 1 , 4) IN ( '" + rubrica + "') "
                + "and SUBSTRING( d.id_receita , 5 , 7) IN ( '" + alinea + "')";
        // Same sign rule as the other helpers: "D" selects debit minus credit, and anything else
        // selects credit minus debit.
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        if (previdencia) {
            where_sql = "\nand o.TIPO_ORGAO <> 'P'";
        }

        try {
            sql = select
                    + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\njoin CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO "
                    + "\njoin contabil_diario d on d.id_credora = r.id_regplano "
                    + "\nWHERE R.ID_ORGAO IN (" + where + ")"
                    + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao
                    + where_sql
                    + condicaoReceita;
            // As in the other helpers, the single aggregate row is read, the statement is closed,
            // and 0 is returned on SQLException.
            qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Returns the opening balance: only ledger rows with MES = 0 for the organs in "where" and the
     * current exercise. setRelatorio uses it to fill every column C value and as the base for
     * columns E and G.
     */
    private double totalAnterior(String id, int quant, String natureza, boolean previdencia) {

        double out = 0;
        ResultSet qry;
        String select;
        String where_sql = "";

        if (natureza.equals("D")) {
            select = "select sum(r.VL_DEBITO - r.VL_CREDITO)";
        } else {
            select = "select sum(r.VL_CREDITO - r.VL_DEBITO)";
        }

        if (previdencia) {
            where_sql = "\nand o.TIPO_ORGAO <> 'P'";
        }

        String sql;
        try {
            // For example, id "'111'" with quant 3 and natureza "D" sums debit minus credit of
            // month 0 over every plan id beginning with 111.
            sql = select
                    + "\nfrom CONTABIL_RAZAO r"
                    + "\njoin CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = r.ID_REGPLANO"
                    + "\njoin CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO "
                    + "\nwhere r.ID_ORGAO IN (" + where + ")"
                    + "\nand r.MES = 0" + " AND R.ID_EXERCICIO = " + Global.exercicio
                    + "\nand SUBSTRING(p.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")"
                    + where_sql;
            // An empty match gives a NULL sum, read as 0. A failing query prints its stack trace
            // and also returns 0.
            qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Opening balance (MES = 0) of the given accounts, limited to journal entries joined through
     * contabil_diario whose id_receita matches the given rubrica and alínea.
     */
    private double totalAnteriorReceita(String id, int quant, String natureza, boolean previdencia, int rubrica, int alinea) {

        double out = 0;
        ResultSet qry;
        String select;
        String where_sql = "";

        if (natureza.equals("D")) {
            select = "select sum(r.VL_DEBITO - r.VL_CREDITO)";
        } else {
            select = "select sum(r.VL_CREDITO - r.VL_DEBITO)";
        }

        if (previdencia) {
            where_sql = "\nand o.TIPO_ORGAO <> 'P'";
        }

        // The rubrica and alínea integers are written inside quotes, so 2211 becomes the text
        // '2211' compared against the first four characters of id_receita.
        String condicaoReceita = "and SUBSTRING( d.id_receita , 1 , 4) IN ( '" + rubrica + "') "
                + "and SUBSTRING( d.id_receita , 5 , 7) IN ( '" + alinea + "')";

        String sql;
        try {
            // Same joins as totalBimestreAtualReceita, with the month filter fixed to 0.
            sql = select
                    + "\nfrom CONTABIL_RAZAO r"
                    + "\njoin CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = r.ID_REGPLANO"
                    + "\njoin CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO "
                    + "\njoin contabil_diario d on d.id_credora = r.id_regplano "
                    + "\nwhere r.ID_ORGAO IN (" + where + ")"
                    + "\nand r.MES = 0" + " AND R.ID_EXERCICIO = " + Global.exercicio
                    + "\nand SUBSTRING(p.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")"
                    + where_sql
                    + condicaoReceita;
            qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Sums months 1 up to the last month of the previous bimester. setRelatorio adds the result to
     * the opening balance to build column E.
     */
    private double totalBimestreAnterior(String id, int quant, String natureza, boolean previdencia) {
        ResultSet qry;
        String sql;
        String condicao = "";
        String select;
        String where_sql = "";
        double out = 0;
        // Same special case as totalBimestreAtual: when feac2018 is on for 2018 and organ 060000,
        // month 0 is included.
        if (Global.exercicio == 2018 && where.contains("060000") && feac2018) {
            condicao = "\n AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        } else {
            condicao = "\n" + "AND R.MES <> 0" + "\n AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        }
        int bim2_anterior;

        // último mês do bimestre anterior; o mês 13 (encerramento) recua para o mês 10
        if (bim2 == 13) {
            // For example, with bim2 = 13 the limit becomes 10.
            bim2_anterior = bim2 - 3;
        } else {
            // For example, with bim2 = 6 the window is months 1 to 4; with bim2 = 2 it is empty,
            // since MES <> 0 AND MES <= 0 matches nothing.
            bim2_anterior = bim2 - 2;
        }

        // This limit is appended after the prefix filter in both branches, so the special 2018
        // case also stops at the previous bimester.
        condicao = condicao
                + "\nAND R.MES <= " + bim2_anterior;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        if (previdencia) {
            where_sql = "\nand o.TIPO_ORGAO <> 'P'";
        }

        try {
            sql = select + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\njoin CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO "
                    + "\nWHERE R.ID_ORGAO IN (" + where + ")"
                    + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao + where_sql;
            qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Previous-bimester receita sum: months 1 to bim2 − 2 (or 10 when bim2 is 13), restricted to
     * journal entries of the given rubrica and alínea. There is no feac2018 case here.
     */
    private double totalBimestreAnteriorReceita(String id, int quant, String natureza, boolean previdencia, int rubrica, int alinea) {
        ResultSet qry;
        String sql;
        String select;
        String condicao = "";
        String where_sql = "";
        double out = 0;
        // Month 0 is excluded because column C already holds the opening through
        // totalAnteriorReceita.
        condicao = "\n" + "AND R.MES <> 0" + "\n AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

        int bim2_anterior;

        // Same month rule as totalBimestreAnterior: 13 steps back three months, and any other
        // value steps back two.
        if (bim2 == 13) {
            bim2_anterior = bim2 - 3;
        } else {
            bim2_anterior = bim2 - 2;
        }

        condicao = condicao + "\nAND R.MES <= " + bim2_anterior;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        if (previdencia) {
            where_sql = "\nand o.TIPO_ORGAO <> 'P'";
        }

        // Built the same way as in the other receita helpers: rubrica on characters 1 to 4, alínea
        // on the text from position 5.
        String condicaoReceita = "and SUBSTRING( d.id_receita , 1 , 4) IN ( '" + rubrica + "') "
                + "and SUBSTRING( d.id_receita , 5 , 7) IN ( '" + alinea + "')";

        try {
            sql = select + "\nFROM CONTABIL_RAZAO R"
                    + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\njoin CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO "
                    + "\njoin contabil_diario d on d.id_credora = r.id_regplano "
                    + "\nWHERE R.ID_ORGAO IN (" + where + ")"
                    + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao + where_sql
                    + condicaoReceita;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return out;
    }

    // NÃO ESTA SENDO USADO.
    private double totalBimestreAnteriorPrevid(String id, int quant, String natureza) {
        ResultSet qry = null;
        String sql;
        String condicao;
        String select;
        double out = 0;
        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        int bim1_anterior;
        int bim2_anterior;
        bim1_anterior = bim1 - 2;
        bim2_anterior = bim2 - 2;
        condicao = condicao + "\nAND R.MES BETWEEN 1 AND " + bim2_anterior;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        try {
            sql = select
                    + "\nFROM CONTABIL_RAZAO R"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO"
                    + "\nWHERE R.ID_EXERCICIO = " + Global.exercicio
                    + "\n" + condicao + "\nAND O.FUNCAO = 'F'";
            qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Must be called before exibirRelatorio to take effect. When true, the "vlPublicacao"
     * parameter is added to the report.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Cost text joined into the publication line. It is only used when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Only returns what setVlLDO stored; nothing else in this class reads or writes the value.
     */
    public String getVlLDO() {
        return vlLDO;
    }

    public void setVlLDO(String vlLDO) {
        this.vlLDO = vlLDO;
    }

    /**
     * Returns the current mode flag; it is false unless set.
     */
    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    /**
     * Must be set before exibirRelatorio runs. When true, the progress dialog is hidden and the
     * report is neither shown nor printed; only the two debt fields are filled.
     */
    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }

    /**
     * Runs after the fill in the return-only mode. It takes the column-3 values that setRelatorio
     * left in the map: the "dividaConsolidadaLiq3" value goes into dividaPublicaConsolidada and
     * the "dividaFiscalLiq3" value goes into dividaConsolidadaLiquida.
     */
    private void calcularAplicaoesFinanceiras(Map parametros){

        // Both fields are reset first, so a null map leaves them at 0 rather than at values from
        // an earlier call.
        dividaPublicaConsolidada = 0.00;
        dividaConsolidadaLiquida = 0.00;

        // Reads from the map are converted by Util.extrairDouble, the same conversion setRelatorio
        // uses when deriving values.
        if((parametros != null)){
            dividaPublicaConsolidada = getValor(parametros, "dividaConsolidadaLiq3");
            dividaConsolidadaLiquida = getValor(parametros, "dividaFiscalLiq3");
        }
    }

    /**
     * Shared helper that looks up a key in the map and converts it to double with
     * Util.extrairDouble.
     */
    private double getValor(Map parametros, String chave){
        return Util.extrairDouble(parametros.get(chave));
    }

    /**
     * Finds the PPA that covers the current exercise in any of its four years, stores its id in
     * Global.ppa, and sums VALOR1 of the 'RESULTADO NOMINAL' rows of type D01 for that PPA and
     * exercise. The sum is returned as the report's metaFisica parameter.
     */
    public double getResultadoNominal(int exercicio) {
        double vl = 0;
        // Matches a PPA when any of ANO1 to ANO4 equals the exercise.
        String sql2 = "select ID_PPA from PPA \n"
                + "where ANO1 = " + Global.exercicio + " or ANO2 = " + Global.exercicio
                + " or ANO3 = " + Global.exercicio + " or ANO4 = " + Global.exercicio + "";
        EddyDataSource.Query rs = acesso.newQuery(sql2);
        // When several PPAs match, the last row read wins. When none match, Global.ppa keeps
        // whatever value it already had, and that value is used in the next query.
        while (rs.next()) {
            Global.ppa = rs.getInt(1);
        }
        // Uses Global.exercicio and Global.ppa as set just above, so the lookup must run first.
        String sql = "SELECT VALOR1\n"
                + "FROM PPA_DEMONSTRATIVO \n"
                + "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_PPA = " + Global.ppa + "\n"
                + "AND DESCRICAO = 'RESULTADO NOMINAL'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Every matching row is added. With no match, the result is 0.
        while (qry.next()) {
            vl += qry.getDouble(1);
        }
        return vl;
    }

    /**
     * Holds the value copied from "dividaConsolidadaLiq3" in the return-only mode, or whatever the
     * setter stored.
     */
    public double getDividaPublicaConsolidada() {
        return dividaPublicaConsolidada;
    }

    /**
     * Overwrites the value that calcularAplicaoesFinanceiras stored; a later return-only run
     * resets and replaces it again.
     */
    public void setDividaPublicaConsolidada(double dividaPublicaConsolidada) {
        this.dividaPublicaConsolidada = dividaPublicaConsolidada;
    }

    /**
     * Holds the value copied from "dividaFiscalLiq3" in the return-only mode, or whatever the
     * setter stored.
     */
    public double getDividaConsolidadaLiquida() {
        return dividaConsolidadaLiquida;
    }

    /**
     * Overwrites the stored value; a later return-only run of exibirRelatorio resets and replaces
     * it again.
     */
    public void setDividaConsolidadaLiquida(double dividaConsolidadaLiquida) {
        this.dividaConsolidadaLiquida = dividaConsolidadaLiquida;
    }    
}
