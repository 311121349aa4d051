/*
 * Exposes an integer type id and a String id through two accessors.
 */
package syriria.cadastroscontabeis;

public interface CredorFornecedorDevedor
{
    public int getIdTipoFornecedor();
    public String getIdFornedor();
}
