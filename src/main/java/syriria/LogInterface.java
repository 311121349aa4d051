/*
 * Contract for a log sink: two overloads record a typed message about an object, one of them also
 * naming a field; setAndamento reports progress text; and two queries tell whether errors may be
 * shown and whether a critical problem exists.
 */
package syriria;

import contabil.TipoItemLog;

public interface LogInterface
{
    public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo);
    public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo);
    public void setAndamento(String andamento);
    
    public boolean podeExibirErro();
    public boolean haProblemaCritico();
}
