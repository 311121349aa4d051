/*
 * Gives the precatórios map its own descriptor type, adding nothing to the annual-accounts
 * descriptor.
 */
package syriria.contasanuais.precatorios.xml;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;

public class DescritorMapaPrecatorios_ extends DescritorContasAnuais_{

}
