/*
 * Builds a JasperReports listing of the extra-budget records for the current exercise and organ,
 * with the value each one carried over. getRelatorio queries CONTABIL_FICHA_EXTRA joined to the
 * chart of accounts and turns each row into a six-property Tabela bean while moving the progress
 * dialog forward. exibirRelatorio adds the organ header, the user, the date and the exercise as
 * parameters, fills the aberturaextra template, and either shows it in a viewer or prints it. The
 * constructor opens the progress dialog, so it must run before both methods, and exibirRelatorio
 * disposes the dialog at the end.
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

public class RptAberturaExtra {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private String ano;
  private String orgao;
  /**
   * True opens the viewer and false prints directly. The constructor sets it from visualizar, and
   * a null value fails on unboxing inside the try of exibirRelatorio.
   */
  private Boolean ver_tela = true;

  public RptAberturaExtra(Acesso acesso, Boolean visualizar) {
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
    // This local shadows the orgao field. The header name goes only into this local, and the field
    // is left untouched.
    String orgao = null;

    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    //Imagem do brasao, cidade, estado e orgao
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;
    try {
      // The result of next() is not checked. When no organ row is found, the getters fail, the
      // catch only logs, and the header parameters stay null.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    }
    catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon brasao = new ImageIcon();

    // Without crest bytes, neither the logo parameter nor the img parameter is set.
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

    Map parametros = new HashMap();
    parametros.put("titulo", "ABERTURA DO EXERCICIO");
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
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }

    JasperPrint impressao = null;
    try {
      // Any failure while loading or filling the template, or while printing, ends in the generic
      // error dialog below.
      InputStream input = this.getClass().getResourceAsStream("/rpt/aberturaextra.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);

      if (ver_tela) { // instancia janela de visualizacao
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else { // envia direto para impressora
        progress.setVisible(false);
        // Passing false prints to the default printer without a print dialog. The progress dialog
        // is hidden first.
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // Runs on both the viewer path and the print path, and also after an error.
    progress.dispose();
  }

  /**
   * P1 is the record's account, and P2 to P4 climb three ID_PARENTE levels above it. Because every
   * join is an INNER JOIN, a record whose account is less than three levels deep is left out. Rows
   * are limited to the global exercise and organ and sorted by account code and name.
   */
  public List getRelatorio() {
    List lista = new ArrayList();
    String sql = "SELECT P4.ID_PLANO AS ID_PLANO1, P4.NOME AS NOME1, P3.ID_PLANO AS ID_PLANO2, P3.NOME AS NOME2,\n" +
                 "P1.ID_PLANO, P1.NOME, A.ID_EXTRA, A.VL_ANTERIOR\n" +
                 "FROM CONTABIL_FICHA_EXTRA A\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P1 ON P1.ID_REGPLANO = A.ID_REGPLANO\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P2 ON P2.ID_REGPLANO = P1.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P3 ON P3.ID_REGPLANO = P2.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P4 ON P4.ID_REGPLANO = P3.ID_PARENTE\n" +
                 "WHERE A.ID_EXERCICIO = " + Global.exercicio +
                 " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                 "\nORDER BY P1.ID_PLANO, P1.NOME";

    EddyDataSource.Query qry = acesso.newQuery(sql);
    // The bar's maximum is the row count. It is set to i before each row, so with 4 rows it
    // reaches 3.
    progress.setMaxProgress(qry.getRowCount());
    int i = 0;
    while (qry.next()) {
      progress.setProgress(i);
      Tabela tab = new Tabela();
      tab.setCodigo(qry.getString("ID_PLANO"));
      tab.setConta(qry.getString("NOME"));
      // The raw ID_EXTRA value is stored as especie. Unlike RptAberturaExercicio, there is no
      // mapping to CREDITO or DEBITO.
      tab.setEspecie(qry.getString("ID_EXTRA"));
      // nivel1 is the great-grandparent account and nivel2 the grandparent, each written as code,
      // space, name.
      tab.setNivel1(qry.getString("ID_PLANO1") + " " + qry.getString("NOME1"));
      tab.setNivel2(qry.getString("ID_PLANO2") + " " + qry.getString("NOME2"));
      // The value is the VL_ANTERIOR column.
      tab.setValor(qry.getDouble("VL_ANTERIOR"));
      lista.add(tab);
     i++; }
    return lista;
  }

  /**
   * The template reads these six properties through their getters by name, so renaming a getter
   * requires matching changes in the template.
   */
  public class Tabela {

    private String codigo;

    private String conta;

    private String especie;

    private String nivel1;

    private String nivel2;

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
  }
}
