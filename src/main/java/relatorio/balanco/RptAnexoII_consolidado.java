package relatorio.balanco;

import componente.Acesso;

import java.awt.Component;

/** Anexo 2 da despesa consolidado: the chosen órgãos summed as one, by elemento. */
public class RptAnexoII_consolidado extends RptAnexoII_despesa {

    public RptAnexoII_consolidado(Acesso acesso, String orgao, Boolean visualizar, String condicao, Component dlg, int exercicio) {
        // condicao is the quoted órgão list, and true selects the superclass's consolidated form.
        super(acesso, visualizar, condicao, exercicio, true);
    }
}
