/*
 * Builds the Anexo XIII balance report with JasperReports for one or more orgao ids and one fiscal
 * year. A constructor turns the orgao list into a quoted SQL list and opens a progress dialog.
 * exibirRelatorio then reads the header data and signatures of the session's current orgao. It
 * calls six query methods, each of which puts computed totals into one shared parameter map, and
 * fills the compiled template with that map over an exercise query. The methods share the quoted
 * list, the year and the progress dialog, and LanctoReceita is the only one that sets the progress
 * maximum.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the settings of one report request; every query method reads orgao and id_exercicio from
 * here and writes only into the Map it is given.
 */
public class RptAnexoXIII {

  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private String ano;
  private int mes;
  /**
   * Comma-separated list of quoted ids built by quotarLista, concatenated as is into every IN
   * (...) clause below.
   */
  private String orgao;
  /**
   * Defaults to the session's current year; only the six-argument constructor overrides it.
   */
  private int id_exercicio = Global.exercicio;
  /**
   * True shows the filled report in a viewer; false sends it to the printer without a print
   * dialog.
   */
  private Boolean ver_tela = true;  

  /**
   * Prepara o relatório do Anexo XIII
   * @param acesso
   */
  public RptAnexoXIII(Acesso acesso, Boolean visualizar, int mes, String orgao, Dialog dlg) {

    // This constructor leaves id_exercicio at Global.exercicio.
    this.acesso = acesso;
    this.ver_tela = visualizar;
    this.mes = mes;
    this.orgao = quotarLista(orgao);

    // The dialog is opened before any query runs and stays up until exibirRelatorio disposes it at
    // its end.
    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Painting right away makes the label text appear before the long queries start.
    progress.update(progress.getGraphics());

  }

  /**
   * Same as the other constructor, but reports on the given year instead of the session year.
   */
  public RptAnexoXIII(Acesso acesso, Boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {

    this.acesso = acesso;
    this.ver_tela = visualizar;
    this.mes = mes;
    this.id_exercicio = exercicio;
    this.orgao = quotarLista(orgao);

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());

  }  

  /**
   * Each item is trimmed, one pair of surrounding single quotes is removed with doubled quotes
   * inside undone, and the bare value goes through Util.quotarStr; items are joined with ", ". For
   * example "'01', 02" yields the values 01 and 02, each quoted by Util.quotarStr, so
   * already-quoted input is not quoted twice. Null returns null, and an empty string still yields
   * one quoted empty item because split returns a single empty element.
   */
  private static String quotarLista(String lista) {
    if (lista == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (String item : lista.split(",")) {
      String valor = item.trim();
      // The length check keeps a lone quote character from counting as both opening and closing
      // quote.
      if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
        valor = valor.substring(1, valor.length() - 1).replace("''", "'");
      if (sb.length() > 0)
        sb.append(", ");
      sb.append(Util.quotarStr(valor));
    }
    return sb.toString();
  }

  /**
   * Exibir relatório do Anexo XIII
   */
  public void exibirRelatorio() {
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String setor = null;
    String nome_orgao = null;

    // Header data comes from the session's current orgao (Global.Orgao.id), not from the list of
    // orgaos being reported.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
            " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;
    try {
      // Only the first row is read; if none comes back the getter fails, the catch prints the
      // error, and name, city, state and crest all stay null.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2); //Brasão
    } catch (Exception e) {System.out.println("Falha ao obter orgao. " + e);}


    ImageIcon brasao = new ImageIcon();
    // Without crest bytes the icon stays empty, and the logo and img parameters are not put at
    // all.
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    // Gives the user's name, a dash and today's date as formatted by Util.parseSqlToBrDate.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    // Raw Map that every query method below fills; its keys are the parameter names the template
    // is filled with.
    Map parametros = new HashMap();
    parametros.put("municipio", cidade);
    if (brasao_bytes != null)
       parametros.put("logo", brasao.getImage());
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    parametros.put("exercicio", String.valueOf(id_exercicio));
    if (brasao_bytes != null)
      parametros.put("img", gif_data);

    //Obter assinaturas
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3" +
          "  FROM CONTABIL_ASSINATURAS" +
          " WHERE ID_EXERCICIO = " + id_exercicio +
          " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    // Signatures are looked up by year and by the current orgao; only the first row is used.
    EddyDataSource.Query qry_as = acesso.newQuery(sql);
    qry_as.next();

    //1
    String assinal = qry_as.getString("ASSINATURA1");
    String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
    //2
    String assina2 = qry_as.getString("ASSINATURA2");
    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
    //3
    String assina3 = qry_as.getString("ASSINATURA3");
    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

    parametros.put("assinatura1", assinal);
    parametros.put("cargo_assina1", cargo_assinal);
    parametros.put("assinatura2", assina2);
    parametros.put("cargo_assina2", cargo_assina2);
    parametros.put("assinatura3", assina3);
    parametros.put("cargo_assina3", cargo_assina3);

    // Lists every selected orgao, ordered by id, for the header block.
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+ orgao +") " +
            "order by 1";

    qry = acesso.getQuery(sql);
    String nome_do_orgao = "";

    try {
      // Each row adds one line: the id formatted by Util.mascarar with the mask ##.##.##, a dash,
      // the name and a newline.
      while (qry.next()) {
        nome_do_orgao += Util.mascarar("##.##.##",qry.getString(1))+ " - " + qry.getString(2) + "\n";
      }
    } catch (Exception e) {System.out.println("Falha ao obter orgao. " + e);}

    parametros.put("nome_orgao", nome_do_orgao);               

    // Each call writes its own keys into parametros. LanctoReceita must keep running before
    // LanctoPagto, because it sets the progress maximum that LanctoPagto's progress updates rely
    // on.
    this.LanctoReceita(parametros);
    this.LanctoPagto(parametros);
    this.LanctoExtra(parametros);
    this.saldoAnterior(parametros);
    this.saldoBanco(parametros);
    this.restosPagar(parametros);

    // The data source only carries the chosen exercise row; the figures computed above reach the
    // template through parametros.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO" +
            " WHERE ID_EXERCICIO = " + id_exercicio;

    qry = acesso.getQuery(sql);

    JasperPrint impressao = null;

    try {
      JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

      // The compiled template is read from the classpath; any fill or print error lands in the
      // catch below, which shows a message instead of throwing.
      impressao =
              JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoXIII.jasper"), parametros, jrRS);
      if (ver_tela) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        // The progress dialog is hidden before printing; in viewer mode it stays visible until the
        // dispose below.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // Reached both after success and after a caught failure, closing the dialog opened by the
    // constructor.
    progress.dispose();
  }

  /**
   * Sums receita entries of types REO and ROA for the year and selected orgaos. The sums are
   * grouped by the first two characters of the receita id reached by three parent links above the
   * ficha's receita (R to S to A to RU). The rows are then classified twice: once by first digit
   * and once by two-digit code.
   */
  public void LanctoReceita(Map param) {
    String where = "";
    where = "WHERE L.TIPO IN ('REO', 'ROA') " +
            "AND L.ID_ORGAO IN ("+ orgao +") " +
            "AND L.ID_EXERCICIO = " + id_exercicio;
    
    String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n" +
                 "FROM CONTABIL_LANCTO_RECEITA L\n" +
                 "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                 "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                 "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                 "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                  where + " " +
                 "GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n" +
                 "ORDER BY 1";
    System.out.println(sql);             

    Vector matriz = acesso.getMatrizPura(sql);
    // Sets the progress range for this loop. No other method resets it, so LanctoPagto's loops use
    // it too; with an empty result the maximum becomes -1.
    progress.setMaxProgress(matriz.size() - 1);

    double totalC11 = 0;
    double totalC30 = 0;
    double totalD22 = 0;

    for (int i = 0; i < matriz.size(); i++) {

      Object[] itm = (Object[]) matriz.get(i);

      // Only the first character decides here. For example, rows 11 (100), 71 (50) and 21 (30)
      // give c11 = 150, c30 = 30 and d22 = 180. Codes starting with any other digit count in
      // neither total.
      if (Util.extrairStr(itm[0]).substring(0,1).equals("1") || Util.extrairStr(itm[0]).substring(0,1).equals("9") || Util.extrairStr(itm[0]).substring(0,1).equals("7")) {
        totalC11 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).substring(0,1).equals("2") || Util.extrairStr(itm[0]).substring(0,1).equals("8")) {
        totalC30 += Util.extrairDouble(itm[1]);
      }
    }

    param.put("c11", totalC11);
    param.put("c30", totalC30);

    totalD22 = totalC11+totalC30;
    param.put("d22", totalD22);

    double vl_12 = 0;
    double vl_13 = 0;
    double vl_14 = 0;
    double vl_15 = 0;
    double vl_16 = 0;
    double vl_17 = 0;
    double vl_18 = 0;
    double vl_19 = 0;
    double vl_21 = 0;
    double vl_22 = 0;
    double vl_23 = 0;
    double vl_24 = 0;
    double vl_25 = 0;

    double vl_9 = 0;
    double vl_92 = 0;

  for (int i = 0; i < matriz.size(); i++) {

      progress.setProgress(i);

      Object[] itm = (Object[]) matriz.get(i);

      // Code pairs such as 11 and 71 land in the same field, so the example above gives c12 = 150
      // and c21 = 30; codes not listed in this chain add to no field.
      if (Util.extrairStr(itm[0]).equals("11") || Util.extrairStr(itm[0]).equals("71")) {
        vl_12 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("12") || Util.extrairStr(itm[0]).equals("72")) {
        vl_13 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("13") || Util.extrairStr(itm[0]).equals("73")) {
        vl_14 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("14") || Util.extrairStr(itm[0]).equals("74")) {
        vl_15 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("15") || Util.extrairStr(itm[0]).equals("75")) {
        vl_16 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("16") || Util.extrairStr(itm[0]).equals("76")) {
        vl_17 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("17") || Util.extrairStr(itm[0]).equals("77")) {
        vl_18 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("19") || Util.extrairStr(itm[0]).equals("79")) {
        vl_19 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("21")) {
        vl_21 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("22")) {
        vl_22 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("23")) {
        vl_23 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("24")) {
        vl_24 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).equals("25")) {
        vl_25 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).substring(0,2).equals("95") || Util.extrairStr(itm[0]).substring(0,2).equals("97") || Util.extrairStr(itm[0]).substring(0,2).equals("91")) {
        vl_9 += Util.extrairDouble(itm[1]);
      } else if (Util.extrairStr(itm[0]).substring(0,2).equals("92")) {
        vl_92 += Util.extrairDouble(itm[1]);
      }
    }

  param.put("c12", vl_12);
  param.put("c13", vl_13);
  param.put("c14", vl_14);
  param.put("c15", vl_15);
  param.put("c16", vl_16);
  param.put("c17", vl_17);
  param.put("c18", vl_18);
  param.put("c19", vl_19);
  // vl_9 is published as c20 and vl_92 as c26, so the key numbers do not follow the variable
  // names.
  param.put("c20", vl_9);
  param.put("c26", vl_92);
  
  param.put("c21", vl_21);
  param.put("c22", vl_22);
  param.put("c23", vl_23);
  param.put("c24", vl_24);
  param.put("c25", vl_25);

 }

  /**
   * Every key is first put as 0.0 so it exists even when a query returns no row; each query then
   * overwrites one key with the SUM it returns. c46, c48 and f44 keep the zero put here.
   */
  public void LanctoExtra(Map param) {

    param.put("c42", 0.0);
    param.put("c44", 0.0);
    param.put("c46", 0.0);
    param.put("c48", 0.0);

    param.put("f42", 0.0);
    param.put("f44", 0.0);
    param.put("f46", 0.0);
    param.put("f48", 0.0);

    String where = "";
    where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " " +
       "AND R.ID_ORGAO IN ("+ orgao +")";

    //Receitas extras
    String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                 "FROM CONTABIL_LANCTO_RECEITA R\n" +
                 "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA \n" +
                 "AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                 "AND FH.TIPO_FICHA = R.TIPO_FICHA";

    // Only extra-budget receita entries of types REE and REA count toward c42, and the join also
    // requires the ficha type to match the entry's.
    String cmd_sql = sql + where + "\nAND R.TIPO IN ('REE', 'REA')";

    System.out.println(cmd_sql);
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

    if(qry.next())
      param.put("c42", qry.getDouble("TOTAL"));


    //Transferencia Bancarias
     sql = "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n" +
                  "WHERE M.ID_DESTINO IN ("+ orgao +") AND M.ID_ORIGEM <> M.ID_DESTINO\n" +
                  "AND M.ID_EXERCICIO = " + id_exercicio;
     // Transfers arriving in a selected orgao from a different orgao go to c44; the query for f48
     // below swaps origin and destination to count transfers leaving a selected orgao.
     qry = acesso.newQuery(sql);
     if(qry.next())
      param.put("c44", qry.getDouble("TOTAL"));

    //Despesas extras
    sql = "SELECT SUM(P.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
          "WHERE P.ID_ORGAO IN ("+ orgao +") " +
          "AND P.ID_EXERCICIO = " + id_exercicio+ " " +
          "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";

    // Pagamento values are summed but filtered by the empenho's expense type: EMR, SER, ERA and
    // SRA go to f42, while the later query with EME, SEE, EEA and SEA goes to f46.
    qry = acesso.newQuery(sql);

    if(qry.next())
      param.put("f42", qry.getDouble("TOTAL"));

    //Transferencia Bancarias
     sql = "SELECT SUM(M.VALOR) AS TOTAL FROM CONTABIL_TRANSF_BANCARIA M\n" +
                  "WHERE M.ID_ORIGEM IN ("+ orgao +") AND M.ID_DESTINO <> M.ID_ORIGEM\n" +
                  "AND M.ID_EXERCICIO = " + id_exercicio;
     qry = acesso.newQuery(sql);
     if(qry.next())
        param.put("f48", qry.getDouble("TOTAL"));

    //Despesas extras
    sql = "SELECT SUM(P.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
         "WHERE P.ID_ORGAO IN ("+ orgao +") " +
          "AND P.ID_EXERCICIO = " + id_exercicio+ " " +
          "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') ";

     qry = acesso.newQuery(sql);
     if(qry.next())
        param.put("f46", qry.getDouble("TOTAL"));
  }


  /**
   * Every query reads month 0 ledger rows and sums debits only, for four account groups. c53
   * covers the full account 111110000 and c54 the prefixes 1111201 and 1111299. c55 covers
   * 1111307, 1111308 and 1111399, and c56 covers 1141109 to 1141114. saldoBanco repeats these same
   * four month 0 queries as the base of its closing figures.
   */
  public void saldoAnterior(Map param){
    param.put("c53", 0.0);
    param.put("c54", 0.0);
    param.put("c55", 0.0);
    param.put("c56", 0.0);

    String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND P.ID_PLANO IN ('111110000')";

     System.out.println(sql);
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if(qry.next()){
      double saldo_cx_anterior = qry.getDouble("TOTAL");
      param.put("c53", saldo_cx_anterior);
    }

    sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

    // Comparing the first seven characters takes every sub-account under each prefix, while the
    // c53 query matches one full account code.
    qry = acesso.newQuery(sql);
    if(qry.next()){
      double saldo_aplicacao = qry.getDouble("TOTAL");
      param.put("c55", saldo_aplicacao);
    }
    
     sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
    qry = acesso.newQuery(sql);
    if(qry.next()){
      double saldo_anterior = qry.getDouble("TOTAL");
      param.put("c54", saldo_anterior);
    }

    sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND substring(P.ID_PLANO from 1 for 7) IN ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";
    qry = acesso.newQuery(sql);
    if(qry.next()){
      double saldo_anterior = qry.getDouble("TOTAL");
      param.put("c56", saldo_anterior);
    }
  }

  /**
   * Puts c45 = credits minus debits of accounts 212160201, 212160202 and 212160203 over month 13
   * rows. vl_inicial is 0, so credits of 500 and debits of 200 give 300, and if no row comes back
   * c45 is 0.
   */
  public void restosPagar(Map param){
    String where = "";
    double vl_inicial = 0;
    double vl_debito = 0;
    double vl_credito = 0;

    where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " " +
       "AND R.Mes = 13 " +
       "AND R.ID_ORGAO IN ("+ orgao +")";

    String sql = "SELECT SUM(R.VL_CREDITO) AS CREDITO, SUM(R.VL_DEBITO) AS DEBITO\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

    String cmd = sql + where + "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";

    EddyDataSource.Query qry = acesso.newQuery(cmd);

    if (qry.next()) {
      vl_debito = qry.getDouble("DEBITO");
      vl_credito = qry.getDouble("CREDITO");
    }
    param.put("c45", (vl_inicial + vl_credito) - vl_debito);
  }

  /**
   * Each figure is the month 0 debit total plus the net movement, debits minus credits, of months
   * 1 to 12 as set by the where clause below. For the cash account, an opening debit of 1000 with
   * movements of debit 400 and credit 150 gives f53 = 1000 + 250 = 1250. f53 and f55 keep their
   * 0.0 default when their movement query returns no row.
   */
  public void saldoBanco(Map param){
    param.put("f53", 0.0);
    param.put("f54", 0.0);
    param.put("f55", 0.0);
    param.put("f56", 0.0);

    String where = "";

    double total_disponivel = 0;

    where = "\nWHERE R.ID_EXERCICIO = " + id_exercicio + " " +
            "AND R.MES <> 0 " +
            "AND R.MES <= 12 " +
            "AND R.ID_ORGAO IN ("+ orgao +")";

    // Same opening cash query as c53 in saldoAnterior.
    String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND P.ID_PLANO IN ('111110000')";
     System.out.println(sql);
    EddyDataSource.Query qry = acesso.newQuery(sql);
    
    // An aggregate without GROUP BY returns one row, so the first row is read without checking
    // next().
    qry.next();
    double saldo_cx_anterior = qry.getDouble("TOTAL");
    
   //Caixa
    sql    = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

    // Net cash movement over months 1 to 12, using the where clause built above.
    String cmd = sql + where + "\nAND P.ID_PLANO = '111110000'";
     System.out.println(cmd);
    qry = acesso.newQuery(cmd);
     
    if(qry.next()){
         param.put("f53", qry.getDouble("TOTAL")  + saldo_cx_anterior);
         total_disponivel += saldo_cx_anterior + qry.getDouble("TOTAL");
       }
    
    //Aplicação
    sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
    qry = acesso.newQuery(sql);
    qry.next();
    // Month 0 debit of the application prefixes, the same figure as c55 in saldoAnterior.
    double saldo_aplicacao = qry.getDouble("TOTAL");
    
     sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

    // Net movement of the same application prefixes, added to their month 0 debit for f55.
    cmd = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
         System.out.println(cmd);
    qry = acesso.newQuery(cmd);
   
    if(qry.next()){
      param.put("f55", qry.getDouble("TOTAL") + saldo_aplicacao);
      total_disponivel += qry.getDouble("TOTAL") + saldo_aplicacao;
    }

    double saldo_banco = 0;
    // Reuses sql from the application movement query, which is the debit-minus-credit select; the
    // bank movement depends on sql not being reassigned between these two steps.
    cmd = sql + where + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
    qry = acesso.newQuery(cmd);
    qry.next();
    saldo_banco = qry.getDouble("TOTAL");
    
    sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

    qry = acesso.newQuery(sql);
    qry.next();
    double saldo_anterior = qry.getDouble("TOTAL");
     
    // f54 is the month 0 bank debit plus the bank movement over months 1 to 12.
    param.put("f54", saldo_anterior + saldo_banco);

    sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                 "FROM CONTABIL_RAZAO R\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                 "WHERE R.ID_EXERCICIO = " + id_exercicio + " " +
                 "AND R.MES = 0 " +
                 "AND R.ID_ORGAO IN ("+ orgao +")\n" +
                 "AND substring(P.ID_PLANO from 1 for 7) IN ('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')";
    qry = acesso.newQuery(sql);
    qry.next();
    double saldo_final = qry.getDouble("TOTAL");
     
    // f56 takes only the month 0 debit of the 1141109 to 1141114 prefixes; no movement from months
    // 1 to 12 is added.
    param.put("f56", saldo_final);
  }

  /**
   * Sums empenho values of types EMO and EOA for the year and selected orgaos per parent function,
   * the CONTABIL_FUNCAO row that is parent of the ficha's function. Each two-digit function id is
   * then mapped to one f key. Keys are put only for ids that appear in the result, so functions
   * without empenhos leave their key unset.
   */
  public void LanctoPagto(Map param) {
    String where = "";

    where = "WHERE E.ID_ORGAO IN ("+ orgao +") " +
            "AND E.ID_EXERCICIO = " + id_exercicio;

    //Obtenção Dos dados do Lancamento

    String tipo = " AND E.TIPO_DESPESA IN ('EMO', 'EOA')";

    String sql = "SELECT F.ID_FUNCAO, SUM(E.VALOR)\n" +
                 "FROM CONTABIL_EMPENHO E\n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                 "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                 "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                 where + tipo + " GROUP BY F.ID_FUNCAO ORDER BY 1";
    System.out.println(sql);
    Vector matriz = acesso.getMatrizPura(sql);

    for (int i = 0; i < matriz.size(); i++) {

      // Progress updates use the range set by LanctoReceita, not the size of this result.
      progress.setProgress(i);

      Object[] itm = (Object[]) matriz.get(i);

      // The else-if chain stops at the first match, so each row fills at most one key; for
      // example, row 10 with 500.0 puts f20 = 500.0.
      if(Util.extrairStr(itm[0]).equals("01")){
        param.put("f11", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("02")){
        param.put("f12", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("03")){
        param.put("f13", Util.extrairDouble(itm[1]));   

      }else if(Util.extrairStr(itm[0]).equals("04")){
        param.put("f14", Util.extrairDouble(itm[1]));      

      }else if(Util.extrairStr(itm[0]).equals("88")){
        param.put("f15", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("06")){
        param.put("f16", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("88")){
        param.put("f17", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("08")){
        param.put("f18", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("09")){
        param.put("f19", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("10")){
        param.put("f20", Util.extrairDouble(itm[1]));

      }else if(Util.extrairStr(itm[0]).equals("11")){
        param.put("f21", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("12")){
        param.put("f22", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("13")){
        param.put("f23", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("14")){
        param.put("f24", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("15")){
        param.put("f25", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("16")){
        param.put("f26", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("17")){
        param.put("f27", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("18")){
        param.put("f28", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("19")){
        param.put("f29", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("20")){
        param.put("f30", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("88")){
        param.put("f31", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("22")){
        param.put("f32", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("23")){
        param.put("f33", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("24")){
        param.put("f34", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("25")){
        param.put("f35", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("26")){
        param.put("f36", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("27")){
        param.put("f37", Util.extrairDouble(itm[1]));
      }else if(Util.extrairStr(itm[0]).equals("28")){
        param.put("f38", Util.extrairDouble(itm[1]));
      }
    }

    double totalF = 0;
    // A second pass totals every row, including ids that match no branch above; for example, rows
    // 01 (100) and 10 (500) give g38 = 600.
    for (int i = 0; i < matriz.size(); i++) {

      progress.setProgress(i);

      Object[] itm = (Object[]) matriz.get(i);
      totalF += Util.extrairDouble(itm[1]);
    }
    param.put("g38", totalF);
  
  }

}
