/*
 * Covers two exports of ExportarPara. The first seeds an extra-budget ficha, an empenho paid twice
 * in March and one retention of 30 on it, then runs retencao for month 3 and expects a single
 * line, so the two payments must not repeat the retention. The second inserts an ordenador valid
 * for all of 2041 and checks that Ordenador writes the CPF as bare digits. Globals are swapped and
 * restored, and rows are deleted in finally before the files are read.
 */
package txt.para;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.Util;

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

class ExportarParaTest {

    static final String ORGAO = "974041";
    static final int EXERCICIO = 2041;

    /** A retention of 30 on a commitment paid twice in the month is written once, as 30. */
    @Test
    void retencaoDeEmpenhoPagoDuasVezesNoMesSaiUmaVez(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        limpar();
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (974041, '974041000', 'RETENCAO')");
        // Extra ficha 41 of type E points at plan account 974041, and the retention below refers
        // to it by the same ficha number and type.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO, ID_DTCE) VALUES (?, ?, 41, 'E', 974041, '20000015')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE) VALUES (41, ?, ?, '01001')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_FICHA, ID_EXERCICIO, ID_ORGAO) VALUES (974041, 5, 0, 'EMO', 41, ?, ?)", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ANULACAO, DATA, VALOR, ID_EXERCICIO, ID_ORGAO) VALUES (974041, 974041, 'N', ?, 100, ?, ?)", Date.valueOf("2041-03-05"), EXERCICIO, ORGAO);
        // Two payments of the same empenho, on 5 and 20 March, both fall in the exported month.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ANULACAO, DATA, VALOR, ID_EXERCICIO, ID_ORGAO) VALUES (974042, 974041, 'N', ?, 50, ?, ?)", Date.valueOf("2041-03-20"), EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXTRA, TIPO_FICHA, VALOR, ID_EXERCICIO, ID_ORGAO) VALUES (974041, 974041, 41, 'E', 30, ?, ?)", EXERCICIO, ORGAO);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try {
            // The arguments 3, 2041 and "41" also name the output: "41" + "03" + "2041" gives
            // 41032041Retencao.txt.
            new ExportarPara(new JTextArea(), acesso, dir.getPath(), 3, EXERCICIO, "41").retencao();
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
        }
        List<String> linhas = Files.readAllLines(new File(dir, "41032041Retencao.txt").toPath(), StandardCharsets.ISO_8859_1);
        // In the expected line, 2041 and unit 01001 follow the leading zeros, and empenho 5 is
        // padded to 0000005. The amount 30 goes through Util's Brazilian number format and is
        // zero-padded to 16 characters.
        assertEquals(List.of("000000204101001" + "0000005" + "0000001" + Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(30)), 16) + "1000000"), linhas);
    }

    /** The ordenador file is written, with the CPF's digits in the CPF field. */
    @Test
    void ordenadorEscreveOCpf(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Deletes before the insert as well as after, so a leftover row with this CPF cannot sit
        // beside the new one.
        executar("DELETE FROM CONTABIL_ORDENADOR WHERE CPF = '974.041.000-41'");
        executar("INSERT INTO CONTABIL_ORDENADOR (NOME, CPF, DT_INICIAL, DT_FINAL, TIPO_ORDENADOR) VALUES ('ORDENADOR 974041', '974.041.000-41', ?, ?, '1')",
                Date.valueOf("2041-01-01"), Date.valueOf("2041-12-31"));
        try {
            new ExportarPara(new JTextArea(), acesso, dir.getPath(), 1, EXERCICIO, "41").Ordenador();
        } finally {
            executar("DELETE FROM CONTABIL_ORDENADOR WHERE CPF = '974.041.000-41'");
        }
        String txt = new String(Files.readAllBytes(new File(dir, "41012041Ordenador.txt").toPath()), StandardCharsets.ISO_8859_1);
        // The CPF 974.041.000-41 must appear as 97404100041, with spaces around it and its dots
        // and dash gone.
        assertTrue(txt.contains(" 97404100041 "), txt);
    }

    /**
     * Removes retentions and payments before the empenho, and fichas before the plan account.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 974041");
    }
}
