/*
 * Points the import dialog at a layout file with only a header line, under exercise 2058, and
 * clicks Importar. It expects the error message and then the button enabled again; the global
 * exercise is restored in finally.
 */
package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import contabil.Global;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Movimento > Matriz de saldo contábil > Importar layout: after a failed import the user can try again. */
class DlgImportarGalroNexTest {

    @Test
    void falhaLiberaNovaImportacao(@TempDir File dir) throws Exception {
        File layout = new File(dir, "layout.csv");
        // A header alone, with no data lines, is the input this test expects to fail.
        Files.write(layout.toPath(), Arrays.asList("CONTA;TIPO"));
        int exercicio = Global.exercicio;
        Global.exercicio = 2058;
        try (Dialogos d = new Dialogos()) {
            DlgImportarGalroNex dlg = new DlgImportarGalroNex(null, BaseDadosTeste.acesso());
            Telas.achar(dlg.getContentPane(), JTextField.class).get(0).setText(layout.getPath());
            JButton importar = Telas.botao(dlg.getContentPane(), "Importar");
            importar.doClick();
            // Waits for the single error dialog, with a bound of 10000, before looking at the
            // button.
            assertEquals(Arrays.asList("Erro ao importar layout!"), d.aguardar(1, 10000));
            // Polls up to 100 times 20 ms, about 2 seconds, for Importar to be enabled again.
            for (int i = 0; i < 100 && !importar.isEnabled(); i++) {
                Thread.sleep(20);
            }
            assertTrue(importar.isEnabled());
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
    }
}
