package eddydata.sql;

/** A column with a value (a field of a form, or a column the form keeps itself). */
public class CampoValor {

    /**
     * The column is fixed at creation; only the value changes afterwards.
     */
    private final Campo campo;
    private Object valor;

    /**
     * An unnamed VARCHAR column with a null value.
     */
    public CampoValor() {
        this(new Campo(), null);
    }

    public CampoValor(Campo campo, Object valor) {
        this.campo = campo;
        this.valor = valor;
    }

    public Campo getCampo() {
        return campo;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
