package comum.contabil.abertura;

import javax.swing.JFrame;

/** Base of the windows of the opening of an exercise, separate top-level frames that the logoff closes. */
public class DlgAbertura extends JFrame {
}
