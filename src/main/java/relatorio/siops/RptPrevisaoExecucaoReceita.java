package relatorio.siops;

import componente.Acesso;

import contabil.Global;

import java.awt.Dialog;
import java.util.Date;
import java.util.GregorianCalendar;

import relatorio.siope.RptPrevisaoExecucaoReceitaSiope;

/**
 * Previsão e execução da receita orçamentária for the SIOPS: the same statement as the SIOPE one, for months bim1 to bim2 or the
 * period. For a bimester (no dates) it gets what the SIOPE dialog gives: 1 January to the last day of month bim2.
 */
public class RptPrevisaoExecucaoReceita extends RptPrevisaoExecucaoReceitaSiope {

    public RptPrevisaoExecucaoReceita(Dialog dlg, Acesso acesso, String orgao, Boolean visualizar, int bim1, int bim2, Date data1, Date data2, boolean periodo) {
        // Months are zero-padded: 2 becomes "02". Each missing date is filled on its own, so a
        // given start keeps a default end.
        super(dlg, acesso, orgao, visualizar, String.format("%02d", bim1), String.format("%02d", bim2),
                data1 != null ? data1 : new GregorianCalendar(Global.exercicio, 0, 1).getTime(),
                data2 != null ? data2 : new GregorianCalendar(Global.exercicio, bim2, 0).getTime(), periodo, false, bim2);
    }
}
