/*
 * Adds a 2017 opening entry point that runs the inherited escrituracaoABE with the same arguments.
 */
package comum;

import componente.EddyConnection;

public class Contabilizacao2017 extends Contabilizacao2016 {

    public static void escrituracaoABE2017(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoABE(transacao, lancto, aviso, sgbd);
    }
}
