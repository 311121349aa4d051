package relatorio.balanco.syriria;

import componente.Acesso;

import contabil.Global;

import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP_2018;

/** Balanço orçamentário of the SYRIRIA statements from 2018: the MCASP 2018 statement of the órgão (isolado) or of the consolidation. */
public class RptSyririaOrcamentario_2018 extends RptBalancoOrcamentarioMCASP_2018 {

    public RptSyririaOrcamentario_2018(Acesso acesso, Boolean visualizar, Boolean isolado) {
        // The órgão list comes from the same rule as the statements before 2018.
        super(acesso, visualizar, 13, RptSyririaOrcamentario.orgaos(acesso, isolado), "A12_MCASP", Global.exercicio);
    }
}
