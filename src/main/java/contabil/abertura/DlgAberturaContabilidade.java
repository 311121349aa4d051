package contabil.abertura;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * The window of the opening of the accounting of a new exercise, which the main window closes on
 * logoff; the reports of the opening's inconsistencies read from it what it found, such as the
 * sub-elements of the previous year not found in the new one.
 */
public class DlgAberturaContabilidade extends JFrame {

    /** Codes of the sub-elements of the previous exercise that the new one lacks. */
    public final List<String> subElementosNaoEncontrados = new ArrayList<>();
    /** The inconsistencies of the sub-alíneas of revenue found. */
    public final List<String> mapInconsistencias = new ArrayList<>();
}
