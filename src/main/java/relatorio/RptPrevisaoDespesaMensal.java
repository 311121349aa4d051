/*
 * Builds a monthly expense forecast report for the fiscal year, either initial or updated, for the
 * current organ or consolidated across organs. exibirRelatorio first calls getRelatorio to build
 * the rows, then reads the organ's header data and fills despesamensal.jasper, which it either
 * shows or prints. getRelatorio lists the distinct parent expense codes reached through expense
 * sheets and calls getPrevisao twelve times per code, one query per month, storing the sums in
 * Tabela beans. The inicial and consolidado flags set in the constructor shape the title and the
 * SQL filters of both queries.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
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

public class RptPrevisaoDespesaMensal {
  private Acesso acesso;
  private DlgProgresso progress;
  private String titulo = "";
  /**
   * True limits the forecasts to ESPECIE 'I' and selects the "(INICIAL)" title; false sums
   * forecasts of every species.
   */
  private Boolean inicial;
  private Boolean ver_tela = true;
  /**
   * True drops the organ filter from both the row query and the monthly sums, so values cover all
   * organs for the year.
   */
  private Boolean consolidado;
  
  /**
   * The progress dialog has no owner and is shown and repainted before any query runs.
   */
  public RptPrevisaoDespesaMensal(Acesso a, Boolean visualizar, Boolean inicial, boolean consolidado){
    acesso  = a;
    ver_tela = visualizar;
    this.inicial = inicial;
    this.consolidado = consolidado;
    
    progress = new DlgProgresso (null);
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
    String orgao = null;
    
    Map parametros = new HashMap();
    // Rows are built before the header query, so the progress bar tracks the row and month
    // queries.
    List lista = getRelatorio(parametros);
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry = acesso.newQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // A header failure is only printed; the report still fills, with null header values and no
      // logo.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2); 
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage (java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate( new java.util.Date());
    
    // The title follows the same inicial flag that getPrevisao uses to filter species, so the
    // heading matches the figures.
    if (inicial){
      titulo = "DEMONSTRAÇÃO DA PREVISÃO MENSAL DA DESPESA (INICIAL)";
    } else {
      titulo = "DEMONSTRAÇÃO DA PREVISÃO MENSAL DA DESPESA (ATUALIZADA)";
    }
    
    parametros.put("municipio", cidade);
    
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    
    parametros.put("orgao", orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("titulo", titulo);
    
    
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }
    
    JasperPrint impressao = null;
    try {
      InputStream input =  this.getClass().getResourceAsStream("/rpt/despesamensal.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
     
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer (impressao, false);
        viewer.setVisible(true);
      } else {
        progress.setVisible(false);    
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
           "Erro",
           JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    progress.dispose();
  }

  public List getRelatorio(Map param) {
    List lista = new ArrayList();
    
    String where_sql = "";
    // When not consolidated, only expense sheets of the current organ supply parent codes.
    if (!consolidado) {
      where_sql = " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }
    
    // DISTINCT is needed because several sheets can point to expenses under the same parent, and
    // each parent code should give one row.
    String sql = "select distinct E.ID_DESPESA, E.NOME\n"+
    "from CONTABIL_FICHA_DESPESA FH  \n"+			 
    "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
    "inner join CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
    "where FH.ID_EXERCICIO = " + Global.exercicio + where_sql + "\n"+
    "order by E.ID_DESPESA" ;
    
    EddyDataSource.Query qry = acesso.newQuery(sql);
    // The progress maximum is the row count, and the progress is set before each row is processed.
    progress.setMaxProgress(qry.getRowCount());
    int i = 0;
    while (qry.next()) {
      progress.setProgress(i);
      i++;
      Tabela tab = new Tabela();
      // The row label is the expense code formatted with the "#.#.##.##" mask, a space, then the
      // expense name.
      tab.setNome( Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME"));
      // Twelve separate sum queries per row: a result of 30 parent codes costs 360 forecast
      // queries.
      tab.setVl_jan(getPrevisao(qry.getString("ID_DESPESA"), 1));
      tab.setVl_fev(getPrevisao(qry.getString("ID_DESPESA"), 2));
      tab.setVl_mar(getPrevisao(qry.getString("ID_DESPESA"), 3));
      tab.setVl_abr(getPrevisao(qry.getString("ID_DESPESA"), 4));
      tab.setVl_mai(getPrevisao(qry.getString("ID_DESPESA"), 5));
      tab.setVl_jun(getPrevisao(qry.getString("ID_DESPESA"), 6));
      tab.setVl_jul(getPrevisao(qry.getString("ID_DESPESA"), 7));
      tab.setVl_ago(getPrevisao(qry.getString("ID_DESPESA"), 8));
      tab.setVl_set(getPrevisao(qry.getString("ID_DESPESA"), 9));
      tab.setVl_out(getPrevisao(qry.getString("ID_DESPESA"), 10));
      tab.setVl_nov(getPrevisao(qry.getString("ID_DESPESA"), 11));
      tab.setVl_dez(getPrevisao(qry.getString("ID_DESPESA"), 12));
      lista.add(tab);
    } // while  
      
    return lista;
  } // getRelatorio
  
  /**
   * Sums forecast values of one month (1 to 12) for sheets whose expense's parent has the given
   * code; the join on sheet id, organ and year ties each forecast line to its sheet. Example: mes
   * 3 with inicial true and consolidado false filters on L.MES = 3, the current organ and ESPECIE
   * 'I'.
   */
  public double getPrevisao(String id_despesa, int mes) {
    String condicao = "";
    if (inicial) {
      condicao = "\nand L.ESPECIE = 'I'";
    }
    
    String where_sql = "";
    if (!consolidado) {
      where_sql = "\nand L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }
    
    String sql = "select sum(L.VALOR)\n"+
    "from CONTABIL_PREVISAO_DESPESA L\n"+
    "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
    "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
    "inner join CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
    "where L.ID_EXERCICIO = " + Global.exercicio + "\n"+
    "and L.MES = " + mes + where_sql + "\n"+
    "and E.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao ;
    Vector qry = acesso.getVector(sql);
    
    // An aggregate with no GROUP BY returns one row even when nothing matches, so the first
    // element is present; its single value is converted by Util.extrairDouble.
    Object lin[] = (Object[]) qry.get(0);
    return Util.extrairDouble(lin[0]);
  }
  
  /**
   * Bean for one report row; JRBeanCollectionDataSource reads its values through the getters, so
   * the getter names set the field names the template can use.
   */
  public class Tabela {
    private String nome;
    /**
     * vl_jan to vl_dez hold the twelve monthly sums and stay 0.0 until set.
     */
    private double vl_jan;
    private double vl_fev;
    private double vl_mar;
    private double vl_abr;
    private double vl_mai;
    private double vl_jun;
    private double vl_jul;
    private double vl_ago;
    private double vl_set;
    private double vl_out;
    private double vl_nov;
    private double vl_dez;

    public String getNome() {
      return nome;
    }

    public void setNome(String nome) {
      this.nome = nome;
    }

    public double getVl_jan() {
      return vl_jan;
    }

    public void setVl_jan(double vl_jan) {
      this.vl_jan = vl_jan;
    }

    public double getVl_fev() {
      return vl_fev;
    }

    public void setVl_fev(double vl_fev) {
      this.vl_fev = vl_fev;
    }

    public double getVl_mar() {
      return vl_mar;
    }

    public void setVl_mar(double vl_mar) {
      this.vl_mar = vl_mar;
    }

    public double getVl_abr() {
      return vl_abr;
    }

    public void setVl_abr(double vl_abr) {
      this.vl_abr = vl_abr;
    }

    public double getVl_mai() {
      return vl_mai;
    }

    public void setVl_mai(double vl_mai) {
      this.vl_mai = vl_mai;
    }

    public double getVl_jun() {
      return vl_jun;
    }

    public void setVl_jun(double vl_jun) {
      this.vl_jun = vl_jun;
    }

    public double getVl_jul() {
      return vl_jul;
    }

    public void setVl_jul(double vl_jul) {
      this.vl_jul = vl_jul;
    }

    public double getVl_ago() {
      return vl_ago;
    }

    public void setVl_ago(double vl_ago) {
      this.vl_ago = vl_ago;
    }

    public double getVl_set() {
      return vl_set;
    }

    public void setVl_set(double vl_set) {
      this.vl_set = vl_set;
    }

    public double getVl_out() {
      return vl_out;
    }

    public void setVl_out(double vl_out) {
      this.vl_out = vl_out;
    }

    public double getVl_nov() {
      return vl_nov;
    }

    public void setVl_nov(double vl_nov) {
      this.vl_nov = vl_nov;
    }

    public double getVl_dez() {
      return vl_dez;
    }

    public void setVl_dez(double vl_dez) {
      this.vl_dez = vl_dez;
    }  
  } //class Tabela
  
} // class
