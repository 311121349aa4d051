/*
 * Builds a per-ficha expense ledger report for the órgão and exercício held in Global, then shows
 * it in a viewer or prints it. The constructor stores the period and the ficha range and opens a
 * progress dialog. exibirRelatorio calls getRelatorio, which loads each ficha, takes opening
 * figures as of data1 from getDotacao, getEmpenho and getPagamento, and turns each commitment,
 * payment and crédito in the period into a Tabela row with running totals. exibirRelatorio then
 * adds órgão header parameters and fills the compiled Jasper template from those rows. The
 * progress dialog is shared state: it is created by the constructor, advanced by getRelatorio and
 * disposed at the end of exibirRelatorio, so the constructor must run before the report call.
 */
package relatorio;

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
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFichaDespesa {

    /**
     * Connection wrapper behind every query here, used both through newQuery and through
     * createEddyStatement.
     */
    private Acesso acesso;
    /**
     * Created by the constructor, given its maximum and advanced in getRelatorio, and disposed at
     * the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Period start: printed as given in the title, passed through Util.parseSqlDate into SQL, and
     * also the cut-off for opening balances, which count only records dated strictly before it.
     */
    private String data1;
    /**
     * Period end; BETWEEN is inclusive, so movements dated on this day are listed.
     */
    private String data2;
    /**
     * Both ficha bounds are inclusive through BETWEEN; if ficha1 is greater than ficha2, no ficha
     * matches and the row list comes back empty.
     */
    private int ficha1;
    private int ficha2;
    /**
     * True opens the filled report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Set true once a movement row of the current ficha is processed.
     */
    private boolean teveMovimentacao = false;

    public RptFichaDespesa(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2, int ficha1, int ficha2) {
        acesso = a;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.ficha1 = ficha1;
        this.ficha2 = ficha2;
        // mostra progresso
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now, so the label is visible before the report queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * Builds the row list before reading the órgão header, so all ficha queries run first.
     * Failures in filling, viewing or printing are shown in an error dialog and printed to the
     * console, and the progress dialog is disposed on either path.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Keys put into this raw map must match the parameter names declared in the compiled
        // report.
        Map parametros = new HashMap();
        List lista = getRelatorio(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // dados do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        // Any exception while reading the órgão row is caught and printed; orgao, cidade, estado
        // and the brasão bytes then stay null and the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The brasão bytes are decoded through the AWT toolkit, and the logo parameter is set only
        // when bytes were read, so an órgão without one gets no logo parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //rodape
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text is the user name, " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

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
            // The compiled template is loaded from the classpath; any exception while loading,
            // filling, viewing or printing lands in the catch below.
            InputStream input = this.getClass().getResourceAsStream("/rpt/fichadespesa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; false means no print dialog is
                // shown.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught failure.
        progress.dispose();
    }

    /**
     * Returns Tabela rows for each ficha between ficha1 and ficha2 in ficha order. Each ficha
     * starts from opening figures as of data1 and then applies the period's movements in date
     * order, carrying running totals on every row.
     */
    public List getRelatorio(Map param) {
        List lista = new ArrayList();
        // Running totals for the current ficha; vl_orcada holds its opening dotação.
        double vl_orcada = 0, total_empenho = 0, total_saldo = 0, total_divida = 0, total_pagto = 0, total_orcada = 0;

        // dados das fichas
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME AS UNIDADE, D.ID_DESPESA, D.NOME AS DESPESA, FH.VL_ORCADA, EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, \n"
                + "F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||' '||P.NOME AS FUNCIONAL, PR.ID_PROJETO||' '||PR.NOME AS PROJETO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = U.ID_PARENTE AND EX.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FH.ID_FICHA BETWEEN " + this.ficha1 + " AND " + this.ficha2 + "\n"
                + "ORDER BY FH.ID_FICHA";
        System.out.println(sql);

        // The maximum is the number of fichas; the progress value is set to the ficha's index
        // before it is processed, so it ends at count minus one.
        EddyDataSource.Query qry_ficha = acesso.newQuery(sql);
        progress.setMaxProgress(qry_ficha.getRowCount());
        int i = 0;

        while (qry_ficha.next()) {
            progress.setProgress(i++);
            // The per-ficha totals and teveMovimentacao are reset here.
            total_empenho = 0;
            total_saldo = 0;
            total_divida = 0;
            total_pagto = 0;
            total_orcada = 0;
            teveMovimentacao = false;

            // Slot 0 is the allocation plus the getSaldoCredito result for data1; only that slot
            // is used here, as the ficha's opening dotação.
            double[] orcada = this.getDotacao(Global.Orgao.id, Global.exercicio, qry_ficha.getInt("ID_FICHA"), Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
            vl_orcada = orcada[0];

            // Union of three movement kinds tagged by TIPO: 0 for EMO or EOA empenhos, 1 for
            // payments on EMO, EOA, SEO or SOA empenhos, 2 for créditos. Column names come from
            // the first SELECT, so on payment rows TIPO_DESPESA carries P.ANULACAO and on crédito
            // rows ID_REGEMPENHO carries C.ID_CREDITO. ORDER BY 3,2,1 sorts by date, then tipo,
            // then id, so on one day empenhos precede payments and payments precede créditos.
            sql = "SELECT E.ID_REGEMPENHO, '0' AS TIPO, E.DATA, cast(E.ID_EMPENHO as integer) as ID_EMPENHO, E.ID_FICHA, cast(E.TIPO_DESPESA as varchar(3)) as TIPO_DESPESA,\n"
                    + "cast(F.NOME as varchar(120)) as NOME, E.VALOR FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.ID_FICHA = " + qry_ficha.getInt("ID_FICHA") + "\n"
                    + "AND E.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION\n"
                    + "SELECT P.ID_PAGTO, '1' AS TIPO, P.DATA, cast(E.ID_EMPENHO as integer), E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME as varchar(120)), P.VALOR FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + qry_ficha.getInt("ID_FICHA") + "\n"
                    + "AND P.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND P.ID_EXERCICIO = " + Global.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION\n"
                    + "SELECT C.ID_CREDITO, '2' AS TIPO, C.DATA, cast(0 as integer), C.ID_FICHA, cast('0' as varchar(3)), cast(' ' as varchar(120)), C.VALOR FROM CONTABIL_CREDITO C\n"
                    + "INNER JOIN CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO AND D.ID_EXERCICIO = C.ID_EXERCICIO AND D.ID_TIPOCRED = C.ID_TIPOCRED AND D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL\n"
                    + "WHERE C.ID_FICHA = " + qry_ficha.getInt("ID_FICHA") + "\n"
                    + "AND C.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n"
                    + "AND C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 3,2,1";
            System.out.println(sql);
            try {
                // This first result is only tested for emptiness below.
                ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
                Tabela tab = new Tabela();

                // total_orcada starts at the opening dotação and grows with each crédito row in
                // the period.
                total_orcada += vl_orcada;
                tab.setFicha(Util.mascarar("0000", qry_ficha.getString("ID_FICHA")));
                tab.setUnidade(qry_ficha.getString("UNIDADE"));
                tab.setNatureza(Util.mascarar("#.#.##.##", qry_ficha.getString("ID_DESPESA")) + " " + qry_ficha.getString("DESPESA"));
                tab.setExecutora(Util.mascarar("##.##.##", qry_ficha.getString("ID_UNIDADE")) + " " + qry_ficha.getString("UNIDADE"));
                tab.setUnidade(Util.mascarar("##.##.##", qry_ficha.getString("ID_EXECUTORA")) + " " + qry_ficha.getString("EXECUTORA"));
                tab.setFuncional(qry_ficha.getString("FUNCIONAL"));
                tab.setProjeto(qry_ficha.getString("PROJETO"));

                //Empenhado soma
                total_empenho = this.getEmpenho(qry_ficha.getInt("ID_FICHA"), Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                // Opening saldo is dotação minus empenhos dated before data1; for example, a
                // dotação of 1000 and 300 of earlier empenhos give 700.
                tab.setSaldo(vl_orcada - total_empenho);

                //Pagamento soma
                total_pagto = this.getPagamento(qry_ficha.getInt("ID_FICHA"), Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                // Payments dated before data1 on this ficha's empenhos.
                tab.setPago_total(total_pagto);

                tab.setDotacao(vl_orcada);

                // A query with no rows means no movement. In that case one summary row is
                // emitted with the opening balances only. Its saldo and total saldo hold the
                // allocation minus the committed amount.
                if (!qry.next()) {
                    tab.setFicha(Util.mascarar("0000", qry_ficha.getString("ID_FICHA")));
                    tab.setExercicio(String.valueOf(Global.exercicio));
                    tab.setMes("");
                    tab.setEmpenho(0);
                    tab.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                    tab.setEmpenho_total(total_empenho);
                    // Opening dívida is committed minus paid; for example, 300 committed and 200
                    // paid give 100.
                    total_divida = total_empenho - total_pagto;
                    tab.setDivida(total_divida);

                    //VALORES Finais dos totais
                    tab.setVl_total_empenho(total_empenho);
                    tab.setVl_total_saldo(vl_orcada - total_empenho);
                    tab.setVl_total_divida(total_divida);
                    tab.setVl_total_pagto(total_pagto);
                    tab.setVl_total_dotacao(vl_orcada);
                    lista.add(tab);
                } else {
                    // The query is run again so the loop starts from the first movement, because
                    // the emptiness test above already moved the first result past its first row.
                    qry = acesso.createEddyStatement().executeQuery(sql, true);

                    total_empenho = this.getEmpenho(qry_ficha.getInt("ID_FICHA"), Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                    // Running totals start from the opening figures; for example, dotação 1000,
                    // earlier empenhos 300 and earlier payments 200 give saldo 700 and dívida 100.
                    total_saldo = vl_orcada - total_empenho;

                    total_pagto = this.getPagamento(qry_ficha.getInt("ID_FICHA"), Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()));
                    total_divida = total_empenho - total_pagto;

                    // Each movement becomes its own Tabela with the ficha header fields repeated,
                    // because every bean row carries every field the report prints.
                    while (qry.next()) {
                        teveMovimentacao = true;
                        tab = new Tabela();
                        tab.setDotacao(vl_orcada);
                        tab.setFicha(Util.mascarar("0000", qry_ficha.getString("ID_FICHA")));
                        tab.setFuncional(qry_ficha.getString("FUNCIONAL"));
                        tab.setProjeto(qry_ficha.getString("PROJETO"));
                        tab.setExecutora(Util.mascarar("##.##.##", qry_ficha.getString("ID_UNIDADE")) + " " + qry_ficha.getString("UNIDADE"));
                        tab.setUnidade(Util.mascarar("##.##.##", qry_ficha.getString("ID_EXECUTORA")) + " " + qry_ficha.getString("EXECUTORA"));
                        tab.setNatureza(Util.mascarar("#.#.##.##", qry_ficha.getString("ID_DESPESA")) + " " + qry_ficha.getString("DESPESA"));
                        // DATA is read as text, converted by Util.extrairDate for the connection's
                        // database, and split into a day number and a month abbreviation.
                        tab.setDia(Util.getDia(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd())));
                        tab.setMes(getNomeMes(Util.getMes(Util.extrairDate(qry.getString("DATA"), acesso.getSgbd()))));
                        tab.setExercicio(String.valueOf(Global.exercicio));
                        // Empenho row: VALOR is added to the committed total and the dívida and
                        // taken from the saldo. Continuing the example above, an empenho of 50
                        // gives a committed total of 350, saldo 650 and dívida 150.
                        if (qry.getInt("TIPO") == 0) { //empenho
                            tab.setEmpenho(qry.getDouble("VALOR"));

                            tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA"))
                                    + Util.formatar("0000", qry.getInt("ID_EMPENHO"))
                                    + " " + qry.getString("NOME"));

                            total_empenho += qry.getDouble("VALOR");
                            tab.setEmpenho_total(total_empenho);
                            total_saldo -= qry.getDouble("VALOR");
                            total_divida += qry.getDouble("VALOR");
                            tab.setSaldo(total_saldo);
                            tab.setDivida(total_divida);
                        } else if (qry.getInt("TIPO") == 1) { //pagamento
                            tab.setPago(qry.getDouble("VALOR"));
                            tab.setHistorico(getHistorico(qry.getInt("TIPO"), qry.getString("TIPO_DESPESA"))
                                    + Util.formatar("0000", qry.getInt("ID_EMPENHO"))
                                    + " " + qry.getString("NOME"));
                            total_pagto += qry.getDouble("VALOR");
                            total_divida -= qry.getDouble("VALOR");
                            tab.setPago_total(total_pagto);
                            tab.setDivida(total_divida);
                        } else if (qry.getInt("TIPO") == 2) { //credito
                            tab.setOrcada(qry.getDouble("VALOR"));
                            tab.setHistorico(getCredito(qry.getInt("ID_REGEMPENHO")));
                            total_saldo += qry.getDouble("VALOR");
                            total_orcada += qry.getDouble("VALOR");
                            tab.setSaldo(total_saldo);
                        }
                        //VALORES Finais dos totais
                        tab.setVl_total_empenho(total_empenho);
                        tab.setVl_total_saldo(total_saldo);
                        tab.setVl_total_divida(total_divida);
                        tab.setVl_total_pagto(total_pagto);

                        lista.add(tab);
                    }
                    // After the loop, tab refers to the last row built, so only that row gets
                    // total_orcada, the opening dotação plus all créditos in the period.
                    tab.setVl_total_dotacao(total_orcada);
                    // This is reached only when this ficha's re-run query returned no rows, and
                    // then the summary tab built above is added.
                    if (teveMovimentacao == false) {
                        lista.add(tab);
                    }
                }
            } catch (SQLException ex) {
                // An SQLException while processing a ficha is logged and the loop moves on to the
                // next ficha; rows already added for it stay in the list.
                Logger.getLogger(RptFichaDespesa.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return lista;
    }

    /**
     * For one ficha as of the SQL date text in data, slot 0 is the ficha's VL_ORCADA plus the
     * Funcao.getSaldoCredito result, and slot 1 is the sum of EMO and EOA empenhos dated strictly
     * before that date. Each part stays 0 when its query yields no row. The date text is
     * concatenated into the SQL as given, so it must already be a literal from Util.parseSqlDate.
     */
    public double[] getDotacao(String id_orgao, int id_exercicio, int id_ficha, String data) {
        double[] out = new double[2];
        // soma empenho
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + id_ficha + " AND E.ID_EXERCICIO = " + id_exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.DATA < " + data;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double vl_gasto = 0;
        if (qry.next()) {
            vl_gasto = qry.getDouble(1);
        }

        // VALOR ORÇADO
        sql = "SELECT F.VL_ORCADA FROM CONTABIL_FICHA_DESPESA F\n"
                + "WHERE F.ID_FICHA = " + id_ficha + " AND F.ID_EXERCICIO = " + id_exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(id_orgao);

        qry = acesso.newQuery(sql);
        double vl_orcada = 0;
        if (qry.next()) {
            vl_orcada = qry.getDouble(1);
        }

        // SOMA SUPLEMENTAÇÃO
        double vl_credito = Funcao.getSaldoCredito(acesso, id_orgao, id_exercicio, id_ficha, data);

        // For example, VL_ORCADA 900 and a credit result of 100 give 1000 in slot 0.
        out[0] = vl_orcada + vl_credito;
        out[1] = vl_gasto;
        return out;
    }

    /**
     * Same sum as slot 1 of getDotacao, taking órgão and exercício from Global; returns 0 when the
     * query yields no row.
     */
    private double getEmpenho(int id, String data) {
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0d;
    }

    /**
     * Sums payments dated before data on this ficha's EMO, EOA, SEO and SOA empenhos; the payment
     * date, not the empenho date, is filtered, and 0 comes back when no row is returned.
     */
    private double getPagamento(int id, String data) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_FICHA = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "AND P.DATA < " + data;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0d;
    }

    /**
     * History text for a crédito row: the crédito type name in upper case, a space, and the
     * decreto number masked so that its last four digits follow a slash.
     */
    private String getCredito(int id) {
        try {
            String sql = "SELECT T.NOME, D.ID_DECRETO FROM CONTABIL_CREDITO C \n"
                    + "INNER JOIN CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_TIPOCRED = C.ID_TIPOCRED AND D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND D.ID_LEI = C.ID_LEI \n"
                    + "INNER JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = D.ID_TIPOCRED \n"
                    + "WHERE C.ID_CREDITO = " + id;
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            String maskDecreto = "";
            if (rs.next()) {
                String decreto = rs.getString("ID_DECRETO");
                // One '#' per character beyond the last four: an ID_DECRETO of five characters
                // gives the mask "#/####", and one of four or fewer gives "/####".
                for (int x = 0; x < decreto.length() - 4; x++) {
                    maskDecreto += "#";
                }
                return rs.getString("NOME").toUpperCase() + " " + Util.mascarar(maskDecreto + "/####", rs.getString("ID_DECRETO"));
            } else {
                // Returned when no crédito matches the id.
                return "CREDITO/ANULACAO";
            }
        } catch (Exception ex) {
            // After Util.erro reports the failure, control falls through to return null, which the
            // caller stores as the row's history.
            Util.erro("Falha ao gerar relatório", ex);
        }
        return null;
    }

    /**
     * id is the TIPO column: 0 for an empenho, 1 for a payment. For empenhos tipo is TIPO_DESPESA,
     * where "EMO" reads as a normal empenho and any other value, EOA in this query, as annulled.
     * For ids 1 and 5 tipo is the ANULACAO value, where a trimmed "N" reads as paid and anything
     * else as an annulled payment. Any other id gives an empty string; the caller appends the
     * empenho number and the supplier name.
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
     * Maps months 1 to 12 to Portuguese three-letter abbreviations; any other value gives an empty
     * string.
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
        }
        return "";
    }

    /**
     * One report line. JRBeanCollectionDataSource reads its values through these getters, so
     * property names must match the field names in the compiled report. As a non-static inner
     * class, each instance belongs to a RptFichaDespesa.
     */
    public class Tabela {

        /**
         * Ficha number padded with the mask "0000".
         */
        private String ficha;
        /**
         * Stays 0 on summary rows, where no day is set.
         */
        private int dia;
        /**
         * Set to an empty string on summary rows.
         */
        private String mes;
        private String exercicio;
        private String funcional;
        private String unidade;
        private String executora;
        private String natureza;
        private String projeto;
        private String historico;
        /**
         * Crédito amount, set only on crédito rows.
         */
        private double orcada;
        /**
         * This row's empenho value; 0 on payment and crédito rows and on summary rows.
         */
        private double empenho;
        /**
         * Running committed total, set on empenho rows and on summary rows only.
         */
        private double empenho_total;
        /**
         * Running balance of dotação minus committed plus créditos, set on empenho, crédito and
         * summary rows and left 0 on payment rows.
         */
        private double saldo;
        /**
         * Payment amount, set only on payment rows.
         */
        private double pago;
        /**
         * Running paid total, set on payment rows and on summary rows.
         */
        private double pago_total;
        /**
         * Committed minus paid, set on empenho, payment and summary rows.
         */
        private double divida;
        /**
         * Opening dotação of the ficha, repeated on each of its rows.
         */
        private double dotacao;
        /**
         * The vl_total fields hold the totals after this row's movement, and on summary rows the
         * opening figures.
         */
        private double vl_total_empenho;
        private double vl_total_saldo;
        private double vl_total_pagto;
        private double vl_total_divida;
        private double vl_total_dotacao;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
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

        public void setPago_total(double pago_total) {
            this.pago_total = pago_total;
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

        /**
         * Read by the report through the getter; holds vl_orcada on summary rows, total_orcada on
         * a ficha's last movement row and 0 on other rows.
         */
        public double getVl_total_dotacao() {
            return vl_total_dotacao;
        }

        public void setVl_total_dotacao(double vl_total_dotacao) {
            this.vl_total_dotacao = vl_total_dotacao;
        }
    }
}
