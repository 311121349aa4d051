/*
 * Builds a printable report of liquidation records, with the amount, retentions and net value of
 * each, through JasperReports. The constructor stores the SQL filter fragments and options and
 * opens a progress dialog at once. exibirRelatorio then calls getRelatorio, which runs the main
 * query and, for each row, runs helper queries (getTotal, getTotalAnulado, getFicha) to fill one
 * Tabela bean. It then reads the organ's header data, fills the report parameters, and either
 * opens a viewer or prints directly. The progress dialog is shared state: it is created in the
 * constructor, sized in getRelatorio and disposed at the end of exibirRelatorio, so the
 * constructor must run first and exibirRelatorio only once.
 */
package relatorio;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptGrd {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Must start with a WHERE clause, because the main query appends " and (...)" directly after
     * it.
     */
    private String where;
    /**
     * Appended at the very end of the main query, so it must be empty or start with " and ".
     */
    private String and;
    private String titulo;
    private String orgao;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * A value of 2 selects grd.jasper; any other value selects grd3via.jasper.
     */
    private int via;

    /**
     * Shows the progress dialog and forces a repaint through update(getGraphics()), so its label
     * is drawn before the blocking queries start. Its maximum stays 0 until getRelatorio sets it
     * from the row count.
     */
    public RptGrd(Dialog dlg, final Acesso a, final Boolean visualizar, final String where, final String and, final String titulo, final int via) {
        acesso = a;
        ver_tela = visualizar;
        this.where = where;
        this.and = and;
        this.titulo = titulo;
        this.via = via;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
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
        // The rows are built before the header query, so the progress bar covers the long per-row
        // work.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        final String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. With no matching organ, the getters throw, the
            // exception is only logged, and the header values stay null while the report is still
            // produced.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        final ImageIcon brasao = new ImageIcon();
        // The logo parameter is put only when bytes were read, so otherwise the template gets null
        // for it.
        if (brasao_bytes != null) {
            brasao.setImage(
                    Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        //Usuario e data da impressao
        String usuario_data = Global.Usuario.nome + " - ";
        // Yields the user name, a dash, then the current date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());
        final Map parametros = new HashMap();
        parametros.put("titulo", titulo);
        parametros.put("municipio", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage()); //brasao
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        try {
            InputStream input;
            if (via == 2) {
                input = this.getClass().getResourceAsStream("/rpt/grd.jasper"); //arquivo do relatorio que deve estar no caminho definido
            } else {
                input = this.getClass().getResourceAsStream("/rpt/grd3via.jasper"); //arquivo do relatorio que deve estar no caminho definido
            }

            // If the template resource is absent, input is null and the fill throws. The catch
            // below then shows the error dialog instead of propagating.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // In the print branch the dialog is hidden before printReport runs with its print
                // dialog turned off. In the viewer branch it stays up until the dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both success and failure, since the catch above does not rethrow.
        progress.dispose();
    }

    public List getRelatorio() {
        final List lista = new ArrayList();
        // The inner join on CONTABIL_RETENCAO means only liquidations whose empenho has at least
        // one retention row appear, and distinct collapses duplicate rows. The added condition
        // keeps retentions whose ID_LIQUIDACAO is at or after the latest annulled liquidation of
        // the same ID_REGEMPENHO, or that have none. The coalesce falls back to R.ID_LIQUIDACAO
        // itself, so the test is true when no annulled liquidation exists.
        final String sql = "SELECT distinct L.DATA, L.ID_LIQUIDACAO, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.CPF_CNPJ,\n" +
"E.ID_REGEMPENHO, E.ID_EMPENHO, E.VALOR, L.DOCUMENTO, F.NUMERO AS NUM_FORNECEDOR, E.NUMERO, FH.ID_FICHA, FH.ID_UNIDADE, U.NOME AS SETOR, E.TIPO_DESPESA\n" +
"FROM CONTABIL_LIQUIDACAO L\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
"inner join CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
where +
" and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)" +
and; 
        System.out.println(sql);
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count bounds the bar, and i is increased once per row below.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        
        while (qry.next()) {
            progress.setProgress(i++);
            
            final Tabela tab = this.new Tabela();            
            // An empty DATA is kept as "" instead of being passed to the date parser.
            tab.setData(!qry.getString("DATA").equals("") ? Util.parseSqlToBrDate(qry.getString("DATA")) : "");
            tab.setNome(qry.getString("NOME"));
            tab.setCodigo(Util.formatar("0000", qry.getInt("ID_LIQUIDACAO")));
            // Worked example: VALOR 1000, vl_anulado 200 and vl_retencao 150 give valor 800,
            // vl_liquido 650 and total 150. With vl_retencao 900, 1000 - 200 - 900 = -100, so
            // total and vl_liquido are both set to 0 while valor stays 800.
            double vl_retencao = getTotal(qry.getInt("ID_REGEMPENHO"));
            double vl_anulado = getTotalAnulado(qry.getInt("ID_EMPENHO"), qry.getString("TIPO_DESPESA"), qry.getInt("NUMERO"));
            tab.setValor(qry.getDouble("VALOR") - vl_anulado);
            getValorComRetencao(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"));
            
            if ((qry.getDouble("VALOR") - vl_anulado - vl_retencao) < 0) {
                tab.setTotal(new Double(0));
                tab.setVl_liquido(new Double(0));
            } else {
                tab.setVl_liquido(qry.getDouble("VALOR") - vl_anulado - vl_retencao);
                tab.setTotal(vl_retencao);
            }

            // With a number, the address becomes "street, number"; with an empty number, the
            // street alone is used.
            String num = qry.getString("NUM_FORNECEDOR");
            if (!num.equals("")) {
                tab.setEndereco(qry.getString("ENDERECO") + ", " + num);
            } else {
                tab.setEndereco(qry.getString("ENDERECO"));
            }
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
            tab.setDocumento(qry.getString("DOCUMENTO"));
            // One text line for each retention of the same ID_REGEMPENHO, built by getFicha.
            tab.setFicha(getFicha(qry.getInt("ID_REGEMPENHO")));
            // Combines the ficha id, the unit id masked as ##.##.## and the unit name into one
            // label.
            tab.setSetor("FH.:" + qry.getString("ID_FICHA") + " " + Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("SETOR"));
            lista.add(tab);
        }

        return lista;
    }
    
    /**
     * Adds the sum of the non-annulled liquidations of the registro to the sum of the annulled
     * ones, treated as 0.00 when there are none. The row is restricted to the empenho's latest
     * non-annulled liquidation. Returns 0 when no row matches.
     */
    private double getValorComRetencao(int id_empenho, int numero, String tipo) {
        final String sql = "select\n" +
                "(select sum(L2.VALOR) from CONTABIL_LIQUIDACAO L2 where L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'N')\n" +
                "+ COALESCE((SELECT SUM(L2.VALOR) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'S'), 0.00)\n" +
                "\n" +
                "from CONTABIL_LIQUIDACAO L \n" +
                "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                " left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                " left join CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "where E.ID_EMPENHO = " + id_empenho + " AND E.NUMERO = " + numero + "\n" +
                "and E.ID_EXERCICIO =" + Global.exercicio + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n" +
                "and E.TIPO_DESPESA = " + Util.quotarStr(tipo) + "\n" +
                "and L.ID_LIQUIDACAO = (select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = L.ID_REGEMPENHO and ll.ANULACAO = 'N') ";
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }

    /**
     * Sums retention values of one ID_REGEMPENHO under the same rule the main query uses:
     * retentions at or after the latest annulled liquidation, or with no liquidation.
     */
    private double getTotal(int id) {
        final String sql = "SELECT SUM(R.VALOR)"+
                "FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO)\n" +"or R.ID_LIQUIDACAO is null)";
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }
    
    /**
     * Four expense-type codes are swapped for their paired code before the lookup, and any other
     * code passes unchanged. For example, "EMO" makes the query sum the "EOA" rows. The sum of
     * VALOR over the empenho rows with that code, the same ID_EMPENHO and NUMERO, the current
     * exercise and the current organ is multiplied by -1.
     */
    private double getTotalAnulado(int id, String tipo_despesa, int numero) {
        if (tipo_despesa.equals("SEO")) {
            tipo_despesa = "SOA";
        } else
        if (tipo_despesa.equals("EMO")) {
            tipo_despesa = "EOA";
        } else
        if (tipo_despesa.equals("SER")) {
            tipo_despesa = "SRA";
        } else
        if (tipo_despesa.equals("EMR")) {
            tipo_despesa = "ERA";
        }
        final String sql = "select sum(E.VALOR) * -1\n" + "from CONTABIL_EMPENHO E \n" + "where E.ID_EMPENHO = " + id + "\n" + "and E.NUMERO = " + numero + "\n" + "and E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n" + "and E.ID_EXERCICIO = " + Global.exercicio + "\n" + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Sums, negated, the annulled liquidations of the empenho in the current exercise and organ
     * whose date is strictly before data.
     */
    private double getLiquidacaoAnulada(int id, String data, int numero) {
        final String sql = "select sum(L.VALOR) * -1\n" +
                "from CONTABIL_LIQUIDACAO L\n" +
                "inner join CONTABIL_EMPENHO E on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "where E.ID_EMPENHO = " + id + "\n" +
                "and E.NUMERO = " + numero + "\n" +
                "and L.ANULACAO = 'S'\n" +
                "and E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and l.data < " + Util.quotarStr(data);
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Unlike getTotal, the subquery takes the latest liquidation with ANULACAO other than 'S'.
     * Each matching retention adds a line "FH.: id name - value" ending in a line break, with the
     * value formatted by Util.parseSqlToBrFloat. The result is "" when nothing matches.
     */
    private String getFicha(int id) {
        final String sql = "SELECT F.ID_EXTRA, F.NOME, R.VALOR\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE R.ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        System.out.println(sql);
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        String ficha = "";
        while (qry.next()) {
            ficha += "FH.: " + qry.getString(1) + " " + qry.getString(2) + " - " + Util.parseSqlToBrFloat(qry.getDouble(3)) + "\n";
        }
        return ficha;
    }

    /**
     * One report row. It is an inner class, created with this.new in getRelatorio, and
     * JRBeanCollectionDataSource reads it through its getters, so template field names must match
     * the property names of these getters.
     */
    public class Tabela {

        private String codigo;
        private String data;
        private String nome;
        private String endereco;
        private String bairro;
        private String cidade;
        private String cpf_cnpj;
        private String documento;
        private String empenho;
        private String ficha;
        private String setor;
        private double valor;
        private double multa;
        private double juros;
        private double total;
        /**
         * Net value after annulment and retentions, forced to 0 by getRelatorio when that
         * difference is negative.
         */
        private double vl_liquido;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getSetor() {
            return setor;
        }

        public void setSetor(String setor) {
            this.setor = setor;
        }

        public double getVl_liquido() {
            return vl_liquido;
        }

        public void setVl_liquido(double vl_liquido) {
            this.vl_liquido = vl_liquido;
        }
    }
}
