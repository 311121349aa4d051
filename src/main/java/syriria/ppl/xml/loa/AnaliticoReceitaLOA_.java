/*
 * Holds one analytic revenue line of the annual budget law: organ, revenue classification, funding
 * source, application code, amount and a justification. The amount is stored as a positive
 * XML-formatted string, and its sign moves into ReceitaDeducao. The classification is cut to eight
 * characters and checked against the fiscal year. A failed check raises the nested checked
 * exception.
 */
package syriria.ppl.xml.loa;

import syriria.CadastroSyririaOrdenado;
import syriria.validar.ClassificacaoReceita;

import componente.Util;

public class AnaliticoReceitaLOA_ implements CadastroSyririaOrdenado
   {
   /**
    * Checked exception raised by setClassificacaoEconomicaReceita, with the truncated code in its
    * message.
    */
   public static class ReceitaInvalidaSyriria extends Exception
      { public ReceitaInvalidaSyriria(String codReceita) { super("Receita inv\u00e1lida para o Syriria: "+codReceita); } }

   private int Orgao;
   private String ReceitaDeducao;
   private String ClassificacaoEconomicaReceita;
   private String FonteRecursos;
   private String CodigoAplicacao;
   private String ValorMonetario;
   private String Justificativa;

   public AnaliticoReceitaLOA_()
      { }

   public String getId()
      {
      // Concatenates with no separators, e.g. organ 12 with 11125001, 01 and 1100 gives
      // 1211125001011100. Unset codes appear as null.
      return Orgao+ClassificacaoEconomicaReceita+FonteRecursos+CodigoAplicacao; 
      }
   
   public int getOrgao()
      {  return Orgao; }

   public void setOrgao(int Orgao)
      { this.Orgao = Orgao; }

   public String getFonteRecursos()
      { return FonteRecursos; }

   public void setFonteRecursos(String FonteRecursos)
      {
      if (FonteRecursos.length() != 2)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. da fonte de recursos deve ser 2. "+
                                    "Encontrado: "+FonteRecursos.length());
         }      
      if (!Util.isNumeric(FonteRecursos))
         {
         throw new RuntimeException("O c\u00f3d. da fonte de recursos deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(FonteRecursos));
         }      
      this.FonteRecursos = FonteRecursos; 
      }

   public String getCodigoAplicacao()
      { return CodigoAplicacao; }

   public void setCodigoAplicacao(String CodigoAplicacao)
      {
      // Only a minimum length of four is enforced. A null argument throws NullPointerException
      // before either check.
      if (CodigoAplicacao.length() < 4)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. de aplica\u00e7\u00e3o deve ser 4. "+
                                    "Encontrado: "+CodigoAplicacao.length()+ 
                                    ". C\u00f3d. aplica\u00e7\u00e3o: "+CodigoAplicacao);
         }      
      if (!Util.isNumeric(CodigoAplicacao))
         {
         throw new RuntimeException("O c\u00f3d. de aplica\u00e7\u00e3o deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(CodigoAplicacao));
         }      
      this.CodigoAplicacao = CodigoAplicacao; 
      }

   public String getClassificacaoEconomicaReceita()
      { return ClassificacaoEconomicaReceita; }

   public void setClassificacaoEconomicaReceita(String ClassificacaoEconomicaReceita, int id_exercicio) throws ReceitaInvalidaSyriria
      {
      String cod;
      if (ClassificacaoEconomicaReceita.length() > 8)
         { cod = ClassificacaoEconomicaReceita.substring(0, 8); } 
      else
         {  cod = ClassificacaoEconomicaReceita;  }
      
      // The truncated code is stored before validation, so it stays in the field even when
      // ReceitaInvalidaSyriria is thrown.
      this.ClassificacaoEconomicaReceita = cod;

      if (!ClassificacaoReceita.isReceitaValida(cod, id_exercicio, null))
         {
         throw new ReceitaInvalidaSyriria(cod);
         }
      }

   /**
    * Parses the stored magnitude, so a deduction comes back positive and its sign is found only in
    * ReceitaDeducao. Throws NullPointerException before setValor has been called.
    */
   public double getValor()
      { return Double.parseDouble(ValorMonetario); }

   public void setValor(double Valor)
      { 
      // Zero takes the else branch and is marked 2. For example, -150.5 stores 150.5 with 2, while
      // 150.5 stores 150.5 with 1.
      if (Valor>0)
         {
         this.ValorMonetario = Util.parseDoubleToXML(Valor); 
         this.ReceitaDeducao = "1";
         }
      else
         {
         this.ValorMonetario = Util.parseDoubleToXML(Valor*-1); //valor sempre positivo; o sinal vai em ReceitaDeducao
         this.ReceitaDeducao = "2";
         } 
      }

   public String getJustificativa()
      { return Justificativa; }

   public void setJustificativa(String Justificativa)
      { this.Justificativa = Justificativa; }

   /**
    * Rank 4, after the summary, action and expense records.
    */
   @Override
   public int getOrdem()
      { return 4; }
   
   } //fim classe AnaliticoReceitaLOA_
