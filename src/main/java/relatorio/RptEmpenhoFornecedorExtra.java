/*
 * Builds and shows or prints a Jasper report of commitments (empenhos) per supplier from an SQL
 * query the caller supplies. The constructor stores the query, the period filter and the
 * supplier-name option, and opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * turns each result row into a Tabela bean. For each bean it runs extra queries for the committed
 * total, the paid total and the first payment order. It then reads the organ header, fills the
 * template and disposes the dialog, so each instance serves one report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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

public class RptEmpenhoFornecedorExtra {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipo = "";
    private String tipo_sub = "";
    /**
     * Appended as is to the end of the payment query in getSaldoPago, so it must be empty or begin
     * with a separator such as " AND".
     */
    private String sql_periodo = "";
    private Boolean ver_tela = true;
    /**
     * Picks the column that supplies the supplier name in getRelatorio: 0 uses column 3, 1 uses
     * column 9 in upper case, and any other value leaves the name null.
     */
    private int opcao;

    /**
     * The progress dialog is created and shown before any query runs, and update(getGraphics())
     * paints it right away instead of waiting for a later repaint.
     */
    public RptEmpenhoFornecedorExtra(java.awt.Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String periodo, int opcao){
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo = tipo;
        this.sql_periodo = periodo;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        this.tipo_sub = "SEE";
        this.tipo = "EME";
        this.opcao = opcao;
    }

    /**
     * The method holds the instance lock for the whole run. Rows are built first, so the progress
     * bar moves during the slow part; only then are the header read and the template filled.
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
           // Only the first row is read. If the query fails or returns nothing, the exception is
           // printed and orgao and estado stay null, so the report still fills with blank header
           // fields.
           qry.next();
           orgao = qry.getString(1);
           cidade = qry.getString(3);
           estado = qry.getString(4);
           brasao_bytes = qry.getBytes(2);
        } catch(Exception e){
           System.out.println("Falha ao obter orgao. "+e);
        }

        ImageIcon brasao = new ImageIcon();
        // With no stored bytes the icon keeps no image, and that empty image is what goes into the
        // logo parameter.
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
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        
        JasperPrint impressao = null;

        try{
            // A failure anywhere in loading, filling, viewing or printing ends in the catch below,
            // which shows one error box and leaves the dialog to be disposed after it.
            InputStream input = getClass().getResourceAsStream("/rpt/empenhofornecedorextra.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The false passed to JasperViewer keeps the application running when the viewer
            // window closes. Printing hides the progress dialog first and sends the job without a
            // print dialog.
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
     * Each row of cmd must carry, by position: date, commitment number, ficha, supplier name,
     * description, register id (6), sub-number (7), document and an alternate supplier name (9).
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);

        /** <<!--Inicializador da barra de progresso-->>*/
        progress.setMaxProgress(qry.size() - 1);

        // The maximum is set to size minus one because the loop reports indices 0 to size-1; with
        // 5 rows the bar runs from 0 to 4.
        for(int i=0; i<qry.size(); i++){
            progress.setProgress(i);

            Object [] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData( Util.parseSqlToBrDate(itm[0]) );

            String tipo_emp;

            // A positive value in column 7 marks a sub-commitment. Its id joins column 1 (pattern
            // "0000") and column 7 (pattern "000") with a slash, and it takes tipo_sub; otherwise
            // only column 1 is shown and tipo applies.
            if ((Util.extrairInteiro(itm[7]) > 0)){
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[7]));
                tipo_emp = tipo_sub;
            }else{
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                tipo_emp = tipo;
            }

            tab.setId_ficha(Util.extrairInteiro(itm[2]));
            tab.setDocumento(Util.extrairStr(itm[8]));

            if (opcao == 0)
                tab.setFornecedor(Util.extrairStr(itm[3]));
            else if (opcao == 1){
                tab.setFornecedor(Util.extrairStr(itm[9]).toUpperCase());
            }

            tab.setDescricao(Util.extrairStr(itm[4]));

            // Column 6 is used as the register id that locates the commitment, while the payment
            // lookup uses the number pair from columns 1 and 7.
            double vl_empenhado = getSaldoEmpenhado(Util.extrairInteiro(itm[6]));
            double vl_pago = getSaldoPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[7]), tipo_emp, Global.Orgao.id, Global.exercicio);

            tab.setEmpenhado(vl_empenhado);
            tab.setPago(vl_pago);

            // Outstanding amount is committed minus paid; 1000.00 committed with 400.00 paid gives
            // 600.00.
            double vl_divida = vl_empenhado - vl_pago;
            tab.setDivida(vl_divida);

            tab.setOp(getOp (Util.extrairInteiro( itm[6])));
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Sums VALOR over every commitment row with the same number, sub-number, organ and year whose
     * type is either the given one or its cancellation type. An empty result gives 0.
     */
    private double getSaldoEmpenhado(int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio){
        String tipo_despesa_anula = Funcao.getTipoDespesaAnula(tipo_despesa);

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO P\n" +
                "WHERE P.ID_EMPENHO = " +id_empenho +
                " AND P.NUMERO = " +numero +
                " AND (P.TIPO_DESPESA = " +Util.quotarStr(tipo_despesa) +
                " OR P.TIPO_DESPESA = "  +Util.quotarStr(tipo_despesa_anula)+")" +
                " AND P.ID_ORGAO = " +Util.quotarStr(id_orgao) +
                " AND P.ID_EXERCICIO = " +id_exercicio;

        Vector v = acesso.getVector(sql);

        if (v.isEmpty())
            return 0;

        return Util.extrairDouble(((Object [])v.get(0))[0]);
    }
    
    /**
     * Resolves the register id to its key columns through the first matching row and delegates to
     * the overload above. An unknown id gives 0.
     */
    private double getSaldoEmpenhado(int id_regempenho){
        String sql = "SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getVector( sql );

        if ( v.isEmpty() )
            return 0;

        Object [] l = (Object []) v.get(0);

        return getSaldoEmpenhado( Util.extrairInteiro( l[0] ), Util.extrairInteiro( l[1] ), Util.extrairStr( l[2] ), Util.extrairStr( l[3] ), Util.extrairInteiro( l[4] ) );
    }

    /**
     * Adds every payment tied to any register with this number and sub-number in the organ, across
     * the four types listed, filtered by the payment year and the caller's period fragment.
     */
    private double getSaldoPago(int id_empenho, int numero, String tipo_despesa, String id_orgao, int id_exercicio){
        String sql =
            "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
            "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"+
            "WHERE E.TIPO_DESPESA IN ('EME', 'EOA', 'SEE', 'SEA')" +
            " AND E.ID_EMPENHO = " +id_empenho +
            " AND E.NUMERO = " +numero +
            " AND E.ID_ORGAO = " +Util.quotarStr(id_orgao) +
            " AND P.ID_EXERCICIO = " +id_exercicio +sql_periodo;

        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object [])v.get(0))[0]);
    }

    /**
     * Returns the first payment-order id linked to the register, or an empty string when none
     * exists.
     */
    private String getOp(int id_regEmpenho) {
        String sql =
                "SELECT OI.ID_ORDEM\n" +
                "FROM CONTABIL_ORDEM_ITEM OI \n" +
                "WHERE  OI.ID_REGEMPENHO =" + id_regEmpenho ;
        Vector v = acesso.getVector(sql);

        if (v.isEmpty())
            return "";

        return Util.extrairStr(((Object [])v.get(0))[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource; the template reaches each value through these
     * getter names, so renaming one breaks the matching report field.
     */
    public class Tabela{
        private String data;
        private String id_empenho;
        private String fornecedor;
        private String descricao;
        private int id_ficha;
        private String documento;
        private double empenhado;
        private double pago;
        private double divida;
        private String op;

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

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

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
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
    }
}
