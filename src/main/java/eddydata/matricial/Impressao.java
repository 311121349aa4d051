package eddydata.matricial;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Envia texto puro a uma impressora matricial pela porta dada (LPT1, /dev/lp0 ou um arquivo),
 * no código de página das impressoras matriciais (850). Uma porta que não responde dentro do tempo
 * limite, em segundos, faz a impressão falhar.
 */
public class Impressao {

    private final int tempoLimite;
    private final String porta;

    public Impressao(int tempoLimite, String porta) {
        this.tempoLimite = tempoLimite;
        this.porta = porta;
    }

    public void imprimir(BufferImpressao bi) throws IOException {
        // Encoded in code page 850 before sending; characters it cannot map are replaced.
        final byte[] dados = bi.getBuffer().toString().getBytes(Charset.forName("IBM850"));
        ExecutorService ex = Executors.newSingleThreadExecutor();
        // Writing in another thread lets a port that does not respond be abandoned after
        // tempoLimite seconds.
        Future<?> envio = ex.submit(() -> {
            try (OutputStream os = new FileOutputStream(porta)) {
                os.write(dados);
                os.flush();
            }
            return null;
        });
        try {
            envio.get(tempoLimite, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // Interrupts the writing thread; the call fails even if the write completes later.
            envio.cancel(true);
            throw new IOException("A impressora em " + porta + " não respondeu.");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (java.util.concurrent.ExecutionException e) {
            // The writer's IOException is rethrown as is; other causes are wrapped.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } finally {
            // Runs on every path, so the executor takes no new work and its thread is interrupted.
            ex.shutdownNow();
        }
    }
}
