package componente;

import java.awt.Cursor;
import javax.swing.JLabel;

/** An item of a menu panel, chosen with the mouse. */
public class EddyMenuLabel extends JLabel {

    public EddyMenuLabel() {
        // The hand cursor marks the item as clickable.
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
