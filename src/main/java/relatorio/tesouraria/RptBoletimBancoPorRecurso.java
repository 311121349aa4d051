/*
 * Builds and shows or prints a bank bulletin that lists, for each account row returned by a
 * caller-supplied SQL command, the opening balance, the deposits, the withdrawals and the closing
 * balance. The constructor stores the filters and opens a progress dialog, and exibirRelatorio
 * then drives the whole run. getRelatorio walks the command's rows and calls getAnterior,
 * getDeposito and getRetirada once per account, so each row costs five extra queries. Each row
 * becomes a Tabela bean, and the list of beans feeds the compiled Jasper layout together with the
 * organ header data taken from CONTABIL_ORGAO.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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

public class RptBoletimBancoPorRecurso {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String subtitulo = "";
    private Boolean ver_tela = true;
    private boolean mensal;
    private String data1 = "";
    private String data2 = "";
    private int mes = 1;
    private boolean isSaldo;
    /**
     * Key passed to Funcao.getLanlaBex to fetch the explanatory note shown in the report.
     */
    private final String codigo = "TESOURARIA-BLTMDBNCSPR";

    /**
     * Cria um novo relatorio!
     *
     * @param dlg
     * @param acesso
     * @param visualizar_tela
     * @param comando
     * @param subtitulo
     * @param mensal
     * @param data1
     * @param data2
     */
    public RptBoletimBancoPorRecurso(Dialog dlg, Acesso acesso, Boolean visualizar_tela, String comando,
            String subtitulo, boolean mensal, String data1, String data2, int mes, boolean isSaldo) {
        // When mensal is true, only mes filters the movements. Otherwise data1 and data2 are
        // spliced verbatim into the SQL, so they must already be valid SQL date expressions.
        this.acesso = acesso;
        ver_tela = visualizar_tela;
        cmd = comando;
        this.subtitulo = subtitulo;
        this.mensal = mensal;
        this.data1 = data1;
        this.data2 = data2;
        this.mes = mes;
        this.isSaldo = isSaldo;
        // The dialog is shown before any query runs, and update(getGraphics()) paints it at once.
        // exibirRelatorio disposes of it on every path, including failure.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * The bean list is built first, and this moves the progress bar. The organ header is read
     * afterwards. If that read fails, orgao, cidade and estado stay null and the report is still
     * filled.
     */
    public synchronized void exibirRelatorio() {
        //Recuperando dados
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        //Criando datasource
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //Buscando orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // The query filters by primary id and the result of next() is not checked, so an
            // absent organ surfaces as an exception in the getters and is only logged.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no stored crest bytes the icon has no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //Montando usuario e data
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        //Preenchendo parametros
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("subtitulo", subtitulo);
        parametros.put("nota_explicativa", Funcao.getLanlaBex(this.acesso, Global.Orgao.id, Global.exercicio, codigo));

        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/rpt/boletimbanco_recurso.jasper");

            // The layout resolves its fields through the Tabela getters, so the names of those
            // getters must match the field names in boletimbanco_recurso.jasper.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The false argument keeps the viewer from exiting the application when it closes. On
            // the print path the progress dialog is hidden first, and printReport with false sends
            // the job without a print dialog.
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
        progress.dispose();
    }

    /**
     * Expects each row of cmd to have its account id at index 0, the parts of the label at indexes
     * 3, 1 and 6, and the resource id and name at indexes 4 and 5.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);

            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            tab.setFicha(Util.extrairInteiro(itm[0]));
            tab.setConta(Util.extrairStr(itm[3]) + " " + Util.extrairStr(itm[1]) + " " + Util.extrairStr(itm[6]));
            double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
            tab.setAnterior(vl_anterior);
            double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
            tab.setDeposito(vl_deposito);
            double vl_retirada = this.getRetirada(Util.extrairInteiro(itm[0]));
            tab.setRetirada(vl_retirada);
            // Closing balance derived from the three sums, e.g. anterior 1000 + deposito 250 -
            // retirada 400 = 850.
            double vl_saldo = vl_anterior + vl_deposito - vl_retirada;
            tab.setSaldo(vl_saldo);
            tab.setId_recurso(itm[4] + " - " + itm[5]);
            // With isSaldo set, a row is kept only if at least one of saldo, deposit or withdrawal
            // is non-zero after Util.truncarValor to two decimals. A row with 0.004 in each value
            // is dropped, and a row with saldo 0 but deposit 50 is kept.
            if (isSaldo) {
                if (Util.truncarValor(vl_saldo, 2) != 0 || Util.truncarValor(vl_deposito, 2) != 0
                        || Util.truncarValor(vl_retirada, 2) != 0) {
                    lista.add(tab);
                }
            } else {
                lista.add(tab);
            }
        }
        return lista;
    }

    /**
     * Opening balance is deposits minus withdrawals made before the period, plus every movement
     * flagged TRANSF_ANTERIOR = 'S'. The date filter does not apply to that last sum. Example:
     * deposits 500, withdrawals 200 and carried-over 300 give 600. In monthly mode with mes = 1,
     * the month test matches nothing, so only the carried-over amount counts.
     */
    private double getAnterior(int id) {

        String condicao = "";

        if (mensal) {
            condicao = "AND EXTRACT(MONTH FROM M.DATA) < " + mes;
        } else {
            condicao = "AND M.DATA < " + data1;
        }

        double vl_anterior = 0;
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
                + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                + " WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N'"
                + " AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate with no GROUP BY returns exactly one row even when nothing matches, so
        // index 0 always exists. The value in it is then the SQL NULL that Util.extrairDouble
        // receives.
        Object[] lin = (Object[]) qry.get(0);
        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
                + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                + " WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N'"
                + " AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + condicao;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_retirada = Util.extrairDouble(lin[0]);
        vl_anterior = vl_deposito - vl_retirada;

        // This sum has no ESPECIE test, so carried-over movements add up regardless of their kind,
        // and it is the one query here that leaves out the period condition.
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
                + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;

    }

    /**
     * Sums the movements of kind 'D' for the account inside the period: the whole month mes, or
     * the range from data1 to data2 inclusive as SQL BETWEEN treats it. Cash accounts (CAIXA = 'N'
     * filter) and carried-over movements are left out.
     */
    private double getDeposito(int id) {
        String condicao = "";

        if (mensal) {
            condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
        } else {
            condicao = "AND M.DATA BETWEEN " + data1 + " and " + data2;
        }

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
                + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Mirrors getDeposito with ESPECIE = 'R', so the same period and exclusions apply.
     * getRelatorio subtracts this sum from the balance.
     */
    private double getRetirada(int id) {
        String condicao = "";

        if (mensal) {
            condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
        } else {
            condicao = "AND M.DATA BETWEEN " + data1 + " and " + data2;
        }
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
                + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                + " WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' AND M.ID_CONTA = " + id + " " + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Holds one report row. The class is inner and non-static, so instances are created only
     * through an instance of the outer class, as getRelatorio does.
     */
    public class Tabela {

        private int ficha;
        private String conta;
        private double anterior;
        private double deposito;
        private double retirada;
        private double saldo;
        /**
         * Holds the resource id and name joined with " - ". Plain concatenation writes a null
         * column as the text "null".
         */
        private String id_recurso;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public double getDeposito() {
            return deposito;
        }

        public void setDeposito(double deposito) {
            this.deposito = deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public void setRetirada(double retirada) {
            this.retirada = retirada;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }
    }

}
