package galronex.classes;

import java.util.Objects;

/**
 * One key column of the row an inconsistency points to: the column name and its value as SQL text.
 */
public class ChavePrimaria {

    private String campo;
    private String valor;

    public ChavePrimaria(String campo, String valor) {
        this.campo = campo;
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public String getValor() {
        return valor;
    }

    /**
     * Value equality lets Inconsistencia compare its key lists, so the same row is reported once.
     */
    @Override
    public int hashCode() {
        return Objects.hash(campo, valor);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChavePrimaria)) {
            return false;
        }
        ChavePrimaria other = (ChavePrimaria) obj;
        return Objects.equals(campo, other.campo) && Objects.equals(valor, other.valor);
    }
}
