/*
 * Builds a twelve-month revenue report for one reference month and fills a compiled Jasper
 * template with it. exibirRelatorio reads the body's header data and turns the selected body types
 * into the where_orgao filter. It then calls the get… steps in a fixed order; each runs SQL
 * through acesso and writes figures into one shared parameter map. Keys are a letter, a month slot
 * and a revenue code, where slot 11 is the reference month and slot 0 the month eleven months
 * earlier, and a walk that passes January moves to the previous exercise. setTotal reads keys the
 * steps wrote into totalFinal, and the map is filled into the report, which is shown, printed or
 * only computed. When Global.lancto_reo is set, each step also overwrites its prior-year slots
 * with CONTABIL_EVOLUCAO_RECEITA figures stored under exercicio - 1.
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
 * Holds one report run. The constructor takes the options and shows a progress dialog. setPublica
 * and setVlPublicacao must be called before exibirRelatorio for the publication line to appear.
 * getTotalFinal only reflects this run once exibirRelatorio has reached setTotal.
 */
public class RptREO_AnexoIII {
    /**
     * Shown by the constructor and disposed either at the end of exibirRelatorio or on its early
     * return when no body type other than the chamber is selected.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    /**
     * Reference month as text, parsed with Integer.parseInt by every walk. It is expected to be 1
     * to 12: it names slot 11, and 11 minus it is the highest prior-year slot the lancto_reo
     * blocks fill.
     */
    private String referencia;
    /**
     * True shows the filled report in a viewer, false sends it to the printer; neither happens
     * when somenteTotal is set.
     */
    private Boolean ver_tela = true;
    /**
     * The type selections pre, cam, aut and fun are quoted SQL literals, and the quoted text X
     * marks a type as not selected. pre and aut are also spliced as they stand into the IN lists
     * of the contribution and compensation queries.
     */
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";
    /**
     * Comma-separated quoted type codes P, A and F built by exibirRelatorio and spliced into the
     * TIPO_ORGAO IN clause of most queries here, so the get… methods give meaningful results only
     * after it has been built.
     */
    private String where_orgao = "";
    /**
     * When true, exibirRelatorio adds a vlPublicacao parameter combining the body name,
     * vlPublicacao and the exercise's PUBLICA_REO text.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Written only by setTotal; it keeps its default 0.0 until setTotal runs.
     */
    private double totalFinal;
    /**
     * When true, the report is still filled but neither shown nor printed, so a caller can run
     * exibirRelatorio only to read getTotalFinal.
     */
    private boolean somenteTotal;
    /**
     * Report year. Walks that cross January query exercicio - 1, and every lancto_reo block reads
     * evolution data stored under exercicio - 1.
     */
    private int exercicio;

    /**
     * Stores the options and makes the progress dialog visible at once, before any query runs.
     */
    public RptREO_AnexoIII(Window parent, Acesso a, Boolean visualizar, String mes, String camara, String prefeitura, String autarquia, String fundacao, boolean somenteTotal, int exercicio) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.referencia = mes;
        this.pre = prefeitura;
        this.aut = autarquia;
        this.cam = camara;
        this.fun = fundacao;
        this.somenteTotal = somenteTotal;
        this.exercicio = exercicio;
        this.progress = new DlgProgresso(parent);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Painting through update with the dialog's own Graphics draws the label immediately
        // instead of waiting for the event queue, so the message shows while the long query run
        // that follows occupies this thread.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Runs the whole report; synchronized on this instance because the steps share where_orgao,
     * totalFinal and the parameter map. referencia must parse as an integer, because the parse
     * that builds the title sits outside any try block.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        String orgao = null;
        String nome_bim = "";

        // Header data for the current body, Global.Orgao.id, quoted with Util.quotarStr.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; any exception in this block is only printed,
            // which leaves orgao, cidade, estado and the logo bytes null while the report carries
            // on.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An ImageIcon built with no arguments holds no image, so the logo parameter is null when
        // BRASAO is null or could not be read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user name, a dash, then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(this.exercicio));

        // Zero defaults put these keys in the map, so the total loop and the report see 0 when no
        // query row writes them. getContribuicao and getCompensacao overwrite x9 and y9 when their
        // queries return a row.
        parametros.put("p7", new Double(0.0D));
        parametros.put("p15", new Double(0.0D));
        parametros.put("x9", new Double(0.0D));
        parametros.put("y9", new Double(0.0D));
        parametros.put("z9", new Double(0.0D));

        // Example: referencia 3 with exercicio 2020 gives the title PERÍODO:, then the name
        // Util.getNomeMes returns for 3, then 2020.
        int ref = Integer.parseInt(this.referencia);
        nome_bim = "PERÍODO: " + Util.getNomeMes((byte) ref) + " " + this.exercicio;

        parametros.put("titulo", nome_bim);
        // Each selected type adds its code, and a comma goes in only when the list already holds
        // one. Example: pre and fun selected with aut set to X gives 'P', 'F'. cam plays no part
        // in this list, which is why a chamber-only choice reaches the alert below.
        if (!this.pre.equals("'X'")) {
            this.where_orgao = "'P'";
        }
        if (!this.aut.equals("'X'")) {
            this.where_orgao += (this.where_orgao.length() > 0 ? ", 'A'" : "'A'");
        }
        if (!this.fun.equals("'X'")) {
            this.where_orgao += (this.where_orgao.length() > 0 ? ", 'F'" : "'F'");
        }
        // The dialog is disposed before the alert so it does not stay open after the early return.
        if (this.where_orgao.trim().isEmpty()) {
            this.progress.dispose();
            Util.mensagemAlerta("Relatório não disponível para câmara!");
            return;
        }

        // Order matters here. getDeducao adds onto any e<slot>9 value already in the map, and the
        // lancto_reo block of getCategoria can write such keys. setTotal reads the b, c…17240100,
        // e…9, p…192210 and p…1210 keys all the steps before it have written, so it must run last.
        getCategoria(parametros);
        getSubCategoria(parametros);
        getAlinea(parametros);
        getAlinea1(parametros);
        getOutrosTributarios(parametros);
        getDeducao(parametros);
        getContribuicao(parametros);
        getCompensacao(parametros);
        setTotal(parametros);

        // The rows of this one-column query on EXERCICIO become the report's data source; every
        // figure reaches the template as a parameter instead.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exercicio;
        qry = this.acesso.getQuery(sql);

        String sql_as = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exercicio;

        // Signers of the report exercise: the third signature fills the prefeito fields and the
        // second the finance secretary fields, followed by the accountant and internal-control
        // pairs.
        EddyDataSource.Query qry_as = this.acesso.newQuery(sql_as);
        qry_as.next();
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);

        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));

        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        // Only set when setPublica(true) was called before this method. getDescricaoCusto runs one
        // more query here to add the exercise's PUBLICA_REO text.
        if (this.publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + this.vlPublicacao + " " + getDescricaoCusto());
        }
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Keys summed into total_prev_atualizada: mostly budget keys written by the steps
            // above (subcategory and alinea p keys, d13, p9, x9, y9) plus the zero defaults.
            // Example: p111202 = 500, d13 = 200 and p9 = -100, with the rest zero or absent, give
            // 600.
            String[] params = {"p111202", "p111305", "p111208", "d13", "p9", "p12", "p13", "p14", "p15", "p16", "p17", "p7", "p8", "p19", "x9", "y9", "z9"};

            double total_prev_atualizada = 0.0D;
            for (String p : params) {
                Double d = (Double) parametros.get(p);
                if (d != null) {
                    System.out.println(p + " => " + Util.parseSqlToBrFloat(Double.valueOf(d.doubleValue())));
                    // A key with no entry is logged at INFO and skipped, so it adds nothing to the
                    // total.
                    total_prev_atualizada += d.doubleValue();
                } else {
                    Logger.getLogger(RptREO_AnexoIII.class.getName()).log(Level.INFO, "Parâmetro {0} nulo.", p);
                }
            }
            parametros.put("total_prev_atualizada", Double.valueOf(total_prev_atualizada));
            // The template is loaded from the classpath. Any exception thrown while loading or
            // filling it goes to Util.erro, and the dialog is still disposed below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_publica_2010.jasper"), parametros, jrRS);
            // With somenteTotal the filled print is dropped; totalFinal was already set by
            // setTotal.
            if (!this.somenteTotal) {
                if (this.ver_tela) {
                    // The second argument false is isExitOnClose, so closing the viewer does not
                    // end the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The dialog is hidden before printing. printReport with false prints without
                    // showing a print dialog.
                    this.progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

        // Reached after the viewer opens, after printing, after a caught failure, or right after
        // filling when somenteTotal is set.
        this.progress.dispose();
    }

    /**
     * Reads the PUBLICA_REO column of the EXERCICIO row for exercicio and returns it; the result
     * of next() is not checked.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + this.exercicio;

        System.out.println(sql);

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        qry.next();

        String descricao = qry.getString("DESCRICAO");

        return descricao;
    }

    /**
     * Sums the VL_ORCADA of the report exercise for fichas whose own code (alias D) matches id
     * over its first quant characters and whose fifth ancestor (alias U) starts with 92. Callers
     * add the result to the budget of the matching code; for example getOutrosTributarios passes
     * id 112 and quant 3. Returns 0 when the query yields no row.
     */
    public double getOrcadaRestitucao(String id, boolean bim, int quant) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // The inner-join chain D, S, A, R, F, U, C walks six parent levels up from the ficha's
        // revenue code, so only fichas whose code has all six ancestors are counted. The same
        // chain recurs in every revenue query below.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + condicao + "\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    /**
     * Fills the month labels a0..a11, and for category 1 writes collected plus restitution under
     * b<slot>1 and e<slot>1, the collected total s1, the budget p1 and the column sums t0..t13.
     * Key example: b111 is slot 11 of category 1 and b01 is slot 0.
     */
    public void getCategoria(Map param) {
        double valor = 0.0D;
        double vl_restituicao = 0.0D;
        // Per-slot sums of collected values; the array index equals the slot.
        double[] soma = new double[12];
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = this.exercicio;

        // The filter on the first character of C, the sixth ancestor, together with the GROUP BY
        // on that character, means this query returns at most one row, for code 1.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        // Labels run backward from slot 11. Example: referencia 3 and exercicio 2020 put 3/2020 in
        // a11, 1/2020 in a9, 12/2019 in a8 and 4/2019 in a0. When mes is 1 it becomes 13 and the
        // year drops, so the decrement lands on December.
        for (int i = 11; -1 < i; i--) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_corrente);
            if (mes == 1) {
                mes = 13;
                ano_corrente--;
            }
            mes--;
        }
        double total = 0.0D;
        double total_previsto = 0.0D;
        double total_arrecada = 0.0D;

        while (qry.next()) {
            // mes and ano_corrente are reset for each row because the walk below moves them back
            // eleven months.
            mes = Integer.parseInt(this.referencia);
            ano_corrente = this.exercicio;

            total = 0.0D;
            for (int i = 11; -1 < i; i--) {
                // Each slot costs two queries: the collected amount at the C level, and
                // restitution under the same one-character D prefix, both for the walk's month and
                // year.
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);
                param.put("b" + i + qry.getString(1), new Double(valor + vl_restituicao));
                param.put("e" + i + qry.getString(1), new Double(valor + vl_restituicao));

                total += valor + vl_restituicao;

                if (mes == 1) {
                    ano_corrente--;
                    mes = 13;
                }
                mes--;
                // soma takes valor alone, so t0..t11 leave restitution out while the b and e keys
                // include it.
                soma[i] += valor;
            }
            total_previsto += qry.getDouble(2);
            total_arrecada += total;
            // Only p<code> gets the restitution budget added. Because the query returns at most
            // one row, total_arrecada stored in s<code> equals that row's twelve-slot total.
            vl_restituicao = getOrcadaRestitucao(qry.getString(1), true, 1);
            param.put("s" + qry.getString(1), Double.valueOf(total_arrecada));
            param.put("p" + qry.getString(1), Double.valueOf(total_previsto + vl_restituicao));
        }
        // When Global.lancto_reo is set, figures typed into CONTABIL_EVOLUCAO_RECEITA for the year
        // before exercicio overwrite the b/e keys written above, and set c/d, for the prior-year
        // slots.
        if (Global.lancto_reo) {
            // The evolution data is read from exercicio - 1. With exercicio 2020, ano_anterior is
            // 2019.
            int ano_anterior = this.exercicio - 1;
            // Grouped by the first character of U rather than C and not limited to code 1, so each
            // code this query returns gets its own b, e, c and d keys for the prior-year slots.
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            // Each row's twelve month columns feed the prior-year slots and also soma, so the t
            // keys include these figures.
            while (qry.next()) {
                total = 0.0D;
                mes = 12;
                // Result column 1 is the code and VL_JAN is column 2, so month m is read at column
                // m+1. This walk fills only the prior-year slots, backward from December. Example:
                // referencia 3 fills slots 8..0 from December back to April (columns 13..5). The
                // current-year slots 11..9 keep their postings; referencia 12 fills none.
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("b" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("e" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("c" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("d" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes + 1);
                    soma[i] += qry.getDouble(mes + 1);
                    System.out.print("e" + i + qry.getString(1) + " ");
                    mes--;
                }
                // These additions reach only t12 and t13, because s1 and p1 were already written
                // before this block.
                total_previsto += qry.getDouble(14);
                total_arrecada += total;
            }

        }

        // t0..t11 carry the per-slot sums, t12 the collected total and t13 the budget total, each
        // printed to standard output as it is set.
        param.put("t0", Double.valueOf(soma[0]));
        System.out.println("t0: " + soma[0]);
        param.put("t1", Double.valueOf(soma[1]));
        System.out.println("t1: " + soma[1]);
        param.put("t2", Double.valueOf(soma[2]));
        System.out.println("t2: " + soma[2]);
        param.put("t3", Double.valueOf(soma[3]));
        System.out.println("t3: " + soma[3]);
        param.put("t4", Double.valueOf(soma[4]));
        System.out.println("t4: " + soma[4]);
        param.put("t5", Double.valueOf(soma[5]));
        System.out.println("t5: " + soma[5]);
        param.put("t6", Double.valueOf(soma[6]));
        System.out.println("t6: " + soma[6]);
        param.put("t7", Double.valueOf(soma[7]));
        System.out.println("t7: " + soma[7]);
        param.put("t8", Double.valueOf(soma[8]));
        System.out.println("t8: " + soma[8]);
        param.put("t9", Double.valueOf(soma[9]));
        System.out.println("t9: " + soma[9]);
        param.put("t10", Double.valueOf(soma[10]));
        System.out.println("t10: " + soma[10]);
        param.put("t11", Double.valueOf(soma[11]));
        System.out.println("t11: " + soma[11]);
        param.put("t12", Double.valueOf(total_arrecada));
        System.out.println("t12: " + total_arrecada);
        param.put("t13", Double.valueOf(total_previsto));
        System.out.println("t13: " + total_previsto);
    }

    /**
     * Runs the same monthly walk at the two-character level of alias U for category 1, leaving out
     * prefixes 95, 97 and 93. Collected plus restitution goes to c<slot><code>, the walk total to
     * s<code> and the budget to p<code>. Example: code 11 in slot 4 is stored as c411.
     */
    public void getSubCategoria(Map param) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        double valor = 0.0D;
        double vl_restituicao = 0.0D;
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = this.exercicio;

        // One walk per two-character code; each slot again costs a collected query and a
        // restitution query.
        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_corrente = this.exercicio;

            double total = 0.0D;
            for (int i = 11; -1 < i; i--) {
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "U", 2);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 2, ano_corrente);
                param.put("c" + i + qry.getString(1), new Double(valor + vl_restituicao));
                total += valor + vl_restituicao;

                if (mes == 1) {
                    mes = 13;
                    ano_corrente--;
                }
                mes--;
            }
            vl_restituicao = getOrcadaRestitucao(qry.getString(1), true, 2);
            param.put("s" + qry.getString(1), Double.valueOf(total));
            param.put("p" + qry.getString(1), Double.valueOf(qry.getDouble(2)));
        }
        // Prior-year slots of the c, e and d keys are replaced with evolution data of exercicio -
        // 1 grouped by the first two characters of S, and p<code> becomes VL_PREVISAO for every
        // code this query returns, which changes what total_prev_atualizada adds.
        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            // Same backward walk as in getCategoria: slots 11 - referencia down to 0, reading
            // columns 13 downward from December.
            while (qry.next()) {
                double total = 0.0D;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("c" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("e" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("d" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes + 1);
                    System.out.print("e" + i + qry.getString(1) + " ");
                    mes--;
                }
                param.put("p" + qry.getString(1), new Double(qry.getDouble(14)));
            }
        }
    }

    /**
     * Walks four six-character codes at alias A: collected plus restitution goes to c<slot><code>,
     * the walk total to s<code>, and the budget plus restitution budget to p<code>. Three of these
     * p keys feed total_prev_atualizada. Example: slot 11 of 111202 is c11111202.
     */
    public void getAlinea(Map param) {
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        double valor = 0.0D;
        double vl_restituicao = 0.0D;

        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = this.exercicio;

        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_corrente = this.exercicio;

            double total = 0.0D;
            // When the code starts with 9 the walk is skipped, and s<code> is then written as 0.
            if (!qry.getString(1).substring(0, 1).equals("9")) {
                for (int i = 11; -1 < i; i--) {
                    valor = getArrecadada(qry.getString(1), mes, ano_corrente, "A", 6);
                    vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 6, ano_corrente);
                    param.put("c" + i + qry.getString(1), new Double(valor + vl_restituicao));
                    total += valor + vl_restituicao;

                    if (mes == 1) {
                        mes = 13;
                        ano_corrente--;
                    }
                    mes--;
                }
            }
            // The restitution budget for the same six-character D prefix is added to the p key
            // only.
            vl_restituicao = getOrcadaRestitucao(qry.getString(1), true, 6);
            param.put("s" + qry.getString(1), Double.valueOf(total));
            param.put("p" + qry.getString(1), Double.valueOf(qry.getDouble(2) + vl_restituicao));
        }
        // Prior-year slots of the e, c and d keys are replaced with evolution sums of exercicio -
        // 1, while the p and s keys keep the values written above.
        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            // This query sums the rows per prefix, so several rows with the same prefix are added
            // together.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0.0D;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("e" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("c" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    param.put("d" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes);
                    System.out.print("e" + i + qry.getString(1) + " ");
                    mes--;
                }
            }
        }
    }

    /**
     * Handles code 17240100 at alias S. Collected amounts, without restitution, go to
     * c<slot>17240100 and the budget to p17240100. setTotal compares the sum of these twelve c
     * keys with the sum of the deduction slots e<slot>9.
     */
    public void getAlinea1(Map param) {
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        double valor = 0.0D;
        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = this.exercicio;

        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_corrente = this.exercicio;

            double total = 0.0D;
            if (!qry.getString(1).substring(0, 1).equals("9")) {
                for (int i = 11; -1 < i; i--) {
                    valor = getArrecadada(qry.getString(1), mes, ano_corrente, "S", 8);
                    param.put("c" + i + qry.getString(1), new Double(valor));
                    total += valor;
                    if (mes == 1) {
                        mes = 13;
                        ano_corrente--;
                    }
                    mes--;
                }
            }
            param.put("p" + qry.getString(1), Double.valueOf(qry.getDouble(2)));
        }
        // Prior-year slots of c<slot>17240100 are replaced by evolution sums of exercicio - 1,
        // filtered here on D for the code and on F for the left-out prefixes.
        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            sql = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 8), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) IN ('17240100')"
                    + "\nAND SUBSTRING(f.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                    + "\nGROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 8)";

            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0.0D;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("c" + i + qry.getString(1), new Double(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
            }
        }
    }

    /**
     * Writes the d keys: the budget of codes whose D prefix is 11 outside the four alinea codes,
     * and per slot the postings on A-level codes 112 and 113 plus their restitution. The aggregate
     * query has no GROUP BY, so it returns one row and the walk runs once.
     */
    public void getOutrosTributarios(Map param) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"
                + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')"
                + "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        double valor = 0.0D;
        double vl_restituicao = 0.0D;

        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = this.exercicio;

        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_corrente = this.exercicio;

            double total = 0.0D;

            for (int i = 11; -1 < i; i--) {
                String temp = "d" + i;
                if (temp.equals("d11")) {
                    System.out.println("");
                }
                valor = getArrecadadaOutros(mes, ano_corrente);
                // Restitution is read for the D prefixes 112 and 113 separately and summed,
                // matching the two prefixes getArrecadadaOutros covers.
                vl_restituicao = getReceitaRestituicao("112", mes, 3, ano_corrente);
                vl_restituicao += getReceitaRestituicao("113", mes, 3, ano_corrente);
                param.put("d" + i, new Double(valor + vl_restituicao));
                total += valor + vl_restituicao;

                if (mes == 1) {
                    mes = 13;
                    ano_corrente--;
                }
                mes--;
            }
            vl_restituicao = getOrcadaRestitucao("112", true, 3);
            vl_restituicao += getOrcadaRestitucao("113", true, 3);
            // d12 is the twelve-slot total, and d13 (budget plus the restitution budget of 112 and
            // 113) enters total_prev_atualizada.
            param.put("d12", Double.valueOf(total));
            param.put("d13", Double.valueOf(qry.getDouble(1) + vl_restituicao));
        }

        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            // No SUM and no GROUP BY here, so the query returns one row per evolution record
            // instead of one per code.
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
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')"
                    + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";
            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            // primeiro makes the first row replace d<slot> in the prior-year slots, and later rows
            // add onto it. Example: two December records of 100 and 50 with referencia 3 leave d8
            // at 150.
            boolean primeiro = true;
            while (qry.next()) {
                double total = 0.0D;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("d" + i, new Double(qry.getDouble(mes + 1) + (primeiro ? 0.0D : Util.extrairDouble(param.get("d" + i)))));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                // Each row's VL_PREVISAO goes under d12 followed by its code, so the plain d12
                // total stays as the walk wrote it.
                param.put("d12" + qry.getString(1), new Double(qry.getDouble(14)));
                primeiro = false;
            }

        }
    }

    /**
     * Sums REO and ROA postings on A-level codes 112 and 113 for one month. The year enters only
     * as the ficha exercise, which the join ties to the posting's exercise, and the month is taken
     * from L.DATA. Returns 0 when there is no row.
     */
    public double getArrecadadaOutros(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')";
        condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    /**
     * Walks prefixes 95 and 97 at alias U and folds each month into e<slot>9. The key uses the
     * first character of the prefix, so both prefixes share one key per slot and the second row
     * adds onto what the first wrote. s9 gets the walk total with its sign flipped, and p9 gets
     * the budget.
     */
    public void getDeducao(Map param) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(CASE WHEN FH.ID_EXERCICIO = " + this.exercicio + " THEN FH.VL_ORCADA ELSE 0 END)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO IN (" + this.exercicio + ", " + (this.exercicio - 1) + ")\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n"
                + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        double valor = 0.0D;

        int mes = Integer.parseInt(this.referencia);
        int ano_corrente = this.exercicio;

        // mes and ano_corrente restart for each prefix row.
        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_corrente = this.exercicio;

            double total = 0.0D;
            for (int i = 11; -1 < i; i--) {
                // valor is the signed sum of postings for this prefix and month, read through
                // getArrecadadaDeducao.
                valor = getArrecadadaDeducao(qry.getString(1), mes, ano_corrente, "U", 2);

                // vl_trans is the collected amount of A-level code 172401 for the same month with
                // its sign flipped; it only decides which of the two branches below runs.
                double vl_trans = getArrecadada("172401", mes, ano_corrente, "A", 6) * -1.0;
                if (valor > vl_trans) {
                    if (param.get("e" + i + qry.getString(1).substring(0, 1)) != null) {
                        double valor_antigo = Util.extrairDouble(param.get("e" + i + qry.getString(1).substring(0, 1))) * (valor < 0.0D ? -1.0D : 1.0D);
                        // The stored value (never negative) takes the sign of this month's amount
                        // before adding, so e…9 holds the sum of the amounts ignoring sign. Example:
                        // a stored 300 and a current -200 give 500.
                        if (valor + valor_antigo < 0.0D) {
                            param.put("e" + i + qry.getString(1).substring(0, 1), new Double((valor + valor_antigo) * -1.0D));
                        } else {
                            param.put("e" + i + qry.getString(1).substring(0, 1), new Double(valor + valor_antigo));
                        }
                    } else if (valor < 0.0D) {
                        param.put("e" + i + qry.getString(1).substring(0, 1), new Double(valor * -1.0D));
                    } else {
                        param.put("e" + i + qry.getString(1).substring(0, 1), new Double(valor));
                    }
                    // total keeps the signed sum, unlike the stored e value, which is never
                    // negative.
                    total += valor;
                } else {
                    if (param.get("e" + i + qry.getString(1).substring(0, 1)) != null) {
                        double valor_antigo = Util.extrairDouble(param.get("e" + i + qry.getString(1).substring(0, 1))) * (valor < 0.0D ? -1.0D : 1.0D);
                        if (valor + valor_antigo < 0.0D) {
                            param.put("e" + i + qry.getString(1).substring(0, 1), new Double((valor + valor_antigo) * -1.0D));
                        } else {
                            param.put("e" + i + qry.getString(1).substring(0, 1), new Double(valor + valor_antigo));
                        }
                    } else if (valor < 0.0D) {
                        param.put("e" + i + qry.getString(1).substring(0, 1), new Double(valor * -1.0D));
                    } else {
                        param.put("e" + i + qry.getString(1).substring(0, 1), new Double(valor));
                    }
                    total += valor;
                }
                if (mes == 1) {
                    mes = 13;
                    ano_corrente--;
                }
                mes--;
                System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(Double.valueOf(total)));
            }
            // total restarts for each row, so s9 ends as the negated total of the last row
            // returned. Example: postings summing to -1200 in that walk give s9 = 1200.
            param.put("s9", new Double(total * -1.0D));
            // p9 sums VL_ORCADA of this exercise only. The query's IN clause only decides which
            // prefixes run the walk.
            param.put("p9", new Double(qry.getDouble(2)));
        }
        // Prior-year slots of e<slot>9 are overwritten rather than added to, using evolution sums
        // grouped by the first two characters of F. When rows for both 95 and 97 come back, the
        // later row's values remain. s9<code> gets each row's VL_PREVISAO.
        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            String sql2 = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n"
                    + "AND O.TIPO_ORGAO IN (" + this.where_orgao + ")"
                    + "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 2)";
            System.out.println(sql2);
            qry = this.acesso.newQuery(sql2);

            double total = 0.0D;
            while (qry.next()) {
                total = 0.0D;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("e" + i + "9", Double.valueOf(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("s9" + qry.getString(1), Double.valueOf(qry.getDouble(14)));
            }
        }
    }

    /**
     * Fills p<slot>1210 with monthly sums from getSomaContribuicao, and x9 with the budget of
     * three S-level codes, limited to types pre and aut with FUNCAO F. The walk does not use the
     * row's code, so with several A-level groups each pass writes the same slot values and x9
     * keeps the last row's budget.
     */
    public void getContribuicao(Map param) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')"
                + "\nAND O.TIPO_ORGAO IN (" + this.pre + "," + this.aut + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        // pre and aut are spliced in as quoted literals, so this query's type filter does not use
        // where_orgao or fun.
        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        double valor = 0.0D;
        int mes = Integer.parseInt(this.referencia);
        int ano_ = this.exercicio;

        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_ = this.exercicio;

            double total = 0.0D;
            for (int i = 11; -1 < i; i--) {
                // Each slot is one query for the walk's month and year; the year changes when the
                // walk passes January.
                valor = getSomaContribuicao(mes, ano_);
                param.put("p" + i + "1210", new Double(valor));
                total += valor;
                if (mes == 1) {
                    mes = 13;
                    ano_--;
                }
                mes--;
            }
            param.put("x9", Double.valueOf(qry.getDouble(1)));
        }
        // Prior-year slots of p<slot>1210 come from evolution data on S prefix 1210 for exercicio
        // - 1, filtered here by where_orgao; x9<code> takes each row's VL_PREVISAO.
        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'"
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0.0D;
                mes = 12;
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("p" + i + "1210", new Double(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("x9" + qry.getString(1), Double.valueOf(qry.getDouble(14)));
            }

        }
    }

    /**
     * Sums one month of REO or ROA postings on three S-level codes for bodies with FUNCAO F among
     * types pre and aut, leaving out U prefixes 95, 97 and 93. Returns 0 when there is no row.
     */
    public double getSomaContribuicao(int mes, int ano) {
        String condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";

        // From report year 2017 on, and only when where_orgao is exactly the single code F, S
        // prefix 132 is used instead. The test reads this.exercicio rather than ano, so a walk
        // from a 2017 report into 2016 still uses 132.
        if (this.exercicio >= 2017 && this.where_orgao.equals("'F'")) {
            condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 3) in ('132')";
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.pre + "," + this.aut + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    /**
     * Same pattern as getContribuicao for code 192210. Monthly sums from getSomaCompensacao go to
     * p<slot>192210 and the A-level budget to y9, limited to types pre and aut with FUNCAO F.
     * setTotal subtracts the twelve p<slot>192210 values.
     */
    public void getCompensacao(Map param) {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + this.exercicio
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'"
                + "\nAND O.TIPO_ORGAO IN (" + this.pre + "," + this.aut + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);

        double valor = 0.0D;
        int mes = Integer.parseInt(this.referencia);
        int ano_ = this.exercicio;

        // With several rows, each walk writes the same slot values, because getSomaCompensacao
        // takes no code from the row.
        while (qry.next()) {
            mes = Integer.parseInt(this.referencia);
            ano_ = this.exercicio;

            double total = 0.0D;
            for (int i = 11; -1 < i; i--) {
                valor = getSomaCompensacao(mes, ano_);
                param.put("p" + i + "192210", new Double(valor));
                total += valor;
                if (mes == 1) {
                    mes = 13;
                    ano_--;
                }
                mes--;
            }
            param.put("y9", Double.valueOf(qry.getDouble(1)));
        }
        // Prior-year slots of p<slot>192210 are replaced by evolution data of exercicio - 1 on S
        // prefix 192210; y9<code> takes each row's VL_PREVISAO.
        if (Global.lancto_reo) {
            int ano_anterior = this.exercicio - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'"
                    + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = this.acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0.0D;
                mes = 12;
                // Like the other prior-year blocks, this walk fills only the prior-year slots,
                // backward from December. Example: referencia 3 fills slots 8..0 from December back
                // to April.
                for (int i = 11 - Integer.parseInt(this.referencia); -1 < i; i--) {
                    param.put("p" + i + "192210", new Double(qry.getDouble(mes + 1)));
                    total += qry.getDouble(mes + 1);
                    mes--;
                }
                param.put("y9" + qry.getString(1), Double.valueOf(qry.getDouble(14)));
            }

        }
    }

    /**
     * Sums one month of REO or ROA postings on S-level code 192210 for bodies with FUNCAO F among
     * types pre and aut, leaving out U prefixes 95, 97 and 93. Returns 0 when there is no row.
     */
    public double getSomaCompensacao(int mes, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.pre + "," + this.aut + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums one month of REO or ROA postings whose code at the given alias matches id over quant
     * characters, leaving out U prefix 92. Returns 0 when there is no row.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        // For years before 2008 the prefix is fixed at 97 whatever id is. Example: id 95 with ano
        // 2007 queries 97, so in a walk from a 2008 report the slots in 2007 count 97 for both
        // prefix rows.
        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }
        condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    public double getArrecadadaDeducao_(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }
        condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    /**
     * Shared lookup for the walks. alias and quant pick the level and length of the code match;
     * this class uses C with 1, U with 2, A with 6 and S with 8. The month comes from L.DATA and
     * the year from the ficha exercise. U prefixes 95, 97 and 93 are left out, and the sum is
     * printed before being returned.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        System.out.println(Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble(1))));
        return qry.getDouble(1);
    }

    /**
     * Sums one month of REO or ROA postings whose own code (alias D) matches id over quant
     * characters and whose U prefix is 92 or 93. The parameters run id, mes, quant, ano, which
     * differs from getArrecadada's id, mes, ano, alias, quant.
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('92', '93')"
                + "\nAND O.TIPO_ORGAO IN (" + this.where_orgao + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0D;
        }
        return qry.getDouble(1);
    }

    /**
     * Must be called before exibirRelatorio to have any effect on the report.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Sets totalFinal to the twelve category-1 slots minus the smaller of the c…17240100 and e…9
     * sums, and minus the twelve-slot sums of the 192207, 192210 and 1210 p keys. Example: b sum
     * 10000, c sum 800, e sum 1000, 192210 sum 200, 1210 sum 300 and 192207 sum 0 give 10000 -
     * (800 + 200 + 300) = 8700.
     */
    public void setTotal(Map param) {
        this.totalFinal = 0.0D;
        // Keys are the letter, the slot 0 to 11, then the code, so b01 is slot 0 and b111 slot 11
        // of category 1, and c1117240100 is slot 11 of code 17240100.
        this.totalFinal = Util.extrairDouble(param.get("b01")) + Util.extrairDouble(param.get("b11")) + Util.extrairDouble(param.get("b21")) + Util.extrairDouble(param.get("b31"))
                + Util.extrairDouble(param.get("b41")) + Util.extrairDouble(param.get("b51"))
                + Util.extrairDouble(param.get("b61")) + Util.extrairDouble(param.get("b71"))
                + Util.extrairDouble(param.get("b81")) + Util.extrairDouble(param.get("b91"))
                + Util.extrairDouble(param.get("b101")) + Util.extrairDouble(param.get("b111"));

        // Subtrai o menor valor entre 17240100 e as deduções, além das contribuições e compensações
        this.totalFinal -= (Util.extrairDouble(param.get("c017240100")) + Util.extrairDouble(param.get("c117240100")) + Util.extrairDouble(param.get("c217240100")) + Util.extrairDouble(param.get("c317240100"))
                + Util.extrairDouble(param.get("c417240100")) + Util.extrairDouble(param.get("c517240100"))
                + Util.extrairDouble(param.get("c617240100")) + Util.extrairDouble(param.get("c717240100"))
                + Util.extrairDouble(param.get("c817240100")) + Util.extrairDouble(param.get("c917240100"))
                + Util.extrairDouble(param.get("c1017240100")) + Util.extrairDouble(param.get("c1117240100")) < Util.extrairDouble(param.get("e09")) + Util.extrairDouble(param.get("e19")) + Util.extrairDouble(param.get("e29")) + Util.extrairDouble(param.get("e39"))
                + Util.extrairDouble(param.get("e49")) + Util.extrairDouble(param.get("e59"))
                + Util.extrairDouble(param.get("e69")) + Util.extrairDouble(param.get("e79"))
                + Util.extrairDouble(param.get("e89")) + Util.extrairDouble(param.get("e99"))
                + Util.extrairDouble(param.get("e109")) + Util.extrairDouble(param.get("e119")) ? Util.extrairDouble(param.get("c017240100")) + Util.extrairDouble(param.get("c117240100")) + Util.extrairDouble(param.get("c217240100")) + Util.extrairDouble(param.get("c317240100"))
                + Util.extrairDouble(param.get("c417240100")) + Util.extrairDouble(param.get("c517240100"))
                + Util.extrairDouble(param.get("c617240100")) + Util.extrairDouble(param.get("c717240100"))
                + Util.extrairDouble(param.get("c817240100")) + Util.extrairDouble(param.get("c917240100"))
                + Util.extrairDouble(param.get("c1017240100")) + Util.extrairDouble(param.get("c1117240100")) : Util.extrairDouble(param.get("e09")) + Util.extrairDouble(param.get("e19")) + Util.extrairDouble(param.get("e29")) + Util.extrairDouble(param.get("e39"))
                + Util.extrairDouble(param.get("e49")) + Util.extrairDouble(param.get("e59"))
                + Util.extrairDouble(param.get("e69")) + Util.extrairDouble(param.get("e79"))
                + Util.extrairDouble(param.get("e89")) + Util.extrairDouble(param.get("e99"))
                + Util.extrairDouble(param.get("e109")) + Util.extrairDouble(param.get("e119")))
                + (Util.extrairDouble(param.get("p0192207")) + Util.extrairDouble(param.get("p1192207"))
                + Util.extrairDouble(param.get("p2192207")) + Util.extrairDouble(param.get("p3192207"))
                + Util.extrairDouble(param.get("p4192207")) + Util.extrairDouble(param.get("p5192207"))
                + Util.extrairDouble(param.get("p6192207")) + Util.extrairDouble(param.get("p7192207"))
                + Util.extrairDouble(param.get("p8192207")) + Util.extrairDouble(param.get("p9192207"))
                + Util.extrairDouble(param.get("p10192207")) + Util.extrairDouble(param.get("p11192207")))
                + (Util.extrairDouble(param.get("p0192210")) + Util.extrairDouble(param.get("p1192210")) + Util.extrairDouble(param.get("p2192210")) + Util.extrairDouble(param.get("p3192210"))
                + Util.extrairDouble(param.get("p4192210")) + Util.extrairDouble(param.get("p5192210"))
                + Util.extrairDouble(param.get("p6192210")) + Util.extrairDouble(param.get("p7192210"))
                + Util.extrairDouble(param.get("p8192210")) + Util.extrairDouble(param.get("p9192210"))
                + Util.extrairDouble(param.get("p10192210")) + Util.extrairDouble(param.get("p11192210")))
                + (Util.extrairDouble(param.get("p01210")) + Util.extrairDouble(param.get("p11210"))
                + Util.extrairDouble(param.get("p21210")) + Util.extrairDouble(param.get("p31210"))
                + Util.extrairDouble(param.get("p41210")) + Util.extrairDouble(param.get("p51210"))
                + Util.extrairDouble(param.get("p61210")) + Util.extrairDouble(param.get("p71210"))
                + Util.extrairDouble(param.get("p81210")) + Util.extrairDouble(param.get("p91210"))
                + Util.extrairDouble(param.get("p101210")) + Util.extrairDouble(param.get("p111210")));

        System.out.println(this.totalFinal);
    }

    /**
     * Returns the value set by the most recent setTotal call, which is 0.0 before exibirRelatorio
     * has reached it.
     */
    public double getTotalFinal() {
        return this.totalFinal;
    }
}
