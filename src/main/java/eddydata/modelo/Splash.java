package eddydata.modelo;

import componente.Callback;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/** Shows an image in the middle of the screen for the given time, then closes and runs the callback. */
public class Splash extends JWindow {

    private final Timer timer;

    public Splash(String imagem, int tempo, final Callback callback) {
        URL url = getClass().getResource(imagem);
        // When the image is not found on the classpath, a blank label keeps the window valid
        // instead of failing.
        getContentPane().add(url != null ? new JLabel(new ImageIcon(url)) : new JLabel(" "));
        pack();
        // This centres the window on the screen, so it must follow pack(), which sets the size it
        // uses.
        setLocationRelativeTo(null);
        timer = new Timer(tempo, e -> {
            dispose();
            callback.acao();
        });
        // Without this the timer would fire every tempo ms, disposing the window again and running
        // the callback each time.
        timer.setRepeats(false);
    }

    @Override
    public void setVisible(boolean visivel) {
        super.setVisible(visivel);
        // The time is counted from when the window is shown, not from construction, and it starts
        // again on each showing.
        if (visivel) {
            timer.start();
        }
    }
}
