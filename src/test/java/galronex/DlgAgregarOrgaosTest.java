/*
 * Gives the aggregate dialog one readable CSV and one path that does not exist, then runs Agregar.
 * After waiting for the button to be enabled again, it expects a single error message and the
 * matrix link still hidden.
 */
package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Movimento > Matriz de saldo contábil > Agregar órgãos: a listed file that cannot be read fails the run. */
class DlgAgregarOrgaosTest {

    @Test
    void arquivoIlegivelNaoDaSucesso(@TempDir File dir) throws Exception {
        File bom = new File(dir, "bom.csv");
        // Three lines, two with two fields and one with five, so the first listed entry is a real,
        // readable file.
        Files.write(bom.toPath(), Arrays.asList("A;B", "C;D", "1;2;3;4;5"));
        try (Dialogos d = new Dialogos()) {
            DlgAgregarOrgaos dlg = new DlgAgregarOrgaos(null, BaseDadosTeste.acesso());
            DefaultTableModel model = (DefaultTableModel) Telas.achar(dlg.getContentPane(), JTable.class).get(0).getModel();
            model.addRow(new Object[]{bom.getPath(), "", ""});
            // Only the path is built; sumiu.csv is never created, so reading it has to fail.
            model.addRow(new Object[]{new File(dir, "sumiu.csv").getPath(), "", ""});
            Telas.achar(dlg.getContentPane(), JTextField.class).get(0).setText(dir.getPath());
            JButton agregar = Telas.botao(dlg.getContentPane(), "Agregar");
            agregar.doClick();
            // Polls up to 250 times 20 ms, about 5 seconds, for Agregar to be enabled again before
            // the messages and the link are checked.
            for (int i = 0; i < 250 && !agregar.isEnabled(); i++) {
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList("Ocorreu um erro ao agregar o arquivo."), d.mensagens());
            assertFalse(dlg.labLinkMatriz.isVisible());
            dlg.dispose();
        }
    }
}
