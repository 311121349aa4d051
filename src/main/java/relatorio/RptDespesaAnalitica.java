package relatorio;

import componente.Acesso;

/** Despesa analítica: the liquidated commitments of DlgDespesaAnalitica's query, with the period as subtitle. */
public class RptDespesaAnalitica extends RptConsulta {

    public RptDespesaAnalitica(Acesso acesso, boolean visualizar, String sql, String titulo) {
        // titulo becomes the subtitle. The title is always DESPESA ANALÍTICA.
        super(acesso, visualizar, sql, "despesaanalitica", "DESPESA ANALÍTICA", titulo);
    }
}
