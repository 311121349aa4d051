/*
 * Builds a chart-of-accounts report from a list of movement records and shows it through
 * JasperReports. exibirRelatorio loads the organ header data and then calls getPreencherRelatrio.
 * That method takes the distinct account codes and expands each into five to seven prefix levels
 * through setNiveis. For each level it totals the matching movements with somas and looks up a
 * name with nomeConta. The connection opened in the constructor is used only by nomeConta and is
 * closed by exibirRelatorio once the rows are built, so an instance serves one report. The
 * resulting Tabela rows feed contacontabil_MSC.jasper in listaNiveis order.
 */
package relatorio.msc;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class RptContaContabilMSC 
{
    /**
     * Runs the header query and supplies the separate connection held in transacao.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True shows the report in a viewer and false sends it straight to the printer; no method here
     * changes it.
     */
    private boolean ver_tela = true;
    private int exercicio;
    /**
     * The caller's movement list, read but never modified here; every grouping and total works on
     * getContaContabil of its entries.
     */
    private ArrayList<MovimentoMSC.Movimento> listaMovimento;
    /**
     * Distinct account codes, sorted before the prefix levels are built, so parent levels are
     * created before their children.
     */
    private List<String> listaContas = new ArrayList<String>();
    /**
     * Opened in the constructor and used only by nomeConta's prepared statements; exibirRelatorio
     * closes it after the rows are built.
     */
    private Connection transacao;
    private String titulo;
    
    /**
     * Report rows (Tabela), appended once per entry of listaNiveis and then wrapped as the Jasper
     * data source.
     */
    List listaRelatorio = new ArrayList();
    /**
     * Unique (prefix, level) pairs in first-seen order; this order is the row order of the printed
     * report.
     */
    private ArrayList<Niveis> listaNiveis = new ArrayList();

    public RptContaContabilMSC(Acesso acesso, ArrayList<MovimentoMSC.Movimento> lista, String subtitulo) 
    {
        this.acesso = acesso;
        this.listaMovimento = lista;
        // The connection is opened here and closed only inside exibirRelatorio, so it stays open
        // until that method runs.
        this.transacao = this.acesso.novaTransacao();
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
            // The result of next is not checked: with no matching row getString throws, the catch
            // only logs it, and orgao, estado and brasao_bytes stay null.
            qry.next();
            orgao        = qry.getString(1);  
            estado       = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // Without coat-of-arms bytes the icon stays empty, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes!=null)
            brasao.setImage( Toolkit.getDefaultToolkit().createImage(brasao_bytes));        

        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
         
        String subtitulo = this.titulo+"/"+Global.exercicio;
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("titulo", "CONTAS CONTÁBEIS");  
        parametros.put("subtitulo", subtitulo);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
       
        parametros.put("secretaria",  secretaria );        
        parametros.put("setor", setor);                
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(this.exercicio));
        
        // The finally block closes the connection even when a name lookup throws; that
        // SQLException then leaves the method before any report is filled.
        try
        {
            getPreencherRelatrio(parametros);
        }
        finally
        {
            this.transacao.close();
        }
        
        // preenche o relatorio
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(listaRelatorio);
        JasperPrint impressao = null;
        try
        {
            InputStream   input   = this.getClass().getResourceAsStream("/rpt/contacontabil_MSC.jasper");
            // If the resource is missing the stream is null, fillReport fails, and the catch below
            // handles it.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if ( this.ver_tela )
            {
                 // The false argument keeps the application running when the viewer window is
                 // closed.
                 JasperViewer viewer = new JasperViewer(impressao, false);
                 viewer.setVisible(true);                
            }
            else
            {
                 // The false argument prints without showing a print dialog.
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
    
    /**
     * Steps are: collect distinct account codes, sort them, expand each into levels, then build
     * one totalled, named row per level.
     */
    public void getPreencherRelatrio(Map param) throws SQLException 
    {           
        Tabela tab=null;
        MovimentoMSC.Movimento obj;
        
        for (int i = 0; i < this.listaMovimento.size(); i++)
        {
            obj = this.listaMovimento.get(i);
            // Adds a code only on its first occurrence, so listaContas has no duplicates.
            if (this.listaContas.isEmpty())
                this.listaContas.add(obj.getContaContabil());
            else if ( !this.listaContas.contains(obj.getContaContabil()))
                this.listaContas.add(obj.getContaContabil());                
        }
        
        Comparator<String> comparator = new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                return o1.compareTo(o2);
            }
        };
        
        // Natural String order puts "111110100" before "111120000", keeping each subtree together.
        Collections.sort(listaContas, comparator);
        
        for (int i = 0; i < listaContas.size(); i++) 
        {            
            String conta = listaContas.get(i);
            // Levels 0 to 4 are the first one to five characters; the stored level is this 0-based
            // index. Every code needs at least seven characters, since substring(7) below always
            // runs.
            this.setNiveis(conta.substring(0, 1), 0);//nivel 1
            this.setNiveis(conta.substring(0, 2), 1);//nivel 2
            this.setNiveis(conta.substring(0, 3), 2);//nivel 3
            this.setNiveis(conta.substring(0, 4), 3);//nivel 4
            this.setNiveis(conta.substring(0, 5), 4);//nivel 5
            // The 7-character prefix is added only when "0000" appears nowhere in the code:
            // "111110000" skips it, while "111110100" adds "1111101".
            if (!conta.contains("0000")) {//nivel 6
                this.setNiveis(conta.substring(0,7), 5);
            }
            // The 9-character level is added when the characters from index 7 on are not "00". For
            // "111110101" the tail "01" adds the full code, but a 7-character code has an empty
            // tail and substring(0,9) then throws.
            if (!conta.substring(7).equals("00")) {//nivel 7
                this.setNiveis(conta.substring(0,9), 6);
            }            
        }
        
        for (int i = 0; i < listaNiveis.size(); i++) {
            Niveis objNiv = listaNiveis.get(i);
            // The totals cover every movement whose code starts with this prefix, so a level-0 row
            // such as "1" sums its whole class.
            Valores objValor = somas(objNiv.getValorNivel());
            
            tab = new Tabela();
            // The code column is the prefix passed through Util.Texto.strZeroDireita with width 9.
            String conta = Util.Texto.strZeroDireita(objNiv.getValorNivel(), 9);
            String nome = nomeConta(objNiv.getValorNivel(), objNiv.getNivel());
            tab.setCodigo(conta);
            tab.setNome(nome);
            // Balances are printed unsigned. Debit-nature entries add and credit-nature entries
            // subtract in somas, so D 100 and C 150 give -50, shown as 50; the direction appears
            // only through natureza.
            tab.setSaldoinicial(objValor.getSaldoInicial() < 0 ? objValor.getSaldoInicial() * -1 : objValor.getSaldoInicial());
            // Debit and credit movements are plain sums and need no sign handling.
            tab.setDebito(objValor.getMovimentoDebito());
            tab.setCredito(objValor.getMovimentoCredito());
            tab.setSaldofinal(objValor.getSaldoFinal() < 0 ? objValor.getSaldoFinal() * -1 : objValor.getSaldoFinal());
            tab.setNatureza(objValor.getNatureza());            
            
            this.listaRelatorio.add(tab);
        }         
        
    }
    
    //pega o nivel das subcontas
    private void setNiveis(String valor, int pNivel) 
    {
        Niveis nivel = null;
        boolean contem = false;
        Niveis nObj;
        
        if (this.listaNiveis.size() > 0) 
        {
            for (int i = 0; i < this.listaNiveis.size(); i++) 
            {
                nObj = this.listaNiveis.get(i);
                if (nObj.getValorNivel().equals(valor) && nObj.getNivel() == pNivel) {
                    contem = true;
                }
            }
        }
        if (!contem) {
            nivel = new Niveis();
            nivel.setValorNivel(valor);
            nivel.setNivel(pNivel);            
            this.listaNiveis.add(nivel);
        }
        
    }
    
    //Retorna o nome da conta Contabil
    private String nomeConta(String id_regplano, Integer nivel) throws SQLException 
    {
        String sql, nomeConta = "";
        
        // Prefixes starting with 799 or 899 get a fixed name with no query; shorter prefixes such
        // as "7" or "79" do not match and are looked up.
        if(id_regplano.startsWith("799") || id_regplano.startsWith("899"))
        {
            nomeConta = "DEMAIS CONTROLES";
        }
        else
        {
            // Only the prefix is bound; level and exercise are concatenated as numbers, and LIKE
            // prefix% matches every plan entry under that prefix.
            sql = "select p.NOME from CONTABIL_PLANO_CONTA p \n"
                + "where p.ID_PLANO  LIKE ?\n"
                + " and p.NIVEL = " + nivel + "\n"
                + "and p.ID_EXERCICIO = " + Global.exercicio;

            PreparedStatement stmt = this.transacao.prepareStatement(sql);
            stmt.setString(1, id_regplano + "%");
            ResultSet qry = stmt.executeQuery();
            // With no ORDER BY, when several rows match, which name comes first is up to the
            // database.
            if (qry.next()) 
            {
                nomeConta =  qry.getString("NOME");
            }
        }
        
        return nomeConta;
    }
    
    //calculo dos debitos, creditos, saldo inicial e final
    private Valores somas(String conta) 
    {
        Valores valor = new Valores();
        double sInicial = 0;
        double sFinal = 0;        
        double mCredito = 0;
        double mDebito = 0;
        MovimentoMSC.Movimento obj;
        String natureza = "";
        boolean aux = true;
        
        for (int i = 0; i < this.listaMovimento.size(); i++) 
        {
            obj = this.listaMovimento.get(i);
            if (obj.getContaContabil().startsWith(conta)) 
            {
                // The nature comes from the first matching movement in listaMovimento order, not
                // from the sign of the total.
                if(aux)
                {
                    natureza = obj.getNatFinal(); 
                    aux = false;
                }
                    
                // D adds and C subtracts. Any other nature leaves both balances unchanged, but
                // that entry's debit and credit are still summed.
                if (obj.getNatFinal().equals("D")) {
                    sInicial += Double.parseDouble(obj.getSaldoInicial());
                    sFinal += Double.parseDouble(obj.getSaldoFinal());

                } else if (obj.getNatFinal().equals("C")) 
                {
                    sInicial -= Double.parseDouble(obj.getSaldoInicial());
                    sFinal -= Double.parseDouble(obj.getSaldoFinal());
                }
                // Parsed directly, so an empty or non-numeric credit value throws
                // NumberFormatException.
                mCredito += Double.parseDouble(obj.getMovimentoCredito());
                // Unlike credit, the debit string goes through Util.extrairDouble and
                // Util.extrairStr before it is parsed.
                mDebito += Double.parseDouble(Util.extrairStr(Util.extrairDouble(obj.getMovimentoDebito())));
            }
        }
        
        valor.setSaldoInicial(sInicial);
        valor.setSaldoFinal(sFinal);        
        valor.setMovimentoCredito(mCredito);
        valor.setMovimentoDebito(mDebito);
        valor.setNatureza(natureza);

        return valor;
    }
    
    /**
     * One printed row; the report reads codigo, nome, saldoinicial, debito, credito, saldofinal
     * and natureza through these getters.
     */
    public class Tabela 
    {
        private String codigo;
        private String nome;
        private double saldoinicial;
        private double debito;
        private double credito;
        private double saldofinal;
        private String natureza;
        
        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getSaldoinicial() {
            return saldoinicial;
        }

        public void setSaldoinicial(double saldoinicial) {
            this.saldoinicial = saldoinicial;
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

        public double getSaldofinal() {
            return saldofinal;
        }

        public void setSaldofinal(double saldofinal) {
            this.saldofinal = saldofinal;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

    }
    
    /**
     * Result of somas; balances are still signed here (D positive, C negative) until Tabela takes
     * their absolute values.
     */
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
    
    /**
     * A prefix paired with its 0-based level; toString gives text such as "nivel=2,
     * valorNivel=111}".
     */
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
