package eddydata.boleto;

/**
 * Nossa Caixa (151). Conta "MM CCCCCC": modalidade e conta. Campo livre: 9, nosso número (7),
 * agência (4), modalidade (2), conta (6), 151 e dígito duplo.
 */
public class NossaCaixa extends Banco {

    public String getNumero() {
        return "151";
    }

    public String getNumeroFormatado() {
        return "151-1";
    }

    public String getNome() {
        return "NOSSA CAIXA";
    }

    public String getCampoLivre(BoletoBean b) {
        // The 8 conta digits cover modalidade (2) and conta (6); 1 + 7 + 4 + 8 + 3 = 23 digits,
        // plus the two check digits, make 25.
        String base = "9" + digitos(b.getNossoNumero(), 7) + digitos(b.getAgencia(), 4) + digitos(b.getContaCorrente(), 8) + "151";
        return base + duploDigito(base);
    }

    /** 99 e nosso número, com dígito de pesos 3, 1, 9 e 7 sobre agência, modalidade, conta e nosso número. */
    public String getNossoNumeroFormatado(BoletoBean b) {
        String conta = digitos(b.getContaCorrente(), 8);
        // A zero goes before the agency and another between modalidade and conta; the account
        // check digit and 99 precede the nosso número.
        String seq = "0" + digitos(b.getAgencia(), 4) + conta.substring(0, 2) + "0" + conta.substring(2)
                + digitos(b.getDvContaCorrente(), 1) + "99" + digitos(b.getNossoNumero(), 7);
        int[] pesos = {3, 1, 9, 7};
        int soma = 0;
        for (int i = 0; i < seq.length(); i++) {
            soma += (seq.charAt(i) - '0') * pesos[i % 4];
        }
        // Example: a sum of 123 gives (10 - 3) % 10 = 7; a sum ending in 0 gives 0.
        return "99" + digitos(b.getNossoNumero(), 7) + "-" + (10 - soma % 10) % 10;
    }
}
