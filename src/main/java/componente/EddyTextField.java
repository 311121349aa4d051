/*
 * Makes a text field whose document cuts each insertion so that the total length stays within the
 * limit given when the field is built.
 */
package componente;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field that takes at most the given number of characters. */
public class EddyTextField extends JTextField {

    public EddyTextField(final int tamanho) {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str != null && getLength() + str.length() > tamanho) {
                    // With limit 10 and 8 characters present, pasting "abcd" keeps "ab"; when the
                    // text is already at or past the limit, Math.max makes the cut empty.
                    str = str.substring(0, Math.max(0, tamanho - getLength()));
                }
                super.insertString(offs, str, a);
            }
        });
    }
}
