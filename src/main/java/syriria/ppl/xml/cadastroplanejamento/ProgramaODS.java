/*
 * Links one program number to its ODS goals, or to none through NaoAtreladoODS; ods starts as an
 * empty list, while both strings start null.
 */
package syriria.ppl.xml.cadastroplanejamento;

import java.util.ArrayList;
import java.util.List;

public class ProgramaODS {

    private String NumeroPrograma;

    public ProgramaODS() {
    }

    private List<ODS> ods = new ArrayList<>();

    /**
     * This is a String, not a boolean, and nothing here checks it against the contents of ods.
     */
    private String NaoAtreladoODS;

    public String getNumeroPrograma() {
        return NumeroPrograma;
    }

    public void setNumeroPrograma(String NumeroPrograma) {
        this.NumeroPrograma = NumeroPrograma;
    }

    public List<ODS> getOds() {
        return ods;
    }

    public void setOds(List<ODS> ods) {
        this.ods = ods;
    }

    public String getNaoAtreladoODS() {
        return NaoAtreladoODS;
    }

    public void setNaoAtreladoODS(String NaoAtreladoODS) {
        this.NaoAtreladoODS = NaoAtreladoODS;
    }

}
