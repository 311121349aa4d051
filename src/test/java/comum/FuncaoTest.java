/*
 * Checks the lookups and balances of Funcao against rows each test inserts itself, inside one
 * transaction from BaseDadosTeste that the after-each step rolls back and closes. The helpers
 * conta and empenho insert plan accounts and commitments under a key counter owned by the test
 * instance, so every row gets a fresh key and belongs to the instance's own exercise and orgao.
 * Funcao is called on the same connection, so it sees the uncommitted rows. The extra-commitment
 * test is the exception: it deletes its own rows and commits in a finally block.
 */
package comum;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.EddyConnection;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Lookups of Funcao that the posting and the forms rest on, in a transaction undone after each test. */
public class FuncaoTest {

    private EddyConnection c;
    /**
     * Exercise number for this instance is 3000 plus the nanosecond clock modulo 900, so 3000 to
     * 3899 when the clock reading is non-negative; tests that need another exercise use ex + 1.
     */
    private final int ex = 3000 + (int) (System.nanoTime() % 900);
    /**
     * Orgao code made of "F" and up to five digits; every commitment, retention, credit and
     * closing of the test is filed under it.
     */
    private final String orgao = "F" + (System.nanoTime() % 99999);
    /**
     * Key counter starting above 1,100,000,000; conta, empenho and the inserts pre-increment it,
     * so its current value is always the key of the latest row, which the tests read back as id or
     * id - 1.
     */
    private int id = (int) (System.nanoTime() % 100000000) + 1100000000;

    @BeforeEach
    void abrir() {
        // Nothing is committed on this transaction, so the rollback in desfazer removes every row
        // the test inserted.
        c = BaseDadosTeste.acesso().novaTransacao();
    }

    @AfterEach
    void desfazer() throws SQLException {
        c.rollback();
        c.close();
    }

    private int conta(String plano, String nome) throws SQLException {
        // Level-6 account with the given plan code in this exercise; nome may be null.
        executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, 6, ?)", ++id, plano, ex, nome);
        // Returns the key just used, since id was pre-incremented in the insert.
        return id;
    }

    private int empenho(int numero, String tipo, double valor, String data) throws SQLException {
        // Every commitment shares ID_EMPENHO 7 and ficha 3, so NUMERO tells the main commitment
        // (0) from a subcommitment (1); data must be yyyy-mm-dd for Date.valueOf.
        executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA)"
                + " VALUES (?, 7, ?, ?, ?, ?, 3, ?, ?)", ++id, numero, tipo, ex, orgao, valor, Date.valueOf(data));
        return id;
    }

    @Test
    void contaDoPlanoPeloCodigoENoExercicio() throws SQLException {
        int reg = conta("631200000", "RP NAO PROCESSADOS A LIQUIDAR");
        assertEquals(reg, Funcao.getIdPlanoConta(c, "631200000", ex));
        // The same code with no row in ex + 1 gives -1.
        assertEquals(-1, Funcao.getIdPlanoConta(c, "631200000", ex + 1));
        assertEquals("631200000", Funcao.getPlanoConta(c, reg, ex));
        assertEquals("RP NAO PROCESSADOS A LIQUIDAR", Funcao.getNomeConta(c, reg));
        // A key never inserted (the next counter value) gives an empty name rather than null.
        assertEquals("", Funcao.getNomeConta(c, ++id));
    }

    @Test
    void contaDeRestoDaDespesa() throws SQLException {
        int liquidacao = conta("213110101", null), resto = conta("213110200", null);
        executar(c, "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_CONTRAPARTIDA_RESTO)"
                + " VALUES (?, '33903000', ?, ?, ?)", ++id, ex, liquidacao, resto);
        // The resto account is reached both from the despesa code and from the code of its
        // liquidation counterpart account 213110101; a code matching neither gives -1.
        assertEquals(resto, Funcao.getContaResto(c, "33903000", ex));
        assertEquals(resto, Funcao.getContaResto(c, "213110101", ex));
        assertEquals(-1, Funcao.getContaResto(c, "33903999", ex));
    }

    @Test
    void mesEncerradoEDezembroEncerraOExercicio() throws SQLException {
        assertFalse(Funcao.mesEncerradoContabil(c, orgao, ex, 3));
        // Months are zero-based in the array: index 2 is month 3, index 11 is December.
        boolean[] meses = new boolean[12];
        meses[2] = true;
        Funcao.encerramentoMensalContabil(c, meses, orgao, ex);
        assertTrue(Funcao.mesEncerradoContabil(c, orgao, ex, 3));
        assertFalse(Funcao.mesEncerradoContabil(c, orgao, ex, 4));
        // Closing is per exercise: month 3 of ex + 1 stays open.
        assertFalse(Funcao.mesEncerradoContabil(c, orgao, ex + 1, 3));
        meses[11] = true;
        Funcao.encerramentoMensalContabil(c, meses, orgao, ex);
        // Once December is closed every month of the exercise reads as closed, April and month 13
        // included, though only indexes 2 and 11 are set.
        assertTrue(Funcao.mesEncerradoContabil(c, orgao, ex, 4));
        assertTrue(Funcao.mesEncerradoContabil(c, orgao, ex, 13));
    }

    @Test
    void saldosDoEmpenho() throws SQLException {
        int emo = empenho(0, "EMO", 1000, ex + "-02-10");
        // NUMERO 0 with EOA makes a -200 annulment of the main commitment on 05-10; the SEO row
        // with NUMERO 1 is its subcommitment of 300.
        empenho(0, "EOA", -200, ex + "-05-10");
        empenho(1, "SEO", 300, ex + "-03-10");
        executar(c, "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO) VALUES (?, ?, 500, 'N')", ++id, emo);
        // ++id is evaluated first, so id - 1 is the key of the 500 liquidation that this -100
        // annulment points to.
        executar(c, "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO, ID_ANULACAO) VALUES (?, ?, -100, 'S', ?)",
                ++id, emo, id - 1);
        // 1000 - 200 = 800 with no date limit.
        assertEquals(800, Funcao.getSaldoEmpenhado(c, emo), 0.001);
        // Up to 04-30 the 05-10 annulment is not counted yet, so the balance stays 1000.
        assertEquals(1000, Funcao.getSaldoEmpenhado(c, emo, Date.valueOf(ex + "-04-30"), "firebird"), 0.001);
        // Liquidated 500 less the annulled 100 = 400.
        assertEquals(400, Funcao.getSaldoLiquidado(c, emo), 0.001);
        assertTrue(Funcao.possuiAnulacaoDespesa(c, emo, "EMO"));
        assertTrue(Funcao.possuiSubempenho(c, emo, "EMO"));
        // id - 1 is again the first liquidation, the one the annulment refers to.
        assertTrue(Funcao.possuiAnulacaoLiquidacao(c, id - 1));
    }

    @Test
    void saldoDaFichaNaData() throws SQLException {
        executar(c, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, VL_ORCADA, TIPO_FICHA) VALUES (3, ?, ?, 5000, 'O')", ex, orgao);
        executar(c, "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, VALOR, DATA, ID_TIPOCRED) VALUES (?, 3, ?, ?, 700, ?, 1)",
                ++id, ex, orgao, Date.valueOf(ex + "-06-01"));
        empenho(0, "EMO", 1200, ex + "-02-10");
        empenho(0, "EMO", 300, ex + "-07-10");
        // Two date forms are accepted: a quoted ISO literal and dd/MM/yyyy. On 05-31 only the
        // budget 5000 and the 1200 commitment count; the 700 credit (06-01) and the 300 commitment
        // (07-10) come later.
        assertArrayEquals(new double[]{5000, 1200}, Funcao.getOrcadaDespesaContabil(c, orgao, ex, 3, "'" + ex + "-05-31'"), 0.001);
        // By year end: 5000 + 700 = 5700 available and 1200 + 300 = 1500 committed.
        assertArrayEquals(new double[]{5700, 1500}, Funcao.getOrcadaDespesaContabil(c, orgao, ex, 3, "31/12/" + ex), 0.001);
        assertEquals(700, Funcao.getCredito(c, orgao, ex, 3), 0.001);
    }

    @Test
    void contasDaContaCorrente() throws SQLException {
        // With no account linked to conta corrente 17 the list is a pair of quote marks.
        assertEquals("''", Funcao.getListaContaCorrente(c, "17", ex));
        for (String plano : new String[]{"632910100", "631990000"}) {
            executar(c, "INSERT INTO CONTABIL_CONTA_CORRENTE (CONTA_CORRENTE, ID_REGPLANO) VALUES ('17', ?)", conta(plano, null));
        }
        // An account of the exercise not linked to 17, which must stay out of both results.
        conta("631100000", null);
        // Codes come sorted, not in insert order, each quoted and separated by comma and space.
        assertEquals("'631990000', '632910100'", Funcao.getListaContaCorrente(c, "17", ex));
        assertEquals(Arrays.asList("631990000", "632910100"), Funcao.getContasContaCorrente(c, "17", ex));
    }

    @Test
    void cadaLiquidacaoQueRetemNaMesmaFichaExtraGanhaSeuEmpenhoExtra() throws SQLException {
        int emo = empenho(0, "EMO", 1000, ex + "-02-10");
        int[] liq = new int[2];
        for (int i = 0; i < 2; i++) {
            // Two liquidations of 500, on 03-10 and 04-10, each withholding 40 on extra ficha 55
            // of type 'E'.
            liq[i] = ++id;
            executar(c, "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO, DATA) VALUES (?, ?, 500, 'N', ?)",
                    liq[i], emo, Date.valueOf(ex + "-0" + (3 + i) + "-10"));
            executar(c, "INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_LIQUIDACAO)"
                    + " VALUES (?, ?, ?, ?, 55, 40, 'E', ?)", ++id, emo, ex, orgao, liq[i]);
        }
        // gerarEmpenhoExtra commits: the rows are deleted at the end
        try {
            Funcao.gerarEmpenhoExtra(c, liq[0], ex, "10/03/" + ex, "20/03/" + ex, orgao, "teste", "O", null);
            // After the first liquidation is handled the second still lacks its extra commitment.
            assertTrue(Funcao.precisaGerarEmpenhoExtra(c, emo));
            Funcao.gerarEmpenhoExtra(c, liq[1], ex, "10/04/" + ex, "20/04/" + ex, orgao, "teste", "O", null);
            // Repeated call for the same liquidation; the count below expects it to add no second
            // row.
            Funcao.gerarEmpenhoExtra(c, liq[1], ex, "10/04/" + ex, "20/04/" + ex, orgao, "teste", "O", null);
            assertFalse(Funcao.precisaGerarEmpenhoExtra(c, emo));
            try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*), SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORIGEM_EXTRA = ?"
                    + " AND TIPO_DESPESA = 'EME' AND ID_EXTRA = 55")) {
                ps.setInt(1, emo);
                ResultSet rs = ps.executeQuery();
                rs.next();
                // Two EME rows, one per liquidation, totalling 2 × 40 = 80.
                assertArrayEquals(new double[]{2, 80}, new double[]{rs.getInt(1), rs.getDouble(2)}, 0.001);
            }
        } finally {
            // Retentions and liquidations are deleted before the commitments they refer to, and
            // the commit makes the deletion stick because desfazer's rollback reaches only work
            // after it.
            executar(c, "DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ?", orgao);
            executar(c, "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", emo);
            executar(c, "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            c.commit();
        }
    }
}
