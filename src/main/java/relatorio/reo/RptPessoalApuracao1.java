/*
 * Assembles a personnel-expense report for a rolling window of twelve months that ends at the
 * chosen reference month, then fills a JasperReports template and shows or prints it.
 * exibirRelatorio first reads header and signature data, builds the period title and computes the
 * window start (mesInicial, anoInicial), and only then calls the section fillers, which read those
 * two fields. Each filler walks the twelve months, picks a query by that month's year, and puts
 * one value per month into the shared parameter map under a letter-plus-index key. It also adds
 * that value to valorTotalSoma or valorTotalTirar, and the template receives the difference as
 * totalLiquido.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.math.BigDecimal;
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
 * Each instance serves one run: the constructor opens the progress dialog, the optional setters
 * follow, and exibirRelatorio runs every query and then disposes of that dialog.
 */
public class RptPessoalApuracao1 
{

   /**
    * Opened by the constructor and disposed at the end of exibirRelatorio. The fillers used when
    * Global.lancto_reo is false advance it one step per month for most of their rows.
    */
   private DlgProgresso progress;
   
   private Acesso acesso;
   private String titulo = "";
   private String cmd = "";
   /**
    * Inserted verbatim into every "ID_ORGAO in (...)" filter, so it must already be text that is
    * valid inside an SQL IN list.
    */
   private String where = "";
   private int ano;
   
   /**
    * Reference month as text. exibirRelatorio parses it with Integer.parseInt, so a non-numeric
    * value throws NumberFormatException there.
    */
   private String referencia;
   /**
    * True opens a viewer window; false prints directly.
    */
   private Boolean ver_tela = true;
   /**
    * Set through setPublica and setVlPublicacao. When publica is true, exibirRelatorio adds a
    * vlPublicacao parameter built from the cost text and getDescricaoCusto.
    */
   private boolean publica;
   private String  vlPublicacao;
   /**
    * Read only when the órgão's uf is "RO". Any value other than 1 or 2 leaves the title empty.
    */
   private int semestre;
   /**
    * First month and year of the twelve-month window. exibirRelatorio sets them before the fillers
    * run, and every filler restarts its loops from them.
    */
   private int mesInicial;
   private int anoInicial;
   
   private int mes;
   private BigDecimal valorMais = new BigDecimal(0.0);
   private BigDecimal valorMenos = new BigDecimal(0.0);
   private Boolean mostrarTela = true;
   /**
    * Running sums over all fillers: added rows go to valorTotalSoma and deducted rows (m, n, o, p)
    * go to valorTotalTirar. exibirRelatorio never resets them, so a second call on the same
    * instance adds to the earlier totals.
    */
   private Double valorTotalSoma = 0.0;
   private Double valorTotalTirar = 0.0;
   /**
    * The constructor argument replaces this initial value. It picks the template, the signature
    * row and the window's year, and in the AnosAnteriores fillers it decides which months come
    * from the evolution table.
    */
   private Integer exercicioRel = Global.exercicio;
   /**
    * When true, December lookups in getTotalVenctos, getTotalSubelem, getTotal1, getRestos,
    * getTotalRPPS and getTotalOutros sum commitment values filtered by commitment date instead of
    * liquidation values filtered by liquidation date. getValor, getTotalExtra and the revenue
    * helpers do not check it.
    */
   private boolean naoProcessado = false;

   /**
    * Stores the arguments, keeping the mes argument as referencia, and shows the progress dialog
    * at once. The update(getGraphics()) call paints the label before the long-running work starts.
    * The progress maximum is set later, in exibirRelatorio.
    */
   public RptPessoalApuracao1( Dialog dlg, 
                              Acesso a, 
                              Boolean visualizar, 
                              String mes, 
                              String condicao, 
                              String ref, 
                              int semestre, 
                              Integer exerRel,
                              boolean naoProcessado) 
   {
      acesso = a;
      ver_tela = visualizar;
      referencia = mes;
      where = condicao;
      this.semestre = semestre;
      this.exercicioRel = exerRel;
      this.naoProcessado = naoProcessado;
      progress = new DlgProgresso( dlg, 0, 0 );
      progress.getLabel().setText( "Preparando relatório..." );
      progress.setMinProgress( 0 );
      progress.setVisible( true );
      progress.update(progress.getGraphics() );
   }
   
   /**
    * Runs the whole report: header data, title, window, section values, then fill and display. A
    * failed órgão lookup is only printed, which leaves cidade, estado and the crest null. Failures
    * while filling, viewing or printing are caught and shown in a dialog.
    */
   public void exibirRelatorio() 
   {
      String cidade = null;
      String secretaria = null;
      String setor = null;
      String estado = null;
      String orgao = null;
      String nome_bim = "";
      
      // obtem orgao e brasao
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      // Only the first row is read. The report's "orgao" parameter receives the city column, not
      // the name read into orgao.
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;
      
      try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
      }
      catch (Exception e) 
      {
         System.out.println("Falha ao obter orgao. " + e);
      }

      // With no crest bytes the icon stays empty, so getImage() hands null to the logo parameter.
      ImageIcon brasao = new ImageIcon();
      if (brasao_bytes != null) {
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }
      
      // Footer text: the current user's name, a dash, and today's date formatted by
      // Util.parseSqlToBrDate.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate((new Date()));
      
      // ref is the reference month minus one, the same shift applied to mes below. Example:
      // referencia "5" gives ref 4, so the title covers January to April with the March-April
      // bimester. referencia "1" gives ref 0, which matches no branch and leaves nome_bim empty.
      int ref = Integer.parseInt(referencia) - 1;
      
      // For órgãos in RO the title follows semestre and ignores the reference month.
      if (Global.Orgao.uf.equals("RO"))
      {
         
         if (semestre == 1)
         {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicioRel + "/1° SEMESTRE JANEIRO-JUNHO";
         }
         else
         if (semestre == 2)
         {
            nome_bim = "PERÍODO: JULHO A DEZEMBRO " + exercicioRel + "/2º SEMESTRE JULHO-DEZEMBRO";
         }
      }
      else
      if ((ref == 1) || (ref == 2))
      {
         nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + exercicioRel + "/BIMESTRE JANEIRO-FEVEREIRO";
      }
      else
      if ((ref == 3) || (ref == 4))
      {
         nome_bim = "PERÍODO: JANEIRO A ABRIL " + exercicioRel + "/BIMESTRE MARÇO-ABRIL";
      }
      else
      if ((ref == 5) || (ref == 6))
      {
         nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicioRel + "/BIMESTRE MAIO-JUNHO";
      }
      else
      if ((ref == 7) || (ref == 8))
      {
         nome_bim = "PERÍODO: JANEIRO A AGOSTO " + exercicioRel + "/BIMESTRE JULHO-AGOSTO";
      }
      else
      if ((ref == 9) || (ref == 10))
      {
         nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + exercicioRel + "/BIMESTRE SETEMBRO-OUTUBRO";
      }
      else
      if ((ref == 11) || (ref == 12))
      {
         nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + exercicioRel + "/BIMESTRE NOVEMBRO-DEZEMBRO";
      }
      
      // Shared with every filler. Keys must match the template's parameter names. secretaria and
      // setor are always null at this point.
      Map parametros = new HashMap();
      parametros.put("orgao", cidade);
      parametros.put("logo", brasao.getImage());
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("secretaria", secretaria);
      parametros.put("setor", setor);
      parametros.put("estado", estado);
      parametros.put("exercicio",String.valueOf(exercicioRel));
      parametros.put("titulo",nome_bim);
      parametros.put("poder", "EXECUTIVO");
      
      // Incluindo assinaturas nos relatorios
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2,"
               + " ASSINATURA3, CARGO_ASSINA3,"
               + " CONTROLE, CARGO_CONTROLE "
           +"  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      
      // The first signature row for the report exercise and órgão supplies four name and position
      // pairs, which are passed on unchanged.
      EddyDataSource.Query qry_as = acesso.newQuery(sql);
      qry_as.next();
      String assinal = qry_as.getString("ASSINATURA1");
      String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
      String assina2 = qry_as.getString("ASSINATURA2");
      String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
      String assina3 = qry_as.getString("ASSINATURA3");
      String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
      String conInterno = qry_as.getString("CONTROLE");
      String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
      
      // assinaturas
      parametros.put("nomePrefeito", assinal);
      parametros.put("cargoPrefeito", cargo_assinal);
      parametros.put("nomeSecretarioFinanca", assina2);
      parametros.put("cargoSecretarioFinanca", cargo_assina2);
      parametros.put("nomeContador", assina3);
      parametros.put("cargoContador", cargo_assina3);
      parametros.put("nomeControleInterno", conInterno);
      parametros.put("cargoControleInterno", cargo_conInterno);
      
      // setPublica(true) and setVlPublicacao must be called before this method for this line to
      // appear. getDescricaoCusto runs one more query.
      if (publica) {
         parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + this.getDescricaoCusto());
      }

      // mes is the last month of the window. A reference of 12 stays 12; any other reference is
      // shifted back one. Example: referencia "5" gives 4, "12" gives 12, and "13" also gives 12
      // through the else branch.
      if (Integer.parseInt(referencia) == 12) 
      {
          mes = Integer.parseInt(referencia);
      } 
      else 
      {
          mes = Integer.parseInt(referencia) - 1;
      }
      
      // Kept in the ano field; the fillers use exercicioRel and their own local year counters
      // instead.
      ano = exercicioRel;

      mesInicial = 0;
      anoInicial = 0;
      
      // Computes the window start. With mes 4 and exercise 2022 the window runs 05/2021 to
      // 04/2022. With mes 12 it runs 01/2022 to 12/2022. A mes of 0 (reference "1") matches
      // neither branch, so both values stay 0.
      if ((mes >= 1) && (mes < 12))
      {
          mesInicial = mes + 1;
          anoInicial = exercicioRel - 1;
      }
      else
      if (mes == 12)
      {
          mesInicial = 1;
          anoInicial = exercicioRel;
      }
      
      progress.setMaxProgress(146);
      
      // Global.lancto_reo selects the AnosAnteriores fillers. For months before exercicioRel they
      // read monthly sums from CONTABIL_EVOLUCAO_DESPESA, and they query entries only for months
      // of the report year. They do not step the bar per month, so it is set directly after each
      // one.
      if (Global.lancto_reo)
      {
         getVenctosAnosAnteriores(parametros);
         progress.setProgress(1);

         getContratacaoTerceirizacaoAnosAnteriores(parametros);
         progress.setProgress(2);

         getAgentePoliticoAnosAnteriores(parametros);
         progress.setProgress(3);

         getEncargosAnosAnteriores(parametros);
         progress.setProgress(6);
      }
      else
      {
         // Each filler writes its own keys. All of them must finish before getTotal is read below.
         getVenctos(parametros);
         getContratacaoTerceirizacao(parametros);
         getAgentePolitico(parametros);
         getEncargos(parametros);
      }
            
      // The rows of this query are the template's data source. Every figure reaches the template
      // through parametros, not through query columns.
      sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicioRel;
      qry = acesso.getQuery(sql);

      // With mostrarTela false nothing is filled or shown, but all section queries above have
      // already run and the dialog is still disposed.
      if (mostrarTela) 
      {
         try 
         {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // totalLiquido is valorTotalSoma minus valorTotalTirar, so it must be read only after
            // every filler has run.
            parametros.put("totalLiquido", getTotal());

            JasperPrint impressao;
            // Exercises from 2020 on use a separate compiled template, loaded from the classpath.
            if (exercicioRel >= 2020)
            {
               impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pessoal_publica2020.jasper"), parametros, jrRS);
            }
            else
            {
               impressao = JasperFillManager.fillReport( getClass().getResourceAsStream( "/rpt/pessoal_publica.jasper" ), parametros, jrRS );
            }

            // ver_tela false hides the progress dialog and sends the report to the printer without
            // a print dialog.
            if (ver_tela) 
            {
               JasperViewer viewer = new JasperViewer(impressao, false);
               viewer.setVisible(true);
            } 
            else 
            {
               progress.setVisible( false );
               JasperPrintManager.printReport(impressao, false);
            }
         }
         catch (Exception e) 
         {
            // Any failure while filling, viewing or printing is shown to the user and printed. The
            // dispose below still runs.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
         }

      }
      
      // Runs on every path through the method that gets this far, whether the report was shown,
      // printed or skipped.
      progress.dispose();
   }
   
   /**
    * Returns the PUBLICA_REO text from the first CONTABIL_ASSINATURAS row for the report exercise
    * and órgão. exibirRelatorio appends it to the publication cost line.
    */
   public String getDescricaoCusto(){
	   
		String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel
				+ " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		
		EddyDataSource.Query qry = acesso.newQuery(sql);  
		qry.next(); 
        String descricao = qry.getString("DESCRICAO");
	   
	   return descricao;
   }

   /**
    * Fills two rows: the month labels a0 to a11 and the values b0319011 to b11319011 from
    * getTotalVenctos. Both loops restart from mesInicial and anoInicial and advance the same way,
    * so label ai and value bi always refer to the same month. Each loop steps the progress bar
    * twelve times.
    */
   public void getVenctos(Map param)
   {
      double valor = 0;
      int mes_ = mesInicial;
      int ano_ = anoInicial;
      
      for (int i = 0; i <= 11; i++)
      {
          // Example: a start of month 5 of 2021 labels a0 with month 5 of 2021, a7 with month 12
          // of 2021, a8 with month 1 of 2022 and a11 with month 4 of 2022.
          param.put("a" + i, Util.formatar("00", mes_) + "/" + ano_);
          // Advances one month and wraps December to January of the next year. Every filler
          // repeats this same step, so all rows stay aligned by index.
          if (mes_ < 12)
          {
              mes_++;
          }
          else
          if (mes_ == 12)
          {
              mes_ = 1;
              ano_++;
          }
          
          progress.setProgress(progress.getProgress() + 1);
      }

      mes_ = mesInicial;
      ano_ = anoInicial;
      valor = 0;
      String campo = null;
      
      for (int i = 0; i <= 11; i++)
      {
         valor = getTotalVenctos(mes_, ano_);
         // The key is the letter b, the month index and the fixed suffix 319011; for example,
         // index 3 gives "b3319011".
         param.put("b" + i + "319011", valor);
         valorTotalSoma += valor;
         campo = "b" + i + "319011"; 
         
         if (mes_ < 12)
         {
             mes_++;
         }
         else
         if (mes_ == 12)
         {
             mes_ = 1;
             ano_++;
         }

         progress.setProgress(progress.getProgress() + 1);

      }
      
   }

   /**
    * Writes the same labels and b row as getVenctos. Months whose year is below exercicioRel come
    * from getTotalVenctosAnosAnteriores with the six-character code 319011; later months use
    * getTotalVenctos. Example: exercise 2022 with a start of 05/2021 reads indexes 0 to 7 from the
    * 2021 evolution row and queries 2022 liquidations for indexes 8 to 11.
    */
   public void getVenctosAnosAnteriores(Map param)
   {
       double valor = 0;
       int mes_ = mesInicial;
       int ano_ = anoInicial;
       
       for (int i = 0; i <= 11; i++)
       {
           param.put("a" + i, Util.formatar("00", mes_) + "/" + ano_);
           if (mes_ < 12)
           {
               mes_++;
           }
           else
           if (mes_ == 12)
           {
               mes_ = 1;
               ano_++;
           }
       }

       valor = 0;
	   mes_ = mesInicial;
	   ano_ = anoInicial;

       for (int i = 0; i <= 11; i++)
       {
          if (ano_ < exercicioRel)
          {
             valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319011'", 6);
          }
          else
          {
             valor = getTotalVenctos(mes_, ano_);
          }
          
          param.put("b" + i + "319011", valor);
          valorTotalSoma += valor;

		  if (mes_ < 12)
		  {
			  mes_++;
		  }
		  else
		  if (mes_ == 12)
		  {
			  mes_ = 1;
			  ano_++;
		  }
       }
       
       
   }

   /**
    * Reads one year's twelve monthly sums (VL_JAN to VL_DEZ) from CONTABIL_EVOLUCAO_DESPESA for
    * expense records whose first qtd characters match one of the quoted codes in tipo. The column
    * index equals mes, so mes 1 returns January and mes 12 returns December; mes must stay within
    * 1 to 12. The whole query runs again for each month requested.
    */
   private double getTotalVenctosAnosAnteriores(int mes, int ano, String tipo, int qtd)
   {
	   String sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), SUM(D.VL_JUL), SUM(D.VL_AGO), SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), SUM(D.VL_DEZ)\n"
		          +"FROM CONTABIL_EVOLUCAO_DESPESA D\n"
		          +"INNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA\n"
		          +"WHERE D.ID_EXERCICIO = " + ano + "\n"
	      		  +"AND D.ID_ORGAO IN (" + where + ")\n"
		          +"AND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qtd + ") in (" + tipo + ") ";
	   
       EddyDataSource.Query qry = acesso.newQuery(sql);
	   // Returns 0 only when the query yields no row at all.
	   if (!qry.next()) return 0;
	   
	   return qry.getDouble(mes);       
   }
   
   /**
    * Sums one month's liquidations for the salary codes, with a filter that depends on the year.
    * From 2021 the code is matched in two-character segments; in 2020 and earlier it is matched by
    * six-character prefixes. Each year's filter leaves out a subelement that getAgentePolitico
    * counts for that year: '31901160' before 2020, '31901175' in 2020, and any code ending in '75'
    * from 2021.
    */
   private double getTotalVenctos(int mes, int ano) 
   {
      String where_sql = "";
      
      if (ano >= 2021)
      {
          where_sql = "\nand substring(d.id_despesa from 1 for 2) in ('31')"
                  + "\nand substring(d.id_despesa from 3 for 2) in ('71', '72', '73', '74', '90', '95', '96')"
                  + "\nand substring(d.id_despesa from 5 for 2) in ('11')"
                  + "\nand substring(d.id_despesa from 7 for 2) not in ('75')";
      } else 
      if (ano >= 2020)
      {
         where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')" +
                     "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901175'";
      } else 
      {
         where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')" +
                     "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'";
      }
      
      // With naoProcessado, December is measured by commitment date, and the query below is
      // replaced so that it sums commitment values instead of liquidations.
      if ((naoProcessado) && (mes == 12)) {
            where_sql += "\nand extract(month from e.DATA) = " + mes;
      } else {
            where_sql += "\nand extract(month from l.DATA) = " + mes;
      }
      
      String sql = "select sum(l.VALOR)\n" 
              + "from CONTABIL_LIQUIDACAO l\n" 
              + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" 
              + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
              + "where extract(year from l.DATA) = " + ano + where_sql + "\n" 
              + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

      // This query has no liquidation table, so where_sql here must carry the e.DATA month filter
      // chosen above, never the l.DATA one.
      if ((naoProcessado) && (mes == 12)) {
          sql = "select sum(e.VALOR)\n" 
                + "from  CONTABIL_EMPENHO e\n" 
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" 
                + "where extract(year from e.DATA) = " + ano + where_sql + "\n" 
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";
      } 
      
      EddyDataSource.Query qry = acesso.newQuery( sql );   

      if ( !qry.next()) return 0;

      
      return qry.getDouble(1);
    }

   /**
    * Fills row c (keys c<i>319004) and row d (keys d<i>319034). From 2021 each month uses getValor
    * with segment conditions; earlier years use getTotal1 with six-character code lists.
    */
   public void getContratacaoTerceirizacao ( Map param) {
       double valor = 0;
       int mes_ = mesInicial;
       int ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {
          
           // The year test runs for each month, so a window that crosses into 2021 mixes both
           // query styles within one row.
           if (ano_ >= 2021)
           {
                String condicao = "\nAND (("
                        + "substring(d.ID_DESPESA from 1 for 2) in ('31')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 5 FOR 2) IN ('04'))"
                        + "\nOR SUBSTRING(d.ID_DESPESA FROM 1 FOR 8) IN ('33710400'))";

                valor = getValor(condicao, mes_, ano_);
           } else {
                valor = getTotal1("'319004', '319504', '319604'", mes_, ano_);
           }
           
           param.put("c" + i + "319004", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }
           
           progress.setProgress(progress.getProgress() + 1);

       }
       
       valor = 0;
       mes_ = mesInicial;
       ano_ = anoInicial;
       
       for (int i = 0; i <= 11; i++) {

           if (ano_ >= 2021)
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('33')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND SUBSTRING(d.ID_DESPESA  FROM 5 FOR 2) IN ('34')";

                valor = getValor(condicao, mes_, ano_);
           } else {
                valor = getTotal1("'339034', '339534', '339634', '319034', '319534', '319634'", mes_, ano_);
           }

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               // Applies only to a December before 2020. Row d's December value also gets
               // getRestos for '33903400' in January of the following year. Example: a December
               // 2019 index adds that code's January 2020 liquidations. The addition happens
               // before the month wraps and before the put below.
               if (ano_ < 2020) {
                  valor = valor + getRestos("'33903400'", 1, ano_ + 1);
               }
               mes_ = 1;
               ano_++;
           }
           
           progress.setProgress(progress.getProgress() + 1);

           param.put("d" + i + "319034", valor);
           valorTotalSoma += valor;
       }
   }

   /**
    * Writes the same c and d keys as getContratacaoTerceirizacao. For months before exercicioRel,
    * c reads code 339034 and d reads 319034 from the evolution table. For later months, c sums
    * 339034 and 319034 through getTotal1, and d sums 319004 and 319034.
    */
   public void getContratacaoTerceirizacaoAnosAnteriores(Map param) {
       double valor = 0;
       int mes_ = mesInicial;
       int ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {
          
          if (ano_ < exercicioRel)
          {
             valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'339034'", 6);
          }
          else
          { 
             valor = getTotal1("'339034', '319034'", mes_, ano_);
          }
           
           param.put("c" + i + "319004", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

       }
       
       valor = 0;
       mes_ = mesInicial;
       ano_ = anoInicial;
       
       for (int i = 0; i <= 11; i++) {

          if (ano_ < exercicioRel)
          {
             valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319034'", 6);
          }
          else
          { 
             valor = getTotal1("'319004', '319034'", mes_, ano_);
          } 
           
           param.put("d" + i + "319034", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

       }
   }

   /**
    * Fills row e (keys e<i>31901160) with subelement totals: three codes ending in 1160 before
    * 2020, '31901175' in 2020, and from 2021 a segment condition with '11' in positions 5-6 and
    * '75' in positions 7-8.
    */
   public void getAgentePolitico(Map param) {
        double valor = 0;
        int mes_ = mesInicial;
        int ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {

           if (ano_ >= 2021)
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('31')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 5 FOR 2) IN ('11')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 7 FOR 2) IN ('75')";

                valor = getValor(condicao, mes_, ano_);
           } 
           else
           {
              if (ano_ < 2020)
              {
                 valor = getTotalSubelem("'31901160', '31951160', '31961160'", mes_, ano_);
              } else {
                 valor = getTotalSubelem("'31901175'", mes_, ano_);
              }
           }

           param.put("e" + i + "31901160", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }
           
           progress.setProgress(progress.getProgress() + 1);

        }

   }

   /**
    * Row e for the lancto_reo path. Months before exercicioRel read eight-character codes from the
    * evolution table; later months go through getTotalSubelem.
    */
   public void getAgentePoliticoAnosAnteriores(Map param) {
        double valor = 0;
        int mes_ = mesInicial;
        int ano_ = anoInicial;
        String id = "";

        // The subelement code is chosen again for each month from that month's year. So a window
        // from 2019 into 2020 uses the pre-2020 code for 2019 months and the 2020 code for 2020 months.
        for (int i = 0; i <= 11; i++)
        {
            id = (ano_ < 2020) ? "'31901160'" : "'31901175'";
            if (ano_ < exercicioRel)
            {
               valor = getTotalVenctosAnosAnteriores(mes_, ano_, id, 8);
            }
            else
            {
               valor = getTotalSubelem(id, mes_, ano_);
            }

            param.put("e" + i + "31901160", valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
               mes_++;
            } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
            }

        }

   }

   /**
    * Applies the same liquidation or December-commitment switch as getTotalVenctos, but matches
    * the first eight characters of the expense code against id. id must be a comma-separated list
    * of quoted codes.
    */
   private double getTotalSubelem(String id, int mes, int ano) {
       
       String where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";
       
       if ((naoProcessado) && (mes == 12)) {
           where_sql += "\nand extract(month from e.DATA) = " + mes;
       } else {
           where_sql += "\nand extract(month from l.DATA) = " + mes;
       }
       String sql = "select sum(l.VALOR)\n"
               + "from CONTABIL_LIQUIDACAO l\n"
               + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
               + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
               + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
               + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

       if ((naoProcessado) && (mes == 12)) {
           sql = "select sum(e.VALOR)\n"
                   + "from CONTABIL_EMPENHO e\n"
                   + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                   + "where extract(year from e.DATA) = " + ano + where_sql + "\n"
                   + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";
       }

       EddyDataSource.Query qry = acesso.newQuery(sql);
       if (!qry.next()) {
           return 0;
       }

       return qry.getDouble(1);

   }

   /**
    * Fills the remaining rows in the order f, g, h, i, j, l, k, m, n, o, p. Rows f to k add to
    * valorTotalSoma; rows m to p add to valorTotalTirar and so lower totalLiquido. Year thresholds
    * are checked per month: from 2013 the lists add codes starting 3195 and 3196, and from 2021
    * the rows switch to segment conditions through getValor.
    */
   public void getEncargos(Map param) {

       double valor = 0;
       int mes_ = mesInicial;
       int ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {
           
           if (ano_ >= 2021)
           {
               String condicao = "\nAND ((substring(d.ID_DESPESA from 1 for 2) in ('31')"
                       + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '91', '95', '96')"
                       + "\nAND SUBSTRING(d.ID_DESPESA FROM 5 FOR 2) IN ('07', '13'))"
                       + "\nOR SUBSTRING(d.ID_DESPESA FROM 1 FOR 8) IN ('33711300'))";
               valor = getValor(condicao, mes_, ano_);
           }
           else if (ano_ < 2013) {
               valor = getTotal1("'319007', '319013', '319107', '319113'", mes_, ano_);
           } else {
               valor = getTotal1("'319007', '319013', '319107', '319113', '319507', '319513', '319607', '319613'", mes_, ano_);
           }

           param.put("f" + i + "319009", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }
           
           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {
           
           if ( ano_ >= 2021 )
           {
                // From 2021 the first attempt for row g counts the 31 segments plus '33710500'
                // only for applications 603 or 605. fh is the ficha joined inside getValor, so
                // this condition works only there.
                String condicao = "\nand ((substring(d.id_despesa from 1 for 2) in ('31')"
                                + "\nand substring(d.id_despesa from 3 for 2) in ('71', '72', '73', '74', '90', '95', '96')"
                                + "\nand substring(d.id_despesa from 5 for 2) in ('01', '03', '05'))"
                                + "\nor (substring(d.id_despesa from 1 for 8) in ('33710500') "
                                    + "\nand substring(fh.id_aplicacao from 3 for 3) in ('603', '605')))";

                valor = getValor(condicao, mes_, ano_);
                
                // A month with no matching liquidations also yields 0 and runs the retry. The
                // retry counts '33710500' for any application and leaves the 31-segment part
                // unchanged.
                if (valor == 0) {

                   condicao = "\nand ((substring(d.id_despesa from 1 for 2) in ('31')"
                            + "\nand substring(d.id_despesa from 3 for 2) in ('71', '72', '73', '74', '90', '95', '96')"
                            + "\nand substring(d.id_despesa from 5 for 2) in ('01', '03', '05'))"
                            + "\nor substring(d.id_despesa from 1 for 8) in ('33710500'))";

                    valor = getValor(condicao, mes_, ano_);
                }
           }
           else
           {
              if ( ano_ < 2013 ) {
                  valor = getTotal1("'319001', '319003', '319005', '319009', '339009', '339001', '339003', '339005'", mes_, ano_);
              } else {
                  valor = getTotal1("'319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605'", mes_, ano_);
              }
           } 
           
           param.put("g" + i + "319001", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {
           
           if ( ano_ >= 2021 )
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('33')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND SUBSTRING(d.ID_DESPESA  FROM 5 FOR 2) IN ('08')";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              if ( ano_ < 2013) {
                  valor = getTotal1("'319008'", mes_, ano_);
              } else {
                  valor = getTotal1("'319008', '319508', '319608'", mes_, ano_);
              }
           }   

           param.put("h" + i + "319005", valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {
           
           // Sums three alternative groups within codes starting 31: segments 16, 67 or 96 under
           // the usual third-fourth segments; segment 20 with 01 or 03 and 01; or one of three
           // listed eight-character codes.
           if ( ano_ >= 2021 )
           {
               String condicao = "\nAND substring(d.ID_DESPESA FROM 1 FOR 2) IN ('31') "
                       + "AND ((substring(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96') "
                       + "AND substring(d.ID_DESPESA FROM 5 FOR 2) IN ('16','67','96')) "
                       + "OR (substring(d.ID_DESPESA FROM 3 FOR 2) IN ('20')"
                       + " AND substring(d.ID_DESPESA FROM 5 FOR 2) IN ('01', '03')"
                       + " AND substring(d.ID_DESPESA FROM 7 FOR 2) IN ('01')) "
                       + "OR (substring(d.ID_DESPESA FROM 1 FOR 8) IN ('31717000', '31737000', '31747000')))";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              // Before 2021 row i comes from getTotalOutros, whose code list depends on the year
              // and on exercicioRel.
              valor = getTotalOutros(mes_, ano_);
           }   

           param.put("i" + i, valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }
           
           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) {

           if ( ano_ >= 2021 )
           {
                String condicao = "\nAND SUBSTRING(d.ID_DESPESA FROM 1 FOR 2) IN ('31')"
                        + " AND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71','72','73','74','90','95','96')"
                        + " AND SUBSTRING(d.ID_DESPESA FROM 5 FOR 2) IN ('92')";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              if (ano_ < 2013) {
                valor = getTotal1("'319092'", mes_, ano_);
              } else {
                valor = getTotal1("'319092', '319592', '319692'", mes_, ano_);
              }
           }   

           param.put("j" + i, valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);
       }

       mes_ = mesInicial;
       ano_ = anoInicial;
       valor = 0;

       for (int i = 0; i <= 11; i++) {

           if ( ano_ >= 2021 )
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('31')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND SUBSTRING(d.ID_DESPESA  FROM 5 FOR 2) IN ('91')";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              if (ano_ < 2013) {
                valor = getTotal1("'319091'", mes_, ano_);
              } else {
                valor = getTotal1("'319091', '319591', '319691'", mes_, ano_);
              }
           }   

           param.put("l" + i, valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }
       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++)
       {
           if ( ano_ >= 2021 )
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('31')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND SUBSTRING(d.ID_DESPESA  FROM 5 FOR 2) IN ('94')";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              if (ano_ < 2013)
              {
                valor = getTotal1("'319094'", mes_, ano_);
              }
              else
              {
                valor = getTotal1("'319094', '319594', '319694'", mes_, ano_);
              }
           }   

           param.put("k" + i, valor);
           valorTotalSoma += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       // Row m is filled only when exercicioRel is before 2020. Otherwise keys m0 to m11 are never
       // put and this row subtracts nothing. This loop does not step the progress bar.
       if (exercicioRel < 2020)
       {
          for (int i = 0; i <= 11; i++) 
          {

              if (ano_ < 2013) {
                  valor = getTotalSubelem("'31909415'", mes_, ano_);
              } else {
                  valor = getTotalSubelem("'31909415', '31959415', '31969415'", mes_, ano_);
              }

              param.put("m" + i, valor);
              valorTotalTirar += valor;

              if (mes_ < 12) {
                  mes_++;
              } else if (mes_ == 12) {
                  mes_ = 1;
                  ano_++;
              }

          }
       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       // Row n: from 2021 it uses positions 5-8 equal to '9498' or '1311'. Earlier, 2013 to 2019
       // lists use the 9416 subelements and 2020 lists use 9498, each paired with the 1311 codes.
       for (int i = 0; i <= 11; i++) 
       {
           if ( ano_ >= 2021 )
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('31')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND (SUBSTRING(d.ID_DESPESA  FROM 5 FOR 4) IN ('9498') "
                        + "OR SUBSTRING(d.ID_DESPESA  FROM 5 FOR 4) IN ('1311'))";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              if (ano_ < 2013) {
                  valor = getTotalSubelem("'31909416', '31901311'", mes_, ano_);
              } else {
                  if (ano_ < 2020)
                  {
                     valor = getTotalSubelem("'31909416', '31901311', '31959416', '31951311', '31969416', '31961311'", mes_, ano_);
                  } 
                  else
                  {
                     valor = getTotalSubelem("'31909498', '31901311', '31959498', '31951311', '31969498', '31961311'", mes_, ano_);
                  }  
              }
           }   

           param.put("n" + i, valor);
           valorTotalTirar += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) 
       {
           if ( ano_ >= 2021 )
           {
                String condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('31')"
                                    + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                                    + "\nAND SUBSTRING(d.ID_DESPESA  FROM 5 FOR 2) IN ('91', '92')";

                valor = getValor(condicao, mes_, ano_);
           }
           else
           {
              if (ano_ < 2013) {
                  valor = getTotalSubelem("'31909291'", mes_, ano_);
              } else {
                  valor = getTotalSubelem("'31909291', '31959291', '31969291'", mes_, ano_);
              }
           }

           // Every year, row o also adds codes 319091 and 319092 through getTotal1. These are
           // six-character codes that rows l and j include before 2021, and since row o goes to
           // valorTotalTirar these amounts are subtracted.
           valor += getTotal1("'319091','319092'", mes_, ano_);

           param.put("o" + i, valor);
           valorTotalTirar += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }

       valor = 0;

       mes_ = mesInicial;
       ano_ = anoInicial;

       for (int i = 0; i <= 11; i++) 
       {
           // Reset each month because the pre-2021 branch assigns valor only when the gate below
           // passes.
           valor = 0;

           if ( ano_ >= 2021 )
           {
                // The first attempt restricts the whole match, the 31 segments and '33710500'
                // alike, to applications 603 or 605. If the result is 0, the retry keeps only the
                // 31 segments and accepts any application whose third character is '6'.
                String condicao = "\nAND ((substring(d.ID_DESPESA from 1 for 2) in ('31')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                        + "\nAND SUBSTRING(d.ID_DESPESA FROM 5 FOR 2) IN ('01', '03', '05'))"
                        + "\nOR (SUBSTRING(d.ID_DESPESA FROM 1 FOR 8) IN ('33710500'))) "
                        + "\nand substring(fh.id_aplicacao from 3 for 3) in ('603', '605')";

                valor = getValor(condicao, mes_, ano_);
                
                if (valor == 0) {

                    condicao = "\nAND substring(d.ID_DESPESA from 1 for 2) in ('31')"
                            + "\nAND SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) IN ('71', '72', '73', '74', '90', '95', '96')"
                            + "\nAND SUBSTRING(d.ID_DESPESA FROM 5 FOR 2) IN ('01', '03', '05')"
                            + "\nAND SUBSTRING(fh.id_aplicacao from 3 for 1) in ('6')";

                    valor = getValor(condicao, mes_, ano_);
                }

           }
           else
           {   
              // Terms: A is extra-budget entries on plan account '211110300'; B is the listed
              // subelements; C is revenue matched by two-character and one-character prefixes; D
              // is revenue matched by six-character prefixes; E is getTotalRPPS over the listed
              // expense codes.
              double valor_A = getTotalExtra("'211110300'", mes_, ano_);
              double valor_B = getTotalSubelem(" '31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes_, ano_);
              double valor_C = 0.0;

              valor_C = getTotalReceitaSCE("'11', '13', '14', '15', '16', '17', '18', '19'", mes_, ano_);
              valor_C += getTotalReceitaCE("'2', '8'", mes_, ano_);
              
              double valor_D = getTotalReceita("'121099', '721099'", mes_, ano_);
              double valor_E = getTotalRPPS("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes_, ano_);
              
              // A month counts only when A+B+C+D is positive. The row then takes the smaller of E
              // and B+C+D, so A only opens the gate. Example: A=0, B=100, C=50, D=0 and E=200 give
              // 150; E=120 gives 120; if A to D are all 0 the value stays 0.
              if ((valor_A + valor_B + valor_C + valor_D) > 0) {
                 if (valor_E > valor_B + valor_C + valor_D) {
                    valor = valor_B + valor_C + valor_D;
                 } else {
                    valor = valor_E;
                 }
              }
           }
           param.put("p" + i, valor);
           valorTotalTirar += valor;

           if (mes_ < 12) {
               mes_++;
           } else if (mes_ == 12) {
               mes_ = 1;
               ano_++;
           }

           progress.setProgress(progress.getProgress() + 1);

       }
   }

    /**
     * The lancto_reo counterpart of getEncargos, writing the same keys f to p. Months before
     * exercicioRel read the evolution table; later months query entries directly. Unlike
     * getEncargos, row m is filled for every exercise, and no progress steps are taken.
     */
    public void getEncargosAnosAnteriores(Map param) {

        double valor = 0;
        int mes_ = mesInicial;
        int ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319109', '319113'", mes_, ano_);
            }

            param.put("f" + i + "319009", valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319001', '319003', '339001', '339003'", 6);
            } else {
                valor = getTotal1("'319001', '319003', '339001', '339003'", mes_, ano_);
            }

            param.put("g" + i + "319001", valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }

        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319005', '339005'", 6);
            } else {
                valor = getTotal1("'319005', '339005'", mes_, ano_);
            }
            param.put("h" + i + "319005", valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }

        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {

            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319000'", 6);
            } else {
                valor = getTotalOutros(mes_, ano_);
            }

            param.put("i" + i, valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }

        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319092'", 6);
            } else {
                valor = getTotal1("'319092'", mes_, ano_);
            }

            param.put("j" + i, valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319091'", 6);
            } else {
                valor = getTotal1("'319091'", mes_, ano_);
            }
            param.put("l" + i, valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'319094'", 6);
            } else {
                valor = getTotal1("'319094'", mes_, ano_);
            }
            param.put("k" + i, valor);
            valorTotalSoma += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'31909415'", 8);
            } else {
                valor = getTotalSubelem("'31909415'", mes_, ano_);
            }

            param.put("m" + i, valor);
            valorTotalTirar += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        String id = "";
        
        // The current-year branch queries entries with getTotalSubelem; earlier years read the
        // same code list from the evolution table with eight-character matching.
        for (int i = 0; i <= 11; i++) {
            // The subelement list is chosen for each month from that month's year.
            id = (ano_ >= 2020) ? "'31909498', '31901311', '31959498', '31951311', '31969498', '31961311'" : "'31909416', '31901311'";
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, id, 8);
            } else {
                valor = getTotalSubelem(id, mes_, ano_);
            }

            param.put("n" + i, valor);
            valorTotalTirar += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        // For the report year, row o here adds only 319091 through getTotal1; months of earlier
        // years read just '31909291' from the evolution table.
        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = getTotalVenctosAnosAnteriores(mes_, ano_, "'31909291'", 8);
            } else {
                valor = getTotalSubelem("'31909291'", mes_, ano_);
                valor += getTotal1("'319091'", mes_, ano_);
            }

            param.put("o" + i, valor);
            valorTotalTirar += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        for (int i = 0; i <= 11; i++) {
            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }
        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

        // Months before exercicioRel contribute 0 to row p; only months of the report year combine
        // the terms A to E.
        for (int i = 0; i <= 11; i++) {
            if (ano_ < exercicioRel) {
                valor = 0;
            } else {
                double valor_A = getTotalExtra("'211110300'", mes_, ano_);
                double valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes_, ano_);
                double valor_C = 0.0;

                // In this variant C stays 0, and D covers a longer list of revenue codes ending in
                // 1099.
                double valor_D = getTotalReceita("'121099', '111099', '131099', '141099', '151099', '161099', '171099', '181099', '191099', '721099', '711099', '731099', '741099', '751099', '761099', '771099', '781099', '791099' ", mes_, ano_);

                double valor_E = getTotalRPPS("'319001', '319003', '319005', '319009'", mes_, ano_);
                // Here the row takes the larger of A+B+C+D and E, unlike getEncargos, which takes
                // the smaller of E and B+C+D. Example: A=10, B=0, C=0, D=40 give 50; E=30 keeps
                // 50, while E=80 gives 80.
                if ((valor_A + valor_B + valor_C + valor_D) > 0) {
                    if (valor_A + valor_B + valor_C + valor_D > valor_E) {
                        valor = valor_A + valor_B + valor_C + valor_D;
                    } else {
                        valor = valor_E;
                    }
                }
            }
            param.put("p" + i, valor);
            valorTotalTirar += valor;

            if (mes_ < 12) {
                mes_++;
            } else if (mes_ == 12) {
                mes_ = 1;
                ano_++;
            }

        }

        valor = 0;

        mes_ = mesInicial;
        ano_ = anoInicial;

    }

    /**
     * Sums one month's liquidations, or December commitments with naoProcessado, for expense codes
     * whose first six characters are in id. Three fixed eight-character subelements are always
     * left out. id must be a comma-separated list of quoted codes.
     */
    private double getTotal1( String id, int mes, int ano ) {

       // em dezembro, com nao processados, o filtro de mes usa a data do empenho
       String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id
               + ")\nand substring(d.ID_DESPESA from 1 for 8) not in ('31909202','31909206','31909212')";

       if ( ( naoProcessado ) && ( mes == 12 ) )
       {
          where_sql += "\nand extract(month from e.DATA) = " + mes;
       }
       else
       {
          where_sql += "\nand extract(month from l.DATA) = " + mes;
       }

       String sql
               = "select sum(l.VALOR)\n"
               + "from CONTABIL_LIQUIDACAO l\n"
               + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
               + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
               + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
               + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

       if ( naoProcessado && ( mes == 12 ) )
       {
          sql = "select sum(e.VALOR)\n"
             + "from CONTABIL_EMPENHO e\n"
             + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
             + "where extract(year from e.DATA) = " + ano + where_sql + "\n"
             + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";
       }

       EddyDataSource.Query qry = acesso.newQuery(sql);
       if (!qry.next()) {
           return 0;
       }

       return qry.getDouble(1);
   }

    /**
     * Works like getTotal1, but for commitment types EMR and SER with eight-character codes. The
     * liquidation form also requires L.ANULACAO = 'N'. Its only caller passes month 1, so the
     * December commitment form never applies there.
     */
    private double getRestos(String id, int mes, int ano) {

        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 8) in (" + id + ")";

        if ((naoProcessado) && (mes == 12)) {
            where_sql += "\nand extract(month from e.DATA) = " + mes;
        } else {
            where_sql += "\nand extract(month from l.DATA) = " + mes;
        }

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and E.TIPO_DESPESA IN ('EMR', 'SER') and L.ANULACAO = 'N'\n"
                + "and e.ID_ORGAO in (" + where + ")";

        if ((naoProcessado) && (mes == 12)) {
            sql = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "where extract(year from e.DATA) = " + ano + where_sql + "\n"
                    + "and E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "and e.ID_ORGAO in (" + where + ")";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }
    
    /**
     * Computes the same sums as getTotal1 but without its three excluded subelements. The inner
     * join to CONTABIL_ORGAO only requires the órgão row to exist; no column of o is filtered.
     */
    private double getTotalRPPS( String id, int mes, int ano ) {

       String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";

       if ((naoProcessado) && (mes == 12)) {
           where_sql += "\nand extract(month from e.DATA) = " + mes;
       } else {
           where_sql += "\nand extract(month from l.DATA) = " + mes;
       }

       String sql = "select sum(l.VALOR)\n"
               + "from CONTABIL_LIQUIDACAO l\n"
               + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
               + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
               + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
               + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
               + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
               + "and e.ID_ORGAO in (" + where + ")";

       if ((naoProcessado) && (mes == 12)) {
           sql = "select sum(e.VALOR)\n"
                   + "from CONTABIL_EMPENHO e\n"
                   + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
                   + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                   + "where extract(year from e.DATA) = " + ano + where_sql + "\n"
                   + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                   + "and e.ID_ORGAO in (" + where + ")";
       }
       
       EddyDataSource.Query qry = acesso.newQuery(sql);
       if (!qry.next()) {
           return 0;
       }

       return qry.getDouble(1);
   }

   /**
    * Sums revenue entries of types REE and REA that link through CONTABIL_FICHA_EXTRA, matched on
    * extra id, exercise, órgão and ficha type, to plan accounts whose ID_PLANO is in id. Month and
    * year always come from the entry date; naoProcessado is not consulted.
    */
   private double getTotalExtra(String id, int mes, int ano) 
   {

       String where_sql = "";

       where_sql = "\nand p.ID_PLANO in (" + id + ")";     
       where_sql += "\nand extract(month from l.DATA) = " + mes;

       String sql = "select sum(l.VALOR)\n"
                  + "from CONTABIL_LANCTO_RECEITA l\n"
                  + "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n"
                  + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n"                  
                  + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n" 
                  + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                  + "and l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where + ")";

       EddyDataSource.Query qry = acesso.newQuery( sql );
       if (!qry.next()) return 0;

       return qry.getDouble(1);
    }

    /**
     * Builds the code filter by year: three six-character codes before 2013 and nine from 2017.
     * From 2013 to 2016 it uses three, plus three eight-character codes only when the report
     * exercise is before 2017. Example: with exercicioRel 2017 and a window starting 02/2016, the
     * 2016 months leave those codes out; with exercicioRel 2016 they include them.
     */
    private double getTotalOutros(int mes, int ano) {

       String where_sql;
       
       if (ano < 2013) {
          where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                  + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
       } else if (ano >= 2017) {
           where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096', '319516', '319567', '319596', '319616', '319667', '319696')\n"
                   + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
        } else {
           String despesa_pasep = "";
           
           // ano <= 2016 always holds in this branch, so exercicioRel alone decides. The trailing
           // comma in despesa_pasep lets it sit in front of the fixed codes.
           if ((ano <= 2016) && (exercicioRel < 2017))
              despesa_pasep = "'33904712','33954712', '33964712',";

           where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                 + " or substring(d.ID_DESPESA from 1 for 8) IN (" + despesa_pasep + "'31200101', '31200301'))";

        }

      String sql = "";
      // The month filter and the query are chosen in one branch here, giving the same liquidation
      // or December-commitment switch as the other helpers.
      if ((naoProcessado) && (mes == 12)) {
         where_sql += "\nand extract(month from e.DATA) = " + mes;
         sql = "select sum(e.VALOR)\n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from e.DATA) = " + ano + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "and e.ID_ORGAO in (" + where + ")";
      } else {
         where_sql += "\nand extract(month from l.DATA) = " + mes;
         sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "and e.ID_ORGAO in (" + where + ")";
      }
      
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (!qry.next()) { return 0; }

      return qry.getDouble(1);
    }    

    /**
     * Sums budget revenue entries of types REO and ROA for codes whose first six characters are in
     * id. The year comes from the ficha's exercise and the month from the entry date. Only órgãos
     * with FUNCAO 'F' are counted.
     */
    private double getTotalReceita( String id, int mes, int ano) {

        String condicao = "\nand substring(d.ID_RECEITA from 1 for 6) IN ("  + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n"
                   + "FROM CONTABIL_LANCTO_RECEITA L\n"
                   + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                   + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"                  
                   + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                   + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao + "\n"
                   + "and l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

       EddyDataSource.Query qry = acesso.newQuery( sql );
       if (!qry.next()) return 0;

       return qry.getDouble(1);
    }    

    /**
     * Same as getTotalReceita, but it matches the first two characters of the revenue code.
     */
    private double getTotalReceitaSCE( String id, int mes, int ano) {

        String condicao = "\nand substring(d.ID_RECEITA from 1 for 2) IN ("  + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n"
                   + "FROM CONTABIL_LANCTO_RECEITA L\n"
                   + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                   + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                   + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                   + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao + "\n"
                   + "and l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

       EddyDataSource.Query qry = acesso.newQuery( sql );
       if (!qry.next()) return 0;

       return qry.getDouble(1);
    }        
    
    /**
     * Same again with only the first character. getEncargos adds this to the two-character total
     * to form its C term.
     */
    private double getTotalReceitaCE( String id, int mes, int ano) {

        String condicao = "\nand substring(d.ID_RECEITA from 1 for 1) IN ("  + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n"
                   + "FROM CONTABIL_LANCTO_RECEITA L\n"
                   + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                   + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                   + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                   + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao + "\n"
                   + "and l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

       EddyDataSource.Query qry = acesso.newQuery( sql );
       if (!qry.next()) return 0;

       return qry.getDouble(1);
    }            

    /**
     * Takes effect only if called before exibirRelatorio.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Net total: the added rows (b to l) minus rows m to p, passed to Util.truncarValor with 3.
     * Before the fillers have run, both sums are still 0.
     */
    public Double getTotal() {
        return Util.truncarValor(valorTotalSoma - valorTotalTirar, 3);
    }

    public Boolean getMostrarTela() {
        return mostrarTela;
    }

    /**
     * False skips filling and display in exibirRelatorio. The queries still run and the totals are
     * still accumulated.
     */
    public void setMostrarTela(Boolean mostrarTela) {
        this.mostrarTela = mostrarTela;
    }

    /**
     * Serves every condition for 2021 and later. It joins CONTABIL_FICHA_DESPESA as fh, which the
     * conditions for rows g and p need for fh.id_aplicacao, and where_despesas must begin with
     * AND. It always filters by liquidation year and month with no naoProcessado switch, so
     * Decembers from 2021 count liquidations even when naoProcessado is set.
     */
    private double getValor(String where_despesas, int mes, int ano) {

        where_despesas += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_despesas + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery( sql );
        if (!qry.next())
           return 0;

        return qry.getDouble( 1 );
    }
}
