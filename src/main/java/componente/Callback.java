package componente;

/** An action handed to a form, run when it is done (after saving, on closing). */
public interface Callback {

    /**
     * Takes nothing and answers nothing; what it needs, it holds itself.
     */
    void acao();
}
