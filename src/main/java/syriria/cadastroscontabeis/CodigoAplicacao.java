/*
 * Exposes two String accessors, getFonteRecursos and getCodigoAplicacao, with no behaviour.
 */
package syriria.cadastroscontabeis;

public interface CodigoAplicacao
{
    String getFonteRecursos();
    String getCodigoAplicacao();
}
