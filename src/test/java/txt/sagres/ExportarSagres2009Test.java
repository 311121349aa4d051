/*
 * Checks two text files of the 2009 SAGRES exporter against a shared test database: the retention
 * file and the reversed restos payment file. Each test deletes and re-inserts its own rows through
 * BaseDadosTeste.executar, builds the exporter with sagres(), runs one export method through
 * exportar() and reads back the file left in the temporary folder. sagres() overwrites
 * Global.exercicio and Global.Orgao.id, and restaurar puts back the values captured when the test
 * instance was created.
 */
package txt.sagres;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;

/** Retention and reversed restos payment files of the 2009 SAGRES export. */
class ExportarSagres2009Test {

    /**
     * Organ id shared by both tests; rows for this organ are deleted before each test inserts its
     * own, so leftovers from an earlier run don't add lines to the exported files.
     */
    private static final String ORGAO = "973031";

    /**
     * Captured when JUnit creates the test instance, before sagres() changes Global, so these hold
     * the values that restaurar writes back.
     */
    private final int exercicio = Global.exercicio;
    private final String orgao = Global.Orgao.id;

    @AfterEach
    void restaurar() {
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
    }

    @TempDir
    Path pasta;

    /**
     * Runs the export, then reads the file it wrote; the name "T03" + 2031 + arquivo lines up with
     * the prefix "T", month 3 and year 2031 that sagres() passes to the constructor, and the file
     * is read with the platform default charset.
     */
    private List<String> exportar(String arquivo, Runnable exportacao) throws Exception {
        exportacao.run();
        return Files.readAllLines(pasta.resolve("T03" + 2031 + arquivo), Charset.defaultCharset());
    }

    private ExportarSagres2009 sagres() {
        // Global is set to the exercise and organ of the inserted rows before the exporter is
        // built; restaurar undoes it after each test.
        Global.exercicio = 2031;
        Global.Orgao.id = ORGAO;
        return new ExportarSagres2009(new JTextArea(), BaseDadosTeste.acesso(), pasta.toString(), 3, 2031, "T");
    }

    /** A retention of 10,00 on a commitment paid twice in the month is written once. */
    @Test
    void retencaoDeEmpenhoPagoDuasVezesNoMesSaiUmaVez() throws Exception {
        // Deletes run before the inserts so a rerun starts from a known state, payments and the
        // retention going before the commitment they point to.
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 973301");
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = 973301");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 973301");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 973301");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE) VALUES (1, 2031, ?, '0200101')", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_EMPENHO, NUMERO) "
                + "VALUES (973301, 1, 2031, ?, 'EMO', 15, 0)", ORGAO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO) VALUES (973301)");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_DTCE, ID_REGPLANO) "
                + "VALUES (2031, ?, 1, 'E', '20000015', 973301)", ORGAO);
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGEMPENHO, VALOR) "
                + "VALUES (973301, 2031, ?, 1, 'E', 973301, 10)", ORGAO);
        // Two payments of 60 and 40, on 5 and 20 March, both fall in month 3, the exported month,
        // so joining retention to payment row by row would see the 10,00 retention twice.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ANULACAO, DATA, VALOR) "
                + "VALUES (973301, 973301, 2031, ?, 'N', '2031-03-05', 60)", ORGAO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ANULACAO, DATA, VALOR) "
                + "VALUES (973302, 973301, 2031, ?, 'N', '2031-03-20', 40)", ORGAO);

        ExportarSagres2009 sagres = sagres();
        // Exactly one line is expected, carrying 10,00 once although the commitment has two
        // payments in the month.
        assertEquals(List.of("000000203102001000001500000010000000000010,001000000"),
                exportar("Retencao.txt", sagres::retencao));
    }

    /** A reversed restos payment of 50,00 is written with that amount. */
    @Test
    void estornoDePagamentoDeRestosSaiComOValorDoPagamento() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 973303");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 973302");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = ?", ORGAO);
        // Unit 0200101 is a child of 02001 through ID_PARENTE; both, like the ficha and commitment
        // below, belong to 2030, the year before the export.
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO) VALUES ('02001', 2030, ?)", ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_PARENTE) VALUES ('0200101', 2030, ?, '02001')", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE) VALUES (1, 2030, ?, '0200101')", ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_EMPENHO, NUMERO) "
                + "VALUES (973302, 1, 2030, ?, 'EMR', 16, 2)", ORGAO);
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NUMERO) VALUES (1, ?, '123')", ORGAO);
        // A reversal row: ANULACAO is 'S' and VALOR is -50, dated 12 March 2031, inside the
        // exported month, and tied to a restos commitment of 2030.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ANULACAO, DATA, VALOR, ID_CONTA, "
                + "ID_ORIGEM, HISTORICO) VALUES (973303, 973302, 2031, ?, 'S', '2031-03-12', -50, 1, '7', 'Estorno')", ORGAO);

        ExportarSagres2009 sagres = sagres();
        List<String> linhas = exportar("EstornoPagamentoRestos.txt", sagres::EstornoPagamentoRestos);
        assertEquals(1, linhas.size());
        String linha = linhas.get(0);
        // Only the last 23 characters are compared; they show 50,00 without the minus sign stored
        // in VALOR.
        assertEquals("S0000000000050,00000000", linha.substring(linha.length() - 23));
    }
}
