/*
 * Seeds two accounts, an expense ficha, a March commitment of 250 and an EMO event tying the
 * accounts together, all in one uncommitted transaction. It then asks the threaded core to re-post
 * March on that connection and checks the razão before rolling back. A second test passes a
 * threaded core to the shared forecast-deletion helper of the 2014 test.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Refazer contabilização com threads (FrmRecontabilizarThread): every queued step of the month runs before the run ends. */
class ContabilizacaoNucleoThreadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = "T" + (System.nanoTime() % 99999);
    private final int ex = 3000 + (int) (System.nanoTime() % 900);
    /**
     * This key band starts at 1,400,000,000, away from the 1,200,000,000 band of the 2022 test.
     */
    private int id = (int) (System.nanoTime() % 100000000) + 1400000000;

    /** The commitment step sits eighth in the queue; quick earlier steps must not end the run before it starts. */
    @Test
    void recontabilizarOMesLancaOEmpenho() throws Exception {
        Global.gAcesso = acesso;
        Global.exercicio = ex;
        EddyConnection c = acesso.novaTransacao();
        try {
            // The debit account takes id + 1; the credit account on the next line takes id + 2.
            executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ESCRITURACAO) VALUES (?, '622110000', ?, 7, 'S')", ++id, ex);
            executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ESCRITURACAO) VALUES (?, '622130100', ?, 7, 'S')", ++id, ex);
            executar(c, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, TIPO_FICHA) VALUES (7, ?, ?, '011000000', 'O')", ex, orgao);
            // Dated 5 March of the exercise, so it falls in month 3, the month re-posted below.
            executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, DATA, VALOR) "
                    + "VALUES (?, 1, 0, ?, ?, 'EMO', 7, ?, 250)", ++id, ex, orgao, Date.valueOf(ex + "-03-05"));
            // The event takes the fourth key. Its item reuses that key and points back to the two
            // accounts, three and two keys below it.
            executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ESTORNO, ATIVO) VALUES (?, 'EMO', ?, 'N', 'S')", ++id, ex);
            executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'EMO', ?, ?)", id, id, id - 3, id - 2);
            ContabilizacaoNucleoThread nucleo = new ContabilizacaoNucleoThread(ex, orgao, true, false, true, null, 2);
            nucleo.setRetornoAgendador(new StringBuilder());

            // The run is given c, the connection holding the uncommitted seed rows, and must
            // report success for March.
            assertTrue(nucleo.recontabilizar(c, 3));
            try (PreparedStatement ps = c.prepareStatement("SELECT SUM(VL_DEBITO), SUM(VL_CREDITO), COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES = 3")) {
                ps.setString(1, orgao);
                ps.setInt(2, ex);
                ResultSet rs = ps.executeQuery();
                rs.next();
                // The 250 commitment yields one debit row and one credit row of 250.00; fewer rows
                // would mean the run ended before the commitment step.
                assertEquals("250.00|250.00|2", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getInt(3));
            }
        } finally {
            c.rollback();
            c.close();
        }
    }

    /** Deleting the revenue forecasts of March keeps the receipts, the other months and the other órgãos. */
    @Test
    void deletePrevisaoReceitaApagaSoAsPrevisoesDoMesEDoOrgao() throws Exception {
        String orgao = "Q" + (System.nanoTime() % 9999);
        int ex = 3000 + (int) (System.nanoTime() % 900);
        assertEquals("PAR 4|PIR 3 outro|REO 3|", ContabilizacaoNucleo2014Test.diarioAposDeletePrevisaoReceita(
                new ContabilizacaoNucleoThread(ex, orgao, false, false, true, null, 2), orgao, ex));
    }
}
