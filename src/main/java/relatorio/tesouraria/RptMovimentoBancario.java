/*
 * Builds and outputs a bank movement report from a caller-supplied SQL query. The constructor
 * stores the query and options and opens a progress dialog at once. exibirRelatorio calls
 * getRelatorio to turn each result row into a Tabela bean, reads the current organ's name, city,
 * state and crest for the header, then fills the compiled Jasper template and either shows it or
 * sends it to the printer. The progress dialog is shared state: it is created in the constructor,
 * advanced in getRelatorio and disposed at the end of exibirRelatorio, so each instance supports
 * one exibirRelatorio call.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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

public class RptMovimentoBancario {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer with no print dialog.
     */
    private Boolean ver_tela = true;
    private boolean mensal;
    private String data1 = "";
    private String data2 = "";
    private int mes = 1;
    
    /**
     * Key passed to Funcao.getLanlaBex to fetch this report's explanatory note for the current
     * organ and exercise year.
     */
    private final String codigo = "TESOURARIA-MOVIBANC";
    
    public class Relatorio {
        private String data;
        private String conta;
        private double deposito;
        private double retirada;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getDeposito() {
            return deposito;
        }

        public void setDeposito(double deposito) {
            this.deposito = deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public void setRetirada(double retirada) {
            this.retirada = retirada;
        }
    }
    
    /**
     * The sql argument must return at least seven columns in the positions getRelatorio reads, and
     * visualizar is unboxed later, so it must not be null.
     */
    public RptMovimentoBancario(Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        this.titulo = titulo;
        mensal = mensal;
        data1 = data1;
        data2 = data2;
        mes = mes;
        
        // The dialog becomes visible before any query runs, so it stays on screen until
        // exibirRelatorio disposes it.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        // The organ id comes from Global and is wrapped by Util.quotarStr before being
        // concatenated into the query.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
                
        // obter dados do orgao atual
        try {
            // If no organ row exists, the first getString throws and the catch only logs it,
            // leaving orgao, cidade, estado and the crest null for the template.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
          
        // With no crest bytes the icon stays empty, so the logo parameter receives its image,
        // which may be null.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // secretaria and setor are never assigned, so the template always receives null for them.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        
        parametros.put("subtitulo", subtitulo);
        parametros.put("titulo", "MOVIMENTO BANCÁRIO");
        
        // HashMap.put replaces the earlier values, so the template gets Util.hoje() followed by
        // the user name, not the user name followed by the date.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso,
                                                                     Global.Orgao.id,
                                                                     Global.exercicio,
                                                                     codigo));

        JasperPrint impressao = null;
        
        try {
            // The template is loaded from the classpath; a missing resource makes the fill fail
            // inside the try, which reports it in a dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/movimentobancario.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            /* Exibir relatório */
            if(ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing so it does not cover the print
                // job; in viewer mode it stays until dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        
        // Runs after both success and a caught failure, so the dialog is always closed once
        // exibirRelatorio returns normally.
        progress.dispose();
    }
        
    /* Query da lista */
    public List getRelatorio() {
        // Runs cmd through acesso.getMatrizPura and maps each row, in query order, to one Tabela.
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        
        
        // The maximum is the last row index; with an empty result it is -1 and the loop body never
        // runs.
        progress.setMaxProgress(qry.size()-1);
        
        /* Variáveis auxiliares */
        double vl_saldo = 0;
        double vl_anterior = 0;
        
        /* Saldo */
        vl_saldo = vl_anterior;
        
        
            for(int i=0; i < qry.size(); i++) {
                progress.setProgress(i);

                // Each row is an Object array; index 4 is not read, so only columns 0, 1, 2, 3, 5
                // and 6 matter.
                Object[] itm = (Object[])qry.get(i);

                Tabela tab = new Tabela();


                tab.setData(Util.parseSqlToBrDate(itm[0]));
                // The account label joins column 5 and column 1 with a space, e.g. "001" and "Main
                // Account" give "001 Main Account".
                tab.setConta(Util.extrairStr(itm[5])+" "+Util.extrairStr(itm[1]));
                tab.setDocumento(Util.extrairStr(itm[6]));
                // The form id is always 0 for this report.
                tab.setId_ficha(0);
                tab.setDeposito(Util.extrairDouble(itm[2]));
                tab.setRetirada(Util.extrairDouble(itm[3]));

                lista.add(tab);

            }
        
        
        return lista;
        
    }
    
    /**
     * JavaBean with getters for each property, so JRBeanCollectionDataSource can resolve template
     * fields such as data, conta, documento, deposito and retirada by name.
     */
    public class Tabela {
        private String data;
        private String conta;
        private String documento;
        private int id_ficha;
        private double deposito;
        private double retirada;
        
        public Tabela() {}

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getDeposito() {
            return deposito;
        }

        public void setDeposito(double deposito) {
            this.deposito = deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public void setRetirada(double retirada) {
            this.retirada = retirada;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }
        
    }
}
