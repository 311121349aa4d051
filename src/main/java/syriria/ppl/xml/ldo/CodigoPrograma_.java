package syriria.ppl.xml.ldo;

import syriria.ppl.xml.ProgramaCadastro;

public class CodigoPrograma_ implements ProgramaCadastro {

    /**
     * Program code of a prioritized program.
     */
    public String cod;

    @Override
    public int getOrgao() {
        // -1: os programas dessa lista não pertencem necessariamente a um órgão específico
        return -1;
    }

    @Override
    public String getCodigoPrograma() {
        return cod;
    }
}
