/*
 * Shows the running program's version, the release notes for it and for earlier versions, and the
 * JVM's maximum heap size in one dialog. The constructor builds the widgets and fills the labels.
 * It then installs a fresh styled document and walks backwards through version numbers, reading
 * one text resource per version. Each resource it finds is appended as a bold heading followed by
 * a plain body. appendText writes to the doc field, so the document must be installed before the
 * notes are filled.
 */
package contabil;

import componente.HotkeyDialog;
import componente.Util;
import componente.Versao;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgNotaVersao extends HotkeyDialog {

    /**
     * Target of every appendText call; it is attached to txtNotas in the constructor before any
     * text is added.
     */
    private DefaultStyledDocument doc;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel lblMemoria;
    private JLabel lblVersao;
    private JScrollPane scrlNotas;
    private JTextPane txtNotas;

    public DlgNotaVersao(JFrame principal) {
        super(principal, true);
        initComponents();
        // Replaces the placeholder set in initComponents with the version held in Global.versao.
        lblVersao.setText("versão " + Global.versao.getVersao());
        txtNotas.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
        centralizar();

        // The document must exist and be attached before preencherNotasVersao runs, because
        // appendText inserts into this field and would fail on null.
        doc = new DefaultStyledDocument(new StyleContext());
        txtNotas.setDocument(doc);

        preencherNotasVersao();

        // maxMemory divided by 1024² gives a double, so the label shows a decimal part; for
        // example, 268435456 bytes reads as 256.0Mb.
        lblMemoria.setText("Memória disponível: " + Runtime.getRuntime().maxMemory() / Math.pow(1024, 2) + "Mb");
    }

    /**
     * Builds the resource path from the integer form of a version and reads it relative to this
     * class. Any exception, such as a missing file, yields null, which the caller treats as no
     * notes for that version.
     */
    private String lerNotaVersao(int versao) {
        String caminho = "/contabil/notasversao/" + versao + ".txt";

        String saida;
        try {
            saida = Util.lerTxt(caminho, getClass());
            return saida;
        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * Inserts at the current end of doc with the given attributes, so text appears in the order of
     * the calls; BadLocationException is rethrown unchecked.
     */
    private void appendText(String text, AttributeSet attr) {
        try {
            doc.insertString(doc.getLength(), text, attr);

        } catch (BadLocationException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void preencherNotasVersao() {
        // Works on a new Versao built from Global.versao's parts, so the decrements below change
        // only this local object.
        Versao v = new Versao(Global.versao.getSistema(), Global.versao.getRevisao(), Global.versao.getCorrecao());

        // Tries 21 versions in all, the current one and the 20 before it, and skips any that has
        // no resource.
        for (int count = 0; count <= 20; count++) {
            String notaVersao = lerNotaVersao(v.getIntValue());

            if (notaVersao != null) {
                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setBold(attr, true);
                appendText("Versão " + v.getVersao(), attr);
                appendText("\n-------------------------------------------\n", attr);

                attr = new SimpleAttributeSet();
                StyleConstants.setBold(attr, false);
                appendText(notaVersao, attr);
                appendText("\n\n", attr);
            }

            // Recua para a versão anterior (correção, revisão e sistema)
            int correcao = v.getCorrecao() - 1;
            // Steps back like a counter with 100 values per part: a correction below 0 becomes 99
            // and lowers the revision, which wraps the same way into the system. For example,
            // (system 2, revision 0, correction 0) steps to (1, 99, 99), and (3, 4, 0) steps to
            // (3, 3, 99).
            if (correcao == -1) {
                correcao = 99;

                int revisao = v.getRevisao() - 1;
                if (revisao == -1) {
                    revisao = 99;
                    v.setSistema(v.getSistema() - 1);
                }
                v.setRevisao(revisao);
            }
            v.setCorrecao(correcao);
        }

        // Puts the caret back at the start after all the appends, so the pane opens at the newest
        // version's notes rather than at the end of the text.
        txtNotas.setCaretPosition(0);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        lblVersao = new JLabel();
        scrlNotas = new JScrollPane();
        txtNotas = new JTextPane();
        lblMemoria = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Notas de versão");

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/folha_48.png")));

        jLabel2.setText("Sistema Contábil");

        lblVersao.setText("versão 0.0.00");

        txtNotas.setEditable(false);
        // DialogInput is Java's logical monospaced font; style 0 is plain.
        txtNotas.setFont(new Font("DialogInput", 0, 11)); // NOI18N
        scrlNotas.setViewportView(txtNotas);

        lblMemoria.setText("Memória disponível: 0Mb");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(scrlNotas, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                                        .add(layout.createSequentialGroup()
                                                .add(jLabel1)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jLabel2)
                                                        .add(layout.createSequentialGroup()
                                                                .add(lblVersao)
                                                                .addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE)
                                                                .add(lblMemoria)))))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(jLabel2)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(lblVersao)
                                                        .add(lblMemoria)))
                                        .add(jLabel1))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrlNotas, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                                .addContainerGap())
        );

        pack();
    }

}
