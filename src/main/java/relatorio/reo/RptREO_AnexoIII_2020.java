/*
 * Builds a twelve-month revenue report that ends at a chosen month, then shows, prints or only
 * computes it through JasperReports. exibirRelatorio first turns the organ selections into the
 * where_orgao filter, then calls the get methods in a fixed order. Each of them runs SQL through
 * Acesso and writes results into one shared parameter map, under keys made of a letter prefix, a
 * month slot from 0 to 11 and a revenue code. setTotal and setTotalAjustada then read those keys
 * back into fields that callers read through getters. When Global.lancto_reo is set, several
 * methods also copy monthly values from the previous year's evolution table into the older slots.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run. Construct it, which opens the progress dialog, optionally
 * call setPublica and setVlPublicacao, then call exibirRelatorio; the total getters only hold
 * values after that call.
 */
public class RptREO_AnexoIII_2020 {

    /**
     * Created and shown by the constructor; exibirRelatorio disposes it on the early return for an
     * empty organ filter and again after the fill attempt.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    /**
     * Month number as decimal text. exibirRelatorio and every get method parse it with
     * Integer.parseInt, so non-numeric text throws NumberFormatException. It is used as a month
     * from 1 to 12; with 12 the evolution loops fill no slots.
     */
    private String referencia;
    private Boolean ver_tela = true;
    /**
     * The four organ selections are pasted into SQL as literal text. exibirRelatorio treats the
     * exact text "'X'" as not selected, and pre and aut are also inserted raw into IN lists by
     * several queries, so they must already carry their quotes.
     */
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";
    /**
     * Comma-separated list of quoted organ types, for example "'P', 'F'", used in the TIPO_ORGAO
     * IN clause of most queries. It starts empty and is filled at the top of exibirRelatorio, so
     * the get methods must run after that step or their SQL reads "IN ()".
     */
    private String where_orgao = "";
    /**
     * When set through setPublica, exibirRelatorio adds a vlPublicacao report parameter built from
     * vlPublicacao and getDescricaoCusto.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Results of setTotal, setTotalAjustada and setTotalDespesaPessoal, kept in fields so callers
     * can read them through the getters after the report is built.
     */
    double totalFinal = 0;
    double totalFinalAjustada = 0;
    double totalFinalDP = 0;
    /**
     * When true, exibirRelatorio still runs every query and fills the report, but neither opens
     * the viewer nor prints, so only the totals are produced.
     */
    boolean somenteTotal;
    /**
     * The initializer reads Global.exercicio, but the constructor always replaces it with its
     * argument, and every query year is derived from this field.
     */
    int exercicio = Global.exercicio;

    /**
     * mes is the reference month as text, and the four organ arguments come in the order camara,
     * prefeitura, autarquia, fundacao, unlike the field order. The constructor only stores values
     * and shows progress; no query runs until exibirRelatorio.
     */
    public RptREO_AnexoIII_2020(Window parent, Acesso acessoParam, Boolean visualizar, String mes, String camara,
            String prefeitura, String autarquia, String fundacao, boolean somenteTotal, int exercicio) {
        this.acesso = acessoParam;
        this.ver_tela = visualizar;
        this.referencia = mes;
        this.pre = prefeitura;
        this.aut = autarquia;
        this.cam = camara;
        this.fun = fundacao;
        this.exercicio = exercicio;
        this.somenteTotal = somenteTotal;
        this.exercicio = exercicio;
        // The dialog is made visible before any work starts, and the explicit update with its own
        // Graphics paints the label at once rather than waiting for the event queue.
        progress = new DlgProgresso(parent);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Synchronized because the method mutates where_orgao and the total fields that the getters
     * read. Steps: read organ header data, build the filter, fill the shared map, compute totals,
     * read signatures, sum the planned values, then fill and output the report.
     */
    public synchronized void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        String orgao = null;
        String nome_bim = "";
        int ref;
        // Reads name, logo bytes, city and state of the current organ. Global.Orgao.id is quoted
        // by Util.quotarStr before being placed in the text.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO"
                + " FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // Any failure, including an empty result on which getString throws, is only printed; the
        // method goes on with orgao, cidade and estado left null and the logo empty.
        try {

            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no bytes the icon keeps no image, so the logo parameter receives null and the
        // report decides how to render that.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Raw Map shared by every get method; later writes to the same key overwrite earlier ones,
        // and several methods read back keys that others wrote.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));

        // These five keys are preset to zero so the planned-value sum below finds a Double for
        // them even when no query writes them; getContribuicao, getAplicacao and getCompensacao
        // may overwrite x9 and y9 afterwards.
        parametros.put("p7", new Double(0));
        parametros.put("p15", new Double(0));
        parametros.put("x9", new Double(0));
        parametros.put("y9", new Double(0));
        parametros.put("z9", new Double(0));

        ref = Integer.parseInt(this.referencia);

        // The (byte) cast passes the month number to Util.getNomeMes; with referencia "3" and
        // exercicio 2020 the title is "PERÍODO: " followed by that month name and " 2020".
        nome_bim = "PERÍODO: " + Util.getNomeMes((byte) ref) + " " + exercicio;

        parametros.put("titulo", nome_bim);

        // Each selected organ adds its type letter. Example: pre "'P'", aut "'X'", fun "'F'" gives
        // where_orgao "'P', 'F'". The camara selection never contributes, so choosing only it
        // leaves the filter empty.
        if (!pre.equals("'X'")) {
            where_orgao = "'P'";
        }
        if (!aut.equals("'X'")) {
            where_orgao += where_orgao.length() > 0 ? ", 'A'" : "'A'";
        }
        if (!fun.equals("'X'")) {
            where_orgao += where_orgao.length() > 0 ? ", 'F'" : "'F'";
        }

        // An empty filter means no prefeitura, autarquia or fundacao was selected; the dialog is
        // closed and the user is warned before any revenue query runs.
        if (where_orgao.trim().isEmpty()) {
            progress.dispose();
            Util.mensagemAlerta("Relatório não disponível para câmara!");
            return;
        }
        // The order matters: getCategoria writes the b and e keys that setTotal reads, getDeducao
        // writes the e…9 deduction keys, the two getTransferencia calls write f…9 and g…9, and
        // setTotalAjustada reads totalFinal, so it must follow setTotal.
        this.getCategoria(parametros);
        this.getSubCategoria(parametros);
        this.getAlinea(parametros);
        this.getAlinea1(parametros);
        this.getOutrosTributarios(parametros);
        this.getDeducao(parametros);
        this.getContribuicao(parametros);
        this.getCompensacao(parametros);
        this.getAplicacao(parametros);
        this.getTransferencia(parametros, "f");
        this.getTransferencia(parametros, "g");
        this.setTotal(parametros);
        this.setTotalAjustada(parametros);

        // This one-row result for the exercise is the JRResultSetDataSource handed to the fill
        // below; the report's values come from the parameter map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        qry = acesso.getQuery(sql);

        String assina2, cargo_assina2, assina3, cargo_assina3;

        // Signature names and roles for the exercise are read through a second query; next() is
        // called without checking its result, so a missing exercise row reaches the getString
        // calls with no current row.
        String sql_as = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;

        EddyDataSource.Query qry_as = acesso.newQuery(sql_as);

        qry_as.next();

        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // ASSINATURA3 fills the nomePrefeito pair and ASSINATURA2 fills nomeSecretarioFinanca;
        // ASSINATURA1 is selected but not passed on.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        // Runs an extra query through getDescricaoCusto only when publication is on; vlPublicacao
        // is concatenated as given, so a null shows up as the text "null".
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // Keys whose planned values make up total_prev_atualizada. Each present Double is
            // added; a missing key is logged at INFO and counts as zero. Example: if only p111202
            // = 100.0 and d13 = 50.0 are set beyond the zero presets, the total is 150.0.
            String[] params = {"p111202", "p111305", "p111208", "d13", "p9", "p12", "p13", "p14", "p15", "p16", "p17", "p7", "p8", "p19", "x9", "y9", "z9"};
            double total_prev_atualizada = 0;
            for (String p : params) {
                Double d = (Double) parametros.get(p);
                if (d != null) {
                    System.out.println(p + " => " + Util.parseSqlToBrFloat(d));
                    total_prev_atualizada += d;
                } else {
                    Logger.getLogger(RptREO_AnexoIII_2020.class.getName()).log(Level.INFO, "Parâmetro {0} nulo.", p);
                }
            }
            parametros.put("total_prev_atualizada", total_prev_atualizada);
            // The compiled template is loaded from the classpath; if the resource is absent the
            // stream is null, and the resulting exception ends in the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_publica_2020.jasper"),
                    parametros, jrRS);
            // With somenteTotal the filled report is dropped, which leaves only totalFinal and
            // totalFinalAjustada, already computed above, as results.
            if (!somenteTotal) {
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The progress dialog is hidden before printing because printReport with false
                    // sends the job without a print dialog and can take time.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        progress.dispose();

    }

    /**
     * Returns the PUBLICA_REO text of the current exercise row; next() is not checked, so the
     * result depends on how EddyDataSource.Query answers getString with no current row.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + exercicio;

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Sums VL_ORCADA of budget lines whose own code starts with id, taking quant leading
     * characters, restricted to U codes starting with '12' and to the selected organ types. The
     * bim flag does not enter the query.
     */
    public double getOrcadaRestituicao(String id, boolean bim, int quant) {
        String condicao = "";

        // id is quoted with Util.quotarStr; quant is pasted as a number. Example: id "112", quant
        // 3 gives SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '112'.
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '12'\n"
                + "AND (substring(u.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93') or fh.REDUTOR <> 'S') \n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
        System.out.println("\n-----------getOrcadaRestituicao---------------------\n\n" + sql);
        System.out.println("\n****************************************************\n");

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // SUM without GROUP BY returns one row even when nothing matches, so the 0 branch is
        // reached only if the query yields no row at all; a null sum goes to getDouble.
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }

    /**
     * Fills the category rows for codes whose top ancestor C starts with '1': month labels
     * a0..a11, monthly values b/e, the totals s and p, and the column sums t0..t13. It runs first,
     * and setTotal reads its b…1 keys.
     */
    public void getCategoria(Map param) {

        String sql = "";
        double valor = 0.0;
        double vl_restituicao = 0.0;
        double soma[] = new double[12];
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = exercicio;

        // The join walks eight levels D, T, S, A, R, F, U, C through ID_PARENTE; because every
        // join is INNER, a revenue code with fewer ancestors drops out of every query in this
        // class that uses this chain.
        sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND (substring(u.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93') or fh.REDUTOR <> 'S') \n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Labels slot 11 with the reference month and steps back one month per slot, wrapping from
        // January to December of the previous year. Example: referencia 3, exercicio 2020 gives
        // a11 "03/2020", a9 "01/2020", a8 "12/2019", down to a0 "04/2019".
        for (int i = 11; i > -1; i--) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_corrente);
            if (mes == 1) {
                mes = 13;
                ano_corrente -= 1;
            }
            mes -= 1;
        }

        double total;
        double total_previsto = 0;
        double total_arrecada = 0;

        while (qry.next()) {

            // The month and year restart for each row, because the label loop above and every
            // earlier row leave them at the oldest slot.
            mes = Integer.parseInt(this.referencia);
            ano_corrente = exercicio;

            total = 0;

            for (int i = 11; i > -1; i--) {
                // Each slot adds normal collections (getArrecadada on alias C, one character) and
                // restitution entries (getReceitaRestituicao) for the same month; b and e receive
                // the same sum, for example key b111 for slot 11 and code "1".
                valor = this.getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vl_restituicao = this.getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);
                param.put("b" + i + qry.getString(1), valor + vl_restituicao);
                param.put("e" + i + qry.getString(1), valor + vl_restituicao);
                System.out.println("line 383 --valor=" + valor);
                System.out.println("line 384 --vl_restituicao=" + vl_restituicao);
                total += (valor + vl_restituicao);
                if (mes == 1) {
                    ano_corrente -= 1;
                    mes = 13;
                }
                mes -= 1;
                // soma collects only the collected value, without restitution, so t0..t11 can
                // differ from the b slots by the restitution amounts.
                soma[i] += valor;
            }
            // total_previsto and total_arrecada run across all rows, so each s and p entry holds
            // the cumulative total up to that row; the category filter allows only code '1', so
            // one row is expected.
            total_previsto += qry.getDouble(2);
            total_arrecada += total;
            vl_restituicao = this.getOrcadaRestituicao(qry.getString(1), true, 1);
            param.put("s" + qry.getString(1), total_arrecada); // soma da arrecadada
            param.put("p" + qry.getString(1), total_previsto + vl_restituicao); // soma da prevista
        }

        if (Global.lancto_reo) {
            // The evolution data is read from exercicio - 1. With exercicio 2020, ano_anterior is
            // 2019.
            int ano_anterior = exercicio - 1;
            // Column 1 is the first U digit, columns 2..13 are the monthly sums January to
            // December, and column 14 is the planned total; the loop below reads month m at column
            // m + 1.
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            System.out.println("********************************Global.lancto_reo *************\n" + sql);
            System.out.println("\n*************************************************************\n");

            qry = acesso.newQuery(sql);

            while (qry.next()) {

                total = 0;
                mes = 12;
                // Prior-year figures overwrite the b and e slots that the lancamento loop filled
                // for the same code, and also write c and d keys under that code.
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {

                    param.put("b" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    System.out.println("line 472 -- --=" + valor + vl_restituicao);

                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));

                    total += qry.getDouble(mes + 1);
                    System.out.print("e" + i + qry.getString(1) + " ");
                    soma[i] += qry.getDouble(mes + 1);
                    // mes counts down from December here, and i starts at 11 - referencia, so a
                    // row fills only the prior-year slots. Example: referencia 3 fills slots 8..0
                    // from December back to April; referencia 12 fills none.
                    mes--;
                }

                // These rows keep adding to total_previsto and total_arrecada, so t12 and t13
                // include the prior-year evolution amounts when Global.lancto_reo is set.
                total_previsto += qry.getDouble(14);
                total_arrecada += total; // ANUAL

            }
        }

        // t0..t11 are the per-slot column sums, t12 the collected total and t13 the planned total,
        // ready for the report.
        param.put("t0", soma[0]);
        System.out.println("t0: " + soma[0]);
        param.put("t1", soma[1]);
        System.out.println("t1: " + soma[1]);
        param.put("t2", soma[2]);
        System.out.println("t2: " + soma[2]);
        param.put("t3", soma[3]);
        System.out.println("t3: " + soma[3]);
        param.put("t4", soma[4]);
        System.out.println("t4: " + soma[4]);
        param.put("t5", soma[5]);
        System.out.println("t5: " + soma[5]);
        param.put("t6", soma[6]);
        System.out.println("t6: " + soma[6]);
        param.put("t7", soma[7]);
        System.out.println("t7: " + soma[7]);
        param.put("t8", soma[8]);
        System.out.println("t8: " + soma[8]);
        param.put("t9", soma[9]);
        System.out.println("t9: " + soma[9]);
        param.put("t10", soma[10]);
        System.out.println("t10: " + soma[10]);
        param.put("t11", soma[11]);
        System.out.println("t11: " + soma[11]);
        param.put("t12", total_arrecada);
        System.out.println("t12: " + total_arrecada);
        param.put("t13", total_previsto);
        System.out.println("t13: " + total_previsto);

    }

    /**
     * Same twelve-slot walk as getCategoria, but grouped by the first two digits of U, writing
     * c<slot><code>, s<code> and p<code>. The two-digit p keys such as p12 or p17 feed
     * total_prev_atualizada in exibirRelatorio.
     */
    public void getSubCategoria(Map param) {

        String sql = "";
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "and (substring(u.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93') or fh.REDUTOR <> 'S') \n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0.0;
        double vl_restituicao = 0.0;
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = exercicio;

        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_corrente = exercicio;
            double total = 0;

            for (int i = 11; i > -1; i--) {
                if (qry.getString(1).equals("17")) {
                    System.out.println("xxx");
                }
                // Alias U with two characters makes getArrecadada match entries whose U ancestor
                // has this two-digit code, and restitution is matched on D with the same two
                // characters.
                valor = this.getArrecadada(qry.getString(1), mes, ano_corrente, "U", 2);
                vl_restituicao = this.getReceitaRestituicao(qry.getString(1), mes, 2, ano_corrente);
                param.put("c" + i + qry.getString(1), valor + vl_restituicao);

                total += valor + vl_restituicao;
                if (mes == 1) {
                    mes = 13;
                    ano_corrente -= 1;
                }
                mes -= 1;
            }

            vl_restituicao = this.getOrcadaRestituicao(qry.getString(1), true, 2);
            // s is this row's own twelve-month total, not a running sum, and p is the planned
            // VL_ORCADA from the query.
            param.put("s" + qry.getString(1), total);
            param.put("p" + qry.getString(1), qry.getDouble(2));

        }
        // Prior-year evolution rows are grouped by the first two digits of T, not U, and write c,
        // e and d keys; p is replaced by that year's VL_PREVISAO sum for every code that appears.
        if (Global.lancto_reo) {
            int ano_anterior = exercicio - 1;
            sql = "SELECT SUBSTRING(T.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";

            qry = acesso.newQuery(sql);
            while (qry.next()) {

                double total = 0;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {

                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));

                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("p" + qry.getString(1), qry.getDouble(14));

            }
        }

    }

    /**
     * Handles a fixed set of seven-digit codes, storing each under a six-digit report code
     * (111202, 111305, 111208 or 111204) in keys c<slot><code>, s<code> and p<code>; the three p
     * keys 111202, 111305 and 111208 feed total_prev_atualizada.
     */
    public void getAlinea(Map param) {

        String and_receita = "";
        String substring = "";
        String substring2 = "";

        and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 7) IN ('1118011', '1118023', '1118014', '1113031', '1113034')";

        substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 7)";
        substring2 = " ,SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";

        // Grouping by both the seven- and the eight-digit prefix can return several rows for one
        // seven-digit code; p adds up across them below, while s and the c slots are overwritten
        // by the last row.
        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA) " + substring2 + "\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and_receita + "\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                + "GROUP BY " + substring + " " + substring2;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0.0;
        double vl_restituicao = 0.0;
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = exercicio;

        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_corrente = exercicio;
            String cod_receita = "";
            double total = 0;

            // Rows whose code starts with '9' skip the monthly walk but still reach the s and p
            // writes below with total 0.
            if (!qry.getString(1).substring(0, 1).equals("9")) {

                for (int i = 11; i > -1; i--) {

                    // Each branch accepts either the six-digit or the seven-digit form and chooses
                    // the query by year: from 2018 on it matches the seven-digit code on D, before
                    // that the six-digit code on A. Example: a slot in 2017 queries "111202" on A
                    // with six characters.
                    if ((qry.getString(1).equals("111202")) || (qry.getString(1).equals("1118011"))) {
                        cod_receita = "111202";
                        if (ano_corrente >= 2018) {
                            valor = this.getArrecadada(qry.getString(1), mes, ano_corrente, "D", 7);
                            vl_restituicao = this.getReceitaRestituicao(qry.getString(1), mes, 7, ano_corrente);
                        } else {
                            valor = this.getArrecadada("111202", mes, ano_corrente, "A", 6);
                            vl_restituicao = this.getReceitaRestituicao("111202", mes, 6, ano_corrente);
                        }
                        param.put("c" + i + cod_receita, valor + vl_restituicao);

                    } else if ((qry.getString(1).equals("111305")) || (qry.getString(1).equals("1118023"))) {
                        cod_receita = "111305";
                        if (ano_corrente >= 2018) {
                            valor = this.getArrecadada(qry.getString(1), mes, ano_corrente, "D", 7);
                            vl_restituicao = this.getReceitaRestituicao(qry.getString(1), mes, 7, ano_corrente);
                        } else {
                            valor = this.getArrecadada("111305", mes, ano_corrente, "A", 6);
                            vl_restituicao = this.getReceitaRestituicao("111305", mes, 6, ano_corrente);
                        }
                        param.put("c" + i + cod_receita, valor + vl_restituicao);

                    } else if ((qry.getString(1).equals("111208")) || (qry.getString(1).equals("1118014"))) {
                        cod_receita = "111208";
                        if (ano_corrente >= 2018) {
                            valor = this.getArrecadada(qry.getString(1), mes, ano_corrente, "D", 7);
                            vl_restituicao = this.getReceitaRestituicao(qry.getString(1), mes, 7, ano_corrente);
                        } else {
                            valor = this.getArrecadada("111208", mes, ano_corrente, "A", 6);
                            vl_restituicao = this.getReceitaRestituicao("111208", mes, 6, ano_corrente);
                        }
                        param.put("c" + i + cod_receita, valor + vl_restituicao);

                    } else if ((qry.getString(1).equals("111204")) || (qry.getString(1).substring(0, 6).equals("111303"))) {
                        cod_receita = "111204";
                        if (ano_corrente >= 2018) {
                            valor = this.getArrecadada(qry.getString(1).substring(0, 6), mes, ano_corrente, "D", 6);
                            vl_restituicao = this.getReceitaRestituicao(qry.getString(1).substring(0, 6), mes, 6, ano_corrente);
                        } else {
                            valor = this.getArrecadada("111204", mes, ano_corrente, "A", 6);
                            vl_restituicao = this.getReceitaRestituicao("111204", mes, 6, ano_corrente);
                        }
                        param.put("c" + i + cod_receita, valor + vl_restituicao);

                    }
                    // When no branch matches, valor and vl_restituicao keep the previous slot's
                    // values and are added to total again.
                    total += valor + vl_restituicao;
                    if (mes == 1) {
                        mes = 13;
                        ano_corrente -= 1;
                    }
                    mes -= 1;
                }
            }

            vl_restituicao = this.getOrcadaRestituicao(qry.getString(1), true, 6);
            param.put("s" + cod_receita, total);

            // Adding to the existing p entry lets several rows mapped to one report code add up
            // their planned values; Util.extrairDouble receives null on the first write.
            param.put("p" + cod_receita, Util.extrairDouble(param.get("p" + cod_receita)) + qry.getDouble(2) + vl_restituicao);

        }

        // Evolution rows are grouped by the first six digits of T and written as e, c and d slots
        // under that six-digit code, overwriting the older slots set above.
        if (Global.lancto_reo) {
            int ano_anterior = exercicio - 1;
            sql = "SELECT SUBSTRING(T.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";

            qry = acesso.newQuery(sql);

            while (qry.next()) {
                double total = 0;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {

                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));

                    total += qry.getDouble(mes);
                    mes--;
                }

            }
        }

    }

    /**
     * Writes c<slot>175 for the twelve slots and p plus the three-digit code for the planned
     * value; there is no restitution or evolution step here.
     */
    public void getAlinea1(Map param) {

        int ano_anterior = exercicio - 1;
        String and_receita = "";
        String receita = " SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
        and_receita += "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) IN ('175')";
        receita = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 3)";
        String sql = "SELECT " + receita + ", SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and_receita + "\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                + "GROUP BY " + receita;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0.0;
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = exercicio;

        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_corrente = exercicio;
            double total = 0;

            if (!qry.getString(1).substring(0, 1).equals("9")) {
                for (int i = 11; i > -1; i--) {
                    // The code used depends on the slot's year: before 2018 an eight-digit code on
                    // S, from 2018 on "175" on D, which also adds the R-prefix condition inside
                    // getArrecadada.
                    if (ano_corrente < 2018) {
                        valor = this.getArrecadada("17240100", mes, ano_corrente, "S", 8);
                    } else {
                        valor = this.getArrecadada("175", mes, ano_corrente, "D", 3);
                    }

                    param.put("c" + i + "175", valor);
                    total += valor;
                    if (mes == 1) {
                        mes = 13;
                        ano_corrente -= 1;
                    }
                    mes -= 1;
                }
            }
            param.put("p" + qry.getString(1), qry.getDouble(2));
        }
    }

    /**
     * Computes the d row: revenue codes starting with '11' outside a fixed list of six-digit
     * codes, with REDUTOR not 'S' or null. d0..d11 hold monthly values, d12 the collected total
     * and d13 the planned total plus restitution; d13 feeds total_prev_atualizada.
     */
    public void getOutrosTributarios(Map param) {

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204', '111801', '111802 ', '111801', '111303')\n"
                + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')\n"
                + "AND (FH.REDUTOR <> 'S' or fh.REDUTOR is null) \n"
                + "AND o.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0.0;
        double vl_restituicao = 0.0;
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = exercicio;

        // The SUM has no GROUP BY, so this loop runs once; the slot walk is the same as in
        // getCategoria.
        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_corrente = exercicio;

            double total = 0;
            for (int i = 11; i > -1; i--) {
                String temp = "d" + i;
                // Monthly collections come from getArrecadadaOutros, A codes 112 and 113, plus
                // restitution matched on D for both codes.
                valor = this.getArrecadadaOutros(mes, ano_corrente);
                vl_restituicao = this.getReceitaRestituicao("112", mes, 3, ano_corrente);
                vl_restituicao += this.getReceitaRestituicao("113", mes, 3, ano_corrente);
                param.put("d" + i, valor + vl_restituicao);
                total += valor + vl_restituicao;
                if (mes == 1) {
                    mes = 13;
                    ano_corrente -= 1;
                }
                mes -= 1;
            }

            vl_restituicao = this.getOrcadaRestituicao("112", true, 3);
            vl_restituicao += this.getOrcadaRestituicao("113", true, 3);
            param.put("d12", total);
            param.put("d13", qry.getDouble(1) + vl_restituicao);

        }

        if (Global.lancto_reo) {
            int ano_anterior = exercicio - 1;
            // This evolution query has no GROUP BY, so it returns one row per evolution entry and
            // the loop below merges them.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 8), E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

            qry = acesso.newQuery(sql);
            // The first row replaces the d slot values from the lancamento loop; each later row
            // adds its month to the value already stored. Example: with rows of 10 and 5 for
            // December the slot ends at 15.
            boolean primeiro = true;
            while (qry.next()) {

                double total = 0;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {

                    param.put("d" + i, qry.getDouble(mes + 1) + (primeiro ? 0.0D : Util.extrairDouble(param.get("d" + i))));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                // Each row also writes d12 followed by its eight-digit S code, a key separate from
                // the plain d12 total above.
                param.put("d12" + qry.getString(1), qry.getDouble(14));
                primeiro = false;

            }
        }
    }

    /**
     * Sums REO and ROA lancamentos of one month and year for A codes 112 and 113 within the
     * selected organ types; the month is matched with EXTRACT on L.DATA and the year through
     * FH.ID_EXERCICIO.
     */
    public double getArrecadadaOutros(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Builds the deduction row e<slot>9 for REDUTOR 'S' budget lines whose U code is '17', plus s9
     * for the negated total and p9 for the planned value; setTotal later adds e09..e119 to
     * totalFinal.
     */
    public void getDeducao(Map param) {

        String sql = "";
        // The WHERE takes lines of both the current and the previous year, but the CASE counts
        // VL_ORCADA only for the current year, so a code present only last year still yields a row
        // with sum 0.
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(CASE WHEN FH.ID_EXERCICIO = " + exercicio + " THEN FH.VL_ORCADA ELSE 0 END)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO IN (" + exercicio + ", " + (exercicio - 1) + ")\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('17') \n"
                + "AND FH.REDUTOR = 'S'\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0.0;

        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = exercicio;

        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_corrente = exercicio;
            double total = 0;
            for (int i = 11; i > -1; i--) {

                // getArrecadadaDeducao ignores U codes 12 and 15, and vl_trans is the negated
                // collection of S code 175801 for the same month.
                valor = this.getArrecadadaDeducao(qry.getString(1), mes, ano_corrente, "U", 2);

                double vl_trans = this.getArrecadada("175801", mes, ano_corrente, "S", 6) * -1;

                // When valor exceeds vl_trans and a value already exists, the stored result works
                // out to -valor, or valor if valor plus the old value is negative. Without an old
                // value both branches store the absolute value of valor.
                if (valor > vl_trans) {
                    if (param.get("e" + i + "9") != null) {
                        double valor_antigo = Util.extrairDouble(param.get("e" + i + "9"));
                        if (valor + valor_antigo < 0) {
                            param.put("e" + i + "9", ((valor_antigo - (valor + valor_antigo)) * -1));
                        } else {
                            param.put("e" + i + "9", (valor_antigo - (valor + valor_antigo)));
                        }
                    } else if (valor < 0) {
                        param.put("e" + i + "9", valor * -1);
                    } else {
                        param.put("e" + i + "9", valor);
                    }
                    total += valor;
                } else {
                    // In this branch an existing value is combined as the absolute value of its
                    // sum with valor. Example: old 100, valor -30 gives 70; old 10, valor -30
                    // gives 20.
                    if (param.get("e" + i + "9") != null) {
                        double valor_antigo = Util.extrairDouble(param.get("e" + i + "9"));
                        if (valor + valor_antigo < 0) {
                            param.put("e" + i + "9", ((valor + valor_antigo) * -1));
                        } else {
                            param.put("e" + i + "9", valor + valor_antigo);
                        }
                    } else if (valor < 0) {
                        param.put("e" + i + "9", valor * -1);
                    } else {
                        param.put("e" + i + "9", valor);
                    }
                    total += valor;
                }

                if (mes == 1) {
                    mes = 13;
                    ano_corrente -= 1;
                }
                mes -= 1;
            }

            // total sums the raw monthly valor, before any sign change, so s9 is its negation; p9
            // is the planned value for code 17.
            param.put("s9", total * -1);
            param.put("p9", qry.getDouble(2));

        }

    }

    /**
     * Writes p<slot>1210 from getSomaContribuicao and x9 from the planned sum. The organ filter
     * here uses the raw pre and aut texts, so a literal 'X' can sit in the IN list.
     */
    public void getContribuicao(Map param) {
        String and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) in ('11', '12', '13', '14', '15', '16', '17', '19')";

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and + "\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ") \n" + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0.0;

        int mes = Integer.parseInt(this.referencia);
        int ano_ = exercicio;
        // The query groups by the first four digits of A, so several rows may come back; every row
        // repeats the same monthly sums and the last row's planned value ends in x9.
        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_ = exercicio;
            double total = 0;
            for (int i = 11; i > -1; i--) {

                valor = this.getSomaContribuicao(mes, ano_);

                param.put("p" + i + "1210", valor);

                total += valor;
                if (mes == 1) {
                    mes = 13;
                    ano_ -= 1;
                }
                mes -= 1;
            }
            param.put("x9", qry.getDouble(1));

        }

        // Prior-year evolution for T code 1210 overwrites the older p<slot>1210 slots and writes
        // x9 followed by the code, leaving the plain x9 key untouched.
        if (Global.lancto_reo) {
            int ano_anterior = exercicio - 1;
            sql = "SELECT SUBSTRING(T.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(T.ID_RECEITA FROM 1 FOR 4) = '1210'\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            qry = acesso.newQuery(sql);
            while (qry.next()) {

                double total = 0;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {

                    param.put("p" + i + "1210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("x9" + qry.getString(1), qry.getDouble(14));
            }
        }

    }

    /**
     * Sums REO and ROA lancamentos of one month for S codes 121801 and 121802, only for organs
     * with FUNCAO 'F' and types from the raw pre and aut texts.
     */
    public double getSomaContribuicao(int mes, int ano) {
        String condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) in ('121801', '121802')";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums REO and ROA lancamentos of one month for S codes starting with '1'; tipo "f" keeps
     * lines whose ID_APLICACAO has '800' at characters 3 to 5, and any other tipo keeps '900'.
     */
    public double getSomaTransferencia(int mes, int ano, String tipo) {
        String condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) in ('1')";

        if (tipo.equals("f")) {

            condicao += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '800')";

        } else {
            condicao += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '900')";

        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }

    /**
     * Writes p<slot>13210, p12_ for the twelve-month total and x9 for the planned value of S code
     * 1321 in organs with FUNCAO 'F'; it runs after getContribuicao, so a returned row replaces
     * the x9 written there.
     */
    public void getAplicacao(Map param) {
        String and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) in ('1321')";

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and + "\n"
                + "and O.FUNCAO = 'F' \n" + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        int mes = Integer.parseInt(this.referencia);
        int ano_ = exercicio;
        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_ = exercicio;
            double total = 0.0;
            for (int i = 11; i > -1; i--) {

                // getSomaAplicacao restricts organ type to 'A' whatever was selected, while the
                // planned query above has no organ type filter.
                double valor = this.getSomaAplicacao(mes, ano_);

                param.put("p" + i + "13210", valor);

                total += valor;
                if (mes == 1) {
                    mes = 13;
                    ano_ -= 1;
                }
                mes -= 1;
            }
            param.put("p12_", total);
            param.put("x9", qry.getDouble(1));

        }

        if (Global.lancto_reo) {
            int ano_anterior = exercicio - 1;
            sql = "SELECT SUBSTRING(T.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(T.ID_RECEITA FROM 1 FOR 4) = '1321' and O.FUNCAO = 'F'\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            qry = acesso.newQuery(sql);
            while (qry.next()) {

                double total = 0;
                mes = 12;
                // Evolution values go to the older p<slot>13210 slots and to x9 followed by the
                // four-digit code.
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {

                    param.put("p" + i + "13210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("x9" + qry.getString(1), qry.getDouble(14));
            }
        }

    }

    /**
     * Sums REO and ROA lancamentos of one month and year for S code 1321, only for organs of type
     * 'A'.
     */
    public double getSomaAplicacao(int mes, int ano) {
        String condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 4) in ('1321')";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA')\n"
                + "and FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND O.TIPO_ORGAO IN ('A')";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    public void getFundeb(Map param) {
        String sql = "SELECT SUBSTRING(T.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' OR SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 3)";

        acesso.newQuery(sql);
    }

    /**
     * Writes p<slot>192210 from getSomaCompensacao and y9 from the planned sum of S code 192210 in
     * organs with FUNCAO 'F' and types from pre and aut.
     */
    public void getCompensacao(Map param) {

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' OR SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0.0;
        int mes = Integer.parseInt(this.referencia);
        int ano_ = exercicio;
        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_ = exercicio;
            double total = 0;

            for (int i = 11; i > -1; i--) {

                valor = this.getSomaCompensacao(mes, ano_);

                param.put("p" + i + "192210", valor);

                total += valor;
                if (mes == 1) {
                    mes = 13;
                    ano_ -= 1;
                }
                mes -= 1;
            }
            // y9 is preset to zero in exibirRelatorio, so without a returned row the sum keeps
            // that zero.
            param.put("y9", qry.getDouble(1));

        }

        if (Global.lancto_reo) {
            int ano_anterior = exercicio - 1;
            sql = "SELECT SUBSTRING(T.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND SUBSTRING(T.ID_RECEITA FROM 1 FOR 6) = '192210'\n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            qry = acesso.newQuery(sql);

            while (qry.next()) {

                double total = 0;
                mes = 12;
                // Like the other evolution loops, this one fills only the prior-year slots,
                // backward from December. With referencia 3 it fills i = 8..0 from columns 13..5
                // (December back to April).
                for (int i = 11 - Integer.parseInt(this.referencia); i > -1; i--) {
                    param.put("p" + i + "192210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("y9" + qry.getString(1), qry.getDouble(14));
            }
        }

    }

    /**
     *
     * @param param
     * @param tipo "f" para aplicação 800, qualquer outro valor para aplicação 900
     */
    public void getTransferencia(Map param, String tipo) {
        //Transferencia

        String and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) in ('1')";

        // tipo also becomes the key prefix below, so "f" writes f0 9 through f11 9, such as f09
        // and f119; setTotalAjustada reads only the f keys.
        if (tipo.equals("f")) {

            and += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '800') ";
        } else {
            and += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '900') ";
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and + "\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ") \n" + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0.0;

        int mes = Integer.parseInt(this.referencia);
        int ano_ = exercicio;
        // The query groups by the first digit of A, and each row recomputes the same monthly sums,
        // so extra rows only rewrite identical values; without any planned row no f or g key is
        // written.
        while (qry.next()) {

            mes = Integer.parseInt(this.referencia);
            ano_ = exercicio;

            for (int i = 11; i > -1; i--) {

                valor = this.getSomaTransferencia(mes, ano_, tipo);

                param.put(tipo + i + "9", valor);

                if (mes == 1) {
                    mes = 13;
                    ano_ -= 1;
                }
                mes -= 1;
            }
        }

    }

    /**
     * Sums REO and ROA lancamentos of one month for S code 192210 in organs with FUNCAO 'F',
     * excluding U codes 95, 97 and 93 and using the raw pre and aut texts.
     */
    public double getSomaCompensacao(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Like getArrecadada, but only for REDUTOR 'S' lines whose U code is neither '12' nor '15';
     * alias picks the ancestor level and quant the prefix length. Example: id "17", alias "U",
     * quant 2 matches U codes starting with 17.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('12', '15') and fh.REDUTOR = 'S'\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }

    /**
     * Same query as getArrecadadaDeducao except that only U code '12' is excluded, so U code 15
     * lines count here.
     */
    public double getArrecadadaDeducao_(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '12'\n"
                + "AND FH.REDUTOR = 'S'\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }

    /**
     * Sums REO and ROA lancamentos for one month and year where the chosen ancestor's code starts
     * with id, limited to REDUTOR 'N' or null and the selected organ types. A year before the
     * earliest data simply yields a null or zero sum.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // For "175" and "17" from 2018 on, the R ancestor must share the prefix too. Example: id
        // "175", quant 3, year 2019 adds SUBSTRING(R.ID_RECEITA FROM 1 FOR 3) IN ('175').
        if (id.equals("175") && quant == 3 && ano >= 2018) {
            condicao += "\nAND SUBSTRING(R.ID_RECEITA FROM 1 FOR 3) IN ('175')";
        } else if (id.equals("17") && quant == 2 && ano >= 2018) {
            condicao += "\nAND SUBSTRING(R.ID_RECEITA FROM 1 FOR 2) IN ('17')";
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND (FH.REDUTOR = 'N' OR fh.REDUTOR IS NULL)\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }

    /**
     * Sums REO and ROA lancamentos of one month and year for REDUTOR 'S' lines with U code 12 or
     * 13 whose own D code starts with id; the callers add this to the collected value of the same
     * slot.
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        condicao += "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('12', '13') AND FH.REDUTOR = 'S')";

        String sql = "";
        sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('12', '13') AND FH.REDUTOR = 'S')\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Call before exibirRelatorio, which reads the flag only while building parameters.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Stored as text and concatenated into the publication line without formatting.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    public class Tabela {

        private String especificacao;
        private int mes[];


    }

    /**
     * Adds the category values for code '1' and the deduction slots. b + slot + "1" gives b01 up
     * to b111 for slots 0 to 11, and e + slot + "9" gives e09 up to e119; absent keys go to
     * Util.extrairDouble as null.
     */
    public void setTotal(Map param) {
        // total receitas
        totalFinal = 0;
        totalFinal = (Util.extrairDouble(param.get("b01")) + Util.extrairDouble(param.get("b11")) + Util.extrairDouble(param.get("b21"))
                + Util.extrairDouble(param.get("b31")) + Util.extrairDouble(param.get("b41")) + Util.extrairDouble(param.get("b51"))
                + Util.extrairDouble(param.get("b61")) + Util.extrairDouble(param.get("b71")) + Util.extrairDouble(param.get("b81"))
                + Util.extrairDouble(param.get("b91")) + Util.extrairDouble(param.get("b101")) + Util.extrairDouble(param.get("b111")));

        // total deducoes
        totalFinal += (Util.extrairDouble(param.get("e09")) + Util.extrairDouble(param.get("e19")) + Util.extrairDouble(param.get("e29"))
                + Util.extrairDouble(param.get("e39")) + Util.extrairDouble(param.get("e49")) + Util.extrairDouble(param.get("e59"))
                + Util.extrairDouble(param.get("e69")) + Util.extrairDouble(param.get("e79")) + Util.extrairDouble(param.get("e89"))
                + Util.extrairDouble(param.get("e99")) + Util.extrairDouble(param.get("e109")) + Util.extrairDouble(param.get("e119")));

    }

    public double getTotalFinal() {
        return totalFinal;
    }

    /**
     * totalFinalAjustada is totalFinal plus f09 through f119 from getTransferencia with tipo "f";
     * the g slots are not included. It must run after setTotal because it reads the field through
     * getTotalFinal.
     */
    public void setTotalAjustada(Map param) {
        totalFinalAjustada = 0;
        double totalFinal = this.getTotalFinal();
        for (int i = 0; i <= 11; i++) {
            totalFinalAjustada += Util.extrairDouble(param.get("f" + i + "9"));
        }
        totalFinalAjustada += totalFinal;
    }

    public double getTotalFinalAjustada() {
        return totalFinalAjustada;
    }

    /**
     * Uses the same b and e keys as setTotal but subtracts the deduction slots instead of adding
     * them, so it needs getCategoria and getDeducao to have filled the map first.
     */
    public void setTotalDespesaPessoal(Map param) {
        totalFinalDP = 0;
        totalFinalDP = (Util.extrairDouble(param.get("b01")) + Util.extrairDouble(param.get("b11")) + Util.extrairDouble(param.get("b21"))
                + Util.extrairDouble(param.get("b31")) + Util.extrairDouble(param.get("b41")) + Util.extrairDouble(param.get("b51"))
                + Util.extrairDouble(param.get("b61")) + Util.extrairDouble(param.get("b71")) + Util.extrairDouble(param.get("b81"))
                + Util.extrairDouble(param.get("b91")) + Util.extrairDouble(param.get("b101")) + Util.extrairDouble(param.get("b111")));
        totalFinalDP -= (Util.extrairDouble(param.get("e09")) + Util.extrairDouble(param.get("e19")) + Util.extrairDouble(param.get("e29"))
                + Util.extrairDouble(param.get("e39")) + Util.extrairDouble(param.get("e49")) + Util.extrairDouble(param.get("e59"))
                + Util.extrairDouble(param.get("e69")) + Util.extrairDouble(param.get("e79")) + Util.extrairDouble(param.get("e89"))
                + Util.extrairDouble(param.get("e99")) + Util.extrairDouble(param.get("e109")) + Util.extrairDouble(param.get("e119")));

    }

    /**
     * Holds zero until setTotalDespesaPessoal has run on a filled map.
     */
    public double getTotalFinalDespesaPessoal() {
        return totalFinalDP;
    }
}
