package syriria.contasanuais.conciliacoes.xml;

/** Reconciliation item: credits in the books not yet in the bank (TIPO_AJUSTE 0). */
public class ValoresCredContabNaoBanco_ extends EventoAjuste_ {

    /**
     * Matches index 0 of TIPOS in DlgConciliacao; keep them in step.
     */
    @Override
    public int getOrdem() {
        return 0;
    }
}
