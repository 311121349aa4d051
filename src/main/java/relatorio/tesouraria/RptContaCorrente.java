/*
 * Produces a running-balance statement of commitment movements from SQL supplied by the caller.
 * getRelatorio walks the rows in query order, files each amount as committed or paid by its ORDEM
 * value, and keeps a running balance in the divida field, stamping it on each row. exibirRelatorio
 * must therefore call getRelatorio before building the parameters, because the final divida
 * becomes the "total" parameter of contacorrente.jasper. divida is never reset, so a second call
 * on the same instance would start from the previous total. The progress dialog opened by the
 * constructor is disposed at the end of exibirRelatorio.
 */
package relatorio.tesouraria;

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
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptContaCorrente {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private Boolean ver_tela = true;
  private String subtitulo = "";
  private String titulo = "";
  /**
   * Running balance shared between getRelatorio and exibirRelatorio; it starts at 0 only once per
   * instance.
   */
  private double divida = 0;

  /**
   * dlg becomes the owner of the progress dialog, unlike the ownerless dialogs of the sibling
   * reports.
   */
  public RptContaCorrente(Dialog dlg, Acesso conexao, Boolean visualizar, String sql, String titulo, String subtitulo) {
    acesso = conexao;
    ver_tela = visualizar;
    cmd = sql;
    this.subtitulo = subtitulo;
    this.titulo = titulo;
    progress = new DlgProgresso(dlg, 0, 0);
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

    // Must run first: it accumulates divida, which is read further down as "total".
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
        + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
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
    parametros.put("titulo", titulo);
    parametros.put("subtitulo", subtitulo);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("data", "DATA: " + Util.hoje());
    // Holds the balance after the last row, so it matches the divida column of the final line.
    parametros.put("total", divida);

    JasperPrint impressao = null;
    try {
      InputStream input = this.getClass().getResourceAsStream("/rpt/contacorrente.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00F3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    progress.dispose();

  }

  public List getRelatorio() {
    List lista = new ArrayList();
    EddyDataSource.Query qry = acesso.newQuery(cmd);
    // The maximum is the row count, while the progress index stops at rowCount-1.
    progress.setMaxProgress(qry.getRowCount());
    int i = 0;
    double valor = 0;
    while (qry.next()) {
      progress.setProgress(i);
      Tabela tab = new Tabela();
      tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
      // A NUMERO of 0 gives the commitment id alone under the "0000" pattern. Any other value
      // appends "/" and NUMERO under the "000" pattern.
      if (qry.getInt("NUMERO") == 0) {
        tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
      } else {
        tab.setEmpenho(Util.formatar("0000", Integer.valueOf(qry.getInt("ID_EMPENHO"))) + "/"
            + Util.formatar("000", Integer.valueOf(qry.getInt("NUMERO"))));
      }
      tab.setFicha(Util.formatar("000", qry.getInt("ID_FICHA")));
      // ORDEM and the sign of VALOR pick the history text; see getHistorico.
      tab.setHistorico(getHistorico(qry.getInt("ORDEM"), qry.getDouble("VALOR")));
      tab.setDocumento(qry.getString("DOCUMENTO"));
      // ORDEM 1 goes into the valor column and adds to the balance. ORDEM 2 goes into paga and
      // subtracts. Any other ORDEM adds. Trace: ORDEM 1 with 100 gives a balance of 100; ORDEM 2
      // with 30 gives 70; ORDEM 3 with -20 gives 50. A negative ORDEM 1 value, an annulment,
      // lowers the balance through the same addition.
      if (qry.getInt("ORDEM") == 1) {
        if (qry.getDouble("VALOR") > 0)
          valor = qry.getDouble("VALOR");
        else
          valor = (qry.getDouble("VALOR") * -1);
        tab.setValor(qry.getDouble("VALOR"));
        divida += qry.getDouble("VALOR");
      } else if (qry.getInt("ORDEM") == 2) {
        if (qry.getDouble("VALOR") > 0)
          valor = qry.getDouble("VALOR");
        else
          valor = (qry.getDouble("VALOR") * -1);
        tab.setPaga(qry.getDouble("VALOR"));
        divida -= qry.getDouble("VALOR");
      } else {
        valor = (qry.getDouble("VALOR") * -1);
        tab.setValor(qry.getDouble("VALOR"));
        divida += qry.getDouble("VALOR");
      }
      // Each row carries the balance after its own movement, so row order from the SQL decides the
      // figures shown.
      tab.setDivida(divida);
      lista.add(tab);
      i++;
    }
    return lista;
  }

  /**
   * Returns "" for id 0 or any id outside 1 to 3. For 1 and 2 only a strictly positive value
   * counts as committed or paid, so 0 falls into the annulled or cancelled text. Id 3 is always
   * annulled.
   */
  private String getHistorico(int id, double valor) {
    if (id == 0) return "";
    switch (id) {
      case 1:
        if (valor > 0)
          return "DESPESA EMPENHADA NESTA DATA";
        else
          return "DESPESA ANULADA NESTA DATA";
      case 2:
        if (valor > 0)
          return "PAGAMENTO EFETUADO NESTA DATA";
        else
          return "PAGAMENTO CANCELADO NESTA DATA";
      case 3:
        return "DESPESA ANULADA NESTA DATA";
    }
    return "";
  }

  /**
   * Row bean for the template. Each row sets either valor or paga, and the other stays 0.0.
   */
  public class Tabela {
    private String empenho;
    private String ficha;
    private String historico;
    private String data;
    private String documento;
    private double valor;
    private double paga;
    private double divida;

    public String getEmpenho() {
      return empenho;
    }

    public void setEmpenho(String empenho) {
      this.empenho = empenho;
    }

    public String getFicha() {
      return ficha;
    }

    public void setFicha(String ficha) {
      this.ficha = ficha;
    }

    public String getHistorico() {
      return historico;
    }

    public void setHistorico(String historico) {
      this.historico = historico;
    }

    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

    public double getValor() {
      return valor;
    }

    public void setValor(double valor) {
      this.valor = valor;
    }

    public double getPaga() {
      return paga;
    }

    public void setPaga(double paga) {
      this.paga = paga;
    }

    public double getDivida() {
      return divida;
    }

    public void setDivida(double divida) {
      this.divida = divida;
    }

    public String getDocumento() {
      return documento;
    }

    public void setDocumento(String documento) {
      this.documento = documento;
    }

  }
}
