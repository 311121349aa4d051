package relatorio.reo;

import componente.Acesso;

import java.awt.Dialog;

/** Restos a pagar por poder e órgão from 2019: the same statement. */
public class RptFED_AnexoIX_2019 extends RptFED_AnexoIX {

    /**
     * Passes everything on unchanged; the 2019 statement runs the same query as RptFED_AnexoIX.
     */
    public RptFED_AnexoIX_2019(Dialog dlg, Acesso acesso, boolean visualizar, String bimestre, int bim1, int bim2, String camara, String prefeitura,
            String autarquia, String fundacao, String condicao) {
        super(dlg, acesso, visualizar, bimestre, bim1, bim2, camara, prefeitura, autarquia, fundacao, condicao);
    }
}
