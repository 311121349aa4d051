/*
 * Writes a QIF file whose last line is the ^ closing the transaction and checks that
 * ExtratoQuicken returns exactly that one transaction. Agência and conta come from the account
 * name, the number becomes documento, the amount comes back without its sign, and the cheque flag
 * is set.
 */
package contabil.cheque.extrato.perfil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import contabil.cheque.ExtratoBancario.Extrato;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Quicken statement file, read as the conciliation imports it. */
class ExtratoQuickenTest {

    @TempDir
    Path pasta;

    @Test
    void arquivoQueTerminaNoMarcadorDeLancamentoLeOsLancamentos() throws Exception {
        Path arquivo = pasta.resolve("extrato.qif");
        // Written in ISO-8859-1; "N0123_456" splits at the underscore into agência 0123 and conta
        // 456.
        Files.write(arquivo, List.of("!Account", "N0123_456", "^", "!Type:Bank", "D03/15/82", "T-150.25", "N000123", "MCHEQUE COMPENSADO", "^"),
                StandardCharsets.ISO_8859_1);
        List<Extrato> extratos = new ExtratoQuicken(arquivo.toString()).getExtratos();
        assertEquals(1, extratos.size());
        Extrato e = extratos.get(0);
        // T-150.25 comes back as 150.25, and N000123 as documento 000123.
        assertEquals("0123|456|000123|150.25|true", e.agencia + "|" + e.conta + "|" + e.documento + "|" + e.valor + "|" + e.cheque);
    }
}
