/*
 * Writes an xls with a header row and seven account rows, each holding a level, a dotted code,
 * names and flags. It picks the file through the dialog's own file chooser and runs the import.
 * After the single completion message, it reads the exercise's accounts joined to their parents.
 * Each code must be stored without dots and must hang from the account one level above. The last
 * two rows share a code, so the level-6 account's parent is the level-5 account with that same
 * code.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;

import contabil.Global;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Movimento > Abertura > Importar plano de contas xls: the sheet's levels become the chart's tree. */
class DlImportarPlanoContaXlsTest {

    private static final int EX = 2091;

    @Test
    void importaAsContasComChaveENivelSuperior() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EX;
        File xls = File.createTempFile("plano", ".xls");
        // The last two codes are equal, and only their sheet levels, 6 and 7, tell them apart.
        String[] codigos = {"6.0.0.0.0.00.00", "6.2.0.0.0.00.00", "6.2.2.0.0.00.00", "6.2.2.1.0.00.00", "6.2.2.1.3.00.00", "6.2.2.1.3.01.00", "6.2.2.1.3.01.00"};
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream o = new FileOutputStream(xls)) {
            HSSFSheet s = wb.createSheet();
            // Row 0 is a header, and data starts at row 1.
            s.createRow(0).createCell(0).setCellValue("NIVEL");
            for (int n = 0; n < 7; n++) {
                HSSFRow r = s.createRow(n + 1);
                // Sheet levels 1 to 7 end up as stored levels 0 to 6 in the expected list. For
                // example, 6.2.2.1.3.01.00 at sheet level 6 becomes level 5 with code 622130100.
                // Column 5 is S only on the last row.
                String[] v = {String.valueOf(n + 1), codigos[n], "CONTA " + n, "CONTA " + n, "C", n == 6 ? "S" : "N", "O", "", "N", "DC", "N"};
                for (int i = 0; i < v.length; i++) {
                    r.createCell(i).setCellValue(v[i]);
                }
            }
            wb.write(o);
        }
        try (Dialogos dialogos = new Dialogos()) {
            DlImportarPlanoContaXls dlg = new DlImportarPlanoContaXls(acesso);
            // The click is posted with invokeLater, so this thread stays free to poll for the
            // chooser. It polls up to 100 times at 50 ms for a showing dialog that holds a
            // JFileChooser.
            SwingUtilities.invokeLater(botao(dlg, "Navegar")::doClick);
            JFileChooser escolha = null;
            for (int i = 0; i < 100 && escolha == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !Telas.achar(w, JFileChooser.class).isEmpty()) {
                        escolha = Telas.achar(w, JFileChooser.class).get(0);
                    }
                }
            }
            JFileChooser arquivo = escolha;
            // approveSelection acts as the chooser's confirm button, with the temporary file
            // already set.
            SwingUtilities.invokeAndWait(() -> {
                arquivo.setSelectedFile(xls);
                arquivo.approveSelection();
            });
            // Import is posted as well, and the test waits up to 30 seconds for exactly one
            // message.
            SwingUtilities.invokeLater(botao(dlg, "F6 - Importar")::doClick);
            assertEquals(List.of("Importação finalizada!"), dialogos.aguardar(1, 30000));
            // isVerifica is polled for up to 5 seconds before the dialog is disposed.
            for (int i = 0; i < 100 && !dlg.isVerifica(); i++) {
                Thread.sleep(50);
            }
            dlg.dispose();
        } finally {
            xls.delete();
        }
        List<String> contas = new ArrayList<>();
        // LEFT JOIN keeps the root, whose parent code comes out as null. ORDER BY NIVEL is enough
        // because each level holds one account.
        ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery("SELECT P.NIVEL, P.ID_PLANO, Q.ID_PLANO FROM CONTABIL_PLANO_CONTA P "
                + "LEFT JOIN CONTABIL_PLANO_CONTA Q ON Q.ID_REGPLANO = P.ID_PARENTE WHERE P.ID_EXERCICIO = " + EX + " ORDER BY P.NIVEL");
        while (rs.next()) {
            contas.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3));
        }
        // Deleted before asserting, so a mismatching list still leaves no accounts behind for this
        // exercise.
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EX);
        assertEquals(List.of("0 600000000 null", "1 620000000 600000000", "2 622000000 620000000", "3 622100000 622000000",
                "4 622130000 622100000", "5 622130100 622130000", "6 622130100 622130100"), contas);
    }
}
