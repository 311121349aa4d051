package componente;

import java.awt.Color;
import javax.swing.JPanel;

/** A group of menu items of the main window. */
public class EddyMenuPanel extends JPanel {

    public EddyMenuPanel() {
        // Menu panels are white, behind their items.
        setBackground(Color.WHITE);
    }
}
