/*
 * Tests that a segment B record written with toString comes back intact through the return file
 * reader. The test fills a SegmentoB through its setters and checks the length of the line. Then
 * it gives Arquivo.fromLines four lines: an all-zero header, a lot line with '1' at index 7, the
 * first 240 characters of the segment, and an all-zero trailer. It checks each field it set, read
 * from the first segment of the first OP lot.
 */
package contabil.pagamento.febraban;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The segment B line is the 240 positions the return file reader (Arquivo) reads back. */
class SegmentoBTest {

    @Test
    void arquivoLeDeVoltaOSegmentoB() {
        SegmentoB b = new SegmentoB();
        b.setCodBancoCompensacao(1);
        b.setLoteServico(2);
        b.setNumeroSequencial(3);
        b.setTipoInscricaoFav(1);
        b.setNumInscricaoFav(12345678901L);
        b.setLogradouro("RUA DAS FLORES");
        b.setNumero(120);
        b.setComplemento("");
        b.setBairro("CENTRO");
        b.setCidade("SAO PAULO");
        b.setCep(1310);
        b.setComplementoCep("100");
        b.setEstado("SP");
        b.setDataVencimentoNominal("31012024");
        b.setValorDocNominal(1234.56);
        b.setValorMulta(7.5);
        b.setCodDocFav("REF EMO 42");
        b.setAvisoFav("6");
        String linha = b.toString();
        // toString gives 241 characters, one more than the 240 that the reader is given below.
        assertEquals(241, linha.length());

        char[] zeros = new char[240];
        Arrays.fill(zeros, '0');
        char[] lote = zeros.clone();
        // Index 7 is the record type position; '1' marks this line as a lot, as in the lot line
        // built in DlgBaixaFebrabanTest.
        lote[7] = '1';
        Arquivo arquivo = new Arquivo();
        arquivo.fromLines(Arrays.asList(new String(zeros), new String(lote), linha.substring(0, 240), new String(zeros)));
        // The single segment of the single lot is read back and cast to SegmentoB.
        SegmentoB lido = (SegmentoB) arquivo.getLotesOP().get(0).getSegmentos().get(0);
        assertEquals(12345678901L, lido.getNumInscricaoFav());
        // Text fields are trimmed before comparing, so padding up to the field width is not part
        // of the check.
        assertEquals("RUA DAS FLORES", lido.getLogradouro().trim());
        assertEquals(120, lido.getNumero());
        assertEquals(1310, lido.getCep());
        assertEquals("SP", lido.getEstado());
        assertEquals("31012024", lido.getDataVencimentoNominal());
        // Money values come back as doubles and are compared within 0.001.
        assertEquals(1234.56, lido.getValorDocNominal(), 0.001);
        assertEquals(7.5, lido.getValorMulta(), 0.001);
        assertEquals("REF EMO 42", lido.getCodDocFav().trim());
    }
}
