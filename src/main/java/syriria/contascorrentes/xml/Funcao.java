/*
 * Declares the function and subfunction getters that DotacaoUtilizada_ implements.
 */
package syriria.contascorrentes.xml;

public interface Funcao {
    
    public String getFuncao();
    public String getSubFuncao();
}
