/*
 * Builds and shows or prints a ledger report of budget expense movements for the current organ and
 * fiscal year, for a range of parent expense codes and a date period. The constructor stores the
 * filters and opens a progress dialog. exibirRelatorio then calls getRelatorio, which turns each
 * parent expense code into a list of Tabela rows. It reads opening balances from getDotacao,
 * getEmpenho and getPagamento, then walks the period's commitments, payments and credits and
 * carries running totals through them. The rows feed a compiled Jasper template with header
 * parameters read from CONTABIL_ORGAO, and the progress dialog is disposed once the report is
 * shown, printed or has failed.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRazaoDespesa {

    /**
     * Database handle used by every query in this class to open EddyDataSource queries.
     */
    private Acesso acesso;
    /**
     * Dialog opened by the constructor and advanced by getRelatorio, one step per expense code;
     * exibirRelatorio disposes it at the end.
     */
    private DlgProgresso progress;
    /**
     * Period start, inlined into the SQL through Util.parseSqlDate and shown as-is in the report
     * title; it also marks where opening balances stop.
     */
    private String data1;
    private String data2;
    /**
     * Lower bound compared against the first six characters of the parent ID_DESPESA; ficha2 is
     * the upper bound, and both are inclusive because the query uses BETWEEN.
     */
    private String ficha1;
    private String ficha2;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog is shown right here, before any query runs, so the user sees feedback
     * during the slow row building in getRelatorio.
     */
    public RptRazaoDespesa(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2, String ficha1, String ficha2) {
        acesso = a;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once on the calling thread, so the label text appears even though
        // the work that follows blocks the caller.
        progress.update(progress.getGraphics());
    }

    /**
     * Call once per instance, because it disposes the progress dialog that the constructor
     * created.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, orgao = null;
        Map parametros = new HashMap();
        // Rows are built first; getRelatorio also advances the progress dialog while it runs.
        List lista = getRelatorio(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first matching organ row is read; if the query fails, the header values
            // stay null and the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // The crest image is set only when the organ row carried image bytes, so the "logo"
        // parameter is absent rather than an empty image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        // The footer text is the user name, a dash and today's date, for example "MARIA - "
        // followed by the formatted current date.
        usuario_data += Util.parseSqlToBrDate(new Date());
        parametros.put("titulo", "PERIODO: " + this.data1 + " a " + this.data2);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            InputStream input;
            // The compiled template is loaded from the classpath, so it must be packaged under
            // /rpt.
            input = getClass().getResourceAsStream("/rpt/razaodespesa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; the false flag sends the job to the
                // printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both success and failure, since the catch above handles every exception
        // from filling, viewing and printing.
        progress.dispose();
    }

    /**
     * Returns one Tabela per movement in the period for each parent expense code, or a single
     * placeholder row when a code had no movement. The param map is passed in but not filled here.
     */
    public List getRelatorio(Map param) {
        List lista = new ArrayList();

        Tabela tab;
        double total_empenho = 0;
        double total_saldo = 0;
        double total_divida = 0;
        double total_pagto = 0;
        double total_orcada = 0;
        // Selects the distinct parent expense elements (E, reached through D.ID_PARENTE) of the
        // organ's fichas in the current year whose six-character prefix falls between ficha1 and
        // ficha2.
        String sql = "select distinct E.ID_DESPESA, E.NOME \n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(E.ID_DESPESA from 1 for 6) BETWEEN " + Util.quotarStr(ficha1) + " and " + Util.quotarStr(ficha2) + "\n"
                + "order by E.ID_DESPESA";
        System.out.println(sql);
        EddyDataSource.Query qry_ficha = acesso.newQuery(sql);
        // The maximum is the number of parent codes; setProgress(i++) passes the value before the
        // increment, so the first code reports 0.
        progress.setMaxProgress(qry_ficha.getRowCount());
        int i = 0;
        while (qry_ficha.next()) {
            progress.setProgress(i++);

            // The totals are reset for each code, so every group starts from its own opening
            // balances.
            total_empenho = 0;
            total_saldo = 0;
            total_divida = 0;
            total_pagto = 0;
            total_orcada = 0;
            // Only element 0 is read: initial allocation plus credits dated before data1.
            double[] orcada = getDotacao(Global.Orgao.id, Global.exercicio, qry_ficha.getString("ID_DESPESA"), Util.parseSqlDate(data1, Global.gAcesso.getSgbd()));
            double vl_orcada = orcada[0];

            // Union of three movement kinds, tagged by TIPO: 0 for commitments of type EMO or EOA,
            // 1 for payments (the ANULACAO flag is returned in the TIPO_DESPESA column), and 2 for
            // credits (the credit id is returned in the first column, named ID_REGEMPENHO).
            // Ordering by date, then type, then id puts commitments before payments before credits
            // on the same day.
            sql = "SELECT E.ID_REGEMPENHO, '0' AS TIPO, E.DATA, cast(E.ID_EMPENHO as integer) as ID_EMPENHO, E.ID_FICHA, cast(E.TIPO_DESPESA as varchar(3)) as TIPO_DESPESA,\n"
                    + "cast(F.NOME as varchar(95)) as NOME, E.VALOR \n"
                    + "from CONTABIL_EMPENHO E\n"
                    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') AND substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(qry_ficha.getString("ID_DESPESA")) + "\n"
                    + "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                    + "and E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "union all\n"
                    + "select P.ID_PAGTO, '1' AS TIPO, P.DATA, cast(E.ID_EMPENHO as integer), E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME as varchar(95)), P.VALOR \n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(qry_ficha.getString("ID_DESPESA")) + "\n"
                    + "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "union all\n"
                    + "select C.ID_CREDITO, '2' AS TIPO, C.DATA, cast(0 as integer), C.ID_FICHA, cast('0' as varchar(3)), cast(' ' as varchar(95)), C.VALOR \n"
                    + "from CONTABIL_CREDITO C\n"
                    + "inner join CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO AND D.ID_EXERCICIO = C.ID_EXERCICIO AND D.ID_TIPOCRED = C.ID_TIPOCRED AND D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = C.ID_FICHA and FH.ID_ORGAO = C.ID_ORGAO and FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "where substring(DE.ID_DESPESA from 1 for 8) = " + Util.quotarStr(qry_ficha.getString("ID_DESPESA")) + "\n"
                    + "and C.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                    + "and C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "order by 3,2,1";

            System.out.println(sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);

            // Opening balances as of data1. Example: allocation 1000, earlier commitments 300 and
            // earlier payments 100 give saldo 1000-300=700 and divida 300-100=200.
            total_orcada = vl_orcada;
            tab = new Tabela();
            total_empenho = getEmpenho(qry_ficha.getString("ID_DESPESA"), Util.parseSqlDate(data1, Global.gAcesso.getSgbd()));
            total_saldo = vl_orcada - total_empenho;
            total_pagto = getPagamento(qry_ficha.getString("ID_DESPESA"), Util.parseSqlDate(data1, Global.gAcesso.getSgbd()));
            total_divida = total_empenho - total_pagto;

            // This probe uses up the first row, so in the movement branch the query is opened
            // again to walk every row from the start.
            if (!qry.next()) {
                // With no movement, one row carries the opening balances and a fixed history text,
                // so the code still shows up in the report.
                tab = new Tabela();
                tab.setDotacao(vl_orcada);
                // Before 2013 the code is masked with eight digit positions; from 2013 on it uses
                // the longer eleven-position mask.
                if (Global.exercicio < 2013) {
                    tab.setDespesa(Util.mascarar("#.#.##.##.##", qry_ficha.getString("ID_DESPESA")) + " " + qry_ficha.getString("NOME"));
                } else {
                    tab.setDespesa(Util.mascarar("#.#.##.##.##.###", qry_ficha.getString("ID_DESPESA")) + " " + qry_ficha.getString("NOME"));
                }
                tab.setExercicio(String.valueOf(Global.exercicio));
                tab.setMes("");
                tab.setEmpenho(0.00);
                tab.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                tab.setEmpenho_total(total_empenho);
                tab.setSaldo(total_saldo);
                tab.setDivida(total_divida);
                tab.setVl_total_empenho(total_empenho);
                tab.setVl_total_saldo(total_saldo);
                tab.setVl_total_divida(total_divida);
                tab.setVl_total_pagto(total_pagto);
                tab.setVl_total_dotacao(total_orcada);
                lista.add(tab);
            } else {
                qry = acesso.newQuery(sql);

                // Each row updates the running totals and copies them into the Tabela, so every
                // printed line shows the balances after that movement.
                while (qry.next()) {
                    tab = new Tabela();
                    tab.setDotacao(vl_orcada);
                    if (Global.exercicio < 2013) {
                        tab.setDespesa(Util.mascarar("#.#.##.##.##", qry_ficha.getString("ID_DESPESA")) + " " + qry_ficha.getString("NOME"));
                    } else {
                        tab.setDespesa(Util.mascarar("#.#.##.##.##.###", qry_ficha.getString("ID_DESPESA")) + " " + qry_ficha.getString("NOME"));
                    }

                    tab.setDia(Util.getDia(qry.getDate("DATA")));
                    tab.setMes(getNomeMes(Util.getMes(qry.getDate("DATA"))));
                    tab.setExercicio(String.valueOf(Global.exercicio));

                    // Commitment: adds to the committed total and the debt and lowers the free
                    // balance. Continuing the example, a commitment of 50 gives committed 350,
                    // saldo 650 and divida 250.
                    if (qry.getInt("TIPO") == 0) {

                        tab.setEmpenho(qry.getDouble("VALOR"));
                        // The history is the text from getHistorico, the commitment number padded
                        // with Util.formatar("0000", ...) and the supplier name.
                        tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA")) + Util.formatar("0000", qry.getInt("ID_EMPENHO")) + " " + qry.getString("NOME"));
                        total_empenho += qry.getDouble("VALOR");
                        tab.setEmpenho_total(total_empenho);
                        total_saldo -= qry.getDouble("VALOR");
                        total_divida += qry.getDouble("VALOR");
                        tab.setSaldo(total_saldo);
                        tab.setDivida(total_divida);
                    } else if (qry.getInt("TIPO") == 1) {
                        tab.setPago(qry.getDouble("VALOR"));
                        tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA")) + Util.formatar("0000", qry.getInt("ID_EMPENHO")) + " " + qry.getString("NOME"));
                        total_pagto += qry.getDouble("VALOR");
                        total_divida -= qry.getDouble("VALOR");
                        tab.setPago_total(total_pagto);
                        tab.setDivida(total_divida);
                    } else if (qry.getInt("TIPO") == 2) {
                        tab.setOrcada(qry.getDouble("VALOR"));
                        // For credit rows the first union column holds ID_CREDITO, so the column
                        // named ID_REGEMPENHO is the credit id here.
                        tab.setHistorico(getCredito(qry.getInt("ID_REGEMPENHO")));
                        total_saldo += qry.getDouble("VALOR");
                        total_orcada += qry.getDouble("VALOR");
                        tab.setSaldo(total_saldo);
                    }

                    // The group totals are rewritten on every row, so the last row of a code holds
                    // its closing totals.
                    tab.setVl_total_empenho(total_empenho);
                    tab.setVl_total_saldo(total_saldo);
                    tab.setVl_total_divida(total_divida);
                    tab.setVl_total_pagto(total_pagto);
                    tab.setVl_total_dotacao(total_orcada);
                    lista.add(tab);
                }
            }
        }
        return lista;
    }

    /**
     * Returns a pair: index 0 is the summed VL_ORCADA of the matching fichas plus credits dated
     * strictly before data; index 1 is commitments of type EMO or EOA dated before data. id_ficha
     * is matched against the first eight characters of ID_DESPESA, and data must already be an SQL
     * date literal.
     */
    public double[] getDotacao(String id_orgao, int id_exercicio, String id_ficha, String data) {
        double[] out = new double[2];
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(id_ficha) + " AND E.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " and E.DATA < " + data;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double vl_gasto = 0;
        // SUM returns one row even when nothing matches, so whether the value reads as 0 depends
        // on how getDouble treats a null sum.
        if (qry.next()) {
            vl_gasto = qry.getDouble(1);
        }

        sql = "SELECT sum(FH.VL_ORCADA) FROM CONTABIL_FICHA_DESPESA FH\n\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(id_ficha) + " AND FH.ID_EXERCICIO = " + id_exercicio
                + " AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao);
        qry = acesso.newQuery(sql);
        double vl_orcada = 0;
        if (qry.next()) {
            vl_orcada = qry.getDouble(1);
        }

        // The false argument keeps credits dated exactly on data out of the opening allocation;
        // those credits show up as movement rows instead.
        double vl_credito = getSaldoCredito(id_orgao, id_exercicio, id_ficha, data, false);

        out[0] = vl_orcada + vl_credito;
        out[1] = vl_gasto;
        return out;
    }

    /**
     * Sums the credits for the organ, year and eight-character expense prefix. ateData chooses
     * between an inclusive bound (<=) and a strict bound (<) on the date.
     */
    public double getSaldoCredito(String id_orgao, int id_exercicio, String id_despesa, String data, boolean ateData) {
        String sql = "SELECT sum(E.VALOR) FROM CONTABIL_CREDITO E\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FH.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(id_despesa);
        if (ateData) {
            sql += " AND DATA <= " + data;
        } else {
            sql += " AND DATA < " + data;
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Commitments of type EMO or EOA dated strictly before data for the current organ and year.
     * getRelatorio uses this as the opening committed total.
     */
    private double getEmpenho(String id, String data) {
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(id) + " AND E.ID_EXERCICIO = " + Global.exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Payments dated strictly before data on commitments of types EMO, EOA, SEO or SOA.
     * getRelatorio uses this as the opening paid total.
     */
    private double getPagamento(String id, String data) {
        String sql = "select sum(P.VALOR) \n"
                + "from CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = " + Util.quotarStr(id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "AND P.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Builds the history text of a credit row from its credit type name and decree number. When no
     * decree is found it returns the fixed text "CREDITO/ANULACAO".
     */
    private String getCredito(int id) {
        String sql = "SELECT T.NOME, D.ID_DECRETO \n"
                + "from CONTABIL_CREDITO C \n"
                + "inner join CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_TIPOCRED = C.ID_TIPOCRED AND D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND D.ID_LEI = C.ID_LEI \n"
                + "inner join CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = D.ID_TIPOCRED \n"
                + "where C.ID_CREDITO = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        String maskDecreto = "";
        String decreto = qry.next() ? qry.getString("ID_DECRETO") : "";
        // one '#' per digit of the decree number, the last four being the year
        for (int x = 0; x < decreto.length() - 4; x++) {
            maskDecreto += "#";
        }

        // Example: a decree id of length 6 gives the mask "##" plus "/####". A decree shorter than
        // four characters gives no leading '#'.
        return decreto.length() > 0 ? (qry.getString("NOME").toUpperCase() + " " + Util.mascarar(maskDecreto + "/####", qry.getString("ID_DECRETO"))) : "CREDITO/ANULACAO";
    }

    /**
     * Chooses the history prefix from the movement type and its subtype code. For type 0, only EMO
     * counts as a plain commitment and anything else is an annulment. For types 1 and 5, only a
     * trimmed "N" counts as a payment. Any other type yields an empty prefix.
     */
    private String getHistorico(int id, String tipo) {
        if (id == 0) {
            if (tipo.equals("EMO")) {
                return "EMPENHO No. ";
            } else {
                return "ANULADO EMPENHO No.";
            }
        } else if (id == 1) {
            if (tipo.trim().equals("N")) {
                return "PAGO EMPENHO No. ";
            } else {
                return "ANULADO PAGTO EMPENHO No.";
            }
        } else if (id == 5) {
            if (tipo.trim().equals("N")) {
                return "PAGO EMPENHO No. ";
            } else {
                return "ANULADO PAGTO EMPENHO No.";
            }
        }
        return "";
    }

    /**
     * Maps a month number from 1 to 12 to its three-letter Portuguese abbreviation; any other
     * value gives an empty string.
     */
    private String getNomeMes(int mes) {
        switch (mes) {
            case 1:
                return "JAN";
            case 2:
                return "FEV";
            case 3:
                return "MAR";
            case 4:
                return "ABR";
            case 5:
                return "MAI";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AGO";
            case 9:
                return "SET";
            case 10:
                return "OUT";
            case 11:
                return "NOV";
            case 12:
                return "DEZ";
            default:
                return "";
        }
    }

    /**
     * Row bean handed to JRBeanCollectionDataSource: the report template reads each row through
     * these getters by property name. The per-movement values are empenho, pago and orcada; the
     * running balances after that movement are empenho_total, pago_total, saldo and divida; the
     * vl_total_* fields repeat the code's totals on every row.
     */
    public class Tabela {

        /**
         * Masked expense code followed by its name; rows of one parent code share the same value.
         */
        private String despesa;
        /**
         * Day of the month of the movement; it stays 0 on the placeholder row.
         */
        private int dia;
        private String mes;
        private String exercicio;
        private String funcional;
        private String unidade;
        private String executora;
        private String natureza;
        private String projeto;
        /**
         * Movement description built by getHistorico and getCredito, or the no-movement message.
         */
        private String historico;
        /**
         * Credit amount; set only on credit rows.
         */
        private double orcada;
        private double empenho;
        private double empenho_total;
        /**
         * Running free balance: allocation plus credits minus commitments.
         */
        private double saldo;
        private double pago;
        private double pago_total;
        /**
         * Running debt: commitments minus payments.
         */
        private double divida;
        /**
         * Opening allocation from getDotacao, repeated on every row of the code.
         */
        private double dotacao;
        private double vl_total_empenho;
        private double vl_total_saldo;
        private double vl_total_pagto;
        private double vl_total_divida;
        /**
         * Running allocation total, which grows with each credit in the period.
         */
        private double vl_total_dotacao;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public int getDia() {
            return dia;
        }

        public void setDia(int dia) {
            this.dia = dia;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getEmpenho() {
            return empenho;
        }

        public void setEmpenho(double empenho) {
            this.empenho = empenho;
        }

        public double getEmpenho_total() {
            return empenho_total;
        }

        public void setEmpenho_total(double empenho_total) {
            this.empenho_total = empenho_total;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getPago_total() {
            return pago_total;
        }

        public void setPago_total(double pagto_total) {
            this.pago_total = pagto_total;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getVl_total_empenho() {
            return vl_total_empenho;
        }

        public void setVl_total_empenho(double vl_total_empenho) {
            this.vl_total_empenho = vl_total_empenho;
        }

        public double getVl_total_saldo() {
            return vl_total_saldo;
        }

        public void setVl_total_saldo(double vl_total_saldo) {
            this.vl_total_saldo = vl_total_saldo;
        }

        public double getVl_total_pagto() {
            return vl_total_pagto;
        }

        public void setVl_total_pagto(double vl_total_pagto) {
            this.vl_total_pagto = vl_total_pagto;
        }

        public double getVl_total_divida() {
            return vl_total_divida;
        }

        public void setVl_total_divida(double vl_total_divida) {
            this.vl_total_divida = vl_total_divida;
        }

        public double getVl_total_dotacao() {
            return vl_total_dotacao;
        }

        public void setVl_total_dotacao(double vl_total_dotacao) {
            this.vl_total_dotacao = vl_total_dotacao;
        }
    }
}
