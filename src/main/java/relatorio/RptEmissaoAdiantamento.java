package relatorio;

import componente.Acesso;

import java.awt.Dialog;

/**
 * Processo de adiantamento: one block per advance of the dialog's filter. The dialog hands its
 * whole query (SELECT with the joins of E, F and SE, its WHERE and positional ORDER BY: 1 process,
 * 2 date, 8 due date, 9 favorecido), which gives every field of the design.
 */
public class RptEmissaoAdiantamento extends RptConsulta {

    public RptEmissaoAdiantamento(Acesso acesso, boolean visualizar, String sql, Dialog dlg, String join, String where) {
        // Only sql is used, so join and where must already be inside it. dlg is ignored.
        super(acesso, visualizar, sql, "emissaoadiantamento", "PROCESSO DE ADIANTAMENTO", "");
    }
}
