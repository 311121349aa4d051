package relatorio.balanco;

import componente.Acesso;

import java.awt.Component;

/** Anexo 9 (Lei 4.320): demonstrativo da despesa por órgãos (unidades) e funções. */
public class RptAnexoIX extends RptDemonstracaoDespesa {

    public RptAnexoIX(Component dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
        // Unidades are the groups and funções the items. Both dates are null, so the whole
        // exercise is covered.
        super(acesso, visualizar, "ANEXO 9 - DEMONSTRATIVO DA DESPESA POR ÓRGÃOS E FUNÇÕES", UNIDADE, FUNCAO, condicao, exercicio, null, null);
    }
}
