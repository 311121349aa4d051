/*
 * Builds a JasperReports listing of the opening entries stored for the current exercise and organ.
 * getRelatorio runs one query that joins each entry to its account and to that account's ancestors
 * in the chart of accounts, turns every row into a Tabela bean and moves the progress dialog
 * forward. exibirRelatorio reads the organ's name, city, state and crest, puts them into the
 * report parameters with the user name, the date and the exercise, fills the compiled template,
 * and then either shows it in a viewer or prints it. The constructor must run first, because it
 * opens the progress dialog that both methods use and that exibirRelatorio disposes when it
 * finishes.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptAberturaExercicio {

  private Acesso acesso;
  private DlgProgresso progress;
  /**
   * True opens the report in a viewer and false sends it straight to the printer. The constructor
   * always overwrites the default.
   */
  private Boolean ver_tela = true;

  /**
   * Opens the progress dialog right away and paints it with update(getGraphics()), so it is drawn
   * before the report query starts. If visualizar is null, unboxing it in exibirRelatorio throws
   * inside the try, and the user sees the error dialog.
   */
  public RptAberturaExercicio(Acesso acesso, Boolean visualizar) {
    this.acesso = acesso;
    ver_tela = visualizar;

    progress =  new DlgProgresso(null);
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

    // The report rows are gathered first, and getRelatorio advances the progress bar while it
    // reads them.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    //Imagem do brasao, cidade, estado e orgao
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;
    try {
      // The result of next() is not checked. If no organ row exists, the getters below fail, the
      // catch only logs the error, and the header values stay null while the report is still
      // built.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      // The crest is read last, so a failure on any earlier column leaves brasao_bytes null and
      // the report has no logo.
      brasao_bytes = qry.getBytes(2);
    }
    catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon brasao = new ImageIcon();

    // The image is built only from bytes that were actually read. Without them the logo and img
    // parameters are never put in the map, so the template sees them as absent.
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    String usuario_data = Global.Usuario.nome + " - ";
    // The result is the user name, then " - ", then today's date as formatted by
    // Util.parseSqlToBrDate.
    usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

    Map parametros = new HashMap();
    parametros.put("titulo", "ABERTURA DO EXERCICIO - SALDO EXTRA ORCAMENTARIO");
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
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }

    JasperPrint impressao = null;
    try {
      // The template is loaded from the classpath. A failure while loading, filling or printing is
      // caught below and shown as a generic error dialog.
      InputStream input = this.getClass().getResourceAsStream("/rpt/aberturaexercicio.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);

      if (ver_tela) { // instancia janela de visualizacao
        // The false argument tells the viewer not to exit the application when its window is
        // closed.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else { // envia direto para impressora
        // The progress dialog is hidden before printing. Passing false to printReport prints to
        // the default printer without showing a print dialog.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // This runs on every path, including after an error. A viewer that was opened stays open on
    // its own.
    progress.dispose();
  }

  /**
   * P1 is the entry's account. Each INNER JOIN climbs one ID_PARENTE step: P2 is the parent, P3
   * the grandparent and P4 the great-grandparent. Any entry whose account has fewer than three
   * ancestor levels is dropped from the report. Supplier and resource names use LEFT JOIN, so a
   * missing one leaves its name column empty instead of removing the row. Rows are limited to
   * Global.exercicio and Global.Orgao.id and sorted by account code and then account name.
   */
  public List getRelatorio() {
    List lista = new ArrayList();
    String sql = "SELECT P4.ID_PLANO AS ID_PLANO1, P4.NOME AS NOME1, P3.ID_PLANO AS ID_PLANO2, P3.NOME AS NOME2,\n" +
            "a.ID_FICHA, a.ID_CONTA, a.ID_FORNECEDOR, a.ID_RECURSO, a.ID_APLICACAO, a.ID_RECEITA, a.ID_DESPESA, a.ID_EXERCICIO_FICHA, a.ID_CONTRATO, a.ID_EMPENHO, a.ANO, a.ID_CONVENIO, a.DATA_PAGTO,\n" +
            "P1.ID_PLANO, P1.NOME, A.ESPECIE, A.VALOR, F.NOME AS NOME_FORNECEDOR, R.NOME AS NOME_RECURSO, AP.NOME AS NOME_APLICACAO\n" +
            "FROM CONTABIL_ABERTURA A\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P1 ON P1.ID_REGPLANO = A.ID_REGPLANO\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P2 ON P2.ID_REGPLANO = P1.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P3 ON P3.ID_REGPLANO = P2.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P4 ON P4.ID_REGPLANO = P3.ID_PARENTE\n" +
            "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = A.ID_RECURSO\n" +
            "LEFT JOIN CONTABIL_RECURSO AP ON AP.ID_RECURSO = A.ID_APLICACAO\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR\n" +
            "WHERE A.ID_EXERCICIO = " + Global.exercicio +
            " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
            "\nORDER BY P1.ID_PLANO, P1.NOME";

    EddyDataSource.Query qry = acesso.newQuery(sql);
    // The maximum is the row count, and the bar is set to i before each row is handled. With 3
    // rows it shows 0, 1 and 2.
    progress.setMaxProgress(qry.getRowCount());
    int i = 0;
    while (qry.next()) {
      progress.setProgress(i);
      
      Tabela tab = new Tabela();
      tab.setCodigo(qry.getString("ID_PLANO"));
      tab.setConta(qry.getString("NOME"));
      // getNome maps a null ESPECIE to an empty string.
      tab.setEspecie(getNome(qry.getString("ESPECIE")));
      // String concatenation turns a null part into the text "null". For example, ficha 12 with a
      // null exercise gives "12/null". The same applies to the other combined columns below.
      tab.setFicha(qry.getString("ID_FICHA") + "/" + qry.getString("ID_EXERCICIO_FICHA"));
      tab.setFornecedor(qry.getString("ID_FORNECEDOR") + " " + qry.getString("NOME_FORNECEDOR"));
      tab.setContrato(qry.getString("ID_CONTRATO"));
      tab.setRecurso(qry.getString("ID_RECURSO")+ " " + qry.getString("NOME_RECURSO"));
      tab.setEmpenho(qry.getString("ID_EMPENHO") + "/" + qry.getString("ANO"));
      tab.setConvenio(qry.getString("ID_CONVENIO"));
      tab.setAplicacao(qry.getString("ID_APLICACAO")+ " " + qry.getString("NOME_APLICACAO"));
      // Despesa is always blank here. ID_DESPESA is selected by the query but not read.
      tab.setDespesa("");
      // nivel1 comes from the great-grandparent account (P4) and nivel2 from the grandparent (P3).
      // Each is the code and name joined by a space.
      tab.setNivel1(qry.getString("ID_PLANO1") + " " + qry.getString("NOME1"));
      tab.setNivel2(qry.getString("ID_PLANO2") + " " + qry.getString("NOME2"));
      tab.setValor(qry.getDouble("VALOR"));
      
      lista.add(tab);
    // The counter goes up only after a row is added, so it always equals the number of beans
    // already in lista.
    i++;}
    return lista;
  }

  /**
   * Maps "C" to CREDITO and "D" to DEBITO. Any other code, including lower case or null, becomes
   * an empty string.
   */
  private String getNome(String Nome) {
    if("C".equals(Nome)) {
      return "CREDITO";
      }
    if("D".equals(Nome)) {
      return "DEBITO";
    }
    return "";
  }
  
  /**
   * The bean collection data source reads these values through the getters by property name:
   * getFicha is exposed as "ficha" whatever the field's own casing. Renaming a getter therefore
   * changes the field name the template must use.
   */
  public class Tabela {

    private String codigo;

    private String conta;

    private String especie;
    
    /**
     * Holds "ID_FICHA/ID_EXERCICIO_FICHA".
     */
    private String Ficha;
    
    /**
     * Holds the supplier id and name joined by a space. Recurso and Aplicacao follow the same
     * pattern.
     */
    private String Fornecedor;
    
    private String Contrato;
    
    private String Recurso;
    
    /**
     * Holds "ID_EMPENHO/ANO".
     */
    private String Empenho;
    
    private String Convenio;   
    
    private String Aplicacao;
    
    private String Despesa;

    private String nivel1;

    private String nivel2;

    /**
     * A primitive, so the bean always carries a number here.
     */
    private double valor;

    public String getCodigo() {
      return codigo;
    }

    public void setCodigo(String codigo) {
      this.codigo = codigo;
    }

    public String getConta() {
      return conta;
    }

    public void setConta(String conta) {
      this.conta = conta;
    }

    public String getEspecie() {
      return especie;
    }
    
    public void setEspecie(String especie) {
      this.especie = especie;
    }

    public String getNivel1() {
      return nivel1;
    }

    public void setNivel1(String nivel1) {
      this.nivel1 = nivel1;
    }

    public String getNivel2() {
      return nivel2;
    }

    public void setNivel2(String nivel2) {
      this.nivel2 = nivel2;
    }

    public double getValor() {
      return valor;
    }

    public void setValor(double valor) {
      this.valor = valor;
    }

    public String getFicha() {
      return Ficha;
    }

    public void setFicha(String Ficha) {
      this.Ficha = Ficha;
    }

    public String getFornecedor() {
      return Fornecedor;
    }

    public void setFornecedor(String Fornecedor) {
      this.Fornecedor = Fornecedor;
    }

    public String getContrato() {
      return Contrato;
    }

    public void setContrato(String Contrato) {
      this.Contrato = Contrato;
    }

    public String getRecurso() {
      return Recurso;
    }

    public void setRecurso(String Recurso) {
      this.Recurso = Recurso;
    }

    public String getEmpenho() {
      return Empenho;
    }

    public void setEmpenho(String Empenho) {
      this.Empenho = Empenho;
    }

    public String getConvenio() {
      return Convenio;
    }

    public void setConvenio(String Convenio) {
      this.Convenio = Convenio;
    }

    public String getAplicacao() {
      return Aplicacao;
    }

    public void setAplicacao(String Aplicacao) {
      this.Aplicacao = Aplicacao;
    }

    public String getDespesa() {
      return Despesa;
    }

    public void setDespesa(String Despesa) {
      this.Despesa = Despesa;
    }
    
  }
  
}
