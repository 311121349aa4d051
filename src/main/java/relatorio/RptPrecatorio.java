/*
 * Builds a report of precatório records for the current organ and fiscal year from a compiled
 * Jasper template, then either shows it in a viewer or prints it. The constructor opens a progress
 * dialog. exibirRelatorio reads the organ's name, state and coat-of-arms image into the report
 * parameters and calls getReport for the rows. getReport runs one query over CONTABIL_PRECATORIO
 * and, for each row, gets a paid total from getTotalPagoPorPrecatorio, which adds the payments of
 * the matching commitments and of their sub-commitments. The progress dialog is used by every step
 * and is disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPrecatorio {
  /**
   * Data access used for the header query and for all the per-row payment queries; getReport opens
   * its own transaction connection for the main query.
   */
  private Acesso acesso;
  private DlgProgresso progress;
  /**
   * Type filter as text: empty means all types, otherwise the trimmed text must parse as an
   * integer or getReport throws NumberFormatException, e.g. " " has length 1 but trims to "".
   */
  private String tipo;
  /**
   * True opens a viewer window; false sends the report to the printer with no print dialog, since
   * printReport is called with false.
   */
  private Boolean ver_tela = true;

    /**
     * The dialog is shown and repainted at once so its label is drawn before the slow queries
     * below hold the calling thread.
     */
    public RptPrecatorio(Dialog dlg, Acesso a, Boolean visualizar, String tipo) {
    acesso  = a;
    ver_tela = visualizar;
    this.tipo = tipo;
    progress = new DlgProgresso (dlg);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }
  
  public void exibirRelatorio() {
    InputStream gif_data = null; 
    String cidade = null;
    String estado = null;
    String nome_orgao = null;
    
    // Header query; a failure is only printed, so the report still runs with a null organ name and
    // state and no logo.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // With no matching organ row, next() is false and the column reads that follow fail, so the
      // catch leaves all header values null.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2); 
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    // The image is built only when bytes were stored; otherwise the logo parameter is left out and
    // the template receives no value for it.
    if (brasao_bytes != null) {
      brasao.setImage (java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    
    // Footer text such as "<user name> - <today's date>", with the date formatted by
    // Util.parseSqlToBrDate.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate( new java.util.Date());
    
    Map parametros = new HashMap();    
    parametros.put("exercicio", "EXERCÍCIO - " + Global.exercicio);
    parametros.put("municipio", nome_orgao);
    parametros.put("estado", estado);
    
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }
    
    // Rows are built after the parameters; an SQLException in getReport comes out as a
    // RuntimeException and is not caught by the try below.
    List mainLst = getReport(parametros);
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
    JasperPrint impressao = null;
    
    try {
        // The template is read from the classpath; a missing resource makes fillReport fail and
        // ends in the error dialog.
        InputStream input =  this.getClass().getResourceAsStream("/rpt/precatorio.jasper");
        impressao = JasperFillManager.fillReport(input, parametros, ds);
        
        if (ver_tela) {
          JasperViewer viewer = new JasperViewer(impressao, false);
          viewer.setVisible(true);
        } else {
          // The progress dialog is hidden only before printing; in the viewer branch it stays
          // until the dispose below.
          progress.setVisible(false);    
          JasperPrintManager.printReport(impressao, false);
        }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Reached after both success and a caught report failure, because the catch does not rethrow.
    progress.dispose();
  }
  
  /**
   * Alimenta os itens do relatorio
   */
  public List getReport(Map param) {
    // i advances once per row for the progress bar, whose maximum is fixed at 100 rather than at
    // the row count.
    int i = 0;
    Map tab = null;
    List<Map> lst = new ArrayList<Map>(50);
    progress.setMaxProgress(100);
    
    String where_sql = "";
    // Example: tipo " 4 " produces the filter "and p.TIPO_PRECATORIO = 4"; an empty tipo adds no
    // filter.
    if (tipo.length() > 0) {
      where_sql = "and p.TIPO_PRECATORIO = " + Integer.parseInt(tipo.trim());
    }

    // Rows are sorted by type, action number and precatório number; the left join keeps
    // precatórios that have no matching supplier.
    String sql = "select p.TIPO_PRECATORIO, p.NUM_ACAO, p.NUM_PRECATORIO, p.DT_APRESENTACAO, p.DT_AJUIZAMENTO, BENEFICIARIO, p.HISTORICO,\n" +
    "p.VL_ORIGINAL, p.VL_ATUAL_ANT, p.VL_VENCIDO, p.VL_ATUALIZACAO, p.VL_CANCELADO, p.VL_PAGO, p.VL_ATUAL_EXERC\n" +
    "from CONTABIL_PRECATORIO p\n" +
    "left join FORNECEDOR f on f.ID_FORNECEDOR = p.ID_FORNECEDOR and f.ID_ORGAO = p.ID_ORGAO\n" +
    "where p.ID_EXERCICIO = " + Global.exercicio + " and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + where_sql + "\n" +
    "order by 1, 2, 3" ;

    EddyConnection c = null;
    
    try {
      // The transaction connection is passed to the payment helpers, but those helpers run their
      // queries through acesso.
      c = acesso.novaTransacao();
      ResultSet rs = c.createEddyStatement().executeQuery(sql);

      while (rs.next()) {
        tab = new HashMap(14);
                
        // The numeric type is stored as its label text, so the report groups and prints the label
        // rather than the code.
        tab.put("tipo", tipoPrecatorio(rs.getInt("TIPO_PRECATORIO")));
        tab.put("acao", rs.getString("NUM_ACAO"));
        tab.put("precatorio", rs.getString("NUM_PRECATORIO"));
        tab.put("data1", Util.parseSqlToBrDate(rs.getDate("DT_APRESENTACAO")));
        tab.put("data2", Util.parseSqlToBrDate(rs.getDate("DT_AJUIZAMENTO")));
        tab.put("beneficiario", rs.getString("BENEFICIARIO"));
        tab.put("historico", rs.getString("HISTORICO"));
        // valor1 to valor6 come straight from columns, in a different order than they are
        // selected; valor7 is the only computed value.
        tab.put("valor1", rs.getDouble("VL_ORIGINAL"));
        tab.put("valor2", rs.getDouble("VL_ATUAL_EXERC"));
        tab.put("valor3", rs.getDouble("VL_ATUALIZACAO"));
        tab.put("valor4", rs.getDouble("VL_ATUAL_ANT"));
        tab.put("valor5", rs.getDouble("VL_VENCIDO"));
        tab.put("valor6", rs.getDouble("VL_CANCELADO"));
        // Each row triggers one commitment query plus two payment queries per commitment found, so
        // run time grows with rows times commitments.
        tab.put("valor7", getTotalPagoPorPrecatorio(c, rs.getString("NUM_ACAO"), rs.getString("NUM_PRECATORIO")));
        progress.setProgress(i++);
        lst.add(tab);
      }          
      rs.getStatement().close();
      
      return lst;
    } catch (SQLException ex) {
      throw (new RuntimeException(ex));
    } finally {
      // Closes the transaction connection whether the loop finishes or an SQLException is thrown.
      try {c.close();} catch (SQLException ex) {ex.printStackTrace();}
    }
         
  }
  
  /**
   * Maps codes 1 to 6 to labels; any other value, including 0, which getInt returns for a SQL
   * NULL, gives the unclassified label.
   */
  private String tipoPrecatorio(int id) {
    if (id == 1) return "Ordinário - Ações Iniciadas até 31.12.1999 (Art. 78, caput, ADCT, CF)";
    if (id == 2) return "Ordinário - Pendente em 05.10.1988 (Arts. 33 e 78, ADCT, CF)";
    if (id == 3) return "Ordinário - Demais Casos (art. 100, caput, e 1º, CF)";
    if (id == 4) return "Alimentício (art. 100, § 1º-A, CF)";
    if (id == 5) return "De Pequeno Valor (§ 3º, art. 100, CF)";
    if (id == 6) return "Decorrente de Desapropriação de Imóvel Residencial (§ 3º, art. 78, ADCT, CF)";
    return "*** Sem Classficação ***";
  }
  
    // Soma os pagamentos dos empenhos do precatorio e de seus sub-empenhos
    private Double getTotalPagoPorPrecatorio(EddyConnection c, String numeroAcao, String numPrecatorio) {
        // For each commitment of the given action and precatório in the current organ and year,
        // adds its payments, found by id_regempenho, and its sub-commitments' payments, found by
        // id_empenho. Example: two commitments paid 100 and 50, one with a sub-commitment paid 20,
        // give 170. An SQLException is logged and the sum reached so far is returned.
        Double resultado = 0d;
        try {
            String sql = "select e.id_empenho, e.id_regempenho"
                    + "\n from contabil_empenho e"
                    + "\n where  e.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                    + "\n and e.num_precatorio = " + Util.quotarStr(numPrecatorio)
                    + "\n and e.num_acao = " + Util.quotarStr(numeroAcao)
                    + "\n and e.id_exercicio = " + Global.exercicio;
            
          ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql);
          while (rs.next()) {
              resultado += getTotalPagoEmpenho(c,Global.Orgao.id, Global.exercicio, rs.getInt(2));
              resultado += getTotalPagoSubEmpenho(c,Global.Orgao.id, Global.exercicio, rs.getInt(1));
          }
          rs.getStatement().close();
        } catch (SQLException ex) {
          Logger.getLogger(RptPrecatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
        return resultado;
    }
    
    /**
     * Sums payments for one commitment register; SUM over no rows is SQL NULL, which getDouble
     * reads as 0, so an unpaid commitment adds 0.
     */
    private Double getTotalPagoEmpenho(EddyConnection c, String orgao, int exercicio, int idRegEmepnho) {
        Double resultado = 0d;
        try {
            String sql = "select sum(pg.valor)"
                    + "\n from contabil_pagamento pg "
                    + "\n where  pg.id_orgao = '" + orgao + "' "
                    + "\n and pg.id_regempenho = " + idRegEmepnho
                    + "\n and pg.id_exercicio = " + exercicio;
            ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                resultado = rs.getDouble(1);
            }
          rs.getStatement().close();
        } catch (SQLException ex) {
          Logger.getLogger(RptPrecatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
        return resultado;
    }
    
    /**
     * Joins commitments carrying the given id_empenho and tipo_despesa 'SEO' to their payments by
     * register id; only payments of those rows are summed, and no match gives 0.
     */
    private Double getTotalPagoSubEmpenho(EddyConnection c, String orgao, int exercicio, int idEmpenho) {
        Double resultado = 0d;
        try {
            String sql = "select sum(pg.valor)"
                    + "\n from contabil_empenho e"
                    + "\n inner join contabil_pagamento pg on pg.id_regempenho = e.id_regempenho"
                    + "\n where  e.id_orgao = '" + orgao + "'"
                    + "\n and e.id_empenho = " + idEmpenho + " "
                    + "\n and e.id_exercicio = " + exercicio + " "
                    + "\n and e.tipo_despesa in ('SEO') ";
            ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                resultado = rs.getDouble(1);
            }
          rs.getStatement().close();
        } catch (SQLException ex) {
          Logger.getLogger(RptPrecatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
        return resultado;
    }

} // class
