package relatorio;

import componente.Acesso;

import java.awt.Dialog;

/** Nota de anulação de pagamento: the annulled payment of the caller's query (VL_ANULADO). */
public class RptEmissaoPagtoAnula extends RptEmissaoEmpenhoAnulado {

    public RptEmissaoPagtoAnula(Dialog dlg, Acesso acesso, boolean visualizar, String sql, String titulo, String tipo_despesa) {
        // There is no subtitle. An empty titulo still becomes ANULAÇÃO DE EMPENHO through the
        // parent.
        super(acesso, visualizar, sql, titulo, "", tipo_despesa);
    }
}
