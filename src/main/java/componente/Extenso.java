/*
 * Writes a money amount in Portuguese words. toString rounds the absolute value to cents and
 * writes the whole reais through inteiro, which splits them into thousand groups and names each
 * with centena and a scale word. The centavos are then added. The sign is dropped, and an amount
 * of zero gives "zero real".
 */
package componente;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** An amount in reais written out in words, as cheques and receipts print it. */
public class Extenso {

    private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove",
        "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos",
        "setecentos", "oitocentos", "novecentos"};
    /**
     * Indexed by thousand group, from 0 for units to 4 for trillions; position 0 is the singular
     * and position 1 the plural.
     */
    private static final String[][] ESCALAS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"}, {"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

    private double numero;

    public Extenso() {
    }

    public Extenso(double numero) {
        this.numero = numero;
    }

    public void setNumber(double numero) {
        this.numero = numero;
    }

    /** 0 to 999 in words. */
    private static String centena(int n) {
        if (n == 100) {
            return "cem";
        }
        // For 145, "cento" plus "quarenta e cinco" gives "cento e quarenta e cinco"; 100 alone is
        // "cem" above.
        String c = CENTENAS[n / 100], d;
        int r = n % 100;
        d = r < 20 ? UNIDADES[r] : DEZENAS[r / 10] + (r % 10 == 0 ? "" : " e " + UNIDADES[r % 10]);
        return c.isEmpty() ? d : (d.isEmpty() ? c : c + " e " + d);
    }

    /** A whole number in words, by groups of thousands ("mil e cem", "mil, duzentos e um"). */
    private static String inteiro(long n) {
        java.util.List<int[]> grupos = new java.util.ArrayList<>();
        for (int g = 0; n > 0; g++, n /= 1000) {
            if (n % 1000 != 0) {
                // Each group is added at the front, so groups run from highest to lowest, and zero
                // groups are skipped: 1000200 gives (1, 2) and then (200, 0).
                grupos.add(0, new int[]{(int) (n % 1000), g});
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grupos.size(); i++) {
            int valor = grupos.get(i)[0], g = grupos.get(i)[1];
            if (i > 0) {
                // " e " comes before a group under 100 or a round hundred, and a comma before any
                // other: 1100 is "mil e cem", 1201 is "mil, duzentos e um".
                sb.append(valor < 100 || valor % 100 == 0 ? " e " : ", ");
            }
            // A single thousand reads "mil", not "um mil"; 2000 is "dois mil" and 1000000 is "um
            // milhão".
            sb.append(valor == 1 && g == 1 ? "mil" : centena(valor) + (g == 0 ? "" : " " + ESCALAS[g][valor == 1 ? 0 : 1]));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        BigDecimal v = BigDecimal.valueOf(Math.abs(numero)).setScale(2, RoundingMode.HALF_UP);
        long reais = v.longValue();
        // 12.345 rounds to 12.35, giving reais 12 and centavos 35.
        int centavos = v.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        String r = "";
        if (reais > 0) {
            r = inteiro(reais);
            // Whole millions take "de reais": 2000000 is "dois milhões de reais".
            r += reais == 1 ? " real" : (reais % 1000000 == 0 ? " de reais" : " reais");
        }
        if (centavos > 0) {
            r += (r.isEmpty() ? "" : " e ") + centena(centavos) + (centavos == 1 ? " centavo" : " centavos");
        }
        // This covers 0 and any amount that rounds to 0.00, such as 0.004.
        return r.isEmpty() ? "zero real" : r;
    }
}
