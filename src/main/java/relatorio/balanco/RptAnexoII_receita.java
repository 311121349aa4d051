/*
 * Builds a revenue balance report. getDados runs one of two hierarchical revenue queries, chosen
 * by fiscal year, and turns the sorted rows into beans that carry running totals per
 * classification level. exibirRelatorio fills a JasperReports template with those beans plus
 * header data read from CONTABIL_ORGAO. The SQL condition given at construction filters both the
 * data query and the list of organ names in the header. Years after 2017 switch to a seven-level
 * query, the Receita_2018 bean and a different .jasper file. A progress dialog opened by the
 * constructor advances while rows are processed and is disposed at the end of exibirRelatorio.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * exibirRelatorio is the entry point, and it disposes at its end the progress dialog that both
 * constructors create and show.
 */
public class RptAnexoII_receita
{
  /**
   * Used for every query: getQuery yields a ResultSet, while getMatrizPura yields a Vector whose
   * elements are cast to Object arrays, one per row.
   */
  private Acesso acesso;
  /**
   * Created and shown by the constructor, advanced by getDados once per query row, hidden before
   * direct printing and disposed at the end of exibirRelatorio.
   */
  private DlgProgresso progress;
  private String where = ""; // Condicao SQL para selecao dos orgaos.
  /**
   * True opens the filled report in a JasperViewer; false hides the progress dialog and sends the
   * report straight to the printer.
   */
  private Boolean ver_tela = true;
  /**
   * Takes the global fiscal year when the object is created, unless the second constructor
   * overrides it; values above 2017 select the seven-level query, the Receita_2018 bean and the
   * 2018 template.
   */
  private int exercicio = Global.exercicio;

  /**
   * Uses the global fiscal year. The progress dialog is shown and painted at once through
   * update(getGraphics()), so it appears before the queries in exibirRelatorio start.
   */
  public RptAnexoII_receita(Dialog dlg, Acesso a, String condicao, Boolean visualizar)
  {
    acesso = a;
    ver_tela = visualizar;
    where = condicao;
    progress = new DlgProgresso(dlg,0,0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }
  
  /**
   * Same setup as the other constructor, but the report covers the given fiscal year instead of
   * the global one.
   */
  public RptAnexoII_receita(Dialog dlg, Acesso a, String condicao, Boolean visualizar, int exercicio)
  {
    acesso = a;
    ver_tela = visualizar;
    where = condicao;
    this.exercicio = exercicio;
    progress = new DlgProgresso(dlg,0,0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  /**
   * Loads the data first, which drives the progress bar, then reads the header organ, the names of
   * every organ matched by the condition, and fills the template chosen by year. Failures reading
   * organ data are only printed to the console and leave blank header values; failures filling,
   * showing or printing the report raise an error dialog.
   */
  public void exibirRelatorio()
  {
    InputStream gif_data = null;
    String cidade = "";
    String estado = "";
    String sql = null;    
    List dados = this.getDados();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
    String usuario_data= "";
    usuario_data += Util.parseSqlToBrDate(new java.util.Date());
    ResultSet qry;
    byte[] brasao_bytes = null;
    String strorg = null;

    // Obtem dados do orgao para emissao
    sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    // The header organ comes from Global.Orgao, independent of the where condition, and its ID is
    // passed through Util.quotarStr before being placed in the SQL.
    qry = acesso.getQuery(sql);
    try
    {
      // The boolean from next() is not checked; any failure reading this row goes to the catch,
      // which only logs, so cidade, estado and brasao_bytes keep their initial values.
      qry.next();
      strorg = Util.mascarar("##.##.##",qry.getString(1));
      strorg = strorg + " - " + qry.getString(2);
      brasao_bytes = qry.getBytes(3);
      cidade = qry.getString(4);
      estado = qry.getString(5);
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // getImage on an ImageIcon built with no image returns null, so the logo parameter is null
    // when no crest is stored.
    ImageIcon brasao = new ImageIcon();

    if (brasao_bytes != null)
      brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    
    // The condition text goes verbatim inside IN (...), so it must be a comma-separated list or a
    // subquery yielding organ IDs; getDados splices the same text into its own IN clause.
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+where+")";
    qry = acesso.getQuery(sql);
    String nome_orgao = "";
    try
    {
      // Each matched organ adds one line, the masked ID, " - " and its name, followed by a
      // newline, so two organs give a two-line header.
      while (qry.next())
      {
	nome_orgao += Util.mascarar("##.##.##",qry.getString(1));
	nome_orgao += " - " + qry.getString(2) + "\n";
      }
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }

    Map parametros = new HashMap();
    parametros.put("municipio",cidade);
    parametros.put("nome_orgao",nome_orgao);
    parametros.put("estado",estado);
    parametros.put("logo",brasao.getImage());
    parametros.put("empresa",Global.getRodape());
    parametros.put("usuario_data",usuario_data);
    parametros.put("exercicio",String.valueOf(exercicio));
    
    if (brasao_bytes != null)
      parametros.put("img", gif_data);

    JasperPrint impressao = null;
    
    try
    {
      // The template must match the bean type getDados built for the same year: Receita_2018
      // properties after 2017, Receita properties otherwise.
      if (exercicio > 2017) {
        impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo2_receita_2018.jasper"),parametros,ds);
      } else {
        impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoII_receita.jasper"),parametros,ds);        
      }

      if (ver_tela)
      {
	// The second argument disables exit-on-close, so closing the viewer window does not end the
	// application.
	JasperViewer viewer = new JasperViewer(impressao,false);
	viewer.setVisible(true);
      }
      else
      {
	progress.setVisible(false);
	// The false argument skips the print dialog, so the report goes directly to the default
	// printer.
	JasperPrintManager.printReport(impressao,false);
      }
    }
    catch(Exception e)
    {
      JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    progress.dispose();
  }

  /**
   * Runs one grouped query, then walks its rows keeping one running total per level. A level's
   * total restarts when its label differs from the previous row's label, and otherwise grows by
   * the row's value. Each bean is inserted at index 0, so the list is the reverse of the query's
   * descending order, and the first row of each group carries the group's full total. Example:
   * three rows of one category worth 10, 20 and 5 give category totals 10, 30, 35, and after
   * reversal the list reads 35, 30, 10.
   */
  public List getDados()
  {
    List dados = new ArrayList();
    String sql;
    // After 2017 the hierarchy goes two levels deeper, down to NIVEL 7. Postings are attached to
    // SD instead of D, and SD's label becomes an extra seventh column. The ORDER BY covers all
    // seven label columns, so equal labels at every level arrive adjacent.
    if (exercicio > 2017) {
      // Each row is one subdesdobramento with the sum of its postings. The first seven columns are
      // "id - name" labels and column index 7 holds VALOR. The WHERE on FH columns keeps only
      // fichas of this year and of the selected organs, and only postings of type REO or ROA are
      // summed.
      sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
          + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
          + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
          + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
          + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
          + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
          + "SD.ID_RECEITA || ' - ' || SD.NOME AS SUBDESDOBRAMENTO,\n"
          + "SUM(LR.VALOR) AS VALOR\n"
          + "FROM CONTABIL_RECEITA C\n"
          + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
          + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
          + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
          + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
          + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
          + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
          + "INNER JOIN CONTABIL_RECEITA SD ON SD.ID_PARENTE = D.ID_REGRECEITA AND SD.NIVEL = 7\n"
          + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = SD.ID_REGRECEITA\n"
          + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
          + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + where + ")\n" 
          + "AND LR.TIPO IN ('REO', 'ROA')\n" 
          + "GROUP BY C.ID_RECEITA, C.NOME,\n"
          + "SC.ID_RECEITA, SC.NOME, \n"
          + "F.ID_RECEITA, F.NOME,\n"
          + "R.ID_RECEITA, R.NOME,\n"
          + "A.ID_RECEITA, A.NOME,\n"
          + "SA.ID_RECEITA, SA.NOME,\n"
          + "D.ID_RECEITA, D.NOME,\n"
          + "SD.ID_RECEITA, SD.NOME\n"
          + "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC, 6 DESC, 7 DESC";
    } else {
      // Here postings hang from the NIVEL 6 item D, but grouping stops at the subalinea, so each
      // row sums all its D children and column index 6 holds VALOR. Sorting covers only the first
      // five labels, and each row is a distinct subalinea.
      sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
          + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
          + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
          + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
          + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
          + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
          + "SUM(LR.VALOR) AS VALOR\n"
          + "FROM CONTABIL_RECEITA C\n"
          + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
          + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
          + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
          + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
          + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
          + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
          + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
          + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
          + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + where + ")\n" 
          + "AND LR.TIPO IN ('REO', 'ROA')\n" 
          + "GROUP BY C.ID_RECEITA, C.NOME,\n"
          + "SC.ID_RECEITA, SC.NOME, \n"
          + "F.ID_RECEITA, F.NOME,\n"
          + "R.ID_RECEITA, R.NOME,\n"
          + "A.ID_RECEITA, A.NOME,\n"
          + "SA.ID_RECEITA, SA.NOME\n"
          + "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";
    }
    Vector matriz = acesso.getMatrizPura(sql);
    double[] val; 
    String[] u;
    // The maximum is the last row index, the value setProgress reaches on the final iteration.
    progress.setMaxProgress(matriz.size()-1);
    // One slot per label column: val holds the running total and u the last label seen at that
    // level. u starts filled with nulls, so equals fails on the first row and every level starts
    // fresh there.
    if (exercicio > 2017) {
      val = new double[7];
      u = new String[7];
    } else {
      val = new double[6];
      u = new String[6];
    }

    // Only years up to 2017 get a placeholder row when no postings match; later years hand an
    // empty list to the data source.
    if ((matriz.size() == 0) && (exercicio <= 2017))
    {
      Receita row = this.new Receita();
      row.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
      row.setSubcategoria("");
      row.setFonte("");
      row.setRubrica("");
      row.setAlinea("");
      row.setSubalinea("");
      row.setVal1(0.00);
      row.setVal2(0.00);
      row.setVal3(0.00);
      row.setVal4(0.00);
      row.setVal5(0.00);
      row.setVal6(0.00);

      dados.add(0,row);
      return dados;
    }
    
    if (exercicio > 2017) {
      // Seven-level accumulation reading the value from column index 7. The seventh level restarts
      // whenever its label differs from the previous row's, so on most rows it holds just that
      // row's own sum.
      for (int i=0; i<matriz.size(); i++)
      {
        progress.setProgress(i);
        Receita_2018 row_2018 = this.new Receita_2018();
        Object[] itm = ((Object[]) matriz.get(i));
        if (! itm[0].toString().equals(u[0]))
        {
          val[0] = Util.extrairDouble(itm[7]);
          u[0] = itm[0].toString();
        } else {
          val[0] += Util.extrairDouble(itm[7]);
        }
        if (! itm[1].toString().equals(u[1]))
        {
          val[1] = Util.extrairDouble(itm[7]);
          u[1] = itm[1].toString();
        } else {
          val[1] += Util.extrairDouble(itm[7]);
        }
        if (! itm[2].toString().equals(u[2]))
        {
          val[2] = Util.extrairDouble(itm[7]);
          u[2] = itm[2].toString();
        } else {
          val[2] += Util.extrairDouble(itm[7]);
        }
        if (! itm[3].toString().equals(u[3]))
        {
          val[3] = Util.extrairDouble(itm[7]);
          u[3] = itm[3].toString();
        } else {
          val[3] += Util.extrairDouble(itm[7]);
        }
        if (! itm[4].toString().equals(u[4]))
        {
          val[4] = Util.extrairDouble(itm[7]);
          u[4] = itm[4].toString();
        } else {
          val[4] += Util.extrairDouble(itm[7]);
        }
        if (! itm[5].toString().equals(u[5]))
        {
          val[5] = Util.extrairDouble(itm[7]);
          u[5] = itm[5].toString();
        } else {
          val[5] += Util.extrairDouble(itm[7]);
        }
        if (! itm[6].toString().equals(u[6]))
        {
          val[6] = Util.extrairDouble(itm[7]);
          u[6] = itm[6].toString();
        } else {
          val[6] += Util.extrairDouble(itm[7]);
        }
        
        // Query columns map in order onto Receita_2018's differently named properties, from
        // classificacao for the category label through tipo for the subdesdobramento.
        row_2018.setClassificacao(itm[0].toString());
        row_2018.setOrigem(itm[1].toString());
        row_2018.setEspecie(itm[2].toString());
        row_2018.setDesdobramento1(itm[3].toString());
        row_2018.setDesdobramento2(itm[4].toString());
        row_2018.setDesdobramento3(itm[5].toString());
        row_2018.setTipo(itm[6].toString());
        row_2018.setVal1(val[0]);
        row_2018.setVal2(val[1]);
        row_2018.setVal3(val[2]);
        row_2018.setVal4(val[3]);
        row_2018.setVal5(val[4]);
        row_2018.setVal6(val[5]);
        row_2018.setVal7(val[6]);
        
        dados.add(0,row_2018);
      }
      
    } else {
      // Six-level accumulation for years up to 2017, reading the value from column index 6; the
      // subalinea level normally holds just the row's own sum.
      for (int i=0; i<matriz.size(); i++)
      {
        progress.setProgress(i);
        Receita row = this.new Receita();
        Object[] itm = ((Object[]) matriz.get(i));

        if (! itm[0].toString().equals(u[0]))
        {
          val[0] = Util.extrairDouble(itm[6]);
          u[0] = itm[0].toString();
        } else {
          val[0] += Util.extrairDouble(itm[6]);
        }

        if (! itm[1].toString().equals(u[1]))
        {
          val[1] = Util.extrairDouble(itm[6]);
          u[1] = itm[1].toString();
        } else {
          val[1] += Util.extrairDouble(itm[6]);
        }

        if (! itm[2].toString().equals(u[2]))
        {
          val[2] = Util.extrairDouble(itm[6]);
          u[2] = itm[2].toString();
        } else {
          val[2] += Util.extrairDouble(itm[6]);
        }

        if (! itm[3].toString().equals(u[3]))
        {
          val[3] = Util.extrairDouble(itm[6]);
          u[3] = itm[3].toString();
        } else {
          val[3] += Util.extrairDouble(itm[6]);
        }

        if (! itm[4].toString().equals(u[4]))
        {
          val[4] = Util.extrairDouble(itm[6]);
          u[4] = itm[4].toString();
        } else {
          val[4] += Util.extrairDouble(itm[6]);
        }

        if (! itm[5].toString().equals(u[5]))
        {
          val[5] = Util.extrairDouble(itm[6]);
          u[5] = itm[5].toString();
        } else {
          val[5] += Util.extrairDouble(itm[6]);
        }

        row.setCategoria(itm[0].toString());
        row.setSubcategoria(itm[1].toString());
        row.setFonte(itm[2].toString());
        row.setRubrica(itm[3].toString());
        row.setAlinea(itm[4].toString());
        row.setSubalinea(itm[5].toString());
        row.setVal1(val[0]);
        row.setVal2(val[1]);
        row.setVal3(val[2]);
        row.setVal4(val[3]);
        row.setVal5(val[4]);
        row.setVal6(val[5]);

        dados.add(0,row);
      }
    }
      
    return dados;
  }

  /**
   * Bean for years up to 2017. JRBeanCollectionDataSource reads its values through the getters, so
   * renaming a getter changes the field name the template must use. As a non-static inner class it
   * is created with this.new in getDados.
   */
  public class Receita
  {
    private String categoria;
    private String subcategoria;
    private String fonte;
    private String rubrica;
    private String alinea;
    private String subalinea;
    /**
     * Running totals for the six levels, from index 0 for the category to index 5 for the
     * subalinea; each getValN reads index N-1.
     */
    private double[] val = new double[6];

    public void setVal1(double val)
    {
      this.val[0] = val;
    }

    public double getVal1()
    {
      return this.val[0];
    }

    public void setVal2(double val)
    {
      this.val[1] = val;
    }

    public double getVal2()
    {
      return this.val[1];
    }

    public void setVal3(double val)
    {
      this.val[2] = val;
    }

    public double getVal3()
    {
      return this.val[2];
    }

    public void setVal4(double val)
    {
      this.val[3] = val;
    }

    public double getVal4()
    {
      return this.val[3];
    }

    public void setVal5(double val)
    {
      this.val[4] = val;
    }

    public double getVal5()
    {
      return this.val[4];
    }

    public void setVal6(double val)
    {
      this.val[5] = val;
    }

    public double getVal6()
    {
      return this.val[5];
    }

    public String getCategoria() {
      return categoria;
    }

    public void setCategoria(String categoria) {
      this.categoria = categoria;
    }

    public String getSubcategoria() {
      return subcategoria;
    }

    public void setSubcategoria(String subcategoria) {
      this.subcategoria = subcategoria;
    }

    public String getFonte() {
      return fonte;
    }

    public void setFonte(String fonte) {
      this.fonte = fonte;
    }

    public String getRubrica() {
      return rubrica;
    }

    public void setRubrica(String rubrica) {
      this.rubrica = rubrica;
    }

    public String getAlinea() {
      return alinea;
    }

    public void setAlinea(String alinea) {
      this.alinea = alinea;
    }
    
    public String getSubalinea() {
      return subalinea;
    }

    public void setSubalinea(String subalinea) {
      this.subalinea = subalinea;
    }
  }
  
  /**
   * Seven-level bean for years after 2017; its property names differ from the query's column
   * aliases, with the mapping noted beside each field.
   */
  public class Receita_2018
  {
    private String classificacao; //C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,
    
    private String origem; //SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,
                
    private String especie; //F.ID_RECEITA || ' - ' || F.NOME AS FONTE,
                
    private String desdobramento1; //R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,
                   
    private String desdobramento2; //A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,
                   
    private String desdobramento3; //SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,
            
    private String tipo; //SD.ID_RECEITA || ' - ' || SD.NOME AS SUBDESDOBRAMENTO,

    /**
     * Index 0 holds the category total through index 6 for the subdesdobramento; each getValN
     * reads index N-1.
     */
    private double[] val = new double[7];

    public void setVal1(double val)
    {
      this.val[0] = val;
    }

    public double getVal1()
    {
      return this.val[0];
    }

    public void setVal2(double val)
    {
      this.val[1] = val;
    }

    public double getVal2()
    {
      return this.val[1];
    }

    public void setVal3(double val)
    {
      this.val[2] = val;
    }

    public double getVal3()
    {
      return this.val[2];
    }

    public void setVal4(double val)
    {
      this.val[3] = val;
    }

    public double getVal4()
    {
      return this.val[3];
    }

    public void setVal5(double val)
    {
      this.val[4] = val;
    }

    public double getVal5()
    {
      return this.val[4];
    }

    public void setVal6(double val)
    {
      this.val[5] = val;
    }

    public double getVal6()
    {
      return this.val[5];
    }
    
    public void setVal7(double val)
    {
      this.val[6] = val;
    }

    public double getVal7()
    {
      return this.val[6];
    }

    public String getClassificacao() {
      return classificacao;
    }

    public void setClassificacao(String classificacao) {
      this.classificacao = classificacao;
    }

    public String getOrigem() {
      return origem;
    }

    public void setOrigem(String origem) {
      this.origem = origem;
    }

    public String getEspecie() {
      return especie;
    }

    public void setEspecie(String especie) {
      this.especie = especie;
    }

    public String getDesdobramento1() {
      return desdobramento1;
    }

    public void setDesdobramento1(String desdobramento1) {
      this.desdobramento1 = desdobramento1;
    }

    public String getDesdobramento2() {
      return desdobramento2;
    }

    public void setDesdobramento2(String desdobramento2) {
      this.desdobramento2 = desdobramento2;
    }
    
    public String getDesdobramento3() {
      return desdobramento3;
    }

    public void setDesdobramento3(String desdobramento3) {
      this.desdobramento3 = desdobramento3;
    }
    
    /**
     * tipo holds the seventh-level label, the level whose fichas carry the postings in the
     * post-2017 query.
     */
    public String getTipo() {
      return tipo;
    }

    public void setTipo(String tipo) {
      this.tipo = tipo;
    }
        
  }
}
