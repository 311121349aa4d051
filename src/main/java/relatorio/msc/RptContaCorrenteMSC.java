/*
 * Lists each movement record that carries at least one current-account detail value and shows the
 * list through contacorrente_MSC.jasper. exibirRelatorio loads the organ header data and
 * parameters, then getPreencherRelatorio sorts the movement list by account code. It turns each
 * qualifying record into a Tabela row holding the record's own values, with no totals or sign
 * changes. Apart from acesso's header query, no database access takes place.
 */
package relatorio.msc;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class RptContaCorrenteMSC 
{
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True shows the report in a viewer and false prints directly; no method here changes it.
     */
    private boolean ver_tela = true;
    private int exercicio;
    /**
     * The same list object the caller passed in; getPreencherRelatorio sorts it in place, so the
     * caller sees the new order too.
     */
    private ArrayList<MovimentoMSC.Movimento> listaMovimento;
    private List<String> listaContas = new ArrayList<String>();
    private String titulo;    
    
    /**
     * Rows keep accumulating, so a second exibirRelatorio call on the same instance appends every
     * row again.
     */
    List listaRelatorio = new ArrayList();
    
    private ArrayList<Niveis> listaNiveis = new ArrayList();

    /**
     * Stores references only; unlike the account-level report, no connection is opened here.
     */
    public RptContaCorrenteMSC(Acesso acesso, ArrayList<MovimentoMSC.Movimento> lista, String subtitulo) 
    {
        this.acesso = acesso;
        this.listaMovimento = lista;
        this.titulo = subtitulo;
    }
    
    public void exibirRelatorio() throws SQLException
    {        
        String secretaria=null, setor=null,estado=null,orgao =null;
        String nome_bim="";
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
                
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // The result of next is not checked: with no row getString throws, only a log line is
            // printed, and the header values stay null.
            qry.next();
            orgao        = qry.getString(1);  
            estado       = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // With no coat-of-arms bytes the icon stays empty and the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes!=null)
            brasao.setImage( Toolkit.getDefaultToolkit().createImage(brasao_bytes));        

        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
         
        String subtitulo = this.titulo+"/"+Global.exercicio;
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("titulo", "CONTAS CORRENTES");  
        parametros.put("subtitulo", subtitulo);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
       
        parametros.put("secretaria",  secretaria );        
        parametros.put("setor", setor);                
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(this.exercicio));
        
        // A SQLException or NumberFormatException from row building leaves before any report is
        // filled.
        getPreencherRelatorio(parametros);
        
        // preenche o relatorio
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(listaRelatorio);
        JasperPrint impressao = null;
        try
        {
            InputStream   input   = this.getClass().getResourceAsStream("/rpt/contacorrente_MSC.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if ( this.ver_tela )
            {
                 // The false argument keeps the application running when the viewer closes.
                 JasperViewer viewer = new JasperViewer(impressao, false);
                 viewer.setVisible(true);                
            }
            else
            {
                 // The false argument prints without a print dialog.
                 JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // Fill and display failures are only shown and logged, not rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }        
    }
    
    public void getPreencherRelatorio(Map param) throws SQLException 
    {           
        Tabela tab=null;
        MovimentoMSC.Movimento obj;        
        
        for (int i = 0; i < this.listaMovimento.size(); i++)
        {
            // Sorts the whole list in place by account code, ignoring case; the contents never
            // change inside the loop, so index i walks the sorted order.
            Collections.sort(listaMovimento, new Comparator<MovimentoMSC.Movimento>() 
            {
                @Override
                public int compare(MovimentoMSC.Movimento o1, MovimentoMSC.Movimento o2)
                {
                    return o1.getContaContabil().compareToIgnoreCase(o2.getContaContabil());
                }
            });
            
            obj = this.listaMovimento.get(i);
            tab = new Tabela();
            
            
            // A row is made only if any of the eight detail values is non-empty; records with all
            // of them empty are left out. Each getter must return non-null, since equals is called
            // on it.
            if(!obj.getValorAI().equals("") || !obj.getValorDC().equals("") || !obj.getValorES().equals("") ||
                    !obj.getValorFP().equals("") || !obj.getValorFR().equals("") || !obj.getValorFS().equals("") ||
                    !obj.getValorNR().equals("") || !obj.getValorND().equals(""))
            {
                tab.setPlano_conta(obj.getContaContabil());                
                // The fixed order is ES, FP, FS, DC, FR, NR, ND, AI, joined by single spaces.
                // Empty values leave runs of spaces: ES "1" and FP "2" with the rest empty give "1
                // 2" followed by six spaces.
                tab.setConta_corrente(obj.getValorES()+" "+obj.getValorFP()+" "
                        +obj.getValorFS()+" "+obj.getValorDC()+" "+obj.getValorFR()
                        +" "+obj.getValorNR()+" "+obj.getValorND()+" "+obj.getValorAI());
                
                // Amounts are parsed as given, with no sign handling; an empty or non-numeric
                // string throws NumberFormatException.
                tab.setSaldo_inicial(Double.parseDouble(obj.getSaldoInicial()));
                tab.setDebito(Double.parseDouble(obj.getMovimentoDebito()));
                tab.setCredito(Double.parseDouble(obj.getMovimentoCredito()));
                tab.setSaldo_final(Double.parseDouble(obj.getSaldoFinal()));
                // The final and initial natures are both kept, so the report can show the
                // direction of each balance.
                tab.setNatureza_final(obj.getNatFinal());
                tab.setNatureza_inicial(obj.getNatInicial());            
             
                this.listaRelatorio.add(tab);
            }
            
        }        
        
        
    }     
    
    /**
     * One printed row per qualifying movement, read by the Jasper data source through these
     * getters.
     */
    public class Tabela 
    {
        private String plano_conta;
        private String conta_corrente;
        
        private double saldo_inicial;
        private double debito;
        private double credito;
        private double saldo_final;
        private String natureza_final;
        private String natureza_inicial;

        public String getPlano_conta() {
            return plano_conta;
        }

        public void setPlano_conta(String plano_conta) {
            this.plano_conta = plano_conta;
        }

        public String getConta_corrente() {
            return conta_corrente;
        }

        public void setConta_corrente(String conta_corrente) {
            this.conta_corrente = conta_corrente;
        }

        public double getSaldo_inicial() {
            return saldo_inicial;
        }

        public void setSaldo_inicial(double saldo_inicial) {
            this.saldo_inicial = saldo_inicial;
        }

        public double getDebito() {
            return debito;
        }

        public void setDebito(double debito) {
            this.debito = debito;
        }

        public double getCredito() {
            return credito;
        }

        public void setCredito(double credito) {
            this.credito = credito;
        }

        public double getSaldo_final() {
            return saldo_final;
        }

        public void setSaldo_final(double saldo_final) {
            this.saldo_final = saldo_final;
        }

        public String getNatureza_final() {
            return natureza_final;
        }

        public void setNatureza_final(String natureza_final) {
            this.natureza_final = natureza_final;
        }

        public String getNatureza_inicial() {
            return natureza_inicial;
        }

        public void setNatureza_inicial(String natureza_inicial) {
            this.natureza_inicial = natureza_inicial;
        }
    }
    
    public class Valores 
    {
        private double saldoFinal = 0;
        private double saldoInicial = 0;        
        private double movimentoDebito = 0;
        private double movimentoCredito = 0;
        private String natureza;         

        public double getSaldoFinal() {
            return saldoFinal;
        }

        public void setSaldoFinal(double saldoFinal) {
            this.saldoFinal = saldoFinal;
        }     

        public double getSaldoInicial() {
            return saldoInicial;
        }

        public void setSaldoInicial(double saldoInicial) {
            this.saldoInicial = saldoInicial;
        }
        
       

        public double getMovimentoDebito() {
            return movimentoDebito;
        }

        public void setMovimentoDebito(double movimentoDebito) {
            this.movimentoDebito = movimentoDebito;
        }

        public double getMovimentoCredito() {
            return movimentoCredito;
        }

        public void setMovimentoCredito(double movimentoCredito) {
            this.movimentoCredito = movimentoCredito;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }
    }
    
    public class Niveis {

        private int nivel;
        private String valorNivel;

        public int getNivel() {
            return nivel;
        }

        public void setNivel(int nivel) {
            this.nivel = nivel;
        }

        public String getValorNivel() {
            return valorNivel;
        }

        public void setValorNivel(String valorNivel) {
            this.valorNivel = valorNivel;
        }
        

        @Override
        public String toString() 
        {
            return "nivel=" + nivel + ", valorNivel=" + valorNivel + '}';
        }
    }
    
    
}
