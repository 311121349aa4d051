/*
 * Makes a label behave as a link: it shows a hand cursor, its mouse listener sets a hover flag on
 * enter and clears it on exit, and paintComponent draws a line under the text in the foreground
 * colour while the flag is set.
 */
package componente;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

/** A label that acts as a link: a hand cursor, underlined while the mouse is over it. */
public class EddyLinkLabel extends JLabel {

    private boolean sobre;

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // A disabled label never gets the hover flag, so it is never underlined.
                sobre = isEnabled();
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                sobre = false;
                repaint();
            }
        });
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        if (sobre && getText() != null && !getText().isEmpty()) {
            java.awt.FontMetrics fm = g.getFontMetrics();
            // The line starts after the left inset, plus the icon width and the icon gap when an
            // icon is set.
            int x = getIcon() == null ? getInsets().left : getIconTextGap() + getIcon().getIconWidth() + getInsets().left;
            // This is the baseline of vertically centred text, moved one pixel down: height 20,
            // ascent 12 and descent 3 give (20+12-3)/2+1 = 15.
            int y = (getHeight() + fm.getAscent() - fm.getDescent()) / 2 + 1;
            g.setColor(getForeground());
            g.drawLine(x, y, x + fm.stringWidth(getText()), y);
        }
    }
}
