/*
 * Builds a report of expense items whose commitments carry a siops id, then shows it in a viewer
 * or sends it to the printer. The constructor stores the filters and opens a progress dialog.
 * exibirRelatorio calls getDados, fills the compiled Jasper report with the returned rows and with
 * header values read from CONTABIL_ORGAO, then disposes the dialog. getDados lists expense codes
 * and runs six sum queries for each one: committed, settled and paid amounts, once without and
 * once with a filter that excludes a fixed set of codes. Every sum query uses the same date cut,
 * built from periodo, data1, data2 and bim, plus the orgao list and Global.exercicio.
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

/**
 * Use it in this order: construct it, which opens the progress dialog, then call exibirRelatorio
 * once, which fills the report and disposes that dialog.
 */
public class RptDespesaDiretaSiops {

    //Atributos
    private Acesso acesso;
    /**
     * The constructor creates and shows this dialog. getDados sets its maximum and advances it,
     * and exibirRelatorio hides it before printing and disposes it at the end.
     */
    private DlgProgresso progress;
    /**
     * Concatenated as given into each sum query's "in (...)" clause, so it must already be SQL
     * list text, such as one or more organ ids separated by commas.
     */
    private String orgao = "";
    private String cmd = "";
    /**
     * True opens the report in a viewer window; false prints it straight away.
     */
    private Boolean ver_tela = true;
    private String where = "";
    /**
     * Only read when periodo is true. Each date goes through Util.parseSqlDate with the database
     * kind from Global.gAcesso.
     */
    private String data1 = "";
    private String data2 = "";
    private double vl_empenhada = 0.00;
    private double vl_liquidada = 0.00;
    private double vl_paga = 0.00;
    private double sumVal5;
    /**
     * Only read when periodo is false, as the last month that the month filters include.
     */
    private int bim;
    /**
     * Picks the date cut for all six sum queries: a date range when true, months 1 to bim when
     * false.
     */
    private boolean periodo;

    //Construtor da classe
    public RptDespesaDiretaSiops(Dialog dlg, Acesso a, String orgao,
            Boolean visualizar, String data1, String data2, int bim,
            boolean periodo) {
        acesso = a;
        this.orgao = orgao;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.bim = bim;
        this.periodo = periodo;

        // The dialog is shown here, before any query runs, so it stays visible while getDados
        // loops; the update call paints it straight away.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    //Exibe o relatório
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        byte[] brasao_bytes = null;

        // The rows are fetched before the header lookup, so the progress bar covers the slow
        // per-code loop.
        List dados = getDados();

        JRBeanCollectionDataSource ds
                = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());

        //Busca o brasão e o nome do orgão na base de dados
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n" + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet qry = acesso.getQuery(sql);
        // If there is no row or the read fails, the message is printed and the report still runs,
        // with empty city and state and no crest bytes.
        try {
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the icon is left without an image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // In bimester mode bim is the bimester's last month, so the label bim / 2 gives "2°
        // Bimestre" for bim = 4, matching the month filter "<= 4" that covers months 1 to 4.
        if (periodo) {
            parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        } else {
            parametros.put("orgao", bim / 2 + "° Bimestre");
        }

        parametros.put("ano", Global.exercicio);
        parametros.put("total1", (sumVal5));
        System.out.println((Util.parseSqlToBrFloat(sumVal5)));

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // Loads the compiled report from the classpath. The bean data source reads each
            // Despesa value through its getter, by property name.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorioAdmDiretaSiops.jasper"),
                    parametros, ds);

            // The viewer is built with exit-on-close off, so closing it leaves the application
            // running. The print branch hides the progress dialog first and prints without a
            // printer dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached on both the success and the failure path, because the exception is caught above.
        progress.dispose();
    }

    //Fornece os dados utilizados no relatório 
    public List getDados() {
        // Returns one Despesa per expense code, in the order the list query gives them.
        List dados = new ArrayList();

        // This list has no organ, year or date filter; it only needs some commitment with a siops
        // id. A code can therefore appear here and get 0.0 from every sum below.
        String sql = "select cd.id_despesa as idCod, cd.nome as nomeItem from contabil_despesa cd\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_regdespesa = cd.id_regdespesa\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                + "where ce.id_siops is not null\n"
                + "group by cd.id_despesa, cd.nome";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The maximum equals the row count, and progresso rises by one per row, so the bar is full
        // on the last row.
        int i = qry.getRowCount();
        progress.setMaxProgress(i);
        System.out.println(" Tamanho da MATRIZ ->" + i);
        String idCod = null, nomeItem = null;
        Despesa row;
        int progresso = 0;

        // These accumulate across rows instead of resetting per code.
        double somaEmpenhadaConsorcio = 0, somaLiquidadaConsorcio = 0, somaPagaConsorcio = 0;

        // Appended to the three consortium queries only. For any code in this list those queries
        // match no rows and add 0.0.
        String andConsorcio = "\n"
                + "and cd.id_despesa <> 317170 and cd.id_despesa <> 317370 \n"
                + "and cd.id_despesa <> 317470 and cd.id_despesa <> 327170 \n"
                + "and cd.id_despesa <> 327370 and cd.id_despesa <> 327470 \n"
                + "and cd.id_despesa <> 337170 and cd.id_despesa <> 337370 \n"
                + "and cd.id_despesa <> 337470 and cd.id_despesa <> 447170 \n"
                + "and cd.id_despesa <> 447370 and cd.id_despesa <> 447470 \n"
                + "and cd.id_despesa <> 457170 and cd.id_despesa <> 457370 \n"
                + "and cd.id_despesa <> 457470 and cd.id_despesa <> 467170 \n"
                + "and cd.id_despesa <> 467370 and cd.id_despesa <> 467470 ";

        while (qry.next()) {

            progresso++;
            progress.setProgress(progresso);
            row = new Despesa();

            idCod = qry.getString("idCod");
            nomeItem = qry.getString("nomeItem");

            row.setCodigo(idCod);
            row.setNomeItem(nomeItem);
            // Each row costs six queries, three here and three below. For example, 40 codes make
            // 241 queries, counting the list query.
            row.setEmpenhada(getEmpenhada(idCod));
            row.setLiquidada(getLiquidada(idCod));
            row.setPaga(getPago(idCod));

            dados.add(row);

            //Obtendo o consórcio
            somaEmpenhadaConsorcio += getEmpenhadaConsorcio(idCod, andConsorcio);
            somaLiquidadaConsorcio += getLiquidadaConsorcio(idCod, andConsorcio);
            somaPagaConsorcio += getPagoConsorcio(idCod, andConsorcio);
            row.setSomaEmpenhadaConsorcio(somaEmpenhadaConsorcio);
            row.setSomaLiquidadaConsorcio(somaLiquidadaConsorcio);
            row.setSomaPagaConsorcio(somaPagaConsorcio);

        }

        return dados;

    }

    //Obtendo as empenhadas
    private double getEmpenhada(String idCod) {

        // Stays 0.0 when no commitment matches, because the query groups by code and then returns
        // no row at all.
        double empenhada = 0.0;

        String and_sql = "";

        // Period mode uses BETWEEN, which includes both data1 and data2. Bimester mode keeps the
        // months from the start of the year up to bim. For example, bim = 6 covers January to
        // June. The settled and paid sums apply the same cut to the settlement and payment dates.
        if (periodo) {
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) <= " + bim;
        }

        // This query groups by a single code, so it returns at most one row. Unlike the settled
        // and paid queries, it also needs a matching contabil_siops row. Organ and year must agree
        // between commitment and expense record.
        final String sql = "select sum(ce.valor) as empenhada from contabil_despesa cd\n"
                + "inner join contabil_ficha_despesa cfd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha and ce.id_orgao = cfd.id_orgao and ce.id_exercicio = cfd.id_exercicio\n"
                + "inner join contabil_siops cs on ce.id_siops = cs.id_siops\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao in (" + orgao + ")"
                + and_sql
                + "\nand cd.id_despesa = " + Util.quotarStr(idCod)
                + "\nand ce.id_exercicio = " + Global.exercicio
                + "\ngroup by cd.id_despesa";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // A failing query is only printed, and the method returns 0.0, so that row shows zero
        // instead of stopping the report.
        try {
            if (qry.next()) {
                empenhada = qry.getDouble("empenhada");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return empenhada;

    }

    //Obtendo o total do consórcio empenhada
    private double getEmpenhadaConsorcio(String idCod, String andConsorcio) {

        // The same sum as getEmpenhada with andConsorcio added, so an excluded code yields 0.0.
        // The caller adds the result to a running total.
        double empenhada = 0.0;

        String and_sql = "";

        if (periodo) {
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) <= " + bim;
        }

        // The clauses and grouping are the same as in getEmpenhada; only the extra code exclusions
        // differ.
        final String sql = "select sum(ce.valor) as empenhada from contabil_despesa cd\n"
                + "inner join contabil_ficha_despesa cfd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha and ce.id_orgao = cfd.id_orgao and ce.id_exercicio = cfd.id_exercicio\n"
                + "inner join contabil_siops cs on ce.id_siops = cs.id_siops\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao in (" + orgao + ")"
                + and_sql
                + andConsorcio
                + "\nand cd.id_despesa = " + Util.quotarStr(idCod)
                + "\nand ce.id_exercicio = " + Global.exercicio
                + "\ngroup by cd.id_despesa";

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

    //Obtendo as liquidadas
    private double getLiquidada(String idCod) {

        // Sums settlements of matching commitments, applying the date cut to the settlement date
        // and not the commitment date. A March commitment settled in May therefore counts in
        // bimester mode only when bim is 5 or more.
        double liquidada = 0.0;

        String and_sql = "";
        if (periodo) {
            and_sql = "\nand cl.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM cl.DATA) <= " + bim;
        }

        // Only needs the commitment's siops id to be non-null; no contabil_siops row is joined
        // here.
        final String sql = "select  sum(cl.valor) as liquidada from contabil_liquidacao cl\n"
                + "inner join contabil_empenho ce on cl.id_regempenho = ce.id_regempenho\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha and cfd.id_orgao = ce.id_orgao and cfd.id_exercicio = ce.id_exercicio\n"
                + "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao in (" + orgao + ")"
                + and_sql
                + "\nand cd.id_despesa = " + Util.quotarStr(idCod)
                + "\nand ce.id_exercicio = " + Global.exercicio
                + "\ngroup by cd.id_despesa";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                liquidada = qry.getDouble("liquidada");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return liquidada;

    }

    //Obtendo as liquidadas do consórcio
    private double getLiquidadaConsorcio(String idCod, String andConsorcio) {

        // The same sum as getLiquidada with andConsorcio added; an excluded code yields 0.0.
        double liquidada = 0.0;

        String and_sql = "";
        if (periodo) {
            and_sql = "\nand cl.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM cl.DATA) <= " + bim;
        }

        final String sql = "select  sum(cl.valor) as liquidada from contabil_liquidacao cl\n"
                + "inner join contabil_empenho ce on cl.id_regempenho = ce.id_regempenho\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha and cfd.id_orgao = ce.id_orgao and cfd.id_exercicio = ce.id_exercicio\n"
                + "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao in (" + orgao + ")"
                + and_sql
                + andConsorcio
                + "\nand cd.id_despesa = " + Util.quotarStr(idCod)
                + "\nand ce.id_exercicio = " + Global.exercicio
                + "\ngroup by cd.id_despesa";

        // As in the other sums, no row or a caught failure leaves the result at 0.0.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                liquidada = qry.getDouble("liquidada");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return liquidada;

    }

    //Obtendo as paga
    private double getPago(String idCod) {

        // Sums payments of matching commitments, applying the date cut to the payment date. In
        // period mode a payment on data2 counts, because BETWEEN includes both ends.
        double pago = 0.0;

        String and_sql = "";
        if (periodo) {
            and_sql = "\nand cp.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM cp.DATA) <= " + bim;
        }

        // Grouped by one code, so at most one row comes back, and an empty result leaves pago at
        // 0.0.
        final String sql = "select sum(cp.valor) as paga from contabil_pagamento cp\n"
                + "inner join contabil_empenho ce on cp.id_regempenho = ce.id_regempenho\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha and cfd.id_orgao = ce.id_orgao and cfd.id_exercicio = ce.id_exercicio\n"
                + "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao in (" + orgao + ")"
                + and_sql
                + "\nand cd.id_despesa = " + Util.quotarStr(idCod)
                + "\nand ce.id_exercicio = " + Global.exercicio
                + "\ngroup by cd.id_despesa ";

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

    //Obtendo as paga consorcio
    private double getPagoConsorcio(String idCod, String andConsorcio) {

        // The same sum as getPago with andConsorcio added; an excluded code yields 0.0.
        double pago = 0.0;

        String and_sql = "";
        if (periodo) {
            and_sql = "\nand cp.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM cp.DATA) <= " + bim;
        }

        final String sql = "select sum(cp.valor) as paga from contabil_pagamento cp\n"
                + "inner join contabil_empenho ce on cp.id_regempenho = ce.id_regempenho\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha and cfd.id_orgao = ce.id_orgao and cfd.id_exercicio = ce.id_exercicio\n"
                + "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao in (" + orgao + ")"
                + and_sql
                + andConsorcio
                + "\nand cd.id_despesa = " + Util.quotarStr(idCod)
                + "\nand ce.id_exercicio = " + Global.exercicio
                + "\ngroup by cd.id_despesa ";

        // As in the other sums, a failure is only printed, and the running total in getDados then
        // grows by 0.0.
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

    //Classe interna com getters e setters
    public class Despesa {

        /**
         * The bean for one report row. It is a non-static inner class, so each instance needs an
         * enclosing report object, as in getDados.
         */
        private String codigo;
        private String nomeItem;
        /**
         * The sums for this code alone, each 0.0 when nothing matched.
         */
        private double empenhada;
        private double liquidada;
        private double paga;
        /**
         * Running totals over every row built so far, not values for this code alone; see
         * getDados.
         */
        private double somaEmpenhadaConsorcio;
        private double somaLiquidadaConsorcio;
        private double somaPagaConsorcio;

        public double getSomaEmpenhadaConsorcio() {
            return somaEmpenhadaConsorcio;
        }

        public void setSomaEmpenhadaConsorcio(double somaEmpenhadaConsorcio) {
            this.somaEmpenhadaConsorcio = somaEmpenhadaConsorcio;
        }

        public double getSomaLiquidadaConsorcio() {
            return somaLiquidadaConsorcio;
        }

        public void setSomaLiquidadaConsorcio(double somaLiquidadaConsorcio) {
            this.somaLiquidadaConsorcio = somaLiquidadaConsorcio;
        }

        public double getSomaPagaConsorcio() {
            return somaPagaConsorcio;
        }

        public void setSomaPagaConsorcio(double somaPagaConsorcio) {
            this.somaPagaConsorcio = somaPagaConsorcio;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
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
