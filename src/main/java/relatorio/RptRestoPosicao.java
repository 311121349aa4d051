/*
 * Builds a Jasper report of empenhos that still have an unpaid balance as of a cutoff date, and
 * either shows it in a viewer or sends it straight to the printer. The constructor stores the
 * caller's row query, title and cutoff date, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs that query and asks getSaldoPago and getCancelamento for each row's
 * paid and cancelled totals. It then reads the organ header data and fills
 * "/rpt/restoposicao.jasper". The dialog is disposed at the end, so each instance serves one
 * report.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptRestoPosicao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query supplied by the caller; getRelatorio reads columns 0 to 8 and column 10 of each
     * row, so the result needs at least eleven columns in that order.
     */
    private String cmd = "";
    private String titulo = "";
    /**
     * Pasted unquoted into the SQL date filters of both lookups, so it must already be a valid SQL
     * date expression.
     */
    private String data_resto = "";
    /**
     * True opens a JasperViewer; false prints with no print dialog.
     */
    private Boolean ver_tela = true;

    public RptRestoPosicao(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String data) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.data_resto = data;
        // The dialog is shown and painted at once because the rest of the work runs on the calling
        // thread and would otherwise block its repaint.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // Rows are built before the header query, so the progress bar moves during the per-row
        // lookups.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the organ is missing, the getter throws and is caught
            // here, and the report is still filled with null header values.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon stays empty when the crest column is null or unreadable.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // The keys must match the parameter names declared in the compiled template. secretaria
        // and setor are never assigned in this method, so they go in as null.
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

        JasperPrint impressao = null;
        try {
            java.io.InputStream input = getClass().getResourceAsStream("/rpt/restoposicao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Both branches leave the progress dialog to be disposed below, and that also happens
            // after a failure.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any failure while loading or filling the template ends here, so the user sees one
            // generic error message.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Turns each query row into a Tabela whose valor is the remaining balance (empenho minus
     * cancellations minus payments). Only rows whose balance is not zero are returned.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);

        // The maximum is size minus one so the last index reaches it. An empty result sets it to
        // -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        double total = 0d;
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            tab.setFuncao(Util.extrairStr(itm[0]));
            tab.setData(Util.parseSqlToBrDate(itm[1]));
            tab.setId_empenho(Util.extrairInteiro(itm[2]));
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setDespesa(Util.extrairStr(itm[5]));
            tab.setId_recurso(Util.extrairStr(itm[6]));
            tab.setId_unidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            tab.setEmpenho(Util.extrairDouble(itm[8]));

            //***** consulta pagamento
            double vl_pago = getSaldoPago(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
            double vl_cancelado = getCancelamento(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
            // Example: empenho 1000.00, cancelled 200.00, paid 300.00 gives a net of 800.00 and a
            // balance of 500.00.
            double vl_empenho = Util.extrairDouble(itm[8]) - vl_cancelado;
            double vl_divida = vl_empenho - vl_pago;
            tab.setValor(vl_divida);
            // Only the paid amounts are summed, and the total is printed to the console, not the
            // report.
            total = total + vl_pago;

            // Adds half a cent before cutting to two places, so a balance of 0.004 becomes 0.009,
            // which gives 0.00 and is dropped. A balance of 0.006 becomes 0.011, which gives 0.01
            // and is kept.
            if (Util.truncarValor(vl_divida + 0.005, 2) != 0d) {
                lista.add(tab);
            }
        }
        System.out.println(Util.parseSqlToBrFloat(total));
        return lista;
    }

    /**
     * Sums payments linked to the empenho's records for the given year, limited to the listed
     * despesa types, the current organ and dates up to the cutoff. A SUM query always returns one
     * row, so the first element of row zero holds the total.
     */
    private double getSaldoPago(int id_empenho, int ano) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "WHERE E.ID_EMPENHO = " + id_empenho +
                " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND P.DATA <= " + this.data_resto +
                " AND E.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums the empenho's variations up to the cutoff that either hit the selected plan accounts or
     * use the fixed fichas. The SQL negates the sum, and getRelatorio subtracts the result from
     * the empenho value.
     */
    private double getCancelamento(int id_empenho, int ano) {
        String conta = "";

        String whereSql = Global.condVariacao;

        String in = "";

        EddyConnection transacao = acesso.getEddyConexao();

        // The account list depends on Global.exercicio, not on the row's year passed as ano. From
        // 2017 on it comes from Funcao.getListaContaCorrente over the open connection; before
        // that, two fixed plan codes are used.
        if (Global.exercicio >= 2017) {
            in = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
            conta = in;
        } else {
            conta = "'631990000', '632910100'";
        }

        // The left joins keep variations that have no matching event or plan, so those still count
        // when their ficha is in the fixed list.
        String sql = "SELECT SUM(V.VALOR) * -1 \n" +
                "FROM CONTABIL_VARIACAO V\n" +
                "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53, 50, 54))\n" +
                "AND V.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND V.DATA <= " + this.data_resto +
                " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;

    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads values through these getters, so
     * renaming one breaks the matching template field.
     */
    public class Tabela {

        private String funcao;
        private String data;
        private int id_empenho;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String id_unidade;
        private int id_ficha;
        /**
         * Remaining balance after cancellations and payments, while empenho holds the gross value
         * from column 8.
         */
        private double valor;
        private double empenho;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(int id_empenho) {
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


        public String getId_unidade() {
            return id_unidade;
        }

        public void setId_unidade(String id_unidade) {
            this.id_unidade = id_unidade;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getEmpenho() {
            return empenho;
        }

        public void setEmpenho(double empenho) {
            this.empenho = empenho;
        }
    }
}
