package contabil;

import componente.EddyLinkLabel;
import componente.EddyMenuLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * The pieces of the side menus (*Mnu) of the browse screens: section titles, menu items that open
 * other screens and links that open dialogs, stacked from the top as the other side menus do.
 */
public final class MenuLateral {

    private MenuLateral() {
    }

    /** A section title on the beige band of the side menus. */
    public static JPanel titulo(String texto) {
        JPanel p = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 4));
        // This beige band is the background shared by the section titles of the side menus.
        p.setBackground(new Color(230, 225, 216));
        JLabel l = new JLabel(texto);
        // Style 1 is bold. The items and links use style 0, plain.
        l.setFont(new Font("Dialog", 1, 11));
        p.add(l);
        return p;
    }

    /** An item that opens another screen. */
    public static EddyMenuLabel menu(String texto, Runnable acao) {
        EddyMenuLabel l = new EddyMenuLabel();
        l.setText(texto);
        l.setFont(new Font("SansSerif", 0, 11));
        l.addMouseListener(clique(acao));
        return l;
    }

    /** A link with an icon of /img that runs an action. */
    public static EddyLinkLabel link(String texto, String icone, Runnable acao) {
        EddyLinkLabel l = new EddyLinkLabel();
        // getResource resolves the path on the classpath. A path starting with '/' is absolute,
        // otherwise it is relative to the contabil package.
        l.setIcon(new ImageIcon(MenuLateral.class.getResource(icone)));
        l.setText(texto);
        l.setFont(new Font("SansSerif", 0, 11));
        l.addMouseListener(clique(acao));
        return l;
    }

    /** A legend line: a colored label with its icon. */
    public static JLabel legenda(String texto, String icone, Color cor) {
        JLabel l = new JLabel(texto, new ImageIcon(MenuLateral.class.getResource(icone)), JLabel.LEADING);
        l.setFont(new Font("Dialog", 0, 11));
        l.setForeground(cor);
        return l;
    }

    /** Stacks the items in the panel, one under the other, each as wide as the panel. */
    public static void montar(JPanel painel, JComponent... itens) {
        painel.setBackground(Color.WHITE);
        GroupLayout layout = new GroupLayout(painel);
        painel.setLayout(layout);
        GroupLayout.ParallelGroup h = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup v = layout.createSequentialGroup();
        for (JComponent c : itens) {
            // Maximum width Short.MAX_VALUE stretches each item to the panel width. Heights stay
            // at the preferred size, with a 4-pixel gap after each item.
            h.add(c, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            v.add(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(4);
        }
        layout.setHorizontalGroup(h);
        layout.setVerticalGroup(v);
    }

    private static MouseAdapter clique(final Runnable acao) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // A click on a disabled item is ignored. The check reads the clicked component, so
                // disabling the label is enough.
                if (evt.getComponent().isEnabled()) {
                    acao.run();
                }
            }
        };
    }
}
