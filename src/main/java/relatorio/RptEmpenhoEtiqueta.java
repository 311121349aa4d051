/*
 * Turns the rows of a caller-supplied SQL query into labels and then either opens them in a viewer
 * or sends them straight to the printer. The constructor shows a progress dialog at once.
 * exibirRelatorio calls getRelatorio, which reads each row, runs five more queries per row (one
 * annulment sum and four withholding sums), and fills one Tabela bean per row. The bean list feeds
 * a JRBeanCollectionDataSource that fills one of three compiled Jasper templates, selected by
 * modelo, and the dialog is disposed after the try block.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoEtiqueta {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Query whose result columns getRelatorio reads by position, so its column order must match
     * the indexes used there.
     */
    private String sql = "";
    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Values 1, 2 and 3 select one of the three templates in exibirRelatorio.
     */
    private int modelo;
    
    /**
     * The progress dialog is shown here, before any query runs, with range 0..0; getRelatorio sets
     * the real maximum once the row count is known, and update(getGraphics()) forces a paint so
     * the label appears immediately.
     */
    public RptEmpenhoEtiqueta(Dialog dlg, Acesso a, Boolean visualizar, String sql, int modelo) {
        acesso = a;
        ver_tela = visualizar;
        this.sql = sql;
        this.modelo = modelo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando etiquetas...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        // The whole list, including every per-row query, is built before a template is loaded, so
        // the progress bar tracks only the database phase.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // No parameters are passed; every field the template prints comes from Tabela getters
        // through the bean data source.
        Map parametros = new HashMap();
        JasperPrint impressao = null;
        try {
            // pega relatorio do pacote
            InputStream input = null;
            if (modelo == 1) {
                input = this.getClass().getResourceAsStream("/rpt/empenhoetiqueta.jasper");
            } else if (modelo == 2) {
                input = this.getClass().getResourceAsStream("/rpt/empenhoetiqueta1.jasper");
            } else if (modelo == 3) {
                input = this.getClass().getResourceAsStream("/rpt/empenhoetiqueta3.jasper");
            }
            //monta relatorio
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            //visualiza resultado na tela
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; the false argument to printReport
                // skips the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar etiquetas!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Column map: 0 date, 1 empenho, 2 fornecedor, 3 ficha, 4 despesa, 5 value, 6 unidade, 7 due
     * date, 9 and 10 keys for the annulment sum, 11 recurso, 12 key for the withholding sums, 13
     * OF; column 8 is not read.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector vct = acesso.getVector(sql);
        // The maximum is size minus 1 because progress is set from index i; with 5 rows the bar
        // runs 0..4, and an empty result sets -1 and skips the loop.
        progress.setMaxProgress(vct.size() - 1);
        for (int i = 0; i < vct.size(); i++) {
            progress.setProgress(i);
            Object[] lin = (Object[]) vct.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(lin[0]));
            tab.setEmpenho(Util.extrairStr(lin[1]));
            tab.setFornecedor(Util.extrairStr(lin[2]));
            tab.setFicha(Util.formatar("0000", lin[3]));
            tab.setDespesa(Util.extrairStr(lin[4]));
            tab.setUnidade(Util.extrairStr(lin[6]));
            tab.setOF(Util.mascarar("0000", Util.extrairStr(lin[13])));
            double vl_empenho = Util.extrairDouble(lin[5]);
            tab.setValor(vl_empenho);
            tab.setVencto(Util.parseSqlToBrDate(lin[7]));
            // Columns 9 and 10 are passed as id_empenho and numero to find the annulment rows for
            // this entry.
            double vl_estorno = getEmpenhoAnulado(Util.extrairInteiro(lin[9]), Util.extrairInteiro(lin[10]));
            tab.setEstorno(vl_estorno);
            // The annulment sum is added to the value as stored; with valor 1000.00 and no
            // annulment rows summing to 0, bruto is 1000.00.
            tab.setBruto(vl_empenho + vl_estorno);
            tab.setRecurso(Util.extrairStr(lin[11]));
            // Column 12 is the key for all four withholding queries; an empty string makes each of
            // them return 0 without touching the database.
            double vl_irrf = getRetencaoIRRF(Util.extrairStr(lin[12]));
            tab.setIrrf(vl_irrf);
            double vl_inss = getRetencaoINSS(Util.extrairStr(lin[12]));
            tab.setInss(vl_inss);
            double vl_outro = getRetencaoOutro(Util.extrairStr(lin[12]));
            tab.setOutro(vl_outro);

            double vl_iss = getRetencaoISS(Util.extrairStr(lin[12]));
            tab.setIss(vl_iss);

            // Net is bruto minus the four withholdings; for example bruto 1000.00, irrf 15.00,
            // inss 110.00, iss 50.00, outro 0 gives 825.00.
            tab.setLiquido((vl_empenho + vl_estorno) - (vl_irrf + vl_inss + vl_iss + vl_outro));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums VALOR of rows with TIPO_DESPESA 'EOA' for this id_empenho and numero, limited to the
     * órgão and exercício held in Global.
     */
    public double getEmpenhoAnulado(int id_empenho, int numero) {
        String sql_empenho = "select sum(VALOR) from CONTABIL_EMPENHO \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and TIPO_DESPESA IN ('EOA') and ID_EMPENHO = " + id_empenho + "\n"
                + "and NUMERO = " + numero;
        Vector qry = acesso.getVector(sql_empenho);
        // An aggregate with no GROUP BY returns exactly one row even when nothing matches, so
        // index 0 is always present.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums withholdings on extra-budget items of type 'O' whose plan account is one of the two
     * listed codes, for the given ID_REGEMPENHO.
     */
    private double getRetencaoIRRF(String id) {
        if (id.length() == 0) {
            return 0;
        }
        String sql_irrf = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "WHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411120431', '411120434')\n"
                + "AND ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector qry = acesso.getVector(sql_irrf);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same filters as getRetencaoIRRF, but for items of type 'E' and a different pair of plan
     * account codes.
     */
    private double getRetencaoINSS(String id) {
        if (id.length() == 0) {
            return 0;
        }
        String sql_inss = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "WHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                + "AND ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector qry = acesso.getVector(sql_inss);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same structure again, with type 'E' and a third pair of plan account codes.
     */
    private double getRetencaoISS(String id) {
        if (id.length() == 0) {
            return 0;
        }
        String sql_iss = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "WHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('111305000', '211140200')\n"
                + "AND ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector qry = acesso.getVector(sql_iss);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Has no TIPO_FICHA filter and excludes all six codes used by the other three methods, so no
     * retention row is counted both here and in one of them.
     */
    private double getRetencaoOutro(String id) {
        if (id.length() == 0) {
            return 0;
        }
        String sql_inss = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "WHERE P.ID_PLANO NOT IN ('211110100', '211110200', '411120431', '411120434', '111305000', '211140200')\n"
                + "AND ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        Vector qry = acesso.getVector(sql_inss);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean for one label; JRBeanCollectionDataSource reads its values through the getters, so
     * template field names must match these property names. As a non-static inner class it can
     * only be created from an instance of the outer class, as getRelatorio does.
     */
    public class Tabela {

        private String empenho;
        private String OF;
        private String fornecedor;
        private String unidade;
        private String data;
        private String ficha;
        private String despesa;
        /**
         * Entry value from column 5, before annulments and withholdings.
         */
        private double valor;
        private String vencto;
        private double estorno;
        /**
         * Value plus annulment sum, set by getRelatorio and used as the base for liquido.
         */
        private double bruto;
        private String recurso;
        private double inss;
        private double irrf;
        private double outro;
        private double compl;
        /**
         * Bruto minus the four withholding sums.
         */
        private double liquido;
        private double iss;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getBruto() {
            return bruto;
        }

        public void setBruto(double bruto) {
            this.bruto = bruto;
        }

        public double getEstorno() {
            return estorno;
        }

        public void setEstorno(double estorno) {
            this.estorno = estorno;
        }

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getCompl() {
            return compl;
        }

        public void setCompl(double compl) {
            this.compl = compl;
        }

        public double getInss() {
            return inss;
        }

        public void setInss(double inss) {
            this.inss = inss;
        }

        public double getIrrf() {
            return irrf;
        }

        public void setIrrf(double irrf) {
            this.irrf = irrf;
        }

        public double getLiquido() {
            return liquido;
        }

        public void setLiquido(double liquido) {
            this.liquido = liquido;
        }

        public double getOutro() {
            return outro;
        }

        public void setOutro(double outro) {
            this.outro = outro;
        }

        /**
         * Because the first two letters of the name are uppercase, JavaBean introspection names
         * this property "OF" rather than "oF", and the template field must use that exact name.
         */
        public String getOF() {
            return OF;
        }

        public void setOF(String OF) {
            this.OF = OF;
        }

        public double getIss() {
            return iss;
        }

        public void setIss(double iss) {
            this.iss = iss;
        }
    }
}
