package relatorio;

import componente.Acesso;

import java.awt.Component;

/**
 * Nota de empenho: one block per row of the caller's query (DlgEmissaoEmpenho.sql_emissao_empenho
 * and the queries of the same columns), filled into emissaoempenho.jasper.
 */
public class RptEmissaoEmpenho extends RptConsulta {

    public RptEmissaoEmpenho(Component parent, Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, String tipo) {
        // An empty titulo falls back to NOTA DE EMPENHO. parent and tipo are unused.
        this(acesso, visualizar, sql, "emissaoempenho", titulo.isEmpty() ? "NOTA DE EMPENHO" : titulo, subtitulo);
    }

    /**
     * Lets subclasses choose another design and pass a title without the empty-title default.
     */
    protected RptEmissaoEmpenho(Acesso acesso, boolean visualizar, String sql, String desenho, String titulo, String subtitulo) {
        super(acesso, visualizar, sql, desenho, titulo, subtitulo);
    }
}
