/*
 * Prints the inconsistencies already collected by a DlgAberturaContabilidade, without running a
 * query for the rows. getRelatorio copies that dialog's mapInconsistencias through a HashSet into
 * a list. exibirRelatorio reads the organ header, fills the InconsistenciaSubAlinea template with
 * those beans, and shows it in a viewer or prints it. The progress dialog opened in the
 * constructor is owned by the Dialog passed in and is disposed when exibirRelatorio ends.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;
import contabil.abertura.DlgAberturaContabilidade;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAberturaInconsistenciaSubAlinea {

  private final Acesso acesso;
  private final DlgProgresso progress;
  /**
   * True opens the viewer and false sends the report to the printer.
   */
  private final Boolean imprimir;
  private final DlgAberturaContabilidade dlgAberturaContabilidade;

  public RptAberturaInconsistenciaSubAlinea(Acesso acesso, Boolean visualizar, Dialog dlg, DlgAberturaContabilidade dlgAberturaContabilidade) {
    this.acesso = acesso;
    this.imprimir = visualizar;

    this.dlgAberturaContabilidade = dlgAberturaContabilidade;

    // The progress dialog is created with the caller's dialog as its owner.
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
    String orgao = null;

    Map parametros = new HashMap();
    // The list is built from data already in memory, so the progress bar is never advanced.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    //Imagem do brasao, cidade, estado e Orgao
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry = acesso.newQuery(sql);

    byte[] brasao_bytes = null;
    try {
      // The result of next() is not checked. With no organ row, the reads fail, the catch only
      // logs, and the header values stay null.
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

    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // Unlike the other two reports, no date is appended here and no titulo parameter is set.
    String usuario_data = Global.Usuario.nome + " - ";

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
      InputStream input = this.getClass().getResourceAsStream("/rpt/InconsistenciaSubAlinea.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);

      if (imprimir) { // instancia janela de visualizacao
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else { // envia direto para impressora
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e) {
      // The exception's message is included in both the dialog and the log line.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e.getMessage());
    }

    progress.dispose();
  }

  public List getRelatorio() {
    // The HashSet drops elements that are equal by their equals and hashCode. The list follows the
    // set's iteration order, so rows may not keep the order in which they were collected.
    List lista = new ArrayList(new HashSet(this.dlgAberturaContabilidade.mapInconsistencias));
    return lista;
  }

}
