/*
 * Checks that verificaAnulacaoVariacao treats a sub-empenho of 2073 as cancelled when, with no
 * other cancellation entry, a 2074 variation of -50 for that commitment and organ is tied to an
 * event on plan account 632990000. Rows are cleared before the test and again in finally.
 */
package relatorio.tesouraria;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptPagtoRelacionadoTest {

    private static final String ORGAO = "971004";

    /**
     * Sub-empenho 971031/1 of 2073 has no SRA/ERA entry, but a variation of 2074 on plan account
     * 632990000 cancelled its 50.
     */
    @Test
    void subempenhoCanceladoPorVariacaoSaiDoRelatorio() throws Exception {
        BaseDadosTeste.acesso();
        apagar();
        try {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (971031, '632990000', 6, 2074)");
            executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA, ID_EXERCICIO, ID_REGPLANO) VALUES (971031, 'VAR', 971031, 2074, 971031)");
            // ID_EMPENHO 971031 and ANO 2073 match the '971031/1' number and the year given to the
            // check, and VALOR -50 matches its amount.
            executar("INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_EMPENHO, ANO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, VALOR) VALUES (971031, 971031, 2073, ?, 2074, 971031, -50)", ORGAO);

            RptPagtoRelacionado rpt = new RptPagtoRelacionado(BaseDadosTeste.acesso(), true, "", "", "", null);
            assertTrue(rpt.verificaAnulacaoVariacao(2073, ORGAO, "971031/1", -50));
        } finally {
            apagar();
        }
    }

    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_VARIACAO WHERE ID_ORGAO = ?", ORGAO);
        // The event is deleted only with type 'VAR', as it was seeded.
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 971031 AND TIPO_EVENTO = 'VAR'");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 971031");
    }
}
