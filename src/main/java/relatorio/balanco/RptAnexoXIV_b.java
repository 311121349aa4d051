/*
 * Builds the parameters for the Jasper report at /rpt/bal_anexoXIVb.jasper, then shows the report
 * in a viewer or sends it straight to the printer. A caller creates an instance and then calls
 * exibirRelatorio; two of the constructors open a progress dialog, which exibirRelatorio closes at
 * its end. That method first collects header data: organ name, coat of arms, city, state,
 * signatures, explanatory note and the organ list. It then calls ativoPermanente and
 * passivoPermanente to add one balance per key, such as c11/d11 and f11/g11. Each balance sums
 * CONTABIL_RAZAO rows joined to CONTABIL_PLANO_CONTA and filtered by account-code prefixes, for
 * the chosen exercise and for the one before. The fields orgao, mes and id_exercicio shape every
 * query, and many filters switch account lists at exercise 2015.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Holds one report request; the values set by the constructors are read unchanged by every query
 * built in exibirRelatorio, ativoPermanente and passivoPermanente.
 */
public class RptAnexoXIV_b {

  private Acesso acesso;
  /**
   * Created by every constructor; hidden before direct printing and disposed near the end of
   * exibirRelatorio, whether filling succeeded or failed.
   */
  private DlgProgresso progress;
  private String cmd = "";
  /**
   * Inserted verbatim inside SQL IN (...) clauses, so it must already be a comma-separated list of
   * quoted organ ids such as '010000','020000'. The poder check in exibirRelatorio accepts 010000
   * with or without quotes, but the queries use the text exactly as given.
   */
  private String orgao;
  /**
   * true opens a JasperViewer window and false prints directly; the three-argument constructor
   * leaves the default true.
   */
  private Boolean ver_tela = true;
  /**
   * Taken from Global.exercicio when the instance is created; only the seven-argument constructor
   * replaces it. The previous-year queries read id_exercicio - 1.
   */
  private int id_exercicio = Global.exercicio;
  /**
   * Upper bound for R.MES in every balance query (R.MES <= mes). The three-argument constructor
   * never assigns it, so it stays 0 there.
   */
  private int mes;
  /**
   * Passed only to Funcao.getLanlaBex to fetch the explanatory note text.
   */
  private String codigo;

  /**
   * Minimal constructor: ver_tela stays true, mes stays 0 and id_exercicio comes from
   * Global.exercicio, so the balance queries only cover rows with R.MES <= 0. The progress dialog
   * is created here but not shown.
   */
  public RptAnexoXIV_b(Acesso acesso, String orgao, String codigo) {
    this.acesso = acesso;
    this.orgao = orgao;
    this.codigo = codigo;
    progress = new DlgProgresso(null);
  }

  /**
   * Opens a progress dialog owned by dlg before any query runs; exibirRelatorio has to be called
   * afterwards to dispose it.
   */
  public RptAnexoXIV_b(Acesso acesso, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo) {
    this.acesso = acesso;
    this.ver_tela = visualizar;

    this.orgao = orgao;
    this.mes = mes;
    this.codigo = codigo;
    // Month 13 is stored as 14, so the queries take every row with R.MES <= 14, and
    // exibirRelatorio labels the period Anual because 14 is not below 13.
    if (mes == 13) {
      this.mes = 14;
    }

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Paints the dialog synchronously so its label appears before the queries start on the same
    // thread.
    progress.update(progress.getGraphics());
  }
  
  /**
   * Same as the six-argument constructor, but reports on the given exercise instead of
   * Global.exercicio; that value also fixes the previous year used by the comparison keys.
   */
  public RptAnexoXIV_b(Acesso acesso, boolean visualizar, String orgao, int mes, Dialog dlg, String codigo, int exercicio) {
    this.acesso = acesso;
    this.ver_tela = visualizar;

    this.orgao = orgao;
    this.id_exercicio = exercicio;
    this.mes = mes;
    this.codigo = codigo;
    if (mes == 13) {
      this.mes = 14;
    }

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
  }

  /**
   * Runs the whole report in order: header data, signatures, note, organ list, asset and liability
   * balances, then fill and output. Failures while reading the organ rows are logged and leave
   * those parameters null. Failures while filling, viewing or printing show an error dialog
   * instead of propagating.
   */
  public void exibirRelatorio() {
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String setor = null;
    String nome_orgao = null;
    // Header data comes from the organ in Global.Orgao.id, not from the orgao list, so a report
    // over several organs carries the logged-in organ's name, city and crest.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
            + "WHERE ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);

    byte[] brasao_bytes = null;

    try {

      // Reads only the first row; any exception in this block is caught and logged, leaving
      // nome_orgao, cidade, estado and the crest bytes null.
      qry.next();
      nome_orgao = qry.getString(1);

      cidade = qry.getString(3);
      estado = qry.getString(4);

      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // The crest bytes are decoded by the AWT toolkit; when there are no bytes, the logo parameter
    // is left out of the map rather than set to an empty image.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    
    // Footer text: the user name, a dash and today's date formatted by Util.parseSqlToBrDate.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());    

    //cria um HashMap de parâmetros
    //para passar como parâmetros para o relatório
    Map parametros = new HashMap();    
    parametros.put("municipio", cidade);
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    // Organ 010000 selects Legislativo, written bare or in quotes because orgao may arrive as an
    // SQL list item. A list naming several organs matches neither form, so it falls to Executivo.
    if(orgao.equals("010000") || orgao.equals("'010000'"))  {
      parametros.put("poder", "Legislativo");
    } else {
      parametros.put("poder", "Executivo");
    }
    // Months 1 to 12 get their name, and 14 (set from 13 by the constructors) gets Anual. A mes of
    // 0 from the three-argument constructor is passed to getNomeMes as it is.
    if (mes < 13) {
      parametros.put("mes", Util.getNomeMes((byte) mes));
    } else {
      parametros.put("mes", "Anual");
    }
    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);
    // Passed as text; the balance methods use the numeric id_exercicio and id_exercicio - 1
    // instead.
    parametros.put("exercicio", String.valueOf(id_exercicio));
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
}

    // Signatures are looked up for this exercise and the logged-in organ; the code expects one row
    // and does not check whether next() found it.
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  "
          + " FROM CONTABIL_ASSINATURAS"
          + " WHERE ID_EXERCICIO = "+ id_exercicio
          + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry_as =  acesso.newQuery(sql);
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
    parametros.put("cargo_assina2",cargo_assina2);
    parametros.put("assinatura3", assina3);
    parametros.put("cargo_assina3", cargo_assina3);
    // Explanatory note text for this report, looked up by the orgao list, the exercise and codigo.
    parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));
    
    // Builds one line per selected organ, ordered by id, for the nome_orgao parameter; orgao is
    // spliced into IN (...) as written.
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
    qry = acesso.getQuery(sql);
    String nome_do_orgao = "";
    try {
      while (qry.next()) {
        // Each id is masked as ##.##.##, so 010000 becomes 01.00.00, followed by ' - ', the name
        // and a newline. The result ends with a newline when any organ matched and stays empty
        // when none did.
        nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
      }
    } catch (SQLException e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

     
    parametros.put("nome_orgao", nome_do_orgao);

    // Both methods must add their balances before filling, because Jasper reads parameters at fill
    // time. A key whose query returns no row is simply absent from the map.
    ativoPermanente(parametros);
    passivoPermanente(parametros);

        
    
    // The data source is the EXERCICIO row for the year; the figures themselves come from
    // parameters, and this query only supplies the records the report iterates over.
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;
    qry = acesso.getQuery(sql);

    JasperPrint impressao = null;

    try {

      // Wraps the open ResultSet, which JasperFillManager reads during fillReport.
      JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
      // The compiled report is loaded from the classpath; if the resource cannot be loaded the
      // fill fails and lands in the catch below.
      impressao = JasperFillManager.fillReport(
              this.getClass().getResourceAsStream("/rpt/bal_anexoXIVb.jasper"),
              parametros, jrRS);

      if (ver_tela) {

        // The false argument keeps the application running when the viewer window is closed; the
        // progress dialog stays until the dispose call below.
        JasperViewer viewer = new JasperViewer(impressao, false); // Visualizar
        viewer.setVisible(true);
      } else {
        //imprimi o relatorio
        progress.setVisible(false);

        // false skips the print dialog and sends the report to the default printer; the progress
        // dialog has already been hidden.
        JasperPrintManager.printReport(impressao, false); //Imprimir direto
      }
    } catch (Exception e) {
      // Any exception from loading, filling, viewing or printing ends here; the user sees a
      // generic message and the details go to standard output.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Reached after the try, so the dialog from the constructor is released whether the report was
    // shown, printed or failed.
    progress.dispose();
  }
  
  /**
   * Adds asset balances to param: for each group of account codes, key cNN gets the
   * current-exercise total and dNN the previous-exercise total. Each key is filled by its own
   * query through acesso.newQuery.
   */
  public void ativoPermanente(Map param) {
    // Debit minus credit for accounts marked SUPERAVIT 'P', over every month up to mes of the
    // current exercise and all organs in orgao. For example, debits of 1,500.00 and credits of
    // 400.00 give a TOTAL of 1,100.00.
    String sql = 
                  "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" 
                + "FROM CONTABIL_RAZAO R\n" 
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" 
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n" 
                + "AND R.MES <= " + this.mes + "\n" 
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' ";
    // Same sum for id_exercicio - 1 with the same month bound, so a monthly report compares
    // against the same months of the previous year. The -- line is an SQL line comment that ends
    // at its newline, so it adds no condition and the next AND still applies.
    String sql_anterior = 
                  "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" 
                + "FROM CONTABIL_RAZAO R\n" 
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" 
                + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" 
                + "AND R.MES <= " + this.mes + "\n" 
                + "--AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.SUPERAVIT = 'P' ";
    
    // Each where_sql is appended after the base query's last condition and restricts by the
    // leading characters of ID_PLANO; SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1121' matches every
    // code starting with 1121.
    String where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1121')";
    String cmd_sql = sql + where_sql;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    // An aggregate without GROUP BY yields one row even when no entry matches, with TOTAL NULL, so
    // the key is normally set; its value then depends on how Query.getDouble reads NULL.
    if(qry.next()) {
      param.put("c11", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d11", qry.getDouble("TOTAL"));
    }
         
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1122')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c12", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d12", qry.getDouble("TOTAL"));
    }
    
    // Two prefixes feed one key: codes starting 1123 and 1124 are summed together into c13 and
    // d13.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1123', '1124'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c13", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d13", qry.getDouble("TOTAL"));
    }
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1125'))";    
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c14", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d14", qry.getDouble("TOTAL"));
    }
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1126')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c15", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d15", qry.getDouble("TOTAL"));
    }
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1129'))"; 
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c16", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d16", qry.getDouble("TOTAL"));
    }
    
    
    // The account list depends on the exercise. Before 2015 it is an explicit list of five-digit
    // prefixes plus full codes; from 2015 on it is a shorter prefix list that adds whole
    // four-digit groups.
    if(id_exercicio < 2015) {
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11351', '11352', '11353', '11354', '11355', '11361', '11381', '11391') OR P.ID_PLANO IN ('113310000', '113920000', '113930000', '113940000', '113950000'))";}
    else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11361') \n" 
              + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '1135', '1138', '1139 ') OR P.ID_PLANO IN ('113310000'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c17", qry.getDouble("TOTAL"));
    }
    // The previous-year query tests <= 2015 rather than < 2015 because it reads exercise
    // id_exercicio - 1. For 2015, the current query uses the newer list (2015 is not below 2015)
    // while the 2014 data is read with the older list; for 2016, both sides use the newer list.
    if(id_exercicio <= 2015) {
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11351', '11352', '11353', '11354', '11355', '11361', '11381', '11391') OR P.ID_PLANO IN ('113310000', '113920000', '113930000', '113940000', '113950000'))";}
    else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11311', '11341', '11361') \n" 
              + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '1135', '1138', '1139 ') OR P.ID_PLANO IN ('113310000'))";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d17", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11411','11491'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c18", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d18", qry.getDouble("TOTAL"));
    }
       
    // Same year switch as c17/d17: before 2015, listed prefixes plus 115710000; from 2015, every
    // code starting 115.
    if(id_exercicio < 2015) {
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11511', '11521', '11531', '11541', '11551', '11561', '11581', '11591') OR P.ID_PLANO = '115710000')";}
    else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115') ";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c19", qry.getDouble("TOTAL"));
    }
    if(id_exercicio <= 2015) {
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11511', '11521', '11531', '11541', '11551', '11561', '11581', '11591') OR P.ID_PLANO = '115710000')";}
    else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115') ";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d19", qry.getDouble("TOTAL"));
    }
    
    // Before 2015 only five exact codes count; from 2015, every code starting 119.
    if(id_exercicio < 2015) {
      where_sql = "\n and P.ID_PLANO IN ('119110000', '119310000', '119410000', '119610000', '119710000')";
    } else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c20", qry.getDouble("TOTAL"));
    }
    if(id_exercicio <= 2015) {
      where_sql = "\n and P.ID_PLANO IN ('119110000', '119310000', '119410000', '119610000', '119710000')";
    } else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d20", qry.getDouble("TOTAL"));
    }
    
    // Keys are independent sums, so one account can feed several of them. Codes starting 1211104
    // or 1211204 count here and in c26/d26, and 121210700 counts here and in c27/d27.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104', '1211204') OR P.ID_PLANO = '121210700')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c21", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d21", qry.getDouble("TOTAL"));
    }
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105', '1211205', '1211305', '1211405', '1211505'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c22", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d22", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211101', '1211201', '1211301', '1211401', '1211501'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c23", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d23", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211102','1211202') OR P.ID_PLANO IN ('121130200', '121140200', '121150200')) ";    
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c24", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d24", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211103','1211203','1211303','1211403','1211503')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c25", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d25", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211104','1211204','1211304','1211404','1211504')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c26", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d26", qry.getDouble("TOTAL"));
    }
    
    
    // Combines the prefixes already summed in c22/d22 with the single account 121210700.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211105','1211205','1211305','1211405','1211505') OR P.ID_PLANO IN ('121210700'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c27", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d27", qry.getDouble("TOTAL"));
    }
    
    
    // Seven-digit prefixes made of 12111 to 12115 followed by 99.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1211599','1211199','1211299','1211399','1211499')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c28", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d28", qry.getDouble("TOTAL"));
    }
    
    
    // Takes every code starting 12121 except those starting 1212107; the code 121210700 is summed
    // under c21/d21 and c27/d27 instead.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12121' AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) <> '1212107'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c29", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d29", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12131')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c30", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d30", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12141')";
    cmd_sql = sql + where_sql;
    qry =  acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c31", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d31", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12191')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c32", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d32", qry.getDouble("TOTAL"));
    }
    
    
     // From 2015 the detail prefixes 1221x and 1229x are replaced by the whole four-digit groups
     // 1221 and 1229, keeping 12221, 12231, 12271 and 12281.
     if (id_exercicio < 2015) {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211', '12212','12213','12214','12215','12221','12231','12271', '12281', '12291', '12292', '12293', '12294', '12295')";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ( '12221', '12231', '12271', '12281' )or SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1221', '1229') )";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c33", qry.getDouble("TOTAL"));
    }
    if(id_exercicio <= 2015) {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12211', '12212','12213','12214','12215','12221','12231','12271', '12281', '12291', '12292', '12293', '12294', '12295')";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ( '12221', '12231','12271','12281' )or SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1221', '1229') )";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d33", qry.getDouble("TOTAL"));
    }
   
    
    
    // c35 and c36 split the 1238 and 1239 codes by final digit: codes ending in 1, 3 or 5 count
    // here, and those ending in 2, 4 or 6 count under c36.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12311') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1238101', '1238103', '1238105', '1239101'))";
    cmd_sql = sql + where_sql;
    qry =  acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c35", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d35", qry.getDouble("TOTAL"));
    }
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12321') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1238102', '1238104', '1238106', '1239102')) ";
    cmd_sql = sql + where_sql;
    qry =  acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c36", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d36", qry.getDouble("TOTAL"));
    }
      
    
    // Before 2015, listed 124 prefixes and seven-digit codes; from 2015, the whole 124 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12411','12421', '12431') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN  ('1248101', '1248102', '1248103', '1249101', '1249102', '1249103')) ";
    } else {      
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('124')";
    }
    cmd_sql = sql + where_sql;
    qry =  acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c37", qry.getDouble("TOTAL"));
    }
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('12411','12421', '12431') OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN  ('1248101', '1248102', '1248103', '1249101', '1249102', '1249103')) ";
    } else {      
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('124')";
    }
    cmd_sql = sql_anterior + where_sql;
    qry =  acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d37", qry.getDouble("TOTAL"));
    }
    

    // Last asset pair; there is no year switch, and every code starting 125 counts.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('125')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("c38", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("d38", qry.getDouble("TOTAL"));
    }
  
  }
  
  /**
   * Adds liability balances under keys fNN (current exercise) and gNN (previous exercise), built
   * the same way as ativoPermanente but with the sign reversed.
   */
  private void passivoPermanente(Map param) {

    // Credit minus debit, so a liability with more credits than debits comes out positive: credits
    // of 900.00 and debits of 250.00 give a TOTAL of 650.00.
    String sql = 
                  "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n" 
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" 
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n" 
                + "AND R.MES <= " + this.mes + "\n" 
                + "AND R.ID_ORGAO IN (" + orgao + ")\n" 
                + "AND P.SUPERAVIT = 'P' ";
    String sql_anterior = 
                   "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                 + "FROM CONTABIL_RAZAO R\n" 
                 + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" 
                 + "WHERE R.ID_EXERCICIO = " + (id_exercicio - 1) + "\n" 
                 + "AND R.MES <= " + this.mes + "\n" 
                 + "--AND R.MES = 0 \n" 
                 + "AND R.ID_ORGAO IN (" + orgao + ")\n" 
                 + "AND P.SUPERAVIT = 'P' ";
    
    // Assigned in both branches of the first year test before its first use.
    String where_sql;
    
    // From 2015 the prefix 2111102 joins 2111101; the four exact codes stay the same in both
    // branches.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111101','2111102' ) OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
    }
    String cmd_sql = sql + where_sql;
    EddyDataSource.Query qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f11", qry.getDouble("TOTAL"));
    }
    // As in ativoPermanente, <= 2015 makes the previous-year side of a 2015 report still read the
    // 2014 data with the pre-2015 filter.
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101' OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2111101','2111102' ) OR P.ID_PLANO IN ('211120000', '211130000', '211140000', '211150000'))";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g11", qry.getDouble("TOTAL"));
    }
    
    
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2112105' OR P.ID_PLANO IN ('211220000', '211230000', '211240000', '211250000'))";
    } else {
      // From 2015 the group is given as eleven exact account codes instead of one prefix and four
      // codes.
      where_sql = "\nAND P.ID_PLANO  IN ('211250200','211250100', '211210100' , '211210200', '211210500' , '211220100' ,'211220200' , '211230100', '211230200' , '211240100' , '211240200' )";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f12", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2112105' OR P.ID_PLANO IN ('211220000', '211230000', '211240000', '211250000'))";
    } else {
      where_sql = "\nAND P.ID_PLANO  IN ('211250200','211250100', '211210100' , '211210200', '211210500' , '211220100' ,'211220200' , '211230100', '211230200' , '211240100' , '211240200' )";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g12", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio < 2015) {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21142', '21143', '21144', '21145')";
    } else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '2114' )";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f13", qry.getDouble("TOTAL"));
    }
    if(id_exercicio <= 2015) {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21141', '21142', '21143', '21144', '21145')";
    } else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ( '2114' )";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g13", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, twenty listed 212 prefixes; from 2015, every code starting 212.
    if(id_exercicio < 2015) {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21213','21214','21215','21221','21231','21233','21234','21235', '21241', '21251', '21253', '21254', '21255', '21261', '21281', '21283','21284','21285', '21291')";
    } else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('212')";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f14", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21213','21214','21215','21221','21231','21233','21234','21235', '21241', '21251', '21253', '21254', '21255', '21261', '21281', '21283','21284','21285', '21291')";
    } else {
      where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('212')";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g14", qry.getDouble("TOTAL"));
    }
    
    
    // The second seven-digit prefix changes with the year: 2131105 before 2015 and 2131103 from
    // 2015, while 21321 counts in both.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131105')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131103')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f15", qry.getDouble("TOTAL"));
    }

     if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131105')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131101', '2131103')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
    }
    cmd_sql = sql_anterior + where_sql;    
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g15", qry.getDouble("TOTAL"));
    }


    //    -------------------------------------- PARTE II -------------------------------------
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2111104'))";
    // Start of the second block of liability keys; prefix 2111104 has no year switch.
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f17", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g17", qry.getDouble("TOTAL"));
    }
    
    
    // From 2015 the same 04 suffix is taken across the five 2112x groups instead of only 2112104.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104', '2112204', '2112304', '2112404','2112504'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f18", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2112104', '2112204', '2112304', '2112404','2112504'))";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g18", qry.getDouble("TOTAL"));
    }
    
    
    // From 2015 the exact code 213110211 is added and prefix 2131107 is dropped.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104', '2131107'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104') or P.ID_PLANO = '213110211')";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f19", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104', '2131107'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2131104') or P.ID_PLANO = '213110211')";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g19", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, three listed 214 prefixes; from 2015, the whole 214 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21411', '21421', '21431')) ";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214')) ";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f20", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21411', '21421', '21431')) ";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('214')) ";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g20", qry.getDouble("TOTAL"));
    }
    
 
    // Before 2015 this pair also includes prefix 21321, which f15/g15 sum as well; from 2015 it is
    // only the 217 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21711', '21731', '21741', '21761', '21791')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217')) ";
    }
    cmd_sql = sql + where_sql;    
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f21", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21711', '21731', '21741', '21761', '21791')  OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21321'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('217')) ";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g21", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, three prefixes and one exact code; from 2015, the whole 218 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21892', '21893', '21894')  OR P.ID_PLANO  IN ('218210000'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218')) ";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f22", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21892', '21893', '21894')  OR P.ID_PLANO  IN ('218210000'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('218')) ";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g22", qry.getDouble("TOTAL"));
    }
    
    
      
    // A single exact account, with no year switch.
    where_sql = "\nAND (P.ID_PLANO  IN ('221110100'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f24", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g24", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, one exact code; from 2015, all codes starting 22121 or 22131.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (P.ID_PLANO  IN ('221310100'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  IN ('22121', '22131'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f25", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (P.ID_PLANO  IN ('221310100'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  IN ('22121', '22131'))";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g25", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, five listed 2214 prefixes; from 2015, every code starting 2214.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22142', '22143', '22144', '22145'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2214'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f26", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22141', '22142', '22143', '22144', '22145'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2214'))";
    }    
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g26", qry.getDouble("TOTAL"));
    }    
      
    
    
    // The whole 222 group in every exercise.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('222'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f27", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g27", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, prefix 22321 plus two exact codes; from 2015, the whole 223 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22321')  OR P.ID_PLANO IN ('223110100', '223110200'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('223'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f28", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22321')  OR P.ID_PLANO IN ('223110100', '223110200'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('223'))";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g28", qry.getDouble("TOTAL"));
    }
    
    
    
    // f30 to f32 each take a single seven-digit prefix with no year switch.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2211102'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f30", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g30", qry.getDouble("TOTAL"));
    }
    
    
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2212101'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f31", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g31", qry.getDouble("TOTAL"));
    }
   
    
    
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('2231103')";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f32", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g32", qry.getDouble("TOTAL"));
    }
    
    
    // Before 2015, nine listed 224 prefixes; from 2015, the whole 224 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22411', '22412', '22413', '22414', '22415', '22421', '22422', '22431', '22432'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('224'))";
    }     
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f33", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22411', '22412', '22413', '22414', '22415', '22421', '22422', '22431', '22432'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('224'))";
    }     
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g33", qry.getDouble("TOTAL"));
    }
    

    // The whole 227 group in every exercise.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('227'))";
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f34", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g34", qry.getDouble("TOTAL"));
    }
    
   
    // Before 2015, three prefixes and four exact codes; from 2015, the whole 228 group.
    if(id_exercicio < 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22831', '22891', '22892') OR P.ID_PLANO IN ('228110000', '228210000', '228410000', '228810000'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('228'))";
    }
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f35", qry.getDouble("TOTAL"));
    }
    
    if(id_exercicio <= 2015) {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('22831', '22891', '22892') OR P.ID_PLANO IN ('228110000', '228210000', '228410000', '228810000'))";
    } else {
      where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('228'))";
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g35", qry.getDouble("TOTAL"));
    }
    
      
        
    // Last pair: f36/g36 take every code starting 229. Control then returns to exibirRelatorio,
    // which fills the report with the completed map.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('229')) ";    
    cmd_sql = sql + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("f36", qry.getDouble("TOTAL"));
    }
    cmd_sql = sql_anterior + where_sql;
    qry = acesso.newQuery(cmd_sql);
    if(qry.next()) {
      param.put("g36", qry.getDouble("TOTAL"));
    }
    
  }   

}
