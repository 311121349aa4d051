/*
 * Checks that pgAnulado treats a partly annulled payment as still in force: payment 971021 of 100
 * and an annulment of -40 pointing back to it leave 60, so the result must be false. The organ
 * global is switched to the test organ and restored in finally.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptRetencaoSemPagtoTest {

    private static final String ORGAO = "971003";

    /** A payment of 100 with an annulment of 40: 60 of it is still in force. */
    @Test
    void pagamentoAnuladoEmParteContinuaEmVigor() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        String orgao = Global.Orgao.id;
        Global.Orgao.id = ORGAO;
        try {
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO, PAGAMENTO_RETENCAO) VALUES (971021, 971021, ?, 2073, ?, 100, 'N', 'N')",
                    ORGAO, java.sql.Date.valueOf("2073-04-10"));
            // ANULACAO 'S' and ID_ANULACAO 971021 mark this row as the annulment of the payment
            // above.
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO, ID_ANULACAO, PAGAMENTO_RETENCAO) VALUES (971022, 971021, ?, 2073, ?, -40, 'S', 971021, 'N')",
                    ORGAO, java.sql.Date.valueOf("2073-04-20"));

            RptRetencaoSemPagto rpt = new RptRetencaoSemPagto(BaseDadosTeste.acesso(), true, "", "", "", false);
            assertFalse(rpt.pgAnulado(971021, "N"));
        } finally {
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /**
     * One delete by organ removes both payment rows.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
    }
}
