/*
 * Builds a floating-debt balance report with JasperReports for a set of organs up to a given
 * month, then either shows it in a viewer or prints it. The constructor opens a progress dialog.
 * exibirRelatorio gets the detail rows from getRelatorio and reads header data and signatures. It
 * then adds summary parameters through restoPagar, fills the compiled report and disposes the
 * dialog. Every query is built by concatenating the shared where fragment, Global.exercicio and
 * mes. All methods therefore report the same organs, exercise and month range.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.util.ArrayList;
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

/**
 * Holds the filter values given to the constructor and the progress dialog that getRelatorio
 * advances and exibirRelatorio closes.
 */
public class RptBalanceteDividaFlutuante {
   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * SQL fragment placed inside "IN (...)" in every query, so it must be a comma-separated list of
    * organ ids accepted by the database.
    */
   private String where;
   /**
    * When true the report opens in a JasperViewer; when false it is sent to the printer with no
    * print dialog.
    */
   private Boolean ver_tela = true;
   /**
    * Upper month bound used as "extract(month from ...) <= mes" in most queries and as the month
    * name in the exercicio parameter.
    */
   private int mes;

   public RptBalanceteDividaFlutuante(Dialog dlg, Acesso acessoDados, Boolean visualizar, int mes, String where) {
      this.acesso = acessoDados;
      this.ver_tela = visualizar;
      this.where = where;
      this.mes = mes;

      // The dialog is shown before any query runs, so it stays visible through the whole of
      // exibirRelatorio.
      progress = new DlgProgresso(dlg, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Forces an immediate repaint so the label appears even though the calling thread goes on to
      // run queries.
      progress.update(progress.getGraphics());
   }

   public void exibirRelatorio() {
      InputStream gif_data = null;
      String cidade = null;
      String estado = null;
      String setor = null;
      String orgao = null;


      // Runs first so the progress bar moves while the per-account queries execute.
      List lista = getRelatorio();
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);


      // The header comes from the current Global.Orgao, not from the organs in where.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

      EddyDataSource.Query qry = acesso.newQuery(sql);
      byte[] brasao_bytes = null;

      // Failures are only logged, so orgao, cidade, estado and the crest bytes stay null and the
      // report is still filled.
      try {
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      // Stays an empty icon when there are no crest bytes; the logo parameter is then left out of
      // the map.
      ImageIcon brasao = new ImageIcon();
      if (brasao_bytes != null) {
         brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new java.util.Date());

      // Lists every organ in the filter, one per line, as the id masked to "##.##.##" followed by
      // " - " and the name.
      sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
      qry = acesso.newQuery(sql);

      String nome_orgao = "";

      try {
         while (qry.next()) {
            nome_orgao += Util.mascarar("##.##.##", qry.getString(1));
            nome_orgao += " - " + qry.getString(2) + "\n";
         }
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      Map parametros = new HashMap();
      parametros.put("municipio", cidade);
      parametros.put("nome_orgao", nome_orgao);
      if (brasao_bytes != null) {
         parametros.put("logo", brasao.getImage());
      }
      parametros.put("orgao", orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("setor", setor);
      // Produces the month name, one backslash and the exercise year, because "\\" in a Java
      // literal is a single character.
      parametros.put("exercicio", Util.getNomeMes((byte) mes) + "\\" + String.valueOf(Global.exercicio));

      // Reads the first signature row for the exercise and the current organ; exceptions here are
      // not caught inside this method.
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " 
              + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

      // Adds the r21–r34 summary values that the report shows beside the detail rows.
      restoPagar(parametros);

      if (brasao_bytes != null) {
         parametros.put("img", gif_data);
      }

      JasperPrint impressao = null;

      try {
         // The compiled report is loaded from the classpath, and the bean list fills its detail
         // band.
         InputStream input = getClass().getResourceAsStream("/rpt/balancete_anexoXVII.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);

         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         } else {
            // The progress dialog is hidden before printing starts, while in viewer mode it stays
            // up until the dispose below.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }

      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      // Reached after the viewer opens or printing finishes, and also after a caught report
      // failure.
      progress.dispose();
   }

   /**
    * Returns one Tabela per plan account whose code starts with 211 or 112 and that has extra
    * sheets outside title 1 in the exercise and organs. Accounts are ordered by code, and
    * VL_ANTERIOR is summed per account.
    */
   public List getRelatorio() {
      List lista = new ArrayList();

      String sql = "SELECT P.ID_PLANO, P.NOME, P.ID_REGPLANO, SUM(FH.VL_ANTERIOR), P.NATUREZA \n" +
              "FROM CONTABIL_FICHA_EXTRA FH\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
              "WHERE FH.ID_TITULO <> 1 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
              "AND FH.ID_ORGAO IN (" + where + ")\n" +
              "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '211' OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '112')\n" +
              "GROUP BY P.ID_PLANO, P.NOME, P.ID_REGPLANO, P.NATUREZA\n"+
              "ORDER BY P.ID_PLANO";
      System.out.println(sql);
      
      Vector qry = acesso.getVector(sql);
      // With no rows the maximum becomes -1 and the loop below does not run, so an empty list is
      // returned.
      progress.setMaxProgress(qry.size() - 1);

      for (int i = 0; i < qry.size(); i++) {
         progress.setProgress(i);

         Object[] itm = (Object[]) qry.get(i);
         Tabela tab = new Tabela();

         // The account code is masked to "###.##.##.##" and followed by a space and the account
         // name.
         tab.setNome(Util.mascarar("###.##.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));

         double vl_anterior = Util.extrairDouble(itm[3]);
         // Each row issues three more queries (one here, two in getInscricao), so the cost grows
         // linearly with the number of accounts.
         double vl_cancelar = getVariacao(Util.extrairStr(itm[0]));

         double vl_inscricao;
         double vl_baixa;
         // This array is replaced by the one returned from getInscricao; index 0 is inscription
         // and index 1 is write-off.
         double[] val = new double[2];

         val = getInscricao(Util.extrairStr(itm[0]));
         tab.setVal1(vl_anterior);
         tab.setVal2(vl_cancelar);
         
         vl_inscricao = val[0];
         tab.setVal3(vl_inscricao);

         vl_baixa = val[1];
         tab.setVal4(vl_baixa);

         // Closing balance; for example previous 100, inscription 50, write-off 30 and cancelled
         // 10 gives (100 + 50) - (30 + 10) = 110.
         tab.setVal5((vl_anterior + vl_inscricao) - (vl_baixa + vl_cancelar));

         lista.add(tab);
      }
      return lista;
   }

   /**
    * Sums variation values for one plan account code across the organs and exercise, up to month
    * mes. SUM without GROUP BY yields exactly one row, so get(0) is always present.
    */
   public double getVariacao(String id) {
      String sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO V\n"
              + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO AND FH.TIPO_FICHA = V.TIPO_FICHA\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
              + "where V.ID_ORGAO IN (" + where + ")\n"
              + "and V.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "and extract(month from v.DATA) <= " + mes + "\n"
              + "and P.ID_PLANO = " + Util.quotarStr(id);

      System.out.println(sql);
      Vector qry = acesso.getMatrizPura(sql);
      
      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }

   /**
    * Returns the negated sum of variations on extra sheets of title 1 up to month mes. id_titulo
    * only chooses the filter: 1 uses Global.condVariacao, any other value uses the
    * exercise-dependent filter. Both branches test FH.ID_TITULO = 1.
    */
   public double getCancelado(int id_titulo) {
      String whereSql1, whereSql2;
      // Before 2013 only sheets 50 and 54 count; from 2013 account 631990000 also counts, and from
      // 2017 account 631910000 is added to it.
      if(Global.exercicio < 2013){
          whereSql1 = "V.ID_FICHA IN (50, 54)";
      }else{
          String conta = "";
          if(Global.exercicio >= 2017){
              conta = "'631910000', '631990000'";
          }else{
              conta = "'631990000'";
          }
          whereSql1 = "(p.ID_PLANO IN ("+conta+") or V.ID_FICHA IN (50, 54))";
      }
      
      whereSql2 = Global.condVariacao;
    
      
      String sql;
      if (id_titulo == 1) {
         // Multiplying by -1 flips the sign of the summed variation values before they are
         // returned.
         sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n"
                 + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "WHERE "+whereSql2+" AND FH.ID_TITULO = " + 1 + "\n"
                + "AND V.ID_ORGAO IN (" + where + ")\n"
                 + "AND V.ID_EXERCICIO = " + Global.exercicio + "\n"
                 + "and extract(month from v.DATA) <= " + mes;
      }else{
          sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n"
                 + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = V.ID_EXTRA AND FH.TIPO_FICHA = V.TIPO_FICHA AND FH.ID_ORGAO = V.ID_ORGAO AND FH.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "WHERE "+whereSql1+ "  AND FH.ID_TITULO = " + 1 + "\n"
                + "AND V.ID_ORGAO IN (" + where + ")\n"
                 + "AND V.ID_EXERCICIO = " + Global.exercicio + "\n"
                 + "and extract(month from v.DATA) <= " + mes;
      }
      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
   }

   /**
    * Returns a two-element array for one plan account code, with both sums limited to the organs,
    * exercise and months up to mes. Index 0 sums revenue entries posted to the account's extra
    * sheets. Index 1 sums payments of commitments attached to those sheets.
    */
   public double[] getInscricao(String id_reg) {
      double[] out = new double[2];
      String sql = "SELECT SUM(R.VALOR)\n"
              + "FROM CONTABIL_LANCTO_RECEITA R\n"
              + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
              + "WHERE R.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND R.ID_ORGAO IN (" + where + ")\n"
              + "and extract(month from r.DATA) <= " + mes + "\n"
              + "AND P.ID_PLANO = " + Util.quotarStr(id_reg);
      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);
      out[0] = Util.extrairDouble(lin[0]);

      sql = "SELECT SUM(P.VALOR)\n"
              + "FROM CONTABIL_PAGAMENTO P\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA PL ON PL.ID_REGPLANO = FH.ID_REGPLANO\n"
              + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "and extract(month from p.DATA) <= " + mes + "\n"
              + "AND FH.ID_ORGAO IN (" + where + ")\n"
              + "AND PL.ID_PLANO = " + Util.quotarStr(id_reg);

      qry = acesso.getMatrizPura(sql);
      lin = (Object[]) qry.get(0);
      out[1] = Util.extrairDouble(lin[0]);
      return out;
   }

   /**
    * Sums payments up to month mes on commitments of types EMR, ERA, SER and SRA in the filtered
    * organs. The total is split by the liquidation's application account: true keeps only
    * 212160201, false keeps every other account.
    */
   public double getPagtoResto(boolean processado) {
      String where_sql = "";
      if (processado) {
         where_sql = "\nand PC.ID_PLANO = '212160201'";
      } else {
         where_sql = "\nand PC.ID_PLANO <> '212160201'";
      }

      String sql = "SELECT SUM(P.VALOR)\n"
              + "FROM CONTABIL_PAGAMENTO P\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
              + "WHERE P.ID_EXERCICIO = " + Global.exercicio + where_sql + "\n"
              + "and extract(month from p.DATA) <= " + mes + "\n"
              + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_ORGAO IN (" + where + ")";
      Vector qry = acesso.getMatrizPura(sql);

      Object[] lin = (Object[]) qry.get(0);
      double valor = Util.extrairDouble(lin[0]);

      return valor;
   }

   /**
    * Liquidated value of EMR and SER commitments of the exercise up to month mes, minus payments
    * on those commitments that have a liquidation in range. COALESCE turns either empty sum into
    * 0, so for example 500 liquidated and 200 paid gives 300.
    */
   public double getInscricaoResto() {
      String sql = "SELECT \n"
              + "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
              + "JOIN CONTABIL_EMPENHO EP ON EP.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "WHERE EP.TIPO_DESPESA IN ('EMR', 'SER') AND EP.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND EP.ID_ORGAO IN (" + where + ")\n"
              + "AND P.ID_EXERCICIO <= " + Global.exercicio + "\n"
              + "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO LP WHERE LP.ID_REGEMPENHO = EP.ID_REGEMPENHO\n"
              + "AND EXTRACT(YEAR FROM LP.DATA) <= " + Global.exercicio + " and extract(month from LP.DATA) <= " + mes + ")), 0.00)\n"
              + "FROM CONTABIL_LIQUIDACAO L\n"
              + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
              + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n"
              + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND EXTRACT(YEAR FROM l.DATA) <= " + Global.exercicio + "\n"
              + "and extract(month from l.DATA) <= " + mes + "\n"
              + "AND E.ID_ORGAO IN (" + where + ")";

      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);
      double valor = Util.extrairDouble(lin[0]);

      return valor;
   }

   /**
    * Takes EMR commitments of the exercise that have no liquidation dated up to the exercise year
    * and sums their value. From that it subtracts liquidations of SER entries sharing the
    * commitment number plus payments on each commitment. Unlike the other totals, no month filter
    * applies here.
    */
   public double getInscri() {
      String sql = "\n"
              + "SELECT \n"
              + "SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
              + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
              + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n"
              + "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO <= " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) <= " + Global.exercicio + ")), 0.00) +\n"
              + "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
              + "AND P.ID_EXERCICIO <= " + Global.exercicio + "))), 0.00))\n"
              + "FROM CONTABIL_EMPENHO E\n"
              + "WHERE E.ID_ORGAO IN (" + where + ") AND E.TIPO_DESPESA IN ('EMR')\n"
              + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND (SELECT count(EE.ID_EMPENHO)\n"
              + "FROM CONTABIL_LIQUIDACAO L\n"
              + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
              + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
              + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
              + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
              + "AND EE.ID_EXERCICIO <= " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) <= " + Global.exercicio + ") = 0";
      Vector qry = acesso.getMatrizPura(sql);
      Object[] lin = (Object[]) qry.get(0);
      double valor = Util.extrairDouble(lin[0]);

      return valor;
   }

   /**
    * Puts the r21–r34 parameters into param. The "r2" keys use account 212160201 and payments
    * filtered with true; the "r3" keys use 212160202 and payments filtered with false. The third
    * digit of each key means 1 opening balance, 2 cancelled, 3 inscription and 4 payments.
    */
   public void restoPagar(Map param) {
      String where_sql = "";
      String sql_where = "";
      String sql = "";
      EddyDataSource.Query qry = null;

      double valor1 = getCancelado(1);
      double valor2 = getCancelado(2);

      param.put("r22", valor1);
      param.put("r32", valor2);

      // MES = 0 selects the ledger rows stored for month zero of the exercise; the amount is
      // credit minus debit.
      where_sql = "\nWHERE R.MES = 0 and R.ID_EXERCICIO = " + Global.exercicio + " AND R.ID_ORGAO IN (" + where + ")";

      sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
              + "FROM CONTABIL_RAZAO R\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

      // Comparing the first nine characters matches the account itself and any longer code that
      // starts with those digits.
      sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160201'";

      qry = acesso.newQuery(sql_where);
      // The aggregate always returns one row, so next() is not checked before reading the total.
      qry.next();
      param.put("r21", qry.getDouble(1));

      sql_where = sql + where_sql + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '212160202'";

      qry = acesso.newQuery(sql_where);
      qry.next();
      param.put("r31", qry.getDouble(1));

      param.put("r23", getInscricaoResto());
      param.put("r33", getInscri());
      param.put("r24", getPagtoResto(true));
      param.put("r34", getPagtoResto(false));
   }

   /**
    * Bean read by JRBeanCollectionDataSource through its getters. val1 is the previous balance,
    * val2 cancelled, val3 inscription, val4 write-off and val5 the closing balance. As a
    * non-static inner class, each instance needs an enclosing report object.
    */
   public class Tabela {

      private String nome;
      private double val1;
      private double val2;
      private double val3;
      private double val4;
      private double val5;

      /**
       * @return the nome
       */
      public String getNome() {
         return nome;

      }

      /**
       * @param nome the nome to set
       */
      public void setNome(String nome) {
         this.nome = nome;
      }

      /**
       * @return the val1
       */
      public double getVal1() {
         return val1;
      }

      /**
       * @param val1 the val1 to set
       */
      public void setVal1(double val1) {
         this.val1 = val1;
      }

      /**
       * @return the val2
       */
      public double getVal2() {
         return val2;
      }

      /**
       * @param val2 the val2 to set
       */
      public void setVal2(double val2) {
         this.val2 = val2;
      }

      /**
       * @return the val3
       */
      public double getVal3() {
         return val3;
      }

      /**
       * @param val3 the val3 to set
       */
      public void setVal3(double val3) {
         this.val3 = val3;
      }

      /**
       * @return the val4
       */
      public double getVal4() {
         return val4;
      }

      /**
       * @param val4 the val4 to set
       */
      public void setVal4(double val4) {
         this.val4 = val4;
      }

      /**
       * @return the val5
       */
      public double getVal5() {
         return val5;
      }

      /**
       * @param val5 the val5 to set
       */
      public void setVal5(double val5) {
         // val5 is stored as given and is not recomputed when the other values change.
         this.val5 = val5;
      }
   }
}
