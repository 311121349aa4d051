package comum.modelo;

import componente.Callback;
import componente.Parceiro;

import eddydata.UsuarioPermissao;
import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the main window of the systems: its body shows either the default panel (the start
 * screen) or the panel of the screen opened from the menus; callback brings the default back.
 */
public class FrmPrincipal extends JFrame {

    private final String titulo;
    private JPanel corpo;
    private JPanel corpoPadrao;
    private UsuarioPermissao permissao;
    private String path_subempenho_permissao;
    /** Shows the default body again; the screens run it when they close. */
    public Callback callback = () -> exibirCorpoPadrao();

    public FrmPrincipal(Parceiro parceiro, String titulo) {
        super(titulo);
        this.titulo = titulo;
    }

    /** The panel whose content the screens take. */
    public void setCorpo(JPanel corpo) {
        this.corpo = corpo;
    }

    /** The panel shown when no screen is open. */
    public void setCorpoPadrao(JPanel corpoPadrao) {
        this.corpoPadrao = corpoPadrao;
    }

    private void exibir(JPanel p, String janela) {
        // The body holds one panel at a time.
        corpo.removeAll();
        corpo.add(p, BorderLayout.CENTER);
        setTitle(janela == null ? titulo : titulo + " - " + janela);
        // A shown container must be revalidated and repainted after its children change, or the
        // old panel stays drawn.
        corpo.revalidate();
        corpo.repaint();
        p.requestFocus();
    }

    public void exibirCorpoPadrao() {
        // Runs before exibir removes the open screen, while its forms can still be found in corpo.
        ModeloCadastro.finalizarTransacoes(corpo);
        exibir(corpoPadrao, null);
    }

    /** Shows the screen in the body, in place of the start screen or of the screen open, whose forms end their transactions (and row locks). */
    public void exibirPanel(JPanel p, String janela) {
        ModeloCadastro.finalizarTransacoes(corpo);
        exibir(p, janela);
    }

    /** Shows the screen opened from another screen over it, in the body; the forms of the screen under keep their transactions. */
    public void sobreporPanel(JPanel p, String janela) {
        exibir(p, janela);
    }

    /** Centres the window on the screen. */
    public void centralizar() {
        Dimension tela = Toolkit.getDefaultToolkit().getScreenSize();
        // A window larger than the screen is kept at the top-left corner instead of a negative
        // position. Example: screen 1366 wide and window 1500 gives (1366 - 1500) / 2 = -67, so x
        // becomes 0.
        setLocation(Math.max(0, (tela.width - getWidth()) / 2), Math.max(0, (tela.height - getHeight()) / 2));
    }

    public UsuarioPermissao getPermissao() {
        return permissao;
    }

    public void setPermissao(UsuarioPermissao permissao) {
        this.permissao = permissao;
    }

    public String getPath_subempenho_permissao() {
        return path_subempenho_permissao;
    }

    public void setPath_subempenho_permissao(String path_subempenho_permissao) {
        this.path_subempenho_permissao = path_subempenho_permissao;
    }
}
