/*
 * Checks the extra-budgetary payment form (PagtoExtraCad) against the test database. One test
 * saves a blank form and compares the dialog messages, in order, that Dialogos collects. The other
 * seeds a commitment, a payment and two bank movements that share the payment's id as ID_LANCTO.
 * It then runs the form's edit hook and reads the movements' dates back. Both tests set the static
 * Global session fields before they build the form.
 */
package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Pagamento > Pagamento extra-orçamentário: the form left empty (no date) answers with its own messages. */
class PagtoExtraCadTest {

    @Test
    void formularioVazioMostraSuasMensagens() throws Exception {
        Global.entidade = "PREFEITURA MUNICIPAL DE TESTE";
        // Exercise 1957 is the logged year that the second expected message refers to, since the
        // blank form carries no date.
        Global.Orgao.id = "PX1957";
        Global.exercicio = 1957;
        try (Dialogos dialogos = new Dialogos()) {
            // The null key array, unlike the one-element array in the other test, builds the form
            // with no stored payment.
            PagtoExtraCad cad = new PagtoExtraCad(BaseDadosTeste.acesso(), null);
            assertFalse(cad.salvar());
            // List.of compares order as well as content, so the commitment message must come
            // before the exercise message.
            assertEquals(List.of("É necessário informar o n± do empenho!", "Pagamento deve ser no mesmo exercício que está logado."), dialogos.mensagens());
        }
    }

    /** Editing a payment moves only its own bank movement (PGE) to the new date, not another type's movement with the same id. */
    @Test
    void alterarMudaSoOMovimentoDoPagamento() throws Exception {
        String orgao = "PG6402";
        // One negative id serves as the key of the commitment and the payment, and as ID_LANCTO of
        // both movements; the finally block deletes by it.
        int n = -640201;
        Date data = Date.valueOf("1865-03-02");
        Global.entidade = "PREFEITURA MUNICIPAL DE TESTE";
        Global.Orgao.id = orgao;
        Global.exercicio = 1865;
        Global.gAcesso = BaseDadosTeste.acesso();
        try {
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR) VALUES (?, 5, 0, 1865, ?, 'EME', 50)", n, orgao);
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ANULACAO, DATA, VALOR) VALUES (?, ?, ?, 'N', ?, 50)", n, n, orgao, data);
            for (String tipo : new String[]{"PGE", "PGO"}) {
                // PGE gets id n and PGO gets n - 1. Both carry ID_LANCTO n and the date
                // 1865-01-01, so their type is the only difference that the query below can show.
                executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, VALOR) VALUES (?, 1865, ?, ?, ?, ?, 50)",
                        tipo.equals("PGE") ? n : n - 1, orgao, Date.valueOf("1865-01-01"), tipo, n);
            }
            try (Dialogos dialogos = new Dialogos()) {
                // The form is opened on stored payment n, and only antesAlterar runs; salvar is
                // not called.
                new PagtoExtraCad(BaseDadosTeste.acesso(), new String[]{String.valueOf(n)}).antesAlterar();
            }
            // ORDER BY TIPO puts PGE before PGO, which fixes the order of the expected string.
            try (PreparedStatement ps = BaseDadosTeste.acesso().getEddyConexao().prepareStatement("SELECT TIPO, DATA FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = ? ORDER BY TIPO")) {
                ps.setInt(1, n);
                ResultSet rs = ps.executeQuery();
                StringBuilder movimentos = new StringBuilder();
                while (rs.next()) {
                    movimentos.append(rs.getString(1)).append(' ').append(rs.getDate(2)).append(' ');
                }
                // PGE now has the payment's date, 1865-03-02, and PGO keeps 1865-01-01.
                assertEquals("PGE 1865-03-02 PGO 1865-01-01 ", movimentos.toString());
            }
        } finally {
            // Every movement of the orgão is removed, which covers both the n and n - 1 rows.
            executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", n);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", n);
        }
    }
}
