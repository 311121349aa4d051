/*
 * Produces the listing titled LISTAGEM DE EMPENHOS EXTRA from a query supplied by the caller, then
 * shows it in a viewer or prints it. The constructor stores the connection, the query and the view
 * flag, and opens a progress dialog. exibirRelatorio calls getRelatorio to turn each row into a
 * Tabela, then reads the current órgão's header data and fills /rpt/listagem.jasper with the
 * beans. A line's value does not come from the listed query: getValor computes it with a separate
 * sum over CONTABIL_EMPENHO for each row.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaEmpenhoExtra {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Must return the columns DATA, ID_EMPENHO, NUMERO, ID_EXTRA, DOCUMENTO and FORNECEDOR; the
     * listed value is computed separately.
     */
    private String cmd = "";
    /**
     * True opens a viewer window and false prints directly.
     */
    private Boolean ver_tela = true;

    /**
     * Shows the progress dialog before any query runs. getRelatorio sets its maximum, and
     * exibirRelatorio disposes it at the end.
     */
    public RptListaEmpenhoExtra(Acesso a, Boolean visualizar, String sql) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Works in this order: build the rows, read the header, fill the report, then show or print
     * it. Exceptions from getRelatorio are not caught here.
     */
    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first órgão row is read. If any read throws, the exception is only printed,
            // the values not yet read stay null and the report is still built.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);

        }
        // The icon keeps no image when BRASAO is null, so the logo parameter is null.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        // The keys match the parameters of listagem.jasper; setor is always passed as null.
        java.util.Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE EMPENHOS EXTRA");
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        JasperPrint impressao = null;
        try {
            // Uses the same compiled template as the other listings. Only the title and the rows
            // differ.
            java.io.InputStream input = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // With false, closing the viewer does not end the application, and printReport with
            // false prints without showing a dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progress.dispose();
    }

    /**
     * Maps every row of cmd to a Tabela in query order, and sets the progress bar to the row index
     * before each row.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();

            // A blank DATA stays blank instead of being parsed.
            tab.setData(!qry.getString("DATA").equals("") ? Util.parseSqlToBrDate(qry.getString("DATA")) : "");
            // NUMERO is always added after the slash, even when it is 0 or less.
            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")) + "/" + Util.formatar("000", qry.getInt("NUMERO")));
            // In this listing the ficha column holds ID_EXTRA.
            tab.setFicha(Util.formatar("000", qry.getInt("ID_EXTRA")));
            tab.setDocumento(qry.getString("DOCUMENTO"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // Each row runs another query. Because getValor filters only by ID_EMPENHO, rows that
            // share an ID_EMPENHO show the same total even if their NUMERO differs.
            tab.setValor(getValor(qry.getInt("ID_EMPENHO")));
            lista.add(tab);
            i++;
        }
        return lista;
    }

    /**
     * Sums VALOR over the CONTABIL_EMPENHO rows for this empenho, the current Global.exercicio and
     * órgão, where TIPO_DESPESA is EME or EEA; for example, rows of 100.0 and -30.0 give 70.0. An
     * aggregate without GROUP BY always yields exactly one row, so one call to next() positions on
     * it.
     */
    private double getValor(int id_empenho) { //soma dos valores do empenho da despesa extra
        String sql = "select sum(VALOR) from CONTABIL_EMPENHO"
                + " where ID_EMPENHO = " + id_empenho
                + " and ID_EXERCICIO = " + Global.exercicio
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and TIPO_DESPESA in ('EME', 'EEA')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Bean for one report line. Its getter names are the field names that listagem.jasper reads
     * through JRBeanCollectionDataSource.
     */
    public class Tabela {

        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        /**
         * Holds the total from getValor rather than a column of cmd.
         */
        private double valor;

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
         * @return the ficha
         */
        public String getFicha() {
            return ficha;
        }

        /**
         * @param ficha the ficha to set
         */
        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        /**
         * @return the fornecedor
         */
        public String getFornecedor() {
            return fornecedor;
        }

        /**
         * @param fornecedor the fornecedor to set
         */
        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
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
         * @return the valor
         */
        public double getValor() {
            return valor;
        }

        /**
         * @param valor the valor to set
         */
        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
