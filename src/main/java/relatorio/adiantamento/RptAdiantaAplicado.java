/*
 * Builds a report of applied advances from a caller-supplied SQL query and either opens it in a
 * viewer or sends it straight to the printer. The constructor stores the settings and shows a
 * progress dialog at once. exibirRelatorio then reads the organ's name and crest and calls
 * getRelatorio, which turns each qualifying row into a map of template fields. It fills the
 * compiled template with those maps plus header parameters and finally disposes the dialog. The
 * dialog is shared by all three steps, so exibirRelatorio is what closes it after construction.
 */
package relatorio.adiantamento;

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

public class RptAdiantaAplicado {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  /**
   * When true the filled report opens in a viewer window; when false it goes to the printer
   * without a print dialog.
   */
  private Boolean ver_tela = true;
  private String periodo = "";

  // Construtor
  public RptAdiantaAplicado(Acesso a, Boolean visualizar, String sql, String periodo, Dialog parent) {
    acesso = a;
    ver_tela = visualizar;
    cmd = sql;
    this.periodo = periodo;
    progress = new DlgProgresso(parent, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Painting synchronously makes the dialog visible before the slow query and fill work starts.
    progress.update(progress.getGraphics());

  }

  public void exibirRelatorio() {

    // Obter informacao do orgao
    String orgao = null;
    // Only the first row is read, and the organ id is quoted with Util.quotarStr before being
    // concatenated.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // If there is no row or a read fails, the error is only logged: orgao and the crest stay
      // null and the report is still produced with an empty header.
      qry.next();
      orgao = qry.getString(1);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    // An ImageIcon with no image returns null from getImage, so the brasao parameter is null when
    // the organ has no crest.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    // Obter usuario que gerou o relatório
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    // Obter relatorio
    List lista = getRelatorio();

    // Criar fonte de dados
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // Criar mapa de parâmetros
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("periodo", periodo);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("exercicio", String.valueOf(Global.exercicio));

    // Obter relatório
    JasperPrint impressao = null;
    try {
      InputStream input = this.getClass().
              getResourceAsStream("/rpt/adiantaaplicado.jasper");
      // Gerar relatorio
      impressao = JasperFillManager.fillReport(input,
              parametros, ds);

      // Exibir relatório em tela
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);

        // Exibir relatório em impressora
      } else {
        progress.setVisible(false);
        // The progress dialog is hidden first so it does not sit over the system print job.
        JasperPrintManager.printReport(impressao, false);
      }

    } catch (Exception e) {
      // Any failure while loading, filling, viewing or printing is reported to the user and
      // logged, and execution continues to the dispose below.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Runs on every path, closing the dialog opened in the constructor.
    progress.dispose();
  }

  public List getRelatorio() {

    Map tab = null;
    List<Map> lst = new ArrayList<Map>(50);

    // Efetua pesquisa
    EddyDataSource.Query qry = acesso.newQuery(cmd);
    // Progress runs from 0 to rowCount, and each row sets it to the count of rows already handled.
    progress.setMaxProgress(qry.getRowCount());
    // Sai do metodo caso não existam registros
    if (qry.getRowCount() == 0) {
      // An empty list still lets the report fill, producing only headers.
      return lst;
    }
    // Preparar tabela para visualização
    int i = 0;
    while (qry.next()) {
      progress.setProgress(i);
      i++;
      tab = new HashMap(10);
      // Adiciona campos à tabela
      tab.put("processo", qry.getInt("ID_ADIANTAMENTO"));
      tab.put("responsavel", qry.getString("RESPONSAVEL"));

      // Mascara o documento conforme o tipo
      if (qry.getInt("ID_TIPO") == 1) {
        tab.put("cpf", Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
      }
      if (qry.getInt("ID_TIPO") == 2) {
        tab.put("cpf", Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ")));
      }
      tab.put("empenho", Util.mascarar("00000", qry.getString("ID_EMPENHO")));
      tab.put("elemento", qry.getString("ID_FICHA"));
      tab.put("vl_total", qry.getDouble("VL_PAGO"));
      tab.put("vl_devolvido", qry.getDouble("VL_DEVOLVIDO"));
      // The applied value is paid minus returned, e.g. VL_PAGO 1000.00 and VL_DEVOLVIDO 150.00
      // give 850.00.
      tab.put("vl_aplicado", qry.getDouble("VL_PAGO") - qry.getDouble("VL_DEVOLVIDO"));
      tab.put("dtinicial", Util.parseSqlToBrDate(qry.getString("DATA")));
      tab.put("banco", qry.getString("ID_CONTA"));
      if (qry.getString("DT_LIBERACAO").equals("")) {
        tab.put("dtfinal", "");
      } else {
        tab.put("dtfinal", Util.parseSqlToBrDate(qry.getString("DT_LIBERACAO")));
      }
      // The raw DATA text is kept alongside the formatted dtinicial.
      tab.put("dtperiodo", qry.getString("DATA"));

      // Adiciona à lista
      if (qry.getDouble("VALOR_EMPENHO") > 0 && qry.getDouble("VALOR") > 0) {
        lst.add(tab);
      }
    }
    return lst;
  }
}
