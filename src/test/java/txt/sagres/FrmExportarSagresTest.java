/*
 * Checks that the Sagres export dialog, after Cancel, refuses to start a second export while the
 * cancelled one is still running. The test inserts its own órgão row and swaps the global exercise
 * and órgão. It then gives the month combo a model whose getSelectedItem blocks the export thread
 * until a latch opens. Callbacks count starts and signal the finish, while the test clicks Export,
 * clicks Cancel and calls eventoF6 directly. The finally block releases the worker, restores the
 * globals and deletes the row.
 */
package txt.sagres;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Telas;

class FrmExportarSagresTest {

    private static final String ORGAO = "983071";

    /** After Cancel, Export does not start a second export while the cancelled one still runs. */
    @Test
    void cancelarNaoDeixaIniciarOutraExportacaoEnquantoAAnteriorRoda(@TempDir Path pasta) throws Exception {
        // Deleting first keeps a leftover row with this id from breaking the insert's key.
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'TESTE', 71)", ORGAO);
        // The shared globals are saved here so the finally block can put them back for other
        // tests.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2031;
        Global.Orgao.id = ORGAO;
        FrmExportarSagres dlg = null;
        CountDownLatch entrou = new CountDownLatch(1);
        CountDownLatch solta = new CountDownLatch(1);
        try {
            dlg = new FrmExportarSagres(BaseDadosTeste.acesso());
            AtomicInteger iniciados = new AtomicInteger();
            CountDownLatch finalizado = new CountDownLatch(1);
            dlg.setCallbackAoIniciarProcesso(iniciados::incrementAndGet);
            dlg.setCallbackAoFinalizarProcesso(finalizado::countDown);
            Telas.achar(dlg, JTextField.class).get(0).setText(pasta.toString());
            JComboBox mes = null;
            for (JComboBox c : Telas.achar(dlg, JComboBox.class)) {
                if (c.getItemCount() == 12) {
                    mes = c;
                } else {
                    c.setSelectedIndex(2);
                }
            }
            // The worker reads the month first: it waits there, as a long export would, until let go.
            Thread teste = Thread.currentThread();
            DefaultComboBoxModel<Object> meses = new DefaultComboBoxModel<Object>() {
                @Override
                public Object getSelectedItem() {
                    // Only a third thread blocks here: the test thread and the event thread pass
                    // straight through, so filling the model and painting the combo never hang.
                    if (Thread.currentThread() != teste && !EventQueue.isDispatchThread()) {
                        entrou.countDown();
                        while (true) {
                            // An interrupt is swallowed and the wait retried, so the worker stays
                            // held until solta opens.
                            try {
                                solta.await();
                                break;
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                    return super.getSelectedItem();
                }
            };
            for (int i = 0; i < mes.getItemCount(); i++) {
                meses.addElement(mes.getItemAt(i));
            }
            meses.setSelectedItem(meses.getElementAt(1));
            mes.setModel(meses);

            JButton exportar = Telas.botao(dlg, "F6 - Exportar");
            exportar.doClick();
            // Passing this wait proves the worker is inside the export before Cancel is pressed.
            assertTrue(entrou.await(10, TimeUnit.SECONDS));
            Telas.botao(dlg, "F5 - Cancelar").doClick();
            assertFalse(exportar.isEnabled());
            // Calling eventoF6 directly goes around the disabled button, so the dialog's own guard
            // is tested, and the start count must still be 1.
            dlg.eventoF6();
            assertEquals(1, iniciados.get());

            solta.countDown();
            // The button is enabled again only once the released worker has run the finish
            // callback.
            assertTrue(finalizado.await(10, TimeUnit.SECONDS));
            assertTrue(exportar.isEnabled());
        } finally {
            // Releasing again here frees a worker still held after a failed assertion, before the
            // dialog is disposed.
            solta.countDown();
            if (dlg != null) {
                dlg.dispose();
            }
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
