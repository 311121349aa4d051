package relatorio;

import componente.Acesso;

/** Nota de anulação de empenho: the rows of the caller's query with VL_ANULADO (emissaoempenhoanulado.jasper). */
public class RptEmissaoEmpenhoAnulado extends RptEmissaoEmpenho {

    public RptEmissaoEmpenhoAnulado(Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, String tipo_despesa) {
        // Uses the annulment design. An empty titulo becomes ANULAÇÃO DE EMPENHO, and tipo_despesa
        // is ignored.
        super(acesso, visualizar, sql, "emissaoempenhoanulado", titulo.isEmpty() ? "ANULAÇÃO DE EMPENHO" : titulo, subtitulo);
    }
}
