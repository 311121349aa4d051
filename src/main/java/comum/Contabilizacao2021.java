/*
 * Adds retention-on-liquidation posting, which runs the inherited generic escrituracao on the
 * lançamento with the same aviso and sgbd.
 */
package comum;

import componente.EddyConnection;

public class Contabilizacao2021 extends Contabilizacao2020 {

    public static void escriturarRetencaoLiquidacao(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso,
            boolean retencao, String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }
}
