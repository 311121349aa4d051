/*
 * Defines the contract for objects that return an accounting descriptor.
 */
package syriria;

import syriria.ppl.xml.DescritorContabil_;

public interface BalanceteSyriria
{
    DescritorContabil_ getDescritor();
}
