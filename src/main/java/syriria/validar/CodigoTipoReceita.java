/*
 * Checks whether an identifier string begins with one of a fixed set of eight-digit codes.
 * isReceitaValida fills the set lazily on its first call, parses the first eight characters as an
 * int and looks that number up. A null input, fewer than eight characters or a non-numeric prefix
 * gives false.
 */
package syriria.validar;

import java.util.HashSet;
import java.util.Set;

public class CodigoTipoReceita {
    /**
     * Null until the first lookup; iniciar then fills it and later calls only read it.
     */
    private static Set<Integer> mapaReceitasSyriria09A = null;

    private CodigoTipoReceita() {
    }

    private static void iniciar() {
        if (mapaReceitasSyriria09A == null) {
            mapaReceitasSyriria09A = new HashSet<>();

        }
        mapaReceitasSyriria09A.add(11000000);
        mapaReceitasSyriria09A.add(12000000);
        mapaReceitasSyriria09A.add(13000000);
        mapaReceitasSyriria09A.add(14000000);
        mapaReceitasSyriria09A.add(15000000);
        mapaReceitasSyriria09A.add(16000000);
        mapaReceitasSyriria09A.add(17000000);
        mapaReceitasSyriria09A.add(19000000);
        mapaReceitasSyriria09A.add(21000000);
        mapaReceitasSyriria09A.add(22000000);
        mapaReceitasSyriria09A.add(23000000);
        mapaReceitasSyriria09A.add(24000000);
        mapaReceitasSyriria09A.add(25000000);
        mapaReceitasSyriria09A.add(71000000);
        mapaReceitasSyriria09A.add(72000000);
        mapaReceitasSyriria09A.add(73000000);
        mapaReceitasSyriria09A.add(74000000);
        mapaReceitasSyriria09A.add(75000000);
        mapaReceitasSyriria09A.add(76000000);
        mapaReceitasSyriria09A.add(77000000);
        mapaReceitasSyriria09A.add(79000000);
        mapaReceitasSyriria09A.add(81000000);
        mapaReceitasSyriria09A.add(82000000);
        mapaReceitasSyriria09A.add(83000000);
        mapaReceitasSyriria09A.add(84000000);
        mapaReceitasSyriria09A.add(85000000);
    }

    public static boolean isReceitaValida(String id_receita) {
        int r;
        if (mapaReceitasSyriria09A == null) {
            iniciar();
        }
        // Only the first eight characters matter, so "110000009999" passes while the
        // seven-character "1100000" is rejected here.
        if (id_receita == null || id_receita.length() < 8) {
            return false;
        }
        try {
            // A prefix like "1100000A" throws NumberFormatException and is reported as invalid
            // rather than propagated.
            r = Integer.parseInt(id_receita.substring(0, 8));
        } catch (NumberFormatException ex) {
            return false;
        }
        // The parsed int is boxed, so "11000000" matches the stored 11000000.
        return mapaReceitasSyriria09A.contains(r);
    }
}
