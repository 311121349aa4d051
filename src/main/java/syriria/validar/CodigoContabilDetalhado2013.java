package syriria.validar;

/**
 * Account codes of 2013: the new chart, read from contabil_plano_conta of 2013 as for the later years.
 */
public class CodigoContabilDetalhado2013 extends CodigoContabilDetalhadoPorAno {

    public CodigoContabilDetalhado2013() {
        // Each year passes its own exercise instead of inheriting the 2012 list.
        super(2013);
    }
}
