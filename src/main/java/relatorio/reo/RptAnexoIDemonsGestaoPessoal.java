/*
 * Builds a twelve-month personnel-expense demonstrative and hands it to a JasperReports template
 * as text parameters. exibirRelatorio reads the organ and the signatures, then walks the fixed row
 * list "01" to "20" in order. Each row code goes to a calculator that queries monthly liquidation
 * sums for the orgaos in where, over the twelve-month window set by the reference month, and puts
 * formatted per-month and total values into the parameter map. Later rows read instance fields
 * written by earlier ones: gross and non-computed slots feed the net row, which feeds the total,
 * the percentage over vl_rec_corr_liq and the limits, so the row order must be kept. The public
 * getVenctos, getContratacao, getAgentePolitico and getEncargos methods fill a separate a/b/c…p
 * key scheme and are not called from exibirRelatorio.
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
 * Holds one report run. The constructor fixes the reference month, the orgao filter and the RCL
 * value; setPublica and setVlPublicacao can add a publication cost line; exibirRelatorio then does
 * all queries, the fill and the output. The per-slot double fields are a scratchpad shared between
 * the row calculators, filled and read during the same exibirRelatorio call in the order set by
 * its row list.
 */
public class RptAnexoIDemonsGestaoPessoal {
    /**
     * Created in the constructor, shown at the start of exibirRelatorio and disposed at its end;
     * exibirRelatorio sets its range to 0..100 and moves the value as the rows are processed.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * SQL fragment pasted as-is between "IN (" and ")" in every liquidation, evolution and receipt
     * query. It must therefore be a comma-separated list of ID_ORGAO values written as SQL
     * literals, for example quoted ids separated by commas; an empty string leaves "IN ()" in
     * every query.
     */
    private String where = "";
    private String ano;
    /**
     * Reference month as text, "1" to "12", parsed with Integer.parseInt by the public a/b…
     * methods. The constructor gives ref and ref_mes the same value: ref picks the period title in
     * exibirRelatorio, and ref_mes drives the window of every row calculator.
     */
    private String referencia;
    private int quadrimestre;
    private String ref;
    private String ref_mes;
    /**
     * true opens the filled report in a JasperViewer window; false hides the progress dialog and
     * prints straight away. It is unboxed in exibirRelatorio, so a null from the constructor fails
     * there.
     */
    private Boolean ver_tela = true;
    /**
     * Set by setPublica; when true, exibirRelatorio adds the vlPublicacao parameter built from
     * vlPublicacao and getDescricaoCusto.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * RCL supplied by the caller, never queried here. It is printed in the RCL row and is the
     * divisor of the percentage row and the base of both limit rows; zero or a negative value
     * makes those three rows 0.
     */
    private double vl_rec_corr_liq;
    private int bim1;
    private int bim2;
    /**
     * Read only when Global.Orgao.uf is "RO": 1 gives the title from July of the previous exercise
     * to June, 2 gives July to December of the current exercise, and any other value leaves the
     * title empty.
     */
    private int semestre;
    /**
     * Gross personnel expense per window slot, written by getVenctosDespBruta. Index 0 is the
     * first month of the window (tipo MR11) and index 11 the last (MR0). getDesLiqPessoal reads
     * these, so the TOTAL row must run before DESLIQPESSOAL.
     */
    private double VlBrutaPessoal_0 = 0, VlBrutaPessoal_1 = 0, VlBrutaPessoal_2 = 0, VlBrutaPessoal_3 = 0, VlBrutaPessoal_4 = 0, VlBrutaPessoal_5 = 0, VlBrutaPessoal_6 = 0, VlBrutaPessoal_7 = 0, VlBrutaPessoal_8 = 0, VlBrutaPessoal_9 = 0, VlBrutaPessoal_10 = 0, VlBrutaPessoal_11 = 0;
    /**
     * Non-computed expense per window slot, same indexing as VlBrutaPessoal, written by
     * getDespNComputada and subtracted slot by slot in getDesLiqPessoal.
     */
    private double VlDesp_NComp_0 = 0, VlDesp_NComp_1 = 0, VlDesp_NComp_2 = 0, VlDesp_NComp_3 = 0, VlDesp_NComp_4 = 0, VlDesp_NComp_5 = 0, VlDesp_NComp_6 = 0, VlDesp_NComp_7 = 0, VlDesp_NComp_8 = 0, VlDesp_NComp_9 = 0, VlDesp_NComp_10 = 0, VlDesp_NComp_11 = 0;
    /**
     * Twelve-month sum of the non-computed slots, written when getDespNComputada runs with tipo
     * des_liq.
     */
    private double VlTl_NComp = 0;

    private double VlTl_CL_REC_CORRTOTAL = 0;
    private double VlTl_CL_REC_CORR0 = 0, VlTl_CL_REC_CORR1 = 0, VlTl_CL_REC_CORR2 = 0, VlTl_CL_REC_CORR3 = 0, VlTl_CL_REC_CORR4 = 0, VlTl_CL_REC_CORR5 = 0, VlTl_CL_REC_CORR6 = 0, VlTl_CL_REC_CORR7 = 0, VlTl_CL_REC_CORR8 = 0, VlTl_CL_REC_CORR9 = 0, VlTl_CL_REC_CORR10 = 0, VlTl_CL_REC_CORR11 = 0;

    private double VlTl_CL_DEDUCAOTOTAL = 0;
    private double VlTl_CL_DEDUCAO0 = 0, VlTl_CL_DEDUCAO1 = 0, VlTl_CL_DEDUCAO2 = 0, VlTl_CL_DEDUCAO3 = 0, VlTl_CL_DEDUCAO4 = 0, VlTl_CL_DEDUCAO5 = 0, VlTl_CL_DEDUCAO6 = 0, VlTl_CL_DEDUCAO7 = 0, VlTl_CL_DEDUCAO8 = 0, VlTl_CL_DEDUCAO9 = 0, VlTl_CL_DEDUCAO10 = 0, VlTl_CL_DEDUCAO11 = 0;

    private double Vl_DEM_SIMP_DTP = 0;
    /**
     * Copy of vl_DTP_TOTAL made by getDespTPessoal; getDesTotalPessoalPerc divides it by the RCL,
     * so it stays 0 and the percentage is 0 if the DTP row has not run.
     */
    private double Vl_DTP = 0;
    private double Vl_RCL = 0;
    private double Vl_DLP = 0;
    /**
     * Twelve-month net personnel total, set by getDesLiqPessoal under des_liq and read only by
     * getDespTPessoal.
     */
    private double vl_DTP_TOTAL = 0;
    /**
     * Truncated percentage kept after the PERDTP row has put its text parameter.
     */
    private double Vl_PERDTP = 0;
    /**
     * Written by getLimMaximo with 6 per hundred of the RCL, then tested and overwritten by
     * getLimPrudencial, so after a full run it holds the prudential value, not the maximum.
     */
    private double Vl_LIMITE_MAXIMO = 0;
    private String ANO_EXERCICIO;

    private Double vl_calculo = 0.0;

    private double total_ValorDespBruta = 0.0;
    private double total_ValorRAPAnteriores = 0.0;
    private double total_ValorRAPExercicio = 0.0;
    private double total_ValorRAPNPAnteriores = 0.0;
    private double total_ValorRAPNPExercicio = 0.0;
    private double total_ValorLiquido = 0.0;
    private double total_EmpCancelados = 0.0;

    /**
     * Twelve-month gross total, set by getVenctosDespBruta under des_liq and printed as
     * aTotalBrutoPessoal.
     */
    private double total_DCValorBruto = 0.0;
    private double total_DCObrigacoesFinanc = 0.0;
    private double total_DCValorLiquido = 0.0;
    /**
     * Row table rebuilt by each exibirRelatorio call. The key is the row order code; the value is
     * {row code, level, printed label, class}, and the dispatch in exibirRelatorio uses only
     * element 3, the class.
     */
    private static HashMap<String, String[]> subjects;
    /**
     * Maps "01" to "12" to the slot tags MR11 down to MR0 and "13" to des_liq. The calculators
     * turn MR11 into slot 0 and MR0 into slot 11, so walking the keys in order fills the twelve
     * monthly cells from left to right and then the total.
     */
    private static HashMap<String, String[]> mpmeses;

    /**
     * Stores the inputs and prepares the progress dialog without showing it. mes must be a month
     * number "1" to "12" as text, since every calculator calls Integer.parseInt on it; condicao
     * becomes the where fragment; vl_rec_corr_liq is unboxed here, so a null fails at
     * construction.
     */
    public RptAnexoIDemonsGestaoPessoal(Dialog dlg, Acesso acesso, Boolean visualizar, String mes, String condicao, String ref, Double vl_rec_corr_liq, int semestre, int bim1, int bim2) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.referencia = mes;
        this.where = condicao;

        this.ref = mes;
        this.ref_mes = mes;

        this.semestre = semestre;
        this.bim1 = bim1;
        this.bim2 = bim2;

        this.vl_rec_corr_liq = vl_rec_corr_liq;

        // The dialog is owned by dlg; its maximum is only set to 100 when exibirRelatorio shows
        // it.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
    }

    /**
     * Runs the whole report on the calling thread: organ data, period title, signatures, the row
     * loop, then fill and output. Every figure reaches the template as a parameter; the data
     * source passed to the fill only supplies rows from the EXERCICIO table.
     */
    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        // update(getGraphics()) paints the dialog at once, before the long series of queries below
        // keeps this thread busy.
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(100);

        // Organ name, coat of arms, city and state for Global.Orgao.id. Only CIDADE, ESTADO and
        // the coat of arms reach the parameters.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                "FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // A missing row or a failed column read is only printed: cidade and estado stay null,
        // brasao_bytes stays null, and the run goes on, so the heading becomes "CÂMARA MUNICIPAL
        // DE null" by Java string concatenation.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An ImageIcon built without arguments has no image, so the logo parameter is null when
        // the database returns no coat-of-arms bytes.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: user name, " - " and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // RO organs get a semester title chosen by semestre; other organs get a bimester title
        // chosen by ref. Example: ref "7" or "8" gives "JANEIRO A AGOSTO" with bimester
        // "JULHO-AGOSTO"; a ref outside "1" to "12" matches no branch and leaves the title empty.
        if (Global.Orgao.uf.equals("RO")) {
            int ano_anterior = Global.exercicio - 1;
            // Semester 1 spans two exercises: with exercicio E it prints "JULHO E-1 /JUNHO E".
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

        // JasperReports matches parameters by name, so every key put here and in the calculators
        // must match a parameter declared in anexoI_DPGestaoRGF.jasper; a renamed key leaves that
        // field empty.
        Map parametros = new HashMap();
        // The heading is built from the city alone, prefixed with "CÂMARA MUNICIPAL DE ".
        parametros.put("orgao","CÂMARA MUNICIPAL DE " + cidade);

        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned in this method, so both parameters are null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", nome_bim);
        // Signers for the current exercise and organ; the three signers and the internal-control
        // signer are passed under fixed template keys, names and roles separately.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   " +
              "FROM CONTABIL_ASSINATURAS " +
              "WHERE ID_EXERCICIO = " + Global.exercicio + " " +
              "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // Only when setPublica(true) was called first; vlPublicacao is inserted as given and
        // getDescricaoCusto runs one more query for the text that follows it.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        progress.setProgress(1);

        // subjects and mpmeses are static and reassigned on every call, so both tables are rebuilt
        // from scratch each run.
        subjects = new HashMap<String, String[]>();

        // Rows with class TITULO or SUBTITULO match no branch of the loop below and only reset the
        // progress value.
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

        mpmeses = new HashMap<String, String[]>();
        mpmeses.put("01", new String[]{"MR11"});
        mpmeses.put("02", new String[]{"MR10"});
        mpmeses.put("03", new String[]{"MR9"});
        mpmeses.put("04", new String[]{"MR8"});
        mpmeses.put("05", new String[]{"MR7"});
        mpmeses.put("06", new String[]{"MR6"});
        mpmeses.put("07", new String[]{"MR5"});
        mpmeses.put("08", new String[]{"MR4"});
        mpmeses.put("09", new String[]{"MR3"});
        mpmeses.put("10", new String[]{"MR2"});
        mpmeses.put("11", new String[]{"MR1"});
        mpmeses.put("12", new String[]{"MR0"});
        mpmeses.put("13", new String[]{"des_liq"});
        mpmeses.put("14", new String[]{"RAP"});

        // strcp fixes the processing order "01" to "20". TOTAL (03) and NCOMP (07) fill the
        // per-slot fields that DESLIQPESSOAL (14) subtracts; 14 fills the total read by
        // DESPTPESSOAL (15); 15 sets Vl_DTP for PERDTP (18); and LIMAXIMO (19) must run before
        // LIPRUDENCIAL (20).
        String[] strcp = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};

        // Keys "01" to "13" of mpmeses: twelve monthly slot tags then des_liq. Key "14" (RAP) is
        // left out, so no calculator receives it.
        String[] strcampos = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13"};


        // Iterating the array keeps the order; a HashMap such as subjects gives no iteration order
        // of its own.
        for (String scp : strcp) {
            String[] s2 = subjects.get(scp);
            String lrf = s2[1];
            String lrfClas = s2[3];
            String valor_retorno = null;
            String ret_subst = null;
            String vlret = null;


            // Set back to 10 at the start of each row, so the bar drops between the row-specific
            // values below.
            progress.setProgress(10);

            // Each multi-month row calls its calculator 13 times. Every call reruns all twelve
            // monthly queries and keeps only the slot named by posicao (or the sum under des_liq),
            // so a single-group row issues 13 × 12 = 156 queries.
            if (lrfClas.equals("TOTAL")) {
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getVenctosDespBruta(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("DESP_ATIVO")) {
                progress.setProgress(20);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getVenctosDespAtivo(parametros, lrfClas, posicao);
                }

            } else if (lrfClas.equals("DESP_INAT_PENS")) {
                progress.setProgress(30);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getVenctosDespInatPensionista(parametros, lrfClas, posicao);
                }

            } else if (lrfClas.equals("DESP_TERCER")) {
                progress.setProgress(40);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getVenctosDespTercer(parametros, lrfClas, posicao);
                }

            } else if (lrfClas.equals("NCOMP")) {
                // NCOMP runs four queries per month, so this row alone issues 4 × 12 × 13 = 624
                // queries.
                progress.setProgress(50);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getDespNComputada(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("ID_IDV")) {
                progress.setProgress(55);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getIndDem_IncDemVol(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("DECORDECJUD")) {
                progress.setProgress(60);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getDecorDecisJudicial(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("EXERC_ANT")) {
                progress.setProgress(70);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getExerAnteriores(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("IPRV")) {
                progress.setProgress(75);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getInatPensRecVinculados(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("DESLIQPESSOAL")) {
                progress.setProgress(80);
                for (String campos : strcampos) {
                    String[] mapa = mpmeses.get(campos);
                    String posicao = mapa[0];
                    getDesLiqPessoal(parametros, lrfClas, posicao);
                }
            } else if (lrfClas.equals("DESPTPESSOAL")) {
                // DTP needs only the total, so one des_liq call suffices; it reuses vl_DTP_TOTAL
                // and runs no query.
                progress.setProgress(85);
                getDespTPessoal(parametros, lrfClas, "des_liq");
            } else if (lrfClas.equals("IRRF")) {
                // The IRRF and PACS branches run no query and put no parameter into parametros.
                progress.setProgress(90);
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(0.00);
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;
                valor_retorno = (!vlret.equals("0.0")) ? vlret : "0.00";
            } else if (lrfClas.equals("PACS")) {
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                vlret = formatar.format(0.00);
                ret_subst = vlret.replace(".", "");
                retorno = ret_subst.replaceAll(",", ".");
                vlret = retorno;
                valor_retorno = (!vlret.equals("0.0")) ? vlret : "0.00";
            } else if (lrfClas.equals("RECECORRLIQ")) {
                // The RCL row uses the constructor value, formatted with the #,##0.00 pattern in
                // the default locale's separators and prefixed with "R$ ".
                progress.setProgress(93);
                String retorno = null;
                DecimalFormat formatar = new DecimalFormat("#,##0.00");
                retorno = formatar.format(vl_rec_corr_liq);
                vlret = retorno;
                valor_retorno = (!vlret.equals("0.0")) ? vlret : "0.00";
                parametros.put("RCL", String.valueOf("R$ " + valor_retorno));

            } else if (lrfClas.equals("PERDTP")) {
                // Runs after DESPTPESSOAL, so Vl_DTP already holds the total the percentage needs.
                getDesTotalPessoalPerc(parametros, lrfClas, "des_liq");
            } else if (lrfClas.equals("LIMAXIMO")) {
                // getLimMaximo leaves Vl_LIMITE_MAXIMO positive only for a positive RCL, which is
                // the condition getLimPrudencial tests next.
                progress.setProgress(96);
                getLimMaximo(parametros, lrfClas, "des_liq");
            } else if (lrfClas.equals("LIPRUDENCIAL")) {
                progress.setProgress(100);
                getLimPrudencial(parametros, lrfClas, "des_liq");
            }

        }

        // One-column query on the current exercise, used only as the fill's data source; all
        // figures come from parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The compiled template is read from the classpath; a missing resource or a fill error
            // ends in the catch below.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoI_DPGestaoRGF.jasper"), parametros, jrRS);

            // JasperViewer's second argument false keeps the application running when the viewer
            // closes. In print mode printReport's false skips the print dialog, and the progress
            // dialog is hidden first.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both output paths and after a caught failure, so the dialog is released in
        // every case handled above.
        progress.dispose();

    }

    /**
     * Reads PUBLICA_REO for the current exercise and organ as the text placed after the cost; the
     * SQL is printed to stdout before it runs.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Fills a0..a11 with MM/yyyy labels of the window and b{i}319011 with month totals from the
     * two-argument getTotalVenctos, stored as Double values rather than formatted text. Example:
     * referencia "3" and exercicio E give a0 = 03/E-1 up to a9 = 12/E-1, then a10 = 01/E and a11 =
     * 02/E.
     */
    public void getVenctos(Map param) {

        double valor = 0.00;
        int mes = Integer.parseInt(referencia);
        int ano_;
        // Window start: reference month m > 1 starts at month m of E-1 and ends at month m-1 of E;
        // m = 1 covers January to December of E.
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        // The current month is used first and then advanced: 12 becomes 0 with the year increased,
        // and the increment makes it 1. Example: slot 12/E-1 is followed by slot 01/E. After
        // twelve steps mes is back at its starting value.
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);

            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        // Both counters are reset so the value loop walks the same twelve months as the label
        // loop.
        mes = Integer.parseInt(referencia);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        String campo = null;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalVenctos(mes, ano_);

            param.put("b" + i + "319011", valor);
            campo = "b" + i + "319011";
            System.out.println(campo);

            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }


    /**
     * DTP row: no query. It copies vl_DTP_TOTAL into Vl_DTP for the percentage row and prints it
     * with "R$ "; classif and tipo are not read, so it yields 0.0 when DESLIQPESSOAL has not run
     * before it.
     */
    private double getDespTPessoal(Map parametros, String classif, String tipo) {
        double valor_final = 0.0;
        double vl_despesa_bruta = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");

        Vl_DTP = vl_DTP_TOTAL;
        parametros.put("DespTotalPessoal", String.valueOf("R$ " + formatar.format(vl_DTP_TOTAL)));

        valor_final = vl_DTP_TOTAL != 0.0 ? vl_DTP_TOTAL : 0.0;

        return valor_final;
    }

    /**
     * Net row: gross minus non-computed per slot, from the fields filled by getVenctosDespBruta
     * and getDespNComputada, with no query. Example: VlBrutaPessoal_0 = 50,000.00 and
     * VlDesp_NComp_0 = 2,000.00 give dlp0 = 48,000.00, written with the #,##0.00 pattern in the
     * default locale's separators.
     */
    private double getDesLiqPessoal(Map parametros, String classif, String tipo) {

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");

        if (tipo.equals("MR11")) {
            vl_despesa_bruta = VlBrutaPessoal_0 - VlDesp_NComp_0;
            parametros.put("dlp0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = VlBrutaPessoal_1 - VlDesp_NComp_1;
            parametros.put("dlp1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = VlBrutaPessoal_2 - VlDesp_NComp_2;
            parametros.put("dlp2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = VlBrutaPessoal_3 - VlDesp_NComp_3;
            parametros.put("dlp3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = VlBrutaPessoal_4 - VlDesp_NComp_4;
            parametros.put("dlp4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = VlBrutaPessoal_5 - VlDesp_NComp_5;
            parametros.put("dlp5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = VlBrutaPessoal_6 - VlDesp_NComp_6;
            parametros.put("dlp6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = VlBrutaPessoal_7 - VlDesp_NComp_7;
            parametros.put("dlp7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = VlBrutaPessoal_8 - VlDesp_NComp_8;
            parametros.put("dlp8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = VlBrutaPessoal_9 - VlDesp_NComp_9;
            parametros.put("dlp9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = VlBrutaPessoal_10 - VlDesp_NComp_10;
            parametros.put("dlp10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = VlBrutaPessoal_11 - VlDesp_NComp_11;
            parametros.put("dlp11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = (VlBrutaPessoal_11 - VlDesp_NComp_11) + (VlBrutaPessoal_10 - VlDesp_NComp_10) + (VlBrutaPessoal_9 - VlDesp_NComp_9) + (VlBrutaPessoal_8 - VlDesp_NComp_8) + (VlBrutaPessoal_7 - VlDesp_NComp_7)
                    + (VlBrutaPessoal_6 - VlDesp_NComp_6) + (VlBrutaPessoal_5 - VlDesp_NComp_5) + (VlBrutaPessoal_4 - VlDesp_NComp_4) + (VlBrutaPessoal_3 - VlDesp_NComp_3) + (VlBrutaPessoal_2 - VlDesp_NComp_2)
                    + (VlBrutaPessoal_1 - VlDesp_NComp_1) + (VlBrutaPessoal_0 - VlDesp_NComp_0);
            vl_DTP_TOTAL = vl_despesa_bruta;


            parametros.put("aDespLiqPessoal", String.valueOf("R$ " + formatar.format(vl_despesa_bruta)));
            parametros.put("bDespLiqPessoal", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Row IPRV: for each window month it sums liquidations whose expense code starts with 31909416
     * or 31901311, then puts the slot chosen by tipo as ipr0..ipr11, or under des_liq the
     * twelve-month sum as aInatPensRecurVinc. These cells are printed only; getDespNComputada
     * queries the same codes again for the NCOMP subtraction.
     */
    private double getInatPensRecVinculados(Map parametros, String classif, String tipo) {
        double valor_Pens_REC_VINC = 0.0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
        // Start of the window used by the query loop: month ref_mes of E-1, or January of E when
        // ref_mes is 1.
        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        double Pens_REC_VINC_0 = 0.0, Pens_REC_VINC_1 = 0.0, Pens_REC_VINC_2 = 0.0, Pens_REC_VINC_3 = 0.0, Pens_REC_VINC_4 = 0.0, Pens_REC_VINC_5 = 0.0, Pens_REC_VINC_6 = 0.0, Pens_REC_VINC_7 = 0.0,
                Pens_REC_VINC_8 = 0.0, Pens_REC_VINC_9 = 0.0, Pens_REC_VINC_10 = 0.0, Pens_REC_VINC_11 = 0.0;


        for (i = 0; i <= 11; i++) {

            // Empty quadri gives a single-month filter and empty tpconta an eight-character prefix
            // match.
            valor_Pens_REC_VINC = getTotalSubelem("'31909416', '31901311'", mes, ano_, "", "");

            // The if chain stores this month in slot i; slot 0 is the first month of the window.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        // MR11 selects slot 0 and MR0 slot 11, the same order as mpmeses keys "01" to "12", so
        // ipr0 sits in the same column as the label mr0.
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Pens_REC_VINC_0;
            parametros.put("ipr0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Pens_REC_VINC_1;
            parametros.put("ipr1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Pens_REC_VINC_2;
            parametros.put("ipr2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Pens_REC_VINC_3;
            parametros.put("ipr3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Pens_REC_VINC_4;
            parametros.put("ipr4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Pens_REC_VINC_5;
            parametros.put("ipr5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Pens_REC_VINC_6;
            parametros.put("ipr6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Pens_REC_VINC_7;
            parametros.put("ipr7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Pens_REC_VINC_8;
            parametros.put("ipr8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Pens_REC_VINC_9;
            parametros.put("ipr9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Pens_REC_VINC_10;
            parametros.put("ipr10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Pens_REC_VINC_11;
            parametros.put("ipr11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            // des_liq puts the sum without an "R$ " prefix; bInatPensRecurVinc is fixed text
            // "0.00".
            vl_despesa_bruta = Pens_REC_VINC_0 + Pens_REC_VINC_1 + Pens_REC_VINC_2 + Pens_REC_VINC_3 + Pens_REC_VINC_4 + Pens_REC_VINC_5 + Pens_REC_VINC_6 + Pens_REC_VINC_7 + Pens_REC_VINC_8 + Pens_REC_VINC_9 + Pens_REC_VINC_10 + Pens_REC_VINC_11;
            parametros.put("aInatPensRecurVinc", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bInatPensRecurVinc", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Row EXERC_ANT: same window and slot pattern, with getTotal1 on the six-character prefix
     * 319092; puts dea0..dea11 or, under des_liq, aExercAnteriores.
     */
    private double getExerAnteriores(Map parametros, String classif, String tipo) {
        double valor_exerc_anter = 0.0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Exer_anter0 = 0.0, Exer_anter1 = 0.0, Exer_anter2 = 0.0, Exer_anter3 = 0.0, Exer_anter4 = 0.0, Exer_anter5 = 0.0, Exer_anter6 = 0.0, Exer_anter7 = 0.0,
                Exer_anter8 = 0.0, Exer_anter9 = 0.0, Exer_anter10 = 0.0, Exer_anter11 = 0.0;

        for (i = 0; i <= 11; i++) {
            // Six-character match, so every code starting 319092 counts, including all its
            // subelements.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Exer_anter0;
            parametros.put("dea0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Exer_anter1;
            parametros.put("dea1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Exer_anter2;
            parametros.put("dea2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Exer_anter3;
            parametros.put("dea3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Exer_anter4;
            parametros.put("dea4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Exer_anter5;
            parametros.put("dea5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Exer_anter6;
            parametros.put("dea6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Exer_anter7;
            parametros.put("dea7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Exer_anter8;
            parametros.put("dea8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Exer_anter9;
            parametros.put("dea9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Exer_anter10;
            parametros.put("dea10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Exer_anter11;
            parametros.put("dea11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            // Twelve-month sum for the total cell; the b cell is fixed text.
            vl_despesa_bruta = Exer_anter0 + Exer_anter1 + Exer_anter2 + Exer_anter3 + Exer_anter4 + Exer_anter5 + Exer_anter6 + Exer_anter7 + Exer_anter8 + Exer_anter9 + Exer_anter10 + Exer_anter11;
            parametros.put("aExercAnteriores", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bExercAnteriores", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Sum of liquidation values for expense codes whose first six characters are in id, in year
     * ano of the liquidation date, for orgaos in where and TIPO_DESPESA EMO, EOA, SEO or SOA. The
     * code comes from the despesa reached through the empenho's ID_SUBELEMENTO. id must be quoted
     * codes ready for IN, e.g. "'319092'".
     */
    private double getTotal1(String id, int mes, int ano, String quadri) {
        String where_sql = "";
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";


        // With empty quadri the month must equal mes; otherwise quadri is appended after the month
        // expression, e.g. " BETWEEN 5 and 8 " selects May to August and mes is not used.
        if (quadri.length() < 1) {
            where_sql += "\nand extract(month from l.DATA) = " + mes;
        } else {
            where_sql += "\nand extract(month from l.DATA) " + quadri;
        }

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" + "where extract(year from l.DATA) = " + ano + where_sql + "\n" + "AND e.ID_ORGAO IN (" + where + ")"
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // A SUM without GROUP BY yields one row even when nothing matches, so this early return
        // only covers a query with no row; no matches arrive as a NULL sum.
        if (!qry.next()) {
            return 0;
        }

        double valor = qry.getDouble(1);
        return valor;
    }

    /**
     * Row DECORDECJUD: eight-character match on 31909291 per window month; puts ddj0..ddj11 or,
     * under des_liq, aDecorDecJudicial.
     */
    private double getDecorDecisJudicial(Map parametros, String classif, String tipo) {
        double valor_dec_judicial = 0.0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Ex_Dec_jud_0 = 0.0, Ex_Dec_jud_1 = 0.0, Ex_Dec_jud_2 = 0.0, Ex_Dec_jud_3 = 0.0, Ex_Dec_jud_4 = 0.0, Ex_Dec_jud_5 = 0.0, Ex_Dec_jud_6 = 0.0, Ex_Dec_jud_7 = 0.0,
                Ex_Dec_jud_8 = 0.0, Ex_Dec_jud_9 = 0.0, Ex_Dec_jud_10 = 0.0, Ex_Dec_jud_11 = 0.0;

        for (i = 0; i <= 11; i++) {
            // Exact eight-character group 31909291 only; its six-character parent is not summed
            // here.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Ex_Dec_jud_0;
            parametros.put("ddj0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Ex_Dec_jud_1;
            parametros.put("ddj1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Ex_Dec_jud_2;
            parametros.put("ddj2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Ex_Dec_jud_3;
            parametros.put("ddj3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Ex_Dec_jud_4;
            parametros.put("ddj4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Ex_Dec_jud_5;
            parametros.put("ddj5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Ex_Dec_jud_6;
            parametros.put("ddj6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Ex_Dec_jud_7;
            parametros.put("ddj7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Ex_Dec_jud_8;
            parametros.put("ddj8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Ex_Dec_jud_9;
            parametros.put("ddj9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Ex_Dec_jud_10;
            parametros.put("ddj10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Ex_Dec_jud_11;
            parametros.put("ddj11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Ex_Dec_jud_0 + Ex_Dec_jud_1 + Ex_Dec_jud_2 + Ex_Dec_jud_3 + Ex_Dec_jud_4 + Ex_Dec_jud_5 + Ex_Dec_jud_6 + Ex_Dec_jud_7 + Ex_Dec_jud_8 + Ex_Dec_jud_9 + Ex_Dec_jud_10 + Ex_Dec_jud_11;
            parametros.put("aDecorDecJudicial", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bDecorDecJudicial", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Like the four-argument getTotal1, but by default the first eight characters of ID_DESPESA
     * are compared. quadri works the same way, and tpconta switches the match mode.
     */
    private double getTotalSubelem(String id, int mes, int ano, String quadri, String tpconta) {
        String where_sql;
        // With "DVOL" the SQL cuts id itself to six characters, so id must be a single quoted
        // code: "'31909415'" then matches every code starting 319094.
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
                + "where extract(year from l.DATA) = "
                + ano + where_sql
                + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Row ID_IDV: uses DVOL mode, so each month sums the whole six-character group of 31909415. MR
     * tipos only put ididv0..ididv11 and return 0.0; des_liq puts the twelve-month sum as
     * aIndDemVol and returns it.
     */
    private double getIndDem_IncDemVol(Map parametros, String classif, String tipo) {
        double valor_exerc_anter = 0.0;
        double valor_dec_judicial = 0.0;
        double valor_Ind_Dem_I_V = 0.0;
        double valor_Pens_REC_VINC = 0.0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Ind_Dem_I_V_0 = 0.0, Ind_Dem_I_V_1 = 0.0, Ind_Dem_I_V_2 = 0.0, Ind_Dem_I_V_3 = 0.0, Ind_Dem_I_V_4 = 0.0, Ind_Dem_I_V_5 = 0.0, Ind_Dem_I_V_6 = 0.0, Ind_Dem_I_V_7 = 0.0,
                Ind_Dem_I_V_8 = 0.0, Ind_Dem_I_V_9 = 0.0, Ind_Dem_I_V_10 = 0.0, Ind_Dem_I_V_11 = 0.0;

        String str_quad = null;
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
        for (i = 0; i <= 11; i++) {
            // DVOL compares six characters, so every subelement under 319094 counts here.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        // MR branches put only the formatted slot; vl_despesa_bruta stays 0.0 for them.
        if (tipo.equals("MR11")) {
            parametros.put("ididv0", String.valueOf(formatar.format(Ind_Dem_I_V_0)));
        } else if (tipo.equals("MR10")) {
            parametros.put("ididv1", String.valueOf(formatar.format(Ind_Dem_I_V_1)));
        } else if (tipo.equals("MR9")) {
            parametros.put("ididv2", String.valueOf(formatar.format(Ind_Dem_I_V_2)));
        } else if (tipo.equals("MR8")) {
            parametros.put("ididv3", String.valueOf(formatar.format(Ind_Dem_I_V_3)));
        } else if (tipo.equals("MR7")) {
            parametros.put("ididv4", String.valueOf(formatar.format(Ind_Dem_I_V_4)));
        } else if (tipo.equals("MR6")) {
            parametros.put("ididv5", String.valueOf(formatar.format(Ind_Dem_I_V_5)));
        } else if (tipo.equals("MR5")) {
            parametros.put("ididv6", String.valueOf(formatar.format(Ind_Dem_I_V_6)));
        } else if (tipo.equals("MR4")) {
            parametros.put("ididv7", String.valueOf(formatar.format(Ind_Dem_I_V_7)));
        } else if (tipo.equals("MR3")) {
            parametros.put("ididv8", String.valueOf(formatar.format(Ind_Dem_I_V_8)));
        } else if (tipo.equals("MR2")) {
            parametros.put("ididv9", String.valueOf(formatar.format(Ind_Dem_I_V_9)));
        } else if (tipo.equals("MR1")) {
            parametros.put("ididv10", String.valueOf(formatar.format(Ind_Dem_I_V_10)));
        } else if (tipo.equals("MR0")) {
            parametros.put("ididv11", String.valueOf(formatar.format(Ind_Dem_I_V_11)));
        } else if (tipo.equals("des_liq")) {
            // Only this branch sets vl_despesa_bruta, making the sum the return value.
            vl_despesa_bruta = Ind_Dem_I_V_0 + Ind_Dem_I_V_1 + Ind_Dem_I_V_2 + Ind_Dem_I_V_3 + Ind_Dem_I_V_4 + Ind_Dem_I_V_5 + Ind_Dem_I_V_6 + Ind_Dem_I_V_7 + Ind_Dem_I_V_8 + Ind_Dem_I_V_9 + Ind_Dem_I_V_10 + Ind_Dem_I_V_11;
            parametros.put("aIndDemVol", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bIndDemVol", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Prudential limit: 5.70 per hundred of the RCL, computed only when getLimMaximo has just left
     * a positive Vl_LIMITE_MAXIMO, i.e. when the RCL is positive. Example: RCL 1,000,000.00 gives
     * 57,000.00, printed "R$ 57,000.00" in the default locale's separators. The result is written
     * back into Vl_LIMITE_MAXIMO.
     */
    private double getLimPrudencial(Map parametros, String classif, String tipo) {
        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("des_liq")) {
            // Tests the maximum limit, not the RCL, so this row depends on getLimMaximo running
            // first in the same call.
            if (Vl_LIMITE_MAXIMO > 0.0) {
                vl_despesa_bruta = (vl_rec_corr_liq / 100) * 5.70;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            } else {
                vl_despesa_bruta = 0.00;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            }
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;
        parametros.put("LIPRUDENCIAL", "R$ " + formatar.format(valor_final));

        return valor_final;
    }

    /**
     * Maximum limit: 6 per hundred of the RCL, the percentage in the row label. Example: RCL
     * 1,000,000.00 gives 60,000.00. A non-positive RCL gives 0 both in the parameter and in
     * Vl_LIMITE_MAXIMO.
     */
    private double getLimMaximo(Map parametros, String classif, String tipo) {
        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("des_liq")) {
            // Only des_liq reaches this test; any other tipo leaves Vl_LIMITE_MAXIMO as it was and
            // prints 0.
            if (vl_rec_corr_liq > 0.0) {
                vl_despesa_bruta = (vl_rec_corr_liq / 100) * 6;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            } else {
                vl_despesa_bruta = 0.00;
                Vl_LIMITE_MAXIMO = vl_despesa_bruta;
            }
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;
        parametros.put("LIMAXIMO", "R$ " + formatar.format(valor_final));

        return valor_final;
    }

    /**
     * Percentage row: Vl_DTP divided by the RCL times 100 when both are positive, otherwise 0.
     * Example: DTP 50,000.00 over RCL 1,000,000.00 gives 5.
     */
    private double getDesTotalPessoalPerc(Map parametros, String classif, String tipo) {
        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        String retorno = null;
        String vlret = "0.00";
        if (tipo.equals("des_liq")) {
            // The guard keeps a zero RCL out of the division, which would give Infinity or NaN in
            // double arithmetic.
            if ((Vl_DTP > 0.0) && (Double.valueOf(vl_rec_corr_liq) > 0.0)) {
                vl_despesa_bruta = Vl_DTP / Double.valueOf(vl_rec_corr_liq) * 100;
            } else {
                vl_despesa_bruta = 0.00;
            }
        }
        // Util.truncarValor is given the raw percentage and 2; the result is concatenated as a
        // Java double, so the text reads like "5.0%" and does not follow the #,##0.00 pattern of
        // the other cells.
        valor_final = Util.truncarValor(vl_despesa_bruta, 2);

        parametros.put("PERDTP", valor_final + "%");
        Vl_PERDTP = valor_final;


        return valor_final;
    }

    /**
     * Row NCOMP: per window month it adds four totals: the six-character prefix 319092, the group
     * 31909291, the six-character group of 31909415 in DVOL mode, and 31909416 with 31901311. Each
     * slot sum is kept in VlDesp_NComp_i for the net row and printed as dnc0..dnc11; des_liq keeps
     * the twelve-month sum in VlTl_NComp and prints aDespNComputada.
     */
    private double getDespNComputada(Map parametros, String classif, String tipo) {
        double valor_exerc_anter = 0.0;
        double valor_dec_judicial = 0.0;
        double valor_Ind_Dem_I_V = 0.0;
        double valor_Pens_REC_VINC = 0.0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Exer_anter0 = 0.0, Exer_anter1 = 0.0, Exer_anter2 = 0.0, Exer_anter3 = 0.0, Exer_anter4 = 0.0, Exer_anter5 = 0.0, Exer_anter6 = 0.0, Exer_anter7 = 0.0,
                Exer_anter8 = 0.0, Exer_anter9 = 0.0, Exer_anter10 = 0.0, Exer_anter11 = 0.0;
        double Ex_Dec_jud_0 = 0.0, Ex_Dec_jud_1 = 0.0, Ex_Dec_jud_2 = 0.0, Ex_Dec_jud_3 = 0.0, Ex_Dec_jud_4 = 0.0, Ex_Dec_jud_5 = 0.0, Ex_Dec_jud_6 = 0.0, Ex_Dec_jud_7 = 0.0,
                Ex_Dec_jud_8 = 0.0, Ex_Dec_jud_9 = 0.0, Ex_Dec_jud_10 = 0.0, Ex_Dec_jud_11 = 0.0;
        double Ind_Dem_I_V_0 = 0.0, Ind_Dem_I_V_1 = 0.0, Ind_Dem_I_V_2 = 0.0, Ind_Dem_I_V_3 = 0.0, Ind_Dem_I_V_4 = 0.0, Ind_Dem_I_V_5 = 0.0, Ind_Dem_I_V_6 = 0.0, Ind_Dem_I_V_7 = 0.0,
                Ind_Dem_I_V_8 = 0.0, Ind_Dem_I_V_9 = 0.0, Ind_Dem_I_V_10 = 0.0, Ind_Dem_I_V_11 = 0.0;
        double Pens_REC_VINC_0 = 0.0, Pens_REC_VINC_1 = 0.0, Pens_REC_VINC_2 = 0.0, Pens_REC_VINC_3 = 0.0, Pens_REC_VINC_4 = 0.0, Pens_REC_VINC_5 = 0.0, Pens_REC_VINC_6 = 0.0, Pens_REC_VINC_7 = 0.0,
                Pens_REC_VINC_8 = 0.0, Pens_REC_VINC_9 = 0.0, Pens_REC_VINC_10 = 0.0, Pens_REC_VINC_11 = 0.0;

        for (i = 0; i <= 11; i++) {
            // All four parts filter by the single loop month and year.
            valor_exerc_anter = getTotal1("'319092'", mes, ano_, "");
            valor_dec_judicial = getTotalSubelem("'31909291'", mes, ano_, "", "");
            valor_Ind_Dem_I_V = getTotalSubelem("'31909415'", mes, ano_, "", "DVOL");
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        // Each VlDesp_NComp field is written only by the call whose tipo names that slot, so all
        // twelve MR calls must finish before getDesLiqPessoal reads them.
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Exer_anter0 + Ex_Dec_jud_0 + Ind_Dem_I_V_0 + Pens_REC_VINC_0;

            VlDesp_NComp_0 = vl_despesa_bruta;
            parametros.put("dnc0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Exer_anter1 + Ex_Dec_jud_1 + Ind_Dem_I_V_1 + Pens_REC_VINC_1;

            VlDesp_NComp_1 = vl_despesa_bruta;
            parametros.put("dnc1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Exer_anter2 + Ex_Dec_jud_2 + Ind_Dem_I_V_2 + Pens_REC_VINC_2;

            VlDesp_NComp_2 = vl_despesa_bruta;
            parametros.put("dnc2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Exer_anter3 + Ex_Dec_jud_3 + Ind_Dem_I_V_3 + Pens_REC_VINC_3;

            VlDesp_NComp_3 = vl_despesa_bruta;
            parametros.put("dnc3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Exer_anter4 + Ex_Dec_jud_4 + Ind_Dem_I_V_4 + Pens_REC_VINC_4;

            VlDesp_NComp_4 = vl_despesa_bruta;
            parametros.put("dnc4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Exer_anter5 + Ex_Dec_jud_5 + Ind_Dem_I_V_5 + Pens_REC_VINC_5;

            VlDesp_NComp_5 = vl_despesa_bruta;
            parametros.put("dnc5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Exer_anter6 + Ex_Dec_jud_6 + Ind_Dem_I_V_6 + Pens_REC_VINC_6;
            VlDesp_NComp_6 = vl_despesa_bruta;
            parametros.put("dnc6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Exer_anter7 + Ex_Dec_jud_7 + Ind_Dem_I_V_7 + Pens_REC_VINC_7;

            VlDesp_NComp_7 = vl_despesa_bruta;
            parametros.put("dnc7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Exer_anter8 + Ex_Dec_jud_8 + Ind_Dem_I_V_8 + Pens_REC_VINC_8;

            VlDesp_NComp_8 = vl_despesa_bruta;
            parametros.put("dnc8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Exer_anter9 + Ex_Dec_jud_9 + Ind_Dem_I_V_9 + Pens_REC_VINC_9;

            VlDesp_NComp_9 = vl_despesa_bruta;
            parametros.put("dnc9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Exer_anter10 + Ex_Dec_jud_10 + Ind_Dem_I_V_10 + Pens_REC_VINC_10;

            VlDesp_NComp_10 = vl_despesa_bruta;
            parametros.put("dnc10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Exer_anter11 + Ex_Dec_jud_11 + Ind_Dem_I_V_11 + Pens_REC_VINC_11;

            VlDesp_NComp_11 = vl_despesa_bruta;
            parametros.put("dnc11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            // The total adds the four parts of every slot, matching the sum of dnc0..dnc11.
            vl_despesa_bruta = Exer_anter0 + Ex_Dec_jud_0 + Ind_Dem_I_V_0 + Pens_REC_VINC_0 + (Exer_anter1 + Ex_Dec_jud_1 + Ind_Dem_I_V_1 + Pens_REC_VINC_1) + (Exer_anter2 + Ex_Dec_jud_2 + Ind_Dem_I_V_2 + Pens_REC_VINC_2) + (Exer_anter3 + Ex_Dec_jud_3 + Ind_Dem_I_V_3 + Pens_REC_VINC_3) + (Exer_anter4 + Ex_Dec_jud_4 + Ind_Dem_I_V_4 + Pens_REC_VINC_4) + (Exer_anter5 + Ex_Dec_jud_5 + Ind_Dem_I_V_5 + Pens_REC_VINC_5) + (Exer_anter6 + Ex_Dec_jud_6 + Ind_Dem_I_V_6 + Pens_REC_VINC_6) + (Exer_anter7 + Ex_Dec_jud_7 + Ind_Dem_I_V_7 + Pens_REC_VINC_7) + (Exer_anter8 + Ex_Dec_jud_8 + Ind_Dem_I_V_8 + Pens_REC_VINC_8) + (Exer_anter9 + Ex_Dec_jud_9 + Ind_Dem_I_V_9 + Pens_REC_VINC_9) + (Exer_anter10 + Ex_Dec_jud_10 + Ind_Dem_I_V_10 + Pens_REC_VINC_10) + (Exer_anter11 + Ex_Dec_jud_11 + Ind_Dem_I_V_11 + Pens_REC_VINC_11);

            VlTl_NComp = vl_despesa_bruta;
            parametros.put("aDespNComputada", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bDespNComputada", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Same a/b layout as getVenctos, but slots in years before Global.exercicio come from the
     * monthly columns of CONTABIL_EVOLUCAO_DESPESA (six-character prefix 319011) and current-year
     * slots from liquidations. With referencia "5", slots 0 to 7 (05 to 12 of E-1) use the
     * evolution table and slots 8 to 11 the liquidations.
     */
    public void getVenctosAnosAnteriores(Map param) {
        double valor = 0.00;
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
                ano_ += 1;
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

            // Only a reference month of 1 starts the window in the current exercise, in which case
            // every slot uses the liquidation query.
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319011'", 6);
            } else {
                valor = getTotalVenctos(mes, ano_);
            }
            param.put("b" + i + "319011", valor);
            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Returns one month of exercise ano from the evolution table. qtd is how many leading
     * characters of ID_DESPESA are compared with the quoted codes in tipo: 6 for "'319011'", 8 for
     * "'31901160'".
     */
    private double getTotalVenctosAnosAnteriores(int mes, int ano, String tipo, int qtd) {
        String sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), SUM(D.VL_JUL), SUM(D.VL_AGO), "
                + "SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), SUM(D.VL_DEZ)\n"
                + "FROM CONTABIL_EVOLUCAO_DESPESA D\n"
                + "INNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "WHERE D.ID_EXERCICIO = " + ano + "\n"
                + "AND D.ID_ORGAO IN (" + where + ")\n"
                + "AND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qtd + ") in (" + tipo + ") ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        // The select lists VL_JAN to VL_DEZ in calendar order and getDouble takes a 1-based column
        // index, so mes 1 reads VL_JAN and mes 12 reads VL_DEZ.
        return qry.getDouble(mes);
    }

    /**
     * Month total for elements 319011, 319511 and 319611 except subelement 31901160, for orgaos in
     * where; the three-argument overload further down reads 319011 alone.
     */
    private double getTotalVenctos(int mes, int ano) {
        String where_sql;

        // Three six-character element codes with one eight-character exclusion.
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')\n"
                + "and substring(d.ID_DESPESA from 1 for 8) <> '31901160'";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" + "from CONTABIL_LIQUIDACAO l\n" + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";


        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);

    }

    /**
     * Fills c{i}319004 with month totals of 319004, 319504 and 319604, and d{i}319034 with six
     * six-character codes, using the three-argument getTotal1 on the same twelve-month window.
     */
    public void getContratacaoTerceirizacao(Map param) {
        double valor = 0.00;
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        // mes needs no reset here: after the twelve steps above it is back at the reference month,
        // so this test picks the same starting year as the first loop.
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'339034', '339534', '339634', '319034', '319534', '319634'", mes, ano_);

            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Prior-year slots read the evolution table and current-year slots read liquidations; it
     * writes the same c and d keys as getContratacaoTerceirizacao.
     */
    public void getContratacaoTerceirizacaoAnosAnteriores(Map param) {
        double valor = 0.00;
        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            // Each slot is routed by its own year, so one window can mix both sources.
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'339034'", 6);
            } else {
                valor = getTotal1("339034, '319034'", mes, ano_);
            }
            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_ += 1;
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Fills e{i}31901160 with month totals of the eight-character codes 31901160, 31951160 and
     * 31961160.
     */
    public void getAgentePolitico(Map param) {
        double valor = 0.00;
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Prior-year slots read 31901160 from the evolution table with an eight-character match;
     * current-year slots sum liquidations of 31901160 alone.
     */
    public void getAgentePoliticoAnosAnteriores(Map param) {
        double valor = 0.00;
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Eight-character prefix match on the quoted codes in id, one month of year ano, with the same
     * organ and TIPO_DESPESA filters as the other liquidation sums.
     */
    private double getTotalSubelem(String id, int mes, int ano) {
        String where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";


        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = "
                + ano + where_sql
                + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Fills eleven keyed series f, g, h, i, j, l, k, m, n, o and p of twelve slots each over the
     * window; in every series, slots before Global.exercicio read the evolution table or are 0,
     * and current-year slots read liquidations or receipts. Each loop resets ano_ to ano_atual,
     * and mes is back at the reference month after every twelve-step loop, so all series cover the
     * same months.
     */
    public void getEncargosAnosAnteriores(Map param) {
        double valor = 0.00;
        int mes = Integer.parseInt(referencia);
        int ano_atual;
        if (mes > 1) {
            ano_atual = Global.exercicio - 1;
        } else {
            ano_atual = Global.exercicio;
        }
        // ano_atual keeps the starting year so each loop below can restart from it.
        int ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319109', '319113'", mes, ano_);
            }
            param.put("f" + i + "319009", valor);
            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        // Series g: same six-character codes on both sources.
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319001', '319003', '339001', '339003'", 6);
            } else {
                valor = getTotal1("'319001', '319003', '339001', '339003'", mes, ano_);
            }
            param.put("g" + i + "319001", valor);
            if (mes > 11) {
                ano_ += 1;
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319000'", 6);
            } else {
                valor = getTotalOutros(mes, ano_);
            }
            param.put("i" + i, valor);
            if (mes > 11) {
                ano_ += 1;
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
                ano_ += 1;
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
                ano_ += 1;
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
                ano_ += 1;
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
                ano_ += 1;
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909291'", 8);
            } else {
                // Series o: current-year slots add the six-character 319091 total to 31909291;
                // prior-year slots read only the 31909291 columns.
                valor = getTotalSubelem("'31909291'", mes, ano_);
                valor = valor + getTotal1("'319091'", mes, ano_);

            }
            param.put("o" + i, valor);
            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        // Series p: prior-year slots are 0. Current-year slots combine A, receipts on plan account
        // 211110300; B, the fourteen listed subelements; C, held at 0.00; D, the eighteen listed
        // revenue prefixes; and E, liquidations of 319001, 319003, 319005 and 319009.
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = 0.0;
            } else {
                double valor_A = getTotalExtra("'211110300'", mes, ano_);
                double valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911344', '31911345',"
                        + " '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes, ano_);
                double valor_C = 0.00;
                double valor_D = getTotalReceita("'121099', '111099', '131099', '141099', '151099', '161099', '171099',"
                        + " '181099', '191099', '721099', '711099', '731099', '741099', '751099', '761099', '771099',"
                        + " '781099', '791099' ", mes, ano_);
                double valor_E = getTotalRPPS("'319001', '319003', '319005', '319009'", mes, ano_);
                // When A+B+C+D is positive, p takes the larger of that sum and E. Example: A+B+C+D
                // = 800.00 and E = 1,000.00 give 1,000.00; 1,200.00 against 1,000.00 gives
                // 1,200.00.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Three-argument getTotal1: always a single-month filter on the six-character prefix, same
     * organ and TIPO_DESPESA filters as the four-argument form.
     */
    private double getTotal1(String id, int mes, int ano) {
        String where_sql;
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same sum as the three-argument getTotal1 plus an inner join to CONTABIL_ORGAO, which keeps
     * only empenhos whose organ row exists; no organ column is filtered.
     */
    private double getTotalRPPS(String id, int mes, int ano) {
        String where_sql;
        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n" + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" + "and e.ID_ORGAO in (" + where + ")";


        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sum of CONTABIL_LANCTO_RECEITA entries of types REE and REA linked to CONTABIL_FICHA_EXTRA
     * by extra id, exercise, organ and ficha type, filtered by plan account ID_PLANO in id for one
     * month of ano.
     */
    private double getTotalExtra(String id, int mes, int ano) {

        String where_sql;
        where_sql = "\nand p.ID_PLANO in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n" + "from CONTABIL_LANCTO_RECEITA l\n" + "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n" + "where extract(year from l.DATA) = " + ano + where_sql + "\n" + "and l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    private double getTotalOutros(int mes, int ano) {
        String where_sql = "";

        where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', '33904712', '33954712', '33964712')";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n" + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" + "and e.ID_ORGAO in (" + where + ")";


        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sum of revenue entries of types REO and ROA whose revenue code's first six characters are in
     * id, for one month, counting only organs with FUNCAO 'F'.
     */
    private double getTotalReceita(String id, int mes, int ano) {
        String condicao;
        condicao = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        // The year filter is on the ficha's ID_EXERCICIO, while the month comes from the entry
        // date.
        String sql = "select SUM(L.VALOR)\n" + "FROM CONTABIL_LANCTO_RECEITA L\n" + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao + "\n" + "and l.ID_ORGAO in (" + where + ")" + " AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same receipt query with a two-character revenue prefix.
     */
    private double getTotalReceitaSCE(String id, int mes, int ano) {
        String condicao;
        condicao = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n" + "FROM CONTABIL_LANCTO_RECEITA L\n" + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao + "\n" + "and l.ID_ORGAO in (" + where + ")" + " AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same receipt query with a one-character revenue prefix.
     */
    private double getTotalReceitaCE(String id, int mes, int ano) {
        String condicao;
        condicao = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n" + "FROM CONTABIL_LANCTO_RECEITA L\n" + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao + "\n" + "and l.ID_ORGAO in (" + where + ")" + " AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Must be called before exibirRelatorio, which reads the flag once while building the
     * parameters.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Text placed as given after "Custo: R$ "; it is neither formatted nor checked.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Row DESP_ATIVO: per window month, the three-argument getTotalVenctos plus the codes in
     * valor_en_sociais (319007, 319013, 319107, 319113, and 319009 for RO organs). Puts pa0..pa11
     * or, under des_liq, aPessoalAtivo.
     */
    private double getVenctosDespAtivo(Map parametros, String classif, String tipo) {
        double valor = 0.00;
        double valor_en_sociais = 0.00;
        double valor_in_pen = 0.00;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Pessoal_ativo0 = 0.0, Pessoal_ativo1 = 0.0, Pessoal_ativo2 = 0.0, Pessoal_ativo3 = 0.0, Pessoal_ativo4 = 0.0, Pessoal_ativo5 = 0.0, Pessoal_ativo6 = 0.0, Pessoal_ativo7 = 0.0,
                Pessoal_ativo8 = 0.0, Pessoal_ativo9 = 0.0, Pessoal_ativo10 = 0.0, Pessoal_ativo11 = 0.0;
        for (i = 0; i <= 11; i++) {
            // For RO organs 319009 is counted here and left out of the group in
            // getVenctosDespInatPensionista; elsewhere the reverse, so the gross row includes it
            // exactly once either way.
            if (Global.Orgao.uf.equals("RO")) {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113','319009'", mes, ano_);
            } else {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113'", mes, ano_);
            }

            // This is the three-argument overload. It reads only 319011 and is restricted to the
            // orgaos in where.
            valor = getTotalVenctos(mes, ano_, "");


            // Each slot holds the two parts of the same month added together.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Pessoal_ativo0;
            parametros.put("pa0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Pessoal_ativo1;
            parametros.put("pa1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Pessoal_ativo2;
            parametros.put("pa2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Pessoal_ativo3;
            parametros.put("pa3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Pessoal_ativo4;
            parametros.put("pa4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Pessoal_ativo5;
            parametros.put("pa5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Pessoal_ativo6;
            parametros.put("pa6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Pessoal_ativo7;
            parametros.put("pa7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Pessoal_ativo8;
            parametros.put("pa8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Pessoal_ativo9;
            parametros.put("pa9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Pessoal_ativo10;
            parametros.put("pa10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Pessoal_ativo11;
            parametros.put("pa11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            // Twelve-month sum for the total cell, printed without an "R$ " prefix.
            vl_despesa_bruta = Pessoal_ativo0 + Pessoal_ativo1 + Pessoal_ativo2 + Pessoal_ativo3 + Pessoal_ativo4 + Pessoal_ativo5 + Pessoal_ativo6 + Pessoal_ativo7 + Pessoal_ativo8 + Pessoal_ativo9 + Pessoal_ativo10 + Pessoal_ativo11;
            parametros.put("aPessoalAtivo", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bPessoalAtivo", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Element 319011 without subelement 31901160, for the orgaos in where. quadri follows the
     * same rule as in getTotal1.
     */
    private double getTotalVenctos(int mes, int ano, String quadri) {
        String where_sql = "";


        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'\n"
                + "and substring(d.ID_DESPESA from 1 for 8) <> '31901160'";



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
        }
        return qry.getDouble(1);
    }

    /**
     * Row DESP_INAT_PENS: per window month the six-character codes 319001, 319003, 319005, 339001,
     * 339003, 339005 and 339009, plus 319009 outside RO. Puts pip0..pip11 or, under des_liq,
     * aPessoalInPen.
     */
    private double getVenctosDespInatPensionista(Map parametros, String classif, String tipo) {
        double valor = 0.00;
        double valor_terc = 0.00;
        double valor_in_pen = 0.00;

        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Inat_pens_0 = 0.0, Inat_pens_1 = 0.0, Inat_pens_2 = 0.0, Inat_pens_3 = 0.0, Inat_pens_4 = 0.0, Inat_pens_5 = 0.0, Inat_pens_6 = 0.0, Inat_pens_7 = 0.0, Inat_pens_8 = 0.0,
                Inat_pens_9 = 0.0, Inat_pens_10 = 0.0, Inat_pens_11 = 0.0;

        for (i = 0; i <= 11; i++) {
            // The RO list drops 319009 because getVenctosDespAtivo adds it for RO organs.
            if (Global.Orgao.uf.equals("RO")) {
                valor_in_pen = getTotal1("'319001', '319003', '319005',  '339001', '339003', '339005', '339009'", mes, ano_, "");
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Inat_pens_0;
            parametros.put("pip0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Inat_pens_1;
            parametros.put("pip1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Inat_pens_2;
            parametros.put("pip2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Inat_pens_3;
            parametros.put("pip3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Inat_pens_4;
            parametros.put("pip4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Inat_pens_5;
            parametros.put("pip5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Inat_pens_6;
            parametros.put("pip6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Inat_pens_7;
            parametros.put("pip7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Inat_pens_8;
            parametros.put("pip8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Inat_pens_9;
            parametros.put("pip9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Inat_pens_10;
            parametros.put("pip10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Inat_pens_11;
            parametros.put("pip11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Inat_pens_0 + Inat_pens_1 + Inat_pens_2 + Inat_pens_3 + Inat_pens_4 + Inat_pens_5 + Inat_pens_6 + Inat_pens_7 + Inat_pens_8 + Inat_pens_9 + Inat_pens_10 + Inat_pens_11;
            parametros.put("aPessoalInPen", String.valueOf(formatar.format(vl_despesa_bruta)));
            parametros.put("bPessoalInPen", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Row DESP_TERCER: per window month the six-character codes 339034 and 319034; puts
     * odt0..odt11, and under des_liq aOutrasDesp with an "R$ " prefix, unlike the other row
     * totals.
     */
    private double getVenctosDespTercer(Map parametros, String classif, String tipo) {
        double valor = 0.00;
        double valor_terc = 0.00;
        double valor_in_pen = 0.00;

        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_ += 1;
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
        double Terc_0 = 0.0, Terc_1 = 0.0, Terc_2 = 0.0, Terc_3 = 0.0, Terc_4 = 0.0, Terc_5 = 0.0, Terc_6 = 0.0, Terc_7 = 0.0,
                Terc_8 = 0.0, Terc_9 = 0.0, Terc_10 = 0.0, Terc_11 = 0.0;

        for (i = 0; i <= 11; i++) {
            // Empty quadri, so this is a single-month sum.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Terc_0;
            parametros.put("odt0", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Terc_1;
            parametros.put("odt1", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Terc_2;
            parametros.put("odt2", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Terc_3;
            parametros.put("odt3", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Terc_4;
            parametros.put("odt4", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Terc_5;
            parametros.put("odt5", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Terc_6;
            parametros.put("odt6", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Terc_7;
            parametros.put("odt7", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Terc_8;
            parametros.put("odt8", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Terc_9;
            parametros.put("odt9", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Terc_10;
            parametros.put("odt10", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Terc_11;
            parametros.put("odt11", String.valueOf(formatar.format(vl_despesa_bruta)));
        } else if (tipo.equals("des_liq")) {
            vl_despesa_bruta = Terc_0 + Terc_1 + Terc_2 + Terc_3 + Terc_4 + Terc_5 + Terc_6 + Terc_7 + Terc_8 + Terc_9 + Terc_10 + Terc_11;
            parametros.put("aOutrasDesp", String.valueOf("R$ " + formatar.format(vl_despesa_bruta)));
            parametros.put("bOutrasDesp", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Row TOTAL (gross): per month it adds the same three groups as the Pessoal Ativo, Pessoal
     * Inativo e Pensionistas and DESP_TERCER rows, so each slot equals pa + pip + odt of that
     * slot. It also puts the month labels mr0..mr11 on every call, keeps each slot in
     * VlBrutaPessoal_i for the net row, and under des_liq keeps the twelve-month sum in
     * total_DCValorBruto.
     */
    private double getVenctosDespBruta(Map parametros, String classif, String tipo) {
        double valor = 0.00;
        double valor_terc = 0.00;
        double valor_in_pen = 0.00;
        double valor_en_sociais = 0.00;
        int dias_mes = 0;
        int mes = Integer.parseInt(ref_mes);
        int ano_;
        int ano_atual;
        int i;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
            ano_atual = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
            ano_atual = Global.exercicio;
        }
        for (i = 0; i <= 11; i++) {
            // Label example: ref_mes "11" and exercicio E give mr0 = 11/E-1, mr1 = 12/E-1, mr2 =
            // 01/E up to mr11 = 10/E, with the month passed through Util.formatar and "00".
            parametros.put("mr" + i, Util.formatar("00", mes) + "/" + ano_);

            if (mes > 11) {
                ano_ += 1;
                mes = 0;
            }
            mes++;
        }
        dias_mes = getUltimoDiaMes(mes);
        String MesAnoMovimento = String.valueOf(ano_) + "/" + String.valueOf(mes) + "/" + String.valueOf(dias_mes);
        mes = Integer.parseInt(ref_mes);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }
        double Pessoal_ativo0 = 0.0, Pessoal_ativo1 = 0.0, Pessoal_ativo2 = 0.0, Pessoal_ativo3 = 0.0, Pessoal_ativo4 = 0.0, Pessoal_ativo5 = 0.0, Pessoal_ativo6 = 0.0, Pessoal_ativo7 = 0.0,
                Pessoal_ativo8 = 0.0, Pessoal_ativo9 = 0.0, Pessoal_ativo10 = 0.0, Pessoal_ativo11 = 0.0;
        double Terc_0 = 0.0, Terc_1 = 0.0, Terc_2 = 0.0, Terc_3 = 0.0, Terc_4 = 0.0, Terc_5 = 0.0, Terc_6 = 0.0, Terc_7 = 0.0,
                Terc_8 = 0.0, Terc_9 = 0.0, Terc_10 = 0.0, Terc_11 = 0.0;
        double Inat_pens_0 = 0.0, Inat_pens_1 = 0.0, Inat_pens_2 = 0.0, Inat_pens_3 = 0.0, Inat_pens_4 = 0.0, Inat_pens_5 = 0.0, Inat_pens_6 = 0.0, Inat_pens_7 = 0.0, Inat_pens_8 = 0.0,
                Inat_pens_9 = 0.0, Inat_pens_10 = 0.0, Inat_pens_11 = 0.0;

        for (i = 0; i <= 11; i++) {
            if (Global.Orgao.uf.equals("RO")) {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113','319009'", mes, ano_);
            } else {
                valor_en_sociais = getTotal1("'319007', '319013', '319107', '319113'", mes, ano_);
            }
            // Three-argument form: only 319011 without 31901160 counts, not 319511 or 319611.
            valor = getTotalVenctos(mes, ano_, "");
            valor_terc = getTotal1("'339034', '319034'", mes, ano_, "");

            // Same RO split as getVenctosDespInatPensionista, so this slot matches pip.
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
                ano_ += 1;
                mes = 0;
            }
            mes++;

        }

        double vl_despesa_bruta = 0.0;
        double valor_final = 0.0;
        DecimalFormat formatar = new DecimalFormat("#,##0.00");
        // The != 0.0 test turns a negative zero into 0.0, since -0.0 == 0.0 in Java, so the cell
        // never prints "-0,00"; other values pass through unchanged.
        if (tipo.equals("MR11")) {
            vl_despesa_bruta = Pessoal_ativo0 + Terc_0 + Inat_pens_0;
            VlBrutaPessoal_0 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB0", String.valueOf(formatar.format(VlBrutaPessoal_0)));
        } else if (tipo.equals("MR10")) {
            vl_despesa_bruta = Pessoal_ativo1 + Terc_1 + Inat_pens_1;
            VlBrutaPessoal_1 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);

            parametros.put("DPB1", String.valueOf(formatar.format(VlBrutaPessoal_1)));
        } else if (tipo.equals("MR9")) {
            vl_despesa_bruta = Pessoal_ativo2 + Terc_2 + Inat_pens_2;
            VlBrutaPessoal_2 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB2", String.valueOf(formatar.format(VlBrutaPessoal_2)));
        } else if (tipo.equals("MR8")) {
            vl_despesa_bruta = Pessoal_ativo3 + Terc_3 + Inat_pens_3;
            VlBrutaPessoal_3 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB3", String.valueOf(formatar.format(VlBrutaPessoal_3)));
        } else if (tipo.equals("MR7")) {
            vl_despesa_bruta = Pessoal_ativo4 + Terc_4 + Inat_pens_4;
            VlBrutaPessoal_4 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB4", String.valueOf(formatar.format(VlBrutaPessoal_4)));
        } else if (tipo.equals("MR6")) {
            vl_despesa_bruta = Pessoal_ativo5 + Terc_5 + Inat_pens_5;
            VlBrutaPessoal_5 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB5", String.valueOf(formatar.format(VlBrutaPessoal_5)));
        } else if (tipo.equals("MR5")) {
            vl_despesa_bruta = Pessoal_ativo6 + Terc_6 + Inat_pens_6;
            VlBrutaPessoal_6 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB6", String.valueOf(formatar.format(VlBrutaPessoal_6)));
        } else if (tipo.equals("MR4")) {
            vl_despesa_bruta = Pessoal_ativo7 + Terc_7 + Inat_pens_7;
            VlBrutaPessoal_7 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB7", String.valueOf(formatar.format(VlBrutaPessoal_7)));
        } else if (tipo.equals("MR3")) {
            vl_despesa_bruta = Pessoal_ativo8 + Terc_8 + Inat_pens_8;
            VlBrutaPessoal_8 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB8", String.valueOf(formatar.format(VlBrutaPessoal_8)));
        } else if (tipo.equals("MR2")) {
            vl_despesa_bruta = Pessoal_ativo9 + Terc_9 + Inat_pens_9;
            VlBrutaPessoal_9 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB9", String.valueOf(formatar.format(VlBrutaPessoal_9)));
        } else if (tipo.equals("MR1")) {
            vl_despesa_bruta = Pessoal_ativo10 + Terc_10 + Inat_pens_10;
            VlBrutaPessoal_10 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB10", String.valueOf(formatar.format(VlBrutaPessoal_10)));
        } else if (tipo.equals("MR0")) {
            vl_despesa_bruta = Pessoal_ativo11 + Terc_11 + Inat_pens_11;
            VlBrutaPessoal_11 = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("DPB11", String.valueOf(formatar.format(VlBrutaPessoal_11)));
        } else if (tipo.equals("des_liq")) {
            // The total adds all three groups over the twelve slots, equal to the sum of
            // DPB0..DPB11.
            vl_despesa_bruta = (Pessoal_ativo0 + Terc_0 + Inat_pens_0) + (Pessoal_ativo1 + Terc_1 + Inat_pens_1) + (Pessoal_ativo2 + Terc_2 + Inat_pens_2) + (Pessoal_ativo3 + Terc_3 + Inat_pens_3)
                    + (Pessoal_ativo4 + Terc_4 + Inat_pens_4) + (Pessoal_ativo5 + Terc_5 + Inat_pens_5) + (Pessoal_ativo6 + Terc_6 + Inat_pens_6) + (Pessoal_ativo7 + Terc_7 + Inat_pens_7)
                    + (Pessoal_ativo8 + Terc_8 + Inat_pens_8) + (Pessoal_ativo9 + Terc_9 + Inat_pens_9) + (Pessoal_ativo10 + Terc_10 + Inat_pens_10) + (Pessoal_ativo11 + Terc_11 + Inat_pens_11);
            total_DCValorBruto = (vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0);
            parametros.put("aTotalBrutoPessoal", String.valueOf(formatar.format(total_DCValorBruto)));
            parametros.put("bDespesaBrutaPessoal", "0.00");
        }
        valor_final = vl_despesa_bruta != 0.0 ? vl_despesa_bruta : 0.0;

        return valor_final;
    }

    /**
     * Returns the length of a month in exercise Global.exercicio, set on day 1 of month index mes.
     */
    private int getUltimoDiaMes(int mes) {
        Calendar cal = GregorianCalendar.getInstance();
        // Calendar months are zero-based, so mes 1 selects February (28 or 29 days) and mes 12
        // rolls over to January of the next year in the default lenient mode.
        cal.set(Global.exercicio, mes, 1);
        int dia = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return dia;
    }
}
