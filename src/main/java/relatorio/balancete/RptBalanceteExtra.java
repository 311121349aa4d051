/*
 * Builds a balance report of extra fichas (TIPO_FICHA 'E') for a set of organs in one fiscal year,
 * up to a chosen month, then shows it on screen or prints it. The constructor stores the
 * parameters and opens a progress dialog. exibirRelatorio first calls getRelatorio, which reads
 * the fichas and, for each one, calls getCancelado, getReceita and getPagamento to fill a Tabela
 * bean with monthly and cumulative totals and a balance. It then reads organ and signature data
 * into report parameters, fills the compiled Jasper template, and disposes of the progress dialog.
 * Every query method builds its SQL from the shared fields mes, exercicio and where, so an
 * instance serves one report and is used as constructor followed by a single exibirRelatorio call.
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

public class RptBalanceteExtra
{
    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor, advanced once per ficha in getRelatorio, and disposed
     * at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Month limit for every month filter: exact match for monthly totals, less-or-equal for
     * cumulative ones.
     */
    private int mes;
    /**
     * Year concatenated unquoted into every SQL statement, so it must be a bare number.
     */
    private String exercicio;
    private String titulo;
    /**
     * Text placed inside "ID_ORGAO IN (...)", so it must already be a valid SQL value list of
     * organ ids.
     */
    private String where;
    /**
     * True opens a viewer window and false sends the report straight to the printer; the
     * constructor always overwrites this default.
     */
    private Boolean ver_tela = true;
    
    public RptBalanceteExtra(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where)
    {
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
        // Paints the dialog immediately, so it is visible before the long-running queries start.
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null, estado = null;
        String setor = null, nome_orgao = null;
        // The rows are built first, so the progress dialog stays up while the per-ficha queries
        // run.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // The result of next() is not checked; if the organ row is missing, the getters throw,
            // the catch logs the error, and the name, city, state and crest stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Produces "<user name> - <current date>" for the report footer.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
        {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Uses Global.exercicio, not the exercicio field, so this parameter can show a different
        // year from the one the rows were queried for.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
        " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Reads the first signature row for the global year and organ; the three name and role
        // pairs go to the report unchanged.
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        try
        {
            java.io.InputStream input = this.getClass().getResourceAsStream("/rpt/balanceteextra.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The false argument keeps the application running when the viewer closes; when
            // printing, the false argument sends the job without a print dialog, and the progress
            // dialog is hidden first.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Both failure paths are caught above, so the dialog is disposed whether or not filling or
        // printing succeeded.
        progress.dispose();
    }

    /**
     * Result columns by index: 0 ficha id, 1 name, 2 previous balance, 3 organ id, 4 organ name, 5
     * title id, 6 plan id from the left join.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        String sql = "SELECT FH.ID_EXTRA, FH.NOME, FH.VL_ANTERIOR, FH.ID_ORGAO, O.NOME, FH.ID_TITULO, P.ID_PLANO\n" +
"FROM CONTABIL_FICHA_EXTRA FH\n" +
"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
"WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + exercicio + "\n" +
"AND FH.ID_ORGAO IN (" + where + ")\n" +
"ORDER BY FH.ID_ORGAO, FH.ID_EXTRA";
        Vector qry = acesso.getVector(sql);
        // The maximum is size-1 so the last index i reaches it exactly; with no rows the maximum
        // is -1 and the loop never runs.
        progress.setMaxProgress(qry.size() -1);
        for (int i=0; i<qry.size(); i++)
        {
            progress.setProgress(i);
            Object[] itm = (Object[])qry.get(i);
            Tabela tab = new Tabela();
            tab.setFicha(Util.extrairInteiro(itm[0]));
            tab.setOrgao(Util.mascarar("##.##.##", Util.extrairStr(itm[3])) + " " +Util.extrairStr(itm[4]));
            // A plan id of "0" gives the bare ficha name; any other plan id is masked and put
            // before the name.
            if (Util.extrairStr(itm[6]).equals("0")) {
                tab.setDescricao(Util.extrairStr(itm[1]));
            }
            else {
                tab.setDescricao(Util.mascarar("###.##.##.##", Util.extrairStr(itm[6])) + " " +Util.extrairStr(itm[1]));
            }
            tab.setAnterior(Util.extrairDouble(itm[2]));
            // The cancelled amount is always cumulative (status 1, month <= mes), while receipts
            // and payments are fetched both for the month alone (status 0) and cumulative (status
            // 1).
            double vl_cancelado = getCancelado(Util.extrairStr(itm[0]), 1, Util.extrairInteiro(itm[5]), Util.extrairStr(itm[3]));
            tab.setCancelado(vl_cancelado);
            double vl_receita_mes = getReceita(Util.extrairStr(itm[0]), 0, Util.extrairStr(itm[3]));
            double vl_receita = getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[3]));
            tab.setValor1(vl_receita_mes);
            tab.setValor2(vl_receita);
            double vl_pago_mes = getPagamento(Util.extrairStr(itm[0]), 0, Util.extrairInteiro(itm[5]), Util.extrairStr(itm[3]));
            double vl_pago = getPagamento(Util.extrairStr(itm[0]), 1, Util.extrairInteiro(itm[5]), Util.extrairStr(itm[3]));
            tab.setValor3(vl_pago_mes);
            tab.setValor4(vl_pago);
            // The length check keeps substring(0,3) from throwing on plan ids shorter than three
            // characters. For plan ids starting with "112", the cancelled amount changes sign in
            // the balance. Example: previous 100, receipts 50, cancelled 20, paid 30 gives 150 -
            // (20 + 30) = 100 normally, and 150 - (-20 + 30) = 140 for a "112" plan.
            if ( Util.extrairStr(itm[6]).length() > 2 && (Util.extrairStr(itm[6]).substring(0,3)).equals("112") ){
                tab.setSaldo((Util.extrairDouble(itm[2]) + vl_receita) - ((vl_cancelado * -1) + vl_pago));
            } else {
                tab.setSaldo((Util.extrairDouble(itm[2]) + vl_receita) - (vl_cancelado + vl_pago));
            }
            lista.add(tab);
        }
        return lista;
    }
    
    
    /**
     * Status 0 filters on the exact month, 1 on months up to and including mes, and 2 on months
     * before mes; any other status applies no month filter and covers the whole year.
     */
    public double getCancelado(String idFicha, int status, int id_titulo, String id_orgao)
    {
        String condicao = "";
        String where_sql = "\nwhere " + Global.condVariacao;
        if (status == 0){
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (status == 1){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        } else if (status == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) < " + mes;
        }
        String sql;
        // Title 1 joins events and plan accounts, applies Global.condVariacao and negates the sum;
        // any other title sums the variations of extra fichas directly.
        if (id_titulo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 from CONTABIL_VARIACAO V \n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO" + where_sql + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "AND V.ID_EXERCICIO = " + exercicio + condicao + "\n" +
                "AND ID_EXTRA = " + idFicha;    
        }
        else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO WHERE TIPO_FICHA = 'E'\n" +
                "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "AND ID_EXERCICIO = " + exercicio + "\n" +
                "AND ID_EXTRA = " + idFicha + condicao;
        }
        Vector qry = acesso.getVector(sql);
        // An aggregate without GROUP BY always returns exactly one row, so index 0 exists even
        // when nothing matches and the SUM is NULL.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums only receipt entries of type REE or REA for the ficha, using the same status meanings
     * as getCancelado.
     */
    public double getReceita(String idFicha, int status, String id_orgao)
    {
        String condicao = "";
        if (status == 0){
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        }
        else if (status == 1){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }
        else if (status == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) < " + mes;
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E' AND ID_ORGAO = " +
                Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + exercicio + " AND ID_EXTRA = " + idFicha + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Unlike getCancelado and getReceita, any status other than 0 is cumulative (month <= mes);
     * status 2 gets no separate handling here.
     */
    public double getPagamento(String idFicha, int status, int titulo, String id_orgao)
    {
        String condicao;
        if (status == 0){
            condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        }
        else {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        String sql;
        // Title 1 sums payments for despesa types EMR, SER and SRA without a TIPO_FICHA filter;
        // other titles require TIPO_FICHA 'E' and types EME, SEE, EEA or SEA.
        if (titulo == 1)
        {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXTRA = " + idFicha + condicao;
        }
        else
        {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                "WHERE E.TIPO_FICHA = 'E' AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + exercicio + " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND E.ID_EXTRA = " + idFicha + condicao;
        }
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so the property names must
     * match the field names in balanceteextra.jasper.
     */
    public class Tabela
    {
        
        private int ficha;
        private String orgao;
        private String descricao;
        private double anterior;
        private double cancelado;
        /**
         * getRelatorio fills valor1 with monthly receipts, valor2 with cumulative receipts, valor3
         * with monthly payments and valor4 with cumulative payments.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        /**
         * Previous balance plus cumulative receipts, minus cancelled and cumulative paid, computed
         * in getRelatorio with the sign rule for "112" plans.
         */
        private double saldo;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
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

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }
    }

}
