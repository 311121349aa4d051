/*
 * Named list type that holds the MetaODS targets of one ODS.
 */
package syriria.ppl.xml.cadastroplanejamento;

import java.util.ArrayList;

public class ListMeta extends ArrayList<MetaODS> {

}
