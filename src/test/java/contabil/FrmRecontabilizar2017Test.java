/*
 * Opens each recontabilization form and closes it with its Fechar button while nothing runs. It
 * counts how often the close callback fires and expects exactly one call.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import componente.Acesso;
import componente.Callback;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import testes.BaseDadosTeste;

/** Refazer contabilização, in the form of each exercise: closed with no run going, it says so once. */
class FrmRecontabilizar2017Test {

    @ParameterizedTest
    @ValueSource(classes = {FrmRecontabilizar.class, FrmRecontabilizar2013.class, FrmRecontabilizar2014.class,
        FrmRecontabilizar2015.class, FrmRecontabilizar2016.class, FrmRecontabilizar2017.class, FrmRecontabilizar2018.class,
        FrmRecontabilizar2019.class, FrmRecontabilizar2020.class, FrmRecontabilizar2021.class, FrmRecontabilizar2022.class,
        FrmRecontabilizarThread.class})
    void fecharSemExecucaoAvisaUmaVez(Class<?> tipo) throws Exception {
        JFrame frm = (JFrame) tipo.getConstructor(Acesso.class).newInstance(BaseDadosTeste.acesso());
        // An array cell, so the callback lambda can increment a count declared in this method.
        int[] avisos = {0};
        tipo.getMethod("setCallbackAoFechar", Callback.class).invoke(frm, (Callback) () -> avisos[0]++);
        Field f = tipo.getDeclaredField("btnCancelar3"); // "Fechar" while no run is going
        f.setAccessible(true);
        JButton fechar = (JButton) f.get(frm);
        // Showing and clicking go through invokeAndWait, so each Swing step finishes on the event
        // thread before the next one starts.
        SwingUtilities.invokeAndWait(() -> frm.setVisible(true));
        SwingUtilities.invokeAndWait(fechar::doClick);
        SwingUtilities.invokeAndWait(() -> { }); // the windowClosed event that dispose posts
        // A count of 0 would mean the close was never reported, and 2 that it was reported twice.
        assertEquals(1, avisos[0]);
    }
}
