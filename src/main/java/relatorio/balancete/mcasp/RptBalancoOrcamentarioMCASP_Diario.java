/*
 * Builds the annual budget balance report by summing ledger, budget-forecast and credit tables one
 * report row at a time, and passing each figure to a compiled Jasper report as a named parameter.
 * exibirRelatorio first gathers header data: organ name, crest, signatures, explanatory note and
 * the list of selected organs. It then calls preenchimento for the revenue rows and preenchimento1
 * for the expense rows. Those two methods put cells such as c13, d13, e13 and CC11 to G27 into the
 * shared parameter map, and accumulate the six total fields that exibirRelatorio later compares to
 * derive the deficit and surplus cells. The ledger, forecast and credit queries share one scope:
 * the exercise in id_exercicio, the organs returned by listaOrgaos and months up to mes. The
 * filled report is then shown in a viewer or sent straight to the printer, while a progress dialog
 * is advanced in steps up to 34.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Each instance carries one report request (connection, month, organ list, exercise) plus the
 * running totals. A single exibirRelatorio call drives all the work. The totals are instance
 * state, so the fill methods must run on the same instance before the deficit and surplus
 * comparison reads them.
 */
public class RptBalancoOrcamentarioMCASP_Diario {

   /**
    * Connection behind every query in the class. getQuery returns a JDBC ResultSet, newQuery
    * returns an EddyDataSource.Query read by column name, and getMatrizPura returns a Vector whose
    * elements are Object[] rows.
    */
   private Acesso acesso;
   /**
    * Dialog advanced by setProgress from 1 to 20 in preenchimento and from 21 to 34 in
    * preenchimento1. exibirRelatorio disposes of it once the report is shown or printed.
    */
   private DlgProgresso progress;
   private String cmd = "";
   private String ano;
   /**
    * Month bound applied as "mes <= " in the ledger and forecast filters and as a month-of-date
    * bound on credits. Values 1 to 12 give the monthly balance sheet. 13 selects the accumulated
    * balance, and because no calendar month exceeds 12, the credit queries then cover the whole
    * year.
    */
   private int mes;
   /**
    * Organ ids separated by commas, each optionally wrapped in single quotes. listaOrgaos
    * normalises it for SQL IN lists, while the poder label and the explanatory-note lookup receive
    * the raw string unchanged.
    */
   private String orgao;
   /**
    * True opens a JasperViewer window; false prints directly without a dialog. The first
    * constructor leaves it at true.
    */
   private Boolean ver_tela = true;
   /**
    * Initialised from Global.exercicio when the object is created. Only the third constructor
    * replaces it, and the report queries and the exercicio parameter use this field.
    */
   private int id_exercicio = Global.exercicio;
   /**
    * Revenue column c total (initial budget). The first revenue row in preenchimento assigns it
    * and every later row adds to it, so calling preenchimento again starts from a fresh value
    * instead of doubling.
    */
   private double total_receita_c;
   /**
    * Revenue column d total (updated forecast), built the same way as total_receita_c: assigned on
    * row 13, then added to on each later row.
    */
   private double total_receita_d;
   /**
    * Revenue column e total (realised), the sum of credit-minus-debit results for every revenue
    * row. The auxiliary cells c83, d83 and e84 are not part of it.
    */
   private double total_receita_e;
   /**
    * Expense column CC total. preenchimento1 assigns it from row 11 and adds rows 12, 13, 16, 17,
    * 26, 27, 20 and 21. The F and G columns are never totalled.
    */
   private double total_despesa_c;
   /**
    * Expense column DD total, each row being its CC value plus the credits found by getMovimento
    * or getMovimento1.
    */
   private double total_despesa_d;
   /**
    * Expense column EE total, summed from the credit-minus-debit results on the 62213 accounts for
    * the same rows as CC.
    */
   private double total_despesa_e;
   /**
    * Passed unchanged to Funcao.getLanlaBex together with the raw orgao string and id_exercicio to
    * fetch the explanatory note.
    */
   private String codigo;
   private boolean diario = false;

   /**
    * Creates the progress dialog but never labels it, shows it or sets its maximum. Later
    * setProgress calls and the final dispose still run against this hidden dialog, so the field is
    * never null.
    */
   public RptBalancoOrcamentarioMCASP_Diario(Acesso conexao, int mes, String orgao, String codigo) {
      this.acesso = conexao;
      this.mes = mes;
      this.orgao = orgao;
      this.codigo = codigo;
      progress = new DlgProgresso(null);
   }

   /**
    * Same as the first constructor, but also takes the viewer or printer choice. The dialog is
    * made visible straight away, so the user sees it during the long run of queries that follows.
    */
   public RptBalancoOrcamentarioMCASP_Diario(Acesso conexao, boolean verTela, int mes, String orgao, String codigo) {
      this.acesso = conexao;
      this.ver_tela = verTela;
      this.mes = mes;
      this.orgao = orgao;
      this.codigo = codigo;
      progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Paints the dialog at once through its own Graphics instead of waiting for a repaint event,
      // so its label shows before the caller's thread blocks in the queries.
      progress.update(progress.getGraphics());
      // 34 matches the last setProgress call in preenchimento1, so the bar reaches its end exactly
      // when the expense rows are done.
      progress.setMaxProgress(34);
   }

   /**
    * Adds an explicit exercise that overrides the default taken from Global.exercicio. The
    * signature lookup in exibirRelatorio still reads Global.exercicio directly, so it is not
    * affected by this argument.
    */
   public RptBalancoOrcamentarioMCASP_Diario(Acesso conexao, boolean verTela, int mes, String orgao, String codigo, int exercicio) {
      this.acesso = conexao;
      this.ver_tela = verTela;
      this.mes = mes;
      this.orgao = orgao;
      this.codigo = codigo;
      this.id_exercicio = exercicio;
      progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());
      progress.setMaxProgress(34);
   }

   /**
    * Runs the whole report in a fixed order: header queries, revenue fill, expense fill, derived
    * deficit and surplus cells, then the Jasper fill and output. Everything runs on the calling
    * thread, and the progress dialog is disposed at the end whether the fill succeeds or fails.
    */
   public void exibirRelatorio() {
      java.io.InputStream gif_data = null;
      String cidade = null;
      String estado = null;
      String setor = null;
      String nome_orgao = null;
      // Header data comes from Global.Orgao.id, the organ of the current session, not from the
      // orgao field. With several organs selected the title still names the session organ; the
      // full selection appears in nome_orgao further down.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;
      // If no organ row exists, next() returns false and reading a column without a current row
      // throws an SQLException. The catch only logs it, so name, city, state and crest stay null
      // and the report is filled with those nulls.
      try {
         qry.next();
         nome_orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      // An empty icon is created in every case; the image is decoded from the stored bytes only
      // when the crest column was not null. The logo parameter below is guarded the same way.
      javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
      if (brasao_bytes != null) {
         brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      // Produces "user name - date", with the current date formatted by Util.parseSqlToBrDate, for
      // the report footer.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new java.util.Date());

      Map parametros = new HashMap();
      parametros.put("municipio", cidade);
      if (brasao_bytes != null) {
         parametros.put("logo", brasao.getImage());
      }
      // The "poder" label is decided by an exact match on the orgao string, with or without
      // quotes. A multi-organ list that contains 010000 still gets "Executivo".
      if (orgao.equals("010000") || orgao.equals("'010000'")) {
         parametros.put("poder", "Legislativo");
      } else {
         parametros.put("poder", "Executivo");
      }

      parametros.put("exercicio", String.valueOf(id_exercicio));
      parametros.put("orgao", nome_orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("setor", setor);
      // The subtitle always uses mes converted to a byte for Util.getNomeMes, including the value
      // 13 used for the accumulated balance.
      parametros.put("subtitulo", "REFERÊNCIA: " + Util.getNomeMes((byte) mes) + "/" + String.valueOf(id_exercicio));
      // Months 1 to 12 produce the monthly balance-sheet title. 13 and any other value fall to the
      // accumulated balance title; the last two branches put identical values.
      if (mes > 0 && mes < 13) {
         parametros.put("referencia", "MENSAL");
         parametros.put("titulo", "ANEXO 12 - BALANCETE ORÇAMENTÁRIO");
      } else if (mes == 13) {
         parametros.put("referencia", "ACUMULADO");
         parametros.put("titulo", "ANEXO 12 - BALANÇO ORÇAMENTÁRIO");
      } else {
         parametros.put("referencia", "ACUMULADO");
         parametros.put("titulo", "ANEXO 12 - BALANÇO ORÇAMENTÁRIO");
      }
      if (brasao_bytes != null) {
         parametros.put("img", gif_data);
      }
      // 13 is labelled "Balanço" instead of a month name. Every other value, including
      // out-of-range ones, goes through Util.getNomeMes.
      if (mes == 13) {
         parametros.put("mes", "Balanço");
      } else {
         parametros.put("mes", Util.getNomeMes((byte) mes));
      }

      // The organ filter is added only when the session organ is 020000 or 060000. For any other
      // organ the query returns every signature row of the exercise, and only the first row read
      // below is used.
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
              + "WHERE ID_EXERCICIO = " + Global.exercicio
              + (Global.Orgao.id.equals("020000") || Global.Orgao.id.equals("060000") ? " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) : "");

      EddyDataSource.Query qry_as = acesso.newQuery(sql);
      // The result of next() is not tested, so the six signature values come from whatever row the
      // query positions on first.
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
      // Unlike the other queries, the note lookup gets the orgao string as the caller wrote it,
      // quotes included, not the list rebuilt by listaOrgaos.
      parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

      // Lists every selected organ ordered by id; the resulting text goes to the nome_orgao
      // parameter.
      sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + listaOrgaos() + ") order by 1";
      qry = acesso.getQuery(sql);
      String nome_do_orgao = "";
      try {
         while (qry.next()) {
            // Each organ becomes one line: its id formatted with the ##.##.## mask, a dash, the
            // name and a newline. A trailing newline is left after the last organ.
            nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
         }
      } catch (java.sql.SQLException e) {
         System.out.println("Falha ao obter orgao. " + e);
      }
      parametros.put("nome_orgao", nome_do_orgao);
      // Both fill methods must run before the comparisons below, because they set the six totals
      // those comparisons read. Revenue runs first, and preenchimento ends at progress step 20,
      // where preenchimento1 picks up at 21.
      preenchimento(parametros);
      preenchimento1(parametros);

      // deficit (c79/d79/e79) ou superavit (CC30/DD30/EE30) entre receitas e despesas
      if (total_receita_c < total_despesa_c) {
         // For example, total_receita_c 900 and total_despesa_c 1000 give c79 = 100, while CC30
         // gets 0. Exactly one of each c79/CC30 pair can be positive; both are 0 when the totals
         // are equal.
         parametros.put("c79", total_despesa_c - total_receita_c);
      } else {
         parametros.put("c79", new Double(0.0));
      }
      if (total_receita_d < total_despesa_d) {
         parametros.put("d79", total_despesa_d - total_receita_d);
      } else {
         parametros.put("d79", new Double(0.0));
      }
      if (total_receita_e < total_despesa_e) {
         parametros.put("e79", total_despesa_e - total_receita_e);
      } else {
         parametros.put("e79", new Double(0.0));
      }
      // Mirror of the c79 test: with receita 1000 and despesa 900, CC30 = 100 and c79 = 0.
      if (total_despesa_c < total_receita_c) {
         parametros.put("CC30", total_receita_c - total_despesa_c);
      } else {
         parametros.put("CC30", new Double(0.0));
      }
      if (total_despesa_d < total_receita_d) {
         parametros.put("DD30", total_receita_d - total_despesa_d);
      } else {
         parametros.put("DD30", new Double(0.0));
      }
      if (total_despesa_e < total_receita_e) {
         parametros.put("EE30", total_receita_e - total_despesa_e);
      } else {
         parametros.put("EE30", new Double(0.0));
      }

      // This single-column query is the only record source of the report. Every figure travels in
      // parametros; the exercise row only gives the report one detail record carrying the
      // exercicio field.
      sql = "SELECT ID_EXERCICIO FROM EXERCICIO "
              + "WHERE ID_EXERCICIO = " + id_exercicio;
      qry = acesso.getQuery(sql);

      try {
         HashMap campos = new HashMap();
         ArrayList<HashMap> linhas = new ArrayList();
         while (qry.next()) {
            HashMap campoLinha = new HashMap();
            campoLinha.put("exercicio", qry.getString(1));
            linhas.add(campoLinha);
         }
         // The structure passed to Jasper is a list holding one map, whose listar key holds the
         // exercise rows. OrcamentarioDataSource walks the outer list.
         campos.put("listar", linhas);
         ArrayList<HashMap> lista = new ArrayList<HashMap>();
         lista.add(campos);
         OrcamentarioDataSource ds = new OrcamentarioDataSource(lista);
         // Loads the compiled template from the classpath at /rpt/bal_orcamento1.jasper and fills
         // it with the parameters and the one-record data source. A missing resource or any fill
         // error lands in the catch below.
         net.sf.jasperreports.engine.JasperPrint impressao
                 = net.sf.jasperreports.engine.JasperFillManager.fillReport(
                 getClass().getResourceAsStream("/rpt/bal_orcamento1.jasper"), parametros,
                 ds);

         if (ver_tela) {
            // The false argument keeps the viewer from exiting the application when its window is
            // closed.
            net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            // The progress dialog is hidden before printing so it does not sit over the print job;
            // in viewer mode it stays until the dispose below.
            progress.setVisible(false);
            // The false argument sends the report to the default printer without showing a print
            // dialog.
            net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
         }
      } catch (Exception e) {
         // Any fill, view or print failure is reported to the user with a generic error dialog,
         // and the exception text goes to standard output only.
         javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      // Runs after both paths and after the catch, so the dialog is released even when report
      // generation fails. The viewer is a separate window and stays open.
      progress.dispose();
   }

   // Receitas: previsao inicial (c), previsao atualizada (d) e realizada (e)
   public void preenchimento(Map param) {
      // Base query summing diary values whose debit account matches the plan filter. sql_credor
      // below is the same with the credit account. Each row appends a where_sql fragment that
      // starts with a newline and "and", so the fragments must keep that leading conjunction.
      String sql_devedor
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= " + mes;

      String sql_credor
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= " + mes;

      String sql_devedor_encerramento
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= 13";

      String sql_credor_encerramento
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= 13";


      String cmd_sql;
      EddyDataSource.Query qry;
      // First of the revenue progress steps; the revenue section ends at 20.
      progress.setProgress(1);

      double valor_credor = 0;
      // Column c of each revenue row is the budgeted amount from getOrcada. That query has no
      // month filter, so c values do not change with mes. Filters use the alias r of
      // CONTABIL_RECEITA and match a 1-prefix code together with its 7-prefix counterpart.
      double valor_devedor = getOrcada("\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
      param.put("c13", valor_devedor);
      total_receita_c = valor_devedor;

      // Column d adds forecast changes to column c. For example, a budget of 1000 and forecast
      // entries of 200 up to mes give c13 = 1000 and d13 = 1200.
      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
      param.put("d13", valor_devedor);
      total_receita_d = valor_devedor;

      // Realised revenue for row 13 counts only plan accounts under 6212, 62131 and 62139, a
      // narrower set than the 6212 or 6213 used by the later rows. The revenue code is matched on
      // the diary's own ID_RECEITA column.
      String where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '62131%' or p.ID_PLANO LIKE '62139%')\n"
              + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      // Reset to zero before each query so that, if no row comes back, the result cannot carry
      // over the budget figure still held in this variable.
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      // Realised revenue is credits minus debits on the matched accounts. For example, credits of
      // 500 and debits of 20 give e13 = 480, which is also the starting value of total_receita_e.
      param.put("e13", valor_credor - valor_devedor);
      total_receita_e = (valor_credor - valor_devedor);

      // Row 14 repeats the pattern of row 13 for codes 112 and 712. From here on the realised
      // filter uses the full 6212 or 6213 prefixes.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
      param.put("c14", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
      param.put("d14", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(2);

      // The same two account prefixes serve every realised revenue row from 14 onward; only the
      // revenue-code condition changes.
      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e14", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
      param.put("c15", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
      param.put("d15", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e15", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Filters only on the first seven characters of the plan account, with no revenue-code
      // condition, so every diary entry on account 5221301 up to mes counts.
      where_sql
              = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      // Unlike the revenue rows, c83 is debits minus credits and is not added to any total.
      param.put("c83", valor_devedor - valor_credor);

      // Row 17 uses codes 121 and 721. Rows are numbered after report lines, so some keys such as
      // c16 or c20 are never put here.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
      param.put("c17", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
      param.put("d17", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e17", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 18 uses codes 122 and 722, following the same three-column pattern.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
      param.put("c18", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
      param.put("d18", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(3);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e18", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 19 uses codes 123 and 723.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
      param.put("c19", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
      param.put("d19", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e19", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 21 uses codes 131 and 731. The progress step falls between its c and d cells; its
      // position has no effect on the figures.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
      param.put("c21", valor_devedor);
      total_receita_c += valor_devedor;
      progress.setProgress(4);
      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
      param.put("d21", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e21", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 22 uses codes 132 and 732.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
      param.put("c22", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
      param.put("d22", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e22", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      progress.setProgress(5);

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
      param.put("c23", valor_devedor);
      total_receita_c += valor_devedor;

      // Rows c23, c24 and c25 add getPrevisao for column d, like the rows around them.
      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
      param.put("d23", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e23", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 24 uses codes 134 and 734, computed the same way as row 23 above.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
      param.put("c24", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
      param.put("d24", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e24", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      progress.setProgress(6);

      // Row 25 uses codes 135 and 735.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
      param.put("c25", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
      param.put("d25", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e25", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 26 matches only the 136 prefix, with no 7-prefix counterpart in the budget, forecast
      // or realised filters.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '136%' )");
      param.put("c26", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '136%' )");
      param.put("d26", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '136%' )";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e26", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 27 uses codes 139 and 739.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
      param.put("c27", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
      param.put("d27", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e27", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 29 uses codes 141 and 741.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
      param.put("c29", valor_devedor);
      total_receita_c += valor_devedor;


      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
      param.put("d29", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e29", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 30 uses codes 142 and 742.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
      param.put("c30", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
      param.put("d30", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e30", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 31 uses codes 149 and 749.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
      param.put("c31", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
      param.put("d31", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e31", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;


      // Row 33 uses codes 151 and 751.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
      param.put("c33", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
      param.put("d33", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e33", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
      param.put("c34", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
      param.put("d34", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e34", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 35 uses codes 153 and 753.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
      param.put("c35", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
      param.put("d35", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e35", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 36 uses codes 159 and 759.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
      param.put("c36", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
      param.put("d36", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e36", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 37 matches two-digit prefixes 16 and 76, so every code starting with those digits
      // falls into this single row.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
      param.put("c37", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
      param.put("d37", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e37", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 39 uses codes 172 and 772. Rows 39 to 44 walk the 17x family one third digit at a
      // time.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
      param.put("c39", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
      param.put("d39", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e39", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
      param.put("c40", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
      param.put("d40", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e40", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')");
      param.put("c41", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')");
      param.put("d41", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e41", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
      param.put("c42", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
      param.put("d42", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e42", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
      param.put("c43", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
      param.put("d43", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e43", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
      param.put("c44", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
      param.put("d44", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e44", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 46 uses codes 191 and 791. Rows 46 to 50 cover 191 to 199, skipping 195 to 198.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
      param.put("c46", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
      param.put("d46", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e46", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
      param.put("c47", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
      param.put("d47", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e47", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
      param.put("c48", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
      param.put("d48", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e48", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
      param.put("c49", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
      param.put("d49", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e49", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
      param.put("c50", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
      param.put("d50", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e50", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 53 takes codes 211 and 811 but leaves out the four-digit groups 2111, 8111, 2114 and
      // 8114, which rows 74 and 75 count instead. This keeps those codes out of the row 53 figures
      // so they enter the totals only once.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') and substring(r.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')");
      param.put("c53", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') and substring(r.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')");
      param.put("d53", valor_devedor);
      total_receita_d += valor_devedor;

      // The realised filter repeats the same exclusion on the diary column, so columns c, d and e
      // of row 53 cover the same code set.
      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
              + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e53", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 54 takes codes 212 and 812 and leaves out 2122, 8122, 2123 and 8123, which rows 77 and
      // 78 count separately.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '212%' or r.ID_RECEITA like '812%') and substring(r.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')");
      param.put("c54", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '212%' or r.ID_RECEITA like '812%') and substring(r.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')");
      param.put("d54", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
              + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e54", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 56 uses codes 221 and 821.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
      param.put("c56", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
      param.put("d56", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e56", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
      param.put("c57", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
      param.put("d57", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(15);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e57", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 58 matches two-digit prefixes 23 and 83, so every code of that family lands here.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
      param.put("c58", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
      param.put("d58", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(15);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e58", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 60 uses codes 242 and 842. Rows 60 to 66 walk the 24x family from 242 to 248.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
      param.put("c60", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
      param.put("d60", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e60", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
      param.put("c61", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
      param.put("d61", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(16);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e61", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
      param.put("c62", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
      param.put("d62", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e62", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
      param.put("c63", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
      param.put("d63", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(17);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e63", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
      param.put("c64", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
      param.put("d64", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e64", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
      param.put("c65", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
      param.put("d65", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e65", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
      param.put("c66", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
      param.put("d66", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(18);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e66", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 68 uses codes 252 and 852.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
      param.put("c68", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
      param.put("d68", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e68", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 69 uses codes 255 and 855.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
      param.put("c69", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
      param.put("d69", valor_devedor);
      total_receita_d += valor_devedor;

      progress.setProgress(19);

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e69", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 70 uses codes 259 and 859.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
      param.put("c70", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
      param.put("d70", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e70", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 74 counts the 2111 and 8111 codes excluded from row 53, and still adds them to all
      // three revenue totals.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2111%' or r.ID_RECEITA like '8111%')");
      param.put("c74", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '2111%' or r.ID_RECEITA like '8111%')");
      param.put("d74", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e74", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 75 counts the 2114 and 8114 codes excluded from row 53.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2114%' or r.ID_RECEITA like '8114%')");
      param.put("c75", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '2114%' or r.ID_RECEITA like '8114%')");
      param.put("d75", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e75", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 77 counts the 2122 and 8122 codes excluded from row 54.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
      param.put("c77", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
      param.put("d77", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e77", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // Row 78 counts the 2123 and 8123 codes excluded from row 54.
      valor_devedor = getOrcada("\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");
      param.put("c78", valor_devedor);
      total_receita_c += valor_devedor;

      valor_devedor += getPrevisao("\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");
      param.put("d78", valor_devedor);
      total_receita_d += valor_devedor;

      where_sql
              = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
              + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e78", valor_credor - valor_devedor);
      total_receita_e += valor_credor - valor_devedor;

      // The query text is the same as the one behind c83, with the same mes bound, so d83 receives
      // the same value as c83 in a given run.
      where_sql
              = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("d83", valor_devedor - valor_credor);

      // Exact matches on four full account codes, not prefixes. Like c83, the result is debits
      // minus credits and is left out of the totals.
      where_sql
              = "\nand p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("e84", valor_devedor - valor_credor);
      // Last revenue step; preenchimento1 continues from 21.
      progress.setProgress(20);
   }

   // Despesas: dotacao inicial (CC), atualizada (DD), empenhada (EE), liquidada (F) e paga (G)
   public void preenchimento1(Map param) {
      // The expense base queries left-join the diary to its expense card, using the diary's
      // ID_EXERCICIO_FICHA, and then to the expense classification. A where condition on
      // de.ID_DESPESA is never true when that column is null, so entries without a card drop out
      // of every row that filters on it.
      String sql_devedor
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
              + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= " + mes;

      String sql_credor
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
              + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
              + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= " + mes;

      String cmd_sql;
      EddyDataSource.Query qry;

      // Column CC of row 11: plan accounts under 52211 with expense codes starting 31.
      String where_sql = "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '31%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      double valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      double valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      // CC is debits minus credits, the opposite sign of the EE, F and G columns below.
      param.put("CC11", valor_devedor - valor_credor);
      total_despesa_c = valor_devedor - valor_credor;

      // Adding the credits to valor_devedor while leaving valor_credor unchanged makes DD equal CC
      // plus the credits. For example, debits 1000 and credits 200 give CC11 = 800, and credits of
      // 150 from getMovimento give DD11 = 1150 - 200 = 950.
      valor_devedor += getMovimento("\nand d.ID_DESPESA like '31%'");
      param.put("DD11", valor_devedor - valor_credor);
      total_despesa_d = valor_devedor - valor_credor;

      progress.setProgress(21);

      // Column EE (committed) reads accounts under 62213 for the same expense group.
      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and de.ID_DESPESA like '31%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE11", valor_credor - valor_devedor);
      total_despesa_e = valor_credor - valor_devedor;

      // Column F reads accounts under 6221303 or 6221304. Column G below reads only 6221304, so
      // G's accounts are a subset of F's.
      where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
              + "and de.ID_DESPESA like '31%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      // F and G go only into the parameter map; no total field collects them.
      param.put("F11", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and de.ID_DESPESA like '31%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G11", valor_credor - valor_devedor);

      progress.setProgress(22);

      // Row 12 repeats the five-column pattern for expense codes starting 32.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and de.ID_DESPESA like '32%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC12", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      // This filter lacks the leading newline. getMovimento appends it right after the organ
      // list's closing parenthesis, which still separates the tokens in SQL.
      valor_devedor += getMovimento("and d.ID_DESPESA like '32%'");
      param.put("DD12", valor_devedor - valor_credor);

      total_despesa_d += valor_devedor - valor_credor;

      progress.setProgress(23);

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and de.ID_DESPESA like '32%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE12", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
              + "and de.ID_DESPESA like '32%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F12", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and de.ID_DESPESA like '32%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G12", valor_credor - valor_devedor);

      progress.setProgress(24);
      // Row 13 covers expense codes starting 33.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and de.ID_DESPESA like '33%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC13", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      valor_devedor += getMovimento("and d.ID_DESPESA like '33%'");
      param.put("DD13", valor_devedor - valor_credor);

      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and de.ID_DESPESA like '33%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE13", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      progress.setProgress(25);

      where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
              + "and de.ID_DESPESA like '33%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F13", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and de.ID_DESPESA like '33%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G13", valor_credor - valor_devedor);

      progress.setProgress(25);

      // Row 16 covers expense codes starting 44.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and de.ID_DESPESA like '44%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC16", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      valor_devedor += getMovimento("and d.ID_DESPESA like '44%'");
      param.put("DD16", valor_devedor - valor_credor);
      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and de.ID_DESPESA like '44%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE16", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      progress.setProgress(27);

      where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
              + "and de.ID_DESPESA like '44%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F16", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and de.ID_DESPESA like '44%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G16", valor_credor - valor_devedor);

      progress.setProgress(28);

      // Row 17 covers expense codes starting 45.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and de.ID_DESPESA like '45%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC17", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      valor_devedor += getMovimento("and d.ID_DESPESA like '45%'");
      param.put("DD17", valor_devedor - valor_credor);
      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and de.ID_DESPESA like '45%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE17", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      progress.setProgress(29);

      where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
              + "and de.ID_DESPESA like '45%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F17", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and de.ID_DESPESA like '45%'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G17", valor_credor - valor_devedor);

      progress.setProgress(30);

      // Row 26 covers nine six-digit expense prefixes under 4690, 4695 and 4696, joined with OR.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%' "
              + "or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%' "
              + "or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }
      param.put("CC26", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      // The credit filter names the same nine prefixes under alias d. Inside getMovimento that
      // refers to CONTABIL_DESPESA, aliased D, because unquoted SQL identifiers are
      // case-insensitive.
      valor_devedor += getMovimento("\nand (d.ID_DESPESA like '469072%' or d.ID_DESPESA like '469074%' or d.ID_DESPESA like '469076%' "
              + "or d.ID_DESPESA like '469572%' or d.ID_DESPESA like '469574%' or d.ID_DESPESA like '469576%' "
              + "or d.ID_DESPESA like '469672%' or d.ID_DESPESA like '469674%'  or d.ID_DESPESA like '469676%')");
      param.put("DD26", valor_devedor - valor_credor);
      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%' "
              + "or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%' "
              + "or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE26", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
              + "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%' "
              + "or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%' "
              + "or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F26", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%' "
              + "or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%' "
              + "or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G26", valor_credor - valor_devedor);

      progress.setProgress(31);

      // The exclusions are joined with AND, so CC27 to G27 leave out the row 26 codes.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' "
              + "and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%' "
              + "and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' "
              + "and de.ID_DESPESA not like '469576%' and de.ID_DESPESA not like '469672%' "
              + "and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC27", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      // Same exclusion as the CC27 filter, written against the D alias of getMovimento, so DD27
      // adds credits only for the codes CC27 counts.
      valor_devedor += getMovimento("\nand d.ID_DESPESA like '46%' and (d.ID_DESPESA not like '469072%' "
              + "and d.ID_DESPESA not like '469074%' and d.ID_DESPESA not like '469076%' "
              + "and d.ID_DESPESA not like '469572%' and d.ID_DESPESA not like '469574%' "
              + "and d.ID_DESPESA not like '469576%' and d.ID_DESPESA not like '469672%' "
              + "and d.ID_DESPESA not like '469674%' and d.ID_DESPESA not like '469676%')");
      param.put("DD27", valor_devedor - valor_credor);
      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' "
              + "and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%' "
              + "and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' "
              + "and de.ID_DESPESA not like '469576%' and de.ID_DESPESA not like '469672%' "
              + "and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE27", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
              + "and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' "
              + "and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%' "
              + "and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' "
              + "and de.ID_DESPESA not like '469576%' and de.ID_DESPESA not like '469672%' "
              + "and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F27", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' "
              + "and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%' "
              + "and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' "
              + "and de.ID_DESPESA not like '469576%' and de.ID_DESPESA not like '469672%' "
              + "and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G27", valor_credor - valor_devedor);

      progress.setProgress(32);

      // a partir daqui o filtro e pela funcao de governo, ate o mes informado
      sql_devedor
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
              + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= " + mes;

      // These replace both base queries for the rest of the method. Both joins are inner, so only
      // diary entries with a card and a function record are summed.
      sql_credor
              = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
              + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
              + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
              + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
              + "and d.ID_ORGAO in (" + listaOrgaos() + ")\n"
              + "and d.mes <= " + mes;

      // Row 20 selects by government function 999 instead of by expense code.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and sf.ID_FUNCAO = '999'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC20", valor_devedor - valor_credor);
      total_despesa_c += valor_devedor - valor_credor;

      // getMovimento1 limits the credits to months up to mes, like the queries above.
      valor_devedor += getMovimento1("\nand sf.ID_FUNCAO = '999'");
      param.put("DD20", valor_devedor - valor_credor);
      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and sf.ID_FUNCAO = '999'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE20", valor_credor - valor_devedor);
      total_despesa_e += valor_credor - valor_devedor;

      where_sql = "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')\n"
              + "and sf.ID_FUNCAO = '999'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F20", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and sf.ID_FUNCAO = '999'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G20", valor_credor - valor_devedor);

      progress.setProgress(33);

      // Row 21 repeats the row 20 pattern for function 997.
      where_sql = "\nand p.ID_PLANO like '52211%' \n"
              + "and sf.ID_FUNCAO = '997'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("CC21", valor_devedor - valor_credor);

      total_despesa_c += valor_devedor - valor_credor;

      // The credits here also come from getMovimento1, filtered on function 997 through its sf
      // alias.
      valor_devedor += getMovimento1("\nand sf.ID_FUNCAO = '997'");
      param.put("DD21", valor_devedor - valor_credor);

      total_despesa_d += valor_devedor - valor_credor;

      where_sql = "\nand p.ID_PLANO like '62213%'\n"
              + "and sf.ID_FUNCAO = '997'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("EE21", valor_credor - valor_devedor);

      total_despesa_e += valor_credor - valor_devedor;

      where_sql = "\nand (p.ID_PLANO like '6221303%'  or p.ID_PLANO like '6221304%')\n"
              + "and sf.ID_FUNCAO = '997'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("F21", valor_credor - valor_devedor);

      where_sql = "\nand p.ID_PLANO like '6221304%'\n"
              + "and sf.ID_FUNCAO = '997'";

      cmd_sql = sql_devedor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_devedor = 0;
      if (qry.next()) {
         valor_devedor = qry.getDouble("TOTAL");
      }

      cmd_sql = sql_credor + where_sql;
      qry = acesso.newQuery(cmd_sql);
      valor_credor = 0;
      if (qry.next()) {
         valor_credor = qry.getDouble("TOTAL");
      }

      param.put("G21", valor_credor - valor_devedor);

      // Final step; it equals the maximum set in the constructors.
      progress.setProgress(34);
   }

   /**
    * Minimal Jasper data source over a list of maps: one record per list element, exposing a
    * single field named listar.
    */
   public class OrcamentarioDataSource implements JRDataSource {

      private List itens;
      /**
       * Cursor position; starts before the first element so the first next() call moves to index
       * 0.
       */
      private int i = -1;

      public OrcamentarioDataSource(List arrayitens) {
         this.itens = arrayitens;
      }

      @Override
      public boolean next() throws JRException {
         // Advances, then reports whether the index is still inside the list. With the one-map
         // list built in exibirRelatorio, the first call returns true and the second false.
         i++;
         return (i < itens.size());
      }

      @Override
      public Object getFieldValue(JRField campo) throws JRException {
         // For the listar field it returns a new bean data source over the whole itens list. Every
         // other field name yields null.
         if ("listar".equals(campo.getName())) {
            return new JRBeanCollectionDataSource(itens);
         }
         return null;
      }
   }

   /**
    * Sums credit values (CONTABIL_CREDITO) for expense cards of types O, S, E and X within the
    * exercise and the selected organs. The caller's filter is appended before the month condition,
    * so it must start with a conjunction.
    */
   public double getMovimento(String where_sql) {
      // Months come from the credit date, so mes 13 includes every credit of the year.
      String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;

      String sql = "SELECT SUM(CR.VALOR) \n"
              + "FROM CONTABIL_CREDITO CR \n"
              + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
              + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
              + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
              + "AND CR.ID_EXERCICIO = " + id_exercicio
              + "\nAND CR.ID_ORGAO IN (" + listaOrgaos() + ")"
              + where_sql
              + condicao;

      // An aggregate query without GROUP BY returns exactly one row even when nothing matches, so
      // row 0 exists. The sum column is null in that case and is converted by Util.extrairDouble.
      Vector qry = acesso.getMatrizPura(sql);
      Object lin[] = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }

   /**
    * Sums VL_ORCADA of the revenue cards of the exercise and organs. It has no month filter, which
    * makes the c revenue column the same for any mes.
    */
   public double getOrcada(String where_sql) {
      String sql = "select sum(fh.VL_ORCADA) \n"
              + "from CONTABIL_FICHA_RECEITA fh \n"
              + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "where fh.ID_EXERCICIO = " + id_exercicio
              + "\nAND fh.ID_ORGAO in (" + listaOrgaos() + ")"
              + where_sql;

      Vector qry = acesso.getMatrizPura(sql);
      Object lin[] = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);

   }

   /**
    * Sums forecast entries of kind A up to mes for the revenue cards selected by the caller's
    * filter on alias r. Its result is added to the budgeted amount to form column d.
    */
   public double getPrevisao(String where_sql) {
      String sql = "select sum(p.VALOR) \n"
              + "from CONTABIL_PREVISAO_RECEITA p \n"
              + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO\n"
              + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "where p.ESPECIE = 'A'\n"
              + "AND fh.ID_EXERCICIO = " + id_exercicio
              + "\nAND fh.ID_ORGAO in (" + listaOrgaos() + ")"
              + "\nAND p.mes <= " + mes
              + where_sql;

      Vector qry = acesso.getMatrizPura(sql);
      Object lin[] = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);

   }

   /**
    * This is the same as getMovimento but joins the function table under the alias sf instead of
    * despesa.
    */
   public double getMovimento1(String where_sql) {

      // Works like getMovimento but joins the government function under alias sf. The lower-case
      // fh in the WHERE clause still resolves to the FH alias.
      String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= " + mes;
      String sql = "SELECT SUM(CR.VALOR) \n"
              + "FROM CONTABIL_CREDITO CR \n"
              + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
              + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
              + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
              + "AND CR.ID_EXERCICIO = " + id_exercicio
              + "\nAND CR.ID_ORGAO IN (" + listaOrgaos() + ")"
              + where_sql
              + condicao;

      // As in getMovimento, the single aggregate row is read and its first column converted to a
      // double.
      Vector qry = acesso.getMatrizPura(sql);
      Object lin[] = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }

   /**
    * Rebuilds the organ list for SQL IN clauses. Each comma-separated item is trimmed, stripped of
    * one pair of surrounding single quotes, passed through Util.quotarStr and joined with ", ".
    * For example, "'010000', 020000" yields entries for 010000 and 020000. It is recomputed on
    * every call.
    */
   private String listaOrgaos() {
      StringBuilder lista = new StringBuilder();
      for (String item : orgao.split(",")) {
         String id = item.trim();
         // The length check leaves a lone quote character unchanged. Only one enclosing pair is
         // removed, and only when the item both starts and ends with a quote.
         if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
            id = id.substring(1, id.length() - 1);
         }
         // The separator is added before every entry except the first, so the result has no
         // leading or trailing comma.
         if (lista.length() > 0) {
            lista.append(", ");
         }
         lista.append(Util.quotarStr(id));
      }
      return lista.toString();
   }

}
