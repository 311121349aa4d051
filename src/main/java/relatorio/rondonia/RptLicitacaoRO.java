/*
 * Builds a monthly JasperReports listing of contract-linked commitments for procurement modalities
 * 2 to 6 and either shows it in a viewer or prints it. The constructor stores the month, the
 * fiscal year and the organ filter, and opens a progress dialog at once. exibirRelatorio then gets
 * rows as maps keyed field1 to field10 from obterFonteDados, adds organ header data and signatures
 * from the database to a parameter map, and fills the compiled template. The progress dialog stays
 * open until exibirRelatorio disposes of it at its end.
 */
package relatorio.rondonia;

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
import java.util.ArrayList;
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

public class RptLicitacaoRO {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private int mes;
  private int exercicio;
  private String titulo;
  private String orgao;
  /**
   * Spliced as raw SQL text inside "e.ID_ORGAO IN (...)", so it must be a comma-separated list of
   * organ ids that the database can parse.
   */
  private String where;
  /**
   * Nothing in this class sets this to false, so the viewer branch below is the one taken.
   */
  private boolean ver_tela = true;

  /**
   * Calling update with the dialog's own Graphics forces an immediate repaint, so the dialog is
   * drawn before the slower report work starts.
   */
  public RptLicitacaoRO(Dialog dlg, Acesso a, int mes, int exercicio, String titulo, String where) {
    acesso = a;
    this.mes = mes;
    this.exercicio = exercicio;
    this.titulo = titulo;
    this.where = where;
    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);    
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  public void exibirRelatorio() {
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String setor = null;
    String nome_orgao = null;

    Map parametros = new HashMap();
    
    // Runs before any try block, so a RuntimeException from the data query leaves this method and
    // the progress dialog is not disposed.
    List lista = obterFonteDados();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // Only the first matching organ row is read. A failure is just logged, leaving the name, city
    // and state null when they are passed to the template.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry = acesso.newQuery(sql);
    byte[] brasao_bytes = null;
    try {
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    // Turns the month number into its name for the subtitle, e.g. month 3 of 2024 gives "MÊS DE:
    // <name>/2024".
    String nome_mes = Util.getNomeMes((byte) Util.extrairInteiro(mes));
    parametros.put("subtitulo", "MÊS DE: " + nome_mes + "/" + exercicio);
    parametros.put("municipio", cidade);
    // The logo parameter is only set when the organ has coat-of-arms bytes, so the template gets
    // no "logo" entry otherwise.
    if(brasao_bytes != null)
      parametros.put("logo", brasao.getImage());
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("titulo", "ROL DE CONTRATOS, LICITAÇÕES, JUSTIFICATIVAS DE DISPENSAS OU INEXIGIBILIDADE");
    // Uses the session's Global.exercicio, while the subtitle and the data query use the year
    // passed to the constructor.
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
           + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    
    EddyDataSource.Query qry_as = acesso.newQuery(sql);

    // Only the first signature row for the session year and organ is used. It is read by column
    // name.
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
    parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
    parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

    if (brasao_bytes != null)
      parametros.put("img", gif_data);

    try {
      // Loads the precompiled template from the classpath root, so the .jasper file must ship
      // under /rpt.
      InputStream input = getClass().getResourceAsStream("/rpt/licitacao_RO.jasper");
      JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }

    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Runs after both the success path and the caught failure, closing the dialog opened in the
    // constructor.
    progress.dispose();
  }
  
  /**
   * Opens its own transaction and closes it in every case. Contract and process are LEFT joins, so
   * rows without them stay. Supplier and modality are INNER joins, so commitments without a
   * matching supplier in the same organ are dropped.
   */
  private List obterFonteDados(){
    ArrayList<HashMap> lst = new ArrayList<HashMap>();
     try{
       EddyConnection c = acesso.novaTransacao();
       String sql = "SELECT e.ID_PROCESSO, e.ID_MODALIDADE, e.ID_LICITACAO, e.DATA, e.ID_CONTRATO, c.DT_INICIO as DT_CONTRATO, f.NOME, e.HISTORICO, e.VALOR "
               + "\nFROM CONTABIL_EMPENHO e"
               + "\nLEFT JOIN CONTABIL_CONTRATO c ON c.ID_CONTRATO = e.ID_CONTRATO"
               + "\nLEFT JOIN LICITACAO_PROCESSO l ON e.ID_LICITACAO = l.ID_PROCESSO and l.ID_ORGAO = e.ID_ORGAO and l.ID_EXERCICIO = e.ID_EXERCICIO and l.ID_MODALIDADE = e.ID_MODALIDADE"
               + "\nINNER JOIN FORNECEDOR F ON f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO"
               + "\nINNER JOIN LICITACAO_MODALIDADE m ON m.ID_MODALIDADE = e.ID_MODALIDADE"
               + "\nWHERE e.ID_EXERCICIO = " + exercicio
               + "\nand e.ID_CONTRATO is not null and e.ID_ORGAO IN (" + where + ") AND EXTRACT(MONTH FROM e.DATA) = " + mes
               + "\nand e.ID_MODALIDADE in (2,3,4,5,6)"
               + "\norder by 1";


       try{
         ResultSet rs = c.createEddyStatement().executeQuery(sql);

         // With no rows, one placeholder row reading "Sem Movimentação" in field8 is returned, so
         // the report still prints a line instead of an empty detail band.
         if(!rs.next()){
           HashMap fields = new HashMap();
           fields.put("field1","");
           fields.put("field2","");
           fields.put("field3","");
           fields.put("field4", "");
           fields.put("field5", "");
           fields.put("field6", "");
           fields.put("field8", "Sem Movimentação");
           fields.put("field9", "");
           lst.add(fields);
         }else{
           // The query is run again because the rs.next() check above already consumed the first
           // row. Iterating the old result set would skip it.
           rs = c.createEddyStatement().executeQuery(sql);
           while(rs.next()){
            HashMap fields = new HashMap();
            fields.put("field1", rs.getString("ID_PROCESSO"));
            String tipo = "";
            // Maps the modality codes allowed by the WHERE clause to short labels, e.g. 4 becomes
            // "CC". Any other code would leave an empty label.
            if (rs.getInt("ID_MODALIDADE") == 2)
             tipo = "CV";
            else if (rs.getInt("ID_MODALIDADE") == 3)
             tipo = "TP";
            else if (rs.getInt("ID_MODALIDADE") == 4)
             tipo = "CC";
            else if (rs.getInt("ID_MODALIDADE") == 5)
             tipo = "DL";
            else if (rs.getInt("ID_MODALIDADE") == 6)
             tipo = "IL";
            
            fields.put("field2", tipo);
            fields.put("field3", rs.getString("ID_LICITACAO"));            
            fields.put("field4", Util.parseSqlToBrDate(rs.getDate("DATA"))); // emissao empenho cont
            fields.put("field5", rs.getString("ID_CONTRATO"));
            fields.put("field6", Util.parseSqlToBrDate(rs.getDate("DT_CONTRATO")));
            fields.put("field8", rs.getString("NOME"));  
            fields.put("field9", rs.getString("HISTORICO"));          
            // getDouble returns 0 for a SQL NULL value, so a missing amount shows as zero.
            fields.put("field10", rs.getDouble("VALOR"));
            lst.add(fields);
           }
         }          
       }finally{
         // The connection is closed in finally, so it is released even when the query or row
         // mapping throws.
         c.close();
       }
       return lst;
     }catch(Exception ex){
       // Checked SQL failures are wrapped unchecked and reach exibirRelatorio outside its try
       // block.
       throw new RuntimeException(ex);
     }
    }

}
