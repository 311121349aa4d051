/*
 * Holds a three-part program version as mutable ints and renders it two ways: as dotted text, or
 * as one integer that grows with the version. The setters change the parts in place, so both
 * renderings show the latest values.
 */
package componente;

/** A version of the program: sistema.revisao.correcao. */
public class Versao {

    private int sistema;
    private int revisao;
    private int correcao;

    public Versao(int sistema, int revisao, int correcao) {
        this.sistema = sistema;
        this.revisao = revisao;
        this.correcao = correcao;
    }

    public int getSistema() {
        return sistema;
    }

    public void setSistema(int sistema) {
        this.sistema = sistema;
    }

    public int getRevisao() {
        return revisao;
    }

    public void setRevisao(int revisao) {
        this.revisao = revisao;
    }

    public int getCorrecao() {
        return correcao;
    }

    public void setCorrecao(int correcao) {
        this.correcao = correcao;
    }

    /** As shown: 23.10.1001, 3.5.00. */
    public String getVersao() {
        return String.format("%d.%d.%02d", sistema, revisao, correcao);
    }

    /** One number that grows with the version: 23.10.1001 gives 23101001. */
    public int getIntValue() {
        // Ordering holds only while revisao stays within 0..99 and correcao within 0..9999; past
        // that a part spills into the one above it.
        return sistema * 1000000 + revisao * 10000 + correcao;
    }
}
