package relatorio;

import componente.Acesso;

/** Nota de cancelamento de empenho de restos a pagar (the variation rows of DlgEmissaoEmpenhoRestoAnulado). */
public class RptEmissaoEmpenhoRestoAnulado extends RptEmissaoEmpenhoAnulado {

    public RptEmissaoEmpenhoRestoAnulado(Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, String tipo_despesa) {
        // Same design and default title as the commitment annulment. Only the caller's query
        // differs.
        super(acesso, visualizar, sql, titulo, subtitulo, tipo_despesa);
    }
}
