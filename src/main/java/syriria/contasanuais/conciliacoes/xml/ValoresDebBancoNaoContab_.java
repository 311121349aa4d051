package syriria.contasanuais.conciliacoes.xml;

/** Reconciliation item: debits in the bank not yet in the books (TIPO_AJUSTE 3). */
public class ValoresDebBancoNaoContab_ extends EventoAjuste_ {

    /**
     * Matches index 3 of TIPOS in DlgConciliacao; keep them in step.
     */
    @Override
    public int getOrdem() {
        return 3;
    }
}
