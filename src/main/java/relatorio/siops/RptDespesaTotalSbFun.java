/*
 * Builds an expense report by budget function for SIOPS and shows it on screen or sends it to the
 * printer through JasperReports. The constructor stores the filters and opens a progress dialog,
 * and exibirRelatorio must then be called. exibirRelatorio calls getDados, which lists the
 * functions with SIOPS-linked spending in the current exercício. For each function it runs four
 * more queries, for the budgeted, committed, settled and paid sums, and wraps the results in
 * Despesa beans. The header is read from one fixed orgao record, and the progress dialog is
 * disposed at the end.
 */
package relatorio.siops;

import componente.Acesso;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesaTotalSbFun {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Spliced unquoted into SQL "in (...)" clauses, so it must already be a comma-separated list
     * of SQL literals.
     */
    private String orgao = "";
    private String cmd = "";
    private Boolean ver_tela = true;
    private String where = "";
    private String data1 = "";
    private String data2 = "";
    private double vl_empenhada = 0.00D;
    private double vl_liquidada = 0.00D;
    private double vl_dotado = 0;
    private double vl_paga = 0.00D;
    private double sumVal5;
    /**
     * Last month included when periodo is false; the queries keep months 1 through bim.
     */
    private int bim;
    /**
     * True filters movements by the data1 to data2 date range; false uses the cumulative month
     * limit in bim.
     */
    private boolean periodo;

    public double getVl_dotado() {
        return vl_dotado;
    }

    public void setVl_dotado(double vl_dotado) {
        this.vl_dotado = vl_dotado;
    }

    /**
     * Opens the progress dialog right away, before any query runs; exibirRelatorio is the only
     * method that disposes it.
     */
    public RptDespesaTotalSbFun(Dialog dlg, Acesso a, String orgao, Boolean visualizar, String data1, String data2, int bim, boolean periodo) {
        this.acesso = a;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.bim = bim;
        this.periodo = periodo;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Repaints at once so the label is drawn before the queries start.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";

        byte[] brasao_bytes = null;

        // All rows are built before the report is filled: one list query, then four queries per
        // function, with the progress bar advancing once per function.
        List dados = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Header city, state and coat of arms always come from orgao "020000", not from the orgao
        // filter.
        sql =
                "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO "
                + "where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet qry = acesso.getQuery(sql);
        try {
            // If reading the record fails, the exception is only logged, and the report continues
            // with empty city and state and no logo.
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);

        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // The "orgao" parameter carries the period label, not an orgao name: either the date range
        // or the bimester from integer division, so bim 4 gives "2° Bimestre" and bim 6 gives "3°
        // Bimestre".
        if (periodo) {
            parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        } else {
            parametros.put("orgao", bim/2 +"° Bimestre");
        }
        parametros.put("ano", Global.exercicio);

        parametros.put("total1", sumVal5);
 
        System.out.println(Util.parseSqlToBrFloat(sumVal5));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        try {
            // The compiled template is loaded from the classpath. A missing resource or a fill
            // failure lands in the catch below and shows an error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesaSbFunc.jasper"), parametros, ds);
            // On screen, the viewer opens without exiting the application when closed. Otherwise
            // the progress dialog is hidden first, and the report goes to the default printer with
            // no print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both the normal path and a caught exception, so the dialog opened in the
        // constructor is closed either way.
        progress.dispose();
    }

    public List getDados() {
        List dados = new ArrayList();

        // Lists each function that has an expense ficha in the exercício with a SIOPS link on the
        // ficha or on one of its empenhos. The inner join to empenhos drops fichas without
        // empenhos, and the group by removes the duplicates the joins create.
        String sql = ""
                + "select cf.id_funcao as idFuncao, cf.nome as nome from contabil_funcao cf\n"
                + "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                + "where cfd.id_exercicio = " + Util.quotarStr(Global.exercicio) + "\n"
                + "and (ce.id_siops is not null or cfd.id_siops is not null)\n"
                + "group by cf.id_funcao, cf.nome";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count sizes the progress bar before iterating.
        int i = qry.getRowCount();
        progress.setMaxProgress(i);
        System.out.println(" Tamanho da MATRIZ ->" + i);
        String idFuncao = null;
        String nome = null;
        int progresso = 0;

        while (qry.next()) {
            progresso++;
            progress.setProgress(progresso);
            Despesa row = new Despesa();

            idFuncao = qry.getString("idFuncao");
            nome = qry.getString("nome");
            // The displayed code gets the prefix "10.", so function "301" shows as "10.301". The
            // sum queries filter on the raw id instead.
            row.setidFuncao("10." + idFuncao);
            row.setNomeItem(nome);
            // Each amount comes from its own query keyed by the raw id; a sum that fails or finds
            // no row stays 0.
            row.setDotado(getDotado(idFuncao));
            row.setEmpenhada(getEmpenhada(idFuncao));
            row.setLiquidada(getLiquidada(idFuncao));
            row.setPaga(getPago(idFuncao));

            dados.add(row);

        }
        return dados;
    }

    /**
     * Sums the SIOPS dotação records of every ficha whose function matches. The join to the parent
     * function keeps only functions whose id_parente points at an existing function row. No date
     * filter applies, so the budgeted amount is the same in period and bimester mode.
     */
    private double getDotado(String idFuncao) {
        double dotado = 0;
        String sql;
        sql = ""
                + "select sum(cfs.dotacao) as dotado \n"
                + "from contabil_ficha_siops cfs\n"
                + "inner join contabil_ficha_despesa cd on cd.id_ficha = cfs.id_ficha_despesa\n"
                + "inner join contabil_funcao cf on cf.id_regfuncao = cd.id_regfuncao\n"
                + "inner join contabil_funcao cfu on cf.id_parente = cfu.id_regfuncao  \n"
                + "where cfs.id_siops is not null\n"
                + "and cf.id_funcao = " + Util.quotarStr(idFuncao) + "\n"
                + "and cd.id_orgao in (" + orgao + ")\n"
                + "and cd.id_exercicio = " + Util.quotarStr(Global.exercicio) + "\n"
                + "group by cf.id_funcao";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            // The group by on a single function yields at most one row; no matching row leaves the
            // default 0.
            if (qry.next()) {
                dotado = qry.getDouble("dotado");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return dotado;
    }

    /**
     * Sums the values of empenhos that carry a SIOPS link, filtered by empenho date. Unlike the
     * function list, only the empenho's own id_siops counts here, and the orgao filter is read
     * from the empenho.
     */
    private double getEmpenhada(String idFuncao) {
        double empenhada = 0;
        String and_sql = "";
        // In bimester mode the filter is cumulative from January: bim 4 keeps months 1 to 4 of the
        // empenho date.
        if (periodo) {
            and_sql = "\n" +
                      "and ce.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd()) + "\n" +
                      "and" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            and_sql = "\n" + 
                      "and EXTRACT(MONTH FROM ce.DATA) <= " + bim;
        }
        String sql;
        sql = ""
                + "select sum(ce.valor) empenhada from contabil_funcao cf\n"
                + "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                + "where ce.id_siops is not null\n"
                + "and cfd.id_exercicio = " + Util.quotarStr(Global.exercicio) + "\n"
                + "and ce.id_orgao in (" + orgao + ")\n"
                + "and cf.id_funcao =  " + Util.quotarStr(idFuncao)
                + and_sql + 
                "\ngroup by cf.id_funcao";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                empenhada = qry.getDouble("empenhada");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return empenhada;
    }

    /**
     * Sums liquidação values of SIOPS-linked empenhos, joining each liquidação to its empenho by
     * id_regempenho. Both the ficha and the empenho must belong to the current exercício, and a
     * liquidação in range counts even if its empenho is older.
     */
    private double getLiquidada(String idFuncao) {
        double liquidada = 0;

        String and_sql = "";
        if (periodo) {
            and_sql = "\n" +
                      "and cl.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd()) + "\n" +
                      "and" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            // The month test here applies to the settlement date (cl.DATA). In period mode, the
            // range is applied to the settlement date as well.
            and_sql = "\n" + 
                      "and EXTRACT(MONTH FROM cl.DATA) <= " + bim;
        }
        
        String sql = ""
                + "select sum(cl.valor) as soma from contabil_funcao cf\n"
                + "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                + "inner join contabil_liquidacao cl on cl.id_regempenho = ce.id_regempenho\n"
                + "where ce.id_orgao in (" + orgao + ")\n"
                + "and cfd.id_exercicio = " + Util.quotarStr(Global.exercicio) + "\n"
                + "and ce.id_siops is not null\n"
                + "and ce.id_exercicio = " + Global.exercicio + "\n"
                + "and cf.id_funcao = " + Util.quotarStr(idFuncao)
                + and_sql + 
                "\n"
                + "group by cf.id_funcao";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                liquidada = qry.getDouble("soma");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return liquidada;
    }

    /**
     * Same shape as getLiquidada, but over pagamento rows with the date filter on the payment. An
     * empenho paid in several installments contributes each installment that falls in range.
     */
    private double getPago(String idFuncao) {
        double pago = 0;
        String and_sql = "";
        if (periodo) {
            and_sql = "\n" +
                      "and cp.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd()) + "\n" +
                      "and" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            // The month test here applies to the payment date (cp.DATA). In period mode, the range
            // is applied to the payment date as well.
            and_sql = "\n" + 
                      "and EXTRACT(MONTH FROM cp.DATA) <= " + bim;
        }
        
        String sql = ""
                + "select sum(cp.valor) as paga from contabil_funcao cf\n"
                + "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                + "inner join contabil_pagamento cp on cp.id_regempenho = ce.id_regempenho\n"
                + "where ce.id_orgao in (" + orgao + ")\n"
                + "and ce.id_siops is not null\n"
                + "and cfd.id_exercicio = " + Util.quotarStr(Global.exercicio) + "\n"
                + "and ce.id_exercicio = " + Global.exercicio + "\n"
                + "and cf.id_funcao = " + Util.quotarStr(idFuncao)
                + and_sql + "\n" +
                "group by cf.id_funcao";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                pago = qry.getDouble("paga");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return pago;
    }

    /**
     * One report row. JRBeanCollectionDataSource reads its values through these getters by
     * JavaBean property name, so renaming a getter changes the field the template sees.
     */
    public class Despesa {

        private String idFuncao;
        private String nomeItem;
        private double empenhada;
        private double liquidada;
        private double dotado;
        private double paga;

        public double getDotado() {
            return dotado;
        }

        public void setDotado(double dotado) {
            this.dotado = dotado;
        }

        public String getidFuncao() {
            return idFuncao;
        }

        public void setidFuncao(String idFuncao) {
            this.idFuncao = idFuncao;
        }

        public String getNomeItem() {
            return nomeItem;
        }

        public void setNomeItem(String nomeItem) {
            this.nomeItem = nomeItem;
        }

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getLiquidada() {
            return liquidada;
        }

        public void setLiquidada(double liquidada) {
            this.liquidada = liquidada;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }
    }
}
