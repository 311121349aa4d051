/*
 * Builds a Jasper report whose figures are twelve-month revenue and expense totals plus debt and
 * credit balances, all passed to the template as parameters instead of data rows. The constructor
 * stores the reference month, the órgão filter and the display choice, and opens a progress
 * dialog. exibirRelatorio then reads the órgão header and the signatures, and calls the
 * calculators that put a0 to a5 into one shared map. It then fills /rpt/percentual_pessoal.jasper
 * and shows or prints the result. All calculators read the fields mes and condicao and the global
 * exercício, and they run their SQL through acesso. Revenue comes from receipt launches joined up
 * a chain of seven receita levels, while expense, debt and credit figures come from monthly ledger
 * rows in CONTABIL_RAZAO.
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

public class RptPessoalGestao
{

  /**
   * Database access for every query. The newQuery results are read with next and typed getters,
   * and the ledger balance helpers open a new transaction through it.
   */
  private Acesso acesso;

  /**
   * Created and shown by the constructor, and disposed at the end of exibirRelatorio after the
   * fill, whether the fill succeeded or failed.
   */
  private DlgProgresso progress;

  /**
   * Reference month, expected to be 1 to 12. It sets the last month of each twelve-month window,
   * the last month of the to-date sums, and the two-digit month shown in the header.
   */
  private int mes;

  /**
   * True opens the filled report in a viewer window; false sends it straight to the printer.
   */
  private Boolean ver_tela = true;

  /**
   * SQL text inserted verbatim inside every "ID_ORGAO IN (...)" clause, so it must already be a
   * valid, quoted value list such as one or more quoted órgão ids.
   */
  private String condicao;

  /**
   * Sent to the template under the parameter name "quadrimestre".
   */
  private String titulo;

  private String quadrimestre;

  /**
   * Copies the report options and opens the progress dialog right away, so the dialog is on screen
   * before exibirRelatorio starts querying.
   */
  public RptPessoalGestao( Acesso acesso, Boolean visualizar, int mes, String condicao, String titulo, String quadrimestre )
  {
    this.acesso = acesso;
    this.ver_tela = visualizar;
    this.mes = mes;
    this.condicao = condicao;
    this.titulo = titulo;
    this.quadrimestre = quadrimestre;

    progress = new DlgProgresso( null );
    progress.getLabel().setText( "Preparando relatório..." );
    progress.setMinProgress( 0 );
    progress.setVisible( true );
    // Paints the dialog immediately instead of waiting for a later repaint, so its label shows
    // before the long run of queries begins.
    progress.update( progress.getGraphics() );
  }

  /**
   * Runs the whole report in a fixed order: header data, signatures, the four calculators, then
   * fill and output. The calculators must run before the fill, because the template reads a0 to a5
   * from the same map.
   */
  public void exibirRelatorio()
  {
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String setor = null;
    String titulo_nome = null;
    // Header row for the logged-in órgão; only its first row is read.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
    ResultSet qry = acesso.getQuery( sql );

    byte[] brasao_bytes = null;
    try
    {
      // The result of next is not checked. If no row exists, the getters throw, the catch only
      // logs, and the header strings and image bytes stay null.
      qry.next();
      titulo_nome = qry.getString( 1 );
      cidade = qry.getString( 3 );
      estado = qry.getString( 4 );
      brasao_bytes = qry.getBytes( 2 );
    }
    catch ( Exception e )
    {
      System.out.println( "Falha ao obter orgao. " + e );
    }

    // An image is set only when bytes were read. Otherwise the icon stays empty and the "logo" key
    // is left out of the map, so the template receives no image.
    ImageIcon brasao = new ImageIcon();
    if ( brasao_bytes != null )
      brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );

    // Footer text made of the user's name, " - ", and today's date in the Brazilian format
    // produced by Util.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate( new Date() );

    Map parametros = new HashMap();

    parametros.put( "municipio", cidade );

    if ( brasao_bytes != null )
      parametros.put( "logo", brasao.getImage() );

    parametros.put( "orgao", titulo_nome );
    parametros.put( "titulo", estado );
    parametros.put( "empresa", Global.getRodape() );
    parametros.put( "usuario_data", usuario_data );
    parametros.put( "estado", estado );
    parametros.put( "setor", setor );
    // Header label with the month padded to two digits. For example, mes 4 gives "REFERÊNCIA: 04/"
    // followed by the exercise year.
    parametros.put( "exercicio", "REFERÊNCIA: " + Util.formatar( "00", mes ) + "/" + String.valueOf( Global.exercicio ) );
    if ( brasao_bytes != null )
      parametros.put( "img", gif_data );

    // Three signature names and roles, selected for the current exercise and órgão.
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
    EddyDataSource.Query qry_as = acesso.newQuery( sql );

    // Only the first matching row is used, and the result of next is not checked before reading
    // the columns.
    qry_as.next();

    String assinal = qry_as.getString( "ASSINATURA1" );
    String cargo_assinal = qry_as.getString( "CARGO_ASSINA1" );
    String assina2 = qry_as.getString( "ASSINATURA2" );
    String cargo_assina2 = qry_as.getString( "CARGO_ASSINA2" );
    String assina3 = qry_as.getString( "ASSINATURA3" );
    String cargo_assina3 = qry_as.getString( "CARGO_ASSINA3" );

    parametros.put( "assinatura1", assinal );
    parametros.put( "cargo_assina1", cargo_assinal );
    parametros.put( "assinatura2", assina2 );
    parametros.put( "cargo_assina2", cargo_assina2 );
    parametros.put( "assinatura3", assina3 );
    parametros.put( "cargo_assina3", cargo_assina3 );
    parametros.put( "ano", String.valueOf( Global.exercicio ) );
    parametros.put( "quadrimestre", titulo );

    // Each calculator adds its own keys to parametros. getCorrenteLiquida adds a0, getDivida adds
    // a2 and a3, getDespesaPessoal adds a1, and getOperacoes adds a4 and a5 (each of those two
    // only when its query returned a row).
    progress.setMaxProgress( 8 );
    getCorrenteLiquida( parametros );
    progress.setMaxProgress( 7 );
    getDivida( parametros );
    progress.setMaxProgress( 6 );
    getDespesaPessoal( parametros );
    getOperacoes( parametros );

    //Consulta mínima usada como fonte de dados do relatório
    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
    // Every figure travels in parametros, so this query only gives the template records to iterate
    // over while it prints.
    qry = acesso.getQuery( sql );

    JasperPrint impressao = null;
    try
    {
      JRResultSetDataSource jrRS = new JRResultSetDataSource( qry );

      // Loads the compiled template from the classpath. A missing resource or a fill error falls
      // into the catch below.
      impressao = JasperFillManager.fillReport(
              getClass().getResourceAsStream( "/rpt/percentual_pessoal.jasper" ), parametros, jrRS );

      // The viewer path leaves the progress dialog visible until the dispose call at the end; the
      // print path hides it first.
      if ( ver_tela )
      {
        // Passing false means closing the viewer window does not exit the application.
        JasperViewer viewer = new JasperViewer( impressao, false );
        viewer.setVisible( true );
      }
      else
      {
        progress.setVisible( false );
        // The false argument prints to the default printer without showing a print dialog.
        JasperPrintManager.printReport( impressao, false );
      }
    }
    catch ( Exception e )
    {
      // Any failure while filling or showing the report ends up here with a generic message. No
      // report is shown, and the dialog is still disposed below.
      JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
      System.out.println( "Falha ao gerar relatorio. " + e );
    }

    // Reached on both the success and failure paths of the fill.
    progress.dispose();
  }

  /**
   * Computes a0 as twelve months of collected revenue plus the deduction launches, minus
   * compensation and minus contribution launches. Each part walks the same month window, ending at
   * mes. With mes 4, the window runs from May to December of the previous exercise, then January
   * to April of the current one. With mes 12, it runs January to December of the current exercise.
   */
  public void getCorrenteLiquida( Map param )
  {

    // Running result across all four parts. It is written to param only once, at the end.
    double total_arrecada = 0;
    double valor = 0;
    int referencia = mes;
    int ano;
    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }
    double total = 0;
    //Começar a buscar do mes+1
    //Ir até o final do ano e depois continuar até o proximo mes
    //Buscar todas as arrecadadas correntes 

    String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
            + "FROM CONTABIL_FICHA_RECEITA FH\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
            + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
            + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
            + "\nAND FH.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id )
            + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

    // Existence check for the revenue pass: it groups the current órgão's budget lines whose
    // C-level code starts with 1, excluding U-level codes 95 and 97. The INNER JOIN chain climbs
    // ID_PARENTE six times from the ficha's receita, so only receitas with that full depth of
    // ancestors match.
    EddyDataSource.Query qry = acesso.newQuery( sql );

    total = 0;
    // Grouped on a single fixed character, so the body runs at most once. If nothing is budgeted,
    // no revenue is added.
    while ( qry.next() )
    {
      // Start of the window. With mes 4, referencia becomes 5 and ano becomes the previous
      // exercise. With mes 12, referencia becomes 1 and ano stays the current exercise.
      referencia = mes % 12 + 1;
      if ( referencia > 1 )
      {
        ano = Global.exercicio - 1;
      }
      else
      {
        ano = Global.exercicio;
      }

      total = 0;

      // Twelve single-month queries. When referencia passes 12, it rolls over to 1 and ano
      // advances, so mes 4 visits months 5 to 12 of the previous exercise and then months 1 to 4
      // of the current one.
      for ( int i = 0; i <= 11; i++ )
      {
        // Collected revenue for one month whose S-level code starts with the group's first
        // character. It covers every órgão in condicao, not only the current one.
        valor = getArrecadada( qry.getString( 1 ), referencia, ano, "S", 1 );
        total += valor;

        // Setting referencia to 0 makes the increment below land on month 1 of the next exercise.
        if ( referencia > 11 )
        {
          ano++;
          referencia = 0;

        }
        referencia++;
      }
      total_arrecada += total;
    }


    //Agora executa as deduções da receita (95 e 97)
    sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
            + "FROM CONTABIL_FICHA_RECEITA FH\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
            + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n"
            + "AND fh.ID_ORGAO IN (" + condicao + ")"
            + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

    // Deduction groups keyed by the two-digit U-level prefix, so there is at most one row for 95
    // and one for 97. Each row's prefix is then summed month by month across the same window.
    qry = acesso.newQuery( sql );


    valor = 0;
    referencia = mes;

    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    while ( qry.next() )
    {
      referencia = mes % 12 + 1;
      if ( referencia > 1 )
      {
        ano = Global.exercicio - 1;
      }
      else
      {
        ano = Global.exercicio;
      }

      total = 0;

      for ( int i = 0; i <= 11; i++ )
      {
        // One month of launches for this U-level prefix, added to the total as returned. Whether
        // this lowers a0 depends on the sign the launches carry.
        valor = getArrecadadaDeducao( qry.getString( 1 ), referencia, ano, "U", 2 );

        double vl_trans = getArrecadada( "172401", referencia, ano, "A", 6 ) * -1;

        if ( valor > vl_trans )
        {
          total += valor;
        }
        else
        {
          total += valor;
        }

        if ( referencia > 11 )
        {
          ano++;
          referencia = 0;

        }
        referencia++;
      }
      total_arrecada += total;
    }


    //Agora executa compensação por cada ano e guarda na variável
    sql = "SELECT SUM(FH.VL_ORCADA)\n"
            + "FROM CONTABIL_FICHA_RECEITA FH\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
            + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'"
            + "\nAND fh.ID_ORGAO IN (" + condicao + ") and O.FUNCAO = 'F'"
            + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

    // Compensation: grouped on the same six-character A-level prefix it filters on, so there is at
    // most one row. The query is limited to órgãos with FUNCAO 'F'. With no such budget line, the
    // loop is skipped and nothing is subtracted.
    qry = acesso.newQuery( sql );

    valor = 0;
    referencia = mes;

    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    while ( qry.next() )
    {
      referencia = mes % 12 + 1;
      if ( referencia > 1 )
      {
        ano = Global.exercicio - 1;
      }
      else
      {
        ano = Global.exercicio;
      }

      total = 0;

      for ( int i = 0; i <= 11; i++ )
      {
        // Each month's compensation launches, accumulated over the same twelve-month window as the
        // revenue.
        valor = getSomaCompensacao( referencia, ano );
        total += valor;

        if ( referencia > 11 )
        {
          ano++;
          referencia = 0;

        }
        referencia++;
        // Console trace of the running compensation total after each month.
        System.out.println( "redutor: " + i + " => " + Util.parseSqlToBrFloat( total ) );
      }
      // The twelve-month compensation total is subtracted from the revenue built so far.
      total_arrecada -= total;
    }

    //Agora executa contribuição por cada ano e guarda na variável
    sql = "SELECT SUM(FH.VL_ORCADA)\n"
            + "FROM CONTABIL_FICHA_RECEITA FH\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
            + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')"
            + "\nAND fh.ID_ORGAO IN (" + condicao + ") and O.FUNCAO = 'F'"
            + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

    // Contribution: the three eight-digit codes share their first four characters, and the query
    // groups on those four, so it returns at most one row. Zero rows skip the subtraction.
    qry = acesso.newQuery( sql );

    valor = 0;
    referencia = mes;

    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    while ( qry.next() )
    {
      referencia = mes % 12 + 1;
      if ( referencia > 1 )
      {
        ano = Global.exercicio - 1;
      }
      else
      {
        ano = Global.exercicio;
      }

      total = 0;

      for ( int i = 0; i <= 11; i++ )
      {
        valor = getSomaContribuicao( referencia, ano );
        total += valor;

        if ( referencia > 11 )
        {
          ano++;
          referencia = 0;

        }
        referencia++;
        System.out.println( "redutor: " + i + " => " + Util.parseSqlToBrFloat( total ) );
      }
      // The twelve-month contribution total is subtracted, like the compensation total above.
      total_arrecada -= total;
    }

    // Stored as a Double under "a0", after collected revenue and deductions were added and
    // compensation and contribution were subtracted.
    param.put( "a0", total_arrecada );
  }

  /**
   * Sums one month of REO or ROA receipt launches whose S-level receita starts with one of three
   * eight-digit codes. It covers FUNCAO 'F' órgãos in condicao, excluding U-level 95 and 97. The
   * year is matched through the ficha's exercise, FH.ID_EXERCICIO = ano, while only the month is
   * taken from the launch date. Returns 0 when next finds no row.
   */
  private double getSomaContribuicao( int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";

    where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
            "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where_sql
            + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
            + "\nAND fh.ID_ORGAO IN (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Same shape as getSomaContribuicao, but it matches S-level receitas starting with the six-digit
   * code 192210. It covers FUNCAO 'F' órgãos only and returns 0 when next finds no row.
   */
  private double getSomaCompensacao( int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";

    where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
            "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where_sql
            + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
            + "\nAND fh.ID_ORGAO IN (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Sums one month of REO or ROA launches for exercise ano whose receita, cut at the given alias
   * and length, equals id. The caller passes alias U and length 2, so it matches the two-digit
   * deduction prefix. U-level codes starting with 92 are excluded, and there is no FUNCAO filter.
   */
  public double getArrecadadaDeducao( String id, int mes, int ano, String alias, int quant )
  {
    String where_sql = "";

    // For exercises before 2008, the prefix compared is always '97', whatever id is passed. So
    // both the 95 and the 97 groups then sum the same launches.
    if ( ano < 2008 )
    {
      where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
    }
    else
    {
      where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr( id );
    }

    // Month from the launch date, year from the ficha's exercise. Passing month 13 would simply
    // match nothing.
    where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
            "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where_sql
            + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
            + "\nAND fh.ID_ORGAO IN (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Computes two balances, each as the opening balance from month 0 plus the movement from month 1
   * to mes of the current exercise. a2 sums credit-nature accounts in three code lists. a3 sums
   * debit-nature accounts under 19957.
   */
  private void getDivida( Map param )
  {
    // Saldo anterior
    double vl_divida = total_Anterior( "'221'", 3, "C" );
    // Each call's length argument must equal the length of every code in its list, because
    // ID_PLANO is cut to that many characters before the IN test. Here, every code is five
    // characters long.
    vl_divida += total_Anterior( "'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C" );
    vl_divida += total_Anterior( "'222320000', '222350000', '222490000', '212170200'", 9, "C" );

    // Movimento do exercício até o mês de referência
    double vl_atual = total_Bimestre_Atual( "'221'", 3, "C" );
    vl_atual += total_Bimestre_Atual( "'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'", 5, "C" );
    vl_atual += total_Bimestre_Atual( "'222320000', '222350000', '222490000', '212170200'", 9, "C" );

    // Stored as a Double. Opening balance and movement do not overlap, because
    // total_Bimestre_Atual starts at month 1.
    param.put( "a2", vl_divida + vl_atual );

    // Debit nature, so the sum is debit minus credit, unlike the credit-nature lists above.
    vl_divida = total_Anterior( "'19957'", 5, "D" );

    // Movimento do exercício até o mês de referência
    vl_atual = total_Bimestre_Atual( "'19957'", 5, "D" );
    param.put( "a3", vl_divida + vl_atual );

  }

  /**
   * Sums one month of REO or ROA receipt launches for exercise ano whose receita, at the given
   * alias, starts with id. For example, alias "S", length 1 and id "1" gives
   * SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) = '1'. U-level 95 and 97 are excluded. Returns 0 when
   * next finds no row.
   */
  private double getArrecadada( String id, int mes, int ano, String alias, int quant )
  {
    String where_sql = "";

    // id is quoted by Util.quotarStr, while alias and quant are pasted in as written, so they must
    // name a joined level and a positive length.
    where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr( id );

    where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

    String sql =
            "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where_sql
            + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
            + "\nand fh.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Adds a4 and a5. a4 is launches from month 1 to mes of the current exercise, under D-level
   * codes 211 or 212 with application prefix 07. a5 is the ledger credit minus debit of plan
   * prefix 21161 in month mes only. Unlike the revenue figures, nothing here spans the previous
   * exercise.
   */
  private void getOperacoes( Map param )
  {
    String where_sql = "";
    double total = 0;

    where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
    // Only the D level is joined here, so receitas without deeper parents still count. The month
    // filter is cumulative, so mes 4 covers months 1 to 4.
    String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + where_sql
            + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
            + "\nand l.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );
    // With no row, total stays 0 and the second query's sum is added to that.
    if ( qry.next() )
      total = qry.getDouble( 1 );

    //Buscar todas as divida de recusrsos internos
    where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
    sql = "SELECT SUM(L.VALOR)\n"
            + "FROM CONTABIL_LANCTO_RECEITA L\n"
            + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "
            + Global.exercicio + where_sql
            + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mes
            + "\nand l.ID_ORGAO in (" + condicao + ")";

    qry = acesso.newQuery( sql );
    // a4 is written only inside this branch, so it is absent when the second query returns no row,
    // even if the first query found a value.
    if ( qry.next() )
    {
      total += qry.getDouble( 1 );
      param.put( "a4", total );
    }

    //Buscar receita de operações de crédito internos

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
    // A single month, not a running total: mes 4 reads only month 4 of the ledger.
    where_sql += "\nAND R.MES = " + mes;

    sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
            + "FROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = "
            + Global.exercicio + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    qry = acesso.newQuery( sql );

    if ( qry.next() )
    {
      // Left out of the map when no row comes back.
      param.put( "a5", qry.getDouble( 1 ) );
    }
  }

  /**
   * Soma o movimento do mês 1 até o mês de referência
   * @param id Id de plano
   * @param quant quantidade para ser quebrado o ID
   * @param natureza "D" soma débito menos crédito, senão crédito menos débito
   * @return Valor somado
   */
  private double total_Bimestre_Atual( String id, int quant, String natureza )
  {
    ResultSet qry = null;
    String where_sql = "";
    String select = "";
    double out = 0;

    // quant must equal the length of every code in id, since ID_PLANO is cut to quant characters
    // before the IN test.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

    // Starts at 1 so that the month-0 opening row stays with total_Anterior and is not counted
    // twice.
    where_sql += "\nAND R.MES BETWEEN 1 AND " + mes;

    if ( natureza.equals( "D" ) )
      select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
    else
      select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

    try
    {
      String sql = select
              + "\nFROM CONTABIL_RAZAO R\n"
              + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
              + "WHERE r.ID_ORGAO in (" + condicao + ")\n"
              + "AND R.ID_EXERCICIO = " + Global.exercicio + "\n" + where_sql;
      // Uses a statement from a new transaction instead of newQuery. Its statement is closed right
      // after the single value is read.
      qry = acesso.novaTransacao().createEddyStatement().executeQuery( sql );

      qry.next();
      // A SUM with no GROUP BY always yields one row, and JDBC getDouble turns a NULL sum into 0.
      // So an empty selection gives 0.
      double vl_inicial = qry.getDouble( 1 );

      qry.getStatement().close();

      out = vl_inicial;
    }
    catch ( SQLException ex )
    {
      ex.printStackTrace();
    }

    // On SQLException the trace is printed, and the initial 0 is returned.
    return out;

  }

  /**
   * Opening balance: the month-0 ledger rows of the current exercise for codes of length quant in
   * id. "D" gives debit minus credit; anything else gives credit minus debit. It returns 0 on
   * SQLException.
   */
  private double total_Anterior( String id, int quant, String natureza )
  {
    ResultSet qry = null;
    String select = "";
    double out = 0;

    if ( natureza.equals( "D" ) )
      select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
    else
      select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

    try
    {
      String sql = select
              + "\nFROM CONTABIL_RAZAO R\n"
              + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
              + "WHERE r.ID_ORGAO in (" + condicao + ")\n"
              + "AND R.MES = 0 AND R.ID_EXERCICIO = " + Global.exercicio + "\n"
              + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";

      qry = acesso.novaTransacao().createEddyStatement().executeQuery( sql );
      // The single aggregate row always exists, so next is not tested; a NULL sum reads as 0
      // through JDBC getDouble.
      qry.next();

      double vl_inicial = qry.getDouble( 1 );
      qry.getStatement().close();

      out = vl_inicial;
    }
    catch ( SQLException ex )
    {
      ex.printStackTrace();
    }

    return out;
  }

  /**
   * Computes a1 in four passes over the twelve-month window ending at mes, each restarted from the
   * same start month and year. The first three passes add debit-minus-credit expense balances. The
   * fourth subtracts credit-minus-debit revenue balances and a few further expense accounts. The
   * window logic matches getCorrenteLiquida: with mes 4, it runs from month 5 of the previous
   * exercise to month 4 of the current one.
   */
  public void getDespesaPessoal( Map param )
  {

    double total_arrecada = 0;
    double valor = 0;
    double valor1 = 0;
    double valor2 = 0;
    double total = 0;
    int referencia = mes;

    // Overwrites the initial value: the window always starts one month after mes, wrapping 12 to
    // 1.
    referencia = mes % 12 + 1;

    int ano;
    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    // Seven-character plan prefixes handed to getTotal, which cuts ID_PLANO to exactly seven
    // characters.
    String cc = "'3319007', " +
            "'3319009', " +
            "'3319013', " +
            "'3319107', " +
            "'3319109', " +
            "'3319113'" +
            ",'3319001', '3319003', '3339001', '3339003'" +
            ",'3319005', '3339005', '3319092', '3319091', '3319094'";


    for ( int i = 0; i <= 11; i++ )
    {
      // Each month adds three ledger sums: the cc accounts, getTotalVenctos and getTotalOutros.
      valor = getTotal( cc, referencia, ano );

      valor1 = getTotalVenctos( referencia, ano );

      valor2 = getTotalOutros( referencia, ano );

      //+ Vencimentos + Outras despesas
      total += valor1 + valor2 + valor;

      // Rollover: after month 12, ano advances and referencia restarts at 1 through the increment
      // below.
      if ( referencia > 11 )
      {
        ano++;
        referencia = 0;

      }
      referencia++;
    }
    total_arrecada += total;

    //Obter despesa com contratação por tempo determinado
    valor = 0;
    valor1 = 0;
    valor2 = 0;
    total = 0;
    referencia = mes % 12 + 1;

    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    // Second pass: two seven-character accounts summed through getTotalContratacao.
    cc = "'3319004', '3319034'";

    for ( int i = 0; i <= 11; i++ )
    {
      valor = getTotalContratacao( cc, referencia, ano );

      total += valor;

      if ( referencia > 11 )
      {
        ano++;
        referencia = 0;
      }
      referencia++;
    }

    total_arrecada += total;

    valor = 0;
    valor1 = 0;
    valor2 = 0;
    total = 0;
    referencia = mes % 12 + 1;

    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    // Third pass: one nine-character account. getTotalVenctos excludes this account, so it is
    // counted here and only here.
    cc = "'331901160'";

    for ( int i = 0; i <= 11; i++ )
    {
      valor = getTotalSub( cc, referencia, ano );
      total += valor;

      if ( referencia > 11 )
      {
        ano++;
        referencia = 0;

      }
      referencia++;
    }
    total_arrecada += total;

    valor = 0;
    valor1 = 0;
    valor2 = 0;
    total = 0;
    double valor3 = 0;
    double valor4 = 0;
    referencia = mes % 12 + 1;

    if ( referencia > 1 )
    {
      ano = Global.exercicio - 1;
    }
    else
    {
      ano = Global.exercicio;
    }

    //Pegar contas de receitas só que com final ...099
    for ( int i = 0; i <= 11; i++ )
    {
      // Seven-character revenue prefixes, credit minus debit. getTotalReceita1 below uses six
      // characters, and the getTotalSub call uses nine, so each list must match its getter's
      // length.
      valor = getTotalReceita( "'4121099', '4721099', '4111099', '4711099', '4211099', '4811099', '4131099', '4731099', '4791099', '4891099', '4291099', '4191099'", referencia, ano );

      valor1 = getTotalReceita1( "'421099', '481099'", referencia, ano );

      valor2 = getTotalReceita( "'4192210'", referencia, ano );

      valor3 = getTotalSub( "'331909415', '331909416', '331901311', '331911340', '331901353', '331911303'", referencia, ano );

      valor4 = getTotalSub1( "'3319092', '3319091'", referencia, ano );

      // The five monthly amounts are added together here and subtracted from a1 as one total after
      // the loop.
      total += valor + valor1 + valor2 + valor3 + valor4;

      if ( referencia > 11 )
      {
        ano++;
        referencia = 0;

      }
      referencia++;
    }
    total_arrecada -= total;

    // Stored as a Double: the first three passes' total minus the fourth pass's total.
    param.put( "a1", total_arrecada );

  }

  /**
   * Debit minus credit for one ledger month of exercise ano, for seven-character plan prefixes in
   * id, across the órgãos in condicao. Returns 0 when next finds no row.
   */
  public double getTotalContratacao( String id, int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in (" + id + ")";

    where_sql += "\nAND R.MES = " + mes;


    String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Same query shape as getTotalContratacao: seven-character prefixes, one month, debit minus
   * credit.
   */
  private double getTotal( String id, int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + id + ")";

    where_sql += "\nAND R.MES = " + mes;

    String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );
    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );

  }

  /**
   * Nine-character variant: each code in id must be nine characters long to match.
   */
  public double getTotalSub( String id, int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in (" + id + ")";

    where_sql += "\nAND R.MES = " + mes;

    String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );
    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Seven-character variant with the same debit-minus-credit query as getTotal.
   */
  public double getTotalSub1( String id, int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in (" + id + ")";

    where_sql += "\nAND R.MES = " + mes;

    String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );
    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Sums one month of debit minus credit for the seven-character prefix 3319011 or the
   * nine-character account 331901699. Account 331901160 is excluded, and the third pass of
   * getDespesaPessoal adds it instead.
   */
  public double getTotalVenctos( int mes, int ano )
  {
    String where_sql = "";

    // The parentheses keep the OR inside one condition, so the month and órgão filters apply to
    // both branches.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) =  '3319011'\n" +
            " or substring(P.ID_PLANO from 1 for 9) = '331901699')";

    where_sql += "\nAND R.MES = " + mes;

    String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) NOT IN ('331901160')"
            + "\nand r.ID_ORGAO in (" + condicao + ")";


    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );

  }

  /**
   * Revenue side: credit minus debit for one ledger month, for seven-character prefixes in id.
   */
  public double getTotalReceita( String id, int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + id + ")";

    where_sql += "\nAND R.MES = " + mes;

    String sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );
    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Six-character variant of getTotalReceita.
   */
  public double getTotalReceita1( String id, int mes, int ano )
  {
    String where_sql = "";

    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) IN (" + id + ")";

    where_sql += "\nAND R.MES = " + mes;

    String sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );
    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

  /**
   * Sums one month of debit minus credit for the listed seven-character and nine-character
   * accounts. These are added to the first pass of getDespesaPessoal.
   */
  public double getTotalOutros( int mes, int ano )
  {
    String where_sql = "";

    // This opening parenthesis is closed at the end of the next fragment, so the OR between the
    // two lists is evaluated before the month filter is ANDed in.
    where_sql = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('3319016', '3319067', '3319096', '3339046', '3339047')";

    where_sql += "\n OR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('333904712', '333200101', '333200301'))";

    where_sql += "\nAND R.MES = " + mes;


    String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)"
            + "\nFROM CONTABIL_RAZAO R\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
            + "WHERE R.ID_EXERCICIO = " + ano + where_sql
            + "\nand r.ID_ORGAO in (" + condicao + ")";

    EddyDataSource.Query qry = acesso.newQuery( sql );

    if ( !qry.next() )
      return 0;
    else
      return qry.getDouble( 1 );
  }

}
