package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds one report run. The constructor fixes the month range, period label and organ filter.
 * Setters such as setPublica, setVlPublicacao, setVlLDO, setRetornarRpLDO and
 * setRetornarRpAnexoIII are only read inside exibirRelatorio, so they must be called before it.
 * The summary getters return computed values only after exibirRelatorio has run with one of the
 * two return flags set.
 */
public class RptREO_AnexoV_2019 {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * When true the progress dialog is shown and the filled report opens in a viewer; when false
     * the report goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Either this flag or retornarRpAnexoIII switches exibirRelatorio from filling a template to
     * computing resultadoPrimario and the financial totals. The retornarRpAnexoIII flag also hides
     * the progress dialog before any query runs.
     */
    private Boolean retornarRpLDO = false;
    private Boolean retornarRpAnexoIII = false;
    /**
     * These five are assigned only in the return modes, by the calcularResultadoPrimario variants
     * and calcularAplicaoesFinanceiras. After a normal report run they keep whatever value they
     * held before.
     */
    private double resultadoPrimario;
    private double aplicFinanPrev;
    private double aplicFinanRealiz;
    private double despFinanPrev;
    private double despFinanRealiz;
    private int bim;
    /**
     * Month numbers. Every date filter keeps months up to bim2. Only a call whose bim flag is true
     * also applies bim1 as the lower bound.
     */
    private int bim1;
    private int bim2;
    /**
     * Period label placed in front of the year in the report title.
     */
    private String bimestre;
    /**
     * Text spliced unchanged into every ID_ORGAO IN (...) clause. It must therefore be a non-empty
     * SQL list of already quoted organ ids, because an empty list would make every query invalid.
     */
    private String where;
    /**
     * Chooses the publication template and adds the cost line built from vlPublicacao and
     * getDescricaoCusto.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Starting value of the i99 parameter. getResultadoPrimario replaces it when the PPA table has
     * a matching row.
     */
    private double vlLDO;
    private String vlSuperavit;

    private Vector chave_primaria_valor;
    private String[] chave_primaria = {"ID_DEMONSTRA", "TIPO"};
    private JTable tblPrincipal;
    /**
     * Report parameter map and the only store of computed figures. getValor reads this field
     * rather than any map argument, so the fetch methods must receive this same map for the later
     * sums to see what they wrote.
     */
    Map parametros = new HashMap();
    /**
     * Year passed to most fetch methods. getRedutor, getResultadoPrimario,
     * getSubCategoriaValorNegativo, getOrcadaRestitucao, getOrcadaRedutor and getReceitaRedutora
     * read Global.exercicio directly, and exibirRelatorio uses Global.exercicio for the title,
     * signatures and the formula choice, so setExercicio affects only part of the figures.
     */
    private int exercicio = Global.exercicio;

    /**
     * Stores the period settings and opens a progress dialog that exibirRelatorio later advances
     * and disposes. The dialog is made visible only when visualizar is true.
     */
    public RptREO_AnexoV_2019(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.bim = bim;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;

        where = condicao;

        // Picks the DlgProgresso constructor that matches the owner's type. Any other component,
        // or a null parent, gets a dialog with no owner.
        if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            progress = new DlgProgresso(null);
        }

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(visualizar);
        // Paints the dialog at once, so the label appears before the long run of queries starts
        // instead of waiting for a later repaint.
        progress.update(progress.getGraphics());
        exercicio = Global.exercicio;
    }

    /**
     * Runs the whole report in one pass. It reads the header data, runs the fetch steps in order
     * and then the derived sums. It then reads the signatures, and finally either fills and
     * outputs the template or computes the summary figures. Failures while filling or printing are
     * shown in a message box and printed to the console, and the method still reaches the dispose
     * call at the end.
     */
    public void exibirRelatorio() {

        // In the annex III mode nothing is displayed, so the dialog is hidden before the work
        // starts.
        if (retornarRpAnexoIII) {
            progress.setVisible(false);
        }

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        String sql;
        ResultSet qry;

        // Header data for the current organ. Only the first row is read, and any failure leaves
        // orgao, cidade and estado null and brasao_bytes null rather than stopping the report.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo image is built from the raw BRASAO bytes. It goes into the parameters only when
        // that column returned data.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a dash and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // A new map for each run, so keys from an earlier call are not carried into this one. The
        // vl_redutor fields, however, are not reset here.
        parametros = new HashMap();

        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        // Title is the period label, a slash and the year; a label X in 2019 gives X/2019.
        parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Initial i99 value. getResultadoPrimario below overwrites it when the PPA demonstrative
        // has a matching row.
        parametros.put("i99", getVlLDO());

        if (vlSuperavit == null) {
            vlSuperavit = "0";
        }

        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // Previous year as text, so exercicio 2019 gives 2018.
        parametros.put("ano", String.valueOf((Global.exercicio - 1)));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Fifteen steps in all. The counter advances after each group of fetches and reaches 15
        // once the derived totals are stored.
        progress.setMaxProgress(15);
        // getCategoria must run before getFonte, because it leaves the category 9 figures in the
        // vl_redutor fields that getFonte folds into the 176 keys.
        getCategoria(parametros, exercicio);
        progress.setProgress(1);
        getSubCategoria(parametros, exercicio);
        getSubCategoriaDivida(parametros, exercicio);
        progress.setProgress(2);
        getSubCategoriaOutrasContribuicoes(parametros, exercicio);
        progress.setProgress(3);
        getFonte(parametros, exercicio);
        progress.setProgress(4);
        getRubrica(parametros, exercicio);
        progress.setProgress(5);
        getAplicacaoFinanceira(parametros, exercicio);
        progress.setProgress(6);
        getAlinea(parametros, exercicio);
        progress.setProgress(7);
        getSubAlinea(parametros, exercicio);
        progress.setProgress(8);
        getCategoriaDespesa(parametros, exercicio);
        progress.setProgress(9);
        getGrupoDespesa(parametros, exercicio);
        progress.setProgress(10);
        getElemento(parametros, exercicio);
        progress.setProgress(11);
        getOutrasTransf(parametros, exercicio);
        progress.setProgress(12);
        progress.setProgress(13);
        // Replaces i99 with the PPA figure when one exists.
        getResultadoPrimario(parametros, exercicio);
        progress.setProgress(14);
        // Stores e12, e13 and e17. Both primary result formulas read e13.
        getRedutor(parametros, exercicio, 12);
        getRedutor(parametros, exercicio, 13);
        getRedutor(parametros, exercicio, 17);

        // The journal filters below test columns of CONTABIL_DIARIO itself, because
        // getReceitaDiario aliases that table as D. This call replaces the b17 that
        // getSubCategoria wrote with a debit-minus-credit balance over the four listed accounts.
        String condicaoReceita = "AND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('17', '77')";
        String contaContabil = "AND P.ID_PLANO IN ('521110000', '521210100', '521210200', '521290000')";

        getReceitaDiario(parametros, condicaoReceita, contaContabil, exercicio, "b17", "D");

        // The same revenue code list serves c247, b247 and d247; only the account list and the
        // sign convention change between the three calls.
        condicaoReceita = "AND SUBSTRING(D.ID_RECEITA, 1, 6) in ('241810', '242810', '243810', '244801', '843810')";
        contaContabil = "AND P.ID_PLANO IN ('521110000')";
        getReceitaDiario(parametros, condicaoReceita, contaContabil, exercicio, "c247", "D");

        contaContabil = "AND P.ID_PLANO IN ('521110000', '521210100', '521210200', '521290000')";
        getReceitaDiario(parametros, condicaoReceita, contaContabil, exercicio, "b247", "D");

        // The C convention reverses the balance, so d247 is credits minus debits on this account.
        contaContabil = "AND P.ID_PLANO IN ('621200000')";
        getReceitaDiario(parametros, condicaoReceita, contaContabil, exercicio, "d247", "C");

        // Combines the journal figures with getOutrasTransf's b26, c26 and d26, so that method
        // must have run first. For example, c247 = 300 and c26 = 50 give c24 = 350.
        parametros.put("c24", getValor("c247") + getValor("c26"));
        parametros.put("b24", getValor("b247") + getValor("b26"));
        parametros.put("d24", getValor("d247") + getValor("d26"));
        // Replaces any c2, b2 or d2 that getCategoria stored for category 2 with the sum of its
        // parts. For example, c21 = 1000, c22 = 0, c23 = 200, c24 = 350 and c25 = 0 give c2 =
        // 1550.
        parametros.put("c2", getValor("c21") + getValor("c23") + getValor("c22") + getValor("c24") + getValor("c25"));
        parametros.put("b2", getValor("b21") + getValor("b23") + getValor("b22") + getValor("b24") + getValor("b25"));
        parametros.put("d2", getValor("d21") + getValor("d23") + getValor("d22") + getValor("d24") + getValor("d25"));

        //DESPESA
        String condicaoDespesa = "AND DE.ID_DESPESA LIKE '33%'";

        // g33, f33 and h33 from getGrupoDespesa are replaced here by journal balances; h33 uses
        // credits minus debits.
        contaContabil = "AND P.ID_PLANO IN ('522110100')";
        getDespesaDiario(parametros, condicaoDespesa, contaContabil, exercicio, "g33", "D");

        contaContabil = "AND (P.ID_PLANO LIKE '5221%' AND P.ID_PLANO NOT LIKE '52213%')";
        getDespesaDiario(parametros, condicaoDespesa, contaContabil, exercicio, "f33", "D");

        contaContabil = "AND P.ID_PLANO IN ('622130300', '622130400')";
        getDespesaDiario(parametros, condicaoDespesa, contaContabil, exercicio, "h33", "C");

        // Rebuilds the category 3 keys from their three groups, replacing the values
        // getCategoriaDespesa stored. For example, g31 = 800, g32 = 100 and g33 = 400 give g3 =
        // 1300.
        parametros.put("g3", getValor("g31") + getValor("g32") + getValor("g33"));
        parametros.put("f3", getValor("f31") + getValor("f32") + getValor("f33"));
        parametros.put("h3", getValor("h31") + getValor("h32") + getValor("h33"));

        progress.setProgress(15);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        // Signature names and roles for the footer, looked up per year and organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row is read.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");//ASSINA_PREFEITO
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");//ASSINA_PREFEITO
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

        // Publication notice combining the organ name, the cost passed through setVlPublicacao and
        // the description read by getDescricaoCusto.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        // The EXERCICIO row for the year becomes the Jasper data source. The figures themselves
        // reach the template only through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // In either return mode no template is filled. From 2019 on
            // calcularResultadoPrimario2019 is used, before that calcularResultadoPrimario, and
            // both paths then compute the financial application totals.
            if (retornarRpLDO || retornarRpAnexoIII) {
                if (Global.exercicio >= 2019) {
                    calcularResultadoPrimario2019();
                    calcularAplicaoesFinanceiras();
                } else {
                    calcularResultadoPrimario();
                    calcularAplicaoesFinanceiras();
                }
            } else {
                // The publication flag only chooses which compiled template is loaded from the
                // classpath; both receive the same parameters and data source.
                if (publica) {
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_publica1.jasper"), parametros, jrRS);
                } else {
                    impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoV_2019.jasper"), parametros, jrRS);
                }
            }

            // Output happens only in report mode. The viewer is created so that closing it does
            // not exit the application. Without ver_tela the print is sent to the default printer
            // with no print dialog, after the progress window is hidden.
            if (!retornarRpLDO && !retornarRpAnexoIII) {
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }

        } catch (Exception e) {
            // Any exception from filling, viewing or printing lands here, so the caller is never
            // told of a failure other than by this dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached on both the success and the failure path of the try block above.
        progress.dispose();
    }

    /**
     * Shared between fetch methods across calls. getCategoria sets the first three from the
     * category 9 row. getFonte reads vl_redutor and vl_redutor_d when writing the 176 keys, and
     * both getFonte and getSubAlinea reset vl_redutor, vl_redutor_c and vl_redutor_d to zero when
     * they meet their special rows.
     */
    private double vl_redutor = 0;
    private double vl_redutor_c = 0;
    private double vl_redutor_d = 0;
    private double vl_redutor_e = 0;

    /**
     * Reads the PUBLICA_REO text for the current year and organ from the signature table. Only the
     * first row is used, and the SQL is echoed to the console.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
                + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Groups budget lines by the first digit of level C, reached by following six parent links up
     * from the ficha's leaf revenue D. All joins are inner, so fichas whose revenue tree is
     * shorter than that are left out. For each digit it stores b (budget plus getAtualizada), c
     * (budget) and d (getArrecadada), plus the grand totals total1b, total1c and total1d.
     */
    public void getCategoria(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <>'917') "
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double total_b = 0;
        double total_c = 0;
        double total_d = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_a = 0;
        double vl_b = 0;
        double vl_c = 0;
        double vl_d = 0;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        // The vl_restituicao locals are never assigned in this method, so they add zero wherever
        // they appear.
        while (qry.next()) {        

            // Category 1 values are kept aside in vl_b, vl_c and vl_d, because the keys written in
            // the loop are replaced after it. vl_b already includes vl_a.
            if (qry.getString(1).equals("1")) {
                vl_a = getAtualizada("1", false, "C", 1, exercicio, "");
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                vl_c = qry.getDouble(2) + vl_restituicao_c;
                vl_d = getArrecadada("1", false, "C", 1, exercicio, "") + vl_restituicao_d;
                valor_b = vl_a;
                valor_c = vl_c;
                valor_d = vl_d;

            } else if (qry.getString(1).equals("9")) {
                valor_b = getAtualizada(qry.getString(1), false, "C", 1, exercicio, "");
                valor_c = qry.getDouble(2);
                valor_d = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "");
                vl_redutor = qry.getDouble(2) + valor_b;
                vl_redutor_c = valor_c;
                vl_redutor_d = valor_d;
            } else {
                valor_b = getAtualizada(qry.getString(1), false, "C", 1, exercicio, "");
                valor_c = qry.getDouble(2);
                valor_d = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "");
            }

            // The in-loop b key adds the raw budget to valor_b. For category 1, valor_b holds only
            // vl_a, so this b1 equals vl_b before the redutor adjustment.
            param.put("b" + qry.getString(1), qry.getDouble(2) + valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);

            // The totals include every category row, category 9 among them, and are taken before
            // the redutor adjustment made to category 1.
            total_b += qry.getDouble(2) + valor_b;
            total_c += valor_c;
            total_d += valor_d;

        }

        // This overwrites the b1, c1 and d1 written inside the loop with the category-1 values
        // plus the category-9 redutor. For example, with vl_b = 1000 (which already includes vl_a
        // = 50) and vl_redutor = -200, b1 = 1000 - 200 = 800.
        param.put("b1", vl_b + vl_redutor);
        param.put("c1", vl_c + vl_redutor_c);
        param.put("d1", vl_d + vl_redutor_d);

        param.put("total1b", total_b);
        param.put("total1c", total_c);
        param.put("total1d", total_d);

    }

    /**
     * Stores b, c and d keys per two-digit subcategory of level U, excluding codes 95, 92 and 12
     * and any level F starting with 917. The listed codes take c from getSubCategoriaValor, which
     * counts positive lines only, and add getArrecadadaValorDeducaoNegativo to the collected sum.
     * Code 11 instead adds back the absolute value of its negative lines. Any other code uses the
     * grouped budget as it is.
     */
    public void getSubCategoria(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ") "
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917') "
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_a = 0;
        double vl_b = 0;
        double vl_c = 0;
        double vl_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;
        double total_vl_restituicao_b = 0;
        double total_vl_restituicao_c = 0;
        double total_vl_restituicao_d = 0;

        while (qry.next()) {

            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 2, "");
            vl_restituicao_c = vl_restituicao_b;
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");

            total_vl_restituicao_b = total_vl_restituicao_b + vl_restituicao_b;
            total_vl_restituicao_c = total_vl_restituicao_c + vl_restituicao_c;
            total_vl_restituicao_d = total_vl_restituicao_d + vl_restituicao_d;

            // b17, c17 and d17 are written here, but exibirRelatorio later replaces b17 with a
            // journal balance from getReceitaDiario.
            if (qry.getString(1).equals("17")) {
                vl_a = getAtualizada("17", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("17", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("17", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("17", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("17", false, "U", 2, exercicio, "");
                param.put("b" + "17", vl_b);
                param.put("c" + "17", vl_c);
                param.put("d" + "17", vl_d);

            } else if (qry.getString(1).equals("11")) {
                valor_a = getAtualizada(qry.getString(1), false, "U", 2, exercicio, "");
                valor_b = qry.getDouble(2) + valor_a + getSubCategoriaValorNegativo(qry.getString(1), false, "U", 2, exercicio, "");
                valor_c = qry.getDouble(2) + getSubCategoriaValorNegativo(qry.getString(1), false, "U", 2, exercicio, "");
                valor_d = getArrecadada("11", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("11", false, "U", 2, exercicio, "");
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);

            } else if (qry.getString(1).equals("13")) {
                vl_a = getAtualizada("13", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("13", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("13", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("13", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("13", false, "U", 2, exercicio, "");
                param.put("b13", vl_b);
                param.put("c13", vl_c);
                param.put("d13", vl_d);

            } else if (qry.getString(1).equals("14")) {
                vl_a = getAtualizada("14", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("14", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("14", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("14", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("14", false, "U", 2, exercicio, "");
                param.put("b14", vl_b);
                param.put("c14", vl_c);
                param.put("d14", vl_d);

            } else if (qry.getString(1).equals("15")) {
                vl_a = getAtualizada("15", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("15", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("15", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("15", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("15", false, "U", 2, exercicio, "");
                param.put("b15", vl_b);
                param.put("c15", vl_c);
                param.put("d15", vl_d);

            } else if (qry.getString(1).equals("16")) {
                vl_a = getAtualizada("16", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("16", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("16", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("16", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("16", false, "U", 2, exercicio, "");
                param.put("b16", vl_b);
                param.put("c16", vl_c);
                param.put("d16", vl_d);

            } else if (qry.getString(1).equals("19")) {
                vl_a = getAtualizada("19", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("19", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("19", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("19", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("19", false, "U", 2, exercicio, "");
                param.put("b19", vl_b);
                param.put("c19", vl_c);
                param.put("d19", vl_d);

            } else if (qry.getString(1).equals("74")) {
                vl_a = getAtualizada("74", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("74", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("74", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("74", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("74", false, "U", 2, exercicio, "");
                param.put("b74", vl_b);
                param.put("c74", vl_c);
                param.put("d74", vl_d);

            } else if (qry.getString(1).equals("75")) {
                vl_a = getAtualizada("75", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("75", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("75", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("75", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("75", false, "U", 2, exercicio, "");
                param.put("b75", vl_b);
                param.put("c75", vl_c);
                param.put("d75", vl_d);

            } else if (qry.getString(1).equals("76")) {
                vl_a = getAtualizada("76", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("76", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("76", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("76", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("76", false, "U", 2, exercicio, "");
                param.put("b76", vl_b);
                param.put("c76", vl_c);
                param.put("d76", vl_d);

            } else if (qry.getString(1).equals("77")) {
                vl_a = getAtualizada("77", false, "U", 2, exercicio, "");
                vl_b = getSubCategoriaValor("77", false, "U", 2, exercicio, "") + vl_a;
                vl_c = getSubCategoriaValor("77", false, "U", 2, exercicio, "");
                vl_d = getArrecadada("77", false, "U", 2, exercicio, "") + getArrecadadaValorDeducaoNegativo("77", false, "U", 2, exercicio, "");
                param.put("b77", vl_b);
                param.put("c77", vl_c);
                param.put("d77", vl_d);

            } else {
                valor_a = getAtualizada(qry.getString(1), false, "U", 2, exercicio, "");
                valor_b = qry.getDouble(2) + valor_a;
                valor_c = qry.getDouble(2);
                valor_d = getArrecadada(qry.getString(1), false, "U", 2, exercicio, "");

                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }

        }

    }

    /**
     * Only the negative budget lines of the two-digit subcategory id are summed, and the result is
     * returned as a positive value. The bim, alias, quant and exercicio arguments are not used in
     * the query, which uses Global.exercicio. Returns 0 when no negative line exists.
     */
    public double getSubCategoriaValorNegativo(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {

        String sql = "SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ") "
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917') AND FH.VL_ORCADA < 0 "
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = " + Util.quotarStr(id) + " "
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1) * -1;
    }

    /**
     * Sum of the strictly positive budget lines for one two-digit level U code, with the same
     * exclusions as getSubCategoria. Zero-valued lines are left out too, and no matching line
     * returns 0. The bim, alias, quant and where_extra arguments are not used in the SQL.
     */
    public double getSubCategoriaValor(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {

        String sql = "SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12')\n"
                + "and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917') "
                + "\nAND FH.VL_ORCADA > 0\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = " + Util.quotarStr(id)
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Groups budget by the first three characters of level F but stores keys only for group 193.
     * b193 is budget plus getAtualizada on level U with three characters, c193 is the budget, and
     * d193 comes from getArrecadadaDivida on level A. Rows for any other group are read and left
     * unused.
     */
    public void getSubCategoriaDivida(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ") "
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917') "
                + "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_a = 0;
        double vl_b = 0;
        double vl_c = 0;
        double vl_d = 0;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        double total_vl_restituicao_b = 0;
        double total_vl_restituicao_c = 0;
        double total_vl_restituicao_d = 0;

        while (qry.next()) {

            String receita = "";

            if (qry.getString(1).equals("193")) {
                receita = "193";

                vl_restituicao_b = getOrcadaRestitucao(receita, 2, "");
                vl_restituicao_c = vl_restituicao_b;
                vl_restituicao_d = getReceitaRestituicao(receita, false, 2, exercicio, "");

                total_vl_restituicao_b = total_vl_restituicao_b + vl_restituicao_b;
                total_vl_restituicao_c = total_vl_restituicao_c + vl_restituicao_c;
                total_vl_restituicao_d = total_vl_restituicao_d + vl_restituicao_d;
            }

            if (receita.equals("193")) {
                valor_a = getAtualizada(receita, false, "U", 3, exercicio, "");
                valor_b = qry.getDouble(2) + valor_a;
                valor_c = qry.getDouble(2);
                valor_d = getArrecadadaDivida(receita, false, "A", 3, exercicio, "");

                param.put("b" + receita, valor_b);
                param.put("c" + receita, valor_c);
                param.put("d" + receita, valor_d);
            }

        }

    }

    /**
     * Covers leaves whose code starts with 12 or 72, leaving out level U codes 1218 and 7218. It
     * stores b, c and d keys per two-digit level F prefix, such as b12 and b72, which
     * calcularResultadoPrimario2019 reads.
     */
    public void getSubCategoriaOutrasContribuicoes(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(F.ID_RECEITA, 1, 2), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ") "
                + "\nand (SUBSTRING(D.ID_RECEITA, 1, 2) in ('12', '72')"
                + "\nAND SUBSTRING(U.ID_RECEITA, 1, 4) not in ('1218', '7218')) "
                + "GROUP BY SUBSTRING(F.ID_RECEITA, 1, 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;

        while (qry.next()) {

            String receita = "";

            receita = qry.getString(1);

            valor_a = getAtualizada(receita, false, "U", 2, exercicio, "");
            valor_b = qry.getDouble(2) + valor_a;
            valor_c = qry.getDouble(2);
            valor_d = getArrecadadaDivida(receita, false, "A", 2, exercicio, "");

            param.put("b" + receita, valor_b);
            param.put("c" + receita, valor_c);
            param.put("d" + receita, valor_d);

        }

    }

    /**
     * Budget for leaves starting with 1218 or 7218 under the further level filters, grouped by the
     * first six characters of level F. Ordinary rows store b, c and d keys under that
     * six-character code. A row whose code is 176 instead fills vl_b, vl_c and vl_d and clears the
     * shared redutor fields. The 176 keys are written after the loop in every case.
     */
    public void getFonte(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ") "
                + "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) in ('1218', '7218') "
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "\nand (SUBSTRING(D.ID_RECEITA , 1,  1) = '1' or SUBSTRING(D.ID_RECEITA , 1,  1) = '7') "
                + "\nAND SUBSTRING(U.ID_RECEITA , 2 , 1) = '2' "
                + "\nand (SUBSTRING(F.ID_RECEITA , 2,  1) = '2' or SUBSTRING(F.ID_RECEITA , 2,  1) = '3' )"
                + "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 6)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_a = 0;
        double vl_b = 0;
        double vl_c = 0;
        double vl_d = 0;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {

            // The vl_restituicao locals stay zero in this method, so they add nothing in either
            // branch.
            if (qry.getString(1).equals("176")) {
                vl_redutor = 0;
                vl_redutor_c = 0;
                vl_redutor_d = 0;
                vl_a = getAtualizada("176", false, "F", 3, exercicio, "");
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                vl_c = qry.getDouble(2) + vl_restituicao_c;
                vl_d = getArrecadada("176", false, "F", 3, exercicio, "") + vl_restituicao_d;

            } else {
                valor_a = getAtualizada(qry.getString(1), false, "F", 3, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "F", 3, exercicio, "") + vl_restituicao_d;

                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }

        }
        // With no 176 row the locals are still zero, so b176 and c176 equal the vl_redutor that
        // getCategoria left from category 9 (for example -200), and d176 equals vl_redutor_d.
        param.put("b176", vl_b + vl_redutor);
        param.put("c176", vl_c + vl_redutor);
        param.put("d176", vl_d + vl_redutor_d);

    }

    /**
     * Sums budget for the listed eight-digit leaf codes, grouped by their first two digits. It
     * stores its figures only under b26, c26 and d26, which exibirRelatorio adds into b24, c24 and
     * d24.
     */
    public void getOutrasTransf(Map param, int exercicio) {

        String sql = "";
        String where_extra = "";

        // The same leaf filter is passed as where_extra to getAtualizada and getArrecadada, so the
        // update and collection sums cover the same leaves as the budget query. Both helpers alias
        // the leaf revenue as D.
        where_extra = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('24180111', '24180311', '24180511', '24189911', '24280111', '24280311'," + "'24289911', '24380111', '24389911')";

        sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ") "
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + where_extra
                + "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {

            valor_a = getAtualizada(qry.getString(1), false, "D", 2, exercicio, where_extra);
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            valor_c += qry.getDouble(2) + vl_restituicao_c;
            valor_d += getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_d;
            param.put("b26", valor_b);
            param.put("c26", valor_c);
            param.put("d26", valor_d);

        }

    }

    /**
     * Budget for the five listed eight-digit leaf codes, with b, c and d keys named after the full
     * code, such as b13210011. The vl_restituicao locals stay zero, so b is budget plus
     * getAtualizada, c is the budget, and d is getArrecadada for the same prefix.
     */
    public void getRubrica(Map param, int exercicio) {

        String and_receita = "";
        String substring = "";

        and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('13210011', '13210021', '13210031', '13210041', '13210051')";
        substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";

        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + and_receita
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "GROUP BY " + substring;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {

            valor_a = getAtualizada(qry.getString(1), false, "D", 8, exercicio, "");
            valor_d = getArrecadada(qry.getString(1), false, "D", 8, exercicio, "");

            param.put("b" + qry.getString(1), qry.getDouble(2) + vl_restituicao_b + valor_a);
            param.put("c" + qry.getString(1), qry.getDouble(2) + vl_restituicao_c);
            param.put("d" + qry.getString(1), valor_d + vl_restituicao_d);

        }

    }

    /**
     * Budget for leaves whose first four characters are 1321, 1322, 1323, 7322 or 7323. It keeps
     * only fichas whose REDUTOR and REDUTOR_FUNDEB flags are both N or null. Keys such as c1321
     * and d1321 are read by calcularAplicaoesFinanceiras and both primary result formulas.
     */
    public void getAplicacaoFinanceira(Map param, int exercicio) {

        String and_receita = "";
        String substring = "";

        and_receita = "\nAND SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1321', '1322', '1323', '7322', '7323')";
        substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 4)";

        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + and_receita
                + "\nAND ((FH.REDUTOR = 'N' OR FH.REDUTOR IS NULL) AND  (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)) "
                + "GROUP BY " + substring;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {

            // b adds getAtualizada to the budget and c is the plain budget, with the
            // vl_restituicao locals contributing zero.
            valor_a = getAtualizada(qry.getString(1), false, "D", 4, exercicio, "");
            valor_d = getArrecadada(qry.getString(1), false, "D", 4, exercicio, "");

            getArrecadadaValorDeducaoNegativo("1321", false, "D", 4, exercicio, "");

            param.put("b" + qry.getString(1), qry.getDouble(2) + vl_restituicao_b + valor_a);
            param.put("c" + qry.getString(1), qry.getDouble(2) + vl_restituicao_c);
            param.put("d" + qry.getString(1), valor_d + getArrecadadaValorDeducaoNegativo("1321", false, "D", 4, exercicio, ""));

        }

    }

    /**
     * Budget for the four listed eight-digit leaf codes, stored as b, c and d keys under the full
     * code. D is a left join, but S to U are inner joins on D's parent, so fichas without a
     * matching leaf revenue still drop out.
     */
    public void getAlinea(Map param, int exercicio) {

        String and_receita = "";
        String substring = "";

        and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('11180111', '11130311', '11180141', '11180231')";
        substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";

        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + and_receita
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "\nGROUP BY " + substring;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {

            valor_a = getAtualizada(qry.getString(1), false, "D", 8, exercicio, "");
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            valor_c = qry.getDouble(2) + vl_restituicao_c;
            valor_d = getArrecadada(qry.getString(1), false, "D", 8, exercicio, "") + vl_restituicao_d;

            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);

        }

    }

    /**
     * The and_receita filter decides which sub-alinea codes are returned. Rows starting with "17"
     * reset the redutor fields to zero first, so the terms that subtract and add vl_redutor
     * contribute nothing.
     */
    public void getSubAlinea(Map param, int exercicio) {

        String and_receita = "";

        // Unlike the other fetches, this one filters and groups on level S, one step above the
        // leaf. A key such as b17180121 therefore gathers every leaf under that S entry.
        and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17180121', '17280111')";

        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + and_receita
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {

            if (qry.getString(1).substring(0, 2).equals("17")) {
                vl_redutor = 0;
                vl_redutor_c = 0;
                vl_redutor_d = 0;
                valor_a = getAtualizada(qry.getString(1), false, "S", 8, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b - vl_redutor + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c - vl_redutor;
                valor_d = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_redutor_d + vl_restituicao_d;

            } else {
                valor_a = getAtualizada(qry.getString(1), false, "S", 8, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_restituicao_d;

            }

            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);

        }

    }

    /**
     * Sums CONTABIL_LANCTO_RECEITA entries of type REO or ROA whose revenue code at the chosen
     * level starts with id. alias names one of the join aliases D, S, A, R, F, U or C, and quant
     * is the prefix length, so alias U, quant 2 and id 17 add SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)
     * = '17'. Level U codes starting with 92 are excluded. where_extra is appended unchanged, so
     * it must begin with AND.
     */
    public double getArrecadada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // With bim true, only months bim1 through bim2 count, for example 3 to 4. Otherwise
        // everything from month 1 through bim2 counts. Every call in this class passes false.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND l.ID_ORGAO IN (" + where + ") "
                + where_extra;

        // Returns 0 when the query yields no row.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Same prefix and month filters as getArrecadada but limited to fichas with REDUTOR or
     * REDUTOR_FUNDEB set to S, without the level U 92 exclusion. The sum is returned with its sign
     * flipped, so flagged entries totalling -80 yield 80.
     */
    public double getArrecadadaValorDeducaoNegativo(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND (FH.redutor = 'S' or FH.REDUTOR_FUNDEB = 'S')"
                + "\nAND l.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1) * -1;
    }

    /**
     * Builds the same query as getArrecadada: REO and ROA receipts, level U not starting with 92,
     * and the prefix and month rules described there.
     */
    public double getArrecadadaDivida(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND l.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums CONTABIL_EXCESSO values joined to their budget ficha, with the same prefix and month
     * rules. The b keys add this amount on top of the original budget. The year filter applies to
     * the ficha, and level U codes 92 and 95 are excluded.
     */
    public double getAtualizada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // The join to FH is written as left, but the WHERE test on FH.ID_EXERCICIO and the inner
        // joins from D upward drop excess rows that have no ficha.
        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_EXCESSO L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '95')"
                + "\nAND FH.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Receipts of type REO or ROA whose level U starts with 95 or 92, for Global.exercicio, with
     * the usual prefix and month filters.
     */
    public double getReceitaRedutora(String id, boolean bim, String alias, int quant, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')"
                + "\nAND l.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Receipts under level U 92 whose leaf code D starts with id. Unlike getArrecadada, the prefix
     * is always tested on D, with quant characters.
     */
    public double getReceitaRestituicao(String id, boolean bim, int quant, int exercicio, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND l.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Budget of fichas under level U 92 whose leaf code starts with id, for Global.exercicio. No
     * month filter is applied.
     */
    public double getOrcadaRestitucao(String id, int quant, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND FH.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Budget of fichas under level U 95 or 92 whose code at the chosen alias starts with id, for
     * Global.exercicio. No month filter is applied.
     */
    public double getOrcadaRedutor(String id, String alias, int quant, String where_extra) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')"
                + "\nAND FH.ID_ORGAO IN (" + where + ") "
                + where_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Writes key "e" + campo, so campo 12 gives "e12". Campos 12 and 13 sum credit-side journal
     * values up to month bim2 over the account prefixes chosen below, grouped by the first five
     * digits, and add all the groups together. Campo 17 is done in a single SELECT: debit-side
     * sums minus the credit-side sums over the same 6213101, 62132 and 62139 accounts, up to
     * month bim2. Any other campo leaves condicao empty and covers every account.
     */
    public void getRedutor(Map param, int exercicio, int campo) {

        String sql = "";
        String condicao = "";

        if (campo == 12) {
            condicao = "\nAND SUBSTRING(PC.ID_PLANO, 1, 5) in ('52112')";
        }

        if (campo == 13) {
            condicao = "\nAND (SUBSTRING(PC.ID_PLANO, 1, 5) in ('52112')"
                    + "\nOR SUBSTRING(PC.ID_PLANO, 1, 9) in ('521210301', '521210400', '521219900'))";
        }

        if (campo == 17) {
            condicao = "\nAND (SUBSTRING(PC.ID_PLANO, 1, 7) in ('6213101')"
                    + "OR SUBSTRING(PC.ID_PLANO, 1, 5) in ('62132') "
                    + "OR SUBSTRING(PC.ID_PLANO, 1, 5) in ('62139'))";
        }

        // Campo 17 needs both journal sides in one statement. The outer query totals debit-side
        // entries, and the scalar subquery totals credit-side entries over the same three account
        // groups, so the single column holds debits minus credits.
        if (campo == 17) {

            sql = "SELECT (SUM(D.VALOR) - (SELECT SUM(CD.VALOR)"
                    + "\nFROM CONTABIL_DIARIO CD INNER JOIN CONTABIL_PLANO_CONTA P ON P.id_regplano = CD.id_credora"
                    + "\nWHERE P.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND CD.ID_ORGAO IN (" + where + ") "
                    + "\nAND CD.MES <= " + bim2
                    + "\nAND (SUBSTRING(P.ID_PLANO, 1, 7) in ('6213101')"
                    + "\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62132')"
                    + "\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62139'))))"
                    + "\nFROM CONTABIL_DIARIO D "
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.id_regplano = D.id_devedora"
                    + "\nWHERE D.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND D.ID_ORGAO IN (" + where + ") "
                    + "\nAND D.MES <= " + bim2
                    + condicao;
        } else {
            // Other campos total credit-side entries per five-character account prefix. For campo
            // 13, groups 52112 = 400 and 52121 = 150 (the first five characters of the
            // 521210301-style accounts) are added below to give e13 = 550.
            sql = "SELECT SUBSTRING(PC.ID_PLANO , 1, 5), SUM(D.VALOR)"
                    + "\nFROM CONTABIL_DIARIO D "
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.id_regplano = D.id_credora"
                    + "\nWHERE D.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND D.ID_ORGAO IN (" + where + ") "
                    + "\nAND D.MES <= " + bim2
                    + condicao
                    + "\nGROUP BY SUBSTRING(PC.ID_PLANO , 1, 5)";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_e = 0;

        while (qry.next()) {

            // Campo 17's query has a single column, while the grouped queries put the prefix first
            // and the sum second.
            if (campo == 17) {
                valor_e += qry.getDouble(1);
            } else {
                valor_e += qry.getDouble(2);
            }

        }
        // With no rows the key is still written, holding 0.
        param.put("e" + campo, valor_e);

    }

    /**
     * Sums CONTABIL_LIQUIDACAO amounts whose commitment has one of the four listed TIPO_DESPESA
     * codes. It filters by the expense code prefix at level alias (C, G, M, E or D) and by the
     * usual month rule. The SQL is printed to the console on each call.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, int exercicio) {

        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // For id 45 the characters at positions 3 and 4 of level E must not be 91, so codes such
        // as 4591... at that level are left out of group 45.
        if (id.equals("45")) {
            condicao += "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nleft JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND EM.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND EM.ID_ORGAO IN (" + where + ")";

        System.out.println("DESPESA LIQUIDA: " + sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Same sum as getDespesaLiquidada, but it compares quant characters starting at position idx.
     * For example, idx 3, quant 4 and id 9066 match level E codes whose third to sixth characters
     * are 9066.
     */
    public double getDespesaElemento(String id, boolean bim, String alias, int idx, int quant, int exercicio) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM " + idx + " FOR " + quant + ") = " + Util.quotarStr(id);

        if (id.equals("45")) {
            condicao += "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nleft JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND EM.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND EM.ID_ORGAO IN (" + where + ")";

        System.out.println("DESPESA ELEMENTO: " + sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums CONTABIL_CREDITO values for fichas of type O, S, E or X, with the same position, id 45
     * and month rules applied to CR.DATA. The f keys add this amount to the original budget. The
     * SQL and the result are printed to the console.
     */
    public double getMovimento(String id, boolean bim, String alias, int idx, int quant, int exercicio) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM " + idx + " FOR " + quant + ") = " + Util.quotarStr(id);

        if (id.equals("45")) {
            condicao += "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nleft JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND CR.ID_EXERCICIO = " + exercicio
                + condicao
                + "\nAND CR.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        System.out.println("SQL MOVIMENTO: " + sql);
        if (!qry.next()) {
            return 0;
        }
        System.out.println("VALOR MOVIMENTO: " + qry.getDouble(1));
        return qry.getDouble(1);
    }

    /**
     * Per first digit of expense level C, stores f as getMovimento plus budget, g as budget and h
     * as getDespesaLiquidada. For example, a budget of 1000 and credits of 150 give f3 = 1150 and
     * g3 = 1000. exibirRelatorio later replaces f3, g3 and h3 with group sums.
     */
    public void getCategoriaDespesa(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";

        System.out.println("SQL CATEGORIA: " + sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_f = 0;
        double valor_g = 0;
        double valor_h = 0;

        while (qry.next()) {
            valor_f = getMovimento(qry.getString(1), false, "C", 1, 1, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2);
            valor_h = getDespesaLiquidada(qry.getString(1), false, "C", 1, exercicio);

            System.out.println("CategoriaDespesa: f" + qry.getString(1) + " VALOR: " + valor_f);
            System.out.println("CategoriaDespesa: g" + qry.getString(1) + " VALOR: " + valor_g);
            System.out.println("CategoriaDespesa: h" + qry.getString(1) + " VALOR: " + valor_h);

            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_g);
            param.put("h" + qry.getString(1), valor_h);

        }
    }

    /**
     * Per two-digit prefix of level G, stores f, g and h keys such as f31 or h46. getMovimento
     * compares two characters from position 1 on G, and getDespesaLiquidada compares the same
     * prefix.
     */
    public void getGrupoDespesa(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";

        System.out.println("SQL GRUO DESPESA: " + sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_f = 0;
        double valor_g = 0;
        double valor_h = 0;

        while (qry.next()) {
            valor_f = getMovimento(qry.getString(1), false, "G", 1, 2, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2);
            valor_h = getDespesaLiquidada(qry.getString(1), false, "G", 2, exercicio);

            System.out.println("GrupoDespesa: f" + qry.getString(1) + " VALOR: " + valor_f);
            System.out.println("GrupoDespesa: g" + qry.getString(1) + " VALOR: " + valor_g);
            System.out.println("GrupoDespesa: h" + qry.getString(1) + " VALOR: " + valor_h);

            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_g);
            param.put("h" + qry.getString(1), valor_h);

        }
    }

    /**
     * Budget per level E code whose third to sixth characters are 9066 or 9064. getMovimento and
     * getDespesaElemento receive those four characters, so for an id such as 44906600 they get
     * 9066 and the keys become f66, g66 and h66.
     */
    public void getElemento(Map param, int exercicio) {

        String sql = "SELECT E.ID_DESPESA, SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND SUBSTRING(E.ID_DESPESA FROM 3 FOR 4) IN ('9066', '9064')"
                + "\nGROUP BY E.ID_DESPESA";

        System.out.println("SQL ELEMENTO: " + sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_f = 0;
        double valor_g = 0;
        double valor_h = 0;

        while (qry.next()) {
            valor_f = getMovimento(qry.getString(1).substring(2, 6), false, "E", 3, 4, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2);
            valor_h = getDespesaElemento(qry.getString(1).substring(2, 6), false, "E", 3, 4, exercicio);

            System.out.println("ELEMENTO: f" + qry.getString(1).substring(4, 6) + " VALOR: " + valor_f);
            System.out.println("ELEMENTO: g" + qry.getString(1).substring(4, 6) + " VALOR: " + valor_g);
            System.out.println("ELEMENTO: h" + qry.getString(1).substring(4, 6) + " VALOR: " + valor_h);
            // Keys use only characters five and six of the code, so two level E codes that share
            // them write the same keys, and the later row wins.
            param.put("f" + qry.getString(1).substring(4, 6), valor_f);
            param.put("g" + qry.getString(1).substring(4, 6), valor_g);
            param.put("h" + qry.getString(1).substring(4, 6), valor_h);

        }
    }

    /**
     * Looks up the PPA whose four years include Global.exercicio and stores its id in Global.ppa
     * as a side effect. When several PPAs match, the last row read wins; when none match,
     * Global.ppa keeps its earlier value.
     */
    public void getResultadoPrimario(Map param, int exercicio) {

        //Retorna o idPPA
        String sql2 = "select ID_PPA from PPA \n"
                + "where ANO1 = " + Global.exercicio + " or ANO2 = " + Global.exercicio + " or ANO3 = " + Global.exercicio + " or ANO4 = " + Global.exercicio + "";
        EddyDataSource.Query rs = acesso.newQuery(sql2);

        while (rs.next()) {
            Global.ppa = rs.getInt(1);
        }

        // Reads VALOR1 of the D01 demonstrative line described as RESULTADO PRIMÁRIO for that PPA
        // and year.
        String sql = "SELECT VALOR1\n"
                + "FROM PPA_DEMONSTRATIVO \n"
                + "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_PPA = " + Global.ppa + "\n"
                + "AND DESCRICAO = 'RESULTADO PRIMÁRIO'";

        EddyDataSource.Query qry;
        qry = acesso.newQuery(sql);

        // The last matching row sets i99. With no row, i99 keeps the vlLDO value put earlier in
        // exibirRelatorio.
        while (qry.next()) {
            param.put("i99", qry.getDouble(1));
        }

    }

    /**
     * Revenue keys minus expense keys. If the revenue terms add to 2000, and f3 = 500, f32 = 50,
     * f4 = 200, f66 = 20, f64 = 10 and f46 = 30 with the other f keys 0, the expense part is 450 +
     * 140 = 590 and resultadoPrimario = 1410. b13 enters net of its 1321, 1325, 1326 and 1328
     * keys, and b2 net of b21, b22 and b23.
     */
    private void calcularResultadoPrimario() {
        resultadoPrimario = 0.00;

        if (parametros != null) {
            resultadoPrimario
                    = getValor("b11")
                    + getValor("b121")
                    + getValor("b122")
                    + getValor("b123")
                    + getValor("b17")
                    + getValor("b19")
                    + getValor("b16")
                    + getValor("b14")
                    + getValor("b15")
                    + (getValor("b13") - (getValor("b1325") + getValor("b1326") + getValor("b1328") + getValor("b1321")))
                    + (getValor("b2") - getValor("b21") - getValor("b23") - getValor("b22"))
                    + getValor("b721")
                    + getValor("b722")
                    + getValor("b723")
                    + getValor("e13")//Redutor
                    - (getValor("f3") - getValor("f32")
                    + (getValor("f4") - (getValor("f66") + getValor("f9206")) - (getValor("f64") + getValor("f9204")) - getValor("f46"))
                    + getValor("f9")
                    );
        }

        System.out.println("Resultado Primario: " + resultadoPrimario);
    }

    /**
     * Same expense part as calcularResultadoPrimario, but the revenue side reads b12, b72, b1218
     * and b7218 in place of the b121 to b123 and b721 to b723 keys. e13 is subtracted here,
     * whereas the older formula adds it, so e13 = 40 lowers this result by 40.
     */
    private void calcularResultadoPrimario2019() {
        resultadoPrimario = 0.00;

        if (parametros != null) {
            resultadoPrimario
                    = getValor("b11")
                    + (getValor("b7218") + getValor("b1218") + getValor("b12") + getValor("b72"))
                    + (getValor("b13") - (getValor("b1325") + getValor("b1326") + getValor("b1328") + getValor("b1321")))
                    + (getValor("b17") + getValor("b19") + getValor("b16") + getValor("b14") + getValor("b15") + (getValor("b2") - getValor("b21") - getValor("b23") - getValor("b22")))
                    - getValor("e13")//Redutor
                    - (getValor("f3") - getValor("f32")
                    + (getValor("f4") - (getValor("f66") + getValor("f9206")) - (getValor("f64") + getValor("f9204")) - getValor("f46"))
                    + getValor("f9"));
        }

        System.out.println("Resultado Primario: " + resultadoPrimario);
    }

    /**
     * Sums the financial application keys of columns c and d and the expense groups 32 and 46 of
     * columns g and h. For example, c1321 = 100 and c22 = 50 with the other c keys 0 give
     * aplicFinanPrev = 150.
     */
    private void calcularAplicaoesFinanceiras() {
        aplicFinanPrev = 0.00;
        aplicFinanRealiz = 0.00;

        // exibirRelatorio assigns a new map before calling this, so the branch always runs on that
        // path. The desp fields are assigned only inside it.
        if (parametros != null) {
            aplicFinanPrev = getValor("c1325") + getValor("c1326") + getValor("c1321") + getValor("c1328") + getValor("c22") + getValor("c23");
            aplicFinanRealiz = getValor("d1325") + getValor("d1326") + getValor("d1321") + getValor("d1328") + getValor("d22") + getValor("d23");

            despFinanPrev = getValor("g32") + getValor("g46");
            despFinanRealiz = getValor("h32") + getValor("h46");

        }
        System.out.println("Aplicacoes Financeiras Realizadas: " + aplicFinanRealiz);
        System.out.println("Aplicacoes Financeiras Previstas: " + aplicFinanPrev);
    }

    /**
     * Journal balance for one key. Two separate queries total debit-side and credit-side entries
     * up to month bim2 on accounts marked ESCRITURACAO S. sqlReceita and sqlConta are appended
     * unchanged and must each begin with AND.
     */
    private void getReceitaDiario(Map param, String sqlReceita, String sqlConta, int exercicio, String campo, String tipo) {

        String sqlDebito = "SELECT SUM(D.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_DIARIO D\n"
                + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "WHERE D.ID_EXERCICIO = " + exercicio + "\n"
                + "AND P.ESCRITURACAO = 'S'\n"
                + "AND D.ID_ORGAO IN (" + where + ")\n"
                + "AND D.MES <= " + bim2 + "\n"
                + sqlReceita + "\n"
                + sqlConta;

        String sqlCredito = "SELECT SUM(D.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_DIARIO D\n"
                + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA\n"
                + "WHERE D.ID_EXERCICIO = " + exercicio + "\n"
                + "AND P.ESCRITURACAO = 'S'\n"
                + "AND D.ID_ORGAO IN (" + where + ")\n"
                + "AND D.MES <= " + bim2 + "\n"
                + sqlReceita + "\n"
                + sqlConta;

        double debito = 0;
        double credito = 0;
        double total = 0;

        EddyDataSource.Query qry = acesso.newQuery(sqlDebito);
        if (qry.next()) {
            debito = qry.getDouble(1);
        }

        qry = acesso.newQuery(sqlCredito);
        if (qry.next()) {
            credito = qry.getDouble(1);
        }

        // tipo D gives debits minus credits, and any other value the reverse. Debits of 1000 and
        // credits of 200 give 800 for D and -800 for C.
        if (tipo.equals("D")) {
            total = debito - credito;
        } else {
            total = credito - debito;
        }

        param.put(campo, total);
    }

    /**
     * Same two-sided journal balance as getReceitaDiario. The journal row is also joined to its
     * expense ficha through ID_EXERCICIO_FICHA and to the expense as DE, so sqlDespesa can filter
     * on DE.ID_DESPESA. The joins are left joins, but a DE condition in sqlDespesa drops rows
     * without a ficha.
     */
    private void getDespesaDiario(Map param, String sqlDespesa, String sqlConta, int exercicio, String campo, String tipo) {

        String sqlDebito = "SELECT SUM(D.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_DIARIO D\n"
                + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = D.ID_FICHA AND F.ID_ORGAO = D.ID_ORGAO AND F.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE D.ID_EXERCICIO = " + exercicio + "\n"
                + "AND P.ESCRITURACAO = 'S'\n"
                + "AND D.ID_ORGAO IN (" + where + ")\n"
                + "AND D.MES <= " + bim2 + "\n"
                + sqlDespesa + "\n"
                + sqlConta;

        String sqlCredito = "SELECT SUM(D.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_DIARIO D\n"
                + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = D.ID_FICHA AND F.ID_ORGAO = D.ID_ORGAO AND F.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE D.ID_EXERCICIO = " + exercicio + "\n"
                + "AND P.ESCRITURACAO = 'S'\n"
                + "AND D.ID_ORGAO IN (" + where + ")\n"
                + "AND D.MES <= " + bim2 + "\n"
                + sqlDespesa + "\n"
                + sqlConta;

        double debito = 0;
        double credito = 0;
        double total = 0;

        EddyDataSource.Query qry = acesso.newQuery(sqlDebito);
        if (qry.next()) {
            debito = qry.getDouble(1);
        }

        qry = acesso.newQuery(sqlCredito);
        if (qry.next()) {
            credito = qry.getDouble(1);
        }

        if (tipo.equals("D")) {
            total = debito - credito;
        } else {
            total = credito - debito;
        }

        param.put(campo, total);
    }

    /**
     * Reads the field parametros, not a map argument, and converts the stored object through
     * Util.extrairDouble.
     */
    private double getValor(String chave) {
        return Util.extrairDouble(parametros.get(chave));
    }

    /**
     * Read only inside exibirRelatorio, so it must be set before that call.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Becomes the initial i99 report parameter.
     */
    public double getVlLDO() {
        return vlLDO;
    }

    public void setVlLDO(double vlLDO) {
        this.vlLDO = vlLDO;
    }

    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }

    /**
     * Must be set before exibirRelatorio to switch it into the calculation-only mode.
     */
    public void setRetornarRpLDO(Boolean retornarRpLDO) {
        this.retornarRpLDO = retornarRpLDO;
    }

    /**
     * Holds a computed value only after exibirRelatorio has run with retornarRpLDO or
     * retornarRpAnexoIII set.
     */
    public double getResultadoPrimario() {
        return resultadoPrimario;
    }

    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    /**
     * Besides selecting the calculation-only mode, this flag makes exibirRelatorio hide the
     * progress dialog at the start.
     */
    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }

    public double getAplicFinanPrev() {
        return aplicFinanPrev;
    }

    public void setAplicFinanPrev(double aplicFinanPrev) {
        this.aplicFinanPrev = aplicFinanPrev;
    }

    public double getAplicFinanRealiz() {
        return aplicFinanRealiz;
    }

    public void setAplicFinanRealiz(double aplicFinanRealiz) {
        this.aplicFinanRealiz = aplicFinanRealiz;
    }

    public int getExercicio() {
        return exercicio;
    }

    /**
     * The constructor assigns Global.exercicio, so this must be called after construction. It does
     * not affect the queries that read Global.exercicio directly.
     */
    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    public double getDespFinanPrev() {
        return despFinanPrev;
    }

    public void setDespFinanPrev(double despFinanPrev) {
        this.despFinanPrev = despFinanPrev;
    }

    public double getDespFinanRealiz() {
        return despFinanRealiz;
    }

    public void setDespFinanRealiz(double despFinanRealiz) {
        this.despFinanRealiz = despFinanRealiz;
    }

}
