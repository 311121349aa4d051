/*
 * Builds a ledger-style account balance report. For each organ in the given list it walks the
 * chart of accounts down from every level-zero account, sums the month's debits and credits and
 * the opening balance from earlier months, rolls child totals into their parents, and turns each
 * account with any value into a Tabela row. exibirRelatorio drives the run: exportarNiveis fills
 * lista, then the organ header, the signatures and the rows are filled into a Jasper report that
 * is shown on screen or printed. The recursion shares the transaction, the mes and where filters,
 * the stack pilha and the maps mapaPlano and mapaExportados, and none of these is ever cleared.
 */
package relatorio.rondonia;

import syriria.contascontabeis.xml.MovimentoMensal_;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptTC01
{
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private int mes;
    private String exercicio;
    private String titulo;
    private String orgao;
    private String where;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Every chart and ledger query in exportarNiveis and exportarRecursivo runs through this
     * transaction, while the header and signature queries in exibirRelatorio go through
     * acesso.newQuery instead.
     */
    private EddyConnection transacao;

    // Evita que blocos comuns sejam repetidos
    private HashMap mapaExportados = new HashMap();
    
    /**
     * Final report rows in display order, appended by exportarNiveis as it pops pilha; it is also
     * the bean collection behind the Jasper data source.
     */
    public List<Tabela> lista = new ArrayList<Tabela>();

    /**
     * exportarPlanoConta pushes each row only after its children are done, so popping the stack
     * after each top-level account turns that post-order into parent-first order.
     */
    private Stack<Tabela> pilha = new Stack();

    private double totalinicial1;
    private double totalinicial2;

    /**
     * where is pasted unchanged inside SQL IN (...) clauses, so it must already be a SQL-ready,
     * comma-separated list of organ ids. mes limits the ledger queries: equal to mes for movement,
     * less than mes for the opening balance. A null dlg means no progress dialog, and every
     * progress call below is skipped.
     */
    public RptTC01(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where)
    {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        transacao = acesso.novaTransacao();
        if(dlg != null)
        {
            progress = new DlgProgresso(dlg, 0, 0);
            progress.getLabel().setText("Preparando relatório...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            // Repaints the dialog at once so the label appears before the long run of queries
            // starts.
            progress.update(progress.getGraphics());
        }
    }

    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // A SQL failure is printed and reported, and no report is filled.
        try{ exportarNiveis(); }catch(SQLException ex){ ex.printStackTrace(); JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE); if(progress != null) progress.dispose(); return; }
        // Wraps lista after it has been filled; Jasper reads each Tabela through its getters.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // The header data comes from the current organ in Global.Orgao, not from the where list.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
    
        try
        {
            // If there is no row or the read fails, the error is only printed; name, city and
            // state stay null and the report is still filled.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);            
        }
        catch(Exception e){System.out.println("Falha ao obter orgao. "+e);}
        
        ImageIcon brasao = new ImageIcon();
        // The logo parameter is set only when the organ has image bytes.
        if(brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().
                createImage(brasao_bytes));
        }

        // Footer text: user name, a dash, then today's date.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("titulo", "REFERÊNCIA: "+titulo+"/"+exercicio);
        parametros.put("municipio", cidade);
        if(brasao_bytes != null) parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        String assinal=null,cargo_assinal = null,assina2=null,cargo_assina2 = null,assina3=null,cargo_assina3 = null;
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "+
              " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

        // The signature row is looked up for the current exercise and organ, and its first row
        // supplies the three names and their positions.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        qry_as.next();
        assinal       = qry_as.getString("ASSINATURA1");
        cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        assina2       = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3       = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        				        
        parametros.put("assinatura1",assinal);
        parametros.put("cargo_assina1",cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3",assina3);
        parametros.put("cargo_assina3",cargo_assina3);
        if(brasao_bytes != null) parametros.put("img", gif_data);

        try
        {
            // The compiled template is loaded from the classpath and filled with the parameters
            // and the rows.
            InputStream input = this.getClass().getResourceAsStream(
            "/rpt/razoneteRO.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input,
            parametros, ds);

            if(ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // printReport is called with false, so it prints without a print dialog; the
                // progress dialog is hidden first.
                if(progress != null) progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }

        // Reached after a successful fill and after a fill failure alike, so the progress dialog
        // is closed in both cases.
        if(progress != null) progress.dispose();
    }
    
   

    /**
     * The progress maximum is the number of level-zero accounts. The outer loop runs once per
     * organ in the where list, and the inner loop walks the level-zero accounts ordered by
     * ID_PLANO.
     */
    public void exportarNiveis()
    throws SQLException
    {
        int i=0; // Barra de progresso
        String sql = "select count(*) from CONTABIL_PLANO_CONTA where NIVEL = 0";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        if(progress != null)progress.setMaxProgress(qry.getInt(1));

        sql="select ID_ORGAO from CONTABIL_ORGAO WHERE ID_ORGAO IN ("+where+")";
        qry = transacao.createEddyStatement().executeQuery(sql);

        while(qry.next())
        {
            sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where NIVEL = 0\norder by ID_PLANO";
            ResultSet qry2 = transacao.createEddyStatement().executeQuery(sql);

            while(qry2.next())
            {
                i++; // Barra de progresso
                if(progress != null)
                {
                    progress.setProgress(i);
                    progress.update(progress.getGraphics());
                }

                // A null parent code makes each top-level account get level 1 in mapaPlano.
                exportarRecursivo(qry2.getInt(1), 0, qry.getString(1),null);
                
                // Example: top account R with children A < B. Children are visited in descending
                // order, so the pushes are B's subtree, B, A's children, A, then R. Popping gives
                // R, A, A's children ascending, B, B's children, which is a parent-first listing
                // in ascending code order.
                while (!pilha.isEmpty()){
                   lista.add(pilha.pop());
                }

            }
            // Closes the statement behind each result set, since a new statement is created for
            // every query.
            qry2.getStatement().close();
        }
        qry.getStatement().close();
    }

    /**
     * Result handed from a child to its parent in exportarRecursivo: month debit and credit
     * totals, the opening balance signed in the account's own nature, the nature flag (true for
     * credit), and the exported row, or null when no row was made.
     */
    private class DadosBalancete
    {
        private double vl_debito;
        private double vl_credito;
        private double vl_anterior;
        private boolean credito;
        private String id_plano;
        private Tabela tabela;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito)
        {
            setVl_debito(vl_debito);
            setVl_credito(vl_credito);
            setVl_anterior(vl_anterior);
            setId_plano(id_plano);
            setCredito(credito);
        }

        public double getVl_debito()
        {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito)
        {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito()
        {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito)
        {
            this.vl_credito = vl_credito;
        }

        public double getVl_anterior()
        {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior)
        {
            this.vl_anterior = vl_anterior;
        }

        public String getId_plano()
        {
            return id_plano;
        }

        public void setId_plano(String id_plano)
        {
            this.id_plano = id_plano;
        }

        public boolean isCredito()
        {
            return credito;
        }

        public void setCredito(boolean credito)
        {
            this.credito = credito;
        }

        public Tabela getTabela()
        {
            return tabela;
        }

        public void setTabela(Tabela tabela)
        {
            this.tabela = tabela;
        }
    }
    
    /**
     * Per-code node used to store the report level; equality and hash use cod only.
     */
    private class NoPlano
    {
        String cod;
        int nivel;
        NoPlano pai;

        @Override
        public int hashCode()
        {
            int hash = 7;
            hash = 53 * hash + (this.cod != null? this.cod.hashCode():0);
            return hash;
        }

        @Override
        public boolean equals(Object obj)
        {
            if(obj == null) return false;
            if(getClass() != obj.getClass()) return false;

            final NoPlano other = (NoPlano)obj;

            if(this.cod == null ? other.cod != null : !this.cod.equals(other.cod))
                return false;
            return true;
        }
    }
    
    /**
     * Maps account code to its node so the level computed on the first visit is reused on later
     * visits, including visits from later organs.
     */
    private Map<String,NoPlano> mapaPlano = new HashMap<String,NoPlano>();

    /**
     * Depth-first walk that returns an account's totals including all its descendants and exports
     * a row on the way back up. nivel counts recursion depth, and id_plano_pai links the account
     * to its parent's cached level.
     */
    private DadosBalancete exportarRecursivo(int id_regplano, int nivel, String id_orgao,String id_plano_pai)
    throws SQLException
    {
        double vl_debito=0.0;
        double vl_credito=0.0;
        double saldo_inicial=0.0;
        boolean credito=false;

        // Month movement of this account alone; children's movement is added later from their
        // results.
        String sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
        +"inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
        +"where R.MES = "+mes+" and R.ID_EXERCICIO = "+Global.exercicio+" and R.ID_ORGAO IN ("+where+") and P.ID_REGPLANO = "+id_regplano;

        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        // SUM over no matching rows yields SQL NULL, which getDouble reads as 0, so an account
        // with no entries contributes zero.
        if(qry.next())
        {
            vl_debito += qry.getDouble("VL_DEBITO");
            vl_credito += qry.getDouble("VL_CREDITO");
        }
        qry.getStatement().close();

        // Reads the nature, code and name of the account.
        sql = "select NATUREZA, NIVEL, ID_PLANO, NOME from CONTABIL_PLANO_CONTA where ID_REGPLANO = "+id_regplano;

        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();
        String id_plano = qry.getString("ID_PLANO");
        String nome = qry.getString("NOME");
        qry.getStatement().close();

        // With no nature on record, the code decides. Code "0" stops at once with zeros and no
        // row, and its children are not visited. Codes starting "49" are debit. Otherwise the
        // first digit's character code decides: "2..." has code 50, which is even, so it is
        // credit, while "1..." has code 49, which is odd, so it is debit.
        if(nat.length() == 0)
        {
            if(id_plano.equals("0"))
                return new DadosBalancete(0, 0, 0, id_plano, false);
            if(id_plano.substring(0, 2).equals("49"))
                credito = false;
            else
                credito = id_plano.charAt(0) % 2 == 0;
        }
        else
            credito = nat.toUpperCase().equals("C");


        // Opening balance is the account's own movement in all months before mes, across the
        // listed organs.
        sql = "select SUM(R.VL_DEBITO), SUM(R.VL_CREDITO) from CONTABIL_PLANO_CONTA P\n"
        +"inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
        +"where R.MES < "+mes+" and R.ID_EXERCICIO = "+Global.exercicio+" and R.ID_ORGAO IN ("+where+") and P.ID_REGPLANO = "+id_regplano;

        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        // Signed in the account's nature. A credit account with 500 credit and 200 debit earlier
        // starts at 300, and a debit account with the same numbers starts at -300.
        if(credito)
            saldo_inicial = qry.getDouble(2) - qry.getDouble(1);
        else
            saldo_inicial = qry.getDouble(1) - qry.getDouble(2);

        qry.getStatement().close();
        
        
        String sql_ = sql; 

        // Children are fetched in descending code order so that the stack pops them back in
        // ascending order.
        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PARENTE = "+id_regplano+" order by ID_PLANO desc";
        qry = transacao.createEddyStatement().executeQuery(sql);
        
        // The level is set only on the first visit: parent level plus 1, or 1 when the parent has
        // no node.
        NoPlano noPlano = mapaPlano.get(id_plano);
        if(noPlano == null) {
            noPlano = new NoPlano();
            noPlano.cod = id_plano;
            NoPlano noPlanoPai = mapaPlano.get(id_plano_pai);
            
            int nivelPai;
            if(noPlanoPai != null) nivelPai = noPlanoPai.nivel;
            else nivelPai = 0;
            
            noPlano.nivel = nivelPai +1;
            mapaPlano.put(id_plano, noPlano);
        }

        int numFilho = 0;
        while(qry.next())
        {
            numFilho++;
            // Passes this account's code as the parent code, so the child's level is one more than
            // this account's level.
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), nivel+1, id_orgao,id_plano);
            vl_debito += vls.getVl_debito();
            vl_credito += vls.getVl_credito();

            // Child balances are added when they have the same nature and subtracted when the
            // nature is opposite. Example: a debit parent with a credit child whose opening
            // balance is 100 loses 100.
            if(credito != vls.isCredito())
                saldo_inicial -= vls.getVl_anterior();
            else
                saldo_inicial += vls.getVl_anterior();
        }
        // An account with no children is analytic, so it gets its own row and nothing is rolled up
        // into it.
        boolean analitico = numFilho == 0;
        qry.getStatement().close();

        Tabela tab=null;
        boolean exportar;
        // The code is recorded even when no row results, so each code yields at most one row over
        // the whole run, across every organ and both export paths.
        if(!mapaExportados.containsKey(id_plano))
        {
            mapaExportados.put(id_plano, tab);
            exportar = true;
        }
        else
            exportar = false;
        
        // Accounts whose debit, credit and opening balance are all zero get no row, but their
        // totals still flow to the parent.
        if(exportar && (vl_debito != 0 || vl_credito != 0||saldo_inicial!=0))  
        {
            // Das contas iniciadas por 3339032, somente a 333903200 e exportada
            boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
            if(! (c3339032 && !id_plano.equals("333903200"))){
              tab = exportarPlanoConta(vl_debito, vl_credito, saldo_inicial, credito, id_regplano, id_plano, nome, nivel, analitico);
              // The row level comes from mapaPlano, not from the nivel argument, which is the
              // recursion depth.
              tab.setNivel(mapaPlano.get(id_plano).nivel);
            }
        }
        
        // Returned whether or not a row was made, so parent totals always include this subtree.
        DadosBalancete dadosBalancete = new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, credito);
        dadosBalancete.setTabela(tab);
        return dadosBalancete;
    }

    /**
     * Turns one account's totals into a row and pushes it on pilha. naturezaInicial true means
     * credit.
     */
    public Tabela exportarPlanoConta(double vl_debito, double vl_credito, double saldo_inicial,
    boolean naturezaInicial, int id_regplano, String id_plano, String nome, int nivel, boolean analitico)
    {
        boolean naturezaFinal = naturezaInicial;

        MovimentoMensal_ m = new MovimentoMensal_();

        double saldo_final;
        // The final balance is the movement in the account's own direction plus the signed opening
        // balance. Example: a credit account with debit 300, credit 100 and opening 50 gives 100 -
        // 300 + 50 = -150, which flips to 150 D.
        if(naturezaFinal)
            saldo_final = vl_credito - vl_debito;
        else
            saldo_final = vl_debito - vl_credito;

        saldo_final += saldo_inicial;

        if(saldo_final < 0)
        {
            naturezaFinal = !naturezaFinal;
            saldo_final *= -1;
        }

        // The opening balance is made positive only after the final balance has used its signed
        // value; a negative opening balance flips the reported initial nature.
        if(saldo_inicial < 0)
        {
            saldo_inicial *= -1;
            naturezaInicial = !naturezaInicial;
        }

        String natureza_inicial = naturezaInicial ? "C" : "D";
        String natureza_final = naturezaFinal ? "C" : "D";

        m.getCodigoContabil().setContaContabil(id_plano);
        m.getMovimentoContabil().setMovimentoCredito(vl_credito);
        m.getMovimentoContabil().setMovimentoDebito(vl_debito);
        m.getMovimentoContabil().setSaldoFinal(saldo_final);
        m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
        m.getMovimentoContabil().setNatFinal(natureza_final);
        m.getMovimentoContabil().setNatInicial(natureza_inicial);
        
        Tabela tab = new Tabela();
        
        // Organs in RO get the longer eight-group code mask.
        if(Global.Orgao.uf.equals("RO")) {
            tab.setCodigo(Util.mascarar("###.##.##.##.##.##.##.##",id_plano)); 
        }else{
            tab.setCodigo(Util.mascarar("###.##.##.##.##",id_plano));
        }
        
        tab.setNome(nome);

        // Debit balances go to saldoinicial and saldofinal, credit balances to the ...1 fields, so
        // the report can show them in separate columns.
        if(natureza_inicial.equals("D")) {
          tab.setSaldoinicial(Util.extrairDouble(m.getMovimentoContabil().getSaldoInicial()));
        } else {
          tab.setSaldoinicial1(Util.extrairDouble(m.getMovimentoContabil().getSaldoInicial()));
        }
                
        tab.setDebito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoDebito()));
        tab.setCredito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoCredito()));
        
        if(natureza_final.equals("D")) {
            tab.setSaldofinal(Util.extrairDouble(m.getMovimentoContabil().getSaldoFinal()));
        } else {
            tab.setSaldofinal1(Util.extrairDouble(m.getMovimentoContabil().getSaldoFinal()));
        }
        
        // The nature column shows the final nature, after any flip.
        tab.setNatureza(Util.extrairStr(m.getMovimentoContabil().getNatFinal()));
        tab.setAnalitico(analitico);
        // Pushed after the caller's children have been processed; exportarNiveis pops pilha into
        // lista.
        pilha.push(tab);
        
        return tab;
    }

    /**
     * Report row bean read by JRBeanCollectionDataSource through its getters. Of each pair of
     * balance fields only one is set per row, according to whether the balance is debit or credit.
     */
    public class Tabela {

      private String codigo;
      private String nome;
      private String sistema;
      private double saldoinicial;
      private double saldoinicial1;
      private double debito;
      private double credito;
      private double saldofinal;
      private double saldofinal1;
      private double totalinicial1;
      private double totalinicial2;
      private String natureza;
      private Integer nivel;
      private boolean analitico;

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

      public String getSistema() {
        return sistema;
      }

      public void setSistema(String sistema) {
        this.sistema = sistema;
      }

      public double getSaldofinal1() {
        return saldofinal1;
      }

      public void setSaldofinal1(double saldofinal1) {
        this.saldofinal1 = saldofinal1;
      }


      public double getSaldoinicial1() {
        return saldoinicial1;
      }

      public void setSaldoinicial1(double saldoinicial1) {
        this.saldoinicial1 = saldoinicial1;
      }

      public double getTotalinicial1() {
        return totalinicial1;
      }

      public void setTotalinicial1(double totalinicial1) {
        this.totalinicial1 = totalinicial1;
      }

      public double getTotalinicial2() {
        return totalinicial2;
      }

      public void setTotalinicial2(double totalinicial2) {
        this.totalinicial2 = totalinicial2;
      }

      public Integer getNivel() {
        return nivel;
      }

      public void setNivel(Integer nivel) {
        this.nivel = nivel;
      }

      public boolean isAnalitico()
      {
          return analitico;
      }

      public void setAnalitico(boolean analitico)
      {
          this.analitico = analitico;
      }
    }

}
