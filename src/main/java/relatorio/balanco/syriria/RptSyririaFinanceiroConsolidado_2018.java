/*
 * Builds a consolidated financial balance report with JasperReports from balance files stored as
 * XML in CONTABIL_TRIBUNAL_ARQUIVO, one set per organ and reference month. The constructor opens a
 * progress dialog. exibirRelatorio then reads the organ's header and signatures and calls
 * preencherOrgao. Three totals methods follow: each decodes stored files with XStream, groups
 * amounts by account-code prefix and writes them into one shared parameter map under cell keys
 * such as c13 or h23. The filled map and a one-row FinanceiroDataSource go to the compiled
 * template, which is shown in a viewer or printed. The totals methods reuse the fields
 * balancete_corrente, contasCorrentes, contasContabeis, nRows and existRow as scratch state, so
 * each overwrites what the previous one left there.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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
 * One instance produces one report. The constructor shows the progress dialog at once, and
 * exibirRelatorio later disposes of it, so the instance is meant to be built and then used for a
 * single exibirRelatorio call.
 */
public class RptSyririaFinanceiroConsolidado_2018
{
   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * Holds the most recently decoded current-account balance. It is written by every decode in
    * getBalancoSyriria, getBalancoSyriria12 and extraOrcamentario. getBalancoSyriria12 copies
    * whatever it holds into its month-12 slot, so its value at that moment depends on the earlier
    * calls.
    */
   private syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete_corrente;
   private syriria.contascontabeis.xml.BalanceteContabilGeral_ balancete__;
   private String cmd = "";
   /**
    * Selects the report's "referencia" text: a positive value gives MENSAL, and zero or a negative
    * value gives ACUMULADO.
    */
   private int mes;
   /**
    * Inserted as-is between the parentheses of an IN clause in exibirRelatorio. It must already
    * hold SQL literals separated by commas for the organ heading query to match rows.
    */
   private String orgao;
   /**
    * True opens the filled report in a viewer window; false sends it straight to the printer.
    */
   private Boolean ver_tela = true;
   /**
    * Receives the account list of the latest accumulated balance, in getBalancoSyriria and in
    * getBalancoSyriria12. Only the current loop reads it, so its content after a call is whatever
    * the last organ produced.
    */
   private List<syriria.contascorrentes.ContaCorrente> contasCorrentes;
   /**
    * Holds the accounting-movement list of the last file decoded in the first loop of
    * extraOrcamentario.
    */
   private List<syriria.contascontabeis.xml.MovimentoMensal_> contasContabeis;
   /**
    * SQL fragment appended to every query for current-account files. It starts with a newline and
    * "and", so it must follow an existing WHERE condition.
    */
   private String and;
   /**
    * Same role as the field above, but it selects the accounting-balance files read in the first
    * loop of extraOrcamentario.
    */
   private String where_contabil;
   /**
    * Organ ids that the three totals methods iterate over. It stays null until preencherOrgao
    * runs.
    */
   private List<String> orgaos;
   /**
    * Scratch row count shared by all query checks. Each check assigns it again before existRow is
    * derived, so no check depends on an older value.
    */
   private int nRows = 0;
   private Boolean existRow = false;
   DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 

   /**
    * Shows the progress dialog before any data is read. The range 0 to 3 matches the three
    * setProgress calls that exibirRelatorio makes after each totals method.
    */
   public RptSyririaFinanceiroConsolidado_2018(Acesso acesso, Boolean visualizar)
   {
      this.acesso = acesso;
      ver_tela = visualizar;
      // Both filters are kept as fields so that every query in the totals methods appends the same
      // DESCRICAO condition for its file kind.
      where_contabil = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
      and = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
      progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setMaxProgress(3);
      progress.setVisible(true);
      // Paints the dialog immediately with its own Graphics, rather than waiting for a queued
      // repaint, so the label is visible while the work that follows runs.
      progress.update(progress.getGraphics());
   }

   /**
    * Gathers header data and signatures into a parameter map, runs the totals methods that add the
    * numeric cells, fills the compiled template and then shows or prints it. Failures while
    * filling or output are reported in a dialog. Queries made before the fill are not inside that
    * handler, except the two organ lookups, which only log their failures.
    */
   public void exibirRelatorio()
   {
      InputStream gif_data = null;
      String sql = "";
      String cidade = null;
      String estado = null;
      String setor = null;
      String nome_orgao = null;
      // Reads the header of the organ selected in Global.Orgao. The fifth column, ID_TRIBUNAL, is
      // fetched but not read below.
      sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;

      try
      {
         // The result of next() is not checked. If no row exists, the first getString fails, the
         // catch only logs it, and the report is built with a null name, city and state and
         // without a logo.
         qry.next();
         nome_orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      // --- Brasão
      ImageIcon brasao = new ImageIcon();
      // An empty ImageIcon is kept when the column is null, and the "logo" parameter is then left
      // out of the map entirely.
      if (brasao_bytes != null)
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      // --- Dados
      String usuario_data = Global.Usuario.nome + " - ";
      // Produces a footer text of the form user name, " - ", current date, as formatted by
      // Util.parseSqlToBrDate.
      usuario_data += Util.parseSqlToBrDate(new Date());
      Map parametros = new HashMap();
      parametros.put("municipio", cidade);
      if (brasao_bytes != null)
         parametros.put("logo", brasao.getImage());
      parametros.put("orgao", nome_orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("estado", estado);
      parametros.put("setor", setor);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      parametros.put("poder", "Executivo");
      parametros.put("referencia", "ACUMULADO");
      parametros.put("titulo", "ANEXO 13 - BALANÇO FINANCEIRO");

      // Replaces the "referencia" value put a few lines above. This test alone decides the final
      // value.
      if (mes > 0)
         parametros.put("referencia", "MENSAL");
      else
         parametros.put("referencia", "ACUMULADO");

      if (brasao_bytes != null)
          parametros.put("img", gif_data);

      // --- Assinaturas
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
               + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      // The outcome of next() is not checked. The six signature values come from the first row for
      // the current exercise and organ.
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
      // Lists the organs whose ids are in the orgao field, ordered by id, to build the multi-line
      // heading.
      sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
      qry = acesso.getQuery(sql);
      String nome_do_orgao = "";
      try
      {
    	  while (qry.next()) {
    		  // Each row appends one line made of the id masked with "##.##.##", a dash and the
    		  // organ name, followed by a newline, so the heading ends with a trailing line break.
    		  nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
    	  }
      }
      catch (Exception e)
      {
         System.out.println("Falha ao obter orgao. " +e);
      }
      
      // No matching rows, or a failed query, leaves the text empty, and a fixed default heading is
      // used instead.
      if (nome_do_orgao.equals("")) parametros.put("nome_orgao", "Modelo SYRIRIA");
      else                          parametros.put("nome_orgao", nome_do_orgao);
      
      // preencherOrgao must run first because the three totals methods iterate over orgaos.
      // getBalancoSyriria runs before extraOrcamentario, and both put "d23", "c40" to "c43" and
      // "h23"/"i23". getBalancoSyriria12 also puts "h23" and "i23" after them, so for those two
      // keys the last writer wins.
      preencherOrgao();
      getBalancoSyriria(parametros);
      // The bar advances one step after each totals method and reaches the maximum of 3 set in the
      // constructor.
      progress.setProgress(1);
      extraOrcamentario(parametros);
      progress.setProgress(2);
      getBalancoSyriria12(parametros);
      progress.setProgress(3);
      
      // Returns at most one row, the current exercise, which becomes the single element of the
      // "listar" list that the template reads.
      sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
      qry = acesso.getQuery(sql);
      JasperPrint impressao = null;
      try
      {
  
         // Builds one outer map whose "listar" key holds a list of maps, each with an "exercicio"
         // entry. The outer list has exactly one element, so the data source yields one row.
         HashMap fields = new HashMap();
         ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
         while (qry.next()) {
             HashMap fields_1 = new HashMap();
             fields_1.put("exercicio", qry.getString(1));
             lst_1.add(fields_1);
         }
         fields.put("listar", lst_1);
         ArrayList<HashMap> lst = new ArrayList<HashMap>();
         lst.add(fields);
         FinanceiroDataSource ds = new FinanceiroDataSource(lst);
         // Loads the compiled template from the classpath. A missing resource or a fill error
         // lands in the catch below, which shows the error dialog.
         impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_financeiro_2018.jasper"), parametros, ds);
   
         if (ver_tela)
         {
            // The false argument means that closing the viewer does not end the application.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         }
         else
         {
            progress.setVisible(false);
            // The false argument prints to the default printer without a print dialog. The
            // progress window is hidden first so it does not stay over the printing.
            JasperPrintManager.printReport(impressao, false);
         }
      }
      catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      // Runs after either a successful fill or the handled failure. An exception thrown earlier
      // outside a try, such as from a totals method, skips it.
      progress.dispose();
   }

   /**
    * Replaces orgaos with every organ id in CONTABIL_ORGAO except '080000', in ascending order.
    * The three totals methods visit organs in this order.
    */
   private void preencherOrgao() {
       Date date = new Date();
       System.out.println("\n------------preencherOrgao-----" + date);
       orgaos = new ArrayList<String>();
       String sql= "SELECT ID_ORGAO FROM CONTABIL_ORGAO \nWHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";
       EddyDataSource.Query qry = acesso.newQuery(sql);
       while (qry.next()) {
           String org = qry.getString("ID_ORGAO");
           orgaos.add(org);
       }

   }
   
   
   /**
    * For each organ with a month-13 current-account file, loads the stored files for months 1 to
    * 13, combines them with ArquivoAnteriorAcumulado.getAcumulado and adds each account's signed
    * final balance to cell totals chosen by account prefix, application code or expense
    * classification. The totals are put into param only after all organs are processed. If any
    * organ lacks a stored month, the method returns and puts none of its keys.
    */
   public void getBalancoSyriria(Map param)
   {
      double total_d11 = 0, total_d23 = 0;
      double total_c13 = 0, total_c14 = 0, total_c15 = 0, total_c16 = 0, total_c17 = 0, total_c18 = 0, total_c19 = 0, total_c20 = 0, total_c21 = 0, total_c21a = 0, total_c22 = 0, total_c29 = 0, total_c31 = 0, total_c33 = 0 ;
      double total_c40 = 0, total_c41 = 0, total_c42 = 0, total_c43 = 0, total_c28 = 0, totalC48 = 0;
      double total_g11 = 0, total_g11a = 0,total_g23 = 0;
      double total_f13 = 0, total_f14 = 0, total_f15 = 0, total_f16 = 0, total_f17 = 0, total_f18 = 0, total_f19 = 0,total_f20 = 0, total_f21 = 0, total_f21a = 0, total_f29 = 0, total_f31 = 0, total_f33 = 0, total_f39 = 0;
      
      for (String org : orgaos)
      {
         // This presence check has no ARMAZENADO condition, unlike the monthly queries below. A
         // row can therefore exist here while a stored month is still missing.
         String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" 
                             + "\nwhere ID_ORGAO = " + Util.quotarStr(org)
                             + "\nand ID_EXERCICIO = " + Global.exercicio
                             + "\nand MES_REFERENCIA = " + 13
                             + and;

         EddyDataSource.Query qry = acesso.newQuery(sql);
         qry.next();
         nRows = qry.getRowCount();
         // An organ without a month-13 row is skipped with no message, and it adds nothing to the
         // totals.
         if (nRows > 0) { existRow = true; } else { existRow = false; }
         if (existRow) {
            try
            {
               String xml = null;
               // The outer try also catches failures in decompression or in the nested attempts.
               // In that case a third decoder, prepared by the accounting exporter, is tried last,
               // and an error from it leaves this method.
               try
               {
                  if (Util.extrairStr(qry.getString(1)).equals("S"))
                  {
                     xml = new String(FrmBalancetesExportados.descompactar(qry.getBytes(2)));
                  }
                  else
                  {
                    xml = new String(qry.getBytes(2));
                  }
                  try
                  {
                     // First tries an XStream whose XmlFriendlyReplacer reads single underscores
                     // in element names, then falls back to a default XStream configured the same
                     // way.
                     XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                     ExportarContasCorrentes.prepararXStream(x, null, 0);
                     balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                  } catch (Exception ex) {
                     XStream x = new XStream();
                     ExportarContasCorrentes.prepararXStream(x, null, 0);
                     balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                  }
               } catch (Exception ex) {
                 XStream x = new XStream(new XppDriver());
                 ExportarContasContabeis.prepararXStream(x, null, 0);
                 balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
               }
            } finally {
               // Requests a garbage collection after each decode attempt, whether or not it
               // succeeded.
               System.gc();
            }
            // Slot m - 1 holds month m, so index 12 is month 13. The m = 13 pass of the loop
            // writes index 12 again with the stored file.
            syriria.contascorrentes.xml.DetalheMovimentoMensal_[] meses = new syriria.contascorrentes.xml.DetalheMovimentoMensal_[13];
            meses[12] = balancete_corrente;
            // Each month must have a row with ARMAZENADO = 'S'. The check below uses getVector, so
            // the dMm query's result is not what decides.
            for (int m = 1; m <= 13; m++)
            {
               sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO " +
                        "\nwhere ARMAZENADO = 'S'"+
                        "\nand ID_ORGAO = " + Util.quotarStr(org) +
                        "\nand ID_EXERCICIO = " + Global.exercicio +
                        "\nand MES_REFERENCIA = " + m + and;
               EddyDataSource.Query dMm = acesso.newQuery(sql);
               dMm.next();
               Vector<Object[]> v = acesso.getVector(sql);
               if (v.isEmpty())
               {
                  // Shows the message and stops loading. The remaining slots stay null, so the
                  // check that follows fails and the method returns without putting any totals,
                  // even for organs already summed.
                  Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " não foi armazenado");
                  break;
               }
                  
               // Column 0 is the COMPACTADO flag and column 1 holds the document bytes. Only the
               // first row is used when several match.
               byte[] data = (byte[]) v.get(0)[1];
               String xml;
               if (Util.extrairStr(v.get(0)[0]).equals("S"))
               {
                  try
                  {
                     xml = new String(FrmBalancetesExportados.descompactar(data));
                  } catch (IOException ex) {
                     // A decompression failure is rethrown unchecked. exibirRelatorio calls this
                     // method outside its try, so the failure leaves the report call as well.
                     throw new RuntimeException(ex);
                  }
               }
               else
               {
                 xml = new String(data);
               }
               
               XStream xstream = new XStream();
               // Unlike the decoders above, which pass 0, this one is prepared with
               // Global.exercicio.
               ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
               syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete = (syriria.contascorrentes.xml.DetalheMovimentoMensal_)xstream.fromXML(xml);
               meses[m - 1] = balancete;
            }

            // Every one of the 13 slots must be filled. A single null ends the method through the
            // early return.
            boolean ok = true;
            for (syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete : meses)
            {
               if (balancete == null)
               {
                  ok = false; break;
               }
            }
            
            if (ok)
            {
               // Combines slots for months 1 to 13 into one balance, whose current accounts are
               // then summed one by one.
               syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
               contasCorrentes = balancete.getContasCorrentes();
               for (syriria.contascorrentes.ContaCorrente mm: contasCorrentes) {
                  // Looks up the nature of the level-6 plan account for this exercise. The outcome
                  // of next() is not checked, so this loop assumes every account in the file
                  // exists in the plan.
                  sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) +
                        " and ID_EXERCICIO = " + Global.exercicio;
                  String naturezaConta = null;
                  EddyDataSource.Query rsCc = acesso.newQuery(sql);
                  rsCc.next();
                  naturezaConta = rsCc.getString(2);
                     
                  String conta = mm.getContaContabil();
                  double valor_movimento = 0 , valor_inicial_janeiro = 0 ;
                  // Matching natures keep the final balance positive and also keep the initial
                  // balance. A mismatch negates the final balance and leaves the initial value at
                  // 0. For example, with plan nature D, file nature C and a final balance of 500,
                  // valor_movimento is -500 and the account adds nothing to c40 to c43.
                  if (mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta))
                  {
                     valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
                     valor_inicial_janeiro = mm.getMovimentoContabil().getSaldoInicialDbl();
                  }
                  else
                  {
                     valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                  }
                  // These tests are independent ifs, not an else-if chain, so one value can reach
                  // several totals. For example, code "1000000" adds to d11 through its last
                  // condition and also to c21a. In that condition && binds tighter than ||, so
                  // "100" plus "0000" at positions 3 to 6 is a single term.
                  if (conta.startsWith("621200000") && mm instanceof CodigoAplicacao)
                  {
                     CodigoAplicacao ad = (CodigoAplicacao) mm;
                     if (ad.getCodigoAplicacao().startsWith("110") || ad.getCodigoAplicacao().startsWith("111") || 
                           ad.getCodigoAplicacao().startsWith("100") && ad.getCodigoAplicacao().substring(3, 7).equals("0000") || ad.getCodigoAplicacao().startsWith("0")) {
                        total_d11 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 2).equals("12")) {
                        total_c13 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 2).equals("13")) {
                        total_c14 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 1).equals("2")) {
                        total_c15 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 1).equals("3")) {
                        total_c16 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 1).equals("4")) {
                        total_c17 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 1).equals("5")) {
                        total_c18 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 1).equals("6")) {
                        total_c19 += valor_movimento;
                     }
                     if (ad.getCodigoAplicacao().substring(0, 2).equals("14")) {
                        total_c20 += valor_movimento;
                     }
                     // substring(3, 7) requires a code of at least 7 characters. It is only
                     // evaluated after the "100" prefix matched.
                     if (ad.getCodigoAplicacao().substring(0, 3).equals("100"))
                     {
                        if (ad.getCodigoAplicacao().substring(3, 7).equals("0000"))
                        {
                           total_c21a += valor_movimento;
                        }
                        else
                        {
                           total_c21 += valor_movimento;
                        }
                     }
                  }
                  // Stores the signed value with its sign reversed, so a balance of 200 in
                  // matching nature adds -200 to c22.
                  if (conta.startsWith("621300000")) {
                     total_c22 += valor_movimento * (-1);
                  }
                  // Same sign reversal as c22, applied to a fixed set of prefixes.
                  if (conta.startsWith("451120100") || conta.startsWith("451120200") || conta.startsWith("451120300") || conta.startsWith("451320100") 
                          || conta.startsWith("451320201") || conta.startsWith("451320202") || conta.startsWith("451320205") 
                          || conta.startsWith("451320299")) {
                     total_d23 += valor_movimento * (-1);
                  }
                     
                  if ((conta.startsWith("531700000") || conta.startsWith("532700000")))
                  {
                     // The cast has no instanceof test, so every account under these two prefixes
                     // must be an EmissaoEmpenho_. The second character of the classification, "2"
                     // or anything else, chooses between c31 and c29.
                     syriria.contascorrentes.xml.EmissaoEmpenho_ ee = (syriria.contascorrentes.xml.EmissaoEmpenho_) mm;
                     if (ee.getClassificacaoDespesa().substring(1, 2).equals("2"))
                     {
                        total_c31 += valor_movimento;
                     }
                     else
                     {
                        total_c29 += valor_movimento;
                     }
                  }

                  if (conta.startsWith("218810000")) {
                     total_c33 += valor_movimento;
                  }

                  // The c40 to c43 totals use the January initial balance. That value is non-zero
                  // only when the natures matched above.
                  if (conta.startsWith("111110100") || conta.startsWith("111120000")) {
                     total_c40 += valor_inicial_janeiro;
                  }
                   
                  if (conta.startsWith("1111102") || conta.startsWith("1111106") || conta.startsWith("1111119") || conta.startsWith("111113")) {
                     total_c41 += valor_inicial_janeiro;
                  }
                   
                  if (conta.startsWith("111115")) {
                     total_c42 += valor_inicial_janeiro;
                  }
                   
                  if (conta.startsWith("1141109") || conta.startsWith("1141110") || conta.startsWith("1141111")
                        || conta.startsWith("1141112") || conta.startsWith("1141113") || conta.startsWith("1141114")
                        || conta.startsWith("1141199")) {
                     total_c43 += valor_inicial_janeiro;
                  }
                   
                  if ((conta.startsWith("6221301") || conta.startsWith("6221302") || conta.startsWith("6221303") 
                         || conta.startsWith("6221304")) && mm instanceof CodigoAplicacao) 
                  {
                     CodigoAplicacao ad = (CodigoAplicacao) mm;
                     // Codes whose first three characters are 110, 111 or 100, or whose first
                     // character is 0, add to g11. The inner test needs at least 7 characters, but
                     // both of its branches add the same value.
                     if (ad.getCodigoAplicacao().substring(0,3).equals("110") ||
                           ad.getCodigoAplicacao().substring(0,3).equals("111") ||
                           ad.getCodigoAplicacao().substring(0,3).startsWith("0") ||
                           ad.getCodigoAplicacao().substring(0,3).equals("100")) 
                     {
                        if (ad.getCodigoAplicacao().substring(3,7).equals("0000"))
                        { 
                          total_g11 += valor_movimento; 
                        }else {
                          total_g11 += valor_movimento;
                        }
                     }
                  }
                   
                  // Unlike the c-series tests, this is an else-if chain, so only the first
                  // matching code group receives the value. A code starting "100" with "0000" at
                  // positions 3 to 6 adds to both f21a and f21: for "1000000" and a value of 50,
                  // each receives 50.
                  if (conta.startsWith("62213") && mm instanceof CodigoAplicacao) {
                     CodigoAplicacao ad = (CodigoAplicacao) mm;
                     if (ad.getCodigoAplicacao().substring(0,2).equals("12")) {
                        total_f13 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,2).equals("13")) {
                        total_f14 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,1).equals("2")) {
                        total_f15 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,1).equals("3")) {
                        total_f16 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,1).equals("4")) {
                        total_f17 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,1).equals("5")) {
                        total_f18 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,1).equals("6")) {
                        total_f19 += valor_movimento;
                     } else if (ad.getCodigoAplicacao().substring(0,2).equals("14")) {
                        total_f20 += valor_movimento ;
                     } else if (ad.getCodigoAplicacao().substring(0,3).equals("100")) {
                        if (ad.getCodigoAplicacao().substring(3,7).startsWith("0000")) {
                           total_f21a += valor_movimento;
                        }
                       total_f21 += valor_movimento;
                     }
                  }
                  if (conta.startsWith("351120100") || conta.startsWith("351120200") || conta.startsWith("351120300") 
                          || conta.startsWith("351120900") || conta.startsWith("351320100") || conta.startsWith("351320201") 
                          || conta.startsWith("351320202") || conta.startsWith("351320299")) {
                     // Uses the raw final balance, not the nature-signed value, so a mismatched
                     // nature does not flip its sign here.
                     total_g23 += mm.getMovimentoContabil().getSaldoFinalDbl();
                  }
                  if ((conta.startsWith("896210200") || conta.startsWith("896220300")) 
                          && mm instanceof CodigoAplicacao) 
                  {
                     CodigoAplicacao ad = (CodigoAplicacao) mm;
                     // Casts the same account to both CodigoAplicacao and EmissaoEmpenho_, so
                     // accounts under these prefixes must implement both.
                     syriria.contascorrentes.xml.EmissaoEmpenho_ ee = (syriria.contascorrentes.xml.EmissaoEmpenho_) mm;
                     if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) 
                     {
                        total_f31 += valor_movimento;
                     } else {
                        total_f29 += valor_movimento;
                     }
                  }
                  // Uses the same prefix and value as c33, so f33 and c33 always end up with the
                  // same sum.
                  if (conta.startsWith("218810000")) {
                     total_f33 += valor_movimento ;
                  }
                     
               }
            }
            else
            {
               // Algum mês não foi armazenado: encerra sem preencher os parâmetros
               return;
            }
         }
      }
      // Puts the totals summed over every organ that had a month-13 row. With no such organ, every
      // key is put with 0.
      param.put("d11", total_d11);
      param.put("c13", total_c13);
      param.put("c14", total_c14);
      param.put("c15", total_c15);
      param.put("c16", total_c16);
      param.put("c17", total_c17);
      param.put("c18", total_c18);
      param.put("c19", total_c19);
      param.put("c20", total_c20);
      param.put("c21", total_c21);
      param.put("c22", total_c22);
      param.put("c29", total_c29);
      param.put("c31", total_c31);
      param.put("c33", total_c33);
      param.put("c40", total_c40);
      param.put("c41", total_c41);
      param.put("c42", total_c42);
      param.put("c43", total_c43);
      param.put("d23", total_d23);
      param.put("g23", total_g23);
      param.put("c28", total_c28);
      param.put("c48", totalC48);

      param.put("g11", total_g11);
      param.put("f13", total_f13);
      param.put("f14", total_f14);
      param.put("f15", total_f15);
      param.put("f16", total_f16);
      param.put("f17", total_f17);
      param.put("f18", total_f18);
      param.put("f19", total_f19);
      param.put("f20", total_f20);
      param.put("f21", total_f21);
      param.put("f29", total_f29);
      param.put("f31", total_f31);
      param.put("f33", total_f33);
         
   }

   /**
    * Sums unpaid-commitment movements for organ "020000" only, from its stored months 1 to 12
    * combined by getAcumulado. Results go into f28, f30, h23 and i23. Missing months trigger
    * messages and an early return that puts none of these keys.
    */
   public void getBalancoSyriria12(Map param)
   {
      double totalF28 = 0, totalF30 = 0, total_h23 = 0, total_i23 = 0 ;
      
      for (String org : orgaos)
      {
         // The comparison ignores case. Every other organ id in orgaos is passed over without any
         // query.
         if (org.equalsIgnoreCase("020000")) {
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" 
                                 + "\nwhere ID_ORGAO = " + Util.quotarStr(org)
                                 + "\nand ID_EXERCICIO = " + Global.exercicio
                                 + "\nand MES_REFERENCIA = " + 12
                                 + and;

            EddyDataSource.Query rsBa = acesso.newQuery(sql);
            // The row count is taken before next(), and next() only runs when a row exists.
            nRows = rsBa.getRowCount();
            if (nRows > 0) { existRow = true; } else { existRow = false; }
            if (existRow) {

               rsBa.next();
               String xml = null;
               try
               { 
                  if (Util.extrairStr(rsBa.getString(1)).equals("S"))
                  {
                     xml = new String(FrmBalancetesExportados.descompactar(rsBa.getBytes(2)));
                  }
                  else
                  {
                     xml = new String(rsBa.getBytes(2));
                  }
                  try
                  {
                     XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                     ExportarContasCorrentes.prepararXStream(x, null, 0);
                     // The same three-step decode fallback as in getBalancoSyriria, except that
                     // each failure prints its stack trace before the next attempt.
                     balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     XStream x = new XStream();
                     ExportarContasCorrentes.prepararXStream(x, null, 0);
                     balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
                  XStream x = new XStream(new XppDriver());
                  ExportarContasContabeis.prepararXStream(x, null, 0);
                  balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
               } finally {
                  System.gc();
               }
            }
            // Index 11 holds month 12. With no month-12 row above, it gets whatever
            // balancete_corrente still held from an earlier decode, and it is only replaced if the
            // loop finds a stored month-12 file.
            syriria.contascorrentes.xml.DetalheMovimentoMensal_[] meses = new syriria.contascorrentes.xml.DetalheMovimentoMensal_[12];
            meses[11] = balancete_corrente;
            
            for (int m = 1; m <= 12; m++)
            {
               sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO " +
                           "\nwhere ARMAZENADO = 'S'"+
                           "\nand ID_ORGAO = " + Util.quotarStr(org) +
                           "\nand ID_EXERCICIO = " + Global.exercicio +
                           "\nand MES_REFERENCIA = " + m + and;
               EddyDataSource.Query rsDmm = acesso.newQuery(sql);
               nRows = rsDmm.getRowCount();
               // Unlike getBalancoSyriria, the loop does not stop at a missing month. Each one
               // shows its own message, for example three messages for three missing months,
               // before the null check ends the method.
               if (nRows > 0) { existRow = true; } else { existRow = false; Util.mensagemErro("O XML do mes " + m + " do orgao " + org + " não foi armazenado"); }
               if ( existRow ) {
                  // Runs the same query again through getVector to read the flag and the document
                  // bytes of the first row.
                  Vector<Object[]> v = acesso.getVector(sql);
                  byte[] data = (byte[]) v.get(0)[1];
                  String xml;
                  if (Util.extrairStr(v.get(0)[0]).equals("S"))
                  {
                     try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                     } catch (IOException ex) {
                        throw new RuntimeException(ex);
                     }
                  } else {
                     xml = new String(data);
                  }
                  XStream xstream = new XStream();
                  ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                  syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete = (syriria.contascorrentes.xml.DetalheMovimentoMensal_)xstream.fromXML(xml);
                  meses[m - 1] = balancete;
               }
            }

            // Any null slot ends the method without putting f28, f30, h23 or i23. Those keys then
            // keep the values that earlier calls put, or stay absent.
            boolean ok = true;
            for (syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete : meses)
            {
               if (balancete == null)
               {
                  ok = false; break;
               }
            }
            if (ok)
            {
               syriria.contascorrentes.xml.DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 12);
               contasCorrentes = balancete.getContasCorrentes();
               for (syriria.contascorrentes.ContaCorrente mm: contasCorrentes) {
                  sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) +
                        " and ID_EXERCICIO = " + Global.exercicio;
                  String naturezaConta = null;
                  EddyDataSource.Query rs_ = acesso.newQuery(sql);
                  // Accounts missing from the level-6 plan are skipped here. getBalancoSyriria, by
                  // contrast, reads the nature without checking for a row.
                  nRows = rs_.getRowCount();
                  if (nRows > 0) { existRow = true; } else { existRow = false; }
                  if ( existRow ) {
                     rs_.next();
                     naturezaConta = rs_.getString(2);
                        
                     String conta = mm.getContaContabil();
                     double valor_movimento = 0;
                     // Same sign rule as in getBalancoSyriria. No initial balance is kept, because
                     // none of these totals uses it.
                     if (mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta))
                     {
                        valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
                     }
                     else
                     {
                        valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                     }
                       
                     // ---> Resto a Pagar Processados
                     if (conta.startsWith("8912102") || conta.startsWith("8912203") ) {
                        // Requires every account under these prefixes to be an EmissaoEmpenho_.
                        // Classification character "2" goes to f30, and all other values go to
                        // f28.
                        syriria.contascorrentes.xml.EmissaoEmpenho_ ee = (syriria.contascorrentes.xml.EmissaoEmpenho_) mm;
                        if (ee.getClassificacaoDespesa().substring(1, 2).equals("2"))
                        {
                           totalF30 += valor_movimento;
                        }
                        else
                        {
                           totalF28 += valor_movimento;
                        }
                     }
                       
                     // ---> Resto a Pagar Não Processados
                     if (conta.startsWith("8962102") || conta.startsWith("8962203") ) {
                         // Adds the raw debit and credit movements, not the signed balance. The
                         // results later replace h23 and i23 from extraOrcamentario.
                         total_h23 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                         total_i23 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                     }
                  }
               }
            }
            else
            {
               // Algum mês ainda não foi carregado: encerra sem preencher os parâmetros
               return;
            }
         } 
      }
      param.put("f28", totalF28);
      param.put("f30", totalF30);
      param.put("h23", total_h23); // RPNP
      param.put("i23", total_i23); // RPNP     
   }
   
    
    
   /**
    * For each organ, reads the accounting-balance files for months 1 to 14. It sums monthly debits
    * and credits into the h and i totals, initial balances into c40 to c43, month-14 final
    * balances into f40 to f43, and month-13 adjustments into h38, i39 and d23. A second pass over
    * current-account files for months 1 to 14 adjusts h23 to h25 and i23 to i25. That pass also
    * puts the keys and derives the j or l column for each line. Months without a file are skipped
    * silently.
    */
   private void extraOrcamentario(Map param)
   {
      Date date = new Date();
      
      System.out.println("\n------------private void extraOrcamentario ---" + date);
      double resultado_c = 0, resultado_d = 0;
      double total_c22 = 0, total_c32 = 0, total_c33 = 0;
      double total_c40 = 0, total_c41 = 0, total_c42 = 0, total_c43 = 0;
      double total_f33 = 0, total_f32 = 0, total_f40 = 0, total_f41 = 0, total_f42 = 0, total_f43 = 0;
      double total_d22 = 0, total_d23 = 0, total_g22 = 0, total_g23 = 0;
      double total_h12 = 0, total_h13 = 0, total_h14 = 0, total_h15 = 0, total_h15a = 0, total_h16 = 0, total_h18 = 0, total_h19 = 0, total_h20 = 0, total_h21 = 0;
      double total_h23 = 0, total_h24 = 0, total_h25 = 0, total_h26 = 0, total_h27 = 0, total_h28 = 0;
      double total_h30 = 0, total_h31 = 0, total_h32 = 0, total_h33 = 0, total_h34 = 0, total_h35 = 0, total_h36 = 0, total_h37 = 0, total_h38 = 0, total_h39 = 0;
      double total_i12 = 0, total_i13 = 0, total_i14 = 0, total_i15 = 0, total_i15a = 0, total_i16 = 0, total_i18 = 0, total_i19 = 0, total_i20 = 0, total_i21 = 0;
      double total_i23 = 0, total_i24 = 0, total_i25 = 0, total_i26 = 0, total_i27 = 0, total_i28 = 0;
      double total_i30 = 0, total_i31 = 0, total_i32 = 0, total_i33 = 0, total_i34 = 0, total_i35 = 0, total_i36 = 0, total_i37 = 0, total_i38 = 0, total_i39 = 0;
      
       for (String org : orgaos)
         {
            // Month 13 and month 14 files are read here as well. Each block below tests m, so
            // every amount is taken only from the months that block names.
            for (int m = 1; m <= 14; m++)
            {
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where " +
                             "\nARMAZENADO = 'S'" +
                             "\nand ID_ORGAO = " + Util.quotarStr(org) +
                             "\nand ID_EXERCICIO = " + Global.exercicio +
                             "\nand MES_REFERENCIA = " + m + where_contabil;
                EddyDataSource.Query rs = acesso.newQuery(sql);
                nRows = rs.getRowCount();
                if (nRows > 0) { existRow = true; } else { existRow = false; }
                if ( existRow ) {
                   // The count check above uses the same SQL, so the vector has at least one row.
                   // Only its first row is decoded.
                   Vector<Object[]> v = acesso.getVector(sql);
                   byte[] data = (byte[]) v.get(0)[1];
                   String xml;
                   if (Util.extrairStr(v.get(0)[0]).equals("S"))
                   {
                       try
                       {
                          xml = new String(FrmBalancetesExportados.descompactar(data));
                       }           
                       catch (IOException ex)
                       {
                          throw new RuntimeException(ex);
                       }
                   }
                   else
                   {
                       xml = new String(data);
                   }
                   XStream xstream = new XStream();
                   // Prepared by the accounting exporter with 0, because these files hold
                   // BalanceteContabilGeral_ objects rather than current-account detail.
                   ExportarContasContabeis.prepararXStream(xstream, null, 0);
                   BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
                   contasContabeis = balancete.getMovimentoContabil();
                   
                   for( MovimentoMensal_ mm: contasContabeis)
                   {
                       String conta = mm.getCodigoContabil().getContaContabil();
                       // Prints every account code of every decoded month to standard output.
                       System.out.println("----------------Conta Contabil-------------" + conta );
                      
                       // -- Movimentação - 12 meses apenas
                       if (m <= 12)
                       {
                          if (conta.startsWith("112")) {
                              total_h12 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i12 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("113")) {
                              total_h13 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i13 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("114")) {
                              // These prefixes are subtracted and then added back, so they leave
                              // h14 and i14 unchanged. An account under 1141109 with a debit of 50
                              // changes h14 by -50 and then by +50, while any other 114 account
                              // adds its full movement.
                              if (conta.startsWith("1141109") || conta.startsWith("1141110") || conta.startsWith("1141111") ||
                                     conta.startsWith("1141112") || conta.startsWith("1141113") || conta.startsWith("1141114") ) {
                                  total_h14 -= mm.getMovimentoContabil().getMovimentoDebitoDbl();
                                  total_i14 -= mm.getMovimentoContabil().getMovimentoCreditoDbl();
                              }
                              total_h14 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i14 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("115")) {
                              total_h15 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i15 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("116")) {
                              total_h15a += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i15a += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("119")) {
                              total_h16 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i16 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("121")) {
                              total_h18 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i18 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("122")) {
                              total_h19 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i19 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("123")) {
                              total_h20 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i20 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("124") || conta.startsWith("125")) {
                              total_h21 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i21 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("211")) {
                              total_h23 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i23 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("212")) {
                              total_h24 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i24 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("213")) {
                              total_h25 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i25 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("214")) {
                              total_h26 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i26 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("217")) {
                              total_h27 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i27 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          
                          // -- PASSIVO FINANCEIRO
                          if (conta.startsWith("218")) {
                             if (conta.startsWith("21881")) {
                                 total_h28 -= mm.getMovimentoContabil().getMovimentoDebitoDbl();
                                 total_i28 -= mm.getMovimentoContabil().getMovimentoCreditoDbl();
                             }
                             total_h28 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                             total_i28 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("221")) {
                              total_h30 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i30 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("222")) {
                              total_h31 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i31 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("223")) {
                              total_h32 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i32 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("224")) {
                              total_h33 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i33 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("227")) {
                              total_h34 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i34 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("228")) {
                              total_h35 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i35 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("229")) {
                              total_h36 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i36 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("23")) {
                              total_h37 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i37 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("3")) {
                              total_h38 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i38 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                          else if (conta.startsWith("4")) {
                              total_h39 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                              total_i39 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                          }
                       }

                       // -- ATIVO
                       if (m == 1)
                       {
                          if (conta.startsWith("111110100") || conta.startsWith("111120000")) {
                             total_c40 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          else if (conta.startsWith("111110200") || conta.startsWith("111110600") || conta.startsWith("111111900") || conta.startsWith("11111300")) {
                             total_c41 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          else if (conta.startsWith("111115000")) {
                             total_c42 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          }
                          else if (conta.startsWith("1141109") || conta.startsWith("1141110") || conta.startsWith("1141111")
                                  || conta.startsWith("1141112") || conta.startsWith("1141113") || conta.startsWith("1141114")
                                  || conta.startsWith("114119900")) {
                             total_c43 += mm.getMovimentoContabil().getSaldoInicialDbl();
                          } 
                       }
                          
                       if (m == 14)
                       {
                          // ---> ATIVO
                          if (conta.startsWith("1111101") || conta.startsWith("11112")) {
                             total_f40 += mm.getMovimentoContabil().getSaldoFinalDbl();
                          }
                          else if (conta.startsWith("1111102") || conta.startsWith("1111106") || conta.startsWith("1111119") || conta.startsWith("111113")) {
                             total_f41 += mm.getMovimentoContabil().getSaldoFinalDbl();
                          }
                          else if (conta.startsWith("111115")) {
                             total_f42 += mm.getMovimentoContabil().getSaldoFinalDbl();
                          }
                          else if (conta.startsWith("1141109") || conta.startsWith("114111") || conta.startsWith("1141111")
                                  || conta.startsWith("1141112") || conta.startsWith("1141113") || conta.startsWith("1141114")
                                  || conta.startsWith("1141199")) {
                              total_f43 += mm.getMovimentoContabil().getSaldoFinalDbl();
                          } 
                       }
                          
                       if (m <= 13)
                       {
                          // PASSIVO
                          if (conta.startsWith("21881")) {
                             total_c33 += mm.getMovimentoContabil().getSaldoFinalDbl();
                          }
                       }
                          
                       if (m == 13)
                       {
                          // ---> Mutaçoes Ativas
                          if (conta.startsWith("3511201") || conta.startsWith("3511202") || conta.startsWith("3511203") ||
                                  conta.startsWith("3511209") || conta.startsWith("3513201") || conta.startsWith("351320201") ||
                                  conta.startsWith("351320202") || conta.startsWith("351320299")) {
                              total_h38 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                          } else if (conta.startsWith("62213")) {
                              total_h38 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                          } else if (conta.startsWith("4511201") || conta.startsWith("4511202") || conta.startsWith("4511203") ||
                                      conta.startsWith("4513201") || conta.startsWith("451320201") || conta.startsWith("451320202") ||
                                      conta.startsWith("451320205") || conta.startsWith("451320299") || conta.startsWith("6212")) {
                             total_i39 -= mm.getMovimentoContabil().getSaldoFinalDbl();
                          } else if (conta.startsWith("6213")) {
                             total_i39  += mm.getMovimentoContabil().getSaldoFinalDbl();
                          }
                              
                         // ---> Mutaçoes Passivas
                          if (conta.startsWith("3511201") || conta.startsWith("3511202") || conta.startsWith("3511203") ||
                                  conta.startsWith("3511209") || conta.startsWith("3513201") || conta.startsWith("351320201") ||
                                  conta.startsWith("351320202") || conta.startsWith("351320299")) {
                              total_g23 = mm.getMovimentoContabil().getSaldoFinalDbl();
                          } if (conta.startsWith("4511201") || conta.startsWith("4511202") || conta.startsWith("4511203") ||
                                      conta.startsWith("4513201") || conta.startsWith("451320201") || conta.startsWith("451320202") ||
                                      conta.startsWith("451320205") || conta.startsWith("451320299") || conta.startsWith("62212")) {
                              total_d23 += mm.getMovimentoContabil().getSaldoFinalDbl();
                          }
                       }
                   }
                }
            }
            // The second pass reads current-account files for months 1 to 14 without the
            // ARMAZENADO condition. Only months 12 and 13 change totals, but the key puts below
            // run for every month that has a row.
            for (int m = 1; m <= 14; m++)
            {
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO" 
                         + "\nwhere ID_ORGAO = " + Util.quotarStr(org)
                         + "\nand ID_EXERCICIO = " + Global.exercicio
                         + "\nand MES_REFERENCIA = " + m
                         + and;

                EddyDataSource.Query rs = acesso.newQuery(sql);
                nRows = rs.getRowCount();
                // next() runs before the count check. The data is only read once a row is known to
                // exist.
                rs.next();
                if (nRows > 0) { existRow = true; } else { existRow = false; }
                if ( existRow ) {
                   try
                   {
                      String xml = null;
                      try
                      {
                         if (Util.extrairStr(rs.getString(1)).equals("S"))
                         {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                         }
                         else
                         {
                            xml = new String(rs.getBytes(2));
                         }
                         try
                         {
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                         }
                         catch (Exception ex) 
                         {
                            ex.printStackTrace();
                            XStream x = new XStream();
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                         }
                      } catch (Exception ex) {
                        ex.printStackTrace();
                        XStream x = new XStream(new XppDriver());
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
                      }
                   } finally {
                      System.gc();
                   }
                
                   for( syriria.contascorrentes.ContaCorrente mm: balancete_corrente.getContasCorrentes())
                   {
                       String conta = mm.getContaContabil();
                         
                       // ---> mês 12
                       if (m == 12) {
                          // Under these prefixes, classification character "1" lowers h23 and "2"
                          // lowers h24, both by the final balance. Characters "3" to "6" lower h25
                          // by credit minus debit: credit 300 and debit 100 lower h25 by 200.
                          if (conta.startsWith("8962102") || conta.startsWith("8962203") ) 
                          {
                              syriria.contascorrentes.xml.EmissaoEmpenho_ ee = (syriria.contascorrentes.xml.EmissaoEmpenho_) mm;
                              if (ee.getClassificacaoDespesa().substring(1, 2).equals("1"))
                              {
                                  total_h23 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                              }
                              else if (ee.getClassificacaoDespesa().substring(1, 2).equals("2"))
                              {
                                 total_h24 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                              }
                              else if (ee.getClassificacaoDespesa().substring(1, 2).equals("3") || ee.getClassificacaoDespesa().substring(1, 2).equals("4") || ee.getClassificacaoDespesa().substring(1, 2).equals("5") || ee.getClassificacaoDespesa().substring(1, 2).equals("6"))
                              {
                                 // The right-hand side is evaluated first, so h25 is reduced by
                                 // the whole difference.
                                 total_h25 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl();
                              }
                          }
                       }
                       
                       // ---> mês 13
                       if (m == 13) {
                           // For these prefixes, a final nature "C" subtracts balance times -1,
                           // which adds it: a balance of 80 in nature C raises i23 by 80, while in
                           // any other nature it lowers i23 by 80. The classification's second
                           // character picks i23, i24 or i25 the same way as for month 12.
                           if (conta.startsWith("5317") || conta.startsWith("5327") )
                           {
                               syriria.contascorrentes.xml.EmissaoEmpenho_ ee = (syriria.contascorrentes.xml.EmissaoEmpenho_) mm;
                               if (ee.getClassificacaoDespesa().substring(1, 2).equals("1"))
                               {
                                  if (ee.getMovimentoContabil().getNatFinal().equals("C")) 
                                  {
                                     total_i23 -= ee.getMovimentoContabil().getSaldoFinalDbl() *-1;
                                  }
                                  else
                                  {
                                     total_i23 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                                  }
                               }
                               else if (ee.getClassificacaoDespesa().substring(1, 2).equals("2"))
                               {
                                  if (ee.getMovimentoContabil().getNatFinal().equals("C")) 
                                  {
                                     total_i24 -= ee.getMovimentoContabil().getSaldoFinalDbl() * -1;
                                  }
                                  else
                                  {
                                     total_i24 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                                  }
                               }
                               else if (ee.getClassificacaoDespesa().substring(1, 2).equals("3") || ee.getClassificacaoDespesa().substring(1, 2).equals("4") || ee.getClassificacaoDespesa().substring(1, 2).equals("5") || ee.getClassificacaoDespesa().substring(1, 2).equals("6"))
                               {
                                  if (ee.getMovimentoContabil().getNatFinal().equals("C")) 
                                  {
                                     total_i25 -= ee.getMovimentoContabil().getSaldoFinalDbl() *-1;
                                  }
                                  else
                                  {
                                     total_i25 -= ee.getMovimentoContabil().getSaldoFinalDbl();
                                  }
                               }
                           }
                        }
                       
                    }

                    // These puts run once for every organ and month that has a current-account
                    // row, so the map ends with the totals as of the last such pass. If no such
                    // row exists for any organ or month, none of these keys and no j or l keys are
                    // put.
                    param.put("c32", total_c32);
                    param.put("f32", total_f32);
                    
                    param.put("d23", total_d23);
                    
                    param.put("c40", total_c40);
                    param.put("c41", total_c41);
                    param.put("c42", total_c42);
                    param.put("c43", total_c43);

                    param.put("f40", total_f40);
                    param.put("f41", total_f41);
                    param.put("f42", total_f42);
                    param.put("f43", total_f43);
                    
                    param.put("d22", total_d22);
                    param.put("g22", total_g22);
                    
                    // --- Financeiro
                    param.put("h12", total_h12);
                    param.put("h13", total_h13);
                    param.put("h14", total_h14);
                    param.put("h15", total_h15);
                    param.put("h16", total_h16);
                    param.put("h18", total_h18);
                    param.put("h19", total_h19);
                    param.put("h20", total_h20);
                    param.put("h21", total_h21);
                    param.put("h23", total_h23);
                    param.put("h24", total_h24);
                    param.put("h25", total_h25);
                    param.put("h26", total_h26);
                    param.put("h27", total_h27);
                    param.put("h28", total_h28);
                    param.put("h30", total_h30);
                    param.put("h31", total_h31);
                    param.put("h32", total_h32);
                    param.put("h33", total_h33);
                    param.put("h34", total_h34);
                    param.put("h35", total_h35);
                    param.put("h36", total_h36);
                    param.put("h37", total_h37);
                    param.put("h38", total_h38);
                    param.put("h39", total_h39);
                    

                    param.put("i12", total_i12);
                    param.put("i13", total_i13);
                    param.put("i14", total_i14);
                    param.put("i15", total_i15);
                    param.put("i16", total_i16);
                    param.put("i18", total_i18);
                    param.put("i19", total_i19);
                    param.put("i20", total_i20);
                    param.put("i21", total_i21);
                    param.put("i23", total_i23);
                    param.put("i24", total_i24);
                    param.put("i25", total_i25);
                    param.put("i26", total_i26);
                    param.put("i27", total_i27);
                    param.put("i28", total_i28);
                    param.put("i30", total_i30);
                    param.put("i31", total_i31);
                    param.put("i32", total_i32);
                    param.put("i33", total_i33);
                    param.put("i34", total_i34);
                    param.put("i35", total_i35);
                    param.put("i36", total_i36);
                    param.put("i37", total_i37);
                    param.put("i38", total_i38);
                    param.put("i39", total_i39);
                    
                    // Each line puts its net value in exactly one column: j when credit exceeds
                    // debit, otherwise l. For example, i = 300 and h = 100 puts j12 = 200, while
                    // equal totals put l12 = 0. resultado_c and resultado_d restart on every
                    // pass, so they hold the sums of the last pass.
                    resultado_c = 0;
                    resultado_d = 0;
                    // Clears both columns of every line before it is set again. Without this, a
                    // line that put j12 on one pass and l12 on a later pass would keep both keys
                    // in the map.
                    for (String linha : new String[] {"12", "13", "14", "15", "16", "18", "19", "20", "21", "23", "24", "25", "26", "27", "28", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39"}) {
                       param.remove("j" + linha);
                       param.remove("l" + linha);
                    }
                    // Lines are tested in the order of the template's rows. resultado_c collects
                    // every positive credit-minus-debit difference and resultado_d every
                    // debit-minus-credit difference, zeros included.
                    if (total_i12 > total_h12) 
                    {
                       param.put("j12", total_i12 - total_h12);
                       resultado_c += total_i12 - total_h12;
                    } 
                    else 
                    {
                       param.put("l12", total_h12 - total_i12);
                       resultado_d += total_h12 - total_i12;
                    }
                    if (total_i13 > total_h13) 
                    {
                       param.put("j13", total_i13 - total_h13);
                       resultado_c += total_i13 - total_h13;
                    } 
                    else 
                    {
                       param.put("l13", total_h13 - total_i13);
                       resultado_d += total_h13 - total_i13;
                    }
                    if (total_i14 > total_h14) {
                       param.put("j14", total_i14 - total_h14);
                       resultado_c += total_i14 - total_h14;
                    } 
                    else
                    {
                       param.put("l14", total_h14 - total_i14);
                       resultado_d += total_h14 - total_i14;
                    }
                    if (total_i15 > total_h15) {
                       param.put("j15", total_i15 - total_h15);
                       resultado_c += total_i15 - total_h15;
                    } 
                    else
                    {
                       param.put("l15", total_h15 - total_i15);
                       resultado_d += total_h15 - total_i15;
                    }
                    if (total_i16 > total_h16) {
                       param.put("j16", total_i16 - total_h16);
                       resultado_c += total_i16 - total_h16;
                    } 
                    else 
                    {
                       param.put("l16", total_h16 - total_i16);
                       resultado_d += total_h16 - total_i16;
                    }
                    if (total_i18 > total_h18) {
                       param.put("j18", total_i18 - total_h18);
                       resultado_c += total_i18 - total_h18;
                    } 
                    else 
                    {
                       param.put("l18", total_h18 - total_i18);
                       resultado_d += total_h18 - total_i18;
                    }
                    if (total_i19 > total_h19) 
                    {
                       param.put("j19", total_i19 - total_h19);
                       resultado_c += total_i19 - total_h19;
                    } 
                    else 
                    {
                       param.put("l19", total_h19 - total_i19);
                       resultado_d += total_h19 - total_i19;
                    }
                    if (total_i20 > total_h20) 
                    {
                       param.put("j20", total_i20 - total_h20);
                       resultado_c += total_i20 - total_h20;
                    } 
                    else 
                    {
                       param.put("l20", total_h20 - total_i20);
                       resultado_d += total_h20 - total_i20;
                    }
                    if (total_i21 > total_h21) 
                    {
                       param.put("j21", total_i21 - total_h21);
                       resultado_c += total_i21 - total_h21;
                    } 
                    else 
                    {
                       param.put("l21", total_h21 - total_i21);
                       resultado_d += total_h21 - total_i21;
                    }
                    if (total_i23 > total_h23) {
                       param.put("j23", total_i23 - total_h23);
                       resultado_c += total_i23 - total_h23;
                    } else {
                       param.put("l23", total_h23 - total_i23);
                       resultado_d += total_h23 - total_i23;
                    }
                    if (total_i24 > total_h24) 
                    {
                       param.put("j24", total_i24 - total_h24);
                       resultado_c += total_i24 - total_h24;
                    } 
                    else 
                    {
                       param.put("l24", total_h24 - total_i24);
                       resultado_d += total_h24 - total_i24;
                    }
                    if (total_i25 > total_h25) 
                    {
                       param.put("j25", total_i25 - total_h25);
                       resultado_c += total_i25 - total_h25;
                     } 
                    else 
                    {
                       param.put("l25", total_h25 - total_i25);
                       resultado_d += total_h25 - total_i25;
                    }
                    if (total_i26 > total_h26) 
                    {
                       param.put("j26", total_i26 - total_h26);
                       resultado_c += total_i26 - total_h26;
                    } 
                    else 
                    {
                       param.put("l26", total_h26 - total_i26);
                       resultado_d += total_h26 - total_i26;
                    }
                    if (total_i27 > total_h27) 
                    {
                       param.put("j27", total_i27 - total_h27);
                       resultado_c += total_i27 - total_h27;
                    } 
                    else 
                    {
                       param.put("l27", total_h27 - total_i27);
                       resultado_d += total_h27 - total_i27;
                    }
                    if (total_i28 > total_h28) 
                    {
                       param.put("j28", total_i28 - total_h28);
                       resultado_c += total_i28 - total_h28;
                    }
                    else 
                    {
                       param.put("l28", total_h28 - total_i28);
                       resultado_d += total_h28 - total_i28;
                    }
                    if (total_i30 > total_h30) {
                       param.put("j30", total_i30 - total_h30);
                       resultado_c += total_i30 - total_h30;
                    } 
                    else
                    {
                       param.put("l30", total_h30 - total_i30);
                       resultado_d += total_h30 - total_i30;
                    }
                    if (total_i31 > total_h31) {
                       param.put("j31", total_i31 - total_h31);
                       resultado_c += total_i31 - total_h31;
                    } 
                    else 
                    {
                       param.put("l31", total_h31 - total_i31);
                       resultado_d += total_h31 - total_i31;
                    }
                    if (total_i32 > total_h32) 
                    {
                       param.put("j32", total_i32 - total_h32);
                       resultado_c += total_i32 - total_h32;
                    } 
                    else 
                    {
                       param.put("l32", total_h32 - total_i32);
                       resultado_d += total_h32 - total_i32;
                    }
                    if (total_i33 > total_h33) {
                       param.put("j33", total_i33 - total_h33);
                       resultado_c += total_i33 - total_h33;
                    }
                    else 
                    {
                       param.put("l33", total_h33 - total_i33);
                       resultado_d += total_h33 - total_i33;
                    }
                    if (total_i34 > total_h34) {
                       param.put("j34", total_i34 - total_h34);
                       resultado_c += total_i34 - total_h34;
                    } 
                    else 
                    {
                       param.put("l34", total_h34 - total_i34);
                       resultado_d += total_h34 - total_i34;
                    }
                    if (total_i35 > total_h35) 
                    {
                       param.put("j35", total_i35 - total_h35);
                       resultado_c += total_i35 - total_h35;
                    }
                    else
                    {
                       param.put("l35", total_h35 - total_i35);
                       resultado_d += total_h35 - total_i35;
                    }
                    if (total_i36 > total_h36) {
                       param.put("j36", total_i36 - total_h36);
                       resultado_c += total_i36 - total_h36;
                    } else {
                       param.put("l36", total_h36 - total_i36);
                       resultado_d += total_h36 - total_i36;
                    }
                    if (total_i37 > total_h37) {
                       param.put("j37", total_i37 - total_h37);
                       resultado_c += total_i37 - total_h37;
                    } else {
                       param.put("l37", total_h37 - total_i37);
                       resultado_d += total_h37 - total_i37;
                    }
                    if (total_i38 > total_h38) {
                       param.put("j38", total_i38 - total_h38);
                       resultado_c += total_i38 - total_h38;
                    } else {
                       param.put("l38", total_h38 - total_i38);
                       resultado_d += total_h38 - total_i38;
                    }
                    if (total_i39 > total_h39) 
                    {
                       param.put("j39", total_i39 - total_h39);
                       resultado_c += total_i39 - total_h39;
                    }
                    else 
                    {
                       param.put("l39", total_h39 - total_i39);
                       resultado_d += total_h39 - total_i39;
                    }
                 }
            }
        }
        // Put after all organs, from the sums of the last pass that had a row. If no pass had a
        // row, both keys are put as 0.
        param.put("c34", resultado_c);
        param.put("f34", resultado_d);
     }
   
   /**
    * Feeds the outer list built in exibirRelatorio to the template one element at a time. The only
    * field it serves is "listar"; every other field name returns null.
    */
   public class FinanceiroDataSource implements JRDataSource
   {

       private List itens;
       /**
        * Starts at -1 so that the first next() moves to element 0. A one-element list yields true
        * once and then false, and the position is never rewound.
        */
       private int i = -1;

       public FinanceiroDataSource(List arrayitens)
       {
           this.itens = arrayitens;
       }

       @Override
       public boolean next() throws JRException
       {
           this.i = this.i + 1;
           // Each call advances the position first, so the row count equals the list size.
           return i < itens.size();
       }

       @Override
       public Object getFieldValue(JRField campo) throws JRException
       {
           if ("listar".equals(campo.getName()))
           {
               // Returns a new bean data source over the whole list given to the constructor, not
               // over the current element's "listar" entry. Each call creates a fresh one.
               return new JRBeanCollectionDataSource(itens);
           }
           return null;
       }
   }
}
