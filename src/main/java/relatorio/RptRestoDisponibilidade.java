/*
 * Builds a report titled RESTOS A PAGAR E DISPONIBILIDADES for the current organ and exercise. It
 * then shows the report in a viewer or sends it to the printer. The constructor stores the cut-off
 * date and an optional account filter, and opens a progress dialog at once. exibirRelatorio reads
 * the organ header, asks getReport for the rows and fills the pagto_recurso template. getReport
 * walks each account/resource pair and calls the private sum helpers once per pair for its totals.
 * It then emits every payment and cancellation up to the date as a map row carrying those totals.
 * All queries read Global's organ id and exercise.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRestoDisponibilidade {

   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * Cut-off date as passed in. It may arrive wrapped in single quotes, and each use strips them
    * before formatting or re-quoting it.
    */
   private String data;
   /**
    * Account filter for getReport: a value above zero restricts the report to that ID_CONTA, while
    * zero or a negative value keeps all accounts of the organ.
    */
   private int id_conta;
   /**
    * True opens the filled report in a viewer; false sends it straight to the printer.
    */
   private Boolean ver_tela = true;
   
   public RptRestoDisponibilidade(Dialog dlg, Acesso acessoSistema, Boolean visualizar, String data, int id_conta) {

      acesso = acessoSistema;
      ver_tela = visualizar;
      this.id_conta = id_conta;
      this.data = data;
      
      // The dialog is made visible and repainted before any query runs, so it is drawn during the
      // slow work in exibirRelatorio. Its maximum is set later by getReport from a count query.
      progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());
   }

   public void exibirRelatorio() {

      InputStream gif_data = null;
            
      // Dados do orgao
      String cidade = null;
      String estado = null;
      String nome_orgao = null;
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;
      // Only the first row is read. If the organ row is missing, getString throws, the message is
      // printed, and the header values stay null, so the report still fills with empty header
      // fields.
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

      // Without crest bytes the icon stays empty, and neither logo nor img is put into the
      // parameters.
      if (brasao_bytes != null) {
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      // Parâmetros do relatório
      Map parametros = new HashMap();
      // Quotes are stripped before formatting, so a quoted and an unquoted date give the same text
      // here and in subtitulo, texto2 and texto3.
      parametros.put("exercicio", "Período:" + Util.parseSqlToBrDate(data.replace("'", "")));
      parametros.put("municipio", nome_orgao);
      parametros.put("estado", estado);
      if (brasao_bytes != null) {
         parametros.put("logo", brasao.getImage());
      }
      parametros.put("orgao", nome_orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("titulo", "RESTOS A PAGAR E DISPONIBILIDADES");
      parametros.put("subtitulo", "Posição de resto a pagar até:" + Util.parseSqlToBrDate(data.replace("'", "")));
      if (brasao_bytes != null) {
         parametros.put("img", gif_data);
      }
      // Previous exercise for the year-end labels: with Global.exercicio 2020, texto1 reads "até
      // 31/12/2019" and texto3 names 31/12/2019 as well.
      int ano = Global.exercicio - 1;
      parametros.put("texto1", "até 31/12/" + ano);
      parametros.put("texto2", "até " + Util.parseSqlToBrDate(data.replace("'", "")));
      parametros.put("texto3", "Restos a Pagar em 31/12/" + ano + " e não pagos até " + Util.parseSqlToBrDate(data.replace("'", "")) + ": ");

      // Obtendo a lista de dados a ser impressa
      List mainLst = this.getReport(parametros);

      // Criando o ReportDataSource
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

      JasperPrint impressao = null;

      // getReport runs before this try, so a SQLException that it wraps in a RuntimeException
      // passes out of this method rather than reaching the error dialog.
      try {
         // The compiled template is loaded from the classpath, and each map from getReport becomes
         // one detail row, with its keys naming the fields.
         InputStream input = getClass().getResourceAsStream("/rpt/pagto_recurso.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            // Only the print path hides the progress dialog first. printReport is called without a
            // print dialog, so the default printer is used.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }
      // Reached after success and after a caught failure alike, so the dialog is closed in both
      // cases.
      progress.dispose();
   }

   /**
    * Returns one map per payment or cancellation row, filled with its account's bank, name and
    * resource and the seven totals of its account/resource pair. A pair with no payment or
    * cancellation up to the date adds no map, so its totals do not reach the report.
    */
   public List getReport(Map param) {

      int i = 0;
      Map tab = null;
      List<Map> lst = new ArrayList<Map>(50);
      String where_sql = "";

      if (this.id_conta > 0)
         where_sql = "\nand c.ID_CONTA = " + this.id_conta;
      
         
      // Counts the same joined account/resource rows that sql returns, so the progress maximum
      // equals the number of outer loop steps.
      String sql_count = "select count(c.ID_CONTA) \n"
            + "from CONTABIL_CONTA c\n"
            + "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
            + "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = c.ID_CONTA and cr.ID_ORGAO = c.ID_ORGAO\n"
            + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n"
            + "where c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + where_sql;

      String sql = "select C.ID_CONTA||'-'||C.NOME||' '||C.NUMERO AS CONTA, \n"
            + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, b.NOME as BANCO, r.ID_RECURSO, c.ID_CONTA\n"
            + "from CONTABIL_CONTA c\n"
            + "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
            + "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = c.ID_CONTA and cr.ID_ORGAO = c.ID_ORGAO\n"
            + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n"
            + "where c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + where_sql + "\n" 
            + "order by c.ID_CONTA, cr.ID_RECURSO";
      
      EddyConnection c = null;
      
      try {
         // A separate transaction connection serves the outer cursor and every per-row detail
         // query. The finally block closes it whether the loop ends normally or throws.
         c = acesso.novaTransacao();
         
         ResultSet rs = c.createEddyStatement().executeQuery(sql_count);
         rs.next();
         progress.setMaxProgress(rs.getInt(1));
         rs.getStatement().close();
         
         rs = c.createEddyStatement().executeQuery(sql);

         String whereSql;
         
         // Filter for the cancellation half of the detail query, chosen once from the exercise.
         // Before 2013 it allows only fichas 8, 50, 53 and 54. From 2013 to 2016 it also allows
         // two fixed plan accounts, e.g. 2015 gives "(p.ID_PLANO IN ('631990000', '632910100') or
         // V.ID_FICHA IN (8, 50, 53, 54))". From 2017 it uses the list from
         // Funcao.getListaContaCorrente, read through acesso's connection rather than c.
         if (Global.exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (8, 50, 53, 54)";
         } else {
            String conta = "";
            
            EddyConnection transacao = acesso.getEddyConexao();
            
            if (Global.exercicio >= 2017) {
               conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
            } else {
               conta = "'631990000', '632910100'";
            }
            
            whereSql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 50, 53, 54))";
         }
         
         while (rs.next()) {
               
            progress.setProgress(i++);
            
            // Totals for the pair. valor0 is the account's opening balance, valor1 the net
            // earlier-exercise amount of getEmpenhada, valor3 this exercise's payments up to the
            // date, and valor6 payments in earlier exercises; the rest are differences. E.g.
            // valor0 1000, valor1 600 and valor3 250 give valor2 400, valor4 350 and valor5 750.
            double valor0 = this.getSaldoInicial(rs.getInt("ID_CONTA"));          
            double valor1 = this.getEmpenhada(rs.getString("ID_RECURSO"));
            double valor2 = valor0 - valor1;
            double valor3 = this.getPagtoResto(rs.getString("ID_RECURSO"));
            double valor4 = valor1 - valor3;
            double valor5 = valor0 - valor3;
            double valor6 = getPagtoRestoAnterior(rs.getString("ID_RECURSO"));

            // Detail rows for the resource, told apart by TIPO: payments on EMR, ERA, SER and SRA
            // commitments this exercise, and variations on EMR commitments passing whereSql, both
            // up to the date. Resources match from their second character on, so ID_RECURSO must
            // be non-null and non-empty. In the variation half, p is the plan account reached
            // through the event, which whereSql's p.ID_PLANO refers to. UNION drops exact
            // duplicate rows; order is RECURSO, ID_RECURSO, DATA.
            String sql_recurso = "select P.DATA, E.ID_EMPENHO||'-'||E.ID_EXERCICIO AS ID_EMPENHO, FO.NOME AS FORNECEDOR, \n"
                  + "p.VALOR, (select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = P.ID_REGEMPENHO and L.ANULACAO = 'N') as DOCUMENTO, \n"
                  + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, r.ID_RECURSO, 'PAGAMENTOS' as TIPO\n"
                  + "from CONTABIL_PAGAMENTO p\n"
                  + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                  + "inner join FORNECEDOR fo on fo.ID_FORNECEDOR = e.ID_FORNECEDOR and fo.ID_ORGAO = p.ID_ORGAO\n"
                  + "inner join CONTABIL_FICHA_DESPESA f on F.ID_FICHA = e.ID_FICHA and f.ID_ORGAO = e.ID_ORGAO and f.ID_EXERCICIO = e.ID_EXERCICIO\n"
                  + "inner join CONTABIL_DESPESA d on D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                  + "inner join CONTABIL_RECURSO r on R.ID_RECURSO = p.ID_RECURSO\n"
                  + "where e.TIPO_DESPESA in ('EMR', 'ERA', 'SER', 'SRA') \n"
                  + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                  + "and p.ID_EXERCICIO = " + Global.exercicio + "\n"
                  + "and substring(p.ID_RECURSO from 2 for 10) = " + Util.quotarStr(rs.getString("ID_RECURSO").substring(1)) + "\n"
                  + "and p.DATA <= " + dataSql() + "\n"
                  + "union\n"
                  + "select v.DATA, E.ID_EMPENHO||'-'||E.ID_EXERCICIO AS ID_EMPENHO, FO.NOME AS FORNECEDOR, \n"
                  + "v.VALOR, (select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where l.ID_REGEMPENHO = e.ID_REGEMPENHO and l.ANULACAO = 'N') as DOCUMENTO, \n"
                  + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, r.ID_RECURSO, 'CANCELAMENTOS' as TIPO\n"
                  + "from CONTABIL_VARIACAO v\n"
                  + "inner join CONTABIL_EMPENHO e on e.ID_EMPENHO = v.ID_EMPENHO and e.ID_ORGAO = v.ID_ORGAO and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                  + "inner join FORNECEDOR fo on fo.ID_FORNECEDOR = e.ID_FORNECEDOR and fo.ID_ORGAO = e.ID_ORGAO\n"
                  + "inner join CONTABIL_FICHA_DESPESA f on F.ID_FICHA = e.ID_FICHA and f.ID_ORGAO = e.ID_ORGAO and f.ID_EXERCICIO = e.ID_EXERCICIO\n"
                  + "inner join CONTABIL_DESPESA d on D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                  + "inner join CONTABIL_RECURSO r on R.ID_RECURSO = f.ID_APLICACAO\n"
                  + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                  + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                  + "where e.TIPO_DESPESA = 'EMR' \n"
                  + "and " + whereSql + "\n"
                  + "and v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                  + "and v.ID_EXERCICIO = " + Global.exercicio + "\n"
                  + "and substring(f.ID_APLICACAO from 2 for 10) = " + Util.quotarStr(rs.getString("ID_RECURSO").substring(1)) + "\n"
                  + "and v.DATA <= " + dataSql() + "\n"              
                  + "order by 6, 7, 1";

            ResultSet rs1 = c.createEddyStatement().executeQuery(sql_recurso);

            while (rs1.next()) {
               // Each detail row gets a fresh map that repeats the pair's bank, account, resource
               // and totals, so every row carries them.
               tab = new HashMap(10);
               tab.put("banco", rs.getString("BANCO"));
               tab.put("conta", rs.getString("CONTA"));
               tab.put("recurso", rs.getString("RECURSO"));
               tab.put("valor0", valor0);
               tab.put("valor1", valor1);
               tab.put("valor2", valor2);
               tab.put("valor3", valor3);
               tab.put("valor4", valor4);
               tab.put("valor5", valor5);
               tab.put("valor6", valor6);
               tab.put("tipo", rs1.getString("TIPO"));
               tab.put("data", Util.parseSqlToBrDate(rs1.getDate("DATA")));
               tab.put("id_empenho", rs1.getString("ID_EMPENHO"));               
               tab.put("fornecedor", rs1.getString("FORNECEDOR"));
               tab.put("documento", rs1.getString("DOCUMENTO"));
               tab.put("valor", rs1.getDouble("VALOR"));
               lst.add(tab);
            }            
         }
         
         rs.getStatement().close();

         return lst;

      } catch (SQLException ex) {
         // SQL failures become unchecked and reach exibirRelatorio, whose call to this method sits
         // outside its try.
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
    * Net amount for a resource over earlier exercises. It starts from the sum of EMR commitment
    * values whose ficha has ID_APLICACAO equal to id_recurso. It subtracts earlier-exercise
    * payments on EMR/SER commitments with the same number, organ and year. It also subtracts the
    * negated sum of variations on fichas 8, 50, 53 and 54, which adds their raw VALOR. Here
    * id_recurso is compared whole.
    */
   private double getEmpenhada(String id_recurso) {

      String sql = "select sum(coalesce( E.VALOR, 0.00)) - \n"
            + "sum(coalesce( (select sum(p.VALOR) from CONTABIL_PAGAMENTO p \n"
            + "inner join CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
            + "where e.ID_EMPENHO = ee.ID_EMPENHO and e.ID_ORGAO = ee.ID_ORGAO AND e.ID_EXERCICIO = ee.ID_EXERCICIO\n"
            + "and ee.TIPO_DESPESA in ('EMR', 'SER') and p.ID_EXERCICIO < " + Global.exercicio + "), 0.00)) -\n"
            + "sum(coalesce( (select sum(V.VALOR) * -1 from CONTABIL_VARIACAO v where v.ID_FICHA IN (8,50,53,54) \n"
            + "and v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and v.ID_EXERCICIO < " + Global.exercicio + "\n"
            + "and v.ID_EMPENHO = E.ID_EMPENHO\n"
            + "and v.ANO = E.ID_EXERCICIO), 0.00)) AS VALOR\n"
            + "from CONTABIL_EMPENHO E\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "where e.TIPO_DESPESA = 'EMR' and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
            + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EXERCICIO < " + Global.exercicio;

      // An aggregate without GROUP BY always yields exactly one row, so get(0) exists even when
      // nothing matches.
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }
   
   /**
    * Payments made this exercise up to the cut-off date on EMR, SER and SRA commitments. Matching
    * skips the first character: for id_recurso "01100000", SQL substring from 2 for 10 and Java
    * substring(1) both give "1100000". This holds while ids are at most 11 characters.
    */
   private double getPagtoResto(String id_recurso) {

      String condicao = "";
      condicao = " and p.DATA <= " + dataSql();

      String sql = "select sum(p.VALOR) \n"
            + "from CONTABIL_PAGAMENTO p\n"
            + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
            + "where e.TIPO_DESPESA in ('EMR', 'SER', 'SRA') \n"
            + "and substring(p.ID_RECURSO from 2 for 10) = " + Util.quotarStr(id_recurso.substring(1)) + "\n"
            + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and p.ID_EXERCICIO = " + Global.exercicio
            + condicao;

      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }
   
   /**
    * Same sum as getPagtoResto, but over every exercise up to the previous one and with no date
    * limit.
    */
   private double getPagtoRestoAnterior(String id_recurso) {

      int ano =  Global.exercicio - 1;
      
      String sql = "select sum(p.VALOR) \n"
            + "from CONTABIL_PAGAMENTO p\n"
            + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
            + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
            + "where e.TIPO_DESPESA in ('EMR', 'SER', 'SRA') \n"
            + "and substring(p.ID_RECURSO from 2 for 10) = " + Util.quotarStr(id_recurso.substring(1)) + "\n"
            + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and p.ID_EXERCICIO <= " + ano;

      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }

   /**
    * Strips any quotes from data and quotes it again, so callers may pass the date either quoted
    * or bare.
    */
   private String dataSql() {
      return Util.quotarStr(data.replace("'", ""));
   }

   /**
    * Opening balance of one account: the sum of deposit ('D') movements flagged TRANSF_ANTERIOR =
    * 'S' in the current exercise, taken from the single aggregate row.
    */
   public double getSaldoInicial(int id_conta) {

      String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO \n"
            + "where TRANSF_ANTERIOR = 'S' \n"
            + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and ID_EXERCICIO = " + Global.exercicio + "\n"
            + "and ESPECIE = 'D' and ID_CONTA = " + id_conta;
      
      Vector qry = acesso.getVector(sql);
      
      double vl_deposito = Util.extrairDouble(((Object[]) qry.get(0))[0]);
      
      return vl_deposito;
   }
   
}
