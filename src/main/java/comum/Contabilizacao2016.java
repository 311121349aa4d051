package comum;

import componente.EddyConnection;

public class Contabilizacao2016 extends Contabilizacao2015 {

    /**
     * The 2016 opening is posted exactly as escrituracaoABE.
     */
    public static void escrituracaoABE2016(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracaoABE(transacao, lancto, aviso, sgbd);
    }

    /**
     * Disponibilidade da abertura: o evento da conta de código id_origem (a do resultado na abertura); lado "C" (conta
     * credora) o escritura, "D" o escritura invertido.
     */
    public static void processarDisponibilidadeABE(EddyConnection transacao, LanctoEscriturar lancto, String lado, int id_exercicio,
            String id_orgao, String sgbd) {
        // de is applied to the entry before the account is resolved.
        de(lancto, id_exercicio, id_orgao);
        // Without id_origem, the entry's own account is used.
        int conta = lancto.id_origem != null ? conta(transacao, lancto.id_origem, lancto.id_exercicio) : lancto.id_regplano;
        // Only "D" inverts the entry; "C", any other text and null post it as it is.
        escriturar(transacao, lancto, tipo(lancto), conta, 0, 0, lancto.valor, "D".equals(lado));
    }
}
