/*
 * Exposes one accessor returning a NumeroContrato_, for implementing types to supply.
 */
package syriria.cadastroscontabeis;

import syriria.ppl.xml.NumeroContrato_;

public interface ContratoInicial
{
    NumeroContrato_ getNumeroContrato();
}
