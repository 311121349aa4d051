/*
 * Root object of the imported XML. It holds the EmpenhoXml entries in a raw list that starts
 * empty.
 */
package contabil.empenho.importar;

import java.util.ArrayList;
import java.util.List;

public class Despesa {
    private List EmpenhoXml = new ArrayList() ;

    public List getEmpenhoXml() {
        return EmpenhoXml;
    }

    public void setEmpenhoXml(List EmpenhoXml) {
        this.EmpenhoXml = EmpenhoXml;
    }

}
