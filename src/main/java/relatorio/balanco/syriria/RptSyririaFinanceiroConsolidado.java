/*
 * Builds a consolidated financial balance report titled "ANEXO 13 - BALANÇO FINANCEIRO" from XML
 * trial balances stored per órgão and month in CONTABIL_TRIBUNAL_ARQUIVO, then fills and shows or
 * prints a Jasper report. exibirRelatorio drives the run: it gathers header and signature
 * parameters, calls preencherOrgao, and then calls getBalancoSyriria, extraOrcamentario and
 * getBalancoSyriria12 in that order, each adding totals to the same parameter map while the
 * progress dialog opened by the constructor advances. Current-account files are picked with the
 * filter held in and, and general-ledger files with the filter in where_contabil. Each file is
 * decompressed when its COMPACTADO flag is "S", read with XStream, and summed into report keys by
 * account-number prefix. The one-row FinanceiroDataSource is the report's data source.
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
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Each instance serves one run: the constructor opens the progress dialog and exibirRelatorio
 * disposes of it at the end.
 */
public class RptSyririaFinanceiroConsolidado {

	/**
	 * Database access used for every query here; the current-account reads also open a fresh
	 * transaction from it through novaTransacao.
	 */
	private Acesso acesso;
	/**
	 * Progress dialog with range 0 to 3; exibirRelatorio moves it one step after each of the three
	 * aggregation methods.
	 */
	private DlgProgresso progress;
	/**
	 * Scratch slot for the last current-account file parsed; the two getBalancoSyriria methods
	 * store their closing month here before copying it into their month array, and
	 * extraOrcamentario's second loop reads each month from it.
	 */
	private DetalheMovimentoMensal_ balancete_corrente;
	private BalanceteContabilGeral_  balancete__;
	private String cmd = "";
	/**
	 * A value above zero labels the report MENSAL; zero or less labels it ACUMULADO.
	 */
	private int mes;

	/**
	 * Spliced as is into an SQL IN (...) list in exibirRelatorio, so it must already hold quoted,
	 * comma-separated órgão ids; it only affects the nome_orgao header text, not which files are
	 * summed.
	 */
	private String orgao;

	/**
	 * True opens the filled report in a viewer; false sends it straight to the printer.
	 */
	private Boolean ver_tela = true;
	
	/**
	 * Current accounts of the merged balancete, replaced for each órgão processed.
	 */
	private List<ContaCorrente> contasCorrentes;
	
	/**
	 * General-ledger rows of the month being read in extraOrcamentario, replaced each month.
	 */
	private List<MovimentoMensal_> contasContabeis;
	
	/**
	 * SQL tail that selects the isolated current-account file by DESCRICAO; it starts with a
	 * newline and "and" so it can be appended to any WHERE clause.
	 */
	private String and;
	
	/**
	 * SQL tail that selects the isolated general-ledger file by DESCRICAO, appended the same way
	 * as and.
	 */
	private String where_contabil;
	
	/**
	 * Órgão ids read by all three aggregation methods; preencherOrgao must fill it first, because
	 * an enhanced for over a null list throws NullPointerException.
	 */
	private List<String> orgaos;

	/**
	 * Stores the access object and display mode, fixes both DESCRICAO filters and shows the
	 * progress dialog before any report work starts.
	 */
	public RptSyririaFinanceiroConsolidado(Acesso acessoSistema,Boolean visualizar)
	{
		acesso = acessoSistema;
		ver_tela = visualizar;
		
		this.where_contabil =  "\nand DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";
		this.and =  "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
		
		progress = new DlgProgresso(null);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setMaxProgress(3);
		progress.setVisible(true);
		// Paints the dialog at once so its label is visible before the long work below runs on the
		// same thread.
		progress.update(progress.getGraphics()); 
	}

	/**
	 * Collects header, signature and órgão-name parameters, runs the three aggregation methods
	 * into the same map, then fills the template and shows or prints it; failures while filling
	 * are reported in a dialog.
	 */
	public void exibirRelatorio()
	{
		
		InputStream gif_data = null;

		String cidade = null;
		String estado = null;
		String setor = null;
		String nome_orgao = null;
		// Header data comes from the órgão currently selected in Global, not from the orgaos list.
		String sql =    "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_TRIBUNAL FROM CONTABIL_ORGAO "+
						"WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		
		ResultSet qry = acesso.getQuery(sql);
		
		byte[] brasao_bytes = null;
		
		try {
			// Only the first row is read; any exception is printed and leaves the remaining header
			// values null.
			qry.next();
			nome_orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. "+e);
		}
		
		ImageIcon brasao = new ImageIcon();
		
		// Without crest bytes the logo key is never put, so the template sees a null parameter.
		if(brasao_bytes != null)
		{
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
		}
		
		// Footer text is the user name, a dash and today's date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = Global.Usuario.nome+ " - ";
		usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
		
		Map parametros = new HashMap();
		
		parametros.put("municipio", cidade);
				
		if(brasao_bytes != null)
			parametros.put("logo", brasao.getImage());

		parametros.put("orgao", nome_orgao);
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		
		parametros.put("exercicio",String.valueOf(Global.exercicio));
		
		parametros.put("titulo", "ANEXO 13 - BALANÇO FINANCEIRO");
		
		// The referencia label depends only on mes; the aggregation methods below do not read mes.
		if(mes > 0)
			parametros.put("referencia","MENSAL");
		else
			parametros.put("referencia","ACUMULADO");
		
		if(brasao_bytes != null)
			parametros.put("img", gif_data);
		
		// Signatures are looked up for the current exercise and the currently selected órgão.
		sql =   "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
			" FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		
		EddyDataSource.Query qry_as = acesso.newQuery(sql);
		// Only the first row is used; its three names and three roles go to the report as
		// assinatura1 to assinatura3 and cargo_assina1 to cargo_assina3.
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
		
		// Lists the órgãos named in the orgao field, ordered by id, to build the multi-line
		// nome_orgao header.
		sql = "SELECT ID_ORGAO, NOME " +
				" FROM CONTABIL_ORGAO " +
				" WHERE ID_ORGAO IN (" + this.orgao + ") order by 1";
		
		qry = acesso.getQuery(sql);
		
		String nome_do_orgao = "";
		
		try {
			// Each row adds one line: the id passed through Util.mascarar with pattern ##.##.##, a
			// dash, the name and a newline.
			while (qry.next())
				nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##",qry.getString(1)) + " - " + qry.getString(2) + "\n";
			
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. "+e);
		}

		// When the query yields no rows or fails at once, the header falls back to the fixed text
		// "Modelo SYRIRIA".
		if(nome_do_orgao.equals(""))
			parametros.put("nome_orgao", "Modelo SYRIRIA");
		else
			parametros.put("nome_orgao", nome_do_orgao);
				
		// Must run before the three calls below, which all iterate orgaos.
		preencherOrgao();
		
		// The three methods write disjoint keys into parametros, so none overwrites another's
		// totals; getBalancoSyriria and getBalancoSyriria12 return early without putting any key
		// when a month file is missing.
		getBalancoSyriria(parametros);
		progress.setProgress(1);
		
		extraOrcamentario(parametros);		
		progress.setProgress(2);		
		
		getBalancoSyriria12(parametros);
		progress.setProgress(3);
		
		// The exercise query only feeds the data source; the figures all travel as parameters.
		sql   =   " SELECT ID_EXERCICIO "+ 
				  " FROM EXERCICIO where ID_EXERCICIO = "+ Global.exercicio;

		qry = acesso.getQuery(sql);
		
		JasperPrint impressao=null;
	
		try {						
			
			HashMap fields_1;
			HashMap fields = new HashMap();
			
		    // The report gets one outer row whose listar field holds one map per matching exercise
		    // row, each map carrying the exercise as a string.
		    ArrayList<HashMap> lst_1 = new ArrayList();
		    
			while (qry.next())
			{				
				fields_1 = new HashMap();
				fields_1.put("exercicio", qry.getString(1));
				lst_1.add(fields_1);
			}
            fields.put("listar",lst_1);
            
            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);  
            
            FinanceiroDataSource ds = new FinanceiroDataSource(lst);   
            
            // The compiled template is read from the classpath at /rpt/bal_financeiro_2018.jasper
            // and filled with parametros and the one-row source.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_financeiro_2018.jasper"), parametros, ds);
			
			   // JasperViewer with false does not exit the application when closed; printReport
			   // with false prints without showing a print dialog.
			   if(ver_tela)
			   {
				   JasperViewer viewer = new JasperViewer(impressao, false);
				   viewer.setVisible(true);
			   }
			   else
			   {	
				   // The dialog is hidden before printing so it does not sit over the print job.
				   progress.setVisible(false);				   
				   JasperPrintManager.printReport(impressao, false);
			   }
			
		} catch (Exception e) {
			// Any exception from the exercise query, filling, viewing or printing ends here, shown
			// to the user and printed to the console.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		
		// Reached after both the success path and the caught-failure path; an exception thrown
		// before the try block skips it.
		progress.dispose();
		
		
	}

	
	
	/**
	 * Rebuilds orgaos from scratch with every órgão id except 080000, in ascending id order; this
	 * list, not the orgao field, decides whose files are summed.
	 */
	private void preencherOrgao() {
		
		this.orgaos = new ArrayList<String>();
		
		String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
				"WHERE ID_ORGAO <> '080000' ORDER BY ID_ORGAO";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		while(qry.next()){
			orgaos.add(qry.getString("ID_ORGAO"));			
		}
	}
	
    /**
     * Per órgão, reads the current-account files of months 1 to 12 plus the closing month 13,
     * merges them through ArquivoAnteriorAcumulado.getAcumulado and sums each account's signed
     * final balance into report keys chosen by account prefix, application code or expense
     * classification. Totals run across all órgãos and are put into param only when every órgão's
     * files load; a missing month ends the method without putting any key.
     */
    public void getBalancoSyriria(Map param){
    	
    	
    	// Each total is a running sum over all órgãos; its letter and number are the parameter key
    	// it is put under at the end.
    	double total_d11 = 0;
    	
    	double total_c13 = 0;

    	double total_c14 = 0;

    	double total_c15 = 0;

    	double total_c16 = 0;

    	double total_c17 = 0;

    	double total_c18 = 0;

    	double total_c19 = 0;
    	
    	double total_c20 = 0;
    	
    	double total_c43 = 0;

    	double total_c28 = 0;
    	
    	double totalC48 = 0;
    	
    	double total_g11 = 0;

    	double total_f13 = 0;

    	double total_f14 = 0;

    	double total_f15 = 0;

    	double total_f16 = 0;

    	double total_f17 = 0;

    	double total_f18 = 0;

    	double total_f19 = 0;

    	double total_f20 = 0;

    	double total_c30 = 0;
    	
    	double total_f39 = 0;

    	double total_f40 = 0;
    	
    	double total_f41 = 0;

    	double total_f42 = 0;

    	// Every órgão in orgaos adds to the same totals, so the report shows the consolidated sum.
    	for (String org : orgaos) {
		
			// The closing month 13 file is queried without the ARMAZENADO = 'S' condition that
			// months 1 to 12 require.
			String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
					"where ID_ORGAO = " + Util.quotarStr(org) + "\n" +
					"and ID_EXERCICIO = " + Global.exercicio + "\n" +
					"and MES_REFERENCIA = 13"+
					this.and;
			
			EddyConnection c = null;
			try{
	
				String xml = null;
				try {
				  // Each órgão opens its own transaction c, which is reused later in this
				  // iteration to look up account natures.
				  c = acesso.novaTransacao();
				  ResultSet rs = c.createEddyStatement().executeQuery(sql);
				  // Only the first row is read; columns are COMPACTADO and DOCUMENTO.
				  rs.next();
				  
				   // A COMPACTADO flag of "S" means DOCUMENTO holds compressed bytes that
				   // FrmBalancetesExportados.descompactar expands; otherwise the bytes are the XML
				   // itself.
				   if (Util.extrairStr(rs.getString(1)).equals("S"))
					   	xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
				   else
				    xml = new String(rs.getBytes(2));
				  rs.getStatement().close();
	
				  try {
					// First attempt reads names where XStream wrote $ as "_-" and kept single
					// underscores, using the current-account mappings.
					XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
					ExportarContasCorrentes.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
	
		          } catch (Exception ex) {
	
				    // Second attempt uses XStream's default name escaping with the same
				    // current-account mappings.
				    XStream x = new XStream();
					ExportarContasCorrentes.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
		          }
		        } catch (Exception ex) {
	
				  // Any failure above, including the SQL read, lands here; this last attempt uses
				  // the general-ledger mappings but still casts to DetalheMovimentoMensal_, and an
				  // exception here leaves the method.
				  XStream x = new XStream(new XppDriver());
				  
				  ExportarContasContabeis.prepararXStream(x, null, 0);
				  balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
			
		        }
			}
	  		finally
	  		{
	  			// Runs whether parsing worked or not, after the large XML string is no longer
	  			// needed.
	  			System.gc();
	  		}
			
	  		// meses 1 a 12 e, na ultima posicao, o mes 13
			DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[13];

			// The closing month goes into the last slot so positions 0 to 11 hold months 1 to 12.
			meses[12] = balancete_corrente;
			
			// Months 1 to 12 require ARMAZENADO = 'S'; each lands at index m - 1.
			for (int m = 1; m < 13;  m++){
				sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
						"where ARMAZENADO = 'S'\n" +
						"and ID_ORGAO = " + Util.quotarStr(org) + "\n" +
						"and ID_EXERCICIO = " + Global.exercicio + "\n" +
						"and MES_REFERENCIA = " + m +
						this.and;
				Vector<Object[]> v = acesso.getVector(sql);
				// A missing month shows an error and stops loading, leaving null slots that make
				// ok false below.
				if (v.isEmpty()){
					Util.mensagemErro("O XML do mes "+ m +" do orgao "+ org +" não foi armazenado");
					break;
				}
	
				// Row 0 column 1 is DOCUMENTO; column 0 is the COMPACTADO flag.
				byte[] data = (byte[]) v.get(0)[1];
				String xml;
				if (Util.extrairStr(v.get(0)[0]).equals("S")){
					try
					{
						xml = new String(FrmBalancetesExportados.descompactar(data));
					}
					catch (IOException ex)
					{
					  throw new RuntimeException(ex);
					}
				}
				else{	
					xml = new String(data);
				}
				
				XStream xstream = new XStream();
				// Monthly files are read with Global.exercicio passed to prepararXStream, while
				// the closing file above passes 0.
				ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
				DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
	
	
				meses[m - 1] = balancete;
			}
				
			// Any null slot means a month was not loaded for this órgão.
			boolean ok = true;
			for (DetalheMovimentoMensal_ balancete : meses){
				if (balancete == null)
				{
				  ok = false;
				  break;
				}
				
			}
			
			if (ok){
				// All 13 slots, positions 1 to 13, are merged into one balancete whose current
				// accounts are summed below.
				DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 13);
				contasCorrentes = balancete.getContasCorrentes();
				
				for (ContaCorrente mm : contasCorrentes){//Pega Item por Item das Contas Correntes
					
					// Looks up the level 6 plan account's nature for the current exercise, using
					// the transaction opened for this órgão.
					sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio;
					String naturezaConta = null;
					try {
						ResultSet rs_ = c.createEddyStatement().executeQuery(sql);
			
						// An account missing from the plan is treated as nature D; an SQLException
						// is logged and leaves the nature null, which makes the comparison below
						// fail and the balance be negated.
						if (rs_.next())
							naturezaConta = rs_.getString(2);
						else
							naturezaConta = "D";
						rs_.getStatement().close();
					} catch (SQLException ex) {
						Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
					}
					
					String conta = mm.getContaContabil();
					double valor_movimento = 0;
							
					// The final balance keeps its sign when the movement's final nature matches
					// the account's nature and is negated otherwise; e.g. account nature C, final
					// nature D, balance 500 gives -500.
					if(mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta))
					{
						valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
					}
					else
					{
						valor_movimento = (mm.getMovimentoContabil().getSaldoFinalDbl() * -1);
					}							
		
					// Application-control accounts are only split when the current account carries
					// an application code.
					if (conta.startsWith("6212")){
						if (mm instanceof CodigoAplicacao){//Validar os campos C13....C19 e C43
										
							CodigoAplicacao ad = (CodigoAplicacao) mm;
							
	
							// Codes starting 110 or 111, or 100 followed by 0000 in characters 3
							// to 6, go to d11; e.g. 1000000 goes to d11 while 1001234 reaches c43.
							// Codes starting 100 must be at least seven characters long or
							// substring throws.
							if ((ad.getCodigoAplicacao().substring(0, 3).equals("110"))|| 
                                (ad.getCodigoAplicacao().substring(0, 3).equals("111")) ||
                                (ad.getCodigoAplicacao().substring(0, 3).equals("100") && ad.getCodigoAplicacao().substring(3, 7).equals("0000")) )
                            {
								//D11
								total_d11 = total_d11 + valor_movimento;
							}
							else
							{
								// The rest are split by leading digits: 12 to c13, 13 to c14, and
								// single digits 2 to 6 to c15 through c19; a code such as 1500000
								// matches none and is not summed.
								if (ad.getCodigoAplicacao().substring(0, 2).equals("12")){
									//C13
									 total_c13 = total_c13 + valor_movimento;
								}
								else {
									if (ad.getCodigoAplicacao().substring(0, 2).equals("13")){
										//C14
										total_c14 = total_c14 + valor_movimento;
									}
									else{
										if (ad.getCodigoAplicacao().substring(0, 1).equals("2")){
											//C15
											total_c15 = total_c15 + valor_movimento;
										}
										else{
											if (ad.getCodigoAplicacao().substring(0, 1).equals("3")){
												//C16
												total_c16 = total_c16 + valor_movimento;
											}
											else{
												if (ad.getCodigoAplicacao().substring(0, 1).equals("4")){
													//C17
													total_c17 = total_c17 + valor_movimento;
												}
												else{
													if (ad.getCodigoAplicacao().substring(0, 1).equals("5")){
														//C18
														total_c18 = total_c18 + valor_movimento;
													}
													else{
														if (ad.getCodigoAplicacao().substring(0, 1).equals("6")){
															//C19
															total_c19 = total_c19 + valor_movimento;
														}
														else{
															// Only 100 codes with anything other than 0000 in
															// characters 3 to 6 reach c43.
															if (ad.getCodigoAplicacao().startsWith("100") && !ad.getCodigoAplicacao().substring(3, 7).startsWith("0000")){
																//C43
																total_c43 = total_c43 + valor_movimento;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
			        else{
			        	// Accounts starting 6213 add their signed balance negated into c20; e.g. a
			        	// signed balance of 250 lowers c20 by 250.
			        	if (conta.startsWith("6213")){
			        		//C20
			        		total_c20 = total_c20 + (valor_movimento * -1);
			        	}
			        	else{
			        		if (conta.startsWith("531700000") || conta.startsWith("532700000")){
			        			// These accounts must be empenho current accounts, or the cast
			        			// throws ClassCastException.
			        			EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;

								// The second character of the expense classification decides the
								// column: "2" goes to c30, any other character to c28.
								if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")){
									//C30
								   total_c30 = total_c30 + valor_movimento;
								}
								else{
									//C28
									total_c28 = total_c28 + valor_movimento;
								}
							}
							else {
								
								// Cash and bank prefixes split into f39, f40 and f41, and the six
								// investment prefixes 1141109 to 1141114 into f42.
								if (conta.startsWith("111110100") || conta.startsWith("111120000")){
									//f39
									total_f39 = total_f39 + valor_movimento;						
								}
								else{
									if (conta.startsWith("1111102") || conta.startsWith("1111106")){
										//f40
										total_f40 = total_f40 + valor_movimento;
									}
									else {
										if (conta.startsWith("1111104")){
										   //f41
										   total_f41 = total_f41 + valor_movimento;
										}
										else{
											if (conta.startsWith("1141109") || conta.startsWith("1141110") || conta.startsWith("1141111") || conta.startsWith("1141112") || conta.startsWith("1141113") || conta.startsWith("1141114")){	
												//f42
												total_f42 = total_f42 + valor_movimento;											
											}
										}
									}
								}
							}						
						}
					}
						
					// Tested apart from the chain above; none of its prefixes begins these four
					// accounts, so each is counted only here.
					if (conta.startsWith("622130100") || conta.startsWith("622130200") || conta.startsWith("622130300") || conta.startsWith("622130400") ){

						if (mm instanceof CodigoAplicacao)
						{//Validar os campos F13....F20						

							CodigoAplicacao ad = (CodigoAplicacao) mm;
							
	                       	// Same application-code split as for 6212, written to g11 and f13 to
	                       	// f20 instead of d11 and c13 to c43.
	                       	if ((ad.getCodigoAplicacao().substring(0, 3).equals("110"))|| 
                                (ad.getCodigoAplicacao().substring(0, 3).equals("111")) ||
                                (ad.getCodigoAplicacao().substring(0, 3).equals("100") && ad.getCodigoAplicacao().substring(3, 7).equals("0000")) )
                            {
								//G11
								total_g11 = total_g11 + valor_movimento;
							}
							else
							{
								if (ad.getCodigoAplicacao().substring(0, 2).equals("12")){
									//F13
									total_f13 = total_f13 + valor_movimento;
								}
								else {
									if (ad.getCodigoAplicacao().substring(0, 2).equals("13")){
										//F14
										total_f14 = total_f14 + valor_movimento;
									}
									else{
										if (ad.getCodigoAplicacao().substring(0, 1).equals("2")){
											//F15
											total_f15 = total_f15 + valor_movimento;
										}
										else{
											if (ad.getCodigoAplicacao().substring(0, 1).equals("3")){
												//F16
												total_f16 = total_f16 + valor_movimento;
											}
											else{
												if (ad.getCodigoAplicacao().substring(0, 1).equals("4")){
													//F17
													total_f17 = total_f17 + valor_movimento;
												}
												else{
													if (ad.getCodigoAplicacao().substring(0, 1).equals("5")){
														//F18
														total_f18 = total_f18 + valor_movimento;
													}
													else{
														if (ad.getCodigoAplicacao().substring(0, 1).equals("6")){
															//F19
															total_f19 = total_f19 + valor_movimento;
														}
														else{
															// Uses substring equality instead of startsWith,
															// with the same result for codes of seven or more
															// characters.
															if (ad.getCodigoAplicacao().substring(0, 3).equals("100") && !ad.getCodigoAplicacao().substring(3, 7).equals("0000")){
																//F20
																total_f20 = total_f20 + valor_movimento;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			else
				return;
		}
		
		// Totals are autoboxed to Double when put, so the template parameters must be of that
		// type.
		param.put("d11",total_d11);	
		param.put("c13",total_c13);		
		param.put("c14",total_c14);		
		param.put("c15",total_c15);		
		param.put("c16",total_c16);		
		param.put("c17",total_c17);		
		param.put("c18",total_c18);		
		param.put("c19",total_c19);
		param.put("c20",total_c20);
		param.put("c43",total_c43);
		param.put("c28",total_c28);
		param.put("c48",totalC48);
		param.put("g11",total_g11);		
		param.put("f13",total_f13);		
		param.put("f14",total_f14);		
		param.put("f15",total_f15);		
		param.put("f16",total_f16);		
		param.put("f17",total_f17);		
		param.put("f18",total_f18);		
		param.put("f19",total_f19);
		param.put("f20",total_f20);
		
		// The c30 total goes under its own key.
		param.put("c30",total_c30);

		param.put("f39",total_f39);
		
		param.put("f40",total_f40);

		param.put("f41",total_f41);

		// The f42 total is kept apart from the c30 total.
		param.put("f42",total_f42);
		
    }
    
    /**
     * Same loading and accumulation as getBalancoSyriria but for months 1 to 12, with December in
     * the last slot. Only empenho accounts 891210200 and 891220300 are split into f30, for
     * classification digit "2", and f28 for all other digits.
     */
    public void getBalancoSyriria12(Map param){
    	
    	// Running sums over all órgãos for the f28 and f30 keys.
    	double totalF28 = 0;
    	double totalF30 = 0;

    	for (String org : orgaos) {
			// The closing file here is month 12, queried like month 13 in getBalancoSyriria
			// without the ARMAZENADO condition.
			String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
					"where ID_ORGAO = " + Util.quotarStr(org) + "\n" +
					"and ID_EXERCICIO = " + Global.exercicio + "\n" +
					"and MES_REFERENCIA = 12"+					
					this.and;
					
					EddyConnection c = null;
					try{
			
						String xml = null;
						try {
						  // Each órgão opens its own transaction, reused below for the nature
						  // lookups.
						  c = acesso.novaTransacao();
						  ResultSet rs = c.createEddyStatement().executeQuery(sql);
						  rs.next();
						  
						   if (Util.extrairStr(rs.getString(1)).equals("S"))
							   	xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
						   else
						    xml = new String(rs.getBytes(2));
						  rs.getStatement().close();
			
						  try {
							// Same three-step parse as getBalancoSyriria: escaped names, then
							// default names, then general-ledger mappings as a last attempt.
							XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
							ExportarContasCorrentes.prepararXStream(x, null, 0);
							balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
			
				          } catch (Exception ex) {
			
						    XStream x = new XStream();
							ExportarContasCorrentes.prepararXStream(x, null, 0);
							balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
				          }
				        } catch (Exception ex) {
			
						  XStream x = new XStream(new XppDriver());
						  
						  ExportarContasContabeis.prepararXStream(x, null, 0);
						  balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
					
				        }
					}
			  		finally
			  		{
			  			// Runs whether or not parsing worked.
			  			System.gc();
			  		}
					
			  		// meses 1 a 11 e, na ultima posicao, o mes 12
					DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[12];
		
					// December goes into the last slot so positions 0 to 10 hold months 1 to 11.
					meses[11] = balancete_corrente;
					
					// Only months 1 to 11 are loaded here; a missing one shows an error and stops
					// loading.
					for (int m = 1; m < 12;  m++){
						sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
								"where ARMAZENADO = 'S'\n" +
								"and ID_ORGAO = " + Util.quotarStr(org) + "\n" +
								"and ID_EXERCICIO = " + Global.exercicio + "\n" +
								"and MES_REFERENCIA = " + m +
								this.and;
	
						Vector<Object[]> v = acesso.getVector(sql);
						if (v.isEmpty()){
							Util.mensagemErro("O XML do mes "+ m +" do orgao "+ org +" não foi armazenado");
							break;
						}
			
						byte[] data = (byte[]) v.get(0)[1];
						String xml;
						if (Util.extrairStr(v.get(0)[0]).equals("S")){
							try
							{
								xml = new String(FrmBalancetesExportados.descompactar(data));
							}
							catch (IOException ex)
							{
							  throw new RuntimeException(ex);
							}
						}
						else{	
							xml = new String(data);
						}
						
						XStream xstream = new XStream();
						// As in getBalancoSyriria, monthly files are read with Global.exercicio
						// while the closing file uses 0.
						ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
						DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
			
			
						meses[m - 1] = balancete;
					}
						
					// Any null slot means a month was not loaded for this órgão.
					boolean ok = true;
					for (DetalheMovimentoMensal_ balancete : meses){
						if (balancete == null)
						{
						  ok = false;
						  break;
						}
						
					}
					
					if (ok){
						// All 12 slots, positions 1 to 12, are merged before summing.
						DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 12);
						contasCorrentes = balancete.getContasCorrentes();
					
						for (ContaCorrente mm : contasCorrentes){//Pega Item por Item das Contas Correntes
							
							// Missing plan accounts count as nature D; an SQLException leaves the
							// nature null and the balance negated below.
							sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where nivel = 6 and ID_PLANO = " + Util.quotarStr(mm.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio;
							String naturezaConta = null;
							try {
								ResultSet rs_ = c.createEddyStatement().executeQuery(sql);
					
								if (rs_.next())
									naturezaConta = rs_.getString(2);
								else
									naturezaConta = "D";
								rs_.getStatement().close();
							} catch (SQLException ex) {
								Logger.getLogger(RptSyririaFinanceiro.class.getName()).log(Level.SEVERE, null, ex);
							}
							
							String conta = mm.getContaContabil();
							double valor_movimento = 0;
									
									// Matching final nature keeps the balance's sign; a mismatch
									// negates it, e.g. 120 becomes -120.
									if(mm.getMovimentoMensal().getMovimentoContabil().getNatFinal().equals(naturezaConta))
									{
										valor_movimento = mm.getMovimentoContabil().getSaldoFinalDbl();
									}
									else
									{
										valor_movimento = (mm.getMovimentoContabil().getSaldoFinalDbl() * -1);
									}
				
									if (conta.startsWith("891210200") || conta.startsWith("891220300")){
										// These two accounts must be empenho current accounts, or
										// the cast throws.
										EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
				
										// Classification digit at index 1 equal to "2" goes to
										// f30; every other digit goes to f28.
										if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")){
											//f30
											totalF30 = totalF30 + valor_movimento;
										}
										else{
											//f28
											totalF28 = totalF28 + valor_movimento;
										}
									}
						}
					}
					else
						return;
			}		
		 	param.put("f28",totalF28);
		 	param.put("f30",totalF30);
    }

  /**
   * Sums, per órgão, general-ledger movement of months 1 to 13 into debit columns h and credit
   * columns i by group account, takes opening cash balances from month 1 and closing balances of
   * control accounts from month 13, then corrects some columns from current-account files. After
   * the loops it derives for each row a j or l difference and their totals c34 and f34.
   */
  private void extraOrcamentario(Map param)
  {

  	// Running totals of the j differences, put as c34, and of the l differences, put as f34.
  	double resultado_c = 0;
    
  	double resultado_d = 0;
    
  	// Opening balances from month 1 for the cash and investment groups c39 to c42.
  	double total_c39 = 0;
  	double total_c40 = 0;
  	double total_c41 = 0;
  	double total_c42 = 0;
  	// Debit and credit movement of 218810000, kept apart and later taken off row 28.
  	double total_f32 = 0;
  	double total_c32 = 0;
  	double total_d22 = 0;
  	double total_g22 = 0;
  	
  	// Debit movement per report row; rows 17 and 22 have no h or i total here.
  	double total_h12 = 0;
  	double total_h13 = 0;
  	double total_h14 = 0;
  	double total_h15 = 0;
  	double total_h16 = 0;
  	
  	double total_h18 = 0;
  	double total_h19 = 0;
  	double total_h20 = 0;
  	double total_h21 = 0;
  	
  	double total_h23 = 0;
  	double total_h24 = 0;
  	double total_h25 = 0;
  	double total_h26 = 0;
  	double total_h27 = 0;
  	double total_h28 = 0;
  	double total_h29 = 0;
  	
  	double total_h30 = 0;
  	double total_h31 = 0;
  	double total_h32 = 0;
  	double total_h33 = 0;
  	double total_h34 = 0;
  	double total_h35 = 0;
  	double total_h36 = 0;
  	double total_h37 = 0;
  	double total_h38 = 0;
  	double total_h39 = 0;
  	
  	// Credit movement per report row, mirroring the h totals.
  	double total_i12 = 0;
  	double total_i13 = 0;
  	double total_i14 = 0;
  	double total_i15 = 0;
  	double total_i16 = 0;
  	
  	double total_i18 = 0;
  	double total_i19 = 0;
  	double total_i20 = 0;
  	double total_i21 = 0;
  	
  	double total_i23 = 0;
  	double total_i24 = 0;
  	double total_i25 = 0;
  	double total_i26 = 0;
  	double total_i27 = 0;
  	double total_i28 = 0;
  	double total_i29 = 0;
  	
  	double total_i30 = 0;
  	double total_i31 = 0;
  	double total_i32 = 0;
  	double total_i33 = 0;
  	double total_i34 = 0;
  	double total_i35 = 0;
  	double total_i36 = 0;
  	double total_i37 = 0;
  	double total_i38 = 0;
  	double total_i39 = 0;
  	  	
  	// Month 13 closing balances of control accounts, used to correct h38 and i39 after the loops.
  	double valor_451 = 0;
  	double valor_6213 = 0;
  	double valor_351 = 0;
  	double valor_62213 = 0;
	
		
	for (String org : orgaos) {
		// Month 13 is included, so its movement is added to the h and i totals along with months 1
		// to 12.
		for (int m = 1; m < 14; m++){
			// Only stored files pass the ARMAZENADO = 'S' condition, and where_contabil limits the
			// read to the general-ledger file.
			String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where \nARMAZENADO = 'S'\nand ID_ORGAO = " + Util.quotarStr(org) +
						"\nand ID_EXERCICIO = " + Global.exercicio + "\nand MES_REFERENCIA = " + m +
						this.where_contabil;
			Vector<Object[]> v = acesso.getVector(sql);
			// A missing month stops this órgão's ledger loop only; its current-account loop below
			// and later órgãos still run.
			if (v.isEmpty()){
				Util.mensagemErro("O XML do mes "+ m +" do orgao "+ org +" não foi armazenado");
				break;
			}

			byte[] data = (byte[]) v.get(0)[1];
			String xml;
			if (Util.extrairStr(v.get(0)[0]).equals("S")){
				try
				{
					xml = new String(FrmBalancetesExportados.descompactar(data));
				}
				catch (IOException ex)
				{
				  throw new RuntimeException(ex);
				}
			}
			else{	
				xml = new String(data);
			}
	
			XStream xstream = new XStream();
	
			// General-ledger files are read with default XStream naming and the general-ledger
			// mappings, with exercise 0.
			ExportarContasContabeis.prepararXStream(xstream, null, 0);
			
			BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
			
			// The rows hold accounts of every plan level, so each group row and its children are
			// all present.
			contasContabeis = balancete.getMovimentoContabil();
			
	
			for (MovimentoMensal_ mm : contasContabeis){
				String conta = mm.getCodigoContabil().getContaContabil();
				
				// The debit and credit of 218810000 go to f32 and c32. They are also part of the
				// synthetic 218000000 that fills h28 and i28, and are taken off it after the loops.
				if(conta.startsWith("218810000")){
					
					total_f32 = total_f32 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
					
					total_c32 = total_c32 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
					
				}else{
						
					// Each test uses the nine-digit group code padded with zeros, so only the
					// group's own row matches, not its children; e.g. 112100000 fails
					// startsWith("112000000").
					if(conta.startsWith("112000000")){
						
						total_h12 = total_h12 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
						total_i12 = total_i12 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
						
					}else{
						
						if(conta.startsWith("113000000")){
							
							total_h13 = total_h13 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
							total_i13 = total_i13 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
							
						}else{
							
							if(conta.startsWith("114000000")){
								
								total_h14 = total_h14 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
								total_i14 = total_i14 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
								
							}else{
								if(conta.startsWith("115000000")){
									
									total_h15 = total_h15 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
									total_i15 = total_i15 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
									
								}else{
									if(conta.startsWith("119000000")){
										
										total_h16 = total_h16 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
										total_i16 = total_i16 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
										
									}else{
										if(conta.startsWith("121000000")){
											
											total_h18 = total_h18 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
											total_i18 = total_i18 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
											
										}else{
											
											if(conta.startsWith("122000000")){
												
												total_h19 = total_h19 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
												total_i19 = total_i19 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
												
											}else{
												
												if(conta.startsWith("123000000")){
													
													total_h20 = total_h20 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
													total_i20 = total_i20 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
													
												}else{
													
													if(conta.startsWith("124000000")){
														
														total_h21 = total_h21 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
														total_i21 = total_i21 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
														
													}else{
														
														if(conta.startsWith("211000000")){
															
															total_h23 = total_h23 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
															total_i23 = total_i23 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
															
														}else{
															
															if(conta.startsWith("212000000")){
																
																total_h24 = total_h24 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																total_i24 = total_i24 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																
															}else{
																
																if(conta.startsWith("213000000")){
																	
																	total_h25 = total_h25 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																	total_i25 = total_i25 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																	
																	
																}else{
																	
																	if(conta.startsWith("214000000")){
																		
																		total_h26 = total_h26 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																		total_i26 = total_i26 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																		
																	}else{
																		
																		if(conta.startsWith("217000000")){
																			
																			total_h27 = total_h27 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																			total_i27 = total_i27 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																			
																		}else{
																			
																			if(conta.startsWith("218000000")){
																				
																				total_h28 = total_h28 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																				total_i28 = total_i28 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																				
																			}else{
																				
																				if(conta.startsWith("221000000")){
																					
																					total_h30 = total_h30 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																					total_i30 = total_i30 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																					
																				}else{
																					
																					if(conta.startsWith("222000000")){
																						
																						total_h31 = total_h31 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																						total_i31 = total_i31 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																						
																					}else{
																						
																						if(conta.startsWith("223000000")){
																							
																							total_h32 = total_h32 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																							total_i32 = total_i32 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																							
																						}else{
																							
																							if(conta.startsWith("224000000")){
																								
																								total_h33 = total_h33 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																								total_i33 = total_i33 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																								
																							}else{
																								
																								if(conta.startsWith("227000000")){
																									
																									total_h34 = total_h34 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																									total_i34 = total_i34 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																									
																								}else{
																									
																									if(conta.startsWith("228000000")){
																										
																										total_h35 = total_h35 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																										total_i35 = total_i35 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																										
																									}else{
																										
																										if(conta.startsWith("229000000")){
																											
																											total_h36 = total_h36 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																											total_i36 = total_i36 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																											
																										}else{
																											
																											if(conta.startsWith("230000000")){
																												
																												total_h37 = total_h37 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																												total_i37 = total_i37 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																												
																											}else{
																												
																												// The 300000000 and 400000000 groups feed rows 38
																												// and 39, which are corrected after the loops.
																												if(conta.startsWith("300000000")){
																													
																													total_h38 = total_h38 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																													total_i38 = total_i38 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																													
																												}else{
																													
																													if(conta.startsWith("400000000")){
																														
																														total_h39 = total_h39 + mm.getMovimentoContabil().getMovimentoDebitoDbl();
																														total_i39 = total_i39 + mm.getMovimentoContabil().getMovimentoCreditoDbl();
																														
																													}
																													
																												}
																												
																											}
																											
																										}
																										
																									}
																									
																								}
																								
																							}
																							
																						}
																						
																					}
																					
																				}
																				
																			}
																			
																		}
																			
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
							
					}
				}			

				// Tested apart from the chain above, so an account can add movement to h and i and
				// also an opening balance here.
				if(m == 1){

					
					// Prefixes are compared in full, so 111110200 reaches c40 while 111110100 goes
					// to c39.
					if((conta.startsWith("111110100") || conta.startsWith("111120000"))){
						//c39 = 39
						total_c39 = total_c39 + mm.getMovimentoContabil().getSaldoInicialDbl();
					}
					else {
						if(conta.startsWith("111110200") || conta.startsWith("111110600")){
							//c40 = 40
							total_c40 = total_c40 + mm.getMovimentoContabil().getSaldoInicialDbl();
						}
						else{
							if(conta.startsWith("111110400")){
								//c41 = 41
								total_c41 = total_c41 + mm.getMovimentoContabil().getSaldoInicialDbl();
							}
							else{
								if(conta.startsWith("1141109") || conta.startsWith("1141110") || conta.startsWith("1141111") || conta.startsWith("1141112") || conta.startsWith("1141113") || conta.startsWith("1141114")){
								    //c42 = 42
								    total_c42 = total_c42 + mm.getMovimentoContabil().getSaldoInicialDbl();
								}
							}
						}
					}
				  }
				// Month 13 closing balances are split into three correction sums and the d22 and
				// g22 keys.
				if(m == 13){
					
					// Accounts in the 351 list go to valor_351 and g22; all others go on to the
					// 622130000 and 451 tests.
					if((!conta.startsWith("351120000")) && (!conta.startsWith("351220100")) && (!conta.startsWith("351220200")) && (!conta.startsWith("351220300")) && (!conta.startsWith("351220400")) && 
							(!conta.startsWith("351220500")) && (!conta.startsWith("351220600")) && (!conta.startsWith("351220700")) && (!conta.startsWith("351320000"))){
						
						// 622130000 adds to valor_62213, which later lowers h38 together with
						// valor_351.
						if((conta.startsWith("622130000"))){
						  valor_62213 = valor_62213 + mm.getMovimentoContabil().getSaldoFinalDbl();
						}
						else {
							
							// Accounts in the 451 list add to both valor_451 and d22; the others
							// add to valor_451 only when they start 621200000 and to valor_6213
							// when they start 621300000.
							if((!conta.startsWith("451120000")) && (!conta.startsWith("451220100")) && (!conta.startsWith("451220200")) && (!conta.startsWith("451220300")) && (!conta.startsWith("451220400")) && 
									(!conta.startsWith("451220500")) && (!conta.startsWith("451220600")) && (!conta.startsWith("451220700")) && (!conta.startsWith("451220800")) && (!conta.startsWith("451320000"))){
								
								if((conta.startsWith("621200000"))){
									valor_451 = valor_451 + mm.getMovimentoContabil().getSaldoFinalDbl();
								}
								else{
									
									if((conta.startsWith("621300000"))){
										valor_6213 = valor_6213 + mm.getMovimentoContabil().getSaldoFinalDbl();
									}
								}
							}
							else{
								
								valor_451 = valor_451 + mm.getMovimentoContabil().getSaldoFinalDbl();
								
								//d22 = 22
								total_d22 = total_d22 + mm.getMovimentoContabil().getSaldoFinalDbl();
							}
							
						}
						
					}
					else{
						
						valor_351 = valor_351 + mm.getMovimentoContabil().getSaldoFinalDbl();
						
						//g22 = 22
						total_g22 = total_g22 + mm.getMovimentoContabil().getSaldoFinalDbl();
						
					}
					
				  }
				
			}
			
		  }
		
		/*Segundo For*/
		for (int m = 1; m < 14; m++){
			// Reads the current-account files for months 1 to 13 of this órgão, without the
			// ARMAZENADO condition.
			String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
					"where ID_ORGAO = " + Util.quotarStr(org) + "\n" +
					"and ID_EXERCICIO = " + Global.exercicio + "\n" +
					"and MES_REFERENCIA = " + m+ 		
					this.and;
			EddyConnection c = null;
			try{
	
				String xml = null;
				try {
				  // Each month opens its own transaction.
				  c = acesso.novaTransacao();
				  ResultSet rs = c.createEddyStatement().executeQuery(sql);
				  // A month with no stored current-account file stops the months loop for this
				  // órgão, as in the general-ledger loop above.
				  if (!rs.next()){
					Util.mensagemErro("O XML do mes "+ m +" do orgao "+ org +" não foi armazenado");
					break;
				  }
				  
				   if (Util.extrairStr(rs.getString(1)).equals("S"))
					   	xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
				   else
				    xml = new String(rs.getBytes(2));
				  rs.getStatement().close();
	
				  try {
					// Same three-step parse as the other current-account reads.
					XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
					ExportarContasCorrentes.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
	
		          } catch (Exception ex) {
	
				    XStream x = new XStream();
					ExportarContasCorrentes.prepararXStream(x, null, 0);
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
		          }
		        } catch (Exception ex) {
	
				  XStream x = new XStream(new XppDriver());
				  
				  ExportarContasContabeis.prepararXStream(x, null, 0);
				  balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
			
		        }
			}
	  		finally
	  		{
	  			// Runs after every month's read, including the break path.
	  			System.gc();
	  		}
	  		
			// Reads balancete_corrente as left by the parse above for this month.
			for (ContaCorrente mm : balancete_corrente.getContasCorrentes()){
			
				String conta = mm.getContaContabil();
				
				// In months 1 to 12, empenho accounts 891210200 and 891220300 lower h23, h24 or
				// h25 by their credit minus debit, chosen by classification digit 1, 2 or 3 to 6.
				if(m <= 12){
					
					if(conta.startsWith("891210200") || conta.startsWith("891220300")){
						
						EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
	
						// E.g. credit 800 and debit 200 with digit "1" lower h23 by 600; digits
						// other than 1 to 6 change nothing.
						if (ee.getClassificacaoDespesa().substring(1, 2).equals("1")){
							//h23
							total_h23 = total_h23 - (ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl());
						}
						else{
							
							if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")){
								
								//h24
								total_h24 = total_h24 - (ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl());
							}
							else{
								
								if (ee.getClassificacaoDespesa().substring(1, 2).equals("3") || 
										ee.getClassificacaoDespesa().substring(1, 2).equals("4") ||
										ee.getClassificacaoDespesa().substring(1, 2).equals("5") ||
										ee.getClassificacaoDespesa().substring(1, 2).equals("6")){
									
									//h25
									total_h25 = total_h25 - (ee.getMovimentoContabil().getMovimentoCreditoDbl() - ee.getMovimentoContabil().getMovimentoDebitoDbl());
								}
							}
						}
					}
				}
				
				// In month 13, empenho accounts 531700000 and 532700000 correct i23, i24 or i25 by
				// the same classification digits.
				if(m == 13){
					
					if(conta.startsWith("531700000") || conta.startsWith("532700000")){
						
						EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
						
						if (ee.getClassificacaoDespesa().substring(1, 2).equals("1")){
							//i23
							
							if(ee.getMovimentoContabil().getNatFinal().equals("C"))
								total_i23 = total_i23 - (ee.getMovimentoContabil().getSaldoFinalDbl() * -1);
							else
								total_i23 = total_i23 - ee.getMovimentoContabil().getSaldoFinalDbl();
							
						}
						else{
							
							if (ee.getClassificacaoDespesa().substring(1, 2).equals("2")){
								//i24
								if(ee.getMovimentoContabil().getNatFinal().equals("C"))
									total_i24 = total_i24 - (ee.getMovimentoContabil().getSaldoFinalDbl() * -1);
								else
									total_i24 = total_i24 - ee.getMovimentoContabil().getSaldoFinalDbl();
							}
							else{
								
								if (ee.getClassificacaoDespesa().substring(1, 2).equals("3") || 
										ee.getClassificacaoDespesa().substring(1, 2).equals("4") ||
										ee.getClassificacaoDespesa().substring(1, 2).equals("5") ||
										ee.getClassificacaoDespesa().substring(1, 2).equals("6")){
									//i25
									if(ee.getMovimentoContabil().getNatFinal().equals("C"))
										total_i25 = total_i25 - (ee.getMovimentoContabil().getSaldoFinalDbl() * -1);
									else
										total_i25 = total_i25 - ee.getMovimentoContabil().getSaldoFinalDbl();
								}
							}
						}
					}
				}				
			}
		 }
	}
	
	// The file holds every level of the chart, so 218000000 carries the movement of its child
	// 218810000, which row 32 shows as f32 and c32. Subtracting them keeps it out of row 28, as
	// RptSyririaFinanceiro does up to 2019: 218000000 debited 100, of which 30 in 218810000, gives
	// h28 = 70. The statements must run after both loops have finished.
	total_h28 = total_h28 - total_f32;
	total_i28 = total_i28 - total_c32;
		
	// Lowers i39 by the net of valor_451 over valor_6213; e.g. 1000 and 400 lower it by 600.
	total_i39 = total_i39 -  (valor_451 - valor_6213);
	// Lowers h38 by the month 13 closing balances gathered in valor_351 and valor_62213.
	total_h38 = total_h38 -  (valor_351 + valor_62213);
		

	  // All h and i totals are put before the j and l differences below are derived from the same
	  // variables.
	  param.put("c32",total_c32);
	  param.put("f32",total_f32);
	  param.put("c39",total_c39);
	  param.put("c40",total_c40);
	  param.put("c41",total_c41);
	  param.put("c42",total_c42);
	  param.put("d22",total_d22);
	  param.put("g22",total_g22);
	  
	  param.put("h12",total_h12);
	  param.put("h13",total_h13);
	  param.put("h14",total_h14);
	  param.put("h15",total_h15);
	  param.put("h16",total_h16);
	  
	  param.put("h18",total_h18);
	  param.put("h19",total_h19);
	  param.put("h20",total_h20);
	  param.put("h21",total_h21);
	  
	  param.put("h23",total_h23);
	  param.put("h24",total_h24);
	  param.put("h25",total_h25);
	  param.put("h26",total_h26);
	  param.put("h27",total_h27);
	  param.put("h28",total_h28);
	  param.put("h29",total_h29);
	  
	  param.put("h30",total_h30);
	  param.put("h31",total_h31);
	  param.put("h32",total_h32);
	  param.put("h33",total_h33);
	  param.put("h34",total_h34);
	  param.put("h35",total_h35);
	  param.put("h36",total_h36);
	  param.put("h37",total_h37);
	  param.put("h38",total_h38);
	  param.put("h39",total_h39);
	  
	  param.put("i12",total_i12);
	  param.put("i13",total_i13);
	  param.put("i14",total_i14);
	  param.put("i15",total_i15);
	  param.put("i16",total_i16);
	  
	  param.put("i18",total_i18);
	  param.put("i19",total_i19);
	  param.put("i20",total_i20);
	  param.put("i21",total_i21);
	  
	  param.put("i23",total_i23);
	  param.put("i24",total_i24);
	  param.put("i25",total_i25);
	  param.put("i26",total_i26);
	  param.put("i27",total_i27);
	  param.put("i28",total_i28);
	  param.put("i29",total_i29);
	  
	  param.put("i30",total_i30);
	  param.put("i31",total_i31);
	  param.put("i32",total_i32);
	  param.put("i33",total_i33);
	  param.put("i34",total_i34);
	  param.put("i35",total_i35);
	  param.put("i36",total_i36);
	  param.put("i37",total_i37);
	  param.put("i38",total_i38);
	  param.put("i39",total_i39);
	  
	  // For each row a credit total above the debit total puts jNN = i - h and adds it to c34;
	  // otherwise lNN = h - i goes to f34. E.g. i12 500 and h12 200 give j12 300, and l12 is not
	  // put.
	  if(total_i12 > total_h12){
		  param.put("j12",(total_i12 - total_h12));
		  resultado_c = resultado_c + (total_i12 - total_h12);//C34
	  }else
	  {
		  param.put("l12",(total_h12 - total_i12));
		  resultado_d = resultado_d + (total_h12 - total_i12);//F34
	  }
	  
	  if(total_i13 > total_h13){
		  param.put("j13",(total_i13 - total_h13));
		  resultado_c = resultado_c + (total_i13 - total_h13);//C34
	  }else
	  {
		  param.put("l13",(total_h13 - total_i13));
		  resultado_d = resultado_d + (total_h13 - total_i13);//F34
	  }
	  
	  
	  if(total_i14 > total_h14){
		  param.put("j14",(total_i14 - total_h14));
		  resultado_c = resultado_c + (total_i14 - total_h14);//C34
	  }else
	  {
		  param.put("l14",(total_h14 - total_i14));
		  resultado_d = resultado_d + (total_h14 - total_i14);//F34
	  }
	  
	  
	  if(total_i15 > total_h15){
		  param.put("j15",(total_i15 - total_h15));
		  resultado_c = resultado_c + (total_i15 - total_h15);//C34
	  }else
	  {
		  param.put("l15",(total_h15 - total_i15));
		  resultado_d = resultado_d + (total_h15 - total_i15);//F34
	  }

	  
	  if(total_i16 > total_h16){
		  param.put("j16",(total_i16 - total_h16));
		  resultado_c = resultado_c + (total_i16 - total_h16);//C34
	  }else
	  {
		  param.put("l16",(total_h16 - total_i16));
		  resultado_d = resultado_d + (total_h16 - total_i16);//F34
	  }

	  

	  // Row 17 has no pair; the sequence resumes at row 18.
	  if(total_i18 > total_h18){
		  param.put("j18",(total_i18 - total_h18));
		  resultado_c = resultado_c + (total_i18 - total_h18);//C34
	  }else
	  {
		  param.put("l18",(total_h18 - total_i18));
		  resultado_d = resultado_d + (total_h18 - total_i18);//F34
	  }
	  
	  
	  if(total_i19 > total_h19){
		  param.put("j19",(total_i19 - total_h19));
		  resultado_c = resultado_c + (total_i19 - total_h19);//C34
	  }else
	  {
		  param.put("l19",(total_h19 - total_i19));
		  resultado_d = resultado_d + (total_h19 - total_i19);//F34
	  }
	  
	  
	  if(total_i20 > total_h20){
		  param.put("j20",(total_i20 - total_h20));
		  resultado_c = resultado_c + (total_i20 - total_h20);//C34
	  }else
	  {
		  param.put("l20",(total_h20 - total_i20));
		  resultado_d = resultado_d + (total_h20 - total_i20);//F34
	  } 	  
	  
	  if(total_i21 > total_h21){
		  param.put("j21",(total_i21 - total_h21));
		  resultado_c = resultado_c + (total_i21 - total_h21);//C34
	  }else
	  {
		  param.put("l21",(total_h21 - total_i21));
		  resultado_d = resultado_d + (total_h21 - total_i21);//F34
	  }
	  
	  // Rows 23 to 25 use totals already corrected by the current-account loop.
	  if(total_i23 > total_h23){
		  param.put("j23",(total_i23 - total_h23));
		  resultado_c = resultado_c + (total_i23 - total_h23);//C34
	  }else
	  {
		  param.put("l23",(total_h23 - total_i23));
		  resultado_d = resultado_d + (total_h23 - total_i23);//F34
	  }
	  
	  if(total_i24 > total_h24){
		  param.put("j24",(total_i24 - total_h24));
		  resultado_c = resultado_c + (total_i24 - total_h24);//C34
	  }else
	  {
		  param.put("l24",(total_h24 - total_i24));
		  resultado_d = resultado_d + (total_h24 - total_i24);//F34
	  } 
	  
	  if(total_i25 > total_h25){
		  param.put("j25",(total_i25 - total_h25));
		  resultado_c = resultado_c + (total_i25 - total_h25);//C34
	  }else
	  {
		  param.put("l25",(total_h25 - total_i25));
		  resultado_d = resultado_d + (total_h25 - total_i25);//F34
	  }
	  
	  if(total_i26 > total_h26){
		  param.put("j26",(total_i26 - total_h26));
		  resultado_c = resultado_c + (total_i26 - total_h26);//C34
	  }else
	  {
		  param.put("l26",(total_h26 - total_i26));
		  resultado_d = resultado_d + (total_h26 - total_i26);//F34
	  }
	  
	  if(total_i27 > total_h27){
		  param.put("j27",(total_i27 - total_h27));
		  resultado_c = resultado_c + (total_i27 - total_h27);//C34
	  }else
	  {
		  param.put("l27",(total_h27 - total_i27));
		  resultado_d = resultado_d + (total_h27 - total_i27);//F34
	  }
	  
	  // Row 28 uses totals already net of the 218810000 movement.
	  if(total_i28 > total_h28){
		  param.put("j28",(total_i28 - total_h28));
		  resultado_c = resultado_c + (total_i28 - total_h28);//C34
	  }else
	  {
		  param.put("l28",(total_h28 - total_i28));
		  resultado_d = resultado_d + (total_h28 - total_i28);//F34
	  }
	  
	  if(total_i29 > total_h29){
		  param.put("j29",(total_i29 - total_h29));
		  resultado_c = resultado_c + (total_i29 - total_h29);//C34
	  }else
	  {
		  param.put("l29",(total_h29 - total_i29));
		  resultado_d = resultado_d + (total_h29 - total_i29);//F34
	  }
	  
	  if(total_i30 > total_h30){
		  param.put("j30",(total_i30 - total_h30));
		  resultado_c = resultado_c + (total_i30 - total_h30);//C34
	  }else
	  {
		  param.put("l30",(total_h30 - total_i30));
		  resultado_d = resultado_d + (total_h30 - total_i30);//F34
	  }
	  
	  if(total_i31 > total_h31){
		  param.put("j31",(total_i31 - total_h31));
		  resultado_c = resultado_c + (total_i31 - total_h31);//C34
	  }else
	  {
		  param.put("l31",(total_h31 - total_i31));
		  resultado_d = resultado_d + (total_h31 - total_i31);//F34
	  }
	  
	  if(total_i32 > total_h32){
		  param.put("j32",(total_i32 - total_h32));
		  resultado_c = resultado_c + (total_i32 - total_h32);//C34
	  }else
	  {
		  param.put("l32",(total_h32 - total_i32));
		  resultado_d = resultado_d + (total_h32 - total_i32);//F34
	  } 
	  
	  if(total_i33 > total_h33){
		  param.put("j33",(total_i33 - total_h33));
		  resultado_c = resultado_c + (total_i33 - total_h33);//C34
	  }else
	  {
		  param.put("l33",(total_h33 - total_i33));
		  resultado_d = resultado_d + (total_h33 - total_i33);//F34
	  } 
	  
	  if(total_i34 > total_h34){
		  param.put("j34",(total_i34 - total_h34));
		  resultado_c = resultado_c + (total_i34 - total_h34);//C34
	  }else
	  {
		  param.put("l34",(total_h34 - total_i34));
		  resultado_d = resultado_d + (total_h34 - total_i34);//F34
	  }
	  
	  if(total_i35 > total_h35){
		  param.put("j35",(total_i35 - total_h35));
		  resultado_c = resultado_c + (total_i35 - total_h35);//C34
	  }else
	  {
		  param.put("l35",(total_h35 - total_i35));
		  resultado_d = resultado_d + (total_h35 - total_i35);//F34
	  } 
	  
	  if(total_i36 > total_h36){
		  param.put("j36",(total_i36 - total_h36));
		  resultado_c = resultado_c + (total_i36 - total_h36);//C34
	  }else
	  {
		  param.put("l36",(total_h36 - total_i36));
		  resultado_d = resultado_d + (total_h36 - total_i36);//F34
	  }
	  
	  if(total_i37 > total_h37){
		  param.put("j37",(total_i37 - total_h37));
		  resultado_c = resultado_c + (total_i37 - total_h37);//C34
	  }else
	  {
		  param.put("l37",(total_h37 - total_i37));
		  resultado_d = resultado_d + (total_h37 - total_i37);//F34
	  }

	  
	  // Row 38 uses h38 after its reduction by valor_351 and valor_62213.
	  if(total_i38 > total_h38){
		  param.put("j38",(total_i38 - total_h38));
		  resultado_c = resultado_c + (total_i38 - total_h38);//C34
	  }else
	  {
		  param.put("l38",(total_h38 - total_i38));
		  resultado_d = resultado_d + (total_h38 - total_i38);//F34
	  } 
	  
	  // Row 39 uses i39 after its reduction by valor_451 net of valor_6213.
	  if(total_i39 > total_h39){
		  param.put("j39",(total_i39 - total_h39));
		  resultado_c = resultado_c + (total_i39 - total_h39);//C34
	  }else
	  {
		  param.put("l39",(total_h39 - total_i39));
		  resultado_d = resultado_d + (total_h39 - total_i39);//F34
	  }
	  
	  // Only one of jNN or lNN exists per row, while c34 and f34 are always put.
	  param.put("c34",resultado_c);
	  param.put("f34",resultado_d);
	}

  /**
   * Report data source that exposes the list given to it row by row and answers the listar field
   * with a bean collection source.
   */
  public class FinanceiroDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts before the first item so the first next call moves to index 0.
         */
        private int i = -1;

        public FinanceiroDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Advances and reports whether the index is still inside the list; an empty list yields no
         * rows.
         */
        public boolean next() throws JRException {
            i++;
            return ((i < itens.size()));
        }

        /**
         * For listar, wraps the whole item list given to the constructor in a new
         * JRBeanCollectionDataSource; any other field name returns null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }

    }

}
