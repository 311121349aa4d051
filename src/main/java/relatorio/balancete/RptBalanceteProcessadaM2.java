/*
 * Builds a monthly expense balance report for one exercise and a list of organs, then shows it on
 * screen or sends it to the printer. The constructor stores the filters and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which reads every expense ficha and, for each one,
 * runs per-ficha SUM queries for credits, commitments, liquidations and payments, all limited by
 * the fields mes and exercicio. Each ficha becomes one Tabela bean. The beans, plus organ header
 * data and signatures, fill a Jasper template. The progress dialog is shared by these steps and is
 * disposed only at the end of exibirRelatorio, so that method is meant to be called once after
 * construction.
 */
package relatorio.balancete;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteProcessadaM2 {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Month used by every date filter: monthly figures match EXTRACT(MONTH) = mes, and cumulative
     * figures match months up to and including mes.
     */
    private int mes;
    /**
     * Concatenated without quotes into the SQL and compared with ID_EXERCICIO and EXTRACT(YEAR
     * ...), so it must hold the year as plain digits.
     */
    private String exercicio;
    private String titulo;
    /**
     * Placed verbatim inside IN (...) of the ficha query, so it must already be a SQL list of
     * organ ids.
     */
    private String where;
    /**
     * True opens a viewer window and false prints directly; a null value throws on unboxing inside
     * the try of exibirRelatorio and is reported as a report failure.
     */
    private Boolean ver_tela = true;

    /**
     * The progress maximum stays 0 until getRelatorio learns the row count; calling update with
     * the dialog's graphics paints the label immediately, before the long queries start.
     */
    public RptBalanceteProcessadaM2(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // Data is gathered first, so the progress bar advances while the fichas are processed and
        // before any header query runs.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;

        // Reads the organ row for Global.Orgao.id by column position without testing next(), so a
        // row for that id is needed.
        qry.next();
        nome_orgao = qry.getString(1);
        cidade = qry.getString(3);
        estado = qry.getString(4);
        brasao_bytes = qry.getBytes(2);
        // The icon stays empty when the organ has no crest; in that case "logo" is never put, so
        // the template receives no value for it.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // The subtitle uses the exercicio passed to the constructor, while the "exercicio"
        // parameter below uses Global.exercicio, so the two can differ.
        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned, so the template always receives null here.
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signatures come from the global exercise and organ, not from the exercicio and where
        // filters used for the data.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        String assinal = null;
        String cargo_assinal = null;
        String assina2 = null;
        String cargo_assina2 = null;
        String assina3 = null;
        String cargo_assina3 = null;

        qry_as.next();
        assinal = qry_as.getString("ASSINATURA1");
        cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;

        try {
            // Any exception from loading the template, filling it, or showing or printing it is
            // caught below and reported through a dialog and the console.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balanceteprocessadaM2.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing because printReport(impressao,
                // false) prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after either branch and after the catch, so the dialog opened by the constructor is
        // always released once the report finishes or fails.
        progress.dispose();
    }

    /**
     * Each ficha row costs eight extra queries: one each for movimento and especial, and a monthly
     * and a cumulative sum each for commitments, liquidations and payments.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // Result columns by index: 0 ficha, 1 unit id, 2 unit name, 3 expense id, 4 expense name,
        // 5 budgeted value, 6 function, subfunction, program and project codes joined, 7 ficha
        // organ, 8 first two characters of the resource. ORDER BY 4, 7, 9 refers to positions:
        // expense id, functional code, resource prefix.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO"
                + "||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO, SUBSTRING( FH.ID_RECURSO FROM 1 FOR 2 )"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nLEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nLEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "AND P.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nLEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO"
                + "\nLEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE"
                + "\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + where + ")"
                + "\nORDER BY FH.ID_UNIDADE, 4, 7, 9";

        Vector qry = acesso.getMatrizPura(sql);
        // The index runs from 0 to size - 1, so that is the maximum; an empty result sets -1,
        // skips the loop and returns an empty list.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);

            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setFonte(Util.extrairStr(itm[8]));
            tab.setFuncional(Util.extrairStr(itm[6]));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[1])) + " " + Util.extrairStr(itm[2]));
            tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            tab.setOrcada(Util.extrairDouble(itm[5]));
            // The ficha's own organ (column 7) is passed so that each sum matches that organ even
            // when where lists several.
            double vl_movimento = getMovimento(Util.extrairStr(itm[0]), Util.extrairStr(itm[7]));
            double vl_especial = getEspecial(Util.extrairStr(itm[0]), Util.extrairStr(itm[7]));
            tab.setMovimento(vl_movimento);
            tab.setEspecial(vl_especial);
            // Available resource = budgeted + credits of both kinds, e.g. 1000 + 200 + 50 = 1250.
            tab.setRecurso(Util.extrairDouble(itm[5]) + vl_movimento + vl_especial);

            // valores mensais (true) e acumulados até o mês (false)
            double vl_valor1 = getEmpenhado(Util.extrairStr(itm[0]), true, Util.extrairStr(itm[7]));
            double vl_valor2 = getEmpenhado(Util.extrairStr(itm[0]), false, Util.extrairStr(itm[7]));

            tab.setValor1(vl_valor1);
            tab.setValor2(vl_valor2);

            // Balance after cumulative commitments, e.g. 1250 - 400 = 850.
            double saldo = Util.extrairDouble(itm[5]) + vl_movimento + vl_especial - vl_valor2;
            tab.setSaldo(saldo);

            double vl_valor3 = getLiquidada(Util.extrairStr(itm[0]), true, Util.extrairStr(itm[7]));
            double vl_valor4 = getLiquidada(Util.extrairStr(itm[0]), false, Util.extrairStr(itm[7]));

            tab.setValor3(vl_valor3);
            tab.setValor4(vl_valor4);

            // Committed but not yet liquidated up to the month, e.g. 400 - 300 = 100.
            double saldo1 = vl_valor2 - vl_valor4;
            tab.setSaldo1(saldo1);

            double vl_valor5 = getPagamento(Util.extrairStr(itm[0]), true, Util.extrairStr(itm[7]));
            double vl_valor6 = getPagamento(Util.extrairStr(itm[0]), false, Util.extrairStr(itm[7]));

            tab.setValor5(vl_valor5);
            tab.setValor6(vl_valor6);

            // Liquidated but unpaid up to the month, e.g. 300 - 250 = 50.
            tab.setDivida(vl_valor4 - vl_valor6);

            lista.add(tab);

        }

        return lista;
    }

    /**
     * Sums credits from the start of the exercise through mes, only where the credited ficha has
     * TIPO_FICHA O or S. A SUM always yields one row, so get(0) exists even with no matches, and
     * the possibly NULL sum is handed to Util.extrairDouble.
     */
    public double getMovimento(String idFicha, String idOrgao) {
        String condicao = "";

        // Has no monthly variant: credits are always cumulative, and only ID_EXERCICIO limits the
        // year.
        condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same cumulative credit sum as getMovimento, but for fichas with TIPO_FICHA E or X, so those
     * credits land in the especial column.
     */
    public double getEspecial(String idFicha, String idOrgao) {
        String condicao = "";

        condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Commitments of types EMO and EOA only; the liquidation and payment sums also take SEO and
     * SOA. There is no year test on DATA, only ID_EXERCICIO.
     */
    public double getEmpenhado(String idFicha, boolean mensal, String idOrgao) {
        String condicao = "";

        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND"
                + " TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Liquidations are joined to their commitment to filter by ficha, organ, exercise and type,
     * and the liquidation date's year must equal exercicio as well.
     */
    public double getLiquidada(String idFicha, boolean mensal, String idOrgao) {
        String condicao = "";

        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON "
                + "E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments are joined to their commitment the same way; mensal picks month mes alone,
     * otherwise months up to mes.
     */
    public double getPagamento(String idFicha, boolean mensal, String idOrgao) {
        String condicao = "";

        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }

        // The payment date is limited to the year of the exercise, like getLiquidada.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON "
                + "P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so renaming a property changes
     * the field name the template must use. It is an inner class, so instances are created from
     * within a RptBalanceteProcessadaM2, as getRelatorio does.
     */
    public class Tabela {

        /**
         * First two characters of the ficha's ID_RECURSO.
         */
        private String fonte;
        private String funcional;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        /**
         * Budgeted plus both credit sums.
         */
        private double recurso;
        /**
         * valor1 and valor2 hold monthly and cumulative commitments; valor3 and valor4 hold
         * liquidations; valor5 and valor6 hold payments.
         */
        private double valor1;
        private double valor2;
        /**
         * Resource minus cumulative commitments (valor2).
         */
        private double saldo;
        private double valor3;
        private double valor4;
        /**
         * valor2 minus valor4.
         */
        private double saldo1;
        private double valor5;
        private double valor6;
        /**
         * valor4 minus valor6.
         */
        private double divida;

        public String getUnidade() {
            return unidade;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        /**
         * Payments within month mes alone; valor6 holds the cumulative payment sum.
         */
        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }
    }
}
