package relatorio;

import componente.Acesso;

import java.awt.Dialog;

/** Nota de empenho de restos a pagar: the rows of DlgEmissaoResto's query (emissaoempenho.jasper). */
public class RptEmissaoResto extends RptEmissaoEmpenho {

    public RptEmissaoResto(Acesso acesso, boolean visualizar, String sql, Dialog dlg) {
        // dlg is ignored.
        this(acesso, visualizar, sql, "EMPENHO DE RESTOS A PAGAR");
    }

    protected RptEmissaoResto(Acesso acesso, boolean visualizar, String sql, String titulo) {
        // The commitment design is used with a fixed title and no subtitle, also by the liquidated
        // variant.
        super(acesso, visualizar, sql, "emissaoempenho", titulo, "");
    }
}
