/*
 * Holds four balance-sheet totals, a financial and a permanent total for each side, as text
 * produced by Util.parseDoubleToXML. Setters take doubles and format them, and getters re-parse
 * the text with new Double on each call. Getters return 0.0 for untouched fields and throw
 * NumberFormatException if the stored text is not in Double's syntax.
 */
package syriria.contasanuais.balanco.xml;

import componente.Util;

public class BalancoPatrimonial_ {

    /**
     * Every total starts at "0", which new Double reads as 0.0.
     */
    private String TotalAtivoFinanceiro = "0";
    private String TotalAtivoPermanente = "0";
    private String TotalPassivoFinanceiro = "0";
    private String TotalPassivoPermanente = "0";

    public double getTotalAtivoFinanceiro() {
        return  new Double(TotalAtivoFinanceiro);
    }

    public void setTotalAtivoFinanceiro(double TotalAtivoFinanceiro) {
        this.TotalAtivoFinanceiro = Util.parseDoubleToXML(TotalAtivoFinanceiro);
    }

    public double getTotalAtivoPermanente() {
        return  new Double(TotalAtivoPermanente);
    }

    public void setTotalAtivoPermanente(double TotalAtivoPermanente) {
        this.TotalAtivoPermanente = Util.parseDoubleToXML(TotalAtivoPermanente);
    }

    public double getTotalPassivoFinanceiro() {
        return  new Double(TotalPassivoFinanceiro);
    }

    public void setTotalPassivoFinanceiro(double TotalPassivoFinanceiro) {
        this.TotalPassivoFinanceiro = Util.parseDoubleToXML(TotalPassivoFinanceiro);
    }

    public double getTotalPassivoPermanente() {
        return  new Double(TotalPassivoPermanente);
    }

    public void setTotalPassivoPermanente(double TotalPassivoPermanente) {
        this.TotalPassivoPermanente = Util.parseDoubleToXML(TotalPassivoPermanente);
    }

}
