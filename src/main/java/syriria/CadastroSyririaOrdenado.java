/*
 * Defines the contract for objects that report an integer display or processing order.
 */
package syriria;

public interface CadastroSyririaOrdenado
{
    int getOrdem();
}
