package relatorio.balanco.syriria;

import componente.Acesso;

/** Balanço patrimonial consolidado: the year's stored account files of every órgão of the consolidation, summed. */
public class RptSyririaPatrimonialConsolidado extends RptSyririaPatrimonial_2019 {

    public RptSyririaPatrimonialConsolidado(Acesso acesso, Boolean visualizar) {
        // The órgãos come as one comma-separated string and each item is passed on as split,
        // without trimming.
        super(acesso, visualizar, true, null, 13, RptSyririaOrcamentario.orgaos(acesso, false).split(","));
    }
}
