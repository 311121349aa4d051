/*
 * Builds the RptDemonstracaoDespesa statement grouped by FUNCAO and then SUBFUNCAO under a fixed
 * title. The public constructor passes no dates; the protected one lets subclasses give a period.
 */
package relatorio.balanco;

import componente.Acesso;

import java.awt.Component;
import java.util.Date;

/** Demonstração da despesa por função e subfunção. */
public class RptDemonstracaoFuncao extends RptDemonstracaoDespesa {

    public RptDemonstracaoFuncao(Component dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
        // dlg is not used. visualizar is unboxed to boolean here, so it must not be null.
        this(acesso, visualizar, condicao, exercicio, null, null);
    }

    protected RptDemonstracaoFuncao(Acesso acesso, boolean visualizar, String condicao, int exercicio, Date data1, Date data2) {
        super(acesso, visualizar, "DEMONSTRAÇÃO DA DESPESA POR FUNÇÃO", FUNCAO, SUBFUNCAO, condicao, exercicio, data1, data2);
    }
}
