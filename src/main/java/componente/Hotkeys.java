package componente;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** Binds function keys of a window or panel to its hooks. */
final class Hotkeys {

    private Hotkeys() {
    }

    static void ligar(JComponent c, int condicao, int tecla, Runnable acao) {
        // The action name depends only on the key. Binding the same key again on a component
        // replaces the earlier action.
        String nome = "hotkey" + KeyEvent.getKeyText(tecla);
        // Modifiers are 0, so only the bare key fires: Shift+F4 does not run eventoF4.
        c.getInputMap(condicao).put(KeyStroke.getKeyStroke(tecla, 0), nome);
        c.getActionMap().put(nome, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                acao.run();
            }
        });
    }

    /** Whether the class of the object, below the base, declares the method. */
    static boolean sobrescrito(Object o, Class<?> base, String metodo) {
        // The base must be a superclass of the object's class, or the walk runs past Object. Only
        // methods with no parameters are found.
        for (Class<?> c = o.getClass(); c != base; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(metodo);
                return true;
            } catch (NoSuchMethodException ex) {
                // look in the superclass
            }
        }
        return false;
    }
}
