package contabil.backup;

import static org.junit.jupiter.api.Assertions.assertTrue;

import componente.Acesso;

import java.io.File;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The backup asks the Firebird server (services API, gbak) to write the database into a file. */
class FBBackupTest {

    @Test
    void servidorGravaOBackup() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // A new name on each run; the file is written by the server, not by this JVM.
        File arquivo = new File(System.getProperty("java.io.tmpdir"), "contabil_backup_" + System.nanoTime() + ".fbk");
        try {
            new FBBackup(null, acesso).fazerBackup(arquivo.getAbsolutePath(), null);
            assertTrue(arquivo.length() > 0, "o servidor gravou " + arquivo);
        } finally {
            // Removed even when the assertion fails.
            arquivo.delete();
        }
    }
}
