/*
 * Builds a financial availability report for the current organ and fiscal year, then shows it in a
 * viewer or prints it, using compiled JasperReports templates. exibirRelatorio first calls
 * getRelatorio, which runs SQL aggregates through Acesso and builds three lists of row maps. The
 * main list holds prior-year availability and revenue by group. A detail list holds current
 * availability and the open obligations set against it, and a sub list holds payments per expense
 * group plus fixed payment rows. The two secondary lists travel as bean data sources inside the
 * last main row, while running totals kept in instance fields are read back afterwards as report
 * parameters. Most queries filter on Global.Orgao.id, a fiscal year and the month stored at
 * construction, and the constructor opens the progress dialog that exibirRelatorio later disposes.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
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

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run. Constructing it opens the progress dialog, and getRelatorio
 * adds into the summing fields without resetting them, so a second getRelatorio call on the same
 * object adds onto the first run's sums.
 */
public class RptPublicaOrganica {

    private Acesso acesso;
    private DlgProgresso progress;
    private String sql1 = "";
    /**
     * sql2 must return rows whose first column is an expense id of at least two characters and
     * whose second column is its label; getRelatorio turns each row into one payment sub report
     * row.
     */
    private String sql2 = "";
    private String titulo = "";
    /**
     * True opens the filled report in a viewer; false sends it to the printer with no dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Month used by every month filter in this class, stored as the constructor argument plus one.
     */
    private final int mes;
    /**
     * Passed to the template as the vlPublicacao text parameter.
     */
    private final double valorPub;
    /**
     * Rows of the payment sub report: one per sql2 row, followed by three fixed rows. getRelatorio
     * recreates the list at its start.
     */
    private List listaSub;
    /**
     * Revenue sums filled by getRelatorio. sumValor holds year-to-date values and sumValor0 holds
     * values of the month alone; both end up including extra-budget revenue and are passed as
     * report parameters.
     */
    double sumValor = 0;
    double sumValor0 = 0;
    /**
     * Both totals start from the rounded current net availability (I). total1 then subtracts items
     * II to V, while total2 subtracts only III to V. For example, I = 1000, II = 100, III = 50, IV
     * = 30 and V = 20 give total1 = 800 and total2 = 900.
     */
    double total1 = 0;
    double total2 = 0;

    /**
     * Report parameters gathered by exibirRelatorio, including the two compiled sub report
     * streams.
     */
    private final Map parametros;

    public RptPublicaOrganica(Acesso acesso, Boolean visualizar, String sql1, String sql2, String titulo, int mes, double valor) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql1 = sql1;
        this.sql2 = sql2;
        this.titulo = titulo;

        // The dialog is shown here, so it is already visible while getRelatorio runs its queries;
        // update forces an immediate repaint before that work starts.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        valorPub = valor;
        // Every month filter uses this shifted value, so an argument of 0 selects month 1 and an
        // argument of 11 selects month 12.
        this.mes = mes + 1;
        parametros = new HashMap();
    }

    /**
     * Order matters here. getRelatorio runs first because it fills sumValor, sumValor0, total1 and
     * total2, which are copied into the parameters further down; copying them before that call
     * would pass zeros.
     */
    public void exibirRelatorio() {
        String setor = null;
        String orgao = null;
        List lista;
        lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Only the first row is read: its name becomes the orgao parameter and its raw bytes
        // become the crest image.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // A SQLException is only printed, which leaves orgao null and the crest empty, and the
            // report is still filled.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without stored bytes the icon keeps no image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text is the user's name, a dash, and today's date converted by parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

        // Signatures come from the first row for this fiscal year and organ. ASSINATURA3 becomes
        // the mayor, ASSINATURA2 with its role becomes the finance secretary, and CONTADOR with
        // its role becomes the accountant.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String nomePrefeito = qry_as.getString("ASSINATURA3");
        String nomeSecretarioFinanca = qry_as.getString("ASSINATURA2");
        String nomeContador = qry_as.getString("CONTADOR");
        String cargoContador = qry_as.getString("CARGO_CONTADOR");
        String cargoSecretario = qry_as.getString("CARGO_ASSINA2");

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("titulo", titulo);
        // Concatenation turns the double into text, so a value of 1500 arrives as 1500.0.
        parametros.put("vlPublicacao", "" + valorPub);

        parametros.put("nomePrefeito", nomePrefeito);
        parametros.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        parametros.put("cargoSecretario", cargoSecretario);
        parametros.put("nomeContador", nomeContador);
        parametros.put("cargoContador", cargoContador);


        /*Set os sub relatorios*/
        parametros.put("nomeDoSubRelatorio", getClass().getResourceAsStream("/rpt/organica_publica_sub.jasper"));
        // The compiled sub reports are passed as classpath streams. Their data sources are not
        // parameters; they sit inside the last row of the main list under subRelatorioDS and
        // subRelatorioDS2.
        parametros.put("nomeDoSubRelatorio2", getClass().getResourceAsStream("/rpt/organica_publica_sub2.jasper"));

        // These fields hold the sums left by getRelatorio, including the extra-budget revenue
        // added at its end.
        parametros.put("sumValor", sumValor);
        parametros.put("sumValor0", sumValor0);
        parametros.put("total1", total1);
        parametros.put("total2", total2);

        try {
            // The main template is read from the classpath and filled with the parameters and the
            // bean list.
            InputStream input = getClass().getResourceAsStream("/rpt/organica_publica.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing, and printReport is called without
                // a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            // Only JRException is handled: the message is shown to the user and printed, and the
            // dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progress.dispose();
    }

    /**
     * Builds the main list of row maps with the keys descriminacao, valor0 and valor. As side
     * effects it rebuilds listaSub and adds to the summing fields. The main list holds three
     * prior-year rows, then each level-0 revenue category followed by its level-1 groups, then the
     * budget subtotal, and finally the extra-budget revenue row that carries both sub report
     * sources.
     */
    public List getRelatorio() {

        Map tab, tab2;
        Object[] itm;
        List lista = new ArrayList();
        listaSub = new ArrayList();

        // getPago and getPagoAcumulado match expenses on the first two characters of column 0, so
        // two sql2 rows sharing that prefix show equal amounts.
        Vector qrySub = acesso.getMatrizPura(sql2);

        for (int i = 0; i < qrySub.size(); i++) {
            itm = (Object[]) qrySub.get(i);
            tab2 = new HashMap();
            tab2.put("especificacao", Util.extrairStr(itm[1]));
            tab2.put("paga_mes", getPago(Util.extrairStr(itm[0])));
            tab2.put("paga", getPagoAcumulado(Util.extrairStr(itm[0])));
            listaSub.add(tab2);
        }

        String ultimoGrupo = null;

        /*
         colocar valor anterior em bloqueio
         */
        int ano_anterior = Global.exercicio - 1;
        // The prior-year section is cut at the last day of December. The returned text goes
        // straight into getDisponibilidadeDiario's SQL as a date literal.
        String data_anterior = Util.getUltimoDiaMes(12, ano_anterior, acesso.getSgbd());
        // The year here differs from Global.exercicio, so getBloqueio and getDesbloqueios ignore
        // mes and sum the whole prior year; the result is that year's net blocked amount.
        double valor_bloqueio = getBloqueio(ano_anterior, mes) - getDesbloqueios(ano_anterior, mes);
        // With false, the blocked amount is added back, so the first row is gross of the block.
        // When the block is positive, the third row (gross minus block) equals the diary balance:
        // a diary net of 10000 and a block of 500 give rows of 10500, -500 and 10000.
        double saldo_banco = getDisponibilidadeDiario(valor_bloqueio, ano_anterior, data_anterior, false);
        tab = new HashMap();
        tab.put("descriminacao", "Disponibiliade financeira exercício anterior");
        tab.put("valor", saldo_banco);
        lista.add(tab);
        
        tab = new HashMap();
        tab.put("descriminacao", "(-) Bloqueio judicial em 31/12/" + ano_anterior);
        tab.put("valor", valor_bloqueio * -1);
        lista.add(tab);

        tab = new HashMap();
        tab.put("descriminacao", "Disponibiliade financeira liquida em 31/12/" + ano_anterior);
        tab.put("valor", (saldo_banco - valor_bloqueio));
        lista.add(tab);

        /*lista 2, detalhada, da parte para baixo*/
        List lista2 = new ArrayList();

        // data_sql is the month's last day as the text form that getSaldoDiario takes, and it is
        // the date shown in the bloqueio label below.
        String data_sql = Util.parseSqlToBrDate(Funcao.removerQuotarStr(Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd())));
        // Unlike the prior-year figure, this is a running balance: all blocks minus all unblocks
        // recorded in this or earlier fiscal years, up to the last day of the month.
        valor_bloqueio = getSaldoBloqueio(Global.exercicio, mes);

        // There are two availability figures for the same date. The liquid one (true) is the plain
        // diary balance of accounts starting with 111, and the gross one (false) adds the block
        // back, so with a positive block the gross figure minus the block equals the liquid
        // figure.
        double saldo_banco_liquido = getDisponibilidadeDiario(valor_bloqueio, Global.exercicio, Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()), true);
        saldo_banco = getDisponibilidadeDiario(valor_bloqueio, Global.exercicio, Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()), false);
        tab = new HashMap();
        tab.put("especificacao", "DISPONIBILIDADE FINANCEIRA");
        tab.put("paga", saldo_banco);
        lista2.add(tab);

        tab = new HashMap();
        tab.put("especificacao", "(-) SALDO BLOQUEIO JUDICIAL EM " + Util.parseSqlToBrDate(Funcao.removerQuotarStr(Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()))));
        tab.put("paga", valor_bloqueio * -1);
        lista2.add(tab);

        tab = new HashMap();
        // The totals use the value rounded to cents with ties to the even digit, while the row
        // itself keeps the unrounded double.
        BigDecimal valorParcial = new BigDecimal(saldo_banco_liquido).setScale(2, RoundingMode.HALF_EVEN);
        total1 = total1 + valorParcial.doubleValue();
        total2 = total2 + valorParcial.doubleValue();
        tab.put("especificacao", "DISPONIBILIDADE FINANCEIRA ATUAL (I)");
        tab.put("paga", saldo_banco_liquido);
        lista2.add(tab);

        // The account text closes and reopens quotes, so getSaldoDiario, which wraps it in quotes,
        // builds an IN list of two 7-character accounts. Natureza C makes the result credits minus
        // debits up to the month's last day.
        double valor_empenhado = getSaldoDiario("6221301', '6221302", Global.exercicio, mes, false, data_sql, "C", 7);
        // The liquidations counted here have no expense-type filter, while the payments from
        // getPagoAcumulado() are limited to the types EMO and SEO.
        double valor_liquidado = getLiquidado();
        double valor_pago = getPagoAcumulado();
        // Uses the same quoting pattern with four 4-character account prefixes, giving credits
        // minus debits up to the month's last day.
        double valor_resto_nao_pago = getSaldoDiario("6311', '6312', '6313', '6321", Global.exercicio, mes, false, data_sql, "C", 4);
        // With true, diary movements up to the month are summed; with false, only the month
        // itself. Both results feed the PAGAMENTO DE RESTOS A PAGAR sub row.
        double valor_resto_pago = getRestoPago(true);
        double valor_resto_pago_mes = getRestoPago(false);

        tab = new HashMap();
        valorParcial = null;
        valorParcial = new BigDecimal(valor_empenhado).setScale(2, RoundingMode.HALF_EVEN);
        // Item II lowers total1 only; total2 leaves commitments that are not yet liquidated out.
        total1 = total1 - valorParcial.doubleValue();
        tab.put("especificacao", "DESPESA EMPENHADA NÃO LIQUIDADA/PROCESSADA (II)*");
        tab.put("paga", valor_empenhado);
        lista2.add(tab);

        tab = new HashMap();
        valorParcial = null;
        // Both sides are rounded to cents before the subtraction. For example, 500.00 liquidated
        // and 320.00 paid give item III = 180.00 for the row and for both totals.
        valor_liquidado = new BigDecimal(valor_liquidado).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        valor_pago = new BigDecimal(valor_pago).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        total1 = total1 - (valor_liquidado - valor_pago);
        total2 = total2 - (valor_liquidado - valor_pago);
        tab.put("especificacao", "DESPESA LIQUIDADA/PROCESSADA NÃO PAGA (III)*");
        tab.put("paga", (valor_liquidado - valor_pago));
        lista2.add(tab);

        tab = new HashMap();
        valorParcial = null;
        valor_resto_nao_pago = new BigDecimal(valor_resto_nao_pago).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        total1 = total1 - valor_resto_nao_pago;
        total2 = total2 - valor_resto_nao_pago;
        tab.put("especificacao", "RESTOS A PAGAR NÃO PAGOS (IV)*");
        tab.put("paga", valor_resto_nao_pago);
        lista2.add(tab);

        // Extra-budget payments and revenues are rounded once here. A true flag selects months up
        // to mes, and false selects mes alone.
        double valor_pago_extra = new BigDecimal(getPagoExtra(true)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        double valor_pago_extra_mes = new BigDecimal(getPagoExtra(false)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        double valor_receita_extra_acumulada = new BigDecimal(getReceitaExtra(mes, true)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        double valor_receita_extra = new BigDecimal(getReceitaExtra(mes, false)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        double valor_saldo_receita_extra = new BigDecimal(getSaldoReceitaExtra()).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        // Opening balance of the extra fichas whose plan account starts with 21881.
        double conta_21881 = new BigDecimal(valorFichaExtra("21881", 5)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        // Open extra-budget balance is the 21881 opening balance plus year-to-date extra revenue
        // minus year-to-date extra payments; for example, 100 + (300 - 250) = 150.
        double saldo_extra_orcamentario = conta_21881 + (valor_receita_extra_acumulada - valor_pago_extra);

        tab = new HashMap();
        valorParcial = null;
        saldo_extra_orcamentario = new BigDecimal(saldo_extra_orcamentario).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        total1 = total1 - saldo_extra_orcamentario;
        total2 = total2 - saldo_extra_orcamentario;
        tab.put("especificacao", "SALDO EXTRAORÇAMENTÁRIO EM ABERTO (V)");
        tab.put("paga", saldo_extra_orcamentario);
        lista2.add(tab);

        // Net intra transfers: the value is positive when this organ sent more than it received.
        double valor_intra = getIntraOrcamentario(true);
        double valor_intra_mes = getIntraOrcamentario(false);

        // These three fixed rows are appended after the sql2 rows, so they close the payment sub
        // report.
        tab = new HashMap();
        tab.put("especificacao", "RESULT.LÍQUIDO TRANSF.FINANC.INTRA");
        tab.put("paga_mes", valor_intra_mes);
        tab.put("paga", valor_intra);
        listaSub.add(tab);

        tab = new HashMap();
        tab.put("especificacao", "PAGAMENTO DE RESTOS A PAGAR");
        tab.put("paga_mes", valor_resto_pago_mes);
        tab.put("paga", valor_resto_pago);
        listaSub.add(tab);

        tab = new HashMap();
        tab.put("especificacao", "DESPESAS EXTRAORÇAMENTARIAS");
        tab.put("paga_mes", valor_pago_extra_mes);
        tab.put("paga", valor_pago_extra);
        listaSub.add(tab);

        // Level-0 revenue categories of the year, with no organ filter. Each category produces one
        // main row and a nested query for its level-1 groups.
        String sql = "SELECT distinct c.ID_RECEITA, c.NOME  \n"
                + "FROM CONTABIL_RECEITA c \n"
                + "WHERE c.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and c.NIVEL =  0 \n"
                + "ORDER BY c.ID_RECEITA";

        Vector qry = acesso.getMatrizPura(sql);
        // The maximum is the size minus one, so the last index reaches it; progress advances once
        // per category, not per nested row.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            itm = (Object[]) qry.get(i);
            tab = new HashMap();
            // Every '0' is removed from the id for display, so an id such as 1100000000 shows as
            // 11.
            tab.put("descriminacao", Util.extrairStr(itm[0]).replace("0", "") + " " + Util.extrairStr(itm[1]));
            // Level 1 compares the first id digit of the top ancestor in getArrecadada's join
            // chain.
            double valor = getArrecadada(Util.extrairStr(itm[0]), mes, 1);
            tab.put("valor0", valor);
            double valor2 = getArrecadadaAcumulada(Util.extrairStr(itm[0]), mes, 1);
            tab.put("valor", valor2);
            lista.add(tab);
            // A group's monthly and accumulated values are added to the subtotals only when its
            // first digit differs from the last group that was counted. Consecutive groups sharing
            // the first digit, which yield the same sums, contribute just once.
            if (!Util.extrairStr(itm[0]).substring(0, 1).equals(ultimoGrupo)) {
                sumValor0 += valor;
                sumValor += valor2;
                ultimoGrupo = Util.extrairStr(itm[0]).substring(0, 1);
            }

            // Level-1 groups are those whose id starts with the category's first digit; their rows
            // are indented two spaces and are never added to the subtotals.
            String sql_ = "SELECT distinct c.ID_RECEITA, c.NOME  \n"
                    + "FROM CONTABIL_RECEITA c \n"
                    + "WHERE c.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and c.NIVEL = 1 and c.ID_RECEITA like " + Util.quotarStr(Util.extrairStr(itm[0]).substring(0, 1) + "%") + "\n"
                    + "ORDER BY c.ID_RECEITA";

            Vector qry1 = acesso.getMatrizPura(sql_);
            for (int x = 0; x < qry1.size(); x++) {

                Object[] itm1 = (Object[]) qry1.get(x);
                tab = new HashMap();
                tab.put("descriminacao", "  " + Util.extrairStr(itm1[0]).replace("0", "") + " " + Util.extrairStr(itm1[1]));
                // Level 2 compares the first two id digits, so each nested row sums the revenue of
                // its two-digit group.
                double valor0 = getArrecadada(Util.extrairStr(itm1[0]), mes, 2);
                tab.put("valor0", valor0);
                double valorAcumulado = getArrecadadaAcumulada(Util.extrairStr(itm1[0]), mes, 2);
                tab.put("valor", valorAcumulado);
                lista.add(tab);
            }
        }

        // This row shows the sums before extra-budget revenue is added further down.
        tab = new HashMap();
        tab.put("descriminacao", "SUBTOTAL RECEITA ORÇAMENTÁRIA");
        tab.put("valor0", sumValor0);
        tab.put("valor", sumValor);
        lista.add(tab);

        tab = new HashMap();
        tab.put("descriminacao", "RECEITA EXTRAORÇAMENTÁRIA");
        tab.put("valor0", valor_receita_extra);
        tab.put("valor", valor_receita_extra_acumulada);
        // The detail list and the payment sub list travel in this last row, so the template
        // reaches them only from here.
        tab.put("subRelatorioDS2", new JRBeanCollectionDataSource(lista2));
        tab.put("subRelatorioDS", new JRBeanCollectionDataSource(listaSub));
        lista.add(tab);

        // This is added after the subtotal row was built. With 1000 of budget revenue and 200 of
        // extra revenue, the row shows 1000 while the sumValor parameter becomes 1200.
        sumValor0 += valor_receita_extra;
        sumValor += valor_receita_extra_acumulada;

        return lista;
    }

    /**
     * Sums receipt entries of types REO and ROA for month mes. The joins climb six parent links
     * from the ficha's receita (D) up to C, so nivel 1 compares C and any other nivel compares U,
     * one step below C. The inner joins drop entries whose receita lacks any of those ancestors.
     */
    private double getArrecadada(String id, int mes, int nivel) {
        String sql;
        String condicao = "";
        if (nivel == 1) {
            condicao = "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = " + Util.quotarStr(id.substring(0, 1));
        } else {
            condicao = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2));
        }
        // Only the month is extracted here; the fiscal-year filter on FH keeps entries from other
        // years out.
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        sql = "SELECT SUM(L.VALOR)\n"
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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // With no row the result is 0; a row holding a NULL sum is left to getDouble.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Uses the same joins and filters as getArrecadada, except for months up to mes, which gives
     * the year-to-date amount.
     */
    private double getArrecadadaAcumulada(String id, int mes, int nivel) {
        String sql;
        String condicao = "";
        if (nivel == 1) {
            condicao = "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = " + Util.quotarStr(id.substring(0, 1));
        } else {
            condicao = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2));
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;

        sql = "SELECT SUM(L.VALOR)\n"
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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Sums payments on commitments of fichas whose expense id starts with the first two characters
     * of idDespesa, for month mes only. An idDespesa shorter than two characters makes subSequence
     * throw.
     */
    private double getPago(String idDespesa) {

        String sql = "SELECT SUM(P.VALOR )\n"
                + "FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA DF ON DF.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = DF.ID_FICHA AND E.ID_EXERCICIO = DF.ID_EXERCICIO AND E.ID_ORGAO = DF.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE D.ID_DESPESA  LIKE  " + Util.quotarStr(idDespesa.subSequence(0, 2) + "%") + "\n"
                + "AND DF.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND DF.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND EXTRACT (MONTH FROM P.DATA) = " + mes;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Year-to-date counterpart of getPago: the same two-character prefix match, over months up to
     * mes.
     */
    private double getPagoAcumulado(String idDespesa) {

        String sql = "SELECT SUM(p.VALOR )\n"
                + "FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA DF ON DF.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = DF.ID_FICHA AND E.ID_EXERCICIO = DF.ID_EXERCICIO AND E.ID_ORGAO = DF.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE D.ID_DESPESA  LIKE  " + Util.quotarStr(idDespesa.subSequence(0, 2) + "%") + "\n"
                + "AND DF.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND DF.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND EXTRACT (MONTH FROM P.DATA) <= " + mes;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Extra-budget receipts of types REE and REA, matched to extra fichas on ID_EXTRA and
     * TIPO_FICHA. With acumulada the query takes months up to mes instead of mes alone.
     */
    private double getReceitaExtra(int mes, boolean acumulada) {
        String condicao = "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        if (!acumulada) {
            condicao = "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = L.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE L.TIPO IN ('REE', 'REA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double valor_receita = qry.getDouble(1);

        return valor_receita;
    }

    /**
     * Opening balance summed over every extra ficha of the year and organ whose plan account id is
     * not '0', with no month filter.
     */
    private double getSaldoReceitaExtra() {
        String sql = "SELECT SUM(f.VL_ANTERIOR)\n"
                + "FROM CONTABIL_FICHA_EXTRA f \n"
                + "JOIN contabil_plano_conta p on p.id_regplano = f.id_regplano and p.id_exercicio = f.id_exercicio\n"
                + "WHERE p.ID_PLANO <> '0' and f.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double valor_receita = qry.getDouble(1);

        return valor_receita;
    }

    /**
     * Year-to-date payments on commitments of types EMO and SEO. It differs from
     * getPagoAcumulado(String), which filters by expense id and not by type.
     */
    private double getPagoAcumulado() {
        String sql = "SELECT SUM(p.VALOR )\n"
                + "FROM CONTABIL_PAGAMENTO p\n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "WHERE p.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND p.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n"
                + "AND EXTRACT(MONTH FROM p.DATA) <= " + mes;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Year-to-date liquidations of every commitment of the organ and year, with no type filter.
     */
    private double getLiquidado() {
        String sql = "SELECT SUM(l.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO l\n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "WHERE e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND EXTRACT(MONTH FROM l.DATA) <= " + mes;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Debits minus credits in the diary for accounts whose first four plan digits are 5311, 5312,
     * 5321 or 5322, over months up to mes. The month filter uses the diary's MES column, not the
     * entry date.
     */
    private double getResto() {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(p.ID_PLANO from 1 for 4) in ('5312', '5311', '5322', '5321') \n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in ('" + Global.Orgao.id + "')";

        EddyDataSource.Query qry;
        qry = acesso.newQuery(sql_devedor);
        qry = acesso.newQuery(sql_devedor);
        qry.next();
        double valor_devedor = qry.getDouble(1);

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(p.ID_PLANO from 1 for 4) in ('5312', '5311', '5322', '5321') \n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in ('" + Global.Orgao.id + "')";
        System.out.println(sql_credor);
        qry = acesso.newQuery(sql_credor);
        qry.next();
        double valor_credor = qry.getDouble(1);
        return valor_devedor - valor_credor;
    }

    /**
     * Credits minus debits for plan accounts starting with 63220 or 63140. With acumulado the
     * filter is D.MES <= mes, otherwise D.MES = mes. Credits of 900 and debits of 100 give 800.
     */
    private double getRestoPago(boolean acumulado) {
        String condicao = "\nand D.MES <= " + mes;
        if (!acumulado) {
            condicao = "\nand D.MES = " + mes;
        }
        String sql_devedor = "SELECT sum(D.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO D\n"
                + "join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "where D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and (P.ID_PLANO like '63220%' or P.ID_PLANO like '63140%') " + condicao + "\n"
                + "and D.ID_ORGAO in ('" + Global.Orgao.id + "')";

        EddyDataSource.Query qry;
        qry = acesso.newQuery(sql_devedor);
        qry = acesso.newQuery(sql_devedor);
        qry.next();
        double valor_devedor = qry.getDouble(1);

        String sql_credor = "SELECT sum(D.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO D\n"
                + "join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA\n"
                + "where D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and (P.ID_PLANO like '63220%' or P.ID_PLANO like '63140%') " + condicao + "\n"
                + "and D.ID_ORGAO in ('" + Global.Orgao.id + "')";
        System.out.println(sql_credor);
        qry = acesso.newQuery(sql_credor);
        qry.next();
        double valor_credor = qry.getDouble(1);
        return valor_credor - valor_devedor;
    }

    /**
     * Walks each transfer between two different organs that touches this organ in the month, or up
     * to it when acumulado is true. It adds the value when this organ is the origin and subtracts
     * it otherwise, so sending 100 and receiving 40 gives 60.
     */
    private double getIntraOrcamentario(boolean acumulado) {
        double valor = 0;
        String condicao = "\nAND EXTRACT (MONTH FROM T.DATA) = " + mes;
        if (acumulado) {
            condicao = "\nAND EXTRACT (MONTH FROM T.DATA) <= " + mes;
        }

        String sql = "SELECT T.VALOR, T.ID_ORIGEM\n"
                + "FROM CONTABIL_TRANSF_BANCARIA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"
                + "WHERE T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND T.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND (T.ID_DESTINO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "OR T.ID_ORIGEM IN (" + Util.quotarStr(Global.Orgao.id) + "))\n"
                + "AND T.ID_ORIGEM <> T.ID_DESTINO";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            if (qry.getString("ID_ORIGEM").equals(Global.Orgao.id)) {
                valor += qry.getDouble("VALOR");
            } else {
                // Rows where this organ is only the destination reach this branch and count as
                // negative.
                valor += qry.getDouble("VALOR") * -1;
            }
        }

        return valor;
    }

    /**
     * Year-to-date sum of commitments of type EMO only.
     */
    private double getEmpenhado() {
        String sql = "SELECT sum(e.valor)\n"
                + "FROM CONTABIL_EMPENHO e\n"
                + "WHERE e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.TIPO_DESPESA IN ('EMO')\n"
                + "AND  EXTRACT(MONTH FROM e.DATA) <= " + mes;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Blocks are bank movements of type BLQ, document BLOQUEIO and species R. For the current
     * fiscal year only month mes counts; any other year sums all twelve months.
     */
    private double getBloqueio(int exercicio, int mes) {
        String where_ = "\nAND EXTRACT(MONTH FROM MB.DATA) = " + mes;
        if (exercicio != Global.exercicio) {
            where_ = "\nAND EXTRACT (MONTH FROM MB.DATA) <= 12";
        }
        String sql = "SELECT SUM(mb.VALOR )\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO mb\n"
                + "WHERE mb.tipo = 'BLQ' and mb.documento = 'BLOQUEIO' and mb.especie = 'R' \n"
                + "and mb.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND mb.ID_EXERCICIO = " + exercicio + where_;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Running block balance: blocks (species R) minus unblocks (species D), over every fiscal year
     * up to exercicio and dated up to the last day of mes in Global.exercicio. A missing row
     * leaves that side at 0.
     */
    private double getSaldoBloqueio(int exercicio, int mes) {
        double bloqueios = 0;
        double desbloqueios = 0;

        String where_ = "\nAND MB.DATA <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd());

        String sql = "SELECT SUM(mb.VALOR)\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO mb\n"
                + "WHERE mb.tipo = 'BLQ' and mb.documento = 'BLOQUEIO' and mb.especie = 'R' \n"
                + "and mb.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND mb.ID_EXERCICIO <= " + exercicio + where_;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            bloqueios = qry.getDouble(1);
        }

        sql = "SELECT SUM(mb.VALOR)\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO mb\n"
                + "WHERE mb.tipo = 'BLQ' and mb.documento = 'DESBLOQUEIO' and mb.especie = 'D' \n"
                + "and mb.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND mb.ID_EXERCICIO <= " + exercicio + where_;

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            desbloqueios = qry.getDouble(1);
        }

        return bloqueios - desbloqueios;
    }
    
    /**
     * Counterpart of getBloqueio for unblocks (document DESBLOQUEIO, species D), using the same
     * month rule.
     */
    private double getDesbloqueios(int exercicio, int mes) {
        String where_ = "\nAND EXTRACT(MONTH FROM MB.DATA) = " + mes;
        if (exercicio != Global.exercicio) {
            where_ = "\nAND EXTRACT (MONTH FROM MB.DATA) <= 12";
        }
        String sql = "SELECT SUM(mb.VALOR )\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO mb\n"
                + "WHERE mb.tipo = 'BLQ' and mb.documento = 'DESBLOQUEIO' and mb.especie = 'D' \n"
                + "and mb.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND mb.ID_EXERCICIO = " + exercicio + where_;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Deposits (species D) minus withdrawals (species R) of bank movements. The current fiscal
     * year counts month mes only, while any other year counts only movements of type TRS, in any
     * month.
     */
    private double getSaldoBancario(int exercicio, int mes) {
        String where_ = "\nand extract(month from mb.DATA) = " + mes;
        if (exercicio != Global.exercicio) {
            where_ = "\nand mb.TIPO = 'TRS' ";
        }
        String sql = "select sum(mb.VALOR )\n"
                + "from CONTABIL_MOVIMENTO_BANCO mb\n"
                + "where mb.especie = 'D' \n"
                + "and mb.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and mb.ID_EXERCICIO = " + exercicio + where_;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double valor_deposito = qry.getDouble(1);

        sql = "SELECT SUM(mb.VALOR )\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO mb\n"
                + "WHERE mb.especie = 'R' \n"
                + "and mb.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND mb.ID_EXERCICIO = " + exercicio + where_;

        qry = acesso.newQuery(sql);
        qry.next();
        double valor_retirada = qry.getDouble(1);
        return valor_deposito - valor_retirada;
    }

    /**
     * Balance of plan accounts whose id starts with 111, from diary entries dated up to data,
     * which must already be an SQL date literal. The result is debits minus credits, and when
     * atual is false the absolute value of saldo_bloqueio is added: debits 5000, credits 3000 and
     * a block of -200 give 2200, or 2000 with atual true. Any exception is printed and the result
     * is 0.
     */
    public double getDisponibilidadeDiario(double saldo_bloqueio, int exercicio, String data, boolean atual) {

        double disponibilidade = 0;
        double creditos = 0, debitos = 0;
        String condicao = "AND D.DATA <= " + data;
        String plano_conta = "111";
        String where = "WHERE SUBSTRING(PC.ID_PLANO, 1, 3) IN (" + Util.quotarStr(plano_conta) + ")\n"
                + "AND D.ID_EXERCICIO = " + exercicio + " AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + condicao;
        String sql_creditos = "SELECT SUM(VALOR) AS VALOR\n"
                + "FROM CONTABIL_DIARIO D \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = D.ID_CREDORA\n"
                + where;
        String sql_debitos = "SELECT SUM(VALOR) AS VALOR\n"
                + "FROM CONTABIL_DIARIO D \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = D.ID_DEVEDORA\n"
                + where;

        ResultSet rs;
        try {
            // A SUM over no matching entries yields NULL, which ResultSet.getDouble reads as 0, so
            // a missing side counts as zero.
            rs = acesso.createEddyStatement().executeQuery(sql_creditos);
            if (rs.next()) {
                creditos = rs.getDouble("VALOR");
            }

            rs = acesso.createEddyStatement().executeQuery(sql_debitos);
            if (rs.next()) {
                debitos = rs.getDouble("VALOR");
            }
            if (!atual) {
                disponibilidade = (debitos - creditos) + (saldo_bloqueio < 0 ? (saldo_bloqueio * -1) : saldo_bloqueio);
            } else {
                disponibilidade = debitos - creditos;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return disponibilidade;
    }

    /**
     * Payments on commitments of the extra-budget types EME, SEE, SEA and EEA, for month mes or,
     * with acumulado, up to it.
     */
    private double getPagoExtra(boolean acumulado) {
        String condicao = "\nAND EXTRACT (MONTH FROM P.DATA) = " + mes;
        if (acumulado) {
            condicao = "\nAND EXTRACT (MONTH FROM P.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(p.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO p\n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "WHERE e.TIPO_DESPESA in ('EME', 'SEE', 'SEA', 'EEA')\n"
                + "AND e.ID_ORGAO  =   " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.ID_EXERCICIO = " + Global.exercicio + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Opening balance of extra fichas of type E whose plan id prefix of length tamanho equals
     * conta. The condition on P.ID_PLANO drops fichas without a plan account despite the LEFT
     * JOIN, and errors are printed and give 0.
     */
    public double valorFichaExtra(String conta, int tamanho) {
        double saldo = 0;
        String sql = "SELECT SUM(FH.VL_ANTERIOR) AS VALOR\n"
                + "FROM CONTABIL_FICHA_EXTRA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                + "WHERE FH.TIPO_FICHA = 'E' \n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND SUBSTRING(P.ID_PLANO, 1, " + tamanho + ") IN ('" + conta + "')";

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                saldo = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return saldo;
    }

    /**
     * Sums diary entries of accounts whose plan id prefix of length tamanho is in contas. By
     * default it takes entries dated up to data; with inicial it takes only opening entries (TIPO
     * ABE) up to data's month. Errors are printed and give 0.
     */
    private double getSaldoDiario(String contas, int exercicio, int mes, boolean inicial, String data, String natureza, int tamanho) {

        double saldo = 0;
        // Unlike getDisponibilidadeDiario, this converts the date itself, so callers pass the
        // dd/MM/yyyy text.
        String condicao = "AND D.DATA <= " + Util.parseSqlDate(data, acesso.getSgbd());
        double creditos = 0, debitos = 0;
        if (inicial) {
            condicao = "AND MONTH(D.DATA) <= " + Util.getMes(data, acesso.getSgbd()) + "\n"
                    + "AND D.TIPO = 'ABE' ";
        }

        // contas is placed between single quotes as given, so several accounts are passed in the
        // form a', 'b to build an IN list.
        String where = "WHERE SUBSTRING(PC.ID_PLANO, 1, " + tamanho + ") IN ('" + contas + "')\n"
                + "AND D.ID_EXERCICIO = " + exercicio + " AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + condicao;
        String sql_creditos = "SELECT SUM(D.VALOR) AS VALOR\n"
                + "FROM CONTABIL_DIARIO D \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = D.ID_CREDORA\n"
                + where;
        String sql_debitos = "SELECT SUM(D.VALOR) AS VALOR\n"
                + "FROM CONTABIL_DIARIO D \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = D.ID_DEVEDORA\n"
                + where;

        ResultSet rs;
        try {
            rs = acesso.createEddyStatement().executeQuery(sql_creditos);
            if (rs.next()) {
                creditos = rs.getDouble("VALOR");
            }

            rs = acesso.createEddyStatement().executeQuery(sql_debitos);
            if (rs.next()) {
                debitos = rs.getDouble("VALOR");
            }
            // Any natureza other than exactly C, including a lowercase c, takes the
            // debits-minus-credits branch.
            if (natureza.equals("C")) {
                saldo = creditos - debitos;
            } else {
                saldo = debitos - creditos;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    }

}
