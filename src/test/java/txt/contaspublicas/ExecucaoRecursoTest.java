/*
 * Seeds one body with two expense fichas that share application 97333 under two different
 * resources, commits 100 on one and 40 on the other, then runs the contas públicas resource
 * execution text report for 2033. The assertions look for one line per resource with its own
 * amount, and for a grand total of 140, so each commitment must be counted once. The global
 * exercise and body are swapped for the run and restored after each test.
 */
package txt.contaspublicas;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The execution report by resource of the contas públicas text files. */
class ExecucaoRecursoTest {

    private static final String ORGAO = "973033";

    /**
     * Captured when JUnit creates the test instance, before the test changes them, so restaurar
     * can put them back.
     */
    private final int exercicio = Global.exercicio;
    private final String orgao = Global.Orgao.id;

    @AfterEach
    void restaurar() {
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
    }

    /**
     * One application under two resources, committed 100 under the first and 40 under the second:
     * each resource shows its own amount and the grand total is 140.
     */
    @Test
    void aplicacaoEmDoisRecursosTotalizaCadaUmaSoUmaVez() throws Exception {
        // Deletes dependent rows before the body, so a rerun starts from the same rows.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO IN (973311, 973312)");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('97331', '97332', '97333')");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO 973033')", ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('97331', 'RECURSO A')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('97332', 'RECURSO B')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('97333', 'APLICACAO C')");
        // VL_ORCADA 0 on both fichas is why the first amount column reads 0,00 in every expected
        // line.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_RECURSO, ID_APLICACAO, VL_ORCADA) "
                + "VALUES (1, 2033, ?, '97331', '97333', 0)", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_RECURSO, ID_APLICACAO, VL_ORCADA) "
                + "VALUES (2, 2033, ?, '97332', '97333', 0)", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) "
                + "VALUES (973311, 1, 2033, ?, '2033-01-15', 100)", ORGAO);
        // The January and February dates must both fall in the period given to the report, since
        // the assertions expect both 100 and 40.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) "
                + "VALUES (973312, 2, 2033, ?, '2033-02-15', 40)", ORGAO);
        Global.exercicio = 2033;
        Global.Orgao.id = ORGAO;

        JTextArea txt = new JTextArea();
        new execucaoRecurso(BaseDadosTeste.acesso(), 2033, 1, 2, "1 BIMESTRE").montarTxt(txt);

        String texto = txt.getText();
        assertTrue(texto.contains("|  97333 APLICACAO C                               |           0,00|         100,00|"), texto);
        assertTrue(texto.contains("|  97333 APLICACAO C                               |           0,00|          40,00|"), texto);
        // 100 + 40 = 140; a commitment counted under both resources would push this total past
        // 140.
        assertTrue(texto.contains("|TOTAIS GERAIS .....                               |           0,00|         140,00|"), texto);
    }
}
