package eddydata.errorlog;

import componente.Versao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Arquivo de log de erros do sistema: um arquivo por sistema e dia, na pasta dada (ou "errorlog"),
 * aberto para acrescentar e iniciado com uma linha que identifica a sessão.
 */
public class ErrorLog {

    /**
     * Returns the open stream, which the caller must close; a null pasta means "errorlog" in the
     * working directory.
     */
    public static FileOutputStream iniciarErrorlog(String sistema, Versao versao, String entidade, String pasta) throws IOException {
        File dir = new File(pasta == null ? "errorlog" : pasta);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Não foi possível criar a pasta " + dir.getAbsolutePath());
        }
        Date agora = new Date();
        // Lower-cased system name plus yyyyMMdd, so runs on the same day share one file.
        File arquivo = new File(dir, sistema.toLowerCase() + "_" + new SimpleDateFormat("yyyyMMdd").format(agora) + ".log");
        // true appends, keeping earlier sessions of the same day.
        FileOutputStream fos = new FileOutputStream(arquivo, true);
        // A null versao prints "?".
        String cabecalho = "==== " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(agora) + " " + sistema
                + " versão " + (versao == null ? "?" : versao.getVersao()) + " - " + entidade + " ====" + System.lineSeparator();
        fos.write(cabecalho.getBytes(StandardCharsets.UTF_8));
        fos.flush();
        return fos;
    }
}
