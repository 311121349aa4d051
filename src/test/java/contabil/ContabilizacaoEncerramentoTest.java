/*
 * Runs pieces of the exercise closing on a fresh transaction that is always rolled back and closed
 * in finally, so nothing persists. Each instance derives its órgão code, its exercise and its ID
 * base from System.nanoTime, which keeps runs apart. iniciar must come first, because it sets
 * Global access, exercise and órgão before opening the transaction. The month-14 test reaches a
 * private static method through reflection.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Refazer contabilização (FrmRecontabilizar), months 13 and 14: the closing of an exercise before 2013. */
class ContabilizacaoEncerramentoTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = "F" + (System.nanoTime() % 99999);
    /**
     * The exercise falls between 1100 and 1899, always before 2013, which is the case these tests
     * cover.
     */
    private final int ex = 1100 + (int) (System.nanoTime() % 800);
    /**
     * The base sits near 1.3 billion. Each plan row takes the next value, and the last value
     * becomes both the variation's ID and its plan register.
     */
    private int id = (int) (System.nanoTime() % 100000000) + 1300000000;

    private EddyConnection iniciar() {
        Global.gAcesso = acesso;
        Global.exercicio = ex;
        Global.Orgao.id = orgao;
        return acesso.novaTransacao();
    }

    /** The restos control reads the variations of fichas 50 and 54 with valid SQL. */
    @Test
    void encerramentoDeExercicioAnteriorA2013Roda() throws Exception {
        EddyConnection c = iniciar();
        try {
            ContabilizacaoEncerramento.contabilizarMesTreze(c);
        } finally {
            c.rollback();
            c.close();
        }
    }

    /** A reversed revenue (variation on a '4' account) of the órgão and exercise is carried to month 14. */
    @Test
    void receitaEstornadaDoOrgaoEDoExercicioVaiAoMes14() throws Exception {
        EddyConnection c = iniciar();
        try {
            for (String plano : new String[]{"622330704", "522330703", "611100000", "492100000", "411120000"}) {
                // With ++id each of the five plan accounts gets its own ID_REGPLANO. The loop ends
                // on 411120000, so the variation below points at that '4' account.
                executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ESCRITURACAO) VALUES (?, ?, ?, 7, 'S')", ++id, plano, ex);
            }
            // This is a variation of 80 on ficha 210, dated June of the test exercise.
            executar(c, "INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_REGPLANO, ID_RECEITA, DATA, VALOR) "
                    + "VALUES (?, ?, ?, 210, ?, '11120000', ?, 80)", id, orgao, ex, id, Date.valueOf(ex + "-06-10"));
            Method m = ContabilizacaoEncerramento.class.getDeclaredMethod("transferenciaReceitaOrcamentariaParaSistemaPatrimonial", EddyConnection.class);
            m.setAccessible(true);
            // The receiver is null because the method is static.
            m.invoke(null, c);
            try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*), SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES = 14 AND ID_LANCTO = ?")) {
                ps.setString(1, orgao);
                ps.setInt(2, ex);
                ps.setInt(3, id);
                ResultSet rs = ps.executeQuery();
                rs.next();
                // Four diario rows in month 14 carry the variation ID as ID_LANCTO and total
                // 320.00, which is four times the 80 posted.
                assertEquals("4|320.00", rs.getInt(1) + "|" + rs.getString(2));
            }
        } finally {
            c.rollback();
            c.close();
        }
    }
}
