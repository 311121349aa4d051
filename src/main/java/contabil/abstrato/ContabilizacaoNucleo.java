/*
 * Abstract base that declares, without implementing, a boolean recontabilizar over a connection
 * and an id, plus StringBuilder log accessors and an Acesso update.
 */
package contabil.abstrato;

import componente.Acesso;
import componente.EddyConnection;

public abstract class ContabilizacaoNucleo {

    public ContabilizacaoNucleo() {
    }
    
    public abstract boolean recontabilizar(EddyConnection conexao, int idContabil);
   
    public abstract StringBuilder getRetornoAgendador();
    
    public abstract void setRetornoAgendador(StringBuilder log);
    
    public abstract void atualizaGAcessoAgendador(Acesso acesso);
}
