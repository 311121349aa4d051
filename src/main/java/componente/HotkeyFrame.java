package componente;

import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;

/** The base of the program's windows: F6, F7 and F12 run the hooks eventoF6, eventoF7, eventoF12. */
public class HotkeyFrame extends JFrame {

    public HotkeyFrame() {
        JComponent r = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes the keys work wherever the focus is in the frame. A panel's
        // own F6, F7 or F12 binding is checked before these.
        int condicao = JComponent.WHEN_IN_FOCUSED_WINDOW;
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F6, this::eventoF6);
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F7, this::eventoF7);
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F12, this::eventoF12);
    }

    /** Places the window in the middle of the screen. */
    public void centralizar() {
        // A null owner centres the window on the screen.
        setLocationRelativeTo(null);
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF12() {
    }
}
