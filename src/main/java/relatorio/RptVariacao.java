/*
 * Builds a listing of patrimonial variation entries with JasperReports, then either shows it in a
 * viewer or sends it to the printer. The constructor stores the connection, the row query and the
 * subtitle, and opens a progress dialog at once. exibirRelatorio first calls getRelatorio, which
 * runs that query and turns each row into a Tabela bean, running extra lookups for empty account
 * names, empty suppliers and plan account labels. The bean list is the report's data source. The
 * organ's name, coat of arms and state come from a separate query and go into the parameter map,
 * together with the user, date and fiscal year; the dialog is disposed at the end of
 * exibirRelatorio.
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

public class RptVariacao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Query run by getRelatorio; its rows must expose DATA, ID_EMPENHO, ID_FICHA, NOME_CONTA,
     * FORNECEDOR, ANO, HISTORICO, RECEITA, ID_CONTRATO, ID_CONVENIO, ID_REGPLANO and VALOR.
     */
    private String cmd = "";
    /**
     * True opens a JasperViewer window; false prints directly.
     */
    private Boolean ver_tela = true;
    private String subtitulo = "";

    public RptVariacao(Acesso a, Boolean visualizar, String sql, String subtitulo, Dialog parent) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.subtitulo = subtitulo;

        // The progress range is left at zero here because the maximum is only set in getRelatorio,
        // once the row count is known.
        this.progress = new DlgProgresso(parent, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the dialog is drawn before the report work starts.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = null;
        // Rows are loaded before the organ query, so the progress dialog advances during this
        // call.
        lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Only the first row is read. If there is no row or a read fails, the message is printed
        // and the report is still filled, with orgao and estado left null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // With no stored image, the empty ImageIcon yields a null image, so the logo parameter is
        // null.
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
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE VARIACAO PATRIMONIAL");
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);

        parametros.put("exercicio", String.valueOf(Global.exercicio));

        parametros.put("data", "DATA: " + Util.hoje());

        JasperPrint impressao = null;
        try {
            // If the compiled report is not on the classpath, input is null and the fill fails
            // into the catch below, which shows the error dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/variacao.jasper");

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a printer selection dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

        this.progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();

        EddyDataSource.Query qry = acesso.newQuery(cmd);
        // The progress counter i starts at 0, so the last value set is the row count minus one.
        this.progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            this.progress.setProgress(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
            tab.setEmpenho(qry.getString("ID_EMPENHO"));
            tab.setFicha(Util.formatar("000", qry.getInt("ID_FICHA")));

            String plano_conta = "";
            // When the row has no account name, the name is looked up through the ficha's event
            // and plan account, formatted as code, a space, then name.
            if (qry.getString("NOME_CONTA").length() == 0) {
                String sql_p;
                
                // Before 2013 the lookup is not restricted by fiscal year, so it takes the first
                // matching row from any year. From 2013 it is limited to Global.exercicio.
                if (Global.exercicio < 2013) {
                sql_p = "SELECT P.ID_PLANO||' '||P.NOME AS NOME FROM CONTABIL_VARIACAO V\n"
                        + "INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                        + "WHERE V.ID_FICHA = " + qry.getInt("ID_FICHA");
                } else {
                sql_p = "SELECT P.ID_PLANO||' '||P.NOME AS NOME FROM CONTABIL_VARIACAO V\n"
                        + "INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA and E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                        + "WHERE V.ID_FICHA = " + qry.getInt("ID_FICHA")+ " AND v.ID_EXERCICIO = "+Global.exercicio;
                }

                EddyDataSource.Query qry_p = acesso.newQuery(sql_p);
                // Only the first match is used; with none, the specification stays empty.
                if (qry_p.next()) {
                    plano_conta = qry_p.getString("NOME");
                }
            } else {
                plano_conta = qry.getString("NOME_CONTA");
            }

            // Supplier lookup runs only when the row has no supplier but does have an empenho. It
            // matches empenhos of type EMR for the current organ and the row's ANO year.
            if (qry.getString("FORNECEDOR").length() == 0 && qry.getString("ID_EMPENHO").length() > 0) {
                String sql_p = "SELECT F.NOME FROM CONTABIL_VARIACAO V\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                        + "WHERE E.ID_EMPENHO = " + qry.getInt("ID_EMPENHO") + "\n"
                        + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO = " + qry.getString("ANO");

                EddyDataSource.Query qry_p = acesso.newQuery(sql_p);
                if (qry_p.next()) {
                    tab.setFornecedor(qry_p.getString("NOME"));
                } else {
                    // No match keeps the row's own, empty, supplier value.
                    tab.setFornecedor(qry.getString("FORNECEDOR"));
                }
            } else {
                tab.setFornecedor(qry.getString("FORNECEDOR"));
            }

            tab.setEspecificacao(plano_conta);
            tab.setHistorico(qry.getString("HISTORICO"));

            // These appends add up in one field: a row with RECEITA X and ID_CONTRATO 5 ends as
            // "RECEITA: X CONTRATO: 5 ".
            if (qry.getString("RECEITA") != null && qry.getString("RECEITA").length() > 0) {
                tab.setReceita("RECEITA: " + qry.getString("RECEITA"));
            }

            if (qry.getString("ID_CONTRATO") != null && qry.getString("ID_CONTRATO").length() > 0) {
                tab.setReceita("CONTRATO: " + qry.getString("ID_CONTRATO"));
            }

            if (qry.getString("ID_CONVENIO") != null && qry.getString("ID_CONVENIO").length() > 0) {
                tab.setReceita("CONVÊNIO: " + qry.getString("ID_CONVENIO"));
            }

            // A positive plan register adds its code and name, prefixed with CONTA, after any
            // labels already added.
            if (qry.getInt("ID_REGPLANO") > 0) {
                String sql_p = "SELECT ID_PLANO||' '||NOME FROM CONTABIL_PLANO_CONTA\n"
                        + "WHERE ID_REGPLANO = " + qry.getInt("ID_REGPLANO");

                EddyDataSource.Query qry_p = acesso.newQuery(sql_p);
                if (qry_p.next()) {
                    tab.setReceita("CONTA: " + qry_p.getString(1));
                }
            }

            tab.setValor(qry.getDouble("VALOR"));
            lista.add(tab);
            i++;
        }

        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so renaming a property also
     * changes the report field it feeds.
     */
    public class Tabela {

        private String empenho;
        private String ficha;
        private String especificacao;
        private String historico;
        private String data;
        /**
         * Starts empty so that the first append in setReceita does not begin with the text null.
         */
        private String receita = "";
        private String fornecedor;
        private double valor;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getEspecificacao() {
            return especificacao;
        }

        public void setEspecificacao(String especificacao) {
            this.especificacao = especificacao;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getReceita() {
            return receita;
        }

        // Acumula o texto informado, em vez de substituir o valor anterior
        public void setReceita(String receita) {
            // Both a real null and the literal text null count as empty, yet a space is still
            // appended.
            if (receita == null || receita.equals("null")) {
                receita = "";
            }
            this.receita += receita + " ";
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }
    }
}
