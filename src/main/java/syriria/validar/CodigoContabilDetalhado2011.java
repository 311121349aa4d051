package syriria.validar;

/**
 * Account codes of 2011: the tree holds no list of its own for 2011; the chart of 2010 was still in force, so it takes the 2010 list.
 */
public class CodigoContabilDetalhado2011 extends CodigoContabilDetalhado2010 {
}
