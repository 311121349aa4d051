/*
 * Builds a dialog that shows the entries of the caller's ListModel in a scrolling list, with an
 * optional label above it and a right-aligned OK button below it that closes it.
 */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/** A window that shows a list of items, with an optional message above it, and an OK button. */
public class DlgLista extends JDialog {

    public DlgLista(Frame parent, boolean modal, ListModel modelo, String mensagem, String titulo) {
        super(parent, titulo, modal);
        JPanel pnl = new JPanel(new BorderLayout(5, 5));
        pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A null message leaves the north area empty, so the list takes that space as well.
        if (mensagem != null) {
            pnl.add(new JLabel(mensagem), BorderLayout.NORTH);
        }
        // The JList shows the caller's model itself, not a copy of its entries.
        pnl.add(new JScrollPane(new JList(modelo)), BorderLayout.CENTER);
        JButton btnOk = new JButton("OK");
        // OK only disposes the dialog and hands no choice back to the caller.
        btnOk.addActionListener(e -> dispose());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnOk);
        pnl.add(pnlBotoes, BorderLayout.SOUTH);
        setContentPane(pnl);
        setSize(450, 350);
        setLocationRelativeTo(parent);
    }
}
