package eddydata.modelo.janela;

import java.awt.Frame;

/** A progress window with a message and a running bar, for tasks of unknown length. */
public class ProgressoIndeterminado {

    private final DlgProgresso dlg;

    public ProgressoIndeterminado(Frame parent, String mensagem) {
        dlg = new DlgProgresso(parent);
        dlg.getLabel().setText(mensagem);
        dlg.setIndeterminado(true);
    }

    /**
     * The dialog is modeless, so exibir returns at once and the task runs after it.
     */
    public void exibir() {
        dlg.setVisible(true);
    }

    /**
     * The window ignores its close button, so only this call closes it.
     */
    public void fechar() {
        dlg.dispose();
    }
}
