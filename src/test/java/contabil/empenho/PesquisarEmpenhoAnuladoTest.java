/*
 * Inserts two annulment rows (EOA) of -100 and -50.25 for empenho number n on a new ficha of órgão
 * H3AN. It then filters the search screen by n and checks the three totals it shows. n differs per
 * test instance and serves as both empenho and ficha number, with -n as the expense id and first
 * registration id. limpar removes the rows by those keys.
 */
package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Field;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Telas;

/** The search of annulled budget empenhos. */
class PesquisarEmpenhoAnuladoTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Clock-derived per test instance, so repeated runs use different empenho and ficha numbers.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Orgao.id = "H3AN";
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (?, '339030010001', 'MATERIAL DE CONSUMO', 2024)", -n);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (?, 2024, 'H3AN', ?)", n, -n);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR, ID_FICHA, ID_SUBELEMENTO)"
                + " VALUES (?, ?, 0, 2024, 'H3AN', 'EOA', '2024-04-02', -100, ?, ?)", -n, n, n, -n);
        // The second annulment uses registration -n - 1, so the two rows differ while sharing
        // empenho n and ficha n.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR, ID_FICHA, ID_SUBELEMENTO)"
                + " VALUES (?, ?, 0, 2024, 'H3AN', 'EOA', '2024-04-03', -50.25, ?, ?)", -n - 1, n, n, -n);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'H3AN'", n);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = 'H3AN'", n);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", -n);
    }

    /**
     * getDeclaredField finds only fields declared by the screen's own class, not inherited ones,
     * and setAccessible lets the test read them even when private.
     */
    private static JTextField campo(Object tela, String nome) throws Exception {
        Field f = tela.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (JTextField) f.get(tela);
    }

    @Test
    void totaisSomamOsValoresAnuladosDaBusca() throws Exception {
        PesquisarEmpenhoAnulado tela = new PesquisarEmpenhoAnulado(null, acesso);
        campo(tela, "txtBusca").setText(String.valueOf(n));
        Telas.botao(tela, "Filtrar").doClick();
        // The two rows add up to -100 + -50.25 = -150,25. With nothing paid, the amount owed
        // equals the annulled total.
        assertEquals("-150,25", campo(tela, "txtValorEmp").getText());
        assertEquals("0,00", campo(tela, "txtValorPago").getText());
        assertEquals("-150,25", campo(tela, "txtDivida").getText());
    }
}
