/*
 * Pairs a physical-goal quantity with its financial cost and stores both as XML-formatted strings,
 * parsed back to double on read. A getter called before its setter throws NullPointerException.
 */
package syriria.ppl.xml.loa;

import componente.Util;

public class ParQuantidadeMetaFisicaValorCustoFinanceiro_
   {
   private String QuantidadeMetaFisica; 
   private String ValorCustoFinanceiro;

   public ParQuantidadeMetaFisicaValorCustoFinanceiro_()
      { }

   public double getQuantidadeMetaFisica() 
      { return new Double(QuantidadeMetaFisica); }

   public void setQuantidadeMetaFisica(double QuantidadeMetaFisica)
      { this.QuantidadeMetaFisica = Util.parseDoubleToXML(QuantidadeMetaFisica); }

   public double getValorCustoFinanceiro() 
      { return new Double(ValorCustoFinanceiro); } 

   public void setValorCustoFinanceiro(double ValorCustoFinanceiro) 
      { this.ValorCustoFinanceiro = Util.parseDoubleToXML(ValorCustoFinanceiro); }
   } //fim classe ParQuantidadeMetaFisicaValorCustoFinanceiro_
