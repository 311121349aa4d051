package syriria.validar;

/**
 * Expense codes of 2020: the tree holds no list of its own for 2020, so it takes the nearest one, 2022.
 */
public class ClassificacaoDespesaExecutiva2020 extends ClassificacaoDespesaExecutiva2022 {
}
