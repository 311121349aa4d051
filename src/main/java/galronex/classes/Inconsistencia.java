package galronex.classes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A missing piece of information found while building the matrix: the column (tipo) of the table
 * to fill in, the row's keys and a text identifying it. Equal ones are reported once.
 */
public class Inconsistencia {

    private String identificador;
    private String tipo;
    private String tabela;
    /**
     * Key order matters for equals, because lists compare element by element.
     */
    private List<ChavePrimaria> chaves = new ArrayList<>();

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public List<ChavePrimaria> getChaves() {
        return chaves;
    }

    /**
     * Uses all four fields. The list from getChaves can be changed, so the keys must not change
     * while an instance is in a hash set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(identificador, tipo, tabela, chaves);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Inconsistencia)) {
            return false;
        }
        Inconsistencia other = (Inconsistencia) obj;
        return Objects.equals(identificador, other.identificador) && Objects.equals(tipo, other.tipo)
                && Objects.equals(tabela, other.tabela) && Objects.equals(chaves, other.chaves);
    }
}
