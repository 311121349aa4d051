/*
 * Downloads each configured file from an SMB share with the NTLM domain, user and password in the
 * configuration, and copies it to a local temporary file. It then hands that file to
 * ImportarContabilidadeNucleo, which imports it through the given Acesso and class loader. The
 * importer's progress callbacks are dropped, while its errors and alerts are printed and collected
 * into the HTML report that executar returns. A failure on one file is reported and the loop moves
 * on to the next, and the temporary copy is deleted in every case.
 */
package contabil.agendador;

import componente.Acesso;

import contabil.Global;
import contabil.consolidacao.ImportarContabilidadeNucleo;

import eddydata.agendador.processos.contabil.xml.Consolidacao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class Consolidar {
    private Consolidacao config;
    private Acesso acesso;
    /**
     * Passed unchanged to importar for every file.
     */
    private ClassLoader classLoader;

    public Consolidar(Acesso acesso, Consolidacao config, ClassLoader classLoader) {
        this.config = config;
        this.acesso = acesso;
        this.classLoader = classLoader;
    }

    /**
     * Builds one HTML fragment for all files: for each path, a version header, a bold title and a
     * ul of outcome items. An empty file list yields an empty string.
     */
    public String executar() {
        StringBuilder sb = new StringBuilder();
        // One authentication object serves every path in the loop.
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(config.getDominio(), config.getUsuario(), config.getSenha());
        for (String path : config.getArquivos()) {
            // The anonymous handler below reads this copy, so each message it writes names the
            // file currently being imported.
            final String pathFixo = path;
            // The version header is written again before every file, not once for the whole
            // report.
            sb.append("<b>Contabilidade versão ").append(Global.versao.getVersao()).append("</b><br>");
            System.out.println("Importando \"" + path + "\"...");
            sb.append("<b>Importando \"").append(path).append("\"</b>");
            sb.append("<ul>");
            // Declared outside the try so finally can delete it; it stays null when the SMB open
            // fails before the temp file exists.
            File local = null;
            try {
                SmbFile smbFile = new SmbFile(path, auth);
                SmbFileInputStream fis = new SmbFileInputStream(smbFile);
                local = File.createTempFile("consolidar", "xml");
                FileOutputStream fos = new FileOutputStream(local);
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream; a
                    // 10000-byte file is written as 4096, 4096 and 1808 bytes.
                    while ((count = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    // The streams are closed even when the copy fails partway, before the importer
                    // reads the local file.
                    fis.close();
                    fos.close();
                }
                // Progress, dialog and information calls are ignored; errors, alerts and failures
                // become li items in sb. The last constructor argument is the current calendar
                // year: Date.getYear counts from 1900, so 1900 is added back.
                ImportarContabilidadeNucleo consolidarNucleo = new ImportarContabilidadeNucleo(local, acesso, new ImportarContabilidadeNucleo.Interface() {
                    public void setStatus(String status) {
                    }

                    public void setDlgProgressVisible(boolean visible) {
                    }

                    public void setProgress(int progress) {
                    }

                    public void setMaxProgress(int progress) {
                    }

                    public void setIndeterminate(boolean indeterminate) {
                    }

                    public void disposeDlgProgress() {
                    }

                    public void mensagemErro(String msg) {
                        System.out.println("Erro: " + msg);
                        sb.append("<li>Erro \"").append(pathFixo).append("\". (").append(msg).append(")</li>");
                    }

                    public void mensagemAlerta(String msg) {
                        System.out.println("Alerta: " + msg);
                        sb.append("<li>Alerta \"").append(pathFixo).append("\". (").append(msg).append(")</li>");
                    }

                    public void mensagemInformacao(String msg) {
                    }

                    // Writes one report item with the message and a second, italic item that holds
                    // every stack frame, each followed by br.
                    public void erro(String msg, Exception ex) {
                        ex.printStackTrace();
                        System.out.println("Falha ao importar \"" + pathFixo + "\". (" + msg + ")");
                        sb.append("<li>Falha ao importar \"").append(pathFixo).append("\". (").append(msg).append(")</li>");
                        StackTraceElement[] trace = ex.getStackTrace();
                        StringBuilder errorStack = new StringBuilder();
                        for (int i = 0; i < trace.length; i++) {
                            errorStack.append("\tat ").append(trace[i]).append("<br>");
                        }
                        sb.append("<li><i>").append(errorStack.toString()).append("</i></li>");
                    }

                    // Unlike the exception variant, causa is only printed and never reaches the
                    // report.
                    public void erro(String msg, String causa) {
                        System.out.println("Falha ao importar \"" + pathFixo + "\". (" + msg + ")");
                        System.out.println(causa);
                        sb.append("<li>Falha ao importar \"").append(pathFixo).append("\". (").append(msg).append(")</li>");
                    }
                }, false, true, true, "ADMIN", "020000", new Date().getYear() + 1900);
                // The completion item is appended only if importar returns without throwing.
                consolidarNucleo.importar(classLoader);
                System.out.println("Importação concluída.");
                sb.append("<li>Importação concluída.</li>");
            } catch (Exception ex) {
                // Catches failures from both the download and the import; a null exception message
                // shows up as "null" in the report.
                System.out.println("Falha ao importar \"" + path + "\". (" + ex.getMessage() + ")");
                sb.append("<li>Falha ao importar \"").append(path).append("\". (").append(ex.getMessage()).append(")</li>");
            } finally {
                if (local != null) {
                    // Runs on success and on failure, so no temp copy is left behind by a normal
                    // pass.
                    local.delete();
                }
            }
            // Closes the list opened for this file, whichever way the try ended.
            sb.append("</ul>");
        }
        return sb.toString();
    }

}
