/*
 * Fills a JasperReports report with revenue and expense figures for the organs in a
 * caller-supplied list, the current Global.exercicio and a month range, then shows or prints it.
 * The constructor stores the settings and opens a progress dialog. exibirRelatorio reads the organ
 * header and signatures, then calls the get* fillers in a fixed order. Each filler runs a grouped
 * query over the CONTABIL_RECEITA or CONTABIL_DESPESA parent chain and writes values into one
 * shared parameter map, under keys made of a letter plus a classification code. The fillers also
 * pass intermediate values through the vl_redutor and total_* fields, so their call order matters.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * To use it, construct an instance (the progress dialog appears at once), optionally call
 * setPublica, setVlPublicacao and setVlSuperavit, then call exibirRelatorio. exibirRelatorio reads
 * those setter values, so they must be set before it runs.
 */
public class RptFED_AnexoI {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Unboxed in exibirRelatorio, so the constructor must not receive null for visualizar. True
     * opens a viewer window; false sends the report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * bim1 and bim2 are month numbers that go into the SQL as "BETWEEN bim1 AND bim2" for the
     * period figures and as "<= bim2" for the year-to-date figures. For example, bim1 = 3 and bim2
     * = 4 selects March and April.
     */
    private int bim1;
    private int bim2;
    /**
     * Compared by exact text in exibirRelatorio to choose the period title. It must be non-null,
     * because equals is called on it.
     */
    private String bimestre;
    /**
     * SQL text placed inside "ID_ORGAO IN (...)" in every figure query. It must therefore be a
     * list of organ ids that is valid SQL as it stands.
     */
    private String where;
    private String relatorio;
    /**
     * Read only by getSubCategoria, where any non-zero value adds the vl_redutor amounts into the
     * "17" keys.
     */
    private int tipo;
    /**
     * When true, getCategoriaIntra also puts vlPublicacao into the parameter map.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Text in a number format that Util.parseBrStrToDouble accepts. It becomes the "superavitF"
     * parameter.
     */
    private String vlSuperavit;
    /**
     * Passed to Funcao.getLanlaBex to fetch the "nota_explicativa" parameter.
     */
    private String codigo;

    /**
     * Stores the settings and shows a progress dialog right away. The dialog stays on screen until
     * exibirRelatorio disposes it, so every constructed instance is expected to end with a call to
     * exibirRelatorio.
     */
    public RptFED_AnexoI(Component parent,
            Acesso acesso,
            Boolean visualizar,
            int bim,
            int bim1,
            int bim2,
            String bimestre,
            String condicao,
            int tipo,
            String codigo) {

        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.tipo = tipo;
        this.codigo = codigo;

        // The dialog is owned by the caller's Dialog or Frame when the parent is one of those
        // types. Any other parent, including null, gives a dialog with no owner.
        if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            progress = new DlgProgresso((Frame) null);
        }

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the label at once so it appears before the long run of queries starts.
        progress.update(progress.getGraphics());
    }

    /**
     * Collects every report parameter, runs the fillers in order while advancing the progress bar
     * from 1 to 8, fills the compiled report from the classpath and shows or prints it. Every
     * exception from the fill step is caught and reported in a message box. The progress dialog is
     * disposed in both cases.
     */
    public void exibirRelatorio() {
        relatorio = "/rpt/FED_anexoI.jasper";
        JasperPrint impressao;
        InputStream gif_data = null;

        ResultSet qry;
        String sql;
        String cidade = null, estado = null, setor = null, orgao = null;
        String nome_bim = "";

        // Organ name, crest image, city and state come from the organ in Global.Orgao.id, not from
        // the list in where.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // If the organ row is missing or a read fails, the error is printed and the method goes
        // on. Any values not read yet stay null, and so does the crest.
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

        // The crest bytes are decoded by the AWT Toolkit. The "logo" parameter is set only when
        // bytes were read, so the template sees null otherwise.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text in the form "<user name> - <today's date in Brazilian format>".
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());


        Map parametros = new HashMap();
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", cidade);

        // Maps the six exact bimester labels to a title. For "3º BIMESTRE" the title is "PERÍODO:
        // JANEIRO A JUNHO <exercicio>/BIMESTRE MAIO-JUNHO". Any other label leaves the title
        // empty.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        parametros.put("titulo", nome_bim);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Signature names and roles come from CONTABIL_ASSINATURAS for the current exercise and
        // the Global.Orgao.id organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // The result of next() is not checked, so the getString calls below read whatever the
        // query object returns when no signature row exists.
        qry_as.next();

        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // ASSINATURA3 fills the prefeito parameters and ASSINATURA2 the secretary parameters.
        // ASSINATURA1 and CARGO_ASSINA1 are selected but not used.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        // Uses the value given to setVlSuperavit. That setter must therefore be called before this
        // method.
        parametros.put("superavitF", Util.parseBrStrToDouble(vlSuperavit));


        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Util.quotarStr(Global.Orgao.id), Global.exercicio, codigo));

        if (this.publica) {
            parametros.put("nomePrefeito", assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("nomeContador", qry_as.getString("CONTADOR"));
            parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        }

        // Eight steps in total, one after each filler except the last. getReabertura runs after
        // the bar already shows 8.
        progress.setMaxProgress(8);
        // getCategoria must come before getSubCategoria and getFonte. It fills vl_redutor from the
        // category "9" row, and the two later fillers overwrite those fields with their own
        // redutor sums.
        getCategoria(parametros);
        progress.setProgress(1);
        progress.paint(progress.getGraphics());
        getSubCategoria(parametros);
        progress.setProgress(2);
        getFonte(parametros);
        progress.setProgress(3);
        getAlinea(parametros);
        progress.setProgress(4);
        // getCategoriaDespesa adds into the total_* fields that getCategoriaIntra reads for the
        // "soma" keys, so it must run first. Its "p78" value is later replaced by the one
        // getCategoriaIntra writes.
        getCategoriaDespesa(parametros);
        progress.setProgress(5);
        getGrupoDespesa(parametros);
        progress.setProgress(6);
        getCategoriaIntra(parametros);
        progress.setProgress(7);
        getSuperavit(parametros);
        progress.setProgress(8);
        getReabertura(parametros);

        // All figures travel as parameters. This one-row query over EXERCICIO only gives the
        // report a single record to print, so the page is rendered once.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The template is loaded with getResourceAsStream. If the path is not on the
            // classpath, filling fails and ends in the error dialog below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(relatorio), parametros, jrRS);
            if (ver_tela) {
                // The second argument (false) keeps the viewer from exiting the JVM when its
                // window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false prints without
                // showing a printer dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the success path and the caught failure, so the dialog never outlives
        // this call unless an exception escapes before the try.
        progress.dispose();

    }

    /**
     * Fields shared by getCategoria, getSubCategoria and getFonte. getCategoria sets them from the
     * category "9" row, and the other two replace them with the getOrcadaRedutor and
     * getReceitaRedutora sums. They keep their last value between calls.
     */
    private double vl_redutor = 0, vl_redutor_d = 0, vl_redutor_f = 0;

    /**
     * Writes the b to h keys for each one-digit revenue category and the reo1 to reo5 totals. For
     * each category code X it puts b = budgeted (plus the matching '92'/'93' amounts), c = b plus
     * getAtualizada, d = collected in the period, e = d/c, f = collected year to date, g = f/c and
     * h = c − f. Category "1" is held back and written after the loop with the category "9"
     * amounts added in.
     */
    public void getCategoria(Map param) {
        // Walks up six parent links from the leaf revenue D to the top ancestor C, and groups
        // budgeted amounts by the first character of C. Leaves whose U ancestor code starts with
        // '92' or '93' are excluded here and added back per row by the restituicao helpers.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO IN (" + where + ") "
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '93') "
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double total_b = 0;
        double total_c = 0;
        double total_d = 0;
        double total_f = 0;
        double valor_b = 0, valor_c = 0, valor_d = 0, valor_f = 0;
        double vl_b1 = 0, vl_c1 = 0, vl_d1 = 0, vl_f1 = 0;
        double vl_restituicao_c = 0, vl_restituicao_d = 0, vl_restituicao_f = 0;
        // For every category row, the '92'/'93' budgeted amount and the period and year-to-date
        // collected amounts are looked up with the same one-character prefix.
        while (qry.next()) {

            vl_restituicao_c = getOrcadaRestitucao(qry.getString(1), true, 1);
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), true, 1);
            vl_restituicao_f = getReceitaRestituicao(qry.getString(1), false, 1);

            // Category "1" is only remembered in the vl_*1 locals here. Its keys are written after
            // the loop, because they need the category "9" figures, which may come on a later row.
            if (qry.getString(1).equals("1")) {
                vl_b1 = qry.getDouble(2) + vl_restituicao_c;
                vl_c1 = getAtualizada("1", false, "C", 1);
                vl_d1 = getArrecadada("1", true, "C", 1) + vl_restituicao_d;
                vl_f1 = getArrecadada("1", false, "C", 1) + vl_restituicao_f;

                total_d += vl_d1;
                total_f += vl_f1;
            } else {
                // For category "9", the '92'/'93' amounts are not added to b, d or f. The
                // budgeted, period and year-to-date values are also stored in the vl_redutor
                // fields for folding into category "1".
                if (qry.getString(1).equals("9")) {

                    valor_b = qry.getDouble(2);
                    valor_c = getAtualizada(qry.getString(1), false, "C", 1);
                    valor_d = getArrecadada(qry.getString(1), true, "C", 1);
                    valor_f = getArrecadada(qry.getString(1), false, "C", 1);

                    vl_redutor = qry.getDouble(2);
                    vl_redutor_d = valor_d;
                    vl_redutor_f = valor_f;
                } else {
                    valor_b = qry.getDouble(2) + vl_restituicao_c;
                    valor_c = getAtualizada(qry.getString(1), false, "C", 1);
                    valor_d = getArrecadada(qry.getString(1), true, "C", 1) + vl_restituicao_d;
                    valor_f = getArrecadada(qry.getString(1), false, "C", 1) + vl_restituicao_f;
                }

                System.out.println("1) b" + qry.getString(1) + " " + valor_b);

                // Key names join a letter to the category code. For code "2" the keys are "b2",
                // "c2", "d2" and so on, and the report template must use the same names.
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), (qry.getDouble(2) + vl_restituicao_c) + valor_c);
                param.put("d" + qry.getString(1), valor_d);
                // If the divisor is zero, Java double division gives NaN or Infinity, and that
                // value is passed to the report as is.
                param.put("e" + qry.getString(1), (valor_d / ((qry.getDouble(2) + vl_restituicao_c) + valor_c)) );
                param.put("f" + qry.getString(1), valor_f);
                param.put("g" + qry.getString(1), (valor_f / ((qry.getDouble(2) + vl_restituicao_c) + valor_c)) );
                param.put("h" + qry.getString(1), ((qry.getDouble(2) + vl_restituicao_c) + valor_c) - valor_f);
            }

            // total_b adds every row's budgeted amount plus its '92'/'93' amount, including rows
            // "1" and "9". reo5 below is total_b minus total_f.
            total_b += qry.getDouble(2) + vl_restituicao_c;
            total_c += (qry.getDouble(2) + vl_restituicao_c) + valor_c;
            total_d += valor_d;
            total_f += valor_f;
        }

        // Worked example: vl_b1 = 1000, vl_redutor = 50 and vl_c1 = 200 give b1 = 1050 and c1 =
        // 1250. If vl_d1 + vl_redutor_d = 250, then e1 = 0.2. If no category "9" row came back,
        // the vl_redutor fields keep whatever value they held before this call.
        double c1 = (vl_b1 + vl_redutor) + vl_c1;
        param.put("b1", vl_b1 + vl_redutor);
        param.put("c1", c1);
        param.put("d1", vl_d1 + vl_redutor_d);
        param.put("e1", ((vl_d1 + vl_redutor_d) / c1) );
        param.put("f1", vl_f1 + vl_redutor_f);
        param.put("g1", ((vl_f1 + vl_redutor_f) / c1) );
        param.put("h1", c1 - (vl_f1 + vl_redutor_f));

        // reo2 adds vl_c1 again on top of total_c, because row "1" added only its budgeted part to
        // total_c while valor_c still held its earlier value.
        param.put("reo1", total_b);
        param.put("reo2", total_c + vl_c1);
        param.put("reo3", total_d);
        param.put("reo4", total_f);
        param.put("reo5", total_b - total_f);

        double tb = total_b;
        double tc = total_c + vl_c1;
        double td = total_d;
        double tf = total_b - total_f;

        double tb1 = vl_b1 + vl_redutor;
        double tc1 = (vl_b1 + vl_redutor) + vl_c1;
        double td1 = vl_d1 + vl_redutor_d;
        double tf1 = vl_f1 + vl_redutor_f;
        double tg1 = ((vl_f1 + vl_redutor_f) / (vl_b1 )) ;
        double th1 = vl_b1 - vl_f1;

        String texto = "ff";
    }

    /**
     * Same b to h keys as getCategoria, but grouped by the first two characters of the U ancestor.
     * This query does not exclude the '92'/'93' codes. Code "17" is held back and written after
     * the loop, and tipo decides whether the redutor sums are added to it.
     */
    public void getSubCategoria(Map param) {

        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO IN (" + where + ") "
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_b = 0, valor_c = 0, valor_d = 0, valor_f = 0;
        double vl_b1 = 0, vl_c1 = 0, vl_d1 = 0, vl_f1 = 0;

        double vl_restituicao_c = 0, vl_restituicao_d = 0, vl_restituicao_f = 0;

        // Replaces the values getCategoria stored. They are now the budgeted and collected sums of
        // entries under category "9" whose U code starts with '95' or '97' (depending on the
        // exercise) or whose F code starts with '917'.
        vl_redutor = getOrcadaRedutor("9", "C", 1);
        vl_redutor_d = getReceitaRedutora("9", true, "C", 1);
        vl_redutor_f = getReceitaRedutora("9", false, "C", 1);

        while (qry.next()) {

            vl_restituicao_c = getOrcadaRestitucao(qry.getString(1), true, 2);
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), true, 2);
            vl_restituicao_f = getReceitaRestituicao(qry.getString(1), false, 2);

            // Row "17" only fills the locals. If no "17" row exists, the "17" keys are built from
            // zeros, plus the redutor sums when tipo is non-zero.
            if (qry.getString(1).equals("17")) {
                vl_b1 = qry.getDouble(2) + vl_restituicao_c;
                vl_c1 = getAtualizada("17", false, "U", 2);
                vl_d1 = getArrecadada("17", true, "U", 2) + vl_restituicao_d;
                vl_f1 = getArrecadada("17", false, "U", 2) + vl_restituicao_f;
            } else {
                valor_b = qry.getDouble(2) + vl_restituicao_c;
                valor_c = getAtualizada(qry.getString(1), false, "U", 2);
                valor_d = getArrecadada(qry.getString(1), true, "U", 2) + vl_restituicao_d;
                valor_f = getArrecadada(qry.getString(1), false, "U", 2) + vl_restituicao_f;

                System.out.println("2) b" + qry.getString(1) + " " + valor_b);
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), valor_c + (qry.getDouble(2) + vl_restituicao_c));
                param.put("d" + qry.getString(1), valor_d);
                param.put("e" + qry.getString(1), (valor_d / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) );
                param.put("f" + qry.getString(1), valor_f);
                param.put("g" + qry.getString(1), (valor_f / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) );
                param.put("h" + qry.getString(1), (valor_c + (qry.getDouble(2) + vl_restituicao_c)) - valor_f);
            }
        }

        // With tipo non-zero, e17 and g17 divide by b17 (budget plus redutor), not by c17.
        // Example: vl_b1 = 800, vl_redutor = 200, vl_d1 + vl_redutor_d = 250 gives e17 = 0.25.
        if (tipo != 0) {
            param.put("b17", vl_b1 + vl_redutor);
            param.put("c17", (vl_b1 + (vl_c1 + vl_redutor)));
            param.put("d17", vl_d1 + vl_redutor_d);
            param.put("e17", ((vl_d1 + vl_redutor_d) / (vl_b1 + vl_redutor)) );
            param.put("f17", vl_f1 + vl_redutor_f);
            param.put("g17", ((vl_f1 + vl_redutor_f) / (vl_b1 + vl_redutor)) );
            param.put("h17", (vl_b1 + vl_redutor) - (vl_f1 + vl_redutor_f));
        } else {
            param.put("b17", vl_b1);
            param.put("c17", (vl_b1 + vl_c1));
            param.put("d17", vl_d1);
            param.put("e17", (vl_d1 / vl_b1) );
            param.put("f17", vl_f1);
            param.put("g17", (vl_f1 / vl_b1) );
            param.put("h17", vl_b1 - vl_f1);
        }

    }

    /**
     * Same b to h keys again, grouped by the first three characters of the F ancestor. Code "172"
     * is held back and always gets the redutor sums added, whatever tipo is.
     */
    public void getFonte(Map param) {
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO IN (" + where+ ") "
                + "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double vl_restituicao_c = 0, vl_restituicao_d = 0, vl_restituicao_f = 0;
        double vl_b1 = 0, vl_c1 = 0, vl_d1 = 0, vl_f1 = 0;
        double valor_b = 0, valor_c = 0, valor_d = 0, valor_f = 0;

        // Recomputes the same redutor sums as getSubCategoria, so the "172" keys do not depend on
        // whether that method ran.
        vl_redutor = getOrcadaRedutor("9", "C", 1);
        vl_redutor_d = getReceitaRedutora("9", true, "C", 1);
        vl_redutor_f = getReceitaRedutora("9", false, "C", 1);

        while (qry.next()) {

            vl_restituicao_c = getOrcadaRestitucao(qry.getString(1), true, 3);
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), true, 3);
            vl_restituicao_f = getReceitaRestituicao(qry.getString(1), false, 3);

            // As with "17", a missing "172" row still produces "172" keys, built from zero plus
            // the redutor sums.
            if (qry.getString(1).equals("172")) {
                vl_b1 = qry.getDouble(2) + vl_restituicao_c;
                vl_c1 = getAtualizada("172", false, "F", 3);
                vl_d1 = getArrecadada("172", true, "F", 3) + vl_restituicao_d;
                vl_f1 = getArrecadada("172", false, "F", 3) + vl_restituicao_f;
            } else {
                valor_b = qry.getDouble(2) + vl_restituicao_c;
                valor_c = getAtualizada(qry.getString(1), false, "F", 3);
                valor_d = getArrecadada(qry.getString(1), true, "F", 3) + vl_restituicao_d;
                valor_f = getArrecadada(qry.getString(1), false, "F", 3) + vl_restituicao_f;

                System.out.println("3) b" + qry.getString(1) + " " + valor_b);
                param.put("b" + qry.getString(1), valor_b);
                param.put("c" + qry.getString(1), (valor_c + (qry.getDouble(2) + vl_restituicao_c)));
                param.put("d" + qry.getString(1), valor_d);
                param.put("e" + qry.getString(1), (valor_d / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) );
                param.put("f" + qry.getString(1), valor_f);
                param.put("g" + qry.getString(1), (valor_f / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) );
                param.put("h" + qry.getString(1), (valor_c + (qry.getDouble(2) + vl_restituicao_c)) - valor_f);

            }

        }

        // e172 and g172 divide by b172 (budget plus redutor) rather than by c172.
        param.put("b172", vl_b1 + vl_redutor);
        param.put("c172", (vl_b1 + (vl_c1 + vl_redutor)));
        param.put("d172", vl_d1 + vl_redutor_d);
        param.put("e172", ((vl_d1 + vl_redutor_d) / (vl_b1 + vl_redutor)) );
        param.put("f172", vl_f1 + vl_redutor_f);
        param.put("g172", ((vl_f1 + vl_redutor_f) / (vl_b1 + vl_redutor)) );
        param.put("h172", (vl_b1 + vl_redutor) - (vl_f1 + vl_redutor_f));

    }

    /**
     * Writes the b to h keys only for the four six-character codes of the A ancestor listed in the
     * query. Codes absent from the data get no keys at all, so the template sees those parameters
     * as unset.
     */
    public void getAlinea(Map param) {
        // The IN list limits both the rows and the keys this method can write.
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO IN (" + where +") "
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305') "
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qry = acesso.newQuery(sql);



        double vl_restituicao_c = 0, vl_restituicao_d = 0, vl_restituicao_f = 0;
        double valor_b = 0, valor_c = 0, valor_d = 0, valor_f = 0;

        while (qry.next()) {

            // Each row uses prefix length 6 for the '92'/'93' lookups, so only leaves whose own
            // code starts with the same six characters add to the row.
            vl_restituicao_c = getOrcadaRestitucao(qry.getString(1), true, 6);
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), true, 6);
            vl_restituicao_f = getReceitaRestituicao(qry.getString(1), false, 6);

            valor_c = getAtualizada(qry.getString(1), false, "A", 6);
            valor_b = qry.getDouble(2) + vl_restituicao_c;
            valor_d = getArrecadada(qry.getString(1), true, "A", 6) + vl_restituicao_d;
            valor_f = getArrecadada(qry.getString(1), false, "A", 6) + vl_restituicao_f;

            System.out.println("4) b" + qry.getString(1) + " " + valor_b);
            // Same formulas as the other revenue fillers. Example: budget 400, atualizada 100,
            // year-to-date collected 300 gives c = 500, g = 0.6 and h = 200.
            param.put("b" + qry.getString(1), valor_b);
            param.put("c" + qry.getString(1), valor_c + (qry.getDouble(2) + vl_restituicao_c));
            param.put("d" + qry.getString(1), valor_d);
            param.put("e" + qry.getString(1), (valor_d / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) );
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), (valor_f / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) );
            param.put("h" + qry.getString(1), (valor_c + (qry.getDouble(2) + vl_restituicao_c)) - valor_f);

            double vlb = valor_b;
            double vlc = valor_c + (qry.getDouble(2) + vl_restituicao_c);
            double vld = valor_d;
            double vle = (valor_d / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) ;
            double vlf = valor_f;
            double vlg = (valor_f / (valor_c + (qry.getDouble(2) + vl_restituicao_c))) ;
            double vlh = (valor_c + (qry.getDouble(2) + vl_restituicao_c)) - valor_f;
            double d = 0;
        }

    }

    /**
     * Sum of CONTABIL_LANCTO_RECEITA values for revenue whose ancestor at alias has the given
     * prefix of length quant. It is computed as two scalar subqueries, one for TIPO 'REO' and one
     * for 'ROA', added together. Each half uses coalesce, so a half with no matching rows counts
     * as 0 instead of making the whole sum NULL.
     */
    public double getArrecadada(String id, boolean bim, String alias, int quant) {

        String condicao = "";
        // Example: id "17", alias "U" and quant 2 give "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) =
        // '17'". alias must be one of the join aliases defined below.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // bim true restricts to months bim1 through bim2. False takes every month up to bim2. Only
        // the month is tested, because L.ID_EXERCICIO already fixes the year.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // For any id starting with "9", entries under U codes '92' and '93' are left out, matching
        // the exclusion in getCategoria's main query.
        if (id.substring(0, 1).equals("9")) {
            condicao += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '93')";
        }

        // The same condicao string is inserted into both subqueries, so both halves use the same
        // prefix, month and exclusion filters.
        String sql = "select "
                + "(SELECT coalesce(SUM(L.VALOR), 0) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO') AND L.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND l.ID_ORGAO IN (" + where + ")) "
                + "+ "
                + "(select coalesce(SUM(L.VALOR), 0) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('ROA') AND L.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND l.ID_ORGAO IN (" + where + "))";

        // On SQL Server a SELECT without FROM is allowed. The other branch adds Firebird's one-row
        // RDB$DATABASE table so the expression can be evaluated.
        if (acesso.isSqlServer()) {
            sql += "";
        } else {
            sql += "\nfrom RDB$DATABASE";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Returns 0 when no row comes back. Otherwise the single summed value is returned.
        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sum of CONTABIL_EXCESSO values for revenue under the given prefix and month range.
     * getCategoria and the other revenue fillers add it to the budget to get the c column. It has
     * no coalesce, so when no rows match, SUM is NULL and the result is whatever getDouble returns
     * for that.
     */
    public double getAtualizada(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // The INNER JOINs on FH's revenue chain drop any excess row whose ficha has no match, even
        // though FH itself is LEFT JOINed.
        String sql
                = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_EXCESSO L "
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND FH.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sum of CONTABIL_LIQUIDACAO values whose empenho has TIPO_DESPESA 'EMO', 'EOA', 'SEO' or
     * 'SOA' and whose expense ancestor has the given prefix. The month is taken from the
     * liquidação date L.DATA.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, boolean intra) {

        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // intra selects leaves whose ID_DESPESA has '91' in characters 3 to 4. False selects all
        // other leaves, so the two calls split the same set of expenses with no overlap.
        if (intra) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }

        // Organ and exercise are taken from the empenho (EM), not from the liquidação row.
        String sql
                = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LIQUIDACAO L "
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "AND EM.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND EM.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Budget-reducing collections: REO and ROA revenue entries under the given prefix whose U code
     * starts with '95' (exercises before the cutoff year in the code) or '97' (later ones), or
     * whose F code starts with '917'. Used by getSubCategoria and getFonte with id "9" to fill the
     * vl_redutor_d and vl_redutor_f fields.
     */
    public double getReceitaRedutora(String id, boolean bim, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // The cutoff compares Global.exercicio, so which code applies depends on the exercise
        // being reported, not on the current date.
        if (Global.exercicio < 2015) {
            condicao += "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')";
        } else {
            condicao += "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '97' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')";
        }

        String sql
                = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND l.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sum of REO and ROA entries whose U code starts with '92' or '93' and whose leaf D code
     * starts with id. The prefix is matched on the leaf D, not on an alias passed in. The revenue
     * fillers add it to their d (bim true) and f (bim false) columns.
     */
    public double getReceitaRestituicao(String id, boolean bim, int quant) {
        String condicao = "";
        // quant must match the length of id. For example, getFonte passes three-character codes
        // with quant 3.
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql
                = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('92', '93') "
                + "\nAND l.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Budgeted amount (VL_ORCADA) of fichas whose U code starts with '92' or '93' and whose leaf
     * code starts with id. It is added to the b column of each revenue row. The bim argument is
     * not used, because budget figures have no month.
     */
    public double getOrcadaRestitucao(String id, boolean bim, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        String sql
                = "SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('92', '93') "
                + "\nAND FH.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);

    }

    /**
     * Budgeted amount under the given prefix, limited to the same U '95'/'97' or F '917' codes as
     * getReceitaRedutora. getSubCategoria and getFonte store it in vl_redutor.
     */
    public double getOrcadaRedutor(String id, String alias, int quant) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // Must stay in step with the cutoff in getReceitaRedutora, so that the budget and
        // collected redutor figures come from the same codes.
        if (Global.exercicio < 2015) {
            condicao += "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')";
        } else {
            condicao += "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '97' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')";
        }

        String sql
                = "SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND FH.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sum of CONTABIL_EMPENHO values of TIPO_DESPESA 'EMO' or 'EOA' under the expense prefix. The
     * month is taken from the empenho date EM.DATA. The intra flag splits on '91' in characters 3
     * to 4, as in getDespesaLiquidada.
     */
    public double getDespesaEmpenhada(String id, boolean bim, String alias, int quant, boolean intra) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // bim true gives the k column (period). False gives the l column (year to date).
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

        // Unlike getDespesaLiquidada, the 'SEO' and 'SOA' types are not counted here.
        String sql
                = "SELECT SUM(EM.VALOR) "
                + "FROM CONTABIL_EMPENHO EM "
                + "inner JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND EM.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND EM.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sum of CONTABIL_CREDITO values for fichas of TIPO_FICHA 'O', 'S', 'E' or 'X' under the
     * expense prefix, filtered by the credit date CR.DATA. The expense fillers add it to the
     * budgeted amount to get the j column.
     */
    public double getMovimento(String id, boolean bim, String alias, int quant, boolean intra) {

        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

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

        // Organ is filtered on the ficha (FH), and exercise on the credit row (CR).
        String sql
                = "SELECT SUM(CR.VALOR) "
                + "FROM CONTABIL_CREDITO CR "
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND CR.ID_EXERCICIO = " + Global.exercicio + condicao
                + "\nAND FH.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);


        if (qry.next() == false) {
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Running sums written by getCategoriaDespesa and read by getCategoriaIntra for the "soma"
     * keys. Nothing here resets them, so they carry over between calls on the same instance.
     */
    private double total_q = 0, total_i = 0, total_j = 0, total_k = 0,
            total_l = 0, total_m = 0, total_n = 0, total_p = 0;

    /**
     * For each one-digit expense category that is not intra (no '91' in characters 3 to 4), writes
     * q = budgeted, i = credits to date, j = q + i, k and l = empenhado in the period and to date,
     * m and n = liquidado in the period and to date, o = n × 100 / j, and p = j − n, all suffixed
     * with the category code.
     */
    public void getCategoriaDespesa(Map param) {

        // Groups the budget of non-intra expense leaves by the first character of their top
        // ancestor C, so each row is one category such as "3".
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' "
                + "\nAND FH.ID_ORGAO IN (" + where+ ") "
                + "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0, valor_g = 0, valor_f = 0;

        while (qry.next()) {

            // Only the credits (i) are taken up to bim2 regardless of period. The k/m pair uses
            // the bimester range and the l/n pair uses year to date.
            valor_i = getMovimento(qry.getString(1), false, "C", 1, false);
            valor_k = getDespesaEmpenhada(qry.getString(1), true, "C", 1, false);
            valor_l = getDespesaEmpenhada(qry.getString(1), false, "C", 1, false);
            valor_m = getDespesaLiquidada(qry.getString(1), true, "C", 1, false);
            valor_n = getDespesaLiquidada(qry.getString(1), false, "C", 1, false);
            valor_f = qry.getDouble(2) + valor_i;
            valor_g = valor_n;

            param.put("q" + qry.getString(1), qry.getDouble(2));
            param.put("i" + qry.getString(1), valor_i);
            param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
            param.put("k" + qry.getString(1), valor_k);
            param.put("l" + qry.getString(1), valor_l);
            param.put("m" + qry.getString(1), valor_m);
            param.put("n" + qry.getString(1), valor_n);
            // o is a percentage. For example, n = 300 and j = 1200 gives 25. If j is zero, Java
            // double division gives NaN or Infinity.
            param.put("o" + qry.getString(1), (valor_g * 100 / valor_f));
            // Categories "7" and "8" share the single key "p78". The later of the two rows wins,
            // and getCategoriaIntra overwrites "p78" again afterwards.
            if ((!qry.getString(1).equals("7")) && (!qry.getString(1).equals("8"))) {
                param.put("p" + qry.getString(1), qry.getDouble(2) + valor_i - valor_n);
            } else {
                param.put("p78", qry.getDouble(2) + valor_i - valor_n);
            }

            qry.getString(1);
            // The totals add every category, including "7" and "8".
            total_q += qry.getDouble(2);
            total_i += valor_i;
            total_j += qry.getDouble(2) + valor_i;
            total_k += valor_k;
            total_l += valor_l;
            total_m += valor_m;
            total_n += valor_n;
            total_p += qry.getDouble(2) + valor_i - valor_n;
        }

    }

    /**
     * Same q to p keys as getCategoriaDespesa, for two-character group codes of the G ancestor,
     * with no totals kept. Group codes are two characters, so their keys (for example "q31")
     * cannot clash with the one-character category keys.
     */
    public void getGrupoDespesa(Map param) {
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' "
                + "\nAND FH.ID_ORGAO IN (" + where + ") "
                + "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0, valor_g = 0, valor_f = 0;

        while (qry.next()) {
            // The prefix length is 2 and the alias is "G", so each figure is limited to expenses
            // under that group.
            valor_i = getMovimento(qry.getString(1), false, "G", 2, false);
            valor_k = getDespesaEmpenhada(qry.getString(1), true, "G", 2, false);
            valor_l = getDespesaEmpenhada(qry.getString(1), false, "G", 2, false);
            valor_m = getDespesaLiquidada(qry.getString(1), true, "G", 2, false);
            valor_n = getDespesaLiquidada(qry.getString(1), false, "G", 2, false);
            valor_f = qry.getDouble(2) + valor_i;
            valor_g = valor_n;

            param.put("q" + qry.getString(1), qry.getDouble(2));
            param.put("i" + qry.getString(1), valor_i);
            param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
            param.put("k" + qry.getString(1), valor_k);
            param.put("l" + qry.getString(1), valor_l);
            param.put("m" + qry.getString(1), valor_m);
            param.put("n" + qry.getString(1), valor_n);
            param.put("o" + qry.getString(1), (valor_g * 100 / valor_f));
            param.put("p" + qry.getString(1), qry.getDouble(2) + valor_i - valor_n);
            System.out.println(qry.getString(1));

            double vl_q = qry.getDouble(2);

            double valor_i_ = valor_i;
            double valor_j_ = qry.getDouble(2) + valor_i;
            double valor_k_ = valor_k;
            double valor_l_ = valor_l;
            double valor_m_ = valor_m;
            double valor_n_ = valor_n;
            double valor_o_ = (valor_g * 100 / valor_f);
            double valor_p_ = qry.getDouble(2) + valor_i - valor_n;

        }
    }

    /**
     * Adds up intra expenses (leaves with '91' in characters 3 to 4) across all categories into
     * the single "78" key set. It then combines them with getCategoriaDespesa's totals into the
     * "soma" keys.
     */
    public void getCategoriaIntra(Map param) {
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE "
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' "
                + "\nAND FH.ID_ORGAO IN (" + this.where + ") "
                + "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double total_orcada = 0;
        double valor_a = 0;
        double valor_k = 0, valor_i = 0, valor_l = 0, valor_m = 0, valor_n = 0;
        while (qry.next()) {


            // The loop sums instead of writing per row, so every intra category ends up in the
            // same "78" figures.
            valor_a += qry.getDouble(2);
            valor_i += getMovimento(qry.getString(1), false, "C", 1, true);
            valor_k += getDespesaEmpenhada(qry.getString(1), true, "C", 1, true);
            valor_l += getDespesaEmpenhada(qry.getString(1), false, "C", 1, true);
            valor_m += getDespesaLiquidada(qry.getString(1), true, "C", 1, true);
            valor_n += getDespesaLiquidada(qry.getString(1), false, "C", 1, true);
            total_orcada += (qry.getDouble(2));

        }

        // Overwrites the "p78" written by getCategoriaDespesa. o78 is a fraction (n / j), without
        // the factor of 100 used for the other o keys.
        param.put("q78", valor_a);
        param.put("i78", valor_i);
        param.put("j78", valor_a + valor_i);
        param.put("k78", valor_k);
        param.put("l78", valor_l);
        param.put("m78", valor_m);
        param.put("n78", valor_n);
        param.put("o78", (valor_n / (valor_a + valor_i)));
        param.put("p78", valor_a + valor_i - valor_n);

        // somaq adds the non-intra budget total to the intra budget. Example: total_q = 10000 and
        // intra 500 give 10500.
        param.put("somaq", total_q + total_orcada);
        param.put("somai", total_i + valor_i);
        // somaj = non-intra j total + intra budget + intra credits. somao = soman / somaj, also a
        // fraction, and somap = somaj − soman.
        double somaj = total_j + total_orcada + valor_i;
        double soman = total_n + valor_n;
        param.put("somaj", somaj);
        param.put("somak", (total_k + valor_k));
        param.put("somal", (total_l + valor_l));
        param.put("somam", (total_m + valor_m));
        param.put("soman", soman);
        param.put("somao", soman / somaj);
        param.put("somap", somaj - soman);

        double valor_q_ = valor_a;
        double valor_i_ = valor_i;
        double valor_j_ = valor_a + valor_i;
        double valor_k_ = valor_k;
        double valor_l_ = valor_l;
        double valor_m_ = valor_m;
        double valor_n_ = valor_n;
        double valor_o_ = (valor_n / (valor_a + valor_i));
        double valor_p_ = valor_a + valor_i - valor_n;
        double t_q_ = (total_q + total_orcada);
        double t_i_ = (total_i + valor_i);
        double t_j_ = (total_j + total_orcada + valor_i);
        double t_k_ = (total_k + valor_k);
        double t_l_ = (total_l + valor_l);
        double t_m_ = (total_m + valor_m);
        double t_n_ = (total_n + valor_n);
        double t_o_ = (total_n / total_j);
        double t_p_ = (total_j - total_n);

        // vlPublicacao is passed through as the text given to setVlPublicacao, only when
        // setPublica(true) was called.
        if (publica) {

            String valorPublicacao = this.vlPublicacao;
            param.put("vlPublicacao", valorPublicacao);
        }

    }

    /**
     * Sets "superavitNoBim" to zero and "superavitAteBim" to the credits of type 3 in the listed
     * organs and exercise, up to month bim2.
     */
    public void getSuperavit(Map param) {
        String sql;
        // This key is always 0, whatever the period.
        param.put("superavitNoBim", new Double(0));

        sql = "SELECT SUM(CR.VALOR) FROM CONTABIL_CREDITO CR "
                + "INNER JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = CR.ID_TIPOCRED "
                + "WHERE T.ID_TIPOCRED = 3 "
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + " AND CR.ID_ORGAO IN (" + where + ") \n"
                + "AND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The key is written only when a row comes back. Otherwise the template sees it as unset.
        if (qry.next()) {
            param.put("superavitAteBim", qry.getDouble(1));
        }


    }

    /**
     * Sets "reaberturaCreditoNoBim" to zero and "reaberturaCreditoAteBim" to credit minus debit
     * over CONTABIL_RAZAO rows of plan accounts with the nine-character prefix in the query.
     */
    public void getReabertura(Map param) {
        String sql;
        // This key is always 0, whatever the period.
        param.put("reaberturaCreditoNoBim", new Double(0));
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
                + "FROM CONTABIL_RAZAO R "
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // This query filters only by the account prefix. It does not use where, Global.exercicio
        // or the month range.
        String cmd_where = sql + "\nWHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '192130600'";
        EddyDataSource.Query qry = acesso.newQuery(cmd_where);

        if (qry.next()) {
            param.put("reaberturaCreditoAteBim", qry.getDouble(1));
        }
    }

    /**
     * Read by exibirRelatorio and getCategoriaIntra, so it must be set before exibirRelatorio is
     * called.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Stored as text and passed to the report as is when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Parsed with Util.parseBrStrToDouble inside exibirRelatorio, so it must be set before that
     * call.
     */
    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }
}
