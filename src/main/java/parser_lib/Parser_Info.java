package parser_lib;

import componente.Versao;

/**
 * Versão da biblioteca de expressões (com.bestcode.mathparser) que acompanha o sistema.
 */
public class Parser_Info {

    public static Versao getVersaoJbcParser() {
        // Change these numbers when the parser library shipped with the system changes.
        return new Versao(1, 0, 0);
    }
}
