package comum;

import componente.EddyConnection;

import java.text.SimpleDateFormat;

public class Contabilizacao2018 extends Contabilizacao2017 {

    /**
     * The 2018 opening is posted exactly as escrituracaoABE.
     */
    public static void escrituracaoABE2018(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoABE(transacao, lancto, aviso, sgbd);
    }

    /** Receita; porcentagem indica a parcela de uma receita repartida entre aplicações. */
    public static void escriturarReceita2013(EddyConnection transacao, LanctoEscriturar lancto, String sgbd, boolean porcentagem) {
        // Goes through the generic escrituracao with the warning always off.
        escrituracao(transacao, lancto, false, sgbd);
    }

    public static void escriturarRetencao(EddyConnection transacao, LanctoEscriturar lancto, int id_regplano, int id_regplano2,
            int mes, String sgbd, boolean aviso) {
        escriturarRetencao(transacao, lancto, id_regplano, id_regplano2, mes, sgbd);
    }

    /** Ajuste da previsão inicial da despesa: tipo é o item do evento a escriturar. */
    public static void processarAjustePrevisaoInicialDespesa(EddyConnection transacao, LanctoEscriturar lancto, int tipo,
            int id_exercicio, String id_orgao, String sgbd) {
        // The entry returned by de is the one posted, and tipo is passed as the event item.
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), tipo(lancto), lancto.id_regplano, 0, tipo, lancto.valor, false);
    }

    /** Bloqueio judicial: tipo é o item do evento; a regularização (na data dela) o escritura invertido. */
    public static void processarBloqueioDeOrdemJudicial(EddyConnection transacao, LanctoEscriturar lancto, int tipo,
            int id_exercicio, String id_orgao, String sgbd) {
        // Inverted only when lancto.data, as dd/MM/yyyy text, is the regularization date written
        // the same way. For example, dt_regularizacao 05/03/2018 with data "05/03/2018" inverts.
        // Another data, or no regularization date, posts the block as it is.
        boolean regularizacao = lancto.dt_regularizacao != null
                && new SimpleDateFormat("dd/MM/yyyy").format(lancto.dt_regularizacao).equals(lancto.data);
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), tipo(lancto), lancto.id_regplano, 0, tipo, lancto.valor, regularizacao);
    }
}
