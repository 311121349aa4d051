/*
 * Builds a resource-transfer report from a SQL statement passed in by the caller, then shows it or
 * prints it. The constructor opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * runs that statement and turns each row into a Tabela bean. It calls getAssinatura once per new
 * transfer number and getHistorico for every row. The organ's name, crest and treasurer signature
 * go into a parameter map, and the beans plus that map fill the compiled transferencia.jasper
 * template. The flag given at construction decides whether the result opens in a viewer or goes
 * straight to the printer.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptTransfereRecurso {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Complete query that getRelatorio runs. It must return every column read there (ID_TRANSFERE,
     * ID_CONTA_ORIGEM, DATA, VALOR, BANCO, BANCO1 and the rest). It should keep the rows of one
     * transfer together, because the signature lookup runs only when ID_TRANSFERE changes from the
     * previous row.
     */
    private String sql;
    private String titulo;
    /**
     * True opens the filled report in a JasperViewer window; false prints it without showing a
     * print dialog.
     */
    private Boolean ver_tela = true;

    /**
     * The progress dialog is shown before any query runs, and update paints it at once instead of
     * waiting for a later repaint.
     */
    public RptTransfereRecurso(Acesso acesso, Boolean visualizar, String sql, String titulo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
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

        // The beans are built first, while the progress dialog is up; the organ and signature
        // lookups come after.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql_orgao);

        byte[] brasao_bytes = null;
        // Only the first row is read. If the organ is missing or the read throws, the error is
        // logged and name, city, state and crest stay null, so the report still fills with empty
        // header fields.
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
        // The crest image is built only when the organ row has bytes; otherwise the logo parameter
        // is left out of the map.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, a dash, and the current date passed through
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Keys must match the parameter names declared in transferencia.jasper.
        Map parametros = new HashMap();
        parametros.put("titulo", titulo);
        parametros.put("municipio", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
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

        // From the signatures row for the current exercise and organ, only TESOUREIRO and
        // CARGO_TESOUREIRO are passed on, under the keys tesoureiro and cargo4.
        sql_orgao = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_orgao = acesso.newQuery(sql_orgao);
        qry_orgao.next();
        parametros.put("tesoureiro", qry_orgao.getString("TESOUREIRO"));
        parametros.put("cargo4", qry_orgao.getString("CARGO_TESOUREIRO"));

        JasperPrint impressao = null;

        // The progress dialog is hidden before filling, so it does not sit over the viewer window
        // or during the print job.
        progress.setVisible(false);
        try {
            // The compiled template is loaded from the classpath. Any failure in loading, filling,
            // viewing or printing lands in the catch, which disposes the progress dialog and shows
            // an error box.
            InputStream input = getClass().getResourceAsStream("/rpt/transferencia.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /**
     * Runs the caller's SQL and maps each row to one Tabela bean, keeping row order. The origin
     * account's signature and role are reused across consecutive rows with the same ID_TRANSFERE.
     * For IDs 5, 5, 7 getAssinatura runs twice, but for 5, 7, 5 it runs three times. getHistorico
     * is queried once for every row.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count sets the progress bar's upper bound before the loop starts.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        int idx = -1;
        int ult_ordem = -1;
        String assinatura = "";
        String cargo = "";

        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            int id_ordem = qry.getInt("ID_TRANSFERE");
            // ult_ordem starts at -1, so the first row always triggers a signature lookup.
            if (id_ordem != ult_ordem) {
                idx = 1;
                ult_ordem = id_ordem;
                String[] dados = getAssinatura(qry.getInt("ID_CONTA_ORIGEM"));
                assinatura = dados[0];
                cargo = dados[1];
            }
            // The transfer number is passed to Util.formatar with the pattern 0000.
            tab.setNumero(Util.formatar("0000", qry.getInt("ID_TRANSFERE")));
            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
            tab.setValor(qry.getDouble("VALOR"));
            // Bank fields join the bank name and the account id with " - ", so origin account 3
            // ends in " - 3". CONTA and its check digit are joined with a space. The fields ending
            // in 1 repeat this for the destination account.
            tab.setBanco(qry.getString("BANCO") + " - " + qry.getInt("ID_CONTA_ORIGEM"));
            tab.setAgencia(qry.getString("AGENCIA"));
            tab.setConta(qry.getString("CONTA") + " " + qry.getString("DIGITO_CONTA"));
            tab.setCredor(qry.getString("CREDOR"));
            tab.setCnpj(qry.getString("CNPJ"));
            tab.setBanco1(qry.getString("BANCO1") + " - " + qry.getInt("ID_CONTA_DESTINO"));
            tab.setAgencia1(qry.getString("AGENCIA1"));
            tab.setConta1(qry.getString("CONTA1") + " " + qry.getString("DIGITO_CONTA1"));
            tab.setCredor1(qry.getString("CREDOR1"));
            tab.setCnpj1(qry.getString("CNPJ1"));
            tab.setHistorico(getHistorico(qry.getInt("ID_TRANSFERE")));
            tab.setAssinatura(assinatura);
            tab.setCargo(cargo);


            lista.add(tab);
            idx++;
        }
        return lista;
    }

    /**
     * Reads ASSINATURA and CARGO for the account within the current organ. When no row matches,
     * both slots of the two-element array stay null.
     */
    private String[] getAssinatura(int id) {
        String[] out = new String[2];
        String sql_ass = "SELECT ASSINATURA, CARGO FROM CONTABIL_CONTA WHERE ID_CONTA = " + id + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_ass = acesso.newQuery(sql_ass);
        if (qry_ass.next()) {
            out[0] = qry_ass.getString("ASSINATURA");
            out[1] = qry_ass.getString("CARGO");
        }
        return out;
    }

    /**
     * Builds a history line listing every commitment linked to transfer id in the current exercise
     * and organ. EMO or SEO give "O - " plus ID_EMPENHO, and EME or SEE give "E - " plus
     * ID_EMPENHO. EMR or SER give "R - " plus the commitment's exercise, a space and ID_EMPENHO.
     * Any other type gives an empty label. A positive NUMERO is appended after "/" using the
     * pattern 00. If the transfer has no items, the result is an empty string.
     */
    private String getHistorico(int id) {
        String out = "";
        String sql_item = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n"
                + "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
                + "where IO.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and IO.ID_TRANSFERE = " + id;
        Vector qry = acesso.getVector(sql_item);
        for (int i = 0; i < qry.size(); i++) {
            // Column positions follow the SELECT list: 0 TIPO_DESPESA, 1 E.ID_EXERCICIO, 2
            // ID_EMPENHO, 3 NUMERO.
            Object lin[] = (Object[]) qry.get(i);
            String tipo_emp = "";
            if (Util.extrairStr(lin[0]).equals("EMO") || Util.extrairStr(lin[0]).equals("SEO")) {
                tipo_emp = "O - " + Util.extrairStr(lin[2]);
            } else if (Util.extrairStr(lin[0]).equals("EME") || Util.extrairStr(lin[0]).equals("SEE")) {
                tipo_emp = "E - " + Util.extrairStr(lin[2]);
            } else if (Util.extrairStr(lin[0]).equals("EMR") || Util.extrairStr(lin[0]).equals("SER")) {
                tipo_emp = "R - " + Util.extrairStr(lin[1]) + " " + Util.extrairStr(lin[2]);
            }
            if (Util.extrairInteiro(lin[3]) > 0) {
                tipo_emp += "/" + Util.formatar("00", Util.extrairInteiro(lin[3]));
            }

            String virgula = "";
            // The separator goes between items but not after the last one, so labels O - 15 and E
            // - 8 become "O - 15, E - 8".
            if (i == (qry.size() - 1)) {
                virgula = "";
            } else {
                virgula = ", ";
            }
            out += tipo_emp + virgula;
        }
        return out;
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through its getters, so the
     * property names must match the fields used in transferencia.jasper. Because it is an inner
     * class, instances are created from an RptTransfereRecurso instance.
     */
    public class Tabela {

        /**
         * ID_TRANSFERE after formatting with 0000.
         */
        private String numero;
        private String data;
        private String banco;
        private String agencia;
        private String conta;
        private String credor;
        private String cnpj;
        /**
         * Fields ending in 1 describe the destination account; the matching fields without the
         * suffix describe the origin account.
         */
        private String banco1;
        private String agencia1;
        private String conta1;
        private String credor1;
        private String cnpj1;
        /**
         * Comma-separated commitment list built by getHistorico.
         */
        private String historico;
        private double valor;

        /**
         * Signature and role of the origin account, shared by all consecutive rows of the same
         * transfer.
         */
        private String assinatura;
        private String cargo;

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getCredor() {
            return credor;
        }

        public void setCredor(String credor) {
            this.credor = credor;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getBanco1() {
            return banco1;
        }

        public void setBanco1(String banco1) {
            this.banco1 = banco1;
        }

        public String getAgencia1() {
            return agencia1;
        }

        public void setAgencia1(String agencia1) {
            this.agencia1 = agencia1;
        }

        public String getConta1() {
            return conta1;
        }

        public void setConta1(String conta1) {
            this.conta1 = conta1;
        }

        public String getCredor1() {
            return credor1;
        }

        public void setCredor1(String credor1) {
            this.credor1 = credor1;
        }

        public String getCnpj1() {
            return cnpj1;
        }

        public void setCnpj1(String cnpj1) {
            this.cnpj1 = cnpj1;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public String getAssinatura() {
            return assinatura;
        }

        public void setAssinatura(String assinatura) {
            this.assinatura = assinatura;
        }

        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }
    }
}
