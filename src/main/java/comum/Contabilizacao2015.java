/*
 * Adds convênio situation (SCO) and contract signing: a situation is posted exactly as a convênio
 * signing through escrituracaoCON, while a contract signing goes through the generic escrituracao.
 */
package comum;

import componente.EddyConnection;

public class Contabilizacao2015 extends Contabilizacao2014 {

    /** Situação de convênio (aprovação, inadimplência, baixa...). */
    public static void escrituracaoSCO(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoCON(transacao, lancto, aviso, sgbd);
    }

    public static void escriturarAssinaturaContrato(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }
}
