/*
 * Accepts an expense code for a year if the modality, budget or executive check accepts it, tried
 * in that order and stopping at the first true, so the executive check runs only when both earlier
 * checks fail.
 */
package syriria.validar;

public class ClassificacaoDespesa
{
    public static boolean isDespesaValida(String id_despesa, int id_exercicio, String subver)
    {
        return  ClassificacaoDespesaModalidade.isDespesaValida(id_despesa, id_exercicio) ||
                ClassificacaoDespesaOrcamentaria.isDespesaValida(id_despesa, id_exercicio) ||
                ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, id_exercicio, subver);
    }
}
