package relatorio;

import componente.Acesso;

import java.awt.Component;

/** Nota de sub-empenho: the rows of DlgEmissaoSubOrcamentario.sql_emissaosubempenho and its filters. */
public class RptEmissaoSubEmpenho extends RptEmissaoEmpenho {

    public RptEmissaoSubEmpenho(Component parent, Acesso acesso, boolean visualizar, String sql) {
        // Shares the commitment design. parent is ignored, and there is no subtitle.
        super(acesso, visualizar, sql, "emissaoempenho", "SUB-EMPENHO", "");
    }
}
