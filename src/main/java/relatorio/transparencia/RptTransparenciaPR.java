package relatorio.transparencia;

import componente.Acesso;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.awt.Dialog;

/** Transparência: the pagamentos de restos a pagar of one day (file ERP + the date from the scheduler). */
public class RptTransparenciaPR extends RptTransparenciaEO {

    public RptTransparenciaPR(Dialog dlg, Acesso acesso, String arquivo, int opcao, String condicao, String data) {
        // Same payment table as PO, but with the restos a pagar types EMR and SER. A day's
        // payments are therefore split between the two files.
        super(acesso, arquivo, opcao, condicao, data, "CONTABIL_PAGAMENTO", "'EMR', 'SER'", "PAGAMENTOS DE RESTOS A PAGAR");
    }

    public RptTransparenciaPR(Acesso acesso, StringBuilder retorno, ExportarTransp config, String data) {
        super(acesso, retorno, config, data, "ERP", "CONTABIL_PAGAMENTO", "'EMR', 'SER'", "PAGAMENTOS DE RESTOS A PAGAR");
    }
}
