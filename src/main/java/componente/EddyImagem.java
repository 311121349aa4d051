/*
 * Makes a panel that turns image bytes into an ImageIcon when they are set and draws that image on
 * each paint. The image is stretched to the panel by default; with stretching off it is centred at
 * natural size or drawn at the top-left corner.
 */
package componente;

import java.awt.Graphics;
import java.awt.Image;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/** Painel que exibe uma imagem guardada em bytes (assinaturas), centralizada ou esticada. */
public class EddyImagem extends JPanel {

    private byte[] imageBytes;
    private ImageIcon imageIcon;
    private boolean centralizar;
    private boolean esticar = true;

    public void setImageBytes(byte[] bytes) {
        imageBytes = bytes;
        // The image is decoded once here rather than on every paint; null clears it, and then only
        // the background is painted.
        imageIcon = bytes == null ? null : new ImageIcon(bytes);
        repaint();
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    public void setCentralizar(boolean centralizar) {
        this.centralizar = centralizar;
    }

    public void setEsticar(boolean esticar) {
        this.esticar = esticar;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imageIcon == null) {
            return;
        }
        Image img = imageIcon.getImage();
        if (esticar) {
            g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
        } else if (centralizar) {
            // The offsets go negative when the image is larger than the panel: a 300-wide image in
            // a 200-wide panel starts at x = -50 and is cropped equally on both sides.
            g.drawImage(img, (getWidth() - imageIcon.getIconWidth()) / 2, (getHeight() - imageIcon.getIconHeight()) / 2, this);
        } else {
            g.drawImage(img, 0, 0, this);
        }
    }
}
