/*
 * Reproduces a removal of folha import -90 that fails partway and checks that nothing was removed.
 * The fixture has budget empenho -9001, extra empenho -9002 pointing at it, a liquidação and a
 * retenção. A second transaction updates empenho -9001 and keeps it locked while the Remover click
 * runs on the Swing thread. The test polls the database monitoring table until the dialog's delete
 * is waiting, then commits the other transaction. The dialog must report failure, and the row
 * counts must show every fixture row still present.
 */
package contabil.folha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.EddyConnection;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Remover importação da folha. */
class DlgRemoverImportacaoFolhaTest {

    /**
     * Órgão and exercise of the import's empenhos; cleanup deletes the empenhos by this órgão.
     */
    private static final String ORGAO = "RIF090";
    private static final int EXERCICIO = 2094;

    @AfterEach
    void limpar() throws Exception {
        // The retenção and liquidação are deleted before the empenhos they reference.
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = -9001");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = -9001");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * Import -90 left an empenho of 100,00 with its liquidação and retenção, and the extra empenho
     * of that retenção. Another user changes the empenho and saves while it is being removed, so
     * the removal fails: nothing of the import is removed, the retenção, liquidação and extra
     * empenho included.
     */
    @Test
    void remocaoQueFalhaNaoDeixaAImportacaoPelaMetade() throws Exception {
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, ORIGEM, ID_ORIGEM) "
                + "VALUES (-9001, 1, 0, ?, ?, 'EMO', 100, 'FOLHATXT', -90)", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, ORIGEM, ID_ORIGEM, ID_ORIGEM_EXTRA) "
                + "VALUES (-9002, 1, 0, ?, ?, 'EME', 10, 'FOLHATXT', -90, -9001)", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO) VALUES (-9001, -9001, 100, 'N')");
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, VALOR) VALUES (-9001, -9001, ?, ?, 10)", EXERCICIO, ORGAO);
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
        EddyConnection outro = BaseDadosTeste.acesso().novaTransacao();
        try (Dialogos d = new Dialogos()) {
            // This uncommitted update holds empenho -9001, so the removal's delete has to wait on
            // it.
            executar(outro, "UPDATE CONTABIL_EMPENHO SET HISTORICO = 'ALTERADO' WHERE ID_REGEMPENHO = -9001");
            DlgRemoverImportacaoFolha[] dlg = new DlgRemoverImportacaoFolha[1];
            // invokeAndWait guarantees dlg[0] is built and its first row selected before the click
            // is queued.
            SwingUtilities.invokeAndWait(() -> {
                dlg[0] = new DlgRemoverImportacaoFolha(BaseDadosTeste.acesso());
                achar(dlg[0], JTable.class).get(0).setRowSelectionInterval(0, 0);
            });
            // invokeLater queues the click and returns at once, leaving the test thread free to
            // commit while the click is held by the lock.
            SwingUtilities.invokeLater(() -> botao(dlg[0], "Remover").doClick());
            // The removal waits on the empenho the other user holds; that user then saves.
            assertTrue(aguardarEsperaPeloBloqueio());
            // Committing only once the delete is waiting makes the removal meet a changed row and
            // fail.
            outro.commit();
            // Waits up to 10 s for two dialogs; the second must begin with the failure text.
            assertTrue(d.aguardar(2, 10000).get(1).startsWith("Falha ao remover folha!"));
            SwingUtilities.invokeAndWait(dlg[0]::dispose);
        } finally {
            outro.close();
        }
        // Expects 2 empenhos (-9001 and -9002), 1 liquidação and 1 retenção, so every fixture row
        // is still there.
        assertEquals(List.of(2, 1, 1), List.of(
                contar("SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO),
                contar("SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = -9001"),
                contar("SELECT COUNT(*) FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = -9001")));
    }

    /** Waits until the removal's delete of the import's empenhos is running (held by the lock). */
    private static boolean aguardarEsperaPeloBloqueio() throws Exception {
        // Checks every 50 ms for at most 10 s; returning false makes the caller's assertion fail.
        long fim = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fim) {
            // MON$STATEMENTS is Firebird's monitoring table, where state 1 marks an active
            // statement. The SQL text must equal the dialog's delete character for character.
            if (contar("SELECT COUNT(*) FROM MON$STATEMENTS WHERE MON$STATE = 1 AND MON$SQL_TEXT = ?",
                    "delete from CONTABIL_EMPENHO where ORIGEM = ? and ID_ORIGEM = ?") > 0) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static int contar(String sql, Object... valores) throws Exception {
        // Each count opens its own transaction and closes it in finally. COUNT(*) always yields
        // one row, so reading only the first row's first column is enough.
        EddyConnection c = BaseDadosTeste.acesso().novaTransacao();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            c.close();
        }
    }
}
