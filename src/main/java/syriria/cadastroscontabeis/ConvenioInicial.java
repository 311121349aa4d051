/*
 * Exposes one accessor returning a NumeroConvenio_, for implementing types to supply.
 */
package syriria.cadastroscontabeis;

import syriria.ppl.xml.NumeroConvenio_;

public interface ConvenioInicial
{
    NumeroConvenio_ getNumeroConvenio();
}
