/*
 * Stand-in for br.inSystem.InfoPlugin, the plug-in of the partner inSystem (its InSystem.jar is
 * served by no registry): the two members contabil.Main asks for.
 */
package br.inSystem;

import componente.Versao;

public class InfoPlugin {

    public static String getId_aplicativo() {
        return "INSYSTEM";
    }

    public static Versao getVersaoComponente() {
        return new Versao(1, 0, 0);
    }
}
