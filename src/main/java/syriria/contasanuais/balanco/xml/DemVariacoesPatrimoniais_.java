/*
 * Holds the asset-variation totals (active, passive and the economic result) as text from
 * Util.parseDoubleToXML. Setters format doubles to that text, and getters parse it back with new
 * Double on each call. Untouched fields read as 0.0 from their "0" default.
 */
package syriria.contasanuais.balanco.xml;

import componente.Util;

public class DemVariacoesPatrimoniais_ {

    private String TotalVariacoesAtivas = "0";
    private String TotalVariacoesPassivas = "0";
    /**
     * Stored independently; nothing here derives it from the two totals.
     */
    private String ResultadoEconomico = "0";

    public double getTotalVariacoesAtivas() {
        return  new Double(TotalVariacoesAtivas);
    }

    public void setTotalVariacoesAtivas(double TotalVariacoesAtivas) {
        this.TotalVariacoesAtivas = Util.parseDoubleToXML(TotalVariacoesAtivas);
    }

    public double getTotalVariacoesPassivas() {
        return  new Double(TotalVariacoesPassivas);
    }

    public void setTotalVariacoesPassivas(double TotalVariacoesPassivas) {
        this.TotalVariacoesPassivas = Util.parseDoubleToXML(TotalVariacoesPassivas);
    }

    public double getResultadoEconomico() {
        return  new Double(ResultadoEconomico);
    }

    public void setResultadoEconomico(double ResultadoEconomico) {
        this.ResultadoEconomico = Util.parseDoubleToXML(ResultadoEconomico);
    }

}
