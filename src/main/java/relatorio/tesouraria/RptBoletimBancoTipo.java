/*
 * Builds a bank bulletin report with one row per bank account: opening balance, deposits,
 * withdrawals and closing balance. The report is either shown in a viewer or sent to the printer.
 * The constructor stores the filters and opens a progress dialog, so it must run before
 * exibirRelatorio. exibirRelatorio calls getRelatorio for the rows, adds header and signature
 * parameters, fills /rpt/boletimbanco_tipoconta.jasper and disposes the dialog. getRelatorio
 * either sums RptConciliacaoBancoCompensado results over all accounts that share a number, or
 * calls getAnterior, getDeposito and getRetirada, which sum CONTABIL_MOVIMENTO_BANCO rows over a
 * month or a date range.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import comum.DlgConciliacaoBanco;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import relatorio.RptConciliacaoBancoCompensado;

public class RptBoletimBancoTipo {
    private  Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio. Its rows are read by position: column 0 is taken as the account
     * number to match when conciliado is set and as the account id otherwise, columns 3, 1 and 6
     * form the label, and column 7 picks the type.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    private boolean mensal;
    /**
     * data1 and data2 are pasted into the SQL text as they are, so the caller must pass text the
     * database reads as a date, quotes included.
     */
    private String data1 = "";
    private String data2 = "";
    /**
     * Filled only when chkVariacaoPatr is set; otherwise it stays empty and the queries that use
     * it are never built.
     */
    private String regplano = "";
    /**
     * Month number compared against EXTRACT(MONTH FROM M.DATA) when mensal is true.
     */
    private int mes = 1;
    private boolean isSaldo = false;
    /**
     * Chooses between the two ways getRelatorio builds its rows.
     */
    private boolean conciliado;
    private boolean isMovimento;
    private boolean chkVariacaoPatr;

    /**
     * dlg only owns the progress dialog; visualizar decides viewer versus direct printing. The
     * progress maximum is set later, by getRelatorio, once the row count is known.
     */
    public RptBoletimBancoTipo(Dialog dlg, Acesso a, Boolean visualizar, String sql, String subtitulo, boolean mensal
            , String data1, String data2, int mes, boolean isSaldo, boolean conciliado, String titulo
            , boolean isMovimento, boolean chkVariacaoPatr) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.subtitulo = subtitulo;
        this.titulo = titulo;
        this.mensal = mensal;
        this.data1 = data1;
        this.data2 = data2;
        this.mes = mes;
        this.isSaldo = isSaldo;
        this.conciliado = conciliado;
        this.isMovimento = isMovimento;
        this.chkVariacaoPatr = chkVariacaoPatr;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so its text shows before the long queries that follow run on
        // the same thread.
        progress.update(progress.getGraphics());
        
        if (chkVariacaoPatr){
            EddyConnection c = acesso.getEddyConexao();
            String qry2 = "select id_regplano from CONTABIL_PLANO_CONTA where id_plano = '111111900' and nivel = 6 and id_exercicio = " + Global.exercicio;
            try {
                ResultSet rs = c.createEddyStatement().executeQuery(qry2);
                // Only the first row is read. An SQLException here is logged and leaves regplano
                // empty.
                rs.next();
                regplano = rs.getString(1);
            } catch (SQLException ex) {
                Logger.getLogger(DlgConciliacaoBanco.class.getName()).log(Level.SEVERE, null, ex);
            }     
        }  
    }
   
    /**
     * Synchronized on this instance, so two calls on one object cannot fill the report at the same
     * time.
     */
    public synchronized void exibirRelatorio(){
        String secretaria = null;
        String setor = null;      
        String estado = null;
        String orgao = null;
        
        // The rows are built first, while the progress dialog is still visible.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);  
        
        String sql = ""
             + "SELECT NOME, BRASAO, CIDADE, ESTADO "
             + "FROM CONTABIL_ORGAO "
             + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If the body has no row, the exception is caught and printed; orgao and estado stay
            // null and the logo bytes stay null.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }    
        ImageIcon brasao = new ImageIcon();
        // With no stored image the icon is left empty.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();        
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());        
        parametros.put("usuario_data", usuario_data);      
        // secretaria and setor are never assigned, so both go to the report as null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("subtitulo", subtitulo);
        parametros.put("titulo", titulo);  
        
             sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                 + "ASSINATURA3, CARGO_ASSINA3  "
            + "FROM CONTABIL_ASSINATURAS " 
            + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
             
        // Signatures are read from the first row matching the current exercise and body.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);  
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3); 
        JasperPrint impressao = null;
        try{
            InputStream input = getClass().getResourceAsStream("/rpt/boletimbanco_tipoconta.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // In viewer mode the progress dialog stays up until the dispose below. In print mode
            // it is hidden first, and the false argument prints without a print dialog.
            if(ver_tela){                        
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);               
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e){
            // Any failure while loading or filling the report is shown to the user and printed.
            // Control still reaches the dispose below.
            javax.swing.JOptionPane
                    .showMessageDialog(
                    null
                    , "Falha ao gerar relatório!"
                    , "Erro"
                    , javax.swing.JOptionPane.ERROR_MESSAGE
            );           
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    /**
     * Runs cmd and turns each of its rows into at most one Tabela, advancing the progress bar once
     * per row. The isSaldo and isMovimento flags decide which rows are kept.
     */
    public List getRelatorio(){
        List lista = new ArrayList();    
        Vector qry = acesso.getVector(cmd); 
        // Max is size minus one because the loop index runs from 0 to size-1. An empty result
        // gives -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        for(int i = 0; i < qry.size(); i++){
            progress.setProgress(i);
            if(conciliado){
                // soma a conciliação de todas as contas com o mesmo número
                Object[] itm = (Object[])qry.get(i);
                    String numero = Util.extrairStr(itm[0]);
                String sql = ""
                    + "select ID_CONTA from CONTABIL_CONTA "
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and NUMERO = " + Util.quotarStr(numero);
                // Every account of the body with this number; each one's reconciliation is added
                // into one row.
                Vector<Object[]> vcontas = acesso.getVector(sql);
                double vl_deposito = 0;
                double vl_retirada = 0;
                double vl_anterior = 0;
                double vl_saldo = 0;
                
                for(Object[] conta: vcontas){
                    // The cast requires ID_CONTA to come back as an Integer.
                    int id_conta = (Integer)conta[0];
                    // A reconciliation report is built for each account for month mes, without
                    // being shown. Only its getRelatorio rows are used.
                    RptConciliacaoBancoCompensado rpt
                            = new RptConciliacaoBancoCompensado
                            (
                                null,
                                acesso,
                                false,
                                null,
                                null,
                                null,
                                true,
                                null,
                                null,
                                mes,
                                id_conta,
                                Global.Orgao.id,
                                Global.exercicio,
                                Global.entidade,
                                Global.getRodape(),
                                Global.Usuario.nome ); 
                    List<RptConciliacaoBancoCompensado.Tabela> conciliacao = rpt.getRelatorio();
                    // The opening balance comes from the first reconciliation row only; an empty
                    // list makes get(0) throw.
                    vl_anterior += conciliacao.get(0).getAnterior();
                    for(RptConciliacaoBancoCompensado.Tabela t: conciliacao){
                        // Only Normal and SaldoConformeExtratoBancario rows add to the movement;
                        // rows of any other type are ignored.
                        switch(t.getTipo()){
                            case Normal:
                            case SaldoConformeExtratoBancario:
                                vl_deposito += t.getDeposito();
                                vl_retirada += t.getRetirada();
                        }
                    }    
                    
                }
                // vl_saldo starts at 0, so this is a plain sum. Example: anteriors 100 and 50,
                // deposits 30, withdrawals 20 give 150 + 30 - 20 = 160.
                vl_saldo += vl_anterior + vl_deposito - vl_retirada;

                Tabela tab = new Tabela();
                // The ficha is the first matching account's ID_CONTA; if no account matches,
                // get(0) throws. tipo is not set on this path and stays null.
                Object[] id_ficha = vcontas.get(0);    
                tab.setFicha(Util.extrairInteiro(id_ficha[0]));
                tab.setConta(Util.extrairStr(itm[3])
                        + " " + Util.extrairStr(itm[1])
                        + " " + Util.extrairStr(itm[6]));
                tab.setAnterior(vl_anterior);
                tab.setDeposito(vl_deposito);
                tab.setRetirada(vl_retirada);
                tab.setSaldo(vl_saldo);
                // Exact comparisons against zero. Example: saldo 0 with deposit 10 is kept when
                // both flags are set, dropped with isSaldo alone, and kept with isMovimento alone.
                if (isSaldo && isMovimento){
                    if (vl_saldo != 0 || vl_deposito != 0 || vl_retirada != 0){
                        lista.add(tab);
                    }
                } else if (isSaldo){
                    if (vl_saldo != 0){
                        lista.add(tab);
                    }   
                }else if (isMovimento){                    
                    if (vl_deposito != 0 || vl_retirada != 0){
                        lista.add(tab);
                    }
                } else {
                    lista.add(tab);
                } 
            } else {
                Object[] itm = (Object[])qry.get(i);            
                Tabela tab = new Tabela();
                tab.setFicha(Util.extrairInteiro(itm[0]));

                // Column 7 equal to "M" gives the movement label; any other value, null included
                // as far as extrairStr returns something else, gives the linked-account label.
                if(Util.extrairStr(itm[7]).equals("M"))                          
                    tab.setTipo("BANCOS CONTA MOVIMENTO");
                else
                    tab.setTipo("BANCOS CONTA VINCULADA");

                tab.setConta(Util.extrairStr(itm[3])
                        + " " + Util.extrairStr(itm[1])
                        + " " + Util.extrairStr(itm[6]));

                // Each account costs at least seven queries here: three in getAnterior and two
                // each in getDeposito and getRetirada, plus more when chkVariacaoPatr is set.
                double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                tab.setAnterior(vl_anterior);

                double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));           
                tab.setDeposito(vl_deposito);
                double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                tab.setRetirada(vl_retirada);
                // Example: anterior 1000, deposito 250, retirada 400 give saldo 850.
                double vl_saldo = vl_anterior + vl_deposito - vl_retirada;
                tab.setSaldo(vl_saldo);


                // On this path isSaldo keeps a row when any of the three values is nonzero after
                // truncation to two decimals, so 0.004 counts as zero. isMovimento is not
                // consulted.
                if (isSaldo){
                    if ( Util.truncarValor(vl_saldo, 2) != 0
                            || Util.truncarValor(vl_deposito, 2) != 0
                            || Util.truncarValor(vl_retirada, 2) != 0 ){
                        
                        lista.add(tab);
                    }
                } else {
                    lista.add(tab);
                }   
            }
        }
        return lista;
    }
    
    /**
     * Opening balance of one account: 'D' rows minus 'R' rows dated before the period, plus every
     * TRANSF_ANTERIOR 'S' row of the year, plus the optional 'VAR' entries. The year is taken from
     * EXTRACT(YEAR FROM M.DATA), not from ID_EXERCICIO as in the period sums.
     */
    private double getAnterior(int id){
        String condicao = "";
        double vl_anterior;
        
        if(mensal){
            // Months strictly before mes; with mes 1 no earlier month of the year matches. In
            // range mode the comparison is strictly before data1.
            condicao =  "AND EXTRACT(MONTH FROM M.DATA) < " + mes; 
        } else {
            condicao = "AND M.DATA < " + data1;             
        }
     
        String sql = ""
        + "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
           + "AND C.ID_ORGAO = M.ID_ORGAO "
        + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND EXTRACT(YEAR FROM M.DATA) = " + Global.exercicio + " "
                + "AND M.ESPECIE = 'D' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // SUM yields a single row, so row 0 always holds the total.
        Object[] lin = (Object[])qry.get(0);
        double vl_deposito = Util.extrairDouble(lin[0]);
        
        sql = ""
        + "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
           + "AND C.ID_ORGAO = M.ID_ORGAO "
        + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND EXTRACT(YEAR FROM M.DATA) = " + Global.exercicio + " "
                + "AND M.ESPECIE = 'R' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;
        qry = acesso.getMatrizPura(sql);        
        lin = (Object[])qry.get(0);        
        double vl_retirada = Util.extrairDouble(lin[0]);
        vl_anterior = vl_deposito - vl_retirada;
        
        // No ESPECIE filter and no period condition: all carry-over rows of the year count,
        // whatever period is asked for.
        sql = ""
        + "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
           + "AND C.ID_ORGAO = M.ID_ORGAO "
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND EXTRACT(YEAR FROM M.DATA) = " + Global.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;
        qry = acesso.getMatrizPura(sql);
        lin = (Object[])qry.get(0);
        
        double vl_ano_anterior = Util.extrairDouble(lin[0]);
        if (chkVariacaoPatr){
            // The patrimonial variations of the earlier months enter too, as in RptBoletimBanco:
            // the account's debits add and its credits subtract.
            for (String lado : new String[] {"ID_DEVEDORA", "ID_CREDORA"}) {
                // condicao is still appended as text; only the four ? values are bound. The column
                // name comes from lado.
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_DIARIO M "
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                    + "WHERE M." + lado + " = ? AND M.TIPO = 'VAR' AND M.ID_ORGAO = ? AND M.ID_EXERCICIO = ? "
                    + "AND C.CAIXA = 'N' AND M.ID_CONTA = ? "
                    + condicao;
                try (PreparedStatement ps = acesso.prepareStatement(sql)) {
                    ps.setString(1, regplano);
                    ps.setString(2, Global.Orgao.id);
                    ps.setInt(3, Global.exercicio);
                    ps.setInt(4, id);
                    // Example: debits of 300 and credits of 120 move vl_anterior by +180.
                    double valor = Util.extrairDouble(acesso.getMatrizPura(ps.executeQuery()).get(0)[0]);
                    vl_anterior += lado.equals("ID_DEVEDORA") ? valor : -valor;
                } catch (SQLException ex) {
                    // Wrapped so that the exception leaves getRelatorio unchecked and ends the row
                    // building.
                    throw new RuntimeException(ex);
                }
            }
        }
        return vl_anterior + vl_ano_anterior;
    }    

    /**
     * Sum of 'D' movements in the period that are not carry-overs, filtered by ID_EXERCICIO. In
     * range mode BETWEEN includes both data1 and data2.
     */
    private double getDeposito(int id){
        String condicao = "";
        
        if(mensal){
            condicao =  "AND EXTRACT(MONTH FROM M.DATA) = " + mes; 
        } else {
            condicao = "AND M.DATA BETWEEN " + data1 + " AND " + data2;             
        }
        
        String sql = ""
                + "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[])qry.get(0);
        double deposito = Util.extrairDouble(lin[0]); 
        if (chkVariacaoPatr){
            // Adds 'VAR' diary entries whose id_devedora equals regplano for this account, over
            // the same period condition. regplano is pasted in unquoted.
            sql = ""
                + "SELECT SUM(M.VALOR) " +
                    "FROM CONTABIL_CONTA C " +
                    "INNER JOIN (select VALOR, ID_CONTA, ID_ORGAO, ID_EXERCICIO, TIPO, " +
                               "DATA from CONTABIL_DIARIO where id_devedora = " +
                               regplano + " and id_exercicio = " + Global.exercicio +
                               " and id_orgao = " + Util.quotarStr(Global.Orgao.id) + 
                               " and tipo = 'VAR') M  " +
                    "ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n" +
                    "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;
            qry = acesso.getMatrizPura(sql);
            lin = (Object[])qry.get(0);                
            deposito += Util.extrairDouble(lin[0]);            
        }
        
        return deposito;
    }
    
    /**
     * Mirror of getDeposito for 'R' movements. With chkVariacaoPatr it adds 'VAR' entries whose
     * id_credora equals regplano.
     */
    private double getRetirada(int id){
        String condicao = "";
        if(mensal){
            condicao =  "AND EXTRACT(MONTH FROM M.DATA) = " + mes; 
        } else {
            condicao = "AND M.DATA BETWEEN " + data1 + " AND " + data2;             
        }
        
        String sql = ""
                + "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'R' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);        
        Object[] lin = (Object[])qry.get(0);        
        double retirada = Util.extrairDouble(lin[0]);        
        if (chkVariacaoPatr){
            sql = ""
                + "SELECT SUM(M.VALOR) " +
                    "FROM CONTABIL_CONTA C " +
                    "INNER JOIN (select VALOR, ID_CONTA, ID_ORGAO, ID_EXERCICIO, TIPO, " +
                               "DATA from CONTABIL_DIARIO where id_credora = " +
                               regplano + " and id_exercicio = " + Global.exercicio +
                               " and id_orgao = " + Util.quotarStr(Global.Orgao.id) + 
                               " and tipo = 'VAR') M  " +
                    "ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n" +
                    "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;
            qry = acesso.getMatrizPura(sql);
            lin = (Object[])qry.get(0);                
            retirada += Util.extrairDouble(lin[0]);       
        }
        
        return retirada;
    }
    
    /**
     * One report row. JRBeanCollectionDataSource reads these getters by property name, so renaming
     * a getter changes which field the .jasper file sees. As an inner class, each instance needs
     * an enclosing RptBoletimBancoTipo.
     */
    public class Tabela {
        private int ficha;
        private String conta;
        private double anterior;
        private double deposito;
        private double retirada;
        private double saldo;
        /**
         * Set only on the path where conciliado is false.
         */
        private String tipo;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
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

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }
        
        public String getTipo(){
            return tipo;
        }
        
        public void setTipo(String tipo){
            this.tipo = tipo;
        }
    }
}
