/*
 * Checks that "Atualizar para impressão" on LiquidacaoAnulaMnu marks as printed only the current
 * user's annulments whose empenho is of type EMR. One EMO empenho and one EMR empenho are seeded
 * under a body code unique to the run, each with an unprinted annulment by the same operator. The
 * label is then clicked, the confirmation is captured, and the IMPRESSO flag of each row is read
 * back. The rows are deleted in a finally block before the final assertion, so a failure does not
 * leave data behind.
 */
package contabil.liquidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Anulação de liquidação de restos a pagar > Atualizar para impressão. */
class LiquidacaoAnulaMnuTest {

    /** Only the user's annulments of restos (EMR) are marked as printed, not those of the budget (EMO). */
    @Test
    void restosMarcaComoImpressasSoAsAnulacoesDeRestos() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // System.nanoTime() % 100000 gives a per-run suffix; for example, a time ending in 12345
        // gives body "A12345". The operator login is built from it too, so that only this run's
        // annulments match the operator.
        String orgao = "A" + (System.nanoTime() % 100000);
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        int liq = acesso.gerarChave("CONTABIL_LIQUIDACAO", "ID_LIQUIDACAO", "");
        Global.Usuario.login = "OPERADOR " + orgao;
        // The EMO empenho (exercise 2096) gets key emp and the EMR empenho (exercise 2095) gets
        // emp + 1, and the annulment loop relies on that order.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR) VALUES (?, 5, 0, 2096, ?, 'EMO', 500)", emp, orgao);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR) VALUES (?, 6, 0, 2095, ?, 'EMR', 700)", emp + 1, orgao);
        // i = 0 gives liquidation liq on the EMO empenho and i = 1 gives liq + 1 on the EMR
        // empenho; both are annulments ('S') of -100 with IMPRESSO 'N'.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ANULACAO, VALOR, OPERADOR, IMPRESSO) VALUES (?, ?, 'S', -100, ?, 'N')",
                    liq + i, emp + i, Global.Usuario.login);
        }
        List<String> linhas = new ArrayList<>();
        try (Dialogos dialogos = new Dialogos()) {
            // The menu is built with the value 2 and a null third argument.
            LiquidacaoAnulaMnu menu = new LiquidacaoAnulaMnu(acesso, 2, null);
            // The label is found by its visible text; get() throws if no label has that exact
            // text, which would fail the test before any click.
            Telas.clicar(Telas.achar(menu, JLabel.class).stream().filter(l -> "Atualizar para impressão".equals(l.getText())).findFirst().get());
            // The only message shown is the confirmation prompt.
            assertEquals(List.of("Confirma ?"), dialogos.mensagens());
            // ORDER BY 1 sorts the rows by empenho type, so the EMO row comes before the EMR row,
            // as the expected list assumes.
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT E.TIPO_DESPESA, L.IMPRESSO FROM CONTABIL_LIQUIDACAO L"
                    + " INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = ? ORDER BY 1")) {
                ps.setString(1, orgao);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    linhas.add(rs.getString(1) + "|" + rs.getString(2));
                }
            }
        } finally {
            // The annulments are inserted without ID_ORGAO, so they are deleted by their two
            // empenho keys before the empenhos themselves.
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (?, ?)", emp, emp + 1);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        }
        // The assertion runs after the finally block, so the data has already been cleaned when it
        // fails.
        assertEquals(List.of("EMO|N", "EMR|S"), linhas);
    }
}
