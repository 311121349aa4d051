package componente;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * The base of the program's dialogs: the function keys F4 to F7 and F12 run the hooks eventoF4
 * to eventoF12 (and Enter eventoEnter, where a dialog defines it), wherever the focus is.
 */
public class HotkeyDialog extends JDialog {

    public HotkeyDialog() {
        super();
        ligarTeclas();
    }

    public HotkeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        ligarTeclas();
    }

    public HotkeyDialog(Window parent, boolean modal) {
        // A true modal maps to APPLICATION_MODAL, which blocks every other window of the program
        // until this dialog closes. A false modal maps to MODELESS.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        ligarTeclas();
    }

    public HotkeyDialog(boolean modal, Window parent) {
        // This is the (Window, boolean) constructor with its arguments in the other order.
        this(parent, modal);
    }

    private void ligarTeclas() {
        JComponent r = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes the keys fire wherever the focus is inside the dialog. A
        // focused component's own binding for the same key still runs first.
        int condicao = JComponent.WHEN_IN_FOCUSED_WINDOW;
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F4, this::eventoF4);
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F5, this::eventoF5);
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F6, this::eventoF6);
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F7, this::eventoF7);
        Hotkeys.ligar(r, condicao, KeyEvent.VK_F12, this::eventoF12);
        // Binding Enter in every dialog would take it from the default button and field actions.
        // So only dialogs that declare eventoEnter get it.
        if (Hotkeys.sobrescrito(this, HotkeyDialog.class, "eventoEnter")) {
            Hotkeys.ligar(r, condicao, KeyEvent.VK_ENTER, this::eventoEnter);
        }
    }

    /** Places the dialog in the middle of its owner (or of the screen). */
    public void centralizar() {
        setLocationRelativeTo(getOwner());
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF12() {
    }

    protected void eventoEnter() {
    }
}
