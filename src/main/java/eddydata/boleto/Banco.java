package eddydata.boleto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Regras de um banco para o boleto (padrão FEBRABAN): código de barras de 44 posições, linha
 * digitável e seus dígitos verificadores. Cada banco dá o seu campo livre (25 posições) e o nosso
 * número impresso.
 */
public abstract class Banco {

    /** Código de compensação, por exemplo "151". */
    public abstract String getNumero();

    /** Código com o dígito, como impresso no boleto, por exemplo "151-1". */
    public abstract String getNumeroFormatado();

    public abstract String getNome();

    public abstract String getCampoLivre(BoletoBean b);

    public abstract String getNossoNumeroFormatado(BoletoBean b);

    public String getCodigoBarras(BoletoBean b) {
        // Barcode without its check digit: bank (3), currency (1), due-date factor (4), value in
        // hundredths (10) and free field (25), 43 digits. Example: 150.75 gives 0000015075.
        String semDv = getNumero() + b.getMoeda() + fatorVencimento(b.getDataVencimento())
                + String.format("%010d", Math.round(b.getValorBoleto() * 100)) + getCampoLivre(b);
        // The check digit goes in at position 5, making 44 digits.
        return semDv.substring(0, 4) + digitoCodigoBarras(semDv) + semDv.substring(4);
    }

    public String getLinhaDigitavel(BoletoBean b) {
        String cb = getCodigoBarras(b);
        // First field: bank and currency (positions 1 to 4) and the first five digits of the free
        // field (positions 20 to 24).
        String c1 = cb.substring(0, 4) + cb.substring(19, 24);
        String c2 = cb.substring(24, 34);
        String c3 = cb.substring(34, 44);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        // Each field is split after five digits with a dot, followed by the general check digit
        // and positions 6 to 19 (factor and value).
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + cb.charAt(4) + " " + cb.substring(5, 19);
    }

    /** Dias desde 07/10/1997; passado 9999 (21/02/2025), o fator recomeça em 1000. */
    static String fatorVencimento(String dataVencimento) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            Date venc = f.parse(dataVencimento);
            // Both dates are parsed in UTC, so the difference is whole days with no
            // daylight-saving shift.
            long dias = TimeUnit.MILLISECONDS.toDays(venc.getTime() - f.parse("07/10/1997").getTime());
            if (dias > 9999) {
                // Example: 22/02/2025 is 10000 days, giving (10000 - 10000) % 9000 + 1000 = 1000.
                dias = (dias - 10000) % 9000 + 1000;
            }
            return String.format("%04d", dias);
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Data de vencimento inválida: " + dataVencimento, ex);
        }
    }

    /** Módulo 10: pesos 2 e 1 da direita para a esquerda, somando os algarismos dos produtos. */
    static int modulo10(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int p = (numero.charAt(i) - '0') * peso;
            // The digits of each product are summed: 7 * 2 = 14 adds 1 + 4 = 5.
            soma += p / 10 + p % 10;
            peso = peso == 2 ? 1 : 2;
        }
        // A sum ending in 0 gives 0, not 10.
        return (10 - soma % 10) % 10;
    }

    /** Resto do módulo 11 com pesos de 2 até pesoMaximo, da direita para a esquerda. */
    static int resto11(String numero, int pesoMaximo) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            // Weights cycle 2, 3, ..., pesoMaximo, then back to 2.
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        return soma % 11;
    }

    /** Dígito geral do código de barras (posição 5): módulo 11, pesos 2 a 9; 0, 10 e 11 dão 1. */
    static int digitoCodigoBarras(String semDv) {
        int resto = resto11(semDv, 9);
        return resto <= 1 ? 1 : 11 - resto;
    }

    /** Dígito duplo do campo livre: módulo 10 e, sobre o número com ele, módulo 11 com pesos 2 a 7. */
    static String duploDigito(String numero) {
        int d1 = modulo10(numero);
        int resto = resto11(numero + d1, 7);
        // Remainder 1 has no valid second digit, so the first digit is increased (9 wraps to 0)
        // and the remainder recomputed.
        while (resto == 1) {
            d1 = (d1 + 1) % 10;
            resto = resto11(numero + d1, 7);
        }
        // Remainder 0 gives 0; remainders 2 to 10 give 9 down to 1.
        return "" + d1 + (resto == 0 ? 0 : 11 - resto);
    }

    /** Os algarismos do texto, alinhados à direita em tamanho posições (com zeros à esquerda). */
    static String digitos(String s, int tamanho) {
        // Null becomes all zeros and non-digits are dropped. Example: "12-3" at 6 gives "000123";
        // a longer input keeps its rightmost digits.
        String d = s == null ? "" : s.replaceAll("\\D", "");
        if (d.length() > tamanho) {
            return d.substring(d.length() - tamanho);
        }
        return "0".repeat(tamanho - d.length()) + d;
    }
}
