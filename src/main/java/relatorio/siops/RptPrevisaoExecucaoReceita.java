package relatorio.siops;

import componente.Acesso;

import java.awt.Dialog;
import java.util.Date;

import relatorio.siope.RptPrevisaoExecucaoReceitaSiope;

/** Previsão e execução da receita orçamentária for the SIOPS: the same statement as the SIOPE one, for months bim1 to bim2 or the period. */
public class RptPrevisaoExecucaoReceita extends RptPrevisaoExecucaoReceitaSiope {

    public RptPrevisaoExecucaoReceita(Dialog dlg, Acesso acesso, String orgao, Boolean visualizar, int bim1, int bim2, Date data1, Date data2, boolean periodo) {
        super(dlg, acesso, orgao, visualizar, String.format("%02d", bim1), String.format("%02d", bim2), data1, data2, periodo, false, bim2);
    }
}
