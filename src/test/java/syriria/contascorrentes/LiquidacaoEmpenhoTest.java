/*
 * Runs LiquidacaoEmpenho for month 4 over one LEO diary entry that debits an eleven-character plan
 * account linked to conta corrente 29. The exporter uses the shared connection of the test access,
 * and only Global.exercicio is changed and then restored. apagar runs before the inserts and again
 * in finally, so rows left by an interrupted run cannot add to the count.
 */
package syriria.contascorrentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Current account 29 (liquidação de empenho) of a month whose linked plan account has eleven characters. */
class LiquidacaoEmpenhoTest {

    private static final String ORGAO = "977002";
    private static final int EX = 2037;

    private final LogTeste log = new LogTeste();

    /**
     * This test inserts no organ row, so none is deleted.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO IN (977111, 977112)");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (977111, 977112)");
    }

    @Test
    void exportaOLancamentoDaContaDeOnzeDigitos() throws Exception {
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            apagar();
            // Eleven characters with nature D; the credited account has nine.
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (977111, '62292010301', ?, 7, 'D', 'S', 'LIQUIDADO A PAGAR')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (977112, '622920101', ?, 6, 'C', 'S', 'A LIQUIDAR')", EX);
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (CONTA_CORRENTE, ID_REGPLANO) VALUES ('29', 977111)");
            // Month 4, with 300 debited to the eleven-character account.
            executar("INSERT INTO CONTABIL_DIARIO (ID_LANCTO, ID_ORGAO, ID_EXERCICIO, MES, TIPO, DATA, ID_DEVEDORA, ID_CREDORA, VALOR) "
                    + "VALUES (977211, ?, ?, 4, 'LEO', ?, 977111, 977112, 300)", ORGAO, EX, Date.valueOf(EX + "-04-15"));

            Conjunto orgaos = new Conjunto();
            orgaos.addElemento("'" + ORGAO + "'");
            List<ContaCorrente> entradas = new ArrayList<>();
            // The month passed, 4, matches the entry's MES.
            new LiquidacaoEmpenho(BaseDadosTeste.acesso().getEddyConexao(), EX, orgaos, 4, log, false, false).exportar(entradas);

            assertEquals(1, entradas.size());
            assertEquals("62292010301", entradas.get(0).getContaContabil());
            // The account is the debited side of the 300 entry, so the value shows up as its debit
            // movement.
            assertEquals(300d, entradas.get(0).getMovimentoContabil().getMovimentoDebitoDbl());
        } finally {
            apagar();
            Global.exercicio = exercicio;
        }
    }
}
