/*
 * Produces a collection-notice report for overdue advance accounts, one letter per row of a
 * caller-supplied query, shown in a viewer or printed. The constructor stores settings and shows a
 * progress dialog. exibirRelatorio reads the organ's name, crest and address, and stores the
 * organ's city in the cid field. It then calls getRelatorio, which builds one Tabela bean per row
 * with a letter text whose legal citation depends on cid. Because getRelatorio reads cid, it must
 * run after the organ lookup. If it is called alone, every letter uses the default wording and the
 * city prefix is empty.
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

public class RptAdiantaCobranca {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private Boolean ver_tela = true;
  private String periodo = "";
  /**
   * City of the organ, set by the organ lookup in exibirRelatorio; it stays empty if that lookup
   * fails, which selects the default letter wording.
   */
  private String cid = "";

  // Construtor
  public RptAdiantaCobranca(Acesso a, Boolean visualizar, String sql, String periodo, Dialog parent) {
    acesso = a;
    ver_tela = visualizar;
    cmd = sql;
    this.periodo = periodo;
    progress = new DlgProgresso(parent, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());

  }

  public void exibirRelatorio() {

    // Obter informacao do orgao
    String cidade = null;
    String endereco = null;
    String setor = null;
    String estado = null;
    String orgao = null;
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO FROM CONTABIL_ORGAO "
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // Only the first row is used; if there is none or a read throws, the error is logged and the
      // report continues with null header values.
      qry.next();
      orgao = qry.getString(1);
      brasao_bytes = qry.getBytes(2);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      // The line is built as street, then district (column 9), then "nº" and number (column 6),
      // then the masked CEP and CNPJ; a null column appears as the text "null" through string
      // concatenation.
      endereco = qry.getString(5) + ", " + qry.getString(9) + ", nº " + qry.getString(6) + " - " + "CEP: " + Util.mascarar("##.###-###", qry.getString(7)) + " - CNPJ: " + Util.mascarar("##.###.###/####-##", qry.getString(8));
      // Assigned after the address line, so an exception while building the address leaves cid
      // empty.
      cid = cidade;
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    // Obter usuario que gerou o relatório
    String usuario_data = Global.Usuario.nome + " - ";
    // The label is the user name, a hyphen and the current date formatted by
    // Util.parseSqlToBrDate.
    usuario_data += Util.parseSqlToBrDate(new Date());

    // Obter relatorio
    List lista = getRelatorio();

    // Criar modelo de dados para o JasperReports
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // Criar mapa de parâmetros
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("periodo", periodo);
    // The full address line reaches the template under the "titulo" key.
    parametros.put("titulo", endereco);

    // Obter relatório
    JasperPrint impressao = null;
    try {
      InputStream input = this.getClass().
              getResourceAsStream("/rpt/adiantacobranca.jasper");
      // Gerar relatorio
      impressao = JasperFillManager.fillReport(input,
              parametros, ds);

      // Exibir relatório em tela
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
        // Exibir relatório em impressora
      } else {
        // Hidden before printing so the dialog does not cover the print job.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }

    } catch (Exception e) {
      // Failures in loading, filling, viewing or printing are shown to the user and logged; the
      // dispose below still runs.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Closes the progress dialog opened in the constructor, on every path.
    progress.dispose();
  }

  /**
   * Returns Tabela beans; JRBeanCollectionDataSource reads them through their getters, so getter
   * names must match the template's field names.
   */
  public List getRelatorio() {
    
    List lista = new ArrayList();

    // Efetua pesquisa
    EddyDataSource.Query qry = acesso.newQuery(cmd);
    // The bar runs from 0 to rowCount, and each row sets it to the number of rows already
    // processed.
    progress.setMaxProgress(qry.getRowCount());
    // Sai do metodo caso não existam registros
    if (qry.getRowCount() == 0) {
      // An empty list still fills the template, giving a report with no letters.
      return lista;
    }
    // Preparar tabela para visualização
    int i = 0;
    while (qry.next()) {
      progress.setProgress(i);
      i++;

      // Tabela is a non-static inner class, so each bean is created through this report instance.
      Tabela tab = new Tabela();
      // Adiciona campos à tabela
      tab.setProcesso(qry.getInt("ID_ADIANTAMENTO"));
      tab.setResponsavel(qry.getString("RESPONSAVEL"));
      tab.setUnidade(qry.getString("UNIDADE"));
      // Data atual por extenso, precedida da cidade do orgao
      Date dt = new Date();
      // The month name from Util.getNomeMes is lowercased, giving text of the form "<day> de
      // <month> de <year>", which is then prefixed by the city and a comma.
      String data_hoje = Util.getDia(dt) + " de " + Util.getNomeMes((byte) Util.getMes(dt)).toLowerCase() + " de " + Util.getAno(dt);
      tab.setDtdia(cid + ", " + data_hoje + "");
      // Texto da cobrança conforme a legislação de cada cidade
      String texto = "";
      // The comparison ignores case. The first two branches cite a municipal law in addition to
      // the state audit court resolution, while any other city, including an empty cid, gets only
      // the resolution.
      if (cid.equalsIgnoreCase("FRANCA")) {
        // The leading spaces indent the paragraph in the letter; VALOR is formatted by
        // Util.parseSqlToBrFloat and DT_VENCIMENTO by Util.parseSqlToBrDate.
        texto = "                                                              Levamos ao conhecimento de V.Sa. que se encontra registrado em seu nome, ADIANTAMENTO no valor de R$ " + Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("VALOR"))) + " conforme processo N° " + qry.getInt("ID_ADIANTAMENTO") + " cuja prestação de contas deveria ter sido efetivada até o dia " + Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")) + ". Como isso não ocorreu, " +
                "fica concedido por força da Lei No. 6.037 de 22/09/2003, e Resolução No.02/98 do Tribunal de Contas do Estado de São Paulo, o prazo IMPRORROGAVEL de 03(tres) dias, para a prestacao de contas do adiantamento mencionado." +
                "\n" +
                "                                                                Sendo só o que nos oferece para o momento, subscrevemos-nos.\n" +
                "                                                                Atenciosamente";
      } else if (cid.equalsIgnoreCase("CACONDE")) {
        texto = "                                                              Levamos ao conhecimento de V.Sa. que se encontra registrado em seu nome, ADIANTAMENTO no valor de R$ " + Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("VALOR"))) + " conforme processo N° " + qry.getInt("ID_ADIANTAMENTO") + " cuja prestação de contas deveria ter sido efetivada até o dia " + Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")) + ". Como isso não ocorreu, " +
                "fica concedido por força da Lei No. 2.409 de 08/09/2009, e Resolução No.02/98 do Tribunal de Contas do Estado de São Paulo, o prazo IMPRORROGAVEL de 03(tres) dias, para a prestacao de contas do adiantamento mencionado." +
                "\n" +
                "                                                                Sendo só o que nos oferece para o momento, subscrevemos-nos.\n" +
                "                                                                Atenciosamente";
      } else {
        texto = "                                                              Levamos ao conhecimento de V.Sa. que se encontra registrado em seu nome, ADIANTAMENTO no valor de R$ " + Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("VALOR"))) + " conforme processo N° " + qry.getInt("ID_ADIANTAMENTO") + " cuja prestação de contas deveria ter sido efetivada até o dia " + Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")) + ". Como isso não ocorreu, " +
                "fica concedido por da força Resolução No.02/98 do Tribunal de Contas do Estado de São Paulo, o prazo IMPRORROGAVEL de 03(tres) dias, para a prestacao de contas do adiantamento mencionado." +
                "\n" +
                "                                                                Sendo só o que nos oferece para o momento, subscrevemos-nos.\n" +
                "                                                                Atenciosamente";
      }

      // The whole letter, including its embedded newlines, is carried in one field.
      tab.setDescricao(texto);

      // Adiciona à lista
      lista.add(tab);
    }
    return lista;
  }

  /**
   * Classe utilizada para montar a DataSource para o relatório
   */
  public class Tabela {

    /**
     * Fields back the template fields processo, responsavel, unidade, dtdia and descricao, exposed
     * through the getters below.
     */
    private int processo;
    private String responsavel;
    private String unidade;
    private String dtdia;
    private String descricao;

    public int getProcesso() {
      return processo;
    }

    public void setProcesso(int processo) {
      this.processo = processo;
    }

    public String getResponsavel() {
      return responsavel;
    }

    public void setResponsavel(String responsavel) {
      this.responsavel = responsavel;
    }

    public String getUnidade() {
      return unidade;
    }

    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }

    public String getDtdia() {
      return dtdia;
    }

    public void setDtdia(String dtdia) {
      this.dtdia = dtdia;
    }

    public String getDescricao() {
      return descricao;
    }

    /**
     * Receives the complete multi-line letter text built in getRelatorio.
     */
    public void setDescricao(String descricao) {
      this.descricao = descricao;
    }
  }
}
