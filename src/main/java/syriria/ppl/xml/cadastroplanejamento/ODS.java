/*
 * Holds one ODS goal code and its targets; the target list starts empty rather than null, though
 * setMetas accepts null.
 */
package syriria.ppl.xml.cadastroplanejamento;

public class ODS {

    private int CodigoODS;

    public ODS() {
    }

    private ListMeta metas = new ListMeta();

    public ListMeta getMetas() {
        return metas;
    }

    public void setMetas(ListMeta metas) {
        this.metas = metas;
    }

    public int getCodigoODS() {
        return CodigoODS;
    }

    public void setCodigoODS(int CodigoODS) {
        this.CodigoODS = CodigoODS;
    }

}
