/*
 * Fills the darf.jasper template with two rows that carry the same data. Each row holds the
 * organ's name and CNPJ, a fixed code and description, and the value and dates given to the
 * constructor. The constructor stores those values and shows a progress dialog. exibirRelatorio
 * first reads the organ's name and CNPJ into fields, then calls getRelatorio, which copies them
 * into the rows. That is why the lookup must come before the rows are built. The report is either
 * shown in a viewer or printed, and then the dialog is disposed.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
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

public class RptDARF {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * orgao and cnpj are filled by exibirRelatorio. They stay "" if the organ lookup fails.
     */
    private String orgao = "";
    private String cnpj = "";
    private String data = "";
    private String vencto = "";
    private Boolean ver_tela = true;
    /**
     * Copied unchanged into the valor of every row.
     */
    private double vl_arrecadado;
    
    /**
     * Shows and paints the progress dialog at once, so it is visible before any query runs.
     */
    public RptDARF(Dialog dlg, Acesso a, Boolean visualizar, double valor, String data, String vencto) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.data = data;
        this.vencto = vencto;
        this.vl_arrecadado = valor;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // Only the first row is used. A failure is logged, and the report is still produced with
        // empty name and CNPJ.
        String sql = "SELECT NOME, CNPJ FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            qry.next();
            orgao = qry.getString(1);
            cnpj = qry.getString(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }                
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);                
        // A fixed classpath image is the only report parameter.
        ImageIcon brasao = new ImageIcon(getClass().getResource("/img/brasao_srf.png" ));
        Map parametros = new HashMap();
        parametros.put("logo", brasao.getImage());
        JasperPrint impressao = null;
        try {
            // Any failure while loading, filling, viewing or printing shows an error dialog and is
            // logged. The dialog is disposed afterwards in every case.
            InputStream input = getClass().getResourceAsStream("/rpt/darf.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds); 
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao , false);
                viewer.setVisible(true);                
            } else {
                // Hidden before printing, since printReport(impressao, false) prints without its
                // own dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", 
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    /**
     * There is no query or loop. The progress bar is set once to 1 of 10 and two beans with the
     * same field values are returned.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        progress.setMaxProgress(10);
        progress.setProgress(1);
        
        Tabela tab = new Tabela();
        tab.setData(data);
        tab.setNome(orgao);
        tab.setCpf_cnpj(cnpj);
        tab.setCodigo("3703");
        tab.setVencimento(vencto);
        tab.setDescricao("RECOLHIMENTO PASEP");
        tab.setValor(vl_arrecadado);
        lista.add(tab);
        
        // Same values as the first row, with the setters called in a different order.
        tab = new Tabela();
        tab.setCodigo("3703");
        tab.setData(data);
        tab.setNome(orgao);
        tab.setCpf_cnpj(cnpj);
        tab.setVencimento(vencto);
        tab.setDescricao("RECOLHIMENTO PASEP");
        tab.setValor(vl_arrecadado);
        lista.add(tab);        
        
        return lista;
    }
    
    /**
     * A row bean for JRBeanCollectionDataSource. The template reads its values through these
     * getters, so getter names must match the template's field names.
     */
    public class Tabela {
        private String codigo;
        private String data;
        private String vencimento;
        private String nome;
        private String cpf_cnpj;
        private String descricao;
        private double valor;
        
        public String getCodigo() {
            return codigo;
        }
        
        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }
        
        public String getCpf_cnpj() {
            return cpf_cnpj;
        }
        
        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }
        
        public String getData() {
            return data;
        }
        
        public void setData(String data) {
            this.data = data;
        }
        
        public String getDescricao() {
            return descricao;
        }
        
        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
        
        public String getNome() {
            return nome;
        }
        
        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public double getValor() {
            return valor;
        }
        
        public void setValor(double valor) {
            this.valor = valor;
        }
        
        public String getVencimento() {
            return vencimento;
        }
        
        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }
    }
}
