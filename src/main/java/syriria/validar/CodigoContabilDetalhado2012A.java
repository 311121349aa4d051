package syriria.validar;

/**
 * Account codes of January to April 2012 (layout A): the chart of 2010 was still in force, so it takes the 2010 list.
 */
public class CodigoContabilDetalhado2012A extends CodigoContabilDetalhado2010 {
}
