/*
 * Builds a JasperReports report from the rows of a caller-supplied SQL query, then shows it in a
 * viewer or sends it straight to the printer. The constructor stores the connection, query, title
 * and period, and opens a progress dialog right away. exibirRelatorio then runs the rest: it reads
 * the organ's name and stored image from CONTABIL_ORGAO and calls getRelatorio. getRelatorio turns
 * each query row into a Tabela bean with masked codes and reformatted dates. exibirRelatorio fills
 * the compiled adiantavencer.jasper template with those beans and header parameters, then disposes
 * the dialog.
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

public class RptAdiantaVencer {
    
    private Acesso acesso;
    /**
     * Created and shown by the constructor; the only dispose call is at the end of
     * exibirRelatorio, so every instance should be followed by that call or the dialog stays open.
     */
    private DlgProgresso progress;
    /**
     * Query run by getRelatorio; it must return the columns ID_ADIANTAMENTO, RESPONSAVEL, ID_TIPO,
     * CPF_CNPJ, ID_DESPESA, VALOR, OBS, DATA, DT_TERMINO and DT_PRESTACAO.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * True opens the filled report in a viewer window; false prints it without a print dialog.
     */
    private Boolean ver_tela = true;
    private String periodo = "";
    
    public RptAdiantaVencer(Acesso conexao, Boolean visualizar, String sql, String periodo, String titulo, Dialog parent){
        acesso = conexao;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        subtitulo = subtitulo;
        this.periodo = periodo;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the dialog is drawn before the blocking query and fill
        // work starts on the same thread.
        progress.update(progress.getGraphics());    
    }       
    public void exibirRelatorio(){
        String cidade = null, endereco = null, setor = null, estado = null, orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if there is no row or a read fails, the error is printed
            // and orgao and the image bytes stay null, so the report still runs with an empty
            // header.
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
        // Without bytes the ImageIcon keeps no image, so the brasao parameter passed to the
        // template is null.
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
            // Any failure from loading the template through filling, viewing or printing lands in
            // the catch below, shows one error dialog, and still reaches the dispose at the end.
            InputStream input = getClass().getResourceAsStream("/rpt/adiantavencer.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false flag keeps closing the viewer from exiting the whole application.
                JasperViewer viewer = new JasperViewer(impressao,false);        
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing because printReport blocks here
                // until the job is sent.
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
     * Row numbers feed the progress bar: it runs from 0 to the row count, and the last row sets
     * count minus one. An empty result returns an empty list, which yields a report with no detail
     * lines.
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
            // ID_TIPO 1 gets the 14-digit mask with slash and dash, 2 gets the 11-digit mask. Any
            // other value leaves cpf null.
            if (qry.getInt("ID_TIPO") == 1){
                tab.setCpf(Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
            } 
            if (qry.getInt("ID_TIPO") == 2){
                tab.setCpf(Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ")));
            }
            // The mask depends on the global year. For 2012 the 8-digit mask #.#.##.##.## is used;
            // for 2013 onward the 11-digit mask adds a final three-digit group.
            if (Global.exercicio < 2013){
                tab.setElemento(Util.mascarar("#.#.##.##.##", qry.getString("ID_DESPESA")));
            } else {
                tab.setElemento(Util.mascarar("#.#.##.##.##.###", qry.getString("ID_DESPESA")));
            }
            tab.setVl_total(qry.getDouble("VALOR"));
            tab.setObs(qry.getString("OBS"));
            tab.setDtinicial(Util.parseSqlToBrDate(qry.getString("DATA")));
            // An empty DT_TERMINO is kept as an empty string instead of being passed to the date
            // converter.
            if (qry.getString("DT_TERMINO").equals("")){
                tab.setDtfinal("");
            }else{
                tab.setDtfinal(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            }
            // In this report the due-date column comes from DT_PRESTACAO, with the same
            // empty-string rule.
            if (qry.getString("DT_PRESTACAO").equals("")){
                tab.setDtvencimento("");
            }else{
                tab.setDtvencimento(Util.parseSqlToBrDate(qry.getString("DT_PRESTACAO")));
            }
            lista.add(tab);
        }
        return lista;
    }
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the template's field names
     * must match the property names (processo, responsavel, cpf, elemento, vl_total, obs,
     * dtinicial, dtfinal, dtvencimento). Dates are held as already formatted strings.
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
         * The amount is kept as a raw double; any number formatting is left to the template.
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

        public String getDtfinal() {
            return dtfinal;
        }

        public void setDtfinal(String dtfinal) {
            this.dtfinal = dtfinal;
        }

    }

}
