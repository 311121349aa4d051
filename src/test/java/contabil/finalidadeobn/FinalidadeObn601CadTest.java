/*
 * Checks that the Finalidade OBN form refuses to save an edit that would give one row the code
 * already held by another. Before each test, two rows with fixed keys 993401 and 993402 and codes
 * 99341 and 99342 are inserted, and the same delete removes them afterwards. The test opens the
 * second row, types the first row's code, expects aplicar to answer false, and then reads the
 * stored code to confirm it did not change.
 */
package contabil.finalidadeobn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.campo;

import componente.Acesso;

import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Finalidade OBN 601: an edited row cannot take the code of another row. */
class FinalidadeObn601CadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // Cleaning first removes rows with these fixed keys that an earlier run left behind when
        // it stopped before its AfterEach, so the inserts below do not clash.
        limpar();
        executar("INSERT INTO CONTABIL_FINALIDADE_OBN (ID_FINALIDADE, ABREV, CODIGO, FINALIDADE) VALUES (993401, 'PRIMEIRA', '99341', 'FINALIDADE UM')");
        executar("INSERT INTO CONTABIL_FINALIDADE_OBN (ID_FINALIDADE, ABREV, CODIGO, FINALIDADE) VALUES (993402, 'SEGUNDA', '99342', 'FINALIDADE DOIS')");
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FINALIDADE_OBN WHERE ID_FINALIDADE IN (993401, 993402)");
    }

    @Test
    void alteracaoNaoRepeteCodigoDeOutraFinalidade() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // The form is opened on the second row's key, and its CODIGO field then gets the code
            // of the first row.
            FinalidadeObn601Cad cad = new FinalidadeObn601Cad(acesso, new String[]{"993402"});
            campo(cad, "CODIGO").setText("99341");
            assertFalse(cad.aplicar(), "gravou um código repetido");
        }
        // The code is read back from the database, not from the form, so 99342 still stored shows
        // that nothing was written.
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT CODIGO FROM CONTABIL_FINALIDADE_OBN WHERE ID_FINALIDADE = 993402")) {
            rs.next();
            assertEquals("99342", rs.getString(1));
        }
    }
}
