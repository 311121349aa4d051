/*
 * Exposes one String accessor, getClassificacaoEconomicaReceita, for implementing types to supply.
 */
package syriria.cadastroscontabeis;

public interface ClassificacaoEconomicaReceita
{
    String getClassificacaoEconomicaReceita();
}
