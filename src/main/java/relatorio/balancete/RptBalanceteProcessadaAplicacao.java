/*
 * Builds a budget-execution report per expense record, grouped by resource application, then fills
 * a Jasper template and either shows it on screen or sends it to the printer. The constructor
 * stores the filters and opens a progress dialog, which getRelatorio advances and exibirRelatorio
 * disposes, so exibirRelatorio is meant to be called once per instance, after construction.
 * getRelatorio lists every expense record of the exercise for the organs in the given filter, then
 * runs eight sum queries per record through getMovimento, getEspecial, getEmpenhado, getLiquidada
 * and getPagamento. Those sums feed the derived balances stored in each Tabela bean.
 * exibirRelatorio adds the organ header and signature parameters to the bean list before filling
 * the template.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptBalanceteProcessadaAplicacao
{
  /**
   * Database access shared by every query in the class.
   */
  private Acesso acesso;
  /**
   * Opened in the constructor, advanced once per record in getRelatorio and disposed at the end of
   * exibirRelatorio.
   */
  private DlgProgresso progress;
  /**
   * Reference month; the sum queries compare it with EXTRACT(MONTH ...) either as an exact match
   * or as an upper bound.
   */
  private int mes;
  /**
   * Concatenated unquoted into the SQL, so it must be a numeric year; the liquidation and payment
   * queries also compare it with the year of the movement date.
   */
  private String exercicio;
  private String titulo;
  /**
   * Placed verbatim inside "IN (...)" in getRelatorio, so it must already be a comma-separated
   * list of organ ids in SQL form.
   */
  private String where;
  /**
   * True opens a JasperViewer; false prints straight to the printer.
   */
  private Boolean ver_tela = Boolean.valueOf(true);


  /**
   * Calling update with the dialog's own Graphics paints it at once, so the label is visible
   * before the long queries start.
   */
  public RptBalanceteProcessadaAplicacao(Dialog dlg, Acesso acessoBanco, Boolean visualizar, int mes, String exercicio, String titulo, String where)
  {
    this.acesso = acessoBanco;
    this.ver_tela = visualizar;
    this.mes = mes;
    this.exercicio = exercicio;
    this.titulo = titulo;
    this.where = where;
    this.progress = new DlgProgresso(dlg, 0, 0);
    this.progress.getLabel().setText("Preparando relatório...");
    this.progress.setMinProgress(0);
    this.progress.setVisible(true);
    this.progress.update(this.progress.getGraphics());
  }


  /**
   * Loads the data first, so the progress bar moves while the records are read, and only then
   * reads the organ header and signatures. Any exception raised inside the fill or output block is
   * caught and reported with a message box.
   */
  public void exibirRelatorio()
  {
    InputStream gif_data = null;

    String cidade = null;
    String estado = null;
    String setor = null;
    String nome_orgao = null;

    List lista = getRelatorio();

    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // The header organ comes from Global.Orgao.id, not from the organ list in where; next() is
    // called without a check, so a row is expected to exist.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry = this.acesso.newQuery(sql);

    byte[] brasao_bytes = null;

    qry.next();

    nome_orgao = qry.getString(1);
    cidade = qry.getString(3);
    estado = qry.getString(4);

    brasao_bytes = qry.getBytes(2);

    ImageIcon brasao = new ImageIcon();
    // The coat-of-arms image is built only when the column has bytes; otherwise the "logo"
    // parameter is never put in the map.
    if (brasao_bytes != null)
    {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    // Produces "user name - date" for the report footer.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();

    // The subtitle uses the title and exercise passed to the constructor, while the "exercicio"
    // parameter below comes from Global.exercicio.
    parametros.put("subtitulo", "REFERÊNCIA: " + this.titulo + "/" + this.exercicio);
    parametros.put("municipio", cidade);
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(Global.exercicio));

    // Signatures are read for the global exercise and organ; the first row is used without
    // checking that one exists.
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry_as = this.acesso.newQuery(sql);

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

    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }
    JasperPrint impressao = null;
    try
    {
      // The compiled template is read from the classpath; its field names must match the Tabela
      // getters.
      InputStream input = getClass().getResourceAsStream("/rpt/balanceteprocessadaaplicacao.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (this.ver_tela.booleanValue())
      {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else
      {
        // The progress dialog is hidden before printing, because printReport with false sends the
        // job to the printer without showing a print dialog.
        this.progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Runs after the viewer opens, after printing, and after a caught failure.
    this.progress.dispose();
  }


  /**
   * Returns one Tabela per expense record, ordered by application and then by record. The INNER
   * JOIN on CONTABIL_RECURSO drops records whose application has no resource row, while the other
   * joins are LEFT joins, so a missing unit, expense, program or project only leaves those columns
   * null. Result columns: 0 application, 1 record, 2 unit name, 3 expense id, 4 expense name, 5
   * budgeted value, 6 functional code, 7 organ, 8 resource name.
   */
  public List getRelatorio()
  {
    List lista = new ArrayList();

    String sql = "SELECT FH.ID_APLICACAO, FH.ID_FICHA, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO, RE.NOME\nFROM CONTABIL_FICHA_DESPESA FH\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nLEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\nLEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\nLEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\nLEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\nINNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\nWHERE FH.ID_EXERCICIO = " + this.exercicio + " AND FH.ID_ORGAO IN (" + this.where + ")\nORDER BY FH.ID_APLICACAO, FH.ID_FICHA";


    Vector qry = this.acesso.getMatrizPura(sql);

    // Maximum is size - 1 so the last index i reaches it; with no rows it becomes -1 and the loop
    // body never runs.
    this.progress.setMaxProgress(qry.size() - 1);

    for (int i = 0; i < qry.size(); i++)
    {
      this.progress.setProgress(i);

      Object[] itm = (Object[])qry.get(i);

      Tabela tab = new Tabela();

      // The application id is masked and the resource name is appended after a space.
      tab.setAplicacao(Util.mascarar("##.###.####", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[8]));

      tab.setFuncional(Util.extrairStr(itm[6]));
      tab.setFicha(Util.extrairInteiro(itm[1]));
      tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
      tab.setOrcada(Util.extrairDouble(itm[5]));
      String idFicha = Util.extrairStr(itm[1]);
      // Each record costs eight further queries: one credit sum of each kind, plus a month-only
      // and an accumulated sum for commitments, liquidations and payments.
      double vl_movimento = getMovimento(Util.extrairStr(itm[0]), idFicha, Util.extrairStr(itm[7]));

      double vl_especial = getEspecial(Util.extrairStr(itm[0]), idFicha, Util.extrairStr(itm[7]));
      tab.setMovimento(vl_movimento);
      tab.setEspecial(vl_especial);
      // Available resource equals budgeted plus ordinary credits plus special credits; for
      // example, 1000 + 200 + 50 = 1250.
      tab.setRecurso(Util.extrairDouble(itm[5]) + vl_movimento + vl_especial);

      double vl_valor1 = getEmpenhado(Util.extrairStr(itm[0]), idFicha, true, Util.extrairStr(itm[7]));
      double vl_valor2 = getEmpenhado(Util.extrairStr(itm[0]), idFicha, false, Util.extrairStr(itm[7]));
      tab.setValor1(vl_valor1);
      tab.setValor2(vl_valor2);
      // The balance subtracts the commitments accumulated up to the month (valor2), not the
      // month-only value (valor1); continuing the example, 1250 - 900 = 350.
      double saldo = Util.extrairDouble(itm[5]) + vl_movimento + vl_especial - vl_valor2;
      tab.setSaldo(saldo);

      double vl_valor3 = getLiquidada(Util.extrairStr(itm[0]), idFicha, true, Util.extrairStr(itm[7]));
      double vl_valor4 = getLiquidada(Util.extrairStr(itm[0]), idFicha, false, Util.extrairStr(itm[7]));
      tab.setValor3(vl_valor3);
      tab.setValor4(vl_valor4);
      // Committed but not yet liquidated, using accumulated values on both sides; for example, 900
      // - 600 = 300.
      double saldo1 = vl_valor2 - vl_valor4;
      tab.setSaldo1(saldo1);

      double vl_valor5 = getPagamento(Util.extrairStr(itm[0]), idFicha, true, Util.extrairStr(itm[7]));
      double vl_valor6 = getPagamento(Util.extrairStr(itm[0]), idFicha, false, Util.extrairStr(itm[7]));
      tab.setValor5(vl_valor5);
      tab.setValor6(vl_valor6);
      // Liquidated but not yet paid, using accumulated values on both sides; for example, 600 -
      // 450 = 150.
      tab.setDivida(vl_valor4 - vl_valor6);
      lista.add(tab);
    }

    return lista;
  }


  /**
   * Report row bean. JRBeanCollectionDataSource reads its values through the getters by property
   * name, so renaming a getter changes the field name the template sees. Odd-numbered valor fields
   * hold month-only sums and even-numbered ones hold sums accumulated up to the month.
   */
  public class Tabela
  {
    private String aplicacao;
    private int ficha;
    private String funcional;
    private String despesa;
    private double orcada;
    private double movimento;
    private double especial;
    private double recurso;
    private double valor1;
    private double valor2;
    private double saldo;
    private double valor3;
    private double valor4;
    private double saldo1;
    private double valor5;
    private double valor6;
    private double divida;

    public String getAplicacao()
    {
      return this.aplicacao;
    }

    public void setAplicacao(String aplicacao)
    {
      this.aplicacao = aplicacao;
    }

    public int getFicha()
    {
      return this.ficha;
    }

    public void setFicha(int ficha)
    {
      this.ficha = ficha;
    }

    public String getDespesa()
    {
      return this.despesa;
    }

    public void setDespesa(String despesa)
    {
      this.despesa = despesa;
    }

    public double getOrcada()
    {
      return this.orcada;
    }

    public void setOrcada(double orcada)
    {
      this.orcada = orcada;
    }

    public double getMovimento()
    {
      return this.movimento;
    }

    public void setMovimento(double movimento)
    {
      this.movimento = movimento;
    }

    public double getEspecial()
    {
      return this.especial;
    }

    public void setEspecial(double especial)
    {
      this.especial = especial;
    }

    public double getValor1()
    {
      return this.valor1;
    }

    public void setValor1(double valor1)
    {
      this.valor1 = valor1;
    }

    public double getValor2()
    {
      return this.valor2;
    }

    public void setValor2(double valor2)
    {
      this.valor2 = valor2;
    }

    public double getSaldo()
    {
      return this.saldo;
    }

    public void setSaldo(double saldo)
    {
      this.saldo = saldo;
    }

    public double getValor3()
    {
      return this.valor3;
    }

    public void setValor3(double valor3)
    {
      this.valor3 = valor3;
    }

    public double getValor4()
    {
      return this.valor4;
    }

    public void setValor4(double valor4)
    {
      this.valor4 = valor4;
    }

    public double getDivida()
    {
      return this.divida;
    }

    public void setDivida(double divida)
    {
      this.divida = divida;
    }

    public double getRecurso()
    {
      return this.recurso;
    }

    public void setRecurso(double recurso)
    {
      this.recurso = recurso;
    }

    public String getFuncional()
    {
      return this.funcional;
    }

    public void setFuncional(String funcional)
    {
      this.funcional = funcional;
    }

    public double getSaldo1()
    {
      return this.saldo1;
    }

    public void setSaldo1(double saldo1)
    {
      this.saldo1 = saldo1;
    }

    public double getValor5()
    {
      return this.valor5;
    }

    public void setValor5(double valor5)
    {
      this.valor5 = valor5;
    }

    public double getValor6()
    {
      return this.valor6;
    }

    public void setValor6(double valor6)
    {
      this.valor6 = valor6;
    }
  }


  /**
   * Sums credits from January through the reference month for records of type 'O' or 'S',
   * restricted to the given application, record, organ and exercise. The query differs from
   * getEspecial only in the TIPO_FICHA list.
   */
  public double getMovimento(String idAplicacao, String idFicha, String idOrgao)
  {
    String condicao = "";

    condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + this.mes;
    condicao += " AND FH.ID_FICHA = " + idFicha;

    String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + this.exercicio + " AND FH.ID_APLICACAO = " + idAplicacao + condicao;
    Vector qry = this.acesso.getVector(sql);

    // A SUM without GROUP BY always returns exactly one row, so index 0 exists even when no credit
    // matches.
    Object[] lin = (Object[])qry.get(0);

    return Util.extrairDouble(lin[0]);
  }


  /**
   * Same credit sum as getMovimento, but for records of type 'E' or 'X'.
   */
  public double getEspecial(String idAplicacao, String idFicha, String idOrgao)
  {
    String condicao = "";

    condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + this.mes;
    condicao += " AND FH.ID_FICHA = " + idFicha;

    String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + this.exercicio + " AND FH.ID_APLICACAO = " + idAplicacao + condicao;
    Vector qry = this.acesso.getVector(sql);

    Object[] lin = (Object[])qry.get(0);

    return Util.extrairDouble(lin[0]);
  }


  /**
   * With mensal true and mes = 3, only March commitments are summed; with false, January through
   * March are summed. Only commitment types 'EMO' and 'EOA' are counted, and the date is not
   * filtered by year.
   */
  public double getEmpenhado(String idAplicacao, String idFicha, boolean mensal, String idOrgao)
  {
    String condicao = "";
    if (mensal) {
      condicao = " AND EXTRACT(MONTH FROM E.DATA) = " + this.mes;
    } else {
      condicao = " AND EXTRACT(MONTH FROM E.DATA) <= " + this.mes;
    }
    condicao += " AND FH.ID_FICHA = " + idFicha;
    String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E \nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nWHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + this.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.ID_APLICACAO = " + idAplicacao + condicao;

    Vector qry = this.acesso.getVector(sql);

    Object[] lin = (Object[])qry.get(0);

    return Util.extrairDouble(lin[0]);
  }


  /**
   * Liquidations are linked to their commitment through ID_REGEMPENHO, and the record and
   * application are checked through that commitment. Unlike getEmpenhado, this also accepts types
   * 'SEO' and 'SOA', and it keeps only liquidations dated in the exercise year.
   */
  public double getLiquidada(String idAplicacao, String idFicha, boolean mensal, String idOrgao)
  {
    String condicao = "";
    if (mensal) {
      condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + this.mes;
    } else {
      condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + this.mes;
    }
    condicao += " AND FH.ID_FICHA = " + idFicha;
    String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + this.exercicio + " AND EXTRACT(YEAR FROM L.DATA) = " + this.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND FH.ID_APLICACAO = " + idAplicacao + condicao;

    Vector qry = this.acesso.getVector(sql);

    Object[] lin = (Object[])qry.get(0);

    return Util.extrairDouble(lin[0]);
  }


  /**
   * Payments are linked to their commitment the same way as liquidations, with the same four
   * commitment types and the same year filter on the payment date; mensal chooses an exact month
   * or an accumulated range.
   */
  public double getPagamento(String idAplicacao, String idFicha, boolean mensal, String idOrgao)
  {
    String condicao = "";
    if (mensal) {
      condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
    } else {
      condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
    }
    condicao += " AND FH.ID_FICHA = " + idFicha;
    String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + this.exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + this.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND FH.ID_APLICACAO = " + idAplicacao + condicao;

    Vector qry = this.acesso.getVector(sql);

    Object[] lin = (Object[])qry.get(0);

    return Util.extrairDouble(lin[0]);
  }
}
