package relatorio.balanco.syriria;

import componente.Acesso;

/** Balanço patrimonial of the SYRIRIA statements before 2018, read from the stored account files as in 2018. */
public class RptSyririaPatrimonial extends RptSyririaPatrimonial_2018 {

    /**
     * All the work is in RptSyririaPatrimonial_2018; this constructor only passes its arguments
     * on.
     */
    public RptSyririaPatrimonial(Acesso acesso, Boolean visualizar, Boolean isolado) {
        super(acesso, visualizar, isolado);
    }
}
