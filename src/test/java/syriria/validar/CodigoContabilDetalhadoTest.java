package syriria.validar;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CodigoContabilDetalhadoTest {

    /** A code shorter than nine characters is not a valid account, and the check answers so. */
    @Test
    void codigoCurtoNaoEValido() {
        // Seven characters. The exercise and the last argument stay fixed.
        assertFalse(CodigoContabilDetalhado.isContaValida("1110000", 2016, "A"));
    }
}
