/*
 * Properties bound to one file path: carregar reads that file and salvar rewrites it whole.
 */
package componente;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Settings kept in a file (key=value), such as acesso.ini. */
public class Propriedades extends Properties {

    private final String arquivo;

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
    }

    /**
     * load adds to the keys already held and replaces those with the same name; it clears none, so
     * keys absent from the file remain.
     */
    public void carregar() throws IOException {
        try (InputStream in = new FileInputStream(arquivo)) {
            load(in);
        }
    }

    public void salvar() throws IOException {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            store(out, null);
        }
    }
}
