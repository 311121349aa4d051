/*
 * Lets the user pick a current-account XML by typing a path or by browsing. The typed path reaches
 * caminho only through the OK handler, which trims it. Both buttons dispose the dialog, and the
 * caller reads the result afterwards.
 */
package syriria;

import componente.HotkeyDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Asks for the current-account XML (contas correntes) from which the accounting registers are
 * exported. getCaminho gives the chosen file, or null when the dialog was cancelled.
 */
public class DlgExportarCadastrosContabeis extends HotkeyDialog {

    /**
     * Stays null until OK is pressed with a non-blank path.
     */
    private String caminho;
    /**
     * The 40 columns only set the preferred width; a path of any length can be typed.
     */
    private final JTextField txtArquivo = new JTextField(40);

    public DlgExportarCadastrosContabeis(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Exportar cadastros contábeis");
        JLabel lbl = new JLabel("Arquivo XML de contas correntes:");
        JButton btnProcurar = new JButton("...");
        JButton btnOk = new JButton("Ok");
        JButton btnCancelar = new JButton("Cancelar");
        btnProcurar.addActionListener((ActionEvent e) -> procurar());
        // The buttons share the eventoF6 and eventoF12 overrides, so any other caller of those
        // methods behaves like a click.
        btnOk.addActionListener((ActionEvent e) -> eventoF6());
        btnCancelar.addActionListener((ActionEvent e) -> eventoF12());

        GroupLayout l = new GroupLayout(getContentPane());
        getContentPane().setLayout(l);
        l.setAutocreateGaps(true);
        l.setAutocreateContainerGaps(true);
        // Label on top, field and browse button in one row, and OK and Cancel aligned to the right
        // edge.
        l.setHorizontalGroup(l.createParallelGroup(GroupLayout.LEADING)
                .add(lbl)
                .add(l.createSequentialGroup().add(txtArquivo).add(btnProcurar))
                .add(GroupLayout.TRAILING, l.createSequentialGroup().add(btnOk).add(btnCancelar)));
        l.setVerticalGroup(l.createSequentialGroup()
                .add(lbl)
                .add(l.createParallelGroup(GroupLayout.BASELINE).add(txtArquivo).add(btnProcurar))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(l.createParallelGroup(GroupLayout.BASELINE).add(btnOk).add(btnCancelar)));
        pack();
        centralizar();
    }

    private void procurar() {
        JFileChooser fc = new JFileChooser();
        // The filter only narrows the chooser's listing; a typed path is never checked for
        // extension or existence.
        fc.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
        // Cancelling the chooser leaves the field unchanged.
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtArquivo.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }

    @Override
    protected void eventoF6() {
        String s = txtArquivo.getText().trim();
        // A blank or whitespace-only entry counts as no file, so "   " gives null just as Cancel
        // does.
        caminho = s.isEmpty() ? null : s;
        dispose();
    }

    @Override
    protected void eventoF12() {
        caminho = null;
        dispose();
    }

    public String getCaminho() {
        return caminho;
    }
}
