/*
 * Builds and then shows or prints a funded-debt balance report from trial balances stored as XML
 * documents in CONTABIL_TRIBUNAL_ARQUIVO. exibirRelatorio first reads the organ's header data,
 * including its tribunal entity number. It then calls getBalancoSyririaJaneiro, which fills c1–c6
 * with signed opening balances from the month-1 file, and getBalancoSyriria14, which fills d1–d6
 * and e1–e6 with credit and debit movement summed over the files up to month 13. Both methods
 * write into the same parameter map and filter rows by tribunal, so they must run after the organ
 * query. The map and a one-record DividaDataSource feed the compiled Jasper report, and the
 * progress dialog opened by the constructor is disposed at the end.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class RptSyririaDividaFundada
{
  private Acesso acesso;
  private DlgProgresso progress;
  /**
   * Last balancete read. getBalancoSyririaJaneiro sets it to the January document and
   * getBalancoSyriria14 overwrites it while looping, so its value depends on which method ran
   * last.
   */
  private BalanceteContabilGeral_ balancete__;
  private String cmd = "";
  private int mes;
  private String orgao;
  private Boolean ver_tela = true;
  /**
   * SQL fragment appended to the file queries. It begins with a newline and 'and', so it must
   * follow a complete WHERE clause.
   */
  private String where_sql;
  private java.util.List<MovimentoMensal_> contasContabeis;
  /**
   * Parsed balancetes from every matching file. getBalancoSyriria14 only appends to it and never
   * clears it.
   */
  private ArrayList lstContabil = new ArrayList();
  /**
   * Entity number compared with each row's getEntidadeCtb in isolated mode. It stays -1 until
   * exibirRelatorio reads ID_TRIBUNAL, and it also stays -1 if that query fails.
   */
  private int tribunal = -1;
  /**
   * When false, only rows with entity 0 count. When true, only rows whose entity equals tribunal
   * count.
   */
  private boolean isolado;

  /**
   * isolado picks which tribunal file description is read: 'SYRIRIA - CONTA CONTABIL ISOL' or
   * 'SYRIRIA - CONTA CONTABIL CONJ'. The progress dialog is shown at once and disposed at the end
   * of exibirRelatorio.
   */
  public RptSyririaDividaFundada(Acesso a, Boolean visualizar, Boolean isolado)
  {
    this.acesso = a;
    this.ver_tela = visualizar;
    this.isolado = isolado;    
    if (isolado)
    {
      this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
    }
    else
    {
      this.where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
    }
    // The dialog has no owner. Calling update paints it at once, so the label shows before the
    // slow work begins.
    this.progress = new DlgProgresso(null);
    this.progress.getLabel().setText("Preparando relatório...");
    this.progress.setMinProgress(0);
    this.progress.setVisible(true);
    this.progress.update(this.progress.getGraphics());

  }

  public void exibirRelatorio()
  {
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String setor = null;
    String nome_orgao = null;

    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try
    {
      // Only the first row is read. A missing row or SQL failure is only printed, which leaves the
      // header values null and tribunal at -1, and the report still runs.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
      tribunal = qry.getInt(5);
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon brasao = new ImageIcon();   
    if (brasao_bytes != null)
    {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // Footer text is the user name, a dash and today's date in Brazilian format.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new java.util.Date());

    Map parametros = new HashMap();
    
    parametros.put("municipio", cidade);
    if (brasao_bytes != null)
    {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(Global.exercicio));

    if (brasao_bytes != null)
    {
      parametros.put("img", gif_data);
    }

    // Order matters: both calls read tribunal, set above, and add their totals into parametros
    // before the report is filled.
    getBalancoSyririaJaneiro(parametros);
    getBalancoSyriria14(parametros);

    // Each returned row becomes a map under the key 'exercicio'.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

    qry = acesso.getQuery(sql);
    HashMap fields = new java.util.HashMap();

    JasperPrint impressao = null;

    try
    {
      java.util.ArrayList<HashMap> lstExercicios = new java.util.ArrayList<HashMap>();
      while (qry.next())
      {
        HashMap campos = new java.util.HashMap();
        campos.put("exercicio", qry.getString(1));
        lstExercicios.add(campos);
      }

      // The exercise list sits under 'listar' in a single map, so the report's main data source
      // has exactly one record.
      fields.put("listar", lstExercicios);

      java.util.ArrayList<HashMap> lst = new java.util.ArrayList<HashMap>(); //Array do JRBeanCollectionDataSource

      lst.add(fields);

      DividaDataSource ds = new DividaDataSource(lst);

      // The compiled report is loaded from the classpath. A missing resource or a fill error lands
      // in the catch below.
      impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_divida_fundada.jasper"), parametros, ds);

      if (ver_tela)
      {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else
      {
        // Progress is hidden before printing. Passing false to printReport prints without showing
        // a print dialog.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Reached on both success and failure, since the catch does not return.
    this.progress.dispose();
  }

  /**
   * Parses every exported file with MES_REFERENCIA up to 13 for the organ, exercise and where_sql
   * description, and appends each to lstContabil. It then sums credit movement into d1–d6 and
   * debit movement into e1–e6 for accounts starting with 221000000, 222000000, 223000000,
   * 224000000, 227000000 and 228000000. Totals accumulate across all files, so each month's
   * movement adds in.
   */
  public void getBalancoSyriria14(Map param)
  {
    double total_d1 = 0, total_d2 = 0, total_d3 = 0, total_d4 = 0, total_d5 = 0, total_d6 = 0;
    double total_e1 = 0, total_e2 = 0, total_e3 = 0, total_e4 = 0, total_e5 = 0, total_e6 = 0;



    try
    {
      String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" 
              + "\nwhere ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
              + "\nand ID_EXERCICIO = " + Global.exercicio
              + " and MES_REFERENCIA <= 13" + where_sql;

      EddyConnection c = null;
      try
      {
        
        c = acesso.novaTransacao();
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        while (rs.next())
        {
          String xml;
          
          // A COMPACTADO value of 'S' marks a compressed document, which descompactar expands. Any
          // other value is read as plain bytes, decoded with the platform default charset.
          if (Util.extrairStr(rs.getString(1)).equals("S"))
          {
            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
          }
          else
          {
            xml = new String(rs.getBytes(2));
          }
          try
          {
            // The first attempt uses '_-' as the dollar replacement and '_' for underscores in XML
            // names.
            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
            ExportarContasContabeis.prepararXStream(x, null, 0);

            lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
          }
          catch (Exception ex)
          {
            // Fallback parse of the same xml with default naming. If it also throws, the exception
            // reaches the outer catch and no further files are read.
            XStream x = new XStream();
            ExportarContasContabeis.prepararXStream(x, null, 0);
            lstContabil.add((BalanceteContabilGeral_) x.fromXML(xml));
          }

        }
        rs.getStatement().close();
      }
      finally
      {
        c.close();
        System.gc();
      }
    }
    catch (Exception ex)
    {
      // The failure is reported, and summing still runs over whatever lstContabil already holds.
      Util.erro("Falha ao juntar arquivos.", ex);
    }

    for (int i = 0; i < lstContabil.size(); i++)
    {
      balancete__ = (BalanceteContabilGeral_) lstContabil.get(i);
      // The progress bar runs from 0 to the number of files, one step per balancete.
      progress.setMaxProgress(lstContabil.size());
      progress.setProgress(i);
      for (MovimentoMensal_ mm : balancete__.getMovimentoContabil())
      {
        // Keeps rows whose initial or final balance is positive and whose entity fits the mode:
        // consolidated needs entity 0, isolated needs entity equal to tribunal. With tribunal 3,
        // entity 3 passes only when isolado is true, and entity 0 passes only when isolado is
        // false.
        if (
          (mm.getCodigoContabil().getEntidadeCtb() == tribunal || !isolado) 
          && 
          ((mm.getMovimentoContabil().getSaldoInicialDbl() > 0 || mm.getMovimentoContabil().getSaldoFinalDbl() > 0) && (isolado || mm.getCodigoContabil().getEntidadeCtb() == 0)))
        {
          String conta = mm.getCodigoContabil().getContaContabil();
          // These are independent ifs, but a code can start with at most one of these prefixes, so
          // each row adds to at most one d/e pair.
          if (conta.startsWith("221000000"))
          {
            total_d1 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
            total_e1 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
          }
          if (conta.startsWith("222000000"))
          {
            total_d2 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
            total_e2 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
          }
          if (conta.startsWith("223000000"))
          {
            total_d3 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
            total_e3 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
          }
          if (conta.startsWith("224000000"))
          {
            total_d4 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
            total_e4 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
          }
          if (conta.startsWith("227000000"))
          {
            total_d5 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
            total_e5 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
          }
          if (conta.startsWith("228000000"))
          {
            total_d6 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
            total_e6 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
          }

          // Parameters are rewritten with the running totals after every kept row. If no row is
          // kept, none of d1–e6 is put in the map.
          param.put("d1", total_d1);
          param.put("d2", total_d2);
          param.put("d3", total_d3);
          param.put("d4", total_d4);
          param.put("d5", total_d5);
          param.put("d6", total_d6);
          param.put("e1", total_e1);
          param.put("e2", total_e2);
          param.put("e3", total_e3);
          param.put("e4", total_e4);
          param.put("e5", total_e5);
          param.put("e6", total_e6);

        }
      }
    }
  }
  
  /**
   * Sums the month-1 file's signed opening balances into c1–c6 for the same six account prefixes
   * as getBalancoSyriria14.
   */
  public void getBalancoSyririaJaneiro(Map param)
  {
    String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO"
            + "\nwhere ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + "\nand ID_EXERCICIO = " + Global.exercicio
            + " and MES_REFERENCIA = 1" + where_sql;
    EddyConnection c = null;
    
    try
    {      
      String xml = null;
      try
      {
        c = acesso.novaTransacao();
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        // Sem arquivo isolado em janeiro, usa o consolidado
        if (isolado && !rs.next())
        {
          // The first statement is closed before the consolidated query runs on the same
          // connection.
          rs.getStatement().close();          
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" + 
                  "\nwhere ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                  "\nand ID_EXERCICIO = " + Global.exercicio +
                  " and MES_REFERENCIA = 1" + 
                  "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";          
          rs = c.createEddyStatement().executeQuery(sql);
          
        }
        // With isolado false the && short-circuits, so this is the cursor's first move. If no row
        // matches, getString below throws and the catch reports the missing file.
        rs.next();
        
        if (Util.extrairStr(rs.getString(1)).equals("S"))
        {
          xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
        }
        else
        {
          xml = new String(rs.getBytes(2));
        }
        rs.getStatement().close();
        
        // Same replacer configuration as in getBalancoSyriria14.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, 0);
        
        balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
      }
      catch (Exception ex)
      {
        // The retry parses the same xml without the name replacer; if the failure came before xml
        // was read, the error is reported and the method returns without the c parameters.
        if (xml == null)
        {
          Util.erro("Falha ao obter arquivo de janeiro.", ex);
          return;
        }
        // If this retry also throws, the exception leaves the method after the finally block, so
        // no c parameters are set.
        XStream x = new XStream(new XppDriver());
        ExportarContasContabeis.prepararXStream(x, null, 0);
        balancete__ = (BalanceteContabilGeral_) x.fromXML(xml);
      }
    }
    finally
    {
      if (c != null)
      {
        try
        {
          c.close();
        }
        catch (Exception e)
        {
          System.out.println("Falha ao fechar conexao. " + e);
        }
      }
      System.gc();
    }

    double total_c1 = 0, total_c2 = 0, total_c3 = 0, total_c4 = 0, total_c5 = 0, total_c6 = 0;
    

    EddyConnection con = acesso.novaTransacao();
    int i = 0;
    try
    {
      for (MovimentoMensal_ mm : balancete__.getMovimentoContabil())
      {
        // Same entity rule as in getBalancoSyriria14, but only a positive opening balance
        // qualifies. A row with opening 0 and final 800 counts there but is skipped here.
        if (
          (mm.getCodigoContabil().getEntidadeCtb() == tribunal || !isolado) 
          && 
          ((mm.getMovimentoContabil().getSaldoInicialDbl() > 0) && (isolado || mm.getCodigoContabil().getEntidadeCtb() == 0)))
        {
          String conta = mm.getCodigoContabil().getContaContabil();
          if (conta.startsWith("221000000"))
          {
            // The sign comes from the opening nature, as for 223000000 onward; a debit nature makes
            // the balance negative, so opening 500 with nature "D" adds -500.
            if (mm.getMovimentoContabil().getNatInicial().equals("D"))
            {
              total_c1 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
            }
            else
            {
              total_c1 += mm.getMovimentoContabil().getSaldoInicialDbl();
            }
          }
          if (conta.startsWith("222000000"))
          {
            if (mm.getMovimentoContabil().getNatInicial().equals("D"))
            {
              total_c2 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
            }
            else
            {
              total_c2 += mm.getMovimentoContabil().getSaldoInicialDbl();
            }
          }

          if (conta.startsWith("223000000"))
          {
            if (mm.getMovimentoContabil().getNatInicial().equals("D"))
            {
              total_c3 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
            }
            else
            {
              total_c3 += mm.getMovimentoContabil().getSaldoInicialDbl();
            }
          }
          
          if (conta.startsWith("224000000"))
          {
            if (mm.getMovimentoContabil().getNatInicial().equals("D"))
            {
              total_c4 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
            }
            else
            {
              total_c4 += mm.getMovimentoContabil().getSaldoInicialDbl();
            }
          }
          if (conta.startsWith("227000000"))
          {
            if (mm.getMovimentoContabil().getNatInicial().equals("D"))
            {
              total_c5 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
            }
            else
            {
              total_c5 += mm.getMovimentoContabil().getSaldoInicialDbl();
            }
          }
          if (conta.startsWith("228000000"))
          {
            if (mm.getMovimentoContabil().getNatInicial().equals("D"))
            {
              total_c6 += mm.getMovimentoContabil().getSaldoInicialDbl() * -1;
            }
            else
            {
              total_c6 += mm.getMovimentoContabil().getSaldoInicialDbl();
            }
          }

        }
      }
      con.close();
    }
    catch (SQLException ex)
    {
      Logger.getLogger(RptSyririaDividaFundada.class.getName()).log(Level.SEVERE, null, ex);
    }

    // Unlike d and e, c1–c6 are always put, as 0 when no row qualifies, unless the method returned
    // early.
    param.put("c1", total_c1);
    param.put("c2", total_c2);
    param.put("c3", total_c3);
    param.put("c4", total_c4);
    param.put("c5", total_c5);
    param.put("c6", total_c6);

  }
  /**
   * JRDataSource over a list that gives one report record per element and answers only the
   * 'listar' field.
   */
  public class DividaDataSource implements net.sf.jasperreports.engine.JRDataSource
  {

    private java.util.List itens;
    /**
     * The cursor starts before the first element. next moves it and reports whether it is still in
     * range, so a one-map list yields exactly one record.
     */
    private int i = -1;

    public DividaDataSource(java.util.List arrayitens)
    {
      this.itens = arrayitens;
    }

    public boolean next() throws net.sf.jasperreports.engine.JRException
    {
      i++;
      return i < this.itens.size();
    }

    public Object getFieldValue(net.sf.jasperreports.engine.JRField campo) throws net.sf.jasperreports.engine.JRException
    {
      // Each 'listar' request returns a new bean data source over the whole itens list, not over
      // the current element. Any other field gives null.
      if ("listar".equals(campo.getName()))
      {
        return (new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource(this.itens));
      }
      return null;
    }
  }
}
