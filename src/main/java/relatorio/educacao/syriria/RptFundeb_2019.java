/*
 * Builds a funding statement report for the organ in Global.Orgao and one exercise. It works out
 * several dozen amounts with SQL sums and hands them as named cell parameters (C4, D4, E10, G10,
 * I10 and so on) to a compiled JasperReports template. exibirRelatorio drives everything: it reads
 * the organ header and optional signatures, then fills each cell by calling a private summing
 * helper with a WHERE fragment. It also runs RptReceitaVinculada_2019 and RptImposto_2018 silently
 * to get C5, D5, E4 and F4. Every helper reads the same period fields set in the constructor:
 * monthly runs use a date range, quarterly runs use a cumulative quarter chosen by mes1. The
 * constructor opens a progress dialog that exibirRelatorio closes at the end, so setMostrarTela
 * and setBuscarDiario only matter if called before that run.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * An instance holds one period and one set of switches, and exibirRelatorio only reads them. So
 * configure it through a constructor and the optional setters, then run it once per report. Each
 * private summing helper appends the caller's fragment after its own organ, exercise and period
 * conditions. Every fragment must therefore start with an 'and' clause and may refer only to the
 * table aliases that helper declares.
 */
public class RptFundeb_2019 {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * In quarterly mode only the mes1 values 1, 4, 7 and 10 produce a date filter and a title. Any
     * other value leaves both out, so the sums cover the whole exercise. Inside this class mes2 is
     * read only by getPrevisao(String, boolean), as the last month of a monthly run, and both
     * values are passed on to the nested reports.
     */
    private int mes1, mes2;
    /**
     * data1 and data2 are the display dates used in the monthly title and passed to nothing else
     * in this class. data1_sql and data2_sql are built from them in the constructor and stay null
     * unless mensal is true. Helpers insert them into BETWEEN clauses without adding quotes, and
     * exibirRelatorio strips quotes from them before passing them to the nested reports.
     */
    private String data2_sql, data1_sql, data2, data1;
    /**
     * When true, every summing helper filters on the range data1_sql to data2_sql and the title
     * shows 'PERIODO'. When false, the cumulative quarter chosen by mes1 applies instead.
     */
    private boolean mensal;
    /**
     * Only read when mostrarTela is true: true opens the on-screen viewer, false prints. It is a
     * Boolean object, so a null visualizar is unboxed inside the try block of exibirRelatorio and
     * ends in the error message dialog instead of a report.
     */
    private Boolean ver_tela = true;
    /**
     * Picks the publication template and adds the signature block read from EXERCICIO. vlPublica
     * reaches the template, as vlPublicacao, only when this is true.
     */
    private boolean publica;
    /**
     * Only matters for exercises from 2017 on. True takes I10 and I11 from journal entries on plan
     * account 622130400 through getPagaDiario; false takes them from payment records through
     * getPaga. Earlier exercises always use getPaga.
     */
    private boolean buscarDiario;
    private String vlPublica;
    /**
     * Every query filters on this exercise. It also decides which filter set is used: 2017 and
     * later use the two-part application tests and the journal-based rows 14 to 20, 41, 47 and
     * G38, while earlier years use fixed five-character application prefixes.
     */
    private int exercicio;
    private String contasPrevisaoReceita = "521";
    private String contasPrevisaoReceita2 = "6212";
    /**
     * Holds two account codes joined by quote, comma, space, quote. Placed between the quotes of
     * an SQL IN list, it forms a two-item list. contasPrevisaoQ1 on the next line has the same
     * form.
     */
    private String contasExcluidasPrevisaoReceita = "62132', '62139";
    private String contasPrevisaoQ1 = "521120101', '521210301";
    private String contasDotacaoPrevisao;
    private String contasDotacaoExecutada;
    private String contasDotacaoLiquidada;
    private String contasDotacaoPaga;
    /**
     * e17, g17, i17, e13, g13 and i13 change only through their setters. exibirRelatorio neither
     * reads nor writes them, so each getter returns whatever a caller last stored, or 0.0.
     */
    private double e17 = 0.0;
    private double g17 = 0.0;
    private double i17 = 0.0;
    private double e13 = 0.0;
    private double g13 = 0.0;
    private double i13 = 0.0;
    /**
     * False turns the instance into a silent source of values: the progress dialog closes as soon
     * as exibirRelatorio starts, and the filled report is neither shown nor printed.
     * exibirRelatorio sets the same switch on the two nested reports it runs.
     */
    private boolean mostrarTela = true;
    /**
     * Fixed at construction. It chooses between two versions of the C10/C11, E10/E11 and G10/G11
     * filters and of the first I10 fragment. The true versions add an alternative that keeps
     * elements whose first four characters are 3391, even when their third and fourth characters
     * are in the excluded set.
     */
    private final boolean incluir3391;

    /**
     * This constructor reports on the current exercise, Global.exercicio. It leaves buscarDiario
     * false, so I10/I11 come from getPaga.
     */
    @Deprecated
    public RptFundeb_2019(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2,
            boolean mensal, String data1, String data2, boolean publica, String vlPublica,
            boolean incluir3391) {
        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        // The exercise is copied from the global field when the object is built, so a later change
        // to Global.exercicio does not affect this instance.
        this.exercicio = Global.exercicio;
        // The SQL literals exist only for monthly runs. In quarterly mode they stay null, and no
        // helper reads them because each one takes the mes1 branch instead.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        // The dialog is created and shown before any query runs. update(getGraphics()) paints it
        // immediately instead of waiting for a later repaint.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // incluir3391 is final, so every constructor has to assign it exactly once.
        this.incluir3391 = incluir3391;
    }

    /**
     * Takes the exercise as an argument instead of reading the global, and sets buscarDiario to
     * true. For exercises from 2017 on, I10 and I11 therefore come from journal entries unless
     * setBuscarDiario(false) is called before exibirRelatorio.
     */
    public RptFundeb_2019(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2,
            boolean mensal, String data1, String data2, boolean publica, String vlPublica,
            int exercicio, boolean incluir3391) {
        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;
        this.exercicio = exercicio;

        // Util.extrairDate followed by Util.parseSqlDate turns each display date into the literal
        // that the helpers insert into their BETWEEN clauses. This happens only when mensal is
        // true.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1));
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2));
        }
        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // Apart from the explicit exercise, this assignment is the only difference in behaviour
        // from the deprecated constructor.
        buscarDiario = true;

        this.incluir3391 = incluir3391;
    }

    /**
     * Runs every query in a fixed order into a single parameter map and only then fills the
     * template. Nothing is cached, so each call repeats all the queries, including those of the
     * two nested reports run in the middle. Cells that are never put in the map reach the template
     * as missing parameters.
     */
    public void exibirRelatorio() {
        // In silent mode the dialog is closed before any work starts. The dispose call at the end
        // still runs afterwards on every path.
        if (!mostrarTela) {
            progress.dispose();
        }
        // Quotes are removed so the dates can go through Funcao.getDataSqltoPadrao to the nested
        // reports. In quarterly mode both values are empty strings.
        String dataUm = data1_sql == null ? "" : data1_sql.replace("\'", "");
        String dataDois = data2_sql == null ? "" : data2_sql.replace("\'", "");

        InputStream gif_data = null;

        String cidade = null, estado = null;
        String sql;
        String nome_orgao = null;
        // BRASAO
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        // The organ header and coat of arms are read once. The returned ResultSet is kept in qry
        // and later reused as a variable for the data source.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If the row is missing or a read fails, the
            // exception is caught and the report is still built. Values assigned before the
            // failure are kept, the rest stay null, and only a console message is written.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is always created. Its image is set, and the logo parameter added, only
        // when the organ row carried brasão bytes; otherwise the template gets no logo key.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // The footer line is the user's name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // Title text: monthly runs show the two display dates. Quarterly runs map mes1 values 1,
        // 4, 7 and 10 to the four quarter labels followed by the exercise; for example, mes1 = 7
        // gives the third-quarter label. Any other mes1 leaves the exercicio key unset.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else {
            if (mes1 == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + exercicio);
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + exercicio);
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + exercicio);
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + exercicio);
            }
        }
        // The organ name fills both the municipio and orgao keys. cidade is read but not passed
        // on.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);

        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // Signatures for the publication layout come from the EXERCICIO row of this report's
        // exercise. vlPublicacao is put into the map before any column is read, so if the row is
        // missing vlPublicacao is still passed while the name and office keys stay unset.
        if (publica) {
            sql = "SELECT "
                    + "ASSINATURA3, CONTADOR, "
                    + "CARGO_CONTADOR, SEC_EDUCACAO, "
                    + "CARGO_SEC_EDUCACAO, PRES_EDUCACAO, "
                    + "CARGO_PRES_EDUCACAO "
                    + "FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
            qry = acesso.getQuery(sql);

            try {
                qry.next();
                parametros.put("vlPublicacao", vlPublica);
                parametros.put("prefeito", qry.getString(1));
                parametros.put("contador", qry.getString(2));
                parametros.put("cargoContador", qry.getString(3));
                parametros.put("secretarioE", qry.getString(4));
                parametros.put("cargoSecretarioE", qry.getString(5));
                parametros.put("presidenteE", qry.getString(6));
                parametros.put("cargoPresidenteE", qry.getString(7));
            } catch (Exception e) {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // C4 is the budgeted total of the receita cards selected here, summed from VL_ORCADA by
        // getPrevisaoReceita. D4 below applies the same fragment to actual postings, so both cells
        // cover the same cards. The fragment keeps cards whose REDUTOR is anything but 'S',
        // including null, and matches the first six characters of the card's own receita code.
        parametros.put(
                "C4",
                getPrevisaoReceita(
                        "\n"
                        + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                        + "and substring(r.ID_RECEITA from 1 for 6) in ('175150') "
                )
        );
        // The amount received in the period, summed by getReceita. Besides filling D4, it is
        // compared with the retained amount to decide between E9 and F9.
        double vl_recebido = getReceita(
                "\n"
                + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) \n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                + "and substring(r.ID_RECEITA from 1 for 6) in ('175150') "
        );

        parametros.put("D4", vl_recebido);

        // The linked-revenue report gets no dialog and is switched to silent mode before
        // exibirRelatorio, so it only runs its queries. setMostrarTela(false) must come before
        // that call for the run to stay silent, and C5 and D5 are read from it only after the run.
        RptReceitaVinculada_2019 rtpRecVinc = new RptReceitaVinculada_2019(null, acesso, false, mes1, mes2,
                mensal, Funcao.getDataSqltoPadrao(dataUm), Funcao.getDataSqltoPadrao(dataDois), publica, vlPublica);
        rtpRecVinc.setMostrarTela(false);
        rtpRecVinc.exibirRelatorio();
        double c5 = rtpRecVinc.getC5();
        double d5 = rtpRecVinc.getD5();

        parametros.put("C5", c5);
        parametros.put("D5", d5);

        // The tax report is run silently in the same way. It takes no publication arguments, and
        // the code reads its D27 and E27 after the run.
        RptImposto_2018 rpt = new RptImposto_2018(null, acesso, false, mes1, mes2,
                mensal, Funcao.getDataSqltoPadrao(dataUm), Funcao.getDataSqltoPadrao(dataDois));
        rpt.setMostrarTela(false);
        rpt.exibirRelatorio();
        // Negative values are negated so both cells are non-negative. For example, -1500.0 becomes
        // 1500.0 and 1500.0 stays unchanged, which is the same as Math.abs.
        double vlE4 = rpt.getD27() >= 0 ? rpt.getD27() : (rpt.getD27() * -1);
        parametros.put("E4", vlE4);

        double vl_retido = rpt.getE27() >= 0 ? rpt.getE27() : (rpt.getE27() * -1);

        parametros.put("F4", vl_retido);
        // Both cells start at zero so the template always receives them, and only the larger side
        // gets the difference. With vl_recebido 1000.0 and vl_retido 800.0, E9 = 200.0 and F9 =
        // 0.0. With 800.0 and 1000.0, F9 = 200.0. Equal amounts put 0.0 into F9 and leave E9 at
        // zero.
        parametros.put("E9", new Double(0.0));
        parametros.put("F9", new Double(0.0));
        if (vl_recebido > vl_retido) {
            parametros.put("E9", vl_recebido - vl_retido);
        } else {
            parametros.put("F9", vl_retido - vl_recebido);
        }

        // C10 and C11 are budget figures taken from journal entries rather than card totals.
        // getPrevisaoDespesaDiario nets debits against credits on plan accounts that start with
        // 5221 but not 52213. In this branch both cells drop elements with 71, 73, 74 or 91 in
        // positions 3 and 4, unless the element starts with 3391 or 319113. C10 also requires the
        // second character to be 1.
        if (incluir3391) {
            parametros.put(
                    "C10",
                    getPrevisaoDespesaDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(pc.id_plano from 1 for 4) = '5221' \n"
                            + "and substring(pc.id_plano from 1 for 5) <> '52213' \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                            + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91')\n"
                            + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                            + "or substring(de.id_despesa, 1, 6) = '319113'))"
                    )
            );
            // Trace for C11 in this branch: element 31911300 has 91 in positions 3 and 4 but
            // starts with 319113, so it is kept. Element 31917100 has 91 there and neither prefix,
            // so it is dropped. In the other branch C11 has no element test and keeps both.
            parametros.put(
                    "C11",
                    getPrevisaoDespesaDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(pc.id_plano from 1 for 4) = '5221' \n"
                            + "and substring(pc.id_plano from 1 for 5) <> '52213' \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91') \n"
                            + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                            + "or substring(de.id_despesa, 1, 6) = '319113'))"
                    )
            );
        } else {
            // Without incluir3391, C10 matches the application by characters 2 to 5 against one
            // fixed list, instead of the first two characters plus characters 3 to 7. It drops 71,
            // 73 and 74 in positions 3 and 4, and drops 91 there unless the element starts with
            // 319113. A 3391 prefix gives no exemption here.
            parametros.put(
                    "C10",
                    getPrevisaoDespesaDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 2 for 4) in ('2261', '2271', '2272', '2275', '2276', '2277','5261', '5271', '5272', '5275', '5276', '5277') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                            + "and substring(pc.id_plano from 1 for 4) = '5221' \n"
                            + "and substring(pc.id_plano from 1 for 5) <> '52213' \n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71' , '73', '74')\n"
                            + "and (substring(de.ID_DESPESA from 3 for 2) not in ('91') or substring(de.ID_DESPESA from 1 for 6) = '319113')"
                    )
            );
            // In this branch C11 filters only by application, function, subfunction and plan
            // account, so every element of the selected cards counts.
            parametros.put(
                    "C11",
                    getPrevisaoDespesaDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(pc.id_plano from 1 for 4) = '5221' \n"
                            + "and substring(pc.id_plano from 1 for 5) <> '52213' \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "
                    )
            );
        }

        // E10 and E11 are committed amounts from getEmpenhada. From 2017 on, the application is
        // matched by its first two characters and by characters 3 to 7; for E11, any code whose
        // characters 3 to 5 are 260 is also accepted. Earlier exercises match fixed five-character
        // prefixes and a subfunction list without 368.
        if (exercicio >= 2017) {
            if (incluir3391) {
                parametros.put(
                        "E10",
                        getEmpenhada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91')\n"
                                + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                                + "or substring(de.id_despesa, 1, 6) = '319113'))"
                        )
                );
                parametros.put(
                        "E11",
                        getEmpenhada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and ((substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400') "
                                + "or substring(fh.ID_APLICACAO from 3 for 3) in ('260')) \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                                + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91') \n"
                                + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                                + "or substring(de.id_despesa, 1, 6) = '319113'))"
                        )
                );
            } else {
                // In this branch the element test looks at characters 5 and 6, not 3 and 4. An
                // element with 91 in positions 5 and 6 is dropped whatever its other characters
                // are, and there is no test on the second character.
                parametros.put("E10",
                        getEmpenhada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91') "
                        )
                );
                // No element test in this branch, so E11 here depends only on application,
                // function and subfunction.
                parametros.put("E11",
                        getEmpenhada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and ((substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400')"
                                + "or substring(fh.ID_APLICACAO from 3 for 3) in ('260')) \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "
                        )
                );
            }
        } else {
            parametros.put("E10",
                    getEmpenhada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                            + "and substring(de.ID_DESPESA from 5 for 2) <> '91' "
                    )
            );

            parametros.put("E11",
                    getEmpenhada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    )
            );
        }

        // G10 and G11 repeat the E10/E11 selections against liquidations; getLiquidada also
        // accepts the SEO and SOA expense types. In the incluir3391 G11 filter the element
        // alternatives sit outside the application parentheses. Because everything is still joined
        // by 'and', the selection is the same as E11's.
        if (exercicio >= 2017) {
            if (incluir3391) {
                parametros.put("G10",
                        getLiquidada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91')\n"
                                + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                                + "or substring(de.id_despesa, 1, 6) = '319113'))"
                        )
                );
                parametros.put("G11",
                        getLiquidada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and ((substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400') "
                                + "or substring(fh.ID_APLICACAO from 3 for 3) in ('260')) \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368'))\n"
                                + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91') \n"
                                + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                                + "or substring(de.id_despesa, 1, 6) = '319113')"
                        )
                );
            } else {
                parametros.put("G10",
                        getLiquidada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91') "
                        )
                );
                parametros.put("G11",
                        getLiquidada(
                                "\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and ((substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400') "
                                + "or substring(fh.ID_APLICACAO from 3 for 3) in ('260')) \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "
                        )
                );
            }
        } else {
            parametros.put("G10",
                    getLiquidada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                            + "and substring(de.ID_DESPESA from 5 for 2) <> '91' "
                    )
            );

            parametros.put("G11",
                    getLiquidada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    )
            );
        }

        // condicoes holds first the I10 fragment and then the I11 fragment. Each fragment goes
        // unchanged to whichever paid-amount helper buscarDiario selects.
        String condicoes;

        if (exercicio >= 2017) {
            if (incluir3391) {
                // This version combines two element tests: positions 5 and 6 must not be 91, and
                // positions 3 and 4 must avoid 71, 73, 74 and 91 unless the element starts with
                // 3391 or 319113. For example, 31911300 passes both tests, while 31917100 fails
                // the second.
                condicoes = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1')\n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91')\n"
                        + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                        + "or substring(de.id_despesa, 1, 6) = '319113')";
            } else {
                condicoes = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91') ";
            }
            // The journal path nets credits against debits on plan account 622130400, while the
            // payment path sums CONTABIL_PAGAMENTO. getPagaDiario declares the plan-account
            // aliases itself, so the fragment must not refer to pc.
            if (buscarDiario) {
                parametros.put("I10",
                        getPagaDiario(condicoes));
            } else {
                parametros.put("I10",
                        getPaga(condicoes));
            }

        } else {
            // Before 2017, paid amounts always come from payment records, whatever buscarDiario
            // says.
            parametros.put("I10",
                    getPaga(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                            + "and substring(de.ID_DESPESA from 5 for 2) <> '91' "
                    )
            );
        }

        if (exercicio >= 2017) {
            // The I11 fragment does not depend on incluir3391. It always carries the element test
            // with the 3391 and 319113 exemptions.
            condicoes = "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and ((substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400') "
                    + "or substring(fh.ID_APLICACAO from 3 for 3) in ('260')) \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368'))\n"
                    + "and (substring(de.ID_DESPESA , 3 , 2) not in ('71' , '73', '74', '91') \n"
                    + "or substring(de.id_despesa, 1, 4) = '3391'\n"
                    + "or substring(de.id_despesa, 1, 6) = '319113')";

            if (buscarDiario) {
                parametros.put("I11",
                        getPagaDiario(condicoes));
            } else {
                parametros.put("I11",
                        getPaga(condicoes));
            }
        } else {
            parametros.put("I11",
                    getPaga(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                    )
            );
        }

        // Before 2017, rows 14 and 15 hold committed, liquidated and paid amounts for elements
        // starting with 319001 and 319003, taken from the record-based helpers. Each year branch
        // fills only its own keys, so for earlier exercises rows 16 and 18 to 20, 41, 47 and G38
        // are never set.
        if (exercicio < 2017) {
            parametros.put("E14",
                    getEmpenhada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) = '319001' "
                    )
            );
            parametros.put("E15",
                    getEmpenhada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) = '319003' "
                    )
            );

            parametros.put("G14",
                    getLiquidada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) = '319001' "
                    )
            );
            parametros.put("G15",
                    getLiquidada(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) = '319003' "
                    )
            );

            parametros.put("I14",
                    getPaga(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) = '319001' "
                    )
            );
            parametros.put("I15",
                    getPaga(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) = '319003' "
                    )
            );
        }

        if (exercicio >= 2017) {
            parametros.put("E14",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319001')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 5) in ('62213'))"
                    )
            );
            parametros.put("E15",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319003')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 5) in ('62213'))"
                    )
            );
            // Row 16 widens the element test to two six-character prefixes plus a fixed list of
            // eight-character codes. The same list is repeated word for word in G16, I16, E20, G20
            // and I20, so any change has to be made in all six places.
            parametros.put("E16",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA from 1 for 6) in ('319005','319007') or\n"
                            + "substring(de.ID_DESPESA from 1 for 8) in ('31909123', '31909136', '31909145', '31909147', '31909153',\n"
                            + "'31909154', '31909157', '31909202', '31909206', '31909403', '31909413', '31911342', '31911343', '31911352', '31911353', '33900803', '33900807', '33900818'))\n"
                            + "AND substring(PC.ID_PLANO from 1 for 5) in ('62213'))"
                    )
            );
            parametros.put("G14",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319001')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221303', '6221304'))"
                    )
            );
            parametros.put("G15",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319003')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221303', '6221304'))"
                    )
            );
            parametros.put("G16",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA from 1 for 6) in ('319005','319007') or\n"
                            + "substring(de.ID_DESPESA from 1 for 8) in ('31909123', '31909136', '31909145', '31909147', '31909153',\n"
                            + "'31909154', '31909157', '31909202', '31909206', '31909403', '31909413', '31911342', '31911343', '31911352', '31911353', '33900803', '33900807', '33900818'))\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221303', '6221304'))"
                    )
            );

            parametros.put("I14",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319001')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221304'))"
                    )
            );
            parametros.put("I15",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319003')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221304'))"
                    )
            );
            parametros.put("I16",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and (substring(fh.ID_APLICACAO from 3 for 3) IN ('261', '271', '272', '275', '276', '277')\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA from 1 for 6) in ('319005','319007') or\n"
                            + "substring(de.ID_DESPESA from 1 for 8) in ('31909123', '31909136', '31909145', '31909147', '31909153',\n"
                            + "'31909154', '31909157', '31909202', '31909206', '31909403', '31909413', '31911342', '31911343', '31911352', '31911353', '33900803', '33900807', '33900818'))\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221304'))"
                    )
            );

            // Rows 18 to 20 use a second application group: characters 3 to 5 equal to 260, or
            // characters 3 to 7 in the listed codes. Rows 14 to 16 instead require characters 3 to
            // 5 to be in the first list.
            parametros.put("E18",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319001')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 5) in ('62213'))"
                    )
            );

            parametros.put("G18",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319001')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221303', '6221304'))"
                    )
            );
            // I18 matches plan accounts by their first six characters, 622134, instead of the
            // seven-character 6221304 that I19 and I20 use.
            parametros.put("I18",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319001')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 6) in ('622134'))"
                    )
            );
            parametros.put("E19",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319003')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 5) in ('62213'))"
                    )
            );
            parametros.put("G19",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319003')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221303', '6221304'))"
                    )
            );
            parametros.put("I19",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and substring(de.ID_DESPESA from 1 for 6) in ('319003')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221304'))"
                    )
            );
            parametros.put("E20",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA from 1 for 6) in ('319005','319007') or\n"
                            + "substring(de.ID_DESPESA from 1 for 8) in ('31909123', '31909136', '31909145', '31909147', '31909153',\n"
                            + "'31909154', '31909157', '31909202', '31909206', '31909403', '31909413', '31911342', '31911343', '31911352', '31911353', '33900803', '33900807', '33900818'))\n"
                            + "AND substring(PC.ID_PLANO from 1 for 5) in ('62213'))"
                    )
            );
            parametros.put("G20",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA from 1 for 6) in ('319005','319007') or\n"
                            + "substring(de.ID_DESPESA from 1 for 8) in ('31909123', '31909136', '31909145', '31909147', '31909153',\n"
                            + "'31909154', '31909157', '31909202', '31909206', '31909403', '31909413', '31911342', '31911343', '31911352', '31911353', '33900803', '33900807', '33900818'))\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221303', '6221304'))"
                    )
            );
            parametros.put("I20",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 3) IN ('260') or substring(fh.ID_APLICACAO from 3 for 5) in ('26200', '26300', '27300', '27400'))\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                            + "and (substring(de.ID_DESPESA from 1 for 6) in ('319005','319007') or\n"
                            + "substring(de.ID_DESPESA from 1 for 8) in ('31909123', '31909136', '31909145', '31909147', '31909153',\n"
                            + "'31909154', '31909157', '31909202', '31909206', '31909403', '31909413', '31911342', '31911343', '31911352', '31911353', '33900803', '33900807', '33900818'))\n"
                            + "AND substring(PC.ID_PLANO from 1 for 7) in ('6221304'))"
                    )
            );

            parametros.put(
                    "E41",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 7) IN ('2607002', '2610002', '2620002', '2630002', '2710002', '2720002', '2730002', '2740002'))) \n\n"
                            + "and substring(de.ID_DESPESA from 1 for 2) in ('44', '45')\n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91')\n"
                            + "AND (substring(PC.ID_PLANO from 1 for 5) in ('62213')"
                            + "or substring(PC.ID_PLANO from 1 for 9) in ('622130000', '853210000', '853220000', '853230000', '853240000'))"
                    )
            );
            parametros.put(
                    "G41",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 7) IN ('2607002', '2610002', '2620002', '2630002', '2710002', '2720002', '2730002', '2740002'))) \n\n"
                            + "and substring(de.ID_DESPESA from 1 for 2) in ('44', '45')\n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 9) in ('622130300', '622130400', '853230000', '853240000')"
                    )
            );
            parametros.put(
                    "I41",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and ((substring(fh.ID_APLICACAO from 3 for 7) IN ('2607002', '2610002', '2620002', '2630002', '2710002', '2720002', '2730002', '2740002'))) \n\n"
                            + "and substring(de.ID_DESPESA from 1 for 2) in ('44', '45')\n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 9) in ('622130400', '853240000')"
                    )
            );

            // Row 47 uses the same application codes and column accounts as row 41. Instead of the
            // 44/45 element prefixes it tests subfunctions 122 and 365 to 368, and it still drops
            // elements with 71, 73, 74 or 91 in positions 3 and 4.
            parametros.put(
                    "E47",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) IN ('122', '365', '366', '367', '368')\n"
                            + "and substring(fh.ID_APLICACAO from 3 for 7) IN ('2607002', '2610002', '2620002', '2630002', '2710002', '2720002', '2730002', '2740002')\n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91')\n"
                            + "AND (substring(PC.ID_PLANO from 1 for 5) in ('62213')"
                            + "or substring(PC.ID_PLANO from 1 for 9) in ('622130000', '853210000', '853220000', '853230000', '853240000'))"
                    )
            );
            parametros.put(
                    "G47",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) IN ('122', '365', '366', '367', '368')\n"
                            + "and substring(fh.ID_APLICACAO from 3 for 7) IN ('2607002', '2610002', '2620002', '2630002', '2710002', '2720002', '2730002', '2740002')\n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 9) in ('622130300', '622130400', '853230000', '853240000')"
                    )
            );
            parametros.put(
                    "I47",
                    getEmpLiqPagDiario(
                            "\n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('05') \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) IN ('122', '365', '366', '367', '368')\n"
                            + "and substring(fh.ID_APLICACAO from 3 for 7) IN ('2607002', '2610002', '2620002', '2630002', '2710002', '2720002', '2730002', '2740002')\n"
                            + "and substring(de.ID_DESPESA from 3 for 2) not in ('71', '73', '74', '91')\n"
                            + "AND substring(PC.ID_PLANO from 1 for 9) in ('622130400', '853240000')"
                    )
            );

            // G38 comes from the static helper of RptReceitaVinculada_2020. It receives this
            // report's exercise, organ, SQL date literals, mes1 and mensal, so it covers the same
            // period.
            double g38 = RptReceitaVinculada_2020.getComplementacaoFundeb(acesso, exercicio, Global.Orgao.id, 23,
                    data1_sql, data2_sql, mes1, mensal);
            // um valor zero é trocado por 0.001
            g38 = g38 == 0.0 ? 0.001 : g38;
            parametros.put("G38", g38);
        }

        // Available balance for account 193290100. getDisponibilidade expects the account list
        // already quoted, and this fragment tests the journal's own application column, so journal
        // lines need no matching expense card.
        parametros.put("G26",
                getDisponibilidade("'193290100'",
                        "and substring(d.ID_APLICACAO from 1 for 2) in ('02', '05')")
        );

        // The data source re-runs the last text stored in sql: the EXERCICIO signature query when
        // publica is true, the CONTABIL_ORGAO query otherwise. Every computed figure reaches the
        // template through parametros, not through this result.
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The two templates are classpath resources, and publica picks between them.
            String camiho = "/rpt/fundeb_2019.jasper";
            if (publica) {
                camiho = "/rpt/fundeb_publica_2019.jasper";
            }
            // If the resource is missing or filling throws, the catch below shows the error dialog
            // and nothing is displayed or printed.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream(camiho), parametros, jrRS);

            // With mostrarTela false the filled report is simply not used, which is how the nested
            // reports above are run.
            if (mostrarTela) {
                if (ver_tela) {
                    // The second argument false stops the viewer from exiting the application when
                    // it is closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    // The progress dialog is hidden first, then the report is printed with no
                    // print dialog, going to the default printer.
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!",
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs on every path, including after a failure, so the dialog opened in the constructor
        // is always released.
        progress.dispose();
    }

    /**
     * Sums forecast entries from CONTABIL_PREVISAO_RECEITA by the month number L.MES rather than a
     * date. Monthly runs take months up to mes2; quarterly runs take months up to the end of the
     * chosen quarter. When inicial is true, a test on ESPECIE = 'I' is appended. Here r is three
     * levels above the card's receita, so a where_sql test on r reads that top ancestor, and the
     * inner joins drop cards whose receita has fewer than three ancestors.
     */
    private double getPrevisao(String where_sql, boolean inicial) {
        String condicao = "";
        if (mensal) {
            condicao = " AND l.MES <= " + mes2;
        } else {
            if (mes1 == 1) {
                condicao = " and L.MES BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and L.MES <= 6";
            } else if (mes1 == 7) {
                condicao = " and L.MES <= 9";
            } else if (mes1 == 10) {
                condicao = " and L.MES <= 12";
            }
        }

        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        String sql = "select "
                + "sum(L.VALOR) "
                + "from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand L.ID_EXERCICIO = " + exercicio
                + where_sql
                + condicao;
        // A SUM with no GROUP BY returns exactly one row, so element 0 of the first row holds the
        // total. Util.extrairDouble converts it to a double.
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the balance of the given accounts as credits minus debits on CONTABIL_DIARIO. The
     * first query matches lines whose credit account starts with one of the codes, the second
     * lines whose debit account does. Credits of 5000.0 and debits of 1200.0 give 3800.0. id_conta
     * is inserted into IN (...) unchanged, so it must already be a quoted, comma-separated list.
     */
    private double getDisponibilidade(String id_conta, String where_sql) {
        double resultado = 0;
        double vl_credito;
        double vl_debito;
        Vector qry;
        Object lin[];
        String condicao = "";

        // Quarter filters are cumulative from January: mes1 = 4 keeps months 1 to 6, mes1 = 10
        // keeps the whole year. Monthly runs use the exact date range instead. Both the credit and
        // debit queries share this filter.
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) <= 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }

        String sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc ON pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(pc.ID_PLANO from 1 for 9) in (" + id_conta + ")"
                + condicao + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        vl_credito = Util.extrairDouble(lin[0]);
        sql = "select sum(d.VALOR) from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd ON pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = d.id_ficha and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(pd.ID_PLANO from 1 for 9) in (" + id_conta + ")"
                + condicao + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        vl_debito = Util.extrairDouble(lin[0]);

        // A negative result means more was debited than credited in the period.
        resultado = vl_credito - vl_debito;

        return resultado;
    }

    /**
     * Budgeted expense: sums VL_ORCADA over the organ's expense cards for the exercise, with no
     * period filter because the amount is a card total. The function joins are left joins, so
     * cards without a subfunction still count unless condicao tests su or fu. The SQL is also
     * echoed to standard output.
     */
    private double getPrevisao(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;
        System.out.println("\nSQL Previsao Fundeb: " + sql);
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budgeted revenue: sums VL_ORCADA over revenue cards with no period filter. Here r is the
     * card's own receita and ru the one three levels up. The inner joins drop cards whose receita
     * has fewer than three ancestors.
     */
    private double getPrevisaoReceita(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Committed amount: sums CONTABIL_EMPENHO values of types EMO and EOA, dated by the
     * commitment. The card, element and functions are left-joined, so only the tests in where_sql
     * restrict them.
     */
    private double getEmpenhada(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            // The mes1 = 1 branch uses BETWEEN 1 AND 3, which selects the same months as <= 3
            // because month numbers start at 1.
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from e.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from e.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from e.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha "
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Nets journal lines linked to commitments of types EMO and EOA as credits minus debits. pc is
     * the credit account in the first query and the debit account in the second. Because where_sql
     * tests pc, the same fragment picks the matching side in each query: a line crediting
     * 622130400 adds its value, and one debiting it subtracts.
     */
    private double getEmpLiqPagDiario(String where_sql) {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                // Month numbers from extract run from 1 to 12, so this bound admits the whole
                // year, like the <= 12 bound in the other helpers.
                condicao = " and extract(month from d.DATA) <= 13"; // 13mes
            }
        }

        String sql = "select sum(d.VALOR) from CONTABIL_EMPENHO e\n"
                + "inner join  CONTABIL_DIARIO d on d.id_regempenho = e.id_regempenho and d.id_exercicio = e.id_exercicio and d.id_orgao = e.id_orgao\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha "
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        System.out.println(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        // The second query repeats the first with pc bound to the debit account. condicao and
        // where_sql must stay identical so the netting covers the same lines.
        sql = "select sum(d.VALOR) from CONTABIL_EMPENHO e\n"
                + "inner join  CONTABIL_DIARIO d on d.id_regempenho = e.id_regempenho and d.id_exercicio = e.id_exercicio and d.id_orgao = e.id_orgao\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha "
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);

        // Credits minus debits: credits of 9000.0 and debits of 1000.0 give the cell 8000.0.
        return credito - debito;
    }

    /**
     * Sums CONTABIL_CREDITO values for the period, using the same card and function joins as
     * getEmpenhada and no type filter. The SQL is echoed to standard output.
     */
    private double getCredito(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from e.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from e.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from e.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha "
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        System.out.println("\nSQL Credito Fundeb :" + sql);
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Liquidated amount: sums CONTABIL_LIQUIDACAO values dated in the period, joined to their
     * commitment, card, element and functions by inner joins. Liquidations with any of these
     * missing are left out. Types SEO and SOA count here as well as EMO and EOA.
     */
    private double getLiquidada(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from l.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Paid amount: same joins and types as getLiquidada, but it sums CONTABIL_PAGAMENTO and dates
     * each value by the payment.
     */
    private double getPaga(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from p.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from p.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from p.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from p.DATA) <= 12";
            }
        }

        String sql = "select sum(p.VALOR) \n"
                + "from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Revenue received: sums CONTABIL_LANCTO_RECEITA by posting date. The card is left-joined, but
     * the receita chain is inner-joined through it. Postings without a card, or whose receita has
     * fewer than three ancestors, therefore drop out. r is the card's own receita.
     */
    private double getReceita(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from l.DATA) <= 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha "
                + "and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Works like getReceita but keeps only receitas whose top ancestor code starts with 95 or 97,
     * and returns the total negated: postings of 300.0 give -300.0.
     */
    private double getRedutor(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from l.DATA) <= 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha "
                + "and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') \n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado * -1;
    }

    /**
     * Unlike the other helpers, this one adds no WHERE, organ or exercise test itself. The
     * caller's where must start with WHERE and restrict both, and pc must end at a point where an
     * 'and' clause can follow, because the period filter is appended last. Only debit-side lines
     * are summed, with no credit offset.
     */
    public double getDiario(String where, String pc) {
        String sql = "";
        String condicao = "";
        double resultado = 0;
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }

        sql = "\nselect sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA \n"
                + "and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + where
                + pc
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Paid amount from the journal: credits minus debits on the single plan account 622130400, for
     * lines linked to commitments of the four expense types. The credit and debit queries use
     * different aliases, pc and pd, so where_sql must not mention either one.
     */
    private double getPagaDiario(String where_sql) {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }

        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and pc.ID_PLANO = '622130400'\n"
                + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);
        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and pd.ID_PLANO = '622130400'\n"
                + condicao
                + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);

        // Credits of 7000.0 and debits of 400.0 on 622130400 give 6600.0.
        return credito - debito;
    }

    /**
     * Nets journal lines linked to revenue cards as debits minus credits, the opposite sign to
     * getEmpLiqPagDiario. pc is the debit account in the first query and the credit account in the
     * second, so a where_sql test on pc applies to each side in turn.
     */
    private double getPrevisaoReceitaDiario(String where_sql) {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }

        String sql = "select sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join contabil_ficha_receita fh on fh.id_ficha = d.id_ficha and fh.id_exercicio = d.id_exercicio"
                + " and fh.id_orgao = d.id_orgao\n"
                + "inner join contabil_receita r on r.id_regreceita = fh.id_regreceita and r.id_exercicio = fh.id_exercicio\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        sql = "select sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join contabil_ficha_receita fh on fh.id_ficha = d.id_ficha and fh.id_exercicio = d.id_exercicio"
                + " and fh.id_orgao = d.id_orgao\n"
                + "inner join contabil_receita r on r.id_regreceita = fh.id_regreceita and r.id_exercicio = fh.id_exercicio\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        return debito - credito;
    }

    /**
     * Same debit-minus-credit netting as getPrevisaoReceitaDiario, but through expense cards, with
     * the functions left-joined. The C10 and C11 fragments test pc to keep accounts that start
     * with 5221 but not 52213. Debits of 10000.0 and credits of 2500.0 on matching accounts give
     * 7500.0. Both queries are echoed to standard output.
     */
    private double getPrevisaoDespesaDiario(String where_sql) {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }

        String sql = "select sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join contabil_ficha_despesa fh on fh.id_ficha = d.id_ficha and fh.id_exercicio = d.id_exercicio"
                + " and fh.id_orgao = d.id_orgao\n"
                + "inner join contabil_despesa de on de.id_regdespesa = fh.id_regdespesa and de.id_exercicio = fh.id_exercicio\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        System.out.println(sql);
        Object lin[] = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        sql = "select sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join contabil_ficha_despesa fh on fh.id_ficha = d.id_ficha and fh.id_exercicio = d.id_exercicio"
                + " and fh.id_orgao = d.id_orgao\n"
                + "inner join contabil_despesa de on de.id_regdespesa = fh.id_regdespesa and de.id_exercicio = fh.id_exercicio\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        qry = acesso.getVector(sql);
        System.out.println(sql);
        lin = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        return debito - credito;
    }

    /**
     * Overrides the choice made by the constructor. It only takes effect if called before
     * exibirRelatorio, and only for exercises from 2017 on.
     */
    public void setBuscarDiario(boolean buscarDiario) {
        this.buscarDiario = buscarDiario;
    }

    public double getE17() {
        return e17;
    }

    public void setE17(double e17) {
        this.e17 = e17;
    }

    public double getG17() {
        return g17;
    }

    public void setG17(double g17) {
        this.g17 = g17;
    }

    public double getI17() {
        return i17;
    }

    public void setI17(double i17) {
        this.i17 = i17;
    }

    public double getE13() {
        return e13;
    }

    public void setE13(double e13) {
        this.e13 = e13;
    }

    public double getG13() {
        return g13;
    }

    public void setG13(double g13) {
        this.g13 = g13;
    }

    public double getI13() {
        return i13;
    }

    public void setI13(double i13) {
        this.i13 = i13;
    }

    public boolean isMostrarTela() {
        return mostrarTela;
    }

    /**
     * Must be set before exibirRelatorio, which reads it first to close the dialog early and again
     * before showing or printing.
     */
    public void setMostrarTela(boolean mostrarTela) {
        this.mostrarTela = mostrarTela;
    }
}
