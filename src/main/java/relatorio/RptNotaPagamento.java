package relatorio;

import componente.Acesso;

import java.awt.Component;

/** Nota de pagamento: one block per payment of DlgNotaPagamento's query. */
public class RptNotaPagamento extends RptEmissaoEmpenho {

    public RptNotaPagamento(Component parent, Acesso acesso, boolean visualizar, String sql, String subtitulo) {
        // Shares the commitment design. The title is fixed and parent is ignored.
        super(acesso, visualizar, sql, "emissaoempenho", "NOTA DE PAGAMENTO", subtitulo);
    }
}
