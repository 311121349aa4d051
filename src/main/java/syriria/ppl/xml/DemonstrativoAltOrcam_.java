/*
 * Holds one budget-change statement: the legislation, its purpose and six amounts split by credit
 * kind (supplementary or special) and by source (annulment, excess, surplus). Each amount is kept
 * as text made by Util.parseDoubleToXML when set and parsed back to Double when read, so the field
 * always holds the formatted text form.
 */
package syriria.ppl.xml;

import componente.Util;

public class DemonstrativoAltOrcam_ {
    private LegislacaoMunicipal_ Legislacao;
    private String Finalidade;
    private String SuplementacaoAnulacao;
    private String SuplementacaoExcesso;
    private String SuplementacaoSuperavit;
    private String EspecialAnulacao;
    private String EspecialExcesso;
    private String EspecialSuperavit;

    public LegislacaoMunicipal_ getLegislacao() {
        return Legislacao;
    }

    public void setLegislacao(LegislacaoMunicipal_ Legislacao) {
        this.Legislacao = Legislacao;
    }

    public String getFinalidade() {
        return Finalidade;
    }

    public void setFinalidade(String Finalidade) {
        this.Finalidade = Finalidade;
    }

    /**
     * Parses the stored text on every call. Before the matching setter runs, the field is null and
     * Double.parseDouble throws a NullPointerException.
     */
    public Double getSuplementacaoAnulacao() {
        return Double.parseDouble(SuplementacaoAnulacao);
    }

    /**
     * The same pattern applies to the five amounts below: the setter stores formatted text and the
     * getter parses it again, with the same null precondition.
     */
    public void setSuplementacaoAnulacao(Double SuplementacaoAnulacao) {
        this.SuplementacaoAnulacao = Util.parseDoubleToXML(SuplementacaoAnulacao);
    }

    public Double getSuplementacaoExcesso() {
        return Double.parseDouble(SuplementacaoExcesso);
    }

    public void setSuplementacaoExcesso(Double SuplementacaoExcesso) {
        this.SuplementacaoExcesso = Util.parseDoubleToXML(SuplementacaoExcesso);
    }

    public Double getSuplementacaoSuperavit() {
        return Double.parseDouble(SuplementacaoSuperavit);
    }

    public void setSuplementacaoSuperavit(Double SuplementacaoSuperavit) {
        this.SuplementacaoSuperavit = Util.parseDoubleToXML(SuplementacaoSuperavit);
    }

    public Double getEspecialAnulacao() {
        return Double.parseDouble(EspecialAnulacao);
    }

    public void setEspecialAnulacao(Double EspecialAnulacao) {
        this.EspecialAnulacao = Util.parseDoubleToXML(EspecialAnulacao);
    }

    public Double getEspecialExcesso() {
        return Double.parseDouble(EspecialExcesso);
    }

    public void setEspecialExcesso(Double EspecialExcesso) {
        this.EspecialExcesso = Util.parseDoubleToXML(EspecialExcesso);
    }

    public Double getEspecialSuperavit() {
        return Double.parseDouble(EspecialSuperavit);
    }

    public void setEspecialSuperavit(Double EspecialSuperavit) {
        this.EspecialSuperavit = Util.parseDoubleToXML(EspecialSuperavit);
    }

}
