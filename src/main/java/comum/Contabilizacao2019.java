/*
 * Adds a 2019 opening entry point that runs the inherited escrituracaoABE with the same arguments.
 */
package comum;

import componente.EddyConnection;

public class Contabilizacao2019 extends Contabilizacao2018 {

    public static void escrituracaoABE2019(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoABE(transacao, lancto, aviso, sgbd);
    }
}
