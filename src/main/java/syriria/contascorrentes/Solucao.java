/*
 * Pairs a display text with an action: toString yields the text and executarSolucao runs the
 * listener.
 */
package syriria.contascorrentes;

import java.awt.event.ActionListener;

public class Solucao {

    private String descricao;
    private ActionListener action;

    public ActionListener getAction() {
        return action;
    }

    public void setAction(ActionListener action) {
        this.action = action;
    }

    public Solucao(String descricao, ActionListener action) {
        this.descricao = descricao;
        this.action = action;
    }

    /**
     * The listener receives a null event, so it must not read it.
     */
    public void executarSolucao() {
        this.action.actionPerformed(null);
    }

    @Override
    public String toString() {
        return descricao;
    }
}
