package syriria.validar;

/**
 * Expense codes of 2013 (also used for 2014 to 2019): the tree holds no list of its own, so it takes the nearest one, 2012B.
 */
public class ClassificacaoDespesaExecutiva2013 extends ClassificacaoDespesaExecutiva2012B {
}
