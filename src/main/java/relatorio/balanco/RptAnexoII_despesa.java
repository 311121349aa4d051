package relatorio.balanco;

import componente.Acesso;

import java.awt.Component;

import relatorio.RptAnexoIIDespesa;

/** Anexo 2 da despesa of the balanço: the exercise's commitments of the chosen órgãos by unidade and elemento. */
public class RptAnexoII_despesa extends RptAnexoIIDespesa {

    public RptAnexoII_despesa(Component dlg, Acesso acesso, String condicao, Boolean visualizar, int exercicio) {
        this(acesso, visualizar, condicao, exercicio, false);
    }

    protected RptAnexoII_despesa(Acesso acesso, boolean visualizar, String condicao, int exercicio, boolean consolidado) {
        // condicao goes into the SQL text as is, so it must be a quoted list of órgão ids.
        super(acesso, visualizar, " AND EM.ID_EXERCICIO = ? AND EM.ID_ORGAO IN (" + condicao + ")", consolidado);
        // exercicio is the only value and binds the single placeholder of this filter.
        valores = new Object[]{exercicio};
        parametros.put("exercicio", String.valueOf(exercicio));
    }
}
