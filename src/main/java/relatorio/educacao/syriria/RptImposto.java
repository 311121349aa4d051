/*
 * Builds and shows, or prints, a Jasper revenue report for the current organ (Global.Orgao) and
 * exercise (Global.exercicio). The constructor stores the period choice, which is either a date
 * range (mensal) or a quarter picked by mes1, and opens a progress dialog. exibirRelatorio then
 * reads the organ header, fills the parameter map and calls getReport. getReport runs one union
 * query that lists revenue rubrics tagged by TIPO_FUNDEB and SUB_TIPO, and for each rubric calls
 * the forecast, collection or deduction helpers to fill valor1..valor3 plus running totals. The
 * helpers read the period fields, so the constructor must run first; it also creates the progress
 * dialog that getReport and exibirRelatorio use.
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

/**
 * The period settings live in fields, so getReport and the four value helpers all read the same
 * choice instead of receiving it as arguments.
 */
public class RptImposto
{
   /**
    * Database access used for the header query, for the transaction in getReport and for the
    * single-value queries in the helpers.
    */
   private Acesso acesso;

   /**
    * Created and shown by the constructor, given a maximum of 100 in getReport, advanced once per
    * report row, and disposed at the end of exibirRelatorio.
    */
   private DlgProgresso progress;
   
   /**
    * Only 1, 4, 7 and 10 are recognised; with any other value and mensal false, no "exercicio"
    * parameter is set and the helpers add no date filter, so collections cover the whole exercise.
    */
   private int mes1;
   
   private int mes2;
   
   /**
    * SQL date literal for the range end; set only when mensal is true and read only under that
    * same flag.
    */
   private String data2_sql;

   /**
    * SQL date literal for the range start, built by the constructor from data1 under the same rule
    * as data2_sql.
    */
   private String data1_sql;
   
   /**
    * Raw end date as entered, used only for the "PERIODO" header text.
    */
   private String data2;
   
   private String data1;

   /**
    * True opens the on-screen viewer; false sends the report straight to the printer.
    */
   private Boolean ver_tela = true;
   
   /**
    * Selects date-range filtering (true) or quarter filtering by mes1 (false), both in the header
    * text and in the collection queries.
    */
   private boolean mensal;

   /**
    * Stores the period choice and shows the progress dialog right away, so the dialog is already
    * visible while exibirRelatorio and getReport do their database work.
    */
   public RptImposto(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2)
   {
      this.acesso = a;
      this.ver_tela = visualizar;
      this.mensal = mensal;
      this.mes1 = mes1;
      this.mes2 = mes2;
      // The conversion to SQL literals runs only in monthly mode; in quarter mode data1_sql and
      // data2_sql remain null, which is harmless because every reader checks mensal first.
      if (mensal) {
         data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()),Global.gAcesso.getSgbd());
         data2_sql = Util.parseSqlDate(Util.extrairDate(data2 ,acesso.getSgbd()),Global.gAcesso.getSgbd());
         
      }
      this.data1 = data1;
      this.data2 = data2;
      // Alimentando tela de progresso.
      progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      // Exibindo tela de progresso.
      progress.setVisible(true);
      // Paints the dialog synchronously, so its label is drawn before the following work occupies
      // the calling thread.
      progress.update(progress.getGraphics());
   }

   /**
    * Loads the organ header, builds the report parameters, gets the rows from getReport, fills
    * imposto.jasper, and then either opens a viewer or prints depending on ver_tela.
    */
   public void exibirRelatorio()
   {
      // Obtendo cabeçario (ID, NOME, LOGO).
      InputStream gif_data = null;
      String cidade = null;
      String estado = null;
      String nome_orgao = null;
      // The column order NOME, BRASAO, CIDADE, ESTADO must match the indices 1, 2, 3, 4 read
      // below.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO"+
      " FROM CONTABIL_ORGAO"+
      " WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao .id);                                                      
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;
      try
      {
         // When there is no row or the read fails, the exception is only printed; the header
         // values stay null and the report is still generated with them.
         qry.next();
         nome_orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);
      }
      catch (Exception e)
      {
         System.out.println("Falha ao obter orgao. "+e);
      }
      // The coat of arms image, and the "logo" parameter further down, are built only when the
      // query returned bytes.
      ImageIcon brasao = new ImageIcon();
      if (brasao_bytes != null)
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      // Preparando timbre.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());
      Map parametros = new HashMap();
      // Header period text. Monthly mode shows "PERIODO: " + data1 + " A " + data2. Otherwise mes1
      // picks the quarter; for example mes1 = 7 gives "3º TRIMESTRE - " followed by the exercise.
      // Any other mes1 leaves the key unset.
      if (mensal) {
         parametros.put("exercicio", "PERIODO: "+this.data1+" A "+this.data2);
      }
      else if (mes1 == 1)
            parametros.put("exercicio", "1º TRIMESTRE - "+Global.exercicio);
         else if (mes1 == 4)
            parametros.put("exercicio", "2º TRIMESTRE - "+Global.exercicio);
         else if (mes1 == 7)
            parametros.put("exercicio", "3º TRIMESTRE - "+Global.exercicio);
         else if (mes1 == 10)
            parametros.put("exercicio", "4º TRIMESTRE - "+Global.exercicio);  
      // "municipio" and "orgao" both receive the organ name read above.
      parametros.put("municipio", nome_orgao);
      parametros.put("estado", estado);
      if (brasao_bytes != null)
         parametros.put("logo", brasao.getImage());
      parametros.put("orgao", nome_orgao);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      if (brasao_bytes != null)
         parametros.put("img", gif_data);

      // Each element is a Map of one report row; the list is wrapped directly as the report's data
      // source.
      List mainLst = getReport(parametros);

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
      JasperPrint impressao = null;

      try
      {
         // The compiled template comes from the classpath. Any failure while loading, filling,
         // showing or printing is caught below and reported in a dialog.
         InputStream input = 
            this.getClass().getResourceAsStream("/rpt/imposto.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (ver_tela)
         {
            // The false argument keeps the application running when the viewer window is closed;
            // the progress dialog stays up until the dispose call below.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
         }
         else
         {
            // Hidden before printing, and the false argument to printReport skips the printer
            // selection dialog.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
      }
      catch (Exception e)
      {
         // Failures are shown to the user and also written to the console with the exception text.
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", 
               "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. "+e);
      }
      // Placed after the try/catch so the dialog is released whether filling succeeded or failed
      // there.
      progress.dispose();
   }

   /**
    * Runs the rubric query and turns each result row into a Map with the keys titulo, fundeb,
    * aplicacao, recurso, receita, valor1..valor3 and total1..total3, in query order.
    */
   public List getReport(Map param)
   {
      int i = 0;   
      double valor1, valor2, valor3 = 0;
      Map tab = null;
      // 50 is only the initial capacity; the list grows as needed.
      List<Map> lst = new ArrayList<Map>(50);
      // The progress value rises by one per row against this fixed maximum.
      progress.setMaxProgress(100);
      // Each union branch walks the revenue tree upward from the ficha's own receita d through s,
      // a and r to f using ID_PARENTE, and returns f as the source and a or s as the rubric.
      // Branches 1 to 3 report a, while branches 4, 5 and the last report s. Branches 4 and 5
      // repeat the filters of the TIPO_FUNDEB 2 and 3 branches but at the s level. The constant
      // TIPO_FUNDEB and SUB_TIPO columns tag each row, UNION drops identical rows, and "order by
      // 5,6,1,3" sorts by type, subtype, source and rubric, which also fixes the order in which
      // running totals grow.
      String sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "\n and (substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113')"+
        "\n or substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113'))"+
        "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "+   
        "\nunion"+
        "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "and ((substring(s.ID_RECEITA from 1 for 4) in ('1913', '1911')"+
        "\n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '36', '98', '99'))"+
        "\n or (substring(s.ID_RECEITA from 1 for 6) in ('191140', '191138')"+
        "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92'))"+  
        "or (substring(s.ID_RECEITA FROM 1 FOR 6) IN ('199099', '199099')"+
        "\nAND SUBSTRING(a.ID_RECEITA FROM 7 FOR 2) IN ('57', '58'))) "+
        "\nunion"+
        "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "\n and substring(s.ID_RECEITA from 1 for 4) = '1721'"+
        "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') "+ 
        "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "+ 
            
        "\nunion"+ 
        "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "\n and substring(s.ID_RECEITA from 1 for 6) = '172201'"+
        "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') "+ 
        "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "+ 
              
        "\nunion"+
        "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, s.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "\n and substring(s.ID_RECEITA from 1 for 4) = '1721'"+
        "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') "+ 
        "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "+ 
         
        "\nunion"+
        "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, s.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "\n and substring(s.ID_RECEITA from 1 for 6) = '172201'"+
        "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') "+ 
        "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "+        
        "\nunion"+
        "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, s.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO"+
        "\nfrom CONTABIL_FICHA_RECEITA fh"+
        "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
        "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
        "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
        "\n"+
        "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
        "\nand substring(s.ID_RECEITA from 1 for 8) in ('19909957', '19909958')"+
        "\norder by 5,6, 1, 3";
        
        // Opened through a new transaction and closed in the finally block, whether the loop
        // succeeds or fails.
        EddyConnection c = null;
         try
         {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // Running totals are shared by all types and never reset. For example, rows with
            // valor3 of 100 and then 50 carry total3 = 100 and then 150, so the last row holds the
            // grand totals.
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            while (rs.next())
            {
               tab = new HashMap(10);
               String alinea = rs.getString("ID_RUBRICA");
               // Console trace; substring(5, 7) requires ID_RUBRICA to have at least 7 characters.
               // Later code takes substring(0, 8), so shorter IDs throw
               // StringIndexOutOfBoundsException, which is not caught by the SQLException handler.
               System.out.println("Completa = "+alinea);
               System.out.println("Alínea = "+alinea.substring(5, 7));
               // Own revenues: recurso is chosen by prefix. Because put replaces the value, a
               // rubric that passes several tests keeps the label of the last one, and a rubric
               // that passes none has no recurso key.
               if (rs.getString("TIPO_FUNDEB").equals("1")) {
                  tab.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");
                  tab.put("fundeb", "ARRECADAÇÃO ATÉ O TRIMESTRE");
                  tab.put("aplicacao", "PRÓPRIOS");
                  if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1112") || 
                     rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")) {
                     tab.put("recurso", "Impostos");
                  }
                  if (rs.getString("ID_RUBRICA").substring(0, 6).equals("193111") || 
                     rs.getString("ID_RUBRICA").substring(0, 6).equals("193112") || 
                     rs.getString("ID_RUBRICA").substring(0, 6).equals("193113")) {
                     tab.put("recurso", "Dívida Ativa de Impostos");
                  }
                  if (((rs.getString("ID_RUBRICA").substring(0, 4).equals("1911") || 
                     rs.getString("ID_RUBRICA").substring(0, 4).equals("1913")) || 
                     (rs.getString("ID_RUBRICA").substring(0, 3).equals("191"))) && 
                     (!rs.getString("ID_RUBRICA").substring(4, 6).equals("35") || 
                     !rs.getString("ID_RUBRICA").substring(4, 6).equals("36") || 
                     !rs.getString("ID_RUBRICA").substring(4, 6).equals("98") || 
                     !rs.getString("ID_RUBRICA").substring(4, 6).equals("99")) ||
                     rs.getString("ID_RUBRICA").substring(0, 6).equals("199099")) {
                     
                     tab.put("recurso", "Juros e Multas de Impostos e de Dívida Ativa de Impostos");
                  }
                  // The row label is the first 8 characters of the rubric ID, a space and the
                  // rubric name.
                  tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8)+" "+rs.getString("RUBRICA"));
                  // The ID is split into a 6-character prefix and the digits at positions 7–8; for
                  // an ID starting "19909957", the split is "199099" and "57". valor1 is the
                  // initial forecast, valor2 the forecast of every kind, and valor3 the amount
                  // collected in the period.
                  valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), true, rs.getString("ID_RUBRICA").substring(6, 8));
                  total1 = total1 + valor1;
                  tab.put("valor1", valor1);
                  valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), false, rs.getString("ID_RUBRICA").substring(6, 8));
                  total2 = total2 + valor2;
                  tab.put("valor2", valor2);
                  valor3 = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 6), rs.getString("ID_RUBRICA").substring(6, 8)); 
                  total3 = total3 + valor3;
                  tab.put("valor3", valor3);
               }
               
               else if (rs.getString("TIPO_FUNDEB").equals("2") ||
                        rs.getString("TIPO_FUNDEB").equals("3")) {
                  tab.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");
                  tab.put("fundeb", "ARRECADAÇÃO ATÉ O TRIMESTRE");
                  tab.put("aplicacao", "TRANSFERÊNCIAS");
                  if (rs.getString("ID_RUBRICA").substring(0, 6).equals("172101") ||     
                     rs.getString("ID_RUBRICA").substring(0, 6).equals("172136")) {            
                     tab.put("recurso", "FEDERAIS");
                  }
                  if (rs.getString("ID_RUBRICA").substring(0, 6).equals("172201") && 
                     !rs.getString("ID_RUBRICA").substring(6, 8).equals("13") &&
                     !rs.getString("ID_RUBRICA").substring(6, 8).equals("99")) {
                     tab.put("recurso", "ESTADUAIS");
                  }
                  tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8)+" "+rs.getString("RUBRICA"));
                  valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), true, rs.getString("ID_RUBRICA").substring(6, 8));
                  total1 = total1 + valor1;
                  tab.put("valor1", valor1);
                  valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), false, rs.getString("ID_RUBRICA").substring(6, 8));
                  total2 = total2 + valor2;
                  tab.put("valor2", valor2);
                  valor3 = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 6), rs.getString("ID_RUBRICA").substring(6, 8)); 
                  total3 = total3 + valor3;
                  tab.put("valor3", valor3);              
              }
              else if (rs.getString("TIPO_FUNDEB").equals("4") || 
                 rs.getString("TIPO_FUNDEB").equals("5")) {
                 
                 tab.put("titulo", "DEDUÇÕES  PARA  FORMAÇÃO DO FUNDEB");
                 tab.put("fundeb", "DEDUÇÃO ATÉ O TRIMESTRE");
                 tab.put("aplicacao", "REDUÇÃO DE TRANSFERÊNCIAS");
                 if (rs.getString("ID_RUBRICA").substring(0, 6).equals("172101") ||     
                    rs.getString("ID_RUBRICA").substring(0, 6).equals("172136")) {            
                    tab.put("recurso", "FEDERAIS");
                 }
                 if (rs.getString("ID_RUBRICA").substring(0, 6).equals("172201") && 
                    !rs.getString("ID_RUBRICA").substring(6, 8).equals("13") &&
                    !rs.getString("ID_RUBRICA").substring(6, 8).equals("99")) {
                    tab.put("recurso", "ESTADUAIS");
                 }
                 tab.put("receita", rs.getString("ID_RUBRICA").substring(0, 8)+" "+rs.getString("RUBRICA"));
                 valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                 total1 = total1 + valor1;
                 tab.put("valor1", valor1);
                 valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                 total2 = total2 + valor2;
                 tab.put("valor2", valor2);
                 valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                 total3 = total3 + valor3;
                 tab.put("valor3", valor3);                     
             }
            // Every row receives the cumulative totals up to and including itself, not only the
            // last row.
            tab.put("total1",total1);
            tab.put("total2",total2);
            tab.put("total3",total3);
            // Post-increment, so the first row sets progress to 0.
            progress.setProgress(i++);
            lst.add(tab);
           }     
         // Closes the statement before the list is returned; the connection is closed afterwards
         // in the finally block.
         rs.getStatement().close();
         return lst;
      }
      catch (SQLException ex)
      {
         // Wrapped as unchecked, so the SQLException propagates out of exibirRelatorio, whose try
         // block does not enclose the getReport call.
         throw new RuntimeException(ex);
      }
      finally
      {
         try
         {
            c.close();
         }
         catch (SQLException ex)
         {
            ex.printStackTrace();
         }
      }
   }

   
   
   /**
    * Sums REO and ROA receipt entries whose d ID starts with the given 8 characters and whose s ID
    * starts with 97, within the selected period. Only the first column of the single aggregate row
    * is read, and Util.extrairDouble converts it to the result.
    */
   private double getRedutor(String id_receita)
   {
      String condicao = "";
      // Period filter shared with getArrecadadaRubrica. Monthly mode uses the date range. Quarters
      // are cumulative from January: mes1 = 1 covers months 1–3, and mes1 = 10 covers months 1–12.
      if (mensal) {
         condicao = "\nAND L.DATA BETWEEN "+this.data1_sql+" AND "+this.data2_sql;
      }    
      else if (mes1 == 1)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";        
      else if (mes1 == 4)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; 
      else if (mes1 == 7)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
      else if (mes1 == 10)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
      
      // The id is concatenated inside parentheses without quotes, so the comparison relies on how
      // the database matches it against the substring result.
      String sql =
         "select sum(l.VALOR) \nfrom CONTABIL_LANCTO_RECEITA l\n"+
         "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
         "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
         "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
         "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
         "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"+
         "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"+
         "where l.TIPO in ('REO', 'ROA')\n"+
         "and l.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
         "and l.ID_EXERCICIO = "+Global.exercicio+"\n"+    
         "and substring(d.ID_RECEITA from 1 for 8) = ("+id_receita+")\n"+
         "and substring(s.ID_RECEITA FROM 1 FOR 2) in ('97') "+condicao;
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[])qry.get(0);
      return Util.extrairDouble(lin[0]);
   }
   
   /**
    * Sums REO and ROA receipt entries for rubrics whose d ID starts with the 6-character prefix,
    * within the period. Rows whose a ID starts with 95 or 97 are excluded, leaving those levels to
    * the deduction helpers.
    */
   private double getArrecadadaRubrica(String id_receita, String  id_receita_6a8)
   {
      String condicao = "";
      if (mensal) {
         condicao = "\nAND L.DATA BETWEEN "+this.data1_sql+" AND "+this.data2_sql;
      }    
      else if (mes1 == 1)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";        
      else if (mes1 == 4)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; 
      else if (mes1 == 7)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
      else if (mes1 == 10)
         condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
      // Adds the same sub-code restrictions the main query used when it selected the rubric, so
      // the collected sum covers the same s-level items. For 199099, only the positions 7–8 passed
      // in as id_receita_6a8 are counted.
      if (id_receita.substring(0, 6).equals("172201"))
         condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
      else if (id_receita.substring(0, 4).equals("1721"))
         condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') ";
      else if (id_receita.substring(0, 6).equals("199099"))
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) in (" + id_receita_6a8+") ";
      else if (id_receita.substring(0, 4).equals("1911") || id_receita.substring(0, 4).equals("1913"))
         condicao += "\n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '36', '98', '99')";          
      // Unlike getRedutor, this query matches d on 6 characters and uses IN, with the prefix
      // concatenated unquoted.
      String sql =
         "select sum(l.VALOR) \nfrom CONTABIL_LANCTO_RECEITA l\n"+
         "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
         "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
         "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
         "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
         "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"+
         "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"+
         "where l.TIPO in ('REO', 'ROA')\n"+
         "and l.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
         "and l.ID_EXERCICIO = "+Global.exercicio+"\n"+    
         "and substring(d.ID_RECEITA from 1 for 6) in ("+id_receita+")\n"+
         "and substring(a.ID_RECEITA FROM 1 FOR 2) not in ('95', '97') "+condicao;
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[])qry.get(0);
      return Util.extrairDouble(lin[0]);
   }
   
   /**
    * Sums forecast entries from CONTABIL_PREVISAO_RECEITA for the 6-character prefix. The only
    * time filter is MES <= 12, so mensal and mes1 do not change the result: a quarterly report
    * still shows full-year forecasts.
    */
   private double getPrevisao(String id_receita, boolean inicial, String  id_receita_6a8)
   {
      
      String condicao = "";
      
      condicao = " and L.MES <= 12";
      
      // With inicial, only entries of ESPECIE 'I' are counted (valor1); without it, every kind is
      // counted (valor2).
      if (inicial)
         condicao += "and L.ESPECIE = 'I'";
      
      // These sub-code restrictions mirror getArrecadadaRubrica, so the forecast and collected
      // columns of a row cover the same items; here the 199099 value is quoted.
      if (id_receita.substring(0, 6).equals("172201"))
         condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
      else if (id_receita.substring(0, 4).equals("1721"))
         condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') ";
      else if (id_receita.substring(0, 6).equals("199099"))
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) in ('" + id_receita_6a8+"') ";
      else if (id_receita.substring(0, 4).equals("1911") || id_receita.substring(0, 4).equals("1913"))
         condicao += "\n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '36', '98', '99')";          
      
      // The join stops at level A, which is enough because the filters use only d, s and a.
      String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"+
      "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
      "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
      "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
      "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
      "where L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
      "and L.ID_EXERCICIO = "+Global.exercicio+"\n"+    
      "and substring(d.ID_RECEITA from 1 for 6) IN ("+id_receita+")\n"+
      "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') "+condicao;
      
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[])qry.get(0);
      return Util.extrairDouble(lin[0]);
   }
   
   /**
    * Forecast counterpart of getRedutor: it sums forecast entries whose d ID starts with the
    * 8-character id and whose a ID starts with 95 or 97. The inicial flag chooses between
    * initial-only and every kind, as in getPrevisao.
    */
   private double getPrevisaoRedutor(String id_receita, boolean inicial)
   {
      
      String condicao = "";
      
      condicao = " and L.MES <= 12";
      
      if (inicial)
         condicao += "and L.ESPECIE = 'I'";
      
      
      // The 95/97 filter on a is the reverse of the "not in" used by getPrevisao, so the ordinary
      // and deduction rows draw on separate sets of forecast entries.
      String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"+
      "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
      "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
      "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
      "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
      "where L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
      "and L.ID_EXERCICIO = "+Global.exercicio+"\n"+    
      "and substring(d.ID_RECEITA from 1 for 8) IN ("+id_receita+")\n"+
      "and substring(a.ID_RECEITA from 1 for 2) in ('95', '97') "+condicao;
      
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[])qry.get(0);
      return Util.extrairDouble(lin[0]);
   }
   
}
