/*
 * Holds the figures of one budget-change table: ReceitaPrevista, a percentage,
 * DemonstrativoAltOrcam_ rows and six totals. Every numeric field is stored as the string from
 * Util.parseDoubleToXML and parsed back with Double.parseDouble on each read. A getter therefore
 * throws NullPointerException if its setter was never called. Unlike in the program records, the
 * entity starts as null here.
 */
package syriria.ppl.xml;

import syriria.CadastroSyririaOrdenado;

import componente.Util;

import java.util.ArrayList;
import java.util.List;

public class QuadroAnexo18_ implements CadastroSyririaOrdenado {

    public String getTipoCadastroContabil() {
        return "PROGPPA";
    }

    /**
     * Returns 4, the highest of the ordering values shown, after the 2 and 3 of the program
     * records.
     */
    @Override
    public int getOrdem() {
        return 4;
    }
    /**
     * Left null until setEntidadeOrcamentaria is called.
     */
    private syriria.ppl.xml.Entidade_ EntidadeOrcamentaria;
    private String ReceitaPrevista;
    private String PercentualAutorizadoSuplementacao;
    /**
     * Starts empty. setDemonstrativoAltOrcam replaces it with the caller's list itself rather than
     * a copy.
     */
    private List<DemonstrativoAltOrcam_> DemonstrativoAltOrcam = new ArrayList<DemonstrativoAltOrcam_>();
    private String TotalSuplementacaoAnulacao;
    private String TotalSuplementacaoExcesso;
    private String TotalSuplementacaoSuperavit;
    private String TotalEspecialAnulacao;
    private String TotalEspecialExcesso;
    private String TotalEspecialSuperavit;

    public Double getReceitaPrevista() {
        return Double.parseDouble(ReceitaPrevista);
    }

    public void setReceitaPrevista(Double ReceitaPrevista) {
        this.ReceitaPrevista = Util.parseDoubleToXML(ReceitaPrevista);
    }

    /**
     * The return type is a boxed Double, but the result is never null: a missing string makes the
     * parse throw rather than return null.
     */
    public Double getPercentualAutorizadoSuplementacao() {
        return Double.parseDouble(PercentualAutorizadoSuplementacao);
    }

    public void setPercentualAutorizadoSuplementacao(Double PercentualAutorizadoSuplementacao) {
        this.PercentualAutorizadoSuplementacao = Util.parseDoubleToXML(PercentualAutorizadoSuplementacao);
    }

    public List<DemonstrativoAltOrcam_> getDemonstrativoAltOrcam() {
        return DemonstrativoAltOrcam;
    }

    public void setDemonstrativoAltOrcam(List<DemonstrativoAltOrcam_> DemonstrativoAltOrcam) {
        this.DemonstrativoAltOrcam = DemonstrativoAltOrcam;
    }

    public Double getTotalSuplementacaoAnulacao() {
        return Double.parseDouble(TotalSuplementacaoAnulacao);
    }

    /**
     * This is the only setter that adds 0.005 first. A null argument fails on unboxing before Util
     * is reached. With truncation to two places, 10.126 becomes 10.131 and then 10.13, while
     * 10.124 becomes 10.129 and then 10.12.
     */
    public void setTotalSuplementacaoAnulacao(Double TotalSuplementacaoAnulacao) {
        // soma meio centavo antes de truncar em duas casas, arredondando o valor
        this.TotalSuplementacaoAnulacao = Util.parseDoubleToXML(Util.truncarValor(TotalSuplementacaoAnulacao + 0.005, 2));
    }

    public Double getTotalSuplementacaoExcesso() {
        return Double.parseDouble(TotalSuplementacaoExcesso);
    }

    /**
     * Stored as given, with no half-cent adjustment, unlike setTotalSuplementacaoAnulacao.
     */
    public void setTotalSuplementacaoExcesso(Double TotalSuplementacaoExcesso) {
        this.TotalSuplementacaoExcesso = Util.parseDoubleToXML(TotalSuplementacaoExcesso);
    }

    public Double getTotalSuplementacaoSuperavit() {
        return Double.parseDouble(TotalSuplementacaoSuperavit);
    }

    public void setTotalSuplementacaoSuperavit(Double TotalSuplementacaoSuperavit) {
        this.TotalSuplementacaoSuperavit = Util.parseDoubleToXML(TotalSuplementacaoSuperavit);
    }

    public Double getTotalEspecialAnulacao() {
        return Double.parseDouble(TotalEspecialAnulacao);
    }

    public void setTotalEspecialAnulacao(Double TotalEspecialAnulacao) {
        this.TotalEspecialAnulacao = Util.parseDoubleToXML(TotalEspecialAnulacao);
    }

    public Double getTotalEspecialExcesso() {
        return Double.parseDouble(TotalEspecialExcesso);
    }

    public void setTotalEspecialExcesso(Double TotalEspecialExcesso) {
        this.TotalEspecialExcesso = Util.parseDoubleToXML(TotalEspecialExcesso);
    }

    public Double getTotalEspecialSuperavit() {
        return Double.parseDouble(TotalEspecialSuperavit);
    }

    public void setTotalEspecialSuperavit(Double TotalEspecialSuperavit) {
        this.TotalEspecialSuperavit = Util.parseDoubleToXML(TotalEspecialSuperavit);
    }

    public syriria.ppl.xml.Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(syriria.ppl.xml.Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }
}
