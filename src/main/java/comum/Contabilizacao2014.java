/*
 * Extends the 2013 posting engine with opening (ABE), agreement signing (CON) and pre-liquidation
 * entry points, all delegating to static helpers inherited from the parent chain.
 */
package comum;

import componente.EddyConnection;

public class Contabilizacao2014 extends Contabilizacao2013 {

    /** Abertura: o evento nomeado em evento (ABE), na conta do lançamento. */
    public static void escrituracaoABE(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        // Posts evento(lancto) on the lançamento's own account for its whole value with the last
        // flag false (processarDisponibilidadeABE sets it for side "D"); escrituracaoCON posts
        // identically.
        escriturar(transacao, lancto, evento(lancto), lancto.id_regplano, 0, 0, lancto.valor, false);
    }

    /** Assinatura de convênio. */
    public static void escrituracaoCON(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escriturar(transacao, lancto, evento(lancto), lancto.id_regplano, 0, 0, lancto.valor, false);
    }

    public static void escriturarPreLiquidacao(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, int id_exercicio,
            String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }
}
