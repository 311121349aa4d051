/*
 * Fills a contract model held as ISO-8859-1 bytes by replacing its ||*name*|| tags with client
 * data read through a new transaction, and checks that a tag whose column has no value becomes
 * empty text. A client and a billing row, both -9341, are seeded for organ C2TEST and removed
 * around each test.
 */
package contabil.contrato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Gerar contrato: the tags of the model are replaced with the client's data of the billing. */
class GerarContratoParserTest {

    private static final String ORGAO = "C2TEST";
    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        limpar();
        // NUMERO is left out, so the client's number has no value.
        executar("INSERT INTO CONTABIL_CLIENTE (ID_CLIENTE, ID_ORGAO, NOME, ENDERECO) VALUES (-9341, ?, 'JOSE DA OBRA', 'RUA DAS FLORES')", ORGAO);
        executar("INSERT INTO CONTABIL_FATURAMENTO (ID_FATURAMENTO, ID_CLIENTE, ID_ORGAO) VALUES (-9341, -9341, ?)", ORGAO);
    }

    @AfterEach
    void limpar() throws Exception {
        // The billing goes before the client its ID_CLIENTE names.
        executar("DELETE FROM CONTABIL_FATURAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CLIENTE WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void clienteSemNumeroNaoEscreveNull() throws Exception {
        EddyConnection c = acesso.novaTransacao();
        try {
            byte[] modelo = "||*cliente_nome*||, ||*cliente_endereco*||, ||*cliente_numero*||.".getBytes(StandardCharsets.ISO_8859_1);
            byte[] contrato = GerarContratoParser.substituirTags(modelo, new SubstituidorTag(c, -9341));
            // The number tag yields nothing, leaving ", ." at the end rather than the word null.
            assertEquals("JOSE DA OBRA, RUA DAS FLORES, .", new String(contrato, StandardCharsets.ISO_8859_1));
        } finally {
            // The transaction from novaTransacao is closed even when the assertion fails.
            c.close();
        }
    }
}
