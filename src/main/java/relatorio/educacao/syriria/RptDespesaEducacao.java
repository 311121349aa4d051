/*
 * Builds an education-spending report for the current exercise and the chosen organs, then either
 * shows it in a viewer or prints it. The constructor fixes the period and the organ list, and it
 * opens a progress dialog that the later calls share. exibirRelatorio reads the organ's header
 * data and fills the report parameters. It then calls getReport for the rows, fills
 * /rpt/despesa_educacao.jasper and disposes the dialog. getReport selects the function-12 fichas,
 * split into TIPICA and ATIPICA by subfunction, and calls the private helpers for each ficha. The
 * helpers sum allocations, commitments, liquidations and payments, all using the same period
 * filter.
 */
package relatorio.educacao.syriria;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaEducacao {

    /**
     * Database access supplied by the caller and used by every query in the class.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor and advanced once per ficha by getReport. It is hidden before
     * direct printing and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * First month of the quarter, read only when mensal is false. Only 1, 4, 7 and 10 add a date
     * condition to the helpers and a title in exibirRelatorio. Any other value leaves the
     * quarterly queries without a date filter.
     */
    private int mes1;
    private int mes2;
    /**
     * SQL date literals used in the BETWEEN conditions. They are built only when mensal is true,
     * and every helper reads them only in that branch.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * Dates kept exactly as the caller passed them. They are only concatenated into the
     * "exercicio" title when mensal is true.
     */
    private String data2;
    private String data1;
    /**
     * True selects the data1..data2 date range. False selects a quarter chosen by mes1.
     */
    private boolean mensal;
    /**
     * Chooses how valor5 is computed: true sums journal entries through getPagaDiario, false sums
     * payment records through getPaga.
     */
    private boolean diario;
    /**
     * True opens the filled report in a viewer. False sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Parenthesised list placed after "in" in every organ filter. It must include its own
     * parentheses, because the queries do not add them.
     */
    private String sqlOrgaos = "";

    public RptDespesaEducacao(Dialog dlg, Acesso acesso, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, Boolean diario, String condicao) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mensal = mensal;
        this.diario = diario;

        this.mes1 = mes1;
        this.mes2 = mes2;
        // Dates are parsed using the SGBD of acesso but formatted for the SGBD of Global.gAcesso.
        // Quarterly mode skips this step because it filters with EXTRACT(MONTH) instead.
        if (mensal) {
            this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
            this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());

        }
        this.data1 = data1;
        this.data2 = data2;

        // The dialog has no owner. update(getGraphics()) paints it immediately, so the label is
        // visible before the long-running queries start.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // A blank condicao falls back to the current organ alone, quoted by Util.quotarStr and
        // wrapped in parentheses. Any other value is used verbatim as the IN list.
        if (condicao.trim().isEmpty()) {
            sqlOrgaos = " (" + Util.quotarStr(Global.Orgao.id) + ") ";
        } else {
            sqlOrgaos = condicao;
        }

    }

    /**
     * Must run after the constructor, since it relies on the progress dialog and period fields set
     * there. Every exception is caught and reported, so the dialog is always disposed at the end.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The header always describes Global.Orgao.id, not every organ in sqlOrgaos.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // If the row is missing or reading fails, the error is only printed. Name, city and state
        // stay null and the report is still generated.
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
        // The image is created only when the organ row has coat-of-arms bytes. The "logo"
        // parameter below follows the same condition.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        // Date-range title: data1 and data2 joined with " A ".
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
            parametros.put("periodo", "PERIODO");
        } else {
            parametros.put("periodo", "TRIMESTRE");
            // Quarter title chosen by mes1. For example, mes1 = 7 gives "3º TRIMESTRE - " followed
            // by the exercise. Other values leave "exercicio" unset.
            if (mes1 == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
            }
        }
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Returns the rows collected before any failure, so a query error yields a partial or
        // empty report rather than an exception here.
        List mainLst = getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

        JasperPrint impressao = null;

        try {
            // The compiled report is loaded from the classpath root, so it must be packaged under
            // /rpt.
            InputStream input = this.getClass().getResourceAsStream("/rpt/despesa_educacao.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // JasperViewer is opened with exitOnClose false, so closing the viewer does not exit
            // the application. Printing passes false, so no print dialog is shown.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Filling, viewing and printing failures all end here with a message box.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();

    }

    /**
     * Returns one map per report row. Each map has descriptive keys (funcao, tipo, subfuncao,
     * recurso, aplicacao, elemento, titulo), values valor1–valor5 and running totals
     * total1–total5. Rows keep the query's order, which drives how the totals accumulate.
     */
    public List getReport(Map param) {
        int i = 0;
        Map tab = null;
        List<Map> lst = new ArrayList(50);
        String sql = "";

        // Before 2017 the aplicação column doubles as recurso. Only fichas whose aplicação has '2'
        // as its third character qualify. TIPICA covers subfunctions 361–367 and ATIPICA covers
        // 122 and 306. Sorting is by function, then tipo descending (so TIPICA rows come first),
        // then subfunction, recurso and despesa.
        if (Global.exercicio < 2017) {
            sql = "select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n"
                    + " R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, 'TIPICA' as TIPO, fh.ID_REGDESPESA, fh.ID_REGFUNCAO, R.ID_RECURSO as ID_APLICACAO, R.NOME as APLICACAO, fh.ID_FICHA\n"
                    + "from CONTABIL_FICHA_DESPESA fh\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO in " + sqlOrgaos + "\n"
                    + " and substring(sf.ID_FUNCAO from 1 for 3) in ('361', '367', '365', '366', '364', '363', '362')\n"
                    + " and substring(f.ID_FUNCAO from 1 for 2) = '12'\n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '2' \n"
                    + "union\n"
                    + "select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n"
                    + " R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, 'ATIPICA' as TIPO, fh.ID_REGDESPESA, fh.ID_REGFUNCAO, R.ID_RECURSO as ID_APLICACAO, R.NOME as APLICACAO, fh.ID_FICHA\n"
                    + "from CONTABIL_FICHA_DESPESA fh\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO in " + sqlOrgaos + "\n"
                    + " and substring(sf.ID_FUNCAO from 1 for 3) in ('122', '306')\n"
                    + " and substring(f.ID_FUNCAO from 1 for 2) = '12'\n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '2' \n"
                    + "order by 1, 9 DESC, 3, 5, 7";
        }
        // From 2017, recurso and aplicação come from separate columns, and the function must be
        // exactly '12'. TIPICA adds subfunction 368, and ATIPICA adds 128. Tipo is lowercase here
        // and is upper-cased when read. Ordering by tipo ascending puts 'atipica' first.
        if (Global.exercicio >= 2017) {

            sql = "select distinct fu.id_funcao as id_funcao, fu.nome as funcao, su.id_funcao as id_subfuncao, su.nome as subfuncao, \n"
                    + "r.id_recurso, r.nome as recurso, \n"
                    + "ap.id_recurso  as id_aplicacao, ap.nome as aplicacao, \n"
                    + "d.id_despesa, d.nome as despesa, \n"
                    + "'tipica' as tipo, \n"
                    + "fh.id_regdespesa, \n"
                    + "fh.id_regfuncao, \n"
                    + "d.id_despesa as titulo_id_despesa, \n"
                    + "d.nome as titulo_despesa, fh.id_ficha "
                    + "from contabil_ficha_despesa fh \n"
                    + "inner join contabil_despesa d on d.id_regdespesa = fh.id_regdespesa and fh.id_exercicio = d.id_exercicio\n"
                    + "inner join contabil_funcao su on su.id_regfuncao = fh.id_regfuncao \n"
                    + "inner join contabil_funcao fu on fu.id_regfuncao = su.id_parente\n"
                    + "inner join contabil_recurso r on r.id_recurso = fh.id_recurso \n"
                    + "inner join contabil_recurso ap on ap.id_recurso = fh.id_aplicacao\n"
                    + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO in " + sqlOrgaos + "\n"
                    + "and fu.id_funcao = '12'\n"
                    + "and substring(cast(su.id_funcao as varchar), 1, 3) in ('361', '362', '363', '364', '365', '366', '367', '368')\n"
                    + "union \n"
                    + "select distinct fu.id_funcao as id_funcao, fu.nome as funcao, su.id_funcao as id_subfuncao, su.nome as subfuncao, \n"
                    + "r.id_recurso, r.nome as recurso, \n"
                    + "ap.id_recurso as id_aplicacao, ap.nome as aplicacao, \n"
                    + "d.id_despesa, d.nome as despesa, \n"
                    + "'atipica' as tipo, \n"
                    + "fh.id_regdespesa, \n"
                    + "fh.id_regfuncao, \n"
                    + "d.id_despesa as titulo_id_despesa, \n"
                    + "d.nome as titulo_despesa, fh.id_ficha "
                    + "from contabil_ficha_despesa fh \n"
                    + "inner join contabil_despesa d on d.id_regdespesa = fh.id_regdespesa and fh.id_exercicio = d.id_exercicio\n"
                    + "inner join contabil_funcao su on su.id_regfuncao = fh.id_regfuncao \n"
                    + "inner join contabil_funcao fu on fu.id_regfuncao = su.id_parente\n"
                    + "inner join contabil_recurso r on r.id_recurso = fh.id_recurso \n"
                    + "inner join contabil_recurso ap on ap.id_recurso = fh.id_aplicacao\n"
                    + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO in " + sqlOrgaos + "\n"
                    + "and fu.id_funcao = '12'\n"
                    + "and substring(cast(su.id_funcao as varchar), 1, 3) in ('122', '128', '306')\n"
                    + "order by tipo, ap.id_recurso, d.id_despesa";
        }

        EddyConnection c = null;

        try {
            c = acesso.novaTransacao();
            EddyDataSource.Query qry = acesso.newQuery(sql);

            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            double total4 = 0;
            double total5 = 0;

            // The bar's maximum is the ficha count and i counts up from 0. A ficha that is skipped
            // still advances the bar.
            progress.setMaxProgress(qry.getRowCount());

            while (qry.next()) {
                progress.setProgress(i++);

                // Map for the no-commitment case. When commitments exist, a fresh map is built per
                // group instead.
                tab = new HashMap(10);
                tab.put("funcao", qry.getString("ID_FUNCAO") + " - " + qry.getString("FUNCAO"));
                tab.put("tipo", qry.getString("TIPO").toUpperCase());
                tab.put("subfuncao", qry.getString("ID_SUBFUNCAO") + " - " + qry.getString("SUBFUNCAO"));
                tab.put("recurso", qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
                tab.put("aplicacao", qry.getString("id_aplicacao") + " " + qry.getString("aplicacao"));
                tab.put("elemento", qry.getString("ID_DESPESA") + " " + qry.getString("DESPESA"));

                double valor1 = getPrevisao(qry.getString("ID_DESPESA"), true, qry.getString("ID_REGFUNCAO"), qry.getString("ID_RECURSO"), qry.getInt("ID_FICHA"));
                // Initial allocation of this ficha, taken from journal accounts with prefix
                // 5221101.
                valor1 = getDotacaoDiario(qry.getString("ID_DESPESA"), qry.getString("id_aplicacao"), qry.getString("ID_SUBFUNCAO"), qry.getInt("ID_FICHA"), true);
                total1 += valor1;
                tab.put("valor1", valor1);

                double valor2 = getPrevisao(qry.getString("ID_DESPESA"), false, qry.getString("ID_REGFUNCAO"), qry.getString("ID_RECURSO"), qry.getInt("ID_FICHA"));
                // Updated allocation: accounts with prefix 5221 other than 52213.
                valor2 = getDotacaoDiario(qry.getString("ID_DESPESA"), qry.getString("id_aplicacao"), qry.getString("ID_SUBFUNCAO"), qry.getInt("ID_FICHA"), false);
                total2 += valor2;

                tab.put("valor2", valor2);

                // total1 and total2 are running sums over every ficha reached so far, including
                // fichas later dropped by the recurso check.
                tab.put("total1", total1);
                tab.put("total2", total2);

                // Commitments of this ficha grouped by the first 8 characters of their subelement
                // code, with types EMO and EOA only. Each group becomes one row.
                String sqlConsulta = ""
                        + "select sum(e.valor) as valor, substring( de.id_despesa, 1, 8) as despesa from contabil_empenho e \n"
                        + "inner join contabil_despesa de on de.id_regdespesa = e.id_subelemento and de.id_exercicio = e.id_exercicio "
                        + "where e.id_ficha = " + qry.getInt("ID_FICHA") + "\n"
                        + "and e.id_exercicio = " + Global.exercicio + "\n"
                        + "and e.id_orgao in " + sqlOrgaos + "\n"
                        + "and e.tipo_despesa in ('EMO', 'EOA')\n"
                        + "group by substring( de.id_despesa, 1, 8)";

                EddyDataSource.Query qryConsulta = acesso.newQuery(sqlConsulta);
                // A ficha with no commitments yields one row with zero executed values. It is
                // skipped instead when its recurso id has '1' as its third character and both
                // allocations are 0. "recurso" starts with the id, so subSequence(2, 3) is that
                // third character. For example, an id beginning "021" gives "1".
                if (qryConsulta.getRowCount() == 0) {

                    if (tab.get("recurso").toString().subSequence(2, 3).equals("1") && valor1 == 0 && valor2 == 0) {
                        continue;
                    }

                    tab.put("funcao", qry.getString("ID_FUNCAO") + " - " + qry.getString("FUNCAO"));
                    tab.put("tipo", qry.getString("TIPO").toUpperCase());
                    tab.put("subfuncao", qry.getString("ID_SUBFUNCAO") + " - " + qry.getString("SUBFUNCAO"));
                    tab.put("recurso", qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
                    tab.put("aplicacao", qry.getString("ID_APLICACAO") + " " + qry.getString("APLICACAO"));
                    tab.put("elemento", qry.getString("ID_DESPESA") + " " + qry.getString("DESPESA"));
                    // Titles use the ficha's own despesa code. getNomeDespesa matches only its
                    // first 8 characters.
                    tab.put("titulo", qry.getString("ID_DESPESA") + " " + getNomeDespesa(qry.getString("ID_DESPESA")));

                    tab.put("valor3", 0.00);
                    tab.put("valor4", 0.00);
                    tab.put("valor5", 0.00);

                    // Executed totals are not advanced here because the values are zero.
                    tab.put("total3", total3);
                    tab.put("total4", total4);
                    tab.put("total5", total5);

                    lst.add(tab);
                    continue;
                }
                // Counts rows emitted for this ficha, so the allocation is written only once.
                int cont = 0;
                while (qryConsulta.next()) {
                    tab = new HashMap(10);

                    // dotação só na primeira linha de cada ficha
                    if (cont == 0) {
                        tab.put("valor1", valor1);
                        tab.put("valor2", valor2);
                        cont++;
                    } else {
                        // Later rows carry 0. For example, with three element groups and an
                        // allocation of 1000, the rows hold 1000, 0 and 0, so a column sum counts
                        // the ficha once.
                        tab.put("valor1", 0.00);
                        tab.put("valor2", 0.00);
                    }
                    tab.put("total1", total1);
                    tab.put("total2", total2);

                    tab.put("funcao", qry.getString("ID_FUNCAO") + " - " + qry.getString("FUNCAO"));
                    tab.put("tipo", qry.getString("TIPO").toUpperCase());
                    tab.put("subfuncao", qry.getString("ID_SUBFUNCAO") + " - " + qry.getString("SUBFUNCAO"));
                    tab.put("recurso", qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
                    tab.put("aplicacao", qry.getString("ID_APLICACAO") + " " + qry.getString("APLICACAO"));
                    tab.put("elemento", qry.getString("ID_DESPESA") + " " + qry.getString("DESPESA"));
                    tab.put("titulo", qryConsulta.getString("despesa") + " " + getNomeDespesa(qryConsulta.getString("despesa")));

                    // Committed amount for this 8-character element group, read straight from the
                    // grouped query.
                    double valor3 = qryConsulta.getDouble("valor");

                    tab.put("valor3", valor3);

                    // Liquidated amount for the same element within this ficha and period.
                    double valor4 = getLiquidada(qryConsulta.getString("despesa"), qry.getString("ID_REGFUNCAO"), qry.getString("ID_RECURSO"), qry.getInt("ID_FICHA"));
                    tab.put("valor4", valor4);

                    double valor5 = 0;
                    // The diario flag picks the source of the paid amount.
                    if (diario) {
                        valor5 = getPagaDiario(qryConsulta.getString("despesa"), qry.getString("ID_APLICACAO"), qry.getString("ID_SUBFUNCAO"), qry.getInt("ID_FICHA"));
                    } else {
                        valor5 = getPaga(qryConsulta.getString("despesa"), qry.getString("ID_REGFUNCAO"), qry.getString("ID_APLICACAO"));
                    }
                    tab.put("valor5", valor5);

                    // recurso com terceiro dígito '1' não entra nos valores executados
                    if (tab.get("recurso").toString().subSequence(2, 3).equals("1")) {
                        // Zeroing happens before the totals are updated, so total3–total5 exclude
                        // these rows. total1 and total2 already include the allocations.
                        tab.put("valor3", 0.00);
                        valor3 = 0;
                        tab.put("valor4", 0.00);
                        valor4 = 0;
                        tab.put("valor5", 0.00);
                        valor5 = 0;
                    }

                    total3 += valor3;
                    total4 += valor4;
                    total5 += valor5;

                    tab.put("total3", total3);
                    tab.put("total4", total4);
                    tab.put("total5", total5);

                    // This test uses the ficha-level allocations, not the per-row zeros. All rows
                    // of one ficha are therefore kept or dropped together.
                    if (tab.get("recurso").toString().subSequence(2, 3).equals("1") && valor1 == 0 && valor2 == 0) {
                        continue;
                    }
                    lst.add(tab);
                }
            }
        } catch (Exception ex) {
            // The exception is only printed. The rows gathered so far are returned.
            ex.printStackTrace();
        }
        return lst;
    }

    /**
     * Sums EMO and EOA commitment values for a function register, an 8-character element and an
     * aplicação within the period. id_funcao is inserted without quotes, so it must be a numeric
     * literal.
     */
    private double getEmpenhada(String id_despesa, String id_funcao, String id_recurso) {
        String condicao = "";
        String join_contabil_despesa = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {
            if (mes1 == 1) {
                // The first quarter covers months 1–3. Later quarters are cumulative from January;
                // for example, mes1 = 4 covers months 1–6.
                condicao = " AND EXTRACT(MONTH FROM e.DATA) BETWEEN 1 AND 3";

            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 6";

            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 9";

            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 12";

            }
        }
        if (Global.exercicio >= 2017) {
            // From 2017, fichas whose despesa starts with 33904712 are excluded. The extra join on
            // D provides that code.
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) not in ('33904712') ";
            join_contabil_despesa = "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
        }
        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" + join_contabil_despesa + "\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "and E.ID_ORGAO in" + sqlOrgaos + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) + "\n"
                + "and FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;

        Vector qry = acesso.getVector(sql);

        // An aggregate without GROUP BY returns exactly one row, so index 0 exists whenever the
        // query runs.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidation values of EMO, EOA, SEO and SOA commitments within the period. Like
     * getEmpenhada, it uses the cumulative quarter rule and, from 2017, the 33904712 exclusion.
     */
    private double getLiquidada(String id_despesa, String id_funcao, String id_recurso, int idFicha) {
        String condicao = "";
        String join_contabil_despesa = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";

            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";

            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";

            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";

            }
        }
        if (Global.exercicio >= 2017) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) NOT IN ('33904712') ";
            join_contabil_despesa = "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
        }
        String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" + join_contabil_despesa + "\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and E.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) + "\n"
                + "and FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;

        // The statement sent to the database matches on ficha id and on the 8-character element of
        // the commitment's subelement, plus the period condition.
        sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" + join_contabil_despesa + "\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and E.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Net payment taken from the journal: credits to plan account 622130400 minus debits to it.
     * Entries must be tied to EMO, EOA, SEO or SOA commitments. idDespesa must have at least 8
     * characters, or substring throws.
     */
    private double getPagaDiario(String idDespesa, String idAplicacao, String idSubfuncao, int idFicha) {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        // The subfunction matches only when idSubfuncao equals the first three characters of
        // su.ID_FUNCAO. Aplicação, despesa prefix and ficha are added as further filters.
        String where_sql = "\n and d.id_aplicacao = '" + idAplicacao + "'\n"
                + "and d.id_despesa like '" + idDespesa.substring(0, 8) + "%'\n"
                + "and substring(su.ID_FUNCAO , 1 , 3 ) in ('" + idSubfuncao + "')";
        where_sql += "\n and d.id_ficha = " + idFicha;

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
        if (Global.exercicio >= 2017) {
            // From 2017, journal entries whose despesa starts with 33904712 are excluded.
            where_sql += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) NOT IN ('33904712') ";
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
                + "and d.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and pc.ID_PLANO in ('622130400')\n"
                + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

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
                + "and d.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and pd.ID_PLANO = '622130400'\n"
                + condicao
                + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        // Credits minus debits. For example, 500 credited and 50 debited returns 450.
        return credito - debito;
    }

    /**
     * Net allocation taken from journal entries on the ficha itself: debits minus credits on the
     * chosen budget accounts within the period. idDespesa still needs 8 characters, because the
     * substring is evaluated.
     */
    private double getDotacaoDiario(String idDespesa, String idAplicacao, String idSubfuncao, int idFicha, boolean inicial) {
        double credito = 0;
        double debito = 0;
        String condicao = "";
        String where_sql = "\n and d.id_aplicacao = '" + idAplicacao + "'\n"
                + "and de.id_despesa like '" + idDespesa.substring(0, 8) + "%'\n"
                + "and substring(su.ID_FUNCAO , 1 , 3 ) in ('" + idSubfuncao + "')";
        // Plain assignment, so the statement filters by ficha id only.
        where_sql = "\n and d.id_ficha = " + idFicha;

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
        // The default covers accounts starting 5221 except 52213. inicial narrows this to accounts
        // starting 5221101.
        String contas = "\nand substring(pc.ID_PLANO, 1, 4) in ('5221') and substring(pc.ID_PLANO, 1, 5) not in ('52213')";
        if (inicial) {
            contas = "\nand substring(pc.ID_PLANO, 1, 7) in ('5221101')";
        }

        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + contas + "\n"
                + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);

        credito = Util.extrairDouble(lin[0]);

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + contas + "\n"
                + condicao
                + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        // Debits minus credits. For example, 1000 debited and 200 credited returns 800.
        return debito - credito;
    }

    /**
     * Sums payment records of EMO, EOA, SEO and SOA commitments for a function register, an
     * 8-character element and an aplicação. It is used for valor5 when diario is false.
     */
    private double getPaga(String id_despesa, String id_funcao, String id_recurso) {
        String condicao = "";

        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else {
            // Same quarter rule as the other helpers: the first quarter is months 1–3, and later
            // quarters are cumulative from January.
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";

            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";

            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";

            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";

            }
        }

        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and E.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) + "\n"
                + "and FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums budgeted expense entries. inicial restricts the sum to ESPECIE 'I'.
     */
    private double getPrevisao(String id_despesa, boolean inicial, String id_funcao, String id_recurso, int idFicha) {
        String condicao = "";

        if (inicial) {
            condicao += "and l.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_DESPESA L\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where l.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and d.ID_DESPESA IN ('" + id_despesa + "')\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;

        // The statement sent to the database filters by organ, exercise and ficha, plus condicao.
        sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_DESPESA L\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where l.ID_ORGAO in " + sqlOrgaos + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and fh.id_ficha = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Name of the level-5 despesa whose first 8 characters equal idDespesa. If none exists, it
     * falls back to the level-4 despesa matching the first 6 characters. LIKE without a wildcard
     * acts as equality there. The fallback needs idDespesa to have at least 6 characters.
     */
    private String getNomeDespesa(String idDespesa) {
        String sql = "select nome from contabil_despesa d where d.id_exercicio = " + Global.exercicio
                + " and d.nivel = 5 and substring (d.id_despesa, 1, 8) = " + Util.quotarStr(idDespesa);
        ResultSet qry = acesso.getQuery(sql);
        try {
            if (qry.next()) {
                return qry.getString("nome");
            } else {
                sql = "select nome from contabil_despesa d where d.id_exercicio = " + Global.exercicio
                        + " and d.nivel = 4 and substring (d.id_despesa, 1, 6) like "
                        + Util.quotarStr(idDespesa.subSequence(0, 6));
                qry = acesso.getQuery(sql);
                if (qry.next()) {
                    return qry.getString("nome");
                } else {
                    // An empty name is returned both when neither level matches and when a query
                    // fails.
                    return "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
