package relatorio;

import componente.Acesso;

import java.awt.Component;

/** Nota de liquidação: one block per liquidation of DlgNotaLiquidacao's query. */
public class RptNotaLiquidacao extends RptEmissaoEmpenho {

    public RptNotaLiquidacao(Component parent, Acesso acesso, boolean visualizar, String sql, String subtitulo) {
        // Same commitment design as the commitment note; only the title and subtitle change.
        super(acesso, visualizar, sql, "emissaoempenho", "NOTA DE LIQUIDAÇÃO", subtitulo);
    }
}
