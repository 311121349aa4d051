/*
 * Its document filters each insertion to digits and the minus sign, plus dots and commas unless
 * the field is integer-only. When the field loses focus, the text is parsed through the current
 * DecimalFormat and written back formatted. getDoubleValue parses with that same format, so the
 * pattern that shows a value also decides what input is read back.
 */
package componente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field of numbers in Brazilian form (1.234,56 by default). It takes only digits, sign and
 * separators (digits and sign when integer only), shows the value through its format when it
 * loses focus, and gives it back as a number.
 */
public class EddyNumericField extends JTextField {

    /**
     * One symbol set is shared by every format the field uses, including a format passed to
     * setFormat.
     */
    private static final DecimalFormatSymbols SIMBOLOS = new DecimalFormatSymbols(Util.BR);
    private DecimalFormat formato = new DecimalFormat("#,##0.00", SIMBOLOS);
    private boolean somenteInteiro;
    private boolean selecionarTudo;

    public EddyNumericField() {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // The whole inserted string is tested, so pasting "12a" is rejected outright
                // rather than cut to "12".
                if (str != null && str.matches(somenteInteiro ? "[-0-9]*" : "[-0-9.,]*")) {
                    super.insertString(offs, str, a);
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (selecionarTudo) {
                    // Deferred so that selectAll runs after the focus event has been handled.
                    SwingUtilities.invokeLater(() -> selectAll());
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                try {
                    if (!getText().trim().isEmpty()) {
                        // The round trip reformats the text: with the default pattern "1234,5"
                        // becomes "1.234,50".
                        setValue(getDoubleValue());
                    }
                } catch (ParseException ex) {
                    // the text stays as typed
                }
            }
        });
    }

    /** The pattern of the shown value; empty or null shows the plain number. */
    public void setDecimalFormat(String padrao) {
        // An empty pattern allows up to ten fraction digits and no grouping, so 1234.5 shows as
        // "1234,5".
        formato = new DecimalFormat(padrao == null || padrao.isEmpty() ? "0.##########" : padrao, SIMBOLOS);
    }

    public void setFormat(DecimalFormat formato) {
        // This changes the caller's DecimalFormat object itself before the field keeps it.
        formato.setDecimalFormatSymbols(SIMBOLOS);
        this.formato = formato;
    }

    public void setMaximumFractionDigits(int casas) {
        // This applies only to the current format; a later setDecimalFormat or setFormat replaces
        // it.
        formato.setMaximumFractionDigits(casas);
    }

    public void setIntegerOnly(boolean somenteInteiro) {
        this.somenteInteiro = somenteInteiro;
    }

    public void setSelectAllOnFocus(boolean selecionarTudo) {
        this.selecionarTudo = selecionarTudo;
    }

    public void setValue(double valor) {
        // Integer-only fields skip the pattern: 12.6 gives "13", with only digits and minus, which
        // the integer filter accepts.
        setText(somenteInteiro ? String.valueOf(Math.round(valor)) : formato.format(valor));
    }

    public void setValue(Double valor) {
        if (valor == null) {
            setText("");
        } else {
            setValue(valor.doubleValue());
        }
    }

    /** The value typed; 0 when the field is empty. */
    public double getDoubleValue() throws ParseException {
        String s = getText().trim();
        if (s.isEmpty()) {
            return 0;
        }
        ParsePosition p = new ParsePosition(0);
        Number n = formato.parse(s, p);
        // The parse must use up the whole text; if it stops short, the exception carries the error
        // index or, failing that, where parsing stopped.
        if (n == null || p.getIndex() != s.length()) {
            throw new ParseException("Número inválido: " + s, p.getErrorIndex() < 0 ? p.getIndex() : p.getErrorIndex());
        }
        return n.doubleValue();
    }

    public Long getLongValue() throws ParseException {
        // Math.round rounds halves up, so "2,5" gives 3; an empty field gives 0.
        return Math.round(getDoubleValue());
    }
}
