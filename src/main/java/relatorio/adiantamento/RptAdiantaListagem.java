/*
 * Builds the advance listing report and either shows it on screen or prints it. The constructor
 * stores the caller's SQL and period and opens a progress dialog. exibirRelatorio reads the
 * current organ's name and coat of arms and calls getRelatorio to turn each row of that SQL into a
 * Tabela bean. It then fills the compiled listing layout with those beans and a parameter map. The
 * progress dialog is shared by both methods and disposed of at the end of exibirRelatorio.
 */
package relatorio.adiantamento;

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

public class RptAdiantaListagem {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Caller-supplied SQL; getRelatorio expects the columns ID_ADIANTAMENTO, RESPONSAVEL, ID_TIPO,
     * CPF_CNPJ, ID_EMPENHO, ID_DESPESA, VALOR, OBS, DATA and DT_TERMINO.
     */
    private String cmd = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    private String periodo = "";

    /**
     * Shows the progress dialog at once and repaints it synchronously, so it is visible while the
     * queries in exibirRelatorio run.
     */
    public RptAdiantaListagem(Acesso acesso, Boolean visualizar, String sql, String periodo, String titulo, Dialog parent) {
        this.acesso = acesso;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.periodo = periodo;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Only the name and coat of arms are read from the organ row. A failure there is logged and
     * leaves orgao null and the brasao parameter without an image.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("orgao", orgao);
        // This layout expects the image under the key brasao, while the return report uses logo.
        parametros.put("brasao", brasao.getImage());
        parametros.put("periodo", periodo);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/adiantalistagem.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer does not end the application when closed. In print mode the progress
            // dialog is hidden and the report is printed without a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Fill, view or print failures are shown and logged, and the dialog is disposed of
            // either way.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Maps each row to a Tabela, setting progress to the zero-based row index before counting the
     * row. With no rows it returns an empty list after setting the bar's maximum to zero.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setProcesso(qry.getInt("ID_ADIANTAMENTO"));
            tab.setResponsavel(qry.getString("RESPONSAVEL"));
            // ID_TIPO 1 gets the 14-digit CNPJ mask and 2 gets the 11-digit CPF mask; any other
            // type leaves cpf null.
            if (qry.getInt("ID_TIPO") == 1) {
                tab.setCpf(Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
            }
            if (qry.getInt("ID_TIPO") == 2) {
                tab.setCpf(Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ")));
            }
            tab.setEmpenho(Util.mascarar("00000", qry.getString("ID_EMPENHO")));
            // From exercise 2013 on, the expense element mask has three more digits.
            if (Global.exercicio < 2013) {
                tab.setElemento(Util.mascarar("#.#.##.##.##", qry.getString("ID_DESPESA")));
            } else {
                tab.setElemento(Util.mascarar("#.#.##.##.##.###", qry.getString("ID_DESPESA")));
            }
            tab.setVl_total(qry.getDouble("VALOR"));
            tab.setObs(qry.getString("OBS"));
            // dtinicial holds DATA in Brazilian format, while periodo below keeps the same DATA
            // column as returned by the query.
            tab.setDtinicial(Util.parseSqlToBrDate(qry.getString("DATA")));
            // An empty end date stays empty instead of being parsed.
            if (qry.getString("DT_TERMINO").equals("")) {
                tab.setDtfinal("");
            } else {
                tab.setDtfinal(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            }
            tab.setPeriodo(qry.getString("DATA"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean the listing layout reads through its getters. processo keeps the advance id as an int,
     * and the other text fields arrive already masked or formatted.
     */
    public class Tabela {

        private int processo;
        private String responsavel, cpf, elemento, dtinicial, dtfinal, periodo, empenho;
        private double vl_total;
        private String obs;

        public int getProcesso() {
            return processo;
        }

        public void setProcesso(int processo) {
            this.processo = processo;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }

        public String getDtinicial() {
            return dtinicial;
        }

        public void setDtinicial(String dtinicial) {
            this.dtinicial = dtinicial;
        }

        public String getPeriodo() {
            return periodo;
        }

        public void setPeriodo(String periodo) {
            this.periodo = periodo;
        }

        public String getDtfinal() {
            return dtfinal;
        }

        public void setDtfinal(String dtfinal) {
            this.dtfinal = dtfinal;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }
    }
}
