package syriria;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The exported balancetes kept in CONTABIL_TRIBUNAL_ARQUIVO.DOCUMENTO: with COMPACTADO = 'S' the
 * document is a zip of one entry, as FrmArquivosExportados stores its files.
 */
public class FrmBalancetesExportados
{
    public static byte[] compactar(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            // Level 9 is Deflater.BEST_COMPRESSION.
            zip.setLevel(9);
            // The entry name is fixed; descompactar ignores names and takes the first entry.
            zip.putNextEntry(new ZipEntry("balancete.xml"));
            zip.write(data);
        }
        return bos.toByteArray();
    }

    /** The first entry of the zip. */
    public static byte[] descompactar(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            // With no entry, getNextEntry returns null and the read yields an empty array.
            zip.getNextEntry();
            return zip.readAllBytes();
        }
    }
}
