package syriria.validar;

/**
 * Expense codes of 2021: the tree holds no list of its own for 2021, so it takes the nearest one, 2022.
 */
public class ClassificacaoDespesaExecutiva2021 extends ClassificacaoDespesaExecutiva2022 {
}
