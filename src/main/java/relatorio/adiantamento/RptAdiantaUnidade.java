/*
 * Fills /rpt/adiantaunidade.jasper with one Tabela bean per row of a caller-supplied SQL query,
 * then either opens it in a viewer or prints it directly. The constructor stores the query, period
 * and title and opens a progress dialog. exibirRelatorio reads the organ's name and crest and
 * calls getRelatorio, which advances the dialog while converting rows. It then passes header
 * values as parameters and finally disposes the dialog. Each bean carries the responsible party's
 * formatted CPF or CNPJ, the masked expense element, the value, the notes and display dates.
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

public class RptAdiantaUnidade {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Query text from the caller; getRelatorio expects ID_ADIANTAMENTO, RESPONSAVEL, ID_TIPO,
     * CPF_CNPJ, ID_DESPESA, VALOR, OBS, DATA and DT_TERMINO in its result.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private Boolean ver_tela = true;
    private String periodo = "";

    public RptAdiantaUnidade(Acesso a, Boolean visualizar, String sql, String periodo, String titulo, Dialog parent) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.periodo = periodo;
        // Shown before any query runs, with a maximum of 0 until getRelatorio sets it to the row
        // count. The update call paints it at once, so the label appears while the calling thread
        // is busy.
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // obter informações do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // next is not checked, so with no organ row the read throws. The catch logs it and the
            // report is still filled with a null organ name and no crest.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon returns null from getImage, so without crest bytes the brasao parameter is
        // null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // Runs the caller's query after the organ lookup; the titulo and periodo values go to the
        // report untouched.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo", periodo);
        parametros.put("titulo", titulo);
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/adiantaunidade.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // exitOnClose false keeps the application running when the viewer closes.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // apanhar erro na geração do relatório
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on success and after a caught fill or print failure, since that catch does not
        // rethrow.
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        // An empty result returns the empty list, and the report is filled with no rows.
        if (qry.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();

            tab.setProcesso(qry.getInt("ID_ADIANTAMENTO") );
            tab.setResponsavel(qry.getString("RESPONSAVEL"));
            // ID_TIPO 1 takes the fourteen-digit CNPJ mask and 2 the eleven-digit CPF mask; any
            // other type leaves cpf null.
            if (qry.getInt("ID_TIPO")==1)
                tab.setCpf(Util.mascarar("##.###.###/####-##",qry.getString("CPF_CNPJ")));
            if (qry.getInt("ID_TIPO")==2)
                tab.setCpf(Util.mascarar("###.###.###-##",qry.getString("CPF_CNPJ")));
            // The element mask has eight digit places before exercise 2013 and eleven from 2013
            // on.
            if (Global.exercicio<2013)
                tab.setElemento(Util.mascarar("#.#.##.##.##",qry.getString("ID_DESPESA")));
            else
                tab.setElemento(Util.mascarar("#.#.##.##.##.###",qry.getString("ID_DESPESA")));
            tab.setVl_total(qry.getDouble("VALOR"));
            tab.setObs(qry.getString("OBS"));
            tab.setDtinicial(Util.parseSqlToBrDate(qry.getString("DATA")));
            // An empty DT_TERMINO is kept as an empty dtfinal instead of being parsed. A null
            // would throw here, so the query layer must supply an empty string.
            if (qry.getString("DT_TERMINO").equals("")) {
                tab.setDtfinal("");
            } else {
                tab.setDtfinal(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            }

           

            lista.add(tab);
        }
        return lista;
    }

      /**
       * Row bean whose getter names are the report's field names. It is a non-static inner class,
       * so each instance references the enclosing report object.
       */
      public class Tabela {

        private int processo;
        private String responsavel;
        private String cpf;
        private String elemento;
        private double vl_total;
        private String obs;
        private String dtinicial;
        private String dtfinal;
        private String periodo;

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
    }


}
