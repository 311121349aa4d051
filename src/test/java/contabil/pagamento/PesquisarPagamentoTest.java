/*
 * Tests the budgetary payment search in exercise 1869. It seeds a chain from an element row and a
 * sub-element row through unit, ficha, supplier, account, commitment and liquidation to a payment.
 * Then it sets the private filter combo and search text, clicks Filtrar on the Swing event thread,
 * and expects no dialog message and exactly one row. Private fields are read by reflection through
 * campo.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.Global;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Pesquisar pagamento orçamentário in an exercise up to 2013: filtering by sub-element lists the payment. */
class PesquisarPagamentoTest {

    private static final String ORGAO = "PG6406";
    private static final int EXERCICIO = 1869;
    /**
     * N keys the payment, the liquidation, the commitment and the element row 33903000. N - 1 keys
     * the sub-element row 33903099.
     */
    private static final int N = -640601;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", N);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", N);
        // These four tables are cleared by orgão, not by id.
        for (String tabela : new String[]{"CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_CONTA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // The unit's id is the ORGAO string itself, as inserted below.
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = ?", ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", N, N - 1);
    }

    @Test
    void filtroPorSubelementoListaOPagamento() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (?, '33903000', ?)", N, EXERCICIO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (?, '33903099', ?)", N - 1, EXERCICIO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO) VALUES (?, ?)", ORGAO, EXERCICIO);
        // Ficha 1 points at the element row N, not at the sub-element.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE) VALUES (1, ?, ?, ?, ?)", EXERCICIO, ORGAO, N, ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR PG64')", ORGAO);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME) VALUES (1, ?, 'MOVIMENTO')", ORGAO);
        // The commitment points at ficha 1 and supplier 1, and its ID_SUBELEMENTO is N - 1, the
        // 33903099 row.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, VALOR) "
                + "VALUES (?, 4, 0, ?, ?, 'EMO', 1, 1, ?, 10)", N, EXERCICIO, ORGAO, N - 1);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, VALOR, ANULACAO) VALUES (?, ?, ?, 10, 'N')", N, N, EXERCICIO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_CONTA, ANULACAO, VALOR) VALUES (?, ?, ?, 1, 'N', 10)", N, N, ORGAO);
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
        try (Dialogos dialogos = new Dialogos()) {
            PesquisarPagamento pesquisa = new PesquisarPagamento(null, BaseDadosTeste.acesso());
            JComboBox<?> filtro = (JComboBox<?>) campo(pesquisa, "txtFiltrar");
            JTextComponent busca = (JTextComponent) campo(pesquisa, "txtBusca");
            // invokeAndWait runs the changes and the click on the event thread and returns only
            // after they finish, so the assertions below see the filtered table.
            SwingUtilities.invokeAndWait(() -> {
                filtro.setSelectedIndex(8);
                // The text is 33903099, the sub-element row's code, written with dots.
                busca.setText("3.3.90.30.99");
                botao(pesquisa, "Filtrar").doClick();
            });
            JTable lista = (JTable) campo(pesquisa, "tblPrincipal");
            // The messages are checked before the row count, so an error dialog shows up as its
            // own failure.
            assertEquals(List.of(), dialogos.mensagens());
            assertEquals(1, lista.getRowCount());
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object campo(Object objeto, String nome) throws ReflectiveOperationException {
        Field f = objeto.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(objeto);
    }
}
