package comum;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.MaskFormatter;

/** Small modal dialog that asks for a date. */
public class DlgData {

    private DlgData() {
    }

    /**
     * Asks for a date (dd/MM/yyyy), offering the first day of the exercise, until a valid date is
     * typed. Returns the date as typed, or null when the user cancels.
     */
    public static String lerData(Component parent, String titulo, int exercicio, String sgbd) {
        JFormattedTextField txt;
        try {
            // The blank placeholder makes an untouched field read as spaces, which trim and the
            // parse then reject.
            MaskFormatter mask = new MaskFormatter("##/##/####");
            mask.setPlaceholderCharacter(' ');
            txt = new JFormattedTextField(mask);
        } catch (ParseException ex) {
            txt = new JFormattedTextField();
        }
        txt.setColumns(10);
        // Offers the first day of the exercise.
        txt.setText("01/01/" + exercicio);
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        // Not lenient, so 31/02/2020 is rejected instead of rolled into March.
        fmt.setLenient(false);
        // An invalid date shows a warning and asks again with the text kept. Cancel or closing the
        // dialog ends the loop and returns null.
        while (JOptionPane.showConfirmDialog(parent, txt, titulo, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
            String data = txt.getText().trim();
            try {
                fmt.parse(data);
                return data;
            } catch (ParseException ex) {
                JOptionPane.showMessageDialog(parent, "Data inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            }
        }
        return null;
    }
}
