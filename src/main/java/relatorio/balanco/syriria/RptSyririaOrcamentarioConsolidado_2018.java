package relatorio.balanco.syriria;

import componente.Acesso;

/** Balanço orçamentário consolidado of the SYRIRIA statements from 2018. */
public class RptSyririaOrcamentarioConsolidado_2018 extends RptSyririaOrcamentario_2018 {

    public RptSyririaOrcamentarioConsolidado_2018(Acesso acesso, Boolean visualizar) {
        // false selects the consolidation list instead of the órgão in use.
        super(acesso, visualizar, false);
    }
}
