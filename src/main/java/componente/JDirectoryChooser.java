/*
 * A JFileChooser in which the user may pick only folders, opening in the given folder or in the
 * default one.
 */
package componente;

import javax.swing.JFileChooser;

/** A chooser of folders. */
public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser() {
        setFileSelectionMode(DIRECTORIES_ONLY);
    }

    public JDirectoryChooser(String pasta) {
        super(pasta);
        setFileSelectionMode(DIRECTORIES_ONLY);
    }
}
