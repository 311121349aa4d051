package contabil;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

/**
 * The print dialogs of the program: a header with the title, the options of the report in the
 * body (built by the subclass with linha) and the buttons F5 - Cancelar, F6 - Imprimir and
 * F7 - Visualizar, which call visualizar(false/true) and close the dialog when it ran.
 */
public abstract class DlgImpressao extends HotkeyDialog {

    protected final JPanel pnlCorpo = new JPanel();

    protected DlgImpressao(String titulo) {
        // Non-modal and owned by the main window, so the program stays usable while it is open.
        super(Global.principal, false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        JPanel pnlTitulo = new JPanel(new BorderLayout());
        pnlTitulo.setBackground(new Color(237, 237, 237));
        pnlTitulo.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        JLabel labTitulo = new JLabel("<html><b>" + titulo + "</b><br>Selecione as opções para a impressão</html>");
        labTitulo.setFont(new Font("Dialog", 0, 12));
        pnlTitulo.add(labTitulo, BorderLayout.CENTER);
        // The icon must be on the classpath under /img.
        pnlTitulo.add(new JLabel(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))), BorderLayout.EAST);
        add(pnlTitulo, BorderLayout.NORTH);
        // Each call to linha adds a row, from top to bottom in call order.
        pnlCorpo.setLayout(new BoxLayout(pnlCorpo, BoxLayout.Y_AXIS));
        pnlCorpo.setBackground(Color.WHITE);
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        add(pnlCorpo, BorderLayout.CENTER);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(botao("F5 - Cancelar", this::eventoF5));
        pnlBotoes.add(botao("F6 - Imprimir", this::eventoF6));
        pnlBotoes.add(botao("F7 - Visualizar", this::eventoF7));
        add(pnlBotoes, BorderLayout.SOUTH);
    }

    /**
     * Builds the report (ver: on screen; otherwise to the printer); false, after telling the user
     * what is missing, keeps the dialog open.
     */
    protected abstract boolean visualizar(boolean ver);

    /** Adds a row of the options to the body. */
    protected JPanel linha(JComponent... itens) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        p.setOpaque(false);
        for (JComponent c : itens) {
            p.add(c);
        }
        // Rows in a vertical BoxLayout must share one X alignment, or they are placed unevenly.
        p.setAlignmentX(LEFT_ALIGNMENT);
        pnlCorpo.add(p);
        return p;
    }

    /** Radio buttons of one group; the first one starts selected. */
    protected static JRadioButton[] opcoes(String... textos) {
        ButtonGroup g = new ButtonGroup();
        JRadioButton[] out = new JRadioButton[textos.length];
        for (int i = 0; i < textos.length; i++) {
            // The group keeps exactly one option selected, starting with the first, so subclasses
            // can read the choice without checking for none.
            out[i] = new JRadioButton(textos[i], i == 0);
            out[i].setOpaque(false);
            g.add(out[i]);
        }
        return out;
    }

    /** A date field (dd/mm/yyyy). */
    protected static EddyFormattedTextField campoData() {
        EddyFormattedTextField f = new EddyFormattedTextField();
        f.setMask("##/##/####");
        f.setColumns(8);
        return f;
    }

    /** Sizes and centers the dialog once the body is built. */
    protected void finalizar() {
        // Must run after the last linha call, since pack sizes the dialog to the rows present.
        pack();
        centralizar();
    }

    /**
     * The buttons run the same handlers as the F5, F6 and F7 keys.
     */
    private static JButton botao(String texto, Runnable acao) {
        JButton b = new JButton(texto);
        b.setFont(new Font("Dialog", 0, 11));
        b.addActionListener(e -> acao.run());
        return b;
    }

    @Override
    protected void eventoF5() {
        dispose();
    }

    @Override
    protected void eventoF6() {
        // The dialog closes only when the report ran. A false return leaves it open with the
        // user's options.
        if (visualizar(false)) {
            dispose();
        }
    }

    @Override
    protected void eventoF7() {
        if (visualizar(true)) {
            dispose();
        }
    }
}
