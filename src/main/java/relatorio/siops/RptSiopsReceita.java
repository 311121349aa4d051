/*
 * Builds the SIOPS health-revenue report. exibirRelatorio takes a list of Tabela beans from
 * getDados, reads the coat of arms, city and state of the current body, and fills the
 * receitasaude_siops.jasper template. The template also gets the period text and two exercise
 * years, and the result is shown in a viewer or printed. The progress dialog opened by the
 * constructor is advanced by getDados and disposed at the end of exibirRelatorio.
 */
package relatorio.siops;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptSiopsReceita {
    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao = "";
    private String cmd ="";
    private Boolean ver_tela = true;
    private String data1 = "";
    private String data2 = "";
    /**
     * data1 and data2 are used only as text in the period header; the progress dialog is shown and
     * painted at once.
     */
    public RptSiopsReceita(Dialog frm, Acesso a, String orgao, Boolean visualizar, String data1, String data2) {
        acesso = a;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        progress = new DlgProgresso(frm, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String sql = null;
        String cidade = "";
        String estado = "";
        
        byte[] brasao_bytes = null;
            
        // Bean rows are built before the header query, so the progress step in getDados happens
        // first.
        List dados = this.getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n" +
        "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The header is read for Global.Orgao.id; the orgao passed to the constructor is not used
        // in this query.
        ResultSet qry = acesso.getQuery(sql);
        try {
            // Reads only the first row; on failure the error is printed and city and state stay
            // empty strings.
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        // The "orgao" parameter carries the period text built from data1 and data2, not the body
        // name.
        parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        parametros.put("ano1", Global.exercicio );
        // ano2 is the exercise plus one, added as a number before boxing into the map.
        parametros.put("ano2", Global.exercicio + 1);
        
        JasperPrint impressao = null;
        try {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receitasaude_siops.jasper"), parametros, ds);
            if (ver_tela) {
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
        progress.dispose();
    }
    
    public List getDados(){
        List dados = new ArrayList();
        
        // Advances the progress dialog by one step from its current value.
        progress.setProgress(progress.getProgress() + 1);
        Tabela tab = new Tabela();
        tab.setCodigo("01");
        tab.setNomeItem("Teste");
        tab.setPrevisao(10);
        tab.setReceitaOrcada(20);
        tab.setReceitaRealizada(30);
        
        dados.add(tab);
        return dados;
        
    }
    
    /**
     * Bean for JRBeanCollectionDataSource; its primitive double fields default to 0 rather than
     * null when a setter is not called.
     */
    public class Tabela {
        private String codigo;
        private String nomeItem;
        private double previsao;
        private double receitaRealizada;
        private double receitaOrcada;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getNomeItem() {
            return nomeItem;
        }

        public void setNomeItem(String nomeItem) {
            this.nomeItem = nomeItem;
        }

        public double getPrevisao() {
            return previsao;
        }

        public void setPrevisao(double previsao) {
            this.previsao = previsao;
        }

        public double getReceitaRealizada() {
            return receitaRealizada;
        }

        public void setReceitaRealizada(double receitaRealizada) {
            this.receitaRealizada = receitaRealizada;
        }

        public double getReceitaOrcada() {
            return receitaOrcada;
        }

        public void setReceitaOrcada(double receitaOrcada) {
            this.receitaOrcada = receitaOrcada;
        }
    }
}
