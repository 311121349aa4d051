/*
 * Fills every header field of an ArquivoCaixa and checks that toString yields exactly two
 * newline-separated records of 240 characters each, the second of which starts with a fixed
 * 29-character prefix.
 */
package contabil.pagamento.CaixaEF;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The remittance file of the Caixa: every record, header and trailer, is 240 positions long. */
class ArquivoCaixaTest {

    @Test
    void cabecalhoETrailerDoArquivoTem240Posicoes() {
        ArquivoCaixa arq = new ArquivoCaixa();
        arq.setCodBancoCompensacao(104);
        arq.setLoteServico(0);
        arq.setTipoRegistro(0);
        arq.setTipoInscricaoEmpresa(2);
        arq.setNumeroInscricaoEmpresa(12345678000199L);
        arq.setCodConvenioBanco("123456");
        // An empty transmission parameter is passed, so the 240-character check covers an empty
        // field as well.
        arq.setParamTransmissao("");
        arq.setAgenciaMantenedoraConta(1234);
        arq.setDvAgencia("5");
        arq.setContaCorrente(98765L);
        arq.setDvContaCorrente("0");
        arq.setNomeEmpresa("PREFEITURA MUNICIPAL");
        arq.setNomeBanco("CAIXA ECONOMICA FEDERAL");
        arq.setCodRemessaRetorno(1);
        arq.setDataGeracaoArquivo(10032024);
        arq.setHoraGeracaoArquivo(101500);
        arq.setNumeroSequencialArquivo(1);
        arq.setVersaoLayout("080");
        arq.setDensidadeGravacaoArquivo(896);
        arq.setUsoReservadoEmpresa("EDDYCONT1");
        // String.split drops trailing empty strings, so a final newline after the trailer does not
        // change the count of 2.
        String[] linhas = arq.toString().split("\n");
        assertEquals(2, linhas.length);
        assertEquals(240, linhas[0].length());
        assertEquals(240, linhas[1].length());
        // The trailer starts with the code given to setCodBancoCompensacao; its first 29
        // characters, including the run of spaces, are pinned as one literal.
        assertEquals("10499999         000000000002", linhas[1].substring(0, 29));
    }
}
