/*
 * Builds and shows or prints a revenue and expense report from a JasperReports template, with
 * every figure passed in as a report parameter. The constructor stores the month range, the organ
 * filter and the template path, and opens a progress dialog. exibirRelatorio then loads the organ
 * header and signatures, and calls the revenue and expense aggregators in sequence; each one adds
 * keys to the same parameter map. Each key is a column letter followed by a classification code
 * prefix. The aggregators share the bim1/bim2 month range and the where organ list, and they also
 * accumulate into instance fields. The constructor must run before exibirRelatorio, which disposes
 * the dialog when it finishes.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

/**
 * One instance serves one report run, because the redutor and total_* fields keep their values
 * between calls and are never reset.
 */
public class RptREO_AnexoI_Intra {
  
  private Acesso acesso;
  private DlgProgresso progress;
  private String cmd = "";
  private String ano;
  private String mes;
  private Boolean ver_tela = true;
  /**
   * bim1 and bim2 are the first and last month numbers of the period. Period queries use BETWEEN
   * bim1 AND bim2, and cumulative queries use months up to bim2.
   */
  private int bim1;
  private int bim2;
  private String bimestre;
  /**
   * Pasted as-is inside "ID_ORGAO IN (...)" in every query, so it must be a comma-separated list
   * of SQL literals.
   */
  private String where;
  /**
   * A classpath resource path, opened with getResourceAsStream when the report is filled.
   */
  private String relatorio;
    
    /**
     * Saves the period and filter settings for the query methods, chooses the template, and shows
     * the progress dialog right away so the user sees feedback before the first slow query.
     */
    public RptREO_AnexoI_Intra(Acesso acessoBanco, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, int tipo) {
        this.acesso = acessoBanco;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        // A tipo of 0 selects the REO template, and any other value selects the FED template. Both
        // receive the same parameters.
        if (tipo == 0)
            this.relatorio = "/rpt/REO_anexoI_Intra.jasper";
        else
            this.relatorio = "/rpt/FED_anexoI_Intra.jasper";
        // barra de progresso
       this.progress = new DlgProgresso(null);
       this.progress.getLabel().setText("Preparando relatório...");
       this.progress.setMinProgress(0);
       this.progress.setVisible(true);
       // Forces a paint of the dialog now, so its label shows up even though the queries that
       // follow run on the same thread.
       this.progress.update(progress.getGraphics());
    }
  
  /**
   * Builds the parameter map, fills the template and then opens a viewer or sends the report to
   * the printer. Report failures are shown in an error dialog, and the progress dialog is disposed
   * at the end.
   */
  public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Reads only the first row for the current organ. Any failure here is logged, and the
            // header values stay null, which leaves the matching parameters null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The coat of arms is turned into an image only when bytes were read. Otherwise the "logo"
        // key is never put, and the template sees it as absent.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", orgao);
        // The title joins the period label given to the constructor with the fiscal year, for
        // example "2º Bimestre - 2023".
        parametros.put("titulo", bimestre + " - " + Global.exercicio);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));          
        // para as assinaturas 
        sql = "SELECT "
                + "ASSINATURA1, "
                + "CARGO_ASSINA1, "
                + "ASSINATURA2, "
                + "CARGO_ASSINA2, "
                + "ASSINATURA3, "
                + "CARGO_ASSINA3, "
                + "CONTADOR, "
                + "CARGO_CONTADOR, "
                + "CONTROLE, "
                + "CARGO_CONTROLE "                
                + "  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signature names and positions for the current year and organ are mapped to named
        // template parameters. ASSINATURA3 fills the "Prefeito" fields and ASSINATURA2 fills the
        // "SecretarioFinanca" fields.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
      // The aggregators all write into the same map, and getCategoria must run before anything
      // reads vl_redutor, because that call is where the field gets set.
      this.progress.setMaxProgress(9);
      getCategoria(parametros);
      this.progress.setProgress(1);
      getSubCategoria(parametros);
      this.progress.setProgress(2);
      getFonte(parametros);
      this.progress.setProgress(3);
      getAlinea(parametros);
      this.progress.setProgress(4);
      getCategoriaDespesa(parametros);
      this.progress.setProgress(5);
      getGrupoDespesa(parametros);
      this.progress.setProgress(6);
      
     
      // The data source is one row for the current fiscal year, so the template prints a single
      // detail pass and takes all of its values from parametros.
      sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
      qry = acesso.getQuery(sql);
      JasperPrint impressao = null;
      try {
          JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
          impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream(relatorio), parametros, jrRS);
          if (ver_tela) {
              // Passing false as the second argument means closing the viewer does not end the
              // application.
              JasperViewer viewer = new JasperViewer(impressao, false);
              viewer.setVisible(true);
          } else {
              // The progress dialog is hidden before printing, and printReport with false prints
              // with no printer dialog.
              this.progress.setVisible(false);
              JasperPrintManager.printReport(impressao, false);
          }
      } 
      catch (Exception e) {
          JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
          System.out.println("Falha ao gerar relatorio. " + e);
      }
      this.progress.dispose();
    }

  /**
   * Budget, period and cumulative amounts for revenue category "9". Only getCategoria sets them,
   * and it adds them into the line-1 figures.
   */
  private double vl_redutor = 0;
  private double vl_redutor_d = 0;
  private double vl_redutor_f = 0;
  
/**
 * Sums the budgeted revenue for each one-character top-level code, walking the seven-level parent
 * chain up to alias C. It then fetches the period and cumulative collections through getArrecadada
 * and writes keys b through h for each code, plus the reo totals.
 */
public void getCategoria(Map param) {
      // *** RECEITA
      String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_RECEITA FH\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" + 
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                   "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                          "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')\n" +
                   "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
      // Returns one row per first character of C.ID_RECEITA, and only the characters '7' and '8'
      // pass the filter.
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double total_b = 0;
      double total_d = 0;
      double total_f = 0;
      double valor_d = 0;
      double valor_f = 0;
      double vl1 = 0;
      double vl_d1 = 0;
      double vl_f1 = 0;
      while (qry.next()) {
          // Row "1" is kept apart, and its keys are written after the loop so the redutor amounts
          // can be added to it.
          if (qry.getString(1).equals("1")) {
            vl1 += qry.getDouble(2);
            vl_d1 = getArrecadada("1", true, "C", 1);
            vl_f1 = getArrecadada("1", false, "C", 1);
            total_d += vl_d1;
            total_f += vl_f1;
          }
          else {
            valor_d = getArrecadada(qry.getString(1), true, "C", 1);
            valor_f = getArrecadada(qry.getString(1), false, "C", 1);
            // A row "9" saves its amounts in the redutor fields and still gets its own b9 through
            // h9 keys.
            if (qry.getString(1).equals("9")) {
              vl_redutor = qry.getDouble(2);
              vl_redutor_d = valor_d;
              vl_redutor_f = valor_f;
            }
            // Keys per code: b and c hold the budget, d the period amount, e is d/b, f the
            // cumulative amount, g is f/b, and h is b−f. For example, code 7 with a budget of
            // 1000, 150 in the period and 600 to date gives e7=0.15, g7=0.6 and h7=400. A budget
            // of 0 makes e and g Infinity or NaN, since this is double division.
            param.put("b" + qry.getString(1), qry.getDouble(2));
            param.put("c" + qry.getString(1), qry.getDouble(2));
            param.put("d" + qry.getString(1), valor_d);
            param.put("e" + qry.getString(1), valor_d / qry.getDouble(2));
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_f / qry.getDouble(2));
            param.put("h" + qry.getString(1), qry.getDouble(2) - valor_f);
          }
          total_b += qry.getDouble(2);
          total_d += valor_d;
          total_f += valor_f;
      }
      // When no "1" row exists, vl1 stays 0 and e1 and g1 become 0/0 = NaN, unless the redutor
      // values are non-zero.
      param.put("b1", vl1 + vl_redutor);
      param.put("c1", vl1 + vl_redutor);
      param.put("d1", vl_d1 + vl_redutor_d);
      param.put("e1", (vl_d1+vl_redutor_d) / vl1);
      param.put("f1", vl_f1 + vl_redutor_f);
      param.put("g1", (vl_f1+vl_redutor_f) / vl1);
      param.put("h1", vl1 - vl_f1);
      
      // reo1 and reo2 hold the budget total over all rows, reo3 and reo4 the period and cumulative
      // totals, and reo5 the budget minus the cumulative total.
      param.put("reo1", total_b);
      param.put("reo2", total_b);
      param.put("reo3", total_d);
      param.put("reo4", total_f);
      param.put("reo5", total_b - total_f);
  }
  
  /**
   * Uses the same b through h key pattern as getCategoria, but one level down. It groups by the
   * first two characters of the alias-U code and keeps only codes whose first character is '7' or
   * '8'.
   */
  public void getSubCategoria(Map param) {
      // *** RECEITA
      String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_RECEITA FH\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')\n" +
                   "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
      // Writes the generated SQL to standard output.
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double total_b = 0;
      double total_d = 0;
      double total_f = 0;
      double valor_d = 0;
      double valor_f = 0;
      double vl1 = 0;
      double vl_d1 = 0;
      double vl_f1 = 0;
      while (qry.next()) {
          // Code "17" is kept out of the per-row keys, and its keys are written after the loop
          // from vl1, vl_d1 and vl_f1.
          if (qry.getString(1).equals("17")) {
            vl1 += qry.getDouble(2);
            vl_d1 = getArrecadada("17", true, "U", 2);
            vl_f1 = getArrecadada("17", false, "U", 2);
          }
          else {
            valor_d = getArrecadada(qry.getString(1), true, "U", 2);
            valor_f = getArrecadada(qry.getString(1), false, "U", 2);
            param.put("b" + qry.getString(1), qry.getDouble(2));
            param.put("c" + qry.getString(1), qry.getDouble(2));
            param.put("d" + qry.getString(1), valor_d);
            param.put("e" + qry.getString(1), valor_d / qry.getDouble(2));
            param.put("f" + qry.getString(1), valor_f);
            param.put("g" + qry.getString(1), valor_f / qry.getDouble(2));
            param.put("h" + qry.getString(1), qry.getDouble(2) - valor_f);
            total_b += qry.getDouble(2);
            total_d += valor_d;
            total_f += valor_f;
          }
      }
      // These keys are written even when no "17" row came back. In that case b17 is 0 and e17 and
      // g17 are NaN.
      param.put("b17", vl1);
      param.put("c17", vl1);
      param.put("d17", vl_d1);
      param.put("e17", vl_d1 / vl1);
      param.put("f17", vl_f1);
      param.put("g17", vl_f1 / vl1);
      param.put("h17", vl1 - vl_f1);
  }
  
  /**
   * Writes b through h keys for each three-character code prefix at alias F, limited to trees
   * whose alias-U code starts with '7' or '8'. No code is treated as a special case.
   */
  public void getFonte(Map param) {
      // *** RECEITA
      String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_RECEITA FH\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')\n" +
                   "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double total_b = 0;
      double total_d = 0;
      double total_f = 0;
      double valor_d = 0;
      double valor_f = 0;
      while (qry.next()) {
          valor_d = getArrecadada(qry.getString(1), true, "F", 3);
          valor_f = getArrecadada(qry.getString(1), false, "F", 3);
          param.put("b" + qry.getString(1), qry.getDouble(2));
          param.put("c" + qry.getString(1), qry.getDouble(2));
          param.put("d" + qry.getString(1), valor_d);
          param.put("e" + qry.getString(1), valor_d / qry.getDouble(2));
          param.put("f" + qry.getString(1), valor_f);
          param.put("g" + qry.getString(1), valor_f / qry.getDouble(2));
          param.put("h" + qry.getString(1), qry.getDouble(2) - valor_f);
          total_b += qry.getDouble(2);
          total_d += valor_d;
          total_f += valor_f;
      }
  }

  
  /**
   * Same pattern at alias A with a six-character prefix, but only the four listed prefixes can
   * produce keys. Keys for any of these prefixes with no budget rows are never put.
   */
  public void getAlinea(Map param) {
      // *** RECEITA
      String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_RECEITA FH\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')\n" +
                        "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')\n" +
                   "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double total_b = 0;
      double total_d = 0;
      double total_f = 0;
      double valor_d = 0;
      double valor_f = 0;
      while (qry.next()) {
          valor_d = getArrecadada(qry.getString(1), true, "A", 6);
          valor_f = getArrecadada(qry.getString(1), false, "A", 6);
          param.put("b" + qry.getString(1), qry.getDouble(2));
          param.put("c" + qry.getString(1), qry.getDouble(2));
          param.put("d" + qry.getString(1), valor_d);
          param.put("e" + qry.getString(1), valor_d / qry.getDouble(2));
          param.put("f" + qry.getString(1), valor_f);
          param.put("g" + qry.getString(1), valor_f / qry.getDouble(2));
          param.put("h" + qry.getString(1), qry.getDouble(2) - valor_f);
          total_b += qry.getDouble(2);
          total_d += valor_d;
          total_f += valor_f;
      }
  }
  
  
  /**
   * Sums revenue postings of type REO or ROA for the current year and organs whose alias-level
   * code starts with id. The alias must be one of D, S, A, R, F, U or C from the join chain, and
   * quant must match the length of id.
   */
  public double getArrecadada(String id, boolean bim, String alias, int quant) {
      String condicao = "";
      // For example, id="17", alias "U" and quant 2 give "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)
      // = '17'", with id quoted by Util.quotarStr.
      condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
      // With bim1=3 and bim2=4, bim=true counts March and April, and bim=false counts every month
      // up to April.
      if (bim)
          condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
      else
          condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
      // *** RECEITA
      String sql = "SELECT SUM(L.VALOR)\n" +
                   "FROM CONTABIL_LANCTO_RECEITA L\n" +
                   "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                   "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('7', '8')\n" +
                   "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +
                   "AND FH.ID_ORGAO IN (" + where + ")";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // Returns 0 only when no row comes back at all. Every alias filter matches the result of
      // SUM, which gives a single row.
      if (!qry.next())
          return 0;
      return qry.getDouble(1);
  }
  
  /**
   * Sums liquidation amounts for commitments of type EMO, EOA, SEO or SOA, dated by L.DATA. Only
   * leaf expense codes with characters 3–4 equal to '91' count. The alias is one of D, E, M, G or
   * C, and it uses the same month rule as getArrecadada.
   */
  public double getDespesaLiquidada(String id, boolean bim, String alias, int quant) {
      String condicao = "";
      condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
      if (bim)
          condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
      else
          condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
      // *** DESPESA
      String sql = "SELECT SUM(L.VALOR)\n" +
                   "FROM CONTABIL_LIQUIDACAO L\n" +
                   "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
                   "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                   "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                   "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n" +
                    "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +
                    "AND FH.ID_ORGAO IN (" + where + ")";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (!qry.next())
          return 0;
      return qry.getDouble(1);
  }
  
  /**
   * Sums commitment amounts of type EMO or EOA, dated by the commitment's own EM.DATA. It uses the
   * same '91' leaf filter and the same alias and month rules as getDespesaLiquidada.
   */
  public double getDespesaEmpenhada(String id, boolean bim, String alias, int quant) {
      String condicao = "";
      condicao ="\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
      if (bim)
          condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + bim1 + " AND " + bim2;
      else
          condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + bim2;
      // *** DESPESA
      String sql = "SELECT SUM(EM.VALOR)\n" +
                   "FROM CONTABIL_EMPENHO EM\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
                   "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                   "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND EM.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +
                   "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n" +
                   "AND FH.ID_ORGAO IN (" + where + ")";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (!qry.next())
          return 0;
      return qry.getDouble(1);
  }
  
  /**
   * Sums CONTABIL_CREDITO amounts for budget lines of type O, S, E or X, dated by CR.DATA, with
   * the same '91' leaf filter and alias rules. The callers always pass bim=false, which gives the
   * amount up to bim2.
   */
  public double getMovimento(String id, boolean bim, String alias, int quant) {
      String condicao = "";
      condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
      if (bim)
          condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
      else
          condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
      String sql = "SELECT SUM(CR.VALOR) \n"
                   + "FROM CONTABIL_CREDITO CR \n"
                   + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                   + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                   + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                   + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                   + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                   + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                   + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
                   "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n" +
                   "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao + "\n" +
                   "AND FH.ID_ORGAO IN (" + where + ")"; 
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (!qry.next())
          return 0;
      return qry.getDouble(1);
  }
  
  
  /**
   * Grand totals added up over every category row of getCategoriaDespesa. They keep growing if
   * that method runs more than once on the same instance.
   */
  private double total_q = 0;
  private double total_i = 0;
  private double total_j = 0;
  private double total_k = 0;
  private double total_l = 0;
  private double total_m = 0;
  private double total_n = 0;
  private double total_p = 0;
  
  /**
   * For each one-character expense category at alias C, it combines the budget with credits,
   * commitments and liquidations, and writes keys q through p per category.
   */
  public void getCategoriaDespesa(Map param) {
      // *** DESPESA
      String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_DESPESA FH\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                   "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                          "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n" +
                          "AND FH.ID_ORGAO IN (" + where + ")\n" +
                   "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
      
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double valor_k = 0;
      double valor_i = 0;
      double valor_l = 0;
      double valor_m = 0;
      double valor_n = 0;
      while (qry.next()) {
          // Credits are always taken up to bim2, so the updated budget j reflects every change
          // made so far.
          valor_i = getMovimento(qry.getString(1), false, "C", 1);
          valor_k = getDespesaEmpenhada(qry.getString(1), true, "C", 1);
          valor_l = getDespesaEmpenhada(qry.getString(1), false, "C", 1);
          valor_m = getDespesaLiquidada(qry.getString(1), true, "C", 1);
          valor_n = getDespesaLiquidada(qry.getString(1), false, "C", 1);
          // Keys: q is the budget, i the credits, j=q+i, k and l the period and cumulative
          // commitments, m and n the period and cumulative liquidations, o=n/j, and p=j−n. For
          // example, q=500, i=100 and n=240 give j=600, o=0.4 and p=360.
          param.put("q" + qry.getString(1), qry.getDouble(2));
          param.put("i" + qry.getString(1), valor_i);
          param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
          param.put("k" + qry.getString(1), valor_k);
          param.put("l" + qry.getString(1), valor_l);
          param.put("m" + qry.getString(1), valor_m);
          param.put("n" + qry.getString(1), valor_n);
          param.put("o" + qry.getString(1), valor_n / (qry.getDouble(2) + valor_i));
          // Categories 7 and 8 both write to p78. Map.put replaces the old value, so the row that
          // comes later in the result wins, and neither p7 nor p8 is set.
          if (qry.getString(1).equals("7") || qry.getString(1).equals("8"))
              param.put("p78", qry.getDouble(2) + valor_i - valor_n);
          else
              param.put("p" + qry.getString(1), qry.getDouble(2) + valor_i - valor_n);
          
          // Each row adds to the instance totals, including the rows for categories 7 and 8.
          total_q += qry.getDouble(2);
          total_i += valor_i;
          total_j += qry.getDouble(2) + valor_i;
          total_k += valor_k;
          total_l += valor_l; 
          total_m += valor_m;
          total_n += valor_n;
          total_p += qry.getDouble(2) + valor_i - valor_n;
      }

  }
  
  /**
   * Same keys and sources as getCategoriaDespesa, but per two-character group code at alias G. It
   * keeps no totals and does not merge any codes.
   */
  public void getGrupoDespesa(Map param) {
      // *** DESPESA
      String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_DESPESA FH\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                   "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                          "AND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'\n" +
                          "AND FH.ID_ORGAO IN (" + where + ")\n" +
                   "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
      // Writes the generated SQL to standard output.
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      double valor_k = 0;
      double valor_i = 0;
      double valor_l = 0;
      double valor_m = 0;
      double valor_n = 0;
      while (qry.next()) {
          valor_i = getMovimento(qry.getString(1), false, "G", 2);
          valor_k = getDespesaEmpenhada(qry.getString(1), true, "G", 2);
          valor_l = getDespesaEmpenhada(qry.getString(1), false, "G", 2);
          valor_m = getDespesaLiquidada(qry.getString(1), true, "G", 2);
          valor_n = getDespesaLiquidada(qry.getString(1), false, "G", 2);
          param.put("q" + qry.getString(1), qry.getDouble(2));
          param.put("i" + qry.getString(1), valor_i);
          param.put("j" + qry.getString(1), qry.getDouble(2) + valor_i);
          param.put("k" + qry.getString(1), valor_k);
          param.put("l" + qry.getString(1), valor_l);
          param.put("m" + qry.getString(1), valor_m);
          param.put("n" + qry.getString(1), valor_n);
          // When the updated budget q+i is 0, o becomes Infinity or NaN instead of raising an
          // error.
          param.put("o" + qry.getString(1), valor_n / (qry.getDouble(2) + valor_i));
          param.put("p" + qry.getString(1), qry.getDouble(2) + valor_i - valor_n);
      }
  }
}
