/*
 * Descriptor for this document; it adds nothing to the inherited descriptor fields.
 */
package syriria.contasanuais.concessaoreajuste.xml;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;

public class DescritorReajusteAgentesPoliticos_  extends DescritorContasAnuais_ {

}
