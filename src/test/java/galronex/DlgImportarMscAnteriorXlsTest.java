/*
 * Drives the de-para import dialog against spreadsheets written with POI into a temporary
 * directory, for exercício 2061. The first test writes the Syriria account as a numeric cell and
 * the DALLELIX code with dots. It expects one mapping from regplano 990861 to code 111110100. The
 * second test seeds an old mapping "999", then writes a valid row followed by one whose code is 31
 * characters long. It expects the failure message, and the old row as the only mapping. Each test
 * sets Global.exercicio to ANO, restores it afterwards, and waits for open dialogs to close before
 * disposing of the import dialog.
 */
package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Manutenção > Depara MSC > Importar planilha: a typed path and a numeric account cell import the row; a failed row keeps the old de-para. */
class DlgImportarMscAnteriorXlsTest {

    private static final int ANO = 2061;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Mappings are deleted first, then the plan accounts that ID_REGPLANO_SYRIRIA points to.
        executar("DELETE FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = ?", ANO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", ANO);
    }

    @Test
    void importaContaNumericaDeCaminhoDigitado(@TempDir File dir) throws Exception {
        // The plan account whose ID_PLANO, 111110199, the sheet's first column must match.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (990861, '111110199', 'CAIXA', 6, ?)", ANO);
        File xls = new File(dir, "depara.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            // Row 0 is a header; data starts on row 1.
            wb.createSheet().createRow(0).createCell(0).setCellValue("SYRIRIA");
            HSSFRow row = wb.getSheetAt(0).createRow(1);
            // Written as a number, not text: the import must still match it to ID_PLANO 111110199.
            row.createCell(0).setCellValue(111110199d);
            // Expected back as 111110100, the same digits with the dots removed.
            row.createCell(1).setCellValue("1.1.1.1.1.01.00");
            wb.write(out);
        }
        int exercicio = Global.exercicio;
        // The dialog runs with ANO as the exercício; the previous value comes back in finally.
        Global.exercicio = ANO;
        try (Dialogos d = new Dialogos()) {
            DlgImportarMscAnteriorXls dlg = new DlgImportarMscAnteriorXls(acesso);
            Telas.achar(dlg.getContentPane(), JTextField.class).get(0).setText(xls.getPath());
            Telas.clicar(Telas.botao(dlg.getContentPane(), "F6 - Importar"));
            assertTrue(d.aguardar(2, 10000).contains("Importação concluída!"), d.mensagens().toString());
            aguardarRespostas();
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
        // Exactly one mapping for ANO, linking 990861 to 111110100; the id is compared through
        // Number because its Java type comes from the driver.
        Vector<Object[]> v = acesso.getMatrizPura("SELECT ID_REGPLANO_SYRIRIA, ID_PLANO_DALLELIX FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = " + ANO);
        assertEquals(1, v.size());
        assertEquals(990861, ((Number) v.get(0)[0]).intValue());
        assertEquals("111110100", v.get(0)[1]);
    }

    /** A row that cannot be saved (a DALLELIX code longer than its column) fails the import and keeps the old de-para. */
    @Test
    void falhaNumaLinhaMantemODeParaAnterior(@TempDir File dir) throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (990861, '111110199', 'CAIXA', 6, ?)", ANO);
        // The old de-para that must survive the failed import.
        executar("INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA (ID_PLANO_DALLELIX, ID_REGPLANO_SYRIRIA, DESCRICAO, ID_EXERCICIO) VALUES ('999', 990861, 'ANTIGO', ?)", ANO);
        File xls = new File(dir, "depara.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            wb.createSheet().createRow(0).createCell(0).setCellValue("SYRIRIA");
            for (int i = 1; i <= 2; i++) {
                HSSFRow row = wb.getSheetAt(0).createRow(i);
                row.createCell(0).setCellValue("111110199");
                // Row 1 is valid, but row 2's code has 31 characters; the old "999" remaining
                // afterwards shows that row 1's mapping was not kept either.
                row.createCell(1).setCellValue(i == 1 ? "111110100" : "1111101001111101001111101001111");
            }
            wb.write(out);
        }
        int exercicio = Global.exercicio;
        Global.exercicio = ANO;
        try (Dialogos d = new Dialogos()) {
            DlgImportarMscAnteriorXls dlg = new DlgImportarMscAnteriorXls(acesso);
            Telas.achar(dlg.getContentPane(), JTextField.class).get(0).setText(xls.getPath());
            Telas.clicar(Telas.botao(dlg.getContentPane(), "F6 - Importar"));
            d.aguardar(2, 10000);
            aguardarRespostas();
            // The failure is expected as the second message captured.
            assertTrue(d.mensagens().get(1).startsWith("Falha ao importar de-para!"), d.mensagens().toString());
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
        Vector<Object[]> v = acesso.getMatrizPura("SELECT ID_PLANO_DALLELIX FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = " + ANO);
        // Still a single row, "999", rather than the 111110100 of the valid first row.
        assertEquals(1, v.size());
        assertEquals("999", v.get(0)[0]);
    }

    /** Waits until the import's last message is answered, so it is not left open for the next test. */
    private static void aguardarRespostas() throws InterruptedException {
        // Checks every 20 ms for at most 500 rounds, about ten seconds, while any JDialog is still
        // showing.
        for (int i = 0; i < 500 && Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()); i++) {
            Thread.sleep(20);
        }
    }
}
