package syriria;

import java.io.IOException;

/**
 * The exported balancetes (CONTABIL_TRIBUNAL_ARQUIVO.DOCUMENTO, COMPACTADO = 'S') are zipped as the
 * files of FrmArquivosExportados: one entry.
 */
public class FrmBalancetesExportados
{
    public static byte[] compactar(byte[] data) throws IOException {
        return FrmArquivosExportados.compactar(data);
    }

    public static byte[] descompactar(byte[] data) throws IOException {
        return FrmArquivosExportados.descompactar(data);
    }
}
