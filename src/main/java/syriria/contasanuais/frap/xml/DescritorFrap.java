/*
 * Descriptor type for this package; it adds nothing to DescritorContasAnuais_.
 */
package syriria.contasanuais.frap.xml;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;

public class DescritorFrap extends DescritorContasAnuais_ {
}
