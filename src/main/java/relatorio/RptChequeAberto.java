/*
 * Produces a report of open checks for one bank account and fills /rpt/chequeEmAberto.jasper with
 * it, then shows or prints the result. getRelatorio turns the rows of a caller-supplied query into
 * Tabela beans. exibirRelatorio adds heading parameters read from the órgão and account tables
 * before filling the report. The first constructor opens the progress dialog that both methods use
 * and that exibirRelatorio disposes; the two-argument constructor creates none.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptChequeAberto {
    
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Query whose columns getRelatorio reads by position: 1 is the date, 2 the check number, 3 and
     * 6 the amounts, and 4 the description.
     */
    private String cmd = "";
    private boolean visualizar = true;
    private int mes;
    private double totalCheque = 0;
    private double totalRetencao = 0;
    private int modelo;
    private boolean alterarData;
    private String dataAlteracao;
    private int ano_anterior;
    private String dataInicio;
    private String dataFim;
    private boolean porPeriodo;
    private int conta;
    
    /**
     * mes is unboxed into an int field, so a null Integer throws a NullPointerException here.
     */
    public RptChequeAberto(Acesso acesso, boolean visualizar, String sql, Integer mes,
                            String dataInicio, String dataFim, boolean porPeriodo, int conta) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        cmd = sql;
    
    
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        ano_anterior = Global.exercicio - 1;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.porPeriodo = porPeriodo;
        this.conta = conta;
        
    }
    
    /**
     * Sets only the access, the month and the prior year; progress stays null and cmd stays empty,
     * so exibirRelatorio and getRelatorio need an object built with the other constructor.
     */
    public RptChequeAberto(Acesso acesso, Integer mes){
        this.acesso = acesso;
        this.mes = mes;
        ano_anterior = Global.exercicio - 1;
    }

    
    /**
     * Each heading value starts as an empty string and keeps it when its lookup fails, since a
     * failure is only printed to the console.
     */
    public void exibirRelatorio  () {
                
        String orgao = "";
        String estado = "";
        String banco = "";
        String parametroConta = "";
        String numeroConta = "";
        String agencia = "";
        
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = acesso.getQuery(sql);
        
        byte brasao_bytes[] = null;
        
        try {
            // Only the first row is read, and NOME and ESTADO are the only columns taken from it.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            
        } catch (Exception e) { 
            
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }   
        
        // The int account id is concatenated into the SQL, and the result is also filtered to the
        // current órgão.
        String sqlConta = "SELECT C.ID_CONTA, B.NOME, C.NUMERO, C.AGENCIA, C.DIGITO_AGENCIA\n"
                 + "FROM CONTABIL_CONTA C \n"
                 + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO \n"
                 + "WHERE C.ID_CONTA = " + conta + "\n"
                 + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry2 = acesso.getQuery(sqlConta);
        
        try {
            qry2.next();
            banco = qry2.getString(2);
            parametroConta = qry2.getString(1);
            numeroConta = qry2.getString(3);
            // The agency and its check digit are joined with one space.
            agencia = qry2.getString(4) + " " + qry2.getString(5);
            
        } catch (Exception e) { 
            
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        Map parametros
                = new HashMap();
                
        parametros.put("orgao", orgao);
        parametros.put("estado", estado);
        parametros.put("banco", banco);
        parametros.put("conta", parametroConta);
        parametros.put("numero", numeroConta);
        parametros.put("agencia", agencia);
                
        // The reference line uses the period bounds when porPeriodo is set; otherwise it uses the
        // month name and the current exercise year.
        if (this.porPeriodo) {
            parametros.put("referencia", "CHEQUES EM ABERTO - PER\u00cdODO: " + dataInicio + " AT\u00c9 " + dataFim);
        } else {
            parametros.put("referencia", "CHEQUES EM ABERTO - REFER\u00caNCIA: " + Util.getNomeMes((byte) this.mes) + "/" + Global.exercicio);
        }
                
               
        JasperPrint impressao = null;

        try {
          
            InputStream input = this.getClass().getResourceAsStream("/rpt/chequeEmAberto.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (visualizar) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing, which runs without the print dialog on the default
                // printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Disposed on both the success and the failure path.
        progress.dispose();
        
        
    }
    
    /**
     * Builds one Tabela per query row, in row order, advancing the progress bar from 0. With n
     * rows the maximum is n and the last value set is n-1.
     */
    public List getRelatorio  () {
        
        List lista = new ArrayList();
                    
        EddyDataSource.Query qry = acesso.newQuery(cmd);        
            
        progress.setMaxProgress(qry.getRowCount());
        
        int i = 0;
        
        while ( qry.next() ) {
            
            progress.setProgress(i++);
           
            
            Tabela tab = new Tabela();  
            
            // data do cheque vem como aaaa-mm-dd
            String dia = qry.getString(1).substring(8,10);
            String mes = qry.getString(1).substring(5,7);
            String ano = qry.getString(1).substring(0,4);
            
            // The slices reorder the text into dd/mm/aaaa. A date shorter than ten characters
            // throws StringIndexOutOfBoundsException in the substring calls.
            String dataCheque = dia + "/" + mes + "/" + ano;
                    
            tab.setData(dataCheque);
           
            
            tab.setNumeroCheque(qry.getInt(2));
            // The value is column 3 minus column 6: for 1000.00 and 150.00 the row shows 850.00.
            tab.setValor(qry.getDouble(3) - qry.getDouble(6));
                        
            tab.setHistorico(qry.getString(4));
            
            lista.add(tab);

        }
        
        return lista;
        
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters; getRelatorio sets data,
     * numeroCheque, valor and historico.
     */
    public class Tabela {
    
        private Integer numeroCheque;
        private String historico;
        private double valor;
        private String data;
        private double totalCheque;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
        
        public Integer getNumeroCheque() {
            return numeroCheque;
        }

        public void setNumeroCheque(Integer numeroCheque) {
            this.numeroCheque = numeroCheque;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getTotalCheque() {
            return totalCheque;
        }

        public void setTotalCheque(double totalCheque) {
            this.totalCheque = totalCheque;
        }

        
    }
    
}
