/*
 * Maps account numbers to Elemento flag sets that say which attributes each current-account type
 * (1 to 36, skipping 13) requires. For each type, getElemento builds the flags and Funcao supplies
 * the accounts of that type for the year in Global.exercicio. getElementoCorrente fills a static
 * map once, on first use, and serves every later lookup from it. getElementoContabilCorrente
 * rebuilds a one-entry map for the given plan id on every call, merging the flags of every type
 * that returns accounts. Both read the connection from the static acesso, so setAcesso must run
 * before the first lookup.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContasCorrentes {

	/**
	 * Keyed by the integer that Util.extrairInteiro pulls from each account string. When an
	 * account is listed under several types, the highest type number wins, because put replaces
	 * the earlier entry. For example, an account under types 2 and 7 keeps type 7's flags.
	 */
	private static HashMap<Integer, Elemento> mapa;
	/**
	 * Holds at most one key, the parsed plan id. It is replaced by a fresh map on each
	 * iniciarContabil call, so no result carries over between plans.
	 */
	private static HashMap<Integer, Elemento> mapaContabil;
	/**
	 * Static, so the value given to any instance through setAcesso is shared by every caller.
	 */
	private static Acesso acesso; 
	
	/**
	 * Fills mapa with one entry per account found for each type, using the connection from acesso.
	 * acesso must already be set, or getEddyConexao is called on null.
	 */
	private static void iniciar(){
	
	mapa = new HashMap<Integer,Elemento>();
	EddyConnection transacao = acesso.getEddyConexao();
	List<String> contasContaCorrente = new ArrayList<String>();
		
	int exercicio = Global.exercicio;
	
	// Type 13 is skipped, so its accounts never enter the map. getElemento has no case for 13
	// anyway and would return the default Elemento.
	for (int i = 1; i <= 36; i++) {
		if(i != 13) {
			Elemento e = getElemento(i); 
			// The empty list made here is replaced at once by the query result. The loop below
			// sees only the returned accounts.
			contasContaCorrente=new ArrayList<String>();
			contasContaCorrente  = Funcao.getContasContaCorrente(transacao, Integer.toString(i),exercicio);
			
			
			for (String conta : contasContaCorrente) {
				mapa.put(Util.extrairInteiro(conta),e);
			}
			
		}
	}
	
	}
	
	/**
	 * Gathers the flags for one plan id across all types. A type counts if its query for this plan
	 * returns at least one account, whatever the account strings are, since the key is always
	 * id_plano.
	 */
	private static void iniciarContabil(String id_plano){
		
		mapaContabil = new HashMap<Integer,Elemento>();
		EddyConnection transacao = acesso.getEddyConexao();
		List<String> contasContabeisCorrente = new ArrayList<String>();
			
		int exercicio = Global.exercicio;
		
		for (int i = 1; i <= 36; i++) {
			if(i != 13) {
				Elemento e = getElemento(i); 
				contasContabeisCorrente=new ArrayList<String>();
				contasContabeisCorrente  = Funcao.getContasContabilCorrente(transacao, Integer.toString(i),exercicio, id_plano);				
				
				
				// Merging only ever sets flags to true, never clears them, so the stored flags are
				// the union of every matching type. For example, if types 3 and 25 both return
				// accounts, the entry first takes type 3's fornecedor and then gains contrato from
				// type 25.
				for (String conta : contasContabeisCorrente) {
					// une os atributos de todas as contas correntes encontradas para o plano
					if(mapaContabil.containsKey(Integer.parseInt(id_plano))){
						
						if(e.ano) mapaContabil.get(Integer.parseInt(id_plano)).ano=e.ano;														
						if(e.aplicacao) mapaContabil.get(Integer.parseInt(id_plano)).aplicacao=e.aplicacao;
						if(e.ato) mapaContabil.get(Integer.parseInt(id_plano)).ato=e.ato;																			
						if(e.concessor) mapaContabil.get(Integer.parseInt(id_plano)).concessor=e.concessor;																
						if(e.conta) mapaContabil.get(Integer.parseInt(id_plano)).conta=e.conta;																								
						if(e.contrapartida) mapaContabil.get(Integer.parseInt(id_plano)).contrapartida=e.contrapartida;				
						if(e.contrato) mapaContabil.get(Integer.parseInt(id_plano)).contrato=e.contrato;																							
						if(e.contribuicao) mapaContabil.get(Integer.parseInt(id_plano)).contribuicao=e.contribuicao;														
						if(e.convenio) mapaContabil.get(Integer.parseInt(id_plano)).convenio=e.convenio;																			
						if(e.dtAnulacao) mapaContabil.get(Integer.parseInt(id_plano)).dtAnulacao=e.dtAnulacao;													
						if(e.dtCancelamento) mapaContabil.get(Integer.parseInt(id_plano)).dtCancelamento=e.dtCancelamento;																	
						if(e.dtConcessao) mapaContabil.get(Integer.parseInt(id_plano)).dtConcessao=e.dtConcessao;																								
						if(e.dtDevolucao) mapaContabil.get(Integer.parseInt(id_plano)).dtDevolucao=e.dtDevolucao;				
						if(e.dtEmissao) mapaContabil.get(Integer.parseInt(id_plano)).dtEmissao=e.dtEmissao;																							
						if(e.dtInscricao) mapaContabil.get(Integer.parseInt(id_plano)).dtInscricao=e.dtInscricao;														
						if(e.dtLancamento) mapaContabil.get(Integer.parseInt(id_plano)).dtLancamento=e.dtLancamento;																			
						if(e.dtLiquidacao) mapaContabil.get(Integer.parseInt(id_plano)).dtLiquidacao=e.dtLiquidacao;													
						if(e.dtPagamento) mapaContabil.get(Integer.parseInt(id_plano)).dtPagamento=e.dtPagamento;																	
						if(e.dtPrestContas) mapaContabil.get(Integer.parseInt(id_plano)).dtPrestContas=e.dtPrestContas;																								
						if(e.dtPublicacao) mapaContabil.get(Integer.parseInt(id_plano)).dtPublicacao=e.dtPublicacao;				
						if(e.dtQuitacao) mapaContabil.get(Integer.parseInt(id_plano)).dtQuitacao=e.dtQuitacao;																							
						if(e.dtRecebimento) mapaContabil.get(Integer.parseInt(id_plano)).dtRecebimento=e.dtRecebimento;														
						if(e.dtReforco) mapaContabil.get(Integer.parseInt(id_plano)).dtReforco=e.dtReforco;																			
						if(e.dtVencimento) mapaContabil.get(Integer.parseInt(id_plano)).dtVencimento=e.dtVencimento;													
						if(e.empenho) mapaContabil.get(Integer.parseInt(id_plano)).empenho=e.empenho;
						if(e.fichaDespesa) mapaContabil.get(Integer.parseInt(id_plano)).fichaDespesa=e.fichaDespesa;
						if(e.fornecedor) mapaContabil.get(Integer.parseInt(id_plano)).fornecedor=e.fornecedor;
						if(e.mes) mapaContabil.get(Integer.parseInt(id_plano)).mes=e.mes;
						if(e.mesDia) mapaContabil.get(Integer.parseInt(id_plano)).mesDia=e.mesDia;
						if(e.numProcesso) mapaContabil.get(Integer.parseInt(id_plano)).numProcesso=e.numProcesso;
						if(e.orgao) mapaContabil.get(Integer.parseInt(id_plano)).orgao=e.orgao;
						if(e.periodoAplicacao) mapaContabil.get(Integer.parseInt(id_plano)).periodoAplicacao=e.periodoAplicacao;
						if(e.recebedor) mapaContabil.get(Integer.parseInt(id_plano)).recebedor=e.recebedor;
						if(e.receita) mapaContabil.get(Integer.parseInt(id_plano)).receita=e.receita;
						if(e.recurso) mapaContabil.get(Integer.parseInt(id_plano)).recurso=e.recurso;
						if(e.tipoLancamento) mapaContabil.get(Integer.parseInt(id_plano)).tipoLancamento=e.tipoLancamento;
					}else
						mapaContabil.put(Integer.parseInt(id_plano),e);
					
					}
				
			}
		}
		
		}
	
	/**
	 * The map is built only when it is still null. Every later call reuses it without querying
	 * again.
	 */
	public static Elemento getElementoCorrente(String id_plano){
		if (mapa == null) {
			iniciar();
		}
		int p;
		// A non-numeric id gives null, the same result as an id with no matching account, so
		// callers cannot tell the two apart.
		try {
			p = Integer.parseInt(id_plano);
		} catch (NumberFormatException ex) {
			return null;
		}
		return mapa.get(p);
		
	}
	
	/**
	 * Rebuilds mapaContabil before every lookup, which runs one query per type (35 in all) each
	 * time.
	 */
	public static Elemento getElementoContabilCorrente(String id_plano){
		
		
		iniciarContabil(id_plano);		
		
		int p;
		try {
			p = Integer.parseInt(id_plano);
		} catch (NumberFormatException ex) {
			return null;
		}
		return mapaContabil.get(p);
		
	}
	
	/**
	 * An instance method that reads the static field, so every instance returns the same
	 * connection holder.
	 */
	public Acesso getAcesso() {
		return acesso;
	}
	
	/**
	 * Writes the static field, so the latest call from any instance replaces the access object for
	 * all lookups in both maps.
	 */
	public void setAcesso(Acesso acesso) {
		ContasCorrentes.acesso=acesso;
	}
		
		
	/**
	 * Returns a new Elemento whose set flags are the attributes the given type requires. Type 13
	 * and any number outside 1 to 36 fall to default, which sets no flag. Several types share
	 * identical flag sets. For example, 7, 27 and 31 all set fichaDespesa, recurso and aplicacao.
	 */
	private static Elemento getElemento(int conta) {
		Elemento e;
		switch (conta) {
		case 1:
			e = new Elemento();
			e.aplicacao = true;
			e.recurso = true;
			break;
		case 2:
			e = new Elemento();
			e.conta = true;
			e.recurso = true;
			e.aplicacao = true;
			break;
		case 3:
			e = new Elemento();
			e.fornecedor = true;
			break;
		case 4:
			e = new Elemento();
			e.receita = true;
			break;
		case 5:
			e = new Elemento();
			e.receita = true;
			e.aplicacao = true;
			e.recurso = true;
			break;
		case 6:
			e = new Elemento();
			e.receita = true;
			e.aplicacao = true;
			e.recurso = true;
			e.mes = true;
			break;
		case 7:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			break;
		case 8:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			e.dtPublicacao = true;
			e.ato = true;
			break;
		case 9:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			e.fornecedor = true;
			e.empenho = true;
			e.dtEmissao = true;
			break;
		case 10:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtReforco = true;
			break;
		case 11:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtAnulacao = true;
			break;
		case 12:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			e.mes = true;
			break;
		case 14:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtVencimento = true;
			break;
		case 15:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtInscricao = true;
			break;
		case 16:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtPagamento = true;
			break;
		case 17:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtCancelamento = true;
			break;
		// Builds the Elemento in a separate local and then assigns it to e. The result is the same
		// as in the other cases.
		case 18:
			Elemento e1 = new Elemento();
			e1.receita = true;
			e1.recurso = true;
			e1.aplicacao = true;
			e1.mesDia = true;
			e = e1;
			break;
		case 19:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.fornecedor = true;
			e.periodoAplicacao = true;
			e.dtPagamento = true;
			break;
		case 20:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.fornecedor = true;
			e.dtPrestContas = true;
			break;
		case 21:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.fornecedor = true;
			e.dtDevolucao = true;
			break;
		case 22:
			e = new Elemento();
			e.fornecedor = true;
			e.convenio = true;
			e.dtConcessao = true;
			break;
		case 23:
			e = new Elemento();
			e.convenio = true;
			e.fornecedor = true;
			e.dtRecebimento = true;
			break;
		case 24:
			e = new Elemento();
			e.fornecedor = true;
			e.convenio = true;
			e.dtQuitacao = true;
			break;
		case 25:
			e = new Elemento();
			e.fornecedor = true;
			e.contrato = true;
			break;
		case 26:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			e.numProcesso = true;
			e.dtEmissao = true;
			break;
		case 27:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			break;
		case 28:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			break;
		case 29:
			e = new Elemento();
			e.fichaDespesa = true;
			e.empenho = true;
			e.dtLiquidacao = true;
			break;
		case 30:
			e = new Elemento();
			e.orgao = true;
			e.contrapartida = true;
			e.tipoLancamento = true;
			e.dtLancamento = true;
			break;
		case 31:
			e = new Elemento();
			e.fichaDespesa = true;
			e.recurso = true;
			e.aplicacao = true;
			break;
		case 32:
			e = new Elemento();
			e.orgao = true;
			break;
		case 33:
			e = new Elemento();
			e.concessor = true;
			e.recebedor = true;
			e.recurso = true;
			e.aplicacao = true;
			e.mes = true;
			break;
		case 34:
			e = new Elemento();
			e.concessor = true;
			e.recebedor = true;
			e.recurso = true;
			e.aplicacao = true;
			e.contribuicao = true;
			e.ano = true;
			e.mes = true;
			break;
		case 35:
			e = new Elemento();
			e.fornecedor = true;
			e.recurso = true;
			e.aplicacao = true;
			e.contrato = true;
			e.dtRecebimento = true;
			break;
		case 36:
			// Like case 30, but without orgao.
			Elemento e2 = new Elemento();
			e2.contrapartida = true;
			e2.tipoLancamento = true;
			e2.dtLancamento = true;
			e = e2;
			break;
		default:
			e = new Elemento();
		}
		return e;
	}

}
