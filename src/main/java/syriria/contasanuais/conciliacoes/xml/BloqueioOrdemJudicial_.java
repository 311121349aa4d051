package syriria.contasanuais.conciliacoes.xml;

/** Reconciliation item: amounts blocked by court order (TIPO_AJUSTE 4). */
public class BloqueioOrdemJudicial_ extends EventoAjuste_ {

    /**
     * Matches index 4 of TIPOS in DlgConciliacao; keep the two in step.
     */
    @Override
    public int getOrdem() {
        return 4;
    }
}
