package eddydata.boleto;

/**
 * Santander Banespa (033). Código do cedente: agência (3) e conta (8). Campo livre: cedente (11),
 * nosso número (7), 00, 033 e dígito duplo.
 */
public class SantanderBanespa extends Banco {

    public String getNumero() {
        return "033";
    }

    public String getNumeroFormatado() {
        return "033-7";
    }

    public String getNome() {
        return "SANTANDER BANESPA";
    }

    public String getCampoLivre(BoletoBean b) {
        // 3 + 8 + 7 + 5 = 23 digits; the two check digits complete the 25-digit free field.
        String base = digitos(b.getAgencia(), 3) + digitos(b.getContaCorrente(), 8) + digitos(b.getNossoNumero(), 7) + "00033";
        return base + duploDigito(base);
    }

    /** Agência (3) e nosso número (7), com dígito de pesos 7, 3, 1 e 9 (só a unidade de cada produto). */
    public String getNossoNumeroFormatado(BoletoBean b) {
        String seq = digitos(b.getAgencia(), 3) + digitos(b.getNossoNumero(), 7);
        int[] pesos = {7, 3, 1, 9};
        int soma = 0;
        for (int i = 0; i < seq.length(); i++) {
            // Only the units digit of each product counts: 9 * 7 = 63 adds 3.
            soma += (seq.charAt(i) - '0') * pesos[i % 4] % 10;
        }
        return seq.substring(0, 3) + " " + seq.substring(3) + " " + (10 - soma % 10) % 10;
    }
}
