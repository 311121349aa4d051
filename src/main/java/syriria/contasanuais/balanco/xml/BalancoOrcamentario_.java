/*
 * Holds four budget-balance amounts using the same scheme as the financial balance. Setters format
 * doubles to text through Util.parseDoubleToXML, and getters parse that text back with new Double.
 * Each field starts as "0", so reading before writing yields 0.0.
 */
package syriria.contasanuais.balanco.xml;

import componente.Util;

public class BalancoOrcamentario_ {

    /**
     * These are stored as text rather than as doubles, so the object carries the formatted string
     * from Util.parseDoubleToXML and every getter redoes the conversion.
     */
    private String ReceitaPrevistaAtualizada = "0";
    private String TotalReceitaArrecadada = "0";
    private String DotacaoAtualizada = "0";
    private String TotalDespesaEmpenhada = "0";

    public double getReceitaPrevistaAtualizada() {
        return  new Double(ReceitaPrevistaAtualizada);
    }

    public void setReceitaPrevistaAtualizada(double ReceitaPrevistaAtualizada) {
        this.ReceitaPrevistaAtualizada = Util.parseDoubleToXML(ReceitaPrevistaAtualizada);
    }

    public double getTotalReceitaArrecadada() {
        return  new Double(TotalReceitaArrecadada);
    }

    public void setTotalReceitaArrecadada(double TotalReceitaArrecadada) {
        this.TotalReceitaArrecadada = Util.parseDoubleToXML(TotalReceitaArrecadada);
    }

    public double getDotacaoAtualizada() {
        return  new Double(DotacaoAtualizada);
    }

    public void setDotacaoAtualizada(double DotacaoAtualizada) {
        this.DotacaoAtualizada = Util.parseDoubleToXML(DotacaoAtualizada);
    }

    public double getTotalDespesaEmpenhada() {
        return  new Double(TotalDespesaEmpenhada);
    }

    public void setTotalDespesaEmpenhada(double TotalDespesaEmpenhada) {
        this.TotalDespesaEmpenhada =Util.parseDoubleToXML(TotalDespesaEmpenhada);
    }

}
