package relatorio.balanco.syriria;

import componente.Acesso;

/** Balanço orçamentário of the SYRIRIA statements from 2019: the layout did not change from 2018. */
public class RptSyririaOrcamentario_2019 extends RptSyririaOrcamentario_2018 {

    public RptSyririaOrcamentario_2019(Acesso acesso, Boolean visualizar, Boolean isolado) {
        // The layout from 2018 is reused unchanged.
        super(acesso, visualizar, isolado);
    }
}
