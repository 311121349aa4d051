/*
 * Three balance-sheet kinds: isolado, consolidado and conjunto.
 */
package syriria;

public enum TipoBalancete
{
    isolado,
    consolidado,
    conjunto
}
