/*
 * Builds a report for the current exercise and organ held in Global. The constructor stores the
 * month, the mensal flag and the dates, and opens a progress dialog. exibirRelatorio then loads
 * organ and signature data and calls preenchimentoReceita and preenchimentoDespesa, which put
 * every computed cell into the parameter map. After that it fills the compiled Jasper template and
 * either shows it or prints it. Each cell comes from a helper that concatenates one SQL aggregate
 * over revenue, forecast, commitment, liquidation, payment, credit, budget or journal tables and
 * returns the summed value. The helpers share the month, mensal and date fields set in the
 * constructor, and getReport writes running totals into instance fields.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyDataSource.Query;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXII_saude {

    /**
     * Database access shared by every helper: getQuery, newQuery, getVector, getMatrizPura and
     * novaTransacao are the entry points the methods below use to run their concatenated SQL.
     */
    private Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor. exibirRelatorio disposes of it at its
     * end, and getReport only changes its maximum.
     */
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Reference month. Most helpers cut their date or MES filter at it, either directly (months 1
     * up to mes) or after rounding it up to the end of a two-month block.
     */
    private int mes;
    /**
     * Organ code passed by the caller. It decides the Legislativo/Executivo label and is the organ
     * filter of getExcessoReceita and getExcessoDespesa. Every other query filters on
     * Global.Orgao.id instead.
     */
    private String orgao;
    /**
     * When true, exibirRelatorio opens a JasperViewer window. Otherwise it sends the filled report
     * straight to printReport with the print dialog turned off.
     */
    private Boolean ver_tela = true;
    /**
     * Selects an explicit date range (data1_sql to data2_sql) instead of the month-based filters
     * in every helper that tests it. The constructor always sets it from a primitive boolean, so
     * the unboxing in those tests does not meet null.
     */
    private Boolean mensal = null;
    /**
     * data1_sql and data2_sql are assigned only when mensal is true. They are concatenated as they
     * are into BETWEEN clauses, so they must already be valid SQL date literals. In non-mensal
     * mode they stay null.
     */
    private String data2_sql;
    private String data1_sql;
    private String data2;
    private String data1;
    /**
     * Running totals that getReport overwrites after each row it processes: collected revenue,
     * previous balance, committed, liquidated and paid spending, and inflows minus payments. They
     * keep their values between calls. preenchimentoDespesa zeroes three of them.
     */
    double totalArrecadaNoExercicio = 0;
    double totalDespesaEmpenhada = 0;
    double totalSaldoDeExercicioAnteriores = 0;
    double totalSaldoDespesasLiquidada = 0;
    double totalSaldoDespesasPaga = 0;
    double totalSaldoDisponibilidade = 0;

    /**
     * Stores the options and opens the progress dialog at once. The object is meant to be followed
     * by exibirRelatorio, which disposes of that dialog. mensal decides whether the SQL date
     * fields get the given dates or remain null.
     */
    public RptAnexoXII_saude(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, boolean mensal, String data1, String data2) {

        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;

        // The dialog is owned by the caller's dialog. Calling update with its own Graphics paints
        // it immediately, so the label is visible before the long chain of synchronous queries
        // starts.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.mensal = mensal;
        this.data1 = data1;
        this.data2 = data2;

        // Only the mensal path copies the dates into the SQL fields. Any helper branch that reads
        // data1_sql or data2_sql outside mensal mode would concatenate the text null into its
        // query.
        if (mensal) {
            this.data1_sql = data1;
            this.data2_sql = data2;
        }
    }

    /**
     * Main entry point. It collects the header parameters, fills every report cell through
     * preenchimentoReceita and preenchimentoDespesa, then fills the template and shows or prints
     * it. The fillers catch and print their own exceptions, so the report still renders with
     * whatever keys were put before a failure.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String nome_orgao = null;

        // The maximum is set to 1 and no step advances the bar in this method, so the dialog acts
        // as a busy indicator while the queries run.
        progress.setMaxProgress(1);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // next() is not checked. If the organ row is missing, the first getString throws, the
        // catch prints the message, and the name, city and crest stay null for the parameters
        // below.
        try {
            qry.next();

            nome_orgao = qry.getString(1);

            cidade = qry.getString(3);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The crest bytes are decoded by the AWT toolkit. With no bytes the icon stays empty and
        // the logo parameter is left out of the map entirely.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, a hyphen, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        // Organ 010000, with or without quotes, prints as Legislativo, and every other organ as
        // Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        // Header values: the exercise year as text, the organ name read above, the footer from
        // Global.getRodape, the user/date string, and the month name obtained by casting mes to
        // byte.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("mes", Util.getNomeMes((byte) mes));

        // Signature names and positions come from a single CONTABIL_ASSINATURAS row for the
        // current exercise and organ, read column by column into six parameters.
        String sqlAs = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sqlAs);

        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        // Both fillers only write into parametros and do not read each other's keys, so their
        // relative order does not change the cells. Both must run before fillReport receives the
        // map.
        preenchimentoReceita(parametros);
        preenchimentoDespesa(parametros);

        // Loads the current exercise row only. It becomes the single record the detail data source
        // exposes, so the template's bands have one record to print the parameter cells with.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = acesso.getQuery(sql);

        try {
            // Resulting structure: a list with one map whose listar key holds one map per exercise
            // row, e.g. [{listar=[{exercicio=<current exercise>}]}] when the exercise exists, or
            // [{listar=[]}] when it does not.
            HashMap fields = new HashMap();
            ArrayList<HashMap> lst_1 = new ArrayList();

            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);
            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);
            // RptDataSource walks the outer one-element list, so its next() returns true exactly
            // once.
            RptDataSource ds = new RptDataSource(lst);
            // The compiled template is read from the classpath. Any exception while filling,
            // viewing or printing is caught below, shown in an error dialog and printed.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXII_saude_rec.jasper"), parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // In print mode the progress dialog is hidden before printing starts. In viewer
                // mode it stays visible until the dispose call that follows.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatório. " + e);
        }

        // Runs after both success and the caught failure, closing the dialog opened by the
        // constructor.
        progress.dispose();

    }

    /**
     * Puts the revenue cells. For row number N, cN is the initial forecast, dN the updated
     * forecast and eN the amount collected up to mes. The single-argument helpers use the code's
     * own length as the prefix length and compare it unquoted. The two-argument helpers take an
     * explicit prefix length and wrap the string in ('...'), so a list joined with ',' becomes an
     * IN list.
     */
    public void preenchimentoReceita(Map param) {
        try {

            // The two branches split every year (up to exercise 2017, and from 2018 on), so each
            // exercise takes exactly one code set.
            if (Global.exercicio <= 2017) {
                param.put("c13", getPrevisaoInicial("111202"));
                param.put("d13", getPrevisaoAtualizada("111202"));
                param.put("e13", getArrecadado("111202"));

                param.put("c14", getPrevisaoInicial("111208"));
                param.put("d14", getPrevisaoAtualizada("111208"));
                param.put("e14", getArrecadado("111208"));

                param.put("c15", getPrevisaoInicial("111305"));
                param.put("d15", getPrevisaoAtualizada("111305"));
                param.put("e15", getArrecadado("111305"));

                param.put("c16", getPrevisaoInicial("111204"));
                param.put("d16", getPrevisaoAtualizada("111204"));
                param.put("e16", getArrecadado("111204"));

                // The joined codes form one IN list once the helper adds the outer quotes:
                // "191140','191311'" becomes IN ('191140','191311'). With prefix length 6, each
                // entry matches any revenue code starting with it.
                String id_receitas = "191140','191311','191313','191138";
                param.put("c18", getPrevisaoInicial("191140','191311','191313','191138", 6));
                // The updated forecast adds the excess-revenue records for the same codes to the
                // PIR/PAR journal sum. In both branches only rows 18, 19, 27 and 28 add this
                // excess.
                param.put("d18", getPrevisaoAtualizada("191140','191311','191313','191138", 6) + getExcessoReceita(id_receitas, 6));
                param.put("e18", getArrecadado("191140','191311','191313','191138", 6));

                id_receitas = "193111','193113";
                // The second list is compared on 8 characters, so it is queried separately from
                // the 6-character list, and the two results are added for each of c19, d19 and
                // e19.
                String id_receitas2 = "19909957', '19909958";
                param.put("c19", (getPrevisaoInicial("193111','193113", 6)) + (getPrevisaoInicial(id_receitas2, 8)));
                param.put("d19", getPrevisaoAtualizada("193111','193113", 6) + getPrevisaoAtualizada(id_receitas2, 8) + getExcessoReceita(id_receitas, 6) + getExcessoReceita(id_receitas2, 8));
                param.put("e19", (getArrecadado("193111','193113", 6)) + (getArrecadado(id_receitas2, 8)));

                param.put("c20", getPrevisaoInicial("17210102"));
                param.put("d20", getPrevisaoAtualizada("17210102"));
                param.put("e20", getArrecadado("17210102"));

                param.put("c21", getPrevisaoInicial("17210105"));
                param.put("d21", getPrevisaoAtualizada("17210105"));
                param.put("e21", getArrecadado("17210105"));

                param.put("c22", getPrevisaoInicial("17220102"));
                param.put("d22", getPrevisaoAtualizada("17220102"));
                param.put("e22", getArrecadado("17220102"));

                param.put("c23", getPrevisaoInicial("17220101"));
                param.put("d23", getPrevisaoAtualizada("17220101"));
                param.put("e23", getArrecadado("17220101"));

                param.put("c24", getPrevisaoInicial("17220104"));
                param.put("d24", getPrevisaoAtualizada("17220104"));
                param.put("e24", getArrecadado("17220104"));

                param.put("c25", getPrevisaoInicial("17213600"));
                param.put("d25", getPrevisaoAtualizada("17213600"));
                param.put("e25", getArrecadado("17213600"));

                // TRANSFERENCIA DE RECURSOS DA UNIÃO PARA O SUS/ENTRE ESTADOS
                String id_receita = "172133";
                param.put("c27", getPrevisaoInicial(id_receita, 6));
                param.put("d27", getPrevisaoAtualizada(id_receita, 6) + getExcessoReceita(id_receita, 6));
                // The collected value uses getArrecadadoTransferencia, which requires the ficha's
                // aplicação to start with "05" and accepts either its fixed revenue code list or
                // the 172133 prefix.
                param.put("e27", getArrecadadoTransferencia("05", id_receita));

                // TRANSFERENCIA DE RECURSOS DO ESTADO PARA O SUS/ENTRE MUNICIPIOS
                id_receita = "172233";
                param.put("c28", getPrevisaoInicial(id_receita, 6));
                param.put("d28", getPrevisaoAtualizada(id_receita, 6) + getExcessoReceita(id_receita, 6));
                // Same technique as row 27, with aplicação prefix "02" and revenue prefix 172233.
                param.put("e28", getArrecadadoTransferencia("02", id_receita));
            } else if (Global.exercicio >= 2018) {
                // From exercise 2018 on, rows 13 to 25 use 8-character codes. Row 16 is the sum of
                // two codes, each queried through the single-code overloads.
                param.put("c13", (this.getPrevisaoInicial("11180111")));
                param.put("d13", (this.getPrevisaoAtualizada("11180111")));
                param.put("e13", (this.getArrecadado("11180111")));
                param.put("c14", (this.getPrevisaoInicial("11180141")));
                param.put("d14", (this.getPrevisaoAtualizada("11180141")));
                param.put("e14", (this.getArrecadado("11180141")));
                param.put("c15", (this.getPrevisaoInicial("11180231")));
                param.put("d15", (this.getPrevisaoAtualizada("11180231")));
                param.put("e15", (this.getArrecadado("11180231")));
                param.put("c16", (this.getPrevisaoInicial("11130311") + getPrevisaoInicial("11130341")));
                param.put("d16", (this.getPrevisaoAtualizada("11130311") + this.getPrevisaoAtualizada("11130341")));
                param.put("e16", (this.getArrecadado("11130311") + this.getArrecadado("11130341")));
                // Same list technique as the earlier branch, but every prefix here is compared on
                // 8 characters.
                String id_receitas = "11180232','11180114','11180234','11180112";
                param.put("c18", (this.getPrevisaoInicial("11180232','11180114','11180234','11180112", 8)));
                param.put("d18", (this.getPrevisaoAtualizada("11180232','11180114','11180234','11180112", 8) + getExcessoReceita(id_receitas, 8)));
                param.put("e18", (this.getArrecadado("11180232','11180114','11180234','11180112", 8)));
                id_receitas = "11180113','11180233";
                String id_receitas2 = "11180119', '11180239', '11180241', '11190111', '11190112', '11190113', '11190114";
                param.put("c19", (this.getPrevisaoInicial("11180113','11180233", 8) + this.getPrevisaoInicial(id_receitas2, 8)));
                param.put("d19", (this.getPrevisaoAtualizada("11180113','11180233", 8) + this.getPrevisaoAtualizada(id_receitas2, 8) + getExcessoReceita(id_receitas, 8) + getExcessoReceita(id_receitas2, 8)));
                param.put("e19", (this.getArrecadado("11180113','11180233", 8) + this.getArrecadado(id_receitas2, 8)));
                param.put("c20", (this.getPrevisaoInicial("17180121")));
                param.put("d20", (this.getPrevisaoAtualizada("17180121")));
                param.put("e20", (this.getArrecadado("17180121")));
                param.put("c21", this.getPrevisaoInicial("17180151"));
                param.put("d21", (this.getPrevisaoAtualizada("17180151")));
                param.put("e21", (this.getArrecadado("17180151")));
                param.put("c22", (this.getPrevisaoInicial("17280121")));
                param.put("d22", (this.getPrevisaoAtualizada("17280121")));
                param.put("e22", (this.getArrecadado("17280121")));
                param.put("c23", (this.getPrevisaoInicial("17280111")));
                param.put("d23", (this.getPrevisaoAtualizada("17280111")));
                param.put("e23", (this.getArrecadado("17280111")));
                param.put("c24", (this.getPrevisaoInicial("17280131")));
                param.put("d24", (this.getPrevisaoAtualizada("17280131")));
                param.put("e24", (this.getArrecadado("17280131")));
                param.put("c25", (this.getPrevisaoInicial("17180611")));
                param.put("d25", (this.getPrevisaoAtualizada("17180611")));
                param.put("e25", (this.getArrecadado("17180611")));
                // Rows 27 and 28 use prefix length 8 in this branch instead of 6, while the
                // aplicação prefixes "05" and "02" stay the same.
                String id_receita = "17180311";
                param.put("c27", (this.getPrevisaoInicial(id_receita, 8)));
                param.put("d27", (this.getPrevisaoAtualizada(id_receita, 8) + getExcessoReceita(id_receita, 8)));
                param.put("e27", (this.getArrecadadoTransferencia("05", id_receita)));
                id_receita = "17280311";
                param.put("c28", (this.getPrevisaoInicial(id_receita, 8)));
                param.put("d28", (this.getPrevisaoAtualizada(id_receita, 8) + getExcessoReceita(id_receita, 8)));
                param.put("e28", (this.getArrecadadoTransferencia("02", id_receita)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Puts the spending cells. Rows 13 to 18 each take one spending group (31, 32, 33, 44, 46, 99,
     * the first two despesa characters): fN is the initial allocation, gN the updated allocation
     * from the journal, hN liquidated and iN committed from journal accounts. Row 19 combines
     * codes 319001 and 319003, rows 20 to 23 are per-resource lines, and the _d keys 29 to 36
     * break spending down by subfunction.
     */
    public void preenchimentoDespesa(Map param) {
        double vl_inicial = 0, vl_creditos = 0,
                vl_anulado = 0, vl_empenhado = 0, vl_liquidado = 0;
        String where_sql = "";
        // Allocation filter: aplicação starting 01, 03 or 04, function 10, subfunctions 301 to 306
        // or 122, and the group prefix. The aliases fh, fu, su and de are the ones getSomaDiario
        // joins.
        String where_dotacao = "\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                + "and substring(de.ID_DESPESA from 1 for 2) in ('31')";
        try {
            String plano_conta_empenhado = "'62213'";
            String plano_conta_liquidado = "'622130300', '622130400'";
            vl_inicial = getDotacaoInicial("31");
            vl_creditos = getCreditosAdicionais("31");
            vl_anulado = getCreditosAnulados("31");

            // Updated allocation is the journal balance on accounts starting 5221, minus the part
            // on accounts starting 52213, with the sign flipped. Example: if getSomaDiario gives
            // -1000 for 5221 and -200 for 52213, then g13 = (-1000 - -200) * -1 = 800.
            double total = this.getSomaDiario(where_dotacao, "5221", 4);
            double deduzir = this.getSomaDiario(where_dotacao, "52213", 5);
            param.put("g13", (total - deduzir) * (-1));

            // The execution filter is narrower than the allocation filter. aplicação must start 01
            // or 04 and carry 300 or 310 in positions 3 to 5, so aplicação 03 is left out of
            // columns h and i.
            where_sql = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) IN ('31')";
            // Committed uses the account prefix 62213 compared on 5 characters. Liquidated uses
            // the two full 9-character accounts. Both strings already carry their quotes because
            // getSomaDiario inserts them raw inside IN ( ).
            vl_empenhado = this.getSomaDiario(where_sql, plano_conta_empenhado, 5);
            vl_liquidado = this.getSomaDiario(where_sql, plano_conta_liquidado, 9);

            // f comes from getDotacaoInicial, whose own aplicação rule (013, 033 or 043, excluding
            // 01320) differs from the where_dotacao filter used for column g.
            param.put("f13", (vl_inicial));
            param.put("h13", (vl_liquidado));
            param.put("i13", (vl_empenhado));

            // Groups 32, 33, 44, 46 and 99 repeat the same four cells. Only the group prefix
            // inside the filter strings changes, except for the aplicação difference noted at
            // group 44.
            vl_inicial = getDotacaoInicial("32");
            vl_creditos = getCreditosAdicionais("32");
            vl_anulado = getCreditosAnulados("32");

            where_dotacao = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '03', '04') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(de.ID_DESPESA from 1 for 2) in ('32')";

            total = this.getSomaDiario(where_dotacao, "5221", 4);
            deduzir = this.getSomaDiario(where_dotacao, "52213", 5);
            param.put("g14", (total - deduzir) * (-1));

            where_sql = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) IN ('32')";

            vl_empenhado = this.getSomaDiario(where_sql, plano_conta_empenhado, 5);
            vl_liquidado = this.getSomaDiario(where_sql, plano_conta_liquidado, 9);

            param.put("f14", (vl_inicial));
            param.put("h14", (vl_liquidado));
            param.put("i14", (vl_empenhado));

            vl_inicial = getDotacaoInicial("33");
            vl_creditos = getCreditosAdicionais("33");
            vl_anulado = getCreditosAnulados("33");
            vl_liquidado = getDespLiquidado("33");

            where_dotacao = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '03', '04') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(de.ID_DESPESA from 1 for 2) in ('33')";

            total = this.getSomaDiario(where_dotacao, "5221", 4);
            deduzir = this.getSomaDiario(where_dotacao, "52213", 5);
            param.put("g15", (total - deduzir) * (-1));

            where_sql = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) IN ('33')";

            // For group 33, liquidated is queried before committed. Each call is independent, so
            // the order does not affect the cells.
            vl_liquidado = this.getSomaDiario(where_sql, plano_conta_liquidado, 9);
            vl_empenhado = this.getSomaDiario(where_sql, plano_conta_empenhado, 5);

            param.put("f15", (vl_inicial));
            param.put("h15", (vl_liquidado));
            param.put("i15", (vl_empenhado));

            vl_inicial = getDotacaoInicial("44");
            vl_creditos = getCreditosAdicionais("44");
            vl_anulado = getCreditosAnulados("44");
            vl_liquidado = getDespLiquidado("44");

            // Group 44 differs from the others: both of its filters accept only aplicação starting
            // 01, which drops 03 and 04 from the allocation side and 04 from the execution side.
            where_dotacao = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(de.ID_DESPESA from 1 for 2) in ('44')";

            total = this.getSomaDiario(where_dotacao, "5221", 4);
            deduzir = this.getSomaDiario(where_dotacao, "52213", 5);
            param.put("g16", (total - deduzir) * (-1));

            where_sql = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) IN ('44')";

            vl_empenhado = this.getSomaDiario(where_sql, plano_conta_empenhado, 5);
            vl_liquidado = this.getSomaDiario(where_sql, plano_conta_liquidado, 9);

            param.put("f16", (vl_inicial));
            param.put("h16", (vl_liquidado));
            param.put("i16", (vl_empenhado));

            vl_inicial = getDotacaoInicial("46");
            vl_creditos = getCreditosAdicionais("46");
            vl_anulado = getCreditosAnulados("46");
            vl_liquidado = getDespLiquidado("46");

            where_dotacao = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '03', '04') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(de.ID_DESPESA from 1 for 2) in ('46')";

            total = this.getSomaDiario(where_dotacao, "5221", 4);
            deduzir = this.getSomaDiario(where_dotacao, "52213", 5);
            param.put("g17", (total - deduzir) * (-1));

            where_sql = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) IN ('46')";

            vl_empenhado = this.getSomaDiario(where_sql, plano_conta_empenhado, 5);
            vl_liquidado = this.getSomaDiario(where_sql, plano_conta_liquidado, 9);

            param.put("f17", (vl_inicial));
            param.put("h17", (vl_liquidado));
            param.put("i17", (vl_empenhado));

            vl_inicial = getDotacaoInicial("99");
            vl_creditos = getCreditosAdicionais("99");
            vl_anulado = getCreditosAnulados("99");
            vl_liquidado = getDespLiquidado("99");
            where_dotacao = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '03', '04') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(de.ID_DESPESA from 1 for 2) in ('99')";

            total = this.getSomaDiario(where_dotacao, "5221", 4);
            deduzir = this.getSomaDiario(where_dotacao, "52213", 5);
            param.put("g18", (total - deduzir) * (-1));

            where_sql = "\n"
                    + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) IN ('99')";
            vl_empenhado = this.getSomaDiario(where_sql, plano_conta_empenhado, 5);
            vl_liquidado = this.getSomaDiario(where_sql, plano_conta_liquidado, 9);

            param.put("f18", (vl_inicial));
            param.put("h18", (vl_liquidado));
            param.put("i18", (vl_empenhado));

            // Row 19's allocation adds the budgets of despesa codes starting 319001 and 319003,
            // each computed by one of two identical helpers. Its aplicação rule also admits 03
            // with 30000 in positions 3 to 7 or 310 in positions 3 to 5. The filters use alias d,
            // which those helpers join as CONTABIL_DESPESA.
            vl_inicial = getDotacaoDespesasAposentados("\n"
                    + "and ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n"
                    + "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n"
                    + "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(d.ID_DESPESA from 1 for 6) = '319001'")
                    + getDotacaoDespesasPensoes("\n"
                            + "and ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                            + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n"
                            + "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n"
                            + "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                            + "and substring(d.ID_DESPESA from 1 for 6) = '319003'");
            // Row 19's liquidated value adds the two code prefixes, each cut by the quarter rule
            // in getLiquidadaDespesasAposentadosPensoes. That rule bounds dates only when mes is
            // 1, 4, 7 or 10.
            vl_liquidado = getLiquidadaDespesasAposentadosPensoes("\n"
                    + "and ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                    + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n"
                    + "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n"
                    + "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                    + "and substring(d.ID_DESPESA from 1 for 6) = '319003'")
                    + getLiquidadaDespesasAposentadosPensoes("\n"
                            + "and ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                            + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n"
                            + "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n"
                            + "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310')))) \n"
                            + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                            + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                            + "and substring(d.ID_DESPESA from 1 for 6) = '319001'");

            // g19 repeats the initial allocation, so no credit movement enters row 19's updated
            // column.
            param.put("f19", (vl_inicial));
            param.put("g19", (vl_inicial));
            param.put("h19", (vl_liquidado));

            // These three shared totals are zeroed here. getReport is the method that later
            // overwrites them with its running sums.
            totalSaldoDespesasLiquidada = 0;
            totalArrecadaNoExercicio = 0;
            totalDespesaEmpenhada = 0;

            // tamanho is the trimmed length of the resource code, 3 for "053", so the expenditure
            // filters below compare the first 3 characters of the aplicação.
            String recurso = "053";
            int tamanho = recurso.trim().length();
            param.put("f20", (this.getDotacaoIn("053")));
            // Updated allocation for a resource line is the budget from getDotacaoIn plus the
            // credits from getCreditosAdNaoComputada. Those credits cover months up to 12, not up
            // to mes.
            param.put("g20", (this.getDotacaoIn("053")) + (this.getCreditosAdNaoComputada("053")));
            // Committed and liquidated for resource lines go through getDespesa and
            // getDespesaLiquidada, which add the mensal range or the even-month cut. Only function
            // 10 is required here, without the subfunction list the allocation helpers apply.
            param.put("i20", (this.getDespesa("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + " ) in ('" + recurso + "')")));
            param.put("h20", (this.getDespesaLiquidada("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + " ) in ('" + recurso + "')")));

            recurso = "023";
            tamanho = recurso.trim().length();

            param.put("f21", (this.getDotacaoIn("023")));
            param.put("g21", (this.getDotacaoIn("023")) + (this.getCreditosAdNaoComputada("023")));
            param.put("i21", (this.getDespesa("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + " ) in (" + recurso + ")")));

            param.put("h21", (this.getDespesaLiquidada("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + ") in ('" + recurso + "')")));

            // The list form "073', '973" only works inside the "('" and "')" wrapping added below,
            // and it is compared on the first 3 characters.
            recurso = "073', '973";

            param.put("f22", (this.getDotacaoIn("073', '973")));
            param.put("g22", (this.getDotacaoIn("073', '973")) + (this.getCreditosAdNaoComputada("073', '973")));

            param.put("i22", (this.getDespesa("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 3) in ('" + recurso + "')")));
            param.put("h22", (this.getDespesaLiquidada("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 3) in ('" + recurso + "')")));

            // Row 23 uses the same list form as row 22, with 063 and 963 compared on the first 3
            // characters.
            recurso = "063', '963";
            param.put("f23", (this.getDotacaoIn("063', '963")));
            param.put("g23", (this.getDotacaoIn("063', '963")) + (this.getCreditosAdNaoComputada("063', '963")));
            param.put("i23", (this.getDespesa("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 3) in ('" + recurso + "')")));
            param.put("h23", (this.getDespesaLiquidada("\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 3) in ('" + recurso + "')")));

            // Subfunction rows use id_regfuncao "6" and alias "F", which give both a quoted and an
            // unquoted test on the parent function's record id, while id_funcao picks the
            // subfunction code. g adds credit movement to the budget, h is commitments and j is
            // liquidations, all up to mes because bim is false.
            param.put("f35_d", (this.getOrcada("6", "F", "122", false)));
            param.put("g35_d", (this.getMovimento("6", false, "F", "122", false)) + (this.getOrcada("6", "F", "122", false)));
            param.put("h35_d", (this.getEmpenhado("6", false, "F", "122", false)));
            param.put("j35_d", (this.getLiquidacao("6", false, "F", "122", false)));

            param.put("f29_d", (this.getOrcada("6", "F", "301", false)));
            param.put("g29_d", (this.getMovimento("6", false, "F", "301", false)) + (this.getOrcada("6", "F", "301", false)));
            param.put("h29_d", (this.getEmpenhado("6", false, "F", "301", false)));
            param.put("j29_d", (this.getLiquidacao("6", false, "F", "301", false)));

            param.put("f30_d", (this.getOrcada("6", "F", "302", false)));
            param.put("g30_d", (this.getMovimento("6", false, "F", "302", false)) + (this.getOrcada("6", "F", "302", false)));
            param.put("h30_d", (this.getEmpenhado("6", false, "F", "302", false)));
            param.put("j30_d", (this.getLiquidacao("6", false, "F", "302", false)));

            param.put("f31_d", (this.getOrcada("6", "F", "303", false)));
            param.put("g31_d", (this.getMovimento("6", false, "F", "303", false)) + (this.getOrcada("6", "F", "303", false)));
            param.put("h31_d", (this.getEmpenhado("6", false, "F", "303", false)));
            param.put("j31_d", (this.getLiquidacao("6", false, "F", "303", false)));

            param.put("f32_d", (this.getOrcada("6", "F", "304", false)));
            param.put("g32_d", (this.getMovimento("6", false, "F", "304", false)) + (this.getOrcada("6", "F", "304", false)));
            param.put("h32_d", (this.getEmpenhado("6", false, "F", "304", false)));
            param.put("j32_d", (this.getLiquidacao("6", false, "F", "304", false)));

            param.put("f33_d", (this.getOrcada("6", "F", "305", false)));
            param.put("g33_d", (this.getMovimento("6", false, "F", "305", false)) + (this.getOrcada("6", "F", "305", false)));
            param.put("h33_d", (this.getEmpenhado("6", false, "F", "305", false)));
            param.put("j33_d", (this.getLiquidacao("6", false, "F", "305", false)));

            param.put("f34_d", (this.getOrcada("6", "F", "306", false)));
            param.put("g34_d", (this.getMovimento("6", false, "F", "306", false)) + (this.getOrcada("6", "F", "306", false)));
            param.put("h34_d", (this.getEmpenhado("6", false, "F", "306", false)));
            param.put("j34_d", (this.getLiquidacao("6", false, "F", "306", false)));

            // f36 OUTRAS SUBFUNÇÕES
            param.put("f36_d", (this.getOrcada("6", "F", "122', '301', '302', '303', '304', '305', '306", true)));
            // With outros set to true the helpers negate the list, so row 36 covers every
            // subfunction under that parent other than 122 and 301 to 306. The list string relies
            // on the helper adding the outer quotes.
            param.put("g36_d", (this.getMovimento("6", false, "F", "122', '301', '302', '303', '304', '305', '306", true)) + (this.getOrcada("6", "F", "122', '301', '302', '303', '304', '305', '306", true)));
            param.put("h36_d", (this.getEmpenhado("6", false, "F", "122', '301', '302', '303', '304', '305', '306", true)));
            param.put("j36_d", (this.getLiquidacao("6", false, "F", "122', '301', '302', '303', '304', '305', '306", true)));


        } catch (Exception ex) {
            // A failure stops the remaining spending cells. Whatever was put before stays in the
            // map.
            ex.printStackTrace();
        }
    }

    /**
     * Sums liquidation values for commitments of types EMO, EOA, SEO and SOA whose ficha
     * subfunction S hangs under parent function record id_regfuncao and matches id_funcao, or
     * avoids it when outros is true. With bim the month range comes from data1_sql and data2_sql,
     * otherwise it covers months 1 to mes. Returns 0 when the query yields no row.
     */
    public double getLiquidacao(String id_regfuncao, boolean bim, String alias, String id_funcao, boolean outros) {

        String condicao = "";
        String sql_intra = "";

        // alias names the joined table whose ID_REGFUNCAO is compared with the quoted id. With
        // alias F this is the parent function, which the SQL below also tests unquoted.
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }

        // id_funcao is wrapped in ('...'), so either a single code or a list joined with "', '"
        // forms a valid IN list. Example: "301" gives IN ('301').
        String cond_funcao = "\nAND S.ID_FUNCAO IN ('" + id_funcao + "')";

        if (outros) {
            cond_funcao = "\nAND S.ID_FUNCAO NOT IN ('" + id_funcao + "')";
        }

        // sql_intra is empty, so WHERE is followed directly by the exercise test. The left join to
        // CONTABIL_EMPENHO works as an inner join because E columns are tested in the WHERE
        // clause.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \nAND F.ID_REGFUNCAO = " + id_regfuncao + " "
                + cond_funcao + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + condicao;

        Query qry = acesso.newQuery(sql);

        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    /**
     * Same shape as getLiquidacao, but sums the commitment values themselves, admits only types
     * EMO and EOA, and applies the month test to E.DATA. The parent-function match comes only from
     * condicao.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias, String id_funcao, boolean outros) {

        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        String cond_funcao = "\nAND S.ID_FUNCAO IN ('" + id_funcao + "')";

        if (outros) {
            cond_funcao = "\nAND S.ID_FUNCAO NOT IN ('" + id_funcao + "')";
        }
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") "
                + cond_funcao + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + condicao;

        Query qry = acesso.newQuery(sql);

        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    /**
     * Sums credit records for fichas of type O, S, E or X in the chosen subfunctions, with months
     * 1 to mes. With bim, the range passes data1_sql and data2_sql through Util.parseSqlDate,
     * while the other bim branches use them raw.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias, String id_funcao, boolean outros) {

        String condicao = "";
        String sql_intra = "";

        condicao = "\nand " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + Util.parseSqlDate(data1_sql) + " AND " + Util.parseSqlDate(data2_sql);
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + mes;
        }

        String cond_funcao = "\nAND S.ID_FUNCAO IN ('" + id_funcao + "')";

        if (outros) {
            cond_funcao = "\nAND S.ID_FUNCAO NOT IN ('" + id_funcao + "')";
        }

        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") "
                + " and F.ID_REGFUNCAO = " + id_regfuncao + " "
                + cond_funcao + "\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao;

        Query qry = acesso.newQuery(sql);

        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    /**
     * Sums VL_ORCADA over fichas of type O only, with no date condition, for the same
     * parent-function and subfunction selection. preenchimentoDespesa adds credit movement to it
     * for column g.
     */
    public double getOrcada(String id_regfuncao, String alias, String id_funcao, boolean outros) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        String cond_funcao = "\nAND S.ID_FUNCAO IN ('" + id_funcao + "')";

        if (outros) {
            cond_funcao = "\nAND S.ID_FUNCAO NOT IN ('" + id_funcao + "')";
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O')\n"
                + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") \nAND F.ID_REGFUNCAO = " + id_regfuncao + " "
                + cond_funcao + "\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;

        Query qry = acesso.newQuery(sql);

        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    /**
     * Builds one map per distinct revenue resource/aplicação pair whose aplicação has 3 as its
     * third character and whose resource id starts with where_tipo. For each pair it queries
     * collected revenue, previous balance, committed, liquidated and paid spending, and inflows
     * minus payments. These values feed only the running totals in the shared fields; each map
     * holds just the recurso and aplicacao labels.
     */
    public List getReport(String where_tipo) {
        int i = 0;
        Map tab = null;
        List<Map> lst = new ArrayList(50);
        progress.setMaxProgress(100);
        // tamanho is both the SQL prefix length and the cut applied to each aplicação before
        // quoting it. An aplicação shorter than where_tipo's trimmed length makes substring throw.
        int tamanho = where_tipo.trim().length();

        // PEGA OS RECURSOS E APLICAÇÕES DAS FICHAS DE RECEITA
        String sql = "\n"
                + "select distinct r.ID_RECURSO, fh.ID_APLICACAO, fr.NOME\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('3') "
                + "and (substring(r.id_recurso from 1 for " + tamanho + ")) in ('" + where_tipo + "') \n"
                + "and substring(s.ID_RECEITA from 1 for 1) <> '9'\n"
                + "and (substring(s.ID_RECEITA from 1 for 6) = '160005' or\n"
                + "substring(s.ID_RECEITA from 1 for 8) in ('11211700', '17213300', '17230100', '17610100', '17620100', '17630100',\n"
                + "'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100'))\n"
                + "order by 1,2";

        Connection c = null;

        try {
            // The driving query runs on a connection from novaTransacao. The statement is closed
            // after the loop and the connection in the finally block.
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            double total1 = 0, total2 = 0, total3 = 0, total4 = 0, total5 = 0, total6 = 0;

            while (rs.next()) {

                tab = new HashMap(10);

                tab.put("recurso", getRecurso(rs.getString("ID_RECURSO")));
                // The label drops the first two characters of the aplicação and appends the
                // resource name. Example: aplicação "01310" becomes "310 " followed by the name.
                tab.put("aplicacao", (rs.getString("ID_APLICACAO")).substring(2) + " " + rs.getString("NOME"));

                double valor1 = this.getReceita("and fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));

                total1 += valor1;

                // The previous balance is matched on CONTABIL_RECURSO_SALDO.ID_RECURSO equal to
                // the aplicação, not to the resource id of the row.
                double valor2 = this.getReceitaAnterior("and l.ID_RECURSO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));

                total2 += valor2;

                // Committed and liquidated match on the first tamanho characters of the aplicação,
                // so they aggregate every aplicação sharing that prefix. Paid spending and the
                // inflow/outflow pair match the full aplicação.
                double valor3 = this.getDespesa("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                        + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + " ) in (" + Util.quotarStr(rs.getString("ID_APLICACAO").substring(0, tamanho)) + ")");

                total3 += valor3;

                double valor4 = this.getDespesaLiquidada("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                        + "and substring(fh.ID_APLICACAO from 1 for " + tamanho + ") in (" + Util.quotarStr(rs.getString("ID_APLICACAO").substring(0, tamanho)) + ")");
                System.out.println("'" + rs.getString("ID_APLICACAO") + "',");

                total4 += valor4;

                double valor5 = this.getDespesaPaga("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                        + "and fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));

                total5 += valor5;

                double valor6 = this.getEntrada(Util.quotarStr(rs.getString("ID_APLICACAO")), Global.Orgao.id);
                double valor7 = this.getSaida(Util.quotarStr(rs.getString("ID_APLICACAO")), Global.Orgao.id);

                // The balance column is inflows from getEntrada minus payments from getSaida for
                // the same aplicação. Both round mes up to an even month.
                total6 += (valor6 - valor7);

                // The fields are overwritten with the running totals on each pass, so after the
                // loop they hold the sums over all rows. With no rows they keep their previous
                // values.
                totalArrecadaNoExercicio = total1;
                totalSaldoDeExercicioAnteriores = total2;
                totalDespesaEmpenhada = total3;
                totalSaldoDespesasLiquidada = total4;
                totalSaldoDespesasPaga = total5;
                totalSaldoDisponibilidade = total6;

                lst.add(tab);
            }

            rs.getStatement().close();

            return lst;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums liquidations of types EMO, EOA, SEO and SOA that pass the caller's where_sql. The date
     * cut depends on mes: 1 gives months 1 to 3, 4 gives up to 6, 7 up to 9, and 10 up to 12. Any
     * other month adds no date condition, so the whole exercise is summed.
     */
    private double getLiquidadaDespesasAposentadosPensoes(String where_sql) {

        double resultado = 0;
        String condicao = "";

        if (mes == 1) {
            condicao = " and extract(month from l.DATA) between 1 AND 3";
        } else if (mes == 4) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (mes == 7) {
            condicao = " and extract(month from l.DATA) <= 9";
        } else if (mes == 10) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where_sql;

        // An aggregate without GROUP BY always returns one row, so get(0) exists.
        // Util.extrairDouble converts its single column into the result.
        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sums VL_ORCADA for the organ and exercise, with every other condition supplied by where_sql.
     * su and fu are left joined, but tests on their columns in where_sql still drop fichas that
     * have no function record.
     */
    private double getDotacaoDespesasAposentados(String where_sql) {

        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and FH.ID_EXERCICIO = " + Global.exercicio
                + where_sql;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same query as getDotacaoDespesasAposentados. preenchimentoDespesa passes the 319003 filter
     * here and adds both results together.
     */
    private double getDotacaoDespesasPensoes(String where_sql) {

        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and FH.ID_EXERCICIO = " + Global.exercicio
                + where_sql;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Minimal JRDataSource over a list. getFieldValue answers only the field named listar,
     * returning a new JRBeanCollectionDataSource over the same list on every call. Any other field
     * gets null.
     */
    public class RptDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public RptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // The index starts at -1, so next() returns true once per element. Example: for a
            // one-element list, the first call moves i to 0 and returns true, and the second moves
            // it to 1 and returns false.
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Sums revenue entries of types REO and ROA whose detail code starts with id_receita (compared
     * on its full length), excluding those whose grandparent code starts with 95 or 97. id_receita
     * goes unquoted inside IN ( ), so the caller supplies any quoting. The inner joins up to alias
     * f keep only codes with four ancestor levels.
     */
    private double getArrecadadaRubrica(String id_receita) {
        String condicao = "";
        int tamanho = id_receita.length();
        // In mensal mode the range is data1_sql to data2_sql. Otherwise mes is rounded up to an
        // even month and counted from month 1: mes 5 gives months up to 6, and mes 1 gives months
        // 1 to 2.
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes == 1 || mes == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (mes == 3 || mes == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (mes == 5 || mes == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes == 7 || mes == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (mes == 9 || mes == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (mes == 11 || mes == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        // id_receita must have at least 6 characters for this check. Codes starting 172201 exclude
        // parents whose characters 7 to 8 are 13 or 99. Codes starting 1721 keep only parents with
        // 01 or 36 in positions 5 to 6 and without 03 or 04 in positions 7 to 8.
        if (id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        } else if (id_receita.substring(0, 4).equals("1721")) {
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                    + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for " + tamanho + ") in (" + id_receita + ")\n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums rows of CONTABIL_PREVISAO_RECEITA for revenues whose first 6 code characters are in the
     * caller's list, excluding grandparent codes starting 95 or 97. inicial restricts the sum to
     * ESPECIE 'I'. In mensal mode months 1 to mes are counted.
     */
    private double getPrevisao(String id_receita, boolean inicial) {
        String condicao = "";

        if (mensal) {
            condicao = " AND l.MES <= " + mes;
        } else if (mes == 1 || mes == 12) {
            condicao = " and L.MES BETWEEN 1 AND 2";

        } else if (mes == 3 || mes == 4) {
            condicao = " and L.MES <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " and L.MES <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " and L.MES <= 8";
        } else if (mes == 11 || mes == 10) {
            condicao = " and L.MES <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " and L.MES <= 12";
        }

        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        // Same 172201/1721 refinement on the parent code as in getArrecadadaRubrica. It also needs
        // id_receita to have at least 6 characters.
        if (id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        } else if (id_receita.substring(0, 4).equals("1721")) {
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                    + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 6) IN (" + id_receita + ")\n"
                + "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

// PREVISÃO INICIAL

    public double getPrevisaoInicial(String id_receita) {

        // Sums PIR journal rows for the exercise and organ with MES up to mes, matching revenue
        // codes on their first id_receita.length() characters. The code and the organ id are
        // concatenated without quotes.
        double result = 0;

        int tamanho = id_receita.length();

        String sql_inicial = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D WHERE D.TIPO = 'PIR' AND D.ID_EXERCICIO = "
                + Global.exercicio + " AND D.ID_ORGAO = " + Global.Orgao.id
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") = " + id_receita
                + " AND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_inicial);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * List version. id_receita is wrapped in ('...') and compared on the first tam characters.
     * Example: tam 8 with "11180113','11180233" gives IN ('11180113','11180233').
     */
    public double getPrevisaoInicial(String id_receita, int tam) {

        double result = 0;

        String sql_inicial = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D \n"
                + "WHERE D.TIPO = 'PIR' AND D.ID_EXERCICIO = " + Global.exercicio
                + " \nAND D.ID_ORGAO = " + Global.Orgao.id
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tam + ") IN ('" + id_receita + "')"
                + "\nAND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_inicial);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

// PREVISÃO ATUALIZADA
    public double getPrevisaoAtualizada(String id_receita) {
        // Same as getPrevisaoInicial, but counts both PIR and PAR rows, so the result is the
        // initial forecast plus later updates up to mes.
        double result = 0;

        int tamanho = id_receita.length();

        String sql_att = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D WHERE D.TIPO IN ('PIR', 'PAR') AND D.ID_EXERCICIO = "
                + Global.exercicio + " AND D.ID_ORGAO = " + Global.Orgao.id
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") = " + id_receita
                + " AND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_att);

        if (qry.next()) {
            result = (qry.getDouble(1));
        }
        return result;
    }

    /**
     * List version of the updated forecast, using the same ('...') wrapping and tam prefix length
     * as getPrevisaoInicial with two arguments.
     */
    public double getPrevisaoAtualizada(String id_receita, int tam) {
        double result = 0;

        String sql_att = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D \n"
                + "WHERE D.TIPO IN ('PIR', 'PAR') AND D.ID_EXERCICIO = " + Global.exercicio
                + " \nAND D.ID_ORGAO = " + Global.Orgao.id
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tam + ") IN ('" + id_receita + "')"
                + "\nAND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_att);

        if (qry.next()) {
            result = (qry.getDouble(1));
        }
        return result;
    }

    /**
     * Sums excess records dated up to mes for revenue codes whose first tam characters are in the
     * list, within the exercise. The organ filter uses the constructor's orgao field through
     * Util.quotarStr instead of Global.Orgao.id, and the query runs through getMatrizPura.
     */
    public double getExcessoReceita(String id_receita, int tam) {

        String condicao = " AND EXTRACT(MONTH FROM CE.DATA) <= " + mes;

        String sql = "SELECT SUM(CE.VALOR) FROM CONTABIL_EXCESSO CE\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA \n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FR.ID_ORGAO\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND FR.ID_EXERCICIO = " + Global.exercicio
                + "AND substring(R.ID_RECEITA from 1 for " + tam + ") in ('" + id_receita + "')"
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Spending counterpart of getExcessoReceita: excess records joined to spending fichas, with
     * where_despesa written against alias de or FD. The orgao field and month rule are the same.
     */
    public double getExcessoDespesa(String where_despesa) {

        String condicao = " AND EXTRACT(MONTH FROM CE.DATA) <= " + mes;

        String sql = "SELECT SUM(CE.VALOR) FROM CONTABIL_EXCESSO CE\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = CE.ID_FICHA \n"
                + "INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FD.ID_ORGAO\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND FD.ID_EXERCICIO = " + Global.exercicio + "" + where_despesa
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected revenue up to mes: entries of types REO and ROA for the organ and exercise whose
     * detail code starts with id_receita (length-based prefix, unquoted comparison), excluding
     * grandparent codes starting 95 or 97. The inner joins up to alias f keep only codes with four
     * ancestor levels.
     */
    public double getArrecadado(String id_receita) {

        double result = 0;

        String condicao = "";
        int tamanho = id_receita.length();

        // The length guards let short codes skip the refinements instead of throwing.
        if (tamanho >= 6 && id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                    + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }

        String sql = "select sum(l.VALOR) \nfrom CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1  FOR " + tamanho + ")  = " + id_receita
                + "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') "
                + condicao + " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * List version. The refinement checks look at the start of the joined string, so only the
     * first code decides whether the 172201 or 1721 rule is added, and that rule then applies to
     * every code in the list.
     */
    public double getArrecadado(String id_receita, int tam) {

        double result = 0;

        String condicao = "";

        if (tam >= 6 && id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        } else if (tam >= 4 && id_receita.substring(0, 4).equals("1721")) {
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                    + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }

        String sql = "select sum(l.VALOR) \nfrom CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1  FOR " + tam + ") IN ('" + id_receita + "')"
                + "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') "
                + condicao + " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    // PREVISÃO INICIAL .. TRANSFERENCIAS
    public double getPrevisaoInicialTransferencia(String id_aplicacao) {

        // Initial forecast from PIR journal rows up to mes for a fixed list of revenue prefixes,
        // limited to journal rows whose aplicação starts with id_aplicacao. The argument is
        // concatenated as written, so the caller supplies any quoting.
        double result = 0;

        String sql_inicial = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D \n"
                + "WHERE D.TIPO = 'PIR' AND D.ID_EXERCICIO = "
                + Global.exercicio
                + "AND SUBSTRING(D.ID_APLICACAO FROM 1 FOR 2) = " + id_aplicacao + ""
                + "AND substring(D.ID_RECEITA from 1 for 8) in ('11211700', '1325010300', '1325010600', '17213300', '17230100', '17610100', '17620100', '17630100',\n"
                + "'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100') \n"
                + "AND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_inicial);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

// PREVISÃO ATUALIZADA ... TRANFERENCIAS
    public double getPrevisaoAtualizadaTransferencia(String id_aplicacao) {
        // Same as getPrevisaoInicialTransferencia, but counts both PIR and PAR rows.
        double result = 0;

        String sql_att = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D \n"
                + "WHERE D.TIPO in ('PIR', 'PAR') AND D.ID_EXERCICIO = "
                + Global.exercicio
                + "AND SUBSTRING(D.ID_APLICACAO FROM 1 FOR 2) =" + id_aplicacao + ""
                + "AND substring(D.ID_RECEITA from 1 for 8) in ('11211700', '1325010300', '1325010600', '17213300', '17230100', '17610100', '17620100', '17630100',\n"
                + "'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100') \n"
                + "AND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_att);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Variant that takes the revenue prefix and its length from the caller instead of using the
     * fixed list. The code is placed between the (' and ') pieces of the SQL.
     */
    public double getPrevisaoAtualizadaTransferencia(String id_aplicacao, String id_receita, int tam) {
        double result = 0;

        String sql_att = "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D \n"
                + "WHERE D.TIPO in ('PIR', 'PAR') AND D.ID_EXERCICIO = "
                + Global.exercicio
                + "AND SUBSTRING(D.ID_APLICACAO FROM 1 FOR 2) =" + id_aplicacao + ""
                + "AND substring(D.ID_RECEITA from 1 for " + tam + ") in (' " + id_receita + " ') \n"
                + "AND D.MES <= " + mes;

        Query qry = acesso.newQuery(sql_att);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

// ARRECADAÇÃO ... TRANSFERENCIAS
    public double getArrecadadoTransferencia(String id_aplicacao, String id_receita) {
        // Collected revenue up to mes for entries whose ficha aplicação starts with id_aplicacao
        // and whose detail code is either in the fixed list or starts with id_receita, compared on
        // id_receita's trimmed length. Example: "172133" gives a 6-character prefix test, OR'ed
        // with the fixed 8-character list.
        double result = 0;
        int tamanho = id_receita.trim().length();
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + id_aplicacao + ""
                + "AND (substring(D.ID_RECEITA from 1 for 8) in ('11211700', '1325010300', '1325010600', '17213300', '17230100', '17610100', '17620100', '17630100',\n"
                + "'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100') \n"
                + " OR SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ") )"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') "
                + " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    // PEGA VALOR DO DIARIO DA TAB. DESPESA
    public double getDotacaoInicial(String id) {

        // Initial allocation for a spending group: journal values whose debit account starts 5221
        // but not 52213, for the organ and exercise, despesa starting id, aplicação 013, 033 or
        // 043 except 01320, function 10 and the usual subfunctions, with no month cut. Example:
        // aplicação 01310 passes, 01320 is excluded, and 02310 is not listed.
        double result = 0;

        String sql = " select sum(d.valor)\n"
                + "    from contabil_diario d\n"
                + "    inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n"
                + "    inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                + "    inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "    inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "    inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                + "    inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "\n"
                + "where\n"
                + "fd.ID_ORGAO =" + Util.quotarStr(Global.Orgao.id) + "and fd.ID_EXERCICIO = " + Global.exercicio + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) =  '" + id + "'\n"
                + "and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043')\n"
                + "and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320')\n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                + "AND (pd.ID_PLANO LIKE '5221%'\n"
                + "    and pd.ID_PLANO not LIKE '52213%'\n"
                + ") ";

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);

        }
        return result;
    }

    /**
     * Runs a union of distinct function-10 spending fichas whose aplicação does not start with 06
     * or 07 and has 3 as its third character. Rows marked '1' are subfunctions 301 to 306. Rows
     * marked '2' are other subfunctions outside 301 to 306 and 361 to 367. Both halves are
     * narrowed by where_despesa, and the rows then drive getDotacaoInicialDespesa,
     * getCreditoDespesa and getEmpenhadaDespesa, with exceptions printed.
     */
    public double getDotacaoAtualizadaDespesa(String where_despesa) {

        double valor1 = 0;
        double valor2 = 0;
        double valor3 = 0;
        double soma_total = 0;
        double soma_total_dotacao_atualizada = 0;
        double soma_total_empenhado = 0;
        String sql = "select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n"
                + " R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, '1' as TIPICA, fh.ID_REGDESPESA, fh.ID_REGFUNCAO\n"
                + "from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and substring(sf.ID_FUNCAO from 1 for 3) in ('301', '302', '303', '304', '305', '306')\n"
                + " and substring(f.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') \n"
                + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' "
                + where_despesa + "\n"
                + "union\n"
                + "select distinct f.ID_FUNCAO as ID_FUNCAO, f.NOME as FUNCAO, sf.ID_FUNCAO as ID_SUBFUNCAO, sf.NOME as SUBFUNCAO, \n"
                + " R.ID_RECURSO, R.NOME AS RECURSO, d.ID_DESPESA, d.NOME as DESPESA, '2' as ATIPICA, fh.ID_REGDESPESA, fh.ID_REGFUNCAO\n"
                + "from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and substring(sf.ID_FUNCAO from 1 for 3) not in ('301', '302', '303', '304', '305', '306', '361', '362', '363', '364', '365', '366', '367')\n"
                + " and substring(f.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') \n"
                + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' "
                + where_despesa;

        Connection c = null;

        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            double total1 = 0, total2 = 0, total3 = 0;

            if (rs.next()) {
                valor1 = getDotacaoInicialDespesa(where_despesa);
            }

            while (rs.next()) {
                valor2 = getCreditoDespesa(rs.getString("ID_DESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total2 += valor2;
                valor3 = this.getEmpenhadaDespesa(rs.getString("ID_REGDESPESA"), rs.getString("ID_REGFUNCAO"), rs.getString("ID_RECURSO"));
                total3 += valor3;
            }

            soma_total_dotacao_atualizada = total1 + total2;
            soma_total_empenhado = total3;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return soma_total;
    }

    /**
     * Commitments of types EMO and EOA for one ficha combination: despesa record id, function
     * record id and aplicação. All three are concatenated unquoted, so they must already be valid
     * SQL literals. The date cut is the mensal range, or mes rounded up to an even month.
     */
    private double getEmpenhada(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 12";
        }

        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_REGDESPESA = " + id_despesa + "\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same query and date rule as getEmpenhada.
     */
    private double getEmpenhadaDespesa(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 12";
        }

        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_REGDESPESA = " + id_despesa + "\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credits for fichas of type O, S, E or X whose despesa code is in id_despesa (inserted raw
     * inside IN), with the given function record id and aplicação. Dates follow the mensal range
     * or the even-month rounding. The result is also printed to standard output.
     */
    private double getCreditoDespesa(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
        }

        String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao + "\n"
                + "and d.ID_DESPESA IN (" + id_despesa + ")\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso + "\n"
                + "AND fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

    /**
     * VL_ORCADA over the ficha set of the first half of getDotacaoAtualizadaDespesa's union
     * (subfunctions 301 to 306, function 10, aplicação not 06 or 07, third character 3), narrowed
     * by where_despesa, with no date condition.
     */
    public double getDotacaoInicialDespesa(String where_despesa) {

        double result = 0;

        String sql = "select sum(fh.vl_orcada)\n"
                + "from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO f on f.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(sf.ID_FUNCAO from 1 for 3) in ('301', '302', '303', '304', '305', '306')\n"
                + "and substring(f.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) not in ('06', '07') \n"
                + "and substring(fh.ID_APLICACAO FROM 3 FOR 1) = '3' "
                + where_despesa;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * VL_ORCADA for one despesa list, function record id and aplicação. condicao stays empty, so
     * no date or ficha-type condition applies.
     */
    private double getDotacaoInicialDespesa(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";

        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and d.ID_DESPESA IN (" + id_despesa + ")\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same credit query and date rule as getCreditoDespesa.
     */
    private double getDotacaoAtualizadaDespesa(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
        }

        String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao + "\n"
                + "and d.ID_DESPESA IN (" + id_despesa + ")\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso + "\n"
                + "AND fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Identical query and date rule to getCreditoDespesa.
     */
    private double getDotacaoAtualizada(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
        }

        String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao + "\n"
                + "and d.ID_DESPESA IN (" + id_despesa + ")\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso + "\n"
                + "AND fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same journal rule as getDotacaoInicial, with the despesa condition supplied in where_despesa
     * instead of a group code. where_despesa must begin with a separator such as "and", because it
     * is appended directly after the exercise number.
     */
    public double getDotacaoInicialDespesasConcorrentes(String where_despesa) {

        double result = 0;

        String sql = " select sum(d.valor)\n"
                + "    from contabil_diario d\n"
                + "    inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n"
                + "    inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                + "    inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "    inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "    inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                + "    inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "\n"
                + "where\n"
                + "fd.ID_ORGAO =" + Util.quotarStr(Global.Orgao.id) + "and fd.ID_EXERCICIO = " + Global.exercicio + where_despesa + "\n"
                + "and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043')\n"
                + "and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320')\n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                + "AND (pd.ID_PLANO LIKE '5221%'\n"
                + "and pd.ID_PLANO not LIKE '52213%'\n"
                + ") ";

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Credits for months up to 12 for fichas of type O, S, E or X whose aplicação starts with id
     * (compared on its trimmed length), excluding 01320, function 10 and the usual subfunctions.
     * preenchimentoDespesa adds this to getDotacaoIn for column g of rows 20 to 23.
     */
    public double getCreditosAdNaoComputada(String id) {

        double result = 0;

        int tamanho = id.trim().length();

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND fh.ID_ORGAO = " + Global.Orgao.id + "\n"
                + "and extract(month from cr.DATA) <= 12\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR " + tamanho + ") in ('" + id + "')\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')\n"
                + "\n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')";

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Liquidations of types EMO, EOA, SEO and SOA for one ficha combination, with all ids unquoted
     * and the same date rule as getEmpenhada.
     */
    private double getLiquidadaDespesa(String id_despesa, String id_funcao, String id_recurso) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_REGDESPESA = " + id_despesa + "\n"
                + "and FH.ID_REGFUNCAO = " + id_funcao + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credits for months up to 12, grouped by the two-character despesa prefix. where_despesa sits
     * between the function and subfunction tests, so it must start with a separator and end with a
     * space or newline. Only the first group row is read (column 2).
     */
    public double getCreditosAdicionaisDespesasConcorrentes(String where_despesa) {
        double result = 0;

        String sql = "SELECT SUBSTRING(DE.ID_DESPESA FROM 1 FOR 2), SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "\n"
                + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + "AND EXTRACT(MONTH FROM cr.DATA) <= 12\n"
                + "AND fh.ID_ORGAO = " + Global.Orgao.id + ""
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') "
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')\n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + where_despesa
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                + "GROUP BY SUBSTRING(de.ID_DESPESA FROM 1 FOR 2)";

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(2);
        }

        return result;

    }

    /**
     * VL_ORCADA for fichas whose aplicação starts with id (compared on its trimmed length),
     * excluding 01320, function 10 and the usual subfunctions, with no ficha-type or date
     * condition. The SQL is printed before it runs.
     */
    public double getDotacaoIn(String id) {

        double result = 0;

        int tamanho = id.trim().length();

        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Global.Orgao.id + "and FH.ID_EXERCICIO = " + Global.exercicio + "and substring(fh.ID_APLICACAO FROM 1 FOR " + tamanho + ") in ('" + id + "')\n"
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  \n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')";

        System.out.println("\n" + sql);

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;

    }

    /**
     * Journal values whose debit account starts 52213 for despesa group id (compared unquoted),
     * aplicação 013, 033 or 043 except 01320, function 10, the usual subfunctions, and journal
     * month up to mes. The left joins to ficha and despesa act as inner joins because the WHERE
     * clause tests their columns.
     */
    public double getCreditosAnulados(String id) {
        double result = 0;

        String sql = "select sum(d.valor)\n"
                + "from contabil_diario d\n"
                + "left join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.ID_EXERCICIO = " + Global.exercicio + "and d.ID_ORGAO in (" + Global.Orgao.id + ")\n"
                + "and substring(de.ID_DESPESA from 1 for 2) = " + id + " and pd.ID_PLANO like '52213%' \n"
                + " and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') "
                + " and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320') "
                + " and substring(fu.ID_FUNCAO from 1 for 2) = '10' "
                + " and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122') "
                + " and d.MES <= " + mes;

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Same as getCreditosAnulados, with the despesa test supplied in where_despesa, which must
     * start with a separator.
     */
    public double getCreditosAnuladosDespesasConcorrentes(String where_despesa) {
        double result = 0;

        String sql = "select sum(d.valor)\n"
                + "from contabil_diario d\n"
                + "left join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = d.ID_FICHA and fd.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and fd.ID_ORGAO = d.ID_ORGAO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.ID_EXERCICIO = " + Global.exercicio + "and d.ID_ORGAO in (" + Global.Orgao.id + ")\n"
                + where_despesa + " and pd.ID_PLANO like '52213%' \n"
                + " and substring(fd.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') "
                + " and substring(fd.ID_APLICACAO FROM 1 FOR 5) not in ('01320') "
                + " and substring(fu.ID_FUNCAO from 1 for 2) = '10' "
                + " and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122') "
                + " and d.MES <= " + mes;

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Credits for months up to 12 on fichas of type O, S, E or X in despesa group id. The GROUP BY
     * on that same two-character prefix leaves at most one row, whose sum is read from column 2.
     * Returns 0 when there is no row.
     */
    public double getCreditosAdicionais(String id) {

        double result = 0;

        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 2), SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "\n"
                + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + "AND EXTRACT(MONTH FROM cr.DATA) <= 12\n"
                + "AND fh.ID_ORGAO = " + Global.Orgao.id + ""
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') "
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')\n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) = " + id
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n"
                + "GROUP BY SUBSTRING(D.ID_DESPESA FROM 1 FOR 2)";

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            result = qry.getDouble(2);
        }
        return result;

    }

    // FUNÇÃO QUE PEGA AS DESPESAS POR RECURSOS
    private double getPrevisao(String where_sql) {

        // VL_ORCADA for the organ and exercise, with every other condition coming from where_sql.
        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and FH.ID_EXERCICIO = " + Global.exercicio
                + where_sql;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credits of fichas of type O, S, E or X for the organ, within the mensal range or up to mes
     * rounded to an even month, filtered by where_sql. The value is printed before it is returned.
     */
    private double getDotacaoAtualizada(String where_sql) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";
        }

        String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \n"
                + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao + "\n"
                + "AND fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        System.out.println(Util.extrairDouble(lin[0]));
        return Util.extrairDouble(lin[0]);
    }

    // FUNÇÃO QUE VAI PEGAR OS RECURSOS SEPARADOS PARA INDICAR NO RELATORIO
    private String getRecurso(String id_recurso) {
        // Maps the first two characters of a resource id to its label. Any other prefix gives "?",
        // and an id shorter than 2 characters makes substring throw.
        if (id_recurso.substring(0, 2).equals("01")) {
            return "01 - RECURSOS PRÓPRIOS";
        } else if (id_recurso.substring(0, 2).equals("02")) {
            return "02 - TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS - VINCULADOS";
        } else if (id_recurso.substring(0, 2).equals("03")) {
            return "03 - RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESAS - VINCULADOS";
        } else if (id_recurso.substring(0, 2).equals("04")) {
            return "04 - RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA";
        } else if (id_recurso.substring(0, 2).equals("05")) {
            return "05 - TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS - VINCULADOS";
        } else if (id_recurso.substring(0, 2).equals("06")) {
            return "06 - OUTRAS FONTES DE RECURSOS";
        } else if (id_recurso.substring(0, 2).equals("07")) {
            return "07 - OPERAÇÕES DE CRÉDITOS";
        }
        return "?";
    }

    /**
     * Function-10 commitments of types EMO and EOA for despesa group id, aplicação starting 01 or
     * 04 with 300 or 310 in positions 3 to 5, and the usual subfunctions. The date range always
     * comes from data1_sql and data2_sql, which the constructor sets only in mensal mode.
     */
    public double getDespEmpenhado(String id) {

        double result = 0;

        String sql = " select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + Global.Orgao.id + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and e.DATA between " + data1_sql + " AND " + data2_sql
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and SUBSTRING(de.ID_DESPESA FROM 1 FOR 2) = " + id
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '04')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 3) in ('300', '310') \n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')";

        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);

        }

        return result;
    }

    /**
     * Liquidations of types EMO, EOA, SEO and SOA for despesa group id with liquidation month up
     * to mes, under the same aplicação and subfunction rules as getDespEmpenhado.
     */
    public double getDespLiquidado(String id) {

        double result = 0;

        String sql = " select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + Global.Orgao.id + "and e.ID_EXERCICIO = " + Global.exercicio + " and SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) =  " + id + " and extract(month from l.DATA) <= " + mes
                + "and substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n"
                + "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n"
                + "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n"
                + "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122') ";

        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }

        return result;
    }

    /**
     * Revenue entries of every type for the given organ whose ficha aplicação is in id_recurso,
     * which getReport passes already quoted. There is no mensal branch: mes is rounded up to an
     * even month, so mes 7 counts months up to 8, and mes 1 or 2 counts months 1 to 2.
     */
    private double getEntrada(String id_recurso, String id_orgao) {
        String condicao = "";
        if (mes != 1 && mes != 2) {
            if (mes == 3 || mes == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (mes == 5 || mes == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes == 7 || mes == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (mes == 9 || mes == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (mes == 11 || mes == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        } else {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "WHERE \n"
                + "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND fh.ID_APLICACAO IN (" + id_recurso + ")"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    // saldo do diário nas contas informadas: créditos menos débitos
    private double getSomaDiario(String where_sql, String plano_conta, int tamanho) {
        // Two queries share the same filters. The first sums journal values where the matched
        // account is on the credit side, the second where it is on the debit side. Both join
        // ficha, despesa and function, so where_sql can use fh, de, su and fu. GEN rows are
        // skipped. plano_conta goes raw inside IN ( ), compared on tamanho characters. Example:
        // credits 1500 and debits 400 give 1100.
        double credito = 0;
        double debito = 0;
        String condicao = "";

        // Date rule: in mensal mode, a range on d.DATA. Otherwise mes is rounded up to an even
        // month, so mes 3 gives months up to 4.
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " and extract(month from d.DATA) between 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " and extract(month from d.DATA) <= 4";
        } else if (mes == 6 || mes == 5) {
            condicao = " and extract(month from d.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " and extract(month from d.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " and extract(month from d.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " and extract(month from d.DATA) <= 12";
        }

        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.TIPO <> 'GEN' \n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and SUBSTRING(pc.ID_PLANO FROM 1 FOR " + tamanho + ") IN ( " + plano_conta + ")\n"
                + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d\n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where d.TIPO <> 'GEN' \n"
                + "and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and SUBSTRING(pd.ID_PLANO FROM 1 FOR " + tamanho + ") IN ( " + plano_conta + ")\n"
                + condicao + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);

        return credito - debito;
    }

    /**
     * Payments of the given organ for commitments whose ficha aplicação equals id_recurso (passed
     * quoted by getReport). It uses the same even-month rounding as getEntrada and has no mensal
     * branch.
     */
    private double getSaida(String id_recurso, String id_orgao) {

        String condicao = "";
        if (mes != 1 && mes != 2) {
            if (mes == 3 || mes == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
            } else if (mes == 5 || mes == 6) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (mes == 7 || mes == 8) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
            } else if (mes == 9 || mes == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
            } else if (mes == 11 || mes == 12) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        } else {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        }

        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "where \n"
                + "p.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and p.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_APLICACAO = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Revenue entries of the organ and exercise that pass where_sql, excluding those whose
     * great-grandparent code starts with 95 or 97. The month condition is added only outside
     * mensal mode, with mes rounded up to an even month.
     */
    private double getReceita(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (!mensal) {
            if (mes == 1 || mes == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (mes == 3 || mes == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (mes == 5 || mes == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes == 7 || mes == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (mes == 9 || mes == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (mes == 11 || mes == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n"
                + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums CONTABIL_RECURSO_SALDO values for the exercise with the caller's condition appended. No
     * organ test is made here, so where_sql carries every other restriction.
     */
    private double getReceitaAnterior(String where_sql) {

        double resultado = 0;
        String sql = "select sum(l.VALOR) from CONTABIL_RECURSO_SALDO l\n"
                + "where l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Commitments of types EMO and EOA for the organ and exercise, within the mensal range or up
     * to mes rounded to an even month. where_sql is written against fh, de, su and fu, and those
     * left joins act as inner joins whenever where_sql tests their columns.
     */
    private double getDespesa(String where_sql) {

        double resultado = 0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " and extract(month from e.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " and extract(month from e.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " and extract(month from e.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Same structure for liquidations, also admitting SEO and SOA, with dates taken from the
     * liquidation itself.
     */
    private double getDespesaLiquidada(String where_sql) {

        double resultado = 0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Same structure for payments, admitting EMO, SEO, EOA and SOA commitments, with dates taken
     * from the payment.
     */
    private double getDespesaPaga(String where_sql) {

        double resultado = 0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes == 1 || mes == 2) {
            condicao = " and extract(month from p.DATA) between 1 AND 2";
        } else if (mes == 3 || mes == 4) {
            condicao = " and extract(month from p.DATA) <= 4";
        } else if (mes == 5 || mes == 6) {
            condicao = " and extract(month from p.DATA) <= 6";
        } else if (mes == 7 || mes == 8) {
            condicao = " and extract(month from p.DATA) <= 8";
        } else if (mes == 9 || mes == 10) {
            condicao = " and extract(month from p.DATA) <= 10";
        } else if (mes == 11 || mes == 12) {
            condicao = " and extract(month from p.DATA) <= 12";
        }

        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

}
