/*
 * Builds a bimonthly nominal-result statement by summing ledger balances from CONTABIL_RAZAO for
 * chosen account-code prefixes, then fills a JasperReports template with them. The constructor
 * stores the month bounds and the organ filter, opens a transaction and shows a progress dialog.
 * exibirRelatorio reads the organ header and the signatures, calls setRelatorio to compute the
 * cells into one parameter map, adds the planned target from getResultadoNominal, and fills the
 * report. Most ledger cells are an opening balance plus month totals, taken from the total* helper
 * queries, which share the where filter, bim1, bim2 and one transaction. With retornarRpAnexoIII
 * set, the run keeps two column-3 figures in fields instead of showing or printing the report.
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
 * Create one instance per report: the constructor opens the transaction and the progress dialog,
 * and exibirRelatorio closes and disposes them at its end.
 */
public class RptREOResultadoNominal_2018 {

    /**
     * Runs the header, signature and plan queries through getQuery and newQuery; the ledger totals
     * go through transacao instead.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao;
    /**
     * Opened in the constructor. Each total* helper creates its statements on it, and
     * exibirRelatorio closes it after the output step.
     */
    private EddyConnection transacao;
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Only compared with 1. When it equals 1, the through-previous-bimester column copies the
     * opening-balance column, because no earlier bimester exists.
     */
    private int bim1;
    /**
     * Last month of the period and the upper month bound of the current-period queries. The
     * previous-period helpers step back from it to get their own bound.
     */
    private int bim2;
    /**
     * Spliced as raw text into "ID_ORGAO IN (...)" in every ledger query, so it must already be a
     * comma-separated SQL list of quoted organ ids.
     */
    private String where = "";
    /**
     * Label put in the report title, followed by "/" and the exercise year.
     */
    private String bimestre;
    /**
     * When true, exibirRelatorio adds the vlPublicacao parameter, built from orgao and
     * vlPublicacao.
     */
    private boolean publica;
    private String vlPublicacao;
    private String vlLDO;
    /**
     * The period helpers keep month-0 rows only when this is true, the exercise is 2018 and the
     * organ list contains "060000".
     */
    private boolean feac2018 = false;

    // quando ligado, apenas calcula os valores da divida em vez de exibir o relatorio
    private Boolean retornarRpAnexoIII = false;
    private int exercicio = Global.exercicio;
    /**
     * Holds the column-3 net consolidated debt cell (dividaConsolidadaLiq3), copied by
     * calcularAplicaoesFinanceiras in return-only mode. It stays 0 otherwise.
     */
    private double dividaPublicaConsolidada = 0;
    /**
     * Holds the column-3 net fiscal debt cell (dividaFiscalLiq3), copied in the same case. It
     * stays 0 otherwise.
     */
    private double dividaConsolidadaLiquida = 0;

    /**
     * Stores the period bounds, the bimester label and the organ filter (condicao becomes where).
     * It then opens the transaction and shows the progress dialog before any query runs.
     */
    public RptREOResultadoNominal_2018(Dialog dlg, Acesso a, boolean visualizar,
            int bim, int bim1, int bim2, String bimestre, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.bimestre = bimestre;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.where = condicao;

        // Must stay open until exibirRelatorio has filled the report, because every ledger total
        // is queried on it.
        transacao = acesso.novaTransacao();
        // Shown at once; setRelatorio sets its maximum later.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously, so the message is drawn before the long queries hold
        // the calling thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: organ header and crest, signatures, every computed cell, the planned
     * target, then the template fill. The fill happens in each mode. Afterwards the result is kept
     * in fields (retornarRpAnexoIII), shown in a viewer (ver_tela) or printed, in that order of
     * precedence. The progress dialog is disposed on both the success and the failure path.
     */
    public void exibirRelatorio() {
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // In return-only mode no window should stay visible, so the dialog is hidden before any
        // query.
        if (retornarRpAnexoIII) {
            // esconde a tela
            progress.setVisible(false);
        }

        //obtem nome e brasao do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM "
                + "CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // Fetches the organ row matched by Global.Orgao.id. Columns are read by position: 1 is the
        // name, 2 the crest bytes and 4 the state.
        ResultSet qry = acesso.getQuery(sql);

        //montra o brasão
        byte[] brasao_bytes = null;
        // If no row matches, the column reads fail and Util.erro reports it. Name, state and crest
        // stay null, and the report still goes on with empty header values.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter orgao. ", e);
        }
        // The crest image is decoded only when bytes were read; otherwise the icon stays empty.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // usuario e data
        String usuario_data = Global.Usuario.nome + " - ";
        // The footer line is the user name, " - " and the current date converted by
        // Util.parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        //hashmap de parametros
        Map parametros = new HashMap();

        // Keys must match the parameter names the compiled template declares. JasperReports
        // ignores keys the template does not declare, so a misspelled key shows up only as an
        // empty field.
        parametros.put("orgao", nome_orgao);
        // For example, a bimestre label X in exercise Y gives the title "X/Y".
        parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        ///BUSCAR ASSINATURAS
        sql = "SELECT "
                + "ASSINATURA1,"
                + " CARGO_ASSINA1,"
                + " ASSINATURA2,"
                + " CARGO_ASSINA2,"
                + " ASSINATURA3,"
                + " CARGO_ASSINA3,"
                + " CONTROLE,"
                + " CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS"
                + " WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Reads the names and roles from the CONTABIL_ASSINATURAS row for this exercise and organ.
        // They fill the four signature blocks of the template.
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

        // Each name and role pair goes to its own parameter pair: ASSINATURA1 to the prefeito
        // slot, ASSINATURA2 to the finance-secretary slot, ASSINATURA3 to the accountant slot, and
        // CONTROLE to the internal-control slot.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);

//SETAR VALORES DO PLANO DE CONTAS NO RELATORIO
        setRelatorio(parametros);

        // Adds the planned nominal-result target. The call also overwrites Global.ppa as a side
        // effect.
        parametros.put("metaFisica", getResultadoNominal(Global.exercicio));

        // The publication line is added only on request; otherwise the template receives no
        // vlPublicacao value.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + orgao +
                    ". Custo: R$ " + vlPublicacao + "§ 3º do art. 86 da LOMF");
        }

        //gera o relatório
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        // The data source is the EXERCICIO row of the current year. It only gives the template
        // rows to iterate; all the figures travel as parameters.
        qry = acesso.getQuery(sql);
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Loads the compiled template as a classpath resource and fills it with the map and
            // the single-row data source.
            JasperPrint impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream(
                    "/rpt/anexoVI_publica1.jasper"), parametros, jrRS);

            // Return-only mode still fills the report but then drops it, keeping only two column-3
            // figures copied from parametros into fields.
            if (retornarRpAnexoIII) {
                calcularAplicaoesFinanceiras(parametros);

            } else if (ver_tela) {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first. printReport with false prints to the
                // default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

            // Closes the transaction used by every total* query, after the output step has
            // finished.
            transacao.close();

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatorio.", e);
        }
        // Reached after both the success path and the exception path of the fill.
        progress.dispose();
    }

    /**
     * Computes every numeric cell into param. Each key is a column letter followed by a row
     * number: C is the opening balance (month 0), E runs through the previous bimester, and G runs
     * through the current one. Rows 12, 14, 15, 16, 18 and 19 come from ledger queries. Row 13,
     * the net debts, the fiscal debts and the two results are derived from them at the end. An
     * exception stops the remaining cells and is reported through Util.erro, so later keys are
     * absent from the map.
     */
    private void setRelatorio(Map param) {
        progress.setMaxProgress(12);

        try {
            // VALOR DA DIVIDA CONSOLIDADA - ANEXO I
            progress.setProgress(1);
            double vlDivida1 = 0;

            // Verifica qual exercicio esta a rotina
            if (Global.exercicio == 2017) {
                // Exercise 2017 uses its own lists. The 9-digit prefixes and the 3-digit prefixes
                // '212', '222' and '224' are added, and the 9-digit and 5-digit lists after them
                // are subtracted. Each term is credit minus debit over month-0 rows only.
                vlDivida1 = totalAnterior("'224110100' , '224110200' , '224119900' , '224130100' ,  '224130200' , "
                        + "'224139900' , '224140000' , '224150000' , '224210100' , '224219900','224249900' , '224310100' , "
                        + "'224319900' , '224350100' ,  '224359900' , '228100000' , '228200000' , '228300000' , '228400000' ,"
                        + " '228810100' ,'228910200' , '228910401' , '228910404' , '228910500' ,  '228919904' , '228919905'"
                        + " , '228919906' , '223110100' , '223110203' , '223110204' ,'213110203' , '213110213' , '213110403'"
                        + " , '213110413' ,  '221110100' , '221110201' , '221110204' , '221110205' , '221210101' , '221210104' ,"
                        + "'221300000' , '221410100' , '221410200' , '221410300' ,  '221419900' , '221430101' , '221430200' , "
                        + "'221439900' , '221449900' , '221459900' ,'223200000' , '211110303' , '211110403' , '211210303' , "
                        + " '211210403' , '211230403' , '211230303' , '211240303' , '211240403' , '211250303' ,'223110304' , "
                        + "'221210105' , '223110303' , '228910100' ,  '211250403' , '224240100' ", 9, "C", false)
                        + totalAnterior("'212', '222', '224' ", 3, "C", false) - totalAnterior("'212110205', '212130205', "
                                + "'212140205', '212150205'", 9, "C", false)
                        - totalAnterior("'22412',  '22422', '22432', '22212'", 5, "C", false);

            } else if (Global.exercicio >= 2021) {
                // From 2021 on, the 7-digit list leaves out '2289101' and '2289102', which the
                // default branch includes. The subtracted 9-digit list adds '228919801' and
                // '228919811'. The last term nests a subtraction, total('212') - (total(9-digit
                // list) - total('21212')), so '21212' is added back: with 500, 120 and 20 it gives
                // 500 - (120 - 20) = 400.
                vlDivida1 = totalAnterior("'211110402','211110412','211110502','211110512','211210402','211210412','211210502',"
                        + "'211210512','211310302','211310312','211310402','211310412','213110502','213110512','213110602',"
                        + "'213110612','213110702','213110712','213110802','213110812','221110302','221110312','221110402',"
                        + "'221110412','221210202','221210212','221210302','221210312','221310202','221310212','221310302',"
                        + "'221310312','223110402','223110412','223110502','223110512','223110602','223110612','223110702',"
                        + "'223110712'", 9, "C", false)
                        + totalAnterior("'2221101','2221301','2221401','2221501','2222101','2214499','2214599','2221102',"
                                + "'2221103','2221302','2221305','2221399','2221402','2213101','2213104','2213114','2221403',"
                                + "'2221502','2221503','2222102','2222103','2211101','2211105','2211115','2231101',"
                                + "'2231108','2231109','2231118','2231119','2288101'", 7, "C", false)
                        + totalAnterior("'223111'", 6, "C", false)
                        + totalAnterior("'22141','22143','22411','22413','22414','22415','22421','22424','22431','22435',"
                                + "'22861','22893','22894','22895'", 5, "C", false)
                        + totalAnterior("'2223','2224','2225','2226','2228','2229','2232','2281','2282','2283',"
                                + "'2284'", 4, "C", false)
                        + (totalAnterior("'212'", 3, "C", false) // (+)
                                - (totalAnterior("'212110205','212130205','212140205','212150205', '228919801', '228919811'", 9, "C", false) // (-)
                                        - totalAnterior("'21212'", 5, "C", false))); // (+)
            } else {
                // Every exercise other than 2017 and 2021 onward lands here, including 2016 and
                // 2018 to 2020.
                vlDivida1 = totalAnterior("'211110402','211110412','211110502','211110512','211210402','211210412','211210502',"
                        + "'211210512','211310302','211310312','211310402','211310412','213110502','213110512','213110602',"
                        + "'213110612','213110702','213110712','213110802','213110812','221110302','221110312','221110402',"
                        + "'221110412','221210202','221210212','221210302','221210312','221310202','221310212','221310302',"
                        + "'221310312','223110402','223110412','223110502','223110512','223110602','223110612','223110702',"
                        + "'223110712'", 9, "C", false)
                        + totalAnterior("'2221101','2221301','2221401','2221501','2222101','2214499','2214599','2221102',"
                                + "'2221103','2221302','2221305','2221399','2221402','2213101','2213104','2213114','2221403',"
                                + "'2221502','2221503','2222102','2222103','2211101','2211105','2211115','2231101',"
                                + "'2231108','2231109','2231118','2231119','2288101','2289101','2289102'", 7, "C", false)
                        + totalAnterior("'223111'", 6, "C", false)
                        + totalAnterior("'22141','22143','22411','22413','22414','22415','22421','22424','22431','22435',"
                                + "'22861','22893','22894','22895'", 5, "C", false)
                        + totalAnterior("'2223','2224','2225','2226','2228','2229','2232','2281','2282','2283',"
                                + "'2284'", 4, "C", false)
                        + (totalAnterior("'212'", 3, "C", false) // (+)
                                - (totalAnterior("'212110205','212130205','212140205','212150205'", 9, "C", false) // (-)
                                        - totalAnterior("'21212'", 5, "C", false))); // (+)
            }

            // Column 1 of the consolidated-debt row is the opening balance alone.
            param.put("C12", vlDivida1);

            // COLUNA 2 Até o bimestre
            double vlDivida2;
            // In the first bimester the previous-period column equals the opening column.
            // Otherwise it is the opening plus the movement up to the end of the previous
            // bimester, with the same per-year account lists as column 1.
            if (bim1 == 1) {
                vlDivida2 = vlDivida1;
            } else {
                // Same lists and signs as the 2017 branch of column 1, summed by
                // totalBimestreAnterior with restosApagar false, so month 0 is left out and not
                // counted twice.
                if (Global.exercicio == 2017) {
                    vlDivida2 = vlDivida1 + totalBimestreAnterior("'224110100' , '224110200' , '224119900' , '224130100' , "
                            + " '224130200' , '224139900' , '224140000' , '224150000' , '224210100' , '224219900','224249900' "
                            + ", '224310100' , '224319900' , '224350100' ,  '224359900' , '228100000' , '228200000' ,"
                            + " '228300000' , '228400000' , '228810100' ,'228910200' , '228910401' , '228910404' , '228910500' "
                            + ",  '228919904' , '228919905' , '228919906' , '223110100' , '223110203' , '223110204' ,'213110203' ,"
                            + " '213110213' , '213110403' , '213110413' ,  '221110100' , '221110201' , '221110204' ,"
                            + " '221110205' , '221210101' , '221210104' ,'221300000' , '221410100' , '221410200' , '221410300' ,"
                            + "  '221419900' , '221430101' , '221430200' , '221439900' , '221449900' , '221459900' ,'223200000'"
                            + " , '211110303' , '211110403' , '211210303' ,  '211210403' , '211230403' , '211230303' , '211240303'"
                            + " , '211240403' , '211250303' ,'223110304' , '221210105' , '223110303' , '228910100' ,  '211250403'"
                            + " , '224240100' ", 9, "C", false, false)
                            + totalBimestreAnterior("'212', '222', '224' ", 3, "C", false, false)
                            - totalBimestreAnterior("'212110205', '212130205', '212140205', '212150205'", 9, "C", false, false) // (-)
                            - totalBimestreAnterior("'22412',  '22422', '22432', '22212'", 5, "C", false, false); // (-)
                } else if (Global.exercicio >= 2021) {
                    // Same lists and signs as the 2021-onward branch of column 1, including the
                    // nested add-back of '21212'.
                    vlDivida2 = vlDivida1 + totalBimestreAnterior("'211110402','211110412','211110502','211110512',"
                            + "'211210402','211210412','211210502','211210512','211310302','211310312','211310402',"
                            + "'211310412','213110502','213110512','213110602','213110612','213110702','213110712',"
                            + "'213110802','213110812','221110302','221110312','221110402','221110412','221210202',"
                            + "'221210212','221210302','221210312','221310202','221310212','221310302','221310312',"
                            + "'223110402','223110412','223110502','223110512','223110602','223110612','223110702',"
                            + "'223110712'", 9, "C", false, false)
                            + totalBimestreAnterior("'2221101','2221301','2221401','2221501','2222101','2214499',"
                                    + "'2214599','2221102','2221103','2221302','2221305','2221399','2221402','2213101',"
                                    + "'2213104','2213114','2221403','2221502','2221503','2222102','2222103','2211101',"
                                    + "'2211105','2211115','2231101','2231108','2231109','2231118','2231119','2288101'",
                                    7, "C", false, false)
                            + totalBimestreAnterior("'223111'", 6, "C", false, false)
                            + totalBimestreAnterior("'22141','22143','22411','22413','22414','22415','22421','22424',"
                                    + "'22431','22435','22861','22893','22894','22895'", 5, "C", false, false)
                            + totalBimestreAnterior("'2223','2224','2225','2226','2228','2229','2232','2281',"
                                    + "'2282','2283','2284'", 4, "C", false, false)
                            + (totalBimestreAnterior("'212'", 3, "C", false, false) // (+)
                                    - (totalBimestreAnterior("'212110205', '212130205', '212140205', '212150205',"
                                            + " '228919801', '228919811'", 9, "C", false, false) // (-)
                                            - totalBimestreAnterior("'21212'", 5, "C", false, false))); // (+)
                } else {
                    // Same lists as the default branch of column 1, including '2289101' and
                    // '2289102'.
                    vlDivida2 = vlDivida1 + totalBimestreAnterior("'211110402','211110412','211110502','211110512',"
                            + "'211210402','211210412','211210502','211210512',"
                            + "'211310302','211310312','211310402','211310412',"
                            + "'213110502','213110512','213110602','213110612',"
                            + "'213110702','213110712','213110802','213110812',"
                            + "'221110302','221110312','221110402','221110412',"
                            + "'221210202','221210212','221210302','221210312','221310202','221310212','221310302',"
                            + "'221310312','223110402','223110412','223110502','223110512','223110602',"
                            + "'223110612','223110702','223110712'", 9, "C", false, false)
                            + totalBimestreAnterior("'2221101','2221301','2221401','2221501','2222101','2214499',"
                                    + "'2214599','2221102','2221103','2221302','2221305','2221399','2221402',"
                                    + "'2213101','2213104','2213114','2221403','2221502','2221503','2222102','2222103',"
                                    + "'2211101','2211105','2211115','2231101',"
                                    + "'2231108','2231109','2231118','2231119','2288101','2289101','2289102'",
                                    7, "C", false, false)
                            + totalBimestreAnterior("'223111'", 6, "C", false, false)
                            + totalBimestreAnterior("'22141','22143',"
                                    + "'22411','22413','22414','22415','22421','22424','22431','22435','22861',"
                                    + "'22893','22894','22895'", 5, "C", false, false)
                            + totalBimestreAnterior("'2223','2224','2225','2226','2228','2229','2232',"
                                    + "'2281','2282','2283','2284'", 4, "C", false, false)
                            + (totalBimestreAnterior("'212'", 3, "C", false, false) // (+)
                                    - (totalBimestreAnterior("'212110205', '212130205', '212140205', '212150205'", 9, "C", false, false) // (-)
                                            - totalBimestreAnterior("'21212'", 5, "C", false, false))); // (+)
                }
            }
            // E12 is C12 plus the prior-period movement; for example, C12 1000 and a movement of
            // 150 give 1150.
            param.put("E12", vlDivida2);

            // COLUNA 3 
            // Verifica qual exercicio esta a rotina
            double vlDivida3 = 0;
            // Column 3 ignores bim1. It is the opening value plus totalBimestreAtual over months
            // up to bim2, with the per-year lists written out once more. A change to an account
            // list has to be repeated in all three columns to keep them consistent.
            if (Global.exercicio == 2017) {
                vlDivida3 = vlDivida1 + totalBimestreAtual("'224110100' , '224110200' , '224119900' , '224130100' ,  '224130200' , "
                        + "'224139900' , '224140000' , '224150000' , '224210100' , '224219900','224249900' , '224310100' , "
                        + "'224319900' , '224350100' ,  '224359900' , '228100000' , '228200000' , '228300000' , '228400000' ,"
                        + " '228810100' ,'228910200' , '228910401' , '228910404' , '228910500' ,  '228919904' , '228919905'"
                        + " , '228919906' , '223110100' , '223110203' , '223110204' ,'213110203' , '213110213' , '213110403'"
                        + " , '213110413' ,  '221110100' , '221110201' , '221110204' , '221110205' , '221210101' , '221210104' ,"
                        + "'221300000' , '221410100' , '221410200' , '221410300' ,  '221419900' , '221430101' , '221430200' , "
                        + "'221439900' , '221449900' , '221459900' ,'223200000' , '211110303' , '211110403' , '211210303' , "
                        + " '211210403' , '211230403' , '211230303' , '211240303' , '211240403' , '211250303' ,'223110304' , "
                        + "'221210105' , '223110303' , '228910100' ,  '211250403' , '224240100' ", 9, "C", false)
                        + totalBimestreAtual("'212', '222', '224' ", 3, "C", false)
                        - totalBimestreAtual("'212110205', '212130205', '212140205', '212150205'", 9, "C", false) // (-)
                        - totalBimestreAtual("'22412',  '22422', '22432', '22212'", 5, "C", false); // (-)
            } else if (Global.exercicio >= 2021) {
                // Same lists as the 2021-onward branch of columns 1 and 2.
                vlDivida3 = vlDivida1 + totalBimestreAtual("'211110402','211110412','211110502','211110512',"
                        + "'211210402','211210412','211210502','211210512','211310302','211310312','211310402',"
                        + "'211310412','213110502','213110512','213110602','213110612','213110702','213110712',"
                        + "'213110802','213110812','221110302','221110312','221110402','221110412','221210202',"
                        + "'221210212','221210302','221210312','221310202','221310212','221310302','221310312',"
                        + "'223110402','223110412','223110502','223110512','223110602','223110612','223110702',"
                        + "'223110712'", 9, "C", false)
                        + totalBimestreAtual("'2221101','2221301','2221401','2221501','2222101','2214499',"
                                + "'2214599','2221102','2221103','2221302','2221305','2221399','2221402','2213101',"
                                + "'2213104','2213114','2221403','2221502','2221503','2222102','2222103','2211101',"
                                + "'2211105','2211115','2231101','2231108','2231109','2231118','2231119','2288101'",
                                7, "C", false)
                        + totalBimestreAtual("'223111'", 6, "C", false)
                        + totalBimestreAtual("'22141','22143','22411','22413','22414','22415','22421','22424',"
                                + "'22431','22435','22861','22893','22894','22895'", 5, "C", false)
                        + totalBimestreAtual("'2223','2224','2225','2226','2228','2229','2232','2281',"
                                + "'2282','2283','2284'", 4, "C", false)
                        + (totalBimestreAtual("'212'", 3, "C", false) // (+)
                                - (totalBimestreAtual("'212110205', '212130205', '212140205', '212150205', '228919801', '228919811'", 9, "C", false) // (-)
                                        - totalBimestreAtual("'21212'", 5, "C", false))); // (+)       
            } else {
                // Same lists as the default branch of columns 1 and 2.
                vlDivida3 = vlDivida1 + totalBimestreAtual("'211110402','211110412','211110502','211110512',"
                        + "'211210402','211210412','211210502','211210512','211310302','211310312','211310402',"
                        + "'211310412','213110502','213110512','213110602','213110612','213110702','213110712',"
                        + "'213110802','213110812','221110302','221110312','221110402','221110412','221210202',"
                        + "'221210212','221210302','221210312','221310202','221310212','221310302','221310312',"
                        + "'223110402','223110412','223110502','223110512','223110602','223110612','223110702',"
                        + "'223110712'", 9, "C", false)
                        + totalBimestreAtual("'2221101','2221301','2221401','2221501','2222101','2214499',"
                                + "'2214599','2221102','2221103','2221302','2221305','2221399','2221402','2213101',"
                                + "'2213104','2213114','2221403','2221502','2221503','2222102','2222103','2211101',"
                                + "'2211105','2211115','2231101','2231108','2231109','2231118','2231119','2288101','2289101','2289102'",
                                7, "C", false)
                        + totalBimestreAtual("'223111'", 6, "C", false)
                        + totalBimestreAtual("'22141','22143','22411','22413','22414','22415','22421','22424',"
                                + "'22431','22435','22861','22893','22894','22895'", 5, "C", false)
                        + totalBimestreAtual("'2223','2224','2225','2226','2228','2229','2232','2281',"
                                + "'2282','2283','2284'", 4, "C", false)
                        + (totalBimestreAtual("'212'", 3, "C", false) // (+)
                                - (totalBimestreAtual("'212110205', '212130205', '212140205', '212150205'", 9, "C", false) // (-)
                                        - totalBimestreAtual("'21212'", 5, "C", false))); // (+)
            }
            // G12 feeds dividaConsolidadaLiq3 and, through it, the value that
            // calcularAplicaoesFinanceiras keeps in dividaPublicaConsolidada.
            param.put("G12", vlDivida3);

            progress.setProgress(2);

            // LINHA Ativo Disponível - ANEXO I
            // COLUNA 1 (Até o bimestre anterior)
            progress.setProgress(3);
            double vlAtivoDisp1 = 0;
            // Debit-nature row, so each term is debit minus credit. The '11112' prefix total is
            // subtracted from the '111' prefix total, which takes those accounts out of it: 800
            // and 50 give 750.
            vlAtivoDisp1 = totalAnterior("'111'", 3, "D", false) // (+)
                    - totalAnterior("'11112'", 5, "D", false);     // (-)
            param.put("C14", vlAtivoDisp1);

            // COLUNA 2 = ATÉ O BIMESTRE
            double vlAtivoDisp2;
            // Same first-bimester rule as row 12.
            if (bim1 == 1) {
                vlAtivoDisp2 = vlAtivoDisp1;
            } else {
                vlAtivoDisp2 = vlAtivoDisp1 + totalBimestreAnterior("'111'", 3, "D", false, false) // (+)
                        - totalBimestreAnterior("'11112'", 5, "D", false, false); // (-)
            }
            param.put("E14", vlAtivoDisp2);

            // COLUNA 3 = ATÉ O BIMESTRE               
            double vlAtivoDisp3 = vlAtivoDisp1 + totalBimestreAtual("'111'", 3, "D", false) // (+)
                    - totalBimestreAtual("'11112'", 5, "D", false);    // (-)                    
            // G14 is C14 plus the months from 1 to bim2 for the same two prefixes.
            param.put("G14", vlAtivoDisp3);

            // LINHA Haveres Financeiros - ANEXO I
            // COLUNA 1 = ATÉ O BIMESTRE 
            progress.setProgress(4);
            double vlHveresFinan1 = 0;
            // Outside 2016 and 2017, the 5-digit list also contains '11323', '11324' and '11325'.
            // The 7-digit and '114' terms are the same in both branches.
            if ((Global.exercicio != 2016) && (Global.exercicio != 2017)) {
                vlHveresFinan1 = totalAnterior("'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false) // (+)
                        + totalAnterior("'11221','11223','11224','11225','11231','11233','11234',"
                                + "'11241','11243','11244','11245','11321','11323','11324','11325',"
                                + "'11331','11341','11381','11383','11384','11385','11391','11393',"
                                + "'11394','11395'", 5, "D", false) // (+)
                        + totalAnterior("'114'", 3, "D", false);
            } else {
                // '11391' appears twice. SQL IN matches a value once whatever the repetition, so
                // the duplicate does not double the total.
                vlHveresFinan1 = totalAnterior("'11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', "
                        + "'11243', '11244', '11245', '11321', '11331', '11341', '11381', "
                        + "'11383', '11384', '11385', '11391', '11391', '11393', '11394', "
                        + "'11395'", 5, "D", false) + // (+)
                        totalAnterior("'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false) // (+)
                        + totalAnterior("'114'", 3, "D", false);
            }
            param.put("C15", vlHveresFinan1);

            double vlHveresFinan2 = 0;
            if (bim1 == 1) {
                vlHveresFinan2 = vlHveresFinan1;
            } else {
                // Same year split as column 1, applied to the movement up to the previous
                // bimester.
                if ((Global.exercicio != 2016) && (Global.exercicio != 2017)) {
                    vlHveresFinan2 = vlHveresFinan1
                            + totalBimestreAnterior("'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false, false) // (+)
                            + totalBimestreAnterior("'11221','11223','11224','11225','11231','11233','11234','11241',"
                                    + "'11243','11244','11245','11321','11323','11324','11325','11331',"
                                    + "'11341','11381','11383','11384','11385','11391','11393','11394',"
                                    + "'11395'", 5, "D", false, false)
                            + totalBimestreAnterior("'114'", 3, "D", false, false);
                } else {
                    vlHveresFinan2 = vlHveresFinan1
                            + totalBimestreAnterior("'11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', "
                                    + "'11243', '11244', '11245', '11321', '11331', '11341', '11381', "
                                    + "'11383', '11384', '11385', '11391', '11391', '11393', '11394', "
                                    + "'11395'", 5, "D", false, false)
                            + totalBimestreAnterior("'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false, false) // (+)
                            + totalBimestreAnterior("'114'", 3, "D", false, false);
                }
            }
            param.put("E15", vlHveresFinan2);

            // COLUNA 3
            double vlHveresFinan3;
            // Same year split again, applied to the movement up to bim2.
            if ((Global.exercicio != 2016) && (Global.exercicio != 2017)) {
                vlHveresFinan3 = vlHveresFinan1
                        + totalBimestreAtual("'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false) // (+)
                        + totalBimestreAtual("'11221','11223','11224','11225','11231','11233','11234','11241',"
                                + "'11243','11244','11245','11321','11323','11324','11325','11331',"
                                + "'11341','11381','11383','11384','11385','11391','11393','11394',"
                                + "'11395'", 5, "D", false)
                        + totalBimestreAtual("'114'", 3, "D", false);
            } else {
                vlHveresFinan3 = vlHveresFinan1 + totalBimestreAtual("'11221', '11223', '11224', '11225', '11231', '11233', '11234', '11241', "
                        + "'11243', '11244', '11245', '11321', '11331', '11341', '11381', "
                        + "'11383', '11384', '11385', '11391', '11391', '11393', '11394', "
                        + "'11395'", 5, "D", false) // (+)
                        + totalBimestreAtual("'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'", 7, "D", false) // (+)
                        + totalBimestreAtual("'114'", 3, "D", false);
            }
            param.put("G15", vlHveresFinan3);

            // OBRIGACOES FINANCEIRAS - ANEXO
            progress.setProgress(5);
            // COLUNA 1
            double vlRestoPagar1 = totalAnterior(" '8962101', '8962202' ", 7, "C", false);
            // Opening column of row 16, from month-0 rows of the two 7-digit prefixes. The spaces
            // in this id string do not matter here, because totalAnterior only splices it into IN.
            param.put("C16", vlRestoPagar1);

            // COLUNA 2 - ATE O BIMESTRE
            double vlRestoPagar2;
            if (bim1 == 1) {
                vlRestoPagar2 = vlRestoPagar1;
            } else {
                // Unlike the other rows, this column is not opening plus movement. restosApagar
                // true makes totalBimestreAnterior drop the month-0 exclusion, so one query covers
                // month 0 through the end of the previous bimester.
                vlRestoPagar2 = totalBimestreAnterior("'8962101','8962202'", 7, "C", false, true);
            }
            param.put("E16", vlRestoPagar2);

            // COLUNA 3 - ATE O BIMESTRE
            double vlRestoPagar3 = totalBimestreAtual("'8962101','8962202'", 7, "C", false);
            // Also a single query. totalBimestreAtual keeps month 0 when the exercise is 2018 or
            // later and the id text equals exactly "'8962101','8962202'", so this string must keep
            // that spelling without spaces. In earlier exercises month 0 is excluded and G16 holds
            // only the movement.
            param.put("G16", vlRestoPagar3);

            // RECEITAS DE PRIVATIZAÇÕES - ANEXO
            progress.setProgress(6);

            progress.setProgress(7);

            // Row 18 uses the revenue helpers, which add the journal join and the rubrica and
            // alinea filter. All three columns pass the same arguments.
            double receitaPrivat1 = totalAnteriorReceita("'6212'", 4, "C", false, 2218, 1);

            param.put("C18", receitaPrivat1);

            // This column adds the previous-period movement even in the first bimester. With bim2
            // = 2 the helper's bound is month 0, and "MES <> 0 AND MES <= 0" matches nothing. The
            // SUM is then NULL, read as 0, so E18 equals C18.
            double receitaPrivat2 = receitaPrivat1 + totalBimestreAnteriorReceita("'6212'", 4, "C", false, 2218, 1);

            param.put("E18", receitaPrivat2);

            // The leading space in " '6212'" has no effect inside IN(...).
            double receitaPrivat3 = receitaPrivat1 + totalBimestreAtualReceita(" '6212'", 4, "C", false, 2218, 1);

            param.put("G18", receitaPrivat3);

            // PARCELA DE DIVIDA DE RPPS   - ANEXO
            progress.setProgress(9);

            // COLUNA 1 - ATE O BIMESTRE
            double vlPassivoReconh1;

            // Fora de 2016 e 2017 usa estas contas
            if ((Global.exercicio != 2016) && (Global.exercicio != 2017)) {
                // Outside 2016 and 2017 the row combines a 9-digit list and a 7-digit list; those
                // two years use a single, different 9-digit list.
                vlPassivoReconh1 = totalAnterior("'221430101','221431202'", 9, "C", false)
                        + totalAnterior("'2214101','2214102','2214103','2241102','2241302','2242101','2214302',"
                                + "'2242401','2243101','2243501'", 7, "C", false);
            } else {
                vlPassivoReconh1 = totalAnterior("'221410100' ,'221410200' ,'221410300' ,'221430101' ,'221430200' ,"
                        + "'224110200' ,'224130200' ,'224210100' ,'224240100' ,'224310100'"
                        + " ,'224350100'  ", 9, "C", false);
            }
            param.put("C19", vlPassivoReconh1);

            // COLUNA 2
            double vlPassivoReconh2;
            // Same first-bimester rule as the other rows.
            if (bim1 == 1) {
                vlPassivoReconh2 = vlPassivoReconh1;
            } else {
                if ((Global.exercicio != 2016) && (Global.exercicio != 2017)) {
                    vlPassivoReconh2 = vlPassivoReconh1
                            + totalBimestreAnterior("'221430101','221431202'", 9, "C", false, false)
                            + totalBimestreAnterior("'2214101','2214102','2214103','2241102','2241302','2242101','2214302',"
                                    + "'2242401','2243101','2243501'", 7, "C", false, false);
                } else {
                    vlPassivoReconh2 = vlPassivoReconh1 + totalBimestreAnterior("'221410100' ,'221410200' ,'221410300' ,'221430101' ,'221430200' ,"
                            + "'224110200' ,'224130200' ,'224210100' ,'224240100' ,'224310100'"
                            + " ,'224350100'  ", 9, "C", false, false);
                }
            }
            param.put("E19", vlPassivoReconh2);

            // COLUNA 3 - ATE O BIMESTRE
            double vlPassivoReconh3;
            // Column 3 repeats the year split on totalBimestreAtual and adds it to the opening
            // value.
            if ((Global.exercicio != 2016) && (Global.exercicio != 2017)) {
                vlPassivoReconh3 = vlPassivoReconh1
                        + totalBimestreAtual("'221430101','221431202'", 9, "C", false)
                        + totalBimestreAtual("'2214101','2214102','2214103','2241102','2241302','2242101','2214302',"
                                + "'2242401','2243101','2243501'", 7, "C", false);
            } else {
                vlPassivoReconh3 = vlPassivoReconh1 + totalBimestreAtual("'221410100' ,'221410200' ,'221410300' ,'221430101' ,'221430200' ,"
                        + "'224110200' ,'224130200' ,'224210100' ,'224240100' ,'224310100'"
                        + " ,'224350100'  ", 9, "C", false);
            }
            param.put("G19", vlPassivoReconh3);

            // Row 13 is built per column from rows 14, 15 and 16 already in the map: X13 = X14 +
            // X15 - X16. For example, C14 300, C15 200 and C16 100 give C13 400. If an earlier
            // query step throws, execution never reaches these lines.
            progress.setProgress(2);

            // DISPONIBILIDADE DE CAIXA BRUTA  - Ativo Disponivel + Haveres Financeiros - Restos a pagar - ANEXO I
            // COLUNA 1 -  (Até o bimestre anterior)
            param.put("C13", Util.extrairDouble(param.get("C14")) + Util.extrairDouble(param.get("C15"))
                    - Util.extrairDouble(param.get("C16")));

            //COLUNA 2 - ATE O BIMESTRE
            param.put("E13", Util.extrairDouble(param.get("E14")) + Util.extrairDouble(param.get("E15"))
                    - Util.extrairDouble(param.get("E16")));

            // COLUNA 3
            param.put("G13", Util.extrairDouble(param.get("G14")) + Util.extrairDouble(param.get("G15"))
                    - Util.extrairDouble(param.get("G16")));

            // Net consolidated debt per column is row 12 minus row 13; with C12 1000 and C13 400,
            // dividaConsolidadaLiq1 is 600.
            progress.setProgress(6);

            // DIVIDA CONSOLIDADA LÍQUIDA - ANEXO I
            // COLUNA 1
            // Divida consolidada total - Disponibbilidade de caixa
            param.put("dividaConsolidadaLiq1", Util.extrairDouble(param.get("C12"))
                    - Util.extrairDouble(param.get("C13")));

            // COLUNA 2 
            param.put("dividaConsolidadaLiq2", Util.extrairDouble(param.get("E12"))
                    - Util.extrairDouble(param.get("E13")));

            // COLUNA 3
            param.put("dividaConsolidadaLiq3", Util.extrairDouble(param.get("G12"))
                    - Util.extrairDouble(param.get("G13")));

            // Net fiscal debt adds row 18 and subtracts row 19; 600 + 0 - 50 gives
            // dividaFiscalLiq1 550.
            progress.setProgress(10);
            // DIVIDA FISCAL LIQUIDA
            // COLUNA 1
            param.put("dividaFiscalLiq1", Util.extrairDouble(param.get("dividaConsolidadaLiq1"))
                    + Util.extrairDouble(param.get("C18")) - Util.extrairDouble(param.get("C19")));

            // COLUNA 2
            param.put("dividaFiscalLiq2", Util.extrairDouble(param.get("dividaConsolidadaLiq2"))
                    + Util.extrairDouble(param.get("E18")) - Util.extrairDouble(param.get("E19")));

            // COLUNA 3
            param.put("dividaFiscalLiq3", Util.extrairDouble(param.get("dividaConsolidadaLiq3"))
                    + Util.extrairDouble(param.get("G18")) - Util.extrairDouble(param.get("G19")));

            // Both results come from the fiscal debts. The in-bimester result is column 3 minus
            // column 2, and the to-date result is column 3 minus column 1. With 700, 650 and 550
            // they are 50 and 150.
            progress.setProgress(11);
            // Resultado apurado no bimestre
            param.put("resultadoNominalNoBim", Util.extrairDouble(param.get("dividaFiscalLiq3"))
                    - Util.extrairDouble(param.get("dividaFiscalLiq2")));

            // Resultado apurado até o bimestre
            param.put("resultadoNominalAteBim", Util.extrairDouble(param.get("dividaFiscalLiq3"))
                    - Util.extrairDouble(param.get("dividaFiscalLiq1")));
            progress.setProgress(12);
        } catch (Exception e) {
            // After a failure here, exibirRelatorio still fills the report with whatever keys were
            // written before it.
            Util.erro("Falha ao gerar relatório", e);
        }
    }

    // BUSCA O TOTAL DO ANO ATUAL (BIM QUALQUER) 
    private double totalBimestreAtual(String id, int quant, String natureza, boolean previdencia) {
        // Returns the signed sum over ledger rows of the current exercise for the organs in where,
        // whose plan id starts with one of the quoted ids in id (compared on the first quant
        // characters), up to month bim2. natureza "D" gives debit minus credit; any other value
        // gives credit minus debit. previdencia true leaves out organs whose TIPO_ORGAO is 'P'.
        // Month 0 is excluded except in the two cases below, so callers add the opening balance
        // themselves.
        ResultSet qry;
        String condicao = "";
        String where_sql = "";
        double out = 0;
        // With feac2018 on, in exercise 2018 and for organ lists containing "060000", month 0 is
        // included.
        if (Global.exercicio == 2018 && where.contains("060000") && feac2018) { // somente para 2018 e quando for feac
            condicao = "\n"
                    + " AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")\n"
                    + "AND R.MES <= " + bim2;
        } else if (Global.exercicio >= 2018 && id.equals("'8962101','8962202'")) {
            // Matched on the exact id text. Only this spelling of the two prefixes, from 2018 on,
            // keeps month 0, which lets column 3 of row 16 stand without adding the opening.
            condicao = "\n"
                    + " AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")\n"
                    + "AND R.MES <= " + bim2;
        } else {
            // Default filter: months 1 to bim2.
            condicao = "\n"
                    + "AND R.MES <> 0 AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")\n"
                    + "AND R.MES <= " + bim2;
        }

        String select;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        // excluir orgaos com TIPO_ORGAO 'P'
        if (previdencia) {
            where_sql = "\n"
                    + "and o.TIPO_ORGAO <> 'P'";
        }

        try {
            // where and id are spliced in as text, so both must be valid SQL value lists.
            String sql = select
                    + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "join CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO \n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\n"
                    + "AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + condicao
                    + where_sql;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // The aggregate returns one row even when nothing matches; SUM is then NULL and
            // getDouble reads it as 0.
            qry.next();
            double vl_inicial = qry.getDouble(1);
            // Closing the statement also closes its result set.
            qry.getStatement().close();

            // On SQLException the stack trace is printed and 0 is returned, so a failed query
            // shows as a zero cell.
            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return out;
    }

    // BUSCA O TOTAL DO ANO ATUAL (BIM QUALQUER) 
    private double totalBimestreAtualReceita(String id, int quant, String natureza, boolean previdencia, int rubrica, int alinea) {
        // Same signed sum as totalBimestreAtual over months 1 to bim2, with no special cases. It
        // also joins contabil_diario on id_credora and keeps journal rows whose id_receita starts
        // with rubrica and whose text from position 5 equals alinea.
        String where_sql = "";
        double out = 0;

        String condicao = "\n"
                + "AND R.MES <> 0 AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

        condicao += "\n"
                + "AND R.MES <= " + bim2;

        // The numbers become text through concatenation: rubrica 1234 and alinea 5 give "IN (
        // '1234')" and "IN ( '5')". SUBSTRING(x, 5, 7) takes up to seven characters from position
        // 5, so alinea must equal that whole tail.
        String condicaoReceita = "and SUBSTRING( d.id_receita , 1 , 4) IN ( '" + rubrica + "')"
                + " and SUBSTRING( d.id_receita , 5 , 7) IN ( '" + alinea + "')";

        String select;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }
        // excluir orgaos com TIPO_ORGAO 'P'
        if (previdencia) {
            where_sql = "\n"
                    + "and o.TIPO_ORGAO <> 'P'";
        }

        try {

            String sql = select
                    + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "join CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO \n"
                    + "join contabil_diario d on d.id_credora = r.id_regplano \n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\n"
                    + "AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + condicao
                    + where_sql + condicaoReceita;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return out;
    }

    // BUSCA O TOTAL DO ANO ANTERIOR (BIM QUALQUER)
    private double totalAnterior(String id, int quant, String natureza, boolean previdencia) {
        // Opening balance: the same signed sum, limited to month-0 rows of the current exercise.
        // Column 1 of every ledger row except 18 comes from here.
        ResultSet qry;
        double out = 0;
        String where_sql = "";
        String select;
        if (natureza.equals("D")) {
            select = "select sum(r.VL_DEBITO - r.VL_CREDITO)";
        } else {
            select = "select sum(r.VL_CREDITO - r.VL_DEBITO)";
        }

        // excluir orgaos com TIPO_ORGAO 'P'
        if (previdencia) {
            where_sql = "\n"
                    + "and o.TIPO_ORGAO <> 'P'";
        }

        try {
            String sql = select
                    + "\n"
                    + "from CONTABIL_RAZAO r\n"
                    + "join CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = r.ID_REGPLANO\n"
                    + "join CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO \n"
                    + "where r.ID_ORGAO IN (" + where + ")\n"
                    + "and r.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and SUBSTRING(p.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")"
                    + where_sql;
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

    // BUSCA O TOTAL DO ANO ANTERIOR (BIM QUALQUER)
    private double totalAnteriorReceita(String id, int quant, String natureza, boolean previdencia, int rubrica, int alinea) {
        // Month-0 version of the revenue sum, with the same journal join and the same rubrica and
        // alinea filter.
        ResultSet qry;
        double out = 0;
        String where_sql = "";
        String select;

        if (natureza.equals("D")) {
            select = "select sum(r.VL_DEBITO - r.VL_CREDITO)";
        } else {
            select = "select sum(r.VL_CREDITO - r.VL_DEBITO)";
        }

        // excluir orgaos com TIPO_ORGAO 'P'
        if (previdencia) {
            where_sql = "\n"
                    + "and o.TIPO_ORGAO <> 'P'";
        }

        String condicaoReceita = "and SUBSTRING( d.id_receita , 1 , 4) IN ( '" + rubrica + "')"
                + " and SUBSTRING( d.id_receita , 5 , 7) IN ( '" + alinea + "')";

        try {
            String sql = select
                    + "\n"
                    + "from CONTABIL_RAZAO r\n"
                    + "join CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = r.ID_REGPLANO\n"
                    + "join CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO \n"
                    + "join contabil_diario d on d.id_credora = r.id_regplano \n"
                    + "where r.ID_ORGAO IN (" + where + ")\n"
                    + "and r.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and SUBSTRING(p.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")"
                    + where_sql + condicaoReceita;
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

    // BUSCA O TOTAL DO BIMESTRE ANTERIOR (BIM QUALQUER)
    private double totalBimestreAnterior(String id, int quant, String natureza, boolean previdencia, boolean restosApagar) {
        // Signed sum over months up to the end of the previous bimester. Callers add the column-1
        // opening value to it, which is why month 0 is left out by default; restosApagar true
        // drops that exclusion so month 0 is counted directly.
        ResultSet qry;
        String condicao = "";
        String where_sql = "";
        double out = 0;

        // Same feac2018 case as totalBimestreAtual: month 0 is kept.
        if (Global.exercicio == 2018 && where.contains("060000") && feac2018) { // somente para 2018 e quando for feac
            condicao = "\n"
                    + " AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        } else {
            condicao = "\n"
                    + "AND R.MES <> 0 AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        }

        // This replaces rather than appends, so with restosApagar the month-0 exclusion is gone
        // whichever branch ran above.
        if (restosApagar) {
            condicao = "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
        }

        // For example, bim2 6 gives a bound of 4, and bim2 13 gives 10, the same bound as bim2 12.
        // With bim2 2 the bound is 0, which together with the month-0 exclusion matches no rows
        // and yields 0.
        int bim2_anterior = (bim2 == 13) ? bim2 - 3 : bim2 - 2; // mes 13 recua 3 meses, os demais recuam um bimestre

        condicao += "\n"
                + "AND R.MES <= " + bim2_anterior;

        String select;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        // excluir orgaos com TIPO_ORGAO 'P'
        if (previdencia) {
            where_sql = "\n"
                    + "and o.TIPO_ORGAO <> 'P'";
        }

        try {
            // condicao starts with a newline, so it stays separated from the exercise number that
            // precedes it.
            String sql = select
                    + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "join CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO \n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\n"
                    + "AND R.ID_EXERCICIO = " + Global.exercicio
                    + condicao
                    + where_sql;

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

    // BUSCA O TOTAL DO BIMESTRE ANTERIOR (BIM QUALQUER)
    private double totalBimestreAnteriorReceita(String id, int quant, String natureza, boolean previdencia, int rubrica, int alinea) {
        // Previous-period revenue sum. It has no restosApagar or feac2018 variant, so month 0 is
        // always excluded.
        String where_sql = "";
        double out = 0;

        String condicao = "\n"
                + "AND R.MES <> 0 AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

        // Same step-back rule as totalBimestreAnterior: bim2 13 goes to 10, any other bim2 goes
        // back two months.
        int bim2_anterior = (bim2 == 13) ? bim2 - 3 : bim2 - 2;

        condicao += "\n"
                + "AND R.MES <= " + bim2_anterior;

        String select;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        // excluir orgaos com TIPO_ORGAO 'P'
        if (previdencia) {
            where_sql = "\n"
                    + "and o.TIPO_ORGAO <> 'P'";
        }

        String condicaoReceita = "and SUBSTRING( d.id_receita , 1 , 4) IN ( '" + rubrica + "')"
                + " and SUBSTRING( d.id_receita , 5 , 7) IN ( '" + alinea + "')";

        try {

            String sql = select
                    + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "join CONTABIL_ORGAO o on o.ID_ORGAO = r.ID_ORGAO \n"
                    + "join contabil_diario d on d.id_credora = r.id_regplano \n"
                    + "WHERE R.ID_ORGAO IN (" + where + ")\n"
                    + "AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + condicao
                    + where_sql + condicaoReceita;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double vl_inicial = qry.getDouble(1);
            qry.getStatement().close();

            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return out;
    }

    // BUSCA O TOTAL DO BIMESTRE ANTERIOR (BIM QUALQUER)
    private double totalBimestreAnteriorPrevid(String id, int quant, String natureza) {
        // Sums months 1 to bim2 - 2 across every organ whose FUNCAO is 'F'. It ignores the where
        // filter and TIPO_ORGAO. Month 13 gets no special case here, so bim2 13 gives 11.
        ResultSet qry = null;
        double out = 0;
        String condicao = "\n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

        int bim1_anterior = bim1 - 2;

        int bim2_anterior = bim2 - 2;

        // BETWEEN 1 AND n leaves out month 0; with bim2 2 the range is 1 to 0 and matches nothing.
        condicao += "\n"
                + "AND R.MES BETWEEN 1 AND " + bim2_anterior;

        String select;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = select
                    + "\n"
                    + "FROM CONTABIL_RAZAO R\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = R.ID_ORGAO\n"
                    + "WHERE R.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + condicao
                    + "\n"
                    + "AND O.FUNCAO = 'F'";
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
     * Resets both fields, then copies column-3 figures from the map: dividaPublicaConsolidada gets
     * dividaConsolidadaLiq3 and dividaConsolidadaLiquida gets dividaFiscalLiq3. Must run after
     * setRelatorio has written those keys; with a null map both stay 0.
     */
    private void calcularAplicaoesFinanceiras(Map parametros) {
        dividaPublicaConsolidada = 0;
        dividaConsolidadaLiquida = 0;

        if (parametros != null) {
            dividaPublicaConsolidada = getValor(parametros, "dividaConsolidadaLiq3");
            dividaConsolidadaLiquida = getValor(parametros, "dividaFiscalLiq3");
        }
    }

    /**
     * Reads a map value through Util.extrairDouble, the same conversion setRelatorio uses for its
     * derived cells.
     */
    private double getValor(Map parametros, String chave) {
        return Util.extrairDouble(parametros.get(chave));
    }

    /**
     * Finds the PPA whose ANO1 to ANO4 include Global.exercicio and stores its id in Global.ppa.
     * It then sums VALOR1 over that plan's 'D01' rows described as 'RESULTADO NOMINAL' for the
     * exercise. Both queries filter by Global.exercicio, and the result is 0 when no target row
     * matches.
     */
    public double getResultadoNominal(int exercicio) {
        double vl = 0;

        String sql2 = "select ID_PPA from PPA \n"
                + "where ANO1 = " + Global.exercicio + " or ANO2 = " + Global.exercicio
                + " or ANO3 = " + Global.exercicio + " or ANO4 = " + Global.exercicio + "";
        EddyDataSource.Query rs = acesso.newQuery(sql2);
        // If several plans match, the last row read wins; if none match, Global.ppa keeps its
        // earlier value. Later code that reads Global.ppa sees whatever this loop left.
        while (rs.next()) {
            Global.ppa = rs.getInt(1);
        }

        String sql = "SELECT VALOR1\n"
                + "FROM PPA_DEMONSTRATIVO \n"
                + "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_PPA = " + Global.ppa + "\n"
                + "AND DESCRICAO = 'RESULTADO NOMINAL'";

        EddyDataSource.Query qry2 = acesso.newQuery(sql);
        // Sums the rows rather than taking one, so repeated target rows add together.
        while (qry2.next()) {
            vl += qry2.getDouble(1);
        }

        return vl;
    }

    /**
     * Must be set before exibirRelatorio for the publication line to appear.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Inserted verbatim after "Custo: R$ " in the publication line.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    public String getVlLDO() {
        return vlLDO;
    }

    public void setVlLDO(String vlLDO) {
        this.vlLDO = vlLDO;
    }

    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    /**
     * Set to true before exibirRelatorio to get the two debt fields filled instead of a displayed
     * or printed report.
     */
    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }

    /**
     * Meaningful only after exibirRelatorio ran in return-only mode; otherwise it is 0 unless set
     * through the setter.
     */
    public double getDividaPublicaConsolidada() {
        return dividaPublicaConsolidada;
    }

    public void setDividaPublicaConsolidada(double dividaPublicaConsolidada) {
        this.dividaPublicaConsolidada = dividaPublicaConsolidada;
    }

    /**
     * Same condition as getDividaPublicaConsolidada; it returns the column-3 net fiscal debt
     * figure.
     */
    public double getDividaConsolidadaLiquida() {
        return dividaConsolidadaLiquida;
    }

    public void setDividaConsolidadaLiquida(double dividaConsolidadaLiquida) {
        this.dividaConsolidadaLiquida = dividaConsolidadaLiquida;
    }
}
