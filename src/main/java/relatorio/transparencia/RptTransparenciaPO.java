/*
 * The same daily export as RptTransparenciaEO, reading CONTABIL_PAGAMENTO rows of commitment types
 * EMO and SEO.
 */
package relatorio.transparencia;

import componente.Acesso;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.awt.Dialog;

/** Transparência: the pagamentos orçamentários of one day (file EOP + the date from the scheduler). */
public class RptTransparenciaPO extends RptTransparenciaEO {

    /**
     * Dialog path: condicao is pasted into an IN list, so it must hold quoted órgão ids.
     */
    public RptTransparenciaPO(Dialog dlg, Acesso acesso, String arquivo, int opcao, String condicao, String data) {
        super(acesso, arquivo, opcao, condicao, data, "CONTABIL_PAGAMENTO", "'EMO', 'SEO'", "PAGAMENTOS ORÇAMENTÁRIOS");
    }

    /**
     * Scheduler path: only the current órgão, written as /EOPddMMyyyy.pdf.
     */
    public RptTransparenciaPO(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        super(acesso, retorno, config, data, "EOP", "CONTABIL_PAGAMENTO", "'EMO', 'SEO'", "PAGAMENTOS ORÇAMENTÁRIOS");
    }
}
