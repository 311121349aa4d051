/*
 * Builds the expense note from the caller's SQL with the emissaodespesaextra layout and hands the
 * titles to RptConsulta.
 */
package relatorio;

import componente.Acesso;

import java.awt.Component;

/** Nota de despesa extra-orçamentária: the rows of DlgEmissaoEmpenhoExtra.sql_emissao_empenho. */
public class RptEmissaoDespesaExtra extends RptConsulta {

    public RptEmissaoDespesaExtra(Component parent, Acesso acesso, boolean visualizar, String sql, String titulo, String subtitulo, String tipo) {
        // Only an empty titulo takes the default title; a null one throws.
        super(acesso, visualizar, sql, "emissaodespesaextra", titulo.isEmpty() ? "DESPESA EXTRA-ORÇAMENTÁRIA" : titulo, subtitulo);
    }
}
