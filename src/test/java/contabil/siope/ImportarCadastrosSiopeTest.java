/*
 * Tests the SIOPE import that copies expense and revenue records into a target exercise from the
 * exercise before it. The test leaves one expense and one revenue record in 2091 for organ S50001,
 * runs ImportarCadastrosSiope.iniciarImportacao for 2091 inside Dialogos, and counts that year's
 * rows afterwards. limpar deletes both tables' rows for the organ.
 */
package contabil.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastros > SIOPE > Despesas > importar do exercício anterior. */
class ImportarCadastrosSiopeTest {

    private static final String ORGAO = "S50001";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DESPESA_SIOPE WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA_SIOPE WHERE ID_ORGAO = ?", ORGAO);
    }

    /** With nothing to copy from the previous year, the target year's records are left as they are. */
    @Test
    void semCadastrosNoAnoAnteriorMantemOsDoAno() throws Exception {
        // No 2090 rows are inserted for the organ, so the import finds nothing in the previous
        // year to copy.
        executar("INSERT INTO CONTABIL_DESPESA_SIOPE (ID_DESPESA_SIOPE, ID_ORGAO, ID_EXERCICIO, NOME, CALCULAR_ORCADA) VALUES ('3190110100', ?, 2091, 'VENCIMENTOS', 'S')", ORGAO);
        executar("INSERT INTO CONTABIL_RECEITA_SIOPE (ID_RECEITA_SIOPE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('1112500100', ?, 2091, 'IPTU')", ORGAO);
        try (Dialogos d = new Dialogos()) {
            new ImportarCadastrosSiope(null, BaseDadosTeste.acesso(), ORGAO, 2091).iniciarImportacao();
        }
        // A count of 1 in each table means the existing record was neither removed nor duplicated.
        assertEquals(1, BaseDadosTeste.acesso().getPrimeiroValorInt(BaseDadosTeste.acesso().getEddyConexao(),
                "SELECT COUNT(*) FROM CONTABIL_DESPESA_SIOPE WHERE ID_ORGAO = 'S50001' AND ID_EXERCICIO = 2091"));
        assertEquals(1, BaseDadosTeste.acesso().getPrimeiroValorInt(BaseDadosTeste.acesso().getEddyConexao(),
                "SELECT COUNT(*) FROM CONTABIL_RECEITA_SIOPE WHERE ID_ORGAO = 'S50001' AND ID_EXERCICIO = 2091"));
    }
}
