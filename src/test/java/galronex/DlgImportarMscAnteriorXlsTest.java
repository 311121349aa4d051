package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Manutenção > Depara MSC > Importar planilha: a typed path and a numeric account cell import the row. */
class DlgImportarMscAnteriorXlsTest {

    private static final int ANO = 2061;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = ?", ANO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", ANO);
    }

    @Test
    void importaContaNumericaDeCaminhoDigitado(@TempDir File dir) throws Exception {
        // Fixed key 990861, so the imported row's ID_REGPLANO_SYRIRIA can be checked exactly.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (990861, '111110199', 'CAIXA', 6, ?)", ANO);
        File xls = new File(dir, "depara.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            // Row 0 is a header row; the data starts at row 1.
            wb.createSheet().createRow(0).createCell(0).setCellValue("SYRIRIA");
            HSSFRow row = wb.getSheetAt(0).createRow(1);
            // The account is a numeric cell, a double: as text Double.toString gives
            // "1.11110199E8", yet the row must still match '111110199'.
            row.createCell(0).setCellValue(111110199d);
            // Stored with the dots removed: "1.1.1.1.1.01.00" becomes "111110100".
            row.createCell(1).setCellValue("1.1.1.1.1.01.00");
            wb.write(out);
        }
        int exercicio = Global.exercicio;
        Global.exercicio = ANO;
        try (Dialogos d = new Dialogos()) {
            DlgImportarMscAnteriorXls dlg = new DlgImportarMscAnteriorXls(acesso);
            // The path is typed into the field instead of being picked in a file chooser.
            Telas.achar(dlg.getContentPane(), JTextField.class).get(0).setText(xls.getPath());
            Telas.clicar(Telas.botao(dlg.getContentPane(), "F6 - Importar"));
            // Two messages are expected; the list is shown on failure to tell which one came
            // instead of the completion.
            assertTrue(d.aguardar(2, 10000).contains("Importação concluída!"), d.mensagens().toString());
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
        // Read only after the dialog is closed and the year restored.
        Vector<Object[]> v = acesso.getMatrizPura("SELECT ID_REGPLANO_SYRIRIA, ID_PLANO_DALLELIX FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = " + ANO);
        assertEquals(1, v.size());
        assertEquals(990861, ((Number) v.get(0)[0]).intValue());
        assertEquals("111110100", v.get(0)[1]);
    }
}
