/*
 * Builds the personnel-expense statement ("DEMOSTRATIVO DA DESPESA COM PESSOAL") for a
 * twelve-month window and fills a Jasper report with it. exibirRelatorio reads the orgão header
 * and signatures, then walks a fixed table of twenty rows in order. For each row it calls a
 * private calculator that sums liquidations, or revenue entries, month by month in SQL, limited to
 * the orgão list held in where. The calculators share results through instance fields. Gross and
 * non-computed totals give net expense, which gives the total, its percentage of the net current
 * revenue (RCL) and the two limits, so the row order is also the order the arithmetic needs. The
 * public methods that take a Map fill month-by-month parameter series instead, and
 * getValoresRelatorio puts the row figures into a Map as dot-decimal strings.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * An instance holds the state of one report run. The constructor opens a progress dialog, and the
 * values one calculator leaves in fields are read by the next. A reused instance therefore carries
 * figures from the previous run into any calculator that reads a field it does not first rewrite.
 */
public class RptAnexoIDemonsPessoal {

    /**
     * Created and shown by the constructor and disposed at the end of exibirRelatorio. It is
     * hidden earlier only on the path that prints without a viewer.
     */
    private DlgProgresso progress;
    /**
     * Source of every query. getQuery hands back a JDBC ResultSet for the header and the report
     * rows, and newQuery hands back an EddyDataSource.Query for the sums.
     */
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * Text placed verbatim inside IN (...) in every liquidation, evolution and revenue query. It
     * must already be a comma-separated list of orgão ids in SQL literal form, otherwise the
     * statements fail to parse or match nothing.
     */
    private String where = "";
    private String ano;
    /**
     * Month number as text, parsed with Integer.parseInt by the Map-filling methods. Text that is
     * not numeric makes them throw NumberFormatException before any query runs.
     */
    private String referencia;
    /**
     * Written by getIndDem_IncDemVol from the starting month of the window. Months 1–4 give 1, 5–8
     * give 2 and 9–12 give 3.
     */
    private int quadrimestre;
    /**
     * Read only to choose the bimester caption in exibirRelatorio when the orgão's UF is not RO.
     */
    private String ref;
    /**
     * Starting month of the twelve-month window that every private calculator rebuilds from
     * scratch on each call.
     */
    private String ref_mes;
    /**
     * True opens a JasperViewer and false sends the filled report straight to the printer. Because
     * the field is a Boolean tested in an if, a null passed to the constructor fails through
     * unboxing when exibirRelatorio reaches that test.
     */
    private Boolean ver_tela = true;
    /**
     * Set through setPublica. When true, exibirRelatorio adds the vlPublicacao parameter, which
     * costs one more query.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * RCL supplied by the caller, the basis of the percentage and of both limits. The field is a
     * primitive, so the constructor's Double argument must not be null or the assignment throws.
     */
    private double vl_rec_corr_liq;
    private int bim1;
    private int bim2;
    /**
     * Chooses the caption for RO orgãos: 1 is July of the previous exercise to June, and 2 is July
     * to December. Any other value leaves the caption empty.
     */
    private int semestre;

    /**
     * Per-month gross expense, filled only when getVenctosDespBruta runs with an mr tipo. mr11
     * writes _0, the first month of the window, down to mr0 writing _11, the last month. A run
     * that uses only des_liq, as exibirRelatorio does, leaves all twelve at 0.
     */
    private double VlBrutaPessoal_0 = 0;
    private double VlBrutaPessoal_1 = 0;
    private double VlBrutaPessoal_2 = 0;
    private double VlBrutaPessoal_3 = 0;
    private double VlBrutaPessoal_4 = 0;
    private double VlBrutaPessoal_5 = 0;
    private double VlBrutaPessoal_6 = 0;
    private double VlBrutaPessoal_7 = 0;
    private double VlBrutaPessoal_8 = 0;
    private double VlBrutaPessoal_9 = 0;
    private double VlBrutaPessoal_10 = 0;
    private double VlBrutaPessoal_11 = 0;
    /**
     * Twelve-month non-computed total. getDespNComputada sets it with des_liq, and
     * getValoresRelatorio writes it a second time from the converted text of that same sum.
     */
    private double VlTl_NComp = 0;
    /**
     * Twelve-month gross total, set by getVenctosDespBruta with des_liq. It is the minuend in
     * getDesLiqPessoal, so the gross row must be computed before the net row.
     */
    private double VlTotalBP_despliq = 0;

    /**
     * Per-month non-computed expense, with the same index mapping as VlBrutaPessoal_*. Only
     * getDespNComputada with an mr tipo fills these.
     */
    private double VlDesp_NComp_0 = 0;
    private double VlDesp_NComp_1 = 0;
    private double VlDesp_NComp_2 = 0;
    private double VlDesp_NComp_3 = 0;
    private double VlDesp_NComp_4 = 0;
    private double VlDesp_NComp_5 = 0;
    private double VlDesp_NComp_6 = 0;
    private double VlDesp_NComp_7 = 0;
    private double VlDesp_NComp_8 = 0;
    private double VlDesp_NComp_9 = 0;
    private double VlDesp_NComp_10 = 0;
    private double VlDesp_NComp_11 = 0;

    private double VlTl_CL_REC_CORRTOTAL = 0;
    private double VlTl_CL_REC_CORR0 = 0;
    private double VlTl_CL_REC_CORR1 = 0;
    private double VlTl_CL_REC_CORR2 = 0;
    private double VlTl_CL_REC_CORR3 = 0;
    private double VlTl_CL_REC_CORR4 = 0;
    private double VlTl_CL_REC_CORR5 = 0;
    private double VlTl_CL_REC_CORR6 = 0;
    private double VlTl_CL_REC_CORR7 = 0;
    private double VlTl_CL_REC_CORR8 = 0;
    private double VlTl_CL_REC_CORR9 = 0;
    private double VlTl_CL_REC_CORR10 = 0;
    private double VlTl_CL_REC_CORR11 = 0;

    // RECEITA DEDUÇÃO
    private double VlTl_CL_DEDUCAOTOTAL = 0;
    private double VlTl_CL_DEDUCAO0 = 0;
    private double VlTl_CL_DEDUCAO1 = 0;
    private double VlTl_CL_DEDUCAO2 = 0;
    private double VlTl_CL_DEDUCAO3 = 0;
    private double VlTl_CL_DEDUCAO4 = 0;
    private double VlTl_CL_DEDUCAO5 = 0;
    private double VlTl_CL_DEDUCAO6 = 0;
    private double VlTl_CL_DEDUCAO7 = 0;
    private double VlTl_CL_DEDUCAO8 = 0;
    private double VlTl_CL_DEDUCAO9 = 0;
    private double VlTl_CL_DEDUCAO10 = 0;
    private double VlTl_CL_DEDUCAO11 = 0;

    private double Vl_DEM_SIMP_DTP = 0;
    /**
     * Total personnel expense used by the percentage. getDesLiqPessoal sets it to net expense,
     * getDespTPessoal reloads it from vl_DTP_TOTAL and returns it, and getDesTotalPessoalPerc
     * divides it by RCL.
     */
    private double Vl_DTP = 0;
    private double Vl_RCL = 0;
    private double Vl_DLP = 0;
    /**
     * Last result of getDesTotalPessoalPerc, after the Util.truncarValor step.
     */
    private double Vl_PERDTP = 0;
    /**
     * Copy of the net expense kept by getDesLiqPessoal, so that getDespTPessoal can restore Vl_DTP
     * from it.
     */
    private double vl_DTP_TOTAL = 0;
    /**
     * getLimMaximo writes 6% of RCL here. getLimPrudencial then tests it and overwrites it with
     * its own result, so after a full run it holds the prudential figure, not the maximum.
     */
    private double Vl_LIMITE_MAXIMO = 0;

    private String ANO_EXERCICIO;

    private Double vl_calculo = 0.0;

    private double total_ValorRAPAnteriores = 0.0;
    private double total_ValorRAPExercicio = 0.0;
    private double total_ValorRAPNPAnteriores = 0.0;
    private double total_ValorRAPNPExercicio = 0.0;
    private double total_ValorLiquido = 0.0;
    private double total_EmpCancelados = 0;
    private double total_DCValorBruto = 0.0;
    private double total_DCObrigacoesFinanc = 0.0;
    private double total_DCValorLiquido = 0.0;

    /**
     * Row table keyed "01" to "20". Each value is {code, LRF item number, caption,
     * classification}, and only the classification at index 3 drives a calculation. The field is
     * static, so all instances share it, and every exibirRelatorio or getValoresRelatorio call
     * replaces it.
     */
    private static HashMap<String, String[]> subjects;

    /**
     * Copies the inputs and shows the progress dialog at once, before any query runs. The month
     * text mes goes into referencia, ref and ref_mes alike, so the caption and every calculator
     * share one starting month.
     */
    public RptAnexoIDemonsPessoal(Dialog dlg, Acesso a, Boolean visualizar,
            String mes, String condicao, String ref, Double vl_rec_corr_liq, int semestre, int bim1, int bim2) {
        acesso = a;
        ver_tela = visualizar;
        referencia = mes;
        where = condicao;
        this.ref = mes;
        this.ref_mes = mes;
        this.semestre = semestre;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.vl_rec_corr_liq = vl_rec_corr_liq;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling update with the dialog's own Graphics paints the label "Preparando relatório..."
        // immediately, instead of waiting for a queued repaint while the caller carries on into
        // the queries.
        progress.update(progress.getGraphics());

    }

    /**
     * Fills and shows the report in one pass: header and signature parameters first, then the row
     * values in table order, then the Jasper fill. Amounts are formatted for display with an "R$ "
     * prefix and locale grouping, unlike getValoresRelatorio, which stores plain dot-decimal text
     * for parsing.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        String orgao = null;
        String nome_bim = "";
        // Only the first row is read, for the orgão id in Global.Orgao.id quoted through
        // Util.quotarStr. Columns are read by position: 1 NOME, 2 BRASAO, 3 CIDADE and 4 ESTADO.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // Any failure here is caught and printed. If the query returns no row, next() is false and
        // the first getString throws on the missing row, which leaves cidade, estado and the image
        // bytes null and the report still goes on.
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
        // Without stored image bytes the ImageIcon stays empty, and its getImage passes null as
        // the logo parameter.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user name, a dash, and today's date converted through
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // RO orgãos get a semester caption from semestre, and all others a bimester caption from
        // ref. Each pair of months maps to the bimester ending on the even month: ref "3" or "4"
        // gives "JANEIRO A ABRIL" with "BIMESTRE MARÇO-ABRIL". A ref outside "1" to "12" leaves
        // the caption empty.
        if (Global.Orgao.uf.equals("RO")) {
            // The first RO semester spans July of the previous exercise to June of this one, hence
            // exercicio - 1. With exercicio E it reads "JULHO E-1 /JUNHO E".
            int ano_anterior = Global.exercicio - 1;
            if (semestre == 1) {
                nome_bim = "PERÍODO: JULHO " + ano_anterior + " /JUNHO " + Global.exercicio;
            } else if (semestre == 2) {
                nome_bim = "PERÍODO: JULHO " + Global.exercicio + "/DEZEMBRO " + Global.exercicio;
            }
        } else {
            if (ref.equals("1") || ref.equals("2")) {
                nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
            } else if (ref.equals("3") || ref.equals("4")) {
                nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
            } else if (ref.equals("5") || ref.equals("6")) {
                nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
            } else if (ref.equals("7") || ref.equals("8")) {
                nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
            } else if (ref.equals("9") || ref.equals("10")) {
                nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
            } else if (ref.equals("11") || ref.equals("12")) {
                nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
            }
        }

        //Exibir o relatorio
        Map parametros = new HashMap();

        parametros.put("orgao", "CÂMARA MUNICIPAL DE " + cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The report title is the period caption just chosen, not the titulo field, which stays
        // empty.
        parametros.put("titulo", nome_bim);

        //Obtendo as Assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signers come from CONTABIL_ASSINATURAS for this exercise and orgão. The eight columns
        // become the four name/role pairs below, and the cost text for a publication is read later
        // from the same table.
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

        // The publication line is added only when publica is true. It joins Global.Orgao.nome,
        // vlPublicacao as given (null prints as "null") and the PUBLICA_REO text that
        // getDescricaoCusto fetches.
        if (publica) {

            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        // The table is keyed by two-digit strings and walked through strcp because HashMap
        // iteration order is unspecified. The array fixes the order in which the calculators run,
        // and that order matters: later rows read fields set by earlier ones (gross and
        // non-computed before net, net before total, total before percentage, maximum limit before
        // prudential limit).
        subjects = new HashMap();
        subjects.put("01", new String[]{"0201000000000000", "0", "DEMOSTRATIVO DA DESPESA COM PESSOAL", "TITULO"});
        subjects.put("02", new String[]{"0201010000000000", "0", "DESPESAS COM PESSOAL", "SUBTITULO"});
        subjects.put("03", new String[]{"0201010100000000", "1", "DESPESA BRUTA COM PESSOAL(I)", "TOTAL"});
        subjects.put("04", new String[]{"0201010101000000", "11", "Pessoal Ativo", "DESP_ATIVO"});
        subjects.put("05", new String[]{"0201010102000000", "12", "Pessoal Inativo e Pensionistas", "DESP_INAT_PENS"});
        subjects.put("06", new String[]{"0201010103000000", "13", "Outras despesas de pessoal decorrentes de contrato de terceirização(§ 1º do art.18 da LRF)", "DESP_TERCER"});
        subjects.put("07", new String[]{"0201010200000000", "2", "DESPESAS NÃO COMPUTADAS(§ 1º do Art. 19 da LRF)(II)", "NCOMP"});
        subjects.put("08", new String[]{"0201010201000000", "21", "Indenizações por Demissão e Incentivos a Demissão Voluntária", "ID_IDV"});
        subjects.put("09", new String[]{"0201010202000000", "22", "Decorrentes de Decisão Judicial", "DECORDECJUD"});
        subjects.put("10", new String[]{"0201010203000000", "23", "Despesas de Exercícios Anteriores", "EXERC_ANT"});
        subjects.put("11", new String[]{"0201010204000000", "24", "Inativos e Pensionistas com Recursos Vinculados", "IPRV"});
        subjects.put("12", new String[]{"0201010205000000", "25", "IRRF Pessoal Ativo (Parecer Prévio nº 056/2002/TCE-RO)", "IRRF"});
        subjects.put("13", new String[]{"0201010206000000", "26", "PACS/PSF (Parecer Prévio nº 177/2013/TCE-RO)", "PACS"});
        subjects.put("14", new String[]{"0201020000000000", "3", "DESPESA LÍQUIDA COM PESSOAL(III)=(I-II)", "DESLIQPESSOAL"});
        subjects.put("15", new String[]{"0201030000000000", "4", "DESPESA TOTAL COM PESSOAL-DTP(IV)=(III a + III b)", "DESPTPESSOAL"});
        subjects.put("16", new String[]{"0201040000000000", "0", "APURAÇÃO DO CUMPRIMENTO DO LIMITE LEGAL", "SUBTITULO"});
        subjects.put("17", new String[]{"0201050000000000", "6", "RECEITA CORRENTE LIQUIDA-RCL(V)", "RECECORRLIQ"});
        subjects.put("18", new String[]{"0201060000000000", "7", "% do DESPESA TOTAL COM PESSOAL - DTP sobre a RCL (VI)=(IV/V)*100 ", "PERDTP"});
        subjects.put("19", new String[]{"0201070000000000", "8", " LIMITE MÁXIMO (incisos I, II e III, art. 20 da LRF)- 6% ", "LIMAXIMO"});
        subjects.put("20", new String[]{"0201080000000000", "9", " LIMITE PRUDENCIAL (parágrafo único, art.22 da LRF)- <%> ", "LIPRUDENCIAL"});

        String strcp[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};

        // TITULO and SUBTITULO rows match no branch and add nothing to the map. IRRF and PACS are
        // formatted as zero but put no parameter either.
        for (String scp : strcp) {
            String[] s2 = subjects.get(scp);
            String lrf = s2[1];
            String lrfCod = s2[0];
            String lrfDesc = s2[2];
            String lrfClas = s2[3];

            String valor_retorno = null;
            String ret_subst = null;
            String vlret = null;

            // getVenctosDespBruta with des_liq also stores the twelve-month gross total in
            // VlTotalBP_despliq, which the DESLIQPESSOAL row subtracts from further down.
            if (lrfClas.equals("TOTAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespBruta(lrfClas, "des_liq"));

                // The "#,##0.00" pattern always yields two decimals, so the "0.0" test does not
                // match a formatted value and the text passes through unchanged. The test changes
                // output only for values produced with String.valueOf, as in the IPRV and PERDTP
                // rows.
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aDespesaBrutaPessoal", "R$ " + valor_retorno);
                // Column b of the item rows is a fixed "0.00"; only column a carries computed
                // amounts.
                parametros.put("bDespesaBrutaPessoal", "0.00");

            } else if (lrfClas.equals("DESP_ATIVO")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // The Pessoal Ativo row runs its own twelve months of queries and does not reuse
                // what the gross row already summed. Its result is shown only and feeds no field.
                vlret = formatar.format(getVenctosDespAtivo(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aPessoalAtivo", "R$ " + valor_retorno);
                parametros.put("bPessoalAtivo", "0.00");
            } else if (lrfClas.equals("DESP_INAT_PENS")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespInatPensionista(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aPessoalInPen", "R$ " + valor_retorno);
                parametros.put("bPessoalInPen", "0.00");

            } else if (lrfClas.equals("DESP_TERCER")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespTercer(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aOutrasDesp", "R$ " + valor_retorno);
                parametros.put("bOutrasDesp", "0.00");

            } else if (lrfClas.equals("NCOMP")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // getDespNComputada with des_liq sets VlTl_NComp, which getDesLiqPessoal subtracts
                // when the DESLIQPESSOAL row runs later in the loop.
                vlret = formatar.format(getDespNComputada(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aDespNComputada", "R$ " + valor_retorno);
                parametros.put("bDespNComputada", "0.00");

            } else if (lrfClas.equals("ID_IDV")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // getIndDem_IncDemVol also rewrites the quadrimestre field as a side effect of
                // computing this row.
                vlret = formatar.format(getIndDem_IncDemVol(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aIndDemVol", "R$ " + valor_retorno);
                parametros.put("bIndDemVol", "0.00");

            } else if (lrfClas.equals("DECORDECJUD")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getDecorDecisJudicial(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aDecorDecJudicial", "R$ " + valor_retorno);
                parametros.put("bDecorDecJudicial", "0.00");

            } else if (lrfClas.equals("EXERC_ANT")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getExerAnteriores(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aExercAnteriores", "R$ " + valor_retorno);
                parametros.put("bExercAnteriores", "0.00");
            } else if (lrfClas.equals("IPRV")) {
                // Left unformatted. String.valueOf gives Java notation: 1234.5 becomes "1234.5",
                // zero becomes "0.0" (turned into "0.00" on the next step), and sums of ten
                // million or more come out in exponent form such as "1.2345678E7".
                vlret = String.valueOf(getInatPensRecVinculados(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aInatPensRecurVinc", "R$ " + valor_retorno);
                parametros.put("bInatPensRecurVinc", "0.00");
            } else if (lrfClas.equals("DESLIQPESSOAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // Runs after the gross and non-computed rows and before DESPTPESSOAL. It sets
                // Vl_DTP and vl_DTP_TOTAL to gross minus non-computed, e.g. 900,000.00 - 50,000.00
                // = 850,000.00.
                vlret = formatar.format(getDesLiqPessoal(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("aDespLiqPessoal", "R$ " + valor_retorno);
                parametros.put("bDespLiqPessoal", "0.00");

            } else if (lrfClas.equals("DESPTPESSOAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");

                // getDespTPessoal hands back Vl_DTP itself, so the parameter below, formatted
                // straight from Vl_DTP, shows the same amount as vlret.
                vlret = formatar.format(getDespTPessoal(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                parametros.put("DespTotalPessoal", "R$ " + formatar.format(Vl_DTP));
            } else if (lrfClas.equals("IRRF")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // The IRRF and PACS rows are fixed at zero. In a comma-decimal locale 0.00 formats
                // as "0,00", and after the dot removal and comma swap it reads "0.00".
                vlret = formatar.format(0.00);
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
            } else if (lrfClas.equals("PACS")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(0.00);
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
            } else if (lrfClas.equals("RECECORRLIQ")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");

                // RCL is taken from the constructor argument, not queried, so the report shows
                // exactly the figure the caller passed in.
                retorno = formatar.format(vl_rec_corr_liq);
                vlret = retorno;
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                parametros.put("RCL", "R$ " + valor_retorno);
            } else if (lrfClas.equals("PERDTP")) {
                DecimalFormat formatar = new DecimalFormat("#,##0.00");

                // The percentage is printed with String.valueOf. A truncated 34.0 shows as "34.0%"
                // and 47.25 as "47.25%", and only a zero result is turned into "0.00%".
                vlret = String.valueOf(getDesTotalPessoalPerc(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                parametros.put("PERDTP", valor_retorno + "%");
            } else if (lrfClas.equals("LIMAXIMO")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // Must run before LIPRUDENCIAL, because getLimPrudencial computes only when
                // Vl_LIMITE_MAXIMO, set here, is positive. With RCL 2,500,000.00 this row shows
                // 150,000.00.
                vlret = formatar.format(getLimMaximo(lrfClas, "des_liq"));

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                parametros.put("LIMAXIMO", "R$ " + valor_retorno);
            } else if (lrfClas.equals("LIPRUDENCIAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                // With the same RCL of 2,500,000.00 the prudential row shows 142,500.00 (5.70%),
                // against 150,000.00 (6%) for the maximum row above.
                vlret = formatar.format(getLimPrudencial(lrfClas, "des_liq"));

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                parametros.put("LIPRUDENCIAL", "R$ " + valor_retorno);
            }

        }

        //DataSource de pesquisa
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        // The data source is only the exercise row for the current year. Every figure reaches the
        // template through parametros, so this query only decides how many detail rows the fill
        // iterates.
        qry = acesso.getQuery(sql);
        try {

            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath at /rpt/anexoI_GestaoRGF.jasper.
            // If it is absent, getResourceAsStream returns null and the fill fails into the catch
            // below, which shows the error dialog.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoI_GestaoRGF.jasper"), parametros, jrRS);
            if (ver_tela) {
                // exitOnClose is false, so closing the viewer window does not end the whole
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The progress dialog is hidden before printing. The false argument means no print
                // dialog, so the job goes to the default printer at once.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on every path, including after a failed fill, because the catch block does not
        // return.
        progress.dispose();

    }

    /**
     * Reads the PUBLICA_REO text set for this exercise and orgão. The SQL is echoed to standard
     * output before running, and the value of the first row is returned as is.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");

        return descricao;
    }

    /**
     * Fills twelve month labels a0..a11 and matching sums b0319011..b11319011 for the window that
     * starts at month referencia. With referencia "5", the labels run 05 to 12 of exercicio - 1
     * and then 01 to 04 of exercicio. With referencia "1" the window is January to December of
     * exercicio.
     */
    public void getVenctos(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        // A start month above 1 means the twelve months cross into the exercise year, so the
        // window begins in the previous year.
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            // The month is formatted with the "00" pattern through Util.formatar and joined to the
            // year, giving text such as "05/" followed by the year.
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            // After month 12 is written, the counter drops to 0 and the year advances, so the
            // increment below restarts at January of the next year.
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        // Reset to the window start. After twelve steps mes is back at its starting value but ano_
        // is one year ahead.
        mes = Integer.parseInt(referencia);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        String campo = null;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalVenctos(mes, ano_);
            // Keys join the slot index and the element: i = 3 gives "b3319011". Each value is the
            // two-argument getTotalVenctos for that calendar month.
            param.put("b" + i + "319011", valor);
            campo = "b" + i + "319011";
            System.out.println(campo);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Computes the same twenty rows as exibirRelatorio, in the same order, but stores plain
     * strings in param. Grouping separators are removed and the decimal comma becomes a dot, so
     * the values can be parsed back as numbers. The same field side effects happen as in
     * exibirRelatorio.
     */
    public void getValoresRelatorio(Map param) {
        subjects = new HashMap();
        subjects.put("01", new String[]{"0201000000000000", "0", "DEMOSTRATIVO DA DESPESA COM PESSOAL", "TITULO"});
        subjects.put("02", new String[]{"0201010000000000", "0", "DESPESAS COM PESSOAL", "SUBTITULO"});
        subjects.put("03", new String[]{"0201010100000000", "1", "DESPESA BRUTA COM PESSOAL(I)", "TOTAL"});
        subjects.put("04", new String[]{"0201010101000000", "11", "Pessoal Ativo", "DESP_ATIVO"});
        subjects.put("05", new String[]{"0201010102000000", "12", "Pessoal Inativo e Pensionistas", "DESP_INAT_PENS"});
        subjects.put("06", new String[]{"0201010103000000", "13", "Outras despesas de pessoal decorrentes de contrato de terceirização(§ 1º do art.18 da LRF)", "DESP_TERCER"});
        subjects.put("07", new String[]{"0201010200000000", "2", "DESPESAS NÃO COMPUTADAS(§ 1º do Art. 19 da LRF)(II)", "NCOMP"});
        subjects.put("08", new String[]{"0201010201000000", "21", "Indenizações por Demissão e Incentivos a Demissão Voluntária", "ID_IDV"});
        subjects.put("09", new String[]{"0201010202000000", "22", "Decorrentes de Decisão Judicial", "DECORDECJUD"});
        subjects.put("10", new String[]{"0201010203000000", "23", "Despesas de Exercícios Anteriores", "EXERC_ANT"});
        subjects.put("11", new String[]{"0201010204000000", "24", "Inativos e Pensionistas com Recursos Vinculados", "IPRV"});
        subjects.put("12", new String[]{"0201010205000000", "25", "IRRF Pessoal Ativo (Parecer Prévio nº 056/2002/TCE-RO)", "IRRF"});
        subjects.put("13", new String[]{"0201010206000000", "26", "PACS/PSF (Parecer Prévio nº 177/2013/TCE-RO)", "PACS"});
        subjects.put("14", new String[]{"0201020000000000", "3", "DESPESA LÍQUIDA COM PESSOAL(III)=(I-II)", "DESLIQPESSOAL"});
        subjects.put("15", new String[]{"0201030000000000", "4", "DESPESA TOTAL COM PESSOAL-DTP(IV)=(III a + III b)", "DESPTPESSOAL"});
        subjects.put("16", new String[]{"0201040000000000", "0", "APURAÇÃO DO CUMPRIMENTO DO LIMITE LEGAL", "SUBTITULO"});
        subjects.put("17", new String[]{"0201050000000000", "6", "RECEITA CORRENTE LIQUIDA-RCL(V)", "RECECORRLIQ"});
        subjects.put("18", new String[]{"0201060000000000", "7", "% do DESPESA TOTAL COM PESSOAL - DTP sobre a RCL (VI)=(IV/V)*100 ", "PERDTP"});
        subjects.put("19", new String[]{"0201070000000000", "8", " LIMITE MÁXIMO (incisos I, II e III, art. 20 da LRF)- 6% ", "LIMAXIMO"});
        subjects.put("20", new String[]{"0201080000000000", "9", " LIMITE PRUDENCIAL (parágrafo único, art.22 da LRF)- <%> ", "LIPRUDENCIAL"});

        String strcp[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};

        for (String scp : strcp) {
            String[] s2 = subjects.get(scp);
            String lrf = s2[1];
            String lrfCod = s2[0];
            String lrfDesc = s2[2];
            String lrfClas = s2[3];

            String valor_retorno = null;
            String ret_subst = null;
            String vlret = null;

            if (lrfClas.equals("TOTAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespBruta(lrfClas, "des_liq"));
                // The conversion assumes a default locale that groups with '.' and separates
                // decimals with ','. 1234567.8 formats as "1.234.567,80", loses its dots to
                // "1234567,80" and ends as "1234567.80". A locale with the opposite separators
                // would give different text.
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aDespesaBrutaPessoal", valor_retorno);
            } else if (lrfClas.equals("DESP_ATIVO")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespAtivo(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aPessoalAtivo", valor_retorno);
            } else if (lrfClas.equals("DESP_INAT_PENS")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespInatPensionista(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aPessoalInPen", valor_retorno);
            } else if (lrfClas.equals("DESP_TERCER")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getVenctosDespTercer(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aOutrasDesp", valor_retorno);
            } else if (lrfClas.equals("NCOMP")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getDespNComputada(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                // VlTl_NComp is set again from the converted text. Double.valueOf needs the
                // dot-decimal form built above, and it receives the same sum rounded to two
                // decimals by the format.
                VlTl_NComp = Double.valueOf(valor_retorno);
                param.put("aDespNComputada", valor_retorno);
            } else if (lrfClas.equals("ID_IDV")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getIndDem_IncDemVol(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aIndDemVol", valor_retorno);
            } else if (lrfClas.equals("DECORDECJUD")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getDecorDecisJudicial(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aDecorDecJudicial", valor_retorno);
            } else if (lrfClas.equals("EXERC_ANT")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getExerAnteriores(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("aExercAnteriores", valor_retorno);
            } else if (lrfClas.equals("IPRV")) {
                // This row keeps the String.valueOf form, unlike its neighbours, so large sums can
                // reach param in exponent notation.
                vlret = String.valueOf(getInatPensRecVinculados(lrfClas, "des_liq"));
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                param.put("aInatPensRecurVinc", valor_retorno);
            } else if (lrfClas.equals("DESLIQPESSOAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getDesLiqPessoal(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                param.put("aDespLiqPessoal", valor_retorno);

            } else if (lrfClas.equals("DESPTPESSOAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getDespTPessoal(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("DespTotalPessoal", valor_retorno);
            } else if (lrfClas.equals("IRRF")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(0.00);
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
            } else if (lrfClas.equals("PACS")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(0.00);
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

            } else if (lrfClas.equals("RECECORRLIQ")) {
                String retorno = null;

                retorno = String.valueOf(vl_rec_corr_liq);

                // The "0.00" pattern has no grouping, so only the decimal comma needs swapping.
                // 1234567.891 gives "1234567,89" and then "1234567.89".
                DecimalFormat formatar = new DecimalFormat("0.00");

                retorno = formatar.format(vl_rec_corr_liq);
                retorno = retorno.replaceAll("\\,", ".");

                System.out.println(retorno);
                vlret = String.valueOf(retorno);

                valor_retorno = vlret;
                param.put("RCL", valor_retorno);
            } else if (lrfClas.equals("PERDTP")) {
                DecimalFormat df = new DecimalFormat("#,##0.00");

                String retorno = null;

                // With "#,##0.00" in a comma-decimal locale, 34.0 formats as "34,00" and is stored
                // as "34.00". The value is computed twice, once for param and once for the console
                // echo, and each call rewrites Vl_PERDTP with the same figure.
                vlret = String.valueOf(df.format(getDesTotalPessoalPerc(lrfClas, "des_liq")));
                System.out.println(df.format(getDesTotalPessoalPerc(lrfClas, "des_liq")));
                retorno = vlret.replaceAll("\\,", ".");
                valor_retorno = retorno.equals("0.0") ? "0.00" : retorno;

                param.put("PERDTP", valor_retorno);
            } else if (lrfClas.equals("LIMAXIMO")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getLimMaximo(lrfClas, "des_liq"));
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;

                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;
                param.put("LIMAXIMO", valor_retorno);
            } else if (lrfClas.equals("LIPRUDENCIAL")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(getLimPrudencial(lrfClas, "des_liq"));

                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;
                valor_retorno = vlret.equals("0.0") ? "0.00" : vlret;

                param.put("LIPRUDENCIAL", valor_retorno);
            }
            if (valor_retorno == null) {
                valor_retorno = "0.00";
            }

        }

    }

    /**
     * Returns the Vl_DTP field whatever the tipo. With des_liq it first copies vl_DTP_TOTAL into
     * Vl_DTP, so getDesLiqPessoal with des_liq must have run earlier on the same instance;
     * otherwise the result is whatever Vl_DTP last held, which is 0 on a new instance.
     */
    private double getDespTPessoal(String classif, String tipo) {
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("mr11")) {
            vl_despesa_bruta = VlBrutaPessoal_0 + VlDesp_NComp_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = VlBrutaPessoal_1 + VlDesp_NComp_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = VlBrutaPessoal_2 + VlDesp_NComp_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = VlBrutaPessoal_3 + VlDesp_NComp_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = VlBrutaPessoal_4 + VlDesp_NComp_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = VlBrutaPessoal_5 + VlDesp_NComp_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = VlBrutaPessoal_6 + VlDesp_NComp_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = VlBrutaPessoal_7 + VlDesp_NComp_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = VlBrutaPessoal_8 + VlDesp_NComp_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = VlBrutaPessoal_9 + VlDesp_NComp_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = VlBrutaPessoal_10 + VlDesp_NComp_10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = VlBrutaPessoal_11 + VlDesp_NComp_11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = (VlBrutaPessoal_11 + VlDesp_NComp_11) + (VlBrutaPessoal_10 + VlDesp_NComp_10)
                    + (VlBrutaPessoal_9 + VlDesp_NComp_9) + (VlBrutaPessoal_8 + VlDesp_NComp_8) + (VlBrutaPessoal_7 + VlDesp_NComp_7)
                    + (VlBrutaPessoal_6 + VlDesp_NComp_6) + (VlBrutaPessoal_5 + VlDesp_NComp_5) + (VlBrutaPessoal_4 + VlDesp_NComp_4)
                    + (VlBrutaPessoal_3 + VlDesp_NComp_3) + (VlBrutaPessoal_2 + VlDesp_NComp_2) + (VlBrutaPessoal_1 + VlDesp_NComp_1);
            Vl_DTP = vl_DTP_TOTAL;
        }
        valor_final = Vl_DTP != 0 ? Vl_DTP : 0;
        return valor_final;
    }

    /**
     * Net expense is gross minus non-computed. The mr tipos subtract per-month fields (mr11 uses
     * index 0, mr0 index 11), which only earlier mr calls to getVenctosDespBruta and
     * getDespNComputada fill. des_liq uses the twelve-month totals and also publishes the result
     * as Vl_DTP and vl_DTP_TOTAL.
     */
    private double getDesLiqPessoal(String classif, String tipo) {
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("mr11")) {
            vl_despesa_bruta = VlBrutaPessoal_0 - VlDesp_NComp_0;

        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = VlBrutaPessoal_1 - VlDesp_NComp_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = VlBrutaPessoal_2 - VlDesp_NComp_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = VlBrutaPessoal_3 - VlDesp_NComp_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = VlBrutaPessoal_4 - VlDesp_NComp_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = VlBrutaPessoal_5 - VlDesp_NComp_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = VlBrutaPessoal_6 - VlDesp_NComp_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = VlBrutaPessoal_7 - VlDesp_NComp_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = VlBrutaPessoal_8 - VlDesp_NComp_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = VlBrutaPessoal_9 - VlDesp_NComp_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = VlBrutaPessoal_10 - VlDesp_NComp_10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = VlBrutaPessoal_11 - VlDesp_NComp_11;
        } else if (tipo.equals("des_liq")) {
            // Example: gross 900,000.00 and non-computed 50,000.00 give 850,000.00. A negative
            // difference is returned as is, because the guard below only maps zero to zero.
            vl_despesa_bruta = VlTotalBP_despliq - VlTl_NComp;
            Vl_DTP = vl_despesa_bruta;
            vl_DTP_TOTAL = Vl_DTP;
        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Sums liquidations on subelements 31909416 and 31901311 for each month of the window, using
     * the eight-digit match of getTotalSubelem. It returns one month for an mr tipo or the
     * twelve-month sum for des_liq. All twelve queries run on every call, whatever tipo is asked.
     */
    private double getInatPensRecVinculados(String classif, String tipo) {
        double valor_Pens_REC_VINC = 0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        //Pensionistas e Inativos Recursos Vinc.
        double Pens_REC_VINC_0 = 0;
        double Pens_REC_VINC_1 = 0;
        double Pens_REC_VINC_2 = 0;
        double Pens_REC_VINC_3 = 0;
        double Pens_REC_VINC_4 = 0;
        double Pens_REC_VINC_5 = 0;
        double Pens_REC_VINC_6 = 0;
        double Pens_REC_VINC_7 = 0;
        double Pens_REC_VINC_8 = 0;
        double Pens_REC_VINC_9 = 0;
        double Pens_REC_VINC_10 = 0;
        double Pens_REC_VINC_11 = 0;

        // i is the slot index (0 = first month of the window), and mes/ano_ is the calendar month
        // queried. They advance together, and December wraps to January of the next year.
        for (int i = 0; i <= 11; i++) {
            valor_Pens_REC_VINC = getTotalSubelem("'31909416', '31901311'", mes, ano_, "", "");

            if (i == 0) {
                Pens_REC_VINC_0 = valor_Pens_REC_VINC;
            } else if (i == 1) {
                Pens_REC_VINC_1 = valor_Pens_REC_VINC;
            } else if (i == 2) {
                Pens_REC_VINC_2 = valor_Pens_REC_VINC;
            } else if (i == 3) {
                Pens_REC_VINC_3 = valor_Pens_REC_VINC;
            } else if (i == 4) {
                Pens_REC_VINC_4 = valor_Pens_REC_VINC;
            } else if (i == 5) {
                Pens_REC_VINC_5 = valor_Pens_REC_VINC;
            } else if (i == 6) {
                Pens_REC_VINC_6 = valor_Pens_REC_VINC;
            } else if (i == 7) {
                Pens_REC_VINC_7 = valor_Pens_REC_VINC;
            } else if (i == 8) {
                Pens_REC_VINC_8 = valor_Pens_REC_VINC;
            } else if (i == 9) {
                Pens_REC_VINC_9 = valor_Pens_REC_VINC;
            } else if (i == 10) {
                Pens_REC_VINC_10 = valor_Pens_REC_VINC;
            } else if (i == 11) {
                Pens_REC_VINC_11 = valor_Pens_REC_VINC;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        // mrK picks the month K slots before the last one: mr11 is slot 0 and mr0 is slot 11. Any
        // tipo not listed returns 0.
        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Pens_REC_VINC_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Pens_REC_VINC_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Pens_REC_VINC_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Pens_REC_VINC_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Pens_REC_VINC_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Pens_REC_VINC_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Pens_REC_VINC_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Pens_REC_VINC_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Pens_REC_VINC_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Pens_REC_VINC_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Pens_REC_VINC_10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Pens_REC_VINC_11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Pens_REC_VINC_0 + Pens_REC_VINC_1 + Pens_REC_VINC_2
                    + Pens_REC_VINC_3 + Pens_REC_VINC_4
                    + Pens_REC_VINC_5 + Pens_REC_VINC_6
                    + Pens_REC_VINC_7 + Pens_REC_VINC_8
                    + Pens_REC_VINC_9 + Pens_REC_VINC_10
                    + Pens_REC_VINC_11;

        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Same monthly pattern, over element 319092 matched on its first six digits through getTotal1.
     * Any subelement whose code starts with 319092, such as 31909291, is therefore inside this sum
     * as well.
     */
    private double getExerAnteriores(String classif, String tipo) {
        double valor_exerc_anter = 0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        //Exercicios Anteriores
        double Exer_anter0 = 0;
        double Exer_anter1 = 0;
        double Exer_anter2 = 0;
        double Exer_anter3 = 0;
        double Exer_anter4 = 0;
        double Exer_anter5 = 0;
        double Exer_anter6 = 0;
        double Exer_anter7 = 0;
        double Exer_anter8 = 0;
        double Exer_anter9 = 0;
        double Exer_anter10 = 0;
        double Exer_anter11 = 0;

        for (int i = 0; i <= 11; i++) {
            // An empty quadri makes getTotal1 filter a single month, the one in mes.
            valor_exerc_anter = getTotal1("'319092'", mes, ano_, "");

            if (i == 0) {
                Exer_anter0 = valor_exerc_anter;
            } else if (i == 1) {
                Exer_anter1 = valor_exerc_anter;
            } else if (i == 2) {
                Exer_anter2 = valor_exerc_anter;
            } else if (i == 3) {
                Exer_anter3 = valor_exerc_anter;
            } else if (i == 4) {
                Exer_anter4 = valor_exerc_anter;
            } else if (i == 5) {
                Exer_anter5 = valor_exerc_anter;
            } else if (i == 6) {
                Exer_anter6 = valor_exerc_anter;
            } else if (i == 7) {
                Exer_anter7 = valor_exerc_anter;
            } else if (i == 8) {
                Exer_anter8 = valor_exerc_anter;
            } else if (i == 9) {
                Exer_anter9 = valor_exerc_anter;
            } else if (i == 10) {
                Exer_anter10 = valor_exerc_anter;
            } else if (i == 11) {
                Exer_anter11 = valor_exerc_anter;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        double vl_despesa_bruta = 0;
        double valor_final = 0;
        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Exer_anter0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Exer_anter1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Exer_anter2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Exer_anter3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Exer_anter4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Exer_anter5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Exer_anter6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Exer_anter7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Exer_anter8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Exer_anter9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Exer_anter10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Exer_anter11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Exer_anter0 + Exer_anter1 + Exer_anter2
                    + Exer_anter3 + Exer_anter4
                    + Exer_anter5 + Exer_anter6
                    + Exer_anter7 + Exer_anter8
                    + Exer_anter9 + Exer_anter10
                    + Exer_anter11;

        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Sums liquidation values in year ano for expense codes whose first six digits are in id, for
     * the orgãos in where and commitment types EMO, EOA, SEO and SOA. An empty quadri filters one
     * month; otherwise quadri is appended as the month condition, so " BETWEEN 1 and 4 " sums
     * January to April.
     */
    private double getTotal1(String id, int mes, int ano, String quadri) {
        String where_sql = "";
        // id is inserted raw, so callers pass quoted literals separated by commas, such as
        // "'319001', '339001'".
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";

        if (quadri.length() < 1) {
            where_sql += "\nand extract(month from l.DATA) = " + mes;
        } else {
            where_sql += "\nand extract(month from l.DATA) " + quadri;
        }
        // The year is taken from the liquidation date, so a liquidation counts in the calendar
        // month it was dated, whatever exercise its commitment belongs to.
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "AND e.ID_ORGAO IN (" + where + ")" + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // An aggregate without GROUP BY returns one row even when nothing matches, so the result
        // normally comes from getDouble. How a NULL sum reads there depends on
        // EddyDataSource.Query.getDouble.
        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    //DECORDECJUD
    private double getDecorDecisJudicial(String classif, String tipo) {
        // Monthly series for subelement 31909291, with an eight-digit match. It returns one month
        // for an mr tipo or the sum for des_liq, in the same slot mapping as the other
        // calculators.
        double valor_dec_judicial = 0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        //Decorrentes de decisão judicial
        double Ex_Dec_jud_0 = 0;
        double Ex_Dec_jud_1 = 0;
        double Ex_Dec_jud_2 = 0;
        double Ex_Dec_jud_3 = 0;
        double Ex_Dec_jud_4 = 0;
        double Ex_Dec_jud_5 = 0;
        double Ex_Dec_jud_6 = 0;
        double Ex_Dec_jud_7 = 0;
        double Ex_Dec_jud_8 = 0;
        double Ex_Dec_jud_9 = 0;
        double Ex_Dec_jud_10 = 0;
        double Ex_Dec_jud_11 = 0;

        for (int i = 0; i <= 11; i++) {
            valor_dec_judicial = getTotalSubelem("'31909291'", mes, ano_, "", "");

            if (i == 0) {
                Ex_Dec_jud_0 = valor_dec_judicial;
            } else if (i == 1) {
                Ex_Dec_jud_1 = valor_dec_judicial;
            } else if (i == 2) {
                Ex_Dec_jud_2 = valor_dec_judicial;
            } else if (i == 3) {
                Ex_Dec_jud_3 = valor_dec_judicial;
            } else if (i == 4) {
                Ex_Dec_jud_4 = valor_dec_judicial;
            } else if (i == 5) {
                Ex_Dec_jud_5 = valor_dec_judicial;
            } else if (i == 6) {
                Ex_Dec_jud_6 = valor_dec_judicial;
            } else if (i == 7) {
                Ex_Dec_jud_7 = valor_dec_judicial;
            } else if (i == 8) {
                Ex_Dec_jud_8 = valor_dec_judicial;
            } else if (i == 9) {
                Ex_Dec_jud_9 = valor_dec_judicial;
            } else if (i == 10) {
                Ex_Dec_jud_10 = valor_dec_judicial;
            } else if (i == 11) {
                Ex_Dec_jud_11 = valor_dec_judicial;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        double vl_despesa_bruta = 0;
        double valor_final = 0;
        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Ex_Dec_jud_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Ex_Dec_jud_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Ex_Dec_jud_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Ex_Dec_jud_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Ex_Dec_jud_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Ex_Dec_jud_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Ex_Dec_jud_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Ex_Dec_jud_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Ex_Dec_jud_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Ex_Dec_jud_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Ex_Dec_jud_10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Ex_Dec_jud_11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Ex_Dec_jud_0 + Ex_Dec_jud_1 + Ex_Dec_jud_2
                    + Ex_Dec_jud_3 + Ex_Dec_jud_4
                    + Ex_Dec_jud_5 + Ex_Dec_jud_6
                    + Ex_Dec_jud_7 + Ex_Dec_jud_8
                    + Ex_Dec_jud_9 + Ex_Dec_jud_10
                    + Ex_Dec_jud_11;

        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Like getTotal1 but matches eight-digit subelement codes. With tpconta "DVOL" the comparison
     * uses six digits and cuts the literal itself to six, so '31909415' becomes '319094' and the
     * whole element is summed.
     */
    private double getTotalSubelem(String id, int mes, int ano, String quadri, String tpconta) {
        String where_sql = "";
        if (tpconta.equals("DVOL")) {
            where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 6) in ( substring(" + id + " from 1 for 6))";
        } else {
            where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";
        }
        if (quadri.length() < 1) {
            where_sql += "\nand extract(month from l.DATA) = " + mes;
        } else {
            where_sql += "\nand extract(month from l.DATA) " + quadri;
        }

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano
                + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    //. INDEMNISAÇÕES POR DEMISSÃO E INCENTIVOS A DEMISSAO VOLUNTÁRIA
    //ID_IDV - 31909415
    private double getIndDem_IncDemVol(String classif, String tipo) {
        // Monthly series queried in the DVOL mode of getTotalSubelem. The literal 31909415 is cut
        // to its first six digits, so the series covers every subelement of element 319094.
        double valor_Ind_Dem_I_V = 0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        //IND_DEM_I_V
        double Ind_Dem_I_V_0 = 0;
        double Ind_Dem_I_V_1 = 0;
        double Ind_Dem_I_V_2 = 0;
        double Ind_Dem_I_V_3 = 0;
        double Ind_Dem_I_V_4 = 0;
        double Ind_Dem_I_V_5 = 0;
        double Ind_Dem_I_V_6 = 0;
        double Ind_Dem_I_V_7 = 0;
        double Ind_Dem_I_V_8 = 0;
        double Ind_Dem_I_V_9 = 0;
        double Ind_Dem_I_V_10 = 0;
        double Ind_Dem_I_V_11 = 0;

        String str_quad = null;

        // Derives quadrimestre from the window's start month: ref_mes 6 gives 2 and the text "
        // BETWEEN 5 and 8 ". A month outside 1–12 leaves quadrimestre unchanged and str_quad null.
        if (mes == 1 || mes == 2 || mes == 3 || mes == 4) {
            quadrimestre = 1;
            str_quad = " BETWEEN 1 and 4 ";
        } else if (mes == 5 || mes == 6 || mes == 7 || mes == 8) {
            quadrimestre = 2;
            str_quad = " BETWEEN 5 and 8 ";
        } else if (mes == 9 || mes == 10 || mes == 11 || mes == 12) {
            quadrimestre = 3;
            str_quad = " BETWEEN 9 and 12 ";
        }
        for (int i = 0; i <= 11; i++) {
            valor_Ind_Dem_I_V = getTotalSubelem("'31909415'", mes, ano_, "", "DVOL");

            if (i == 0) {
                Ind_Dem_I_V_0 = valor_Ind_Dem_I_V;
            } else if (i == 1) {
                Ind_Dem_I_V_1 = valor_Ind_Dem_I_V;
            } else if (i == 2) {
                Ind_Dem_I_V_2 = valor_Ind_Dem_I_V;
            } else if (i == 3) {
                Ind_Dem_I_V_3 = valor_Ind_Dem_I_V;
            } else if (i == 4) {
                Ind_Dem_I_V_4 = valor_Ind_Dem_I_V;
            } else if (i == 5) {
                Ind_Dem_I_V_5 = valor_Ind_Dem_I_V;
            } else if (i == 6) {
                Ind_Dem_I_V_6 = valor_Ind_Dem_I_V;
            } else if (i == 7) {
                Ind_Dem_I_V_7 = valor_Ind_Dem_I_V;
            } else if (i == 8) {
                Ind_Dem_I_V_8 = valor_Ind_Dem_I_V;
            } else if (i == 9) {
                Ind_Dem_I_V_9 = valor_Ind_Dem_I_V;
            } else if (i == 10) {
                Ind_Dem_I_V_10 = valor_Ind_Dem_I_V;
            } else if (i == 11) {
                Ind_Dem_I_V_11 = valor_Ind_Dem_I_V;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Ind_Dem_I_V_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Ind_Dem_I_V_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Ind_Dem_I_V_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Ind_Dem_I_V_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Ind_Dem_I_V_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Ind_Dem_I_V_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Ind_Dem_I_V_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Ind_Dem_I_V_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Ind_Dem_I_V_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Ind_Dem_I_V_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Ind_Dem_I_V_10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Ind_Dem_I_V_11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Ind_Dem_I_V_0 + Ind_Dem_I_V_1 + Ind_Dem_I_V_2
                    + Ind_Dem_I_V_3 + Ind_Dem_I_V_4
                    + Ind_Dem_I_V_5 + Ind_Dem_I_V_6
                    + Ind_Dem_I_V_7 + Ind_Dem_I_V_8
                    + Ind_Dem_I_V_9 + Ind_Dem_I_V_10
                    + Ind_Dem_I_V_11;

        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Prudential limit: 5.70% of RCL. It is computed only when Vl_LIMITE_MAXIMO is positive, which
     * getLimMaximo ensures for a positive RCL when run first. It then overwrites Vl_LIMITE_MAXIMO
     * with its own result, so a second call without getLimMaximo tests the prudential value
     * instead. Any tipo other than des_liq returns 0.
     */
    private double getLimPrudencial(String classif, String tipo) {
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("des_liq")) {
            if (Vl_LIMITE_MAXIMO > 0) {
                // Example: 2,500,000.00 / 100 * 5.70 = 142,500.00.
                vl_despesa_bruta = (vl_rec_corr_liq / 100) * 5.70;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;

            } else {
                vl_despesa_bruta = 0;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            }
        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Maximum limit: 6% of RCL for des_liq, also stored in Vl_LIMITE_MAXIMO. An RCL of zero or
     * below gives 0 and zeroes the field, which makes the prudential row 0 as well.
     */
    private double getLimMaximo(String classif, String tipo) {
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("des_liq")) {
            if (vl_rec_corr_liq > 0) {
                // Example: 2,500,000.00 / 100 * 6.00 = 150,000.00.
                vl_despesa_bruta = (vl_rec_corr_liq / 100) * 6.00;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            } else {
                vl_despesa_bruta = 0;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            }
        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;

        return valor_final;
    }

    /**
     * Personnel expense as a percentage of RCL, computed only when both Vl_DTP and RCL are
     * positive. Example: Vl_DTP 850,000.00 over RCL 2,500,000.00 gives 34.0 before the
     * Util.truncarValor step. A non-positive operand or a tipo other than des_liq sends 0 through
     * that step.
     */
    private double getDesTotalPessoalPerc(String classif, String tipo) {
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        String retorno = null;
        String vlret = "0.00";
        if (tipo.equals("des_liq")) {

            if (Vl_DTP > 0 && (Double.valueOf(vl_rec_corr_liq) > 0)) {
                vl_despesa_bruta = (Vl_DTP / Double.valueOf(vl_rec_corr_liq)) * 100;

            } else {
                vl_despesa_bruta = 0;
            }
        }

        // The value goes through Util.truncarValor with 2 and is kept in Vl_PERDTP, so the field
        // matches what was last returned.
        valor_final = Util.truncarValor(vl_despesa_bruta, 2);
        Vl_PERDTP = valor_final;
        return valor_final;
    }

    /**
     * Non-computed expense per month is the sum of four series queried together in one loop:
     * element 319092, subelement 31909291, element 319094 in DVOL mode, and subelements
     * 31909416/31901311. That is four queries per month and 48 per call. An mr tipo returns one
     * month and stores it in the matching VlDesp_NComp field; des_liq returns the total and stores
     * it in VlTl_NComp.
     */
    private double getDespNComputada(String classif, String tipo) {
        double valor_exerc_anter = 0;
        double valor_dec_judicial = 0;
        double valor_Ind_Dem_I_V = 0;
        double valor_Pens_REC_VINC = 0;

        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
//Exercicios Anteriores
        double Exer_anter0 = 0;
        double Exer_anter1 = 0;
        double Exer_anter2 = 0;
        double Exer_anter3 = 0;
        double Exer_anter4 = 0;
        double Exer_anter5 = 0;
        double Exer_anter6 = 0;
        double Exer_anter7 = 0;
        double Exer_anter8 = 0;
        double Exer_anter9 = 0;
        double Exer_anter10 = 0;
        double Exer_anter11 = 0;

//DECORDECJUD
        double Ex_Dec_jud_0 = 0;
        double Ex_Dec_jud_1 = 0;
        double Ex_Dec_jud_2 = 0;
        double Ex_Dec_jud_3 = 0;
        double Ex_Dec_jud_4 = 0;
        double Ex_Dec_jud_5 = 0;
        double Ex_Dec_jud_6 = 0;
        double Ex_Dec_jud_7 = 0;
        double Ex_Dec_jud_8 = 0;
        double Ex_Dec_jud_9 = 0;
        double Ex_Dec_jud_10 = 0;
        double Ex_Dec_jud_11 = 0;

//INDENIZAÇÃO E INCENTIVOS A DEMISSÃO VOLUNTÁRIA
//IND_DEM_I_V
        double Ind_Dem_I_V_0 = 0;
        double Ind_Dem_I_V_1 = 0;
        double Ind_Dem_I_V_2 = 0;
        double Ind_Dem_I_V_3 = 0;
        double Ind_Dem_I_V_4 = 0;
        double Ind_Dem_I_V_5 = 0;
        double Ind_Dem_I_V_6 = 0;
        double Ind_Dem_I_V_7 = 0;
        double Ind_Dem_I_V_8 = 0;
        double Ind_Dem_I_V_9 = 0;
        double Ind_Dem_I_V_10 = 0;
        double Ind_Dem_I_V_11 = 0;

//Pessoal_inat_Pens
        double Pens_REC_VINC_0 = 0;
        double Pens_REC_VINC_1 = 0;
        double Pens_REC_VINC_2 = 0;
        double Pens_REC_VINC_3 = 0;
        double Pens_REC_VINC_4 = 0;
        double Pens_REC_VINC_5 = 0;
        double Pens_REC_VINC_6 = 0;
        double Pens_REC_VINC_7 = 0;
        double Pens_REC_VINC_8 = 0;
        double Pens_REC_VINC_9 = 0;
        double Pens_REC_VINC_10 = 0;
        double Pens_REC_VINC_11 = 0;

        // The four sums of one month are kept side by side in slot i. The digit in the local
        // variable names equals i, while the VlDesp_NComp field written later follows the mr
        // mapping (mr11 writes _0).
        for (int i = 0; i <= 11; i++) {
//Exer_anter0
            valor_exerc_anter = getTotal1("'319092'", mes, ano_, "");

//Ex_Dec_jud_0
            valor_dec_judicial = getTotalSubelem("'31909291'", mes, ano_, "", "");

//IND_DEM_I_V_0
            valor_Ind_Dem_I_V = getTotalSubelem("'31909415'", mes, ano_, "", "DVOL");
//Pens_REC_VINC_0
            valor_Pens_REC_VINC = getTotalSubelem("'31909416', '31901311'", mes, ano_, "", "");

            if (i == 0) {
                Exer_anter0 = valor_exerc_anter;
                Ex_Dec_jud_0 = valor_dec_judicial;
                Ind_Dem_I_V_0 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_0 = valor_Pens_REC_VINC;
            } else if (i == 1) {
                Exer_anter1 = valor_exerc_anter;
                Ex_Dec_jud_1 = valor_dec_judicial;
                Ind_Dem_I_V_1 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_1 = valor_Pens_REC_VINC;
            } else if (i == 2) {
                Exer_anter2 = valor_exerc_anter;
                Ex_Dec_jud_2 = valor_dec_judicial;

                Ind_Dem_I_V_2 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_2 = valor_Pens_REC_VINC;
            } else if (i == 3) {
                Exer_anter3 = valor_exerc_anter;
                Ex_Dec_jud_3 = valor_dec_judicial;
                Ind_Dem_I_V_3 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_3 = valor_Pens_REC_VINC;
            } else if (i == 4) {
                Exer_anter4 = valor_exerc_anter;
                Ex_Dec_jud_4 = valor_dec_judicial;
                Ind_Dem_I_V_4 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_4 = valor_Pens_REC_VINC;
            } else if (i == 5) {
                Exer_anter5 = valor_exerc_anter;
                Ex_Dec_jud_5 = valor_dec_judicial;
                Ind_Dem_I_V_5 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_5 = valor_Pens_REC_VINC;
            } else if (i == 6) {
                Exer_anter6 = valor_exerc_anter;
                Ex_Dec_jud_6 = valor_dec_judicial;
                Ind_Dem_I_V_6 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_6 = valor_Pens_REC_VINC;
            } else if (i == 7) {
                Exer_anter7 = valor_exerc_anter;
                Ex_Dec_jud_7 = valor_dec_judicial;
                Ind_Dem_I_V_7 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_7 = valor_Pens_REC_VINC;
            } else if (i == 8) {
                Exer_anter8 = valor_exerc_anter;
                Ex_Dec_jud_8 = valor_dec_judicial;
                Ind_Dem_I_V_8 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_8 = valor_Pens_REC_VINC;
            } else if (i == 9) {
                Exer_anter9 = valor_exerc_anter;
                Ex_Dec_jud_9 = valor_dec_judicial;
                Ind_Dem_I_V_9 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_9 = valor_Pens_REC_VINC;
            } else if (i == 10) {
                Exer_anter10 = valor_exerc_anter;
                Ex_Dec_jud_10 = valor_dec_judicial;
                Ind_Dem_I_V_10 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_10 = valor_Pens_REC_VINC;
            } else if (i == 11) {
                Exer_anter11 = valor_exerc_anter;
                Ex_Dec_jud_11 = valor_dec_judicial;
                Ind_Dem_I_V_11 = valor_Ind_Dem_I_V;
                Pens_REC_VINC_11 = valor_Pens_REC_VINC;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        double vl_despesa_bruta = 0;
        double valor_final = 0;

        // Only the branch that matches writes its field, so a call for mr5 leaves the other eleven
        // VlDesp_NComp values as they were.
        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Exer_anter0 + Ex_Dec_jud_0 + Ind_Dem_I_V_0
                    + Pens_REC_VINC_0;
            VlDesp_NComp_0 = vl_despesa_bruta;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Exer_anter1 + Ex_Dec_jud_1 + Ind_Dem_I_V_1
                    + Pens_REC_VINC_1;
            VlDesp_NComp_1 = vl_despesa_bruta;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Exer_anter2 + Ex_Dec_jud_2 + Ind_Dem_I_V_2
                    + Pens_REC_VINC_2;
            VlDesp_NComp_2 = vl_despesa_bruta;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Exer_anter3 + Ex_Dec_jud_3 + Ind_Dem_I_V_3
                    + Pens_REC_VINC_3;
            VlDesp_NComp_3 = vl_despesa_bruta;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Exer_anter4 + Ex_Dec_jud_4 + Ind_Dem_I_V_4
                    + Pens_REC_VINC_4;
            VlDesp_NComp_4 = vl_despesa_bruta;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Exer_anter5 + Ex_Dec_jud_5 + Ind_Dem_I_V_5
                    + Pens_REC_VINC_5;
            VlDesp_NComp_5 = vl_despesa_bruta;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Exer_anter6 + Ex_Dec_jud_6 + Ind_Dem_I_V_6
                    + Pens_REC_VINC_6;
            VlDesp_NComp_6 = vl_despesa_bruta;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Exer_anter7 + Ex_Dec_jud_7 + Ind_Dem_I_V_7
                    + Pens_REC_VINC_7;
            VlDesp_NComp_7 = vl_despesa_bruta;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Exer_anter8 + Ex_Dec_jud_8 + Ind_Dem_I_V_8
                    + Pens_REC_VINC_8;
            VlDesp_NComp_8 = vl_despesa_bruta;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Exer_anter9 + Ex_Dec_jud_9 + Ind_Dem_I_V_9
                    + Pens_REC_VINC_9;
            VlDesp_NComp_9 = vl_despesa_bruta;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Exer_anter10 + Ex_Dec_jud_10 + Ind_Dem_I_V_10
                    + Pens_REC_VINC_10;
            VlDesp_NComp_10 = vl_despesa_bruta;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Exer_anter11 + Ex_Dec_jud_11 + Ind_Dem_I_V_11
                    + Pens_REC_VINC_11;
            VlDesp_NComp_11 = vl_despesa_bruta;
        } else if (tipo.equals("des_liq")) {
            // Example: if every month has 1,000.00 + 0 + 500.00 + 2,000.00, the total is 12 ×
            // 3,500.00 = 42,000.00.
            vl_despesa_bruta = (Exer_anter0 + Ex_Dec_jud_0 + Ind_Dem_I_V_0
                    + Pens_REC_VINC_0)
                    + (Exer_anter1 + Ex_Dec_jud_1 + Ind_Dem_I_V_1
                    + Pens_REC_VINC_1)
                    + (Exer_anter2 + Ex_Dec_jud_2 + Ind_Dem_I_V_2
                    + Pens_REC_VINC_2)
                    + (Exer_anter3 + Ex_Dec_jud_3 + Ind_Dem_I_V_3
                    + Pens_REC_VINC_3)
                    + (Exer_anter4 + Ex_Dec_jud_4 + Ind_Dem_I_V_4
                    + Pens_REC_VINC_4)
                    + (Exer_anter5 + Ex_Dec_jud_5 + Ind_Dem_I_V_5
                    + Pens_REC_VINC_5)
                    + (Exer_anter6 + Ex_Dec_jud_6 + Ind_Dem_I_V_6
                    + Pens_REC_VINC_6)
                    + (Exer_anter7 + Ex_Dec_jud_7 + Ind_Dem_I_V_7
                    + Pens_REC_VINC_7)
                    + (Exer_anter8 + Ex_Dec_jud_8 + Ind_Dem_I_V_8
                    + Pens_REC_VINC_8)
                    + (Exer_anter9 + Ex_Dec_jud_9 + Ind_Dem_I_V_9
                    + Pens_REC_VINC_9)
                    + (Exer_anter10 + Ex_Dec_jud_10 + Ind_Dem_I_V_10
                    + Pens_REC_VINC_10)
                    + (Exer_anter11 + Ex_Dec_jud_11 + Ind_Dem_I_V_11
                    + Pens_REC_VINC_11);
            VlTl_NComp = vl_despesa_bruta;

        }
        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;

        return valor_final;
    }

    /**
     * Variant of getVenctos. Months of years before exercicio come from the monthly columns of
     * CONTABIL_EVOLUCAO_DESPESA (element 319011, six-digit match), and months of exercicio from
     * liquidations. With referencia "5", slots 0–7 (May to December of the previous year) use the
     * evolution table and slots 8–11 use liquidations.
     */
    public void getVenctosAnosAnteriores(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        mes = Integer.parseInt(referencia);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            // The year decides the source for each slot, and the labels a0..a11 are built the same
            // way as in getVenctos.
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319011'", 6);
            } else {
                valor = getTotalVenctos(mes, ano_);
            }
            param.put("b" + i + "319011", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Selects twelve column sums, VL_JAN to VL_DEZ, for exercise ano and returns column number
     * mes, so mes must be 1–12: mes 3 reads SUM(D.VL_MAR). qtd is the prefix length compared with
     * tipo, 6 for elements and 8 for subelements. Here where filters D.ID_ORGAO on the evolution
     * rows rather than the commitment's orgão.
     */
    private double getTotalVenctosAnosAnteriores(int mes, int ano, String tipo, int qtd) {
        String sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), SUM(D.VL_JUL), SUM(D.VL_AGO), SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), SUM(D.VL_DEZ)\n"
                + "FROM CONTABIL_EVOLUCAO_DESPESA D\n"
                + "INNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "WHERE D.ID_EXERCICIO = " + ano + "\n"
                + "AND D.ID_ORGAO IN (" + this.where + ")\n"
                + "AND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qtd + ") in (" + tipo + ") ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            // getDouble(mes) picks the mes-th selected column of the single row, not a row number.
            return qry.getDouble(mes);
        }
    }

    /**
     * Sums the month across elements 319011, 319511 and 319611, leaving out subelement 31901160.
     */
    private double getTotalVenctos(int mes, int ano) {
        String where_sql = "";
        // The eight-digit <> drops only 31901160, and the other subelements of 319011 stay in.
        // Codes starting 319511 or 319611 are not affected by it.
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')\n"
                + "and substring(d.ID_DESPESA from 1 for 8) <> '31901160'";

        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Fills c0..c11 with elements 319004, 319504 and 319604, and d0..d11 with 339034, 339534,
     * 339634, 319034, 319534 and 319634, all from liquidations. Keys join the letter, slot and
     * element, as in "c5319004".
     */
    public void getContratacaoTerceirizacao(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'319004', '319504', '319604'", mes, ano_);
            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        // The start year is recomputed from mes, which twelve steps have brought back to
        // referencia, so both loops cover the same window.
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'339034', '339534', '339634', '319034', '319534', '319634'", mes, ano_);
            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Like getContratacaoTerceirizacao, except that months of earlier years come from the
     * evolution table, with element 339034 for the c series and 319034 for the d series. Months of
     * exercicio come from liquidations, with the lists passed to getTotal1.
     */
    public void getContratacaoTerceirizacaoAnosAnteriores(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'339034'", 6);
            } else {
                valor = getTotal1("339034, '319034'", mes, ano_);
            }
            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319034'", 6);
            } else {
                valor = getTotal1("'319004', '319034'", mes, ano_);
            }
            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Fills e0..e11 with subelements 31901160, 31951160 and 31961160 for each month of the window,
     * from liquidations only.
     */
    public void getAgentePolitico(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem("'31901160', '31951160', '31961160'", mes, ano_);
            param.put("e" + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Months of the previous year read subelement 31901160 from the evolution table with an
     * eight-digit prefix. Months of exercicio read the same subelement from liquidations.
     */
    public void getAgentePoliticoAnosAnteriores(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31901160'", 8);
            } else {
                valor = getTotalSubelem("'31901160'", mes, ano_);
            }
            param.put("e" + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Eight-digit subelement sum for one month, with the same filters as the five-argument form
     * but without its quadri and DVOL options.
     */
    private double getTotalSubelem(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano
                + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Fills eleven twelve-slot series whose keys start with f, g, h, i, j, l, k, m, n, o and p.
     * Previous-year months come from the evolution table and months of exercicio from liquidations
     * or revenue. mes is never reset between loops, which works because twelve steps return it to
     * its starting value.
     */
    public void getEncargosAnosAnteriores(Map param) {
        double valor = 0;

        int mes = Integer.parseInt(referencia);
        int ano_;
        int ano_atual;
        if (mes > 1) {
            ano_atual = Global.exercicio - 1;
        } else {
            ano_atual = Global.exercicio;
        }
        ano_ = ano_atual;
        // Each loop restarts ano_ from ano_atual, so all series line up slot by slot with the same
        // calendar months.
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319109', '319113'", mes, ano_);
            }
            param.put("f" + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319001', '319003', '339001', '339003'", 6);
            } else {
                valor = getTotal1("'319001', '319003', '339001', '339003'", mes, ano_);
            }
            param.put("g" + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319005', '339005'", 6);
            } else {
                valor = getTotal1("'319005', '339005'", mes, ano_);
            }
            param.put("h" + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319000'", 6);
            } else {
                // Months of exercicio use getTotalOutros, which mixes six-digit and eight-digit
                // codes. Earlier years read element 319000 from the evolution table.
                valor = getTotalOutros(mes, ano_);
            }
            param.put("i" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319092'", 6);
            } else {
                valor = getTotal1("'319092'", mes, ano_);
            }
            param.put("j" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319091'", 6);
            } else {
                valor = getTotal1("'319091'", mes, ano_);
            }
            param.put("l" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319094'", 6);
            } else {
                valor = getTotal1("'319094'", mes, ano_);
            }
            param.put("k" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909415'", 8);
            } else {
                valor = getTotalSubelem("'31909415'", mes, ano_);
            }
            param.put("m" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909416', '31901311'", 8);
            } else {
                valor = getTotalSubelem("'31909416', '31901311'", mes, ano_);
            }
            param.put("n" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909291'", 8);
            } else {
                valor = getTotalSubelem("'31909291'", mes, ano_);
                // For exercicio the o series adds the six-digit sums of 319091 and 319092 to
                // subelement 31909291. Earlier years read only 31909291.
                valor += getTotal1("'319091','319092'", mes, ano_);
            }
            param.put("o" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // maior valor entre extra + subelementos + receitas e as despesas RPPS
        ano_ = ano_atual;
        // Only months of exercicio get a value. It is the larger of A+B+C+D (extra-budget entries
        // on plan 211110300, the listed subelements, a fixed 0 and the listed revenue prefixes)
        // and E (liquidations on 319001, 319003, 319005 and 319009). Example: A+B+D = 10,000.00
        // and E = 12,000.00 give 12,000.00, while 15,000.00 against 12,000.00 gives 15,000.00.
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = 0;
            } else {
                double valor_A = getTotalExtra("'211110300'", mes, ano_);
                double valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes, ano_);
                double valor_C = 0;
                double valor_D = getTotalReceita("'121099', '111099', '131099', '141099', '151099', '161099', '171099', '181099', '191099', '721099', '711099', '731099', '741099', '751099', '761099', '771099', '781099', '791099' ", mes, ano_);
                double valor_E = getTotalRPPS("'319001', '319003', '319005', '319009'", mes, ano_);

                if ((valor_A + valor_B + valor_C + valor_D) > 0) {
                    if ((valor_A + valor_B + valor_C + valor_D) > valor_E) {
                        valor = valor_A + valor_B + valor_C + valor_D;
                    } else {
                        valor = valor_E;
                    }
                }
            }
            param.put("p" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Single-month form of getTotal1, without the quadri option. Otherwise it is the same
     * six-digit element sum with the same orgão and commitment-type filters.
     */
    private double getTotal1(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Same sum as getTotal1, with an inner join to CONTABIL_ORGAO that adds no condition beyond
     * requiring the commitment's orgão row to exist.
     */
    private double getTotalRPPS(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Sums revenue entries of types REE and REA booked to extra-budget records whose
     * plan-of-accounts id is in id, for month mes of year ano. The join matches extra id,
     * exercise, orgão and record type together, so an entry counts only against the record of its
     * own exercise and orgão.
     */
    private double getTotalExtra(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand p.ID_PLANO in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    private double getTotalOutros(int mes, int ano) {
        // The OR is wrapped in parentheses to keep it inside the AND chain. Without them AND binds
        // tighter, so the eight-digit codes would match in any year, and the six-digit ones in any
        // month, commitment type or orgão.
        String where_sql = ""
                + "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')" + "\n or "
                + "substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', '33904712', '33954712', '33964712'))";

        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Sums revenue entries of types REO and ROA whose revenue code starts with one of the
     * six-digit prefixes in id, for month mes. The year filter is the record's ID_EXERCICIO rather
     * than the entry date, and only orgãos with FUNCAO 'F' count.
     */
    private double getTotalReceita(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + where_sql + "\n"
                + "and l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Same as getTotalReceita with a two-digit prefix, so '17' takes every revenue code beginning
     * with 17.
     */
    private double getTotalReceitaSCE(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + where_sql + "\n"
                + "and l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * One-digit prefix variant, so '1' covers every revenue code starting with 1.
     */
    private double getTotalReceitaCE(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + where_sql + "\n"
                + "and l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Must be called before exibirRelatorio for the publication line to appear.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Inserted verbatim after "Custo: R$ " in the publication line, with no formatting.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Per month, adds the element 319011 sum (without 31901160) to the sum of elements 319007,
     * 319013, 319107 and 319113, with 319009 added for RO orgãos. Non-RO orgãos count 319009 under
     * the inactive and pensioner series instead, so that element lands in exactly one group either
     * way. The result feeds the Pessoal Ativo row.
     */
    private double getVenctosDespAtivo(String classif, String tipo) {
        double valor = 0;
        double valor_en_sociais = 0;
        double valor_in_pen = 0;

        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

//Vencimentos e vantagens do pessoal ativo
        double Pessoal_ativo0 = 0;
        double Pessoal_ativo1 = 0;
        double Pessoal_ativo2 = 0;
        double Pessoal_ativo3 = 0;
        double Pessoal_ativo4 = 0;
        double Pessoal_ativo5 = 0;
        double Pessoal_ativo6 = 0;

        double Pessoal_ativo7 = 0;
        double Pessoal_ativo8 = 0;
        double Pessoal_ativo9 = 0;
        double Pessoal_ativo10 = 0;
        double Pessoal_ativo11 = 0;

        //Pessoal ativo
        for (int i = 0; i <= 11; i++) {
            if (Global.Orgao.uf.equals("RO")) {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113','319009'", mes, ano_);
            } else {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113'", mes, ano_);
            }
            // The three-argument getTotalVenctos with an empty quadri covers element 319011 alone,
            // not the 319511 and 319611 codes that the two-argument form includes.
            valor = getTotalVenctos(mes, ano_, "");

            if (i == 0) {
                Pessoal_ativo0 = valor_en_sociais + valor;
            } else if (i == 1) {
                Pessoal_ativo1 = valor_en_sociais + valor;
            } else if (i == 2) {
                Pessoal_ativo2 = valor_en_sociais + valor;
            } else if (i == 3) {
                Pessoal_ativo3 = valor_en_sociais + valor;
            } else if (i == 4) {
                Pessoal_ativo4 = valor_en_sociais + valor;
            } else if (i == 5) {
                Pessoal_ativo5 = valor_en_sociais + valor;
            } else if (i == 6) {
                Pessoal_ativo6 = valor_en_sociais + valor;
            } else if (i == 7) {
                Pessoal_ativo7 = valor_en_sociais + valor;
            } else if (i == 8) {
                Pessoal_ativo8 = valor_en_sociais + valor;
            } else if (i == 9) {
                Pessoal_ativo9 = valor_en_sociais + valor;
            } else if (i == 10) {
                Pessoal_ativo10 = valor_en_sociais + valor;
            } else if (i == 11) {
                Pessoal_ativo11 = valor_en_sociais + valor;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Pessoal_ativo0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Pessoal_ativo1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Pessoal_ativo2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Pessoal_ativo3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Pessoal_ativo4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Pessoal_ativo5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Pessoal_ativo6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Pessoal_ativo7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Pessoal_ativo8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Pessoal_ativo9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Pessoal_ativo10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Pessoal_ativo11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Pessoal_ativo0 + Pessoal_ativo1
                    + Pessoal_ativo2 + Pessoal_ativo3 + Pessoal_ativo4 + Pessoal_ativo5
                    + Pessoal_ativo6
                    + Pessoal_ativo7 + Pessoal_ativo8 + Pessoal_ativo9
                    + Pessoal_ativo10 + Pessoal_ativo11;

        }

        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Salary total for element 319011 without 31901160, for the organs in where.
     */
    private double getTotalVenctos(int mes, int ano, String quadri) {

        String where_sql = "";
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'\n"
                + "and substring(d.ID_DESPESA from 1 for 8) <> '31901160'";

        // quadri works as in getTotal1: empty for one month, otherwise appended raw as the month
        // condition.
        if (quadri.length() < 1) {
            where_sql += "\nand extract(month from l.DATA) = " + mes;
        } else {
            where_sql += "\nand extract(month from l.DATA) " + quadri;
        }

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "AND e.ID_ORGAO IN (" + where + ")\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Monthly series for elements 319001, 319003, 319005, 339001, 339003, 339005 and 339009, plus
     * 319009 for non-RO orgãos. It returns one month for the listed mr tipos or the twelve-month
     * sum for des_liq.
     */
    private double getVenctosDespInatPensionista(String classif, String tipo) {
        double valor = 0;
        double valor_terc = 0;
        double valor_in_pen = 0;

        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

//Inativos Pensionistas
        double Inat_pens_0 = 0;
        double Inat_pens_1 = 0;
        double Inat_pens_2 = 0;
        double Inat_pens_3 = 0;
        double Inat_pens_4 = 0;
        double Inat_pens_5 = 0;
        double Inat_pens_6 = 0;

        double Inat_pens_7 = 0;
        double Inat_pens_8 = 0;
        double Inat_pens_9 = 0;
        double Inat_pens_10 = 0;
        double Inat_pens_11 = 0;

        for (int i = 0; i <= 11; i++) {
            // The UF test here mirrors the one in getVenctosDespAtivo; changing one list without
            // the other would count 319009 twice or not at all.
            if (Global.Orgao.uf.equals("RO")) {
                valor_in_pen = getTotal1("'319001', '319003', '319005', '339001', '339003', '339005', '339009'", mes, ano_, "");
            } else {
                valor_in_pen = getTotal1("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes, ano_, "");
            }

            if (i == 0) {
                Inat_pens_0 = valor_in_pen;
            } else if (i == 1) {
                Inat_pens_1 = valor_in_pen;
            } else if (i == 2) {
                Inat_pens_2 = valor_in_pen;
            } else if (i == 3) {
                Inat_pens_3 = valor_in_pen;
            } else if (i == 4) {
                Inat_pens_4 = valor_in_pen;
            } else if (i == 5) {
                Inat_pens_5 = valor_in_pen;
            } else if (i == 6) {
                Inat_pens_6 = valor_in_pen;
            } else if (i == 7) {
                Inat_pens_7 = valor_in_pen;
            } else if (i == 8) {
                Inat_pens_8 = valor_in_pen;
            } else if (i == 9) {
                Inat_pens_9 = valor_in_pen;
            } else if (i == 10) {
                Inat_pens_10 = valor_in_pen;
            } else if (i == 11) {
                Inat_pens_11 = valor_in_pen;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Inat_pens_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Inat_pens_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Inat_pens_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Inat_pens_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Inat_pens_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Inat_pens_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Inat_pens_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Inat_pens_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Inat_pens_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Inat_pens_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Inat_pens_10;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Inat_pens_0 + Inat_pens_1
                    + Inat_pens_2 + Inat_pens_3 + Inat_pens_4 + Inat_pens_5
                    + Inat_pens_6
                    + Inat_pens_7 + Inat_pens_8 + Inat_pens_9
                    + Inat_pens_10 + Inat_pens_11;

        }

        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Monthly series for elements 339034 and 319034, the figure behind the terceirização row. It
     * returns one month for an mr tipo or the sum for des_liq.
     */
    private double getVenctosDespTercer(String classif, String tipo) {
        double valor = 0;
        double valor_terc = 0;
        double valor_in_pen = 0;

        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

//TERCEIRIZADOS
        double Terc_0 = 0;
        double Terc_1 = 0;
        double Terc_2 = 0;
        double Terc_3 = 0;
        double Terc_4 = 0;
        double Terc_5 = 0;
        double Terc_6 = 0;

        double Terc_7 = 0;
        double Terc_8 = 0;
        double Terc_9 = 0;
        double Terc_10 = 0;
        double Terc_11 = 0;

        for (int i = 0; i <= 11; i++) {
            // The same two-element list is queried in getVenctosDespBruta, so both methods give
            // equal twelve-month sums for the same window.
            valor_terc = getTotal1("'339034', '319034'", mes, ano_, "");

            if (i == 0) {
                Terc_0 = valor_terc;
            } else if (i == 1) {
                Terc_1 = valor_terc;
            } else if (i == 2) {
                Terc_2 = valor_terc;
            } else if (i == 3) {
                Terc_3 = valor_terc;
            } else if (i == 4) {
                Terc_4 = valor_terc;
            } else if (i == 5) {
                Terc_5 = valor_terc;
            } else if (i == 6) {
                Terc_6 = valor_terc;
            } else if (i == 7) {
                Terc_7 = valor_terc;
            } else if (i == 8) {
                Terc_8 = valor_terc;
            } else if (i == 9) {
                Terc_9 = valor_terc;
            } else if (i == 10) {
                Terc_10 = valor_terc;
            } else if (i == 11) {
                Terc_11 = valor_terc;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("mr11")) {
            vl_despesa_bruta = Terc_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Terc_1;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Terc_2;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Terc_3;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Terc_4;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Terc_5;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Terc_6;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Terc_7;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Terc_8;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Terc_9;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Terc_10;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Terc_11;
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Terc_0 + Terc_1
                    + Terc_2 + Terc_3 + Terc_4 + Terc_5
                    + Terc_6
                    + Terc_7 + Terc_8 + Terc_9
                    + Terc_10 + Terc_11;

        }

        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * For each month, adds three parts: the element 319011 sum plus its add-on elements (with the
     * RO rule for 319009), elements 339034/319034, and the inactive/pensioner elements. That is
     * four queries per month and 48 per call. mr tipos store one month in VlBrutaPessoal_*, and
     * des_liq stores the total in VlTotalBP_despliq.
     */
    private double getVenctosDespBruta(String classif, String tipo) {
        double valor = 0;
        double valor_terc = 0;
        double valor_in_pen = 0;
        double valor_en_sociais = 0;
        int dias_mes = 0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        // After twelve steps mes equals ref_mes again and ano_ is one year later. These values
        // feed MesAnoMovimento just below.
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        // último dia do mês de referência
        dias_mes = getUltimoDiaMes(mes);

        // Text built as year/month/day from those values, read only when tipo is
        // "MesAnoMovimento".
        String MesAnoMovimento = String.valueOf(ano_) + "/" + String.valueOf(mes) + "/" + String.valueOf(dias_mes);
        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        //Vencimentos e vantagens do pessoal ativo
        double Pessoal_ativo0 = 0;
        double Pessoal_ativo1 = 0;
        double Pessoal_ativo2 = 0;
        double Pessoal_ativo3 = 0;
        double Pessoal_ativo4 = 0;
        double Pessoal_ativo5 = 0;
        double Pessoal_ativo6 = 0;
        double Pessoal_ativo7 = 0;
        double Pessoal_ativo8 = 0;
        double Pessoal_ativo9 = 0;
        double Pessoal_ativo10 = 0;
        double Pessoal_ativo11 = 0;

//Terceirizados
        double Terc_0 = 0;
        double Terc_1 = 0;
        double Terc_2 = 0;
        double Terc_3 = 0;
        double Terc_4 = 0;
        double Terc_5 = 0;
        double Terc_6 = 0;
        double Terc_7 = 0;
        double Terc_8 = 0;
        double Terc_9 = 0;
        double Terc_10 = 0;
        double Terc_11 = 0;
//Pensionistas e Inativos
        double Inat_pens_0 = 0;
        double Inat_pens_1 = 0;
        double Inat_pens_2 = 0;
        double Inat_pens_3 = 0;
        double Inat_pens_4 = 0;
        double Inat_pens_5 = 0;
        double Inat_pens_6 = 0;
        double Inat_pens_7 = 0;
        double Inat_pens_8 = 0;
        double Inat_pens_9 = 0;
        double Inat_pens_10 = 0;
        double Inat_pens_11 = 0;

        // The same RO test as in the single-group calculators keeps the three parts here
        // consistent with the Pessoal Ativo and inactive rows.
        for (int i = 0; i <= 11; i++) {
            if (Global.Orgao.uf.equals("RO")) {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113','319009'", mes, ano_);
            } else {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113'", mes, ano_);
            }
            valor = getTotalVenctos(mes, ano_, "");

            valor_terc = getTotal1("'339034', '319034'", mes, ano_, "");

            if (Global.Orgao.uf.equals("RO")) {
                valor_in_pen = getTotal1("'319001', '319003', '319005', '339001', '339003', '339005', '339009'", mes, ano_, "");
            } else {
                valor_in_pen = getTotal1("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes, ano_, "");
            }

            if (i == 0) {
                Pessoal_ativo0 = valor + valor_en_sociais;
                Terc_0 = valor_terc;
                Inat_pens_0 = valor_in_pen;
            } else if (i == 1) {
                Pessoal_ativo1 = valor + valor_en_sociais;
                Terc_1 = valor_terc;
                Inat_pens_1 = valor_in_pen;
            } else if (i == 2) {
                Pessoal_ativo2 = valor + valor_en_sociais;
                Terc_2 = valor_terc;
                Inat_pens_2 = valor_in_pen;
            } else if (i == 3) {
                Pessoal_ativo3 = valor + valor_en_sociais;
                Terc_3 = valor_terc;
                Inat_pens_3 = valor_in_pen;
            } else if (i == 4) {
                Pessoal_ativo4 = valor + valor_en_sociais;
                Terc_4 = valor_terc;
                Inat_pens_4 = valor_in_pen;
            } else if (i == 5) {
                Pessoal_ativo5 = valor + valor_en_sociais;
                Terc_5 = valor_terc;
                Inat_pens_5 = valor_in_pen;
            } else if (i == 6) {
                Pessoal_ativo6 = valor + valor_en_sociais;
                Terc_6 = valor_terc;
                Inat_pens_6 = valor_in_pen;
            } else if (i == 7) {
                Pessoal_ativo7 = valor + valor_en_sociais;
                Terc_7 = valor_terc;
                Inat_pens_7 = valor_in_pen;
            } else if (i == 8) {
                Pessoal_ativo8 = valor + valor_en_sociais;
                Terc_8 = valor_terc;
                Inat_pens_8 = valor_in_pen;
            } else if (i == 9) {
                Pessoal_ativo9 = valor + valor_en_sociais;
                Terc_9 = valor_terc;
                Inat_pens_9 = valor_in_pen;
            } else if (i == 10) {
                Pessoal_ativo10 = valor + valor_en_sociais;
                Terc_10 = valor_terc;
                Inat_pens_10 = valor_in_pen;
            } else if (i == 11) {
                Pessoal_ativo11 = valor + valor_en_sociais;
                Terc_11 = valor_terc;
                Inat_pens_11 = valor_in_pen;
            }

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        double vl_despesa_bruta = 0;
        double valor_final = 0;

        if (tipo.equals("MesAnoMovimento")) {
            vl_despesa_bruta = Double.valueOf(MesAnoMovimento);
        } else if (tipo.equals("mr11")) {
            vl_despesa_bruta = Pessoal_ativo0 + Terc_0 + Inat_pens_0;
            // Only the branch for the requested tipo writes its VlBrutaPessoal field, so
            // getDesLiqPessoal's per-month form needs one mr call here per month it reads.
            VlBrutaPessoal_0 = Pessoal_ativo0 + Terc_0 + Inat_pens_0;
        } else if (tipo.equals("mr10")) {
            vl_despesa_bruta = Pessoal_ativo1 + Terc_1 + Inat_pens_1;
            VlBrutaPessoal_1 = vl_despesa_bruta;
        } else if (tipo.equals("mr9")) {
            vl_despesa_bruta = Pessoal_ativo2 + Terc_2 + Inat_pens_2;
            VlBrutaPessoal_2 = vl_despesa_bruta;
        } else if (tipo.equals("mr8")) {
            vl_despesa_bruta = Pessoal_ativo3 + Terc_3 + Inat_pens_3;
            VlBrutaPessoal_3 = vl_despesa_bruta;
        } else if (tipo.equals("mr7")) {
            vl_despesa_bruta = Pessoal_ativo4 + Terc_4 + Inat_pens_4;
            VlBrutaPessoal_4 = vl_despesa_bruta;
        } else if (tipo.equals("mr6")) {
            vl_despesa_bruta = Pessoal_ativo5 + Terc_5 + Inat_pens_5;
            VlBrutaPessoal_5 = vl_despesa_bruta;
        } else if (tipo.equals("mr5")) {
            vl_despesa_bruta = Pessoal_ativo6 + Terc_6 + Inat_pens_6;
            VlBrutaPessoal_6 = vl_despesa_bruta;
        } else if (tipo.equals("mr4")) {
            vl_despesa_bruta = Pessoal_ativo7 + Terc_7 + Inat_pens_7;
            VlBrutaPessoal_7 = vl_despesa_bruta;
        } else if (tipo.equals("mr3")) {
            vl_despesa_bruta = Pessoal_ativo8 + Terc_8 + Inat_pens_8;
            VlBrutaPessoal_8 = vl_despesa_bruta;
        } else if (tipo.equals("mr2")) {
            vl_despesa_bruta = Pessoal_ativo9 + Terc_9 + Inat_pens_9;
            VlBrutaPessoal_9 = vl_despesa_bruta;
        } else if (tipo.equals("mr1")) {
            vl_despesa_bruta = Pessoal_ativo10 + Terc_10 + Inat_pens_10;
            VlBrutaPessoal_10 = vl_despesa_bruta;
        } else if (tipo.equals("mr0")) {
            vl_despesa_bruta = Pessoal_ativo11 + Terc_11 + Inat_pens_11;
            VlBrutaPessoal_11 = vl_despesa_bruta;
        } else if (tipo.equals("des_liq")) {
            // Example: if every month has 60,000.00 in the first part, 5,000.00 in the second and
            // 10,000.00 in the third, the total is 12 × 75,000.00 = 900,000.00.
            vl_despesa_bruta = Pessoal_ativo0 + Terc_0 + Inat_pens_0 + (Pessoal_ativo1 + Terc_1 + Inat_pens_1)
                    + (Pessoal_ativo2 + Terc_2 + Inat_pens_2) + (Pessoal_ativo3 + Terc_3 + Inat_pens_3)
                    + (Pessoal_ativo4 + Terc_4 + Inat_pens_4) + (Pessoal_ativo5 + Terc_5 + Inat_pens_5)
                    + (Pessoal_ativo6 + Terc_6 + Inat_pens_6) + (Pessoal_ativo7 + Terc_7 + Inat_pens_7)
                    + (Pessoal_ativo8 + Terc_8 + Inat_pens_8) + (Pessoal_ativo9 + Terc_9 + Inat_pens_9)
                    + (Pessoal_ativo10 + Terc_10 + Inat_pens_10) + (Pessoal_ativo11 + Terc_11 + Inat_pens_11);

            // Stored so that getDesLiqPessoal with des_liq can subtract VlTl_NComp from it without
            // running these queries again.
            VlTotalBP_despliq = vl_despesa_bruta;

        }

        valor_final = vl_despesa_bruta != 0 ? vl_despesa_bruta : 0;
        return valor_final;
    }

    /**
     * Sets a calendar to year exercicio, month index mes and day 1, then asks for the actual
     * maximum day of that month. Calendar months are zero-based, so index 0 is January and 1 is
     * February: getUltimoDiaMes(1) returns 28 or 29 depending on the year.
     */
    private int getUltimoDiaMes(int mes) {

        Calendar cal = GregorianCalendar.getInstance();
        // Under the default lenient calendar, an index of 12 rolls over into January of the
        // following year, which has 31 days.
        cal.set(Global.exercicio, mes, 1);
        int dia = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        return dia;

    }

}
