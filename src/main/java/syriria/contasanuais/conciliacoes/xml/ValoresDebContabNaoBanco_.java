package syriria.contasanuais.conciliacoes.xml;

/** Reconciliation item: debits in the books not yet in the bank, outstanding cheques (TIPO_AJUSTE 1). */
public class ValoresDebContabNaoBanco_ extends EventoAjuste_ {

    /**
     * Matches index 1 of TIPOS in DlgConciliacao; keep them in step.
     */
    @Override
    public int getOrdem() {
        return 1;
    }
}
