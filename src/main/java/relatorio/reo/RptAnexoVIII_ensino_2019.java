/*
 * Builds the parameter map for the compiled Jasper template anexo_VIII_receitas_ensino from
 * revenue, expense, ledger and bank data of the chosen órgãos and year, then shows the filled
 * report in a viewer or prints it. The constructor fixes the period (exercicio, end month
 * bimestre2, the data1 to data2 range and the mensal flag) and opens a progress dialog. The
 * setters for vlPublica and the six bank values must run before exibirRelatorio. exibirRelatorio
 * puts header values into one Map and hands it to getReport, which adds hundreds of numeric keys
 * and returns it as a one-element list. Most helpers build one SQL string from orgao, exercicio
 * and a period filter and return the first column of the first row as a double.
 */
package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;
import java.sql.Connection;
import java.util.Vector;
import componente.EddyDataSource;

// Gera o relatório do Anexo VIII (receitas com ensino) a partir do modelo Jasper,
// exibindo-o em tela ou enviando-o para a impressora.
public class RptAnexoVIII_ensino_2019 {

    /**
     * Database access shared by every query helper. Results are read through its getQuery,
     * getVector, getMatrizPura and newQuery calls, and getReport also opens its own connection
     * from it with novaTransacao.
     */
    private final Acesso acesso;

    /**
     * Progress dialog that the constructor shows and getReport advances through setProgress. It is
     * hidden before printing and disposed at the end of exibirRelatorio, so it stays on screen for
     * the whole calculation.
     */
    private final DlgProgresso progress;

    private final String bimestre;
    /**
     * When true, the filled report opens in a JasperViewer window. When false, the progress dialog
     * is hidden and the report goes straight to the printer.
     */
    private boolean ver_tela = false;
  /**
   * Placed as-is between the parentheses of every "IN ( ... )" órgão filter, so it must already be
   * text SQL accepts there, for instance quoted ids separated by commas. This class never quotes
   * or splits it.
   */
  private String orgao = "";
    private boolean publica=false;
    /**
     * Copied into the report map under "vlPublicacao" while the signatures are read. It stays null
     * unless setVlPublica runs before exibirRelatorio.
     */
    private String vlPublica;
    private String VlLDO;


  /**
   * Year of the report. Most queries filter ID_EXERCICIO by it, and the previous-year helpers use
   * exercicio - 1.
   */
  private final int exercicio;

    /**
     * Date literal for 1 January of exercicio, built by Util for the database type that acesso
     * reports. The mensal branches splice this text directly into "BETWEEN data1 AND data2", so
     * the format Util returns is used exactly as SQL.
     */
    private final  String data1;
    /**
     * Date literal for the last day of month ate. Besides the mensal ranges, it caps the dates
     * read by getEmpenhado, getLiquidado and getPago, so those three stop at month ate whether or
     * not mensal is set.
     */
    private final String data2;

    private final  String data1_sql = "";

    /**
     * Set only when the caller asks for monthly mode. Most period helpers test it first: when true
     * the filter is "DATA BETWEEN data1 AND data2" and bimestre2 is not consulted for the date,
     * otherwise the month(...) tests on bimestre2 apply.
     */
    private boolean mensal = false;
    private final boolean bimestral = false;
    private final String data2_sql = "";

    private final int bimestre1;
  /**
   * End month of the period (the ate argument). The if-chains in the helpers handle only 2, 4, 6,
   * 8, 10 and 12. For any other value, for instance 3, the period condition stays empty and those
   * queries cover the whole year, while the ledger helpers still apply "MES <= bimestre2"
   * directly.
   */
  private final int bimestre2;

    /**
     * Fixed to the text 'EMR' in the constructor. getEmpenhado compares it with 'EMO', so its else
     * branch is the one that runs.
     */
    private final String sql_empe;
    
    /**
     * List of TIPO_DESPESA codes spliced into the IN filters of getLiquidado and getPago. It is
     * set once in the constructor.
     */
    private final String sql_tipo;
  /**
   * Reconciliation, receivable and other values for two groups. They are set from outside through
   * the setters and copied into keys 52.2f to 52.4 at the end of getReport, and stay 0.0 when no
   * setter runs.
   */
  private double concBancFundeb;
    private double valorRecFundeb;
    private double outrosValFundeb;
    private double concBancSal;
    private double valorRecSal;
    private double outrosValSal;


    /**
     * Stores the filters, derives the date range and opens the progress dialog right away, before
     * any query runs. The dialog remains visible until exibirRelatorio disposes it, so a
     * constructed instance keeps it on screen until the report is produced.
     */
    public RptAnexoVIII_ensino_2019(Component  parent, Acesso acesso, boolean ver_tela, String bimestre,int de,int ate, String orgao, int exercicio, boolean porMes, boolean porPeriodo,java.awt.Dialog parentDialog, boolean publica) {

      this.exercicio = exercicio;
        this.bimestre=bimestre;
        this.acesso = acesso;
        this.bimestre1 = de;
        this.bimestre2 = ate;
        // Example: ate = 6 and exercicio = 2019 give the last day of June 2019 as a literal
        // formatted for acesso.getSgbd(). The helpers then use it as the upper bound of BETWEEN
        // and as the cut-off date for empenhos, liquidations and payments.
        data2 = Util.getUltimoDiaMes(ate, exercicio, acesso.getSgbd());
        // Always month 1, whatever de holds, so every mensal range starts on 1 January of
        // exercicio.
        data1 = Util.getPrimeiroDiaMes(1, exercicio, acesso.getSgbd());
        this.ver_tela = ver_tela;
        // porMes is the only input that sets mensal. porPeriodo takes no part in choosing the
        // filters.
        if (porMes) {
            mensal = true;
        }

        this.orgao=orgao;

        // Four TIPO_DESPESA codes, already quoted and comma-separated, so they drop straight into
        // an IN list in getLiquidado and getPago.
        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";

        sql_empe="'EMR'";

         // Dialog owned by parentDialog. Its minimum and maximum start at 0, and getReport raises
         // the maximum to 100 before it starts ticking.
         progress = new DlgProgresso(parentDialog, 0, 0);

         progress.getLabel().setText("Preparando relatório...");
            progress.setMinProgress(0);
	    progress.setVisible(true);
            // Painting once through update(getGraphics()) puts the label on screen before the long
            // queries occupy the calling thread.
            progress.update(progress.getGraphics());
    }

    /**
     * Reads the órgão header and the year's signatures into one map and lets getReport add every
     * computed value to that same map. It then fills the template with the map as parameters and
     * the returned list as data, and shows or prints the result. SQLExceptions from the header
     * reads are only printed and leave their values null. A JRException from filling or printing
     * shows an error dialog.
     */
    @SuppressWarnings("null")
    public void exibirRelatorio() throws SQLException {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The orgao list can match several órgãos, but only the first returned row supplies the
        // name, coat of arms, city and state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " + orgao + ")";
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not tested. With no row, the first getString throws, the
            // catch prints the error and the values stay null, so the report shows an empty
            // município and gets no logo.
            qry.next();
           
            nome_orgao = qry.getString(1);
            
            cidade = qry.getString(3);
            estado = qry.getString(4);
            
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The image is built from the stored bytes with Toolkit.createImage. The "logo" parameter
        // is added only when bytes exist, so otherwise the template receives no "logo" key at all.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text: the global user's name, " - " and the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());
        // Parâmetros usados na impressão
        Map parametros = new HashMap();
        Map params = new HashMap();
        ArrayList campos1 = new ArrayList();
        
          // Period label from the end month: 2 gives "1º BIMESTRE DE 2019" when exercicio is 2019,
          // 4 gives the second bimester, and so on up to 12 for the sixth. Any other value puts
          // neither "exercicio" nor "periodo" into the map.
          if(bimestre2==2) {
             parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
          } else if (bimestre2==4) {
              parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
          } else if (bimestre2==6) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
          } else if (bimestre2==8) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
          } else if (bimestre2==10) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
          } else if (bimestre2==12) {
               parametros.put("exercicio",""+exercicio);
              parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
          } 
        
        // "municipio" and "orgao" both receive the órgão name read above, and "estado" receives
        // the state.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
       
        if (brasao_bytes != null) {
            parametros.put("logo",brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
       
       if (brasao_bytes != null) {
        parametros.put("img", gif_data);
       }
       // Previous year as an integer. The map holds objects, so the value is boxed.
       parametros.put("exercicio_anterior", exercicio - 1);
        // A single EXERCICIO row holds three signatures with their roles. They are copied under
        // lowercase keys for the template.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = "+exercicio;
        qry = acesso.getQuery(sql);
        try {
            qry.next();
            // vlPublicacao is written before the first getString. It therefore reaches the map
            // even when the EXERCICIO row is missing and the signature reads throw.
            parametros.put("vlPublicacao",vlPublica);
            parametros.put("assinatura1", qry.getString("ASSINATURA1"));
            parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
            parametros.put("assinatura2", qry.getString("ASSINATURA2"));
            parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
            parametros.put("assinatura3", qry.getString("ASSINATURA3"));
            parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
        } catch(SQLException e) {
            System.out.println("Falha ao obter assinaturas. " + e);
        }
       
       // getReport changes parametros in place and returns a list that wraps it. Connection errors
       // come back as RuntimeException and are not caught in this method.
       List mainLst = getReport(parametros);
       JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao;
		try {
			// Carrega o relatório
                        InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
			// preenche os dados
			impressao = JasperFillManager.fillReport(input,parametros,ds); 
                        // The viewer is created with exit-on-close false, so closing it leaves the
                        // application running. The progress dialog is hidden only on the print
                        // branch, and both branches then reach the dispose call below.
                        if (ver_tela) {
                            // exibe
				JasperViewer viewer = new JasperViewer(impressao, false);
                 		viewer.setVisible(true);
                             }
                        else {
                                progress.setVisible(false);
                                // imprime
                                JasperPrintManager.printReport(impressao ,false);
                             }
        } catch (JRException e) {
           // Only a JRException from filling or printing reaches here. The user sees a generic
           // message, and the cause is written to standard output.
           JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",JOptionPane.ERROR_MESSAGE);
           System.out.println("Falha ao gerar relatorio. "+e);
        }
         progress.dispose();
    }

  /**
   * Computes every value of the report into param and returns a list holding that single map. The
   * sections run in a fixed order: revenue rubrics (keys 1.x, 2.x and 10.x), the 1.x.4 sums, a
   * second revenue query for sections 4 to 6 and 11, and expense keys 13 to 43 from dotação,
   * credits, commitments, liquidations and payments. Then come the restos a pagar cells through
   * calculoRestoEspecifica, and finally bank balances and collections for keys 35 and 46 to 52.
   * Some keys are computed from keys already in param, so moving sections changes results.
   */
  public List getReport(Map param) throws SQLException {
    // Progress counter. Later sections reuse i as a loop index and reset it, so the bar can move
    // back as well as forward.
    int i = 0;
    // Ends with exactly one element, param itself. It stays empty when an SQLException aborts the
    // inner block below.
    List<Map> lista = new ArrayList<>();
    progress.setMaxProgress(100);
    
    // Seven branches joined by union. Each joins the ficha's receita d up its parent chain (t, s,
    // a, r, f); every join is inner, so a ficha whose receita has fewer ancestor levels drops out.
    // The constant TIPO_FUNDEB and SUB_TIPO columns tag the branch, and ORDER BY 5, 6, 1, 3 sorts
    // by those tags, then fonte, then rubrica. Branches tagged 2 and 4 select the same '1718' rows
    // with different tags and name columns, so union keeps both. The last branch reads d alone,
    // for codes starting with 111201.
    String sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, "
            + "a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + " and substring(t.ID_RECEITA , 1 , 7) in ('1118011', '1118023', '1113031', '1113034', '1113032')\n"
            + "union\n"
            + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, "
            + "t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + "and substring(s.ID_RECEITA , 1 , 7) in ('1118014')\n"
            + "union\n"
            + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, "
            + "t.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + " and substring(s.ID_RECEITA , 1 , 4) = '1718'\n"
            + "union\n"
            + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, "
            + "t.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + " and substring(s.ID_RECEITA , 1 , 6) = '172801'\n"
            + " --and substring(s.ID_RECEITA , 7 , 2) not in ('13', '99') \n"
            + "union\n"
            + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA,"
            + " s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + " and substring(s.ID_RECEITA , 1 , 4) = '1718'\n"
            + "union\n"
            + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA,"
            + " s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
            + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + " and substring(t.ID_RECEITA , 1 , 4) = '1728'\n"
            + "union\n"
            + "select distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA "
            + "as ID_RUBRICA, d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO\n"
            + "from CONTABIL_FICHA_RECEITA fh\n"
            + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
            + "and (d.ID_RECEITA like ('111201%'))\n"
            + "order by 5, 6, 1, 3";
    // One connection serves the three main queries here and every calculoRestoEspecifica call. The
    // finally block at the end closes it whether the method returns or throws.
    Connection c = null;
    try {
      c = acesso.novaTransacao();
      ResultSet rs = c.createStatement().executeQuery(sql);
      // Redutor values of the latest row that passed the first prefix test. They keep their values
      // between rows. A row starting with 111303 also passes that test, because 111303 begins with
      // 1113, so keys 1.4.5 receive the redutor totals of that same row.
      double valor1Red = 0.00;
      double valor2Red = 0.00;
      double valor3Red = 0.00;
      double valor4Red = 0.00;
      int item = 1;
      int subitem = 1;
      // Running sums over the whole loop. The atualizacao Iptu and Iss groups and the JurosItbi
      // group are written to keys 1.1.4, 1.3.4 and 1.2.4 after the loop ends.
      double previsaoInicialJurosItbi = 0.00;
      double previsaoInicialJurosIptu = 0.00;
      double previsaoInicialJurosIss = 0.00;
      double previsaoAtualizadaJurosItbi = 0.00;
      double previsaoAtualizadaJurosIptu = 0.00;
      double previsaoAtualizadaJurosIss = 0.00;
      double atualizacaoIptuPrevisao = 0.00;
      double atualizacaoIptuAtualizada = 0.00;
      double atualizacaoIptuArrecadado = 0.00;
      double atualizacaoIssPrevisao = 0.00;
      double atualizacaoIssAtualizada = 0.00;
      double atualizacaoIssArrecadado = 0.00;
      double arrecadadoJurosItbi = 0.00;
      double arrecadadoJurosIptu = 0.00;
      double arrecadadoJurosIss = 0.00;
      String receita = null;
      // One pass per rubric row. A TIPO_FUNDEB 1 row with prefix 1118 runs at least twelve helper
      // queries (eight in the first block and four in the fourth), which is where most of the time
      // of this loop goes.
      while (rs.next()) {
        // The first eight characters of ID_RUBRICA pick the report row. An id shorter than eight
        // characters makes substring throw StringIndexOutOfBoundsException. Neither catch handles
        // it, so getReport ends with that exception after the finally block closes the connection.
        String classificacao_economica = rs.getString("ID_RUBRICA").substring(0, 8);
        receita = rs.getString("ID_RUBRICA");
        // TIPO_FUNDEB 1 rows pass through several independent if blocks rather than an else-if
        // chain, so one row can write keys in more than one block. The branch ends with continue,
        // which also skips the progress tick at the end of the loop.
        if (rs.getString("TIPO_FUNDEB").equals("1")) {

          // First block. For the 4-digit prefixes 1113, 1118 and 1718 it queries the initial
          // forecast, updated forecast, collection and their percentage, plus the same three
          // values for redutor fichas. Example: classification 11180111 writes 1.1.1 (initial),
          // 1.1.1a (updated), 1.1.1b (collected), 1.1.1c (percent), and 1.1.5 to 1.1.5c from the
          // redutor totals.
          if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")
                  || rs.getString("ID_RUBRICA").substring(0, 4).equals("1118")
                  || rs.getString("ID_RUBRICA").substring(0, 4).equals("1718")) {
            // getPrevisao with true adds ESPECIE 'I' to the filter. With false it sums every
            // forecast entry through month 12. valor1 and valor2 therefore differ only by that
            // filter.
            double valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            double valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            double valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
            double valor4 = calculo_percentual(valor2, valor3);

            // Redutor totals come from fichas flagged REDUTOR 'S' whose REDUTOR_FUNDEB is not 'S'.
            // getRedutor collects them for the same 8-digit code and period as valor3.
            valor1Red = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2Red = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3Red = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
            valor4Red = calculo_percentual(valor2Red, valor3Red);

            item = 1;
            if (classificacao_economica.equals("11180111")) {
              subitem = 1;
              param.put("1.1.1", valor1);
              param.put("1.1.1a", valor2);
              param.put("1.1.1b", valor3);
              param.put("1.1.1c", valor4);

              param.put("1.1.5", valor1Red);
              param.put("1.1.5a", valor2Red);
              param.put("1.1.5b", valor3Red);
              param.put("1.1.5c", valor4Red);
            }
            if (classificacao_economica.equals("11180141")) {
              subitem = 2;
              param.put("1.2.1", valor1);
              param.put("1.2.1a", valor2);
              param.put("1.2.1b", valor3);
              param.put("1.2.1c", valor4);

              param.put("1.2.5", valor1Red);
              param.put("1.2.5a", valor2Red);
              param.put("1.2.5b", valor3Red);
              param.put("1.2.5c", valor4Red);
            }
            if (classificacao_economica.equals("11180231")) {
              subitem = 3;
              param.put("1.3.1", valor1);
              param.put("1.3.1a", valor2);
              param.put("1.3.1b", valor3);
              param.put("1.3.1c", valor4);

              param.put("1.3.5", valor1Red);
              param.put("1.3.5a", valor2Red);
              param.put("1.3.5b", valor3Red);
              param.put("1.3.5c", valor4Red);
            }

          }
          // Second block, for rows whose first six digits are 111801 or 111802. It writes the *.3
          // rows for three classifications and repeats the forecast and collection queries,
          // because these values are not shared with the first block.
          if (rs.getString("ID_RUBRICA").substring(0, 6).equals("111801")
                  || rs.getString("ID_RUBRICA").substring(0, 6).equals("111802")) {
            double valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            double valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            double valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
            double valor4 = calculo_percentual(valor2, valor3);
            if (classificacao_economica.equals("11180113")) {
              subitem = 3;
              param.put("1.1.3", valor1);
              param.put("1.1.3a", valor2);
              param.put("1.1.3b", valor3);
              param.put("1.1.3c", valor4);
            }
            if (classificacao_economica.equals("11180143")) {
              subitem = 3;
              param.put("1.2.3", valor1);
              param.put("1.2.3a", valor2);
              param.put("1.2.3b", valor3);
              param.put("1.2.3c", valor4);
            }
            if (classificacao_economica.equals("11180233")) {
              subitem = 3;
              param.put("1.3.3", valor1);
              param.put("1.3.3a", valor2);
              param.put("1.3.3b", valor3);
              param.put("1.3.3c", valor4);
            }
          }
          //Calculo para soma total 1.1.4c e 1.2.4c e 1.3.4c

          if (rs.getString("ID_RUBRICA").substring(0, 5).equals("11180")) {
            if (classificacao_economica.equals("11180118")
                    || classificacao_economica.equals("11180238")
                    || classificacao_economica.equals("11180148")
                    || classificacao_economica.equals("11180119")
                    || classificacao_economica.equals("11180239")
                    || classificacao_economica.equals("11180149")
                    || classificacao_economica.equals("11180144")
                    || classificacao_economica.endsWith("11180114")
                    || classificacao_economica.equals("11180234")) {
              double valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
              double valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
              // getArrecadadoReceita sums collections with no redutor filter, unlike getArrecadado
              // used in the other blocks, so redutor fichas of these codes count here.
              double valor3 = getArrecadadoReceita(rs.getString("ID_RUBRICA").substring(0, 8));
              calculo_percentual(valor2, valor3);

              // Example: rows 11180114 with updated forecast 100 and 11180118 with updated
              // forecast 50 leave atualizacaoIptuAtualizada at 150, which is later written to key
              // 1.1.4a.
              if (classificacao_economica.equals("11180114")
                      || classificacao_economica.equals("11180118")
                      || classificacao_economica.equals("11180119")) {
                atualizacaoIptuPrevisao += valor1;
                atualizacaoIptuAtualizada += valor2;
                atualizacaoIptuArrecadado += valor3;
              }
              if (classificacao_economica.equals("11180234")
                      || classificacao_economica.equals("11180238")
                      || classificacao_economica.equals("11180239")) {
                atualizacaoIssPrevisao += valor1;
                atualizacaoIssAtualizada += valor2;
                atualizacaoIssArrecadado += valor3;
              }
              if (classificacao_economica.equals("11180144")
                      || classificacao_economica.equals("11180149")
                      || classificacao_economica.equals("11180148")) {
                previsaoInicialJurosItbi += valor1;
                previsaoAtualizadaJurosItbi += valor2;
                arrecadadoJurosItbi += valor3;
              }
            }
          }

          // Fourth block. It uses the same prefix test as the first but an else-if chain, so each
          // classification matches at most one branch. Six codes write fixed keys (1.1.2, 1.2.2,
          // 1.3.2 and 1.4.2 to 1.4.4); the last two branches only add to running sums.
          if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")
                  || rs.getString("ID_RUBRICA").substring(0, 4).equals("1118")
                  || rs.getString("ID_RUBRICA").substring(0, 4).equals("1718")) {
            double valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            double valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            double valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
            double valor4 = calculo_percentual(valor2, valor3);
            if (classificacao_economica.equals("11180112")) {
              subitem = 1;
              param.put("1.1.2", valor1);
              param.put("1.1.2a", valor2);
              param.put("1.1.2b", valor3);
              param.put("1.1.2c", valor4);
            } else if (classificacao_economica.equals("11180232")) {
              subitem = 3;
              param.put("1.3.2", valor1);
              param.put("1.3.2a", valor2);
              param.put("1.3.2b", valor3);
              param.put("1.3.2c", valor4);
            } else if (classificacao_economica.equals("11180142")) {
              subitem = 3;
              param.put("1.2.2", valor1);
              param.put("1.2.2a", valor2);
              param.put("1.2.2b", valor3);
              param.put("1.2.2c", valor4);
            } else if (classificacao_economica.equals("11130312")) {
              subitem = 3;
              param.put("1.4.2", valor1);
              param.put("1.4.2a", valor2);
              param.put("1.4.2b", valor3);
              param.put("1.4.2c", valor4);
            } else if (classificacao_economica.equals("11130313")) {
              subitem = 3;
              param.put("1.4.3", valor1);
              param.put("1.4.3a", valor2);
              param.put("1.4.3b", valor3);
              param.put("1.4.3c", valor4);
            } else if (classificacao_economica.equals("11130314")) {
              subitem = 3;
              param.put("1.4.4", valor1);
              param.put("1.4.4a", valor2);
              param.put("1.4.4b", valor3);
              param.put("1.4.4c", valor4);
            } else if (classificacao_economica.equals("11180114") || classificacao_economica.equals("11180119")) {
              subitem = 1;
              previsaoInicialJurosIptu += valor1;
              previsaoAtualizadaJurosIptu += valor2;
              arrecadadoJurosIptu += valor3;
            } else if (classificacao_economica.equals("11180234")) {
              subitem = 3;
              previsaoInicialJurosIss += valor1;
              previsaoAtualizadaJurosIss += valor2;
              arrecadadoJurosIss += valor3;
            }
          }

          // Rows whose first six digits are 111303 get key 1.4.1 from a 6-digit prefix sum over
          // every ficha of that group, not only this rubric, so several such rows rewrite the same
          // values. The 1.4.5 keys reuse the redutor totals computed for this row in the first
          // block.
          if (classificacao_economica.substring(0, 6).equals("111303")) {
            subitem = 4;
            double previsaoInicialIrrf = getPrevisaoRubrica(true, rs.getString("ID_RUBRICA").substring(0, 6), 6);
            double atualizacaoIrrf = getPrevisaoRubrica(false, rs.getString("ID_RUBRICA").substring(0, 6), 6);
            double arrecadadoIrrf = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 6), 6);
            param.put("1.4.1", previsaoInicialIrrf);
            param.put("1.4.1a", atualizacaoIrrf);
            param.put("1.4.1b", arrecadadoIrrf);
            param.put("1.4.1c", calculo_percentual(atualizacaoIrrf, arrecadadoIrrf));
            param.put("1.4.5", valor1Red);
            param.put("1.4.5a", valor2Red);
            param.put("1.4.5b", valor3Red);
            param.put("1.4.5c", valor4Red);
          }
          continue;
        } else {
          double valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
          double valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
          double valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
          double valor4 = calculo_percentual(valor2, valor3);
          if (classificacao_economica.equals("17180121")) {
            if (classificacao_economica.equals("17180121")) {
              valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
              valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
              valor3 = getArrecadado(classificacao_economica);
              // Forecast and collection keys are stored as magnitudes: -300 is stored as 300 and a
              // positive value is stored unchanged. The percentage in the c key keeps the sign it
              // was computed with.
              param.put("2.1.1a", valor2 < 0 ? valor2 * -1 : valor2);
              param.put("2.1.1b", valor3 < 0 ? valor3 * -1 : valor3);
              param.put("2.1.1c", valor4);
              param.put("2.1.1", valor1 < 0 ? valor1 * -1 : valor1);
              // Keys 10.x come from the REDUTOR_FUNDEB helpers, which read only fichas flagged
              // REDUTOR_FUNDEB 'S'. These are also stored as magnitudes.
              valor1 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), true);
              valor2 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), false);
              valor3 = getRedutorFundeb(classificacao_economica);
              param.put("10.1", valor1 < 0 ? valor1 * -1 : valor1);
              param.put("10.1a", valor2 < 0 ? valor2 * -1 : valor2);
              param.put("10.1b", valor3 < 0 ? valor3 * -1 : valor3);
            }
          } else if (classificacao_economica.equals("17180131")) {
            if (classificacao_economica.equals("17180131")) {
              param.put("2.1.2", valor1);
              param.put("2.1.2a", valor2);
              param.put("2.1.2b", valor3);
              param.put("2.1.2c", valor4);
            }
          } else if (classificacao_economica.equals("17180141")) {
            if (classificacao_economica.equals("17180141")) {
              param.put("2.1.3", valor1);
              param.put("2.1.3a", valor2);
              param.put("2.1.3b", valor3);
              param.put("2.1.3c", valor4);
            }
          } else if (classificacao_economica.equals("17280111")) {
            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getArrecadado(classificacao_economica);

            param.put("2.2", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("2.2a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("2.2b", valor3 < 0 ? valor3 * -1 : valor3);
            param.put("2.2c", valor4);

            valor1 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getRedutorFundeb(classificacao_economica);
            param.put("10.2", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("10.2a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("10.2b", valor3 < 0 ? valor3 * -1 : valor3);
          } else if (classificacao_economica.equals("17195101")) {
            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getArrecadado(classificacao_economica);

            param.put("2.3", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("2.3a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("2.3b", valor3 < 0 ? valor3 * -1 : valor3);
            param.put("2.3c", valor4);

            valor1 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getRedutorFundeb(classificacao_economica);
            param.put("10.3", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("10.3a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("10.3b", valor3 < 0 ? valor3 * -1 : valor3);

          } else if (classificacao_economica.equals("17280131")) {
            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getArrecadado(classificacao_economica);
            param.put("2.4", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("2.4a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("2.4b", valor3 < 0 ? valor3 * -1 : valor3);
            param.put("2.4c", valor4);
            valor1 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getRedutorFundeb(classificacao_economica);
            param.put("10.4", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("10.4a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("10.4b", valor3 < 0 ? valor3 * -1 : valor3);
          } else if (classificacao_economica.equals("17180151")) {
            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getArrecadado(classificacao_economica);
            param.put("2.5", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("2.5a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("2.5b", valor3 < 0 ? valor3 * -1 : valor3);
            param.put("2.5c", valor4);
            valor1 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getRedutorFundeb(classificacao_economica);
            param.put("10.5", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("10.5a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("10.5b", valor3 < 0 ? valor3 * -1 : valor3);
          } else if (classificacao_economica.substring(0, 8).equals("17280121")) {
            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getArrecadado(classificacao_economica);
            param.put("2.6", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("2.6a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("2.6b", valor3 < 0 ? valor3 * -1 : valor3);
            param.put("2.6c", valor4);
            valor1 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), true);
            valor2 = getPrevisaoRedutorFundeb(rs.getString("ID_RUBRICA").substring(0, 8), false);
            valor3 = getRedutorFundeb(classificacao_economica);
            param.put("10.6", valor1 < 0 ? valor1 * -1 : valor1);
            param.put("10.6a", valor2 < 0 ? valor2 * -1 : valor2);
            param.put("10.6b", valor3 < 0 ? valor3 * -1 : valor3);
          }
        }
        // Counts only rows outside TIPO_FUNDEB 1, because that branch ends in continue before
        // reaching this tick.
        progress.setProgress(i++);
      }
      // The sums from the third and fourth blocks become the 1.x.4 keys. Their percentages are
      // computed once from the totals, not averaged per row. Example: updated 150 and collected
      // 120 give 1.1.4c = 80.
      param.put("1.1.4", atualizacaoIptuPrevisao);
      param.put("1.1.4a", atualizacaoIptuAtualizada);
      param.put("1.1.4b", atualizacaoIptuArrecadado);
      double percentualJurosIptu = calculo_percentual(atualizacaoIptuAtualizada, atualizacaoIptuArrecadado);
      param.put("1.1.4c", percentualJurosIptu);

      param.put("1.2.4", previsaoInicialJurosItbi);
      param.put("1.2.4a", previsaoAtualizadaJurosItbi);
      param.put("1.2.4b", arrecadadoJurosItbi);
      double percentualJurosItbi = calculo_percentual(previsaoAtualizadaJurosItbi, arrecadadoJurosItbi);
      param.put("1.2.4c", percentualJurosItbi);

      param.put("1.3.4", atualizacaoIssPrevisao);
      param.put("1.3.4a", atualizacaoIssAtualizada);
      param.put("1.3.4b", atualizacaoIssArrecadado);
      // Like the IPTU and ITBI percentages, the ISS percentage uses the updated forecast.
      double percentualJurosIss = calculo_percentual(atualizacaoIssAtualizada, atualizacaoIssArrecadado);
      param.put("1.3.4c", percentualJurosIss);

      String where = "";
      sql = "";
      double total1 = 0.00;
      double total2 = 0.00;
      double total3 = 0.00;
      double valor1 = 0.00;
      double valor2 = 0.00;
      double valor3 = 0.00;
      double valor4 = 0.00;

      // For year 2013, when the global órgão name contains a fixed text, one more code is appended
      // to an IN list in the first branch of the next query. The leading comma in that text joins
      // it to the existing list.
      if (exercicio == 2013 && Global.Orgao.nome.contains("FRANCA")) {
        where = ",'17629900'";
      }

      //Calculo do quadro 2
      sql = "\n"
              + "select distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO as ID_APLICACAO, r.NOME as NOME_APLICACAO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
              + "from CONTABIL_FICHA_RECEITA fh\n"
              + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
              + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
              + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
              + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
              + "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n"
              + "and substring(fh.ID_APLICACAO , 3 , 3) in ('200', '210', '220', '230', '240') \n"
              + "and cast(substring(fh.ID_APLICACAO , 6 , 4) as integer) > 0\n"
              + "and (substring(s.ID_RECEITA , 1 , 6) in ('171805') or \n"
              + "substring(t.ID_RECEITA , 1 , 8) in ('17181021', '17281021', '21180111', '21280111', "
              + "'24180511', '24280511', '24181021', '24281021' " + where + ") ) \n"
              + "union\n"
              + "select distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, "
              + "r.NOME as RECURSO, d.ID_RECEITA, t.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR\n"
              + "from CONTABIL_FICHA_RECEITA fh\n"
              + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
              + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
              + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
              + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
              + "and substring(fh.ID_APLICACAO , 2 , 1) in ('1', '2', '5')\n"
              + "and substring(fh.ID_APLICACAO , 3 , 1) = '2' \n"
              + "and substring(fh.ID_APLICACAO , 3 , 2) <> '26'\n"
              + "and s.ID_RECEITA in ('13210011000', '13210051000')\n"
              + "union\n"
              + "select distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, "
              + "r.NOME as RECURSO, d.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
              + "from CONTABIL_FICHA_RECEITA fh\n"
              + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
              + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
              + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
              + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
              + "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n"
              + "and substring(t.ID_RECEITA , 1 , 8) in ('17580111', '17580121') \n"
              + "union\n"
              + "select distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, "
              + "r.NOME as RECURSO, d.ID_RECEITA, t.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
              + "from CONTABIL_FICHA_RECEITA fh\n"
              + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
              + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
              + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
              + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")\n"
              + "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n"
              + "and substring(fh.ID_APLICACAO , 3 , 3) = '263'\n"
              + "and substring(t.ID_RECEITA , 1 , 8) in ('13210011', '13210051') \n"
              + "union\n"
              + "select distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, "
              + "r.NOME as RECURSO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR  \n"
              + "from CONTABIL_FICHA_RECEITA fh\n"
              + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
              + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
              + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
              + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
              + "and substring(fh.ID_APLICACAO , 2 , 1) in ('2', '5')\n"
              + "and (substring(t.ID_RECEITA , 1 , 6) in ('171805')\n"
              + "or substring(t.ID_RECEITA , 1 , 8) in ('17181021', '17281021', '21180111', "
              + "'21280111', '24180511', '24280511', '24181021', '24281021' )\n"
              + ")\n"
              + "union\n"
              + "select distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, "
              + "r.NOME as RECURSO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
              + "from CONTABIL_FICHA_RECEITA fh\n"
              + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
              + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
              + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
              + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
              + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
              + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
              + "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05')\n"
              + "and substring(fh.ID_APLICACAO , 3 , 1) = '26' \n"
              + "and substring(fh.ID_APLICACAO , 3 , 5) <> '26300'\n"
              + "and  (t.ID_RECEITA like  ('175801%')  or (t.ID_RECEITA like  '17580121%'))\n"
              + "order by 8, 7, 2, 1, 3, 5";

      // Per-row values kept outside the loop. The key blocks after the TIPO branches read valor1
      // and valor2 as left by whichever branch ran.
      String classificacao_economica = "";
      receita = "";
      String fonte = "";
      String tipo_fundeb = "";
      String tipo = "";
      String nome_aplicacao = "";
      String id_ficha = "";
      double total5_1 = 0;
      double total5_1a = 0;
      double total5_1b = 0;
      double total6_2 = 0;
      double total6_2a = 0;
      double total6_2b = 0;
      double total5_6 = 0;
      double total5_6a = 0;
      double total5_6b = 0;
      double soma11_3 = 0;
      double soma11_3a = 0;
      double soma11_3b = 0;
      double soma11_1 = 0;
      double soma11_1a = 0;
      double soma11_1b = 0;
      try {
        rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
          // classificacao_economica is the 8-character receita prefix, and fonte is the first two
          // characters of the ficha's recurso. Together with TIPO and TIPO_FUNDEB, these decide
          // which key blocks below fire.
          classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);
          receita = rs.getString("ID_RECEITA");
          fonte = rs.getString("ID_RECURSO").substring(0, 2);
          tipo = rs.getString("TIPO");
          nome_aplicacao = rs.getString("NOME_APLICACAO");
          tipo_fundeb = rs.getString("TIPO_FUNDEB");
          id_ficha = rs.getString("ID_FICHA");
          // Within each TIPO, the aplicação decides the query path. When Util.extrairInteiro of
          // the aplicação after its first two characters gives 0, as for '020000000', forecast and
          // collection are taken by recurso prefix. Otherwise, as for '022610001', they are taken
          // by aplicação.
          if (rs.getString("TIPO_FUNDEB").equals("1")) {
            if (rs.getString("TIPO").equals("1")) {
              if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;
                // Fichas whose REDUTOR starts with 'S' go through the restitution helper, and all
                // others through the collection helper; a null REDUTOR takes the second path. Both
                // helpers match fh.ID_APLICACAO exactly against the ficha's recurso value.
                valor3 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                total3 += valor3;
              } else {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                // valor1 and valor2 end up as getPrevisao totals for the 8-digit receita across
                // all aplicações. These are the values the later key blocks see for such rows.
                valor1 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                valor2 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), false);
                total2 += valor2;

                // For detailed aplicações, the same REDUTOR choice picks between restitutions and
                // collections on the exact aplicação. The result goes to valor4 and total3.
                valor4 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"))
                : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                total3 += valor4;

                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                  total5_1 += valor1;
                  total5_1a += valor2;
                  total5_1b += valor4;
                }
              }
            } else if (rs.getString("TIPO").equals("2")) {
              if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;

                valor3 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                total3 += valor3;
              } else {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;

                valor4 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"))
                : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                total3 += valor4;

                if (classificacao_economica.substring(0, 8).equals("13210011") || classificacao_economica.substring(0, 8).equals("13210011")) {
                  total6_2 += valor1;
                  total6_2a += valor2;
                }

                if (classificacao_economica.substring(0, 8).equals("13210011") && fonte.equals("05") || fonte.equals("02")) {
                  total5_6 += valor1;
                  total5_6a += valor2;
                  total5_6b += valor4;
                }

              }
            }

          } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
            if (rs.getString("TIPO").equals("3")) {
              if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"),
                true, 1, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"),
                false, 1, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;
                valor3 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                total3 += valor3;

              } else {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"),
                true, 2, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"),
                false, 2, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;
                valor4 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                rs.getString("ID_APLICACAO")) : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                total3 += valor4;

                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                  soma11_1 += valor1;
                  soma11_1a += valor2;
                  soma11_1b += valor4;
                }
              }
            } else if (rs.getString("TIPO").equals("4")) {
              if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"),
                true, 1, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"),
                false, 1, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;

                valor3 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                total3 += valor3;

              } else {
                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"),
                true, 2, rs.getString("ALINEA").substring(0, 2));
                total1 += valor1;
                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"),
                false, 2, rs.getString("ALINEA").substring(0, 2));
                total2 += valor2;

                valor4 = rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                rs.getString("ID_APLICACAO")) : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                total3 += valor4;
                if (classificacao_economica.substring(0, 8).equals("13210011")) {
                  total6_2 = valor1;
                  total6_2a = valor2;
                }
              }
            }
          }

          if (classificacao_economica.equals("1321") && fonte.equals("05")
                  && tipo_fundeb.equals("1")
                  && tipo.equals("1")) {
            param.put("5.1",
                    getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                            rs.getString("ID_APLICACAO"),
                            true,
                            2,
                            rs.getString("ALINEA").substring(0, 2)));
            param.put("5.1a",
                    getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                            rs.getString("ID_APLICACAO"),
                            false,
                            2,
                            rs.getString("ALINEA").substring(0, 2)));
            param.put("5.1b", getReceitaFNDE("17180511", 8, id_ficha));
          }

          // Key 5.1 for classification 17180511 under fonte 05, TIPO_FUNDEB 1 and TIPO 1.
          // Forecasts are taken by the row's aplicação prefix. The collection comes from
          // getReceitaFNDE for that code over the period in every ficha of the órgãos.
          if (classificacao_economica.equals("17180511") && fonte.equals("05")
                  && tipo_fundeb.equals("1")
                  && tipo.equals("1")) {
            param.put("5.1",
                    getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                            rs.getString("ID_APLICACAO"),
                            true,
                            2,
                            rs.getString("ALINEA").substring(0, 2)));
            param.put("5.1a",
                    getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                            rs.getString("ID_APLICACAO"),
                            false,
                            2,
                            rs.getString("ALINEA").substring(0, 2)));
            param.put("5.1b", getReceitaFNDE("17180511", 8, id_ficha));
          }

          // Keys 5.2 to 5.5 reuse valor1 and valor2 from the TIPO branches above and take the
          // collection directly from getReceitaFNDE for the fixed code.
          if (classificacao_economica.substring(0, 8).equals("17180531")) {
            param.put("5.3",
                    valor1);
            param.put("5.3a",
                    valor2);
            param.put("5.3b", getReceitaFNDE("17180531", 8, id_ficha));
          }

          if (classificacao_economica.substring(0, 8).equals("17180521")) {
            param.put("5.2",
                    valor1);
            param.put("5.2a",
                    valor2);
            param.put("5.2b", getReceitaFNDE("17180521", 8, id_ficha));
          }

          if (classificacao_economica.substring(0, 8).equals("17180591")) {
            param.put("5.5",
                    valor1);
            param.put("5.5a",
                    valor2);
            param.put("5.5b", getReceitaFNDE("17180591", 8, id_ficha));
          }

          if (classificacao_economica.substring(0, 8).equals("17180541")) {
            param.put("5.4",
                    valor1);
            param.put("5.4a",
                    valor2);
            param.put("5.4b", getReceitaFNDE("17180541", 8, id_ficha));
          }

          // The extra condition does not depend on the row, so every matching row recomputes the
          // same 11.3 values. 11.3b can be replaced again by the 13210011 block below, and the
          // last block to run decides it.
          if (classificacao_economica.substring(0, 4).equals("1321")
                  && fonte.equals("02")) {
            soma11_3 = getPrevisaoFundeb("\n"
                    + "and substring(d.ID_RECEITA , 1 , 4) = '1321' "
                    + "and substring(FH.ID_APLICACAO , 3 , 3) in ('263') ", true);
            soma11_3a = getPrevisaoFundeb("\n"
                    + "and substring(d.ID_RECEITA , 1 , 4) = '1321' "
                    + "and substring(FH.ID_APLICACAO , 3 , 3) in ('263') ", false);
            soma11_3b = getArrecadadoFundeb("\n"
                    + "and substring(d.ID_RECEITA , 1 , 4) = '1321' "
                    + "and substring(FH.ID_APLICACAO , 3 , 3) in ('263') ");
            param.put("11.3", soma11_3);
            param.put("11.3a", soma11_3a);
            param.put("11.3b", soma11_3b);
          }

          // Like 11.3, key 11.1 uses fixed arguments, so a single matching row is enough.
          // soma11_1b also feeds key 48f near the end of the method.
          if (classificacao_economica.substring(0, 8).equals("17580111")
                  && fonte.equals("02")) {
            soma11_1 = getPrevisao("17580111", true);
            soma11_1a = getPrevisao("17580111", false);
            soma11_1b = getArrecadado("17580111");
            param.put("11.1", soma11_1);
            param.put("11.1a", soma11_1a);
            param.put("11.1b", soma11_1b);
          }

          // getPrevisaoQuadro2 gives recurso "022630000" special handling: it filters by the first
          // five characters of fh.ID_RECURSO ('02263'). The alinea "13" selects the branch that
          // excludes alíneas 12 and 15.
          if (classificacao_economica.substring(0, 8).equals("13210011")) {
            double prev_inicial = getPrevisaoQuadro2("13210011", "022630000", true, 2, "13");
            param.put("11.3p", prev_inicial);

            double valor_teste = getPrevisaoQuadro2("13210011", "022630000", false, 2, "13");
            param.put("11.3bb", valor_teste);

            // getReceitaFNDE with "263", length 3 and start 3 filters substring(FH.ID_APLICACAO,
            // 3, 3) = '263', which matches an aplicação such as '022630000'.
            total6_2b = getReceitaFNDE("13210011", 8, "263", 3, 3);
            param.put("11.3b", total6_2b);
          }

          // Any row starting with 132100 writes key 5.6 from the 4-digit receita 1321 and
          // aplicações starting with '052'. The values do not depend on the row.
          if (classificacao_economica.substring(0, 6).equals("132100")) {
            param.put("5.6", getPrevisao("1321", true, "052", 3));
            param.put("5.6a", getPrevisao("1321", false, "052", 3));
            param.put("5.6b", getReceitaFNDE("1321", 4, "052", 3, 1));
          }

          progress.setProgress(i++);
        }
        // Keys 4, 6.1 and 6.2 are fixed sums computed once after the loop. Key 4 matches receita
        // prefix 1321 and aplicações whose first five characters are '01211'.
        param.put("4", getPrevisao("1321", true, "01211", 5));
        param.put("4a", getPrevisao("1321", false, "01211", 5));
        param.put("4b", getReceitaFNDE("1321", 4, "01211", 5, 1));
        // getPrevisaoRubrica and getArrecadadaRubrica drop this text straight into an IN list, so
        // it carries its own quotes. tamReceita 7 compares the first seven digits of the receita.
        param.put("6.1", getPrevisaoRubrica(true, "'1718102', '1728102', '2428102', '2418102'", 7));
        param.put("6.1a", getPrevisaoRubrica(false, "'1718102', '1728102', '2428102', '2418102'", 7));

        param.put("6.1b", getArrecadadaRubrica("'1718102', '1728102', '2428102', '2418102'", 7));

        // getPrevisao wraps id_aplicacao in one pair of quotes, so the text omits the outer
        // quotes: "022122001', '022122002" becomes "'022122001', '022122002'", a valid list of
        // nine-character codes.
        param.put("6.2", getPrevisao("1321", true, "022122001', '022122002', '022122003', "
                + "'022122004', '022122005', '022202009', '022302009', '052105031', '052125004', '052125005', '052125006', '052205026', '052205027", 9));
        param.put("6.2a", getPrevisao("1321", false, "022122001', '022122002', '022122003', "
                + "'022122004', '022122005', '022202009', '022302009', '052105031', '052125004', '052125005', '052125006', '052205026', '052205027", 9));
        param.put("6.2b", getReceitaFNDE("1321", 4, "022122001', '022122002', '022122003', "
                + "'022122004', '022122005', '022202009', '022302009', '052105031', '052125004', '052125005', '052125006', '052205026', '052205027", 9, 1));

        // Dotação (VL_ORCADA) of the matching expense fichas. Key 13.1a adds the credits recorded
        // in the period; for example, 1000 of dotação plus 200 in credits gives 1200.
        double vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");

        param.put("13.1a",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                        + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false));
        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");

        param.put("13.2a",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                        + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false));

        // In this filter the despesa position-2 test is disabled with an SQL "--" comment. The
        // "\n" that ends the fragment keeps the next condition on its own line and active. Key
        // 13.1 is therefore the dotação without that test.
        double vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') \n"
                + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'");

        param.put("13.1", vl_orcada_inicial);
        vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264')"
                + "\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') \n"
                + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");
        param.put("13.2", vl_orcada_inicial);

        progress.setProgress(i++);

        // Keys 14.x cover the other group of FUNDEB aplicações. They have no despesa-code
        // conditions, only function 12 and the subfunção list.
        double vl_orcada2 = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ");
        // 14.1a and 14.2a add period credits to the dotação of the same filter. 14.1 and 14.2
        // below keep the dotação alone.
        param.put("14.1a",
                vl_orcada2
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                        + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                        + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ", false));

        vl_orcada2 = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') ");

        param.put("14.2a",
                vl_orcada2
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                        + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                        + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') ", false));
        double vl_orcada2_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ");

        param.put("14.1", vl_orcada2_inicial);
        vl_orcada2_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') ");
        param.put("14.2", vl_orcada2_inicial);

        progress.setProgress(i++);

        // Committed values (EMO and EOA empenhos) dated in the period, for the same filter as
        // 13.1a. The boolean argument does not change the query.
        param.put("13.1e",
                getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                        + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("13.2e", getEmpenhadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));

        param.put("14.1e", getEmpenhadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ", false));

        param.put("14.2e", getEmpenhadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263',  '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367', '368') ", false));

        // Liquidated values read from CONTABIL_LIQUIDACAO joined to the empenho. That helper also
        // admits SEO and SOA types, so its rows can go beyond the commitment keys.
        param.put("13.1g", getLiquidadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("13.2g", getLiquidadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("14.1g", getLiquidadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ", false));
        param.put("14.2g", getLiquidadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263',  '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367', '368') ", false));

        // This four-argument overload reads payments on empenhos of exercicio - 1. item21 false
        // allows dates through December.
        double vl_pago = getPagaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361','365', '366', '367') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false, true, false);
        vl_pago += getPagaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '365', '366', '367') ",
                false, true, false);

        // Ledger balance (credits minus debits) of one account through month bimestre2. Because
        // variasAplicacoes is true, the list is compared with substring(d.ID_APLICACAO, 1, 5).
        param.put("17.1", somaPlanoConta("'622920104'", "'02267','02266','02264', '05267','05266','05264'", orgao, 1, 5, true, exercicio, bimestre2));
        param.put("17.2", somaPlanoConta("'622920104'", "'02269','02268','02265', '05269','05268','05265'", orgao, 1, 5, true, exercicio, bimestre2));

        // The remuneration code depends on the year. For exercicio 2019, exercicio - 1 is 2018,
        // which is not above 2018, so '13210051' stays; 2020 or later switches to '13210011'.
        String remuneracaoFundeb = "13210051";
        if ((exercicio - 1) > 2018) {
          remuneracaoFundeb = "13210011";
        }

        // Previous-year collections of the FUNDEB code plus the previous-year receipts of the
        // remuneration code on aplicação 263. Key 20 nets this against the four previous-year
        // commitment totals and one ledger account.
        double vl11ant = getArrecadadoAnterior("17580111") + getReceitaFNDEAnterior(remuneracaoFundeb, 8, "263", 3, 3);
        double vl131eAnt = getEmpenhadaDespesasFundebAnterior("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'");
        double vl132eAnt = getEmpenhadaDespesasFundebAnterior("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");
        double v141eAnt = getEmpenhadaDespesasFundebAnterior("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ");
        double v142eAnt = getEmpenhadaDespesasFundebAnterior("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263',  '02265', '05265') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367', '368') ");

        // Sum of the four previous-year commitment groups that mirror keys 13.1e, 13.2e, 14.1e and
        // 14.2e.
        double vl15Ant = vl131eAnt + vl132eAnt + v141eAnt + v142eAnt;

        double vl17Ant = somaPlanoConta("'632910100'", "'02269','02268','02265', '05269','05268','05265',"
                + " '02267','02266','02264', '05267','05266','05264'", orgao, 1, 5, true, exercicio - 1, bimestre2);
        // Example: vl11ant 1000, vl15Ant 700 and vl17Ant 50 give key 20 = 250.
        param.put("20", vl11ant - vl15Ant - vl17Ant);
        // vl21 reads the ledger through month 3 of the current year, and key 21 is capped at key
        // 20. A vl21 of 300 against key 20 = 250 stores 250; a vl21 of 200 is stored unchanged.
        double vl21 = somaPlanoConta("'622920104'", "'02267','02266','02264', '05267','05266','05264',"
                + " '02269','02268','02265', '05269','05268','05265'", orgao, 1, 5, true, exercicio, 3);
        if (vl21 > getCampo(param, "20")) {
          param.put("21", getCampo(param, "20"));
        } else {
          param.put("21", vl21);
        }

        // item21 true turns the payment filter into month(p.DATA) <= 3, so key 21_trimestre holds
        // payments through March on previous-year commitments.
        double vl_pago_trimestre_anterior = 0;
        vl_pago_trimestre_anterior += getPagaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361','365', '366', '367') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false, true, true);
        vl_pago_trimestre_anterior += getPagaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '365', '366', '367') ",
                false, true, true);

        param.put("21_trimestre", vl_pago_trimestre_anterior);

        // Keys 23.1.1. outrosOrgaos false keeps the orgao list. The filter accepts either an
        // aplicação prefix or the SIOPE subfunção code, and cr and r are both joined inside the
        // specific helpers.
        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02266', '02268', '02271', '02273', '02275') \n"
                + "or fh.ID_SUBFUNCAO_SIOPE = '365FUN')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and su.id_funcao = '365'\n"
                + "\n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        // 23.1.1d adds period credits to the dotação. 23.1.1 below is the dotação alone, and the e
        // and g keys are commitments and liquidations with the same filter.
        param.put("23.1.1d",
                vl_orcada
                + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02266', '02268', '02271', '02273', '02275') \n"
                        + "or fh.ID_SUBFUNCAO_SIOPE = '365FUN')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and su.id_funcao = '365'\n"
                        + "\n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false, false));

        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02266', '02268', '02271', '02273', '02275') \n"
                + "or fh.ID_SUBFUNCAO_SIOPE = '365FUN')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and su.id_funcao = '365'\n"
                + "\n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);

        param.put("23.1.1", vl_orcada);

        param.put("23.1.1e",
                getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02266', '02268', '02271', '02273', '02275') \n"
                        + "or fh.ID_SUBFUNCAO_SIOPE = '365FUN')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and su.id_funcao = '365'\n"
                        + "\n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));

        param.put("23.1.1g",
                getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02266', '02268', '02271', '02273', '02275') \n"
                        + "or fh.ID_SUBFUNCAO_SIOPE = '365FUN')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and su.id_funcao = '365'\n"
                        + "\n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));

        // getPrevisaoProprios with false returns dotação plus period credits (key 23.1.2d); with
        // true it returns the dotação alone (key 23.1.2). Its r alias is the recurso of the
        // ficha's aplicação, so r.cod_siope is that recurso's code.
        vl_orcada = getPrevisaoProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('212', '201', '204', '211', '294', '297') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))", false);

        param.put("23.1.2d", vl_orcada);

        vl_orcada = getPrevisaoProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('212', '201', '204', '211', '294', '297') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))", true);

        param.put("23.1.2", vl_orcada);

        // Commitments and liquidations for the same own-resource filter, stored as 23.1.2e and
        // 23.1.2g.
        double valor = getEmpenhadaProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('212', '201', '204', '211', '294', '297') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))");
        param.put("23.1.2e", valor);
        valor = getLiquidadaProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('212', '201', '204', '211', '294', '297') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))");

        param.put("23.1.2g", valor);

        // Keys 23.2.1 follow the 23.1.1 pattern for a different aplicação list and three SIOPE
        // codes.
        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02260','02261','02262','02267',  '02269', '02272', '02274', '02276') \n"
                + "or fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and su.id_funcao = '365'\n"
                + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'   ", false);

        param.put("23.2.1d",
                vl_orcada
                + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02260','02261','02262','02267',  '02269', '02272', '02274', '02276') \n"
                        + "or fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and su.id_funcao = '365'\n"
                        + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'   ", false, false));
        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02260','02261','02262','02267',  '02269', '02272', '02274', '02276') \n"
                + "or fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and su.id_funcao = '365'\n"
                + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'   ", false);

        param.put("23.2.1", vl_orcada);
        param.put("23.2.1e",
                getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02260','02261','02262','02267',  '02269', '02272', '02274', '02276') \n"
                        + "or fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and su.id_funcao = '365'\n"
                        + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'  ", false));
        param.put("23.2.1g",
                getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02260','02261','02262','02267',  '02269', '02272', '02274', '02276') \n"
                        + "or fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and su.id_funcao = '365'\n"
                        + "--and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'  ", false));

        // 23.2.2d uses getPrevisaoProprios, whose filter here tests fh.ID_SUBFUNCAO_SIOPE instead
        // of r.cod_siope.
        vl_orcada = getPrevisaoProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('213', '202', '205', '298', '295') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and fh.ID_SUBFUNCAO_SIOPE in ('365TCEP', '365ORDEP', '365OTRP', '365P')))", false);

        param.put("23.2.2d", vl_orcada);

        // Key 23.2.2 comes from the forecast table CONTABIL_PREVISAO_DESPESA with ESPECIE 'I', not
        // from the dotação column used for 23.1.2.
        vl_orcada = getPrevisaoDespesa("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('213', '202', '205', '298', '295') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and r.cod_siope in ('365TCEP', '365ORDEP', '365OTRP', '365P')))", true);
        param.put("23.2.2", vl_orcada);
        valor = getEmpenhadaProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and (substring (fh.id_aplicacao, 3, 3) in ('213', '202', '205', '298', '295') "
                + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                + "and r.cod_siope in ('365TCEP', '365ORDEP', '365OTRP', '365P')))");

        param.put("23.2.2e", valor);
        param.put("23.2.2g",
                getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and (substring (fh.id_aplicacao, 3, 3) in ('213', '202', '205', '298', '295') "
                        + "or (substring (fh.id_aplicacao, 3, 3) in ('210', '200') "
                        + "and r.cod_siope in ('365TCEP', '365ORDEP', '365OTRP', '365P')))"));

        double soma = 0.00;

        // Keys 24.1 cover subfunção 361 across FUNDEB aplicações: dotação, dotação plus credits,
        // commitments and liquidations, in that order.
        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");

        soma = vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                        + "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);

        param.put("24.1d", soma);
        soma = 0.00;
        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");
        param.put("24.1", vl_orcada);
        soma = 0.00;
        soma = getEmpenhadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        param.put("24.1e", soma);
        soma = 0.00;
        soma = getLiquidadaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        param.put("24.1g", soma);

        // SQL AND binds tighter than OR, so in "(... in ('22100') or ... in ('220') and su ...)"
        // the subfunção list applies only to the '220' test. Aplicações with '22100' at positions
        // 3 to 7 pass whatever their subfunção.
        vl_orcada = getPrevisaoProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('122', '361', '366', '367', '368')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false);
        param.put("24.2d", vl_orcada);
        vl_orcada = getPrevisaoProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('122', '361', '366', '367', '368')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", true);
        param.put("24.2", vl_orcada);
        valor1 = getEmpenhadaProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('122', '361', '366', '367', '368')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')");
        param.put("24.2e", valor1);
        valor1 = getLiquidadaProprios("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('122', '361', '366', '367', '368')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')");
        param.put("24.2g", valor1);

        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('362'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('362')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')");
        // 25d adds credits dated in the period to the dotação of subfunção 362 fichas.
        param.put("25d",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false));
        vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('362'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('362')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')");
        // Key 25 adds vl_orcada to credits dated in January, because getCreditoDespesasFundeb with
        // true replaces the period with month(e.DATA) <= 1.
        param.put("25",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", true));
        param.put("25e",
                getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false));
        param.put("25g",
                getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('362')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false));

        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('364'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('364')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')");
        // Keys 26 repeat the 25 pattern for subfunção 364, including the January-only credits for
        // key 26.
        param.put("26d",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false));
        vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('364'))\n"
                + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('364')))\n"
                + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')");
        param.put("26",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", true));
        param.put("26e",
                getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false));
        param.put("26g",
                getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO , 3 , 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364'))\n"
                        + "or (substring(fh.ID_APLICACAO , 3 , 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO , 3 , 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) in ('364')))\n"
                        + "and substring(de.ID_DESPESA , 2 , 2) not in ('71', '73', '74')", false));

        // Key 28d limits the aplicação to 02261 and 05261. Key 28 and its e and g columns accept
        // any aplicação whose third character is 2, with the same excluded subfunções.
        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");
        param.put("28d",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false));
        vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 3 , 1) in ('2')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'");
        param.put("28",
                vl_orcada_inicial
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 3 , 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", true));
        param.put("28e",
                getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 3 , 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("28g",
                getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 3 , 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));

        // Keys 40 cover aplicações with 221, 211, 231 or 241 at positions 3 to 5 under recursos
        // 01, 02 and 05.
        vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01','02', '05')\n"
                + "and substring(fh.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'");
        param.put("40",
                vl_orcada_inicial
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false));
        param.put("40e",
                getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("40g",
                getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'", false));

        // FUNDEB 05 fichas with the VCS SIOPE codes or aplicações 280 to 282. These 41 keys are
        // subtracted from the matching 43 keys below.
        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') "
                + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('280', '281', '282'))"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('05')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        param.put("41d",
                vl_orcada
                + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') "
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('280', '281', '282'))"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('05')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false, false));
        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') "
                + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('280', '281', '282'))"
                + "and substring(fh.ID_APLICACAO , 1 , 2) in ('05')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        param.put("41", vl_orcada);
        param.put("41e",
                getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') "
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('280', '281', '282'))"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('05')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("41g",
                getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') "
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('280', '281', '282'))"
                        + "and substring(fh.ID_APLICACAO , 1 , 2) in ('05')\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));

        // Keys 42 match despesa codes whose first five characters are 46907, with the fifth
        // character in 1 to 7.
        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = 12 \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'\n"
                + "AND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') \n"
                + "AND SUBSTRING(DE.ID_DESPESA , 5 , 1) IN ('1','2','3','4','5','6','7')");
        param.put("42d",
                vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = 12 \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA , 5 , 1) IN ('1','2','3','4','5','6','7')", false));
        vl_orcada = getPrevisaoDespesasFundeb("\n"
                + "AND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') \n"
                + "AND SUBSTRING(DE.ID_DESPESA , 5 , 1) IN ('1','2','3','4','5','6','7')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ");
        param.put("42", vl_orcada
                + getCreditoDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA , 5 , 1) IN ('1','2','3','4','5','6','7') "
                        + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                        + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                        + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", true));

        param.put("42e", getEmpenhadaDespesasFundeb("\n"
                + "AND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') \n"
                + "AND SUBSTRING(DE.ID_DESPESA , 5 , 1) IN ('1','2','3','4','5','6','7') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));
        param.put("42g", getLiquidadaDespesasFundeb("\n"
                + "AND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') \n"
                + "AND SUBSTRING(DE.ID_DESPESA , 5 , 1) IN ('1','2','3','4','5','6','7') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false));

        // Key 43 filter: the listed SIOPE codes, or aplicação segments at positions 3 to 5, or any
        // aplicação starting with 052 or 022 except those starting with 0526, 0527, 0226 or 0227.
        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE',"
                + "'361OTR',"
                + "'361PDD',"
                + "'361PNAE',"
                + "'361PNAT',"
                + "'361TCE',"
                + "'362ORDE',"
                + "'362OTR',"
                + "'362PDD',"
                + "'362PNAE',"
                + "'362PNAT',"
                + "'362TCE',"
                + "'363ORDE',"
                + "'363OTR',"
                + "'363PDD',\n"
                + "'363PNAE',"
                + "'363PNAT',"
                + "'363TCE',"
                + "'364ORDE',"
                + "'365ORDE',"
                + "'365ORDEP',"
                + "'365OTR',"
                + "'365OTRP',"
                + "'365PDD',"
                + "'365PDDP',"
                + "'365PNAE',"
                + "'365PNAEP',"
                + "'365PNAT',"
                + "'365PNATP',"
                + "'365TCE',"
                + "'365TCEP') \n"
                + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('204', "
                + "'205', '206', '207', '232',"
                + "'233', '242', '243', '283', '284',"
                + "'285', '286', '287', '288',"
                + "'291', '292', '293', '294', '295', \n'296', '297', '298', '299') \n"
                + "or (substring (fh.id_aplicacao, 1, 3) = '052' and substring (fh.id_aplicacao, 1, 4) not in ('0526', '0527'))\n"
                + "or (substring (fh.id_aplicacao, 1, 3) = '022' and substring (fh.id_aplicacao, 1, 4) not in ('0226', '0227'))"
                + ")\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", false);

        // With outrosOrgaos true the helpers drop the orgao list and read every órgão whose
        // tipo_orgao is not 'P', limited only to function 12. Those totals are added into key 43.
        double vl_orcada_outros = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", true);

        double vl_credito_outros = getCreditoDespesasEspecificaFundeb("\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", false, true);
        // Example: dotação 5000, other órgãos' dotação 800, their credits 100, own credits 200 and
        // key 41d 600 give 43d = 5000 + 800 + 100 + 200 - 600 = 5500.
        param.put("43d",
                vl_orcada
                + vl_orcada_outros
                + vl_credito_outros
                + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE',"
                        + "'361OTR',"
                        + "'361PDD',"
                        + "'361PNAE',"
                        + "'361PNAT',"
                        + "'361TCE',"
                        + "'362ORDE',"
                        + "'362OTR',"
                        + "'362PDD',"
                        + "'362PNAE',"
                        + "'362PNAT',"
                        + "'362TCE',"
                        + "'363ORDE',"
                        + "'363OTR',"
                        + "'363PDD',\n"
                        + "'363PNAE',"
                        + "'363PNAT',"
                        + "'363TCE',"
                        + "'364ORDE',"
                        + "'365ORDE',"
                        + "'365ORDEP',"
                        + "'365OTR',"
                        + "'365OTRP',"
                        + "'365PDD',"
                        + "'365PDDP',"
                        + "'365PNAE',"
                        + "'365PNAEP',"
                        + "'365PNAT',"
                        + "'365PNATP',"
                        + "'365TCE',"
                        + "'365TCEP') \n"
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('204', "
                        + "'205', '206', '207', '232',"
                        + "'233', '242', '243', '283', '284',"
                        + "'285', '286', '287', '288',"
                        + "'291', '292', '293', '294', '295', \n'296', '297', '298', '299') \n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '052' and substring (fh.id_aplicacao, 1, 4) not in ('0526', '0527'))\n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '022' and substring (fh.id_aplicacao, 1, 4) not in ('0226', '0227'))"
                        + ")\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", false, false)
                - getCampo(param, "41d"));

        vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE',"
                + "'361OTR',"
                + "'361PDD',"
                + "'361PNAE',"
                + "'361PNAT',"
                + "'361TCE',"
                + "'362ORDE',"
                + "'362OTR',"
                + "'362PDD',"
                + "'362PNAE',"
                + "'362PNAT',"
                + "'362TCE',"
                + "'363ORDE',"
                + "'363OTR',"
                + "'363PDD',\n"
                + "'363PNAE',"
                + "'363PNAT',"
                + "'363TCE',"
                + "'364ORDE',"
                + "'365ORDE',"
                + "'365ORDEP',"
                + "'365OTR',"
                + "'365OTRP',"
                + "'365PDD',"
                + "'365PDDP',"
                + "'365PNAE',"
                + "'365PNAEP',"
                + "'365PNAT',"
                + "'365PNATP',"
                + "'365TCE',"
                + "'365TCEP') \n"
                + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('204', "
                + "'205', '206', '207', '232',"
                + "'233', '242', '243', '283', '284',"
                + "'285', '286', '287', '288',"
                + "'291', '292', '293', '294', '295', \n'296', '297', '298', '299') \n"
                + "or (substring (fh.id_aplicacao, 1, 3) = '052' and substring (fh.id_aplicacao, 1, 4) not in ('0526', '0527'))\n"
                + "or (substring (fh.id_aplicacao, 1, 3) = '022' and substring (fh.id_aplicacao, 1, 4) not in ('0226', '0227'))"
                + ")\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", false);

        // Key 41 is subtracted here, as in 43d, 43e and 43g.
        param.put("43", vl_orcada
                + vl_orcada_outros
                + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE',"
                        + "'361OTR',"
                        + "'361PDD',"
                        + "'361PNAE',"
                        + "'361PNAT',"
                        + "'361TCE',"
                        + "'362ORDE',"
                        + "'362OTR',"
                        + "'362PDD',"
                        + "'362PNAE',"
                        + "'362PNAT',"
                        + "'362TCE',"
                        + "'363ORDE',"
                        + "'363OTR',"
                        + "'363PDD',\n"
                        + "'363PNAE',"
                        + "'363PNAT',"
                        + "'363TCE',"
                        + "'364ORDE',"
                        + "'365ORDE',"
                        + "'365ORDEP',"
                        + "'365OTR',"
                        + "'365OTRP',"
                        + "'365PDD',"
                        + "'365PDDP',"
                        + "'365PNAE',"
                        + "'365PNAEP',"
                        + "'365PNAT',"
                        + "'365PNATP',"
                        + "'365TCE',"
                        + "'365TCEP') \n"
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('204', "
                        + "'205', '206', '207', '232',"
                        + "'233', '242', '243', '283', '284',"
                        + "'285', '286', '287', '288',"
                        + "'291', '292', '293', '294', '295', \n'296', '297', '298', '299') \n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '052' and substring (fh.id_aplicacao, 1, 4) not in ('0526', '0527'))\n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '022' and substring (fh.id_aplicacao, 1, 4) not in ('0226', '0227'))"
                        + ")\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", true, false) - getCampo(param, "41"));

        // Key 43e adds own and other-órgão commitments and subtracts 41e, mirroring 43d.
        double vl_empenhada_outros = getEmpenhadaDespesasEspecificaFundeb("\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", true);

        param.put("43e",
                getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE',"
                        + "'361OTR',"
                        + "'361PDD',"
                        + "'361PNAE',"
                        + "'361PNAT',"
                        + "'361TCE',"
                        + "'362ORDE',"
                        + "'362OTR',"
                        + "'362PDD',"
                        + "'362PNAE',"
                        + "'362PNAT',"
                        + "'362TCE',"
                        + "'363ORDE',"
                        + "'363OTR',"
                        + "'363PDD',\n"
                        + "'363PNAE',"
                        + "'363PNAT',"
                        + "'363TCE',"
                        + "'364ORDE',"
                        + "'365ORDE',"
                        + "'365ORDEP',"
                        + "'365OTR',"
                        + "'365OTRP',"
                        + "'365PDD',"
                        + "'365PDDP',"
                        + "'365PNAE',"
                        + "'365PNAEP',"
                        + "'365PNAT',"
                        + "'365PNATP',"
                        + "'365TCE',"
                        + "'365TCEP') \n"
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('204', "
                        + "'205', '206', '207', '232',"
                        + "'233', '242', '243', '283', '284',"
                        + "'285', '286', '287', '288',"
                        + "'291', '292', '293', '294', '295', \n'296', '297', '298', '299') \n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '052' and substring (fh.id_aplicacao, 1, 4) not in ('0526', '0527'))\n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '022' and substring (fh.id_aplicacao, 1, 4) not in ('0226', '0227'))"
                        + ")\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", false)
                + vl_empenhada_outros - getCampo(param, "41e"));

        // Key 43g follows the same pattern with liquidations and 41g.
        double vl_liquidada_outros = getLiquidadaDespesasEspecificaFundeb("\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", true);

        param.put("43g",
                getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE',"
                        + "'361OTR',"
                        + "'361PDD',"
                        + "'361PNAE',"
                        + "'361PNAT',"
                        + "'361TCE',"
                        + "'362ORDE',"
                        + "'362OTR',"
                        + "'362PDD',"
                        + "'362PNAE',"
                        + "'362PNAT',"
                        + "'362TCE',"
                        + "'363ORDE',"
                        + "'363OTR',"
                        + "'363PDD',\n"
                        + "'363PNAE',"
                        + "'363PNAT',"
                        + "'363TCE',"
                        + "'364ORDE',"
                        + "'365ORDE',"
                        + "'365ORDEP',"
                        + "'365OTR',"
                        + "'365OTRP',"
                        + "'365PDD',"
                        + "'365PDDP',"
                        + "'365PNAE',"
                        + "'365PNAEP',"
                        + "'365PNAT',"
                        + "'365PNATP',"
                        + "'365TCE',"
                        + "'365TCEP') \n"
                        + "OR substring(fh.ID_APLICACAO , 3 , 3) IN ('204', "
                        + "'205', '206', '207', '232',"
                        + "'233', '242', '243', '283', '284',"
                        + "'285', '286', '287', '288',"
                        + "'291', '292', '293', '294', '295', \n'296', '297', '298', '299') \n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '052' and substring (fh.id_aplicacao, 1, 4) not in ('0526', '0527'))\n"
                        + "or (substring (fh.id_aplicacao, 1, 3) = '022' and substring (fh.id_aplicacao, 1, 4) not in ('0226', '0227'))"
                        + ")\n"
                        + "and substring(fu.ID_FUNCAO , 1 , 2) = '12'", false) + vl_liquidada_outros - getCampo(param, "41g"));

        String recurso = "";
        String sql2 = "";
        String order = "\nORDER BY 2, 1, 4";
        double vl_processado1 = 0.00;
        double vl_processado2 = 0.00;
        double vl_pagamento1 = 0.00;
        double vl_pagamento2 = 0.00;
        double vl_anterior1 = 0.00;
        double vl_anterior2 = 0.00;
        double vl_liquidado = 0.00;
        double vl_cancelado1 = 0.00;
        double vl_cancelado2 = 0.00;
        double vl_nao_processado1 = 0.00;
        double vl_nao_processado2 = 0.00;
        double total_nao_processado = 0.00;
        double total_pagamento = 0.00;
        double total_anterior = 0.00;
        double total_processado = 0.00;
        double total_liquidado = 0.00;
        double tot = 0.00;
        where = "\nsubstring(fh.ID_APLICACAO , 1 , 3) in ('012')";
        String substring2 = "\nsubstring(d.ID_APLICACAO , 1 , 3) in ('012')";
        String cmd = "SELECT count(1)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO in ( " + orgao + ") and " + where;
        rs = c.createStatement().executeQuery(cmd);
        rs.next();
        // One row per órgão and 5-character aplicação prefix starting with '012'. Each pass
        // assigns rather than adds the vl_ values, so after the loop they hold the last row's
        // results. The calls below pass them as starting values to calculoRestoEspecifica, which
        // adds to them.
        cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO , 1 , 5)||'0000' as ID_RECURSO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO in ( " + orgao + ") and" + where + order;
        rs = c.createStatement().executeQuery(cmd);
        while (rs.next()) {
          recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";
          vl_anterior1 = somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
          vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
          vl_liquidado = somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
          vl_pagamento1 = somaPlanoConta("'891210200'", recurso, rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
          vl_pagamento2 = somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
          vl_cancelado1 = somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
          vl_cancelado2 = somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
          // Month-13 entries are read only when bimestre2 is 12.
          if (bimestre2 == 12) {
            vl_processado1 = somaPlanoContaMes13("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
            vl_processado2 = somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
          }
        }
        double total_cancelado = 0.00;
        double total = 0.00;
        // Repeated codes in this list do not change an IN test. With start 3 and length 3, a
        // ledger aplicação such as '012120000' yields '212', and the recurso filter sees '01', so
        // its entries count in 46.1.
        String aplicacoes = "'213', '202', '205', '298', '295', '200', '221', '220','213', '202', '205', '298', '295','212', '201', '204', '211', '294', '297','210', '200'";
        String recursos = "'01', '03', '04', '91', '93', '94'";
        // Key 46.1 adds three accounts, each as credits minus debits, for the own-resource
        // aplicações. 46.1j adds four other accounts over the same filter.
        total = somaPlanoConta("'631100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'631300000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'632100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);
        param.put("46.1", total);
        total_cancelado = somaPlanoConta("'631910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'631990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'632910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'632990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);
        param.put("46.1j", total_cancelado);
        progress.setProgress(i++);
        total_cancelado = 0.00;
        total = 0.00;
        aplicacoes = "'266', '268', '271', '273', '275', '260', '261', '262', '267', '269', '272', '274', '276', '261', '261', '260', '262', '263', '260', '262', '263', '264', '264', '265', '265', '277'";
        recursos = "'02', '05'";
        // The same calculation for recursos 02 and 05, written to 46.2 and 46.2j.
        total = somaPlanoConta("'631100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'631300000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'632100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);
        param.put("46.2", total);
        total_cancelado = somaPlanoConta("'631910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'631990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'632910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos)
                + somaPlanoConta("'632990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);
        param.put("46.2j", total_cancelado);
        progress.setProgress(i++);
        total_cancelado = 0.00;
        total = 0.00;

        // Global.condVariacao is spliced as the first WHERE condition of the variação subquery, so
        // it must be a complete SQL condition over the V, ev and p aliases.
        String whereSql = Global.condVariacao;
        String where_sql = "\nWHERE E.ID_ORGAO IN (" + orgao + ")\nAND E.ID_EXERCICIO < " + exercicio + "\n";
        // VALOR is E.VALOR - (earlier payments - (-1 × sum of earlier variações)). Example: value
        // 1000, earlier payments 300 and variações summing -50 give 1000 - (300 - 50) = 750.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + (exercicio) + "), 0.00) -\n"
                + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                + "     FROM CONTABIL_VARIACAO V \n"
                + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                + "     WHERE  " + whereSql + "\n"
                + "AND V.ID_ORGAO IN (" + (orgao) + ")\n"
                + "AND V.ID_EXERCICIO < " + (exercicio) + "\n"
                + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // Limits the rows to EMR empenhos dated before exercicio whose aplicação starts with
        // '02662' or is one of five full codes. FD joins on the same keys as FH, so both tests
        // look at the same ficha.
        cmd = "and E.TIPO_DESPESA IN ('EMR')\n"
                + "AND year ( E.DATA) < " + (exercicio) + "\n"
                + "AND (SUBSTRING(fh.ID_APLICACAO , 1 , 5) IN ('02662')\n"
                + "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";
        String ord = "\nORDER BY R.ID_RECURSO, E.DATA";
        double vl_empenhado = 0.00;
        vl_liquidado = 0.00;
        double vl_anulacao = 0.00;
        vl_pago = 0.00;
        double vl_divida = 0.00;
        double divida2 = 0.00;
        double total_empenhado = 0;
        double total_pago = 0;
        // i is reset and reused as the loop index. After the loop it equals the number of rows,
        // and that count becomes the next progress value.
        i = 0;
        total_liquidado = 0;
        double total_anulacao = 0;
        sql = sql + where_sql + cmd + ord;
        // Each row is an Object[] in SELECT order: index 1 is ID_EMPENHO, 10 is VALOR, 11 is
        // ID_EXERCICIO and 12 is TIPO_DESPESA. The helpers below read those positions.
        Vector qry = acesso.getVector(sql, false);
        // For each empenho it queries the committed, liquidated, annulled-liquidation and paid
        // amounts up to data2 and adds them to running totals.
        for (i = 0; i < qry.size(); i++) {
          Object[] itm = (Object[]) qry.get(i);
          vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));

          vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), false);

          vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), true);

          vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
          total_liquidado += vl_liquidado;
          total_empenhado += vl_empenhado;
          total_anulacao += vl_anulacao;
          total_pago += vl_pago;
        }
        vl_divida = (total_empenhado - total_pago);

        progress.setProgress(i++);

        total_cancelado = 0;
        total = 0;
        double valor_pago = 0.00;
        boolean combo_siope = false;
        String substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";
        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";
        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = 12\n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365')";
        combo_siope = false;
        // especifico false orders the recurso list and adds no cr join. combo_siope false keeps cr
        // out of the ledger sums, which matches a where that never mentions CR.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "13.1i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261')";
        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('02261', '05261')";
        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261')\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '366', '367') ";
        combo_siope = false;
        // Cell 13.2i uses the same aplicações with subfunções 361, 366 and 367.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "13.2i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') ";
        where = where
                + "\nand substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365') ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "14.1i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') ";
        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02260', '02262', '02263', '05260', '05262', '05263') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "14.2i", substring2, combo_siope);
        progress.setProgress(i++);

        // These filters test CR.COD_SIOPE, so especifico and combo_siope are both true. The first
        // joins cr in the recurso-list query and the second joins it in every ledger sum; with
        // either false, that query would have no CR alias.
        substring = "\nand (substring(fh.ID_APLICACAO , 1 , 4) in ('0226') ";

        substring2 = "\nand (substring(fh.ID_APLICACAO , 1 , 4) in ('0226') ";

        where = "\nand (substring(fh.ID_APLICACAO , 1 , 4) in ('0226') \n"
                + "and (substring(fh.ID_APLICACAO ,9 , 1) IN ('1') "
                + "AND CR.COD_SIOPE in ('365FUN')))\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = true;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, true, substring, false, param, "23.1.1i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('01212') ";

        substring2 = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('01212') ";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and substring(fh.ID_APLICACAO , 3 , 3) in ('212') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('122', '365', '366', '367', '368') ";
        combo_siope = false;
        // Own-resource cell 23.1.2i: especifico true joins cr even though this filter does not
        // test it, and the order clause is dropped.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, true, substring, false, param, "23.1.2i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 4) in ('0226') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 4) in ('0226') ";

        where = "\nand (substring(fh.ID_APLICACAO , 1 , 4) in ('0226') \n"
                + "and (substring(fh.ID_APLICACAO ,9 , 1) IN ('2') "
                + "AND CR.COD_SIOPE IN ('365FUNP')))\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = true;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, true, substring, false, param, "23.2.1i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('01213', '01210') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('01213', '01210') ";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 2) in ('01', '03', '04') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12'\n"
                + "and substring(fh.ID_APLICACAO , 3 , 3) in ('213', '210') \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('122', '365', '366', '367', '368') ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, true, substring, false, param, "23.2.2i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261')";

        substring2 = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261')";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261')"
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361', '365', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "24.1i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('01220')";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('01220')";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('01220') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('361') ";
        combo_siope = false;
        // Cell 24.2i covers aplicação 01220 with subfunção 361.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "24.2i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('362') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "25i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('364') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "26i", substring2, combo_siope);

        substring = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 5) in ('02261', '05261') ";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('02261', '05261') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('363') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "27i", substring2, combo_siope);

        progress.setProgress(i++);
        substring = "\nand substring(fh.ID_APLICACAO , 3 , 1) in ('2') ";

        substring2 = "\nand substring(d.ID_APLICACAO , 3 , 1) in ('2') ";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 5) in ('2') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = false;
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "28i", substring2, combo_siope);

        progress.setProgress(i++);
        substring = "\nand substring(fh.ID_APLICACAO , 1 , 2) in ('01','02', '05') "
                + "\nand substring(fh.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 2) in ('01','02', '05') "
                + "\nand substring(d.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')";

        where = "\nand substring(fh.ID_APLICACAO , 1 , 2) in ('01','02', '05') "
                + "\nand substring(fh.ID_APLICACAO , 3 , 3) in ('221', '211', '231', '241')"
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'";
        // combo_siope keeps the false value set for 28i, which suits this where because it does
        // not mention CR.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "40i", substring2, combo_siope);

        progress.setProgress(i++);
        substring = "\nand substring(fh.ID_APLICACAO ,9 , 1) IN ('2')";

        substring2 = "\nand substring(d.ID_APLICACAO ,9 , 1) IN ('2')";

        where = "\nand (substring(fh.ID_APLICACAO ,9 , 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = true;
        // CR appears in the where again, so especifico and combo_siope are both true for 41i.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, true, substring, false, param, "41i", substring2, combo_siope);
        progress.setProgress(i++);

        substring = "";

        substring2 = "";

        where = "\nAND SUBSTRING(DE.ID_DESPESA , 1 , 5) IN ('46907') "
                + "\nAND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') "
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        combo_siope = false;
        // Cell 42i adds no aplicação restriction; the where limits only the despesa code, function
        // and despesa digits.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, false, substring, false, param, "42i", substring2, combo_siope);
        substring = "\nand substring(fh.ID_APLICACAO , 1 , 2) not in ('01','02', '05') "
                + "\nand substring(fh.ID_APLICACAO , 3 , 3) not in ('221', '211', '231', '241')"
                + "\nand substring(fh.ID_APLICACAO ,9 , 1) NOT IN ('2')";

        substring2 = "\nand substring(d.ID_APLICACAO , 1 , 2) not in ('01','02', '05') "
                + "\nand substring(d.ID_APLICACAO , 3 , 3) not in ('221', '211', '231', '241')"
                + "\nand substring(d.ID_APLICACAO ,9 , 1) NOT IN ('2')";

        where = "\nand (substring(fh.ID_APLICACAO ,9 , 1) NOT IN ('2') "
                + "\nAND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                + "\nAND SUBSTRING(DE.ID_DESPESA , 1 , 5) not IN ('46907') "
                + "\nAND SUBSTRING(DE.ID_DESPESA , 5 , 1) not IN ('1','2','3','4','5','6','7') "
                + "\nand substring(fh.ID_APLICACAO , 1 , 2) not in ('01','02', '05') "
                + "\nand substring(fh.ID_APLICACAO , 3 , 3) not in ('221', '211', '231', '241')"
                + "\nand substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'";
        combo_siope = true;
        // Cell 43i uses negated filters and tests CR, so both flags are true.
        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1,
                vl_pagamento2, tot, true, substring, false, param, "43i", substring2, combo_siope);

        progress.setProgress(i++);

        // saldo das contas bancárias dos recursos do FUNDEB
        sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
        where = "\n"
                + "AND substring(C.ID_RECURSO , 1 , 4) in ('0225', '0525', '0226', '0227', '0526', '0527' ) AND C.ATIVO = 'S'";
        sql += where;
        double vl_saldo = 0.00;
        qry = acesso.getVector(sql);
        // For each active account the balance is getAnterior + getDeposito - getRetirada, which
        // together cover the whole previous year: January to November net plus transfer rows, then
        // December deposits and withdrawals. Example: 400 net, 100 of transfers, 80 deposited and
        // 30 withdrawn in December give 550.
        for (i = 0; i < qry.size(); i++) {
          progress.setProgress(i);
          Object[] itm = (Object[]) qry.get(i);
          double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
          double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
          double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
          vl_saldo += (vl_anterior + vl_deposito - vl_retirada);
        }
        param.put("47f", vl_saldo);

        // The same balance for accounts of the listed recursos or of any recurso flagged
        // vinculo_educacao 'S', written to key 47.
        sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
        where = "\n"
                + "AND (substring(C.ID_RECURSO , 1 , 4) in ('02280', '05280', '02281', '05281', '02282', '05282') \n"
                + "or c.id_recurso in (select id_recurso from contabil_recurso ru where ru.vinculo_educacao = 'S')) AND C.ATIVO = 'S'";
        sql += where;
        vl_saldo = 0.00;
        qry = acesso.getVector(sql);
        for (i = 0; i < qry.size(); i++) {
          progress.setProgress(i);
          Object[] itm = (Object[]) qry.get(i);
          double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
          double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
          double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
          vl_saldo += (vl_anterior + vl_deposito - vl_retirada);
        }
        param.put("47", vl_saldo);

        double param_51_soma = 0;
        double param_51_sub = 0;
        param_51_soma += vl_saldo;
        double vl_recebido;
        // Collections for FUNDEB aplicações excluding top-level receita groups 95 and 97. Up to
        // 2017 they match receita prefixes 172401 and 172402, later prefix 175. Here ru is the
        // receita alias four levels up inside getReceita.
        if (exercicio <= 2017) {
          vl_recebido = getReceita("\n"
                  + "and substring(ru.ID_RECEITA , 1 , 2) not in ('95', '97') \n"
                  + "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05') "
                  + "and substring(r.ID_RECEITA , 1 , 6) in ('172401', '172402') "
          );
        } else {
          vl_recebido = getReceita("\n"
                  + "and substring(ru.ID_RECEITA , 1 , 2) not in ('95', '97') \n"
                  + "and substring(fh.ID_APLICACAO , 1 , 2) in ('02', '05') "
                  + "and substring(r.ID_RECEITA , 1 , 3) in ('175') "
          );
        }
        // Copies whatever 5.1b holds at this point, read through Util.extrairDouble.
        param.put("48", getCampo(param, "5.1b"));

        param.put("48f", soma11_1b + getCampo(param, "11.2b"));
        param_51_soma += vl_recebido;

        progress.setProgress(i++);
        double value = 0.00;
        // The two-argument overload with false reads current-year EMO, EOA, SEO and SOA empenhos
        // paid in the period. The later calls with true read EMR, ERA, SER and SRA empenhos of
        // earlier years paid this year.
        value = getPagaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264',"
                + "'02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268',"
                + " '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                + "\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365', '361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        param.put("49.1f", value);
        // In this filter ru is the recurso of the ficha's aplicação, joined inside
        // getPagaDespesasFundeb, so vinculo_educacao is tested on the aplicação.
        value = getPagaDespesasFundeb("\n"
                + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02280', '05280', '02281', '05281', '02282', '05282') or ru.vinculo_educacao = 'S') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "--and substring(su.ID_FUNCAO , 1 , 3) in ('365', '361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", false);
        param.put("49.1", value);
        param_51_sub += value;
        progress.setProgress(i++);

        value = getPagaDespesasFundeb("\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264',"
                + "'02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268',"
                + " '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                + "\n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365', '361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", true);
        param.put("49.2f", value);
        value = getPagaDespesasFundeb("\n"
                + "and (substring(fh.ID_APLICACAO , 1 , 5) in ('02280', '05280', '02281', '05281', '02282', '05282') or ru.vinculo_educacao = 'S') \n"
                + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365', '361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ", true);
        param.put("49.2", value);

        double vl_acumulado = 0.00;
        String aplicacao = "AND substring(FH.ID_APLICACAO ,3 , 3) in ('263')\n"
                + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";

        // From 2017 back, revenue is found by the item prefix 13250102. Later years use prefix
        // 1321 with recursos 02 and 05. Both join the recurso table, which the second "aplicacao"
        // filter needs for ru.vinculo_educacao.
        if (exercicio <= 2017) {
          sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                  + "FROM CONTABIL_FICHA_RECEITA FH\n"
                  + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                  + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                  + "left join contabil_recurso ru on ru.id_recurso = fh.id_aplicacao\n"
                  + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                  + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + (orgao) + ")\n"
                  + "AND D.ID_RECEITA like '13250102%'\n";
        } else {
          sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                  + "FROM CONTABIL_FICHA_RECEITA FH\n"
                  + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                  + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                  + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                  + "inner join contabil_recurso ru on ru.id_recurso = fh.id_aplicacao\n"
                  + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                  + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + (orgao) + ")\n"
                  + "AND D.ID_RECEITA like '1321%'\n"
                  + "AND substring(FH.ID_APLICACAO , 1 , 2) in ('02', '05')\n";
        }
        // The same base query runs twice with different aplicação filters. Each filter ends in
        // the ORDER BY, so the base query carries none.
        qry = acesso.getVector(sql + aplicacao, false);

        for (i = 0; i < qry.size(); i++) {
          Object[] itm = (Object[]) qry.get(i);
          // Each ficha adds its REO and ROA collections in the period, summed across the orgao
          // list.
          vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
        }
        param.put("50f", vl_acumulado);

        aplicacao = "AND (substring(FH.ID_APLICACAO ,3 , 3) in ('280', '281', '282')  or ru.vinculo_educacao = 'S')\n"
                + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";

        qry = acesso.getVector(sql + aplicacao, false);
        Object[] itm = null;
        vl_acumulado = 0.00;
        for (i = 0; i < qry.size(); i++) {
          itm = (Object[]) qry.get(i);
          vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
        }
        param.put("50", vl_acumulado);

        // Key 51 uses the current-year variants: movements before month bimestre2 plus transfer
        // rows, then the deposits and withdrawals of month bimestre2, which gives the balance at
        // the end of that month.
        sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
        where = "\n"
                + "AND substring(C.ID_RECURSO , 1 , 4) in ('0226') AND C.ATIVO = 'S'";
        sql += where;
        vl_saldo = 0.00;
        qry = acesso.getVector(sql);
        for (i = 0; i < qry.size(); i++) {
          progress.setProgress(i);
          itm = (Object[]) qry.get(i);
          double vl_anterior = getSaldoAtual(Util.extrairInteiro(itm[0]));
          double vl_deposito = getDepositoAtual(Util.extrairInteiro(itm[0]));
          double vl_retirada = getRetiradaAtual(Util.extrairInteiro(itm[0]));
          vl_saldo += (vl_anterior + vl_deposito - vl_retirada);
        }
        param.put("51", vl_saldo);

        // Sums retentions on liquidations through month bimestre2 for empenhos with no
        // non-retention payment through that month. It filters e.id_exercicio by Global.exercicio
        // rather than the exercicio field.
        sql = "SELECT sum(r.valor)--, e.id_empenho \n"
                + "FROM contabil_retencao r \n"
                + "INNER JOIN contabil_liquidacao l ON l.id_liquidacao = r.id_liquidacao\n"
                + "INNER JOIN contabil_empenho e ON e.id_regempenho = l.id_regempenho\n"
                + "inner join contabil_ficha_despesa fh on fh.id_ficha = e.id_ficha and fh.id_exercicio = e.id_exercicio and fh.id_orgao = e.id_orgao\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join contabil_recurso ru on ru.id_recurso = fh.id_recurso\n"
                + "WHERE e.tipo_despesa in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.id_exercicio = " + Global.exercicio + "\n"
                + "and e.id_orgao IN (" + (orgao) + ")\n"
                + "and month(l.[data]) <= " + bimestre2 + "\n"
                + "AND e.id_regempenho NOT IN (SELECT id_regempenho "
                + "FROM contabil_pagamento p "
                + "WHERE p.id_exercicio = e.id_exercicio AND p.id_orgao = e.id_orgao \n"
                + "AND p.PAGAMENTO_RETENCAO <> 'S' and month (p.data) <= " + bimestre2 + ")"
                + " and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
                + "and substring(su.ID_FUNCAO , 1 , 3) in ('365', '361', '366', '367', '368') \n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91'";
        // The same retention query runs twice with different suffixes: FUNDEB aplicações here for
        // 52.1f, and education recursos below for 52.1.
        cmd = "\n"
                + "and substring(fh.ID_APLICACAO , 1 , 5) in "
                + "('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264',\n"
                + "'02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', "
                + "'02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n";
        qry = acesso.getVector(sql + cmd);
        if (qry.size() > 0) {
          itm = (Object[]) qry.get(0);
          value = Util.extrairDouble(itm[0]);
        }
        param.put("52.1f", value);

        // In this query ru is joined on fh.id_recurso, so vinculo_educacao is tested on the
        // ficha's recurso, unlike in the payment helper.
        cmd = "\n"
                + "and (substring(fh.ID_RECURSO , 1 , 5) in ('02280', '05280', '02281', '05281', '02282', '05282') "
                + "\n"
                + "or ru.vinculo_educacao = 'S' )";

        qry = acesso.getVector(sql + cmd);
        if (qry.size() > 0) {
          itm = (Object[]) qry.get(0);
          value = Util.extrairDouble(itm[0]);
        }
        param.put("52.1", value);

        double valor_restos = 0;

        // The restos query again, now for '012' aplicações or recursos, with extract(year ...) as
        // the date test. valor_restos sums the VALOR column at index 10.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + (exercicio) + "), 0.00) -\n"
                + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                + "     FROM CONTABIL_VARIACAO V \n"
                + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                + "     WHERE  " + whereSql + "\n"
                + "AND V.ID_ORGAO IN (" + (orgao) + ")\n"
                + "AND V.ID_EXERCICIO < " + (exercicio) + "\n"
                + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        cmd = "\n"
                + "and E.TIPO_DESPESA IN ('EMR')\n"
                + "AND extract(year from E.DATA) < " + (exercicio) + "\n"
                + "AND (substring(FH.ID_APLICACAO , 1 , 3) in ('012')\n"
                + "OR substring(E.ID_RECURSO , 1 , 3) IN ('012'))";
        ord = "\nORDER BY R.ID_RECURSO, E.DATA";
        qry = acesso.getVector(sql + where_sql + cmd + ord);
        for (i = 0; i < qry.size(); i++) {
          itm = (Object[]) qry.get(i);
          valor_restos += Util.extrairDouble(itm[10]);
        }

        // Active '012' accounts with at least one movement through month bimestre2 in exercicio;
        // DISTINCT collapses the one row per movement that the join produces. Their balance is
        // taken with the previous-year helpers.
        sql = "SELECT DISTINCT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                + "ON C.ID_CONTA = MV.ID_CONTA \n"
                + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\nWHERE substring(C.ID_RECURSO , 1 , 3) in ('012') AND C.ATIVO = 'S'"
                + "\nAND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n"
                + "AND MV.ID_EXERCICIO = " + (exercicio) + " AND C.ID_ORGAO in ( " + (orgao) + ")";
        qry = acesso.getVector(sql);
        double saldo_bancario = 0.00;
        for (i = 0; i < qry.size(); i++) {
          itm = (Object[]) qry.get(i);
          double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
          double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
          double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
          saldo_bancario += (vl_anterior + vl_deposito - vl_retirada);
        }
        // restos a pagar acima do saldo bancário disponível
        if (valor_restos > saldo_bancario) {
          // Example: restos of 900 against a balance of 700 store 900; restos of 500 against 700
          // store 0.
          param.put("35", valor_restos);
        } else {
          param.put("35", 0.00);
        }
        // These six values come only from the setters; getReport does not compute them.
        param.put("52.2f", concBancFundeb);
        param.put("52.2", concBancSal);
        param.put("52.3f", valorRecFundeb);
        param.put("52.3", valorRecSal);
        param.put("52.4f", outrosValFundeb);
        param.put("52.4", outrosValSal);
        progress.setProgress(i++);

        // The one element of the list is the map itself. Every key written above, and every header
        // key from exibirRelatorio, is in it.
        lista.add(param);

      } catch (SQLException ex) {
        // An SQLException in this block is printed and skips lista.add, so the method returns an
        // empty list and the report gets no data row.
        ex.printStackTrace();
      }

      rs.getStatement().close();
    } catch (SQLException ex) {
      // Errors from novaTransacao, from the first query or from closing the statement become
      // RuntimeException. The finally block still closes the connection.
      throw new RuntimeException(ex);
    } finally {
      try {
        if (c != null) {
          c.close();
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return lista;

  }

    /*
     * Relatório Anexo VIII
     */
    /**
     * retorna o valor da receita por ficha
     *
     * @param id_ficha
     * @param status
     * @param id_orgao
     * @return valor da ficha
     */
    public double getReceita(String id_ficha, int status, String id_orgao) {
        // Sums REO and ROA launches of one ficha for the orgao list and exercicio. With mensal
        // false and bimestre2 = 4 the filter is month(DATA) <= 4; bimestre2 = 2 uses BETWEEN 1 AND
        // 2, which covers the same months as <= 2. id_ficha is inserted without quotes.
        String condicao = "";
        //condição para receita constante na tb CONTABIL_LANCTO_RECEITA
        if (mensal) {
            condicao = "\nAND DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( DATA) <= 12";
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO IN (" + orgao + ") AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + id_ficha + condicao;
        // An aggregate without GROUP BY returns one row. Util.extrairDouble converts its first
        // column into the returned double.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * retorna o valor da receita conforme a condição informada
     *
     * @param where_sql
     * @return
     */
    private double getReceita(String where_sql) {
        // Collection total with a filter supplied by the caller. r is the ficha's receita and t,
        // s, a and ru are its four ancestors, so callers can test ru.ID_RECEITA, r.ID_RECEITA or
        // fh.ID_APLICACAO. where_sql is appended after the period test and must start with and.
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA) <= 12";
        }

        String sql
                = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + condicao;

        sql += where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);

        double resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Calcula o saldo financeiro ano atual e anterior
     *
     * @param anterior
     * @param conexao
     * @param rs
     * @return o saldo financeiro
     */
    public double saldoFinanceiro(boolean anterior, Connection conexao, ResultSet rs) {
        // Reads the bank balance stored in CONTABIL_CAIXA for plan account 111111900 on the latest
        // matching movement date of the period. It returns 0 when no row matches or the query
        // fails, because the exception is only printed.
        String periodo = "";
        int id_exercicio = this.exercicio;

        if (mensal) {
            periodo = "\nAND MV.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            periodo = " and month (MV.DATA) <= 2";
        } else if (bimestre2 == 4) {
            periodo = " and month (MV.DATA) <= 4";
        } else if (bimestre2 == 6) {
            periodo = " and month (MV.DATA) <= 6";
        } else if (bimestre2 == 8) {
            periodo = " and month (MV.DATA) <= 8";
        } else if (bimestre2 == 10) {
            periodo = " and month (MV.DATA) <= 10";
        } else if (bimestre2 == 12) {
            periodo = " and month (MV.DATA) <= 12";
        }

        // anterior replaces the period with December of exercicio - 1 and switches the exercise
        // filter to that year.
        if (anterior) {
            id_exercicio = this.exercicio - 1;
            periodo = "\nAND month ( MV.DATA) = 12 AND YEAR ( MV.DATA) = " + id_exercicio
                    + "\nand MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
        }

        // Descending date order puts the latest day first, and only that first row is read.
        String order = "\norder by CC.DATA desc";
        double saldo = 0.00;
        String sql
                = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n"
                + "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n"
                + "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "AND MV.ID_ORGAO = CC.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n"
                + "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
                + "where CP.ID_ORGAO in ( " + orgao + ")\n"
                + "and pc.id_plano = '111111900'\n"
                + "and mv.id_exercicio = " + id_exercicio + periodo + order;
        try {
            rs = conexao.createStatement().executeQuery(sql);
            if (rs.next()) {
                saldo = rs.getDouble("SALDO_BANCO");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    }

    /**
     * Retorna o saldo da conta no exercício anterior
     *
     * @param id
     * @return o saldo anterior
     */
    private double getAnterior(int id) {
        // Previous-year part of an account balance: deposits ('D') minus withdrawals ('R') dated
        // January to November, both excluding transfer rows, plus every row flagged
        // TRANSF_ANTERIOR 'S' that year. Caixa accounts are excluded. getDeposito and getRetirada
        // add December, so the three together give the balance at 31 December.
        String condicao = "AND month ( M.DATA) < 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'D' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'R' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_retirada = Util.extrairDouble(lin[0]);

        double vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + (exercicio - 1) + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        // Net movement plus the rows carried over from the year before gives the balance before
        // December.
        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Retorna o saldo atual dos bancos
     *
     * @param id
     * @return saldo atual
     */
    private double getSaldoAtual(int id) {
        // Current-year counterpart of getAnterior: the net of months before bimestre2 plus
        // transfer rows. getDepositoAtual and getRetiradaAtual add month bimestre2 itself.
        // Example: bimestre2 = 6 covers January to May here and June in those two helpers.
        String condicao = "AND month ( M.DATA) < " + bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + exercicio + " AND M.ESPECIE = 'D' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + exercicio + " AND M.ESPECIE = 'R' "
                + "AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_retirada = Util.extrairDouble(lin[0]);

        double vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") "
                + "AND M.ID_EXERCICIO = " + exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Calcula o valor dos depósitos
     *
     * @param id id da conta Banco
     * @return valor depósitos
     */
    private double getDeposito(int id) {
        // December deposits of the previous year for one account, non-transfer and non-caixa rows
        // only.
        String condicao = "AND month ( M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + (exercicio - 1) + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula o valor dos depósitos atual
     *
     * @param id id da conta Banco
     * @return valor depósitos
     */
    private double getDepositoAtual(int id) {
        // Deposits of month bimestre2 in exercicio for one account, non-transfer rows only.
        String condicao = "AND month ( M.DATA) = " + bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula o valor das retiradas nos bancos
     *
     * @param id id da conta Banco
     * @return valor retiradas
     */
    private double getRetirada(int id) {
        // December withdrawals of the previous year for one account, excluding transfer rows.
        String condicao = "AND month ( M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + (exercicio - 1) + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula o valor das retiradas nos bancos atual
     *
     * @param id id da conta Banco
     * @return valor retiradas
     */
    private double getRetiradaAtual(int id) {
        String condicao = "";

        // Withdrawals of month bimestre2 in exercicio for one account, excluding transfer rows.
        condicao = "AND month ( M.DATA) = " + bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO IN (" + orgao + ") AND M.ID_EXERCICIO = " + exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Calcula os restos a pagar não processados por recurso
     *
     * @param rs
     * @param where a condição
     * @param conexao
     * @param total_anterior
     * @param total_cancelado
     * @param total_liquidado
     * @param total_nao_processado
     * @param total_pagamento
     * @param total_processado
     * @param vl_anterior1
     * @param vl_anterior2
     * @param vl_cancelado1
     * @param vl_cancelado2
     * @param vl_liquidado
     * @param vl_nao_processado1
     * @param vl_nao_processado2
     * @param vl_processado1
     * @param vl_processado2
     * @param vl_pagamento1
     * @param vl_pagamento2
     * @param tot
     * @param especifico
     * @param substring
     * @param cel49_2
     * @param param
     * @param cel
     * @param substring2
     * @param combo_siope2
     */
    public void calculoRestoEspecifica(ResultSet rs, String where, Connection conexao,
            double total_anterior, double total_cancelado, double total_liquidado, double total_nao_processado, double total_pagamento, double total_processado, double vl_anterior1, double vl_anterior2, double vl_cancelado1, double vl_cancelado2, double vl_liquidado, double vl_nao_processado1, double vl_nao_processado2, double vl_processado1, double vl_processado2, double vl_pagamento1, double vl_pagamento2, double tot, boolean especifico, String substring, boolean cel49_2, Map param, String cel, String substring2, boolean combo_siope2) {

        // Writes one restos-a-pagar cell. For each órgão and 5-character aplicação prefix matching
        // where, it adds ledger sums under the same filter and stores the accumulated
        // non-processed total under key cel. The numeric parameters are value copies, so the
        // additions made here stay local; only the map entry reaches the caller.
        String order = "";
        String join_especifico = "";
        total_pagamento = 0.00;

        // especifico adds the cr join that where clauses testing CR.COD_SIOPE need, and drops the
        // ORDER BY.
        if (especifico) {
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }

        String recurso = "";
        String cmd = "SELECT count(1)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO in ( " + orgao + ")\n"
                + "and substring(fh.ID_APLICACAO , 1 , 1) <> '9'";

        try {

            rs = conexao.createStatement().executeQuery(cmd);

            // SELECT count(1) returns one row, so this test only fails when the query returns
            // nothing. An exception is printed and leaves cel unset in the map.
            if (rs.next()) {
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO , 1 , 5)||'0000' as ID_RECURSO\n"
                        + "from CONTABIL_FICHA_DESPESA fh " + join_especifico
                        + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                        + "where O.ID_ORGAO in ( " + orgao + ")" + where + order;

                rs = conexao.createStatement().executeQuery(cmd);

                while (rs.next()) {
                    // The vl_ values are running totals over the rows (+=). Each row adds
                    // calculaRestosNaoProcessados of those running totals to total_nao_processado.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";

                    vl_anterior1 += somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    vl_anterior2 += somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);

                    vl_liquidado += somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);

                    vl_pagamento1 += somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    vl_pagamento2 += somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    vl_cancelado1 += somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    vl_cancelado2 += somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);

                    // Month-13 closing entries are read only for a December report.
                    if (bimestre2 == 12) {
                        vl_processado1 += somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                        vl_processado2 += somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope2);
                    }

                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2);
                }
                // Written once after the loop. With no matching row, the cell receives the
                // starting value of total_nao_processado passed by the caller.
                param.put(cel, total_nao_processado);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Computes the prior-year payable balances and the revenue collections for the
    // education report.
    public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2,
            String where, String substring, boolean especifico) {
        double value = 0.0;
        String order = "";
        String join_especifico = "";
        double total_pagamento = 0.0;
        double total_anterior = 0.0;
        double total_resto = 0.0;
        double total_cancelado = 0.0;
        double total_nao_processado = 0.0;
        double total_processado = 0.0;
        double total_liquidado = 0.0;
        double vlliquidado = 0;
        double vlanterior1 = 0.0;
        double vlpagamento1 = 0.0;
        double vlprocessado1 = 0.0;
        double vlcancelado1 = 0.0;
        double total1 = 0.0;
        double total2 = 0.0;
        ResultSet rs = null;
        Connection c = acesso.novaTransacao();
        if (especifico) {
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }
        String recurso = "";
        String cmd = "SELECT count(1)\nFROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO in ( " + orgao + ")\n"
                + "and substring(fh.ID_APLICACAO , 1 , 1) <> '9'";
        try {
            rs = c.createStatement().executeQuery(cmd);
            if (rs.next()) {
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO , 1 , 5)||'0000' as ID_RECURSO\n"
                        + "from CONTABIL_FICHA_DESPESA fh " + join_especifico + "\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                        + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                        + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                        + "where o.ID_ORGAO in ( " + orgao + ")" + substring + order;
                rs = c.createStatement().executeQuery(cmd);
                // Sums the ledger figures per órgão and aplicação prefix with the helpers that
                // have no where parameter. The row filter comes from substring, not from where.
                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + "0000";
                    vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);
                    if (bimestre2 == 12) {
                        vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                }
                total2 = calculaRestosNaoProcessados(vlanterior2, vlpagamento2, vlcancelado2, vlprocessado2);
                total1 = calculaRestosProcessados(vlanterior1, vlpagamento1, vlcancelado1, vlprocessado1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1) {
        double value = 0.0;
        // Example: vlanterior1 1000, vlpagamento1 600, vlcancelado1 100 and vlprocessado1 50 give
        // 1000 - 600 - 100 + 50 = 350.
        value = vlanterior1 - vlpagamento1 - vlcancelado1 + vlprocessado1;
        return value;
    }

    public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2) {
        double value = 0.0;
        // The same formula for the second group: 800 - 300 - 0 + 0 = 500.
        value = vlanterior2 - vlpagamento2 - vlcancelado2 + vlprocessado2;
        return value;
    }

    /**
     * Collections (REO and ROA) of fichas with REDUTOR 'S' whose REDUTOR_FUNDEB is not 'S'. In SQL
     * a null REDUTOR_FUNDEB fails "<> 'S'", so those fichas are left out. The receita chain D, S,
     * A, r, f must be complete for a launch to count, and id_receita is placed unquoted inside "=
     * ( )".
     */
    private double getRedutor(String id_receita) {
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) = (" + id_receita + ")\n"
                + "and FH.REDUTOR = 'S' AND FH.REDUTOR_FUNDEB <> 'S' " + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Collections of fichas with REDUTOR_FUNDEB 'S', whatever REDUTOR holds. The chain and period
     * rules are the same as in getRedutor.
     */
    private double getRedutorFundeb(String id_receita) {
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) = (" + id_receita + ")\n"
                + "and FH.REDUTOR_FUNDEB = 'S'  " + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Collections for a list of receita prefixes of length tamReceita, excluding redutor fichas; a
     * null REDUTOR counts as not redutor. The period condition is appended twice, and since both
     * copies are the same test the result is unchanged.
     */
    private double getArrecadadaRubrica(String id_receita_6a8, int tamReceita) {
        String condicao = "";
        if (this.mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , " + tamReceita + ") in (" + id_receita_6a8 + ")" + condicao + "\n"
                + "and ((fh.redutor <> 'S' or fh.redutor is null)) " + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Collections for one quoted 8-digit receita with no redutor filter, so redutor fichas are
     * included. getReport uses it only in the accumulation block.
     */
    public double getArrecadadoReceita(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")\n"
                + "and l.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) in ('" + id_receita + "')" + condicao;
        Vector qry = acesso.getVector(sql, false);
        {
            Object lin[] = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
        }
    }

    /**
     * Collections for a receita prefix as long as the argument, excluding both redutor flags while
     * accepting nulls. Prefix 172801 drops receitas whose s level has 13 or 99 at positions 7-8.
     * Prefix 1721 keeps positions 5-6 in 01 or 36 and drops 03 and 04 at 7-8. Example: '17280111'
     * gives substring(d.ID_RECEITA, 1, 8) = '17280111'.
     */
    public double getArrecadado(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND month ( l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND month ( l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND month ( l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND month ( l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND month ( l.DATA) <= 12";
        }
        {
            int tamanho = id_receita.length();
            if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801")) {
                condicao += "\n and substring(s.ID_RECEITA , 7 , 2) not in ('13', '99') ";
            } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
                condicao += "\n and substring(s.ID_RECEITA , 5 , 2) in ('01', '36') \n"
                        + "and substring(s.ID_RECEITA , 7 , 2) not in ('03', '04')";
            }
            // The exercise comes from Global.exercicio, not from the exercicio field, while the
            // órgão list is the field.
            String sql = "select sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                    + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "where l.TIPO in ('REO', 'ROA')\n"
                    + "and l.ID_ORGAO IN (" + orgao + ")\n"
                    + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and substring(d.ID_RECEITA , 1  , " + tamanho + ")  = " + Util.quotarStr(id_receita) + "\n"
                    + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) AND (FH.REDUTOR_FUNDEB <> 'S' or fh.REDUTOR_FUNDEB is NULL)" + condicao;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // Returns 0 when the query yields no row.
            if (qry.next()) {
                return qry.getDouble(1);
            } else {
                return 0;
            }
        }
    }

    /**
     * The same filters as getArrecadado, but selected by launch date in year Global.exercicio - 1
     * instead of by exercise id. Launches of that calendar year count whatever ID_EXERCICIO they
     * carry.
     */
    public double getArrecadadoAnterior(String id_receita) {
        String condicao = "";
        condicao += "\nAND year ( l.DATA) = " + (Global.exercicio - 1);
        {
            int tamanho = id_receita.length();
            if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801")) {
                condicao += "\n and substring(s.ID_RECEITA , 7 , 2) not in ('13', '99') ";
            } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
                condicao += "\n and substring(s.ID_RECEITA , 5 , 2) in ('01', '36') \n"
                        + "and substring(s.ID_RECEITA , 7 , 2) not in ('03', '04')";
            }
            String sql = "select sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                    + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "where l.TIPO in ('REO', 'ROA')\n"
                    + "and l.ID_ORGAO IN (" + orgao + ")\n"
                    + "and substring(d.ID_RECEITA , 1  , " + tamanho + ")  = " + Util.quotarStr(id_receita) + "\n"
                    + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) AND (FH.REDUTOR_FUNDEB <> 'S' or fh.REDUTOR_FUNDEB is NULL)" + condicao;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            } else {
                return 0;
            }
        }
    }

	/*
	 * Relatório Anexo VIII (ensino) de 2019: consultas de arrecadação e previsão de receitas.
	 */
	/** Arrecadado (REO/ROA) das receitas não redutoras no período, acrescido da condição extra. */
	public double getArrecadadoFundeb(String condicao_extra)
	{
		// condicao_extra is appended after the period test and must begin with a newline or space
		// and "and". It can test d, T, S, A, r, f or FH, and the six-level chain must be complete.
		// REDUTOR_FUNDEB is not filtered here.
		double result = 0;
		String condicao = "";
		if(mensal)
		{
			// In monthly mode the range runs from data1 to data2; every method below repeats the
			// same branch.
			condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
		}
		else if(bimestre2==2)
		{
			condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2==4)
		{
			condicao = " AND month ( l.DATA) <= 4";
		}
		else if(bimestre2==6)
		{
			condicao = " AND month ( l.DATA) <= 6";
		}
		else if(bimestre2==8)
		{
			condicao = " AND month ( l.DATA) <= 8";
		}
		else if(bimestre2==10)
		{
			condicao = " AND month ( l.DATA) <= 10";
		}
		else if(bimestre2==12)
		{
			condicao = " AND month ( l.DATA) <= 12";
		}


		String sql = ""+
		"select sum(l.VALOR) \n"+
		"from CONTABIL_LANCTO_RECEITA l\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +

		"where l.TIPO in ('REO', 'ROA')\n" +
		"and l.ID_ORGAO IN ("+orgao+")\n" +
		"and l.ID_EXERCICIO = "+Global.exercicio+"\n" +
		"and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "+ condicao+""+ condicao_extra;

		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next())
		{
			result = qry.getDouble(1);
		}
		return result;
	}


	/** Previsão das receitas não redutoras cujo código, nos primeiros tamReceita dígitos, está na lista informada. */
	private double getPrevisaoRubrica(boolean inicial, String id_receita_6a8, int tamReceita)
	{
		// The month bound is always 12, so without inicial the sum spans every forecast entry of
		// the year, and inicial adds ESPECIE 'I'. id_receita_6a8 goes into IN unchanged, so a list
		// must arrive already quoted, such as "'1718102', '1728102'".
		String condicao = "";
	    String condicao_extra = "";
		condicao = " and L.MES <= "+12+" ";
		if(inicial)
		{
			condicao = condicao+"\n"+"and L.ESPECIE = 'I'";
		}

		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , "+tamReceita+") IN ("+id_receita_6a8+")"+ condicao_extra+"\n" +
		"and ((fh.redutor <> 'S' or fh.redutor is null))" +
		condicao;

		Vector qry = acesso.getVector(sql,false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}


	/** Soma de PREVISÃO no exercício da receita (8 dígitos), excluindo redutores e redutores do FUNDEB. */
	private double getPrevisao( String id_receita, boolean inicial)
	{
		// Wraps id_receita in quotes and matches the first eight digits. Fichas flagged REDUTOR or
		// REDUTOR_FUNDEB 'S' are excluded, while nulls count as not flagged. Example:
		// getPrevisao("11180111", true) sums ESPECIE 'I' entries; with false it sums every entry
		// through month 12.
		String condicao = "";
	    String condicao_extra = "";
		condicao = " and L.MES <= "+12+" ";
		if(inicial)
		{
			condicao = condicao+"\n"+"and L.ESPECIE = 'I'";
		}


		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , 8) IN ("+"'"+id_receita+"'"+")"+ condicao_extra+"\n" +
		"and L.MES <= "+12+" and (fh.redutor <> 'S' or fh.redutor is null)and (fh.redutor_fundeb <> 'S' or fh.redutor_fundeb is null)\n" +
		 condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Like getPrevisao, but on a 4-digit receita prefix and an aplicação prefix of length
	 * tamanho_aplicacao. id_aplicacao is wrapped in a single pair of quotes, so a caller can pass
	 * several codes joined by "', '", as key 6.2 does.
	 */
	private double getPrevisao(String id_receita, boolean inicial, String id_aplicacao, int tamanho_aplicacao)
	{
		String condicao = "";
	    String condicao_extra = "";
		condicao = " and L.MES <= "+12+" ";
		if(inicial)
		{
			condicao = condicao+"\n"+"and L.ESPECIE = 'I'";
		}


		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , 4) IN ("+"'"+id_receita+"'"+")"+ condicao_extra+"\n" +
		"and L.MES <= "+12+" and (fh.redutor <> 'S' or fh.redutor is null) and (fh.redutor_fundeb <> 'S' or fh.redutor_fundeb is null)\n"+
		"AND SUBSTRING(FH.ID_APLICACAO , 1 , "+tamanho_aplicacao+") IN ("+"'"+id_aplicacao+"') \n"+
		condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Forecast of redutor fichas (REDUTOR 'S' and REDUTOR_FUNDEB not 'S'). The receita chain here
	 * is only D, S, A, and id_receita goes into IN without quotes.
	 */
	private double getPrevisaoRedutor(String id_receita, boolean inicial)
	{

		String condicao = "";
		condicao = " and L.MES <= "+12;
		if(inicial)
		{
			condicao = condicao+"and L.ESPECIE = 'I'";
		}

		String sql = ""+
		"select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"where L.ID_ORGAO in ( "+orgao+")\n" +
		"and L.ID_EXERCICIO = "+exercicio+"\n" +
		"and substring(d.ID_RECEITA , 1 , 8) IN ("+id_receita+")\n" +
		"and FH.REDUTOR = 'S' and FH.REDUTOR_FUNDEB <> 'S'"+
		condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Forecast of fichas with REDUTOR_FUNDEB 'S', with the same month and ESPECIE handling as
	 * getPrevisaoRedutor.
	 */
	private double getPrevisaoRedutorFundeb(String id_receita, boolean inicial) {
		String condicao = "";
		condicao = " and L.MES <= " + 12;
		if(inicial){
		condicao = condicao + "and L.ESPECIE = 'I'";
	}

	String sql = ""
	+ "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
	+ "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
	+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
	+ "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
	+ "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
	+ "where L.ID_ORGAO in ( "+orgao+")\n"
	+ "and L.ID_EXERCICIO = "+exercicio+"\n"
	+ "and substring(d.ID_RECEITA , 1 , 8) IN ("+id_receita+")\n"
	+ "and FH.REDUTOR_FUNDEB = 'S' "+ condicao;

		Vector qry = acesso.getVector(sql, false);
		Object[] lin = (Object[])qry.get(0);
		return Util.extrairDouble(lin[0]);

	}

	/**
	 * vl3 is taken as a percentage of vl2. For example, vl2 = 200 and vl3 = 50 give 25. A vl2 of
	 * zero gives 0.
	 */
	private double calculo_percentual(double vl2, double vl3)
	{

		double vl4 = 0.0;
		// The guard stops a zero base from putting Infinity or NaN into the report.
		if (vl2 != 0) {
			vl4 = (vl3 / vl2) * 100;
		}
		return vl4;
	}


	/**
	 * Collections of redutor fichas (REDUTOR 'S') whose aplicação equals id_recurso exactly, for
	 * the first eight digits of id_receita, which enter the SQL unquoted. An id_receita shorter
	 * than eight characters makes substring throw.
	 */
	public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso)
	{
			String condicao = "";
			if(mensal)
			{
				condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
			}
			else if(bimestre2==2)
			{
				condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
			}
			else if(bimestre2==4)
			{
				condicao = " AND month ( l.DATA) <= 4";
			}
			else if(bimestre2==6)
			{
				condicao = " AND month ( l.DATA) <= 6";
			}
			else if(bimestre2==8)
			{
				condicao = " AND month ( l.DATA) <= 8";
			}
			else if(bimestre2==10)
			{
				condicao = " AND month ( l.DATA) <= 10";
			}
			else if(bimestre2==12)
			{
				condicao = " AND month ( l.DATA) <= 12";
			}

			String sql = ""+
			"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
			"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
			"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n"+
			"AND L.ID_ORGAO in ( "+orgao+")\n" +
			"AND L.ID_EXERCICIO = "+exercicio+"\n"+
			"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +id_receita.substring(0,8)+"\n"+
			"and FH.REDUTOR = 'S' "+
			condicao;

			Vector qry = acesso.getVector(sql, false);

			Object[] lin = (Object[])qry.get(0);

			return Util.extrairDouble(lin[0]);
	}

	/**
	 * This builds the same query as getRestituicaoArrecadadaQuadro2, but for non-reductor
	 * records.
	 */
	private double getArrecadadaQuadro2(String id_receita, String id_recurso)
	{
			// A null REDUTOR counts as non-redutor here through the "is null" test, so every ficha
			// without the flag is included.
			String condicao = "";
			if(mensal)
			{
				condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
			}
			else if(bimestre2==2)
			{
				condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
			}
			else if(bimestre2==4)
			{
				condicao = " AND month ( l.DATA) <= 4";
			}
			else if(bimestre2==6)
			{
				condicao = " AND month ( l.DATA) <= 6";
			}
			else if(bimestre2==8)
			{
				condicao = " AND month ( l.DATA) <= 8";
			}
			else if(bimestre2==10)
			{
				condicao = " AND month ( l.DATA) <= 10";
			}
			else if(bimestre2==12)
			{
				condicao = " AND month ( l.DATA) <= 12";
			}

			String sql = ""+
			"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
			"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
			"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n"+
			"AND L.ID_ORGAO in ( "+orgao+")\n" +
			"AND L.ID_EXERCICIO = "+exercicio+"\n"+
			"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +id_receita.substring(0,8)+"\n"+
			"and (FH.REDUTOR <> 'S' or FH.REDUTOR is null) "+
			condicao;

			Vector qry = acesso.getVector(sql, false);

			Object[] lin = (Object[])qry.get(0);

			return Util.extrairDouble(lin[0]);
	}

	/**
	 * Matches one aplicação and the quoted 8-digit receita. "FH.REDUTOR <> 'S'" on its own drops
	 * fichas whose REDUTOR is null, because a comparison with null is not true in SQL.
	 */
	private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao)
	{

		String condicao = "";
		if(mensal)
		{
			condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
		}
		else if(bimestre2==2)
		{
			condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2==4)
		{
			condicao = " AND month ( l.DATA) <= 4";
		}
		else if(bimestre2==6)
		{
			condicao = " AND month ( l.DATA) <= 6";
		}
		else if(bimestre2==8)
		{
			condicao = " AND month ( l.DATA) <= 8";
		}
		else if(bimestre2==10)
		{
			condicao = " AND month ( l.DATA) <= 10";
		}
		else if(bimestre2==12)
		{
			condicao = " AND month ( l.DATA) <= 12";
		}

		String sql = ""+
		"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
		"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"WHERE l.TIPO in ('REO', 'ROA') \n" +
		"and fh.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+"\n"+
		"AND L.ID_ORGAO in ( "+orgao+")\n" +
		"AND L.ID_EXERCICIO = "+exercicio+"\n"+
		"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +Util.quotarStr(id_receita.substring(0,8))+"\n"+
		"AND FH.REDUTOR <> 'S'"+
		condicao;

		Vector qry = acesso.getVector(sql, false);

		Object[] lin = (Object[])qry.get(0);

		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Restitutions on one aplicação: redutor fichas whose alínea (the A level) starts with 12.
	 */
	private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao)
	{

		String condicao = "";
		if(mensal)
		{
			condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
		}
		else if(bimestre2==2)
		{
			condicao = " AND month ( l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2==4)
		{
			condicao = " AND month ( l.DATA) <= 4";
		}
		else if(bimestre2==6)
		{
			condicao = " AND month ( l.DATA) <= 6";
		}
		else if(bimestre2==8)
		{
			condicao = " AND month ( l.DATA) <= 8";
		}
		else if(bimestre2==10)
		{
			condicao = " AND month ( l.DATA) <= 10";
		}
		else if(bimestre2==12)
		{
			condicao = " AND month ( l.DATA) <= 12";
		}

		String sql = ""+
		"SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
		"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
		"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
		"WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = "+Util.quotarStr(id_aplicacao)+"\n"+
		"AND L.ID_ORGAO in ( "+orgao+")\n" +
		"AND L.ID_EXERCICIO = "+exercicio+"\n"+
		"AND SUBSTRING(D.ID_RECEITA , 1 , 8) = " +id_receita.substring(0,8)+"\n"+
		"AND SUBSTRING(A.ID_RECEITA , 1 , 2) IN ('12') and fh.redutor = 'S' "+
		condicao;

		Vector qry = acesso.getVector(sql, false);

		Object[] lin = (Object[])qry.get(0);

		return Util.extrairDouble(lin[0]);

	}


    /**
     * Forecast for a receita prefix and a recurso or aplicação prefix. tipo 1 filters the first
     * two characters of fh.ID_RECURSO, and any other tipo filters those of fh.ID_APLICACAO.
     * Recurso "022630000" overrides both with the first five of fh.ID_RECURSO. Example:
     * "052610000" with tipo 2 gives SUBSTRING(fh.ID_APLICACAO, 1, 2) IN ('05').
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {

        String condicao = "";
        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";
        if (tipo == 1){
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO , 1 , 2) IN (" + Util.quotarStr(id_recurso.substring(0,2)) + ")";
        }
        else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO , 1 , 2) IN (" + Util.quotarStr(id_recurso.substring(0,2)) + ")";
        }
        
        if (id_recurso.equals("022630000")){
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO , 1 , 5) IN (" + Util.quotarStr(id_recurso.substring(0,5)) + ")";
        }

        // alinea "12" keeps only A-level codes starting with 12, while any other value excludes 12
        // and 15. Redutor fichas are left out in both cases.
        if (alinea.equals("12")){
            condicao += "\nand substring(A.ID_RECEITA , 1 , 2)  in ('12') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }else {
            condicao += "\nand substring(A.ID_RECEITA , 1 , 2) not in ('12', '15') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }

        // like with the 8-digit prefix plus '%', applied to an 8-character substring, matches
        // exactly that code.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where "+where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA , 1 , 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Dotação (VL_ORCADA) of expense fichas. su and fu are left-joined, so fichas without a
     * function link still count unless condicao tests su or fu. condicao is appended after the
     * exercise test and must start with and.
     */
    private double getPrevisaoDespesasFundeb(String condicao) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( "+ orgao + ")\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        
        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * outrosOrgaos true replaces the orgao list with every órgão whose tipo_orgao is not 'P'. The
     * inner join on cr drops fichas whose recurso is missing from CONTABIL_RECURSO, and r,
     * left-joined on the aplicação, lets callers test r.cod_siope.
     */
    private double getPrevisaoDespesasEspecificaFundeb(String condicao, boolean outrosOrgaos) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join contabil_orgao o on o.id_orgao = fh.id_orgao\n"
                + "where fh.ID_EXERCICIO = "+  exercicio + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand fh.ID_ORGAO in ( "+ orgao +")")+ condicao;
        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credits (CONTABIL_CREDITO) dated in the period for fichas matching where_sql. inicial true
     * replaces the period, including the mensal range, with month(e.DATA) <= 1.
     */
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            // The range runs from data1 to data2; every other helper that tests mensal does the
            // same.
            condicao = "\nAND e.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA)  <= 12";
        }

        if (inicial) {
            condicao = " and month (e.DATA) <= 1";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO in ( " + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"                ;
        sql += condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * inicial true sets month(e.DATA) <= 12, the whole year. The inner join on cr needs the
     * left-joined ficha to exist, so credits without a ficha drop out.
     */
    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial, boolean outrosOrgaos) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA)  <= 12";
        }

        if (inicial) {
            condicao = " and month (e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao\n"
                + "where e.ID_EXERCICIO = " + exercicio + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand e.ID_ORGAO in ( " + orgao + ")") + "\n";
        sql += condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * EMO and EOA empenhos of exercicio dated in the period. The inicial flag is not part of the
     * query.
     */
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA) <= 12";
        }

        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Previous-year commitments selected by date, year(e.DATA) = Global.exercicio - 1, with no
     * ID_EXERCICIO test.
     */
    private double getEmpenhadaDespesasFundebAnterior(String where_sql) {
        double resultado = 0.0;
 
            String condicao = "\nAND year ( e.DATA) = " + (Global.exercicio -1);
        
        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * The same as getEmpenhadaDespesasFundeb, plus the cr, r and órgão joins of the specific
     * helpers and the outrosOrgaos switch.
     */
    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA) <= 12";
        }
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')"
                + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand e.ID_ORGAO in ( " + orgao + ")")                 
                + "\nand e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Liquidations dated in the period on EMO, EOA, SEO and SOA empenhos of exercicio. Every join
     * is inner, so fichas lacking a despesa or a two-level function link are left out.
     */
    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA)  <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * restos false reads current-year empenhos (ID_EXERCICIO = exercicio), and restos true reads
     * restos types with ID_EXERCICIO below exercicio. In both cases the payment must belong to
     * exercicio and be dated in the period.
     */
    private double getPagaDespesasFundeb(String where_sql, boolean restos) {
        double resultado = 0.0;

        String condicao = "";
        if (mensal) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (P.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (P.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (P.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (P.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (P.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (P.DATA)  <= 12";
        }

        String tiposResto = "'EMO', 'EOA', 'SEO', 'SOA'";
        if (restos) {
            tiposResto = "'EMR', 'ERA', 'SER', 'SRA'";
        }

        String sql = "select sum(p.VALOR) \n"
                + "from  CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_PAGAMENTO p on p.ID_REGEMPENHO = e.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join CONTABIL_RECURSO RU ON RU.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where E.TIPO_DESPESA IN (" + tiposResto + ")\n"
                + "and e.ID_ORGAO in ( " + orgao + ")\n"
                + "and p.id_exercicio = " + exercicio + "\n"
                + "and e.ID_EXERCICIO " + (restos ? " < " + exercicio : " = " + exercicio) + "\n"
                + condicao + where_sql;

        Vector qry = this.acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Liquidation counterpart of getEmpenhadaDespesasEspecificaFundeb, with the same outrosOrgaos
     * switch and inner joins on cr, su and fu.
     */
    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) throws SQLException {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA)  <= 12";
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao"
                + "\ninner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + (outrosOrgaos ? "\nand o.tipo_orgao <> 'P'" : "\nand e.ID_ORGAO in ( " + orgao + ")")
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Payments on empenhos of exercicio - 1. item21 limits the date to month 3, otherwise month
     * 12. There is no payment-exercise test, so payments of any year up to that month count;
     * inicial and anterior do not enter the query.
     */
    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0;
        String condicao = "";
        if (item21) {
            condicao = " and month (p.DATA) <= 3";
        } else {
            condicao = " and month (p.DATA) <= 12";
        }
        String sql = "select sum(p.VALOR) "
                + "\nfrom CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + (exercicio - 1)
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Runs two queries: the dotação of the matching fichas, then their credits in the period.
     * condAux keeps the caller's filter because condicao is reused for the period. Example:
     * dotação 5000 and credits 700 give 5700 with inicial false and 5000 with inicial true.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh"
                + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio + condicao;
        String condAux = condicao;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);

        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (cr.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (cr.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (cr.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (cr.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (cr.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (cr.DATA) <= 12";
        }
        if (inicial) {
            condicao = " and month (cr.DATA) <= 12";
        }
        sql = "select sum(cr.VALOR) "
                + "\nfrom CONTABIL_CREDITO cr"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio + condicao + condAux;

        qry = acesso.getVector(sql, false);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);

        if (inicial) {
            return vl_orcado;
        } else {
            return vl_orcado + vl_movimento;
        }
    }

    /**
     * Revenue forecast with a caller filter over the D, S, A chain, excluding redutor fichas with
     * null counted as non-redutor. inicial adds ESPECIE 'I'.
     */
    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {

        String condicao = "";
        condicao = " and L.MES <= 12 ";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nwhere L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio + condicao_extra + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)\n" + condicao;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * EMO and EOA commitments in the period. When both exercicio and Global.exercicio are 2017,
     * one despesa code is excluded. The join text only serves as that flag, since the query
     * already left-joins de.
     */
    private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        String join = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (e.DATA) <= 12";
        }

        if (exercicio == 2017) {
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }

        if (Global.exercicio == 2017 && join.trim().length() > 1) {
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e"
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere e.TIPO_DESPESA in ('EMO', 'EOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;

    }

    /**
     * Liquidations in the period with inner joins throughout, including the recurso of the
     * aplicação so callers can test r.cod_siope.
     */
    private double getLiquidadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA) <= 12";
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\ninner join contabil_recurso r on r.id_recurso = fh.id_aplicacao"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;

    }

    public double DespesasCusteadas(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bimestre2 == 2) {
            condicao = " and month (l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and month (l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month (l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month (l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month (l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month (l.DATA) <= 12";
        }
        if (inicial) {
            condicao = " and month (l.DATA) <= 12";
        }
        String sql = "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Opening ('ABE') ledger entries through month bimestre2 that credit the listed accounts.
     * Characters 2-5 of the entry's aplicação must equal recurso.substring(1, 5): for recurso
     * "012000000" that is "1200". The orgao parameter shadows the field.
     */
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {

        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * The same sum with a ficha join through ID_EXERCICIO_FICHA, so where can test fh, su, fu and
     * de, and cr when combo_siope is true.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA "
                + "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")" + where;

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Entries other than 'ABE' through month bimestre2 that credit the listed accounts, matched on
     * aplicação characters 2-5.
     */
    private double somaLiquidacao(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand d.tipo <> 'ABE' "
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    /**
     * Filtered variant of somaLiquidacao with the same ficha, function, despesa and optional cr
     * joins as somaInscricaoLiquidacaoEspecifica.
     */
    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA "
                + "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES <= " + bimestre2
                + "\nand d.tipo <> 'ABE' "
                + "\nand pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")" + where;

        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    public String getVlPublica() {
        return vlPublica;
    }

    /**
     * Must run before exibirRelatorio to fill the vlPublicacao parameter.
     */
    public void setVlPublica(String vlPublica) {
        this.vlPublica = vlPublica;
    }

    public String getVlLDO() {
        return VlLDO;
    }

    public void setVlLDO(String VlLDO) {
        this.VlLDO = VlLDO;
    }

    public boolean isPublica() {
        return publica;
    }

    public void setPublica(boolean publica) {
        this.publica = publica;
    }
    
    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes,
            int ano, int mes) {
        
        // Passes a null recurso, so no recurso filter is added.
        return somaPlanoConta(conta, aplicacao, orgao, inicioAplicacao, finalAplicacao, variasAplicacoes, ano, mes, null);
    }
    
    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes,
            int ano, int mes, String recurso) {
        
        // With variasAplicacoes false, Java's substring(inicioAplicacao, finalAplicacao) reads the
        // two numbers as begin and end indices, while the SQL substring in the query reads the
        // same numbers as start position and length.
        String aplicacaoAux = Util.quotarStr(aplicacao.substring(inicioAplicacao, finalAplicacao));
        
        // With variasAplicacoes true, aplicacao must already be a quoted SQL list.
        if(variasAplicacoes) {
            aplicacaoAux = aplicacao;
        }
        
        String recursoAux = "";
        // When recurso is given, the first two characters of the entry's aplicação must be in that
        // list, which must already be quoted.
        if(recurso != null) {
            recursoAux = "\nand substring (d.id_aplicacao, 1, 2) in (" + recurso + ")";
        }
        
        // Credito
        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nwhere d.ID_EXERCICIO = " + ano + 
                     "\nand d.MES <= " + mes + 
                     "\nand pc.ID_PLANO in (" + conta + ")" + 
                     "\nand substring(d.ID_APLICACAO , " + inicioAplicacao + " , " + finalAplicacao + ") in  (" + aplicacaoAux + ")" + recursoAux +
                     "\nand d.ID_ORGAO in ( " + orgao + ")";
        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        // Debito
        sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nwhere d.ID_EXERCICIO = " + ano + 
                     "\nand d.MES <= " + mes + 
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , " + inicioAplicacao + " , " + finalAplicacao + ") in  (" + aplicacaoAux + ")" + recursoAux +
                     "\nand d.ID_ORGAO in ( " + orgao + ")";
        
        v = acesso.getVector(sql, false);
        double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        // Balance of the account: credited total minus debited total through month mes of year
        // ano. Example: credits 900 and debits 150 give 750.
        return total_credito - total_debito;
    }
    
    /**
     * Credits minus debits of conta through month bimestre2, with the ficha, function, despesa and
     * optional cr joins, so where can filter on them.
     */
    private double somaPlanoContaEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        
        String join_combo = ""; 
        
        if(combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        
        // Credito
        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                     "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                     
                     join_combo +
                     
                     "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                     "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                     "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                     "\nwhere d.ID_EXERCICIO = " + exercicio +
                     "\nand d.MES <= " + bimestre2 +
                     "\nand pc.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")" +
                     where;
        
        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        // Debito
        sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                     "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                     
                     join_combo + 
                     
                     "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                     "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                     "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                     "\nwhere d.ID_EXERCICIO = " + exercicio +
                     "\nand d.MES <= " + bimestre2 +
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")" +
                     where;
        
        v = acesso.getVector(sql, false);
        double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total_credito - total_debito;
    }

    /**
     * Debits to the account in month 13 only, matched on aplicação characters 2-5.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {

        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +   
                     "\nwhere d.ID_EXERCICIO = " + exercicio + 
                     "\nand d.MES = 13" + 
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")";
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    
    /**
     * Month-13 debits with the same joins as the other filtered ledger helpers, so where and the
     * cr join apply.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {

        String join_combo = ""; 
        
        if(combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        
        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                     "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                     
                     join_combo + 
                     
                     "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                     "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                     "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                     "\nwhere d.ID_EXERCICIO = " + exercicio +
                     "\nand d.MES = 13" +
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")" + 
                     where;

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);

        return total;
    }

    /**
     * REO and ROA launches for a receita prefix of length tamanho in the period. There is no
     * mensal branch, and any bimestre2 outside 2, 4, 6, 8, 10 and 12 leaves the period open. The
     * órgão and exercise tests sit in the ON clause of an inner join, which filters like WHERE.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
       
        String condicao = "";

        switch (bimestre2) {
            case 2:
                condicao = " and month (l.DATA) between 1 AND 2";
                break;
            case 4: 
                condicao = " and month (l.DATA) <= 4";
                break;
            case 6: 
                condicao = " and month (l.DATA) <= 6";
                break;
            case 8: 
                condicao = " and month (l.DATA) <= 8";
                break;
            case 10:
                condicao = " and month (l.DATA) <= 10";
                break;
            case 12:
                condicao = " and month (l.DATA) <= 12";
                break;
            default:
                break;
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
                     "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
                     "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
                     "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nAND FH.ID_ORGAO IN (" + orgao + ")" +
                     "\nAND FH.ID_EXERCICIO = " + exercicio +
                     "\nWHERE L.TIPO IN ('REO', 'ROA')" +
                     "\nAND SUBSTRING(CR.ID_RECEITA , 1 , " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")" + condicao;
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    
    /**
     * Adds substring(FH.ID_APLICACAO, inicio_aplicacao, tamanho_aplicacao) IN ('id_aplicacao').
     * The wrapping quotes let id_aplicacao carry several codes joined by "', '".
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
       
        String condicao = "";

        switch (bimestre2) {
            case 2:
                condicao = " and month (l.DATA) between 1 AND 2";
                break;
            case 4: 
                condicao = " and month (l.DATA) <= 4";
                break;
            case 6: 
                condicao = " and month (l.DATA) <= 6";
                break;
            case 8: 
                condicao = " and month (l.DATA) <= 8";
                break;
            case 10:
                condicao = " and month (l.DATA) <= 10";
                break;
            case 12:
                condicao = " and month (l.DATA) <= 12";
                break;
            default:
                break;
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
                     "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
                     "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
                     "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nAND FH.ID_ORGAO IN (" + orgao + ")" +
                     "\nAND FH.ID_EXERCICIO = " + exercicio +
                     "\nWHERE L.TIPO IN ('REO', 'ROA')" +
                     "\nAND SUBSTRING(CR.ID_RECEITA , 1 , " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")" + condicao + 
                     "\nAND SUBSTRING(FH.ID_APLICACAO , " + inicio_aplicacao + " , " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    
    /**
     * The same receipts selected by launch date in year Global.exercicio - 1, with no exercise-id
     * test.
     */
    private double getReceitaFNDEAnterior(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
       
        String condicao = "" +
                     "\nAND year ( l.DATA) = " + (Global.exercicio - 1);

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
                     "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
                     "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
                     "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nAND FH.ID_ORGAO IN (" + orgao + ")" +
                     "\nWHERE L.TIPO IN ('REO', 'ROA')" +
                     "\nAND SUBSTRING(CR.ID_RECEITA , 1 , " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")" + condicao + 
                     "\nAND SUBSTRING(FH.ID_APLICACAO , " + inicio_aplicacao + " , " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
       
        String whereSql = Global.condVariacao;
                
        double vl_cancelado = 0;
        String sql = "";
        // sql_empe is 'EMR', so the else branch runs. vl_cancelado is minus the sum of the
        // empenho's variações matched by Global.condVariacao up to data2, and the result is the
        // EMR empenho value minus vl_cancelado. Example: value 1000 and variações summing -200
        // give 1000 - 200 = 800.
        if (sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND "
               + "ID_ORGAO IN (" + orgao + ") AND ID_EXERCICIO = " + id_exercicio + " AND DATA BETWEEN " + data1 + " AND " + data2;
        } else {
            sql = "SELECT SUM(V.VALOR) \nFROM CONTABIL_VARIACAO V" +
                          "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO" +
                          "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO" + 
                          "\nWHERE " + whereSql +
                          " AND V.ID_EMPENHO = " + id_empenho +
                          "\nAND V.ID_ORGAO IN (" + orgao + ")" + 
                          "\nAND V.DATA <= " + data2 + 
                          "\nAND V.ANO = " + id_exercicio;
            
            Vector v = acesso.getVector(sql, false);
            vl_cancelado = Util.extrairDouble(((Object[])v.get(0))[0]) * -1;
                
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA = 'EMR' AND "
                + "ID_ORGAO IN (" + orgao + ") AND ID_EXERCICIO = " + id_exercicio;
        }
        
        Vector v = acesso.getVector(sql, false);
        
        return Util.extrairDouble(((Object[])v.get(0))[0]) - vl_cancelado;
    }
    
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
       
        String sql_anulado = "";
        // anulado true sums only liquidations flagged ANULACAO 'S'. False sums every liquidation
        // up to data2.
        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }
        
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
                     "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + 
                     "\nAND E.ID_ORGAO IN (" + orgao + ")" + 
                     "\nAND E.ID_EXERCICIO = " + id_exercicio +
                     "\nAND L.DATA <= " + data2 + sql_anulado;
        
        Vector v = acesso.getVector(sql, false);
        
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }
        
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
       
        // Only payments flagged ANULACAO 'N', dated up to data2, count.
        String sql_anulado = " and P.ANULACAO = 'N'";
                
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E" +
                     "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
                     "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO IN (" + orgao + ")" +
                     "\nAND E.ID_EXERCICIO = " + id_exercicio +
                     " AND P.DATA <= " + data2 + sql_anulado;
        
        Vector v = acesso.getVector(sql, false);
        
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }

    /**
     * Forecast entries of expense fichas. inicial appends ESPECIE 'I' to the caller's condition,
     * and the despesa chain DE, S, A and the function links are inner joins.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
        
        String condicao_extra = "";
        if (inicial) {
            condicao += "\nand PD.ESPECIE = 'I'";
        }
        
        String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n" + 
            "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n" +
            "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n" + 
            "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
            "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
            "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n" + 
            "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n" + 
            "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
            "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
            "where PD.ID_ORGAO in ( " + orgao + ")" +         
            "\nand PD.ID_EXERCICIO = " + exercicio + condicao;
        
        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Reads a value already in the map as a double through Util.extrairDouble. getReport uses it
     * for keys derived from earlier ones, such as 20, 21, 43 and 48.
     */
    private double getCampo(Map param, String campo) {
        return Util.extrairDouble(param.get(campo));
    }
    
    
    public double getConcBancFundeb() {
        return concBancFundeb;
    }

    /**
     * Must run before exibirRelatorio to reach key 52.2f.
     */
    public void setConcBancFundeb(double concBancFundeb) {
        this.concBancFundeb = concBancFundeb;
    }

    public double getValorRecFundeb() {
        return valorRecFundeb;
    }

    /**
     * Must run before exibirRelatorio to reach key 52.3f.
     */
    public void setValorRecFundeb(double valorRecFundeb) {
        this.valorRecFundeb = valorRecFundeb;
    }

    public double getOutrosValFundeb() {
        return outrosValFundeb;
    }

    /**
     * Must run before exibirRelatorio to reach key 52.4f.
     */
    public void setOutrosValFundeb(double outrosValFundeb) {
        this.outrosValFundeb = outrosValFundeb;
    }

    public double getConcBancSal() {
        return concBancSal;
    }

    /**
     * Must run before exibirRelatorio to reach key 52.2.
     */
    public void setConcBancSal(double concBancSal) {
        this.concBancSal = concBancSal;
    }

    public double getValorRecSal() {
        return valorRecSal;
    }

    /**
     * Must run before exibirRelatorio to reach key 52.3.
     */
    public void setValorRecSal(double valorRecSal) {
        this.valorRecSal = valorRecSal;
    }

    public double getOutrosValSal() {
        return outrosValSal;
    }

    /**
     * Must run before exibirRelatorio to reach key 52.4.
     */
    public void setOutrosValSal(double outrosValSal) {
        this.outrosValSal = outrosValSal;
    }
}
