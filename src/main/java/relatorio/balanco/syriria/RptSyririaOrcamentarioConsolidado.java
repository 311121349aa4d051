/*
 * Builds the consolidated balanço orçamentário from the MCASP base with the A12_MCASP layout and
 * the exercise in use.
 */
package relatorio.balanco.syriria;

import componente.Acesso;

import contabil.Global;

import relatorio.balancete.mcasp.RptBalancoOrcamentarioMCASP;

/** Balanço orçamentário consolidado of the SYRIRIA statements before 2018. */
public class RptSyririaOrcamentarioConsolidado extends RptBalancoOrcamentarioMCASP {

    public RptSyririaOrcamentarioConsolidado(Acesso acesso, Boolean visualizar) {
        // This is the same call that RptSyririaOrcamentario makes with isolado false, so both give
        // the same órgão list.
        super(acesso, visualizar, 13, RptSyririaOrcamentario.orgaos(acesso, false), "A12_MCASP", Global.exercicio);
    }
}
