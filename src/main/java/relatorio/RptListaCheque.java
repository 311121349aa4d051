/*
 * Produces a Jasper listing of cheques from a caller-supplied query run on a shared
 * EddyConnection. The constructor stores the query and title and opens a progress dialog.
 * exibirRelatorio calls getRelatorio to turn each row into a Tabela bean, reads the organ's name,
 * crest and state, fills listacheque.jasper, and then opens a viewer or prints. A row that belongs
 * to a cheque group shows every distinct empenho of that group, fetched with one extra query per
 * such row. The dialog is disposed in a finally block whether or not filling succeeds.
 */
package relatorio;

import componente.EddyConnection;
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

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaCheque {
    private DlgProgresso progress;
    private Boolean visualizar = true;
    private EddyConnection transacao;
    /**
     * getRelatorio reads these columns by name: GRUPO_CHEQUE, ID_EMPENHO, ID_SUBEMPENHO, DATA,
     * NOME, NUM_CHEQUE, TIPO_DESPESA, VALOR, ID_CONTA, BANCO, NUM_CONTA and NOME_CONTA.
     */
    private String sql;
    private String titulo = "";
    
    public RptListaCheque(Dialog dlg, EddyConnection transacao, String sql, boolean visualizar, String titulo) {
        this.visualizar = visualizar;
        this.transacao = transacao;
        this.sql = sql;
        this.titulo = titulo;        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    /**
     * Failures reach the caller: an organ lookup error arrives wrapped in a RuntimeException, and
     * a missing template raises its own RuntimeException.
     */
    public void exibirRelatorio() throws Exception {
        try {
            String cidade = null, secretaria = null, setor = null;
            String estado = null, orgao = null;
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            String sql_orgao ="SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO"
                +" WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            try {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql_orgao);        
                // If the organ row is missing, the exception propagates with no defaults, and this
                // statement is closed only on success.
                qry.next();
                orgao = qry.getString(1);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));            
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            // The caller's title is appended to the fixed "LISTAGEM DE CHEQUES " prefix.
            parametros.put("titulo", "LISTAGEM DE CHEQUES " + titulo);
            parametros.put("setor",  setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje());

            progress.getLabel().setText("Construindo relatório...");
            // Moves the bar to whatever maximum the dialog holds, since this class never sets one.
            progress.setProgress(progress.getMaxProgress());
            InputStream input = getClass().getResourceAsStream("/rpt/listacheque.jasper");            
            // getResourceAsStream returns null for an absent resource, so this check turns that
            // case into a readable error instead of a failure inside Jasper.
            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }
            JasperPrint impressao = null;
            try {
                // Both branches fill the report the same way; they differ only in viewing versus
                // printing without a dialog.
                if (visualizar) {                    
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {                
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperPrintManager.printReport(impressao, false);
                } 
            }
            catch (Exception e) {
                throw e;
            }            
        } catch (Exception e) {
            throw e;
        }
        finally {
            // Runs after success or failure, so the dialog never stays open.
            if(progress != null)
                progress.dispose();
        }
    }
    
    
    /**
     * Monta a lista de cheques a partir da consulta informada.
     * @return lista de registros
     */
    public List getRelatorio() {        
        // Only SQLException is caught and printed; a failure midway returns the beans built so
        // far, and any other exception propagates.
        List<Tabela> lista = new ArrayList<Tabela>();
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);                        
                                
            while(rs.next()) {
                // Advances by one per row with no maximum set.
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                if (rs.getObject("GRUPO_CHEQUE") != null) {
                    // cheque agrupado: lista todos os empenhos do grupo
                    StringBuilder sb = new StringBuilder();
                    String sql = "select distinct E.ID_EMPENHO from CONTABIL_CHEQUE C inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = C.ID_REGEMPENHO "
                            + "where GRUPO_CHEQUE = " + rs.getInt("GRUPO_CHEQUE") + "\norder by 1";
                    ResultSet rsEmpenho = transacao.createEddyStatement().executeQuery(sql);
                    while (rsEmpenho.next()) {
                        sb.append(rsEmpenho.getString(1)).append(", ");
                    }
                    rsEmpenho.getStatement().close();
                    // Drops the trailing ", ". Example: empenhos 12 and 15 give "12, 15, ", which
                    // becomes "12, 15".
                    sb.delete(sb.length() - 2, sb.length());
                    tab.setEmpenho(sb.toString());                    
                    // Grouped cheques get an empty numero. An ungrouped row whose ID_SUBEMPENHO is
                    // 0, or SQL NULL (which getInt reports as 0), leaves numero null.
                    tab.setNumero("");
                }
                else {
                    tab.setEmpenho(rs.getString("ID_EMPENHO"));
                
                    if (rs.getInt("ID_SUBEMPENHO") != 0) {
                        tab.setNumero(rs.getString("ID_SUBEMPENHO"));
                    }
                }
                
                tab.setData(Util.parseSqlToBrDate(rs.getObject("DATA")));                
                tab.setFornecedor(rs.getString("NOME"));                
                tab.setNum_cheque(rs.getString("NUM_CHEQUE"));                
                tab.setTipo_despesa(rs.getString("TIPO_DESPESA"));
                // Half a cent is added to VALOR before Util.truncarValor is called with 2 places.
                double vl = Util.truncarValor(rs.getDouble("VALOR") + 0.005, 2);
                tab.setValor(vl);
                // String concatenation turns a null column into the text "null" in banco and
                // conta.
                tab.setBanco(rs.getString("ID_CONTA") + " " + rs.getString("BANCO"));
                tab.setConta(rs.getString("NUM_CONTA") + " " + rs.getString("NOME_CONTA"));                
                lista.add(tab);
            }
            // Closes the main statement only after every row has been read.
            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }         
        return lista;
    }
    
  // Classe auxiliar que representa a tabela
  public class Tabela {
    /**
     * Bean read by listacheque.jasper through its getters.
     */
    private String data;
    private String tipo_despesa;
    private String empenho;
    /**
     * Empty for grouped cheques and null when there is no sub-empenho.
     */
    private String numero;
    private String fornecedor;    
    /**
     * Already adjusted to two places by getRelatorio.
     */
    private double valor;
    private String num_cheque;
    private String banco;
    private String conta;    
    
    /* data */
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    /* tipo_despesa */
    public String getTipo_despesa() {
        return tipo_despesa;
    }
    public void setTipo_despesa(String item) {
        this.tipo_despesa = item;
    }
    /* empenho */
    public String getEmpenho() {
        return empenho;
    }
    public void setEmpenho(String item) {
        this.empenho = item;
    }
    /* numero */
    public String getNumero() {
        return numero;
    }
    public void setNumero(String item) {
        this.numero = item;
    }
    /* fornecedor */
    public String getFornecedor() {
        return fornecedor;
    }
    public void setFornecedor(String item) {
        this.fornecedor = item;
    }        
    /* valor */
    public double getValor() {
        return valor;
    }
    public void setValor(double valor) {
        this.valor = valor;
    }
    /* num_cheque */
    public String getNum_cheque() {
        return num_cheque;
    }
    public void setNum_cheque(String item) {
        this.num_cheque = item;
    }
    /* banco */
    public String getBanco() {
        return banco;
    }
    public void setBanco(String item) {
        this.banco = item;
    }
    /* conta */
    public String getConta() {
        return conta;
    }
    public void setConta(String item) {
        this.conta = item;
    }
  }
}
