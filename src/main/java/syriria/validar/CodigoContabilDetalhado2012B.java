package syriria.validar;

/**
 * Account codes of 2012B: the new chart, read from contabil_plano_conta of 2012 as for the later years.
 */
public class CodigoContabilDetalhado2012B extends CodigoContabilDetalhadoPorAno {

    public CodigoContabilDetalhado2012B() {
        // Layout B reads the 2012 chart; layout A keeps the 2010 list.
        super(2012);
    }
}
