/*
 * Reuses the shared action mapping for the LDO, changing only its type to "ACAOLDO" and placing it
 * at order 2.
 */
package syriria.ppl.xml.ldo;

import syriria.CadastroSyririaOrdenado;

public class Acao_ extends syriria.ppl.xml.Acao_ implements CadastroSyririaOrdenado {

    @Override
    public String getTipoCadastroContabil() {
        return "ACAOLDO";
    }

    @Override
    public int getOrdem() {
        return 2;
    }

}
