package syriria.validar;

/**
 * Application codes (código de aplicação): the three fixed digits followed by the four variable
 * ones, as cut from CONTABIL_RECURSO.ID_RECURSO.
 */
public class CodigoAplicacao {

    /**
     * Only static checks; the class is never instantiated.
     */
    private CodigoAplicacao() {
    }

    public static boolean isCodAplicacaoValido(String codigo) {
        // Exactly seven digits with no separators; null or empty fails.
        return codigo != null && codigo.matches("[0-9]{7}");
    }
}
