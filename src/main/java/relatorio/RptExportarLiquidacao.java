/*
 * Builds a liquidation report per empenho and either exports it to an XLS file or sends it to the
 * printer. The constructor stores the filters and opens a progress dialog. exibirRelatorio then
 * calls getRelatorio, which runs the caller's SQL and, for each row, calls getData and the amount
 * methods. Each of those builds its own SQL from Global.Orgao.id, Global.exercicio, a TIPO_DESPESA
 * set and, in most cases, the data1/data2 range. The Tabela beans this yields feed a
 * JRBeanCollectionDataSource. The resto and agrupado flags switch the template, the TIPO_DESPESA
 * set and, for agrupado, several query shapes; the progress dialog is disposed when the run ends.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

/**
 * Each instance serves one run: the progress dialog is shown in the constructor and disposed in
 * the finally block of exibirRelatorio.
 */
public class RptExportarLiquidacao {

    /**
     * Shown by the constructor, given its maximum by getRelatorio from the query's row count, and
     * disposed at the end of exibirRelatorio.
     */
    private final DlgProgresso progress;
    /**
     * When true, the filled report is written as XLS to caminho. When false, it goes straight to
     * the printer and caminho is not used.
     */
    private Boolean visualizar = true;
    private final EddyConnection transacao;
    private final String sql;
    private final Acesso acesso;
    /**
     * Start and end of an inclusive BETWEEN range, converted by Util.parseSqlDate for the current
     * SGBD. getData and the agrupado variants of the liquidation and retention sums do not use
     * this range.
     */
    private String data1;
    private String data2;
    /**
     * Output file name handed to the XLS exporter; it is read only when visualizar is true.
     */
    private String caminho;
    /**
     * When set, or when agrupado is set, the code uses the restos TIPO_DESPESA set, the
     * exportarLiquidacaoResto template and the per-row ID_EXERCICIO, and it fills the exercicio
     * column.
     */
    private Boolean resto;
    /**
     * Does everything resto does. It also swaps the date, liquidation-sum and
     * liquidation-retention queries for versions keyed on payment year.
     */
    private Boolean agrupado;

    public RptExportarLiquidacao(Dialog dlg, Acesso acesso, String sql, boolean visualizar, String data1, String data2, String caminho, boolean resto, boolean agrupado) {
        this.visualizar = visualizar;
        this.transacao = acesso.novaTransacao();
        this.sql = sql;
        this.acesso = acesso;
        this.data1 = data1;
        this.data2 = data2;
        this.caminho = caminho;
        this.resto = resto;
        this.agrupado = agrupado;

        // The update(getGraphics()) call paints the dialog right away, so its label shows before
        // the long query loop starts on the same thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Exceptions pass up to the caller unchanged. The progress dialog is disposed whether the fill
     * succeeds or fails.
     */
    public void exibirRelatorio() throws Exception {
        try {
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            // Empty parameter map: the template gets all its data from the Tabela beans.
            Map parametros = new HashMap();
            // The default template is loaded first and replaced when resto or agrupado is set. The
            // null check below covers whichever stream ends up chosen.
            InputStream input = this.getClass().getResourceAsStream("/rpt/exportarLiquidacao.jasper");
            if (resto || agrupado) {
                input = this.getClass().getResourceAsStream("/rpt/exportarLiquidacaoResto.jasper");
            }

            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }

            JasperPrint impressao = null;
            try {
                if (visualizar) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);

                    //Para Exportar para o Excel
                    JRXlsExporter exporter = new JRXlsExporter();

                    // IS_DETECT_CELL_TYPE makes the Double amounts come out as numeric cells
                    // rather than text. The other options drop the margins, the white background
                    // and the empty gaps between rows in the sheet.
                    exporter.setParameter(JRXlsExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
                    exporter.setParameter(JRXlsExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
                    exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                    exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
                    exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                    exporter.setParameter(JRExporterParameter.JASPER_PRINT, impressao);

                    exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, caminho);
                    exporter.exportReport();

                } else {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    // The false argument prints to the default printer without showing a print
                    // dialog.
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (progress != null) {
                progress.dispose();
            }
        }
    }

    /**
     * The caller's sql must return ID_EMPENHO, ID_PLANO, ID_APLICACAO, CPF_CNPJ and FORNECEDOR,
     * plus ID_EXERCICIO when resto or agrupado is set. Each accepted row costs one or two date
     * queries and eight sum queries.
     */
    public List getRelatorio() {

        List<Tabela> lista = new ArrayList();

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is rowCount - 1 because reg starts at 0. With 10 rows, for example, progress
        // runs from 0 to 9.
        progress.setMaxProgress(qry.getRowCount() - 1);
        int reg = 0;
        while (qry.next()) {
            progress.setProgress(reg++);

            Tabela tab = new Tabela();
            tab.setEmpenho(qry.getString("ID_EMPENHO"));
            tab.setPlano(qry.getString("ID_PLANO"));
            tab.setRecurso(qry.getString("ID_APLICACAO"));
            tab.setCpfCnpj(qry.getString("CPF_CNPJ"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));

            // In normal mode getData ignores its exercicio argument, so 0 is passed. In resto or
            // agrupado mode the lookup is repeated with the row's ID_EXERCICIO, and that result
            // replaces this one.
            String data = Util.parseSqlToBrDate(getData(qry.getInt("ID_EMPENHO"), 0));
            if (resto || agrupado) {
                data = Util.parseSqlToBrDate(getData(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO")));
            }
            // A null date means no matching liquidation (or payment, in agrupado mode) was found.
            // The row is then dropped without running the amount queries.
            if (data != null) {
                // For every amount method, tipo 1 selects non-annulled records and tipo 2 selects
                // annulled ones.
                double vlLiquidacao = getLiquidadoAnulado(qry.getInt("ID_EMPENHO"), 1);

                tab.setVlLiquidado(vlLiquidacao);

                tab.setVlLiquidadoAnula(getLiquidadoAnulado(qry.getInt("ID_EMPENHO"), 2));

                tab.setVlPago(getPago(qry.getInt("ID_EMPENHO"), 1));

                tab.setVlPagoAnula(getPago(qry.getInt("ID_EMPENHO"), 2));

                tab.setVlRetencaoLiq(getRetencaoLiquidacao(qry.getInt("ID_EMPENHO"), 1));

                tab.setVlRetencaoAnulaLiq(getRetencaoLiquidacao(qry.getInt("ID_EMPENHO"), 2));

                tab.setVlRetencaoPgto(getRetencaoPagamento(qry.getInt("ID_EMPENHO"), 1));

                tab.setVlRetencaoAnulaPgto(getRetencaoPagamento(qry.getInt("ID_EMPENHO"), 2));
                
                if (resto || agrupado) {
                    tab.setExercicio(qry.getString("ID_EXERCICIO"));
                }

                tab.setData(data);

                // Only rows with a non-zero non-annulled liquidation total are kept. An empenho
                // whose only liquidations in the filter are annulled gets vlLiquidacao 0 and is
                // left out, even though its other amounts were computed.
                if (vlLiquidacao != 0) {
                    lista.add(tab);
                }
            }

        }

        return lista;

    }

    /**
     * Sums L.VALOR for the empenho. Any tipo other than 2 is treated as non-annulled. In the
     * default query both the liquidation year and the data1/data2 range restrict the rows.
     */
    public double getLiquidadoAnulado(int id_empenho, int tipo) {
        String and = "";
        if (tipo == 2) { //Anulado
            and = "\nAND L.ANULACAO = 'S' ";
        } else {
            and = "\nAND L.ANULACAO = 'N' ";
        }

        // The same split appears in every query method. Normal mode uses the first TIPO_DESPESA
        // set, while resto or agrupado mode uses the second.
        if (!resto && !agrupado) {
            and += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') ";
        } else {
            and += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";
        }
        // Values are concatenated into the SQL text. id_empenho is an int, and the orgão id goes
        // through Util.quotarStr.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "\nWHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND EXTRACT(YEAR from L.DATA) = " + Global.exercicio
                + and
                + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        // In agrupado mode this query replaces the one above. It filters by payment year instead
        // of liquidation year and drops the data1/data2 range. Each liquidation row is summed
        // once when at least one payment of the same ID_REGEMPENHO falls in the exercise.
        if (agrupado) {
            sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "\nWHERE E.ID_EMPENHO = " + id_empenho
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "\nAND EXTRACT(YEAR from P.DATA) = " + Global.exercicio + ")"
                    + and;
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Returns 0 when the query yields no row.
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Returns the raw SQL date string of one matching record, which the caller converts to
     * Brazilian format. It returns null when nothing matches. The exercicio argument filters
     * E.ID_EXERCICIO only in resto or agrupado mode.
     */
    public String getData(int id_empenho, int exercicio) {
        String and = "";

        if (!resto && !agrupado) {
            and += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') ";
        } else {
            and += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') "
                    + "\nAND E.ID_EXERCICIO = " + exercicio;
        }
        String sql = "SELECT FIRST 1(L.DATA) FROM CONTABIL_LIQUIDACAO L "
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "\nWHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND EXTRACT(YEAR from L.DATA) = " + Global.exercicio
                + and;

        // In agrupado mode the date comes from a payment in the current exercise rather than from
        // a liquidation. The TIPO_DESPESA and ID_EXERCICIO conditions still apply.
        if (agrupado) {
            sql = "SELECT FIRST 1(P.DATA) FROM CONTABIL_PAGAMENTO P "
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                    + "\nWHERE E.ID_EMPENHO = " + id_empenho
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXTRACT(YEAR from P.DATA) = " + Global.exercicio
                    + and;
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getString(1) : null;
    }

    /**
     * Sums retentions attached to the empenho's liquidations through ID_LIQUIDACAO. Here the year
     * filter is R.ID_EXERCICIO rather than the liquidation date's year, and the annulment flag is
     * the liquidation's ANULACAO.
     */
    public double getRetencaoLiquidacao(int id_empenho, int tipo) {
        String and = "";
        if (tipo == 2) {//Anulado
            and = "\nAND L.ANULACAO = 'S' ";
        } else {
            and = "\nAND L.ANULACAO = 'N' ";
        }
        if (!resto && !agrupado) {
            and += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') ";
        } else {
            and += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";
        }
        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                + "\nINNER JOIN CONTABIL_LIQUIDACAO L ON R.ID_LIQUIDACAO = L.ID_LIQUIDACAO"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "\nWHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                + and
                + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // As in getLiquidadoAnulado, agrupado drops the date range and filters by payment year. It
        // checks payments per ID_REGEMPENHO, so each retention is counted once when any payment
        // matches.
        if (agrupado) {
            sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                    + "\nINNER JOIN CONTABIL_LIQUIDACAO L ON R.ID_LIQUIDACAO = L.ID_LIQUIDACAO "
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "\nWHERE E.ID_EMPENHO = " + id_empenho
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "\nAND EXTRACT(YEAR from P.DATA) = " + Global.exercicio + ")"
                    + and;
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums every retention on the empenho's registro with R.ID_EXERCICIO equal to the exercise.
     * Because the tipo and TIPO_DESPESA conditions are spliced into the EXISTS subquery, they
     * decide only whether the registro qualifies. The same goes for the payment date range. For
     * tipo 2, R.VALOR < 0 also sits inside that subquery but refers to the outer retention row.
     * This method has no agrupado variant, so data1/data2 always apply.
     */
    public double getRetencaoPagamento(int id_empenho, int tipo) {
        String and = "";
        if (tipo == 2) {//Anulado
            and = "\nAND P.ANULACAO = 'S' AND R.VALOR < 0 ";
        } else {
            and = "\nAND P.ANULACAO = 'N' ";
        }
        if (!resto && !agrupado) {
            and += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') ";
        } else {
            and += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";
        }
        // Retentions are linked to payments by ID_REGEMPENHO, not by a payment id. Each retention
        // of the registro is counted once when at least one matching payment row exists.
        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO "
                + "\nWHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = R.ID_REGEMPENHO "
                + and
                + "\nAND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums P.VALOR of the empenho's payments, filtered by P.ID_EXERCICIO, ANULACAO, TIPO_DESPESA
     * and the data1/data2 range. The same query runs in every mode.
     */
    public double getPago(int id_empenho, int tipo) {
        String and = "";
        if (tipo == 2) {//Anulado
            and = "\nAND P.ANULACAO = 'S' ";
        } else {
            and = "\nAND P.ANULACAO = 'N' ";
        }

        if (!resto && !agrupado) {
            and += "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') ";
        } else {
            and += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";
        }
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "\nWHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND P.ID_EXERCICIO = " + Global.exercicio
                + and
                + "\nAND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * One report row. JRBeanCollectionDataSource reads fields through these getters by property
     * name, so renaming a getter breaks the matching template field. As a non-static inner class,
     * it is created from the enclosing instance in getRelatorio.
     */
    public class Tabela {

        private String empenho;
        private String plano;
        private String data;
        private String recurso;
        private String cpfCnpj;
        private String fornecedor;
        /**
         * Set only in resto or agrupado mode; it stays null otherwise.
         */
        private String exercicio;
        /**
         * Holds the non-annulled liquidation total, which is non-zero in every row that reaches
         * the list.
         */
        private Double vlLiquidado;
        private Double vlLiquidadoAnula;
        private Double vlPago;
        private Double vlPagoAnula;
        private Double vlRetencaoLiq;
        private Double vlRetencaoAnulaLiq;
        private Double vlRetencaoPgto;
        private Double vlRetencaoAnulaPgto;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getPlano() {
            return plano;
        }

        public void setPlano(String plano) {
            this.plano = plano;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getCpfCnpj() {
            return cpfCnpj;
        }

        public void setCpfCnpj(String cpfCnpj) {
            this.cpfCnpj = cpfCnpj;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public Double getVlLiquidado() {
            return vlLiquidado;
        }

        public void setVlLiquidado(Double vlLiquidado) {
            this.vlLiquidado = vlLiquidado;
        }

        public Double getVlLiquidadoAnula() {
            return vlLiquidadoAnula;
        }

        public void setVlLiquidadoAnula(Double vlLiquidadoAnula) {
            this.vlLiquidadoAnula = vlLiquidadoAnula;
        }

        public Double getVlPago() {
            return vlPago;
        }

        public void setVlPago(Double vlPago) {
            this.vlPago = vlPago;
        }

        public Double getVlPagoAnula() {
            return vlPagoAnula;
        }

        public void setVlPagoAnula(Double vlPagoAnula) {
            this.vlPagoAnula = vlPagoAnula;
        }

        public Double getVlRetencaoLiq() {
            return vlRetencaoLiq;
        }

        public void setVlRetencaoLiq(Double vlRetencaoLiq) {
            this.vlRetencaoLiq = vlRetencaoLiq;
        }

        public Double getVlRetencaoAnulaLiq() {
            return vlRetencaoAnulaLiq;
        }

        public void setVlRetencaoAnulaLiq(Double vlRetencaoAnulaLiq) {
            this.vlRetencaoAnulaLiq = vlRetencaoAnulaLiq;
        }

        public Double getVlRetencaoPgto() {
            return vlRetencaoPgto;
        }

        public void setVlRetencaoPgto(Double vlRetencaoPgto) {
            this.vlRetencaoPgto = vlRetencaoPgto;
        }

        public Double getVlRetencaoAnulaPgto() {
            return vlRetencaoAnulaPgto;
        }

        public void setVlRetencaoAnulaPgto(Double vlRetencaoAnulaPgto) {
            this.vlRetencaoAnulaPgto = vlRetencaoAnulaPgto;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }
    }
}
