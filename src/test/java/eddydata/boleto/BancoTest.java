/*
 * Checks Banco's check-digit, due-date factor and double-digit helpers against fixed inputs. It
 * also builds one NossaCaixa boleto and checks that its linha digitável carries the same digits as
 * its barcode.
 */
package eddydata.boleto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BancoTest {

    @Test
    void digitosDoExemploFebraban() {
        // Linha 00190.50095 40144.816069 06809.350314 3 37370000000100
        assertEquals(5, Banco.modulo10("001905009"));
        assertEquals(9, Banco.modulo10("4014481606"));
        assertEquals(4, Banco.modulo10("0680935031"));
        // The 43 digits are the barcode without its check digit: bank and currency, then factor
        // and value, then the 25-digit free field.
        assertEquals(3, Banco.digitoCodigoBarras("0019" + "37370000000100" + "0500940144816060680935031"));
    }

    @Test
    void fatorVencimentoRecomecaEm2025() {
        assertEquals("1000", Banco.fatorVencimento("03/07/2000"));
        // The factor runs up to 9999 and starts again at 1000 on the following day.
        assertEquals("9999", Banco.fatorVencimento("21/02/2025"));
        assertEquals("1000", Banco.fatorVencimento("22/02/2025"));
    }

    @Test
    void duploDigitoComRestoUmSobeOPrimeiro() {
        assertEquals("38", Banco.duploDigito("00000000040013012168015"));
    }

    @Test
    void linhaDigitavelRepeteOCodigoDeBarras() {
        BoletoBean b = new BoletoBean();
        b.setAgencia("0123");
        b.setContaCorrente("12 345678");
        b.setMoeda("9");
        b.setDataVencimento("22/02/2025");
        b.setValorBoleto(1234.56);
        b.setNossoNumero("45", 7);
        // Adding the boleto to a Relatorio fills in its barcode and linha digitável, which the
        // getters below read.
        new Relatorio(new NossaCaixa()).addBoleto(b);

        String cb = b.getCodigoBarras();
        assertEquals("1519", cb.substring(0, 4));
        assertEquals("10000000123456", cb.substring(5, 19));
        assertEquals("9000004501231234567815188", cb.substring(19));
        String linha = b.getLinhaDigitavel().replaceAll("\\D", "");
        // The barcode is rebuilt from the linha: its first four digits, the general check digit,
        // factor and value, then the three free-field pieces without their check digits at indices
        // 9, 20 and 31.
        assertEquals(cb, linha.substring(0, 4) + linha.charAt(32) + linha.substring(33) + linha.substring(4, 9)
                + linha.substring(10, 20) + linha.substring(21, 31));
        // The first field's check digit must equal modulo10 of its first nine digits.
        assertEquals(Banco.modulo10(linha.substring(0, 9)), linha.charAt(9) - '0');
    }
}
