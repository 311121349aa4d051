package contabil.siope;

import componente.HotkeyDialog;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Modal dialog that shows the problems found while the SIOPE file was generated, one per line,
 * so the user can read (and copy) them after the file is written.
 */
public class DlgLogSiope extends HotkeyDialog {

    public DlgLogSiope(String log) {
        // Modal over the main window, so showing it blocks until the user closes it.
        super(Global.principal, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SIOPE - Inconsistências");
        // 20 rows by 70 columns set the preferred size that pack uses.
        JTextArea txtLog = new JTextArea(log, 20, 70);
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Monospaced", 0, 12));
        // Starts the view at the first line rather than at the end of the log.
        txtLog.setCaretPosition(0);
        add(new JScrollPane(txtLog), BorderLayout.CENTER);
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> dispose());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        pack();
        centralizar();
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
