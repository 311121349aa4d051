/*
 * Checks that the Cota mensal panel adds its grid rows on the Swing event thread. The test seeds
 * one expense and three fichas with cota control for a test órgão and exercise 1950, and points
 * the Global órgão and exercise at them. It builds the panel on the event thread and records, for
 * each INSERT event on the first JTable's model, whether that event ran there. It then polls until
 * three events arrive or ten seconds pass, restores the globals and closes the panel through its
 * F12 button.
 */
package planejamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Telas;

/** Planejamento > Cota mensal: the fichas with cota control are loaded into the grid. */
class CotaMensalTest {

    private static final String ORGAO = "994641";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        // Expense rows are keyed by register rather than órgão, so the expense is deleted by its
        // fixed register id.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 994641");
    }

    /** The rows arrive through the event thread, so the table never reads the model while the loader changes it. */
    @Test
    void linhasChegamPelaThreadDeEventos() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (994641, '33903000', 'MATERIAL DE CONSUMO')");
        for (int ficha = 1; ficha <= 3; ficha++) {
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, CONTROLAR_COTA) VALUES (?, 1950, ?, 994641, 'S')",
                    ficha, ORGAO);
        }
        String orgao = Global.Orgao.id;
        int exercicio = Global.exercicio;
        Global.Orgao.id = ORGAO;
        Global.exercicio = 1950;
        // Synchronized because the listener adds on the event thread while the test thread reads
        // the size during polling.
        List<Boolean> naThreadDeEventos = Collections.synchronizedList(new ArrayList<>());
        JPanel pai = new JPanel();
        try {
            EventQueue.invokeAndWait(() -> {
                CotaMensal painel = new CotaMensal(null, BaseDadosTeste.acesso());
                pai.add(painel);
                // Registered in the same event-thread task that builds the panel, so it sees every
                // event the queue delivers after that task.
                Telas.achar(painel, JTable.class).get(0).getModel().addTableModelListener(e -> {
                    if (e.getType() == TableModelEvent.INSERT) {
                        naThreadDeEventos.add(SwingUtilities.isEventDispatchThread());
                    }
                });
            });
            long fim = System.currentTimeMillis() + 10000;
            // Polls every 20 ms; on timeout the list holds fewer than three entries, and the
            // assertion below fails showing what did arrive.
            while (naThreadDeEventos.size() < 3 && System.currentTimeMillis() < fim) {
                Thread.sleep(20);
            }
            assertEquals(List.of(true, true, true), naThreadDeEventos);
        } finally {
            // Restored in finally, before closing, so a failed assertion still leaves the globals
            // as they were found.
            Global.Orgao.id = orgao;
            Global.exercicio = exercicio;
            EventQueue.invokeAndWait(() -> Telas.clicar(Telas.botao(pai, "F12 - Fechar")));
        }
    }
}
