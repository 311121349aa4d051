package eddydata.modelo.tabela;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * The keys of an editable grid: Insert adds a row, F2 changes the selected one, Enter saves,
 * Escape cancels and Delete removes. Each action answers the state the grid is left in.
 */
public abstract class ModeloTeclas {

    /**
     * Starts as browsing; the answer of each action replaces it.
     */
    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;

    public abstract StatusTabela inserir();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    public abstract StatusTabela alterar();

    /** Any other key; the state stays as it is unless a subclass says otherwise. */
    public StatusTabela personalizado(KeyEvent e) {
        return getStatusTabela();
    }

    public StatusTabela getStatusTabela() {
        return statusTabela;
    }

    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    public void instalar(JTable tabela) {
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Any state other than NAVEGACAO counts as editing. Insert, F2 and Delete act only
                // while browsing; Enter and Escape act only while editing.
                boolean editando = getStatusTabela() != StatusTabela.NAVEGACAO;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_INSERT:
                        if (!editando) {
                            invocarInserir();
                        }
                        break;
                    case KeyEvent.VK_F2:
                        if (!editando) {
                            invocarAlterar();
                        }
                        break;
                    case KeyEvent.VK_ENTER:
                        if (editando) {
                            invocarSalvar();
                        }
                        break;
                    case KeyEvent.VK_ESCAPE:
                        if (editando) {
                            invocarCancelar();
                        }
                        break;
                    case KeyEvent.VK_DELETE:
                        if (!editando) {
                            invocarRemover();
                        }
                        break;
                    default:
                        // Other keys go to personalizado and are not consumed, so the table still
                        // handles them (arrows, typing).
                        setStatusTabela(personalizado(e));
                        return;
                }
                // Consumed even when the state refused the key, so the table's own bindings do not
                // also act on it; Enter would otherwise move the selection.
                e.consume();
            }
        });
    }

    /** As the Insert key: refused while a row is being inserted or changed. */
    public void invocarInserir() {
        // Only invocarInserir checks the state. The other invocar methods run their action in any
        // state, so callers from buttons check the state themselves.
        if (getStatusTabela() == StatusTabela.NAVEGACAO) {
            setStatusTabela(inserir());
        }
    }

    public void invocarAlterar() {
        setStatusTabela(alterar());
    }

    public void invocarSalvar() {
        setStatusTabela(salvar());
    }

    public void invocarCancelar() {
        setStatusTabela(cancelar());
    }

    public void invocarRemover() {
        setStatusTabela(remover());
    }
}
