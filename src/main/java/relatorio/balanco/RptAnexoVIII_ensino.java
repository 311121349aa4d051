/*
 * Builds a JasperReports report of education revenue and spending. The constructor stores the
 * fiscal year, bimester, organ list and period flags and shows a progress dialog. exibirRelatorio
 * loads the header data and calls getReport, which runs dozens of SQL sums and writes each result
 * into a shared parameter map under a cell key such as "1.1.1a" or "46.1". Most helpers rebuild
 * their own date filter from mensal and bimestre2, concatenate the organ list and exercise into
 * SQL text, and return the first column of the first row as a double. The map, wrapped in a
 * one-element list, is also the report's data source.
 */
package relatorio.balanco;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;
import java.sql.Connection;
import java.util.Vector;

/**
 * Holds the report period, organ list and SQL filter fragments that the query methods read. The
 * constructor fills them and opens the progress dialog, exibirRelatorio drives the whole run, and
 * getReport together with the private sum helpers computes the cell values. Most helpers are
 * independent of one another: each builds one SQL string from these fields plus a fragment passed
 * by the caller and returns one number.
 */
public class RptAnexoVIII_ensino {
	
	/**
	 * Database gateway supplied by the caller. getQuery and getVector run queries, getMatrizPura
	 * is used for some single-value sums, and novaTransacao opens the separate Connection that
	 * getReport and SomaRestoAPagar use for their cursor queries.
	 */
	private Acesso acesso;
	
	private String bimestre;
	private int bimestre1;
    
    
    /**
     * Last month of the reporting period. Helpers turn it into a month filter (2 gives months 1-2,
     * 6 gives months up to 6), the diary sums use it as the upper bound of d.MES, and the value 12
     * also enables the month-13 closing sums. A value other than 2, 4, 6, 8, 10 or 12 leaves the
     * helpers' month filter empty.
     */
    private int bimestre2;
	/**
	 * Fiscal year of the report. Queries compare ID_EXERCICIO with it, the bank-balance and
	 * prior-payment helpers use exercicio - 1, and comparisons with 2017 select which cancellation
	 * accounts the restos sums read.
	 */
	private int exercicio;
	/**
	 * Quoted TIPO_DESPESA list inserted verbatim into the IN clauses of getLiquidado and getPago,
	 * so the text has to stay valid SQL literal syntax.
	 */
	private String sql_tipo;
	/**
	 * Compared with the text 'EMO' in getEmpenhado. The constructor sets 'EMR', so getEmpenhado
	 * takes its branch that subtracts the cancellation variations from the commitment value.
	 */
	private String sql_empe;
	
	/**
	 * Progress dialog owned by this object. It is created and shown in the constructor, updated by
	 * getReport through setProgress, hidden before printing and disposed at the end of
	 * exibirRelatorio.
	 */
	private DlgProgresso progress;
	/**
	 * true opens the filled report in a JasperViewer window; false sends it straight to the
	 * printer.
	 */
	private boolean ver_tela = false;

    
    
    /**
     * Organ ids from the caller, placed verbatim inside SQL IN (...) lists in most queries. It
     * must therefore already be a comma-separated list of SQL literals.
     */
    private String orgao = "";
	
	private boolean publica=false;
	private String VlLDO;
	/**
	 * Text passed to the template as vlPublicacao. Set it through setVlPublica before
	 * exibirRelatorio runs; otherwise that parameter holds null.
	 */
	private String vlPublica;
    /**
     * Monthly mode. When true, the period helpers filter dates with BETWEEN data1_sql AND
     * data2_sql instead of comparing month numbers with bimestre2.
     */
    private boolean mensal = false;
	/**
	 * Selects the date-range heading in exibirRelatorio instead of the bimester ordinal heading.
	 */
	private boolean bimestral = false;
	private boolean aberto = true;
	
	/**
	 * Start and end of the period as strings produced by Util for the connection's database
	 * dialect. data1 is 1 January of the exercise and data2 the last day of month bimestre2. Both
	 * are concatenated into SQL without added quotes.
	 */
	private String data1;
	private String data2;
    /**
     * Copies of data1 and data2 used by the BETWEEN filters of monthly mode. After construction
     * both pairs hold the same text.
     */
    private String data1_sql = "";
	private String data2_sql = "";
	
	/**
	 * Stores the period and filters and shows the progress dialog before any query runs; formPai2
	 * parents the dialog. Example: bimestre2 = 4 and exercicio 2020 give a period from 1 January
	 * to the last day of April 2020, and every month filter in the helpers is then built from
	 * bimestre2 = 4.
	 */
	public RptAnexoVIII_ensino(Component formPai, 
						 Acesso sql, 
						 boolean ver_tela, 
						 String bimestre,
						 int bimestre1,
						 int bimestre2,
						 String lupa_orgaos, 
						 int exercicio,
						 boolean mensal, boolean bimestral, Dialog formPai2, boolean publica) 
	{
		
		this.exercicio = exercicio;
		this.bimestre = bimestre;
		acesso = sql;
		this.bimestre1 = bimestre1;
		this.bimestre2 = bimestre2;
		// The period end is built with sql.getSgbd(), so its format follows the database behind
		// this Acesso. The start uses month 1 rather than bimestre1, which makes every period
		// cumulative from January.
		this.data2 = Util.getUltimoDiaMes(bimestre2,exercicio, sql.getSgbd());
		this.data1 = Util.getPrimeiroDiaMes(1,exercicio, sql.getSgbd());
		this.data1_sql = this.data1;
		this.data2_sql = this.data2;
		this.ver_tela = ver_tela;
		this.mensal = mensal;
		this.orgao = lupa_orgaos;
		// Commitment types counted by getLiquidado and getPago; sql_empe below steers the branch
		// that getEmpenhado takes.
		sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
		sql_empe = "'EMR'";
		// The dialog starts with an empty range; getReport raises the maximum to 100 before its
		// first setProgress.
		this.progress = new DlgProgresso(formPai2, 0, 0);
		this.progress.getLabel().setText("Preparando relatório...");
		this.progress.setMinProgress(0);
		this.progress.setVisible(true);
		// Forces an immediate repaint so the label appears before the long queries keep the
		// calling thread busy.
		progress.update(progress.getGraphics());
	}
	
	/**
	 * Loads the header data and signatures, lets getReport compute every cell into the same
	 * parameter map, fills the compiled template and then shows or prints it. A failure while
	 * reading the organ or the signatures is printed and leaves those parameters missing or null.
	 * A failure while filling or printing shows an error dialog. The progress dialog is disposed
	 * when the method completes normally.
	 */
	public void exibirRelatorio() throws SQLException {
	
		InputStream gif_data = null;
		String cidade = null;
		String estado = null;
		String nome_orgao = null;
		
		// The organ list may match several rows; only the first feeds the header. With no row,
		// qry.next() returns false and the first getString throws into the catch, leaving name,
		// city and state null.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("
				+ orgao + ")";
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try {
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			
			// The coat of arms is read as raw bytes. A null column keeps brasao_bytes null, and
			// then neither the logo nor the img parameter is put.
			brasao_bytes = qry.getBytes(2);
			
			
		}
		catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		
		ImageIcon brasao = new ImageIcon();
		// Toolkit.createImage accepts encoded image bytes; the ImageIcon only holds the Image that
		// is later passed as logo.
		if (brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(
					brasao_bytes));
		}
		
		
		// Footer line: the logged user's name, a dash and today's date formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		
		Map parametros = new HashMap();
		
		List mainLst = new ArrayList();
		
		// Heading: the date range when bimestral is set; otherwise bimestre2 selects the ordinal.
		// For example, bimestre2 = 6 with exercicio 2021 gives periodo "3º BIMESTRE DE 2021". Any
		// other bimestre2 leaves both exercicio and periodo unset.
		if (bimestral) {
			parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
		}
		else if (bimestre2 == 2){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 4){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 6){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 8){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 10){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
		}
		else if (bimestre2 == 12){
			parametros.put("exercicio", "" + exercicio);
			parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
		}
		
		// The organ name is sent twice, as municipio and orgao; the state comes from the same
		// header row.
		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		parametros.put("orgao", nome_orgao);
		
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		if (brasao_bytes != null) {
			parametros.put("img", gif_data);
		}
		
		// Previous fiscal year, autoboxed to Integer in the raw map.
		parametros.put("exercicio_anterior", exercicio -1);

		
		// Signatures are read for Global.exercicio and Global.Orgao.id, which are the globally
		// selected year and organ, not the exercicio and orgao given to the constructor. The two
		// can therefore differ.
		sql =  "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR " +
				" FROM CONTABIL_ASSINATURAS " +
				" WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		qry = acesso.getQuery(sql);
		try {
			// vlPublicacao is put before the first getString, so it is present even when the
			// signature row is missing. In that case the first getString throws and no signature
			// key is added.
			qry.next();
			parametros.put("vlPublicacao", vlPublica);
			parametros.put("assinatura1", qry.getString("ASSINATURA1"));
			parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
			parametros.put("assinatura2", qry.getString("ASSINATURA2"));
			parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
			parametros.put("assinatura3", qry.getString("ASSINATURA3"));
			parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3")); 
			
		} catch (Exception e) {
			System.out.println("Falha ao obter assinaturas. " + e);
		}
		
		// getReport writes its results into parametros and returns a list holding that same map.
		// The template can therefore read each value both as a parameter and as a field of the
		// single data row.
		mainLst = getReport(parametros);

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
		JasperPrint impressao = null;
		
		try {
			// The compiled template comes from the classpath. If it is missing, input is null,
			// fillReport fails and the catch shows the error dialog.
			InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
			
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			// Viewer mode keeps the progress dialog up until dispose below; print mode hides it
			// first. The false passed to JasperViewer stops closing the viewer from exiting the
			// application, and printReport with false prints without a printer dialog.
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			}
			else {
				this.progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
				
			}

		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Falha ao gerar relatório!", "Erro",
					JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs after both the successful and the failed fill, but is not reached when getReport
		// throws.
		progress.dispose();
	}

    /**
     * Computes every cell of the report into param and returns a list that contains param once, or
     * an empty list if the second stage fails. The order is: the revenue rubric query that fills
     * keys 1.x and 2.x; the quadro 2 resource query that fills 5.x, 6.x and 11.x; then direct sums
     * for items 13 to 50 and 35. One transaction connection is opened here and closed in finally.
     * Keys are overwritten freely, so a later put for the same key wins.
     */
    public List getReport(Map param) throws SQLException {
        Vector qry;
        String sql;
        // Shared progress counter. Several loops below reuse i as their index, so after such a
        // loop the progress value restarts from that loop's row count.
        int i = 0;
        // Per-row values of the first stage. previsao is the initial forecast (getPrevisao with
        // inicial true), arrecada the forecast of every species, resto_pagar the collected amount
        // from getArrecadadaRubrica, and dif the percentage of resto_pagar over arrecada.
        double previsao = 0,
                arrecada = 0,
                resto_pagar = 0,
                dif = 0;
        // Result list; it receives param once, at the end of the second stage.
        List<Map> lista = new ArrayList<>();
        progress.setMaxProgress(100);
        // Each UNION branch walks the revenue tree upward from the budget line d through s, a and
        // r to f, and tags its rows with TIPO_FUNDEB and SUB_TIPO literals. The first four
        // branches report a as the rubric, the next three s, and the last d. Most branches drop
        // rubrics whose a code starts with 95, 97 or 92. Ordering by columns 5, 6, 1 and 3 groups
        // rows by tag, then by source and rubric id, so the loop meets all TIPO_FUNDEB '1' rows
        // first.
        sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                + " and (substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113')\n"
                + " or substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113'))\n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') \n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")"
                + "and ((substring(s.ID_RECEITA from 1 for 4) in ('1913', '1911')\n"
                + " and substring(s.ID_RECEITA from 5 for 2) not in ('35', '98', '99'))\n"
                + " or substring(s.ID_RECEITA from 1 for 6) in ('191140', '191138'))\n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') \n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                + " and substring(s.ID_RECEITA from 1 for 4) = '1721'\n"
                + " and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') \n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                + " and substring(s.ID_RECEITA from 1 for 6) = '172201'\n"
                + " and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') \n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') \n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, s.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                + " and substring(s.ID_RECEITA from 1 for 4) = '1721'\n"
                + " and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') \n"
                + "union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, s.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                + " and substring(s.ID_RECEITA from 1 for 6) = '172201'\n"
                + " and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') \n"
                + "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') union\n"
                + "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, s.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")"
                + "and substring(s.ID_RECEITA from 1 for 6) like '199099%'"
                + "and substring(s.ID_RECEITA from 7 for 2) in ('51', '52', '53', '57', '58', '59')\n"
                + " and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('92')\n"
                + "union\n"
                + "select distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA as ID_RUBRICA, d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                + "and  (d.ID_RECEITA like  ('111201%'))\n"
                + "order by 5, 6, 1, 3";
        // rs is reused for every cursor below; its statement is closed after the second stage.
        ResultSet rs = null;
        Connection c = null;
        try {
            // Separate transaction connection for the cursor and count queries of this method,
            // closed in finally. The sum helpers keep querying through acesso.
            c = acesso.novaTransacao();
            rs = c.createStatement().executeQuery(sql);

            int item = 1, subitem = 1;
            String classificacao_economica = "";
            String fonte = "";
            while (rs.next()) {
                // Eight-character prefix of the rubric code. An ID_RUBRICA shorter than eight
                // characters throws StringIndexOutOfBoundsException, which is not caught by the
                // SQLException handler and leaves getReport after finally closes the connection.
                classificacao_economica = rs.getString("ID_RUBRICA").substring(0, 8);
                if (classificacao_economica.substring(0, 6).equals("111201")) {
                    System.out.println("Chegou");
                }
                // TIPO_FUNDEB '1' rows feed the 1.x cells. The three prefix groups below are
                // independent ifs, but their prefixes do not overlap, so a row matches at most one
                // of them.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1112") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")) {
                        // Each helper receives the six-character prefix and the next two
                        // characters separately. ID_RUBRICA "1112020000" gives "111202" and "00",
                        // and the pair "00" means the helpers add no filter on the budget line's
                        // seventh and eighth characters.
                        previsao = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), true, rs.getString("ID_RUBRICA").substring(6, 8));
                        arrecada = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), false, rs.getString("ID_RUBRICA").substring(6, 8));
                        resto_pagar = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 6), rs.getString("ID_RUBRICA").substring(6, 8));
                        // dif = resto_pagar / arrecada * 100. For example, 50 collected on a
                        // forecast of 200 gives 25.0; a zero forecast gives 0 instead of dividing.
                        dif = calculo_percentual(arrecada, resto_pagar);
                        item = 1;
                        // Cell keys are a row number plus a column letter: the bare key gets
                        // previsao, suffix a gets arrecada, b gets resto_pagar and c gets dif.
                        if (classificacao_economica.equals("11120200")) {
                            subitem = 1;
                            param.put("1.1.1", previsao);
                            param.put("1.1.1a", arrecada);
                            param.put("1.1.1b", resto_pagar);
                            param.put("1.1.1c", dif);
                        }
                        if (classificacao_economica.equals("11120400")) {
                            subitem = 4;
                            param.put("1.4.1", previsao);
                            param.put("1.4.1a", arrecada);
                            param.put("1.4.1b", resto_pagar);
                            param.put("1.4.1c", dif);
                        }
                        if (classificacao_economica.equals("11120800")) {
                            subitem = 2;
                            param.put("1.2.1", previsao);
                            param.put("1.2.1a", arrecada);
                            param.put("1.2.1b", resto_pagar);
                            param.put("1.2.1c", dif);
                        }
                        if (classificacao_economica.equals("11130500")) {
                            subitem = 3;
                            param.put("1.3.1", previsao);
                            param.put("1.3.1a", arrecada);
                            param.put("1.3.1b", resto_pagar);
                            param.put("1.3.1c", dif);
                        }
                        // startsWith lets every rubric beginning with 111201 reach 1.5.1. With
                        // several such rubrics each row overwrites the previous one, so the last
                        // one in query order stays.
                        if (classificacao_economica.startsWith("111201")) {
                            param.put("1.5.1", previsao);
                            param.put("1.5.1a", arrecada);
                            param.put("1.5.1b", resto_pagar);
                            param.put("1.5.1c", dif);
                        }
                    }
                    // Rubrics with prefix 193111, 193112 or 193113 take the same four sums. Only
                    // 19311100 and 19311300 have cells, so other codes here are queried without
                    // writing a cell.
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("193111") || rs.getString("ID_RUBRICA").substring(0, 6).equals("193112") || rs.getString("ID_RUBRICA").substring(0, 6).equals("193113")) {
                        previsao = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), true, rs.getString("ID_RUBRICA").substring(6, 8));
                        arrecada = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), false, rs.getString("ID_RUBRICA").substring(6, 8));
                        resto_pagar = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 6), rs.getString("ID_RUBRICA").substring(6, 8));
                        dif = calculo_percentual(arrecada, resto_pagar);
                        if (classificacao_economica.equals("19311100")) {
                            subitem = 3;
                            param.put("1.1.3", previsao);
                            param.put("1.1.3a", arrecada);
                            param.put("1.1.3b", resto_pagar);
                            param.put("1.1.3c", dif);
                        }
                        if (classificacao_economica.equals("19311300")) {
                            subitem = 3;
                            param.put("1.3.3", previsao);
                            param.put("1.3.3a", arrecada);
                            param.put("1.3.3b", resto_pagar);
                            param.put("1.3.3c", dif);
                        }
                    }
                    // Each of the four listed eight-character codes already starts with 1911 or
                    // 1913, so the condition reduces to the four-character test. Only those four
                    // codes have a cell of their own, chosen by the else-if chain below.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1911")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1913")
                            || classificacao_economica.equals("19113800")
                            || classificacao_economica.equals("19114000")
                            || classificacao_economica.equals("19131100")
                            || classificacao_economica.equals("19131300")) {
                        previsao = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), true, rs.getString("ID_RUBRICA").substring(6, 8));
                        arrecada = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 6), false, rs.getString("ID_RUBRICA").substring(6, 8));
                        resto_pagar = getArrecadadaRubrica(rs.getString("ID_RUBRICA").substring(0, 6), rs.getString("ID_RUBRICA").substring(6, 8));
                        dif = calculo_percentual(arrecada, resto_pagar);
                        if (classificacao_economica.equals("19113800")) {
                            subitem = 1;
                            param.put("1.1.2", previsao);
                            param.put("1.1.2a", arrecada);
                            param.put("1.1.2b", resto_pagar);
                            param.put("1.1.2c", dif);
                        } else if (classificacao_economica.equals("19114000")) {
                            subitem = 3;
                            param.put("1.3.2", previsao);
                            param.put("1.3.2a", arrecada);
                            param.put("1.3.2b", resto_pagar);
                            param.put("1.3.2c", dif);
                        } else if (classificacao_economica.equals("19131100")) {
                            subitem = 1;
                            param.put("1.1.4", previsao);
                            param.put("1.1.4a", arrecada);
                            param.put("1.1.4b", resto_pagar);
                            param.put("1.1.4c", dif);
                        } else if (classificacao_economica.equals("19131300")) {
                            subitem = 3;
                            param.put("1.3.4", previsao);
                            param.put("1.3.4a", arrecada);
                            param.put("1.3.4b", resto_pagar);
                            param.put("1.3.4c", dif);
                        }
                    }
                    // As linhas do FUNDEB tipo 1 não avançam o progresso
                    continue;
                } else {
                    previsao = getPrevisao(classificacao_economica.substring(0, 6), true, classificacao_economica.substring(6, 8));
                    arrecada = getPrevisao(classificacao_economica.substring(0, 6), false, classificacao_economica.substring(6, 8));
                    resto_pagar = getArrecadadaRubrica(classificacao_economica.substring(0, 6), classificacao_economica.substring(6, 8));
                    dif = calculo_percentual(arrecada, resto_pagar);
                    // Only the seven listed codes write a 2.x cell. The checks are chained with
                    // else if, so one row writes at most one cell.
                    if (classificacao_economica.equals("17210102")) {
                        if (classificacao_economica.equals("17210102")) {
                            param.put("2.1.1", previsao);
                            param.put("2.1.1a", arrecada);
                            param.put("2.1.1b", resto_pagar);
                            param.put("2.1.1c", dif);
                        }
                    } else if (classificacao_economica.equals("17210103")) {
                        if (classificacao_economica.equals("17210103")) {
                            param.put("2.1.2", previsao);
                            param.put("2.1.2a", arrecada);
                            param.put("2.1.2b", resto_pagar);
                            param.put("2.1.2c", dif);
                        }
                    } else if (classificacao_economica.equals("17220101")) {
                        param.put("2.2", previsao);
                        param.put("2.2a", arrecada);
                        param.put("2.2b", resto_pagar);
                        param.put("2.2c", dif);
                    } else if (classificacao_economica.equals("17213600")) {
                        param.put("2.3", previsao);
                        param.put("2.3a", arrecada);
                        param.put("2.3b", resto_pagar);
                        param.put("2.3c", dif);
                    } else if (classificacao_economica.equals("17220104")) {
                        param.put("2.4", previsao);
                        param.put("2.4a", arrecada);
                        param.put("2.4b", resto_pagar);
                        param.put("2.4c", dif);
                    } else if (classificacao_economica.equals("17210105")) {
                        param.put("2.5", previsao);
                        param.put("2.5a", arrecada);
                        param.put("2.5b", resto_pagar);
                        param.put("2.5c", dif);
                    } else if (classificacao_economica.substring(0, 8).equals("17220102")) {
                        param.put("2.6", previsao);
                        param.put("2.6a", arrecada);
                        param.put("2.6b", resto_pagar);
                        param.put("2.6c", dif);
                    }
                }
                progress.setProgress(i++);
            }
            //RECEITA DA APLICAÇÃO NO ENSINO ( QUADRO 2)
            String where = "";
            sql = "";
            // Second stage. total1, total2 and total3 are running sums over every quadro 2 row and
            // are not reset inside the loop, so any cell copied from them holds the sum up to that
            // row.
            double total1 = 0.0;
            double total2 = 0.0;
            double total3 = 0.0;
            previsao = 0;
            arrecada = 0;
            resto_pagar = 0;
            dif = 0;
            double vl_previsao = 0.0;
            double vl_previsa_inicial = 0.0;
            double vl_arrecadada = 0.0;
            // For exercise 2013 and an organ whose name contains the given text, where adds one
            // more eight-character code to the IN list of the first branch; otherwise it stays
            // empty.
            if (exercicio == 2013 && Global.Orgao.nome.contains("MUNICIPIO EXEMPLO")) {
                //Em 2013 inclui também a receita 17629900 para este órgão
                where = ",'17629900'";
            }
            // Quadro 2 rows. Each branch joins the revenue line to its application resource (r,
            // through fh.ID_APLICACAO) and its source resource (fr, through fh.ID_RECURSO), and
            // tags rows with TIPO and TIPO_FUNDEB. The last two branches use the fixed organ id
            // instead of the orgao list. Ordering by columns 8, 7, 1, 3 and 5 puts every
            // TIPO_FUNDEB '1' row before the '2' rows, and orders by TIPO within each group.
            sql = "\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as NOME_APLICACAO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240') \n"
                    + "and cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0\n"
                    + "and (substring(s.ID_RECEITA from 1 for 6) in ('172135') or \n"
                    + "substring(s.ID_RECEITA from 1 for 8) in ('17610200', '17620200', '21140100', '21230100', '24210200', '24220200', '24710200', '24720200' " + where + ") ) \n"
                    + "and s.ID_RECEITA not in ('1325010500', '1321010500')\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA\n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                    + "and substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n"
                    + "and substring(fh.ID_APLICACAO from 3 for 2) <> '26'\n"
                    + "and s.ID_RECEITA in ('1325010500', '1321010500')\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(s.ID_RECEITA from 1 for 6) in ('172401', '172402') \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO IN (" + orgao + ")\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 3) = '263'\n"
                    + "and substring(s.ID_RECEITA from 1 for 8) in ('13250102','13210102') \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
                    + "and substring(fh.ID_APLICACAO from 2 for 1) in ('2', '5')\n"
                    + "and (substring(s.ID_RECEITA from 1 for 6) in ('172135')\n"
                    + "or substring(s.ID_RECEITA from 1 for 8) in ('17610200', '17620200', '21140100', '21230100', '24210200', '24220200', '24710200', '24720200' )\n"
                    + ")\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, a.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 1) = '26' \n"
                    + "and substring(fh.ID_APLICACAO from 3 for 5) <> '26300'\n"
                    + "and  (s.ID_RECEITA like  ('172401%')  or (s.ID_RECEITA like  '172402%'))\n"
                    + "order by 8, 7, 1, 3, 5";
            classificacao_economica = "";
            fonte = "";
            String tipo_fundeb = "";
            String tipo = "";
            String nome_aplicacao = "";
            String id_ficha = "";
            // Accumulators for cells 5.1, 5.6 and 11.x. Each adds only rows of its own code and
            // application source, and all start from zero for this stage.
            double total5_1 = 0, total5_1a = 0, total5_1b = 0;
            double total6_2 = 0, total6_2a = 0, total6_2b = 0;
            double total5_6 = 0, total5_6a = 0, total5_6b = 0;

            double soma11_3 = 0.0, soma11_3a = 0.0, soma11_3b = 0.0, soma11_1 = 0.0, soma11_1a = 0.0, soma11_1b = 0.0;

            try {
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Column names come from the first UNION branch, so NOME_APLICACAO can be read
                    // even though later branches alias that column RECURSO.
                    classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);
                    // fonte is the first two characters of the application code, e.g. "05" for an
                    // application starting with 05. The 5.x and 11.x choices after the branches
                    // test it.
                    fonte = rs.getString("ID_APLICACAO").substring(0, 2);
                    tipo = rs.getString("TIPO");
                    nome_aplicacao = rs.getString("NOME_APLICACAO");
                    tipo_fundeb = rs.getString("TIPO_FUNDEB");
                    id_ficha = rs.getString("ID_FICHA");
                    if (rs.getString("TIPO_FUNDEB").equals("1")) {
                        if (rs.getString("TIPO").equals("1")) {
                            // An application whose characters after the second are all zeros, e.g.
                            // "020000000" -> 0, is forecast by source (tipo 1, fh.ID_RECURSO) and
                            // collected by ID_RECURSO. Any other application, e.g. "022610000" ->
                            // 2610000, is forecast and collected by application (tipo 2).
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                // An ALINEA starting with 9 is summed by the restitution helpers,
                                // which keep only a-level 92. All other rubrics use the collection
                                // helpers, which exclude 92, 95 and 97.
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                } else {
                                    vl_arrecadada = getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                }
                                total3 += vl_arrecadada;
                            } else {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                } else {
                                    vl_arrecadada = getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                }
                                total3 += vl_arrecadada;
                                // Because the totals are cumulative, 6.1, 6.1a and 6.1b get the
                                // sum of every row read so far. Each later matching row replaces
                                // them with a larger running total.
                                if (classificacao_economica.substring(0, 8).equals("17602200") || fonte.equals("02")) {
                                    param.put("6.1", total1);
                                    param.put("6.1a", total2);
                                    param.put("6.1b", total3);
                                }
                                // Only code 17213501 from fonte 05 adds to the 5.1 accumulators;
                                // the cell itself is written after the branch below.
                                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                                    total5_1 += vl_previsao;
                                    total5_1a += vl_previsa_inicial;
                                    total5_1b += vl_arrecadada;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("2")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                // In this branch the initial forecast is matched by ID_RECURSO and
                                // the updated one by ID_APLICACAO. With tipo 1, both compare only
                                // their first two characters against fh.ID_RECURSO.
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                } else {
                                    vl_arrecadada = getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                }
                                total3 += vl_arrecadada;
                            } else {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                } else {
                                    vl_arrecadada = getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                }
                                total3 += vl_arrecadada;
                                if (classificacao_economica.substring(0, 8).equals("1325010501") || classificacao_economica.substring(0, 8).equals("1325010502")) {
                                    total6_2 += vl_previsao;
                                    total6_2a += vl_previsa_inicial;
                                }
                                if (classificacao_economica.substring(0, 8).equals("13250105") && fonte.equals("05")) {
                                    total5_6 += vl_previsao;
                                    total5_6a += vl_previsa_inicial;
                                    total5_6b += vl_arrecadada;
                                }
                            }
                        }
                    } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
                        if (rs.getString("TIPO").equals("3")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                } else {
                                    vl_arrecadada = getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                }
                                total3 += vl_arrecadada;
                            } else {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                } else {
                                    vl_arrecadada = getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                }
                                total3 += vl_arrecadada;
                                // soma11_1 collects code 17240100 from rows with a non-zero
                                // application suffix; 11.1 copies it when a fonte 02 row of that
                                // code is reached.
                                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                                    soma11_1 += vl_previsao;
                                    soma11_1a += vl_previsa_inicial;
                                    soma11_1b += vl_arrecadada;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("4")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                } else {
                                    vl_arrecadada = getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                }
                                total3 += vl_arrecadada;
                            } else {
                                vl_previsao = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += vl_previsao;
                                vl_previsa_inicial = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += vl_previsa_inicial;
                                if (rs.getString("ALINEA").substring(0, 1).equals("9")) {
                                    vl_arrecadada = getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                } else {
                                    vl_arrecadada = getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                }
                                total3 += vl_arrecadada;
                                if (classificacao_economica.substring(0, 8).equals("13250102")) {
                                    soma11_3 += vl_previsao;
                                    soma11_3a += vl_previsa_inicial;
                                    soma11_3b += vl_arrecadada;
                                }
                            }
                        }
                    }
                    // Cell writes run for every row after accumulation. 5.2 to 5.5 take the
                    // current row's forecasts, and every 5.x b column comes from getReceitaFNDE
                    // for the code alone, over the global organ with the bimester month filter.
                    if (classificacao_economica.equals("17213501") && fonte.equals("05") && tipo_fundeb.equals("1") && tipo.equals("1")) {
                        param.put("5.1", total5_1);
                        param.put("5.1a", total5_1a);
                        param.put("5.1b", getReceitaFNDE("17213501", 8, id_ficha));
                    } else if (classificacao_economica.substring(0, 8).equals("17213503")) {
                        param.put("5.3", vl_previsao);
                        param.put("5.3a", vl_previsa_inicial);
                        param.put("5.3b", getReceitaFNDE("17213503", 8, id_ficha));
                    } else if (classificacao_economica.substring(0, 8).equals("17213502")) {
                        param.put("5.2", vl_previsao);
                        param.put("5.2a", vl_previsa_inicial);
                        param.put("5.2b", getReceitaFNDE("17213502", 8, id_ficha));
                    } else if (classificacao_economica.substring(0, 8).equals("17213599")) {
                        param.put("5.5", vl_previsao);
                        param.put("5.5a", vl_previsa_inicial);
                        param.put("5.5b", getReceitaFNDE("17213599", 8, id_ficha));
                    } else if (classificacao_economica.substring(0, 8).equals("17213504")) {
                        param.put("5.4", vl_previsao);
                        param.put("5.4a", vl_previsa_inicial);
                        param.put("5.4b", getReceitaFNDE("17213504", 8, id_ficha));
                    } else if (classificacao_economica.substring(0, 8).equals("13250102") && fonte.equals("02")) {
                        param.put("11.3", soma11_3);
                        param.put("11.3a", soma11_3a);
                        param.put("11.3b", soma11_3b);
                    } else if (classificacao_economica.substring(0, 8).equals("17240100") && fonte.equals("02")) {
                        param.put("11.1", soma11_1);
                        param.put("11.1a", soma11_1a);
                        param.put("11.1b", soma11_1b);
                    } else if (classificacao_economica.substring(0, 8).equals("13250105") && fonte.equals("02")) {
                        param.put("11.3", total6_2);
                        param.put("11.3a", total6_2a);
                        total6_2b = (getReceitaFNDE("1325010501", 10, id_ficha) + getReceitaFNDE("1325010502", 10, id_ficha));
                        param.put("11.3b", total6_2b);
                    } else if (classificacao_economica.substring(0, 8).equals("13250105") && fonte.equals("05")) {
                        param.put("5.6", total5_6);
                        param.put("5.6a", total5_6a);
                        param.put("5.6b", getReceitaFNDE("13250105", 8, id_ficha));
                    }
                    progress.setProgress(i++);
                }

                // These puts follow the loop, so they replace any 6.2b, 11.3 and 11.3a written per
                // row. 11.3 and 11.3a come from the four-argument forecast for 13250102,
                // restricted to applications whose first two characters are "01".
                param.put("6.2b", getReceitaFNDE("1325010501", 10, id_ficha) + getReceitaFNDE("1325010502", 10, id_ficha));
                param.put("11.3", getPrevisaoQuadro2("13250102", "01", true, 2));
                param.put("11.3a", getPrevisaoQuadro2("13250102", "01", false, 2));

                double vl_empenhada = 0.0, vl_empenhada2 = 0.0, vl_empenhada_inicial = 0.0;
                //13.1
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                arrecada = vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false);

                param.put("13.1a", arrecada);

                //13.2
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                arrecada = vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false);
                param.put("13.2a", arrecada);

                // Bare 13.1 repeats the budget sum and adds credits through month 12, so it covers
                // the whole exercise even when the period ends earlier.
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                arrecada = vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true);
                param.put("13.1", arrecada);

                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                arrecada = vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true);
                param.put("13.2", arrecada);
                progress.setProgress(i++);

                //14.1
                vl_empenhada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ");
                arrecada = vl_empenhada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false);
                param.put("14.1a", arrecada);
                //14.2
                vl_empenhada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");
                arrecada = vl_empenhada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", false);

                param.put("14.2a", arrecada);

                vl_empenhada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ");
                arrecada = vl_empenhada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", true);
                param.put("14.1", arrecada);

                vl_empenhada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");
                arrecada = vl_empenhada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", true);
                param.put("14.2", arrecada);
                progress.setProgress(i++);

                //Despesas Empenhadas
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

                //Despesas Liquidadas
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

                //Despesas Pagas
                double vl_pago = 0.0;
                vl_pago = getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, false);

                vl_pago += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, false);
                //Saldo das contas bancárias no início do exercício
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                        + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                        + "ON C.ID_CONTA = MV.ID_CONTA \n"
                        + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO";
                where = "\nWHERE substring(C.ID_RECURSO from 1 for 4) in ('0526', '0226') AND C.ATIVO = 'S'\n"
                        + "AND MV.DATA = " + Util.quotarStr(exercicio + "-01-01");
                double valor_1 = 0.0;
                double saldo_bancario_atual = 0.00;
                qry = acesso.getVector(sql + where);
                Object[] lin = null;
                double valor_20 = 0.00;
                // i is reused as the row index. Each account's balance is getAnterior plus the
                // December deposits minus the December withdrawals of the previous year, e.g. 1000
                // + 200 - 50 = 1150. All account balances are summed into item 20.
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    lin = (Object[]) qry.get(i);
                    // lin[0] is C.ID_CONTA, the first selected column; the three helpers take it
                    // as an int through Util.extrairInteiro.
                    double vl_anterior = getAnterior(Util.extrairInteiro(lin[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(lin[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(lin[0]));
                    saldo_bancario_atual = ((vl_anterior + vl_deposito) - vl_retirada);
                    valor_20 += saldo_bancario_atual;
                }
                param.put("20", valor_20);
                double vl_pago_trimestre_anterior = 0.0;
                // 21_trimestre: payments in months 1-3 on previous-exercise commitments for both
                // application groups, through getPagaDespesasFundeb with item21 true.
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

                //QUADRO 3 ITEM 23
                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN')))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                valor_1 = vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                System.out.println("\n" + valor_1);
                // 23.1.1d recomputes the sum already held in valor_1 and stores it; the d column
                // uses credits within the period.
                param.put("23.1.1d", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN')))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                valor_1 = vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                System.out.println(valor_1);
                param.put("23.1.1", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true));

                vl_empenhada = getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                param.put("23.1.1e", vl_empenhada);

                vl_empenhada = getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                param.put("23.1.1g", vl_empenhada);

                // Own-resource items use getPrevisaoProprios. Inside each parenthesised group SQL
                // applies AND before OR, so application code 212 qualifies with any subfunction
                // while 21100 also needs one of the listed subfunctions. The 240/24100 group
                // behaves the same way.
                vl_empenhada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);

                param.put("23.1.2d", vl_empenhada);

                vl_empenhada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);
                param.put("23.1.2", vl_empenhada);

                //Despesas Empenhadas
                double valor = getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("23.1.2e", valor);

                //Despesas Liquidadas
                valor = getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("23.1.2g", valor);

                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 ");

                param.put("23.2.1d", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 ", false));

                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("23.2.1", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true));

                param.put("23.2.1e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                param.put("23.2.1g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                vl_empenhada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);
                param.put("23.2.2d", vl_empenhada);

                // 23.2.2 uses getPrevisaoDespesa, which sums CONTABIL_PREVISAO_DESPESA instead of
                // budget plus credits; with inicial true it keeps species 'I' only.
                vl_empenhada = getPrevisaoDespesa("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);
                param.put("23.2.2", vl_empenhada);

                param.put("23.2.2e", getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"));
                param.put("23.2.2g", getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"));

                //24.1
                double soma = 0.0;
                // Item 24.1 adds the 02261/05261 group (with the expense-code conditions) and the
                // other application group; 24.1d uses credits within the period.
                soma = 0.0;
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                soma += vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);

                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
                soma += vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);

                param.put("24.1d", soma);

                soma = 0.0;
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                soma = vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);

                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");

                soma += vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", true);
                param.put("24.1", soma);

                soma = 0.0;
                // The committed 24.1e sums both groups; the first includes subfunction 368 and the
                // second does not.
                soma = getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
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

                //24.2
                vl_empenhada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);

                param.put("24.2d", vl_empenhada);
                vl_empenhada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);

                param.put("24.2", vl_empenhada);

                valor_1 = getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("24.2e", valor_1);

                valor_1 = getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("24.2g", valor_1);

                //26
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                // 26d and 26 use the 02261/05261 group for subfunction 364, while 26e and 26g
                // below use the own-resource application filter.
                param.put("26d", vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                vl_empenhada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");

                param.put("26", vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                //Despesas Empenhadas
                param.put("26e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                //Despesas Liquidadas
                param.put("26g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                //27
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                // Item 27 repeats the item 26 pattern for subfunction 363.
                param.put("27d", vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));
                vl_empenhada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                param.put("27", vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                //Despesas Empenhadas
                param.put("27e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                //Despesas Liquidadas
                param.put("27g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363'))\n"
                        + "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363')))\n"
                        + "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                //28 Outras subfunções
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                param.put("28d", vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                vl_empenhada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");

                // The bare 28 key and 28e/28g select applications by their third character '2'
                // instead of the five-character group used for 28d.
                param.put("28", vl_empenhada_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                //Despesas Empenhadas
                param.put("28e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                //Despesas Liquidadas
                param.put("28g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                //40
                arrecada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                // Key "40" holds the true-flag credit total and key "40d" the false-flag one.
                param.put("40", arrecada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                arrecada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                param.put("40d", arrecada + getCreditoDespesasFundeb("\n"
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

                //41
                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("41d", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("41", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true));

                param.put("41e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                param.put("41g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12\n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1'\n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 ", false));

                //Item 42
                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')");

                param.put("42d", vl_empenhada + getCreditoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')", false));

                vl_empenhada = getPrevisaoDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("42", vl_empenhada + getCreditoDespesasFundeb("\n"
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

                //item 43
                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");

                param.put("43d", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                vl_empenhada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");

                param.put("43", vl_empenhada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                param.put("43e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                param.put("43g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                // Restos a pagar state. These locals are also handed by value to each
                // calculoRestoEspecifica call below.
                String recurso = "";
                double total = 0.0;
                String sql2 = "";
                String order = "\nORDER BY 2, 1, 4";
                double vl_processado1 = 0.0, vl_processado2 = 0.0,
                        vl_pagamento1 = 0.0, vl_pagamento2 = 0.0,
                        vl_anterior1 = 0.0, vl_anterior2 = 0.0,
                        vl_liquidado = 0.0, vl_cancelado1 = 0.0,
                        vl_cancelado2 = 0.0, vl_nao_processado1 = 0.0,
                        vl_nao_processado2 = 0.0, total_nao_processado = 0.0,
                        total_pagamento = 0.0, total_anterior = 0.0,
                        total_cancelado = 0.0, total_processado = 0.0,
                        total_liquidado = 0.0, tot = 0.0;
                where = "\n"
                        + "substring(fh.ID_APLICACAO from 1 for 3) in ('012')";
                String substring2 = "\n"
                        + "substring(d.ID_APLICACAO from 1 for 3) in ('012')";
                String cmd = "SELECT count(1)\n"
                        + "FROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO IN (" + orgao + ") and " + where;
                rs = c.createStatement().executeQuery(cmd);
                rs.next();
                // One row per organ and five-character application prefix, padded to nine
                // characters, e.g. "012100000". where begins with a newline, so the "and" right
                // before it still parses.
                cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                        + "FROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO IN (" + orgao + ") and" + where + order;
                rs = c.createStatement().executeQuery(cmd);
                // Calculo de Restos a Pagar
                while (rs.next()) {
                    // recurso inserts a space, e.g. "01210 0000". somaPlanoConta reads only
                    // characters 1 to 4 ("1210"), so the space never reaches SQL.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";

                    // Opening (ABE) inscriptions: 891210100 for processed restos and the three
                    // non-processed accounts. Both are matched on characters 2-5 of the diary's
                    // application code and on this row's organ.
                    vl_anterior1 = somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));

                    vl_liquidado = somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));

                    // Payments of processed (891210200) and non-processed (891220300) restos, as
                    // credits minus debits through month bimestre2.
                    vl_pagamento1 = somaPlanoConta("'891210200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento2 = somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));

                    if (exercicio >= 2017) {
                        // From 2017 on, cancellations are summed over two accounts; before that,
                        // over one. vl_cancelado1 and vl_cancelado2 are reset for each
                        // resource.
                        vl_cancelado1 = somaPlanoConta("'632910000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                        vl_cancelado1 += somaPlanoConta("'632990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    } else {
                        vl_cancelado1 = somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }

                    // Non-processed cancellations read one account for every exercise and a second
                    // one from 2017 on.
                    vl_cancelado2 = somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    if (exercicio >= 2017) {
                        vl_cancelado2 += somaPlanoConta("'631910000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }

                    // Month-13 closing entries are read only when the period ends in December;
                    // otherwise vl_processado1 and vl_processado2 keep their initial 0.
                    if (bimestre2 == 12) {

                        vl_processado1 = somaPlanoContaMes13("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                        vl_processado2 = somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                    // 46.1j sums both cancellation kinds over all resources. total adds, per
                    // resource, anterior - pagamento - cancelado + processado of both kinds, e.g.
                    // (500 - 200 - 50 + 0) + (300 - 100 - 0 + 0) = 450.
                    total_cancelado += vl_cancelado1 + vl_cancelado2;
                    total += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2)
                            + calculaRestosProcessados(vl_anterior1, vl_pagamento1, vl_cancelado1, vl_processado1);
                }

                param.put("46.1j", total_cancelado);
                param.put("46.1", total);

                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;

                // Global.condVariacao is a SQL fragment used as the first condition of the
                // variation subquery.
                String whereSql = Global.condVariacao;
                String where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND E.ID_EXERCICIO < " + exercicio + "\n";

                // VALOR (index 10) = E.VALOR - (payments before the exercise - (variation sum *
                // -1)). For payments of 400 and variations summing to -100 on a commitment of
                // 1000, that is 1000 - (400 - 100) = 700. Columns 1, 11 and 12 are ID_EMPENHO,
                // ID_EXERCICIO and TIPO_DESPESA.
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n     FROM CONTABIL_VARIACAO V \n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n     WHERE  " + whereSql
                        + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND V.ID_EXERCICIO < " + exercicio
                        + "\nAND V.ID_EMPENHO = E.ID_EMPENHO\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

                // cmd starts with "and" because where_sql already holds the WHERE keyword.
                cmd = "and E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n"
                        + "AND (SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 5) IN ('02662')\n"
                        + "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";

                String ord = "\n"
                        + "ORDER BY R.ID_RECURSO, E.DATA";

                double vl_empenhado = 0.0;
                vl_liquidado = 0.0;
                double vl_anulacao = 0.0;
                vl_pago = 0.0;
                double vl_divida = 0.0;
                double divida2 = 0.0;
                double total_empenhado = 0.0;
                double total_pago = 0.0;
                double total_pago2 = 0.0;
                i = 0;
                total_liquidado = 0.0;
                double total_anulacao = 0.0;
                sql += where_sql + cmd + ord;

                qry = acesso.getVector(sql);

                for (i = 0; i < qry.size(); i++) {
                    Object[] itm = (Object[]) qry.get(i);

                    // itm[1], itm[11] and itm[12] are ID_EMPENHO, ID_EXERCICIO and TIPO_DESPESA of
                    // the commitment. Each helper repeats its own query for that commitment up to
                    // data2.
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), false);
                    vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), true);
                    vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));

                    total_liquidado += vl_liquidado;
                    total_empenhado += vl_empenhado;
                    total_anulacao += vl_anulacao;
                    total_pago += vl_pago;
                }
                // 46.2 is total committed minus total paid over those commitments, e.g. 10000 -
                // 6000 = 4000. 46.2j carries the annulled liquidations.
                vl_divida = total_empenhado - total_pago;
                param.put("46.2j", total_anulacao);
                param.put("46.2", vl_divida);

                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;

                getEmpenhadaPropriosTrimestre("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 3) in ('926') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'", true);
                // Payments in months 1-3 of this exercise for applications whose first three
                // characters equal 926; the argument is inserted unquoted. The remaining balances
                // below are added to this value.
                double valor_pago = getPaga("926", true);
                valor = 0;

                whereSql = Global.condVariacao;
                where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND E.ID_EXERCICIO < " + exercicio + "\n";

                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n     FROM CONTABIL_VARIACAO V \n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n     WHERE  " + whereSql
                        + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND V.ID_EXERCICIO < " + exercicio
                        + "\nAND V.ID_EMPENHO = E.ID_EMPENHO\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

                cmd = "\nand E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n"
                        + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 5) in ('02261', '02262')\n"
                        + "OR substring(E.ID_RECURSO FROM 1 FOR 5) IN ('02261', '02262'))";

                ord = "\n"
                        + "ORDER BY R.ID_RECURSO, E.DATA";

                vl_empenhado = 0.0;
                vl_liquidado = 0.0;
                vl_anulacao = 0.0;
                vl_pago = 0.0;
                vl_divida = 0.0;
                total_empenhado = 0.0;
                total_pago = 0.0;
                i = 0;
                total_liquidado = 0.0;
                total_anulacao = 0.0;
                qry = acesso.getVector(sql + where_sql + cmd + ord);

                Object[] itm = null;
                // Adds each commitment's VALOR column (index 10) to valor_pago, which becomes item
                // 21.
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    valor_pago += Util.extrairDouble(itm[10]);
                }

                System.out.println("Total Pago = " + valor_pago);
                param.put("21", valor_pago);
                // Reset so that 49.2 below starts from zero.
                valor_pago = 0;

                boolean combo_siope = false;

                String substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')";

                combo_siope = false;
                // where filters the resource query and is appended to every diary sum. especifico
                // adds the CONTABIL_RECURSO join to the resource query, combo_siope adds it to the
                // diary sums, and cel names the item. The numeric arguments are copied in by
                // value.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ";

                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.2i", substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = where + "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ";

                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.1i", substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";

                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.2i", substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\n"
                        + "and (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\n"
                        + "and (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\n"
                        + "and (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN')))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = true;
                // This filter tests CR.COD_SIOPE, so both especifico and combo_siope are true to
                // make the cr alias available.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                substring2 = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('212') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\n"
                        + "and (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP')))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('213', '210') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.2i", substring2, combo_siope);
                progress.setProgress(i++);

                //item 24
                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('01220')";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('01220')";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('01220') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "25i", substring2, combo_siope);
                progress.setProgress(i++);

                //item 26
                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "26i", substring2, combo_siope);

                //item 27
                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "27i", substring2, combo_siope);

                progress.setProgress(i++);

                // calculo item 28
                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') ";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 3 for 1) in ('2') ";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "28i", substring2, combo_siope);

                progress.setProgress(i++);

                // calculo item 40
                substring = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(d.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                where = "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'";

                // combo_siope keeps its previous value here, false from the item 28 call.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "40i", substring2, combo_siope);
                progress.setProgress(i++);

                // calculo item 41
                substring = "\n"
                        + "and substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                substring2 = "\n"
                        + "and substring(d.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                where = "\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado,
                        total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado,
                        vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "41i", substring2, combo_siope);

                progress.setProgress(i++);

                // calculo item 42
                substring = "";
                substring2 = "";
                where = "\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2,
                        vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2,
                        vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "42i", substring2, combo_siope);

                // calculo item 43
                substring = ""
                        + "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                substring2 = ""
                        + "\n"
                        + "and substring(d.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(d.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(d.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                where = ""
                        + "\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2,
                        vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2,
                        vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "43i", substring2, combo_siope);
                progress.setProgress(i++);

                //47 CONTAS BANCARIAS
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, "
                        + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\n"
                        + "AND substring(C.ID_RECURSO from 1 for 5) in ('02262', '02261') AND C.ATIVO = 'S'";
                // Without a WHERE keyword, the appended AND conditions extend the ON clause of the
                // last inner join, which filters rows the same way a WHERE would.
                sql = sql + where;

                double vl_anterior = 0.0;
                double vl_deposito = 0.0;
                double vl_retirada = 0.0;
                double vl_saldo = 0.0;

                qry = acesso.getVector(sql);
                itm = null;
                // Item 47: for each account, the previous-year opening balance plus December
                // deposits minus December withdrawals, accumulated into vl_saldo.
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    vl_saldo += (vl_anterior + vl_deposito) - vl_retirada;
                }
                param.put("47", vl_saldo);

                double param_51_soma = 0.0;
                double param_51_sub = 0.0;

                param_51_soma += vl_saldo;

                double vl_recebido = 0.0;

                //item 48
                vl_recebido = getReceita("\n"
                        + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') "
                        + "and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
                param.put("48", vl_recebido);
                param_51_soma += vl_recebido;

                progress.setProgress(i++);

                //49.1 Despesas Pagas
                double value = 0;
                recurso = "";

                // Item 49.1: payments in the bimester on function 12 expenses in two application
                // groups; the second group also applies the expense-code conditions.
                value = getPaga("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) ");
                value += getPaga("and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91') ");

                param.put("49.1", value);
                param_51_sub += value;

                progress.setProgress(i++);

                valor = 0;
                whereSql = Global.condVariacao;
                where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND E.ID_EXERCICIO < " + exercicio + "\n";

                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n     FROM CONTABIL_VARIACAO V \n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n     WHERE  " + whereSql
                        + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND V.ID_EXERCICIO < " + exercicio
                        + "\nAND V.ID_EMPENHO = E.ID_EMPENHO\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

                cmd = "\nand E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n"
                        + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 5) in ('02261', '02262')\n"
                        + "OR substring(E.ID_RECURSO FROM 1 FOR 5) IN ('02261', '02262'))";

                ord = "\n"
                        + "ORDER BY R.ID_RECURSO, E.DATA";

                // Same remaining-balance query as item 21, for applications 02261 and 02262.
                qry = acesso.getVector(sql + where_sql + cmd + ord);

                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    valor_pago += Util.extrairDouble(itm[10]);
                }

                System.out.println("Total Pago = " + valor_pago);
                param.put("49.2", valor_pago);

                progress.setProgress(i++);

                double vl_acumulado = 0;
                // Item 50: fichas whose ten-character budget-line code is 1325010201. Each ficha's
                // collected total from getReceita(idFicha, status, idOrgao) is summed, with itm[0]
                // the ficha and itm[6] its organ.
                sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                        + "FROM CONTABIL_FICHA_RECEITA FH\n"
                        + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                        + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                        + "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 10) IN ('1325010201')\n"
                        + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";

                qry = acesso.getVector(sql);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
                }
                System.out.println("Valor = " + vl_acumulado);
                param.put("50", vl_acumulado);

                // 6.2 and 6.2a: forecasts of the two ten-character codes, with and without the
                // species 'I' restriction.
                param.put("6.2", getPrevisaoQuadro2(true));
                param.put("6.2a", getPrevisaoQuadro2(false));

                double valor_restos = 0.00;
                // Remaining balances of prior commitments for applications starting with 012,
                // using the same VALOR expression as items 21 and 49.2.
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n     FROM CONTABIL_VARIACAO V \n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n     WHERE  " + whereSql
                        + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND V.ID_EXERCICIO < " + exercicio
                        + "\nAND V.ID_EMPENHO = E.ID_EMPENHO\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
                cmd = "\nand E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n"
                        + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 3) in ('012')\n"
                        + "OR substring(E.ID_RECURSO FROM 1 FOR 3) IN ('012'))";

                ord = "\n"
                        + "ORDER BY R.ID_RECURSO, E.DATA";
                qry = acesso.getVector(sql + where_sql + cmd + ord);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    valor_restos += Util.extrairDouble(itm[10]);
                }

                // Active 012 accounts with a movement in the exercise up to month bimestre2;
                // DISTINCT keeps one row per set of account columns.
                sql = "SELECT DISTINCT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                        + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                        + "ON C.ID_CONTA = MV.ID_CONTA \n"
                        + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                        + "WHERE substring(C.ID_RECURSO from 1 for 3) in ('012') AND C.ATIVO = 'S'\n"
                        + "AND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n"
                        + "AND MV.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO IN (" + orgao + ")";

                qry = acesso.getVector(sql);
                i = 0;
                double saldo_bancario = 0;
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    saldo_bancario += vl_anterior + vl_deposito - vl_retirada;
                }
                System.out.println("Total Pago = " + valor_pago);
                System.out.println("Saldo Bancário = " + saldo_bancario);
                // Item 35 shows the 012 remaining balance only when it exceeds the bank balance,
                // e.g. 800 against 500 gives 800; otherwise it shows 0.
                if (valor_restos > saldo_bancario) {
                    param.put("35", valor_restos);
                } else {
                    param.put("35", 0.0);
                }
                progress.setProgress(i++);

                // param becomes the single element of the returned list.
                lista.add(param);
            } catch (Exception ex) {
                // Any failure in the second stage skips lista.add, so the caller gets an empty
                // list and the template is filled with no rows.
                ex.printStackTrace();
            }
            // Closes the statement behind the last cursor held in rs.
            rs.getStatement().close();

        } catch (SQLException ex) {
            // SQL errors from the first stage leave as an unchecked RuntimeException after finally
            // runs.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return lista;
    }

    /**
     * Collected REO/ROA revenue of one ficha in one organ within the period; status does not enter
     * the SQL. idFicha is inserted without quotes, while idOrgao goes through Util.quotarStr.
     */
    public double getReceita(String idFicha, int status, String idOrgao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            // Month filter: bimestre2 = 2 gives BETWEEN 1 AND 2, the same months as <= 2; the
            // other listed values compare with <=. Any value outside 2, 4, ..., 12 leaves condicao
            // empty, so the whole exercise counts.
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') "
                + "AND ID_ORGAO IN (" + Util.quotarStr(idOrgao) + ") AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + idFicha + condicao;
        System.out.println("\n" + sql);
        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY yields exactly one row, so qry.get(0) exists even when no
        // line matches.
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Collected revenue over the organ list within the period. The query joins from the budget
     * line r up through s and a to ru, so where_sql can test any of those levels; no TIPO filter
     * applies to l here.
     */
    private double getReceita(String where_sql){
            double resultado = 0.0;
            String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " and extract(month from l.DATA) <= 2";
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
        }
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\nwhere "
                + "l.ID_ORGAO IN (" + orgao + ")\n" + "and l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql ;
        
            Vector qry = acesso.getVector(sql);
            
            Object[] lin = (Object[]) qry.get(0);

            resultado = Util.extrairDouble(lin[0]);
            
            return resultado;
    
    
    }
    
    /**
     * Same sum as getReceita(String), restricted to lines dated 1 January of the exercise and
     * independent of mensal and bimestre2.
     */
    private double getReceitaFundebAnterior(String where_sql){
            double resultado = 0.0;
            String condicao = "";
        
            condicao = " and l.DATA = " + Util.quotarStr(exercicio + "-01-01");
        
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\nwhere "
                + "l.ID_ORGAO IN (" + orgao + ")\n" + "and l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql ;
        
            Vector qry = acesso.getVector(sql);
            
            Object[] lin = (Object[]) qry.get(0);

            resultado = Util.extrairDouble(lin[0]);
            
            return resultado;
    
    
    }
    
    

    /**
     * Reads SALDO_BANCO from CONTABIL_CAIXA for days that have a bank movement in the organs'
     * exercise and the given chart line. The first row after ordering by CC.DATA descending
     * supplies the result; no row or an error leaves 0. The caller's connection is used and left
     * open.
     */
    public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs) {
        int id_exercicio = 0;
        String periodo = "";
        id_exercicio = exercicio;
        if (mensal) {
            periodo = "\nAND MV.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                periodo = " and extract(month from MV.DATA) <= 2";
            } else if (bimestre2 == 4) {
                periodo = " and extract(month from MV.DATA) <= 4";
            } else if (bimestre2 == 6) {
                periodo = " and extract(month from MV.DATA) <= 6";
            } else if (bimestre2 == 8) {
                periodo = " and extract(month from MV.DATA) <= 8";
            } else if (bimestre2 == 10) {
                periodo = " and extract(month from MV.DATA) <= 10";
            } else if (bimestre2 == 12) {
                periodo = " and extract(month from MV.DATA) <= 12";
            }
        }
        if (anterior) {
            id_exercicio = exercicio - 1;
             // anterior replaces the period with December of exercicio - 1, regardless of mensal
             // and bimestre2.
             periodo = "\nAND EXTRACT(MONTH FROM MV.DATA) = 12 AND EXTRACT(YEAR FROM MV.DATA) = " + id_exercicio  +"\n"
                    + "and MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
        }
      String order = "\norder by CC.DATA desc";

        
            double saldo = 0.0;
            String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n"
                    + "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n"
                    + "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                    + "AND MV.ID_ORGAO = CC.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n"
                    + "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_ASSINATURAS e ON e.ID_EXERCICIO = mv.ID_EXERCICIO AND e.ID_ORGAO = mv.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
                    + "where CP.ID_ORGAO IN (" + orgao + ")\n" + "and pc.id_plano = '111111900'\n" + "and mv.id_exercicio = " + id_exercicio + periodo
                    + order;
        
            try {
                rs = c.createStatement().executeQuery(sql);

                System.out.println(sql);

                if (rs.next()) {
                    saldo = rs.getDouble("SALDO_BANCO");
                }
                System.out.println(sql);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
           
        return saldo;
    }



    /**
     * Balance of one non-cash account of the global organ from the previous exercise, before its
     * December movements. It takes deposits ('D') minus withdrawals ('R') in months 1-11 with
     * TRANSF_ANTERIOR 'N', then adds every TRANSF_ANTERIOR 'S' movement of that year regardless of
     * species.
     */
    private double getAnterior(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + condicao;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_retirada = Util.extrairDouble(lin[0]);

        // Net of months 1-11: 900 deposited minus 300 withdrawn gives 600, and 400 of carried-over
        // movements then makes the result 1000.
        double vl_anterior = vl_deposito - vl_retirada;

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;

        qry = acesso.getMatrizPura(sql);

        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return (vl_anterior + vl_ano_anterior);
    }

    /**
     * December deposits (ESPECIE 'D') of the previous exercise for one non-cash account of the
     * global organ, excluding TRANSF_ANTERIOR 'S'.
     */
    private double getDeposito(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * December withdrawals (ESPECIE 'R') under the same conditions as getDeposito, so opening +
     * deposits - withdrawals gives the year-end balance.
     */
    private double getRetirada(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  "
                + "M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.ID_EXERCICIO = " + (exercicio - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND M.ID_CONTA = " + id + " " + condicao;

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }
    
     /**
      * Runs the restos a pagar diary sums for one report item. A count query over the organs'
      * fichas comes first, then a query returning one row per organ and five-character application
      * prefix that matches where. For each row the Especifica diary helpers run with where
      * appended, and their results accumulate with += across the rows. SQL errors are printed and
      * end the loop.
      */
     public void calculoRestoEspecifica(ResultSet rs, String where, Connection c, double total_anterior, double total_cancelado, double total_liquidado
		, double total_nao_processado, double total_pagamento, double total_processado, double vl_anterior1, double vl_anterior2, double vl_cancelado1
		, double vl_cancelado2, double vl_liquidado, double vl_nao_processado1, double vl_nao_processado2, double vl_processado1, double vl_processado2, double vl_pagamento1, double vl_pagamento2, double tot, boolean especifico, String substring, boolean cel49_2, Map param, String cel, String substring2, boolean combo_siope) {
        String order = "";
        String join_especifico = "";
        total_pagamento = 0;
        // especifico adds the cr join for COD_SIOPE tests and drops the ORDER BY, leaving row
        // order to the database.
        if (especifico) {
            join_especifico = "\n"
            + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order ="";
        }else{
            order = "\nORDER BY 2, 1, 4";
        }
        String recurso = "";
        String cmd = "SELECT count(1)\n"
                        + "FROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO IN (" + orgao + ")\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 1) <> '9'";

        try {
            // A COUNT query always returns one row, so the resource query runs whenever the count
            // query itself succeeds.
            rs = c.createStatement().executeQuery(cmd);
            if (rs.next()) {
                
                // su and fu are left joins, but conditions on them in where still drop fichas
                // without those rows.
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, "
                    + "substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                    + "from CONTABIL_FICHA_DESPESA fh "
                    +join_especifico
                    + "\n"
                    +"inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                    + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where O.ID_ORGAO IN (" + orgao + ")" + where+order;
                
            rs = c.createStatement().executeQuery(cmd);

                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";

                    // Each diary helper gets this row's padded resource and organ plus where and
                    // combo_siope, so the item's function, subfunction and expense conditions also
                    // filter the diary entries through the fh, su, fu and de joins.
                    vl_anterior1 += somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_anterior2 += somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    if (rs.getString("ID_RECURSO").substring(0, 5).equals("01212") && rs.getString("ID_RECURSO").substring(0, 5).equals("01213")) {
                        System.out.println("Valor");
                    }
                    vl_liquidado += somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_pagamento1 += somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_pagamento2 += somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    // From 2017 on, processed cancellations come from 632910000 and 632990000;
                    // before that, from 632910100.
                    if (exercicio >= 2017) {
                        vl_cancelado1 += somaPlanoContaEspecifica("'632910000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_cancelado1 += somaPlanoContaEspecifica("'632990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    } else {
                        vl_cancelado1 += somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }
                    vl_cancelado2 += somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    if (exercicio >= 2017) {
                        vl_cancelado2 += somaPlanoContaEspecifica("'631910000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }

                    // Month-13 sums are added only when the period ends in December.
                    if (bimestre2 == 12) {
                        vl_processado1 += somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_processado2 += somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }
                    
                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     Soma total dos restos a pagar não pagos de anos anteriores
    */
   public double SomaRestoAPagar(double vlanterior2,
                                  double vlpagamento2,
                                  double vlcancelado2,
                                  double vlprocessado2,
                                  String where,
                                  String substring,
                                  boolean especifico) {

      // The vl...2 arguments are starting values that the loop adds to; their processed
      // counterparts start at zero.
      double value=0;
      String order = "";
      String join_especifico = "";
      double total_pagamento=0;
      double total_anterior=0;
      double total_resto=0;
      double total_cancelado=0;
      double total_nao_processado=0;
      double total_processado=0;
      double total_liquidado=0;
      double vlliquidado=0;
      double vlanterior1 = 0;
      double vlpagamento1 = 0;
      double vlprocessado1 = 0;
      double vlcancelado1 = 0;
      double total1=0;
      double total2=0;


      ResultSet rs=null;
      // Opens its own transaction connection for the count and resource queries.
      Connection c=acesso.novaTransacao();

      if(especifico){
         join_especifico="\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
         order = "";
      }else{
         order="\nORDER BY 2, 1, 4";
      }
      String recurso="";
      String cmd = "" +
         "SELECT count(1)\n" +
         "FROM CONTABIL_FICHA_DESPESA FH\n" +
         "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
         "where o.ID_ORGAO IN (" + orgao + ")\n" +
         "and substring(fh.ID_APLICACAO from 1 for 1) <> '9'"
         ;
      try {
      rs=c.createStatement().executeQuery(cmd);
      if(rs.next()){
         // Here substring, not where, filters the resource query, and the diary sums use the
         // variants without the ficha joins.
         cmd = "" +
            "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
            "from CONTABIL_FICHA_DESPESA fh " + join_especifico + "\n" +
            "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
            "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where o.ID_ORGAO IN (" + orgao + ")"+substring + order;
         System.out.println("2º SQL = " + cmd);
         rs=c.createStatement().executeQuery(cmd);
         while (rs.next()) {
            // Padding without a space, e.g. "012100000" -> "01210" + "0000"; the value is only
            // printed.
            recurso=rs.getString("ID_RECURSO").substring(0,5)+"0000";
            System.out.println("\n"+recurso);

            /**
             * SOMA DE RESTO A PAGAR PROCESSADOS com conta (891210100)
             */
            vlanterior1+=somaInscricaoLiquidacao("'891210100'",
                                                 rs.getString("ID_RECURSO"),
                                                 rs.getString("ID_ORGAO")
                                                 );
            /**
             * SOMA DE RESTO A PAGAR NÃO PROCESSADOS com contas (891220100, 891220200, 891220500)
             */
            vlanterior2+=somaInscricaoLiquidacao("'891220100', '891220200', '891220500'",
                                                 rs.getString("ID_RECURSO"),
                                                 rs.getString("ID_ORGAO")
                                                 );
            /**
                LIQUIDAÇÃO DE RESTO A PAGAR NÃO PROCESSADOS com conta (891220200)
            */
            vlliquidado+= somaLiquidacao("'891220200'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
                                         );

            /**
             * PG DE RESTO A PAGAR PROCESSADOS com conta (891210200)
             */
            vlpagamento1+=somaPlanoConta("'891210200'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                                        );
            /**
             *PG DE RESTO A PAGAR NÃO PROCESSADOS com conta (891220300)
             */
            vlpagamento2+=somaPlanoConta("'891220300'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                                         );
            /**
             * CANCELAMENTOS DE RESTOS A PAGAR PROCESSADOS: contas (632910000, 632990000)
             * a partir de 2017, antes conta (632910100)
             */

            if(exercicio >= 2017){
               vlcancelado1+=somaPlanoConta("'632910000'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
               );

               vlcancelado1+=somaPlanoConta("'632990000'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
               );
            }else{
               vlcancelado1+=somaPlanoConta("'632910100'",
                                          rs.getString("ID_RECURSO"),
                                          rs.getString("ID_ORGAO")
               );
            }


            /**
            * CANCELAMENTOS DE RESTOS A PAGAR NÃO PROCESSADOS com conta (631990000),
            * e também (631910000) a partir de 2017
            */
            vlcancelado2+=somaPlanoConta("'631990000'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                                         );

            if(exercicio >= 2017)
               vlcancelado2+=somaPlanoConta("'631910000'",
                                         rs.getString("ID_RECURSO"),
                                         rs.getString("ID_ORGAO")
                  );

            /**
            * RESTOS A PAGAR NÃO PROCESSADOS do mês 13 com conta (531700000), somente no 6º bimestre
           */
            if (bimestre2 == 12) {
               vlprocessado2 += somaPlanoContaMes13("'531700000'",
                  rs.getString("ID_RECURSO"),
                  rs.getString("ID_ORGAO")
               );
            }

         }


           // After the loop, total2 and total1 apply the restos formulas once to the accumulated
           // sums.
           total2 =calculaRestosNaoProcessados(vlanterior2,
                                               vlpagamento2,
                                               vlcancelado2,
                                               vlprocessado2

                                              );

           total1=calculaRestosProcessados(vlanterior1,
                                           vlpagamento1,
                                           vlcancelado1,
                                           vlprocessado1

                                          );


      }
     }catch(Exception ex){
       ex.printStackTrace();
     }
     return value;
  }

    /**
        Retorna um valor do calculo dos restos a pagar processados
    */
  public double calculaRestosProcessados(double vlanterior1, double vlpagamento1,double vlcancelado1,double vlprocessado1) {
    double value=0;
    // anterior - pagamento - cancelado + processado, e.g. 1000 - 300 - 50 + 20 = 670. There is no
    // clamping, so payments larger than the inscription give a negative value.
    value = vlanterior1-vlpagamento1-vlcancelado1+vlprocessado1;
    return value;
  }

    /**
        Retorna um valor do calculo dos restos a pagar não processados
    */
  public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2,double vlcancelado2,double vlprocessado2) {
    double value=0;
    // Same formula for non-processed restos, e.g. 500 - 200 - 50 + 0 = 250.
    value = vlanterior2-vlpagamento2-vlcancelado2+vlprocessado2;
    return value;
  }
    /**
     * Collected REO/ROA revenue of budget lines with the eight-character code id_receita whose s
     * level starts with 97, over the organs and the period. id_receita is placed inside
     * parentheses unchanged, so it must be a SQL literal.
     */
    private double getRedutor(String id_receita) {
        String condicao = "";

        if (mensal)
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else {
            if (bimestre2 == 2)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2" ;

            else if (bimestre2 == 4)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4" ;

            else if (bimestre2 == 6)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6" ;

            else if(bimestre2 == 8)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8" ;

            else if(bimestre2 == 10)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10" ;

            else if(bimestre2 == 12)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12" ;
        }

        String sql = "select sum(l.VALOR) \n"                                +
            "from CONTABIL_LANCTO_RECEITA l\n"                              +
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "+
            "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"   +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+

            "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
            "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"+
            "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"+
            "where l.TIPO in ('REO', 'ROA')\n"                              +
            "and l.ID_ORGAO IN ("+orgao             +")\n" +
            "and l.ID_EXERCICIO = "+exercicio               +"\n" +
          "and substring(d.ID_RECEITA from 1 for 8) = (" + id_receita + ")\n" +
          "and substring(s.ID_RECEITA FROM 1 FOR 2) in ('97') "+condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
        Retorna o valor de pagamento geral das despesas
    */
    private double getPaga(String id_recurso, boolean trimestre) {
        String condicao="";
        if(mensal){
            condicao = "\n"+
                "AND p.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        }else{
            if (bimestre2 == 2)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2" ;

            else if (bimestre2 == 4)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4" ;

            else if (bimestre2 == 6)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6" ;

            else if(bimestre2 == 8)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8" ;

            else if(bimestre2 == 10)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10" ;

            else if(bimestre2 == 12)
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12" ;

        }
        if(trimestre){
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 3"; // soma relativa a janeiro, fevereiro e março
        }
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"+
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"+
            "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "+
            "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"+
            "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
            "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
            "and E.ID_ORGAO IN ("+orgao+")\n"+
            "and E.ID_EXERCICIO = "+exercicio+"\n"+
            "and substring(FH.ID_APLICACAO from 1 for 3 ) = "+id_recurso+condicao;
            
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
        Retorna o valor de pagamento de acordo com a regra descrita pela string
    */
    private double getPaga(String where_sql) {
        double resultado=0;
        String condicao="";
        if (bimestre2 == 2)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2" ;

        else if (bimestre2 == 4)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4" ;

        else if (bimestre2 == 6)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6" ;

        else if(bimestre2 == 8)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8" ;

        else if(bimestre2 == 10)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10" ;

        else if(bimestre2 == 12)
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12" ;

        String sql = "select sum(p.VALOR) \n"+
            "from CONTABIL_PAGAMENTO p\n"+
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"+
            "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"+
            "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"+
            "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
            "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"+
            "and e.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
            "and e.ID_EXERCICIO = "+exercicio+
            "\n"+
                condicao+
            where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        resultado=Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
        Retorna o valor de arrecadação de uma receita conforme a rúbrica especificada
        ID_RECEITA = id da receita
        ID_RECEITA_6A8 = id de 6 a 8 da receita
    */
    private double getArrecadadaRubrica(String id_receita,
                                         String id_receita_6a8)  {

        // condicao holds the period and is then narrowed by prefix: 172201 excludes s codes whose
        // seventh and eighth characters are 13 or 99, 1721 keeps fifth and sixth characters 01 or
        // 36, and 199099 keeps the given pair.
        String condicao="";
        String condicao_extra="";
        if(mensal){
            condicao = "\n"+
                "AND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        }else{
            if (bimestre2 == 2)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2" ;

            else if (bimestre2 == 4)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4" ;

            else if (bimestre2 == 6)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6" ;

            else if(bimestre2 == 8)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8" ;

            else if(bimestre2 == 10)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10" ;

            else if(bimestre2 == 12)
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12" ;
        }
        if(id_receita.substring(0,6).equals("172201")){
            condicao+="\n and substring(s.ID_RECEITA from 7 for 2) not in "+
            "('13', '99') ";
        }else if(id_receita.substring(0,4).equals("1721")){
            condicao+="\n and substring(s.ID_RECEITA from 5 for 2) in "+
            "('01', '36') ";
        }else if(id_receita.substring(0,6).equals("199099")){
            condicao+="\n and substring(s.ID_RECEITA from 7 for 2) in (" +
            "'"+id_receita_6a8+"') ";
        }else if(id_receita.equals("17210102") || id_receita.equals("17210103")
        ||id_receita.equals("17220101")|| id_receita.equals("17213600") || id_receita.equals("17220104")
        || id_receita.equals("17210105")   || id_receita.equals("17210102")){
            condicao = "\nand s.ID_RECEITA = "+Util.quotarStr(id_receita+id_receita_6a8);
        }
        // A pair other than "00" also restricts the budget line's seventh and eighth characters;
        // for example, "02" keeps only lines whose characters 7-8 are 02.
        if(!id_receita_6a8.equals("00")){
            condicao_extra+="\nand substring(d.ID_RECEITA FROM 7 for 2) in ("+
                  Util.quotarStr(id_receita_6a8)+")";
        }

      // Collected REO/ROA revenue of budget lines whose six-character prefix is id_receita
      // (inserted unquoted), excluding a levels 95 and 97, with condicao appended last.
      String sql = "" +
          "select sum(l.VALOR) \n"                                     +
            "from CONTABIL_LANCTO_RECEITA l\n"                           +
          "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "+
          "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"   +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
          "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"+
          "where l.TIPO in ('REO', 'ROA')\n" +
          "and l.ID_ORGAO IN ("+orgao+")\n" +
          "and l.ID_EXERCICIO = "+exercicio+"\n"+
          "and substring(d.ID_RECEITA from 1 for 6) in (" +
            id_receita + ")"+condicao_extra+"\n" +
          "and substring(a.ID_RECEITA FROM 1 FOR 2) not in ('95', '97') " +
            condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
      return Util.extrairDouble(lin[0]);
    }

    /**
        Retorna o valor de previsão de uma receita conforme a rúbrica especificada
        ID_RECEITA = id da receita
        ID_RECEITA_6A8 = id de 6 a 8 da receita
    */
    private double getPrevisao(String id_receita, boolean inicial,
                               String id_receita_6a8) {

        // Forecast sum from CONTABIL_PREVISAO_RECEITA for months up to 12; inicial keeps species
        // 'I' only. The prefix rules match those of getArrecadadaRubrica.
        String condicao = "";
        String condicao_extra = "";

        condicao = " and L.MES <= 12 ";

        if (inicial)
            condicao += "\nand L.ESPECIE = 'I'";

        if (id_receita.substring(0, 6).equals("172201")) {
            condicao += "\n and substring(s.ID_RECEITA from 7 for 2) not in " +
                "('13', '99') ";
        } else if (id_receita.substring(0, 4).equals("1721")) {
            condicao += "\n and substring(s.ID_RECEITA from 5 for 2) in " +
                "('01', '36') ";
        } else if (id_receita.substring(0, 6).equals("199099")) {
            condicao+="\n and substring(s.ID_RECEITA from 7 for 2) in (" +
                "'"+id_receita_6a8+"') ";
        }
        else if (id_receita.equals("17210102") ||
                 id_receita.equals("17210103") ||
                 id_receita.equals("17220101") ||
                 id_receita.equals("17213600") ||
                 id_receita.equals("17220104") ||
                 id_receita.equals("17210105") ||
                 id_receita.equals("17210102")) {
            condicao = "\nand s.ID_RECEITA = " +
                Util.quotarStr(id_receita + id_receita_6a8);
        }

        // Here the pair is inserted without quotes into IN (...), while getArrecadadaRubrica
        // passes it through Util.quotarStr.
        if (!id_receita_6a8.equals("00")) {
            condicao_extra += "\nand substring(d.ID_RECEITA from 7 for 2) IN (" +
                id_receita_6a8 + ")";
        }

        String sql = "" +
            "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and " +
            "FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "where L.ID_ORGAO IN (" + orgao + ")\n" +
            "and L.ID_EXERCICIO = " + exercicio + "\n" +
            "and substring(d.ID_RECEITA from 1 for 6) IN (" + id_receita + ")" +
            condicao_extra + "\n" +
            "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') " +

            condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    /**
        Metodo que retorna o total da previsão de um id_receita
    */
    private double getPrevisaoRedutor(String id_receita,
                                         boolean inicial) {

        // Forecast of budget lines with the eight-character code id_receita whose a level starts
        // with 95 or 97, for months up to 12; inicial keeps species 'I' only.
        String condicao="";
        condicao=" and L.MES <= 12";
        if(inicial)
            condicao+="and L.ESPECIE = 'I'";

      String sql = "" +
            "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"+
            "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "+
            "and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"   +
            "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
          "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
          "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
          "where L.ID_ORGAO IN ("+orgao+")\n" +
          "and L.ID_EXERCICIO = "+exercicio+"\n" +
          "and substring(d.ID_RECEITA from 1 for 8) IN ("+id_receita+")\n" +
          "and substring(a.ID_RECEITA from 1 for 2) in ('95', '97') "
           + condicao;
      Vector qry = acesso.getVector(sql);
      Object[] lin = (Object[])qry.get(0);
      return Util.extrairDouble(lin[0]);

    }

    /**
        Calculo percentual de vl3 sobre vl2
    */

    private double calculo_percentual(double vl2,double vl3) {

      // Returns vl3 as a percentage of vl2, e.g. 30 over 120 gives 25.0; vl2 = 0 returns 0.
      double vl4 = 0.0;
      if (vl2 != 0) {
        vl4 = (vl3/vl2)*100;
      }
      return vl4;
    }

    /**
        Soma as restituições (receitas 92) arrecadadas do quadro 2
        para a receita e o recurso informados
    */
   public double getRestituicaoArrecadadaQuadro2(String id_receita,
      String id_recurso) {
        // Restitutions (a level 92) collected for one application code and an eight-character
        // budget-line prefix. The prefix is inserted unquoted, while the application goes through
        // Util.quotarStr.
        String condicao = "";

      if(mensal){
         condicao="\nAND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
      }else{
          if (bimestre2 == 2) {
                  condicao =
                      " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
          } else if (bimestre2 == 4) {
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4" ;
          } else if (bimestre2 == 6){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6" ;
          } else if(bimestre2 == 8){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8" ;
          } else if(bimestre2 == 10){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10" ;
          } else if(bimestre2 == 12){
              condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12" ;
          }
     }
      String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"+
                  "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " +
                         Util.quotarStr(id_recurso) + "\n"+
                     "AND L.ID_ORGAO IN ("+orgao+")\n"+
                     "AND L.ID_EXERCICIO = "+exercicio+"\n"+
                    "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = "+id_receita.substring(0,8)+"\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') "+
                         condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected REO/ROA revenue for one id compared with fh.ID_APLICACAO and an eight-character
     * budget-line prefix, excluding a levels 92, 95 and 97. getReport passes ID_RECURSO here.
     */
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {
        //quadro 2
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO IN (" + orgao + ")\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same collection sum as getArrecadadaQuadro2, called with the row's application code.
     */
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        //quadro 2
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \nand fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO IN (" + orgao + ")\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " + condicao;

        Vector qry = acesso.getVector(sql);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Restitutions (a level 92) collected for one application code and an eight-character
     * budget-line prefix within the period.
     */
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        //quadro 2
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO IN (" + orgao + ")\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('92') " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * tipo 1 matches the first two characters of fh.ID_RECURSO, any other tipo those of
     * fh.ID_APLICACAO; id_recurso "022610000" gives '02'. The s level is matched with LIKE on the
     * eight-character prefix.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {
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
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO IN (" + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(S.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same as the four-argument forecast, plus indicador: "92" keeps only a-level 92, and any
     * other value excludes 92, 95 and 97.
     */
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String indicador) {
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

        if (indicador.equals("92")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('92') ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('92', '95', '97') ";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO IN (" + orgao + ")\n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                        + "and substring(S.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * First VL_ORCADA among the active fichas whose revenue code starts with id_receita's first
     * eight characters. Only qry.get(0) is read, so with several fichas the value comes from
     * whichever row the database returns first.
     */
    private double getPrevisaoFicha(String id_receita) {
        String sql = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like '" + id_receita + "%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO IN (" + orgao + ") \n"
                + "AND F.ID_EXERCICIO = " + exercicio + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) AND ID_RECEITA like '" + id_receita.substring(0, 8) + "%'";
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Forecast of the two ten-character codes with no month filter; inicial keeps species 'I'
     * only.
     */
    private double getPrevisaoQuadro2(boolean inicial) {
        String condicao = "";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO IN (" + orgao + ") \n"
                + "and L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 10) IN ('1325010501', '1325010502') \n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budgeted amount (VL_ORCADA) of expense fichas for the organs and exercise. condicao is
     * appended right after the exercise test and may reference fh, de, su and fu.
     */
    private double getPrevisaoDespesasFundeb(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO IN (" + orgao + ")\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same budget sum with an inner join to CONTABIL_RECURSO as cr, so fichas without a matching
     * resource drop out and condicao can test CR.COD_SIOPE.
     */
    private double getPrevisaoDespesasEspecificaFundeb(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO IN (" + orgao + ")\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Additional credits (CONTABIL_CREDITO) for the organs within the period. inicial true
     * replaces the filter with months up to 12, so the whole year counts even in monthly mode.
     * Errors are printed and give 0.
     */
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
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
        }
        if (inicial) {
            condicao = " and extract(month from e.DATA) <= 12";
        }
        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO IN (" + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        try {
            System.out.println("\n" + sql);
            Vector qry = acesso.getVector(sql);
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    /**
     * Same credit sum with the cr join; unlike getCreditoDespesasFundeb there is no catch here, so
     * a failure reaches the caller.
     */
    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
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
        }
        if (inicial) {
            condicao = " and extract(month from e.DATA) <= 12";
        }
        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO IN (" + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        System.out.println("\n" + sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Committed EMO/EOA amounts for the organs within the period; inicial does not enter the SQL.
     */
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN "
                    + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " and extract(month from e.DATA) between 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " and extract(month from e.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " and extract(month from e.DATA)  <= 6";
            } else if (bimestre2 == 8) {
                condicao = " and extract(month from e.DATA)  <= 8";
            } else if (bimestre2 == 10) {
                condicao = " and extract(month from e.DATA)  <= 10";
            } else if (bimestre2 == 12) {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }
        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO IN (" + orgao + ")\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    
    /**************************************************************************
     * DESPESA ESPECIFICA EMPENHADA
     **************************************************************************/
    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        // Committed EMO/EOA amounts within the period, with the cr join for COD_SIOPE conditions.
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA)  <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }   
        }
        String sql;
        sql = "" +
        "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    
    
    
    
    /**************************************************************************
     * LIQUIDACAO FUNDEB - FMDE, FNDE
     **************************************************************************/
    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        // Liquidations of EMO, EOA, SEO and SOA commitments filtered by the liquidation date
        // l.DATA. su and fu are inner joins, so only fichas with both function levels count.
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA)  <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA)  <= 12";
            }
        }
        String sql;
        sql = "" +
        "select sum(l.VALOR) \n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    /**************************************************************************
     * DESPESA ESPECIFICA LIQUIDADA
     **************************************************************************/
    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        // Same liquidation sum with the cr join, but the period filter tests the commitment date
        // e.DATA instead of the liquidation date.
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA)  <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA)  <= 12";
            }
        }
        String sql;
        sql = "" +
        "select sum(l.VALOR) \n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }  
    
    
    /**************************************************************************
     * PAGAMENTO FUNDEB - FMDE, FNDE
     **************************************************************************/
    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0;
        String condicao = "";
        
        // payments of the previous year's commitments; item21 limits them to the first quarter
        if(item21){
            condicao = " and extract(month from p.DATA) <= 3";
        } else {
            condicao = " and extract(month from p.DATA) <= 12";
        }
        
        String sql;
        // su and fu are inner joins, so only fichas with both function levels count, and where_sql
        // may test any of the joined aliases.
        sql = "" +
        "select sum(p.VALOR) \n" +
        "from CONTABIL_PAGAMENTO p\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + (exercicio - 1) + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    /**************************************************************************
     * PREVISAO PROPRIOS
     **************************************************************************/
    @SuppressWarnings("empty-statement")
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        // Budget plus credits. The first query sums VL_ORCADA under the caller's condicao; the
        // condicao variable is then reused for the credit date filter on cr.DATA, which is months
        // up to 12 when inicial is true.
        String sql;
        sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
        "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        
        if(mensal){
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }else{
           
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from cr.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from cr.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from cr.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from cr.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from cr.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from cr.DATA) <= 12";
            }
        }
        if(inicial){
            condicao = " and extract(month from cr.DATA) <= 12";
        }
        // Credit sum over the organs' fichas in the exercise, filtered by the date condition built
        // above.
        sql = "select sum(cr.VALOR) \n" +
        "from CONTABIL_CREDITO cr\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println( Util.parseSqlToBrFloat( vl_orcado + vl_movimento ));
        return vl_orcado + vl_movimento;
    }
    
    
    
    /**
     * Same budget-plus-credit pattern as getPrevisaoProprios, with cr naming CONTABIL_RECURSO in
     * the first query and CONTABIL_CREDITO in the second.
     */
    private double getPrevisaoFundeb(String condicao, boolean inicial) {
        String sql;
        sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
        "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        
        if(mensal){
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }else{
           
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from cr.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from cr.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from cr.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from cr.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from cr.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from cr.DATA) <= 12";
            }
        }
        if(inicial){
            condicao = " and extract(month from cr.DATA) <= 12";
        }
        sql = "select sum(cr.VALOR) \n" +
        "from CONTABIL_CREDITO cr\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println( Util.parseSqlToBrFloat( vl_orcado + vl_movimento ));
        return vl_orcado + vl_movimento;
    }
    
    
    /**************************************************************************
     * DESPESA EMPENHADA PROPRIOS TRIMESTRE
     **************************************************************************/
    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre) {
        // Committed EMO/EOA amounts within the period, or in months 1-3 when trimestre is true.
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }
        
        if(trimestre){
            condicao = " and extract(month from e.DATA) <= 3";
        }
        String sql;
        sql = "" +
        "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    
    
    /**************************************************************************
     * DESPESA EMPENHADA PROPRIOS
     **************************************************************************/
    private double getEmpenhadaProprios(String where_sql) {
        // Committed EMO/EOA amounts for the organs within the period under the caller's filter.
        double resultado = 0;
        String condicao = "";
        String join = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }

        // join is used here only as a flag: for exercise 2017 with Global.exercicio also 2017,
        // expense code 33904712 is excluded through the existing de join.
        if(exercicio == 2017){
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }
        if(Global.exercicio == 2017){
            if(join.trim().length() > 1)
                condicao = condicao + " AND DE.ID_DESPESA <> '33904712' ";
        }
         
        String sql;
        sql = "" +
        "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }


    /**************************************************************************
     * LIQUIDADA PROPRIOS
     **************************************************************************/
    private double getLiquidadaProprios(String where_sql) {
        // Liquidations of EMO, EOA, SEO and SOA commitments within the period, filtered by l.DATA,
        // with inner joins to de, su and fu.
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
            
        }
        String sql;
        sql = "" +
        "select sum(l.VALOR) \n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    
    
    
    public double DespesasCusteadas(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }
        if (inicial) condicao = " and extract(month from l.DATA) <= 12";
        String sql;
        sql = "" +
        "\nand e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    /**
     * Opening (TIPO 'ABE') diary entries of this exercise up to month bimestre2 credited to the
     * given accounts. Diary application characters 2-5 are compared with recurso's Java characters
     * 1-4, so "012100000" compares "1210". The orgao parameter shadows the field, so the single
     * organ passed in is used.
     */
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";
	Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        return total;
    }
	
    /**
     * Same opening sum, with left joins from the diary's ficha (d.ID_EXERCICIO_FICHA) to fh, su,
     * fu and de so where can filter. combo_siope adds the cr join.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) \n" +
        	     "from CONTABIL_DIARIO d \n" +
        	     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        	     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        	     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        	     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
        	     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        	     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
        	     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        	     "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"+
        	     "and d.MES <= " + bimestre2 + "\n" +
        	     "and pc.ID_PLANO in (" + conta + ")\n" +
        	     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
        	     "and d.ID_ORGAO IN (" + orgao + ")" + where;  
        System.out.println("Inscricao Liquidacao :\n"+sql);
	Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        return total;
    }	

    /**
     * Non-opening diary entries up to month bimestre2 credited to the given accounts, for one
     * padded resource and organ.
     */
    private double somaLiquidacao(String conta, String recurso, String orgao) {
	String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and d.tipo <> 'ABE' \n"+
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";			
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
	return total_credito;
    }	
	
    /**
     * Same non-opening sum with the ficha joins and the optional cr join, filtered by where.
     */
    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
    	String join_combo = "";
    	if (combo_siope) {
    	    join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
    	String sql = "select sum(d.VALOR) \n" +
    		     "from CONTABIL_DIARIO d \n" +
    		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
    		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
    		     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
    		     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
    		     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
    		     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
    		     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
    		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
    		     "and d.MES <= " + bimestre2 + "\n" +
    		     "and d.tipo <> 'ABE' \n" +
    		     "and pc.ID_PLANO in (" + conta + ")\n" +
    		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
    		     "and d.ID_ORGAO IN (" + orgao + ")" + where;			
    	System.out.println("Liquidacao Especifica:\n"+sql);
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
	return total_credito;
    }

	
    /**
     * Returns the text last given to setVlPublica, or null.
     */
    public String getVlPublica() {
        return vlPublica;
    }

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

    /**
     * Net movement of the accounts: credits to them minus debits from them, both through month
     * bimestre2 of this exercise and matched on application characters 2-5. For example, 700
     * credited and 100 debited gives 600.
     */
    private double somaPlanoConta(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";
		
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
		
	sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +				
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";				
	v = acesso.getVector(sql);
	double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total_credito - total_debito;
  }	

    /**
     * Same credit-minus-debit sum, with the ficha joins and where applied to both queries, and the
     * cr join when combo_siope is true.
     */
    private double somaPlanoContaEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) \n" +
        	     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
		     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
		     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
		     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
		     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")" + where;
        System.out.println("SQL Credito:\n"+sql);
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
		
	sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
                     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
                     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +				
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")" + where;	
	System.out.println("SQL Débito :\n"+sql);
	v = acesso.getVector(sql);
	double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total_credito - total_debito;
    }
        
    /**
     * Month-13 entries debited to the accounts; no credit side is subtracted.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
	String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES = 13\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";				
	Vector v = acesso.getVector(sql);
	double total = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total;
    }
       
    /**
     * Month-13 debit sum with the ficha joins, where and the optional cr join.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
	String join_combo = "";
	if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
	String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
        	     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        	     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        	     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        	     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
        	     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        	     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
        	     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES = 13\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")" + where;
	Vector v = acesso.getVector(sql);
	double total = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total;
    }
       	    
    /**
     * Collected REO/ROA revenue of the global organ and exercise whose code's first tamanho
     * characters equal id_receita, e.g. tamanho 10 with a ten-character code. id_ficha does not
     * enter the SQL, and the month filter does not consult mensal.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
        String condicao = "";
        if (bimestre2 == 2) {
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n" +
                     "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n" +
                     "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n" +
                     "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND FH.ID_EXERCICIO = "+ exercicio +"\n" +
                     "WHERE L.TIPO IN ('REO', 'ROA')\n" +
                     "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR "+ tamanho +") IN (" + Util.quotarStr(id_receita) + ")"+ condicao;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        return total;
   }

    /**
     * With sql_empe 'EMR', as set by the constructor, returns the EMR commitment value minus
     * cancellations. Variations up to data2 are summed and negated into vl_cancelado, then
     * subtracted: a commitment of 1000 with variations of -150 gives 1000 - 150 = 850.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        String whereSql = Global.condVariacao;
        String sql = "";
        double vl_cancelado = 0;
        if (sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA BETWEEN "+ data1 +" AND "+ data2;
        } else {
            // restos a pagar: desconta as variacoes de cancelamento ate a data final
            sql = "SELECT SUM(V.VALOR) \n" +
                    "FROM CONTABIL_VARIACAO V\n" + 
                    "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                    "WHERE "+ whereSql +" AND V.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                    "AND V.DATA <= "+ data2 + "\n" +
                    "AND V.ANO = "+ id_exercicio;
            Vector v = acesso.getVector(sql);
            vl_cancelado = Util.extrairDouble(((Object[])v.get(0))[0]) * -1;
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        }
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])v.get(0))[0]) - vl_cancelado;
    }
	
    /**
     * Liquidations up to data2 for one commitment and year with types in sql_tipo. anulado true
     * keeps only lines with ANULACAO = 'S', giving the annulled part.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
        String sql_anulado = "";
        if (anulado) sql_anulado = "\nAND L.ANULACAO = 'S'";
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                     "WHERE E.TIPO_DESPESA IN ("+ sql_tipo +") AND E.ID_EMPENHO = " + id_empenho + "\n" +
                     "AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                     "AND E.ID_EXERCICIO = " + id_exercicio + "\n" +
                     "AND L.DATA <= "+ data2 + sql_anulado;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }

    /**
     * Non-annulled payments up to data2 for one commitment and year with types in sql_tipo.
     */
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        String sql_anulado = " and P.ANULACAO = 'N'";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
                     "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                     "WHERE E.TIPO_DESPESA IN ("+ sql_tipo +") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                     "AND E.ID_EXERCICIO = " + id_exercicio+" AND P.DATA <= "+ data2 + sql_anulado;
        System.out.println(sql);
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Forecast from CONTABIL_PREVISAO_DESPESA with inner joins through the expense tree (DE, S, A)
     * and both function levels. inicial appends the species 'I' test to the caller's condicao.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
	String condicao_extra = "";
	if (inicial) {
            condicao += "\nand PD.ESPECIE = 'I'";
        }
	String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n"+
		     "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n" + 
		     "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n" +
                     "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
		     "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n" +
                     "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n" +
                     "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" + 
                     "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                     "where PD.ID_ORGAO IN ("+ orgao +")\n"+
                     "and PD.ID_EXERCICIO = " + exercicio + condicao;
	Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }         
}
