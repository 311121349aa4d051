package relatorio;

import componente.Acesso;

import java.awt.Dialog;

import relatorio.educacao.RptDescendial;

/** Repasse decendial da saúde: the same statement on the fichas' health share (CONTABIL_FICHA_RECEITA.SAUDE). */
public class RptDescendialSaude extends RptDescendial {

    public RptDescendialSaude(Acesso acesso, boolean visualizar, int mes, String exercicio, String nomeMes, Dialog dlg) {
        // SAUDE selects the health share column that the parent statement uses. dlg is not passed
        // on.
        super(acesso, visualizar, mes, exercicio, nomeMes, "SAUDE", "REPASSE DECENDIAL - SAÚDE");
    }
}
