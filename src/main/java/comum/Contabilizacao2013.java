/*
 * Static entry points that post accounting events from 2013 onward. Most of them hand the whole
 * entry, and sometimes its aviso flag, to the inherited escrituracao. The rest call escriturar
 * directly, with the event type from tipo(lancto), a chosen account, an item and a value. Several
 * first pass the entry through de with the exercise and organ, and the three forecast methods hand
 * that result to previsao with the prior value.
 */
package comum;

import componente.EddyConnection;

/** Motor de escrituração a partir de 2013 (plano de contas aplicado ao setor público). */
public class Contabilizacao2013 extends Contabilizacao {

    /** Receita concomitante a empenho ou retenção: o evento do lançamento. */
    public static void concomitante(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }

    /**
     * Posts through escrituracao with aviso fixed to false.
     */
    public static void escriturarBaixaPreEmpenho(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        escrituracao(transacao, lancto, false, sgbd);
    }

    public static void escriturarEducacao(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        escrituracao(transacao, lancto, false, sgbd);
    }

    /**
     * The retencao flag is not forwarded; only transacao, lancto, aviso and sgbd reach
     * escrituracao.
     */
    public static void escriturarLiquidacao(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, boolean retencao,
            String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }

    /** Pagamento: o valor bruto menos as retenções. */
    public static void escriturarPagamento(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        // The net amount is posted to the entry's own account: valor 1000 with vl_retencao 150
        // posts 850.
        escriturar(transacao, lancto, tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor - lancto.vl_retencao, false);
    }

    public static void escriturarPreLiquidacao(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }

    public static void escriturarReceita2013(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        escrituracao(transacao, lancto, false, sgbd);
    }

    public static void escriturarReserva(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }

    /** Retenção: o evento da conta id_regplano (ou id_regplano2 quando a primeira não é dada). */
    public static void escriturarRetencao(EddyConnection transacao, LanctoEscriturar lancto, int id_regplano, int id_regplano2,
            int mes, String sgbd) {
        // Any id_regplano of zero or below falls back to id_regplano2: (0, 42) posts to 42 and (7,
        // 42) to 7.
        escriturar(transacao, lancto, tipo(lancto), id_regplano > 0 ? id_regplano : id_regplano2, 0, 0, lancto.valor, false);
    }

    public static void escriturarRetencaoOrcamentaria(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        escrituracao(transacao, lancto, false, sgbd);
    }

    /**
     * Unlike the overload above, this one names the account and posts the full valor directly,
     * without escrituracao.
     */
    public static void escriturarRetencaoOrcamentaria(EddyConnection transacao, LanctoEscriturar lancto, int id_regplano, int mes,
            String sgbd) {
        escriturar(transacao, lancto, tipo(lancto), id_regplano, 0, 0, lancto.valor, false);
    }

    public static void escriturarTransfereDispExtra(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        escrituracao(transacao, lancto, false, sgbd);
    }

    /** Transferência de disponibilidade: item ('1', '2', '3') é o item do evento a escriturar. */
    public static void processarDisponibilidade(EddyConnection transacao, LanctoEscriturar lancto, char item, int id_exercicio,
            String id_orgao, String sgbd) {
        // The character digit is turned into its number by subtracting '0', so '2' becomes item 2.
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), tipo(lancto), lancto.id_regplano, 0, item - '0', lancto.valor, false);
    }

    public static void processarPrevisaoDespesa2013(EddyConnection transacao, LanctoEscriturar lancto, char tipo,
            double vl_anterior, char especie, int id_exercicio, String id_orgao, String sgbd) {
        // The entry returned by de, not the raw lancto, is what previsao receives together with
        // the prior value.
        previsao(transacao, de(lancto, id_exercicio, id_orgao), vl_anterior);
    }

    public static void processarPrevisaoReceita2013(EddyConnection transacao, LanctoEscriturar lancto, String tipo,
            double vl_anterior, char especie, int id_exercicio, String id_orgao, String sgbd) {
        previsao(transacao, de(lancto, id_exercicio, id_orgao), vl_anterior);
    }

    public static void processarTransferencia2013(EddyConnection transacao, LanctoEscriturar lancto, char tipo,
            double vl_anterior, char especie, int id_exercicio, String id_orgao, String sgbd) {
        previsao(transacao, de(lancto, id_exercicio, id_orgao), vl_anterior);
    }

    /**
     * Transferência dos restos inscritos (ATR): o evento ATR da conta de código conta (ou, quando
     * conta não é um código do plano, o da conta do lançamento).
     */
    public static void processarTransferenciaRestos(EddyConnection transacao, LanctoEscriturar lancto, String conta,
            int id_exercicio, String id_orgao, String sgbd) {
        // The result of de is discarded, and lancto is read only after this call.
        de(lancto, id_exercicio, id_orgao);
        // Only five or more digits count as an account code, so "12345" is looked up through conta
        // while null, "123" or "12a45" keep lancto.id_regplano.
        int id_regplano = conta != null && conta.matches("\\d{5,}") ? conta(transacao, conta, lancto.id_exercicio) : lancto.id_regplano;
        String tipo = lancto.tipo_evento;
        // The event type is switched to "ATR" only for this posting.
        lancto.tipo_evento = "ATR";
        try {
            escriturar(transacao, lancto, "ATR", id_regplano, 0, 0, lancto.valor, false);
        } finally {
            // The finally block restores the caller's event type even when escriturar throws, so
            // lancto leaves this method with its original tipo_evento.
            lancto.tipo_evento = tipo;
        }
    }
}
