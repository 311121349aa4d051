/*
 * Adds a 2020 opening entry point that runs the inherited escrituracaoABE with the same arguments.
 */
package comum;

import componente.EddyConnection;

public class Contabilizacao2020 extends Contabilizacao2019 {

    public static void escrituracaoABE2020(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoABE(transacao, lancto, aviso, sgbd);
    }
}
