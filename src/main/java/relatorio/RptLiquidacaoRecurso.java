/*
 * Builds a Jasper report of liquidated commitments that still carry an unpaid balance, grouped by
 * resource, and either shows it on screen or prints it. The constructor stores the caller's SQL,
 * titles, type code and cutoff date and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which turns each SQL row into a Tabela bean using extra per-row queries for
 * liquidated, paid, retained and cancelled amounts and for the remaining commitment balance. The
 * beans and a header map read from CONTABIL_ORGAO and Global fill the chosen .jasper template. The
 * progress dialog is shared across these steps and is disposed only at the end of exibirRelatorio,
 * so the constructor must run before it.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptLiquidacaoRecurso {

    /**
     * Database access used by every query in this class, including the retention lookup in Funcao.
     */
    private Acesso acesso;
    /**
     * Shown by the constructor, advanced once per row in getRelatorio, hidden before printing and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;


    /**
     * Caller's SQL, read by position in getRelatorio: 0 date, 1 commitment id, 2 number, 3 ficha,
     * 4 supplier, 5 expense code, 6 and 8 resource text, 7 unit, 9 liquidation id, 12 year, 13 due
     * date.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * "EMO" switches the TIPO_DESPESA sets to EMO/SEO/SOA and stops cancellations from being
     * deducted; any other value uses EMR/SER/SRA.
     */
    private String tipo = "";
    private String tipo_sub = "";
    private Boolean ver_tela = true;
    /**
     * Holds an already quoted date, so it is concatenated directly into SQL as the upper bound for
     * liquidation, payment, cancellation and balance queries.
     */
    private String data2;
    /**
     * A value of 1 selects liquidacaorecurso.jasper; any other value selects
     * liquidacaorecurso1.jasper.
     */
    private int tipo_relatorio;

    /**
     * data2 and tipo must not be null, because length() and equals() are called on them directly.
     */
    public RptLiquidacaoRecurso(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo
            , String tipo, String data2, int tipo_relatorio) {

        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;

        this.titulo = titulo;
        this.subtitulo = subtitulo;

        this.tipo_relatorio = tipo_relatorio;

        this.tipo = tipo;

        // An empty cutoff date becomes the quoted last day of December of Global.exercicio, so the
        // queries always have a date bound.
        if (data2.length() == 0) {
            this.data2 = Util.quotarStr("31/12/" + Global.exercicio);
        } else {
            this.data2 = Util.quotarStr(data2);
        }

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away, because the report work that follows runs on the same
        // thread and would otherwise delay the repaint.
        progress.update(progress.getGraphics());

        // tipo_sub becomes SEO for EMO and SER for every other type.
        if (this.tipo.equals("EMO")) {
            tipo_sub = "SEO";
        } else {
            tipo_sub = "SER";
        }


    }

    /**
     * Builds the row list first, so the progress dialog tracks the row loop, and only then reads
     * the header data and fills the template.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null,  secretaria = null,  setor = null,  estado = null,  orgao = null;

        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // Only the first organ row is read; if the query fails, orgao and estado stay null and the
        // report is still filled with null header values.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without brasao bytes the icon stays empty, and the logo parameter receives its unset
        // image.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned above, so the template receives null for both.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);


        JasperPrint impressao = null;

        InputStream input = null;

        try {
            if (tipo_relatorio == 1) {
                input = getClass().getResourceAsStream("/rpt/liquidacaorecurso.jasper");
            } else {
                input = getClass().getResourceAsStream("/rpt/liquidacaorecurso1.jasper");
            }

            // Fills the template with the header map and the Tabela beans; the report fields are
            // resolved through the bean getters.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) { // imprimir em tela
                JasperViewer viewer = new JasperViewer(impressao, false); // segundo parametro -> false = fecha relatorio sem fechar o aplicativo
                viewer.setVisible(true);

            } else {
                // Hides the progress dialog before sending the report straight to the default
                // printer without a print dialog.
                progress.setVisible(false);
                // imprimir sem mostrar o dialogo de opcoes de impressao

                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both display and print, and also after a caught failure, so the dialog
        // never stays open.
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();

        Vector qry = acesso.getVector(cmd);

        // The maximum is the last row index, so the final setProgress(i) fills the bar.
        progress.setMaxProgress(qry.size() -1);

        for (int i = 0; i < qry.size(); i++) {

            progress.setProgress(i);

            Object itm[] = (Object[]) qry.get(i);

            Tabela tab = new Tabela();

            tab.setData(Util.parseSqlToBrDate(itm[0]));

            tab.setVencto(Util.parseSqlToBrDate(itm[13]));

            // A nonzero number is appended to the commitment id, formatted with the 0000 and 000
            // patterns; number zero shows the id alone.
            if (Util.extrairInteiro(itm[2]) > 0) {

                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));

                String tipo_emp = tipo_sub;

            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                String tipo_emp = tipo;
            }
            tab.setId_ficha(Util.extrairInteiro(itm[3]));

            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));

            tab.setFornecedor(
                    Util.extrairStr(itm[4]));

            tab.setRecurso(
                    Util.extrairStr(itm[6]) + " " + Util.extrairStr(itm[8]));

            tab.setUnidade(
                    Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            double vl_cancelado = 0;

            // Retention is looked up by the liquidation id in column 9, not by the commitment id.
            double vl_retido = Util.extrairDouble(Funcao.getRetencaoPorLiquidacao(acesso, Util.extrairInteiro(itm[9])));


            // Both sums are limited to this commitment id, number and year, to data2, and to the
            // TIPO_DESPESA set chosen by tipo.
            double vl_liquidado = getLiquidacao(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[12]));
            double vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[12]));

            // With number 0 no number filter is added, so cancellations for every number of the
            // commitment are summed.
            String where_num = " ";
            if (Util.extrairInteiro(itm[2]) != 0) {
                where_num = " and v.numero = " + Util.extrairInteiro(itm[2]);
            }

            // For EMO the liquidated amount is kept gross; for other types cancellations up to
            // data2 are subtracted, e.g. 1000 liquidated minus 200 cancelled gives 800.
            if (!tipo.equals("EMO")) {
                vl_cancelado = getCancelamento(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]), where_num);
                vl_liquidado -= vl_cancelado;
            }

            tab.setRetido(vl_retido);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);

            double vl_divida = 0;

            // Debt is liquidated minus paid, counted only while the original EMR commitment still
            // has a positive balance at data2, e.g. 800 liquidated and 500 paid gives 300; a zero
            // or negative balance forces 0.
            if (getSaldoResto(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]), data2, Util.extrairInteiro(itm[2])) > 0) {
                vl_divida = vl_liquidado - vl_pago;
            } else {
                vl_divida = 0.0;
            }

            tab.setDivida(vl_divida);

            // Rows whose debt is not positive are left out, so fully paid rows and rows without an
            // open commitment balance never reach the report.
            if (vl_divida > 0) {

               lista.add(tab);
            }

        }


        return lista;
    }

    /**
     * Returns the negated sum of matching CONTABIL_VARIACAO values for the commitment, organ and
     * year, limited by data2 and by the optional number filter.
     */
    private double getCancelamento(int id_empenho, int ano, String where_numero) {
        // The text is placed between WHERE and AND without a separator, so Global.condVariacao
        // must end with whitespace for the SQL to parse.
        String whereSql = Global.condVariacao;

        String sql = "SELECT SUM(V.VALOR) * -1 \n" +
                "FROM CONTABIL_VARIACAO V\n" +
                "\n" +
                "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE " + whereSql +
                "AND V.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                ((data2 != null && !data2.equals("'    -  -  '")) ? " AND V.DATA <= " + data2 : "") +
                " AND V.ANO = " + ano +
                where_numero;

        Vector v = acesso.getVector(sql);

        // An aggregate query always returns one row, so element 0 is always present even when
        // nothing matches.
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Sums payments for one commitment id, number and year up to data2, restricted to the
     * TIPO_DESPESA set that matches tipo.
     */
    public double getPago(int id_empenho, int numero, int ano) {
        String where_sql = null;

        if (!tipo.equals("EMO")) {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')";
        } else {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA')";
        }

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = " + numero + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + ano
                + ((data2 != null && !data2.equals("'    -  -  '")) ? " AND P.DATA <= " + data2 : "")
                + where_sql;

        Vector v = acesso.getVector(sql);

        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Same filters as getPago, but sums CONTABIL_LIQUIDACAO values joined by the commitment
     * register id.
     */
    public double getLiquidacao(int id_empenho, int numero, int ano) {
        String where_sql = null;

        if (!tipo.equals("EMO")) {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')";
        } else {
            where_sql = "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA')";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = " + numero + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + ano
                + ((data2 != null && !data2.equals("'    -  -  '")) ? " AND L.DATA <= " + data2 : "")
                + where_sql;

        Vector v = acesso.getVector(sql);


        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Computes the original EMR commitment value minus negated EMR variations minus payments up to
     * the date, e.g. 5000 - 500 - 3000 = 1500.
     */
    private double getSaldoResto(int id_empenho, int exercicio, String data, int numero) {

        String condicao = "";

        condicao = " and p.DATA <= " + data;

        String sql = "select e.VALOR from CONTABIL_EMPENHO e\n"
                + "where e.TIPO_DESPESA = 'EMR' and e.NUMERO = 0\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.ID_EXERCICIO = " + exercicio;

        Vector qry = acesso.getVector(sql);

        // No EMR commitment with number 0 means no open balance, so getRelatorio sets that row's
        // debt to 0.
        if (qry.isEmpty()) {
            return 0;
        }

        Object[] lin = (Object[]) qry.get(0);

        double vl_empenho = Util.extrairDouble(lin[0]);
        // Payments are summed across EMR, SER and SRA records of the commitment regardless of
        // number, so payments on every number reduce the one original balance.
        sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "where e.TIPO_DESPESA in ('EMR', 'SER', 'SRA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.ID_EXERCICIO = " + exercicio
                + condicao;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        double vl_pago = Util.extrairDouble(lin[0]);

        String where_sql = " and v.DATA <= " + data;

        // Variations are joined to the commitment by id, year and organ, and only those belonging
        // to EMR records count.
        sql = "select sum(v.VALOR) * -1 from CONTABIL_VARIACAO v\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n"
                + "where e.TIPO_DESPESA in ('EMR')\n"
                + "and v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and v.ID_EMPENHO = " + id_empenho + "\n"
                + "and v.ANO = " + exercicio
                + where_sql;

        qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);

        double vl_cancela = Util.extrairDouble(lin[0]);

        return vl_empenho - vl_cancela - vl_pago;
    }

    /**
     * JasperReports reads each report field through the matching public getter, so renaming a
     * getter breaks the field that uses it in the .jasper templates.
     */
    public class Tabela {

        private String data;
        private String vencto;
        private String id_empenho;
        private String fornecedor;
        private String despesa;
        private String recurso;
        private String unidade;
        private int id_ficha;

        private double retido;
        private double liquidado;
        private double pago;
        private double divida;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getRetido() {
            return retido;
        }

        public void setRetido(double retido) {
            this.retido = retido;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }
    }
}
