/*
 * Tests the search for payments of earlier years' commitments. A commitment of type EMR in 1867 is
 * paid in 1868. Each year has a 33903000 expense row, and only the 1868 row points at ledger
 * accounts, through ID_CONTRAPARTIDA and ID_CONTRAPARTIDA_RESTO. After Filtrar the first row must
 * show the value 10,00 and the account that ID_CONTRAPARTIDA names. limpar removes every seeded
 * row by N and N - 1.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Pesquisar pagamento de restos: a payment of an earlier year's commitment, with no resource, lists its sub-element's ledger account. */
class PesquisarPagtoRestoTest {

    private static final String ORGAO = "PG6405";
    /**
     * N and N - 1 key the two ledger accounts and the two expense rows; N alone keys the
     * commitment, the liquidation and the payment.
     */
    private static final int N = -640501;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", N);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", N);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", N);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", N, N - 1);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (?, ?)", N, N - 1);
    }

    @Test
    void pagamentoSemRecursoMostraContaDoSubelemento() throws Exception {
        // Account 631100000 is row N and 632100000 is row N - 1, both in exercise 1868.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO) VALUES (?, '631100000', 1868)", N);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO) VALUES (?, '632100000', 1868)", N - 1);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (?, '33903000', 1867)", N);
        // The 1868 row, level 6, has ID_CONTRAPARTIDA N (631100000) and ID_CONTRAPARTIDA_RESTO N -
        // 1 (632100000).
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, ID_CONTRAPARTIDA, ID_CONTRAPARTIDA_RESTO) VALUES (?, '33903000', 1868, 6, ?, ?)",
                N - 1, N, N - 1);
        // The commitment's ID_SUBELEMENTO is N, the 1867 row, which has no accounts of its own.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO, VALOR) VALUES (?, 9, 0, 1867, ?, 'EMR', ?, 10)",
                N, ORGAO, N);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, VALOR, ANULACAO) VALUES (?, ?, 1867, 10, 'N')", N, N);
        // The payment carries ID_EXERCICIO 1868, the year logged below, while the commitment and
        // the liquidation stay in 1867.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (?, ?, 1868, ?, 'N', ?, 10)",
                N, N, ORGAO, Date.valueOf("1868-03-02"));
        Global.Orgao.id = ORGAO;
        Global.exercicio = 1868;
        try (Dialogos dialogos = new Dialogos()) {
            PesquisarPagtoResto pesquisa = new PesquisarPagtoResto(null, BaseDadosTeste.acesso());
            SwingUtilities.invokeAndWait(() -> botao(pesquisa, "Filtrar").doClick());
            Field tabela = PesquisarPagtoResto.class.getDeclaredField("tblPrincipal");
            tabela.setAccessible(true);
            JTable lista = (JTable) tabela.get(pesquisa);
            assertEquals(List.of(), dialogos.mensagens());
            // Column 10 shows the value 10,00 and column 15 shows 631100000, the ID_CONTRAPARTIDA
            // account rather than the _RESTO one.
            assertEquals("10,00 631100000", lista.getValueAt(0, 10) + " " + lista.getValueAt(0, 15));
        }
    }
}
