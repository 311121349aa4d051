package eddydata.agendador;

import componente.Acesso;

/**
 * O ponto de entrada de um sistema no agendador: executa o processo que os argumentos pedem, com a
 * configuração dada, e devolve o relatório (HTML) do que fez, ou null se nenhum processo foi pedido.
 */
public interface ExecutarInterf {

    /**
     * FrmAgendador passes args as {"processo", key, "0"} and classLoader as the isolated loader
     * that created this object.
     */
    String executarProcesso(ClassLoader classLoader, Acesso acesso, Object config, String[] args);
}
