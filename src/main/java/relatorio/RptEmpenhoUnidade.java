/*
 * Builds a report of empenhos per budget unit with JasperReports. The constructor stores the row
 * query, fills in a default date range and picks the set of expense types, then shows a progress
 * dialog. exibirRelatorio calls getRelatorio, which turns each row of that query into a Tabela
 * bean and runs getEmpenhado, getLiquidado and getPago for that row's totals. The resulting list
 * feeds one of two compiled templates, chosen by comQuebra, together with header parameters read
 * from the organ record. The filled report is then shown in a viewer or sent straight to the
 * printer.
 */
package relatorio;

import componente.Acesso;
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoUnidade {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Quoted list of expense types for the IN filters of getLiquidado and getPago; it is set by
     * the constructor.
     */
    private String sql_tipo = "";
    /**
     * Holds either 'EMO' or 'EMR' with the quotes, and getEmpenhado compares against the quoted
     * text 'EMO' to choose its branch.
     */
    private String sql_empe = "";
    private Boolean ver_tela = true;
    /**
     * Start and end of the period, passed through Util.quotarStr once in the constructor so the
     * query builders concatenate them as they are. Only the first branch of getEmpenhado uses
     * data1; every other sum uses data2 as its upper bound.
     */
    private String data1;
    private String data2;
    /**
     * When true, the template with breaks is used and the unit label carries the unit name after
     * the masked code.
     */
    private boolean comQuebra;
    private boolean recPag;    

    /**
     * data1 and data2 must not be null, since their length is read. An empty value falls back to
     * the first or last day of Global.exercicio, written month first as in "12/31/".
     */
    public RptEmpenhoUnidade(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, boolean comQuebra, Boolean recPag) {

        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.recPag = recPag;

        if (data1.length() == 0) {
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        } else {
            this.data1 = Util.quotarStr(data1);
        }
        if (data2.length() == 0) {
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        } else {
            this.data2 = Util.quotarStr(data2);
        }
        this.comQuebra = comQuebra;
        // The progress dialog becomes visible here, at construction, and update is called with its
        // own Graphics so it paints at once; exibirRelatorio disposes it at the end.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // Any tipo other than "EMO" selects restos a pagar: tipo "EMR" gives sql_empe 'EMR' and
        // sql_tipo the four R types.
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            sql_empe = "'EMO'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            sql_empe = "'EMR'";
        }

    }

   /**
    * Builds the rows first, so the progress dialog follows the per-empenho queries, then reads the
    * organ header. If that read fails the exception is only printed, orgao, cidade and estado stay
    * null, and the report is still filled.
    */
   public void exibirRelatorio() {
        String orgao, cidade, secretaria, setor, estado;
        orgao = cidade = secretaria = setor = estado =  null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
         byte[] brasao_bytes = null;
        try {
            // Only the first row is read, for the organ matching Global.Orgao.id.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }                
        // With no coat-of-arms bytes the icon stays empty, so the logo parameter gets the null
        // image of a no-argument ImageIcon.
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
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        JasperPrint impressao = null;
        try {
            InputStream input;
            // Both templates read the parameter keys set above and the Tabela property names.
            if (comQuebra) {
                input = getClass().getResourceAsStream("/rpt/empenhounidade.jasper");
            } else {
                input = getClass().getResourceAsStream("/rpt/empenhounidadeSemQuebra.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer is opened with exitOnClose false, so closing it does not end the
            // application. Printing calls printReport without a print dialog, after hiding the
            // progress dialog.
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
        // Runs whether filling in the try above succeeded or failed.
        progress.dispose();
    }

    /**
     * Each row of cmd must hold at least fourteen columns in this order: 0 date, 1 empenho, 2
     * number, 3 ficha, 4 supplier, 5 expense, 7 unit code, 8 unit name, 10 exercise, 11 expense
     * type, 12 resource, 13 project. Three queries run per row, so 200 rows cost 600 extra
     * queries.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // The maximum is size minus one because progress is set to the zero-based index. An empty
        // result gives -1 and the loop body does not run.
        this.progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);            
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            int empenho = Util.extrairInteiro(itm[1]);
            int numero = Util.extrairInteiro(itm[2]);
            Util.extrairInteiro(itm[9]);
            int exercicio = Util.extrairInteiro(itm[10]);
            String tipDesp = Util.extrairStr(itm[11]);
            // A positive number is appended after a slash, formatted with "000", to the empenho
            // formatted with "0000". Zero or a negative number shows the empenho alone.
            if (Util.extrairInteiro(itm[2]) > 0) {
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
            }
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            String idProjeto = Util.extrairStr(itm[13]);
            tab.setIdProjeto(idProjeto);
            tab.setDespesa(Util.extrairStr(itm[5]));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            if (comQuebra) {
                tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])) + " " + Util.extrairStr(itm[8]));
            } else {
                tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            }
            double vl_empenhado;
            double vl_liquidado;
            double vl_pago;
            vl_empenhado = getEmpenhado(empenho, numero, exercicio, tipDesp);
            vl_liquidado = getLiquidado(empenho, numero, exercicio, tipDesp);
            vl_pago = getPago(empenho, numero, exercicio, tipDesp);
            tab.setTitRecurso("Empenho");
            tab.setId_recurso(Util.extrairStr(itm[12]));
            tab.setEmpenhado(vl_empenhado);                
                tab.setLiquidado(vl_liquidado);
                tab.setPago(vl_pago);
            // The debt is what was liquidated but not paid up to data2: liquidado 1500.00 and pago
            // 1000.00 give 500.00.
            double vl_divida = vl_liquidado - vl_pago;
            tab.setDivida(vl_divida);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * For 'EMO' it sums CONTABIL_EMPENHO values of types EMO and EOA dated from data1 to data2.
     * Otherwise it sums the EMR entries of the exercise with no date filter, then adds the sum of
     * CONTABIL_VARIACAO values matching Global.condVariacao up to data2. The variation sum is
     * negated into vl_cancelado and then subtracted, so EMR 1000.00 with variations of -200.00
     * gives 800.00.
     */
    public double getEmpenhado(int id_empenho, int numero, int id_exercicio, String tipo_despesa) {
        String sql = "";
        double vl_cancelado = 0;
        if (sql_empe.equals("'EMO'")) {//INICIO DESPESA ORCAMENTARIA
            sql = "SELECT COALESCE(SUM(VALOR), 0.0) FROM CONTABIL_EMPENHO \n"
                    + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                    + " AND TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + " AND ID_EMPENHO = " + id_empenho + " \n"
                    + " AND DATA BETWEEN " + data1 + " AND " + data2;
        }//FIM DESPESA ORCAMENTARIA
        else {//INICIO DESPESA RESTOS A PAGAR
            String whereSql = Global.condVariacao;
            sql = "SELECT COALESCE(SUM(V.VALOR), 0.0) \n"
                    + "FROM CONTABIL_VARIACAO V \n"
                   	+ "LEFT JOIN CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n"
		            + "LEFT JOIN  CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                    + "WHERE " + whereSql + " AND V.ID_EMPENHO = " + id_empenho + " \n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                    + "AND V.DATA <= " + data2 + " AND V.ANO = " + id_exercicio;
            // COALESCE makes each sum return one row holding 0.0 when nothing matches, which keeps
            // v.get(0) valid.
            Vector v = acesso.getVector(sql);
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;
            sql = "SELECT COALESCE(SUM(VALOR), 0.0) FROM CONTABIL_EMPENHO \n"
                    + "WHERE ID_EMPENHO = " + id_empenho + " \n"
                    + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                    + " AND ID_EXERCICIO = " + id_exercicio;
        }//FIM DESPESA RESTOS A PAGAR
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;
    }

    /**
     * Sums the liquidations of the empenho whose type is in sql_tipo, from any date up to data2,
     * within the current organ and the given exercise.
     */
    public double getLiquidado(int id_empenho, int numero, int id_exercicio, String tipo_despesa) {
        String sql_anulado = "";
        String sql = "SELECT COALESCE(SUM(L.VALOR), 0.0) FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND E.ID_EXERCICIO = " + id_exercicio + " \n"
                + "AND E.ID_EMPENHO = " + id_empenho + " \n"
                + "AND E.TIPO_DESPESA IN (" + sql_tipo + ") \n"
                + "AND L.DATA <= " + data2 + sql_anulado;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Same shape as getLiquidado but over CONTABIL_PAGAMENTO, so both totals share one cutoff and
     * getRelatorio can subtract one from the other.
     */
    public double getPago(int id_empenho, int numero, int id_exercicio, String tipo_despesa) {
        String sql_anulado = "";
        String sql = "SELECT COALESCE(SUM(P.VALOR), 0.0) FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + id_exercicio + " \n"
                + "AND E.ID_EMPENHO = " + id_empenho + " \n"
                + "AND E.TIPO_DESPESA IN (" + sql_tipo + ") \n"
                + "AND P.DATA <= " + data2 + sql_anulado;
        System.out.println(id_empenho);
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Returns ID_RECURSO from the first payment row of the registration, or 0 when that column is
     * null. At least one payment row is expected, since v.get(0) is read directly.
     */
    private String getRecursoPag(int regEmpenho) {
        String sql = "SELECT COALESCE(ID_RECURSO, 0) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + regEmpenho;
        Vector v = acesso.getVector(sql);
        return Util.extrairStr((((Object[]) v.get(0))[0]));
    }

    /**
     * Bean for one report line. JRBeanCollectionDataSource reads it through its getters, so the
     * property names must match the field names the templates declare.
     */
    public class Tabela {

        private String data;
        private String id_empenho;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String unidade;
        private int id_ficha;
        private double empenhado;
        private double liquidado;
        private double pago;
        private double divida;
        private String idProjeto;
        private String titRecurso;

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

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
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

        public String getIdProjeto() {
            return idProjeto;
        }

        public void setIdProjeto(String idProjeto) {
            this.idProjeto = idProjeto;
        }

        public String getTitRecurso() {
            return titRecurso;
        }

        public void setTitRecurso(String titRecurso) {
            this.titRecurso = titRecurso;
        }
    }
}
