/*
 * Makes a formatted field whose mask can be set at run time: each setMask installs a MaskFormatter
 * that shows untyped positions as spaces, and losing focus commits the typed text as the value.
 */
package componente;

import java.text.ParseException;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/** A field typed through a mask (## for digits, as in ##/##/####), blanks where nothing is typed. */
public class EddyFormattedTextField extends JFormattedTextField {

    private String mascara;

    public EddyFormattedTextField() {
        // COMMIT keeps invalid text as typed on focus loss and leaves the value unchanged.
        setFocusLostBehavior(COMMIT);
    }

    public void setMask(String mascara) {
        // The old value is cleared before the new formatter is set, so it is not carried over into
        // the new mask.
        setValue(null);
        this.mascara = mascara;
        try {
            MaskFormatter f = new MaskFormatter(mascara);
            f.setPlaceholderCharacter(' ');
            setFormatterFactory(new DefaultFormatterFactory(f));
        } catch (ParseException ex) {
            // A mask that MaskFormatter cannot parse is turned into an unchecked exception.
            throw new IllegalArgumentException("Máscara inválida: " + mascara, ex);
        }
    }

    public String getMask() {
        return mascara;
    }
}
