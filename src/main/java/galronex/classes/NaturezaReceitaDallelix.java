package galronex.classes;

import java.util.Objects;

/**
 * A revenue nature of the national chart (CONTABIL_NAT_REC_DALLELIX); instances compare by the
 * nature code alone, so a list can be searched with indexOf.
 */
public class NaturezaReceitaDallelix {

    private String natureza;

    public String getNatureza() {
        return natureza;
    }

    public void setNatureza(String natureza) {
        this.natureza = natureza;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(natureza);
    }

    /**
     * Only natureza counts, and two instances with a null natureza are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NaturezaReceitaDallelix && Objects.equals(natureza, ((NaturezaReceitaDallelix) obj).natureza);
    }
}
