/*
 * Pairs a physical target quantity with a financial cost for one year, storing both as text from
 * Util.parseDoubleToXML and parsing them back on read.
 */
package syriria.ppl.xml.ppa;

import componente.Util;

public class MFCF_ {

    private String QuantidadeMetaFisica;
    private String ValorCustoFinanceiro;

    public double getQuantidadeMetaFisica() {
        return Double.parseDouble(QuantidadeMetaFisica);
    }

    public String getDescricao() {
        // Uses the stored text directly, so before any setter it reads "Quantidade: null Valor:
        // null".
        return ("Quantidade: " + QuantidadeMetaFisica + " Valor: " + ValorCustoFinanceiro);
    }

    public void setQuantidadeMetaFisica(double QuantidadeMetaFisica) {
        this.QuantidadeMetaFisica = Util.parseDoubleToXML(QuantidadeMetaFisica);
    }

    public double getValorCustoFinanceiro() {
        return Double.parseDouble(ValorCustoFinanceiro);
    }

    public void setValorCustoFinanceiro(double ValorCustoFinanceiro) {
        this.ValorCustoFinanceiro = Util.parseDoubleToXML(ValorCustoFinanceiro);
    }

}
