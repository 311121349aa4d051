package testes;

import componente.Acesso;

import contabil.Global;
import contabil.Main;
import contabil.menuprincipal.FrmPrincipal;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** The main window as Main.aposLogar leaves it for an administrator, and its menu items by their visible texts. */
public final class Principal {

    private Principal() {
    }

    /** Opens the main window of the given body, exercise and working month (March). */
    public static FrmPrincipal abrir(Acesso acesso, String orgao, int exercicio) throws Exception {
        // The globals are set before inicializarGlobal runs and before the window is built.
        Global.administrador = true;
        Global.Usuario.perfil = 0;
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
        Global.Orgao.nome = "ORGAO MENU";
        Global.Orgao.uf = "SP";
        Global.Competencia.mes = 3;
        Global.Competencia.ano = exercicio;
        Global.Usuario.nome = "TESTE";
        Global.Usuario.login = "TESTE";
        Main.inicializarGlobal(acesso.getEddyConexao());
        Global.gAcesso = acesso;
        FrmPrincipal principal = new FrmPrincipal(acesso);
        principal.setVisible(true);
        // Set only after the window is showing.
        Global.principal = principal;
        return principal;
    }

    /** The menu item reached by the visible texts of its path, e.g. item(p, "Movimento", "Pagamento", "Ordem de pagamento"). */
    public static JMenuItem item(FrmPrincipal principal, String... textos) {
        Component[] filhos = principal.getJMenuBar().getComponents();
        Component atual = null;
        for (String texto : textos) {
            atual = null;
            // No break: when several items at one level share a text, the last one is taken.
            for (Component c : filhos) {
                if (c instanceof JMenuItem && texto.equals(((JMenuItem) c).getText())) {
                    atual = c;
                }
            }
            // Fails the test at the first text that has no item.
            if (atual == null) {
                throw new AssertionError("sem item " + texto);
            }
            // A plain item in the middle of the path leaves the level unchanged, so the next text
            // is searched at the same level.
            if (atual instanceof JMenu) {
                filhos = ((JMenu) atual).getMenuComponents();
            }
        }
        // With no texts this returns null.
        return (JMenuItem) atual;
    }

    /** Clicks the item (later, on the event thread) and answers the window of the given class that it opens. */
    public static <T extends Window> T janela(Class<T> tipo, JMenuItem item) throws Exception {
        // invokeLater, so a modal window opened by the click cannot block this thread.
        SwingUtilities.invokeLater(item::doClick);
        // Waits up to 10 s, checking every 50 ms.
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    // The focus the window takes first resets its masked fields: typing waits for it.
                    for (long foco = System.currentTimeMillis() + 2000; w.getFocusOwner() == null && System.currentTimeMillis() < foco; Thread.sleep(50)) {
                    }
                    // An empty task on the event thread: events queued before it, including the
                    // field resets, run first.
                    SwingUtilities.invokeAndWait(() -> { });
                    return tipo.cast(w);
                }
            }
        }
        // Only windows of exactly this type count. A window of another type is ignored.
        throw new AssertionError(tipo.getSimpleName() + " não abriu");
    }
}
