package eddydata;

import java.util.ArrayList;
import java.util.List;

/**
 * Os processos em andamento na sessão.
 */
public class Processos {

    private final List<Processo> processos = new ArrayList<>();

    public synchronized void addProcesso(Processo p) {
        processos.add(p);
    }

    public synchronized boolean removeProcesso(Processo p) {
        return processos.remove(p);
    }

    public synchronized int getNumeroProcessos() {
        return processos.size();
    }

    /** Para os processos que ainda rodam e esvazia a lista. */
    public void eliminarTodosProcessos() {
        List<Processo> copia;
        synchronized (this) {
            // Copied under the lock and stopped outside it, so a slow pararProcesso does not block
            // other threads from adding or removing processes.
            copia = new ArrayList<>(processos);
        }
        for (Processo p : copia) {
            if (p.isExecutando()) {
                p.pararProcesso();
            }
            // Removed whether or not it was running. A process added during the loop stays in the
            // list.
            removeProcesso(p);
        }
    }
}
