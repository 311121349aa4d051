package relatorio.transparencia;

import componente.Acesso;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.awt.Dialog;

/** Transparência: the liquidações de restos a pagar of one day (file ERL + the date from the scheduler). */
public class RptTransparenciaLR extends RptTransparenciaEO {

    public RptTransparenciaLR(Dialog dlg, Acesso acesso, String arquivo, int opcao, String condicao, String data) {
        // Same liquidation table as LO, but with the restos a pagar types EMR and SER. A day's
        // liquidations are therefore split between the two files.
        super(acesso, arquivo, opcao, condicao, data, "CONTABIL_LIQUIDACAO", "'EMR', 'SER'", "LIQUIDAÇÕES DE RESTOS A PAGAR");
    }

    public RptTransparenciaLR(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        super(acesso, retorno, config, data, "ERL", "CONTABIL_LIQUIDACAO", "'EMR', 'SER'", "LIQUIDAÇÕES DE RESTOS A PAGAR");
    }
}
