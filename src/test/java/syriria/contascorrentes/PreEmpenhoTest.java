/*
 * Sets up one pre-commitment posting with no date in a scratch body and exercise, then runs the
 * PreEmpenho export for that month. It checks that the posting is still exported and that a
 * critical warning is logged. The global exercise is swapped for the run, and apagar removes the
 * test's rows both before setup and in finally, so rows left by an aborted run cannot change the
 * counts.
 */
package syriria.contascorrentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Current account 26 (pré-empenho) of a month whose posting has no date. */
class PreEmpenhoTest {

    private static final String ORGAO = "977003";
    private static final int EX = 2022;

    /**
     * Collects the messages the export logs; the test counts the warnings in its criticos list.
     */
    private final LogTeste log = new LogTeste();

    /**
     * Deletes in the reverse order of the inserts, journal entry first and chart accounts last,
     * using ids only this test inserts.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 977321");
        executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO IN (977121, 977122)");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (977121, 977122)");
    }

    @Test
    void lancamentoSemDataEAvisadoEExportado() throws Exception {
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            apagar();
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (977121, '622120200', ?, 6, 'D', 'S', 'PRE-EMPENHO')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (977122, '622110000', ?, 6, 'C', 'S', 'DISPONIVEL')", EX);
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (CONTA_CORRENTE, ID_REGPLANO) VALUES ('26', 977121)");
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO) VALUES (977321, 7, 0, ?, ?, 'P12/2022')", EX, ORGAO);
            // DATA is NULL on purpose, which is the case under test. MES 2 is the month passed to
            // PreEmpenho, and the debit side is 977121, the account bound to current account 26.
            executar("INSERT INTO CONTABIL_DIARIO (ID_LANCTO, ID_ORGAO, ID_EXERCICIO, MES, TIPO, DATA, ID_DEVEDORA, ID_CREDORA, ID_REGEMPENHO, ID_DESPESA, ID_RECURSO, ID_APLICACAO, VALOR) "
                    + "VALUES (977221, ?, ?, 2, 'PRE', NULL, 977121, 977122, 977321, '33903900', '01000000', '011000000', 120)", ORGAO, EX);

            Conjunto orgaos = new Conjunto();
            orgaos.addElemento("'" + ORGAO + "'");
            List<ContaCorrente> entradas = new ArrayList<>();
            new PreEmpenho(BaseDadosTeste.acesso().getEddyConexao(), EX, orgaos, 2, log, false, false, null).exportar(entradas);

            assertEquals(1, entradas.size());
            assertEquals(120d, entradas.get(0).getMovimentoContabil().getMovimentoDebitoDbl());
            // Expects exactly one critical message, the warning about the undated posting, while
            // the entry above is still exported with its 120.
            assertEquals(1, log.criticos.size());
        } finally {
            apagar();
            Global.exercicio = exercicio;
        }
    }
}
