package relatorio.siops;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Dialog;

import relatorio.balanco.RptDemonstracaoDespesa;

/** Execução financeira da saúde (função 10) of the chosen órgãos between two dates typed as dd/MM/yyyy, by subfunção and elemento. */
public class RptSiopsFinan extends RptDemonstracaoDespesa {

    public RptSiopsFinan(Dialog dlg, Acesso acesso, String condicao, Boolean visualizar, String where, String data1, String data2) {
        // Limits the expense to função 10, bound through the extra placeholder.
        super(acesso, visualizar, "EXECUÇÃO FINANCEIRA - SAÚDE", SUBFUNCAO, ELEMENTO, condicao, Global.exercicio,
                Util.extrairDate(data1), Util.extrairDate(data2), " AND F.ID_FUNCAO = ?", "10");
    }
}
