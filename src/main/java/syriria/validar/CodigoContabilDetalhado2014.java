package syriria.validar;

/**
 * Account codes of 2014: the new chart, read from contabil_plano_conta of 2014 as for the later years.
 */
public class CodigoContabilDetalhado2014 extends CodigoContabilDetalhadoPorAno {

    public CodigoContabilDetalhado2014() {
        // Passes 2014 itself rather than extending 2013, so each exercise reads its own chart.
        super(2014);
    }
}
