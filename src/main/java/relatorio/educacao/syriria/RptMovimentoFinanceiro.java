/*
 * Builds a JasperReports report of bank account movement for accounts whose resource code has '2'
 * as its third character, and either shows it in a viewer or prints it. The constructor fixes the
 * period (a date range when mensal is true, otherwise a quarter chosen by mes1) and opens a
 * progress dialog. exibirRelatorio then loads the órgão header data, builds the parameter map and
 * calls getReport, which fills the main rows and adds the per-resource sub-report under "subrpt"
 * in that same map. For each account, getSaldoInicial, getEntrada and getSaida each run their own
 * queries through acesso, and the closing value is opening plus entries minus exits. The period
 * fields are shared by all the balance queries, so they must be set before any of them runs.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptMovimentoFinanceiro {
  private Acesso acesso;
  private DlgProgresso progress;
  /**
   * First month of the chosen quarter. Only 1, 4, 7 and 10 produce a period label and a month
   * filter; any other value leaves both out, so movements from the whole exercise are summed.
   */
  private int mes1;
  private int mes2;
  /**
   * SQL date literals set only when mensal is true; they stay null otherwise and are read only in
   * the mensal branches of getEntrada and getSaida.
   */
  private String data2_sql;
  private String data1_sql;
  private String data2;
  private String data1;
  /**
   * When true, movements are filtered by the data1 to data2 date range; when false, they are
   * filtered by the quarter derived from mes1.
   */
  private boolean mensal;
  /**
   * True opens the report in a viewer; false sends it straight to the printer.
   */
  private Boolean ver_tela = true;

  /**
   * Must run before exibirRelatorio because it sets every field the balance queries read and
   * creates the progress dialog that getReport advances and exibirRelatorio disposes.
   */
  public RptMovimentoFinanceiro(Dialog dlg, Acesso acesso, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2) {
    this.acesso = acesso;
    this.ver_tela = visualizar;
    this.mensal = mensal;
    this.mes1 = mes1;
    this.mes2 = mes2;
    if (mensal) {
      // Turns the typed date text into a SQL date literal that is later pasted into the BETWEEN
      // filters.
      this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
      this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
    }
    this.data1 = data1;
    this.data2 = data2;

    progress = new DlgProgresso(dlg);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Paints the dialog at once so its text is visible before the long-running query work starts
    // on this thread.
    progress.update(progress.getGraphics());
  }

  /**
   * Runs the whole report: header data, parameters, data rows, fill, then view or print. The
   * progress dialog is disposed at the end even when filling fails.
   */
  public void exibirRelatorio() {

    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String nome_orgao = null;

    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    // Only the first row is read. If there is none or the read fails, the error is printed, and
    // name, city, state and crest stay null, so the report goes on without them.
    try {
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }
    ImageIcon brasao = new ImageIcon();
    // The image is built only from real crest bytes; without bytes the "logo" parameter is never
    // put.
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    // Faz os preenchimentos de campos.
    Map parametros = new HashMap();
    // In quarterly mode the label depends on mes1 alone, e.g. mes1 = 7 gives "3º TRIMESTRE - "
    // followed by Global.exercicio. Other values add no "exercicio" entry at all.
    if (mensal) {
        parametros.put("exercicio", "PERIODO: " + this.data1 + " A " + this.data2);
    } else {
        if (mes1 == 1) {
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 4) {
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 7) {
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
        } else if (mes1 == 10) {
            parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
        }
    }
    parametros.put("municipio", nome_orgao);
    parametros.put("estado", estado);
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);

    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }

    // Must precede fillReport, because getReport puts the "subrpt" data source into this same
    // parametros map.
    List mainLst = this.getReport(parametros);
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
    JasperPrint impressao = null;

    // Preenche o relatório e o exibe ou imprime.
    try {
      // Loads the compiled template from the classpath; the fill then reads both parametros and
      // the main row list ds.
      InputStream input = this.getClass().getResourceAsStream("/rpt/movimento_financeiro.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);
      // The false flag keeps the application running when the viewer is closed. In the print
      // branch, printReport with false prints without showing a print dialog.
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      javax.swing.JOptionPane.showMessageDialog(null,
          "Falha ao gerar relatório!",
          "Erro",
          javax.swing.JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    progress.dispose();
  }

  /**
   * Obtem os dados do relatório principal e coloca o sub-relatório por recurso em "subrpt".
   * @return linhas do relatório principal
   */
  public List getReport(Map param) {
    // Counter shared by both loops below, so progress keeps rising across the main rows and the
    // sub-report rows.
    int i = 0;
    Map tab = null;
    List lst = new ArrayList(50);
    progress.setMaxProgress(100);

    // Disponibilidades.
    String sql = "select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO DIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
        "c.AGENCIA, c.NUMERO, 'DISPONIBILIDADES' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
        "from CONTABIL_CONTA c\n" +
        "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
        "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
        "inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n" +
        "where c.ID_ORGAO in ('010000', '020000')\n" +
        "and substring(p.ID_PLANO from 1 for 7) in ('1111101','1111102', '1111106') \n" +
        " and substring(c.ID_RECURSO from 3 for 1) = '2'\n" +
        "union\n" +
        "select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO DIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
        "c.AGENCIA, c.NUMERO, 'APLICAÇÕES FINANCEIRAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
        "from CONTABIL_CONTA c\n" +
        "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_RECURSO = c.ID_RECURSO\n" +
        "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
        "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
        "inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n" +
        "where c.ID_ORGAO in ('010000', '020000')\n" +
        "and substring(p.ID_PLANO from 1 for 7) in ('1111104') \n" +
        " and substring(c.ID_RECURSO from 3 for 1) = '2'\n" +
        "union\n" +
        "select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO INDIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
        "c.AGENCIA, c.NUMERO, 'DISPONIBILIDADES' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
        "from CONTABIL_CONTA c\n" +
        "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
        "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
        "inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n" +
        "where c.ID_ORGAO not in ('010000', '020000')\n" +
        "and substring(p.ID_PLANO from 1 for 7) in ('1111101','1111102', '1111106') \n" +
        " and substring(c.ID_RECURSO from 3 for 1) = '2'\n" +
        "union\n" +
        "select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO INDIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
        "c.AGENCIA, c.NUMERO, 'APLICAÇÕES FINANCEIRAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
        "from CONTABIL_CONTA c\n" +
        "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
        "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
        "inner join CONTABIL_CONTA_PLANO cp on cp.ID_CONTA = c.ID_CONTA and cp.ID_ORGAO = c.ID_ORGAO and cp.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.ID_REGPLANO\n" +
        "where c.ID_ORGAO not in ('010000', '020000')\n" +
        "and substring(p.ID_PLANO from 1 for 7) in ('1111104') \n" +
        " and substring(c.ID_RECURSO from 3 for 1) = '2'\n" +
        "order by 1, 7, 9, 2";

    // The union above gives four blocks. Órgãos 010000 and 020000 are labelled direct
    // administration and all others indirect, and each group is split into DISPONIBILIDADES (plan
    // prefixes 1111101, 1111102, 1111106) and APLICAÇÕES FINANCEIRAS (prefix 1111104). Only the
    // direct-administration applications block also requires a CONTABIL_FICHA_EXTRA row with the
    // account's resource. Rows are ordered by label, type, plan and account.
    EddyConnection c = null;
    try {
      // This transaction serves only the main query. It is closed and replaced before the
      // sub-report query, and the finally block closes whichever one is current.
      c = acesso.novaTransacao();
      ResultSet rs = c.createEddyStatement().executeQuery(sql);

      double total1 = 0,
          total2 = 0,
          total3 = 0,
          total4 = 0;

      double valor1, valor2, valor3, valor4;

      while (rs.next()) {
        tab = new HashMap(10);
        tab.put("orgao", rs.getString("ORGAO"));
        tab.put("disponibilidade", rs.getString("TIPO"));
        tab.put("tipo_conta", rs.getString("ID_PLANO") + " " + rs.getString("NOME"));
        tab.put("conta", rs.getString("NUMERO"));
        tab.put("agencia", rs.getString("AGENCIA"));
        tab.put("banco", rs.getString("BANCO"));
        tab.put("nome_conta", rs.getString("CONTA"));

        // Each main row costs five more queries: one for the opening balance and two each for
        // entries and exits.
        valor1 = getSaldoInicial(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"));
        total1 += valor1;
        tab.put("valor1", valor1);
        // Passing 2 selects the branch with no resource-prefix filter, so every entry and exit of
        // the account for the period counts.
        valor2 = getEntrada(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), rs.getString("TIPO"), 2);
        total2 += valor2;
        tab.put("valor2", valor2);
        valor3 = getSaida(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), rs.getString("TIPO"), 2);
        total3 += valor3;
        tab.put("valor3", valor3);
        // Closing value, e.g. opening 1000 + entries 250 - exits 400 = 850.
        valor4 = (valor1 + valor2 - valor3);
        total4 += valor4;
        tab.put("valor4", valor4);

        progress.setProgress(i++);

        // Verifica se existe movimento.
        if (rs.getString("TIPO").equals("DISPONIBILIDADES")) {
          if (valor1 > 0 || valor2 > 0 || valor3 > 0 || valor4 > 0) {
            lst.add(tab);
          }
        } else {
          if (valor2 > 0 || valor3 > 0) {
            lst.add(tab);
          }
        }
      }
      rs.getStatement().close();

      // Transações por Recurso.
      sql = "select distinct 'DO EXERCÍCIO' as EXERCICIO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
          "c.AGENCIA, c.NUMERO, r.ID_RECURSO, r.NOME, o.ID_ORGAO\n" +
          "from CONTABIL_CONTA c\n" +
          "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
          "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
          "inner join CONTABIL_RECURSO r on r.ID_RECURSO = c.ID_RECURSO\n" +
          "where substring(c.ID_RECURSO from 3 for 1) = '2'\n" +
          "union\n" +
          "select distinct 'DO EXERCÍCIO ANTERIORES' as EXERCICIO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
          "c.AGENCIA, c.NUMERO, r.ID_RECURSO, r.NOME, o.ID_ORGAO\n" +
          "from CONTABIL_CONTA c\n" +
          "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
          "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
          "inner join CONTABIL_RECURSO r on r.ID_RECURSO = c.ID_RECURSO\n" +
          "where substring(c.ID_RECURSO from 3 for 1) = '2'\n" +
          "order by 1, 7, 2";

      c.close();
      // A fresh transaction is opened for the sub-report query after the first one is closed.
      c = acesso.novaTransacao();
      Map tabSub = null;
      Collection minhaLista = new ArrayList();
      rs = c.createEddyStatement().executeQuery(sql);
      total1 = 0;
      total2 = 0;
      total3 = 0;
      total4 = 0;
      while (rs.next()) {
        tabSub = new HashMap(10);
        tabSub.put("ano", rs.getString("EXERCICIO"));
        tabSub.put("recurso", rs.getString("ID_RECURSO") + " " + rs.getString("NOME"));
        tabSub.put("conta", rs.getString("NUMERO"));
        tabSub.put("agencia", rs.getString("AGENCIA"));
        tabSub.put("banco", rs.getString("BANCO"));
        tabSub.put("nome_conta", rs.getString("CONTA"));

        // The opening balance counts as 0 on "DO EXERCÍCIO" rows, so it enters total1 and valor4
        // only on the "DO EXERCÍCIO ANTERIORES" row of the same account.
        valor1 = getSaldoInicial(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"));
        if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO")) {
          valor1 = 0;
        }
        total1 += valor1;
        if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO")) {
          tabSub.put("valor1", new Double(0.00));
        } else {
          tabSub.put("valor1", valor1);
        }
        // Entries count only on "DO EXERCÍCIO" rows and only for resources whose first digit is
        // '0'. The "ANTERIORES" row of the same account always shows 0.
        valor2 = 0;
        if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO")) {
          valor2 = getEntrada(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 0);
        }
        total2 += valor2;
        tabSub.put("valor2", valor2);
        valor3 = 0;
        // Exits are split by the first digit of the resource: '0' on the current-exercise row and
        // '9' on the previous-exercises row. For example, with opening 1000, entries 300, current
        // exits 200 and previous exits 50, the rows close at 0 + 300 - 200 = 100 and 1000 + 0 - 50
        // = 950.
        if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO")) {
          valor3 = getSaida(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 0);
        } else {
          // Saída dos exercícios anteriores.
          valor3 = getSaida(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 1);
        }
        total3 += valor3;
        tabSub.put("valor3", valor3);
        valor4 = (valor1 + valor2 - valor3);
        total4 += valor4;
        tabSub.put("valor4", valor4);

        progress.setProgress(i++);

        // Verifica se existe movimento.
        if (valor1 > 0 || valor2 > 0 || valor3 > 0 || valor4 > 0) {
          minhaLista.add(tabSub);
        }
      }

      // Sets the sub-report data through the caller's map rather than the return value, which
      // carries only the main rows.
      JRDataSource dataSource = new JRBeanCollectionDataSource(minhaLista);
      param.put("subrpt", dataSource);

      rs.getStatement().close();

      return lst;
    } catch (SQLException ex) {
      // SQL failures are rethrown unchecked, so they reach exibirRelatorio only if the caller lets
      // them through.
      throw new RuntimeException(ex);
    } finally {
      try {
        c.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Opening balance: the sum of deposit movements (ESPECIE 'D') flagged TRANSF_ANTERIOR = 'S' for
   * this account, órgão and Global.exercicio. The period filter is not applied.
   */
  public double getSaldoInicial(int id_conta, String id_orgao) {

    // Busca o saldo inicial...
    String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO \n" +
        "where TRANSF_ANTERIOR = 'S' \n" +
        "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and ID_EXERCICIO = " + Global.exercicio + "\n" +
        "and ESPECIE = 'D' and ID_CONTA = " + id_conta;

    Vector qry = acesso.getVector(sql);
    // The aggregate returns a single row and a single column; its value is converted with
    // Util.extrairDouble.
    double vl_deposito = Util.extrairDouble(((Object[]) qry.get(0))[0]);

    return vl_deposito;
  }


  /**
   * Exits for the period: the net paid value of payments drawn on the account plus bank transfers
   * that leave it, each optionally limited by resource prefix according to noExercicio.
   */
  private double getSaida(int id_conta, String id_orgao, String tipo, int noExercicio) {
    double vl_resultado = 0;
    Vector qry;
    String condicao = "",
        sql_tipo;

    // An always-true condition, so the WHERE clause below stays valid when every later condition
    // begins with "and".
    sql_tipo = "1=1";

    // Q1 covers months 1 to 3 only, while the later quarters run from month 1 to the end of that
    // quarter (e.g. mes1 = 7 gives months 1 to 9). Both queries alias their table as p, so one
    // condition string fits both.
    if (mensal) {
      condicao = "\nAND p.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
    } else {
      if (this.mes1 == 1) {
        condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
      } else if (this.mes1 == 4) {
        condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
      } else if (this.mes1 == 7) {
        condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
      } else if (this.mes1 == 10) {
        condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
      }
    }

    String sql_recurso = "9";
    String sql_recurso_trans = "9";
    // 0 keeps resources whose first digit is '0', taken from the expense ficha's application or
    // the extra ficha; 1 does the same for '9'; any other value applies no filter. Transfers are
    // filtered on the origin account's own resource instead.
    if (noExercicio == 0) { // exercício
      sql_recurso = "\nand (substring(r.ID_RECURSO from 1 for 1) = '0' or substring(fe.ID_RECURSO from 1 for 1) = '0')";
      sql_recurso_trans = "\nand substring(r.ID_RECURSO from 1 for 1) = '0'";
    } else if (noExercicio == 1) { // anteriores
      sql_recurso = "\nand (substring(r.ID_RECURSO from 1 for 1) = '9' or substring(fe.ID_RECURSO from 1 for 1) = '9')";
      sql_recurso_trans = "\nand substring(r.ID_RECURSO from 1 for 1) = '9'";
    } else {
      sql_recurso = "";
      sql_recurso_trans = "";
    }

    // Busca os pagamentos...
    String sql = "select sum(p.VL_LIQUIDO) from CONTABIL_PAGAMENTO p\n" +
        "LEFT join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
        "LEFT join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
        "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA \n" +
        "LEFT join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
        "LEFT join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
        "where " + sql_tipo + "\n" +
        "and p.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and p.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "and p.ID_CONTA = " + id_conta + condicao + sql_recurso;
    qry = acesso.getVector(sql);

    Object[] lin = (Object[]) qry.get(0);
    double vl_saida = Util.extrairDouble(lin[0]);

    // Busca transferência bancária (conta origem)...
    sql = "select sum(p.VALOR) from CONTABIL_TRANSF_BANCARIA p\n" +
        "LEFT join CONTABIL_CONTA c on c.ID_CONTA = p.ID_CONTA_ORIGEM and c.ID_ORGAO = p.ID_ORGAO\n" +
        "LEFT join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n" +
        "where p.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and p.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "and p.ID_CONTA_ORIGEM = " + id_conta + condicao + sql_recurso_trans;
    // Transfers out are matched by origin account; the same period condition and the transfer
    // resource filter are appended.
    qry = acesso.getVector(sql);

    lin = (Object[]) qry.get(0);

    double vl_transf = Util.extrairDouble(lin[0]);
    // Total exits, e.g. payments 700 + transfers out 300 = 1000.
    vl_resultado = vl_saida + vl_transf;

    return vl_resultado;
  }

  /**
   * Entries for the period: revenue postings credited to the account plus bank transfers arriving
   * at it. It uses the same noExercicio resource rules and the same period rules as getSaida.
   */
  private double getEntrada(int id_conta, String id_orgao, String tipo, int noExercicio) {
    double vl_resultado = 0;
    String sql_tipo,
        sql;
    Vector qry;

    sql_tipo = "1=1";

    String sql_recurso = "9";
    String sql_recurso_trans = "9";
    if (noExercicio == 0) { // exercício
      sql_recurso = "\nand (substring(r.ID_RECURSO from 1 for 1) = '0' or substring(fe.ID_RECURSO from 1 for 1) = '0')";
      sql_recurso_trans = "\nand substring(r.ID_RECURSO from 1 for 1) = '0'";
    } else if (noExercicio == 1) { // anteriores
      sql_recurso = "\nand (substring(r.ID_RECURSO from 1 for 1) = '9' or substring(fe.ID_RECURSO from 1 for 1) = '9')";
      sql_recurso_trans = "\nand substring(r.ID_RECURSO from 1 for 1) = '9'";
    } else {
      sql_recurso = "";
      sql_recurso_trans = "";
    }

    // Both entry queries alias their table as l, so this single condition string is appended to
    // each of them.
    String condicao = "";
    if (mensal) {
       condicao = "\nAND l.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
     } else {
       if (mes1 == 1) {
         condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
      } else if (mes1 == 4) {
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
      } else if (mes1 == 7) {
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
      } else if (mes1 == 10) {
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
      }
     }
     // Revenue resource is taken from the revenue ficha's application column, or from the extra
     // ficha when filtering by prefix.
     sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
        "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
        "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = L.ID_EXTRA AND FE.ID_ORGAO = L.ID_ORGAO AND FE.ID_EXERCICIO = L.ID_EXERCICIO AND FE.TIPO_FICHA = L.TIPO_FICHA \n" +
        "LEFT JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
        "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
        "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
        "LEFT join CONTABIL_RECURSO R ON R.ID_RECURSO = fh.ID_APLICACAO\n" +
        "WHERE " + sql_tipo + "\n" +
        "AND L.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "AND L.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "AND l.ID_CONTA IN (" + id_conta + ")" + condicao + sql_recurso;
    qry = acesso.getVector(sql);

    Object[] lin = (Object[]) qry.get(0);
    double vl_entrada = Util.extrairDouble(lin[0]);

    // Busca transferência bancária (conta destino)...
      sql = "select sum(l.VALOR) from CONTABIL_TRANSF_BANCARIA l\n" +
          "LEFT join CONTABIL_CONTA c on c.ID_CONTA = l.ID_CONTA_DESTINO and c.ID_ORGAO = l.ID_ORGAO\n" +
          "LEFT join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n" +
          "where l.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
          "and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
          "and l.ID_CONTA_DESTINO = " + id_conta + condicao + sql_recurso_trans;
      // Transfers in are matched by destination account and filtered on that account's resource.
      qry = acesso.getVector(sql);

      lin = (Object[]) qry.get(0);
  
      double vl_transf = Util.extrairDouble(lin[0]);
      // Total entries, e.g. revenue 400 + transfers in 100 = 500.
      vl_resultado = vl_entrada + vl_transf;

      return vl_resultado;
  }

}
