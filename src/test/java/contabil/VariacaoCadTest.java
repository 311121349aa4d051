/*
 * Each test inserts an active VAR event bound to a random ficha number, fills VariacaoCad with
 * that ficha, a date, a value and a history, and calls aplicar. With REQUER_FORNECEDOR = 'N' the
 * save succeeds with no message. The stored variation then carries the value, history, and the
 * órgão, exercise and login from Global, with IMPRESSO 'N'. With 'S' and no supplier filled in,
 * aplicar returns false with one message and writes no row.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.campo;

import componente.Acesso;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The variation form saves the variation of an active VAR ficha, and asks for what the ficha requires. */
class VariacaoCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * For a non-negative nanoTime the value lies between 900000 and 989999. For example, a
     * nanoTime ending in 12345 gives 912345. The same number is used as both the event id and the
     * ficha.
     */
    private final int ficha = 900000 + (int) (System.nanoTime() % 90000);

    @BeforeEach
    void preparar() {
        Global.exercicio = 2024;
        Global.Orgao.id = "T1";
        // OPERADOR in the saved row is expected to equal this login.
        Global.Usuario.login = "TESTE";
    }

    @AfterEach
    void limpar() throws Exception {
        // Variation rows are deleted before the event that carries the same ficha.
        executar("DELETE FROM CONTABIL_VARIACAO WHERE ID_FICHA = ?", ficha);
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_FICHA = ?", ficha);
    }

    private void evento(String requerFornecedor) throws Exception {
        // The event id and its ID_FICHA are both the test's ficha number. The single parameter
        // decides whether a supplier is required.
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA, ID_EXERCICIO, NOME, ATIVO, REQUER_FORNECEDOR) "
                + "VALUES (?, 'VAR', ?, 2024, 'VARIACAO TESTE', 'S', ?)", ficha, ficha, requerFornecedor);
    }

    private VariacaoCad preencher() {
        // A new screen is built on each call, and no supplier is filled in.
        VariacaoCad cad = new VariacaoCad(acesso, null);
        campo(cad, "ID_FICHA").setText(String.valueOf(ficha));
        campo(cad, "DATA").setText("15/03/2024");
        // Dot groups thousands and comma marks decimals, so 1.234,56 must be stored as 1234.56.
        campo(cad, "VALOR").setText("1.234,56");
        campo(cad, "HISTORICO").setText("AJUSTE DE TESTE");
        return cad;
    }

    @Test
    void salvaAVariacao() throws Exception {
        evento("N");
        try (Dialogos dialogos = new Dialogos()) {
            assertTrue(preencher().aplicar());
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT VALOR, HISTORICO, ID_ORGAO, ID_EXERCICIO, OPERADOR, IMPRESSO FROM CONTABIL_VARIACAO WHERE ID_FICHA = ?")) {
            ps.setInt(1, ficha);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(new BigDecimal("1234.56"), rs.getBigDecimal(1));
            assertEquals("AJUSTE DE TESTE", rs.getString(2));
            // Compared after trim, so any trailing padding in the stored órgão does not matter.
            assertEquals("T1", rs.getString(3).trim());
            assertEquals(2024, rs.getInt(4));
            assertEquals("TESTE", rs.getString(5));
            assertEquals("N", rs.getString(6));
        }
    }

    @Test
    void fichaQueExigeFornecedorNaoSalvaSemEle() throws Exception {
        evento("S");
        try (Dialogos dialogos = new Dialogos()) {
            // aplicar must refuse before writing. The count below confirms that no row exists for
            // the ficha.
            assertFalse(preencher().aplicar());
            assertEquals(List.of("A ficha de variação exige fornecedor!"), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_VARIACAO WHERE ID_FICHA = ?")) {
            ps.setInt(1, ficha);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
