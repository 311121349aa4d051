package eddydata;

/**
 * Uma tarefa demorada do sistema que roda em segundo plano e aparece no menu de processos.
 */
public interface Processo {

    void iniciarProcesso();

    void pararProcesso();

    /**
     * Processos.eliminarTodosProcessos calls pararProcesso only when this is true.
     */
    boolean isExecutando();

    int getProgresso();

    String getDescricao();

    void exibirJanelaProcesso();
}
