/*
 * Replaces Swing's repaint manager so that the dialog's private save runs at the first repaint of
 * the Save button after it turns from disabled to enabled. The test then checks that the stored
 * code survives. A future carries either completion or the exception salvar threw from the repaint
 * callback back to the test thread. The original manager is restored whatever happens.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Contas correntes of a plan record: the codes already stored come ticked before Save can be pressed. */
class DlgContaContabilCorrenteCadTest {

    /** Save pressed the moment it is enabled keeps the stored code 05 instead of deleting it as unticked. */
    @Test
    void salvarAssimQueHabilitadoMantemOCodigoGuardado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // A plan record key in the 900,000,000 band, unlikely to hold other current-account codes.
        int regplano = 900000000 + (int) (System.nanoTime() % 90000000);
        executar("INSERT INTO CONTABIL_CONTA_CORRENTE (CONTA_CORRENTE, ID_REGPLANO) VALUES ('5', ?)", regplano);
        CompletableFuture<Object> salvo = new CompletableFuture<>();
        RepaintManager anterior = RepaintManager.currentManager((JComponent) null);
        // Setting enabled repaints the button on the thread that set it: the click lands right then.
        RepaintManager.setCurrentManager(new RepaintManager() {
            // Set once Save has been seen disabled, so only an enabled repaint after that counts
            // as the moment it became enabled.
            private boolean desabilitado;

            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                // Reacts only to the Save button, and only until one save has run; later repaints
                // do nothing.
                if (c instanceof JButton && "Salvar".equals(((JButton) c).getText()) && !salvo.isDone()) {
                    if (!c.isEnabled()) {
                        desabilitado = true;
                    } else if (desabilitado) {
                        try {
                            Method salvar = DlgContaContabilCorrenteCad.class.getDeclaredMethod("salvar");
                            salvar.setAccessible(true);
                            // Calls the private save on the window that holds the button, which is
                            // the dialog under test.
                            salvar.invoke(SwingUtilities.getWindowAncestor(c));
                            salvo.complete(null);
                        } catch (Exception ex) {
                            salvo.completeExceptionally(ex);
                        }
                    }
                }
                // The repaint still goes through the normal manager.
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            // The save fires from within construction, and the dialog is disposed right after.
            new DlgContaContabilCorrenteCad(acesso, null, String.valueOf(regplano)).dispose();
            // Waits up to 30 seconds; a timeout or an exception from salvar fails the test here.
            salvo.get(30, TimeUnit.SECONDS);
        } finally {
            RepaintManager.setCurrentManager(anterior);
        }
        // The row for code '5' must remain, meaning the save saw it ticked.
        assertEquals(1, acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "SELECT COUNT(*) FROM CONTABIL_CONTA_CORRENTE WHERE CONTA_CORRENTE = '5' AND ID_REGPLANO = " + regplano));
        executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO = ?", regplano);
    }
}
