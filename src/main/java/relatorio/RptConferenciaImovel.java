/*
 * Builds a JasperReports listing of empenho rows from a query supplied by the caller, and either
 * shows it in a viewer or sends it straight to the printer. The constructor stores the query and
 * opens a progress dialog. exibirRelatorio then calls getRelatorio, which runs that query, turns
 * each row into a Tabela bean and advances the same dialog. Afterwards it loads the name, logo,
 * city and state of the current órgão, fills the compiled confereempenho template with these
 * parameters and disposes the dialog.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptConferenciaImovel
{

  private Acesso acesso;

  private DlgProgresso progress;

  private String cmd = "";

  private String titulo = "";

  private String subtitulo = "";

  private String tipo_sub = "";

  private Boolean ver_tela = true;

  private String data2;

  private int opcao = 0;

  /**
   * Holds the caller's row query until getRelatorio has read it; exibirRelatorio then reuses this
   * same field for the órgão lookup, so getRelatorio has to run before that assignment.
   */
  private String sql;

  /**
   * Shows the progress dialog at once and repaints it through update, so it is drawn before the
   * queries that follow block the same thread; visualizar later chooses between the viewer and
   * direct printing.
   */
  public RptConferenciaImovel(Dialog dlg, Acesso a, Boolean visualizar, String titulo, String subtitulo, int opcao, String sql)
  {
    this.acesso = a;
    this.ver_tela = visualizar;
    this.titulo = titulo;
    this.subtitulo = subtitulo;
    this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
    this.opcao = opcao;
    this.sql = sql;

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());

    tipo_sub = "SER";

  }

  synchronized public void exibirRelatorio()
  {

    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;

    // List do Relatorio
    //
    String orgao = null;
    // Rows are read first, while sql still holds the caller's query.
    List lista = getRelatorio();

    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // Obtem dados Orgao
    //
    sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;

    try
      {
        // Only the first row is read; if there is none or the query fails, the getters throw, the
        // message is logged, and orgao, cidade, estado and the logo bytes stay null.
        qry.next();
        orgao = qry.getString(1);
        cidade = qry.getString(3);
        estado = qry.getString(4);
        brasao_bytes = qry.getBytes(2);
      }
    catch (Exception e)
      {
        System.out.println("Falha ao obter orgao. " + e);
      }

    // Without logo bytes the icon stays empty, so its getImage returns null and the logo parameter
    // is null.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();

    // PASSA VALORES PARA OS PARAMETROS DO RELATORIO
    // ---------------------------------------------------------

    parametros.put("orgao", orgao);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    // secretaria and setor are never assigned here, so the template receives null for both.
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("titulo", titulo);
    parametros.put("subtitulo", subtitulo);

    // Cria relatório e armezena na JasperPrint
    // -------------------------------------------------------------------------------
    JasperPrint impressao = null;

    try
      {
        // The compiled template is loaded from the classpath; a missing resource or a fill error
        // lands in the catch below, which shows an error dialog.
        InputStream input = getClass().getResourceAsStream("/rpt/confereempenho.jasper");
        impressao = JasperFillManager.fillReport(input, parametros, ds);

        // Cria tela de exibição e imprime ele.
        if (ver_tela)
          {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
          }
        else
          {
            // The progress window is hidden first, and the false argument prints without showing a
            // print dialog.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);

          }
      }
    catch (Exception e)
      {
        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. " + e);
      }

    // Reached after both the success path and the error dialog, so the progress window closes in
    // either case.
    progress.dispose();

  }

  /**
   * Expected column positions in the caller's query: 0 empenho number, 1 date, 2 ficha, 3 despesa
   * code, 4 value, 5 observação, 7 incorporado; column 6 is not read. Rows with a null date are
   * skipped, so the list can be shorter than the result.
   */
  public List getRelatorio()
  {
    List lista = new ArrayList();

    Vector qry = acesso.getVector(sql);

    // For an empty result the maximum becomes -1 and the loop does not run.
    progress.setMaxProgress(qry.size() - 1);

    for (int i = 0; i < qry.size(); i++)
      {
        progress.setProgress(i);

        Object[] itm = (Object[]) qry.get(i);

        if (itm[1] != null)
          {
            Tabela tab = new Tabela();

            tab.setData(Util.parseSqlToBrDate(itm[1])); // data

            tab.setEmpenho(Util.extrairStr(itm[0])); // núm. do empenho

            // The raw despesa code is formatted with the shared Despesa mask before it is shown.
            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[3]))); // despesa 

            tab.setFicha(Util.extrairStr(itm[2])); // ficha de despesa

            tab.setValor(Util.extrairDouble(itm[4])); // valor

            tab.setHistorico(Util.extrairStr(itm[5])); // Observacao
    
            tab.setIncorporado(Util.extrairStr(itm[7])); // Incorporado
            
            lista.add(tab);
          }
      }

    return lista;
  }

  // Classe que define as linhas
  // ----------------------------------------------------------------------------------------------------------------------------------
  public class Tabela
  {

    /**
     * Bean read through its getters by JRBeanCollectionDataSource, so these property names must
     * match the fields used in the confereempenho template.
     */
    private String data;

    private String empenho;

    private String despesa;

    private String ficha;

    private String historico;

    private double valor;
    
    private String incorporado;

    public String getData()
    {
      return data;
    }

    public void setData(String data)
    {
      this.data = data;
    }

    public String getDespesa()
    {
      return despesa;
    }

    public void setDespesa(String despesa)
    {
      this.despesa = despesa;
    }

    public String getEmpenho()
    {
      return empenho;
    }

    public void setEmpenho(String empenho)
    {
      this.empenho = empenho;
    }

    public String getFicha()
    {
      return ficha;
    }

    public void setFicha(String ficha)
    {
      this.ficha = ficha;
    }

    public String getHistorico()
    {
      return historico;
    }

    public void setHistorico(String historico)
    {
      this.historico = historico;
    }

    public double getValor()
    {
      return valor;
    }

    public void setValor(double valor)
    {
      this.valor = valor;
    }

    public String getIncorporado()
    {
      return incorporado;
    }

    public void setIncorporado(String incorporado)
    {
      this.incorporado = incorporado;
    }
  }
}
