package relatorio.balanco.syriria;

import componente.Acesso;

/** RREO Anexo I consolidado: the órgãos of the consolidation together. */
public class RptSyririaAnexoIConsolidado extends RptSyririaAnexoI {

    public RptSyririaAnexoIConsolidado(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses) {
        // false asks orgaos for every órgão except '080000'.
        super(acesso, visualizar, bim1, bim2, bimestre, RptSyririaOrcamentario.orgaos(acesso, false), true);
    }
}
