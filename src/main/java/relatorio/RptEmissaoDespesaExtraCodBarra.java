/*
 * Produces a report titled as a listing of extra-budget commitments, with one barcode per row,
 * from an SQL command supplied by the caller. getRelatorio runs that command and reads its columns
 * by name. For each row it adds a total value, a retention sum, an origin commitment and a
 * barcode, gathered through the private helper queries, and stores them in a Tabela bean.
 * exibirRelatorio then adds organ header data and signature names, fills
 * /rpt/despesaextra_codbarra.jasper, and shows or prints the result. Failed header or signature
 * queries are only logged and leave those parameters null. A failure while loading, filling or
 * printing shows an error dialog instead of throwing.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoDespesaExtraCodBarra {

    /**
     * Every query goes through this object: getQuery returns a JDBC ResultSet and newQuery returns
     * an EddyDataSource.Query.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Run unchanged by getRelatorio. It must return the columns ID_EMPENHO, DATA, VENCIMENTO,
     * ID_REGEMPENHO, ID_RECURSO, ID_EXTRA, ITEM, DOCUMENTO and VALOR.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipo = "";
    private Component parent;
    /**
     * True opens the viewer; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    private String tipo_sub;

    public RptEmissaoDespesaExtraCodBarra(Component parent, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo = tipo;
        this.parent = parent;

        // The progress dialog is owned by the parent when that is a Dialog or a Frame; for any
        // other component, or null, it has no owner.
        if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            progress = new DlgProgresso(null);
        }

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // "EME" maps to "SEE" and every other tipo maps to "SER"; a null tipo throws
        // NullPointerException here.
        if (this.tipo.equals("EME")) {
            tipo_sub = "SEE";
        } else {
            tipo_sub = "SER";
        }
    }

    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // All rows and their helper queries are processed first, while the progress dialog is
        // still visible.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // obter nome do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        // Only the first organ row is read; on error a message is printed and orgao, cidade,
        // estado and the logo stay null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }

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
        parametros.put("titulo", "LISTAGEM DE EMPENHOS EXTRA-ORÇAMENTÁRIOS");
        parametros.put("subtitulo", subtitulo);
        
        // buscar assinaturas
        sql = "SELECT TESOUREIRO, CARGO_TESOUREIRO, ASSINATURA2, CARGO_ASSINA2, \n"
                +"ASSINATURA3, CARGO_ASSINA3, RESP_PROCESS, CARGO_RESP_PROCESS, CONTADOR, CARGO_CONTADOR "
                +"  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        // Signature names come from the first row for the current exercise and organ. ASSINATURA2
        // and its cargo are passed under the nomeSecretarioFinanca and cargoSecretarioFinanca
        // parameter names.
        try {
            ResultSet qry_as = acesso.getQuery(sql);
            qry_as.next();

            String nomeTesoureiro = qry_as.getString("TESOUREIRO");
            String cargoTesoureiro = qry_as.getString("CARGO_TESOUREIRO");
            String assina2 = qry_as.getString("ASSINATURA2");
            String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
            String contador = qry_as.getString("CONTADOR");
            String cargo_contador = qry_as.getString("CARGO_CONTADOR");
             String nomeRespProcess = qry_as.getString("RESP_PROCESS");
            String cargoRespProcess = qry_as.getString("CARGO_RESP_PROCESS");
            
            parametros.put("nomeTesoureiro", nomeTesoureiro);
            parametros.put("cargoTesoureiro", cargoTesoureiro);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", contador);
            parametros.put("cargoContador", cargo_contador);
            
            parametros.put("nomeRespProcess", nomeRespProcess);
            parametros.put("cargoRespProcess", cargoRespProcess);
            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        JasperPrint impressao = null;
        // The dialog is closed before the fill, so no progress is shown while the template is
        // filled.
        progress.dispose();
        try {
            // Any exception from loading the template, filling or printing ends in the error
            // dialog plus a console line, and the method returns normally.
            InputStream input = getClass().getResourceAsStream("/rpt/despesaextra_codbarra.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
    }

    /**
     * Runs the caller's command once and makes one Tabela per result row, in result order. Each
     * row triggers four further queries: value, origin, retention and, through getBarcode, none.
     * The loop counter starts at 1 and counts rows read.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        EddyDataSource.Query qry = acesso.newQuery(cmd);

        progress.setMaxProgress(qry.getRowCount() - 1);

        for (int i = 1; qry.next(); i++) {
            progress.setProgress(i);
            Tabela tab = new Tabela();

            // The gross value is summed from CONTABIL_EMPENHO, not taken from the command's VALOR
            // column; that column is used only for the barcode.
            double valor = getValor(qry.getInt("ID_EMPENHO"));
           // The commitment number is shown formatted with the pattern "0000".
           tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
            
            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
            tab.setVencimento(Util.parseSqlToBrDate(qry.getString("VENCIMENTO")));
            // Empty when no commitment is linked through ID_ORIGEM_EXTRA.
            tab.setOrigem(getEmpenhoOrigem(qry.getString("ID_REGEMPENHO")));
           
            // The resource code is displayed under the mask "##.###.####".
            tab.setAplicacao(Util.mascarar("##.###.####", qry.getString("ID_RECURSO")));
            
            tab.setId_ficha(qry.getString("ID_EXTRA"));
           
            tab.setItem(qry.getString("ITEM"));
            tab.setDocumento(qry.getString("DOCUMENTO"));
                         
            tab.setValorBruto(valor);
           
             // An empty ID_REGEMPENHO gives a retention of 0 without running a query.
             double vlRetencao = getRetencao(qry.getString("ID_REGEMPENHO"));
             
            tab.setValorRetencao(vlRetencao);
            
            // Net value is gross minus retentions; for example, 1000.00 gross with 150.00 retained
            // gives 850.00.
            tab.setValorLiquido(valor - vlRetencao);
            
            // The barcode is built from the raw DATA text, before date conversion, and the
            // command's VALOR, with sequence number 0.
            tab.setBarcode(getBarcode(qry.getInt("ID_EMPENHO"), qry.getString("DATA"), qry.getDouble("VALOR"), 0));
           
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums the retention VALOR of every row for the given register. Only rows with a null
     * liquidation, or a liquidation id at or above the register's latest cancelled liquidation
     * (ANULACAO = 'S'), are counted. When no cancelled liquidation exists, coalesce falls back to
     * the row's own ID_LIQUIDACAO, so every row passes. The NOME column is fetched but not summed.
     */
    private double getRetencao(String id) {
        if (id.length() == 0) {
            return 0d;
        }

        String sql = "select FH.NOME, E.VALOR \n"
                + "from CONTABIL_RETENCAO E \n"
                + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                + "where E.ID_REGEMPENHO = " + id
                + " and (E.ID_LIQUIDACAO >= "
                + "coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = E.ID_REGEMPENHO and LL.ANULACAO = 'S'), "
                + "E.ID_LIQUIDACAO) "
                + "or E.ID_LIQUIDACAO is null)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double out = 0;
        while (qry.next()) {
            out += qry.getDouble(2);
        }

        return out;
    }

    /**
     * Adds every CONTABIL_EMPENHO row with this number, the current exercise and organ, and type
     * EME or EEA, so several matching rows give a combined value.
     */
    private double getValor(int id_empenho) {
        String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = " + id_empenho
                + " and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " and TIPO_DESPESA in ('EME', 'EEA')";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        return qry.getDouble(1);
    }

    /**
     * Follows ID_ORIGEM_EXTRA to the originating commitment, which must also join a supplier, an
     * expense record, a budget line and a unit. It returns the first match's ID_EMPENHO, or an
     * empty string when there is none.
     */
    private String getEmpenhoOrigem(String id) {
        String sql = "SELECT EO.ID_EMPENHO \n"
                + "FROM CONTABIL_EMPENHO E\n"
        +"INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n"
        +"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
        +"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO "
                +"AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
        +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
        +"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
        +"WHERE E.ID_REGEMPENHO = " + id;
        
         EddyDataSource.Query qry = acesso.newQuery(sql);
         return qry.next() ? qry.getString("ID_EMPENHO") : "";
    }

    /**
     * Concatenates, in order: "8170", the value formatted as "000000000.00" with commas removed by
     * Util.desmascarar, the first four characters of the organ id, and the three parts of the date
     * split on "-" with no separators. After those come the commitment id padded to ten digits,
     * the number padded to three, and "0092". An organ id shorter than four characters, or a date
     * without three parts, throws an index exception. The result is also printed to standard
     * output.
     */
    private String getBarcode(int id_empenho, String dat_empenho, double vl_empenho, int numero) {
        String[] data = dat_empenho.split("-");
        String valor = Util.desmascarar(",", Util.formatar("000000000.00", vl_empenho));
        String id = Util.formatar("0000000000", id_empenho);
        String num = Util.formatar("000", numero);
        String orgao = Global.Orgao.id.substring(0, 4);

        String barcode = "8170" + valor + orgao + data[0] + data[1] + data[2] + id + num + "0092";
        System.out.println(barcode);
        return barcode;
    }

    /**
     * Looks up the resource NOME for a quoted ID_RECURSO and returns an empty string when no row
     * matches.
     */
    private String getAplicacao(String id) {
        String sql = "SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = "
                + Util.quotarStr(id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getString("NOME") : "";
    }

    /**
     * One report row, read by JRBeanCollectionDataSource through its getters; template field names
     * must match these property names.
     */
    public class Tabela {

        private String data;
        private String vencimento;
        private String empenho;
        private String origem;
        private String aplicacao;
        private String id_ficha;
        private String documento;
        /**
         * Holds the digit string built by getBarcode; any barcode rendering is done by the
         * template.
         */
        private String barcode;
        private String item;
        private double valorBruto;
        private double valorRetencao;
        /**
         * Set by getRelatorio as valorBruto minus valorRetencao; it is not recomputed when either
         * of those changes later.
         */
        private double valorLiquido;

        /**
         * @return the data
         */
        public String getData() {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(String data) {
            this.data = data;
        }

        /**
         * @return the vencimento
         */
        public String getVencimento() {
            return vencimento;
        }

        /**
         * @param vencimento the vencimento to set
         */
        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }

        /**
         * @return the empenho
         */
        public String getEmpenho() {
            return empenho;
        }

        /**
         * @param empenho the empenho to set
         */
        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        /**
         * @return the origem
         */
        public String getOrigem() {
            return origem;
        }

        /**
         * @param origem the origem to set
         */
        public void setOrigem(String origem) {
            this.origem = origem;
        }

        /**
         * @return the aplicacao
         */
        public String getAplicacao() {
            return aplicacao;
        }

        /**
         * @param aplicacao the aplicacao to set
         */
        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        /**
         * @return the Id_ficha
         */
        public String getId_ficha() {
            return id_ficha;
        }

        /**
         * @param id_ficha the Id_ficha to set
         */
        public void setId_ficha(String id_ficha) {
            this.id_ficha = id_ficha;
        }

        /**
         * @return the documento
         */
        public String getDocumento() {
            return documento;
        }

        /**
         * @param documento the documento to set
         */
        public void setDocumento(String documento) {
            this.documento = documento;
        }

        /**
         * @return the barcode
         */
        public String getBarcode() {
            return barcode;
        }

        /**
         * @param barcode the barcode to set
         */
        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        /**
         * @return the item
         */
        public String getItem() {
            return item;
        }

        /**
         * @param item the item to set
         */
        public void setItem(String item) {
            this.item = item;
        }

        /**
         * @return the valorBruto
         */
        public double getValorBruto() {
            return valorBruto;
        }

        /**
         * @param valorBruto the valorBruto to set
         */
        public void setValorBruto(double valorBruto) {
            this.valorBruto = valorBruto;
        }

        /**
         * @return the valorRetencao
         */
        public double getValorRetencao() {
            return valorRetencao;
        }

        /**
         * @param valorRetencao the valorRetencao to set
         */
        public void setValorRetencao(double valorRetencao) {
            this.valorRetencao = valorRetencao;
        }

        /**
         * @return the valorLiquido
         */
        public double getValorLiquido() {
            return valorLiquido;
        }

        /**
         * @param valorLiquido the valorLiquido to set
         */
        public void setValorLiquido(double valorLiquido) {
            this.valorLiquido = valorLiquido;
        }
    }
}
