/*
 * Builds a JasperReports balance annex for one exercise year and a list of órgãos, then shows it
 * in a viewer or sends it straight to the printer. exibirRelatorio fills a parameter map with
 * header data, signatures and órgão names. It then calls ativoResultante, ativoIndependente,
 * passivoResultante, passivoIndependente and resultado in that order. The four middle methods put
 * one figure per report cell and add each figure into the shared fields soma_ativo and
 * soma_passivo. resultado reads those two sums, so it has to run after them. Both sums start at
 * zero only when the object is built.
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
 * Each instance holds the settings for one report run plus the running totals that the section
 * methods share.
 */
public class RptAnexoXV4320 {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * The month only feeds the month-name parameter. The ledger filters below always take every
     * month up to 12. Constructors without a month leave it at 0.
     */
    private int mes;
    /**
     * This is spliced as-is into every IN (...) clause, so it must already be a valid SQL list of
     * órgão IDs.
     */
    private String orgao;
    /**
     * When true the filled report opens in a viewer; when false it is printed without a dialog.
     */
    private Boolean ver_tela = true;
    /**
     * This is the sum of every value the two ativo methods place in the map; resultado compares it
     * with soma_passivo.
     */
    private double soma_ativo = 0.00;
    private double soma_passivo = 0.00;
   
    /**
     * The year is taken from Global.exercicio when the object is created, and the constructors
     * that receive an exercise year overwrite it.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * This constructor creates a progress dialog without a parent and does not show it. mes stays
     * 0 and ver_tela stays true.
     */
    public RptAnexoXV4320(Acesso a, String orgao) {
        acesso = a;
        this.orgao = orgao;
        progress = new DlgProgresso(null);
    }

   /**
    * The progress dialog is shown and painted at once through update(getGraphics()), so its label
    * is drawn before the long run of queries that follows on the same thread.
    */
   public RptAnexoXV4320(Acesso a,  boolean visualizar, int mes, String orgao, Dialog dlg) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;          
       this.orgao = orgao;
       progress = new DlgProgresso(dlg, 0, 0);
       progress.getLabel().setText("Preparando relatório...");
       progress.setMinProgress(0);
       progress.setVisible(true);
       progress.update(progress.getGraphics());
        
    }
    /**
     * This is like the two-argument constructor but with an explicit exercise year instead of
     * Global.exercicio.
     */
    public RptAnexoXV4320(Acesso a, String orgao, int exercicio) {
        acesso = a;
        this.orgao = orgao;
        id_exercicio = exercicio;
        progress = new DlgProgresso(null);
    }

   /**
    * This is like the five-argument constructor, and it also replaces the default exercise year.
    */
   public RptAnexoXV4320(Acesso a,  boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio ) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;    
        id_exercicio = exercicio;
       this.orgao = orgao;
       progress = new DlgProgresso(dlg, 0, 0);
       progress.getLabel().setText("Preparando relatório...");
       progress.setMinProgress(0);
       progress.setVisible(true);
       progress.update(progress.getGraphics());
        
    }

    /**
     * The method gathers all parameters, runs the section calculations, fills the template and
     * then shows or prints it. Most query failures are only printed to the console, so the report
     * can still be produced with null header fields.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                      Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {           
            // The result of next() is not checked. If the órgão row is missing, the getters throw,
            // the message is printed and the name, city, state and logo stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon only gets an image when the row held logo bytes. Without bytes the "logo" key
        // is never put.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // This value is the user's name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The template receives the exercise year as text, not as a number.
        parametros.put("exercicio", String.valueOf(getId_exercicio()));
        parametros.put("exercicio", String.valueOf(getId_exercicio()));
        parametros.put("mes", Util.getNomeMes((byte) mes));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        /* Seleciona os 3 assinantes que foram cadastrados no relatorio */
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " +
              getId_exercicio() + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read; the six signature and title columns go into the map
        // unchanged.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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

        // This builds one line per selected órgão in ID order: the ID masked with "##.##.##", a
        // dash, the name and a newline.
        sql =
"SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO " +
"WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao +=  Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("orgaos", nome_do_orgao);
        // The order matters. The four section methods add to soma_ativo and soma_passivo, and
        // resultado then splits their difference into c30 or d28.
        ativoResultante(parametros);
        ativoIndependente(parametros);
        passivoResultante(parametros);
        passivoIndependente(parametros);
        resultado(parametros);
     
        // The fill uses this query, which returns one row for the exercise year at most, as its
        // data source. Every figure reaches the template through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + getId_exercicio();
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath under /rpt.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXV4320.jasper"), parametros, jrRS);

            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. Passing false to printReport
                // prints to the default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                                          "Falha ao gerar relatório!",
                                          "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The dialog is disposed on success and also after a fill or print failure.
        progress.dispose();
    }
   /**
    * Each query sums credit minus debit from the ledger for months up to 12 of the exercise year
    * and the selected órgãos, restricted by leading digits of ID_PLANO. Every cell is first set to
    * 0.00, so a query that returns no row leaves zero. For example, credits of 1000 and debits of
    * 300 give 700 in the cell and add 700 to soma_ativo.
    */
   public void ativoResultante(Map param){
   param.put("c12", 0.00);
   param.put("c13", 0.00);
   param.put("c14", 0.00);
   param.put("c15", 0.00);
   param.put("c16", 0.00);
   param.put("c17", 0.00);
   param.put("c18", 0.00);
   param.put("c19", 0.00);
   param.put("c20", 0.00);
   param.put("c21", 0.00);
   param.put("c22", 0.00);
   param.put("c23", 0.00);   
   String where = "";
   where = "\nwhere R.MES <= 12 AND R.ID_EXERCICIO = " + id_exercicio + 
    "\nand R.ID_ORGAO IN (" + orgao + ")";
  String sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
"from CONTABIL_RAZAO R\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO";
 // This matches accounts starting with 41 or with 492. The extra MES <= 12 repeats the filter
 // already in where.
 String sql_where = sql + where + "\nand (substring(P.ID_PLANO FROM 1 FOR 2) = '41' or substring(P.ID_PLANO FROM 1 FOR 3) = '492') and MES <= 12";
EddyDataSource.Query qry = acesso.newQuery(sql_where);
if ( qry.next()){
param.put("c12",qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '42'";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c13", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '47'";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c31", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('495', '497', '491')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c14", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
// This takes the 61212 group together with the single seven-digit group 6222102 in one total.
sql_where = sql + where + "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61212'\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '6222102')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c15", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61217'";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c16", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61220'";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c17", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '6131102'";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c18", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('6131101', '6131199')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c19", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('6131103')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c20", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nand substring(P.ID_PLANO FROM 1 FOR 5) in ('61312')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c21", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('61331', '61332', '61333')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c22", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 5) in ('61339', '61313')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c23", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
}
}
    /**
     * The same credit-minus-debit ledger sum is used here. Where a broad prefix and a narrower
     * account could overlap, the broad query excludes the narrower one so no amount is counted
     * twice.
     */
    public void ativoIndependente(Map param){
  param.put("c24", 0.00);
  param.put("c25", 0.00);
  param.put("c26", 0.00);
  param.put("c27", 0.00);
  param.put("c28", 0.00);
  param.put("c29", 0.00);
  param.put("c30", 0.00);
  String where = "";
  where = "\nWHERE R.MES <= 12 AND R.ID_EXERCICIO = " + id_exercicio + 
          "\nAND R.ID_ORGAO IN (" + orgao + ")";
  String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"+
               "FROM CONTABIL_RAZAO R\n"+
               "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
  // The nine-digit prefix goes to c25. The next query takes the rest of 62317 without it.
  String sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '623171001'";
  EddyDataSource.Query qry = acesso.newQuery(sql_where);
  if (qry.next()){
    param.put("c25", qry.getDouble("TOTAL"));
soma_ativo += qry.getDouble("TOTAL");
  }
  sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 5) = '62317' "+
                            "\nand substring(P.ID_PLANO from 1 FOR 9) not in ('623171001')";
  qry = acesso.newQuery(sql_where);
  if (qry.next()) {
    param.put("c26", qry.getDouble("TOTAL"));
    soma_ativo += qry.getDouble("TOTAL");
  }

  sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 5) in ('62311', '62312')";
  qry = acesso.newQuery(sql_where);
  if (qry.next()){
    param.put("c27", qry.getDouble("TOTAL"));
    soma_ativo += qry.getDouble("TOTAL");
  }
  // This is kept in a local variable because the entity-specific block below may add to it before
  // c28 is stored.
  double vl_28 = 0.00;
  sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62331'";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  vl_28 = qry.getDouble("TOTAL");
    soma_ativo += qry.getDouble("TOTAL");
}
// Ajuste especifico desta entidade no exercicio de 2008.
if (Global
    .entidade
    .equals("PREFEITURA MUNICIPAL DE TAPIRATIBA") &&
    getId_exercicio() == 2008) {
  where =
          "\nWHERE R.ID_EXERCICIO = " + getId_exercicio() +
          " AND R.MES NOT IN (0,13,14) AND R.ID_ORGAO IN (" +
          orgao + ")";
  // This replaces where with a filter that drops months 0, 13 and 14 instead of keeping months up
  // to 12. The negated total is added to c28 and soma_ativo, so a ledger total of -500 adds 500.
  // The replaced where also stays in force for the c29 query below.
  sql_where =
          sql + where +
          "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('212210100', '212219900')";
  qry = acesso.newQuery(sql_where);
  if (qry.next()) {
    vl_28 += qry.getDouble("TOTAL") * -1;
    soma_ativo += qry.getDouble("TOTAL") * -1;
  }
}
param.put("c28",vl_28);

// This covers every 623 account outside the groups already used for c26 to c28, so those amounts
// are not counted twice.
sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 3) = '623' "+
                          "\nand substring(P.ID_PLANO FROM 1 FOR 5) not in ('62331', '62311', '62312', '62317')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("c29", qry.getDouble("TOTAL"));
    soma_ativo += qry.getDouble("TOTAL");
}
}
/**
 * The first part totals commitment values for types EMO and EOA, grouped by the first digit of the
 * expense code. Digit 3 goes to d12, 4 goes to d13 and 8 goes to d31, and any other digit is
 * ignored. The rest uses the ledger with debit minus credit, the reverse sign of the ativo side.
 */
public void passivoResultante(Map param){
  param.put("d12", 0.00); 
  param.put("d13", 0.00); 
  param.put("d14", 0.00); 
  param.put("d15", 0.00); 
  param.put("d16", 0.00); 
  param.put("d17", 0.00);
  param.put("d18", 0.00);
  param.put("d19", 0.00); 
  param.put("d20", 0.00); 
  param.put("d21", 0.00); 
  param.put("d29", 0.00);
  String where = "";
  where = "WHERE C.ID_ORGAO IN (" + orgao + ") AND C.ID_EXERCICIO = " + id_exercicio + " AND EXTRACT(MONTH FROM C.DATA) <= 12";
  String tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') ";
  
  String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 1), SUM(C.VALOR)\n" +
               "FROM CONTABIL_EMPENHO C\n" +
               "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
               "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
               where + tipo +
               " GROUP BY SUBSTRING(D.ID_DESPESA FROM 1 FOR 1)\n";
  System.out.println(sql);
  double total3 = 0.00, total4 = 0.00, total5 = 0.00;
  // The SQL already groups by the first character, so each row holds one digit and its total, and
  // the ifs below just route it.
  Vector matriz = acesso.getVector(sql);
  for (int i = 0; i < matriz.size(); i++) {
      Object[] item = (Object[]) matriz.get(i);
      if (Util.extrairStr(item[0]).substring(0, 1).equals("3")) {
          total3 += Util.extrairDouble(item[1]);
      } else if (Util.extrairStr(item[0]).substring(0, 1).equals("4")) {
          total4 += Util.extrairDouble(item[1]);
      } else if (Util.extrairStr(item[0]).substring(0, 1).equals("8")) {
          total5 += Util.extrairDouble(item[1]);
      }
  }
  param.put("d12", total3);
  soma_passivo += total3;
  param.put("d13", total4);
  soma_passivo += total4;
  param.put("d31", total5);
  soma_passivo += total5;
  
  where = "\nWHERE R.MES <= 12 AND R.ID_EXERCICIO = " + id_exercicio + 
    "\nAND R.ID_ORGAO IN (" + orgao + ")";
  // The sign is the reverse of the ativo queries, so debits exceeding credits give a positive
  // figure.
  sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
               "FROM CONTABIL_RAZAO R\n"+
               "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
  // This combines the 51212 group with the seven-digit group 5222102 in one total.
  String sql_where = sql + where + "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('51212')\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('5222102'))";
  EddyDataSource.Query qry = acesso.newQuery(sql_where);
  
if(qry.next()){
  param.put("d14",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('51217')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d15",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('51220')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d16", qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131202')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d17", qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131102')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d18",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131101')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d19", qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131103')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d20",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131201')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d21",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131203')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d22",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
}
// This is the rest of the 513 accounts after removing the six seven-digit groups given their own
// cells, so no amount appears twice.
sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('513') "+
                          "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('5131202', '5131101', '5131102', '5131103', '5131201', '5131203')";
qry = acesso.newQuery(sql_where);
if (qry.next()){
  param.put("d23",qry.getDouble("TOTAL"));
  soma_passivo += qry.getDouble("TOTAL");
  
}

}
/**
 * The same debit-minus-credit ledger sum is used here. d25 takes four nine-digit accounts, d26
 * takes 52331, and d27 takes all other 523 accounts excluding both, so they do not overlap.
 */
public void passivoIndependente(Map param){
  
  param.put("d24",0.00);
  param.put("d25",0.00);
  param.put("d26",0.00);
  param.put("d27",0.00);
  param.put("d28",0.00);
  String where = "";
  where = "\nWHERE R.MES <= 12 AND R.ID_EXERCICIO = " + id_exercicio + 
            "\nAND R.ID_ORGAO IN (" + orgao + ")";
  String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"+
               "FROM CONTABIL_RAZAO R\n"+
               "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
  String sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('523171030', '523171031', '523171032', '523171033')";
  EddyDataSource.Query qry = acesso.newQuery(sql_where);
  
  if (qry.next()){
    param.put("d25",qry.getDouble("TOTAL"));
    soma_passivo += qry.getDouble("TOTAL");
  }
  sql_where = sql + where + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52331'";
  qry = acesso.newQuery(sql_where);
  if (qry.next()){
    param.put("d26",qry.getDouble("TOTAL"));
    soma_passivo += qry.getDouble("TOTAL");
  }
  sql_where = sql + where + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('523') "+
                            "\nand substring(P.ID_PLANO from 1 FOR 5) not in ('52331')"+
    "\nand substring(P.ID_PLANO from 1 FOR 9) not in ('523171030', '523171031', '523171032', '523171033')";
  qry = acesso.newQuery(sql_where);
  if (qry.next()){
    param.put("d27", qry.getDouble("TOTAL"));
    soma_passivo += qry.getDouble("TOTAL");
  }
}

    /**
     * The year that all queries and the "exercicio" parameter use.
     */
    public int getId_exercicio() {
        return id_exercicio;
    }

    /**
     * This changes the year used by later calls to exibirRelatorio and the section methods.
     */
    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

       
    
    /**
     * The positive difference goes to one side of the annex and the other cell stays 0.00. With
     * soma_ativo 1000 and soma_passivo 700, d28 gets 300. With 700 against 1000, the difference is
     * -300 and c30 gets 300. Equal sums take the else branch and write c30.
     */
    public void resultado(Map parametros){
    double vl_variacao = 0.00;    
    parametros.put("c30",0.00);
    parametros.put("d28",0.00); 
    
    vl_variacao =  soma_ativo - soma_passivo; 
    if(vl_variacao > 0.00){
     parametros.put("d28",vl_variacao);
    }else{      
    // The sign is flipped so c30 always holds the difference as a non-negative amount.
    vl_variacao *= -1;  
    parametros.put("c30", vl_variacao);
    }
 
}

    
}
