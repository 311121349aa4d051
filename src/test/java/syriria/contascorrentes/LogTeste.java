/*
 * Collects the log of the export tests: every item is printed to standard output, and critical
 * ones are kept in a list that the tests assert on.
 */
package syriria.contascorrentes;

import contabil.TipoItemLog;

import java.util.ArrayList;
import java.util.List;

import syriria.LogInterface;

/** The export log of the Syriria export tests: prints each item and keeps the critical ones. */
public class LogTeste implements LogInterface {

    /**
     * The list is package-visible so tests in this package read it directly.
     */
    final List<String> criticos = new ArrayList<>();

    public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo) {
        System.out.println(tipo + " " + crivo + ": " + mensagem);
        if (tipo == TipoItemLog.Critico) {
            criticos.add(mensagem);
        }
    }

    /**
     * In the four-argument form the field name is stored instead of the message.
     */
    public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo) {
        System.out.println(tipo + " " + crivo + ": " + campo + " " + mensagem);
        if (tipo == TipoItemLog.Critico) {
            criticos.add(campo);
        }
    }

    /**
     * Progress updates are ignored.
     */
    public void setAndamento(String andamento) {
    }

    public boolean podeExibirErro() {
        return false;
    }

    /**
     * Returns false even when critical items were recorded.
     */
    public boolean haProblemaCritico() {
        return false;
    }
}
