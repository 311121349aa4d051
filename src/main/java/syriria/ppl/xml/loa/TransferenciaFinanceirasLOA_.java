/*
 * Describes a financial transfer between two entities, with a purpose and an amount. Both entity
 * codes pass a 0 to 999 range check before being stored, and the amount is held as an
 * XML-formatted string.
 */
package syriria.ppl.xml.loa;

import componente.Util;

public class TransferenciaFinanceirasLOA_
   {
   private int EntidadeOrigem;
   private int EntidadeDestino;
   private String Finalidade;
   private String ValorMonetario;
   
   private void verificarRangeUnidadeOrgao(int val)
      {
      // Bounds are inclusive: 0 and 999 pass, while -1 or 1000 throw and the setter leaves the
      // field unchanged. The message names the organ for both origin and destination.
      if (val>999 || val<0)
         { 
         throw new RuntimeException("O c\u00f3d. do \u00f3rg\u00e3o deve ser entre 0 e 999. Encontrado: "+val); 
         }
      }

   public int getEntidadeOrigem()
      { return EntidadeOrigem; }

   public void setEntidadeOrigem(int EntidadeOrigem)
      { 
      verificarRangeUnidadeOrgao(EntidadeOrigem);
      this.EntidadeOrigem = EntidadeOrigem; 
      }

   public int getEntidadeDestino()
      { return EntidadeDestino; }

   public void setEntidadeDestino(int EntidadeDestino)
      { 
      verificarRangeUnidadeOrgao(EntidadeDestino);
      this.EntidadeDestino = EntidadeDestino; 
      }

   public String getFinalidade()
      { return Finalidade; }

   public void setFinalidade(String Finalidade)
      { this.Finalidade = Finalidade; }

   public double getValorMonetario() 
      { return Double.parseDouble(ValorMonetario); }

   public void setValorMonetario(double ValorMonetario)
      { this.ValorMonetario = Util.parseDoubleToXML(ValorMonetario); }
   } //fim classe TransferenciaFinanceirasLOA_
