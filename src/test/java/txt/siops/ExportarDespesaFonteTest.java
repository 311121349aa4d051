/*
 * Tests two totals of the SIOPS expense-by-source exporter against the shared test database.
 * preparar clears leftover rows with apagar, saves Global.exercicio and Global.Orgao.id, switches
 * them to 2032 and organ 972001, and inserts the função, sub-função and expense that each test's
 * ficha refers to. Each test then adds its ficha, commitment and related rows, builds a fresh
 * exporter and checks one getter; restaurar restores Global and deletes the rows again.
 */
package txt.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.nio.file.Files;
import java.sql.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class ExportarDespesaFonteTest {

    private Acesso acesso;
    private int exercicio;
    private String orgao;

    @BeforeEach
    void preparar() throws Exception {
        acesso = BaseDadosTeste.acesso();
        // apagar runs before the inserts as well as after the test, so rows left by an interrupted
        // run don't remain alongside the new ones.
        apagar();
        exercicio = Global.exercicio;
        orgao = Global.Orgao.id;
        Global.exercicio = 2032;
        Global.Orgao.id = "972001";
        // função 10 (saúde) and its sub-função 301
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO) VALUES (972001, '10')");
        // Sub-função 301 points to 972001 through ID_PARENTE; the fichas use 972002, so their
        // expenses sit under função 10.
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE) VALUES (972002, '301', 972001)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (972001, '33903000')");
    }

    @AfterEach
    void restaurar() throws Exception {
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
        apagar();
    }

    /**
     * Deletes children before the rows they refer to; liquidações are removed by the commitment id
     * range 972001 to 972009, since here they are matched by ID_REGEMPENHO rather than by organ.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '972001'");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO BETWEEN 972001 AND 972009");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '972001'");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '972001'");
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = '972001'");
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = '972001'");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '972001'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 972001");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (972001, 972002)");
    }

    private ExportarDespesaFonte exportador() throws Exception {
        // Each call creates a new temporary directory for the output and passes the exercise as
        // the string "2032".
        return new ExportarDespesaFonte(null, acesso, Files.createTempDirectory("siops").toString(), "2032", null, 1, 2);
    }

    /** A commitment of source 214 counts in the row of the sources "214, 215". */
    @Test
    void empenhoDaFonte214EntraNaLinhaDe214e215() throws Exception {
        // The ficha of 2032 carries source code '0214000'; the commitment of 500, dated 10 January
        // 2032, hangs from it.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_REGFUNCAO, FONTE_RECURSO_DALLELIX, TIPO_FICHA) VALUES (2032, '972001', 1, 972001, 972002, '0214000', 'O')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR) VALUES (972001, 2032, '972001', 1, 'EMO', ?, 500)",
                Date.valueOf("2032-01-10"));

        // The whole 500 must show up in the total asked for the combined row "214, 215"; 0.001 is
        // the tolerance for the double comparison.
        assertEquals(500.0, exportador().getEmpenhado("214, 215"), 0.001);
    }

    /** A payment of a commitment liquidated twice counts once among the processed payables paid. */
    @Test
    void pagamentoDeEmpenhoLiquidadoDuasVezesContaUmaVez() throws Exception {
        // The ficha and the restos commitment of 300 belong to 2031, while the payment is made in
        // 2032, the year given to getProcessadoPago.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_REGFUNCAO, FONTE_RECURSO_DALLELIX, TIPO_FICHA) VALUES (2031, '972001', 1, 972001, 972002, '0001000', 'O')");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO) VALUES (1, '972001')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO) VALUES ('972001')");
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO) VALUES (1, '972001')");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, TIPO_DESPESA, DATA, VALOR) VALUES (972001, 2031, '972001', 1, 1, 'EMR', ?, 300)",
                Date.valueOf("2031-03-10"));
        // Two liquidações of 100 and 200 add up to the 300 committed; joining payment to
        // liquidação row by row would give 600.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (972001, 972001, ?, 100)", Date.valueOf("2031-04-10"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (972002, 972001, ?, 200)", Date.valueOf("2031-05-10"));
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_RECURSO, ID_CONTA, ANULACAO, DATA, VALOR) VALUES (972001, 972001, 2032, '972001', '972001', 1, 'N', ?, 300)",
                Date.valueOf("2032-02-10"));

        // Expects 300, the payment counted once and not once per liquidação.
        assertEquals(300.0, exportador().getProcessadoPago("001", 2032, false), 0.001);
    }
}
