/*
 * Produces the same kind of JasperReports listing as its sibling report, from a caller-supplied
 * query, shown in a viewer or printed directly. The constructor saves connection, query, title and
 * period and opens a progress dialog. exibirRelatorio reads the organ's name and image from
 * CONTABIL_ORGAO, has getRelatorio build one Tabela bean per row, and fills adiantavencido.jasper
 * with them. Unlike the sibling, dtvencimento comes from DT_VENCIMENTO, and the final date takes
 * DT_PRESTACAO when present, falling back to DT_TERMINO.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAdiantaVencido {
    
    private Acesso acesso;
    /**
     * Opened in the constructor and disposed only at the end of exibirRelatorio, so that call must
     * follow construction.
     */
    private DlgProgresso progress;
    /**
     * Query run by getRelatorio; it needs ID_ADIANTAMENTO, RESPONSAVEL, ID_TIPO, CPF_CNPJ,
     * ID_DESPESA, VALOR, OBS, DATA, DT_VENCIMENTO, DT_TERMINO and DT_PRESTACAO.
     */
    private String cmd = "";
    private String titulo = "";
    /**
     * True opens a viewer window; false sends the report to the default printer with no dialog.
     */
    private Boolean ver_tela = true;
    private String periodo = "";
    
    public RptAdiantaVencido(Acesso conexao, Boolean visualizar, String sql, String periodo, String titulo, Dialog parent){
        acesso = conexao;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.periodo = periodo;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Repaints at once so the dialog appears before the long-running work blocks this thread.
        progress.update(progress.getGraphics());    
    }       
    public void exibirRelatorio(){
        String cidade = null, endereco = null, setor = null, estado = null, orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first organ row is read; on no row or a read error the message is printed
            // and the header fields remain null.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
             endereco = qry.getString(5);     
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        // With no stored bytes the icon holds no image and the template receives a null brasao.
        if (brasao_bytes != null)
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = contabil.Global.Usuario.nome + " - ";
        usuario_data = usuario_data + componente.Util.parseSqlToBrDate(new java.util.Date());
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);        
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", contabil.Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(contabil.Global.exercicio));
        parametros.put("periodo", periodo);
        parametros.put("titulo", titulo);
        JasperPrint impressao = null;
        try {
            // A failure anywhere from here to printing is caught below, reported once to the user,
            // and the progress dialog is still disposed afterwards.
            InputStream input = getClass().getResourceAsStream("/rpt/adiantavencido.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // False keeps the application running when the viewer is closed.
                JasperViewer viewer = new JasperViewer(impressao,false);        
                viewer.setVisible(true);
            } else {
                // Hidden first because printReport blocks until printing is dispatched.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }    
    /**
     * The progress maximum is the row count and rows are numbered from 0. With zero rows an empty
     * list is returned and the report has only its header.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) return lista;
        int i = 0;
        while(qry.next()){
            progress.setProgress(i); i++;
            Tabela tab = new Tabela();
            tab.setProcesso(qry.getInt("ID_ADIANTAMENTO"));
            tab.setResponsavel(qry.getString("RESPONSAVEL"));                      
            // ID_TIPO 1 uses the 14-digit mask and 2 the 11-digit one; other values leave cpf
            // null.
            if (qry.getInt("ID_TIPO") == 1){
                tab.setCpf(Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
            } 
            if (qry.getInt("ID_TIPO") == 2){
                tab.setCpf(Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ")));
            }
            // Years before 2013 use the 8-digit expense mask; 2013 and later use the 11-digit one
            // with a trailing three-digit group.
            if (Global.exercicio < 2013){
                tab.setElemento(Util.mascarar("#.#.##.##.##", qry.getString("ID_DESPESA")));
            } else {
                tab.setElemento(Util.mascarar("#.#.##.##.##.###", qry.getString("ID_DESPESA")));
            }
            tab.setVl_total(qry.getDouble("VALOR"));
            tab.setObs(qry.getString("OBS"));
            tab.setDtinicial(Util.parseSqlToBrDate(qry.getString("DATA")));
            // Unlike DT_TERMINO and DT_PRESTACAO, this column is converted with no empty-string
            // check.
            tab.setDtvencimento(Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
            // An empty DT_TERMINO becomes an empty string instead of being converted. A
            // DT_PRESTACAO, when there is one, takes its place; without one DT_TERMINO stays.
            if (qry.getString("DT_TERMINO").equals("")){
                tab.setDtfinal("");
            }else{
                tab.setDtfinal(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            }
            if (!qry.getString("DT_PRESTACAO").equals("")){
                tab.setDtfinal(Util.parseSqlToBrDate(qry.getString("DT_PRESTACAO")));
            }
            lista.add(tab);
        }
        return lista;
    }
    /**
     * JavaBean consumed by JRBeanCollectionDataSource; template field names must match these
     * property names, and dates arrive already formatted as strings.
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
        private String dtvencimento;
        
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

        /**
         * Raw double with no rounding here; presentation is up to the template.
         */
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

        public String getDtvencimento() {
            return dtvencimento;
        }

        public void setDtvencimento(String dtvencimento) {
            this.dtvencimento = dtvencimento;
        }

        /**
         * Holds DT_PRESTACAO when present, otherwise the converted DT_TERMINO or an empty string.
         */
        public String getDtfinal() {
            return dtfinal;
        }

        public void setDtfinal(String dtfinal) {
            this.dtfinal = dtfinal;
        }

    }

}
