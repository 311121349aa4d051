/*
 * Checks that Nota builds DCA explanatory-note facts only from notes that carry a RELATORIO name.
 * It inserts two notes for órgão NT9601 in 2096: one with only ID_RELATORIO set, and one for
 * "Balanço Patrimonial". Only the second must come back, as a patrimonial note.
 */
package dallelix.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The explanatory notes of the DALLELIX DCA file. */
class NotaTest {

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_NOTA_EXPLICATIVA WHERE ID_ORGAO = 'NT9601'");
    }

    /** A note the note screen saved for another report (no RELATORIO) is left out, and the balance sheet note is kept. */
    @Test
    void notaDeOutroRelatorioFicaDeFora() throws Exception {
        executar("INSERT INTO CONTABIL_NOTA_EXPLICATIVA (ID_NOTA, ID_ORGAO, ID_EXERCICIO, ID_RELATORIO, NOTA_EXPLICATIVA) VALUES (-9601, 'NT9601', 2096, 5, 'Nota do RREO')");
        executar("INSERT INTO CONTABIL_NOTA_EXPLICATIVA (ID_NOTA, ID_ORGAO, ID_EXERCICIO, RELATORIO, NOTA_EXPLICATIVA) VALUES (-9602, 'NT9601', 2096, 'Balanço Patrimonial', 'Saldo conciliado')");
        // The global exercício and órgão are switched to the notes' values and restored in
        // finally, whatever the outcome.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2096;
        Global.Orgao.id = "NT9601";
        try {
            Nota nota = new Nota(BaseDadosTeste.acesso(), 7);
            // Each fact is flattened to "domain=value@context" so the whole list is compared in
            // one assertion.
            List<String> fatos = nota.getNotasExplicativas().stream()
                    .map(f -> f.getDomain() + "=" + f.getValue() + "@" + f.getContextRef()).collect(Collectors.toList());
            // The context id C0007 matches the 7 given to Nota.
            assertEquals(List.of("NotasExplicativasPatrimoniais=Saldo conciliado@C0007"), fatos);
            // A single context, that of the one kept note.
            assertEquals(1, nota.getContexts().size());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
