package contabil.cheque;

import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The document of the payments of a batch of cheques: the list of the cheque numbers is longer
 * than the 100 characters the DOCUMENTO of the movements holds, so the user shortens it here
 * (for example to "1001 a 1050") before the batch is registered.
 */
public class DlgDocumentoLote extends HotkeyDialog {

    private static final int TAMANHO = 100;
    private final JTextArea txtDocumento;
    private final JLabel lblTamanho = new JLabel();
    private String documento;

    public DlgDocumentoLote(Window parent, String documento) {
        super(parent, true);
        // Cut to 100 characters at once, so getDocumento never goes past the limit even when the
        // dialog closes without a confirm: a 150-character list yields its first 100.
        this.documento = documento.substring(0, Math.min(TAMANHO, documento.length()));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Documento do lote de cheques");
        // Uses the parameter, not the cut field, so the area shows the whole list for the user to
        // shorten.
        txtDocumento = new JTextArea(documento, 5, 50);
        txtDocumento.setLineWrap(true);
        txtDocumento.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                contar();
            }

            public void removeUpdate(DocumentEvent e) {
                contar();
            }

            // Only attribute changes arrive here, and they do not change the length.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        add(new JLabel(" Os números dos cheques passam de " + TAMANHO + " caracteres. Resuma o documento:"), BorderLayout.NORTH);
        add(new JScrollPane(txtDocumento), BorderLayout.CENTER);
        JButton btnOk = new JButton("F6 - Confirmar");
        btnOk.addActionListener(e -> eventoF6());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(lblTamanho);
        pnlBotoes.add(btnOk);
        add(pnlBotoes, BorderLayout.SOUTH);
        // Shows the count once before any edit happens.
        contar();
        pack();
        setLocationRelativeTo(parent);
    }

    private void contar() {
        // Counts the untrimmed text, while the confirm checks the trimmed one, so surrounding
        // spaces can push the counter past 100 and still be accepted.
        lblTamanho.setText(txtDocumento.getText().length() + " / " + TAMANHO);
    }

    @Override
    protected void eventoF6() {
        String texto = txtDocumento.getText().trim();
        // The text must be 1 to 100 characters after trimming. Otherwise the dialog stays open and
        // keeps the previous document.
        if (texto.isEmpty() || texto.length() > TAMANHO) {
            Util.mensagemAlerta("O documento deve ter de 1 a " + TAMANHO + " caracteres!");
            return;
        }
        documento = texto;
        dispose();
    }

    /** The document typed, or the first 100 characters of the list when nothing was confirmed. */
    public String getDocumento() {
        return documento;
    }
}
