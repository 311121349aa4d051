/*
 * Builds and shows or prints a cash statement report for the current órgão, exercise and
 * competence month. The constructor opens a progress dialog that exibirRelatorio closes at its
 * end, so exibirRelatorio is the one call expected after construction. It first gets the detail
 * rows from getDados and wraps them in certidaoDataSource. It then reads the órgão record, the
 * three signatures and the last cash balance of the month into report parameters, and fills the
 * compiled termocaixa template. Each detail row carries a nested list of certidao beans holding
 * the oficio text, which the template receives as a sub-datasource.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptTermoCaixa {
    private Acesso acesso;
    private DlgProgresso progress;

    private String cmd = "";
    private String ano;

    private String orgao;
    private String oficio; 
    /**
     * When true, exibirRelatorio opens a viewer window; when false, it prints directly without
     * showing a print dialog.
     */
    private Boolean ver_tela = true;

    //Construtor do relatorio..
    public RptTermoCaixa(Dialog dlg, Acesso a, Boolean visualizar, String oficio) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.oficio = oficio;

        // The dialog starts with a zero range; getDados later sets the maximum from the query's
        // row count.
        progress = new DlgProgresso(dlg, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label shows before the report work blocks the calling
        // thread.
        progress.update(progress.getGraphics());
    }

    //Exibe o relatorio..
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        String endereco = null;
        String cep = null;
        String tipo_orgao = null;
        String num_endereco = null;
        
        //Obtem os dados..
        List lista = getDados();
        // The data source is built before the órgão query but only walks the list when the report
        // engine calls next().
        certidaoDataSource ds = new certidaoDataSource(lista);
        
        //dados do orgao..
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, CEP, TIPO_ORGAO, NUMERO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);        
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        
        try {
            // Only the first row is read. If there is no row or a column read throws, the
            // exception is only printed and the remaining locals stay null, so parameters below
            // carry null or text such as "CEP: null".
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            cep = qry.getString(6);
            brasao_bytes = qry.getBytes(2);
            // TIPO_ORGAO "P" maps to EXECUTIVO and any other value maps to LEGISLATIVO; a null
            // value throws here and skips num_endereco.
            if (qry.getString(7).equals("P"))
                tipo_orgao = "EXECUTIVO";
            else
                tipo_orgao = "LEGISLATIVO";
            num_endereco = qry.getString(8);
        } catch(Exception e) {            
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon brasao = new ImageIcon();
        // The "logo" parameter below is set only when the órgão has stored image bytes, so
        // otherwise the template gets no such key.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        //Carregando parametros..
        String usuario_data = Global.Usuario.nome + " - "; 
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();        
        
        parametros.put("referencia", "REFERÊNCIA: " + Util.getNomeMes(Global.Competencia.mes) + "/" + Global.exercicio);
        parametros.put("mes", Util.getNomeMes(Global.Competencia.mes));
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        
        parametros.put("orgao", orgao);
        parametros.put("cep", "CEP: " + cep);
        parametros.put("poder", tipo_orgao);
        parametros.put("estado", estado);
        parametros.put("endereco", endereco + ", " + num_endereco);
        parametros.put("ano", String.valueOf(Global.exercicio));
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
        
        try {
            //Obtenho as assinaturas.. Prefeito, Tesoureiro, Contador..
            qry.close();
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
                  " FROM CONTABIL_ASSINATURAS " +
                  "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            qry = acesso.getQuery(sql);
            
            // Only the first signature row for the exercise and órgão is used; positions 1, 2 and
            // 3 feed the prefeito, tesoureiro and contador parameters with their positions.
            qry.next();
            parametros.put("prefeito", qry.getString("ASSINATURA1"));
            parametros.put("cargo_prefeito", qry.getString("CARGO_ASSINA1"));
            parametros.put("tesoureiro", qry.getString("ASSINATURA2"));
            parametros.put("cargo_tesoureiro", qry.getString("CARGO_ASSINA2"));
            parametros.put("contador", qry.getString("ASSINATURA3"));
            parametros.put("cargo_contador", qry.getString("CARGO_ASSINA3"));
            
            qry.close();
            
            //PRENCHE A DATA..
            sql = "SELECT max(DATA) FROM CONTABIL_CAIXA WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  " AND EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + " AND ID_EXERCICIO = " + 
                  Global.exercicio;
            
            qry = acesso.getQuery(sql);            
            String data = "";            
            // MAX always returns one row, NULL when the month has no cash entries, so this branch
            // is taken even then.
            if (qry.next())
                data = Util.parseSqlToBrDate(qry.getString(1));
            
            // Builds text made of the city, the day number of the chosen date, "DE", the month
            // name, "DE" and the exercise.
            parametros.put("data", cidade + ", " + Util.getDia(Util.parseBrStrToDate(data)) + " DE " + Util.getNomeMes(Global.Competencia.mes) + " DE " + Global.exercicio);
            qry.close();
            
            //PREENCHER OS VALORES..
            sql = "SELECT SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE ID_ORGAO = " + 
                  Util.quotarStr(Global.Orgao.id) + " AND DATA = " + Util.quotarStr(Util.brToJavaDate(data));  
                  
            qry = acesso.getQuery(sql);
            if (qry.next()) {
                double vl_caixa = qry.getDouble(1);
                double vl_banco = qry.getDouble(2);
                parametros.put("vl_caixa", Util.parseSqlToBrFloat(vl_caixa) + " (" + new Extenso(vl_caixa).toString() + ")");
                parametros.put("vl_banco", Util.parseSqlToBrFloat(vl_banco) + " (" + new Extenso(vl_banco).toString() + ")");
                // The total is cash plus bank, e.g. 150.25 in cash and 849.75 in bank gives
                // 1000.00; each value is followed by its amount in words from Extenso in
                // parentheses.
                parametros.put("vl_total", Util.parseSqlToBrFloat(vl_banco + vl_caixa) + " (" + new Extenso(vl_banco + vl_caixa).toString() + ")");
            }
        } catch(Exception e) {            
            System.out.println("Falha ao obter dados. " + e);
        }        
        
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/termocaixa.jasper");
            // Errors from the earlier query blocks were only printed, so the report is still
            // filled with whatever parameters were set.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The dialog is hidden before printing; in the viewer path it stays until the
                // dispose below.
                progress.setVisible(false);
                //Submete a impressão direta..
                JasperPrintManager.printReport(impressao, false);
            }            
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);            
        }        
        
        // Runs after both success and failure, because the catch above swallows the error.
        progress.dispose();    
    }    
    
    /**
     * Returns one Tabela per EXERCICIO row matching the current exercise. Every row gets the same
     * arrayCer list, and one certidao with the constructor's oficio is added to it per row, so
     * every Tabela shares a list with as many entries as rows read.
     */
    public List getDados() {
        List lista = new ArrayList();
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);
 
        progress.setMaxProgress(qry.getRowCount());                
        int i = 0;
        
        //inserindo o oficio..
        ArrayList arrayCer = new ArrayList();   
        certidao cer = null;           

        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            tab.setExercicio(qry.getString(1));
            
            //inserindo o oficio
            cer = new certidao();
            cer.setOficio(oficio);
            arrayCer.add(cer);
            tab.setCertidao1(arrayCer);
            
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Bean for one detail row; certidaoDataSource reads its exercicio and certidao1 by field name.
     */
    public class Tabela {
        private ArrayList certidao1;
        private String exercicio;

        public ArrayList getCertidao1() {
            return certidao1;
        }

        public void setCertidao1(ArrayList certidao1) {
            this.certidao1 = certidao1;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }
    } 

    /**
     * Bean for the sub-report rows; JRBeanCollectionDataSource reads oficio through its getter.
     */
    public class certidao {
        private String oficio;

        public String getOficio() {
            return oficio;
        }

        public void setOficio(String oficio) {
            this.oficio = oficio;
        }    
    }

    @SuppressWarnings("unchecked")
    public class certidaoDataSource implements JRDataSource {
        private List itens;
        private int i = -1;

        public certidaoDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Returns the exercise text for "exercicio" and a fresh bean data source over certidao1
         * for "certidao1", so a sub-report can iterate it. Any other field name gives null. This
         * is valid only after next() returned true.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            Tabela pg = (Tabela)this.itens.get(i);
            if ("exercicio".equals(campo.getName()))
                return pg.getExercicio();
            else if ("certidao1".equals(campo.getName()))
                return new JRBeanCollectionDataSource(pg.getCertidao1());

            return null;
        }

        public boolean next() throws JRException {
            // Pre-increments the cursor: with two items the calls return true, true, false, and an
            // empty list gives false at once.
            return ++i < itens.size();
        }

    }
}
