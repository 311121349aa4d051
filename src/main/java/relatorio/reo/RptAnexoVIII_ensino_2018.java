/*
 * Builds the education annex of a bimonthly budget report and hands it to JasperReports for
 * on-screen viewing or direct printing. The constructor fixes the exercicio, orgao, last month of
 * the period (bimestre2), the date bounds and the mensal flag, and every query helper reads these
 * fields to build its SQL filters. exibirRelatorio puts header data and signatures into one
 * parameter map, then getReport fills that same map with numbered keys computed from revenue,
 * expense, carry-over and bank-balance queries. A progress dialog opened in the constructor is
 * advanced during getReport and disposed when exibirRelatorio ends.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;
import componente.EddyDataSource;

// ANEXO VIII - ENSINO
public class RptAnexoVIII_ensino_2018
{

    /** Acesso ao banco de dados */
    private Acesso acesso;
	/**
	 * Progress dialog created and shown in the constructor. getReport moves it with setProgress as
	 * it works through rows and steps, and exibirRelatorio hides it before printing and disposes
	 * it at the end.
	 */
	private DlgProgresso progress;
	/**
	 * Holds the period name passed to the constructor. The period label printed in the report is
	 * not taken from here; exibirRelatorio builds it from bimestre2.
	 */
	private String bimestre;
        /**
         * Chooses the output of exibirRelatorio: true opens the filled report in a JasperViewer
         * window, false hides the progress dialog and sends the report straight to the printer.
         */
        private boolean ver_tela = false;
    /** Variavel para armazenar Orgao **/
    private String orgao = "";
	private boolean publica = false;
        /**
         * Text placed into the report parameter vlPublicacao. It has to be set with setVlPublica
         * before exibirRelatorio runs, otherwise that parameter receives null.
         */
        private String vlPublica;
        private String VlLDO;
    /** Variavel para armazenar o exercicio ativo */
    private int exercicio;
	/**
	 * Start and end of the period as returned by Util for the database in use. data1 is the first
	 * day of January and data2 the last day of month bimestre2, both in exercicio. They are pasted
	 * into SQL without added quotes, so the Util helpers must return text the database reads as a
	 * date literal.
	 */
	private String data1, data2;
	/**
	 * Copy of data1 used as the lower bound of the BETWEEN filters that the query helpers apply
	 * when mensal is true.
	 */
	private String data1_sql = "";
    /**
     * When true, the query helpers filter rows by the date range data1_sql to data2_sql; when
     * false they compare the month number of the row's date with bimestre2.
     */
    private boolean mensal = false; // Se for FALSE eh por bimestre
	/**
	 * Tested in exibirRelatorio to choose between a bimester label keyed on bimestre2 and a
	 * PERIODO label built from data1 and data2.
	 */
	private boolean bimestral = false;
	/**
	 * Copy of data2 used as the upper bound of the BETWEEN filters applied when mensal is true.
	 */
	private String data2_sql = "";
	/**
	 * bimestre2 is the last month of the reporting period. The if-chains that build month filters
	 * and the period label only react to 2, 4, 6, 8, 10 and 12; any other value leaves those
	 * chains without a month filter, so such queries are not restricted by month at all. Journal
	 * queries compare d.MES with it directly.
	 */
	private int bimestre1, bimestre2;
    /**
     * Variavel que determina se o filtro do empenhado será sobre o tipo EMO
     * ou sobre os empenhos EMR
     */
    private String sql_empe;
        /**
         * Quoted, comma-separated list of TIPO_DESPESA codes pasted into the IN clauses of
         * getLiquidado and getPago, so it must keep that literal form.
         */
        private String sql_tipo;
	private boolean aberto = true;

	/**
	 * Stores the filters that every query reads and computes the period bounds. The range always
	 * starts on the first day of month 1 and ends on the last day of month bim2 of exercicio, so
	 * totals are cumulative from January. condicao becomes orgao and is pasted into SQL unchanged,
	 * so it must already be a valid SQL value. The progress dialog is created, made visible and
	 * painted before the method returns.
	 */
	public RptAnexoVIII_ensino_2018(Component parent, Acesso a, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica)
	{
		this.exercicio = exercicio;
		this.bimestre = nome_bim;
		acesso = a;
		bimestre1 = bim1;
		bimestre2 = bim2;
		// The end date is the last day of month bim2; the database type from acesso.getSgbd() lets
		// Util format the date for that database.
		data2 = Util.getUltimoDiaMes(bim2, exercicio, acesso.getSgbd());
		// The start is fixed at month 1, whatever bim1 is, which makes every BETWEEN filter cover
		// January up to the end of month bim2.
		data1 = Util.getPrimeiroDiaMes(1, exercicio, acesso.getSgbd());
		ver_tela = visualizar;
		this.mensal = mensal;
		data1_sql = data1;
		data2_sql = data2;
		orgao = condicao;
		// 'EMR' sends getEmpenhado down its branch that subtracts the empenho's variations from
		// its value instead of summing EMO and EOA empenhos in the period.
		sql_empe = "'EMR'";
		sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
		// The dialog is created with zero as its two numeric arguments; getReport later sets a
		// maximum of 100 before advancing it.
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Painting with the dialog's own Graphics draws it at once, so the message is visible
		// before the caller's thread blocks on the report queries.
		progress.update(progress.getGraphics());
	}

	/**
	 * Reads the orgao header and the signatures into a parameter map, lets getReport add every
	 * report value to that same map, then fills the compiled report found on the classpath and
	 * either shows or prints it. Failures of the header or signature queries are printed and
	 * skipped, leaving those parameters null; a failure while filling, viewing or printing shows
	 * an error dialog. The raw Map and List types are why unchecked warnings are suppressed.
	 */
	@SuppressWarnings("unchecked")
	public void exibirRelatorio() throws SQLException
	{
		InputStream gif_data = null;

		String sql = "";
		String nome_orgao = null;
		String estado = null;
		// Passed to the report as exercicio_anterior; autoboxing stores it as an Integer one below
		// exercicio.
		int ano_anterior = exercicio - 1;

		// orgao
		sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + orgao;
		// orgao is concatenated into the SQL as it was given to the constructor, so it must be a
		// literal the database accepts for ID_ORGAO.
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try
		{
			// Only the first row is read. If the query returns no row, next() is false and the
			// getString calls throw; the catch then prints the error and nome_orgao, estado and
			// the coat-of-arms bytes stay null.
			qry.next();
			nome_orgao = qry.getString(1);
			estado = qry.getString(4);
			// Column 2 holds the image bytes; they become both the ImageIcon below and the logo
			// parameter, and are only used when present.
			brasao_bytes = qry.getBytes(2);
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}
		// An empty ImageIcon exists either way, but it only receives an image, and the logo
		// parameter is only set, when bytes were read.
		ImageIcon brasao = new ImageIcon();
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		
		// usuario e data
		String usuario_data = Global.Usuario.nome + " - ";
		// Footer text made of the logged user's name, a hyphen and today's date formatted by
		// Util.parseSqlToBrDate.
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());

		Map parametros = new HashMap();
		// The period label follows bimestre2: a value of 2k yields the k-th bimester, so bimestre2
		// = 8 gives 4º BIMESTRE DE followed by the year. A bimestre2 other than 2, 4, 6, 8, 10 or
		// 12 with bimestral false sets neither exercicio nor periodo.
		if (!bimestral && bimestre2 == 2)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 4)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 6)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 8)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 10)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
		}
		else if (!bimestral && bimestre2 == 12)
		{
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
		}
		else if (bimestral)
			parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);

		// municipio and orgao both receive the orgao name read above, null if that query failed.
		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao", nome_orgao);
		// Footer text supplied by Global.getRodape().
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		if (brasao_bytes != null)
			parametros.put("img", gif_data);
		// Read by the report as the previous year, an Integer.
		parametros.put("exercicio_anterior", ano_anterior);

		// obter assinaturas
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
		// Signatures come from the EXERCICIO row of the current year, whose id is pasted into the
		// SQL; only the first row is read.
		qry = acesso.getQuery(sql);
		try
		{
			qry.next();
                        // vlPublicacao is put before any getString call, so it is set even when
                        // the signature row is missing; the signature parameters are set only
                        // while the reads succeed, in this order.
                        parametros.put("vlPublicacao", vlPublica);
			parametros.put("assinatura1", qry.getString("ASSINATURA1"));
			parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
			parametros.put("assinatura2", qry.getString("ASSINATURA2"));
			parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
			parametros.put("assinatura3", qry.getString("ASSINATURA3"));
			parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
		}
		catch (Exception e)
		{
			System.out.println("Falha ao obter assinaturas. " + e);
		}

                // getReport writes every computed value into parametros and returns a list that
                // holds that same map, or an empty list when its later stage failed. The data
                // source then exposes the map as the report's only record, or no record at all.
                List mainLst = getReport(parametros);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
		JasperPrint impressao = null;
		try
		{
                        // The compiled report is read as a classpath resource; fillReport receives
                        // the same map as report parameters and the list as data.
                        InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (ver_tela)
			{
				// The false argument keeps the application running when the viewer window is
				// closed.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else
			{
				progress.setVisible(false);
				// The progress dialog is hidden first so it does not cover the printing;
				// printReport with false prints without showing a print dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		}
		catch (Exception e)
		{
			// Any failure while loading, filling, viewing or printing ends here: the user sees a
			// generic message and the details go to standard output.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		// Runs after the viewer opens, after printing ends and after the error message; it is not
		// reached when getReport throws, because that exception leaves the method first.
		progress.dispose();
	}

    
    /**
     * Fills param with every value of the annex and returns a list holding param. Work runs in
     * stages on one transaction connection: revenue items keyed 1.x, 2.x and 10.x from the first
     * union query, FUNDEB revenue items 5.x, 6.x and 11.x from the second, then expense,
     * carry-over and bank-balance items from the helper methods. A failure after the first stage
     * is printed and leaves the list empty while param keeps the keys already written; a
     * SQLException of the first stage is rethrown as RuntimeException.
     */
    public List getReport(final Map param) throws SQLException {
        int i = 0;
        List<Map> lista = new ArrayList<Map>();
        List list = new ArrayList();
        progress.setMaxProgress(100);
        
        // Lists the revenue items of the first part of the annex. Each branch walks from the
        // ficha's receita d up through its parents t, s, a, r and f and filters a code prefix at
        // one level: t in the first and sixth branches, s in the second to fifth, and d itself in
        // the last, which joins no parents. Literal TIPO_FUNDEB and SUB_TIPO columns tag the
        // branch, and order by 5, 6, 1, 3 sorts by those tags, then ID_FONTE and ID_RUBRICA. UNION
        // also drops duplicate rows.
        String sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA" +
                ", '1' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(t.ID_RECEITA from 1 for 7) in ('1118011', '1118023', '1113031')\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                "and substring(s.ID_RECEITA from 1 for 7) in ('1112530')\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", t.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(s.ID_RECEITA from 1 for 4) = '1711'\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", t.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(s.ID_RECEITA from 1 for 6) = '172150'\n" +
                " --and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') \n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(s.ID_RECEITA from 1 for 4) = '1711'\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(t.ID_RECEITA from 1 for 4) = '1721'\n" +
                "union\n" +
                "select distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA as ID_RUBRICA" +
                ", d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                "and (d.ID_RECEITA like ('111201%'))\n" +
                "order by 5, 6, 1, 3";
        ResultSet rs = null;
        Connection c = null;
        try {
            // Both query stages run on this connection; the finally block at the end closes it.
            c = acesso.novaTransacao();
            rs = c.createStatement().executeQuery(sql);
            String where = "";
            // valor1 to valor4 are reused for every item: forecast at the start of the year,
            // updated forecast, amount collected in the period, and collected as a percentage of
            // the updated forecast.
            double valor1 = 0;
            double valor2 = 0;
            double valor3 = 0;
            double valor4 = 0;
            double soma_10_1 = 0;
            double soma_10_2 = 0;
            double soma_10_3 = 0;
            double soma_10_4 = 0;
            double soma_10_5 = 0;
            int item = 1;
            int subitem = 1;
            
            String classificacao_economica = "";
            // Accumulators for items built from several receita codes; they are summed across rows
            // and written after the loop to the 1.1.4, 1.2.4 and 1.3.4 keys.
            double previsaoInicialJurosItbi = 0;
            double previsaoInicialJurosIptu = 0;
            double previsaoInicialJurosIss = 0;
            double previsaoAtualizadaJurosItbi = 0;
            double previsaoAtualizadaJurosIptu = 0;
            double previsaoAtualizadaJurosIss = 0;
            double atualizacaoIptuPrevisao = 0;
            double atualizacaoIptuAtualizada = 0;
            double atualizacaoIptuArrecadado = 0;
            double atualizacaoIssPrevisao = 0;
            double atualizacaoIssAtualizada = 0;
            double atualizacaoIssArrecadado = 0;
            double arrecadadoJurosItbi = 0;
            double arrecadadoJurosIptu = 0;
            double arrecadadoJurosIss = 0;
            double percentualJurosItbi = 0;
            double percentualJurosIptu = 0;
            double percentualJurosIss = 0;
            String receita = null;
            
            // Quadro 1 do Anexo VIII
            while (rs.next()) {
                // The first eight characters of ID_RUBRICA identify the item. A shorter code makes
                // substring throw; that exception is not a SQLException, so it propagates out of
                // getReport after the finally block closes the connection.
                classificacao_economica = rs.getString("ID_RUBRICA").substring(0, 8);
                receita = rs.getString("ID_RUBRICA");
                // Rows tagged TIPO_FUNDEB 1 pass through four independent if blocks rather than an
                // else-if chain, so one code can satisfy several blocks, each of which recomputes
                // valor1 to valor4 before using them.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    // The first block writes the 1.x.1 keys. Keys follow one pattern: the bare key
                    // holds the initial forecast, suffix a the updated forecast, b the amount
                    // collected and c the percentage, as in 1.1.1, 1.1.1a, 1.1.1b and 1.1.1c.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1112")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1114") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1711")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1712") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1713")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        // calculo_percentual divides collected by updated forecast: 200000.0
                        // forecast and 50000.0 collected give 25.0, and a zero forecast gives 0.0
                        // rather than a division by zero.
                        valor4 = calculo_percentual(valor2, valor3);
                        item = 1;
                        // Only these four exact codes write keys in this block; other codes
                        // admitted by the prefix test still run the three queries, and their
                        // values are simply replaced by the next computation.
                        if (classificacao_economica.equals("11125001")) {
                            subitem = 1;
                            param.put("1.1.1", valor1);
                            param.put("1.1.1a", valor2);
                            param.put("1.1.1b", valor3);
                            param.put("1.1.1c", valor4);
                        }                            
                        if (classificacao_economica.equals("11130311")) {
                            subitem = 4;
                            param.put("1.4.1", valor1);
                            param.put("1.4.1a", valor2);
                            param.put("1.4.1b", valor3);
                            param.put("1.4.1c", valor4);
                        }
                        if (classificacao_economica.equals("11125301")) {
                            subitem = 2;
                            param.put("1.2.1", valor1);
                            param.put("1.2.1a", valor2);
                            param.put("1.2.1b", valor3);
                            param.put("1.2.1c", valor4);
                        }     
                        if (classificacao_economica.equals("11145111")) {
                            subitem = 3;
                            param.put("1.3.1", valor1);
                            param.put("1.3.1a", valor2);
                            param.put("1.3.1b", valor3);
                            param.put("1.3.1c", valor4);
                        }                        
                    }
                    // Second block: codes beginning 111250 or 111451 are queried again and the
                    // three listed codes write the 1.x.3 keys.
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("111250") 
                            || rs.getString("ID_RUBRICA").substring(0, 6).equals("111451")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        
                        if (classificacao_economica.equals("11125003")) {
                            subitem = 3;
                            param.put("1.1.3", valor1);
                            param.put("1.1.3a", valor2);
                            param.put("1.1.3b", valor3);
                            param.put("1.1.3c", valor4);
                        }                            
                        if (classificacao_economica.equals("11125303")) {
                            subitem = 3;
                            param.put("1.2.3", valor1);
                            param.put("1.2.3a", valor2);
                            param.put("1.2.3b", valor3);
                            param.put("1.2.3c", valor4);
                        }                        
                        if (classificacao_economica.equals("11145113")) {
                            subitem = 3;
                            param.put("1.3.3", valor1);
                            param.put("1.3.3a", valor2);
                            param.put("1.3.3b", valor3);
                            param.put("1.3.3c", valor4);
                        } 
                    }
                    // Third block: selected codes feed running totals instead of single keys. It
                    // takes the collected amount from getArrecadadoReceita, which matches the
                    // eight-character code as a quoted literal and includes reducer fichas,
                    // whereas getArrecadado excludes them.
                    if (rs.getString("ID_RUBRICA").substring(0, 5).equals("11125") || rs.getString("ID_RUBRICA").substring(0, 5).equals("11145")) {
                        if (classificacao_economica.equals("11125008")
                                || classificacao_economica.equals("11180238")
                                || classificacao_economica.equals("1.1.1.2.53.0.8")
                                || classificacao_economica.equals("11180119x")
                                || classificacao_economica.equals("11180239x")
                                || classificacao_economica.equals("11180149x")
                                || classificacao_economica.endsWith("11125004")
                                || classificacao_economica.equals("11145114")) {
                            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true); 
                            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false); 
                            valor3 = getArrecadadoReceita(rs.getString("ID_RUBRICA").substring(0, 8)); 
                            valor4 = calculo_percentual(valor2, valor3);
                            // Each total adds the three values of every row whose code matches its
                            // list; a code with 1000.0 collected adds 1000.0 to
                            // atualizacaoIptuArrecadado for each row that carries it.
                            if (classificacao_economica.equals("11125004")
                                    || classificacao_economica.equals("11125005")
                                    || classificacao_economica.equals("11125003")) {
                                atualizacaoIptuPrevisao += valor1;
                                atualizacaoIptuAtualizada += valor2;
                                atualizacaoIptuArrecadado += valor3;
                            }
                            if (classificacao_economica.equals("11145114")
                                    || classificacao_economica.equals("11145118")
                                    || classificacao_economica.equals("11180239x")) {
                                atualizacaoIssPrevisao += valor1;
                                atualizacaoIssAtualizada += valor2;
                                atualizacaoIssArrecadado += valor3;
                            }                            
                            if (classificacao_economica.equals("11124304")
                                    || classificacao_economica.equals("11180149x")
                                    || classificacao_economica.equals("11124308")) {
                                previsaoInicialJurosItbi += valor1;
                                previsaoAtualizadaJurosItbi += valor2;
                                arrecadadoJurosItbi += valor3;
                            } 
                        }
                    }
                    // Fourth block: a wider prefix list; it writes the 1.x.2 keys and adds to the
                    // Juros accumulators.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")
                            || rs.getString("ID_RUBRICA").substring(0, 5).equals("11125")
                            || rs.getString("ID_RUBRICA").substring(0, 5).equals("11145")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1711")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1712")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1713")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1714")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1715")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1716")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1735")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1745")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1749")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1795")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1717")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1799")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1719")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        
                        if (classificacao_economica.equals("11125002")) {
                            subitem = 1;
                            param.put("1.1.2", valor1);
                            param.put("1.1.2a", valor2);
                            param.put("1.1.2b", valor3);
                            param.put("1.1.2c", valor4);
                        }
                        if (classificacao_economica.equals("11145112")) {
                            subitem = 3;
                            param.put("1.3.2", valor1);
                            param.put("1.3.2a", valor2);
                            param.put("1.3.2b", valor3);
                            param.put("1.3.2c", valor4);
                        }
                        if (classificacao_economica.equals("11125304")) {
                            subitem = 3;
                            param.put("1.2.2", valor1);
                            param.put("1.2.2a", valor2);
                            param.put("1.2.2b", valor3);
                            param.put("1.2.2c", valor4);
                        }
                        if (classificacao_economica.equals("11130312")) {
                            subitem = 3;
                            param.put("1.4.2", valor1);
                            param.put("1.4.2a", valor2);
                            param.put("1.4.2b", valor3);
                            param.put("1.4.2c", valor4);
                        }
                        if (classificacao_economica.equals("11125004") || classificacao_economica.equals("11180119x")) {
                            subitem = 1;
                            previsaoInicialJurosIptu += valor1;
                            previsaoAtualizadaJurosIptu += valor2;
                            arrecadadoJurosIptu += valor3;
                        }
                        if (classificacao_economica.equals("11145114")) {
                            subitem = 3;
                            previsaoInicialJurosIss += valor1;
                            previsaoAtualizadaJurosIss += valor2;
                            arrecadadoJurosIss += valor3;
                        }                        
                    }
                    // linhas do tipo 1 nao avancam o progresso
                    continue;
                } else {
                    // Rows of any other TIPO_FUNDEB feed the 2.x keys; they fall through to the
                    // progress update at the end of the loop body, which TIPO_FUNDEB 1 rows skip.
                    valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                    valor4 = calculo_percentual(valor2, valor3);

                    // Codes 17115111, 17215001, 17195101, 17215201, 17115201 and 17215101 also
                    // write a 10.x item taken from reducer fichas: getPrevisaoRedutor and
                    // getRedutor sum only fichas flagged REDUTOR S. Code 17115121 writes its 2.x
                    // keys only.
                    if (classificacao_economica.equals("17115111")) {
                        if (classificacao_economica.equals("17115111")) {
                            param.put("2.1.1", valor1);
                            param.put("2.1.1a", valor2);
                            param.put("2.1.1b", valor3);
                            param.put("2.1.1c", valor4);
                            // valor1 to valor3 are reused for the reducer figures only after the
                            // 2.1.1 keys are stored, so the stored keys keep the ordinary values.
                            valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                            valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                            valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                            // Reducer sums are stored as magnitudes: a negative -1500.0 becomes
                            // 1500.0 and a positive value is kept. No c percentage key is written
                            // for the 10.x items.
                            param.put("10.1", valor1 < 0 ? (valor1 * -1) : valor1);
                            param.put("10.1a", valor2 < 0 ? (valor2 * -1) : valor2);
                            param.put("10.1b", valor3 < 0 ? (valor3 * -1) : valor3);
                        }
                    }
                    else if (classificacao_economica.equals("17115121")) {
                        if (classificacao_economica.equals("17115121")) {
                            param.put("2.1.2", valor1);
                            param.put("2.1.2a", valor2);
                            param.put("2.1.2b", valor3);
                            param.put("2.1.2c", valor4);
                        }                            
                    } else if (classificacao_economica.equals("17215001")) {
                        param.put("2.2", valor1);
                        param.put("2.2a", valor2);
                        param.put("2.2b", valor3);
                        param.put("2.2c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.2", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.2a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.2b", valor3 < 0 ? (valor3 * -1) : valor3);                            
                    } else if (classificacao_economica.equals("17195101")) {
                        param.put("2.3", valor1);
                        param.put("2.3a", valor2);
                        param.put("2.3b", valor3);
                        param.put("2.3c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.3", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.3a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.3b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    } else if (classificacao_economica.equals("17215201")) {
                        param.put("2.4", valor1);
                        param.put("2.4a", valor2);
                        param.put("2.4b", valor3);
                        param.put("2.4c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.4", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.4a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.4b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    } else if (classificacao_economica.equals("17115201")) {
                        param.put("2.5", valor1);
                        param.put("2.5a", valor2);
                        param.put("2.5b", valor3);
                        param.put("2.5c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.5", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.5a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.5b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    } else if (classificacao_economica.substring(0, 8).equals("17215101")) {
                        param.put("2.6", valor1);
                        param.put("2.6a", valor2);
                        param.put("2.6b", valor3);
                        param.put("2.6c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.6", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.6a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.6b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    }
                }
                progress.setProgress(i++);
            }
            
            // After the loop the accumulated totals become the 1.x.4 items; their percentages
            // follow the same rule, so a zero updated forecast gives 0.0.
            param.put("1.1.4", atualizacaoIptuPrevisao);
            param.put("1.1.4a", atualizacaoIptuAtualizada);
            param.put("1.1.4b", atualizacaoIptuArrecadado);
            percentualJurosIptu = calculo_percentual(atualizacaoIptuAtualizada, atualizacaoIptuArrecadado);
            param.put("1.1.4c", percentualJurosIptu);
            
            
            param.put("1.2.4", previsaoInicialJurosItbi);
            param.put("1.2.4a", previsaoAtualizadaJurosItbi);
            param.put("1.2.4b", arrecadadoJurosItbi);
            percentualJurosItbi = calculo_percentual(previsaoAtualizadaJurosItbi, arrecadadoJurosItbi);
            param.put("1.2.4c", percentualJurosItbi);
            
            param.put("1.3.4", atualizacaoIssPrevisao);
            param.put("1.3.4a", atualizacaoIssAtualizada);
            param.put("1.3.4b", atualizacaoIssArrecadado);
            percentualJurosIss = calculo_percentual(atualizacaoIssAtualizada, atualizacaoIssArrecadado);
            param.put("1.3.4c", percentualJurosIss);
            
            // Quadro 2
            where = "";
            sql = "";
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            valor1 = 0;
            valor2 = 0;
            valor3 = 0;
            valor4 = 0;
            
            // For exercicio 2013, when the global orgao name contains a given text, one more code
            // is appended to the IN list of the first branch below; otherwise where stays empty
            // and the list is unchanged.
            if (exercicio == 2013 && Global.Orgao.nome.contains("FRANCA")) {
                where = ",'17629900'";
            }
            
            // Lists FUNDEB-related revenue fichas in six UNION branches, each tagged by literal
            // TIPO and TIPO_FUNDEB columns and filtered by ID_APLICACAO position patterns and
            // receita prefixes at levels s or t. Result column names come from the first branch,
            // so the later duplicate alias RECURSO is read as NOME_APLICACAO. The fifth and sixth
            // branches use the fixed orgao '020000' instead of the orgao field. Rows are ordered
            // by TIPO_FUNDEB, TIPO, ID_APLICACAO, ID_RECURSO and ID_RECEITA.
            sql = "\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as NOME_APLICACAO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240') \n"
                    + "and cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0\n"
                    + "and (substring(s.ID_RECEITA from 1 for 6) in ('171805') or \n"
                    + "substring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111'"
                    + ", '24180511', '24280511', '24181021', '24281021' " + where + ") ) \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, d.ID_RECEITA, t.NOME as RECEITA, '2' as TIPO" +
                        ",  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR\n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n"
                    + "and substring(fh.ID_APLICACAO from 3 for 2) <> '26'\n"
                    + "and s.ID_RECEITA in ('13210011000', '13210051000')\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(t.ID_RECEITA from 1 for 8) in ('17580111', '17580121') \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, t.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 3) = '263'\n"
                    + "and substring(t.ID_RECEITA from 1 for 8) in ('13210011', '13210051') \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR  \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
                    + "and substring(fh.ID_APLICACAO from 2 for 1) in ('2', '5')\n"
                    + "and (substring(t.ID_RECEITA from 1 for 6) in ('171805')\n"
                    + "or substring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111'"
                    + ", '21280111', '24180511', '24280511', '24181021', '24281021' )\n"
                    + ")\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 1) = '26' \n"
                    + "and substring(fh.ID_APLICACAO from 3 for 5) <> '26300'\n"
                    + "and  (t.ID_RECEITA like  ('175801%')  or (t.ID_RECEITA like  '17580121%'))\n"
                    + "order by 8, 7, 1, 3, 5";

            classificacao_economica = "";
            receita = "";
            String fonte = "";
            String tipo_fundeb = "";
            String tipo = "";
            String nome_aplicacao = "";
            String id_ficha = "";
            
            double total5_1 = 0.0;
            double total5_1a = 0.0;
            double total5_1b = 0.0;
            double total6_2 = 0.0;
            double total6_2a = 0.0;
            double total6_2b = 0.0;
            double total5_6 = 0.0;
            double total5_6a = 0.0;
            double total5_6b = 0.0;
            double soma11_3 = 0.0;
            double soma11_3a = 0.0;
            double soma11_3b = 0.0;
            double soma11_1 = 0.0;
            double soma11_1a = 0.0;
            double soma11_1b = 0.0;
            
            // Everything from here to the end of the stage runs in this try: any exception is
            // printed and skips lista.add(param), so getReport then returns an empty list although
            // param may already hold many keys.
            try {
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Each row is read by column name. ID_RECEITA needs at least eight characters,
                    // ID_RECURSO and ALINEA at least two, or substring throws into the catch at
                    // the end of the stage.
                    classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);
                    receita = rs.getString("ID_RECEITA");
                    // fonte is the first two characters of ID_RECURSO; several keys below test it
                    // against 02 and 05.
                    fonte = rs.getString("ID_RECURSO").substring(0, 2);
                    tipo = rs.getString("TIPO");
                    nome_aplicacao = rs.getString("NOME_APLICACAO");
                    tipo_fundeb = rs.getString("TIPO_FUNDEB");
                    id_ficha = rs.getString("ID_FICHA");
                    // Rows are dispatched by TIPO_FUNDEB and then TIPO. In each case a row whose
                    // ID_APLICACAO, from its third character on, gives zero is a main row queried
                    // by its ID_RECURSO with tipo 1; other rows are queried by their own
                    // ID_APLICACAO with tipo 2.
                    if (rs.getString("TIPO_FUNDEB").equals("1")) {
                        if (rs.getString("TIPO").equals("1")) {
                            // Util.extrairInteiro is applied to ID_APLICACAO from index 2: for
                            // 050000000 that is 0000000, which gives zero and selects this branch,
                            // while 052100002 gives 2100002 and selects the else branch.
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0,2));
                                total2 += valor2;
                                // REDUTOR starting with S selects the restitution query over
                                // reducer fichas; null or any other value selects the ordinary
                                // collection query, which excludes them. Both helpers compare the
                                // value passed, here ID_RECURSO, with the ficha's ID_APLICACAO.
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                                
                                
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                                // The value from getPrevisaoQuadro2 on the line above is
                                // overwritten here. valor2 below comes from getPrevisao with
                                // false, so it holds the updated forecast.
                                valor1 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                // total1 to total3 are running sums over every row of this stage
                                // read so far, not values of the current item.
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO") ,false, 2, rs.getString("ALINEA").substring(0,2));
                                valor2 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), false);
                                total2 += valor2;
                                
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                total3 += valor4;

                                // 6.1 receives the running totals at each matching row, so the
                                // last matching row decides the stored value, and that value
                                // includes every row accumulated before it.
                                if (classificacao_economica.substring(0, 8).equals("17602200") || fonte.equals("02")) {
                                    param.put("6.1", total1);
                                    param.put("6.1a", total2);
                                    param.put("6.1b", total3);
                                }
                                
                                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                                    total5_1 += valor1;
                                    total5_1a += valor2;
                                    total5_1b += valor4;
                                }
                                
                            }
                        } else if (rs.getString("TIPO").equals("2")) {
                            // TIPO 2 rows use the same main and detail split; unlike TIPO 1 detail
                            // rows, they keep the getPrevisaoQuadro2 results in valor1 and valor2.
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                               
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {   
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0,2));
                                total2 += valor2;
                                
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                
                                total3 += valor4;
                                
                                if (classificacao_economica.substring(0, 8).equals("13210101") || classificacao_economica.substring(0, 8).equals("13210101")) {
                                    total6_2 += valor1;
                                    total6_2a += valor2;
                                }
                                
                                // Java evaluates && before ||, so this test reads as (code
                                // 13210101 and fonte 05) or fonte 02; every fonte 02 row of this
                                // branch adds here.
                                if (classificacao_economica.substring(0, 8).equals("13210101") && fonte.equals("05") || fonte.equals("02")) {
                                   total5_6 += valor1;
                                   total5_6a += valor2;
                                   total5_6b += valor4; 
                                }
                            }                           
                        }
                    } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
                        // TIPO_FUNDEB 2 rows come from the third and fourth union branches, tagged
                        // TIPO 3 and 4, and from the sixth, tagged TIPO 1, which matches neither
                        // test below.
                        if (rs.getString("TIPO").equals("3")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                total3 += valor4;

                                // For 17240100 detail rows the three values also add to soma11_1,
                                // soma11_1a and soma11_1b; a later fonte 02 row of 17515001
                                // replaces those sums with fresh queries.
                                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                                    soma11_1 += valor1;
                                    soma11_1a += valor2;
                                    soma11_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("4")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("13210101")) {
                                    // An assignment, not an addition: total6_2 and total6_2a keep
                                    // only the values of the last 13210101 row of TIPO 4.
                                    total6_2 = valor1;
                                    total6_2a = valor2;
                                }                                
                            }
                        }
                    }
                    
                    // 5.1 is queried again by the row's aplicacao instead of reusing valor1, and
                    // its collected figure comes from getReceitaFNDE, which sums every ficha of
                    // the orgao whose receita starts with the code, within the bimester months.
                    if (classificacao_economica.equals("17145001") && fonte.equals("05") && tipo_fundeb.equals("1") && tipo.equals("1")) {
                        param.put("5.1", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1a", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1b", getReceitaFNDE("17145001", 8, id_ficha));
                    }
                    
                    // 5.2 to 5.5 take valor1 and valor2 as the branch above left them for this
                    // row, and the collected figure from getReceitaFNDE over all fichas of the
                    // orgao with that code.
                    if (classificacao_economica.substring(0, 8).equals("17145201")) {
                        param.put("5.3", valor1);  
                        param.put("5.3a", valor2);
                        param.put("5.3b", getReceitaFNDE("17145201", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17145101")) {
                        param.put("5.2", valor1);  
                        param.put("5.2a", valor2);
                        param.put("5.2b", getReceitaFNDE("17145101", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17149901")) {
                        param.put("5.5", valor1);  
                        param.put("5.5a", valor2);
                        param.put("5.5b", getReceitaFNDE("17149901", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17145301")) {
                        param.put("5.4", valor1);  
                        param.put("5.4a", valor2);
                        param.put("5.4b", getReceitaFNDE("17145301", 8, id_ficha));
                    }
                    
                    // For fonte 02 rows of 13210101, 11.3 to 11.3b come from fichas whose
                    // aplicacao has 263 at positions 3 to 5. The fragments are appended after the
                    // base filters of getPrevisaoFundeb and getArrecadadoFundeb and use their
                    // aliases d and FH.
                    if (classificacao_economica.substring(0, 8).equals("13210101") && fonte.equals("02")) {
                        soma11_3 = getPrevisaoFundeb("" +
                                "\nand substring(d.ID_RECEITA from 1 for 8) = '13210101' " +
                                "and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", true);
                        soma11_3a = getPrevisaoFundeb("" +
                                "\nand substring(d.ID_RECEITA from 1 for 8) = '13210101' " +
                                "and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", false);
                        soma11_3b = getArrecadadoFundeb("" +
                                "\nand substring(d.ID_RECEITA from 1 for 8) = '13210101' " +
                                "and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ");
                        
                        param.put("11.3", soma11_3);  
                        param.put("11.3a", soma11_3a);
                        param.put("11.3b", soma11_3b);
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17515001") && fonte.equals("02")) {
                        soma11_1 = getPrevisao("17515001", true);
                        soma11_1a = getPrevisao("17515001", false);
                        soma11_1b = getArrecadado("17515001");
                        
                        param.put("11.1", soma11_1);  
                        param.put("11.1a", soma11_1a);
                        param.put("11.1b", soma11_1b);
                    }
                    
                    // Every 13210101 row, whatever its fonte, writes 11.3p and 11.3bb and replaces
                    // 11.3b. The recurso 022630000 makes getPrevisaoQuadro2 compare the first five
                    // characters of fh.ID_RECURSO with 02263, and the collected sum keeps
                    // aplicacoes with 263 at positions 3 to 5.
                    if (classificacao_economica.substring(0, 8).equals("13210101")) {
                        double prev_inicial = getPrevisaoQuadro2("13210101", "022630000", true, 2, "13");
                        param.put("11.3p", prev_inicial);
                        double valor_teste =  getPrevisaoQuadro2("13210101", "022630000", false, 2, "13");
                        
                        param.put("11.3bb", valor_teste); 
                        total6_2b = getReceitaFNDE("13210101", 8, id_ficha, "263", 3, 3); 
                        param.put("11.3b", total6_2b); 
                    }

                    System.out.println(receita);                    
                    // Advances the progress counter once per FUNDEB revenue row.
                    progress.setProgress(i++);
                    
                }

                // 6.2 and 6.2a use the getPrevisao overload that also tests the first five
                // characters of ID_APLICACAO against the quoted id_aplicacao; in that overload the
                // receita code is pasted unquoted inside IN.
                param.put("6.2", getPrevisao("13210101", true, 1169));
                param.put("6.2a", getPrevisao("13210101", false, 1169));
                // The aplicacao argument carries its own quote-comma-quote separators and this
                // overload wraps it in one more pair of quotes, so the SQL reads IN ('02211' ,
                // '02221', '02231', '02241', '02253', '02263') against the first five aplicacao
                // characters, start 1 and length 5.
                param.put("6.2b", getReceitaFNDE("13210101", 8, id_ficha, "02211\' , \'02221\', \'02231\', \'02241\', \'02253\', \'02263", 5, 1));
                // 11.3 and 11.3a are overwritten after the loop: getPrevisaoFicha returns
                // VL_ORCADA of the first matching ficha row, and the four-argument
                // getPrevisaoQuadro2 sums the updated forecast of aplicacoes starting 01, matching
                // the code on the parent level T.
                param.put("11.3", getPrevisaoFicha("13210101"));
                param.put("11.3a", getPrevisaoQuadro2("13210101", "01", false, 2));
                
                // Expense items combine the budgeted VL_ORCADA of the fichas with credits. Each
                // fragment starts with a newline and refers to the aliases fh, de, su and fu that
                // both getPrevisaoDespesasFundeb and getCreditoDespesasFundeb define, so the same
                // text can go to either helper.
                double vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                // Suffix a adds credits dated within the period (inicial false); the bare key 13.1
                // further down adds credits of every month up to 12 (inicial true).
                param.put("13.1a", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'"
                        + "", false));  

                // vl_orcada is reused for the 13.2 group: same aplicacao and despesa filters,
                // other subfunction codes.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                param.put("13.2a", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));  

                // vl_orcada_inicial repeats the budget sum of the 13.1a group; the bare key and
                // the a key differ only in which credits are added.
                double vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");

                param.put("13.1", vl_orcada_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'"
                        + "", true));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                param.put("13.2", vl_orcada_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                progress.setProgress(i++);

                // The 14.x items repeat the 13.x pattern for another set of aplicacao prefixes and
                // without the despesa position tests.
                double vl_orcada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ");

                param.put("14.1a", vl_orcada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false));  

                vl_orcada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");

                param.put("14.2a", vl_orcada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", false));  


                double vl_orcada2_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ");

                param.put("14.1", vl_orcada2_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", true));  

                vl_orcada2_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");

                param.put("14.2", vl_orcada2_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", true));
                
                
                progress.setProgress(i++);
                
                // Despesas empenhadas
                param.put("13.1e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("13.2e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("14.1e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false)); 

                param.put("14.2e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ", false)); 

                // Despesas liquidadas
                param.put("13.1g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("13.2g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("14.1g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false)); 

                param.put("14.2g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ", false)); 

                // Payments on empenhos of the previous exercicio, exercicio minus one, in months
                // up to 12 (item21 false); this helper uses that fixed range instead of the period
                // settings.
                double vl_pago = getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, false);

                vl_pago += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, false);

                // Saldo bancario no inicio do exercicio
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                        + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                        + "ON C.ID_CONTA = MV.ID_CONTA \n"
                        + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO";
                where = "\nWHERE substring(C.ID_RECURSO from 1 for 4) in ('0526', '0226') AND C.ATIVO = 'S'"
                        + "\nAND MV.DATA = " + Util.quotarStr(exercicio + "-01-01");
                // The listing returns active accounts of recursos starting 0526 or 0226 that have
                // a bank movement dated 1 January of exercicio, one row per such movement. Each
                // row adds the balance through December of the previous exercicio: getAnterior
                // (months 1 to 11 plus carried transfers) plus getDeposito minus getRetirada
                // (month 12). For example 5000.0 + 300.0 - 200.0 adds 5100.0 to item 20.
                double valor_20 = 0;
                Object itm[] = null;
                
                Vector qry = acesso.getVector(sql + where, true);
                rs = acesso.createEddyStatement().executeQuery(sql + where, true);
                while (rs.next()) {
                    int conta = rs.getInt("ID_CONTA");
                    progress.setProgress(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(conta));
                    double vl_deposito = getDeposito(Util.extrairInteiro(conta));
                    double vl_retirada = getRetirada(Util.extrairInteiro(conta));
                    valor_20 += vl_anterior + vl_deposito - vl_retirada;
                }
                param.put("20", valor_20);
                // 21_trimestre sums payments on empenhos of the previous exercicio made in months
                // 1 to 3 (item21 true), for both FUNDEB aplicacao groups.
                double vl_pago_trimestre_anterior = 0;
                vl_pago_trimestre_anterior += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, true);
                vl_pago_trimestre_anterior += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, true);                   
                param.put("21_trimestre", vl_pago_trimestre_anterior);

                // These items go through the Especifica helpers, which join CONTABIL_RECURSO as cr
                // on fh.ID_RECURSO; the fragment's subselect looks up cod_siope of the recurso
                // equal to fh.id_aplicacao instead. Position 9 of ID_APLICACAO is tested with the
                // comma form of substring.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN')))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12'\n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ");

                // valor1 here and at the similar step below is only printed to standard output;
                // the report keys come from the put calls that follow.
                valor1 = vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('1') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false);
                System.out.println("\n" + valor1);
                
                // 23.1.1d adds credits dated in the period (inicial false) to vl_orcada from the
                // budget query above, whose position-9 test is 0.
                param.put("23.1.1d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO,9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' "); 

                valor1 = vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", true);

                System.out.println(valor1);
                
                // 23.1.1 adds credits of every month up to 12 to the same budget; the e and g keys
                // below come from the empenho and liquidation helpers over the same fragment.
                param.put("23.1.1", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", true));   
                
                param.put("23.1.1e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));   // empenhados
                
                param.put("23.1.1g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));   // liquidadas                
              
                // Recursos Proprios
                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);
                // getPrevisaoProprios returns budget plus credits: with false the credits are
                // limited to the period, with true to months up to 12. In the fragment AND binds
                // tighter than OR, so the 21100 test is paired with subfunction 365 while the 212
                // prefix stands alone.
                param.put("23.1.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios(
                        "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", 
                        true);
                
                // 23.1.2 is the same budget with credits of every month up to 12.
                param.put("23.1.2", vl_orcada);
                
                // Empenhado and liquidated figures for the same own-resources fragment, both
                // limited to the period.
                double valor = getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("23.1.2e", valor);
                
                valor = getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("23.1.2g", valor);
                
                // 23.2.1d pairs a budget whose position-9 test is 0 and whose cod_siope subselect
                // is applied with credits whose fragment tests position 9 for 2 and has no
                // subselect.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 ");

                param.put("23.2.1d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand substring(fh.ID_APLICACAO, 9, 1) IN ('2')"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 ", false, true));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false);

                param.put("23.2.1", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", true, false));

                
                param.put("23.2.1e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));

                param.put("23.2.1g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));

                // The 23.2.2 fragment adds the 210, 213 and 240 aplicacao groups. AND binds
                // tighter than OR here too: 21100 goes with the subfunction list and 24100 with
                // subfunction 367, while the 210, 213 and 240 prefixes stand alone.
                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);
                
                param.put("23.2.2d", vl_orcada);

                vl_orcada = getPrevisaoDespesa("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);
                param.put("23.2.2", vl_orcada);

                param.put("23.2.2e", getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"));

                param.put("23.2.2g", getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"));

                double soma = 0.0;
                // 24.1d adds two budget-plus-credit sums: the 02261 and 05261 group with despesa
                // position tests, and the other FUNDEB prefixes without them.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                soma = vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
                
                soma += vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);
                
                param.put("24.1d", soma);

                soma = 0.0;
                // For 24.1 the budget part covers every 0226 aplicacao with three subfunctions,
                // while the credit part uses the 02261 and 05261 list with four subfunctions and
                // months up to 12.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                soma = vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
                
                soma += vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", true);

                param.put("24.1", soma);
                
                soma = 0.0;
                
                
                // 24.1e and 24.1g add empenhado and liquidated sums of the two aplicacao groups;
                // only the first group admits subfunction 368.
                soma = getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                soma += getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);

                param.put("24.1e", soma);
                soma = 0.0;
                
                soma = getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                soma += getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);

                param.put("24.1g", soma);

                // 24.2 uses own resources: prefix 200 with subfunctions 361, 366 and 367, or the
                // 22100 and 220 prefixes. AND binds tighter than OR, so 22100 stands alone while
                // 220 is paired with its subfunction list.
                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);

                param.put("24.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);

                param.put("24.2", vl_orcada);
                
                valor1 = getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("24.2e", valor1);

                valor1 = getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("24.2g", valor1);

                // Keys 25 and 26 pass own-resources fragments to the FUNDEB budget, credit,
                // empenho and liquidation helpers; the two groups differ only in subfunction, 362
                // and 364.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("25d", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                // The 25 and 26 base lines add credits to vl_orcada, not to the just-computed
                // vl_orcada_inicial.
                param.put("25", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true));

                param.put("25e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                param.put("25g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("26d", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("26", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true));

                param.put("26e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                param.put("26g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                // 28d covers the 02261 and 05261 group outside the listed subfunctions; 28 and its
                // e and g keys select every aplicacao with 2 at position 3 instead.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                param.put("28d", vl_orcada
                        + getCreditoDespesasFundeb("\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                param.put("28", vl_orcada_inicial + 
                        getCreditoDespesasFundeb("\n"
                                + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));
                
                param.put("28e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("28g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                param.put("40", vl_orcada + 
                        getCreditoDespesasFundeb("\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                // Map.put replaces the value stored under 40 two steps earlier, so this sum,
                // budget plus credits of the period, is the one the report reads.
                param.put("40", vl_orcada_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));
                
                param.put("40e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("40g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                // The 41 items select fichas with 2 at aplicacao position 9 and one of the listed
                // CR.COD_SIOPE codes; CR resolves to the cr alias joined by the Especifica
                // helpers, since unquoted SQL names are not case sensitive.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                
                param.put("41d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO FROM 1 FOR 2) = 12 \n"
                        + "and substring(de.ID_DESPESA FROM 2 FOR 1) = '1' \n"
                        + "and substring(de.ID_DESPESA FROM 5 FOR 2) <> '91' ", false, true));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                
                param.put("41", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true, true));
                
                param.put("41e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false)); 
                
                param.put("41g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = 12\n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1'\n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91'\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 "
                        + "", false, false)); 

                // Key 42 filters by despesa codes starting 46907 together with the usual function
                // and despesa position tests.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')");
                
                param.put("42d", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')", false));
                
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                param.put("42", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true));
                
                param.put("42e", getEmpenhadaDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("42g", getLiquidadaDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                // Key 43 negates the filters used for keys 40, 41 and 42; its fragments test CR,
                // so they go only to the Especifica helpers that join cr.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true);
                
                param.put("43d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true);
                
               param.put("43", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true, true));
                
                param.put("43e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        
                        + "\nAND SUBSTRING(DE.ID_DESPESA, 1, 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA, 5, 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO, 1, 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO, 3, 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91'", false, false)); 
                
                param.put("43g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        
                        + "\nAND SUBSTRING(DE.ID_DESPESA, 1, 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA, 5, 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO, 1, 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO, 3, 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91'", false, false));
                
                // Restos a pagar de exercicios anteriores
                String recurso = "";
                double total = 0;
                String sql2 = "";
                String order = "\nORDER BY 2, 1, 4";

                // Carry-over values: the variables ending in 1 belong to processed and those
                // ending in 2 to unprocessed balances, as calculaRestosProcessados and
                // calculaRestosNaoProcessados combine them.
                double vl_processado1 = 0;
                double vl_processado2 = 0;
                double vl_pagamento1 = 0;
                double vl_pagamento2 = 0;
                double vl_anterior1 = 0;
                double vl_anterior2 = 0;
                double vl_liquidado = 0;
                double vl_cancelado1 = 0;
                double vl_cancelado2 = 0;
                double vl_nao_processado1 = 0;
                double vl_nao_processado2 = 0;
                double total_nao_processado = 0;
                double total_pagamento = 0;
                double total_anterior = 0;
                double total_cancelado = 0;
                double total_processado = 0;
                double total_liquidado = 0;
                double tot = 0;
                
                String substring = "";
                String substring2 = "";
                where = "\nsubstring(fh.ID_APLICACAO from 1 for 3) in ('012')";
                substring2 = "\nsubstring(d.ID_APLICACAO from 1 for 3) in ('012')";
                
                String cmd = "SELECT count(1)\nFROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO = " + orgao + " and " + where;               

                rs = acesso.createEddyStatement().executeQuery(sql, true);
                
                rs.next();
                
                // Lists each distinct recurso of the orgao's expense fichas whose aplicacao starts
                // 012, formed as the first five aplicacao characters followed by 0000.
                cmd = "SELECT DISTINCT O.ID_ORGAO as ID_ORGAO, O.TIPO_ORGAO, O.NOME" +
                        ", substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                        + "FROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO = " + orgao + " and" + where + order;
                
                rs = acesso.createEddyStatement().executeQuery(cmd, true);
                while (rs.next()) {
                    // For recurso 012100000 the helpers compare recurso.substring(1, 5), that is
                    // 1210, with characters 2 to 5 of the journal entry's ID_APLICACAO.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + "0000";
                    // Each account list is pasted into an IN clause, so it is passed already
                    // quoted. somaInscricaoLiquidacao reads opening entries (TIPO ABE),
                    // somaLiquidacao the other entries, and somaPlanoConta returns credits minus
                    // debits up to month bimestre2.
                    vl_anterior1 = somaInscricaoLiquidacao("'891210100'", recurso, rs.getString("ID_ORGAO"));
                    vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", recurso, rs.getString("ID_ORGAO"));
                    vl_liquidado = somaLiquidacao("'891220200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento1 = somaPlanoConta("'891210200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento2 = somaPlanoConta("'891220300'", recurso, rs.getString("ID_ORGAO"));
                    vl_cancelado1 = somaPlanoConta("'632910100'", recurso, rs.getString("ID_ORGAO"));
                    vl_cancelado2 = somaPlanoConta("'631990000'", recurso, rs.getString("ID_ORGAO"));
                    // Processing posted in month 13 is read only in the last bimester; otherwise
                    // both processado values stay zero.
                    if (bimestre2 == 12) {
                        vl_processado1 = somaPlanoContaMes13("'532700000'", recurso, rs.getString("ID_ORGAO"));
                        vl_processado2 = somaPlanoContaMes13("'531700000'", recurso, rs.getString("ID_ORGAO"));
                    }
                    total_cancelado += (vl_cancelado1 + vl_cancelado2);
                    // Per recurso the total adds inscribed minus paid minus cancelled plus
                    // processed, for both kinds: unprocessed 1000.0 - 300.0 - 50.0 + 0.0 and
                    // processed 400.0 - 400.0 - 0.0 + 0.0 add 650.0.
                    total += (calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2) + calculaRestosProcessados(vl_anterior1, vl_pagamento1, vl_cancelado1, vl_processado1));
                }
                param.put("46.1j", total_cancelado);
                param.put("46.1", total);          
                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;
                // Global.condVariacao is pasted as the first WHERE condition of the variation
                // subquery below, so it must be a complete SQL condition.
                String whereSql = Global.condVariacao;

                // This stage filters by Global.Orgao.id, quoted, instead of the orgao field, and
                // takes empenhos of earlier exercicios only.
                String where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND E.ID_EXERCICIO < " + exercicio + '\n';

                // VALOR is the empenho value minus the earlier-year payments minus the sum of its
                // variations, each missing sum taken as 0.00 through COALESCE: 1000.0 with 300.0
                // paid and variations of -100.0 gives 1000.0 - (300.0 - 100.0) = 800.0. FH and FD
                // join the same ficha, so the filter can test either alias.
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                        + "     FROM CONTABIL_VARIACAO V \n"
                        + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                        + "     WHERE  " + whereSql + "\n"
                        + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                        + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                        + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
                // Keeps EMR empenhos dated before exercicio whose aplicacao starts 02662 or equals
                // one of the listed codes.
                cmd = "and E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n"
                        + "AND (SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 5) IN ('02662')\n"
                        + "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";
                
                order = "\nORDER BY R.ID_RECURSO, E.DATA";
                vl_liquidado = 0;
                double vl_anulacao = 0;
                vl_pago = 0;
                double vl_empenhado = 0;
                double vl_divida = 0;
                double divida2 = 0;
                double total_empenhado = 0;
                double total_pago = 0;
                double total_pago2 = 0;
                i = 0;
                total_liquidado = 0;
                double total_anulacao = 0;
                sql += where_sql + cmd + order;
                qry = acesso.getVector(sql, true);
                // Columns are read by position: itm[1] is ID_EMPENHO, itm[11] ID_EXERCICIO and
                // itm[12] TIPO_DESPESA, so the SELECT order above must not change.
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), false);
                    // getLiquidado with true sums only liquidations flagged ANULACAO S, the total
                    // stored in 46.2j.
                    vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), true);
                    vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    total_liquidado += vl_liquidado;
                    total_empenhado += vl_empenhado;
                    total_anulacao += vl_anulacao;
                    total_pago += vl_pago;
                }
                // 46.2 is empenhado minus paid over all listed empenhos, for example 10000.0 -
                // 7500.0 = 2500.0.
                vl_divida = total_empenhado - total_pago;
                param.put("46.2j", total_anulacao);
                param.put("46.2", vl_divida);
                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;

                getEmpenhadaPropriosTrimestre("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 3) in ('926') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'", true);
                // Key 21: payments dated 1 January to 31 March of exercicio on carry-over empenhos
                // (EMR, ERA, SER, SRA) whose ficha aplicacao starts 0226.
                double valor_pago = getPagoRestoTrimestre("0226", true);
                System.out.println("Total Pago = " + valor_pago);
                param.put("21", valor_pago);
                valor_pago = 0;
                boolean combo_siope = false;

                // Each block below builds where for one carry-over item and calls
                // calculoRestoEspecifica, which stores the unprocessed balance under the key
                // given, such as 13.1i. Only where, especifico and combo_siope shape its queries.
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')";

                combo_siope = false;
                // Java passes the double arguments by value, so nothing the method adds to them
                // comes back here; the key written into param is its only output. They start from
                // the values the earlier stages left in these locals.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.1i", substring2, combo_siope);

                
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = substring + "\n" 
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.2i", substring2, combo_siope);
                
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where += substring + "\n" 
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = substring + "\n" 
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                
                // The opening parenthesis in substring is closed by the last one in where, so
                // where is balanced only because it begins with substring.
                substring = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = substring + "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN')))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                // combo_siope true makes the journal helpers join CONTABIL_RECURSO as cr so the
                // CR.COD_SIOPE test resolves; especifico true adds the same join to the recurso
                // listing.
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.1i", substring2, combo_siope);
                progress.setProgress(i++);

                // The 23.1.2i own-resources item keeps especifico true but combo_siope false; its
                // fragment does not refer to cr.
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('212') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP')))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('213', '210') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.1i", substring2, combo_siope);
                
                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01220')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.2i", substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "25i", substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "26i", substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                 
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "27i", substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('2') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "28i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) in ('01','02', '05') \nand substring(d.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'";

                
                // combo_siope is not reset here, so it keeps the false value set for the previous
                // item.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "40i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                where = "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "41i", substring2, combo_siope);
                progress.setProgress(i++);
                
                // Key 42i uses no aplicacao filter, only despesa and function tests; here the
                // despesa digit list is tested at position 6.
                substring = "";
                substring2 = "";
                where = "\n"                        
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "42i", substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(d.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(d.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                where = "\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'";
                
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "43i", substring2, combo_siope);
                progress.setProgress(i++);

                // Saldo das contas bancarias do Fundeb
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";

                // sql has no WHERE keyword, so the appended AND continues the ON condition of the
                // last inner join; for an inner join that removes rows just as WHERE would. The
                // listing itself has no orgao condition.
                sql += where;

                double vl_saldo = 0;

                // Each account adds its balance through December of the previous exercicio,
                // computed by the same three helpers as item 20, and the sum becomes item 47.
                qry = acesso.getVector(sql);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    vl_saldo += vl_anterior + vl_deposito - vl_retirada;
                }

                param.put("47", vl_saldo);

                double param_51_soma = 0;
                double param_51_sub = 0;

                param_51_soma += vl_saldo;
                
                double vl_recebido = 0;
               
                // Key 48 sums collections on FUNDEB aplicacoes (02, 05), leaving out ru codes
                // starting 95 and 97; receita prefixes 172401 and 172402 apply up to exercicio
                // 2017 and prefix 175 afterwards. getReceita(String) adds the period filter on
                // l.DATA.
                if (exercicio <= 2017) {    
                    vl_recebido = getReceita("\n"
                            + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
                }
                else {
                    vl_recebido = getReceita("\n"
                        + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 3) in ('175') ");
                }

                param.put("48", vl_recebido);
                 
                param_51_soma += vl_recebido;

                progress.setProgress(i++);

                valor = 0;
                recurso = "";

                // Valor pago da despesa
                valor = getPaga("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) ");

                // Key 49.1 adds payments of two aplicacao groups; the second also applies the
                // despesa position tests. getPaga's month filter comes from bimestre2 whether or
                // not mensal is set, and it filters by Global.Orgao.id.
                valor += getPaga("and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91') ");

                param.put("49.1", valor);

                param_51_sub += valor;
                progress.setProgress(i++);

                valor = 0;

                where = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2 + "\n";

                // Key 49.2: payments dated data1 to data2 on carry-over empenhos whose ficha
                // aplicacao starts 0226, for the orgao field and exercicio; the date bounds are
                // pasted as returned by Util.
                sql = "SELECT SUM(P.VALOR) as TOTAL\n"
                        + "FROM CONTABIL_PAGAMENTO P\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                        + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') \n"
                        + "AND P.ID_ORGAO = " + orgao + " \n"
                        + "AND P.ID_EXERCICIO = " + exercicio + "\n"
                        + where
                        + "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN ('0226')";

                rs = acesso.createEddyStatement().executeQuery(sql, true);
                // SUM yields one row; a NULL sum makes getDouble return 0.0, and without a row
                // valor_pago keeps the 0 set earlier.
                if (rs.next()) {
                    valor_pago = rs.getDouble("TOTAL");
                }

                System.out.println("Total Pago = " + valor_pago);
                param.put("49.2", valor_pago);

                progress.setProgress(i++);

                // Valor acumulado do exercicio
                double vl_acumulado = 0;

                // The ficha list for key 50 depends on the year: up to exercicio 2017 receita
                // codes starting 13250102, later codes starting 13210011 whose aplicacao has 02 or
                // 05 followed by 263. orgao is pasted inside IN.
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
                            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                            + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                            + "AND D.ID_RECEITA like '13250102%'\n"
                            + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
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
                            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                            + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                            + "AND D.ID_RECEITA like '13210011%'\n"
                            + "AND substring(FH.ID_APLICACAO FROM 1 FOR 2) in ('02', '05')\n"
                            + "AND substring(FH.ID_APLICACAO FROM 3 FOR 3) in ('263')\n"
                            + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                }    
                
                qry = acesso.getVector(sql, true);
                
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    // getReceita receives the ficha id from column 0 and the orgao from column 6
                    // of each listed row, and sums that ficha's collections in the period.
                    vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
                }
                System.out.println("Valor = " + vl_acumulado);
                param.put("50", vl_acumulado);

                // Key 51 repeats the 0226 account listing with balances of the current exercicio
                // through month bimestre2: getSaldoAtual covers the months before bimestre2 plus
                // carried transfers, the Atual deposit and withdrawal helpers month bimestre2
                // itself. For bimestre2 = 4, months 1 to 3 come from getSaldoAtual and month 4
                // from the other two.
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";

                sql += where;

                vl_saldo = 0;
                
                qry = acesso.getVector(sql, true);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    double vl_anterior = getSaldoAtual(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDepositoAtual(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetiradaAtual(Util.extrairInteiro(itm[0]));
                    vl_saldo += vl_anterior + vl_deposito - vl_retirada;
                }

                param.put("51", vl_saldo);

                // Restos a pagar de exercicios anteriores dos recursos 012
                double valor_restos = 0;
                // Same carry-over empenho query as for 46.2, now restricted to EMR empenhos of
                // earlier years whose ficha aplicacao or empenho recurso starts 012; item 35 uses
                // its VALOR column.
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                        + "     FROM CONTABIL_VARIACAO V \n"
                        + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                        + "     WHERE  " + whereSql + "\n"
                        + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND V.ID_EXERCICIO < " + exercicio + "\n"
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
                        + "AND extract(year from E.DATA) < " + exercicio + "\n" 
                        + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 3) in ('012')\n"
                        + "OR substring(E.ID_RECURSO FROM 1 FOR 3) IN ('012'))";

                order = "\nORDER BY R.ID_RECURSO, E.DATA";
                qry = acesso.getVector(sql + where_sql + cmd + order, true);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);   
                    // Sums VALOR, column 10 of each row, the remaining value of each empenho.
                    valor_restos += Util.extrairDouble(itm[10]);             
                }
                
                // Saldo bancario dos recursos 012 ate o mes do bimestre
                sql = "SELECT DISTINCT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                    + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                    + "ON C.ID_CONTA = MV.ID_CONTA \n"
                    + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                    + "WHERE substring(C.ID_RECURSO from 1 for 3) in ('012') AND C.ATIVO = 'S'\n"
                    + "AND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n"
                    + "AND MV.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO = " + orgao + "";

                // Distinct active 012 accounts of the orgao with movements up to month bimestre2
                // of exercicio; each balance is computed by getAnterior and the December helpers,
                // so it reflects the previous exercicio.
                qry = acesso.getVector(sql , true);
                i = 0;
                double saldo_bancario = 0;
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    saldo_bancario += vl_anterior + vl_deposito - vl_retirada;
                }
                System.out.println("Total Pago = " + valor_pago);
                System.out.println("Saldo Bancário = " + saldo_bancario);

                // Key 35 holds the carry-over only when it exceeds the bank balance: 5000.0
                // against 3000.0 stores 5000.0, while 2000.0 against 3000.0 stores 0.0.
                if (valor_restos > saldo_bancario)
                    param.put("35", valor_restos);
                else
                    param.put("35", 0.0);
                
                progress.setProgress(i++);
                	
                // Adding param last means the list holds it only when every step of this stage
                // succeeded.
                lista.add(param);                
            } catch (Exception ex) {
                ex.printStackTrace();
            }    
            
            // Closes the statement behind the ResultSet that rs refers to at this point.
            rs.getStatement().close();
        } catch (SQLException ex) {
            // Reached by SQLExceptions of the first stage and of closing the statement, since the
            // later stage catches its own exceptions.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        // Either a list holding param or an empty list.
        return lista;
    }
    
    /**
     * Sums REO and ROA revenue entries of one ficha for the orgao given by idOrgao, quoted, and
     * exercicio, limited to the period; idFicha is pasted unquoted. With mensal the dates
     * data1_sql to data2_sql apply; otherwise bimestre2 = 2 keeps months 1 and 2, the other
     * bimester ends keep every month up to bimestre2, and any other value adds no date filter.
     */
    public double getReceita(String idFicha, int status, String idOrgao)
    {
        String condicao = "";
        if(mensal){
            condicao = "\nAND DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2){
            condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 2";
        }else if (bimestre2 == 4){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 4";
        }else if (bimestre2 == 6){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
        }else if (bimestre2 == 8){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 8";
        }else if (bimestre2 == 10){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 10";
        } else if (bimestre2 == 12){
            condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + 
            Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " +
            idFicha + condicao;
        
        System.out.println("\n" + sql);
        
        // An aggregate without GROUP BY always returns one row, so reading row 0 is safe; its
        // first column is the sum, converted with Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql, true);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums every revenue entry of the orgao field and exercicio in the period, narrowed by
     * where_sql, which comes after the date filter and may refer to l, fh, r, t, s, a and ru.
     * Unlike the ficha overload it does not restrict the entry TIPO.
     */
    private double getReceita(String where_sql){
        double resultado = 0;
        
        String condicao = "";
        if (mensal){
            condicao = "\nAND l.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
        } else if (bimestre2 == 2){
            condicao = " and extract(month from l.DATA) <= 2";
        }else if (bimestre2 == 4){
            condicao = " and extract(month from l.DATA) <= 4";
        }else if (bimestre2 == 6){
            condicao = " and extract(month from l.DATA) <= 6";
        }else if (bimestre2 == 8){
            condicao = " and extract(month from l.DATA) <= 8";
        }else if (bimestre2 == 10){
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12){
            condicao = " and extract(month from l.DATA) <= 12";
        }

        // The inner joins after the left join to fh require a ficha and four ancestors of its
        // receita, so entries without them are left out.
        String sql = 
                "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
                "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE\n" + 
                "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
                "where l.ID_ORGAO = " + this.orgao + "\nand l.ID_EXERCICIO = " + this.exercicio +
                "\n" + condicao + where_sql;
        
        Vector qry = acesso.getVector(sql, true);
        Object[] lin = (Object[])qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        

        return resultado;
    }
    
    /**
     * Sums revenue entries dated 1 January of exercicio, narrowed by where_sql. Its parent chain
     * has one level fewer than getReceita(String), so ru here is the third ancestor of r rather
     * than the fourth.
     */
    private double getReceitaFundebAnterior(String where_sql){
        double resultado = 0;
        
        String condicao = "";
        condicao = " and l.DATA = " + Util.quotarStr(this.exercicio + "-01-01");

        String sql = 
                "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
                "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" + 
                "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
                "where l.ID_ORGAO = " + this.orgao + "\nand l.ID_EXERCICIO = " + this.exercicio + 
                "\n" + condicao + where_sql;
        
        Vector qry = acesso.getVector(sql, true);
        Object[] lin = (Object[])qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        

        return resultado;
    }
    

    /**
     * Returns SALDO_BANCO from CONTABIL_CAIXA for the orgao on dates that have bank movements in
     * the period and a plan account with the listed code, latest date first, reading only the
     * first row. With anterior true it looks at December of the previous exercicio. c and rs come
     * from the caller; rs is reassigned only locally. Failures print a stack trace and return 0.0.
     */
    public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs) {
        int id_exercicio = 0;
        String periodo = "";
        id_exercicio = exercicio;
        if (mensal){
            periodo = "\nAND MV.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
        } else if (bimestre2 == 2){
            periodo = " and extract(month from MV.DATA) <= 2";
        }else if (bimestre2 == 4){
            periodo = " and extract(month from MV.DATA) <= 4";
        }else if (bimestre2 == 6){
            periodo = " and extract(month from MV.DATA) <= 6";
        }else if (bimestre2 == 8){
            periodo = " and extract(month from MV.DATA) <= 8";
        }else if (bimestre2 == 10){
            periodo = " and extract(month from MV.DATA) <= 10";
        } else if (bimestre2 == 12){
            periodo = " and extract(month from MV.DATA) <= 12";
        }
        // anterior replaces the period filter entirely with movements of month 12 of exercicio
        // minus one, dated no later than the last day of that year.
        if(anterior){
            id_exercicio = exercicio - 1;
            periodo = "\nAND EXTRACT(MONTH FROM MV.DATA) = 12 AND EXTRACT(YEAR FROM MV.DATA) = " + id_exercicio +
                "\nand MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
        }
        // Descending order puts the latest cash date first, and only that row is read.
        String order = "\norder by CC.DATA desc";
        double saldo = 0.0;
        String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n" +
            "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n" +
            "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n" +
            "AND MV.ID_ORGAO = CC.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n" +
            "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n" +
	    "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n" +
	    "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n" +
            "where CP.ID_ORGAO = " + this.orgao +
            "\nand pc.id_plano = '111111900'" +
            "\nand mv.id_exercicio = " + id_exercicio + 
            periodo + order;
        try
        {
            rs = c.createStatement().executeQuery(sql);
            System.out.println(sql);
            if(rs.next()){
                saldo = rs.getDouble("SALDO_BANCO");
            }
            System.out.println(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    }
    
    /**
     * Balance of one bank account through month 11 of the previous exercicio: deposits minus
     * withdrawals flagged TRANSF_ANTERIOR N on non-cash accounts of Global.Orgao.id, plus every
     * entry of that exercicio flagged TRANSF_ANTERIOR S. For example 5000.0 deposited, 2000.0
     * withdrawn and 800.0 carried give 3800.0. Month 12 is left to getDeposito and getRetirada.
     */
    private double getAnterior(int id)
    {
        double vl_anterior = 0.0, vl_ano_anterior = 0.0, vl_deposito = 0.0, vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Same computation as getAnterior for the current exercicio, covering months before bimestre2:
     * with bimestre2 = 6 it counts months 1 to 5 plus carried transfers, and month 6 is left to
     * the Atual deposit and withdrawal helpers.
     */
    private double getSaldoAtual(int id)
    {
        double vl_anterior = 0.0, vl_ano_anterior = 0.0, vl_deposito = 0.0, vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < " + this.bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' "
                + "AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " "
                + condicao;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + id;

        qry = this.acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Deposits (ESPECIE D) of month 12 of the previous exercicio on the account. TRANSF_ANTERIOR
     * <> 'S' also drops rows where that column is NULL, because a comparison with NULL is never
     * true.
     */
    private double getDeposito(int id)
    {
        double vl_total = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_total = Util.extrairDouble(lin[0]);

        return vl_total;
    }
    
    /**
     * Deposits of month bimestre2 of the current exercicio, completing getSaldoAtual for the month
     * it leaves out.
     */
    private double getDepositoAtual(int id)
    {
        double vl_total = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + this.bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_total = Util.extrairDouble(lin[0]);

        return vl_total;
    }

    /**
     * Withdrawals (ESPECIE R) of month 12 of the previous exercicio, subtracted by the callers
     * after adding getDeposito.
     */
    private double getRetirada(int id)
    {
        double vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + (this.exercicio - 1) + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        return vl_retirada;
    }
    
    /**
     * Withdrawals of month bimestre2 of the current exercicio, subtracted after getDepositoAtual.
     */
    private double getRetiradaAtual(int id)
    {
        double vl_retirada = 0.0;

        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + this.bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND M.ID_EXERCICIO = " + this.exercicio + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " "
                + condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_retirada = Util.extrairDouble(lin[0]);

        return vl_retirada;
    }
    
    /**
     * Computes one unprocessed carry-over item and stores it in param under cel. It lists the
     * distinct recursos of the orgao's expense fichas that match where and, for each, adds journal
     * sums filtered by the same where to the values passed in, then adds
     * calculaRestosNaoProcessados of those running values to total_nao_processado. especifico and
     * combo_siope add the CONTABIL_RECURSO joins that fragments testing cr need. Errors are
     * printed and leave cel unset.
     */
    public void calculoRestoEspecifica(ResultSet rs, String where, Connection c, double total_anterior,
            double total_cancelado, double total_liquidado, double total_nao_processado, double total_pagamento,
            double total_processado, double vl_anterior1, double vl_anterior2, double vl_cancelado1,
            double vl_cancelado2, double vl_liquidado, double vl_nao_processado1, double vl_nao_processado2,
            double vl_processado1, double vl_processado2, double vl_pagamento1, double vl_pagamento2,
            double tot, boolean especifico, String substring, boolean cel49_2, Map param, String cel, String substring2,
            boolean combo_siope) {
        String order = "", join_especifico = "";

        total_pagamento = 0.0;
        if(especifico){
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }
        
        String recurso = "";
        String cmd = "SELECT count(1)\n"
            + "FROM CONTABIL_FICHA_DESPESA FH\n"
            + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
            + "where o.ID_ORGAO = " + this.orgao
              + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";        

        try {
            rs = c.createStatement().executeQuery(cmd);

            // A COUNT query returns exactly one row, so this branch runs whenever the query itself
            // succeeds.
            if(rs.next()){
                // Each recurso is the first five aplicacao characters plus 0000. where is appended
                // right after the orgao test, so it must begin with a newline or space followed by
                // and.
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                    + "from CONTABIL_FICHA_DESPESA fh " + join_especifico
                    + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere O.ID_ORGAO = " + this.orgao + where
                    + order;

                rs = c.createStatement().executeQuery(cmd);
                
                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0,5) + " 0000";
                                        
                    // The helpers receive the full ID_RECURSO column and compare its characters 2
                    // to 5 with the journal entry's aplicacao; where is applied again through
                    // their ficha joins.
                    vl_anterior1 += this.somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_anterior2 += this.somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'",
                            rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    if (rs.getString("ID_RECURSO").substring(0,5).equals("01212") && 
                            rs.getString("ID_RECURSO").substring(0,5).equals("01213")){
                        System.out.println("Valor");
                    
                    }
                    
                    vl_liquidado += this.somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_pagamento1 += this.somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_pagamento2 += this.somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    vl_cancelado1 += this.somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_cancelado2 += this.somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"),
                            rs.getString("ID_ORGAO"), where, combo_siope);

                    if (bimestre2 == 12) {
                        vl_processado1 += this.somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"),
                                rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_processado2 += this.somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"),
                                rs.getString("ID_ORGAO"), where, combo_siope);
                    }

                    // total_nao_processado adds the running values after each recurso: with 100.0
                    // and then 50.0 inscribed and nothing paid or cancelled, it grows by 100.0 and
                    // then by 150.0.
                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2,
                            vl_processado2);
                }
                param.put(cel, total_nao_processado);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Lists the recursos of the orgao's expense fichas narrowed by substring and, for each, adds
     * journal sums of inscription, liquidation, payment, cancellation and, in the last bimester,
     * month-13 processing to local running totals; after the loop it computes the processed and
     * unprocessed balances into total1 and total2. It works on its own connection from
     * acesso.novaTransacao(). The vl parameters ending in 2 are starting values for the running
     * sums.
     */
    public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2, String where, String substring, boolean especifico) {
        double value = 0.00;
        String order = ""; // Order by
        String join_especifico = "";
        double total_pagamento = 0.00;
        double total_anterior = 0.00;
        double total_resto = 0.00;
        double total_cancelado = 0.00;
        double total_nao_processado = 0.00;
        double total_processado = 0.00;
        double total_liquidado = 0.00;
        double vlliquidado = 0.00;
        double vlanterior1 = 0.00; // PROCESSADOS
        double vlpagamento1 = 0.00; // pagamentos
        double vlprocessado1 = 0.0; // INCRIÇÃO EM RESTOS A PAGAR PROCESSADOS
        double vlcancelado1 = 0.00;
        double total1 = 0.00;
        double total2 = 0.00;
        ResultSet rs = null;
        Connection c = acesso.novaTransacao();
        String recurso = "";
        if (especifico) {
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        } else {
            order = "\nORDER BY 2, 1, 4";
        }
        String cmd = "SELECT count(1)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                + "\nwhere o.ID_ORGAO = " + this.orgao
                + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";

        try {
            rs = c.createStatement().executeQuery(cmd);
            if (rs.next()) {
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO"
                        + "\nfrom CONTABIL_FICHA_DESPESA fh " + join_especifico
                        + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                        + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                        + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                        + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                        + "\nwhere o.ID_ORGAO = " + this.orgao + substring + order;

                System.out.println("2º SQL = " + cmd);

                rs = c.createStatement().executeQuery(cmd);
                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + "0000";
                    System.out.println("\n" + recurso);
                    // INSCRIÇÃO EM RESTOS A PAGAR /LIQUIDADOS
                    vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // PAGAMENTO DE RESTOS A PAGAR
                    vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // CANCELADOS
                    vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // INSCRIÇÃO EM RESTOS A PAGAR PROCESSADOS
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

    /**
     * Processed carry-over balance: inscribed minus paid minus cancelled, plus the processing
     * posted in month 13; for example 1000.0 - 600.0 - 100.0 + 50.0 = 350.0.
     */
    public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1) {
        double value = 0.00;
        value = (vlanterior1 - vlpagamento1 - vlcancelado1) + vlprocessado1;
        return value;
    }

    /**
     * Same formula for the unprocessed balance: 800.0 - 300.0 - 0.0 + 0.0 = 500.0.
     */
    public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2) {
        double value = 0.00;
        value = (vlanterior2 - vlpagamento2 - vlcancelado2) + vlprocessado2;
        return value;
    }

    /**
     * Sums REO and ROA entries of reducer fichas (REDUTOR S) whose receita starts with the
     * eight-character code, within the period; id_receita is pasted between parentheses without
     * quotes. The chain D, S, A, r, f is inner joined, so fichas whose receita lacks four
     * ancestors are left out.
     */
    private double getRedutor(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            // Bimester mode: the first bimester keeps months 1 and 2, the others accumulate from
            // month 1 up to bimestre2.
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO = " + this.orgao
                + "\nand l.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) = (" + id_receita + ")"
                + "\nand FH.REDUTOR = 'S' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments on current-year empenhos (EMO, EOA, SEO, SOA) of the orgao field whose
     * aplicacao starts with id_recurso, pasted as given, so a caller must pass a quoted
     * three-character code. trimestre replaces the period filter by months 1 to 3.
     */
    private double getPaga(String id_recurso, boolean trimestre) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        }
        if (trimestre) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 3";
        }
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand E.ID_ORGAO = " + this.orgao
                + "\nand E.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(FH.ID_APLICACAO from 1 for 3 ) = " + id_recurso
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments made in exercicio on carry-over empenhos (EMR, ERA, SER, SRA) whose ficha
     * aplicacao starts with recurso; literal quotes it, so 0226 becomes '0226'. trimestre replaces
     * the period filter by the dates 1 January to 31 March of exercicio.
     */
    public double getPagoRestoTrimestre(String recurso, boolean trimestre) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
        } else {
            if (this.bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
            } else if (this.bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
            } else if (this.bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (this.bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
            } else if (this.bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
            } else if (this.bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        }
        if (trimestre) {
            condicao = "AND P.DATA BETWEEN '"+this.exercicio+"-01-01' AND '"+this.exercicio+"-03-31'\n";
        }
        String sql = "SELECT sum(P.VALOR) "
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO"
                + "\n LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') "
                + "AND P.ID_ORGAO = " + this.orgao
                + " AND P.ID_EXERCICIO = " + this.exercicio + "\n"
                + condicao
                + "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN (" + literal(recurso) + ")\n";

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments on current-year empenhos of types EMO, EOA, SEO and SOA for Global.Orgao.id,
     * months up to bimestre2, narrowed by where_sql over fh, de, su and fu. The inner joins to su
     * and fu drop fichas without a subfunction and parent function.
     */
    private double getPaga(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        String sql = "select sum(p.VALOR) "
                + "\nfrom CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand e.ID_EXERCICIO = " + this.exercicio
                + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sums REO and ROA entries of non-reducer fichas whose receita begins with the six-character
     * id_receita, within the period; the code is pasted inside IN unquoted. fh.redutor <> 'S' also
     * drops fichas whose REDUTOR is NULL, unlike getArrecadado.
     */
    private double getArrecadadaRubrica(String id_receita, String id_receita_6a8) {
        String condicao = "";
        String condicao_extra = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        if (id_receita.substring(0, 6).equals("17215")
                || id_receita.substring(0, 4).equals("1711")
                || id_receita.substring(0, 6).equals("111250")
                || id_receita.equals("17115111")
                || id_receita.equals("17115121")
                || id_receita.equals("17220101")
                || id_receita.equals("17195101")
                || id_receita.equals("17215201")
                || id_receita.equals("17115201")
                || id_receita.equals("17115111")
                ) {
        }
        if (!id_receita_6a8.equals("00")) {
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO = " + this.orgao
                + "\nand l.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 6) in (" + id_receita + ")"
                + condicao_extra
                + "\nand (fh.redutor <> 'S') "
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums REO and ROA entries whose receita starts with the eight-character code, quoted through
     * literal, within the period; entries on reducer fichas are included.
     */
    public double getArrecadadoReceita(String id_receita) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                + "\nwhere l.TIPO in ('REO', 'ROA')"
                + "\nand l.ID_ORGAO = " + this.orgao
                + "\nand l.ID_EXERCICIO = " + this.exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) in (" + literal(id_receita) + ")"
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Wraps text as an SQL string literal and doubles embedded quotes, so a'b becomes 'a''b'. A
     * null argument becomes the text 'null' through String.valueOf.
     */
    private static String literal(String valor) {
        return "'" + String.valueOf(valor).replace("'", "''") + "'";
    }

    /*
     * Query helpers of the report for revenue collected and forecast, which
     * build SQL from the period filters and read the first value of the result.
     */
    public double getArrecadado(String id_receita) {

        double result = 0.0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            // Bimester mode compares the month of the entry date: the first bimester keeps months
            // 1 and 2, later ones everything from January up to bimestre2.
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        // tamanho sets how many leading characters of d.ID_RECEITA are compared, so a
        // six-character code matches every receita with that prefix and an eight-character code a
        // single subitem group.
        int tamanho = id_receita.length();

        // exclusoes especificas para estas receitas
        if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801"))
        {
            // For prefix 172801, subitems whose s code has 13 or 99 at positions 7 and 8 are left
            // out.
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        } else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
            // For prefix 1721 only s codes with 01 or 36 at positions 5 and 6 and without 03 or 04
            // at positions 7 and 8 count; 17215001 therefore gets both tests. The length checks
            // keep substring from throwing on short codes.
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                    + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }
        // id_receita is compared unquoted, and orgao and exercicio come from Global rather than
        // the fields; reducer fichas are excluded while a NULL REDUTOR is kept.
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
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1  FOR " + tamanho + ")  = " + id_receita + "\n"
                + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) " + condicao;

        // Reads the first column of the first row through EddyDataSource.Query; when no row comes
        // back the result stays 0.0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    /**
     * Like getArrecadado without a receita code: condicao_extra, appended last, narrows the
     * entries and may refer to l, FH, D, T, S, A, r and f.
     */
    public double getArrecadadoFundeb(String condicao_extra) {

        double result = 0.0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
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
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) " + condicao + condicao_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            result = qry.getDouble(1);
        }
        return result;
    }

    private double getPrevisao(String id_receita, boolean inicial) {
        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN ('" + id_receita + "')" + condicao_extra + "\n"
                + "and L.MES <= 12 and fh.redutor <> 'S'\n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * As getPrevisao, with the code pasted unquoted inside IN and an added test of the first five
     * aplicacao characters against the quoted id_aplicacao.
     */
    private double getPrevisao(String id_receita, boolean inicial, int id_aplicacao) {
        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")" + condicao_extra + "\n"
                + "and L.MES <= 12 and fh.redutor <> 'S'\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + Util.quotarStr(id_aplicacao) + ") \n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getPrevisaoRedutor(String id_receita, boolean inicial) {
        String condicao = "";
        condicao = " and L.MES <= 12";

        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")\n"
                + "and FH.REDUTOR = 'S' " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected as a percentage of the updated forecast, 0.0 when the forecast is zero: 300.0
     * collected of 1200.0 gives 25.0.
     */
    private double calculo_percentual(double vl2, double vl3) {
        double vl4 = 0.0;
        if (vl2 != 0) {
            vl4 = (vl3 / vl2) * 100;
        }

        return vl4;
    }

    /**
     * Sums REO and ROA entries of reducer fichas whose ID_APLICACAO equals id_recurso, quoted, and
     * whose receita starts with the first eight characters of id_receita, pasted unquoted, within
     * the period. Callers pass a row's ID_RECURSO as id_recurso.
     */
    public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso) {
        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nand FH.REDUTOR = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums collected revenue for one recurso, leaving out reducer fichas, the complement of
     * getRestituicaoArrecadadaQuadro2.
     */
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        // Keeps fichas whose REDUTOR is NULL through the explicit IS NULL test, which
        // getArrecadadaAplicacaoQuadro2 does not have.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8)
                + "\nand (FH.REDUTOR <> 'S' or FH.REDUTOR is NULL) " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected amount of non-reducer fichas with ID_APLICACAO equal to id_aplicacao and receita
     * starting with the quoted eight-character code, within the period; REDUTOR <> 'S' alone drops
     * fichas whose REDUTOR is NULL.
     */
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {

        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nAND FH.REDUTOR <> 'S'" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Reducer-ficha counterpart of getArrecadadaAplicacaoQuadro2, further restricted to receitas
     * whose ancestor A starts with 12.
     */
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        String condicao = "";

        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2"; //janeiro e fevereiro
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4"; // acumulado ate abril
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6"; //acumulado ate junho
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8"; //acumulado ate agosto
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10"; //acumulado até outubro
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";//acumulado até dezembro
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + orgao + "\n"
                + "AND L.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + id_receita.substring(0, 8) + "\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('12') and fh.redutor = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Forecast for the FUNDEB stage. tipo 1 tests the first two characters of fh.ID_RECURSO, any
     * other tipo those of fh.ID_APLICACAO; recurso 022630000 overrides both with a five-character
     * ID_RECURSO test on 02263. alinea 12 keeps receitas whose ancestor A starts 12, any other
     * alinea excludes prefixes 12 and 15, and both exclude reducer fichas. For example 052100002
     * with tipo 2 matches aplicacoes starting 05.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";

        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String where_tipo = "";

        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }
        if (id_recurso.equals("022630000")) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 5) IN (" + Util.quotarStr(id_recurso.substring(0, 5)) + ")";
        }
        if (alinea.equals("12")) {
            condicao +="\nand substring(A.ID_RECEITA from 1 for 2)  in ('12') and fh.redutor <> 'S' ";
        } else {
            condicao +="\nand substring(A.ID_RECEITA from 1 for 2) not in ('12', '15') and fh.redutor <> 'S' ";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }


/*
 * Builds the sums for this report straight from the accounting tables; every query is filtered by
 * orgao and exercicio, which are pasted into the SQL text as they are, so orgao must already be a
 * valid SQL literal.
 */
//=======================================================================================================
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {

        // This overload matches the code on the parent level T instead of the ficha's receita D
        // and applies neither the alinea nor the reducer test.
        String condicao = "";


        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";

        //Função para verificar se estamos nos recursos que estamos usando.

        if (tipo == 1) {


            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {

            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";

        }


        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO = " + orgao
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(T.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
//=======================================================================================================

    private double getPrevisaoFicha(String id_receita) {
        // Returns VL_ORCADA of the first row only, not a sum, for active or unflagged fichas whose
        // receita starts with the code. The left joins to the receita groups can repeat a ficha,
        // and without ORDER BY the database decides which row comes first. Failures print and
        // return 0.
        double valor = 0;
        String sql = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO = " + orgao + " \n"
                + "AND F.ID_EXERCICIO = " + exercicio
                + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) AND ID_RECEITA like '" + id_receita.substring(0, 8) + "%'";

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            System.out.println(sql);
            if (rs.next()) {
                valor = rs.getDouble(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return valor;
    }

//Toda previsao independente do recurso.
    private double getPrevisaoQuadro2(boolean inicial) {
        // Sums forecast of the two listed eleven-character receita codes for the orgao; inicial
        // keeps ESPECIE I, and this overload sets no MES, recurso or reducer test.
        String condicao = "";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 11) IN ('13210011001', '13210011002') \n"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }


    /**
     * Sums budgeted VL_ORCADA of the orgao's expense fichas for exercicio, narrowed by condicao,
     * which must start with a separator and may use fh, de, su and fu. The left joins keep fichas
     * without function data, but a fragment testing su or fu then drops them because those columns
     * are NULL.
     */
    private double getPrevisaoDespesasFundeb(String condicao ) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }


       /**
        * As getPrevisaoDespesasFundeb, plus an inner join of CONTABIL_RECURSO as cr on
        * fh.ID_RECURSO for fragments that test cr; it runs through createEddyStatement with false
        * as second argument, and errors are printed and give 0.
        */
       private double getPrevisaoDespesasEspecificaFundeb(String condicao) {

        double valor = 0;

            String sql = "select sum(fh.VL_ORCADA) as VALOR from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;

            System.out.println(sql);

            try {
                 ResultSet rs = acesso.createEddyStatement().executeQuery(sql,false);
                if (rs.next()) {

                    valor = rs.getDouble("VALOR");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return valor;
        }


       /**
        * Same query, with the caller choosing the second executeQuery argument.
        */
       private double getPrevisaoDespesasEspecificaFundeb(String condicao,boolean parse) {

        double valor = 0;

          String sql = "select sum(fh.VL_ORCADA) as VALOR from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;

            System.out.println(sql);

            try {
                 ResultSet rs = acesso.createEddyStatement().executeQuery(sql,parse);
                if (rs.next()) {

                    valor = rs.getDouble("VALOR");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        return valor;

    }


    // DESPESA CREDITOS
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {

        // Sums CONTABIL_CREDITO values of the orgao and exercicio dated in the period, narrowed by
        // where_sql; the credit's ficha is left joined so fragments can test fh, de, su and fu.
        // Errors are printed and give 0.
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from e.DATA)  <= 12";
        }

        // inicial replaces the period filter, including the mensal date range, by months up to 12,
        // so the whole year's credits count.
        if (inicial) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) AS VALOR from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;  
        System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    
    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial) {

        // Credit sum with an inner join of CONTABIL_RECURSO as cr, which drops credits whose ficha
        // has no matching recurso; the month tests use month() instead of extract.
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and month(e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) AS VALOR from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
                System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,false);

            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }


          private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial,boolean parse) {

        // Same as the two-argument form, with the second executeQuery argument supplied by the
        // caller.
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and month(e.DATA) <= 12";
        }

        String sql = "select sum(e.VALOR) AS VALOR from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
                System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,parse);

            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }


    // DESPESA EMPENHADA
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        
        
        // Sums EMO and EOA empenhos of the orgao and exercicio dated in the period, narrowed by
        // where_sql over fh, de, su and fu; errors are printed and give 0.
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

        String sql = "select sum(E.VALOR) AS VALOR from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
                System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,true);
            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }
    
          private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean inicial,boolean parse) {
        
        
        // Empenho sum with the cr join and the second executeQuery argument chosen by the caller.
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(e.DATA) <= 12";
        }

          String sql = "select sum(e.VALOR) as VALOR from CONTABIL_EMPENHO e\n"
                  + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                  + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                  + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                  + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                  + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                  + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                  + "and e.ID_ORGAO = " + orgao + "\n"
                  + "and e.ID_EXERCICIO = " + exercicio + "\n"
                  + condicao
                  + where_sql;

          
          try {
              ResultSet rs = acesso.createEddyStatement().executeQuery(sql,parse);
              if (rs.next()) {
                  resultado = rs.getDouble("VALOR");
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          }
          return resultado;
    }
          
    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {

        // Sums liquidations whose empenho is of type EMO, EOA, SEO or SOA, filtered by the
        // liquidation date in the period. The inner joins to su and fu drop fichas without
        // function data, unlike the left joins of the budget helpers.
        double resultado = 0.0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(l.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) as VALOR\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        System.out.println(sql);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,true);
            if (rs.next()) {
                resultado = rs.getDouble("VALOR");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean inicial, boolean parse) {
        // Same as getLiquidadaDespesasFundeb with the cr join; it reads through getVector, so a
        // query failure propagates to the caller instead of being printed here.
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and month(l.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and month(l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and month(l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and month(l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and month(l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and month(l.DATA) <= 12";
        }

        String sql
                = "select sum(l.VALOR) as VALOR\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql, parse);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        // Sums payments on empenhos (EMO, EOA, SEO, SOA) of the previous exercicio, exercicio
        // minus one, with payment month up to 3 when item21 is true and up to 12 otherwise,
        // narrowed by where_sql.
        double resultado = 0d;
        String condicao = "";

        if (item21) {
            condicao = " and extract(month from p.DATA) <= 3";
        } else {
            condicao = " and extract(month from p.DATA) <= 12";
        }

        String sql
                = "select sum(p.VALOR) \n"
                + "from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + (exercicio - 1) + "\n"
                + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Returns budgeted VL_ORCADA plus credits: first the fichas matching condicao, then credits of
     * the orgao and exercicio dated in the period, or in any month up to 12 when inicial is true.
     * For example 100000.0 budgeted and 15000.0 credited give 115000.0.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        String sql
                = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);

        // From here condicao holds only the date filter, so the credit sum below is restricted by
        // orgao, exercicio and period alone.
        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from cr.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from cr.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from cr.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from cr.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from cr.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from cr.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and extract(month from cr.DATA) <= 12";
        }

        sql
                = "select sum(cr.VALOR) \n"
                + "from CONTABIL_CREDITO cr\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO = " + orgao + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio
                + condicao;
        qry = acesso.getVector(sql, true);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println(Util.parseSqlToBrFloat(vl_orcado + vl_movimento));
        return (vl_orcado + vl_movimento);
    }

    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {
        String condicao = "";
        condicao = " and L.MES <= 12 ";
        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO = " + orgao + "\n"
                + "and L.ID_EXERCICIO = " + exercicio
                + condicao_extra
                + "\nand L.MES <= 12 and fh.redutor <> 'S'\n" + condicao;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre) {
        // Sums EMO and EOA empenhos narrowed by where_sql; trimestre replaces the period filter by
        // months 1 to 3.
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        if (trimestre) {
            condicao = " and extract(month from e.DATA) <= 3";
        }

        String sql
                = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getEmpenhadaProprios(String where_sql) {
        // Sums EMO and EOA empenhos in the period narrowed by where_sql. join serves only as a
        // marker: when this.exercicio and Global.exercicio are both 2017, despesa 33904712 is
        // excluded through the de alias already joined.
        double resultado = 0d;
        String condicao = "", join = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from e.DATA) <= 12";
        }

        if (exercicio == 2017) {
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }

        if (Global.exercicio == 2017 && join.trim().length() > 1) {
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        String sql
                = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getLiquidadaProprios(String where_sql) {
        // Sums liquidations on EMO, EOA, SEO and SOA empenhos dated in the period, narrowed by
        // where_sql.
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql
                = "select sum(l.VALOR) \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    public double DespesasCusteadas(String where_sql, boolean inicial) {
        double resultado = 0d;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql
                = "\nand e.ID_ORGAO = " + orgao + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql, true);
        Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
        // Sums opening journal entries (TIPO ABE) of exercicio up to month bimestre2 whose
        // credited account is in conta and whose aplicacao characters 2 to 5 equal recurso
        // characters 2 to 5; conta is a pre-quoted list and orgao is pasted as given.
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao;
        Vector v = acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        // Adds left joins from the journal entry to its expense ficha, matched on ficha, orgao and
        // ID_EXERCICIO_FICHA, and to function and despesa, plus cr when combo_siope is true, so
        // where can filter by them; a where that tests fh columns drops entries without a ficha.
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao + where;

        System.out.println("Inscricao Liquidacao :\n" + sql);
        Vector v = acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    private double somaLiquidacao(String conta, String recurso, String orgao) {
        // Like somaInscricaoLiquidacao but over entries whose TIPO is not ABE.
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and d.tipo <> 'ABE' \n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao;
        Vector v = acesso.getVector(sql, true);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        // somaLiquidacao with the same ficha joins and where as the other Especifica helpers.
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql
                = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and d.tipo <> 'ABE' \n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO = " + orgao + where;

        System.out.println("Liquidacao Especifica:\n" + sql);
        Vector v = acesso.getVector(sql, true);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total_credito;
    }

    public String getVlPublica() {
        return vlPublica;
    }

    /**
     * Call before exibirRelatorio so the vlPublicacao parameter receives this text.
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

    /*
     *
     * Relatório para impressão do Anexo VIII (RREO) de Ensino - 2018
     *
     */
    /** Saldo da conta no recurso: créditos menos débitos até o mês do bimestre */
    private double somaPlanoConta(String conta, String recurso, String orgao) {
        // Runs two queries with the same filters, first with conta on the credited side and then
        // on the debited side; for example 1200.0 credited and 200.0 debited give 1000.0.
        double total_debito;
        double total_credito;

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pc.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        Vector v = this.acesso.getVector(sql, true);
        total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito - total_debito;
    }

    private double somaPlanoContaEspecifica(
            String conta,
            String recurso,
            String orgao,
            String where,
            boolean combo_siope) {
        // Credit-minus-debit balance as in somaPlanoConta, with where applied through the ficha,
        // function, despesa and optional cr joins in both queries.
        double total_debito;
        double total_credito;

        String join_combo = "";

        if(combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n";
        sql += "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n";
        sql += "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pc.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        sql += where;
        System.out.println("SQL Credito:\n" + sql);
        Vector v = this.acesso.getVector(sql, true);
        total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n";
        sql += "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n";
        sql += "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES <= " + this.bimestre2 + "\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        sql += where;
        System.out.println("SQL Débito :\n" + sql);
        v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito - total_debito;
    }

    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
        // Debits to conta posted in month 13 of exercicio for the recurso; only the debit side is
        // summed.
        double total_debito;

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES = 13\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;

        Vector v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_debito;
    }

    private double somaPlanoContaMes13Especifica(
            String conta,
            String recurso,
            String orgao,
            String where,
            boolean combo_siope) {
        // Month-13 debit sum with where applied through the ficha joins and the optional cr join.
        double total_debito;

        String join_combo = "";

        if(combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql = "select sum(d.VALOR) \n";
        sql += "from CONTABIL_DIARIO d \n";
        sql += "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n";
        sql += "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n";
        sql += "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n";
        sql += "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n";
        sql += "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n";
        sql += "where d.ID_EXERCICIO = " + this.exercicio + "\n";
        sql += "and d.MES = 13\n";
        sql += "and pd.ID_PLANO in (" + conta + ")\n";
        sql += "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n";
        sql += "and d.ID_ORGAO = " + orgao;
        sql += where;

        Vector v = this.acesso.getVector(sql, true);
        total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_debito;
    }

    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
        // Sums REO and ROA entries of Global.Orgao.id and exercicio whose receita starts with
        // id_receita over tamanho characters, months by bimestre2 only. The orgao and exercicio
        // tests sit in the ON clause of an inner join, which filters as WHERE would. The sum
        // covers every matching ficha of the orgao, whatever id_ficha names.
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao;

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao) {
        // Adds a test of the first tamanho_aplicacao characters of ID_APLICACAO against the quoted
        // id_aplicacao.
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * The aplicacao is compared from position inicio_aplicacao, 1-based as in SQL SUBSTRING; with
     * inicio 2 and tamanho 4 the characters 2 to 5 must equal id_aplicacao. id_dallelix is not used
     * in the query.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao,
            int inicio_aplicacao, String id_dallelix) {
        // The month filter follows bimestre2 only; with a value outside the six bimester ends no
        // month filter is added.
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao + " FOR " + tamanho_aplicacao + ") IN (" +
                Util.quotarStr(id_aplicacao) + ")";

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao_ini,
            int tamanho_aplicacao, int inicio_aplicacao) {
        // Like the seven-argument form, but id_aplicacao_ini is wrapped in single quotes without
        // escaping, so a caller can pass several codes separated by ' , ' inside one string to
        // build an IN list.
        String condicao = "";
        if (this.bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (this.bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (this.bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (this.bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (this.bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (this.bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n";
        sql += "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n";
        sql += "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n";
        sql += "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n";
        sql += "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND FH.ID_EXERCICIO = " + exercicio + "\n";
        sql += "WHERE L.TIPO IN ('REO', 'ROA')\n";
        sql += "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")";
        sql += condicao + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao + " FOR " + tamanho_aplicacao + ") IN ('" +
                id_aplicacao_ini + "')";

        Vector v = this.acesso.getVector(sql, true);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        // With sql_empe 'EMO' returns the EMO and EOA empenho value dated data1 to data2.
        // Otherwise it subtracts from the EMR empenho value the sign-reversed sum of its
        // variations up to data2, filtered by Global.condVariacao, the empenho and V.ANO: 1000.0
        // with variations summing -200.0 gives 1000.0 - 200.0 = 800.0.
        String whereSql = Global.condVariacao;
        String sql = "";
        double vl_cancelado = 0;

        if (this.sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO ";
            sql += "WHERE ID_EMPENHO = " + id_empenho + " ";
            sql += "AND TIPO_DESPESA IN ('EMO', 'EOA') ";
            sql += "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";
            sql += "AND ID_EXERCICIO = " + id_exercicio + " ";
            sql += "AND DATA BETWEEN " + this.data1 + " AND " + this.data2;
        } else {

            sql = "SELECT SUM(V.VALOR) \n";
            sql += "FROM CONTABIL_VARIACAO V\n";
            sql += "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n";
            sql += "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n";
            sql += "WHERE " + whereSql + " ";
            sql += "AND V.ID_EMPENHO = " + id_empenho + "\n";
            sql += "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
            sql += "AND V.DATA <= " + this.data2 + "\n";
            sql += "AND V.ANO = " + id_exercicio;

            Vector v = this.acesso.getVector(sql, true);

            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;

            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO ";
            sql += "WHERE ID_EMPENHO = " + id_empenho + " ";
            sql += "AND TIPO_DESPESA = 'EMR' ";
            sql += "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ";
            sql += "AND ID_EXERCICIO = " + id_exercicio;
        }
        Vector v = this.acesso.getVector(sql, true);
        return Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;
    }

    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
        // Sums liquidations up to data2 on the empenho across the sql_tipo types; anulado true
        // keeps only entries with ANULACAO S, false keeps every entry.
        String sql_anulado = "";
        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n";
        sql += "WHERE E.TIPO_DESPESA IN (" + this.sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\n";
        sql += "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND E.ID_EXERCICIO = " + id_exercicio + "\n";

        sql += "AND L.DATA <= " + this.data2;
        sql += sql_anulado;

        Vector v = this.acesso.getVector(sql, true);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        // Sums payments up to data2 on the empenho across the sql_tipo types, keeping only
        // payments with ANULACAO N.
        String sql_anulado = " and P.ANULACAO = 'N'";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n";
        sql += "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        sql += "WHERE E.TIPO_DESPESA IN (" + this.sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " ";
        sql += "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";
        sql += "AND E.ID_EXERCICIO = " + id_exercicio + " AND P.DATA <= " + this.data2 + sql_anulado;
        System.out.println(sql);
        Vector v = this.acesso.getVector(sql, true);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    private double getPrevisaoDespesa(String condicao, boolean inicial) {
        String condicao_extra = "";

        if (inicial) {
            condicao = condicao + "\nand PD.ESPECIE = 'I'";
        }

        String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n";
        sql += "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n";
        sql += "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n";
        sql += "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n";
        sql += "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n";
        sql += "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n";
        sql += "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n";
        sql += "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n";
        sql += "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n";
        sql += "where PD.ID_ORGAO = " + this.orgao + "\n";
        sql += "and PD.ID_EXERCICIO = " + this.exercicio;
        sql += condicao;

        Vector qry = this.acesso.getVector(sql, true);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
