/*
 * Builds a bank account listing report from SQL supplied by the caller, shown in a viewer or sent
 * straight to the printer. The constructor stores the connection, SQL and subtitle and opens a
 * progress dialog at once. exibirRelatorio then turns the query rows into Tabela beans through
 * getRelatorio and reads the name, state and crest of the organ in Global.Orgao.id. It fills the
 * contabancaria.jasper template with those beans and parameters. The dialog is disposed only at
 * the end of exibirRelatorio, so every instance must be followed by that call.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptContaBancaria {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private String subtitulo = "";
  private Boolean ver_tela = true;
  /**
   * Passed to Funcao.getLanlaBex together with the organ id and the exercise year; the result
   * becomes the nota_explicativa parameter.
   */
  private final String codigo = "TESOURARIA-LGCB";

  /**
   * The progress dialog has no owner and is painted immediately through update(getGraphics()), so
   * it is visible before the blocking query work starts.
   */
  public RptContaBancaria(Acesso conexao, Boolean visualizar, String sql, String subtitulo) {
    acesso = conexao;
    ver_tela = visualizar;
    cmd = sql;
    this.subtitulo = subtitulo;
    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relat\u00F3rio...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  public synchronized void exibirRelatorio() {
    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;
    String orgao = null;

    // Built before the organ lookup so the progress bar advances while the account rows are read.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
        + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // Only the first row is read; if the organ id matches nothing, the getString call throws,
      // the catch logs it, and orgao, estado and the crest stay null.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // With no crest bytes the icon holds no image, so the logo parameter is null rather than an
    // error.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("subtitulo", subtitulo);
    parametros.put("nota_explicativa",
        Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));

    JasperPrint impressao = null;
    
    try {
      InputStream input = this.getClass().getResourceAsStream("/rpt/contabancaria.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      // The false argument keeps the viewer from ending the application when it is closed. The
      // print branch hides the progress dialog first, and printReport(impressao, false) prints
      // without showing a print dialog.
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Runs after either branch and after a failure, so the dialog never outlives this call.
    progress.dispose();

  }

  /**
   * Row bean read by JRBeanCollectionDataSource through its getters, so getter names must match
   * the field names declared in the template.
   */
  public class Tabela {
    private int ficha;
    private String banco;
    private String conta;
    private String recurso;
    private String numero;
    private String tipo;

    public int getFicha() {
      return ficha;
    }

    public void setFicha(int ficha) {
      this.ficha = ficha;
    }

    public String getBanco() {
      return banco;
    }

    public void setBanco(String banco) {
      this.banco = banco;
    }

    public String getConta() {
      return conta;
    }

    public void setConta(String conta) {
      this.conta = conta;
    }

    public String getRecurso() {
      return recurso;
    }

    public void setRecurso(String recurso) {
      this.recurso = recurso;
    }

    public String getNumero() {
      return numero;
    }

    public void setNumero(String numero) {
      this.numero = numero;
    }

    public String getTipo() {
      return tipo;
    }

    public void setTipo(String tipo) {
      this.tipo = tipo;
    }
  }

  /**
   * Maps result columns by position: 0 ficha, 1 conta, 3 banco, 4 and 5 joined with a space into
   * recurso, 6 numero, 7 type code; column 2 is not read. The maximum is size-1 because progress
   * indexes run from 0; an empty result sets it to -1 and adds no rows.
   */
  public List getRelatorio() {
    List lista = new ArrayList();
    Vector qry = acesso.getMatrizPura(cmd);
    progress.setMaxProgress(qry.size() - 1);
    for (int i = 0; i < qry.size(); i++) {
      progress.setProgress(i);
      Object itm[] = (Object[]) qry.get(i);

      Tabela tab = new Tabela();
      tab.setFicha(Util.extrairInteiro(itm[0]));
      tab.setConta(Util.extrairStr(itm[1]));
      tab.setBanco(Util.extrairStr(itm[3]));
      tab.setRecurso(Util.extrairStr(itm[4]) + " " + Util.extrairStr(itm[5]));
      tab.setNumero(Util.extrairStr(itm[6]));
      tab.setTipo(getTipoConta(Util.extrairStr(itm[7])));
      lista.add(tab);
    }
    return lista;
  }

  /**
   * Translates the one-letter account type code; the comparison is case-sensitive, so "c" or any
   * other value yields "SEM TIPO".
   */
  private String getTipoConta(String tipo) {
    if (tipo.equals("C"))
      return "CAIXA";
    if (tipo.equals("M"))
      return "MOVIMENTO";
    if (tipo.equals("V"))
      return "VINCULADA";
    if (tipo.equals("A"))
      return "APLICAÇÃO";
    return "SEM TIPO";
  }
}
