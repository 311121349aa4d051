package relatorio;

import componente.Acesso;

import java.awt.Component;

/** Nota de anulação de sub-empenho (VALOR already negative in the caller's query). */
public class RptEmissaoSubEmpenhoAnula extends RptEmissaoEmpenho {

    public RptEmissaoSubEmpenhoAnula(Component parent, Acesso acesso, boolean visualizar, String sql) {
        // No sign change is made here. The design prints the negative VALOR as the query gives it.
        super(acesso, visualizar, sql, "emissaoempenho", "ANULAÇÃO DE SUB-EMPENHO", "");
    }
}
