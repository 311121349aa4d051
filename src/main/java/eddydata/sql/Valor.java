package eddydata.sql;

/** A combo item: the value it stands for and the text it shows. */
public class Valor<T> {

    private T valor;
    private String alias;

    public Valor() {
    }

    public Valor(T valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public T getValor() {
        return valor;
    }

    public void setValor(T valor) {
        this.valor = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // Combo boxes and lists show toString, so alias is the visible text and valor stays out of
        // sight.
        return alias;
    }
}
