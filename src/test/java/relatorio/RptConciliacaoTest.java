/*
 * Builds an organ, an account, a cheque of 100 and a restitution cheque of 100 issued in January,
 * with the restitution cancelled in February of the next year. The reconciliation balance for
 * March and the printed statement conference are both checked for 200. Global exercise and organ
 * are switched to the test's values for the report calls and restored in finally, where the seeded
 * rows are also deleted.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptConciliacaoTest {

    /** A cheque of 100.00 and a restitution cheque of 100.00 issued in January; the restitution is cancelled in February of the next year. */
    static void cheques(int exercicio, String orgao, int id) throws Exception {
        // Deleting first lets the test run again after a run that failed before cleanup.
        apagar(orgao, id);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO DO TESTE')", orgao);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, CONTROLA_SALDO) VALUES (?, ?, 'CONTA DO TESTE', 'S')", id, orgao);
        // The same id is the key of the cheque, account, restitution and item, so apagar can
        // remove all of them from that one number.
        executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_CONTA, ID_ORGAO, DATA, NUMERO, VALOR, VL_RETENCAO) VALUES (?, ?, ?, ?, '1', 100, 0)",
                id, id, orgao, Date.valueOf(exercicio + "-01-10"));
        executar("INSERT INTO CONTABIL_RESTITUICAO (ID_RESTITUICAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (?, ?, ?, ?, ?)",
                id, id, orgao, exercicio, Date.valueOf(exercicio + "-01-15"));
        // The cancellation date falls in February of exercicio + 1, after any month of the
        // report's exercise, so in March the restitution cheque still counts as open.
        executar("INSERT INTO CONTABIL_RESTITUICAO_ITEM (ID_ITEM, ID_RESTITUICAO, ID_ORGAO, IS_CHEQUE, VALOR, DATA_CANCELAMENTO) VALUES (?, ?, ?, 'S', 100, ?)",
                id, id, orgao, Date.valueOf((exercicio + 1) + "-02-10"));
    }

    /**
     * Restitution items are deleted, by their restitution id, before the restitution itself, and
     * the account is deleted after the cheques and restitutions that point at it.
     */
    static void apagar(String orgao, int id) throws Exception {
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_CHEQUE WHERE ID_CONTA = ?", id);
        executar("DELETE FROM CONTABIL_RESTITUICAO_ITEM WHERE ID_RESTITUICAO = ?", id);
        executar("DELETE FROM CONTABIL_RESTITUICAO WHERE ID_CONTA = ?", id);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_CONTA = ?", id);
    }

    @Test
    void chequeDeRestituicaoCanceladoNoAnoSeguinteEstaEmAbertoNoMes() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        cheques(1938, "993808", 993808);
        // The current Global exercise and organ are kept here so that finally can put them back
        // for other tests that read them.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1938;
        Global.Orgao.id = "993808";
        // Dialog messages raised while the reports run are captured in d, to explain a failure and
        // to be checked empty at the end.
        try (Dialogos d = new Dialogos()) {
            // At the end of March 1938 both cheques are outstanding: February 1939 is after the month.
            assertEquals(200, new RptConciliacao(acesso, 3).getSaldoBancario(993808), 0.001);
            // The same two cheques in the conference of the statement: equal sums of two branches both count.
            new RptConferenciaExtrato(null, acesso, "SELECT ID_CONTA, NOME, CONTROLA_SALDO, 0 AS MARCO FROM CONTABIL_CONTA WHERE ID_CONTA = 993808",
                    true, 3, false, 1938).exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            // A null print means no report was produced, and the captured messages become the
            // failure text.
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // The pipes require 200 to be a whole printed field, not part of a larger number, and
            // formatting with the same pattern matches the separators of the default locale.
            assertTrue(textos.contains("|" + new DecimalFormat("#,##0.00").format(200) + "|"), textos);
            assertEquals(List.of(), d.mensagens());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar("993808", 993808);
        }
    }
}
