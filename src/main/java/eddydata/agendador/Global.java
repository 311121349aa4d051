package eddydata.agendador;

import componente.Versao;

/**
 * Dados globais do agendador de processos.
 */
public class Global {

    /**
     * Public and not final, so any class can replace it while running.
     */
    public static Versao versao = new Versao(1, 0, 0);
}
