package relatorio.rondonia;

import componente.Acesso;

import java.awt.Dialog;

import relatorio.balancete.RptBalanceteExecucao;

/** Balancete da execução da despesa as Rondônia asks it (uf "RO"): the same statement as RptBalanceteExecucao. */
public class RptBalanceteExecucaoRO extends RptBalanceteExecucao {

    /**
     * Everything but uf goes unchanged to RptBalanceteExecucao.
     */
    public RptBalanceteExecucaoRO(Dialog dlg, Acesso acesso, Boolean visualizar, int mes, String exercicio, String titulo, String where, String uf) {
        super(dlg, acesso, visualizar, mes, exercicio, titulo, where);
    }
}
