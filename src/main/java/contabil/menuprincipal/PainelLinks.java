/*
 * Base panel for the main window's link panels. The constructor lays out a title bar and an empty
 * grid; each subclass then calls secao to add columns to the grid and link to add clickable labels
 * to a column. A click runs the link's action, which normally goes through exibirPanel or exibir.
 * Both depend on the subclass's getFrmPrincipal, so that method is called only at click time and
 * never while the panel is being built.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the side panels of the main window (FrmContabil, FrmTesouraria, FrmPlanejamento): the
 * panel's title with the user and exercise, and sections of links that open their screens in the
 * main window. The links carry the names of the menu items, so the permissions apply to them too.
 */
abstract class PainelLinks extends JPanel {

    /**
     * Kept for subclasses, which pass it to the screens they open.
     */
    protected final Acesso acesso;
    @Deprecated
    protected final Callback callback;
    /**
     * Grid with zero rows and three columns, so it adds rows as sections arrive; the gaps are 20
     * pixels both ways. For example, seven sections give three rows.
     */
    private final JPanel corpo = new JPanel(new GridLayout(0, 3, 20, 20));

    /**
     * Both exibirPanel and exibir resolve the main window through this method each time they run.
     */
    public abstract FrmPrincipal getFrmPrincipal();

    /**
     * The user's login and the exercise year are read from Global once, here, so the header does
     * not follow later changes to them.
     */
    PainelLinks(Acesso acesso, Callback callback, String titulo) {
        this.acesso = acesso;
        this.callback = callback;
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel topo = new JPanel(new BorderLayout());
        topo.setOpaque(false);
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("SansSerif", 0, 24));
        topo.add(lblTitulo, BorderLayout.WEST);
        JLabel usuario = new JLabel("<html>" + Global.Usuario.login + "<br>Exercício: " + Global.exercicio);
        usuario.setIcon(new ImageIcon(getClass().getResource("/img/user_32.png")));
        usuario.setFont(new Font("SansSerif", 0, 11));
        topo.add(usuario, BorderLayout.EAST);
        add(topo, BorderLayout.NORTH);

        corpo.setOpaque(false);
        corpo.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        // Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size in the
        // top-left corner; placed directly in CENTER it would stretch over the whole panel.
        JPanel norte = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        norte.setOpaque(false);
        norte.add(corpo);
        add(norte, BorderLayout.CENTER);
    }

    protected void exibirPanel(JPanel p, String janela) {
        getFrmPrincipal().exibirPanel(p, janela);
    }

    /**
     * The window is positioned before it is shown, so it appears already centred over the main
     * window.
     */
    protected void exibir(Window janela) {
        janela.setLocationRelativeTo(getFrmPrincipal());
        janela.setVisible(true);
    }

    /**
     * Sections are added to the grid in call order and have no later reordering. The returned
     * panel is what link expects as its target.
     */
    protected JPanel secao(String titulo) {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setOpaque(false);
        JLabel lbl = new JLabel(titulo);
        lbl.setFont(new Font("SansSerif", 1, 11));
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        p.add(lbl);
        corpo.add(p);
        return p;
    }

    /**
     * The name is stored as the label's component name. The click handler runs the action for any
     * mouse button.
     */
    protected void link(JPanel secao, String texto, String nome, Runnable acao) {
        EddyLinkLabel lab = new EddyLinkLabel();
        lab.setIcon(new ImageIcon(getClass().getResource("/img/topico.png")));
        lab.setText(texto);
        lab.setFont(new Font("SansSerif", 0, 11));
        lab.setName(nome);
        lab.setOpaque(false);
        lab.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                acao.run();
            }
        });
        secao.add(lab);
    }
}
