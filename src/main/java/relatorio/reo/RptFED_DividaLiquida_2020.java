/*
 * Builds a consolidated-debt report from ledger balances and fills a compiled JasperReports layout
 * with the results. The constructor stores the period and organ filter, opens a database
 * transaction and shows a progress dialog. exibirRelatorio then loads header and signature data
 * and calls getQuadro1, which computes every cell through total_Exercicio and total_Atual on that
 * shared transaction. It then views or prints the filled report. Cells are map entries keyed by a
 * column letter and a row number: column g starts from previous-year totals, and j, m and p add
 * current-year movement through months 4, 8 and 13. With mostrarTela false, only rows 12 to 21 are
 * computed and the row 21 totals are left readable through getters.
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

public class RptFED_DividaLiquida_2020 {

    /**
     * Database access used for the header, signature and organ-type queries, and to open the
     * report's own transaction.
     */
    private Acesso acesso;

    /**
     * Progress dialog shown from the constructor, advanced through steps 1 to 21 by getQuadro1 and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;

    /**
     * Transaction opened in the constructor and shared by total_Exercicio and total_Atual.
     * getQuadro1 closes it after its last ledger query, so no ledger total should be requested
     * after getQuadro1 returns.
     */
    private EddyConnection transacao;

    /**
     * When true the filled report opens in a viewer; when false it is sent to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Selects which later columns are filled. A value of 1 or more adds column m (months up to 8),
     * and 2 or more also adds column p (months up to 13). Below 1, only g and j are put.
     */
    private int quad;

    /**
     * Comma-separated list of quoted organ ids placed inside every SQL IN (...) on organs. It is
     * also searched as plain text for the 2018 adjustment in getQuadro1.
     */
    private String where = "";

    /**
     * Period label placed before the report year in the title.
     */
    private String quadrimestre;

    /**
     * Set by the constructor only when the report year is 2020, that is, when the previous year is
     * 2019.
     */
    private boolean anterior2019;

    /**
     * Gates the report output and rows 22 to 39 (plus g21). When false, exibirRelatorio fills
     * nothing and getQuadro1 stops after row 21.
     */
    private Boolean mostrarTela = true;

    /**
     * Column j total of row 21, stored by getQuadro1 whether or not mostrarTela is set.
     */
    private Double valJ21 = 0.0;

    /**
     * Column m total of row 21. It is stored even when quad is below 1.
     */
    private Double valM21 = 0.0;

    /**
     * Column p total of row 21. It is stored even when quad is below 2.
     */
    private Double valP21 = 0.0;

    /**
     * Report year. The constructor replaces the Global default. Current-year queries use it
     * directly, and previous-year queries use it minus one.
     */
    private Integer exercicioRel  = Global.exercicio;

    /**
     * Stores the period, filter and output mode, opens the transaction and shows the progress
     * dialog before any query runs. No ledger data is read here; exibirRelatorio must be called
     * afterwards to compute and output the report.
     */
    public RptFED_DividaLiquida_2020(Dialog dlg, Acesso a, boolean visualizar, int quad, String quadrimestre, String condicao, Integer exerRel) {

        this.acesso = a;

        this.ver_tela = visualizar;

        this.quadrimestre = quadrimestre;

        this.quad = quad;

        this.where = condicao;

        this.exercicioRel = exerRel;

        // Example: exerRel 2020 gives 2020 - 1 = 2019, so the flag is set; any other year leaves
        // it false.
        if(exercicioRel - 1 == 2019){
            anterior2019 = true;
        }

        // This transaction is the one total_Atual and total_Exercicio run their statements on.
        this.transacao = this.acesso.novaTransacao();

        this.progress = new DlgProgresso(dlg, 0, 0);

        this.progress.getLabel().setText("Preparando relatório...");

        this.progress.setMinProgress(0);

        this.progress.setVisible(true);

        // Painting with the dialog's own Graphics shows the label before the slow queries start.
        this.progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in order: header data, signatures, getQuadro1 for every cell, then the
     * Jasper fill. getQuadro1 is called outside any try block here, so a RuntimeException from it
     * leaves this method before the fill step.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;

        String estado = null;

        String setor = null;

        String nome_orgao = null;

        // Header row for the current organ. Only the first row is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = this.acesso.getQuery(sql);

        byte brasao_bytes[] = null;

        // A failure while reading the header row is printed to the console and leaves the header
        // values null. The report still goes on with those nulls.
        try {

            qry.next();

            nome_orgao = qry.getString(1);

            cidade = qry.getString(3);

            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {

            System.out.println("Falha ao obter orgao. " + e);

        }

        ImageIcon brasao = new ImageIcon();

        // Without logo bytes, the empty ImageIcon is kept and its getImage() result is what goes
        // into the logo parameter.
        if (brasao_bytes != null) {

            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        }

        // Footer text: the user name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";

        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("orgao", nome_orgao);

        // Title joins the period label and the report year with a slash. For example, label 1 and
        // year 2021 give 1/2021.
        parametros.put("titulo", this.quadrimestre + "/" + String.valueOf(this.exercicioRel));

        parametros.put("logo", brasao.getImage());

        parametros.put("empresa", Global.getRodape());

        parametros.put("usuario_data", usuario_data);

        parametros.put("setor", setor);

        parametros.put("estado", estado);

        parametros.put("exercicio", String.valueOf(this.exercicioRel));

        // Signature names and roles for the report year and the current organ, read from the first
        // row only.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + this.exercicioRel
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = this.acesso.newQuery(sql);

        qry_as.next();

        String assina2 = qry_as.getString("ASSINATURA2");

        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");

        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // The third signature fills the prefeito slots, and the second fills the finance-secretary
        // slots.
        parametros.put("nomePrefeito", assina3);

        parametros.put("cargoPrefeito", cargo_assina3);

        parametros.put("nomeSecretarioFinanca", assina2);

        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        parametros.put("nomeContador", qry_as.getString("CONTADOR"));

        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));

        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));

        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        // Must run before the fill below, because the layout reads every numeric cell from this
        // parameter map.
        getQuadro1(parametros);

        // A one-column query on the exercise table serves as the Jasper data source. The cells
        // come from parameters, so this result only supplies the rows the layout iterates over.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exercicioRel;

        qry = this.acesso.getQuery(sql);

        // Skipped when a caller has turned screen output off. In that case getQuadro1 has already
        // stored the row 21 totals in the fields.
        if(mostrarTela) {

            JasperPrint impressao = null;

            try {

                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

                // The compiled layout is loaded from the classpath. A failure in loading, filling,
                // viewing or printing is shown in a message dialog and printed to the console.
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_dividaliquida_2018.jasper"), parametros, jrRS);

                if (this.ver_tela) {

                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);

                    viewer.setVisible(true);

                } else {

                    // The progress dialog is hidden first, and printReport with false prints
                    // without opening a print dialog.
                    this.progress.setVisible(false);

                    JasperPrintManager.printReport(impressao, false);

                }

            } catch (Exception e) {

                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);

                System.out.println("Falha ao gerar relatorio. " + e);

            }

        }

        // Reached after both the viewer and the print paths, and also when mostrarTela is false.
        this.progress.dispose();

    }

    /**
     * Fills param with cells keyed by a column letter and row number, such as g13 or p21. Order
     * matters because totals read earlier cells back from the map. Rows 13 to 16 feed row 12, rows
     * 18 to 20 feed row 17, and rows 12 and 17 feed row 21. Rows 22 to 39 and g21 are computed
     * only when mostrarTela is true. Any exception is rethrown wrapped in a RuntimeException.
     */
    public void getQuadro1(Map param) {

        // Twenty-one steps match the setProgress calls below. With mostrarTela false the bar stops
        // at 11.
        this.progress.setMaxProgress(21);

        try {

            this.progress.setProgress(1);

            String contas3 =  "";

            String contas4 = "";

            String contas5 = "";

            String contas6 = "";

            String contas7 = "";

            String contas9 = "";

            String contasMenos5 = "";

            String contasMenos7 = "";

            String contasMenos9 = "";

            String contas3Anterior = "";

            String contas4Anterior = "";

            String contas5Anterior = "";

            String contas7Anterior = "";

            String contas9Anterior = "";

            String contasMenos5Anterior = "";

            String contasMenos9Anterior = "";

            // Fixed amounts are added only when the report year is 2018 and the organ list text
            // contains "060000". Otherwise both stay zero. Even when set, they reach only g20 and
            // g38; the j, m and p cells of those rows do not include them.
            double ajusteG20FEAC = 0;

            double ajusteG38FEAC = 0;

            if(this.exercicioRel == 2018 && where.contains("060000")){

                ajusteG20FEAC = 126740.86;

                ajusteG38FEAC = 579162.14;

            }

            //Elaboração - Sobre o Exercício Anterior //Liquidação - APÓS o Encerramento do Exercício para o qual o orçamento foi aprovado.
            contas7 = "'2121101' , '2121301' , '2121401' , '2121501' , '2122101' , '2221101' , '2221301', '2221401', '2221501', '2222101'";

            // Row 13. The previous-year credit balance of these seven-digit accounts goes to g13,
            // and each later cell adds current-year movement up to its month cutoff. Example: g13
            // = 1,000 and movement of -200 through month 4 give j13 = 800.
            Double vl_anterior = this.total_Exercicio(contas7, 7,"C");

            param.put("g13", vl_anterior);

            // The cutoff 4 limits R.MES to months 1 through 4 of the report year.
            Double vl_atual = this.total_Atual(contas7, 7,"C", 4);

            param.put("j13", (vl_anterior + vl_atual));

            // vl_anterior is reused, so each column is the previous-year balance plus cumulative
            // movement, not the previous column plus new movement.
            if(quad >= 1) {

                vl_atual = this.total_Atual(contas7, 7,"C", 8);

                param.put("m13", (vl_anterior + vl_atual) );

            }

            // Cutoff 13 covers R.MES 1 through 13, one month more than the m column's 8-month span
            // plus four.
            if(quad >= 2) {

                vl_atual = this.total_Atual(contas7, 7,"C", 13);

                param.put("p13", (vl_anterior + vl_atual) );

            }

            this.progress.setProgress(2);

            //ELABORAÇÃO
            contas3 = "'212'"; //Não Incluir Grupo 21212 (- fixo - depósitos, cauções e fianças)

            contas4 = "'2223', '2224', '2225', '2226', '2228', '2229'";

            contas5 = "'22141', '22143', '22411', '22413', '22414', '22415', '22421', '22424', '22431', '22435'";

            contas7 = "'2213101', '2213104', '2213114', '2214499', '2214599', '2221102', '2221103', '2221302', '2221305', '2221399', '2221402', '2221403', '2221502', '2221503', '2222102', '2222103'";
            // Each subtracted prefix begins with 212, so its total is already inside the '212'
            // total of contas3, and subtracting removes it. The five seven-digit codes are exactly
            // row 13's 212 accounts, which keeps them from being counted in both rows.
            contasMenos5 = "'21212'";

            contasMenos7 = "'2121101', '2121401', '2121501', '2122101', '2121301'";

            contasMenos9 = "'212110205','212110212','212130205','212130212','212140205','212140212','212150205','212150212'";

            //Sobre o Exercício Anterior
            vl_anterior = this.total_Exercicio(contas3, 3,"C") + this.total_Exercicio(contas4, 4,"C") + this.total_Exercicio(contas5, 5,"C") + this.total_Exercicio(contas7, 7, "C") ;

            // Example: a '212' total of 5,000 with 300 in '21212' and nothing else subtracted
            // contributes 4,700 alongside the other groups.
            vl_anterior -= (this.total_Exercicio(contasMenos5, 5,"C") + this.total_Exercicio(contasMenos7, 7,"C") + this.total_Exercicio(contasMenos9, 9,"C") );

            param.put("g14", vl_anterior);

            // The same add-then-subtract pattern repeats for each cutoff. The subtracted lists
            // must use the same cutoff as the added ones, or the result mixes periods.
            vl_atual = this.total_Atual(contas3, 3,"C", 4) + this.total_Atual(contas4, 4,"C", 4) + this.total_Atual(contas5, 5,"C", 4) + this.total_Atual(contas7, 7,"C", 4) ;

            vl_atual -= (this.total_Atual(contasMenos5, 5,"C", 4) + this.total_Atual(contasMenos7, 7,"C", 4) + this.total_Atual(contasMenos9, 9,"C", 4));

            param.put("j14", (vl_anterior + vl_atual));

            if(quad >= 1) {

                vl_atual = this.total_Atual(contas3, 3,"C", 8) + this.total_Atual(contas4, 4,"C", 8) + this.total_Atual(contas5, 5,"C", 8) + this.total_Atual(contas7, 7,"C", 8);

                vl_atual -= (this.total_Atual(contasMenos5, 5,"C", 8) + this.total_Atual(contasMenos7, 7,"C", 8) + this.total_Atual(contasMenos9, 9,"C", 8));

                param.put("m14", (vl_anterior + vl_atual) );

            }

            if(quad >= 2) {

                vl_atual = this.total_Atual(contas3, 3,"C", 13) + this.total_Atual(contas4, 4,"C", 13) + this.total_Atual(contas5, 5,"C", 13) + this.total_Atual(contas7, 7,"C", 13);

                vl_atual -= (this.total_Atual(contasMenos5, 5,"C", 13) + this.total_Atual(contasMenos7, 7,"C", 13) + this.total_Atual(contasMenos9, 9,"C", 13));

                param.put("p14", (vl_anterior + vl_atual) );

            }

            this.progress.setProgress(3);

            contas9 = "'211110402', '211110412', '211110502', '211110512', '211210402', '211210412', '211210502', '211210512', '211310302', "
                    + "'211310312', '211310402', '211310412', '213110502', '213110512', '213110602', '213110612', '213110702', '213110712', "
                    + "'213110802', '213110812', '221110302', '221110312', '221110402', '221110412', '221210202', '221210212', "
                    + "'221210302', '221210312', '221310202', '221310212', '221310302', '221310312', '223110402', '223110412', "
                    + "'223110502', '223110512', '223110602', '223110612', '223110702', '223110712'";

            // Row 15 sums only these nine-digit codes. Row 35 later uses a separate nine-digit
            // list.
            vl_anterior = this.total_Exercicio(contas9, 9,"C");

            param.put("g15", vl_anterior);

            param.put("j15", (vl_anterior + this.total_Atual(contas9, 9, "C", 4)) );

            if(quad >= 1) {

                param.put("m15", (vl_anterior + this.total_Atual(contas9, 9, "C", 8)) );

            }

            if(quad >= 2) {

                param.put("p15", (vl_anterior + this.total_Atual(contas9, 9, "C", 13)) );

            }

            this.progress.setProgress(4);

            // From 2021, row 16 swaps two seven-digit codes and adds one nine-digit code. Those
            // lists sit in separate locals, so contas7 keeps its row-14 value inside this branch.
            if(exercicioRel >= 2021){

                contas4 = "'2232', '2281', '2282', '2283', '2284'";

                contas5 = "'22861', '22893', '22894', '22895'";

                contas6 = "'223111'";

                String contas7_2021 = "'2211101', '2211105', '2211115', '2231101', '2231108', '2231109', '2231118', '2231119', '2288101', '2289201', '2289202'";

                String contas9_2021 = "'228919811'";

                vl_anterior = this.total_Exercicio(contas4, 4,"C") + this.total_Exercicio(contas5, 5,"C") + this.total_Exercicio(contas6, 6,"C") + this.total_Exercicio(contas7_2021, 7,"C") + this.total_Exercicio(contas9_2021, 9,"C");

                param.put("g16", vl_anterior);

                vl_atual = this.total_Atual(contas4, 4,"C", 4) + this.total_Atual(contas5, 5,"C", 4) + this.total_Atual(contas6, 6,"C", 4) + this.total_Atual(contas7_2021, 7,"C", 4) + this.total_Atual(contas9_2021, 9,"C", 4);

                // As in rows 13 and 14, the previous-year sum is added to cumulative current-year
                // movement for each cutoff.
                param.put("j16", (vl_anterior + vl_atual) );

                if(quad >= 1) {

                    vl_atual = this.total_Atual(contas4, 4,"C", 8) + this.total_Atual(contas5, 5,"C", 8) + this.total_Atual(contas6, 6,"C", 8) + this.total_Atual(contas7_2021, 7,"C", 8) + this.total_Atual(contas9_2021, 9,"C", 8);

                    param.put("m16", (vl_anterior + vl_atual) );

                }

                if(quad >= 2) {

                    vl_atual = this.total_Atual(contas4, 4,"C", 13) + this.total_Atual(contas5, 5,"C", 13) + this.total_Atual(contas6, 6,"C", 13) + this.total_Atual(contas7_2021, 7,"C", 13) + this.total_Atual(contas9_2021, 9,"C", 13);

                    param.put("p16", (vl_anterior + vl_atual) );

                }

            } else {

                //DIB (DP)
                contas4 = "'2232', '2281', '2282', '2283', '2284'";

                contas5 = "'22861', '22893', '22894', '22895'";

                contas6 = "'223111'";

                contas7 = "'2211101', '2211105', '2211115', '2231101', '2231108', '2231109', '2231118', '2231119', '2288101', '2289101', '2289102'";

                vl_anterior = this.total_Exercicio(contas4, 4,"C") + this.total_Exercicio(contas5, 5,"C") + this.total_Exercicio(contas6, 6,"C") + this.total_Exercicio(contas7, 7,"C");

                param.put("g16", vl_anterior);

                vl_atual = this.total_Atual(contas4, 4,"C", 4) + this.total_Atual(contas5, 5,"C", 4) + this.total_Atual(contas6, 6,"C", 4) + this.total_Atual(contas7, 7,"C", 4) ;

                param.put("j16", (vl_anterior + vl_atual) );

                if(quad >= 1) {

                    vl_atual = this.total_Atual(contas4, 4,"C", 8) + this.total_Atual(contas5, 5,"C", 8) + this.total_Atual(contas6, 6,"C", 8) + this.total_Atual(contas7, 7,"C", 8) ;

                    param.put("m16", (vl_anterior + vl_atual) );

                }

                if(quad >= 2) {

                    vl_atual = this.total_Atual(contas4, 4,"C", 13) + this.total_Atual(contas5, 5,"C", 13) + this.total_Atual(contas6, 6,"C", 13) + this.total_Atual(contas7, 7,"C", 13) ;

                    param.put("p16", (vl_anterior + vl_atual) );

                }

            }

            // Every row-16 key that the chosen branch and quad allow is in place before row 12
            // reads them back.
            this.progress.setProgress(5);

            // G12 É O TOTAL DOS ANTERIORES
            double g12 = Util.extrairDouble(param.get("g13")) + Util.extrairDouble(param.get("g14")) + Util.extrairDouble(param.get("g15")) + Util.extrairDouble(param.get("g16"));

            // Row 12 is the sum of rows 13 to 16 in each column. When quad is below 1, the m and p
            // cells of rows 13 to 16 were never put, so m12 and p12 depend on what
            // Util.extrairDouble returns for a missing key.
            param.put("g12", g12);

            double j12 = Util.extrairDouble(param.get("j13")) + Util.extrairDouble(param.get("j14")) + Util.extrairDouble(param.get("j15")) + Util.extrairDouble(param.get("j16"));

            param.put("j12", j12);

            double m12 = Util.extrairDouble(param.get("m13")) + Util.extrairDouble(param.get("m14")) + Util.extrairDouble(param.get("m15")) + Util.extrairDouble(param.get("m16"));

            param.put("m12", m12);

            double p12 = Util.extrairDouble(param.get("p13")) + Util.extrairDouble(param.get("p14")) + Util.extrairDouble(param.get("p15")) + Util.extrairDouble(param.get("p16"));

            param.put("p12", p12);

            this.progress.setProgress(6);

            //Quadro 2, Item (+) 1 - DISPONIBILIDADE DE CAIXA BRUTA:

            contas3 = "'111'";

            // The '11112' prefix lies inside '111', so subtracting it removes that subgroup from
            // the row 18 total.
            contasMenos5 = "'11112'";

            // "D" selects debit minus credit, the opposite sign of the credit rows above, so
            // accounts with debit balances give positive values.
            vl_anterior = this.total_Exercicio(contas3, 3,"D") - this.total_Exercicio(contasMenos5, 5, "D");

            param.put("g18", vl_anterior);

            vl_atual = this.total_Atual(contas3, 3,"D", 4) - this.total_Atual(contasMenos5, 5, "D", 4);

            param.put("j18", (vl_anterior + vl_atual) );

            if(quad >= 1) {

                vl_atual = this.total_Atual(contas3, 3,"D", 8) - this.total_Atual(contasMenos5, 5, "D", 8);

                param.put("m18", (vl_anterior + vl_atual) );

            }

            if(quad >= 2) {

                vl_atual = this.total_Atual(contas3, 3,"D", 13) - this.total_Atual(contasMenos5, 5, "D", 13);

                param.put("p18", (vl_anterior + vl_atual) );

            }

            this.progress.setProgress(7);

            //Quadro 2, Item (+) 1 - DLR - APLICAÇÕES FINANCEIRAS
            contas3 = "'114'"; //Grupo

            //AFB - Aplicações Financeiras
            contas5 = "'11221', '11223', '11224', '11225', '11231', '11233', '11234', '11235', '11241', '11243', '11244', '11245', "
                    + "'11321', '11323', '11324', '11325', '11331', '11341', '11381', '11383', '11384', '11385', '11391', "
                    + "'11393', '11394', '11395'";

            contas7 = "'1129102', '1129103', '1129302', '1129303', '1129402', '1129403', '1129502', '1129503'";

            // Row 19 adds debit balances of a three-digit group, a five-digit list and a
            // seven-digit list.
            vl_anterior = this.total_Exercicio(contas3, 3,"D") + this.total_Exercicio(contas5, 5,"D") + this.total_Exercicio(contas7, 7, "D");

            param.put("g19", vl_anterior);

            vl_atual = this.total_Atual(contas3, 3,"D", 4) + this.total_Atual(contas5, 5,"D", 4) + this.total_Atual(contas7, 7, "D", 4);

            param.put("j19", (vl_anterior + vl_atual) );

            if(quad >= 1) {

                vl_atual = this.total_Atual(contas3, 3,"D", 8) + this.total_Atual(contas5, 5,"D", 8) + this.total_Atual(contas7, 7, "D", 8);

                param.put("m19", (vl_anterior + vl_atual) );

            }

            if(quad >= 2) {

                vl_atual = this.total_Atual(contas3, 3,"D", 13) + this.total_Atual(contas5, 5,"D", 13) + this.total_Atual(contas7, 7, "D", 13);

                param.put("p19", (vl_anterior + vl_atual) );

            }

            this.progress.setProgress(8);

            //Item 2 - PASSIVOS FINANCEIROS (RELATIVOS À RECURSOS NÃO VINCULADOS DA ALIENAÇÃO DE ATIVOS)
            contas7 = "'8962101', '8962202'";

            // The zero assignment is overwritten on the next line. Row 20 is the credit balance of
            // two seven-digit accounts, plus the 2018 adjustment in g20 only.
            vl_anterior = 0.0;

            vl_anterior = this.total_Exercicio(contas7, 7,"C");

            param.put("g20", (vl_anterior + ajusteG20FEAC) );

            vl_atual = this.total_Atual(contas7, 7,"C", 4);

            param.put("j20", (vl_anterior + vl_atual) );

            if(quad >= 1) {

                vl_atual = this.total_Atual(contas7, 7,"C", 8);

                param.put("m20", (vl_anterior + vl_atual) );

            }

            if(quad >= 2) {

                vl_atual = this.total_Atual(contas7, 7,"C", 13);

                param.put("p20", (vl_anterior + vl_atual) );

            }

            this.progress.setProgress(9);

            //g17 = (G18+G19)-G20
            double g17 = Util.extrairDouble(param.get("g18")) + Util.extrairDouble(param.get("g19")) - Util.extrairDouble(param.get("g20"));

            // Row 17 is row 18 plus row 19 minus row 20 in each column. A negative result moves to
            // row 36 and row 17 becomes zero. Example: g18 = 100, g19 = 50 and g20 = 200 give -50,
            // so g36 = -50 and g17 = 0. A result of zero or more leaves row 36 at zero.
            double g36 = 0;

            if(g17 < 0){ //Valor negativo vai para a linha 36 (dívida líquida ajustada) e a linha 17 fica zerada.

                g36 = g17;

                g17 = 0;

            }

            param.put("g17", g17);

            param.put("g36", g36);

            // The same clamp is applied to columns j, m and p, each using only its own column's
            // cells.
            double j17 = Util.extrairDouble(param.get("j18")) + Util.extrairDouble(param.get("j19")) - Util.extrairDouble(param.get("j20"));

            double j36 = 0;

            if(j17 < 0){

                j36 = j17;

                j17 = 0;

            }

            param.put("j17", j17);

            param.put("j36", j36);

            double m17 = Util.extrairDouble(param.get("m18")) + Util.extrairDouble(param.get("m19")) - Util.extrairDouble(param.get("m20"));

            double m36 = 0;

            if(m17 < 0){

                m36 = m17;

                m17 = 0;

            }

            param.put("m17", m17);

            param.put("m36", m36);

            double p17 = Util.extrairDouble(param.get("p18")) + Util.extrairDouble(param.get("p19")) - Util.extrairDouble(param.get("p20"));

            double p36 = 0;

            if(p17 < 0){

                p36 = p17;

                p17 = 0;

            }

            param.put("p17", p17);

            param.put("p36", p36);

            this.progress.setProgress(10);

            // Only the g column of row 21 depends on mostrarTela; j21, m21 and p21 are computed in
            // either case.
            if(mostrarTela){

                //g21 DÍVIDA LIQUIDA CONSOLIDADA  (G12-G17)

                double g21 = Util.extrairDouble(param.get("g12")) - Util.extrairDouble(param.get("g17"));

                param.put("g21", g21);

            }

            //J21 DIVIDA CONSOLIDADA (J12 - J17)
            double j21 = Util.extrairDouble(param.get("j12")) - Util.extrairDouble(param.get("j17"));

            // Row 21 is row 12 minus row 17. It is also copied into a field that getValJ21 returns
            // after the run. Example: j12 = 10,000 and j17 = 2,500 give j21 = 7,500. When row 17
            // was clamped to zero, row 21 equals row 12.
            this.setValJ21(j21);

            param.put("j21", j21);

            //M21 DIVIDA CONSOLIDADA (M12 - M17)
            double m21 = Util.extrairDouble(param.get("m12")) - Util.extrairDouble(param.get("m17"));

            this.setValM21(m21);

            param.put("m21", m21);

            //P21 DIVIDA CONSOLIDADA (P12 - P17)
            double p21 = Util.extrairDouble(param.get("p12")) - Util.extrairDouble(param.get("p17"));

            this.setValP21(p21);

            param.put("p21", p21);

            this.progress.setProgress(11);

            if(mostrarTela){

                //g22 RCL do exercício anterior; demais colunas com a RCL ajustada
                double rcl = this.getCorrenteLiquida(12, exercicioRel - 1);

                // g22 takes the unadjusted figure for month 12 of the previous year. Columns j, m
                // and p take the adjusted figure for months 5, 9 and 12 of the report year. Both
                // lookups return 0 unless the current organ id is "020000".
                param.put("g22", rcl);

                param.put("j22", this.getCorrenteLiquidaAjustada(5, exercicioRel));

                if(quad >= 1)
                    param.put("m22", this.getCorrenteLiquidaAjustada(9, exercicioRel));

                if(quad >= 2)
                    param.put("p22", this.getCorrenteLiquidaAjustada(12, exercicioRel));

                this.progress.setProgress(12);

                //LIMITE DA DÍVIDA CONSOLIDADA (2.1) (1,2) DA RCL
                double porc_limite = 1.2;

                // Row 25 is 1.2 times row 22 in each column. For example, 1,000,000 gives
                // 1,200,000.
                double g25 = Util.extrairDouble(param.get("g22")) * porc_limite;

                param.put("g25", g25);

                double j25 = Util.extrairDouble(param.get("j22")) * porc_limite;

                param.put("j25", j25);

                double m25 = Util.extrairDouble(param.get("m22")) * porc_limite;

                param.put("m25", m25);

                double p25 = Util.extrairDouble(param.get("p22")) * porc_limite;

                param.put("p25", p25);

                double g23 = 0;

                double j23 = 0;

                double m23 = 0;

                double p23 = 0;

                double g24 = 0;

                double j24 = 0;

                double m24 = 0;

                double p24 = 0;

                // Rows 23 and 24 express rows 12 and 21 as percentages of row 22. For example,
                // 600,000 over 1,000,000 gives 60. A row 22 of zero or below leaves both cells at
                // 0 rather than dividing.
                if( Util.extrairDouble(param.get("g22")) > 0) {

                    g23 = (Util.extrairDouble(param.get("g12")) / Util.extrairDouble(param.get("g22"))) * 100;

                    g24 = (Util.extrairDouble(param.get("g21")) / Util.extrairDouble(param.get("g22"))) * 100;

                }

                param.put("g23", g23);

                param.put("g24", g24);

                if( Util.extrairDouble(param.get("j22")) > 0) {

                    j23 = (Util.extrairDouble(param.get("j12")) / Util.extrairDouble(param.get("j22"))) * 100;

                    j24 = (Util.extrairDouble(param.get("j21")) / Util.extrairDouble(param.get("j22"))) * 100;

                }

                param.put("j23", j23);

                param.put("j24", j24);

                if( Util.extrairDouble(param.get("m22")) > 0) {

                    m23 = (Util.extrairDouble(param.get("m12")) / Util.extrairDouble(param.get("m22"))) * 100;

                    m24 = (Util.extrairDouble(param.get("m21")) / Util.extrairDouble(param.get("m22"))) * 100;

                }

                param.put("m23", m23);

                param.put("m24", m24);

                if( Util.extrairDouble(param.get("p22")) > 0) {

                    p23 = (Util.extrairDouble(param.get("p12")) / Util.extrairDouble(param.get("p22"))) * 100;

                    p24 = (Util.extrairDouble(param.get("p21")) / Util.extrairDouble(param.get("p22"))) * 100;

                }

                param.put("p23", p23);

                param.put("p24", p24);

                //OPERAÇÕES DE CRÉDITO INTERNA (3.1) - CONTRATUAL
                contas5 = "'22411', '22413', '22414', '22415', '22421', '22424', '22431', '22435'";

                // Row 28 uses the same five-digit list as row 14 without its first two codes.
                vl_anterior = this.total_Exercicio(contas5, 5,"C");

                param.put("g28", vl_anterior);

                param.put("j28", (vl_anterior + this.total_Atual(contas5, 5,"C", 4)) );

                if(quad >= 1) {

                    param.put("m28", (vl_anterior + this.total_Atual(contas5, 5,"C", 8)) );

                }

                if(quad >= 2) {

                    param.put("p28", (vl_anterior + this.total_Atual(contas5, 5,"C", 13)) );

                }

                this.progress.setProgress(13);

                //VALOR EFETIVAMENTE RECEBIDO EM OPERAÇÕES DE CRÉDITO NO EXERCÍCIO (4.2.1) - CONTRATUAL
                contas7 = "'2214101'";

                contas9 = "'221430101'"; //ARO

                // Row 30 adds one seven-digit account and one nine-digit account; row 29 later
                // combines it with row 31.
                vl_anterior = this.total_Exercicio(contas7, 7,"C") + this.total_Exercicio(contas9, 9,"C");

                param.put("g30", vl_anterior);

                param.put("j30", (vl_anterior + this.total_Atual(contas7, 7,"C", 4) + this.total_Atual(contas9, 9,"C", 4) ) );

                if(quad >= 1) {

                    param.put("m30",(vl_anterior + this.total_Atual(contas7, 7,"C", 8) + this.total_Atual(contas9, 9,"C", 8)) );

                }

                if(quad >= 2) {

                    param.put("p30",(vl_anterior + this.total_Atual(contas7, 7,"C", 13) + this.total_Atual(contas9, 9,"C", 13)) );

                }

                this.progress.setProgress(14);

                //DIVIDA INTERNA POR ANTECIPAÇÃO DE RECEITAS - ARO (6)

                contas7 = "'2214102', '2214302'";

                contas9 = "'221431202'"; //ARO

                // Row 31 follows the same shape as row 30 with its own seven-digit and nine-digit
                // accounts.
                vl_anterior = this.total_Exercicio(contas7, 7,"C") + this.total_Exercicio(contas9, 9,"C");

                param.put("g31", vl_anterior);

                param.put("j31", (vl_anterior + this.total_Atual(contas7, 7,"C", 4) + this.total_Atual(contas9, 9,"C", 4) ) );

                if(quad >= 1) {

                    param.put("m31", vl_anterior + this.total_Atual(contas7, 7,"C", 8) + this.total_Atual(contas9, 9,"C", 8) );

                }

                if(quad >= 2) {

                    param.put("p31", vl_anterior + this.total_Atual(contas7, 7,"C", 13) + this.total_Atual(contas9, 9,"C", 13) );

                }

                this.progress.setProgress(15);

                //OPERAÇÕES DE CRÉDITO INTERNA (3.2) - DIVIDA PARCELADA
                contas7 = "'2214103'";

                // Row 32 is a single seven-digit account; it enters row 27 directly.
                vl_anterior = this.total_Exercicio(contas7, 7,"C");

                param.put("g32", vl_anterior);

                param.put("j32", (vl_anterior + this.total_Atual(contas7, 7,"C", 4)) );

                if(quad >= 1) {

                    param.put("m32", (vl_anterior + this.total_Atual(contas7, 7,"C", 8)) );

                }

                if(quad >= 2) {

                    param.put("p32", (vl_anterior + this.total_Atual(contas7, 7,"C", 13)) );

                }

                this.progress.setProgress(16);

                //G33 - RESTOS A PAGAR PROCESSADOS
                contas3 = "'212'";

                // Row 33 repeats the row 14 structure but leaves out the five-digit group. Its
                // seven-digit list has one extra code, and only the nine-digit codes ending in 05
                // are subtracted.
                contas4 = "'2223', '2224', '2225', '2226', '2228', '2229'";

                contas7 = "'2213101', '2213104', '2213114', '2214399', '2214499', '2214599', '2221102', '2221103', '2221302', '2221305', '2221399', "
                                + "'2221402', '2221403', '2221502', '2221503', '2222102', '2222103'";

                contasMenos5 = "'21212'";

                contasMenos7 = "'2121101', '2121301', '2121401', '2121501', '2122101'";

                contasMenos9 = "'212110205', '212130205', '212140205', '212150205'";

                // Não Incluir Grupo 21212 (- fixo - depósitos, cauções e fianças)
                vl_anterior = this.total_Exercicio(contas3, 3,"C") + this.total_Exercicio(contas4, 4,"C") + this.total_Exercicio(contas7, 7,"C");

                vl_anterior -= (this.total_Exercicio(contasMenos5, 5,"C") + this.total_Exercicio(contasMenos7, 7,"C") + this.total_Exercicio(contasMenos9, 9,"C") );

                param.put("g33", vl_anterior);

                //Atual
                vl_atual = this.total_Atual(contas3, 3,"C", 4) + this.total_Atual(contas4, 4,"C", 4) + this.total_Atual(contas7, 7,"C", 4) ;

                vl_atual -= (this.total_Atual(contasMenos5, 5,"C", 4) + this.total_Atual(contasMenos7, 7,"C", 4) + this.total_Atual(contasMenos9, 9,"C", 4));

                param.put("j33", (vl_anterior + vl_atual) );

                if(quad >= 1) {

                    vl_atual = this.total_Atual(contas3, 3,"C", 8) + this.total_Atual(contas4, 4,"C", 8) + this.total_Atual(contas7, 7,"C", 8) ;

                    vl_atual -= (this.total_Atual(contasMenos5, 5,"C", 8) + this.total_Atual(contasMenos7, 7,"C", 8) + this.total_Atual(contasMenos9, 9,"C", 8));

                    param.put("m33", (vl_anterior + vl_atual) );

                }

                if(quad >= 2) {

                    vl_atual = this.total_Atual(contas3, 3,"C", 13) + this.total_Atual(contas4, 4,"C", 13) + this.total_Atual(contas7, 7,"C", 13) ;

                    vl_atual -= (this.total_Atual(contasMenos5, 5,"C", 13) + this.total_Atual(contasMenos7, 7,"C", 13) + this.total_Atual(contasMenos9, 9,"C", 13));

                    param.put("p33", (vl_anterior + vl_atual) );

                }

                this.progress.setProgress(17);

                //PRECATÓRIOS ADMINISTRAÇÃO DIRETA (5.2) E ADMINISTRAÇÃO INDIRETA (5.3)
                contas9 = "'211110401', '211110403', '211110411', '211110413', '211110501', '211110503', '211110511', '211110513', '211210401', '211210403', '211210411', \n"
                                + "'211210413', '211210501', '211210503', '211210511', '211210513', '211210700', '211211700', '211310301', '211310303', '211310311', '211310313', \n"
                                + "'211310401', '211310403', '211310411', '211310413', '213110501', '213110503', '213110511', '213110513', '213110601', '213110603', '213110611', \n"
                                + "'213110613', '213110701', '213110703', '213110711', '213110713', '213110801', '213110803', '213110811', '213110813', '213111100', '213112100', \n"
                                + "'221110301', '221110303', '221110311', '221110313', '221110401', '221110403', '221110411', '221110413', '221110700', '221111700', '221210201', \n"
                                + "'221210203', '221210211', '221210213', '221210301', '221210303', '221210311', '221210313', '221219801', '221219811', '221310201', '221310203', \n"
                                + "'221310211', '221310213', '221310301', '221310303', '221310311', '221310313', '223110401', '223110403', '223110411', '223110413', '223110501', \n"
                                + "'223110503', '223110511', '223110513', '223110601', '223110603', '223110611', '223110613', '223110701',\n"
                                + "'223110703', '223110711', '223110713', '223111101', '223111111'";

                // Line 35 sums only the nine-digit precatórios accounts listed above.
                vl_anterior = this.total_Exercicio(contas9, 9,"C");

                // The line breaks inside the string are only whitespace within the SQL IN list, so
                // they do not change which codes match.
                param.put("g35", vl_anterior);

                param.put("j35", (vl_anterior + this.total_Atual(contas9, 9,"C", 4)) );

                if(quad >= 1) {

                    param.put("m35", (vl_anterior + this.total_Atual(contas9, 9,"C", 8)) );

                }

                if(quad >= 2) {

                    param.put("p35", (vl_anterior + this.total_Atual(contas9, 9,"C", 13)) );

                }

                this.progress.setProgress(18);

                //Estimativas dos Valores dos Passivos Decorrentes de Demandas Judiciais, de Parcerias Público-Privadas e dos Demais Passivos Contingentes (5.4).

                contas7 = "'2188102', '2188103', '2188104', '2288102', '2288103', '2288104'";

                // Row 37 takes credit balances of accounts under both the 2188 and the 2288
                // seven-digit codes.
                vl_anterior = this.total_Exercicio(contas7, 7,"C");

                param.put("g37", vl_anterior);

                param.put("j37", (vl_anterior + this.total_Atual(contas7, 7,"C", 4)) );

                if(quad >= 1) {

                    param.put("m37", (vl_anterior + this.total_Atual(contas7, 7,"C", 8)));

                }

                if(quad >= 2) {

                    param.put("p37", (vl_anterior + this.total_Atual(contas7, 7,"C", 13)) );

                }

                this.progress.setProgress(19);

                //Equalização Cambial (5.5)
                contas4 = "'5312'";

                // Row 38 takes the debit balance of the four-digit group. Only g38 carries the
                // 2018 adjustment.
                vl_anterior = this.total_Exercicio(contas4, 4,"D");

                param.put("g38", vl_anterior + ajusteG38FEAC);

                param.put("j38", (vl_anterior + this.total_Atual(contas4, 4,"D", 4)) );

                if(quad >= 1) {

                    param.put("m38", (vl_anterior + this.total_Atual(contas4, 4,"D", 8)) );

                }

                if(quad >= 2) {

                    param.put("p38", (vl_anterior + this.total_Atual(contas4, 4,"D", 13)) );

                }

                this.progress.setProgress(20);

                //Demais Contingencias (5.6)
                contas9 = "'212110205', '212110212', '212130205', '212130212', '212140205','212140212', '212150205', '212150212'";

                // Row 39 uses the same nine-digit codes that row 14 subtracts.
                vl_anterior = this.total_Exercicio(contas9, 9,"C");

                param.put("g39", vl_anterior );

                param.put("j39", (vl_anterior + this.total_Atual(contas9, 9,"C", 4)) );

                if(quad >= 1) {

                    param.put("m39", (vl_anterior + this.total_Atual(contas9, 9,"C", 8)) );

                }

                if(quad >= 2) {

                    param.put("p39", (vl_anterior + this.total_Atual(contas9, 9,"C", 13)) );

                }

                this.progress.setProgress(21);

                //DLE ESTIMATIVA DA DIVIDA LIQUIDA PARA APLICAÇÃO DOS LIMITES
                double g29 = Util.extrairDouble(param.get("g30")) + Util.extrairDouble(param.get("g31"));

                // Derived rows come from the queried ones: 29 = 30 + 31, then 27 = 28 + 29 + 32,
                // then 26 = 27 + 33. Row 29 must be put before row 27 reads it. Example: g30 = 100
                // and g31 = 50 give g29 = 150; with g28 = 400 and g32 = 25, g27 = 575.
                param.put("g29",g29);

                double j29 = Util.extrairDouble(param.get("j30")) + Util.extrairDouble(param.get("j31"));

                param.put("j29",j29);

                double m29 = Util.extrairDouble(param.get("m30")) + Util.extrairDouble(param.get("m31"));

                param.put("m29",m29);

                double p29 = Util.extrairDouble(param.get("p30")) + Util.extrairDouble(param.get("p31"));

                param.put("p29",p29);

                double g27 = Util.extrairDouble(param.get("g28")) + Util.extrairDouble(param.get("g29")) + Util.extrairDouble(param.get("g32"));

                param.put("g27", g27);

                double j27 = Util.extrairDouble(param.get("j28")) + Util.extrairDouble(param.get("j29")) + Util.extrairDouble(param.get("j32"));

                param.put("j27", j27);

                double m27 = Util.extrairDouble(param.get("m28")) + Util.extrairDouble(param.get("m29")) + Util.extrairDouble(param.get("m32"));

                param.put("m27", m27);

                double p27 = Util.extrairDouble(param.get("p28")) + Util.extrairDouble(param.get("p29")) + Util.extrairDouble(param.get("p32"));

                param.put("p27", p27);

                double g26 = Util.extrairDouble(param.get("g27")) + Util.extrairDouble(param.get("g33"));

                param.put("g26", g26);

                double j26 = Util.extrairDouble(param.get("j27")) + Util.extrairDouble(param.get("j33"));

                param.put("j26", j26);

                double m26 = Util.extrairDouble(param.get("m27")) + Util.extrairDouble(param.get("m33"));

                param.put("m26", m26);

                double p26 = Util.extrairDouble(param.get("p27")) + Util.extrairDouble(param.get("p33"));

                param.put("p26", p26);

                double g34 = Util.extrairDouble(param.get("g35")) + Util.extrairDouble(param.get("g36")) + Util.extrairDouble(param.get("g37")) + Util.extrairDouble(param.get("g38")) + Util.extrairDouble(param.get("g39"));

                // Row 34 adds rows 35 to 39, so a negative row 17 result moved into row 36 lowers
                // it. Example: g35 = 300, g36 = -50 and zeros elsewhere give g34 = 250.
                param.put("g34", g34);

                double j34 = Util.extrairDouble(param.get("j35")) + Util.extrairDouble(param.get("j36")) + Util.extrairDouble(param.get("j37")) + Util.extrairDouble(param.get("j38")) + Util.extrairDouble(param.get("j39"));

                param.put("j34", j34);

                double m34 = Util.extrairDouble(param.get("m35")) + Util.extrairDouble(param.get("m36")) + Util.extrairDouble(param.get("m37")) + Util.extrairDouble(param.get("m38")) + Util.extrairDouble(param.get("m39"));

                param.put("m34", m34);

                double p34 = Util.extrairDouble(param.get("p35")) + Util.extrairDouble(param.get("p36")) + Util.extrairDouble(param.get("p37")) + Util.extrairDouble(param.get("p38")) + Util.extrairDouble(param.get("p39"));

                param.put("p34", p34);

            }

            //Finaliza a transação do relatório
            this.transacao.close();

        }catch (Exception e) {

            // Any exception raised in the block leaves as a RuntimeException wrapping the original
            // cause.
            throw new RuntimeException(e);

        }

    }

    /**
     * Sums report-year movement from month 1 through the cutoff for plan accounts whose first
     * quant characters equal one of the quoted codes in id, over the organs in where. Here quad is
     * the month cutoff, not the field. Natureza "D" gives debit minus credit; anything else gives
     * credit minus debit. Example: ("'111'", 3, "D", 8) sums months 1 to 8 for accounts starting
     * with 111. A SUM over no rows is SQL NULL, which getDouble reads as 0.
     */
    private double total_Atual(String id, int quant, String natureza, int quad ) {

        ResultSet qry = null;

        String condicao = "";

        String select = "";

        double out = 0;

        // Codes in id must be exactly quant characters long, because they are compared with a
        // prefix of that length.
        condicao = "AND SUBSTRING(P.ID_PLANO, 1, " + quant + ") IN (" + id + ")";

        condicao += "AND R.MES BETWEEN 1 AND " + quad;

        if (natureza.equals("D")){

            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";

        } else {

            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

        }

        try {

            String sql = select + "\n"
                             + "FROM CONTABIL_RAZAO R\n"
                             + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                             + "WHERE R.ID_ORGAO IN (" + where + ")\n"
                             + "AND R.ID_EXERCICIO = " + this.exercicioRel + "\n"
                             + condicao;

                // The statement runs on the shared transaction and is closed once the single value
                // is read.
                qry = this.transacao.createEddyStatement().executeQuery(sql);

                qry.next();

                double vl_inicial = qry.getDouble(1);

                qry.getStatement().close();

                out = vl_inicial;

        } catch (SQLException ex) {

            // On SQLException, Util.erro reports it and the method returns 0, so the caller's sum
            // continues without that part.
            Util.erro("Falha ao gerar relatório!", ex);

        }

        return out;

    }

    /**
     * Same sum as total_Atual, but over the previous exercise with every month row up to 14. This
     * gives the figure that each column starts from. Example: report year 2021 reads exercise
     * 2020. Errors are reported through Util.erro and yield 0.
     */
    private double total_Exercicio(String id, int quant, String natureza){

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
                             + "WHERE R.ID_ORGAO IN ("+ where + ")\n"
                             + "AND R.MES <= 14 AND R.ID_EXERCICIO = " + (this.exercicioRel-1) + "\n"
                             + "AND SUBSTRING(P.ID_PLANO, 1, " + quant + ") IN (" + id + ")";

                ResultSet qry = this.transacao.createEddyStatement().executeQuery(sql);

                qry.next();

                double vl_inicial = qry.getDouble(1);

                qry.getStatement().close();

                out = vl_inicial;

        } catch (SQLException ex) {

            Util.erro("Falha ao gerar relatório!", ex);

        }

        return out;

    }

    /**
     * Returns a base figure by running an RptREO_AnexoIII report for the given month and year.
     * This happens only when the current organ id is "020000"; for any other organ it returns 0
     * without querying.
     */
    public double getCorrenteLiquida(int mes, int ano_receita){

        if(Global.Orgao.id.equals("020000")){

            String prefeitura = "'X'";

            String camara = "'X'";

            String autarquia = "'X'";

            String fundacao = "'X'";

            // Collects the organ types present in where. Each flag stays 'X' unless a row of type
            // C, P, A or F sets it to the quoted letter, and other types are ignored. Example:
            // organs of types P and C give prefeitura 'P' and camara 'C', while the other two stay
            // 'X'.
            String sql = "SELECT DISTINCT TIPO_ORGAO FROM CONTABIL_ORGAO\n"
                             + "WHERE ID_ORGAO IN ( " + where + ")";

            EddyDataSource.Query qry = this.acesso.newQuery(sql);

            while(qry.next()) {

                if (qry.getString(1).equals("C")) {

                    camara = "'C'";

                } else {

                    if (qry.getString(1).equals("P")) {

                        prefeitura = "'P'";

                    } else {

                        if (qry.getString(1).equals("A")) {

                            autarquia = "'A'";

                        } else {

                            if (qry.getString(1).equals("F")) {

                                fundacao = "'F'";

                            }

                        }

                    }

                }

            }

            double totalRCL = 0;

            // Years 2019 and later use the 2019 report class, reading getTotalLimiteEndividamento
            // from 2020 on and getTotalFinal for 2019. Earlier years use the 2018 class. Example:
            // report year 2021 passes 2020 here, so the limit total is read.
            if(ano_receita >= 2019) {

                RptREO_AnexoIII_2019 rpt = new RptREO_AnexoIII_2019(null, this.acesso, false, String.valueOf(mes), camara, prefeitura, autarquia, fundacao, true, ano_receita);

                // The helper report is run through its own exibirRelatorio before its totals are
                // read.
                rpt.exibirRelatorio();

                if(ano_receita >= 2020) {

                    totalRCL = rpt.getTotalLimiteEndividamento();

                } else {

                    totalRCL = rpt.getTotalFinal();

                }

            } else {

                RptREO_AnexoIII_2018 rpt = new RptREO_AnexoIII_2018(null, this.acesso, false, String.valueOf(mes), camara, prefeitura, autarquia, fundacao, true, ano_receita);

                rpt.exibirRelatorio();

                totalRCL = rpt.getTotalFinal();

            }

            return totalRCL;

        }

        return 0;

    }

    /**
     * Adjusted counterpart of getCorrenteLiquida, with the same organ check and the same type
     * flags. It covers only years from 2020, and it returns 0 for other organs and for earlier
     * years.
     */
    public double getCorrenteLiquidaAjustada(int mes, int ano_receita){

        if(Global.Orgao.id.equals("020000")){

            String prefeitura = "'X'";

            String camara = "'X'";

            String autarquia = "'X'";

            String fundacao = "'X'";

            String sql = "SELECT DISTINCT TIPO_ORGAO FROM CONTABIL_ORGAO\n"
                                + "WHERE ID_ORGAO IN ( " + where + ")";

            EddyDataSource.Query qry = this.acesso.newQuery(sql);

            while(qry.next()) {

                if (qry.getString(1).equals("C")) {

                    camara = "'C'";

                } else {

                    if (qry.getString(1).equals("P")) {

                        prefeitura = "'P'";

                    } else {

                        if (qry.getString(1).equals("A")) {

                            autarquia = "'A'";

                        } else {

                            if (qry.getString(1).equals("F")) {

                                fundacao = "'F'";

                            }

                        }

                    }

                }

            }

            double totalRCLAjustada = 0;

            // Before 2020 the figure stays 0. For 2020 the adjusted final total is read. After
            // 2020 the limit total is read, the same getter getCorrenteLiquida uses from 2020.
            if(ano_receita >= 2020) {

                RptREO_AnexoIII_2019 rpt = new RptREO_AnexoIII_2019(null, this.acesso, false, String.valueOf(mes), camara, prefeitura, autarquia, fundacao, true, ano_receita);

                rpt.exibirRelatorio();

                if(ano_receita > 2020) {

                    totalRCLAjustada = rpt.getTotalLimiteEndividamento();

                } else {

                    totalRCLAjustada = rpt.getTotalFinalAjustada();

                }

            }

            return totalRCLAjustada;

        }

        return 0;

    }

    public Boolean getMostrarTela() {

        return mostrarTela;

    }

    /**
     * Set to false before exibirRelatorio to compute only rows 12 to 21, skipping the base-figure
     * lookups and any report output.
     */
    public void setMostrarTela(Boolean mostrarTela) {

        this.mostrarTela = mostrarTela;

    }

    /**
     * Row 21 value for column j, filled by getQuadro1; it stays 0.0 until that method has run.
     */
    public Double getValJ21() {

        return valJ21;

    }

    public void setValJ21(Double valJ21) {

        this.valJ21 = valJ21;

    }

    /**
     * Row 21 value for column m; it is set even when quad leaves the m cells of rows 12 and 17
     * unfilled.
     */
    public Double getValM21() {

        return valM21;

    }

    public void setValM21(Double valM21) {

        this.valM21 = valM21;

    }

    /**
     * Row 21 value for column p, set under the same conditions as the m value.
     */
    public Double getValP21() {

        return valP21;

    }

    public void setValP21(Double valP21) {

        this.valP21 = valP21;

    }

}
