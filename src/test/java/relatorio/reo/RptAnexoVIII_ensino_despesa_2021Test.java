/*
 * Runs the 2021 Anexo VIII expense report for organ 191101 and exercise 1911 against a small
 * seeded base, then checks the values it leaves in the shared parameter map. fichas builds a
 * function 12 / subfunction 365 tree, two expense groups (31 and 33), two fichas with different
 * aplicação codes and three plan accounts. diario then posts January journal lines against them.
 * limpar runs both before and after each test, so rows left by an aborted run cannot skew the
 * sums.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static relatorio.balancete.RptPatrimonialPCASPTest.conta;
import static testes.BaseDadosTeste.executar;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Anexo VIII (2021 on): the MDE expense lines of educação infantil, read from the diário of 1911. */
class RptAnexoVIII_ensino_despesa_2021Test {

    private static final String ORGAO = "191101";

    @BeforeEach
    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND ID_EXERCICIO = 1911", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ? AND ID_EXERCICIO = 1911", ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (191101, 191102)");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (191101, 191102)");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (191101, 191102, 191103)");
    }

    /** Ficha 1 (group 31, aplicação 022610000) and ficha 2 (group 33, aplicação 022660000), both creche. */
    private void fichas() throws Exception {
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NIVEL) VALUES (191101, NULL, '12', 1)");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NIVEL) VALUES (191102, 191101, '365', 2)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (191101, '31900000', 1911)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (191102, '33900000', 1911)");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_APLICACAO) VALUES (1, 1911, ?, 191101, 191102, '022610000')", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_REGFUNCAO, ID_APLICACAO) VALUES (2, 1911, ?, 191102, 191102, '022660000')", ORGAO);
        // The accounts are named after their role in the assertions: 522110000 as the debited
        // budget, 522190000 as the credited cancellation and 622920101 as the credited committed
        // amount.
        conta(191101, "522110000", "DOTACAO DO TESTE");
        conta(191102, "522190000", "ANULACAO DO TESTE");
        conta(191103, "622920101", "EMPENHADO DO TESTE");
    }

    /**
     * Posts one journal line in month 1 of 1911 for the given ficha and aplicação. Pass null for
     * the unused side, so each line is either a debit or a credit of valor.
     */
    private void diario(int ficha, String aplicacao, Integer devedora, Integer credora, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_APLICACAO, ID_DEVEDORA, ID_CREDORA, MES, VALOR) VALUES (1911, ?, ?, ?, ?, ?, 1, ?)",
                ORGAO, ficha, aplicacao, devedora, credora, valor);
    }

    /** Budget of a 261 ficha with zero detail (1011c), and a cancellation in group 33 (1111c). */
    @Test
    void orcadaCreche() throws Exception {
        fichas();
        diario(1, "022610000", 191101, null, 1000);
        diario(2, "022660000", 191101, null, 500);
        // Ficha 2 gets a budget of 500 and a cancellation of 100, so 1111c is expected as 500 -
        // 100 = 400. Ficha 1 alone gives 1011c = 1000.
        diario(2, "022660000", null, 191102, 100);

        // The report writes its results into this raw map under keys such as 1011c, and the test
        // reads them back as Double.
        Map param = new HashMap();
        new RptAnexoVIII_ensino_despesa_2021(BaseDadosTeste.acesso(), param, 2, 1911, "'" + ORGAO + "'").exibirRelatorio();

        assertEquals(1000.0, (Double) param.get("1011c"), 0.001);
        assertEquals(400.0, (Double) param.get("1111c"), 0.001);
    }

    /** The report runs the restos class after the expense class on the same keys (receita_2021); the committed amount stays. */
    @Test
    void restosNaoTrocaEmpenhado() throws Exception {
        fichas();
        diario(1, "022610000", 191101, null, 1000);
        // 700 credited to the committed-amount account of ficha 1 makes 1011d = 700 after the
        // expense report.
        diario(1, "022610000", null, 191103, 700);

        Map param = new HashMap();
        new RptAnexoVIII_ensino_despesa_2021(BaseDadosTeste.acesso(), param, 2, 1911, "'" + ORGAO + "'").exibirRelatorio();
        // The restos report receives the same map after the expense report, so the assertion
        // checks that 1011d still holds the committed 700 once both have run.
        new RptAnexoVIII_ensino_resto_2021(BaseDadosTeste.acesso(), param, 2, 1911, "'" + ORGAO + "'").exibirRelatorio();

        assertEquals(700.0, (Double) param.get("1011d"), 0.001);
    }
}
