package componente;

import java.util.Arrays;
import java.util.Objects;

/**
 * A value shown with its id: an item of a combo box ("01 - NAME" with id "01"), or a column
 * with the value to write in it (value, column name).
 */
public class CampoValor {

    private String valor;
    private String campo;
    private String[] multId;

    public CampoValor() {
    }

    public CampoValor(String valor, String campo) {
        this.valor = valor;
        this.campo = campo;
    }

    /** An item identified by several ids (getMultId), the first being getId. */
    public CampoValor(String valor, String[] ids) {
        // An empty ids array leaves getId null and getMultId empty.
        this(valor, ids.length > 0 ? ids[0] : null);
        this.multId = ids;
    }

    public void setCampoValor(String campo, String valor) {
        this.campo = campo;
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String campo) {
        this.campo = campo;
    }

    public String getId() {
        return campo;
    }

    public String[] getMultId() {
        // An item built with one id compares as an array of that id, so equals treats both kinds
        // alike.
        return multId != null ? multId : new String[]{campo};
    }

    @Override
    public String toString() {
        // A null value shows as an empty item, not as "null".
        return valor == null ? "" : valor;
    }

    /** Items with the same text and ids are the same item (a combo box finds it by a new one). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CampoValor)) {
            return false;
        }
        CampoValor c = (CampoValor) o;
        // The ids are compared in order: {"1","2"} and {"2","1"} are different items.
        return Objects.equals(valor, c.valor) && Arrays.equals(getMultId(), c.getMultId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(valor, campo);
    }
}
