package jcifs_lib;

import componente.Versao;

/**
 * Versão da biblioteca jcifs (acesso a pastas compartilhadas) que acompanha o sistema.
 */
public class Jcifs_Info {

    public static Versao getVersaoJcifs() {
        // Change these numbers when the jcifs library shipped with the system changes.
        return new Versao(1, 3, 17);
    }
}
