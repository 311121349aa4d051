/*
 * Seeds a throwaway chart of accounts, two events, two fichas and two January forecasts inside one
 * uncommitted transaction. It then runs the 2022 core's re-posting of month 1 on that same
 * connection and checks the razão and diário rows it produced. Everything is rolled back at the
 * end. The evento helper draws every key from one counter, so the range from the test's first key
 * to the counter's final value brackets exactly the accounts and events it created. A second test
 * hands a core of this version to the shared forecast-deletion helper of the 2014 test.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Refazer contabilização (FrmRecontabilizar2022): January re-posts the budget opening (run silent, as the scheduler does). */
class ContabilizacaoNucleo2022Test {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * "P" plus up to five digits taken from the clock keeps this instance's órgão apart from rows
     * left by other runs.
     */
    private final String orgao = "P" + (System.nanoTime() % 99999);
    private final int ex = 3000 + (int) (System.nanoTime() % 900);
    /**
     * Keys start above 1,200,000,000. Each evento call uses three of them, pre-incremented, so the
     * first key taken is id + 1.
     */
    private int id = (int) (System.nanoTime() % 100000000) + 1200000000;

    /**
     * Adds a debit account and a credit account, then an active non-reversal event whose single
     * item points at them. After the three increments, id is the event key, the debit is id - 2
     * and the credit is id - 1; the item reuses the event key as its own.
     */
    private void evento(EddyConnection c, String tipo, String debito, String credito) throws Exception {
        executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ESCRITURACAO) VALUES (?, ?, ?, 7, 'S')", ++id, debito, ex);
        executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ESCRITURACAO) VALUES (?, ?, ?, 7, 'S')", ++id, credito, ex);
        executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ESTORNO, ATIVO) VALUES (?, ?, ?, 'N', 'S')", ++id, tipo, ex);
        executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, ?, ?, ?)", id, id, tipo, id - 2, id - 1);
    }

    /**
     * The query must take the órgão as its first parameter and the exercise as its second. Only
     * the first row is read, and its three columns come back joined by bars, e.g.
     * "1500.00|1500.00|4".
     */
    private String ler(EddyConnection c, String sql) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, orgao);
            ps.setInt(2, ex);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getInt(3);
        }
    }

    /** The initial revenue forecast (PIR) and the expense fixation (FOD) post under the run's órgão and exercise. */
    @Test
    void janeiroLancaPrevisaoInicialEFixacaoNoOrgaoENoExercicio() throws Exception {
        Global.gAcesso = acesso;
        Global.exercicio = ex;
        EddyConnection c = acesso.novaTransacao();
        try {
            // Taken before the first evento call, this is the first key the test creates and the
            // lower bound of the BETWEEN ranges below.
            int primeira = id + 1;
            evento(c, "PIR", "521100000", "621100000");
            evento(c, "FOD", "522110000", "622110000");
            executar(c, "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, REDUTOR) VALUES (3, ?, ?, '011000000', 'N')", ex, orgao);
            executar(c, "INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) "
                    + "VALUES (1, 'PIR', 'I', ?, ?, 3, 1, 1000)", ex, orgao);
            executar(c, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, TIPO_FICHA) VALUES (7, ?, ?, '011000000', 'O')", ex, orgao);
            executar(c, "INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) "
                    + "VALUES (1, 'FOD', 'I', ?, ?, 7, 1, 500)", ex, orgao);
            ContabilizacaoNucleo2022 nucleo = new ContabilizacaoNucleo2022(ex, orgao, true, false, true, null);
            nucleo.setAcesso(acesso);
            nucleo.setRetornoAgendador(new StringBuilder());

            // Re-posting runs on c, so it sees the uncommitted seed rows; month 1 matches the MES
            // of both forecasts.
            assertTrue(nucleo.recontabilizar(c, 1));
            // Each forecast posts one debit row and one credit row: 1000 + 500 gives 1500.00 on
            // each side, over four rows.
            assertEquals("1500.00|1500.00|4", ler(c, "SELECT SUM(VL_DEBITO), SUM(VL_CREDITO), COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES = 1"));
            // Two diário entries hang off the test's accounts, together 1500.00, and both carry
            // this run's órgão and exercise.
            assertEquals("2|1500.00|2", ler(c, "SELECT COUNT(*), SUM(VALOR), SUM(IIF(ID_ORGAO = ? AND ID_EXERCICIO = ?, 1, 0)) FROM CONTABIL_DIARIO "
                    + "WHERE ID_DEVEDORA BETWEEN " + primeira + " AND " + id));
            // COUNT(ID_ORGAO) equal to COUNT(*) means none of the four razão rows has a null
            // órgão.
            assertEquals("4|4|4", ler(c, "SELECT COUNT(*), SUM(IIF(ID_ORGAO = ? AND ID_EXERCICIO = ?, 1, 0)), COUNT(ID_ORGAO) FROM CONTABIL_RAZAO "
                    + "WHERE ID_REGPLANO BETWEEN " + primeira + " AND " + id));
        } finally {
            // Rolling back discards the seed and the postings, so the database keeps nothing of
            // this run.
            c.rollback();
            c.close();
        }
    }

    /** Deleting the revenue forecasts of March keeps the receipts, the other months and the other órgãos. */
    @Test
    void deletePrevisaoReceitaApagaSoAsPrevisoesDoMesEDoOrgao() throws Exception {
        // This local órgão and exercise shadow the fields; the shared helper seeds and checks its
        // own rows under them.
        String orgao = "Q" + (System.nanoTime() % 9999);
        int ex = 3000 + (int) (System.nanoTime() % 900);
        assertEquals("PAR 4|PIR 3 outro|REO 3|", ContabilizacaoNucleo2014Test.diarioAposDeletePrevisaoReceita(
                new ContabilizacaoNucleo2022(ex, orgao, false, false, true, null), orgao, ex));
    }
}
