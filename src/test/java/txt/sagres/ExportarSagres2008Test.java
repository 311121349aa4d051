/*
 * Inserts one construction work for 2032 and runs the 2008 SAGRES obraInicio export for April. It
 * compares the single line of T042032ObraInicio.txt with the expected fields, and the globals are
 * restored after each test.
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

/** The work start file of the 2008 SAGRES export. */
class ExportarSagres2008Test {

    private static final String ORGAO = "973032";

    private final int exercicio = Global.exercicio;
    private final String orgao = Global.Orgao.id;

    @AfterEach
    void restaurar() {
        Global.exercicio = exercicio;
        Global.Orgao.id = orgao;
    }

    /**
     * JUnit gives each test a fresh directory for the written file.
     */
    @TempDir
    Path pasta;

    /** A work started in April 2032 and planned for September 2032 is written as 09 2032. */
    @Test
    void inicioDeObraTrazMesEAnoPrevistos() throws Exception {
        executar("DELETE FROM CONTABIL_OBRA WHERE ID_ORGAO = ?", ORGAO);
        executar("INSERT INTO CONTABIL_OBRA (ID_OBRA, ID_ORGAO, ID_EXERCICIO, TIPO_INVESTE, DT_INICIO, DT_PREVISTO) "
                + "VALUES ('973301', ?, 2032, 1, '2032-04-10', '2032-09-30')", ORGAO);
        Global.exercicio = 2032;
        Global.Orgao.id = ORGAO;

        new ExportarSagres2008(new JTextArea(), BaseDadosTeste.acesso(), pasta.toString(), 4, 2032, "T").obraInicio();

        // The id 973301 is padded to 00973301. The planned date, 30 Sep 2032, is written as
        // 092032, and the start date, 10 Apr 2032, as 10042032.
        assertEquals(List.of("000000" + "00973301" + "092032" + "10042032" + "000000"),
                Files.readAllLines(pasta.resolve("T042032ObraInicio.txt"), Charset.defaultCharset()));
    }
}
