/*
 * Exposes two accessors, returning a Numero_ and an Entidade_, with no behaviour.
 */
package syriria.cadastroscontabeis;

import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.Numero_;

public interface HistoricoEmpenho
{
    public Numero_ getNumeroEmpenho();
    public Entidade_ getEntidadeOrcamentaria();
}
