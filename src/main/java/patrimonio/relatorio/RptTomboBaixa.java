/*
 * Builds a list of assets with their write-off data and either shows it or prints it, one row per
 * row of the caller's query. Each row gives plate, material, sector, acquisition and write-off
 * dates, reason and current value. exibirRelatorio reads the ORGAO name and coat of arms and calls
 * getRelatorio to turn the query rows into Tabela beans. It then fills /rpt/tombo_baixa.jasper
 * with those beans plus the caller's titulo and param_rel. The constructor opens a progress dialog
 * that getRelatorio advances and exibirRelatorio disposes.
 */
package patrimonio.relatorio;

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

public class RptTomboBaixa {
    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    /**
     * Main query. Each row must give PLACA as an integer, plus MATERIAL, SETOR, DT_AQUISICAO,
     * DT_BAIXA, MOTIVO and VALOR_ATUAL.
     */
    private String sql = "";
    /**
     * titulo and param_rel reach the report unchanged, as parameters of the same names.
     */
    private String titulo = "";
    private String param_rel = "";
      
    public RptTomboBaixa(Acesso a, Boolean ver_tela, String sql_a, String titulo, String param_rel, Dialog dlg){
        this.acesso = a;
        this.ver_tela = ver_tela;
        this.sql = sql_a;
        this.titulo = titulo;
        this.param_rel = param_rel;
      
        // Shown at construction with a maximum of 0. getRelatorio sets the maximum from the main
        // query's row count.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Synchronized on this instance, so two calls on the same report object run one after the
     * other.
     */
    public synchronized void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the name and coat of arms are read from the first row. If the lookup throws,
            // the error is printed and both stay null.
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
        List lista;

        // The main query runs here, on the calling thread, before the report is filled.
        lista = this.getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", this.titulo);      
        parametros.put("param_rel", this.param_rel);           
        
        JasperPrint impressao = null;

        try {
            InputStream input = this.getClass().getResourceAsStream("/rpt/tombo_baixa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // True opens a non-modal viewer that leaves the application running when closed. False
            // hides the progress dialog and prints straight to the default printer, with no print
            // dialog.
            if (this.ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after viewing, after printing, or after a caught failure, so the dialog closes
        // in each of those cases.
        progress.dispose();
    }


    /**
     * Returns one Tabela per row of sql, in the query's order. An empty result returns an empty
     * list without reading any rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList();


        EddyDataSource.Query qry = acesso.newQuery(this.sql);

        progress.setMaxProgress(qry.getRowCount());

        if (qry.getRowCount() == 0) {
            return lista;
        }

        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
                       
            Tabela tab = new Tabela();
            
            // The integer plate is turned into text through Util.formatar with the pattern 0000
            // before it is stored on the bean.
            tab.setPlaca(Util.formatar("0000", qry.getInt("PLACA")));
            tab.setPatrimonio(qry.getString("MATERIAL")); 
            tab.setSetor(qry.getString("SETOR"));
            
            // An empty date is kept as empty text, because converting an empty string would not
            // give a valid date. getString gives a null as empty text too.
            if(!qry.getString("DT_AQUISICAO").equals("")){
                tab.setDt_aquisicao(Util.parseSqlToBrDate(qry.getString("DT_AQUISICAO")));              
            }else{
                tab.setDt_aquisicao("");
            }
            
            // DT_BAIXA follows the same rule as DT_AQUISICAO, so an asset without a write-off date
            // shows a blank field.
            if(!qry.getString("DT_BAIXA").equals("")){
                tab.setDt_baixa(Util.parseSqlToBrDate(qry.getString("DT_BAIXA")));               
            }else{
                tab.setDt_baixa("");
            }            
            tab.setMotivo(qry.getString("MOTIVO"));
            // The current value is copied as read. No depreciation or write-off adjustment is
            // applied here.
            tab.setValor_atual(qry.getDouble("VALOR_ATUAL"));
                     
            lista.add(tab);
        }

        return lista;
    } //END getRelatorio

    
    /**
     * One report row, read by the Jasper report through its getters. The plate and both dates are
     * stored as already formatted text, so the layout prints them as given.
     */
    public class Tabela {
        private String placa;
        private String patrimonio;
        private String setor;
        private String dt_aquisicao;
        private String dt_baixa;
        private String motivo;
        private double valor_atual;


        public String getDt_baixa() {
            return dt_baixa;
        }

        public void setDt_baixa(String dt_baixa) {
            this.dt_baixa = dt_baixa;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }
               
        public String getPlaca() {
            return placa;
        }

        public void setPlaca(String placa) {
            this.placa = placa;
        }

        public String getPatrimonio() {
            return patrimonio;
        }

        public void setPatrimonio(String patrimonio) {
            this.patrimonio = patrimonio;
        }

        public String getSetor() {
            return setor;
        }

        public void setSetor(String setor) {
            this.setor = setor;
        }

        public String getDt_aquisicao() {
            return dt_aquisicao;
        }

        public void setDt_aquisicao(String dt_aquisicao) {
            this.dt_aquisicao = dt_aquisicao;
        }

        public double getValor_atual() {
            return valor_atual;
        }

        public void setValor_atual(double valor_atual) {
            this.valor_atual = valor_atual;
        }
    }
}
