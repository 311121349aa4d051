/*
 * Keeps six financial-balance amounts as text produced by Util.parseDoubleToXML while exposing
 * them to callers as doubles. Each setter converts its double through that helper and stores the
 * result. Each getter parses the stored text back with the Double(String) constructor and unboxes
 * it, so a getter succeeds only while the stored text is in a form Double accepts. Fields start as
 * "0", so any getter returns 0.0 until its setter runs.
 */
package syriria.contasanuais.balanco.xml;

import componente.Util;

public class BalancoFinanceiro_ {

    /**
     * The "0" defaults keep every getter parseable before any setter is called.
     */
    private String SaldoExercAnterior = "0";
    private String TotalReceitaOrcamentaria = "0";
    private String TotalReceitaExtraOrcamentaria = "0";
    private String TotalDespesaOrcamentaria = "0";
    private String TotalDespesaExtraOrcamentaria = "0";
    private String SaldoExercAtual = "0";

    public double getSaldoExercAnterior() {
        // Parsing happens on each call, so text that Double cannot read would raise
        // NumberFormatException here.
        return  new Double(SaldoExercAnterior);
    }

    public void setSaldoExercAnterior(double SaldoExercAnterior) {
        this.SaldoExercAnterior = Util.parseDoubleToXML(SaldoExercAnterior);
    }

    public double getTotalReceitaOrcamentaria() {
        return  new Double(TotalReceitaOrcamentaria);
    }

    public void setTotalReceitaOrcamentaria(double TotalReceitaOrcamentaria) {
        this.TotalReceitaOrcamentaria = Util.parseDoubleToXML(TotalReceitaOrcamentaria);
    }

    public double getTotalReceitaExtraOrcamentaria() {
        return  new Double(TotalReceitaExtraOrcamentaria);
    }

    public void setTotalReceitaExtraOrcamentaria(double TotalReceitaExtraOrcamentaria) {
        this.TotalReceitaExtraOrcamentaria = Util.parseDoubleToXML(TotalReceitaExtraOrcamentaria);
    }

    public double getTotalDespesaOrcamentaria() {
        return  new Double(TotalDespesaOrcamentaria);
    }

    public void setTotalDespesaOrcamentaria(double TotalDespesaOrcamentaria) {
        this.TotalDespesaOrcamentaria = Util.parseDoubleToXML(TotalDespesaOrcamentaria);
    }

    public double getTotalDespesaExtraOrcamentaria() {
        return  new Double(TotalDespesaExtraOrcamentaria);
    }

    public void setTotalDespesaExtraOrcamentaria(double TotalDespesaExtraOrcamentaria) {
        this.TotalDespesaExtraOrcamentaria = Util.parseDoubleToXML(TotalDespesaExtraOrcamentaria);
    }

    public double getSaldoExercAtual() {
        return  new Double(SaldoExercAtual);
    }

    public void setSaldoExercAtual(double SaldoExercAtual) {
        this.SaldoExercAtual = Util.parseDoubleToXML(SaldoExercAtual);
    }

}
