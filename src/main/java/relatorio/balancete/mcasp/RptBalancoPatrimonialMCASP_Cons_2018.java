/*
 * Builds the patrimonial balance report titled ANEXO 14 with JasperReports for one exercise, one
 * month and a list of bodies, then shows it in a viewer or prints it. exibirRelatorio reads header
 * data for the session's body: its name, crest, city, state and signers. It then calls saldoAtivo,
 * saldoAtivoNaoCirculante, saldoPassivo and saldoPassivoNaoCirculante in that order, and each one
 * writes its cells into the same parameter map. Every cell is the single TOTAL of a SUM query over
 * CONTABIL_RAZAO joined to CONTABIL_PLANO_CONTA, filtered by prefixes of ID_PLANO. Keys starting
 * with d or g mostly hold the earlier-period balance, and keys starting with c or f the current
 * one. The filled template gets a one-record PatrimonioDataSource, and the progress dialog made at
 * construction is disposed at the end.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Constructor state is set once and then read by exibirRelatorio and the four balance methods.
 * exibirRelatorio disposes the progress dialog that the constructor created, so the dialog's life
 * runs from construction to the end of that call.
 */
public class RptBalancoPatrimonialMCASP_Cons_2018 {

  /**
   * Database access used by every query in the class. getQuery returns a JDBC ResultSet, used for
   * the header and body-list reads; newQuery returns an EddyDataSource.Query, used for the
   * signature row and for every balance cell.
   */
  private Acesso acesso;
  /**
   * Progress dialog created by each constructor. Only the second and third constructors make it
   * visible. exibirRelatorio hides it before printing and disposes it at the end of the run.
   */
  private DlgProgresso progress;
  private String cmd = "";
  private String ano;
  /**
   * Last ledger month included in the report. 13 selects the annual forms: the ANUAL label, an
   * opening-balance earlier figure in several queries, and cuts up to MES 14 in some queries. Any
   * value above 0, including 13, prints MENSAL; 0 or below prints ACUMULADO.
   */
  private int mes;
  /**
   * Pasted verbatim between IN ( and ) in every ledger query and in the body-name query, so it
   * must already be valid SQL list text, for example quoted ids separated by commas. The
   * Legislativo check in exibirRelatorio compares this same text.
   */
  private String orgao;
  /**
   * true opens the filled report in a JasperViewer window; false hides the progress dialog and
   * sends the report straight to the printer. The first constructor leaves it at true.
   */
  private Boolean ver_tela = true;
  private double total_ativo = 0;
  private double total_passivo = 0;
  /**
   * Taken from Global.exercicio when the object is built. Only the five-argument constructor
   * replaces it. It drives every R.ID_EXERCICIO or P.ID_EXERCICIO filter and the exercicio
   * parameter.
   */
  private int id_exercicio = Global.exercicio;

  /**
   * Creates the progress dialog but never shows it. ver_tela keeps its default true, so this form
   * always ends in the viewer, and id_exercicio stays Global.exercicio.
   */
  public RptBalancoPatrimonialMCASP_Cons_2018(Acesso acessoBanco, int mes, String orgao) {

    acesso = acessoBanco;
    this.mes = mes;
    this.orgao = orgao;
    progress = new DlgProgresso(null);

  }

  /**
   * Same as the first constructor, but it also chooses viewer or printer and shows the progress
   * dialog with a preparing label before any query runs.
   */
  public RptBalancoPatrimonialMCASP_Cons_2018(Acesso acessoBanco, boolean visualizar, int mes, String orgao) {

    acesso = acessoBanco;
    ver_tela = visualizar;
    this.mes = mes;
    this.orgao = orgao;

    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Calling update with the dialog's own Graphics paints the label immediately, instead of
    // waiting for a repaint that might come only after the long report work has finished.
    progress.update(progress.getGraphics());
  }

  /**
   * Like the four-argument form, plus an explicit exercise. Every query's exercise filters, the
   * previous-exercise arithmetic (exercise minus 1) and the exercicio parameter then follow this
   * value instead of Global.exercicio.
   */
  public RptBalancoPatrimonialMCASP_Cons_2018(Acesso acessoBanco, boolean visualizar, int mes, String orgao, int exercicio) {

    acesso = acessoBanco;
    ver_tela = visualizar;
    this.mes = mes;
    id_exercicio = exercicio;
    this.orgao = orgao;

    progress = new DlgProgresso(null);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  /**
   * Lista os dados
   */
  public void exibirRelatorio() {

    // Runs the whole report in three steps: header values, then the four balance methods fill
    // parametros, then the template is filled and shown or printed. A failure reading the header
    // body or the body list is only printed to the console and leaves nulls or an empty string in
    // the map. A failure while filling, viewing or printing shows an error dialog. In both of
    // those cases the progress dialog is disposed at the end.
    InputStream gif_data = null;
    String cidade = null, estado = null, setor = null, nome_orgao = null;

    // The header body is Global.Orgao.id, the body of the current session, not the orgao list that
    // the balance queries cover.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // The result of next() is not checked. With no row, the following getString calls throw, the
      // catch below logs the error, and nome_orgao, cidade, estado and brasao_bytes keep their
      // null starting values.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);

    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // An empty ImageIcon is created in all cases. The image is decoded from the BRASAO bytes only
    // when the column returned data, and the logo parameter is added only in that case, so the
    // template sees no logo key otherwise.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    //Obtendo a data
    String usuario_data = Global.Usuario.nome + " - ";
    // The footer text reads as the user name, a dash and the current date formatted by
    // Util.parseSqlToBrDate.
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

    // Carries every value the template receives: header texts first, then one number per balance
    // cell from the four methods below. Its keys are matched by name to the parameters of
    // balancete_patrimonial_2018.jasper.
    Map parametros = new HashMap();

    parametros.put("municipio", cidade);
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage()); // BRASÃO
    }
    // The legislative title is chosen only when orgao is exactly "010000" or "'010000'". Any list
    // of several bodies is labelled Executivo.
    if (orgao.equals("010000") || orgao.equals("'010000'")) {
      parametros.put("poder", "Legislativo");
    } else {
      parametros.put("poder", "Executivo");
    }
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(id_exercicio));
    parametros.put("exercicio", String.valueOf(id_exercicio));
    // Month 13 prints ANUAL. Any other value goes to Util.getNomeMes after a cast to byte.
    if (mes == 13) {
      parametros.put("mes", "ANUAL");
    } else {
      parametros.put("mes", Util.getNomeMes((byte) mes));
    }
    // Month 13 is also above 0, so an annual report is labelled MENSAL here. Only 0 or lower gives
    // ACUMULADO.
    if (mes > 0) {
      parametros.put("referencia", "MENSAL");
    } else {
      parametros.put("referencia", "ACUMULADO");
    }

    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }
    
    // Body 020000 reads its three signers from EXERCICIO. Every other body reads them from
    // CONTABIL_ASSINATURAS. Both queries filter on the session body and the report exercise.
    if (!Global.Orgao.id.equals("020000")) {
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
            + "FROM CONTABIL_ASSINATURAS "
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
    } else {
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
            + "FROM EXERCICIO "
            + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }
    EddyDataSource.Query qry_as = acesso.newQuery(sql);
    // The result of next() is ignored, so the six reads below depend on a signature row existing
    // for this body and exercise.
    qry_as.next();
    String assinal = qry_as.getString("ASSINATURA1");
    String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
    String assina2 = qry_as.getString("ASSINATURA2");
    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
    String assina3 = qry_as.getString("ASSINATURA3");
    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

    // The signer names and roles go into the map exactly as read, with nothing replaced when a
    // column is null.
    parametros.put("assinatura1", assinal);
    parametros.put("cargo_assina1", cargo_assinal);
    parametros.put("assinatura2", assina2);
    parametros.put("cargo_assina2", cargo_assina2);
    parametros.put("assinatura3", assina3);
    parametros.put("cargo_assina3", cargo_assina3);
    
    // Lists every body of the report. orgao is inserted as SQL text, and rows come back ordered by
    // id.
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO "
            + "WHERE ID_ORGAO IN (" + orgao + ") order by 1";
    qry = acesso.getQuery(sql);

    String nome_do_orgao = "";
    try {
      while (qry.next()) {
        // Each body adds one line: its id passed through Util.mascarar with the pattern ##.##.##,
        // then " - ", then the name and a newline. Two bodies therefore give two lines in id
        // order.
        nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
      }

    } catch (SQLException e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    // With no matching body, or when the loop fails, this parameter is the empty string rather
    // than null.
    parametros.put("nome_orgao", nome_do_orgao);

    // Months above 0 get the BALANCETE title; 0 or lower gets the BALANÇO title.
    if (mes > 0) {
      parametros.put("titulo", "ANEXO 14 - BALANCETE PATRIMONIAL");
    } else {
      parametros.put("titulo", "ANEXO 14 - BALANÇO PATRIMONIAL");
    }
    // All four calls write into the same map and read mes, orgao and id_exercicio. Their key
    // ranges do not overlap (d/c 11–34, d/c 39–99, g/f 12–24, g/f 38–99), so no call overwrites a
    // cell written by another.
    saldoAtivo(parametros);
    saldoAtivoNaoCirculante(parametros);

    saldoPassivo(parametros);
    saldoPassivoNaoCirculante(parametros);
    // This query only feeds the listar collection with the exercise number. If EXERCICIO has no
    // such row, listar becomes an empty list, but the single outer record still exists, so the
    // report is still filled.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
    qry = acesso.getQuery(sql);
    // The one record the main report iterates over. Its only entry, listar, holds the list of
    // exercise maps built below.
    HashMap fields = new HashMap();
    JasperPrint impressao = null;
    try {
      ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
      while (qry.next()) {
        HashMap fields_1 = new HashMap();
        fields_1.put("exercicio", qry.getString(1));
        lst_1.add(fields_1);
      }

      fields.put("listar", lst_1);
      ArrayList<HashMap> lst = new ArrayList<HashMap>();
      lst.add(fields);

      // lst holds exactly one map, so the data source yields one record to the main report.
      PatrimonioDataSource ds = new PatrimonioDataSource(lst);

      // The compiled template is loaded from the classpath. If the resource is missing, filling
      // fails and control reaches the catch below, which shows the error dialog.
      impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balancete_patrimonial_2018.jasper"), parametros, ds);

      if (ver_tela) {
        // The false argument is isExitOnClose, so closing the viewer window leaves the application
        // running.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        // The dialog is hidden before printing. printReport with false sends the pages to the
        // default printer without showing a print dialog.
        progress.setVisible(false);
        net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      // Any exception from building the data, filling, viewing or printing ends here. The user
      // sees a generic message, and the detail goes only to the console.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // Runs after both the success path and the caught-failure path, so the dialog does not stay
    // open after an error in the fill.
    progress.dispose();
  }

  /**
   * Fills the current-asset cells: d11–d34 with the earlier balance and c11–c34 with the current
   * one, each as debits minus credits. Each block sets where_sql to a prefix filter on ID_PLANO,
   * appends it to one of four base queries (usually with condicao_consolidado), and reads TOTAL.
   * Blocks that reset valor to 0 first always put their key. Blocks that put inside the if leave
   * the key absent when no row comes back.
   */
  public void saldoAtivo(Map param) {
    // Excludes every plan account whose fifth ID_PLANO character is 2. For example, 111120101 is
    // dropped, while 111110101 is kept.
    String condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
    String where_sql = "";
    String where_sql2 = "";
    String where_menos = "";
    String cmd_sql = "";
    double valor = 0;
    double valor2 = 0;
    double valorIgnorar = 0;

    // Current balance over all accounts: ledger rows of the report exercise with MES up to mes,
    // for the listed bodies. A positive TOTAL is a debit balance; for example, debits of 500 and
    // credits of 120 give 380.
    String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + mes
            + "\nAND R.ID_ORGAO IN (" + orgao + ")";

    // Same cut as sql, restricted to plan accounts marked ESCRITURACAO = 'S'.
    String sql_escrituracao = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + mes
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // mes cannot equal 12 and 13 at once, so the else branch is the one taken. mesBalanco becomes
    // mes and exercicioBalanco becomes the previous exercise; for example, exercise 2018 month 6
    // yields 2017 up to month 6.
    int mesBalanco = 0;
    int exercicioBalanco = id_exercicio;
    if (mes == 12 && mes == 13) {
      mes = 13;
    } else {
      mesBalanco = mes;
      exercicioBalanco = id_exercicio - 1;
    }

    // Earlier-period balance with the same debit-minus-credit sign: the previous exercise up to
    // the same month. It must be built after the branch above, because it reads mesBalanco and
    // exercicioBalanco.
    String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + exercicioBalanco
            + "\nAND R.MES <= " + mesBalanco
            + " AND R.ID_ORGAO IN (" + orgao + ")";

    String sql_anterior_escrituracao = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + exercicioBalanco
            + "\nAND R.MES <= " + mesBalanco
            + " AND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // Group 1111 compares the previous exercise (d11) with the current one (c11). Both sides use
    // only escriturated accounts and drop fifth-digit-2 codes.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111') ";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d11", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c11", qry.getDouble("TOTAL"));
    }

    // valor is reset to 0 before each query in this style, so d13 and c13 are always put, with 0
    // when the query gives no row.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d13", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c13", valor);

    // Groups 1122 to 1124 put the total inside the if, so their keys stay unset when no row comes
    // back, unlike the valor-style blocks.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d14", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c14", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d15", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c15", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d16", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c16", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d17", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c17", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d18", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c18", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    valorIgnorar = 0;
    if (id_exercicio >= 2015) {
      cmd_sql = sql_anterior_escrituracao + where_menos + condicao_consolidado;
      qry = acesso.newQuery(cmd_sql);
      if (qry.next()) {
        valorIgnorar = qry.getDouble("TOTAL");
      }
    }

    param.put("d19", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c19", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d21", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c21", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d22", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c22", qry.getDouble("TOTAL"));
    }

    // Five four-digit groups (1133, 1134, 1135, 1136 and 1138) are summed into the single pair
    // d23/c23.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1133', '1134', '1135', '1136', '1138')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d23", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c23", valor);

    // Group 1139 gets its own pair, d24/c24, using the same reset-to-zero pattern.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1139'";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d24", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c24", valor);

    //MERCADORIAS DE REVENDA
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141101'";
    // Inventory rows 26, 27, 28 and 30 use the plain sql and sql_anterior with no
    // condicao_consolidado, so every account under the seven-digit prefix counts, escriturated or
    // not and whatever its fifth digit.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d26", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c26", qry.getDouble("TOTAL"));
    }

    //PRODUÇÃO PARA VENDA
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141102'";
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d27", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c27", qry.getDouble("TOTAL"));
    }

//SEMOVENTES
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141103'";
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d28", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c28", qry.getDouble("TOTAL"));
    }

//ALMOXARIFADO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";
    valor = 0;
    // Row 29 combines six seven-digit codes. It keeps the ESCRITURACAO filter but does not append
    // condicao_consolidado.
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d29", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c29", valor);

//OUTROS 
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141115', '1141199')"
            + "\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11421', '11431')) ";
    // The parentheses around the OR keep it inside the code filter. Without them, the second
    // prefix test would escape the exercise, month and body conditions of the base query.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d30", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c30", qry.getDouble("TOTAL"));
    }

    // Group 1149 returns to the escriturated queries with condicao_consolidado for d31/c31.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1149'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d31", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c31", qry.getDouble("TOTAL"));

    }

    // The last current-asset rows use three-digit prefixes (115, 116 and 119), so each pair covers
    // a whole group.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d32", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c32", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116' ";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d33", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c33", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '119' ";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d34", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c34", qry.getDouble("TOTAL"));
    }

  }

  /**
   * Fills the non-current asset cells d39–d85, the two SUPERAVIT rows d88/d89 over groups 11 and
   * 12, and the 71xx rows d96–d99, each with its c counterpart. Unlike saldoAtivo, these base
   * queries filter the exercise on P.ID_EXERCICIO, the plan's exercise, not on R.ID_EXERCICIO. The
   * sign is debits minus credits.
   */
  private void saldoAtivoNaoCirculante(Map param) {
    String condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
    String where_sql = "";
    String where_sql2 = "";
    String cmd_sql = "";
    double valor = 0;
    double valor2 = 0;

    int mesBalanco = 0;
    int exercicioBalanco = id_exercicio;

    // The same always-else branch as in saldoAtivo. It must run before the query strings below,
    // which read mesBalanco and exercicioBalanco.
    if (mes == 12 && mes == 13) {
      mes = 13;
    } else {
      mesBalanco = mes;
      exercicioBalanco = id_exercicio - 1;
    }

    // Current balance over all accounts, cut at MES up to mes, with the plan restricted to the
    // report exercise.
    String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE P.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + mes
            + "\nAND R.ID_ORGAO IN (" + orgao + ")";

    String sql_escrituracao = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE P.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + mes
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // Earlier balance: the previous exercise up to mesBalanco. For example, exercise 2018 month 9
    // reads 2017 plan rows with MES up to 9.
    String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE P.ID_EXERCICIO = " + exercicioBalanco
            + "\nAND R.MES <= " + mesBalanco
            + " AND R.ID_ORGAO IN (" + orgao + ")";

    String sql_anterior_escrituracao = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE P.ID_EXERCICIO = " + exercicioBalanco
            + "\nAND R.MES <= " + mesBalanco
            + " AND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // For the groups 1231, 1232, 1238, 1239 and 1241, with month 13 the earlier value is the
    // opening of the current exercise (MES <= 0). Otherwise it is the previous exercise up to
    // mesBalanco.
    String sql_anterior_escrituracao_abertura = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE P.ID_EXERCICIO = " + ((mes == 13) ? id_exercicio : exercicioBalanco)
            + "\nAND R.MES <= " + ((mes == 13)?0:mesBalanco)
            + " AND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    //CRÉDITOS DE BENEFICIÁRIOS A COMPREENDER
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211101', '1211201', '1211301', '1211401', '1211501')";
    // Rows 39 to 44 each gather the same last digit across the sub-groups 12111 to 12115. For
    // example, d39 covers 1211101, 1211201, 1211301, 1211401 and 1211501.
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d39", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c39", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211102', '1211202','1211302', '1211402', '1211502')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d40", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c40", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211103', '1211203', '1211303', '1211403', '1211503')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d41", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c41", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104', '1211204','1211304', '1211404', '1211504')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d42", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c42", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105', '1211205','1211305', '1211405', '1211505')";
    valor = 0;
    // Row 43 uses sql and sql_anterior, so unlike its neighbours it does not require ESCRITURACAO
    // = 'S'. It does keep condicao_consolidado.
    cmd_sql = sql_anterior + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d43", valor);

    valor = 0;
    cmd_sql = sql + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c43", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211106', '1211206', '1211306', '1211406', '1211506')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    // The pair d43a/c43a is an extra cell for the codes ending in 06, filled between rows 43 and
    // 44.
    param.put("d43a", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c43a", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211199', '1211299', '1211399', '1211499', '1211599')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d44", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c44", valor);

//CRÉDITOS TRIBUTÁRIOS A RECEBER 
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212101'";
    // Rows 46, 48, 49, 51, 52, 53 and 55 skip condicao_consolidado, so accounts with 2 in the
    // fifth ID_PLANO position count there. Row 47 keeps it.
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d46", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c46", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d47", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c47", qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1212103','1212104','1212105','1212106','1212198')";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("d48", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c48", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212199'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d49", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c49", qry.getDouble("TOTAL"));
    }

//CRÉDITOS DE CONTRIBUIÇÕES A RECEBER 
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1213101')";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d51", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c51", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1213102')";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d52", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c52", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1213103')";
    // Row 53 uses sql and sql_anterior, with no ESCRITURACAO filter.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d53", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c53", qry.getDouble("TOTAL"));

    }

    // No key 54 is written; the next pair fills d55/c55.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1213199')";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d55", qry.getDouble("TOTAL"));

    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c55", qry.getDouble("TOTAL"));

    }

//CRÉDITOS DE DEMAIS BENEFICIARIOS
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1214')";
    // Groups 1214 and 1219 each fill a pair from whole four-digit prefixes, with
    // condicao_consolidado.
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d56", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c56", qry.getDouble("TOTAL"));
    }

//DEMAIS CRÉDITOS TRIBUTÁRIOS A RECEBER
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1219')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d57", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c57", qry.getDouble("TOTAL"));
    }

//DÉBITOS DE BENEFICAIRIOS A COMPREENDER 
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1221101', '1221201', '1221301', '1221401', '1221501')";
    // Rows 60 and 61 follow the same sub-group pattern as rows 39 to 44, over 12211 to 12215.
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d60", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c60", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1221102', '1221202', '1221302', '1221402', '1221502')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d61", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c61", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1229101', '1229201','1229301', '1229401', '1229501')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d62", 0.0);
    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c62", valor);

    // Rows 64 to 71 each match one seven-digit code and do not append condicao_consolidado.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222101'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d64", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c64", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222102'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d65", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c65", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222199'";
    // The pair d65a/c65a uses sql_anterior and sql, so code 1222199 is summed without the
    // ESCRITURACAO filter.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d65a", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c65a", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1228101'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d66", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c66", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229102'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d67", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c67", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223101'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d69", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c69", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223102'";
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d70", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c70", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229103'";
    // Row 71 also uses the plain queries, without ESCRITURACAO.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d71", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c71", qry.getDouble("TOTAL"));
    }

//OUTROS DESEITOS A COMPREENDER
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1227')"
            + "\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1229104', '1229204', '1229304', '1229404', '1229504'))";
    // The parentheses keep the OR between prefix 1227 and the five seven-digit codes inside the
    // filter. condicao_consolidado is then applied to both alternatives.
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    param.put("d72", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c72", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1231')";
    // For 1231, 1232, 1238, 1239 and 1241, the abertura query decides the earlier figure. For
    // example, with exercise 2018, month 13 sums 2018 rows with MES up to 0, while month 6 sums
    // 2017 rows with MES up to 6.
    cmd_sql = sql_anterior_escrituracao_abertura + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d75", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c75", qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1232'";
    cmd_sql = sql_anterior_escrituracao_abertura + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d76", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c76", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1238'";
    cmd_sql = sql_anterior_escrituracao_abertura + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d77", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c77", qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1239'";
    cmd_sql = sql_anterior_escrituracao_abertura + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d78", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c78", qry.getDouble("TOTAL"));
    }

//INVESTIMENTOS FINANCEIROS E MOBILIÁRIOS
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1241'";
    cmd_sql = sql_anterior_escrituracao_abertura + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d80", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c80", qry.getDouble("TOTAL"));

    }

    // Groups 1242, 1243, 1248, 1249 and prefix 125 go back to the previous-exercise escriturated
    // query for their earlier figure.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1242'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d81", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c81", qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1243'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d82", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c82", qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1248'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d83", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c83", qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1249'";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d84", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c84", qry.getDouble("TOTAL"));

    }

//Outros Investimento Permanentes
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('125')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d85", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c85", qry.getDouble("TOTAL"));

    }

    // ================== [ PATRIMÔNIO LIQUIDO ] ==================
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11', '12')" + condicao_consolidado + "\nAND P.SUPERAVIT = 'F'";
    // where_sql already contains condicao_consolidado, so it is not appended again. d88/c88 sum
    // groups 11 and 12 with SUPERAVIT = 'F', and d89/c89 below repeat the same filter with 'P'.
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d88", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c88", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12')"
            + condicao_consolidado
            + "\nAND P.SUPERAVIT = 'P'";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("d89", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("c89", valor);

    // ================== [ TOTAL QUOCIENTE DO PATRIMONIO LIQUIDO ] ==================
    String sql_anterior_2 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE P.ID_EXERCICIO = " + (id_exercicio - 1)
            + "\nAND R.MES <= " + mes
            + " AND R.ID_ORGAO IN (" + orgao + ")";

    // sql_anterior_2 cuts the previous exercise at mes itself. Since mesBalanco equals mes, this
    // matches sql_anterior's month, but here the exercise is always one back.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO , 1 , 5) IN ('71111')";
    cmd_sql = sql_anterior_2 + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      // A negative total is turned positive; for example, -2500.0 is stored as 2500.0. Positive
      // totals stay unchanged, so d96 and c96 always carry the magnitude.
      param.put("d96", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("c96", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7112')";
    cmd_sql = sql_anterior_2 + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("d97", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("c97", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in  ('7113')";
    // Groups 7113 and 7119 take their earlier figure from sql_anterior rather than sql_anterior_2.
    // Both point at the previous exercise up to the same month.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("d98", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c98", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));

    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7119')";
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      // Only a negative total survives, stored as its absolute value. Zero or positive totals
      // become 0; for example, -80 gives 80 and 45 gives 0. The int 0 is promoted to double,
      // because the other branch is double.
      param.put("d99", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : 0);
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("c99", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : 0);
    }

  }

  /**
   * Fills the current-liability cells g12–g24 (earlier) and f12–f24 (current). The sign is credits
   * minus debits, so a liability with credits of 900 and debits of 300 shows 600. Most pairs use
   * the escriturated queries with condicao_consolidado on both sides.
   */
  private void saldoPassivo(Map param) {
    String condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
    String where_sql = "";
    String where_sql2 = "";
    String where_menos = "";
    String cmd_sql = "";
    double valor = 0;
    double valor2 = 0;
    double valorIgnorar = 0;

    String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + mes
            + "\nAND R.ID_ORGAO IN (" + orgao + ")";

    String sql_escrituracao = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + mes
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    int mesBalanco = 0;
    int exercicioBalanco = id_exercicio;
    // The same always-else branch as in the asset methods. It leaves mesBalanco equal to mes and
    // exercicioBalanco one exercise back.
    if (mes == 12 && mes == 13) {
      mes = 13;
    } else {
      mesBalanco = mes;
      exercicioBalanco = id_exercicio - 1;
    }

    // Previous exercise up to mesBalanco, filtered on R.ID_EXERCICIO, with no ESCRITURACAO filter.
    String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + exercicioBalanco
            + "\nAND R.MES <= " + mesBalanco
            + " AND R.ID_ORGAO IN (" + orgao + ")";

    // With month 13 the earlier liability figure is the opening of the current exercise (MES <= 0).
    // Otherwise it is the previous exercise up to mesBalanco.
    String sql_anterior_escrituracao = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + ((mes == 13) ? id_exercicio : exercicioBalanco)
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND R.MES <= " + ((mes == 13) ? 0 : mesBalanco)
            + "\nAND P.ESCRITURACAO = 'S'";

    // Reads exactly one month of the previous exercise, with equality rather than a range: 14 for
    // annual reports, otherwise mesBalanco. For example, an annual 2018 report reads only 2017
    // rows with MES 14.
    String sql_anterior_escrituracao_14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + (id_exercicio - 1)
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND R.MES = " + ((mes == 13) ? 14 : mesBalanco)
            + "\nAND P.ESCRITURACAO = 'S'";

    // ================== [ PASSIVO CIRCULANTE ] ================== //
    // OBRIGACOES TRABALHISTAS E PREVIDENCIARIAS A PAGAR
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111')";
    valor = 0;

    // The earlier figure for group 2111 uses sql_anterior with neither ESCRITURACAO nor
    // condicao_consolidado, while f12 applies both filters.
    cmd_sql = sql_anterior + where_sql;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g12", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f12", valor);

    // EMPRESTIMOS E FINANCIAMENTOS A CURTO PRAZO 2112
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2112')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g13", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    // valorIgnorar is still 0 at this point, so f13 equals the query total.
    param.put("f13", (valor - valorIgnorar));

    // FORNECEDORES E CONTAS A PAGAR A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21131')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g14", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f14", qry.getDouble("TOTAL"));
    }

    // OBRIGACOES FISCAIS A CURTO PRAZO 2114
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2114')";
    valor = 0;
    if (id_exercicio >= 2019) {
      cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    } else {
      cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    }
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g15", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f15", valor);

    // OBRIGACOES DE REPARTICAO A OUTROS BENEFICIARIOS
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121','2122')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g17", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f17", qry.getDouble("TOTAL"));
    }

    // DEMAIS OBRIGACOES A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2123','2124')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g18", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f18", qry.getDouble("TOTAL"));
    }

    // RECEITAS DIFERIDAS A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g19", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f19", qry.getDouble("TOTAL"));
    }

    // OBRIGACOES DE PARCERIAS PUBLICO-PRIVADAS A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2128','2129')";

    // From exercise 2019, the earlier figure for 2128 and 2129 uses the escriturated,
    // month-13-aware query. Before that, it uses sql_anterior: the previous exercise up to
    // mesBalanco, with no ESCRITURACAO filter.
    if (id_exercicio >= 2019) {
      cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    } else {
      cmd_sql = sql_anterior + where_sql + condicao_consolidado;
    }
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g20", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f20", qry.getDouble("TOTAL"));
    }

    // PROVISOES A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('213')";
    // The remaining current-liability rows use three-digit prefixes (213, 214, 217 and 218), each
    // as an escriturated pair with condicao_consolidado.
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g21", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f21", qry.getDouble("TOTAL"));
    }

    // DEMAIS PROVISOES A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g22", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f22", qry.getDouble("TOTAL"));
    }

    // DEMAIS OBRIGAÇÕES E TRIBUTOS A RECOLHER
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217')";
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g23", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f23", qry.getDouble("TOTAL"));
    }

    // DIVIDA CONTRATUAL - PRECATORIOS A CURTO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218')";
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g24", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f24", valor);
  }

  /**
   * Fills the non-current liability cells g38–g83 and f38–f83, the equity rows g88/g89 and
   * f88/f89, and the 712x rows g96–g99 and f96–f99. It builds its own base queries, which test mes
   * == 13 directly instead of going through mesBalanco. Most sums are credits minus debits; the
   * two sql_debito variants reverse the sign.
   */
  private void saldoPassivoNaoCirculante(Map param) {
    String condicao_consolidado = "\nAND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) NOT IN ('2')";
    String cmd_sql = "";
    double valor = 0;
    double valor2 = 0;
    double valorIgnorar = 0;

    // Annual reports widen the current query to MES up to 14; otherwise the cut is mes. For
    // example, month 6 gives MES up to 6.
    String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + ((mes == 13) ? 14 : mes)
            + " AND R.ID_ORGAO IN (" + orgao + ")";

    // Debits minus credits, with both the ledger row and the plan entry restricted to the current
    // exercise.
    String sql_debito = "SELECT SUM(R.VL_DEBITO) -  SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE r.MES <= " + mes
            + " and P.ID_EXERCICIO = " + id_exercicio
            + " AND R.ID_EXERCICIO = " + id_exercicio
            + " AND R.ID_ORGAO IN (" + orgao + ")";

    // Month 13 takes the opening of the current exercise (MES up to 0); any other month takes the
    // previous exercise up to mes. For example, 2018 month 6 reads 2017 with MES up to 6. R and P
    // are both pinned to the chosen exercise.
    String sql_anterior = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE R.ID_EXERCICIO = " + ((mes == 13) ? id_exercicio : id_exercicio - 1)
            + "\nAND P.ID_EXERCICIO = " + ((mes == 13) ? id_exercicio : id_exercicio - 1)
            + "\nAND R.MES <= " + ((mes == 13) ? 0 : mes)
            + "\nAND R.ID_ORGAO IN (" + orgao + ")";

    // Always the previous exercise. Annual reports read up to MES 14, and other months up to mes.
    String sql_anterior_2017 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE R.ID_EXERCICIO = " + (id_exercicio - 1)
            + "\nAND R.MES <= " + ((mes == 13) ? 14 : mes)
            + "\nAND R.ID_ORGAO IN (" + orgao + ")";

    // Current escriturated credit balance, cut at mes as given, including 13 for annual reports.
    String sql_escrituracao = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE r.MES <= " + mes
            + " AND R.ID_EXERCICIO = " + id_exercicio
            + " AND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // Debit-sided twin of sql_escrituracao, used for the equity rows f88.
    String sql_debito_escrituracao = "SELECT SUM(R.VL_DEBITO) -  SUM(R.VL_CREDITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nWHERE r.MES <= " + mes
            + " AND R.ID_EXERCICIO = " + id_exercicio
            + " AND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // Same month-13 switch as sql_anterior, limited to ESCRITURACAO = 'S' accounts.
    String sql_anterior_escrituracao = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nAND R.ID_EXERCICIO = " + ((mes == 13) ? id_exercicio : id_exercicio - 1)
            + "\nAND R.MES <= " + ((mes == 13) ? 0 : mes)
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // The previous exercise up to MES 14 for annual reports, otherwise up to mes, limited to
    // escriturated accounts.
    String sql_anterior_escrituracao_14 = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
            + "\nFROM CONTABIL_RAZAO R"
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
            + "\nAND R.ID_EXERCICIO = " + (id_exercicio - 1)
            + "\nAND R.MES <= " + ((mes == 13) ? 14 : mes)
            + "\nAND R.ID_ORGAO IN (" + orgao + ")"
            + "\nAND P.ESCRITURACAO = 'S'";

    // ================== [ PASSIVO NÃO CIRCULANTE ] ================== //
    String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2211')" + condicao_consolidado;
    // From here on, each where_sql already ends with condicao_consolidado, so both queries of a
    // pair share the fifth-digit exclusion.
    cmd_sql = sql_anterior_escrituracao + where_sql;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g38", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f38", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2212')" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g39", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f39", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2213')" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g40", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f40", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2214'" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g41", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f41", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2221','2222')" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g43", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql + condicao_consolidado;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f43", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2223','2224')" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g44", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f44", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2225','2226')" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g45", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f45", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2228','2229')" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g46", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f46", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g47", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f47", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g48", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f48", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g49", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f49", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '228'" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g50", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f50", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'" + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g51", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f51", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '231'" + condicao_consolidado;
    valor = 0;
    // Group 231 takes its earlier figure from sql_anterior_escrituracao_14, that is, the previous
    // exercise up to MES 14 when annual.
    cmd_sql = sql_anterior_escrituracao_14 + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g73", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f73", valor);

    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('232'))" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g74", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f74", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g75", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f75", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'";
    // Group 234 uses sql_anterior and sql, with no condicao_consolidado and no ESCRITURACAO
    // filter.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g76", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f76", qry.getDouble("TOTAL"));
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g77", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f77", valor);

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'" + condicao_consolidado;
    valor = 0;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("g78", valor);

    valor = 0;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }
    param.put("f78", valor);

    // OBRIGACOES TRABALHISTAS, PREVIDENCIARIAS E ASSISTENCIAIS A PAGAR A LONGO PRAZO
    double total = 0;
    double passivo = 0;
    // Opening balance of the current exercise: only ledger rows with MES up to 0, whatever the
    // report month.
    String sql_anterior_exec = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + 0
            + " AND R.ID_ORGAO IN (" + orgao + ")";
    // Twenty-five seven-digit codes feed g80. The same list is written out again for f80 below, so
    // a change to one list affects only one of the two cells.
    where_sql = "\n AND substring(p.ID_PLANO, 1, 7) IN ('2371101', '2371104', '2371201', '2371204', '2371301', '2371304',"
            + "\n'2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204', '2372206', '2372301', "
            + "\n'2372304', '2372306',"
            + "\n'2372401', '2372404', '2372406', '2372501', '2372504', '2372506')\n"
            + condicao_consolidado;
    cmd_sql = sql_anterior_exec + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      passivo = qry.getDouble("TOTAL");
    }
    total = passivo;
    param.put("g80", total);

    //Busca o proximo valor do mês respectivo e soma com o anterior
    passivo = 0;
    // The cut is one month past the report month: month 6 reads MES up to 7, and annual 13 reads
    // MES up to 14.
    String sql_mes_mais_um = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL "
            + "\nFROM CONTABIL_RAZAO R "
            + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
            + "\nWHERE R.ID_EXERCICIO = " + id_exercicio
            + "\nAND R.MES <= " + (mes + 1)
            + " AND R.ID_ORGAO IN (" + orgao + ")";
    where_sql = "\nAND substring(p.ID_PLANO, 1, 7) IN ('2371101', '2371104', '2371201', '2371204', '2371301', '2371304',"
            + "\n'2371401', '2371404', '2371501', '2371504', '2372101', '2372104', '2372106', '2372201', '2372204', '2372206', '2372301', "
            + "\n'2372304', '2372306',"
            + "\n'2372401', '2372404', '2372406', '2372501', '2372504', '2372506')"
            + "\nAND SUBSTRING(P.ID_PLANO, 5, 1) NOT IN ('2')";
    cmd_sql = sql_mes_mais_um + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      passivo = qry.getDouble("TOTAL");
    }
    double total2 = passivo;
    param.put("f80", total2);

    // EMPRESTIMOS E FINANCIAMENTOS A LONGO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371102', '2371202', '2371302', '2371402', '2371502',"
            + " '2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')";
    // From 2019, the earlier figure uses sql_anterior, which is the opening of the current
    // exercise when annual. Before 2019 it uses sql_anterior_2017; for example, an annual 2018
    // report reads 2017 rows up to MES 14. Neither query filters ESCRITURACAO.
    if (id_exercicio >= 2019) {
      cmd_sql = sql_anterior + where_sql + condicao_consolidado;
    } else {
      cmd_sql = sql_anterior_2017 + where_sql + condicao_consolidado;
    }
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g81", qry.getDouble("TOTAL"));
    }

    // FORNECEDORES E CONTAS A PAGAR A LONGO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2371103','2371203', '2371303', '2371403',"
            + " \n'2371503', '2372103', '2372203', '2372303', '2372403', '2372503')";
    if (id_exercicio >= 2019) {
      cmd_sql = sql_anterior + where_sql + condicao_consolidado;
    } else {
      cmd_sql = sql_anterior_2017 + where_sql + condicao_consolidado;
    }
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g82", qry.getDouble("TOTAL"));
    }

    // OBRIGACOES DE PARCERIAS PUBLICO-PRIVADAS A LONGO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('239')" + condicao_consolidado;
    // The earlier figure for group 239 uses the escriturated month-13-aware query; f83 below uses
    // the current escriturated one.
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g83", qry.getDouble("TOTAL"));
    }

    // EMPRESTIMOS E FINANCIAMENTOS A LONGO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('2371102', '2371202', '2371302', '2371402', '2371502', "
            + "\n'2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')\n"
            + condicao_consolidado;
    // f81 uses sql, so annual reports include rows up to MES 14 and there is no ESCRITURACAO
    // filter.
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f81", qry.getDouble("TOTAL"));
    }

    // FORNECEDORES E CONTAS A PAGAR A LONGO PRAZO
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2371103') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('237120300', '237130300', '237140300', "
            + "\n'237150300', '237210300', '237220300', '237230300', '237240300', '237250300'))" + condicao_consolidado;
    // The current figure for row 82 mixes one seven-digit code with nine-digit codes, inside
    // parentheses so that the OR stays within the code filter.
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f82", qry.getDouble("TOTAL"));
    }

    // OBRIGACOES DE PARCERIAS PUBLICO-PRIVADAS A LONGO PRAZO
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('239')" + condicao_consolidado;
    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f83", qry.getDouble("TOTAL"));
    }
    // ================== [ PATRIMONIO LIQUIDO ] ================== //
    // RESULTADOS ACUMULADOS SUPERAVIT/DEFICITS

    valor = 0;
    valor2 = 0;
    // f88 adds two magnitudes: the debit-minus-credit total of groups 21 and 22 with SUPERAVIT =
    // 'F', and the total of 6311/6312.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) in ('21', '22') AND P.SUPERAVIT = 'F')" + condicao_consolidado;
    cmd_sql = sql_debito_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      valor = (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL");
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6311', '6312')";
    cmd_sql = sql_debito_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      valor2 = (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL");
    }
    // Each part has already been made positive. For example, a group total of -300 and a 6311/6312
    // total of 120 give 300 + 120 = 420.
    param.put("f88", valor + valor2);

    // RESULTADOS ACUMULADOS SUPERAVIT/DEFICITS
    valor = 0;
    valor2 = 0;
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) in ('21', '22')AND P.SUPERAVIT = 'F')" + condicao_consolidado;
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      valor = qry.getDouble("TOTAL");
    }

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6311', '6312')";
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      valor2 = (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL");
    }
    // g88 is total plus total2, the g80 and f80 figures computed above. For example, 1000 and 250
    // give 1250.
    param.put("g88", total + total2);

    // The fifth-character != '2' test restates condicao_consolidado inside the parentheses. The
    // SUPERAVIT = 'P' filter applies outside them.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') "
            + " AND SUBSTRING(P.ID_PLANO FROM 5 FOR 1) != '2') AND P.SUPERAVIT = 'P'"
            + condicao_consolidado;
    cmd_sql = sql_anterior_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("g89", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql_escrituracao + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("f89", qry.getDouble("TOTAL"));
    }

    // ================== [ TOTAL QUOCIENTE DO PATRIMONIO LIQUIDO ] ================== //
    // AJUSTES DE EXERCÍCIOS ANTERIORES
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('71211')";
    // g96 and f96 keep the credit-minus-debit sign of group 71211, unlike the absolute values in
    // the next two pairs.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("g96", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("f96", qry.getDouble("TOTAL"));
    }

    // AJUSTES DE EXERCÍCIOS ANTERIORES
    where_sql = "\nAND SUBSTRING(P.ID_PLANO , 1 , 4) IN ('7122')";
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      // A negative total is stored as its absolute value; for example, -640.0 becomes 640.0.
      param.put("g97", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("f97", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    // AJUSTES DE EXERCÍCIOS ANTERIORES
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7123')";
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("g98", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);

    if (qry.next()) {
      param.put("f98", (qry.getDouble("TOTAL") < 0) ? qry.getDouble("TOTAL") * -1 : qry.getDouble("TOTAL"));
    }

    // AJUSTES DE EXERCÍCIOS ANTERIORES
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7129')";
    // g99 and f99 keep the sign of group 7129 as queried.
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("g99", qry.getDouble("TOTAL"));
    }

    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if (qry.next()) {
      param.put("f99", qry.getDouble("TOTAL"));
    }
  }

  /**
   * Minimal JRDataSource over a list. The report gets one record per list element, and the only
   * field it answers is listar.
   */
  public class PatrimonioDataSource implements JRDataSource {

    private List itens;
    /**
     * Starts at -1, so the first next() moves to index 0.
     */
    private int i = -1;

    public PatrimonioDataSource(List arrayitens) {
      this.itens = arrayitens;
    }

    @Override
    public boolean next() throws JRException {
      // With the one-element list from exibirRelatorio, the first call gives 0 < 1, true, and the
      // second gives 1 < 1, false, ending the report.
      i++;
      return i < itens.size();
    }

    @Override
    public Object getFieldValue(JRField campo) throws JRException {
      if ("listar".equals(campo.getName())) {
        // Each call returns a new bean data source over the whole itens list, not over the current
        // element. In this file, that list holds the single fields map.
        return new JRBeanCollectionDataSource(itens);
      }
      // Any field name other than listar yields null.
      return null;
    }
  }
}
