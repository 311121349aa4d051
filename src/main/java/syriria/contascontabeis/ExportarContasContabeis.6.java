package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.acerto.AcertoContabil;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import eddydata.sql.Conjunto;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ExportarContasContabeis extends ExportarSyririaAbstrato {

	/**
	 * Map<CodigoContabil_, MovimentoMensal_> do exercício anterior
	 */
	private Map mapaAnterior;

	/**
	 * Maps last year's movements onto the 2019 stage 0 account codes, merges entries that end on
	 * the same code, and then adjusts the totals for codes that changed. An empty input gives an
	 * empty map.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2019Etapa0(Acesso acesso, Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2019Etapa0(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<>();
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				// The key object is renamed in place, so it stays shared with mapaAnterior, and
				// lookups and merges from here on go through novoMapa under the new code.
				mm.getCodigoContabil().setContaContabil(novaConta);
				// Only remapped entries are collected here, one per remapped code, even when its
				// amounts were merged into another entry. Each one then starts a recursive
				// accumulation with its own movimento.
				movimentoMensaisRever.add(mm);
				// Several old codes can map to one new code, or onto a code that was never
				// remapped. The later entry is summed into the first with acumular, and only the
				// first is kept.
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		// From here the passes work on entradas. reverSomadorRecursivo receives only the list,
		// never the map.
		ArrayList<MovimentoMensal_> entradas = new ArrayList<>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<>();
		for (MovimentoMensal_ mm : movimentoMensaisRever) {
			acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
		}
		// The map is rebuilt from the list after each pass so the returned map matches entradas.
		// If two list entries share a code, the later one wins.
		novoMapa.clear();
		for (MovimentoMensal_ mm : entradas) {
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		// This runs only after every accumulation pass, so each reverted code sees the final list.
		for (CodigoContabil_ cc : codigosContabeisRever) {
			AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
		}
		novoMapa.clear();
		for (MovimentoMensal_ mm : entradas) {
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		return novoMapa;
	}

	/**
	 * A new set is built on every call, so a caller can change it without affecting other callers.
	 */
	private static HashSet<String> getContasCorrentesMortas2018() {
		HashSet<String> contasCorrentesMortas = new HashSet<>();
		contasCorrentesMortas.add("218920500");
		contasCorrentesMortas.add("791000000");
		contasCorrentesMortas.add("792000000");
		contasCorrentesMortas.add("892100000");
		contasCorrentesMortas.add("892110000");
		contasCorrentesMortas.add("892200000");
		contasCorrentesMortas.add("892210000");
		contasCorrentesMortas.add("891000000");
		contasCorrentesMortas.add("891200000");
		contasCorrentesMortas.add("891210000");
		contasCorrentesMortas.add("891220000");
		contasCorrentesMortas.add("892000000");
		contasCorrentesMortas.add("894000000");
		contasCorrentesMortas.add("894100000");
		contasCorrentesMortas.add("894110000");
		contasCorrentesMortas.add("894200000");
		contasCorrentesMortas.add("894210000");
		contasCorrentesMortas.add("894220000");
		contasCorrentesMortas.add("894220100");
		contasCorrentesMortas.add("894220101");
		contasCorrentesMortas.add("894220102");
		contasCorrentesMortas.add("894220103");
		contasCorrentesMortas.add("894220300");
		contasCorrentesMortas.add("794100000");
		contasCorrentesMortas.add("794200000");
		contasCorrentesMortas.add("894700000");
		contasCorrentesMortas.add("894720000");
		contasCorrentesMortas.add("218929900");
		contasCorrentesMortas.add("812311900");
		return contasCorrentesMortas;
	}

	/**
	 * Same remapping as the other stages, using the stage 0 table, with 2015 fixed as the year
	 * passed to acumular. Entries without a new code are kept as they are, but they are still
	 * merged on a collision.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa0(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa0(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}

	/**
	 * Same as stage 0, but with the stage 1 account table.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa1(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa1(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}

	/**
	 * Same as stage 0, but with the stage 2 account table.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa2(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa2(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}

	/**
	 * Same as stage 0, but with the stage 3 account table.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa3(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa3(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}
}
