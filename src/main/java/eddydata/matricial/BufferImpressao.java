package eddydata.matricial;

/**
 * Texto de uma impressão matricial, linha a linha.
 */
public class BufferImpressao {

    private final StringBuilder buffer = new StringBuilder();

    public void addLinha(String linha) {
        // Each line ends with CR and LF, sent as they are to the printer.
        buffer.append(linha).append("\r\n");
    }

    public StringBuilder getBuffer() {
        return buffer;
    }
}
