package contabil.siope;

import componente.Acesso;
import componente.Util;

import contabil.MenuLateral;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Side menu of the SIOPE expense screen: copies the SIOPE expense and revenue records of the
 * previous year into the organ and year it was built for.
 */
public class DespesaSiopemnu extends JPanel {

    /**
     * acao returns the selection of the screen, or -1 when nothing is selected.
     */
    public abstract static class Callback {

        public abstract int acao();
    }

    private Acesso acesso;
    private Callback callback;
    private String id_orgao;
    private int id_exercicio;

    public DespesaSiopemnu(Acesso acesso, Callback callback, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.callback = callback;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        MenuLateral.montar(this,
                MenuLateral.titulo("- Atalhos"),
                MenuLateral.link("Importar do exercício anterior", "/img/registrar_16.png", this::importar));
    }

    private void importar() {
        // The source is always the year just before id_exercicio. Nothing is copied unless the
        // user confirms.
        if (!Util.confirmado("Os cadastros SIOPE de " + id_exercicio + " serão substituídos pelos de "
                + (id_exercicio - 1) + ". Confirma?")) {
            return;
        }
        // The owner is the Frame that holds this panel, or null when the panel is in none.
        ImportarCadastrosSiope imp = new ImportarCadastrosSiope((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this),
                acesso, id_orgao, id_exercicio);
        imp.iniciarImportacao();
        // Shown once iniciarImportacao has returned.
        Util.mensagemInformacao("Importação concluída.");
    }
}
