/*
 * Checks that clicking the "Incluir Anexo III" button of the EvolucaoDespesa panel writes a
 * CONTABIL_EVOLUCAO_DESPESA row for a subelement of exercise 1927 under organ 992701. The test
 * seeds an exercise and a two-level expense tree. It then points the Global organ, exercise and
 * administrator flag at them and drives the panel through the Telas helpers inside a Dialogos
 * scope before counting the row. limpar deletes the seeded and generated rows after each test.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Evolução da despesa: the Anexo III inclusion seeds the expense rows of the exercise. */
class EvolucaoDespesaTest {

    @AfterEach
    void limpar() throws Exception {
        // Evolution rows are deleted before the expense and exercise rows they belong to.
        executar("DELETE FROM CONTABIL_EVOLUCAO_DESPESA WHERE ID_ORGAO = '992701'");
        executar("DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_ORGAO = '992701'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (992701, 992702)");
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1927");
    }

    /** A 33900101 expense of 1927 gets its row in CONTABIL_EVOLUCAO_DESPESA, which the grid reads. */
    @Test
    void inclusaoGravaDespesas() throws Exception {
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (1927)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, ID_EXERCICIO, NIVEL) VALUES (992701, NULL, '33900100', 1927, 4)");
        // The level-5 subelement 33900101 hangs under the level-4 element 992701 through
        // ID_PARENTE, and the assertion looks for this child id, 992702.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, ID_EXERCICIO, NIVEL) VALUES (992702, 992701, '33900101', 1927, 5)");
        Acesso acesso = BaseDadosTeste.acesso();
        String orgao = Global.Orgao.id;
        int exercicio = Global.exercicio;
        boolean administrador = Global.administrador;
        // The previous Global values are saved above and restored in finally, so later tests see
        // them again even when the assertion fails.
        Global.Orgao.id = "992701";
        Global.exercicio = 1927;
        Global.administrador = true;
        try (Dialogos d = new Dialogos()) {
            EvolucaoDespesa pan = new EvolucaoDespesa(null, acesso);
            Telas.selecionar(pan, "ID_PORTARIA", "1927");
            Telas.botao(pan, "Incluir Anexo III").doClick();

            EddyDataSource.Query qry = acesso.newQuery("SELECT COUNT(*) FROM CONTABIL_EVOLUCAO_DESPESA WHERE ID_EXERCICIO = 1927 AND ID_ORGAO = '992701' AND ID_REGDESPESA = 992702");
            qry.next();
            // The messages captured by Dialogos become the failure message, so a refused inclusion
            // shows its reason in the test output.
            assertEquals(1, qry.getInt(1), d.mensagens().toString());
        } finally {
            Global.Orgao.id = orgao;
            Global.exercicio = exercicio;
            Global.administrador = administrador;
        }
    }
}
