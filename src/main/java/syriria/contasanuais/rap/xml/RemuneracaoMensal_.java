/*
 * Holds one month of a person's remuneration: the month number, the SemRemuneracao text and the
 * month's values.
 */
package syriria.contasanuais.rap.xml;

public class RemuneracaoMensal_ {

    private int MesRemuneracao;

    private String SemRemuneracao;

    /**
     * Created with the object, so getValoresRemuneracao returns a usable object unless the setter
     * is given null.
     */
    private ValoresRemuneracao_ ValoresRemuneracao = new ValoresRemuneracao_();

    public int getMesRemuneracao() {
        return MesRemuneracao;
    }

    public void setMesRemuneracao(int MesRemuneracao) {
        this.MesRemuneracao = MesRemuneracao;
    }

    public String getSemRemuneracao() {
        return SemRemuneracao;
    }

    public void setSemRemuneracao(String SemRemuneracao) {
        this.SemRemuneracao = SemRemuneracao;
    }

    public ValoresRemuneracao_ getValoresRemuneracao() {
        return ValoresRemuneracao;
    }

    public void setValoresRemuneracao(ValoresRemuneracao_ ValoresRemuneracao) {
        this.ValoresRemuneracao = ValoresRemuneracao;
    }
}
