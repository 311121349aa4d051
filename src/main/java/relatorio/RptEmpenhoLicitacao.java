/*
 * Builds and shows or prints a Jasper report of ordinary and global commitments (codes EMO and
 * EMR) whose bid or process id contains a search text. The search covers the current year and
 * organ, within a date range given as an SQL fragment. getRelatorio selects the matching
 * commitments. For each one it sums committed, liquidated and paid amounts in that same range
 * through separate queries, and can keep only fully paid registers. exibirRelatorio then reads the
 * organ header, fills the template and disposes the progress dialog opened by the constructor.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoLicitacao {

    private Acesso acesso;
    private DlgProgresso progress;
    private String id = "";
    private String data1 = "";
    private String data2 = "";
    /**
     * Placed right after BETWEEN in every query of this class, so it must hold both bounds joined
     * by AND; data1 and data2 only feed the subtitle text.
     */
    private String where = "";
    private Boolean ver_tela = true;
    private int tipo_psq = 0; // 0: licitação || 1: processo
    /**
     * When true, getRelatorio keeps only rows whose register passes isPago; when false every row
     * is kept.
     */
    private Boolean apenasPago;

    /**
     * The progress dialog is shown and painted here, before any query runs, and exibirRelatorio
     * disposes it at the end.
     */
    public RptEmpenhoLicitacao(java.awt.Dialog dlg, Acesso a, Boolean visualizar, String id, String where, String data1, String data2, int tipo_psq, boolean apenasPago){
        this.acesso = a;
        this.ver_tela = visualizar;
        this.id = id;
        this.where = where;
        this.data1 = data1;
        this.data2 = data2;
        this.tipo_psq = tipo_psq;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        this.apenasPago = apenasPago;
    }

    /**
     * Rows are built before the header query, so the progress bar reflects the per-row lookups,
     * which are the slow part.
     */
    public synchronized void exibirRelatorio(){
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte [] brasao_bytes = null;

        try{
           // A failed or empty header query is only printed; the organ name and state stay null
           // and the report still fills.
           qry.next();
           orgao = qry.getString(1);
           cidade = qry.getString(3);
           estado = qry.getString(4);
           brasao_bytes = qry.getBytes(2);
        } catch(Exception e){
           System.out.println("Falha ao obter orgao. "+e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null){
            brasao.setImage( Toolkit.getDefaultToolkit().createImage(brasao_bytes) );
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // parametros

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage() );
        parametros.put("empresa", Global.getRodape() );
        parametros.put("usuario_data", usuario_data );
        parametros.put("secretaria", secretaria );
        parametros.put("setor", setor );
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio) );
        // The search text and both dates appear as given by the caller, without formatting.
        parametros.put("titulo", "EMPENHOS LIQUIDADOS POR LICITAÇÃO - "+id);
        parametros.put("subtitulo", "PERÍODO DE " +data1 + " À " + data2);
        
        JasperPrint impressao = null;

        try{
            InputStream input = getClass().getResourceAsStream("/rpt/empenholicitacao.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer does not close the application on exit; printing hides the progress
            // dialog and skips the print dialog.
            if (ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else{
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

       } catch(Exception e){
           javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
           System.out.println("Falha ao gerar relatorio. " + e);
       }

       /** <<!--Finaliza Barra de progresso-->>*/
       progress.dispose();
    }

    /**
     * The listing keeps only types EMO and EMR, while the totals below also count their
     * cancellation and sub-commitment codes.
     */
    public List getRelatorio(){
        List lista = new ArrayList();

        // aspas simples duplicadas para nao quebrar o literal SQL
        String id_psq = id == null ? null : id.replace("'", "''");

        String sql_psq;
        // 0 searches the bid column; any other value searches the process column. The LIKE with %
        // on both sides matches anywhere, so "12" finds "112" and "1203".
        if (tipo_psq == 0){
            sql_psq = "E.ID_LICITACAO LIKE '%" + id_psq + "%'";
        }
        else{
            sql_psq = "E.ID_PROCESSO LIKE '%" + id_psq + "%'";
        }

        // Indices used below: 0 ficha, 1 date, 2 number, 3 type, 4 supplier, 5 history, 7
        // contract, 8 process, 10 modality name, 11 year, 14 register id. The LEFT JOIN keeps
        // commitments that have no modality.
        String sql = 
                "SELECT E.ID_FICHA, E.DATA, E.ID_EMPENHO, E.TIPO_DESPESA, F.NOME, E.HISTORICO, E.VALOR, \n" +
                "E.ID_CONTRATO, E.ID_PROCESSO, FH.ID_UNIDADE, M.NOME, E.ID_EXERCICIO, E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_REGEMPENHO\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = E.ID_MODALIDADE\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE " +sql_psq + "\n" +
                "AND E.ID_EXERCICIO = " +Global.exercicio + "\n" +
                "AND E.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.TIPO_DESPESA IN ('EMO', 'EMR')\n" +
                "AND E.DATA BETWEEN " +where + " order by E.ID_MODALIDADE, E.ID_LICITACAO";

        Vector qry = acesso.getVector(sql);

        /** <<!--Inicializador da barra de progresso-->>*/
        progress.setMaxProgress(qry.size() - 1);

        // The maximum set above is size minus one so the last index fills the bar; an empty result
        // sets it to -1 and the loop never runs.
        for(int i=0; i<qry.size(); i++){
            progress.setProgress(i);

            Object [] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData( Util.parseSqlToBrDate(itm[1]) );

            // Only EMO gets the "O-" prefix; every other type, which the query restricts to EMR,
            // gets "R-". Number 45 of type EMO becomes "O-" followed by 45 in pattern "0000".
            if (Util.extrairStr(itm[3]).equals("EMO")) {
                tab.setId_empenho("O-" +Util.formatar("0000", Util.extrairInteiro(itm[2])));
            } else {
                tab.setId_empenho("R-" +Util.formatar("0000", Util.extrairInteiro(itm[2])));
            }

            tab.setModalidade(Util.extrairStr(itm[10]).toUpperCase());
            tab.setId_ficha( Util.extrairInteiro(itm[0]));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setHistorico(Util.extrairStr(itm[5]));

            // Each total is a separate query keyed by number, type and year from this row, so a
            // report of n rows runs at least 3n extra queries.
            double vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[2]), Util.extrairStr(itm[3]), Util.extrairInteiro(itm[11]));

            tab.setEmpenhado(vl_empenhado);

            double vl_liquidado = getLiquidado(Util.extrairInteiro(itm[2]), Util.extrairStr(itm[3]), Util.extrairInteiro(itm[11]));

            tab.setLiquidado(vl_liquidado);
            tab.setContrato(Util.extrairStr(itm[7]));
            tab.setProcesso(Util.extrairStr(itm[8]));

            double vl_pago = getPagamento(Util.extrairInteiro(itm[2]), Util.extrairStr(itm[3]), Util.extrairInteiro(itm[11]));

            tab.setPago(vl_pago);

            // With apenasPago set, the row is added only when the register's payments equal its
            // value. The totals are still computed before the test, even for rows left out.
            if (apenasPago && isPago( Util.extrairInteiro(itm[14]))){
                lista.add(tab);
            }else if (!apenasPago){
                lista.add(tab);
            }
        }

        return lista;
    }

    /**
     * EMO sums itself with EOA and anything else sums EMR with ERA. The commitment date must fall
     * within where, so cancellations outside the range are not subtracted.
     */
    public double getEmpenhado(int id, String tipo_despesa, int ano){
        String sql_where = " ";

        if ( tipo_despesa.equals("EMO") )
            sql_where = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')";
        else
            sql_where = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA')";

        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E" +
            " WHERE E.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) +
            " AND E.DATA BETWEEN " +where +
            " AND E.ID_EMPENHO = " +id +
            sql_where +
            " AND E.ID_EXERCICIO = " +ano;

        Vector qry = acesso.getVector(sql);
        // SUM without GROUP BY returns one row even when nothing matches, so get(0) is present,
        // and a null sum is handed to extrairDouble.
        Object [] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidations dated within where for every register with this number and year under the
     * four codes of the group, including sub-commitments.
     */
    public double getLiquidado(int id, String tipo_despesa, int ano){
        String sql_where = " ";
        if (tipo_despesa.equals("EMO")) {
            sql_where = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        }else{
            sql_where = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L " +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " +
                    "WHERE E.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) +
                    " AND L.DATA BETWEEN " +where +
                    " AND E.ID_EMPENHO = " +id +
                    sql_where +
                    " AND E.ID_EXERCICIO = " +ano;

        Vector qry = acesso.getVector(sql);
        Object [] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same grouping as getLiquidado, but summed from payments dated within where.
     */
    public double getPagamento(int id, String tipo_despesa, int ano){
        String sql_where = " ";

        if (tipo_despesa.equals("EMO")) {
            sql_where = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        }else{
            sql_where = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
        }

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E " +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                "WHERE E.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) +
                " AND P.DATA BETWEEN " +where +
                " AND E.ID_EMPENHO = " +id +
                sql_where +
                " AND E.ID_EXERCICIO = " +ano;

        Vector qry = acesso.getVector(sql);

        Object [] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource; the template reaches each value through these
     * getter names.
     */
    public class Tabela{
        private String data;
        private String id_empenho;
        private String fornecedor;
        private String historico;
        private String modalidade;
        private int id_ficha;
        private String contrato;
        private String processo;
        private double empenhado;
        private double liquidado;
        private double pago;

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

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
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

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }
    }

    /**
     * Both sums ignore the report period: all payments ever made on the register are compared with
     * the register's own VALOR.
     */
    private boolean isPago(int idRegempenho) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + idRegempenho;
        Vector matriz = acesso.getMatrizPura( sql);

        double vl_pago = Util.extrairDouble( ((Object [])matriz.get(0))[0] );

        sql = "SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + idRegempenho;
        matriz = acesso.getMatrizPura( sql );
        double vl_empenho = Util.extrairDouble( ((Object [])matriz.get(0))[0] );

        // Exact equality: 500.00 paid on a 500.00 commitment is paid, while 300.00 paid, or 600.00
        // paid, is not.
        return (vl_pago == vl_empenho);
    }
}
