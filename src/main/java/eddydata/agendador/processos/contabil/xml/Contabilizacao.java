package eddydata.agendador.processos.contabil.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuração da recontabilização agendada: os órgãos, e todos os meses ou os meses escolhidos
 * (13 é o encerramento).
 */
public class Contabilizacao {

    /**
     * The getters return these same lists, so edits by callers change this configuration.
     */
    private List<String> orgaos = new ArrayList<>();
    private boolean todosMeses;
    /**
     * Month numbers; nothing here limits their range or removes duplicates.
     */
    private List<Integer> meses = new ArrayList<>();

    public List<String> getOrgaos() {
        return orgaos;
    }

    public void setOrgaos(List<String> orgaos) {
        this.orgaos = orgaos;
    }

    public boolean isTodosMeses() {
        return todosMeses;
    }

    public void setTodosMeses(boolean todosMeses) {
        this.todosMeses = todosMeses;
    }

    public List<Integer> getMeses() {
        return meses;
    }

    public void setMeses(List<Integer> meses) {
        this.meses = meses;
    }
}
