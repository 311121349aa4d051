package relatorio.balanco.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Dialog;

import relatorio.reo.RptReceitaAlienacao;

/** Receita de alienação de ativos e aplicação dos recursos (RREO) of the SYRIRIA menu, for the órgão in use. */
public class RptSyririaAlienacao extends RptReceitaAlienacao {

    public RptSyririaAlienacao(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses, Dialog dlg) {
        // The órgão in use, quoted, forms a one-item list.
        this(acesso, visualizar, bim1, bim2, dlg, Util.quotarStr(Global.Orgao.id));
    }

    protected RptSyririaAlienacao(Acesso acesso, boolean visualizar, int bim1, int bim2, Dialog dlg, String orgaos) {
        // bim2 / 2 is the bimestre that ends at month bim2; month 12 gives 6.
        super(dlg, acesso, visualizar, bim2 / 2, bim1, bim2, orgaos, Global.exercicio);
    }
}
