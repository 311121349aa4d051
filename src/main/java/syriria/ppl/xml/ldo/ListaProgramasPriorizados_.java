/*
 * Holds prioritized program codes as a plain ArrayList that reports order 3.
 */
package syriria.ppl.xml.ldo;

import syriria.CadastroSyririaOrdenado;

import java.util.ArrayList;

public class ListaProgramasPriorizados_ extends ArrayList<CodigoPrograma_> implements CadastroSyririaOrdenado {

    @Override
    public int getOrdem() {
        return 3;
    }
}
