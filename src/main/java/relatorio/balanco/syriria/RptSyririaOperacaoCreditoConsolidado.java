package relatorio.balanco.syriria;

import componente.Acesso;

/** Operações de crédito consolidadas: the órgãos of the consolidation together. */
public class RptSyririaOperacaoCreditoConsolidado extends RptSyririaOperacaoCredito {

    public RptSyririaOperacaoCreditoConsolidado(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        // false asks orgaos for every órgão except '080000'.
        super(acesso, visualizar, bim1, bim2, meses, RptSyririaOrcamentario.orgaos(acesso, false), true);
    }
}
