/*
 * Seeds a body, a supplier, a two-level expense element and function, one ficha with resource code
 * "1" and one empenho. It then runs ExportarManad.empenhosL050 and compares the written file line
 * for line. The global body id is swapped around the export, and the rows are deleted before setup
 * and again in finally, so the file is read only after the database is back as it was.
 */
package txt.manad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;

class ExportarManadTest {

    static final String ORGAO = "974042";
    static final int EXERCICIO = 2042;

    /** An empenho whose ficha has the one-character recurso "1" is written, with that code. */
    @Test
    void empenhoComRecursoDeUmDigitoEhEscrito(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, CNPJ) VALUES (?, '97.404.200/0001-42')", ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (42, ?, 'FORNECEDOR 974042')", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (974042, '33900000', ?)", EXERCICIO);
        // The ficha points at the child element 33903000, while the expected L050 line carries its
        // parent 33900000.
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_EXERCICIO) VALUES (974043, '33903000', 974042, ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO) VALUES (974042, '04')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE) VALUES (974043, '122', 974042)");
        // Recurso '1' is the one-character code the test is about, and it must reach the line as
        // 1.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_PROGRAMA, ID_PROJETO, ID_REGDESPESA, ID_REGFUNCAO, ID_RECURSO) "
                + "VALUES (42, ?, ?, '02001', '0001', '2001', 974043, 974043, '1')", EXERCICIO, ORGAO);
        // The date 10 Feb 2042 is expected as 10022042 and the value 100 as 100,00. Supplier 42
        // and history MATERIAL fill the last fields.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, DATA, VALOR, HISTORICO, ID_EXERCICIO, ID_ORGAO) "
                + "VALUES (974042, 7, 'EMO', 42, 42, 974043, ?, 100, 'MATERIAL', ?, ?)", Date.valueOf("2042-02-10"), EXERCICIO, ORGAO);
        String orgao = Global.Orgao.id;
        Global.Orgao.id = ORGAO;
        try {
            ExportarManad exp = new ExportarManad(new JTextArea(), acesso, dir.getPath(), String.valueOf(EXERCICIO));
            exp.empenhosL050();
        } finally {
            Global.Orgao.id = orgao;
            limpar();
        }
        // The file name joins the CNPJ digits and the exercise: 97.404.200/0001-42 becomes
        // 97404200000142, followed by 2042.
        List<String> linhas = Files.readAllLines(new File(dir, "manad_97404200000142_2042.txt").toPath(), StandardCharsets.ISO_8859_1);
        assertEquals(List.of("L050|974042|02001|04|122|0001|0001|2001|33900000|1||7|10022042|100,00|D|42|MATERIAL"), linhas);
    }

    /**
     * Removes dependent rows first and the body last.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (974042, 974043)");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (974042, 974043)");
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }
}
