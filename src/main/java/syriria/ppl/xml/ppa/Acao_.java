/*
 * Plan-specific action that reuses the generic action type, changing only its accounting type
 * label and ordem value.
 */
package syriria.ppl.xml.ppa;

import syriria.CadastroSyririaOrdenado;

public class Acao_ extends syriria.ppl.xml.Acao_ implements CadastroSyririaOrdenado {

    @Override
    public String getTipoCadastroContabil() {
        return "ACAOPPA";
    }

    @Override
    public int getOrdem() {
        return 1;
    }

}
