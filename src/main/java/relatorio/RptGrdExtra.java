/*
 * Builds a printable listing of commitments that carry retentions, filtered by a caller-supplied
 * SQL condition, and fills it into a JasperReports template. The constructor opens a progress
 * dialog. exibirRelatorio then calls getRelatorio, which runs the main query and, for each row,
 * runs getTotal, getTotalAnulado and getFicha to get the retained, annulled and net values and a
 * text of the retention records. Header data comes from the organ row selected by Global.Orgao.id.
 * getRelatorio advances the same progress dialog, and exibirRelatorio disposes it when it
 * finishes.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptGrdExtra {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    
    private String where;
    private String titulo;
    private String orgao;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses the template: 3 loads grd3via.jasper and any other value loads grd.jasper.
     */
    private int via;
    
    /**
     * The where text is placed verbatim after the joins and before an " and (...)" clause, so it
     * must hold the WHERE keyword and at least one condition. The progress dialog is shown here,
     * before any query runs.
     */
    public RptGrdExtra(Acesso acesso, Boolean visualizar, String where, String titulo, int via) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.where = where;
        this.titulo = titulo;
        this.via = via;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Busca órgão para o cabeçalho
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        // If this lookup fails the error is only printed, and the report is still filled with a
        // null name, city and state in the header.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The logo parameter is set only when the organ row has image bytes, so otherwise the
        // template gets no logo entry.
        if(brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Gives the footer the current user's name, then " - ", then today's date.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();

        parametros.put("titulo",titulo);
        parametros.put("municipio",nome_orgao);
        if(brasao_bytes != null){
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao",nome_orgao);
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        if(brasao_bytes != null){
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        InputStream input = null;
        try {
            if(via == 3){
                input = getClass().getResourceAsStream("/rpt/grd3via.jasper");
            }else{
                 input = getClass().getResourceAsStream("/rpt/grd.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros,ds);
            // JasperViewer is opened with exit-on-close set to false, so closing it leaves the
            // application running.
            if(ver_tela){
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }else{
                // The progress dialog is hidden before printing, and printReport with false prints
                // without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught failure, so the dialog is closed either way.
        progress.dispose();
    }
    
    /**
     * Returns one Tabela per row of the main query, in ID_EMPENHO order, and each row costs three
     * extra queries.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        // The last condition keeps only retentions whose liquidation id is at or after the latest
        // annulled liquidation of the same commitment record, or that have no liquidation.
        // Example: annulled liquidations 5 and 8 give a maximum of 8, so a retention on 7 is
        // dropped and one on 9 is kept. With no annulled liquidation, coalesce returns the
        // retention's own id and the test passes. DISTINCT collapses the repeated rows the join
        // yields when a commitment has several retentions.
        String sql = "SELECT distinct E.DATA, E.ID_EMPENHO, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.CPF_CNPJ,\n" +
                "E.ID_REGEMPENHO, E.ID_EMPENHO, E.VALOR, E.DOCUMENTO, F.NUMERO AS NUM_FORNECEDOR, E.NUMERO AS NUM_EMP\n" +
                "from CONTABIL_EMPENHO E\n" +
                "inner join CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                where + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) ORDER BY E.ID_EMPENHO";
                        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count and setProgress receives i before it is incremented, so the
        // bar runs from 0 to the count minus one.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while(qry.next()){
            progress.setProgress(i++);
            Tabela tab = new Tabela();
            // An empty DATA stays empty instead of going through the date conversion.
            tab.setData(!qry.getString("DATA").equals("") ? Util.parseSqlToBrDate(qry.getString("DATA")) : "");
            tab.setNome(qry.getString("NOME"));
            // Two values, each formatted with the pattern "0000", are joined with no separator
            // into one code.
            tab.setCodigo(Util.formatar("0000", qry.getInt("ID_EMPENHO")) + Util.formatar("0000", qry.getInt("NUM_EMP")));
            // The retention total is looked up by ID_REGEMPENHO and the annulled total by
            // ID_EMPENHO. Example: VALOR 1000, annulled 100 and retention 50 give valor 900, total
            // 50 and vl_liquido 850.
            double vl_retencao = getTotal(qry.getInt("ID_REGEMPENHO")) ;
            double vl_anulado = getTotalAnulado(qry.getInt("ID_EMPENHO")) ;
            tab.setTotal(vl_retencao);
            tab.setValor(qry.getDouble("VALOR") - vl_anulado);
            tab.setVl_liquido(qry.getDouble("VALOR") - vl_anulado - vl_retencao);
            String num = qry.getString("NUM_FORNECEDOR");
            // The supplier's number is added after a comma only when it is not empty, so "Rua A"
            // and "12" give "Rua A, 12".
            if(!num.equals("")){
                tab.setEndereco(qry.getString("ENDERECO") + ", " + num);
            }else{
                tab.setEndereco(qry.getString("ENDERECO"));
            }
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
            tab.setDocumento(qry.getString("DOCUMENTO"));
            // The ficha text lists the same retentions that getTotal sums, because both use the
            // same filter.
            tab.setFicha(getFicha(qry.getInt("ID_REGEMPENHO")));
            lista.add(tab);
        }
        return lista;
    }
    
    /**
     * Sums the retention values of one commitment record with the same annulment filter as the
     * main query.
     */
    private double getTotal(int id){
        String sql = "SELECT SUM(R.VALOR)\n" +
                "FROM CONTABIL_RETENCAO R\n" +
                "WHERE R.ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }
    
    /**
     * Sums the values of 'EEA' rows with this ID_EMPENHO for the current exercise and organ, then
     * multiplies by -1, and the caller subtracts the result from VALOR. Example: EEA rows summing
     * to -100 return 100.
     */
    private double getTotalAnulado(int id){
        String sql = "select sum(E.VALOR) * -1\n" +
                "from CONTABIL_EMPENHO E \n" +
                "where E.ID_EMPENHO = " + id + "\n" +
                "and E.TIPO_DESPESA = 'EEA' \n" +
                "and E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }
    
    /**
     * Concatenates one entry per filtered retention: the type and number of its extra record, its
     * name and its value, with no separator between entries.
     */
    private String getFicha(int id){
        String sql = "SELECT F.ID_EXTRA, F.TIPO_FICHA, R.VALOR, F.NOME \n" +
                "FROM CONTABIL_RETENCAO R\n" +
                "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                "WHERE R.ID_REGEMPENHO = " + id + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        String ficha = "";
        while(qry.next()){
            ficha += "FH.: " + qry.getString(2) + qry.getString(1) + " " + qry.getString(4) + " - " + Util.parseSqlToBrFloat(qry.getDouble(3));
        }
        return ficha;
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters. getRelatorio never sets multa,
     * juros or setor, so the template sees 0 and null for them.
     */
    public class Tabela{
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
        private double valor;
        private double multa;
        private double juros;
        private double total;
        private double vl_liquido;
        private String setor;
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
