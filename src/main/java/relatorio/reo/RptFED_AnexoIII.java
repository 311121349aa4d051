/*
 * Builds a revenue report for the bodies listed in where and fills it from a JasperReports
 * template. It first reads the body's header data and builds a period heading, then loads the
 * signatures. Next it calls a fixed series of get* methods that all write into one parameter map.
 * Each get* method runs a budget query on CONTABIL_FICHA_RECEITA; for every returned row it walks
 * twelve months from the reference month, asking a sum helper for that month's
 * CONTABIL_LANCTO_RECEITA entries. When Global.lancto_reo is set, each method also reads
 * CONTABIL_EVOLUCAO_RECEITA for an earlier year and adds or replaces keys. The progress dialog
 * opened by the constructor is disposed when exibirRelatorio ends.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptFED_AnexoIII {
  /**
   * Opened and shown by the constructor, advanced from 0 to 9 of 10 by exibirRelatorio and
   * disposed at its end, so one instance serves one report run.
   */
  private DlgProgresso progress;
  private Acesso acesso;
  private String titulo = "";
  private String cmd = "";
  /**
   * Inserted verbatim into every IN (...) clause on ID_ORGAO, in both the budget queries and the
   * monthly sum helpers, so it must already be a valid SQL value list.
   */
  private String where = "";
  private String ano;
  /**
   * Month number as text; every get* method parses it with Integer.parseInt to start its
   * twelve-month walk, so a non-numeric value throws NumberFormatException at the first get* call.
   */
  private String referencia;
  /**
   * Period code compared as text in exibirRelatorio; only "1" to "12" select a heading, and under
   * RO only "1" and "2" do.
   */
  private String ref;

  /**
   * True opens the filled report in a viewer window; false sends it to the printer.
   */
  private Boolean ver_tela = true;

  /**
   * When true, the FED_anexoIII_2009 template is filled instead of FED_anexoIII.
   */
  private boolean antigo;

  /**
   * Stores the inputs and shows the progress dialog at once; update(getGraphics()) paints it
   * before any query runs. No query runs until exibirRelatorio is called. mes becomes referencia
   * and condicao becomes where.
   */
  public RptFED_AnexoIII(Dialog dlg, Acesso a, Boolean visualizar, String mes,
      String condicao, String ref, boolean antigo) {

    acesso = a;
    ver_tela = visualizar;
    referencia = mes;
    where = condicao;
    this.ref = ref;
    this.antigo = antigo;

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  /**
   * Runs the whole report on the calling thread: header, period heading, signatures, the get*
   * calls in a fixed order, then the fill. The order matters because every get* method writes into
   * the same map, and a key written twice keeps the value from the later call.
   */
  public void exibirRelatorio() {

    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;
    String orgao = null;

    String nome_bim = "";

    // Montar parametros
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
        "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
        Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;
    try {
      // If no body row comes back, the getters below throw, the catch prints the error, and the
      // report goes on with null city and state and no crest.
      qry.next();
      orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    }
    catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // With no crest bytes the icon holds no image, so the logo parameter is null.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      // Transformar o byte em imagem
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // Usuário e Data de impressão
    String usuario_data = Global.Usuario.nome + " - ";

    // The result is the user name, a dash and today's date formatted by Util.parseSqlToBrDate.
    usuario_data += Util.parseSqlToBrDate(new Date());
    // Under RO the heading is a semester: ref 1 gives the first, ref 2 the second, and any other
    // ref leaves nome_bim empty. Elsewhere ref is read as a month pair: 1 or 2 gives
    // January–February, 3 or 4 March–April, and so on up to 11 or 12. For example, ref "7" yields
    // the January-to-August heading.
    if (Global.Orgao.uf.equals("RO")) {
      if (ref.equals("1"))
        nome_bim = "PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/1º SEMESTRE JANEIRO-JUNHO";
      else if (ref.equals("2"))
        nome_bim = "PERÍODO: JUNHO A DEZEMBRO "+Global.exercicio+"/2º SEMESTRE JULHO-DEZEMBRO";
    } else {      
      if (!(ref.equals("1") || ref.equals("2"))) {
        if (ref.equals("3") || ref.equals("4")) {
          nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (ref.equals("5") || ref.equals("6")) {
          nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (ref.equals("7") || ref.equals("8")) {
          nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (ref.equals("9") || ref.equals("10")) {
          nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (ref.equals("11") || ref.equals("12")) {
          nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        } 
      } else {
      nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
      }
    }

    // Parametros
    Map parametros = new HashMap();
    // Cidade
    parametros.put("orgao", cidade);
    // Brasão
    parametros.put("logo", brasao.getImage());
    // Empresa
    parametros.put("empresa", Global.getRodape());
    // Usuario e data
    parametros.put("usuario_data", usuario_data);
    // Secretaria
    parametros.put("secretaria", secretaria);
    // Setor
    parametros.put("setor", setor);
    // Estado
    parametros.put("estado", estado);
    // Exercicio
    parametros.put("exercicio", String.valueOf(Global.exercicio));

    // Empty when ref matched no branch above.
    parametros.put("titulo", nome_bim);
    // Assinaturas
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE " +
          "  FROM CONTABIL_ASSINATURAS " +
          "WHERE ID_EXERCICIO = "+Global.exercicio+ " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry_as = acesso.newQuery(sql);
    qry_as.next();
    
    String assina2 = qry_as.getString("ASSINATURA2");
    String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
    String assina3 = qry_as.getString("ASSINATURA3");
    String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
    
    // Signature 3 fills the prefeito parameters and signature 2 the secretario parameters.
    parametros.put("nomePrefeito", assina3);
    parametros.put("cargoPrefeito", cargo_assina3);
    parametros.put("nomeSecretarioFinanca", assina2);
    parametros.put("cargoSecretarioFinanca", cargo_assina2);
    parametros.put("nomeContador", qry_as.getString("CONTADOR"));
    parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
    parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
    parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

    // Call order fixes which value survives for a shared key. For example, with Global.lancto_reo
    // set, getSubCategoria's evolution branch writes e111 for slot 1 and code 11. getDeducao,
    // running last, writes the same key for slot 11 when its code is 1, and that later value
    // stays.
    progress.setMaxProgress(10);
    getSubCategoria(parametros);
    progress.setProgress(1);
    getAlinea(parametros);
    progress.setProgress(2);
    getAlinea1(parametros);
    progress.setProgress(3);
    getOutrosTributarios(parametros);
    progress.setProgress(4);
    progress.setProgress(5);
    getOutraTransferencia(parametros);
    progress.setProgress(6);
    getCategoria(parametros);
    progress.setProgress(7);
    getContribuicao(parametros);
    progress.setProgress(8);
    getCompensacao(parametros);
    progress.setProgress(9);
    getDeducao(parametros);
    // Query
    sql =
        "SELECT ID_EXERCICIO " +
        "FROM EXERCICIO " +
        "WHERE ID_EXERCICIO = " + Global.exercicio;
    qry = acesso.getQuery(sql);

    // Impressão
    JRResultSetDataSource jrRS;
    JasperPrint impressao = null;
    JasperViewer viewer;
    try {
      String nome_relatorio = "/rpt/FED_anexoIII.jasper";
      // The older template is chosen only when the constructor received antigo true.
      if (antigo) nome_relatorio = "/rpt/FED_anexoIII_2009.jasper";
      
      jrRS = new JRResultSetDataSource(qry);
      // The template is loaded from the classpath; a missing resource makes the fill fail, and the
      // catch below shows the error dialog.
      impressao = JasperFillManager.fillReport(
          getClass().getResourceAsStream(nome_relatorio),
          parametros, jrRS);
      if (ver_tela) {
        // false keeps the application running when the viewer window is closed.
        viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else {
        // The dialog is hidden before printing; printReport with false prints without showing a
        // print dialog.
        progress.setVisible(false);

        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }

    // Reached on every path, including a failed fill, because the catch does not return.
    progress.dispose();
  }

  /**
   * Fills the top-level revenue line: month labels a0–a11, monthly values b{slot}{code}, the
   * budget p{code} and column totals t0–t13. The budget query groups by the first character of the
   * top level C and keeps only '1', so it yields at most one row, with code 1. The monthly values
   * come from getArrecadada with alias S and length 1.
   */
  public void getCategoria(Map param) {
     String sql = "";

    double total_previsto = 0.00, total_arrecada = 0.00;
    double[] soma = new double[12];
    double valor = 0;

    // The walk starts at the reference month of the previous exercise, except when the reference
    // is January, when it covers the current exercise. With exercicio 2020 and referencia 5, it
    // runs 05/2019 to 12/2019 and then 01/2020 to 04/2020; with referencia 1, it runs 01/2020 to
    // 12/2020.
    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    double total = 0.00;
    sql =
            "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")\n" +
            "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    
    // Writes a0–a11 as MM/YYYY labels. After December the month is reset to 0 and the year bumped,
    // then mes++ makes it 1. The loop also leaves ano_ at the end year, which ano_anterior below
    // uses even when the budget query returns no rows.
    for( int i=0; i <= 11; i++ ) {
      param.put("a" + i, Util.formatar("00",mes)+"/"+ano_);
      if (mes > 11) {
        ano_++;
        mes = 0;
      }
      mes++;
    }
    total = 0.00;
    // Each budget row restarts the walk from referencia, so every row covers the same twelve
    // months as the labels.
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      total = 0.00;
      
      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getArrecadada(qry.getString(1), mes, ano_, "S", 1);
        param.put("b" + i + qry.getString(1), valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
       // soma[i] adds month slot i across rows; the evolution branch below adds to the same slots,
       // and they become t0–t11.
       soma[i]+=valor;
      }
       total_previsto += qry.getDouble(2);
       total_arrecada += total;
      // p{code} receives the running total_previsto rather than this row's budget alone; with the
      // single row this query can return, both are equal.
      param.put("p" + qry.getString(1), total_previsto);
    }
    
    // ano_anterior is one below the year the walk ended in. With referencia above 1, the walk ends
    // in exercicio, giving exercicio-1; with referencia 1, it ends in exercicio+1, giving
    // exercicio. The evolution query groups by column 1, the first character of U.
    if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);      
      sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "group by 1";
      System.out.println(sql);
      qry = acesso.newQuery(sql);      
      while (qry.next()) {

        total = 0.00;
        mes = Integer.parseInt(referencia);

        int z =0;
        // Runs from referencia to 11, giving 12-referencia slots, and does not run at all for
        // referencia 12. Column mes+1 holds month mes, because column 1 is the code and column 2
        // is VL_JAN. With referencia 5, slots z=0..6 read May to November; for code 1, May writes
        // b01, a051 and p051.
        for (int i = mes; i <= 11; i++) {
          param.put("b"+z+qry.getString(1), qry.getDouble(mes+1));
          param.put("a"+Util.formatar("00",i)+qry.getString(1), qry.getDouble(mes+1));
          param.put("p"+Util.formatar("00",i)+qry.getString(1), qry.getDouble(mes+1));

          z++;
          total += qry.getDouble(mes+1);
          if (mes > 11)
            break;
          mes++;
          // After mes++, column mes is the month just read, so soma[z-1] receives the same value
          // that was written to b{z-1}{code}.
          soma[z-1]+=qry.getDouble(mes);

        }
        // t12 adds only the evolution months actually read; t13 is left as the budget from the
        // main loop.
        total_arrecada += total;
      }

    }
    // t0–t11 are the monthly sums, t12 is the total collected, and t13 is the budget.
    param.put("t0", soma[0]);
    param.put("t1", soma[1]);
    param.put("t2", soma[2]);
    param.put("t3", soma[3]);
    param.put("t4", soma[4]);
    param.put("t5", soma[5]);
    param.put("t6", soma[6]);
    param.put("t7", soma[7]);
    param.put("t8", soma[8]);
    param.put("t9", soma[9]);
    param.put("t10", soma[10]);
    param.put("t11", soma[11]);
    param.put("t12", total_arrecada);
    param.put("t13", total_previsto);
  }

  /**
   * Writes monthly collections c{slot}{code} and budgets p{code} for each two-character prefix of
   * level S that starts with 1. For example, code 13 in slot 11 gives key c1113. The month walk is
   * the same as in getCategoria, but nothing is added to the t totals.
   */
  public void getSubCategoria(Map param) {
    String sql = "";

    
    sql =
            "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 1) = '1'\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")\n" +
            "GROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 2)";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0;
    // This start year survives only when the budget query returns no rows. ano_anterior below then
    // comes from this value: exercicio-2 for referencia above 1, or exercicio-1 for referencia 1.
    // After at least one row, it is exercicio-1 or exercicio instead.
    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    // Every row restarts the walk, so each code gets the same twelve calendar months.
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;
      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getArrecadada(qry.getString(1), mes, ano_, "S", 2);;
        param.put("c" + i + qry.getString(1), valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
      }
      // p{code} is this row's own budget, keyed by the two-character code.
      param.put("p" + qry.getString(1), qry.getDouble(2));
    }
   // The evolution query filters only by body, so it returns a row for every two-character prefix
   // of S recorded in that year, each with twelve month columns and the forecast.
   if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "group by 1";
       System.out.println(sql);
       qry = acesso.newQuery(sql);
       while (qry.next()) {

         double total = 0.00;
         mes = Integer.parseInt(referencia);
         // Writes e, c and d keys from column mes+1 (month mes), replacing the collection values
         // in the c keys of the same slots. The break after December limits it to slots
         // 0..12-referencia. For referencia 5, slots 0..7 receive May to December and slots 8..11
         // keep the values from the walk; for referencia 1, all twelve are replaced.
         for (int i = 0; i <= 11; i++) {
           param.put("e"+i+qry.getString(1), qry.getDouble(mes+1));
           param.put("c"+i+qry.getString(1), qry.getDouble(mes+1));
           param.put("d"+i+qry.getString(1), qry.getDouble(mes+1));
            String temp="d"+i+qry.getString(1);
            if (temp.equals("d11"))
                System.out.println("");

           total += qry.getDouble(mes+1);
           System.out.print("e"+i+qry.getString(1)+" ");
          if(mes > 11) break;
         mes++;

         }

       }

    }
  }

   /**
    * Same pattern as getSubCategoria, keyed by the six-character prefix of S and limited to the
    * four listed codes. It writes c{slot}{code} and p{code}; for example, code 111202 in slot 3
    * gives c3111202.
    */
   public void getAlinea(Map param) {
    String sql = "";

    sql =
            "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")\n" +
            "GROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 6)";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0;
    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    // Each listed code present in the budget gets a full walk of twelve getArrecadada calls with
    // length 6.
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;
      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getArrecadada(qry.getString(1), mes, ano_, "S", 6);;
        param.put("c" + i + qry.getString(1), valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
      }
      param.put("p" + qry.getString(1), qry.getDouble(2));

    }
    // Unlike the budget query, the evolution query has no code list, so e, c and d keys appear for
    // every six-character prefix recorded that year. The loop bounds match getSubCategoria's:
    // slots 0..7 for referencia 5.
    if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      // This query sums the evolution records per six-character code, so each code produces one
      // row and writes its c/d/e keys once.
      sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "group by 1";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      while (qry.next()) {

        double total = 0.00;
        mes = Integer.parseInt(referencia);
        for (int i = 0; i <= 11; i++) {
          param.put("e"+i+qry.getString(1), qry.getDouble(mes+1));
          param.put("c"+i+qry.getString(1), qry.getDouble(mes+1));
          param.put("d"+i+qry.getString(1), qry.getDouble(mes+1));
          total += qry.getDouble(mes);
          System.out.print("e"+i+qry.getString(1)+" ");
          if(mes > 11) break;
         mes++;

         }

       }

    }
  }

  /**
   * Eight-character version limited to seven listed codes, writing c{slot}{code} and p{code}. A
   * row whose code starts with 9 gets only its budget key. Every listed code starts with 17, so
   * each row returned here runs the full walk.
   */
  public void getAlinea1(Map param) {
    String sql = "";

    sql =
            "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")\n" +
            "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0;

    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;
      if (!qry.getString(1).substring(0,1).equals("9")) {
        for (int i = 0; i <= 11; i++) {
          //arrecadado
          valor = getArrecadada(qry.getString(1), mes, ano_, "S", 8);;
          param.put("c" + i + qry.getString(1), valor);
          total += valor;
          if (mes > 11) {
            ano_++;
            mes = 0;
          }
          mes++;
        }
      }
      param.put("p" + qry.getString(1), qry.getDouble(2));

    }
    // Reads the same seven codes on level D and writes only c keys, replacing the walk's values
    // for slots 0..12-referencia. For example, with referencia 5, slots 0..7 receive May to
    // December.
    if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 8), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')\n" +
            "AND SUBSTRING(f.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "GROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 8)";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      while (qry.next()) {

        double total = 0.00;
        mes = Integer.parseInt(referencia);
        for (int i = 0; i <= 11; i++) {
          param.put("c"+i+qry.getString(1), qry.getDouble(mes+1));
          total += qry.getDouble(mes+1);
          if(mes > 11) break;
         mes++;

         }

       }

    }
  }

  /**
   * Covers codes of level D starting with 11, minus the four six-character codes that getAlinea
   * reports. The budget query is an aggregate without GROUP BY, so it returns one row and the walk
   * runs once. It writes d0–d11 from getArrecadadaOutros, d12 as their twelve-month sum and d13 as
   * the budget.
   */
  public void getOutrosTributarios(Map param) {
    String sql = "";

    sql =
        "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')\n" +
            "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')\n" +
            "AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0;
    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;

      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getArrecadadaOutros(mes, ano_);
        // The d keys carry no code suffix, since this method reports a single aggregated line.
        param.put("d" + i, valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
      }
      param.put("d12", total);
      param.put("d13", qry.getDouble(1));

    }
   // This evolution query is not aggregated, so it returns one row per evolution record.
   // evolucao[z] accumulates across rows, and d{z} is rewritten after each row, so it ends as the
   // total over all records. It covers slots 0..11-referencia, for example May to November in
   // d0–d6 for referencia 5.
   if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 8), E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND E.ID_ORGAO IN (" + where + ")";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      double[] evolucao = new double[12];
      while (qry.next()) {

        double total = 0.00;
        mes = Integer.parseInt(referencia);
        int z =0;
        for (int i = mes; i <= 11; i++) {
          evolucao[z] += qry.getDouble(mes+1);
          param.put("d"+z, evolucao[z]);
          z++;
          total += qry.getDouble(mes+1);
          if (mes > 11)
            break;
          mes++;
        }
        // Writes d12 followed by the record's code with the forecast column 14, a key separate
        // from d12; when several records share a code, the last one read stays.
        param.put("d12"+qry.getString(1), qry.getDouble(14));

      }
    }
  }

  /**
   * Reports prefix 1210 of level S, for bodies whose FUNCAO is F, with every value negated. The
   * budget query groups by A's first four characters and can return several rows. Each row
   * rewrites the same p{slot}1210 keys with the same amounts, because getSomaContribuicao ignores
   * the row. x9 keeps the last row's negated budget.
   */
  public void getContribuicao(Map param) {
    String sql = "";

    sql =
        "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'\n" +
            "AND FH.ID_ORGAO IN ("+where+") and O.FUNCAO = 'F'\n" +
            "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0;
    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;
      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getSomaContribuicao(mes, ano_)* -1;
        param.put("p" + i + "1210", valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
      }
      param.put("x9", qry.getDouble(1)* -1);

    }
   // Only x9 followed by the code is written, from the forecast column 14; the month loop only
   // adds to a local total.
   if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "group by 1";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      while (qry.next()) {

        double total = 0.00;
        mes = Integer.parseInt(referencia);
        for (int i = 0; i <= 11; i++) {
          total += qry.getDouble(mes+1);
          if (mes > 11)
            break;
          mes++;
        }
        param.put("x9"+qry.getString(1), qry.getDouble(14));

      }
    }
  }

  /**
   * Same as getContribuicao for the six-character prefix 192210. It writes negated monthly values
   * under p{slot}192210, for example p11192210 for slot 11, and y9 as the negated budget.
   */
  public void getCompensacao(Map param) {
    String sql = "";

    sql =
        "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'\n" +
            "AND FH.ID_ORGAO IN ("+where+") and O.FUNCAO = 'F'\n" +
            "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0;
    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;

      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getSomaCompensacao(mes, ano_)* -1;
        param.put("p" + i + "192210", valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
      }
      param.put("y9", qry.getDouble(1)* -1);

    }
   // Only y9 followed by the code is written, from the forecast column 14.
   if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "group by 1";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      while (qry.next()) {

        double total = 0.00;
        mes = Integer.parseInt(referencia);
        for (int i = 0; i <= 11; i++) {
          total += qry.getDouble(mes+1);
          if(mes > 11) break;
          mes++;
        }
        param.put("y9"+qry.getString(1), qry.getDouble(14));

      }
    }
  }

  /**
   * Covers codes of S starting with 17, except the seven eight-character codes that getAlinea1
   * reports. The budget query is an aggregate without GROUP BY and without the body table join, so
   * it returns one row. It writes f{slot}99 from getArrecadadaTransferencia, f1299 as their sum
   * and f1399 as the budget.
   */
  public void getOutraTransferencia(Map param) {
    String sql = "";

    sql =
        "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    double valor =0, vl_deducao = 0;

    int mes = Integer.parseInt(referencia);
    int ano_;
    if (mes > 1) {
      ano_ = Global.exercicio - 1;
    }
    else {
      ano_ = Global.exercicio;
    }
    while (qry.next()) {
      mes = Integer.parseInt(referencia);
      if (mes > 1) {
        ano_ = Global.exercicio - 1;
      } else {
        ano_ = Global.exercicio;
      }
      double total = 0.00;

      for (int i = 0; i <= 11; i++) {
        //arrecadado
        valor = getArrecadadaTransferencia(mes, ano_);
        param.put("f" + i + "99", valor);
        total += valor;
        if (mes > 11) {
          ano_++;
          mes = 0;
        }
        mes++;
      }
      param.put("f1299", total);
      param.put("f1399", qry.getDouble(1));

    }
   // The evolution query has no code column, so column mes is month mes here (column 1 is VL_JAN).
   // It rewrites f{slot}99 for slots 0..12-referencia, for example May in slot 0 through December
   // in slot 7 for referencia 5; f1299 keeps the walk's total.
   if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'\n" +
            "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17210105', '17213600', '17220101', '17220102', '17220104', '17240100')\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND E.ID_ORGAO IN (" + where + ")";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      while (qry.next()) {

        double total = 0.00;
       
        mes = Integer.parseInt(referencia);
        for (int i = 0; i <= 11; i++) {
          param.put("f"+i+"99", qry.getDouble(mes));

          if(mes > 11) break;
          mes++;
        }

      }
    }
  }

  /**
   * Sums REO and ROA entries of exercise ano dated in calendar month mes, for codes starting with
   * 11 outside the four six-character codes. It is the monthly counterpart of
   * getOutrosTributarios' budget query.
   */
  public double getArrecadadaOutros(int mes, int ano) {
    String condicao = "";

    condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')"+
    "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) IN ('11')";
    // Only the month of L.DATA is tested; the year is taken from the exercise in FH.ID_EXERCICIO,
    // so ano picks the exercise and mes the calendar month.
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (!qry.next()) {
      return 0;
    }
    return qry.getDouble(1);
  }

  /**
   * Monthly sum of REO and ROA entries under prefix 1210 of S, for bodies with FUNCAO F;
   * getContribuicao negates the result.
   */
  public double getSomaContribuicao(int mes, int ano) {
    String condicao = "";

    condicao =
        "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' ";
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);

    if (!qry.next()) {
      return 0;
    }
     return qry.getDouble(1);
  }

  /**
   * Monthly sum of REO and ROA entries under prefix 192210 of S, for bodies with FUNCAO F;
   * getCompensacao negates the result.
   */
  public double getSomaCompensacao(int mes, int ano) {
    String condicao = "";

    condicao =
        "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (!qry.next()) {
      return 0;
    }
     return qry.getDouble(1);
  }

  /**
   * Monthly sum using the same code filter as getOutraTransferencia's budget; like that query, it
   * does not join CONTABIL_ORGAO.
   */
  public double getArrecadadaTransferencia(int mes, int ano) {
    String condicao = "";

    condicao =
        "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104'))";
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (!qry.next()) {
      return 0;
    }
    return qry.getDouble(1);
  }

   /**
    * Reports entries whose level U starts with 95 or 97, the codes every other get* method leaves
    * out. Budget rows are grouped by the first character of C. For each row, e{slot}{code} comes
    * from getSomaRedutor with alias C, s9 gets the twelve-month sum and p9 the budget; when there
    * are several rows, the last one stays.
    */
   public void getDeducao(Map param) {
     String sql = "";

     sql =
             "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
             "FROM CONTABIL_FICHA_RECEITA FH\n" +
             "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
             "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
             "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
             "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
             "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
             "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
             "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
             "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
             "WHERE FH.ID_EXERCICIO = "+Global.exercicio+"\n" +
             "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n" +
             "AND FH.ID_ORGAO IN ("+where+")\n" +
             "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
     System.out.println(sql);
     EddyDataSource.Query qry = acesso.newQuery(sql);
     double valor =0;
     int mes = Integer.parseInt(referencia);
     int ano_;
     if (mes > 1) {
       ano_ = Global.exercicio - 1;
     }
     else {
       ano_ = Global.exercicio;
     }
     // Each row restarts the walk at referencia, so every code is summed over the same twelve
     // months.
     while (qry.next()) {
       mes = Integer.parseInt(referencia);
       if (mes > 1) {
         ano_ = Global.exercicio - 1;
       } else {
         ano_ = Global.exercicio;
       }
       double total = 0.00;
       for (int i = 0; i <= 11; i++) {
         //arrecadado
         valor = getSomaRedutor(qry.getString(1), mes, ano_, "C", 1);
         param.put("e" + i + qry.getString(1), valor);
           System.out.println("e" + i + qry.getString(1)+" = "+valor);
         total += valor;
         if (mes > 11) {
           ano_++;
           mes = 0;
         }
         mes++;
       }
       param.put("s9", total);
       param.put("p9", qry.getDouble(2));

     }
    // Matches 95 or 97 on level D or on level U. With no code column, column mes is month mes. i
    // only counts iterations; the break after December gives keys e09 upward. For referencia 5,
    // e09 to e79 receive May to December; for referencia 1, e09 to e119 receive January to
    // December.
    if (Global.lancto_reo) {
      int ano_anterior = (ano_-1);
      sql = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE E.ID_EXERCICIO = "+ano_anterior+"\n" +
            "AND (SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') OR SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') )\n" +
            "AND E.ID_ORGAO IN ("+where+")";
      System.out.println(sql);
      qry = acesso.newQuery(sql);
      while (qry.next()) {

        int z = 0;
        mes = Integer.parseInt(referencia);
        for (int i = mes-1; i <= 11; i++) {
         param.put("e"+z+"9", qry.getDouble(mes));
         System.out.println(">>>>>> e"+z+"9 --"+qry.getDouble(mes));

         z++;
         if (mes > 11)
           break;
         mes++;

       }

      }

    }
   }

  /**
   * Same query as getArrecadada with the 95/97 test on U turned into IN, so it sums only the
   * entries the other helpers exclude. alias and quant choose the joined level and how many
   * leading characters must equal id.
   */
  public double getSomaRedutor(String id, int mes, int ano, String alias, int quant) {
    String condicao = "";

    // alias and quant go into the SQL as text and only id is passed through Util.quotarStr, so
    // alias must be one of the join aliases D, S, A, R, F, U or C.
    condicao =
        "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR "+quant+") = " + Util.quotarStr(id);
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (!qry.next()) {
      return 0;
    }
    return qry.getDouble(1);
  }

  /**
   * Sums L.VALOR for REO and ROA entries of exercise ano dated in calendar month mes, for the
   * bodies in where and excluding U prefixes 95 and 97. For example, getSubCategoria passes S and
   * 2: with id 11, mes 5 and ano 2019, it sums May entries of exercise 2019 whose S code starts
   * with 11. Every level from D to C is an INNER JOIN, so an account whose parent chain has fewer
   * than seven levels adds nothing.
   */
  public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
    String condicao = "";

    condicao =
        "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR "+quant+") = " + Util.quotarStr(id);
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
            "AND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    // An aggregate without GROUP BY returns one row even when nothing matches, with a NULL sum.
    // This 0 therefore applies only to a query that returns no row, and a NULL sum is read as
    // EddyDataSource's getDouble defines.
    if (!qry.next()) {
      return 0;
    }
    return qry.getDouble(1);
  }

  /**
   * Applies the same prefix and month filter to CONTABIL_EXCESSO instead of the entries table,
   * with no entry-type or 95/97 test. The LEFT JOIN to the budget row is followed by inner joins
   * on its columns and a WHERE on FH, so an excess row without a matching budget row is dropped.
   */
  public double getAtualizada(String id, int mes, int ano,
                              String alias, int quant) {
    String condicao = "";

    condicao =
        "\nAND SUBSTRING("+alias+".ID_RECEITA FROM 1 FOR "+quant+") = " + Util.quotarStr(id);
    condicao = condicao + "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
        "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_EXCESSO L\n" +
            "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = "+ano+condicao +
            "\nAND FH.ID_ORGAO IN ("+where+")";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (!qry.next()) {
      return 0;
    }
    return qry.getDouble(1);
  }

}
