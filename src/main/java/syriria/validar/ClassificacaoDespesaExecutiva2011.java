package syriria.validar;

/**
 * Expense codes of 2011: the tree holds no list of its own for 2011, so it takes the nearest one, 2012A (the layout in force until April 2012).
 */
public class ClassificacaoDespesaExecutiva2011 extends ClassificacaoDespesaExecutiva2012A {
}
