package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A small window with a message and a progress bar, shown while a long task runs. It is not
 * modal, so the task goes on after setVisible(true); by default each step repaints it at once,
 * as the task usually runs on the event thread.
 */
public class DlgProgresso extends JDialog {

    private final JLabel label = new JLabel("Aguarde...");
    private final JProgressBar barra = new JProgressBar();
    private boolean redesenhar = true;

    public DlgProgresso(Window parent) {
        // The default range is 0 to 100, so setProgress takes a percentage.
        this(parent, 0, 100);
    }

    public DlgProgresso(Window parent, int min, int max) {
        super(parent, "Processando", ModalityType.MODELESS);
        // The title-bar close does nothing, so the window stays until whoever runs the task
        // disposes it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel pnl = new JPanel(new BorderLayout(5, 5));
        pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        barra.setStringPainted(true);
        barra.setMinimum(min);
        barra.setMaximum(max);
        pnl.add(label, BorderLayout.NORTH);
        pnl.add(barra, BorderLayout.CENTER);
        setContentPane(pnl);
        setSize(new Dimension(400, 100));
        setLocationRelativeTo(parent);
    }

    public JLabel getLabel() {
        return label;
    }

    public void setMinProgress(int min) {
        barra.setMinimum(min);
    }

    public void setMaxProgress(int max) {
        barra.setMaximum(max);
    }

    public int getMaxProgress() {
        return barra.getMaximum();
    }

    public int getProgress() {
        return barra.getValue();
    }

    public void setProgress(int valor) {
        barra.setValue(valor);
        // Nothing is painted while the window is hidden.
        if (redesenhar && isVisible()) {
            // paintImmediately draws now rather than through the event queue, which a task running
            // on the event thread keeps busy until it ends.
            barra.paintImmediately(0, 0, barra.getWidth(), barra.getHeight());
            // The label is repainted too, so a message changed through getLabel shows at the same
            // step.
            label.paintImmediately(0, 0, label.getWidth(), label.getHeight());
        }
    }

    public void setIndeterminado(boolean indeterminado) {
        barra.setIndeterminate(indeterminado);
        // The percentage text is hidden while the bar is indeterminate, and shown again when it
        // leaves that mode.
        barra.setStringPainted(!indeterminado);
    }

    /** Whether each setProgress repaints the window at once (for tasks on the event thread). */
    public void setRedesenharNoProgresso(boolean redesenhar) {
        this.redesenhar = redesenhar;
    }
}
