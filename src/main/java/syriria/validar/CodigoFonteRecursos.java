package syriria.validar;

/**
 * Source-of-funds codes (fonte de recursos): two digits, the first 0 for the current exercise or 9
 * for earlier ones (the program turns 0X into 9X), the second the source group 1 to 8.
 */
public class CodigoFonteRecursos {

    private CodigoFonteRecursos() {
    }

    public static boolean isCodRecursoValido(String codigo) {
        // Two characters, 0 or 9, then 1 to 8: 01 and 91 pass, 00, 09 and 10 fail.
        return codigo != null && codigo.matches("[09][1-8]");
    }
}
