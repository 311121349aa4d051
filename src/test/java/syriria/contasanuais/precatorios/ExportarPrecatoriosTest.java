/*
 * Tests the precatórios export for org 983069. It inserts precatórios of 2020, sometimes with an
 * empenho and a payment, runs the export with Global.exercicio set to the following year, and
 * searches the written XML. One case checks the paid value when no payment exists. The other
 * checks that a current value which balances to the cent passes. The globals are restored and the
 * rows deleted in finally blocks.
 */
package syriria.contasanuais.precatorios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.contascorrentes.LogTeste;
import testes.BaseDadosTeste;
import testes.Dialogos;

class ExportarPrecatoriosTest {

    /**
     * The org and exercise are package-visible, so other tests in the package can reuse them.
     */
    static final String ORGAO = "983069";
    static final int EX = 2020;

    /** A precatório of the exercise with no empenho or payment yet is in the map with a paid value of zero. */
    @Test
    void precatorioSemEmpenhoNemPagamentoSaiComPagoZero(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI) VALUES (?, ?, ?)", ORGAO, 83, 6983);
        // Every precatório gets the same values except the action, number, org, exercise and the
        // current exercise value VL_ATUAL_EXERC.
        String precatorio = "INSERT INTO CONTABIL_PRECATORIO (NUM_ACAO, NUM_PRECATORIO, ID_ORGAO, ID_EXERCICIO, TIPO_PRECATORIO, BENEFICIARIO, DT_APRESENTACAO, DT_AJUIZAMENTO, "
                + "VL_ORIGINAL, VL_ATUAL_ANT, VL_VENCIDO, VL_ATUALIZACAO, VL_CANCELADO, VL_PAGO, VL_ATUAL_EXERC) "
                + "VALUES (?, ?, ?, ?, 1, 'FULANO', '2019-07-01', '2015-03-10', 1000, 1000, 0, 50, 0, 0, ?)";
        executar(precatorio, "ACAO1", "PREC1", ORGAO, EX, 850);
        executar(precatorio, "ACAO2", "PREC2", ORGAO, EX, 1050);
        // The empenho is tied to PREC1 through NUM_ACAO and NUM_PRECATORIO, and the payment of 200
        // hangs on that empenho.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, NUM_ACAO, NUM_PRECATORIO) VALUES (983069, ?, ?, 'ACAO1', 'PREC1')", ORGAO, EX);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (983069, 983069, ?, ?, 200)", ORGAO, EX);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.Orgao.id = ORGAO;
        // The export runs with the exercise after the one the data was inserted in.
        Global.exercicio = EX + 1;
        try (Dialogos d = new Dialogos()) {
            String xml = exportar(acesso, dir);
            assertEquals(List.of(), d.mensagens());
            assertTrue(xml.contains("<prec:NumPrecatorio>PREC1</prec:NumPrecatorio>"), xml);
            // PREC1 shows its payment of 200 and PREC2, which has no empenho, shows 0.
            assertTrue(xml.contains("<prec:ValorPago>200</prec:ValorPago>"), xml);
            assertTrue(xml.contains("<prec:NumPrecatorio>PREC2</prec:NumPrecatorio>"), xml);
            assertTrue(xml.contains("<prec:ValorPago>0</prec:ValorPago>"), xml);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /** A current value that matches previous + update - cancelled - paid to the cent is accepted though the double sum falls just below it. */
    @Test
    void valorAtualQueConfereAoCentavoEhAceito(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        apagar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI) VALUES (?, ?, ?)", ORGAO, 83, 6983);
        // The current value checks as 1000.10 + 50 - 100.10 - 0 = 950 in decimal, though summed in
        // double it falls just below 950.
        executar("INSERT INTO CONTABIL_PRECATORIO (NUM_ACAO, NUM_PRECATORIO, ID_ORGAO, ID_EXERCICIO, TIPO_PRECATORIO, BENEFICIARIO, DT_APRESENTACAO, DT_AJUIZAMENTO, "
                + "VL_ORIGINAL, VL_ATUAL_ANT, VL_VENCIDO, VL_ATUALIZACAO, VL_CANCELADO, VL_PAGO, VL_ATUAL_EXERC) "
                + "VALUES ('ACAO3', 'PREC3', ?, ?, 1, 'FULANO', '2019-07-01', '2015-03-10', 1000.10, 1000.10, 0, 50, 100.10, 0, 950)", ORGAO, EX);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.Orgao.id = ORGAO;
        Global.exercicio = EX + 1;
        try (Dialogos d = new Dialogos()) {
            String xml = exportar(acesso, dir);
            assertTrue(xml.contains("<prec:NumPrecatorio>PREC3</prec:NumPrecatorio>"), xml);
            // The value is written as 950, so it was not rejected by the check.
            assertTrue(xml.contains("<prec:ValorAtualExerc>950</prec:ValorAtualExerc>"), xml);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            apagar();
        }
    }

    /** Runs the export into dir and answers the map it wrote. */
    private static String exportar(Acesso acesso, File dir) throws Exception {
        File arquivo = new File(dir, "precatorios.xml");
        ExportarPrecatorios exp = new ExportarPrecatorios(acesso);
        exp.setCaminhoExportar(arquivo.getPath());
        exp.setLogInterface(new LogTeste());
        exp.exportar();
        // The file is read as ISO-8859-1 so the text can be searched for the expected tags.
        return new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * The payment goes before its empenho, and the precatórios before the org.
     */
    private static void apagar() throws Exception {
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 983069");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 983069");
        executar("DELETE FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }
}
