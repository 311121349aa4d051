/*
 * Computes revenue and expense figures for a period ending at month bim2 and either hands them to
 * a Jasper report or only derives summary totals for another caller. exibirRelatorio reads the
 * organ header and then calls the fill methods in a fixed order. Each fill method runs a grouped
 * query of planned amounts by classification-code prefix and, for each returned code, calls
 * helpers that sum updated, collected, credited or liquidated amounts through a SUBSTRING prefix
 * match and a month window. Results go into parametros under keys made of a letter and the code,
 * such as b17 or h46. The vl_redutor fields carry values from one fill method to the next, so the
 * call order matters. The return flags must be set before exibirRelatorio, and the computed totals
 * are read after it.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource.Query;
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
 * An instance is built for one run: the constructor opens the progress dialog and exibirRelatorio
 * disposes it, while fields such as vl_redutor are not cleared between calls.
 */
public class RptREO_AnexoV_2010 {

    private Acesso acesso;
    /**
     * Shown by the constructor and disposed at the end of exibirRelatorio, so the dialog stays up
     * while every query runs.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * True shows the filled report in a viewer window; false sends it straight to the printer
     * without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * When this flag or retornarRpAnexoIII is true, exibirRelatorio computes the totals below
     * instead of filling a template, and the caller reads them through the getters.
     */
    private Boolean retornarRpLDO = false;
    /**
     * Stays at its default of zero unless exibirRelatorio runs in one of the return modes, which
     * is the only place calcularResultadoPrimario is called.
     */
    private double resultadoPrimario;
    /**
     * Together with the three fields after it, set only by calcularAplicaoesFinanceiras in return
     * mode or by the setters.
     */
    private double aplicFinanPrev;
    private double aplicFinanRealiz;
    private double despFinanPrev;
    private double despFinanRealiz;
    private Boolean retornarRpAnexoIII = false;
    private int bim;
    /**
     * bim1 and bim2 are month numbers put into the helper queries: with bim true the months run
     * from bim1 to bim2, otherwise from the start of the year up to bim2.
     */
    private int bim1;
    private int bim2;
    /**
     * Used only as the part before the slash in the titulo parameter.
     */
    private String bimestre;
    /**
     * Pasted as raw SQL text inside IN (...) in every query, so it must be a valid comma-separated
     * list of organ ids; an empty string gives IN () and the query fails.
     */
    private String where;
    /**
     * Chooses the publication template and adds the vlPublicacao parameter; set through setPublica
     * before exibirRelatorio.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * First value of the i99 parameter; getResultadoPrimario(Map, int) replaces it when the PPA
     * query returns a row.
     */
    private double vlLDO;
    private String vlSuperavit;
    private Vector chave_primaria_valor;
    private String chave_primaria[] = {"ID_DEMONSTRA", "TIPO"};
    private JTable tblPrincipal;

    /**
     * Replaced with a new map at the start of exibirRelatorio; getValor reads this field, not the
     * map argument the fill methods receive, so the calculations work only after that run.
     */
    Map parametros = new HashMap();
    
    /**
     * Year passed to every fill method; the helpers that read Global.exercicio directly ignore it.
     */
    private int exercicio = Global.exercicio;

    /**
     * Stores the period, label and organ filter, then opens the progress dialog at once so it is
     * visible before the slow queries start.
     */
    public RptREO_AnexoV_2010(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.bim = bim;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        // DlgProgresso is built with a Dialog or a Frame owner, matching the parent's type; any
        // other parent gives a dialog with no owner.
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
        // Painting through update with the dialog's own Graphics draws the label now instead of
        // waiting for the event queue.
        progress.update(progress.getGraphics());
        
        exercicio = Global.exercicio;
    }

    public void exibirRelatorio() {
        // In Anexo III mode the dialog is hidden at once, since no report window follows.
        if (retornarRpAnexoIII) {
            progress.setVisible(false);
        }

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // Reads the header fields for the current organ; if no row comes back the getters throw,
        // the catch logs it, and orgao, cidade, estado and the coat of arms stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO"
                + " FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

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
        ImageIcon brasao = new ImageIcon();
        // The image is made from the stored bytes only when there are any; otherwise logo is not
        // put into the map.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the user name followed by the current date, e.g. "NAME - " plus today's
        // date in the format Util.parseSqlToBrDate gives.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // A fresh map each run, so no key from an earlier run survives into this report.
        parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        // E.g. a bimestre of "X" and the year 2020 give the title "X/2020".
        parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("i99", this.getVlLDO());
        if (vlSuperavit == null) {
            vlSuperavit = "0";
        }
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // ano is the year before the current one, e.g. 2020 gives "2019".
        parametros.put("ano", String.valueOf(Global.exercicio - 1));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        progress.setMaxProgress(16);
        // getCategoria must run before getSubCategoria: it sets vl_redutor, vl_redutor_c and
        // vl_redutor_d, which getSubCategoria copies into e12, e13 and e17.
        this.getCategoria(parametros, exercicio);
        progress.setProgress(1);
        this.getSubCategoria(parametros, exercicio);
        this.getSubCategoriaDivida(parametros, exercicio);
        progress.setProgress(2);
        // getFonte and later getSubAlinea set the shared vl_redutor fields back to zero when their
        // branch runs, so they must stay after getSubCategoria.
        this.getFonte(parametros, exercicio);
        progress.setProgress(3);
        this.getRubrica(parametros, exercicio);
        progress.setProgress(3);
        this.getAlinea(parametros, exercicio);
        progress.setProgress(4);
        this.getSubAlinea(parametros, exercicio);
        progress.setProgress(5);
        this.getCategoriaDespesa(parametros, exercicio);
        progress.setProgress(6);
        this.getGrupoDespesa(parametros, exercicio);
        progress.setProgress(7);
        // getElemento runs after getGrupoDespesa, so when a group and an element share a
        // two-character key such as f66, the element value is the one kept.
        this.getElemento(parametros, exercicio);
        progress.setProgress(8);
        this.getOutrasTransf(parametros, exercicio);
        progress.setProgress(9);
        this.getConvenios(parametros, exercicio);
        progress.setProgress(9);
        // Comes last among the fill calls because it may replace the i99 value put earlier from
        // getVlLDO.
        this.getResultadoPrimario(parametros, exercicio);
        progress.setProgress(9);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        String assinal = null;
        String cargo_assinal = null;
        String assina2 = null;
        String cargo_assina2 = null;
        String assina3 = null;
        String cargo_assina3 = null;
        String conInterno = null;
        String cargo_conInterno = null;

        // One row per year and organ is read; each signature name and title goes into its own pair
        // of report parameters below.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        assinal = qry_as.getString("ASSINATURA1");
        cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        conInterno = qry_as.getString("CONTROLE");
        cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);

        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);

        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);

        // The publication line is built from the organ name, the cost text given through
        // setVlPublicacao and the description from getDescricaoCusto.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + this.getDescricaoCusto());
        }


        // The data source is just the EXERCICIO row for the year; the computed figures reach the
        // report through parametros, not through this result set.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Quando chamado por outro relatorio, apenas calcula os valores sem gerar o relatorio
            if (retornarRpLDO || retornarRpAnexoIII) {
                // Both calculations read only parametros, which all the fill methods above have
                // already filled.
                calcularResultadoPrimario();
                calcularAplicaoesFinanceiras();
            } else {
                // Template choice follows publica; both are loaded from the classpath under /rpt.
                if (publica) {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/anexoV_publica1.jasper"), parametros, jrRS);
                } else {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/REO_anexoV_2010.jasper"), parametros, jrRS);
                }
            }
            // impressao is still null in the return modes, so this check keeps it away from the
            // viewer and the printer.
            if (!retornarRpLDO && !retornarRpAnexoIII) {
                if (ver_tela) {
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    // The dialog is hidden before printing because no window follows; with false
                    // no print dialog is shown.
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing ends here; the user sees a message,
            // the cause goes to standard output, and the dialog is disposed after it.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    /**
     * Shared between fill methods: getCategoria stores the category 9 values here, getSubCategoria
     * reads them, and getFonte and getSubAlinea zero them. The values stay between calls on the
     * same instance.
     */
    private double vl_redutor = 0.00;
    private double vl_redutor_c = 0.00;
    private double vl_redutor_d = 0.00;
    private double vl_redutor_e = 0.00;

    /**
     * Reads the PUBLICA_REO text for the current year and organ; called only when publica is set,
     * to finish the publication line.
     */
    public String getDescricaoCusto() {
        String descricao;
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        Query qry = acesso.newQuery(sql);
        qry.next();
        descricao = qry.getString("DESCRICAO");
        return descricao;

    }

    /**
     * Writes b, c and d keys per first-digit revenue category: b is planned plus the
     * CONTABIL_EXCESSO sum, c is planned, d is collected up to month bim2. Category 1 is written
     * after the loop, combined with the category 9 values, and total1b to total1d sum every row.
     */
    public void getCategoria(Map param, int exercicio) {
        // The joins climb seven levels from the ficha's code to its category C; being INNER, they
        // drop fichas whose code lacks any of those ancestors. A row is left out only when U
        // starts with 95 or 92 and F starts with 917 at the same time.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <>'917')\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        Query qry = acesso.newQuery(sql);
        double total_b = 0;
        double total_c = 0;
        double total_d = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_a = 0.00;
        double vl_b = 0.00;
        double vl_c = 0.00;
        double vl_d = 0.00;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        // GROUP BY gives one row per category digit, and no ORDER BY, so writing b1, c1 and d1
        // after the loop keeps them independent of whether category 9 comes before or after
        // category 1.
        while (qry.next()) {
            // Category 1 gets no keys inside the loop; its three values wait in vl_b, vl_c and
            // vl_d until the category 9 amounts are known.
            if (qry.getString(1).equals("1")) {
                vl_a = getAtualizada("1", false, "C", 1, exercicio, "");
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                vl_c = qry.getDouble(2) + vl_restituicao_c;
                vl_d = getArrecadada("1", false, "C", 1, exercicio, "") + vl_restituicao_d;

                // The category 1 amounts are copied into valor_b, valor_c and valor_d so the
                // totals below count category 1 once.
                valor_b = vl_a;
                valor_c = vl_c;
                valor_d = vl_d;
            } else {
                // Besides b9, c9 and d9, category 9 is stored in the shared fields: vl_redutor
                // gets planned plus updated, the same sum as b9.
                if (qry.getString(1).equals("9")) {
                    valor_b = getAtualizada(qry.getString(1), false, "C", 1, exercicio, "");
                    valor_c = qry.getDouble(2);
                    valor_d = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "");

                    // Categoria 9 (deducoes) e somada depois aos valores da categoria 1
                    vl_redutor = qry.getDouble(2) + valor_b;
                    vl_redutor_c = valor_c;
                    vl_redutor_d = valor_d;

                } else {
                    // Any other category digit, e.g. 2 with planned 50 and updated 0, writes b2 =
                    // 50, c2 = 50 and d2 as its collected sum.
                    valor_b = getAtualizada(qry.getString(1), false, "C", 1, exercicio, "");
                    valor_c = qry.getDouble(2);
                    valor_d = getArrecadada(qry.getString(1), false, "C", 1, exercicio, "");
                }

                param.put("b" + qry.getString(1), qry.getDouble(2) + valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }

            // E.g. rows for category 1 (planned 100, updated 10, collected 80) and 2 (planned 50,
            // updated 0, collected 40) give total1b 160, total1c 150 and total1d 120.
            total_b += qry.getDouble(2) + valor_b;
            total_c += valor_c;
            total_d += valor_d;
        }
        // vl_b already contains vl_a, so the updated amount enters b1 once. For example, planned
        // 100, updated 10 and a deduction of 5 give b1 = 110 + 5 = 115. c1 adds only the planned
        // deduction to the planned amount: 100 + 5 = 105.
        param.put("b1", vl_b + vl_redutor);
        param.put("c1", vl_c + vl_redutor_c);
        param.put("d1", vl_d + vl_redutor_d);

        // total_b, total_c and total_d gather the per-category values of every row, category 1
        // included once.
        param.put("total1b", total_b );
        param.put("total1c", total_c );
        param.put("total1d", total_d );

    }

    /**
     * Writes b, c and d keys per two-digit code of level U, plus e12, e13 and e17 from the shared
     * fields that getCategoria set, so it must run after getCategoria.
     */
    public void getSubCategoria(Map param, int exercicio) {



        // Here both exclusions must hold: U must not start with 95, 92 or 12, and F must not start
        // with 917.
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_a = 0.00;
        double vl_b = 0.00;
        double vl_c = 0.00;
        double vl_d = 0.00;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        double total_vl_restituicao_b = 0;
        double total_vl_restituicao_c = 0;
        double total_vl_restituicao_d = 0;
        while (qry.next()) {

            // For each code, the planned and collected amounts of fichas whose D code starts with
            // that code and whose U code starts with 92 are looked up; only the collected total
            // feeds e17.
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1), 2, "");
            vl_restituicao_c = vl_restituicao_b;
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");

            total_vl_restituicao_b = total_vl_restituicao_b + vl_restituicao_b;
            total_vl_restituicao_c = total_vl_restituicao_c + vl_restituicao_c;
            total_vl_restituicao_d += vl_restituicao_d;

            // Code 17 is held until after the loop; if no 17 row comes back, b17, c17 and d17 are
            // written as zero.
            if (qry.getString(1).equals("17")) {
                vl_a = getAtualizada("17", false, "U", 2, exercicio, "");
                vl_b = qry.getDouble(2) + vl_a;
                vl_c = qry.getDouble(2);
                vl_d = getArrecadada("17", false, "U", 2, exercicio, "");

            } else {
                valor_a = getAtualizada(qry.getString(1), false, "U", 2, exercicio, "");
                // E.g. code 11 with planned 200 and updated 20 gives b11 = 220 and c11 = 200.
                valor_b = qry.getDouble(2) + valor_a;
                valor_c = qry.getDouble(2);

                valor_d = getArrecadada(qry.getString(1), false, "U", 2, exercicio, "");

                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }
        }

        param.put("b17", vl_b);
        param.put("c17", vl_c);
        param.put("d17", vl_d);

        // e12 and e13 both take vl_redutor, the planned plus updated category 9 amount from
        // getCategoria.
        param.put("e12", vl_redutor);
        param.put("e13", vl_redutor);
        // e17 adds the category 9 collected amount to the collected amounts of every row's
        // 92-prefixed fichas, e.g. 30 plus 4 and 6 gives 40.
        param.put("e17", vl_redutor_d + total_vl_restituicao_d);


    }

    /**
     * Groups by the three-digit F code with the same exclusions as getSubCategoria and writes keys
     * only for the 193 row.
     */
    public void getSubCategoriaDivida(Map param, int exercicio) {

        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n"
                + "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_a = 0.00;
        double vl_b = 0.00;
        double vl_c = 0.00;
        double vl_d = 0.00;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        double total_vl_restituicao_b = 0;
        double total_vl_restituicao_c = 0;
        double total_vl_restituicao_d = 0;
        while (qry.next()) {

            String receita = "";

            // Rows other than 193 are read and passed over, so no other key comes from this
            // method.
            if (qry.getString(1).equals("193")) {
                receita = "193";
                vl_restituicao_b = getOrcadaRestitucao(receita, 2, "");
                vl_restituicao_c = vl_restituicao_b;
                vl_restituicao_d = getReceitaRestituicao(receita, false, 2, exercicio, "");

                total_vl_restituicao_b += vl_restituicao_b;
                total_vl_restituicao_c += vl_restituicao_c;
                total_vl_restituicao_d += vl_restituicao_d;

                if (receita.equals("193")) {
                    // b193 is planned plus the updated sum matched on the first three characters
                    // of the U code.
                    valor_a = getAtualizada(receita, false, "U", 3, exercicio, "");
                    valor_b = qry.getDouble(2) + valor_a;
                    valor_c = qry.getDouble(2);

                    // The collected sum for 193 is matched on the first three characters of the A
                    // code through getArrecadadaDivida, not on F as in the grouping.
                    valor_d = getArrecadadaDivida(receita, false, "A", 3, exercicio, "");

                    param.put("b" + receita, valor_b);
                    param.put("c" + receita, valor_c);
                    param.put("d" + receita, valor_d);
                }
            }
        }
    }

    /**
     * Writes b, c and d keys per three-digit F code for a filtered set of fichas, with 176 handled
     * apart and written after the loop.
     */
    public void getFonte(Map param, int exercicio) {
        String and = "";
        // From 2018 the eighteen eight-character D codes are left out; earlier years leave out
        // codes starting with 247. getConvenios includes the same lists, so each ficha goes to one
        // of the two methods.
        if (exercicio >= 2018) {
            and = "\n"
                    + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) not in ('24181011', '24181021', '24181051', '24181061', '24181071', '24181091', \n"
                    + "'24281011', '24281021', '24281051', '24281061', '24281071', '24281091',\n"
                    + "'24380111', '24381011', '24381021', '24381091', '24481011', '24600011')";
        } else {
            and = "\n"
                    + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) not in ('247')";
        }

        // Kept rows must also have a D code starting with 1 or 7, a U code whose second character
        // is 2, and an F code whose second character is 2 or 3, besides excluding U prefixes 95
        // and 92.
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")"
                + and
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92')\n"
                + "and (SUBSTRING(D.ID_RECEITA , 1,  1) = '1' or SUBSTRING(D.ID_RECEITA , 1,  1) = '7')\n"
                + "AND SUBSTRING(U.ID_RECEITA , 2 , 1) = '2'\n"
                + "\nand (SUBSTRING(F.ID_RECEITA , 2,  1) = '2' or SUBSTRING(F.ID_RECEITA , 2,  1) = '3' )"
                + "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_a = 0.00;
        double vl_b = 0.00;
        double vl_c = 0.00;
        double vl_d = 0.00;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {
            // The 176 branch first sets the shared vl_redutor fields to zero, which also clears
            // the category 9 values for anything that reads them later.
            if (qry.getString(1).equals("176")) {
                vl_redutor = 0.00;
                vl_redutor_c = 0.00;
                vl_redutor_d = 0.00;
                vl_a = getAtualizada("176", false, "F", 3, exercicio, "");
                vl_b = qry.getDouble(2) + vl_restituicao_b + vl_a;
                vl_c = qry.getDouble(2) + vl_restituicao_c;
                vl_d = getArrecadada("176", false, "F", 3, exercicio, "") + vl_restituicao_d;

            } else {
                // E.g. code 121 with planned 40 and updated 5 gives b121 = 45, c121 = 40 and d121
                // as its collected sum.
                valor_a = getAtualizada(qry.getString(1), false, "F", 3, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "F", 3, exercicio, "") + vl_restituicao_d;

                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c);
                param.put("d" + qry.getString(1), valor_d);
            }
        }
        // Written after the loop, so these keys exist even without a 176 row; c176 adds
        // vl_redutor, and d176 adds vl_redutor_d.
        param.put("b176", vl_b + vl_redutor);
        param.put("c176", vl_c + vl_redutor);
        param.put("d176", vl_d + vl_redutor_d);
    }

    /**
     * Fills b26, c26 and d26 from fichas whose D code is in a year-dependent list, grouping by the
     * first two characters of D.
     */
    public void getOutrasTransf(Map param, int exercicio) {

        String where_extra = "";
        // From 2018 nine eight-character D codes are included; earlier years take codes starting
        // with 242. The same text is passed to the helpers so their sums use the same filter.
        if (exercicio >= 2018) {
            where_extra = "\n"
                    + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('24180111', '24180311', '24180511', '24189911', '24280111', '24280311',"
                    + "'24289911', '24380111', '24389911')";
        } else {
            where_extra = "\n"
                    + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '242'";
        }


        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') " + where_extra
                + "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {
            // The helpers match the two-character D prefix of the row and also apply where_extra,
            // so only the listed codes are summed.
            valor_a = getAtualizada(qry.getString(1), false, "D", 2, exercicio, where_extra);
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            // c26 and d26 add up the values of every returned row, while b26 takes the value of
            // the row just read.
            valor_c += qry.getDouble(2) + vl_restituicao_c;
            valor_d += getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_d;

            // Written inside the loop, so each key holds the value after the last row; with no
            // rows, none of the three keys is written.
            param.put("b26", valor_b);
            param.put("c26", valor_c);
            param.put("d26", valor_d);
        }
    }

    /**
     * Fills b247, c247 and d247 from fichas whose D code is in the list that getFonte leaves out,
     * grouping by the first two characters of D.
     */
    public void getConvenios(Map param, int exercicio) {

        String where_extra = "";
        // From 2018 the eighteen eight-character codes are included; earlier years take D codes
        // starting with 247.
        if (exercicio >= 2018) {
            where_extra = "\n"
                    + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) in ('24181011', '24181021', '24181051', '24181061', '24181071', '24181091', \n"
                    + "'24281011', '24281021', '24281051', '24281061', '24281071', '24281091',\n"
                    + "'24380111', '24381011', '24381021', '24381091', '24481011', '24600011')";
        } else {
            where_extra = "\n"
                    + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
        }


        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') " + where_extra
                + "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {
            // The helpers get where_extra as well, so updated and collected sums cover the same
            // codes as the planned sum.
            valor_a = getAtualizada(qry.getString(1), false, "D", 2, exercicio, where_extra);
            valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
            valor_c = qry.getDouble(2) + vl_restituicao_c;
            valor_d = getArrecadada(qry.getString(1), false, "D", 2, exercicio, where_extra) + vl_restituicao_d;

            // Written inside the loop, so each key holds the values of the last row returned.
            param.put("b247", valor_b);
            param.put("c247", valor_c);
            param.put("d247", valor_d);
        }
    }

    /**
     * Writes b, c and d keys for a fixed list of codes, using eight-character D codes from 2018
     * and four-character R codes before.
     */
    public void getRubrica(Map param, int exercicio) {


        String and_receita = "";
        String substring = "";
        // The key is the matched code itself, so the four-character keys b1321 to b1328 read by
        // calcularResultadoPrimario and calcularAplicaoesFinanceiras come from the pre-2018
        // branch.
        if (exercicio >= 2018) {
            and_receita = "\n"
                    + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('13210011', '13210021', '13210031', '13210041', '13210051')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";

        } else {
            and_receita = "\n"
                    + "AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1325', '1326', '1328', '1321')";
            substring = " SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
        }



        // The same SUBSTRING expression is selected and grouped on, so each row's first column is
        // one of the listed codes.
        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + and_receita
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') \n"
                + "GROUP BY " + substring;

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_c = 0;
        double valor_d = 0;

        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {
            // The alias and length given to the helpers must match the grouping expression: D with
            // 8 from 2018, R with 4 before.
            if (exercicio >= 2018) {
                valor_a = getAtualizada(qry.getString(1), false, "D", 8, exercicio, "");
                valor_d = getArrecadada(qry.getString(1), false, "D", 8, exercicio, "");
            } else {
                valor_a = getAtualizada(qry.getString(1), false, "R", 4, exercicio, "");
                valor_d = getArrecadada(qry.getString(1), false, "R", 4, exercicio, "");
            }

            // E.g. code 1325 with planned 30 and updated 2 gives b1325 = 32 and c1325 = 30.
            param.put("b" + qry.getString(1), qry.getDouble(2) + vl_restituicao_b + valor_a);
            param.put("c" + qry.getString(1), qry.getDouble(2) + vl_restituicao_c);
            param.put("d" + qry.getString(1), valor_d + vl_restituicao_d);

        }
    }

    /**
     * Writes b, c and d keys for four listed codes, with eight-character D codes from 2018 and
     * six-character A codes before; keys are the codes themselves.
     */
    public void getAlinea(Map param, int exercicio) {


        String and_receita = "";
        String substring = "";
        if (exercicio >= 2018) {
            and_receita = "\n"
                    + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('11180111', '11130311', '11180141', '11180231')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        } else {
            and_receita = "\n"
                    + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')";
            substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        }

        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + and_receita
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') \n"
                + "GROUP BY " + substring;

        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;

        while (qry.next()) {
            // As in getRubrica, the alias and prefix length sent to the helpers follow the year so
            // they match the grouping.
            if (exercicio >= 2018) {
                valor_a = getAtualizada(qry.getString(1), false, "D", 8, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "D", 8, exercicio, "") + vl_restituicao_d;
            } else {
                valor_a = getAtualizada(qry.getString(1), false, "A", 6, exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "A", 6, exercicio, "") + vl_restituicao_d;
            }
            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);
        }
    }

    /**
     * The query filters on the two codes held in the year-based and_receita string.
     */
    public void getSubAlinea(Map param, int exercicio) {

        // Both year lists hold eight-character S codes, so the grouping, the alias S and the
        // length 8 stay the same in either year.
        String and_receita = "";

        if (exercicio >= 2018) {
            and_receita = "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17180121', '17280111')";
        } else {
            and_receita = "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101')";
        }



        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n"
                + and_receita + "\n"
                + "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') \n"
                + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";


        Query qry = acesso.newQuery(sql);
        double valor_a = 0;
        double valor_b = 0;
        double valor_c = 0;
        double valor_d = 0;
        double vl_restituicao_b = 0;
        double vl_restituicao_c = 0;
        double vl_restituicao_d = 0;


        while (qry.next()) {
            // Every code in both lists starts with 17, so the returned rows take this branch; it
            // zeroes the shared vl_redutor fields before using them.
            if (qry.getString(1).substring(0, 2).equals("17")) {
                vl_redutor = 0.00;
                vl_redutor_c = 0.00;
                vl_redutor_d = 0.00;
                valor_a = getAtualizada(qry.getString(1), false, "S", 8, exercicio, "");


                // b is planned plus updated, less vl_redutor; c is planned less vl_redutor; d is
                // collected plus vl_redutor_d.
                valor_b = qry.getDouble(2) + vl_restituicao_b - vl_redutor + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c - vl_redutor;
                valor_d = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_redutor_d + vl_restituicao_d;

            } else {
                valor_a = getAtualizada(qry.getString(1), false, "S", 8, exercicio, "");

                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "S", 8, exercicio, "") + vl_restituicao_d;
            }

            // Keys are the eight-character S codes, e.g. b17180121 for the first code in the 2018
            // list.
            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c);
            param.put("d" + qry.getString(1), valor_d);


        }

    }

    /**
     * Sums collected revenue entries of type REO or ROA for the year, the organs in where and one
     * code prefix, excluding U codes starting with 92, up to month bim2 or within bim1 to bim2.
     */
    public double getArrecadada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";
        // alias must be one of the join aliases D, S, A, R, F, U or C and quant the prefix length;
        // e.g. alias U, length 2 and id 17 keep codes whose U level starts with 17.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // E.g. with bim2 = 4 and bim false, entries from months 1 to 4 count; with bim true and
        // bim1 = 3, only months 3 and 4.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        // where_extra is appended last as raw SQL and may refer to the join aliases, as
        // getOutrasTransf and getConvenios do with D.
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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND l.ID_ORGAO IN (" + where + ") " + where_extra;
        Query qry = acesso.newQuery(sql);
        // SUM without GROUP BY yields one row even when nothing matches, so the result for an
        // empty match depends on how Query.getDouble reads a NULL sum.
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Builds the same query as getArrecadada; getSubCategoriaDivida calls it with alias A and
     * length 3 for code 193.
     */
    public double getArrecadadaDivida(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND l.ID_ORGAO IN (" + where + ") " + where_extra;
        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums CONTABIL_EXCESSO values, the amounts added to the planned figure in every b key, for
     * the year, organs, code prefix and month window; U codes starting with 92 or 95 are left out.
     */
    public double getAtualizada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }


        // The year filter is on the ficha, and the month filter on the CONTABIL_EXCESSO row's own
        // date.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '95')\n"
                + "AND FH.ID_ORGAO IN (" + where + ") " + where_extra;
        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Like getArrecadada but keeps only U codes starting with 95 or 92, and reads the year from
     * Global.exercicio instead of an argument.
     */
    public double getReceitaRedutora(String id, boolean bim, String alias, int quant, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')\n"
                + "AND l.ID_ORGAO IN (" + where + ") " + where_extra;

        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums collected entries whose D code starts with id and whose U code starts with 92, within
     * the month window; the prefix is always taken from D.
     */
    public double getReceitaRestituicao(String id, boolean bim, int quant, int exercicio, String where_extra) {

        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND l.ID_ORGAO IN (" + where + ") " + where_extra;

        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums planned amounts, with no month filter, of fichas whose D code starts with id and whose
     * U code starts with 92, for Global.exercicio rather than the exercicio field.
     */
    public double getOrcadaRestitucao(String id, int quant, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND FH.ID_ORGAO IN (" + where + ") " + where_extra;

        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums planned amounts with U codes starting with 95 or 92 for one prefix of the given alias,
     * using Global.exercicio as the year.
     */
    public double getOrcadaRedutor(String id, String alias, int quant, String where_extra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')\n"
                + "AND FH.ID_ORGAO IN (" + where + ") " + where_extra;


        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums liquidations of commitments with the four listed expense types for the year, organs and
     * a prefix of the alias's ID_DESPESA, up to bim2 or within bim1 to bim2.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, int exercicio) {

        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        // For id 45 the element level E is also required not to have 91 in its third and fourth
        // characters; among the shown callers only getGrupoDespesa passes two-character ids that
        // can match.
        if (id.equals("45")) {
            condicao = condicao + "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // The expense joins climb from the ficha's code D through E, M and G up to C, the aliases
        // the callers may pass.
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
                + "AND EM.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";

        System.out.println("DESPESA LIQUIDA: " + sql);
        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same sum as getDespesaLiquidada, but the compared slice starts at idx, e.g. alias E, idx 3,
     * length 4 and id 9066 keep codes whose E level has 9066 in characters three to six.
     */
    public double getDespesaElemento(String id, boolean bim, String alias, int idx, int quant, int exercicio) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM " + idx + " FOR " + quant + ") = " + Util.quotarStr(id);
        if (id.equals("45")) {
            condicao = condicao + "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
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
                + "AND EM.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND EM.ID_ORGAO IN (" + where + ")";

        System.out.println("DESPESA ELEMENTO: " + sql);
        Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums CONTABIL_CREDITO values for fichas of type O, S, E or X, matching a slice of the
     * alias's code from idx; the month window uses the credit date.
     */
    public double getMovimento(String id, boolean bim, String alias, int idx, int quant, int exercicio) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM " + idx + " FOR " + quant + ") = " + Util.quotarStr(id);
        if (id.equals("45")) {
            condicao = condicao + "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }



        String sql = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nleft JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + exercicio + condicao + "\n"
                + "AND CR.ID_ORGAO IN (" + where + ")";
        Query qry = acesso.newQuery(sql);
        System.out.println("SQL MOVIMENTO: " + sql);
        if (!qry.next()) {

            return 0;

        }
        System.out.println("VALOR MOVIMENTO: " + qry.getDouble(1));
        return qry.getDouble(1);
    }

    /**
     * Writes f, g and h keys per first digit of the expense category: f is planned plus credits, g
     * is planned, h is liquidated up to bim2.
     */
    public void getCategoriaDespesa(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        System.out.println("SQL CATEGORIA: " + sql);
        Query qry = acesso.newQuery(sql);
        double valor_f = 0;
        double valor_g = 0;
        double valor_h = 0;
        while (qry.next()) {
            // E.g. category 3 with planned 500 and credits 50 gives f3 = 550 and g3 = 500.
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
     * Same as getCategoriaDespesa on two-character group codes of level G, e.g. f46, g46 and h46.
     */
    public void getGrupoDespesa(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        System.out.println("SQL GRUO DESPESA: " + sql);
        Query qry = acesso.newQuery(sql);
        double valor_f = 0;
        double valor_g = 0;
        double valor_h = 0;
        while (qry.next()) {
            // getMovimento gets idx 1 and length 2, while getDespesaLiquidada only needs the
            // length because it always starts at the first character.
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
     * Writes f, g and h keys for elements whose E code has 9066 or 9064 in characters three to
     * six; the key uses characters five and six, so f66 and f64.
     */
    public void getElemento(Map param, int exercicio) {
        // The filter on characters three to six means every returned code has at least six
        // characters, so the substring calls below cannot run past its end.
        String sql = "SELECT E.ID_DESPESA, SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 4) IN ('9066', '9064')\n"
                + "GROUP BY E.ID_DESPESA";

        System.out.println("SQL ELEMENTO: " + sql);
        Query qry = acesso.newQuery(sql);
        double valor_f = 0;
        double valor_g = 0;
        double valor_h = 0;
        while (qry.next()) {
            // substring(2, 6) takes the same four characters the SQL matched, e.g. AB9066CD gives
            // 9066, and the helpers compare them from position 3 of E.
            valor_f = getMovimento(qry.getString(1).substring(2, 6), false, "E", 3, 4, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2);
            valor_h = getDespesaElemento(qry.getString(1).substring(2, 6), false, "E", 3, 4, exercicio);
            System.out.println("ELEMENTO: f" + qry.getString(1).substring(4, 6) + " VALOR: " + valor_f);
            System.out.println("ELEMENTO: g" + qry.getString(1).substring(4, 6) + " VALOR: " + valor_g);
            System.out.println("ELEMENTO: h" + qry.getString(1).substring(4, 6) + " VALOR: " + valor_h);

            // substring(4, 6) of AB9066CD gives 66, so the keys are f66, g66 and h66.
            param.put("f" + qry.getString(1).substring(4, 6), valor_f);
            param.put("g" + qry.getString(1).substring(4, 6), valor_g);
            param.put("h" + qry.getString(1).substring(4, 6), valor_h);
        }
    }

    /**
     * Picks the PPA whose ANO1 to ANO4 include the year and stores its id in the global
     * Global.ppa, then puts the D01 RESULTADO PRIMÁRIO value into i99.
     */
    public void getResultadoPrimario(Map param, int exercicio) {

        String sql2 = "select "
                + "ID_PPA "
                + "from PPA \n"
                + "where ANO1 = " + Global.exercicio
                + " or ANO2 = " + Global.exercicio
                + " or ANO3 = " + Global.exercicio
                + " or ANO4 = " + Global.exercicio + "";
        Query rs = acesso.newQuery(sql2);
        // With several matches Global.ppa ends at the last row read; with none it keeps whatever
        // value it already held, and that value is used below.
        while (rs.next()) {
            Global.ppa = rs.getInt(1);
        }
        String sql = "SELECT VALOR1\n"
                + "FROM PPA_DEMONSTRATIVO \n"
                + "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_PPA = " + Global.ppa + "\n"
                + "AND DESCRICAO = 'RESULTADO PRIMÁRIO'";
        Query qry = acesso.newQuery(sql);
        // With no matching row, i99 keeps the value put from getVlLDO.
        while (qry.next()) {
            param.put("i99", qry.getDouble(1));
        }
    }

    /**
     * Needs every fill method to have run, since it reads keys from getCategoria, getSubCategoria,
     * getFonte, getRubrica, getCategoriaDespesa, getGrupoDespesa and getElemento.
     */
    private void calcularResultadoPrimario() {

        resultadoPrimario = 0;
        if (parametros != null) {
            // Revenue terms minus expense terms; e.g. with b11 = 100, f3 = 30, f32 = 10 and every
            // other key at zero, the result is 100 - (30 - 10) = 80.
            resultadoPrimario = getValor("b11")
                    +
                    getValor("b121") + getValor("b122") + getValor("b123") +
                    getValor("b17") +
                    getValor("b19") +
                    getValor("b16") +
                    getValor("b14") + getValor("b15") +
                    (getValor("b13") - (getValor("b1325") + getValor("b1326") + getValor("b1328") + getValor("b1321"))) +
                    (getValor("b2") - getValor("b21") - getValor("b23") - getValor("b22")) +
                    getValor("b721") + getValor("b722") + getValor("b723") +
                    getValor("e13") -
                    (getValor("f3") - getValor("f32") +
                    (getValor("f4") - (getValor("f66") + getValor("f9206"))
                    - (getValor("f64") + getValor("f9204"))
                    - getValor("f46")) +
                    getValor("f9"));

        }
    }

    /**
     * Sums the listed c keys into the planned total and the matching d keys into the collected
     * total; despFinanPrev and despFinanRealiz add the g and h keys for 32 and 46.
     */
    private void calcularAplicaoesFinanceiras() {

        aplicFinanPrev = 0;
        aplicFinanRealiz = 0;
        if (parametros != null) {
            // E.g. c1325 = 10 and c22 = 5 with the other keys at zero give aplicFinanPrev = 15.
            aplicFinanPrev = (getValor("c1325") + getValor("c1326") + getValor("c1321") + getValor("c1328"))
                    + (getValor("c22") + getValor("c23"));
            aplicFinanRealiz = (getValor("d1325") + getValor("d1326") + getValor("d1321") + getValor("d1328"))
                    + (getValor("d22") + getValor("d23"));
            despFinanPrev = getValor("g32") + getValor("g46");
            despFinanRealiz = getValor("h32") + getValor("h46");
        }
        System.out.println("Aplicacoes Financeiras Realizadas: " + aplicFinanRealiz);
        System.out.println("Aplicacoes Financeiras Previstas: " + aplicFinanPrev);
    }

    /**
     * Converts the stored object through Util.extrairDouble; keys the fill methods did not write
     * come back as null from the map.
     */
    private double getValor(String chave) {
        return Util.extrairDouble(parametros.get(chave));
    }

    /**
     * Call before exibirRelatorio to choose the publication template and add the vlPublicacao
     * line.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Put into the publication line as given, between "Custo: R$ " and the description from
     * getDescricaoCusto.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    public double getVlLDO() {
        return vlLDO;
    }

    /**
     * Becomes the first i99 value when exibirRelatorio runs.
     */
    public void setVlLDO(double vlLDO) {
        this.vlLDO = vlLDO;
    }

    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }

    /**
     * Set before exibirRelatorio; when true, the run only computes the totals read through the
     * getters.
     */
    public void setRetornarRpLDO(Boolean retornarRpLDO) {
        this.retornarRpLDO = retornarRpLDO;
    }

    /**
     * Not to be confused with getResultadoPrimario(Map, int), which writes i99: this one returns
     * the total from calcularResultadoPrimario, and stays zero unless a return mode was on.
     */
    public double getResultadoPrimario() {
        return resultadoPrimario;
    }

    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    /**
     * Besides skipping the template, true hides the progress dialog as soon as exibirRelatorio
     * starts.
     */
    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }

    public double getAplicFinanPrev() {
        return aplicFinanPrev;
    }

    /**
     * A value set here is replaced when exibirRelatorio runs in a return mode, because
     * calcularAplicaoesFinanceiras writes this field.
     */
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
     * Changes only the year passed to the fill methods; the header, signatures, PPA lookup and the
     * helpers reading Global.exercicio keep the global year.
     */
    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    public double getDespFinanPrev() {
        return despFinanPrev;
    }

    /**
     * Like the other financial setters, the value is replaced by calcularAplicaoesFinanceiras in a
     * return mode run.
     */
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
