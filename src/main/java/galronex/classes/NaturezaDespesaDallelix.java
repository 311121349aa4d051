package galronex.classes;

import java.util.Objects;

/**
 * An expense nature of the national chart (CONTABIL_NAT_DESPESA_DALLELIX, CONTABIL_NAT_DES_DALLELIX); instances compare by the
 * nature code alone, so a list can be searched with indexOf.
 */
public class NaturezaDespesaDallelix {

    private String natureza;
    /**
     * nivel takes no part in equals or hashCode, so the same code at two levels counts as one
     * nature.
     */
    private String nivel;

    public String getNatureza() {
        return natureza;
    }

    public void setNatureza(String natureza) {
        this.natureza = natureza;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(natureza);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances with a null natureza are equal.
        return obj instanceof NaturezaDespesaDallelix && Objects.equals(natureza, ((NaturezaDespesaDallelix) obj).natureza);
    }
}
