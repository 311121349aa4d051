/*
 * Holds the code of one ODS target; it is 0 until set.
 */
package syriria.ppl.xml.cadastroplanejamento;

public class MetaODS {

    private int codigoMeta;

    public int getCodigoMeta() {
        return codigoMeta;
    }

    public void setCodigoMeta(int CodigoMeta) {
        this.codigoMeta = CodigoMeta;
    }
}
