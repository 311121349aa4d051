/*
 * The same daily export as RptTransparenciaEO, reading CONTABIL_LIQUIDACAO rows of commitment
 * types EMO and SEO.
 */
package relatorio.transparencia;

import componente.Acesso;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.awt.Dialog;

/** Transparência: the liquidações orçamentárias of one day (file EOL + the date from the scheduler). */
public class RptTransparenciaLO extends RptTransparenciaEO {

    /**
     * Dialog path: the caller's file name, export option and órgão list.
     */
    public RptTransparenciaLO(Dialog dlg, Acesso acesso, String arquivo, int opcao, String condicao, String data) {
        super(acesso, arquivo, opcao, condicao, data, "CONTABIL_LIQUIDACAO", "'EMO', 'SEO'", "LIQUIDAÇÕES ORÇAMENTÁRIAS");
    }

    /**
     * Scheduler path: a date typed dd/MM/yyyy becomes the file /EOLddMMyyyy.pdf.
     */
    public RptTransparenciaLO(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        super(acesso, retorno, config, data, "EOL", "CONTABIL_LIQUIDACAO", "'EMO', 'SEO'", "LIQUIDAÇÕES ORÇAMENTÁRIAS");
    }
}
