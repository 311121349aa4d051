/*
 * Tests that the extra payment search lists a commitment whose number has several digits. It seeds
 * a commitment with ID_EMPENHO 123 and NUMERO 0, plus one payment on it. Then it clicks Filtrar on
 * the Swing event thread, reads the private table by reflection, and checks the first row's column
 * 1.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Pesquisar pagamento extra: the list shows an extra commitment without sub-number by its whole number. */
class PesquisarPagtoExtraTest {

    private static final String ORGAO = "PG6401";
    private static final int EXERCICIO = 1864;
    /**
     * N keys both the commitment and the payment; limpar deletes by it.
     */
    private static final int N = -640101;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", N);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", N);
    }

    @Test
    void empenhoDeVariosDigitosAparece() throws Exception {
        // NUMERO 0 is the commitment without a sub-number that the listing must show by its whole
        // number, 123.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR) VALUES (?, 123, 0, ?, ?, 'EME', 50)",
                N, EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, VALOR) VALUES (?, ?, ?, 'N', 50)", N, N, ORGAO);
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
        try (Dialogos dialogos = new Dialogos()) {
            PesquisarPagtoExtra pesquisa = new PesquisarPagtoExtra(null, BaseDadosTeste.acesso());
            // The click runs on the event thread, and invokeAndWait waits for it before the table
            // is read.
            SwingUtilities.invokeAndWait(() -> botao(pesquisa, "Filtrar").doClick());
            Field tabela = PesquisarPagtoExtra.class.getDeclaredField("tblPrincipal");
            tabela.setAccessible(true);
            JTable lista = (JTable) tabela.get(pesquisa);
            assertEquals(List.of(), dialogos.mensagens());
            // The cell is turned into a string and trimmed, so padding around 123 does not count.
            assertEquals("123", String.valueOf(lista.getValueAt(0, 1)).trim());
        }
    }
}
