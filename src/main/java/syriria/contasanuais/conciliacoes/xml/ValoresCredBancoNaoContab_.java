package syriria.contasanuais.conciliacoes.xml;

/** Reconciliation item: credits in the bank not yet in the books (TIPO_AJUSTE 2). */
public class ValoresCredBancoNaoContab_ extends EventoAjuste_ {

    /**
     * Matches index 2 of TIPOS in DlgConciliacao; keep them in step.
     */
    @Override
    public int getOrdem() {
        return 2;
    }
}
