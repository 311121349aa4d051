package relatorio;

import componente.Acesso;

/** Nota de anulação de despesa extra-orçamentária (the 'EEA' rows of DlgEmissaoEmpenhoExtraAnula). */
public class RptEmissaoDespesaExtraAnula extends RptEmissaoDespesaExtra {

    public RptEmissaoDespesaExtraAnula(Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, String tipo) {
        // The annulment default is applied here first, so the parent's default never replaces it.
        super(null, acesso, visualizar, sql, titulo.isEmpty() ? "ANULAÇÃO DE DESPESA EXTRA-ORÇAMENTÁRIA" : titulo, subtitulo, tipo);
    }
}
