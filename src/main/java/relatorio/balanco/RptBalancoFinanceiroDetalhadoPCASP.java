/*
 * Builds the annual detailed financial balance report for a set of organs and either shows it on
 * screen or sends it to the printer. exibirRelatorio first reads header data, signatures and an
 * explanatory note for the logged organ. It then calls seven section methods in a fixed order, and
 * each one appends Tabela rows (description, account, value) to one shared list. Most sections run
 * a grouped credit-side query and then, for each account, a debit-side query with the same
 * filters, and net the two totals; zero results are dropped. The list feeds a compiled Jasper
 * template, while a progress dialog created in the constructor advances and is disposed at the
 * end.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalancoFinanceiroDetalhadoPCASP {

    /**
     * Database access object through which every query in this class is run.
     */
    private Acesso acesso;
    /**
     * Progress dialog built by each constructor; exibirRelatorio advances it through the section
     * steps and disposes it when the report is done or has failed.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    private String orgao;
    /**
     * True opens the report in a viewer window; false hides the progress dialog and prints
     * straight away without a print dialog.
     */
    private Boolean ver_tela = true;

    private double total_ativo = 0;
    private double total_passivo = 0;

    /**
     * Exercise year used as the ID_EXERCICIO filter in every query and as the "exercicio" report
     * parameter. It defaults to Global.exercicio when the object is created, and only the
     * seven-argument constructor replaces it.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Passed with the organ list and exercise to Funcao.getLanlaBex to fetch the explanatory note
     * text.
     */
    private String codigo;

    /**
     * Leaves ver_tela at true and builds a progress dialog with no owner, but unlike the other
     * constructors it neither sets a range nor makes the dialog visible.
     */
    public RptBalancoFinanceiroDetalhadoPCASP(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * orgao is spliced verbatim into SQL IN (...) lists by every section query, so it must already
     * be a comma-separated list of quoted ids. The dialog is shown at once with a 0–8 range.
     */
    public RptBalancoFinanceiroDetalhadoPCASP(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setMaxProgress(8);
        progress.setVisible(true);
        // update(getGraphics()) paints the dialog synchronously instead of waiting for the event
        // queue, so the "Preparando relatório..." label is visible before the long-running queries
        // begin.
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the six-argument constructor, but it also replaces the default exercise year, so
     * every query and the "exercicio" parameter use the given year.
     */
    public RptBalancoFinanceiroDetalhadoPCASP(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg,
            String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setMaxProgress(8);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: header and signature lookups, the seven section methods in order,
     * then the Jasper fill and output. It gives no result to the caller; a failure during fill,
     * view or print becomes an error dialog plus a console message.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The header uses Global.Orgao.id, the logged organ, and not the orgao list that the data
        // sections filter on.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If the organ has no row, the getters fail, the
            // catch prints the message, and name, city, state and crest stay null, so the report
            // is still filled with empty header fields.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The crest image is only set when the database returned bytes; the "logo" parameter below
        // is likewise only added in that case.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text takes the form "<user name> - <current date>", with the date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Raw map handed to JasperFillManager; each key has to match a parameter name declared in
        // the bal_financeiro_detalhado template.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The period label is fixed; the sections below cover the whole exercise, with month
        // limits of 12, 13 or 14, or opening entries only.
        parametros.put("mes", "ANUAL");
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // An organ id beginning with "01" gets the LEGISLATIVO label; every other id gets the
        // alternative label.
        if (Global.Orgao.id.startsWith("01")) {
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXCECUTIVO");
        }

        // Signatures are looked up per exercise and logged organ; the first row supplies the three
        // name and role pairs passed to the template.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        // Builds a multi-line text with one line per organ in the orgao list, ordered by id. Each
        // line is the id formatted with the "##.##.##" mask, a dash and the organ name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        List lista = new ArrayList();

        // The range is lowered from 8 to 7 so that the seventh and last section step below fills
        // the bar.
        progress.setMaxProgress(7);

        // The list is passed to the template unsorted, so row order in the data source is exactly
        // the order of these calls, and within each call the map insertion order and then ID_PLANO
        // order. Reordering these lines reorders the report rows.
        saldoReceitaOrc(lista);
        progress.setProgress(1);
        saldoDespesa(lista);
        progress.setProgress(2);
        saldoDespesaDezembro(lista);
        progress.setProgress(3);
        movimentoCredito(lista);
        progress.setProgress(4);
        movimentoDebito(lista);
        progress.setProgress(5);
        movimentoJaneiro(lista);
        progress.setProgress(6);
        movimentoMes14(lista);
        progress.setProgress(7);

        // The bean data source reads report fields through Tabela's getters (descricao, conta,
        // valor), so those getter names must match the template's field names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        JasperPrint impressao = null;

        try {

            // The compiled template is read from the classpath. If the resource is absent,
            // fillReport fails and the catch below shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_financeiro_detalhado.jasper"),
                    parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The progress dialog is hidden first so it does not sit over the printing; the
                // false argument suppresses the print dialog and uses the default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after the try/catch, so the dialog is released both on success and after a reported
        // failure.
        progress.dispose();
    }

    /**
     * Adds per-account net credit rows for budget revenue and expense categories, revenue
     * deductions and received transfers, and then one row for transfers granted. The LinkedHashMap
     * keeps insertion order, so categories are queried and listed in the order they are put here.
     */
    public void saldoReceitaOrc(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();

        // Each value is a WHERE fragment starting with a newline and "and", appended to the base
        // query before GROUP BY. Here positions 3–5 of ID_APLICACAO must be 110 or 111, or they
        // must be 100 with positions 4–7 numerically zero. For example, positions 3–7 reading
        // "10000" count as Ordinária, while "10005" gives 4–7 = "0005" = 5 and falls under the
        // Convênio entry instead.
        mapa.put("Ordinária - RECEITA", "\nand p.ID_PLANO like '6212%' and (substring(d.ID_APLICACAO from 3 for 3) in ('110', '111') "
                + "or (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) = 0))");
        mapa.put("Alienaçao de Bens - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 2) = '12'");
        mapa.put("Contribuição de Intervenção no Dominio Econômico - CIDE - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 2) = '13'");
        mapa.put("Educação - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '2'");
        mapa.put("Saúde - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '3'");
        mapa.put("Trânsito - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '4'");
        mapa.put("Assistência Social - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '5'");
        mapa.put("Regime Próprio de Providência - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 1) = '6'");
        // This is the complement of the "100" branch of Ordinária: the same first three positions,
        // but positions 4–7 are greater than zero.
        mapa.put("Convênio com Recursos Ordinários - RECEITA", "\nand p.ID_PLANO like '6212%' and substring(d.ID_APLICACAO from 3 for 3) = '100' "
                + "and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) > 0");

        // This fragment has no 6212 filter; it selects accounts whose first four plan digits are
        // 6213, with no application-code split.
        mapa.put("(-) Deduções da Receita Orçamentária - RECEITA", "\nand substring(p.ID_PLANO FROM 1 FOR 4) = '6213'");
        // The parentheses keep the OR between the two prefix lists inside the AND chain. Without
        // them, the 7-digit prefix branch would match entries from any exercise or organ.
        mapa.put("Transferências Financeiras Recebidas - RECEITA", "\nand d.MES <= 13 and (substring(p.ID_PLANO from 1 for 5) in ('45112', '45132') "
                + "or substring(p.ID_PLANO from 1 for 7) in ('4512201', '4512202', '4512203', '4512204', '4512205', '4512206', '4512207')) ");

        // The expense side repeats the same application-code splits as the revenue entries, but on
        // accounts starting with 62213.
        mapa.put("Ordinária - DESPESA", "\nand p.ID_PLANO like '62213%' and (substring(d.ID_APLICACAO from 3 for 3) in ('110', '111') "
                + "or (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) = 0))");
        mapa.put("Alienaçao de Bens - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 2) = '12'");
        mapa.put("Contribuição de Intervenção no Dominio Econômico - CIDE - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 2) = '13'");
        mapa.put("Educação - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '2'");
        mapa.put("Saúde - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '3'");
        mapa.put("Trânsito - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '4'");
        mapa.put("Assistência Social - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '5'");
        mapa.put("Regime Próprio de Providência - DESPESA", "\nand p.ID_PLANO like '62213%' and substring(d.ID_APLICACAO from 3 for 1) = '6'");
        mapa.put("Convênio com Recursos Ordinários - DESPESA", "\nand p.ID_PLANO like '62213%' and "
                + "(substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) > 0)");

        // Shared tail that yields one row per account, in account order.
        String order = "\nGROUP BY P.ID_PLANO,P.NOME\nORDER BY P.ID_PLANO";
        // Base credit-side query: entries up to month 13 for the exercise and organ list, summed
        // per account credited. The category fragment is appended to it.
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\nfrom CONTABIL_DIARIO d\njoin CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA"
                + "\nwhere d.ID_EXERCICIO = " + id_exercicio + "\nand d.MES <= 13 \nand d.ID_ORGAO in (" + orgao + ")";

        // For each category and each credited account, the value is the credited total minus the
        // debited total for the same account and fragment. For example, 1,000.00 credited and
        // 150.00 debited gives 850.00. Each account costs one extra query.
        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_credor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                double valor = qry.getDouble("TOTAL") - getValorDebitoReceita(qry.getString("ID_PLANO"), where_sql);
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                tab.setValor(valor);
                // Accounts whose credits and debits cancel out, giving exactly zero, produce no
                // row.
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }

        // Despite its name, this variable holds a complete query: the sum of bank transfers whose
        // origin is in the organ list and whose destination differs from the origin, for the
        // exercise.
        String where_sql = "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_ORIGEM IN (" + orgao + ") AND M.ID_DESTINO <> M.ID_ORIGEM\n"
                + "AND M.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(where_sql);
        // This gives a single aggregate row, not split per account and not netted against
        // anything, under a fixed account label.
        if (qry.next()) {
            Tabela tab = new Tabela();
            tab.setDescricao("Transferências Financeiras Concedidas - DESPESA");
            tab.setConta("Transferencias");
            double valor = qry.getDouble("TOTAL");
            tab.setValor(valor);
            if (valor != 0) {
                lista.add(tab);
            }
        }
    }

    private double getValorDebitoReceita(String conta, String where) {
        // Debit-side counterpart of the saldoReceitaOrc query, narrowed to one account. The
        // category fragment is appended after the account filter, so it has to begin with "and".
        // The method returns 0 only when the query yields no row.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 13 \n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO = " + Util.quotarStr(conta)
                + where;
        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        }
        return 0;
    }

    /**
     * Adds rows for amounts in accounts starting with 5317 or 5327. Only diary entries linked to a
     * commitment (empenho) and its expense subelement are counted, because the joins are inner
     * joins. Entries are split by the second character of ID_DESPESA: '2' goes to the debt-service
     * label and anything else to the other label.
     */
    public void saldoDespesa(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        mapa.put("Restos a Pagar Inscritos no período", "\nand substring(de.ID_DESPESA from 2 for 1) <> '2'");
        mapa.put("Serviço da Dívida a Pagar Inscritos no período", "\nand substring(de.ID_DESPESA from 2 for 1) = '2'");

        String order = "\nGROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        String sql_credor = "SELECT P.ID_PLANO,P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"
                + "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 13 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 4) IN ('5317', '5327')";

        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_credor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                // The sign is the opposite of the revenue section: debit total minus credit total.
                // For example, 500.00 debited and 200.00 credited gives 300.00.
                double valor = getValorDebitoDespesa(qry.getString("ID_PLANO"), where_sql) - qry.getDouble("TOTAL");
                tab.setValor(valor);
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }
    }

    /**
     * Per-account debit sum with the same joins, prefix filter and split fragment as saldoDespesa,
     * used as the minuend of its net value. The method returns 0 only when the query yields no
     * row.
     */
    private double getValorDebitoDespesa(String conta, String where) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"
                + "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 13 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 4) IN ('5317', '5327')\n"
                + "and p.ID_PLANO = " + Util.quotarStr(conta) + where;
        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        }
        return 0;
    }

    /**
     * Same split as saldoDespesa, but on accounts whose first seven digits are 8912102 or 8912203.
     * It stops at month 12, so month-13 entries are left out here, and it nets as credit minus
     * debit.
     */
    public void saldoDespesaDezembro(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        mapa.put("Restos a Pagar Liquidados no Período", "\nand substring(de.ID_DESPESA from 2 for 1) <> '2'");
        mapa.put("Serviço da Dívida a Pagar Liquidados no Período", "\nand substring(de.ID_DESPESA from 2 for 1) = '2'");

        String order = "\nGROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"
                + "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 12 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203')";
        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_credor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                double valor = qry.getDouble("TOTAL") - getValorDebitoDezembro(qry.getString("ID_PLANO"), where_sql);
                tab.setValor(valor);
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }
    }

    /**
     * Debit-side sum for saldoDespesaDezembro. It must keep the same month limit, prefixes and
     * joins as the credit query so that the difference compares like with like. The method returns
     * 0 only when the query yields no row.
     */
    private double getValorDebitoDezembro(String conta, String where) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"
                + "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 12 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 7) IN ('8912102', '8912203')\n"
                + "and p.ID_PLANO = " + Util.quotarStr(conta) + where;
        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        }
        return 0;
    }

    /**
     * Lists gross credit totals per account starting with 21881 up to month 13, without netting
     * against debits. Entries of type 'ABE' are excluded, so opening entries do not count as
     * movement.
     */
    public void movimentoCredito(List lista) {
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 13 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 5) = '21881' \n"
                + "and d.tipo <> 'ABE'\n"
                + "GROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        EddyDataSource.Query qry = acesso.newQuery(sql_credor);
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setDescricao("Depósitos Recebidos no Período");
            tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
            double valor = qry.getDouble("TOTAL");
            tab.setValor(valor);
            if (valor != 0) {
                lista.add(tab);
            }
        }
    }

    /**
     * Mirror of movimentoCredito on the debit side, with the same prefix, month limit and 'ABE'
     * exclusion. It gives gross debit totals per account under a separate label.
     */
    public void movimentoDebito(List lista) {
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 13 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 5) = '21881'\n"
                + "and d.tipo <> 'ABE'\n"
                + "GROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        EddyDataSource.Query qry = acesso.newQuery(sql_credor);
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setDescricao("Depósitos Restituições no Período");
            tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
            double valor = qry.getDouble("TOTAL");
            tab.setValor(valor);
            if (valor != 0) {
                lista.add(tab);
            }
        }
    }

    /**
     * Computes per-account balances from opening entries alone (TIPO = 'ABE', any month), as debit
     * minus credit. For example, an opening debit of 2,000.00 with no opening credit gives
     * 2,000.00.
     */
    public void movimentoJaneiro(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        // The parentheses keep the OR between the two prefixes from overriding the exercise, organ
        // and 'ABE' filters of the base query.
        mapa.put("Caixa - JANEIRO", "\nand (substring(p.ID_PLANO from 1 for 7) = '1111101' or substring(p.ID_PLANO from 1 for 5) = '11112')");
        mapa.put("Banco c/Movimento - JANEIRO", "\nand substring(p.ID_PLANO from 1 for 7) in ('1111102', '1111106', '1111119')");
        mapa.put("Aplicações Financeiras - JANEIRO", "\nand substring(p.ID_PLANO from 1 for 7) = '1111104'");
        mapa.put("Aplicações Financeiras - RPPS - JANEIRO", "\nand substring(p.ID_PLANO from 1 for 7) in ('1141109', '1141110', '1141111', "
                + "'1141112', '1141113', '1141114')");

        String order = "\nGROUP BY P.ID_PLANO, P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        // Only credited accounts that have at least one opening entry produce rows, so an account
        // debited but never credited in opening entries is not listed.
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.TIPO = 'ABE' and d.ID_ORGAO in (" + orgao + ")";

        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_credor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                double valor = getValorDebitoJaneiro(qry.getString("ID_PLANO"), where_sql) - qry.getDouble("TOTAL");
                tab.setValor(valor);
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }
    }

    /**
     * Opening-entry debit sum for one account, with the same category fragment. The method returns
     * 0 only when the query yields no row.
     */
    private double getValorDebitoJaneiro(String conta, String where) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.TIPO = 'ABE' and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO = " + Util.quotarStr(conta) + where;
        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        }
        return 0;
    }

    /**
     * Same categories as movimentoJaneiro, but it sums all entries up to month 14 instead of only
     * opening entries, giving debit minus credit per account. For example, 5,000.00 debited and
     * 3,200.00 credited gives 1,800.00.
     */
    public void movimentoMes14(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        mapa.put("Caixa - MES 14", "\nand (substring(p.ID_PLANO from 1 for 7) = '1111101' or substring(p.ID_PLANO from 1 for 5) = '11112')");
        mapa.put("Banco c/Movimento - MES 14", "\nand substring(p.ID_PLANO from 1 for 7) in ('1111102', '1111106', '1111119')");
        mapa.put("Aplicações Financeiras - MES 14", "\nand substring(p.ID_PLANO from 1 for 7) = '1111104'");
        mapa.put("Aplicações Financeiras - RPPS - MES 14", "\nand substring(p.ID_PLANO from 1 for 7) in ('1141109', '1141110', '1141111', "
                + "'1141112', '1141113', '1141114')");

        String order = "\nGROUP BY P.ID_PLANO, P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        // Month limit 14 is wider than the 12 or 13 used by the other sections. As in the other
        // netted sections, only accounts with at least one credit in range are listed.
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 14 and d.ID_ORGAO in (" + orgao + ")";

        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_credor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                double valor = getValorDebitoMes14(qry.getString("ID_PLANO"), where_sql) - qry.getDouble("TOTAL");
                tab.setValor(valor);
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }
    }

    /**
     * Debit sum up to month 14 for one account and category fragment. The method returns 0 only
     * when the query yields no row.
     */
    private double getValorDebitoMes14(String conta, String where) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= 14 and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO = " + Util.quotarStr(conta) + where;
        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        }
        return 0;
    }

    /**
     * Lists gross debit totals per account for balance-sheet and result account groups, identified
     * by their first one to three plan digits. exibirRelatorio does not call it.
     */
    private void resultadoExtraDebito(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        // Each fragment carries its own month limit and 'ABE' exclusion, because the base query
        // below filters only on exercise and organ.
        mapa.put("Créditos a Curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '112' and d.TIPO <> 'ABE'");
        mapa.put("Demais  Créditos e Valores a Curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '113' and d.TIPO <> 'ABE'");
        mapa.put("Investimentos  e Aplicações Temporárias a Curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '114' and d.TIPO <> 'ABE'");
        mapa.put("Estoques - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '115' and d.TIPO <> 'ABE'");
        mapa.put("Variações Patrimoniais Diminutivas Pagas Antecipadamente - DÉBITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '119' and d.TIPO <> 'ABE'");
        mapa.put("Créditos a Longo Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '121' and d.TIPO <> 'ABE'");
        mapa.put("Investimentos - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '122' and d.TIPO <> 'ABE'");
        mapa.put("Imobilizado - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '123' and d.TIPO <> 'ABE'");
        mapa.put("Intangível - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '124' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Trabalhistas, Previdênciárias e Assistenciais - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '211' and d.TIPO <> 'ABE'");
        mapa.put("Empréstimos e Financiamentos a Curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '212' and d.TIPO <> 'ABE'");
        mapa.put("Fornecedores e Contas a Pagar - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '213' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Fiscais de Curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '214' and d.TIPO <> 'ABE'");

        mapa.put("Provisões de curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '217' and d.TIPO <> 'ABE'");

        // Accounts starting with 21881 are excluded here; movimentoCredito and movimentoDebito
        // report them separately.
        mapa.put("Demais Obrigações a Curto Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '218' "
                + "\nand substring(p.ID_PLANO from 1 for 5) <> '21881' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Trabalhistas, Previdênciárias e Assistenciais - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '221' and d.TIPO <> 'ABE'");
        mapa.put("Empréstimos e Financiamentos a Longo Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '222' and d.TIPO <> 'ABE'");
        mapa.put("Fornecedores a Longo Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '223' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Fiscais a Longo Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '224' and d.TIPO <> 'ABE'");
        mapa.put("Provisões - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '227' and d.TIPO <> 'ABE'");
        mapa.put("Demais Obrigações a Longo Prazo - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '228' and d.TIPO <> 'ABE'");
        mapa.put("Variação Patrimonial Aumentativa Diferida - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '229' and d.TIPO <> 'ABE'");
        mapa.put("PATRIMÔNIO LÍQUIDO - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 2) = '23' and d.TIPO <> 'ABE'");
        mapa.put("VARIAÇÃO PATRIMONIAL DIMINUTIVA - DÉBITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '3' and d.TIPO <> 'ABE'");
        mapa.put("VARIAÇÃO PATRIMONIAL AUMENTATIVA", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '4' and d.TIPO <> 'ABE'");

        String order = "\nGROUP BY P.ID_PLANO, P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        // Left joins keep diary entries with no commitment, so every debit entry in range is
        // counted whether or not it is tied to an expense.
        String sql_devedor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_devedor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                // This is the gross debit total, with no netting against credits; zero totals are
                // skipped.
                double valor = qry.getDouble("TOTAL");
                tab.setValor(valor);
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }
    }

    /**
     * Credit-side twin of resultadoExtraDebito. It uses the same account groups and filters joined
     * on ID_CREDORA, and gives gross credit totals per account. exibirRelatorio does not call it.
     */
    private void resultadoExtraCredito(List lista) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        mapa.put("Créditos a Curto Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '112' and d.TIPO <> 'ABE'");
        mapa.put("Demais  Créditos e Valores a Curto Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '113' and d.TIPO <> 'ABE'");
        mapa.put("Investimentos  e Aplicações Temporárias a Curto Prazo - CRÉDITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '114' and d.TIPO <> 'ABE'");
        mapa.put("Estoques - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '115' and d.TIPO <> 'ABE'");
        mapa.put("Variações Patrimoniais Diminutivas Pagas Antecipadamente - CRÉDITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '119' and d.TIPO <> 'ABE'");
        mapa.put("Créditos a Longo Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '121' and d.TIPO <> 'ABE'");
        mapa.put("Investimentos - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '122' and d.TIPO <> 'ABE'");
        mapa.put("Imobilizado - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '123' and d.TIPO <> 'ABE'");
        mapa.put("Intangível - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '124' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Trabalhistas, Previdênciárias e Assistenciais - CRÉDITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '211' and d.TIPO <> 'ABE'");
        mapa.put("Empréstimos e Financiamentos a Curto Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '212' and d.TIPO <> 'ABE'");
        mapa.put("Fornecedores e Contas a Pagar - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '213' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Fiscais de Curto Prazo - CRÉDITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '214' and d.TIPO <> 'ABE'");

        mapa.put("Provisões de curto Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '217' and d.TIPO <> 'ABE'");

        mapa.put("Demais Obrigações a Curto Prazo - CRÉDITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '218' "
                + "\nand substring(p.ID_PLANO from 1 for 5) <> '21881' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Trabalhistas, Previdênciárias e Assistenciais - CRÉDITO",
                "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '221' and d.TIPO <> 'ABE'");
        mapa.put("Empréstimos e Financiamentos a Longo Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '222' and d.TIPO <> 'ABE'");
        mapa.put("Fornecedores a Longo Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '223' and d.TIPO <> 'ABE'");
        mapa.put("Obrigações Fiscais a Longo Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '224' and d.TIPO <> 'ABE'");
        mapa.put("Provisões - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '227' and d.TIPO <> 'ABE'");
        mapa.put("Demais Obrigações a Longo Prazo - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '228' and d.TIPO <> 'ABE'");
        mapa.put("Variação Patrimonial Aumentativa Diferida - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 3) = '229' and d.TIPO <> 'ABE'");
        mapa.put("PATRIMÔNIO LÍQUIDO - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 2) = '23' and d.TIPO <> 'ABE'");
        mapa.put("VARIAÇÃO PATRIMONIAL DIMINUTIVA - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '3' and d.TIPO <> 'ABE'");
        mapa.put("VARIAÇÃO PATRIMONIAL AUMENTATIVA - CRÉDITO", "\nand d.MES <= 13 and substring(p.ID_PLANO from 1 for 1) = '4' and d.TIPO <> 'ABE'");

        String order = "\nGROUP BY P.ID_PLANO, P.NOME\n"
                + "ORDER BY P.ID_PLANO";
        // The same left joins are used as in the debit version, so entries with no commitment
        // still count.
        String sql_credor = "SELECT P.ID_PLANO, P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        for (Map.Entry entry : mapa.entrySet()) {
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql_credor + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                double valor = qry.getDouble("TOTAL");
                tab.setValor(valor);
                if (valor != 0) {
                    lista.add(tab);
                }
            }
        }
    }

    /**
     * Bean for one report row. Only the section methods create it, through the enclosing instance,
     * because it is an inner, non-static class. The Jasper bean data source reads it through the
     * public getters.
     */
    public class Tabela {

        private String descricao;
        private String conta;
        /**
         * Net or gross amount as computed by the section that created the row; rows are only added
         * to the list when this is non-zero.
         */
        private double valor;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
