/*
 * Computes the figures of a financial balance report and fills a Jasper report with them. The
 * figures come from monthly XML balance files stored in CONTABIL_TRIBUNAL_ARQUIVO, which may be
 * compressed and are read with XStream. The constructor chooses between isolated and consolidated
 * file descriptions and shows a progress dialog. exibirRelatorio loads the organ header and
 * signatures, then calls getBalancoSyriria, extraOrcamentario and getBalancoSyriria12 in that
 * order; each sums account values by code prefix into one shared parameter map keyed by report
 * cell. The last two methods filter entries by the tribunal code, which exibirRelatorio loads
 * first and which stays -1 until then.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Builds the SYRIRIA "Anexo 13 - Balanço Financeiro" report. Totals are read from the monthly
 * SYRIRIA files stored in CONTABIL_TRIBUNAL_ARQUIVO and passed to the Jasper report as parameters
 * named after the report's cells (for example "c13", "h28" or "j39").
 */
public class RptSyririaFinanceiro {

	/**
	 * Database handle used for every query and vector read in this class.
	 */
	private Acesso acesso;
	/**
	 * Created and shown by the constructor. exibirRelatorio moves it through steps 1 to 3, one per
	 * calculation method, and disposes it at the end.
	 */
	private DlgProgresso progress;
	/**
	 * Holds the last conta corrente file deserialized by any of the three calculation methods.
	 * Each loader overwrites it, so its value is only meaningful inside the method that has just
	 * set it.
	 */
	private DetalheMovimentoMensal_ balancete_corrente;
	private BalanceteContabilGeral_ balancete__;
	
	private String cmd = "";
	/**
	 * Read by exibirRelatorio: a value above zero labels the report MENSAL, and zero or below
	 * labels it ACUMULADO.
	 */
	private int mes;
	/**
	 * Organ id placed inside the IN clause of the header query. Only the isolated branch of the
	 * constructor assigns it.
	 */
	private String orgao;
	/**
	 * When true the filled report opens in a viewer; when false it is sent straight to the
	 * printer.
	 */
	private Boolean ver_tela = true;
	/**
	 * Conta corrente entries of the accumulated balance, replaced by getBalancoSyriria and then by
	 * getBalancoSyriria12.
	 */
	private List<ContaCorrente> contasCorrentes;
	/**
	 * Account movements of the month currently being summed in the first loop of
	 * extraOrcamentario.
	 */
	private List<MovimentoMensal_> contasContabeis;
	/**
	 * SQL suffix that selects conta corrente files by DESCRICAO. It starts with a newline so it
	 * can be appended right after any condition.
	 */
	private String and;
	/**
	 * The same kind of suffix, but for the conta contabil files read by extraOrcamentario.
	 */
	private String where_contabil;
	
	/**
	 * Court entity code of the current organ, loaded by exibirRelatorio. In isolated mode only
	 * entries whose entity code equals it are counted, and extraOrcamentario compares against it
	 * even before the header has loaded.
	 */
	private int tribunal = -1;
	private boolean isolado;
	DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * The isolado flag fixes the DESCRICAO values used by every later query. In isolated mode some
	 * of those queries fall back to the CONJ files when the ISOL file is missing.
	 */
	public RptSyririaFinanceiro(Acesso a, Boolean visualizar, Boolean isolado) {

		acesso = a;
		ver_tela = visualizar;
		
		this.isolado = isolado;
		if (isolado) {
			where_contabil = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
			and = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
			orgao = Global.Orgao.id;
		} else {
			where_contabil = "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
			and = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
		}
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		// The maximum of 3 matches the three calculation steps in exibirRelatorio, which set
		// progress 1, 2 and 3.
		progress.setMaxProgress(3);
		progress.setVisible(true);
		// Paints the dialog at once with its own graphics, so the label appears before the calling
		// thread goes on into the long calculation.
		progress.update(progress.getGraphics());
	}
	
	/**
	 * Builds the parameter map, runs the three calculations into it, then fills
	 * /rpt/bal_financeiro_2018.jasper and either shows or prints the result. Only the fill and
	 * output step sits inside a try that turns failures into an error dialog.
	 */
	public void exibirRelatorio() {
		
		InputStream gif_data = null;
		String cidade, estado, setor, nome_orgao; cidade = estado = setor = nome_orgao = null;
		
		// Only the first row is read. Column 5 sets the tribunal field that the later entity
		// filters depend on.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		EddyDataSource.Query qry = acesso.newQuery(sql, false);
		byte[] brasao_bytes = null;
		try {
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
			tribunal = qry.getInt(5);
			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		
		// A null coat-of-arms blob leaves the icon empty, and the logo parameter is then left out
		// of the map.
		ImageIcon brasao = new ImageIcon();
		if(brasao_bytes != null) {
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		// Footer text of the form "user name - date", with the date formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());
		
		Map parametros = new HashMap();
		parametros.put("municipio", cidade);
		if (brasao_bytes != null) {
			parametros.put("logo", brasao.getImage());
		}
		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(Global.exercicio));
		parametros.put("titulo", "ANEXO 13 - BALANÇO FINANCEIRO");	
		
		if(mes > 0) 
			parametros.put("referencia","MENSAL");
		else 
			parametros.put("referencia","ACUMULADO");
		
		if (brasao_bytes != null)
			parametros.put("img", gif_data);

		// Signatures are looked up for the current exercise and organ. Only the first row's three
		// name and position pairs become report parameters.
		sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
			
		// Every organ id found adds one masked line to the header. If none is found, the fixed
		// text "Modelo SYRIRIA" is used instead.
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
		qry = acesso.newQuery(sql, false);
		String nome_do_orgao = "";
		try { 
			while (qry.next()) {				
				nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		if (nome_do_orgao.equals("")) {
			parametros.put("nome_orgao","Modelo SYRIRIA");
		} else {
			parametros.put("nome_orgao",nome_do_orgao);
		}
		
		// The order of these calls matters. extraOrcamentario writes c40, c41, c43 and d23 again,
		// and because it runs later, its values replace the ones set by getBalancoSyriria.
		getBalancoSyriria(parametros);
		// Each progress step is set only after the matching calculation has written its cells into
		// parametros.
		progress.setProgress(1);
		extraOrcamentario(parametros);
		progress.setProgress(2);
        getBalancoSyriria12(parametros);
        progress.setProgress(3);
		
		// Each row of this query becomes a map holding "exercicio". All of those maps go into a
		// single outer map under "listar", so the data source receives a list with exactly one
		// record.
		sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
		qry = acesso.newQuery(sql, false);
		JasperPrint impressao = null;
		
		try {
			HashMap fields = new HashMap();
			ArrayList <HashMap> lst_1 = new ArrayList();
			while (qry.next()) {
				HashMap fields_1 = new HashMap();
				fields_1.put("exercicio", qry.getString(1));
				lst_1.add(fields_1);	
			}
			fields.put("listar", lst_1);
			ArrayList <HashMap> lst = new ArrayList();
			lst.add(fields);
			
			FinanceiroDataSource ds = new FinanceiroDataSource(lst);
			// The report gets its numeric cells from parametros. The data source only supplies the
			// "listar" field.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_financeiro_2018.jasper"), parametros, ds);
			
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				// The progress dialog is hidden before printing. JasperPrintManager.printReport
				// with false prints without opening a print dialog.
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);		
		}
		progress.dispose();
	}
	
	/**
	 * Reads the month-13 conta corrente file and the stored files for months 1 to 12, accumulates
	 * them, and classifies each entry by account prefix and application code. The results go into
	 * d11, the c cells, d23, g11 and the f cells. If any month is missing, nothing is written to
	 * param. The later extraOrcamentario call replaces c40, c41, c43 and d23.
	 */
	public void getBalancoSyriria(Map param) {
		java.util.Date date = new java.util.Date();
		System.out.println("***"+date+"***"+"Chamada da função getBalancoSyriria");
		
		double total_d11 = 0, total_c13 = 0, total_c14 = 0, total_c15 = 0, total_c16 = 0, total_c17 = 0, total_c18 = 0, total_c19 = 0, total_c20 = 0, total_c21 = 0,
		total_c21a = 0, total_c22 = 0, total_c28 = 0, total_c29 = 0, total_c31 = 0, total_c33 = 0, total_c40 = 0, total_c41 = 0, total_c43 = 0, totalC48 = 0, 
		total_d23 = 0, total_g11 = 0, total_f13 = 0, total_f14 = 0, total_f15 = 0, total_f16 = 0, total_f17 = 0, total_f18 = 0, total_f19 = 0, total_f20 = 0, 
		total_f21a = 0, total_f21 = 0, total_f29 = 0, total_f31 = 0, total_f33 = 0, total_c30 = 0, total_f39 = 0, total_f40 = 0, total_f41 = 0, total_f42 = 0, 
		total_f43 = 0;
		
		// Loads the month-13 file for the current organ and exercise. Unlike the monthly loop
		// below, this query has no ARMAZENADO filter.
		String sql = 
			"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
			"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
			"and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13" + and;
		EddyDataSource.Query rs = acesso.newQuery(sql);
		rs.next();
		String rs1 = Util.extrairStr(rs.getString(1));
		// A COMPACTADO value of "S" marks a compressed DOCUMENTO.
		Boolean rsBoolean = rs1.equals("S") ? true : false;
		try {
			String xml = null;
			try { 
				// In isolated mode an uncompressed ISOL file is swapped for the CONJ file of month
				// 13. The flag tested at the decompression step below is still the one read from
				// the first query.
				if (isolado && !rsBoolean) {				
					sql =
							"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
							"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
									"and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 13\n" +
							"and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
							rs  = acesso.newQuery(sql);				
							rs.next();
				}
				if (rsBoolean) {				
					xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));	
				} else {
					xml = new String(rs.getBytes(2));
				}
				try { 
					// XmlFriendlyReplacer("_-", "_") makes XStream read a single underscore as an
					// underscore in names such as DetalheMovimentoMensal_. The fallback below uses
					// XStream defaults, which expect underscores to be written doubled.
					XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));				
					ExportarContasCorrentes.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	
				} catch(Exception ex) {
					XStream x = new XStream();				
					ExportarContasCorrentes.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	
				}
			} catch (Exception ex) {
				XStream x = new XStream(new XppDriver());
				ExportarContasContabeis.prepararXStream(x, null, 0);
				balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	

			} 
		} finally {	
			// Requests a garbage collection once the XML text is no longer needed, whether parsing
			// succeeded or threw.
			System.gc();	
		}
		// Slots 0 to 11 hold January to December, and slot 12 holds the month-13 file loaded
		// above. The loop below never writes slot 12.
		DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];
		meses[12] = balancete_corrente;
		
		// Only files with ARMAZENADO = 'S' are taken. The first month with no file stops the loop,
		// leaving that slot and all later slots null, so the completeness check fails and no cell
		// is written.
		for(int m = 1; m < 13; m++) {
			int mes = m;
		
			sql = 
				"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
				"where ARMAZENADO = 'S'\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
				"\nand ID_EXERCICIO = " + Global.exercicio + "\nand MES_REFERENCIA = " + m + and;

			Vector<Object[]> v = acesso.getVector(sql);
			
			if (isolado && v.isEmpty()) {
				sql = 
					"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
					"where ARMAZENADO = 'S'\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
					"\nand ID_EXERCICIO = " + Global.exercicio + "\nand MES_REFERENCIA = " + m +
					"\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";

				v = acesso.getVector(sql);
				
				if (v.isEmpty()) { break; }; 				
			}
			
			if (v.isEmpty()) { break; }
			// Column 0 of the first row is the COMPACTADO flag and column 1 is the DOCUMENTO
			// bytes.
			byte[] data = (byte[]) v.get(0)[1];
			String xml;
			if (Util.extrairStr(v.get(0)[0]).equals("S")) {
				try {
					xml = new String(FrmBalancetesExportados.descompactar(data));
				} catch(IOException ex) {
					// A decompression error becomes an unchecked exception. exibirRelatorio calls
					// this method outside its try, so the error is not caught in this class.
					throw new RuntimeException(ex);
				}
			} else {
				// new String(byte[]) decodes with the platform default charset.
				xml = new String(data);
			}
			
			XStream xstream = new XStream();
			// Unlike the month-13 parse, this call passes Global.exercicio as the third argument
			// of prepararXStream.
			ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
			DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
			
			meses[m-1] = balancete;
		}
		
		boolean ok = true;
		for(DetalheMovimentoMensal_ balancete : meses) {
			if(balancete == null) {
				ok = false;
				break;
			}
		}
		
		if(ok) {
			// All thirteen loaded files go to ArquivoAnteriorAcumulado.getAcumulado with the range
			// 1 to 13. Its result supplies the conta corrente list that is classified below.
			DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
			
			contasCorrentes = balancete.getContasCorrentes();
			
			for(ContaCorrente mm : contasCorrentes) {
			
				//Recupera a natureza da conta 
				sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and  ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio; 
				EddyDataSource.Query rs_ = acesso.newQuery(sql);
				
				String naturezaConta = null;
				if(rs_.next()) {
					naturezaConta = rs_.getString(2);
				}
				else{
					naturezaConta = "D";
				}
			
				String conta = mm.getContaContabil();
				double valor_movimento = 0;
				double valor_inicial_janeiro = 0;
				// saldo invertido quando a natureza final difere da natureza da conta
				if(mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
					valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
					valor_inicial_janeiro = mm.getMovimentoContabil().getSaldoInicialDbl();
				} else {
					valor_movimento = (mm.getMovimentoContabil().getSaldoFinalDbl() * -1);
				}
				
				// Only CodigoAplicacao entries are classified here. The ifs are not chained with
				// else, so one code can feed several totals: "1000000" adds to both d11 and c21a.
				if(conta.startsWith("6212")) {
					// acumula por código de aplicação
					if(mm instanceof CodigoAplicacao) {
						CodigoAplicacao ad = (CodigoAplicacao) mm;
						System.out.println("***CodigoAplicacao()---" + ad.getCodigoAplicacao());
						// Because && binds tighter than ||, this selects codes starting with 110,
						// 111 or 0, or starting with 100 and followed by 0000. substring(3,7) runs
						// only for codes starting with 100, which therefore need at least seven
						// characters.
						if (ad.getCodigoAplicacao().startsWith("110") || ad.getCodigoAplicacao().startsWith("111") ||
							(ad.getCodigoAplicacao().startsWith("100") && ad.getCodigoAplicacao().substring(3,7).equals("0000") || ad.getCodigoAplicacao().startsWith("0"))) 
							total_d11 += valor_movimento;
	
						// substring(0,2) runs for every code, so codes must have at least two
						// characters. Two-digit prefixes 12, 13 and 14 go to c13, c14 and c20; a
						// first digit from 2 to 6 goes to c15 through c19. Example: "1310000" adds
						// to c14.
						if(ad.getCodigoAplicacao().substring(0, 2).equals("12")) {
							total_c13 += valor_movimento;
						}
							
						if(ad.getCodigoAplicacao().substring(0, 2).equals("13")) {
							total_c14 += valor_movimento;
						}
						
						if(ad.getCodigoAplicacao().substring(0, 1).equals("2")) { 
							total_c15 += valor_movimento;
						}
						
						if(ad.getCodigoAplicacao().substring(0, 1).equals("3")) { 
							total_c16 += valor_movimento;
						}
						
						if(ad.getCodigoAplicacao().substring(0, 1).equals("4")) { 
							total_c17 += valor_movimento;
						}
						
						if(ad.getCodigoAplicacao().substring(0, 1).equals("5")) {
							total_c18 += valor_movimento;
						}
						
						if(ad.getCodigoAplicacao().substring(0, 1).equals("6")) {
							total_c19 += valor_movimento;
						}
						
						if(ad.getCodigoAplicacao().substring(0, 2).equals("14")) {
							total_c20 += valor_movimento;
						}
						
						// Código aplicação inicial 100 e subsequente "0000"
						if(ad.getCodigoAplicacao().substring(0, 3).equals("100")) {
							if(ad.getCodigoAplicacao().substring(3, 7).equals("0000")) {
								total_c21a += valor_movimento;
							}
						
							else {
								total_c21 += valor_movimento;
							}
						}
			
						
					}
	
				}
									
				// Entries under 6213000 are cast to CodigoAplicacao without a type check, and each
				// code needs at least seven characters. Codes starting with 14 add to f20, and
				// every code also adds to f21a or f21 depending on whether digits 4 to 7 are 0000.
				if(conta.startsWith("6213000")) {
					CodigoAplicacao ad = (CodigoAplicacao) mm;
					// 14
					if(ad.getCodigoAplicacao().startsWith("14")) {
						total_f20 += valor_movimento;
					}
						
					if(ad.getCodigoAplicacao().substring(3, 7).equals("0000")) {
						total_f21a += valor_movimento;
					}
					else
						{
							total_f21 += valor_movimento;
						}
	
				}
					
			        
				// 6213000 also starts with 6213, so those entries count here too, with the sign
				// flipped. Example: 200 under account 62130001 with code "2100001" gives c22 -200
				// and f21 +200.
				if(conta.startsWith("6213")) {
					total_c22 += (valor_movimento * -1);
				}
				
				// Each of these prefixes adds the negated value to d23. Because exibirRelatorio
				// calls extraOrcamentario afterwards, its own d23 replaces this one in the map.
				if(conta.startsWith("4511201")) {
					total_d23 += valor_movimento * -1;
				}
				if(conta.startsWith("4511202")) {
					total_d23 += valor_movimento * -1;
				}
				if(conta.startsWith("4511203")) {
					total_d23 += valor_movimento * -1;
				}
				
				if(conta.startsWith("4513201")) {
					total_d23 += valor_movimento * -1;
				}
				
				if(conta.startsWith("451320201")) {
					total_d23 += valor_movimento * -1;
				}
				
				if(conta.startsWith("451320202")) {
					total_d23 += valor_movimento * -1;
				}
				
				if(conta.startsWith("451320205")) {
					total_d23 += valor_movimento * -1;
				}
				
				if(conta.startsWith("451320299")) {
					if(mes == 13) {
						total_d23 += valor_movimento * -1;
					}
				}
		
				// contas 5317 e 5327
				if(conta.startsWith("531700")) {
					EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
						if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
							total_c31 += valor_movimento;
						}
						else {
							total_c29 += valor_movimento;
						}
				}
				 
				if(conta.startsWith("532700")) {
					EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
							if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
								total_c31 += valor_movimento;
							}
							else {
								total_c29 += valor_movimento;
							}
				}
		
				// Applies the same second-character rule to the 8962102 and 8962203 entries, with
				// "2" going to f31 and any other character to f29.
				if(conta.startsWith("8962102")) {
					EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
					if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
						total_f31 += valor_movimento;
					}
					else {
						total_f29 += valor_movimento;
					}
					
				}
				if(conta.startsWith("8962203")) {
					EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
					if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
						total_f31 += valor_movimento;
					}	else {
						total_f29 += valor_movimento;
					}
				}
				
				
				if(conta.startsWith("218810")) {
					total_c33 += valor_movimento;
				}
				
				// c40, c41 and c43 add the initial balance, which is 0 whenever the nature check
				// above negated the entry.
				if(conta.startsWith("111110100")) {
					total_c40 += valor_inicial_janeiro;
					
				}
				if(conta.startsWith("111120000")) {
					total_c40 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1111102")) {
					total_c41 += valor_inicial_janeiro;
				
				}
				if(conta.startsWith("1111106")) {
					total_c41 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1111119")) {
					total_c41 += valor_inicial_janeiro;
				}
				if(conta.startsWith("111113")) {
					total_c41 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1141109")) {
					total_c43 += valor_inicial_janeiro;
	
				}
	
	//			 Nas matrículas 40, 41 e 43, deverá ser considerado o valor da coluna "Saldo Inicial" da conta.
	
				if(conta.startsWith("1141110")) {
					total_c43 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1141111")) {
					total_c43 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1141112")) {
					total_c43 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1141113")) {
					total_c43 += valor_inicial_janeiro;
				}
				if(conta.startsWith("1141114")) {
					total_c43 += valor_inicial_janeiro;
				}
				
				if(conta.startsWith("1141199")) {
					total_c43 += valor_inicial_janeiro;
				}
				// The f40 to f43 totals use valor_movimento, the possibly sign-flipped final
				// balance, rather than the initial balance.
				if(conta.startsWith("1111101")) {
					total_f40 += valor_movimento;
	
				}
				if(conta.startsWith("1111200")) {
					total_f40 += valor_movimento;
				}
				
				if(conta.startsWith("1111102")) {
					total_f41 += valor_movimento;
				}
				if(conta.startsWith("1111106")) {
					total_f41 += valor_movimento;
				}
				if(conta.startsWith("1111119")) {
					total_f41 += valor_movimento;
				}
				if(conta.startsWith("1111130")) {
					total_f41 += valor_movimento;
				}
	
				if(conta.startsWith("1111150")) {
					total_f42 += valor_movimento;
				}		 
	
				if(conta.startsWith("1141109")) {
					total_f43 += valor_movimento;
	
				}
				
				if(conta.startsWith("1141110")) {
					total_f43 += valor_movimento;
				}
				
				if(conta.startsWith("1141111")) {
					total_f43 += valor_movimento;
				}
				
				if(conta.startsWith("1141112")) {
					total_f43 += valor_movimento;
				}
				
				if(conta.startsWith("1141113")) {
					total_f43 += valor_movimento;
				}
	
				if(conta.startsWith("1141114")) {
					total_f43 += valor_movimento;
				}
	
				// This chain is an else-if, so each code lands in exactly one cell, the first that
				// matches. "1100000" goes to g11 and "2500000" to f15. Codes starting with 100 but
				// not followed by 0000 go to f20, which also already holds the 6213000 entries
				// whose code starts with 14.
				if(conta.startsWith("622130100") || conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400")) {
					if(mm instanceof CodigoAplicacao) {
						CodigoAplicacao ad = (CodigoAplicacao) mm;

						if(ad.getCodigoAplicacao().substring(0, 3).equals("110") || ad.getCodigoAplicacao().substring(0, 3).equals("111")  ||
						   ad.getCodigoAplicacao().substring(0, 3).equals("100") && ad.getCodigoAplicacao().substring(3, 7).equals("0000")) {
							total_g11 += valor_movimento;
						}
						else if(ad.getCodigoAplicacao().substring(0,2).equals("12")) {
							total_f13 += valor_movimento;
						}
						else if(ad.getCodigoAplicacao().substring(0,2).equals("13")) {
							total_f14 += valor_movimento;
						}
						else if(ad.getCodigoAplicacao().substring(0,1).equals("2")) {
							total_f15 += valor_movimento;
						}
						else if(ad.getCodigoAplicacao().substring(0, 1).equals("3")) {
							total_f16 += valor_movimento;
						}
						else if(ad.getCodigoAplicacao().substring(0, 1).equals("4")) {
							total_f17 += valor_movimento;
						}
						else if(ad.getCodigoAplicacao().substring(0, 1).equals("5")) {
							total_f18=  total_f18 + valor_movimento;
						} 
						else if(ad.getCodigoAplicacao().substring(0, 1).equals("6")) {
							total_f19 += valor_movimento;
						} 
	
						// Codigo de aplicacao iniciado com 100 mas não seguido de 0000
						else if(ad.getCodigoAplicacao().substring(0, 3).equals("100") && !ad.getCodigoAplicacao().substring(3, 7).equals("0000")) {
							total_f20 += valor_movimento;
						}

					}
				}
			}
				// Runs only when all thirteen slots were filled. If a month was missing, none of
				// these keys is put and the report gets no value for them from this method.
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
				param.put("c40", total_c40);
				param.put("c41", total_c41);
				param.put("c43", total_c43);
				param.put("d23", total_d23);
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
				param.put("f39", total_f39);
				param.put("f40", total_f40);
				param.put("f41", total_f41);
				param.put("f42", total_f42);
				param.put("f43", total_f43);
				java.util.Date date2 = new java.util.Date();
				System.out.println("***"+date2+"****Fechamento da função getBalancoSyriria");	
		}
	}
	
	/**
	 * Same loading pattern as getBalancoSyriria, but for months 1 to 12, with the month-12 file
	 * preloaded into slot 11. It sums entries of 891210200 and 891220300 into f28 and f30, and in
	 * isolated mode skips entries of other entities.
	 */
	public void getBalancoSyriria12(Map param) {
		java.util.Date date = new java.util.Date();
		System.out.println("***"+date+"***"+"Chamada da função getBalancoSyriria12");
			double totalF28 = 0, totalF30 = 0
;
			String sql = 
					"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
					"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
					"and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 12" + and;
			EddyDataSource.Query rs = acesso.newQuery(sql);
			rs.next();
			String rs1 = Util.extrairStr(rs.getString(1));
			Boolean rsBoolean = rs1.equals("S") ? true : false;
			java.util.Date date_flag1 = new java.util.Date();
			System.out.println("Flag 1 :"+date_flag1);
			try {
				String xml = null;
				try { 
					// In isolated mode with an uncompressed file, the consolidated ("CONJ") file
					// for month 12 is read instead.
					if (isolado && !rsBoolean) {				
						sql =
								"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
								"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
										"and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = 12\n" +
								"and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";					
						rs = acesso.newQuery(sql);
						rs.next();
					}
					// The data is read from the row the cursor is on.
					java.util.Date date_flag2 = new java.util.Date();
					System.out.println("Flag 2 :"+date_flag2);
					// Here the compression flag is read from the row the cursor is on, so after a
					// CONJ re-query the flag of the CONJ row decides.
					if (Util.extrairStr(rs.getString(1)).equals("S")) {
						xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));	
					} else {
						xml = new String(rs.getBytes(2));
					}
					java.util.Date date_flag3 = new java.util.Date();
					System.out.println("Flag 3 :"+date_flag3);
						try { 
							XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-","_")));				
							ExportarContasCorrentes.prepararXStream(x, null, 0);
							balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	
						} catch (Exception ex) {
							XStream x = new XStream();				
							ExportarContasCorrentes.prepararXStream(x, null, 0);
							balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	
						}
				} catch(Exception ex) {
					XStream x = new XStream(new XppDriver());				
					ExportarContasContabeis.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
				}
			} finally {	
				System.gc();	
			}
			java.util.Date date_flag4 = new java.util.Date();
			System.out.println("Flag 4 :"+date_flag4);
				// The loop also fills slot 11 when m = 12, replacing this preloaded value. The
				// preloaded file remains only when the loop stops at month 12 for lack of a stored
				// file, and the array is then still complete.
				DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[12];
				meses[11] = balancete_corrente;
				
			for(int m = 1; m <= 12; m++) {
				sql = 
					"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
					"where ARMAZENADO = 'S'\nand ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
					"and ID_EXERCICIO = "+ Global.exercicio +"\nand MES_REFERENCIA = "+ m + and;
				Vector<Object[]> v = acesso.getVector(sql);
				if (isolado && v.isEmpty()) {
					sql = 
							"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
							"where ARMAZENADO = 'S'\nand ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
							"and ID_EXERCICIO = "+ Global.exercicio +"\nand MES_REFERENCIA = "+ m +
							"\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";					
					v = acesso.getVector(sql);
					if (v.isEmpty()) { break;}; 
				}
			if (v.isEmpty()) { break; }
			byte[] data = (byte[]) v.get(0)[1];
			String xml;
				if (Util.extrairStr(v.get(0)[0]).equals("S")) {
					try {
						xml = new String(FrmBalancetesExportados.descompactar(data));	
					} catch(IOException ex) {
						throw new RuntimeException(ex);
					}
				} else {
					xml = new String(data);				
				}
				java.util.Date date_flag5 = new java.util.Date();
				System.out.println("Flag 5 :"+date_flag5);
				
				XStream xstream = new XStream(); 
				ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
				DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
					meses[m-1] = balancete;
					
			}
				
			boolean ok = true;
				for(DetalheMovimentoMensal_ balancete : meses) {
					if(balancete == null) {
					ok = false;
					break;
					}
				}
				
				if(ok) {
					DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 12);
					contasCorrentes = balancete.getContasCorrentes();
					java.util.Date date_flag6 = new java.util.Date();
					System.out.println("Flag 6 :"+date_flag6);
					for(ContaCorrente mm : contasCorrentes) {
						// In isolated mode entries of any entity other than tribunal are skipped.
						// In consolidated mode every entry is kept.
						if(mm.getCodigoContabil().getEntidadeCtb() != tribunal && isolado) {
							continue;
						}
		
						sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and " +
								   "ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio; 
							EddyDataSource.Query rs_ = acesso.newQuery(sql);
							
							String naturezaConta = null;
							if(rs_.next())
								naturezaConta = rs_.getString(2);
							else
								naturezaConta = "D";
							
							java.util.Date date_flag7 = new java.util.Date();
							System.out.println("--- percorrendo ContasCorrentes --- :"+date_flag7);
		
							String conta = mm.getContaContabil();
							double valor_movimento = 0;
							// Same sign rule as in getBalancoSyriria: the final balance is negated
							// when the final nature differs from the plan nature or from the
							// default "D".
							if(mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta))
								valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
							else
								valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
							
							//********* Linha 28 e 30 **********
							
							if(conta.startsWith("891210200") || conta.startsWith("891220300")) {
								// The entry must be EmissaoEmpenho_. A second classification
								// character of "2" adds to f30 and any other character to f28.
								// Example: "3290" with final balance 80 and matching nature gives
								// f30 +80.
								EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
								if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
									totalF30 += valor_movimento;
								
								}
								else {
									totalF28 += valor_movimento;
								}
							}
							
					}
						
				// f28 and f30 are put only when all twelve slots are filled.
				param.put("f28", totalF28);
				param.put("f30", totalF30);
				java.util.Date date2 = new java.util.Date();
				System.out.println("***"+date2+"***"+"Fechamento da função getBalancoSyriria12");	
				}
			
	}
	
	/**
	 * Sums the conta contabil files of months 1 to 13 into debit (h) and credit (i) columns per
	 * report row. It also takes January opening balances for c40 to c43 and month-13 final
	 * balances for g23 and d23. A second pass over the conta corrente files reduces h23 to h25 and
	 * i23 to i25. Finally it derives the net j or l value per row and the totals c34 and f34.
	 * Unlike the accumulators, it writes its cells even when a month is missing.
	 */
	private void extraOrcamentario(Map param) {
		java.util.Date date = new java.util.Date();
		System.out.println("***"+date+"***"+"Chamada da função extraOrcamentario");
			double 
			resultado_c =0,    		 
			resultado_d = 0, total_c33 = 0, total_f33 = 0,
			total_c39 = 0, total_c40 = 0, total_c41 = 0, total_c42 = 0, total_c43 = 0, 
			total_d23 = 0, total_g23 = 0,		
			total_h12 = 0, total_h13 = 0, total_h14 = 0, total_h15 = 0, total_h16 = 0,
			total_h18 = 0, total_h19 = 0, total_h20 = 0, total_h21 = 0, total_h23 = 0,
			total_h24 = 0, total_h25 = 0, total_h26 = 0, total_h27 = 0, total_h28 = 0,
			total_h29 = 0, total_h30 = 0, total_h31 = 0, total_h32 = 0, total_h33 = 0,
			total_h34 = 0, total_h35 = 0, total_h36 = 0, total_h37 = 0, total_h38 = 0,
			total_h39 = 0,						
			total_i12 = 0, total_i13 = 0, total_i14 = 0, total_i15 = 0, total_i16 = 0,
			total_i18 = 0, total_i19 = 0, total_i20 = 0, total_i21 = 0, total_i23 = 0,
			total_i24 = 0, total_i25 = 0, total_i26 = 0, total_i27 = 0, total_i28 = 0,
			total_i29 = 0, total_i30 = 0, total_i31 = 0, total_i32 = 0, total_i33 = 0,
			total_i34 = 0, total_i35 = 0, total_i36 = 0, total_i37 = 0, total_i38 = 0;
			
			double valor_451 = 0, valor_6213 = 0, valor_351= 0, valor_62213 = 0; 
			double total_i39 = 0;
			
			// The first month with no stored file ends the loop, so later months are not counted,
			// but the totals gathered so far are still written.
			for(int m = 1; m < 14; m++) {
				String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n" +
							"ARMAZENADO = 'S'\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = " + m + where_contabil;
				Vector<Object[]> v = acesso.getVector(sql);
				if (isolado && v.isEmpty()) {
					sql = 
						"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \n" +
						"ARMAZENADO = 'S'\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = " + m +
						"\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";
					v = acesso.getVector(sql);
					if (v.isEmpty()) { break;}; 
				}
				if (v.isEmpty()) { break; }
				byte[] data = (byte[]) v.get(0)[1];
				String xml;
				if (Util.extrairStr(v.get(0)[0]).equals("S")) {
					try {
						xml = new String(FrmBalancetesExportados.descompactar(data));	
					} catch(IOException ex) {
						throw new RuntimeException(ex);
					}
				} else {
					xml = new String(data);
				}		
				
				XStream xstream = new XStream();
				// These files use the conta contabil mapping and deserialize to
				// BalanceteContabilGeral_ rather than a conta corrente detail.
				ExportarContasContabeis.prepararXStream(xstream, null, 0);
				BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
	
				contasContabeis = balancete.getMovimentoContabil();
				for(MovimentoMensal_ mm : contasContabeis) {
					
					// isolado: só a entidade do tribunal; consolidado: só a entidade 0
					if(isolado && mm.getCodigoContabil().getEntidadeCtb() == tribunal || !isolado && mm.getCodigoContabil().getEntidadeCtb() == 0) {
						String conta = mm.getCodigoContabil().getContaContabil() ;
					
						// This chain is an else-if, so each account feeds at most one h/i pair.
						// The m == 1 and m == 13 blocks below are separate, so the same account
						// can also count there. No branch feeds h29 or i29, so both stay 0.
						if(conta.startsWith("2188100")) {
							total_c33 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
							total_f33 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
						}						
						
						//11200 
						else if(conta.startsWith("112000000")) { 					
							total_h12 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i12 += mm.getMovimentoContabil().getMovimentoCreditoDbl();
						} else
						
						//11300 
						if(conta.startsWith("113000000")) { 					
							total_h13 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i13 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//11400 
						if(conta.startsWith("114000000")) { 					
							total_h14 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i14 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//11500 
						if(conta.startsWith("115000000")) { 					
							total_h15 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i15 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//11900 
						if(conta.startsWith("119000000")) { 					
							total_h16 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i16 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//12100 
						if(conta.startsWith("121000000")) { 					
							total_h18 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i18 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//12200 
						if(conta.startsWith("122000000")) { 					
							total_h19 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i19 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//12300 
						if(conta.startsWith("123000000")) { 					
							total_h20 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i20 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//12400 
						if(conta.startsWith("124000000")) { 					
							total_h21 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i21 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//21100 
						if(conta.startsWith("211000000")) { 					
							total_h23 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i23 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//21200 
						if(conta.startsWith("212000000")) { 					
							total_h24 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i24 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//21300 
						if(conta.startsWith("213000000")) { 					
							total_h25 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i25 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//21400 
						if(conta.startsWith("214000000")) { 					
							total_h26 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i26 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//21700 
						if(conta.startsWith("217000000")) { 					
							total_h27 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i27 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//21800 
						if(conta.startsWith("218000000")) { 					
							total_h28 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i28 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22100 
						if(conta.startsWith("221000000")) { 					
							total_h30 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i30 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22200 
						if(conta.startsWith("222000000")) { 					
							total_h31 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i31 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22300 
						if(conta.startsWith("223000000")) { 					
							total_h32 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i32 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22400 
						if(conta.startsWith("224000000")) { 					
							total_h33 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i33 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22700 
						if(conta.startsWith("227000000")) { 					
							total_h34 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i34 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22800 
						if(conta.startsWith("228000000")) { 					
							total_h35 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i35 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//22900 
						if(conta.startsWith("229000000")) { 					
							total_h36 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i36 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//23000 
						if(conta.startsWith("230000000")) { 					
							total_h37 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i37 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//30000 
						if(conta.startsWith("300000000")) { 					
							total_h38 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i38 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						} else
						
						//40000 
						if(conta.startsWith("400000000")) { 					
							total_h39 += mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i39 += mm.getMovimentoContabil().getMovimentoCreditoDbl(); 
						}
					
						// ********  total_c40,41,42,43 ********
					
						if(m == 1) {
					
	//					    Nas matrículas 40, 41 e 43, deverá ser considerado o valor da coluna "Saldo Inicial" da conta, no mês de janeiro.
		
							//total_c40				                 
							if(conta.startsWith("111110100")) {
								total_c40 += mm.getMovimentoContabil().getSaldoInicialDbl();
							} else if(conta.startsWith("111120000")) {
								total_c40 += mm.getMovimentoContabil().getSaldoInicialDbl();
							} else {
								//total_c41				                 
								if(conta.startsWith("111110200")) {							
									total_c41 += mm.getMovimentoContabil().getSaldoInicialDbl();
								} else if(conta.startsWith("111110600")) {						
									total_c41 += mm.getMovimentoContabil().getSaldoInicialDbl();						
								} else if(conta.startsWith("111111900")) {						
									total_c41 += mm.getMovimentoContabil().getSaldoInicialDbl();							
								} else if(conta.startsWith("111113000")) { 	
									total_c41 += mm.getMovimentoContabil().getSaldoInicialDbl();						
								} else if(conta.startsWith("111115000")) { 
									//total_c42
									total_c42 += mm.getMovimentoContabil().getSaldoInicialDbl();
								} else if(conta.startsWith("114110900") || conta.startsWith("114111000") || conta.startsWith("114111100") ||
									conta.startsWith("114111200") || conta.startsWith("114111300") || conta.startsWith("114111400")) { 
									//total_c43				                 
									total_c43 += mm.getMovimentoContabil().getSaldoInicialDbl();
								}
							}
						}
								
						// Month 13 only: final balances of these 351 accounts add to g23 and
						// subtract from h38. 622130000 subtracts from h38. The listed 451 accounts
						// add to d23 and subtract from i39. 621200000 subtracts from i39 and
						// 621300000 adds to it. Example: 500 on 351120100 gives g23 +500 and h38
						// -500.
						if(m == 13) {				
							if(conta.startsWith("351120100")) {
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();
								total_g23 += d;
								total_h38 -= d;
							} else if(conta.startsWith("351120200")) {
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();
								total_g23 += d;
								total_h38 -= d;							
							} else if(conta.startsWith("351120300")) {							 
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();
								total_g23 += d;
								total_h38 -= d;
							} else if(conta.startsWith("351120900")) { 
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();								
								total_g23 += d;
								total_h38 -= d;						
							} else if(conta.startsWith("351320100")) {						
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();						
								total_g23 += d;
								total_h38 -= d;
							} else if(conta.startsWith("351320201")) {
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();
								total_g23 += d;
								total_h38 -= d;				
							} else if(conta.startsWith("351320202")) {	
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();
								total_g23 += d;
								total_h38 -= d;
							} else if(conta.startsWith("351320299")) {
								double d = mm.getMovimentoContabil().getSaldoFinalDbl();
								total_g23 += d;
								total_h38 -= d;
							} else if(conta.startsWith("622130000")) {
								total_h38 -= mm.getMovimentoContabil().getSaldoFinalDbl();
							} else if(conta.startsWith("451120100") || conta.startsWith("451120200") || conta.startsWith("451120300") ||
									conta.startsWith("451320100") || conta.startsWith("451320201") || conta.startsWith("451320202") ||
									conta.startsWith("451320205") || conta.startsWith("451320299")) {
								total_d23 += mm.getMovimentoContabil().getSaldoFinalDbl();
								total_i39 -= mm.getMovimentoContabil().getSaldoFinalDbl();
							} else if(conta.startsWith("621200000")) {
								total_i39 -= mm.getMovimentoContabil().getSaldoFinalDbl();
							} else if(conta.startsWith("621300000")) {
								total_i39 += mm.getMovimentoContabil().getSaldoFinalDbl();
							}
						}		
					} else continue;			
				}
			}
		
		if(Global.exercicio <= 2019) {
			// até 2019 os valores da conta 2188100 saem da linha 28
			total_h28 -= total_f33;
			total_i28 -= total_c33;
		}
		
		// Second pass over the conta corrente files for months 1 to 13. This query has no
		// ARMAZENADO filter, and a missing isolated compressed file has no fallback. Its loading
		// and fallback parsing match getBalancoSyriria.
		for(int m = 1; m < 14; m++) {
			String sql =
				"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
				"where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
				"and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = "+m + and;
		
			try { 
				String xml = null;
				try { 
					EddyDataSource.Query rs = acesso.newQuery(sql);
					rs.next();			
					String rs1 = Util.extrairStr(rs.getString(1));
					Boolean rsBoolean = rs1.equals("S") ? true : false;
					if (isolado && !rsBoolean) {				
						sql =
								"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
								"where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
										"and ID_EXERCICIO = "+Global.exercicio+" and MES_REFERENCIA = "+m +
								"\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";					
						rs  = acesso.newQuery(sql);				
						rs.next();
					}
					if (rsBoolean) {				
						xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));	
					} else {
						xml = new String(rs.getBytes(2));
					}
					try { 
						XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));				
						ExportarContasCorrentes.prepararXStream(x, null, 0);
						balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	
					} catch(Exception ex) {
						XStream x = new XStream();				
						ExportarContasCorrentes.prepararXStream(x, null, 0);
						balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);	
					}
				} catch(Exception ex) {
					XStream x = new XStream(new XppDriver());				
					ExportarContasContabeis.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
				}
			} finally {	
				System.gc();	
			}
			// Keeps entries of the tribunal entity, or every entry in consolidated mode.
			for(ContaCorrente mm : balancete_corrente.getContasCorrentes()) {
				if(mm.getCodigoContabil().getEntidadeCtb() == tribunal || !isolado) {
					
					String 
						conta = mm.getContaContabil();
					
					//até dezembro
					if((m <= 12) && (conta.startsWith("896210200") || conta.startsWith("896220300"))) {
						EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
						if (ee.getClassificacaoDespesa().substring(1, 2).equals("1")) {
							total_h23 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl();
						}
						else {
							if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
								total_h24 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl();
							} else {
								if (ee.getClassificacaoDespesa().substring(1, 2).equals("3")
									|| ee.getClassificacaoDespesa().substring(1, 2).equals("4")
									|| ee.getClassificacaoDespesa().substring(1, 2).equals("5")
									|| ee.getClassificacaoDespesa().substring(1, 2).equals("6")) {
									total_h25 -= ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl();
								}
							}
						}
					}
					
					// Month 13 only: the final balance is subtracted, negated first when the final
					// nature is "C". Example: final balance 400, nature "C" and classification
					// "3290" raise i24 by 400; the same balance with nature "D" lowers i24 by 400.
					if((m == 13) && (conta.startsWith("531700000") || conta.startsWith("532700000"))) {
						EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
						if (ee.getClassificacaoDespesa().substring(1, 2).equals("1")) {
							if (ee.getMovimentoContabil().getNatFinal().equals("C")) {
								total_i23 -= ee.getMovimentoContabil().getSaldoFinalDbl() * -1;						
							} else total_i23 -= ee.getMovimentoContabil().getSaldoFinalDbl();
						}
						else {
							if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")) {
								if (ee.getMovimentoContabil().getNatFinal().equals("C")) {
									total_i24 -= ee.getMovimentoContabil().getSaldoFinalDbl() *-1;						
								} else total_i24 -= ee.getMovimentoContabil().getSaldoFinalDbl();
							} else {
								if (ee.getClassificacaoDespesa().substring(1, 2).equals("3")
									|| ee.getClassificacaoDespesa().substring(1, 2).equals("4")
									|| ee.getClassificacaoDespesa().substring(1, 2).equals("5")
									|| ee.getClassificacaoDespesa().substring(1, 2).equals("6")) {
									if (ee.getMovimentoContabil().getNatFinal().equals("C")) {
										total_i25 -= ee.getMovimentoContabil().getSaldoFinalDbl() * -1;						
									} else total_i25 -= ee.getMovimentoContabil().getSaldoFinalDbl();
								}
							}
						}
					}
				}
			}
		}
	
		// Because extraOrcamentario runs after getBalancoSyriria, these c40, c41, c43 and d23
		// values replace the ones it put.
		param.put("c33", total_c33);
		param.put("f33", total_f33);
		param.put("c39", total_c39);
		param.put("c40", total_c40);
		param.put("c41", total_c41);
		param.put("c42", total_c42);
		param.put("c43", total_c43);
		param.put("d23", total_d23);
		param.put("g23", total_g23);
		
		//Extra Orcamentario - coluna de débitos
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
		param.put("h29", total_h29);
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
	
		//Extra Orcamentario - coluna de créditos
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
		param.put("i29", total_i29);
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
		
		//Resultado de cada linha: saldo credor em j, saldo devedor em l
		if(total_i12 > total_h12) {
			// Only one of j or l is put per row, and the other key stays absent from the map. A
			// tie goes to l: i12 = h12 = 300 puts l12 = 0. Example: i12 = 700 and h12 = 500 put
			// j12 = 200 and add 200 to resultado_c.
			param.put("j12", total_i12 - total_h12); resultado_c = resultado_c + (total_i12 - total_h12);
		} else {
			param.put("l12", total_h12 - total_i12); resultado_d = resultado_d + (total_h12 - total_i12);
		}
			//13
				if(total_i13 > total_h13) {
					param.put("j13", total_i13 - total_h13); resultado_c = resultado_c + (total_i13 - total_h13);	
				} else {
					param.put("l13", total_h13 - total_i13); resultado_d = resultado_d + (total_h13 - total_i13);	
				}
			//14
				if(total_i14 > total_h14) {
					param.put("j14", total_i14 - total_h14); resultado_c = resultado_c + (total_i14 - total_h14);
				} else {
					param.put("l14", total_h14 - total_i14); resultado_d = resultado_d + (total_h14 - total_i14);
				}
			//15
				if(total_i15 > total_h15) {
					param.put("j15", total_i15 - total_h15); resultado_c = resultado_c + (total_i15 - total_h15);
				} else {
					param.put("l15", total_h15 - total_i15); resultado_d = resultado_d + (total_h15 - total_i15);
				}
			//16
				if(total_i16 > total_h16) {
					param.put("j16", total_i16 - total_h16); resultado_c = resultado_c + (total_i16 - total_h16);
				} else {
					param.put("l16", total_h16 - total_i16); resultado_d = resultado_d + (total_h16 - total_i16);
				}
			//18
				if(total_i18 > total_h18) {
					param.put("j18", total_i18 - total_h18); resultado_c = resultado_c + (total_i18 - total_h18);
				} else {
					param.put("l18", total_h18 - total_i18); resultado_d = resultado_d + (total_h18 - total_i18);
				}
			//19
				if(total_i19 > total_h19) {
					param.put("j19", total_i19 - total_h19); resultado_c = resultado_c + (total_i19 - total_h19);
				} else {
					param.put("l19", total_h19 - total_i19); resultado_d = resultado_d + (total_h19 - total_i19);
				}
			//20
				if(total_i20 > total_h20) {
					param.put("j20", total_i20 - total_h20); resultado_c = resultado_c + (total_i20 - total_h20);
				} else {
					param.put("l20", total_h20 - total_i20); resultado_d = resultado_d + (total_h20 - total_i20);
				}
			//21
				if(total_i21 > total_h21) {
					param.put("j21", total_i21 - total_h21); resultado_c = resultado_c + (total_i21 - total_h21);
				} else {
					param.put("l21", total_h21 - total_i21); resultado_d = resultado_d + (total_h21 - total_i21);
				}
			//23
				if(total_i23 > total_h23) {
					param.put("j23", total_i23 - total_h23); resultado_c = resultado_c + (total_i23 - total_h23);
				} else {
					param.put("l23", total_h23 - total_i23); resultado_d = resultado_d + (total_h23 - total_i23);
				}
			//24
				if(total_i24 > total_h24) {
					param.put("j24", total_i24 - total_h24); resultado_c = resultado_c + (total_i24 - total_h24);
				} else {
				param.put("l24", total_h24 - total_i24); resultado_d = resultado_d + (total_h24 - total_i24);
				}
			//25
				if(total_i25 > total_h25) {
					param.put("j25", total_i25 - total_h25); resultado_c = resultado_c + (total_i25 - total_h25);
				} else { 
					param.put("l25", total_h25 - total_i25); resultado_d = resultado_d + (total_h25 - total_i25);
				}
			//26
				if(total_i26 > total_h26) {
					param.put("j26", total_i26 - total_h26); resultado_c = resultado_c + (total_i26 - total_h26);
				} else {
					param.put("l26", total_h26 - total_i26); resultado_d = resultado_d + (total_h26 - total_i26);
				}
			//27
				if(total_i27 > total_h27) {
					param.put("j27", total_i27 - total_h27); resultado_c = resultado_c + (total_i27 - total_h27);
				} else {
					param.put("l27", total_h27 - total_i27); resultado_d = resultado_d + (total_h27 - total_i27);
				}
			//28
				if(total_i28 > total_h28) {
					param.put("j28", total_i28 - total_h28); resultado_c = resultado_c + (total_i28 - total_h28);
				} else {
					param.put("l28", total_h28 - total_i28); resultado_d = resultado_d + (total_h28 - total_i28);
				}
			//29
				if(total_i29 > total_h29) {
					param.put("j29", total_i29 - total_h29); resultado_c = resultado_c + (total_i29 - total_h29);
				} else {
					param.put("l29", total_h29 - total_i29); resultado_d = resultado_d + (total_h29 - total_i29);
				}
			//30
				if(total_i30 > total_h30) {
					param.put("j30", total_i30 - total_h30); resultado_c = resultado_c + (total_i30 - total_h30);
				} else {
					param.put("l30", total_h30 - total_i30); resultado_d = resultado_d + (total_h30 - total_i30);
				}
			//31
				if(total_i31 > total_h31) {
					param.put("j31", total_i31 - total_h31); resultado_c = resultado_c + (total_i31 - total_h31);
				} else {
					param.put("l31", total_h31 - total_i31); resultado_d = resultado_d + (total_h31 - total_i31);
				}
			//32
				if(total_i32 > total_h32) {
					param.put("j32", total_i32 - total_h32); resultado_c = resultado_c + (total_i32 - total_h32);
				} else {
					param.put("l32", total_h32 - total_i32); resultado_d = resultado_d + (total_h32 - total_i32);
				}
			//33
				if(total_i33 > total_h33) { 
					param.put("j33", total_i33 - total_h33); resultado_c = resultado_c + (total_i33 - total_h33);
				} else {
					param.put("l33", total_h33 - total_i33); resultado_d = resultado_d + (total_h33 - total_i33);
				}
			//34
				if(total_i34 > total_h34) {
					param.put("j34", total_i34 - total_h34); resultado_c = resultado_c + (total_i34 - total_h34);
				} else {
					param.put("l34", total_h34 - total_i34); resultado_d = resultado_d + (total_h34 - total_i34);
				}
			//35
				if(total_i35 > total_h35) {
					param.put("j35", total_i35 - total_h35); resultado_c = resultado_c + (total_i35 - total_h35); 
				} else {
					param.put("l35", total_h35 - total_i35); resultado_d = resultado_d + (total_h35 - total_i35);
				}
			//36
				if(total_i36 > total_h36) {
					param.put("j36", total_i36 - total_h36); resultado_c = resultado_c + (total_i36 - total_h36);
				} else {
					param.put("l36", total_h36 - total_i36); resultado_d = resultado_d + (total_h36 - total_i36); 
				}
			//37
				if(total_i37 > total_h37) {
					param.put("j37", total_i37 - total_h37); resultado_c = resultado_c + (total_i37 - total_h37);
				} else {
					param.put("l37", total_h37 - total_i37); resultado_d = resultado_d + (total_h37 - total_i37);
				}
			//38
				if(total_i38 > total_h38) {
					param.put("j38", total_i38 - total_h38); resultado_c = resultado_c + (total_i38 - total_h38);
				} else {
					param.put("l38", total_h38 - total_i38); resultado_d = resultado_d + (total_h38 - total_i38);
				}
			//39
				if(total_i39 > total_h39) {
					param.put("j39", total_i39 - total_h39); resultado_c = resultado_c + (total_i39 - total_h39);
				} else {
					param.put("l39", total_h39 - total_i39); resultado_d = resultado_d + (total_h39 - total_i39);
				}
		//Colunas Creditos & Debito do Extra-Orcamentario
		param.put("c34", resultado_c); //CREDITO EXTRA
		param.put("f34", resultado_d); //DEBITO EXTRA
		java.util.Date date2 = new java.util.Date();
		System.out.println("***"+date2+"***"+"Fechamento da função extraOrcamentario");
	}
		
	
	/**
	 * Minimal Jasper data source over a list of maps. For the field "listar" it wraps the whole
	 * constructor list in a JRBeanCollectionDataSource, not the current record's value. Any other
	 * field yields null.
	 */
	public class FinanceiroDataSource implements JRDataSource {

		private List itens;
		/**
		 * The cursor starts at -1 so the first next() moves to index 0. next() returns false once
		 * the index reaches the list size, giving one record for the single-map list built in
		 * exibirRelatorio.
		 */
		private int i = -1;
		
		public FinanceiroDataSource(List arrayitens) {
			itens = arrayitens;
		}

		public boolean next() throws JRException {
			i++;
			return i < itens.size();
		}

		public Object getFieldValue(JRField campo) throws JRException {
			// The whole item list is wrapped on every call, whatever record the cursor is on.
			if ("listar".equals(campo.getName())) {
				return new JRBeanCollectionDataSource(itens);
			}
				return null;
		}
	
	}
}
