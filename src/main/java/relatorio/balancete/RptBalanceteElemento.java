/*
 * Builds a Jasper report of budget execution totalled per expense element, then shows it in a
 * viewer or sends it straight to the printer. The constructor stores the month, fiscal year, title
 * and organ filter, and opens a progress dialog. exibirRelatorio first calls getRelatorio, which
 * runs one grouped query for budgeted amounts and then, for each element, calls getMovimento,
 * getEspecial, getEmpenhado, getLiquidado and getPagamento to fill one Tabela row. The rows, plus
 * header parameters read from the organ and signature tables, fill the classpath template. The
 * progress dialog opened by the constructor is disposed only at the end of exibirRelatorio.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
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

public class RptBalanceteElemento {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  /**
   * Month used as the cutoff in every date filter: cumulative totals use month <= mes, monthly
   * totals use month = mes.
   */
  private int mes;
  /**
   * Concatenated unquoted into SQL and compared both to ID_EXERCICIO columns and to EXTRACT(YEAR
   * ...), so it must be plain numeric text.
   */
  private String exercicio;
  private String titulo;
  private String orgao;
  /**
   * Pasted verbatim inside IN (...) in every query, so it must already be a comma-separated list
   * in SQL syntax.
   */
  private String where;
  /**
   * True opens the report in a viewer; false prints it without a print dialog.
   */
  private Boolean ver_tela = true;

  public RptBalanceteElemento(Acesso acessoBanco, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
    acesso = acessoBanco;
    ver_tela = visualizar;
    this.mes = mes;
    this.exercicio = exercicio;
    this.titulo = titulo;
    this.where = where;
    /** Exibe a mensagem aguarde */
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    // The dialog is shown and painted at once, because getRelatorio runs its queries on the
    // calling thread and would otherwise delay the first paint.
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  /* Processa o relatorio
  **/
  public void exibirRelatorio() {
    String sql = "";
    InputStream gif_data = null;

    String cidade = null;
    String estado = null;
    String setor = null;
    String orgao = null;
    // The detail rows are built before the header queries, so the progress bar advances during
    // this call.
    List lista = getRelatorio();

    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // **** TRECHO DO CABECALHO ****/
    sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry = acesso.newQuery(sql);
    byte[] brasao_bytes = null;
    try {
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    // The image is built only when the crest column had bytes; otherwise the logo parameter is
    // never put.
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();

    // With titulo "MARÇO" and exercicio "X", the subtitle reads "REFERÊNCIA: MARÇO/X".
    parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
    parametros.put("municipio", cidade);
    if (brasao_bytes != null)
      parametros.put("logo", brasao.getImage());
    parametros.put("orgao",  orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    // Taken from the global session year, not from the exercicio passed to the constructor, so the
    // two can differ.
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    
    // Signatures come from the first row matching the global year and organ; the three name/title
    // pairs map one-to-one onto the template parameters.
    sql =
        "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS " +
        "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry_as = acesso.newQuery(sql);

    qry_as.next();
    String assinal = qry_as.getString("ASSINATURA1");
    String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
    String assina2 = qry_as.getString("ASSINATURA2");
    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
    String assina3 = qry_as.getString("ASSINATURA3");
    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

    parametros.put("assinatura1",  assinal);
    parametros.put("cargo_assina1", cargo_assinal);
    parametros.put("assinatura2", assina2);
    parametros.put("cargo_assina2", cargo_assina2);
    parametros.put("assinatura3", assina3);
    parametros.put("cargo_assina3", cargo_assina3);

    if (brasao_bytes != null)
      parametros.put("img", gif_data);

    JasperPrint impressao = null;

    try {
      // The compiled template is loaded from the classpath root at /rpt.
      InputStream input = getClass().getResourceAsStream("/rpt/balanceteelemento.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (ver_tela) {
        // The false argument keeps the application running when the viewer window is closed. In
        // this branch the progress dialog stays up until dispose below.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        // The progress dialog is hidden before printing so it does not cover printing with no
        // dialog.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    progress.dispose();
  }

  /**  List retorno Filtro
   * */
  public List getRelatorio()  {

    List lista = new ArrayList();
   
    String sql = "";

    // The joins climb the parent chain from the ficha's account D to E, M, G and C. Only accounts
    // with four ancestors are counted, and budgeted amounts are summed at level E, which is the
    // key every helper receives.
    sql = "SELECT E.ID_DESPESA, E.NOME, SUM(FH.VL_ORCADA)\n" +
        "FROM CONTABIL_FICHA_DESPESA FH\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
        "GROUP BY E.ID_DESPESA, E.NOME\n" +
        "ORDER BY E.ID_DESPESA";

      Vector qry = acesso.getMatrizPura(sql);
      
      // The maximum is size − 1, so index i reaches it exactly on the last row. An empty result
      // sets it to −1 and the loop does not run.
      progress.setMaxProgress(qry.size() - 1);

      // Each element issues eight more queries (movimento, especial, and monthly and cumulative
      // empenhado, liquidado and pagamento), so run time grows with the number of elements.
      for (int i=0; i<qry.size(); i++) {

        progress.setProgress(i);

        Object[] itm = (Object[])qry.get(i);
        Tabela tab = new Tabela();

        // The element id is formatted with the mask "#.#.##.##" and then followed by a space and
        // its name.
        tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
        tab.setOrcada(Util.extrairDouble(itm[2]));

        double vl_movimento = getMovimento(Util.extrairStr(itm[0]));
        double vl_especial = getEspecial(Util.extrairStr(itm[0]));

        tab.setMovimento(vl_movimento);
        tab.setEspecial(vl_especial);

        // Available resource = budgeted + credits + special credits; for example, 1000 + 200 + 50
        // = 1250.
        tab.setRecurso((Util.extrairDouble(itm[2]) + vl_movimento + vl_especial));

        // true gives the value for month mes only; false gives the cumulative value up to mes.
        // valor1 and valor2 hold these two.
        double vl_valor1 = getEmpenhado(Util.extrairStr(itm[0]), true);
        double vl_valor2 = getEmpenhado(Util.extrairStr(itm[0]), false);

        tab.setValor1(vl_valor1);
        tab.setValor2(vl_valor2);
        // The balance uses the cumulative committed amount, so with the values above and 800
        // committed, 1250 − 800 = 450.
        double saldo = (Util.extrairDouble(itm[2]) + vl_movimento + vl_especial) - vl_valor2;
        tab.setSaldo(saldo);

        double vl_valor3 = getLiquidado(Util.extrairStr(itm[0]), true);
        double vl_valor4 = getLiquidado(Util.extrairStr(itm[0]), false);
        tab.setValor3(vl_valor3);
        tab.setValor4(vl_valor4);

        // Committed but not yet liquidated, both cumulative: 800 − 600 = 200.
        double saldo1 = vl_valor2 - vl_valor4;

        tab.setSaldo1(saldo1);

        double vl_valor5 = getPagamento(Util.extrairStr(itm[0]), true);
        double vl_valor6 = getPagamento(Util.extrairStr(itm[0]), false);

        tab.setValor5(vl_valor5);
        tab.setValor6(vl_valor6);

        // Liquidated but not yet paid, both cumulative: 600 − 550 = 50.
        tab.setDivida(vl_valor4 - vl_valor6);

        lista.add(tab);
      }

    return lista;
  }

  /**
   * Sums credits up to mes on fichas of type O or S for one element, using the same parent-chain
   * joins as getRelatorio.
   */
  public double getMovimento(String id_despesa) {

    String condicao = "";

    // Only a cumulative form exists; the report has no monthly credit column.
    condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

    String sql = "SELECT SUM(CR.VALOR) \n" +
        "FROM CONTABIL_CREDITO CR \n" +
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
        "WHERE FH.TIPO_FICHA IN ('O', 'S')\n" +
        "AND CR.ID_ORGAO IN (" + where + ")\n" +
        "AND CR.ID_EXERCICIO = " + exercicio + "\n" +
        "AND E.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

      // A SQL SUM over no matching rows still returns one row holding NULL, so get(0) exists.
      // Converting that NULL is left to Util.extrairDouble.
      Vector qry = acesso.getMatrizPura(sql);
      
      Object[] lin = (Object[])qry.get(0);
      
      return Util.extrairDouble(lin[0]);
  }
  
  /**
   * Same as getMovimento, but only for fichas of type E, which fill the especial column.
   */
  public double getEspecial(String id_despesa) {

    String condicao = "";

    condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

    String sql = "SELECT SUM(CR.VALOR) \n" +
        "FROM CONTABIL_CREDITO CR \n" +
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
        "WHERE FH.TIPO_FICHA = 'E'\n" +
        "AND CR.ID_ORGAO IN (" + where + ")\n" +
        "AND CR.ID_EXERCICIO = " + exercicio + "\n" +
        "AND E.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

      Vector qry = acesso.getMatrizPura(sql);
      
      Object[] lin = (Object[])qry.get(0);
      
      return Util.extrairDouble(lin[0]);
  }

  /**
   * Sums commitments of types EMO and EOA for one element, filtered by the commitment's fiscal
   * year and organ.
   */
  public double getEmpenhado(String id_despesa, boolean mensal) {

    String condicao = "";

    // The month filter has no year part; the year comes from the ID_EXERCICIO condition in the
    // query.
    if (mensal)
      condicao = " AND EXTRACT(MONTH FROM EM.DATA) = " + mes;
    else
      condicao = " AND EXTRACT(MONTH FROM EM.DATA) <= " + mes;

    String sql
       = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
          "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
          "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
          "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
          "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
          "WHERE EM.ID_EXERCICIO = " + exercicio + "\n" +
          "AND EM.ID_ORGAO IN (" + where + ")\n" +
          "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') " +
          "AND E.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    
    Object[] lin = (Object[])qry.get(0);
    
    return Util.extrairDouble(lin[0]);
  }


  /**
   * Liquidations are tied to an element through their commitment. Types SEO and SOA are accepted
   * besides EMO and EOA.
   */
  public double getLiquidado(String id_despesa, boolean mensal) {

    String condicao = "";
    
    if (mensal)
      condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
    else
      condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

    // The year filter here uses the liquidation date itself, not a fiscal-year id, while the organ
    // filter is taken from the commitment.
    String sql =
      "SELECT SUM(L.VALOR)\n" +
        "FROM CONTABIL_LIQUIDACAO L \n" +
        "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
        "WHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio + "\n" +
        "AND EM.ID_ORGAO IN (" + where + ")\n" +
        "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
        "AND E.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    
    Object[] lin = (Object[])qry.get(0);
    
    return Util.extrairDouble(lin[0]);
  }
  
  /**
   * Payments reach the element through their commitment, with the same four types as getLiquidado,
   * but year and organ are filtered on the payment row.
   */
  public double getPagamento(String id_despesa, boolean mensal) {

    String condicao = "";
    
    if (mensal)
      condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
    else
      condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;

    String sql =
      "SELECT SUM(P.VALOR)\n" +
        "FROM CONTABIL_PAGAMENTO P \n" +
        "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
        "WHERE P.ID_EXERCICIO = " + exercicio + "\n" +
        "AND P.ID_ORGAO IN (" + where + ")\n" +
        "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
        "AND E.ID_DESPESA = " + Util.quotarStr(id_despesa) + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    
    Object[] lin = (Object[])qry.get(0);
    
    return Util.extrairDouble(lin[0]);
  }


  /**
   * Row bean read by JRBeanCollectionDataSource through its getters, so each property name must
   * match a field name in the template.
   */
  public class Tabela {

    private int ficha;
    private String funcional;
    private String unidade;
    private String despesa;
    private double orcada;
    private double movimento;
    private double especial;
    /**
     * Budgeted plus credits plus special credits.
     */
    private double recurso;
    /**
     * Committed in month mes only.
     */
    private double valor1;
    /**
     * Committed cumulatively up to mes.
     */
    private double valor2;
    /**
     * Resource minus cumulative committed.
     */
    private double saldo;
    /**
     * Liquidated in month mes only.
     */
    private double valor3;
    /**
     * Liquidated cumulatively up to mes.
     */
    private double valor4;
    /**
     * Cumulative committed minus cumulative liquidated.
     */
    private double saldo1;
    /**
     * Paid in month mes only.
     */
    private double valor5;
    /**
     * Paid cumulatively up to mes.
     */
    private double valor6;
    /**
     * Cumulative liquidated minus cumulative paid.
     */
    private double divida;


    /**
     * getRelatorio never sets ficha, funcional or unidade, so the template reads their defaults: 0
     * and null.
     */
    public int getFicha() {
      return ficha;
    }
    public void setFicha(int ficha) {
      this.ficha = ficha;
    }

    public String getUnidade() {
      return unidade;
    }
    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }

    public String getDespesa() {
      return despesa;
    }
    public void setDespesa(String despesa) {
      this.despesa = despesa;
    }

    public double getOrcada() {
      return orcada;
    }
    public void setOrcada(double orcada) {
      this.orcada = orcada;
    }

    public double getMovimento() {
      return movimento;
    }
    public void setMovimento(double movimento) {
      this.movimento = movimento;
    }

    public double getEspecial() {
      return especial;
    }
    public void setEspecial(double especial) {
      this.especial = especial;
    }

    public double getValor1() {
      return valor1;
    }
    public void setValor1(double valor1) {
      this.valor1 = valor1;
    }

    public double getValor2() {
      return valor2;
    }
    public void setValor2(double valor2) {
      this.valor2 = valor2;
    }

    public double getSaldo() {
      return saldo;
    }
    public void setSaldo(double saldo) {
      this.saldo = saldo;
    }

    public double getValor3() {
      return valor3;
    }
    public void setValor3(double valor3) {
      this.valor3 = valor3;
    }

    public double getValor4() {
      return valor4;
    }
    public void setValor4(double valor4) {
      this.valor4 = valor4;
    }

    public double getDivida() {
      return divida;
    }
    public void setDivida(double divida) {
      this.divida = divida;
    }

    public double getRecurso() {
      return recurso;
    }
    public void setRecurso(double recurso) {
      this.recurso = recurso;
    }

    public String getFuncional() {
      return funcional;
    }
    public void setFuncional(String funcional) {
      this.funcional = funcional;
    }

    public double getSaldo1() {
      return saldo1;
    }
    public void setSaldo1(double saldo1) {
      this.saldo1 = saldo1;
    }

    public double getValor5() {
      return valor5;
    }
    public void setValor5(double valor5) {
      this.valor5 = valor5;
    }

    /**
     * Read by the template as field valor6, the cumulative paid amount that is subtracted when
     * divida is computed.
     */
    public double getValor6() {
      return valor6;
    }
    public void setValor6(double valor6) {
      this.valor6 = valor6;
    }
  }

}
