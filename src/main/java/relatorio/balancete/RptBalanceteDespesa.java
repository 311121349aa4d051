/*
 * Builds a monthly expense balance report and either shows it in a JasperReports viewer or sends
 * it straight to the printer. The constructor stores the month, the year, the title and an organ
 * filter, and opens a progress dialog at once. exibirRelatorio calls getRelatorio first. That
 * method runs one query for the budget records and, for each record, sums credits, special
 * credits, commitments and payments through four helper queries, wrapping each row in a Tabela
 * bean. exibirRelatorio then adds header and signature parameters, fills the compiled template and
 * disposes the shared progress dialog, so each instance produces one report.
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

public class RptBalanceteDespesa {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  /**
   * Month number compared with EXTRACT(MONTH ...) in every helper query: cumulative sums take
   * months up to and including it, monthly sums take only this month.
   */
  private int mes;
  /**
   * Concatenated unquoted into each SQL statement as the year id, so it must hold a plain numeric
   * value.
   */
  private String exercicio;
  private String titulo;
  private String orgao;
  /**
   * Inserted verbatim between IN ( and ), so it must already be a comma-separated list of SQL
   * literals for the organ ids.
   */
  private String where;
  /**
   * True opens the on-screen viewer; false prints to the default printer without a print dialog.
   */
  private Boolean ver_tela = true;

  public RptBalanceteDespesa(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where) {

    acesso = a;
    ver_tela = visualizar;
    this.mes = mes;
    this.exercicio = exercicio;
    this.titulo = titulo;
    this.where = where;

    // Shown before any query runs so the user gets feedback during the long per-record loop;
    // update(getGraphics()) paints it immediately rather than waiting for a later repaint.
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

    // Data is gathered first, so the progress bar advances through the record loop before the
    // organ and signature lookups run.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

//  DADOS DO ORGAO
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    EddyDataSource.Query qry = acesso.newQuery(sql);
    byte[] brasao_bytes = null;

    try {

      // Only the first row is read. A failure is just logged, which leaves the name, city and
      // state null and omits the logo parameter.
      qry.next();

      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);

    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // Toolkit.createImage decodes the stored bytes as a GIF, JPEG or PNG image.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // User name, a dash, then the current date as formatted by Util.parseSqlToBrDate.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();
    // Uses the constructor's title and year, while the exercicio parameter below comes from
    // Global.exercicio, so the two can differ if the caller passes another year.
    parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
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

    // DADOS DE ASSINATURAS
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry_as = acesso.newQuery(sql);

    // Only the first signature row for the current year and organ is used.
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

    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }

    JasperPrint impressao = null;
    try {

      // The compiled template is loaded from the classpath. Its field names must match the Tabela
      // getters, and its parameter names must match the keys put above.
      InputStream input = this.getClass().getResourceAsStream("/rpt/balancetedespesa.jasper");

      impressao = JasperFillManager.fillReport(input, parametros, ds);

      // The second argument, false, keeps the application running when the viewer window is
      // closed.
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        // Hidden before printing so the dialog does not stay over the print job.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }

    } catch (Exception e) {
      // Any failure while loading, filling, viewing or printing ends here with one generic
      // message; the details go only to standard output.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    progress.dispose();
  }

  /**
   * Returns one Tabela per budget record of the chosen year and organs, ordered by unit and then
   * record number, with every amount computed up to the chosen month.
   */
  public List getRelatorio() {

    List lista = new ArrayList();

    // Column 6 joins the parent function code, the subfunction code, the program and, after a dot,
    // the project into the functional code. Column 7 carries the record's organ, which the helper
    // queries need because record numbers are looked up per organ.
    String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n" +
        "FROM CONTABIL_FICHA_DESPESA FH\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n" +
        "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
        "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
        "ORDER BY FH.ID_UNIDADE, FH.ID_FICHA";

    Vector qry = acesso.getVector(sql);

    // The maximum is size minus one because setProgress receives the zero-based index; with no
    // rows it becomes -1 and the loop never runs.
    progress.setMaxProgress(qry.size() - 1);

    for (int i = 0; i < qry.size(); i++) {

      progress.setProgress(i);

      Object[] itm = (Object[]) qry.get(i);

      Tabela tab = new Tabela();
      tab.setFicha(Util.extrairInteiro(itm[0]));
      tab.setFuncional(Util.extrairStr(itm[6]));
      // Unit id and expense id are each formatted with their mask before their names are appended.
      tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[1])) + " " + Util.extrairStr(itm[2]));
      tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));

      tab.setOrcada(Util.extrairDouble(itm[5]));

      // VALOR MOVIMENTO
      double vl_movimento = getMovimento(Util.extrairStr(itm[0]), Util.extrairStr(itm[7]));

      // VALOR ESPECIAL
      double vl_especial = getEspecial(Util.extrairStr(itm[0]), Util.extrairStr(itm[7]));

      tab.setMovimento(vl_movimento);
      tab.setEspecial(vl_especial);
      // Total resources are the budgeted amount plus both credit kinds, for example 1000 + 200 +
      // 50 = 1250.
      tab.setRecurso(Util.extrairDouble(itm[5]) + vl_movimento + vl_especial);

      // The flag true gives commitments in the chosen month only (valor1); false gives the
      // cumulative total (valor2).
      double vl_valor1 = getEmpenhado(Util.extrairStr(itm[0]), true, Util.extrairStr(itm[7]));
      double vl_valor2 = getEmpenhado(Util.extrairStr(itm[0]), false, Util.extrairStr(itm[7]));

      tab.setValor1(vl_valor1);
      tab.setValor2(vl_valor2);

      // Balance is total resources minus cumulative commitments, for example 1250 - 400 = 850.
      double saldo = (((Util.extrairDouble(itm[5]) + vl_movimento) + vl_especial) - vl_valor2);
      tab.setSaldo(saldo);

      // Monthly payments go to valor3 and cumulative payments to valor4, following the same flag
      // rule as above.
      double vl_valor3 = getPagamento(Util.extrairStr(itm[0]), true, Util.extrairStr(itm[7]));
      double vl_valor4 = getPagamento(Util.extrairStr(itm[0]), false, Util.extrairStr(itm[7]));

      tab.setValor3(vl_valor3);
      tab.setValor4(vl_valor4);

      // Outstanding amount is cumulative committed minus cumulative paid, for example 400 - 300 =
      // 100.
      tab.setDivida(vl_valor2 - vl_valor4);

      lista.add(tab);
    }

    return lista;

  }

  /**
   * Sums credits dated up to the chosen month for records of type O or S. SUM always returns
   * exactly one row, so get(0) is present even when nothing matches; the value is then SQL NULL
   * and is passed to Util.extrairDouble.
   */
  public double getMovimento(String idFicha, String idOrgao) {

    String condicao = "";
    condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

    String sql = "SELECT SUM(C.VALOR) "
        + " FROM CONTABIL_CREDITO C "
        + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
        + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + idFicha + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[]) qry.get(0);
    return Util.extrairDouble(lin[0]);
  }

  /**
   * Same credit table as getMovimento but restricted to records of type E or X. The filters are on
   * the joined record's columns, which the join forces to equal the credit's.
   */
  public double getEspecial(String idFicha, String idOrgao) {

    String condicao = "";
    condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

    String sql = "SELECT SUM(C.VALOR) "
        + " FROM CONTABIL_CREDITO C "
        + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
        + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_FICHA = " + idFicha + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[]) qry.get(0);
    return Util.extrairDouble(lin[0]);
  }

    /**
     * Sums commitments of types EMO and EOA for one record and organ. When mensal is true only the
     * chosen month counts; otherwise every month up to and including it.
     */
    public double getEmpenhado(String idFicha, boolean mensal, String idOrgao) {

      String condicao = "";
      if (mensal) {
        condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
      } else {
        condicao = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
      }

      String sql = "SELECT SUM(VALOR) "
          + "FROM CONTABIL_EMPENHO "
          + "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + idFicha + condicao;

      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
    }

  /**
   * Sums payments through their commitment, taking the organ, year and record from the commitment
   * and accepting the SEO and SOA types as well. The payment date must also fall in the year
   * itself, so payments dated in another year are left out.
   */
  public double getPagamento(String idFicha, boolean mensal, String idOrgao) {

    String condicao = "";
    if (mensal) {
      condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
    } else {
      condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
    }

    String sql = "SELECT SUM(P.VALOR) "
        + "FROM CONTABIL_PAGAMENTO P "
        + "INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND E.ID_EXERCICIO = " + exercicio + " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio + " AND E.ID_FICHA = " + idFicha + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[]) qry.get(0);
    return Util.extrairDouble(lin[0]);
  }

  /**
   * Bean read by JRBeanCollectionDataSource through its getters, so renaming a property breaks the
   * matching template field. Being a non-static inner class, each instance also holds a reference
   * to the enclosing report.
   */
  public class Tabela {

    private int ficha;
    private String funcional;
    private String unidade;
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
    private double divida;

// <editor-fold defaultstate="collapsed" desc=" Get e Set ">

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

// </editor-fold>
  }
}
