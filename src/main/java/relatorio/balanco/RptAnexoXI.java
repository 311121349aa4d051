package relatorio.balanco;

import componente.Acesso;

import java.awt.Component;

/** Anexo 11 (Lei 4.320): comparativo da despesa autorizada com a realizada, by unidade and elemento. */
public class RptAnexoXI extends RptDemonstracaoDespesa {

    public RptAnexoXI(Component dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
        // Unidades are the groups and elementos the items. Both dates are null, so the whole
        // exercise is covered.
        super(acesso, visualizar, "ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA", UNIDADE, ELEMENTO, condicao, exercicio, null, null);
    }
}
