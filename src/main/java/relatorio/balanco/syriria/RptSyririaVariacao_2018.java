/*
 * Builds the annual variation balance report for the current organ by reading exported accounting
 * and current-account balance files from CONTABIL_TRIBUNAL_ARQUIVO, totalling closing balances by
 * account-code prefix, and filling a Jasper template with the totals. exibirRelatorio reads the
 * organ, signature and heading data into one parameter map. It then calls the four totalling
 * methods, which add the previous-exercise columns (d*, g*) and the current-exercise columns (c*,
 * f*) to that same map. The isolado flag picks the stored file descriptions and an entity filter,
 * and falls back to the joint files when an isolated file is missing. The tribunal field must be
 * read from the organ row before the totalling methods run, because they filter accounts against
 * it.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.IOException;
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the mode flags and the parsed balance files shared by the totalling methods. Construct it,
 * which opens the progress dialog, then call exibirRelatorio, which runs every other step and
 * closes the dialog.
 */
public class RptSyririaVariacao_2018
{
  /**
   * Database access used for every query. Each totalling method also opens a separate transaction
   * from it with novaTransacao.
   */
  private Acesso acesso;
  /**
   * Progress dialog opened by the constructor. It is hidden just before direct printing and
   * disposed at the end of exibirRelatorio.
   */
  private DlgProgresso progress;
 
  /**
   * Scratch holder for the parsed accounting file. Both accounting methods overwrite it.
   * exibirRelatorio calls the previous-exercise method first, so after getBalancoSyriria13 it
   * holds the current month-13 file.
   */
  private BalanceteContabilGeral_ balancete__;
  /**
   * Scratch holder for the parsed current-account file, written by both current-account methods in
   * the same way as balancete__.
   */
  private DetalheMovimentoMensal_ balancete_corrente;
 
  private String cmd = "";
  private int mes;
  private String orgao;
  /**
   * True opens the report in a viewer window; false sends it straight to the printer.
   */
  private Boolean ver_tela = true;
  /**
   * Starts as an empty list and is replaced only when all thirteen monthly accounting files merge.
   * Otherwise getBalancoSyriria13 totals whatever the list already holds, which on a first call is
   * nothing, so every c* and f* value stays 0.0.
   */
  private List<MovimentoMensal_> contasContabeis = new ArrayList<MovimentoMensal_>();
  /**
   * Account list from the merged current-account files, reassigned by each current-account method
   * that finds all thirteen files.
   */
  private List<ContaCorrente> contasCorrentes;
  /**
   * Extra WHERE clause selecting the accounting files by DESCRICAO: the ISOL or the CONJ variant,
   * fixed in the constructor.
   */
  private String where_sql;
  private String where_sql_corrente;
  /**
   * Organ's ID_TRIBUNAL, read in exibirRelatorio. In isolado mode only accounts whose entity code
   * equals it are totalled. If the organ query fails it stays -1, and the filter then compares
   * every account against -1.
   */
  private int tribunal = -1;
  /**
   * Selects isolated mode. It switches the file description, the entity filter and the fallback to
   * the joint (CONJ) files used when an isolated file is missing.
   */
  private boolean isolado;
  
  // Conjunto ou Isolado.
  public RptSyririaVariacao_2018(Acesso acesso, Boolean visualizar, Boolean isolado)
  {
    // Only stores the flags and builds the description filters. No data is read until
    // exibirRelatorio, so tribunal is still -1 here.
    this.acesso  = acesso;
    this.ver_tela = visualizar;
    this.isolado = isolado;
    
    // For example, isolado = true appends DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL' to the
    // accounting queries and the matching CONTA CORRENTE ISOL text to the current-account queries.
    if (isolado)
    {
      where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
      where_sql_corrente = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'"; 
    }
    else
    {
      where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
      where_sql_corrente = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'"; 
    }

    // The dialog has no owner. Calling update with its own Graphics paints the label at once,
    // before the slow queries block the thread.
    progress = new DlgProgresso( null );
    progress.getLabel().setText( "Preparando relatório..." );
    progress.setMinProgress( 0 );
    progress.setVisible( true );
    progress.update( progress.getGraphics() );
  }
  
  /**
   * Collects the header parameters, runs the four totalling methods into the same map, fills the
   * template for the exercise year, and then shows or prints the result. The dialog is disposed at
   * the end, but a RuntimeException thrown by a totalling method is outside the try block, so it
   * leaves this method before that.
   */
  public void exibirRelatorio()
  {
    InputStream gif_data = null;
    String cidade  = null;
    String estado  = null;
    String setor   = null;
    String nome_orgao = null;

    // Obter nome do orgao.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;

    try
    {
      // The result of next() is not checked. If there is no organ row the getters throw, the catch
      // logs it, and name, city, state and crest stay null.
      qry.next();

      nome_orgao  = qry.getString(1);
      cidade      = qry.getString(3);
      estado      = qry.getString(4);
      brasao_bytes= qry.getBytes(2);
      // Must be stored before the totalling calls further down, because their isolado filter
      // compares each account's entity code with it.
      tribunal    = qry.getInt(5);
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. "+e);
    }

    ImageIcon brasao = new ImageIcon();

    // The crest bytes become an AWT image only when the column is non-null. The logo parameter is
    // added under the same condition, so the template receives no logo when there is no crest.
    if ( brasao_bytes != null )
    {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // ID usuario e data atual
    String usuario_data = Global.Usuario.nome + " - ";

    usuario_data += Util.parseSqlToBrDate(new Date());

    // A raw map shared with the totalling methods, which add about 160 numeric keys to it before
    // the fill.
    Map parametros = new HashMap();

    parametros.put("municipio", cidade );

    // Imagem do Brasão
    if ( brasao_bytes != null )
      parametros.put("logo", brasao.getImage());

    parametros.put("orgao", nome_orgao);
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("estado", estado);
    parametros.put("setor", setor);

    parametros.put("exercicio",String.valueOf(Global.exercicio));
    // A fixed label: the report always describes accumulated balances, never a single month.
    parametros.put("referencia","ACUMULADO");

    if ( brasao_bytes != null )
      parametros.put("img", gif_data);

    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS"+
          " WHERE ID_EXERCICIO = " + Global.exercicio +
          " AND ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );

    // Reads the signatures configured for the current exercise and organ. Only the first row is
    // used.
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

    // Nomes dos orgaos.
    sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
    qry = acesso.getQuery(sql);
    String nome_do_orgao="";

    try
    {
      while(qry.next()) nome_do_orgao+=Util.mascarar("##.##.##",qry.getString(1))+" - "+qry.getString(2)+"\n";
    }
    catch (SQLException e)
    {
      System.out.println("Falha ao obter orgao. "+e);
    }

    // If no organ names were read, the report heading falls back to the fixed text "Modelo
    // SYRIRIA".
    if (nome_do_orgao.equals("")) parametros.put("nome_orgao", "Modelo SYRIRIA");
    else parametros.put("nome_orgao", nome_do_orgao);
    
    // Order matters: the previous-exercise method runs first, then the current one, and each
    // overwrites balancete__. All four write distinct keys (d/g, c/f, d64-d67, c64-c67), so no
    // total replaces another.
    getBalancoSyririaJaneiro(parametros);
    getBalancoSyriria13(parametros);
    
    // The current-account totals (c64-c67 and d64-d67) are put into the map only when all thirteen
    // files of their exercise are found. Otherwise those keys are simply absent.
    getBalancoCorrenteSyririaJaneiro(parametros);
    getBalancoCorrenteSyriria13(parametros);

    sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
    qry = acesso.getQuery(sql);
    HashMap fields = new HashMap();
    JasperPrint impressao = null;

    try
    {
      // Each row of the EXERCICIO query becomes a map with one "exercicio" entry. lst_1 holds
      // these maps and is stored under "listar".
      HashMap fields_1; ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();

      while (qry.next())
      {
        fields_1 = new HashMap();
        fields_1.put("exercicio", qry.getString(1));
        lst_1.add(fields_1);
      }

      fields.put("listar", lst_1);

      ArrayList<HashMap> lst = new ArrayList<HashMap>();
      // The data source gets a single-row list, so the template body is filled once.
      lst.add(fields);

      VariacaoDataSource ds = new VariacaoDataSource(lst);

      // Exercises from 2019 on use the 2020 layout; earlier ones use the 2018 layout.
      if(Global.exercicio >= 2019)
        impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_variacao_2020.jasper"), parametros, ds );
      else  
        impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_variacao_2018.jasper"), parametros, ds );

      if (this.ver_tela)
      {
        JasperViewer viewer = new JasperViewer(impressao,false);
        viewer.setVisible(true);
      }
      else
      {
        this.progress.setVisible(false);
        // The progress dialog is hidden first so it does not sit over the printing. The false
        // argument prints without showing a print dialog.
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e)
    {
      // Any failure while filling, viewing or printing lands here and shows a generic error
      // dialog. The details go only to standard output.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. "+e);
    }

    // Runs after success and after a caught failure alike.
    this.progress.dispose();
  }
  
  /**
   * Computes the current-exercise totals c10-c46 and f10-f58. It loads the month-13 accounting
   * file and the twelve monthly files, merges them with ArquivoAnteriorAcumulado.getAcumulado, and
   * sums the closing balance of each qualifying account into the total whose prefix it matches.
   * The totals are then written into param.
   */
  public void getBalancoSyriria13(Map param )
  {
    // The c* totals collect accounts whose codes start with 4; each is put into param under the
    // same name without the total_ prefix.
    double total_c10 = 0.0;
    double total_c11 = 0.0;
    double total_c12 = 0.0;
    double total_c14 = 0.0;
    double total_c15 = 0.0;
    double total_c16 = 0.0;
    double total_c17 = 0.0;
    double total_c19 = 0.0;
    double total_c20 = 0.0;
    double total_c21 = 0.0;
    double total_c23 = 0.0;
    double total_c24 = 0.0;
    double total_c25 = 0.0;
    double total_c26 = 0.0;
    double total_c27 = 0.0;
    double total_c29 = 0.0;
    double total_c30 = 0.0;
    double total_c31 = 0.0;
    double total_c32 = 0.0;
    double total_c33 = 0.0;
    double total_c34 = 0.0;
    double total_c35 = 0.0;
    double total_c36 = 0.0;
    double total_c38 = 0.0;
    double total_c39 = 0.0;
    double total_c40 = 0.0;
    double total_c41 = 0.0;
    double total_c42 = 0.0;
    double total_c43 = 0.0;
    double total_c44 = 0.0;
    double total_c45 = 0.0;
    double total_c46 = 0.0;
    
    // The f* totals collect accounts whose codes start with 3, plus the 495 group from 2019 on.
    // The names skip some numbers and add suffixed ones such as f41a and f45b to match the
    // template's parameters.
    double total_f10 = 0.0;
    double total_f11 = 0.0;
    double total_f12 = 0.0;
    double total_f13 = 0.0;
    double total_f14 = 0.0;
    double total_f16 = 0.0;
    double total_f17 = 0.0;
    double total_f18 = 0.0;
    double total_f19 = 0.0;
    double total_f20 = 0.0;
    double total_f21 = 0.0;
    double total_f23 = 0.0;
    double total_f24 = 0.0;
    double total_f25 = 0.0;
    double total_f26 = 0.0;
    double total_f28 = 0.0;
    double total_f29 = 0.0;
    double total_f30 = 0.0;
    double total_f31 = 0.0;
    double total_f32 = 0.0;
    double total_f35 = 0.0;
    double total_f36 = 0.0;
    double total_f37 = 0.0;
    double total_f38 = 0.0;
    double total_f39 = 0.0;
    double total_f40 = 0.0;
    double total_f41 = 0.0;
    double total_f41a= 0.0;
    double total_f43 = 0.0;
    double total_f44 = 0.0;
    double total_f45 = 0.0;
    double total_f45a= 0.0;
    double total_f45b= 0.0;
    double total_f47 = 0.0;
    double total_f48 = 0.0;
    double total_f49 = 0.0;
    double total_f51 = 0.0;
    double total_f52 = 0.0;
    double total_f53 = 0.0;
    double total_f54 = 0.0;
    double total_f55 = 0.0;
    double total_f56 = 0.0;
    double total_f57 = 0.0;
    double total_f58 = 0.0;
    
    // Month 13 of the current exercise for this organ, filtered by the ISOL or CONJ description.
    String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                 "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                 "and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = 13" + where_sql ;

    EddyConnection c = null;
    String xml = null;

    try
    {
      try
      {
        c = acesso.novaTransacao();
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        // The fallback to the joint file runs only in isolado mode. In joint mode a missing row
        // makes rs.getString throw, and the outer catch is reached with xml still null.
        if ( !rs.next() && this.isolado )
        {
          rs.getStatement().close();
             
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                "and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = 13" +
                "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'" ;
                              
          rs = c.createEddyStatement().executeQuery(sql);
          rs.next();
        }

        // A COMPACTADO flag of "S" means DOCUMENTO holds compressed bytes that must be
        // decompressed before the text is built. Any other flag means plain bytes.
        if(Util.extrairStr(rs.getString(1)).equals("S"))
          xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));

        else
          xml = new String(rs.getBytes(2));

        rs.getStatement().close();

        try
        {
          // The first parse uses a replacer that maps "_-" to "_" in names, with the
          // current-account XStream setup. If that throws, the same text is parsed again with a
          // default XStream.
          XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
          ExportarContasCorrentes.prepararXStream(x, null, 0);
          balancete__ = (syriria.contascontabeis.xml.BalanceteContabilGeral_) x.fromXML(xml);
        }
        catch ( Exception ex )
        {
          XStream x = new XStream();
          ExportarContasCorrentes.prepararXStream(x, null, 0);
          balancete__ = (syriria.contascontabeis.xml.BalanceteContabilGeral_) x.fromXML(xml);
        }
      }
      catch (Exception ex) //  Caso ocorra algum erro ao desconpactar e ler o balancete compactado...
      {
        // Reached when reading, decompressing or both parses above fail. It parses xml a third
        // time with the accounting XStream setup and no name replacer.
        XStream x = new XStream(new XppDriver());
        ExportarContasContabeis.prepararXStream(x, null, 0);
        balancete__ = (syriria.contascontabeis.xml.BalanceteContabilGeral_) x.fromXML(xml);
      }

    }
    finally
    {
      // Requests a garbage collection after the large XML strings are parsed, whether or not
      // parsing succeeded.
      System.gc();
    }

    // Buscar balancetes mensais.
    BalanceteContabilGeral_ meses[] = new BalanceteContabilGeral_[13];

    // Index 12 holds the month-13 file. Months 1 to 12 go to index m-1, so a full year fills all
    // thirteen slots.
    meses[12] = balancete__;

    for( int m = 1; m < 13; m++ )
    {
      // Only rows marked ARMAZENADO = 'S' count as stored monthly files. The month-13 query above
      // does not apply this filter.
      sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"+
            "ARMAZENADO = 'S'\n"+
            "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = "+m + where_sql;

      Vector<Object[]> v = acesso.getVector(sql);
      // In joint mode a missing month is skipped. Its slot stays null, which later fails the
      // completeness check.
      if ( !this.isolado && v.isEmpty() )
        continue;
       
      if ( this.isolado && v.isEmpty() )
      {
        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n"+
              "ARMAZENADO = 'S'\n"+
              "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = "+m + 
              "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'" ;
              
        v = acesso.getVector(sql);
         
        if ( v.isEmpty() )
          continue;
      }
      
      // Only the first row is used. Column 0 is the compression flag and column 1 is the document
      // bytes.
      byte[] data = (byte[]) v.get(0)[1];

      if(Util.extrairStr(v.get(0)[0]).equals("S"))
      {
        try
        {
          xml = new String(FrmBalancetesExportados.descompactar(data));
        }
        catch (IOException e)
        {
           // The checked exception is rethrown unchecked. It is not caught in exibirRelatorio, so
           // it ends the report run before the progress dialog is disposed.
           throw new RuntimeException(e);
        }
      }
      else xml = new String(data);

      // Monthly files are parsed with a default XStream and the accounting setup, with none of the
      // retries used for month 13.
      XStream xstream = new XStream();
      ExportarContasContabeis.prepararXStream(xstream, null, 0);
      BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML ( xml );
      meses[m-1] = balancete;
    }

    // Verifica se todos os meses foram obtidos.
    boolean ok = true;
    
    for( BalanceteContabilGeral_ balancete : meses )
    {
      if (balancete==null)
      { 
        ok = false;
        break;
      }
    }

    // Only a complete set of thirteen replaces contasContabeis. A single missing month keeps the
    // previous list.
    if ( ok )
    {
      // Retorna o acumulado entre os meses.
      BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);

      this.contasContabeis = balancete.getMovimentoContabil();
    }
    
    // One pass over the accounts. Each account is tested against every prefix below, so it can
    // feed more than one total when prefixes overlap.
    for( MovimentoMensal_ mm : contasContabeis )
    {
      // In isolado mode any account whose entity code differs from the organ's tribunal id is
      // ignored.
      if ( mm.getCodigoContabil().getEntidadeCtb() != this.tribunal && this.isolado ) continue;
      
      // Accounts with neither a positive opening nor a positive closing balance are ignored.
      if ( ( mm.getMovimentoContabil().getSaldoInicialDbl() > 0.0 ) ||
           ( mm.getMovimentoContabil().getSaldoFinalDbl() > 0.0 ) )
      {
        // No modo conjunto, contas sem saldo inicial so entram se forem da entidade 0.
        if (!this.isolado && !( mm.getMovimentoContabil().getSaldoInicialDbl() > 0.0 ))
          if (mm.getCodigoContabil().getEntidadeCtb() != 0)
            continue;
        
        String conta = mm.getCodigoContabil().getContaContabil();

        // Every total sums the closing balance, even for accounts admitted only by a positive
        // opening balance.
        double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

        // Matching is by string prefix. An account 411000000123 with closing balance 500.0 adds
        // 500.0 to c10, while 411100000 does not match the prefix 411000000.
        if ( conta.startsWith("411000000") ) total_c10 += valor;
        if ( conta.startsWith("412000000") ) total_c11 += valor;
        if ( conta.startsWith("413000000") ) total_c12 += valor;
        if ( conta.startsWith("421000000") ) total_c14 += valor;
        // The 421120000 group is taken out of c14. For example, 421000000 accounts of 1000.0 and a
        // 421120000 account of 200.0 give c14 = 800.0.
        if ( conta.startsWith("421120000") ) total_c14 -= valor;
        if ( conta.startsWith("422000000") ) total_c15 += valor;
        if ( conta.startsWith("423000000") ) total_c16 += valor;
        if ( conta.startsWith("424000000") ) total_c17 += valor;
        if ( conta.startsWith("431000000") ) total_c19 += valor;
        if ( conta.startsWith("432000000") ) total_c20 += valor;
        if ( conta.startsWith("433000000") ) total_c21 += valor;
        if ( conta.startsWith("441000000") ) total_c23 += valor;
        if ( conta.startsWith("442000000") ) total_c24 += valor;
        if ( conta.startsWith("444000000") ) total_c25 += valor;
        if ( conta.startsWith("445000000") ) total_c26 += valor;
        // c27 combines two groups: codes starting 443000000 and codes starting 449000000.
        if (( conta.startsWith("443000000") ) || ( conta.startsWith("449000000") )) total_c27 += valor;
        if ( conta.startsWith("451000000") ) total_c29 += valor;
        if ( conta.startsWith("452000000") ) total_c30 += valor;
        if ( conta.startsWith("453000000") ) total_c31 += valor;
        if ( conta.startsWith("454000000") ) total_c32 += valor;
        if ( conta.startsWith("455000000") ) total_c33 += valor;
        if ( conta.startsWith("456000000") ) total_c34 += valor;
        if ( conta.startsWith("457000000") ) total_c35 += valor;
        if ( conta.startsWith("458000000") ) total_c36 += valor;
        if ( conta.startsWith("461000000") ) total_c38 += valor;
        if ( conta.startsWith("462000000") ) total_c39 += valor;
        if ( conta.startsWith("463000000") ) total_c40 += valor;
        if ( conta.startsWith("464000000") ) total_c41 += valor;
        if ( conta.startsWith("465000000") ) total_c42 += valor;
        if ( conta.startsWith("491000000") ) total_c43 += valor;
        if ( conta.startsWith("492000000") ) total_c44 += valor;
        if ( conta.startsWith("497000000") ) total_c45 += valor;
        if ( conta.startsWith("499000000") ) total_c46 += valor;
        
        if ( conta.startsWith("311000000") ) total_f10 += valor;
        if ( conta.startsWith("312000000") ) total_f11 += valor;
        if ( conta.startsWith("313000000") ) total_f12 += valor;
        if ( conta.startsWith("318000000") ) total_f13 += valor;
        if ( conta.startsWith("319000000") ) total_f14 += valor;
        if ( conta.startsWith("321000000") ) total_f16 += valor;
        if ( conta.startsWith("322000000") ) total_f17 += valor;
        if ( conta.startsWith("323000000") ) total_f18 += valor;
        if ( conta.startsWith("324000000") ) total_f19 += valor;
        if ( conta.startsWith("325000000") ) total_f20 += valor;
        if ( conta.startsWith("329000000") ) total_f21 += valor;
        if ( conta.startsWith("331000000") ) total_f23 += valor;
        if ( conta.startsWith("332000000") ) total_f24 += valor;
        if ( conta.startsWith("333000000") ) total_f25 += valor;
        if ( conta.startsWith("338000000") ) total_f26 += valor;
        if ( conta.startsWith("341000000") ) total_f28 += valor;
        if ( conta.startsWith("342000000") ) total_f29 += valor;
        if ( conta.startsWith("343000000") ) total_f30 += valor;
        if ( conta.startsWith("344000000") ) total_f31 += valor;
        if ( conta.startsWith("349000000") ) total_f32 += valor;
        if ( conta.startsWith("351000000") ) total_f35 += valor;
        if ( conta.startsWith("352000000") ) total_f36 += valor;
        if ( conta.startsWith("353000000") ) total_f37 += valor;
        if ( conta.startsWith("354000000") ) total_f38 += valor;
        if ( conta.startsWith("355000000") ) total_f39 += valor;
        if ( conta.startsWith("356000000") ) total_f40 += valor;
        if ( conta.startsWith("357000000") ) total_f41 += valor;
        if ( conta.startsWith("359000000") ) total_f41a+= valor;
        if ( conta.startsWith("361000000") ) total_f43 += valor;
        if ( conta.startsWith("362000000") ) total_f44 += valor;
        if ( conta.startsWith("363000000") ) total_f45 += valor;
        if ( conta.startsWith("364000000") ) total_f45a+= valor;
        if ( conta.startsWith("365000000") ) total_f45b+= valor;
        if ( conta.startsWith("371000000") ) total_f47 += valor;
        if ( conta.startsWith("372000000") ) total_f48 += valor;
        if(Global.exercicio >= 2019)
        {    
          // From exercise 2019 the f49 prefix widens to "38", so every account beginning 38 is
          // counted. Earlier exercises count only 378000000.
          if ( conta.startsWith("38") ) total_f49 += valor;  
          }
        else  
          if ( conta.startsWith("378000000") ) total_f49 += valor;
        if ( conta.startsWith("391000000") ) total_f51 += valor;
        if ( conta.startsWith("392000000") ) total_f52 += valor;
        if ( conta.startsWith("394000000") ) total_f53 += valor;
        if(Global.exercicio >= 2019)
        {  
          // From 2019, f54 sums the 495 accounts instead of 395000000. An account beginning 495
          // therefore feeds an f* total and not a c* total.
          if ( conta.startsWith("495") ) total_f54 += valor; 
          }
        else
          if ( conta.startsWith("395000000") ) total_f54 += valor;
        if ( conta.startsWith("396000000") ) total_f55 += valor;
        if ( conta.startsWith("397000000") ) total_f56 += valor;
        if ( conta.startsWith("398000000") ) total_f57 += valor;
        if ( conta.startsWith("399000000") ) total_f58 += valor;
      }

    }
    
    // Values are autoboxed to Double. A total with no matching account is still put as 0.0, so the
    // template always receives every c* and f* key.
    param.put("c10", total_c10);
    param.put("c11", total_c11);
    param.put("c12", total_c12);
    param.put("c14", total_c14);
    param.put("c15", total_c15);
    param.put("c16", total_c16);
    param.put("c17", total_c17);
    param.put("c19", total_c19);
    param.put("c20", total_c20);
    param.put("c21", total_c21);
    param.put("c23", total_c23);
    param.put("c24", total_c24);
    param.put("c25", total_c25);
    param.put("c26", total_c26);
    param.put("c27", total_c27);
    param.put("c29", total_c29);
    param.put("c30", total_c30);
    param.put("c31", total_c31);
    param.put("c32", total_c32);
    param.put("c33", total_c33);
    param.put("c34", total_c34);
    param.put("c35", total_c35);
    param.put("c36", total_c36);
    param.put("c38", total_c38);
    param.put("c39", total_c39);
    param.put("c40", total_c40);
    param.put("c41", total_c41);
    param.put("c42", total_c42);
    param.put("c43", total_c43);
    param.put("c44", total_c44);
    param.put("c45", total_c45);
    param.put("c46", total_c46);
    
    param.put("f10", total_f10);
    param.put("f11", total_f11);
    param.put("f12", total_f12);
    param.put("f13", total_f13);
    param.put("f14", total_f14);
    param.put("f16", total_f16);
    param.put("f17", total_f17);
    param.put("f18", total_f18);
    param.put("f19", total_f19);
    param.put("f20", total_f20);
    param.put("f21", total_f21);
    param.put("f23", total_f23);
    param.put("f24", total_f24);
    param.put("f25", total_f25);
    param.put("f26", total_f26);
    param.put("f28", total_f28);
    param.put("f29", total_f29);
    param.put("f30", total_f30);
    param.put("f31", total_f31);
    param.put("f32", total_f32);
    param.put("f35", total_f35);
    param.put("f36", total_f36);
    param.put("f37", total_f37);
    param.put("f38", total_f38);
    param.put("f39", total_f39);
    param.put("f40", total_f40);
    param.put("f41", total_f41);
    param.put("f41a",total_f41a);
    param.put("f43", total_f43);
    param.put("f44", total_f44);
    param.put("f45", total_f45);
    param.put("f45a",total_f45a);
    param.put("f45b",total_f45b);
    param.put("f47", total_f47);
    param.put("f48", total_f48);
    param.put("f49", total_f49);
    param.put("f51", total_f51);
    param.put("f52", total_f52);
    param.put("f53", total_f53);
    param.put("f54", total_f54);
    param.put("f55", total_f55);
    param.put("f56", total_f56);
    param.put("f57", total_f57);
    param.put("f58", total_f58);
  }

  /**
   * Same totalling as getBalancoSyriria13, but for the previous exercise's month 13 file only (no
   * monthly merge). It fills the d* and g* parameters used as the comparison column.
   */
  public void getBalancoSyririaJaneiro(Map param)
  {
    // The d* totals mirror the c* list but leave out d42; there is no 465000000 line here.
    double total_d10 = 0.0;
    double total_d11 = 0.0;
    double total_d12 = 0.0;
    double total_d14 = 0.0;
    double total_d15 = 0.0;
    double total_d16 = 0.0;
    double total_d17 = 0.0;
    double total_d19 = 0.0;
    double total_d20 = 0.0;
    double total_d21 = 0.0;
    double total_d23 = 0.0;
    double total_d24 = 0.0;
    double total_d25 = 0.0;
    double total_d26 = 0.0;
    double total_d27 = 0.0;
    double total_d29 = 0.0;
    double total_d30 = 0.0;
    double total_d31 = 0.0;
    double total_d32 = 0.0;
    double total_d33 = 0.0;
    double total_d34 = 0.0;
    double total_d35 = 0.0;
    double total_d36 = 0.0;
    double total_d38 = 0.0;
    double total_d39 = 0.0;
    double total_d40 = 0.0;
    double total_d41 = 0.0;
    double total_d43 = 0.0;
    double total_d44 = 0.0;
    double total_d45 = 0.0;
    double total_d46 = 0.0;
    
    // The g* totals mirror the f* totals, key for key.
    double total_g10 = 0.0;
    double total_g11 = 0.0;
    double total_g12 = 0.0;
    double total_g13 = 0.0;
    double total_g14 = 0.0;
    double total_g16 = 0.0;
    double total_g17 = 0.0;
    double total_g18 = 0.0;
    double total_g19 = 0.0;
    double total_g20 = 0.0;
    double total_g21 = 0.0;
    double total_g23 = 0.0;
    double total_g24 = 0.0;
    double total_g25 = 0.0;
    double total_g26 = 0.0;
    double total_g28 = 0.0;
    double total_g29 = 0.0;
    double total_g30 = 0.0;
    double total_g31 = 0.0;
    double total_g32 = 0.0;
    double total_g35 = 0.0;
    double total_g36 = 0.0;
    double total_g37 = 0.0;
    double total_g38 = 0.0;
    double total_g39 = 0.0;
    double total_g40 = 0.0;
    double total_g41 = 0.0;
    double total_g41a= 0.0;
    double total_g43 = 0.0;
    double total_g44 = 0.0;
    double total_g45 = 0.0;
    double total_g45a= 0.0;
    double total_g45b= 0.0;
    double total_g47 = 0.0;
    double total_g48 = 0.0;
    double total_g49 = 0.0;
    double total_g51 = 0.0;
    double total_g52 = 0.0;
    double total_g53 = 0.0;
    double total_g54 = 0.0;
    double total_g55 = 0.0;
    double total_g56 = 0.0;
    double total_g57 = 0.0;
    double total_g58 = 0.0;
    
    // Reads month 13 of the previous exercise, using the same ISOL or CONJ description as the
    // current run.
    String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                 "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                 "and ID_EXERCICIO = "+(Global.exercicio-1)+" and MES_REFERENCIA = 13" + where_sql;

    // obter balanço mensal.
    EddyConnection c = null;
    String xml = null;

    try
    {
      try
      {
        c = acesso.novaTransacao();
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        // The isolado fallback does not repeat the month-13 query. It reads month 1 of the current
        // exercise from the joint accounting file.
        if ( !rs.next() && this.isolado )
        {     
          rs.getStatement().close();
             
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                "and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = 1" +
                "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'" ;
             
          rs = c.createEddyStatement().executeQuery(sql);
          rs.next();
        }

        if(Util.extrairStr(rs.getString(1)).equals("S"))
          xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));

        else
          xml = new String(rs.getBytes(2));

        rs.getStatement().close();

        try
        {
          // The same three parse attempts as getBalancoSyriria13. The result lands in balancete__,
          // which the current-year method later overwrites.
          XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
          ExportarContasCorrentes.prepararXStream(x, null, 0);
          balancete__ = (syriria.contascontabeis.xml.BalanceteContabilGeral_) x.fromXML(xml);
        }
        catch ( Exception ex )
        {
          XStream x = new XStream();
          ExportarContasCorrentes.prepararXStream(x, null, 0);
          balancete__ = (syriria.contascontabeis.xml.BalanceteContabilGeral_) x.fromXML(xml);
        }
      }
      catch (Exception ex) //  Caso ocorra algum erro ao desconpactar e ler o balancete compactado...
      {
        XStream x = new XStream(new XppDriver());
        ExportarContasContabeis.prepararXStream(x, null, 0);
        balancete__ = (syriria.contascontabeis.xml.BalanceteContabilGeral_) x.fromXML(xml);
      }

    }
    finally
    {
      System.gc();
    }

    int i=0;
    
    // The single parsed file is totalled directly; there is no monthly merge and no completeness
    // check here.
    for( MovimentoMensal_ mm : balancete__.getMovimentoContabil())
    {
      if ( mm.getCodigoContabil().getEntidadeCtb() != this.tribunal && this.isolado ) continue;
      
      // Only the opening balance must be positive here, unlike the current-year method, which also
      // accepts a positive closing balance.
      if ( ( mm.getMovimentoContabil().getSaldoInicialDbl() > 0.0 ) )
      {
        // In joint mode only entity 0 accounts are totalled, whatever their balances.
        if (!this.isolado)
          if (mm.getCodigoContabil().getEntidadeCtb() != 0)
            continue;
        
        String conta = mm.getCodigoContabil().getContaContabil();

        // The total still uses the closing balance. For example, an account with opening 0.0 and
        // closing 500.0 adds nothing, while one with opening 10.0 and closing 0.0 passes the gate
        // and adds 0.0.
        double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

        if ( conta.startsWith("411000000") ) total_d10 += valor;
        // The 411920000 group is subtracted from d10, a step that has no counterpart in the c10
        // total.
        if ( conta.startsWith("411920000") ) total_d10 -= valor;
        if ( conta.startsWith("412000000") ) total_d11 += valor;
        if ( conta.startsWith("413000000") ) total_d12 += valor;
        if ( conta.startsWith("421000000") ) total_d14 += valor;
        if ( conta.startsWith("421120000") ) total_d14 -= valor;
        if ( conta.startsWith("422000000") ) total_d15 += valor;
        if ( conta.startsWith("423000000") ) total_d16 += valor;
        if ( conta.startsWith("424000000") ) total_d17 += valor;
        if ( conta.startsWith("431000000") ) total_d19 += valor;
        if ( conta.startsWith("432000000") ) total_d20 += valor;
        if ( conta.startsWith("433000000") ) total_d21 += valor;
        if ( conta.startsWith("441000000") ) total_d23 += valor;
        if ( conta.startsWith("442000000") ) total_d24 += valor;
        if ( conta.startsWith("444000000") ) total_d25 += valor;
        if ( conta.startsWith("445000000") ) total_d26 += valor;
        if (( conta.startsWith("443000000") ) || ( conta.startsWith("449000000") )) total_d27 += valor;
        if ( conta.startsWith("451000000") ) total_d29 += valor;
        if ( conta.startsWith("452000000") ) total_d30 += valor;
        if ( conta.startsWith("453000000") ) total_d31 += valor;
        if ( conta.startsWith("454000000") ) total_d32 += valor;
        if ( conta.startsWith("455000000") ) total_d33 += valor;
        if ( conta.startsWith("456000000") ) total_d34 += valor;
        if ( conta.startsWith("457000000") ) total_d35 += valor;
        if ( conta.startsWith("458000000") ) total_d36 += valor;
        if ( conta.startsWith("461000000") ) total_d38 += valor;
        if ( conta.startsWith("462000000") ) total_d39 += valor;
        if ( conta.startsWith("463000000") ) total_d40 += valor;
        if ( conta.startsWith("464000000") ) total_d41 += valor;
        if ( conta.startsWith("491000000") ) total_d43 += valor;
        if ( conta.startsWith("492000000") ) total_d44 += valor;
        if ( conta.startsWith("497000000") ) total_d45 += valor;
        if ( conta.startsWith("499000000") ) total_d46 += valor;
        
        if ( conta.startsWith("311000000") ) total_g10 += valor;
        if ( conta.startsWith("312000000") ) total_g11 += valor;
        if ( conta.startsWith("313000000") ) total_g12 += valor;
        if ( conta.startsWith("318000000") ) total_g13 += valor;
        if ( conta.startsWith("319000000") ) total_g14 += valor;
        if ( conta.startsWith("321000000") ) total_g16 += valor;
        if ( conta.startsWith("322000000") ) total_g17 += valor;
        if ( conta.startsWith("323000000") ) total_g18 += valor;
        if ( conta.startsWith("324000000") ) total_g19 += valor;
        if ( conta.startsWith("325000000") ) total_g20 += valor;
        if ( conta.startsWith("329000000") ) total_g21 += valor;
        if ( conta.startsWith("331000000") ) total_g23 += valor;
        if ( conta.startsWith("332000000") ) total_g24 += valor;
        if ( conta.startsWith("333000000") ) total_g25 += valor;
        if ( conta.startsWith("338000000") ) total_g26 += valor;
        if ( conta.startsWith("341000000") ) total_g28 += valor;
        if ( conta.startsWith("342000000") ) total_g29 += valor;
        if ( conta.startsWith("343000000") ) total_g30 += valor;
        if ( conta.startsWith("344000000") ) total_g31 += valor;
        if ( conta.startsWith("349000000") ) total_g32 += valor;
        if ( conta.startsWith("351000000") ) total_g35 += valor;
        if ( conta.startsWith("352000000") ) total_g36 += valor;
        if ( conta.startsWith("353000000") ) total_g37 += valor;
        if ( conta.startsWith("354000000") ) total_g38 += valor;
        if ( conta.startsWith("355000000") ) total_g39 += valor;
        if ( conta.startsWith("356000000") ) total_g40 += valor;
        if ( conta.startsWith("357000000") ) total_g41 += valor;
        if ( conta.startsWith("359000000") ) total_g41a+= valor;
        if ( conta.startsWith("361000000") ) total_g43 += valor;
        if ( conta.startsWith("362000000") ) total_g44 += valor;
        if ( conta.startsWith("363000000") ) total_g45 += valor;
        if ( conta.startsWith("364000000") ) total_g45a+= valor;
        if ( conta.startsWith("365000000") ) total_g45b+= valor;
        if ( conta.startsWith("371000000") ) total_g47 += valor;
        if ( conta.startsWith("372000000") ) total_g48 += valor;
        // The year switch tests the current exercise, not the previous one this method reads. A
        // 2019 run therefore applies the "38" prefix to 2018 data.
        if(Global.exercicio >= 2019)
        {
          if ( conta.startsWith("38") ) total_g49 += valor;
        }
        else
          if ( conta.startsWith("378000000") ) total_g49 += valor;
        if ( conta.startsWith("391000000") ) total_g51 += valor;
        if ( conta.startsWith("392000000") ) total_g52 += valor;
        if ( conta.startsWith("394000000") ) total_g53 += valor;
        if(Global.exercicio >= 2019)
        {  
          if ( conta.startsWith("495") ) total_g54 += valor;
        }
        else
          if ( conta.startsWith("395000000") ) total_g54 += valor;
        if ( conta.startsWith("396000000") ) total_g55 += valor;
        if ( conta.startsWith("397000000") ) total_g56 += valor;
        if ( conta.startsWith("398000000") ) total_g57 += valor;
        if ( conta.startsWith("399000000") ) total_g58 += valor;
      }

    }
    
    // Writes the comparison columns. The order of the puts does not matter, since every key is
    // distinct.
    param.put("d10", total_d10);
    param.put("d11", total_d11);
    param.put("d12", total_d12);
    param.put("d14", total_d14);
    param.put("d15", total_d15);
    param.put("d16", total_d16);
    param.put("d17", total_d17);
    param.put("d19", total_d19);
    param.put("d20", total_d20);
    param.put("d21", total_d21);
    param.put("d23", total_d23);
    param.put("d24", total_d24);
    param.put("d25", total_d25);
    param.put("d26", total_d26);
    param.put("d27", total_d27);
    param.put("d29", total_d29);
    param.put("d30", total_d30);
    param.put("d31", total_d31);
    param.put("d32", total_d32);
    param.put("d33", total_d33);
    param.put("d34", total_d34);
    param.put("d35", total_d35);
    param.put("d36", total_d36);
    param.put("d38", total_d38);
    param.put("d39", total_d39);
    param.put("d40", total_d40);
    param.put("d41", total_d41);
    param.put("d43", total_d43);
    param.put("d44", total_d44);
    param.put("d45", total_d45);
    param.put("d46", total_d46);
    
    param.put("g10", total_g10);
    param.put("g11", total_g11);
    param.put("g12", total_g12);
    param.put("g13", total_g13);
    param.put("g14", total_g14);
    param.put("g16", total_g16);
    param.put("g17", total_g17);
    param.put("g18", total_g18);
    param.put("g19", total_g19);
    param.put("g20", total_g20);
    param.put("g21", total_g21);
    param.put("g23", total_g23);
    param.put("g24", total_g24);
    param.put("g25", total_g25);
    param.put("g26", total_g26);
    param.put("g28", total_g28);
    param.put("g29", total_g29);
    param.put("g30", total_g30);
    param.put("g31", total_g31);
    param.put("g32", total_g32);
    param.put("g35", total_g35);
    param.put("g36", total_g36);
    param.put("g37", total_g37);
    param.put("g38", total_g38);
    param.put("g39", total_g39);
    param.put("g40", total_g40);
    param.put("g41", total_g41);
    param.put("g41a",total_g41a);
    param.put("g43", total_g43);
    param.put("g44", total_g44);
    param.put("g45a",total_g45a);
    param.put("g45b",total_g45b);
    param.put("g45", total_g45);
    param.put("g47", total_g47);
    param.put("g48", total_g48);
    param.put("g49", total_g49);
    param.put("g51", total_g51);
    param.put("g52", total_g52);
    param.put("g53", total_g53);
    param.put("g54", total_g54);
    param.put("g55", total_g55);
    param.put("g56", total_g56);
    param.put("g57", total_g57);
    param.put("g58", total_g58);
  }
  
  /**
   * Computes c64-c67 from the current-exercise current-account files: the month-13 file plus the
   * twelve monthly ones, merged with getAcumulado. Each account's closing balance goes into a
   * total chosen by its runtime type, its classification code and its account prefix.
   */
  public void getBalancoCorrenteSyriria13(Map param )
  {
    double total_c64 = 0.0;
    double total_c65 = 0.0;
    double total_c66 = 0.0;
    double total_c67 = 0.0;
    
    // The same lookup as the accounting method, but using the current-account description filter.
    String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                 "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                 "and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = 13" + where_sql_corrente;

    // obter balanço mensal.
    String xml = null;

    try
    {
      try
      {
        EddyConnection c = acesso.novaTransacao();
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        if ( !rs.next() && this.isolado )
        {
          rs.getStatement().close();
             
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                "and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = 13" +
                "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'" ;

          rs = c.createEddyStatement().executeQuery(sql);
          rs.next();
        }

        if(Util.extrairStr(rs.getString(1)).equals("S"))
          xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));

        else
          xml = new String(rs.getBytes(2));

        rs.getStatement().close();
        // There is a single parse attempt with the "_-" replacer. If it fails, the catch below
        // parses again without the replacer.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML(xml);
      }
      catch (Exception ex) //  Caso ocorra algum erro ao desconpactar e ler o balancete compactado...
      {
        XStream x = new XStream(new XppDriver());
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_ ) x.fromXML(xml);
      }

    }
    finally
    {
      System.gc();
    }

    // Buscar balancetes mensais.
    DetalheMovimentoMensal_ meses[] = new DetalheMovimentoMensal_[13];

    // The month-13 file sits at index 12, as in the accounting method.
    meses[12] = balancete_corrente;

    for( int m = 1; m < 13; m++ )
    {
       sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"+
         "where ARMAZENADO = 'S'\n"+
         "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
         "and ID_EXERCICIO = "+Global.exercicio+"\n"+
         "and MES_REFERENCIA = "+m + where_sql_corrente;

       Vector<Object[]> v = acesso.getVector(sql);
       // In this method a missing month stops the loop. Every later slot stays null, so the
       // completeness check fails and no c64-c67 keys are put.
       if ( !this.isolado && v.isEmpty() )
         break;
    
       if ( this.isolado && v.isEmpty() )
       {
         sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"+
               "where ARMAZENADO = 'S'\n"+
               "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
               "and ID_EXERCICIO = "+Global.exercicio+"\n"+
               "and MES_REFERENCIA = "+m + 
               "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'" ;

         v = acesso.getVector(sql);
         
         if ( v.isEmpty() )
           break;
       }
       
       byte[] data = (byte[]) v.get(0)[1];

       if(Util.extrairStr(v.get(0)[0]).equals("S"))
       {
          try
          {
             xml = new String(FrmBalancetesExportados.descompactar(data));
          }
          catch (IOException e)
          {
             throw new RuntimeException(e);
          }
       }
       else xml = new String(data);

       XStream xstream = new XStream();
       // Monthly files pass Global.exercicio to prepararXStream, whereas the month-13 file above
       // passed 0.
       ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
       DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML ( xml );
       meses[m-1] = balancete;
    }

    // Verifica se todos os meses foram obtidos.
    boolean ok = true;

    for( DetalheMovimentoMensal_ balancete : meses )
    {
      if (balancete==null)
      { 
        ok = false;
        break;
      }
    }

    // When any month is missing, the four keys are not put at all, and the template receives no
    // values for them.
    if ( ok )
    {
      // Retorna o acumulado entre os meses.
      DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);

      this.contasCorrentes = balancete.getContasCorrentes();
      
      int i=0;
    
      for( ContaCorrente mm : contasCorrentes)
      {
        // In isolado mode any account whose entity code differs from the organ's tribunal id is
        // skipped, as in the accounting totals.
        if ( mm.getCodigoContabil().getEntidadeCtb() != this.tribunal && this.isolado ) continue;
      
        // Only accounts with a positive closing balance take part.
        if ( ( mm.getMovimentoContabil().getSaldoFinalDbl() > 0.0 ) )
        {
          if (!this.isolado)
            if (mm.getCodigoContabil().getEntidadeCtb() != 0)
              continue;
         
          String conta = mm.getCodigoContabil().getContaContabil();
          
          double valor = mm.getMovimentoContabil().getSaldoFinalDbl();
         
          if (mm instanceof EmissaoEmpenho_) 
          {
            EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
            
            // The test uses the second character of the expense classification, and it needs at
            // least two characters or substring throws. For example, "3490..." has "4" in that
            // position, so it qualifies.
            if (ee.getClassificacaoDespesa().substring(1,2).equals("4") || 
                ee.getClassificacaoDespesa().substring(1,2).equals("5"))
            {
              if (conta.startsWith("896220200") || 
                  conta.startsWith("896220300") ||
                  conta.startsWith("896220500"))
              {
                total_c64 += valor;
              }
            }
          }

          if (mm instanceof DotacaoUtilizada_) 
          {
            DotacaoUtilizada_ dt = (DotacaoUtilizada_)mm;
             
            // The tests below are independent. A classification "46..." on account 622130200
            // passes the first test (it starts with 4) and the third (its second character is 6),
            // so its value is added to both c64 and c65.
            if (dt.getClassificacaoDespesa().startsWith("4") ||
                dt.getClassificacaoDespesa().startsWith("5"))
            {
              if (conta.startsWith("622130200") || 
                  conta.startsWith("622130300"))
                total_c64 += valor; 
            }
              
            // The 622130400 account reaches c64 only when the second classification character is
            // 4.
            if (dt.getClassificacaoDespesa().substring(1,2).equals("4")) 
              if (conta.startsWith("622130400")) 
                total_c64 += valor;
             
            if (dt.getClassificacaoDespesa().substring(1,2).equals("6"))
              if (conta.startsWith("622130200") || 
                  conta.startsWith("622130300") ||
                  conta.startsWith("622130400"))
                total_c65 += valor;
          }

          if (mm instanceof PrevisaoReceitaOrcamentaria_)
          {
             PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_)mm;
          
             // Revenue classifications starting 21 feed c66 and those starting 22 or 23 feed c67,
             // in both cases only for account 621200000.
             if (pr.getClassificacaoEconomicaReceita().startsWith("21")) 
               if (conta.startsWith("621200000")) total_c66 += valor;
             
             if (pr.getClassificacaoEconomicaReceita().startsWith("22") || 
                 pr.getClassificacaoEconomicaReceita().startsWith("23")) 
             { 
               if (conta.startsWith("621200000")) total_c67 += valor;
             }
          }
          
          // This test applies to every account type. Any current account coded 362000000 or
          // 462000000 adds its closing balance to c67.
          if (conta.startsWith("362000000") || conta.startsWith("462000000")) total_c67 += valor;           
        }
      }
      
      param.put("c64", total_c64);
      param.put("c65", total_c65);
      param.put("c66", total_c66);
      param.put("c67", total_c67);
    }    
  }

  /**
   * Computes d64-d67 from the previous exercise's current-account files, merged the same way as in
   * getBalancoCorrenteSyriria13. Unlike that method, it has no positive-balance gate. Its expense
   * classification tests also look at the first character instead of the second, and it adds or
   * drops some accounts as noted below.
   */
  public void getBalancoCorrenteSyririaJaneiro(Map param )
  {
    double total_d64 = 0.0;
    double total_d65 = 0.0;
    double total_d66 = 0.0;
    double total_d67 = 0.0;
    
    // Previous exercise, month 13. Unlike the accounting comparison method, the isolado fallback
    // below also stays in the previous exercise.
    String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                 "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                 "and ID_EXERCICIO = "+(Global.exercicio-1)+"\n"+
                 "and MES_REFERENCIA = 13" + where_sql_corrente;

    // obter balanço mensal.
    String xml = null;

    try
    {
      try
      {
        EddyConnection c = acesso.novaTransacao();
        ResultSet rs = c.createEddyStatement().executeQuery(sql);

        if ( !rs.next() && this.isolado )
        {
          rs.getStatement().close();
             
          sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"+
                "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                "and ID_EXERCICIO = "+(Global.exercicio-1)+" and MES_REFERENCIA = 13" +
                "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'" ;

          rs = c.createEddyStatement().executeQuery(sql);
          rs.next();
        }

        if(Util.extrairStr(rs.getString(1)).equals("S"))
          xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));

        else
          xml = new String(rs.getBytes(2));

        rs.getStatement().close();

        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_ ) x.fromXML(xml);
      }
      catch (Exception ex) //  Caso ocorra algum erro ao desconpactar e ler o balancete compactado...
      {
        XStream x = new XStream(new XppDriver());
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        balancete_corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_ ) x.fromXML(xml);
      }

    }
    finally
    {
      System.gc();
    }

    // Buscar balancetes mensais.
    DetalheMovimentoMensal_ meses[] = new DetalheMovimentoMensal_[13];

    meses[12] = balancete_corrente;

    for( int m = 1; m < 13; m++ )
    {
       // Monthly files of the previous exercise. A missing month breaks the loop, which leaves
       // d64-d67 unset.
       sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"+
         "where ARMAZENADO = 'S'\n"+
         "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
         "and ID_EXERCICIO = "+(Global.exercicio-1)+"\n"+
         "and MES_REFERENCIA = "+m + where_sql_corrente;

       Vector<Object[]> v = acesso.getVector(sql);
       if ( !this.isolado && v.isEmpty() )
         break;
    
       if ( this.isolado && v.isEmpty() )
       {
         sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"+
               "where ARMAZENADO = 'S'\n"+
               "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
               "and ID_EXERCICIO = "+(Global.exercicio-1)+"\n"+
               "and MES_REFERENCIA = "+m + 
               "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'" ;

         v = acesso.getVector(sql);
         
         if ( v.isEmpty() )
           break;
       }
       
       byte[] data = (byte[]) v.get(0)[1];

       if(Util.extrairStr(v.get(0)[0]).equals("S"))
       {
          try
          {
             xml = new String(FrmBalancetesExportados.descompactar(data));
          }
          catch (IOException e)
          {
             throw new RuntimeException(e);
          }
       }
       else xml = new String(data);

       XStream xstream = new XStream();
       // prepararXStream receives the current exercise even though the files belong to the
       // previous one.
       ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
       DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML ( xml );
       meses[m-1] = balancete;
    }

    // Verifica se todos os meses foram obtidos.
    boolean ok = true;

    for( DetalheMovimentoMensal_ balancete : meses )
    {
      if (balancete==null)
      { 
        ok = false;
        break;
      }
    }

    if ( ok )
    {
      // Retorna o acumulado entre os meses.
      DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);

      this.contasCorrentes = balancete.getContasCorrentes();
      
      int i=0;
    
      for( ContaCorrente mm : contasCorrentes)
      {
        // Accounts are totalled regardless of the sign or size of their balances. Only the entity
        // filters apply.
        if ( mm.getCodigoContabil().getEntidadeCtb() != this.tribunal && this.isolado ) continue;
      
        if (!this.isolado)
          if (mm.getCodigoContabil().getEntidadeCtb() != 0)
            continue;
         
        String conta = mm.getCodigoContabil().getContaContabil();
          
        double valor = mm.getMovimentoContabil().getSaldoFinalDbl();
         
        if (mm instanceof EmissaoEmpenho_) 
        {
          EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
            
          // Here the first character of the classification is tested, so "3490..." does not
          // qualify although it does in getBalancoCorrenteSyriria13.
          if (ee.getClassificacaoDespesa().startsWith("4") || 
              ee.getClassificacaoDespesa().startsWith("5"))
          {
            // The account group depends on the compared year. A 2019 run (compared year 2018) uses
            // the 896220 codes, while a 2018 run (compared year 2017) uses the 891220 codes.
            if (Global.exercicio - 1 >= 2018)
            {
              if (conta.startsWith("896220200") || 
                  conta.startsWith("896220300") ||
                  conta.startsWith("896220500"))
                total_d64 += valor;
              }
            else
            {
              if (conta.startsWith("891220200") || 
                  conta.startsWith("891220300") || 
                  conta.startsWith("891220500"))
              {
                total_d64 += valor;
              }
            }
          }
        }

        if (mm instanceof DotacaoUtilizada_) 
        {
          DotacaoUtilizada_ dt = (DotacaoUtilizada_)mm;
             
          // Unlike the current-year rule, 622130400 is included here under the 4 or 5
          // first-character test, and there is no separate second-character-4 rule.
          if (dt.getClassificacaoDespesa().startsWith("4") ||
              dt.getClassificacaoDespesa().startsWith("5"))
          {
            if (conta.startsWith("622130200") || 
                conta.startsWith("622130300") ||
                conta.startsWith("622130400"))
                total_d64 += valor; 
          }
             
          if (dt.getClassificacaoDespesa().substring(1,2).equals("6"))
            if (conta.startsWith("622130200") || 
                conta.startsWith("622130300") ||
                conta.startsWith("622130400"))
                total_d65 += valor;
        }

          if (mm instanceof PrevisaoReceitaOrcamentaria_)
          {
             PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_)mm;
          
             if (pr.getClassificacaoEconomicaReceita().startsWith("21")) 
             {
               if (conta.startsWith("621200000")) total_d66 += valor;
             }
             
             // The 462000000 subtraction applies only to revenue forecasts classified 22 or 23. It
             // offsets the unconditional 362000000 addition below only for such accounts.
             if (pr.getClassificacaoEconomicaReceita().startsWith("22") || 
                 pr.getClassificacaoEconomicaReceita().startsWith("23"))           
             {
               if (conta.startsWith("621200000")) total_d67 += valor;
               if (conta.startsWith("462000000")) total_d67 -= valor;
             }
          }
          
          // Any current account coded 362000000 adds its closing balance to d67. Unlike c67,
          // 462000000 is not added here.
          if (conta.startsWith("362000000"))            
            total_d67 += valor;  
      }
      
      // As with c64-c67, these keys are put only when all thirteen files were found.
      param.put("d64", total_d64);
      param.put("d65", total_d65);
      param.put("d66", total_d66);
      param.put("d67", total_d67);
    }    
  }
  
  /**
   * A minimal Jasper data source over a list. Each call to next moves to the following element,
   * and the only field it answers is "listar".
   */
  public class VariacaoDataSource implements JRDataSource
  {

    private List itens;
    /**
     * Starts at -1 so that the first next() moves to index 0.
     */
    private int i = -1;

    public VariacaoDataSource(List arrayitens)
    {
      itens = arrayitens;
    }

    /**
     * With the one-element list built in exibirRelatorio, the first call gives index 0 (0 < 1,
     * true) and the second gives index 1 (false), so the report has one row.
     */
    public boolean next() throws JRException
    {
      i++;
      return (i < itens.size());
    }

    public Object getFieldValue(JRField campo) throws JRException
    {
      // The "listar" field returns a bean data source over the whole list given to the
      // constructor, not over the current row's value. Jasper reads map entries from it by field
      // name. Every other field name gives null.
      if ("listar".equals(campo.getName()))
      {
        return new JRBeanCollectionDataSource(itens);
      }

      return null;
    }
  }

}
