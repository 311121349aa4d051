package testes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * While open, answers the JOptionPane dialogs that the code under test shows (Util.mensagemAlerta,
 * Util.confirmado...) and keeps their messages, so a test neither blocks on them nor misses them.
 * Confirmations are answered with YES unless responder says otherwise.
 * Use: try (Dialogos d = new Dialogos()) { ...; assertEquals(List.of("..."), d.mensagens()); }
 */
public final class Dialogos implements AutoCloseable {

    private final List<String> mensagens = new ArrayList<>();
    /**
     * Weak keys, so panes of closed dialogs can be collected. A key present means the message was
     * already recorded.
     */
    private final Map<JOptionPane, Boolean> vistos = new WeakHashMap<>();
    /**
     * Written by the test thread and read on the event thread, where the Swing timer fires.
     */
    private volatile int resposta = JOptionPane.YES_OPTION;
    /**
     * Checks the open windows every 50 ms.
     */
    private final Timer timer = new Timer(50, e -> fecharDialogos());

    public Dialogos() {
        timer.start();
    }

    /** The answer (JOptionPane.YES_OPTION, NO_OPTION... or the index of an option) to give from now on. */
    public Dialogos responder(int resposta) {
        this.resposta = resposta;
        return this;
    }

    /** The messages of the dialogs answered so far, in order. */
    public synchronized List<String> mensagens() {
        // A copy taken under the lock, since the event thread appends while the test reads.
        return new ArrayList<>(mensagens);
    }

    /** Waits up to the given time until at least n dialogs were answered; answers their messages. */
    public List<String> aguardar(int n, long milissegundos) throws InterruptedException {
        long fim = System.currentTimeMillis() + milissegundos;
        // Polls every 20 ms. On timeout it returns whatever was collected and does not fail.
        while (mensagens().size() < n && System.currentTimeMillis() < fim) {
            Thread.sleep(20);
        }
        return mensagens();
    }

    private void fecharDialogos() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = painel(w);
                if (pane != null && vistos.put(pane, Boolean.TRUE) == null) {
                    // answered from the next turn on: the dialog resets its value once it is shown
                    synchronized (this) {
                        mensagens.add(String.valueOf(pane.getMessage()));
                    }
                } else if (pane != null) {
                    Object[] opcoes = pane.getOptions();
                    // With custom options, resposta is an index into them. With no options, or an
                    // index out of range, the int itself becomes the value, as the standard
                    // buttons report it.
                    pane.setValue(opcoes != null && resposta >= 0 && resposta < opcoes.length ? opcoes[resposta] : resposta);
                }
            }
        }
    }

    /**
     * Depth first, so the first pane found wins.
     */
    private static JOptionPane painel(Container c) {
        for (Component f : c.getComponents()) {
            if (f instanceof JOptionPane) {
                return (JOptionPane) f;
            }
            if (f instanceof Container) {
                JOptionPane p = painel((Container) f);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        // Dialogs that open after this are neither answered nor recorded.
        timer.stop();
    }
}
