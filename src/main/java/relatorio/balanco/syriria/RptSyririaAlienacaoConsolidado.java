package relatorio.balanco.syriria;

import componente.Acesso;

import java.awt.Dialog;

/** Receita de alienação de ativos consolidada: the órgãos of the consolidation together. */
public class RptSyririaAlienacaoConsolidado extends RptSyririaAlienacao {

    public RptSyririaAlienacaoConsolidado(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses, Dialog dlg) {
        // false asks orgaos for every órgão except '080000'.
        super(acesso, visualizar, bim1, bim2, dlg, RptSyririaOrcamentario.orgaos(acesso, false));
    }
}
