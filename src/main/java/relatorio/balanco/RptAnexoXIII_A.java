/*
 * Builds one balance-report annex from the chart of accounts and either opens it in a viewer or
 * sends it to the printer. The constructor must run first: it stores the connection, the organ
 * filter and the exercise year, and shows a progress dialog. exibirRelatorio then calls
 * getRelatorio for the rows, reads organ data and signatures into report parameters, and fills the
 * compiled report. It disposes the dialog at its end, so each instance serves one run. The helper
 * methods sum ledger and variation amounts for a single account code across the organs in the same
 * filter.
 */
package relatorio.balanco;

import componente.Acesso;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXIII_A
{
  // <editor-fold defaultstate="collapsed" desc="Variaveis">
  private Acesso acesso;
  /**
   * Shown by the constructors, hidden just before printing, and disposed at the end of
   * exibirRelatorio.
   */
  private DlgProgresso progress;
  /**
   * Inserted verbatim between the parentheses of SQL IN clauses, so it must already be valid SQL
   * list content for ID_ORGAO.
   */
  private String where;
  /**
   * Taken from Global.exercicio when the object is created; only the five-argument constructor
   * overrides it.
   */
  private int id_exercicio = Global.exercicio;
  /**
   * True opens a JasperViewer; false prints directly.
   */
  private Boolean ver_tela = true;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Construtores">
  public RptAnexoXIII_A(java.awt.Dialog dlg, Acesso a, Boolean visualizar,
    String where)
  {
    acesso = a;
    ver_tela = visualizar;
    this.where = where;
    progress = new DlgProgresso(dlg, 0, 0);

    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Forces an immediate repaint, so the label is drawn before the long work that follows runs on
    // the same thread.
    progress.update(progress.getGraphics());
  }

  /**
   * Same as the first constructor, but with an explicit exercise year. That year feeds the
   * exercicio parameter, the signature lookup and the ledger queries.
   */
  public RptAnexoXIII_A(java.awt.Dialog dlg, Acesso a, Boolean visualizar,
    String where, int exercicio)
  {
    acesso = a;
    ver_tela = visualizar;
    this.where = where;
    id_exercicio = exercicio;

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Definição das Contas">
    public static Set<String> getContas() {
        // A new set is built on each call. getRelatorio keeps a level-6 account only when its
        // ID_PLANO equals one of these nine-digit codes exactly. A code also needs its first four
        // digits to match a level-3 account found by the main query.
        Set<String> contas = new HashSet<String>();
        
        // Cosigno D
        contas.add("112110101");
        contas.add("112110102");
        contas.add("112160400");
        contas.add("112160800");
        contas.add("112161200");
        contas.add("112180000");
        contas.add("112190100");
        contas.add("112190200");
        contas.add("112190300");
        contas.add("112190400");
        contas.add("112190500");
        contas.add("112190600");
        contas.add("112190700");
        contas.add("112190800");
        contas.add("112191000");
        contas.add("112610000");
        contas.add("112900000");
        contas.add("114110600");
        contas.add("112151000");
        contas.add("112151100");
        contas.add("122151500");
        
        // Cosignos C
        contas.add("212110100");
        contas.add("212110200");
        contas.add("212110300");
        contas.add("212110400");
        contas.add("212120101");
        contas.add("212120102");
        contas.add("212120200");
        contas.add("212120300");
        contas.add("212130100");
        contas.add("212130200");
        contas.add("212130300");
        contas.add("212130400");
        contas.add("212130500");
        contas.add("212130600");
        
        return contas;
    }
  // </editor-fold>
  
  // <editor-fold defaultstate="collapsed" desc="Relatorio">
  public void exibirRelatorio()
  {
    // Stays null; it is only passed on as the img parameter.
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String setor = null;
    String orgao = null;

    // Dados
    List lista = getRelatorio();

    // Carrega a fonte de dados do relatorio
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // Parametros
    
    // Obtem orgao, cidade, estado
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
      "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    // Reads the organ selected in Global.Orgao.id, not the organs in where.
    EddyDataSource.Query qry = acesso.newQuery(sql);

    byte[] brasao_bytes = null;
    try
    {
      // Only the first row is read. Any exception is only logged, so orgao, cidade, estado and
      // brasao_bytes may remain null and the report is still filled.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);

    } catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon brasao = new ImageIcon();
    // The logo parameter is set only when an image exists. Otherwise the report receives no logo
    // key at all.
    if (brasao_bytes != null)
    {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // Obtem usuario e data
    String usuario_data = Global.Usuario.nome + " - ";
    // Footer text in the form user name, dash, current date.
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

    // Obtem os orgaos
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" +
      where + ") order by 1";
    // Lists every organ in the filter, ordered by id.
    qry = acesso.newQuery(sql);

    String nome_orgao = "";
    try
    {
      // Each line is the id formatted with the ##.##.## mask, a dash and the name, ending in a
      // newline. With no rows, nome_orgao stays an empty string.
      while (qry.next())
      {
        // Concatena
        nome_orgao = nome_orgao + Util.mascarar("##.##.##", qry.getString(1));
        nome_orgao = nome_orgao + " - " + qry.getString(2) + "\n";
      }
    } catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // Preenche mapa
    Map<String, Object> parametros = new HashMap<String, Object>();
    parametros.put("municipio", cidade);
    parametros.put("nome_orgao", nome_orgao);
    if (brasao_bytes != null)
    {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("orgao", orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    // setor is never assigned, so this parameter is null.
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(id_exercicio));
    

    // Carrega assinaturas
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " +
      id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    // Signatures come from the selected organ and the report's exercise year only. This query is
    // not inside a try block, so a failure here leaves the method before the report is filled.
    EddyDataSource.Query qry_as = acesso.newQuery(sql);
    qry_as.next();
    //det para as setencas de responsabilidade
    String assinal      = qry_as.getString("ASSINATURA1");   
    String cargo_assinal = qry_as.getString("CARGO_ASSINA1"); 
    String assina2      = qry_as.getString("ASSINATURA2"); 
    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2"); 
    String assina3      = qry_as.getString("ASSINATURA3"); 
    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3"); 
    
    parametros.put("assinatura1",    assinal);
    parametros.put("cargo_assina1",   cargo_assinal);   
    parametros.put("assinatura2",    assina2);    
    parametros.put("cargo_assina2",   cargo_assina2);
    parametros.put("assinatura3",    assina3);
    parametros.put("cargo_assina3",   cargo_assina3);
    
    // Carrega imagem
    if (brasao_bytes != null)
    {
      parametros.put("img", gif_data);
    }

    // Carrega relatório
    JasperPrint impressao = null;
    try
    {
      // A missing resource or any fill error lands in the catch below, which shows an error
      // dialog.
      InputStream input = getClass().getResourceAsStream("/rpt/bal_anexoXIII_A.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (ver_tela)
      {
        // The false argument keeps the Java process running when the viewer window is closed.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else
      {
        progress.setVisible(false);
        // The false argument prints without showing a print dialog.
        JasperPrintManager.printReport(impressao, false);
      }

    } catch (Exception e)
    {
      JOptionPane.showMessageDialog(null,
        "Falha ao gerar relatório!",
        "Erro",
        JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // Reached after viewing, printing, or a caught failure.
    progress.dispose();
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Getters">
  
    public List getRelatorio() {
    // Returns a flat list of maps in display order: each account row, followed by its detail rows
    // when it is a level-3 account. Every amount key is set to the integer 0.
    List lista = new ArrayList();
    
    // Obtem contas do relatorio
    Set<String> contas = getContas();
    
    // Starts from accounts whose codes begin with 112 or 212 and climbs three parent links
    // (ID_PARENTE to ID_REGPLANO) to reach p4. Distinct removes ancestors reached from several
    // descendants, and the rows are ordered by code.
    String sql = "select distinct p4.ID_PLANO, p4.NOME, p4.nivel\n" +
      "from CONTABIL_PLANO_CONTA p1\n" +
      "join CONTABIL_PLANO_CONTA p2 on p2.ID_REGPLANO = p1.ID_PARENTE\n" +
      "join CONTABIL_PLANO_CONTA p3 on p3.ID_REGPLANO = p2.ID_PARENTE\n" +
      "join CONTABIL_PLANO_CONTA p4 on p4.ID_REGPLANO = p3.ID_PARENTE\n" +
      "where substring(p1.ID_PLANO from 1 for 3) in ('112', '212')\n" +
      "order by p4.ID_PLANO";
    
    try
    {
      ResultSet rs = acesso.novaTransacao().createEddyStatement().
        executeQuery(sql);
      while (rs.next())
      {
        Map tab = new HashMap();
        tab.put("id", rs.getString(1));
        tab.put("nome", rs.getString(2));
        tab.put("debito", 0); // D
        tab.put("credito", 0); // C
        tab.put("receita", 0); // R3
        tab.put("despesa", 0); // R4
        
        lista.add(tab);
        
        // Detalhamento da conta
        if (rs.getInt(3) == 3) {              
          String sql_detalhe = "select distinct p1.ID_PLANO, p1.NOME, p1.nivel\n" +
            "from CONTABIL_PLANO_CONTA p1\n" +
            "where substring(p1.ID_PLANO from 1 for 4) = " + Util.quotarStr(rs.getString(1).subSequence(0, 4)) + "\n" +
            "and nivel = 6\n" +
            "order by p1.ID_PLANO";
          
          // Each query obtains a new transaction from acesso. Its statement is closed once its
          // rows have been read.
          ResultSet rs_detail = acesso.novaTransacao().createEddyStatement().executeQuery(sql_detalhe);
          
          while(rs_detail.next()) {
            if (contas.contains(rs_detail.getString(1))) {
              Map detalhe = new HashMap();
              detalhe.put("id", rs_detail.getString(1));
              detalhe.put("nome", rs_detail.getString(2));
              detalhe.put("debito", 0); // D
              detalhe.put("credito", 0); // C
              detalhe.put("receita", 0); // R3
              detalhe.put("despesa", 0); // R4
              
              lista.add(detalhe);
            }
          }
          
          rs_detail.getStatement().close();
        }
      }
      
      rs.getStatement().close();
      return lista;
    }
    catch (Exception e)
    {
      // Any failure is rethrown unchecked. exibirRelatorio does not catch it, so it stops before
      // the data source is built.
      throw new RuntimeException(e);
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Metodos auxiliares">

  public double getAnterior(String id)
  {
    // Sums the opening credits (MES = 0) for one exact account code, in the current exercise,
    // across the organs in where. Because of the 222 prefix condition, only codes starting 222 can
    // match.
    String sql = "select SUM(R.VL_CREDITO)\n" +
      "from CONTABIL_RAZAO R\n" +
      "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
      "where R.MES = 0 and R.ID_EXERCICIO = " + id_exercicio + " and R.ID_ORGAO in (" + where + ")\n" +
      "and substring(P.ID_PLANO from 1 for 3) in ('222')\n" +
      "and P.ID_PLANO = " + Util.quotarStr(id);

    // Prints the full SQL text to standard output on every call.
    System.out.println(sql);
    Vector qry = acesso.getMatrizPura(sql);
    // An aggregate query returns one row. SUM yields SQL NULL when no ledger row matches, and
    // extrairDouble converts that value.
    Object[] lin = (Object[]) qry.get(0);

    return Util.extrairDouble(lin[0]);
  }

  /**
   * Sums CONTABIL_VARIACAO.VALOR for the code over the whole exercise, with no month filter, using
   * the same organ and 222 prefix conditions.
   */
  public double getCancelado(String id)
  {
    String sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V \n" +
      "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = V.ID_REGPLANO\n" +
      "where V.ID_EXERCICIO = " + id_exercicio + " AND V.ID_ORGAO in (" +
      where + ")\n" + "and substring(P.ID_PLANO from 1 for 3) in ('222')\n" +
      "and P.ID_PLANO = " + Util.quotarStr(id);

    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[]) qry.get(0);

    return Util.extrairDouble(lin[0]);
  }

  /**
   * Returns two values from ledger entries after the opening month (MES > 0): index 0 holds the
   * summed credits and index 1 the summed debits. Each comes from its own query.
   */
  public double[] getInscricao(String id)
  {
    double[] out = new double[2];
    // Restos credito
    String sql = "select SUM(R.VL_CREDITO)\n" +
      "from CONTABIL_RAZAO R\n" +
      "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
      "where R.MES > 0 and R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" +
      where + ")\n" +
      "and substring(P.ID_PLANO from 1 for 3) in ('222')\n" +
      "and P.ID_PLANO = " + Util.quotarStr(id);

    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[]) qry.get(0);

    out[0] = Util.extrairDouble(lin[0]);

    // Restos debito
    sql = "select SUM(R.VL_DEBITO)\n" +
      "from CONTABIL_RAZAO R\n" +
      "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
      "WHERE R.MES > 0 and R.ID_EXERCICIO = " + id_exercicio + " AND R.ID_ORGAO IN (" +
      where + ")\n" +
      "and substring(P.ID_PLANO from 1 for 3) in ('222')\n" +
      "and P.ID_PLANO = " + Util.quotarStr(id);

    qry = acesso.getMatrizPura(sql);
    lin = (Object[]) qry.get(0);

    out[1] = Util.extrairDouble(lin[0]);

    return out;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Classes auxiliares">
  public class Tabela
  {
    /**
     * Plain bean with JavaBean getters and setters for a name and five amounts. Being a non-static
     * inner class, it needs an enclosing RptAnexoXIII_A instance. getRelatorio builds maps, not
     * Tabela objects.
     */
    private String nome;
    private double val1;
    private double val2;
    private double val3;
    private double val4;
    private double val5;

    public String getNome()
    {
      return nome;
    }

    public void setNome(String nome)
    {
      this.nome = nome;
    }

    public double getVal1()
    {
      return val1;
    }

    public void setVal1(double val1)
    {
      this.val1 = val1;
    }

    public double getVal2()
    {
      return val2;
    }

    public void setVal2(double val2)
    {
      this.val2 = val2;
    }

    public double getVal3()
    {
      return val3;
    }

    public void setVal3(double val3)
    {
      this.val3 = val3;
    }

    public double getVal4()
    {
      return val4;
    }

    public void setVal4(double val4)
    {
      this.val4 = val4;
    }

    public double getVal5()
    {
      return val5;
    }

    public void setVal5(double val5)
    {
      this.val5 = val5;
    }
  }
  // </editor-fold>
}
