package contabil.contrato;

import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Editor of the RTF text of a contract or of a contract model: the text can be formatted (bold,
 * italic, underline) and saving hands the RTF to the action given; a subclass may put its own
 * panel (the variables of the model) under the text in aoInstanciar.
 */
public class DlgEditor extends HotkeyDialog {

    /** What to do with the RTF of the text when the user saves. */
    public interface Salvar {

        void salvar(byte[] rtfData);
    }

    /**
     * One kit is set on the pane and used by both carregar and eventoF6, so reading, editing and
     * writing share the same RTF handling.
     */
    private final RTFEditorKit kit = new RTFEditorKit();
    private final JTextPane txtTexto = new JTextPane();
    /** The text being edited. */
    protected StyledDocument doc;
    /** The panel under the text, for what a subclass adds. */
    protected final JPanel pnlInferior = new JPanel(new BorderLayout());
    private Salvar salvarAcao;

    public DlgEditor(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Editor de contrato");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        txtTexto.setEditorKit(kit);
        // The document is replaced in carregar, so a subclass should read doc again after a load
        // rather than keep this first reference.
        doc = txtTexto.getStyledDocument();
        JToolBar barra = new JToolBar();
        barra.setFloatable(false);
        barra.add(acao(new StyledEditorKit.BoldAction(), "Negrito"));
        barra.add(acao(new StyledEditorKit.ItalicAction(), "Itálico"));
        barra.add(acao(new StyledEditorKit.UnderlineAction(), "Sublinhado"));
        add(barra, BorderLayout.NORTH);
        JPanel pnlCentro = new JPanel(new BorderLayout());
        pnlCentro.add(new JScrollPane(txtTexto), BorderLayout.CENTER);
        pnlCentro.add(pnlInferior, BorderLayout.SOUTH);
        add(pnlCentro, BorderLayout.CENTER);
        JButton btnSalvar = new JButton("F6 - Salvar");
        btnSalvar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        // Called after every component is built, so an override can use txtTexto, doc and
        // pnlInferior. A subclass's own field initializers have not run yet at this point, because
        // the superclass constructor is still running.
        aoInstanciar();
        setSize(850, 650);
        setLocationRelativeTo(parent);
    }

    /**
     * Gives the standard styled-text action the label shown on its toolbar button.
     */
    private static Action acao(Action a, String nome) {
        a.putValue(Action.NAME, nome);
        return a;
    }

    /** Runs at the end of the construction, with the components built. */
    protected void aoInstanciar() {
    }

    public void setSalvarAcao(Salvar salvarAcao) {
        this.salvarAcao = salvarAcao;
    }

    /** Shows the RTF text (an empty text when null). */
    public void carregar(byte[] rtfData) throws Exception {
        // Each load starts a new document, so text from an earlier load never mixes in. Null
        // leaves it empty, and setDocument swaps it into the pane only after a successful read.
        doc = (StyledDocument) kit.createDefaultDocument();
        if (rtfData != null) {
            kit.read(new ByteArrayInputStream(rtfData), doc, 0);
        }
        txtTexto.setDocument(doc);
    }

    /**
     * Offset in doc where text inserted at the cursor goes.
     */
    public int getPosicaoDoCursor() {
        return txtTexto.getCaretPosition();
    }

    /** The formatting at the cursor, for text inserted there. */
    public AttributeSet getInputAttributesDoCursor() {
        return txtTexto.getInputAttributes();
    }

    @Override
    protected void eventoF6() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Writes the whole document, from 0 to its length. When no action is set, the RTF is
            // built and then dropped.
            kit.write(out, doc, 0, doc.getLength());
            if (salvarAcao != null) {
                salvarAcao.salvar(out.toByteArray());
            }
        } catch (Exception ex) {
            // A failure either in writing or in the action is shown here, and the dialog stays
            // open with the text as it was.
            Util.erro("Falha ao salvar o texto.", ex);
        }
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
