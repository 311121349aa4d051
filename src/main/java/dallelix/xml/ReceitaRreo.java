/*
 * Builds the budget revenue rows of a bimonthly report from stored current-account files. For
 * every organ in CONTABIL_ORGAO it loads the XML documents for months 1 to bim from
 * CONTABIL_TRIBUNAL_ARQUIVO, has ArquivoAnteriorAcumulado combine them, and pools the resulting
 * accounts. getReceitasRreo then adds each revenue forecast account's signed final balance into
 * seven per-code maps and turns each map into DallelixCor rows tagged C0001 to C0007, with one
 * Context per column. Rows for revenue excluding intra-budget, the subtotals and the total are
 * appended after that, and the whole list is sorted by domain. The private helpers share the field
 * maps and lists, so they rely on the order in which getReceitasRreo calls them.
 */
package dallelix.xml;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * criarContext, used below to build the column contexts, comes from the EstruturaContext
 * hierarchy, since this class does not define it.
 */
public class ReceitaRreo extends EstruturaContext {
	/**
	 * Database access used for the organ list, for each per-month file query and to open the
	 * transaction that reads the current file.
	 */
	private Acesso acesso;
	/**
	 * Stays null until the first organ whose months all load; from then on each further organ's
	 * accounts are appended, so the list ends up holding every organ's accounts together.
	 */
	private List<ContaCorrente> contasCorrentes;
	/**
	 * Output rows, each a domain name, a value text and a context id from C0001 to C0007; per-code
	 * rows and aggregate rows accumulate here and are sorted at the end.
	 */
	private List<DallelixCor> dallelixCors;
	/**
	 * One entry per report column, added in column order with indexes 1 to 7 matching the C000n
	 * ids.
	 */
	private List<Context> contexts;
	/**
	 * Maps a revenue code to the domain name written on its rows; preencherDescricoes fills it
	 * before any rows are built.
	 */
	private Map<String,String> listDescrioes;
	private List<String> orgaos;
	/**
	 * Deserialized current-month document of the organ being processed; each organ overwrites it.
	 */
	private DetalheMovimentoMensal_ balancete_corrente;
	/**
	 * Used both as the MES_REFERENCIA of the current file and as the number of months loaded, so
	 * it must be at least 1 because the current document goes into slot bim-1.
	 */
	private int bim;

	/**
	 * These maps are fields and are only seeded, never cleared. A second call to getReceitasRreo
	 * on the same instance re-seeds them, but dallelixCors, contexts and contasCorrentes keep
	 * growing.
	 */
	private Map<String,Double> previsaoInicial = new HashMap<String,Double>();
	private Map<String,Double> previsaoAtualizada = new HashMap<String,Double>();
	private Map<String,Double> realizadasNoBimestre = new HashMap<String,Double>();
	private Map<String,Double> realizadasPercentualNoBimestre = new HashMap<String,Double>();
	private Map<String,Double> realizadasAteOBimestre = new HashMap<String,Double>();
	private Map<String,Double> realizadasPercentualAteOBimestre = new HashMap<String,Double>();
	private Map<String,Double> saldoReceita = new HashMap<String,Double>();
	
	/**
	 * Runs the organ query right away, so building an instance already needs a working acesso.
	 */
	public ReceitaRreo(Acesso acesso, int bim) {
		
		this.acesso = acesso;
		this.bim = bim;
		
		dallelixCors = new ArrayList<DallelixCor>();
		contexts = new ArrayList<Context>();
		listDescrioes = new HashMap<String,String>();
		
		preencherOrgao();
	}
	
	/**
	 * Replaces orgaos with every ID_ORGAO in ascending order; getReceitasRreo processes organs in
	 * that order.
	 */
	private void preencherOrgao() {
		
		orgaos = new ArrayList<String>();
		
		String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
				     "ORDER BY ID_ORGAO";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		while ( qry.next() ) {
			orgaos.add(qry.getString("ID_ORGAO"));
		}		
	}

	/**
	 * Loads and pools the accounts of all organs, fills the seven per-code maps, derives
	 * percentages and balances, and returns the sorted row list.
	 */
	public List<DallelixCor> getReceitasRreo() {
				
		// Code-to-level map; the level is how many leading characters of a classification are
		// compared with the code.
		Map<String,Integer> receitas = getListReceitas();
		
		// Descriptions must be in place before preencherLista looks up domain names.
		preencherDescricoes(listDescrioes);
		
		// Every code gets 0.0 in all seven maps, so the get(...).doubleValue() calls later find a
		// value for each code, including "1", "2" and "7" read by the aggregate helpers.
		for (Map.Entry<String, Integer> entry : receitas.entrySet())
		{
			previsaoInicial.put(entry.getKey().toString(), 0.0);
			previsaoAtualizada.put(entry.getKey().toString(), 0.0);
			realizadasNoBimestre.put(entry.getKey().toString(), 0.0);
			realizadasPercentualNoBimestre.put(entry.getKey().toString(), 0.0);
			realizadasAteOBimestre.put(entry.getKey().toString(), 0.0);
			realizadasPercentualAteOBimestre.put(entry.getKey().toString(), 0.0);
			saldoReceita.put(entry.getKey().toString(), 0.0);
		}
		
		for ( String org : orgaos ) {
			// The current month's file is fetched without the ARMAZENADO filter that the earlier
			// months use below.
			String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
				         "where ID_ORGAO = "+Util.quotarStr(org)+"\n"+
				         "and ID_EXERCICIO = "+Global.exercicio+"\n"+
				         "and MES_REFERENCIA = "+bim+"\n"+
						 "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'" ;
			//capturar bimestre atual
			EddyConnection c = null;
			try {
				String xml = null;		
				try {
					// A separate transaction is opened for this read; the finally block closes it.
					c = acesso.novaTransacao();
					ResultSet rs = c.createEddyStatement().executeQuery(sql);
					// When no row matches, the reads after next() throw, and the catch below
					// reports the organ as missing its current file.
					rs.next();
					// COMPACTADO equal to "S" means DOCUMENTO holds compressed bytes that
					// FrmBalancetesExportados.descompactar inflates; otherwise the bytes are
					// turned into text directly with the platform default charset.
					if ( Util.extrairStr(rs.getString(1)).equals("S") ) {
						xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2) ) );
					}else{ xml = new String(rs.getBytes(2));}
					
					rs.getStatement().close();
							
					// The XmlFriendlyReplacer maps "$" to "_-" and leaves "_" as "_".
					// prepararXStream gets 0 here, whereas earlier months use a default XStream
					// and Global.exercicio.
					XStream x = new XStream(new XppDriver( new XmlFriendlyReplacer("_-", "_")));
					ExportarContasCorrentes.prepararXStream(x,null, 0);
		
					balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
					  			  			  
				} catch (Exception ex) {
					// Any failure in the query, decompression, parsing or cast shows the organ in
					// a message and then aborts the whole report with a RuntimeException.
					Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
					throw new RuntimeException(ex);
				}
			}finally{
				// Runs whether or not the read succeeded; an error while closing is swallowed so
				// it cannot hide the original exception.
				if (c != null) {
					try {
						c.close();
					} catch (Exception ex) {
						// ignored
					}
				}
				// Requests a garbage collection after each organ's current file is handled.
				System.gc();
			}
			
			// Slot m-1 holds month m; the last slot is the current month, already loaded above.
			DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[bim];
			meses[bim-1] = balancete_corrente;
			
			// Earlier months must come from files marked as stored (ARMAZENADO = 'S').
			for ( int m=1; m < bim; m++ ) {			
				sql = 	"select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n" +
						"where ARMAZENADO = 'S'\n" +
					    "and ID_ORGAO = "+Util.quotarStr(org)+"\n"+
						"and ID_EXERCICIO = "+Global.exercicio+"\n"+
						"and MES_REFERENCIA = "+m+"\n"+
						"and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'" ;
						
				// Each row is an Object[] of {COMPACTADO, DOCUMENTO}; only the first row is used.
				Vector v = acesso.getVector(sql);
				// Util.erro reports which month of which organ has no stored file.
				if ( v.isEmpty() ) { Util.erro("O arquivo corrente do mes " + m + " do orgao " + org + " não foi armazenado", new RuntimeException()); }
				byte data[] = (byte [] ) ( (Object []) v.get(0))[1];
				String xml;
				// Same compression rule as the current file: "S" means the bytes are inflated
				// first.
				if ( Util.extrairStr(((Object [] ) v.get(0))[0]).equals("S"))
					try {
						xml = new String(FrmBalancetesExportados.descompactar( data ));
					} catch (IOException ex) {
						// A decompression failure is reported for the organ and stops the report.
						Util.erro("Estão faltando arquivos corrente do orgão: " + org, new RuntimeException());
						throw new RuntimeException(ex);		
					}
				else {
					xml = new String ( data );
				}			
				
				XStream xstream = new XStream();
				ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
				DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
				meses[m-1] = balancete;
			}
			
			// An organ with any null slot after loading is skipped instead of being accumulated.
			boolean ok = true;
			for ( DetalheMovimentoMensal_ balancete : meses ) {
			  if (balancete == null) {
				ok = false;
				break;
			  }
			}
			
			if (ok) {
				// Passes the month documents with the range 1 to bim to
				// ArquivoAnteriorAcumulado.getAcumulado, and its result supplies this organ's
				// accounts.
				DetalheMovimentoMensal_  balancete = ArquivoAnteriorAcumulado.getAcumulado(meses,1,bim);
				
				// The first organ's account list becomes the pool and later organs are appended to
				// it. A list given through setContasCorrentes is non-null here, so accounts are
				// appended to that list.
				if (contasCorrentes == null) {
					contasCorrentes = balancete.getContasCorrentes();
				}else{	
					contasCorrentes.addAll(balancete.getContasCorrentes());
				}
			}		
		}

		// Only accounts with a positive final balance contribute; zero or negative balances are
		// skipped.
		for ( ContaCorrente mm : contasCorrentes ) {
			
			if(mm.getMovimentoContabil().getSaldoFinalDbl() > 0){
				
				String conta = mm.getCodigoContabil().getContaContabil();
				String naturezaConta = "";
				
				// Accounts starting with 1, 3, 5 or 7 count as debit-nature and all others as
				// credit-nature, so 521... accounts are debit and 621... accounts credit.
				if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") 
						|| conta.startsWith("7")) { 
					naturezaConta = "D"; 
				}else{
					naturezaConta = "C";
				}
				
				double valor;
				// The balance keeps its sign when the final nature matches the account's nature
				// and is negated otherwise; for example account 621200000 (credit) with a final
				// nature of "D" and a balance of 500 gives -500.
				if(mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)){
					
					valor = mm.getMovimentoContabil().getSaldoFinalDbl();
				}else{
					valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
				}
				
				// Only revenue forecast accounts feed the maps; other account types are ignored.
				if (mm instanceof PrevisaoReceitaOrcamentaria_) {
					
					PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;	
					
					// Each code is tested at its own level, so one account can add into several
					// codes at once.
					for (Map.Entry<String, Integer> entry : receitas.entrySet())
					{
						int nivel = Util.extrairInteiro(entry.getValue());
						String receita = entry.getKey().toString();
						
						// Example: classification "11125000" matches "1" (1 char), "11" (2) and
						// "111" (3) but not "112". An account therefore adds into every ancestor
						// code as well, and the classification must have at least nivel
						// characters, up to 6 for "211101".
						String classificacaoReceita = pr.getClassificacaoEconomicaReceita().substring(0, nivel);
											
						if(classificacaoReceita.equals(receita.substring(0, nivel))){
							
							// These three account prefixes make up the initial forecast.
							if(conta.startsWith("521110000") ||
							   conta.startsWith("521120101") ||
							   conta.startsWith("521120200")){
								
								//PREVISÃO INICIAL
								if(previsaoInicial.get(receita) != null){
									
									double valor_antigo = previsaoInicial.get(receita).doubleValue();
									previsaoInicial.put(receita, valor_antigo + valor);
									
								}else{
									
									previsaoInicial.put(receita, valor);
								}
							}
							
							// The updated forecast takes the three initial-forecast prefixes plus
							// three more, so it always includes what went into the initial
							// forecast.
							if(conta.startsWith("521110000") ||
							   conta.startsWith("521120101") ||
							   conta.startsWith("521120200") ||
							   conta.startsWith("521210100") ||
							   conta.startsWith("521210200") ||
							   conta.startsWith("521290000")){
								
								//PREVISÃO ATUALIZADA
								if(previsaoAtualizada.get(receita) != null){
								
									double valor_antigo = previsaoAtualizada.get(receita).doubleValue();
									previsaoAtualizada.put(receita, valor_antigo + valor);
								}else{
									
									previsaoAtualizada.put(receita, valor);
								}
							}
							
							// 6212 accounts feed both realized totals. The bimester total counts
							// only months bim and bim-1; with bim = 4, months 4 and 3 count there,
							// while every month counts toward the year-to-date total.
							if ( conta.startsWith("6212") ) {
								
								//REALIZADAS NO BIMESTRE
								if(realizadasNoBimestre.get(receita) != null){
		
									double valor_antigo = realizadasNoBimestre.get(receita).doubleValue();
									if((pr.getMes() == bim) || (pr.getMes() == (bim - 1))){
										realizadasNoBimestre.put(receita, valor_antigo + valor);
									}
								}else{
									if((pr.getMes() == bim) || (pr.getMes() == (bim - 1))){
										
										realizadasNoBimestre.put(receita, valor);
									}
								}
								
								//REALIZADAS ATÉ O BIMESTRE
								if(realizadasAteOBimestre.get(receita) != null){
		
									double valor_antigo = realizadasAteOBimestre.get(receita).doubleValue();
									realizadasAteOBimestre.put(receita, valor_antigo + valor);
								}else{
										
									realizadasAteOBimestre.put(receita, valor);
								}
							}
							
							// 6213 accounts add their signed value to the same two realized totals
							// with the same month filter, so the realized figures are the net of
							// both prefixes.
							if ( conta.startsWith("6213") ) {
								
								//REALIZADAS NO BIMESTRE
								if(realizadasNoBimestre.get(receita) != null){
									
									if((pr.getMes() == bim) || (pr.getMes() == (bim - 1))){
										
										double novo_valor = realizadasNoBimestre.get(receita).doubleValue() + valor;
										realizadasNoBimestre.put(receita, novo_valor);
									}
								}
								
								//REALIZADAS ATÉ O BIMESTRE
								if(realizadasAteOBimestre.get(receita) != null){
		
									double novo_valor = realizadasAteOBimestre.get(receita).doubleValue() + valor;
									realizadasAteOBimestre.put(receita, novo_valor);
								}
							}
						}
					}
				}
			}
		}
		
		// Derives the two percentage columns and the remaining balance per code from the summed
		// maps.
		for (Map.Entry<String, Integer> entry : receitas.entrySet())
		{
			String receita = entry.getKey().toString();
			
			// Percentages use double division. When the updated forecast is 0 the percentages keep
			// their seeded 0.0.
			double realizadaNoBim = realizadasNoBimestre.get(receita).doubleValue();
			double realizadaAteBim = realizadasAteOBimestre.get(receita).doubleValue();
			double previsaoAtual = previsaoAtualizada.get(receita).doubleValue();
			
			if (previsaoAtual != 0) {
				// The ratio is scaled to a percentage and passed to Util.truncarValor with 2, for
				// example realized 250 against forecast 1000 gives 25.0.
				realizadasPercentualNoBimestre.put(receita, Util.truncarValor(((realizadaNoBim/previsaoAtual)*100), 2));
				realizadasPercentualAteOBimestre.put(receita, Util.truncarValor(((realizadaAteBim/previsaoAtual)*100), 2));
			}
			
			// Balance is updated forecast minus realized to date, for example 1000 - 250 = 750; it
			// goes negative when realization exceeds the forecast.
			saldoReceita.put(receita, (previsaoAtual - realizadaAteBim));
		}
			
		// Each map becomes rows in HashMap iteration order; ordenar later sorts them, so that
		// order does not reach the result.
		List listPrevisaoInicial = new LinkedList(previsaoInicial.entrySet());
		preencherLista(listPrevisaoInicial,"C0001");
		// The context id given to preencherLista and the index and member given to criarContext
		// must stay aligned: C0001 with 1 and PrevisaoInicialMember, and so on up to C0007.
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:PrevisaoInicialMember",1));
		
		List listPrevisaoAtualizada = new LinkedList(previsaoAtualizada.entrySet());
		preencherLista(listPrevisaoAtualizada,"C0002");
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:PrevisaoAtualizadaMember",2));
		
		List listRealizadasNoBimestre = new LinkedList(realizadasNoBimestre.entrySet());
		preencherLista(listRealizadasNoBimestre,"C0003");
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:ReceitasRealizadasNoBimestreMember",3));
		
		List listRealizadasPercentualNoBimestre = new LinkedList(realizadasPercentualNoBimestre.entrySet());
		preencherLista(listRealizadasPercentualNoBimestre,"C0004");
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:ReceitasRealizadasPercentualNoBimestreMember",4));
		
		List listRealizadasAteOBimestre = new LinkedList(realizadasAteOBimestre.entrySet());
		preencherLista(listRealizadasAteOBimestre,"C0005");
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:ReceitasRealizadasAteOBimestreMember",5));
		
		List listRealizadasPercentualAteOBimestre = new LinkedList(realizadasPercentualAteOBimestre.entrySet());
		preencherLista(listRealizadasPercentualAteOBimestre,"C0006");
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:ReceitasRealizadasPercentualAteOBimestreMember",6));
		
		List listSaldoReceita = new LinkedList(saldoReceita.entrySet());
		preencherLista(listSaldoReceita,"C0007");
		contexts.add(criarContext("dallelix-dim:EstagiosReceitaOrcamentariaAxis", 
				"dallelix-dim:SaldoReceitaMember",7));
		
		// The aggregate rows read the finished maps for codes "1", "2" and "7", so they must run
		// after the balance loop. Sorting runs last so that these rows are ordered together with
		// the per-code rows.
		receitaExcetoIntraOrcamentaria();
		subtotalDasReceitas();			
		subtotalDasReceitasComRefinanciamento();
		totalDasReceitas();
		ordenar(dallelixCors);

		return dallelixCors;
	}
	
	/**
	 * Adds a ReceitasExcetoIntraOrcamentarias row per column from codes "1" plus "2", but only
	 * when the sum is positive. The percentages use the summed totals rather than summing the
	 * per-code percentages: realized 300 + 100 against forecast 1500 + 500 gives 400 / 2000 * 100
	 * = 20.0.
	 */
	private void receitaExcetoIntraOrcamentaria(){
		
		if(previsaoInicial.get("1").doubleValue() + previsaoInicial.get("2").doubleValue() > 0){
			
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
					Util.parseDoubleToXML(previsaoInicial.get("1").doubleValue() + previsaoInicial.get("2").doubleValue()), "C0001"));
		}
		
		if(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() > 0){
		
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
					Util.parseDoubleToXML(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue()), "C0002"));
		}
		
		if(realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() > 0){
		
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
					Util.parseDoubleToXML(realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue()), "C0003"));
		}		
		
		if((previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue()) > 0){
			
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
					Util.parseDoubleToXML(Util.truncarValor((((realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue()))*100),2)), "C0004"));
		}
		
		if(realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() > 0){
			
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
					Util.parseDoubleToXML(realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue()), "C0005"));
		}
		
		if((previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue()) > 0){
			
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
					Util.parseDoubleToXML(Util.truncarValor((((realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue()))*100),2)), "C0006"));
		}
		
		if(saldoReceita.get("1").doubleValue() + saldoReceita.get("2").doubleValue() > 0){
			
			dallelixCors.add(new DallelixCor("ReceitasExcetoIntraOrcamentarias", 
				Util.parseDoubleToXML(saldoReceita.get("1").doubleValue() + saldoReceita.get("2").doubleValue()), "C0007"));
		}

	}
	
	/**
	 * Adds SubtotalDasReceitas rows for all seven columns from codes "1", "2" and "7" with no
	 * positivity check; the percentage columns divide the summed realized values by the summed
	 * updated forecast.
	 */
	private void subtotalDasReceitas(){
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(previsaoInicial.get("1").doubleValue() + previsaoInicial.get("2").doubleValue() + previsaoInicial.get("7").doubleValue()), "C0001"));
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()), "C0002"));
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() + realizadasNoBimestre.get("7").doubleValue()), "C0003"));
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(Util.truncarValor((((realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() + realizadasNoBimestre.get("7").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()))*100),2)), "C0004"));
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() + realizadasAteOBimestre.get("7").doubleValue()), "C0005"));
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(Util.truncarValor((((realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() + realizadasAteOBimestre.get("7").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()))*100),2)), "C0006"));
		
		dallelixCors.add(new DallelixCor("SubtotalDasReceitas", 
				Util.parseDoubleToXML(saldoReceita.get("1").doubleValue() + saldoReceita.get("2").doubleValue() + saldoReceita.get("7").doubleValue()), "C0007"));
	}
	
	/**
	 * Uses the same formulas as subtotalDasReceitas, only under the domain
	 * SubtotalReceitasComRefinanciamento.
	 */
	private void subtotalDasReceitasComRefinanciamento(){
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(previsaoInicial.get("1").doubleValue() + previsaoInicial.get("2").doubleValue() + previsaoInicial.get("7").doubleValue()), "C0001"));
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()), "C0002"));
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() + realizadasNoBimestre.get("7").doubleValue()), "C0003"));
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(Util.truncarValor((((realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() + realizadasNoBimestre.get("7").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()))*100),2)), "C0004"));
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() + realizadasAteOBimestre.get("7").doubleValue()), "C0005"));
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(Util.truncarValor((((realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() + realizadasAteOBimestre.get("7").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()))*100),2)), "C0006"));
		
		dallelixCors.add(new DallelixCor("SubtotalReceitasComRefinanciamento", 
				Util.parseDoubleToXML(saldoReceita.get("1").doubleValue() + saldoReceita.get("2").doubleValue() + saldoReceita.get("7").doubleValue()), "C0007"));
	}

	/**
	 * Uses the same formulas as subtotalDasReceitas, only under the domain TotalReceitas.
	 */
	private void totalDasReceitas(){
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(previsaoInicial.get("1").doubleValue() + previsaoInicial.get("2").doubleValue() + previsaoInicial.get("7").doubleValue()), "C0001"));
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()), "C0002"));
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() + realizadasNoBimestre.get("7").doubleValue()), "C0003"));
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(Util.truncarValor((((realizadasNoBimestre.get("1").doubleValue() + realizadasNoBimestre.get("2").doubleValue() + realizadasNoBimestre.get("7").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()))*100),2)), "C0004"));
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() + realizadasAteOBimestre.get("7").doubleValue()), "C0005"));
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(Util.truncarValor((((realizadasAteOBimestre.get("1").doubleValue() + realizadasAteOBimestre.get("2").doubleValue() + realizadasAteOBimestre.get("7").doubleValue())/(previsaoAtualizada.get("1").doubleValue() + previsaoAtualizada.get("2").doubleValue() + previsaoAtualizada.get("7").doubleValue()))*100),2)), "C0006"));
		
		dallelixCors.add(new DallelixCor("TotalReceitas", 
				Util.parseDoubleToXML(saldoReceita.get("1").doubleValue() + saldoReceita.get("2").doubleValue() + saldoReceita.get("7").doubleValue()), "C0007"));
	}
	
	/**
	 * Collections.sort is stable, so rows sharing a domain keep the order they were added in,
	 * which is column order C0001 to C0007 both for per-code rows and for aggregate rows.
	 */
	private void ordenar(List<DallelixCor> values){
		
		 Collections.sort(values, new Comparator<DallelixCor>()
		 {                                                    
		     @Override                                                   
		     public int compare(DallelixCor o1, DallelixCor o2)
		     {                                                           
		         return o1.getDomain().compareTo(o2.getDomain());    
		     }
		 });
	}

	/**
	 * Each entry is a code-to-Double map entry. The code selects the domain name from
	 * listDescrioes, and the number goes through Util.extrairDouble and Util.parseDoubleToXML to
	 * become the row's value text.
	 */
	private void preencherLista(List lista, String context){
		
		Iterator it = lista.iterator();
		
		while (it.hasNext()){
			
			Map.Entry entry = (Map.Entry) it.next();	
			
			String domain = listDescrioes.get(entry.getKey().toString());
			String value = Util.parseDoubleToXML(Util.extrairDouble(entry.getValue()));
			
			dallelixCors.add(new DallelixCor(domain, value,context));
		}	
	}

	
	/**
	 * Each key's length equals its level value, so the prefix compare in getReceitasRreo matches
	 * the code against exactly as many leading characters as it has. Putting "211" and "212" again
	 * leaves their level at 3.
	 */
	private Map<String,Integer> getListReceitas(){
		
		Map<String,Integer> receitas = new HashMap<String,Integer>();
		
		//N1
		receitas.put("1", 1);
		
		//N2
		receitas.put("11", 2);
		receitas.put("111", 3);
		receitas.put("112", 3);
		receitas.put("113", 3);
		receitas.put("12", 2);
		receitas.put("121", 3);
		receitas.put("122", 3);
		receitas.put("123", 3);
		receitas.put("13", 2);
		receitas.put("131", 3);
		receitas.put("132", 3);
		receitas.put("133", 3);
		receitas.put("134", 3);
		receitas.put("135", 3);
		receitas.put("136", 3);
		receitas.put("139", 3);
		receitas.put("14", 2);
		receitas.put("141", 3);
		receitas.put("142", 3);
		receitas.put("149", 3);
		receitas.put("15", 2);
		receitas.put("151", 3);
		receitas.put("152", 3);
		receitas.put("153", 3);
		receitas.put("159", 3);
		receitas.put("16", 2);
		receitas.put("17", 2);
		receitas.put("172", 3);
		receitas.put("173", 3);
		receitas.put("174", 3);
		receitas.put("175", 3);
		receitas.put("176", 3);
		receitas.put("177", 3);
		receitas.put("19", 2);
		receitas.put("191", 3);
		receitas.put("192", 3);
		receitas.put("193", 3);
		receitas.put("194", 3);
		receitas.put("199", 3);
		
		receitas.put("2", 1);
		receitas.put("21", 2);
		receitas.put("211", 3);
		receitas.put("212", 3);
		receitas.put("22", 2);
		receitas.put("221", 3);
		receitas.put("222", 3);
		receitas.put("23", 2);
		receitas.put("24", 2);
		receitas.put("242", 3);
		receitas.put("243", 3);
		receitas.put("244", 3);
		receitas.put("245", 3);
		receitas.put("246", 3);
		receitas.put("247", 3);
		receitas.put("248", 3);
		receitas.put("25", 2);
		receitas.put("252", 3);
		receitas.put("255", 3);
		receitas.put("259", 3);
		
		receitas.put("211", 3);
		receitas.put("2111", 4);
		receitas.put("211101", 6);
		receitas.put("2114", 4);
		receitas.put("212", 3);
		receitas.put("212", 3);
		
		//Intra Orçamentária
		receitas.put("7", 1);
		
		return receitas;
	}

	/**
	 * A later put replaces an earlier one for the same key, so "211" ends up as
	 * OperacoesDeCreditoRefinanciamento, "212" as
	 * OperacoesDeCreditoExternasRefinanciamentoContratual and "SOMA" as
	 * SubtotalReceitasComRefinanciamento.
	 */
	private void preencherDescricoes(Map<String,String> descricoes){
		descricoes.put("", "ReceitasExcetoIntraOrcamentarias");
		descricoes.put("1", "ReceitasCorrentes");
		descricoes.put("11", "ReceitaTributaria");
		descricoes.put("111", "Impostos");
		descricoes.put("112", "Taxas");
		descricoes.put("113", "ContribuicaoDeMelhoria");
		descricoes.put("12", "ReceitaDeContribuicoes");
		descricoes.put("121", "ContribuicoesSociais");
		descricoes.put("122", "ContribuicaoDeIntervencaoNoDominioEconomico");
		descricoes.put("123", "ContribuicaoDeIluminacaoPublica");
		descricoes.put("13", "ReceitaPatrimonial");
		descricoes.put("131", "ReceitasImobiliarias");
		descricoes.put("132", "ReceitasDeValoresMobiliarios");
		descricoes.put("133", "ReceitaDeConcessoesEPermissoes");
		descricoes.put("134", "CompensacoesFinanceiras");
		descricoes.put("135", "ReceitaDecorrenteDoDireitoDeExploracaoDeBensPublicosEmAreasDeDominioPublico");
		descricoes.put("136", "ReceitaDaCessaoDeDireitos");
		descricoes.put("139", "OutrasReceitasPatrimoniais");
		descricoes.put("14", "ReceitaAgropecuaria");
		descricoes.put("141", "ReceitaDaProducaoVegetal");
		descricoes.put("142", "ReceitaDaProducaoAnimalEDerivados");
		descricoes.put("149", "OutrasReceitasAgropecuarias");
		descricoes.put("15", "ReceitaIndustrial");
		descricoes.put("151", "ReceitaDaIndustriaExtrativaMineral");
		descricoes.put("152", "ReceitaDaIndustriaDeTransformacao");
		descricoes.put("153", "ReceitaDaIndustriaDeConstrucao");
		descricoes.put("159", "OutrasReceitasIndustriais");
		descricoes.put("16", "ReceitaDeServicos");
		descricoes.put("17", "TransferenciasCorrentes");
		descricoes.put("172", "TransferenciasCorrentesIntergovernamentais");
		descricoes.put("173", "TransferenciasCorrentesDeInstituicoesPrivadas");
		descricoes.put("174", "TransferenciasCorrentesDoExterior");
		descricoes.put("175", "TransferenciasCorrentesDePessoas");
		descricoes.put("176", "TransferenciasCorrentesDeConvenios");
		descricoes.put("177", "TransferenciasCorrentesParaOCombateAFome");
		descricoes.put("19", "OutrasReceitasCorrentes");
		descricoes.put("191", "MultasEJurosDeMora");
		descricoes.put("192", "IndenizacoesERestituicoes");
		descricoes.put("193", "ReceitaDaDividaAtiva");
		descricoes.put("194", "ReceitaDecorrentesDeAportesPeriodicosParaAmortizacaoDeDeficitAtuarialDoRPPS");
		descricoes.put("199", "ReceitasCorrentesDiversas");
		
		descricoes.put("2", "ReceitasDeCapital");
		descricoes.put("21", "ReceitasDeOperacoesDeCredito");
		descricoes.put("211", "OperacoesDeCreditoInternas");
		descricoes.put("212", "OperacoesDeCreditoExternas");
		descricoes.put("22", "AlienacaoDeBens");
		descricoes.put("221", "AlienacaoDeBensMoveis");
		descricoes.put("222", "AlienacaoDeBensImoveis");
		descricoes.put("23", "AmortizacoesDeEmprestimos");
		descricoes.put("24", "TransferenciasDeCapital");
		descricoes.put("242", "TransferenciasDeCapitalIntergovernamentais");
		descricoes.put("243", "TransferenciasDeCapitalDeInstituicoesPrivadas");
		descricoes.put("244", "TransferenciasDeCapitalDoExterior");
		descricoes.put("245", "TransferenciasDeCapitalDePessoas");
		descricoes.put("246", "TransferenciasDeCapitalDeOutrasInstituicoesPublicas");
		descricoes.put("247", "TransferenciasDeCapitalDeConvenios");
		descricoes.put("248", "TransferenciasDeCapitalParaOCombateAFome");
		descricoes.put("25", "OutrasReceitasDeCapital");
		descricoes.put("252", "IntegralizacaoDoCapitalSocial");
		descricoes.put("255", "DividaAtivaProvenienteDeAmortizacaoDeEmprestimosEFinanciamentosConcedidos");
		descricoes.put("259", "RREO1OutrasReceitasDeCapital");		
		
		descricoes.put("SOMA", "SubtotalDasReceitas");
		
		descricoes.put("211", "OperacoesDeCreditoRefinanciamento");
		descricoes.put("2111", "OperacoesDeCreditoInternasRefinanciamento");
		descricoes.put("211101", "OperacoesDeCreditoInternasRefinanciamentoMobiliaria");
		descricoes.put("2114", "OperacoesDeCreditoInternasRefinanciamentoContratual");
		descricoes.put("212", "OperacoesDeCreditoExternasRefinanciamento");
		descricoes.put("", "OperacoesDeCreditoExternasRefinanciamentoMobiliaria");
		descricoes.put("212", "OperacoesDeCreditoExternasRefinanciamentoContratual");
		
		descricoes.put("SOMA", "SubtotalReceitasComRefinanciamento");
		
		descricoes.put("", "Deficit");
		descricoes.put("", "TotalReceitas");
		descricoes.put("", "SaldoDeExerciciosAnterioresUtilizadosParaCreditosAdicionais");
		descricoes.put("", "SuperavitFinanceiro");
		descricoes.put("", "ReaberturaDeCreditosAdicionais");
		
		descricoes.put("7", "ReceitasIntraOrcamentariasTotal");
	}

	/**
	 * Returns the pooled list itself, which is null until an organ's months have all loaded.
	 */
	public List<ContaCorrente> getContasCorrentes() {
		return contasCorrentes;
	}

	/**
	 * A non-null list set here receives the loaded accounts on the next getReceitasRreo call,
	 * because that method appends to an existing list.
	 */
	public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
		this.contasCorrentes = contasCorrentes;
	}

	/**
	 * Returns the list itself; each getReceitasRreo call adds seven contexts to it.
	 */
	public List<Context> getContexts() {
		return contexts;
	}
	

}
