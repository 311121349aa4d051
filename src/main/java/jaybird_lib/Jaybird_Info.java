package jaybird_lib;

import componente.Versao;

/**
 * Versão do driver JDBC Jaybird que acompanha o sistema.
 */
public class Jaybird_Info {

    public static Versao getVersaoJayBird() {
        // Change these numbers when the driver shipped with the system changes.
        return new Versao(5, 0, 6);
    }
}
