/*
 * Builds a report of own-resource receipts and education spending for the current organ and
 * exercise, fills a JasperReports template with the figures, and then shows or prints it. The
 * constructor stores the period and opens a progress dialog. The period is either an explicit date
 * range when mensal is set, or a quarter chosen by mes1. exibirRelatorio reads organ data and,
 * optionally, signatures, then calls a family of private helpers; each sums one SQL column,
 * filtered by organ, exercise, period and a caller-supplied fragment beginning with "and". The
 * sums and their combinations become named report parameters, and the progress dialog opened by
 * the constructor is disposed at the end.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the period settings and output options for one run; every query helper reads these fields
 * instead of taking them as arguments, so they must be set by the constructor first.
 */
public class RptRecursoProprio {

	/**
	 * Database access used for every query, read both as a ResultSet (organ, signatures, report
	 * rows) and as a Vector (sums).
	 */
	private Acesso acesso;
	/**
	 * Opened in the constructor and disposed at the end of exibirRelatorio; it is also hidden just
	 * before direct printing.
	 */
	private DlgProgresso progress;
	/**
	 * When mensal is false, mes1 picks the quarter and must be 1, 4, 7 or 10; any other value adds
	 * no period filter to the sums and puts no "exercicio" heading.
	 */
	private int mes1, mes2;
	/**
	 * SQL date literals for the range bounds, set only when mensal is true and read only in mensal
	 * branches, so they stay null in quarterly mode.
	 */
	private String data2_sql, data1_sql;
	/**
	 * The dates as the caller passed them, used only as text in the "PERIODO" heading.
	 */
	private String data2, data1;
	/**
	 * True selects the explicit date range; false selects the quarterly mode driven by mes1.
	 */
	private boolean mensal;
	/**
	 * True opens the filled report in a viewer window; false sends it straight to the printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * True selects the publication template and adds the signature and publication-value
	 * parameters.
	 */
	private boolean publica;
	/**
	 * Passed through unchanged as the "vlPublicacao" parameter in publication mode.
	 */
	private String vlPublica;
	
	/**
	 * Stores the options and shows the progress dialog at once, so it is visible while
	 * exibirRelatorio runs its queries; data1 and data2 are parsed only in monthly mode and
	 * otherwise kept just as text.
	 */
	public RptRecursoProprio(Dialog dlg, Acesso a, Boolean visualizar, int mes1, int mes2, boolean mensal, String data1, String data2, boolean publica, String vlPublica)
	{
		acesso = a;
		ver_tela = visualizar;
		
		this.mensal = mensal;
		this.mes1 = mes1;
		this.mes2 = mes2;
		if (mensal) {
			// Reads the text date using this access's database kind and formats it as a literal
			// for the global access's database kind, ready to splice into the BETWEEN filters.
			data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()),Global.gAcesso.getSgbd());
			data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()),Global.gAcesso.getSgbd());
		}
		
		this.data1 = data1;
		this.data2 = data2;
		
		this.publica = publica;
		this.vlPublica = vlPublica;
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog right away, so the label is drawn before the long run of queries
		// begins.
		progress.update(progress.getGraphics());
	}
	
	/**
	 * Runs every sum, assembles the parameter map and fills the template. Failures while reading
	 * the organ or signature rows only print to the console and leave those parameters unset. A
	 * failure while filling, showing or printing the report shows an error dialog and is caught
	 * before the progress dialog is disposed.
	 */
	public void exibirRelatorio()
	{

		InputStream gif_data=null;
		
		String cidade = null, estado = null, nome_orgao = null;
		
		// DADOS DO ORGAO
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = acesso.getQuery(sql);
		byte[] brasao_bytes = null;
		try{
			// The cursor is advanced without checking the result; if no organ row exists the first
			// getter throws, the catch prints it, and name, city, state and crest all stay null.
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch(Exception e){ System.out.println("Falha ao obter orgao. "+e); }
		// The crest image is built only from non-null bytes; otherwise an empty icon is left and
		// no "logo" parameter is put.
		ImageIcon brasao = new ImageIcon();
		if(brasao_bytes != null)
			brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		
		// Footer text: the user name, a dash, then today's date in Brazilian format.
		String usuario_data = Global.Usuario.nome+" - ";
		usuario_data += Util.parseSqlToBrDate((new Date()));
		
		Map parametros = new HashMap();
		// Period heading: the explicit range in monthly mode, or else a quarter label followed by
		// the exercise, e.g. mes1 = 7 gives "3º TRIMESTRE - " plus the exercise year.
		if (mensal)
		{
			parametros.put("exercicio", "PERIODO: "+data1+" A "+data2);
		} else {
			
			if (mes1 == 1) parametros.put("exercicio", "1º TRIMESTRE - "+Global.exercicio);
			else if (mes1 == 4) parametros.put("exercicio", "2º TRIMESTRE - "+Global.exercicio);
			else if (mes1 == 7) parametros.put("exercicio", "3º TRIMESTRE - "+Global.exercicio);
			else if (mes1 == 10) parametros.put("exercicio", "4º TRIMESTRE - "+Global.exercicio);
		}
		parametros.put("municipio", nome_orgao);
		parametros.put("estado", estado);
		if (brasao_bytes != null)
			parametros.put("logo", brasao.getImage());
		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		
		// Signature data is read only in publication mode. If no row exists, next() returns false,
		// vlPublicacao is still put, and the first getString throws, so the name and title
		// parameters stay absent.
		if (publica)
		{
			sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, " +
					"SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO  "+
					"FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + 
					" AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			
			qry = acesso.getQuery(sql);
			try{
				qry.next();
				parametros.put("vlPublicacao", vlPublica);
				parametros.put("prefeito", qry.getString(1));
				parametros.put("contador", qry.getString(2));
				parametros.put("cargoContador", qry.getString(3));
				parametros.put("secretarioE", qry.getString(4));
				parametros.put("cargoSecretarioE", qry.getString(5));
				parametros.put("presidenteE", qry.getString(6));
				parametros.put("cargoPresidenteE", qry.getString(7));
						
			} catch(Exception e){ System.out.println("Falha ao obter assinaturas. "+e); }
		}
		
		if(brasao_bytes != null)
		{
			parametros.put("img", gif_data);
		}
		
		// RECEITAS
		double vl_1 = getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 4) in ('1112', '1113')");
		// vl_2 gathers several budgeted receipt groups that depend on the exercise: the 1990 group
		// with ensino = 25 only up to 2015, the 1931xx codes always, and the two 8-digit codes
		// from 2017 on.
		double vl_2 =  0;
		if(Global.exercicio <= 2015)
			vl_2 += getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 4) in ('1990') and fh.ensino = 25");
		vl_2 += getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113')");
		if(Global.exercicio >= 2017)
			vl_2 += getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 8) in ('19909957', '19909958')");
		// Takes prefixes 1913 and 1911 but drops codes whose fifth and sixth digits are 35, 98 or
		// 99.
		double vl_3 = getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 4) in ('1913', '1911') \nand substring(r.ID_RECEITA from 5 for 2) not in ('35', '98', '99')");
		// C4 is the budgeted sum of the first three groups; C5 and C6 follow as single groups, and
		// C7 adds all five, e.g. 100 + 50 + 30 + 200 + 80 = 460.
		parametros.put("C4", vl_1+vl_2+vl_3);
		
		// Budgeted receipts with prefix 1721 and digits 5 and 6 equal to 01 or 36;
		// getPrevisaoReceita already leaves out any record whose grandparent code starts with 95
		// or 97.
		double vl_4 = getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 4) = '1721' \nand substring(r.ID_RECEITA from 5 for 2) in ('01', '36') ");
		parametros.put("C5", vl_4);
		
		double vl_5 = getPrevisaoReceita("and substring(r.ID_RECEITA from 1 for 6) = '172201' and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99')");
		parametros.put("C6", vl_5);
		
		// C7 is the budget total that C9 later reduces by the budgeted deductions.
		parametros.put("C7", vl_1 + vl_2 + vl_3 + vl_4 + vl_5);
		
		
		// REALIZADAS
		double vl_6 = getReceita("\n and substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113')");
		// Realized receipts come from getReceita, so fragments may refer to r (the receipt's own
		// code), s (its parent), a (grandparent) and ru (great-grandparent); the period filter
		// applies to the entry date.
		if(Global.exercicio >= 2017)
			vl_6 += getReceita("and substring(r.ID_RECEITA from 1 for 8) in ('19909957', '19909958')");
		// Counts either parents 193111–193113, or parent 199099 with the listed digits from
		// position 7 on; the whole OR is wrapped in parentheses so the period filter still applies
		// to both branches.
		double vl_7 = getReceita("and (substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113')\nor (substring(s.ID_RECEITA from 1 for 6) in ('199099')\nand substring(s.ID_RECEITA from 7 for 9) in ('51', '52', '57', '58', '59')))");
		double vl_8 = getReceita("\n and substring(s.ID_RECEITA from 1 for 4) in ('1913', '1911') \n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '98', '99')");
		
		double vl_1990 = 0;
		// D4 is the realized counterpart of C4, built from the three realized groups.
		parametros.put("D4", vl_6 + vl_7 + vl_8 + vl_1990);
		
		double vl_9 = getReceita("and substring(a.ID_RECEITA from 1 for 6) in ('172101', '172136')");
		parametros.put("D5", vl_9);
		
		// Matches a grandparent code of 172201, or a grandparent starting with 92 whose parent is
		// 172201; digits 7 and 8 of the receipt's own code may not be 13 or 99.
		double vl_10 = getReceita("\nand ( substring(a.ID_RECEITA from 1 for 6) = '172201' \nor  (substring(a.ID_RECEITA from 1 for 2) = '92' and substring(s.ID_RECEITA from 1 for 6) = '172201') ) \nand substring(r.ID_RECEITA from 7 for 2) not in ('13', '99')");
		parametros.put("D6", vl_10);
		
		// D7 is the realized total across all five groups, mirroring C7.
		parametros.put("D7",  vl_6 + vl_7 + vl_8 + vl_9 + vl_10 + vl_1990);
		
		
		// REDUTOR
			double vl_11 = getPrevisaoRedutor("\nand substring(d.ID_RECEITA from 1 for 4) = '1721' and substring(d.ID_RECEITA from 5 for 2) in ('01', '36')");
			double vl_12 = getPrevisaoRedutor("\nand substring(d.ID_RECEITA from 1 for 6) = '172201' and substring(d.ID_RECEITA from 7 for 2) not in ('13', '99')");
			parametros.put("C8", vl_11 + vl_12);
			
			// Budget net of deductions, e.g. C7 = 460 and C8 = 40 give C9 = 420.
			parametros.put("C9", (vl_1 + vl_2 + vl_3 + vl_4 + vl_5 - (vl_11 + vl_12)) );
			
			// Realized deductions use getRedutor, which keeps only great-grandparent codes 95 or
			// 97 and negates the sum in Java.
			double vl_13 = getRedutor("\n and substring(r.ID_RECEITA from 1 for 6) = '172201'\n and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99')");
			double vl_14 = getRedutor("and substring(r.ID_RECEITA from 1 for 4) = '1721'\nand substring(r.ID_RECEITA from 5 for 2) in ('01', '36')");
			
			// F7 holds the realized deductions and is reused below as the comparison base for E26,
			// G99 and I26.
			double F7 = vl_13+vl_14;
			parametros.put("D8", (F7));
			
			// D9 is the realized total minus the realized deductions, e.g. D7 = 400 and F7 = 35
			// give 365.
			parametros.put("D9", (vl_6 + vl_7 + vl_8 + vl_9  + vl_10 - (vl_13 + vl_14) + vl_1990 ));
		
		
		// DESPESAS
		
		// dotacao
		double vl_orcada = getPrevisao("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '220', '221') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2210000')) \nand substring(fu.ID_FUNCAO from 1 for 2) = '12' \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366')" +
											"\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') ");
		// C10 is the budget plus period credits for function 12 with subfunctions 361 or 366 and
		// the listed application codes; vl_orcada is then reused for C11.
		parametros.put("C10", vl_orcada);
		
		// C11 uses subfunctions 365, 367 and 122. From exercise 2017 on it also accepts
		// application codes 212 and 213 at positions 3 to 5.
		if(Global.exercicio >= 2017)
			vl_orcada = getPrevisao("\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' and substring(su.ID_FUNCAO from 1 for 3) in ('365', '367', '122') \nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241', '212', '213') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') ");
		else
			vl_orcada = getPrevisao("\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' and substring(su.ID_FUNCAO from 1 for 3) in ('365', '367', '122') \nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') ");
		parametros.put("C11", vl_orcada);
		
			// C12 repeats the budgeted deduction total already computed for C8 instead of running
			// a new query.
			parametros.put("C12", vl_11 + vl_12); 
		
		
		// E10 sums committed amounts for the same application filter as C10, with subfunctions
		// 122, 361, 366 and 367.
		double total1 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '220', '221') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2210000')) \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
									"\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367') ");
		parametros.put("E10", total1);
		
		// E11 applies the same year split as C11, so 212 and 213 count only from exercise 2017.
		if(Global.exercicio >= 2017)
			total1 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
					"\nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241', '212', '213') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
					"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ");
		else
			total1 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
					"\nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
					"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ");
		parametros.put("E11", total1);
		
			// E12, G12 and I12 all take the realized deduction total vl_13 + vl_14.
			parametros.put("E12", vl_13 + vl_14);
		
		
		// G10 sums liquidations under the same filters as E10, dated by the liquidation date.
		total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '220', '221') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2210000')) " +
								"\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
								"\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367') ");
	    parametros.put("G10", total1);
		
	    // G11 applies the same year split as E11, dated by the liquidation date.
	    if(Global.exercicio >= 2017)
	    	total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
					"\nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241', '212', '213') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
					"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ");
	    else 
	    	total1 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
					"\nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
					"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ");
	    parametros.put("G11", total1);
		
			parametros.put("G12", vl_13 + vl_14);
		
		// Paid amounts here come from getPagaDiario, the net movement of one ledger account linked
		// to the commitment, and not from payment rows.
		total1 = getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '220', '221') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2210000')) " +
										"\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
										"\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367') ");
		parametros.put("I10", total1);
		
		// I11 applies the same year split as E11 and G11, over ledger entry dates.
		if(Global.exercicio >= 2017)
			total1 = getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
					"\nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241', '212', '213') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
					"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ");
		else
			total1 = getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
					"\nand (substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '211', '240', '241') \nor substring(fh.ID_APLICACAO from 3 for 7) in ('2410000', '2110000')) \n" +
					"and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367') ");
		parametros.put("I11", total1);
		
			parametros.put("I12", vl_13 + vl_14);
		
		
		
			// E14, G14 and I14 each receive realized receipts for application prefix 221 under
			// sources 01, 03 or 04, limited to two 8-digit receipt codes.
			total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01221', '03221', '04221') " +
								"\nand substring(r.ID_RECEITA from 1 for 8) in ('13250105', '13210105')" );
			parametros.put("E14", total1);
			
			total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01221', '03221', '04221') " +
								"\nand substring(r.ID_RECEITA from 1 for 8) in ('13250105', '13210105')" );
			parametros.put("G14", total1);
			
			total1 = getReceita("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01221', '03221', '04221') " +
								"\nand substring(r.ID_RECEITA from 1 for 8) in ('13250105', '13210105')" );
			parametros.put("I14", total1);
			
			// E15, G15 and I15 each receive realized receipts for application prefixes 211 or 241
			// under the same sources and receipt codes.
			total1 = getReceita("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('01211', '03211', '04211') " +
								"\nor substring(fh.ID_APLICACAO from 1 for 5) in ('01241', '03241', '04241')) " +
								"\nand substring(r.ID_RECEITA from 1 for 8) in ('13250105', '13210105')" );
			parametros.put("E15", total1);
			
			total1 = getReceita("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('01211', '03211', '04211') " +
								"\nor substring(fh.ID_APLICACAO from 1 for 5) in ('01241', '03241', '04241')) " +
								"\nand substring(r.ID_RECEITA from 1 for 8) in ('13250105', '13210105')" );
			parametros.put("G15", total1);
			
			total1 = getReceita("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('01211', '03211', '04211') " +
								"\nor substring(fh.ID_APLICACAO from 1 for 5) in ('01241', '03241', '04241')) " +
								"\nand substring(r.ID_RECEITA from 1 for 8) in ('13250105', '13210105')" );
			parametros.put("I15", total1);
		
		
		// VALOR NAO APLICADO
		// === CALCULO SOBRE PERCENTUAIS EDUCACAO
		
		double E9 = 0, F9 = 0;
		
		// RETENCOES
		double vl_retido = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') and substring(r.ID_RECEITA from 1 for 6) in ('172101', '172136', '172201') ") * -1;
		
		// CONTRIBUICAO
		double E7 = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
		
		// vl_retido is the negated realized total of the 95/97 retentions, and E7 is the
		// contribution receipts under sources 02 and 05. The larger one sets E9 or F9 to the gap,
		// e.g. E7 = 120 and vl_retido = 100 give E9 = 20 and F9 = 0. When they are equal both stay
		// zero, and E26, G99 and I26 are never put.
		if( E7 > vl_retido )
			E9 = E7 - vl_retido;
		else
			F9 = vl_retido - E7;
		
		// EMPENHADAS
		double E17 = getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 2 for 1) = '1' \nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
		E17 += getEmpenhada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
							"\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
		
		
		// With E9 positive the gap is taken from F7, with F9 positive from E7, and a negative gap
		// becomes 0. E.g. E9 > 0, F7 = 500 and E17 = 350 give E26 = 150, while E17 = 600 gives 0.
		if( E9 > 0)
		{
			if (F7 > E17)
				parametros.put("E26", (F7 - E17));
			else
				parametros.put("E26", new Double(0));
		}
		else if(F9 > 0)
		{
			if (E7 > E17)
				parametros.put("E26", (E7 - E17));
			else
				parametros.put("E26", new Double(0));
		}
		
		// CALCULO G99 -> LIQUIDADAS
				double G17 = getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
				// G17 covers the same application groups as E17 but counts liquidations, with no
				// expense-code limit on the 261 part.
				G17 += getLiquidada("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
									"\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
			// Same choice and floor at zero as E26, applied to the liquidated total.
			if( E9 > 0 )
			{
				if( F7 > G17 )
					parametros.put("G99", (F7 - G17));
				else
					parametros.put("G99", new Double(0));
			}
			else if(F9 > 0)
			{
				if (E7 > G17)
					parametros.put("G99", (E7 - G17));
				else
					parametros.put("G99", new Double(0));
			}
		// I17 combines ledger-based payments for the two application groups with payment-row
		// totals for expense elements 319001 and 319003 under sources 02 and 05.
		double I10 = getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \nand substring(de.ID_DESPESA from 2 for 1) = '1' \nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
		double I11 = getPagaDiario("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
									"\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
		double I14 = getPaga("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') " +
				"\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
				"\nand substring(de.ID_DESPESA from 1 for 6) = '319001' ");
		double I15 = getPaga("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') " +
				"\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
				"\nand substring(de.ID_DESPESA from 1 for 6) = '319003' ");
		
		double I17 = I10 + I11 + I14 + I15;
		// Same choice and floor at zero as E26, applied to the paid total.
		if( E9 > 0)
		{
			if (F7 > I17)
				parametros.put("I26", (F7 - I17));
			else
				parametros.put("I26", new Double(0));
		}
		else if(F9 > 0)
		{
			if (E7 > I17)
				parametros.put("I26", (E7 - I17));
			else
				parametros.put("I26", new Double(0));
		}
		
		
		// Runs again whichever query sql last held: the signature query in publication mode,
		// otherwise the organ query. Its rows become Jasper's main data source, while every figure
		// travels as a parameter.
		qry = acesso.getQuery(sql);
		JasperPrint impressao = null;
		try 
		{
			 JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
			 
			 // The template is loaded from the classpath; publication mode swaps in the variant
			 // that uses the signature parameters.
			 String camiho = "/rpt/recurso_proprio.jasper";
			 if (publica)
				 camiho = "/rpt/recurso_proprio_publica.jasper";
			 
			// ----- GERA RELATORIO
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(camiho), parametros, jrRS);
			
			if (ver_tela) {
				// The false flag keeps the application running when the viewer window is closed.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				// The false flag prints without showing a print dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		}catch(Exception e){
			 JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			 System.out.println("Falha ao gerar relatorio. "+e);
		}
				
		
		// Reached after both the success path and a caught report failure; an exception thrown by
		// a sum helper above would leave the dialog open.
		progress.dispose();
		
	}
	
	/**
	 * Sums realized receipts whose code begins 1990995 for the organ and exercise. Quarter 1
	 * covers months 1 to 3, and later quarters count cumulatively from January.
	 */
	private double getReceita1990()
	{
		String condicao = "";
		
		String sql = "select sum(l.VALOR)  from CONTABIL_LANCTO_RECEITA l\n" +
				"left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
				"inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
				"where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
				"and r.id_receita like '1990995%'\n";
		
        if (mensal) {
            condicao += " AND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao += " and extract(month from l.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao += " and extract(month from l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao += " and extract(month from l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao += " and extract(month from l.DATA) <= 12";
            }
        }
		
		 // An aggregate with no GROUP BY always yields one row, so get(0) exists even when nothing
		 // matches; its null sum is left to Util.extrairDouble.
		 Vector qry = acesso.getVector(sql+condicao);
	        Object lin[] = (Object[]) qry.get(0);
	        double vl = Util.extrairDouble(lin[0]);
		
		return vl;	
	}
	
	
	/**
	 * O valor retornado e o somatorio entre o valor orcado e os creditos orcados;
	 */
	private double getPrevisao(String condicao)
	{
		// PREVISAO = VALOR ORCADO
		String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
						"inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
						"left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
						"left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
						"where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
						"and fh.ID_EXERCICIO = " + Global.exercicio + condicao;
		
		// The first query reads the budgeted amount with no date filter, since the period clause
		// is added to condicao only afterwards.
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        // MOVIMENTO
        if (mensal) {
            // Both queries share the caller's fragment, so it may only use the aliases fh, D, su
            // and fu, which both queries define.
            condicao += "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao += " and extract(month from cr.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao += " and extract(month from cr.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao += " and extract(month from cr.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao += " and extract(month from cr.DATA) <= 12";
            }
        }
		// Credits are tied to a budget line by ficha, organ and exercise, so they count only when
		// that line also passes the caller's filter.
		sql = "select sum(cr.VALOR) \n" + 
				"from CONTABIL_CREDITO cr\n" +
				"inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
				"inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
				"left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
				"left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
				"where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"and fh.ID_EXERCICIO = " + Global.exercicio + condicao;
		
		qry = acesso.getVector(sql);
		lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
		
        // Prints the combined value to standard output, e.g. 1000 budgeted plus 200 in credits
        // prints and returns 1200.
        System.out.println(Util.parseSqlToBrFloat(vl_orcado+vl_movimento));
        
		return vl_orcado+vl_movimento;
	}
	
	
	/**
	 * Budgeted receipt total for the whole exercise, with no period filter. Records whose
	 * grandparent code starts with 95 or 97 are left out, and fragments may use FH, r, s and a.
	 */
	private double getPrevisaoReceita(String condicao)
	{
		double resultado = 0;
		
		String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_RECEITA FH\n" +
				"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
				"inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = r.ID_PARENTE\n" +
				"inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
				"where fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"and fh.ID_EXERCICIO = " + Global.exercicio + "\n" +
				"and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') "+
				condicao;
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		resultado = Util.extrairDouble(lin[0]);
		
		return resultado;
	}
	
	/**
	 * Sums commitments of types EMO and EOA only, filtered by commitment date.
	 */
	private double getEmpenhada(String where_sql)
	{
		double resultado = 0;
		String condicao = "";
		// Quarter 1 covers months 1 to 3; later quarters are cumulative, e.g. mes1 = 7 covers
		// January through September.
		if(mensal)
			condicao = "\nAND e.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if(mes1 == 1)
				condicao = " and extract(month from e.DATA) between 1 AND 3";
			else if(mes1 == 4)
				condicao = " and extract(month from e.DATA) <= 6";
			else if(mes1 == 7)
				condicao = " and extract(month from e.DATA) <= 9";
			else if(mes1 == 10)
				condicao = " and extract(month from e.DATA) <= 12";
		}
		
		
		// With left joins, a commitment missing its budget line still matches the base filters,
		// but any fragment that tests fh, de, su or fu rejects it because those columns are null.
		String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
						"left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
						"left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
						"left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
						"left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
						"where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
						"and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
						"and e.ID_EXERCICIO = " + Global.exercicio + "\n"+ condicao + where_sql; 
		  
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
		
		return resultado;
	}
	
	
	/**
	 * Sums liquidations of commitments of types EMO, EOA, SEO and SOA, dated by the liquidation
	 * date.
	 */
	private double getLiquidada(String where_sql)
	{
		double resultado = 0;
		String condicao = "";
		if(mensal)
			condicao = "\nAND l.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if(mes1 == 1)
				condicao = " and extract(month from l.DATA) between 1 AND 3";
			else if(mes1 == 4)
				condicao = " and extract(month from l.DATA) <= 6";
			else if(mes1 == 7)
				condicao = " and extract(month from l.DATA) <= 9";
			else if(mes1 == 10)
				condicao = " and extract(month from l.DATA) <= 12";
		}
		// Inner joins mean only liquidations whose commitment has a full chain of budget line,
		// expense and function are counted.
		String sql = "select sum(l.VALOR) \n" +
					"from CONTABIL_LIQUIDACAO l\n" +
					"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
					"inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
					"inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
					"inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
					"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
					"where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
					"and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
		
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        
		return resultado;
	}
	
	
	/**
	 * Sums payment rows for the same four commitment types as getLiquidada, dated by the payment
	 * date.
	 */
	private double getPaga(String where_sql)
	{
		double resultado = 0;
		String condicao = "";
		if(mensal)
			condicao = "\nAND p.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if(mes1 == 1)
				condicao = " and extract(month from p.DATA) between 1 AND 3";
			else if(mes1 == 4)
				condicao = " and extract(month from p.DATA) <= 6";
			else if(mes1 == 7)
				condicao = " and extract(month from p.DATA) <= 9";
			else if(mes1 == 10)
				condicao = " and extract(month from p.DATA) <= 12";
		}
		String sql = "select sum(p.VALOR) \n" +
					"from CONTABIL_PAGAMENTO p\n" +
					"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
					"inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
					"inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
					"inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
					"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
					"where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
					"and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"and e.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
		
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        
		return resultado;
	}
	
	/**
	 * Net movement on ledger account 622130400 for entries tied to a commitment: credits minus
	 * debits under identical filters, e.g. 500 credited and 120 debited give 380.
	 */
	private double getPagaDiario(String where_sql)
	{
		double credito = 0, debito = 0;
		
		String condicao = "";
		if(mensal)
			condicao = "\nAND d.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if(mes1 == 1)
				condicao = " and extract(month from d.DATA) between 1 AND 3";
			else if(mes1 == 4)
				condicao = " and extract(month from d.DATA) <= 6";
			else if(mes1 == 7)
				condicao = " and extract(month from d.DATA) <= 9";
			else if(mes1 == 10)
				condicao = " and extract(month from d.DATA) <= 12";
		}
		String sql = "select sum(d.VALOR) \n" +
					"from CONTABIL_DIARIO d\n" +
					"inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA\n" +
				    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
					"inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
					"inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
					"inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
					"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
					"where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
					"and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
					"and pc.ID_PLANO = '622130400'\n" +  
					condicao + where_sql;
		
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);
        
        // The second query differs only in joining the debit side instead of the credit side, so
        // both sums cover the same period and fragment.
        sql = "select sum(d.VALOR) \n" +
				"from CONTABIL_DIARIO d\n" +
				"inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA\n" +
			    "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
				"inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
				"inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
				"inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
				"inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
				"where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
				"and d.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"and d.ID_EXERCICIO = " + Global.exercicio + "\n" +
				"and pd.ID_PLANO = '622130400'\n" +
				condicao + where_sql;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        
	
		return credito - debito;
	}
	
	
	/**
	 * Sums realized receipt entries with the four-level code chain r, s, a, ru available to
	 * fragments. Here quarter 1 uses months up to 3, which matches months 1 to 3.
	 */
	private double getReceita(String where_sql)
	{
		double resultado = 0;
		String condicao = "";
		if(mensal)
			condicao = "\nAND l.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if(mes1 == 1)
				condicao = " and extract(month from l.DATA) <= 3";
			else if(mes1 == 4)
				condicao = " and extract(month from l.DATA) <= 6";
			else if(mes1 == 7)
				condicao = " and extract(month from l.DATA) <= 9";
			else if(mes1 == 10)
				condicao = " and extract(month from l.DATA) <= 12";
		}
		// Each inner join up the hierarchy requires the receipt to have a parent, grandparent and
		// great-grandparent; shallower receipts never match.
		String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
					"left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
					"inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
					"inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
					"inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
					"inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
					"where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"and l.ID_EXERCICIO = " + Global.exercicio + "\n" + condicao + where_sql;
		
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        
		return resultado;
	}
	
	
	/**
	 * Budgeted deductions: the caller's fragment is inserted before the 95/97 grandparent clause,
	 * so it must begin with "and"; the sum is negated in SQL.
	 */
	private double getPrevisaoRedutor(String where_sql)
	{
		String sql = "select sum(FH.VL_ORCADA) * -1 from CONTABIL_FICHA_RECEITA FH \n" + 
		"inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
		"inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" + 
		"inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" + 
		"where FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
		"and FH.ID_EXERCICIO = " + Global.exercicio + where_sql + "\n" +
		"and substring(a.ID_RECEITA from 1 for 2) in ('95', '97') ";

		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}
	
	/**
	 * Retorna o valor das deducoes com o sinal invertido
	 */
	private double getRedutor(String where_sql)
	{
		// Realized deductions: receipts whose great-grandparent code starts with 95 or 97, summed
		// for the period.
		double resultado = 0;
		String condicao = "";
		if(mensal)
			condicao = "\nAND l.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
		else
		{
			if(mes1 == 1)
				condicao = " and extract(month from l.DATA) <= 3";
			else if(mes1 == 4)
				condicao = " and extract(month from l.DATA) <= 6";
			else if(mes1 == 7)
				condicao = " and extract(month from l.DATA) <= 9";
			else if(mes1 == 10)
				condicao = " and extract(month from l.DATA) <= 12";
		}
		String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
						"left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
						"inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
						"inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
						"inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
						"inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
						"where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
						"and l.ID_EXERCICIO = " + Global.exercicio + "\n" +
						"and substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') \n" + condicao + where_sql;
    
		Vector qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

		// Negated so the deductions come out positive, e.g. entries of -30 and -10 return 40.
		return resultado * -1;
	}
}
