/*
 * Defines fixed tables of debit and credit accounting entries for initial, additional and annulled
 * revenue forecasts, transfers, expense fixation and revenue realization. Each entry holds a plan
 * account code, a debit or credit marker and a current-account number. Each single-entry class
 * turns its code into the ID_REGPLANO of the level-6 account in the exercise held in
 * Global.exercicio, and returns -1 when there is none. Each "Diario" class joins one credit entry
 * and one debit entry, so a caller can fetch both ids for a journal line. The tables store the
 * debit at an even index and its credit right after it, while the pair constructors take the
 * credit first, so each pair is built from [1],[0] or [3],[2].
 */
package contabil;

import componente.Acesso;
import componente.Util;

import java.util.Vector;

public class Evento
{
	/**
	 * TipoEvento has no access modifier, so code outside package contabil cannot name the type,
	 * even though the public tipoEvento fields hold it.
	 */
	enum TipoEvento { DEBITO, CREDITO }
	
	/**
	 * Describes one leg of a revenue forecast entry; it is built once in the static tables below
	 * and shared by every caller.
	 */
	public static class EventoPrevisaoReceita {
		public String idPlano = "";
		public TipoEvento tipoEvento = null;
		/**
		 * The -1 default is always replaced by the constructor; the tables use 0, 1, 5, 6, 7, 12,
		 * 33 and 34.
		 */
		public int contaCorrente = -1;
		
		public EventoPrevisaoReceita(String idPlano, TipoEvento tipoEvento, int contaCorrente) {
			this.idPlano = idPlano;
			this.tipoEvento = tipoEvento;
			this.contaCorrente = contaCorrente;
		}
		
		/**
		 * Queries the database on each call with no caching, so the result follows whatever
		 * Global.exercicio holds at call time. A code with no level-6 row in that exercise yields
		 * an empty Vector and -1, which callers must check before using the id as a key.
		 */
		public int getId_regplano(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(idPlano);
			Vector v = acesso.getMatrizPura(sql);
			// Only the first column of the first row is read; with no ORDER BY, any further rows
			// that share the code are ignored in no fixed order.
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	// Previsao Inicial: D - 191110000, Conta Corrente 5  // C - 291110000, Conta Corrente 6
	public final static EventoPrevisaoReceita[] eventosPrevisaoInicial = { 
		new EventoPrevisaoReceita("191110000", TipoEvento.DEBITO, 5), new EventoPrevisaoReceita("291110000", TipoEvento.CREDITO, 6)
	};
	
	/**
	 * Pairs a credit leg with a debit leg; the constructor takes credit first, the reverse of the
	 * debit-first table layout.
	 */
	public static class EventoDiarioPrevisaoReceita {
		public EventoPrevisaoReceita credito = null;
		public EventoPrevisaoReceita debito = null;
		
		public EventoDiarioPrevisaoReceita(EventoPrevisaoReceita credito, EventoPrevisaoReceita debito) {
			this.credito = credito;
			this.debito = debito;
		}
		
		/**
		 * Same lookup as getId_regplano, applied to credito.idPlano; credito must be non-null or
		 * reading idPlano throws NullPointerException.
		 */
		public int getCredito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
		
		/**
		 * Mirrors getCredito for debito.idPlano, with the same -1 result when no row matches.
		 */
		public int getDebito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	// Lancamento diario: credito e debito do evento acima
	public final static  EventoDiarioPrevisaoReceita[] eventosDiarioPrevisaoInicial = {
		new EventoDiarioPrevisaoReceita(eventosPrevisaoInicial[1], eventosPrevisaoInicial[0])
	};
	
	
	// Debito: 191110000, Conta corrente 5
	// Credito: 291120000 (adicionais), Conta corrente 6
	public final static EventoPrevisaoReceita[] eventosPrevisaoAdicional = { 
		new EventoPrevisaoReceita("191110000", TipoEvento.DEBITO, 5), new EventoPrevisaoReceita("291120000", TipoEvento.CREDITO, 6)
	};
	
	/**
	 * The debit code 191110000 is the same as in the initial forecast, so the initial and
	 * additional pairs differ only in the credited account.
	 */
	public final static EventoDiarioPrevisaoReceita[] eventosDiarioPrevisaoAdicional = {
		new EventoDiarioPrevisaoReceita(eventosPrevisaoAdicional[1], eventosPrevisaoAdicional[0])
	};
	
	// Debito: 291190000, Conta corrente 6
	// Credito: 191110000, Conta corrente 5
	public final static EventoPrevisaoReceita[] eventosPrevisaoAnulacao = { 
		new EventoPrevisaoReceita("291190000", TipoEvento.DEBITO, 6), new EventoPrevisaoReceita("191110000", TipoEvento.CREDITO, 5)
	};
	
	/**
	 * Here 191110000 is credited rather than debited, so this pair moves that account opposite to
	 * the initial and additional forecasts.
	 */
	public final static EventoDiarioPrevisaoReceita[] eventosDiarioPrevisaoAnulacao = {
		new EventoDiarioPrevisaoReceita(eventosPrevisaoAnulacao[1], eventosPrevisaoAnulacao[0])
	};
	
	/**
	 * Same shape and lookup as EventoPrevisaoReceita, used for transfer entries.
	 */
	public static class EventoTransfere {
		public String idPlano = "";
		public TipoEvento tipoEvento = null;
		public int contaCorrente = -1;
		
		public EventoTransfere(String idPlano, TipoEvento tipoEvento, int contaCorrente) {
			this.idPlano = idPlano;
			this.tipoEvento = tipoEvento;
			this.contaCorrente = contaCorrente;
		}
		
		public int getId_regplano(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	// Transfere Receber: D - 193110210, Conta Corrente 33  // C - 293110211, Conta Corrente 33
	public final static EventoTransfere[] eventosTransfereReceber = { 
		new EventoTransfere("193110210", TipoEvento.DEBITO, 33), new EventoTransfere("293110211", TipoEvento.CREDITO, 33)
	};
	
	/**
	 * Pairs transfer legs with the same credit-first constructor order as the other Diario
	 * classes.
	 */
	public static class EventoDiarioPrevisaoTransfere {
		public EventoTransfere credito = null;
		public EventoTransfere debito = null;
		
		public EventoDiarioPrevisaoTransfere(EventoTransfere credito, EventoTransfere debito) {
			this.credito = credito;
			this.debito = debito;
		}
		
		/**
		 * Resolves credito.idPlano for the current exercise, returning -1 when the account is
		 * absent.
		 */
		public int getCredito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
		
		/**
		 * Resolves debito.idPlano for the current exercise, returning -1 when the account is
		 * absent.
		 */
		public int getDebito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	/**
	 * Both legs of this pair use current account 33; the pair is built from index [1] for credit
	 * and [0] for debit.
	 */
	public final static EventoDiarioPrevisaoTransfere[] eventosDiarioPrevisaoReceber = {
		new EventoDiarioPrevisaoTransfere(eventosTransfereReceber[1], eventosTransfereReceber[0])
	};
	
	
	// Transfere Conceder: D - 193110331, Conta Corrente 33  // C - 293110310, Conta Corrente 33
	public final static EventoTransfere[] eventosTransfereConceder = { 
		new EventoTransfere("193110331", TipoEvento.DEBITO, 33), new EventoTransfere("293110310", TipoEvento.CREDITO, 33)
	};
	
	public final static EventoDiarioPrevisaoTransfere[] eventosDiarioPrevisaoConceder = {
		new EventoDiarioPrevisaoTransfere(eventosTransfereConceder[1], eventosTransfereConceder[0])
	};
	
	// Transfere Prevista Receber: D - 193110410, Conta Corrente 34  // C - 293110411, Conta Corrente 34
	public final static EventoTransfere[] eventosTransferePrevReceber = { 
		new EventoTransfere("193110410", TipoEvento.DEBITO, 34), new EventoTransfere("293110411", TipoEvento.CREDITO, 34)
	};
	
	/**
	 * Both legs use current account 34, matching the table it is built from.
	 */
	public final static EventoDiarioPrevisaoTransfere[] eventosDiarioPrevisaoPrevReceber = {
		new EventoDiarioPrevisaoTransfere(eventosTransferePrevReceber[1], eventosTransferePrevReceber[0])
	};
	
	// Transfere Prevista Conceder: D - 193110410, Conta Corrente 34  // C - 293110411, Conta Corrente 34
	public final static EventoTransfere[] eventosTransferePrevConceder = { 
		new EventoTransfere("193110410", TipoEvento.DEBITO, 34), new EventoTransfere("293110411", TipoEvento.CREDITO, 34)
	};
		
	/**
	 * Its codes and current accounts are the same as those of eventosTransferePrevReceber, so
	 * getCredito and getDebito return the same ids for both pairs.
	 */
	public final static EventoDiarioPrevisaoTransfere[] eventosDiarioPrevisaoPrevConceder = {
		new EventoDiarioPrevisaoTransfere(eventosTransferePrevConceder[1], eventosTransferePrevConceder[0])
	};
	
	/**
	 * One leg of an expense-fixation entry; its table holds two debit/credit couples, on current
	 * accounts 7 and 12.
	 */
	public static class EventoFixacaoDespesa {
		public String idPlano = "";
		public TipoEvento tipoEvento = null;
		public int contaCorrente = -1;
		
		public EventoFixacaoDespesa(String idPlano, TipoEvento tipoEvento, int contaCorrente) {
			this.idPlano = idPlano;
			this.tipoEvento = tipoEvento;
			this.contaCorrente = contaCorrente;
		}
		
		/**
		 * Resolves the level-6 ID_REGPLANO for idPlano in the current exercise, or -1 when there
		 * is none.
		 */
		public int getId_regplano(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	// Fixacao Despesa 1: D - 192110000, Conta Corrente 7  // C - 292110000, Conta Corrente 7
	// Fixacao Despesa 2: D - 193110102, Conta Corrente 12 // C - 293110101, Conta Corrente 12
	public final static EventoFixacaoDespesa[] eventosFixacaoDespesa = { 
		new EventoFixacaoDespesa("192110000", TipoEvento.DEBITO, 7), new EventoFixacaoDespesa("292110000", TipoEvento.CREDITO, 7),
		new EventoFixacaoDespesa("193110102", TipoEvento.DEBITO, 12), new EventoFixacaoDespesa("293110101", TipoEvento.CREDITO, 12)
	};
	
	/**
	 * Built like the other pairs: credit [1] with debit [0] gives the current-account-7 couple,
	 * and credit [3] with debit [2] gives the current-account-12 couple.
	 */
	public static class EventoDiarioDespesa {
		public EventoFixacaoDespesa credito = null;
		public EventoFixacaoDespesa debito = null;
		
		public EventoDiarioDespesa(EventoFixacaoDespesa credito, EventoFixacaoDespesa debito) {
			this.credito = credito;
			this.debito = debito;
		}
		
		/**
		 * Looks up credito.idPlano in the current exercise; returns -1 when no row matches.
		 */
		public int getCredito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
		
		/**
		 * Looks up debito.idPlano in the current exercise; returns -1 when no row matches.
		 */
		public int getDebito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	/**
	 * One leg of a revenue realization entry; unlike the other tables, the legs of a couple can
	 * carry different current accounts (1 and 0).
	 */
	public static class EventoReceita {
		public String idPlano = "";
		public TipoEvento tipoEvento = null;
		public int contaCorrente = -1;
		
		public EventoReceita(String idPlano, TipoEvento tipoEvento, int contaCorrente) {
			this.idPlano = idPlano;
			this.tipoEvento = tipoEvento;
			this.contaCorrente = contaCorrente;
		}
		
		/**
		 * Looks up idPlano at level 6 in the current exercise, returning -1 when the query finds
		 * no row.
		 */
		public int getId_regplano(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	// Evento Receita 1: D - 191140000, Conta Corrente 6 // C - 191110000, Conta Corrente 5
	// Evento Receita 2: D - 193290100, Conta Corrente 1 // C - 293200000, Conta Corrente 0
	public final static EventoReceita[] eventosEventoReceita = { 
		new EventoReceita("191140000", TipoEvento.DEBITO, 6), new EventoReceita("191110000", TipoEvento.CREDITO, 5) ,
		new EventoReceita("193290100", TipoEvento.DEBITO, 1), new EventoReceita("293200000", TipoEvento.CREDITO, 0)
	};
	
	
	/**
	 * Pairs revenue legs, taking credit first like the other Diario classes.
	 */
	public static class EventoDiarioReceita {
		public EventoReceita credito = null;
		public EventoReceita debito = null;
		
		public EventoDiarioReceita(EventoReceita credito, EventoReceita debito) {
			this.credito = credito;
			this.debito = debito;
		}
		
		/**
		 * Resolves credito.idPlano for the current exercise, returning -1 when the account is
		 * absent.
		 */
		public int getCredito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(credito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
		
		/**
		 * Resolves debito.idPlano for the current exercise, returning -1 when the account is
		 * absent.
		 */
		public int getDebito(Acesso acesso) {
			String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(debito.idPlano);
			Vector v = acesso.getMatrizPura(sql);
			return v.size() == 0 ? -1 : Util.extrairInteiro(((Object[])v.get(0))[0]);
		}
	}
	
	/**
	 * Must stay below eventosEventoReceita. The qualified Evento. names let it compile if moved
	 * above, but the array would then still be null during class initialization, and indexing it
	 * would throw. Unqualified references, as in the other pair tables, would instead fail to
	 * compile as forward references.
	 */
	public final static  Evento.EventoDiarioReceita[] eventosDiarioReceita =  { new Evento.EventoDiarioReceita(Evento.eventosEventoReceita[1], Evento.eventosEventoReceita[0]),
																				 new Evento.EventoDiarioReceita(Evento.eventosEventoReceita[3], Evento.eventosEventoReceita[2]) };

	
}
