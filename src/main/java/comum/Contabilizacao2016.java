package comum;

import componente.EddyConnection;

public class Contabilizacao2016 extends Contabilizacao2015 {

    public static void escrituracaoABE2016(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoABE(transacao, lancto, aviso, sgbd);
    }

    /** Disponibilidade da abertura: lado "C" (conta credora) escritura o evento, "D" o escritura invertido. */
    public static void processarDisponibilidadeABE(EddyConnection transacao, LanctoEscriturar lancto, String lado, int id_exercicio,
            String id_orgao, String sgbd) {
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor, "D".equals(lado));
    }
}
