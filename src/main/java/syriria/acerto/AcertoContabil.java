/*
 * Reconciles the monthly accounting balance already sent (the "errado" list) with the balance
 * computed now (the "certo" list) and builds the list of movements to send as a correction.
 * gerarCorrecao indexes both lists by CodigoContabil_, then walks the sent entries and the current
 * entries in turn, passing, adjusting, zeroing or adding each one according to the month, the
 * document type and fixed per-account ignore sets. Each account it touches queues the account
 * returned by AcertoCorrente.getPrimeiroPai, and reverSomadores re-sums those summing accounts
 * from their children in the output. For the closing document (month 14) a second pass prunes
 * entries without opening balance and re-sums again. reconstruirEntidadeAgregadora is a separate
 * static step that rebuilds the entity-0 rows by accumulating every other entity.
 */
package syriria.acerto;

import syriria.LogInterface;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AcertoContabil {

	/**
	 * Per-period ignore sets, keyed by the 9-digit account code; gerarCorrecao and
	 * alterarParaAcerto test them against the month and the closing flags to leave an account as
	 * it was sent.
	 */
	private Set<String> contasIgnorarCredJanDez;
	private Set<String> contasIgnorarDebJanDez = AcertoContabil.getContasIgnorarDebitoJaneiroAteDezembro();
	private Set<String> contasIgnorarDebJan = AcertoContabil.getContasIgnorarDebitoJaneiro();
	private Set<String> contasIgnorarJanNov = AcertoContabil.getContasIgnorarJaneiroAteNovembro();
	private Set<String> contasIgnorarJanAteMes13;
	private Set<String> contasIgnorarTudoMenosJaneiro;

	private Acesso acesso;

	/**
	 * Inputs of gerarCorrecao: the balance previously sent and the one computed now; entries are
	 * mutated in place and may end up in the returned list.
	 */
	private List<MovimentoMensal_> movimentosErrado;
	private List<MovimentoMensal_> movimentosCerto;

	/**
	 * Set from tipoDocumento in the constructor; both can be true if the string holds both
	 * markers.
	 */
	boolean mes14;
	boolean mes13;

	/**
	 * Entities whose sent rows are copied to the output untouched and whose current rows are
	 * dropped.
	 */
	private Set<Integer> entidadesIgnorar = new HashSet<Integer>();
	private LogInterface interf;
	private int mes;
	private boolean isolado;
	private boolean conjunto;

	/**
	 * Reset at the start of each gerarCorrecao call and only printed as a summary.
	 */
	private int count_removidos = 0;
	private int count_alterados = 0;
	private int count_inseridos = 0;

	private int id_exercicio;
	/**
	 * Static lists overwritten by every constructor call, so all instances share the lists of the
	 * most recent construction.
	 */
	private static List<String> contasIgnorarJaneiro2020 = new ArrayList<String>();
	private static List<String> contasIgnorarAbril2020 = new ArrayList<String>();

	public void addEntidadeIgnorar(int codEntidade) {

		entidadesIgnorar.add(codEntidade);
	}

	/**
	 * Only stores its arguments and derives flags; all database-dependent work except the two
	 * account list loads happens in gerarCorrecao. tipoDocumento must not be null because indexOf
	 * is called on it.
	 */
	public AcertoContabil(Acesso acesso, List<MovimentoMensal_> contErrado, List<MovimentoMensal_> contCerto, String tipoDocumento,
			LogInterface interf, int mes, int id_exercicio) {

		this.movimentosErrado = contErrado;
		this.movimentosCerto = contCerto;
		this.acesso = acesso;
		this.interf = interf;
		this.mes = mes;
		this.id_exercicio = id_exercicio;
		// Plain substring tests: "ENCERRAMENTO-14" anywhere in the document type sets mes14, and
		// so on.
		mes14 = tipoDocumento.indexOf("ENCERRAMENTO-14") != -1;
		mes13 = tipoDocumento.indexOf("ENCERRAMENTO-13") != -1;
		isolado = tipoDocumento.indexOf("ISOLADO") != -1;
		conjunto = tipoDocumento.indexOf("CONJUNTO") != -1;

		contasIgnorarTudoMenosJaneiro = getContasIgnorarTudoMenosJaneiro(id_exercicio);
		contasIgnorarCredJanDez = getContasIgnorarCreditoJaneiroAteDezembro();
		contasIgnorarJanAteMes13 = AcertoContabil.getContasIgnorarJaneiroAte13(id_exercicio);

		// Both lists use Global.exercicio rather than the id_exercicio argument; the codes "36"
		// and "9" are passed to Funcao.getContasContaCorrente as they stand.
		contasIgnorarJaneiro2020 = Funcao.getContasContaCorrente(acesso.getEddyConexao(), "36", Global.exercicio);
		contasIgnorarAbril2020 = Funcao.getContasContaCorrente(acesso.getEddyConexao(), "9", Global.exercicio);


	}

	static Set<String> getContasIgnorarJaneiroAteNovembro() {
		Set<String> ret = new HashSet<String>();

		ret.add("632100000");

		return ret;
	}

	/**
	 * Built from Global.exercicio: in 2020 it adds the static list loaded with code "36" plus one
	 * fixed account, in 2021 a fixed block of accounts, and one account in every year.
	 */
	static Set<String> getContasIgnorarJaneiro() {
		Set<String> ret = new HashSet<String>();

		if (Global.exercicio == 2020) {
			for (int i = 0; i < contasIgnorarJaneiro2020.size(); i++) {
				ret.add(contasIgnorarJaneiro2020.get(i));
			}

			ret.add("895510000");
		}
		ret.add("812210102");
		

		if(Global.exercicio == 2021) {
			ret.add("811210102");
			ret.add("811210103");
			ret.add("811210104");
			ret.add("811210105");
			ret.add("811210106");
			ret.add("811210107");
			ret.add("811210108");
			ret.add("811210109");
			ret.add("811210110");
			ret.add("811210111");
			ret.add("811210112");
			ret.add("812210102");
			ret.add("812210103");
			ret.add("812210104");
			ret.add("812210105");
			ret.add("812210106");
			ret.add("812210107");
			ret.add("812210108");
			ret.add("812210109");
			ret.add("812210110");
			ret.add("812210111");
			ret.add("812210112");
		}

		return ret;
	}
	
	/**
	 * Copies the static list loaded in the constructor with code "9" into a new set; it is empty
	 * until a constructor has run.
	 */
	static Set<String> getContasIgnorarCC09(){
		Set<String> ret = new HashSet<String>();
		for (int i = 0; i < contasIgnorarAbril2020.size(); i++) {
		ret.add(contasIgnorarAbril2020.get(i));
			 }
		return ret;
	}
	

	/**
	 * The id_exercicio parameter is not read, so every year gets the same set.
	 */
	static Set<String> getContasIgnorarJaneiroAte13(int id_exercicio) {
		Set<String> ret = new HashSet<String>();

		ret.add("521210100");
		ret.add("522110100");
		ret.add("522910200");
		ret.add("632100000");
		ret.add("532200000");
		ret.add("113810800");
		ret.add("211110101");
		ret.add("821110000");
		ret.add("522120201");
		ret.add("622110000");
		ret.add("522130200");
		ret.add("522139900");

		return ret;
	}

	/**
	 * Returns an empty set for every year, so the mes != 1 checks that use it in gerarCorrecao
	 * match no account.
	 */
	static Set<String> getContasIgnorarTudoMenosJaneiro(int exercicio) {
		Set<String> ret = new HashSet<String>();

		return ret;
	}

	/**
	 * Accounts whose missing or differing entries are left out of the correction for months 1 to
	 * 12; gerarCorrecao and alterarParaAcerto test it together with the debit set with the same
	 * month rule.
	 */
	static Set<String> getContasIgnorarCreditoJaneiroAteDezembro() {
		Set<String> ret = new HashSet<String>();

		ret.add("632100000");
		ret.add("531200000");
		ret.add("531700000");
		ret.add("532200000");

		ret.add("532700000");
		ret.add("521210100");
		ret.add("521210200");
		ret.add("522110100");
		
		ret.add("522190101");
		ret.add("522190201");
		ret.add("522910200");
		ret.add("521210000");
		ret.add("522110000");
		ret.add("522190301");
		ret.add("832110000");

		ret.add("622910100");

		ret.add("522120201");
		ret.add("622110000");
		ret.add("522130200");
		ret.add("522139900");

		return ret;
	}

	static Set<String> getContasIgnorarDebitoJaneiroAteDezembro() {
		Set<String> ret = new HashSet<String>();

		ret.add("632100000");
		ret.add("531200000");
		ret.add("531700000");
		ret.add("532200000");
		ret.add("532700000");
		ret.add("521210200");
		
		ret.add("522190201");
		ret.add("521210000");
		ret.add("522110000");
		ret.add("522190301");
		ret.add("832110000");
		
		ret.add("522910300");

		ret.add("522120201");
		ret.add("622110000");
		ret.add("522130200");
		ret.add("522139900");

		return ret;
	}

	/**
	 * Applies only when mes == 1.
	 */
	static Set<String> getContasIgnorarDebitoJaneiro() {
		Set<String> ret = new HashSet<String>();

		ret.add("821110200");

		return ret;
	}

	// Contas cujo movimento é desconsiderado no encerramento (mês 14).
	public static boolean ignorarContaMes14(String conta) {
		
		// The set is rebuilt on every call, so each lookup allocates; duplicate adds are harmless
		// in a HashSet.
		HashSet<String> set = new HashSet<String>();

		set.add("113119900");
		set.add("113110199");
		set.add("211110106");
		set.add("218810111");
		set.add("218810113");
		set.add("218810115");
		set.add("712300200");
		set.add("812300201");
		set.add("892110000");
		set.add("892120000");
		set.add("892210000");
		set.add("892220000");
		set.add("632100000");
		set.add("113110115");
		set.add("832110100");
		set.add("812311901");
		set.add("218810199");
		set.add("896220100");
		set.add("896220200");
		set.add("895610100");
		set.add("895610200");
		set.add("895620100");
		set.add("895620200");
		set.add("821110100");
		set.add("821110200");
		set.add("812319902");
		set.add("113110400");
		set.add("218920100");
		set.add("812319902");
		set.add("821120100");
		set.add("821120200");
		set.add("895310000");
		set.add("895510000");
		set.add("895730000");
		set.add("896210100");
		set.add("896220500");
		
		set.add("812210102");
		set.add("812210103");
		set.add("811210103");
		
		return set.contains(conta);
	}

	/**
	 * Returns the movements to send. Outcomes per key: sent only and not ignored becomes an
	 * exclusion, current only becomes an inclusion, present in both but different becomes an
	 * adjusted current entry, and equal entries pass through as the current entry.
	 */
	public ArrayList<MovimentoMensal_> gerarCorrecao() {
		// For years before 2011 no entity is passed through, whatever addEntidadeIgnorar
		// registered.
		if(this.id_exercicio < 2011) {
			this.entidadesIgnorar.clear();
		}		
		
		// Keys rely on CodigoContabil_ equality; if a list holds the same key twice, the later
		// entry replaces the earlier one.
		Map<CodigoContabil_, MovimentoMensal_> mapaErrado = new HashMap<CodigoContabil_, MovimentoMensal_>(movimentosErrado.size(), 1);
		Map<CodigoContabil_, MovimentoMensal_> mapaCorreto = new HashMap<CodigoContabil_, MovimentoMensal_>(movimentosCerto.size(), 1);

		Set<CodigoContabil_> codigosSomadorRever = new HashSet<CodigoContabil_>();

		// Entity 0 rows are never reconciled here; reconstruirEntidadeAgregadora rebuilds them
		// separately.
		for (MovimentoMensal_ mm : movimentosErrado) {
			if (mm.getCodigoContabil().getEntidadeCtb() == 0) {
				continue;
			}
			mapaErrado.put(mm.getCodigoContabil(), mm);
		}

		for (MovimentoMensal_ mm : movimentosCerto) {
			if (mm.getCodigoContabil().getEntidadeCtb() == 0) {
				continue;
			}
			mapaCorreto.put(mm.getCodigoContabil(), mm);
		}

		ArrayList<MovimentoMensal_> saida = new ArrayList<MovimentoMensal_>(movimentosCerto.size());

		count_removidos = 0;
		count_alterados = 0;
		count_inseridos = 0;

		HashSet<Integer>  entidades = new HashSet<Integer>();
		
		for (MovimentoMensal_ mm : mapaErrado.values()) {
			// Sent rows of ignored entities go out unchanged, and their entity is not added to the
			// set used for the January de-para step.
			if (entidadesIgnorar.contains(mm.getCodigoContabil().getEntidadeCtb())) {
				saida.add(mm);
				continue;
			}
			entidades.add(mm.getCodigoContabil().getEntidadeCtb());

			// Accounts frozen for this period keep the sent values, but their summing parent is
			// still queued, because children may have changed.
			if (   (mes <= 11 && contasIgnorarJanNov.contains(mm.getCodigoContabil().getContaContabil()))
					|| (mes13 && contasIgnorarJanAteMes13.contains(mm.getCodigoContabil().getContaContabil()))
					|| (mes14 && AcertoContabil.ignorarContaMes14(mm.getCodigoContabil().getContaContabil()))
					|| (mes != 1 && contasIgnorarTudoMenosJaneiro.contains(mm.getCodigoContabil().getContaContabil())) ) {

				// The code is cloned before its account is replaced, so the key stored in
				// mapaErrado is not altered.
				CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();

				cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
				codigosSomadorRever.add(cod_pai);
				saida.add(mm);
				continue;
			}

			// Sent but no longer present: the row must be zeroed out unless a credit or debit
			// ignore set covers it, in which case it is dropped from the output entirely.
			if (!mapaCorreto.containsKey(mm.getCodigoContabil())) {

				CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();

				cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
				if (cod_pai.getContaContabil() != null) {
					if (!codigosSomadorRever.contains(cod_pai)) {
						codigosSomadorRever.add(cod_pai);
					}
				}

				if (  (mes <= 12 && contasIgnorarCredJanDez.contains(mm.getCodigoContabil().getContaContabil()))
						|| (mes <= 12 && contasIgnorarDebJanDez.contains(mm.getCodigoContabil().getContaContabil()))
						|| (mes == 1 && contasIgnorarDebJan.contains(mm.getCodigoContabil().getContaContabil()))) {
					continue;
				}
				alterarParaExclusao(mm);

				// After alterarParaExclusao the movements equal the opening balance and the final
				// is 0, so this test is true exactly when the opening balance was 0; such a row
				// carries nothing and is not sent.
				if (mm.getMovimentoContabil().getSaldoInicialDbl() == 0
						&& mm.getMovimentoContabil().getMovimentoCreditoDbl() == 0
						&& mm.getMovimentoContabil().getMovimentoDebitoDbl() == 0
						&& mm.getMovimentoContabil().getSaldoFinalDbl() == 0) {
				} else {
					saida.add(mm);
					this.count_removidos++;
				}
				continue;
			}

			// Present on both sides: the current entry is what goes out, adjusted so that it
			// starts from the opening balance that was sent.
			MovimentoMensal_ mm_correto = mapaCorreto.get(mm.getCodigoContabil());

			if (!AcertoContabil.valoresEquivalem(mm, mm_correto)) {
				CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();

				cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
				if (cod_pai.getContaContabil() != null) {
					if (!codigosSomadorRever.contains(cod_pai)) {
						codigosSomadorRever.add(cod_pai);
					}
				}

				// A false return means the account is in an ignore set, so the sent row is kept
				// and the change is not counted.
				if (!alterarParaAcerto(mm, mm_correto)) {
					saida.add(mm);
					continue;
				}
				count_alterados++;
			}
			// Equal rows also go out as the current object, so the output holds current entries
			// wherever both sides exist.
			saida.add(mm_correto);
		}

		// Second pass: only keys absent from the sent list produce output here; keys present on
		// both sides were emitted in the first loop.
		for (MovimentoMensal_ mm : mapaCorreto.values()) {
			// Skipped without output, since the first loop already copied the sent rows of these
			// entities.
			if (entidadesIgnorar.contains(mm.getCodigoContabil().getEntidadeCtb())) {
				continue;
			}
			entidades.add(mm.getCodigoContabil().getEntidadeCtb());

			// Frozen accounts are not emitted from this side (the sent row already was), only
			// their parent is queued.
			if (mes <= 11 && contasIgnorarJanNov.contains(mm.getCodigoContabil().getContaContabil())
					|| mes13 && contasIgnorarJanAteMes13.contains(mm.getCodigoContabil().getContaContabil())
					|| mes14 && AcertoContabil.ignorarContaMes14(mm.getCodigoContabil().getContaContabil())
					|| (mes != 1 && contasIgnorarTudoMenosJaneiro.contains(mm.getCodigoContabil().getContaContabil()))) {

				CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();
				
				cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
				codigosSomadorRever.add(cod_pai);
				continue;
			}

			if (!mapaErrado.containsKey(mm.getCodigoContabil())) {

				CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();
				cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
				if (cod_pai.getContaContabil() != null) {
					if (!codigosSomadorRever.contains(cod_pai)) {
						codigosSomadorRever.add(cod_pai);
					}
				}

				// Unless ignored, a new row is emitted with its opening balance moved into
				// movements by alterarParaInclusao.
				if ( (mes <= 12 && contasIgnorarCredJanDez.contains(mm.getCodigoContabil().getContaContabil()))
						|| (mes <= 12 && contasIgnorarDebJanDez.contains(mm.getCodigoContabil().getContaContabil()))
						|| (mes == 1 && contasIgnorarDebJan.contains(mm.getCodigoContabil().getContaContabil()))) {
				} else {
					alterarParaInclusao(mm);
					saida.add(mm);
					count_inseridos++;
				}
			}
		}

		// Em janeiro, revê os somadores das contas de destino do de-para (somente 2015)
	
		if (mes == 1) {

			// Only 2015 has a de-para map; for other years it stays empty and the loop below adds
			// nothing.
			Map<String, String> dePara = null;
			
			if(id_exercicio == 2015) {
				dePara = ExportarContasCorrentes.getMapaContas2015Etapa0(this.acesso);
				dePara.putAll(ExportarContasCorrentes.getMapaContas2015Etapa1(this.acesso));
				dePara.putAll(ExportarContasCorrentes.getMapaContas2015Etapa2(this.acesso));
				dePara.putAll(ExportarContasCorrentes.getMapaContas2015Etapa3(this.acesso));
			}

			if(dePara==null){
				dePara = new HashMap<String, String>();
			}

			HashSet<CodigoContabil_> novasContas = new HashSet<CodigoContabil_>();

			// The parent is looked up inside the entity loop although it depends only on conta, so
			// one query runs per entity and account pair.
			for(String conta : dePara.values()){
				for (int entidade: entidades){
					// Every entity gets the direct parent of conta.
					String pai = AcertoCorrente.getPrimeiroPai(this.acesso, conta, this.id_exercicio);
					CodigoContabil_ cc = new CodigoContabil_(pai, entidade);
					novasContas.add(cc);
				}
			}
			codigosSomadorRever.addAll(novasContas);
		}
				
		// Must run after both passes, because re-summing reads the children's final values from
		// saida.
		reverSomadores(codigosSomadorRever, saida);
		
		System.out.println("\nAcerto Contábil\nRemovidos: " + count_removidos);
		System.out.println("Alterados: " + count_alterados);
		System.out.println("Inseridos: " + count_inseridos);
		System.out.println("Total de itens: " + saida.size());
		System.out.println();
				
		// Encerramento (mês 14): remove as contas sem saldo inicial que não devem ser exportadas
		
		if (mes14) {
			// Counts the slots nulled below so that the compacted list can be sized exactly.
			int numRemover = 0;
			Set<CodigoContabil_> exportadoCC = new HashSet<CodigoContabil_>();
			// Collects the keys of current-account rows that have some nonzero value, leaving out
			// rows with zero opening balance on accounts frozen at closing.
			for (ContaCorrente cc : ExportarContasCorrentes.getErrado().getContasCorrentes()) {
				if (cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0
						&& cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0
						&& cc.getMovimentoContabil().getSaldoInicialDbl() == 0
						&& cc.getMovimentoContabil().getSaldoFinalDbl() == 0) {
					continue;
				}
				if (cc.getMovimentoContabil().getSaldoInicialDbl() == 0 && ignorarContaMes14(cc.getContaContabil())) {
					continue;
				}
				exportadoCC.add(cc.getCodigoContabil());
			}

			// The parents queued before were already re-summed at 456; only parents of rows kept
			// or removed in this pass are revised again.
			codigosSomadorRever.clear();
			
            // The consolidated list is used only when the document type is neither isolated nor
            // joint.
            Set<String> contas14 = 
                !isolado && !conjunto ? ExportarContasCorrentes.getContasMes14Consolidado(id_exercicio)
                  : ExportarContasCorrentes.getContasMes14Isolado(id_exercicio);
                  
			for (int i = 0; i < saida.size(); i++) {
				MovimentoMensal_ mm = saida.get(i);

				// For accounts frozen at closing the period is neutralised: final equals opening
				// and both movements are zero.
				if (ignorarContaMes14(mm.getCodigoContabil().getContaContabil())) {
					mm.getMovimentoContabil().setSaldoFinal(mm.getMovimentoContabil().getSaldoInicial());
					mm.getMovimentoContabil().setNatFinal(mm.getMovimentoContabil().getNatInicial());
					mm.getMovimentoContabil().setMovimentoCredito(0.0);
					mm.getMovimentoContabil().setMovimentoDebito(0.0);
				}

				// Rows that carry an opening balance are always kept.
				if (mm.getMovimentoContabil().getSaldoInicialDbl() != 0) {
					continue;
				}

                // A row with zero opening balance stays when its key has current-account movement
                // and its account is in the closing list for this document type.
                if(exportadoCC.contains(mm.getCodigoContabil()) && contas14.contains(mm.getCodigoContabil().getContaContabil())){

                    CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();

                    cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
                    if (cod_pai.getContaContabil() != null) {
                        codigosSomadorRever.add(cod_pai);
                    }
                }else {
                    // NIVEL below 6 marks the row as a summing account for the test that follows.
                    boolean somador = acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                        "select NIVEL from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = "
                            + Util.quotarStr(mm.getCodigoContabil().getContaContabil())) < 6;

					// The row stays when its debit is nonzero, or when it is a summing account
					// with nonzero credit.
					if ((somador && mm.getMovimentoContabil().getMovimentoCreditoDbl() != 0)
							|| mm.getMovimentoContabil().getMovimentoDebitoDbl() != 0) {
						continue;
					}

					boolean exportar = false;

					// An entity-0 row is kept when the same account appears in saida under another
					// entity.
					if (mm.getCodigoContabil().getEntidadeCtb() == 0) {
						for (MovimentoMensal_ MM : saida) {

							if (mm.getCodigoContabil().getContaContabil().equals(MM.getCodigoContabil().getContaContabil())
									&& mm.getCodigoContabil().getEntidadeCtb() != MM.getCodigoContabil().getEntidadeCtb()) {
								exportar = true;
								break;
							}
						}
					}

					if (!exportar) {

						CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();

						cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
						if (cod_pai.getContaContabil() != null) {
							codigosSomadorRever.add(cod_pai);
						}
						// Slots are nulled rather than removed so that the index i stays valid
						// while the loop runs.
						saida.set(i, null);
						numRemover++;
					}
				}
			}

			// Compacts saida in place, so the list object handed back is still the one built
			// above.
			List<MovimentoMensal_> tmp = new ArrayList<MovimentoMensal_>(saida.size() - numRemover);

			for (MovimentoMensal_ mm : saida) {
				if (mm != null) {
					tmp.add(mm);
				}
			}

			saida.clear();
			saida.addAll(tmp);

			System.gc();

			reverSomadores(codigosSomadorRever, saida);
		}
		return saida;
	}

	/**
	 * Children are the plan entries whose parent's first 9 characters equal the account and whose
	 * own first 9 differ; for example "1131101991" is cut to "113110199" before the query. Returns
	 * an empty array when none exist.
	 */
	private static String[] getFilhos(Acesso acesso, int id_exercicio, String conta) {
		
		if(conta.length()>9){
			conta = conta.substring(0, 9);
		}

		String sql = "select distinct P.ID_PLANO from CONTABIL_PLANO_CONTA P" + "\n"
				+ "inner join CONTABIL_PLANO_CONTA P2 on P.ID_PARENTE = P2.ID_REGPLANO" + "\n" + "where p.ID_EXERCICIO = "
				+ id_exercicio + " and substring(P2.ID_PLANO from 1 for 9) = " + Util.quotarStr(conta)
				+ " and substring(P.ID_PLANO from 1 for 9) <> " + Util.quotarStr(conta);

		Vector<Object[]> v = acesso.getVector(sql);

		String[] out = new String[v.size()];

		int i = 0;

		for (i = 0; i < v.size(); i++) {
			Object[] obj = v.get(i);
			out[i] = Util.extrairStr(obj[0]);
		}

		return out;
	}

	/**
	 * Linear search by CodigoContabil_ equality; returns the first match or null, so each call
	 * costs one pass over the list.
	 */
	private static MovimentoMensal_ getMovimentoLista(List<MovimentoMensal_> lista, CodigoContabil_ cod) {
        MovimentoMensal_ mm = null;
        for(MovimentoMensal_ mm__:lista) {
            if(mm__.getCodigoContabil().equals(cod)) {
                mm = mm__;
                break;
            }
        }
		
		return mm;
	}	

	/**
	 * Removes every entity-0 row from saida, then appends one entity-0 row per account holding the
	 * accumulation of all entities, in first-seen order.
	 */
	public static void reconstruirEntidadeAgregadora(List<MovimentoMensal_> saida, int id_exercicio, String subver) {

		List<MovimentoMensal_> remover = new LinkedList<MovimentoMensal_>();

		for (MovimentoMensal_ mm : saida) {
			if (mm.getCodigoContabil().getEntidadeCtb() == 0) {
				remover.add(mm);
			}
		}
		saida.removeAll(remover);
		remover = null;
		System.gc();		

		HashMap<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<CodigoContabil_, MovimentoMensal_>(saida.size() / 3);
		List<MovimentoMensal_> saida_agreg = new ArrayList<MovimentoMensal_>(saida.size() / 3);

		// Each row is cloned before its entity is set to 0, so the per-entity rows in saida are
		// not altered.
		for (MovimentoMensal_ mm : saida) {
			MovimentoMensal_ m_agreg = mm.clonar();

			m_agreg.getCodigoContabil().setEntidadeCtb(0);
			// The key of the first clone of each account is stored, and later clones of that
			// account accumulate into it.
			MovimentoMensal_ m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());

			if (m_exportado == null) {
				saida_agreg.add(m_agreg);
				mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
				continue;
			}

			// Delegates to MovimentoMensal_.acumular, which also receives the year and subver.
			MovimentoMensal_.acumular(m_exportado, m_agreg, id_exercicio, subver);
		}
		saida.addAll(saida_agreg);
	}

	private void reverSomadorRecursivo(CodigoContabil_ cod, List<MovimentoMensal_> balContabil) {
		reverSomadorRecursivo(acesso, id_exercicio, cod, balContabil);
	}

	/**
	 * Recomputes one summing account for one entity from its children in balContabil and then
	 * climbs through the accounts returned by AcertoCorrente.getPrimeiroPai. It stops when the
	 * account is null or when no child row exists.
	 */
	public static void reverSomadorRecursivo(Acesso acesso, int id_exercicio, CodigoContabil_ cod, List<MovimentoMensal_> balContabil) {

		// A null account ends the climb; callers pass whatever getPrimeiroPai returned.
		if (cod.getContaContabil() != null) {
			MovimentoMensal_ mpai = getMovimentoLista(balContabil, cod);
			
            // A missing parent is created with zero values and empty natures, so the sum always
            // has a row to land in.
            if (mpai == null) {			
				mpai = new MovimentoMensal_();
				mpai.setCodigoContabil(cod);
				mpai.getMovimentoContabil().setNatFinal("");
				mpai.getMovimentoContabil().setNatInicial("");
				mpai.getMovimentoContabil().setMovimentoCredito(0.0);
				mpai.getMovimentoContabil().setMovimentoDebito(0.0);
				mpai.getMovimentoContabil().setSaldoFinal(0.0);
				mpai.getMovimentoContabil().setSaldoInicial(0.0);
				balContabil.add(mpai);
				System.out.println("Conta não encontrada e criada: " + cod.getEntidadeCtb() + " " + cod.getContaContabil());
			}

			// One code object is reused for every child lookup; getMovimentoLista only compares
			// it, so changing its account each turn is enough.
			CodigoContabil_ cod_filho = new CodigoContabil_();
			cod_filho.setEntidadeCtb(cod.getEntidadeCtb());

			MovimentoContabil_ acumulado = null;
			// The first child found is cloned and later ones are accumulated into the clone, so
			// the children's own rows are never changed.
			for (String conta : getFilhos(acesso, id_exercicio, cod.getContaContabil())) {
				cod_filho.setContaContabil(conta);
				MovimentoMensal_ m = getMovimentoLista(balContabil, cod_filho);
				if (m != null) {
					if (acumulado == null) {
						acumulado = m.clonar().getMovimentoContabil();
					} else {
						MovimentoContabil_.acumular(acumulado, m.getMovimentoContabil());
					}
				}
			}
			// The parent's values are replaced only when they differ, using the same exact
			// comparison as valoresEquivalem.
			if (acumulado != null) {
				if (!valoresEquivalem(mpai.getMovimentoContabil(), acumulado)) {
					mpai.setMovimentoContabil(acumulado);
				}

				CodigoContabil_ cod_pai = mpai.clonar().getCodigoContabil();

				cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(acesso, cod_pai.getContaContabil(), id_exercicio));
				reverSomadorRecursivo(acesso, id_exercicio, cod_pai, balContabil);
			} else {
				// A parent with no child rows is removed, including one created just above, and no
				// ancestor above it is revisited from here.
				balContabil.remove(mpai);
			}
		}
	}
	
	/**
	 * Order matters only where parents share ancestors: each call climbs to the top and reads
	 * values that earlier calls may have rewritten.
	 */
	private void reverSomadores(Set<CodigoContabil_> codigosRever, List<MovimentoMensal_> balContabil) {
		for (CodigoContabil_ cc : codigosRever) {
			reverSomadorRecursivo(cc, balContabil);
		}
	}

	/**
	 * Este método se responsabiliza por adaptar um valor enviado anteriormente para
	 * o valor que deveria ter sido enviado.
	 */
	private boolean alterarParaAcerto(MovimentoMensal_ mm_errado, MovimentoMensal_ mm_correto) {
		// The log entry is written only after January, when any opening balance is nonzero or the
		// final balances differ.
		if (interf != null) {
			if (mm_correto.getMovimentoContabil().getSaldoInicialDbl() != 0
					|| mm_errado.getMovimentoContabil().getSaldoInicialDbl() != 0
					|| mm_correto.getMovimentoContabil().getSaldoFinalDbl() != mm_errado.getMovimentoContabil().getSaldoFinalDbl()) {

				if (mes > 1) {
					interf.addLogItem("Contas contábeis", "Saldo inicial diferente do enviado anteriormente (acerto: alteração)",
							mm_correto.getCodigoContabil().getContaContabil() + " - E: "
									+ mm_correto.getCodigoContabil().getEntidadeCtb(),
							TipoItemLog.Atencao);
				}
			}
		}

		// Signed values with credit positive: debit and debit-nature balances count as negative.
		double cc = mm_correto.getMovimentoContabil().getMovimentoCreditoDbl();
		double dc = mm_correto.getMovimentoContabil().getMovimentoDebitoDbl() * -1;

		MovimentoContabil_ mc = mm_correto.getMovimentoContabil();
		MovimentoContabil_ me = mm_errado.getMovimentoContabil();

		// vl_acerto is what the sent opening balance plus the current movements lack to reach the
		// current final. Example: final 100 C gives fc=100, sent opening 30 C gives ie=30, credit
		// 50 and debit 10 give cc=50 and dc=-10, so vl_acerto = 100-(30+50-10) = 30 and the credit
		// becomes 80.
		double fc = mm_correto.getMovimentoContabil().getSaldoFinalDbl() * (mc.getNatFinal().equals("C") ? 1 : -1);// final
																													// correto
		double ie = mm_errado.getMovimentoContabil().getSaldoInicialDbl() * (me.getNatInicial().equals("C") ? 1 : -1);// inicial
																														// errado
		double vl_acerto = fc - (ie + cc + dc);

		// Ignored accounts are left unchanged, and the caller then keeps the sent row.
		if (  (mes <= 12 && contasIgnorarCredJanDez.contains(mm_correto.getCodigoContabil().getContaContabil()))
				|| 	(mes <= 12 && contasIgnorarDebJanDez.contains(mm_correto.getCodigoContabil().getContaContabil()))
				||(mes == 1 && contasIgnorarDebJan.contains(mm_correto.getCodigoContabil().getContaContabil()))) {
			return false;
		} else {
			// The current row takes the sent opening balance so that it chains to what was already
			// sent.
			mc.setNatInicial(me.getNatInicial());
			mc.setSaldoInicial(me.getSaldoInicial());

			// A negative value goes to debit as a positive amount; for example -20 raises the
			// debit by 20.
			if (vl_acerto < 0) {
				mc.setMovimentoDebito(mc.getMovimentoDebitoDbl() + vl_acerto * -1);
			} else {
				mc.setMovimentoCredito(mc.getMovimentoCreditoDbl() + vl_acerto);
			}
		}
		return true;
	}

	/**
	 * Zeroes a row that is no longer current: the opening balance is moved out through the
	 * opposite movement and the final is set to 0.
	 */
	private void alterarParaExclusao(MovimentoMensal_ mm) {
		if (interf != null) {
			interf.addLogItem("Contas contábeis", "Conta enviada não existente atualmente (acerto: remoção)",
					mm.getCodigoContabil().getContaContabil() + " - E: " + mm.getCodigoContabil().getEntidadeCtb(),
					TipoItemLog.Atencao);
		}
		MovimentoContabil_ m = mm.getMovimentoContabil();

		// Example: opening 40 C gives debit 40, credit 0 and final 0; any other nature is treated
		// as debit and moved out through credit.
		if (m.getNatInicial().equals("C")) {
			m.setMovimentoDebito(m.getSaldoInicial());
			m.setMovimentoCredito(0.0);
		} else {
			m.setMovimentoCredito(m.getSaldoInicial());
			m.setMovimentoDebito(0.0);
		}
		m.setSaldoFinal(0.0);

		// The final nature comes from the level-6 plan entry; when no row is found the previous
		// nature is kept.
		String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio
				+ " and ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and NIVEL = 6";

		Vector<Object[]> v = acesso.getVector(sql);
		if (v.size() > 0) {
			m.setNatFinal(Util.extrairStr(v.get(0)[0]));
		}
	}

	/**
	 * Turns an opening balance that was never sent into movements of this period, so the new row
	 * starts from zero.
	 */
	private void alterarParaInclusao(MovimentoMensal_ mm) {
		if (interf != null) {
			interf.addLogItem("Contas contábeis", "Conta não encontrada anteriormente (acerto: inclusão)",
					mm.getCodigoContabil().getContaContabil() + " - E: " + mm.getCodigoContabil().getEntidadeCtb(),
					TipoItemLog.Atencao);
		}
		MovimentoContabil_ m = mm.getMovimentoContabil();

		String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio
				+ " and ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and NIVEL = 6";

		Vector<Object[]> v = acesso.getVector(sql);

		// Signed before natInicial is overwritten below, because the sign must come from the
		// original nature; for example opening 25 D gives -25, so the debit rises by 25.
		double vl_inicial = m.getSaldoInicialDbl() * (m.getNatInicial().equals("C") ? 1 : -1);

		// Without a level-6 plan row the opening nature stays as it was.
		if (v.size() > 0) {
			m.setNatInicial(Util.extrairStr(v.get(0)[0]));
		}

		if (vl_inicial < 0) {
			m.setMovimentoDebito(m.getMovimentoDebitoDbl() + vl_inicial * -1);
		} else {
			m.setMovimentoCredito(m.getMovimentoCreditoDbl() + vl_inicial);
		}
		m.setSaldoInicial(0.0);
	}

	/**
	 * Compares all six balance fields; a null nature on cc1 would make equals throw.
	 */
	private static boolean valoresEquivalem(MovimentoMensal_ cc1, MovimentoMensal_ cc2) {
		MovimentoContabil_ m2 = cc2.getMovimentoContabil();
		MovimentoContabil_ m1 = cc1.getMovimentoContabil();

		// The result is true when everything is equal. Doubles are compared exactly, with no tolerance.
		boolean valoresIguais = (m1.getSaldoInicialDbl() == m2.getSaldoInicialDbl())
				&& m1.getNatInicial().equals(m2.getNatInicial())
				&& (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl())
				&& (m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl())
				&& (m1.getSaldoFinalDbl() == m2.getSaldoFinalDbl()) && m1.getNatFinal().equals(m2.getNatFinal());
		return valoresIguais;
	}

	/**
	 * Same comparison as the MovimentoMensal_ overload, applied to the MovimentoContabil_ objects
	 * themselves; reverSomadorRecursivo uses it for computed sums.
	 */
	private static boolean valoresEquivalem(MovimentoContabil_ m1, MovimentoContabil_ m2) {

		boolean valoresIguais = (m1.getSaldoInicialDbl() == m2.getSaldoInicialDbl())
				&& m1.getNatInicial().equals(m2.getNatInicial())
				&& (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl())
				&& (m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl())
				&& (m1.getSaldoFinalDbl() == m2.getSaldoFinalDbl()) && m1.getNatFinal().equals(m2.getNatFinal());
		return valoresIguais;
	}
}
