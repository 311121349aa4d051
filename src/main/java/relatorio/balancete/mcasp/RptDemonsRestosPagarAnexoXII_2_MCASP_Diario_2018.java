/*
 * Builds and shows or prints a Jasper report of restos-a-pagar figures for one fiscal year, month
 * and list of organ ids. exibirRelatorio reads the header data, the signatures, a note and the
 * organ names. It then calls preenchimento, which fills cells C11 to G18 from debit and credit
 * sums over CONTABIL_DIARIO, and only after that fills the compiled report. All queries share the
 * orgao list, id_exercicio and mes from the constructor, and every step advances or closes the
 * same progress dialog. The orgao text is pasted verbatim inside SQL IN (...) lists, so it must
 * already be a valid SQL value list.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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
import java.util.Vector;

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
 * Each instance serves one report run: the constructor fixes the filters, then exibirRelatorio
 * does all the database work and presents the result.
 */
public class RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018
{
  private final Acesso acesso;
  private final int mes;
  /**
   * Organ id list in SQL form, such as '010000' or '010000','020000'; it is spliced into every IN
   * (...) clause and is also compared to 010000 to choose the poder label.
   */
  private final String orgao;
  private final String cmd = "";
  /**
   * True opens a JasperViewer window; false sends the report straight to the default printer.
   */
  private Boolean ver_tela = true;
  /**
   * Progress dialog shared by exibirRelatorio and preenchimento; preenchimento moves it through
   * steps 21 to 31 of a maximum of 34.
   */
  private final DlgProgresso progress;
  /**
   * Fiscal year used in every query; it defaults to Global.exercicio unless a constructor passes a
   * year.
   */
  private int id_exercicio = Global.exercicio;
  /**
   * Code passed to Funcao.getLanlaBex when the explanatory note is loaded.
   */
  private String codigo;

  /**
   * This form keeps the default year and the on-screen viewer, and it creates the progress dialog
   * without showing it or setting its range.
   */
  public RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018(Acesso acesso,  int mes, String orgao, String codigo)
  {   this.acesso = acesso;
  this.mes = mes;
  this.orgao = orgao;
  this.codigo = codigo;
  progress = new DlgProgresso(null);
}
  /**
   * Same as the form above but chooses viewer or printer and shows the progress dialog at once, so
   * it is visible while the queries run.
   */
  public RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo)

  {   this.acesso = acesso;
  ver_tela = visualizar;
  this.mes = mes;
  this.orgao = orgao;
  this.codigo = codigo;

  progress = new DlgProgresso(null);
  progress.getLabel().setText("Preparando relatório...");
  progress.setMinProgress(0);
  progress.setVisible(true);
  progress.update(progress.getGraphics());
  progress.setMaxProgress(34);

}

  /**
   * Adds an explicit fiscal year, which replaces the Global.exercicio default for every query and
   * for the exercicio report parameter.
   */
  public RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio)

  {   this.acesso = acesso;
  ver_tela = visualizar;
  this.mes = mes;
  id_exercicio = exercicio;
  this.orgao = orgao;
  this.codigo = codigo;

  progress = new DlgProgresso(null);
  progress.getLabel().setText("Preparando relatório...");
  progress.setMinProgress(0);
  progress.setVisible(true);
  progress.update(progress.getGraphics());
  progress.setMaxProgress(34);

}

  /**
   * This form always uses the viewer; its condicao argument becomes the organ list and anexo
   * becomes the note code.
   */
  public RptDemonsRestosPagarAnexoXII_2_MCASP_Diario_2018(Acesso acesso, int mes,  String condicao, String anexo, int exercicio)
  {   this.acesso = acesso;
  ver_tela = true;
  this.mes = mes;
  id_exercicio = exercicio;
  orgao = condicao;
  codigo = anexo;
  progress = new DlgProgresso(null);
  progress.getLabel().setText("Preparando relatório...");
  progress.setMinProgress(0);
  progress.setVisible(true);
  progress.update(progress.getGraphics());
  progress.setMaxProgress(34);

}

  /**
   * Gathers all report parameters, fills them through preenchimento, fills the compiled report and
   * then either views or prints it; the progress dialog is disposed at the end on both the success
   * and the caught-error path.
   */
  public void exibirRelatorio()
  {
    InputStream gif_data = null;

    String cidade = null;
    String estado = null;
    String setor = null;
    String nome_orgao = null;
    // Header data comes from the organ of the logged-in session (Global.Orgao.id), not from the
    // orgao list, so a multi-organ report still shows one coat of arms and city.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    System.out.println(sql);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // The result of next() is not checked; any SQLException here is only logged, so the name,
      // city, state and crest may stay null and the report still goes on.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    }
    catch (SQLException e)
    {
      System.out.println("Falha ao obter orgao. "+e);
    }
    // The crest image is built only when bytes were read, and the logo parameter below is set
    // under the same condition.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }


    String s = Global.Usuario.nome + " - ";
    s = s + Util.parseSqlToBrDate(new Date());

    Map<String, Object> parametros = new HashMap<String, Object>();
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("municipio", cidade);
    // Both the bare and the quoted form of 010000 are tested, because the orgao string may carry
    // SQL quotes; any other value, including a list of several organs, is labelled Executivo.
    if (orgao.equals("010000") || orgao.equals("'010000'")) {
      parametros.put("poder", "Legislativo");
    }
    else {
      parametros.put("poder", "Executivo");
    }
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", s);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(id_exercicio));
    // Month 13 is shown as ANUAL; any other value is cast to byte and named by Util.getNomeMes, so
    // for example 3 gives the name of the third month.
    if(mes == 13)
      parametros.put("mes", "ANUAL");
    else
      parametros.put("mes", Util.getNomeMes((byte)mes));

    // Any positive month, including 12 and 13, yields MENSAL; only zero or a negative value yields
    // ACUMULADO.
    if (mes > 0)
      parametros.put("referencia", "MENSAL");
    else
      parametros.put("referencia", "ACUMULADO");

    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }

    // Organ 020000 takes its three signatures from the EXERCICIO table; every other organ reads
    // them from CONTABIL_ASSINATURAS for the same year.
    if (!Global.Orgao.id.equals("020000"))
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " +
              Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
    else {
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\n" +
              "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  ;
    }
    EddyDataSource.Query qry_as = acesso.newQuery(sql);
    // Only the first row is read, and the result of next() is ignored before the six columns are
    // fetched.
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

    // The note text returned by Funcao.getLanlaBex for this organ list, year and code is passed to
    // the report unchanged.
    parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo, true));

    // Lists every selected organ, sorted by id, so the report can print all of them instead of
    // only the session organ.
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgao+") order by 1";
    qry = acesso.getQuery(sql);
    String nome_do_orgao = "";
    try {
      // Each row adds one line built from the id formatted with the ##.##.## mask, a dash and the
      // name, ending in a newline; with no rows the parameter stays an empty string.
      while(qry.next())
        nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))+" - "+qry.getString(2)+"\n";
    }
    catch (SQLException e)
    {
      System.out.println("Falha ao obter orgao. "+e);
    }
    parametros.put("nome_orgao", nome_do_orgao);


    // Must run before fillReport, because it adds the C, D, F and G cell values to the same map
    // the report is filled with.
    preenchimento(parametros);

    // The data rows only carry the year; the figures themselves travel as parameters.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
    qry = acesso.getQuery(sql);

    try {
      HashMap<String, Object> fields = new HashMap<String, Object>();
      ArrayList<HashMap<String, Object>> lst_1 = new ArrayList<HashMap<String, Object>>();
      while(qry.next()){
        HashMap<String, Object> fields_1 = new HashMap<String, Object>();
        fields_1.put("exercicio", qry.getString(1));
        lst_1.add(fields_1);
      }
      // The per-year maps are nested under listar inside a single outer map, so the main data
      // source holds exactly one record.
      fields.put("listar", lst_1);

      ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
      lst.add(fields);
      // The data source is built over the one-element outer list, so the report body is evaluated
      // once.
      OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);
      // The compiled layout is loaded from the classpath; if the resource is missing, the stream
      // is null and the fill fails with an error.
      JasperPrint impressao = JasperFillManager.fillReport(
              getClass().getResourceAsStream("/rpt/bal_anexo12_2_Despesas_2018.jasper"), parametros, ds);

      // In viewer mode the dialog stays open until dispose below; in print mode it is hidden first
      // so it does not sit over the printing, and false skips the print dialog.
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else {
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (SQLException|JRException e)
    {
      // SQL and Jasper failures are reported to the user and logged; other runtime exceptions are
      // not caught here and would skip the dispose below.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. "+e);
    }
    // Closes the progress dialog after viewing or printing has started, or after the error
    // message.
    progress.dispose();
  }

  /**
   * Puts 24 numeric cells into param, covering rows 11, 12, 13, 16, 17 and 18 and columns C, D, F
   * and G for each row. Each cell is a debit sum minus a credit sum, or the reverse, of
   * CONTABIL_DIARIO entries. The entries are chosen by the prefix of the debit-side or credit-side
   * plan account, by the prefix of the expense code, and by a month cap. A query with no row
   * leaves its value at 0.
   */
  public void preenchimento(Map<String, Object> param)
  {
    String sql_devedor, sql_credor, sql_saldo = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO) AS SALDO, P.NOME \n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n" +
            "AND R.ID_ORGAO IN (" + orgao + ")\n" +
            "AND R.MES <= ";
    // At month 12 the current-year base queries include month 13 entries as well (d.mes <= 13); in
    // every other case the cap is the chosen month itself, and for mes 13 that also gives 13.
    if(mes == 12){
      sql_saldo += 13 + "\n";
      // The debit query joins the plan account on ID_DEVEDORA and the credit query on ID_CREDORA,
      // so the same where_sql picks the same accounts on each side of the entry. The ficha and
      // expense joins are left joins, but the de.ID_DESPESA tests appended later keep only rows
      // that do have an expense.
      sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
              "from CONTABIL_DIARIO d\n" +
              "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
              "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
              "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
              "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
              "and d.ID_ORGAO in (" + orgao + ")\n" +
              "and d.mes <= " + 13;
      sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
              "from CONTABIL_DIARIO d\n" +
              "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
              "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
              "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
              "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
              "and d.ID_ORGAO in (" + orgao + ")\n" +
              "and d.mes <= " + 13;
    }else{
      sql_saldo += 1 + "\n";
      sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
              "from CONTABIL_DIARIO d\n" +
              "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
              "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
              "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
              "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
              "and d.ID_ORGAO in (" + orgao + ")\n" +
              "and d.mes <= " + mes;
      sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
              "from CONTABIL_DIARIO d\n" +
              "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
              "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
              "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
              "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
              "and d.ID_ORGAO in (" + orgao + ")\n" +
              "and d.mes <= " + mes;
    }

    // Prior-year versions use id_exercicio - 1 and set no month cap of their own, so only the
    // appended where_sql limits the months.
    String sql_devedorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n" +
            "from CONTABIL_DIARIO d\n" +
            "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
            "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" +
            "and d.ID_ORGAO in (" + orgao + ")";
    String sql_credorAnoAnterior = "SELECT sum(d.VALOR) AS TOTAL\n" +
            "from CONTABIL_DIARIO d\n" +
            "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
            "where d.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" +
            "and d.ID_ORGAO in (" + orgao + ")";
    String sql_devedor_abe = "SELECT sum(d.VALOR) AS TOTAL\n" +
            "from CONTABIL_DIARIO d\n" +
            "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
            "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
            "and d.ID_ORGAO in (" + orgao + ")\n" +
            "and d.tipo = 'ABE'";
    String sql_credor_abe = "SELECT sum(d.VALOR) AS TOTAL\n" +
            "from CONTABIL_DIARIO d\n" +
            "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n" +
            "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n" +
            "where d.ID_EXERCICIO = " + id_exercicio + "\n" +
            "and d.ID_ORGAO in (" + orgao + ")\n" +
            "and d.tipo = 'ABE'";

    String where_sql;
    // Column C for expense group 31: plan prefix 5322 on each side. At month 12 or 13 the appended
    // cap of 12 is tighter than the base cap of 13, so the sums cover months 1 to 12. For mes 5,
    // both caps are 5.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '31%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '31%'\nand d.mes <= " +mes;
    
    // where_sql is always appended after the base query's last condition, so each where_sql must
    // start with a newline and an and.
    String cmd_sql = sql_devedor + where_sql;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    double valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    double valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //C11
    param.put("C11", (valor_devedor - valor_credor));

    // Column D uses plan prefix 5327 with a cap of 13 in both branches, which keeps every month of
    // whichever year is queried.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '31%'\nand d.mes <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '31%'\nand d.mes <= " +13;

    valor_devedor = 0;
    valor_credor = 0;
    // At year end, column D reads the current year. Otherwise it reads the prior-year queries, so
    // for id_exercicio 2018 and mes 5 the D cells sum entries of 2017, months 1 to 13.
    if((mes == 12) || (mes == 13)){
      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }else{
      cmd_sql = sql_devedorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }
    //D11
    param.put("D11", (valor_devedor - valor_credor));

    progress.setProgress(21);

    // Column F uses the accounts whose first seven plan characters are 8962102 and stores credit
    // minus debit, the reverse of C and D.
    if((mes == 12) || (mes == 13))
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962102')\nand de.ID_DESPESA like '31%'\nand d.mes <= " +12;
    else
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962102')\nand de.ID_DESPESA like '31%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //F11
    param.put("F11", (valor_credor - valor_devedor));

    // For column G the filter uses D.ID_DESPESA and D.MES, because the getCancelado queries alias
    // the journal as D and join no expense table; the expense code is therefore read from the
    // journal row itself. At year end the cap here is 12.
    if((mes == 12) || (mes == 13))
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962103')\nand D.ID_DESPESA like '31%'\nand D.MES <= " +12;
    else
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962103')\nand D.ID_DESPESA like '31%'\nand D.mes <= " +mes;

    // Combined with the nine-character account list inside getCanceladoCredito and
    // getCanceladoDebito, this seven-character 8962103 filter lets only accounts starting with
    // 896210300 through, and the cell is credit minus debit.
    double saldoFinal = getCanceladoCredito(where_sql, mes) - getCanceladoDebito(where_sql, mes);
    //G11
    param.put("G11", saldoFinal);

    progress.setProgress(22);

    // Row 12 repeats the row 11 pattern for expense prefix 32, with the same month caps and the
    // same choice of year.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '32%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '32%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");
    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //C12
    param.put("C12", valor_devedor - valor_credor);


    // As for D11, the cap is 13 in both branches, and the branch below decides between the current
    // and the prior year.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '32%'\nand d.mes <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '32%'\nand d.mes <= " +13;

    valor_devedor = 0;
    valor_credor = 0;
    if((mes == 12) || (mes == 13)){
      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }else{
      cmd_sql = sql_devedorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }
    //D12
    param.put("D12", valor_devedor - valor_credor);

    progress.setProgress(23);

    // F12 follows F11: the first seven plan characters must be 8962102, and the stored value is
    // credit minus debit.
    if((mes == 12) || (mes == 13))
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962102')\nand de.ID_DESPESA like '32%'\nand d.mes <= " +12;
    else
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962102')\nand de.ID_DESPESA like '32%'\nand d.mes <= " +mes;
    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");
    //F12
    param.put("F12", valor_credor - valor_devedor);

    // At year end the G12 cap is 13, so month 13 journal entries count here, unlike G11.
    if((mes == 12) || (mes == 13))
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962103')\nand D.ID_DESPESA like '32%'\nAND D.MES <= " +13+" ";
    else
      where_sql = "\nAND SUBSTRING(P.ID_PLANO, 1, 7) in ('8962103')\nand D.ID_DESPESA like '32%'\nAND D.MES <= " +mes;

    saldoFinal = getCanceladoCredito(where_sql, mes) - getCanceladoDebito(where_sql, mes);
    //G12
    param.put("G12", saldoFinal);

    progress.setProgress(24);

    // Row 13 applies the same steps to expense prefix 33. From here on, column F and column G
    // filter the plan with LIKE prefixes, which select the same accounts as the SUBSTRING tests
    // above.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '33%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '33%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");
    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");
    //C13
    param.put("C13", (valor_devedor - valor_credor));

    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '33%'\nand d.mes <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '33%'\nand d.mes <= " +13;

    valor_devedor = 0;
    valor_credor = 0;
    if((mes == 12) || (mes == 13)){
      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }else{
      cmd_sql = sql_devedorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }

    //D13
    param.put("D13", (valor_devedor - valor_credor));


    // Plan prefix 8962102 through LIKE; credit minus debit as in the earlier F cells.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '33%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '33%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //F13
    param.put("F13", (valor_credor - valor_devedor));
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nand D.ID_DESPESA like '33%'\nAND D.MES <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nand D.ID_DESPESA like '33%'\nAND D.MES <= " +mes;

    saldoFinal = getCanceladoCredito(where_sql, mes) - getCanceladoDebito(where_sql, mes);
    //G13
    param.put("G13", saldoFinal);

    progress.setProgress(25);


    // Row 16 covers expense prefix 44, with the same C, D, F and G structure as rows 11 to 13.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '44%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '44%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");


    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //C16
    param.put("C16", (valor_devedor - valor_credor));

    // As for the other D cells, the cap is 13 in both branches, and the branch below decides
    // between the current and the prior year.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '44%'\nand d.mes <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '44%'\nand d.mes <= " +13;

    valor_devedor = 0;
    valor_credor = 0;
    if((mes == 12) || (mes == 13)){
      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }else{
      cmd_sql = sql_devedorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }
    //D16
    param.put("D16", (valor_devedor - valor_credor));


    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '44%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '44%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //F16
    param.put("F16", (valor_credor - valor_devedor));

    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nand D.ID_DESPESA like '44%'\nAND D.MES <= " +13+" ";
    else
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nand D.ID_DESPESA like '44%'\nAND D.MES <= " +mes;

    saldoFinal = getCanceladoCredito(where_sql, mes) - getCanceladoDebito(where_sql, mes);
    //G16
    param.put("G16", saldoFinal);

    progress.setProgress(28);

    // Row 17 covers expense prefix 45; column C keeps plan prefix 5322 and the usual month caps.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '45%'\nand d.mes <= " + 12;
    else
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '45%'\nand d.mes <= " + mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //C17
    param.put("C17", (valor_devedor - valor_credor));

    // Only rows 17 and 18 accept plan prefix 5317 as well as 5327 in column D. This where_sql is
    // fixed at a cap of 13 without a month test, and the branch below still chooses current or
    // prior year.
    where_sql = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '45%'\nand d.mes <= " +13;

    valor_devedor = 0;
    valor_credor = 0;
    if((mes == 12) || (mes == 13)){
      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }else{
      cmd_sql = sql_devedorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }
    //D17
    param.put("D17", (valor_devedor - valor_credor));

    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '45%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '45%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //F17
    param.put("F17", (valor_credor - valor_devedor));

    // At year end the cap is 13; in other months it is the chosen month, and the mixed case of
    // d.mes still names the journal alias D.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nand D.ID_DESPESA like '45%'\nAND D.MES <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nAND D.ID_DESPESA like '45%'\nand d.mes <= " +mes;

    saldoFinal = getCanceladoCredito(where_sql, mes) - getCanceladoDebito(where_sql, mes);
    //G17
    param.put("G17", saldoFinal);

    progress.setProgress(30);

    // Row 18 covers expense prefix 46, built the same way as row 17.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '46%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '5322%')\nand de.ID_DESPESA like '46%'\nand d.mes <= " +mes;

    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //C18
    param.put("C18", (valor_devedor - valor_credor));


    // Like D17, both 5317 and 5327 accounts are summed, over months up to 13.
    where_sql = "\nand (p.ID_PLANO like '5317%' OR p.ID_PLANO like '5327%')\nand de.ID_DESPESA like '46%'\nand d.mes <= " +13;

    valor_devedor = 0;
    valor_credor = 0;
    if((mes == 12) || (mes == 13)){
      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }else{
      cmd_sql = sql_devedorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if(qry.next())
        valor_devedor = qry.getDouble("TOTAL");

      cmd_sql = sql_credorAnoAnterior + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if(qry.next())
        valor_credor = qry.getDouble("TOTAL");
    }
    //D18
    param.put("D18", (valor_devedor - valor_credor));

    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '46%'\nand d.mes <= " +12;
    else
      where_sql = "\nand (p.ID_PLANO like '8962102%')\nand de.ID_DESPESA like '46%'\nand d.mes <= " +mes;


    cmd_sql = sql_devedor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_devedor = 0;
    if(qry.next())
      valor_devedor = qry.getDouble("TOTAL");

    cmd_sql = sql_credor + where_sql;
    qry = acesso.newQuery(cmd_sql);
    valor_credor = 0;
    if(qry.next())
      valor_credor = qry.getDouble("TOTAL");

    //F18
    param.put("F18", (valor_credor - valor_devedor));

    // Same G pattern, with the 8962103 prefix on the journal's own expense code; the year-end cap
    // is 13.
    if((mes == 12) || (mes == 13))
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nAND D.ID_DESPESA like '46%'\nAND D.MES <= " +13;
    else
      where_sql = "\nand (p.ID_PLANO like '8962103%')\nand D.ID_DESPESA like '46%'\nAND D.MES <= " +mes;

    saldoFinal = getCanceladoCredito(where_sql, mes) - getCanceladoDebito(where_sql, mes);
    //G18
    param.put("G18", saldoFinal);



    // Progress stops at 31 here; exibirRelatorio closes the dialog later without moving it
    // further.
    progress.setProgress(31);

  }

  /**
   * Minimal Jasper data source over a list, used to give the main report one record per list
   * element.
   */
  public class OrcamentarioDataSource
          implements JRDataSource
  {
    private List itens;
    /**
     * Cursor starts before the first element, because Jasper calls next() before it reads any
     * field.
     */
    private int i = -1;

    public OrcamentarioDataSource(List arrayitens) {
      itens = arrayitens;
    }

    /**
     * Advances one element at a time, so a one-element list yields exactly one record and an empty
     * list yields none.
     */
    public boolean next() throws JRException {
      i += 1;
      return i < itens.size();
    }

    /**
     * Only the field named listar has a value: a new bean-collection source over the whole item
     * list, not over the element at the cursor. Every other field is null.
     */
    public Object getFieldValue(JRField campo)
            throws JRException
    {
      if ("listar".equals(campo.getName())) {
        return new JRBeanCollectionDataSource(itens);
      }
      return null;
    }
  }

  /**
   * Sums CONTABIL_CREDITO values for fichas of types O, S, E and X in this year and organ list,
   * with the credit date's month at most 12. where_sql is inserted before that date test and may
   * filter on the expense alias D. The first column of the first row is converted by
   * Util.extrairDouble.
   */
  public double getMovimento(String where_sql)
  {
    String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + 12;

    String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\nAND CR.ID_EXERCICIO = " + id_exercicio + "\n" +
            "AND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

    // A SUM with no matching rows still returns one row, so reading element 0 is valid; its null
    // value is passed to Util.extrairDouble.
    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[])qry.get(0);
    return Util.extrairDouble(lin[0]);
  }


  /**
   * Credit-side journal sum for the accounts whose first nine plan characters are in the fixed
   * list, for the organ list and year; condicao adds the account prefix, expense prefix and month
   * cap. The mes argument is not read in this body.
   */
  private double getCanceladoCredito(String condicao, int mes)
  {
    // Both cancellation queries share this account list, so the G cells compare credits and debits
    // over exactly the same accounts.
    String whereNaoProcessados = "WHERE SUBSTRING(P.ID_PLANO, 1, 9) in ('896220400', '896210300')";

    String sql = "SELECT SUM(D.VALOR)\n" +
            "FROM CONTABIL_DIARIO D\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA\n" +
            whereNaoProcessados + "\n" +
            "AND D.ID_ORGAO IN (" + orgao + ")\n" +
            "AND D.ID_EXERCICIO = " + id_exercicio + condicao;

    // condicao is appended right after the year number, so it must begin with a newline or space;
    // the callers' strings begin with a newline.
    Vector v = acesso.getVector(sql, false);
    double total = Util.extrairDouble(((Object[])v.get(0))[0]);
    return total;
  }

  /**
   * Mirror of getCanceladoCredito on the debit side, joined through ID_DEVEDORA; the G cells
   * subtract this from the credit total.
   */
  private double getCanceladoDebito(String condicao, int mes)
  {
    String whereNaoProcessados = "WHERE SUBSTRING(P.ID_PLANO, 1, 9) in ('896220400', '896210300')";

    String sql = "SELECT SUM(D.VALOR)\n" +
            "FROM CONTABIL_DIARIO D\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA\n" +
            whereNaoProcessados + "\n" +
            "AND D.ID_ORGAO IN (" + orgao + ")\n" +
            "AND D.ID_EXERCICIO = " + id_exercicio + condicao;

    Vector v = acesso.getVector(sql,false);
    double total = Util.extrairDouble(((Object[])v.get(0))[0]);
    return total;
  }

  /**
   * Same credit sum as getMovimento but joined to CONTABIL_FUNCAO through the ficha's ID_REGFUNCAO
   * instead of the expense table, so where_sql can filter on the function alias sf.
   */
  public double getMovimento1(String where_sql)
  {
    String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + 12;

    // The month-12 date test is appended last, after the caller's where_sql, just as in
    // getMovimento.
    String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
            "AND CR.ID_EXERCICIO = " + id_exercicio + "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

    Vector qry = acesso.getMatrizPura(sql);
    Object[] lin = (Object[])qry.get(0);
    return Util.extrairDouble(lin[0]);
  }
}
