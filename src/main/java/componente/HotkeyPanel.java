package componente;

import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The base of the program's panels (lists and forms shown inside the main window): while the
 * focus is inside the panel, F3 to F8 and F12 run the hooks eventoF3 to eventoF12.
 */
public class HotkeyPanel extends JPanel {

    public HotkeyPanel() {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires only while the focus is on or inside this
        // panel, so two panels each answer their own keys. These bindings are also checked before
        // the window's bindings for the same key.
        int condicao = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F3, this::eventoF3);
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F4, this::eventoF4);
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F5, this::eventoF5);
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F6, this::eventoF6);
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F7, this::eventoF7);
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F8, this::eventoF8);
        Hotkeys.ligar(this, condicao, KeyEvent.VK_F12, this::eventoF12);
    }

    /** Puts the focus on the panel's first field; panels with a form say which. */
    public void obterFocoPadrao() {
        // This default focuses the panel itself.
        requestFocusInWindow();
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    protected void eventoF12() {
    }
}
