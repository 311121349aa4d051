/*
 * Stand-in for SwingX's JXTitledPanel as the screens use it: the early SwingX line with
 * setTitleDarkBackground/setTitleLightBackground (a title bar painted as a gradient between two
 * colours), which no registry serves. It shadows the class of swingx 1.6.1, whose other classes the
 * program keeps using. Only the members that the screens call.
 */
package org.jdesktop.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JXTitledPanel extends JPanel {

    private final JLabel titulo = new JLabel() {
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setPaint(new GradientPaint(0, 0, escuro, getWidth(), 0, claro));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.dispose();
            super.paintComponent(g);
        }
    };
    private final JPanel conteudo = new JPanel();
    private Color escuro = new Color(49, 106, 197);
    private Color claro = new Color(198, 211, 247);

    public JXTitledPanel() {
        this(" ");
    }

    public JXTitledPanel(String titulo) {
        super(new BorderLayout());
        this.titulo.setText(titulo);
        this.titulo.setForeground(Color.WHITE);
        this.titulo.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(this.titulo, BorderLayout.NORTH);
        add(conteudo, BorderLayout.CENTER);
    }

    public Container getContentContainer() {
        return conteudo;
    }

    public void setTitle(String titulo) {
        this.titulo.setText(titulo);
    }

    public void setTitleFont(Font fonte) {
        titulo.setFont(fonte);
    }

    public void setTitleDarkBackground(Color cor) {
        escuro = cor;
        titulo.repaint();
    }

    public void setTitleLightBackground(Color cor) {
        claro = cor;
        titulo.repaint();
    }
}
