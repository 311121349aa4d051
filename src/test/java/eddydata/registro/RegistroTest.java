/*
 * Checks that building a Registro from these values throws RegistroException.
 */
package eddydata.registro;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RegistroTest {

    @Test
    void registroDoSistemaEhRecusado() {
        assertThrows(RegistroException.class, () -> new Registro(342635, "contabil", 84));
    }
}
