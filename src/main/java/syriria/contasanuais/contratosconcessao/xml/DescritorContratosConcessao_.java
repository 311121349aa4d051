/*
 * Descriptor type for concession-contract documents, adding nothing to DescritorContasAnuais_.
 */
package syriria.contasanuais.contratosconcessao.xml;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;

public class DescritorContratosConcessao_  extends DescritorContasAnuais_{

    public DescritorContratosConcessao_() {
    }
    
}
