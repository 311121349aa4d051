/*
 * Builds a bimonthly budget-execution report by filling a JasperReports template with a map of
 * named figures, then showing it in a viewer or printing it directly. The constructor stores the
 * period months, the orgao list and the report kind, and opens a progress dialog. exibirRelatorio
 * then picks the template, reads the header and signatures, and calls preenchimento1 and seven
 * filler methods in a fixed order, all writing into one Map. Each filler runs a grouping query
 * and, for each group, calls single-value helpers that each run one SUM query over the receita or
 * despesa code tree. Fillers share state through fields (the vl_redutor trio and the total_ sums),
 * so their call order matters.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoI {

    /**
     * Database access object used by every query in the class, either as a ResultSet (getQuery), a
     * row cursor (newQuery) or a Vector of rows (getMatrizPura).
     */
    private Acesso acesso;
    /**
     * Progress dialog created by the constructor and stepped during preenchimento1 and the filler
     * calls. It is disposed at the end of exibirRelatorio, after the fill's try block, so a
     * failure caught there still closes it.
     */
    private DlgProgresso progress;
    /**
     * When true, the filled report opens in a JasperViewer. When false, the progress dialog is
     * hidden and the report is printed without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * First month of the bimester range. It only matters for helper calls with bim set to true,
     * which filter months bim1 to bim2 inclusive; getReceitaRestituicao in getCategoria is one
     * such call.
     */
    private int bim1;
    /**
     * Last month of the period and the upper bound for every cumulative query (bim false,
     * preenchimento1 and getMovimento(String)). For example, bim2 = 6 keeps months 1 to 6 of the
     * exercicio.
     */
    private int bim2;
    /**
     * Period label matched in exibirRelatorio against six exact strings, from "1º BIMESTRE" to "6º
     * BIMESTRE". Any other text leaves the report title empty.
     */
    private String bimestre;
    /**
     * SQL text inserted unchanged inside "ID_ORGAO IN (...)" by the fillers and helpers (except
     * getOrcada, getPrevisao and getMovimento1, which use the orgao field). It therefore has to be
     * a valid comma-separated list of quoted orgao ids.
     */
    private String where;
    private String relatorio;
    /**
     * 0 selects the REO templates (plain or publication) and the tipo-0 branch for the "17" keys
     * in getSubCategoria. Any other value selects the FED template.
     */
    private int tipo;
    /**
     * Set through setPublica. With tipo 0 it switches to the publication template, and for any
     * tipo it makes getCategoriaIntra add the vlPublicacao parameter.
     */
    private boolean publica;
    /**
     * Cost text copied verbatim into the publication note built in getCategoriaIntra.
     */
    private String vlPublicacao;
    /**
     * Read once when the object is built. preenchimento1 and the String-argument helpers use it,
     * while the other queries read Global.exercicio again each time they run.
     */
    private int id_exercicio = contabil.Global.exercicio;
    private double total_despesa_c;
    private double total_despesa_d;
    /**
     * Orgao list for the IN clause of getOrcada, getPrevisao and getMovimento1; the constructor's
     * orgao argument lands here.
     */
    private String orgao;
    private String codigo;
    private int mes;

    /**
     * Stores the report arguments into fields and shows the progress dialog at once, before any
     * query runs, so it is visible during the long fill that follows.
     */
    public RptREO_AnexoI(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, int tipo, String orgao) {
        acesso = a;
        ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.tipo = tipo;
        this.orgao = orgao;
        // A Dialog owner is tested first. A parent that is neither Dialog nor Frame, null
        // included, gets an unowned progress dialog.
        if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            progress = new DlgProgresso(null);
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling update with the dialog's own Graphics draws it right away instead of waiting for
        // a later repaint, so the label appears before the queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * As the constructor above, with an unowned progress dialog.
     */
    RptREO_AnexoI(DlgREO owner, Acesso acesso, boolean visualizar, String orgao, int bim, int bim1, int bim2, String bimestre, String condicao, int tipo) {
        this(null, acesso, visualizar, bim, bim1, bim2, bimestre, condicao, tipo, orgao);
        // The maximum of 34 is in force while preenchimento1 posts steps 21 to 30; exibirRelatorio
        // lowers it to 8 before the seven filler steps. The public constructor sets no maximum of
        // its own.
        progress.setMaxProgress(34);
    }

    /**
     * Fills and outputs the report in one pass: template choice, header and signature parameters,
     * the figure parameters from preenchimento1 and the seven fillers, then a fill against a
     * one-row data source. Exceptions during the fill, view or print are caught and reported in a
     * dialog. Exceptions from the queries before that point are not caught in this method.
     */
    public void exibirRelatorio() {
        // Template choice: tipo 0 with publica gives anexoI_publica, tipo 0 without it gives
        // REO_anexo1, and any other tipo gives FED_anexoI whatever publica says.
        if (tipo == 0) {
            if (publica) {
                relatorio = "/rpt/anexoI_publica.jasper";
            } else {
                relatorio = "/rpt/REO_anexo1.jasper";
            }
        } else {
            relatorio = "/rpt/FED_anexoI.jasper";
        }

        InputStream gif_data = null;
        JasperPrint impressao;
        ResultSet qry;
        String sql, titulo;
        String cidade = null;
        String estado = null;
        String setor = null;
        // This local orgao hides the orgao field for the rest of the method.
        String orgao = null;
        String nome_bim = "";

        // Header data comes from the single orgao in Global.Orgao.id, not from the where list, so
        // a report over several orgaos still shows one name, city and crest.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + componente.Util.quotarStr(contabil.Global.Orgao.id);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If the query returns no row, next is false and the first getString throws. The catch
        // only logs it, the header values stay null, and the report still fills with empty header
        // fields.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The crest image is only set when bytes were read, and the logo parameter is left out
        // otherwise, so the template then sees a null logo.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // usuario_data reads as the user name, " - ", and the current date in the form produced by
        // parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += componente.Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", cidade);
        // Each bimester yields the cumulative range from January plus its own two months, with the
        // exercicio year inserted. "4º BIMESTRE", for instance, gives "PERÍODO: JANEIRO A AGOSTO",
        // the year, and "/BIMESTRE JULHO-AGOSTO". equals is called on bimestre, so a null label
        // throws here.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + contabil.Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + contabil.Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + contabil.Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + contabil.Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + contabil.Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + contabil.Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        titulo = nome_bim;
        parametros.put("titulo", titulo);
        parametros.put("empresa", contabil.Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(contabil.Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Reads the three signers and their roles, plus the internal control name and role, for
        // the current exercicio and Global.Orgao.id. These are mapped one to one onto the
        // template's nome and cargo parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + contabil.Global.exercicio + " AND ID_ORGAO = " + componente.Util.quotarStr(contabil.Global.Orgao.id);
        componente.EddyDataSource.Query qry_as = acesso.newQuery(sql);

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
        // Preenche os valores de saldo devedor e credor
        preenchimento1(parametros);

        progress.setMaxProgress(8);
        // The call order matters. getCategoria sets vl_redutor, vl_redutor_d and vl_redutor_f,
        // which getSubCategoria and getFonte set back to zero. getCategoriaDespesa adds into the
        // total_ fields and writes p78 for categories 7 and 8; getCategoriaIntra, run after it,
        // reads those totals and writes p78 again.
        getCategoria(parametros);
        progress.setProgress(1);
        // paint with the dialog's Graphics redraws it immediately after the first filler step.
        progress.paint(progress.getGraphics());

        getSubCategoria(parametros);
        progress.setProgress(2);

        getFonte(parametros);
        progress.setProgress(3);

        getAlinea(parametros);
        progress.setProgress(4);

        getCategoriaDespesa(parametros);
        progress.setProgress(5);

        getGrupoDespesa(parametros);
        progress.setProgress(6);

        getCategoriaIntra(parametros);
        progress.setProgress(7);

        // The data source is the single EXERCICIO row for the current year, so the template gets
        // one detail row and takes every figure from the parameter map. With no such row the data
        // source is empty.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + contabil.Global.exercicio;
        qry = acesso.getQuery(sql);

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The template is read from the classpath by path. A missing resource gives a null
            // stream, and the resulting fill failure is handled by the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream( relatorio ) , parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // In the print branch the progress dialog is hidden before printReport sends the
                // job. In the viewer branch the dialog stays up until the dispose at the end.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any exception from the fill, viewer or printer lands here: the user gets an error
            // dialog, the cause goes to standard output, and the method still goes on to dispose
            // the progress dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }
    /**
     * Category 9 receita values captured by getCategoria (orçada, prevista, arrecadada) and used
     * in its b9 to h9 keys. getSubCategoria and getFonte zero them before reading them.
     */
    private double vl_redutor = 0, vl_redutor_d = 0, vl_redutor_f = 0;

    /**
     * Fills the receita columns per economic category, keyed by the first character of the code
     * six levels above the ficha's D code. Key letters per code: b orçada, c orçada plus
     * atualizada, d prevista, e is d over c, f arrecadada, g is f over c, h is c minus f. With
     * orçada 1000, atualizada 200, prevista 600 and arrecadada 450, this gives c 1200, e 0.5, g
     * 0.375 and h 750. Divisions are on doubles, so a zero divisor gives NaN or Infinity rather
     * than an exception.
     */
    public void getCategoria(Map param) {
        // The inner joins from D up to C leave out any ficha whose code tree has fewer than seven
        // levels. Rows whose U code starts with '92' are excluded from the groups.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double total_b = 0, total_c = 0, total_d = 0, total_f = 0, valor_b = 0, valor_c = 0, valor_d = 0, valor_f = 0;
        double vl_b1 = 0, vl_c1 = 0, vl_d1 = 0, vl_f1 = 0, vl_restituicao_b = 0, vl_restituicao_c = 0, vl_restituicao_d = 0, vl_restituicao_f = 0;
        while (qry.next()) {
            // vl_restituicao_b, _d and _f add one value per category. getPrevisaoRedutora takes no
            // category and returns the same total on every pass, so vl_restituicao_c is assigned
            // rather than added.
            vl_restituicao_b = vl_restituicao_b + getOrcadaRestitucao(qry.getString(1), true, 1);
            vl_restituicao_c = getPrevisaoRedutora(false);
            vl_restituicao_d = vl_restituicao_d + getReceitaRestituicao(qry.getString(1), true, 1);
            vl_restituicao_f = vl_restituicao_f + getReceitaRestituicao(qry.getString(1), false, 1);


            // Category 1 is not written inside the loop. Its values are kept in the vl_ locals and
            // written after the loop, and its prevista and arrecadada are added to total_d and
            // total_f here.
            if (qry.getString(1).equals("1")) {
                vl_b1 = qry.getDouble(2);
                vl_c1 = getAtualizada("1", false, "C", 1);
                vl_d1 = getPrevista("1", false, "C", 1);
                vl_f1 = getArrecadada("1", false, "C", 1);
                total_d = total_d + vl_d1;
                total_f = total_f + vl_f1;

            } else {
                if (qry.getString(1).equals("9")) {
                    // categoria redutora: guarda os valores para as deduções
                    valor_b = qry.getDouble(2);
                    valor_c = getAtualizada(qry.getString(1), false, "C", 1);
                    valor_d = getPrevista(qry.getString(1), false, "C", 1);
                    valor_f = getArrecadada(qry.getString(1), false, "C", 1);

                    // Only the orçada, prevista and arrecadada of category 9 go into the fields;
                    // its atualizada value stays local to this pass.
                    vl_redutor = qry.getDouble(2);
                    vl_redutor_d = valor_d;
                    vl_redutor_f = valor_f;

                } else {

                    valor_b = qry.getDouble(2);
                    valor_c = getAtualizada(qry.getString(1), false, "C", 1);
                    valor_d = getPrevista(qry.getString(1), false, "C", 1);
                    valor_f = getArrecadada(qry.getString(1), false, "C", 1);
                }
                // Keys are the letter plus the category code, so category 2 yields b2 through h2.
                // Category 9 also gets b9 to h9 here, and the assignments after the loop replace
                // all of those except g9.
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), qry.getDouble(2) + valor_c);
                param.put("d" + qry.getString(1), valor_d);
                param.put("e" + qry.getString(1), valor_d / (qry.getDouble(2) + valor_c));
                param.put("f" + qry.getString(1), valor_f);
                param.put("g" + qry.getString(1), valor_f / (qry.getDouble(2) + valor_c));
                param.put("h" + qry.getString(1), qry.getDouble(2) + valor_c - valor_f);
            }
            // These running totals over every category row feed the reo1 to reo5 keys. total_c
            // adds each row's orçada to the atualizada value currently held in valor_c.
            total_b = total_b + qry.getDouble(2);
            total_c = total_c + qry.getDouble(2) + valor_c;
            total_d = total_d + valor_d;
            total_f = total_f + valor_f;
        }
        // Category 1 keys are written once after the loop. Here e1 and g1 divide by the orçada
        // alone, while the in-loop keys divide by c. With no category 1 row the locals stay zero,
        // and e1 and g1 come out NaN.
        param.put("b1", vl_b1);
        param.put("c1", vl_b1 + vl_c1);
        param.put("d1", vl_d1);
        param.put("e1", vl_d1 / vl_b1);
        param.put("f1", vl_f1);
        param.put("g1", vl_f1 / vl_b1);
        param.put("h1", vl_b1 + vl_c1 - vl_f1);
        // reo1 to reo5 form the grand-total row: reo1 orçada, reo2 updated budget, reo3 prevista,
        // reo4 arrecadada, and reo5 orçada minus arrecadada. Each includes the restitution or
        // redutora sums gathered in the loop.
        param.put("reo1", total_b + vl_restituicao_b);
        param.put("reo2", total_c + vl_c1 + vl_restituicao_b);
        param.put("reo3", total_d + vl_restituicao_c);
        param.put("reo4", total_f + vl_restituicao_f);
        param.put("reo5", (total_b + vl_restituicao_b) - (total_f + vl_restituicao_f));
        // The category 9 keys combine the '92' restitution sums with the category 9 values kept in
        // the fields. b9 and c9 add orçadas, d9 carries the redutora previsão, e9 the bimester
        // restitution receipts plus category 9 prevista, f9 the cumulative ones plus category 9
        // arrecadada, and h9 the differences. No g9 is written.
        param.put("b9", vl_restituicao_b + vl_redutor);
        param.put("c9", vl_restituicao_b + vl_redutor);
        param.put("d9", vl_restituicao_c);
        param.put("e9", vl_restituicao_d + vl_redutor_d);
        param.put("f9", vl_restituicao_f + +vl_redutor_f);
        param.put("h9", (vl_restituicao_b - vl_restituicao_f + (vl_redutor - vl_redutor_f)));

    }

    /**
     * Fills the receita columns per two-character U subcategory, with the same b to h key letters
     * as getCategoria (for example b11 or h11). The filter drops a row only when its U code starts
     * with '95' or '92' and, at the same time, its F code starts with '917'. Subcategory 17 is
     * kept apart and written after the loop.
     */
    public void getSubCategoria(Map param) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_b, valor_c, valor_d, valor_f;
        double vl_b1 = 0, vl_c1 = 0, vl_d1 = 0, vl_f1 = 0;
        // These fields are zeroed here and not changed in the loop, so the 17 keys below add zero
        // for them.
        vl_redutor = 0;
        vl_redutor_d = 0;
        vl_redutor_f = 0;
        while (qry.next()) {
            if (qry.getString(1).equals("17")) {
                vl_b1 = qry.getDouble(2);
                vl_c1 = getAtualizada("17", false, "U", 2);
                vl_d1 = getPrevista("17", false, "U", 2);
                vl_f1 = getArrecadada("17", false, "U", 2);
            } else {
                valor_b = qry.getDouble(2);
                valor_c = getAtualizada(qry.getString(1), false, "U", 2);
                valor_d = getPrevista(qry.getString(1), false, "U", 2);
                valor_f = getArrecadada(qry.getString(1), false, "U", 2);
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c + qry.getDouble(2));
                param.put("d" + qry.getString(1), valor_d);
                param.put("e" + qry.getString(1), valor_d / (valor_c + qry.getDouble(2)));
                param.put("f" + qry.getString(1), valor_f);
                param.put("g" + qry.getString(1), valor_f / (valor_c + qry.getDouble(2)));
                param.put("h" + qry.getString(1), valor_c + qry.getDouble(2) - valor_f);
            }
        }

        // With the redutor fields at zero, the two branches differ only in h17. tipo 0 adds the
        // atualizada value to the orçada before subtracting arrecadada, and the other branch does
        // not. In both branches e17 and g17 divide by the orçada alone.
        if (tipo != 0) {
            param.put("b17", vl_b1 + vl_redutor);
            param.put("c17", vl_b1 + (vl_c1 + vl_redutor));
            param.put("d17", vl_d1 + vl_redutor_d);
            param.put("e17", (vl_d1 + vl_redutor_d) / (vl_b1 + vl_redutor));
            param.put("f17", vl_f1 + vl_redutor_f);
            param.put("g17", (vl_f1 + vl_redutor_f) / (vl_b1 + vl_redutor));
            param.put("h17", vl_b1 + vl_redutor - (vl_f1 + vl_redutor_f));
        } else {
            param.put("b17", vl_b1);
            param.put("c17", vl_b1 + vl_c1);
            param.put("d17", vl_d1);
            param.put("e17", vl_d1 / vl_b1);
            param.put("f17", vl_f1);
            param.put("g17", vl_f1 / vl_b1);
            param.put("h17", vl_b1 + vl_c1 - vl_f1);
        }
    }

    /**
     * Same scheme as getSubCategoria at the three-character F level, with 172 kept apart and
     * written after the loop. Every other code also prints its prevista value to standard output.
     * Keys look like b111 or h172.
     */
    public void getFonte(Map param) {
        //FONTES DA REO
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n"
                + "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_b, valor_c, valor_d, valor_f;
        double vl_b1 = 0, vl_c1 = 0, vl_d1 = 0, vl_f1 = 0;
        vl_redutor = 0;
        vl_redutor_d = 0;
        vl_redutor_f = 0;
        while (qry.next()) {
            if (qry.getString(1).equals("172")) {
                vl_b1 = qry.getDouble(2);
                vl_c1 = getAtualizada("172", false, "F", 3);
                vl_d1 = getPrevista("172", false, "F", 3);
                vl_f1 = getArrecadada("172", false, "F", 3);
            } else {
                valor_b = qry.getDouble(2);
                valor_c = getAtualizada(qry.getString(1), false, "F", 3);
                valor_d = getPrevista(qry.getString(1), false, "F", 3);
                valor_f = getArrecadada(qry.getString(1), false, "F", 3);

                System.out.println("3) d" + qry.getString(1) + " " + componente.Util.parseSqlToBrFloat(valor_d));

                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c + qry.getDouble(2));
                param.put("d" + qry.getString(1), valor_d);
                param.put("e" + qry.getString(1), valor_d / (valor_c + qry.getDouble(2)));
                param.put("f" + qry.getString(1), valor_f);
                param.put("g" + qry.getString(1), valor_f / (valor_c + qry.getDouble(2)));
                param.put("h" + qry.getString(1), valor_c + qry.getDouble(2) - valor_f);
            }
        }

        // The 172 keys add the redutor fields, which hold zero here, so b172 is the orçada. e172
        // and g172 divide by that orçada rather than by c172.
        param.put("b172", vl_b1 + vl_redutor);
        param.put("c172", vl_b1 + (vl_c1 + vl_redutor));
        param.put("d172", vl_d1 + vl_redutor_d);
        param.put("e172", (vl_d1 + vl_redutor_d) / (vl_b1 + vl_redutor));
        param.put("f172", vl_f1 + vl_redutor_f);
        param.put("g172", (vl_f1 + vl_redutor_f) / (vl_b1 + vl_redutor));
        param.put("h172", vl_b1 + vl_redutor - (vl_f1 + vl_redutor_f));

    }

    /**
     * The exercicio decides the level and the code list: from 2018 on, eight-digit D codes; before
     * that, six-digit A codes. The SELECT groups by that same code.
     */
    public void getAlinea(Map param) {
        String and_receita = "", substring = "";
        if (contabil.Global.exercicio >= 2018) {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('11180111', '11180231', '11180141', '11130311')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        } else {
            and_receita = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')";
            substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        }

        //ALINEAS DA CATEGORIA ECONÔMICA (RECEITAS)
        String sql = "SELECT" + substring + ", SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + and_receita + "\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n"
                + "GROUP BY" + substring;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_b = 0, valor_c = 0, valor_d = 0, valor_f = 0;
        while (qry.next()) {
            // The group key passed as id has the same 8 or 6 characters that the filter compares.
            if (contabil.Global.exercicio >= 2018) {
                valor_c = getAtualizada(qry.getString(1), false, "D", 8);
                valor_b = qry.getDouble(2);
                valor_d = getPrevista(qry.getString(1), false, "D", 8);
                valor_f = getArrecadada(qry.getString(1), false, "D", 8);
            } else {
                valor_c = getAtualizada(qry.getString(1), false, "A", 6);
                valor_b = qry.getDouble(2);
                valor_d = getPrevista(qry.getString(1), false, "A", 6);
                valor_f = getArrecadada(qry.getString(1), false, "A", 6);
            }

            // Keys use the full group code, for example b11180111 from 2018 on or b111202 before.
            // As in the other fillers, c adds atualizada to orçada, e and g divide by c, and h is
            // c minus arrecadada.
            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c + qry.getDouble(2));
            param.put("d" + qry.getString(1), valor_d);
            param.put("e" + qry.getString(1), valor_d / (valor_c + qry.getDouble(2)));
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_f / (valor_c + qry.getDouble(2)));
            param.put("h" + qry.getString(1), valor_c + qry.getDouble(2) - valor_f);
        }
    }

    /**
     * Arrecadada for one code prefix is the sum of two scalar subqueries, one for lançamentos of
     * type REO and one for ROA. Each is wrapped in coalesce, so a prefix with no lançamentos gives
     * 0 rather than null. alias and quant pick the level and prefix length: id "11", alias "U",
     * quant 2 compares the first two characters of U.ID_RECEITA with the quoted "11".
     */
    public double getArrecadada(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        // bim true restricts to months bim1 to bim2 of L.DATA; false takes every month up to bim2.
        // Both rely on the L.ID_EXERCICIO filter to fix the year, since EXTRACT(MONTH) drops it.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        // Codes starting with 9 also drop U codes beginning with '92'. id.substring(0, 1) throws
        // on an empty id.
        if (id.substring(0, 1).equals("9")) {
            condicao += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
        }

        // The same condicao text is appended to both subqueries, so both halves filter on the same
        // prefix, months and orgaos.
        String sql = "select (SELECT coalesce(SUM(L.VALOR), 0)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO') AND L.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND l.ID_ORGAO IN (" + where + "))\n+\n"
                + "(select coalesce(SUM(L.VALOR), 0)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('ROA') AND L.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND l.ID_ORGAO IN (" + where + "))";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // This guard returns 0 only when the query yields no row at all.
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Prevista for one code prefix from CONTABIL_PREVISAO_RECEITA, filtered by the L.MES column
     * rather than a date, and excluding U codes beginning with '97' or '95'. The full SQL is
     * printed to standard output on each call.
     */
    public double getPrevista(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND L.MES BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND L.MES <= " + bim2;
        }

        // Same '92' exclusion as in getArrecadada, applied to codes beginning with 9.
        if (id.substring(0, 1).equals("9")) {
            condicao += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
        }

        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_PREVISAO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('97', '95')\n"
                + "AND l.ID_ORGAO IN (" + where + ")";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Atualizada for one code prefix: the sum of CONTABIL_EXCESSO values by month of L.DATA, with
     * year and orgao taken from the joined ficha. Unlike getArrecadada and getPrevista, no '92'
     * exclusion is added for codes starting with 9.
     */
    public double getAtualizada(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Liquidated expense for a despesa code prefix, summed from CONTABIL_LIQUIDACAO through
     * empenhos of types EMO, EOA, SEO and SOA; the liquidation date decides the month. intra true
     * keeps only D codes whose characters 3 and 4 are '91', and false keeps the rest, so the two
     * sums for one prefix together cover it. Example: id "3", alias "C", quant 1, intra false
     * gives category 3 without the '91' elements.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, boolean intra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        if (intra) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND EM.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same filters as getDespesaLiquidada, summed from CONTABIL_PAGAMENTO, with the payment date
     * deciding the month.
     */
    public double getDespesaPaga(String id, boolean bim, String alias, int quant, boolean intra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        if (intra) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND EM.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Receipts of types REO and ROA for a code prefix, limited to branches whose U code starts
     * with '95' or whose F code starts with '917', by month of L.DATA.
     */
    public double getReceitaRedutora(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')\n"
                + "AND l.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Prevista of every ficha whose top category code is '9', taking no code argument. bim true
     * takes months bim1 to bim2 of L.MES; false takes months up to bim2. getCategoria calls it
     * with false.
     */
    public double getPrevisaoRedutora(boolean bim) {
        String condicao = "";
        if (bim) {
            condicao += "\nAND L.MES BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND L.MES <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_PREVISAO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE l.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) in ('9')\n"
                + "AND l.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Receipts of types REO and ROA under U codes starting with '92', matched on the first quant
     * characters of the D code, by month of L.DATA. getCategoria uses it with quant 1, once for
     * the bimester and once for the year to date.
     */
    public double getReceitaRestituicao(String id, boolean bim, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND l.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Orçada of fichas under U codes starting with '92' whose D code starts with id. Budgeted
     * amounts carry no month here, so the result is the same for every period.
     */
    public double getOrcadaRestitucao(String id, boolean bim, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Orçada of fichas in the '95' U branch or the '917' F branch, for a prefix at any level
     * chosen by alias and quant.
     */
    public double getOrcadaRedutor(String id, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Committed expense from CONTABIL_EMPENHO for a despesa code prefix. Only types EMO and EOA
     * count, the empenho date decides the month, and intra splits on characters 3 and 4 of the D
     * code being '91'.
     */
    public double getDespesaEmpenhada(String id, boolean bim, String alias, int quant, boolean intra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + bim2;
        }
        if (intra) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        String sql = "SELECT SUM(EM.VALOR)\n"
                + "FROM CONTABIL_EMPENHO EM\n"
                + "inner JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND EM.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Budget credit movement from CONTABIL_CREDITO for a despesa code prefix, counting only fichas
     * of types O, S, E and X, by month of the credit date, with the same intra split as the other
     * despesa helpers. The despesa fillers use it for their i column.
     */
    public double getMovimento(String id, boolean bim, String alias, int quant, boolean intra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + componente.Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }

        if (intra) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + contabil.Global.exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Non-intra totals accumulated row by row in getCategoriaDespesa and added into the soma keys
     * by getCategoriaIntra. Nothing resets them, so a second exibirRelatorio on the same instance
     * adds onto the first run's sums. total_k stays zero.
     */
    private double total_q = 0, total_i = 0, total_j = 0, total_k = 0, total_l = 0, total_m = 0, total_n = 0, total_p = 0;

    /**
     * Fills the despesa columns per first character of the C code, leaving out intra elements. Key
     * letters: q orçada, i credits, j is q plus i, k is always 0, l empenhado, m pago, n
     * liquidado, o is n over j, p is j minus n. With q 500, i 100 and n 300, this gives j 600, o
     * 0.5 and p 300.
     */
    public void getCategoriaDespesa(Map param) {
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;
        while (qry.next()) {
            valor_i = getMovimento(qry.getString(1), false, "C", 1, false);
            valor_l = getDespesaEmpenhada(qry.getString(1), false, "C", 1, false);
            valor_m = getDespesaPaga(qry.getString(1), false, "C", 1, false);
            valor_n = getDespesaLiquidada(qry.getString(1), false, "C", 1, false);

            param.put("q" + qry.getString(1), qry.getDouble(2));
            param.put("i" + qry.getString(1), valor_i);
            param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
            param.put("k" + qry.getString(1), valor_k);
            param.put("l" + qry.getString(1), valor_l);
            param.put("m" + qry.getString(1), valor_m);
            param.put("n" + qry.getString(1), valor_n);
            param.put("o" + qry.getString(1), valor_n / (qry.getDouble(2) + valor_i));
            // Categories 7 and 8 both write their p value to p78 instead of p7 or p8, so the later
            // row replaces the earlier one. getCategoriaIntra then replaces p78 again.
            if (!qry.getString(1).equals("7") && !qry.getString(1).equals("8")) {
                param.put("p" + qry.getString(1), (qry.getDouble(2) + valor_i) - valor_n);
            } else {
                param.put("p78", (qry.getDouble(2) + valor_i) - valor_n);
            }

            // Every row, 7 and 8 included, adds into the total_ fields that getCategoriaIntra
            // reads afterwards.
            total_q = total_q + qry.getDouble(2);
            total_i = total_i + valor_i;
            total_j = total_j + qry.getDouble(2) + valor_i;
            total_k = total_k + valor_k;
            total_l = total_l + valor_l;
            total_m = total_m + valor_m;
            total_n = total_n + valor_n;
            total_p = total_p + (qry.getDouble(2) + valor_i) - valor_n;
        }
    }

    /**
     * Same columns as getCategoriaDespesa, per two-character G code (for example q31 or p46),
     * without totals. The 7 and 8 special case does not apply here.
     */
    public void getGrupoDespesa(Map param) {
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;
        while (qry.next()) {
            valor_i = getMovimento(qry.getString(1), false, "G", 2, false);
            valor_l = getDespesaEmpenhada(qry.getString(1), false, "G", 2, false);
            valor_m = getDespesaPaga(qry.getString(1), false, "G", 2, false);
            valor_n = getDespesaLiquidada(qry.getString(1), false, "G", 2, false);

            param.put("q" + qry.getString(1), qry.getDouble(2));
            param.put("i" + qry.getString(1), valor_i);
            param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
            param.put("k" + qry.getString(1), valor_k);
            param.put("l" + qry.getString(1), valor_l);
            param.put("m" + qry.getString(1), valor_m);
            param.put("n" + qry.getString(1), valor_n);
            param.put("o" + qry.getString(1), valor_n / (qry.getDouble(2) + valor_i));
            param.put("p" + qry.getString(1), (qry.getDouble(2) + valor_i) - valor_n);
        }
    }

    /**
     * Collapses all intra categories into one set of 78 keys by summing each column over every
     * returned category. It then writes the soma keys as the non-intra totals plus these intra
     * sums. With total_j 600, intra orçada 50 and intra credits 10, somaj is 660; with total_n 300
     * and intra n 40, soman is 340, somao is about 0.515 and somap is 320.
     */
    public void getCategoriaIntra(Map param) {
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + contabil.Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double total_orcada = 0, valor_a = 0, valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;
        while (qry.next()) {
            valor_a = valor_a + qry.getDouble(2);
            valor_i = valor_i + getMovimento(qry.getString(1), false, "C", 1, true);
            valor_l = valor_l + getDespesaEmpenhada(qry.getString(1), false, "C", 1, true);
            valor_m = valor_m + getDespesaPaga(qry.getString(1), false, "C", 1, true);
            valor_n = valor_n + getDespesaLiquidada(qry.getString(1), false, "C", 1, true);

            total_orcada = total_orcada + qry.getDouble(2);
        }

        // The p78 written by getCategoriaDespesa for categories 7 and 8 is replaced by the intra
        // value here.
        param.put("q78", valor_a);
        param.put("i78", valor_i);
        param.put("j78", valor_a + valor_i);
        // valor_k is never changed, so k78 and somak are both zero.
        param.put("k78", valor_k);
        param.put("l78", valor_l);
        param.put("m78", valor_m);
        param.put("n78", valor_n);
        param.put("o78", valor_n / (valor_a + valor_i));
        param.put("p78", (valor_a + valor_i) - valor_n);

        param.put("somaq", total_q + total_orcada);
        param.put("somai", total_i + valor_i);
        double somaj = total_j + total_orcada + valor_i;
        double soman = total_n + valor_n;
        param.put("somaj", somaj);
        param.put("somak", total_k + valor_k);
        param.put("somal", total_l + valor_l);
        param.put("somam", total_m + valor_m);
        System.out.println("VALOR SOMA M " + valor_m);
        param.put("soman", soman);
        // somao and somap use the same totals as the other soma keys, intra values included.
        param.put("somao", soman / somaj);
        param.put("somap", somaj - soman);

        // The publication note joins the orgao name from Global, the cost text from
        // setVlPublicacao and the description read by getDescricaoCusto. It is only added when
        // setPublica(true) was called before the fill.
        if (publica) {
            param.put("vlPublicacao", "Publicação " + contabil.Global.Orgao.nome + ". Custo: R$ " + this.vlPublicacao + " " + getDescricaoCusto());
        }
    }

    /**
     * Must be called before exibirRelatorio. It decides the template for tipo 0 and whether the
     * publication note is added.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Cost text for the publication note; it is only read when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Reads the PUBLICA_REO column of the signatures row for the current exercicio and
     * Global.Orgao.id, and returns it as the description appended to the publication note.
     */
    public String getDescricaoCusto() {
        String descricao;
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + contabil.Global.exercicio
                + " AND ID_ORGAO = " + componente.Util.quotarStr(contabil.Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Fills the CC and G keys, plus DD11, from journal totals for months up to bim2. Blocks on
     * '52211%' accounts report debit minus credit under CC keys. Blocks on '6221304%' accounts
     * report credit minus debit under G keys and leave out intra '91' elements. Each despesa
     * prefix 31, 32, 33, 44 and 45 gets one block of each kind, with key suffixes 11, 12, 13, 16
     * and 17.
     */
    public void preenchimento1(Map param) {
        // The two base queries differ only in the join column: sql_devedor matches the plan
        // account on ID_DEVEDORA and sql_credor on ID_CREDORA. Each block appends a where_sql that
        // starts with a newline and "and", so it can follow the month filter directly.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + where + ")\n"
                + "and d.mes <= " + bim2;
        
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + where + ")\n"
                + "and d.mes <= " + bim2;
        // Cada bloco soma os lançamentos a débito e a crédito da conta e do elemento de despesa filtrados
        String where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '31%'";
        String cmd_sql = sql_devedor + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
        double valor_devedor = 0;
        // Without a row, the debit sum stays 0.
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        double valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }
        // CC11 is debit minus credit: debits of 900 and credits of 100 give 800.
        param.put("CC11", valor_devedor - valor_credor);
        total_despesa_c = valor_devedor - valor_credor;
        // Adds credit movement for 31 into DD11 only, up to month bim2.
        valor_devedor += getMovimento("\nand d.ID_DESPESA like '31%'");
        // DD11 repeats CC11 with the credit movement for elements 31 added to the debit side. Only
        // row 11 gets a DD key.
        param.put("DD11", (valor_devedor) - valor_credor);
        total_despesa_d = (valor_devedor) - valor_credor;
        // These steps count against the maximum of 34 set by the package-private constructor, and
        // they are posted in the order 21, 23, 22, 24, 25, 28, 30.
        progress.setProgress(21);
        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '32%'";
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }
        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("CC12", valor_devedor - valor_credor);
        total_despesa_c += (valor_devedor - valor_credor);
        progress.setProgress(23);
        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '31%'\n"
                + "AND SUBSTRING(de.ID_DESPESA , 3 , 2) <> '91'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // G keys take credit minus debit, the reverse of the CC keys: credits of 700 and debits of
        // 50 give 650.
        param.put("G11", valor_credor - valor_devedor);
        progress.setProgress(22);

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '32%'\n"
                + "AND SUBSTRING(de.ID_DESPESA , 3 , 2) <> '91'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G12", valor_credor - valor_devedor);
          progress.setProgress(24);

        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '33%'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // CC13 posts no progress step, unlike the blocks around it.
        param.put("CC13", valor_devedor - valor_credor);
 
        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '33%'\n"
                + "AND SUBSTRING(de.ID_DESPESA , 3 , 2) <> '91'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G13", valor_credor - valor_devedor);
          progress.setProgress(25);

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '44%'\n"
                + "AND SUBSTRING(de.ID_DESPESA , 3 , 2) <> '91'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        // G16 and CC16 use element prefix 44, and G17 and CC17 use 45. preenchimento1 writes no 14
        // or 15 keys.
        param.put("G16", valor_credor - valor_devedor);
          progress.setProgress(28);

        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '44%'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("CC16", valor_devedor - valor_credor);

        where_sql = "\nand p.ID_PLANO like '6221304%'\n"
                + "and de.ID_DESPESA like '45%'\n"
                + "AND SUBSTRING(de.ID_DESPESA , 3 , 2) <> '91'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("G17", valor_credor - valor_devedor);
          progress.setProgress(30);

        where_sql = "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '45%'";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_devedor = 0;
        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);
        valor_credor = 0;
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("CC17", valor_devedor - valor_credor);
    }

    /**
     * Minimal JRDataSource over a list. next walks the list indexes, and every row answers only
     * the field "listar", returning a JRBeanCollectionDataSource over the whole list; any other
     * field gets null. A two-item list gives two rows, each exposing both items.
     */
    public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so the first next moves to index 0. next returns false once i reaches the
         * list size, and an empty list gives no rows.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                // A new data source is built on every call, so each row gets a fresh cursor over
                // the full list.
                return new JRBeanCollectionDataSource(this.itens);
            }
            return null;
        }
    }
    
    /**
     * The month limit comes from bim2, and the orgao list from where.
     * qry.get(0) assumes getMatrizPura always returns at least one row, which a SUM query gives.
     */
    public double getMovimento(String where_sql) {
        String condicao = "";
        condicao += " AND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        
        // where_sql is appended after the orgao filter and before the month filter, so it must
        // begin with "and". It can name the despesa as d because unquoted SQL identifiers are
        // case-insensitive, as in the "and d.ID_DESPESA like '31%'" call from preenchimento1.
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA"
                             + " AND FH.ID_ORGAO = CR.ID_ORGAO"
                             + " AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                                               
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + where + ")"
                + where_sql
                + condicao;
        // getMatrizPura returns rows as Object arrays. The first column of the first row, the SUM,
        // is turned into a double by extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return componente.Util.extrairDouble(lin[0]);
    }
    
     /**
      * Orçada of receita fichas for the orgao field's list and the captured exercicio. where_sql
      * is appended after the orgao filter, must begin with "AND", and can refer to the receita as
      * r.
      */
     public double getOrcada(String where_sql) {
        String sql = "select sum(fh.VL_ORCADA) \n"
                + "from CONTABIL_FICHA_RECEITA fh \n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where fh.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND fh.ID_ORGAO in (" + orgao + ")"
                + where_sql;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return componente.Util.extrairDouble(lin[0]);
    }
     
      /**
       * Prevista of especie 'A' for the orgao field's list, for months up to the mes field.
       * where_sql follows the month filter and may refer to r, FH or p.
       */
      public double getPrevisao(String where_sql) {
        String sql = "select sum(p.VALOR) \n"
                + "from CONTABIL_PREVISAO_RECEITA p \n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO\n"+
                "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"+
                "where p.ESPECIE = 'A'\n"
                + "AND fh.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND fh.ID_ORGAO in (" + orgao + ")\n"
                + "AND p.mes <= "+ mes 
                + where_sql;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return componente.Util.extrairDouble(lin[0]);
    }
      
      /**
       * Like getMovimento(String) but for the whole year (months up to 12), joined to
       * CONTABIL_FUNCAO so that where_sql can filter on sf. The orgao list comes from the orgao
       * field, not from where.
       */
      public double getMovimento1(String where_sql){
          String condicao = "";
        condicao += " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        // The inner join to CONTABIL_FUNCAO drops credits whose ficha has no matching function
        // row, and lets where_sql filter on sf. The fixed month limit of 12 takes the whole year
        // whatever bim2 holds.
        String sql="SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA"
                             + " AND FH.ID_ORGAO = CR.ID_ORGAO"
                             + " AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")"
                + where_sql
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return componente.Util.extrairDouble(lin[0]);
    }
}
